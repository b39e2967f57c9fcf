package com.soldalor.mlpi;

/**
 * One PLC application on the connection; the name given at construction identifies which one the
 * native calls act on.
 */
public class Application extends MlpiComponent
{

	/**
	 * Set once at construction and never changed here, so a renamed application on the PLC is not
	 * reflected.
	 */
	private String _name;


	/**
	 * Package-private; instances are handed out by the owning MLPI handle with the application
	 * name.
	 */
	Application(MlpiHandle handle, String name)
	{
		super(handle);
		_name = name;
	}

	/// <summary>
	/// Gets the name of application.
	/// </summary>
    /// <value>
    /// The name of application.
    /// </value>
    public String getNameOfApplication()
    {
		// Returns the cached name without asking the PLC.
		return _name;
    }

	/**
	 * 
		\brief Start Application
	 
		Starts the application.
		 
		*@remark Dependencies
		- Access rights on the PLC instance.
	 */
	public native void startApplication();

	/**
	 * 
		\brief Run As Single Cycle Application.
	 	 
		Starts the application PLC processing for the time of one cycle.
			 
		Resets the memory and state to the initial state of the application and starts
		PLC processing for the time of one cycle. After this the state is changed to stop.
		  
		*@remark Dependencies
		- Access rights on the PLC instance.
	 */
	public native void runSingleCycleApplication();

	/**
	 * 
		\brief Stop Application.
	 	 
	     Stops the execution of the PLC program.
		 
		*@remark Dependencies
		- Access rights on the PLC instance.
	 */
	public native void stopApplication();

	/**
	 * 
		\brief Reset Application.
	 
		Resets the application.
		
		*@remark Dependencies
		- Access rights on the PLC instance.
		
		*@par Input
		- resetMode  : the requested reset mode<br>
	 */
	public native void resetApplication(Logic.ApplicationResetMode resetMode);

	/**
	 * 
		\brief Save Retain.
		
		Save the hold retentive data from the PLC runtime.
		
		*@remark Dependencies
		- Access rights on the PLC instance.
		
		*@par Input
		- fileName   : the name of the file where the retentive data shall be stored<br>
	 */
	public native void saveRetainOfApplication(	String fileName);

	/**
	 * 
		\brief Restore Retain.
		
		Restore the retentive data of the PLC runtime.
		
		*@remark Dependencies
		- Access rights on the PLC instance.
		
		*@par Input
		- fileName   : the name of the file where the retentive data are stored<br>
	 */
	public native void restoreRetainOfApplication(String fileName);

	/**
	 * 
		\brief Get State Of Application.
		
		Get the application state.
		
		*@remark Dependencies
		- Access rights on the PLC instance.
	 */
	public native Logic.ApplicationState getStateOfApplication();

	/**
	 * 
		\brief Get Operation State Of Application.
		
		Get the application operation state.
		 
		*@remark Dependencies
		- Access rights on the PLC instance.
	 */
	public native Logic.ApplicationOpState getOperationStateOfApplication();

	/**
	 * 
		\brief Get Information Of Application.
	 
		Get the information of the application.
		
		*@remark Dependencies
		- Access rights on the PLC instance.
	 */
	public native Logic.ApplicationInfo getInfoOfApplication();

	/**
	 * 
		\brief Get Symbols Of Application.
		 
		Get symbolic information of the PLC application.
		 
		*@remark Dependencies
		- Access rights on the PLC instance.
	 */
	public native String[] getSymbolsOfApplication();

	/**
	 * 
		\brief Get Task Information.
		
		Get runtime and other information of the PLC Tasks.
	    *@remark Dependencies
		- Access rights on the PLC instance.
	 */
	public native Logic.ApplicationTaskInfo[] getTaskInfoOfApplication();

	/**
	 * 
		\brief Write Memory Area As Byte Array.
		
	    *@remark Dependencies
		- Access rights on the PLC instance.
		
		*@param[in]  memoryArea       : mode to read/write a memory area of PLC<br>
		*@param[in]  index            : index within the memory area of the PLC<br>
		*@param[in]  numberOfElements : number of elements within the memory area
		                                to be written. Type Byte.<br>
		*@param[in]  memoryAreaOfPLC  : the data to be written.<br>
	 */
	public native void writeMemoryAreaAsByteArray(	Logic.ApplicationMemoryArea	memoryArea,
															int						index,
															int						numberOfElements,
															byte[]					memoryAreaOfPLC);

	/**
	 * 
		\brief Read Memory Area As Byte Array.
		
	    *@remark Dependencies
		- Access rights on the PLC instance.
		
		*@param[in]  memoryArea       : mode to read/write a memory area of PLC<br>
		*@param[in]  index            : index within the memory area of the PLC<br>
		*@param[in]  numberOfElements : number of elements within the memory area
		                                to be read. Type Byte.<br>
		*@return the data read from the memory area.<br>
	 */
	public native byte[] readMemoryAreaAsByteArray(	Logic.ApplicationMemoryArea	memoryArea,
															int						index,
															int						numberOfElements);

}
