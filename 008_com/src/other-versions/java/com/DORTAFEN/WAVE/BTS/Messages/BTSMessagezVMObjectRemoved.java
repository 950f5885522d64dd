/*
 * Carries a notice that a single object was removed, with source task, type, ID and scope flag.
 * Its text and descriptor use the same five values as the single add and change messages. Unlike
 * the add message, it has no fallback for a null client: both methods call
 * client.getWAVEUserName().
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorzVMObjectRemoved;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSMessagezVMObjectRemoved extends BTSMessage {
	String objectID;
	String objectType;
	String sourceTask;
	boolean isScopeRelevant;
	public BTSMessagezVMObjectRemoved(BTSClient client, String sourceTask,String objectType,
			String objectID,boolean isScopeRelevant) {
		super(client);
		
		this.sourceTask=sourceTask;
		this.objectID=objectID;
		this.objectType=objectType;
		this.isScopeRelevant=isScopeRelevant;
		
		setNotificationLevel(1);
	}

	@Override
	public String getMessage() {
		// For example, user ADMIN, task T1, type VM, ID X1 and scope true give
		// "ADMIN;T1;VM;X1;true".
		return client.getWAVEUserName()+";"+sourceTask+";"+objectType+";"+objectID+";"+isScopeRelevant;
	}

	@Override
	public void createMessageDesc() {
		this.msgDesc=new BTSMessageDescriptorzVMObjectRemoved(client.getWAVEUserName(),sourceTask, objectType, objectID, isScopeRelevant);
	}
	public String getObjectType(){
		return objectType;
	}
	public String getObjectID(){
		return objectID;
	}
}
