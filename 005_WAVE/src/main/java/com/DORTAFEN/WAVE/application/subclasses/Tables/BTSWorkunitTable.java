/*
 * Lists BTS work units in a read-only, sortable table and lets the user open or delete them. The
 * text renderer paints a row red when column 5 reads Error or Terminated. Column 6 uses a shared
 * progress bar whose value comes from the unit's current status, held by BTSWorkunitManager.
 * Double-clicking a row opens a details frame for its work unit key, and the popup menu gathers
 * the keys of the selected rows into a delete action. That action puts the deletable units as
 * requests into one administrator work unit, leaving out active, pending or scheduled ones and
 * naming them to the user.
 */
package com.DORTAFEN.WAVE.application.subclasses.Tables;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDeleteBTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitManager;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.BTS.WorkunitDetailsFrame;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.BTSWorkunitTableModel;
import com.DORTAFEN.WAVE.application.subclasses.progBarUI.WAVEBTSWorkunitProgBarUI;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicProgressBarUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

/**
 * Queued and completed workunit table panel
 *
 */
@Copyright("Licensed Materials - Property of Sample Company 5648-AE1 (c) Copyright Sample Company 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Company.")
public class BTSWorkunitTable extends JTable{
	private static final long serialVersionUID = 1L;
	
	public BTSWorkunitTable(BTSWorkunitTableModel model) {
		super(model);
		getTableHeader().setReorderingAllowed(false);
		initialize();
	}
	
	private void initialize(){
		getColumnModel().getColumn(0).setPreferredWidth(300);
		getColumnModel().getColumn(1).setPreferredWidth(55);
		getColumnModel().getColumn(2).setPreferredWidth(120);
		getColumnModel().getColumn(3).setPreferredWidth(120);
		getColumnModel().getColumn(4).setPreferredWidth(55);
		getColumnModel().getColumn(5).setPreferredWidth(55);
		getColumnModel().getColumn(6).setPreferredWidth(130);
		
		//set the renderers
		getColumnModel().getColumn(0).setCellRenderer(new BTSWorkunitTableCellRenderer());
		getColumnModel().getColumn(1).setCellRenderer(new BTSWorkunitTableCellRenderer());
		getColumnModel().getColumn(2).setCellRenderer(new BTSWorkunitTableCellRenderer());
		getColumnModel().getColumn(3).setCellRenderer(new BTSWorkunitTableCellRenderer());
		getColumnModel().getColumn(4).setCellRenderer(new BTSWorkunitTableCellRenderer());
		getColumnModel().getColumn(5).setCellRenderer(new BTSWorkunitTableCellRenderer());
		getColumnModel().getColumn(6).setCellRenderer(new progBarRenderer());
		
		//set the sorter
		TableRowSorter<BTSWorkunitTableModel> sorter = new TableRowSorter<BTSWorkunitTableModel>((BTSWorkunitTableModel) this.getModel());
		// The sorter reorders rows on header clicks, which is why every view row index below is
		// converted before a model lookup.
		this.setRowSorter(sorter); 
		
		//set the mouselistener actions
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				
				// Only a double press on a real row acts; the row under the pointer becomes the
				// only selection, and its view index is converted to the model index because
				// sorting may have reordered rows.
				if(e.getClickCount() == 2 && rowAtPoint(e.getPoint()) >= 0){
					clearSelection();
					getSelectionModel().addSelectionInterval(rowAtPoint(e.getPoint()), rowAtPoint(e.getPoint()));
					int selectedRow = convertRowIndexToModel(getSelectedRow());
					String btsWorkunitAK = ((BTSWorkunitTableModel)getModel()).getWorkunitByRow(selectedRow);
					WorkunitDetailsFrame frame = null;
					// Any Throwable from building the frame, including from the key conversion, is
					// reduced to a null frame, so the user gets a warning dialog instead of an
					// exception.
					try {
						frame = new WorkunitDetailsFrame(WAVEconv.str2int(btsWorkunitAK));
					} catch (Throwable e1) {
						frame=null;
					}
					if(frame != null){
						frame.showFrame();
					}
					else{
						WAVEapplication.showMsgDialog("Error creating work unit panel", "Work Unit", JOptionPane.WARNING_MESSAGE);
					}
				}
				
				// Popup checks run on both press and release because platforms differ in which of
				// the two events is the popup trigger.
				if(e.isPopupTrigger()){
					showSubMenu(e);
				}
			}
			
