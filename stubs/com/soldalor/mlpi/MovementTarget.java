/*
 * Stand-in for the controller's motion commands, which cannot be had here: serves the natives of
 * Movement on the axes that MotionTarget holds. Moves run at their velocity on this machine's clock;
 * acceleration and jerk are checked against the axis limits but not profiled. Cam tables and flex
 * profiles of the stand-in are straight lines of the given ratio.
 */
package com.soldalor.mlpi;

import java.lang.reflect.Field;

final class MovementTarget
{
    private MovementTarget()
    {
    }

    /** The axis a Movement acts on, read from its private field as native code would. */
    private static MotionTarget.Axis axis(Movement self)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        try
        {
            Field field = Movement.class.getDeclaredField("_axisRef");
            field.setAccessible(true);
            MotionTarget.Axis a = MotionTarget.axis(h, (Motion.AxisRef) field.get(self));
            MotionTarget.settle(a);
            return a;
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** An axis that takes a motion command: powered and without an error. */
    private static MotionTarget.Axis ready(Movement self)
    {
        MotionTarget.Axis a = axis(self);
        if (a.diagnosis != 0)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_STATE, "Axis " + a.no + " has an error: " + a.diagnosisText);
        }
        if (!a.powered)
        {
            MotionTarget.fail(a, MotionTarget.DIAG_NOT_POWERED, "Axis " + a.no + " is not powered");
            throw Target.refuse(self.getConnectionHandle(), Target.E_STATE, a.diagnosisText);
        }
        return a;
    }

    private static void checkVelocity(Movement self, MotionTarget.Axis a, double velocity)
    {
        if (velocity > a.velocityLimitPos || velocity < a.velocityLimitNeg)
        {
            MotionTarget.fail(a, MotionTarget.DIAG_VELOCITY_LIMIT, "Velocity " + velocity + " beyond the limit of axis " + a.no);
            throw Target.refuse(self.getConnectionHandle(), Target.E_LIMIT, a.diagnosisText);
        }
    }

    private static void checkPosition(Movement self, MotionTarget.Axis a, double position)
    {
        if (position > a.positionLimitPos || position < a.positionLimitNeg)
        {
            MotionTarget.fail(a, MotionTarget.DIAG_POSITION_LIMIT, "Position " + position + " beyond the limit of axis " + a.no);
            throw Target.refuse(self.getConnectionHandle(), Target.E_LIMIT, a.diagnosisText);
        }
    }

    /** Starts a move to a position (without modulo) at the given speed, then on at endVelocity. */
    private static void moveTo(Movement self, MotionTarget.Axis a, double target, double velocity, double acceleration, double endVelocity)
    {
        if (!(velocity > 0) || acceleration < 0 || acceleration > a.accelerationLimit)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_INVALIDARG, "Velocity must be positive and acceleration within the limit");
        }
        checkPosition(self, a, target);
        checkVelocity(self, a, target >= MotionTarget.position(a) ? velocity : -velocity);
        checkVelocity(self, a, endVelocity);
        MotionTarget.restart(a);
        a.target = target;
        a.velocity = target >= a.start ? velocity : -velocity;
        a.endVelocity = endVelocity;
    }

    /** The position without modulo that an absolute position of a modulo axis means, ahead of it. */
    private static double absolute(MotionTarget.Axis a, double position)
    {
        if (a.modulo <= 0)
        {
            return position;
        }
        double ahead = ((position - MotionTarget.reported(a)) % a.modulo + a.modulo) % a.modulo;
        return MotionTarget.position(a) + ahead;
    }

    /**
     * This stub makes no homing run: the axis is set to position 0 at once and marked homed,
     * whereas a real drive moves to find its reference point.
     */
    static void home(Movement self)
    {
        synchronized (MotionTarget.class)
        {
            MotionTarget.Axis a = ready(self);
            a.sync = null;
            a.start = 0;
            a.velocity = 0;
            a.target = null;
            a.homed = true;
        }
    }

    static void setAbsoluteMeasurement(Movement self)
    {
        synchronized (MotionTarget.class)
        {
            axis(self).homed = true;
        }
    }

    static void power(Movement self, boolean enable)
    {
        synchronized (MotionTarget.class)
        {
            MotionTarget.Axis a = axis(self);
            if (!enable)
            {
                stop(self, true, 0, 0);
            }
            a.powered = enable;
        }
    }

    /**
     * Acceleration, deceleration and jerk are ignored in this stub, and the velocity jumps to its
     * new value at once, whereas a real drive ramps to it.
     */
    static void moveVelocity(Movement self, double velocity, double acceleration, double deceleration, double jerk)
    {
        synchronized (MotionTarget.class)
        {
            MotionTarget.Axis a = ready(self);
            checkVelocity(self, a, velocity);
            MotionTarget.restart(a);
            a.target = null;
            a.velocity = velocity;
        }
    }

    static void moveAbsolute(Movement self, double position, double velocity, double acceleration, double deceleration, double jerk)
    {
        synchronized (MotionTarget.class)
        {
            MotionTarget.Axis a = ready(self);
            moveTo(self, a, absolute(a, position), velocity, acceleration, 0);
        }
    }

    static void moveRelative(Movement self, double distance, double velocity, double acceleration, double deceleration, double jerk)
    {
        synchronized (MotionTarget.class)
        {
            MotionTarget.Axis a = ready(self);
            moveTo(self, a, MotionTarget.position(a) + distance, velocity, acceleration, 0);
        }
    }

    /** Adds the distance to the target of the move under way, or to the position at rest. */
    static void moveAdditive(Movement self, double distance, double velocity, double acceleration, double deceleration, double jerk)
    {
        synchronized (MotionTarget.class)
        {
            MotionTarget.Axis a = ready(self);
            double from = a.target != null ? a.target : MotionTarget.position(a);
            moveTo(self, a, from + distance, velocity, acceleration, 0);
        }
    }

    static void moveContinuousAbsolute(Movement self, double position, double velocity, double acceleration, double deceleration, double jerk, double endVelocity)
    {
        synchronized (MotionTarget.class)
        {
            MotionTarget.Axis a = ready(self);
            moveTo(self, a, absolute(a, position), velocity, acceleration, endVelocity);
        }
    }

    static void moveContinuousRelative(Movement self, double distance, double velocity, double acceleration, double deceleration, double jerk, double endVelocity)
    {
        synchronized (MotionTarget.class)
        {
            MotionTarget.Axis a = ready(self);
            moveTo(self, a, MotionTarget.position(a) + distance, velocity, acceleration, endVelocity);
        }
    }

    /**
     * The deceleration, jerk and allClasses arguments are ignored in this stub: the axis halts at
     * once where it stands, whereas a real drive ramps down at the given deceleration.
     */
    static void stop(Movement self, boolean allClasses, double deceleration, double jerk)
    {
        synchronized (MotionTarget.class)
        {
            MotionTarget.Axis a = axis(self);
            a.start = MotionTarget.position(a);
            a.since = java.lang.System.nanoTime();
            a.sync = null;
            a.velocity = 0;
            a.endVelocity = 0;
            a.target = null;
            a.torque = 0;
        }
    }

    /** Couples the axis to its master: slave = slaveOffset + (master - masterStart) * ratio. */
    private static MotionTarget.Sync couple(Movement self, Motion.AxisRef masterAxis, double numerator, double denominator,
        Double masterStart, Double slaveOffset)
    {
        MotionTarget.Axis a = ready(self);
        MotionTarget.Axis master = MotionTarget.axis(self.getConnectionHandle(), masterAxis);
        if (master == a || denominator == 0)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_INVALIDARG, "A slave needs another axis as master and a denominator other than 0");
        }
        for (MotionTarget.Axis m = master; m.sync != null; m = m.sync.master)
        {
            if (m.sync.master == a)
            {
                throw Target.refuse(self.getConnectionHandle(), Target.E_INVALIDARG, "Axis " + master.no + " follows axis " + a.no);
            }
        }
        MotionTarget.Sync sync = new MotionTarget.Sync();
        sync.master = master;
        sync.ratio = numerator / denominator;
        // a master start is a reported position: on a modulo master, in the revolution it turns in now
        sync.masterStart = masterStart != null ? masterStart + MotionTarget.position(master) - MotionTarget.reported(master)
            : MotionTarget.position(master);
        sync.slaveOffset = slaveOffset != null ? slaveOffset : MotionTarget.position(a);
        a.target = null;
        a.velocity = 0;
        a.sync = sync;
        return sync;
    }

    /**
     * The acceleration is ignored in this stub: the slave is coupled at once at the full ratio,
     * whereas a real drive ramps into the coupling.
     */
    static void gearIn(Movement self, Motion.AxisRef masterAxis, int numerator, int denominator, double acceleration)
    {
        synchronized (MotionTarget.class)
        {
            couple(self, masterAxis, numerator, denominator, null, null);
        }
    }

    /** Absolute start modes put the slave at syncPosition; relative ones move it on by syncPosition. */
    static void gearInPos(Movement self, Motion.AxisRef masterAxis, int numerator, int denominator, double syncPosition,
        Motion.StartMode startMode, Motion.SyncDirection syncDirection)
    {
        synchronized (MotionTarget.class)
        {
            boolean relative = startMode == Motion.StartMode.STARTMODE_RELATIVE || startMode == Motion.StartMode.STARTMODE_RELATIVE_RAMPIN;
            double slave = (relative ? MotionTarget.position(axis(self)) : 0) + syncPosition;
            checkPosition(self, axis(self), slave);
            couple(self, masterAxis, numerator, denominator, null, slave);
        }
    }

    static void camIn(Movement self, Motion.AxisRef masterAxis, int master, int slave, double masterStart, double slaveStart,
        Motion.SyncDirection syncDirection, Motion.StartMode startMode, Motion.CamTableId camTable)
    {
        synchronized (MotionTarget.class)
        {
            if (camTable == null)
            {
                throw Target.refuse(self.getConnectionHandle(), Target.E_INVALIDARG, "No cam table");
            }
            checkPosition(self, axis(self), slaveStart);
            couple(self, masterAxis, master, slave, masterStart, slaveStart);
        }
    }

    static void flexProfile(Movement self, Motion.AxisRef masterAxis, int numerator, int denominator, double masterOffset,
        int profileNumber, boolean enableRamp, double rampTime, Motion.ProfileStartPoint profileStartPoint, double slavePosition,
        double masterPosition, Motion.SyncType syncType, double velocity, double acceleration, Motion.ProfileExecutionMode profileMode)
    {
        synchronized (MotionTarget.class)
        {
            if (profileNumber < 1 || profileNumber > 32)
            {
                throw Target.refuse(self.getConnectionHandle(), Target.E_INVALIDARG, "Flex profiles are numbered 1 to 32");
            }
            String start = profileStartPoint.name();
            MotionTarget.Sync sync = couple(self, masterAxis, numerator, denominator,
                start.endsWith("MASTER_CURRENT") ? null : masterPosition, start.startsWith("SLAVE_CURRENT") ? null : slavePosition);
            sync.masterOffset = masterOffset;
        }
    }

    private static MotionTarget.Sync sync(Movement self)
    {
        MotionTarget.Axis a = ready(self);
        if (a.sync == null)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_STATE, "Axis " + a.no + " is not synchronized");
        }
        return a.sync;
    }

    static void phasing(Movement self, double phasingPosition, double velocity, double acceleration, double jerk)
    {
        synchronized (MotionTarget.class)
        {
            sync(self).masterOffset += phasingPosition;
        }
    }

    static void phasingSlave(Movement self, double slavePosition, double velocity, double acceleration, double jerk)
    {
        synchronized (MotionTarget.class)
        {
            sync(self).slaveOffset += slavePosition;
        }
    }

    static void synchronOut(Movement self)
    {
        synchronized (MotionTarget.class)
        {
            sync(self);
            stop(self, false, 0, 0);
        }
    }

    static void torqueControl(Movement self, double torque, double filterTime)
    {
        synchronized (MotionTarget.class)
        {
            MotionTarget.Axis a = ready(self);
            if (torque > a.torqueLimitPos || torque < a.torqueLimitNeg)
            {
                throw Target.refuse(self.getConnectionHandle(), Target.E_LIMIT, "Torque " + torque + " beyond the limit of axis " + a.no);
            }
            if (torque == 0)
            {
                stop(self, false, 0, 0);
            }
            a.torque = torque;
        }
    }

    /** Waits the given number of position controller cycles, of one millisecond each. */
    static void wait(Movement self, int cycles)
    {
        axis(self);
        MlpiConnectionTarget.delay(null, Math.max(0, cycles));
    }

    private static void open(Movement self, String channel)
    {
        synchronized (MotionTarget.class)
        {
            ready(self).channels.add(channel);
        }
    }

    static void openCyclicPositionChannel(Movement self)
    {
        open(self, "position");
    }

    static void openCyclicVelocityChannel(Movement self)
    {
        open(self, "velocity");
    }

    static void openCyclicAnalogChannel(Movement self)
    {
        open(self, "analog");
    }

    static void openCyclicTorqueChannel(Movement self)
    {
        open(self, "torque");
    }

    private static MotionTarget.Axis channel(Movement self, String channel)
    {
        MotionTarget.Axis a = ready(self);
        if (!a.channels.contains(channel))
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_STATE, "The cyclic " + channel + " channel of axis " + a.no + " is not open");
        }
        return a;
    }

    static void writeCyclicPosition(Movement self, double position)
    {
        synchronized (MotionTarget.class)
        {
            MotionTarget.Axis a = channel(self, "position");
            if (Double.isNaN(position))
            {
                stop(self, false, 0, 0);
                return;
            }
            checkPosition(self, a, position);
            a.sync = null;
            a.target = null;
            a.velocity = 0;
            a.start = position;
        }
    }

    static void writeCyclicVelocity(Movement self, double velocity)
    {
        synchronized (MotionTarget.class)
        {
            channel(self, "velocity");
            moveVelocity(self, velocity, 0, 0, 0);
        }
    }

    static void writeCyclicAnalog(Movement self, double analog)
    {
        synchronized (MotionTarget.class)
        {
            channel(self, "analog").analog = analog;
        }
    }

    static void writeCyclicTorque(Movement self, double torque)
    {
        synchronized (MotionTarget.class)
        {
            channel(self, "torque");
            torqueControl(self, torque, 0);
        }
    }
}
