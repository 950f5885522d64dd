package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestProjectDelete;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import javax.swing.JOptionPane;

/**
 * This is the GUI frame used for deleting a WAVE database project.
 * 
 *
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class WAVEProjectDeleteFrame extends WAVEProjectAbstractFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * proj must be non-null, since getName is called before the base constructor's null handling.
	 * The enqueue name is the fixed prefix plus the project name, e.g. "PROJECT_UPDATE_ENQ_" +
	 * "TEAM1".
	 */
	public WAVEProjectDeleteFrame(WAVEProject proj)
	{
		super("Delete Project " + proj.getName(),proj);
		addGlobalBTSENQName("PROJECT_UPDATE_ENQ_" + proj.getName());
		populateFields();
		enableFields(false);
		
		//ensure updates are received
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
	}
	
	/**
	 * Enables the fields so they can be edited.  This method will always disable all fields.
	 * 
	 * @param isEnabled <code>boolean</code>
	 */
	@Override
	protected void enableFields(boolean isEnabled)
	{
		super.enableFields(false);
	}
	
	/**
	 * Purges frame listener.
	 */
	@Override
	public void dispose()
	{
		// Unregistering happens before super.dispose starts the release thread.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		super.dispose();
	}

	@Override
	public String getUpdateActionName()
	{
		return "Delete";
	}
	
	/**
	 * Verifies if there are associated dependencies with the specified project.  If dependencies exist, then do not allow this project to be removed.
	 * 
	 * @return String <code>String</code> error message, empty if the project may be deleted
	 */
	@Override
	protected String checkValues()
	{
		//first check if the project user list or project usage list are empty.  If not, do not allow delete and report error
		if (!currProj.isEmpty())
			return "There are still z/VM Users assigned to this project in either this or another system.\n" +
					"You cannot delete an " + GlobalProductName.productShortName + " Project entry that is being used.";
		
		if (currProj.isAssociatedProtoExist())
			return "There are still z/VM Prototypes associated to this project in either this or another system.\n" +
			"You cannot delete an " + GlobalProductName.productShortName + " Project entry that is being used.";

		int res = JOptionPane.showConfirmDialog(MainApplicationFrame.getInstance(), "Are you sure you wish to delete project " + 
					currProj.getName() + "?\n" + "Any AGC Entries associated with this project will be deleted.", "Delete Project", JOptionPane.OK_CANCEL_OPTION);
		
		if (res != JOptionPane.OK_OPTION)
		{
			return "User aborted...";
		}
		
		//did not encounter any errors; return empty string
		return "";
	}

	/**
	 * Delete the specified project from the BTS.  An internal WAVE request is used to communicate this request.
	 * 
	 * @param currProj <code>WAVEProject</code> currProj
	 */
	@Override
    protected void doAction(WAVEProject currProj)
    {
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Delete Project");
		// The name field is read-only here and was trimmed by the action handler before this runs.
		BTSQueueableRequestProjectDelete addRequest = new BTSQueueableRequestProjectDelete(projNameTF.getText(), workunit);
		workunit.addRequest(addRequest);
		setProgressText("Waiting for user input");
		//must stop progress bar
		stopProgressBarContinuousScrolling();
		if (workunit.getAllRequests().size() > 0)
        {
            UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
            WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
        }
    }
}
