/*
 * Stand-in for the motion-logic controller, which cannot be had here: the core of the simulated
 * target. It lists the natives that stubs/mlpijava.c binds, keeps the open connections, refuses calls
 * without one and brings every part back to its start state on reboot. Each part of the target is a
 * class XTarget beside this one that serves the natives of the library class X.
 */
package com.soldalor.mlpi;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class Target
{
    /** The stand-in's own error numbers. */
    static final int E_CONNECTION = 0xF0360001;
    static final int E_INVALIDARG = 0xF0360002;
    static final int E_NOTFOUND = 0xF0360003;
    static final int E_STATE = 0xF0360004;
    static final int E_LIMIT = 0xF0360005;
    static final int E_PERMISSION = 0xF0360006;
    static final int E_IO = 0xF0360007;

    /** Every connection logs in as this built-in account. */
    static final String ADMINISTRATOR = "administrator";

    static final String[] CLASSES = { "MlpiConnection", "Logic", "Application", "System", "Watchdog", "Task",
        "Motion", "Axis", "Movement", "Io", "Fieldbus", "Parameter", "Robot", "GroupConfig", "GroupInfo",
        "GroupMovement", "GroupTeachIn", "Container", "Security", "AccessControl" };

    /** One open connection. */
    static final class Session
    {
        long handle;
        long uid;
        String user = ADMINISTRATOR;
        String uri;
        String name = "";
        String label = "";
        LocalDateTime created = SystemTarget.now();
        int requestCounter;
        long lastRequest = java.lang.System.currentTimeMillis();
    }

    static final Map<Long, Session> sessions = new LinkedHashMap<>();
    private static long nextHandle = 1;
    private static long boots;
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "stand-in target timer");
        thread.setDaemon(true);
        return thread;
    });

    private Target()
    {
    }

    /**
     * Called by mlpijava.c: five strings for each native that a stand-in method serves, namely the
     * owner class, the name, the descriptor, the stand-in class and the stand-in method's descriptor.
     */
    static String[] natives() throws ClassNotFoundException
    {
        List<String> list = new ArrayList<>();
        ClassLoader loader = Target.class.getClassLoader();
        for (String name : CLASSES)
        {
            Class<?> owner = Class.forName("com.soldalor.mlpi." + name, false, loader);
            Class<?> target;
            try
            {
                target = Class.forName("com.soldalor.mlpi." + name + "Target", false, loader);
            }
            catch (ClassNotFoundException e)
            {
                continue;
            }
            for (Method m : owner.getDeclaredMethods())
            {
                if (!Modifier.isNative(m.getModifiers()))
                {
                    continue;
                }
                List<Class<?>> params = new ArrayList<>(Arrays.asList(m.getParameterTypes()));
                params.add(0, owner);
                try
                {
                    Method served = target.getDeclaredMethod(m.getName(), params.toArray(new Class<?>[0]));
                    if (!Modifier.isStatic(served.getModifiers()) || served.getReturnType() != m.getReturnType())
                    {
                        continue;
                    }
                }
                catch (NoSuchMethodException e)
                {
                    continue;
                }
                MethodType type = MethodType.methodType(m.getReturnType(), m.getParameterTypes());
                list.add(owner.getName().replace('.', '/'));
                list.add(m.getName());
                list.add(type.toMethodDescriptorString());
                list.add(target.getName().replace('.', '/'));
                list.add(type.insertParameterTypes(0, owner).toMethodDescriptorString());
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * A copy of a plain data object and of the plain objects it holds: a native hands the caller new
     * objects and keeps copies of what it is sent.
     */
    @SuppressWarnings("unchecked")
    static <T> T copy(T o)
    {
        if (o == null || o instanceof Enum || o.getClass().getName().startsWith("java."))
        {
            return o;
        }
        try
        {
            Object c = o.getClass().getConstructor().newInstance();
            for (java.lang.reflect.Field f : o.getClass().getDeclaredFields())
            {
                if (!Modifier.isStatic(f.getModifiers()))
                {
                    f.set(c, copy(f.get(o)));
                }
            }
            return (T) c;
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }

    static MlpiException refuse(long handle, int error, String text)
    {
        return new MlpiException((int) handle, error, text);
    }

    /** The open connection of this handle, its request counted; refused where there is none. */
    static Session session(long handle)
    {
        WatchdogTarget.poll();
        synchronized (Target.class)
        {
            return count(handle);
        }
    }

    private static Session count(long handle)
    {
        Session session = sessions.get(handle);
        if (session == null)
        {
            throw refuse(handle, E_CONNECTION, "No open connection with handle " + handle);
        }
        session.requestCounter++;
        session.lastRequest = java.lang.System.currentTimeMillis();
        return session;
    }

    static synchronized long open(String uri)
    {
        Session session = new Session();
        long handle = nextHandle++;
        session.handle = handle;
        session.uid = handle * 7919 + 1000;
        session.uri = uri;
        sessions.put(handle, session);
        return handle;
    }

    /** Runs the action on the target when the delay has passed, as a call it serves, unless it reboots meanwhile. */
    static void later(long millis, Runnable action)
    {
        long boot = boots;
        timer.schedule(() -> {
            synchronized (Target.class)
            {
                if (boot == boots)
                {
                    action.run();
                }
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    /** Closes every connection and brings every part of the target back to its start state. */
    static synchronized void reboot()
    {
        boots++;
        sessions.clear();
        for (String name : CLASSES)
        {
            Method reset;
            try
            {
                reset = Class.forName("com.soldalor.mlpi." + name + "Target").getDeclaredMethod("reset");
            }
            catch (ClassNotFoundException | NoSuchMethodException e)
            {
                continue; // a part without state of its own
            }
            try
            {
                reset.invoke(null);
            }
            catch (ReflectiveOperationException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }
}
