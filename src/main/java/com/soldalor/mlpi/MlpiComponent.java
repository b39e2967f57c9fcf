/*
 * Base for all MLPI components. It holds the shared MlpiHandle and asks it for the numeric handle
 * on every call, never caching it, so components see reconnects.
 */
package com.soldalor.mlpi;

/**
 * Abstract super class of all MLPI functional blocks. Implements basic functionality to access the MLPI groups.
 */
abstract class MlpiComponent
{
    interface MlpiHandle
    {
        public long getConnectionHandle();
    }
    
    MlpiHandle _connection;
    MlpiComponent( MlpiHandle connection )
    {
        _connection = connection;     
    }
    
    protected MlpiHandle getConnectionHandleObject()
    {
        return _connection;
    }
    protected long getConnectionHandle()
    {
        return _connection.getConnectionHandle();
    }
    
}
