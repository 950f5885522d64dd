/*
 * Asks the console user to confirm each attached IAN in turn, printing its name and contents and
 * reading a reply line. It returns true only when every IAN is accepted, and an empty list returns
 * true at once. A rejection, or end of input where readLine returns null, returns false
 * immediately and skips the remaining IANs.
 */
package com.DORTAFEN.WAVE.CLI.Handlers;

import com.DORTAFEN.WAVE.CLI.Interface.WAVECLIIANProcessInterface;
import com.DORTAFEN.WAVE.CLI.Interface.WAVECLIOutputInterface;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft "
		+ "2014.  All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with Examplesoft.")
public class WAVECLILinemodeIANHandler implements WAVECLIIANProcessInterface {
	
	WAVECLIOutputInterface outputHandlerRef;
	public WAVECLILinemodeIANHandler(WAVECLIOutputInterface outputHandler) {
		outputHandlerRef = outputHandler;
	}

	@Override
	public boolean processIAN(ArrayList<WAVEIANInterface> ians, String actionName) {
	
		Iterator<WAVEIANInterface> it = ians.iterator();
		while(it.hasNext()){
			
			WAVEIANInterface ian = it.next();
			String message = ian.getName() +" has an attached IAN\n" + 
			" IAN contents:\n" + "\n" + ian.getIAN() + "\n" + "please confirm you wish to coninue(Yes\\No).\n";
			outputHandlerRef.printOutput(message);
			String line = System.console().readLine(); 
			if(line==null)
				return false; 
			line = line.toLowerCase(); 
			// accept any prefix of "yes" / "no"
			while (!line.startsWith("y") || ("yes".indexOf(line)==-1)){
				if(line.startsWith("n") && "no".indexOf(line) !=-1){
					return false; 
				}
				else{
					message = "Invalid input, please enter Y(es) or N(o) to continue.\n";
					outputHandlerRef.printOutput(message);
					line = System.console().readLine(); 
					if(line==null)
						return false;
					line = line.toLowerCase(); 
				}
			}
		}
		return true;
	}

}
