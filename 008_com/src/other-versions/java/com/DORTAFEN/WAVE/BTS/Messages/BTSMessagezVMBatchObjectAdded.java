/*
 * Carries one notice for a batch of added objects of one type on one system. The constructor
 * builds the whole text once and caches it in finalMessage, so getMessage only returns that
 * string. createMessageDesc instead reads the user name again at call time and passes the list
 * itself to the descriptor. The client, system name, source task, type and list must be non-null,
 * since the constructor calls methods on each of them.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorzVMBatchObjectAdded;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.List;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSMessagezVMBatchObjectAdded extends BTSMessage {

	String objectType;
	String objectSystem;
	String sourceTask;
	List<String> objectNames;
	
	
	/**
	 * Holds the finished text after construction. It is never rebuilt, so later changes to the
	 * list or the user name do not show up in it.
	 */
	String finalMessage;
	
	public BTSMessagezVMBatchObjectAdded(BTSClient client, String sourceTask, String objectType, String sysName, List<String> newUsersList) {
		super(client);
		this.sourceTask=sourceTask;
		this.objectNames=newUsersList;
		this.objectType=objectType;
		this.objectSystem=sysName;
		
		finalMessage=objectType+";"+objectSystem+";";
		String messageSeperator=";";
		// The initial capacity is only an estimate: the four string lengths, plus 10 per name,
		// plus 4. For user length 5, system 6, task 4, type 5 and 3 names that gives
		// 5+6+4+5+30+4=54, and the buffer grows if the real text is longer.
		StringBuffer finalMsgBuf=new StringBuffer(client.getWAVEUserName().length()+objectSystem.length()+sourceTask.length()+objectType.length()+newUsersList.size()*10+4);
 
			finalMsgBuf.append(client.getWAVEUserName());
			finalMsgBuf.append(messageSeperator);				
			finalMsgBuf.append(sourceTask);
			finalMsgBuf.append(messageSeperator);
			finalMsgBuf.append(objectType);						
			finalMsgBuf.append(messageSeperator);				
			finalMsgBuf.append(objectSystem);
			finalMsgBuf.append(messageSeperator);				
			String objectListStr=WAVEstr.listStringToString(newUsersList, ",");
			// The first character of the joined list is dropped before appending. If the joined
			// string is empty, substring(1) throws StringIndexOutOfBoundsException.
			finalMsgBuf.append(objectListStr.substring(1));
			
			finalMessage=finalMsgBuf.toString();
		
		
		
		setNotificationLevel(1);
	}

	@Override
	public String getMessage() {
		// Returns the string cached by the constructor, shaped as user;task;type;system; followed
		// by the trimmed list.
		return finalMessage;
	}

	@Override
	public void createMessageDesc() {
		this.msgDesc=new BTSMessageDescriptorzVMBatchObjectAdded(client.getWAVEUserName(), sourceTask, objectType, objectSystem, objectNames);
		
	}
	/**
	 * Returns the caller's list reference as passed in.
	 */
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
