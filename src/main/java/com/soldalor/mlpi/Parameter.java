package com.soldalor.mlpi;

/**
 * This class offers string-based parameter access. Addresses are 64-bit values packed by
 * MLPI_ADDRESS: mode in bits 32..39, master in bits 16..31 and slave in bits 0..15.
 */
public class Parameter extends MlpiComponent {
	
	/**
	 * This mask can be used to extract the slave address from the MLPI address long
	 */
	public static final long MLPI_ADDRESS_SLAVE_MASK = 0x000000000000FFFFL;

	/**
	 * This mask can be used to extract the master address from the MLPI address long
	 */
	public static final long MLPI_ADDRESS_MASTER_MASK = 0x00000000FFFF0000L;
	
	/**
	 * This mask can be used to extract the address mode from the MLPI address long
	 */
	public static final long MLPI_ADDRESS_MODE_MASK = 0x000000FF00000000L;
	
	/**
	 * This option will force the default MLPI behavior for reading complete parameter
	 * infromation which are read in a compact way if ommitted.
	 */
	public static final long MLPI_READ_EVERYTHING_SINGLE_PARAMETER = 0x0000000000000008L;

	/**
	 * This option will force the MLPI list in blocking mode, default is non-blocking.
	 * Note that this flag has whithin the parameter component no effect and the reading is
	 * done in a fully blocking manner.
	 */
	public static final long MLPI_READ_EVERYTHING_LIST_PARAMETER = 0x0000000000010000L;
	
	/**
	 * This constant can be used as an infinite timeout.
	 */
	public static final long MLPI_INFINITE = -1L;

	/**
	 * Addressing type information defines how the component addresses parameters that are accesed.
	 * 
	 */
	public enum AddressMode {
		/**
		 * This address mode addresses the parameter via the logic number that is given in the exchange list.<br>
		 * Syntax: LOG.T_ADDR@DxMy@ where LOG is the lognumber
		 */
		ADDRESS_MODE_LOGICAL(0),
		/**
		 * This address mode addresses the parameter via the physical address of the device.
		 */
		ADDRESS_MODE_PHYSICAL(1),
		/**
		 * This address mode addresses the parameter via the logic number resp. the physical address in topological order:<br>
		 * Syntax: LOG.&lt;graph index&gt;.&lt;tree index&gt;
		 */
		ADDRESS_MODE_TOPOLOGICAL(2),
		/**
		 * This address is the raw logical address consisting of C1_ADDR + C2_ADDR.<BR>
		 * ordered.<BR>
		 * Syntax: @C1_ADDR.C2_ADDR@
		 */
		ADDRESS_MODE_LOGICAL_NATIVE(3);

		
		/**
		 * The numeric code for this address mode, packed into bits 32..39 of an address by
		 * MLPI_ADDRESS.
		 */
		int getCode() {
			return _code;
		}
		/**
		 * The field is set once in the constructor and only read afterwards.
		 */
		private int _code;
		AddressMode(int code) {
			_code = code;
		}
		/**
		 * This returns null for an unknown code rather than throwing, unlike valueOf(String).
		 */
		static AddressMode valueOf(int code) {
			for (AddressMode a : AddressMode.values())
				if (code == a.getCode())
					return a;
			// Reached for any code outside 0..3.
			return null;
		}		
	}


