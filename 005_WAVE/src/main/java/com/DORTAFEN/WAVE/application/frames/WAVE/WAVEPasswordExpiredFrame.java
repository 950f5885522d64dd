/*
 * Password form for an expired password, built on WAVEAbstractPasswordFrame. It keeps the old
 * password given to the constructor for getOldPassword and lays out rows for the new and verify
 * fields. It changes the password through resetPasswordDuringInit, using the trimmed verify-field
 * text.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.GroupLayout;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEPasswordExpiredFrame extends WAVEAbstractPasswordFrame {
	private static final long serialVersionUID = 1L;

	private String oldPassword;

	/**
	 * 
	 * Constructor for WAVEPasswordExpiredFrame
	 */
	public WAVEPasswordExpiredFrame(String userName, String oldPassword) {
		super(userName);
		// oldPassword is stored before createGroups runs, so it is already set when the layout is
		// packed.
		this.oldPassword = oldPassword;
		this.createGroups();
	}

	@Override
	protected boolean btsUpdatePassword() {
		// The verify field is sent, trimmed of surrounding whitespace. A result of 0 counts as
		// success and any other value as failure.
		String verPass = new String(this.tfVerPass.getPassword()).trim();

		int updateResult = WAVEBTSConnectionManager.getInstance().resetPasswordDuringInit(userName, verPass);
		return updateResult == 0;
	}

	@Override
	protected void createGroups() {

		// The labels form the left column and the fields form a right column aligned on their
		// trailing edge. Each vertical row aligns a label and its field on the baseline.
		hGroup.addGroup(layout.createParallelGroup()
				.addComponent(lblNewPass)
				.addComponent(lblVerPass));
		hGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addComponent(tfNewPass)
				.addComponent(tfVerPass));

		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(lblNewPass)
				.addComponent(tfNewPass));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(lblVerPass)
				.addComponent(tfVerPass));
		
		pack();
	}

	@Override
	protected String getOldPassword() {
		return this.oldPassword;
	}

}
