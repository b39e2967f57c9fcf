/*
 * Stand-in for the controller's data containers, which cannot be had here: serves the natives of
 * Container on the simulated target. A container's name is its tag list, "TAG,arg,...;" for each
 * item (see README); each item is bound to a PLC symbol, a PLC memory area or fieldbus I/O, or is a
 * padding dummy, and the items lie one after the other in the container's image. update() copies
 * the whole image to the target (write access) or from it into the array passed (read access).
 */
package com.soldalor.mlpi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ContainerTarget
{
    /** An item's place in the target's memory: an image and an offset in it; null image for padding. */
    static final class Item
    {
        Container.ContainerItemInformation info = new Container.ContainerItemInformation();
        byte[] image;
        int at;
    }

    static final class Box
    {
        String name;
        String[] tags;
        Container.ContainerAccess access;
        java.time.LocalDateTime created = SystemTarget.now();
        List<Item> items = new ArrayList<>();
        int size;
        long connection;
    }

    static final Map<Integer, Box> boxes = new LinkedHashMap<>();
    static int nextId = 1;

    private ContainerTarget()
    {
    }

    static synchronized void reset()
    {
        boxes.clear();
    }

    private static int number(String text)
    {
        return Integer.parseInt(text.trim());
    }

    /** Binds one tag to the target's memory; throws where the target does not know it. */
    private static Item bind(long handle, String tag, Container.ContainerAccess access)
    {
        String[] args = tag.split(",");
        for (int i = 0; i < args.length; i++)
        {
            args[i] = args[i].trim();
        }
        Item item = new Item();
        switch (args[0])
        {
        case "LOGICLIB_SYMBOL":
            synchronized (LogicTarget.class)
            {
                LogicTarget.Variable v = LogicTarget.variable(handle, args[1]);
                item.image = v.image;
                item.at = v.offset;
                item.info.dataSize = v.type.size;
                item.info.type = v.type.members != null ? MlpiGlobal.Type.TYPE_UCHAR_ARRAY : LogicTarget.mlpiType(v.type);
            }
            return item;
        case "LOGICLIB_MEMORY_AREA":
            synchronized (LogicTarget.class)
            {
                LogicTarget.App app = LogicTarget.app(handle, args[1]);
                item.image = app.areas.get(Logic.ApplicationMemoryArea.valueOf("MEMORY_AREA_" + args[2]));
                item.at = number(args[3]);
                item.info.dataSize = number(args[4]);
            }
            break;
        case "IOLIB_FIELBUS_IO":
            synchronized (IoTarget.class)
            {
                IoTarget.Slave slave = IoTarget.slave(handle, IoTarget.master(handle, args[1]), args[2]);
                Io.IoFieldbusArea area = Io.IoFieldbusArea.valueOf("IO_AREA_" + args[3]);
                if (access == Container.ContainerAccess.CONTAINER_ACCESS_WRITE && area == Io.IoFieldbusArea.IO_AREA_INPUT)
                {
                    throw Target.refuse(handle, Target.E_PERMISSION, "Inputs of slave " + args[2] + " are read only");
                }
                item.at = number(args[4]);
                item.info.dataSize = number(args[5]);
                item.image = IoTarget.area(handle, slave, area, item.at, item.info.dataSize);
            }
            break;
        case "ALIGNMENT_DUMMY":
            item.info.dataSize = args.length > 1 ? number(args[1]) : 1;
            break;
        default:
            throw Target.refuse(handle, Target.E_NOTFOUND, "Unknown container tag: " + tag);
        }
        if (item.image != null && (item.at < 0 || item.info.dataSize < 0 || item.at + item.info.dataSize > item.image.length))
        {
            throw Target.refuse(handle, Target.E_LIMIT, "Tag " + tag + " lies outside its area");
        }
        item.info.type = MlpiGlobal.Type.TYPE_UCHAR_ARRAY;
        return item;
    }

    static synchronized int create(Container self, String name, Container.ContainerAccess access, Container.ContainerHandle handle)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        Box box = new Box();
        box.name = name;
        box.access = access;
        box.connection = h;
        List<String> tags = new ArrayList<>();
        for (String tag : name.split(";"))
        {
            if (tag.isBlank())
            {
                continue;
            }
            Item item;
            try
            {
                item = bind(h, tag, access);
            }
            catch (RuntimeException e)
            {
                throw e instanceof MlpiException ? e : Target.refuse(h, Target.E_INVALIDARG, "Malformed container tag: " + tag + " (" + e + ")");
            }
            item.info.offset = box.size;
            box.size += item.info.dataSize;
            box.items.add(item);
            tags.add(tag);
        }
        box.tags = tags.toArray(new String[0]);
        handle.connectionID = (int) h;
        handle.containerID = nextId++;
        boxes.put(handle.containerID, box);
        return box.size;
    }

    private static Box box(Container self, Container.ContainerHandle handle)
    {
        long h = Target.session(self.getConnectionHandle()).handle;
        Box box = handle == null ? null : boxes.get(handle.containerID);
        if (box == null || box.connection != h)
        {
            throw Target.refuse(h, Target.E_NOTFOUND, "No container with id " + (handle == null ? null : handle.containerID));
        }
        return box;
    }

    static synchronized byte[] update(Container self, Container.ContainerHandle containerHandle, byte[] inData)
    {
        Box box = box(self, containerHandle);
        if (inData == null || inData.length < box.size)
        {
            throw Target.refuse(self.getConnectionHandle(), Target.E_INVALIDARG, "The container image has " + box.size + " bytes");
        }
        boolean write = box.access == Container.ContainerAccess.CONTAINER_ACCESS_WRITE;
        synchronized (LogicTarget.class)
        {
            synchronized (IoTarget.class)
            {
                for (Item item : box.items)
                {
                    if (item.image != null)
                    {
                        java.lang.System.arraycopy(write ? inData : item.image, write ? item.info.offset : item.at,
                            write ? item.image : inData, write ? item.at : item.info.offset, item.info.dataSize);
                    }
                }
            }
        }
        return inData;
    }

    static synchronized void destroy(Container self, Container.ContainerHandle handle)
    {
        box(self, handle);
        boxes.remove(handle.containerID);
    }

    static synchronized void setName(Container self, Container.ContainerHandle handle, String newName)
    {
        Box box = box(self, handle);
        for (Box other : boxes.values())
        {
            if (other != box && other.name.equals(newName))
            {
                throw Target.refuse(self.getConnectionHandle(), Target.E_INVALIDARG, "Container name in use: " + newName);
            }
        }
        box.name = newName;
    }

    static synchronized String getName(Container self, Container.ContainerHandle handle)
    {
        return box(self, handle).name;
    }

    static synchronized Container.ContainerInformation getInformation(Container self, Container.ContainerHandle handle)
    {
        Box box = box(self, handle);
        Container.ContainerInformation info = new Container.ContainerInformation();
        info.name = box.name;
        info.dateTime = SystemTarget.dateAndTime(box.created);
        info.numItems = box.items.size();
        info.numElementsTagList = box.tags.length;
        info.dataSize = box.size;
        info.accessFlag = box.access;
        return info;
    }

    static synchronized String[] getTagList(Container self, Container.ContainerHandle handle)
    {
        return box(self, handle).tags.clone();
    }

    static synchronized Container.ContainerItemInformation[] getItemInformation(Container self, Container.ContainerHandle handle)
    {
        return box(self, handle).items.stream().map(item -> item.info).toArray(Container.ContainerItemInformation[]::new);
    }
}
