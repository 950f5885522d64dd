/*
 * Creates a project record from the request's parameters after checking that the name is present
 * and not already taken, then updates the in-memory project manager and notifies clients. process
 * validates the name, inserts the project through the SQL connection and records an add change
 * keyed by the project name. It reports progress at 20, 50, 75 and 100 as each stage finishes. The
 * audit getters rebuild their parameters from the request's projectName on every call, so they do
 * not depend on state left by process.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageProjectAdded;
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
 * Add a new project to the database and notify clients of the addition.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class BTSQueueableRequestProjectAddProcessor extends BTSRequestProcessor {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#process()
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		String newProjectName = (String) getRequest().getParameterValue("projectName");
		String newProjectDesc = (String) getRequest().getParameterValue("projectDesc");
		String newContactName = (String) getRequest().getParameterValue("projectContactName");
		String newContactPhone = (String) getRequest().getParameterValue("projectContactPhone");
		String newContactEmail = (String) getRequest().getParameterValue("projectContactEmail");
		String newTeam = (String) getRequest().getParameterValue("projectTeam");
		String newDepartment = (String) getRequest().getParameterValue("projectDepartment");
		
		// The check runs before trimming, so a name of only spaces gets past it and becomes empty
		// after trim.
		if (newProjectName == null || newProjectName.length()==0) {
			throw new BTSExceptionRequestProcessor ("Project name is Mandatory ");
		}
		// The trimmed name is used for the existence check, the insert and the messages, while the
		// audit parameters read the untrimmed request value.
		newProjectName = newProjectName.trim();

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Checking new project \"" + newProjectName + "\" to the " + GlobalProductName.productShortName + " database...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Because the existence check uses the trimmed name, " Alpha " and "Alpha" count as the
		// same project.
		boolean doesProjectExist = ConnectionToSQLProject.getInstance().checkIfProjectExists(newProjectName).getReturnData();
		if (doesProjectExist) {
			throw new BTSExceptionRequestProcessor("Project with this name already exists in knowledgebase.");
		}
		updateProgress(20);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Adding new project \"" + newProjectName + "\" to the " + GlobalProductName.productShortName + " database...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// Each optional field falls back to an empty string when its parameter is absent, so none
		// of these project fields is left null.
		WAVEProject currProj = new WAVEProject();
		currProj.setName(newProjectName);
		
		if (newProjectDesc != null) {
			currProj.setDescription(newProjectDesc);
		} else {
			currProj.setDescription("");;
		}
		
		if (newContactName != null) {
			currProj.setContactName(newContactName);
		} else {
			currProj.setContactName("");
		}
		
		if (newContactPhone != null) {
			currProj.setContactPhone(newContactPhone);
		} else {
			currProj.setContactPhone("");;
		}
		
		if (newContactEmail != null) {
			currProj.setContactEMail(newContactEmail);
		} else {
			currProj.setContactEMail("");;
		}
		
		if (newTeam != null) {
			currProj.setTeam(newTeam);
		} else {
			currProj.setTeam("");;
		}
		
		if (newDepartment != null) {
			currProj.setDepartment(newDepartment);
		} else {
			currProj.setDepartment("");;
		}
		
		
		// The requestor is passed along with the project; a failed insert stops processing before
		// any in-memory or client update.
		UnifiedExternalReturnObject<Boolean> retAdd = ConnectionToSQLProject.getInstance().addProject(currProj, getRequestor());
		if (!retAdd.isEndedOK()) {
			throw new BTSExceptionRequestProcessor ("Error adding " + GlobalProductName.productShortName + " project " + newProjectName + ".");
		}
		// Added Object ID will be the project name
		HashMap<String,String> projectDesc = new  HashMap<String,String> ();
		// The project name serves as the object ID, and change type "A" marks the descriptor as an
		// addition for the project manager.
		projectDesc.put("ID", currProj.getName());
		WAVEObjectChangeDescriptor cd= new WAVEObjectChangeDescriptor(projectDesc);
		cd.setChangeType("A");
		ProjectManager.getInstance().updateObject(cd);
		updateProgress(50);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Project \"" + newProjectName + "\" added to the " + GlobalProductName.productShortName + " database.", WAVEDebug.DEBUG_LVL_INFORMATION);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), GlobalProductName.productShortName + " Project " + newProjectName + " added successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
		updateProgress(75);
		// Clients are notified only after both the database and the project manager have been
		// updated.
		BTSMessageProjectAdded addMsg = new BTSMessageProjectAdded(getRequest().getBTSWorkunit().getClient(), "WAVEProject", currProj.getName(), false);
		BTSMasterService.getInstance().queueMessage(addMsg);
		updateProgress(100);
	}

	/**
	 * @return N/A for project addition
	 */
	 @Override
	    protected String getSystemForAuditMessage(){
		// A project is not tied to a system, so the audit message gets a fixed placeholder.
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode(){
		return "HWVB0330I";
	}	
	
	@Override
	protected LinkedList<String> getAuditSuccessParms(){
		return buildAuditParameters();
	}
	
	@Override
	protected String getAuditErrorCode(){
		return "HWVB5330E";
	}
	
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason){
		// The failure reason is appended after the project name.
		LinkedList<String> parmList = buildAuditParameters();
		if(parmList != null){
			parmList.add(reason);
		}
		return parmList;
	}

	private LinkedList<String> buildAuditParameters(){
		// The parameter is read from the request again rather than taken from process, so it is
		// the raw, untrimmed value.
		return WAVEstr.convertStringsToLinkedList(new String[]{(String) getRequest().getParameterValue("projectName")});
	}


}
