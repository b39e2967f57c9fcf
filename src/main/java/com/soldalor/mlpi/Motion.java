package com.soldalor.mlpi;

import java.util.Vector;

/**
 * <h3>An instance of this class gives access to drive functionality</h3>
 * <p>
 * The Motion interface offers functions for drive access extending the
 * functionality available by the parameter interface. To get started with an
 * instance of this interface use the retrieveComponent function of the
 * ControlDevice interface. There you can for example define the default
 * configuration name and the subcomponent name the Motion interface is
 * requested for. If you use "&lt;DEFAULT&gt;" as the default parameter you are
 * less dependent of changes to your configuration and your motion calls are
 * executed directly on the next available drive.
 * </p>
 */
public class Motion extends MlpiComponent {
	/**
	 * Flags to specify information retrieved by getConfiguredAxes
	 * 
	 */
	public enum AxisType {
		/** Internal virtual axis */
		AXISTYPE_VIRTUAL(0x0000),
		/** Axis with drive controller */
		AXISTYPE_REAL(0x0001),
		/** Encoder axis */
		AXISTYPE_ENCODER(0x0002),
		/** Link axis */
		AXISTYPE_LINK(0x0003),
		/** Controller axis */
		AXISTYPE_CONTROLLER(0x0004);

		
		/**
		 * The numeric code this constant stands for. The valueOf(int) lookup below matches against
		 * it, so each code must stay unique within the enum.
		 */
		int getCode() {
			return _code;
		}
		/**
		 * The field is set once in the constructor and only read afterwards.
		 */
		private int _code;
		AxisType(int code) {
			_code = code;
		}
		/**
		 * This overloads the generated valueOf(String) by parameter type rather than replacing it.
		 * It is a linear scan over values() and returns null when no constant has the given code,
		 * so callers must check for null.
		 */
		static AxisType valueOf(int code) {
			for (AxisType a : AxisType.values())
				if (code == a.getCode())
					return a;
			// Reached for any code not listed above, for example 0x0005 in this enum.
			return null;
		}
	}

	/**
	 * Defines the direction of an active synchronization to guarantee a cyclic
	 * axis is synchronously positioned
	 * 
	 */
	public enum SyncDirection {
		/**
		 * Selects the shortest path to the nearest synchronous position
		 * (default)
		 */
		SYNC_SHORTESTWAY(0),
		/**
		 * Reduces the velocity on synchronization to catch up with the
		 * synchronous position
		 */
		SYNC_CATCHUP(1),
		/**
		 * Reduces the velocity on synchronization to slow down for the
		 * synchronous position
		 */
		SYNC_SLOWDOWN(2);
		
		/**
		 * The numeric code for this direction. The valueOf(int) lookup below depends on it.
		 */
		int getCode() {
			return _code;
		}
		/**
		 * The field is set once in the constructor and only read afterwards.
		 */
		private int _code;
		SyncDirection(int code) {
			_code = code;
		}
		/**
		 * This returns null for an unknown code rather than throwing, unlike valueOf(String).
		 */
		static SyncDirection valueOf(int code) {
			for (SyncDirection a : SyncDirection.values())
				if (code == a.getCode())
					return a;
			// Reached for any code outside 0..2.
			return null;
		}
	};

	/**
	 * Defines the synchronization type which is used to start a motion command
	 * 
	 */
	public enum SyncType {
		/**
		 * The target velocity is reached by the fastest way, the shortest path
		 * to the next synchronous position (default)
		 */
		SYNC_RAMPIN_SHORTESTWAY(0),
		/**
		 * The target velocity is reached by a higher velocity (catch up) to
		 * reach the synchronous position
		 */
		SYNC_RAMPIN_CATCHUP(1),
		/**
		 * The target velocity is reached by a lower velocity (slow down) to
		 * reach the synchronous position
		 */
		SYNC_RAMPIN_SLOWDOWN(2),
		/**
		 * Gear in without smooth velocity increase
		 */
		SYNC_DIRECT(3);

