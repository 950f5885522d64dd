/*
 * Shows a dialog that lists system COR IDs on the left and shows the details of the selected one
 * on the right. The list holds the current active ID plus any closed IDs from a blocking SQL
 * workunit. A selection change strips the " ( Active )" or " ( Inactive )" suffix and passes the
 * bare ID to loadSystemCOR, which stops the previous worker before starting a new one. A
 * right-click menu offers delete for inactive entries and rotate for the active one, each sent as
 * an administrative workunit and disabled while a freeze is enabled. The list model applies
 * tracker events to its list and forwards them to this frame, which shows a message; dispose
 * unregisters both table models and stops the worker.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestCORSystemDelete;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestCORSystemRotate;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLCORListClosedSystem;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.BTSSystemCORTracker;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.Listeners.SystemCORChangedListener;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEMessageDialog;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.BTSSystemCOREntryTableModel;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

/**
 * The frame is a SystemCORChangedListener on the list model, added in initialize, so delete and
 * rotate events seen by the model end up in systemCORDeleted and systemCORRotated below.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVESystemCORManagerFrame extends WAVEDialogFrame implements SystemCORChangedListener {
	private static final long serialVersionUID = 1L;

	public static final String STR_TITLE = "System COR Viewer";
	public static final int FRAME_WIDTH = 1000;
	public static final int FRAME_HEIGHT = 600;

	/**
	 * Left-hand list whose model is SelectSystemCORModel, so every value read from it carries the
	 * status suffix.
	 */
	JTable selectSysCorTable;
	/**
	 * Details table; loadSystemCOR, the worker and removeListeners all cast its model to
	 * BTSSystemCOREntryTableModel, so that model must not be replaced.
	 */
	JTable systemCORViewerTable;
	EmptyTableIndicationPanel systemCORViewerPanel;

	JButton closeButton;
	/**
	 * Latest details loader; a new load or dispose asks it to stop, and it is transient because a
	 * running thread cannot be serialized.
	 */
	transient WorkerThread loadCORDataThread;

	//==================================================================================================================
	public WAVESystemCORManagerFrame() {
		super(null, STR_TITLE, FRAME_WIDTH, FRAME_HEIGHT, false);
		
		setMinimumSize(new Dimension(FRAME_WIDTH,FRAME_HEIGHT));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		initialize();
	}

	//==================================================================================================================
	private void initialize() {
		JPanel centerPanel = new JPanel(new BorderLayout(5, 5));

		// The empty ID leaves the details empty until a row is selected.
		systemCORViewerTable = new JTable(new BTSSystemCOREntryTableModel(""));

		SelectSystemCORModel model = new SelectSystemCORModel();
		// Registers before the table is built so that no forwarded event is lost.
		model.addSystemCORChangeListener(this);

		
		selectSysCorTable = new JTable(model);
		selectSysCorTable.getColumnModel().getColumn(0).setCellRenderer(new BTSSystemCORIDCellRenderer());
		selectSysCorTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		selectSysCorTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Ignores intermediate events while the selection is still changing, so a single
				// click starts only one load.
				if (e.getValueIsAdjusting()){
					return;
				}
				// With no selection the details model gets an empty ID, which clears it without
				// starting a worker. For that reason the progress bar is stopped, not started, on this path.
				if (selectSysCorTable.getSelectedRow() == -1) {
					loadSystemCOR("");
					stopProgressBarContinuousScrolling();
					systemCORViewerPanel.setFadingText("Select a System COR Entry");
				}
				else {
					startProgressBarContinuousScrolling();
					// The cell holds display text such as "id ( Inactive )"; everything before "("
					// is trimmed to give "id", and a value without "(" is used as it is.
					String value = (String) selectSysCorTable.getValueAt(selectSysCorTable.getSelectedRow(), 0);
				
					systemCORViewerPanel.setFadingText("Loading COR Entry");
					String corID = null; 
					if (value.indexOf("(") > -1){
						corID = value.substring(0, value.indexOf("(")).trim();
					}
					else{
						corID = value;
					}
					loadSystemCOR(corID);
				}
			}
		});

		selectSysCorTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Selects the row under the pointer before any popup so the menu acts on the
				// clicked row; the popup trigger comes on press on some platforms and on release
				// on others, so both handlers do this.
				int rowIdx = selectSysCorTable.rowAtPoint(e.getPoint());
				if (rowIdx != -1) {
					selectSysCorTable.getSelectionModel().setSelectionInterval(rowIdx, rowIdx);
				}
				if (e.isPopupTrigger()) {
					showPopup(e);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				int rowIdx = selectSysCorTable.rowAtPoint(e.getPoint());
				if (rowIdx != -1) {
					selectSysCorTable.getSelectionModel().setSelectionInterval(rowIdx, rowIdx);
				}
				if (e.isPopupTrigger()) {
					showPopup(e);
				}
			}

			private void showPopup(MouseEvent e) {
				JPopupMenu menu = new JPopupMenu();

				Action deleteAction = new AbstractAction("Delete Entry") {
					private static final long serialVersionUID = 1L;
					public void actionPerformed(ActionEvent e) {
						// Strips the suffix the same way as the selection listener; the action
						// itself leaves the list alone, and the row goes away only when the
						// model's systemCORDeleted is called.
						String corID = (String) selectSysCorTable.getValueAt(selectSysCorTable.getSelectedRow(), 0);
						
						corID = corID.substring(0, corID.indexOf("(")).trim();
						BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
								"Delete System COR Entry");
						workunit.setWorkunitTypeAdministrator();
						BTSAdministrativeRequestCORSystemDelete request = new BTSAdministrativeRequestCORSystemDelete(
								corID, workunit);
						workunit.addRequest(request);

						UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
								.getInstance().submitWorkunit(workunit, null);
						WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
					};
				};
				// While a freeze is enabled the menu entry still appears but cannot be used.
				if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
					deleteAction.setEnabled(false);
				}
				Action rotateAction = new AbstractAction("Rotate COR Entry") {
					private static final long serialVersionUID = 1L;
					public void actionPerformed(ActionEvent e) {
						// Rotation takes no ID; the request acts on the current active entry.
						BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
								"Rotate Active System COR Entry");
						workunit.setWorkunitTypeAdministrator();
						BTSAdministrativeRequestCORSystemRotate request = new BTSAdministrativeRequestCORSystemRotate(
								workunit);
						workunit.addRequest(request);

						UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
								.getInstance().submitWorkunit(workunit, null);
						WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
					};
				};
				if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
					rotateAction.setEnabled(false);
				}
				int selectedRow = selectSysCorTable.getSelectedRow();
				// With no selection no menu is shown, even though both actions are already built.
				if (selectedRow == -1) {
					return;
				}
				int modelRow = selectSysCorTable.convertRowIndexToModel(selectedRow);
				String corID = (String)selectSysCorTable.getModel().getValueAt(modelRow, 0);
				// "Inactive" is tested first because it contains "Active"; in the other order an
				// inactive row would get the rotate entry.
				if (corID.indexOf("Inactive") != -1) {
					menu.add(deleteAction);
				} else if (corID.indexOf("Active") != -1) {
					menu.add(rotateAction);
				}

				// The menu position is relative to the table that raised the event.
				menu.show((JComponent) e.getSource(), e.getX(), e.getY());
			}
		});

		systemCORViewerTable.getColumnModel().getColumn(0).setMinWidth(140);
		// The large preferred width makes the second column take up the space the first column
		// does not need.
		systemCORViewerTable.getColumnModel().getColumn(1).setPreferredWidth(2000);

		TableRowSorter<BTSSystemCOREntryTableModel> sorter = new TableRowSorter<BTSSystemCOREntryTableModel>(
				(BTSSystemCOREntryTableModel) systemCORViewerTable.getModel());
		systemCORViewerTable.setRowSorter(sorter);

		systemCORViewerPanel = new EmptyTableIndicationPanel(systemCORViewerTable, "Select a System COR Entry");
		systemCORViewerPanel.setBorder(new TitledBorder(new EtchedBorder(), "System COR Details"));
		TableRowSorter<SelectSystemCORModel> selectSorter = new TableRowSorter<SelectSystemCORModel>(
				(SelectSystemCORModel) selectSysCorTable.getModel());
		// Sorts the details ascending by their first column at the start.
		systemCORViewerTable.getRowSorter().toggleSortOrder(0);
		selectSysCorTable.setRowSorter(selectSorter);
		JScrollPane scrollPane = new JScrollPane(selectSysCorTable);
		// Sets the left list's preferred width to 290 pixels; BorderLayout.WEST honors this width,
		// and the details panel fills the rest.
		scrollPane.setPreferredSize(new Dimension(290, 100));
		scrollPane.setBorder(new TitledBorder(new EtchedBorder(), "Available System COR Entries"));

		centerPanel.add(systemCORViewerPanel, BorderLayout.CENTER);
		centerPanel.add(scrollPane, BorderLayout.WEST);
		add(centerPanel, BorderLayout.CENTER);

		addButton(new JButton(new AbstractAction("Close") {
			private static final long serialVersionUID = 1L;

			//==================================================================================================================
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}));
	}

	//==================================================================================================================
	protected void loadSystemCOR(final String corID) {
		// Stopping the earlier worker keeps it from changing the progress bar and panel text after
		// a newer selection.
		if (loadCORDataThread != null) {
			loadCORDataThread.requestStop();
		}
		final BTSSystemCOREntryTableModel model = (BTSSystemCOREntryTableModel) systemCORViewerTable.getModel();
		// The ID is set on the model before the worker starts, and the worker reads it back
		// through loadSystemCORData; with an empty ID no worker is created.
		model.setSystemCORID(corID);
		if (corID.length() > 0) {
			loadCORDataThread = new WorkerThread("Load System COR Data Thread") {
				public void run() {
					// The stop flag is checked before and after the load, which may run long, so a
					// worker that is no longer current leaves the UI as it is.
					if (shouldStop) {
						return;
					}
					BTSSystemCOREntryTableModel model = (BTSSystemCOREntryTableModel) systemCORViewerTable.getModel();
					model.loadSystemCORData();
					if (shouldStop) {
						return;
					}
					stopProgressBarContinuousScrolling();
					// Once loading ends the panel shows the model's own empty-log text in place of
					// "Loading COR Entry".
					systemCORViewerPanel.setFadingText(model.getEmptyLogString());
				}
			};
			loadCORDataThread.start();
		}
	}

	//==================================================================================================================
	public void systemCORDeleted(String sysCORID) {
		// A message with no parent, called after the list model has already removed the row.
		WAVEMessageDialog.showMessageDialog(null,
				GlobalProductName.productShortName + " System COR with ID " + sysCORID + " was deleted",
				"Frame Data Changed", JOptionPane.INFORMATION_MESSAGE);
	}

	//==================================================================================================================
	public void systemCORRotated(String newSysCORID) {
		WAVEMessageDialog.showMessageDialog(null,
				"The " + GlobalProductName.productShortName
						+ " System COR was rotated.  The new System COR ID is "
						+ newSysCORID,
				"Frame Data Changed", JOptionPane.INFORMATION_MESSAGE);
		// Called after the model has put the new active ID at row 0.
		if (selectSysCorTable.getSelectedRow() == 0 || selectSysCorTable.getSelectedRow() == -1) {
			selectSysCorTable.getSelectionModel().setSelectionInterval(-1, -1);
		}

	}

	//==================================================================================================================
	public void systemCORUpdated() {
	}

	//==================================================================================================================
	static final String[] SELECT_SYS_COL_NAMES_ARR = { "System Cor Time Stamp" };

	//==================================================================================================================
	static class SelectSystemCORModel extends DefaultTableModel implements BTSSystemCORTracker {
		private static final long serialVersionUID = 1L;
		ArrayList<String> systemCORList = new ArrayList<String>();
		/**
		 * The ID that getValueAt marks as Active; set at construction and changed only by
		 * systemCORRotated.
		 */
		String activeSystemCOR = WAVEvariables.getInstance().getCurrentActiveSystemCORID();;
		/**
		 * Copy-on-write lets the event methods loop over listeners while another thread adds or
		 * removes one.
		 */
		CopyOnWriteArrayList<SystemCORChangedListener> listenerList = new CopyOnWriteArrayList<SystemCORChangedListener>();
		
		//==================================================================================================================
		SelectSystemCORModel() {
			super(SELECT_SYS_COL_NAMES_ARR, 0);
			// The active ID is always the first row at construction.
			systemCORList.add(WAVEvariables.getInstance().getCurrentActiveSystemCORID());
			
			// find any closed system CORs
			BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL");
			BTSSRFRequestSQLCORListClosedSystem req = new BTSSRFRequestSQLCORListClosedSystem(sqlWU);
			sqlWU.addRequest(req);
	        // submitAndWait blocks the constructing thread until the server replies.
	        UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
	    	if( retobj.isEndedOK() ) {
	    		@SuppressWarnings("unchecked")
				List<String> lst = (List<String>) retobj.getReturnData();
	    		// need to remove this from lst, it will be implied later as the active system COR we already added above
	    		lst.remove(WAVEvariables.getInstance().getCurrentActiveSystemCORID());
				systemCORList.addAll(lst);
		        // The model registers for COR events only when the query succeeds; otherwise the
		        // list holds just the active ID and gets no later events.
		        WAVEEventManager.getInstance().registerBTSSystemCORTracker(this);
	    	}
		}

		//==================================================================================================================
		public void addSystemCORChangeListener(SystemCORChangedListener listener) {
			// Adding the same listener twice has no effect.
			if (!listenerList.contains(listener)) {
				listenerList.add(listener);
			}
		}
		
		//==================================================================================================================
		public void removeSystemCORChangeListener(SystemCORChangedListener listener) {
			listenerList.remove(listener);
		}
		
		//==================================================================================================================
		public int getRowCount() {
			// DefaultTableModel's constructor runs before this class's field initializers, so
			// during super() systemCORList is still null and the inherited count is used.
			if (systemCORList == null) {
				return super.getRowCount();
			}
			return systemCORList.size();
		}

		//==================================================================================================================
		public void systemCORUpdated() {
		}

		//==================================================================================================================
		public void systemCORDeleted(String systemCORID) {
			// Removes only the first matching ID; its index is read before removal so the
			// deleted-rows event names the old position.
			Iterator<String> it = systemCORList.iterator();
			while (it.hasNext()) {
				String corID = it.next();
				if (corID.equals(systemCORID)) {
					int index = systemCORList.indexOf(corID);
					it.remove();
					Runnable runnable = new Runnable() {
						public void run() {
							fireTableRowsDeleted(index, index);
						}
					};
					WaveSwingUtilities.invokeNowOrLater(runnable);
					break;
				}
			}
			// Listeners are told about the deletion even when no row matched.
			Iterator<SystemCORChangedListener> listenerI = listenerList.iterator();
			while (listenerI.hasNext()) {
				SystemCORChangedListener tmpListener = listenerI.next();
				tmpListener.systemCORDeleted(systemCORID);
			}
		}

		//==================================================================================================================
		public void systemCORRotated(String newSystemCORID) {
			// The new ID goes to row 0 and the previous active ID stays in the list; it now shows
			// as Inactive because activeSystemCOR no longer equals it.
			activeSystemCOR = newSystemCORID;
			systemCORList.add(0, newSystemCORID);
			
			Runnable runnable = new Runnable() {
				public void run() {
					// Every row's label may change, so the whole table is reported as changed
					// rather than one inserted row.
					fireTableDataChanged();
				}
			};
			
			WaveSwingUtilities.invokeNowOrLater(runnable);
			
			Iterator<SystemCORChangedListener> listenerI = listenerList.iterator();
			while (listenerI.hasNext()) {
				SystemCORChangedListener tmpListener = listenerI.next();
				tmpListener.systemCORRotated(newSystemCORID);
			}
			
		}

		//==================================================================================================================
		public Object getValueAt(int row, int column) {
			// The column index is ignored; with activeSystemCOR "a", row "a" shows "a ( Active )"
			// and row "b" shows "b ( Inactive )".
			String corID = systemCORList.get(row);
			if (corID.equals(activeSystemCOR)) {
				return corID + " ( Active )";
			}
			else {
				return corID + " ( Inactive )";
			}
			
		}

		//==================================================================================================================
		public boolean isCellEditable(int row, int column) {
			// The list is read-only; it changes only through tracker events.
			return false;
		}
	}
	
	//==================================================================================================================
	public void dispose() {
		// Unregisters first so that no further event reaches the models of a closing frame, then
		// stops the loader.
		removeListeners();
		if (loadCORDataThread != null) {
			loadCORDataThread.requestStop();
		}
		super.dispose();
	}
	
	private void removeListeners(){
		if (selectSysCorTable != null){
			// The casts rely on the models set in initialize.
			WAVEEventManager.getInstance().unRegisterBTSSystemCORTracker((SelectSystemCORModel) selectSysCorTable.getModel());
		}
		if (systemCORViewerTable != null){
			WAVEEventManager.getInstance().unRegisterBTSSystemCORTracker((BTSSystemCOREntryTableModel) systemCORViewerTable.getModel());
		}
	}
	
	//==================================================================================================================
	static class BTSSystemCORIDCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;


		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			if (value == null){
				this.setText("");
			}
			else{
				this.setText(String.valueOf(value));
			}
			this.setToolTipText(String.valueOf(value));
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			} else {
				// The renderer component is reused for every cell, so unselected cells are reset
				// to black on white before the status color is applied.
				setForeground(Color.BLACK);
				setBackground(Color.WHITE);
				if (value != null && value.toString().indexOf("Active") != -1) {
					setForeground(Color.BLACK);
					setBackground(Color.GREEN);
				}
			}

			return this;
		}
		
	}
}
