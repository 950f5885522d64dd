/*
 * Adds to the workunit manager the workunit described by the restrictor that a workunit-added
 * descriptor carries.
 */
package com.DORTAFEN.WAVE.application.BTSMsgDescHandlers;

import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSWorkunitAdded;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with IBM Corp.")
public class BTSMessageDescriptorHandlerBTSWorkunitAdded extends BTSMessageDescriptorHandler {
	@Override
	public void processMessageDesc(BTSMessageDescriptor msgDesc) {
		// A descriptor of any other type routed here fails this cast with ClassCastException, and
		// nothing is added.
		BTSMessageDescriptorBTSWorkunitAdded desc = (BTSMessageDescriptorBTSWorkunitAdded)msgDesc;
		BTSWorkunitManager.getInstance().addBTSWorkunit(desc.getWorkunitRestrictor());
	}
}
