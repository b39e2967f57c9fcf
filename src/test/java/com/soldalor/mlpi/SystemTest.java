/*
 * Tests the target's system, watchdog and task APIs after a reboot before each test. It covers
 * identity and network settings, health figures, the diagnosis log, the clock, mode and paths, the
 * watchdog's timeout actions, trigger setup, the task viewer and spawned processes. Several checks
 * compare target values with the local JVM or file system, such as `os.arch`, temporary paths,
 * disk space and the host clock.
 */
package com.soldalor.mlpi;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.soldalor.mlpi.System.DiagnosisCategory;
import com.soldalor.mlpi.System.DiagnosisState;
import com.soldalor.mlpi.Task.TaskProcessState;
import com.soldalor.mlpi.Watchdog.WatchdogAction;
import com.soldalor.mlpi.Watchdog.WatchdogState;

/** System, watchdog and tasks. */
public class SystemTest
{
    private final MlpiConnection c = new MlpiConnection();
    /**
     * Written fully qualified to keep it apart from `java.lang.System`, which this file also uses,
     * qualified, for JVM properties.
     */
    private com.soldalor.mlpi.System system;

    @Before
    public void connect()
    {
        Target.reboot();
        c.connect("localhost");
        system = c.system();
    }

    @After
    public void disconnect()
    {
        c.disconnect();
    }

    @Test
    public void identityAndNetwork()
    {
        system.setName("press-7");
        assertEquals("press-7", system.getName());
        system.setIpAddress("10.0.0.5");
        system.setSubnetMask("255.255.255.0");
        system.setGateway("10.0.0.1");
        assertEquals("10.0.0.5", system.getIpAddress());
        assertEquals("255.255.255.0", system.getSubnetMask());
        assertEquals("10.0.0.1", system.getGateway());
        // The rejected inputs are three octets, an octet above 255, letters and an empty string.
        // Each is refused with `E_INVALIDARG`, and the stored address stays as it was.
        for (String bad : new String[] { "10.0.0", "10.0.0.256", "a.b.c.d", "" })
        {
            assertEquals(bad, Target.E_INVALIDARG, assertThrows(MlpiException.class, () -> system.setIpAddress(bad)).getErrorNumber());
        }
        assertEquals("10.0.0.5", system.getIpAddress());

        // The target id equals the MAC address with colons removed, read as hex; for example
        // 00:11:22:33:44:55 gives 0x001122334455.
        assertEquals(system.getTargetId(), Long.parseLong(system.getMacAddress().replace(":", ""), 16));
        assertTrue(system.getSerialNumber().startsWith("SN"));
        // The hardware details must contain the `os.arch` value of the JVM running this test.
        assertTrue(system.getHardwareDetails().contains(java.lang.System.getProperty("os.arch")));
        // Every listed version id must give a non-empty text, while an unknown id is refused with
        // `E_INVALIDARG`.
        for (String id : new String[] { system.VERSION_FIRMWARE, system.VERSION_HARDWARE, system.VERSION_LOGIC,
            system.VERSION_BSP, system.VERSION_MLPI_SERVER_CORE })
        {
            assertFalse(system.getVersionInfo(id).isEmpty());
        }
        assertEquals(Target.E_INVALIDARG, assertThrows(MlpiException.class, () -> system.getVersionInfo("VERSION_X")).getErrorNumber());
        assertNotNull(system.getLicenseInformation());
        assertEquals(64, system.getLimit(com.soldalor.mlpi.System.MlpiSystemLimit.MAX_AXIS));
        assertThrows(MlpiException.class, () -> system.getLimit(com.soldalor.mlpi.System.MlpiSystemLimit.INVALID));
    }

    @Test
    public void health()
    {
        float load = system.getCpuLoad();
        // Load is a percentage, and each recorded maximum must be at least the current value. The
        // reset calls themselves are not checked.
        assertTrue(load >= 0 && load <= 100);
        assertTrue(system.getCpuLoadMax() >= load);
        system.resetCpuLoad();
        float temperature = system.getTemperature();
        assertTrue(system.getTemperatureMax() >= temperature);
        system.resetTemperature();
        com.soldalor.mlpi.System.MemoryInfo memory = system.getMemoryInfo();
        assertTrue(memory.freeVolatileBytes > 0 && memory.freeVolatileBytes <= memory.totalVolatileBytes);
        assertTrue(memory.freeNonvolatileBytes <= memory.totalNonvolatileBytes);
        assertTrue(system.getOperationHours() >= 0);
    }

