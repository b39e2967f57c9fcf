/*
 * Tests the PLC side of the target: starting, stopping, resetting and single-cycling the
 * Application, reading and writing its variables as text, symbol and user-type information,
 * loading a second boot application, operation capabilities, raw memory areas, and saving and
 * restoring retain data. connect calls Target.reboot, connects and keeps Logic and the application
 * named Application in fields for the test. The expected values assume that iSpeed reads 100 after
 * the reboot.
 */
package com.soldalor.mlpi;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.soldalor.mlpi.Logic.ApplicationMemoryArea;
import com.soldalor.mlpi.Logic.ApplicationResetMode;
import com.soldalor.mlpi.Logic.ApplicationState;
import com.soldalor.mlpi.Logic.LogicCapabilityOperation;
import com.soldalor.mlpi.Logic.LogicCapabilityOperationValue;
import com.soldalor.mlpi.Logic.LogicType;

/** The PLC applications, their variables, capabilities, memory areas and retain data. */
public class LogicTest
{
    private final MlpiConnection c = new MlpiConnection();
    private Logic logic;
    private Application app;

    @Before
    public void connect()
    {
        Target.reboot();
        c.connect("localhost");
        logic = c.logic();
        app = logic.applications("Application");
    }

    @After
    public void disconnect()
    {
        c.disconnect();
    }

    @Test
    public void applicationControl()
    {
        // Both variables are changed first so that the resets below show which one each reset mode
        // keeps.
        logic.writeVariableBySymbolAsString("Application.GVL.iSpeed", "7");
        logic.writeVariableBySymbolAsString("Application.GVL.diCounter", "9");
        app.startApplication();
        assertEquals(ApplicationState.STATE_RUN, app.getStateOfApplication());
        assertTrue(app.getOperationStateOfApplication().loaded);
        // A cold reset is refused with E_STATE while the application runs, so it is stopped first.
        MlpiException e = assertThrows(MlpiException.class, () -> logic.resetApplication(ApplicationResetMode.RESET_COLD));
        assertEquals(Target.E_STATE, e.getErrorNumber());
        logic.stopApplication();
        assertEquals(ApplicationState.STATE_STOP, app.getStateOfApplication());

        // A warm reset returns iSpeed to 100 but keeps diCounter at 9; only the cold reset clears
        // it to 0.
        app.resetApplication(ApplicationResetMode.RESET_WARM);
        assertEquals("100", logic.readVariableBySymbolAsString("Application.GVL.iSpeed"));
        assertEquals("9", logic.readVariableBySymbolAsString("Application.GVL.diCounter"));
        logic.resetApplication(ApplicationResetMode.RESET_COLD);
        assertEquals("0", logic.readVariableBySymbolAsString("Application.GVL.diCounter"));

        int before = app.getTaskInfoOfApplication()[0].cycleCount;
        logic.startApplication();
        // The test expects a single cycle to leave the application stopped, even though it was
        // started, while still advancing MainTask's cycle count.
        app.runSingleCycleApplication();
        assertEquals(ApplicationState.STATE_STOP, app.getStateOfApplication());
        assertTrue(app.getTaskInfoOfApplication()[0].cycleCount > before);
    }

