/*
 * Records that a hypervisor uses an existing Linux repository and stores a new minidisk address
 * for it. It appends the hypervisor name to the repository's semicolon-separated list of users and
 * writes both values to the database. It then signals the repository manager to refresh its copy
 * and queues an object-changed message. Every audit hook returns null.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLLinuxRepository;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.LinkedList;

@Deprecated
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestLinuxRepositoryUpdateInternalProcessor extends BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String repoID = (String) getRequest().getParameterValue("repoID");
		String newSMMinidiskAddress = (String) getRequest().getParameterValue("minidiskAddress");
		String newUsingHypervisor = (String) getRequest().getParameterValue("usingHypervisorName");
		
		// The repository has to be known to the manager; otherwise the request fails before
		// anything is written.
		LinuxRepositoryDescriptor existingDesc = LinuxRepositoryManager.getInstance().getDescByID(repoID);
		if (existingDesc == null) {
			throw new BTSExceptionRequestProcessor("Failed to retrieve Linux repository information from manager"); 
		}
		
		String currUsingHypervisorsString = existingDesc.getHypervisorsUsingRepository();
		String newUsingHypervisorsString = currUsingHypervisorsString;
		// With an empty or null current list the name becomes the whole list. Otherwise it is
		// appended after a semicolon, so "HV1" plus "HV2" gives "HV1;HV2". Names already present
		// are not checked, so repeating a request appends the same name again.
		if (currUsingHypervisorsString == null || currUsingHypervisorsString.length() == 0) {
			newUsingHypervisorsString = newUsingHypervisor;
		} else {
			newUsingHypervisorsString += ";" + newUsingHypervisor;
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
		    	"Updating internal values for Linux repository " + existingDesc.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// The change is attributed to the WAVE user name of the client that owns the workunit.
		UnifiedExternalReturnObject<Integer> updateRet = ConnectionToSQLLinuxRepository.getInstance().updateLinuxRepositoryInternal(repoID, 
				newSMMinidiskAddress, newUsingHypervisorsString,
				getRequest().getBTSWorkunit().getClient().getWAVEUserName());
		
		// A failed database update stops the request before the manager refresh and the change
		// message, so neither runs for an update that was not stored.
		if (!updateRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed to update repository. RC: " + updateRet.getRC() + ", RS: " + updateRet.getRS());
		}
		
		// An update ("U") descriptor for this repository ID makes the manager refresh its
		// in-memory entry after the database write.
		WAVEObjectChangeDescriptor desc = new WAVEObjectChangeDescriptor();
		desc.setChangeType("U");
		desc.setObjectID(repoID);
		desc.setObjectType("LinuxRepository");
		LinuxRepositoryManager.getInstance().updateObject(desc);
		
		// The change message names the object type and ID, so that the client that owns the
		// workunit is passed along with the notice.
		BTSMessagezVMObjectChanged addMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "LinuxRepository", repoID, false);
		BTSMasterService.getInstance().queueMessage(addMsg);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
		    	"Successfully updated Linux repository in the " + GlobalProductName.productShortName + " knowledgebase.", WAVEDebug.DEBUG_LVL_INFORMATION);
	}

	/**
	 * Each audit hook in this class returns null.
	 */
	@Override
	protected String getSystemForAuditMessage() {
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
	protected LinkedList<String> getAuditErrorParms(final String reason) {
		return null;
	}

}
