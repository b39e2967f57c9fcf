/*
 * Stand-in for the controller's system part, which cannot be had here: serves the natives of
 * System on the simulated target. Identity, network settings, diagnosis log, clock offset, mode,
 * language and boot LED live in memory; CPU load, memory, disk space, MAC address and the special
 * paths (folders under the stand-in's root, the system property mlpi.target.root) come from this
 * machine.
 */
package com.soldalor.mlpi;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SystemTarget
{
    static final Path ROOT = Path.of(java.lang.System.getProperty("mlpi.target.root",
        java.lang.System.getProperty("java.io.tmpdir") + File.separator + "mlpi-target"));

    static final long[] LIMITS = { 4, 1, 64, 32, 8, 16, 32 };

    static String name;
    static String ipAddress;
    static String subnetMask;
    static String gateway;
    static com.soldalor.mlpi.System.SystemMode mode;
    static com.soldalor.mlpi.System.Language language;
    static com.soldalor.mlpi.System.MlpiLedPattern led;
    static int ledDuration;
    static long clockOffsetNanos;
    static float temperatureMax;
    static float cpuLoadMax;
    /** Busy and all CPU ticks of this machine when its load was last measured, and when that was. */
    static long[] cpuTicks = new long[2];
    static long cpuTicksTaken;
    static float cpuLoad;
    static final List<com.soldalor.mlpi.System.Diagnosis> log = new ArrayList<>();
    /** Texts of the diagnosis numbers the target knows, its own and those set by callers. */
    static final Map<Integer, String> texts = new HashMap<>();

    static
    {
        reset();
    }

    private SystemTarget()
    {
    }

    static synchronized void reset()
    {
        name = "stand-in-target";
        ipAddress = "127.0.0.1";
        subnetMask = "255.0.0.0";
        gateway = "127.0.0.1";
        mode = com.soldalor.mlpi.System.SystemMode.SYSTEMMODE_BB;
        language = com.soldalor.mlpi.System.Language.LANGUAGE_ENGLISH;
        led = com.soldalor.mlpi.System.MlpiLedPattern.MLPI_LED_PATTERN_GREEN;
        ledDuration = 0;
        clockOffsetNanos = 0;
        temperatureMax = 0;
        cpuLoadMax = 0;
        log.clear();
        texts.clear();
        texts.put(0xA0000001, "Target booted");
        texts.put(0xF0200001, "Watchdog timeout");
        texts.put(0xE0200001, "Watchdog timeout");
        log(com.soldalor.mlpi.System.DiagnosisCategory.DIAGNOSIS_MESSAGE, 0xA0000001, null,
            com.soldalor.mlpi.System.DiagnosisDespatcher.DESPATCHER_CONTROL, 0);
    }

    // ---- helpers shared with the other parts ----

    static MlpiGlobal.DateAndTime dateAndTime(LocalDateTime t)
    {
        com.soldalor.mlpi.System.DateAndTime s = systemDateAndTime(t);
        MlpiGlobal.DateAndTime d = new MlpiGlobal.DateAndTime();
        d.year = s.year;
        d.month = s.month;
        d.day = s.day;
        d.hour = s.hour;
        d.minute = s.minute;
        d.second = s.second;
        d.milliSecond = s.milliSecond;
        d.microSecond = s.microSecond;
        d.dayOfWeek = s.dayOfWeek;
        d.dayOfYear = s.dayOfYear;
        return d;
    }

    static com.soldalor.mlpi.System.DateAndTime systemDateAndTime(LocalDateTime t)
    {
        com.soldalor.mlpi.System.DateAndTime d = new com.soldalor.mlpi.System.DateAndTime();
        d.year = (short) t.getYear();
        d.month = (short) t.getMonthValue();
        d.day = (short) t.getDayOfMonth();
        d.hour = (short) t.getHour();
        d.minute = (short) t.getMinute();
        d.second = (short) t.getSecond();
        d.milliSecond = (short) (t.getNano() / 1000000);
        d.microSecond = (short) (t.getNano() / 1000 % 1000);
        d.dayOfWeek = (short) (t.getDayOfWeek().getValue() % 7);
        d.dayOfYear = (short) t.getDayOfYear();
        return d;
    }

    /** The target's clock: this machine's UTC clock plus the target's offset. */
    static LocalDateTime now()
    {
        return LocalDateTime.now(ZoneOffset.UTC).plusNanos(clockOffsetNanos);
    }

    /**
     * Logs a diagnosis; errors and warnings are active, messages passive. The number keeps the
     * category in its top byte. A null text takes the known text of the number.
     */
    static synchronized com.soldalor.mlpi.System.Diagnosis log(com.soldalor.mlpi.System.DiagnosisCategory category, int number,
        String text, com.soldalor.mlpi.System.DiagnosisDespatcher despatcher, int address)
    {
        int full = (category.getCode() << 24) | (number & 0xFFFFFF);
        if (text != null)
        {
            texts.put(full, text);
        }
        com.soldalor.mlpi.System.Diagnosis d = new com.soldalor.mlpi.System.Diagnosis();
        d.number = full & 0xFFFFFFFFL;
        d.text = texts.getOrDefault(full, "");
        d.state = category == com.soldalor.mlpi.System.DiagnosisCategory.DIAGNOSIS_MESSAGE
            ? com.soldalor.mlpi.System.DiagnosisState.DIAGNOSIS_PASSIVE : com.soldalor.mlpi.System.DiagnosisState.DIAGNOSIS_ACTIVE;
        d.dateTime = systemDateAndTime(now());
        d.despatcher = despatcher;
        d.logicalAddress = address;
        d.physicalAddress = address;
        d.index = log.isEmpty() ? 1 : log.get(log.size() - 1).index + 1;
        log.add(d);
        return d;
    }

    static void checkAddress(long handle, String address)
    {
        String[] parts = address == null ? new String[0] : address.split("\\.", -1);
        boolean valid = parts.length == 4;
        for (int i = 0; valid && i < 4; i++)
        {
            valid = parts[i].matches("\\d{1,3}") && Integer.parseInt(parts[i]) <= 255;
        }
        if (!valid)
        {
            throw Target.refuse(handle, Target.E_INVALIDARG, "Not an IPv4 address: " + address);
        }
    }

    private static long handle(com.soldalor.mlpi.System self)
    {
        return Target.session(self.getConnectionHandle()).handle;
    }

    private static com.sun.management.OperatingSystemMXBean os()
    {
        return (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
    }

    // ---- identity and network ----

    static synchronized String getName(com.soldalor.mlpi.System self)
    {
        handle(self);
        return name;
    }

    static synchronized void setName(com.soldalor.mlpi.System self, String newName)
    {
        long h = handle(self);
        if (newName == null || newName.isBlank())
        {
            throw Target.refuse(h, Target.E_INVALIDARG, "The target name must not be empty");
        }
        name = newName;
    }

    static synchronized String getIpAddress(com.soldalor.mlpi.System self)
    {
        handle(self);
        return ipAddress;
    }

    static synchronized void setIpAddress(com.soldalor.mlpi.System self, String address)
    {
        checkAddress(handle(self), address);
        ipAddress = address;
    }

    static synchronized String getSubnetMask(com.soldalor.mlpi.System self)
    {
        handle(self);
        return subnetMask;
    }

    static synchronized void setSubnetMask(com.soldalor.mlpi.System self, String mask)
    {
        checkAddress(handle(self), mask);
        subnetMask = mask;
    }

    static synchronized String getGateway(com.soldalor.mlpi.System self)
    {
        handle(self);
        return gateway;
    }

    static synchronized void setGateway(com.soldalor.mlpi.System self, String address)
    {
        checkAddress(handle(self), address);
        gateway = address;
    }

    static String getMacAddress(com.soldalor.mlpi.System self)
    {
        handle(self);
        try
        {
            for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces()))
            {
                byte[] mac = nic.getHardwareAddress();
                if (mac != null && mac.length == 6 && !nic.isLoopback())
                {
                    StringBuilder b = new StringBuilder();
                    for (byte x : mac)
                    {
                        b.append(b.length() > 0 ? ":" : "").append(String.format("%02X", x));
                    }
                    return b.toString();
                }
            }
        }
        catch (IOException e)
        {
            // no interface to read: the target has no MAC address
        }
        return "00:00:00:00:00:00";
    }

    static long getTargetId(com.soldalor.mlpi.System self)
    {
        return Long.parseLong(getMacAddress(self).replace(":", ""), 16);
    }

    static String getSerialNumber(com.soldalor.mlpi.System self)
    {
        return String.format("SN%012d", getTargetId(self) % 1000000000000L);
    }

    static String getHardwareDetails(com.soldalor.mlpi.System self)
    {
        handle(self);
        return "CPU: " + os().getArch() + " x " + os().getAvailableProcessors() + "; RAM: " + os().getTotalMemorySize()
            + " bytes; OS: " + os().getName() + " " + os().getVersion();
    }

    static String getVersionInfo(com.soldalor.mlpi.System self, String id)
    {
        long h = handle(self);
        MlpiConnection.Version core = MlpiConnectionTarget.serverVersion();
        switch (id == null ? "" : id)
        {
        case "VERSION_FIRMWARE": return "stand-in " + core.major + "." + core.minor;
        case "VERSION_HARDWARE": return os().getArch();
        case "VERSION_LOGIC": return "IEC 61131-3 stand-in " + core.major + "." + core.minor;
        case "VERSION_BSP": return os().getName() + " " + os().getVersion();
        case "VERSION_MLPI_SERVER_CORE":
            MlpiConnection.Version server = MlpiConnectionTarget.serverVersion();
            return server.major + "." + server.minor + "." + server.bugfix + "." + server.patch + "." + server.build;
        default: throw Target.refuse(h, Target.E_INVALIDARG, "Unknown version id: " + id);
        }
    }

    static String getLicenseInformation(com.soldalor.mlpi.System self)
    {
        handle(self);
        return "";
    }

    static long getLimit(com.soldalor.mlpi.System self, com.soldalor.mlpi.System.MlpiSystemLimit limit)
    {
        long h = handle(self);
        if (limit == null || limit.getCode() < 0 || limit.getCode() >= LIMITS.length)
        {
            throw Target.refuse(h, Target.E_INVALIDARG, "Unknown system limit: " + limit);
        }
        return LIMITS[limit.getCode()];
    }

    // ---- health ----

    /**
     * This machine's CPU load in percent from /proc/stat, over the time since it was last measured once
     * that is a second or more (at first since boot); in between it stays as last measured.
     */
    private static float cpuLoad(long handle)
    {
        if (cpuTicks[1] != 0 && java.lang.System.nanoTime() - cpuTicksTaken < 1000000000L)
        {
            return cpuLoad;
        }
        long[] ticks = new long[2];
        try
        {
            String[] fields = Files.readAllLines(Path.of("/proc/stat")).get(0).trim().split("\\s+");
            for (int i = 1; i <= 8; i++) // user, nice, system, idle, iowait, irq, softirq, steal: idle, iowait and steal not busy
            {
                long t = Long.parseLong(fields[i]);
                ticks[0] += i == 4 || i == 5 || i == 8 ? 0 : t;
                ticks[1] += t;
            }
        }
        catch (IOException | RuntimeException e)
        {
            throw Target.refuse(handle, Target.E_IO, "The CPU load of this machine cannot be read: " + e);
        }
        if (ticks[1] > cpuTicks[1])
        {
            cpuLoad = 100f * (ticks[0] - cpuTicks[0]) / (ticks[1] - cpuTicks[1]);
        }
        cpuTicks = ticks;
        cpuTicksTaken = java.lang.System.nanoTime();
        return cpuLoad;
    }

    static synchronized float getCpuLoad(com.soldalor.mlpi.System self)
    {
        float percent = cpuLoad(handle(self));
        cpuLoadMax = Math.max(cpuLoadMax, percent);
        return percent;
    }

    static synchronized float getCpuLoadMax(com.soldalor.mlpi.System self)
    {
        getCpuLoad(self);
        return cpuLoadMax;
    }

    static synchronized void resetCpuLoad(com.soldalor.mlpi.System self)
    {
        handle(self);
        cpuLoadMax = 0;
        getCpuLoad(self);
    }

    /**
     * The machine's first thermal zone where it has one; else a model of the housing, 35 degrees
     * plus 40 at full CPU load.
     */
    static synchronized float getTemperature(com.soldalor.mlpi.System self)
    {
        float celsius;
        try
        {
            celsius = Integer.parseInt(Files.readString(Path.of("/sys/class/thermal/thermal_zone0/temp")).trim()) / 1000f;
            handle(self);
        }
        catch (IOException | NumberFormatException e)
        {
            celsius = 35f + 0.4f * getCpuLoad(self);
        }
        temperatureMax = Math.max(temperatureMax, celsius);
        return celsius;
    }

    static synchronized float getTemperatureMax(com.soldalor.mlpi.System self)
    {
        getTemperature(self);
        return temperatureMax;
    }

    static synchronized void resetTemperature(com.soldalor.mlpi.System self)
    {
        handle(self);
        temperatureMax = 0;
        getTemperature(self);
    }

    static com.soldalor.mlpi.System.MemoryInfo getMemoryInfo(com.soldalor.mlpi.System self)
    {
        handle(self);
        com.soldalor.mlpi.System.MemoryInfo info = new com.soldalor.mlpi.System.MemoryInfo();
        info.totalVolatileBytes = os().getTotalMemorySize();
        info.freeVolatileBytes = os().getFreeMemorySize();
        File root = folder(com.soldalor.mlpi.System.SpecialPath.PATH_PROJECTDATA);
        info.totalNonvolatileBytes = root.getTotalSpace();
        info.freeNonvolatileBytes = root.getUsableSpace();
        return info;
    }

    /** Hours this machine has been up, read from /proc/uptime, else those of this JVM. */
    static long getOperationHours(com.soldalor.mlpi.System self)
    {
        handle(self);
        try
        {
            return (long) Double.parseDouble(Files.readString(Path.of("/proc/uptime")).split("\\s+")[0]) / 3600;
        }
        catch (IOException | RuntimeException e)
        {
            return ManagementFactory.getRuntimeMXBean().getUptime() / 3600000;
        }
    }

    // ---- diagnosis ----

    static synchronized void setDiagnosis(com.soldalor.mlpi.System self, com.soldalor.mlpi.System.DiagnosisCategory category, int number, String text)
    {
        long h = handle(self);
        if (category == null)
        {
            throw Target.refuse(h, Target.E_INVALIDARG, "No diagnosis category");
        }
        log(category, number, text, com.soldalor.mlpi.System.DiagnosisDespatcher.DESPATCHER_CONTROL, 0);
    }

    /** The newest active diagnosis, else the newest one logged. */
    static synchronized com.soldalor.mlpi.System.Diagnosis getDisplayedDiagnosis(com.soldalor.mlpi.System self)
    {
        handle(self);
        for (int i = log.size() - 1; i >= 0; i--)
        {
            if (log.get(i).state == com.soldalor.mlpi.System.DiagnosisState.DIAGNOSIS_ACTIVE)
            {
                return Target.copy(log.get(i));
            }
        }
        return Target.copy(log.get(log.size() - 1));
    }

    static synchronized long getNewestDiagnosisIndex(com.soldalor.mlpi.System self)
    {
        handle(self);
        return log.get(log.size() - 1).index;
    }

    static synchronized long getOldestDiagnosisIndex(com.soldalor.mlpi.System self)
    {
        handle(self);
        return log.get(0).index;
    }

    static synchronized com.soldalor.mlpi.System.Diagnosis[] getDiagnosisLog(com.soldalor.mlpi.System self, long logicalStartIndex, long number)
    {
        long h = handle(self);
        long oldest = log.get(0).index;
        if (logicalStartIndex < oldest || logicalStartIndex > log.get(log.size() - 1).index || number < 0)
        {
            throw Target.refuse(h, Target.E_LIMIT, "No diagnosis with index " + logicalStartIndex);
        }
        int from = (int) (logicalStartIndex - oldest);
        return log.subList(from, (int) Math.min(log.size(), from + number)).stream().map(Target::copy)
            .toArray(com.soldalor.mlpi.System.Diagnosis[]::new);
    }

    static synchronized String convertDiagnosisNumberToText(com.soldalor.mlpi.System self, int diagnosisNumber)
    {
        long h = handle(self);
        String text = texts.get(diagnosisNumber);
        if (text == null)
        {
            throw Target.refuse(h, Target.E_NOTFOUND, "Unknown diagnosis number " + Integer.toHexString(diagnosisNumber));
        }
        return text;
    }

    /** Active errors become reset; warnings and messages stay. */
    static void clearError(com.soldalor.mlpi.System self)
    {
        handle(self);
        clearErrors();
    }

    static synchronized void clearErrors()
    {
        for (com.soldalor.mlpi.System.Diagnosis d : log)
        {
            if (d.state == com.soldalor.mlpi.System.DiagnosisState.DIAGNOSIS_ACTIVE
                && (d.number >>> 24) >= com.soldalor.mlpi.System.DiagnosisCategory.DIAGNOSIS_ERROR_NONFATAL.getCode())
            {
                d.state = com.soldalor.mlpi.System.DiagnosisState.DIAGNOSIS_RESET;
            }
        }
    }

    // ---- clock ----

    static synchronized com.soldalor.mlpi.System.DateAndTime getDateAndTimeUtc(com.soldalor.mlpi.System self)
    {
        handle(self);
        return systemDateAndTime(now());
    }

    static synchronized void setDateAndTimeUtc(com.soldalor.mlpi.System self, com.soldalor.mlpi.System.DateAndTime t)
    {
        long h = handle(self);
        LocalDateTime wanted;
        try
        {
            wanted = LocalDateTime.of(t.year, t.month, t.day, t.hour, t.minute, t.second, t.milliSecond * 1000000 + t.microSecond * 1000);
        }
        catch (RuntimeException e)
        {
            throw Target.refuse(h, Target.E_INVALIDARG, "Not a date and time: " + t + " (" + e.getMessage() + ")");
        }
        clockOffsetNanos = ChronoUnit.NANOS.between(LocalDateTime.now(ZoneOffset.UTC), wanted);
    }

    /** No time server is reachable here: the target follows this machine's clock again. */
    static synchronized void setDateAndTimeUtcByNtp(com.soldalor.mlpi.System self, long timeout, String ntp, int period)
    {
        handle(self);
        clockOffsetNanos = 0;
    }

    // ---- mode, language, paths, LED ----

    static synchronized com.soldalor.mlpi.System.SystemMode getCurrentMode(com.soldalor.mlpi.System self)
    {
        handle(self);
        return mode;
    }

    static synchronized void setTargetMode(com.soldalor.mlpi.System self, com.soldalor.mlpi.System.SystemMode targetMode)
    {
        long h = handle(self);
        if (targetMode == null || targetMode == com.soldalor.mlpi.System.SystemMode.SYSTEMMODE_SWITCHING)
        {
            throw Target.refuse(h, Target.E_INVALIDARG, "Not a mode to switch to: " + targetMode);
        }
        mode = targetMode;
    }

    static synchronized com.soldalor.mlpi.System.Language getLanguage(com.soldalor.mlpi.System self)
    {
        handle(self);
        return language;
    }

    static synchronized void setLanguage(com.soldalor.mlpi.System self, com.soldalor.mlpi.System.Language newLanguage)
    {
        long h = handle(self);
        if (newLanguage == null)
        {
            throw Target.refuse(h, Target.E_INVALIDARG, "No language");
        }
        language = newLanguage;
    }

    /** PATH_PROJECTDATA_JVM_USER is the folder projectdata/jvm/user under the stand-in's root. */
    static File folder(com.soldalor.mlpi.System.SpecialPath path)
    {
        File folder = ROOT.resolve(path.name().substring(5).toLowerCase().replace('_', File.separatorChar)).toFile();
        folder.mkdirs();
        return folder;
    }

    static String getSpecialPath(com.soldalor.mlpi.System self, com.soldalor.mlpi.System.SpecialPath specialPath)
    {
        handle(self);
        return folder(specialPath).getAbsolutePath();
    }

    static com.soldalor.mlpi.System.SpecialPathInfo getSpecialPathInfo(com.soldalor.mlpi.System self, com.soldalor.mlpi.System.SpecialPath path)
    {
        handle(self);
        File folder = folder(path);
        com.soldalor.mlpi.System.SpecialPathInfo info = new com.soldalor.mlpi.System.SpecialPathInfo();
        info.totalDiskspace = folder.getTotalSpace();
        info.freeDiskspace = folder.getUsableSpace();
        return info;
    }

    /** The folders right under the stand-in's root, one for each special path without a parent. */
    static String[] getRootPaths(com.soldalor.mlpi.System self)
    {
        handle(self);
        List<String> roots = new ArrayList<>();
        for (com.soldalor.mlpi.System.SpecialPath path : com.soldalor.mlpi.System.SpecialPath.values())
        {
            if (path.name().indexOf('_') == path.name().lastIndexOf('_'))
            {
                roots.add(folder(path).getAbsolutePath());
            }
        }
        return roots.toArray(new String[0]);
    }

    static synchronized void setBootLed(com.soldalor.mlpi.System self, com.soldalor.mlpi.System.MlpiLedPattern ledPattern, int blinkDuration)
    {
        long h = handle(self);
        if (ledPattern == null || ledPattern == com.soldalor.mlpi.System.MlpiLedPattern.MLPI_LED_PATTERN_INVALID)
        {
            throw Target.refuse(h, Target.E_INVALIDARG, "Not an LED pattern: " + ledPattern);
        }
        led = ledPattern;
        ledDuration = blinkDuration;
    }

    static synchronized void clearBootLed(com.soldalor.mlpi.System self)
    {
        handle(self);
        led = com.soldalor.mlpi.System.MlpiLedPattern.MLPI_LED_PATTERN_GREEN;
        ledDuration = 0;
    }

    /** Deletes the files of the temporary folder PATH_PROJECTDATA_TMP. */
    static void cleanup(com.soldalor.mlpi.System self)
    {
        long h = handle(self);
        File tmp = folder(com.soldalor.mlpi.System.SpecialPath.PATH_PROJECTDATA_TMP);
        try (var files = Files.walk(tmp.toPath()))
        {
            for (Path p : files.sorted(Collections.reverseOrder()).toList())
            {
                if (!p.equals(tmp.toPath()))
                {
                    Files.delete(p);
                }
            }
        }
        catch (IOException e)
        {
            throw Target.refuse(h, Target.E_IO, "Cleanup failed: " + e);
        }
    }

    static void reboot(com.soldalor.mlpi.System self)
    {
        handle(self);
        Target.reboot();
    }
}
