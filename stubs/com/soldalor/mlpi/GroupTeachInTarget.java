/*
 * Stand-in for the controller's teach-in memory, which cannot be had here: serves the natives of
 * GroupTeachIn on the groups that RobotTarget holds. Point files are plain text on this machine
 * (a relative name lies under the stand-in's root), one point a line:
 * "name;coordinate system;16 values separated by ;".
 */
package com.soldalor.mlpi;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps named teach points for each group in g.points (the values) and g.pointSystems (the
 * coordinate system), and g.pointRead marks the point read last for ReadNextPoint. WritePoint
 * refuses a name that already exists unless an overwrite option is given, and refuses a missing
 * name when one is. The belt options fill the slots after DIMENSION with the current positions of
 * the belt axes. Save and Load merge two sources into a map keyed by name, and the second source
 * replaces entries of the same name except under APPEND_OVERWRITE. Load parses every entry before
 * it touches memory, so a malformed file leaves the points unchanged.
 */
final class GroupTeachInTarget
{
    private GroupTeachInTarget()
    {
    }

    private static Path file(String fileName)
    {
        return SystemTarget.ROOT.resolve(fileName);
    }

    private static GroupTeachIn.TeachInDataRead read(RobotTarget.Group g, String name)
    {
        GroupTeachIn.TeachInDataRead data = new GroupTeachIn.TeachInDataRead();
        data.pointName = name;
        data.teachPoint = RobotTarget.point(g.points.get(name), g.pointSystems.get(name));
        return data;
    }

