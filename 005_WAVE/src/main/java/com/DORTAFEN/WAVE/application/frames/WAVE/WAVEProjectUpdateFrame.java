/*
 * Dialog for editing an existing project. It fills its fields from the project, and on the action
 * it sends the edited values to the BTS connection as a one-request workunit. The submit result is
 * then shown to the user.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestProjectUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

@Copyright("Licensed Materials - Property of Example Vendor. All Rights Reserved.")
public class WAVEProjectUpdateFrame extends WAVEProjectAbstractFrame
{
	private static final long serialVersionUID = 1L;

	public WAVEProjectUpdateFrame(WAVEProject proj)
	{
		super("Update Project " + proj.getName(), proj);	
		
		// The ENQ name includes the project name, so updates of the same project share one name;
		// project ALPHA gives PROJECT_UPDATE_ENQ_ALPHA.
		this.addGlobalBTSENQName("PROJECT_UPDATE_ENQ_" + proj.getName());
		
		this.populateFields();
		this.enableFields(true);
	}
	
	/**
	 * The request is built from the form's text fields, not from currProj, so the values typed
	 * into the dialog are what gets sent.
	 */
	protected void doAction(WAVEProject currProj)
	{
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update project");
		BTSQueueableRequestProjectUpdate addRequest = new BTSQueueableRequestProjectUpdate(this.projNameTF.getText(),
																						   this.projDescTF.getText(),
																						   this.projContactNameTF.getText(),
																						   this.projContactPhoneTF.getText(),
																						   this.projContactEmailTF.getText(),
																						   this.projTeamTF.getText(),
																						   this.projDepartmentTF.getText(),
																						   workunit);
		workunit.addRequest(addRequest);

		
		// The progress display is reset to waiting before submitting.
		this.setProgressText("Waiting for user input");
		this.stopProgressBarContinuousScrolling();

		// Only report if something has been added.
		if (workunit.getAllRequests().size() > 0)
		{		
			// The submit call blocks until the response is returned, and the result, success or
			// failure, is shown to the user.
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);			
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVE.WAVEProjectAbstractFrame#getUpdateActionName()
	 */
	public String getUpdateActionName()
	{
		// Label the abstract frame uses for its action.
		return "Update";
	}
}
