package com.DORTAFEN.WAVE.application.frames;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * action for update button, us defined so to change name
 * 
 */

class updateVMPassAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	private WAVEDialogFrame frame = null; 
	
	public updateVMPassAction(WAVEDialogFrame frame){
		super("Update");
		this.frame = frame;
		return;
	}
	
	public void actionPerformed(ActionEvent e) { 
		// Only disposes; the dialog's return value is left untouched.
		frame.dispose();
		return;
	} 
}
