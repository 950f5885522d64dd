/*
 * Fetches one report template by database ID for the caller. The reportID parameter is converted
 * to an integer and rejected if negative, then looked up together with the requestor's
 * administrator flag and name. The single row map is stored under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLReports;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSSRFRequestSQLReportTemplateGetByIDProcessor extends BTSSRFRequestProcessor {

	public BTSSRFRequestSQLReportTemplateGetByIDProcessor() {
		super();
	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// The parameter arrives as a string and is converted with WAVEconv.str2int. Only a
		// negative result is refused, so zero goes on to the query.
		Integer reportID = WAVEconv.str2int((String)getRequest().getParameterValue("reportID"));
		if (reportID < 0)
			throw(new BTSExceptionSRFRequestProcessor("Could not find specified report ID"));
		WaveUser requestor = new WaveUser(getRequestor(), true);
		
		// The user's administrator flag and name travel with the ID, so the lookup is made on
		// behalf of this specific caller.
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLReports.getInstance().getReportByDBID(reportID, requestor.isAdministrator(), requestor.getName());
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