			public void mouseReleased(MouseEvent e) {
				if(e.isPopupTrigger()){
					showSubMenu(e);
				}
			}
			
			private void showSubMenu(MouseEvent e){
				// With zero or one row selected, the row under the pointer replaces the selection;
				// a multi-row selection is kept so one right-click can delete all of it.
				if(getSelectedRowCount() <= 1){
					clearSelection();
					getSelectionModel().addSelectionInterval(rowAtPoint(e.getPoint()), rowAtPoint(e.getPoint()));
				}
				
				JPopupMenu menu = new JPopupMenu();
								 
				List<String> autoKeysToDelete = new ArrayList<String>(); 
				//collect the work unit keys of all selected rows
				int[] selectedRowsIdx = getSelectedRows();
				for(int i = 0; i<selectedRowsIdx.length; i++){
					int rowToDelete = selectedRowsIdx[i];
					// Each selected view row is mapped to its model row before the key lookup,
					// since sorting makes the two orders differ.
					int unitToDelIndex = convertRowIndexToModel(rowToDelete);
					String btsWorkunitAK = ((BTSWorkunitTableModel)getModel()).getWorkunitByRow(unitToDelIndex);
					autoKeysToDelete.add(btsWorkunitAK);
				}
				
				menu.add(new DeleteBTSWorkunitAction(autoKeysToDelete));
				
				menu.show(e.getComponent(), e.getX(), e.getY());
			}
		});	
	}
	
	/**
	 * Shared by columns 0 to 5; for every cell it reads the status text from column 5 of the same
	 * view row, so the whole row turns red when that status is Error or Terminated, unless the row
	 * is selected.
	 */
	static class BTSWorkunitTableCellRenderer extends DefaultTableCellRenderer{
		private static final long serialVersionUID = 1L;
			public Component getTableCellRendererComponent(
					JTable table, 
					Object value,
					boolean isSelected, 
					boolean hasFocus, 
					int row, 
					int column) {
				if(value==null){
					setText("");
				}
				else{
					setText(String.valueOf(value));
				}			
					
				setToolTipText(String.valueOf(value));
				
				if (isSelected) {
					setForeground(table.getSelectionForeground());
					setBackground(table.getSelectionBackground());
				}  
				else{
					setForeground(Color.BLACK);
					setBackground(Color.WHITE);
					//set color if it has ended or error
					String ended = (String) table.getValueAt(row, 5);
					if(ended != null && (ended.equals("Error") || ended.equals("Terminated"))){
						setForeground(Color.BLACK);
						setBackground(Color.RED);
					}
				}	
				return this;
			}
	}
	
	/**
	 * Class to render progress bar for BTS workunits
	 *
	 */
	class progBarRenderer implements TableCellRenderer {
		/**
		 * One bar is reused for every cell, so each render call resets its value, colors and
		 * string painting instead of keeping what the previous cell set.
		 */
		private JProgressBar progBar = new JProgressBar(0, 100); 
		     
		/**
		 * Replaces the look and feel's UI with the custom one only when the current UI is a
		 * BasicProgressBarUI or a subclass of it.
		 */
		public progBarRenderer(){ 
			// Were we given prog UI?
		    if (progBar.getUI() instanceof BasicProgressBarUI){
		    	progBar.setUI(new WAVEBTSWorkunitProgBarUI());
		    }
		}
		
		public Component getTableCellRendererComponent(
				JTable table, 
                Object value, 
                boolean isSelected, 
                boolean hasFocus, int row, int column) {
        	
            progBar.setStringPainted( true );
            progBar.setOpaque(true);
            progBar.setForeground(Color.GREEN);
            
            //validate data range
            if((row < 0) || (row >= table.getRowCount())){
            	//return the bare bones progress bar
            	return progBar;
            }
            
            //convert to real row position located in this table
            int modelRow = table.convertRowIndexToModel(row);
            
            // The key is read from the enclosing table's model, not from the table parameter,
            // using the converted model row.
            String btsWorkunitAK = ((BTSWorkunitTableModel)getModel()).getWorkunitByRow(modelRow);
            
            int btsWorkunitAKint = WAVEconv.str2int(btsWorkunitAK);
            
            // A key converting to -1 is not looked up; the bar is returned without a new value.
            if(btsWorkunitAKint == -1){
        	//return the bare bones progress bar
            	return progBar;
            }
            
            BTSWorkunitRestrictor currUnit = BTSWorkunitManager.getInstance().getRestrictorByID(btsWorkunitAKint);
            
            //as a safety
            if(currUnit == null){
            	progBar.setValue(0);
            	return progBar;
            }
            
            //get the status
            String currUnitStatus = currUnit.getWorkunitStatus();
            // Status maps to the bar value: null, Pending and any unknown status give 0, Done
            // gives 100, and Active parses the progress string, e.g. "45" fills 45 of the 0 to 100
            // range; a non-numeric string makes parseInt throw NumberFormatException.
            if(currUnitStatus == null){
            	progBar.setValue(0);
            }
            else if(currUnitStatus.equals("Pending")){
            	progBar.setValue(0);
            }
            else if(currUnitStatus.equals("Active")){
            	progBar.setValue(Integer.parseInt(currUnit.getWorkunitProgress()));
            }
            else if(currUnitStatus.equals("Done")){
            	progBar.setValue(100);
            }
            else{
            	progBar.setValue(0);
            }
            
            //set colors
            if (isSelected) {
                progBar.setBackground(Color.BLUE);
                progBar.setForeground(Color.GREEN);
                progBar.setStringPainted( true );
                
                //check if it's a request with an error or terminated
				String ended = (String) table.getValueAt(row, 5);
				if(ended != null && (ended.equals("Error") || ended.equals("Terminated"))){
					progBar.setForeground(Color.WHITE);
					progBar.setStringPainted( false );
				}
            }
            else {
                progBar.setBackground(Color.WHITE);
                progBar.setForeground(Color.GREEN);
                progBar.setStringPainted( true );
                
                //check if it has ended or errored
				String ended = (String) table.getValueAt(row, 5);
				if(ended != null && (ended.equals("Error") || ended.equals("Terminated"))){
					progBar.setBackground(Color.RED);
					progBar.setForeground(Color.WHITE);
					progBar.setStringPainted( false );
				}
            }
        return progBar;
        }
    }

	/**
	 * The cells of this table are not editable
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	
	/**
	 * Action for deleting BTS Workunits
	 *
	 */
	static class DeleteBTSWorkunitAction extends AbstractAction{
		private static final long serialVersionUID = 1L;
		
		List<String> btsWorkunitAutoKeysToDeleteList = new ArrayList<String>();
		
		public DeleteBTSWorkunitAction(List<String> autoKeysToDeleteList){ 
			this.btsWorkunitAutoKeysToDeleteList.addAll(autoKeysToDeleteList);
			putValue(AbstractAction.NAME, "Delete BTS Workunit");
			// The label switches to the plural form when more than one key was collected.
			if(btsWorkunitAutoKeysToDeleteList.size() > 1){
				putValue(AbstractAction.NAME, "Delete BTS Workunits");
			}
			//disable while changes are frozen
			if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
				setEnabled(false);
			}
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			String pluralMsg = "this BTS Work Unit";
			String pluralTitle = "unit";
			if(btsWorkunitAutoKeysToDeleteList.size() > 1){
				pluralMsg = "these BTS Work Units";
				pluralTitle = "units";
			}
			int res = JOptionPane.showConfirmDialog(MainApplicationFrame.getInstance(), "Are you sure you want to delete "+pluralMsg+"? ", "Delete BTS work "+pluralTitle+" confirmation", JOptionPane.YES_NO_OPTION);
			// Nothing happens unless the user answers Yes; choosing No or closing the dialog skips
			// everything.
			if(res == JOptionPane.YES_OPTION){
				//job to be deleted
				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Delete BTS Workunits");
				//names of the work units that are active and cannot be deleted
				//used to tell the user which work units were not deleted
				ArrayList<String> activeWorkunitsIDs = new ArrayList<String>();
				//iterate for all auto keys
				Iterator<String> autoKeyI = btsWorkunitAutoKeysToDeleteList.iterator(); 
				while(autoKeyI.hasNext()){
					String currAutoKey = autoKeyI.next();
					int btsWorkunitAKint = WAVEconv.str2int(currAutoKey);
					//get the current status of this unit. If active then cannot be deleted
					String status = BTSWorkunitManager.getInstance().getRestrictorByID(btsWorkunitAKint).getWorkunitStatus();
					String workunitName = BTSWorkunitManager.getInstance().getRestrictorByID(btsWorkunitAKint).getWorkunitName();
					// Only units whose status is none of Active, Pending or Scheduled get a delete
					// request; every request goes into the single work unit created above.
					if((!status.equals("Active")) && (!status.equals("Pending")) && (!status.equals("Scheduled"))){ 
						//set type to admin
						workunit.setWorkunitTypeAdministrator();
						//create the sub request to delete
						BTSQueueableRequestDeleteBTSWorkunit delReq = new BTSQueueableRequestDeleteBTSWorkunit(currAutoKey, workunit);
						workunit.addRequest(delReq); 
					}
					else{
						//could not delete, active, pending or scheduled unit
						activeWorkunitsIDs.add(workunitName);
					}
				}
				
				//if any unit ids were found whose status prevented deletion, then print error to user
				if(activeWorkunitsIDs.size() > 0){
					if(activeWorkunitsIDs.size() == 1){
						WAVEapplication.showMsgDialog("Cannot delete an active or scheduled BTS work unit.\nThe following work unit was not deleted:\n"+activeWorkunitsIDs.get(0), "BTS Work Unit is active or scheduled", JOptionPane.ERROR_MESSAGE);
					}
					else{
						// Names are appended as "* name" lines while the text is at most 50
						// characters long, then "..." ends the list; with 10-character names each
						// entry adds 13 characters, so four names give 52 and a fifth is replaced
						// by "...".
						String idsStr = "";
						Iterator<String> it = activeWorkunitsIDs.iterator();
						while(it.hasNext()){
							String unitID = it.next();
							if(idsStr.length() > 0){
								if(idsStr.length() > 50){
									idsStr+="...";
									break;
								}
								idsStr+="* "+unitID+"\n";
							}
							else{
								idsStr = "* "+unitID+"\n";
							}
						}
						WAVEapplication.showMsgDialog("Cannot delete active BTS work units.\nThe following work units were not deleted:\n"+idsStr, "BTS Work Unit is active", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				//submit to the server, at least one request exists inside
				if(workunit.getAllRequests().size() > 0){
					// This runs only when at least one delete request was added, so a selection of
					// only active, pending or scheduled units sends nothing; the response from
					// submitWorkunit goes to showReponseToBTSSubmit for display.
					workunit.setParallelLevel("1");
					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
					//print out if any errors occurred
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
				}
			}
			//else do nothing
		}		
	}
}