		/**
		 * The numeric code for this synchronization type. SYNC_DIRECT is 3, one past the three
		 * ramp-in modes.
		 */
		int getCode() {
			return _code;
		}
		/**
		 * The field is set once in the constructor and only read afterwards.
		 */
		private int _code;
		SyncType(int code) {
			_code = code;
		}
		/**
		 * This returns null for an unknown code rather than throwing, unlike valueOf(String).
		 */
		static SyncType valueOf(int code) {
			for (SyncType a : SyncType.values())
				if (code == a.getCode())
					return a;
			// Reached for any code outside 0..3.
			return null;
		}
	}

	/**
	 * Flags to specify the start mode for a CamIn() movement
	 * 
	 */
	public enum StartMode {
		/** Synchronize absolute with MasterStart on SlaveStart position */
		STARTMODE_ABSOLUTE(0x0000),
		/**
		 * Synchronize relative with MasterStart on the current Slave position
		 */
		STARTMODE_RELATIVE(0x0001),
		/** Synchronize absolute without position ramp on the Slave start */
		STARTMODE_ABSOLUTE_RAMPIN(0x0002),
		/** Synchronize relative without position ramp on the current Slave */
		STARTMODE_RELATIVE_RAMPIN(0x0003);

		/**
		 * The numeric code for this start mode. The ramp-in variants are the plain modes plus 2.
		 */
		int getCode() {
			return _code;
		}
		/**
		 * The field is set once in the constructor and only read afterwards.
		 */
		private int _code;
		StartMode(int code) {
			_code = code;
		}
		/**
		 * This returns null for an unknown code rather than throwing, unlike valueOf(String).
		 */
		static StartMode valueOf(int code) {
			for (StartMode a : StartMode.values())
				if (code == a.getCode())
					return a;
			// Reached for any code outside 0..3.
			return null;
		}
	}

	/**
	 * Flags to specify the execution mode of a flex profile
	 * 
	 */
	public enum ProfileExecutionMode {
		/**
		 * The flex profile command will execute the flexible profile
		 * continuously until another flexible profile is triggered.
		 */
		EXECUTE_CYCLIC(0x0000),
		/**
		 * The flex profile will execute the command only once until the slave
		 * movement will stop. Without another active profile or synchronization
		 * (gear in, cam profile) the slave will decelerate on the last valid
		 * position.
		 */
		EXECUTE_SINGLE(0x0001);

		/**
		 * The numeric code for this execution mode, either 0 or 1.
		 */
		int getCode() {
			return _code;
		}
		/**
		 * The field is set once in the constructor and only read afterwards.
		 */
		private int _code;
		ProfileExecutionMode(int code) {
			_code = code;
		}
		/**
		 * This returns null for an unknown code rather than throwing, unlike valueOf(String).
		 */
		static ProfileExecutionMode valueOf(int code) {
			for (ProfileExecutionMode a : ProfileExecutionMode.values())
				if (code == a.getCode())
					return a;
			// Reached for any code other than 0 and 1.
			return null;
		}
	}

	/**
	 * Flags to specify the start point for a synchronous movement will be
	 * calculated
	 * 
	 */
	public enum ProfileStartPoint {
		/**
		 * The slave start position will be equal to the master start position
		 * according to gear ratio (default)
		 */
		SLAVE_ORIGIN_MASTER_ORIGIN(0x0000),
		/**
		 * The current master position will be taken as the current master start
		 * position. The current slave position will be taken as the slave start
		 * position independent of the master start position
		 */
		SLAVE_CURRENT_MASTER_CURRENT(0x0001),
		/**
		 * The master start position will be taken as greatly as possible to the
		 * defined master start position. The slave start position will be equal
		 * to the master start position according to gear ratio
		 */
		SLAVE_ORIGIN_MASTER_CURRENT(0x0002),
		/**
		 * The current master position will be taken as the current master start
		 * position. The slave start position will be taken as greatly as
		 * possible to the defined slave position
		 */
		SLAVE_CURRENT_MASTER_ORIGIN(0x0003),
		/**
		 * The current master position will be taken as the current master start
		 * position. The slave start position will be set as close as possible
		 * to the virtual master start position
		 * regarding to the current slave start offset
		 */
		SLAVE_RELATIVE_MASTER_ORIGIN(0x0004);

