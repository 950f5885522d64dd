/*
 * Shows a modal, fixed-size progress dialog while a z/VM system's data is loaded, using the
 * progressBar and progressText inherited from WAVEDialogFrame. The window's close button does
 * nothing, and the Cancel button's built-in action does nothing either. Callers supply the real
 * cancel behaviour through setCancelAction and turn the button on or off with
 * setCancelButtonEnabled.
 */
package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. "
		+"US Government Users Restricted Rights - Use, duplication or disclosure "
		+"restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class LoadDataForSystemFrame extends WAVEDialogFrame {
	//****************************************************************************/
	// Members
	//****************************************************************************/
	private static final long serialVersionUID = 1L;

	/**
	 * The system being loaded; its name also appears in the dialog title.
	 */
	zVMsystem currSys;
	JButton cancelButton;
	
    //****************************************************************************/
    // Constractor
    //****************************************************************************/	
	public LoadDataForSystemFrame(zVMsystem sys){		
		super(null,"Loading Data For z/VM System "+sys.getName(),400,0,false);
		this.currSys = sys;
		// initialize must run before pack so that pack sizes the dialog around the added
		// components; a null location centers it on the screen.
		this.initialize();
		this.pack();
		this.setLocationRelativeTo(null);
	}	

	
    private void initialize() {
        this.setResizable(false);
        this.setModal(true);
        // The user cannot close the window directly, so the dialog stays up until code closes it.
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.progressText.setHorizontalAlignment(SwingConstants.CENTER);

        // A 2-row GridLayout places children in the order they are added, so the bar fills the top
        // row and the text the bottom row.
        JPanel mainPanel = new JPanel(new GridLayout(2, 1, 0, 0));
        mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        mainPanel.add(this.progressBar , BorderLayout.CENTER);      
        mainPanel.add(this.progressText, BorderLayout.SOUTH);

        //Add buttons
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        // This placeholder action does nothing; setCancelAction is the way to give Cancel an
        // effect.
        cancelButton = new JButton(new AbstractAction("Cancel") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				//Do nothing
			}
        });        

        buttonPanel.add(cancelButton);
        
        //Now add everything to frame
        this.getContentPane().add(mainPanel     , BorderLayout.CENTER);
        this.getContentPane().add(buttonPanel   , BorderLayout.SOUTH);
    }


    public void setCancelButtonEnabled(boolean enabled){
    	cancelButton.setEnabled(enabled);
    }


	public void setCancelAction(AbstractAction cancelAction) {
		// setAction replaces the placeholder, and the button takes its text and enabled state from
		// the new action.
		cancelButton.setAction(cancelAction);
	}
}
