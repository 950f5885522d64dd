/*
 * Abstract base for notification messages about a client and, optionally, a request. It holds the
 * client, the request, a notification level, a list of target user names, optional return data and
 * a descriptor. Subclasses supply the getMessage text and may override getPriority. msgDesc stays
 * null until a subclass's createMessageDesc assigns it, so callers must call that method before
 * getBTSMessageDescriptor.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 " +
		"(c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract with " +
		"Examplesoft Corp.")

public abstract class BTSMessage{
	
	/**
	 * Priority values that subclasses return from getPriority. These are public static fields but
	 * not final, so an assignment anywhere changes what every subclass reports from then on.
	 */
	public static int MSG_PRIORITY_ACK = 1;
	public static int MSG_PRIORITY_SRF_RETDATA = 2;
	public static int MSG_PRIORITY_STATS = 3;
	public static int MSG_PRIORITY_HIGH = 4;
	public static int MSG_PRIORITY_MEDIUM = 5;
	public static int MSG_PRIORITY_LOW = 6;
	public static int MSG_PRIORITY_GENERIC = 100;
	BTSClient client;
	BTSRequest request;
	/**
	 * Stays 0 unless the two-argument constructor copies it from a non-null request or a subclass
	 * calls setNotificationLevel.
	 */
	int notificationLevel = 0;

	/**
	 * addTragetMessgaeUsers trims each name before storing it, and that is what lets
	 * doesTargetUser match trimmed input.
	 */
	List<String> tragetMessgaeUsers = new ArrayList<String>();
	
	BTSMessageDescriptor msgDesc;

	
	//if return object should be set in the msg object
	UnifiedExternalReturnObject<Object> returnData = null;
	
	public BTSMessage(BTSClient client)
	{
		this.client = client;	
	}

	/**
	 * The level is copied from the request once, here; later changes to the request's level are
	 * not picked up.
	 */
	public BTSMessage(BTSClient client, BTSRequest request)
	{
		this.client = client;
		this.request = request;
		if(this.request != null)
		{
			notificationLevel = request.getNotificationLevel();
		}
	} 
	
	abstract public String getMessage();
	
	public BTSClient getClient()
	{
		return client;
	}

	public void setClient(BTSClient client)
	{
		this.client = client;
	}

	public BTSRequest getBTSRequest()
	{
		return this.request;
	}
	
	/**
	 * Only the request is replaced; notificationLevel keeps its current value.
	 */
	public void setBTSRequest( BTSRequest request )
	{
		this.request = request;
	}

	public void setNotificationLevel(int level)
	{
		notificationLevel = level;
	}
	
	public int getNotificationLevel()
	{
		return this.notificationLevel;
	}
	
	/**
	 * return a list of all users who should receive this message
	 */
	public List<String> getTragetMessgaeUsers()
	{
		return this.tragetMessgaeUsers;
	}
	
	/**
	 * verify if this msg should be received by target user
	 */
	public boolean doesTargetUser(String userName)
	{
		// The argument is trimmed before lookup, so " bob " matches a stored "bob". A null
		// userName throws NullPointerException. Entries that came from setTragetMessgaeUsers are
		// compared as given.
		return this.tragetMessgaeUsers.contains(userName.trim());
	}
	
	public void setTragetMessgaeUsers(List<String> users)
	{
		// Keeps the caller's list object, so later addTragetMessgaeUsers calls write into that
		// same list.
		this.tragetMessgaeUsers = users;
	}
	
	public void addTragetMessgaeUsers(String user)
	{
		this.tragetMessgaeUsers.add(user.trim());
	}
	
	@SuppressWarnings("unused")
	public void createMessageDesc()
	{
		// no descriptor by default; subclasses create their own
	}
	
	/**
	 * This overload is empty too, and none of the shown subclasses override it, so calling it on
	 * them leaves msgDesc unchanged.
	 */
	@SuppressWarnings("unused")
	public void createMessageDesc(HashMap<String, Object> retMap)
	{
		// no descriptor by default; subclasses create their own
	}
	
	public BTSMessageDescriptor getBTSMessageDescriptor()
	{
		if(null == msgDesc)
		{
		}
		// Returns null until a subclass's createMessageDesc has assigned msgDesc.
		return msgDesc;
	}

	public void setReturnData(UnifiedExternalReturnObject<Object> data)
	{
		returnData = data;	
	}

	public UnifiedExternalReturnObject<Object> getReturnData()
	{
		return returnData;	
	}

	public Integer getPriority()
	{
		// Same value as MSG_PRIORITY_GENERIC; the statistics messages override it with
		// MSG_PRIORITY_STATS.
		return 100;
	}

}