	/**
	 * Command status is the status of a command. This can e.g. be a busy state during the command is running and an idle state if it has
	 * finished. Then the state of the command provides an error code with the result if the command was processed successfully or in any
	 * case of an error.
	 */
	public enum CommandStatus {
		/**
		 * The command is inactive and not set, therefore no other status values are written. This is the idle state.
		 */
		COMMAND_INACTIVE(0x00),
		/**
		 * The command is set. A new command can only be set, if this state is given. The status value must be reset to the idle state
		 * afterwards, before you can set the next one.
		 */
		COMMAND_SET(0x01),
		/**
		 * The command was executed correctly. The last result is valid and you can stop the status update.
		 */
		COMMAND_EXECUTED_CORRECTLY(0x03),
		/**
		 * The command was terminated by a specific event. Read out the error status to get more detailed information.
		 */
		COMMAND_INTERRUPTED(0x05),
		/**
		 * The command is processed at the moment. The last result might be refreshed afterwards.
		 */
		COMMAND_IN_PROGRESS(0x07),
		/**
		 * An error occurred while processing the command. Read out the error status to get more detailed information in
		 * the caught exception.
		 */
		COMMAND_ERROR(0x0F),
		/**
		 * The command status has not be been read or is invalid for another reason.
		 * This status might happen before the first translation of the command to MLPI, if you call status routines before the command itself.
		 */
		COMMAND_STATUS_INVALID(0x100);

		/**
		 * The codes are not contiguous (0x00, 0x01, 0x03, 0x05, 0x07, 0x0F, 0x100). 0x100 lies
		 * outside the low byte used by the others.
		 */
		int getCode() {
			return _code;
		}
		/**
		 * The field is set once in the constructor and only read afterwards.
		 */
		private int _code;
		CommandStatus(int code) {
			_code = code;
		}
		/**
		 * Codes such as 0x02 or 0x04 have no constant and map to null, not to
		 * COMMAND_STATUS_INVALID.
		 */
		static CommandStatus valueOf(int code) {
			for (CommandStatus a : CommandStatus.values())
				if (code == a.getCode())
					return a;
			// Callers must handle null separately from COMMAND_STATUS_INVALID.
			return null;
		}
	};

	/**
	 * A specific data structure providing all necessary parameter information for ReadEverything and other methods.
	 */
	public static class ReadEverythingData {
		/** Value of MLPI address line parameter */
		public long address;
		/** Value of MLPI element string parameter */
		public String idn;
		/** Data status of read parameter; FALSE means that the data are not up to date. */
		public boolean dataStatus;
		/** Status of the read command. */
		public CommandStatus cmdStatus;
		/** This value is set to the data if no error appeared and the parameter request was with MLPI_READ_EVERYTHING_XXX */
		public String name;
		/** This value is set to the data if no error appeared and the parameter request was with MLPI_READ_EVERYTHING_XXX */
		public int attribute;
		/** This value is set to the data if no error appeared and the parameter request was with MLPI_READ_EVERYTHING_XXX */
		public String unit;
		/** This value is set to the data if no error appeared and the parameter request was with MLPI_READ_EVERYTHING_XXX */
		public String min;
		/** This value is set to the data if no error appeared and the parameter request was with MLPI_READ_EVERYTHING_XXX */
		public String max;
		/** This value is set to the data if no error appeared and the parameter request was with MLPI_READ_EVERYTHING_XXX */
		public String data;
		/** Result structure of the read command. */
		public int result;
	};

	/**
	 * Combines address mode, master address and slave address into one MLPI address.
	 */
	public static long MLPI_ADDRESS(AddressMode mode, long masterAddress, long slaveAddress) {
		// Each part is shifted and then masked, so excess bits are dropped rather than spilling
		// into a neighbouring field. For example, PHYSICAL (1), master 2 and slave 5 give
		// 0x0000000100020005. A master of 0x1FFFF keeps only 0xFFFF. A short slave of -1
		// sign-extends but is masked down to 0xFFFF. Because & binds tighter than |, the
		// unparenthesized mode term is still masked before the OR.
		return ((long)mode.getCode() << 32) & MLPI_ADDRESS_MODE_MASK | ((masterAddress << 16) & MLPI_ADDRESS_MASTER_MASK) | ((slaveAddress) & MLPI_ADDRESS_SLAVE_MASK) ;
	}
	
	
	/**
	 * This structure contains all necessary information to be able to read the value of a parameter.
	 */
	public static class ParameterAddressing {
		/** MLPI address and IO channel; keep in mind, the methods will cause a temporary read-access after
		 * executing the operation */
		long address;
		/** MLPI IDN element string; the value has to be provided in a valid ANSI string. */
		String idn;

