/*
 * Removes a DASD group's record from the knowledgebase only, without calling the z/VM API, and
 * then tells the requesting client it is gone. process() checks the system, takes the same
 * per-group ENQ as the delete and update processors, runs the SQL removal and queues the removal
 * message. A failed removal throws before any message is sent. The audit overrides build [group,
 * directory] through buildAuditParameters, and the error variant appends the reason.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

/**
 * Removes an inconsistent DASD group from the knowledgebase
 */
@Copyright("Licensed Materials - Property of IBM "
		+ "5648-AE1 "
		+ "(c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDGroupRemoveInconsistProcessor extends BTSRequestProcessor{

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// These two parameters identify the record. The audit helper reads them again on its own.
		String sysName = (String)this.getRequest().getParameterValue("systemName");
		String dasdGroupName = (String)this.getRequest().getParameterValue("DASDGroupName");
		
		// First - check system registration
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unknown system stops the request before the ENQ is added or the database is touched.
		if(currSys == null){			
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
		}
				
		// The DASD group ENQ is based on the system's directory.
		// When the system has no directory ID, the ENQ is built with the system's name.
		String enqName = "DASD_GROUP_UPDATE_ENQ_";
		// The name is built exactly as in the delete and update processors. For example, directory
		// D1 and group G1 give DASD_GROUP_UPDATE_ENQ_D1.G1, and with no directory, SYS1 replaces
		// D1.
		if(currSys.getDirectoryID() == null){
			enqName+=sysName + "." + dasdGroupName;
		}
		else{
			enqName+=currSys.getDirectoryID() + "." + dasdGroupName;
		}
		// Added before the removal so that a concurrent delete or update of the same group, which
		// uses the same key, cannot overlap this one.
		this.addExsistingVolatileENQ(enqName);
				
		// Execute the deletion
		String[] msgParms = new String[]{ dasdGroupName  };
		WAVECORManager.getInstance().updateCOREntryLog(
				this.getRequest(), 
				this.getClass().getName(), 
				"Removing inconsistent DASD group " + dasdGroupName + " from knowledgebase...",
				WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// The directory ID goes to the database as is, including null when the system has none.
		// The Boolean payload is not read.
		UnifiedExternalReturnObject<Boolean> delDBRet = ConnectionToSQLDasdGroups.getInstance().removeDASDGroup(currSys.getDirectoryID(), dasdGroupName);
		if(!delDBRet.isEndedOK()){
			throw new BTSExceptionRequestProcessor("Failed to delete DASD group " + dasdGroupName + " from knowledgebase. " + "RC: " + delDBRet.getRC() + ", RS: " + delDBRet.getRS());
		}
		else{
			WAVECORManager.getInstance().updateCOREntryLog(
					this.getRequest(), 
					this.getClass().getName(), 
					"DASD group " + dasdGroupName + " removed from the knowledgebase successfully.",
					WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		
		// Notify the transaction source client about the change
		BTSMessagezVMObjectRemoved remMsg = new BTSMessagezVMObjectRemoved(this.getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "zVMDASDGroup", sysName + "." + dasdGroupName , false);
		// The object key is system and group joined by a dot, for example SYS1.G1, matching the
		// key the delete processor sends.
		BTSMasterService.getInstance().queueMessage(remMsg);
	}

	@Override
	protected String getSystemForAuditMessage() {
		// Read straight from the request, so audit messages name the system even if it is not
		// registered.
		return (String)this.getRequest().getParameterValue("systemName");
	}


	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0163I";
	}


	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return this.buildAuditParameters();
	}

	
	@Override
	protected String getAuditErrorCode() {
		return "HWVB5163E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Gives [group, directory, reason] when the list is built. A null list passes through
		// unchanged.
		LinkedList<String> parmList = this.buildAuditParameters();
		if(parmList != null){
			parmList.add(reason);
		}
		return parmList;
	}

	/**
	 * Unlike the other processors, this version looks the system up without throwing. The
	 * directory name stays null when the system is missing, has no directory ID, or its directory
	 * is not found.
	 */
	private LinkedList<String> buildAuditParameters(){
		String sysName = (String)this.getRequest().getParameterValue("systemName");
		String dasdGroupName = (String)this.getRequest().getParameterValue("DASDGroupName");
		
		// First - check system registration
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		String dirName = null;
		// The directory lookup runs twice, once in this null check and once to read the name.
		if(currSys != null && currSys.getDirectoryID() != null
				&& zVMDirectoryManager.getInstance().getDirectoryByID(currSys.getDirectoryID()) != null){
			dirName = zVMDirectoryManager.getInstance().getDirectoryByID(currSys.getDirectoryID()).getName();
		}
		LinkedList<String> parms = WAVEstr.convertStringsToLinkedList(new String[]{dasdGroupName,dirName});
		return parms;
	}

}
