/*
 * Unchecked exception for an ID that could not be resolved; the message embeds the ID, and
 * getMissingID returns it.
 */
package com.ralrotro.util.xml;

public class TSObjectNotFoundException extends RuntimeException {
	
    public TSObjectNotFoundException(String missingID) {
        super("Object with ID " + missingID + " not found");
        
        this.missingID = missingID;
    }
    
    public String getMissingID() {
        return missingID;
    }

	private static final long serialVersionUID = 5706079185955573827L;
    
    String missingID;

}
