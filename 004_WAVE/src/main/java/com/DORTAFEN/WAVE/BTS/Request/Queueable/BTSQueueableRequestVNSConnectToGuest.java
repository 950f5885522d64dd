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

/**
 * This class represents a Request to add Network Connectivity to an existing guest. Parameters allow
 * the user to specify the name of the guest, the Virtual Network Segment to be connected, what authentication
 * data to use when connecting to the Guest, and what information to use to modify the network files
 * located on the guest OS in order to successfully establish the connection.
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestVNSConnectToGuest extends BTSQueueableRequest{
	
	/**
	 * These key strings are the same as those in BTSQueueableRequestVNSDisconnectFromGuest.
	 */
	public static final String PARM_TVP_NAME				= "tvpName";
	public static final String PARM_GUEST_NAME				= "guestName";
	public static final String PARM_VNS_ID					= "VNSid";
	public static final String PARM_VNS_NAME				= "VNSname";
	public static final String PARM_AUTH_USER_NAME			= "authUser";
	public static final String PARM_AUTH_USER_PASS			= "authPass";
	public static final String PARM_AUTH_USER_PRVKEY		= "authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS		= "authPrvKeyPass";
	public static final String PARM_AUTH_ROOT_PASS			= "authRootPass";
	public static final String PARM_VN_ID					= "vnId";
	public static final String PARM_VN_NAME					= "vnName";
	public static final String PARM_VN_TYPE					= "vnType";
	public static final String PARM_PORT_TYPE				= "connPortType";
	public static final String PARM_SELECTED_IP				= "selectedIP";
	
	/**
	 * Constructs a request to connect a VNS to a guest
	 * @param systemName is the name of the system object.
	 * @param guestName is the name of the guest object.
	 * @param vnsName is the name of the vns that wants to be attached.
	 * @param vnsID is the ID of the vns that wants to be attached.
	 * @param authUser is the username needed for authentication.
	 * @param authPass is the password to the username (if applicable).
	 * @param authPrvKey is the private key contents (if applicable).
	 * @param authPrvKeyPass is the password to the private key (If Applicable).
	 * @param authRootPass is the root password (If needed and Applicable).
	 * @param vnID is the ID of the Virtual Network the VNS is going to connect to.
	 * @param vnName is the name of the VN the VNS is going to connect to.
	 * @param vnType is the type of the VN the VNS is going to connect to.
	 * @param portType is the port type to use for the connection.
	 * @param selectedIP is the IP to use for the portal to communicate with the guest.
	 * @param workunit is the BTSWorkunit this BTSQueueableRequest will be added to after it is generated.
	 */
	public BTSQueueableRequestVNSConnectToGuest(String systemName, String guestName, String vnsName, String vnsID, String authUser, String authPass,
			String authPrvKey, String authPrvKeyPass, String authRootPass, String vnID, String vnName, String vnType, String portType, String selectedIP, 
			BTSWorkunit workunit){
		
		super(BTSQueueableRequestVNSConnectToGuest.class.getName(), workunit);

		putParameter(PARM_TVP_NAME, systemName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_VNS_NAME, vnsName);
		putParameter(PARM_VNS_ID, vnsID);
		putParameter(PARM_AUTH_USER_NAME, authUser);
		// The four credential values stored here are the ones maskDataFields lists. Any new secret
		// parameter needs to be added there too.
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
	
	/**
	 * Constructs a request to connect a VNS to a guest from a HashMap
	 * @param map
	 * @param workunit
	 * @param className
	 */
	public BTSQueueableRequestVNSConnectToGuest(HashMap<String, Object> map, BTSWorkunit workunit,
		     String className){
		super(map, workunit, className);
	}
	
	/**
	 * Returns the name of the guest and the name of the vns
	 * @return a String representing the long hand description of this request.
	 */
	public String getSimpleName() {
		// A missing guest or VNS name appears as the text "null".
		return "Connect "+ getParameterValue(PARM_GUEST_NAME)+" to VNS " +  getParameterValue(PARM_VNS_NAME);
	}

	
	/**
	 * Returns that this is the VNS Connect to Guest task.
	 * @return a String representing the printable name of this type of request.
	 */
	public String getGenericName() {
		return "Connect Guest to Virtual Network Segment";
	}

	@Override
	/**
	 * Translates this request to XML for later restoration. 
	 * @param currXML is the XML node the request parameters are added to.
	 * @return the XML node holding the encoded request.
	 */
	public WAVExml encodeRequest(WAVExml currXML){

		String tmpParmName;
		super.encodeRequest(currXML);
		
		//Create encoded entries for each of the input parameters.
		for(Iterator<String> parmI = getRequestParameters().keySet().iterator(); parmI.hasNext();){
			// There is one RequestParameters child per parameter, in the map's key order. Each
			// value must be a String or the cast below throws.
			tmpParmName = parmI.next();
			
			currXML.addChild("RequestParameters");
			
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", (String)getParameterValue(tmpParmName));
	
			// Returning to the request node keeps the parameters as siblings.
			currXML.setParent();
		}
		
		return currXML;
	}
	
	@Override
	/**
	 * Restores the request parameters of this BTSQueueableRequest from its XML equivalent.
	 * @return the XML node this request was restored from, or null if there is none.
	 */
	public WAVExml decodeRequest(){

		String tmpParmName, tmpParmValue;
		// This is null when there is nothing to restore, and then no parameter is set.
		WAVExml currXML = super.decodeRequest();
		
		if(currXML != null){		
			currXML.setChildrenList("RequestParameters");
			
			while(currXML.setNextChildinList() != null){
				tmpParmName = currXML.getAttr("ParameterName");
				tmpParmValue = currXML.getAttr("ParameterValue");
				// Values come back as strings, the same form encodeRequest wrote.
				putParameter(tmpParmName, tmpParmValue);
			}
		}
		
		return currXML;
	}
	

	/**
	 * There are two actor override IDs for this request: the guest that we're adding
	 * connectivity to, and the VNS being connected. 
	 */
	public void setObjectIDtoTypeMap(){
		// This reads stored parameters, so it must run after they are set by a constructor or
		// decodeRequest. Otherwise the key becomes "null.null".
		String systemName = (String)getParameterValue(PARM_TVP_NAME);
		String guestName = (String)getParameterValue(PARM_GUEST_NAME);
		// The guest key joins system and guest with a dot, so "SYS1" and "LNX01" give
		// "SYS1.LNX01".
		objectIDtoTypeMap.put(systemName+"."+guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		// The VNS ID gets 18, the same code VNSAdd uses for its wildcard.
		objectIDtoTypeMap.put((String)getParameterValue(PARM_VNS_ID), WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
		return;
	}
	
	/**
	 * Returns a list of the attribute names which should be masked prior to inclusion in logs,
	 * displays, or any other user visible area. In this case, to prevent potential security problems-
	 * the Password, User Private Key (if applicable), Private Key Password (if applicable), and Root
	 * password (if applicable) should be removed from any display
	 * @return List of Strings representing the attribute keys for attributes which contain
	 * masking-sensitive data, or null if no data should be masked.
	 */
	public List<String> maskDataFields(){
		// A new list is built on each call. The auth user name is left visible.
		List<String> maskList = new ArrayList<String>();
		maskList.add(PARM_AUTH_ROOT_PASS);
		maskList.add(PARM_AUTH_USER_PASS);
		maskList.add(PARM_AUTH_PRVKEY_PASS);
		maskList.add(PARM_AUTH_USER_PRVKEY);
		return maskList;
	}
	
}
