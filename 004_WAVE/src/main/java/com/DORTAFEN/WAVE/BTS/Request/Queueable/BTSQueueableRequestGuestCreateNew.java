package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Queueable request that creates a new guest. Unlike its siblings, some parameters are maps or
 * lists rather than strings, so each parameter is encoded with a helper chosen by its type.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 "
		+ "(c) Copyright Examplesoft 2014,2015.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication "
		+ "or disclosure restricted by GSA ADP Schedule Contract with "
		+ "Examplesoft.")
public class BTSQueueableRequestGuestCreateNew extends BTSQueueableRequest {
    /* Return code and reason code definitions for Guest creation */    
    public static final int RC_ALLOCATION_FAILED = 20;
    public static final int RS_INSUFFICIENT_STORAGE = 8;
    /* A few key class parameters */
	public static final String PARM_SYSTEM_NAME = "sysName";
	public static final String PARM_GUEST_NAME = "guestName";
	/**
	 * Holds a HashMap of guest properties, not a String.
	 */
	public static final String PARM_GUEST_PROPERTIES_MAP = "guestPropertiesMap";
	public static final String PARM_AGC_ENTRY = "AGCEntry";
	public static final String PARM_GUEST_PASSWORD = "guestPassword";
	public static final String PARM_DASD_GROUP = "dasdGroup";
	public static final String PARM_DASD_GROUP_TYPE = "selectedDASDGroupType";
	public static final String PARM_DASD_SPACE = "dasdSpaceNeeded";
	/**
	 * Holds a List of Vector<String> rows, not a String.
	 */
	public static final String PARM_NETWORK_MAP = "networkMap";
	public static final String PARM_USE_TEMPLATE = "useTemplate";
	public static final String PARM_GROUP_NAME_SEND = "groupNameSend";
	/**
	 * Despite the key text, this holds a HashMap mapping virtual to real device, not a list.
	 */
	public static final String PARM_GUEST_DED_LIST = "dedList";
	

    /**
     * Constructor. Sets up the request object as a workunit under the parent workunit.
     * @param sysName - system the guest should be created on
     * @param userName - name of the Guest to be created
     * @param guestPropertiesMap - contains all guest properties
     * @param AGCEntryId - ID of the guest's AGC entry
 	 * @param guestPassword - guest's password
 	 * @param dasdGroup - dasd group the guest should be part of
 	 * @param selectedDASDGroupType - the type of the selected dasd group
 	 * @param dasdSpaceNeeded - amount of dasd space needed
     * @param networkMap - map containing the network information
     * @param useTemplate - flag indicating if a template should be used
     * @param groupNameSend - group name to be sent with the request
     * @param vdev2Rdev - Map of virtual-to-real device dedication
     * @param parentWorkunit - the parent workunit this request should be attached to
	 */
	public BTSQueueableRequestGuestCreateNew(String sysName, String userName,
			HashMap<String, Object> guestPropertiesMap, String AGCEntryId, 
			String guestPassword, String dasdGroup, String selectedDASDGroupType, 
			String dasdSpaceNeeded, List<Vector<String>> networkMap, 
			String useTemplate, String groupNameSend, HashMap<String, String> vdev2Rdev,
			BTSWorkunit parentWorkunit) {
		// The fully qualified class name is the request name, so moving or renaming the class
		// changes what is stored.
		super(BTSQueueableRequestGuestCreateNew.class.getName(), parentWorkunit);
		this.putParameter(PARM_SYSTEM_NAME, sysName);
		this.putParameter(PARM_GUEST_NAME, userName);
		this.putParameter(PARM_GUEST_PROPERTIES_MAP, guestPropertiesMap);
		this.putParameter(PARM_AGC_ENTRY, AGCEntryId);
		this.putParameter(PARM_GUEST_PASSWORD, guestPassword);
		this.putParameter(PARM_DASD_GROUP, dasdGroup);
		this.putParameter(PARM_DASD_GROUP_TYPE, selectedDASDGroupType);
		this.putParameter(PARM_DASD_SPACE, dasdSpaceNeeded);
		this.putParameter(PARM_NETWORK_MAP, networkMap);
		this.putParameter(PARM_USE_TEMPLATE, useTemplate);
		this.putParameter(PARM_GROUP_NAME_SEND, groupNameSend);
		this.putParameter(PARM_GUEST_DED_LIST, vdev2Rdev);
	}

    /**
     * Constructor, used by the decoder to reconstruct the object from serialized XML
     * @param parameters - parameters to be added from the data read from the XML
     * @param parentWorkunit - the parent workunit the object is attached to
     * @param requestName - name of the request object
     */
    public BTSQueueableRequestGuestCreateNew(HashMap<String, Object> parameters,
    		                         BTSWorkunit parentWorkunit,
    		                         String requestName) {
        super(parameters, parentWorkunit, requestName);
    }

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 */
	@Override
	public String getSimpleName() {
		return "Create New z/VM Guest "+this.getParameterValue(PARM_GUEST_NAME)+
				" ("+this.getParameterValue(PARM_SYSTEM_NAME)+")";
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 */
	@Override
	public String getGenericName() {
		return "Create new z/VM Guest";
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#setObjectIDtoTypeMap()
	 */
    @Override
	public void setObjectIDtoTypeMap() {
    	String systemName = (String)(this.getParameterValue(PARM_SYSTEM_NAME));
    	String guestName = (String)this.getParameterValue(PARM_GUEST_NAME);
	    // The guest key is system and guest name joined by a dot. For example, SYS1 and LNX02 give
	    // SYS1.LNX02.
	    objectIDtoTypeMap.put(systemName+"."+guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
	 */
    @Override
	public WAVExml encodeRequest(WAVExml currXML) {
    	super.encodeRequest(currXML);
    	// Parameters are encoded one by one by key, in this fixed order. A parameter added to the
    	// constructor is not written unless a matching line is added here, with the helper for its
    	// type.
    	encodeString(currXML, PARM_SYSTEM_NAME);
    	encodeString(currXML, PARM_GUEST_NAME);
    	encodeHashMap(currXML, PARM_GUEST_PROPERTIES_MAP);
    	encodeString(currXML, PARM_AGC_ENTRY);
    	encodeString(currXML, PARM_GUEST_PASSWORD);
    	encodeString(currXML, PARM_DASD_GROUP);
    	encodeString(currXML, PARM_DASD_GROUP_TYPE);
    	encodeString(currXML, PARM_DASD_SPACE);
    	encodeListVector(currXML, PARM_NETWORK_MAP);
    	encodeString(currXML, PARM_USE_TEMPLATE);
    	encodeString(currXML, PARM_GROUP_NAME_SEND);
    	encodeHashMap(currXML, PARM_GUEST_DED_LIST);
    	return currXML;
    }
    
    /* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#decodeRequest()
	 */
    @Override
	public WAVExml decodeRequest() {
    	WAVExml currXML = super.decodeRequest();
    	if(currXML != null) {
    		// Only RequestParameters children are read here, and each value is put back as the
    		// String held in its ParameterValue attribute.
    		currXML.setChildrenList("RequestParameters");
        	while(currXML.setNextChildinList() != null) {
        		this.putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
        	}    		
    	}
    	return currXML;
    }

    /* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#maskDataFields()
	 */
	@Override
	public List<String> maskDataFields() {
		// Only the guest password is masked. Any new secret parameter has to be added to this list
		// to be masked as well.
		List<String> maskList = new ArrayList<String>();
		maskList.add(PARM_GUEST_PASSWORD);
		
		return maskList;
	}
}
