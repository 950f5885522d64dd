/*
 * Carries a forced shutdown request for one wave user, naming that user and the originator of the
 * request. The notification level is set to NOTIFICATION_LEVEL_ALL, and getWaveUserName gives the
 * target name on its own, without parsing the ';'-joined text.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorShutdownWaveUser;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Message used to force the shutdown of a wave user instance
 */
@Copyright(
		value = {"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		          "Schedule Contract with IBM Corp."})
public class BTSMessageShutdownWaveUser extends BTSMessage {

	String waveUserName;
	String originator;
	
	public BTSMessageShutdownWaveUser(BTSClient client, String waveUserName, String originator) {
		super(client);
		this.waveUserName = waveUserName;
		
		this.originator = originator;
		setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	@Override
	public String getMessage() {
		// Target first, originator second: user "u1" with originator "op" gives "u1;op".
		return(waveUserName+";"+originator);
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorShutdownWaveUser(waveUserName, originator);
	}

	public String getWaveUserName() {
		return(waveUserName);
		}

}
