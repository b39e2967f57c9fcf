package com.soldalor.mlpi;

import java.util.Vector;

/**
 * This class exposes MLPI robot related functions.
 * @see Group 
 */
public class Robot extends MlpiComponent {

	/**
	 * The constructor is package-private, so only code in this package can create a Robot bound to
	 * a connection handle; the handle is kept by MlpiComponent and reused by every Group this
	 * object creates.
	 */
	Robot (MlpiHandle mlpiConnection) {
		super(mlpiConnection);
	}

	/**
	 * Enumeration of all robot types.
	 */
	public static enum RobotTypes {
		/** Rexroth Hexapod, DELTA-kinematics */
		ROBOT_TYPE_RHO(1),

		/** Rexroth Cartesian Robot, SCARA-kinematics */
		ROBOT_TYPE_RCF(2);

		/**
		 * The code is the integer the controller uses for this robot type. It starts at 1, so a
		 * code of 0 maps to no constant.
		 */
		private int _code;
		int getCode() { return _code; }

		private RobotTypes(int code) {
			_code = code;
		}

		/**
		 * Reverse lookup from a controller code, done as a linear scan over the constants. It
		 * returns null instead of throwing when the code is unknown, so callers must check for
		 * null. It overloads the generated valueOf(String) and does not replace it.
		 */
		static RobotTypes valueOf(int code) {
			for (RobotTypes e : values()) {
				if (code == e.getCode()) return e;
			}
			return null;
		}
	};

	/**
	 * Enumeration of all robot axis types.
	 */
	public static enum RobotAxisTypes {
		/** POSITION AXIS */
		ROBOT_AXISTYPE_NONE(0x0000),

		/** POSITIONING AXIS */
		ROBOT_AXISTYPE_POSITIONING(0x0008),

		/** ORIENTATION AXIS */
		ROBOT_AXISTYPE_ORIENTATION(0x0010),

		/** BELT AXIS */
		ROBOT_AXISTYPE_BELT(0x0020);

		/**
		 * These codes are single bit values (0x08, 0x10, 0x20), and NONE is 0. A combined value
		 * such as 0x18 matches no constant and makes valueOf return null.
		 */
		private int _code;
		int getCode() { return _code; }

		private RobotAxisTypes(int code) {
			_code = code;
		}

		/**
		 * This matches the exact code only. A value with several axis-type bits set is not split
		 * into its parts and yields null.
		 */
		static RobotAxisTypes valueOf(int code) {
			for (RobotAxisTypes e : values()) {
				if (code == e.getCode()) return e;
			}
			return null;
		}
	};

	/**
	 * Enumeration of all motion command types to create or mirror robot motion commands.
	 */
	public static enum RobotSetMode {
		/** Destination positioning */
		ROBOT_SETMODE_TO(0),

		/** Via positioning */
		ROBOT_SETMODE_VIA(1);

		/**
		 * The code sent to the controller: 0 for a destination move and 1 for a via move.
		 */
		private int _code;
		int getCode() { return _code; }

		private RobotSetMode(int code) {
			_code = code;
		}

		/**
		 * Returns null for any code other than 0 or 1.
		 */
		static RobotSetMode valueOf(int code) {
			for (RobotSetMode e : values()) {
				if (code == e.getCode()) return e;
			}
			return null;
		}
	};

	/**
	 * Enumeration of all coordinate systems supported by the <b><i>mlpiRobot</i></b> interface. 
	 * <ul><li>CS_MCS is the Machine Coordinate System is the absolute coordinate system tied to the physical location of the machine.</li>
	 * <li>CS_ACS is the Axis Coordinate System defines the axes of the machine in user-defined sequence. It is per default equal to the MCS.</li>
	 * <li>CS_BCS is the Base Coordinate System is used to describe the position of the machine relative to the MCS.</li>
	 * <li>CS_PCS are the Program Coordinate System 1 - 16 are for programming but can be used as well for online motion.</li>
	 * <li>CS_FCS is the Flange Coordinate Sytem is tied to the flange of the machine and describes the position of the tool center point relative to the robot flange.</li></ul>
	 * The mlpi bits shifted by 8 define the coordinate systems for Virtual NC (programming and online)
	 */
	public static enum RobotCoordinateSystem {
		/** Machine Coordinate System for Rexroth NC */
		ROBOT_CS_MCS(0),

		/** Axis Coordinate System for Rexroth NC */
		ROBOT_CS_ACS(1),

		/** Base Coordinate System for Rexroth NC */
		ROBOT_CS_BCS(2),

		/** Program Coordinate System 1 for Rexroth NC */
		ROBOT_CS_PCS1(3),

		/** Program Coordinate System 2 for Virtual NC */
		ROBOT_CS_PCS2(3 + (1 << 8)),

		/** Program Coordinate System 3 for Virtual NC */
		ROBOT_CS_PCS3(3 + (2 << 8)),

		/** Program Coordinate System 4 for Virtual NC */
		ROBOT_CS_PCS4(3 + (3 << 8)),

