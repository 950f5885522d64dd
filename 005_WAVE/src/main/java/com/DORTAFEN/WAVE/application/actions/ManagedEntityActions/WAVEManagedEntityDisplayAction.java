package com.DORTAFEN.WAVE.application.actions.ManagedEntityActions;

import com.DORTAFEN.WAVE.application.frames.ManagedEntity.WAVEManagedEntityUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;

/**WAVEManagedEntityDisplayAction ***********************************************<br><br>
 * 
 * Display a WAVE managed entity.<br><br>
 * 
 */

@Copyright(    "Licensed Materials - Property of IBM 5648-AE1 " +
           "(c) Copyright IBM Corp. 2014.  " +
           "All Rights Reserved. US Government Users Restricted Rights - " +
           "Use, duplication or disclosure restricted by GSA ADP Schedule " +
           "Contract with IBM Corp.")

public class WAVEManagedEntityDisplayAction extends AbstractWAVEManagedEntityAction {	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The Managed Entity. */
	WAVEManagedEntity currEntity;
	
	/**Constructor WAVEManagedEntityDisplayAction ***********************************************<br><br>
	 * Constructor used to display a managed entity.<br><br>
	 * 
	 * @param tmpEntity managed entity to display
	 */
	
	public WAVEManagedEntityDisplayAction(WAVEManagedEntity tmpEntity) {	    
		// The icon is built from the entity, so each entity's action can carry its own icon. This
		// constructor never disables the action for a freeze, unlike the update action.
		super("Display Details",WAVEImageManager.getInstance().buildManagedEntityDisplayActionIcon(tmpEntity));
		
		this.currEntity = tmpEntity;
	}
	
		
	/**doAction ****************************************************************<br><br>
	 * Displays the managed entity in a frame.<br><br>
	 * 
	 */
	
	@Override
	public void doAction() {
		// 0 opens the frame in display mode
		WAVEManagedEntityUpdateFrame frame = new WAVEManagedEntityUpdateFrame(currEntity,0);
		// Every run opens a new frame, so several display frames for one entity can be open at
		// once.
		frame.setVisible(true);		
	}
}
