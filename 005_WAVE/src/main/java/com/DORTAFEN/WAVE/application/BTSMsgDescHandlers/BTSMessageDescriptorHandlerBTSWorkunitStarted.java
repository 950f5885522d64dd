/*
 * Refreshes the workunit from a workunit-started descriptor's restrictor through the same manager
 * update that the ended and updated handlers use.
 */
package com.DORTAFEN.WAVE.application.BTSMsgDescHandlers;

import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSWorkunitStarted;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with IBM Corp.")
public class BTSMessageDescriptorHandlerBTSWorkunitStarted extends BTSMessageDescriptorHandler {
	@Override
	public void processMessageDesc(BTSMessageDescriptor msgDesc) {
		// A descriptor of any other type routed here fails this cast with ClassCastException, and
		// no update is made.
		BTSMessageDescriptorBTSWorkunitStarted desc = (BTSMessageDescriptorBTSWorkunitStarted)msgDesc;
		BTSWorkunitManager.getInstance().updateBTSWorkunit(desc.getWorkunitRestrictor());
	}
}
