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
 * This class represents a Request to remove a VNS from an existing Virtual Network. Parameters allow
 * the user to specify the name of the VNS, the name of the Virtual Network, and what type of Virtual
 * Network to remove.
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestVNSDisconnectFromVN extends BTSQueueableRequest{
	
	/**
	 * These key strings are the same as those in BTSQueueableRequestVNSConnectToVN.
	 */
	public static final String PARM_EXISTING_VNS_ID			= "VNS_ID";
	public static final String PARM_EXISTING_VNS_NAME		= "vnsName";
	public static final String PARM_EXISTING_VN_ID			= "VN_ID";
	public static final String PARM_EXISTING_VN_TYPE		= "VN_Type";
	public static final String PARM_EXISTING_VN_NAME		= "vnName";
	
	public BTSQueueableRequestVNSDisconnectFromVN(String existingVNSID, String existingVNSName, String existingVNType,
			String existingVNID, String existingVNName,
			BTSWorkunit workunit){
		super(BTSQueueableRequestVNSDisconnectFromVN.class.getName(), workunit);

		putParameter(PARM_EXISTING_VNS_ID, existingVNSID);
		putParameter(PARM_EXISTING_VNS_NAME, existingVNSName);
		putParameter(PARM_EXISTING_VN_TYPE, existingVNType);
		putParameter(PARM_EXISTING_VN_ID, existingVNID);
		putParameter(PARM_EXISTING_VN_NAME, existingVNName);
		
	}
	
	/**
	 * Constructs a request to remove a VNS from an existing VN from a HashMap
	 * @param map
	 * @param workunit
	 * @param className
	 */
	public BTSQueueableRequestVNSDisconnectFromVN(HashMap<String, Object> map, BTSWorkunit workunit,
		     String className){
		super(map, workunit, className);
	}
	
	/**
	 * Returns the name of the VNS and the type and name of the VN, along with the string
	 * disconnect from
	 * @return a String representing the long hand description of this request.
	 */
	public String getSimpleName() {
		// Missing values appear as the text "null". The VN type comes before the VN name.
		return "Disconnect Virtual Network Segment "+ getParameterValue(PARM_EXISTING_VNS_NAME)+" from Virtual Network "+
				getParameterValue(PARM_EXISTING_VN_TYPE)+" "+getParameterValue(PARM_EXISTING_VN_NAME);
	}

	
	/**
	 * Returns that this is the VNS Disconnect from VN task.
	 * @return a String representing the printable name of this type of request.
	 */
	public String getGenericName() {
		return "Disconnect Virtual Network Segment from Virtual Network";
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
	 * There are two actor override IDs for this: one for the VNS and the second for the Virtual Network
	 * we're disconnecting from.
	 */
	public void setObjectIDtoTypeMap(){
		// This reads stored parameters, so call it only after a constructor or decodeRequest has
		// set them.
		objectIDtoTypeMap.put((String)getParameterValue(PARM_EXISTING_VNS_ID), WAVEObjectChangeDescriptor.OBJECT_TYPE_VNS);
		// The VN ID gets 10, while the VNS ID above gets 18.
		objectIDtoTypeMap.put((String)getParameterValue(PARM_EXISTING_VN_ID), (short) 10);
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
