/*
 * Keeps the in-memory set of report templates, loaded through the SQL handler set with
 * setReportsSQL, and keeps it in step with change descriptors. A single lazily created instance
 * holds the templates in a copy-on-write list. Lookups go by database ID or by case-insensitive
 * name. updateObject handles U, A and D changes by reloading the one template named by its ID and
 * then notifying each registered change handler. The class also defines the report type names and
 * the subset of them treated as limited in scope.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFReportManagerSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Ltd. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.")
public class ReportManager extends AbstractWAVEManager implements WAVEUpdatableObject{


	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile ReportManager me;

	/**
	 * Get an instance of ReportManager.
	 * singleton design pattern
	 * @return ReportManager instance
	 */
	public static ReportManager getInstance() {
		if (me == null) {
			synchronized (ReportManager.class) {
				if (me == null) {
					me = new ReportManager();
				}
			}
		}
		return me;
	}	
	
	/**
	 * Static and shared by the whole process; it is null until setReportsSQL is called, and the
	 * load methods need it.
	 */
	private static SRFReportManagerSQL reportSQL = null;

	/**
	 * Holding a list of all configured reports.
	 */
	private CopyOnWriteArrayList<WAVEReportTemplate> reportTemplateList = new CopyOnWriteArrayList<WAVEReportTemplate>();

	private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();

	/**
	 * Fixed report type names; the two user report names are built from productShortName.
	 */
	public static final String CPC_REPORT = "z/VM CPC Report";
	public static final String SYSTEM_REPORT = "z/VM System Report";
	public static final String GUEST_REPORT = "z/VM Guest Report";
	public static final String GLAN_REPORT = "z/VM Virtual Network Report";
	public static final String GLAN_CONNECTIONS_REPORT = "z/VM Virtual Network Connections Report";
	public static final String PROTOTYPE_REPORT = "z/VM Prototype Report";
	public static final String DASD_GROUP_REPORT = "z/VM DASD Group Report";
	public static final String DASD_VOLUME_REPORT = "z/VM DASD Volume Report";
	public static final String FLAGGED_REPORT = "Flagged z/VM Object Report";
	public static final String WAVE_USER_REPORT = GlobalProductName.productShortName + " User Report";
	public static final String WAVE_USER_PERMISSION_REPORT = GlobalProductName.productShortName + " User Permission Report";
	public static final String CUSTOM_ATTRIBUTES_REPORT = "Custom Attributes Report";
	public static final String FCP_CONNECTIONS_REPORT = "FCP Connections Report";
	
	/**
	 * Filled lazily by getLimitedScopeReports, which returns this same mutable list on every call.
	 */
	private static List<String> limitedScopeReportTypes = new ArrayList<String>();
	/**
	 * returns the list of report types with a limited scope
	 * @return the limited scope report types
	 */
	public static final List<String> getLimitedScopeReports(){
		
		// Only an empty list is filled, so the four names are added once; if a caller empties the
		// returned list, the next call adds them again.
		if(limitedScopeReportTypes.size() == 0){
			limitedScopeReportTypes.add(WAVE_USER_PERMISSION_REPORT);
			limitedScopeReportTypes.add(WAVE_USER_REPORT);
			limitedScopeReportTypes.add(DASD_VOLUME_REPORT);
			limitedScopeReportTypes.add(DASD_GROUP_REPORT);
		}
		return limitedScopeReportTypes;
	}
	
	private ReportManager(){
		super("Report Manager");
	}
	
	public void setReportsSQL(SRFReportManagerSQL handler){
		reportSQL = handler;
	}
	
	public SRFReportManagerSQL getReportsSQL(){
		return reportSQL;
	}
	
	public CopyOnWriteArrayList<WAVEReportTemplate> getAllReports(){
		return reportTemplateList;
	}
	
	private void addReport(WAVEReportTemplate report){
		
		if(report == null){
			return;
		}
		reportTemplateList.add(report);
		
	}
	
	private void removeReport(WAVEReportTemplate reportToRemove){
		reportTemplateList.remove(reportToRemove);
	}
	
	public WAVEReportTemplate getReportByID(int reportID){
		
		// IDs of zero or below return null without searching.
		if(reportID <= 0){
			return null;
		}
		
		Iterator<WAVEReportTemplate> reportIt = reportTemplateList.iterator();
		while(reportIt.hasNext()){
			
			WAVEReportTemplate tmpReport = reportIt.next();
			// A linear scan that returns the first template whose database ID matches.
			if(reportID == tmpReport.getDBID()){
				return tmpReport;
			}
		}
		return null;
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		
		// U updates, in place, only a template already in memory, using a fresh load of its row,
		// and then tells handlers; unknown IDs are ignored.
		if("U".equals(change.getChangeType())){
			
			WAVEReportTemplate report = getReportByID(WAVEconv.str2int(change.getObjectID()));
			if(report != null){
				report.updateObject(change, getReportsSQL().loadReportTemplate(report.getDBID()));
				change.setChangedObject(report);
				Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				while (it.hasNext()) {
					it.next().notifyObjectChanged(change);
				}	
			}
			return;
		}
		
		if("A".equals(change.getChangeType())){
			
			// A does nothing if the template is already in memory, so seeing the same add twice
			// does not create a duplicate; otherwise the template is loaded by ID and added only
			// if the database returns it.
			WAVEReportTemplate report = getReportByID(WAVEconv.str2int(change.getObjectID()));
			
			if(report == null){
				HashMap<String,Object> reportProperties = getReportsSQL().loadReportTemplate(WAVEconv.str2int(change.getObjectID()));
				if(reportProperties != null){
				
					report = new WAVEReportTemplate(reportProperties);
					addReport(report);
					change.setChangedObject(report);
					Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
					while (it.hasNext()) {
						it.next().notifyObjectAdded(change);
					}
				}
			}
			return;
		}
		
		if("D".equals(change.getChangeType())){
			
			WAVEReportTemplate report = getReportByID(WAVEconv.str2int(change.getObjectID()));
			if(report != null){
				// The descriptor gets the template before it leaves the list, so handlers receive
				// the removed object.
				change.setChangedObject(report);
				removeReport(report);
				Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				while (it.hasNext()) {
					it.next().notifyObjectDeleted(change);
				}	
			}
			return;
		}
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		changeHandlerList.add(handler);
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		changeHandlerList.remove(handler);
	}

	@Override
	public String getObjectType() {
		return null;
	}

	@Override
	public String getObjectID() {
		return getName();
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
	}
	
	/**
	 * load all report templates from the database to memory
	 */
	public void loadAllReportsFromDB(){
		
		// The list is cleared only when the load returns non-null, so a null result keeps the
		// templates already held.
		List<HashMap<String,Object>> retList = getReportsSQL().loadAllReports();
		if(retList != null){
			reportTemplateList.clear();
			Iterator<HashMap<String,Object>> it = retList.iterator();
			while(it.hasNext()){
				HashMap<String,Object> retMap = it.next();
				WAVEReportTemplate report = new WAVEReportTemplate(retMap);
				reportTemplateList.add(report);
			}
		}
	}
	
	public WAVEReportTemplate getReportByName(String newReportName){
		
		if(newReportName == null || newReportName.trim().length() == 0){
			return null;
		}
		
		// The input is trimmed and names are compared ignoring case, so "cpc report " matches a
		// template named "CPC Report".
		for(WAVEReportTemplate template : reportTemplateList){
			if(template.getName().equalsIgnoreCase(newReportName.trim())){
				return template;
			}
		}
		return null;
	}

	public boolean isReportExists(String reportName) {
		
		if(reportName == null || reportName.trim().length() == 0){
			// A null or blank name answers true without querying the database.
			return true;
		}
		
		// Unlike getReportByName, this passes the name untrimmed to the database check.
		return getReportsSQL().isReportExistByName(reportName);
	}
}
