/*
 * Describes a workunit-updated event, with BTSMessageBTSWorkunitUpdated as the message class. It
 * shares its layout with the started and ended descriptors: it holds one restrictor and turns its
 * index into the payload only when getMessage is called.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSWorkunitUpdated;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorBTSWorkunitUpdated extends BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;
	/**
	 * Holds the constructor's reference unchanged; later changes to that restrictor object show up
	 * in both getMessage and getWorkunitRestrictor.
	 */
	BTSWorkunitRestrictor restrictor;

	public BTSMessageDescriptorBTSWorkunitUpdated(BTSWorkunitRestrictor restrictor) {
		msgClassName = BTSMessageBTSWorkunitUpdated.class.getName();
		this.restrictor = restrictor;
	}

	/**
	 * Produces the decimal index, for example 3 gives "3". A null restrictor raises
	 * NullPointerException at this point.
	 */
	@Override
	public String getMessage() {
		return String.valueOf(restrictor.getWorkunitIndex());
	}

	public BTSWorkunitRestrictor getWorkunitRestrictor() {
		return this.restrictor;
	}

}
