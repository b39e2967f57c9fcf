/*
 * Stand-in for the controller's PLC runtime, which cannot be had here: serves the natives of Logic
 * on the simulated target and holds the PLC applications that ApplicationTarget and ContainerTarget
 * act on. Applications come from boot files in the stand-in's plain format (see README); the
 * target starts with the application in START_APPLICATION. Variables live in little-endian byte
 * images, as on a PLC, so containers can copy them.
 */
package com.soldalor.mlpi;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps each PLC application of the simulated target in memory, where no PLC code ever runs. Task
 * cycle counts are worked out from elapsed time and cycle time while an application is in
 * STATE_RUN. Variables change only through writes, initialisation and resets. Every Logic native
 * holds the class lock and checks the session first. Each native then acts on the first loaded
 * application, or on the application whose name is the first part of the symbol. Stop, reset,
 * variable writes and boot loads are refused with E_PERMISSION once their capability is set to
 * LOGIC_CAP_OPERATION_DISABLE.
 */
final class LogicTarget
{
    /** The application the target starts with, in the boot file format. */
    static final String START_APPLICATION = String.join("\n",
        "application Application",
        "author stand-in",
        "version 1.0.0",
        "description Start application of the simulated target",
        "profile IEC 61131-3",
        "task MainTask 1 10000",
        "task SlowTask 5 100000",
        "area INPUT 64",
        "area OUTPUT 64",
        "area MARKER 256",
        "stopaxes 1,2",
        "type ST_Position x : LREAL; y : LREAL; valid : BOOL",
        "var GVL.bEnable : BOOL := FALSE",
        "var GVL.iSpeed : INT := 100",
        "retain GVL.diCounter : DINT := 0",
        "var GVL.lrFactor : LREAL := 1.5",
        "var GVL.sMessage : STRING(20) := ready",
        "retain GVL.aiValues : ARRAY[0..3] OF INT := 1 2 3 4",
        "var GVL.stPosition : ST_Position");

    /** A PLC data type: a scalar, STRING(n), a one-dimensional ARRAY or a user-defined struct. */
    static final class PlcType
    {
        String name;
        Logic.LogicType type;
        int size;
        PlcType element;
        int low;
        int high;
        Map<String, PlcType> members;

        int count()
        {
            return element == null ? 1 : high - low + 1;
        }
    }

    /** A variable, or a member of one: a typed view on a byte image. */
    static final class Variable
    {
        String symbol;
        PlcType type;
        byte[] image;
        int offset;
        boolean retain;
        String initial;
    }

    static final class App
    {
        String name;
        String author = "";
        String version = "";
        String description = "";
        String profile = "";
        String stopAxes = "";
        java.time.LocalDateTime loaded = SystemTarget.now();
        Logic.ApplicationState state = Logic.ApplicationState.STATE_STOP;
        final List<Logic.ApplicationTaskInfo> tasks = new ArrayList<>();
        long runningSince;
        final Map<Logic.ApplicationMemoryArea, byte[]> areas = new EnumMap<>(Logic.ApplicationMemoryArea.class);
        final Map<String, PlcType> types = new LinkedHashMap<>();
        final Map<String, Variable> variables = new LinkedHashMap<>();
        final Map<String, Variable> symbols = new LinkedHashMap<>();
    }

    static final Map<String, App> apps = new LinkedHashMap<>();
    static final Map<Logic.LogicCapabilityOperation, Logic.LogicCapabilityOperationValue> capabilities =
        new EnumMap<>(Logic.LogicCapabilityOperation.class);

    private LogicTarget()
    {
    }

    static synchronized void reset()
    {
        apps.clear();
        capabilities.clear();
        App app = parse(0, START_APPLICATION.lines().toList(), "start application");
        apps.put(app.name, app);
    }

    // ---- the data types ----

