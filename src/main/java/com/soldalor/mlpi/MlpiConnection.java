/*
 * Owns one connection to a target and hands out the component objects that act on it. Loading the
 * class first tries to preload an OpenSSL library pair, then requires one MLPI JNI library and
 * throws if none loads. Each instance creates all its components at construction, passing itself
 * as their MlpiHandle. The numeric handle starts at -1; connect() sets it from the native connect,
 * and disconnect() sets it back to -1. Components read the handle through getConnectionHandle() on
 * every call.
 */
package com.soldalor.mlpi;

/**
 * MlpiConnection provides access to an AutomationRuntime target.
 * Creating a valid instance using Connect method establishes an MLPI connection
 * to the target. Once the connection is established:
 * - The component properties reflect properties of the target, like available devices and motion systems.
 * - The engineer can invoke methods on the target to execute functions.
  * Once the MlpiConnection instance is destroyed, the connection to the target is automatically closed.
 */
public class MlpiConnection implements MlpiComponent.MlpiHandle
{
	/**
	 * Tried in this order, and the first name that loads wins: the Windows 64-bit names come
	 * before the 32-bit ones, and the bare "mlpijava" is the last resort. System.loadLibrary maps
	 * each name to the platform file form, such as NAME.dll on Windows or libNAME.so on Linux.
	 */
	static final String [] libnames = { "mlpijavawin64", "mlpijavawin64d", "mlpijavawin32", "mlpijavawin32d", 
                                            "mlpijavaandroid", "mlpijava-linux-gcc-x64",
                                            "mlpijava-linux-gcc-x86", "mlpijava-linux-gcc-armhf", 
                                            "mlpijava-linux-gcc-arm", "mlpijava" };

	/**
	 * Read as pairs by index: entries 0 and 1 form the first pair, entries 2 and 3 the second.
	 */
	static final String [] openssl_libnames = { "libeay32", "ssleay32", "crypto", "ssl" };

	/**
	 * Runs once, when the class is initialised and before any instance exists, so a missing native
	 * library surfaces on first use of the class rather than at a later method call.
	 */
	static 
	{
                // OpenSSL libraries are preloaded in pairs; stop at the first pair that loads
                for(int i = 0; i < openssl_libnames.length - 1 ; i++ ) 
                {
			// A failure on either library of a pair lands in the catch block; if the first library
			// loaded and the second did not, the first stays loaded.
			try {
                                // Within this package the simple name System resolves to the
                                // package's own System class, which is why console output and
                                // library loading spell out java.lang.System.
                                java.lang.System.out.print("Try to load OpenSSL library '" + openssl_libnames[i]);
				java.lang.System.loadLibrary(openssl_libnames[i]);
				java.lang.System.out.println("'... succeeded.");

                                java.lang.System.out.print("Try to load OpenSSL library '" + openssl_libnames[i+1]);
				java.lang.System.loadLibrary(openssl_libnames[i+1]);
				java.lang.System.out.println("'... succeeded.");
			} catch (UnsatisfiedLinkError e) {	
				// INVALID LIBRARY, need next try
				java.lang.System.out.println("'... failed.");
                                // Together with the loop's own i++, this advances by two to the
                                // next pair. Trace with four names: i = 0 fails and becomes 2, so
                                // entries 2 and 3 are tried; if that pair also fails, i becomes 4
                                // and the loop ends with no error, so missing OpenSSL is not fatal
                                // here.
                                i++;
				continue;
			} 
                        // Reached only when both libraries of a pair loaded, so no later pair is
                        // tried after a success.
                        break;
                }

                // Unlike the OpenSSL step, this search is mandatory; the flag records whether any
                // candidate loaded.
                boolean libLoaded = false;
                for(String libName : libnames) {
                    
			try {
                                java.lang.System.out.print("Try to load library '" + libName);
				java.lang.System.loadLibrary(libName);
				java.lang.System.out.println("'... succeeded.");
                                libLoaded = true;
				break;
			} catch (UnsatisfiedLinkError e) {
                                // INVALID LIBRARY, need next try
                                java.lang.System.out.println("'... failed.");
				continue; 
			} 	
		}

                // UnsatisfiedLinkError is an Error, so it leaves the static initializer unwrapped
                // and the class fails to initialise. Any later attempt to use the class then gets
                // NoClassDefFoundError.
                if( !libLoaded )
                {
			throw new UnsatisfiedLinkError("Could not find valid MLPI JNI library.");
                }
	}
    