		/**
		 * The numeric code for this start point, in the range 0..4.
		 */
		int getCode() {
			return _code;
		}
		/**
		 * The field is set once in the constructor and only read afterwards.
		 */
		private int _code;
		ProfileStartPoint(int code) {
			_code = code;
		}
		/**
		 * This returns null for an unknown code rather than throwing, unlike valueOf(String).
		 */
		static ProfileStartPoint valueOf(int code) {
			for (ProfileStartPoint a : ProfileStartPoint.values())
				if (code == a.getCode())
					return a;
			// Reached for any code outside 0..4.
			return null;
		}
	}

	/**
	 * Flags defining the modes of axes.
	 * 
	 */
	public enum AxisMode {
		/** The axis is active and follows the axis commands (default) */
		AXIS_MODE_ACTIVE(0x00),
		/** The axis is deactivated and shows the velocity 0 */
		AXIS_MODE_PARKING(0x01),
		/**
		 * The axis is deactivated and shows the velocity 0 relative to the current absolute position (offset)
		 */
		AXIS_MODE_DEACTIVATED(0x02),
		/** The axis runs with the configured gear ratio without delay to the master axis */
		AXIS_MODE_ACTIVE_DECOUPLED(0x03),
		/** The axis is deactivated in decoupled mode and has the velocity 0 */
		AXIS_MODE_PARKING_DECOUPLED(0x04),
		/**
		 * The axis is deactivated in decoupled mode and has the velocity 0 relative to the current absolute position (offset)
		 */
		AXIS_MODE_DEACTIVATED_DECOUPLED(0x05),
		/**
		 * Same as AXIS_MODE_ACTIVE for actual parameter values derived 
		 * externally 
		 */
		AXIS_MODE_ACTIVE_PARAMETERIZATION(0x08),
		/**
		 * Same as AXIS_MODE_PARKING for actual parameter 
		 * values derived externally 
		 */
		AXIS_MODE_PARKING_PARAMETERIZATION(0x09),
		/**
		 * Same as AXIS_MODE_DEACTIVATED for actual parameter 
		 * values derived externally 
		 */
		AXIS_MODE_DEACTIVATED_PARAMETERIZATION(0x0A),
		/**
		 * Same as AXIS_MODE_ACTIVE_DECOUPLED for actual 
		 * parameter values derived externally 
		 */
		AXIS_MODE_ACTIVE_DECOUPLED_PARAMETERIZATION(0x0C),
		/**
		 * Same as AXIS_MODE_PARKING_DECOUPLED for actual parameter values 
		 * derived externally
		 */
		AXIS_MODE_PARKING_DECOUPLED_PARAMETERIZATION(0x0D),
		/**
		 * Same as AXIS_MODE_DEACTIVATED_DECOUPLED for actual parameter values
		 *  derived externally 
		 */
		AXIS_MODE_DEACTIVATED_DECOUPLED_PARAMETERIZATION(0x0E);
		/**
		 * The numeric code for this mode. The codes are not contiguous: 0x06, 0x07 and 0x0B have
		 * no constant. Each PARAMETERIZATION variant is its base mode plus 0x08.
		 */
		int getCode() {
			return _code;
		}
		/**
		 * The field is set once in the constructor and only read afterwards.
		 */
		private int _code;
		AxisMode(int code) {
			_code = code;
		}
		/**
		 * Codes in the gaps, such as 0x06, 0x07 and 0x0B, fall through the loop and yield null.
		 */
		static AxisMode valueOf(int code) {
			for (AxisMode a : AxisMode.values())
				if (code == a.getCode())
					return a;
			// Reached for any code outside the listed set, including the gaps.
			return null;
		}
	}