    private static final Object[][] SCALARS = {
        { "BOOL", Logic.LogicType.LOGIC_TYPE_BOOL, 1 }, { "SINT", Logic.LogicType.LOGIC_TYPE_SINT, 1 },
        { "USINT", Logic.LogicType.LOGIC_TYPE_USINT, 1 }, { "BYTE", Logic.LogicType.LOGIC_TYPE_BYTE, 1 },
        { "INT", Logic.LogicType.LOGIC_TYPE_INT, 2 }, { "UINT", Logic.LogicType.LOGIC_TYPE_UINT, 2 },
        { "WORD", Logic.LogicType.LOGIC_TYPE_WORD, 2 }, { "DINT", Logic.LogicType.LOGIC_TYPE_DINT, 4 },
        { "UDINT", Logic.LogicType.LOGIC_TYPE_UDINT, 4 }, { "DWORD", Logic.LogicType.LOGIC_TYPE_DWORD, 4 },
        { "LINT", Logic.LogicType.LOGIC_TYPE_LINT, 8 }, { "ULINT", Logic.LogicType.LOGIC_TYPE_ULINT, 8 },
        { "LWORD", Logic.LogicType.LOGIC_TYPE_LWORD, 8 }, { "REAL", Logic.LogicType.LOGIC_TYPE_REAL, 4 },
        { "LREAL", Logic.LogicType.LOGIC_TYPE_LREAL, 8 } };

    private static final Pattern STRING = Pattern.compile("STRING(?:\\((\\d+)\\))?");
    private static final Pattern ARRAY = Pattern.compile("ARRAY\\s*\\[\\s*(-?\\d+)\\s*\\.\\.\\s*(-?\\d+)\\s*\\]\\s*OF\\s+(.+)");

    static PlcType type(App app, String name)
    {
        name = name.trim();
        PlcType t = new PlcType();
        t.name = name;
        for (Object[] scalar : SCALARS)
        {
            if (scalar[0].equals(name.toUpperCase()))
            {
                t.type = (Logic.LogicType) scalar[1];
                t.size = (Integer) scalar[2];
                return t;
            }
        }
        Matcher m = STRING.matcher(name.toUpperCase());
        if (m.matches())
        {
            t.type = Logic.LogicType.LOGIC_TYPE_STRING;
            t.size = (m.group(1) == null ? 80 : Integer.parseInt(m.group(1))) + 1;
            return t;
        }
        m = ARRAY.matcher(name);
        if (m.matches())
        {
            t.type = Logic.LogicType.LOGIC_TYPE_ARRAY;
            t.low = Integer.parseInt(m.group(1));
            t.high = Integer.parseInt(m.group(2));
            t.element = type(app, m.group(3));
            if (t.element == null || t.high < t.low)
            {
                return null;
            }
            t.size = t.element.size * t.count();
            return t;
        }
        return app.types.get(name);
    }

    /** The element type of a value, as the MLPI data types name it. */
    static MlpiGlobal.Type mlpiType(PlcType t)
    {
        PlcType e = t.element != null ? t.element : t;
        int code;
        switch (e.type)
        {
        case LOGIC_TYPE_BOOL: code = MlpiGlobal.Type.TYPE_BOOL8.getCode(); break;
        case LOGIC_TYPE_SINT: code = MlpiGlobal.Type.TYPE_CHAR.getCode(); break;
        case LOGIC_TYPE_USINT: case LOGIC_TYPE_BYTE: code = MlpiGlobal.Type.TYPE_UCHAR.getCode(); break;
        case LOGIC_TYPE_INT: code = MlpiGlobal.Type.TYPE_SHORT.getCode(); break;
        case LOGIC_TYPE_UINT: case LOGIC_TYPE_WORD: code = MlpiGlobal.Type.TYPE_USHORT.getCode(); break;
        case LOGIC_TYPE_DINT: code = MlpiGlobal.Type.TYPE_LONG.getCode(); break;
        case LOGIC_TYPE_UDINT: case LOGIC_TYPE_DWORD: code = MlpiGlobal.Type.TYPE_ULONG.getCode(); break;
        case LOGIC_TYPE_LINT: code = MlpiGlobal.Type.TYPE_LLONG.getCode(); break;
        case LOGIC_TYPE_ULINT: case LOGIC_TYPE_LWORD: code = MlpiGlobal.Type.TYPE_ULLONG.getCode(); break;
        case LOGIC_TYPE_REAL: code = MlpiGlobal.Type.TYPE_FLOAT.getCode(); break;
        case LOGIC_TYPE_LREAL: code = MlpiGlobal.Type.TYPE_DOUBLE.getCode(); break;
        case LOGIC_TYPE_STRING: return MlpiGlobal.Type.TYPE_CHAR_UTF8;
        default: return MlpiGlobal.Type.TYPE_UCHAR_ARRAY;
        }
        // each array type follows its scalar by ten, BOOL8_ARRAY its BOOL8 by one
        return MlpiGlobal.Type.valueOf(t.element == null ? code : code == 21 ? 22 : code + 10);
    }

