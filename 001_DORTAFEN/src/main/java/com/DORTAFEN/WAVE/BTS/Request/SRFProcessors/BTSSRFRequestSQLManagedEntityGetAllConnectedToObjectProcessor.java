/*
 * Finds the managed entity IDs connected to one object, named by its vnID and vnType parameters,
 * and stores the database result as the message to send.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class BTSSRFRequestSQLManagedEntityGetAllConnectedToObjectProcessor extends BTSSRFRequestProcessor {
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String objectID = (String) this.getRequest().getParameterValue("vnID");
		String objectType = (String) this.getRequest().getParameterValue("vnType");
		// The ID is validated before the type, so a request missing both reports the missing
		// object ID.
		if (objectID == null || objectID.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No Object ID specified");
		}
		if (objectType == null || objectType.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No Object Type specified");
		}
		// The database call takes the type first and the ID second, the reverse of the order in
		// which the parameters are read and checked.
		UnifiedExternalReturnObject<List<String>> retObj = ConnectionToSQLManagedEntity.getInstance().getAllManagedEntityIDsConnectedToObject(objectType, objectID);		
		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
