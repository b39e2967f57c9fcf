/*
 * Tests fieldbus I/O and drive parameters after Target.reboot. The fieldbus tests list masters and
 * slaves, write output bytes and check that updateFieldbusIo makes them appear at the same offsets
 * of the inputs, then probe refusals: unknown buses or slaves, ranges past an area and writes to
 * inputs. The parameter tests read and write values as strings by IDN and address, run a timed
 * command and follow its status, read whole parameter descriptions in one call, and set up, query
 * and release write-access handles.
 */
package com.soldalor.mlpi;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.soldalor.mlpi.Io.IoFieldbusArea;
import com.soldalor.mlpi.Parameter.AddressMode;
import com.soldalor.mlpi.Parameter.CommandStatus;

/** Fieldbus I/O and parameters. */
public class IoParameterTest
{
    private final MlpiConnection c = new MlpiConnection();
    private Parameter parameter;
    /**
     * Logical address 0, 1; readEverything and writeAccessSetup given the number 1 report this
     * same address back.
     */
    private final long drive1 = Parameter.MLPI_ADDRESS(AddressMode.ADDRESS_MODE_LOGICAL, 0, 1);

    @Before
    public void connect()
    {
        Target.reboot();
        c.connect("localhost");
        parameter = c.parameter();
    }

    @After
    public void disconnect()
    {
        c.disconnect();
    }

    @Test
    public void fieldbus()
    {
        assertArrayEquals(new String[] { "sercos", "profibus" }, c.io().readFieldbusMasterList());
        Fieldbus sercos = c.io().fieldbusses("sercos");
        Io.IoFieldbusMasterInfo info = sercos.readFieldbusMasterInfo();
        assertEquals(Io.IoFieldbusMasterType.FIELDBUS_MASTER_SERCOS_III, info.type);
        assertEquals(2, info.numberOfSlaves);
        Io.IoFieldbusSlaveInfo[] slaves = sercos.readFieldbusSlaveInfos();
        assertEquals("Drive2", slaves[1].name);
        assertEquals(8, slaves[1].numberOfOutputs);

        sercos.writeFieldbusIoAsByteArray("Drive2", IoFieldbusArea.IO_AREA_OUTPUT, 2, 3, new byte[] { 7, 8, 9 });
        // Writing 3 bytes at offset 2 and reading 4 from offset 1 gives the untouched byte at 1,
        // still 0, followed by 7, 8, 9.
        assertArrayEquals(new byte[] { 0, 7, 8, 9 }, sercos.readFieldbusIoAsByteArray("Drive2", IoFieldbusArea.IO_AREA_OUTPUT, 1, 4));
        // The inputs stay zero until updateFieldbusIo; after it the same offsets of the input area
        // hold the bytes written to the outputs.
        assertArrayEquals(new byte[3], sercos.readFieldbusIoAsByteArray("Drive2", IoFieldbusArea.IO_AREA_INPUT, 2, 3));
        sercos.updateFieldbusIo();
        assertArrayEquals(new byte[] { 7, 8, 9 }, sercos.readFieldbusIoAsByteArray("Drive2", IoFieldbusArea.IO_AREA_INPUT, 2, 3));
    }