		/** Program Coordinate System 5 for Virtual NC */
		ROBOT_CS_PCS5(3 + (4 << 8)),

		/** Program Coordinate System 6 for Virtual NC */
		ROBOT_CS_PCS6(3 + (5 << 8)),

		/** Program Coordinate System 7 for Virtual NC */
		ROBOT_CS_PCS7(3 + (6 << 8)),

		/** Program Coordinate System 8 for Virtual NC */
		ROBOT_CS_PCS8(3 + (7 << 8)),

		/** Program Coordinate System 9 for Virtual NC */
		ROBOT_CS_PCS9(3 + (8 << 8)),

		/** Program Coordinate System 10 for Virtual NC */
		ROBOT_CS_PCS10(3 + (9 << 8)),

		/** Program Coordinate System 11 for Virtual NC */
		ROBOT_CS_PCS11(3 + (10 << 8)),

		/** Program Coordinate System 12 for Virtual NC */
		ROBOT_CS_PCS12(3 + (11 << 8)),

		/** Program Coordinate System 13 for Virtual NC */
		ROBOT_CS_PCS13(3 + (12 << 8)),

		/** Program Coordinate System 14 for Virtual NC */
		ROBOT_CS_PCS14(3 + (13 << 8)),

		/** Program Coordinate System 15 for Virtual NC */
		ROBOT_CS_PCS15(3 + (14 << 8)),

		/** Program Coordinate System 16 for Virtual NC */
		ROBOT_CS_PCS16(3 + (15 << 8)),

		/** Flange Coordinate System */
		ROBOT_CS_FCS(4);

		/**
		 * The low byte holds the base coordinate system: 0 for MCS, 1 for ACS, 2 for BCS, 3 for
		 * PCS and 4 for FCS. The bits above bit 8 hold the PCS index minus one. For example, PCS5
		 * is 3 + (4 << 8) = 3 + 1024 = 1027, and PCS16 is 3 + (15 << 8) = 3843. PCS1 has no high
		 * bits, so it equals plain 3.
		 */
		private int _code;
		int getCode() { return _code; }

		private RobotCoordinateSystem(int code) {
			_code = code;
		}

		/**
		 * The match must be exact. A code such as 3 + (16 << 8) = 4099 is outside PCS1 to PCS16
		 * and returns null, as does any value with a low byte above 4.
		 */
		static RobotCoordinateSystem valueOf(int code) {
			for (RobotCoordinateSystem e : values()) {
				if (code == e.getCode()) return e;
			}
			return null;
		}
	};

	/**
	 * Enumeration of all robot slope types
	 */
	public static enum RobotSlopeType {
		/** Block slope */
		ROBOT_SLOPETYPE_BLOCK_SLOPE(0),

		/** Progressive slope */
		ROBOT_SLOPETYPE_PROGR_SLOPE(1),

		/** Constant slope */
		ROBOT_SLOPETYPE_CONT_SLOPE(2);

		/**
		 * The code sent to the controller: 0 for block, 1 for progressive and 2 for constant
		 * slope.
		 */
		private int _code;
		int getCode() { return _code; }

		private RobotSlopeType(int code) {
			_code = code;
		}

		/**
		 * Returns null for any code outside 0 to 2.
		 */
		static RobotSlopeType valueOf(int code) {
			for (RobotSlopeType e : values()) {
				if (code == e.getCode()) return e;
			}
			return null;
		}
	};

	/**
	 * Enumeration of all synchronism error reactions modes.
	 */
	public static enum RobotSyncErrorReactionMode {
		/** Belt position and velocity are different. The error values are ignored. */
		ROBOT_BELT_ERROR_NO_SPECIFIC_REACTION(0),

		/** Correction velocity should be used over time. */
		ROBOT_BELT_ERROR_DESYNC_OVER_TIME(1),

		/** Correction velocity should be used within given limits. */
		ROBOT_BELT_ERROR_DESYNC_WITH_LIMITS(2);

		/**
		 * The code sent to the controller: 0 for no reaction, 1 for correction over time and 2 for
		 * correction within limits.
		 */
		private int _code;
		int getCode() { return _code; }

		private RobotSyncErrorReactionMode(int code) {
			_code = code;
		}

		/**
		 * Returns null for any code outside 0 to 2.
		 */
		static RobotSyncErrorReactionMode valueOf(int code) {
			for (RobotSyncErrorReactionMode e : values()) {
				if (code == e.getCode()) return e;
			}
			return null;
		}
	};

	/**
	 * Enumeration of all mechanical command types
	 */
	public static enum RobotMechCmd {
		/** Create a rod which is oriented in machine coordinate system's x-direction. The position of the rod is its lower endpoint.
		The length is measured in approach direction starting from the position value.  */
		ROBOT_MECH_CREATE_ROD(0),

		/** Create a sphere. The position is the center of the sphere. The diameter is measured starting from the position value.  */
		ROBOT_MECH_CREATE_SPHERE(1),

