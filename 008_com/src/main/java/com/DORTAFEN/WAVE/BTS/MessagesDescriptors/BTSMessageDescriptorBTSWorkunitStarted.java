/*
 * Describes a workunit-started event. It stores the affected workunit's restrictor and names
 * BTSMessageBTSWorkunitStarted as the message class. The payload is read from the restrictor each
 * time getMessage is called rather than being fixed when the descriptor is built.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSWorkunitStarted;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorBTSWorkunitStarted extends
		BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;
	/**
	 * Holds the exact reference given to the constructor; getWorkunitRestrictor hands back that
	 * same object.
	 */
	BTSWorkunitRestrictor restrictor;

	public BTSMessageDescriptorBTSWorkunitStarted(BTSWorkunitRestrictor restrictor) {
		msgClassName = BTSMessageBTSWorkunitStarted.class.getName();
		this.restrictor = restrictor;
	}

	/**
	 * The payload is only the index as text, for example 12 becomes "12". If the restrictor is
	 * null, this call throws NullPointerException.
	 */
	@Override
	public String getMessage() {
		return Integer.toString(restrictor.getWorkunitIndex());
	}
	
	public BTSWorkunitRestrictor getWorkunitRestrictor() {
		return this.restrictor;
	}

}
