/*
 * Sends a result object tied to a work unit ID back at requestor notification level. The
 * constructor stores the ID and puts the result into the inherited returnData; getMessage exposes
 * just the ID as text, while createMessageDesc wraps both ID and returnData into a descriptor.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorSRFReturnData;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Message used to return results of a SRF query to the client
 */
@Copyright(
		value = {"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		          "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP " +
		          "Schedule Contract with IBM Corp."})
public class BTSMessageSRFReturnData extends BTSMessage {
	int workunitAK;
	
	String btsWUID;
	
	public BTSMessageSRFReturnData(BTSClient client, String btsWUID, UnifiedExternalReturnObject<Object> retObj ) {
		super(client);
		this.btsWUID = btsWUID;
		returnData = retObj;
		
		setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_REQUESTOR);
		
	}
	
	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorSRFReturnData( btsWUID,  returnData );
	}
	
	@Override
	public String getMessage() {
		// Only the ID goes into the text; the result data reaches the receiver solely through the
		// descriptor.
		return( btsWUID );
	}
	
	@Override
	public Integer getPriority() {
		return(2);
	}


}