		/** The scene description language (SDL)'s position command shall set the position of an object.
		The position shall default to the respective objects center for rods, spheres, and cuboids. 
		If the direction of the rod has not been determined, the center is equal to the lower endpoint of the given rod.  */
		ROBOT_MECH_POSITION(2),

		/** Align a cuboid or a rod orthogonally to the provided axis given in coordinates.
		A cuboid's x-direction or y-direction is aligned within almost about plus-minus 20 degrees relative to the provided axis, if the cuboid is not aligned yet. */
		ROBOT_MECH_DIRECTION(3),

		/** Creates a rod's approach direction or a cuboid's sidelengths.
		If you align a cuboid's x-direction or y-direction orthogonal to the z vector, which matches the approach direction, 
		the cuboid's position is always a cuboid's endpoint which is represented by the (x,y) coordinates. */
		ROBOT_MECH_SIZE(4),

		/** Creates a cuboid */
		ROBOT_MECH_CREATE_CUBOID(5),

		/** Sets this object with respect to any of the six coordinate systems. This command must have an object name as destination and string values as parameters.  */
		ROBOT_MECH_SET_MCS(6),

		/** Rotates the object around the three axes of the machine coordinate system. If you want to rotate an object, you must be aware that after an object has been rotated, its coordinates are still valid!!!
		Thus, if you setup a rod's direction, the commands specifies the orientation and direction of the rod with respect to the machine coordinate system. 
		If you want to rotate the rod around its approach direction vector, you must use the span vectors! The second problem is what the command means. This command must have an object name as destination and string values as parameters.  */
		ROBOT_MECH_ROTATE(7);

		/**
		 * These codes run from 0 to 7 in declaration order. The controller reads them by number,
		 * so reordering the constants is harmless but changing a code is not.
		 */
		private int _code;
		int getCode() { return _code; }

		private RobotMechCmd(int code) {
			_code = code;
		}

		/**
		 * Returns null for any code outside 0 to 7.
		 */
		static RobotMechCmd valueOf(int code) {
			for (RobotMechCmd e : values()) {
				if (code == e.getCode()) return e;
			}
			return null;
		}
	};

	/**
	 * Enumeration of coordinate system types
	 */
	public static enum RobotCSType {
		/** Cartesian Coordinate System */
		ROBOT_CARTESIAN(0),

		/** Cylindric Coordinate System */
		ROBOT_CYLINDRIC(1);

		/**
		 * The code sent to the controller: 0 for Cartesian and 1 for cylindric.
		 */
		private int _code;
		int getCode() { return _code; }

		private RobotCSType(int code) {
			_code = code;
		}

		/**
		 * Returns null for any code other than 0 or 1.
		 */
		static RobotCSType valueOf(int code) {
			for (RobotCSType e : values()) {
				if (code == e.getCode()) return e;
			}
			return null;
		}
	};

	/**
	 * Enumeration of cycle types of different robot motions in cyclic mode.
	 */
	public static enum RobotCyclicMode {
		/** Absolute position, destination of robot motion is transmitted by the structure RobotCyclicCStruct */
		ROBOT_CYCLIC_MODE_POS_ABS(0),

		/** Relative position, robot is guided by its actual point of interest and the distance to the destination given by the structure RobotCyclicCStruct */
		ROBOT_CYCLIC_MODE_POS_REL(1),

		/** Velocity vector, robot is steered as a vector independent of the actual point of interest given by the structure RobotCyclicCStruct */
		ROBOT_CYCLIC_MODE_VEL(2);

		/**
		 * The code sent to the controller: 0 for absolute position, 1 for relative position and 2
		 * for velocity.
		 */
		private int _code;
		int getCode() { return _code; }

		private RobotCyclicMode(int code) {
			_code = code;
		}

		/**
		 * Returns null for any code outside 0 to 2.
		 */
		static RobotCyclicMode valueOf(int code) {
			for (RobotCyclicMode e : values()) {
				if (code == e.getCode()) return e;
			}
			return null;
		}
	};

	/**
	 * Enumeration of all supported robot safe zone types
	 */
	public static enum RobotSafeZoneType {
		/** The safe zone is currently not used  */
		ROBOT_SAFE_ZONE_TYPE_DEACTIVATED(0),

		/** TCP position must be in the safe zone's area */
		ROBOT_SAFE_ZONE_TYPE_INSIDE_OK(1),

		/** TCP position must be outside the safe zone's area  */
		ROBOT_SAFE_ZONE_TYPE_OUTSIDE_OK(2);

		/**
		 * The code sent to the controller: 0 for deactivated, 1 for inside OK and 2 for outside
		 * OK.
		 */
		private int _code;
		int getCode() { return _code; }

		private RobotSafeZoneType(int code) {
			_code = code;
		}

		/**
		 * Returns null for any code outside 0 to 2.
		 */
		static RobotSafeZoneType valueOf(int code) {
			for (RobotSafeZoneType e : values()) {
				if (code == e.getCode()) return e;
			}
			return null;
		}
	};

