package com.soldalor.mlpi;

/**
 * One fieldbus master on the connection, identified by the name given at construction.
 */
public class Fieldbus extends MlpiComponent
{

	/**
	 * Cached at construction and never refreshed from the device.
	 */
	private String _name;

	Fieldbus(MlpiHandle mlpiHandle, String name)
	{
		super(mlpiHandle);
		_name=name;
	}

	/**
	 * 
	 * Gets name of fieldbus.
	 * 
	 * @return name of the fieldbus master.
	 */
	public String getNameOfFieldbus()
	{
		// Returns the cached name without a native call.
		return _name;
	}

	/**
	 * 
		\brief Read fieldbus master information.
		
		@remark Return-value
		Fieldbus master information.
	 */
	public native Io.IoFieldbusMasterInfo readFieldbusMasterInfo();

	/**
	 * 
		\brief Update fieldbus I/O.
		
		Update fieldbus I/O of this fieldbus master.

		@remark Dependencies
		- Check if fieldbus module is started.
	 */
	public native void updateFieldbusIo();

	/**
	 * 
		\brief Read all fieldbus slave information.
		
		This method returns slave info structs and not slave objects to reduce MLPI communication.
		@remark Dependencies
		- The Fieldbus master information has to be read.
		
		@return All fieldbus slave informations.
	 */
	public native Io.IoFieldbusSlaveInfo[] readFieldbusSlaveInfos();

	/**
	 * 
		\brief Write fieldbus I/O.
		
		Write fieldbus I/O data to an I/O mapping which was previously acquired with a name.

		@param slaveName    Specifies the name of a slave.
		@param area         Specifies a certain fieldbus input or output area by slave name.
		@param index        Index within the area.
		@param numElements  Specifies the number of elements to write.
		@param data         Data to write.
	 */
	public native void writeFieldbusIoAsByteArray(String slaveName, Io.IoFieldbusArea area, int index, int numElements, byte[] data);

	/**
	 * 
		\brief Read fieldbus I/O.
		
		Read fieldbus I/O data from an I/O mapping which was previously acquired with a name.

		@param slaveName   Specifies the name of a slave.
		@param area        Specifies a certain fieldbus input or output area by slave name.
		@param index       Index within the area.
		@param numElements Specifies the number of elements to read.

		@return Fieldbus I/O data.
	 */
	public native byte[] readFieldbusIoAsByteArray(String slaveName, Io.IoFieldbusArea area, int index, int numElements);

}
