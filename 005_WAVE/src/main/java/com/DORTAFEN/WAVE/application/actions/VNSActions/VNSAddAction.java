/*
 * Opens the segment update frame, passing 2 to its constructor, so the user can create a new
 * virtual network segment. The action is disabled while change freeze is on, and it has no status
 * filter and no short name.
 */
package com.DORTAFEN.WAVE.application.actions.VNSActions;

import com.DORTAFEN.WAVE.application.frames.VNS.VirtualNetworkSegmentUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014. " +
	 " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
	 "disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VNSAddAction extends AbstractVNSAction {

	private static final long serialVersionUID = 1L;

	public VNSAddAction() {
		super("Create New Virtual Network Segment", WAVEImageManager.getInstance().getImageForName("VNS_add_action_icon"));
		// The freeze state is read only once, at construction, so turning freeze on or off later
		// does not change this action's enabled state.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			setEnabled(false);
		}
	}

	@Override
	public void runObjectStatusFilter() {

	}

	@Override
	public void doAction() {
		VirtualNetworkSegmentUpdateFrame frame = new VirtualNetworkSegmentUpdateFrame(2);
		frame.setVisible(true);
	}

	@Override
	public String getShortName() {
		return null;
	}

}
