/*
 * Checks a DASD volume before an add-page request and then marks the task complete.
 * performPreActionChecks runs checkDASDVolumeValid, requires a Page or PageSpool status, then
 * takes the volume ENQ. performActualAction only sets the status text and progress to 100.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class MultipleTaskDASDVolumeAddPage extends AbstractMultipleTask {

	public MultipleTaskDASDVolumeAddPage(String taskName,
			AbstractZVMObject obj, MultipleTaskTableModel mtparent) {
		super(taskName, obj, mtparent);

	}

	@Override
	protected void performActualAction() {
		setStatusString("Preparing BTS Request...");
		setProgressValue(100);

	}

	@Override
	public boolean performPreActionChecks() {
		DASDVolume tmpVolume = (DASDVolume) getTaskObject();
		// No status string is set in this method before returning false on this path.
		if (!checkDASDVolumeValid(tmpVolume)) {
			return false;
		}

		// Passes only for the exact statuses Page or PageSpool, so Spool or Free is skipped; a
		// null status would throw here.
		if (!(tmpVolume.getVolumeStatus().equals("Page")
				| tmpVolume.getVolumeStatus().equals("PageSpool"))) {
			setStatusString("Skipped - Volume is not marked as page");
			return false;
		}
		
		// The ENQ is requested only after both checks pass.
		if (!addTaskBTSENQ(tmpVolume.getENQname())) {
			setStatusString("Skipped - Could not get ENQ for Volume ");
			return false;
		}

		return true;
	}

}
