/*
 * Stand-in for the controller's task services, which cannot be had here: serves the natives of
 * Task on the simulated target. Triggers and the task viewer are state in memory; executeFile runs
 * the file as a process on this machine.
 */
package com.soldalor.mlpi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TaskTarget
{
    static final Map<Task.TriggerOption, Boolean> options = new EnumMap<>(Task.TriggerOption.class);
    static final Map<Task.TriggerEvent, Boolean> events = new EnumMap<>(Task.TriggerEvent.class);
    static final Map<Task.TriggerEvent, Integer> triggered = new EnumMap<>(Task.TriggerEvent.class);
    static Task.TaskViewerState viewer = Task.TaskViewerState.TASK_VIEWER_STATE_STOPPED;
    static final Map<Long, Process> processes = new LinkedHashMap<>();
    static final Map<Long, String> names = new LinkedHashMap<>();
    static long nextId = 1;

    private TaskTarget()
    {
    }

    static synchronized void reset()
    {
        options.clear();
        events.clear();
        triggered.clear();
        viewer = Task.TaskViewerState.TASK_VIEWER_STATE_STOPPED;
        processes.values().forEach(Process::destroyForcibly);
        processes.clear();
        names.clear();
    }

    static synchronized void setTriggerSetup(Task self, Task.TriggerSetup[] triggerOptions)
    {
        Target.session(self.getConnectionHandle());
        for (Task.TriggerSetup setup : triggerOptions)
        {
            options.put(setup.triggerOption, setup.active);
        }
    }

    static synchronized void getTriggerSetup(Task self, Task.TriggerSetup[] triggerOptions)
    {
        Target.session(self.getConnectionHandle());
        for (Task.TriggerSetup setup : triggerOptions)
        {
            setup.active = options.getOrDefault(setup.triggerOption, false);
        }
    }

    /** Arms or disarms each event passed; arming an event triggers it once more. */
    static synchronized void setTrigger(Task self, Task.Trigger[] trigger)
    {
        Target.session(self.getConnectionHandle());
        for (Task.Trigger t : trigger)
        {
            events.put(t.triggerEvent, t.active);
            if (t.active)
            {
                triggered.merge(t.triggerEvent, 1, Integer::sum);
            }
        }
    }

    /** Fills each event passed; true where any of them is armed. */
    static synchronized boolean getTrigger(Task self, Task.Trigger[] trigger)
    {
        Target.session(self.getConnectionHandle());
        boolean any = false;
        for (Task.Trigger t : trigger)
        {
            t.active = events.getOrDefault(t.triggerEvent, false);
            t.numTriggers = triggered.getOrDefault(t.triggerEvent, 0);
            any |= t.active;
        }
        return any;
    }

    static synchronized void startTaskViewer(Task self)
    {
        Target.session(self.getConnectionHandle());
        viewer = Task.TaskViewerState.TASK_VIEWER_STATE_RUNNING;
    }

    static synchronized void stopTaskViewer(Task self)
    {
        Target.session(self.getConnectionHandle());
        viewer = Task.TaskViewerState.TASK_VIEWER_STATE_STOPPED;
    }

    static synchronized Task.TaskViewerState getTaskViewerState(Task self)
    {
        Target.session(self.getConnectionHandle());
        return viewer;
    }

    static synchronized long executeFile(Task self, String fileName, String arguments, String workingDir)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        List<String> command = new ArrayList<>();
        command.add(fileName);
        if (arguments != null && !arguments.isBlank())
        {
            command.addAll(List.of(arguments.trim().split("\\s+")));
        }
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
        if (workingDir != null && !workingDir.isEmpty())
        {
            builder.directory(new File(workingDir));
        }
        try
        {
            long id = nextId++;
            processes.put(id, builder.start());
            names.put(id, fileName);
            return id;
        }
        catch (IOException e)
        {
            throw Target.refuse(h, Target.E_IO, "Cannot execute " + fileName + ": " + e.getMessage());
        }
    }

    private static Process process(Task self, long id)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        Process p = processes.get(id);
        if (p == null)
        {
            throw Target.refuse(h, Target.E_NOTFOUND, "No process with id " + id);
        }
        return p;
    }

    static synchronized Task.TaskProcessState executeGetStatus(Task self, long id)
    {
        Process p = process(self, id);
        if (p.isAlive())
        {
            return Task.TaskProcessState.PROCESS_STATUS_INWORK;
        }
        return p.exitValue() == 0 ? Task.TaskProcessState.PROCESS_STATUS_FINISHED : Task.TaskProcessState.PROCESS_STATUS_ERROR;
    }

    static synchronized long[] executeGetActive(Task self)
    {
        Target.session(self.getConnectionHandle());
        return processes.entrySet().stream().filter(e -> e.getValue().isAlive()).mapToLong(Map.Entry::getKey).toArray();
    }

    static synchronized void executeKill(Task self, long id)
    {
        Process p = process(self, id);
        p.destroyForcibly();
        try
        {
            p.waitFor();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    static synchronized String executeGetName(Task self, long id)
    {
        process(self, id);
        return names.get(id);
    }
}
