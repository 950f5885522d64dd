/*
 * Defines the one hook that each BTS message descriptor handler implements to act on a single
 * incoming descriptor.
 */
package com.DORTAFEN.WAVE.application.BTSMsgDescHandlers;

import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with IBM Corp.")
public abstract class BTSMessageDescriptorHandler {
	/**
	 * Each shown subclass casts msgDesc to its own descriptor type, so a descriptor of another
	 * type fails with ClassCastException.
	 */
	abstract public void processMessageDesc(BTSMessageDescriptor msgDesc);
}
