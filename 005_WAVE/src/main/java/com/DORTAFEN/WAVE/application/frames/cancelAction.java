package com.DORTAFEN.WAVE.application.frames;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * action for cancel button, us defined so to change name
 * 
 */

class cancelAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;
	private WAVEDialogFrame frame = null; 
	
	/**
	 * The "Cancel" label comes from the action name; pressing it clears the dialog result, then
	 * closes.
	 */
	public cancelAction(WAVEDialogFrame frame){
		super("Cancel");
		this.frame = frame;
		return;
	}
	
	public void actionPerformed(ActionEvent e) { 
		frame.setReturnFromModalDialog(null); // will generate a null object
		frame.dispose();
		return;
	} 
}
