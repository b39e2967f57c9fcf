/*
 * Stand-in for the controller's robot movements, which cannot be had here: serves the natives of
 * GroupMovement on the groups that RobotTarget holds. Commands queue one after the other; a
 * circular move passes its path point on two straight legs, a jump lifts by its distance in z,
 * crosses and lowers. Acceleration, deceleration and jerk are not profiled; set and slope modes
 * do not blend.
 */
package com.soldalor.mlpi;

import java.lang.reflect.Field;

final class GroupMovementTarget
{
    private GroupMovementTarget()
    {
    }

    private static double[] machine(RobotTarget.Group g, RobotPoint p)
    {
        return RobotTarget.toMachine(g, p.type, p.point);
    }

    /** A point relative to where the queued commands end: its values are a shift in its own system. */
    private static double[] relative(RobotTarget.Group g, RobotPoint p)
    {
        double[] origin = RobotTarget.toMachine(g, p.type, new double[16]);
        double[] shift = machine(g, p);
        double[] to = RobotTarget.commanded(g);
        for (int i = 0; i < RobotTarget.DIMENSION; i++)
        {
            to[i] += shift[i] - origin[i];
        }
        return to;
    }

    /** Remembers the last command in the component's handle field, as native code would. */
    private static void handle(GroupMovement self, long id)
    {
        try
        {
            Field field = GroupMovement.class.getDeclaredField("_motionHandle");
            field.setAccessible(true);
            field.setLong(self, id);
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static void move(GroupMovement self, double velocity, double[]... through)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        handle(self, RobotTarget.enqueue(self.getConnectionHandle(), g, velocity, through));
    }

    static synchronized void MoveLinearAbsolute(GroupMovement self, RobotPoint posTarget, double pathVel, double posAcc, double posDec,
        double posJerk, double posAbs, Robot.RobotSetMode setMode, Robot.RobotSlopeType slopeType)
    {
        move(self, pathVel, machine(RobotTarget.group(self), posTarget));
    }

    static synchronized void MoveLinearRelative(GroupMovement self, RobotPoint posTarget, double pathVel, double posAcc, double posDec,
        double posJerk, double posRel, Robot.RobotSetMode setMode, Robot.RobotSlopeType slopeType)
    {
        move(self, pathVel, relative(RobotTarget.group(self), posTarget));
    }

    static synchronized void MoveDirectAbsolute(GroupMovement self, RobotPoint posTarget, double pathVel, double posAcc, double posDec,
        double posJerk, double posAbs, Robot.RobotSetMode setMode, Robot.RobotSlopeType slopeType)
    {
        MoveLinearAbsolute(self, posTarget, pathVel, posAcc, posDec, posJerk, posAbs, setMode, slopeType);
    }

    static synchronized void MoveDirectRelative(GroupMovement self, RobotPoint posTarget, double pathVel, double posAcc, double posDec,
        double posJerk, double posRel, Robot.RobotSetMode setMode, Robot.RobotSlopeType slopeType)
    {
        MoveLinearRelative(self, posTarget, pathVel, posAcc, posDec, posJerk, posRel, setMode, slopeType);
    }

    static synchronized void MoveCircularAbsolute(GroupMovement self, RobotPoint posPath, RobotPoint posTarget, double pathVel,
        double posAcc, double posDec, double posJerk, double posAbs, Robot.RobotSetMode setMode, Robot.RobotSlopeType slopeType)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        move(self, pathVel, machine(g, posPath), machine(g, posTarget));
    }