    @Test
    public void fieldbusRefusals()
    {
        Fieldbus profibus = c.io().fieldbusses("profibus");
        // fieldbusses does not fail on an unknown name; the error comes with the first read.
        assertEquals(Target.E_NOTFOUND, assertThrows(MlpiException.class,
            () -> c.io().fieldbusses("canbus").readFieldbusMasterInfo()).getErrorNumber());
        assertEquals(Target.E_NOTFOUND, assertThrows(MlpiException.class,
            () -> profibus.readFieldbusIoAsByteArray("Drive1", IoFieldbusArea.IO_AREA_INPUT, 0, 1)).getErrorNumber());
        // Both IoBlock ranges run past their area and give E_LIMIT, while writing into an input
        // area gives E_PERMISSION.
        assertEquals(Target.E_LIMIT, assertThrows(MlpiException.class,
            () -> profibus.writeFieldbusIoAsByteArray("IoBlock", IoFieldbusArea.IO_AREA_OUTPUT, 1, 2, new byte[2])).getErrorNumber());
        assertEquals(Target.E_LIMIT, assertThrows(MlpiException.class,
            () -> profibus.readFieldbusIoAsByteArray("IoBlock", IoFieldbusArea.IO_AREA_INPUT, 4, 1)).getErrorNumber());
        assertEquals(Target.E_PERMISSION, assertThrows(MlpiException.class,
            () -> profibus.writeFieldbusIoAsByteArray("IoBlock", IoFieldbusArea.IO_AREA_INPUT, 0, 1, new byte[1])).getErrorNumber());
    }

    @Test
    public void parameters()
    {
        assertEquals("10000", parameter.readDataAsString("S-0-0091", drive1));
        parameter.writeDataAsString("S-0-0091", drive1, "2500.5");
        assertEquals("2500.5", parameter.readDataAsString("S-0-0091", drive1));
        // Physical address 0, 2 names another drive, which the test expects to still hold 10000
        // after drive1 was changed.
        long drive2 = Parameter.MLPI_ADDRESS(AddressMode.ADDRESS_MODE_PHYSICAL, 0, 2);
        assertEquals("10000", parameter.readDataAsString("S-0-0091", drive2));
        assertEquals("0", parameter.readMinimumAsString("S-0-0091", drive1));
        assertEquals("100000", parameter.readMaximumAsString("S-0-0091", drive1));
        assertEquals("10000", parameter.readDefaultAsString("S-0-0091", drive1));
        assertEquals("Bipolar velocity limit value", parameter.readName("S-0-0091", drive1));
        assertEquals("mm/s", parameter.readUnit("S-0-0091", drive1));
        assertEquals(ParameterTarget.ATTRIBUTE_REAL, parameter.readAttribute("S-0-0091", drive1));
        assertTrue(parameter.getDataStatus("S-0-0091", drive1));

        long control = Parameter.MLPI_ADDRESS(AddressMode.ADDRESS_MODE_LOGICAL, 0, 0);
        // Each of the four values is refused with E_LIMIT, and the first argument of assertEquals
        // names the one that failed; the stored 1000 stays.
        for (String bad : new String[] { "100", "9000", "1000.5", "fast" })
        {
            assertEquals(bad, Target.E_LIMIT, assertThrows(MlpiException.class,
                () -> parameter.writeDataAsString("C-0-0001", control, bad)).getErrorNumber());
        }
        assertEquals("1000", parameter.readDataAsString("C-0-0001", control));
        // The text is 36 characters long, more than the thirty-two it mentions.
        assertThrows(MlpiException.class, () -> parameter.writeDataAsString("C-0-0002", control, "a name of more than thirty-two chars"));
        assertEquals(Target.E_PERMISSION, assertThrows(MlpiException.class,
            () -> parameter.writeDataAsString("S-0-0109", drive1, "5")).getErrorNumber());
        assertEquals(Target.E_NOTFOUND, assertThrows(MlpiException.class,
            () -> parameter.readDataAsString("S-0-9999", drive1)).getErrorNumber());
        assertThrows(MlpiException.class, () -> parameter.readDataAsString("S-0-0091", Parameter.MLPI_ADDRESS(AddressMode.ADDRESS_MODE_LOGICAL, 0, 7)));
    }

