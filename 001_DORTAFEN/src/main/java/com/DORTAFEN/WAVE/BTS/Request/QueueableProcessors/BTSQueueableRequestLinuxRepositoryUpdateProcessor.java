/*
 * Applies a user's edits to a stored Linux repository. Distribution details come from the
 * workunit's common request data map when all four are present, and otherwise from the
 * repository's current descriptor. After an Ubuntu-only media location length check, the new
 * values are written to the database. An audit message is then written for each field whose value
 * changed, the error condition is cleared, the manager is told to refresh, and an object-changed
 * message is queued. The descriptor fetched in process() is kept in a field so the audit helpers
 * can compare old values and name the repository.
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
import com.DORTAFEN.WAVE.objects.linuxRepository.parms.LinuxRepositoryParmsUbuntu;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestLinuxRepositoryUpdateProcessor extends BTSRequestProcessor {

	/**
	 * Stays null until process() finds the repository, so audit parameters built after an earlier
	 * failure name it "Unknown".
	 */
	private LinuxRepositoryDescriptor descToUpdate = null;

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String repoID = (String) getRequest().getParameterValue("repoID");
		
		String newRepoName = (String) getRequest().getParameterValue("repoName");
		String newRepoDesc = (String) getRequest().getParameterValue("repoDesc");
		String newRepoServerIP = (String) getRequest().getParameterValue("repoServerIP");
		String newRepoMediaLocation = (String) getRequest().getParameterValue("repoMediaLocation");
		String newRepoProtocol = (String) getRequest().getParameterValue("repoProtocol");
		String newRepoProtocolUsername = (String) getRequest().getParameterValue("repoUserName");
		String newRepoProtocolPassword = (String) getRequest().getParameterValue("repoPassword");
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
		    	"Retrieving repository contents information...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// These are the keys a discovery step stores. Each one is null when no discovery result
		// was put in this workunit's map.
		String linuxDist = (String) getRequest().getBTSWorkunit().getCommonRequestDataMap().get("Repository_Linux_Distribution");
		String linuxArch = (String) getRequest().getBTSWorkunit().getCommonRequestDataMap().get("Respository_Linux_Arch");
		String linuxVersion = (String) getRequest().getBTSWorkunit().getCommonRequestDataMap().get("Repository_Linux_Version");
		String linuxSP   = (String) getRequest().getBTSWorkunit().getCommonRequestDataMap().get("Repository_Linux_SP");
		
		descToUpdate = LinuxRepositoryManager.getInstance().getDescByID(repoID);
		if (descToUpdate == null) {
			throw new BTSExceptionRequestProcessor("Could not located Linux Repository with ID " + repoID + " in the Linux Repository manager"); 
		}
		
		// The ENQ name comes from the repository's stored name, not the requested new name, so a
		// rename still uses the current name.
		String enqName = "LINUX_REPO_UPDATE_ENQ_" + descToUpdate.getName();
		addExsistingVolatileENQ(enqName); 
	    
	    updateProgress(80);
		
		// If even one of the four values is missing, all four are replaced with the stored ones,
		// so discovered and stored values are never mixed.
		if (linuxDist == null || linuxArch == null || linuxVersion == null || linuxSP == null) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
			    	"Repository contents remained the same.", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			linuxDist = descToUpdate.getLinuxDist();
			linuxArch = descToUpdate.getLinuxArch();
			linuxVersion = descToUpdate.getLinuxVersion();
			linuxSP = descToUpdate.getLinuxSP();
		}
		
		/* Verify media location length if an Ubuntu repo */
		if ("Ubuntu".compareToIgnoreCase(linuxDist) == 0) {
			if (newRepoMediaLocation.length() > LinuxRepositoryParmsUbuntu.MAX_MEDIA_LOCATION_LENGTH.intValue()) {
				throw new BTSExceptionRequestProcessor("Can not use a media location longer than " + LinuxRepositoryParmsUbuntu.MAX_MEDIA_LOCATION_LENGTH + " for Ubuntu");
			}
		}
		
		updateProgress(90);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				"Updating Linux repository in the " + GlobalProductName.productShortName + " knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
							
		// Every field is written, including unchanged ones and the distribution values chosen
		// above. The change is attributed to getRequestor().
		UnifiedExternalReturnObject<Integer> updateRet = ConnectionToSQLLinuxRepository.getInstance().updateLinuxRepository(repoID, 
				newRepoName, newRepoDesc, newRepoServerIP, newRepoMediaLocation,
				newRepoProtocol, newRepoProtocolUsername,
				newRepoProtocolPassword, linuxDist, linuxArch, linuxVersion, linuxSP,
				getRequestor());
		
		if (!updateRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed to update repository in knowledgebase. RC: " + updateRet.getRC() + ", RS: " + updateRet.getRS());
		}
		
		updateProgress(80);
		
		/* write audit info */
		writeAudit("Repository_Name", newRepoName);
		writeAudit("Repository_Description", newRepoDesc);
		writeAudit("Repository_Server_IP", newRepoServerIP);
		writeAudit("Repository_Directory", newRepoMediaLocation);
		writeAudit("Repository_Protocol", newRepoProtocol);
		writeAudit("Repository_Protocol_Username", newRepoProtocolUsername);
		writeAudit("Repository_Protocol_Password", newRepoProtocolPassword);
		writeAudit("Repository_Linux_Distribution", linuxDist);
		writeAudit("Respository_Linux_Arch", linuxArch);
		writeAudit("Repository_Linux_Version", linuxVersion);
		writeAudit("Repository_Linux_SP", linuxSP);

		// A successful update resets the repository's error condition to an empty string, and a
		// failure here fails the whole request.
		UnifiedExternalReturnObject<Integer> updateErrRet = ConnectionToSQLLinuxRepository.getInstance().updateLinuxRepositoryErrorCondition(repoID, "", getRequestor());
		if (!updateErrRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed to update error condition for repository. RC: " + updateErrRet.getRC() + ", RS: " + updateErrRet.getRS());  
		}
		
		// The manager refresh and the change message come after both database writes, so they only
		// run once the stored data has been updated.
		WAVEObjectChangeDescriptor desc = new WAVEObjectChangeDescriptor();
		desc.setChangeType("U");
		desc.setObjectID(repoID);
		desc.setObjectType("LinuxRepository");
		LinuxRepositoryManager.getInstance().updateObject(desc);

		BTSMessagezVMObjectChanged addMsg = new BTSMessagezVMObjectChanged(
				getRequest().getBTSWorkunit().getClient(),
				getClass().getName(), "LinuxRepository", repoID, false);
		BTSMasterService.getInstance().queueMessage(addMsg);

		WAVECORManager.getInstance().updateCOREntryLog(
				getRequest(),
				getClass().getName(),
				"Successfully updated Linux repository in the "
						+ GlobalProductName.productShortName + " knowledgebase.",
				WAVEDebug.DEBUG_LVL_INFORMATION);
	}
	
	/**
	 * Builds the parameters as repository name, human-readable field label, old value and new
	 * value. For example, a description changed from "a" to "b" gives [name, label, "a", "b"]. For
	 * the password key, both values are replaced with "XXXXXX", so the audit shows that the
	 * password changed but not what it was or became. Values are compared with
	 * WAVEstr.isEqualWithNullValues, so null values take part in the comparison as well.
	 */
	private void writeAudit(final String key, final String newValue) {
		String oldValue = (String) descToUpdate.getProperty(key);
		if (!WAVEstr.isEqualWithNullValues(oldValue, newValue)) {
			LinkedList<String> parms = buildAuditParameters();
			parms.add(descToUpdate.converToHuman(key));
			if (!key.equals("Repository_Protocol_Password")) {
				parms.add(oldValue);
				parms.add(newValue);
			} else {
				parms.add("XXXXXX");
				parms.add("XXXXXX");
			}
			writeAuditMessage("HWVB0351I", parms);
		}
	} 

	@Override
	protected String getSystemForAuditMessage() {
		return "N/A";
	}

	/**
	 * Returns null, in contrast to the fixed error code below.
	 */
	@Override
	protected String getAuditSuccessCode() {
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5351E";
	}

	/**
	 * The error parameters are the repository name, "N/A" in the field-label position, and then
	 * the failure reason.
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(final String reason) {
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null) {
			parmList.add("N/A");
			parmList.add(reason);
		}
		 
		return parmList;
	}
	
	/**
	 * Names the repository by the descriptor's stored name, so a request that renames it is
	 * audited under the old name.
	 */
	private LinkedList<String> buildAuditParameters() {
		LinkedList<String> parmList = new LinkedList<String>();
		if (descToUpdate == null) {
			parmList.add("Unknown");
		} else {
			parmList.add(descToUpdate.getName());
		}
		return parmList;
	}

}