		/**
		 * Creates a ParameterAddressing structure with given address and
		 * identification string.
		 * 
		 * @param slaveAddress Slave address of the parameter.
		 * @param identification Drive type specific number of the parameter, respectively the drive type specific name of the parameter if the IDN is zero and the second set address bit is set.
		 */
		public ParameterAddressing(int slaveAddress, String identification) {
			// This uses logical mode with master 0, so only the low 16 bits of the slave survive.
			this.address = MLPI_ADDRESS(AddressMode.ADDRESS_MODE_LOGICAL, 0, slaveAddress);
			// The idn is stored as given. A null value is not rejected here.
			idn = identification;
		}

		/**
		 * Creates a ParameterAddressing structure with given address and
		 * identification string.
		 * 
		 * @param masterAddress Master address of the parameter.
		 * @param slaveAddress Slave address of the parameter.
		 * @param identification Drive type specific number of the parameter, respectively the drive type specific name of the parameter if the IDN is zero and the second set address bit is set.
		 */
		public ParameterAddressing(int masterAddress, int slaveAddress, String identification) {
			// Master and slave are each truncated to 16 bits by MLPI_ADDRESS.
			this.address = MLPI_ADDRESS(AddressMode.ADDRESS_MODE_LOGICAL, masterAddress, slaveAddress);
			// The idn is stored unchanged, with no validation.
			this.idn = identification;
		}

		/**
		 * Creates a ParameterAddressing structure with given address and
		 * identification string.
		 * 
		 * @param mode Address mode to be used.
		 * @param slaveAddress Slave address of the parameter.
		 * @param identification Drive type specific number of the parameter, respectively the drive type specific name of the parameter if the IDN is zero and the second set address bit is set.
		 */
		public ParameterAddressing(AddressMode mode, int slaveAddress, String identification) {
			// The master part is 0. The mode fills bits 32..39.
			this.address = MLPI_ADDRESS(mode, 0, slaveAddress);
			// The idn is stored unchanged, with no validation.
			idn = identification;
		}

		/**
		 * Creates a ParameterAddressing structure with given address and
		 * identification string.
		 * 
		 * @param mode Address mode to be used.
		 * @param masterAddress Master address of the parameter.
		 * @param slaveAddress Slave address of the parameter.
		 * @param identification Drive type specific number of the parameter, respectively the drive type specific name of the parameter if the IDN is zero and the second set address bit is set.
		 */
		public ParameterAddressing(AddressMode mode, int masterAddress, int slaveAddress, String identification) {
			// Every field is masked, so out-of-range inputs are truncated rather than rejected.
			this.address = MLPI_ADDRESS(mode, masterAddress, slaveAddress);
			// The idn is stored unchanged, with no validation.
			this.idn = identification;
		}

		/**
		 * Creates a ParameterAddressing structure with given address and
		 * identification string.
		 * 
		 * @param slaveAddress Slave address of the parameter.
		 * @param identification Drive type specific number of the parameter, respectively the drive type specific name of the parameter if the IDN is zero and the second set address bit is set.
		 */
		public ParameterAddressing(short slaveAddress, String identification) {
			// A negative short is sign-extended to long, then masked to 16 bits. For example, -2
			// becomes 0xFFFE.
			this.address = MLPI_ADDRESS(AddressMode.ADDRESS_MODE_LOGICAL, 0, slaveAddress);
			// The idn is stored unchanged, with no validation.
			idn = identification;
		}

		/**
		 * Creates a ParameterAddressing structure with given address and
		 * identification string.
		 * 
		 * @param masterAddress Master address of the parameter.
		 * @param slaveAddress Slave address of the parameter.
		 * @param identification Drive type specific number of the parameter, respectively the drive type specific name of the parameter if the IDN is zero and the second set address bit is set.
		 */
		public ParameterAddressing(short masterAddress, short slaveAddress, String identification) {
			// A negative master short sign-extends, but the mask after the shift keeps only bits
			// 16..31.
			this.address = MLPI_ADDRESS(AddressMode.ADDRESS_MODE_LOGICAL, masterAddress, slaveAddress);
			// The idn is stored unchanged, with no validation.
			this.idn = identification;
		}

