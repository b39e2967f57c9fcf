package com.soldalor.mlpi;

import com.soldalor.mlpi.Motion.AxisRef;
import com.soldalor.mlpi.Motion.CamTableId;
import com.soldalor.mlpi.Motion.ProfileExecutionMode;
import com.soldalor.mlpi.Motion.ProfileStartPoint;
import com.soldalor.mlpi.Motion.StartMode;
import com.soldalor.mlpi.Motion.SyncDirection;
import com.soldalor.mlpi.Motion.SyncType;

/**
 * <h3>An instance of this class gives access to drive movement functionality.</h3>
 *
 */
public class Movement extends MlpiComponent {
	
	/**
	 * The axis reference is fixed for the object's lifetime. The native methods presumably read it
	 * to pick the axis.
	 */
	private final AxisRef _axisRef;
	
	/**
	 * Used for the internal purposes of the library.
	 */
	private long _motionHandle;

	/**
	 * Creates a new Movement component.
	 *
	 */
	Movement(MlpiHandle handle, AxisRef axisRef) {
		// This registers the connection handle with the base component.
		super(handle);
		// The reference is stored as passed, not copied. Later changes to its public fields are
		// therefore seen by this object.
		this._axisRef = axisRef;
	}

	/**
	 * This function performs a referencing move of an axis.
	 * 
	 * The function automatically detects whether an axis is to be referenced either encoder axis which is rotating continually and can be
	 * arbitrarily positioned or linear axis, which demands a limit switch.
	 * 
	 * Note: When referencing linear axes, the switch position will be saved internally as the parameter to be negotiated. (This does not alter
	 * the virtual zero point.) On every power-up of the NC, this switch position parameter must be loaded to the drive in order to enable
	 * cyclic position values to be propagated. The firmware does this automatically, however, no alien protocols used with the given axis may
	 * write to the parameters concerned.
	 */
	public native void home();

	/**
	 * This function enables absolute measuring on rotary absolute encoders after other types of encoders have been used without switches.
	 * 
	 * Note: This function causes a setting of the absolute position.
	 * 
	 * The following motions are not plausible and should not be executed after calling MlpiMoveAbsoluteMeasurement():
	 * 
	 * position-oriented moves such as MlpiMoveAbsolute() additive home moves such as MlpiHome(), IDN 33 "Mode of home operation" = 100h in
	 * Tip 40022 "Open Loop Axes - Referencing".
	 */
	public native void setAbsoluteMeasurement();

	/**
	 * This function performs code "(De)Activation of the drive".
	 * 
	 * @param enable True for activation, false for deactivation of the drive.
	 */
	public native void power(boolean enable);

	/**
	 * This function performs code "Move with constant velocity".
	 * 
	 * @param velocity Target velocity [vel.u.]
	 * @param acceleration Acceleration [acc.u.]
	 * @param deceleration Deceleration [acc.u.]
	 * @param jerk Jerk [jrk.u.]
	 */
	public native void moveVelocity(double velocity, double acceleration, double deceleration, double jerk);

	/**
	 * This function performs code "Positioning with constant velocity".
	 * 
	 * To do this it is assumed that the axis can actually reach the specified target position. If this is not the case, no MLPI command
	 * status is yielded, but instead motion error code is issued with the tag for triggering. Redirect it to the axis' motion tag.
	 * 
	 * If a Modulo axis is used in Modulo 0 mode, the position specified is a relative one.
	 * 
	 * @param position Target position [pos.u.]
	 * @param velocity Target velocity [vel.u.]
	 * @param acceleration Acceleration [acc.u.]
	 * @param deceleration Deceleration [acc.u.]
	 * @param jerk Jerk [jrk.u.]
	 */
	public native void moveAbsolute(double position, double velocity, double acceleration, double deceleration, double jerk);

