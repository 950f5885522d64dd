package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * Wait for z/VM Guest List activation request waits for a list of z/VM guests to become active
 *
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
@Deprecated
public class BTSQueueableRequestGuestListActivateWait extends BTSQueueableRequest {
    
    /**
     * Parameter keys under which the values are stored; encodeRequest writes each key as the
     * ParameterName and decodeRequest stores values back under that same name.
     */
    public static final String  PARM_GUEST_LIST = "guestList";
    public static final String  PARM_ACTIVATION_LEVEL = "activationLevel";
    public static final String  PARM_WAIT_SECONDS = "waitSeconds";
    public static final String  PARM_THROW_EXCEPTION_ON_TIMEOUT = "ThrowExceptionOnTImeout";
    public static final String  PARM_USE_CONNECTABLE_SYNC_OBJECT = "UseConnectableSyncObject";
    
	/**
	 * Instantiates a new BTS queueable wait for z/VM guest list activation request.
	 * 
	 * @param guestIDs
	 *            the guestIDs of the z/VM guests to wait for
	 * @param activationLevel
	 *            the activation level of the guests to wait for. 
	 * @param waitSeconds
	 * 			  the number of seconds to wait for
	 * @param throwExceptionOnTimeout
	 * 			  should an exception be thrown on timeout
	 * @param useConnectableSyncObject
	 * 			  should a connectable sync object be used
	 * @param wun
	 *            the workunit associated with this request
	 */
	public BTSQueueableRequestGuestListActivateWait(List<String> guestIDs, 
			String activationLevel,
	    	String waitSeconds,
	    	boolean throwExceptionOnTimeout,
	    	boolean useConnectableSyncObject,
			BTSWorkunit wun){
		// Values are stored as given. The activation level may be null, which getSimpleName and
		// encodeRequest both handle.
		super(BTSQueueableRequestGuestListActivateWait.class.getName(),wun);
        this.putParameter(PARM_GUEST_LIST, guestIDs);
        this.putParameter(PARM_ACTIVATION_LEVEL, activationLevel);
        this.putParameter(PARM_WAIT_SECONDS, waitSeconds);
        // Both flags are stored as the strings YES or NO rather than as booleans, so they can be
        // written with encodeString like the other values. For example, true becomes YES.
        String throwException = "NO";
        if (throwExceptionOnTimeout) throwException = "YES";
        this.putParameter(PARM_THROW_EXCEPTION_ON_TIMEOUT, throwException);
        String useConnectableSync = "NO";
        if (useConnectableSyncObject) useConnectableSync = "YES";
        this.putParameter(PARM_USE_CONNECTABLE_SYNC_OBJECT, useConnectableSync);
		
	}

	
	/**
	 * Instantiates a new BTS queueable wait for z/VM guest list activation request.
	 * 
	 * Used by the decodeRequest() method
	 * 
	 * @param parms		HashMap of class parameters
	 * @param wun		BTS Workunit
	 * @param className	Class Name of this object
	 */
	public BTSQueueableRequestGuestListActivateWait(HashMap<String,Object> parms, BTSWorkunit wun, String className){
		super(parms,wun,className);	
	}
    
	/**
	 * Gets the request simple name.
	 * 
	 * @return the simple name
	 */
    @Override
    public String getSimpleName(){
    	// A null or empty level gives the short name without a level. Otherwise the level is
    	// appended at the end, so level 2 makes the name end in "Level 2".
    	String activationLevel = (String)this.getParameterValue(PARM_ACTIVATION_LEVEL);
    	if ((null == activationLevel) || (activationLevel.length()==0)) return "Wait for z/VM Guest activation ";
    	else {
    		return "Wait for z/VM Guests to Become Active for Activtaion Level " + activationLevel;
    	}
    }
    
	/**
	 * Gets the request generic name.
	 * 
	 * @return the generic name
	 */
    @Override
    public String getGenericName(){
        return "Wait for z/VM Guest List Activation";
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
        // Each parameter is its own RequestParameters element directly under the request, and
        // each encode call closes its element, so the caller continues at the request level.
        this.encodeList(currXML, PARM_GUEST_LIST);
        String activationLevel = (String)this.getParameterValue(PARM_ACTIVATION_LEVEL);
        // A null level is stored back as an empty string before encoding, so encodeString always
        // gets a string for this key. getSimpleName treats null and empty alike, so the display
        // name does not change.
        if (activationLevel == null){
        	this.putParameter(PARM_ACTIVATION_LEVEL, "");
        }
        this.encodeString(currXML,PARM_ACTIVATION_LEVEL);
        this.encodeString(currXML, PARM_WAIT_SECONDS);
        this.encodeString(currXML, PARM_THROW_EXCEPTION_ON_TIMEOUT);
        this.encodeString(currXML, PARM_USE_CONNECTABLE_SYNC_OBJECT);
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
    	// is stored under its ParameterName with its ParameterValue. ParameterClass is not read.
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
    	// None of these parameters is masked, so the guest list, level and flags appear in trace
    	// output.
    	return null;
    }
    

}
