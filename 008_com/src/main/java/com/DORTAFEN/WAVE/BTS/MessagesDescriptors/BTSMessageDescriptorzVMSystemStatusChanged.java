/*
 * Pairs a system name with its new status and renders both as semicolon-separated text for the
 * message class set in the constructor.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMSystemStatusChanged;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSMessageDescriptorzVMSystemStatusChanged extends BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;
	String	sysName;
	String	newStatus;
    
    public BTSMessageDescriptorzVMSystemStatusChanged(String theSysName, String theNewStatus) {
    	super();
    	msgClassName = BTSMessagezVMSystemStatusChanged.class.getName();
    	sysName = theSysName;
    	newStatus = theNewStatus;
    }

    public String getMessage() {
    	// A fixed "zVMSystem" first field comes before the two values, so ("SYS1","UP") gives
    	// "zVMSystem;SYS1;UP".
    	return "zVMSystem;" + sysName + ';' + newStatus;
    }
}