	/**
	 * Flag values for supervision function e.g. for cam table
	 * 
	 */
	public enum CamTableId {
		/** Table One */
		CAM_TABLE_1(1),
		/** Table Two */
		CAM_TABLE_2(2),
		/** Table Three */
		CAM_TABLE_3(3),
		/** Table Four */
		CAM_TABLE_4(4),
		/** Table Five */
		CAM_TABLE_5(5),
		/** Table Six */
		CAM_TABLE_6(6),
		/** Table Seven */
		CAM_TABLE_7(7),
		/** Table Eight */
		CAM_TABLE_8(8),
		/** Table Nine */
		CAM_TABLE_9(9),
		/** Table Ten */
		CAM_TABLE_10(10),
		/** Table Eleven */
		CAM_TABLE_11(11),
		/** Table Twelve */
		CAM_TABLE_12(12),
		/** Table Thirteen */
		CAM_TABLE_13(13),
		/** Table Fourteen */
		CAM_TABLE_14(14),
		/** Table Fivteen */
		CAM_TABLE_15(15),
		/** Table Sixteen */
		CAM_TABLE_16(16),
		/** Table Seventeen */
		CAM_TABLE_17(17),
		/** Table Eighteen */
		CAM_TABLE_18(18),
		/** Table Nineteen */
		CAM_TABLE_19(19),
		/** Table Twenty */
		CAM_TABLE_20(20),
		/** Table Twenty One */
		CAM_TABLE_21(21),
		/** Table Twenty Two */
		CAM_TABLE_22(22),
		/** Table Twenty Three */
		CAM_TABLE_23(23),
		/** Table Twenty Four */
		CAM_TABLE_24(24),
		/** Table Twenty Five */
		CAM_TABLE_25(25),
		/** Table Twenty Six */
		CAM_TABLE_26(26),
		/** Table Twenty Seven */
		CAM_TABLE_27(27),
		/** Table Twenty Eight */
		CAM_TABLE_28(28),
		/** Table Twenty Nine */
		CAM_TABLE_29(29),
		/** Table Thirty */
		CAM_TABLE_30(30),
		/** Table Thirty One */
		CAM_TABLE_31(31),
		/** Table Thirty Two */
		CAM_TABLE_32(32),
		/** Table Thirty Three */
		CAM_TABLE_33(33),
		/** Table Thirty Four */
		CAM_TABLE_34(34),
		/** Table Thirty Five */
		CAM_TABLE_35(35),
		/** Table Thirty Six */
		CAM_TABLE_36(36),
		/** Table Thirty Seven */
		CAM_TABLE_37(37),
		/** Table Thirty Eight */
		CAM_TABLE_38(38),
		/** Table Thirty Nine */
		CAM_TABLE_39(39),
		/** Table Forty */
		CAM_TABLE_40(40),
		/** Table Forty One */
		CAM_TABLE_41(41),
		/** Table Forty Two */
		CAM_TABLE_42(42),
		/** Table Forty Three */
		CAM_TABLE_43(43),
		/** Table Forty Four */
		CAM_TABLE_44(44),
		/** Table Forty Five */
		CAM_TABLE_45(45),
		/** Table Forty Six */
		CAM_TABLE_46(46),
		/** Table Forty Seven */
		CAM_TABLE_47(47),
		/** Table Forty Eight */
		CAM_TABLE_48(48),
		/** Table Forty Nine */
		CAM_TABLE_49(49),
		/** Table Fifty */
		CAM_TABLE_50(50),
		/** Table Fifty One */
		CAM_TABLE_51(51),
		/** Table Fifty Two */
		CAM_TABLE_52(52),
		/** Table Fifty Three */
		CAM_TABLE_53(53),
		/** Table Fifty Four */
		CAM_TABLE_54(54),
		/** Table Fifty Five */
		CAM_TABLE_55(55),
		/** Table Fifty Six */
		CAM_TABLE_56(56),
		/** Table Fifty Seven */
		CAM_TABLE_57(57),
		/** Table Fifty Eight */
		CAM_TABLE_58(58),
		/** Table Fifty Nine */
		CAM_TABLE_59(59),
		/** Table Sixty */
		CAM_TABLE_60(60),
		/** Table Sixty One */
		CAM_TABLE_61(61),
		/** Table Sixty Two */
		CAM_TABLE_62(62),
		/** Table Sixty Three */
		CAM_TABLE_63(63),
		/** Table Sixty Four */
		CAM_TABLE_64(64),
		/** Table Sixty Five */
		CAM_TABLE_65(65),
		/** Table Sixty Six */
		CAM_TABLE_66(66),
		/** Table Sixty Seven */
		CAM_TABLE_67(67),
		/** Table Sixty Eight */
		CAM_TABLE_68(68),
		/** Table Sixty Nine */
		CAM_TABLE_69(69),
		/** Table Seventy */
		CAM_TABLE_70(70),
		/** Table Seventy One */
		CAM_TABLE_71(71),
		/** Table Seventy Two */
		CAM_TABLE_72(72),
		/** Table Seventy Three */
		CAM_TABLE_73(73),
		/** Table Seventy Four */
		CAM_TABLE_74(74),
		/** Table Seventy Five */
		CAM_TABLE_75(75),
		/** Table Seventy Six */
		CAM_TABLE_76(76),
		/** Table Seventy Seven */
		CAM_TABLE_77(77),
		/** Table Seventy Eight */
		CAM_TABLE_78(78),
		/** Table Seventy Nine */
		CAM_TABLE_79(79),
		/** Table Eighty */
		CAM_TABLE_80(80),
		/** Table Eighty One */
		CAM_TABLE_81(81),
		/** Table Eighty Two */
		CAM_TABLE_82(82),
		/** Table Eighty Three */
		CAM_TABLE_83(83),
		/** Table Eighty Four */
		CAM_TABLE_84(84),
		/** Table Eighty Five */
		CAM_TABLE_85(85),
		/** Table Eighty Six */
		CAM_TABLE_86(86),
		/** Table Eighty Seven */
		CAM_TABLE_87(87),
		/** Table Eighty Eight */
		CAM_TABLE_88(88),
		/** Table Eighty Nine */
		CAM_TABLE_89(89),
		/** Table Ninety */
		CAM_TABLE_90(90),
		/** Table Ninety One */
		CAM_TABLE_91(91),
		/** Table Ninety Two */
		CAM_TABLE_92(92),
		/** Table Ninety Three */
		CAM_TABLE_93(93),
		/** Table Ninety Four */
		CAM_TABLE_94(94),
		/** Table Ninety Five */
		CAM_TABLE_95(95),
		/** Table Ninety Six */
		CAM_TABLE_96(96),
		/** Table Ninety Seven */
		CAM_TABLE_97(97),
		/** Table Ninety Eight */
		CAM_TABLE_98(98),
		/** Table Ninety Nine */
		CAM_TABLE_99(99),
		/** Table One Hundred */
		CAM_TABLE_100(100);
		/**
		 * The numeric code is the table number, 1..100. There is no table 0.
		 */
		int getCode() {
			return _code;
		}
		/**
		 * The field is set once in the constructor and only read afterwards.
		 */
		private int _code;
		CamTableId(int code) {
			_code = code;
		}
		/**
		 * This is a linear scan over 100 constants. It returns null for 0, for negative codes and
		 * for codes above 100.
		 */
		static CamTableId valueOf(int code) {
			for (CamTableId a : CamTableId.values())
				if (code == a.getCode())
					return a;
			// Reached for any code outside 1..100.
			return null;
		}
	}

