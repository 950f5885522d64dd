/*
 * Describes a change in a guest's association with a directory, with
 * BTSMessageGuestAssociationChanged as the message class. It stores the directory number, the
 * guest identifier and the new association state, and joins them into a semicolon-separated
 * payload.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageGuestAssociationChanged;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSMessageDescriptorGuestAssociationChanged extends
		BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;
	/**
	 * A boxed Integer, so it can be null; it then shows as "null" in the payload.
	 */
	Integer directoryID;
	String guestID;
	boolean isAssociated;

	public BTSMessageDescriptorGuestAssociationChanged(Integer directoryID,
			String guestID, boolean isAssociated) {
		this.msgClassName = BTSMessageGuestAssociationChanged.class.getName();
		this.guestID = guestID;
		this.directoryID = directoryID;
		this.isAssociated = isAssociated;
	}

	/**
	 * The order is directory;guest;flag, so 5, "g1", true give "5;g1;true". The flag is always
	 * written as "true" or "false".
	 */
	@Override
	public String getMessage() {
		return directoryID + ";" + this.guestID + ";" + this.isAssociated;
	}

}
