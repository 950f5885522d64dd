/*
 * Message for a request that has started on a workunit. The constructor records the workunit's
 * auto key, the request ID and the workunit itself, and getMessage joins the key and the ID. The
 * restrictor and request descriptor arrive later through setters and reach a descriptor only when
 * createMessageDesc runs, so both setters must be called first for the descriptor to carry them.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSRequestStarted;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequestDescriptor;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * message disclosure:
 * 	- workunit's autokey,
 * 	- requestID,
 * 	- requestDescriptor
 *
 */

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 " +
		"(c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract with " +
		"Examplesoft Corp.")

public class BTSMessageBTSRequestStarted extends BTSMessage{
	
	String requestID;
	int workunitAK;
	/**
	 * Marked transient, so serialization drops this reference while workunitAK keeps the key.
	 */
	transient BTSWorkunit refWorkunit;
	BTSWorkunitRestrictor restrictor;
	BTSRequestDescriptor requestDesc;

	/**
	 * workunit must be non-null because its auto key is read immediately.
	 */
	public BTSMessageBTSRequestStarted(BTSClient client, BTSWorkunit workunit, String requestID)
	{
		super(client);
		this.workunitAK = workunit.getAutoKey();
		this.requestID = requestID;
		this.refWorkunit = workunit;
		setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}
	
	/**
	 * Copies the client, workunit and request ID, but the copy starts with no restrictor or
	 * request descriptor. The key is read again from refMsg's workunit, so a null workunit there
	 * throws.
	 */
	public BTSMessageBTSRequestStarted(BTSMessageBTSRequestStarted refMsg)
	{
		this(refMsg.getClient(), refMsg.getWorkunit(), refMsg.getRequestID());
		this.restrictor = null;
		this.requestDesc = null;
	}
	
	@Override
	public String getMessage()
	{
		// Gives key;ID; for example, auto key 42 and ID "R7" give "42;R7". A null ID prints as
		// "null".
		return Integer.toString(workunitAK) + ";" + requestID;
	}
	
	public void createMessageDesc()
	{
		// If the setters were not called, null restrictor or descriptor values are passed on as
		// they are.
		msgDesc = new BTSMessageDescriptorBTSRequestStarted(this.restrictor, this.requestDesc);
	}

	public void setWorkunitRestrictor(BTSWorkunitRestrictor restrictor)
	{
		this.restrictor = restrictor;
	}
	
	public void setRequestDesc(BTSRequestDescriptor requestDesc)
	{
		this.requestDesc = requestDesc;
	}
	
	public int getAutoKey()
	{
		return workunitAK;
	}
	
	public String getRequestID()
	{
		return requestID;
	}
	
	public BTSWorkunit getWorkunit()
	{
		return refWorkunit;
	}
	
	public BTSRequestDescriptor getRequestDesc()
	{
		return requestDesc;
	}
}
