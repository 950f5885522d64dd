/*
 * Carries a notice that an object was added, with the task that added it, its type, its ID and a
 * scope flag. Unlike most sibling messages, it also works with a null client. Both getMessage and
 * createMessageDesc then take the user name from the shared WAVEvariables singleton instead. This
 * keeps the plain text and the descriptor built from the same user name source.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorzVMObjectAdded;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSMessagezVMObjectAdded extends BTSMessage {
	String objectID;
	String objectType;
	String sourceTask;
	boolean isScopeRelevant;
	public BTSMessagezVMObjectAdded(BTSClient client, String sourceTask, String objectType, String objectID, boolean isScopeRelevant) {
		super(client);
		
		this.sourceTask=sourceTask;
		this.objectID=objectID;
		this.objectType=objectType;
		this.isScopeRelevant=isScopeRelevant;
		
		setNotificationLevel(1);
	}

	@Override
	public String getMessage() {
		if(client!=null){
		// For example, user ADMIN, task T1, type VM, ID X1 and scope true give
		// "ADMIN;T1;VM;X1;true". The boolean is printed as true or false.
		return client.getWAVEUserName()+";"+sourceTask+";"+objectType+";"+objectID+";"+isScopeRelevant;
		}
		// Without a client, the user name comes from the shared WAVEvariables instance; the
		// message keeps the same five fields.
		return WAVEvariables.getInstance().getCurrWAVEUserName()+";"+sourceTask+";"+objectType+";"+objectID+";"+isScopeRelevant;
	}

	@Override
	public void createMessageDesc() {
		// Uses the same null-client fallback as getMessage, so the descriptor and the text agree
		// on the user name.
		this.msgDesc=new BTSMessageDescriptorzVMObjectAdded(client!=null ? client.getWAVEUserName() : WAVEvariables.getInstance().getCurrWAVEUserName(), sourceTask, objectType, objectID, isScopeRelevant);
	}

	public String getObjectType(){
		return objectType;
	}
	public String getObjectID(){
		return objectID;
	}
}
