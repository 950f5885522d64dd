/*
 * Prompts for a password in an OK/Cancel dialog that holds the info line and a password field
 * built by the text field factory. It returns the typed characters as a String.
 */
package com.DORTAFEN.WAVE.CLI.Handlers;

import com.DORTAFEN.WAVE.CLI.Interface.WAVECLIAbstractPasswordHandler;
import com.DORTAFEN.WAVE.CLI.Interface.WAVECLIOutputInterface;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft "
		+ "2014.  All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with Examplesoft.")
public class WAVECLIWindowedPasswordHandler extends WAVECLIAbstractPasswordHandler {
	
	public WAVECLIWindowedPasswordHandler(WAVECLIOutputInterface outputHandler) {
		super(outputHandler);
	}


	@Override
	public String getPassword() {
		JLabel infoLabel = new JLabel(getInfoLine()+"\n");
		JPasswordField jpf = WAVETextFieldFactory.createPasswordFieldDefault(); 
		int res = JOptionPane.showConfirmDialog(null,  
				new Object[]{infoLabel,jpf},  
				GlobalProductName.productShortName+" Password",  
				JOptionPane.OK_CANCEL_OPTION);  
		
		// Cancel, closing the dialog or any result other than OK returns null. Pressing OK with an
		// empty field returns an empty string, so callers can tell that apart from a cancel.
		if(res == JOptionPane.OK_OPTION){
			return new String(jpf.getPassword());
		}
		
		return null;
	}
}
