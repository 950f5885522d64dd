/*
 * Shows a list of report templates as a ten-column Swing table, reading every cell straight from
 * that list instead of from the parent model's own row storage. The constructor sets the headers
 * and sizes the row count to the list. getValueAt maps each column index to one template field and
 * turns the boolean flags into display text. updateRowCount reloads the list from the report
 * manager and resizes the rows, so it must run after reports change before new or removed rows
 * show.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015."
		+ "  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class ReportTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;
	List<WAVEReportTemplate> objectList;
	
	
	public static final String REPORT_TYPE_STR = "Data Type";
	public static final String REPORT_NAME_STR = "Report Name";
	public static final String REPORT_DESC_STR = "Description";
	public static final String REPORT_C_BY_STR = "Created By";
	public static final String REPORT_C_TM_STR = "Created At";
	public static final String REPORT_U_BY_STR = "Last Modified By";
	public static final String REPORT_U_TM_STR = "Last Modified At";
	public static final String REPORT_PRIV_STR = "Privacy";
	public static final String REPORT_LOCK_STR = "Locked";
	public static final String REPORT_IAN_STR = "IAN";
	
	public static final String REPORT_PRIVACY_GLOB_STR = "Global";
	public static final String REPORT_PRIVACY_PRIV_STR = "Private";
	
	
	
	

	
	public ReportTableModel(List<WAVEReportTemplate> list) {
		String[] columns = {REPORT_TYPE_STR,REPORT_NAME_STR,REPORT_DESC_STR,REPORT_C_BY_STR,REPORT_C_TM_STR,REPORT_U_BY_STR,REPORT_U_TM_STR,REPORT_PRIV_STR,REPORT_LOCK_STR,REPORT_IAN_STR};
		setColumnIdentifiers(columns);
		objectList = list;
		// This only sizes the parent's row vectors so the table asks for that many rows; the
		// values stored there are never read because getValueAt is overridden.
		this.setRowCount(objectList.size());
	
	}

	@Override
	public Object getValueAt(int row, int column) {

		
		// An out-of-range row or column gives an empty string instead of an exception, e.g. row 5
		// on a five-entry list.
		if (row >= objectList.size() || row < 0 )  {
			return "";
		}else if (column >= this.getColumnCount() || column < 0){
			return"";
		}
		
		WAVEReportTemplate tmpReport = objectList.get(row);
		
		switch (column) {
		case 0:
			{
				return tmpReport.getReportType();
			}
		case 1:
			{
				return tmpReport.getReportName();
			}
		case 2:
			{
				return tmpReport.getDescription();
			}			
		case 3:
			{
				return tmpReport.getCreatedByUser();
			}
		case 4:
			{
				return tmpReport.getCreatedByDateOn();
			}
		case 5:
			{			
				return tmpReport.getModifiedByUser();
			}
		case 6:
			{
				return tmpReport.getModifiedOn();
			}
		case 7:
			{	
				// The privacy column shows "Global" when isGlobal is true and "Private" otherwise.
				if (tmpReport.isGlobal()) {
	    			return REPORT_PRIVACY_GLOB_STR;
	    		}else {
	    			return REPORT_PRIVACY_PRIV_STR;
	    		}
			}
		case 8:
			{
				// The Locked and IAN columns show "Yes" when the flag is set and stay blank
				// otherwise.
				if (tmpReport.isLocked()) {
					return "Yes";
				}
				return "";
			}
		case 9:
			{
				if (tmpReport.hasIAN()) {
					return "Yes";
				}
				return "";
			}
		default:
			break;
		}
		return "";
	}
	
	/**
	 * Unlike getValueAt there is no bounds check, so an index outside the list throws from
	 * List.get.
	 */
	public WAVEReportTemplate getReportAt(int index) {
		WAVEReportTemplate tmpReport = objectList.get(index);
		return tmpReport;
	}
	public void updateRowCount() {
		this.objectList = ReportManager.getInstance().getAllReports();
		this.setRowCount(objectList.size());
	}


}
