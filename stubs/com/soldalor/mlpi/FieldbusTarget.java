/*
 * Stand-in for the controller's fieldbus masters, which cannot be had here: serves the natives of
 * Fieldbus on the masters that IoTarget holds. Only outputs can be written.
 */
package com.soldalor.mlpi;

final class FieldbusTarget
{
    private FieldbusTarget()
    {
    }

    private static IoTarget.Master master(Fieldbus self)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        return IoTarget.master(h, self.getNameOfFieldbus());
    }

    static Io.IoFieldbusMasterInfo readFieldbusMasterInfo(Fieldbus self)
    {
        synchronized (IoTarget.class)
        {
            IoTarget.Master m = master(self);
            Io.IoFieldbusMasterInfo info = new Io.IoFieldbusMasterInfo();
            info.handle.ident = m.ident;
            info.handle.hash = m.name.hashCode();
            info.name = m.name;
            info.type = m.type;
            info.numberOfSlaves = m.slaves.size();
            return info;
        }
    }

    /** Exchanges the process image: each loopback slave's inputs take its outputs. */
    static void updateFieldbusIo(Fieldbus self)
    {
        synchronized (IoTarget.class)
        {
            for (IoTarget.Slave s : master(self).slaves.values())
            {
                java.lang.System.arraycopy(s.outputs, 0, s.inputs, 0, Math.min(s.inputs.length, s.outputs.length));
            }
        }
    }

    static Io.IoFieldbusSlaveInfo[] readFieldbusSlaveInfos(Fieldbus self)
    {
        synchronized (IoTarget.class)
        {
            IoTarget.Master m = master(self);
            Io.IoFieldbusSlaveInfo[] infos = new Io.IoFieldbusSlaveInfo[m.slaves.size()];
            int i = 0;
            for (IoTarget.Slave s : m.slaves.values())
            {
                Io.IoFieldbusSlaveInfo info = infos[i] = new Io.IoFieldbusSlaveInfo();
                info.handle.ident = m.ident * 256 + ++i;
                info.handle.hash = s.name.hashCode();
                info.name = s.name;
                info.address = s.address;
                info.numberOfInputs = s.inputs.length;
                info.numberOfOutputs = s.outputs.length;
            }
            return infos;
        }
    }

    static void writeFieldbusIoAsByteArray(Fieldbus self, String slaveName, Io.IoFieldbusArea area, int index, int numElements, byte[] data)
    {
        synchronized (IoTarget.class)
        {
            long h = self.getConnectionHandle();
            IoTarget.Slave s = IoTarget.slave(h, master(self), slaveName);
            byte[] image = IoTarget.area(h, s, area, index, numElements);
            if (area != Io.IoFieldbusArea.IO_AREA_OUTPUT)
            {
                throw Target.refuse(h, Target.E_PERMISSION, "Inputs of slave " + slaveName + " are read only");
            }
            if (data.length < numElements)
            {
                throw Target.refuse(h, Target.E_INVALIDARG, "Fewer bytes given than numElements");
            }
            java.lang.System.arraycopy(data, 0, image, index, numElements);
        }
    }

    static byte[] readFieldbusIoAsByteArray(Fieldbus self, String slaveName, Io.IoFieldbusArea area, int index, int numElements)
    {
        synchronized (IoTarget.class)
        {
            long h = self.getConnectionHandle();
            IoTarget.Slave s = IoTarget.slave(h, master(self), slaveName);
            return java.util.Arrays.copyOfRange(IoTarget.area(h, s, area, index, numElements), index, index + numElements);
        }
    }
}
