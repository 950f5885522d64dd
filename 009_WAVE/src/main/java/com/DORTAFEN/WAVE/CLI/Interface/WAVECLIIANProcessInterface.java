package com.DORTAFEN.WAVE.CLI.Interface;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;

/**
 *  Implement this interface to show and process IAN
 *
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 "
        + "(c) Copyright Acme Corp. 2014.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure"
        + " restricted by GSA ADP Schedule Contract with Acme Corp.")
public interface WAVECLIIANProcessInterface
{
	/**
	 * Method used to process a list of IANs.
	 * 
	 * @param ianList - the list with the IAN text associated to the Server Resource 
	 * @param userMsg - an optional message
	 * @return true if the IANs were processed, otherwise false
	 */
    public boolean processIAN(ArrayList<WAVEIANInterface> ianList, String userMsg);

}
