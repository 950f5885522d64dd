/*
 * Holds a short and a detailed message for a dialog, and also offers a static helper that shows
 * both messages in a single error-style JOptionPane. The first constructor puts the two strings
 * into text areas and creates a BorderLayout panel, but leaves it to subclasses or callers to
 * place them, through the protected fields. The second constructor only passes its icon and size
 * on to WAVEDialogFrame.
 */
package com.DORTAFEN.WAVE.application.frames;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/*To show a message dialog with Short Message, and a details section
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class WAVEDialogDetailsFrame extends WAVEDialogFrame{

	protected JTextArea shortMsg;
	protected JTextArea detailedMsg;
	protected JPanel main;
	
	private static final long serialVersionUID = 1L;
	
	public WAVEDialogDetailsFrame(String title, String strShortMsg, String strDetailedMsg) {
		super(null, title, 450, 300, true);
		
		main = new JPanel(new BorderLayout(5,5));
		
		shortMsg = new JTextArea();
		detailedMsg = new JTextArea();
		shortMsg.setText(strShortMsg);
		detailedMsg.setText(strDetailedMsg);
		
	}
	
	/* Display WAVE default dialog details panel 
	 */
	public static void showDetailsPanel(Component parnet, String title, String shortMsg, String detailsMsg){
		
		// Builds a two-line message, "Short: ..." and then "Details : ..."; through string
		// concatenation a null argument appears as the text "null".
		JOptionPane.showMessageDialog(parnet,
			    "Short: " + shortMsg + "\n"+
			    "Details : " + detailsMsg,
			    title,
			    JOptionPane.ERROR_MESSAGE);
	}

	public WAVEDialogDetailsFrame(ImageIcon icon, String title, int width, int height,
			boolean iszVMSystemDependant) {
		super(icon, title, width, height, iszVMSystemDependant);

	}


}
