/*
 * Callback contract for script additions, removals and changes; each call passes the script
 * contents as a string plus a flag for whether the event concerns only the clipboard.
 */
package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface WAVEscriptInterface {

	public void scriptAdded(String ScriptContents, boolean ClipboardOnly);
	public void scriptRemoved(String ScriptContents, boolean ClipboardOnly);
	public void scriptChanged(String ScriptContents, boolean ClipboardOnly);
	
}