    // ---- values as text ----

    private static ByteBuffer buffer(Variable v)
    {
        return ByteBuffer.wrap(v.image, v.offset, v.type.size).order(ByteOrder.LITTLE_ENDIAN);
    }

    static String format(PlcType t, byte[] image, int offset)
    {
        if (t.element != null || t.members != null)
        {
            StringBuilder b = new StringBuilder(t.members != null ? "(" : "");
            int at = offset;
            for (Map.Entry<String, PlcType> m : t.members != null ? t.members.entrySet()
                : java.util.Collections.nCopies(t.count(), Map.entry("", t.element)))
            {
                if (at > offset)
                {
                    b.append(t.members != null ? ", " : " ");
                }
                b.append(m.getKey().isEmpty() ? "" : m.getKey() + " := ").append(format(m.getValue(), image, at));
                at += m.getValue().size;
            }
            return t.members != null ? b.append(")").toString() : b.toString();
        }
        ByteBuffer bb = ByteBuffer.wrap(image, offset, t.size).order(ByteOrder.LITTLE_ENDIAN);
        switch (t.type)
        {
        case LOGIC_TYPE_BOOL: return bb.get() != 0 ? "TRUE" : "FALSE";
        case LOGIC_TYPE_SINT: return Byte.toString(bb.get());
        case LOGIC_TYPE_USINT: case LOGIC_TYPE_BYTE: return Integer.toString(bb.get() & 0xFF);
        case LOGIC_TYPE_INT: return Short.toString(bb.getShort());
        case LOGIC_TYPE_UINT: case LOGIC_TYPE_WORD: return Integer.toString(bb.getShort() & 0xFFFF);
        case LOGIC_TYPE_DINT: return Integer.toString(bb.getInt());
        case LOGIC_TYPE_UDINT: case LOGIC_TYPE_DWORD: return Integer.toUnsignedString(bb.getInt());
        case LOGIC_TYPE_LINT: return Long.toString(bb.getLong());
        case LOGIC_TYPE_ULINT: case LOGIC_TYPE_LWORD: return Long.toUnsignedString(bb.getLong());
        case LOGIC_TYPE_REAL: return Float.toString(bb.getFloat());
        case LOGIC_TYPE_LREAL: return Double.toString(bb.getDouble());
        default:
            int end = offset;
            while (end < offset + t.size && image[end] != 0)
            {
                end++;
            }
            return new String(image, offset, end - offset, StandardCharsets.ISO_8859_1);
        }
    }