    static synchronized void MoveCircularRelative(GroupMovement self, RobotPoint posPath, RobotPoint posTarget, double pathVel,
        double posAcc, double posDec, double posJerk, double posRel, Robot.RobotSetMode setMode, Robot.RobotSlopeType slopeType)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        move(self, pathVel, relative(g, posPath), relative(g, posTarget));
    }

    static synchronized void MoveJumpAbsolute(GroupMovement self, RobotPoint posTarget, double pathVel, double posAcc, double posDec,
        double posJerk, double posAbs, Robot.RobotSetMode setMode, Robot.RobotSlopeType slopeType, double jumpDistance, double jumpVel,
        double jumpAcc)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        double[] target = machine(g, posTarget);
        double[] up = RobotTarget.commanded(g);
        up[2] += jumpDistance;
        double[] over = target.clone();
        over[2] += jumpDistance;
        move(self, pathVel, up, over, target);
    }

    /** Follows the belt axis along x from now on: x moves by the axis's travel plus the offsets. */
    static synchronized void SyncOnWithLimits(GroupMovement self, Motion.AxisRef axisRefMaster, double slaveOffset, double masterOffset)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        int axis;
        synchronized (MotionTarget.class)
        {
            axis = MotionTarget.axis(self.getConnectionHandle(), axisRefMaster).no;
        }
        RobotTarget.halt(g);
        g.syncAxis = axis;
        g.syncStart = RobotTarget.belt(g);
        g.syncSlaveOffset = slaveOffset;
        g.syncMasterOffset = masterOffset;
    }

    static synchronized void SyncOffWithLimits(GroupMovement self, Motion.AxisRef axisRefMaster, double revPath, double cycCnt,
        double servEnable, Robot.RobotSetMode selAxis)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        if (g.syncAxis == null || axisRefMaster == null || g.syncAxis != axisRefMaster.axisNo)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_STATE, "Group " + g.no + " does not follow that axis");
        }
        RobotTarget.unfollow(g);
    }

    static synchronized void OpenCyclicChannel(GroupMovement self, double pathAcc, double pathVel, double maxPosRange,
        Robot.RobotSetMode setMode)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        if (!(maxPosRange > 0))
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_INVALIDARG, "maxPosRange must be positive");
        }
        g.cyclicRange = maxPosRange;
    }

    /** Sets the position (absolute or relative), or a velocity along each axis of the machine system. */
    static synchronized void WriteCyclicChannel(GroupMovement self, RobotPoint ctrlPoint, Robot.RobotCyclicMode cyclicMode)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        long h = self.getConnectionHandle();
        if (g.cyclicRange < 0)
        {
            throw Target.refuse(h, Target.E_STATE, "The cyclic channel of group " + g.no + " is not open");
        }
        if (cyclicMode == Robot.RobotCyclicMode.ROBOT_CYCLIC_MODE_VEL)
        {
            double[] direction = relative(g, ctrlPoint);
            double[] from = RobotTarget.commanded(g);
            double speed = RobotTarget.distance(from, direction);
            for (int i = 0; i < RobotTarget.DIMENSION; i++)
            {
                direction[i] = from[i] + (direction[i] - from[i]) * 3600;
            }
            RobotTarget.halt(g);
            move(self, speed, direction);
            return;
        }
        double[] to = cyclicMode == Robot.RobotCyclicMode.ROBOT_CYCLIC_MODE_POS_REL ? relative(g, ctrlPoint) : machine(g, ctrlPoint);
        if (RobotTarget.distance(RobotTarget.position(g), to) > g.cyclicRange)
        {
            throw Target.refuse(h, Target.E_LIMIT, "A cyclic step of group " + g.no + " may not exceed " + g.cyclicRange);
        }
        RobotTarget.checkZones(h, g, to);
        RobotTarget.halt(g);
        g.base = to;
    }

    private static RobotTarget.Leg last(GroupMovement self, RobotTarget.Group g, long handle)
    {
        long id = handle == 0 ? g.lastId : handle;
        RobotTarget.Leg found = null;
        for (RobotTarget.Leg leg : g.legs)
        {
            found = leg.id == id ? leg : found;
        }
        if (found == null && (id <= 0 || id >= g.nextId))
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_NOTFOUND, "No robot command " + id);
        }
        return found;
    }

    private static void sleepUntil(long nanos)
    {
        long wait = nanos - java.lang.System.nanoTime();
        if (wait > 0)
        {
            MlpiConnectionTarget.delay(null, (int) Math.min(Integer.MAX_VALUE, wait / 1000000 + 1));
        }
    }

    /** Waits until the command has ended (0 is the last command), however long it is interrupted. */
    static void WaitForDone(GroupMovement self, long handle)
    {
        for (;;)
        {
            RobotTarget.Leg leg;
            long until;
            synchronized (GroupMovementTarget.class)
            {
                RobotTarget.Group g = RobotTarget.group(self);
                RobotTarget.settle(g);
                leg = last(self, g, handle);
                until = g.interruptedAt >= 0 ? java.lang.System.nanoTime() + 1000000 : leg == null ? 0 : leg.end;
            }
            if (leg == null)
            {
                return;
            }
            sleepUntil(until);
        }
    }

    static void WaitForActive(GroupMovement self, long handle)
    {
        RobotTarget.Group g;
        RobotTarget.Leg first = null;
        synchronized (GroupMovementTarget.class)
        {
            g = RobotTarget.group(self);
            last(self, g, handle);
            long id = handle == 0 ? g.lastId : handle;
            for (RobotTarget.Leg leg : g.legs)
            {
                first = first == null && leg.id == id ? leg : first;
            }
        }
        if (first != null)
        {
            sleepUntil(first.start);
        }
    }

    /** Every command is in the buffer as soon as it is given. */
    static synchronized void WaitForInBuffer(GroupMovement self, long handle)
    {
        last(self, RobotTarget.group(self), handle);
    }

    static synchronized void Stop(GroupMovement self, double deceleration, double jerk, boolean activeAbsolute)
    {
        RobotTarget.halt(RobotTarget.group(self));
    }

    static synchronized void Interrupt(GroupMovement self, double deceleration, double jerk)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        if (g.interruptedAt < 0)
        {
            g.interruptedAt = java.lang.System.nanoTime();
        }
    }

    static synchronized void Continue(GroupMovement self)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        if (g.interruptedAt < 0)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_STATE, "Group " + g.no + " is not interrupted");
        }
        long pause = java.lang.System.nanoTime() - g.interruptedAt;
        for (RobotTarget.Leg leg : g.legs)
        {
            leg.start += pause;
            leg.end += pause;
        }
        g.interruptedAt = -1;
    }

    static synchronized void JogStep(GroupMovement self, RobotPoint distance, double velLimit, double accLimit, double decLimit,
        double jerkLimit)
    {
        move(self, velLimit, relative(RobotTarget.group(self), distance));
    }

    /** Jogs along the direction of the distance at velLimit until stopped. */
    static synchronized void JogCont(GroupMovement self, RobotPoint distance, double velLimit, double accLimit, double decLimit,
        double jerkLimit)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        double[] from = RobotTarget.commanded(g);
        double[] to = relative(g, distance);
        double length = RobotTarget.distance(from, to);
        if (length == 0)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_INVALIDARG, "A jog needs a direction");
        }
        for (int i = 0; i < RobotTarget.DIMENSION; i++)
        {
            to[i] = from[i] + (to[i] - from[i]) / length * velLimit * 3600;
        }
        move(self, velLimit, to);
    }

    /** Ends one command where the group is; the commands after it start from there. */
    static synchronized void StopCmd(GroupMovement self, Robot.RobotMotionHandle handle)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        if (last(self, g, handle.cmdID) == null)
        {
            return;
        }
        long id = handle.cmdID == 0 ? g.lastId : handle.cmdID;
        long now = RobotTarget.now(g);
        java.util.List<RobotTarget.Leg> later = new java.util.ArrayList<>();
        boolean started = false;
        for (RobotTarget.Leg l : g.legs)
        {
            started |= l.id == id && l.start < now;
            if (l.id > id)
            {
                later.add(l);
            }
        }
        if (started)
        {
            RobotTarget.halt(g);
        }
        g.legs.removeIf(l -> l.id >= id);
        double[] from = RobotTarget.commanded(g);
        long start = Math.max(now, g.legs.isEmpty() ? 0 : g.legs.get(g.legs.size() - 1).end);
        for (RobotTarget.Leg l : later)
        {
            l.from = from;
            l.start = start;
            l.end = start + (long) (RobotTarget.distance(from, l.to) / l.velocity * 1e9);
            g.legs.add(l);
            from = l.to;
            start = l.end;
        }
    }

    static synchronized Robot.RobotMotionHandle GetMotionHandle(GroupMovement self)
    {
        return new Robot.RobotMotionHandle(RobotTarget.group(self).lastId);
    }
}