	/**
	 * Enumeration of all supported robot motion command info types
	 */
	public static enum RobotCmdInfoType {
		/** All possible data for the given motion command id. */
		MLPI_ROBOT_CMD_INFO_TYPE_ALL(0),

		/** The progress of the commands processing in an unspecified internal unit. The actual unit depends on the path units of the robot's coordinate systems  */
		MLPI_ROBOT_CMD_DATA_TYPE_PROGRESS(1),

		/** The total distance of the calculated command in an unspecified internal unit. The actual unit depends on the path units of the robot's coordinate systems  */
		MLPI_ROBOT_CMD_DATA_TYPE_TOTAL_DISTANCE(2),

		/** The unique identifier of the given motion command id which is unique within the move segment start time and the point in the future. */
		MLPI_ROBOT_CMD_DATA_TYPE_UID(3),

		/** The state of a motion command. */
		MLPI_ROBOT_CMD_DATA_TYPE_STATE(4);

		/**
		 * The code sent to the controller: 0 requests every info type, and 1 to 4 each request a
		 * single value.
		 */
		private int _code;
		int getCode() { return _code; }

		private RobotCmdInfoType(int code) {
			_code = code;
		}

		/**
		 * Returns null for any code outside 0 to 4.
		 */
		static RobotCmdInfoType valueOf(int code) {
			for (RobotCmdInfoType e : values()) {
				if (code == e.getCode()) return e;
			}
			return null;
		}
	};


	/**
	 * Structure for transformation parameter information used for RRXDV.
	 */
	public static class RobotTrafoParameter {
		/**
		 * The no-argument constructor leaves coordSys and csType null and every double at 0.0.
		 */
		public RobotTrafoParameter() {
		}

		/** @param coordSys the coordinate system to be used
		 * @param posX x translation in mm
		 * @param posY y translation in mm
		 * @param posZ z translation in mm
		 * @param rotA rotation around x-axis in degrees
		 * @param rotB rotation around y-axis in degrees
		 * @param rotC rotation around z-axis in degrees
		 * @param csType the type of the coordinate system to be used
		 */
		public RobotTrafoParameter(RobotCoordinateSystem coordSys, double posX, double posY, double posZ, double rotA, double rotB, double rotC, RobotCSType csType) {
			// The arguments are stored as given; no range or null check is made here.
			this.coordSys = coordSys;
			this.posX = posX;
			this.posY = posY;
			this.posZ = posZ;
			this.rotA = rotA;
			this.rotB = rotB;
			this.rotC = rotC;
			this.csType = csType;
		}

		/** The coordinate system to be used as RobotCoordinateSystem value */
		public RobotCoordinateSystem coordSys;

		/** X-position shift relative to the corresponding coordinate system. */
		public double posX;

		/** Y-position shift relative to the corresponding coordinate system. */
		public double posY;

		/** Z-position shift relative to the corresponding coordinate system. */
		public double posZ;

		/** Rotation around X-axis of the corresponding coordinate system. */
		public double rotA;

		/** Rotation around Y-axis of the corresponding coordinate system. */
		public double rotB;

		/** Rotation around Z-axis of the corresponding coordinate system. */
		public double rotC;

		/** The type of the coordinate system to be used as RobotCSType value. */
		public RobotCSType csType;
	};


	/**
	 * Structure for belt offset information.
	 */
	public static class RobotBeltConfigValues {
		/**
		 * The no-argument constructor leaves csType null and every double at 0.0.
		 */
		public RobotBeltConfigValues() 	{
		}

		/**
		 * @param posX x translation in mm
		 * @param posY y translation in mm
		 * @param posZ z translation in mm
		 * @param rotA rotation around x-axis in degrees
		 * @param rotB rotation around y-axis in degrees
		 * @param rotC rotation around z-axis in degrees
		 * @param begin the start point on the belt
		 * @param total the total distance
		 * @param csType the corresponding coordinate system's type 
		 */
		public RobotBeltConfigValues(double posX, double posY, double posZ, double rotA, double rotB, double rotC, double begin, double total, RobotCSType csType) {
			// The arguments are stored as given; no check is made that begin or total lies in any
			// range.
			this.posX = posX;
			this.posY = posY;
			this.posZ = posZ;
			this.rotA = rotA;
			this.rotB = rotB;
			this.rotC = rotC;
			this.begin = begin;
			this.total = total;
			this.csType = csType;
		}

		/** X-position shift relative to the corresponding coordinate system. */
		public double posX;

		/** Y-position shift relative to the corresponding coordinate system. */
		public double posY;

		/** Z-position shift relative to the corresponding coordinate system. */
		public double posZ;

		/** Rotation around X-axis of the corresponding coordinate system. */
		public double rotA;

		/** Rotation around Y-axis of the corresponding coordinate system. */
		public double rotB;

		/** Rotation around Z-axis of the corresponding coordinate system. */
		public double rotC;

		/** Start point on the belt. */
		public double begin;

		/** The total distance from the beginning. */
		public double total;

