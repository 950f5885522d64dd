/*
 * Forwards the workunit restrictor and request descriptor from a request-started descriptor to the
 * workunit manager's request-started event.
 */
package com.DORTAFEN.WAVE.application.BTSMsgDescHandlers;

import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSRequestStarted;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with IBM Corp.")
public class BTSMessageDescriptorHandlerBTSRequestStarted extends BTSMessageDescriptorHandler {
	@Override
	public void processMessageDesc(BTSMessageDescriptor msgDesc) {
		// A descriptor of any other type routed here fails this cast with ClassCastException, and
		// the manager is then not called.
		BTSMessageDescriptorBTSRequestStarted desc = (BTSMessageDescriptorBTSRequestStarted)msgDesc;
		BTSWorkunitManager.getInstance().fireRequestStarted(desc.getWorkunitRestrictor(), desc.getRequestDescriptor());
	}
}
