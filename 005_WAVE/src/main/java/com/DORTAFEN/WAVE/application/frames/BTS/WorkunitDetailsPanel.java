/*
 * Displays one BTS workunit: read-only fields with its details on top, a table of its requests
 * with a progress bar column, and below it a tabbed area with the COR entries of the selected
 * request. The key constructor fetches a BTSWorkunitRestrictor from BTSWorkunitManager, builds the
 * details panel, the request table and the COR area in that order, then registers the panel as a
 * workunit tracker so that updates to its own workunit refresh the fields. Selecting a request row
 * submits an administrative workunit to unregister COR for the previous request, submits another
 * to register the new one, and rebuilds one tab per COR entry type. The Script and REXX tabs load
 * closed COR contents on their own threads and reload whenever any COR event arrives.
 * removeListeners detaches the tabs, the table model and the panel itself from WAVEEventManager.
 */
package com.DORTAFEN.WAVE.application.frames.BTS;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestCORRegisterUser;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestCORUnregisterUser;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequestDescriptor;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLCORGetClosed;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.BTSCORTracker;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitManager;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitTracker;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.frames.WAVEMessageDialog;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.BTSRequestDetailsTableModel;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.CORLogTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEDynamicScrollColumnWidthTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTabbedPaneIndicationPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.subclasses.progBarUI.WAVEBTSWorkunitProgBarUI;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicProgressBarUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * This panel provides detailed information for a BTS workunit.
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WorkunitDetailsPanel extends JPanel implements BTSCORTracker, BTSWorkunitTracker {

	/**
	 * Fading texts for the COR area: the first applies while no row has been chosen, the second is
	 * set on each settled selection and is replaced when the chosen request is restricted.
	 */
	private static final String STR_COR_PANEL_TEXT_NO_REQUEST_SELECTED = "Select a BTS Request";
	private static final String STR_COR_PANEL_TEXT_NO_COR_ENTRIES = "No COR Entries found";
	private static final String STR_COR_PANEL_TITLE = "COR Entries";
	/**
	 * Tab titles for the COR entry types that the selection listener recognises by the literal
	 * type strings "Log", "Script", "REXX" and "Report".
	 */
	private static final String STR_COR_TAB_NAME_LOG = "Log COR";
	private static final String STR_COR_TAB_NAME_SCRIPT = "Script COR";
	private static final String STR_COR_TAB_NAME_REXX = "REXX COR";
	private static final String STR_COR_TAB_NAME_REPORT = "Report";
	private static final String STR_REQUESTS_PANEL_TITLE = "BTS Requests";
	/**
	 * Label texts: the first four and STR_WORKUNIT_STATUS fill the left grid, the start, end and
	 * duration labels fill the right grid.
	 */
	private static final String STR_WORKUNIT_NAME = "Workunit Name:";
	private static final String STR_WORKUNIT_ID = "Workunit ID:";
	private static final String STR_WORKUNIT_INITIATOR = "Workunit Initiator:";
	private static final String STR_WORKUNIT_START = "Workunit Start Time:";
	private static final String STR_WORKUNIT_END = "Workunit End Time:";
	private static final String STR_WORKUNIT_DURATION = "Workunit Duration:";
	private static final String STR_WORKUNIT_STATUS = "Workunit Status:";

	private static final String STR_WORKUNIT_PANEL_TITLE = "Workunit Details";

	private static final long serialVersionUID = -2447800129127319940L;
	/**
	 * Filled from workunitRestrictor on the event thread by populateWorkunitDetails;
	 * buildWorkunitDetailsPanel makes all of them read-only.
	 */
	protected JTextField tfWorkunitName = WAVETextFieldFactory.createTextFieldDefault(10);
	protected JTextField tfWorkunitID = WAVETextFieldFactory.createTextFieldDefault(10);
	protected JTextField tfInitiator = WAVETextFieldFactory.createTextFieldDefault(10);
	protected JTextField tfStartTime = WAVETextFieldFactory.createTextFieldDefault(10);
	protected JTextField tfEndTime = WAVETextFieldFactory.createTextFieldDefault(10);
	protected JTextField tfDuration = WAVETextFieldFactory.createTextField();
	protected JTextField tfStatus = WAVETextFieldFactory.createTextField(10);
	/**
	 * Its model is a BTSRequestDetailsTableModel; removeListeners casts the model back to that
	 * type to unregister it.
	 */
	protected JTable requestsTable;
	/**
	 * Request whose COR registration is active; the empty string means none, and in that case the
	 * next selection sends no unregister workunit.
	 */
	protected String selectedRequestID = "";
	protected JTabbedPane corsTabPane = new JTabbedPane();
	protected LogCorEntryPanel logCorPanel = null;
	/**
	 * Last Script and REXX tabs created; LogCorEntryPanel.removeListeners unregisters whatever
	 * these fields hold.
	 */
	protected ScriptCorEntryPanel scriptCorPanel = null;
	protected RexxCorEntryPanel rexxCorPanel = null;
	protected com.DORTAFEN.WAVE.application.frames.BTS.WorkunitDetailsPanel.ReportCorEntryPanel reportPanel = null;
	protected JPanel workunitDetailsPanel = null;
	protected JPanel requestsTablePanel = null;
	/**
	 * Wraps corsTabPane; checkTabCount is called on it after the tabs are cleared so that it can
	 * show its text for an empty pane.
	 */
	protected EmptyTabbedPaneIndicationPanel corEntriesPanel = null;
	/**
	 * Source of every workunit detail and of the request descriptor for each table row; initialize
	 * and populateWorkunitDetails both dereference it, so it has to be set before initialize runs,
	 * and the no-argument constructor leaves it null.
	 */
	protected BTSWorkunitRestrictor workunitRestrictor;
	/**
	 * Model of the most recently built Log tab; every new LogCorEntryPanel overwrites it, so
	 * removing any Log tab's listeners unregisters the current model.
	 */
	CORLogTableModel corLogModel;
	
	/**
	 * This constructor does nothing.
	 */
	public WorkunitDetailsPanel() { }
	
	/**
	 * Displays the workunit and its requests specified by the workunit key.
	 * 
	 * @param btsWorkunitAK	the artificial workunit key that identifies the workunit
	 * to make a view of.
	 */
	public WorkunitDetailsPanel(int btsWorkunitAK) {
		// All building and registration happen in setWorkunitID.
		setWorkunitID(btsWorkunitAK);
	}
	
	/**
	 * "Sets" the workunit ID that was provided by the constructor.
	 * This method just does the work for the constructor.
	 * 
	 * @param btsWorkunitAK	the artificial key of the workunit to display.
	 * 
	 * @see #WorkunitDetailsPanel(int)
	 */
	void setWorkunitID(int btsWorkunitAK) {
		// The restrictor comes first because initialize reads it; registering as a tracker comes
		// last, so fireBTSWorkunitUpdated can only arrive once the text fields have been built.
		workunitRestrictor = BTSWorkunitManager.getInstance().getRestrictorByID(btsWorkunitAK);
		initialize();
		WAVEEventManager.getInstance().registerBTSWorkunitTracker(this);
	}
	
	/**
	 * Initializes the GUI components.
	 */
	public void initialize() {
		// buildCorEntriesPanel attaches its listener to requestsTable, so the request table has to
		// exist before it runs.
		buildWorkunitDetailsPanel();
		buildReuqestTablePanel();
		buildCorEntriesPanel();

		//put main window together
		setLayout(new BorderLayout(5, 5));
		// Details sit on top; the centre holds a vertical split with the request table above the
		// COR area.
		add(workunitDetailsPanel, BorderLayout.NORTH);//workunit details panel goes on top
		JPanel requestsPane = new JPanel(new BorderLayout(5, 5));
		//create vertically split pane for the requests table panel (top) and the COR entries panel (bottom).
		JSplitPane pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		pane.setTopComponent(requestsTablePanel);
		pane.setBottomComponent(corEntriesPanel);
		requestsPane.add(pane, BorderLayout.CENTER);
		add(requestsPane, BorderLayout.CENTER);
	}
	
	/**
	 * Builds the panel containing the tabbed pane for the COR entries.
	 */
	private void buildCorEntriesPanel() {
		// The tabbed pane starts empty, so the no-request text applies until a row is chosen.
		corEntriesPanel = new EmptyTabbedPaneIndicationPanel(corsTabPane, STR_COR_PANEL_TEXT_NO_REQUEST_SELECTED);
		corEntriesPanel.setBorder(new TitledBorder(new EtchedBorder(), STR_COR_PANEL_TITLE));
		//add selection listener to the table to change the content of the bottom part of the screen
		ListSelectionModel rowSM = requestsTable.getSelectionModel();
		// Drives the COR area: each settled selection swaps the server-side COR registration and
		// rebuilds the tabs for the newly chosen request.
		rowSM.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Work happens only once the selection has settled; events that arrive with
				// getValueIsAdjusting() true pass through without touching the COR tabs or the
				// registrations.
				if (!e.getValueIsAdjusting()) {
					// While the table is hidden, selection changes leave both the registrations
					// and the tabs untouched.
					if (!requestsTable.isVisible()) {
						return;
					}
					// Set as the default before the restricted branch may overwrite it.
					corEntriesPanel.setFadingText(STR_COR_PANEL_TEXT_NO_COR_ENTRIES);
					// The anchor index serves as the row; under single selection it is the
					// selected row, and it indexes the restrictor's request descriptors.
					int row = ((DefaultListSelectionModel) e.getSource()).getAnchorSelectionIndex();
					// Unregistering always comes before registering, so at most one request is
					// registered from this panel at a time.
					if (!selectedRequestID.equals("")) {
						//need to unregister COR panel for previously selected request index
						BTSWorkunit unregisterWorkunit =
							new BTSWorkunit(WAVEvariables.getInstance().getCurrWAVEUserName(), "unregister COR for request");
						unregisterWorkunit.setWorkunitTypeAdministrator();
						BTSAdministrativeRequestCORUnregisterUser unregReq =
							new BTSAdministrativeRequestCORUnregisterUser(selectedRequestID, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI", unregisterWorkunit);
						unregisterWorkunit.addRequest(unregReq);
						// The administrative workunit is submitted without waiting for a result,
						// and the listener carries on straight away.
						WAVEBTSConnectionManager.getInstance().submitWorkunit(unregisterWorkunit, null);
					}
					// Looks up the request descriptor for the chosen row.
					BTSRequestDescriptor descriptor = workunitRestrictor.getRequestDescriptor(row);
					// Only unrestricted requests get a registration, and only they become the new
					// selectedRequestID.
					if (!descriptor.isRestricted()) {//if COR output is not restricted, then
						selectedRequestID = descriptor.getRequestID();
						//register COR panel for selected request
						BTSWorkunit registerWorkunit =
							new BTSWorkunit(WAVEvariables.getInstance().getCurrWAVEUserName(), "register cor for request");
						registerWorkunit.setWorkunitTypeAdministrator();
						BTSAdministrativeRequestCORRegisterUser regReq =
							new BTSAdministrativeRequestCORRegisterUser(selectedRequestID, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI", registerWorkunit);
						registerWorkunit.addRequest(regReq);
						WAVEBTSConnectionManager.getInstance().submitWorkunit(registerWorkunit, null);						
					} else{
						// Cleared so that the next selection does not send an unregister for a
						// request that was never registered.
						selectedRequestID = "";
						corEntriesPanel.setFadingText("COR Output not displayed for restricted requests");						
					}
					// Detach the tracker listeners held by Log, Script and REXX tabs before
					// removeAll.
					removeTabListeners();
					corsTabPane.removeAll();
					corEntriesPanel.checkTabCount();
					// A restricted request is left with an empty tab pane and only the restricted
					// text.
					if (descriptor.isRestricted()) {
						return;
					}
					List<String> entryTypes = descriptor.getCorEntryTypes();
					//show correct tabs
					Iterator<String> typesIt = entryTypes.iterator();
					// Adds one tab per entry type, in the order the descriptor lists them; a
					// repeated type would give a repeated tab.
					while (typesIt.hasNext()) {
						String entryType = typesIt.next();
						if ("Log".equals(entryType)) {
							// Each panel takes a list holding just this descriptor, so it gets one
							// COR ID for its type.
							ArrayList<BTSRequestDescriptor> descLst = new ArrayList<BTSRequestDescriptor>();
							descLst.add(descriptor);
							// The Log panel is kept in no field; removeTabListeners finds it again
							// by walking the tabs.
							corsTabPane.addTab(STR_COR_TAB_NAME_LOG, new LogCorEntryPanel(descLst));
						} else if ("Script".equals(entryType)) {
							ArrayList<BTSRequestDescriptor> descLst = new ArrayList<BTSRequestDescriptor>();
							descLst.add(descriptor);
							scriptCorPanel = new ScriptCorEntryPanel(descLst);
							corsTabPane.addTab(STR_COR_TAB_NAME_SCRIPT, scriptCorPanel);
						} else if ("REXX".equals(entryType)) {
							ArrayList<BTSRequestDescriptor> descLst = new ArrayList<BTSRequestDescriptor>();
							descLst.add(descriptor);
							rexxCorPanel = new RexxCorEntryPanel(descLst);
							corsTabPane.addTab(STR_COR_TAB_NAME_REXX, rexxCorPanel);
						} else if ("Report".equals(entryType)) {
							corsTabPane.addTab(STR_COR_TAB_NAME_REPORT, new ReportCorEntryPanel());
						} else {//programmer error - the entry type doesn't exist in WAVE
							// An unknown type gets an "Error" tab that holds an empty one-column
							// table and names the type.
							corsTabPane.addTab("Error", new EmptyTableIndicationPanel(new JTable(new DefaultTableModel(0, 1)), "Invalid COR Type " + entryType));
						}
					}
				}
			}
		});
	}
	
	/**
	 * Builds the panel holding the requests table.
	 */
	private void buildReuqestTablePanel() {
		requestsTablePanel = new JPanel(new BorderLayout(5,5));
		// The model reads its rows from the same restrictor that the selection listener queries by
		// row index, so table rows and descriptors line up.
		requestsTable = new JTable(new BTSRequestDetailsTableModel(workunitRestrictor));
		requestsTable.getTableHeader().setReorderingAllowed(false);
		//create a special renderer for the Progress bar column
		requestsTable.getColumnModel().getColumn(2).setCellRenderer(new progBarRenderer());
		//give the first two columns minimum widths and let the progress bar column take the remaining space
		requestsTable.getColumnModel().getColumn(1).setPreferredWidth(70);
		requestsTable.getColumnModel().getColumn(1).setMinWidth(70);
		requestsTable.getColumnModel().getColumn(0).setMinWidth(210);
		// The large preferred width makes the progress bar column take up whatever width the
		// minimums of columns 0 and 1 leave free.
		requestsTable.getColumnModel().getColumn(2).setPreferredWidth(2000);
		// Single selection keeps the anchor index read by the listener equal to the one selected
		// row.
		requestsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(requestsTable);
		scrollPane.setBorder(new TitledBorder(new EtchedBorder(), STR_REQUESTS_PANEL_TITLE));
		scrollPane.setPreferredSize(new Dimension(100,120));
		requestsTablePanel.add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Builds the panel that displays the details associated with the workunit
	 * of <code>workunitRestrictor</code>.
	 */
	private void buildWorkunitDetailsPanel() {
		// Each half places a label grid to the WEST and a text field grid in the CENTER, so labels
		// keep their width and the fields stretch.
		JPanel leftPanel = new JPanel(new BorderLayout(5,5));
		JPanel rightPanel = new JPanel(new BorderLayout(5,5));

		JPanel workunitLeftLabels = new JPanel(new GridLayout(4, 1, 5,5));
		workunitLeftLabels.add(new JLabel(STR_WORKUNIT_NAME));
		workunitLeftLabels.add(new JLabel(STR_WORKUNIT_ID));
		workunitLeftLabels.add(new JLabel(STR_WORKUNIT_INITIATOR));
		workunitLeftLabels.add(new JLabel(STR_WORKUNIT_STATUS));
		JPanel workunitLeftTfs = new JPanel(new GridLayout(4, 1, 5,5));
		workunitLeftTfs.add(tfWorkunitName);
		workunitLeftTfs.add(tfWorkunitID);
		workunitLeftTfs.add(tfInitiator);
		workunitLeftTfs.add(tfStatus);

		leftPanel.add(workunitLeftLabels, BorderLayout.WEST);
		leftPanel.add(workunitLeftTfs, BorderLayout.CENTER);

		JPanel workunitRightLabels = new JPanel(new GridLayout(4, 1, 5,5));
		workunitRightLabels.add(new JLabel(STR_WORKUNIT_START));
		workunitRightLabels.add(new JLabel(STR_WORKUNIT_END));
		workunitRightLabels.add(new JLabel(STR_WORKUNIT_DURATION));
		// Blank labels pad the right grids to four rows so that their rows line up with the
		// four-row left grids.
		workunitRightLabels.add(new JLabel());
		JPanel workunitRightTfs = new JPanel(new GridLayout(4, 1, 5, 5));
		workunitRightTfs.add(tfStartTime);
		workunitRightTfs.add(tfEndTime);
		workunitRightTfs.add(tfDuration);
		workunitRightTfs.add(new JLabel());

		rightPanel.add(workunitRightLabels, BorderLayout.WEST);
		rightPanel.add(workunitRightTfs, BorderLayout.CENTER);

		tfWorkunitName.setEditable(false);
		tfWorkunitID.setEditable(false);
		tfInitiator.setEditable(false);
		tfStartTime.setEditable(false);
		tfEndTime.setEditable(false);
		tfDuration.setEditable(false);
		tfStatus.setEditable(false);

		// One row with two equal columns for the left and right halves.
		workunitDetailsPanel = new JPanel(new GridLayout(1,2,10,5));
		workunitDetailsPanel.setBorder(new TitledBorder(new EtchedBorder(), STR_WORKUNIT_PANEL_TITLE));
		workunitDetailsPanel.add(leftPanel);
		workunitDetailsPanel.add(rightPanel);
				
		// Filling is queued, so the fields show their values only after the current event-thread
		// task ends.
		populateWorkunitDetails();
	}

	/**
	 * Queues the field updates on the event thread, because this is also called from
	 * fireBTSWorkunitUpdated; the restrictor's getters are read when the runnable runs, so the
	 * fields show the state at that moment.
	 */
	private void populateWorkunitDetails(){
	    Runnable runnable = new Runnable() {    
		     public void run() {
		    	    tfWorkunitName.setText(workunitRestrictor.getWorkunitName());
		    		tfWorkunitID.setText(workunitRestrictor.getWorkunitID());
		    		tfInitiator.setText(workunitRestrictor.getWorkunitInitiator());
		    		tfStartTime.setText(workunitRestrictor.getWorkunitStartTime());
		    		tfEndTime.setText(workunitRestrictor.getWorkunitEndTime());
		    		tfDuration.setText(workunitRestrictor.getWorkunitDuration());
		    		tfStatus.setText(workunitRestrictor.getWorkunitStatus());
		     };
		};
	    SwingUtilities.invokeLater(runnable);
	}
	
	/**
	 * This is a panel that displays the Log COR entries for a request.
	 */
	private class LogCorEntryPanel extends JPanel {
		/**
		 * An inner, non-static class, because it writes and reads the outer corLogModel,
		 * scriptCorPanel and rexxCorPanel fields.
		 */
		private ArrayList<String> corIDs = new ArrayList<String>();
		private static final String STR_EMPTY_COR = "Empty Log Entry";
		private static final long serialVersionUID = 1L;
		/**
		 * Sets up the panel for displaying COR entries from the input list
		 * 
		 * @param descLst	the list of descriptors for the log entries.
		 */
		public LogCorEntryPanel(ArrayList<BTSRequestDescriptor> descLst) {
			Iterator<BTSRequestDescriptor> descIt = descLst.iterator();
			while (descIt.hasNext()) {
				BTSRequestDescriptor desc = descIt.next();
				// Takes each descriptor's COR ID for the "Log" type; the listener passes one
				// descriptor, so the list holds one ID.
				String corID = desc.getCorID("Log");
				corIDs.add(corID);
			}
			initialize();
		}
		
		private void initialize() {
			// Stores the model in the outer field, replacing any earlier Log tab's model.
			corLogModel =new CORLogTableModel(corIDs);
			
			// Both tables share one model: the scrolling table hides model column 0 and the fixed
			// table hides model column 1, so with two model columns the fixed 140-pixel table
			// shows column 0 beside the scrolling column 1.
			JTable logCorTable = new WAVEDynamicScrollColumnWidthTable(corLogModel);
			logCorTable.getColumnModel().removeColumn(logCorTable.getColumnModel().getColumn(0));
			JTable logCorTableFixed = new JTable(corLogModel);
			logCorTableFixed.getColumnModel().removeColumn(logCorTableFixed.getColumnModel().getColumn(1));
			logCorTableFixed.getColumnModel().getColumn(0).setMaxWidth(140);
			logCorTableFixed.getColumnModel().getColumn(0).setMinWidth(140);
			setLayout(new BorderLayout(5,5));
			//panel showing the fixed first column next to the scrollable log table,
			//with an indication text while the table is empty
			final EmptyTableIndicationPanel corTablePanel = new EmptyTableIndicationPanel(logCorTableFixed, logCorTable, 0, STR_EMPTY_COR);
			// Toggles the sort on the fixed table's first column once; a first toggle on an
			// unsorted column sorts ascending.
			logCorTableFixed.getRowSorter().toggleSortOrder(0);
			add(corTablePanel);
			// Loads off the event thread: it queues the "Loading..." animation, runs updateModel
			// here, queues the empty-log text if no rows came back, queues stopping the animation,
			// then calls executeTableUpdater; queued steps run in the order they were queued.
			Thread loadCORDataThread = new Thread("Load COR Log Data thread") {
					public void run() {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								corTablePanel.setFadingText("Loading...");
								corTablePanel.getFadingPanel().showText();
								corTablePanel.startFadingAnimation();								
							}
						});
						corLogModel.updateModel();
						// The row count is read on this thread right after updateModel returns.
						if (corLogModel.getRowCount()==0){
							SwingUtilities.invokeLater(new Runnable() {
							     public void run() {
									corTablePanel.setFadingText(corLogModel.getEmptyLogString());								
							     };
							});
						}
						SwingUtilities.invokeLater(new Runnable() {
						     public void run() {
								corTablePanel.stopFadingAnimation();								
						     };
						});
						corLogModel.executeTableUpdater();
						
					}
			};
			loadCORDataThread.start();
		}
		/**
		 * Unregisters the outer fields, the current Log model and the last Script and REXX panels,
		 * not only this tab's own model.
		 */
		public void removeListeners(){
			WAVEEventManager.getInstance().unRegisterBTSCORTracker(corLogModel);
			WAVEEventManager.getInstance().unRegisterBTSCORTracker(scriptCorPanel);
			WAVEEventManager.getInstance().unRegisterBTSCORTracker(rexxCorPanel);
		}
	}
	
	/**
	 * This is a panel that displays the Script COR entries for a Script request.
	 */
	private static class ScriptCorEntryPanel extends JPanel implements BTSCORTracker {
		private static final long serialVersionUID = 1L;
		private ArrayList<String> corIDs = new ArrayList<String>();
		private JTextArea scriptOutputArea = new JTextArea();
		/**
		 * Bumped by each load; the loader loop and every queued append compare against it, so only
		 * the newest load writes. Example: load 1 is running and an event starts load 2, which
		 * sets the value to 2; load 1 stops at its next loop check and its already-queued appends
		 * do nothing.
		 */
		private final AtomicInteger loadGeneration = new AtomicInteger();
		
		/**
		 * Sets up the panel for displaying COR entries from the input list
		 * 
		 * @param descLst	the list of descriptors for the script entries.
		 */
		public ScriptCorEntryPanel(ArrayList<BTSRequestDescriptor> descLst) {
			super(new BorderLayout(5,5));
			scriptOutputArea.setFont(scriptOutputArea.getFont().deriveFont(12.0f));
			Iterator<BTSRequestDescriptor> descIt = descLst.iterator();
			while (descIt.hasNext()) {
				BTSRequestDescriptor desc = descIt.next();
				String corID = desc.getCorID("Script");
				corIDs.add(corID);
			}
			// The clear and all the appends go through the event thread, so running initData
			// before the scroll pane is added does no harm.
			initData();
			add(new JScrollPane(scriptOutputArea), BorderLayout.CENTER);
			//keep notified of any change in the output that would require re-display
			WAVEEventManager.getInstance().registerBTSCORTracker(this);
		}
		
		private void initData() {
			final int generation = loadGeneration.incrementAndGet();
			// This clear is queued before the loader thread starts, so it runs before any append
			// of the same generation.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					scriptOutputArea.setText("");
				}
			});
			// The iterator is made before the thread starts. Each call clears the text area and
			// starts a new loader thread over all COR IDs; output from an earlier call is dropped.
			final Iterator<String> corIdIt = corIDs.iterator();
			Thread loadScriptDataThread = new Thread("Load Script Data thread") {
				public void run() {
					while (corIdIt.hasNext() && generation == loadGeneration.get()) {
						String corID = corIdIt.next();
						// Sends memory figures with each request: freeMem counts the free part of
						// the current heap plus heap not yet grown into. Example: max 1024 MB,
						// total 512 MB, free 100 MB gives 100 + 512 = 612 MB.
						Runtime runtime = Runtime.getRuntime();
						Long maxMem = runtime.maxMemory();
						long freeMem = runtime.freeMemory() + (runtime.maxMemory() - runtime.totalMemory());
						// One SRF workunit per COR ID; submitAndWait blocks only this loader
						// thread.
						BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL");
						BTSSRFRequestSQLCORGetClosed req = new BTSSRFRequestSQLCORGetClosed(corID, maxMem, freeMem, sqlWU);
						sqlWU.addRequest(req);
						UnifiedExternalReturnObject<Object> retobj =WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
						if (retobj.isEndedOK()) {
							// On success the return data is used as a map whose
							// "COR_Entry_Contents" value is XML; each child's "ChildValue" is
							// appended in document order.
							HashMap<String, String> closedCor = (HashMap<String, String>) retobj.getReturnData();
							WAVExml xml = new WAVExml();
							xml.waveXMLread(closedCor.get("COR_Entry_Contents"));
							List<HashMap<String, String>> xmlContents = xml.getAllChildrenAndValues();
							Iterator<HashMap<String, String>> contI = xmlContents.iterator();
							while(contI.hasNext()){
								final HashMap<String, String> tmpCOREntry = contI.next();
								SwingUtilities.invokeLater(new Runnable() {
								     public void run() {
								    	 // Checked again when the task runs, because a newer load
								    	 // may have started after this append was queued.
								    	 if (generation == loadGeneration.get()) {
								    		 scriptOutputArea.append(tmpCOREntry.get("ChildValue"));
								    	 }
								     };
								});
							}
						}else{
							// On failure the return data is used as a String; when it is non-null
							// it is shown as a warning and logged, and the loop moves on to the
							// next COR ID.
							String retData = (String) retobj.getReturnData();
							if (retData!=null){
								WAVEMessageDialog.showMessageDialog(null, retData, "Script COR log warning", JOptionPane.WARNING_MESSAGE);
								WAVEDebug.debugMsg(getClass().getName(), "Error getting COR entry from DB for COR ID " + corID, WAVEDebug.DEBUG_LVL_ERROR);								
							}
						}
					}
				}
			};
			loadScriptDataThread.start();			
		}
		
		/**
		 * Every COR event, whatever its IDs, clears the text and reloads all of this panel's
		 * entries.
		 */
		@Override
		public void fireCOREntryAdded(String corEntryID, String btsRequestID, String btsWorkunitID) {
			initData();			
		}

		@Override
		public void fireCOREntryUpdated(String corEntryID, String btsRequestID, String btsWorkunitID) {
			initData();
		}

		@Override
		public void fireCOREntryDeleted(String corEntryID, String btsRequestID, String btsWorkunitID) {
			initData();
		}
		
	}

	/**
	 * Empty placeholder panel for Report COR entries.
	 */
	private static class ReportCorEntryPanel extends JPanel {
		private static final long serialVersionUID = 1L;
	}
	
	/**
	 * This is a panel that displays the REXX COR entries for a REXX request.
	 */
	private static class RexxCorEntryPanel extends JPanel implements BTSCORTracker {
		private static final long serialVersionUID = 1L;
		private ArrayList<String> corIDs = new ArrayList<String>();
		private JTextArea rexxOutputArea = new JTextArea();
		private final AtomicInteger loadGeneration = new AtomicInteger();
		
		/**
		 * Sets up the panel for displaying COR entries from the input list
		 * 
		 * @param descLst	the list of descriptors for the REXX entries.
		 */
		public RexxCorEntryPanel(ArrayList<BTSRequestDescriptor> descLst) {
			super(new BorderLayout(5,5));
			WAVEEventManager.getInstance().registerBTSCORTracker(this);
			rexxOutputArea.setFont(rexxOutputArea.getFont().deriveFont(12.0f));
			Iterator<BTSRequestDescriptor> descIt = descLst.iterator();
			while (descIt.hasNext()) {
				BTSRequestDescriptor desc = descIt.next();
				String corID = desc.getCorID("REXX");
				corIDs.add(corID);
			}
			initOutput();
			add(new JScrollPane(rexxOutputArea), BorderLayout.CENTER);
		}
		/**
		 * Same generation scheme as ScriptCorEntryPanel.initData: clear queued first, older
		 * loaders stop at their next check, and stale appends are dropped.
		 */
		private void initOutput() {
			final int generation = loadGeneration.incrementAndGet();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					rexxOutputArea.setText("");
				}
			});
			final Iterator<String> corIdIt = corIDs.iterator();
			Thread loadRexxDataThread = new Thread("Load REXX Data thread") {
				public void run() {
					while (corIdIt.hasNext() && generation == loadGeneration.get()) {
						String corID = corIdIt.next();
						Runtime runtime = Runtime.getRuntime();
						Long maxMem = runtime.maxMemory();
						long freeMem = runtime.freeMemory() + (runtime.maxMemory() - runtime.totalMemory());
						BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL");
						BTSSRFRequestSQLCORGetClosed req = new BTSSRFRequestSQLCORGetClosed(corID, maxMem, freeMem, sqlWU);
						sqlWU.addRequest(req);
						UnifiedExternalReturnObject<Object> retobj =WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
						if (retobj.isEndedOK()) {
							HashMap<String, String> closedCor = (HashMap<String, String>) retobj.getReturnData();
							WAVExml xml = new WAVExml();
							xml.waveXMLread(closedCor.get("COR_Entry_Contents"));
							List<HashMap<String, String>> xmlContents = xml.getAllChildrenAndValues();
							Iterator<HashMap<String, String>> contI = xmlContents.iterator();
							while(contI.hasNext()){
								final HashMap<String, String> tmpCOREntry = contI.next();
								SwingUtilities.invokeLater(new Runnable() {
								     public void run() {
								    	 if (generation == loadGeneration.get()) {
								    		 rexxOutputArea.append(tmpCOREntry.get("ChildValue"));
								    	 }
								     };
								});
							}
						}else{
							String retData = (String) retobj.getReturnData();
							if (retData!=null){
								WAVEMessageDialog.showMessageDialog(null, retData, "Rexx COR log warning", JOptionPane.WARNING_MESSAGE);
								WAVEDebug.debugMsg(getClass().getName(), "Error getting COR entry from DB for COR ID " + corID, WAVEDebug.DEBUG_LVL_ERROR);								
							}
						}
					}
				}
			};
			loadRexxDataThread.start();			
		}
		@Override
		public void fireCOREntryAdded(String corEntryID, String btsRequestID, String btsWorkunitID) {
			initOutput();			
		}

		@Override
		public void fireCOREntryUpdated(String corEntryID, String btsRequestID, String btsWorkunitID) {
			initOutput();
		}

		@Override
		public void fireCOREntryDeleted(String corEntryID, String btsRequestID, String btsWorkunitID) {
			initOutput();
		}
	}

	/**
	 * The outer panel ignores COR events; the Script, REXX and Log tabs handle them.
	 */
	@Override
	public void fireCOREntryAdded(String corEntryID, String btsRequestID, String btsWorkunitID) {
	}

	@Override
	public void fireCOREntryUpdated(String corEntryID, String btsRequestID, String btsWorkunitID) {
	}

	@Override
	public void fireCOREntryDeleted(String corEntryID, String btsRequestID, String btsWorkunitID) {
	}

	/**
	 * True only for the exact status strings "Done", "Error" and "Terminated"; any other status,
	 * including null, gives false.
	 */
	boolean isWorkunitDone(){
		return ("Done".equals(workunitRestrictor.getWorkunitStatus())||"Error".equals(workunitRestrictor.getWorkunitStatus())||"Terminated".equals(workunitRestrictor.getWorkunitStatus()));
	}
	
	/**
	 * Detaches the tracker listeners held by the Log, Script and REXX tabs.
	 */
	private void removeTabListeners(){
		for (int i=0;i<corsTabPane.getTabCount();i++){
			Component comp=corsTabPane.getComponentAt(i);
			if (comp instanceof LogCorEntryPanel){
				((LogCorEntryPanel)comp).removeListeners();
			} else if (comp instanceof BTSCORTracker){
				WAVEEventManager.getInstance().unRegisterBTSCORTracker((BTSCORTracker)comp);
			}
		}
	}

	public void removeListeners(){
		removeTabListeners();
		// Needs requestsTable to have been built; the request table model is unregistered here as
		// a workunit tracker.
		WAVEEventManager.getInstance().unRegisterBTSWorkunitTracker((BTSRequestDetailsTableModel)requestsTable.getModel());
		WAVEEventManager.getInstance().unRegisterBTSWorkunitTracker(this);
	}
	
	/**
	 * This class is used to use a progress bar as the
	 * table cell renderer for the progress bar column
	 * in order to show the progress of BTS requests
	 * within the table.
	 */
	static class progBarRenderer implements TableCellRenderer {
		private JProgressBar progBar = new JProgressBar(0, 100);
		
		public progBarRenderer() {
			// The custom UI replaces the look and feel's progress UI wherever it is a basic one.
			if (progBar.getUI() instanceof BasicProgressBarUI) {
				progBar.setUI(new WAVEBTSWorkunitProgBarUI());
			}
		}
		
		public Component getTableCellRendererComponent(JTable table, 
			Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			//set the properties of the progress bar depending on the request's state
			progBar.setStringPainted(true);
			progBar.setOpaque(true);
			// Strings are converted with WAVEconv.str2int and Integers are used directly; any
			// other value leaves the previous cell's value in place.
			if (value instanceof String) {
				progBar.setValue(WAVEconv.str2int((String) value));
			} else if (value instanceof Integer) {
				progBar.setValue((Integer) value);
			}
			// Selected rows use blue and green, and a "Terminated" state turns this into red on
			// blue with value 0 and no text.
			if (isSelected){
				progBar.setBackground(Color.BLUE);
				progBar.setForeground(Color.GREEN);
				progBar.setStringPainted(true);
				// Reads the row's state from view column 1 as a String.
				String ended =(String) table.getValueAt(row, 1);
				if (ended !=null &&ended.equals("Terminated")){
					progBar.setBackground(Color.BLUE);
					progBar.setForeground(Color.RED);
					progBar.setValue(0);
					progBar.setStringPainted(false);
				}
			}else{
				// Unselected rows: "Terminated" shows red with white and "Skipped" yellow with
				// black, both at value 0 with no text; any other non-null state shows white with
				// green and the percentage.
				String ended =(String) table.getValueAt(row, 1);
				if (ended !=null){
					if (ended.equals("Terminated")){
						progBar.setBackground(Color.RED);
						progBar.setForeground(Color.WHITE);
						progBar.setValue(0);
						progBar.setStringPainted(false);
					}else if (ended.equals("Skipped")){
						progBar.setBackground(Color.YELLOW);
						progBar.setForeground(Color.BLACK);
						progBar.setValue(0);
						progBar.setStringPainted(false);
					}else{
						progBar.setBackground(Color.WHITE);
						progBar.setForeground(Color.GREEN);
						progBar.setStringPainted(true);
					}				
				}
			}
			return progBar;
		}
	}

	/**
	 * Additions, deletions and request updates need nothing from this panel; only updates to its
	 * own workunit do.
	 */
	@Override
	public void fireBTSWorkunitAdded(int btsWorkunitAK) {
	}

	@Override
	public void fireBTSWorkunitUpdated(int btsWorkunitAK) {
		// Fetches the restrictor for the event's key and refreshes only when its workunit ID
		// equals the one shown; the refresh reads this panel's own workunitRestrictor.
		BTSWorkunitRestrictor updatedRestrictor = BTSWorkunitManager.getInstance().getRestrictorByID(btsWorkunitAK);
		if (updatedRestrictor.getWorkunitID().equals(workunitRestrictor.getWorkunitID())) {
			populateWorkunitDetails();
		}
	}

	@Override
	public void fireBTSWorkunitDeleted(int btsWorkunitAK) {
	}

	@Override
	public void fireBTSMultipleWorkunitsDeleted() {
	}
	
	@Override
	public void fireBTSRequestUpdated(int btsWorkunitAK, String btsRequestID) {
	}

}