		/** The coordinate system to be used as RobotCSType value */
		public RobotCSType csType;
	};


	/**
	 * Structure for the synchronism error reaction.
	 */
	public static class RobotBeltErrorReactionValues {
		/**
		 * The no-argument constructor leaves errorType null and time, deceleration and jerk at
		 * 0.0.
		 */
		public RobotBeltErrorReactionValues() {
		}

		/** 
		 * @param errorType type of the occured error
		 * @param time the actual time in seconds
		 * @param deceleration the actual deceleration value
		 * @param jerk the actual jerk value
		 */
		public RobotBeltErrorReactionValues(RobotSyncErrorReactionMode errorType, double time, double deceleration, double jerk) {
			// The fields are assigned in a different order from the parameter list, which has no
			// effect because each assignment is independent.
			this.time = time;
			this.deceleration = deceleration;
			this.jerk = jerk;
			this.errorType = errorType;
		}

		/** The kind of error reaction presented by an RobotSyncErrorReactionMode value. */
		public RobotSyncErrorReactionMode errorType;

		/** Time in seconds */
		public double time;

		/**
		 * The deceleration value given to the constructor.
		 */
		public double deceleration;

		/**
		 * The jerk value given to the constructor.
		 */
		public double jerk;
	};
	
	/**
	 * Class for referencing a group of a control.
	 */
	public static class GroupRef {
		/** Creates a GroupRef object for the given group number and the default control number (0, local control). 
		 * @param groupNo group id
		 */
		public GroupRef(int groupNo) {
			// The cast to short keeps only the low 16 bits. A group number above 32767 wraps, for
			// example 65537 becomes 1.
			this.groupNo = (short)groupNo;
			// Control number 0 stands for the local control.
			controlNo = 0;
		}

		/** Creates a GroupRef object for the given group number and the default control number (0, local control).
		 * @param groupNo group id
		 */
		public GroupRef(short groupNo) {
			this.groupNo = groupNo;
			controlNo = 0;
		}

		/**
		 * The group number as the controller sees it. Robot.groups treats it as one-based.
		 */
		public short groupNo;
		/**
		 * The control number. Both constructors set it to 0, which means the local control.
		 */
		public short controlNo;
	};
	
	/**
	 * Structure for robot information.
	 * Contains some basic information about a robot.
	 * <ul>
	 * <li><b>group:</b> The identifier of the robot's group. </li>
	 * <li><b>robotType:</b> The type of the robot (Cartesian, or Hexapod). </li>
	 * <li><b>name:</b> The user defined name for the robot.</li>
	 * </ul>
	 */
	public static class RobotInformation {
		/**
		 * The group is stored as passed and may be null. Only the no-argument constructor supplies
		 * a default group.
		 */
		public RobotInformation(GroupRef group, RobotTypes robotType, String name) {
			this.group = group;
			this.robotType = robotType;
			this.name = name;
		}

		/**
		 * This constructor leaves the default GroupRef(0) in place, with robotType and name null.
		 */
		public RobotInformation() {
		}

		/** The identifier of the robot's group. */
		public GroupRef group = new GroupRef(0);

		/** The type of the robot (Cartesian, or Hexapod). */
		public RobotTypes robotType;

		/** The user defined name for the robot. */
		public String name;
	};


	/**
	 * Structure for performance information.
	 */
	public static class RobotPerformanceResult {
		/**
		 * The no-argument constructor leaves name null and the numbers at zero.
		 */
		public RobotPerformanceResult() {
		}

		/**
		 * @param name the operation's name
		 * @param count the operation's count
		 * @param min the minimum time in microseconds
		 * @param max the maximum time in microseconds
		 * @param avg the average time in microseconds
		 */
		public RobotPerformanceResult(String name, long count, double min, double max, double avg) {
			// The arguments are stored as given; min, max and avg are not checked against one
			// another.
			this.name = name;
			this.count = count;
			this.min = min;
			this.max = max;
			this.avg = avg;
		}

		/**
		 * The name of the measured operation.
		 */
		public String name;

		/**
		 * How many times the operation was measured.
		 */
		public long count;

		/** Minimum time in microseconds. */
		public double min;

		/** Maximum time in microseconds. */
		public double max;

		/** Average time in microseconds. */
		public double avg;
	};

	/**
	 * Structure for mechanical data as required by the external collision detection.
	 */
	public static class RobotMechanicData {
		/**
		 * The no-argument constructor leaves cmd and object null and the coordinates at 0.0.
		 */
		public RobotMechanicData() {
		}

		/**
		 * @param cmd The mechanical command as defined in enum RobotMechCmd
		 * @param objName The name of the object the command addresses.
		 * @param x the x coordinate
		 * @param y the y coordinate
		 * @param z the z coordinate
		 */
		public RobotMechanicData(RobotMechCmd cmd, String objName, double x, double y, double z) {
			// The objName parameter is stored in the field named object.
			this.cmd = cmd;
			this.object = objName;
			this.x = x;
			this.y = y;
			this.z = z;
		}

