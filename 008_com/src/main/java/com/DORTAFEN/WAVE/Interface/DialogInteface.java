package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This interface defines the methods needed to display a generic dialog to the user
 * within WAVE.
 */
@Deprecated
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface DialogInteface {
	
	/**
	 * This method is called when the application wishes ot display a message to the user.
	 * @param Header Header message
	 * @param Message The message itself
	 * @param Severity Severity of the message (Info/Warning/Error).
	 */
	
	public void showDialog(String Header, String Message, int Severity);
}
