/*
 * Handles a queued request that updates an existing report template, found by ID. It checks that
 * the name matches the stored report and, for global reports, that the requestor is an
 * administrator. It then writes all settings through the SQL report connection. After a successful
 * update it compares each new value with the property held by the stored report and writes one
 * HWVB0391I audit message for each property that changed. It finally sends the report manager a
 * "U" change descriptor and queues a changed-object message flagged with whether the scope may
 * have changed. The fields report and colsDesc are set in process and read by writeAudit, so the
 * audits only work after process has loaded them.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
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
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.SortOrder;

@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class BTSQueueableRequestReportTemplateUpdateProcessor extends BTSRequestProcessor {
	/**
	 * This holds the newly decoded column list, and writeAudit resolves the new sort index against
	 * it.
	 */
	private List<ReportTemplateColumnDescriptor> colsDesc;
	/**
	 * This holds the stored template loaded in process, whose properties serve as the old values
	 * in every audit comparison.
	 */
	private WAVEReportTemplate report;
	
	@Override
	protected void process() 
			throws BTSExceptionRequestProcessor {

		Integer reportID= WAVEconv.str2int((String)getRequest().getParameterValue("reportID"));
		String reportName= (String)getRequest().getParameterValue("reportName");
		String reportType=(String)getRequest().getParameterValue("reportType;");
		String reportDesc=(String)getRequest().getParameterValue("reportDesc");
		Integer reportWidth=WAVEconv.str2int((String)getRequest().getParameterValue("reportWidth"));
		Integer reportHeight=WAVEconv.str2int((String)getRequest().getParameterValue("reportHeight"));
		Boolean reportPrivacy=Boolean.parseBoolean((String)getRequest().getParameterValue("reportPriv"));					
		colsDesc= ReportTemplateColumnDescriptor.decodeColumnProperties((String)getRequest().getParameterValue("reportColumnDesc"));
		Integer sortColumn=WAVEconv.str2int((String)getRequest().getParameterValue("reportSortCol"));
		SortOrder order=parseSortOrder(WAVEconv.str2int((String)getRequest().getParameterValue("reportSortOrd")));
		String filterProperties=(String)getRequest().getParameterValue("reportFilters");
		String reportLocker=(String)getRequest().getParameterValue("reportLocker");
		String reportIan=(String)getRequest().getParameterValue("reportIAN");		
		if((reportName==null)||(reportName.length()==0))
			throw new BTSExceptionRequestProcessor("Invalid new report name");


		updateProgress(50);

		// The report is looked up by ID, and the name is checked against it afterwards.
		report = ReportManager.getInstance().getReportByID(reportID);
		if(report == null)
			throw new BTSExceptionRequestProcessor("Report name " + reportName + " does not exist.");
		// The report's ENQ is registered right after lookup, before the name and permission
		// checks.
		this.addExsistingVolatileENQ(report.getReportENQ());
		if(!report.getName().equals(reportName))
			throw new BTSExceptionRequestProcessor("report name and ID do not match");

		String requestor=this.getRequestor();
		if(report.isGlobal()) {
			WaveUser user=new WaveUser(requestor, true);
			if(!user.isAdministrator())
				throw new BTSExceptionRequestProcessor("Only administrators can update global reports");
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating Report " + reportName + " in knowledgebase...",WAVEDebug.DEBUG_LVL_INFORMATION);
		// The flag is true when the stored global flag differs from the requested privacy value: a
		// global report sent with reportPriv "false" gives true != false, so the flag is true.
		boolean isPossibleScopeChange=(report.isGlobal()!=reportPrivacy.booleanValue());
		UnifiedExternalReturnObject<Integer> updateRet=ConnectionToSQLReports.getInstance().UpdateReportTemplate(reportID, reportName, reportType, reportDesc, reportWidth, reportHeight, reportPrivacy,this.getRequestor(),reportLocker,reportIan,colsDesc,sortColumn,order,filterProperties);
		if(!updateRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Error updating report in knowledgebase.");

		// These run after the update succeeded and before the manager is notified, comparing each
		// argument with the report's property of the same key.
		writeAudit("ReportName",reportName);
		writeAudit("ReportType",reportType);
		writeAudit("Description",reportDesc);
		writeAudit("WindowWidth",reportWidth );
		writeAudit("WindowHeight",reportHeight);
		writeAudit("Privacy",reportPrivacy);
		writeAudit("Locker",reportLocker);
		writeAudit("IAN",reportIan);
		writeAudit("ReportProperties",colsDesc);
		writeAudit("SortKeyColumn",sortColumn);
		writeAudit("SortKeyOrderOrdinal", order);
		// The filter string is decoded here so that the FiltersProperties branch of writeAudit can
		// compare it with the stored value as a map.
		writeAudit("FiltersProperties", WAVEReportTemplate.decodeFilters(filterProperties));
		
		String msgGlobal;
		if(report.isGlobal())
			msgGlobal="Global";
		else
			msgGlobal="Private";

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),msgGlobal+ " WAVE report " + reportName + " updated successfully.",WAVEDebug.DEBUG_LVL_INFORMATION);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Report " + reportName + " changed successfully.",WAVEDebug.DEBUG_LVL_INFORMATION);

		updateProgress(70);

		HashMap<String, String> changeMap = new HashMap<String, String>(); // Create map to describe object

		changeMap.put("ID", ""+ reportID); 
		changeMap.put("TYPE", "WAVEReport"); 
		changeMap.put("CHANGE_TYPE", "U"); 
		changeMap.put("MANAGER", "REPORT"); 

		WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap); 

		ReportManager.getInstance().updateObject(cd); 

		updateProgress(90);

		// The scope flag computed before the update is passed on, so clients can tell that the
		// report may have switched between private and global.
		BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),getClass().getName(), "WAVEReport", ""+reportID, isPossibleScopeChange);
 
		BTSMasterService.getInstance().queueMessage(chgMsg);
		updateProgress(100);
	}
	private SortOrder parseSortOrder(int order) {
		if(order == 0)
			return SortOrder.ASCENDING;
		else
			return SortOrder.DESCENDING;
	}
	
	/**
	 * Writes an audit message when the new value of a report property differs from the stored one.
	 * @param key String
	 * @param newValue Object
	 * @throws BTSExceptionRequestProcessor 
	 */
	private void writeAudit(final String key, final Object newValue)
			throws BTSExceptionRequestProcessor {
		
		// The audit key doubles as the property key, so each name passed to writeAudit must match
		// a property of the template.
		Object oldValue = report.getProperty(key);
		if(key.equals("FiltersProperties")) {
			// A message is written only when both values are maps and they differ as a whole.
			if(newValue instanceof HashMap && oldValue instanceof HashMap && !newValue.equals(oldValue)) {
				HashMap<?,?> oldValueHashMap = (HashMap<?,?>)oldValue;
				HashMap<?,?> newValueHashMap = (HashMap<?,?>)newValue;
				Set<?> keySet = oldValueHashMap.keySet();
				Iterator<?> iterator = keySet.iterator();
				// Only keys present in the old map are visited, and only pairs where both values
				// are strings are compared. Keys that exist only in the new map therefore produce
				// no message. Each changed filter gets its own message.
				while(iterator.hasNext()) {
					Object nextKey = iterator.next();
					Object oldFilter = oldValueHashMap.get(nextKey);
					Object newFilter = newValueHashMap.get(nextKey);
					
					if(oldFilter instanceof String && newFilter instanceof String) {
						String oldfilterString = (String) oldFilter;
						String newfilterString = (String) newFilter;
						if(!oldFilter.equals(newFilter)) {
							writeAuditMessageWithTwoParms(oldfilterString, newfilterString, key);
						}
					}
				}
			}
			return;
			
		}		
		else if(key.equals("ReportProperties")) {
			// The column lists are compared element by element, and the message shows the joined
			// names, such as "A, B" becoming "A, C".
			if(oldValue instanceof List && newValue instanceof List && !propertiesEqual((List<?>)oldValue, (List<?>)newValue)) {
				String oldColumnNames = getColumnNamesFromList((List<?>) oldValue);
				String newColumnNames = getColumnNamesFromList((List<?>) newValue);
				writeAuditMessageWithTwoParms(oldColumnNames, newColumnNames, key);
			}
			return;
		}
		else if(key.equals("SortKeyColumn")) {
			
			if(colsDesc.size() == 0) return; // Don't write audit message if we're removing the columns
			String oldColumnSortName = "";
			String newColumnSortName = "";
			Object sortProperty = report.getProperty("SortKeyColumn");
			// An unchanged sort index, for example stored 2 and new 2, produces no message.
			if(sortProperty.equals(newValue)) return;
			
			
			if(sortProperty instanceof Integer) {
				Integer index = (Integer) sortProperty;
				Object columnProperty = report.getProperty("ReportProperties");
				
				// The old column name is looked up only for a non-negative stored index and a
				// non-empty stored column list, and otherwise it stays an empty string.
				if(index >= 0 && columnProperty instanceof List && ((List<?>)columnProperty).size() > 0) {
					@SuppressWarnings("unchecked")
					List<Object> columnList = (List<Object>)columnProperty;	
					oldColumnSortName = getColumnNameFromList(index, columnList);
				}
			}
			if(newValue instanceof Integer) {
				int value = Integer.valueOf((Integer) newValue);
				// A new index of -1 is treated as the first column, so colsDesc.get(0) supplies
				// its name.
				if(value == -1)
					value = 0;
				ReportTemplateColumnDescriptor reportTemplateColumnDescriptor = colsDesc.get(value);
				newColumnSortName = reportTemplateColumnDescriptor.getColumnName();
			}
			// The names are compared rather than the indexes. If the first column is removed and
			// the sort index moves from 1 to 0 on the same column, the names match and nothing is
			// written.
			if(!newColumnSortName.equals(oldColumnSortName)) {
				writeAuditMessageWithTwoParms(oldColumnSortName, newColumnSortName, key);
			}
			return;
		}
		else {
			// The comparison treats null values through WAVEstr, and String.valueOf prints a null
			// side as "null".
			if(!WAVEstr.isEqualWithNullValues(oldValue, newValue)) {
				writeAuditMessageWithTwoParms(String.valueOf(oldValue), String.valueOf(newValue), key);
			}
		}
	}
	/**
	 * Returns the name of the column descriptor at the given index.
	 * @param index
	 * @param columnList
	 * @return the column name
	 * @throws BTSExceptionRequestProcessor if the item is not a column descriptor
	 */
	public static String getColumnNameFromList(int index,List<?> columnList) throws BTSExceptionRequestProcessor {
		// An index past the end of the list makes List.get throw IndexOutOfBoundsException, not
		// the processor exception.
		Object item = columnList.get(index);
		if(item instanceof ReportTemplateColumnDescriptor) {
			ReportTemplateColumnDescriptor reportTemplateColumnDescriptor = (ReportTemplateColumnDescriptor) item;
			return reportTemplateColumnDescriptor.getColumnName();
		}
		else
			throw new BTSExceptionRequestProcessor("Cannot get column name");
	}
	protected void writeAuditMessageWithTwoParms(String firstParameter,String secondParameter,String key) {
		// The message parameters are, in order, the report name, the readable property name, the
		// old value and the new value.
		LinkedList<String> parms = buildAuditParameters();
		parms.add(report.convertToHuman(key));
		parms.add(firstParameter.toString());
		parms.add(secondParameter.toString());
		writeAuditMessage("HWVB0391I", parms);
	}
	
	/**
	 * Joins the column names of the list with ", ".
	 * @param columnList
	 * @return the comma separated column names
	 */
	protected String getColumnNamesFromList(List<?> columnList) {
		// A separator follows every index except the last, so the descriptors A, B and C give "A,
		// B, C". Items that are not descriptors are skipped.
		StringBuffer formattedColumns = new StringBuffer();
		for(int i = 0; i < columnList.size(); i++) {
			Object columnNameObject = columnList.get(i);
			
			if(columnNameObject instanceof ReportTemplateColumnDescriptor) {
				String columnName = ((ReportTemplateColumnDescriptor)columnNameObject).getColumnName();
				formattedColumns.append(columnName);
				if(i <= columnList.size() - 2) {
					formattedColumns.append(", ");
				}
			}
		}
		return formattedColumns.toString();
	}
	
	@Override
	protected String getSystemForAuditMessage() {
		return "N/A";		
	}
	@Override
	protected String getAuditSuccessCode() {
		// There is no single success code, because successful updates are audited per changed
		// property through writeAudit.
		return null;
	}
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return this.buildAuditParameters();
	}
	@Override
	protected String getAuditErrorCode() {
		return "HWVB5391E";
	}
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parmList = this.buildAuditParameters();
		if(parmList != null) {
			// "N/A" fills the slot where success messages carry the property name, and the reason
			// comes after it.
			parmList.add("N/A");
			parmList.add(reason);
		}
		return parmList;
	}
	private LinkedList<String> buildAuditParameters() {
		LinkedList<String> parmList = new LinkedList<String>();

		// A missing or empty name is recorded as "Unknown", so every audit message gets a first
		// parameter.
		String reportName = (String)getRequest().getParameterValue("reportName");
		if((reportName != null) && (reportName.length() != 0))
			parmList.add(reportName);	
		else
			parmList.add("Unknown");

		return parmList;
	}

	/**
	 * Lists of different length differ at once. Otherwise the descriptors are paired by position,
	 * so the same columns in a new order are matched against different partners, and any element
	 * that is not a descriptor makes the lists unequal.
	 */
	private boolean propertiesEqual(List<?> oldDesc,List<?> newDesc) {
		if(oldDesc.size()!=newDesc.size())
			return false;
		for(int i=0;i<oldDesc.size();i++) {
			if((!(oldDesc.get(i) instanceof ReportTemplateColumnDescriptor) )|| (!(newDesc.get(i) instanceof ReportTemplateColumnDescriptor) ))
				return false;
			if(!((ReportTemplateColumnDescriptor)oldDesc.get(i)).matches((ReportTemplateColumnDescriptor)newDesc.get(i)))
				return false;
		}
			

		return true;
	}
	
}
