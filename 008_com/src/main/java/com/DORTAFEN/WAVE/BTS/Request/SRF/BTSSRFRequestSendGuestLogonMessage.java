package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSSRFRequestSendGuestLogonMessage extends BTSSRFRequest {

	//parameters
	public static final String PARM_TVP_NAME = "systemName";
	public static final String PARM_GUEST_NAME = "guestName";

	/**
	 * Creates a BTSSRFRequestSendGuestLogonMessage object from a map containing the attributes.
	 * @param args: a map containing the BTSSRFRequestSendGuestLogonMessage attributes.
	 * @param workunit: the BTS Workunit
	 */
	public BTSSRFRequestSendGuestLogonMessage(HashMap<String,Object> args,BTSWorkunit workunit, String simpleName){
		super(args,workunit,simpleName);		
	}
	
	/**
	 * create a new BTSSRFRequestSendGuestLogonMessage object.
	 * @param sysName: System name on which the guest running
	 * @param guestName: guest name
	 * @param workunit: workunit this request is being run on
	 */
	public BTSSRFRequestSendGuestLogonMessage(String sysName,String guestName, BTSWorkunit workunit){
		super(BTSSRFRequestSendGuestLogonMessage.class.getName(),workunit);

		putParameter(PARM_TVP_NAME,sysName);
		putParameter(PARM_GUEST_NAME,guestName);
	}
	
	@Override
	public void setObjectIDtoTypeMap() {
		// nothing to be set
		
	}
	
	/**
	 * Only these two keys are encoded, one call each. Any other parameter from the map constructor
	 * is not written.
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		//encode common parameters
		super.encodeRequest(currXML);
		
		//encode all the parameters
		encode(currXML,PARM_TVP_NAME);
		encode(currXML,PARM_GUEST_NAME);				
		return currXML;
	}
	
	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null){
				// Every RequestParameters child is restored by its own ParameterName, as Strings.
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}
		}
			
		return currXML;
	}
	
	@Override
	public String getSimpleName() {
		// Fixed text; it does not include the system or guest name.
		return "Query z/VM System Configuration for DASD Group";
	}

}
