/*
 * Applies a request update to the workunit manager: it first updates the request from its
 * descriptor and then refreshes the workunit, both identified by the same workunit restrictor.
 */
package com.DORTAFEN.WAVE.application.BTSMsgDescHandlers;

import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSRequestUpdated;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with IBM Corp.")
public class BTSMessageDescriptorHandlerBTSRequestUpdated extends BTSMessageDescriptorHandler {
	@Override
	public void processMessageDesc(BTSMessageDescriptor msgDesc) {
		BTSMessageDescriptorBTSRequestUpdated desc = (BTSMessageDescriptorBTSRequestUpdated)msgDesc;
		// The request is updated before the workunit, so the workunit refresh runs after the
		// request change has been applied.
		BTSWorkunitManager.getInstance().updateBTSRequest(desc.getWorkunitRestrictor(), desc.getRequestDescriptor());
		BTSWorkunitManager.getInstance().updateBTSWorkunit(desc.getWorkunitRestrictor());
	}
}
