package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestProjectAdd;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.ibm.wave.verification.VerificationResponse;

/**
 * This is the GUI frame used for adding a project to the WAVE database.
 * 
 *
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class WAVEProjectAddFrame extends WAVEProjectAbstractFrame
{

	private static final long serialVersionUID = 1L;

	/**
	 * Passing null gives a fresh, uninited project, so checkValues runs the name existence lookup.
	 */
	public WAVEProjectAddFrame()
	{
		super("Add Project",null);
		
		// The name field's document is replaced after the base layout is built, before any text is
		// entered.
		projNameTF.setDocument(new LimitedDocument(512,WAVEstr.PROJECT_CHARS));
		
		// This calls the empty override, so all fields start blank. enableFields(true) then makes
		// the name editable as well.
		populateFields();
		enableFields(true);
	}
	
	/**
	 * This class should not have any fields to update.  Override this method so it will not execute.
	 */
	@Override
	protected void populateFields()
	{
	}
	
	/**
	 * Enables the project name text field.
	 * 
	 * @param isEnabled <code>boolean</code>
	 */
	@Override
	protected void enableFields(boolean isEnabled)
	{
		super.enableFields(isEnabled);
		projNameTF.setEditable(isEnabled);
	}
	
	/**
	 * Add the project name specified into this WAVE database.  An internal WAVE request is used to communicate this request to the BTS.
	 * 
	 * @param currProj <code>WAVEProject</code> currProj
	 */
	@Override
    protected void doAction(WAVEProject currProj)
	{
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Add Project");
		// Only the name is trimmed. The other values are sent as typed.
		BTSQueueableRequestProjectAdd addRequest = new BTSQueueableRequestProjectAdd(projNameTF.getText().trim(), projDescTF.getText(), projContactNameTF.getText(), projContactPhoneTF.getText(),
                                                                                projContactEmailTF.getText(), projTeamTF.getText(), projDepartmentTF.getText(), workunit);
		workunit.addRequest(addRequest);
		setProgressText("Waiting for user input");
		if (workunit.getAllRequests().size() > 0)
        {
            UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
            WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
        }
	}

	@Override
	public String getUpdateActionName()
	{
		return "Add";
	}

}
