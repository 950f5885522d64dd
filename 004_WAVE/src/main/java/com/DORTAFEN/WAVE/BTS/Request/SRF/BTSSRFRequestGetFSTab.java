/*
 * Builds a request holding a system name, a guest name and several authentication values as
 * parameters, typed by this class's fully qualified name. The eight-argument constructor fills the
 * parameter map; encodeRequest writes the superclass part first and then each key in a fixed
 * order, while decodeRequest lets the superclass read its part and then reloads every
 * request-parameter child as a name/value pair.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

/**
 * SRF Request to get the /etc/fstab file content of a guest
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestGetFSTab extends BTSSRFRequest {
	// the parameters keys
	public static final String PARM_GUEST_NAME = "guestName";
	/**
	 * Authentication keys; their values travel through the same parameter map and XML path as the
	 * system and guest names.
	 */
	public static final String PARM_AUTH_USER_NAME = "authUser";
	public static final String PARM_AUTH_USER_PASS = "authPass";
	public static final String PARM_AUTH_USER_PRVKEY = "authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
	public static final String PARM_AUTH_ROOT_PASS = "authRootPass";
	public static final String PARM_SYS_NAME = "sysName";

	public static final String SIMPLE_NAME = "Get /etc/fstab file content";
		
	/**
	 * No parameters are stored here; they come later from putParameter or decodeRequest.
	 */
	public BTSSRFRequestGetFSTab (
			BTSWorkunit workunit) {
		// call proper super constructor
		super(BTSSRFRequestGetFSTab.class.getName(),workunit);
	}
	
	public BTSSRFRequestGetFSTab (
			HashMap<String,Object> requests,
			BTSWorkunit workunit,
			String requestType) {
		// call proper super constructor
		super(requests,workunit,requestType);
	}

	/**
	 * Stores each argument under its matching PARM_ key, in the order system, guest, user,
	 * password, private key, key passphrase, root password.
	 */
	public BTSSRFRequestGetFSTab (
			String sysName,
			String guestName,
			String authUser,
			String authPass,
			String authPrvKey,
			String authPrvKeyPass,
			String authRootPass,
			BTSWorkunit workunit) {
		// call proper super constructor
		super(BTSSRFRequestGetFSTab.class.getName(),workunit);
		// set the parms
		putParameter(PARM_SYS_NAME,sysName);
		putParameter(PARM_GUEST_NAME,guestName);
		putParameter(PARM_AUTH_USER_NAME,authUser);
		putParameter(PARM_AUTH_USER_PASS,authPass);
		putParameter(PARM_AUTH_USER_PRVKEY,authPrvKey);
		putParameter(PARM_AUTH_PRVKEY_PASS,authPrvKeyPass);
		putParameter(PARM_AUTH_ROOT_PASS,authRootPass);
	}
	
	@Override
	public void setObjectIDtoTypeMap() {
		// no objects to process
	}

	/**
	 * Returns the shared SIMPLE_NAME constant so callers can compare against it.
	 */
	@Override
	public String getSimpleName() {
		return SIMPLE_NAME;
	}
	
	// encode the request
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// always encode the super
		super.encodeRequest(currXML);
		// now encode the parameters
		encode(currXML,PARM_SYS_NAME);
		encode(currXML,PARM_GUEST_NAME);
		encode(currXML,PARM_AUTH_USER_NAME);
		encode(currXML,PARM_AUTH_USER_PASS);
		encode(currXML,PARM_AUTH_USER_PRVKEY);
		encode(currXML,PARM_AUTH_PRVKEY_PASS);
		encode(currXML,PARM_AUTH_ROOT_PASS);
		// The argument itself is returned, now holding the added parameter children; the
		// superclass return value is not used.
		return(currXML);
	}
	
	// decode the request
	@Override
	public WAVExml decodeRequest(){
		// always decode the super
		WAVExml currXML = super.decodeRequest();
		// A null result from the superclass skips parameter loading and is passed back as null.
		if (currXML != null) {
			currXML.setChildrenList(XMLTag_RequestParameters);
			// Each child under the request-parameter tag is put back using only its name and value
			// attributes, so decoded values are the attribute text.
			while (currXML.setNextChildinList() != null) {
				putParameter(
						currXML.getAttr(XMLTag_ParameterName),
						currXML.getAttr(XMLTag_ParameterValue));
			}
		}
		// return the currentXML for further processing
		return(currXML);
	}
}
