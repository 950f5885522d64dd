/*
 * Shows the DASD groups of the selected system as a table and handles mouse input on it. getModel
 * builds the model once, and the mouse handlers read the same field. A double-click on a non-empty
 * group fires a group event and, for administrators, switches to the storage view. A right-click
 * opens a popup for either the clicked row or the whole selection. The title reports shown rows
 * against model rows.
 */
package com.DORTAFEN.WAVE.application.frames.TableView;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.frames.VMDASD.DASDViewPanel;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.TableViewDefaultRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.TableViewVMObjectNameCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.DASDGroupViewTableModel;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.ViewTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

@Copyright("Licensed Materials - Property of Acme Vendor 5648-AE1 (c) Copyright Acme Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.")
public class TableDASDGroupView extends AbstractTableView
{
    /**
     * Set only by getModel, so it stays null until getModel has run; the mouse handlers use the
     * field directly.
     */
    DASDGroupViewTableModel model;

    @Override
    protected MouseAdapter getTableMouseAdapter() 
    {
        // The popup trigger is checked on press, release and click because platforms differ in
        // which of these events reports it.
        return new MouseAdapter()
                {
                    @Override
                    public void mousePressed(MouseEvent e)
                    {
                        if(e.isPopupTrigger())
                            showPopup(e);
                    }
                    
                    @Override
                    public void mouseReleased(MouseEvent e)
                    {
                        if(e.isPopupTrigger())
                            showPopup(e);
                    }
                    
                    @Override
                    public void mouseClicked(MouseEvent e)
                    {
                        if(e.isPopupTrigger())
                            showPopup(e);
                        else if(e.getClickCount() >=2)
                        {
                            if(mainTableView.getSelectedRow() == -1)
                                return;

                            // The selected view row is mapped to a model row because sorting or
                            // filtering can reorder the view; view row 0 may be model row 7.
                            int row = mainTableView.convertRowIndexToModel(mainTableView.getSelectedRow());
                            if(row == -1)
                                return;
                            
                            DASDGroup grp = (DASDGroup)model.getObjectAtRow(row);
                            // Groups whose total size is zero or less only get a message; no event
                            // is fired and no tab switch happens.
                            if(grp.getTotalSizeGB() <= 0)
                            	JOptionPane.showMessageDialog(null, "DASD Group does not contain any DASD Volumes", "DASD Group is Empty", JOptionPane.INFORMATION_MESSAGE);
                            else
                            {
                            	WAVEEventManager.getInstance().fireWAVEDASDGroupDoubleClickedEvent(grp);
                            	// Queued on the Swing event thread, so the tab switch runs after
                            	// the current mouse event has finished.
                            	SwingUtilities.invokeLater(new Runnable()
	                            {
	                                @Override
	                                public void run()
	                                {
	                                    // Without a selected system nothing happens.
	                                    // Non-administrators get an error message instead of the
	                                    // storage view.
	                                    if(WAVEvariables.getInstance().getCurrSelectedSystem() != null)
	                                    {
	                                        if(WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator())
	                                        {
	                                            //Switch to the storage view tab and select its tab at index 2
	                                            WAVEapplication.getInstance().getCurrSysTabPane().setSelectedIndex(3);//storage view panel is at index 3
	                                            DASDViewPanel tmpPanel = (DASDViewPanel)WAVEapplication.getInstance().getCurrSysTabPane().getComponentAt(3);
	                                            // When the component at index 3 is null, the inner
	                                            // tab selection is skipped, but the outer tab stays
	                                            // switched.
	                                            if(tmpPanel != null)
	                                            {
	                                                JTabbedPane tmpTabPanel = tmpPanel.getTabbedPane();
	                                                tmpTabPanel.setSelectedIndex(2);
	                                            }
	                                            // Re-lays out the tab pane after its selected tab
	                                            // changed.
	                                            WAVEapplication.getInstance().getCurrSysTabPane().validate();
	                                        }
	                                        else
	                                            WAVEapplication.showMsgDialog("Storage View is available only to Administrators", "View not allowed", JOptionPane.ERROR_MESSAGE);
	                                    }
	                                }
	                            });
                            }
                        }
                    }
                    
                    // A right-click on an unselected row replaces the selection with that row. A
                    // right-click on a selected row keeps the selection. Example: rows 2, 3 and 4
                    // are selected; a click on row 3 gives the list popup for three groups, while
                    // a click on row 7 selects only row 7 and gives the single-group popup.
                    private void showPopup(MouseEvent e)
                    {
                        int[] selectedRows = mainTableView.getSelectedRows();
                        int rowAtPoint = mainTableView.rowAtPoint(e.getPoint());
                        // Clicks below the last row open no menu.
                        if(rowAtPoint == -1)
                            return;
                        boolean isFound = false;
                        for(int i=0; i< selectedRows.length; i++)
                        {
                            int j = selectedRows[i];
                            if(j == rowAtPoint){
                                isFound = true;
                                break;
                            }
                        }
                        
                        
                        if (!isFound)
                        {
                            mainTableView.getSelectionModel().setSelectionInterval(rowAtPoint,rowAtPoint);
                        }
                        selectedRows = mainTableView.getSelectedRows();
                        boolean isMultiple = selectedRows.length > 1;    
                        if (isMultiple) 
                        {   
                            ArrayList<DASDGroup> tLst = new ArrayList<DASDGroup>();
                            for(int i=0; i< selectedRows.length; i++)
                            {
                                int row = mainTableView.convertRowIndexToModel(selectedRows[i]);
                                DASDGroup grp = (DASDGroup)model.getObjectAtRow(row);
                                tLst.add(grp);
                            }
                            
                            JPopupMenu menu = WAVEMenus.getInstance().getPopupForzVMDASDGroupList(tLst);
                            menu.show(e.getComponent(), e.getX(), e.getY());
                        } 
                        else 
                        {
                            // Only one row is selected here, so getSelectedRow returns that row.
                            int row = mainTableView.convertRowIndexToModel(mainTableView.getSelectedRow());
                            DASDGroup grp = (DASDGroup)model.getObjectAtRow(row);
                            JPopupMenu menu = WAVEMenus.getInstance().getPopupForzVMDASDGroup(grp);
                            menu.show(e.getComponent(), e.getX(), e.getY());
                        }
                    }
                    
                };
    }

    @Override
    public ViewTableModel getModel()
    {
        if (model == null) {
        	// The model is bound to the system selected at the first call; a later change of
        	// system does not rebuild it here.
        	model = new DASDGroupViewTableModel(WAVEvariables.getInstance().getCurrSelectedSystem());
        }
        
        return model;
    }
    
    @Override
    public TableCellRenderer getColumnRenderer(String columnName) 
    {
        // Only "Group Name" gets the object-name renderer; every other column gets the default
        // one. A new renderer is created on each call.
        if(columnName.equals("Group Name"))
            return new TableViewVMObjectNameCellRenderer();
        return new TableViewDefaultRenderer();
    }

    @Override
    public List<String> getFixedColumnNames()
    {
        // A new list is built on each call, so callers get their own copy.
        ArrayList<String> fixedColNames = new ArrayList<String>();
        fixedColNames.add("z/VM System Name");
        fixedColNames.add("Group Name");
        return fixedColNames;
    }

	@Override
	public String getTableTitle() {
		// Example: with 12 rows shown out of 30 in the model, the title is "12/30 DASD Groups".
		// The column selector keeps the text after the first space, so it shows "DASD Groups".
		if (fixedTableView == null) return "0/0 DASD Groups";
		else return fixedTableView.getRowCount() + "/" + getModel().getRowCount() + " DASD Groups";
	}
    
    

}