	/**
	 * A reference to an axis which can be used to get an instance for a Motor for acces.
	 *
	 */
	public static class AxisRef {
		/**
		 * The axis number of the referenced axis starting from 1.
		 */
		public short axisNo;
		
		/**
		 * The index of the control device component. This is used in hierarchical configurations with several control devices
		 * otherwise it should be kept as default.
		 */
		public short controlNo;

		/**
		 * The constructor with only the axis number as argument to get axis with index 0.
		 * @param axisNo The axis number of the Motor to create.
		 */		
		public AxisRef(int axisNo) {
			// The int is narrowed to short, so values outside -32768..32767 wrap silently. For
			// example, 70000 becomes 4464.
			this.axisNo = (short)axisNo;
			// Zero selects the default control device.
			controlNo = 0;
		}

		/**
		 * The constructor with only the axis number as argument to get axis with index 0.
		 * @param axisNo The axis number of the Motor to create.
		 */
		public AxisRef(short axisNo) {
			// The value is stored as given, with no range check. Zero or a negative number is
			// accepted here.
			this.axisNo = axisNo;
			// Zero selects the default control device, as in the int constructor.
			controlNo = 0;
		}

		/**
		 * The constructor with axis number and control device index.
		 * @param controlNo The index of the control device component.
		 * @param axisNo The axis number of the Motor to create.
		 */
		public AxisRef(int controlNo, int axisNo) {
			// Both values are narrowed to short, so out-of-range ints wrap silently instead of
			// failing.
			this.axisNo = (short)axisNo;
			// The control number wraps the same way as the axis number.
			this.controlNo = (short)controlNo;
		}

