/*
 * Carries a system's utilization as an already formatted string. It passes that string through
 * unchanged to both the text and the descriptor, and it sends to
 * BTSRequest.NOTIFICATION_LEVEL_ALL.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorzVMSystemUtilizationChanged;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSMessagezVMSystemUtilizationChanged extends BTSMessage {
	String systemName;
	String utilizationStr;
	
	public BTSMessagezVMSystemUtilizationChanged(BTSClient client, String systemName,
			String utilizationStr) {
		super(client);
		this.systemName=systemName;
		this.utilizationStr=utilizationStr;
		setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	@Override
	public String getMessage() {
		// Two fields only, for example "SYS1;42%". No parsing of the utilization is done here.
		return systemName+";"+utilizationStr;
	}

	@Override
	public void createMessageDesc() {
		this.msgDesc=new BTSMessageDescriptorzVMSystemUtilizationChanged(systemName, utilizationStr);
	}
	public String getSystemName(){
		return systemName;
	}

}
