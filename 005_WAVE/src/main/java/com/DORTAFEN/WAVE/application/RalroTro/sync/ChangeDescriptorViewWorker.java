/*
 * Turns one change descriptor into a call on the canvas's view when the worker is processed: its
 * change type string decides whether the view hears of an add, a delete or a change. The
 * one-argument super constructor leaves the worker at normal priority.
 */
package com.DORTAFEN.WAVE.application.RalroTro.sync;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class defines the view changes required by a basic change descriptor.
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class ChangeDescriptorViewWorker extends ViewChangeWorker {
	
	WAVEObjectChangeDescriptor cd;
	
	public ChangeDescriptorViewWorker(WAVEObjectChangeDescriptor cd, WAVECanvas referenceCanvas){
		super(referenceCanvas);
		this.cd = cd;
	}

	/**
	 * @see com.DORTAFEN.WAVE.application.RalroTro.sync.ViewChangeWorker#processViewChanges()
	 */
	public void processViewChanges() {
		
		String typ = cd.getChangeType();
		
		// Each pair of types maps to one view method; any other type, null included, matches no
		// branch, so the worker does nothing.
		if("A".equals(typ) || "BA".equals(typ)){
			canvasRef.getView().objectAddedToView(cd);
		}else if ("D".equals(typ) || "BD".equals(typ)){
			canvasRef.getView().objectDeletedToView(cd);
		}else if("U".equals(typ) || "BU".equals(typ)){
			canvasRef.getView().objectChangedToView(cd);
		}
	}
}
