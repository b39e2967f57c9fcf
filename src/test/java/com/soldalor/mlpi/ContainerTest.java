/*
 * Tests data containers, which gather several tags into one byte image that moves to or from the
 * target in a single update. ContainerStructure is used in the order add, create, then
 * setDataByTag or getDataByTag around update; the Container natives expose the same steps on a
 * ContainerHandle. connect calls Target.reboot before connecting, and the expected read-backs rely
 * on the values that follow it.
 */
package com.soldalor.mlpi;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.soldalor.mlpi.Container.ContainerAccess;
import com.soldalor.mlpi.Container.ContainerHandle;

/** Data containers through ContainerStructure and the Container natives. */
public class ContainerTest
{
    private final MlpiConnection c = new MlpiConnection();
    private Container k;

    @Before
    public void connect()
    {
        Target.reboot();
        c.connect("localhost");
        k = c.container();
    }

    @After
    public void disconnect()
    {
        c.disconnect();
    }

    /**
     * Builds a symbol tag from the symbol tag name, the argument separator and the full variable
     * path under Application.GVL.
     */
    private String symbol(String name)
    {
        return k.CONTAINER_TAG_LOGICLIB_SYMBOL + k.CONTAINER_ARG_SEPARATOR + "Application.GVL." + name;
    }

    @Test
    public void writeAndReadContainers()
    {
        String speed = symbol("iSpeed");
        String factor = symbol("lrFactor");
        String values = symbol("aiValues");
        String message = symbol("sMessage");
        // Memory-area arguments in order: application, area, offset 10 and length 2, so the two
        // marker bytes checked below sit at offsets 10 and 11.
        String marker = String.join(k.CONTAINER_ARG_SEPARATOR, k.CONTAINER_TAG_LOGICLIB_MEMORY_AREA, "Application",
            k.CONTAINER_ARG_LOGICLIB_MEMORY_AREA_MARKER, "10", "2");
        // Fieldbus arguments: bus, slave, area, then offset 0 and length 3 of Drive1's outputs.
        String output = String.join(k.CONTAINER_ARG_SEPARATOR, k.CONTAINER_TAG_IOLIB_FIELDBUS_IO, "sercos", "Drive1",
            k.CONTAINER_ARG_IOLIB_IO_AREA_OUTPUT, "0", "3");
        ContainerStructure out = k.write("out");
        // One add can carry several tags joined by the tag separator; the array form below adds
        // one tag per element.
        out.add(speed + k.CONTAINER_TAG_SEPARATOR + factor);
        out.add(new String[] { values, k.CONTAINER_TAG_ALIGNMENT_DUMMY, message, marker, output });
        out.create();
        out.setDataByTag(speed, 1234);
        out.setDataByTag(factor, "2.5");
        out.setDataByTag(values, new short[] { 9, 8, 7, 6 });
        out.setDataByTag(message, "from container");
        // Shorts carry the bytes so that 200 fits; it reads back as (byte) 200, which is -56 as a
        // Java byte.
        out.setDataByTag(marker, new short[] { 200, 17 });
        out.setDataByTag(output, new short[] { 1, 2, 3 });
        // The test expects 40000 to be refused at set time with ArithmeticException, while 1234
        // and -77 fit the same tag; LogicTest refuses the same value written as text.
        assertThrows(ArithmeticException.class, () -> out.setDataByTag(speed, 40000));
        out.update();

        assertEquals("1234", c.logic().readVariableBySymbolAsString("Application.GVL.iSpeed"));
        assertEquals("2.5", c.logic().readVariableBySymbolAsString("Application.GVL.lrFactor"));
        assertEquals("9 8 7 6", c.logic().readVariableBySymbolAsString("Application.GVL.aiValues"));
        assertEquals("from container", c.logic().readVariableBySymbolAsString("Application.GVL.sMessage"));
        assertArrayEquals(new byte[] { (byte) 200, 17 }, c.logic().applications("Application")
            .readMemoryAreaAsByteArray(Logic.ApplicationMemoryArea.MEMORY_AREA_MARKER, 10, 2));
        assertArrayEquals(new byte[] { 1, 2, 3 }, c.io().fieldbusses("sercos")
            .readFieldbusIoAsByteArray("Drive1", Io.IoFieldbusArea.IO_AREA_OUTPUT, 0, 3));

        out.setDataByTag(message, "abc");
        out.update();
        assertEquals("abc", c.logic().readVariableBySymbolAsString("Application.GVL.sMessage"));
        // A Number given for a string tag is stored as its text, so 42 reads back as "42".
        out.setDataByTag(message, (Number) 42);
        out.update();
        assertEquals("42", c.logic().readVariableBySymbolAsString("Application.GVL.sMessage"));

        c.logic().writeVariableBySymbolAsString("Application.GVL.iSpeed", "-77");
        c.logic().writeVariableBySymbolAsString("Application.GVL.bEnable", "TRUE");
        ContainerStructure in = k.read("in");
        String enable = symbol("bEnable");
        in.add(new String[] { speed, enable, values });
        // No create is called on this read container before update; the test expects update to
        // succeed and fill all three values anyway.
        in.update();
        assertEquals(-77, ((Number) in.getDataByTagAsObject(speed)).intValue());
        assertEquals(Boolean.TRUE, in.getDataByTagAsObject(enable));
        assertEquals("9 8 7 6", in.getDataByTagAsString(values));
        c.logic().writeVariableBySymbolAsString("Application.GVL.iSpeed", "5");
        in.update();
        assertEquals("5", in.getDataByTagAsString(speed));
        in.destroy();
        // Destroy followed by create keeps the added tags, since the next update still finds
        // speed.
        in.create();
        c.logic().writeVariableBySymbolAsString("Application.GVL.iSpeed", "6");
        in.update();
        assertEquals("6", in.getDataByTagAsString(speed));
        assertThrows(RuntimeException.class, () -> in.getDataByTagAsString(symbol("iNothing")));
    }

