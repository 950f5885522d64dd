/*
 * Shows FCP connection rows in a table whose layout and shared fields come from AbstractTableView,
 * with a DASDMapViewTableModel supplying the data. The model is created empty by getModel and
 * filled by the constructor. Mouse handling turns a double-click into a user display action and a
 * popup trigger into a context menu, and both paths cast each row object to zVMuser. Renderers are
 * chosen by header text, and the title compares the row count of fixedTableView with the model's
 * row count. refreshColumns prunes columns that have no header or whose custom attribute no longer
 * exists.
 */
package com.DORTAFEN.WAVE.application.frames.TableView;

import com.DORTAFEN.WAVE.VM.objects.zVMFCPConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserDisplayAction;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.TableViewCylsToGBRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.TableViewDefaultRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.TableViewVMObjectNameCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.DASDMapViewTableModel;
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
import javax.swing.table.TableColumn;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class TableDASDMapView extends AbstractTableView{

	/**
	 * Assigned only in getModel. The field has no initializer, so a value set while the superclass
	 * constructor runs is kept after field initialization.
	 */
	DASDMapViewTableModel model;
	
	
	/**
	 * Relies on mainTableView and model already existing when this body runs; if model is still
	 * null, the call to setFCPConnectionList throws NullPointerException.
	 */
	public TableDASDMapView(List<zVMFCPConnection> descList){
		// Every column starts with a minimum width of 100 pixels, so narrow headers are not
		// squeezed below that.
		for(int i=0; i<mainTableView.getColumnCount(); i++){
			mainTableView.getColumnModel().getColumn(i).setMinWidth(100);
		}
		model.setFCPConnectionList(descList);
	}
	
	@Override
	protected MouseAdapter getTableMouseAdapter() {
		
		return new MouseAdapter() {
			// Popup is checked on press, release and click because platforms differ on which mouse
			// event reports the popup trigger.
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
					// A double-click with nothing selected does nothing; the view index is
					// converted because sorting or filtering can order view rows differently from
					// model rows.
					if (mainTableView.getSelectedRow() == -1) return;
					int row = mainTableView.convertRowIndexToModel(mainTableView.getSelectedRow());
					if (row == -1) return;
					
					// The cast assumes every model row holds a zVMuser; any other object throws
					// ClassCastException here.
					zVMuser user = (zVMuser)model.getObjectAtRow(row);
					ArrayList<zVMuser> tLst = new ArrayList<zVMuser>();
					tLst.add(user);
					
					// A disabled action is treated as missing permission and reported in a dialog
					// instead of running; actionPerformed gets a null event.
					Action action = new WAVEzVMUserDisplayAction(tLst);
					if (action.isEnabled()) action.actionPerformed(null);
					else {
						JOptionPane.showMessageDialog(null, "Permission denied",
								"Display z/VM User", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
			
			// Right-clicking a row that is already selected keeps the whole selection; any other
			// row replaces it. Example: with rows 2 and 5 selected, a right-click on 5 opens a
			// menu for both, while one on 7 selects and targets only 7.
			private void showPopup(MouseEvent e){
				int[] selectedRows = mainTableView.getSelectedRows();
				
				int rowAtPoint = mainTableView.rowAtPoint(e.getPoint());
				// A click below the last row gives -1, and no menu is shown.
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
				
				// Read again because setSelectionInterval above may have changed the selection.
				selectedRows = mainTableView.getSelectedRows();
				boolean isMultiple = (selectedRows.length > 1);
				
				if(isMultiple){
					ArrayList<zVMuser> tLst = new ArrayList<zVMuser>();
					for(int i=0; i<selectedRows.length; i++){

						int row = mainTableView.convertRowIndexToModel(selectedRows[i]);
						zVMuser user = (zVMuser)model.getObjectAtRow(row);
						tLst.add(user);
					}
					
					JPopupMenu menu = new JPopupMenu();
					menu = WAVEMenus.getInstance().getPopupMenuForzVMUserList(tLst, false);
					menu.show(e.getComponent(), e.getX(), e.getY());
				}
				else{
					// Here exactly one row is selected, either the clicked row or the sole row
					// that was already selected.
					int row = mainTableView.convertRowIndexToModel(mainTableView.getSelectedRow());
					zVMuser user = (zVMuser)model.getObjectAtRow(row);

					
					JPopupMenu menu = WAVEMenus.getInstance().getPopupMenuForzVMUser(user);
					menu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
			
		};
	}

	@Override
	public ViewTableModel getModel() {
		// Created with an empty list; rows arrive only through setFCPConnectionList.
		if(model == null){
			model = new DASDMapViewTableModel(new ArrayList<zVMFCPConnection>());
		}
		return model;
	}

	@Override
	public TableCellRenderer getColumnRenderer(String columnName) {
		// Header text must match exactly, including case and spacing; any other or renamed column
		// gets the default renderer.
		if (columnName.equals("z/VM Guest Name")){
			return new TableViewVMObjectNameCellRenderer();
		}
		if (columnName.equals("Disk Space(GB)")){
			return new TableViewCylsToGBRenderer();
		}
		return new TableViewDefaultRenderer();
	}

	@Override
	public List<String> getFixedColumnNames() {
		ArrayList<String> fixedColNames = new ArrayList<String>();
		fixedColNames.add("z/VM System Name");
		fixedColNames.add("z/VM Guest Name");
		return fixedColNames;
	}

	@Override
	public String getTableTitle() {
		// Before fixedTableView exists, the title reports zero of zero.
		if (fixedTableView == null)
			return "FCP Connections (0/0 Connections)";
		
		DASDMapViewTableModel model = (DASDMapViewTableModel) getModel();
		int totalGuestsInModel = model.getRowCount();
		int totalGuestsInTitle = totalGuestsInModel;
		
		// Example: if fixedTableView has 12 rows and the model has 40, the title is "FCP
		// Connections (12/40 Connections)".
		String title = "FCP Connections (" + fixedTableView.getRowCount()
				+ "/" + totalGuestsInTitle + " Connections)";
		return title;
	}
	
	@Override
	public void refreshColumns(){
		/*
		 * Remove columns without a header and custom attribute columns that no longer exist
		 */
		for (int i = mainTableView.getColumnModel().getColumnCount()-1; i >= 0; i--) {
			TableColumn col = mainTableView.getColumnModel().getColumn(i);
			// Headers must be Strings or null; any other header value throws ClassCastException.
			String colName = (String)col.getHeaderValue();
			if(colName == null){
				removeCustomAttributeColumn(mainTableView, getModel(), col);
			}
			else if(isCustomAttributeTypeAndNotExists(colName)){
				removeCustomAttributeColumn(mainTableView, getModel(), col);
			}
		}
	}
}
