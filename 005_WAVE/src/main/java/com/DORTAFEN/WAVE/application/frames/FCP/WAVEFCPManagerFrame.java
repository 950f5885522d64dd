/*
 * A dialog that lists target WWPNs in a read-only table against the storage controller each is
 * assigned to. Column 1 holds managed-entity IDs, which the tooltip and StorageControllerRenderer
 * both turn into controller names, or "N/A" when no entity matches. A right-click adds the clicked
 * row to the selection and collects the WWPNs of all selected rows. It then offers an assign
 * action in a popup. On construction the frame registers for managed-entity updates and WWPN adds,
 * and both callbacks just refresh the whole table. dispose unregisters these listeners, so closing
 * must go through dispose.
 */
package com.DORTAFEN.WAVE.application.frames.FCP;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.actions.FCP.AssignWWPNToSCAction;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.WAVEFCPWWPNToSCTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

@Copyright(value="Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems." )
public class WAVEFCPManagerFrame extends WAVEDialogFrame {
	private static final long serialVersionUID = 1L;
	JTable storageControllerToWWPNTable;
	
	
	public WAVEFCPManagerFrame() {
		super(null, "FCP Manager", 500, 300, false);
		this.shouldDisplayProgInfo(false);
		initialize();
		registerChangeListeners();
	}

	private void initialize() {
		JPanel mainPanel = new JPanel(new BorderLayout(5,5));
		mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Storage Controller Associations"));
		WAVEFCPWWPNToSCTableModel model = new WAVEFCPWWPNToSCTableModel();
		// The tooltip for column 0 uses the default text; any other column is cast to int and
		// looked up as an entity ID.
		storageControllerToWWPNTable = new WAVEUneditableTable(model){public static final long serialVersionUID = 1L;
		public String getToolTipText(MouseEvent event) {
	         int row = rowAtPoint(event.getPoint());
	         int col = columnAtPoint(event.getPoint());
	         if(col == 0){
	        	 return super.getToolTipText(event); 
	         }
	         // This cast requires non-null integer values in every column past 0.
	         int id = (int) this.getModel().getValueAt(row, col);
	         WAVEManagedEntity tmpEnt = ManagedEntityManager.getInstance().getEntityByID(""+id);
	         if(tmpEnt == null){
	        	 return "N/A";
	         }
	         return tmpEnt.getName();	        
	    }};
	    

		storageControllerToWWPNTable.getColumnModel().getColumn(1).setCellRenderer(new StorageControllerRenderer());
		// Preferred widths of 650 and 2000 give the controller column most of the spare width.
		storageControllerToWWPNTable.getColumnModel().getColumn(0).setPreferredWidth(650);
		storageControllerToWWPNTable.getColumnModel().getColumn(1).setPreferredWidth(2000);
		storageControllerToWWPNTable.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				// The popup trigger is checked on both press and release, because platforms differ
				// on which of these events is the trigger.
				if (e.isPopupTrigger()) {
					showPopup(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				if (e.isPopupTrigger()) {
					showPopup(e);
				}
			}
			private void showPopup(MouseEvent e) {	
				JTable table = (JTable)e.getSource();
				// Adds the clicked row without clearing the selection, so right-clicking extends
				// an existing multi-row selection rather than replacing it.
				table.getSelectionModel().addSelectionInterval(table.rowAtPoint(e.getPoint()), table.rowAtPoint(e.getPoint()));
				List <String> wwpnList = new ArrayList<String>();
				for (int i=0;i<table.getSelectedRowCount(); i++)
				{
					int tableIndex = table.getSelectedRows()[i];
					// View indices are converted to model indices so that a sorted or filtered
					// view still reads the WWPN of the row the user actually sees.
					int modelIndex = table.convertRowIndexToModel(tableIndex);
					String wwpn = (String) table.getModel().getValueAt(modelIndex, 0);
					wwpnList.add(wwpn);
				}
				JPopupMenu assignMenu = new JPopupMenu("Assign to Storage Controller");
				List <WAVEManagedEntity> entList = ManagedEntityManager.getInstance().getEntitiesForType("Storage Controller");
				AssignWWPNToSCAction assignAct = new AssignWWPNToSCAction(wwpnList);
				assignMenu.add(assignAct);
				// The assign action stays in the menu but is disabled when the knowledge base has
				// no storage controllers.
				if(entList.size() == 0){
					assignAct.setEnabled(false);
				}
				assignMenu
				.show((JTable) e.getSource(), e.getX(), e.getY());
			}
		});
		EmptyTableIndicationPanel panel = new EmptyTableIndicationPanel(storageControllerToWWPNTable, "No Target WWPNs found in knowledgebase"); 
		mainPanel.add(panel, BorderLayout.CENTER);
		
		addButton(new JButton(new AbstractAction("Close"){
			public static final long serialVersionUID = 1L;
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}));
		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
	}
	
	
	private void registerChangeListeners(){
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_FCP_TARGET_WWPN);
	}
	
	private void unregisterChangeListeners(){
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_MANAGED_ENTITY);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_FCP_TARGET_WWPN);
	}
	
	@Override
	public void dispose() {
		
		// Listeners are removed before the base dispose, so the event manager no longer calls back
		// into a closed frame.
		unregisterChangeListeners();
		super.dispose();
	}

	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// The table model must be a DefaultTableModel. A full data-changed event makes the table
		// re-read every row, so renamed controllers and newly added WWPNs both show up.
		DefaultTableModel model = (DefaultTableModel) storageControllerToWWPNTable.getModel();
		model.fireTableDataChanged();
		
	}

	public void objectAdded(WAVEObjectChangeDescriptor change) {
		DefaultTableModel model = (DefaultTableModel) storageControllerToWWPNTable.getModel();
		model.fireTableDataChanged();
	}
	
	
	
	
	
	/**
	 * Renders a controller ID cell as the controller's name, or "N/A" when the ID matches no
	 * entity.
	 */
	static class StorageControllerRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// Colours are reset on every call because one renderer instance paints many cells and
			// would otherwise carry colours over from the previous cell.
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				setBackground(table.getBackground());
				setForeground(table.getForeground());
			}
			// Values in this column must be non-null Integers; a null would fail when unboxed for
			// Integer.toString.
			Integer scIndex =  (Integer) value;
			WAVEManagedEntity tmpControllerEntity = ManagedEntityManager.getInstance().getEntityByID(Integer.toString(scIndex));
			if (tmpControllerEntity != null){
				setText(tmpControllerEntity.getName());
			} else {
				setText("N/A");
			}
			return this;
		}
	}

}
