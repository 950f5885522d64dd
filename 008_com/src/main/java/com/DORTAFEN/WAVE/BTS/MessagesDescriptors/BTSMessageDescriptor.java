/*
 * Holds the fields that every BTS message descriptor shares: a client ID, a workunit BTS ID, the
 * name of the message class it describes, and an optional return-data wrapper. Subclasses set
 * msgClassName in their constructors and supply the text body through getMessage.
 * getMessageOldFormat puts the class name in front of that body, with a semicolon between them.
 * The class is Serializable, and each subclass declares its own serialVersionUID.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.Serializable;
import java.util.HashMap;

@Copyright
("Licensed Materials - Property of Examplesoft " +
		            "5648-AE1 " +
		            "(c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. "+
		           "US Government Users Restricted Rights - "+
		           "Use, duplication or disclosure restricted "+
		           "by GSA ADP Schedule Contract with Examplesoft Ltd.")
public abstract class  BTSMessageDescriptor implements Serializable
{
    private static final long serialVersionUID = 1L;        
    
    String clientID = null ;
    String btsWUID ;
    
    String msgClassName = null ;
    String msgOldFormat = null;
    
    // Only the two- and three-argument constructors create this wrapper. The no-argument and
    // client-ID constructors leave it null, so getReturnData can return null.
    UnifiedExternalReturnObject<Object> returnData = null ;
    
    public BTSMessageDescriptor ()
    {
        
    }
    
    public BTSMessageDescriptor (String clientID)
    {
        this.clientID = clientID ;
    }
    
    public BTSMessageDescriptor (String clientId, String btsWUID)
    {
    	this.clientID = clientId ;
		this.btsWUID = btsWUID;
		returnData = new UnifiedExternalReturnObject<Object>();
		// Starts with empty return data, unlike the map-taking constructor below, which stores the
		// given map.
		returnData.setReturnData(null);		
    }
    
    public BTSMessageDescriptor (String clientId, String btsWUID, HashMap<String,Object> retDataMap)
    {
    	this.clientID = clientId ;
		this.btsWUID = btsWUID;
		returnData = new UnifiedExternalReturnObject<Object>();
		returnData.setReturnData(retDataMap);
    }
    
    public void setBTSWUID(String btsWUID)
    {
    	this.btsWUID = btsWUID;
    }
    
    public String getBTSWUID()
    {
    	return this.btsWUID;
    }
    
    public void setClientID (String clientID)
    {
        this.clientID = clientID; 
    }
    
    public String getClientID ()
    {
        return this.clientID ;
    }
    
    public String getMessageClassName ()
    {
        return msgClassName ;
    }
    
    public void setMessageClassName (String msgClassName)
    {
        this.msgClassName = msgClassName ;
    }
    
    public String getMessageOldFormat ()
    {
        // Built from msgClassName and the subclass's getMessage text. For example, class name X
        // and body "5;R1" give "X;5;R1". A null class name or body prints as "null".
        return msgClassName+";"+getMessage() ;
    }
    
    // Each subclass returns its own body here, mostly semicolon-separated values, and
    // getMessageOldFormat depends on it.
    public abstract String getMessage();
    
    public void setMessageOldFormat (String msg)
    {
        this.msgOldFormat = msg ;
    }

	public UnifiedExternalReturnObject<Object> getReturnData() {		
		return (returnData);
	}
    
}