    /** Parses text into the byte image of a value of type t; throws where it does not fit. */
    static byte[] parseValue(PlcType t, String text)
    {
        byte[] out = new byte[t.size];
        ByteBuffer bb = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
        if (t.members != null)
        {
            throw new IllegalArgumentException("a structure is written member by member");
        }
        if (t.element != null)
        {
            String[] items = text.trim().isEmpty() ? new String[0] : text.trim().split("\\s+");
            if (items.length > t.count())
            {
                throw new IllegalArgumentException(items.length + " values for " + t.count() + " elements");
            }
            for (String item : items)
            {
                bb.put(parseValue(t.element, item));
            }
            return out;
        }
        String s = text.trim();
        switch (t.type)
        {
        case LOGIC_TYPE_BOOL:
            if (!s.matches("(?i)TRUE|FALSE|0|1"))
            {
                throw new IllegalArgumentException("not a BOOL");
            }
            bb.put((byte) (s.equalsIgnoreCase("TRUE") || s.equals("1") ? 1 : 0));
            break;
        case LOGIC_TYPE_SINT: bb.put((byte) integer(s, -128, 127)); break;
        case LOGIC_TYPE_USINT: case LOGIC_TYPE_BYTE: bb.put((byte) integer(s, 0, 255)); break;
        case LOGIC_TYPE_INT: bb.putShort((short) integer(s, Short.MIN_VALUE, Short.MAX_VALUE)); break;
        case LOGIC_TYPE_UINT: case LOGIC_TYPE_WORD: bb.putShort((short) integer(s, 0, 0xFFFF)); break;
        case LOGIC_TYPE_DINT: bb.putInt((int) integer(s, Integer.MIN_VALUE, Integer.MAX_VALUE)); break;
        case LOGIC_TYPE_UDINT: case LOGIC_TYPE_DWORD: bb.putInt((int) integer(s, 0, 0xFFFFFFFFL)); break;
        case LOGIC_TYPE_LINT: bb.putLong(Long.parseLong(s)); break;
        case LOGIC_TYPE_ULINT: case LOGIC_TYPE_LWORD:
            BigInteger u = new BigInteger(s);
            if (u.signum() < 0 || u.bitLength() > 64)
            {
                throw new IllegalArgumentException("out of range");
            }
            bb.putLong(u.longValue());
            break;
        case LOGIC_TYPE_REAL:
            float f = Float.parseFloat(s);
            if (Float.isInfinite(f) && !s.toLowerCase().contains("inf"))
            {
                throw new IllegalArgumentException("out of range");
            }
            bb.putFloat(f);
            break;
        case LOGIC_TYPE_LREAL: bb.putDouble(Double.parseDouble(s)); break;
        default:
            byte[] chars = text.getBytes(StandardCharsets.ISO_8859_1);
            if (chars.length >= t.size)
            {
                throw new IllegalArgumentException("longer than " + (t.size - 1) + " characters");
            }
            bb.put(chars);
        }
        return out;
    }

    private static long integer(String s, long min, long max)
    {
        long value = Long.parseLong(s);
        if (value < min || value > max)
        {
            throw new IllegalArgumentException(value + " outside " + min + ".." + max);
        }
        return value;
    }

    // ---- boot files ----

    private static final Pattern VAR = Pattern.compile("(var|retain)\\s+(\\S+)\\s*:\\s*(.+?)(?:\\s*:=\\s*(.*))?");