    @Test
    public void unknownTagsAreRefusedAtCreate()
    {
        ContainerStructure bad = k.read("bad");
        bad.add(symbol("iNothing"));
        // Tag errors surface at create, not at add: an unknown symbol gives E_NOTFOUND, an unknown
        // tag name some MlpiException.
        assertEquals(Target.E_NOTFOUND, assertThrows(MlpiException.class, bad::create).getErrorNumber());
        ContainerStructure worse = k.read("worse");
        worse.add("NO_SUCH_TAG,1");
        assertThrows(MlpiException.class, worse::create);
        ContainerStructure inputs = k.write("inputs");
        inputs.add(String.join(",", k.CONTAINER_TAG_IOLIB_FIELBUS_IO, "sercos", "Drive1", k.CONTAINER_ARG_IOLIB_IO_AREA_INPUT, "0", "1"));
        // A write container may not include an input area, so create throws.
        assertThrows(MlpiException.class, inputs::create);
    }

    @Test
    public void containerNatives()
    {
        ContainerHandle handle = new ContainerHandle();
        String tags = symbol("diCounter") + ";" + k.CONTAINER_TAG_ALIGNMENT_DUMMY + ",3;" + symbol("lrFactor") + ";";
        // create returns the image size: 4 bytes for diCounter, 3 for the alignment dummy and 8
        // for lrFactor, 4 + 3 + 8 = 15; lrFactor's offset is 4 + 3 = 7.
        assertEquals(15, k.create(tags, ContainerAccess.CONTAINER_ACCESS_READ, handle));
        // Until setName is called, the name is the tag string passed to create.
        assertEquals(tags, k.getName(handle));
        k.setName(handle, "counters");
        assertEquals("counters", k.getName(handle));
        Container.ContainerInformation info = k.getInformation(handle);
        assertEquals(3, info.numItems);
        assertEquals(3, info.numElementsTagList);
        assertEquals(15, info.dataSize);
        assertEquals(ContainerAccess.CONTAINER_ACCESS_READ, info.accessFlag);
        assertArrayEquals(new String[] { symbol("diCounter"), "ALIGNMENT_DUMMY,3", symbol("lrFactor") }, k.getTagList(handle));
        Container.ContainerItemInformation[] items = k.getItemInformation(handle);
        assertEquals(MlpiGlobal.Type.TYPE_LONG, items[0].getType());
        assertEquals(7, items[2].getOffset());
        assertEquals(8, items[2].getDataSize());
        byte[] image = new byte[15];
        // update fills the caller's array and returns that same array; image[14] is the last of
        // lrFactor's eight bytes at offsets 7 to 14.
        assertSame(image, k.update(handle, image));
        assertEquals(0x3F, image[14]); // 1.5 as a little-endian double ends with 0x3F

        ContainerHandle other = new ContainerHandle();
        k.create(symbol("iSpeed"), ContainerAccess.CONTAINER_ACCESS_WRITE, other);
        // The name counters is already held by handle, and the test expects another container to
        // be refused it.
        assertThrows(MlpiException.class, () -> k.setName(other, "counters"));
        k.destroy(handle);
        // After destroy, getName, update and a second destroy all fail.
        assertEquals(Target.E_NOTFOUND, assertThrows(MlpiException.class, () -> k.getName(handle)).getErrorNumber());
        assertThrows(MlpiException.class, () -> k.update(handle, image));
        assertThrows(MlpiException.class, () -> k.destroy(handle));
    }
}
