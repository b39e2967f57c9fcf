/*
 * Stand-in for the controller's PLC runtime, which cannot be had here: serves the natives of
 * Application on the applications that LogicTarget holds. Retain files are plain text, one
 * "symbol := value" a line, a structure member by member.
 */
package com.soldalor.mlpi;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

final class ApplicationTarget
{
    private ApplicationTarget()
    {
    }

    private static LogicTarget.App app(Application self)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        return LogicTarget.app(h, self.getNameOfApplication());
    }

    static void startApplication(Application self)
    {
        synchronized (LogicTarget.class)
        {
            LogicTarget.start(self.getConnectionHandle(), app(self));
        }
    }

    static void runSingleCycleApplication(Application self)
    {
        synchronized (LogicTarget.class)
        {
            LogicTarget.runSingleCycle(self.getConnectionHandle(), app(self));
        }
    }

    static void stopApplication(Application self)
    {
        synchronized (LogicTarget.class)
        {
            LogicTarget.stop(self.getConnectionHandle(), app(self));
        }
    }

    static void resetApplication(Application self, Logic.ApplicationResetMode resetMode)
    {
        synchronized (LogicTarget.class)
        {
            LogicTarget.reset(self.getConnectionHandle(), app(self), resetMode);
        }
    }

    static void saveRetainOfApplication(Application self, String fileName)
    {
        synchronized (LogicTarget.class)
        {
            List<String> lines = new ArrayList<>();
            for (LogicTarget.Variable v : app(self).symbols.values())
            {
                if (v.retain && v.type.members == null)
                {
                    lines.add(v.symbol + " := " + LogicTarget.format(v.type, v.image, v.offset));
                }
            }
            try
            {
                Files.write(Path.of(fileName), lines);
            }
            catch (IOException e)
            {
                throw Target.refuse(self.getConnectionHandle(), Target.E_IO, "Cannot write retain file " + fileName + ": " + e);
            }
        }
    }

    static void restoreRetainOfApplication(Application self, String fileName)
    {
        synchronized (LogicTarget.class)
        {
            long h = self.getConnectionHandle();
            LogicTarget.App app = app(self);
            List<String> lines;
            try
            {
                lines = Files.readAllLines(Path.of(fileName));
            }
            catch (IOException e)
            {
                throw Target.refuse(h, Target.E_IO, "Cannot read retain file " + fileName + ": " + e);
            }
            for (String line : lines)
            {
                int at = line.indexOf(" := ");
                if (at < 0)
                {
                    continue;
                }
                LogicTarget.Variable v = app.symbols.get(line.substring(0, at).toLowerCase());
                if (v == null || !v.retain)
                {
                    throw Target.refuse(h, Target.E_NOTFOUND, "No retain variable " + line.substring(0, at) + " in " + app.name);
                }
                LogicTarget.write(h, v, line.substring(at + 4));
            }
        }
    }

    static Logic.ApplicationState getStateOfApplication(Application self)
    {
        synchronized (LogicTarget.class)
        {
            return app(self).state;
        }
    }

    static Logic.ApplicationOpState getOperationStateOfApplication(Application self)
    {
        synchronized (LogicTarget.class)
        {
            LogicTarget.App app = app(self);
            Logic.ApplicationOpState state = new Logic.ApplicationOpState();
            state.loaded = true;
            state.bootprojectValid = true;
            state.runInFlash = app.state == Logic.ApplicationState.STATE_RUN;
            state.forceVariablesActive = false;
            return state;
        }
    }

    static Logic.ApplicationInfo getInfoOfApplication(Application self)
    {
        synchronized (LogicTarget.class)
        {
            LogicTarget.App app = app(self);
            Logic.ApplicationInfo info = new Logic.ApplicationInfo();
            info.name = app.name;
            info.author = app.author;
            info.version = app.version;
            info.description = app.description;
            info.profile = app.profile;
            info.dateTime = SystemTarget.systemDateAndTime(app.loaded);
            return info;
        }
    }

    static String[] getSymbolsOfApplication(Application self)
    {
        synchronized (LogicTarget.class)
        {
            return app(self).variables.keySet().stream().map(s -> self.getNameOfApplication() + "." + s).toArray(String[]::new);
        }
    }

    static Logic.ApplicationTaskInfo[] getTaskInfoOfApplication(Application self)
    {
        synchronized (LogicTarget.class)
        {
            LogicTarget.App app = app(self);
            List<Logic.ApplicationTaskInfo> infos = new ArrayList<>();
            for (Logic.ApplicationTaskInfo task : app.tasks)
            {
                Logic.ApplicationTaskInfo info = new Logic.ApplicationTaskInfo();
                info.name = task.name;
                info.priority = task.priority;
                info.cycleTime = task.cycleTime;
                info.cycleCount = LogicTarget.cycles(app, task);
                if (info.cycleCount > 0)
                {
                    info.averageCycleTime = info.minCycleTime = info.maxCycleTime = task.cycleTime;
                }
                infos.add(info);
            }
            return infos.toArray(new Logic.ApplicationTaskInfo[0]);
        }
    }

    private static byte[] area(Application self, Logic.ApplicationMemoryArea memoryArea, int index, int count)
    {
        byte[] area = app(self).areas.get(memoryArea);
        if (index < 0 || count < 0 || index + count > area.length)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_LIMIT,
                "Bytes " + index + " to " + (index + count - 1) + " lie outside " + memoryArea + " of " + area.length + " bytes");
        }
        return area;
    }

    static void writeMemoryAreaAsByteArray(Application self, Logic.ApplicationMemoryArea memoryArea, int index, int numberOfElements, byte[] memoryAreaOfPLC)
    {
        synchronized (LogicTarget.class)
        {
            byte[] area = area(self, memoryArea, index, numberOfElements);
            if (memoryAreaOfPLC.length < numberOfElements)
            {
                throw Target.refuse(self.getConnectionHandle(), Target.E_INVALIDARG, "Fewer bytes given than numberOfElements");
            }
            java.lang.System.arraycopy(memoryAreaOfPLC, 0, area, index, numberOfElements);
        }
    }

    static byte[] readMemoryAreaAsByteArray(Application self, Logic.ApplicationMemoryArea memoryArea, int index, int numberOfElements)
    {
        synchronized (LogicTarget.class)
        {
            byte[] area = area(self, memoryArea, index, numberOfElements);
            return java.util.Arrays.copyOfRange(area, index, index + numberOfElements);
        }
    }
}
