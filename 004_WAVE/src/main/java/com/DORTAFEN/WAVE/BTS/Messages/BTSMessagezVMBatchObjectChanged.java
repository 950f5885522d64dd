/*
 * Builds a semicolon-separated notification listing changed objects of one type, optionally tied
 * to a system. The full text is fixed in the constructor and getMessage returns it as is.
 * createMessageDesc passes the same fields and the change map to the descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorzVMBatchObjectChanged;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/** 
 * 
 * This just lists the object representations (types: user, group etc.) that have been changed
 * 
 */
@Copyright(value="Licensed Materials - Property of Acme 5648-AE1 "
		+"(c) Copyright Acme Corp. 2014.  All Rights Reserved. "
		+"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class BTSMessagezVMBatchObjectChanged extends BTSMessage {
	// transmitted objectType
	String objectType;
	// transmitted object system
	String objectSystem;
	// transmitted objectNames
	List<String> objectNames;
	// never set here, passed to the descriptor as is
	HashMap<String, HashMap<String, Vector<Object>>> changeMap;
	/**
	 * The source task forms the second field of the text, after the client's user name.
	 */
	String sourceTask;
	String finalMessage;



	/**
	 * Delegates with an empty system name, so the text prefix becomes, for example,
	 * OPS;SYNC;user;; with an empty system field.
	 */
	public BTSMessagezVMBatchObjectChanged(BTSClient client, String sourceTask, String objectType, List<String> changedObjectIDs) {
		this(client, sourceTask, objectType, "", changedObjectIDs);
	}

	public BTSMessagezVMBatchObjectChanged(BTSClient client, String sourceTask, String objectType, String sysName, List<String> changedObjectNamesList) {
		super(client);

		this.sourceTask=sourceTask;
		this.objectType=objectType;
		this.objectSystem=sysName;
		this.objectNames=changedObjectNamesList;

		String messageSeperator=";";
		// The capacity guess is the field lengths plus separators plus 10 characters per name. For
		// user OPS, task SYNC, type user, an empty system and 2 names it is 3+1+4+1+4+1+0+1+20 =
		// 35, and going past it only grows the buffer. Null arguments throw NullPointerException
		// here.
		StringBuffer finalMsgBuf=new StringBuffer(client.getWAVEUserName().length()+1+sourceTask.length()+1+
				objectType.length()+1+objectSystem.length()+1+changedObjectNamesList.size()*10);



		finalMsgBuf.append(client.getWAVEUserName());finalMsgBuf.append(messageSeperator);
		finalMsgBuf.append(sourceTask);finalMsgBuf.append(messageSeperator);
		finalMsgBuf.append(objectType);finalMsgBuf.append(messageSeperator);
		finalMsgBuf.append(objectSystem);finalMsgBuf.append(messageSeperator);

		String objectListStr=WAVEstr.listStringToString(changedObjectNamesList,",");
		// substring(1) drops the joined list's first character, and it throws
		// StringIndexOutOfBoundsException if the joined string is empty.
		finalMsgBuf.append(objectListStr.substring(1));

		this.finalMessage=finalMsgBuf.toString();
		this.setNotificationLevel(1);
	}

	@Override
	public String getMessage() {
		return this.finalMessage;
	}

	@Override
	public void createMessageDesc() {
		this.msgDesc= new BTSMessageDescriptorzVMBatchObjectChanged(this.client.getWAVEUserName(),this.sourceTask,this.objectType,  this.objectSystem, this.objectNames, this.changeMap);
	}


	public List<String> getObjectNames() {
		return this.objectNames;
	}


	public String getObjectType() {
		return this.objectType;
	}


	public String getObjectSystem() {
		return this.objectSystem;
	}


	public String getSourceTask() {
		return this.sourceTask;
	}

}
