/*
 * Removes a workunit from the workunit manager by the key that a workunit-deleted descriptor
 * carries, not by a restrictor as the other workunit handlers use.
 */
package com.DORTAFEN.WAVE.application.BTSMsgDescHandlers;

import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSWorkunitDeleted;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with IBM Corp.")
public class BTSMessageDescriptorHandlerBTSWorkunitDeleted extends BTSMessageDescriptorHandler {
	@Override
	public void processMessageDesc(BTSMessageDescriptor msgDesc) {
		// A descriptor of any other type routed here fails this cast with ClassCastException, and
		// nothing is deleted.
		BTSMessageDescriptorBTSWorkunitDeleted desc = (BTSMessageDescriptorBTSWorkunitDeleted)msgDesc;
		BTSWorkunitManager.getInstance().deleteBTSWorkunit(desc.getWorkunitAK());
	}
}
