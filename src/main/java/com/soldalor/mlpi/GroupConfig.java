/*
 * Declares configuration calls for one axis group: axis membership, Cartesian and cylindrical
 * transforms, belt and rotary table setup, safe zones, kinematic type, move id and tool change.
 * Every operation is a native method, so the Java object holds only the group reference it was
 * built with. No call takes the group as a parameter.
 */
package com.soldalor.mlpi;

/**
 * Configuration commands of an axis group.
 */
public class GroupConfig extends MlpiComponent {
	
	private final Robot.GroupRef _groupRef;
	/**
	 * No Java code here assigns this field, so it holds the default 0 from construction.
	 */
	private long _motionHandle;

	/**
	 * Package-private, so instances are made only within the package, as Group does, using the
	 * connection handle of the owning component.
	 */
	GroupConfig(MlpiHandle mlpiHandle, Robot.GroupRef groupRef) {
		super(mlpiHandle);
		_groupRef = groupRef;
	}

	public native void AddAllAxisToGroup();

	public native void RemAllAxisFromGroup();

	public native void SetCartesianTransform(Robot.RobotCoordinateSystem cs,
			double xOffset, double yOffset, double zOffset, double rotA,
			double rotB, double rotC);

	public native void SetCylindricTransform(Robot.RobotCoordinateSystem cs,
			double r_d, double r_f, double r_g, double r_a, double r_b, double r_c);

	public native void SetBeltConfiguration(Motion.AxisRef axisRef, double r_d,
			double r_f, double i_f, double r_a, double r_w, double o_f,
			double i_a, double i_aa);

	public native void SetRotaryTableConfiguration(Motion.AxisRef axisRef, double r_d,
			double i_d, double r_f, double i_f, double r_a, double r_w,
			double i_a, double i_aa);

	public native void SetBeltErrorReaction(Motion.AxisRef axisRef, Robot.RobotSyncErrorReactionMode mode, double r_ba,
			double r_aa, double r_sa);

	public native void SetName(String name);

	public native void SetAxisConfiguration(Robot.RobotAxisConfiguration[] config);

	public native void SetKinematicType(long kinType);

	public native void Reset();

	public native void SetSafeZone(long safeZoneId,
			Robot.RobotSafeZoneType safeZoneType, double maxX, double maxY, double maxZ,
			double minX, double minY, double minZ);

	public native void SetMoveId(long moveId);

	public native void ChangeTool(double newToolW, double newToolX,
			double newToolY, double newToolZ, double newToolA, double newToolR);
}
