/*
 * Describes a Linux installation ready event as five strings and renders them as one
 * semicolon-separated line. The constructor stores the handling message class name in the
 * inherited msgClassName and keeps the values. getMessage joins the values in the constructor's
 * parameter order.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageLinuxInstallationReady;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Vendor " +
	   "5648-AE1 (c) Copyright Acme Vendor 2014" +
	   ".  All Rights Reserved. US Government Users Restricted Rights"+
	   " - Use, duplication or disclosure restricted by GSA ADP Schedule"+
	   " Contract with Acme Vendor."
           )
public class BTSMessageDescriptorLinuxInstallationReady extends BTSMessageDescriptor {
	private static final long serialVersionUID = 1L;
    	String objectID;
    	String sourceTask;
    	String initialPassword;
    	String guestIP;
    	String waveUser;
	
	@SuppressWarnings("rawtypes")
	public BTSMessageDescriptorLinuxInstallationReady(String waveUser, String sourceTask, String objectID, String initialPassword, String guestIP) {
		// Stores the fully qualified name of BTSMessageLinuxInstallationReady in the field
		// inherited from BTSMessageDescriptor.
		this.msgClassName = BTSMessageLinuxInstallationReady.class.getName();
		this.waveUser = waveUser;
		this.sourceTask = sourceTask;
		this.objectID = objectID;
		this.initialPassword = initialPassword;
		this.guestIP = guestIP;
	}

	@Override
	public String getMessage()
	{
		// Values are joined with no escaping, so a ';' inside any value adds a field. A null
		// prints as "null". For example, "a", "b", "c", "d", "e" gives "a;b;c;d;e".
		return waveUser + ";" + sourceTask + ";" + objectID + ";" + initialPassword + ";" + guestIP;
	}

}
