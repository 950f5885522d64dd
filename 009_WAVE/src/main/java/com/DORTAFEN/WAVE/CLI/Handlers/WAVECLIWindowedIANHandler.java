/*
 * Asks for IAN confirmation through one frame that lists all the IANs together. After the frame is
 * shown, it returns the frame's shouldRunAction flag.
 */
package com.DORTAFEN.WAVE.CLI.Handlers;

import com.DORTAFEN.WAVE.CLI.Interface.WAVECLIIANProcessInterface;
import com.DORTAFEN.WAVE.CLI.Interface.WAVECLIOutputInterface;
import com.DORTAFEN.WAVE.CLI.frames.IanMultipleFrame;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft "
		+ "2014.  All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with Examplesoft.")
public class WAVECLIWindowedIANHandler implements WAVECLIIANProcessInterface {
	
	WAVECLIOutputInterface outputHandlerRef;
	public WAVECLIWindowedIANHandler(WAVECLIOutputInterface outputHandler) {
		outputHandlerRef = outputHandler;
	}
	
	@Override
	public boolean processIAN(ArrayList<WAVEIANInterface> ianInterfaces, String actionName) {
		
		// A null list returns false, while an empty list returns true without opening any window.
		if(ianInterfaces == null){
			return false;
		}
		if(ianInterfaces.size()==0){
			return true;
		}
		
		IanMultipleFrame frm = new IanMultipleFrame(ianInterfaces, actionName,0);
		frm.setVisible(true);
		if(frm.shouldRunAction == true)
			return true;
		else 
			return false;
	}

}
