/*
 * Button action labelled "Update" that stores a null result on its dialog and disposes it, exactly
 * as the cancel action does.
 */
package com.DORTAFEN.WAVE.application.frames;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * action for update button, us defined so to change name
 * 
 */

class updateRootPassAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	private WAVEDialogFrame frame = null; 
	
	public updateRootPassAction(WAVEDialogFrame frame){
		super("Update");
		this.frame = frame;
		return;
	}
	
	public void actionPerformed(ActionEvent e) { 
		// Null is the only value set, so callers see no update data.
		frame.setReturnFromModalDialog(null);
		frame.dispose();
		return;
	} 
}