    @Test
    public void variables()
    {
        String[][] values = { { "bEnable", "TRUE" }, { "iSpeed", "-300" }, { "diCounter", "100000" },
            { "lrFactor", "2.25" }, { "sMessage", "hello plc" }, { "aiValues", "5 6 7 8" }, { "stPosition.x", "1.5" } };
        for (String[] v : values)
        {
            logic.writeVariableBySymbolAsString("Application.GVL." + v[0], v[1]);
            // Each text reads back unchanged, so write and read agree on format: TRUE for BOOL,
            // space-separated array elements and a dotted path for a struct member.
            assertEquals(v[1], logic.readVariableBySymbolAsString("Application.GVL." + v[0]));
        }
        // A whole struct reads as name := value pairs; y and valid were not written and show FALSE
        // and 0.0.
        assertEquals("(x := 1.5, y := 0.0, valid := FALSE)", logic.readVariableBySymbolAsString("Application.GVL.stPosition"));

        Logic.LogicSymbolInformation array = logic.getInformationOfSymbol("Application.GVL.aiValues");
        assertEquals(LogicType.LOGIC_TYPE_ARRAY, array.type);
        assertEquals(LogicType.LOGIC_TYPE_INT, array.subType);
        // Four INT elements with range maximum 3, so indices 0 to 3 and 8 bytes, 2 per element.
        assertEquals(8, array.dataSize);
        assertEquals(4, array.numElements);
        assertEquals(1, array.dimension);
        assertEquals(3, array.range[0].maximum);
        assertEquals(Logic.LogicSymbolAccessRights.ACCESS_RIGHTS_READWRITE, array.accessRights);
        assertEquals(21, logic.getInformationOfSymbol("Application.GVL.sMessage").dataSize);
        assertTrue(Arrays.asList(app.getSymbolsOfApplication()).contains("Application.GVL.stPosition"));
        Logic.LogicUserTypeInformation[] members = logic.getInformationOfUserType("ST_Position");
        assertEquals("valid", members[2].name);
        assertEquals(LogicType.LOGIC_TYPE_BOOL, members[2].info.type);
    }

    @Test
    public void refusedValuesAndSymbols()
    {
        // Each value breaks a different rule: 40000 is out of iSpeed's range, maybe is not a BOOL,
        // 1.5 is not whole, the text has 32 characters, and the array gets five values for four
        // elements.
        String[][] refused = { { "iSpeed", "40000" }, { "bEnable", "maybe" }, { "diCounter", "1.5" },
            { "sMessage", "a message far longer than twenty" }, { "aiValues", "1 2 3 4 5" } };
        for (String[] v : refused)
        {
            MlpiException e = assertThrows(v[0], MlpiException.class,
                () -> logic.writeVariableBySymbolAsString("Application.GVL." + v[0], v[1]));
            assertEquals(Target.E_INVALIDARG, e.getErrorNumber());
        }
        // A refused write leaves the old value, here the 100 that iSpeed holds after reboot.
        assertEquals("100", logic.readVariableBySymbolAsString("Application.GVL.iSpeed"));
        assertEquals(Target.E_NOTFOUND, assertThrows(MlpiException.class,
            () -> logic.readVariableBySymbolAsString("Application.GVL.nothing")).getErrorNumber());
        assertThrows(MlpiException.class, () -> logic.getInformationOfUserType("ST_Unknown"));
    }

    @Test
    public void applications() throws Exception
    {
        assertEquals(1, logic.getNumberOfApplications());
        assertEquals("Application", logic.getNameOfApplication(0));
        assertEquals("stand-in", app.getInfoOfApplication().author);
        assertEquals("MainTask", app.getTaskInfoOfApplication()[0].name);

        Path boot = Files.createTempFile("machine", ".boot");
        // Boot file lines as used here: application name, author, one task with two numbers, and
        // one variable with type and initial value.
        Files.writeString(boot, "application Machine\nauthor me\ntask Fast 1 1000\nvar GVL.bStart : BOOL := TRUE\n");
        // The name passed in takes the place of the application line of the file, since both the
        // return value and the lookup use Cell.
        assertEquals("Cell", logic.loadBootApplication("Cell", boot.toString()));
        assertEquals(2, logic.getNumberOfApplications());
        Application cell = logic.applications("Cell");
        assertEquals("me", cell.getInfoOfApplication().author);
        assertEquals("TRUE", logic.readVariableBySymbolAsString("Cell.GVL.bStart"));
        int first = cell.getTaskInfoOfApplication()[0].cycleCount;
        Thread.sleep(30);
        // With no start call, the test expects at least 20 more cycles of task Fast within 30 ms.
        assertTrue(cell.getTaskInfoOfApplication()[0].cycleCount >= first + 20);
        Files.delete(boot);
        // With the file deleted, loading fails with E_IO even with an empty name.
        assertEquals(Target.E_IO, assertThrows(MlpiException.class,
            () -> logic.loadBootApplication("", boot.toString())).getErrorNumber());
    }

