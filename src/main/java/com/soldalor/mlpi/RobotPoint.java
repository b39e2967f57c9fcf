package com.soldalor.mlpi;

import com.soldalor.mlpi.Robot.RobotCoordinateSystem;

/**
 * robot point.
 */
public class RobotPoint  {
	
	/** The coordinate system to be used as RobotCoordinateSystem value */
	public final RobotCoordinateSystem type;
	
	/** A maximum 16-dim point. */
	public final double[] point = new double[16];

	/**
	 * Creates a point in the machine coordinate system.
	 */
	public RobotPoint()
	{
		// The default point is all zeros in the machine coordinate system.
		this.type = RobotCoordinateSystem.ROBOT_CS_MCS;
	}

	/**
	 * Creates a point from up to 16 values in the given coordinate system.
	 * @param point the coordinate values
	 * @param type the coordinate system
	 */
	public RobotPoint(double[] point, RobotCoordinateSystem type)
	{
		// Copying stops at 16 values or at the input length, whichever comes first, so a longer
		// array is truncated silently. A null array throws NullPointerException.
		for (int i = 0; i < 16 && i < point.length; i++)
		{
			this.point[i] = point[i];
		}
		// The type is stored as given and may be null.
		this.type = type;
	}
}
