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
 * Queueable request that creates or extends an LVM logical volume of a given size in a named
 * volume group on a guest.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 "
		+ "(c) Copyright Examplesoft 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication "
		+ "or disclosure restricted by GSA ADP Schedule Contract with "
		+ "Examplesoft.")
public class BTSQueueableRequestGuestCreateNewLV extends BTSQueueableRequest {
	//Device Types
	public final static String DEVICE_TYPE_SCSI = "SCSI";
	public final static String DEVICE_TYPE_DASD = "DASD";
	public final static String DEVICE_TYPE_LVM = "LVM";
	
	public final static String PARM_TVP_NAME = "tvpName";
	public final static String PARM_GUEST_NAME = "guestName";
	public final static String PARM_AUTH_USER_NAME = "authUser";
	public final static String PARM_AUTH_USER_PASS = "authPass";
	public final static String PARM_AUTH_USER_PRVKEY = "authPrvKey";
	public final static String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
	public final static String PARM_AUTH_ROOT_PASS = "authRootPass";
	public final static String PARM_VG_NAME = "VGName";
	public final static String PARM_LV_NAME = "LVName";
	/**
	 * Size is kept as the caller's string. No unit or range is checked here.
	 */
	public final static String PARM_SIZE = "Size";
	
    /**
     * Constructor. Sets up the request object as a workunit under the parent workunit.
 	 * @param sysName - system the guest is defined on 
     * @param guestName - name of the requesting guest
 	 * @param authUser - authentication user
 	 * @param authPass - authentication user's password
 	 * @param authPrvKey - user's private key to access the guest
 	 * @param authPrvKeyPass - private key's password
 	 * @param authRootPass - root user password
 	 * @param vgName - name of the Volume Group to use
 	 * @param lvName - name of the Logical Volume to create/extend
 	 * @param size - the size of the Logical Volume
     * @param parentWorkunit - the parent workunit this request should be attached to
	 */
	public BTSQueueableRequestGuestCreateNewLV(String sysName, String guestName,
			                           String authUser, String authPass,
			                           String authPrvKey, String authPrvKeyPass,
			                           String authRootPass, String vgName,
			                           String lvName, String size,
			                           BTSWorkunit parentWorkunit) {
		// The request name comes from the fully qualified class name, so a rename or package move
		// changes it.
		super(BTSQueueableRequestGuestCreateNewLV.class.getName(), parentWorkunit);
		this.putParameter(PARM_TVP_NAME, sysName);
		this.putParameter(PARM_GUEST_NAME, guestName);
		this.putParameter(PARM_AUTH_USER_NAME, authUser);
		this.putParameter(PARM_AUTH_USER_PASS, authPass);
		this.putParameter(PARM_AUTH_USER_PRVKEY, authPrvKey);
		this.putParameter(PARM_AUTH_PRVKEY_PASS, authPrvKeyPass);
		this.putParameter(PARM_AUTH_ROOT_PASS, authRootPass);
		this.putParameter(PARM_VG_NAME, vgName);
		this.putParameter(PARM_LV_NAME, lvName);
		this.putParameter(PARM_SIZE, size);
	}

	/**
     * Constructor, used by the decoder to reconstruct the object from serialized XML
     * @param parameters - parameters to be added from the data read from the XML
     * @param parentWorkunit - the parent workunit the object is attached to
     * @param requestName - name of the request object
     */
    public BTSQueueableRequestGuestCreateNewLV(HashMap<String, Object> parameters,
    		                         BTSWorkunit parentWorkunit,
    		                         String requestName) {
        super(parameters, parentWorkunit, requestName);
    }

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 */
	@Override
	public String getSimpleName() {
		// Uses both the create and extend wording, because the same request covers either outcome
		// for the named volume.
		return "Create or Extend LVM Logical Volume "+this.getParameterValue(PARM_LV_NAME)+" for z/VM Guest "+
					 this.getParameterValue(PARM_GUEST_NAME)+" ("+this.getParameterValue(PARM_TVP_NAME)+")";
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 */
	@Override
	public String getGenericName() {
		return "Create new LVM Logical Volume";
	}
    
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#setObjectIDtoTypeMap()
	 */
	@Override
	public void setObjectIDtoTypeMap() {
    	String sysName = (String)(this.getParameterValue(PARM_TVP_NAME));
    	String guestName = (String)this.getParameterValue(PARM_GUEST_NAME);
	    // Keyed by system and guest joined with a dot, for example SYS3.DB01.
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
    		// Returns to the enclosing element so the next entry becomes a sibling.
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
        	// Each stored ParameterName is restored with its ParameterValue as a String.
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
		// All three secret strings and the private key are masked. User name, volume group, volume
		// name and size are not.
		List<String> maskList = new ArrayList<String>();
		maskList.add(PARM_AUTH_ROOT_PASS);
		maskList.add(PARM_AUTH_USER_PASS);
		maskList.add(PARM_AUTH_PRVKEY_PASS);
		maskList.add(PARM_AUTH_USER_PRVKEY);
		
		return maskList;
	}
}
