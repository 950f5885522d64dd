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
 * Carries guest login credentials as request parameters; maskDataFields names the ones to mask.
 */
@Copyright("Licensed Materials - Property of Sample Vendor Inc. 5648-AE1 " +
           "(c) Copyright Sample Vendor Inc. 2014, 2016.  All Rights Reserved. " +
           "US Government Users Restricted Rights - Use, duplication or disclosure " +
           "restricted by GSA ADP Schedule Contract with Sample Vendor Inc.")
/**
 * This class defines the request for resize a SCSI or DASD disk file system.
 */
public class BTSQueueableRequestGuestResizeFS extends
		BTSQueueableRequest {

	//Device type
	public static final String DEVICE_TYPE_SCSI = "SCSI";
	public static final String DEVICE_TYPE_DASD = "DASD";
	public static final String DEVICE_TYPE_LVM = "LVM";

	// Guest(s) parameters
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_AUTH_USER_NAME = "authUser";
	public static final String PARM_AUTH_USER_PASS = "authPass";
	public static final String PARM_AUTH_USER_PRVKEY = "authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
	public static final String PARM_AUTH_ROOT_PASS = "authRootPass";
	public static final String PARM_MOUNT_POINT = "MountPoint";

	public static final String PARM_VG_NAME = "vgName";
	public static final String PARM_LV_NAME = "lvName";
	public static final String PARM_FS_TYPE = "fsType";

	/**
	 * Guest resize File system request constructor.
	 * 
	 * @param sysName
	 *            The name of the TVP System of the guest.
	 * @param guestName
	 *            The name of guest to resize the file system on.
	 * @param authUser
	 * 			  The user name who authenticate.
	 * @param authPass
	 * 			  The password for authenticate.
	 * @param authPrvKey
	 * 			  The private auth key.
	 * @param authPrvKeyPass
	 * 			  The private ssh key password.
	 * @param authRootPass
	 * 			  The root password for the guest.
	 * @param mountPoint
	 * 			  The resize file system mount point.
	 * @param parentWorkunit
	 * 			  This is the parent Workunit that this request is associated with.
	 */
	public BTSQueueableRequestGuestResizeFS( String sysName, String guestName,
			String authUser, String authPass, String authPrvKey, String authPrvKeyPass, String authRootPass,
			String mountPoint, String vgName, String lvName, String fsType, BTSWorkunit parentWorkunit ){
		// All eleven values are stored unchecked.
		super( BTSQueueableRequestGuestResizeFS.class.getName(), parentWorkunit );
		//Add request parameters
		putParameter(PARM_TVP_NAME, sysName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_AUTH_USER_NAME, authUser );
		putParameter(PARM_AUTH_USER_PASS, authPass);
		putParameter(PARM_AUTH_USER_PRVKEY, authPrvKey );
		putParameter(PARM_AUTH_PRVKEY_PASS, authPrvKeyPass);
		putParameter(PARM_AUTH_ROOT_PASS, authRootPass );
		putParameter(PARM_MOUNT_POINT, mountPoint );
		putParameter(PARM_VG_NAME, vgName );
		putParameter(PARM_LV_NAME, lvName );
		putParameter(PARM_FS_TYPE, fsType );
	}

	/**
	 * This is a re-constructor for recreating an object via a queue
	 * @param requestParameters
	 * @param parentWorkunit
	 * @param discriminator
	 */
	public BTSQueueableRequestGuestResizeFS( HashMap<String, Object> requestParameters, BTSWorkunit parentWorkunit,
									String discriminator ){
		super( requestParameters, parentWorkunit, discriminator );
	}

	@Override
	/**
	 * Get a simplified name describing the request
	 * 
	 * @return
	 */
	public String getSimpleName(){
		// Example: fsType ext4 and guest LINUX01 on SYSA give "Resize ext4 File system for z/VM
		// Guest LINUX01 (SYSA)". A missing value prints as "null".
		return new StringBuilder().append("Resize ").append(getParameterValue( PARM_FS_TYPE )).append(" File system").append(
				" for z/VM Guest ").append(getParameterValue( PARM_GUEST_NAME )).append(" (").append(
                        getParameterValue( PARM_TVP_NAME )).append(")" ).toString();
	}

	@Override
	/**
	 * Get a generic non-long name describing the request
	 * 
	 * @return
	 */
	public String getGenericName() {
		return "Resize File system";
	}

	@Override
	/**
	 * This method is used to build a map of the 'object ids' that this request
	 * will be exclusively operating on. It is important to list all the possible 
	 * objects that the subclass will need to perform its work.
	 * 
	 * An example of an objectID is TargetSys.Lpar or TARGETSYS.Guest
	 */
	public void setObjectIDtoTypeMap(){
		String sysName = (String)getParameterValue(PARM_TVP_NAME);
		String guestName = (String)getParameterValue(PARM_GUEST_NAME);
		// Only the guest is claimed. The volume group, logical volume and mount point are not part
		// of the key.
		objectIDtoTypeMap.put((sysName+"."+guestName), WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}

	@Override

	/**
	 * This is the method that encodes the request for persisting/transferring 
	 * to another JVM.
	 */
	public WAVExml encodeRequest(WAVExml currXML){
		super.encodeRequest(currXML);

		//Added all parameters to the XML
		Iterator<Map.Entry<String, Object>> entI = this.getRequestParameters().entrySet().iterator();
		while( entI.hasNext() ){
			Map.Entry<String, Object> tmpEnt = entI.next();
			String parmName = tmpEnt.getKey();
			Object parmValue = tmpEnt.getValue();

			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName" , parmName );
			// The runtime class is recorded, but decodeRequest ignores it and restores each value
			// from its toString() text.
			currXML.addAttr("ParameterClass" , parmValue.getClass().getName() );
			currXML.addAttr("ParameterValue" , parmValue.toString() );
			currXML.setParent();
		}

		return currXML;
	}


	@Override

	/**
	 * This is the method that decodes the request for persisting/transferring 
	 * to another JVM.
	 */
	public WAVExml decodeRequest(){
		WAVExml currXML = super.decodeRequest();

		if( currXML != null ){
			// Children are restored by name, so the map's iteration order during encoding does not
			// matter. With no XML from the superclass, null is returned.
			currXML.setChildrenList("RequestParameters");
			while( currXML.setNextChildinList() != null ){
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}	
		}

		return currXML;
	}

	@Override
	/**
	 * This method returns a list of fields that should be masked. 
	 * 
	 * If no field need be masked, a null is returned.
	 * 
	 * @return List<String>
	 */
	public List<String> maskDataFields() {
		// A new list is built on every call. The auth user name, mount point and volume names are
		// not masked.
		List<String> maskList = new ArrayList<String>();
		maskList.add(PARM_AUTH_ROOT_PASS);
		maskList.add(PARM_AUTH_USER_PASS);
		maskList.add(PARM_AUTH_PRVKEY_PASS);
		maskList.add(PARM_AUTH_USER_PRVKEY );
		return maskList;
	}

}
