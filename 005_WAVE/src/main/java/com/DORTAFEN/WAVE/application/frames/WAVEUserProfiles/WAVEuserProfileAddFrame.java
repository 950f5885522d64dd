/*
 * Collects a new user profile's name, description, permission choices and LDAP group rows from the
 * inherited form, and turns them into one BTS workunit that is submitted when doAction runs. The
 * superclass supplies the widgets and the checkValues, doAction and localEnable hooks, and this
 * subclass fills in the create-specific parts. doAction packs the radio button and check boxes
 * into a rule bit mask and queues a create request. It then calls nextStep and queues one LDAP
 * connect request per table row. The result of the submission is shown through the application's
 * response dialog.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUserProfiles;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserProfileCreate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserProfileLDAPconnect;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

/**
 * Frame to create a new WaveUserProfileDescriptor
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")


public class WAVEuserProfileAddFrame extends WAVEuserProfileAbstractFrame {
	private static final long serialVersionUID = 1L;

	/**
	 *  Constructor
	 */
	public WAVEuserProfileAddFrame() {
		super();
		setTitle(STR_TITLE_CREATE);
		updateButton.setText("Create");
		cancelButton.setText("Cancel");
		// The inputs stay editable because a new profile starts from an empty form.
		setEnable(true);
	}

	@Override
	protected void doAction() {
		String newProfileName = jTFprofileName.getText();
		String newProfileDesc = JTFprofileDesc.getText();
		// Rule bits: 4 regular user, 8 security admin, 2 network admin, 1 site level admin
		int newProfileRule = 0; 
		// Exactly one of 4 or 8 is set, then 2 and 1 are added on top. For example, security admin
		// with both check boxes gives 8|2|1 = 11, and regular user with neither gives 4.
		if (secRegularUserRB.isSelected())
			newProfileRule |= 4;
		else
			newProfileRule |= 8;
		if (secNetAdminCB.isSelected())
			newProfileRule |= 2;
		if (secSiteLevelAdminCB.isSelected())
			newProfileRule |= 1;

		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Create " + GlobalProductName.productShortName + " User profile "+newProfileName);
		BTSQueueableRequestWAVEUserProfileCreate assignReq = new BTSQueueableRequestWAVEUserProfileCreate(newProfileName, newProfileDesc, 2,newProfileRule, "", workunit);
		workunit.addRequest(assignReq);

		// nextStep is skipped when the table is empty, so the workunit then holds only the create
		// request.
		if (ldapConnectionModel.getRowCount()>0)
			workunit.nextStep();

		for (int row = 0; row<ldapConnectionModel.getRowCount();row++) {
			String ldapName = (String) ldapConnectionModel.getValueAt(row, 0);
			// Each connect request names the profile by its new name and passes null as the first
			// argument.
			BTSQueueableRequestWAVEUserProfileLDAPconnect connReq = new BTSQueueableRequestWAVEUserProfileLDAPconnect(null, newProfileName, ldapName, workunit);
			workunit.addRequest(connReq);
		}
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);

	}


	@Override
	protected boolean checkValues() {
		// Only the superclass name check applies when creating.
		return checkProfileNameValues();
	}

	@Override
	protected void localEnable() {
		// In create mode the LDAP delete button and the tab at index 2 are turned off.
		ldapConnectionDeleteButton.setEnabled(false);
		tabPane.setEnabledAt(2, false);

	}


	@Override
	protected void updateLDAPconnectionInMangerTable(String newLdapGroup) {
		// This is a no-op here, because LDAP rows only feed the workunit built in doAction.
		return;
	}


	@Override
	protected void updateLDAPdisonnectionInMangerTable(String remGroupStr) {
		return;
	}
}
