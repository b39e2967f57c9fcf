package com.soldalor.mlpi;

public class Watchdog extends MlpiComponent {

	/**
	 * The trailing comma before the semicolon is legal and adds no constant.
	 */
	public enum WatchdogAction {
	  WATCHDOG_REBOOT(0x0),  /*!< Reboot the controller. */
	  WATCHDOG_PLCSTOPP(0x1),  /*!< Stop the PLC. */
	  WATCHDOG_ERROR(0x2), /*!< Report an error. */
	  WATCHDOG_WARNING(0x3), /*!< Report a warning. */;

		private int _code;

		int getCode(){
			return _code;
		}

		private WatchdogAction(int code){
			this._code = code;
		}

		/**
		 * Returns null for codes outside 0..3.
		 */
		static WatchdogAction valueOf(int code){
			for(WatchdogAction action:values()){
				if( code == action.getCode()){
					return action;
				}
			}
			return null;
		}
	}//end of WatchdogAction

	public enum WatchdogState {
	  WATCHDOG_DISABLED(0),/*!< The watchdog is disabled. */
	  WATCHDOG_ENABLED(1),/*!< The watchdog is enabled. */
	  WATCHDOG_TIMEOUT(2); /*!< An timeout occurred. */

		private int _code;

		int getCode(){
			return _code;
		}

		private WatchdogState(int code){
			this._code = code;
		}

		/**
		 * Returns null for any code other than 0, 1 or 2.
		 */
		static WatchdogState valueOf(int code){
			for(WatchdogState state:values()){
				if( code == state.getCode()){
					return state;
				}
			}
			return null;
		}
	}//end of WatchdogState

	Watchdog(MlpiHandle handle){
		super(handle);
	}

	/**
	 * The chosen action is one of the four WatchdogAction codes 0..3.
	 */
	public native void setup(int timeout, WatchdogAction action);

	public native void start();

	public native void stop();

	public native void reset();
	
	public native WatchdogState getState();
}
