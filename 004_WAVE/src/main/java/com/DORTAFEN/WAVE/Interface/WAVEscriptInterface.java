package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Receives notifications when WAVE scripts are added, removed or changed.
 * How the notifications are handled is up to the implementing classes.
 */
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Ltd. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public interface WAVEscriptInterface {
	
	/**
	 * Called when a script has been added
	 * @param scriptName the name of the script
	 */
	public void scriptAdded(String scriptName);
	
	/**
	 * Called when a script has been removed
	 * @param scriptName the name of the script
	 */
	public void scriptRemoved(String scriptName);
	
	/**
	 * Called when a script has been changed
	 * @param scriptName the name of the script
	 */
	public void scriptChanged(String scriptName);

}
