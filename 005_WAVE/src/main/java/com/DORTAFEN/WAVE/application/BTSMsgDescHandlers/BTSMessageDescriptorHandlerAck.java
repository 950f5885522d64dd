/*
 * Handles an acknowledgement descriptor by turning its verification response into a return object
 * and handing that object to whichever thread waits on the sync lock for the descriptor's client
 * ID.
 */
package com.DORTAFEN.WAVE.application.BTSMsgDescHandlers;

import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorAcknowledge;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.ibm.wave.verification.VerificationResponse;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with IBM Corp.")
public class BTSMessageDescriptorHandlerAck extends BTSMessageDescriptorHandler{

	@Override
	public void processMessageDesc(BTSMessageDescriptor msgDesc) {
		BTSMessageDescriptorAcknowledge msgDescAck = (BTSMessageDescriptorAcknowledge)msgDesc;
		WAVEDebug.debugMsg(getClass().getName(), "Got ACK for Workunit: " + msgDescAck.getBTSWUID(), WAVEDebug.DEBUG_LVL_DEBUG);
		// The lock is fetched from the shared repository by the descriptor's client ID, and the
		// result is delivered only through that lock object.
		WAVESyncLock lockClientID = WAVESyncObjectRepository.getInstance().getSyncObjectForID(msgDesc.getClientID());
		synchronized (lockClientID) {
			UnifiedExternalReturnObject<VerificationResponse> retObj = new UnifiedExternalReturnObject<VerificationResponse>();
			// The verification RC taken from the response becomes the return code, and the full
			// response is attached as the return data.
			int verificationRC = msgDescAck.getVerificationResponse().getVerificationResponseRC().getVerificationRC();
			retObj.setReturnCodeNoMessage(verificationRC, 0);
			retObj.setReturnData(msgDescAck.getVerificationResponse());
			lockClientID.setReleaser("BTSMessageDescriptorHandlerAck");
			lockClientID.setReleased(true);
			lockClientID.setSyncData(retObj);
			// Releaser, released flag and sync data are all set inside the synchronized block
			// before notifyAll, so a woken waiter that holds the lock sees all three.
			lockClientID.notifyAll();
		}
	}
	
}
