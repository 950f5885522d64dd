/*
 * Wraps a single text for a knowledgebase backup event, with BTSMessageKnowledgebaseBackup as the
 * message class.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageKnowledgebaseBackup;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorKnowledgebaseBackup extends BTSMessageDescriptor {

	/**
	 * Calls the superclass constructor first, then stores the text and the message class name. The
	 * two assignments do not depend on each other.
	 */
	public BTSMessageDescriptorKnowledgebaseBackup(String message) {
		super();
		this.message = message;
		this.msgClassName = BTSMessageKnowledgebaseBackup.class.getName();
	}

	private static final long serialVersionUID = 1L;

	private String message;

	/**
	 * Returns the stored text as the whole payload with nothing added. A null text is returned as
	 * null.
	 */
	@Override
	public String getMessage() {
		return message;
	}

}