    /** Reads an application from the lines of a boot file; a malformed line is refused. */
    static App parse(long handle, List<String> lines, String source)
    {
        App app = new App();
        for (String raw : lines)
        {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#"))
            {
                continue;
            }
            String[] w = line.split("\\s+", 2);
            String rest = w.length > 1 ? w[1] : "";
            try
            {
                switch (w[0])
                {
                case "application": app.name = rest; break;
                case "author": app.author = rest; break;
                case "version": app.version = rest; break;
                case "description": app.description = rest; break;
                case "profile": app.profile = rest; break;
                case "stopaxes": app.stopAxes = rest; break;
                case "task":
                    String[] t = rest.split("\\s+");
                    Logic.ApplicationTaskInfo task = new Logic.ApplicationTaskInfo();
                    task.name = t[0];
                    task.priority = Integer.parseInt(t[1]);
                    task.cycleTime = Integer.parseInt(t[2]);
                    app.tasks.add(task);
                    break;
                case "area":
                    String[] a = rest.split("\\s+");
                    app.areas.put(Logic.ApplicationMemoryArea.valueOf("MEMORY_AREA_" + a[0]), new byte[a.length > 1 ? Integer.parseInt(a[1]) : 256]);
                    break;
                case "type":
                    String[] head = rest.split("\\s+", 2);
                    PlcType struct = new PlcType();
                    struct.name = head[0];
                    struct.type = Logic.LogicType.LOGIC_TYPE_USERDEF;
                    struct.members = new LinkedHashMap<>();
                    for (String member : head[1].split(";"))
                    {
                        String[] m = member.split(":", 2);
                        PlcType mt = type(app, m[1]);
                        struct.members.put(m[0].trim(), mt);
                        struct.size += mt.size;
                    }
                    app.types.put(struct.name, struct);
                    break;
                default:
                    Matcher m = VAR.matcher(line);
                    if (!m.matches())
                    {
                        throw new IllegalArgumentException("unknown line");
                    }
                    Variable v = new Variable();
                    v.retain = m.group(1).equals("retain");
                    v.type = type(app, m.group(3));
                    v.image = new byte[v.type.size];
                    v.initial = m.group(4);
                    if (v.initial != null)
                    {
                        parseValue(v.type, v.initial);
                    }
                    v.symbol = m.group(2);
                    app.variables.put(v.symbol, v);
                }
            }
            catch (RuntimeException e)
            {
                throw Target.refuse(handle, Target.E_INVALIDARG, "Malformed line in " + source + ": " + line + " (" + e + ")");
            }
        }
        if (app.name == null || app.name.isEmpty())
        {
            throw Target.refuse(handle, Target.E_INVALIDARG, "No application name in " + source);
        }
        for (Logic.ApplicationMemoryArea area : Logic.ApplicationMemoryArea.values())
        {
            app.areas.putIfAbsent(area, new byte[256]);
        }
        for (Variable v : app.variables.values())
        {
            v.symbol = app.name + "." + v.symbol;
            addSymbols(app, v);
        }
        initialise(app, true);
        return app;
    }

    /** Adds a variable to the symbol table, with each member of a struct as a view of its own. */
    private static void addSymbols(App app, Variable v)
    {
        app.symbols.put(v.symbol.toLowerCase(), v);
        if (v.type.members != null)
        {
            int at = v.offset;
            for (Map.Entry<String, PlcType> m : v.type.members.entrySet())
            {
                Variable member = new Variable();
                member.symbol = v.symbol + "." + m.getKey();
                member.type = m.getValue();
                member.image = v.image;
                member.offset = at;
                member.retain = v.retain;
                addSymbols(app, member);
                at += m.getValue().size;
            }
        }
    }

    /** Gives the variables their initial values; retain variables only where withRetain. */
    static void initialise(App app, boolean withRetain)
    {
        for (Variable v : app.variables.values())
        {
            if (withRetain || !v.retain)
            {
                byte[] value = v.initial == null ? new byte[v.type.size] : parseValue(v.type, v.initial);
                java.lang.System.arraycopy(value, 0, v.image, v.offset, value.length);
            }
        }
    }

    // ---- lookups and checks ----

    static App first(long handle)
    {
        if (apps.isEmpty())
        {
            throw Target.refuse(handle, Target.E_NOTFOUND, "No application loaded");
        }
        return apps.values().iterator().next();
    }

    static App app(long handle, String name)
    {
        App app = apps.get(name);
        if (app == null)
        {
            throw Target.refuse(handle, Target.E_NOTFOUND, "Unknown application: " + name);
        }
        return app;
    }

    static Variable variable(long handle, String symbol)
    {
        String name = symbol.contains(".") ? symbol.substring(0, symbol.indexOf('.')) : "";
        for (App app : apps.values())
        {
            if (app.name.equalsIgnoreCase(name) && app.symbols.containsKey(symbol.toLowerCase()))
            {
                return app.symbols.get(symbol.toLowerCase());
            }
        }
        throw Target.refuse(handle, Target.E_NOTFOUND, "Unknown symbol: " + symbol);
    }

