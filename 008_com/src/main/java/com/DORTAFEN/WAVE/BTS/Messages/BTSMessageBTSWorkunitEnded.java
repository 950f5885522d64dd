/*
 * Reports that a workunit ended. The message holds the workunit's auto key, a live reference to it
 * and a restrictor that is set later, if at all. The descriptor built in createMessageDesc gets
 * only that restrictor, so it is null unless setWorkunitRestrictor ran first. getMessage returns
 * the key as text.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSWorkunitEnded;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft Ltd. 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageBTSWorkunitEnded extends BTSMessage {

	public BTSMessageBTSWorkunitEnded(BTSClient client, BTSWorkunit workunit) {
		super(client);
		this.workunitAK = workunit.getAutoKey();
		this.refWorkunit = workunit;
		this.setNotificationLevel(BTSRequest.NOTIFICATION_LEVEL_ALL);
	}

	/**
	 * Builds the copy from the source's workunit, not its stored key. It needs that reference to
	 * be non-null and leaves the restrictor unset.
	 */
	public BTSMessageBTSWorkunitEnded(BTSMessageBTSWorkunitEnded refMsg) {
		this(refMsg.getClient(), refMsg.getWorknit());
		this.restrictor = null;
	}

	int workunitAK;
	/**
	 * Transient: Java serialization drops this reference, while the int key remains.
	 */
	transient BTSWorkunit refWorkunit;
	BTSWorkunitRestrictor restrictor;

	@Override
	public String getMessage() {
		return String.valueOf(workunitAK);
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorBTSWorkunitEnded( restrictor );
	}

	public void setWorkunitRestrictor(BTSWorkunitRestrictor restrictor) {
		this.restrictor = restrictor;
	}

	public int getAutoKey() {
		return workunitAK;
	}

	public BTSWorkunit getWorknit() {
		return refWorkunit;
	}

	public BTSWorkunitRestrictor getRestrictor() {
		return restrictor;
	}
}
