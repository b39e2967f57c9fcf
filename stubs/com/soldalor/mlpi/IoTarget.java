/*
 * Stand-in for the controller's fieldbus masters and their slaves, which cannot be had here: serves
 * the natives of Io and holds the masters that FieldbusTarget and ContainerTarget act on. Each
 * slave is a loopback module: updating its master copies the slave's outputs to its inputs.
 */
package com.soldalor.mlpi;

import java.util.LinkedHashMap;
import java.util.Map;

final class IoTarget
{
    static final class Slave
    {
        String name;
        String address;
        byte[] inputs;
        byte[] outputs;
    }

    static final class Master
    {
        String name;
        Io.IoFieldbusMasterType type;
        int ident;
        final Map<String, Slave> slaves = new LinkedHashMap<>();
    }

    static final Map<String, Master> masters = new LinkedHashMap<>();

    static
    {
        reset();
    }

    private IoTarget()
    {
    }

    static synchronized void reset()
    {
        masters.clear();
        Master sercos = master("sercos", Io.IoFieldbusMasterType.FIELDBUS_MASTER_SERCOS_III);
        slave(sercos, "Drive1", "1", 8, 8);
        slave(sercos, "Drive2", "2", 8, 8);
        Master profibus = master("profibus", Io.IoFieldbusMasterType.FIELDBUS_MASTER_PROFIBUS_DP);
        slave(profibus, "IoBlock", "3", 4, 2);
    }

    private static Master master(String name, Io.IoFieldbusMasterType type)
    {
        Master m = new Master();
        m.name = name;
        m.type = type;
        m.ident = masters.size() + 1;
        masters.put(name, m);
        return m;
    }

    private static void slave(Master m, String name, String address, int inputs, int outputs)
    {
        Slave s = new Slave();
        s.name = name;
        s.address = address;
        s.inputs = new byte[inputs];
        s.outputs = new byte[outputs];
        m.slaves.put(name, s);
    }

    static Master master(long handle, String name)
    {
        Master m = masters.get(name);
        if (m == null)
        {
            throw Target.refuse(handle, Target.E_NOTFOUND, "Unknown fieldbus master: " + name);
        }
        return m;
    }

    static Slave slave(long handle, Master m, String name)
    {
        Slave s = m.slaves.get(name);
        if (s == null)
        {
            throw Target.refuse(handle, Target.E_NOTFOUND, "Unknown slave " + name + " of fieldbus master " + m.name);
        }
        return s;
    }

    /** The input or output image of a slave, refused where index and count leave it. */
    static byte[] area(long handle, Slave s, Io.IoFieldbusArea area, int index, int count)
    {
        byte[] image = area == Io.IoFieldbusArea.IO_AREA_INPUT ? s.inputs : s.outputs;
        if (index < 0 || count < 0 || index + count > image.length)
        {
            throw Target.refuse(handle, Target.E_LIMIT, "Bytes " + index + " to " + (index + count - 1) + " lie outside the "
                + area + " area of " + image.length + " bytes of slave " + s.name);
        }
        return image;
    }

    static synchronized String[] readFieldbusMasterList(Io self)
    {
        Target.session(self.getConnectionHandle());
        return masters.keySet().toArray(new String[0]);
    }
}
