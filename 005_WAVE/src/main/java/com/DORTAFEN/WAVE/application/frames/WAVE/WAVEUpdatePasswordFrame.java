/*
 * Dialog for changing a user's password, adding an old-password row to the new and verify fields
 * of WAVEAbstractPasswordFrame. It submits all three values as one queueable workunit and shows
 * the server's response.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserUpdatePassword;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEUpdatePasswordFrame extends WAVEAbstractPasswordFrame {
	private static final long serialVersionUID = 1L;
	private JPasswordField tfOldPass;
	/**
	 * Created while fields initialize, so it exists before createGroups runs in the constructor.
	 */
	protected JLabel lblOldPass = new JLabel("Old Password:");

	//==================================================================================================================
	public WAVEUpdatePasswordFrame(String userName) {
		super(userName);
		// Runs after super so that layout, hGroup, vGroup and the new and verify fields from the
		// parent already exist.
		createGroups();
	}

	//==================================================================================================================
	protected void createGroups() {
		tfOldPass = WAVETextFieldFactory.createPasswordField(32);

		// Horizontally there is one column of labels and one of trailing-aligned fields;
		// vertically each row pairs a label with its field on a shared baseline.
		hGroup.addGroup(layout.createParallelGroup().addComponent(lblOldPass).addComponent(lblNewPass)
				.addComponent(lblVerPass));

		hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(tfOldPass)
				.addComponent(tfNewPass).addComponent(tfVerPass));

		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblOldPass)
				.addComponent(tfOldPass));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblNewPass)
				.addComponent(tfNewPass));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lblVerPass)
				.addComponent(tfVerPass));

		// Resizes the dialog to fit the three rows just added.
		pack();
	}

	//==================================================================================================================
	protected boolean btsUpdatePassword() {
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update User Password");

		// All three values are trimmed of surrounding whitespace before they are sent, so padding
		// typed by the user never reaches the request.
		BTSQueueableRequestWAVEUserUpdatePassword updReq = new BTSQueueableRequestWAVEUserUpdatePassword(userName,new String( tfOldPass.getPassword()).trim(), new String(tfNewPass.getPassword()).trim(), new String(tfVerPass.getPassword()).trim(),
				workunit);
		workunit.addRequest(updReq);

		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		// The response is shown to the user, and only its success flag goes back to the caller.
		return subRet.isEndedOK();
	}

	//==================================================================================================================
	@Override
	protected String getOldPassword() {
		// Trimmed the same way as in btsUpdatePassword, so both give the same value.
		return new String(tfOldPass.getPassword()).trim();
	}
}
