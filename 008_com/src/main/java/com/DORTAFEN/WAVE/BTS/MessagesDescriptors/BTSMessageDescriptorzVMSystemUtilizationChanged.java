/*
 * Pairs a system name with a utilization string and renders them as two semicolon-separated fields
 * for the message class recorded in the constructor.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMSystemUtilizationChanged;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSMessageDescriptorzVMSystemUtilizationChanged extends BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;
	String	systemName;
	String  utilizationStr;
	
    public BTSMessageDescriptorzVMSystemUtilizationChanged(String hypName, String theUtilizationStr) {
		super();
    	msgClassName = BTSMessagezVMSystemUtilizationChanged.class.getName();
		systemName = hypName;
		utilizationStr = theUtilizationStr;
	}
    
    public String getMessage() {
    	// The utilization text is passed through unchanged, so ("H1","42") gives "H1;42"; a ';'
    	// inside it would add a field.
    	return systemName + ';' + utilizationStr;
    	
    }
}
