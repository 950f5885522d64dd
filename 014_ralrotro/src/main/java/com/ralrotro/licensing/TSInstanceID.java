package com.ralrotro.licensing;

import com.ralrotro.licensing.util.TSStringID;

/**
 * Specifies the instance ID.
 * 
 */
public class TSInstanceID extends TSStringID {

    private static final long serialVersionUID = 1L;
    
    /** 
     * Creates an instance ID based on the specified string.
     * 
     * @param value The value.
     *
     */
    public TSInstanceID(String value)
    {
        super(value);
    }
}
