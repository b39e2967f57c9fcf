/*
 * Declares the Java side of the teach-in point store for one robot group. Every operation that
 * writes, reads, deletes, saves or loads points is a native method, and the nested enums carry the
 * option codes those calls take. An instance is bound to a connection through MlpiComponent and to
 * one group through the Robot.GroupRef it keeps. The native methods take no connection or group
 * argument of their own. ReadPoint and ReadNextPoint hand back a TeachInDataRead that pairs the
 * matched name with its RobotPoint.
 */
package com.soldalor.mlpi;

/**
 * Implements the interface between the MLPI and the group of the motion system.
 */
public class GroupTeachIn extends MlpiComponent
{

    /**
     * Enumeration of possible operations on writing a point to repository:
     */
    public static enum TeachInWriteOptions
    {
        /* Add a point to the list */
        MLPI_ROBOT_TEACH_IN_WRITE_POINT_SIMPLE            (0),

        /* Overwrite a point, which is located at the current position except the last point */
        MLPI_ROBOT_TEACH_IN_WRITE_POINT_OVERWRITE         (1),

        /* Save the point position and all belt positions to the last point without additional name */
        MLPI_ROBOT_TEACH_IN_WRITE_POINT_BELT_VALUES       (2),

        /* Overwrite the last point with belt positions */
        MLPI_ROBOT_TEACH_IN_WRITE_POINT_OVERWRITE_AND_BELT_VALUES (3);

        /**
         * Numeric option code set by the constructor; for these four constants it equals the
         * declaration position, 0 to 3.
         */
        private int _code;
        /**
         * Package-private, so only classes in this package can read the numeric code.
         */
        int getCode()
        {
            return _code;
        }

        private TeachInWriteOptions(int code) 
        {
            _code = code;
        }

        // Returns the constant with the given code, or null if there is none.
        static TeachInWriteOptions valueOf(int code)
        {
            // Linear search over values(), which copies the constant array on every call; with
            // four constants the cost stays small. Example: valueOf(3) returns
            // MLPI_ROBOT_TEACH_IN_WRITE_POINT_OVERWRITE_AND_BELT_VALUES, while valueOf(7) finds no
            // match and falls through to null.
            for (TeachInWriteOptions options : values())
            {
                if (code == options.getCode())
                {
                    return options;
                }
            }
            return null;
        }
    }; 

    /**
     * Option set taken by SavePointFile and LoadPointFile, with codes 0 to 2. The int overload of
     * valueOf below sits beside the implicit valueOf(String) every enum has, which looks constants
     * up by name instead of by code.
     */
    public static enum TeachInPointFileOptions
    {
        /* After the operation, the memory contains only the points of the loaded file. */
        MLPI_ROBOT_TEACH_IN_NEW           (0),
        
        /* The points of loaded file are appended to the points of the current memory. The existing points with identical name will be overwritten.*/
        MLPI_ROBOT_TEACH_IN_APPEND        (1),
        
        /* The points of loaded file are appended to the points of the current memory. Existing points with identical name will exist.*/
        MLPI_ROBOT_TEACH_IN_APPEND_OVERWRITE (2);	

        private int _code;
        int getCode()
        {
            return _code;
        }

        private TeachInPointFileOptions(int code)
        {
            _code = code;
        }

        // Returns the constant with the given code, or null if there is none.
        static TeachInPointFileOptions valueOf(int code)
        {
            // valueOf(1) returns MLPI_ROBOT_TEACH_IN_APPEND; a code such as 3 or -1 returns null,
            // so callers must check the result before using it.
            for (TeachInPointFileOptions options : values())
            {
                if (code == options.getCode())
                {
                    return options;
                }
            }
            return null;
        }
    };
   
    // Only a Robot class is allowed to make an instance of a Group class
    private final Robot.GroupRef  _groupRef;
    private long        _motionHandle;
    
    /**
     * Package-private constructor, so code outside this package cannot create a GroupTeachIn. The
     * connection goes to MlpiComponent and is shared by every native call on this object; the
     * group reference is fixed for the object's whole life.
     */
    GroupTeachIn( MlpiHandle connection, Robot.GroupRef groupRef )
    {
        super(connection);
        _groupRef = groupRef;
    }  
    
    /**
     * Inserts a new teach input point in the teach-in table.
     * @param pointName the name of point to be written.
     * @param point the point to be written.
     * @param options the write options. Possible values: MLPI_ROBOT_TEACH_IN_WRITE_POINT_SIMPLE / MLPI_ROBOT_TEACH_IN_WRITE_POINT_OVERWRITE / MLPI_ROBOT_TEACH_IN_WRITE_POINT_BELT_VALUES / MLPI_ROBOT_TEACH_IN_WRITE_POINT_OVERWRITE_AND_BELT_VALUES.
     */
    public native void WritePoint( String pointName, 
                                   com.soldalor.mlpi.RobotPoint point, 
                                   TeachInWriteOptions options );
    
    /**
     * Plain result holder returned by ReadPoint and ReadNextPoint. Both fields are public and
     * mutable, and nothing here creates the RobotPoint, so teachPoint stays null until something
     * sets it.
     */
    static public class TeachInDataRead
    {
        public String pointName;
        public com.soldalor.mlpi.RobotPoint teachPoint;
    }

    /**
     * Returns the position data of the specified teach point.
     * @param pointName the name of point to be read. Set this parameter to an empty string to disable name check. If all name are empty, the points will be returned in same order as written
     * @return the name and position data of the read point.
     */
    public native TeachInDataRead ReadPoint( String pointName );

    /**
     * Returns the name and position data of the next teach point that matches the specified name.
     * @param pointName The name of next point to be read. The read point must match this name. Set this parameter to an empty string to disable name check.
     * @return the name and position data of the read point.
     */
    public native TeachInDataRead ReadNextPoint( String pointName );

    /**
     * Deletes all teach points which have the specified name.
     * @param pointName the name of point to be deleted.  Set this parameter to an empty string to disable name check. If all name are empty, points will be deleted in same order as written
     */
    public native void DeletePoints( String pointName );
      
    /**
     * Saves all teach points to the specified file.
     * @param fileName The path of the file which contains the teach points.
     * @param options the save options (how the operation should execute).
     */
    public native void SavePointFile( String fileName, TeachInPointFileOptions options );
    
    /**
     * Loads all points from the specified file. This replaces all points.
     * @param fileName the path of the file which contains the teach points.
     * @param options the load options (how the operation should execute).
     */
    public native void LoadPointFile( String fileName, TeachInPointFileOptions options );
    
    /**
     * Deletes the file which contains the teach points.
     * @param fileName the path of the file which shall be deleted.
     */
    public native void DeletePointFile( String fileName );
}
