package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Set z/VM Guest Password request allows the setting of a z/VM guest password
 *
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestGuestPasswordSet extends BTSQueueableRequest {
    
    /**
     * PARM_TVP_NAME holds the system name passed as sysName. PARM_GUEST_NEWPASS is the one key
     * masked in trace output.
     */
    public static final String  PARM_TVP_NAME = "tvpName";
    public static final String  PARM_GUEST_NAME = "guestName";
    public static final String  PARM_GUEST_NEWPASS = "guestNewPass";

    
	/**
	 * Instantiates a new BTS queueable set z/VM Guest Password request.
	 * 
	 * @param sysName
	 *            the name of the z/VM (guest) system
	 * @param guestName
	 *            the name of the z/VM guest to set the password for
	 * @param guestNewPass
	 *            the new password for the z/VM guest
	 * @param wun
	 *            the workunit associated with this request
	 */
	public BTSQueueableRequestGuestPasswordSet(String sysName, String guestName, String guestNewPass, BTSWorkunit wun){
		// The new password is stored in the request parameters as given. Only trace output is
		// masked, through maskDataFields.
		super(BTSQueueableRequestGuestPasswordSet.class.getName(),wun);
        this.putParameter(PARM_TVP_NAME, sysName);
        this.putParameter(PARM_GUEST_NAME, guestName);
        this.putParameter(PARM_GUEST_NEWPASS, guestNewPass);
	}


	
	/**
	 * Instantiates a new BTS queueable set z/VM Guest Password request.
	 * 
	 * Used by the decodeRequest() method
	 * 
	 * @param parms		HashMap of class parameters
	 * @param wun		BTS Workunit
	 * @param className	Class Name of this object
	 */
	public BTSQueueableRequestGuestPasswordSet(HashMap<String,Object> parms, BTSWorkunit wun, String className){
		super(parms,wun,className);	
	}
    
	/**
	 * Gets the request simple name.
	 * 
	 * @return the simple name
	 */
    @Override
    public String getSimpleName(){
    	// String concatenation prints a missing guest or system name as "null".
    	return "Set z/VM password for z/VM Guest " + this.getParameterValue(PARM_GUEST_NAME) + " (" + this.getParameterValue(PARM_TVP_NAME) + ")";
    }
    
	/**
	 * Gets the request generic name.
	 * 
	 * @return the generic name
	 */
    @Override
    public String getGenericName(){
        return "Set z/VM Password for z/VM Guest";
    }
    
	/**
	 * Allows the request to map all targeted z/VM guests in the objectIDToTypeMap,
	 * this is used to resolve BTS permissions using the TPS APIs
	 */
    @Override
    public void setObjectIDtoTypeMap(){
        // The key joins the system and guest with a dot, so system VMA and guest LNX1 give
        // "VMA.LNX1". The type value 8 is the same one used by the other single-guest requests
        // here.
        String sysName = (String)this.getParameterValue(PARM_TVP_NAME);
        String guestName = (String)this.getParameterValue(PARM_GUEST_NAME);
        this.objectIDtoTypeMap.put(sysName+"."+guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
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
        // Writes the three string parameters, including the new password as stored.
        this.encodeString(currXML, PARM_TVP_NAME);
        this.encodeString(currXML, PARM_GUEST_NAME);
        this.encodeString(currXML, PARM_GUEST_NEWPASS);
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
    	// is stored under its ParameterName with its ParameterValue.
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
    	// Only the new password is masked in trace output. The system and guest names stay
    	// visible.
    	List<String> maskList = new ArrayList<String>();
    	maskList.add(PARM_GUEST_NEWPASS);
    	return maskList;
    }
    

}
