/*
 * Edits the real device paths of an existing EDEV volume. The constructor copies the displayed
 * path table into initialModel, so later checks can tell which paths were added. localCheckInput
 * asks for confirmation when every path is removed, or when paths are added to an EDEV whose
 * original paths carry no unique disk ID. submitBTSWorkunit then sends either one update request
 * with the full remaining path list or, when the table is empty, a detach-then-delete sequence
 * like the one used to delete an EDEV.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASD;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeDetach;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestEDEVdelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestEDEVupdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.descriptors.FCPconnectionDescriptor;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.EDEVPathTableModel;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class EDEVModifyFrame extends DASDVolumeDisplayFrame
{
	private static final long serialVersionUID = 1L;

	private static final String FRAME_TITLE_PREFIX_STR = "Update Information for EDEV Volume ";

	private EDEVPathTableModel initialModel = null; // paths attached when the frame was opened, used to detect newly added paths

	public EDEVModifyFrame(DASDVolume object)
	{
		super(object);

		initialModel = new EDEVPathTableModel();

		// Runs after super(object) has filled model, so the snapshot holds the paths present when
		// the frame opened.
		for(int i = 0; i < this.model.getRowCount(); i++)
		{
			initialModel.addRow(this.model.getPathAt(i));
		}

		this.addGlobalBTSENQName(this.getCurrVolume().getENQname());

		this.renameBTNcancel("Cancel");
	}

	@Override
	public void initialize()
	{
		super.initialize(true);
		this.getjBTNupdate("Update", true);
		this.displayTabPane.setSelectedIndex(1); // set the tab pane to display attached paths

		this.setTitle(FRAME_TITLE_PREFIX_STR + this.getCurrVolume().getName());
	}

	@Override
	protected String localCheckInput()
	{
		if(this.model.getRowCount() <= 0) // EDEVs must be attached to at least 1 path!!!
		{
			// prompt for removal of ALL paths!!!
			if(JOptionPane.showConfirmDialog(MainApplicationFrame.getInstance(), 
					"If the last path is removed from an EDEV, the EDEV will be detached and deleted. " + 
					"\nAre you sure you want to remove all paths?", 
					this.getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
			{
				// Returned in the same form as an input error message.
				return " * User aborted the action.";
			}
		}
		else if(this.initialModel.getRowCount() > 0)
		{
			// check if we've added at least 1 path
			boolean newFound = false;
			// Stops at the first table path that is not in the snapshot; if paths were only
			// removed, newFound stays false and the disk ID warning is skipped.
			for(int i = 0; i < this.model.getRowCount(); i++)
			{
				// check if current path is in initial model path list
				if(!this.model.getPathAt(i).isInList(this.initialModel.getPathList()))
				{
					newFound = true;
					break; // exit the loop
				}
			}
			
			if(newFound) // at least 1 new path detected - do checks!!!
			{
				boolean foundUUID = false;
				String currUUID = "";
				// Any original path with a non-empty unique disk ID is enough; for example,
				// originals with one empty and one non-empty ID pass without the warning, while
				// all-empty IDs trigger it.
				for(int i = 0; i < this.initialModel.getRowCount(); i++)
				{
					currUUID = this.initialModel.getPathAt(i).getUniqueDiskID();
					if(currUUID.length() > 0)
					{
						foundUUID = true;
						break;
					}
				}
				if(!foundUUID)
				{
					if(JOptionPane.showConfirmDialog(MainApplicationFrame.getInstance(), "Unique disk IDs for new paths cannot be verified for EDEVs defined outside of " + GlobalProductName.productShortName + ". " + 
							"\nAdding paths may fail if the unique disk IDs do not match. Are you sure you want to continue?", 
							this.getTitle(), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
					{
						return " * User aborted the action.";
					}
				}
			}
		}

		// Returns an empty string when no prompt was refused, including when the frame opened with
		// no paths, because the new-path checks run only when initialModel has rows.
		return "";
	}

	@Override
	protected void submitBTSWorkunit()
	{
		// An empty path table removes the EDEV instead of updating it, which is what the prompt in
		// localCheckInput warned about.
		if(model.getRowCount() > 0)
		{
			BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update EDEV");
			
			List<String> paths = new ArrayList<String>();
			// The update carries the whole current path list, not only the paths added or removed.
			for(FCPconnectionDescriptor p : this.model.getPathList())
			{
				paths.add(p.buildPATHzVM());
			}
			
			BTSQueueableRequestEDEVupdate req = new BTSQueueableRequestEDEVupdate(getCurrVolume().getSystem().getName(), getCurrVolume().getID(), getCurrVolume().getName(), paths, workunit);
			workunit.addRequest(req);
			
			if(workunit.getAllRequests().size() > 0)
			{
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
		}
		else
		{
			BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Delete EDEV");

			// Detaches first unless the status is exactly "Free", then calls nextStep and deletes.
			if(!"Free".equals(this.getCurrVolume().getVolumeStatus()))
			{
				BTSQueueableRequestDASDVolumeDetach markReq = new BTSQueueableRequestDASDVolumeDetach(WAVEvariables.getInstance().getCurrSelectedSystem().getName(), this.getCurrVolume().getID(), this.getCurrVolume().getName(), workunit);
				workunit.addRequest(markReq);
				
				workunit.nextStep();
			}
				
			BTSQueueableRequestEDEVdelete markReq = new BTSQueueableRequestEDEVdelete(WAVEvariables.getInstance().getCurrSelectedSystem().getName(), this.getCurrVolume().getID(), this.getCurrVolume().getName(), workunit);
			workunit.addRequest(markReq);

			if(workunit.getAllRequests().size() > 0)
			{
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
		}
	}
	
	@Override
	protected boolean doAction()
	{
		// Returns true; the work is queued by submitBTSWorkunit.
		return true;
	}

	
}
