/*
 * Controls and inspects PLC applications on the target: starting, single-stepping, stopping and
 * resetting them, reading and writing variables by symbol as strings, querying symbols, user types
 * and capabilities, and loading boot applications. Every operation is native. The Java side
 * supplies the option enums passed into those calls and the plain data classes they return. Each
 * enum keeps an explicit integer code, a package-private getter and an int lookup that yields null
 * for unknown codes. applications(String) hands this component's connection to a new Application
 * for each name.
 */
package com.soldalor.mlpi;

/**
 * Implements the interface between the MLPI and the logic system and the PLC application.
 */

public class Logic extends MlpiComponent
{

    /**
     * Sets the length of every LogicSymbolInformation.range array to three slots; changing this
     * value changes the length of each range array created afterwards.
     */
    public static final int LOGIC_MAX_DIMENSION_OF_ARRAY = 3;    

    /**
     * Package-private, so code outside this package cannot construct a Logic and must use the
     * instance its owner provides.
     */
    Logic( MlpiHandle connection )
    {
        super(connection);
    }
    
    /**
     * Enumeration of all possible values of the operation state of the application.
     */
    public static enum ApplicationState
    {
        STATE_NONE  (0), /*!< Undefined state */
        STATE_RUN   (1), /*!< Application is running normally */
        STATE_STOP  (2), /*!< Application is stopped */
        STATE_BP    (3); /*!< Application is stopped in breakpoint */

        /**
         * Code set by the constructor; for ApplicationState it equals the declaration position, 0
         * to 3.
         */
        private int _code;
        int getCode()
        {
            return _code;
        }

        private ApplicationState(int code)
        {
            _code = code;
        }

        // Returns the constant with the given code, or null if there is none.
        static ApplicationState valueOf(int code)
        {
            // Example: valueOf(3) returns STATE_BP and valueOf(4) returns null. Because the loop
            // compares codes, reordering the constants keeps lookups correct as long as the codes
            // stay unique.
            for (ApplicationState state : values())
            {
                if (code == state.getCode())
                {
                    return state;
                }
            }
            return null;
        }
    };

    /** Enumeration of all possible reset modes of the application */
    public static enum ApplicationResetMode {
        /**
         * Passed to resetApplication; codes 0 to 2 follow declaration order.
         */
        RESET_WARM      (0), /** Reset the application in warm mode */
        RESET_COLD      (1), /** Reset the application in cold mode  */
        RESET_ORIGIN    (2); /** Reset the application in origin mode */

        private int _code;
        int getCode()
        {
            return _code;
        }

        private ApplicationResetMode(int code)
        {
            _code = code;
        }

        // Returns the constant with the given code, or null if there is none.
        static ApplicationResetMode valueOf(int code)
        {
            // valueOf(1) returns RESET_COLD; any code outside 0 to 2 returns null.
            for (ApplicationResetMode mode : values())
            {
                if (code == mode.getCode())
                {
                    return mode;
                }
            }
            return null;
        }
    }

    /** Enumeration of all possible values of the control enumeration */
    public static enum LogicCapabilityOperationValue {
        /**
         * ENABLE is 0 and DISABLE is 1, so a code of 1 must not be read as a true-means-enabled
         * flag.
         */
        LOGIC_CAP_OPERATION_ENABLE  (0), /** Enable the given operation */
        LOGIC_CAP_OPERATION_DISABLE (1); /** Disable the given operation */

        private int _code;
        int getCode()
        {
            return _code;
        }

        private LogicCapabilityOperationValue(int code)
        {
            _code = code;
        }

        // Returns the constant with the given code, or null if there is none.
        static LogicCapabilityOperationValue valueOf(int code)
        {
            for (LogicCapabilityOperationValue value : values())
            {
                if (code == value.getCode())
                {
                    return value;
                }
            }
            return null;
        }
    }

