package com.soldalor.mlpi;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates and caches ContainerStructure objects by name and access mode, and exposes the native
 * container calls those objects use.
 */
public class Container extends MlpiComponent
{

	/// Used to separate items in tag list.
	public final String			CONTAINER_TAG_SEPARATOR						= ";";
	/// Used to separate tags from arguments of that tag.
	public final String			CONTAINER_ARG_SEPARATOR						=   ",";
	/// Used as tag for logic memory area.
	public final String			CONTAINER_TAG_LOGICLIB_MEMORY_AREA			= "LOGICLIB_MEMORY_AREA";
	/// Used as tag for logic symbols.
	public final String			CONTAINER_TAG_LOGICLIB_SYMBOL				= "LOGICLIB_SYMBOL";
	/// Used as tag for fieldbus I/O.
	public final String			CONTAINER_TAG_IOLIB_FIELBUS_IO				= "IOLIB_FIELBUS_IO";
	/// Used as tag for fieldbus I/O (same value as CONTAINER_TAG_IOLIB_FIELBUS_IO).
	public final String			CONTAINER_TAG_IOLIB_FIELDBUS_IO				= CONTAINER_TAG_IOLIB_FIELBUS_IO;
	/// Used as tag for byte sized padding dummies.
	public final String			CONTAINER_TAG_ALIGNMENT_DUMMY				= "ALIGNMENT_DUMMY";

	/// Used as argument for fieldbus inputs.
	public final String			CONTAINER_ARG_IOLIB_IO_AREA_INPUT			= "INPUT";
	/// Used as argument for fieldbus outputs.
	public final String			CONTAINER_ARG_IOLIB_IO_AREA_OUTPUT			= "OUTPUT";

	/// Used as argument for program memory area in.
	public final String			CONTAINER_ARG_LOGICLIB_MEMORY_AREA_INPUT	= "INPUT";
	/// Used as argument for program memory area out.
	public final String			CONTAINER_ARG_LOGICLIB_MEMORY_AREA_OUTPUT	= "OUTPUT";
	/// Used as argument for program memory area marker.
	public final String			CONTAINER_ARG_LOGICLIB_MEMORY_AREA_MARKER	= "MARKER";

	/// <summary>
	/// Access flag for container used by Create function.
	/// </summary>
	public enum ContainerAccess
	{
		/**
		 * Codes crossing to native code; read and write containers are kept in separate caches
		 * below, keyed by this flag.
		 */
		CONTAINER_ACCESS_READ(0),
		CONTAINER_ACCESS_WRITE(1);

		private int _code;

		int getCode()
		{
			return _code;
		}

		ContainerAccess(int code)
		{
			_code = code;
		}

		/**
		 * Returns null for a code with no constant.
		 */
		static ContainerAccess valueOf(int code)
		{
			for (ContainerAccess v : values())
			{
				if (code == v.getCode())
				{
					return v;
				}
			}
			return null;
		}
	}

	/// <summary>
	/// Information of container. Used as output parameter for GetInformation().
	/// </summary>
	public static class  ContainerInformation
	{
		/**
		 * Fields are package-private and filled by native code; callers read them through the getters.
		 */
		String						name;                   ///< Container name.
		MlpiGlobal.DateAndTime		dateTime;               ///< Creation date and time.
		int							numItems;               ///< Number of structure items in this container.
		/**
		 * Counts the tag list elements only, so a list "A;B;C" gives 3, the two separators not
		 * counted.
		 */
		int							numElementsTagList;     ///< Number of elements in tag list excluding CONTAINER_TAG_SEPARATOR specific characters.
		int							dataSize;               ///< Data size. Summary of all item data sizes.
		ContainerAccess				accessFlag;             ///< Specifies access mode for which container was allocated by the Create function.

		public ContainerInformation()
		{
			// Pre-created so the native side can fill the date fields in place.
			dateTime = new MlpiGlobal.DateAndTime();
		}

