/*
 * Saves the report generator's current layout as a new named report template and, when a matching
 * report add event arrives, makes that template the frame's loaded report. The action registers
 * for report additions when constructed and unregisters in dispose. actionPerformed asks for a
 * name through a save-as dialog, remembers it in reportName, then builds and submits an add
 * request; objectAdded later compares incoming templates against that remembered name.
 */
package com.DORTAFEN.WAVE.application.actions.reports;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestReportTemplateAdd;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEDynamicallyUpdatedComponent;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.reports.ReportParmPanel;
import com.DORTAFEN.WAVE.application.frames.reports.ReportSaveAsDialog;
import com.DORTAFEN.WAVE.application.frames.reports.WAVEReportGeneratorFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.objects.descriptors.ReportTemplateColumnDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

@Copyright(
	value = 
		{ "Licensed Materials - Property of Example Software 5648-AE1 (c) Copyright Example Software Ltd. 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd." })
public class ReportSaveNewAction extends AbstractAction implements WAVEDynamicallyUpdatedComponent{
    
    WAVEReportGeneratorFrame parent;
    // Name of the template most recently submitted and not yet seen in an add event; cleared to
    // null once matched, so later additions with the same name are ignored.
    private String reportName;
    
    // Registration here must be paired with a call to dispose.
    public ReportSaveNewAction(String name, WAVEReportGeneratorFrame parent){
        super(name);
        this.parent = parent;
        //listen for report template additions...
        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REPORT);
    }

    public void actionPerformed(ActionEvent e) {
        
        ReportSaveAsDialog dialog = new ReportSaveAsDialog();
        
        // The name and flags are read as soon as setVisible returns, which relies on the dialog
        // being modal.
        dialog.setVisible(true);
        
        // Stored before the save check, so a cancelled dialog still replaces any pending name.
        reportName = dialog.getChosenReportName();
        
        // Saves only when the dialog confirms saving and the chosen name is non-empty.
        if(dialog.isReportToBeSaved() && !reportName.isEmpty()){
        
        	ReportParmPanel currReportPanel = parent.getCurrentReportPanel();
        
            BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Create New Report Template");
        
        	// The current panel, its table and the table's row sorter must all be present. The
        	// first sort key's model column is converted to a view index; with no keys, -1 and
        	// UNSORTED are sent.
        	List<RowSorter.SortKey> list = (List<RowSorter.SortKey>) new UnCheckedObjectCaster().cast(currReportPanel.getTable().getRowSorter().getSortKeys());
        	int col = -1;
        	SortOrder order = SortOrder.UNSORTED;
        	if(list.size() != 0){
        		col = currReportPanel.getTable().convertColumnIndexToView(list.get(0).getColumn());
        		order = list.get(0).getSortOrder();
        	}

        	/*encode the columns*/
        	WAVExml xmlColumns = new WAVExml();
        	// Each column's name, view position and width are appended to one XML document, which
        	// is then written out as a single string.
        	for (int i = 0; i < currReportPanel.getTable().getColumnCount(); i++){
        		ReportTemplateColumnDescriptor desc = new ReportTemplateColumnDescriptor(currReportPanel.getTable().getColumnName(i), i, currReportPanel.getTable().getColumnModel().getColumn(i).getWidth());
        		desc.encodeToXML(xmlColumns);
        	}
			String reportColumnDescsXmlAsString = xmlColumns.waveXMLwrite();

        	/*encode the filters*/
        	String filtersAsString = WAVEReportTemplate.encodeFilters(currReportPanel.getFilterValues());
            
            // Type, width and height come from the frame, while name, description and the global
            // flag come from the dialog.
            BTSQueueableRequestReportTemplateAdd addReq = new BTSQueueableRequestReportTemplateAdd(reportName, parent.getReportType(), dialog.getReportDescription(), parent.getWidth(), parent.getHeight(), dialog.getIsGlobal(), reportColumnDescsXmlAsString, order, col, filtersAsString, workunit);
        
            workunit.addRequest(addReq);
        
        	UnifiedExternalReturnObject<VerificationResponse> subRet = 
        			WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
        	
        	WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
        }
    }
    
	public void dispose() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REPORT);
	}


	// Matching is by name alone: with a pending name "Weekly" and an event carrying "Daily" and
	// "Weekly", "Weekly" becomes the loaded report and the pending name is cleared. Each changed
	// object is cast to WAVEReportTemplate, which depends on registering only for report
	// additions.
	public void objectAdded(WAVEObjectChangeDescriptor change) {

		for(WAVEUpdatableObject obj : change.getChangedObjects()){
			WAVEReportTemplate report = (WAVEReportTemplate) obj;
			if(report.getName().equals(this.reportName)){
				/*We've succesfully saved the new report, set it and clear the pending name*/
				parent.setCurrLoadedReport(report);
				this.reportName = null;
				break;
			}
		}
	}

	// Deletions, changes and utilization updates have no effect on this action.
	public void objectDeleted(WAVEObjectChangeDescriptor change) {

	}
	public void objectChanged(WAVEObjectChangeDescriptor change) {

	}

	public void updateSystemUtilization(WAVEObjectChangeDescriptor change) {

	}

    private static final long serialVersionUID = 1L;
}
