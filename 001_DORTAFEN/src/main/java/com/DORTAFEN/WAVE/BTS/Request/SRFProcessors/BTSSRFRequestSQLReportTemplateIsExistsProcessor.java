/*
 * Checks whether a report template with a given name already exists: the reportName parameter is
 * validated and passed to the reports database singleton. The Boolean result object is stored
 * under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLReports;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSSRFRequestSQLReportTemplateIsExistsProcessor extends BTSSRFRequestProcessor {

	public BTSSRFRequestSQLReportTemplateIsExistsProcessor() {
		super();
	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String reportName = (String)getRequest().getParameterValue("reportName");
		// Null or whitespace-only names throw before any lookup. A non-blank name is passed
		// untrimmed, so leading or trailing spaces reach the query as typed.
		if (reportName == null || reportName.trim().length() == 0)
			throw(new BTSExceptionSRFRequestProcessor("Invalid Report Name"));
		
		UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLReports.getInstance().isReportExistsByName(reportName);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
