package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Implemented by GUI listeners that must react when the 3270 connection closes.
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface TN3270ConnectionClosedListener {

	/**
	 * Method used to notify the listeners necessary for updating the GUI that the 3270 connection was closed
	 */
	public void notify3270ConnectionClosed();
}
