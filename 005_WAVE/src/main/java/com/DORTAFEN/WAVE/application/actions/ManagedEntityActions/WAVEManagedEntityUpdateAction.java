package com.DORTAFEN.WAVE.application.actions.ManagedEntityActions;

import com.DORTAFEN.WAVE.application.frames.ManagedEntity.WAVEManagedEntityUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;

/**WAVEManagedEntityUpdateAction *************************************************<br><br>
 * 
 * Update a WAVE managed entity.<br><br>
 * 
 */

@Copyright(    "Licensed Materials - Property of IBM 5648-AE1 " +
           "(c) Copyright IBM Corp. 2014.  " +
           "All Rights Reserved. US Government Users Restricted Rights - " +
           "Use, duplication or disclosure restricted by GSA ADP Schedule " +
           "Contract with IBM Corp.")

public class WAVEManagedEntityUpdateAction extends AbstractWAVEManagedEntityAction {	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The current managed entity. */
	WAVEManagedEntity currEntity;
	
	/**Constructor WAVEManagedEntityUpdateAction *****************************************<br><br>
	 * 
	 * @param tmpEntity managed entity
	 */
	
	public WAVEManagedEntityUpdateAction(WAVEManagedEntity tmpEntity) {
		super("Update Details",WAVEImageManager.getInstance().buildManagedEntityUpdateActionIcon(tmpEntity));
		
		this.currEntity = tmpEntity;
		
		// The freeze is checked only at construction; a freeze enabled later does not disable an
		// existing instance.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
		    this.setEnabled(false);
		}
	}
			
	/**doAction ****************************************************************<br><br>
	 * Updates the managed entity and displays it in a frame.<br>
	 * <br>
	 * Will cause a BTS synchronization request.<br><br>
	 * 
	 */
	
	@Override
	public void doAction() {
	    // The name depends only on the entity name. For example, entity "LNX1" gives
	    // "EXTERNAL_ENTITY_UPDATE_ENQ_LNX1", so entities with the same name share one ENQ name.
	    String ENQname = "EXTERNAL_ENTITY_UPDATE_ENQ_" + currEntity.getName();
	    
		// 1 opens the frame in update mode
		WAVEManagedEntityUpdateFrame frame = new WAVEManagedEntityUpdateFrame(currEntity,1);
		// The ENQ name is registered before the frame is shown.
		frame.addGlobalENQName(ENQname);
		frame.setVisible(true);		
	}

}
