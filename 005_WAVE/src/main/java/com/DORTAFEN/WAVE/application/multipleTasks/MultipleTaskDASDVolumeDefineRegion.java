/*
 * Decides whether a DASD volume may be defined as a region, then marks the task done.
 * performPreActionChecks requires a valid volume with status Enabled, asks the backend through
 * isKnownDevice whether a directory device type exists for it, and finally takes the volume ENQ.
 * foundDeviceType keeps the lookup result so callers can read it through isFoundDeviceType.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestDASDVolumeGetDirectoryDevType;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * DASD Volume define as Region action - the DASD volume must be enabled (and
 * locked+enq'ed)
 * 
 * <br>
 * The following conditions will cause the action to be skipped<br>
 * 1. The volume is not enabled
 * 
 * 
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014,2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class MultipleTaskDASDVolumeDefineRegion extends AbstractMultipleTask {

	/**
	 * Starts true and changes only when the lookup runs, so it stays true for volumes rejected by
	 * an earlier check.
	 */
	private boolean foundDeviceType = true;
	
	public MultipleTaskDASDVolumeDefineRegion(String taskName,
			AbstractZVMObject obj, MultipleTaskTableModel mtparent) {
		super(taskName, obj, mtparent);

	}

	@Override
	protected void performActualAction() {

		setStatusString("Done - Request added");
		setProgressValue(100);

	}

	@Override
	public boolean performPreActionChecks() {
		DASDVolume tmpVolume = (DASDVolume) getTaskObject();

		if (!checkDASDVolumeValid(tmpVolume)) {
			return false;
		}

		// Non-Enabled volumes get a specific message for Assigned or Defined and a generic one for
		// any other status, such as Free.
		if (!tmpVolume.getVolumeStatus().equals("Enabled")) {
			if (tmpVolume.getVolumeStatus().equals("Assigned")) {
				setStatusString("Skipped - Volume is Already Assigned");
				return false;
			} else if (tmpVolume.getVolumeStatus().equals("Defined")) {
				setStatusString("Skipped - Volume is Defined");
				return false;
			}
			setStatusString("Skipped - Volume is not Enabled");
			return false;
		}

		// The remote lookup runs after the status checks, so no workunit is sent for volumes
		// already rejected.
		foundDeviceType = isKnownDevice(tmpVolume);
		if (!foundDeviceType) {
			// The size in units is shown to help identify which volume had no matching type.
			setStatusString("Skipped - No directory manager device type (size:"
					+ tmpVolume.getVolumeVMSizeInUnits() + ") ");
			return false;
		}

		if (!addTaskBTSENQ(tmpVolume.getENQname())) {
			setStatusString("Skipped - could not get ENQ for Volume ");
			return false;
		}

		return true;
	}

	/**
	 * Builds an SRF workunit with one request and a new client ID, submits it and blocks until it
	 * returns; the device counts as known exactly when the workunit ended OK.
	 */
	private boolean isKnownDevice(DASDVolume currVol) {
		BTSWorkunitSRF typeWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(),"get Directory device type");
		BTSSRFRequestDASDVolumeGetDirectoryDevType req = new BTSSRFRequestDASDVolumeGetDirectoryDevType(
				currVol.getID(), typeWU);
		typeWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(typeWU);
		if(retobj.isEndedOK()){
			return true;
		}else{
			return false;
		}
	}

	public boolean isFoundDeviceType() {
		return foundDeviceType;
	}

}
