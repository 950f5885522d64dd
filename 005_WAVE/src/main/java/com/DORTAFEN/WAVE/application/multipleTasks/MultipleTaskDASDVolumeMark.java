package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * WAVE - Mark DASD Volume task<br>
 * <br>
 * The following conditions will cause the action to be skipped<br>
 * 1. The volume is locked OR<br>
 * 2. The volume is already marked as page and spool OR<br>
 * 3. The volume is not of enabled/free/page/spool status
 *<br>
 * Page action - Skipped if the volume is already page<br>Spool
 * action - Skipped if the volume is already spool<br>
 * 
 * 
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class MultipleTaskDASDVolumeMark extends AbstractMultipleTask {

	/**
	 * Empty by default. Any value other than exactly "Spool", including empty, takes the page
	 * branch.
	 */
	private String markType = "";

	public MultipleTaskDASDVolumeMark(String taskName, AbstractZVMObject obj,
			MultipleTaskTableModel mtparent) {
		super(taskName, obj, mtparent);

	}

	/**
	 * Must be called before the pre-checks; otherwise the task is treated as a page mark.
	 */
	public void setMarkType(String markAs) {
		this.markType = markAs;
	}

	@Override
	protected void performActualAction() {
		setStatusString("Preparing BTS Request...");
		setProgressValue(100);

	}

	@Override
	public boolean performPreActionChecks() {
		DASDVolume tmpVolume = (DASDVolume) getTaskObject();
		if (tmpVolume.isLocked()) {
			setStatusString("Skipped - Volume is locked");
			return false;
		}
		if (!checkDASDVolumeValid(tmpVolume)) {
			return false;
		}

		// A PageSpool volume is skipped for either mark type. The message names the requested
		// type, which is empty if none was set.
		if (tmpVolume.getVolumeStatus().equals("PageSpool")) {
			setStatusString("Skipped - volume is already marked as " + markType);
			return false;

		}

		// Spool accepts Enabled, Free or Page volumes, and page accepts Enabled, Free or Spool.
		// Each rejects a volume already carrying its own mark, checked before the allowed-status
		// test.
		if ("Spool".equals(markType)) {
			if (tmpVolume.getVolumeStatus().equals("Spool")) {
				setStatusString("Skipped - volume is already marked as SPOOL");
				return false;
			}
			if (!(tmpVolume.getVolumeStatus().equals("Enabled")
					| tmpVolume.getVolumeStatus().equals("Free")
					| tmpVolume.getVolumeStatus().equals("Page"))) {
				setStatusString("Skipped - volume is not assigned or PAGE");
				return false;
			}

		} else {
			if (tmpVolume.getVolumeStatus().equals("Page")) {
				setStatusString("Skipped - volume is already marked as PAGE");
				return false;
			}
			if (!(tmpVolume.getVolumeStatus().equals("Enabled")
					| tmpVolume.getVolumeStatus().equals("Free")
					| tmpVolume.getVolumeStatus().equals("Spool"))) {
				setStatusString("Skipped - volume is not assigned or SPOOL");
				return false;
			}
		}

		
		// The ENQ is asked for only after every status check passes.
		if (!addTaskBTSENQ(tmpVolume.getENQname())) {
			setStatusString("Skipped - could not get ENQ for Volume ");
			return false;
		}
		
		return true;

	}

}
