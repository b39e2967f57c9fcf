/*
 * Stand-in for the controller's motion system and its drives, which cannot be had here: serves the
 * natives of Motion and holds the axes that AxisTarget and MovementTarget act on. An axis moves at
 * constant velocity on this machine's clock; its position is worked out when it is read. A geared,
 * cammed or profiled slave follows its master by its ratio.
 */
package com.soldalor.mlpi;

import java.util.LinkedHashMap;
import java.util.Map;

final class MotionTarget
{
    /** Axis state flags of the stand-in, in AxisValues.state and AxisStatus.state. */
    static final int POWERED = 1;
    static final int HOMED = 2;
    static final int MOVING = 4;
    static final int SYNCHRONIZED = 8;
    static final int ERROR = 16;

    /** Diagnosis numbers of the axes. */
    static final int DIAG_NOT_POWERED = 0xF0360101;
    static final int DIAG_POSITION_LIMIT = 0xF0360102;
    static final int DIAG_VELOCITY_LIMIT = 0xF0360103;

    /** A slave's coupling: position = slaveOffset + (master + masterOffset - masterStart) * ratio. */
    static final class Sync
    {
        Axis master;
        double ratio;
        double masterStart;
        double masterOffset;
        double slaveOffset;
    }

    static final class Axis
    {
        int no;
        String name;
        Motion.AxisType type;
        int deviceAddress;
        String unit;
        boolean powered;
        boolean homed;
        double start;
        long since = java.lang.System.nanoTime();
        double velocity;
        Double target;
        double endVelocity;
        double torque;
        double analog;
        Sync sync;
        int diagnosis;
        String diagnosisText = "";
        double modulo;
        double positionLimitPos;
        double positionLimitNeg;
        double velocityLimitPos;
        double velocityLimitNeg;
        double accelerationLimit;
        double jerkLimit;
        double torqueLimitPos;
        double torqueLimitNeg;
        double feedTravel;
        final java.util.Set<String> channels = new java.util.HashSet<>();
    }

    static final Map<Integer, Axis> axes = new LinkedHashMap<>();

    static
    {
        reset();
    }

    private MotionTarget()
    {
    }

    static synchronized void reset()
    {
        axes.clear();
        add(1, "X_Axis", Motion.AxisType.AXISTYPE_REAL, 1, "mm");
        add(2, "Y_Axis", Motion.AxisType.AXISTYPE_REAL, 2, "mm");
        add(3, "Master", Motion.AxisType.AXISTYPE_VIRTUAL, 0, "deg");
    }

    private static void add(int no, String name, Motion.AxisType type, int deviceAddress, String unit)
    {
        Axis a = new Axis();
        a.no = no;
        a.name = name;
        a.type = type;
        a.deviceAddress = deviceAddress;
        a.unit = unit;
        defaults(a);
        axes.put(no, a);
    }

    /** The parameters an axis has from the factory; the master axis is modulo 360. */
    static void defaults(Axis a)
    {
        a.modulo = a.type == Motion.AxisType.AXISTYPE_VIRTUAL ? 360 : 0;
        a.positionLimitPos = a.type == Motion.AxisType.AXISTYPE_VIRTUAL ? 1e9 : 1000;
        a.positionLimitNeg = -a.positionLimitPos;
        a.velocityLimitPos = 10000;
        a.velocityLimitNeg = -10000;
        a.accelerationLimit = 100000;
        a.jerkLimit = 1000000;
        a.torqueLimitPos = 50;
        a.torqueLimitNeg = -50;
        a.feedTravel = 10;
    }

    static Axis axis(long handle, Motion.AxisRef ref)
    {
        Axis a = ref == null ? null : axes.get((int) ref.axisNo);
        if (a == null || ref.controlNo != 0)
        {
            throw Target.refuse(handle, Target.E_NOTFOUND, "No axis " + (ref == null ? null : ref.controlNo + "/" + ref.axisNo));
        }
        return a;
    }

    // ---- kinematics, worked out when read ----

    /** The position without modulo; a move stops at its target, a limit stops the axis with an error. */
    static double position(Axis a)
    {
        if (a.sync != null)
        {
            return a.sync.slaveOffset + (position(a.sync.master) + a.sync.masterOffset - a.sync.masterStart) * a.sync.ratio;
        }
        double seconds = (java.lang.System.nanoTime() - a.since) / 1e9;
        if (reached(a, seconds))
        {
            return a.target + a.endVelocity * (seconds - (a.target - a.start) / a.velocity);
        }
        return a.start + a.velocity * seconds;
    }

    /** Whether a move with a target has got there; a continuous move goes on at its end velocity. */
    static boolean reached(Axis a, double seconds)
    {
        return a.target != null && (a.velocity == 0 || seconds >= (a.target - a.start) / a.velocity);
    }

    static double velocity(Axis a)
    {
        if (a.sync != null)
        {
            return velocity(a.sync.master) * a.sync.ratio;
        }
        return reached(a, (java.lang.System.nanoTime() - a.since) / 1e9) ? a.endVelocity : a.velocity;
    }

