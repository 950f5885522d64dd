/*
 * Notifies clients that a single object was removed. Unlike the batch messages, the text is
 * rebuilt from the fields and the client's user name on every getMessage call. The scope flag
 * appears in both the text and the descriptor, while the removed-object properties travel only
 * through their setter and getter.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorzVMObjectRemoved;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/** This is to notify clients about a removed zVM object
 * 
 * 
 */
@Copyright(value="Licensed Materials - Property of Acme 5648-AE1 "
		+"(c) Copyright Acme Corp. 2014, 2016.  All Rights Reserved. "
		+"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class BTSMessagezVMObjectRemoved extends BTSMessage {
	// transmitted objectType
	String objectType;
	// transmitted objectID
	String objectID;
	// message source task
	String sourceTask;
	// transmitted scope relevance flag
	boolean isScopeRelevant;
	
	/* optional properties of the removed object */
	private HashMap<String, Object> removedObjectProperties;


	/**
	 * The constructor never touches the client, so a null client fails only later, in getMessage
	 * or createMessageDesc.
	 */
	public BTSMessagezVMObjectRemoved(BTSClient client, String sourceTask, String objectType, String objectID, boolean isScopeRelevant) {
		super(client);
		this.sourceTask=sourceTask;
		this.objectID=objectID;
		this.objectType=objectType;
		this.isScopeRelevant= isScopeRelevant;
		this.setNotificationLevel(1);
	}

	@Override
	public String getMessage() {
		// For user OPS, task DEL, type user, ID U1 and a set flag, the text is
		// OPS;DEL;user;U1;true.
		return this.client.getWAVEUserName()+";"+this.sourceTask+";"+this.objectType+";"+this.objectID+";"+isScopeRelevant;
	}

	@Override
	public void createMessageDesc() {
		this.msgDesc= new BTSMessageDescriptorzVMObjectRemoved(this.client.getWAVEUserName(), this.sourceTask, this.objectType, this.objectID, this.isScopeRelevant);
	}


	public String getObjectType() {
		return this.objectType;
	}


	public String getObjectID() {
		return this.objectID;
	}

	
	/**
	 * The map is stored by reference and stays null if this is never called.
	 */
	public void setRemovedObjectProperties (HashMap<String, Object> removedObjectProperties){
		this.removedObjectProperties= removedObjectProperties;
	}
	
	public HashMap<String, Object> getRemovedObjectProperties (){
		return this.removedObjectProperties;
	}
}
