/*
 * Stand-in for the controller's robot (axis group) system, which cannot be had here: serves the
 * natives of Robot and holds the groups that GroupConfigTarget, GroupInfoTarget,
 * GroupMovementTarget and GroupTeachInTarget act on. A group is a Cartesian robot whose tool centre
 * point moves in straight legs at its path velocity on this machine's clock, one queued command
 * after the other. Coordinate systems are translated and rotated (A about x, B about y, C about z,
 * in degrees) against the machine coordinate system; a cylindric one reads (radius, angle, z).
 */
package com.soldalor.mlpi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class RobotTarget
{
    static final int DIMENSION = 3;
    static final int STATE_NOTREADY = 1;
    static final int STATE_READY = 2;
    static final int STATE_RUNNING = 5;
    static final int STATE_INTERRUPTED = 12;
    static final int DIAG_SAFE_ZONE = 0xF0370001;

    /** One straight leg of a command: from, to, and its time on the machine's clock. */
    static final class Leg
    {
        long id;
        double[] from;
        double[] to;
        double velocity;
        long start;
        long end;
    }

    static final class Zone
    {
        Robot.RobotSafeZoneType type;
        double[] max;
        double[] min;
    }

    static final class Group
    {
        int no;
        String name;
        Robot.RobotTypes type = Robot.RobotTypes.ROBOT_TYPE_RCF;
        short[] configuredAxes = { 1, 2 };
        short[] axes = { 1, 2 };
        double[] base = new double[DIMENSION];
        final List<Leg> legs = new ArrayList<>();
        long interruptedAt = -1;
        long nextId = 1;
        long lastId;
        final Map<Robot.RobotCoordinateSystem, Robot.RobotTrafoParameter> transforms = new EnumMap<>(Robot.RobotCoordinateSystem.class);
        final Map<Integer, Robot.RobotBeltConfigValues> belts = new LinkedHashMap<>();
        final Map<Integer, Robot.RobotBeltErrorReactionValues> beltReactions = new LinkedHashMap<>();
        final Map<Long, Zone> zones = new LinkedHashMap<>();
        double moveId;
        double[] tool = new double[6];
        int diagnosis;
        String diagnosisText = "";
        Integer syncAxis;
        double syncStart;
        double syncSlaveOffset;
        double syncMasterOffset;
        double cyclicRange = -1;
        boolean performance;
        final Map<String, Robot.RobotPerformanceResult> results = new LinkedHashMap<>();
        final Map<String, double[]> points = new LinkedHashMap<>();
        final Map<String, Robot.RobotCoordinateSystem> pointSystems = new LinkedHashMap<>();
        String pointRead;
    }

    static final Map<Integer, Group> groups = new LinkedHashMap<>();

    static
    {
        reset();
    }

    private RobotTarget()
    {
    }

    static synchronized void reset()
    {
        groups.clear();
        Group g = new Group();
        g.no = 1;
        g.name = "Robot1";
        groups.put(1, g);
    }

    /** The group a group component acts on, read from its private field as native code would. */
    static Group group(MlpiComponent self)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        Robot.GroupRef ref;
        try
        {
            Field field = self.getClass().getDeclaredField("_groupRef");
            field.setAccessible(true);
            ref = (Robot.GroupRef) field.get(self);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
        return group(h, ref);
    }

    static Group group(long handle, Robot.GroupRef ref)
    {
        Group g = ref == null || ref.controlNo != 0 ? null : groups.get((int) ref.groupNo);
        if (g == null)
        {
            throw Target.refuse(handle, Target.E_NOTFOUND, "No robot group " + (ref == null ? null : ref.groupNo));
        }
        return g;
    }

    // ---- timing of the group's own work, when enabled ----

    static void measure(Group g, String operation, long startNanos)
    {
        if (!g.performance)
        {
            return;
        }
        double micros = (java.lang.System.nanoTime() - startNanos) / 1000.0;
        Robot.RobotPerformanceResult r = g.results.computeIfAbsent(operation, n -> new Robot.RobotPerformanceResult(n, 0, micros, micros, 0));
        r.avg = (r.avg * r.count + micros) / (r.count + 1);
        r.count++;
        r.min = Math.min(r.min, micros);
        r.max = Math.max(r.max, micros);
    }

    // ---- positions ----

    static long now(Group g)
    {
        return g.interruptedAt >= 0 ? g.interruptedAt : java.lang.System.nanoTime();
    }

    /** The tool centre point in the machine coordinate system, now. */
    static double[] position(Group g)
    {
        long started = java.lang.System.nanoTime();
        long now = now(g);
        double[] p = g.base.clone();
        for (Leg leg : g.legs)
        {
            if (leg.start > now)
            {
                break;
            }
            double f = leg.end <= now || leg.end == leg.start ? 1 : (now - leg.start) / (double) (leg.end - leg.start);
            for (int i = 0; i < DIMENSION; i++)
            {
                p[i] = leg.from[i] + (leg.to[i] - leg.from[i]) * f;
            }
        }
        if (g.syncAxis != null)
        {
            p[0] += g.syncSlaveOffset + belt(g) + g.syncMasterOffset - g.syncStart;
        }
        measure(g, "interpolation", started);
        return p;
    }

    static double belt(Group g)
    {
        MotionTarget.Axis a = MotionTarget.axes.get(g.syncAxis);
        synchronized (MotionTarget.class)
        {
            return MotionTarget.position(a);
        }
    }

    /** Where the queued commands end, in the machine coordinate system (moving with a followed belt). */
    static double[] commanded(Group g)
    {
        return (g.legs.isEmpty() ? g.base : g.legs.get(g.legs.size() - 1).to).clone();
    }

    static double velocity(Group g)
    {
        long now = now(g);
        if (g.interruptedAt >= 0)
        {
            return 0;
        }
        for (Leg leg : g.legs)
        {
            if (leg.start <= now && now < leg.end)
            {
                return leg.velocity;
            }
        }
        return 0;
    }

    /** Drops finished legs, folding them into the base position. */
    static void settle(Group g)
    {
        long now = now(g);
        while (!g.legs.isEmpty() && g.legs.get(0).end <= now)
        {
            g.base = g.legs.remove(0).to.clone();
        }
    }

    // ---- coordinate systems ----

    private static double[][] rotation(Robot.RobotTrafoParameter t)
    {
        double a = Math.toRadians(t.rotA);
        double b = Math.toRadians(t.rotB);
        double c = Math.toRadians(t.rotC);
        double ca = Math.cos(a), sa = Math.sin(a), cb = Math.cos(b), sb = Math.sin(b), cc = Math.cos(c), sc = Math.sin(c);
        return new double[][] {
            { cc * cb, cc * sb * sa - sc * ca, cc * sb * ca + sc * sa },
            { sc * cb, sc * sb * sa + cc * ca, sc * sb * ca - cc * sa },
            { -sb, cb * sa, cb * ca } };
    }

    static Robot.RobotTrafoParameter transform(Group g, Robot.RobotCoordinateSystem cs)
    {
        Robot.RobotTrafoParameter t = g.transforms.get(cs);
        return t != null ? t : new Robot.RobotTrafoParameter(cs, 0, 0, 0, 0, 0, 0, Robot.RobotCSType.ROBOT_CARTESIAN);
    }

    /** A point of coordinate system cs in the machine coordinate system; the values past the third stay. */
    static double[] toMachine(Group g, Robot.RobotCoordinateSystem cs, double[] p)
    {
        Robot.RobotTrafoParameter t = transform(g, cs);
        double[] local = p.clone();
        if (t.csType == Robot.RobotCSType.ROBOT_CYLINDRIC)
        {
            local[0] = p[0] * Math.cos(Math.toRadians(p[1]));
            local[1] = p[0] * Math.sin(Math.toRadians(p[1]));
        }
        double[][] r = rotation(t);
        double[] offset = { t.posX, t.posY, t.posZ };
        double[] out = p.clone();
        for (int i = 0; i < DIMENSION; i++)
        {
            out[i] = offset[i] + r[i][0] * local[0] + r[i][1] * local[1] + r[i][2] * local[2];
        }
        return out;
    }

    static double[] fromMachine(Group g, Robot.RobotCoordinateSystem cs, double[] p)
    {
        Robot.RobotTrafoParameter t = transform(g, cs);
        double[][] r = rotation(t);
        double[] d = { p[0] - t.posX, p[1] - t.posY, p[2] - t.posZ };
        double[] out = p.clone();
        for (int i = 0; i < DIMENSION; i++)
        {
            out[i] = r[0][i] * d[0] + r[1][i] * d[1] + r[2][i] * d[2];
        }
        if (t.csType == Robot.RobotCSType.ROBOT_CYLINDRIC)
        {
            double x = out[0];
            out[0] = Math.hypot(x, out[1]);
            out[1] = Math.toDegrees(Math.atan2(out[1], x));
        }
        return out;
    }

    static RobotPoint point(double[] values, Robot.RobotCoordinateSystem cs)
    {
        return new RobotPoint(values, cs);
    }

    // ---- commands ----

    /** Refuses a machine position that a safe zone forbids, and shows why until Reset. */
    static void checkZones(long handle, Group g, double[] p)
    {
        for (Map.Entry<Long, Zone> e : g.zones.entrySet())
        {
            Zone z = e.getValue();
            boolean inside = true;
            for (int i = 0; i < DIMENSION; i++)
            {
                inside &= p[i] >= z.min[i] && p[i] <= z.max[i];
            }
            if (z.type == Robot.RobotSafeZoneType.ROBOT_SAFE_ZONE_TYPE_OUTSIDE_OK && inside
                || z.type == Robot.RobotSafeZoneType.ROBOT_SAFE_ZONE_TYPE_INSIDE_OK && !inside)
            {
                g.diagnosis = DIAG_SAFE_ZONE;
                g.diagnosisText = String.format("Target (%.3f, %.3f, %.3f) violates safe zone %d", p[0], p[1], p[2], e.getKey());
                throw Target.refuse(handle, Target.E_LIMIT, g.diagnosisText);
            }
        }
    }

    /** Queues straight legs through the given machine positions at the path velocity; returns the command id. */
    static long enqueue(long handle, Group g, double velocity, double[]... through)
    {
        long started = java.lang.System.nanoTime();
        if (g.axes.length == 0)
        {
            throw Target.refuse(handle, Target.E_STATE, "Group " + g.no + " has no axes");
        }
        if (!(velocity > 0))
        {
            throw Target.refuse(handle, Target.E_INVALIDARG, "The path velocity must be positive");
        }
        for (double[] p : through)
        {
            checkZones(handle, g, p);
        }
        settle(g);
        long id = g.nextId++;
        double[] from = commanded(g);
        long start = Math.max(now(g), g.legs.isEmpty() ? 0 : g.legs.get(g.legs.size() - 1).end);
        for (double[] to : through)
        {
            Leg leg = new Leg();
            leg.id = id;
            leg.from = from;
            leg.to = to.clone();
            leg.velocity = velocity;
            leg.start = start;
            leg.end = start + (long) (distance(from, to) / velocity * 1e9);
            g.legs.add(leg);
            from = leg.to;
            start = leg.end;
        }
        g.lastId = id;
        measure(g, "command", started);
        return id;
    }

    static double distance(double[] a, double[] b)
    {
        double sum = 0;
        for (int i = 0; i < DIMENSION; i++)
        {
            sum += (b[i] - a[i]) * (b[i] - a[i]);
        }
        return Math.sqrt(sum);
    }

    /** Ends every command where the group is now. */
    static void halt(Group g)
    {
        g.base = position(g);
        if (g.syncAxis != null)
        {
            g.base[0] -= g.syncSlaveOffset + belt(g) + g.syncMasterOffset - g.syncStart;
        }
        g.legs.clear();
        g.interruptedAt = -1;
    }

    /** Stops following the belt where the tool is now. */
    static void unfollow(Group g)
    {
        double[] here = position(g);
        halt(g);
        g.base = here;
        g.syncAxis = null;
    }

    static int state(Group g)
    {
        settle(g);
        if (g.axes.length == 0)
        {
            return STATE_NOTREADY;
        }
        if (g.interruptedAt >= 0)
        {
            return STATE_INTERRUPTED;
        }
        return g.legs.isEmpty() ? STATE_READY : STATE_RUNNING;
    }

    static Robot.RobotKinematicsValues values(Group g)
    {
        Robot.RobotKinematicsValues v = new Robot.RobotKinematicsValues();
        v.state = state(g);
        v.actualPosition = point(position(g), Robot.RobotCoordinateSystem.ROBOT_CS_MCS);
        v.actualVelocity = velocity(g);
        v.stateExtended = 0x2000 | (v.actualVelocity != 0 ? 1 : 0);
        v.diagnosisNumber = g.diagnosis;
        return v;
    }

    static Robot.RobotKinematicsUnits units()
    {
        Robot.RobotKinematicsUnits u = new Robot.RobotKinematicsUnits();
        u.position = "mm";
        u.velocity = "mm/s";
        u.acceleration = "mm/s^2";
        return u;
    }

    // ---- the natives of Robot ----

    static synchronized Robot.RobotInformation[] GetConfiguredGroups(Robot self)
    {
        Target.session(self.getConnectionHandle());
        return groups.values().stream().map(g -> new Robot.RobotInformation(new Robot.GroupRef(g.no), g.type, g.name))
            .toArray(Robot.RobotInformation[]::new);
    }

    static synchronized Robot.RobotKinematicsValues[] GetKinematicsValues(Robot self, Robot.GroupRef[] group)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        Robot.RobotKinematicsValues[] values = new Robot.RobotKinematicsValues[group.length];
        for (int i = 0; i < values.length; i++)
        {
            values[i] = values(group(h, group[i]));
        }
        return values;
    }

    static synchronized Robot.RobotKinematicsUnits[] GetKinematicsUnits(Robot self, Robot.GroupRef[] group)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        Robot.RobotKinematicsUnits[] units = new Robot.RobotKinematicsUnits[group.length];
        for (int i = 0; i < units.length; i++)
        {
            group(h, group[i]);
            units[i] = units();
        }
        return units;
    }

    static synchronized Robot.RobotStatusSummary[] GetStatusSummary(Robot self, Robot.RobotStatusSummaryIn[] coordSys)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        Robot.RobotStatusSummary[] all = new Robot.RobotStatusSummary[coordSys.length];
        for (int i = 0; i < all.length; i++)
        {
            Group g = group(h, coordSys[i].group);
            Robot.RobotCoordinateSystem cs = Robot.RobotCoordinateSystem.valueOf(coordSys[i].coordSys);
            if (cs == null)
            {
                throw Target.refuse(h, Target.E_INVALIDARG, "No coordinate system " + coordSys[i].coordSys);
            }
            Robot.RobotKinematicsValues v = values(g);
            Robot.RobotStatusSummary s = all[i] = new Robot.RobotStatusSummary();
            s.group = new Robot.GroupRef(g.no);
            s.coordSys = coordSys[i].coordSys;
            s.state = v.state;
            s.stateExtended = v.stateExtended;
            s.diagnosisNumber = v.diagnosisNumber;
            s.dimension = cs == Robot.RobotCoordinateSystem.ROBOT_CS_ACS ? g.axes.length : DIMENSION;
            s.actualPosition = point(fromMachine(g, cs, position(g)), cs);
            s.actualPosUnit = transform(g, cs).csType == Robot.RobotCSType.ROBOT_CYLINDRIC ? "mm, deg, mm" : "mm";
            s.actualVelocity = v.actualVelocity;
            s.pathUnit = "mm";
            s.timeBase = "s";
        }
        return all;
    }
}
