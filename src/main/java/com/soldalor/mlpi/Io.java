/*
 * Gives Java access to the target's fieldbus I/O. It lists master names natively and hands out
 * Fieldbus objects by name. The nested enums and data classes mirror native structures, and each
 * field's comment names its native width. Objects made here receive this component's connection
 * object.
 */
package com.soldalor.mlpi;

/**
 * Implements the interface between the MLPI and the IO system.
 */
public class Io extends MlpiComponent
{

    Io( MlpiHandle connection )
    {
        super(connection);
    }
    
    // data types for use as JNI C Structures.
    // types are modified to fulfill naming conventions
    // no underscores used
    
    public enum IoFieldbusMasterType
    {
        /**
         * Codes run 0 to 9 in declaration order, yet valueOf(int) still compares codes rather than
         * ordinals.
         */
        FIELDBUS_MASTER_GENERIC     (0),
        FIELDBUS_MASTER_ONBOARD_IO  (1),
        FIELDBUS_MASTER_INLINE_IO   (2),
        FIELDBUS_MASTER_PROFIBUS_DP (3),
        FIELDBUS_MASTER_SERCOS_III  (4),
        FIELDBUS_MASTER_FAST_IO     (5),
        FIELDBUS_MASTER_PROFINET    (6),
        FIELDBUS_MASTER_DEVICENET   (7),
        FIELDBUS_MASTER_ETHERNET_IP (8),
        FIELDBUS_MASTER_ETHERNET_NETX (9);

        private int _code;
        int getCode()
        {
            return _code;
        }

        private IoFieldbusMasterType(int code)
        {
            _code = code;
        }

        // Returns the constant with the given code, or null if there is none.
        static IoFieldbusMasterType valueOf(int code)
        {
            // Example: valueOf(6) returns FIELDBUS_MASTER_PROFINET, and valueOf(10) returns null.
            for (IoFieldbusMasterType type : values())
            {
                if (code == type.getCode())
                {
                    return type;
                }
            }
            return null;
        }
    };

    public enum IoFieldbusArea
    {
        IO_AREA_INPUT   (0),
        IO_AREA_OUTPUT  (1);

        private int _code;
        int getCode()
        {
            return _code;
        }

        private IoFieldbusArea(int code)
        {
            _code = code;
        }

        // Returns the constant with the given code, or null if there is none.
        static IoFieldbusArea valueOf(int code)
        {
            for (IoFieldbusArea area : values())
            {
                if (code == area.getCode())
                {
                    return area;
                }
            }
            return null;
        }
    };
            
    /**
     * ident and hash are uint32 values held in a signed int, so anything above 2147483647 reads as
     * negative; Integer.toUnsignedLong recovers the real value.
     */
    static public class IoHandle 
    {
        public int ident; // uint32
        public int hash; // uint32        
    };
    
    static public class IoDiagnosis
    {
        public int flags; // uint32        
    };

    static public class IoFieldbusSlaveInfo 
    {
        /**
         * handle and diagnosis are created up front, so these nested objects are never null and
         * can be filled in place; name and address stay null until set.
         */
        public IoHandle handle = new IoHandle();
        public String name; // string
        public IoDiagnosis diagnosis = new IoDiagnosis();
        public String address; // string
        public int numberOfInputs; // uint32
        public int numberOfOutputs; // uint32
    };

    static public class IoFieldbusMasterInfo
    {
        public IoHandle handle = new IoHandle();
        public String name; // string
        public IoDiagnosis diagnosis = new IoDiagnosis();
        /**
         * Held as the enum rather than the raw uint32; getCode() gives the number back.
         */
        public IoFieldbusMasterType type; // uint32
        public int numberOfSlaves; // uint32
    };

    public Fieldbus fieldbusses(String name)
    {
        // Builds a new Fieldbus on every call rather than caching one, passing the shared
        // connection object and the given name.
        return new Fieldbus(getConnectionHandleObject(), name);
    }
    
    /**
     * Returns the list of available master
     * @return array of master instances name
     */
    public native String[] readFieldbusMasterList();

    
}
