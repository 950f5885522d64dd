/*
 * Holds a work-unit ID and, optionally, a return object in the fields inherited from
 * BTSMessageDescriptor. Its text message is empty. Any data it carries therefore lives in btsWUID
 * and returnData, not in the getMessage string.
 */
package com.DORTAFEN.WAVE.BTS.MessagesDescriptors;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Vendor " +
	   "5648-AE1 (c) Copyright Acme Vendor 2014" +
	   ".  All Rights Reserved. US Government Users Restricted Rights"+
	   " - Use, duplication or disclosure restricted by GSA ADP Schedule"+
	   " Contract with Acme Vendor."
           )
public class BTSMessageDescriptorReturnData extends BTSMessageDescriptor {

	private static final long serialVersionUID = 1L;
    	int workunitAK;
    	
	@SuppressWarnings("rawtypes")
	public BTSMessageDescriptorReturnData(String btsWUID) {
		// Sets only the work-unit ID; returnData keeps whatever value the superclass gives it.
		this.btsWUID = btsWUID;
	}

    	@SuppressWarnings({ "rawtypes", "unchecked" })
	public BTSMessageDescriptorReturnData(String btsWUID, UnifiedExternalReturnObject<Object> retObj) {
    		
		this.btsWUID = btsWUID;
		// Keeps the reference passed in, so the caller and this descriptor see the same return
		// object.
		this.returnData = retObj;
	}

	@Override
	public String getMessage()
	{
		// Returns a constant empty string whatever the fields hold.
		return "";
	}

}