		public String getName()
		{
			return name;
		}

		public MlpiGlobal.DateAndTime getDateTime()
		{
			return dateTime;
		}

		public int getNumItems()
		{
			return numItems;
		}

		public int getNumElementsTagList()
		{
			return numElementsTagList;
		}

		public int getDataSize()
		{
			return dataSize;
		}

		public ContainerAccess getAccessFlag()
		{
			return accessFlag;
		}
	}

	/// <summary>
	/// Describe an item. Used within array parameter for ContainerCreate() and ContainerGetStructInfo().
	/// </summary>
	public static class ContainerItemInformation
	{
		MlpiGlobal.Type type;                   ///< MLPI data type of item.
		/**
		 * Byte offset from the start of the container data, so an item at offset 4 with dataSize 2
		 * occupies bytes 4 and 5 of update()'s buffer.
		 */
		int offset;							///< Offset of the item calculated from start of the container's data.
		int dataSize;						///< Data size.

		public MlpiGlobal.Type getType()
		{
			return type;
		}

		public int getOffset()
		{
			return offset;
		}

		public int getDataSize()
		{
			return dataSize;
		}

	}

	/// <summary>
	/// Handle representing a container.
	/// </summary>
	public static class ContainerHandle
	{
		/**
		 * Both start at -1 to mark a handle not yet filled by create().
		 */
		int connectionID;   ///< The connection ID identifies the connection with the core runtime, i.e. with the PLC.
		int containerID;    ///< The id of the container which was defined when creating this container.

		public ContainerHandle()
		{
			connectionID = -1;
			containerID = -1;
		}
	}

	/**
	 * One cached structure per container name for each access mode; entries are never removed
	 * here, so a name stays cached for the life of this object.
	 */
	Map<String, ContainerStructure> _readContainers;
	Map<String, ContainerStructure> _writeContainers;

	Container(MlpiHandle mlpiHandle)
	{
		super(mlpiHandle);
		_readContainers = new HashMap<String,ContainerStructure>();
		_writeContainers = new HashMap<String,ContainerStructure>();
	}

	/**
	 * 
		\brief Return read-access of container.
		
		Method is called with parameter name and return of Container by valid object.

	     @param containerName Container name to be return as read-access.
	 */
	public synchronized ContainerStructure read(String containerName)
	{
		// Under the method's lock, so two threads asking for the same name get the same object
		// rather than two.
		ContainerStructure c = _readContainers.get(containerName);
		if(c==null)
		{
		// Only the first request for a name builds a ContainerStructure; later calls reuse it even
		// if its state has changed.
		c=new ContainerStructure(this,containerName,ContainerAccess.CONTAINER_ACCESS_READ);
			_readContainers.put(containerName,c);
		}
		return c;
		}

	/**
	 * 
		\brief Return write-access of container.
		
		Method is called with parameter name and return of Container by valid object.

	     @param containerName Container name to be return as write-access.
	 */
	public synchronized ContainerStructure write(String containerName)
	{
		// Separate cache from reads, so read("x") and write("x") return distinct objects for the
		// same name.
		ContainerStructure c = _writeContainers.get(containerName);
		if(c==null)
		{
			c=new ContainerStructure(this,containerName,ContainerAccess.CONTAINER_ACCESS_WRITE);
			_writeContainers.put(containerName,c);
		}
		return c;
	}

	///**************************************************************************************
	///* Native methods to access Mlpi API
	///************************************************************************************** 