    /** Enumeration of all possible types (operations) of the capability item property */
    public static enum LogicCapabilityOperation {
        /**
         * Selects which application operation a capability call reads or sets; codes 0 to 6 follow
         * declaration order.
         */
        LOGIC_CAP_OPERATION_STOP                    (0), /** Stop operation */
        LOGIC_CAP_OPERATION_RESET                   (1), /** Reset operation */
        LOGIC_CAP_OPERATION_DOWNLOAD                (2), /** Download operation */
        LOGIC_CAP_OPERATION_ONLINE_CHANGE           (3), /** Online change operation */
        LOGIC_CAP_OPERATION_SET_BREAKPOINT          (4), /** Set breakpoint operation */
        LOGIC_CAP_OPERATION_WRITE_VARIABLE          (5), /** Write variable operation */
        LOGIC_CAP_OPERATION_FORCE_VARIABLE          (6); /** Force variable operation*/

        private int _code;
        int getCode()
        {
            return _code;
        }

        private LogicCapabilityOperation(int code)
        {
            _code = code;
        }

        // Returns the constant with the given code, or null if there is none.
        static LogicCapabilityOperation valueOf(int code)
        {
            // valueOf(5) returns LOGIC_CAP_OPERATION_WRITE_VARIABLE; valueOf(7) returns null.
            for (LogicCapabilityOperation operation : values())
            {
                if (code == operation.getCode())
                {
                    return operation;
                }
            }
            return null;
        }
    }
   
    /** Enumeration for all possible access rights of a PLC variable */
   public static  enum LogicSymbolAccessRights {
        /**
         * READWRITE's code 3 equals READ's 1 ORed with WRITE's 2, and NONE is 0. The lookup still
         * accepts only exact codes, so 4 yields null.
         */
        ACCESS_RIGHTS_NONE       (0), /** The variable has no access rights (is not used in any task configuration */
        ACCESS_RIGHTS_READ       (1), /** The variable has read access only */
        ACCESS_RIGHTS_WRITE      (2), /** The variable has write access only  */
        ACCESS_RIGHTS_READWRITE  (3); /** The variable has read and write access */

        private int _code;
        int getCode()
        {
            return _code;
        }

        private LogicSymbolAccessRights(int code)
        {
            _code = code;
        }

        // Returns the constant with the given code, or null if there is none.
        static LogicSymbolAccessRights valueOf(int code)
        {
            for (LogicSymbolAccessRights rights : values())
            {
                if (code == rights.getCode())
                {
                    return rights;
                }
            }
            return null;
        }
    }

    /** Enumeration for all possible data type ids */
    public static enum LogicType {
        /**
         * Codes 0 to 39 follow declaration order, but LOGIC_TYPE_UNSUPPORTED breaks the run with
         * code 255 while its ordinal is 40. That gap is why the lookup compares codes instead of
         * indexing values() by code.
         */
        LOGIC_TYPE_BOOL         (0),
        LOGIC_TYPE_BIT          (1),
        LOGIC_TYPE_BYTE         (2),
        LOGIC_TYPE_WORD         (3),
        LOGIC_TYPE_DWORD        (4),
        LOGIC_TYPE_LWORD        (5),
        LOGIC_TYPE_SINT         (6),
        LOGIC_TYPE_INT          (7),
        LOGIC_TYPE_DINT         (8),
        LOGIC_TYPE_LINT         (9),
        LOGIC_TYPE_USINT        (10),
        LOGIC_TYPE_UINT         (11),
        LOGIC_TYPE_UDINT        (12),
        LOGIC_TYPE_ULINT        (13),
        LOGIC_TYPE_REAL         (14),
        LOGIC_TYPE_LREAL        (15),
        LOGIC_TYPE_STRING       (16),
        LOGIC_TYPE_WSTRING      (17),
        LOGIC_TYPE_TIME         (18),
        LOGIC_TYPE_DATE         (19),
        LOGIC_TYPE_DATEANDTIME  (20),
        LOGIC_TYPE_TIMEOFDAY    (21),
        LOGIC_TYPE_POINTER      (22),
        LOGIC_TYPE_REFERENCE    (23),
        LOGIC_TYPE_SUBRANGE     (24),
        LOGIC_TYPE_ENUM         (25),
        LOGIC_TYPE_ARRAY        (26),
        LOGIC_TYPE_PARAMS       (27),
        LOGIC_TYPE_USERDEF      (28),
        LOGIC_TYPE_NONE         (29),
        LOGIC_TYPE_ANY          (30),
        LOGIC_TYPE_ANYBIT       (31),
        LOGIC_TYPE_ANYDATE      (32),
        LOGIC_TYPE_ANYINT       (33),
        LOGIC_TYPE_ANYNUM       (34),
        LOGIC_TYPE_ANYREAL      (35),
        LOGIC_TYPE_LAZY         (36),
        LOGIC_TYPE_LTIME        (37),
        LOGIC_TYPE_BITCONST     (38),
        LOGIC_TYPE_MAX_TYPE     (39),
        LOGIC_TYPE_UNSUPPORTED  (255); // internal only
        