    /**
     * -1 means no connection. connect() treats any other value as a live handle and disconnects it
     * first.
     */
    private long _connectionHandle = -1;

    /**
     * Runs when the garbage collector finalises the object, closing a connection the caller left
     * open. The JVM ignores any exception thrown here. After an explicit disconnect(), this still
     * calls disconnect() again, with handle -1.
     */
    @Override
    public void finalize()
    {
        disconnect();
    }
    
    /**
     * Core version numbers, all uint32 values held in int.
     */
    public static class Version
    {
        public int major; // uint32
        public int minor; // uint32
        public int bugfix; // uint32
        public int patch; // uint32
	public int build; // uint32
      
    };

    /**
     * Statistics returned by testConnection; nothing here fixes a unit for these doubles.
     */
    public static class ConnectionInfo
    {
        public double minimum; // double
        public double maximum; // double
        public double average; // double
        public double variance; // double
        public double standardDeviation; // double
    };
    
    /**
     * Protection level reported in ConnectionDescription.protection, with codes 0 to 2.
     */
    public static enum ApiProtection
    {
        MLPI_API_PROTECTION_NON         (0),
        MLPI_API_PROTECTION_WATCHDOG    (1),
        MLPI_API_PROTECTION_COMPLETE    (2);

        private int _code;
        int getCode()
        {
            return _code;
        }

        private ApiProtection(int code)
        {
            _code = code;
        }

        // Returns the constant with the given code, or null if there is none.
        static ApiProtection valueOf(int code)
        {
            // valueOf(2) returns MLPI_API_PROTECTION_COMPLETE; any code outside 0 to 2 returns
            // null.
            for (ApiProtection protection : values())
            {
                if (code == protection.getCode())
                {
                    return protection;
                }
            }
            return null;
        }
    };

    public static class ConnectionDescription
    {
        /**
         * uid is a uint64 held in a signed long, so values from 2^63 upward read as negative; this
         * is the value closeConnectionByUid takes.
         */
        public long uid; // uint64
        public String user; // string 
        public String uri; // string
        public String name; // string
        public String label; // string
        /**
         * Created up front so it is never null. It is MlpiGlobal.DateAndTime, a different type
         * from the one Logic.ApplicationInfo uses.
         */
        public MlpiGlobal.DateAndTime dateTime = new MlpiGlobal.DateAndTime(); // struct MLPI_DateAndTime
        /**
         * requestCounter, lastRequest and watchdog are uint32 values held in int.
         */
        public int requestCounter; // uint32
        public int lastRequest; // uint32
        public ApiProtection protection; // uint32
        public int watchdog; // uint32
    };
    
    public static class Library
    {
        public String name; // string
        public long id; // uint64
    }

    /**
     * Field initialisers run before any constructor body and pass this, so every component shares
     * this connection object while the handle is still -1. Because components read the handle on
     * each call, a later connect() reaches all of them without rebuilding them.
     */
    private Logic           _logic          = new Logic(this);
    private com.soldalor.mlpi.System         _system         = new com.soldalor.mlpi.System(this);
    private Watchdog        _watchdog       = new Watchdog(this);
    private Motion          _motion         = new Motion(this);
    private Io              _io             = new Io(this);
    private Parameter       _parameter      = new Parameter(this);
    private Robot           _robot          = new Robot(this);
    private Container       _container      = new Container(this);
    private Task            _task           = new Task(this);
    private Security        _security       = new Security(this);
    private AccessControl   _accessControl  = new AccessControl(this);
    
    
    /**
     * Establishes the connection to an actual target. 
     * If a connection is already established this connection will be closed gracefully.
     * @param targetAddress The string must contain the IP-address of the target in the form "xxx.xxx.xxx.xxx". 
     * Specify "localhost" or "127.0.0.1" to connect to a local running AIS.
     * Leave blank to automatically connect to one of the locally attached targets.
     */
    public void connect(String targetAddress)
    {
        // Closes the old handle before a new one replaces it; if that disconnect throws, connect()
        // stops there.
        if (getConnectionHandle() != -1)
        {
            disconnect();
        }
        
        try
        {
            // Both -1 and 0 returned from the native connect are treated as failure below.
            long connection =
                connectInternal2(targetAddress);

            // On failure the handle stays -1, from its initial value or the earlier disconnect,
            // and MlpiException is thrown. That exception passes straight out, because the catch
            // below only takes UnsatisfiedLinkError.
            if (connection != -1 && connection != 0)
            {
                setConnectionHandle(connection);
            } 
            else
            {
                throw new MlpiException("Internal error during MLPI connection!");
            }
        }
        catch( UnsatisfiedLinkError ex )
        {
            // An UnsatisfiedLinkError at this call means the loaded library lacks this native
            // method. It is reported as an MlpiException whose error number and control handle are
            // both 0.
            throw new MlpiException("MLPI_E_FAIL: General error during function call. MLPI JNI library mismatch (old native shared library).");
        }
    }
    
