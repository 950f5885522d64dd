/*
 * Carries a new status for a named system. The text has the fixed prefix zVMSystem followed by the
 * name and the status, while the descriptor gets only name and status. No user name is used, and
 * the level is BTSRequest.NOTIFICATION_LEVEL_ALL.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorzVMSystemStatusChanged;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSMessagezVMSystemStatusChanged extends BTSMessage {
	String sysName;
	String newStatus;
	public BTSMessagezVMSystemStatusChanged(BTSClient client, String sysName, String newStatus) {
		super(client);
		this.sysName=sysName;
		this.newStatus=newStatus;
		setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	@Override
	public String getMessage() {
		// For example, system SYS1 with status ACTIVE gives "zVMSystem;SYS1;ACTIVE".
		return "zVMSystem;"+sysName+";"+newStatus;
	}

	@Override
	public void createMessageDesc() {
		this.msgDesc=new BTSMessageDescriptorzVMSystemStatusChanged(sysName,newStatus);
	}
	public String getSystemName(){
		return sysName;
	}
}
