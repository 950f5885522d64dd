/*
 * Builds a request holding a system name, a guest name and several authentication values as
 * parameters, typed by this class's fully qualified name. The eight-argument constructor fills the
 * parameter map, encodeRequest appends the superclass part and then the seven PARM_ keys in a
 * fixed order, and decodeRequest restores the superclass part before reading each
 * request-parameter child back into the map. It also declares a set of KEY_ name constants for top
 * and memory information.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryGetTopInformation extends BTSSRFRequest {
	// the parameters keys
	public static final String PARM_GUEST_NAME = "guestName";
	/**
	 * Authentication keys, carried in the parameter map exactly like the system and guest names.
	 */
	public static final String PARM_AUTH_USER_NAME = "authUser";
	public static final String PARM_AUTH_USER_PASS = "authPass";
	public static final String PARM_AUTH_USER_PRVKEY = "authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
	public static final String PARM_AUTH_ROOT_PASS = "authRootPass";
	public static final String PARM_SYS_NAME = "sysName";
	
	/**
	 * KEY_ names are separate from the PARM_ request keys; none of the constructors here put them
	 * into the parameter map, so encodeRequest does not write them.
	 */
	public static final String KEY_TOP_INFO = "Top-Info";
	public static final String KEY_TOP_INFO_RAW_OUTPUT = "Top-Info-Raw";
	
	public static final String KEY_MEM_INFO = "Mem-Info";
	public static final String KEY_MEM_INFO_TOTAL = "Mem-Info-Total";
	public static final String KEY_MEM_INFO_USED = "Mem-Info-Used";
	public static final String KEY_MEM_INFO_FREE = "Mem-Info-Free";
	public static final String KEY_MEM_INFO_BUFFER = "Mem-Info-Buffer";
	public static final String KEY_MEM_INFO_CACHED = "Mem-Info-Cached";
	
	/**
	 * Swap figures get their own keys next to the memory ones.
	 */
	public static final String KEY_MEM_INFO_SWAP_TOTAL = "Mem-Info-Swap-Total";
	public static final String KEY_MEM_INFO_SWAP_FREE = "Mem-Info-Swap-Free";
	public static final String KEY_MEM_INFO_SWAP_USED = "Mem-Info-Swap-Used";

	
	
	/**
	 * No parameters are stored here; they come later from putParameter or decodeRequest.
	 */
	public BTSSRFRequestQueryGetTopInformation (
			BTSWorkunit workunit) {
		// call proper super constructor
		super(BTSSRFRequestQueryGetTopInformation.class.getName(),workunit);
	}
	
	/**
	 * Takes the type from the caller rather than this class name, passing the request map through
	 * unchanged.
	 */
	public BTSSRFRequestQueryGetTopInformation (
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
	public BTSSRFRequestQueryGetTopInformation (
			String sysName,
			String guestName,
			String authUser,
			String authPass,
			String authPrvKey,
			String authPrvKeyPass,
			String authRootPass,
			BTSWorkunit workunit) {
		// call proper super constructor
		super(BTSSRFRequestQueryGetTopInformation.class.getName(),workunit);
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
	 * The label is a fixed string and does not follow the class name.
	 */
	@Override
	public String getSimpleName() {
		return "Query z/VM System Configuration for DASD Group";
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
			// Loops until setNextChildinList returns null, putting back one name/value pair per
			// child; only the name and value attributes are read, so the values come back as
			// attribute text.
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
