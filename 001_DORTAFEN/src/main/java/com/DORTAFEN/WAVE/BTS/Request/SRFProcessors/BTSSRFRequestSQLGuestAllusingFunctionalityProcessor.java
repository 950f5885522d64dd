/*
 * Lists the IDs of all guests that use the functionality named in the functionality parameter. The
 * resulting list object is stored under BTSMessageToSend in the work unit's common request data
 * map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLGuestAllusingFunctionalityProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {

		String functionality = (String) getRequest().getParameterValue("functionality");
		// A missing or blank value ends the request with an exception; any other value goes to the
		// query untrimmed.
		if(functionality==null||functionality.trim().length()==0) throw new BTSExceptionSRFRequestProcessor("No functionality found");

		UnifiedExternalReturnObject<List<String>> retObj = ConnectionToSQLGuests.getInstance().getAllzVMGuestIDsUsingFunctionality(functionality);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);

		

	}
	
}
