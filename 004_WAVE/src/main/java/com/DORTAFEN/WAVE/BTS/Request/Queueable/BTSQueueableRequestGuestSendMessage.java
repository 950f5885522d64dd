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
 * Sends a message text to a guest using supplied guest credentials. The caller's WAVE user name
 * travels with it as a parameter.
 */
@Copyright("Licensed Materials - Property of Sample Vendor Inc. 5648-AE1 (c) Copyright Sample Vendor Inc. 2014.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
        "Contract with Sample Vendor Inc.")
/**
 * This request sends a Message to a guest
 */
public class BTSQueueableRequestGuestSendMessage extends BTSQueueableRequest {

	// Guest(s) parameters
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_AUTH_USER_NAME = "authUser";
	public static final String PARM_AUTH_USER_PASS = "authPass";
	public static final String PARM_AUTH_USER_PRVKEY = "authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
	public static final String PARM_AUTH_ROOT_PASS = "authRootPass";
	public static final String PARM_MESSAGE = "guestMessage";
	public static final String PARM_CURRENT_WAVE_USER = "currentwaveuser";

	/**
	 * Guest send message request constructor.
	 * 
	 * @param sysName
	 *            The name of the TVP System of the guest.
     * @param guestName
     *            The name of the guest.
     * @param authUser
     *            The user name who authenticate.
     * @param authPass
     *            The password for authenticate.
     * @param authPrvKey
     *            The private auth key.
     * @param authPrvKeyPass
     *            The private ssh key password.
	 * @param authRootPass
	 *            The root password for the guest.
     * @param msg
     *          The message to be sent to the guest
     * @param currentWaveUser
     *          The current WAVE user.
	 * @param parentWorkunit
	 *            This is the parent Workunit that this request is associated with.
	 */
	public BTSQueueableRequestGuestSendMessage(String sysName, String guestName, String authUser, String authPass, String authPrvKey, String authPrvKeyPass, String authRootPass,
                                               String msg, String currentWaveUser, BTSWorkunit parentWorkunit ){
		super( BTSQueueableRequestGuestSendMessage.class.getName(), parentWorkunit );
		//Add request parameters
		putParameter(PARM_TVP_NAME, sysName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_AUTH_USER_NAME, authUser );
		putParameter(PARM_AUTH_USER_PASS, authPass);
		putParameter(PARM_AUTH_USER_PRVKEY, authPrvKey );
		putParameter(PARM_AUTH_PRVKEY_PASS, authPrvKeyPass);
		putParameter(PARM_AUTH_ROOT_PASS, authRootPass );
        // The message and WAVE user are stored alongside the credentials, and all nine values are
        // stored unchecked.
        putParameter(PARM_MESSAGE, msg );
        putParameter(PARM_CURRENT_WAVE_USER, currentWaveUser);
	}

	/**
	 * This is a re-constructor for recreating an object via a queue
	 * @param requestParameters
	 * @param parentWorkunit
	 * @param discriminator
	 */
	public BTSQueueableRequestGuestSendMessage(HashMap<String, Object> requestParameters, BTSWorkunit parentWorkunit,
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
		// Example: guest LINUX01 on SYSA gives "Send Message to z/VM Guest LINUX01 (SYSA)". The
		// message text itself is not shown.
		return "Send Message to z/VM Guest "+getParameterValue(PARM_GUEST_NAME)+" ("+getParameterValue(PARM_TVP_NAME)+")";
	}

	@Override
	/**
	 * Get a generic non-long name describing the request
	 * 
	 * @return
	 */
	public String getGenericName() {
		return "Send Message To Guest";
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
		// Only the guest is claimed, e.g. "SYSA.LINUX01".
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
			// Decoding ignores this class name and restores each value from its toString() text.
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
			// Children are restored by name, so map iteration order during encoding does not
			// matter. With no XML from the superclass, nothing is set and null is returned.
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
		// A new list is built per call. The message, auth user name and WAVE user are left
		// unmasked.
		List<String> maskList = new ArrayList<String>();
		maskList.add(PARM_AUTH_ROOT_PASS);
		maskList.add(PARM_AUTH_USER_PASS);
		maskList.add(PARM_AUTH_PRVKEY_PASS);
		maskList.add(PARM_AUTH_USER_PRVKEY );
		return maskList;
	}
}