    @Test
    public void commands() throws Exception
    {
        Axis x = c.motion().axes(1);
        // Homing is refused before command S-0-0099 has completed, and the axis reports a non-zero
        // diagnosis.
        assertThrows(MlpiException.class, () -> x.movement().home());
        assertNotEquals(0, x.getDiagnosisNumber());
        assertEquals(CommandStatus.COMMAND_INACTIVE, parameter.getCommandStatus("S-0-0099", drive1));
        parameter.command("S-0-0099", drive1);
        assertEquals(CommandStatus.COMMAND_IN_PROGRESS, parameter.getCommandStatus("S-0-0099", drive1));
        // While the command runs its data status is false, and a second start is refused.
        assertFalse(parameter.getDataStatus("S-0-0099", drive1));
        assertThrows(MlpiException.class, () -> parameter.command("S-0-0099", drive1));
        // The extra 10 ms beyond COMMAND_MILLIS gives the command time to finish before its status
        // is read.
        Thread.sleep(ParameterTarget.COMMAND_MILLIS + 10);
        assertEquals(CommandStatus.COMMAND_EXECUTED_CORRECTLY, parameter.getCommandStatus("S-0-0099", drive1));
        assertEquals(0, x.getDiagnosisNumber());
        // S-0-0091 is read and written as a value above, and starting it as a command fails.
        assertThrows(MlpiException.class, () -> parameter.command("S-0-0091", drive1));
    }

    @Test
    public void readEverything()
    {
        Parameter.ReadEverythingData one = parameter.readEverything(new Parameter.ReadEverythingAddressing(1, "S-0-0091"),
            (int) Parameter.MLPI_READ_EVERYTHING_SINGLE_PARAMETER);
        assertEquals(drive1, one.address);
        assertEquals("S-0-0091", one.idn);
        assertTrue(one.dataStatus);
        assertEquals(CommandStatus.COMMAND_INACTIVE, one.cmdStatus);
        assertEquals("Bipolar velocity limit value", one.name);
        assertEquals(ParameterTarget.ATTRIBUTE_REAL, one.attribute);
        assertEquals("mm/s", one.unit);
        assertEquals("0", one.min);
        assertEquals("100000", one.max);
        assertEquals("10000", one.data);
        assertEquals(0, one.result);

        Parameter.ReadEverythingData[] both = parameter.readEverything(new Parameter.ReadEverythingAddressing[] {
            new Parameter.ReadEverythingAddressing(0, "C-0-0002"), new Parameter.ReadEverythingAddressing(0, "C-0-4711") }, 0);
        assertEquals("control", both[0].data);
        // In the array form a missing IDN does not throw; its error number lands in the result
        // field of its own entry while the other entry is filled.
        assertEquals(Target.E_NOTFOUND, both[1].result);
    }

    @Test
    public void writeAccess()
    {
        int handle = parameter.writeAccessSetup(new Parameter.ParameterAddressing[] {
            new Parameter.ParameterAddressing(1, "S-0-0091"), new Parameter.ParameterAddressing(0, "C-0-0001") });
        assertTrue(handle > 0);
        // An empty list gives handle 0 rather than throwing, while a real setup gives a handle
        // above 0.
        assertEquals(0, parameter.writeAccessSetup(new Parameter.ParameterAddressing[0]));
        Parameter.WriteAccessData[] status = parameter.writeAccessStatus(handle, false, -1);
        // Entries come back in setup order: status[0] for (1, S-0-0091), status[1] for (0,
        // C-0-0001).
        assertEquals("C-0-0001", status[1].idn);
        assertEquals(drive1, status[0].address);
        parameter.writeAccessStatus(handle, true, 0);
        // After the call with true the handle is gone, so a further status call gives E_NOTFOUND.
        assertEquals(Target.E_NOTFOUND, assertThrows(MlpiException.class, () -> parameter.writeAccessStatus(handle, false, 0)).getErrorNumber());
        int other = parameter.writeAccessSetup(new Parameter.ParameterAddressing[] { new Parameter.ParameterAddressing(2, "S-0-0091") });
        parameter.writeAccessAbort(other);
        // Abort also releases the handle, so a second abort throws.
        assertThrows(MlpiException.class, () -> parameter.writeAccessAbort(other));
    }
}
