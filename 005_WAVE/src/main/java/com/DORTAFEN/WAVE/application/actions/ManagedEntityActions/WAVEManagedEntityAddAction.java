/*
 * Action that opens the managed-entity update frame under a label naming the creation of an
 * external entity. It is disabled under a freeze.
 */
package com.DORTAFEN.WAVE.application.actions.ManagedEntityActions;

import com.DORTAFEN.WAVE.application.frames.ManagedEntity.WAVEManagedEntityUpdateFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.") 
public class WAVEManagedEntityAddAction extends AbstractWAVEManagedEntityAction {

	private static final long serialVersionUID = 1L;
	
	public WAVEManagedEntityAddAction() {
		// The label embeds the product's short name from GlobalProductName.
		super("Create "+GlobalProductName.productShortName+" External Entity");
		
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			this.setEnabled(false);
		}
		
	}

	

	@Override
	public void doAction() {
		// The action itself takes no lock and submits nothing; any further work happens in the
		// frame.
		WAVEManagedEntityUpdateFrame frame = new WAVEManagedEntityUpdateFrame(2);
		frame.setVisible(true);;
		
	}

}
