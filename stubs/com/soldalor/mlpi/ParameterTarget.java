/*
 * Stand-in for the parameters of the controller and its drives, which cannot be had here: serves the
 * natives of Parameter on the simulated target. A parameter is found by the slave part of its MLPI
 * address (0 the control, 1 to 3 the drives of the axes) and its element. Commands run for
 * COMMAND_MILLIS on this machine's clock and then take effect, whether or not anybody asks.
 */
package com.soldalor.mlpi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ParameterTarget
{
    /** Attribute flags of the stand-in. */
    static final int ATTRIBUTE_COMMAND = 0x1;
    static final int ATTRIBUTE_READ_ONLY = 0x2;
    static final int ATTRIBUTE_INTEGER = 0x10;
    static final int ATTRIBUTE_REAL = 0x20;
    static final int ATTRIBUTE_TEXT = 0x40;

    static final long COMMAND_MILLIS = 200;

    static final class Param
    {
        String name;
        String unit;
        int attribute;
        String min;
        String max;
        String initial;
        String data;
        /** The axis whose bipolar velocity limit the parameter is, or 0. */
        int axis;
        long commandStarted = Long.MIN_VALUE;
        boolean done;
        Runnable action;
    }

    /** Device, then element, then the parameter. */
    static final Map<Integer, Map<String, Param>> devices = new LinkedHashMap<>();
    static final Map<Integer, List<Parameter.WriteAccessData>> writeAccesses = new LinkedHashMap<>();
    static int nextWriteAccess = 1;

    static
    {
        reset();
    }

    private ParameterTarget()
    {
    }

    static synchronized void reset()
    {
        devices.clear();
        writeAccesses.clear();
        Map<String, Param> control = new LinkedHashMap<>();
        control.put("C-0-0001", param("Cycle time", "us", ATTRIBUTE_INTEGER, "250", "8000", "1000"));
        control.put("C-0-0002", param("Device name", "", ATTRIBUTE_TEXT, "0", "32", "control"));
        control.put("C-0-1000", command("Clear control errors", SystemTarget::clearErrors));
        devices.put(0, control);
        for (int axis = 1; axis <= 3; axis++)
        {
            int no = axis;
            Map<String, Param> drive = new LinkedHashMap<>();
            drive.put("S-0-0091", param("Bipolar velocity limit value", "mm/s", ATTRIBUTE_REAL, "0", "100000", "10000"));
            drive.get("S-0-0091").axis = no;
            drive.put("S-0-0109", param("Motor peak current", "A", ATTRIBUTE_REAL | ATTRIBUTE_READ_ONLY, "0", "100", "12.5"));
            drive.put("S-0-0099", command("Reset class 1 diagnostic", () -> {
                MotionTarget.Axis a = MotionTarget.axes.get(no);
                a.diagnosis = 0;
                a.diagnosisText = "";
            }));
            devices.put(no, drive);
        }
    }

    private static Param param(String name, String unit, int attribute, String min, String max, String initial)
    {
        Param p = new Param();
        p.name = name;
        p.unit = unit;
        p.attribute = attribute;
        p.min = min;
        p.max = max;
        p.initial = initial;
        p.data = initial;
        return p;
    }

    private static Param command(String name, Runnable action)
    {
        Param p = param(name, "", ATTRIBUTE_COMMAND | ATTRIBUTE_INTEGER, "0", "3", "0");
        p.action = action;
        return p;
    }

    static Param param(long handle, String element, long address)
    {
        Map<String, Param> device = devices.get((int) (address & Parameter.MLPI_ADDRESS_SLAVE_MASK));
        Param p = device == null ? null : device.get(element);
        if (p == null)
        {
            throw Target.refuse(handle, Target.E_NOTFOUND, "Unknown parameter " + element + " at address " + Long.toHexString(address));
        }
        return p;
    }

    private static Param param(Parameter self, String element, long address)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        return param(h, element, address);
    }

    /** A command runs from command() until COMMAND_MILLIS have passed, then acts once, when the timer or a caller asks. */
    static Parameter.CommandStatus status(Param p)
    {
        if (p.commandStarted == Long.MIN_VALUE)
        {
            return Parameter.CommandStatus.COMMAND_INACTIVE;
        }
        if (java.lang.System.nanoTime() - p.commandStarted < COMMAND_MILLIS * 1000000L)
        {
            return Parameter.CommandStatus.COMMAND_IN_PROGRESS;
        }
        if (!p.done)
        {
            p.done = true;
            p.action.run();
        }
        return Parameter.CommandStatus.COMMAND_EXECUTED_CORRECTLY;
    }

    /** The data of a parameter; that of an axis's velocity limit is read from the axis. */
    static String data(Param p)
    {
        if (p.axis == 0)
        {
            return p.data;
        }
        return java.math.BigDecimal.valueOf(MotionTarget.velocityLimitBip(MotionTarget.axes.get(p.axis))).stripTrailingZeros().toPlainString();
    }

    /** Checks a value against the parameter's type and its minimum and maximum (a text's length). */
    static void check(long handle, String element, Param p, String value)
    {
        String problem = null;
        try
        {
            if ((p.attribute & ATTRIBUTE_TEXT) != 0)
            {
                problem = value.length() > Integer.parseInt(p.max) ? "longer than " + p.max + " characters" : null;
            }
            else
            {
                double v = Double.parseDouble(value);
                if ((p.attribute & ATTRIBUTE_INTEGER) != 0 && v != Math.rint(v))
                {
                    problem = "not an integer";
                }
                else if (!(v >= Double.parseDouble(p.min) && v <= Double.parseDouble(p.max)))
                {
                    problem = "outside " + p.min + " to " + p.max;
                }
            }
        }
        catch (NumberFormatException e)
        {
            problem = "not a number";
        }
        if (problem != null)
        {
            throw Target.refuse(handle, Target.E_LIMIT, "Value " + value + " of " + element + " is " + problem);
        }
    }

    static synchronized String readDataAsString(Parameter self, String element, long address)
    {
        Param p = param(self, element, address);
        status(p);
        return data(p);
    }

    static synchronized String readMinimumAsString(Parameter self, String element, long address)
    {
        return param(self, element, address).min;
    }

    static synchronized String readMaximumAsString(Parameter self, String element, long address)
    {
        return param(self, element, address).max;
    }

    static synchronized String readDefaultAsString(Parameter self, String element, long address)
    {
        return param(self, element, address).initial;
    }

    static synchronized String readName(Parameter self, String element, long address)
    {
        return param(self, element, address).name;
    }

    static synchronized String readUnit(Parameter self, String element, long address)
    {
        return param(self, element, address).unit;
    }

    static synchronized int readAttribute(Parameter self, String element, long address)
    {
        return param(self, element, address).attribute;
    }

    static synchronized void command(Parameter self, String element, long address)
    {
        Param p = param(self, element, address);
        if ((p.attribute & ATTRIBUTE_COMMAND) == 0)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_INVALIDARG, element + " is not a command");
        }
        if (status(p) == Parameter.CommandStatus.COMMAND_IN_PROGRESS)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_STATE, element + " is still running");
        }
        p.commandStarted = java.lang.System.nanoTime();
        p.done = false;
        Target.later(COMMAND_MILLIS, () -> status(p));
    }

    static synchronized void writeDataAsString(Parameter self, String element, long address, String valueToWrite)
    {
        Param p = param(self, element, address);
        if ((p.attribute & (ATTRIBUTE_READ_ONLY | ATTRIBUTE_COMMAND)) != 0)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_PERMISSION, element + " cannot be written");
        }
        check(self.getConnectionHandle(), element, p, valueToWrite);
        if (p.axis > 0)
        {
            MotionTarget.setVelocityLimitBip(MotionTarget.axes.get(p.axis), Double.parseDouble(valueToWrite));
        }
        else
        {
            p.data = valueToWrite;
        }
    }

    static synchronized Parameter.CommandStatus getCommandStatus(Parameter self, String element, long address)
    {
        return status(param(self, element, address));
    }

    /** Data is up to date unless a command is running. */
    static synchronized boolean getDataStatus(Parameter self, String element, long address)
    {
        return status(param(self, element, address)) != Parameter.CommandStatus.COMMAND_IN_PROGRESS;
    }

    /** Fills one record for each addressing; a parameter that cannot be read has its error in result. */
    static synchronized Parameter.ReadEverythingData[] readEverything(Parameter self, Parameter.ReadEverythingAddressing[] parameterAddressings, int options)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        Parameter.ReadEverythingData[] all = new Parameter.ReadEverythingData[parameterAddressings.length];
        for (int i = 0; i < all.length; i++)
        {
            Parameter.ReadEverythingData d = all[i] = new Parameter.ReadEverythingData();
            d.address = parameterAddressings[i].address;
            d.idn = parameterAddressings[i].idn;
            try
            {
                Param p = param(h, d.idn, d.address);
                d.cmdStatus = status(p);
                d.dataStatus = d.cmdStatus != Parameter.CommandStatus.COMMAND_IN_PROGRESS;
                d.name = p.name;
                d.attribute = p.attribute;
                d.unit = p.unit;
                d.min = p.min;
                d.max = p.max;
                d.data = data(p);
            }
            catch (MlpiException e)
            {
                d.cmdStatus = Parameter.CommandStatus.COMMAND_STATUS_INVALID;
                d.result = e.getErrorNumber();
            }
        }
        return all;
    }

    /** Sets up a write job for the parameters given: its handle, or 0 for no parameter. */
    static synchronized int writeAccessSetup(Parameter self, Parameter.ParameterAddressing[] pParamInfo)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        if (pParamInfo.length == 0)
        {
            return 0;
        }
        List<Parameter.WriteAccessData> job = new ArrayList<>();
        for (Parameter.ParameterAddressing a : pParamInfo)
        {
            Param p = param(h, a.idn, a.address);
            if ((p.attribute & (ATTRIBUTE_READ_ONLY | ATTRIBUTE_COMMAND)) != 0)
            {
                throw Target.refuse(h, Target.E_PERMISSION, a.idn + " cannot be written");
            }
            Parameter.WriteAccessData d = new Parameter.WriteAccessData();
            d.address = a.address;
            d.idn = a.idn;
            job.add(d);
        }
        writeAccesses.put(nextWriteAccess, job);
        return nextWriteAccess++;
    }

    private static List<Parameter.WriteAccessData> job(Parameter self, int handle)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        List<Parameter.WriteAccessData> job = writeAccesses.get(handle);
        if (job == null)
        {
            throw Target.refuse(h, Target.E_NOTFOUND, "No write access with handle " + handle);
        }
        return job;
    }

    /** The parameters of the job, all written; reset ends the job. */
    static synchronized Parameter.WriteAccessData[] writeAccessStatus(Parameter self, int handle, boolean reset, int milliseconds)
    {
        List<Parameter.WriteAccessData> job = job(self, handle);
        if (reset)
        {
            writeAccesses.remove(handle);
        }
        return job.toArray(new Parameter.WriteAccessData[0]);
    }

    static synchronized void writeAccessAbort(Parameter self, int handle)
    {
        job(self, handle);
        writeAccesses.remove(handle);
    }
}
