package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a Request to add a new VNS. Parameters allow the user to set
 * the network attributes for the new VNS. 
 * 
 */

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestVNSAdd extends BTSQueueableRequest{
	
	public static final String PARM_NEW_VNS_NAME			= "Name";
	public static final String PARM_NEW_VNS_NETWORK			= "Network";
	public static final String PARM_NEW_VNS_NETMASK			= "Netmask";
	public static final String PARM_NEW_VNS_BROADCAST		= "Broadcast";
	public static final String PARM_NEW_VNS_DEFAULT_GW		= "DefaultGW";
	public static final String PARM_NEW_VNS_VLAN_ID			= "VLANID";
	/**
	 * This key text is what is written to and read back from the XML. Changing it would stop
	 * stored requests from restoring the description under this constant.
	 */
	public static final String PARM_NEW_VNS_DESCRIPTION		= "Desciption";
	public static final String PARM_NEW_VNS_CREATOR			= "Creator";
	public static final String PARM_NEW_VNS_ENABLED			= "Enabled";
	
	public BTSQueueableRequestVNSAdd(String newVNSName, String newVNSNetwork, String newVNSNetmask,
			String newVNSBroadcast, String newVNSDefaultGW, String newVNSVLANID,
			String newVNSDescription, boolean newVNSEnabled, String newVNSCreator,
			BTSWorkunit workunit){
		super(BTSQueueableRequestVNSAdd.class.getName(), workunit);

		putParameter(PARM_NEW_VNS_NAME, newVNSName);
		putParameter(PARM_NEW_VNS_NETWORK, newVNSNetwork);
		putParameter(PARM_NEW_VNS_NETMASK, newVNSNetmask);
		putParameter(PARM_NEW_VNS_BROADCAST, newVNSBroadcast);
		putParameter(PARM_NEW_VNS_DEFAULT_GW, newVNSDefaultGW);
		putParameter(PARM_NEW_VNS_VLAN_ID, newVNSVLANID);
		putParameter(PARM_NEW_VNS_DESCRIPTION, newVNSDescription);
		putParameter(PARM_NEW_VNS_CREATOR, newVNSCreator);
		// Stored as "true" or "false", because encodeRequest requires every parameter value to be
		// a String.
		putParameter(PARM_NEW_VNS_ENABLED, Boolean.toString(newVNSEnabled));
		
	}
	
	/**
	 * Constructs a request to add a new VNS from a HashMap.
	 * @param map
	 * @param workunit
	 * @param className
	 */
	public BTSQueueableRequestVNSAdd(HashMap<String, Object> map, BTSWorkunit workunit,
		     String className){
		super(map, workunit, className);
	}
	
	/**
	 * Returns what VNS is being added.
	 * @return a String representing the long hand description of this request.
	 */
	public String getSimpleName() {
		// A missing name appears as the text "null" through string concatenation.
		return "Add new Virtual Network Segment " +  getParameterValue(PARM_NEW_VNS_NAME);
	}

	
	/**
	 * Returns that this is the add new VNS task.
	 * @return a String representing the printable name of this type of request.
	 */
	public String getGenericName() {
		return "Add New Virtual Network Segment";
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
				// All values come back as strings, including Enabled.
				putParameter(tmpParmName, tmpParmValue);
			}
		}
		
		return currXML;
	}
	

	/**
	 * Maps the wildcard object ID to the VNS object type for this request.
	 */
	public void setObjectIDtoTypeMap(){
		// Only the wildcard key "*" is mapped. It uses 18, the same code the connect and
		// disconnect requests give to VNS IDs.
		objectIDtoTypeMap.put("*", WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
		return;
	}
	
	/**
	 * Returns a list of the attribute names which should be masked prior to inclusion in logs,
	 * displays, or any other user visible area.
	 * @return List of Strings representing the attribute keys for attributes which contain
	 * masking-sensitive data, or null if no data should be masked.
	 */
	public List<String> maskDataFields(){
		// Returning null means nothing is masked.
		return null;
	}

	
	
}
