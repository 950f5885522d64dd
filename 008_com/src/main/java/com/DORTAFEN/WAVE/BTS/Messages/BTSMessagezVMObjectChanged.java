/*
 * Carries a notice that a single object changed, with source task, type, ID and scope flag. It can
 * also carry a map of the full change. Only the message text and the descriptor are built from the
 * scalar fields. The map reaches readers solely through getFullChangeMap. Both getMessage and
 * createMessageDesc call client.getWAVEUserName() directly, so a null client throws
 * NullPointerException there.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorzVMObjectChanged;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Vector;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSMessagezVMObjectChanged extends BTSMessage {
	String objectID;
	String objectType;
	String sourceTask;
	boolean isScopeRelevant;
	/**
	 * Stays null unless the six-argument constructor is used.
	 */
	HashMap<String,Vector<Object>> fullChangeMap=null;
	
	public BTSMessagezVMObjectChanged(BTSClient client, String sourceTask,String objectType, String objectID,
			boolean isScopeRelevant) {
		super(client);
		this.sourceTask=sourceTask;
		this.objectID=objectID;
		this.objectType=objectType;
		this.isScopeRelevant=isScopeRelevant;
		setNotificationLevel(1);
	}
	
	/**
	 * Delegates to the five-argument constructor first so that the fields and notification level
	 * are set, then stores the map reference as given.
	 */
	public BTSMessagezVMObjectChanged(BTSClient client, String sourceTask,String objectType, String objectID,boolean isScopeRelevant, HashMap<String,Vector<Object>> fullChangeMap){
		this(client, sourceTask,objectType, objectID, isScopeRelevant);
		this.fullChangeMap=fullChangeMap;
	}
	

	@Override
	public String getMessage() {
		// The format matches the one used for added and removed objects, for example
		// "ADMIN;T1;VM;X1;false".
		return client.getWAVEUserName()+";"+sourceTask+";"+objectType+";"+objectID+";"+isScopeRelevant;
	}

	@Override
	public void createMessageDesc() {
		this.msgDesc=new BTSMessageDescriptorzVMObjectChanged(client.getWAVEUserName(), sourceTask, objectType,objectID, isScopeRelevant);
	}
	
	public String getObjectType(){
		return objectType;
	}
	public String getObjectID(){
		return objectID;
	}
	public boolean getIsScopeRelevant(){
		return isScopeRelevant;
	}
	/**
	 * Returns the stored reference itself, or null when the map was never supplied.
	 */
	public HashMap<String,Vector<Object>> getFullChangeMap(){
		return fullChangeMap;
	}
	
	public String getSourceTask(){
		return sourceTask;
	}

}