		/**
		 * Creates a ParameterAddressing structure with given address and
		 * identification string.
		 * 
		 * @param mode Address mode to be used.
		 * @param slaveAddress Slave address of the parameter.
		 * @param identification Drive type specific number of the parameter, respectively the drive type specific name of the parameter if the IDN is zero and the second set address bit is set.
		 */
		public ParameterAddressing(AddressMode mode, short slaveAddress, String identification) {
			// The master part is 0. A negative slave short is masked to 16 bits.
			this.address = MLPI_ADDRESS(mode, 0, slaveAddress);
			// The idn is stored unchanged, with no validation.
			idn = identification;
		}

		/**
		 * Creates a ParameterAddressing structure with given address and
		 * identification string.
		 * 
		 * @param mode Address mode to be used.
		 * @param masterAddress Master address of the parameter.
		 * @param slaveAddress Slave address of the parameter.
		 * @param identification Drive type specific number of the parameter, respectively the drive type specific name of the parameter if the IDN is zero and the second set address bit is set.
		 */
		public ParameterAddressing(AddressMode mode, short masterAddress, short slaveAddress, String identification) {
			// The same packing as the int overload. Short sign extension is removed by the masks.
			this.address = MLPI_ADDRESS(mode, masterAddress, slaveAddress);
			// The idn is stored unchanged, with no validation.
			this.idn = identification;
		}

		/**
		 * Creates a ParameterAddressing structure with given address and
		 * identification string.
		 * 
		 * @param address IDN address information to be used.
		 * @param identification Drive type specific number of the parameter, respectively the drive type specific name of the parameter if the IDN is zero and the second set address bit is set.
		 */
		public ParameterAddressing(long address, String identification) {
			// A prepacked address is taken verbatim. Bits above 39 are not cleared here.
			this.address = address;
			// The idn is stored unchanged, with no validation.
			this.idn = identification;
		}
	};

	/**
	 * This structure contains all necessary information to read everything about a parameter.
	 */
	public static class ReadEverythingAddressing {
		/** MLPI address and IO channel; keep in mind, the methods will cause a temporary read-access after
		 * executing the operation */
		long address;
		/** MLPI IDN element string; the value has to be provided in a valid ANSI string. */
		String idn;

		/**
		 * Creates a ReadEverythingAddressing structure with given address and
		 * identification string.
		 * 
		 * @param slaveAddress Slave address of the parameter.
		 * @param identification Drive type specific number of the parameter, respectively the drive type specific name of the parameter if the IDN is zero and the second set address bit is set.
		 */
		public ReadEverythingAddressing(int slaveAddress, String identification) {
			// This packing is identical to ParameterAddressing. The two classes must stay
			// consistent.
			this.address = MLPI_ADDRESS(AddressMode.ADDRESS_MODE_LOGICAL, 0, slaveAddress);
			// The idn is stored unchanged, with no validation.
			idn = identification;
		}

		/**
		 * Creates a ReadEverythingAddressing structure with given address and
		 * identification string.
		 * 
		 * @param masterAddress Master address of the parameter.
		 * @param slaveAddress Slave address of the parameter.
		 * @param identification Drive type specific number of the parameter, respectively the drive type specific name of the parameter if the IDN is zero and the second set address bit is set.
		 */
		public ReadEverythingAddressing(int masterAddress, int slaveAddress, String identification) {
			// Master and slave are each truncated to 16 bits.
			this.address = MLPI_ADDRESS(AddressMode.ADDRESS_MODE_LOGICAL, masterAddress, slaveAddress);
			// The idn is stored unchanged, with no validation.
			this.idn = identification;
		}

