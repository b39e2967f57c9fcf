/*
 * Stand-in for the controller's robot configuration, which cannot be had here: serves the natives
 * of GroupConfig on the groups that RobotTarget holds. A belt or rotary table names an axis of
 * MotionTarget; its eight values are kept in the order of RobotBeltConfigValues.
 */
package com.soldalor.mlpi;

final class GroupConfigTarget
{
    private GroupConfigTarget()
    {
    }

    private static int axis(GroupConfig self, Motion.AxisRef axisRef)
    {
        synchronized (MotionTarget.class)
        {
            return MotionTarget.axis(self.getConnectionHandle(), axisRef).no;
        }
    }

    static synchronized void AddAllAxisToGroup(GroupConfig self)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        g.axes = g.configuredAxes.clone();
    }

    static synchronized void RemAllAxisFromGroup(GroupConfig self)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        RobotTarget.halt(g);
        g.axes = new short[0];
    }

    static synchronized void SetCartesianTransform(GroupConfig self, Robot.RobotCoordinateSystem cs, double xOffset, double yOffset,
        double zOffset, double rotA, double rotB, double rotC)
    {
        RobotTarget.group(self).transforms.put(cs, new Robot.RobotTrafoParameter(cs, xOffset, yOffset, zOffset, rotA, rotB, rotC,
            Robot.RobotCSType.ROBOT_CARTESIAN));
    }

    static synchronized void SetCylindricTransform(GroupConfig self, Robot.RobotCoordinateSystem cs, double r_d, double r_f,
        double r_g, double r_a, double r_b, double r_c)
    {
        RobotTarget.group(self).transforms.put(cs, new Robot.RobotTrafoParameter(cs, r_d, r_f, r_g, r_a, r_b, r_c,
            Robot.RobotCSType.ROBOT_CYLINDRIC));
    }

    static synchronized void SetBeltConfiguration(GroupConfig self, Motion.AxisRef axisRef, double r_d, double r_f, double i_f,
        double r_a, double r_w, double o_f, double i_a, double i_aa)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        g.belts.put(axis(self, axisRef), new Robot.RobotBeltConfigValues(r_d, r_f, i_f, r_a, r_w, o_f, i_a, i_aa,
            Robot.RobotCSType.ROBOT_CARTESIAN));
    }

    static synchronized void SetRotaryTableConfiguration(GroupConfig self, Motion.AxisRef axisRef, double r_d, double i_d,
        double r_f, double i_f, double r_a, double r_w, double i_a, double i_aa)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        g.belts.put(axis(self, axisRef), new Robot.RobotBeltConfigValues(r_d, i_d, r_f, i_f, r_a, r_w, i_a, i_aa,
            Robot.RobotCSType.ROBOT_CYLINDRIC));
    }

    static synchronized void SetBeltErrorReaction(GroupConfig self, Motion.AxisRef axisRef, Robot.RobotSyncErrorReactionMode mode,
        double r_ba, double r_aa, double r_sa)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        g.beltReactions.put(axis(self, axisRef), new Robot.RobotBeltErrorReactionValues(mode, r_ba, r_aa, r_sa));
    }

    static synchronized void SetName(GroupConfig self, String name)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        if (name == null || name.isEmpty())
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_INVALIDARG, "A group name must not be empty");
        }
        g.name = name;
    }

    /** Sets the axes that AddAllAxisToGroup adds; each must be a configured axis. */
    static synchronized void SetAxisConfiguration(GroupConfig self, Robot.RobotAxisConfiguration[] config)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        short[] axes = new short[config.length];
        for (int i = 0; i < axes.length; i++)
        {
            axes[i] = (short) axis(self, new Motion.AxisRef(config[i].controlNumber, config[i].axisNumber + 1)); // counted from 0
        }
        g.configuredAxes = axes;
    }

    static synchronized void SetKinematicType(GroupConfig self, long kinType)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        Robot.RobotTypes type = Robot.RobotTypes.valueOf((int) kinType);
        if (type == null || type.getCode() != kinType)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_INVALIDARG, "Unknown kinematic type " + kinType);
        }
        g.type = type;
    }

    /** Stops the group where it is and clears its diagnosis. */
    static synchronized void Reset(GroupConfig self)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        RobotTarget.unfollow(g);
        g.cyclicRange = -1;
        g.diagnosis = 0;
        g.diagnosisText = "";
    }

    static synchronized void SetSafeZone(GroupConfig self, long safeZoneId, Robot.RobotSafeZoneType safeZoneType, double maxX,
        double maxY, double maxZ, double minX, double minY, double minZ)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        if (maxX < minX || maxY < minY || maxZ < minZ)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_INVALIDARG, "A safe zone's maximum lies below its minimum");
        }
        RobotTarget.Zone z = new RobotTarget.Zone();
        z.type = safeZoneType;
        z.max = new double[] { maxX, maxY, maxZ };
        z.min = new double[] { minX, minY, minZ };
        g.zones.put(safeZoneId, z);
    }

    static synchronized void SetMoveId(GroupConfig self, long moveId)
    {
        RobotTarget.group(self).moveId = moveId;
    }

    /** The tool: offset X, Y, Z and rotations W about x, A about y, R about z, as the flange system FCS. */
    static synchronized void ChangeTool(GroupConfig self, double newToolW, double newToolX, double newToolY, double newToolZ,
        double newToolA, double newToolR)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        g.tool = new double[] { newToolW, newToolX, newToolY, newToolZ, newToolA, newToolR };
        g.transforms.put(Robot.RobotCoordinateSystem.ROBOT_CS_FCS, new Robot.RobotTrafoParameter(Robot.RobotCoordinateSystem.ROBOT_CS_FCS,
            newToolX, newToolY, newToolZ, newToolW, newToolA, newToolR, Robot.RobotCSType.ROBOT_CARTESIAN));
    }
}
