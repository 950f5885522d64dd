/*
 * Wraps a single text for a GUI popup, with BTSMessageGUIPopup as the message class.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageGUIPopup;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorGUIPopup extends BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;
	private String message;

	/**
	 * The text is set before msgClassName, but the two assignments are independent, so their order
	 * does not matter.
	 */
	public BTSMessageDescriptorGUIPopup(String message) {
		this.message = message;
		this.msgClassName = BTSMessageGUIPopup.class.getName();
	}

	/**
	 * Returns the popup text unchanged as the whole payload. A null text is returned as null.
	 */
	@Override
	public String getMessage() {
		return message;
	}

}