    /** Brings the state up to now: a reached target ends the move, a crossed limit stops with an error. */
    static void settle(Axis a)
    {
        double p = position(a);
        if (p > a.positionLimitPos || p < a.positionLimitNeg)
        {
            p = Math.max(a.positionLimitNeg, Math.min(a.positionLimitPos, p));
            fail(a, DIAG_POSITION_LIMIT, "Position limit of axis " + a.no + " reached");
            a.sync = null;
            a.velocity = 0;
            a.target = null;
        }
        else if (a.sync == null && reached(a, (java.lang.System.nanoTime() - a.since) / 1e9))
        {
            a.velocity = a.endVelocity;
            a.endVelocity = 0;
            a.target = null;
        }
        if (a.sync == null)
        {
            a.start = p;
            a.since = java.lang.System.nanoTime();
        }
    }

    /** The bipolar velocity limit is the smaller of the two magnitudes. */
    static double velocityLimitBip(Axis a)
    {
        return Math.min(a.velocityLimitPos, -a.velocityLimitNeg);
    }

    static void setVelocityLimitBip(Axis a, double velocity)
    {
        a.velocityLimitPos = Math.abs(velocity);
        a.velocityLimitNeg = -Math.abs(velocity);
    }

    /** Ends a coupling and a move where the axis stands now, so that the next command starts there. */
    static void restart(Axis a)
    {
        a.start = position(a);
        a.since = java.lang.System.nanoTime();
        a.sync = null;
    }

    static void fail(Axis a, int number, String text)
    {
        a.diagnosis = number;
        a.diagnosisText = text;
        SystemTarget.log(com.soldalor.mlpi.System.DiagnosisCategory.DIAGNOSIS_ERROR_NONFATAL, number, text,
            com.soldalor.mlpi.System.DiagnosisDespatcher.DESPATCHER_AXIS, a.no);
    }

    static double reported(Axis a)
    {
        double p = position(a);
        return a.modulo > 0 ? ((p % a.modulo) + a.modulo) % a.modulo : p;
    }

    static int state(Axis a)
    {
        settle(a);
        return (a.powered ? POWERED : 0) | (a.homed ? HOMED : 0) | (velocity(a) != 0 ? MOVING : 0)
            | (a.sync != null ? SYNCHRONIZED : 0) | (a.diagnosis != 0 ? ERROR : 0);
    }

    /** 0 standstill, 1 discrete motion, 2 continuous motion, 3 synchronized motion, 4 error stop. */
    static int stateExtended(Axis a)
    {
        int state = state(a);
        if ((state & ERROR) != 0)
        {
            return 4;
        }
        if ((state & SYNCHRONIZED) != 0)
        {
            return 3;
        }
        return (state & MOVING) == 0 ? 0 : a.target != null ? 1 : 2;
    }

    // ---- the natives of Motion ----

    static synchronized Motion.AxisInformation[] getConfiguredAxes(Motion self)
    {
        Target.session(self.getConnectionHandle());
        return axes.values().stream().map(a -> {
            Motion.AxisInformation info = new Motion.AxisInformation();
            info.axis = new Motion.AxisRef(a.no);
            info.axisType = a.type;
            info.name = a.name;
            info.deviceAddress = a.deviceAddress;
            return info;
        }).toArray(Motion.AxisInformation[]::new);
    }

    static synchronized Motion.AxisValues[] getAxisValues(Motion self, Motion.AxisRef[] pInAxis)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        Motion.AxisValues[] values = new Motion.AxisValues[pInAxis.length];
        for (int i = 0; i < values.length; i++)
        {
            Axis a = axis(h, pInAxis[i]);
            Motion.AxisValues v = values[i] = new Motion.AxisValues();
            v.state = state(a);
            v.stateExtended = stateExtended(a);
            v.actualPosition = reported(a);
            v.actualVelocity = velocity(a);
            v.actualTorque = a.torque;
            v.diagnosisNumber = a.diagnosis;
            v.condition = a.powered && a.diagnosis == 0 ? 1 : 0;
        }
        return values;
    }

    static synchronized Motion.AxisUnits[] getAxisUnits(Motion self, Motion.AxisRef[] pInAxis)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        Motion.AxisUnits[] units = new Motion.AxisUnits[pInAxis.length];
        for (int i = 0; i < units.length; i++)
        {
            Axis a = axis(h, pInAxis[i]);
            Motion.AxisUnits u = units[i] = new Motion.AxisUnits();
            u.position = a.unit;
            u.velocity = a.unit + "/s";
            u.acceleration = a.unit + "/s^2";
            u.jerk = a.unit + "/s^3";
            u.torque = "Nm";
        }
        return units;
    }

    static synchronized Motion.AxisStatus[] getAxisStatus(Motion self, Motion.AxisRef[] pInAxis)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        Motion.AxisStatus[] status = new Motion.AxisStatus[pInAxis.length];
        for (int i = 0; i < status.length; i++)
        {
            Axis a = axis(h, pInAxis[i]);
            Motion.AxisStatus s = status[i] = new Motion.AxisStatus();
            s.state = state(a);
            s.stateExtended = stateExtended(a);
            s.diagnosisNumber = a.diagnosis;
            s.condition = a.powered && a.diagnosis == 0 ? 1 : 0;
        }
        return status;
    }
}
