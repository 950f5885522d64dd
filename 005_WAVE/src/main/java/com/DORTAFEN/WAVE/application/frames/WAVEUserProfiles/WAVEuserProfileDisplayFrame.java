/*
 * Displays an existing profile read-only by reusing the shared form with the action button
 * suppressed. shouldUpdateButton returns false and doAction is empty, so Cancel is the only button
 * given text. checkValues and localEnable only satisfy the superclass hooks.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUserProfiles;

import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Frame to display  the content of an existing {@link WaveUserProfileDescriptor}
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEuserProfileDisplayFrame extends WAVEuserProfileAbstractFrame {
	private static final long serialVersionUID = 1L;

	/**
	 *  Constructor
	 * @param profile	WaveUserProfileDescriptor to display
	 */
	public WAVEuserProfileDisplayFrame(WaveUserProfileDescriptor profile) {
		super();
		setProfile(profile);

		setTitle(STR_TITLE_DISPLAY + currProfile.getName());
		cancelButton.setText("Cancel");
		setProfile(profile);
		populateFields();
		// The fields are locked after populateFields has filled them.
		setEnable(false);
	}

	@Override
	protected boolean shouldUpdateButton() {return false;}

	@Override
	protected void doAction() {
	}

	@Override
	protected boolean checkValues() {
		return true;
	}

	@Override
	protected void localEnable() {
	}

	@Override
	protected boolean shouldMenubarButton() { return false;}

}
