/*
 * Opens CustomAttibuteUpdateFrame with no descriptor, where the update action passes one. The
 * action starts disabled when ChangeDescriptorManager reports a freeze.
 */
package com.DORTAFEN.WAVE.application.actions.CustomAttributesActions;

import com.DORTAFEN.WAVE.application.frames.customAttributes.CustomAttibuteUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVECustomAttributeAddAction extends AbstractWAVECustomAttributeAction {

	private static final long serialVersionUID = 1L;

	public WAVECustomAttributeAddAction() {
		super("Add Custom Attribute", WAVEImageManager.getInstance().getImageForName("Custom_attribute_add_action_icon"));
		// The freeze flag is read once, when the action is built; if it is set, the action starts
		// disabled.
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			this.setEnabled(false);
		}
	}

	@Override
	public void doAction() {
		// Each run makes a fresh frame; this action sends no workunit itself.
		CustomAttibuteUpdateFrame frame = new CustomAttibuteUpdateFrame();
		frame.setVisible(true);
	}

}
