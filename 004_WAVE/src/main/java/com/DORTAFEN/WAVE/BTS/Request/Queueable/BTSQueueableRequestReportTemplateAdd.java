/*
 * Builds a queueable request that creates a report template from its name, type, description,
 * size, privacy flag, column descriptions, sort settings and filters. The constructor turns
 * numbers, booleans and the sort order into strings before storing them, so the whole parameter
 * map holds text. encodeRequest writes each map entry as a RequestParameters child after the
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

import javax.swing.SortOrder;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestReportTemplateAdd extends BTSQueueableRequest
{

	/**
	 * Parameter keys shared by the constructor, getSimpleName and the XML name attributes. The
	 * exact strings must match between encoding and decoding.
	 */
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

	public BTSQueueableRequestReportTemplateAdd(
			String newReportName,
			String newReportType,
			String newReportDescription,
			int reportWidth,
			int reportHeight,
			boolean reportPrivacy,
			String reportColumnDescsXmlAsString,
			SortOrder reportSortOrder,
			int reportSortColumn,
			String reportFiltersProperties,
			BTSWorkunit workunit)
	{
		super(BTSQueueableRequestReportTemplateAdd.class.getName(), workunit);

		this.putParameter(PARM_REPORT_NAME, newReportName);
		this.putParameter(PARM_REPORT_TYPE, newReportType);
		this.putParameter(PARM_REPORT_DESCRIPTION, newReportDescription);
		// Concatenation stores numbers and booleans as text: a width of 800 becomes "800" and a
		// privacy value of true becomes "true".
		this.putParameter(PARM_REPORT_WIDTH, "" + reportWidth);
		this.putParameter(PARM_REPORT_HEIGHT, "" + reportHeight);
		this.putParameter(PARM_REPORT_PRIVACY, "" + reportPrivacy);
		this.putParameter(PARM_REPORT_COLUMN_DESCS, reportColumnDescsXmlAsString);
		// Sort order is stored as 0 for ascending, 1 otherwise
		this.putParameter(PARM_REPORT_SORT_ORDER, "" + (reportSortOrder.equals(SortOrder.ASCENDING) ? 0 : 1));
		this.putParameter(PARM_REPORT_SORT_COLUMN, "" + reportSortColumn);
		this.putParameter(PARM_REPORT_FILTERS, reportFiltersProperties);
	}

	public BTSQueueableRequestReportTemplateAdd(HashMap<String, Object> requestParameters, BTSWorkunit workunit,
			String wrID)
	{
		super(requestParameters, workunit, wrID);
	}

	@Override
	public String getSimpleName()
	{
		// For report "Monthly Usage" this gives "Create New Report Monthly Usage".
		return ("Create New Report " + (String)this.getParameterValue(PARM_REPORT_NAME));
	}

	@Override
	public String getGenericName()
	{
		return "Create New Report";
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML)
	{
		super.encodeRequest(currXML);
		// Every stored parameter is written. The String cast relies on the constructor having
		// converted each value with concatenation.
		for (Iterator<Map.Entry<String, Object>> entryI = this.getRequestParameters().entrySet().iterator(); entryI
				.hasNext();)
		{
			Map.Entry<String, Object> tmpEntry = entryI.next();
			String parmName = tmpEntry.getKey();
			String parmValue = (String)tmpEntry.getValue();

			// One child per parameter, with setParent after its attributes so the next parameter
			// is added from the parent element.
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
			// Restores each parameter from its name and value attributes. Values such as width and
			// sort order come back as the strings the constructor produced.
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