    static void allowed(long handle, Logic.LogicCapabilityOperation operation)
    {
        if (capabilities.get(operation) == Logic.LogicCapabilityOperationValue.LOGIC_CAP_OPERATION_DISABLE)
        {
            throw Target.refuse(handle, Target.E_PERMISSION, "Operation disabled: " + operation);
        }
    }

    static void write(long handle, Variable v, String value)
    {
        allowed(handle, Logic.LogicCapabilityOperation.LOGIC_CAP_OPERATION_WRITE_VARIABLE);
        byte[] bytes;
        try
        {
            bytes = parseValue(v.type, value);
        }
        catch (RuntimeException e)
        {
            throw Target.refuse(handle, Target.E_INVALIDARG, "'" + value + "' does not fit " + v.symbol + " of type " + v.type.name + ": " + e.getMessage());
        }
        java.lang.System.arraycopy(bytes, 0, v.image, v.offset, bytes.length);
    }

    // ---- application control, shared with ApplicationTarget ----

    /** The cycles a task has run, counting those of the running application up to now. */
    static int cycles(App app, Logic.ApplicationTaskInfo task)
    {
        long running = app.state == Logic.ApplicationState.STATE_RUN ? (java.lang.System.nanoTime() - app.runningSince) / 1000 : 0;
        return (int) (task.cycleCount + running / Math.max(1, task.cycleTime));
    }

    private static void halt(App app)
    {
        app.tasks.forEach(task -> task.cycleCount = cycles(app, task));
        app.state = Logic.ApplicationState.STATE_STOP;
    }

    static void start(long handle, App app)
    {
        if (app.state != Logic.ApplicationState.STATE_RUN)
        {
            app.state = Logic.ApplicationState.STATE_RUN;
            app.runningSince = java.lang.System.nanoTime();
        }
    }

    static void stop(long handle, App app)
    {
        allowed(handle, Logic.LogicCapabilityOperation.LOGIC_CAP_OPERATION_STOP);
        halt(app);
    }

    static void runSingleCycle(long handle, App app)
    {
        if (app.state == Logic.ApplicationState.STATE_RUN)
        {
            stop(handle, app);
        }
        for (Logic.ApplicationTaskInfo task : app.tasks)
        {
            task.cycleCount++;
        }
    }

    static void reset(long handle, App app, Logic.ApplicationResetMode mode)
    {
        allowed(handle, Logic.LogicCapabilityOperation.LOGIC_CAP_OPERATION_RESET);
        if (app.state == Logic.ApplicationState.STATE_RUN)
        {
            throw Target.refuse(handle, Target.E_STATE, "Application " + app.name + " is running: stop it before a reset");
        }
        initialise(app, mode != Logic.ApplicationResetMode.RESET_WARM);
        if (mode == Logic.ApplicationResetMode.RESET_ORIGIN)
        {
            app.areas.values().forEach(area -> java.util.Arrays.fill(area, (byte) 0));
            app.tasks.forEach(task -> task.cycleCount = 0);
        }
    }

    /** Stops every application, as a PLC stop of the watchdog does. */
    static synchronized void stopAll()
    {
        apps.values().forEach(LogicTarget::halt);
    }

    // ---- the natives of Logic ----

