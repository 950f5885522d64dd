package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * Deactivate z/VM Guest List request allows an administrator to deactivate a list of z/VM guests
 *
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
@Deprecated
public class BTSQueueableRequestGuestListDeactivate extends BTSQueueableRequest {
    
    /**
     * Parameter keys under which the values are stored; they also appear as ParameterName in the
     * encoded XML that decodeRequest reads back.
     */
    public static final String  PARM_GUEST_LIST = "guestList";
    public static final String  PARM_ACTIVATION_LEVEL = "activationLevel";
    public static final String  PARM_SHUTDOWN_PARMS = "shutdownParms";
    
	/**
	 * Instantiates a new BTS queueable deactivate z/VM guest list request.
	 * 
	 * @param guestIDs
	 *            the guestIDs of the z/VM guests to Deactivate
	 * @param activationLevel
	 *            the activation level of the guests to deactivate. 
	 * @param shutdownParms
	 *            parms to be passed to the shutdown guest utility
	 * @param wun
	 *            the workunit associated with this request
	 */
	public BTSQueueableRequestGuestListDeactivate(List<String> guestIDs, 
			String activationLevel,
	    	String shutdownParms,
			BTSWorkunit wun){
		// Values are stored as given. The activation level may be null, which getSimpleName and
		// encodeRequest both handle.
		super(BTSQueueableRequestGuestListDeactivate.class.getName(),wun);
        this.putParameter(PARM_GUEST_LIST, guestIDs);
        this.putParameter(PARM_ACTIVATION_LEVEL, activationLevel);
        this.putParameter(PARM_SHUTDOWN_PARMS, shutdownParms);
        
		
	}

	
	/**
	 * Instantiates a new BTS queueable deactivate z/VM guest list request.
	 * 
	 * Used by the decodeRequest() method
	 * 
	 * @param parms		HashMap of class parameters
	 * @param wun		BTS Workunit
	 * @param className	Class Name of this object
	 */
	public BTSQueueableRequestGuestListDeactivate(HashMap<String,Object> parms, BTSWorkunit wun, String className){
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
    	// the end of the name.
    	String activationLevel = (String)this.getParameterValue(PARM_ACTIVATION_LEVEL);
    	if ((null == activationLevel) || (activationLevel.length()==0)) return "Deactivate z/VM Guest List";
    	else {
    		return "Deactivate z/VM Guest List for Activtaion Level " + activationLevel;
    	}
    }
    
	/**
	 * Gets the request generic name.
	 * 
	 * @return the generic name
	 */
    @Override
    public String getGenericName(){
        return "Deactivate z/VM Guest List";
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
        // Parameters are written in this order: guest list, activation level, shutdown parms.
        this.encodeList(currXML, PARM_GUEST_LIST);
        String activationLevel = (String)this.getParameterValue(PARM_ACTIVATION_LEVEL);
        // A null level is stored back as an empty string before encoding, so encodeString always
        // gets a string. The display name is unchanged, because getSimpleName treats null and
        // empty alike.
        if (activationLevel == null){
        	this.putParameter(PARM_ACTIVATION_LEVEL, "");
        }
        this.encodeString(currXML,PARM_ACTIVATION_LEVEL);
        this.encodeString(currXML, PARM_SHUTDOWN_PARMS);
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
    	// Nothing is masked, so the shutdown parms appear in trace output as given.
    	return null;
    }
    

}