    @Test
    public void diagnosis()
    {
        // The two entries written below take the indices oldest+1 and oldest+2, which the log read
        // and the newest-index check rely on.
        long oldest = system.getOldestDiagnosisIndex();
        system.setDiagnosis(DiagnosisCategory.DIAGNOSIS_ERROR_NONFATAL, 0x123456, "Door open");
        system.setDiagnosis(DiagnosisCategory.DIAGNOSIS_MESSAGE, 0x77, "Shift started");
        com.soldalor.mlpi.System.Diagnosis shown = system.getDisplayedDiagnosis();
        assertEquals("Door open", shown.text);
        // The non-fatal error 0x123456 is shown as 0xF0123456. The later message does not displace
        // it from the display.
        assertEquals(0xF0123456L, shown.number);
        assertEquals(DiagnosisState.DIAGNOSIS_ACTIVE, shown.state);
        // `toString` prints the upper and lower four hex digits separated by a dot, then a tab.
        // For example, 0x77 gives 0000.0077.
        assertTrue(shown.toString().startsWith("f012.3456\t"));
        shown.number = 0x77;
        assertTrue(shown.toString().startsWith("0000.0077\t"));
        // The number converts back to its stored text, while an unknown number is refused.
        assertEquals("Door open", system.convertDiagnosisNumberToText(0xF0123456));
        assertThrows(MlpiException.class, () -> system.convertDiagnosisNumberToText(0xF0999999));

        long newest = system.getNewestDiagnosisIndex();
        assertEquals(oldest + 2, newest);
        // Asking for 10 entries returns only the 2 that exist. Starting past the newest index
        // fails.
        com.soldalor.mlpi.System.Diagnosis[] log = system.getDiagnosisLog(oldest + 1, 10);
        assertEquals(2, log.length);
        assertEquals("Shift started", log[1].text);
        assertThrows(MlpiException.class, () -> system.getDiagnosisLog(newest + 1, 1));

        // `clearError` marks the error's log entry as RESET, and the displayed diagnosis is no
        // longer active.
        system.clearError();
        assertEquals(DiagnosisState.DIAGNOSIS_RESET, system.getDiagnosisLog(oldest + 1, 1)[0].state);
        assertNotEquals(DiagnosisState.DIAGNOSIS_ACTIVE, system.getDisplayedDiagnosis().state);
    }

    @Test
    public void clock()
    {
        com.soldalor.mlpi.System.DateAndTime t = new com.soldalor.mlpi.System.DateAndTime();
        t.year = 2030;
        t.month = 6;
        t.day = 15;
        t.hour = 12;
        system.setDateAndTimeUtc(t);
        // The check leaves the last digit of the seconds open, allowing up to nine seconds between
        // setting and reading the time.
        assertTrue(system.getDateAndTimeUtc().toString().startsWith("2030-06-15 12:00:0"));
        // After syncing by NTP against localhost, the target's year matches the host's current UTC
        // year.
        system.setDateAndTimeUtcByNtp(1000, "localhost", 0);
        assertEquals(java.time.LocalDate.now(java.time.ZoneOffset.UTC).getYear(), system.getDateAndTimeUtc().year);
        t.month = 13;
        assertThrows(MlpiException.class, () -> system.setDateAndTimeUtc(t));
    }

    @Test
    public void modeLanguagePathsAndReboot() throws Exception
    {
        system.setTargetMode(com.soldalor.mlpi.System.SystemMode.SYSTEMMODE_P2);
        assertEquals(com.soldalor.mlpi.System.SystemMode.SYSTEMMODE_P2, system.getCurrentMode());
        system.setLanguage(com.soldalor.mlpi.System.Language.LANGUAGE_GERMAN);
        assertEquals(com.soldalor.mlpi.System.Language.LANGUAGE_GERMAN, system.getLanguage());

        // The special temporary path is a real local directory. `cleanup` removes files placed
        // there.
        File tmp = new File(system.getSpecialPath(com.soldalor.mlpi.System.SpecialPath.PATH_PROJECTDATA_TMP));
        assertTrue(tmp.isDirectory());
        File leftover = new File(tmp, "leftover.txt");
        assertTrue(leftover.createNewFile());
        system.cleanup();
        assertFalse(leftover.exists());
        com.soldalor.mlpi.System.SpecialPathInfo info = system.getSpecialPathInfo(com.soldalor.mlpi.System.SpecialPath.PATH_USER);
        // The user path reports the same total disk space as the temporary directory.
        assertEquals(tmp.getTotalSpace(), info.totalDiskspace);
        assertEquals(5, system.getRootPaths().length);
        system.setBootLed(com.soldalor.mlpi.System.MlpiLedPattern.MLPI_LED_PATTERN_GREEN_RED_250, 1000);
        system.clearBootLed();

        // The application is started before the reboot. The reboot drops the connection, and after
        // reconnecting the mode is BB and the application is stopped.
        c.logic().startApplication();
        system.reboot();
        assertFalse(c.isConnected());
        c.connect("localhost");
        assertEquals(com.soldalor.mlpi.System.SystemMode.SYSTEMMODE_BB, c.system().getCurrentMode());
        assertEquals(Logic.ApplicationState.STATE_STOP, c.logic().applications("Application").getStateOfApplication());
    }

