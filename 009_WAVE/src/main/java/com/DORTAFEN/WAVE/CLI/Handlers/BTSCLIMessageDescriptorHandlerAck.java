/*
 * Handles the acknowledgement of a submitted request. It records the BTS workunit ID against the
 * client ID, then releases the thread waiting on the client ID's sync lock with the verification
 * response. It reports the outcome only in verbose mode. On a failed submission it also wakes the
 * master thread. The sync lock is looked up through the sync object repository by client ID, so
 * the ack reaches only a waiter whose lock uses that same ID.
 */
package com.DORTAFEN.WAVE.CLI.Handlers;

import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorAcknowledge;
import com.DORTAFEN.WAVE.CLI.Listeners.WAVECLIBTSListener;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.ibm.wave.verification.VerificationResponse;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft "
		+ "2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with Examplesoft.")
public class BTSCLIMessageDescriptorHandlerAck extends BTSCLIMessageDescriptorHandler {

	public BTSCLIMessageDescriptorHandlerAck(WAVECLIBTSListener listener) {
		super(listener);
	}

	// update a sync lock that's associated with message description clientID.
	@Override
	public void processMessageDesc(
			BTSMessageDescriptor msgDesc) {
		
		BTSMessageDescriptorAcknowledge msgDescAck = (BTSMessageDescriptorAcknowledge) msgDesc;
		String btsWorkunitID = msgDescAck.getBTSWUID(); // can be null, see below
		String clientID = msgDescAck.getClientID(); 
		int submitRC = msgDescAck.getVerificationResponse().getVerificationResponseRC().getVerificationRC(); 
		String message = "Got ACK for clientID " + clientID;
		
		printOutput(message, true);
		
		// if there's a valid workunit, set it as the expected workunit for this listener.
		if(btsWorkunitID!=null){
			outputListener.setBTSWorkunitID(btsWorkunitID); 
			connMgr.updateClientID(clientID, btsWorkunitID); 
		}
		
		WAVESyncLock lockClientID = WAVESyncObjectRepository.getInstance().getSyncObjectForID(clientID); 
		
		// The fields are set and notifyAll is called while holding the lock's monitor, which
		// notifyAll requires. A woken waiter sees released as true, and its sync data is a return
		// object holding submitRC and the full verification response.
		synchronized(lockClientID){
			UnifiedExternalReturnObject<VerificationResponse> retObj = new UnifiedExternalReturnObject<VerificationResponse>();
			retObj.setReturnCodeNoMessage(submitRC, 0);
			retObj.setReturnData(msgDescAck.getVerificationResponse());
			lockClientID.setReleaser("BTSMessageDescriptorHandlerAck");
			lockClientID.setReleased(true);
			lockClientID.setSyncData(retObj);
			lockClientID.notifyAll();
		}
		
		// 0: submitted, 3: verification rules failed, 7: submit failed
		switch(submitRC){
			case 3:
				message = "Verification failed for request; check parameters"; 
				break; 
			case 7:
				message = "Request could not be processed by remote BTS";
				break;
			case 0:
				message = clientID + " is now associated with BTS Workunit ID " + btsWorkunitID; 
				break; 
			default:
				message = "BTS request failed with RC: " + submitRC;
				break; 
		}
		printOutput(message, true);	
		
		// Only a non-zero RC with a request still outstanding for this client wakes the master
		// thread here. For RC 0 the wake-up is left to the workunit-ended handler, so a failed
		// submission does not leave the master thread waiting.
		if(submitRC!=0 &&
				connMgr.outstandingBTSRequestExistsForClientID(clientID)){
			command.notifyMasterThreadOfWorkunitCompletion();
		}
	}

}