        private int _code;
        int getCode()
        {
            return _code;
        }

        private LogicType(int code)
        {
            _code = code;
        }

        // Returns the constant with the given code, or null if there is none.
        static LogicType valueOf(int code)
        {
            // Walks all 41 constants. valueOf(255) returns LOGIC_TYPE_UNSUPPORTED, while
            // valueOf(40) returns null. If two constants ever shared a code, the first one
            // declared would win.
            for (LogicType type : values())
            {
                if (code == type.getCode())
                {
                    return type;
                }
            }
            return null;
        }
    }

    /** Enumeration values for all possible application memory areas */
    public static enum ApplicationMemoryArea {
        /**
         * Codes 0 to 2 in declaration order, mapped back by valueOf(int) in the same way as the
         * other enums here.
         */
        MEMORY_AREA_INPUT       (0), /** Read input memory */
        MEMORY_AREA_OUTPUT      (1), /** Read/write output memory */
        MEMORY_AREA_MARKER      (2); /** Read/write marker memory */

        private int _code;
        int getCode()
        {
            return _code;
        }

        private ApplicationMemoryArea(int code)
        {
            _code = code;
        }

        // Returns the constant with the given code, or null if there is none.
        static ApplicationMemoryArea valueOf(int code)
        {
            for (ApplicationMemoryArea area : values())
            {
                if (code == area.getCode())
                {
                    return area;
                }
            }
            return null;
        }
    }
        
    /** Representation of PLC array range */
    static public class LogicArrayRange
    {
        /**
         * Both bounds are signed int32, so negative indices can be represented. For example,
         * minimum -2 and maximum 5 cover maximum - minimum + 1 = 8 indices.
         */
        public int minimum; // int32_t
        public int maximum; // int32_t        
    };

    /** Representation for all properties of a PLC variable */
    static public class LogicSymbolInformation
    {
        /**
         * type and subType are held as LogicType; getCode() gives their uint32 numbers, and a
         * number without a constant maps to null through valueOf(int).
         */
        public LogicType type; // uint32
        public LogicType subType; // uint32
        /**
         * dataSize, numElements and dimension are uint32 values held in signed int, so values past
         * 2147483647 would read as negative.
         */
        public int dataSize; // uint32
        public int numElements; // uint32
        public int dimension; // uint32
        /**
         * Created with LOGIC_MAX_DIMENSION_OF_ARRAY slots that all start null. Unlike the nested
         * objects elsewhere here, no LogicArrayRange is created, so each slot must be set before
         * it is read.
         */
        public LogicArrayRange[] range = new LogicArrayRange[LOGIC_MAX_DIMENSION_OF_ARRAY];
        public LogicSymbolAccessRights accessRights; // uint32
    };

    /** Task info properties */
    static public class ApplicationTaskInfo
    {
        /**
         * Task statistics held as uint32 values in int; nothing here fixes a time unit for the
         * cycle and watchdog fields.
         */
        public String name; // string
        public int priority; // uint32
        public boolean watchdog; // bool
        public int watchdogTime; // uint32
        public int cycleTime; // uint32
        public int averageCycleTime; // uint32
        public int maxCycleTime; // uint32
        public int minCycleTime; // uint32
        public int cycleCount; // uint32
    };

    /** Contains all member variables associated with application information (bootproject details) */
    static public class ApplicationInfo
    {
        /**
         * The strings start null. dateTime is created up front so it can be filled in place; it
         * uses the DateAndTime of this package's System class, not MlpiGlobal.DateAndTime, which
         * ConnectionDescription uses.
         */
        public String name; // string
        public String author; // string
        public String version; // string
        public String description; // string
        public String profile; // string
        public com.soldalor.mlpi.System.DateAndTime dateTime = new com.soldalor.mlpi.System.DateAndTime();
    };

