/*
 * Unchecked exception for MLPI failures, so callers of native methods need no throws clauses. Only
 * the three-argument constructor stores an error number and a control handle.
 */
package com.soldalor.mlpi;

 /**
 *  Exception class for mlpi related handling
 *  Corresponds to MLPI errors. It contains 
 *  the MLPI error handle, error code and localized text label.
 */
public class MlpiException extends RuntimeException 
{
    private static final long serialVersionUID = 1L;  
    
    private int _errorNumber;
    private int _controlHandle;
    
    /**
     * Leaves the message null and both numbers at 0, as do the other constructors that take no
     * numbers.
     */
    public MlpiException()
    {
        
    }
    
    public MlpiException(int controlHandle, int errorNumber, String text)
    {
        super(text);
        _errorNumber = errorNumber;
        _controlHandle = controlHandle;
    }    
    
    public MlpiException(String text) 
    {
        super(text);        
    }

    public MlpiException(Throwable thr) 
    {
        super(thr);        
    }

    public MlpiException(String text, Throwable thr) 
    {
        super(text, thr);        
    }
    
    public int getErrorNumber()
    {
        return _errorNumber;
    }
    
    public int getControlHandle()
    {
        return _controlHandle;
    }
}