    /**
     * Closes the connection to a collaborating target system.
     */
    public void disconnect()
    {
        try
        {
            // The current handle is passed unchanged, -1 included when no connection is held.
            disconnectInternal2(getConnectionHandle());
        }
        catch( UnsatisfiedLinkError ex )
        {
            throw new MlpiException("MLPI_E_FAIL: General error during function call. MLPI JNI library mismatch (old native shared library).");
        }
        // Reached only if the native call returned normally; if it threw, the old handle is kept.
        setConnectionHandle(-1); // the handle belongs no longer to this client    
    }

    /**
     * The only natives in this class that take the handle as an argument; the others take none.
     */
    private native long connectInternal2(String address);
    private native void disconnectInternal2(long handle);
    
    private void setConnectionHandle(long handle)
    {
        _connectionHandle = handle;
    }

    /**
     * Implements MlpiHandle. Components call it on each operation, so it always reflects the
     * latest connect() or disconnect().
     */
    @Override
    public long getConnectionHandle()
    {
        return _connectionHandle;
    }

    
    /**
     * Provides interface to an automation application running on the target, like STOP or START of an application
     * @return A Logic object.
     */
    public Logic logic()
    {
        // This and the following accessors return the component instances created at construction
        // and never build new ones.
        return _logic;
    }
    
    /**
     * Provides interface to the automation runtime target system, like system time.
     * @return A com.soldalor.mlpi.System object.
     */
    public com.soldalor.mlpi.System system()
    {
        return _system;
    }

    /**
     * Provides interface to modify the behavior of the target system upon software failures.
     * @return A Watchdog object.
     */
    public Watchdog watchdog()
    {
        return _watchdog;
    }

    /**
     * 
     * Provides interface to connected motion system and mechanical insides.                
     * @return A Motion object.
     */
    public Motion motion()
    {
        return _motion;
    }

    /**
     * Provides interface to the input and output system on the target, like digital IO or fieldbus IO.
     * @return A Io object.
     */
    public Io io()
    {
        return _io;
    }
    
    /**
     * Provides interface to all parameters or the target system, like axis controller
     * @return A Parameter object.
     */
    public Parameter parameter()
    {
        return _parameter;
    }
        
    /**
     * Provides interface to a Cartesian controller of the motion system.
     * @return A Robot object.
     */
    public Robot robot()
    {
        return _robot;
    }
      
    /**
     * Provides interface to container service like install, remove or update of containers
     * @return A Container object.
     */
    public Container container()
    {
        return _container;
    }
    public Task task()
    {
        return _task;
    }
    
    /**
     * Provides interface to the security system.
     * @return Security object.
     */
    public Security security()
    {
        return _security;
    }
    
    /**
     * @deprecated Replaced by security()
     */
    @Deprecated
    public Security Security()
    {
        // Capitalised older spelling kept beside security(); both return the same Security
        // instance.
        return _security;
    }
  
    public AccessControl accessControl()
    {
        return _accessControl;
    }
    
    /**
     * @deprecated Replaced by accessControl()
     */
    @Deprecated
    public AccessControl AccessControl()
    {
        // Returns the same instance as accessControl().
        return _accessControl;
    }
    
    
    /**
     * Takes no handle argument. By contrast, getConnectionHandle() != -1 only says whether this
     * object holds a handle, not whether the target still answers.
     */
    public native boolean isConnected();

    /**
     * Returns the version of the MLPI core library makes use of the components.
     * @return Version object containing major, minor, fixlevel, patch and build of the version.
     */
    public native Version getClientCoreVersion();

    /**
     * Returns the version of the MLPI core library used by the MLPI connection server.
     * @return Version object containing major, minor, fixlevel, patch and build of the version.
     */
    public native Version getServerCoreVersion();

    /**
     * Sets the calling thread to sleep for some milliseconds.
     * @param milliseconds The time in milliseconds the thread waits.
     */
    public native void delay(int milliseconds);

