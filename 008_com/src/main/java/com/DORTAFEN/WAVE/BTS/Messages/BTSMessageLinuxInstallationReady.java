/*
 * Reports that a Linux installation is ready. It carries the source task, an object id, an initial
 * password and the guest IP, and its notification level is the requestor level instead of all.
 * Both getMessage and createMessageDesc read the client's WAVE user name when they are called, so
 * they use the name the client has at that moment.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorLinuxInstallationReady;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft Ltd. 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageLinuxInstallationReady extends BTSMessage {

	public BTSMessageLinuxInstallationReady(BTSClient client, String sourceTask, String objectID, String initialPassword, String guestIP) {
		super(client);
		this.sourceTask = sourceTask;
		this.objectID = objectID;
		this.initialPassword = initialPassword;
		this.guestIP = guestIP;
		// The requestor level, unlike the other messages here, which use the all level or the
		// literal 1.
		this.setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_REQUESTOR);
	}

	String sourceTask;
	String objectID;
	String initialPassword;
	String guestIP;
	
	@Override
	public String getMessage() {
		return this.client.getWAVEUserName() + ";" + sourceTask + ";" + objectID + ";" + initialPassword + ";" + guestIP;
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorLinuxInstallationReady( this.client.getWAVEUserName(), sourceTask, objectID, initialPassword, guestIP );
	}
	
	public String getObjectID() {
		return objectID;
	}
}
