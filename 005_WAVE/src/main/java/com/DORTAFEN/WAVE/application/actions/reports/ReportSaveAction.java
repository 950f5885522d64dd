/*
 * Saves the report template currently loaded in the report generator frame by submitting an update
 * request in a new workunit. Before building anything it checks, in order, that a report is
 * loaded, that it is not locked, and that its ENQ can be obtained for the current user; each
 * failed check returns early, the last two with an error dialog. The saved template captures the
 * table's columns with their view positions and widths, the first sort key, the panel's filter
 * values and the frame's size and description, together with the report's locker and IAN values.
 */
package com.DORTAFEN.WAVE.application.actions.reports;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestReportTemplateUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.reports.ReportParmPanel;
import com.DORTAFEN.WAVE.application.frames.reports.WAVEReportGeneratorFrame;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.descriptors.ReportTemplateColumnDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

@Copyright(
	value = 
		{ "Licensed Materials - Property of Example Software 5648-AE1 (c) Copyright Example Software Ltd. 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Ltd." }) 
public class ReportSaveAction extends AbstractAction{
	
	
	// Supplies the loaded report, the current parameter panel, and the window size, description
	// and global flag saved with the template.
	WAVEReportGeneratorFrame parent;
    
    public ReportSaveAction(String name, WAVEReportGeneratorFrame parent){
        super(name);
        this.parent = parent;
    }

    public void actionPerformed(ActionEvent e) {

        /*Get the current loaded report*/
        WAVEReportTemplate report = parent.getCurrentLoadedReport();
        
    	/*Make sure that the returned report is valid*/
    	if(report == null){
    		return;
    	}
        
        /*
         * Make sure it is not locked
         */
        if(report.isLocked()){
        	WAVEapplication.showMsgDialog("Can not save a locked report.", "Save Error", JOptionPane.ERROR_MESSAGE);
        	return;
        }
        	
        
        /*Make sure we can ENQ it (if not already)*/ 
		if(!WRS.getInstance().ENQ(report.getReportENQ(), WAVEvariables.getInstance().getCurrWAVEUserName(), "", "GUI"))
		{
			// When the ENQ is refused, ENQcheck supplies the holder's name for the error message.
			String user = WRS.getInstance().ENQcheck(report.getReportENQ());
			WAVEapplication.showMsgDialog("ENQ Error, report already ENQued to " + user, "ENQ Error", JOptionPane.ERROR_MESSAGE);
			return;
		}

        /*Now See if we have a current panel to work with*/
        ReportParmPanel currReportPanel = parent.getCurrentReportPanel();
        // A missing panel or table ends the action without any message.
        if(currReportPanel != null){
            
        	/*we have a current panel, see if it has a table*/
            if(currReportPanel.getTable() != null){

                //we have a valid report, get the data needed
                
                BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update Report Template");

                // The table must have a row sorter. Only the primary sort key is kept, and its
                // model column index is converted to a view index to match the view-order column
                // descriptors; with no sort keys the template stores column -1 and UNSORTED.
                List<RowSorter.SortKey> list = (List<RowSorter.SortKey>) new UnCheckedObjectCaster().cast(currReportPanel.getTable().getRowSorter().getSortKeys());
                int col = -1;
                SortOrder order = SortOrder.UNSORTED;
                if(list.size() != 0){
        			col = currReportPanel.getTable().convertColumnIndexToView(list.get(0).getColumn());
                    order = list.get(0).getSortOrder();
                }
                
                /*construct the correct columns*/
       			List<ReportTemplateColumnDescriptor> columnList = new ArrayList<ReportTemplateColumnDescriptor>();
       			for (int i = 0; i < currReportPanel.getTable().getColumnCount(); i++){
       				// Each descriptor records the column name, its current view position i and its
       				// width in pixels, so a column dragged to the front is saved with position 0.
       				ReportTemplateColumnDescriptor desc = new ReportTemplateColumnDescriptor(currReportPanel.getTable().getColumnName(i), i, currReportPanel.getTable().getColumnModel().getColumn(i).getWidth());
       				columnList.add(desc);
       			}
       			
       			/*turn it into a string*/
       			String reportColumnDescsXmlAsString = ReportTemplateColumnDescriptor.encodeColumns(columnList);
       			
                // The panel's filter values are encoded into one string for the request.
                String filtersAsString = WAVEReportTemplate.encodeFilters(currReportPanel.getFilterValues());
                
                // Identity fields (DB id, name, type, locker and IAN) come from the loaded report,
                // while description, size and the global flag come from the frame.
                BTSQueueableRequestReportTemplateUpdate updateReq = new BTSQueueableRequestReportTemplateUpdate(
                		report.getDBID(), 
                		report.getName(), 
                		report.getReportType(), 
                		parent.getLoadedReportDescription(), 
                		parent.getWidth(), 
                		parent.getHeight(), 
                		parent.isLoadedReportGlobal(), 
                		reportColumnDescsXmlAsString, 
                		order, 
                		col, 
                		filtersAsString, 
                		report.getLocker(), 
                		report.getIAN(), 
                		workunit);

                
                workunit.addRequest(updateReq);
                
                // The submission result, whatever its outcome, is handed to the application to
                // show the user.
                UnifiedExternalReturnObject<VerificationResponse> subRet = 
    					WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
                
                WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
                
            }
        }

    }
    private static final long serialVersionUID = 1L;

}
