/*
 * Handles a queued request that creates a new report template. It reads the template settings from
 * the request parameters, rejects an empty name or one already known to the report manager, and
 * inserts the row through the SQL report connection. It then tells the report manager and the
 * connected clients about the new object, reporting progress at 50, 70, 90 and 100 percent along
 * the way. The audit hooks supply fixed success and error codes, each with the report name as the
 * first parameter, and the error hook appends the failure reason.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLReports;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.objects.descriptors.ReportTemplateColumnDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SortOrder;

@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class BTSQueueableRequestReportTemplateAddProcessor extends BTSRequestProcessor {

	@Override
	protected void process() 
			throws BTSExceptionRequestProcessor {
		String reportName= (String)getRequest().getParameterValue("reportName");
		String reportType=(String)getRequest().getParameterValue("reportType;");
		String reportDesc=(String)getRequest().getParameterValue("reportDesc");
		Integer reportWidth=WAVEconv.str2int((String)getRequest().getParameterValue("reportWidth"));
		Integer reportHeight=WAVEconv.str2int((String)getRequest().getParameterValue("reportHeight"));
		Boolean reportPrivacy=Boolean.parseBoolean((String)getRequest().getParameterValue("reportPriv"));					
		// The column layout arrives as one encoded string and is decoded here into a list of
		// column descriptors, which is passed unchanged to the insert.
		List<ReportTemplateColumnDescriptor> colsDesc= ReportTemplateColumnDescriptor.decodeColumnProperties((String)getRequest().getParameterValue("reportColumnDesc"));
		Integer sortColumn=WAVEconv.str2int((String)getRequest().getParameterValue("reportSortCol"));
		// The order code 0 becomes ascending and any other value becomes descending, so both 1 and
		// 5 give descending.
		SortOrder order=parseSortOrder(WAVEconv.str2int((String)getRequest().getParameterValue("reportSortOrd")));
		String filterProperties=(String)getRequest().getParameterValue("reportFilters");
		if((reportName==null)||(reportName.length()==0))
			throw new BTSExceptionRequestProcessor("Invalid new report name");
		
		updateProgress(50);
		
		// The name is trimmed before the duplicate lookup, so the lookup and the insert use the
		// same value: " Sales " is checked and stored as "Sales".
		reportName = reportName.trim();
		WAVEReportTemplate template = ReportManager.getInstance().getReportByName(reportName);
		// A name that already exists stops the request before anything is written.
		if(template != null)
			throw new BTSExceptionRequestProcessor("Report name " + reportName + " already exists.");
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Adding Report " 
				+ reportName + " to knowledgebase...",WAVEDebug.DEBUG_LVL_INFORMATION);
		// The return data of the insert is the new template's ID, which is used below both for the
		// change descriptor and for the client message.
		UnifiedExternalReturnObject<Integer> addRet=ConnectionToSQLReports.getInstance().insertNewReportTemplate(reportName, reportType, reportDesc, reportWidth, reportHeight, reportPrivacy,getRequestor(),colsDesc,sortColumn,order,filterProperties);
		// When the insert fails, the exception is thrown before the manager or the clients hear of
		// the object.
		if(!addRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Error adding report to knowledgebase.");
		String msgGlobal;
		if(reportPrivacy)
			msgGlobal="Global";
		else
			msgGlobal="Private";
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),msgGlobal+ " WAVE report " +  reportName + " created successfully (report type is: "+reportType+").",WAVEDebug.DEBUG_LVL_INFORMATION);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Report " + reportName + " added successfully.",WAVEDebug.DEBUG_LVL_INFORMATION);
		
		updateProgress(70);
		
		
		HashMap<String, String> changeMap = new HashMap<String, String>(); 

		// The keys describe the change: CHANGE_TYPE "A" marks an addition, and the delete and
		// update processors send "D" and "U" with the same keys.
		changeMap.put("ID", addRet.getReturnData().toString()); 
		changeMap.put("TYPE", "WAVEReport"); 
		changeMap.put("CHANGE_TYPE", "A"); 
		changeMap.put("MANAGER", "REPORT");

		WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap); 

		ReportManager.getInstance().updateObject(cd);

		updateProgress(90);
		
		// The final argument is false here, while the update processor passes its scope-change
		// flag in the same position.
		BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(),getClass().getName(), "WAVEReport", addRet.getReturnData().toString(), false); 
		
		BTSMasterService.getInstance().queueMessage(addMsg); 
		
		updateProgress(100);
	}
	/**
	 * Only 0 maps to ascending, and every other integer maps to descending.
	 */
	private SortOrder parseSortOrder(int order) {
		if(order == 0)
			return SortOrder.ASCENDING;
		else
			return SortOrder.DESCENDING;
	}
	@Override
	protected String getSystemForAuditMessage() {
		return "N/A";		
	}
	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0390I";
	}
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return this.buildAuditParameters();
	}
	@Override
	protected String getAuditErrorCode() {
		return "HWVB5390E";
	}
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The error parameters are the report name followed by the failure reason.
		LinkedList<String> parmList = this.buildAuditParameters();
		if(parmList != null)
			parmList.add(reason);

		return parmList;
	}
	private LinkedList<String> buildAuditParameters() {
		LinkedList<String> parmList = new LinkedList<String>();

		// This reads the raw request parameter rather than the trimmed name, so audit text keeps
		// any surrounding spaces, and a missing or empty name is recorded as "Unknown".
		String reportName = (String)getRequest().getParameterValue("reportName");
		if((reportName != null) && (reportName.length() != 0))
			parmList.add(reportName);	
		else
			parmList.add("Unknown");

		return parmList;
	}
}