		/**
		 * Creates a ReadEverythingAddressing structure with given address and
		 * identification string.
		 * 
		 * @param mode Address mode to be used.
		 * @param slaveAddress Slave address of the parameter.
		 * @param identification Drive type specific number of the parameter, respectively the drive type specific name of the parameter if the IDN is zero and the second set address bit is set.
		 */
		public ReadEverythingAddressing(AddressMode mode, int slaveAddress, String identification) {
			// The master part is 0. The mode fills bits 32..39.
			this.address = MLPI_ADDRESS(mode, 0, slaveAddress);
			// The idn is stored unchanged, with no validation.
			idn = identification;
		}

		/**
		 * Creates a ReadEverythingAddressing structure with given address and
		 * identification string.
		 * 
		 * @param mode Address mode to be used.
		 * @param masterAddress Master address of the parameter.
		 * @param slaveAddress Slave address of the parameter.
		 * @param identification Drive type specific number of the parameter, respectively the drive type specific name of the parameter if the IDN is zero and the second set address bit is set.
		 */
		public ReadEverythingAddressing(AddressMode mode, int masterAddress, int slaveAddress, String identification) {
			// Every field is masked, so out-of-range inputs are truncated rather than rejected.
			this.address = MLPI_ADDRESS(mode, masterAddress, slaveAddress);
			// The idn is stored unchanged, with no validation.
			this.idn = identification;
		}

		/**
		 * Creates a ReadEverythingAddressing structure with given address and
		 * identification string.
		 * 
		 * @param slaveAddress Slave address of the parameter.
		 * @param identification Drive type specific number of the parameter, respectively the drive type specific name of the parameter if the IDN is zero and the second set address bit is set.
		 */
		public ReadEverythingAddressing(short slaveAddress, String identification) {
			// A negative short slave is masked to 16 bits after sign extension.
			this.address = MLPI_ADDRESS(AddressMode.ADDRESS_MODE_LOGICAL, 0, slaveAddress);
			// The idn is stored unchanged, with no validation.
			idn = identification;
		}

		/**
		 * Creates a ReadEverythingAddressing structure with given address and
		 * identification string.
		 * 
		 * @param masterAddress Master address of the parameter.
		 * @param slaveAddress Slave address of the parameter.
		 * @param identification Drive type specific number of the parameter, respectively the drive type specific name of the parameter if the IDN is zero and the second set address bit is set.
		 */
		public ReadEverythingAddressing(short masterAddress, short slaveAddress, String identification) {
			// Sign extension of a negative master is cut off by the master mask.
			this.address = MLPI_ADDRESS(AddressMode.ADDRESS_MODE_LOGICAL, masterAddress, slaveAddress);
			// The idn is stored unchanged, with no validation.
			this.idn = identification;
		}

		/**
		 * Creates a ReadEverythingAddressing structure with given address and
		 * identification string.
		 * 
		 * @param mode Address mode to be used.
		 * @param slaveAddress Slave address of the parameter.
		 * @param identification Drive type specific number of the parameter, respectively the drive type specific name of the parameter if the IDN is zero and the second set address bit is set.
		 */
		public ReadEverythingAddressing(AddressMode mode, short slaveAddress, String identification) {
			// The master part is 0. A negative slave short is masked to 16 bits.
			this.address = MLPI_ADDRESS(mode, 0, slaveAddress);
			// The idn is stored unchanged, with no validation.
			idn = identification;
		}

		/**
		 * Creates a ReadEverythingAddressing structure with given address and
		 * identification string.
		 * 
		 * @param mode Address mode to be used.
		 * @param masterAddress Master address of the parameter.
		 * @param slaveAddress Slave address of the parameter.
		 * @param identification Drive type specific number of the parameter, respectively the drive type specific name of the parameter if the IDN is zero and the second set address bit is set.
		 */
		public ReadEverythingAddressing(AddressMode mode, short masterAddress, short slaveAddress, String identification) {
			// The same packing as the int overload, with short inputs widened first.
			this.address = MLPI_ADDRESS(mode, masterAddress, slaveAddress);
			// The idn is stored unchanged, with no validation.
			this.idn = identification;
		}