		/**
		 * The constructor with axis number and control device index.
		 * @param controlNo The index of the control device component.
		 * @param axisNo The axis number of the Motor to create.
		 */
		public AxisRef(short controlNo, short axisNo) {
			// The axis number is stored unchanged, with no validation.
			this.axisNo = axisNo;
			// The control number is stored unchanged, with no validation.
			this.controlNo = controlNo;
		}
	}

	/**
	 * @see Motion#getConfiguredAxes()
	 */
	public static class AxisInformation {
		/** The MLPI axis number */
		public AxisRef axis = new AxisRef(0);
		/** The type of the Axis */
		public AxisType axisType;
		/** The name of the IDN-element, stored in the parameter component */
		public String name;
		/** The actual device address */
		public int deviceAddress;
	}

	/**
	 * @see Motion#getAxisValues(AxisRef[])
	 */
	public static class AxisValues {
		/**
		 * Specifies the current position as difference between incremental
		 * measure system and absolute measure system
		 */
		public double actualPosition;
		/** Specifies the current velocity */
		public double actualVelocity;
		/** Specifies the current acceleration */
		public double actualAcceleration;
		/** Specifies the current torque */
		public double actualTorque;
		/**
		 * Defines the encoded state of an axis by flags. See CFGetAxisState
		 * method of the framework
		 */
		public int state;
		/**
		 * The long version of an axis sub-state within an enumeration of
		 * numbers. See Class Definition for specified values.
		 */
		public int stateExtended;
		/**
		 * Specifies the diagnosis number for warnings or errors of axes and
		 * drives
		 */
		public int diagnosisNumber;
		/**
		 * Stands for the conditional status of an axis e.g. "Operation ready",
		 * "Ready to start at positive direction" or "Ready to start at
		 * negative direction
		 */
		public int condition;
	}

	/**
	 * @see Motion#getAxisUnits(AxisRef[])
	 */
	public static class AxisUnits {
		/** Specifies the position data's unit of an axis */
		public String position;
		/** Specifies the velocity data's unit of an axis */
		public String velocity;
		/** Specifies the acceleration data's unit of an axis */
		public String acceleration;
		/** Specifies the jerk data's unit of an axis */
		public String jerk;
		/** Specifies the torque data's unit of an axis */
		public String torque;
	}

	/**
	 * @see Motion#getAxisStatus(AxisRef[])
	 */
	public static class AxisStatus {
		/**
		 * Defines the drive states by flags. see CFGetAxisState for available
		 * bit mask and flag definition
		 */
		public long state;
		/**
		 * The long version of an axis sub-state within an enumeration of
		 * numbers. See Class Definition for specified values.
		 */
		public int stateExtended;
		/**
		 * Specifies the diagnosis number for warnings or errors of axes and
		 * drives.
		 */
		public int diagnosisNumber;
		/**
		 * Stands for the conditional status of an axis e.g. "Operation ready",
		 * "Ready to start at positive direction" or "Ready to start at
		 * 	negative direction
		 */
		public int condition;
	}

	/**
	 * Groups Motors and holds them for access with an axis reference.
	 */
	Vector<Axis> _axes;

	/**
	 * Creates a new Motion component.
	 * <p>
	 * It is created implicitly by the retrieve of a component from a control
	 * 
	 * @param handle
	 *            The handle to the component.
	 */
	Motion(MlpiHandle handle) {
		// This registers the handle with the base component before the axis cache exists.
		super(handle);
		// The cache is indexed by axis number minus one. Slots stay null until an axis is first
		// requested.
		_axes = new Vector<Axis>();
	}


