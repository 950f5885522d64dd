package com.ralrotro.visualization;

import java.util.Date;

/** An expiration date schema for licensing.
 */
public final class ExpirationDate implements Expirable 
{
    /** Constructor.
     * @param date
     */
    public ExpirationDate( Date date )
    {
        this.date = date;
    }
    
    /**
     * Is it expired.
     */
    public boolean isExpired() 
    {
    	Date now = new Date(System.currentTimeMillis());
    	// A null date counts as expired. Because after is strict, the exact expiry millisecond is
    	// not yet expired.
    	if( date == null || now.after(date) ) 
            return true;
    	
        return false;
    }
    
    /**
     * Getting Expiration date.
     */
    public Date getExpiration() 
    { 
    	return date; 
    }
    
    /**
     * Text represent of the date.
     */
    public final String toString()
    {
    	// Epoch milliseconds, the form the "date" attribute is parsed from. A null date makes this
    	// throw NullPointerException.
    	return date.getTime() + "";
    }

    /** The expiration date. */
    private Date date;
}
