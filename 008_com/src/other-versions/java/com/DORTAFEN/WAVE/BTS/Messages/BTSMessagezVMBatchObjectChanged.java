/*
 * Carries one notice for a batch of changed objects. It is built the same way as the batch add:
 * the constructor assembles and caches the text, and getMessage returns it unchanged. The
 * four-argument constructor supplies an empty system name. Client, task, type, system and list
 * must be non-null, because the constructor calls a method on each.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorzVMBatchObjectChanged;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.List;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSMessagezVMBatchObjectChanged extends BTSMessage {
	String objectType;
	String objectSystem;
	List<String> objectNames;
	String sourceTask;
	
	String finalMessage;
	
	public BTSMessagezVMBatchObjectChanged(BTSClient client,String sourceTask, String objectType, List<String> changedObjectIDs) {
		// An empty system keeps the field count unchanged. For example, it gives "ADMIN;T1;VM;;"
		// followed by the names, with two semicolons in a row where the system would be.
		this(client, sourceTask, objectType,"",changedObjectIDs);
	}
	
	public BTSMessagezVMBatchObjectChanged(BTSClient client,String sourceTask, String objectType, String sysName,List<String> changedObjectNamesList) {
		super(client);
		this.sourceTask=sourceTask;
		this.objectType=objectType;
		this.objectSystem=sysName;
		this.objectNames=changedObjectNamesList;
		
		
		String messageSeperator=";";
		
		// The capacity is sized as for the batch add, at four string lengths plus 10 per name plus
		// 4. This is a starting size only.
		StringBuffer finalMsgBuf=new StringBuffer(client.getWAVEUserName().length()+objectSystem.length()+sourceTask.length()+objectType.length()+changedObjectNamesList.size()*10+4);
		
			finalMsgBuf.append(client.getWAVEUserName());
			finalMsgBuf.append(messageSeperator);				
			finalMsgBuf.append(sourceTask);	
			finalMsgBuf.append(messageSeperator);			
			finalMsgBuf.append(objectType);						
			finalMsgBuf.append(messageSeperator);				
			finalMsgBuf.append(objectSystem);
			finalMsgBuf.append(messageSeperator);
			String objectListStr=WAVEstr.listStringToString(changedObjectNamesList, ",");
			// Drops the first character of the joined names. An empty joined string would make
			// substring(1) throw StringIndexOutOfBoundsException.
			finalMsgBuf.append(objectListStr.substring(1));
			finalMessage=finalMsgBuf.toString();
		
		
		
		
		setNotificationLevel(1);
	}

	@Override
	public String getMessage() {
		return finalMessage;
	}

	@Override
	public void createMessageDesc() {
		// The user name is read again here, whereas finalMessage captured it during construction.
		// If the client's user name changes in between, the text and the descriptor can differ.
		this.msgDesc=new BTSMessageDescriptorzVMBatchObjectChanged(client.getWAVEUserName(), sourceTask, objectType, objectSystem, objectNames);
	}


	public List<String> getObjectNames(){
		return objectNames;
	}
	public String getObjectType(){
		return objectType;
	}
	public String getObjectSystem(){
		return objectSystem;
	}
	
	public String getSourceTask(){
		return sourceTask;
	}
	
	
}
