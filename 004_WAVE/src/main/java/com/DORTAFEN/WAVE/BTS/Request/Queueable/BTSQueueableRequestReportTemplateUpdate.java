/*
 * Builds a queueable request that updates an existing report template, identified by its database
 * ID. It carries the new name, type, description, size, global flag, column descriptions, sort
 * settings and filters, plus locker and "ian" values. The constructor stores everything as strings
 * in the inherited parameter map. encodeRequest writes each entry as a RequestParameters child
 * after the superclass content, and decodeRequest reads those children back, so a request can be
 * saved and rebuilt through the map-based constructor. No object IDs are recorded.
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

import javax.swing.SortOrder;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestReportTemplateUpdate extends BTSQueueableRequest
{

	/**
	 * Parameter keys. "reportID" here is the same string the delete request uses for the database
	 * ID.
	 */
	public static final String PARM_REPORT_ID = "reportID";
	public static final String PARM_REPORT_NAME = "reportName";
	public static final String PARM_REPORT_TYPE = "reportType;";
	public static final String PARM_REPORT_DESCRIPTION = "reportDesc";
	public static final String PARM_REPORT_WIDTH = "reportWidth";
	public static final String PARM_REPORT_HEIGHT = "reportHeight";
	public static final String PARM_REPORT_PRIVACY = "reportPriv";
	public static final String PARM_REPORT_COLUMN_DESCS = "reportColumnDesc";
	public static final String PARM_REPORT_SORT_ORDER = "reportSortOrd";
	public static final String PARM_REPORT_SORT_COLUMN = "reportSortCol";
	public static final String PARM_REPORT_FILTERS = "reportFilters";
	public static final String PARM_REPORT_LOCKER = "reportLocker";
	public static final String PARM_REPORT_IAN = "reportIAN";

	public BTSQueueableRequestReportTemplateUpdate(
			int reportID,
			String newReportName,
			String newReportType,
			String newReportDescription,
			int reportWidth,
			int reportHeight,
			boolean isReportGlobal,
			String reportColumnDescsXmlAsString,
			SortOrder reportSortOrder,
			int reportSortColumn,
			String reportFiltersProperties,
			String locker,
			String ian,
			BTSWorkunit workunit)
	{
		super(BTSQueueableRequestReportTemplateUpdate.class.getName(), workunit);

		// The int ID is stored as text, so 17 becomes "17". Width, height, sort column and the
		// boolean flag are converted the same way below.
		this.putParameter(PARM_REPORT_ID, "" + reportID);
		this.putParameter(PARM_REPORT_NAME, newReportName);
		this.putParameter(PARM_REPORT_TYPE, newReportType);
		this.putParameter(PARM_REPORT_DESCRIPTION, newReportDescription);
		this.putParameter(PARM_REPORT_WIDTH, "" + reportWidth);
		this.putParameter(PARM_REPORT_HEIGHT, "" + reportHeight);
		this.putParameter(PARM_REPORT_PRIVACY, "" + isReportGlobal);
		this.putParameter(PARM_REPORT_COLUMN_DESCS, reportColumnDescsXmlAsString);
		// Sort order is stored as 0 for ascending, 1 otherwise
		this.putParameter(PARM_REPORT_SORT_ORDER, "" + (reportSortOrder.equals(SortOrder.ASCENDING) ? 0 : 1));
		this.putParameter(PARM_REPORT_SORT_COLUMN, "" + reportSortColumn);
		this.putParameter(PARM_REPORT_FILTERS, reportFiltersProperties);
		// locker and ian are stored exactly as passed, and a null stays a null map value.
		this.putParameter(PARM_REPORT_LOCKER, locker);
		this.putParameter(PARM_REPORT_IAN, ian);
	}

	public BTSQueueableRequestReportTemplateUpdate(HashMap<String, Object> requestParameters, BTSWorkunit workunit,
			String wrID)
	{
		super(requestParameters, workunit, wrID);
	}

	@Override
	public String getSimpleName()
	{
		// For report "Monthly Usage" this gives "Update Report Monthly Usage".
		return ("Update Report " + (String)this.getParameterValue(PARM_REPORT_NAME));
	}

	@Override
	public String getGenericName()
	{
		return "Update Report";
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML)
	{
		super.encodeRequest(currXML);
		// Every entry in the parameter map is written, so anything decodeRequest added is encoded
		// again. The String cast relies on all values having been stored as text.
		for (Iterator<Map.Entry<String, Object>> entryI = this.getRequestParameters().entrySet().iterator(); entryI
				.hasNext();)
		{
			Map.Entry<String, Object> tmpEntry = entryI.next();
			String parmName = tmpEntry.getKey();
			String parmValue = (String)tmpEntry.getValue();

			// Each parameter gets its own child with name, class and value. setParent is called
			// before the next entry so that it is added from the parent element.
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
			// Reads every RequestParameters child back under its name. Numbers, flags and sort
			// order return as the strings the constructor produced and must be parsed by whoever
			// uses them.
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
