/*
 * Stand-in for the controller's connection server, which cannot be had here: serves the natives of
 * MlpiConnection on the simulated target (connections, their descriptions and the user accounts).
 */
package com.soldalor.mlpi;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Serves connections of the simulated target from the session table in Target, under the lock of
 * the Target class. Only the addresses in ADDRESSES open a session; any other address gives handle
 * 0. Accounts come from plain text files of "user: permission" lines, which are held in
 * accountFiles. The built-in administrator is given names taken from Target.natives(). Unloading
 * an account file closes the sessions of the users listed in it.
 */
final class MlpiConnectionTarget
{
    /** Addresses the target answers on. */
    static final List<String> ADDRESSES = List.of("localhost", "127.0.0.1", "");

    /** Loaded account files: path, then user, then the permissions. */
    static final Map<String, Map<String, List<String>>> accountFiles = new LinkedHashMap<>();

    private MlpiConnectionTarget()
    {
    }

    static void reset()
    {
        accountFiles.clear();
    }

    static long connectInternal2(MlpiConnection self, String address)
    {
        return ADDRESSES.contains(address) ? Target.open(address) : 0;
    }

    static void disconnectInternal2(MlpiConnection self, long handle)
    {
        synchronized (Target.class)
        {
            Target.sessions.remove(handle);
        }
    }

    static boolean isConnected(MlpiConnection self)
    {
        synchronized (Target.class)
        {
            return Target.sessions.containsKey(self.getConnectionHandle());
        }
    }

    private static MlpiConnection.Version version(int major, int minor, int build)
    {
        MlpiConnection.Version version = new MlpiConnection.Version();
        version.major = major;
        version.minor = minor;
        version.build = build;
        return version;
    }

    static MlpiConnection.Version getClientCoreVersion(MlpiConnection self)
    {
        return version(1, 26, 1);
    }

    static MlpiConnection.Version serverVersion()
    {
        return version(1, 26, 2);
    }

    static MlpiConnection.Version getServerCoreVersion(MlpiConnection self)
    {
        Target.session(self.getConnectionHandle());
        return serverVersion();
    }

