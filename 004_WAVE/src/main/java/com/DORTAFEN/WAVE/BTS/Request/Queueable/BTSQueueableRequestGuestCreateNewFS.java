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
 * Queueable request that creates a file system on a guest, reached with the given user
 * credentials, private key or root password.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 "
		+ "(c) Copyright Examplesoft 2014, 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication "
		+ "or disclosure restricted by GSA ADP Schedule Contract with "
		+ "Examplesoft.")
public class BTSQueueableRequestGuestCreateNewFS extends BTSQueueableRequest {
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
	
    /**
     * Constructor. Sets up the request object as a workunit under the parent workunit.
 	 * @param sysName - system the guest is defined on 
     * @param guestName - name of the requesting guest
 	 * @param authUser - authentication user
 	 * @param authPass - authentication user's password
 	 * @param authPrvKey - user's private key to access the guest
 	 * @param authPrvKeyPass - private key's password
 	 * @param authRootPass - root user password
 	 * @param linuxDev - Linux device name
 	 * @param deviceType - device's type
 	 * @param fsType - type of the file system
 	 * @param shouldMount - flag reflecting if the new filesystem should be mounted
 	 * @param mountPoint - mount point name
 	 * @param shouldModifyFSTab - flag reflecting if the fstab entry should be modified
     * @param parentWorkunit - the parent workunit this request should be attached to
	 */
	public BTSQueueableRequestGuestCreateNewFS(String sysName, String guestName,
			                           String authUser, String authPass,
			                           String authPrvKey, String authPrvKeyPass,
			                           String authRootPass, String linuxDev,
			                           String deviceType, String fsType,
			                           String shouldMount, String mountPoint,
			                           String shouldModifyFSTab,
			                           BTSWorkunit parentWorkunit) {
		super(BTSQueueableRequestGuestCreateNewFS.class.getName(), parentWorkunit);
		this.putParameter(PARM_TVP_NAME, sysName);
		this.putParameter(PARM_GUEST_NAME, guestName);
		this.putParameter(PARM_AUTH_USER_NAME, authUser);
		this.putParameter(PARM_AUTH_USER_PASS, authPass);
		this.putParameter(PARM_AUTH_USER_PRVKEY, authPrvKey);
		this.putParameter(PARM_AUTH_PRVKEY_PASS, authPrvKeyPass);
		this.putParameter(PARM_AUTH_ROOT_PASS, authRootPass);
		// These six keys are literals with no PARM_ constant. getSimpleName reads FSType by the
		// same literal, so the spelling must stay identical in both places.
		this.putParameter("LinuxDev", linuxDev);
		this.putParameter("DeviceType", deviceType);
		this.putParameter("FSType", fsType);
		this.putParameter("ShouldMount", shouldMount);
		this.putParameter("MountPoint", mountPoint);
		this.putParameter("ShouldChangeFSTab", shouldModifyFSTab);
	}

	/**
     * Constructor, used by the decoder to reconstruct the object from serialized XML
     * @param parameters - parameters to be added from the data read from the XML
     * @param parentWorkunit - the parent workunit the object is attached to
     * @param requestName - name of the request object
     */
    public BTSQueueableRequestGuestCreateNewFS(HashMap<String, Object> parameters,
    		                         BTSWorkunit parentWorkunit,
    		                         String requestName) {
        super(parameters, parentWorkunit, requestName);
    }

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 */
	@Override
	public String getSimpleName() {
		// FSType must match the literal key used in the constructor, or the text shows null.
		return "Create New "+this.getParameterValue("FSType")+" File system for z/VM Guest "+
					 this.getParameterValue(PARM_GUEST_NAME)+" ("+this.getParameterValue(PARM_TVP_NAME)+")";
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 */
	@Override
	public String getGenericName() {
		return "Create New Filsystem";
	}
    
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#setObjectIDtoTypeMap()
	 */
	@Override
	public void setObjectIDtoTypeMap() {
    	String sysName = (String)(this.getParameterValue(PARM_TVP_NAME));
    	String guestName = (String)this.getParameterValue(PARM_GUEST_NAME);
	    // Produces a system.guest key, for example SYS2.WEB01 from SYS2 and WEB01.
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
        	while(currXML.setNextChildinList() != null) {
        		// Values come back as Strings whatever ParameterClass was recorded.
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
		// The masked keys are the root password, user password, key passphrase and the private key
		// itself. The authentication user name is not masked.
		List<String> maskList = new ArrayList<String>();
		maskList.add(PARM_AUTH_ROOT_PASS);
		maskList.add(PARM_AUTH_USER_PASS);
		maskList.add(PARM_AUTH_PRVKEY_PASS);
		maskList.add(PARM_AUTH_USER_PRVKEY);
		
		return maskList;
	}
}
