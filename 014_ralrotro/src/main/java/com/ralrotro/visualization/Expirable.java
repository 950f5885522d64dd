package com.ralrotro.visualization;

import java.util.Date;

/**
 * Defines the contract for expiration date. Implements this interface to identify the expiration date of an object.
 */
public interface Expirable {
    
    /**
     * Gets the expiration date.
     */
    public Date getExpiration();
    
    /**
     * Returns true if this object is expired.
     */
    public boolean isExpired();
    
}