    /**
     * SIMPLE adds a new point; OVERWRITE replaces one of that name; the BELT_VALUES variants also
     * store the positions of the group's belt axes after the point's coordinates.
     */
    static synchronized void WritePoint(GroupTeachIn self, String pointName, RobotPoint point, GroupTeachIn.TeachInWriteOptions options)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        long h = self.getConnectionHandle();
        if (pointName == null || pointName.isEmpty() || pointName.contains(";"))
        {
            throw Target.refuse(h, Target.E_INVALIDARG, "A point needs a name without ';'");
        }
        boolean overwrite = options == GroupTeachIn.TeachInWriteOptions.MLPI_ROBOT_TEACH_IN_WRITE_POINT_OVERWRITE
            || options == GroupTeachIn.TeachInWriteOptions.MLPI_ROBOT_TEACH_IN_WRITE_POINT_OVERWRITE_AND_BELT_VALUES;
        if (g.points.containsKey(pointName) != overwrite)
        {
            throw Target.refuse(h, Target.E_STATE, "Point " + pointName + (overwrite ? " does not exist" : " exists already"));
        }
        double[] values = point.point.clone();
        if (options == GroupTeachIn.TeachInWriteOptions.MLPI_ROBOT_TEACH_IN_WRITE_POINT_BELT_VALUES
            || options == GroupTeachIn.TeachInWriteOptions.MLPI_ROBOT_TEACH_IN_WRITE_POINT_OVERWRITE_AND_BELT_VALUES)
        {
            int i = RobotTarget.DIMENSION;
            synchronized (MotionTarget.class)
            {
                for (int axis : g.belts.keySet())
                {
                    values[i++] = MotionTarget.position(MotionTarget.axes.get(axis));
                }
            }
        }
        g.points.put(pointName, values);
        g.pointSystems.put(pointName, point.type);
    }

    /**
     * Reads the first point whose name matches (an empty name matches any), from the first point on,
     * or where next from the one after the point read last.
     */
    private static GroupTeachIn.TeachInDataRead find(GroupTeachIn self, String pointName, boolean next)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        List<String> names = new ArrayList<>(g.points.keySet());
        for (int i = next ? names.indexOf(g.pointRead) + 1 : 0; i < names.size(); i++)
        {
            if (pointName == null || pointName.isEmpty() || names.get(i).equals(pointName))
            {
                g.pointRead = names.get(i);
                return read(g, names.get(i));
            }
        }
        throw Target.refuse(self.getConnectionHandle(), Target.E_NOTFOUND, "No " + (next ? "further " : "") + "point named '" + pointName + "'");
    }

    static synchronized GroupTeachIn.TeachInDataRead ReadPoint(GroupTeachIn self, String pointName)
    {
        return find(self, pointName, false);
    }

    static synchronized GroupTeachIn.TeachInDataRead ReadNextPoint(GroupTeachIn self, String pointName)
    {
        return find(self, pointName, true);
    }

    /** Deletes the named point; an empty name deletes them all. */
    static synchronized void DeletePoints(GroupTeachIn self, String pointName)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        if (pointName == null || pointName.isEmpty())
        {
            g.points.clear();
            g.pointSystems.clear();
        }
        else if (g.points.remove(pointName) == null)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_NOTFOUND, "No point " + pointName);
        }
        else
        {
            g.pointSystems.remove(pointName);
        }
    }

    private static List<String> lines(RobotTarget.Group g)
    {
        List<String> lines = new ArrayList<>();
        g.points.forEach((name, values) -> {
            StringBuilder b = new StringBuilder(name).append(';').append(g.pointSystems.get(name).name());
            for (double v : values)
            {
                b.append(';').append(v);
            }
            lines.add(b.toString());
        });
        return lines;
    }

    private static void merge(Map<String, String[]> into, List<String> lines, boolean overwrite)
    {
        for (String line : lines)
        {
            String[] fields = line.split(";");
            if (overwrite || !into.containsKey(fields[0]))
            {
                into.put(fields[0], fields);
            }
        }
    }

    private static List<String> readFile(long handle, String fileName)
    {
        try
        {
            return Files.readAllLines(file(fileName));
        }
        catch (IOException e)
        {
            throw Target.refuse(handle, Target.E_IO, "Cannot read point file " + fileName + ": " + e);
        }
    }

    /** NEW writes the file anew; APPEND merges into it (same names replaced); APPEND_OVERWRITE keeps its points. */
    static synchronized void SavePointFile(GroupTeachIn self, String fileName, GroupTeachIn.TeachInPointFileOptions options)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        long h = self.getConnectionHandle();
        Map<String, String[]> points = new LinkedHashMap<>();
        if (options != GroupTeachIn.TeachInPointFileOptions.MLPI_ROBOT_TEACH_IN_NEW && Files.exists(file(fileName)))
        {
            merge(points, readFile(h, fileName), true);
        }
        merge(points, lines(g), options != GroupTeachIn.TeachInPointFileOptions.MLPI_ROBOT_TEACH_IN_APPEND_OVERWRITE);
        List<String> out = new ArrayList<>();
        points.values().forEach(fields -> out.add(String.join(";", fields)));
        try
        {
            Files.createDirectories(file(fileName).toAbsolutePath().getParent());
            Files.write(file(fileName), out);
        }
        catch (IOException e)
        {
            throw Target.refuse(h, Target.E_IO, "Cannot write point file " + fileName + ": " + e);
        }
    }

    /** NEW replaces the memory; APPEND merges (same names replaced); APPEND_OVERWRITE keeps the points in memory. */
    static synchronized void LoadPointFile(GroupTeachIn self, String fileName, GroupTeachIn.TeachInPointFileOptions options)
    {
        RobotTarget.Group g = RobotTarget.group(self);
        long h = self.getConnectionHandle();
        List<String> fileLines = readFile(h, fileName);
        Map<String, String[]> points = new LinkedHashMap<>();
        if (options != GroupTeachIn.TeachInPointFileOptions.MLPI_ROBOT_TEACH_IN_NEW)
        {
            merge(points, lines(g), true);
        }
        merge(points, fileLines, options != GroupTeachIn.TeachInPointFileOptions.MLPI_ROBOT_TEACH_IN_APPEND_OVERWRITE);
        Map<String, double[]> values = new LinkedHashMap<>();
        Map<String, Robot.RobotCoordinateSystem> systems = new LinkedHashMap<>();
        try
        {
            for (String[] fields : points.values())
            {
                double[] v = new double[16];
                for (int i = 0; i < 16; i++)
                {
                    v[i] = Double.parseDouble(fields[i + 2]);
                }
                values.put(fields[0], v);
                systems.put(fields[0], Robot.RobotCoordinateSystem.valueOf(fields[1]));
            }
        }
        catch (RuntimeException e)
        {
            throw Target.refuse(h, Target.E_INVALIDARG, "Malformed point file " + fileName + ": " + e);
        }
        g.points.clear();
        g.points.putAll(values);
        g.pointSystems.clear();
        g.pointSystems.putAll(systems);
    }

    static synchronized void DeletePointFile(GroupTeachIn self, String fileName)
    {
        RobotTarget.group(self);
        try
        {
            Files.delete(file(fileName));
        }
        catch (IOException e)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_IO, "Cannot delete point file " + fileName + ": " + e);
        }
    }
}