		/**
		 * Creates a ReadEverythingAddressing structure with given address and
		 * identification string.
		 * 
		 * @param address IDN address information to be used.
		 * @param identification Drive type specific number of the parameter, respectively the drive type specific name of the parameter if the IDN is zero and the second set address bit is set.
		 */
		public ReadEverythingAddressing(long address, String identification) {
			// The address is stored verbatim, with no masking.
			this.address = address;
			// The idn is stored unchanged, with no validation.
			this.idn = identification;
		}
	};

	/**
	 * Specifies the address of an parameter attribute to read.
	 * 
	 */
	public static class WriteAccessData {
		/**
		 * A packed 64-bit address, laid out as MLPI_ADDRESS produces it.
		 */
		public long address;
		/**
		 * The element string that belongs to the address above.
		 */
		public String idn;
	};


	/**
	 * Creates a new Parameter component.
	 * 
	 * @param handle
	 *            The handle to the component.
	 */
	Parameter(MlpiHandle handle) {
		// This component keeps no state of its own beyond the handle held by the base class.
		super(handle);
	}
	
	/**
	 * This function reads the current data value of an element.
	 * 
	 * It is possible to read data values of type BL, INLIST, INT64, REAL64,
	 * TEXT, V2_64, V3_64, V4_64, BYTE_64. The read data is saved plaintextly in
	 * the result string.
	 * 
	 * @param element
	 *            The element to be read.
	 * @param address
	 *            The MLPI address of the parameter.
	 * @return The current data value as string.
	 */
	public native String readDataAsString(String element, long address);

	/**
	 * This method reads the minimum value of an element.
	 * 
	 * @param element
	 *            The element to be read.
	 * @param address
	 *            The MLPI address of the parameter.
	 * @return The minimum value as string.
	 */
	public native String readMinimumAsString(String element, long address);


	/**
	 * This method reads the maximum value of an element.
	 * 
	 * @param element
	 *            The element to be read.
	 * @param address
	 *            The MLPI address of the parameter.
	 * @return The maximum value as string.
	 */
	public native String readMaximumAsString(String element, long address);
	
	/**
	 * This method reads the default value of a parameter element.
	 * 
	 * @param element
	 *            The element to be read.
	 * @param address
	 *            The MLPI address of the parameter.
	 * @return The default value.
	 */
	public native String readDefaultAsString(String element, long address);


	/**
	 * This method reads the name of an element.
	 * 
	 * @param element
	 *            The element to be read.
	 * @param address
	 *            The MLPI address of the parameter.
	 * @return The name of the parameter element.
	 */
	public native String readName(String element, long address);

	/**
	 * This method reads the unit (measure system) of an element.
	 * 
	 * @param element
	 *            The element to be read.
	 * @param address
	 *            The MLPI address of the parameter.
	 * @return The unit of the parameter element.
	 */
	public native String readUnit(String element, long address);

	/**
	 * This method reads the attributes of an element.
	 * 
	 * The attribute flags can be found at the
	 * WCParAttributes*
	 * enumeration types
	 * 
	 * @param element
	 *            The element to be read.
	 * @param address
	 *            The MLPI address of the parameter.
	 * @return The attributes as flags of an parameter element.
	 */
	public native int readAttribute(String element, long address);

	/**
	 * This function executes the command element.
	 * 
	 * If parameter reading and processing encounters an error, this error will
	 * be reported at MLPI level.
	 * 
	 * @param element
	 *            The command element to be executed.
	 * @param address
	 *            The MLPI address of the parameter.
	 */
	public native void command(String element, long address);

	/**
	 * This function controls the data value of a parameter.
	 * 
	 * @param element
	 *            The element to be written.
	 * @param address
	 *            The MLPI address of the parameter.
	 * @param valueToWrite
	 *            The valueToWrite to set as a string.
	 */
	public native void writeDataAsString(String element, long address, String valueToWrite);