    static synchronized void startApplication(Logic self)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        start(h, first(h));
    }

    static synchronized void runSingleCycleApplication(Logic self)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        runSingleCycle(h, first(h));
    }

    static synchronized void stopApplication(Logic self)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        stop(h, first(h));
    }

    static synchronized void resetApplication(Logic self, Logic.ApplicationResetMode resetMode)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        reset(h, first(h), resetMode);
    }

    static synchronized String readVariableBySymbolAsString(Logic self, String symbol)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        Variable v = variable(h, symbol);
        return format(v.type, v.image, v.offset);
    }

    static synchronized void writeVariableBySymbolAsString(Logic self, String symbol, String value)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        write(h, variable(h, symbol), value);
    }

    static synchronized String getNameOfApplication(Logic self, int index)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        if (index < 0 || index >= apps.size())
        {
            throw Target.refuse(h, Target.E_LIMIT, "No application with index " + index);
        }
        return new ArrayList<>(apps.keySet()).get(index);
    }

    static synchronized int getNumberOfApplications(Logic self)
    {
        Target.session(self.getConnectionHandle());
        return apps.size();
    }

    static synchronized String loadBootApplication(Logic self, String name, String path)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        allowed(h, Logic.LogicCapabilityOperation.LOGIC_CAP_OPERATION_DOWNLOAD);
        List<String> lines;
        try
        {
            lines = Files.readAllLines(Path.of(path));
        }
        catch (IOException e)
        {
            throw Target.refuse(h, Target.E_IO, "Cannot read boot application " + path + ": " + e);
        }
        if (name != null && !name.isEmpty())
        {
            lines = new ArrayList<>(lines);
            lines.add("application " + name);
        }
        App app = parse(h, lines, path);
        App old = apps.get(app.name);
        if (old != null && old.state == Logic.ApplicationState.STATE_RUN)
        {
            throw Target.refuse(h, Target.E_STATE, "Application " + app.name + " is running");
        }
        apps.put(app.name, app);
        start(h, app);
        return app.name;
    }

    static synchronized Logic.LogicCapabilityOperationValue getCapabilityOfOperation(Logic self, Logic.LogicCapabilityOperation type)
    {
        Target.session(self.getConnectionHandle());
        return capabilities.getOrDefault(type, Logic.LogicCapabilityOperationValue.LOGIC_CAP_OPERATION_ENABLE);
    }

    static synchronized void setCapabilityOfOperation(Logic self, Logic.LogicCapabilityOperation type, Logic.LogicCapabilityOperationValue value)
    {
        Target.session(self.getConnectionHandle());
        capabilities.put(type, value);
    }

    static Logic.LogicSymbolInformation information(PlcType t)
    {
        Logic.LogicSymbolInformation info = new Logic.LogicSymbolInformation();
        info.type = t.type;
        info.subType = t.element != null ? t.element.type : Logic.LogicType.LOGIC_TYPE_NONE;
        info.dataSize = t.size;
        info.numElements = t.count();
        info.dimension = t.element != null ? 1 : 0;
        for (int i = 0; i < info.range.length; i++)
        {
            info.range[i] = new Logic.LogicArrayRange();
        }
        if (t.element != null)
        {
            info.range[0].minimum = t.low;
            info.range[0].maximum = t.high;
        }
        info.accessRights = Logic.LogicSymbolAccessRights.ACCESS_RIGHTS_READWRITE;
        return info;
    }

    static synchronized Logic.LogicSymbolInformation getInformationOfSymbol(Logic self, String symbol)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        return information(variable(h, symbol).type);
    }

    static synchronized Logic.LogicUserTypeInformation[] getInformationOfUserType(Logic self, String name)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        for (App app : apps.values())
        {
            PlcType t = app.types.get(name);
            if (t != null)
            {
                List<Logic.LogicUserTypeInformation> members = new ArrayList<>();
                t.members.forEach((member, mt) -> {
                    Logic.LogicUserTypeInformation info = new Logic.LogicUserTypeInformation();
                    info.name = member;
                    info.info = information(mt);
                    members.add(info);
                });
                return members.toArray(new Logic.LogicUserTypeInformation[0]);
            }
        }
        throw Target.refuse(h, Target.E_NOTFOUND, "Unknown user type: " + name);
    }

    static synchronized String getStopAxesConfiguration(Logic self)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        return first(h).stopAxes;
    }

    static
    {
        reset();
    }
}
