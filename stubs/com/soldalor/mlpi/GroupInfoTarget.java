/*
 * Stand-in for the controller's robot information, which cannot be had here: serves the natives of
 * GroupInfo on the groups that RobotTarget holds.
 */
package com.soldalor.mlpi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class GroupInfoTarget
{
    private GroupInfoTarget()
    {
    }

    /** Fills the point with the group's commanded target, in the point's own coordinate system. */
    static synchronized void MovePoint(GroupInfo self, RobotPoint posTarget)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        double[] values = RobotTarget.fromMachine(g, posTarget.type, RobotTarget.commanded(g));
        java.lang.System.arraycopy(values, 0, posTarget.point, 0, RobotTarget.DIMENSION);
    }

    /** Converts the point's values in place from its own coordinate system into cs. */
    static synchronized void TransformPoint(GroupInfo self, Robot.RobotCoordinateSystem cs, RobotPoint posTarget)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        double[] values = RobotTarget.fromMachine(g, cs, RobotTarget.toMachine(g, posTarget.type, posTarget.point));
        java.lang.System.arraycopy(values, 0, posTarget.point, 0, RobotTarget.DIMENSION);
    }

    static synchronized void SetPerformanceEnable(GroupInfo self, boolean demand)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        if (demand && !g.performance)
        {
            g.results.clear();
        }
        g.performance = demand;
    }

    static synchronized Robot.RobotPerformanceResult[] GetPerformanceResult(GroupInfo self)
    {
        return RobotTarget.group(self).results.values().stream()
            .map(r -> new Robot.RobotPerformanceResult(r.name, r.count, r.min, r.max, r.avg)).toArray(Robot.RobotPerformanceResult[]::new);
    }

    /** The collision model: the tool as a rod, each safe zone as a cuboid; with debugging also the machine system. */
    static synchronized Robot.RobotMechanicData[] GetMechanicData(GroupInfo self, boolean debugging)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        List<Robot.RobotMechanicData> data = new ArrayList<>();
        if (debugging)
        {
            data.add(new Robot.RobotMechanicData(Robot.RobotMechCmd.ROBOT_MECH_SET_MCS, "MCS", 0, 0, 0));
        }
        double[] p = RobotTarget.position(g);
        data.add(new Robot.RobotMechanicData(Robot.RobotMechCmd.ROBOT_MECH_CREATE_ROD, "tool", 0, 0, 0));
        data.add(new Robot.RobotMechanicData(Robot.RobotMechCmd.ROBOT_MECH_POSITION, "tool", p[0], p[1], p[2]));
        data.add(new Robot.RobotMechanicData(Robot.RobotMechCmd.ROBOT_MECH_SIZE, "tool", g.tool[1], g.tool[2], g.tool[3]));
        for (Map.Entry<Long, RobotTarget.Zone> e : g.zones.entrySet())
        {
            String name = "zone" + e.getKey();
            RobotTarget.Zone z = e.getValue();
            data.add(new Robot.RobotMechanicData(Robot.RobotMechCmd.ROBOT_MECH_CREATE_CUBOID, name, 0, 0, 0));
            data.add(new Robot.RobotMechanicData(Robot.RobotMechCmd.ROBOT_MECH_POSITION, name,
                (z.max[0] + z.min[0]) / 2, (z.max[1] + z.min[1]) / 2, (z.max[2] + z.min[2]) / 2));
            data.add(new Robot.RobotMechanicData(Robot.RobotMechCmd.ROBOT_MECH_SIZE, name,
                z.max[0] - z.min[0], z.max[1] - z.min[1], z.max[2] - z.min[2]));
        }
        return data.toArray(new Robot.RobotMechanicData[0]);
    }

    static synchronized RobotPoint GetActualPosition(GroupInfo self, Robot.RobotCoordinateSystem cs)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        return RobotTarget.point(RobotTarget.fromMachine(g, cs, RobotTarget.position(g)), cs);
    }

    static synchronized String GetName(GroupInfo self)
    {
        return RobotTarget.group(self).name;
    }

    static synchronized Robot.RobotTypes GetType(GroupInfo self)
    {
        return RobotTarget.group(self).type;
    }

    static synchronized Robot.RobotTrafoParameter GetTransform(GroupInfo self, Robot.RobotCoordinateSystem cs)
    {
        Robot.RobotTrafoParameter t = RobotTarget.transform(RobotTarget.group(self), cs);
        return new Robot.RobotTrafoParameter(cs, t.posX, t.posY, t.posZ, t.rotA, t.rotB, t.rotC, t.csType);
    }

    static synchronized Robot.RobotBeltConfigValues GetBeltConfiguration(GroupInfo self, Motion.AxisRef axisRef)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        Robot.RobotBeltConfigValues b = g.belts.get((int) axisRef.axisNo);
        if (b == null)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_NOTFOUND, "Axis " + axisRef.axisNo + " is no belt of group " + g.no);
        }
        return new Robot.RobotBeltConfigValues(b.posX, b.posY, b.posZ, b.rotA, b.rotB, b.rotC, b.begin, b.total, b.csType);
    }

    static synchronized Robot.RobotBeltErrorReactionValues GetBeltErrorReaction(GroupInfo self, Motion.AxisRef axisRef)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        Robot.RobotBeltErrorReactionValues r = g.beltReactions.get((int) axisRef.axisNo);
        if (r == null)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_NOTFOUND, "No belt error reaction for axis " + axisRef.axisNo);
        }
        return new Robot.RobotBeltErrorReactionValues(r.errorType, r.time, r.deceleration, r.jerk);
    }

    static synchronized String GetDiagnosisText(GroupInfo self)
    {
        return RobotTarget.group(self).diagnosisText;
    }

    static synchronized Robot.RobotKinematicsValues GetKinematicValues(GroupInfo self)
    {
        return RobotTarget.values(RobotTarget.group(self));
    }

    static synchronized Robot.RobotKinematicsUnits GetKinematicUnits(GroupInfo self)
    {
        RobotTarget.group(self);
        return RobotTarget.units();
    }

    /** MCS, ACS, BCS, FCS and each product system that has a transform. */
    static synchronized Robot.RobotCoordinateSystemInfo[] GetCoordinateSystemInfo(GroupInfo self)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        List<Robot.RobotCoordinateSystemInfo> infos = new ArrayList<>();
        for (Robot.RobotCoordinateSystem cs : Robot.RobotCoordinateSystem.values())
        {
            if (cs.name().startsWith("ROBOT_CS_PCS") && !g.transforms.containsKey(cs))
            {
                continue;
            }
            Robot.RobotCoordinateSystemInfo info = new Robot.RobotCoordinateSystemInfo();
            info.cs = cs.getCode();
            info.name = cs.name().substring("ROBOT_CS_".length());
            info.dimension = cs == Robot.RobotCoordinateSystem.ROBOT_CS_ACS ? g.axes.length : RobotTarget.DIMENSION;
            info.posunits = "mm";
            infos.add(info);
        }
        return infos.toArray(new Robot.RobotCoordinateSystemInfo[0]);
    }

    static synchronized Robot.RobotSafeZoneData[] GetSafeZones(GroupInfo self)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        List<Robot.RobotSafeZoneData> zones = new ArrayList<>();
        g.zones.forEach((id, z) -> {
            Robot.RobotSafeZoneData d = new Robot.RobotSafeZoneData();
            d.zoneNumber = id;
            d.pointPosX = z.max[0];
            d.pointPosY = z.max[1];
            d.pointPosZ = z.max[2];
            d.pointNegX = z.min[0];
            d.pointNegY = z.min[1];
            d.pointNegZ = z.min[2];
            d.zoneType = z.type;
            zones.add(d);
        });
        return zones.toArray(new Robot.RobotSafeZoneData[0]);
    }

    static synchronized double GetMoveId(GroupInfo self)
    {
        return RobotTarget.group(self).moveId;
    }

    /**
     * For each queued command: its progress (0 to 1), total distance, id and state (0 waiting,
     * 1 active, 2 done); the type ALL gives all four.
     */
    static synchronized Robot.RobotCmdInfo[] GetCmdInfo(GroupInfo self, Robot.RobotCmdInfoType infoType)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        long now = RobotTarget.now(g);
        List<Robot.RobotCmdInfo> infos = new ArrayList<>();
        for (int i = 0; i < g.legs.size();)
        {
            long id = g.legs.get(i).id;
            long start = g.legs.get(i).start;
            double total = 0;
            double done = 0;
            for (; i < g.legs.size() && g.legs.get(i).id == id; i++)
            {
                RobotTarget.Leg leg = g.legs.get(i);
                double length = RobotTarget.distance(leg.from, leg.to);
                total += length;
                done += leg.end <= now ? length : leg.start >= now ? 0 : length * (now - leg.start) / (double) (leg.end - leg.start);
            }
            double[] values = { total == 0 ? 1 : done / total, total, id, now < start ? 0 : done < total ? 1 : 2 };
            for (Robot.RobotCmdInfoType type : Robot.RobotCmdInfoType.values())
            {
                if (type != Robot.RobotCmdInfoType.MLPI_ROBOT_CMD_INFO_TYPE_ALL
                    && (infoType == type || infoType == Robot.RobotCmdInfoType.MLPI_ROBOT_CMD_INFO_TYPE_ALL))
                {
                    infos.add(new Robot.RobotCmdInfo(id, type, values[type.getCode() - 1]));
                }
            }
        }
        return infos.toArray(new Robot.RobotCmdInfo[0]);
    }
}
