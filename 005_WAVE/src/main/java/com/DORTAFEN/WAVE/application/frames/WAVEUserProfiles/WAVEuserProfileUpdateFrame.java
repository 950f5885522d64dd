/*
 * Edits an existing profile in place. The form is pre-filled from the profile, and on confirmation
 * the name, description and recomputed rule mask are sent as one BTS update request keyed by the
 * profile's integer ID. checkValues guards the submit: it requires a non-blank name and rejects a
 * rename to a name the profile manager already returns a profile for. The profile's type is passed
 * back unchanged.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUserProfiles;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserProfileUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.managers.WAVEUserProfileDescriptorManager;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

/**
 * Frame to modify a {@link WaveUserProfileDescriptor}
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEuserProfileUpdateFrame extends WAVEuserProfileAbstractFrame {
	private static final long serialVersionUID = 1L;

	/**
	 *  Constructor
	 * @param profile	WaveUserProfileDescriptor to modify
	 */
	public WAVEuserProfileUpdateFrame(WaveUserProfileDescriptor profile) {
		super();
		setProfile(profile);
		// The title reads currProfile, so setProfile must run before this line.
		setTitle(STR_TITLE_UPDATE + currProfile.getName());
		updateButton.setText("Update");
		cancelButton.setText("Cancel");
		setProfile(profile);
		populateFields();
		setEnable(true);
	}

	@Override
	protected void doAction() {
		String newProfileName = jTFprofileName.getText();
		String newProfileDesc = JTFprofileDesc.getText();
		// Rule bits: 4 regular user, 8 security admin, 2 network admin, 1 site level admin
		int newProfileRule = 0; 
		// This uses the same encoding as the create frame. For example, regular user with only
		// site-level admin checked gives 4|1 = 5.
		if (secRegularUserRB.isSelected())
			newProfileRule |= 4;
		else
			newProfileRule |= 8;
		if (secNetAdminCB.isSelected())
			newProfileRule |= 2;
		if (secSiteLevelAdminCB.isSelected())
			newProfileRule |= 1;
		// The type is not edited in this form, so the stored value is passed through as it is.
		Integer type = currProfile.getType();

		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Update " + GlobalProductName.productShortName + " User profile "+newProfileName);
		BTSQueueableRequestWAVEUserProfileUpdate updateReq = new BTSQueueableRequestWAVEUserProfileUpdate(currProfile.getIDint(), newProfileName, newProfileDesc, type ,newProfileRule, workunit);
		workunit.addRequest(updateReq);
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}

	@Override
	protected boolean checkValues() {
		String profName = jTFprofileName.getText();
		// Names made only of whitespace count as empty, so "  " is rejected with the
		// mandatory-name message.
		if (profName.trim().length() == 0) {
			showMsg(GlobalProductName.productShortName + " User Profile Name is mandatory." , 0);
			return false;
		}
		// The lookup runs only on a rename, so keeping the current name never collides with the
		// profile itself. The comparison is exact and case-sensitive, so a change in case alone
		// still triggers the lookup.
		if (!currProfile.getName().equals(profName)) {
			WaveUserProfileDescriptor tmpProfile = WAVEUserProfileDescriptorManager.getInstance().getProfileByName(profName);
			if (tmpProfile != null) {
				showMsg("An " + GlobalProductName.productShortName + " User Profile or " + GlobalProductName.productShortName + " User with this name already exists.", 0);
				return false;
			}
		}
		return true;
	}

	@Override
	protected void localEnable() {
	}

}
