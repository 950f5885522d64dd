/*
 * Carries a change in an object's attention-required state, together with its error text, severity
 * and user severity. No user name is involved, so getMessage and createMessageDesc never touch the
 * client, and both work even if client is null. The notification level is
 * BTSRequest.NOTIFICATION_LEVEL_ALL rather than the literal 1 used by the profile and object
 * messages.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorzVMObjectAttentionRequiredChanged;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSMessagezVMObjectAttentionRequiredChanged extends BTSMessage {

	String objectID;
	String objectType;
	String severity;
	String userSeverity;
	String errors;
	boolean isAttentionRequired;
	public BTSMessagezVMObjectAttentionRequiredChanged(BTSClient client,String objectType, String objectID,
			boolean isAttentionRequired,String errors,String severity,String userSeverity) {
		super(client);
		this.objectID=objectID;
		this.objectType=objectType;
		this.isAttentionRequired=isAttentionRequired;
		this.errors=errors;
		this.severity=severity;
		this.userSeverity=userSeverity;
		setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	@Override
	public String getMessage() {
		// Six fields in constructor order except that type comes first, for example
		// "VM;X1;true;errs;3;2". A null string field appears as the text null.
		return objectType+";"+objectID+";"+isAttentionRequired+";"+errors+";"+severity+";"+userSeverity;
	}

	@Override
	public void createMessageDesc() {
		this.msgDesc=new BTSMessageDescriptorzVMObjectAttentionRequiredChanged(objectType,objectID,isAttentionRequired,errors,severity,userSeverity);
	}
	/**
	 * Concatenating with the empty string turns the flag into the text "true" or "false".
	 */
	public String getAttReqVal(){
		return ""+isAttentionRequired;
	}
	public String getObjectID(){
		return objectID;
	}
	public String getObjectType(){
		return objectType;
	}

}
