/*
 * Declares read and diagnosis calls for one axis group, such as positions, transforms, belt
 * settings, kinematics, safe zones, command info and performance results, plus point conversion
 * calls. All work is done in native methods, and the Java object stores only the group reference
 * it was constructed with.
 */
package com.soldalor.mlpi;

/**
 * Information and diagnosis commands of an axis group.
 */
public class GroupInfo extends MlpiComponent {
	
	private final Robot.GroupRef _groupRef;

	GroupInfo(MlpiHandle mlpiHandle, Robot.GroupRef groupRef) {
		super(mlpiHandle);
		_groupRef = groupRef;
	}

	/**
	 * Returns void, so anything it gives back to the caller has to come through the posTarget
	 * object it is handed.
	 */
	public native void MovePoint(RobotPoint posTarget);

	public native void TransformPoint(Robot.RobotCoordinateSystem cs,
			RobotPoint posTarget);

	public native void SetPerformanceEnable(boolean demand);

	public native Robot.RobotPerformanceResult[] GetPerformanceResult();

	public native Robot.RobotMechanicData[] GetMechanicData(boolean debugging);

	public native RobotPoint GetActualPosition(Robot.RobotCoordinateSystem cs);

	public native String GetName();

	public native Robot.RobotTypes GetType();

	public native Robot.RobotTrafoParameter GetTransform(Robot.RobotCoordinateSystem cs);

	public native Robot.RobotBeltConfigValues GetBeltConfiguration(Motion.AxisRef axisRef);

	public native Robot.RobotBeltErrorReactionValues GetBeltErrorReaction(Motion.AxisRef axisRef);

	public native String GetDiagnosisText();

	public native Robot.RobotKinematicsValues GetKinematicValues();

	public native Robot.RobotKinematicsUnits GetKinematicUnits();

	public native Robot.RobotCoordinateSystemInfo[] GetCoordinateSystemInfo();

	public native Robot.RobotSafeZoneData[] GetSafeZones();

	public native double GetMoveId();

	public native Robot.RobotCmdInfo[] GetCmdInfo(Robot.RobotCmdInfoType infoType);

}