    @Test
    public void capabilities()
    {
        assertEquals(LogicCapabilityOperationValue.LOGIC_CAP_OPERATION_ENABLE,
            logic.getCapabilityOfOperation(LogicCapabilityOperation.LOGIC_CAP_OPERATION_STOP));
        logic.setCapabilityOfOperation(LogicCapabilityOperation.LOGIC_CAP_OPERATION_WRITE_VARIABLE,
            LogicCapabilityOperationValue.LOGIC_CAP_OPERATION_DISABLE);
        logic.setCapabilityOfOperation(LogicCapabilityOperation.LOGIC_CAP_OPERATION_STOP,
            LogicCapabilityOperationValue.LOGIC_CAP_OPERATION_DISABLE);
        assertEquals(LogicCapabilityOperationValue.LOGIC_CAP_OPERATION_DISABLE,
            logic.getCapabilityOfOperation(LogicCapabilityOperation.LOGIC_CAP_OPERATION_STOP));
        // WRITE_VARIABLE disabled makes this write fail with E_PERMISSION; STOP disabled still
        // allows start, but stop then throws and the state stays RUN.
        assertEquals(Target.E_PERMISSION, assertThrows(MlpiException.class,
            () -> logic.writeVariableBySymbolAsString("Application.GVL.iSpeed", "1")).getErrorNumber());
        logic.startApplication();
        assertThrows(MlpiException.class, () -> app.stopApplication());
        assertEquals(ApplicationState.STATE_RUN, app.getStateOfApplication());
        // The stop configuration lists axes 1 and 2, separated by a comma.
        assertEquals("1,2", logic.getStopAxesConfiguration());
    }

    @Test
    public void memoryAreas()
    {
        for (ApplicationMemoryArea area : ApplicationMemoryArea.values())
        {
            // Every memory area takes the same 4 bytes at offset 60, and reading 3 from offset 61
            // skips the first of them.
            app.writeMemoryAreaAsByteArray(area, 60, 4, new byte[] { 1, 2, 3, 4 });
            assertArrayEquals(new byte[] { 2, 3, 4 }, app.readMemoryAreaAsByteArray(area, 61, 3));
        }
        // For the input area, 60 + 4 = 64 fits but 62 + 4 = 66 does not, so the area ends between
        // the two.
        assertEquals(Target.E_LIMIT, assertThrows(MlpiException.class,
            () -> app.readMemoryAreaAsByteArray(ApplicationMemoryArea.MEMORY_AREA_INPUT, 62, 4)).getErrorNumber());
        assertThrows(MlpiException.class,
            () -> app.writeMemoryAreaAsByteArray(ApplicationMemoryArea.MEMORY_AREA_MARKER, -1, 1, new byte[1]));
    }

    @Test
    public void retainData() throws Exception
    {
        Path file = Files.createTempFile("retain", ".txt");
        logic.writeVariableBySymbolAsString("Application.GVL.diCounter", "42");
        logic.writeVariableBySymbolAsString("Application.GVL.aiValues", "9 8 7 6");
        app.saveRetainOfApplication(file.toString());
        // The cold reset clears diCounter to 0, so the restore is what brings back 42 and the
        // array.
        app.resetApplication(ApplicationResetMode.RESET_COLD);
        assertEquals("0", logic.readVariableBySymbolAsString("Application.GVL.diCounter"));
        app.restoreRetainOfApplication(file.toString());
        assertEquals("42", logic.readVariableBySymbolAsString("Application.GVL.diCounter"));
        assertEquals("9 8 7 6", logic.readVariableBySymbolAsString("Application.GVL.aiValues"));
        Files.delete(file);
    }
}
