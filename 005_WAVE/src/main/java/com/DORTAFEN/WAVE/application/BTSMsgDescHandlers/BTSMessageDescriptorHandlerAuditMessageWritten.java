/*
 * Passes the entry from an audit-written descriptor to the audit frame so its preview panel
 * refreshes; a descriptor of any other type fails the cast with ClassCastException.
 */
package com.DORTAFEN.WAVE.application.BTSMsgDescHandlers;

import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorAuditWritten;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEAuditFrame;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with IBM Corp.")
public class BTSMessageDescriptorHandlerAuditMessageWritten extends BTSMessageDescriptorHandler {
	@Override
	public void processMessageDesc(BTSMessageDescriptor msgDesc) {
		BTSMessageDescriptorAuditWritten desc = (BTSMessageDescriptorAuditWritten)msgDesc;
		// The shared audit frame instance is refreshed directly on the thread that called this
		// handler.
		WAVEAuditFrame.getInstance().refershPreviewAuditPanel(desc.getEntry());
	}
}
