/*
 * Carries a work-unit ID and a return object, and records BTSMessageSRFReturnData as the handling
 * message class. The ID and the object go into inherited fields. getMessage exposes only the ID as
 * text, and the return object travels in returnData.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageSRFReturnData;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Vendor " +
	   "5648-AE1 (c) Copyright Acme Vendor 2014" +
	   ".  All Rights Reserved. US Government Users Restricted Rights"+
	   " - Use, duplication or disclosure restricted by GSA ADP Schedule"+
	   " Contract with Acme Vendor."
           )
public class BTSMessageDescriptorSRFReturnData extends BTSMessageDescriptor {
	private static final long serialVersionUID = 1L;
	
    	@SuppressWarnings({ "rawtypes", "unchecked" })
   	public BTSMessageDescriptorSRFReturnData(String btsWUID, UnifiedExternalReturnObject<Object> retObj) {
    		
		// The class name is set before the data fields, using BTSMessageSRFReturnData's class
		// literal.
		this.msgClassName = BTSMessageSRFReturnData.class.getName();
		this.btsWUID = btsWUID;
		// The reference is stored as given, so later changes to retObj by the caller show through.
		this.returnData = retObj;
	}

	@Override
	public String getMessage()
	{
		// The message text is the work-unit ID itself; a null ID yields null rather than "null".
		return this.btsWUID;
	}

}
