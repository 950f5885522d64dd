/*
 * Publishes a list of utilization entries to every client. getMessage reads the stored list at
 * call time and turns it into count-prefixed, ';'-joined text, while createMessageDesc passes the
 * list to the descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorWAVESRVFileSystemUtilizationChanged;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Iterator;
import java.util.List;

@Copyright(
		value = {"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		          "Schedule Contract with IBM Corp."})
public class BTSMessageWAVESRVFileSystemUtilizationChanged extends BTSMessage {
	
	List<String> utilizationList;
	
	public BTSMessageWAVESRVFileSystemUtilizationChanged(BTSClient client, List<String> utilizationList) {
		super(client);
		this.utilizationList = utilizationList;	
		setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	@Override
	public String getMessage() {
		// The text starts with the entry count; a null list throws NullPointerException at this
		// size() call.
		StringBuffer finalMsg = new StringBuffer(""+utilizationList.size());
		if(utilizationList.size()>0) {
			Iterator<String> utilizationI = utilizationList.iterator();
			while(utilizationI.hasNext()) {
				String tmpUtilizationEntry = utilizationI.next();
				// Carriage returns are stripped from each entry, so entries "a\r" and "b" give
				// "2;a;b"; an empty list gives just "0".
				tmpUtilizationEntry = tmpUtilizationEntry.replaceAll("\r","");
				finalMsg.append(";"+tmpUtilizationEntry);
			}
		}
		return(finalMsg.toString());
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorWAVESRVFileSystemUtilizationChanged(utilizationList);
	}

}
