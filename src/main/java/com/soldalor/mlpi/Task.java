package com.soldalor.mlpi;

public class Task extends MlpiComponent{
	
	/**
	 * These codes select an event, not a bit mask; valueOf returns null for anything but 0 and 1.
	 */
	public enum TriggerEvent{
		TRIG_EVT_MOTION(0x0),
		TRIG_EVT_SERCOS(0x1);

		private int _code;

		int getCode(){
			return _code;
		}
		private TriggerEvent(int code){
			this._code = code;
		}

		static TriggerEvent valueOf(int code){
			for(TriggerEvent evt:values()){
				if( code == evt.getCode()){
					return evt;
				}
			}
			return null;
		}
	}//TriggerEvent
	
	/**
	 * Each entry pairs a single TriggerOption with its own active flag. Options are therefore
	 * combined by passing several entries in the array, not by merging codes.
	 */
	public static class TriggerSetup{
		
		public TriggerOption triggerOption;
		public boolean active;
	}
	
	public static class Trigger{
		public TriggerEvent triggerEvent;
		public boolean active;
		public int numTriggers;
	}
	
	/**
	 * The codes are consecutive numbers 0..5, not bit flags, so two options cannot be ORed into
	 * one value.
	 */
	public enum TriggerOption{
	  TRIG_OPT_NO_CYCLIC_MOTION(0x0), /*!< Prevent the execution of the cyclic motion task. */
	  TRIG_OPT_NO_CYCLIC_SERCOS(0x1), /*!< Prevent the execution of the cyclic sercos task. */
	  TRIG_OPT_IMMEDIATE_EXECUTION(0x2), /*!< The task will be executed immediately. */
	  TRIG_OPT_NO_ERROR_REACTION(0x3), /*!< The task will not set the control error reaction. */
	  TRIG_OPT_NO_WARNING(0x4), /*!< The task will not set a control warning. */
	  TRIG_OPT_SYNCHRONOUS(0x5); /*!< The task will be executed synchronously. */
	  
	  private int _code;

		int getCode(){
			return _code;
		}

		private TriggerOption(int code){
			this._code = code;
		}

		static TriggerOption valueOf(int code){
			for(TriggerOption option:values()){
				if( code == option.getCode()){
					return option;
				}
			}
			return null;
		}
	}//end of TriggerOption
	
	public enum TaskViewerState{
		  TASK_VIEWER_STATE_STOPPED(0x0), /*!< TaskViewer is not running (Stopped). */
		  TASK_VIEWER_STATE_RUNNING(0x1); /*!< TaskViewer is running (Started). */
		  

		  private int _code;

			int getCode(){
				return _code;
			}

			private TaskViewerState(int code){
				this._code = code;
			}

			static TaskViewerState valueOf(int code){
				for(TaskViewerState state:values()){
					if( code == state.getCode()){
						return state;
					}
				}
				return null;
			}
	}//end of TaskViewerState
	
	
	/**
	 * The codes are spaced as single bits (0x20, 0x40, 0x80, 0x100). valueOf still needs an exact
	 * match, so a value with more than one bit set returns null.
	 */
	public enum TaskProcessState{
		  PROCESS_STATUS_NOT_STARTED(0x0), /*!< Task not started */
		  PROCESS_STATUS_INITIALIZATION(0x20), /*!< Task initialization */
		  PROCESS_STATUS_INWORK(0x40), /*!< Task in work */
		  PROCESS_STATUS_FINISHED(0x80), /*!< Task finished */
		  PROCESS_STATUS_ERROR(0x100); /*!< Task error */

		  private int _code;

			int getCode(){
				return _code;
			}

			private TaskProcessState(int code){
				this._code = code;
			}

			static TaskProcessState valueOf(int code){
				for(TaskProcessState state:values()){
					if( code == state.getCode()){
						return state;
					}
				}
				return null;
			}
	}//end of TaskProcessState
	

	Task(MlpiHandle handle){
		super(handle);
	}
	
	public native void setTriggerSetup(TriggerSetup[] triggerOptions);
	
	/**
	 * There is no return value, so the result can come back only through the elements of the array
	 * passed in.
	 */
	public native void getTriggerSetup(TriggerSetup[] triggerOptions);
	
	public native void setTrigger(Trigger[] trigger);
	
	/**
	 * This also reports through the passed array's elements, in addition to the boolean result.
	 */
	public native boolean getTrigger(Trigger[] trigger);
	
	public native void startTaskViewer();
	
	public native void stopTaskViewer();
	
	public native TaskViewerState getTaskViewerState();
	
	/**
	 * The returned id is the key for executeGetStatus, executeKill and executeGetName.
	 */
	public native long executeFile(String fileName, String arguments, String workingDir);
	
	public native TaskProcessState executeGetStatus(long id);
	
	public native long[] executeGetActive();
	
	public native void executeKill(long id);
	
	public native String executeGetName(long id);
	
	
}
