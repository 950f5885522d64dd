/*
 * Message for a request that has ended on a workunit. The constructor records the workunit's auto
 * key, the request ID and the workunit, and sets the notification level to 2. getMessage builds
 * its text from the restrictor and the request descriptor instead of the stored key and ID, so
 * setWorkunitRestrictor and setRequestDesc must both run before getMessage, or it throws
 * NullPointerException. createMessageDesc also passes those two values on.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSRequestEnded;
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
 *
 */

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 " +
		"(c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract with " +
		"Examplesoft Corp.")

public class BTSMessageBTSRequestEnded extends BTSMessage{
	
	/**
	 * Transient, so serialization drops this reference; autoKey still holds the workunit's key.
	 */
	transient BTSWorkunit refWorkunit;
	BTSWorkunitRestrictor restrictor;
	BTSRequestDescriptor requestDesc;
	String requestID;
	int autoKey;

	/**
	 * A null workunit throws, because its auto key is read at once.
	 */
	public BTSMessageBTSRequestEnded(BTSClient client, BTSWorkunit workunit, String requestID)
	{
		super(client);
		this.autoKey = workunit.getAutoKey();
		this.requestID = requestID;
		this.refWorkunit = workunit;
		setNotificationLevel(2);
	}
	
	/**
	 * The copy gets no restrictor or request descriptor, so both setters must be called on it
	 * before getMessage. A null workunit in refMsg makes this constructor throw.
	 */
	public BTSMessageBTSRequestEnded(BTSMessageBTSRequestEnded refMsg)
	{
		this(refMsg.getClient(), refMsg.getWorkunit(), refMsg.getRequestID());
		this.restrictor = null;
		this.requestDesc = null;
	}
	
	@Override
	public String getMessage()
	{
		// For example, workunit index 3 and descriptor ID "R9" give "3;R9". The requestID and
		// autoKey fields are not used here.
		return Integer.toString(this.restrictor.getWorkunitIndex()) + ";" + requestDesc.getRequestID();
	}

	public void createMessageDesc()
	{
		// Whatever the setters last stored, null included, goes to the descriptor.
		msgDesc = new BTSMessageDescriptorBTSRequestEnded(this.restrictor, this.requestDesc);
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
		return autoKey;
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
