/*
 * Shows the guests of the currently selected system in a table and handles mouse actions on it.
 * getModel builds the table model lazily from that one system. getColumnRenderer picks a cell
 * renderer by header text, getFixedColumnNames lists the columns held in the fixed part, and
 * getTableTitle builds the count summary. The mouse adapter maps view rows to model rows, then
 * opens a display action on double-click or a context menu on a popup trigger. refreshColumns
 * drops columns whose headers are null or name custom attributes that no longer exist, and clears
 * any sort on such a column.
 */
package com.DORTAFEN.WAVE.application.frames.TableView;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserDisplayAction;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.TableViewCylsToGBRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.TableViewDefaultRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.TableViewMemoryRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.TableViewVMObjectNameCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.UsersViewTableModel;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.ViewTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.RowSorter;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class TableUsersView extends com.DORTAFEN.WAVE.application.frames.TableView.AbstractTableView{
	UsersViewTableModel model;

	public TableUsersView() {
		super();
		// adjust minWidth 
		for(int i=0; i< mainTableView.getColumnCount(); i++){
			// Every column present right after the superclass constructor gets a 100-pixel minimum
			// width. Columns added later are not touched here.
			mainTableView.getColumnModel().getColumn(i).setMinWidth(100);
		}
	}
	
	@Override
	protected MouseAdapter getTableMouseAdapter() {

		return new MouseAdapter(){
			// Popup triggers are checked on press, release and click because Swing platforms
			// differ in which of these events reports the trigger.
			public void mousePressed(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showPopup(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showPopup(e);
				}
			}

			public void mouseClicked(MouseEvent e) {
				if (e.isPopupTrigger()) {
					showPopup(e);
				} else if (e.getClickCount() >= 2) {
					if(mainTableView.getSelectedRow()==-1){
						return;
					}
					// The selected view row is converted to a model index because sorting can
					// reorder the view.
					int row = mainTableView.convertRowIndexToModel(mainTableView.getSelectedRow());
					if(row == -1){
						return;
					}
					zVMuser user = (zVMuser)model.getObjectAtRow(row);

					ArrayList<zVMuser> tLst = new ArrayList<zVMuser>();
					tLst.add(user);

					Action a = new WAVEzVMUserDisplayAction(tLst);
					// A disabled action is reported as a permission failure. An enabled action is
					// run with a null event.
					if(a.isEnabled()){
						a.actionPerformed(null);
					}else{
						JOptionPane.showMessageDialog(null,
								"Permission denied", "Display z/VM User",JOptionPane.ERROR_MESSAGE);
					}
				}
			}

			/**
			 * Shows context sensitive popup menu depending on which object or objects were clicked.
			 * 
			 * @param e - event that triggered the context menu
			 */
			private void showPopup(MouseEvent e) {

				//check if current selection persists
				int[] selectedRows = mainTableView.getSelectedRows();
				// A popup click outside any row does nothing.
				int rowAtPoint = mainTableView.rowAtPoint(e.getPoint());
				if(rowAtPoint ==-1){
					return;
				}
				boolean isFound = false;
				for(int i=0; i<selectedRows.length; i++){
					int j = selectedRows[i];
					if(j==rowAtPoint){
						isFound = true;
						break;
					}
				}
				// If the clicked row is not part of the current selection, the selection is
				// replaced by that row alone, so the menu acts on what was clicked.
				if(! isFound){ //not valid selection, choose new range
					mainTableView.getSelectionModel().setSelectionInterval(rowAtPoint, rowAtPoint);
				}

				//refresh selections
				selectedRows = mainTableView.getSelectedRows();

				boolean isMultiple = selectedRows.length > 1;
				if(isMultiple){				
					//multiple selection
					ArrayList<zVMuser> tLst = new ArrayList<zVMuser>();
					for(int i=0; i< selectedRows.length; i++){
						int row = mainTableView.convertRowIndexToModel(selectedRows[i]);
						zVMuser user = (zVMuser)model.getObjectAtRow(row);
						tLst.add(user);
					}

					//show context menu with options to act on the selected z/VM users
					JPopupMenu menu = new JPopupMenu();
					// Two or more selected rows get the list menu built from every selected user.
					// A single row gets the one-user menu below.
					menu = WAVEMenus.getInstance().getPopupMenuForzVMUserList(tLst, false);
					menu.show(e.getComponent(), e.getX(), e.getY());
				
				}else{
					// Only one row is selected on this branch, because the clicked row was either
					// found in the selection or made the selection above.
					int row = mainTableView.convertRowIndexToModel(mainTableView.getSelectedRow());
			
					zVMuser user = (zVMuser)model.getObjectAtRow(row);
			
					//show context menu with options to act on the selected z/VM user
					JPopupMenu menu = WAVEMenus.getInstance().getPopupMenuForzVMUser(user);

					menu.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		};
	
	}

	@Override
	public ViewTableModel getModel() {
		// The model is built once, on the first call, from the system selected at that moment. A
		// later change of selected system does not rebuild it.
		if(model==null){
			 	List<zVMsystem> sysLst = new LinkedList<zVMsystem>();
				sysLst.add(WAVEvariables.getInstance().getCurrSelectedSystem());
			model = new UsersViewTableModel(sysLst);
		}
		return model;
	}

	@Override
	public TableCellRenderer getColumnRenderer(String columnName) {
		// Renderers are chosen by exact header text, so renaming a header sends that column to the
		// default renderer.
		if (columnName.equals("z/VM Guest Name")) {
			return new TableViewVMObjectNameCellRenderer();
		} else if (columnName.equals("Disk Space(GB)")) {
			return new TableViewCylsToGBRenderer();
		} else if (columnName.equals("Initial Memory (MB)")
				|| columnName.equals("Maximum Memory (MB)")
				|| columnName.equals("Standby Memory (MB)")
				|| columnName.equals("Reserved Memory (MB)")) {
			return new TableViewMemoryRenderer();
		}else if( columnName.equals("Initial CPUs") 
				|| columnName.equals("Maximum CPUs")){
			// The CPU count columns reuse the memory renderer.
			return new TableViewMemoryRenderer();
		}else {
			return new TableViewDefaultRenderer();
		}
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
		// Until the fixed table exists, the title is the fixed text "0/0 Guests".
		if(fixedTableView== null){
			return "0/0 Guests";
		}
		UsersViewTableModel model = (UsersViewTableModel)getModel();
		int totalGuestsInModel = model.getRowCount();
		int notExistCount = model.getNumNotExistUsers();
		// Guests that do not exist are left out of the total. For example, 50 model rows with 3
		// non-existent give 47, shown after the count of rows visible in the fixed table.
		int totalGuestsInTitle = totalGuestsInModel-notExistCount;
		
		String title = fixedTableView.getRowCount()+"/" +totalGuestsInTitle +" Guests";
		// A hide note opens a parenthesis that the prototype part below closes.
		if(WAVEvariables.getInstance().getCurrWAVEUser().isHidingIBMMachine()){
			title += " ( Known IBM machines are hidden";
			if(WAVEvariables.getInstance().getCurrWAVEUser().isHidingIneligableGuests()){
			  title += ", Ineligible guests are hidden";	
			}
		}else if(WAVEvariables.getInstance().getCurrWAVEUser().isHidingIneligableGuests()){
			title += "( Ineligible guests are hidden";
		}
	  // With only ineligible guests hidden and 2 prototypes, the title is "10/47 Guests(
	  // Ineligible guests are hidden, +2 prototypes)". With nothing hidden and 1 prototype, it is
	  // "10/47 Guests( +1 prototype)".
	  int nProto = model.getNumProtoUsers();
	  if (nProto==0) {
	    if (WAVEvariables.getInstance().getCurrWAVEUser().isHidingIBMMachine()
	        || WAVEvariables.getInstance().getCurrWAVEUser().isHidingIneligableGuests()){
	       title += " )";
	    }
	  }
		else {
			if ( WAVEvariables.getInstance().getCurrWAVEUser().isHidingIBMMachine() 
			    || WAVEvariables.getInstance().getCurrWAVEUser().isHidingIneligableGuests()) {
		    title += ",";				
			} 
			else {
		    title += "(";				
			}
			title += " +" + nProto + " prototype";
			if (nProto > 1) {
				title += "s";
			}
			title += ")";
		}
		
		return title;
	}

	@Override
	public void refreshColumns() {
		// Columns are walked from last to first, so removing one does not shift the indices still
		// to be visited.
		for(int i=mainTableView.getColumnModel().getColumnCount()-1; i>= 0 ; i--){
			TableColumn col = mainTableView.getColumnModel().getColumn(i);
			String colName = (String)col.getHeaderValue();
			boolean shouldRemove =false;
			if(colName==null){
				//null column
				shouldRemove  = true;
			}else if (isCustomAttributeTypeAndNotExists(colName)) {
				shouldRemove  = true;
			}
			if (shouldRemove) {
				//row sorter does not automatically remove sort key
				//when removing rows, so remove sort keys if required
				boolean removeSorting=false;
				// Sort keys are matched by model index. A key on the removed column clears all
				// sort keys, not only that one.
				Iterator<? extends RowSorter.SortKey> sortI= mainTableView.getRowSorter().getSortKeys().iterator();
				while(sortI.hasNext()){
					RowSorter.SortKey tmpKey = sortI.next();
					if(tmpKey.getColumn()==col.getModelIndex()){
						removeSorting =true;
						break;
					}
				}
				if(removeSorting){
					mainTableView.getRowSorter().setSortKeys(new ArrayList<RowSorter.SortKey>());
				}				
				
				removeCustomAttributeColumn(mainTableView,getModel(),col);
			}
		}
	}
}