	/**
	 * This methods provides a Motor instance for the given axis identified by the axis number.
	 * @param axisNumber The axis number 
	 * @return The Motor for the given axis to execute move commands with.
	 */
	public Axis axes(short axisNumber) {
		// This widens to int so that both overloads share one cached lookup.
		return axes((int) axisNumber);
	}

	/**
	 * This methods provides a Motor instance for the given axis identified by the axis number.
	 * 
	 * This method gets or creates an instance of class Motor for one axis.
	 * 
	 * Management of an Axis object: On creation, an axis is unlocked (i.e. Motor::setLock was not called).
	 * The Motor object should be used within one thread only. To reuse the axis in another thread call Motor::setLock() before.
	 * 
	 * @param axisNumber The axis number to get the axis for.
	 * @return The Motor for the given axis to execute move commands with.
	 */
	synchronized public Axis axes(int axisNumber) {
		// The variable stays null only while the slot is empty or lies beyond the current size.
		Axis axis = null;
		// Axis numbers start at 1. Zero and negative values go to the exception branch.
		if (axisNumber > 0) {
			// An index past the end would throw, so the get happens only inside the current size.
			if (axisNumber <= _axes.size()) {
				// This can still yield null for a slot created only as padding by an earlier
				// larger request.
				axis = _axes.get(axisNumber - 1);
			}
			// Any later request for the same number returns this same instance, because the method
			// is synchronized.
			if (axis == null) {
				// The new axis shares this component's connection handle and refers to control
				// device 0.
				axis = new Axis(getConnectionHandleObject(), new AxisRef(axisNumber));
				// The vector is grown so that set() below has a valid index.
				if (axisNumber > _axes.size()) {
					// For example, with size 2 and axis 5 requested, three nulls are added and
					// size becomes 5.
					for (int i = _axes.size(); i < axisNumber; i++) {
						// These padding nulls are filled only when their own axis numbers are
						// requested.
						_axes.add(null);
					}
				}
				// This replaces a padding null, or the slot appended last, at index axisNumber -
				// 1.
				_axes.set(axisNumber - 1, axis);
			}
		} else {
			// This is an unchecked exception, so callers get no compile-time prompt to handle it.
			throw new RuntimeException("Logical axis number '" + axisNumber + "' out of minimum range.");
		}
		// The result is never null on this path.
		return axis;
	}
	/**
	 * This function delivers information about configured axes, device
	 * addresses and axis type.
	 * 
	 * If you need information about an axis during the runtime, use the extra
	 * functions MlpiGetAxisValues(), MlpiGetAxisUnits(), MlpiGetAxisReason(),
	 * MlpiGetAxisFaults(), and MlpiGetAxisStatus().
	 * 
	 * @return The information records of the configured axes.
	 */
	public native AxisInformation[] getConfiguredAxes();

	/**
	 * This function returns status information about the plant, drives or axes in a stopped status.
	 * 
	 * For each axis one record is returned, indexed by the axis handle, which must appropriately must have been obtained from MlpiAxesSetup()
	 * 
	 * @param pInAxis List of handles to the axes of interest
	 * @return Returns a list of structures containing information about the status of each axis.
	 * 
	 * Note that, even if result NULL is returned, certain fractions of information about the axis states may get updated.
	 */	
	public native AxisValues[] getAxisValues(AxisRef[] pInAxis);

	/**
	 * This function returns fixed information about axes specified via MlpiAxesSetup() up to its initial parameterization.
	 * 
	 * For each axis one record is returned, indexed by the axis handle passed to the function.
	 * 
	 * @param pInAxis List of handles to the axes of interest
	 * @return List of structures containing measure system information for each axis.
	 */
	public native AxisUnits[] getAxisUnits(AxisRef[] pInAxis);

	/**
	 * This function returns status information about the plant, drives or axes in a running status.
	 * 
	 * For each axis one record is returned, indexed by the axis handle, which must appropriately must have been obtained from MlpiAxesSetup()
	 * 
	 * @param pInAxis List of handles to the axes of interest
	 * @return List of structures containing information about the status of each axis.
	 * 
	 * Note that, even if result NULL is returned, certain fractions of information about the axis states may get updated.
	 */
	public native AxisStatus[] getAxisStatus(AxisRef[] pInAxis);

}