		/** The mechanical command as defined in enum RobotMechCmd */
		public RobotMechCmd cmd;
		
		/** The name of the object the command addresses. */
		public String object;

		/** Depending on the GUI command crucial for data representation, e.g. as GUI slider values. */
		public double x;

		/** Depending on the GUI command crucial for data representation, e.g. as GUI slider values. */
		public double y;

		/** Depending on the GUI command crucial for data representation, e.g. as GUI slider values. */
		public double z;
	};

	/**
	 * Structure for axis configuration of robot axes.
	 */
	public static class RobotAxisConfiguration {
		/**
		 * Every field starts at 0, which is the value the reserved fields expect.
		 */
		public RobotAxisConfiguration() 
		{
		}

		/**
		 * @param axisConfiguration reserved, should be set to zero
		 * @param controlNumber reserved, should be set to zero
		 * @param axisNumber the physical axis number beginning from zero
		 */
		public RobotAxisConfiguration(short axisConfiguration, short controlNumber, short axisNumber) {
			// The values are stored without checks. The caller must pass 0 for the reserved
			// fields.
			this.axisConfiguration = axisConfiguration;
			this.controlNumber = controlNumber;
			this.axisNumber = axisNumber;
		}

		/** These bits should be set to zero */
		public short axisConfiguration;

		/** The control number for the axis information. Not used, should be set to zero. */
		public short controlNumber;

		/** The physical axis number beginning from zero. */
		public short axisNumber;
	};

	/**
	 * Class for kinematics status data.
	 */
	public static class RobotKinematicsValues {

		/** The actual position of the robot */
		public RobotPoint actualPosition;

		/** 
		 * The tool center point's (TCP) velocity in the actual coordinate system. 
		 */
		public double actualVelocity;

		/** The tool center point's (TCP) acceleration in the actual coordinate system. */
		public double actualAcceleration;

		/** 
		 * State of the robot is one of the following values.
		 * <ul><li>0 - null</li>
		 * <li>1 - NOTREADY</li>
		 * <li>2 - READY</li>
		 * <li>3 - IDLE_INTP</li>
		 * <li>4 - IDLE_CMND</li>
		 * <li>5 - RUNNING</li>
		 * <li>6 - STOPPING</li>
		 * <li>7 - DWELLSTART</li>
		 * <li>8 - DWELL</li>
		 * <li>9 - DWELLEND</li>
		 * <li>10 - MOVEOVERRIDE></li>
		 * <li>11 - PAUSE</li>
		 * <li>12 - INTERRUPTED</li>
		 * <li>13 - MOVESTEP></li>
		 * <li>14 - MOVEEND></li>
		 * <li>15 - ERROR</li></ul>
		 */
		public int state;

		/** 
		 * Extended state of the robot
		 * <ul><li><b>Bit 0 (0x01):</b> DEVICE_MOVING</li>
		 * <li><b>Bit 1 (0x02):</b> CUST_ENABLED</li>
		 * <li><b>Bit 2 (0x04):</b> PARAM_CHANGED, axes' parameters have been changed</li>
		 * <li><b>Bit 3 (0x08):</b> CUST_PROGRESSIVE</li>
		 * <li><b>Bit 4 (0x10):</b> CUST_BLOCK</li>
		 * <li><b>Bit 5 (0x20):</b> MAX_ERROR_PREDICTED, robot's maximum tracking error is predicted</li>
		 * <li><b>Bit 6 (0x40):</b> HMI_TEMP_WORK_ENABLED, the temporary joint-/world-mode is activated.</li>
		 * <li><b>Bit 7 (0x80):</b> DIN_PRIORITY_MODE</li>
		 * <li><b>Bit 8 (0x100):</b> POSITIVE_SAFE_ZONE</li>
		 * <li><b>Bit 9 (0x200):</b> NEGATIVE_SAFE_ZONE</li>
		 * <li><b>Bit 10 (0x400):</b> EXT_COL_STOP</li>
		 * <li><b>Bit 11 (0x800):</b> EXT_COL_ERROR</li>
		 * <li><b>Bit 12 (0x1000):</b> COL_DETECT_ENABLE</li>
		 * <li><b>Bit 13 (0x2000):</b> STARTUP_DONE</li>
		 * <li><b>Bit 14 (0x4000):</b> RIA_REJECTED</li></ul>
		 */
		public int stateExtended;

		/** 
		 * Contains additional information about the state response in case of an error. 
		 */
		public int diagnosisNumber;
	};

	/**
	 * Class for kinematic units (diagnostic property for the units in the RobotKinematicsValues).
	 */
	public static class RobotKinematicsUnits {
		/** The position string could be something like 'mm' */
		public String position;

		/** The velocity string could be something like 'mm' per second */
		public String velocity;

		/** The acceleration string could be something like 'mm' per second^2 */
		public String acceleration;
	};

	/**
	 * Class for information about coordinate systems.
	 */
	public static class RobotCoordinateSystemInfo {
		/** The coordinate system as defined in RobotCoordinateSystem */
		public int cs;