    /** Contains all operation state properties of the given PLC application */
    static public class ApplicationOpState
    {
        /**
         * Independent flags; nothing here keeps them mutually exclusive, so several can be true at
         * once.
         */
        public boolean none; // bool
        public boolean loaded; // bool
        public boolean downloadActive; // bool
        public boolean onlineChangeActive; // bool
        public boolean storeBootprojectActive; // bool
        public boolean forceVariablesActive; // bool
        public boolean exception; // bool
        public boolean initializeActive; // bool
        public boolean storeBootprojectOnlyActive; // bool
        public boolean exitActive; // bool
        public boolean deleted; // bool
        public boolean resetActive; // bool
        public boolean retainMismatch; // bool
        public boolean bootprojectValid; // bool
        public boolean loadBootprojectActive; // bool
        public boolean flowControlActive; // bool
        public boolean runInFlash; // bool
    };

    /** Contains the properties of a PLC user defined type */
    static public class LogicUserTypeInformation
    {
        /**
         * info is created up front so it is never null, but the range array inside it still starts
         * with null slots.
         */
        public String name;
        public LogicSymbolInformation info = new LogicSymbolInformation();
    };

    /**
     * Returns a new Application on every call, built from this component's connection object and
     * the given name. Nothing is cached, so two calls with the same name yield distinct objects.
     */
    public Application applications(String name)
    {
        return new Application(getConnectionHandleObject(), name);
    }
    
    /**
     * Starts the execution of the application. The application must be stopped before with stopApplication() or software breakpoint.
     */
    public native void startApplication();

    /** Executes the next cycle of the application. Starts cyclic tasks timing, processes one cycle of every cyclic task, then stops only on cyclic tasks. */
    public native void runSingleCycleApplication(); 

    /** Stops the execution of the application (Application enters into STOP mode) */
    public native void stopApplication();
    
    /** Resets the application. The application must be stopped before. */
    public native void resetApplication(ApplicationResetMode resetMode);
    
    
    /**
     * Reads the value and type of a PLC variable specified by its symbol from a PLC application
     * @param symbol symbol/scope of the variable
     * @return string value of the symbol
     */
    public native String readVariableBySymbolAsString(String symbol);

    /**
     * Writes the value and type of a PLC variable specified by its symbol from a PLC application
     * @param symbol symbol/scope of the variable
     * @param value the string representation of the value
     */
    public native void writeVariableBySymbolAsString(String symbol, String value);

    /**
     * Gets a string which contains the symbolic name of a PLC application.
     * @param index of application
     * @return string containing the symbolic name of the application
     */
    public native String getNameOfApplication(int index);
    
    /**
     * Gets the number of PLC applications.
     * @return the number of applications
     */
    public native int getNumberOfApplications();

    /**
     * Loads and starts a boot application for the given application name from a path specified either as absolute or relative path from the target default hard disk drive
     * @param name The specified path is appended to the BOOTDEVICE environment variable to load the given application.
     * 	       When empty, the default bootproject for the given application will be loaded. In this case, the application has to exist already.
     * @param path Path to the boot application file or application folder. For folder, the path must end with "/"
     * @return The name of the loaded boot application
     */	
    public native String loadBootApplication(String name, String path);

    /**
     * Gets the control of the application items.
     * @param type The type of the item (operation) to be checked.
     * @return The actual control settings of the the item.
     */
    public native LogicCapabilityOperationValue getCapabilityOfOperation(LogicCapabilityOperation type);
    
 
    /** Sets the control of the application items.
      * @param type The type of the item (operation) to be set.
      * @param value The new control for the item (enable/disable).
      */
    public native void setCapabilityOfOperation(LogicCapabilityOperation type, LogicCapabilityOperationValue value);

    /**
     * Retrieves the properties of a PLC variable specified by its symbol from a PLC application.
     * @param symbol the symbol/scope name of a PLC variable
     * @return a structure containing all variable properties
     */
    public native LogicSymbolInformation getInformationOfSymbol(String symbol);

    /**
     * Retrieves the properties of user defined data type of application
     * @param name of datatype
     * @return an array data structures containing the user defined data type properties
     */
    public native LogicUserTypeInformation[] getInformationOfUserType(String name); 
    
    /** Gets the configuration string which stops the axes of the application */
    public native String getStopAxesConfiguration();
 
    
}
