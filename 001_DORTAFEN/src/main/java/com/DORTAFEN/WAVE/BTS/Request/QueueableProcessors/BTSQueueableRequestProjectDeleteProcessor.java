/*
 * Deletes a project from the knowledge base on request, then cleans up the AGC entries tied to it
 * and tells the rest of the pool. process reads and trims the projectName parameter, takes an
 * enqueue on that name, loads the project's stored properties, and refuses to go on when the
 * project is locked, still has users assigned or still has prototypes associated. After the
 * database delete it reports the deletion to ProjectManager, runs an AGC delete sub-processor on
 * the same request for each related AGC entry, and queues a removal message. The audit hooks read
 * projectName from the request again rather than using the trimmed local value.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageProjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSQueueableRequestProjectDeleteProcessor extends BTSRequestProcessor {
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String		 						projectName = null;
		WAVEProject							currProj = null;
		UnifiedExternalReturnObject<HashMap<String, String>> 	projRet = null;
		UnifiedExternalReturnObject<Boolean>	delRet = null;
		BTSMessageProjectRemoved						delMsg = null;

		// A missing or zero-length name stops the request before any enqueue or lookup is taken.
		projectName = (String) getRequest().getParameterValue("projectName");
		if ((projectName==null) || (projectName.length()==0)) throw new BTSExceptionRequestProcessor("Project name is mandatory ");
		projectName = projectName.trim();
		
		// Serialize against other updates of the same project.
		addExsistingVolatileENQ("PROJECT_UPDATE_ENQ_"+projectName );

		// The project is read only after the enqueue is added, and a failed read ends the request
		// with nothing changed.
		projRet = ConnectionToSQLProject.getInstance().getAllPropertiesForProject(projectName);
		if (!projRet.isEndedOK()) throw new BTSExceptionRequestProcessor("Error obtaining project from knowledgebase ");
		currProj = new WAVEProject(projRet.getReturnData());
		// Progress steps through 10, 25, 75 and 100 as each stage finishes.
		updateProgress(10);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Checking new project \"" + currProj.getName() + "\" to the " + GlobalProductName.productShortName + " database...",WAVEDebug.DEBUG_LVL_INFORMATION);


		// Checked before any write, so a locked project leaves the database, the manager and the
		// AGC entries as they were.
		if (currProj.isLocked()){
			throw new BTSExceptionRequestProcessor("Project is locked... ");
		}



		
		/**
		 * See if anyone using the project.
		 */
		if (!currProj.isEmpty()){
			// The check is isEmpty on the project as loaded above; the message covers users on
			// this or another system.
			throw new BTSExceptionRequestProcessor("There are still "+
				"z/VM users assigned to this project in either this or another system. "+
				"You cannot delete a " + GlobalProductName.productShortName + " project entry that is being used.");
		}
		
		/**
		 * See if any prototypes are associated with the project.
		 */
		if (currProj.isAssociatedProtoExist()){
			// Same guard as above for prototypes: any associated prototype blocks the delete
			// before the database is touched.
			throw new BTSExceptionRequestProcessor("There are still "+
					"z/VM prototypes associated to this project in either this or another system. "+
					"You cannot delete a " + GlobalProductName.productShortName + " project entry that is being used.");
		}

		updateProgress(25);

		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Removing project \"" + currProj.getName() + "\" in the " + GlobalProductName.productShortName + " database...",WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// On failure an error entry is logged and the request ends, so ProjectManager, the AGC
		// entries and the pool are left as they were.
		delRet = ConnectionToSQLProject.getInstance().deleteWAVEProject(currProj);
		if (!delRet.isEndedOK()){
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "DB Error deleting project",WAVEDebug.DEBUG_LVL_ERROR);
			// Error deleting the project from the DB
			throw new BTSExceptionRequestProcessor("Error deleting " + GlobalProductName.productShortName + " project " + currProj.getName() + ".");
		}
		
		/**
		 * UPDATE THE WAVEProject MANAGER.
		 */
		HashMap<String,  String> projectDesc = new HashMap <String, String>();
		// The descriptor is keyed by "ID" with the project name; the update processor builds the
		// same map with change type "U".
		projectDesc.put("ID", currProj.getName());
		WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(projectDesc);
		cd.setChangeType("D");
		ProjectManager.getInstance().updateObject(cd);
		updateProgress(75);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Project \"" + currProj.getName() + "\" removed from the " + GlobalProductName.productShortName + " database.",WAVEDebug.DEBUG_LVL_INFORMATION);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), GlobalProductName.productShortName + " Project " + currProj.getName() + " deleted successfully.",WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// Look for AGCs associated to the deleted project
		updateProgress(75);
		// AGC entries are matched on the "VM_User_Project" metadata with the project name; this
		// runs after the delete, so a problem here cannot undo it.
		List<AGCEntry> changedAGCEntries =	AGCManager.getInstance().getAGCEntriesRelatedToMetaData("VM_User_Project", currProj.getName());

		// Null entries in the returned list are skipped.
		for (AGCEntry entryToRemove : changedAGCEntries) {
			if (entryToRemove != null) {
				// Pause progress so the internal processor does not change the main
				// progress value.
				getRequest().pauseProgress();

				// Instantiate the processor for deleting AGCs.
				BTSQueueableRequestAGCEntryDeleteProcessor deleteAGCProcessor = new BTSQueueableRequestAGCEntryDeleteProcessor();

				// Set the request and add the parameters for deleting the AGC.
				deleteAGCProcessor.setRequest(getRequest());
				
				// The sub-processor reads its input from the shared request, so these two
				// parameters are set for each entry, overwriting the previous one's values.
				getRequest().putParameter("agcValue", entryToRemove.getAGCEntryID().toString());
				getRequest().putParameter("agcShortDesc", entryToRemove.getShortDesc());

				// Perform the deletion of a the AGC and catch any exceptions so they do
				// not stop the rest of this request
				try {
					// Only BTSExceptionSRFRequestProcessor is caught; it is logged and the loop
					// moves on to the next entry.
					deleteAGCProcessor.runInternalProcessor();
				} catch (BTSExceptionSRFRequestProcessor e) {
					WAVEDebug.debugMsg(e); 
				}

				// Remove the parameters of the AGC delete request.
				getRequest().removeParameter("agcValue");
				// Removing both keys leaves the request as it was before the loop for the steps
				// that follow.
				getRequest().removeParameter("agcShortDesc");

				// Resume the progress so that the entire AGC process completes.
				getRequest().resumeProgress();
			}
		}

		/** 
		 * Notify other WAVEs in the pool of the change
		 */
		delMsg = new BTSMessageProjectRemoved(getRequest().getBTSWorkunit().getClient(), "WAVEProject", currProj.getName(), false);
		// The message carries the requesting client, the "WAVEProject" type and the project name,
		// and goes out only after the delete and the AGC cleanup.
		BTSMasterService.getInstance().queueMessage(delMsg);
		
		updateProgress(100);

		return;
	}
	
	@Override
	protected String getSystemForAuditMessage(){
		// A project is not tied to one system, so audit messages use "N/A".
		return "N/A";
	}
	
	@Override
	protected String getAuditSuccessCode(){
		// The success code is paired with the parameters from buildAuditParameters.
		return "HWVB0332I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms(){
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode(){
		return "HWVB5332E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason){
		// The error parameters are the project name followed by the reason; a null list is
		// returned unchanged.
		LinkedList<String> parmList = buildAuditParameters();
		if(parmList != null){
			parmList.add(reason);
		}
		return parmList;
	}
	
	/**
	 * Construct a linked list of parameters needed for the audit log message.
	 */
	private LinkedList<String> buildAuditParameters(){
		// The raw request value is used, so the audit shows the name as it was sent, before
		// trimming.
		String projectName = (String) getRequest().getParameterValue("projectName");
		return WAVEstr.convertStringsToLinkedList(new String[]{projectName});
	}

}
