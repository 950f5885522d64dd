/*
 * Deletes an EDEV volume after a yes/no confirmation. The constructor registers the volume's
 * enqueue name. After a Yes, doAction builds one workunit: a detach request when the volume's
 * status is anything other than "Free", then the delete request after a nextStep call. The submit
 * response is shown to the user; answering No returns false and queues nothing.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASD;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeDetach;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestEDEVdelete;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.ibm.wave.verification.VerificationResponse;

import javax.swing.JOptionPane;

public class EDEVDeleteFrame extends DASDVolumeDisplayFrame
{
	private static final long serialVersionUID = 1L;

	private static final String FRAME_TITLE_PREFIX_STR = "Delete EDEV Volume ";

	public EDEVDeleteFrame(DASDVolume volume)
	{
		super(volume);
		this.addGlobalBTSENQName(this.getCurrVolume().getENQname());
	}

	@Override
	public void initialize()
	{
		this.getjBTNupdate("Delete", true);
		super.initialize();
		this.renameBTNcancel("Cancel");

		if(this.getCurrVolume() != null)
		{
			setTitle(FRAME_TITLE_PREFIX_STR + this.getCurrVolume().getName());
		}

	}

	@Override
	protected String localCheckInput()
	{
		// There is no input to check; the only gate is the confirmation in doAction.
		String errString = "";
		return errString;
	}

	@Override
	protected boolean doAction()
	{
		boolean result = false;
		if(JOptionPane.showConfirmDialog(MainApplicationFrame.getInstance(), "You are about to delete EDEV Volume " + this.getCurrVolume().getName() +". \n" + "Are you sure?", this.getTitle(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		{
			result = true;
			
			BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Delete EDEV");

			// The volume is detached first unless its status is exactly "Free"; a null status also
			// takes this branch.
			if(!"Free".equals(this.getCurrVolume().getVolumeStatus()))
			{
				BTSQueueableRequestDASDVolumeDetach markReq = new BTSQueueableRequestDASDVolumeDetach(WAVEvariables.getInstance().getCurrSelectedSystem().getName(), this.getCurrVolume().getID(), this.getCurrVolume().getName(), workunit);
				workunit.addRequest(markReq);
				
				workunit.nextStep();
			}
				
			// The delete request is added in every confirmed case, so the workunit holds at least
			// this request.
			BTSQueueableRequestEDEVdelete markReq = new BTSQueueableRequestEDEVdelete(WAVEvariables.getInstance().getCurrSelectedSystem().getName(), this.getCurrVolume().getID(), this.getCurrVolume().getName(), workunit);
			workunit.addRequest(markReq);

			if(workunit.getAllRequests().size() > 0)
			{
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
			else
			{
				result = false;
			}
		}
		return result;
	}
}
