/*
 * Carries a change in the user severity of an attention-required object, identified by type, name
 * and system. getMessage and the descriptor use the same four values in the same order. Neither
 * reads the client, and the notification level is BTSRequest.NOTIFICATION_LEVEL_ALL.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorzVMObjectAttentionRequiredUserSeverityChanged;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSMessagezVMObjectAttentionRequiredUserSeverityChanged extends BTSMessage {
	String objectName;
	String objectType;
	String userSeverity;
	String sysName;
	public BTSMessagezVMObjectAttentionRequiredUserSeverityChanged(BTSClient client, String objectType,
			String objectName,String sysName, String userSeverity) {
		super(client);
		this.objectName=objectName;
		this.objectType=objectType;
		this.userSeverity=userSeverity;
		this.sysName=sysName;
		setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	@Override
	public String getMessage() {
		// For example, type VM, name X1, system SYS1 and user severity 2 give "VM;X1;SYS1;2".
		return objectType+";"+objectName+";"+sysName+";"+userSeverity;
	}

	@Override
	public void createMessageDesc() {
		this.msgDesc=new BTSMessageDescriptorzVMObjectAttentionRequiredUserSeverityChanged(objectType,objectName,sysName,userSeverity);
	}
	public String getObjectType(){
		return objectType;
	}
	public String getObjectName(){
		return objectName;
	}
	
	/**
	 * This returns the sysName given to the constructor.
	 */
	public String getObjectSystem(){
		return sysName;
	}

}
