package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Queueable request that creates a DASD partition on a guest. The devices to use are given as one
 * device address list string.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 "
		+ "(c) Copyright Examplesoft 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication "
		+ "or disclosure restricted by GSA ADP Schedule Contract with "
		+ "Examplesoft.")
public class BTSQueueableRequestGuestCreateNewPartCKD extends BTSQueueableRequest {
	public final static String PARM_TVP_NAME = "tvpName";
	public final static String PARM_GUEST_NAME = "guestName";
	public final static String PARM_AUTH_USER_NAME = "authUser";
	public final static String PARM_AUTH_USER_PASS = "authPass";
	public final static String PARM_AUTH_USER_PRVKEY = "authPrvKey";
	public final static String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
	public final static String PARM_AUTH_ROOT_PASS = "authRootPass";
	/**
	 * The address list is stored as a single String as passed in, not split into separate entries
	 * here.
	 */
	public final static String PARM_DEVICE_ADDRESS_LIST = "DevAddressList";
	
    /**
     * Constructor. Sets up the request object as a workunit under the parent workunit.
 	 * @param sysName - system the guest is defined on 
     * @param guestName - name of the requesting guest
 	 * @param authUser - authentication user
 	 * @param authPass - authentication user's password
 	 * @param authPrvKey - user's private key to access the guest
 	 * @param authPrvKeyPass - private key's password
 	 * @param authRootPass - root user password
 	 * @param deviceAddressList - device address list
     * @param parentWorkunit - the parent workunit this request should be attached to
	 */
	public BTSQueueableRequestGuestCreateNewPartCKD(String sysName, String guestName,
			                           String authUser, String authPass,
			                           String authPrvKey, String authPrvKeyPass,
			                           String authRootPass, String deviceAddressList,
			                           BTSWorkunit parentWorkunit) {
		// The fully qualified class name is the stored request name. Changing the class name or
		// package changes it.
		super(BTSQueueableRequestGuestCreateNewPartCKD.class.getName(), parentWorkunit);
		this.putParameter(PARM_TVP_NAME, sysName);
		this.putParameter(PARM_GUEST_NAME, guestName);
		this.putParameter(PARM_AUTH_USER_NAME, authUser);
		this.putParameter(PARM_AUTH_USER_PASS, authPass);
		this.putParameter(PARM_AUTH_USER_PRVKEY, authPrvKey);
		this.putParameter(PARM_AUTH_PRVKEY_PASS, authPrvKeyPass);
		this.putParameter(PARM_AUTH_ROOT_PASS, authRootPass);
		this.putParameter(PARM_DEVICE_ADDRESS_LIST, deviceAddressList);
	}

	/**
     * Constructor, used by the decoder to reconstruct the object from serialized XML
     * @param parameters - parameters to be added from the data read from the XML
     * @param parentWorkunit - the parent workunit the object is attached to
     * @param requestName - name of the request object
     */
    public BTSQueueableRequestGuestCreateNewPartCKD(HashMap<String, Object> parameters,
    		                         BTSWorkunit parentWorkunit,
    		                         String requestName) {
        super(parameters, parentWorkunit, requestName);
    }

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 */
	@Override
	public String getSimpleName() {
		// Unlike the other requests, the device list is not part of the display text. Only the
		// guest and system appear.
		return "Create New DASD Partition for z/VM Guest "+
					 this.getParameterValue(PARM_GUEST_NAME)+" ("+this.getParameterValue(PARM_TVP_NAME)+")";
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 */
	@Override
	public String getGenericName() {
		return "Create new DASD Partition";
	}
    
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#setObjectIDtoTypeMap()
	 */
	@Override
	public void setObjectIDtoTypeMap() {
    	String sysName = (String)(this.getParameterValue(PARM_TVP_NAME));
    	String guestName = (String)this.getParameterValue(PARM_GUEST_NAME);
	    // Forms the system.guest key. For example, SYS4 and APP07 give SYS4.APP07.
	    objectIDtoTypeMap.put(sysName+"."+guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
	 */
    @Override
	public WAVExml encodeRequest(WAVExml currXML) {
    	super.encodeRequest(currXML);
    	//encode parameters
    	for (Iterator<Map.Entry<String, Object>> entI = this.getRequestParameters().entrySet().iterator(); entI.hasNext();) {
    		Map.Entry<String, Object> tmpEnt = entI.next();
    		String parmName = tmpEnt.getKey();
    		Object parmValue = tmpEnt.getValue();
    		if (parmValue == null) {
    			continue;
    		}
    		currXML.addChild("RequestParameters");
    		currXML.addAttr("ParameterName", parmName);
    		currXML.addAttr("ParameterClass", parmValue.getClass().getName());
    		currXML.addAttr("ParameterValue", parmValue.toString());
    		// Moves back up so the next RequestParameters element is added at the same level.
    		currXML.setParent();
    	}
    	return currXML;
    }
    
    /* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#decodeRequest()
	 */
    @Override
	public WAVExml decodeRequest() {
    	WAVExml currXML = super.decodeRequest();
    	if(currXML != null) {
    		currXML.setChildrenList("RequestParameters");
        	// Restores each ParameterName with its value as a String. Nothing is read when super
        	// returns null.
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
		// Masks the key passphrase, root password, user password and private key. The device
		// address list and user name stay visible.
		List<String> maskList = new ArrayList<String>();
		maskList.add(PARM_AUTH_PRVKEY_PASS);
		maskList.add(PARM_AUTH_ROOT_PASS);
		maskList.add(PARM_AUTH_USER_PASS);
		maskList.add(PARM_AUTH_USER_PRVKEY);
		
		return maskList;
	}
}
