/*
 * Builds a semicolon-separated notification listing removed objects of one type on a system. The
 * text, user;task;type;system; plus the joined names, is fixed in the constructor, and getMessage
 * returns it unchanged. Unlike the added and changed variants, createMessageDesc passes no change
 * map to the descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorzVMBatchObjectRemoved;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.List;

/** This just lists object removals of representations (types: user, group etc.) on one system 
 * 
 */

@Copyright(value="Licensed Materials - Property of Acme 5648-AE1 "
		+"(c) Copyright Acme Corp. 2014, 2015.  All Rights Reserved. "
		+"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")


public class BTSMessagezVMBatchObjectRemoved extends BTSMessage {
	// transmitted objectType
	String objectType;
	// transmitted objectNames
	List<String> objectNames;
	// message source task
	String sourceTask;
	// transmitted object system
	String objectSystem;
	// the final message
	String finalMessage;



	public BTSMessagezVMBatchObjectRemoved(BTSClient client, String sourceTask, String objectType, List<String> removedObjectIDs) {
		// Passes an empty system name, which leaves an empty fourth field, for example
		// OPS;SYNC;group;; before the names.
		this(client, sourceTask, objectType, "", removedObjectIDs);
	}

	public BTSMessagezVMBatchObjectRemoved(BTSClient client, String sourceTask, String objectType, String sysName, List<String> changedObjectNamesList) {
		super(client);

		this.sourceTask=sourceTask;
		this.objectType=objectType;
		this.objectSystem=sysName;
		this.objectNames=changedObjectNamesList;

		String messageSeperator=";";
		// The capacity is the field lengths, four separators and 10 characters per name. For user
		// OPS, task DEL, type group, system SYS2 and 1 name it is 3+1+3+1+5+1+4+1+10 = 29. Null
		// arguments throw NullPointerException.
		StringBuffer finalMsgBuf=new StringBuffer(client.getWAVEUserName().length()+1+sourceTask.length()+1+
				objectType.length()+1+objectSystem.length()+1+changedObjectNamesList.size()*10);



		finalMsgBuf.append(client.getWAVEUserName());finalMsgBuf.append(messageSeperator);
		finalMsgBuf.append(sourceTask);finalMsgBuf.append(messageSeperator);
		finalMsgBuf.append(objectType);finalMsgBuf.append(messageSeperator);
		finalMsgBuf.append(objectSystem);finalMsgBuf.append(messageSeperator);

		String objectListStr=WAVEstr.listStringToString(changedObjectNamesList,",");
		// The joined list loses its first character; if that string is empty, substring(1) throws
		// StringIndexOutOfBoundsException.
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
		// The user name is read from the client again rather than taken from the stored text.
		this.msgDesc= new BTSMessageDescriptorzVMBatchObjectRemoved(this.client.getWAVEUserName(), this.sourceTask, this.objectType, this.objectSystem, this.objectNames);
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
