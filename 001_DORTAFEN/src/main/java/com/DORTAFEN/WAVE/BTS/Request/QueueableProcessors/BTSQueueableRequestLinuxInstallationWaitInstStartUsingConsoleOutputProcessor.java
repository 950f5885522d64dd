/*
 * Supplies the two end-of-request callbacks for a guest wait whose logic is inherited from the
 * parent processor, which decides which callback runs. A successful end sets the guest's
 * installation status to 2 and any other end sets it to 5. In both cases a change message naming
 * the guest as hypervisor name dot guest name is queued only if the database update ended OK. No
 * audit is recorded.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.abstracts.BTSQueueableRequestGuestWaitConsoleOutputAbstractProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestLinuxInstallationWaitInstStartUsingConsoleOutputProcessor extends BTSQueueableRequestGuestWaitConsoleOutputAbstractProcessor {

	@Override
	protected void requestEndedNotOK(zVMsystem hypervisor, String guestName) {
		// Status 5 marks the failed end; the hypervisor's directory ID selects the guest record
		// and the workunit client's user name goes with the update.
		UnifiedExternalReturnObject<Boolean> updRet = ConnectionToSQLGuests.getInstance()
					.updateGuestInstallationStatus(hypervisor.getDirectoryID(), guestName, 5,
						getRequest().getBTSWorkunit().getClient().getWAVEUserName());
		if (updRet.isEndedOK()) {
			// Object type zVMUser with key hypervisorName.guestName, e.g. SYS1.LNX01, tells
			// listeners which single guest changed.
			BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
					this.getClass().getName(),
					"zVMUser",
					hypervisor.getName()+"."+guestName, false);
			BTSMasterService.getInstance().queueMessage(chgMsg);
		}
	}

	@Override
	protected void requestEndedOK(zVMsystem hypervisor, String guestName) {
		// Same update and message as the failure path, but with status 2.
		UnifiedExternalReturnObject<Boolean> updRet = ConnectionToSQLGuests.getInstance()
				.updateGuestInstallationStatus(hypervisor.getDirectoryID(), guestName, 2,
					getRequest().getBTSWorkunit().getClient().getWAVEUserName());
		if (updRet.isEndedOK()) {
			BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
					this.getClass().getName(),
					"zVMUser",
					hypervisor.getName()+"."+guestName, false);
			BTSMasterService.getInstance().queueMessage(chgMsg);
		}
	}

	@Override
	protected String getSystemForAuditMessage() {
		// no audit here
		return null;
	}

	@Override
	protected String getAuditSuccessCode() {
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return null;
	}

	@Override
	protected String getAuditErrorCode() {
		return null;
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return null;
	}

}
