package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * Wait for z/VM Guest List deactivation request waits for a list of z/VM guests to deactivate
 *
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
@Deprecated
public class BTSQueueableRequestGuestListDeactivateWait extends BTSQueueableRequest {
    
    /**
     * Parameter keys for the guests to wait on and their activation level. These names are also
     * written as ParameterName when encoding.
     */
    public static final String  PARM_GUEST_LIST = "guestList";
    public static final String  PARM_ACTIVATION_LEVEL = "activationLevel";
    
	/**
	 * Instantiates a new BTS queueable wait for z/VM guest list deactivation request.
	 * 
	 */
	public BTSQueueableRequestGuestListDeactivateWait(List<String> guestIDs, 
			String activationLevel,
			BTSWorkunit wun){
		// guestIDs are the guests whose deactivation is awaited. activationLevel may be null and
		// is handled in getSimpleName and encodeRequest.
		super(BTSQueueableRequestGuestListDeactivateWait.class.getName(),wun);
        this.putParameter(PARM_GUEST_LIST, guestIDs);
        this.putParameter(PARM_ACTIVATION_LEVEL, activationLevel);
		
	}

	
	/**
	 * Instantiates a new BTS queueable wait for z/VM guest list deactivation request.
	 * 
	 * Used by the decodeRequest() method
	 * 
	 * @param parms		HashMap of class parameters
	 * @param wun		BTS Workunit
	 * @param className	Class Name of this object
	 */
	public BTSQueueableRequestGuestListDeactivateWait(HashMap<String,Object> parms, BTSWorkunit wun, String className){
		super(parms,wun,className);	
	}
    
	/**
	 * Gets the request simple name.
	 * 
	 * @return the simple name
	 */
    @Override
    public String getSimpleName(){
    	// A null or empty level gives the name without a level. Otherwise the level is appended at
    	// the end.
    	String activationLevel = (String)this.getParameterValue(PARM_ACTIVATION_LEVEL);
    	if ((null == activationLevel) || (activationLevel.length()==0)) return "Wait for z/VM Guest deactivation";
    	else {
    		return "Wait for z/VM Guestd to Deactivate for Activtaion Level " + activationLevel;
    	}
    }
    
	/**
	 * Gets the request generic name.
	 * 
	 * @return the generic name
	 */
    @Override
    public String getGenericName(){
        return "Wait for z/VM Guest List Deaactivation";
    }
    
	/**
	 * No object IDs are mapped for guest list requests.
	 */
    @Override
    public void setObjectIDtoTypeMap(){
        return;
    }
    
	/**
	 * Encodes BTS Request to WAVE Internal XML format
	 * 
	 * @param currXML
	 *            the current xml
	 * @return the incoming (existing XML to allow chaining, object is updated
	 *         outside of the method
	 */
    @Override
    public WAVExml encodeRequest(WAVExml currXML){
    	super.encodeRequest(currXML);
        this.encodeList(currXML, PARM_GUEST_LIST);
        // A null level is stored back as an empty string before encoding, so encodeString always
        // gets a string. getSimpleName treats empty like null.
        String activationLevel = (String)this.getParameterValue(PARM_ACTIVATION_LEVEL);
        if (activationLevel == null){
        	this.putParameter(PARM_ACTIVATION_LEVEL, "");
        }
        this.encodeString(currXML,PARM_ACTIVATION_LEVEL);
        return currXML;
    }
    
	/**
	 * Decodes BTS Request to WAVE Internal XML format
	 * 
	 * @return WAVE Internal XML with request encoded
	 */
    @Override
    public WAVExml decodeRequest(){
    	// Returns null when the base decode returns null. Otherwise each RequestParameters child
    	// is stored under its ParameterName with its ParameterValue, and ParameterClass is
    	// ignored.
    	WAVExml currXML = super.decodeRequest();
        if (currXML != null){
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null){
            	this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }
    
	/**
	 * Mask secure data from queue dump trace
	 * 
	 * This method returns a list of parameters whose contents should be
	 * masked when writing queues to the trace. The return list can be null
	 * if no parms are to be masked.
	 * 
	 * @return List of parameter names whose data needs to be masked in
	 *         trace output
	 */
    @Override
    public List<String> maskDataFields(){
    	// Nothing is masked, so the guest list and level appear in trace output.
    	return null;
    }
    

}
