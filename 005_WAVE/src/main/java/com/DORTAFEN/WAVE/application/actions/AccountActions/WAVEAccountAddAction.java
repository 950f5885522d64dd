/*
 * Action that opens an empty z/VM account frame so a new account can be entered, and is disabled
 * when freeze is on.
 */
package com.DORTAFEN.WAVE.application.actions.AccountActions;

import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.account.ZVMAccountUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEAccountAddAction extends AbstractWAVEAccountAction {
	private static final long serialVersionUID = 1L;

	public WAVEAccountAddAction() {
		super("Add z/VM Account", WAVEImageManager.getInstance().getImageForName("accountAdd"));
		// The freeze check runs once, at construction, so an action built before freeze was turned
		// on stays enabled.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) setEnabled(false);
	}

	@Override
	public void doAction() {
		// Any Throwable raised while building or showing the frame is sent to the application's
		// message handler instead of escaping the action.
		try {
			ZVMAccountUpdateFrame frame = new ZVMAccountUpdateFrame();
			frame.setVisible(true);
		} catch (Throwable t) {
			WAVEapplication.getInstance().printThrowableMessage("Error opening z/VM Account Add Frame", "General Error has occurred", t);
		}
	}
}
