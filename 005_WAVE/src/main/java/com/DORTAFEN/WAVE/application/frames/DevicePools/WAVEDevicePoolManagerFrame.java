/*
 * Lists every device pool in a read-only, sortable table, in either an update mode or a
 * display-only mode chosen by the constructor flag. The model's row count is kept equal to the
 * size of DevicePoolManager's device pool list. Tooltip, double-click and popup code all map a
 * view row to a model row and use that as an index into the manager's list, so the model's row
 * order must match that list. A double click opens WAVEDevicePoolUpdateFrame when
 * DevicePoolDisplayAction is enabled, and update mode adds a right-click popup menu and a create
 * button. The frame registers for all change events on device pools and real devices; each event
 * resets the row count and fires a data change, and dispose removes both registrations.
 */
package com.DORTAFEN.WAVE.application.frames.DevicePools;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.DevicePoolActions.DevicePoolCreateAction;
import com.DORTAFEN.WAVE.application.actions.DevicePoolActions.DevicePoolDisplayAction;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IanCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.WAVEDevicePoolTableModel;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Device Pool Manager (i.e. full list of device pools)
 */
@Copyright("Licensed Materials - Property of Example Corp " +
           "5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. " +
           "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
           "GSA ADP Schedule Contract with Example Corp.")
public class WAVEDevicePoolManagerFrame extends WAVEDialogFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Its row count is set from the size of the manager's device pool list in populateTable and
	 * updateTableNotification.
	 */
	WAVEDevicePoolTableModel model;
	JTable table;

	/**
	 * Assigned in the constructor before initialize, which reads it to choose the mouse listener
	 * and the buttons.
	 */
	boolean update = false;

	public WAVEDevicePoolManagerFrame(boolean updateDevicePool) {
		super(null, "Device Pool Manager", 850, 300, false);

		setMinimumSize(new Dimension(650, 300));
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		this.update = updateDevicePool;
		// In update mode the title passed to super is kept.
		if(!this.update) {
			setTitle("Display Device Pools");
		}
		
		// Both registrations are undone in dispose.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REAL_DEVICE);
		
		initialize();
	}

	private void initialize() {

		// initialize table and columns
		String columns[] = { "Name", "Type", "Description", "Devices","Free Devices (Unique)", "IAN"};
		model = new WAVEDevicePoolTableModel(columns, 0);

		table = new JTable(model){
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
			
			@Override
			public String getToolTipText(MouseEvent event) {
				// Both values are view indexes and are -1 when the pointer is outside any row or
				// column.
				int row = table.rowAtPoint(event.getPoint());
				int col = table.columnAtPoint(event.getPoint());			
				
				if( (row != -1) && (col != -1) ) {
					String finalToolTip = (String)table.getValueAt(row, col);
					
					// Columns 3 and 4 are the device counts; because column reordering is
					// disabled, view and model column indexes match here. A value of "3" becomes
					// the association hint, while "0" stays as the tooltip text "0".
					if(col == 4 || col == 3) {
						if(!finalToolTip.equals("0")) {
							finalToolTip = "";
							finalToolTip += "Some devices might not be associated with a z/VM system. Right-click to add the association or contact your " + GlobalProductName.productShortName + " administrator.";
						}
					} else if(col == 5) {
						// The row is converted to a model index first because sorting reorders the
						// view; the result indexes the manager's list directly.
						DevicePool tmpDevPool = DevicePoolManager.getInstance().getDevicePoolList().get(table.convertRowIndexToModel(row));
						finalToolTip = "No IAN Attached";
						if(tmpDevPool.hasIAN()) {
							// The IAN text is wrapped in HTML and its newlines become <br> so
							// multi-line text shows on separate lines.
							finalToolTip = 
								"<html><br>" +	
								"<table>" +
									"<tr bgcolor=\"#FFFF00\">" +
										"<td><b>IAN:</b><br>" +
										tmpDevPool.getIAN().replace("\n", "<br>") + 						
										"</td>" +
									"</tr>" +
								"</table>" +
								"<br>" +
								"</html>";
						}
					}
					// An empty string becomes null, which Swing treats as no tooltip; outside any
					// cell, an empty string is returned instead.
					if(finalToolTip.length() == 0) {
						return null;
					} else {
						return finalToolTip;
					}
				} else {
					return "";
				}
			}
		};
		// Keeps the fixed column indexes 3, 4 and 5 used in the tooltip and comparators pointing
		// at the intended columns.
		table.getTableHeader().setReorderingAllowed(false);
	
		// if editing, add right-click
		if (this.update) {
			table.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					super.mousePressed(e);
					// The popup trigger is checked on both press and release because platforms
					// report it on different mouse events.
					if(e.isPopupTrigger()) {
						showProjSubMenu(e);
					}
				}
				
				@Override
				public void mouseReleased(MouseEvent e) {
					super.mouseReleased(e);
					if(e.isPopupTrigger()) {
						showProjSubMenu(e);
					}
				}
				
				@Override
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					if (e.getClickCount() == 2) {
						int tableRow = table.rowAtPoint(e.getPoint());
						DevicePool tmpPool = DevicePoolManager.getInstance().getDevicePoolList().get(table.convertRowIndexToModel(tableRow));
						DevicePoolDisplayAction act = new DevicePoolDisplayAction(tmpPool);
	
						// The action's enabled state is used as the permission check for viewing
						// the pool.
						if (act.isEnabled()) {
							WAVEDevicePoolUpdateFrame frame = new WAVEDevicePoolUpdateFrame(tmpPool, 0);
							frame.setVisible(true);
							// Resets the row count to the current pool count once the frame has
							// been made visible.
							populateTable();
						} else {
							WAVEapplication
									.showMsgDialog(
											"You do not have permission do view this device pool details",
											"Not Authorized", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				/**
				 * For right click popup menu
				 * 
				 * @param e
				 */
				private void showProjSubMenu(MouseEvent e) {
					// Single selection mode is set further down, so the count is never above 1 and
					// the row under the pointer is selected before the menu opens.
					if (table.getSelectedRowCount() == 0
							|| table.getSelectedRowCount() == 1) {
						table.getSelectionModel().setSelectionInterval(
								table.rowAtPoint(e.getPoint()),
								table.rowAtPoint(e.getPoint()));
					}
					int row = table.rowAtPoint(e.getPoint());
					DevicePool tmpPool = DevicePoolManager.getInstance().getDevicePoolList().get(table.convertRowIndexToModel(row));
					
					if (tmpPool != null) {
						List<DevicePool> devPoolList = new ArrayList<DevicePool>();
						devPoolList.add(tmpPool);
						// The popup is built for a one-element list holding the pool under the
						// pointer.
						JPopupMenu menu = WAVEMenus.getInstance().getPopupForDevicePoolList(devPoolList);
						menu.show(table, e.getX(), e.getY());
					}
				}
			});
		} else {
			table.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					if (e.getClickCount() == 2) {
						int tableRow = table.rowAtPoint(e.getPoint());
						DevicePool tmpPool = DevicePoolManager.getInstance().getDevicePoolList().get(table.convertRowIndexToModel(tableRow));
						DevicePoolDisplayAction act = new DevicePoolDisplayAction(tmpPool);
						
						if (act.isEnabled()) {
							WAVEDevicePoolUpdateFrame frame = new WAVEDevicePoolUpdateFrame(tmpPool, 0);
							frame.setVisible(true);
							populateTable();
						} else {
							WAVEapplication
									.showMsgDialog(
											"You do not have permission do view this device pool details",
											"Not Authorized", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			});
		}

		// single row selection
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// add editor
		JTextField editorField = WAVETextFieldFactory.createTextField();
		WAVETextFieldFactory.applySQLFilter(editorField);

		// set icon for first column
		ImageIcon icon = new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName(
					"DevicePool").getImage()));
		// Only the Name column gets the device pool icon renderer.
		table.getColumnModel().getColumn(0).setCellRenderer(new IconCellRenderer(icon));

		table.getColumnModel().getColumn(0).setMinWidth(230);
		table.getColumnModel().getColumn(1).setMinWidth(50);
		// The large preferred width lets Description take most of the extra width when the dialog
		// grows.
		table.getColumnModel().getColumn(2).setPreferredWidth(2000);
		table.getColumnModel().getColumn(3).setMinWidth(90);  
		table.getColumnModel().getColumn(4).setMinWidth(125);
		table.getColumnModel().getColumn(5).setMinWidth(55);
		table.getColumnModel().getColumn(5).setCellRenderer(new IanCellRenderer());
		// The sorter installed here is replaced a few lines later by an explicit TableRowSorter
		// carrying the numeric comparators.
		table.setAutoCreateRowSorter(true);
		
		Comparator<Object> numberComparator = new Comparator<Object>()
		{            
		    public int compare(Object o1, Object o2)
		    {
		    	// Both cell values must be integer strings, otherwise parseInt throws
		    	// NumberFormatException. Comparing them as numbers puts "10" after "9", where a
		    	// string comparison would put it before "2".
		    	int a = Integer.parseInt(o1.toString());
		    	int b = Integer.parseInt(o2.toString());
		    	return Integer.valueOf(a).compareTo(Integer.valueOf(b));
		    }
		};
		@SuppressWarnings({ "rawtypes", "unchecked" })
		TableRowSorter<TableModel> tableSort = new TableRowSorter();
		table.setRowSorter(tableSort);					
		// The model is attached after the sorter is installed on the table, and the column
		// comparators are set only after that.
		tableSort.setModel(table.getModel());
		// Numeric ordering is applied only to the two count columns; all other columns keep the
		// sorter's default comparison.
		tableSort.setComparator(3, numberComparator);
		tableSort.setComparator(4, numberComparator);
		
		JScrollPane pane = new JScrollPane(table);
		JPanel mainPanel = new JPanel(new BorderLayout(5,5));
		mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Existing Device Pools"));
		mainPanel.add(pane, BorderLayout.CENTER);
		
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		// Runs after the model and table exist, since the runnable resizes the model.
		populateTable();

		// add bottom button(s)
		if (this.update) {
			// Device pool creation is offered only in update mode.
			addButton(new JButton(new DevicePoolCreateAction()));
		}
		addButton(new JButton(new AbstractAction("Close") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent event) {
				dispose();
			}
		}));

		shouldDisplayProgInfo(false);
	}
	
	@Override
	public void dispose() {
		// Mirrors the two registrations in the constructor.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REAL_DEVICE);
		
		super.dispose();
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		updateTableNotification(change);
		// Only additions also request a repaint of the table after the model update is scheduled.
		table.repaint();		
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		updateTableNotification(change);
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		updateTableNotification(change);
	}
	
	/**
	 * The descriptor's contents are ignored; every add, change or delete resizes the model to the
	 * whole list and fires a full data change.
	 */
	private void updateTableNotification(WAVEObjectChangeDescriptor change) {				
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				model.setRowCount(DevicePoolManager.getInstance().getDevicePoolList().size());
				// Unlike populateTable, this also fires a data change so rows that already exist
				// are redrawn.
				model.fireTableDataChanged();
			}
		};
		// The work is handed to invokeNowOrLater instead of running the model calls directly.
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	protected void populateTable() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				model.setRowCount(DevicePoolManager.getInstance().getDevicePoolList().size());
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

}
