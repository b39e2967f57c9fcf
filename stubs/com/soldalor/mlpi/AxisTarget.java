/*
 * Stand-in for the controller's drives, which cannot be had here: serves the natives of Axis on
 * the axes that MotionTarget holds.
 */
package com.soldalor.mlpi;

final class AxisTarget
{
    private AxisTarget()
    {
    }

    private static MotionTarget.Axis axis(Axis self)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        MotionTarget.Axis a = MotionTarget.axis(h, self.getAxisRef());
        MotionTarget.settle(a);
        return a;
    }

    static double getActualPosition(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            return MotionTarget.reported(axis(self));
        }
    }

    static double getActualVelocity(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            return MotionTarget.velocity(axis(self));
        }
    }

    static double getActualAcceleration(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            axis(self);
            // Always 0 in this stub, however the axis moves. A real drive instead reports its
            // measured acceleration, which is not 0 while the axis speeds up or slows down.
            return 0; // the stand-in's axes move at constant velocity
        }
    }

    static double getActualTorque(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            return axis(self).torque;
        }
    }

    static double getInterpolatedPosition(Axis self)
    {
        // In this stub this is simply the actual position. On the controller, the interpolated
        // position is the commanded setpoint, which can differ from the actual position while the
        // axis moves.
        return getActualPosition(self);
    }

    static double getInterpolatedVelocity(Axis self)
    {
        // In this stub this is simply the actual velocity. On the controller it is the commanded
        // setpoint velocity, which can differ from the measured one.
        return getActualVelocity(self);
    }

    static double getInterpolatedTorque(Axis self)
    {
        return getActualTorque(self);
    }

    static int getDiagnosisNumber(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            return axis(self).diagnosis;
        }
    }

    static String getDiagnosisText(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            return axis(self).diagnosisText;
        }
    }

    static void loadDefaultParameters(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            MotionTarget.defaults(axis(self));
        }
    }

    static void clearError(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            MotionTarget.Axis a = axis(self);
            a.diagnosis = 0;
            a.diagnosisText = "";
        }
    }

    static String getName(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            return axis(self).name;
        }
    }

    static void setName(Axis self, String name)
    {
        synchronized (MotionTarget.class)
        {
            MotionTarget.Axis a = axis(self);
            for (MotionTarget.Axis other : MotionTarget.axes.values())
            {
                if (other != a && other.name.equals(name) || name == null || name.isEmpty())
                {
                    throw Target.refuse(self.getConnectionHandle(), Target.E_INVALIDARG, "Axis names must be unique and not empty: " + name);
                }
            }
            a.name = name;
        }
    }

    static double getModulo(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            return axis(self).modulo;
        }
    }

    static void setModulo(Axis self, double modulo)
    {
        synchronized (MotionTarget.class)
        {
            MotionTarget.Axis a = axis(self);
            if (modulo < 0)
            {
                throw Target.refuse(self.getConnectionHandle(), Target.E_INVALIDARG, "A modulo value is not negative");
            }
            a.modulo = modulo;
        }
    }

    static double getPositionLimitPos(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            return axis(self).positionLimitPos;
        }
    }

    static void setPositionLimitPos(Axis self, double newLimit)
    {
        synchronized (MotionTarget.class)
        {
            axis(self).positionLimitPos = newLimit;
        }
    }

    static double getPositionLimitNeg(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            return axis(self).positionLimitNeg;
        }
    }

    static void setPositionLimitNeg(Axis self, double newLimit)
    {
        synchronized (MotionTarget.class)
        {
            axis(self).positionLimitNeg = newLimit;
        }
    }

    static double getVelocityLimitPos(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            return axis(self).velocityLimitPos;
        }
    }

    static void setVelocityLimitPos(Axis self, double newLimit)
    {
        synchronized (MotionTarget.class)
        {
            axis(self).velocityLimitPos = newLimit;
        }
    }

    static double getVelocityLimitNeg(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            return axis(self).velocityLimitNeg;
        }
    }

    static void setVelocityLimitNeg(Axis self, double newLimit)
    {
        synchronized (MotionTarget.class)
        {
            axis(self).velocityLimitNeg = newLimit;
        }
    }

    static double getVelocityLimitBip(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            return MotionTarget.velocityLimitBip(axis(self));
        }
    }

    static void setVelocityLimitBip(Axis self, double velocity)
    {
        synchronized (MotionTarget.class)
        {
            MotionTarget.setVelocityLimitBip(axis(self), velocity);
        }
    }

    static double getAccelerationLimitBip(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            return axis(self).accelerationLimit;
        }
    }

    static void setAccelerationLimitBip(Axis self, double acceleration)
    {
        synchronized (MotionTarget.class)
        {
            axis(self).accelerationLimit = Math.abs(acceleration);
        }
    }

    static double getJerkLimitBip(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            return axis(self).jerkLimit;
        }
    }

    static void setJerkLimitBip(Axis self, double jerk)
    {
        synchronized (MotionTarget.class)
        {
            axis(self).jerkLimit = Math.abs(jerk);
        }
    }

    static double getTorqueLimitPos(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            return axis(self).torqueLimitPos;
        }
    }

    static void setTorqueLimitPos(Axis self, double newLimit)
    {
        synchronized (MotionTarget.class)
        {
            axis(self).torqueLimitPos = newLimit;
        }
    }

    static double getTorqueLimitNeg(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            return axis(self).torqueLimitNeg;
        }
    }

    static void setTorqueLimitNeg(Axis self, double newLimit)
    {
        synchronized (MotionTarget.class)
        {
            axis(self).torqueLimitNeg = newLimit;
        }
    }

    static double getTorqueLimitBip(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            MotionTarget.Axis a = axis(self);
            return Math.min(a.torqueLimitPos, -a.torqueLimitNeg);
        }
    }

    static void setTorqueLimitBip(Axis self, double newLimit)
    {
        synchronized (MotionTarget.class)
        {
            MotionTarget.Axis a = axis(self);
            a.torqueLimitPos = Math.abs(newLimit);
            a.torqueLimitNeg = -Math.abs(newLimit);
        }
    }

    static double getSlaveDriveFeedTravel(Axis self)
    {
        synchronized (MotionTarget.class)
        {
            return axis(self).feedTravel;
        }
    }

    static void setSlaveDriveFeedTravel(Axis self, double travel)
    {
        synchronized (MotionTarget.class)
        {
            axis(self).feedTravel = travel;
        }
    }
}
