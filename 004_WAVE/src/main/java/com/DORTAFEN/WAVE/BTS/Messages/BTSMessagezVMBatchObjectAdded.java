/*
 * Builds a semicolon-separated notification listing objects of one type added on one system. The
 * constructor assembles the full text once and stores it, so getMessage just returns it.
 * createMessageDesc later passes the same fields to the descriptor, reading the client's user name
 * again.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorzVMBatchObjectAdded;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/** 
 * 
 * This just lists added object representations (types: user, group etc.) on one system 
 * 
 */
@Copyright(value="Licensed Materials - Property of Acme 5648-AE1 "
		+"(c) Copyright Acme Corp. 2014.  All Rights Reserved. "
		+"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class BTSMessagezVMBatchObjectAdded extends BTSMessage {
	// transmitted objectType
	String objectType;
	// transmitted object system
	String objectSystem;
	// message source task. Not the source user.
	String sourceTask;
	// transmitted objectNames
	List<String> objectNames;
	// always null here, passed to the descriptor as is
	HashMap<String, HashMap<String, Vector<Object>>> changeMap=null;

	// the final message
	String finalMessage;



	public BTSMessagezVMBatchObjectAdded(BTSClient client, String sourceTask, String objectType, String sysName, List<String> changedObjectIDs) {
		super(client);

		this.sourceTask=sourceTask;
		this.objectNames=changedObjectIDs;
		this.objectType=objectType;
		this.objectSystem=sysName;

		this.finalMessage= objectType+";"+objectSystem+";";

		String messageSeperator=";";
		// The initial capacity allows 10 characters per object name plus one separator per field.
		// For user OPS, task SYNC, type user, system SYS1 and 3 names it is 3+1+4+1+4+1+4+1+30 =
		// 49, and the buffer grows past that if needed. A null client, task, type, system or list
		// throws NullPointerException here.
		StringBuffer finalMsgBuf=new StringBuffer(client.getWAVEUserName().length()+1+sourceTask.length()+1+
				objectType.length()+1+objectSystem.length()+1+changedObjectIDs.size()*10);

		// The resulting text has the form user;task;type;system; followed by the names, for
		// example OPS;SYNC;user;SYS1; and then the list.
		finalMsgBuf.append(client.getWAVEUserName());finalMsgBuf.append(messageSeperator);
		finalMsgBuf.append(sourceTask);finalMsgBuf.append(messageSeperator);
		finalMsgBuf.append(objectType);finalMsgBuf.append(messageSeperator);
		finalMsgBuf.append(objectSystem);finalMsgBuf.append(messageSeperator);

		String objectListStr=WAVEstr.listStringToString(changedObjectIDs,",");
		// The first character of the joined list is dropped; if the joined string is empty,
		// substring(1) throws StringIndexOutOfBoundsException.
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
		this.msgDesc= new BTSMessageDescriptorzVMBatchObjectAdded(this.client.getWAVEUserName(), this.sourceTask, this.objectType, this.objectSystem, this.objectNames,this.changeMap);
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
