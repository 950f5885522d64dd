/*
 * Describes a queued job that connects a Linux guest to a virtual network segment, holding each of
 * its inputs as a string parameter under one of the key constants below. The argument constructor
 * fills the parameter set, while the map constructor leaves rebuilding to the superclass.
 * encodeRequest and decodeRequest carry the same parameters to and from XML as RequestParameters
 * children. setObjectIDtoTypeMap registers the guest and the segment the job touches, and
 * maskDataFields names the credential parameters to hide.
 */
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

@Copyright("Licensed Materials - Property of Northwind Labs 5648-AE1 (c) Copyright Northwind Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs")
public class BTSQueueableRequestLinuxConnectToVNS extends BTSQueueableRequest {
	
	// attributes of the Request
	public static final String PARM_TVP_NAME="tvpName";
	public static final String PARM_GUEST_NAME="guestName";
	public static final String PARM_VNS_ID = "VNSid";
	public static final String PARM_VNS_NAME = "VNSname";
	public static final String PARM_AUTH_USER_NAME="authUser";
	public static final String PARM_AUTH_USER_PASS="authPass";
	public static final String PARM_AUTH_USER_PRVKEY="authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS="authPrvKeyPass";
	public static final String PARM_AUTH_ROOT_PASS="authRootPass";
	public static final String PARM_VN_ID="vnId";
	public static final String PARM_VN_NAME="vnName";
	public static final String PARM_VN_TYPE="vnType";
	public static final String PARM_PORT_TYPE="connPortType";
	public static final String PARM_SELECTED_IP="selectedIP";
	public static final String PARM_FIRST_CONNECTION="firstConn";
	public static final String PARM_NEW_CONN_DESC="newConnectionDesc";

	/**
	 * Stores each argument under its key, with systemName going under PARM_TVP_NAME; this
	 * constructor sets neither PARM_FIRST_CONNECTION nor PARM_NEW_CONN_DESC.
	 */
	public BTSQueueableRequestLinuxConnectToVNS( String systemName, String guestName, 
			String vnsName, String vnsID, String authUser, String authPass,
			String authPrvKey, String authPrvKeyPass, String authRootPass, 
			String vnID, String vnName, String vnType, 
			String portType, String selectedIP, BTSWorkunit workunit) {
		super(BTSQueueableRequestLinuxConnectToVNS.class.getName(), workunit);
		putParameter(PARM_TVP_NAME, systemName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_VNS_NAME, vnsName);
		putParameter(PARM_VNS_ID, vnsID);
		putParameter(PARM_AUTH_USER_NAME, authUser);
		putParameter(PARM_AUTH_USER_PASS, authPass);
		
		putParameter(PARM_AUTH_USER_PRVKEY, authPrvKey);
		putParameter(PARM_AUTH_PRVKEY_PASS, authPrvKeyPass);
		
		putParameter(PARM_AUTH_ROOT_PASS, authRootPass);
		putParameter(PARM_VN_ID, vnID);
		putParameter(PARM_VN_NAME, vnName);
		putParameter(PARM_VN_TYPE, vnType);

		putParameter(PARM_PORT_TYPE, portType);
		putParameter(PARM_SELECTED_IP, selectedIP);
	}

	// Constructor from Map
	public BTSQueueableRequestLinuxConnectToVNS(HashMap<String, Object> map, BTSWorkunit workunit, String className ) {
		super(map, workunit, className);
	}

	/**
	 * Example: guest LNX01 and segment VSW1 give "Connect Linux LNX01 to VNS VSW1"; a null
	 * parameter value is printed as the text null.
	 */
	public String getSimpleName() {
		String baseString = "Connect Linux "+this.getParameterValue(PARM_GUEST_NAME)+
				" to VNS "+this.getParameterValue(PARM_VNS_NAME);
		return baseString;
	}
	
	public String getGenericName() {
		String baseString = "Connect Linux Guest to Virtual Network Segment";
		return baseString;
	}

	@SuppressWarnings("hiding")
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		// Each value is cast to String and labelled java.lang.String, so a parameter holding any
		// other type would throw ClassCastException here.
		Iterator<String> parmI = getRequestParameters().keySet().iterator();
		while(parmI.hasNext()) {
			String tmpParmName = parmI.next();
			// The addChild and setParent calls are paired for each parameter; keep them balanced
			// when adding attributes.
			currXML.addChild("RequestParameters");
				currXML.addAttr("ParameterName", tmpParmName);
				currXML.addAttr("ParameterClass", String.class.getName());
				currXML.addAttr("ParameterValue", (String) this.getParameterValue(tmpParmName));
			currXML.setParent();
		}
		return currXML;
	}

	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		// A null result from the superclass decode skips the parameter loop and is returned as is.
		if (currXML !=null) {
			// ParameterClass is not read back; every value is restored as the ParameterValue text.
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList()!=null) {
				this.putParameter(currXML.getAttr("ParameterName"), 
						currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	public void setObjectIDtoTypeMap() {
		String systemName = (String) this.getParameterValue(PARM_TVP_NAME);
		String guestName = (String) this.getParameterValue(PARM_GUEST_NAME);
		// The guest key joins system and guest names with a dot, so SYS1 and LNX01 give
		// "SYS1.LNX01", while the segment is keyed by its ID alone.
		objectIDtoTypeMap.put( systemName+"."+guestName, 
				WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		objectIDtoTypeMap.put( (String) this.getParameterValue(PARM_VNS_ID), 
				WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
	}

	/**
	 * Lists the root password, user password, private key and key passphrase; the user name stays
	 * visible.
	 */
	public List<String> maskDataFields() {
		List<String> maskList = new ArrayList<String>();
		maskList.add(PARM_AUTH_ROOT_PASS);
		maskList.add(PARM_AUTH_USER_PASS);
		maskList.add(PARM_AUTH_PRVKEY_PASS);
		maskList.add(PARM_AUTH_USER_PRVKEY);
		return maskList;
	}
}
