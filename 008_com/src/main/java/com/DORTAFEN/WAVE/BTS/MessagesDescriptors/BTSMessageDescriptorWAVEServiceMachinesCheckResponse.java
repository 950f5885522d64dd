/*
 * Describes the result of a service machine check for one system. It stores the system name and
 * four response strings. The constructor records the BTSMessageWAVEServiceMachinesCheckResponse
 * class name in the inherited msgClassName. getMessage produces one semicolon-separated line from
 * those five values, with no escaping, so a ';' inside a response adds a field.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEServiceMachinesCheckResponse;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Vendor " +
	   "5648-AE1 (c) Copyright Acme Vendor 2014" +
	   ".  All Rights Reserved. US Government Users Restricted Rights"+
	   " - Use, duplication or disclosure restricted by GSA ADP Schedule"+
	   " Contract with Acme Vendor."
           )
public class BTSMessageDescriptorWAVEServiceMachinesCheckResponse extends
		BTSMessageDescriptor {
	private static final long serialVersionUID = 1L;
	/**
	 * The four response fields hold text as passed in; nothing here checks or parses their
	 * contents.
	 */
	String shortServiceMachineResp;
	String longServiceMachineResp;
	String CSCServiceMachineResp;
	String SMAPIResp;
	String sysName;

	@SuppressWarnings("rawtypes")
	public BTSMessageDescriptorWAVEServiceMachinesCheckResponse(String sysName, String shortServiceMachineResp, String longServiceMachineResp, String CSCServiceMachineResp, String SMAPIResp) {
		// Stores the fully qualified name of BTSMessageWAVEServiceMachinesCheckResponse, taken
		// from the class literal, before the data fields are set.
		this.msgClassName = BTSMessageWAVEServiceMachinesCheckResponse.class.getName();
		this.sysName = sysName;
		this.shortServiceMachineResp = shortServiceMachineResp;
		this.longServiceMachineResp = longServiceMachineResp;
		this.CSCServiceMachineResp = CSCServiceMachineResp;
		this.SMAPIResp = SMAPIResp;
	}

	@Override
	public String getMessage()
	{
		// System name, then the short, long, CSC and SMAPI responses, joined by ';'. This is the same
		// order as the constructor parameters. A null prints as "null".
		return this.sysName+";"+shortServiceMachineResp+";"+longServiceMachineResp+";"+CSCServiceMachineResp+";"+SMAPIResp;
	}
}