	/**
	 * This function checks the status of a read history and the corresponding
	 * status value.
	 * 
	 * If a value for the element is written, the corresponding status will be
	 * written with blocking mode.
	 * 
	 * @param element
	 *            The element to be read.
	 * @param address
	 *            The MLPI address of the parameter.
	 * @return The status.
	 */
	public native CommandStatus getCommandStatus(String element, long address);

	/**
	 * This function checks the data status of an element.
	 * 
	 * If a value for the element is written, the corresponding status will be
	 * written with blocking mode.
	 * 
	 * @param element
	 *            The element to be read.
	 * @param address
	 *            The MLPI address of the parameter.
	 * @return The status.
	 */
	public native boolean getDataStatus(String element, long address);

	
	
	/**
	 * This function reads the contents of one element.
	 * 
	 * This function reads the complete information given by the multiple
	 * accesses: the data elements
	 * "Command Status"
	 * , "Data value",
	 * "Type",
	 * "Minimum value",
	 * "Maximum value",
	 * "Name string",
	 * "Unit" and
	 * "Attribute Flags"
	 * are read with one function.
	 * 
	 * The options are available to decide whether the function should check on
	 * the
	 * "Command Status"
	 * before executing the command. If not set, the checking routine is forced
	 * to throw an error, if the
	 * "Command Status"
	 * isn't equal to the status "COMMAND_INACTIVE".
	 * 
	 * If the function is executed, the command and the status will be reset
	 * after reading the data values.
	 * 
	 * @param parameterAddressings
	 *            The array of parameter adressings to be read.
	 * @param options
	 *            The common options used for all read processes.
	 * @return The read parameter values as array of ReadEverythingData
	 *         structure.
	 */
	public native ReadEverythingData[] readEverything(ReadEverythingAddressing[] parameterAddressings, int options);
	
	/**
	 * This function reads the contents of one element.
	 * 
	 * @param parameterAddressing
	 *            The parameter adressing to be read.
	 * @param options
	 *            The options used for the read process.
	 * @return The read parameter value as a ReadEverythingData structure.
	 */
	public ReadEverythingData readEverything(ReadEverythingAddressing parameterAddressing, int options) {
		// The single element is wrapped in a one-element array for the native batch call, and the
		// first result is returned. A null argument throws NullPointerException here. If the
		// native call returns an empty array, indexing [0] throws ArrayIndexOutOfBoundsException.
		return readEverything(new ReadEverythingAddressing[] {
			new ReadEverythingAddressing(parameterAddressing.address, parameterAddressing.idn)}, options)[0];
	}	
	
	/**
	 * This function initiates a non‐blocking write access to MLPI, optionally performing a Read‐Check-Compare operation.
	 * 
	 * Note: Only the current value will be verified if the Read-Check-Compare operation was enabled.
	 * 
	 * @param pParamInfo An array of ParameterAddressing structures to be written.
	 * 
	 * @return The handle of the internal handle list If a write operation has not been performed, then the handle will have a value of 0. The return value = -1 indicates an error in the function.
	 */
	public native int writeAccessSetup(ParameterAddressing[] pParamInfo);

	/**
	 * This function provides information about the current status of the write and verification operations.
	 * 
	 * If a negative value was entered for the milliseconds, then suspend this function until all of the writing and verfication operations have been completed.
	 * 
	 * @param handle The handle of the utilized internal list of handles.
	 * @param reset States whether a reset should be performed after status checking.
	 * @param milliseconds Number of milliseconds for the timeout (a value < 0 = no timeout).
	 * @return The array of structures containing information about the status of the writing and verification operations. 
	 * If the write job in question has been fully processed, then the status for each parameter must be evaluated separately.
	 */
	public native WriteAccessData[] writeAccessStatus(int handle, boolean reset, int milliseconds);

	/**
	 * This function aborts or presets an abort of a write operation.
	 * 
	 * This function presets the write abort (if it's currently in progress), or aborts it if has not been started yet.
	 * If the write operation has already been started, then it is advisable to wait for its completion.
	 * 
	 * @param handle The handle of the internal list of handles.
	 */
	public native void writeAccessAbort(int handle);	
}
