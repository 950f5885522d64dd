/*
 * Sends all clients the responses of several service machines on one named system. The constructor
 * stores the system name and four response strings; getMessage joins them into text and
 * createMessageDesc passes the same five values, in the same order, to the descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorWAVEServiceMachinesCheckResponse;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
		value = {"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		          "Schedule Contract with IBM Corp."})
public class BTSMessageWAVEServiceMachinesCheckResponse extends BTSMessage {
	
	String shortServiceMachineResp;
	String longServiceMachineResp;
	String CSCServiceMachineResp;
	String SMAPIResp;
	String sysName;
	
	// Parameter order is system, short, long, CSC, SMAPI; since all are Strings, passing two
	// responses in swapped positions is not caught by the compiler.
	public BTSMessageWAVEServiceMachinesCheckResponse(BTSClient client,String sysName, String shortServiceMachineResp, String longServiceMachineResp, String CSCServiceMachineResp, String SMAPIResp) {
		super(client);
		this.sysName = sysName;
		this.shortServiceMachineResp = shortServiceMachineResp;
		this.longServiceMachineResp = longServiceMachineResp;
		this.CSCServiceMachineResp = CSCServiceMachineResp;
		this.SMAPIResp = SMAPIResp;
		setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	// Five fields in fixed order: system, short, long, CSC, then SMAPI response. A ';' inside a response
	// adds fields, so only the system name is sure to stay in place.
	@Override
	public String getMessage() {
		return(sysName+";"+shortServiceMachineResp+";"+longServiceMachineResp+";"+CSCServiceMachineResp+";"+SMAPIResp);
	}

	@Override
	public void createMessageDesc() {
		// Argument order matches getMessage, so the text and the descriptor list the responses
		// alike.
		msgDesc = new BTSMessageDescriptorWAVEServiceMachinesCheckResponse(sysName,shortServiceMachineResp,longServiceMachineResp,CSCServiceMachineResp,SMAPIResp);
	}

	public String getSystemName() {
		return(sysName);
	}
	
}