    @Test
    public void watchdog() throws Exception
    {
        Watchdog watchdog = c.watchdog();
        assertEquals(WatchdogState.WATCHDOG_DISABLED, watchdog.getState());
        // The timeout is 400 ms with a PLC-stop action, and the application is started so the stop
        // can be observed. Four resets 50 ms apart keep the watchdog enabled; 450 ms without a
        // reset then reaches timeout.
        watchdog.setup(400, WatchdogAction.WATCHDOG_PLCSTOPP);
        c.logic().startApplication();
        watchdog.start();
        for (int i = 0; i < 4; i++)
        {
            Thread.sleep(50);
            watchdog.reset();
        }
        assertEquals(WatchdogState.WATCHDOG_ENABLED, watchdog.getState());
        Thread.sleep(450);
        assertEquals(WatchdogState.WATCHDOG_TIMEOUT, watchdog.getState());
        assertEquals(Logic.ApplicationState.STATE_STOP, c.logic().applications("Application").getStateOfApplication());
        watchdog.stop();
        assertEquals(WatchdogState.WATCHDOG_DISABLED, watchdog.getState());

        // With a 20 ms timeout and the ERROR action, 40 ms without a reset leaves a watchdog
        // diagnosis on display.
        watchdog.setup(20, WatchdogAction.WATCHDOG_ERROR);
        watchdog.start();
        Thread.sleep(40);
        assertEquals("Watchdog timeout", c.system().getDisplayedDiagnosis().text);

        // With the REBOOT action the target restarts, so the next call over this connection
        // throws.
        watchdog.setup(20, WatchdogAction.WATCHDOG_REBOOT);
        watchdog.start();
        Thread.sleep(40);
        assertThrows(MlpiException.class, () -> watchdog.getState());
    }

    @Test
    public void triggers()
    {
        Task task = c.task();
        Task.TriggerSetup setup = new Task.TriggerSetup();
        setup.triggerOption = Task.TriggerOption.TRIG_OPT_SYNCHRONOUS;
        setup.active = true;
        // Setup records are matched by `triggerOption`. `getTriggerSetup` fills `active` into each
        // passed record: true for SYNCHRONOUS, false for NO_WARNING, which was never set.
        task.setTriggerSetup(new Task.TriggerSetup[] { setup });
        Task.TriggerSetup[] read = { new Task.TriggerSetup(), new Task.TriggerSetup() };
        read[0].triggerOption = Task.TriggerOption.TRIG_OPT_SYNCHRONOUS;
        read[1].triggerOption = Task.TriggerOption.TRIG_OPT_NO_WARNING;
        task.getTriggerSetup(read);
        assertTrue(read[0].active);
        assertFalse(read[1].active);

        Task.Trigger trigger = new Task.Trigger();
        trigger.triggerEvent = Task.TriggerEvent.TRIG_EVT_MOTION;
        trigger.active = true;
        // Setting the same event twice is counted, so `getTrigger` fills `numTriggers` with 2 into
        // the matching record.
        task.setTrigger(new Task.Trigger[] { trigger });
        task.setTrigger(new Task.Trigger[] { trigger });
        Task.Trigger[] events = { new Task.Trigger() };
        events[0].triggerEvent = Task.TriggerEvent.TRIG_EVT_MOTION;
        assertTrue(task.getTrigger(events));
        assertEquals(2, events[0].numTriggers);
    }

    @Test
    public void taskViewer()
    {
        Task task = c.task();
        task.startTaskViewer();
        assertEquals(Task.TaskViewerState.TASK_VIEWER_STATE_RUNNING, task.getTaskViewerState());
        task.stopTaskViewer();
        assertEquals(Task.TaskViewerState.TASK_VIEWER_STATE_STOPPED, task.getTaskViewerState());
    }

    @Test
    public void processes() throws Exception
    {
        Task task = c.task();
        // `executeFile` returns a process id. The third argument takes a directory, as the `ls`
        // call shows, and killing the process leaves its status as ERROR.
        long sleeper = task.executeFile("sleep", "30", "");
        assertEquals("sleep", task.executeGetName(sleeper));
        assertEquals(TaskProcessState.PROCESS_STATUS_INWORK, task.executeGetStatus(sleeper));
        assertTrue(Arrays.stream(task.executeGetActive()).anyMatch(id -> id == sleeper));
        task.executeKill(sleeper);
        assertEquals(TaskProcessState.PROCESS_STATUS_ERROR, task.executeGetStatus(sleeper));

        long lister = task.executeFile("ls", ".", java.lang.System.getProperty("java.io.tmpdir"));
        // Polls every 10 ms until the listing leaves the in-work state, then expects FINISHED.
        while (task.executeGetStatus(lister) == TaskProcessState.PROCESS_STATUS_INWORK)
        {
            Thread.sleep(10);
        }
        assertEquals(TaskProcessState.PROCESS_STATUS_FINISHED, task.executeGetStatus(lister));
        // Unknown id 999 gives `E_NOTFOUND`, and a program that does not exist is refused at
        // start.
        assertEquals(Target.E_NOTFOUND, assertThrows(MlpiException.class, () -> task.executeGetStatus(999)).getErrorNumber());
        assertThrows(MlpiException.class, () -> task.executeFile("/no/such/program", "", ""));
    }
}
