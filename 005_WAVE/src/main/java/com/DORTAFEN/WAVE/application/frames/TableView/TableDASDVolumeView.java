/*
 * Lists DASD volumes in a table built on AbstractTableView, with a DASDVolumeViewTableModel
 * created on first use for the system that WAVEvariables reports as current. A double-click runs
 * the volume display action from DASDVolumeActions. A popup trigger adjusts the selection and
 * opens the DASD volume list menu. Both paths cast model rows to DASDVolume. The title compares
 * the row count of fixedTableView with the model's row count.
 */
package com.DORTAFEN.WAVE.application.frames.TableView;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.actions.VMDASDActions.DASDVolumeActions;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.TableViewDefaultRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.TableViewVMObjectNameCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.DASDVolumeViewTableModel;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.ViewTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.table.TableCellRenderer;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class TableDASDVolumeView extends AbstractTableView {
	
	/**
	 * The mouse listener reads this field directly rather than through getModel, so getModel must
	 * have run before any click arrives.
	 */
	DASDVolumeViewTableModel model;
	
	@Override
	protected MouseAdapter getTableMouseAdapter() {
		
		return new MouseAdapter() {
			// Popup is checked on press, release and click because platforms differ on which event
			// reports the popup trigger.
			@Override
			public void mousePressed(MouseEvent e) {
				// Show popup
				if (e.isPopupTrigger()) 
					showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// Show popup
				if (e.isPopupTrigger())  
					showPopup(e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showPopup(e);
				} else if (e.getClickCount() >= 2) {
					// Nothing happens without a selection; the view row is mapped to its model row
					// before lookup.
					if (mainTableView.getSelectedRow() == -1) return;
					int row = mainTableView.convertRowIndexToModel(mainTableView.getSelectedRow());
					if (row == -1) return;
					DASDVolume volume = (DASDVolume)model.getObjectAtRow(row);
										
					// If the action is disabled, a permission-denied dialog is shown and the
					// volume is not displayed.
					Action action = DASDVolumeActions.getInstance().getVolumeDisplay(volume);
					if (action.isEnabled()) action.actionPerformed(null);
					else {
						JOptionPane.showMessageDialog(null, "Permission denied",
								"Display z/VM Prototype", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
			
			// A right-click on an already selected row keeps the whole selection; a right-click
			// elsewhere selects just that row. A click outside every row shows nothing.
			private void showPopup(MouseEvent e){
				int[] selectedRows = mainTableView.getSelectedRows();
				
				int rowAtPoint = mainTableView.rowAtPoint(e.getPoint());
				if(rowAtPoint == -1) return;
				//keep the old selection if the selected point is being clicked.
				boolean isFound = false;
				for (int i = 0; i < selectedRows.length; i++) {
					int selectedRow = selectedRows[i];
					if(selectedRow == rowAtPoint){
						isFound = true;
						break;
					}
				}
				//If the point is not part of the old selection, dump it 
				if(!isFound){
					mainTableView.getSelectionModel().setSelectionInterval(rowAtPoint, rowAtPoint);
				}
				
				// Read again because the selection may have been replaced above.
				selectedRows = mainTableView.getSelectedRows();
				boolean isMultiple = (selectedRows.length > 1);
				
				// Both branches call the same list menu; a single volume is wrapped in a
				// one-element list.
				if(isMultiple){
					ArrayList<DASDVolume> tLst = new ArrayList<DASDVolume>();
					for(int i=0; i<selectedRows.length; i++){

						int row = mainTableView.convertRowIndexToModel(selectedRows[i]);
						DASDVolume volume = (DASDVolume)model.getObjectAtRow(row);
						tLst.add(volume);
					}
					
					JPopupMenu menu = WAVEMenus.getInstance().getPopupForDASDVolumeList(tLst);
					menu.show(e.getComponent(), e.getX(), e.getY());
				}
				else{
					int row = mainTableView.convertRowIndexToModel(mainTableView.getSelectedRow());
					DASDVolume volume = (DASDVolume)model.getObjectAtRow(row);
					
					ArrayList<DASDVolume> tLst = new ArrayList<DASDVolume>();
					tLst.add(volume);
					
					JPopupMenu menu = WAVEMenus.getInstance().getPopupForDASDVolumeList(tLst);
					menu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
			
		};
	}
	@Override
	public void filter(List<WAVEFilter> filterList, List<WAVEFilter> initFilters){
		// Only delegates, so filtering behaves exactly as in AbstractTableView.
		super.filter(filterList, initFilters);
	}
	

	
	@Override
	public ViewTableModel getModel() {
		if(model == null){
			// Bound to the system that is current at the first call; since the model is cached, a
			// later change of system does not rebuild it here.
			model = new DASDVolumeViewTableModel(WAVEvariables.getInstance().getCurrSelectedSystem());
		}
		return model;
	}

	@Override
	public TableCellRenderer getColumnRenderer(String columnName) {
		// Only an exact "Volser" header gets the object name renderer; every other column uses the
		// default renderer.
		if (columnName.equals("Volser"))
			return new TableViewVMObjectNameCellRenderer();
		return new TableViewDefaultRenderer();
	}

	@Override
	public List<String> getFixedColumnNames() {
		ArrayList<String> fixedColNames = new ArrayList<String>();
		fixedColNames.add("z/VM System Name");
		fixedColNames.add("Volser");
		return fixedColNames;
	}

	@Override
	public String getTableTitle() {
		if (fixedTableView == null)
			return "0/0 DASD Volumes";
		// Example: 3 rows shown in fixedTableView and 10 in the model give "3/10 DASD Volumes".
		return fixedTableView.getRowCount() + "/" + getModel().getRowCount()
				+ " DASD Volumes";
	}

}
