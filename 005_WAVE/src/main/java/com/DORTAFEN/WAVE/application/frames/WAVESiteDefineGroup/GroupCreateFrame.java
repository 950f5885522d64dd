/*
 * Creates a new site-defined group on the z/VM system passed to the constructor, reusing the
 * single-group form from the parent frame with no existing group behind it. Input is checked in
 * layers, parent checks first and then name clashes, and a lock is taken on the new name before
 * the create request is queued as a single-request work unit.
 */
package com.DORTAFEN.WAVE.application.frames.WAVESiteDefineGroup;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSDGCreate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

@Copyright(value={"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."})
public class GroupCreateFrame extends WAVESingeGroupFrame {	
	
	private static final long serialVersionUID = 1L;
	// System the new group will belong to; it supplies the duplicate-name lookup, the system name
	// in the create request and the scope of the lock name.
	private zVMsystem currSystem = null;

	/**
	 * constructor. 
	 * 
	 */
	public GroupCreateFrame(zVMsystem sys) {
		// Null because no group exists yet, so the form starts empty.
		super(null,"Create new Site Defined Group ");
		currSystem = sys;
		getjBTNupdate("Create",true);
		enableUpdate(true);
		setFieldsEnabled(true);
	}



	// Always returns true once submitted, even if the submit result reports an error; that result
	// is shown to the user, not checked here.
	@Override protected boolean doAction() {
		BTSWorkunit workunit= new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Create new Site Defined Group");		

		BTSQueueableRequestSDGCreate sdgReq = new BTSQueueableRequestSDGCreate(currSystem.getName(), groupNameField.getText().trim(), 
				groupFullNameField.getText().trim(),groupDescField.getText().trim(), workunit);
		workunit.addRequest(sdgReq);
		UnifiedExternalReturnObject<VerificationResponse>  subRet = 
				WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);		
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		return true;

	}
	
	// An empty string means the input is valid; the first failing check wins and later checks are
	// skipped, so a name that already exists reports only the duplicate message.
	@Override protected String  localCheckInput() {
		String err = super.localCheckInput();
		if (err.length()>0) return err;
		// Uses the trimmed name, so "  G1 " clashes with an existing "G1".
		zVMuserGroup result = currSystem.getUserGroupsByName(groupNameField.getText().trim());
		if (result!=null)  return " * Group already exists.";
		if (zVMuserGroup.isVMSecureGroup(groupNameField.getText()))
			return " * Group name reserved for CA:VMSecure internal machines.";
		if (zVMuserGroup.isIBMGroup(groupNameField.getText()))
			return " * Group name reserved for IBM internal machines.";
		if (zVMuserGroup.isWAVEInternalGroup(groupNameField.getText()))
			return " * Group name reserved for " + GlobalProductName.productShortName + " internal machines.";
		return "";
	}



	@Override protected void setFieldsEnabled(final boolean areEnabled) {
 		// The Swing work is wrapped so it runs on the event thread whether this is called from it
 		// or from a worker thread.
 		Runnable runnable = new Runnable() { @Override public void run() { 
 			GroupCreateFrame.super.setFieldsEnabled(areEnabled);
 			// The name field is editable here, unlike the display and delete frames, because the
 			// name is typed in by the user.
 			groupNameField.setEditable(areEnabled);
 			} };
 		WaveSwingUtilities.invokeNowOrLater(runnable);
		}



	/**
	 * takes the ENQs (only one for create) 
	 * @return message to display to user
	 */
	@Override protected String takeENQsForFrame() {
		String errMessage = "";
		String groupName = groupNameField.getText().trim();
		// The lock name combines group and system name, so the same group name can be created on
		// two systems at once without the locks colliding.
		String enqName = zVMuserGroup.getENQnameByGroupName(groupName, currSystem.getName());
		if (!addOtherBTSENQ(enqName))
			errMessage+="* Could not take ENQ for group " + groupName;
		return errMessage;
	}

}
