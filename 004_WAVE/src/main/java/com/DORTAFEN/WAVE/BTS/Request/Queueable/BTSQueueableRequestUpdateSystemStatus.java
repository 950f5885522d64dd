/*
 * Defines a global queueable request asking for the status of one z/VM system to be updated, with
 * the system name as its only parameter. It is created either from a name or from a request map,
 * and both paths set it global with full notification. Serialising writes that name as one
 * RequestParameters child after the base content. Decoding reads the same child back, so both
 * sides must use matching element and attribute names.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  " + 
           "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
		   "restricted by GSA ADP Schedule Contract with IBM Corp.")
		  
public class BTSQueueableRequestUpdateSystemStatus extends BTSQueueableRequest{

	final static public String PARM_SYSTEM_NAME = "SystemName";

    
	/**
	 * Create the request object
	 * 
	 */
	public BTSQueueableRequestUpdateSystemStatus(String sysName,
			                                     BTSWorkunit workunit) {

		super(BTSQueueableRequestUpdateSystemStatus.class.getName(), workunit);
		
		// Stored without a check; a null becomes the text "null" in getSimpleName.
		putParameter(BTSQueueableRequestUpdateSystemStatus.PARM_SYSTEM_NAME,sysName);
		
		this.setNotificationLevel(NOTIFICATION_LEVEL_ALL);
		this.setAsGlobal(true);
	}
	
    /**
     * Create the request object from a request map
     * 
     * @param reqMap The request map
     * @param workunit the workunit to which this request belongs 
     * @param requestClassString the request's class name
     * 
     */
    public BTSQueueableRequestUpdateSystemStatus(HashMap<String, Object> reqMap, 
			                                     BTSWorkunit workunit,
			                                     String requestClassString){
	               super(reqMap, workunit, requestClassString);
	             
	               // Sets the same flags as the direct constructor, so a request restored from a
	               // map behaves like a fresh one.
	               this.setAsGlobal(true);
	               this.setNotificationLevel(NOTIFICATION_LEVEL_ALL);
    }

	@Override
	public void setObjectIDtoTypeMap(){		
		// Registers the system name as the single system object this request affects.
		this.objectIDtoTypeMap.put((String) this.getParameterValue(PARM_SYSTEM_NAME), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	public String getSimpleName() {
		
		// With system VMSYS2 this reads "Update z/VM System Status for z/VM System VMSYS2".
		return "Update z/VM System Status for z/VM System " + this.getParameterValue(PARM_SYSTEM_NAME);
	}

	@Override
	public String getGenericName() {
		
		return "Update z/VM System Status for z/VM System";
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
	 */
	@Override
	public WAVExml encodeRequest(WAVExml xml){
		
		// Base content is written before the parameter child.
		super.encodeRequest(xml);
		
        // Update system name parameter
		
		xml.addChild("RequestParameters");
		xml.addAttr("ParameterName", PARM_SYSTEM_NAME);
		xml.addAttr("ParameterClass", String.class.getName());
		xml.addAttr("ParameterValue", (String) this.getParameterValue(PARM_SYSTEM_NAME));
		// Moves back out of the child so the caller continues at the request level.
		xml.setParent();
		
		return(xml);
		
	}
	
    /* (non-Javadoc)
     * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#decodeRequest()
     */
    @Override
	public WAVExml decodeRequest(){
	
	    WAVExml xml = super.decodeRequest();
	
	    if(xml != null){
		
		xml.setChild("RequestParameters");
		xml.addAttr("ParameterName", PARM_SYSTEM_NAME);
		xml.addAttr("ParameterClass", String.class.getName());

		// Copies the ParameterValue attribute of the RequestParameters child into the system name
		// parameter.
		this.putParameter(PARM_SYSTEM_NAME, xml.getAttr("ParameterValue"));
		
	    }
	    
	    // This is null when the base returned no XML, and the parameters are then left as they
	    // were.
	    return(xml);
	    
	}
    
	@Override
	public List<String> maskDataFields() {
		return null;
	}
}
