/*
 * Holds shared value types: a Type enum whose codes 0 to 26 follow declaration order, and a
 * DateAndTime structure whose uint16 fields are kept in Java short.
 */
package com.soldalor.mlpi;

/**
  used JNI data values and types
 */
public class MlpiGlobal
{
    public static enum Type
    {
        /**
         * TYPE_INVALID has code 0, so a zero code maps to this constant through valueOf(int)
         * rather than to null.
         */
        TYPE_INVALID            (0),
        TYPE_CHAR               (1),
        TYPE_UCHAR              (2),
        TYPE_SHORT              (3),
        TYPE_USHORT             (4),
        TYPE_LONG               (5),
        TYPE_ULONG              (6),
        TYPE_LLONG              (7),
        TYPE_ULLONG             (8),
        TYPE_FLOAT              (9),
        TYPE_DOUBLE             (10),
        TYPE_CHAR_ARRAY         (11),
        TYPE_UCHAR_ARRAY        (12),
        TYPE_SHORT_ARRAY        (13),
        TYPE_USHORT_ARRAY       (14),
        TYPE_LONG_ARRAY         (15),
        TYPE_ULONG_ARRAY        (16),
        TYPE_LLONG_ARRAY        (17),
        TYPE_ULLONG_ARRAY       (18),
        TYPE_FLOAT_ARRAY        (19),
        TYPE_DOUBLE_ARRAY       (20),
        TYPE_BOOL8              (21),
        TYPE_BOOL8_ARRAY        (22),
        TYPE_CHAR_UTF8          (23),
        TYPE_CHAR_UTF16         (24),
        TYPE_CHAR_UTF8_ARRAY    (25),
        TYPE_CHAR_UTF16_ARRAY   (26);

        private int _code;
        int getCode()
        {
            return _code;
        }

        private Type(int code)
        {
            _code = code;
        }

        // Returns the constant with the given code, or null if there is none.
        static Type valueOf(int code)
        {
            // valueOf(26) returns TYPE_CHAR_UTF16_ARRAY, and valueOf(27) returns null.
            for (Type type : values())
            {
                if (code == type.getCode())
                {
                    return type;
                }
            }
            return null;
        }
    }; 
    
    /** Date and time struct* */
    public static class DateAndTime 
    {
        /**
         * Each uint16 sits in a signed short, so values from 32768 upward read as negative; for
         * example, 40000 appears as -25536. Mask with & 0xFFFF to get the unsigned value.
         */
        public short year; // uint16
        public short month; // uint16
        public short day; // uint16
        public short hour; // uint16
        public short minute; // uint16
        public short second; // uint16
        public short milliSecond; // uint16
        public short microSecond; // uint16
        public short dayOfWeek; // uint16
        public short dayOfYear; // uint16
    }
    
}
