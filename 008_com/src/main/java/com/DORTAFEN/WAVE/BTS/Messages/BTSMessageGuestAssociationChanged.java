/*
 * Reports that a guest's association under a directory id changed, with a flag that says whether
 * it is now associated. getMessage joins the three values with semicolons, createMessageDesc
 * passes them separately, and getters expose each value.
 */
package com.DORTAFEN.WAVE.BTS.Messages;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorGuestAssociationChanged;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft Ltd. 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSMessageGuestAssociationChanged extends BTSMessage {

	public BTSMessageGuestAssociationChanged(BTSClient client, Integer directoryID, String guestName, boolean isAssociated) {
		super( client );
		this.directoryID = directoryID;
		this.guestName = guestName;
		this.isAssociated = isAssociated;
		// Uses the literal level 1 instead of a named BTSRequest constant.
		this.setNotificationLevel(1);
	}

	String guestName;
	Integer directoryID;
	boolean isAssociated;
	
	@Override
	public String getMessage() {
		// For example, directory 12, guest "g1" and true give "12;g1;true". A null directoryID
		// appears as "null".
		return directoryID + ";" + guestName + ";" + isAssociated;
	}

	@Override
	public void createMessageDesc() {
		msgDesc = new BTSMessageDescriptorGuestAssociationChanged( directoryID, guestName, isAssociated );
	}
	
	public String getGuestName() {
		return guestName;
	}

	public Integer getDirectoryID() {
		return directoryID;
	}

	public boolean isAssociated() {
		return isAssociated;
	}
}