		/** The coordinate system's name */
		public String name;

		/** The dimension of the coordinate system. */
		public int dimension;

		/** The coordinate system's position units */
		public String posunits;
	};

	/**
	 * Class for a summary of status data for a robot.
	 */
	public static class RobotStatusSummary {
		/** the group reference as retrieved through GetConfiguredGroups(). */
		public GroupRef group;

		/** The coordinate system as defined in RobotCoordinateSystem */
		public int coordSys;

		/** State of the robot. */
		public int state;

		/** 
		 * Extended state of the robot
		 * <ul><li><b>Bit 0 (0x01):</b> DEVICE_MOVING</li>
		 * <li><b>Bit 1 (0x02):</b> CUST_ENABLED</li>
		 * <li><b>Bit 2 (0x04):</b> PARAM_CHANGED, axes' parameters have been changed</li>
		 * <li><b>Bit 3 (0x08):</b> CUST_PROGRESSIVE</li>
		 * <li><b>Bit 4 (0x10):</b> CUST_BLOCK</li>
		 * <li><b>Bit 5 (0x20):</b> MAX_ERROR_PREDICTED, robot's maximum tracking error is predicted</li>
		 * <li><b>Bit 6 (0x40):</b> HMI_TEMP_WORK_ENABLED, the temporary joint-/world-mode is activated.</li>
		 * <li><b>Bit 7 (0x80):</b> DIN_PRIORITY_MODE</li>
		 * <li><b>Bit 8 (0x100):</b> POSITIVE_SAFE_ZONE</li>
		 * <li><b>Bit 9 (0x200):</b> NEGATIVE_SAFE_ZONE</li>
		 * <li><b>Bit 10 (0x400):</b> EXT_COL_STOP</li>
		 * <li><b>Bit 11 (0x800):</b> EXT_COL_ERROR</li>
		 * <li><b>Bit 12 (0x1000):</b> COL_DETECT_ENABLE</li>
		 * <li><b>Bit 13 (0x2000):</b> STARTUP_DONE</li>
		 * <li><b>Bit 14 (0x4000):</b> RIA_REJECTED</li></ul>
		*/
		public int stateExtended;

		/** 
		 * Contains additional information about the state response in case of an error. 
		 */
		public int diagnosisNumber;

		/** Dimension if this coordinate system. For example 3 would have 3 axes, named x, y, z */
		public int dimension;

		/** The actual position of the robot that belongs to the cordinate system which is filled in corresponding to coordSys */
		public RobotPoint actualPosition;

		/** A string describing the position unit. */
		public String actualPosUnit;

		/** The tool center point's (TCP) velocity in the actual coordinate system. */
		public double actualVelocity;

		/** The tool center point's (TCP) acceleration in the actual coordinate system. */
		public double actualAcceleration;

		/** The tool center point's (TCP) jerk in the actual coordinate system. */
		public double actualJerk;

		/** The robot's (Group's) path unit. */
		public String pathUnit;

		/** The robot's (Group's) time base. */
		public String timeBase;
	};

	/**
	 * Class for a summary of status data for a robot.
	 */
	public static class RobotStatusSummaryIn {
		/** 
		 * The parameter constructor
		 * @param group The group reference as retrieved through GetConfiguredGroups.
		 * @param coordSys The coordinate system to be used as RobotCoordinateSystem value. 
		 * @see RobotCoordinateSystem
		 */
		public RobotStatusSummaryIn(GroupRef group, int coordSys) {
			// The group is stored as passed, so a null here replaces the default GroupRef(0).
			this.group = group;
			this.coordSys = coordSys;
		}

		/**
		 * This constructor keeps the default group 0 and coordSys 0, which is the code of
		 * ROBOT_CS_MCS.
		 */
		public RobotStatusSummaryIn() {
		}

		/** The group reference as retrieved through GetConfiguredGroups. */
		public GroupRef group = new GroupRef(0);

		/** The coordinate system to be used as RobotCoordinateSystem value. */
		public int coordSys;
	};

	/**
	 * TCP related data of the safe zone as used for the JSON interface. See Rexroth IndraMotion MLC JSON Command Instructions for an overview about parameters.
	 */
	public static class RobotSafeZoneData {
		/** Format is set to 0 during IindraMotion MLC */
		public double zoneNumber;
		/**
		 * The positive corner coordinates of the zone.
		 */
		public double pointPosX;
		public double pointPosY;
		public double pointPosZ;
		/**
		 * The negative corner coordinates of the zone.
		 */
		public double pointNegX;
		public double pointNegY;
		public double pointNegZ;

		/** TCP motion behavior of a safe zone as defined by RobotSafeZoneType. */
		public RobotSafeZoneType zoneType;
	};

	/**
	 * This structure is used identify a robot motion command on the controller.
	 */
	public static class RobotMotionHandle {
		/**
		 * A command id of 0 is not a valid id, because valid identifiers are greater than zero.
		 */
		public RobotMotionHandle() {
			this(0);
		}