    /** Sleeps on the lock of the target, so other calls are served meanwhile. */
    static void delay(MlpiConnection self, int milliseconds)
    {
        long end = java.lang.System.nanoTime() + milliseconds * 1000000L;
        synchronized (Target.class)
        {
            for (long left = end - java.lang.System.nanoTime(); left > 0; left = end - java.lang.System.nanoTime())
            {
                try
                {
                    Target.class.wait(left / 1000000, (int) (left % 1000000));
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    static MlpiConnection.ConnectionInfo testConnection(MlpiConnection self, int passCount, int delayInMilliseconds)
    {
        if (passCount < 1)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_INVALIDARG, "passCount must be at least 1");
        }
        double[] samples = new double[passCount];
        for (int i = 0; i < passCount; i++)
        {
            if (i > 0)
            {
                delay(self, delayInMilliseconds);
            }
            long start = java.lang.System.nanoTime();
            Target.session(self.getConnectionHandle());
            samples[i] = (java.lang.System.nanoTime() - start) / 1e6;
        }
        MlpiConnection.ConnectionInfo info = new MlpiConnection.ConnectionInfo();
        info.minimum = Double.MAX_VALUE;
        info.maximum = -Double.MAX_VALUE;
        for (double sample : samples)
        {
            info.minimum = Math.min(info.minimum, sample);
            info.maximum = Math.max(info.maximum, sample);
            info.average += sample / passCount;
        }
        for (double sample : samples)
        {
            info.variance += (sample - info.average) * (sample - info.average) / passCount;
        }
        info.standardDeviation = Math.sqrt(info.variance);
        return info;
    }

    static void setNameOfConnection(MlpiConnection self, String name)
    {
        Target.session(self.getConnectionHandle()).name = name;
    }

    static void setLabelOfConnection(MlpiConnection self, String label)
    {
        Target.session(self.getConnectionHandle()).label = label;
    }

    private static MlpiConnection.ConnectionDescription describe(Target.Session session)
    {
        MlpiConnection.ConnectionDescription d = new MlpiConnection.ConnectionDescription();
        d.uid = session.uid;
        d.user = session.user;
        d.uri = session.uri;
        d.name = session.name;
        d.label = session.label;
        d.dateTime = SystemTarget.dateAndTime(session.created);
        d.requestCounter = session.requestCounter;
        d.lastRequest = (int) (java.lang.System.currentTimeMillis() - session.lastRequest);
        d.protection = MlpiConnection.ApiProtection.MLPI_API_PROTECTION_NON;
        return d;
    }

    static MlpiConnection.ConnectionDescription getOwnConnectionDescription(MlpiConnection self)
    {
        return describe(Target.session(self.getConnectionHandle()));
    }

    static MlpiConnection.ConnectionDescription[] getAllConnectionDescription(MlpiConnection self)
    {
        Target.session(self.getConnectionHandle());
        synchronized (Target.class)
        {
            return Target.sessions.values().stream().map(MlpiConnectionTarget::describe)
                .toArray(MlpiConnection.ConnectionDescription[]::new);
        }
    }

    private static void close(MlpiConnection self, java.util.function.Predicate<Target.Session> which)
    {
        Target.session(self.getConnectionHandle());
        synchronized (Target.class)
        {
            Target.sessions.values().removeIf(which);
        }
    }

    static void closeConnectionByUid(MlpiConnection self, long uid)
    {
        close(self, s -> s.uid == uid);
    }

    static void closeConnectionsByUser(MlpiConnection self, String user)
    {
        close(self, s -> s.user.equals(user));
    }

    static void closeConnectionsByUri(MlpiConnection self, String uri)
    {
        close(self, s -> s.uri.equals(uri));
    }

    /** An account file: one account a line, "user: permission, permission, ..."; # starts a comment. */
    private static Map<String, List<String>> readAccounts(long handle, String path)
    {
        Map<String, List<String>> accounts = new LinkedHashMap<>();
        List<String> lines;
        try
        {
            lines = Files.readAllLines(Path.of(path));
        }
        catch (IOException e)
        {
            throw Target.refuse(handle, Target.E_IO, "Cannot read account file " + path + ": " + e);
        }
        for (String line : lines)
        {
            line = line.replaceAll("#.*", "").trim();
            if (line.isEmpty())
            {
                continue;
            }
            int colon = line.indexOf(':');
            if (colon <= 0)
            {
                throw Target.refuse(handle, Target.E_INVALIDARG, "Malformed account line in " + path + ": " + line);
            }
            List<String> permissions = new ArrayList<>();
            for (String permission : line.substring(colon + 1).split(","))
            {
                if (!permission.isBlank())
                {
                    permissions.add(permission.trim());
                }
            }
            accounts.put(line.substring(0, colon).trim(), permissions);
        }
        return accounts;
    }

    static void userAccountControlLoadAccounts(MlpiConnection self, String xmlAccountPath)
    {
        long handle = self.getConnectionHandle();
        Target.session(handle);
        if (accountFiles.containsKey(xmlAccountPath))
        {
            throw Target.refuse(handle, Target.E_STATE, "Account file already loaded: " + xmlAccountPath);
        }
        accountFiles.put(xmlAccountPath, readAccounts(handle, xmlAccountPath));
    }

    static void userAccountControlUnloadAccounts(MlpiConnection self, String xmlAccountPath)
    {
        long handle = self.getConnectionHandle();
        Target.session(handle);
        Map<String, List<String>> accounts = accountFiles.remove(xmlAccountPath);
        if (accounts == null)
        {
            throw Target.refuse(handle, Target.E_NOTFOUND, "Account file not loaded: " + xmlAccountPath);
        }
        synchronized (Target.class)
        {
            Target.sessions.values().removeIf(s -> accounts.containsKey(s.user));
        }
    }

    static void userAccountControlReload(MlpiConnection self)
    {
        long handle = self.getConnectionHandle();
        Target.session(handle);
        Map<String, Map<String, List<String>>> reloaded = new LinkedHashMap<>();
        for (String path : accountFiles.keySet())
        {
            reloaded.put(path, readAccounts(handle, path));
        }
        accountFiles.putAll(reloaded);
    }

    /** The built-in administrator may call every function the target serves. */
    private static List<String> permissions(long handle, String user)
    {
        if (Target.ADMINISTRATOR.equals(user))
        {
            TreeSet<String> all = new TreeSet<>();
            try
            {
                String[] natives = Target.natives();
                for (int i = 1; i < natives.length; i += 5)
                {
                    all.add(natives[i]);
                }
            }
            catch (ClassNotFoundException e)
            {
                throw new IllegalStateException(e);
            }
            return new ArrayList<>(all);
        }
        for (Map<String, List<String>> accounts : accountFiles.values())
        {
            if (accounts.containsKey(user))
            {
                return accounts.get(user);
            }
        }
        throw Target.refuse(handle, Target.E_NOTFOUND, "Unknown user account: " + user);
    }

    static String[] getOwnPermissions(MlpiConnection self)
    {
        Target.Session session = Target.session(self.getConnectionHandle());
        return permissions(self.getConnectionHandle(), session.user).toArray(new String[0]);
    }

    static String[] getAccounts(MlpiConnection self)
    {
        Target.session(self.getConnectionHandle());
        TreeSet<String> users = new TreeSet<>();
        users.add(Target.ADMINISTRATOR);
        accountFiles.values().forEach(accounts -> users.addAll(accounts.keySet()));
        return users.toArray(new String[0]);
    }

    static String[] getAccountPermissions(MlpiConnection self, String user)
    {
        Target.session(self.getConnectionHandle());
        return permissions(self.getConnectionHandle(), user).toArray(new String[0]);
    }

    static MlpiConnection.Library[] getLibrarySupport(MlpiConnection self)
    {
        Target.session(self.getConnectionHandle());
        MlpiConnection.Library library = new MlpiConnection.Library();
        library.name = java.lang.System.getProperty("java.vm.name") + " " + java.lang.System.getProperty("java.version");
        library.id = Runtime.version().feature();
        return new MlpiConnection.Library[] { library };
    }
}