	/**
	 * This function performs code "Positioning with constant velocity".
	 * 
	 * To do this it is assumed that the axis can actually reach the specified target position. If this is not the case, no MLPI command
	 * status is yielded, but instead motion error code is issued with the tag for triggering. Redirect it to the axis' motion tag.
	 * 
	 * If a Modulo axis is used in Modulo 0 mode, the position specified is a relative one.
	 * 
	 * @param distance Travel distance [pos.u.]
	 * @param velocity Target velocity [vel.u.]
	 * @param acceleration Acceleration [acc.u.]
	 * @param deceleration Deceleration [acc.u.]
	 * @param jerk Jerk [jrk.u.]
	 */
	public native void moveRelative(double distance, double velocity, double acceleration, double deceleration, double jerk);

	/**
	 * This function performs code "Positioning with constant velocity".
	 * 
	 * To do this it is assumed that the axis can actually reach the specified target position. If this is not the case, no MLPI command
	 * status is yielded, but instead motion error code is issued with the tag for triggering. Redirect it to the axis' motion tag.
	 * 
	 * If a Modulo axis is used in Modulo 0 mode, the position specified is a relative one.
	 * 
	 * @param distance Travel distance [pos.u.]
	 * @param velocity Target velocity [vel.u.]
	 * @param acceleration Acceleration [acc.u.]
	 * @param deceleration Deceleration [acc.u.]
	 * @param jerk Jerk [jrk.u.]
	 */
	public native void moveAdditive(double distance, double velocity, double acceleration, double deceleration, double jerk);

	/**
	 * This function cancels axis movements.
	 * 
	 * On request, all active motion tags are terminated. Automatic distribution of error types is not performed.
	 * 
	 * @param allClasses Terminate all movements or only axis-specific commands (true for all).
	 * @param deceleration Deceleration [acc.u.]
	 * @param jerk Jerk [jrk.u.]
	 * 
	 * @see The error MLPI_STOP_SIGNALED may be evaluated if the function is called internally.
	 */
	public native void stop(boolean allClasses, double deceleration, double jerk);

	/**
	 * This function performs code "Synchronization with acceleration rate".
	 * 
	 * @param masterAxis Handle of the position master axis
	 * @param numerator Speed ratio numerator
	 * @param denominator Speed ratio denominator
	 * @param acceleration Acceleration [acc.u.]
	 */
	public native void gearIn(AxisRef masterAxis, int numerator, int denominator, double acceleration);

	/**
	 * This function performs code "Synchronization with catch-up".
	 * 
	 * @param masterAxis Handle of the position master axis
	 * @param numerator Ratio numerator
	 * @param denominator Ratio denominator
	 * @param syncPosition Synchronous position within master axis' current cycle [pos.u.]
	 * @param startMode Positioning mode
	 * @param syncDirection Positioning direction (catch-up or slowdown)
	 * 
	 * Explanation of the start modes:
	 * 
	 * @description: SYNC_ABSOLUTE As soon soon as the master axis crosses the slave-axis sync position for the first time the slave axis moves
	 * via the shortest path to the absolutely displaced sync position, as the sync is calculated at this time. If once a synchronous operation
	 * becomes possible without the master axis having made any complete rotations then synchronous operation starts immediately.
	 * 
	 * @description: SYNC_RELATIVE Analogical principle as SYNC_ABSOLUTE. However, the sync position is always calculated relative to the
	 * current slave-axis position. Accordingly, the displacement to the sync position is always less than 1/2 slave-axis modulo length.
	 * 
	 * @description: SYNC_ABSOLUTE@endj As soon as the master axis reaches the sync starting edge for the first time the slave axis moves
	 * (mostly) directly to the sync position within a master-axis modulo cycle.
	 * 
	 * @description: SYNC_RELATIVE@endj Analogical principle as SYNC_ABSOLUTE@endj. The sync position is calculated relative to the slave
	 * position at the end of the given master-axis modulo cycle.
	 */
	public native void gearInPos(AxisRef masterAxis, int numerator, int denominator, double syncPosition, StartMode startMode, SyncDirection syncDirection);

