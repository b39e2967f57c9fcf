package com.soldalor.mlpi;

/**
 * This class exposes MLPI security related functions. This class and all its subordinates are
 * singletons within the MLPI. It shall be ensured that they exist only once A MLPI connection.
 * @see MlpiConnection
 */
public class Security extends MlpiComponent {
	
	/** Maximum length of a network service name */
	public static final int SECURIY_NETWORKSERVICE_MAX_NAME_LEN = 16;

	/** Maximum number of available network services */
	public static final int SECURIY_MAX_NETWORKSERVICES = 16;

	/** Maximum length of a network configuration name */
	public static final int SECURITY_NETWORKCONFIGVALUE_MAX_NAME_LEN = 32;

	/** Maximum length of a network configuration value */
	public static final int SECURITY_NETWORKCONFIGVALUE_MAX_VALUE_LEN = 128;

	/** File Transfer Protocol is not deactivatable as this is used for client server communication. This network service will always be enabled.*/
	public static final String SECURITY_NETWORKSERVICE_FTP = "FTP";

	/** Secure Shell is used for remote access on the control.*/
	public static final String SECURITY_NETWORKSERVICE_SSH = "SSH";

	/** This is the MLPI communication protocol running on the unencrypted MLPI port */
	public static final String SECURITY_NETWORKSERVICE_MLPI = "MLPI";

	/** This is the MLPI communication protocol running on the encrypted MLPIs port */
	public static final String SECURITY_NETWORKSERVICE_MLPIS = "MLPIS";

	/** This network service provides an OPC UA communication endpoint  */
	public static final String SECURITY_NETWORKSERVICE_OPCUA = "OPCUA";

	/**
	 * <p>Enumeration of states of a network service which is configured in the IndraMotion MLC configuration.</p>
	 */
	public static enum NetworkServiceState {
		/** Network service is deactivated */
		MLPI_SECURITY_SERVICE_DISABLED(0),

		/** Network service is activated */
		MLPI_SECURITY_SERVICE_ENABLED(1);

		/**
		 * The code sent to the controller: 0 for disabled and 1 for enabled.
		 */
		private int _code;
		int getCode() { return _code; }

		private NetworkServiceState(int code) {
			_code = code;
		}

		/**
		 * Returns null for any code other than 0 or 1, so a native result built from an unknown
		 * state would carry null.
		 */
		static NetworkServiceState valueOf(int code) {
			for (NetworkServiceState e : values()) {
				if (code == e.getCode()) return e;
			}
			return null;
		}
	};

	/**
	 * <p>Enumeration of controllabilities of a network service which is set in the IndraMotion MLC configuration.</p>
	 */
	public static enum NetworkServiceControl {
		/** The state of the servie cann't be changed */
		MLPI_SECURITY_SERVICE_NOTCHANGEABLE(0),

		/** The service can only be activated through a newly loaded configuration, but not at runtime */
		MLPI_SECURITY_SERVICE_ACTIVATABLE(1),

		/** The service can be deactivated at runtime */
		MLPI_SECURITY_SERVICE_DEACTIVATABLE(2),

		/** The services can be switched on and off at runtime */
		MLPI_SECURITY_SERVICE_CHANGEABLE(3);

		/**
		 * The codes 0 to 3 describe whether the service can be changed at runtime: 0 means never,
		 * 1 means only through a newly loaded configuration, 2 means it can be deactivated at
		 * runtime, and 3 means it can be switched both ways.
		 */
		private int _code;
		int getCode() { return _code; }

		private NetworkServiceControl(int code) {
			_code = code;
		}

		/**
		 * Returns null for any code outside 0 to 3.
		 */
		static NetworkServiceControl valueOf(int code) {
			for (NetworkServiceControl e : values()) {
				if (code == e.getCode()) return e;
			}
			return null;
		}
	};

	/**
	 * Structure for information about network services.
	 */
	public static class NetworkServiceInfo {
		/** Name of the network service. */
		public String networkServiceName;

		/** The current state (activated or deactivated) of the network service. */
		public NetworkServiceState networkServiceState;

		/** The controllability of the network service. */
		public NetworkServiceControl networkServiceControl;
	};

