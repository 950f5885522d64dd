/*
 * Lists the report templates the caller may see: a WaveUser is built for the requestor, and its
 * administrator flag and name scope the report query. The query's list of row maps is stored under
 * BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLReports;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSSRFRequestSQLReportTemplateGetAllProcessor extends BTSSRFRequestProcessor {

	public BTSSRFRequestSQLReportTemplateGetAllProcessor() {
		super();
	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		WaveUser requestor = new WaveUser(getRequestor(), true);
		// No request parameters are read here, so what comes back depends only on who asks,
		// through the administrator flag and user name passed to the query.
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLReports.getInstance().getAllReportsInScope(requestor.isAdministrator(), requestor.getName());
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