	/**
	 * This function performs code "Flexible profile".
	 * 
	 * @param masterAxis Position master of flex profile [pos.u.]
	 * @param numerator Transmission ratio numerator
	 * @param denominator Transmission ratio denominator
	 * @param masterOffset Position master start offset [pos.u.]
	 * @param profileNumber Identification number of flexible profile (1 ... 32)
	 * @param enableRamp Enable Positioning with flex profile
	 * @param rampTime Ramp time for positioning to flex profile [s]
	 * @param profileStartPoint Starting point for synchronous operation with flex profile
	 * @param slavePosition Start position [pos.u.]
	 * @param masterPosition Position master start position [pos.u.]
	 * @param syncType Synchronization type for flex profile travel
	 * @param velocity Travel speed [vel.u.]
	 * @param acceleration Acceleration for free flex profile travel syncAccel [acc.u.]
	 * @param profileMode Program run mode
	 * 
	 * This function may only be called with cyclic control operation modes.
	 */
	public native void flexProfile(AxisRef masterAxis, int numerator, int denominator, double masterOffset, int profileNumber, boolean enableRamp, double rampTime, ProfileStartPoint profileStartPoint, double slavePosition, double masterPosition, SyncType syncType, double velocity, double acceleration, ProfileExecutionMode profileMode);

	/**
	 * This function performs code "Wait".
	 * 
	 * @param cycles number of position controller cycles for wait instruction.
	 */
	public native void wait(int cycles);

	/**
	 * This function performs code "Positioning of slave axis".
	 * 
	 * @param slavePosition Additional difference between the old and the new position[pos.u.]
	 * @param velocity Travel speed [vel.u.]
	 * @param acceleration Acceleration phasing [acc.u.]
	 * @param jerk Jerk [jrk.u.]
	 */
	public native void phasingSlave(double slavePosition, double velocity, double acceleration, double jerk);

	/**
	 * This function performs code "Positioning of virtual master".
	 * 
	 * @param phasingPosition Additional difference between the old and the new position [pos.u.]
	 * @param velocity Travel speed [vel.u.]
	 * @param acceleration Acceleration phasing [acc.u.]
	 * @param jerk Jerk [jrk.u.]
	 */
	public native void phasing(double phasingPosition, double velocity, double acceleration, double jerk);

	/**
	 * This function constitutes the longest-term download of torque or current target values for an axis to run at regular intervals.
	 * 
	 * Sending a zero fagged torque value has the same effect as using MlpiAxesStop().
	 * 
	 * @param torque Nominal torque value[tor.u.]
	 * @param filterTime Filtering time [s] of actual torque value
	 */
	public native void torqueControl(double torque, double filterTime);

	/**
	 * This function performs code "Cam disk synchronization".
	 * 
	 * @param masterAxis Position master
	 * @param master Numerator
	 * @param slave Denominator
	 * @param masterStart Master start offset [pos.u.]
	 * @param slaveStart Slave start offset [pos.u.]
	 * @param syncDirection Direction of synchronous travel
	 * @param startMode Mode of catchup travel
	 * @param camTable Cam disc table
	 * 
	 * These modes refer to the start phase. Once synchronous travel has been attained, synchronous travel is generated according to the cam
	 * table.
	 */
	public native void camIn(AxisRef masterAxis, int master, int slave, double masterStart, double slaveStart, SyncDirection syncDirection, StartMode startMode, CamTableId camTable);

	/**
	 * This function performs code "Cancel synchronization with abort".
	 */
	public native void synchronOut();

	/**
	 * This function performs code "Open cyclic position interface".
	 * 
	 * Note This will lead to Parameter modifications.
	 * 
	 * This function requires no access rights at all.
	 */
	public native void openCyclicPositionChannel();

	/**
	 * This function performs code "Open cyclic velocity interface".
	 * 
	 * Note This will lead to Parameter modifications.
	 * 
	 * This function requires no access rights at all.
	 */
	public native void openCyclicVelocityChannel();

