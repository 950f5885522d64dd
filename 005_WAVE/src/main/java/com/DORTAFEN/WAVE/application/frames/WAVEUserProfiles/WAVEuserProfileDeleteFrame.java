/*
 * Shows an existing profile read-only and, on confirmation, submits a BTS workunit holding a
 * single delete request for it. The constructor must call setProfile before anything reads
 * currProfile, because both the title and populateFields depend on it. The request identifies the
 * profile by both its integer ID and its name. The outcome is shown through the application's
 * response dialog.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUserProfiles;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserProfileDelete;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

/**
 * Frame to delete an existing {@link WaveUserProfileDescriptor}
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEuserProfileDeleteFrame extends WAVEuserProfileAbstractFrame {
	private static final long serialVersionUID = 1L;

	/**
	 *  Constructor
	 * @param profile	WaveUserProfileDescriptor to delete
	 */
	public WAVEuserProfileDeleteFrame(WaveUserProfileDescriptor profile) {
		super();
		setProfile(profile);

		// currProfile is read here, so setProfile has to come first.
		setTitle(STR_TITLE_UPDATE + currProfile.getName());
		updateButton.setText("Delete");
		cancelButton.setText("Cancel");
		setProfile(profile);
		populateFields();
		// The fields are locked, so the values shown are exactly the profile that gets deleted.
		setEnable(false);
	}

	@Override
	protected void doAction() {
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"delete " + GlobalProductName.productShortName + " User profile "+currProfile.getName());
		BTSQueueableRequestWAVEUserProfileDelete assignReq = new BTSQueueableRequestWAVEUserProfileDelete(currProfile.getIDint(), currProfile.getName(), workunit);
		workunit.addRequest(assignReq);
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}

	@Override
	protected boolean checkValues() {
		// Nothing is edited in this frame, so this check always passes.
		return true;
	}

	@Override
	protected void localEnable() {
	}

	@Override
	protected boolean shouldMenubarButton() { return false;}


}
