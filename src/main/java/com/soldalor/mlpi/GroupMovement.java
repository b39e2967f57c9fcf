/*
 * Declares motion commands for one axis group: absolute and relative linear, direct, circular and
 * jump moves, belt synchronisation, a cyclic command channel, jogging, stop, interrupt and
 * continue, and waits on command state. Every command is a native method, and the Java object
 * holds only the group reference and a motion handle field. The move commands return nothing. The
 * WaitFor methods take a plain long handle, while StopCmd takes the Robot.RobotMotionHandle that
 * GetMotionHandle returns.
 */
package com.soldalor.mlpi;

/**
 * Movement commands of an axis group.
 */
public class GroupMovement extends MlpiComponent
{
	

	private final Robot.GroupRef _groupRef;
	/**
	 * Set to 0 in the constructor, and no Java code here changes it afterwards.
	 */
	private long _motionHandle;

	GroupMovement(MlpiHandle mlpiHandle, Robot.GroupRef groupRef)
	{
		super(mlpiHandle);
		_groupRef = groupRef;
		_motionHandle = 0;
	}

	public native void MoveLinearAbsolute(RobotPoint posTarget,
			double pathVel, double posAcc, double posDec, double posJerk,
			double posAbs, Robot.RobotSetMode setMode, Robot.RobotSlopeType slopeType);

	public native void MoveLinearRelative(RobotPoint posTarget,
			double pathVel, double posAcc, double posDec, double posJerk,
			double posRel, Robot.RobotSetMode setMode, Robot.RobotSlopeType slopeType);

	public native void MoveDirectAbsolute(RobotPoint posTarget,
			double pathVel, double posAcc, double posDec, double posJerk,
			double posAbs, Robot.RobotSetMode setMode, Robot.RobotSlopeType slopeType);

	public native void MoveDirectRelative(RobotPoint posTarget,
			double pathVel, double posAcc, double posDec, double posJerk,
			double posRel, Robot.RobotSetMode setMode, Robot.RobotSlopeType slopeType);

	/**
	 * Unlike the other moves, the circular ones take two points, posPath before posTarget, ahead
	 * of the usual velocity, acceleration, deceleration and jerk values.
	 */
	public native void MoveCircularAbsolute(RobotPoint posPath,
			RobotPoint posTarget, double pathVel, double posAcc, double posDec, double posJerk,
			double posAbs, Robot.RobotSetMode setMode, Robot.RobotSlopeType slopeType);

	public native void MoveCircularRelative(RobotPoint posPath,
			RobotPoint posTarget, double pathVel, double posAcc, double posDec, double posJerk,
			double posRel, Robot.RobotSetMode setMode, Robot.RobotSlopeType slopeType);

	public native void MoveJumpAbsolute(RobotPoint posTarget,
			double pathVel, double posAcc, double posDec, double posJerk,
			double posAbs, Robot.RobotSetMode setMode, Robot.RobotSlopeType slopeType,
			double jumpDistance, double jumpVel, double jumpAcc);

	public native void SyncOnWithLimits(Motion.AxisRef axisRefMaster, double slaveOffset,
			double masterOffset);

	public native void SyncOffWithLimits(Motion.AxisRef axisRefMaster, double revPath,
			double cycCnt, double servEnable, Robot.RobotSetMode selAxis);

	public native void OpenCyclicChannel(double pathAcc, double pathVel, double maxPosRange, Robot.RobotSetMode setMode);

	/**
	 * Takes only a point and a cyclic mode; the acceleration, velocity and range limits are passed
	 * once to OpenCyclicChannel instead.
	 */
	public native void WriteCyclicChannel(RobotPoint ctrlPoint, Robot.RobotCyclicMode cyclicMode);

	public native void WaitForDone(long handle);

	public native void WaitForActive(long handle);

	public native void WaitForInBuffer(long handle);

	public native void Stop(double deceleration, double jerk, boolean activeAbsolute);

	public native void Interrupt(double deceleration, double jerk);

	public native void Continue();

	public native void JogStep(RobotPoint distance, double velLimit, double accLimit, double decLimit, double jerkLimit);

	public native void JogCont(RobotPoint distance, double velLimit, double accLimit, double decLimit, double jerkLimit);
         
	/**
	 * Takes the handle type that GetMotionHandle returns, not the plain long used by the WaitFor
	 * methods.
	 */
	public native void StopCmd(Robot.RobotMotionHandle handle);
         
	public native Robot.RobotMotionHandle GetMotionHandle();



}