		/**
		 * The id is stored without checks.
		 */
		public RobotMotionHandle(long id) {
			cmdID = id;
		}

		/**
		 * The robot motion command identifier. As a valid command identifier greater than zero.
		 */
		public long cmdID;
	}

	/**
	 * This structure is used identify a robot motion command on the controller based on the req_id in the header.
	 */
	public static class RobotCmdInfo {
		/**
		 * The no-argument constructor leaves commandID at 0, which is not a valid id, and infoType
		 * null.
		 */
		public RobotCmdInfo() {
		}

		/**
		 * @param id The robot motion command identifier.
		 * @param type The robot motion command info type (e.g. progress).
		 * @param val The value associated with the command info type.
		 */
		public RobotCmdInfo(long id, RobotCmdInfoType type, double val) {
			// The arguments are stored without checks.
			commandID = id;
			infoType = type;
			value = val;
		}

		/**
		 * The robot motion command identifier. As a valid command identifier greater than zero.
		 */ 
		public long commandID;

		/**
		 * The robot motion command info type (e.g. progress).
		 */ 
		public RobotCmdInfoType infoType;

		/**
		 * The value associated with the command info type.
		 */ 
		public double value;
	};

	/** Cache of group objects, indexed by group number minus one. */
	Vector<Group> _groups = new Vector<Group>();

	/**
	 * Returns the group object for the given group number.
	 * @param groupNo The one-based group number.
	 * @return The group object.
	 */
	public Group groups(short groupNo) {
		// The short is widened to int so both overloads share one cached path.
		return groups((int) groupNo);
	}

	/**
	 * Returns the group object for the given group number, creating and caching it on first access.
	 * @param groupNo The one-based group number.
	 * @return The group object.
	 */
	public synchronized Group groups(int groupNo) {
		// The Vector is used as a sparse cache indexed by groupNo - 1. Slots may hold null until
		// their group is first requested. The method is synchronized so the size check, the
		// padding and the set run as one step, and two threads cannot create different Group
		// objects for the same number. A groupNo of 0 or below makes get or set throw
		// ArrayIndexOutOfBoundsException.
		Group group = null;
		// A number past the end of the cache skips the lookup and falls through to creation.
		if (groupNo <= _groups.size()) {
			group = _groups.get(groupNo - 1);
		}
		if (group == null) {
			// Each Group shares this object's connection handle.
			group = new Group(getConnectionHandleObject(), new GroupRef(groupNo));
			if (groupNo > _groups.size()) {
				// The cache is padded with nulls up to groupNo so that set() has a valid index.
				// For example, requesting group 5 on an empty cache adds 5 nulls, fills index 4,
				// and leaves indices 0 to 3 null.
				for (int size = _groups.size(); size < groupNo; size++) {
					_groups.add(null);
				}
			}
			// Later calls with the same number return this same instance.
			_groups.set(groupNo - 1, group);
		}
		return group;
	}

	/**
	 * This function creates a new point in the specified coordinate system.
	 * @param values The list of values for each coordinate.
	 * @param coordSys The coordinate system.
	 * @return The new point.
	 */
	public RobotPoint CreatePoint(double[] values, RobotCoordinateSystem coordSys) {
		// Only the first 16 values are copied. Missing coordinates stay 0.0.
		return new RobotPoint(values, coordSys);
	}

	/**
	 * Returns an array of all available robot groups. 
	 * @return An array of trajectory groups.
	 * @throws MlpiException Thrown if the MLPI error code is anything other than MLPI_ERROR_NONE.
	 */
	public native RobotInformation[] GetConfiguredGroups();


	/**
	 * Return an array of the kinematic data of the specified robots or robot trajectory groups. The
	 * data are included in a structure that can be specified for each coordinate system.
	 * @param group The trajectory groups for which the kinematic data should be retrieved.
	 * @return The kinematic data of the currently defined coordinate system.
	 * @throws MlpiException Thrown if the MLPI error code is anything other than MLPI_ERROR_NONE.
	 */
	public native RobotKinematicsValues[] GetKinematicsValues (GroupRef[] group);

	/**
	 * Returns the kinematic units of the specified robots or robot trajectory groups.
	 * @param group The trajectory groups for which the kinematic units should be retrieved.
	 * @return Kinematic units.
	 * @throws MlpiException Thrown if the MLPI error code is anything other than MLPI_ERROR_NONE.
	 */
	public native RobotKinematicsUnits[] GetKinematicsUnits(GroupRef[] group);

	/**
	 * This function gets a summary of status data for a robot. If the RobotStatusSummary is zero for a queried group
	 * reference, the status data cannot be determined for this reference.
	 * @param coordSys The coordinate systems which should be retrieved.
	 * @return A summary of status data for a robot.
	 * @throws MlpiException Thrown if the MLPI error code is anything other than MLPI_ERROR_NONE.
	 */
	public native RobotStatusSummary[] GetStatusSummary (RobotStatusSummaryIn[] coordSys);

}
