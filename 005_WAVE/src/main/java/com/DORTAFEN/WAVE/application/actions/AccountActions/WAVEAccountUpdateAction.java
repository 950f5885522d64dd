/*
 * Opens the z/VM account frame on an existing account descriptor so that account can be edited,
 * and is disabled when freeze is on.
 */
package com.DORTAFEN.WAVE.application.actions.AccountActions;

import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.application.frames.account.ZVMAccountUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEAccountUpdateAction extends AbstractWAVEAccountAction {
	private static final long serialVersionUID = 1L;
	/**
	 * Package-private, unlike the delete action's field; it holds the account handed to the edit
	 * frame.
	 */
	ZVMAccountDescriptor currDescriptor;
	
	public WAVEAccountUpdateAction(ZVMAccountDescriptor tmpDesc) {
		super("Update z/VM Account", WAVEImageManager.getInstance().getImageForName("accountUpdate"));
		this.currDescriptor = tmpDesc;
		// Freeze is checked only here, so the enabled state is fixed when the action is
		// constructed.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) this.setEnabled(false);
	}

	@Override
	public void doAction() {
		// Unlike the add action, there is no try/catch here, so an exception from building the
		// frame propagates out of doAction.
		ZVMAccountUpdateFrame frame = new ZVMAccountUpdateFrame(currDescriptor);
		frame.setVisible(true);
	}
}
