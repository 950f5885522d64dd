/*
 * Forwards each output message to one attention-required handler, passing the message in its old
 * string format. Any exception the handler throws is logged through the COR manager at error level
 * and is not passed on. getHandler returns that same handler instance, so other code can feed it
 * messages directly.
 */
package com.DORTAFEN.WAVE.BTS.Services;

import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.MessageHandlers.BTSAttentionRequiredHandler;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Output listener for the attentionrequired wave service handler.
 *
 */
@Copyright(
        "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Ltd. 2015. "
        + " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or "
        + "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.")
class BTSAttentionRequiredOutputListener extends BTSOutputListener {
	private BTSAttentionRequiredHandler handler = new BTSAttentionRequiredHandler();
	
	public BTSAttentionRequiredOutputListener(){
		// Field initializers run before this body, so the handler already exists when this object
		// is registered under its handler key.
		BTSMasterService.getInstance().setServiceHandler("WAVEBTSAttReq", this);
	}
	
	@Override
	public void printOutput(BTSMessageDescriptor outputBTSMsgDesc) {
		String output = outputBTSMsgDesc.getMessageOldFormat();
		try {
			this.handler.handleMessage(output);
		} catch (Exception e) {
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", e, WAVEDebug.DEBUG_LVL_ERROR);
		}
	}
	
	public BTSAttentionRequiredHandler getHandler(){
		return this.handler;
	}
	
}
