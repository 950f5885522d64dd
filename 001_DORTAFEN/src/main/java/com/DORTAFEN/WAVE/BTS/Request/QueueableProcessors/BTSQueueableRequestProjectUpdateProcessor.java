/*
 * Updates a project's description, contact details, team and department, and records which fields
 * changed. process reads projectName and six new values from the request, enqueues on the trimmed
 * name and builds two project objects from one property map: currProj takes the new values and
 * prevProj is only read for the old ones. Only differing fields are set, and if none differ the
 * request fails before any write. After the database update it reports the change to
 * ProjectManager, writes a field-by-field audit through compareUpdatesAndWriteAudit and queues a
 * change message for the pool.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageProjectChanged;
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

/**
 * BTSQueueableRequestProjectUpdateProcessor
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSQueueableRequestProjectUpdateProcessor extends BTSRequestProcessor {
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String		 						projectName = null;
		String		 						newProjectDesc = null;
		String		 						newContactName = null;
		String		 						newContactPhone = null;
		String		 						newContactEmail = null;
		String		 						newTeam = null;
		String		 						newDepartment = null;
		WAVEProject							currProj = null;
		WAVEProject							prevProj = null;
		UnifiedExternalReturnObject<HashMap<String, String>> 	projRet = null;
		UnifiedExternalReturnObject<Boolean>	updRet = null;
		BTSMessageProjectChanged			addMsg = null;
		boolean								changedFound = false;

		// Only projectName is checked below; the other six values are compared and stored as they
		// arrive.
		projectName = (String) getRequest().getParameterValue("projectName");
		newProjectDesc = (String) getRequest().getParameterValue("projectDesc");
		newContactName = (String) getRequest().getParameterValue("projectContactName");
		newContactPhone = (String) getRequest().getParameterValue("projectContactPhone");
		newContactEmail = (String) getRequest().getParameterValue("projectContactEmail");
		newTeam = (String) getRequest().getParameterValue("projectTeam");
		newDepartment = (String) getRequest().getParameterValue("projectDepartment");
		if ((projectName==null) || (projectName.length()==0)) throw new BTSExceptionRequestProcessor("Project name is Mandatory ");
		projectName = projectName.trim();
		
		// Serialize against other updates of the same project.
		addExsistingVolatileENQ("PROJECT_UPDATE_ENQ_"+projectName );
		
		// A failed read ends the request before any field is compared.
		projRet = ConnectionToSQLProject.getInstance().getAllPropertiesForProject(projectName);
		if (!projRet.isEndedOK()) throw new BTSExceptionRequestProcessor("Error obtaining project from knowledgebase ");
		// Two instances come from the same map; setters below are called only on currProj, and
		// prevProj supplies the old values for the audit.
		currProj = new WAVEProject(projRet.getReturnData());
		prevProj = new WAVEProject(projRet.getReturnData());
		updateProgress(10);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Checking new project \"" + projectName + "\" in the " + GlobalProductName.productShortName + " database...",WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// A locked project fails here, before any comparison or write.
		if (currProj.isLocked()){
			throw new BTSExceptionRequestProcessor("Project is locked... ");
		}
		
		// equals is called on the stored value, so a null request value never matches and is
		// written as a change. Example: stored "Test" with request "Test" is skipped; stored "A"
		// with request "B" sets "B" and marks a change.
		if (!currProj.getDescription().equals(newProjectDesc)){ 
			currProj.setDescription(newProjectDesc);
			changedFound = true;
		}
		if (!currProj.getContactName().equals(newContactName)){ 
			currProj.setContactName(newContactName);
			changedFound = true;
		}
		if (!currProj.getContactPhone().equals(newContactPhone)){ 
			currProj.setContactPhone(newContactPhone);
			changedFound = true;
		}

		if (!currProj.getContactEMail().equals(newContactEmail)){ 
			currProj.setContactEMail(newContactEmail);
			changedFound = true;
		}
		if (!currProj.getTeam().equals(newTeam)){ 
			currProj.setTeam(newTeam);
			changedFound = true;
		}
		
		if (!currProj.getDepartment().equals(newDepartment)){ 
			currProj.setDepartment(newDepartment);
			changedFound = true;
		}
		// When all six fields match, the request fails and nothing is written.
		if (!changedFound) throw new BTSExceptionRequestProcessor("No changes found ... ");
		
		updateProgress(25);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Updating project \"" + currProj.getName() + "\" in the " + GlobalProductName.productShortName + " database...",WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// The requestor is passed along with the changed project.
		updRet = ConnectionToSQLProject.getInstance().updateProject(currProj, getRequestor());
		if (!updRet.isEndedOK()){
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "DB Error updating project",WAVEDebug.DEBUG_LVL_ERROR);
			// Error updating the project in the DB
			throw new BTSExceptionRequestProcessor("Error updating " + GlobalProductName.productShortName + " project " + currProj.getName() + ".");
		}
		
		/**
		 * UPDATE THE WAVEProject MANAGER.
		 */
		HashMap<String,  String> projectDesc = new HashMap <String, String>();
		projectDesc.put("ID", currProj.getName());
		WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(projectDesc);
		// Change type "U" is used here, "D" in the delete processor, with the same "ID" key.
		cd.setChangeType("U");
		ProjectManager.getInstance().updateObject(cd);
		updateProgress(75);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Project \"" + currProj.getName() + "\" updated in the " + GlobalProductName.productShortName + " database.",WAVEDebug.DEBUG_LVL_INFORMATION);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), GlobalProductName.productShortName + " Project " + currProj.getName() + " updated successfully.",WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// Each label maps to a pair of old value from prevProj and new value from the request,
		// listed for all six fields whether or not they changed.
		HashMap<String, Object[]> valueMap = new HashMap<String, Object[]>();
		valueMap.put("Description", new Object[]{prevProj.getDescription(), newProjectDesc});
		valueMap.put("Contact Name", new Object[]{prevProj.getContactName(), newContactName});
		valueMap.put("Contact Phone", new Object[]{prevProj.getContactPhone(), newContactPhone});
		valueMap.put("Contact Email", new Object[]{prevProj.getContactEMail(), newContactEmail});
		valueMap.put("Team", new Object[]{prevProj.getTeam(), newTeam});
		valueMap.put("Department", new Object[]{prevProj.getDepartment(), newDepartment});
		// The success audit is written here with its code given directly, using the same
		// parameters as getAuditSuccessParms.
		this.compareUpdatesAndWriteAudit("HWVB0331I", this.getAuditSuccessParms(), valueMap);

		
		updateProgress(75);
		/** 
		 * Notify other WAVEs in the pool of the change
		 */
		addMsg = new BTSMessageProjectChanged(getRequest().getBTSWorkunit().getClient(), "WAVEProject", currProj.getName(), false);
		// The pool is notified only after the database, the manager and the audit are updated.
		BTSMasterService.getInstance().queueMessage(addMsg);
		updateProgress(100);

		return;
	}
	
	@Override
	protected String getSystemForAuditMessage(){
		return "N/A";
	}
	
	@Override
	protected String getAuditSuccessCode(){
		// Returns null; process writes its own success audit through compareUpdatesAndWriteAudit.
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms(){
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode(){
		// Paired with getAuditErrorParms below.
		return "HWVB5331E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason){
		LinkedList<String> parmList = buildAuditParameters();
		if(parmList != null){
			// "N/A" sits between the project name and the reason, so the error parameters are
			// always three entries when the list is not null.
			parmList.add("N/A");
			parmList.add(reason);
		}
		return parmList;
	}
	
	/**
	 * Construct a linked list of parameters needed for the audit log message.
	 */
	private LinkedList<String> buildAuditParameters(){
		// The untrimmed request value is used, as in the delete processor.
		String projectName = (String) getRequest().getParameterValue("projectName");

		return WAVEstr.convertStringsToLinkedList(new String[]{projectName});
	}
}