	/**
	 *
	 * \brief Create / add a new container of the specified variable structure.
	 *
	 * This function allocates a new container to hold the data of the variable
	 * structure specified in itemInfo.<br>
	 * The size needed is allocated and the content is invalidated.<br>
	 * The handle shall be used with update or destroy functions.<br>
	 * Containers have exclusive write-access. That means one container can be updated
	 * from one source. Otherwise an error will occur.<br>
	 * A container may provide multiple items, but all with the same access flag.<br>
	 * The information of the structure can be determined by a reference container
	 * which is created on the PLC by CoreRuntime if its name matches. The format of
	 * name and arguments in light font ([*] items) can be arbitrary.<br>
	 * 
	 * <pre>
	 * name[*]:[format]args[*];name[*]:[format]args[*];....
	 * </pre>
	 * <p>
	 * The current available formats are specified in #ValueFormat [*].<br>
	 * Some built-in formats for typical automation requirements are handled by
	 * core runtime. So all items are created with this container. The structure
	 * information can be retrieved by tag list [*] with
	 * ContainerGetStructInfo().<br>
	 * CoreRuntime builtin containers [*]:<br>
	 * 
	 * <pre>
	 * :LOGICLIB_MEMORY_AREA:[*]name
	 * </pre>
	 * 
	 * <p>
	 * [*]name old format defines the memory area to access
	 * 
	 * <pre>
	 * :ParamName=D
	 * </pre>
	 * 
	 * <p>
	 * where D means INT16, and ParamName is used as item name.
	 * 
	 *  \param[in]  name           container name as described above
	 *  \param[in]  access         specifies access mode for which the container shall be allocated
	 *  \param[out] handle         filled with a handle when successful
	 *  \return MLPI_NO_ERROR if new container has been created, otherwise an error code.
	 */
	public native int create(String name, ContainerAccess access, ContainerHandle handle );


	/**
	 * 
	 * \brief Update Container using byte array.
	 * 
	 * Updates the data portion of container which has been created before.
	 * Container items which are already allocated will be updated, items which do
	 * not exist will be created and can be updated after an another update call.
	 * 
	 *  \param[in]  containerHandle - Handle to container which shall be updated.
	 *  \param[in]  inData         - Buffer where data portion to be copied from.
	 *  \return data portion of the container.
	 */
	public native  byte[]  update(ContainerHandle containerHandle, byte[] inData);

	/**
	 * 
	 * \brief Destroy / release container.
	 * 
	 * Destroys the container referenced by if its associated ContainerHandle::id.
	 * The name will be set to 0x0000. All container items are released too. Items
	 * may be occupied by other client processes aren't released.
	 * 
	 *  \param[in]  handle   -> handle of container to be destroyed.  
	 */
	public native void destroy(ContainerHandle handle);

	/**
	 * 
	 * \brief Set / change container name.
	 * 
	 * Sets or changes the container name asociated with the handle.id.
	 * Renaming is only allowed within the writing process and if the new name is unique.
	 * 
	 *  \param[in]  handle -> handle referencing to container whose name shall be changed
	 *  \param[in]  newName -> new container name of handle.id
	 */
	public native void setName(ContainerHandle handle, String newName);

	/**
	 * 
	 * \brief Get container name.
	 * 
	 * Returns the container name associated with handle id.
	 * 
	 *  \param[in]  handle  -> handle referencing to container
	 *  \return current container name of handle.id
	 */
	public native String getName(ContainerHandle handle);


	/**
	 * 
	 * \brief Get information / state of container.
	 * 
	 *  \param[in]     handle  -> handle of container
	 *  \return container info if handle is valid.
	 */
	public native ContainerInformation getInformation(ContainerHandle handle);
	
	/**
	 * 
	 * \brief Get container tag list
	 * 
	 *  The tag list is mainly build for building up the ContainerItemInfo structure
	 *  used for creating a container.
	 * 
	 *  \param[in]  handle -> handle of container
     *  \return tagList as array of strings.                                                  
	 */
	public native String[] getTagList(ContainerHandle handle);

	/**
	 * 
	 * \brief Get container items information
	 * 
	 *  \param[in]    handle       -> handle of container
     *  \return itemInformation as array of ContainerItemInformation objects.
	 */
	public native ContainerItemInformation[] getItemInformation(ContainerHandle handle);
}
