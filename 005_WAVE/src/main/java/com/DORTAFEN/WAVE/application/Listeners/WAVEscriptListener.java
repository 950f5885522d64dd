/*
 * Relays script list notices to the shared WAVEEventManager instance: each of the three callbacks
 * passes the script name unchanged to the matching changed, added or removed event, and this class
 * keeps no state and filters nothing.
 */
package com.DORTAFEN.WAVE.application.Listeners;

import com.DORTAFEN.WAVE.Interface.WAVEscriptInterface;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
		"Licensed Materials - Property of IBM "
				+ "5648-AE1 (c) Copyright IBM Corp. 2014.  "
				+ "All Rights Reserved. US Government Users "
				+ "Restricted Rights - Use, duplication or disclosure "
				+ "restricted by GSA ADP Schedule Contract with IBM Corp."
)
public class WAVEscriptListener implements WAVEscriptInterface {

	@Override
	public void scriptChanged(String scriptName) {
		WAVEEventManager.getInstance().fireWAVEUserScriptListChangeEvent(scriptName);
	}
	
	@Override
	public void scriptAdded(String scriptName) {
		WAVEEventManager.getInstance().fireWAVEUserScriptListAddedEvent(scriptName);
	}
	
	@Override
	public void scriptRemoved(String scriptName) {
		WAVEEventManager.getInstance().fireWAVEUserScriptListRemovedEvent(scriptName);
		
	}

}