	/**
	 * Structure for network configuration information.
	 */
	public static class NetworkConfigurationValue {
		/** Name of the network configuration value. */
		public String name;

		/** Value of the network configuration. */
		public String value;
	};

	/**
	 * The constructor is package-private, so instances come only from within this package. The
	 * class comment requires a single Security object per MLPI connection.
	 */
	Security(MlpiHandle mlpiConnection) {
		super(mlpiConnection);
	}

	/**
	 * Returns the information about all available network services.
	 * @return The information for availale network services.
	 * @throws MlpiException Thrown if the MLPI error code is anything other than MLPI_ERROR_NONE.
	 */
	public native NetworkServiceInfo[] getNetworkServiceInformation();

	/**
	 * @deprecated Use {@link #getNetworkServiceInformation()} instead.
	 */
	@Deprecated
	public NetworkServiceInfo[] GetNetworkServiceInformation() {
		// This capitalised form only forwards to the lowerCamel native method and is kept for
		// callers of the older name.
		return getNetworkServiceInformation();
	}

	/**
	 * Returns the activation or deactivation state of a network service.
	 * @param networkServiceName	Name of the network service.
	 * @return The state of the network service.
	 * @throws MlpiException Thrown if the MLPI error code is anything other than MLPI_ERROR_NONE.
	 */
	public native NetworkServiceState getNetworkServiceActivation (String networkServiceName);

	/**
	 * @deprecated Use {@link #getNetworkServiceActivation(String)} instead.
	 */
	@Deprecated
	public NetworkServiceState GetNetworkServiceActivation (String networkServiceName) {
		// This forwards to the native lookup. An unknown name is reported through
		// MlpiException.
		return getNetworkServiceActivation(networkServiceName);
	}

	/**
	 * Activates or deactivates a network service.
	 * @param networkServiceName Name of the network service.
	 * @param state State of the network service as defined in MlpiNetworkServiceState
	 * @throws MlpiException Thrown if the MLPI error code is anything other than MLPI_ERROR_NONE.
	 */
	public native void setNetworkServiceActivation (String networkServiceName, NetworkServiceState state);

	/**
	 * @deprecated Use {@link #setNetworkServiceActivation(String, NetworkServiceState)} instead.
	 */
	@Deprecated
	public void SetNetworkServiceActivation (String networkServiceName, NetworkServiceState state) {
		// This forwards to the native setter. Whether the change is accepted depends on the
		// service's NetworkServiceControl; for example, FTP is documented as always enabled.
		setNetworkServiceActivation(networkServiceName, state);
	}

	/**
	 * Read the complete configuration of one network service.
	 * @param networkServiceName Name of an network service.
	 * @return The configuration values of the network service.
	 * @throws MlpiException Thrown if the MLPI error code is anything other than MLPI_ERROR_NONE.
	 */
	public native NetworkConfigurationValue[] getNetworkServiceConfiguration(String networkServiceName);

	/**
	 * @deprecated Use {@link #getNetworkServiceConfiguration(String)} instead.
	 */
	@Deprecated
	public NetworkConfigurationValue[] GetNetworkServiceConfiguration(String networkServiceName) {
		// This forwards to the native read of every name-value pair of the service.
		return getNetworkServiceConfiguration(networkServiceName);
	}

	/**
	 * Sets a configuration of one network service.
	 * @param networkServiceName Name of a network service.
	 * @param configurationList A list of name-value pairs with the network configuration values.
	 * @throws MlpiException Thrown if the MLPI error code is anything other than MLPI_ERROR_NONE.
	 */
	public native void setNetworkServiceConfiguration(String networkServiceName, NetworkConfigurationValue[] configurationList);

	/**
	 * @deprecated Use {@link #setNetworkServiceConfiguration(String, NetworkConfigurationValue[])} instead.
	 */
	@Deprecated
	public void SetNetworkServiceConfiguration(String networkServiceName, NetworkConfigurationValue[] configurationList) {
		// This forwards to the native write. The documented limits are 32 characters for a name
		// and 128 for a value.
		setNetworkServiceConfiguration(networkServiceName, configurationList);
	}
}
