/*
 * Handles a queued request that deletes a report template. The request must give both an ID and a
 * name, and they must match the same stored report. For a global report the requestor must be an
 * administrator. The template is removed through the SQL report connection, and afterwards the
 * report manager gets a "D" change descriptor and clients get a removal message that carries the
 * report's last properties. Progress is reported at 50, 70, 90 and 100 percent.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLReports;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class BTSQueueableRequestReportTemplateDeleteProcessor extends BTSRequestProcessor {

	@Override
	protected void process()
			throws BTSExceptionRequestProcessor {		
		String reportName= (String)getRequest().getParameterValue("reportName");
		int reportID=WAVEconv.str2int((String)getRequest().getParameterValue("reportID"));

		// Any negative ID, whatever str2int produced, is rejected before the manager is asked.
		if(reportID < 0)
			throw new BTSExceptionRequestProcessor("Invalid WAVE report ID");
		if((reportName==null)||(reportName.length()==0))
			throw new BTSExceptionRequestProcessor("Invalid WAVE report name");

		WAVEReportTemplate report = ReportManager.getInstance().getReportByID(reportID);
		if(report == null) 
			throw new BTSExceptionRequestProcessor("Could not locate report in manager. ID: "+reportID);
		// The report's ENQ is registered on this processor as soon as the report is found, before
		// the name and permission checks.
		this.addExsistingVolatileENQ(report.getReportENQ());

		// The ID and the name must both point at the same report, compared case-sensitively: ID 7
		// sent with "Sales" fails if report 7 is named "Costs".
		if(!report.getName().equals(reportName))
			throw new BTSExceptionRequestProcessor("report name and ID do not match");

		String requestor=this.getRequestor();
		// Only global reports need an administrator here, and private reports pass without a role
		// check.
		if(report.isGlobal()) {
			WaveUser user=new WaveUser(requestor, true);
			if(!user.isAdministrator())
				throw new BTSExceptionRequestProcessor("Only administrators can delete global reports");
		}
		

		updateProgress(50);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Deleting Report Template " + reportName + " from knowledgebase...",WAVEDebug.DEBUG_LVL_INFORMATION); 

		// The row is removed by ID, and the name is used only for validation and messages.
		UnifiedExternalReturnObject<Integer> delRet= ConnectionToSQLReports.getInstance().removeReportTemplate(reportID);
		if(!delRet.isEndedOK()) 
			throw new BTSExceptionRequestProcessor("Error deleting report from knowledgebase.");

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Report template " + reportName + " deleted successfully.",WAVEDebug.DEBUG_LVL_INFORMATION);

		updateProgress(70);

		HashMap<String, String> changeMap = new HashMap<String, String>();

		changeMap.put("ID", ""+ reportID);
		changeMap.put("TYPE", "WAVEReport");
		changeMap.put("CHANGE_TYPE", "D");
		changeMap.put("MANAGER", "REPORT");

		WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);

		ReportManager.getInstance().updateObject(cd);

		updateProgress(90);

		BTSMessagezVMObjectRemoved delMsg = new BTSMessagezVMObjectRemoved(getRequest().getBTSWorkunit().getClient(),getClass().getName(), "WAVEReport", ""+reportID, false);
		// The properties come from the report object fetched before the removal, so clients
		// receive the values it had at the time of deletion.
		delMsg.setRemovedObjectProperties(report.getAllProperties());
 
		BTSMasterService.getInstance().queueMessage(delMsg);

		String msgGlobal;
		// The label comes from the stored report's global flag rather than from any request
		// parameter.
		if(report.isGlobal())
			msgGlobal="Global";
		else
			msgGlobal="Private";

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),msgGlobal+ " WAVE report " + reportName + " deleted successfully.",WAVEDebug.DEBUG_LVL_INFORMATION);
		
		updateProgress(100);		
	}
	@Override
	protected String getSystemForAuditMessage() {
		return "N/A";		
	}
	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0392I";
	}
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return this.buildAuditParameters();
	}
	@Override
	protected String getAuditErrorCode() {
		return "HWVB5392E";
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

		// A missing or empty name is recorded as "Unknown", so audit messages always get a first
		// parameter.
		String reportName = (String)getRequest().getParameterValue("reportName");
		if((reportName != null) && (reportName.length() != 0))
			parmList.add(reportName);	
		else
			parmList.add("Unknown");

		return parmList;
	}
}
