/*
 * Opens CustomAttibuteUpdateFrame on the descriptor given at construction. The action title
 * includes GlobalProductName.productShortName, and the action starts disabled when
 * ChangeDescriptorManager reports a freeze.
 */
package com.DORTAFEN.WAVE.application.actions.CustomAttributesActions;

import com.DORTAFEN.WAVE.application.frames.customAttributes.CustomAttibuteUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVECustomAttributeUpdateAction extends AbstractWAVECustomAttributeAction {

	private static final long serialVersionUID = 1L;
	/**
	 * Package-private, unlike the delete action's private field. It is handed unchanged to the
	 * frame on every run.
	 */
	CustomAttributeDescriptor currDescriptor;

	public WAVECustomAttributeUpdateAction(CustomAttributeDescriptor tmpDesc) {
		super("Update " + GlobalProductName.productShortName + " Custom Attribute", WAVEImageManager.getInstance().getImageForName("Custom_attribute_update_action_icon"));
		currDescriptor = tmpDesc;
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			this.setEnabled(false);
		}
	}

	@Override
	public void doAction() {
		// Each run opens a new frame bound to the same descriptor object.
		CustomAttibuteUpdateFrame frame = new CustomAttibuteUpdateFrame(currDescriptor);
		frame.setVisible(true);		
	}


}
