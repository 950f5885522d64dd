/*
 * Builds a queueable request that deletes a report template, identified by its database ID
 * together with its name, type and global flag. Values are stored as strings in the inherited
 * parameter map. encodeRequest writes every map entry as a RequestParameters child after the
 * superclass content, and decodeRequest reads those children back. No object IDs are recorded for
 * change tracking.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestReportTemplateDelete extends BTSQueueableRequest
{

	/**
	 * The database ID travels under the key "reportID". The global flag is stored under the
	 * privacy key.
	 */
	public static final String PARM_REPORT_NAME = "reportName";
	public static final String PARM_REPORT_DB_ID = "reportID";
	public static final String PARM_REPORT_TYPE = "reportType;";
	public static final String PARM_REPORT_PRIVACY = "reportPriv";

	public BTSQueueableRequestReportTemplateDelete(int reportID, String reportName, String reportType,
			boolean isReportGlobal, BTSWorkunit workunit)
	{
		super(BTSQueueableRequestReportTemplateDelete.class.getName(), workunit);

		this.putParameter(PARM_REPORT_NAME, reportName);
		// The int ID and the boolean become text, so ID 17 is stored as "17" and a global report
		// as "true".
		this.putParameter(PARM_REPORT_DB_ID, "" + reportID);
		this.putParameter(PARM_REPORT_TYPE, reportType);
		this.putParameter(PARM_REPORT_PRIVACY, "" + isReportGlobal);
	}

	public BTSQueueableRequestReportTemplateDelete(HashMap<String, Object> requestParameters, BTSWorkunit workunit,
			String wrID)
	{
		super(requestParameters, workunit, wrID);
	}

	@Override
	public String getSimpleName()
	{
		// For report "Monthly Usage" this gives "Delete Report Monthly Usage".
		return ("Delete Report " + this.getParameterValue(PARM_REPORT_NAME));
	}

	@Override
	public String getGenericName()
	{
		return "Delete Report";
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML)
	{
		super.encodeRequest(currXML);
		// Each entry is written as its own child with name, class and value. The cast holds
		// because every stored value is a string.
		for (Iterator<Map.Entry<String, Object>> entryI = this.getRequestParameters().entrySet().iterator(); entryI
				.hasNext();)
		{
			Map.Entry<String, Object> tmpEntry = entryI.next();
			String parmName = tmpEntry.getKey();
			String parmValue = (String)tmpEntry.getValue();

			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", parmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", parmValue);
			currXML.setParent();
		}
		return currXML;
	}

	@Override
	public WAVExml decodeRequest()
	{
		WAVExml currXML = super.decodeRequest();
		if (currXML != null)
		{
			currXML.setChildrenList("RequestParameters");
			// Each child is stored back under its ParameterName, so a round trip restores the same
			// string map.
			while (currXML.setNextChildinList() != null)
			{
				this.putParameter(currXML.getAttr("ParameterName"),
						currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	@Override
	public void setObjectIDtoTypeMap()
	{
	}

	@Override
	public List<String> maskDataFields()
	{
		return null;
	}

}