	/**
	 * This function performs code "Open cyclic analog interface".
	 * 
	 * Note This will lead to Parameter modifications.
	 * 
	 * This function requires no access rights at all.
	 */
	public native void openCyclicAnalogChannel();

	/**
	 * This function constitutes the longest-term download of torque or current target values for an axis to run at regular intervals.
	 * 
	 * Note This will lead to Parameter modifications.
	 * 
	 * This function requires no access rights at all.
	 */
	public native void openCyclicTorqueChannel();

	/**
	 * This function continuously downloads an absolute position.
	 * 
	 * The position is a part of an internal ramp generator, thus the function takes particularly large latencies (up to several milliseconds)
	 * from CCU to NC into account
	 * 
	 * Sending an undefined (Not a Number) position has the same effect as using MlpiAxesStop().
	 * 
	 * This function requires no access rights at all.
	 * 
	 * @param position New axis position [pos.u.]
	 */
	public native void writeCyclicPosition(double position);

	/**
	 * This function constitutes continuous download of haste values.
	 * 
	 * The velocity command values are not limited during travel.
	 * 
	 * Sending a zero fagged velocity has the same effect as using MlpiAxesStop().
	 * 
	 * This function requires no access rights at all.
	 * 
	 * @param velocity New velocity [vel.u.]
	 */
	public native void writeCyclicVelocity(double velocity);

	/**
	 * Represents an entry point for vendor-specific movement features.
	 * 
	 * This function provides an entry point for vendor-specific functions which could be used for some occasional needs if there is no a real vendor-neutral request.
	 * 
	 * This function requires no access rights at all.
	 * 
	 * @param analog Analog value
	 */
	public native void writeCyclicAnalog(double analog);	
	
	/**
	 * This function constitutes continuous download of torque values.
	 * This function includes download of the following values:  nominal torque, filtered nominal torque, accelerating torque, 
	 * arresting torque and the grace distance for the end switch when the passage is made at maximum arresting torque. 
	 * The application may use this scope to control specific properties of the torque control algorithm.
	 * 
	 * This function does nothing on drives not equipped with enhanced torque control. 
	 * Sending a zero fagged torque value has the same effect as using MlpiAxesStop().
	 * 
	 * This function requires no access rights at all.
	 * 
	 * @param torque Torque value [tor.u.]
	 */
	public native void writeCyclicTorque(double torque);	
	
	/**
	 * This function performs code "Continuous motion with constant velocity".
	 * 
	 * To do this it is assumed that the axis can actually reach the specified target position. If this is not the case, no MLPI command
	 * status is yielded, but instead motion error code is issued with the tag for triggering. Redirect it to the axis' motion tag.
	 *
	 * @param position Target position [pos.u.]
	 * @param velocity Target velocity [vel.u.]
	 * @param acceleration Acceleration [acc.u.]
	 * @param deceleration Deceleration [acc.u.]
	 * @param jerk Jerk [jrk.u.]
	 * @param endVelocity End velocity [vel.u.]
	 */
	public native void moveContinuousAbsolute(double position, double velocity, double acceleration, double deceleration, double jerk, double endVelocity);	
	
	/**
	 * This function performs code "Continuous motion with constant velocity".
	 * 
	 * To do this it is assumed that the axis can actually reach the specified target position. If this is not the case, no MLPI command
	 * status is yielded, but instead motion error code is issued with the tag for triggering. Redirect it to the axis' motion tag.
	 *
	 * @param distance Travel distance [pos.u.]
	 * @param velocity Target velocity [vel.u.]
	 * @param acceleration Acceleration [acc.u.]
	 * @param deceleration Deceleration [acc.u.]
	 * @param jerk Jerk [jrk.u.]
	 * @param endVelocity End velocity [vel.u.]
	 */
	public native void moveContinuousRelative(double distance, double velocity, double acceleration, double deceleration, double jerk, double endVelocity);		

}
