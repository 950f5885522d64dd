/*
 * Returns all properties of one managed entity, named by the managedEntityName parameter, as a
 * string map stored as the message to send.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class BTSSRFRequestSQLManagedEntityGetAllPropertiesProcessor extends BTSSRFRequestProcessor {
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String name = (String) this.getRequest().getParameterValue("managedEntityName");
		// A missing or whitespace-only name throws before the query. A non-blank name is passed on
		// as read, without trimming.
		if (name == null || name.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No managed entity name found");
		}
		UnifiedExternalReturnObject<HashMap<String, String>> retObj = ConnectionToSQLManagedEntity.getInstance().getAllPropertiesForManagedEntity(name);		
		// This is the single-name form of the list processor, which reads the same parameter as
		// comma-separated names.
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
