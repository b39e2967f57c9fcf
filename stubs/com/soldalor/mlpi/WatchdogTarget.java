/*
 * Stand-in for the controller's watchdog, which cannot be had here: serves the natives of Watchdog
 * on the simulated target. The timeout is measured on this machine's clock; when it passes, and
 * before the target serves each call, the target checks it and then carries out the chosen action.
 */
package com.soldalor.mlpi;

final class WatchdogTarget
{
    static int timeout;
    static Watchdog.WatchdogAction action;
    static Watchdog.WatchdogState state;
    static long lastReset;

    static
    {
        reset();
    }

    private WatchdogTarget()
    {
    }

    static synchronized void reset()
    {
        timeout = 0;
        action = Watchdog.WatchdogAction.WATCHDOG_WARNING;
        state = Watchdog.WatchdogState.WATCHDOG_DISABLED;
    }

    /** Called before each call the target serves: a watchdog not reset in time acts. */
    static void poll()
    {
        Watchdog.WatchdogAction fired;
        synchronized (WatchdogTarget.class)
        {
            if (state != Watchdog.WatchdogState.WATCHDOG_ENABLED || java.lang.System.nanoTime() - lastReset < timeout * 1000000L)
            {
                return;
            }
            state = Watchdog.WatchdogState.WATCHDOG_TIMEOUT;
            fired = action;
        }
        switch (fired)
        {
        case WATCHDOG_REBOOT:
            Target.reboot();
            break;
        case WATCHDOG_PLCSTOPP:
            LogicTarget.stopAll();
            break;
        case WATCHDOG_ERROR:
            SystemTarget.log(com.soldalor.mlpi.System.DiagnosisCategory.DIAGNOSIS_ERROR_NONFATAL, 0x200001, null,
                com.soldalor.mlpi.System.DiagnosisDespatcher.DESPATCHER_CONTROL, 0);
            break;
        default:
            SystemTarget.log(com.soldalor.mlpi.System.DiagnosisCategory.DIAGNOSIS_WARNING, 0x200001, null,
                com.soldalor.mlpi.System.DiagnosisDespatcher.DESPATCHER_CONTROL, 0);
        }
    }

    static synchronized void setup(Watchdog self, int newTimeout, Watchdog.WatchdogAction newAction)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        if (newTimeout <= 0 || newAction == null)
        {
            throw Target.refuse(h, Target.E_INVALIDARG, "The watchdog needs a positive timeout and an action");
        }
        timeout = newTimeout;
        action = newAction;
    }

    static synchronized void start(Watchdog self)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        if (timeout <= 0)
        {
            throw Target.refuse(h, Target.E_STATE, "The watchdog is not set up");
        }
        state = Watchdog.WatchdogState.WATCHDOG_ENABLED;
        lastReset = java.lang.System.nanoTime();
        Target.later(timeout, WatchdogTarget::poll);
    }

    static synchronized void stop(Watchdog self)
    {
        Target.session(self.getConnectionHandle());
        state = Watchdog.WatchdogState.WATCHDOG_DISABLED;
    }

    static synchronized void reset(Watchdog self)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        if (state != Watchdog.WatchdogState.WATCHDOG_ENABLED)
        {
            throw Target.refuse(h, Target.E_STATE, "The watchdog is " + state);
        }
        lastReset = java.lang.System.nanoTime();
        Target.later(timeout, WatchdogTarget::poll);
    }

    static synchronized Watchdog.WatchdogState getState(Watchdog self)
    {
        Target.session(self.getConnectionHandle());
        return state;
    }
}