    /**
     * Transmits a specified number of small data packages between client and server to test the TCP/IP connection.
     * This function presumes that no MLPI function call is in progress.
     * If the specified number of data packages have been transmitted and no transmission error occurs,
     * the test has been successful.
     * @param passCount             Number of data packages.
     * @param delayInMilliseconds   Delay in milliseconds for the client before the next ping. 
     * @return The timing statistics (minimum, maximum, average, variance, standard deviation) of the test.
     */
    public native ConnectionInfo testConnection(int passCount, int delayInMilliseconds);

    /**
     * Sets a string to name the connection temporarily. 
     * To persistently assign a name to the connection, the connection port and the user name has to be set in an configuration.cfg file.
     * @param name Connection tag, empty string is accepted as name cancelation
     */
    public native void setNameOfConnection(String name);

    /**
     * Sets a string in order to label the connection temporarily.
     * To persistently assign a label to the connection, the connection port and the user name has to be set in an configuration.cfg file.
     * @param label Connection label, empty string is accepted as label cancelation
     */
    public native void setLabelOfConnection(String label);

    /**
     * Returns a set of data to describe the current connection. 
     * The MLPIConnectionDescription structure contains the user name, target uri, the name and label of the connection 
     * and the date-/time-stamp of the connection creation. It also contains information about connection controlling, such as the request time and the API protection level.
     * Hint: If MLPIC_SUPPORT_CONNECTION option triggered, the request time will be recalculated on server side.
     * @return The connection description structure.
     */
    public native ConnectionDescription getOwnConnectionDescription();

    /**
     * Returns an array of data sets which describes the all current connection of the runtime. 
     * Every connection of MLPIConnectionDescription structures contains the user name, target uri, the name and label of the connection and the date-/time-stamp of the connection creation. It also contains information about connection controlling, such as the request time and the API protection level.
     * In order to control connection handling, administration rights are required.
     * @return Array of ConnectionDescription instances.
     */
    public native ConnectionDescription[] getAllConnectionDescription();

    /**
     * In order to control connection handling, administration rights for connection handling are required.
     * @param uid The unique identifier of the connection to close. The identifier can be read out via MLPI_GetOwnConnectionDescription and MLPI_GetAllConnections functions.
     */
    public native void closeConnectionByUid(long uid);

    /**
     * In order to control connection handling, administration rights for connection handling are required.
     * @param user The user name which's connections should be closed.
     */
    public native void closeConnectionsByUser(String user);

    /**
     * In order to control connection handling, administration rights for connection handling are required.
     * @param uri The uri which's connections should be closed.
     */
    public native void closeConnectionsByUri(String uri);


    /**
     * Reloads the previously loaded local user accounts. 
     * Performed actions:
     * - Reload the user accounts which were loaded previously without informing NetBase.
     * - Reload the user accounts which were loaded previously with an automatic information of NetBase.
     * - !Reload the user accounts which were loaded previously without an automatic information of NetBase, but that option with Handle in MLPI API.
     * If reload succeeded:
     * - All active session where the user accounts were deleted will be destroyed.
     * The specified user account in the local user account repository must exist. 
     * Otherwise, the reload will fail and an error will be returned.
     * If reload with an automatic information of NetBase failed, the NetBase must load the user accounts manually.
     */
    public native void userAccountControlReload();

    /**
     * Loads local user accounts specified in user account file. 
     * The specified user account must not be added already to the local user account repository, with the same user name, xml path and outside of MLPI library.
     * @param xmlAccountPath Path to user account file.
     */
    public native void userAccountControlLoadAccounts(String xmlAccountPath);

    /**
     * Unloads local user accounts specified in user account file. 
     * Deletes all active client connection of the specified user accounts.
     * The specified user account in local user account repository must exist. 
     * Otherwise an error will be returned.
     * @param xmlAccountPath Path to user account file.
     */
    public native void userAccountControlUnloadAccounts(String xmlAccountPath);

    /**
     * Returns the call-able methods of own actual security.
     * Only that methods for receiving connection description, stop connection and locking which require administrative access are not included.
     * @return Call-able functions.
     */
    public native String[] getOwnPermissions();

    /**
     * Returns all user names.
     * Only possible with administrative access.
     * @return the user names.
     */
    public native String[] getAccounts();

    /**
     * Returns the call-able methods of the user security.
     * Only possible with administrative access.
     * @param user Name of the user for which the rights are needed.
     * @return Call-able functions.
     */
    public native String[] getAccountPermissions(String user);

    /**
     * Returns all libraries with which the core of the platform was built on. 
     * Example: The version of ZeroMQ.
     * @return Array of Library instances.
     */
    public native Library[] getLibrarySupport();
}
