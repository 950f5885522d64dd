/*
 * Shows the server's audit log in a singleton window with a filterable table, plus a preview table
 * that callers feed one entry at a time; every server call is a work unit submitted and awaited
 * through WAVEBTSConnectionManager. Construction queues the preview table on the event thread and
 * starts a SwingWorker that fetches the total log size, then builds the frame, filters and menus
 * in done(). Refresh locks the filters and starts a WorkerThread that pages through matching
 * entries, adding rows on the event thread until a limit or a stop; its finally block restores the
 * controls.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestAuditGetLogEntries;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestAuditGetLogEntriesSize;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestAuditGetLogSize;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestAuditWriteMessage;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGetServerTime;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.WAVEAuditActions;
import com.DORTAFEN.WAVE.application.calender.DateEntryHandler;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.AbstractWAVEGUIManager;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEAuditTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.logging.WAVEAuditLogEntry;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014,2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEAuditFrame extends AbstractWAVEGUIManager{

	/**
	 * A filter field holding exactly "*" means no restriction; the refresh worker sends "%" for
	 * it, or leaves the date bound empty.
	 */
	public final static String SYS_FILTER_DEFAULT = "*";
	public final static String USER_FILTER_DEFAULT = "*";
	public final static String TOKEN_FILTER_DEFAULT = "*";
	public final static String FROM_FILTER_DEFAULT = "*";
	public final static String TO_FILTER_DEFAULT = "*";
	/**
	 * Sent as the severity filter when all three severity boxes are checked, so the "I|W|E" list
	 * is never built in that case.
	 */
	public final static String MSG_TYPE_FILTER_DEFAULT= "%";
	/**
	 * Severity filter value chosen by the refresh worker when no severity box is checked.
	 */
	public final static String MSG_TYPE_FILTER_NOMSG= "NOMSG";
	
	/**
	 * Row cap for the main table: paging stops once this many rows are displayed, and
	 * setWarningPanel shows the warning at or above it.
	 */
	protected final static int MESSAGE_MAX_DISPLAY = 25000; 
	/**
	 * Limits and widths handed to WAVETextFieldFactory.createTextField when the system, user and
	 * token filter fields are built in done().
	 */
	protected final static int MAXIMUM_CHARS_FOR_USER = 255;
	protected final static int MAXIMUM_CHARS_FOR_SYSTEM = 8;
	protected final static int MAXIMUM_CHARS_FOR_TOKEN = 32;
	protected final static int USER_TEXTFIELD_SIZE = 30; 	
	protected final static int SYSTEM_TEXTFIELD_SIZE = 10;
	/**
	 * Column order must match the row arrays built by the refresh worker (time, severity, id,
	 * token, system, user, message), the width loop in done() and the column indices read by
	 * SaveAuditAction.
	 */
	private static final String[] LOG_TABLE_COLUMNS = { "IBM WAVE Server Time",
													    "Severity",
														"Message ID",
														"Work Unit Token",
														"System",
														"User",
														"Message" };
	
	/**
	 * Same as the main columns minus the token; must match the row array built in
	 * refershPreviewAuditPanel.
	 */
	private static final String[] PREVIEW_AUDIT_TABLE_COLUMNS = { "IBM WAVE Server Time",
																  "Severity",
																  "Message ID",
																  "System",
																  "User",
																  "Message" };
	
	
	/**
	 * Assigned only in the SwingWorker's done(), so it is null until the background log-size query
	 * has finished.
	 */
	protected WAVEDialogFrame frame;
	
	//Filters
	protected JTextField sysFilter = null;
	/**
	 * The user field is preset and disabled for users without inclusive scope, and left disabled
	 * after each refresh for users who are not site-level admins.
	 */
	protected JTextField userFilter = null;
	protected JTextField tokenFilter = null;
	protected JTextField fromFilter = null;
	protected JTextField toFilter = null;
	
	protected JPanel typeFilterPanel = null;
	protected JPanel generalFilterPanel = null;
	protected JPanel dateFilterPanel = null;
	/**
	 * Both checkboxes start unchecked; their states are read once per refresh and passed to every
	 * page query.
	 */
	protected JCheckBox showApiEvents = null;
	protected JCheckBox showSchedulerMsg = null;
	
	/**
	 * Severity boxes; unchecking all three disables Refresh through getCheckBoxListener.
	 */
	protected JCheckBox typeI = null;
	protected JCheckBox typeW = null;
	protected JCheckBox typeE = null;
	protected JButton refreshBtn = null;
	/**
	 * Enabled only while a refresh runs, which getRefeshButtonStatus also uses as its "refresh in
	 * progress" signal.
	 */
	protected JButton interruptButton = null;
	
	protected String title = "";
	/**
	 * Rows currently in the main table; set on the event thread after each page and compared with
	 * MESSAGE_MAX_DISPLAY both by the paging loop and by setWarningPanel.
	 */
	protected int gotDisplayLogSize = 0;
	/**
	 * Number of entries matching the filter, shown in the warning text; equals gotDisplayLogSize
	 * unless the cap was reached, in which case it is queried separately.
	 */
	protected int gotDisplayFullLogSize = 0;
	/**
	 * Total records in the whole log, or -1 when the query failed; the title only mentions it when
	 * it is above zero.
	 */
	protected int fullLogSize = 0;
	/**
	 * The most recent refresh worker, kept so the Interrupt button and window close can call
	 * requestStop on it.
	 */
	protected WorkerThread refreshThread;
	
	/**
	 * Created at field initialisation so the refresh worker's null check passes; its column
	 * identifiers are set in done().
	 */
	protected DefaultTableModel auditDisplayModel  = new DefaultTableModel();
	protected WAVEAuditTable auditDisplayTable = null;
	
	/**
	 * Created later on the event thread by initPreviewView, so both preview fields are null until
	 * that task runs.
	 */
	protected DefaultTableModel previewPanelLogModel;
	protected WAVEAuditTable    previewPanelLogTable;
	
	/**
	 * Built in done() and shown or hidden by setWarningPanel; its help text is read from
	 * warningHelpMessage on each call.
	 */
	protected WAVEActionWarningPanel warningPanel = null;
	protected String warningHelpMessage = "";
	
	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static WAVEAuditFrame me;

	/**
	 * Creates the frame on the first call and returns that same instance on every later call.
	 */
	public static WAVEAuditFrame getInstance() {
		if (me == null) {
			me = new WAVEAuditFrame();
		}
		return me;
	}

	/**
	 * Private so that instances come only from getInstance; the frame itself is completed
	 * asynchronously by initFrameView.
	 */
	private WAVEAuditFrame() {
		initialize();
		setName(GlobalProductName.productShortName + " Log Monitor Manager");
	}

	/**
	 * Packs and shows the frame built in done(), so it relies on that step having run.
	 */
	public void showFrame() {
		frame.pack();
		frame.setVisible(true);
		frame.requestFocus();
	}
	
	public void addLogEntryToStatusPanelTable(){
		
	}
	
	
	/**
	 * Blocks the calling thread until the server-time work unit finishes, returning the result's
	 * text form or null after a debug message when the unit did not end OK.
	 */
	public static String getFirstInitTime(){
		
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Get Server Time"); 
		BTSSRFRequestQueryGetServerTime getServerTime = new BTSSRFRequestQueryGetServerTime(workunitSRF);
		workunitSRF.addRequest(getServerTime);
		
		// submitAndWait returns only when the work unit has ended; isEndedOK then tells success
		// from failure.
		UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
		if (retObj.isEndedOK()) {
			return retObj.getReturnData().toString();
		}else{
			
			WAVEDebug.debugMsg("WAVEAuditFrame.getFirstInitTime", "Error while retrieving server time from sql.", WAVEDebug.DEBUG_LVL_DEBUG);
			return null;
		}
	}

	/**
	 * Returns null until the preview-building task queued by initPreviewView has run on the event
	 * thread.
	 */
	public WAVEAuditTable getPreviewPanelTable() {
		return this.previewPanelLogTable;
	}

	/**
	 * The preview task is queued first, so it runs on the event thread before the frame build in
	 * done(), which waits for a server round trip.
	 */
	private void initialize() {
		initPreviewView();
		initFrameView();
	}

	/**
	 * Swing components are created inside invokeLater so they are built on the event dispatch
	 * thread, whatever thread calls the constructor.
	 */
	private void initPreviewView() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				previewPanelLogModel = new DefaultTableModel(PREVIEW_AUDIT_TABLE_COLUMNS, 0);
				previewPanelLogTable = new WAVEAuditTable(previewPanelLogModel, " (Current Session)");
				previewPanelLogTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				
				TableColumn col1 = null;
				 // Index 0 is the time column and 5 the message column; the other four get a
				 // narrow 20-pixel preference.
				 for (int i = 0; i < PREVIEW_AUDIT_TABLE_COLUMNS.length; ++i) {
					 col1 = previewPanelLogTable.getColumnModel().getColumn(i);
					 if (i == 0) {
						 col1.setPreferredWidth(100);
					 } else if (i == 5) {
						 col1.setPreferredWidth(550);
					 } else {
						 col1.setPreferredWidth(20);
					 }
				 }
				 
				 // Sorting starts on the time column, descending, so the newest rows appended by
				 // refershPreviewAuditPanel appear at the top.
				 previewPanelLogTable.setRowSorter(new TableRowSorter<TableModel>(previewPanelLogTable.getModel()));
				 List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
				 sortKeys.add(new RowSorter.SortKey(0, SortOrder.DESCENDING));
				 previewPanelLogTable.getRowSorter().setSortKeys(sortKeys);
				 
				 previewPanelLogTable.getTableHeader().setEnabled(true);
			}
		});
	}

	/**
	 * Work is split so the blocking log-size query runs on a background thread while all frame
	 * construction happens in done(), which SwingWorker runs on the event thread.
	 */
	private void initFrameView() {

		// compute the size of the whole log
		SwingWorker<Integer, Void> worker = new SwingWorker<Integer, Void>() {
			@Override
			public Integer doInBackground() {
				// Returns -1 when the server query fails; done() then leaves the total out of the
				// title.
				return getLogSize();
			}

			@SuppressWarnings("unused")
			@Override
			public void done() {
				// update the title when ready
				try {
					// get() rethrows a failure from doInBackground as ExecutionException; both
					// catch branches fall back to -1 so the title omits the total.
					fullLogSize = get();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
					fullLogSize = -1;
				} catch (ExecutionException e1) {
					e1.printStackTrace();
					fullLogSize = -1;
				}

				title = GlobalProductName.productShortName + " Audit Log Display";
				// Only a positive count is shown, so both a failure (-1) and an empty log (0) give
				// the bare title.
				if (fullLogSize > 0) {
					title = title + " (Total log records " + fullLogSize + ")";
				}

				frame = new WAVEDialogFrame(null, title, 1250, 850, false);
				frame.addWindowListener(new WindowAdapter() {
					// On close, a showing detail panel of the main table is closed, and any
					// running refresh is asked to stop first.
					public void windowClosing(WindowEvent e) {
						super.windowClosing(e);
						if (auditDisplayTable.isDetailShowing()) {
							if (refreshThread != null) {
								refreshThread.requestStop();
							}
							auditDisplayTable.closeDetailsPanel();
						}
					}

					// Focus goes to the user field only for inclusive-scope users, because
					// populateFilterFields disables that field for everyone else.
					public void windowActivated(WindowEvent e) {
						super.windowActivated(e);
						if (((WAVEvariables.getInstance()).getCurrWAVEUser()).isUserSLAWithInclusiveScope()) {
							userFilter.requestFocus();
						} else {
							sysFilter.requestFocus();
						}
					}
				});
				// Closing disposes the window, but the singleton keeps its reference to this
				// frame.
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.setLocationRelativeTo(null);

				JMenuBar menuBar = new JMenuBar();
				
				JMenu fileMenu = new JMenu("File");
				fileMenu.add(new JMenuItem(new SaveAuditAction()));
				menuBar.add(fileMenu);
				
				JMenu actionMenu = new JMenu("Actions");
				// The truncate action comes from WAVEAuditActions' shared instance, so its
				// behaviour is defined there.
				actionMenu.add(new JMenuItem(WAVEAuditActions.getInstance().getTruncateLogAction()));
				menuBar.add(actionMenu);
				
				frame.setJMenuBar(menuBar);

				// The help text is read from warningHelpMessage on every call, so setWarningPanel
				// can change it without rebuilding the panel.
				warningPanel = new WAVEActionWarningPanel() {
					private static final long serialVersionUID = 1L;

					@Override
					public String getHelpMessage() {
						return warningHelpMessage;
					}

					@Override
					public String getBasicMessage() {
						return "Message display limit exceeded. The Audit Log Display can show a maximum of 25000 messages.";
					}
				};

				warningPanel.setVisible(false);
				frame.getContentPane().add(warningPanel, BorderLayout.NORTH);

				JPanel displayPanel = new JPanel(new BorderLayout());

				JPanel topPanel = new JPanel(new BorderLayout());

				sysFilter = WAVETextFieldFactory.createTextField(MAXIMUM_CHARS_FOR_SYSTEM,SYSTEM_TEXTFIELD_SIZE);
				userFilter = WAVETextFieldFactory.createTextField(MAXIMUM_CHARS_FOR_USER, USER_TEXTFIELD_SIZE);
				tokenFilter = WAVETextFieldFactory.createTextField(MAXIMUM_CHARS_FOR_TOKEN, USER_TEXTFIELD_SIZE);
				fromFilter = WAVETextFieldFactory.createTextField(20);
				toFilter = WAVETextFieldFactory.createTextField(20);
				// Runs after all five text fields exist because it writes to each of them.
				populateFilterFields();

				interruptButton = new JButton(new AbstractAction("Interrupt") {
					private static final long serialVersionUID = 1L;
					@Override
					public void actionPerformed(ActionEvent arg0) {
						if (refreshThread != null) {
							refreshThread.requestStop();
						}
					}
				});
				// Starts disabled; a refresh enables it and the worker's finally block disables it
				// again.
				interruptButton.setEnabled(false);
				refreshBtn = new JButton(new refreshAuditLog());
				/*---- Add date entry handler to fromFilter ----*/
				fromFilter.addMouseListener(new DateEntryHandler("From", fromFilter, fromFilter, toFilter));
				
				/*---- Add date entry handler to toFilter ----*/
				toFilter.addMouseListener(new DateEntryHandler("To", toFilter, fromFilter, toFilter));
				
				// Three columns share the width by weight: general filters 0.55, dates 0.4,
				// severities 0.05.
				JPanel filterPanel = new JPanel();
				filterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Filter"));
				GridBagLayout filterLayout = new GridBagLayout();
				filterPanel.setLayout(filterLayout);
				
				GridBagConstraints constraint = new GridBagConstraints();
				constraint.anchor = GridBagConstraints.NORTHWEST;
				constraint.gridx = 0;
				constraint.gridy = 0;
				constraint.fill = GridBagConstraints.HORIZONTAL;
				constraint.weightx = 0.55;
				// Each panel getter also assigns its panel to a field, which refresh later walks
				// to disable and re-enable the controls.
				filterPanel.add(getGeneralFilterPanel(),constraint);
				constraint.gridx++;
				constraint.weightx = 0.4;
				filterPanel.add(getdateFilterPanel(),constraint);
				constraint.gridx++;
				constraint.weightx = 0.05;
				filterPanel.add(gettypeFilterPanel(),constraint);
				topPanel.add(filterPanel, BorderLayout.CENTER);

				
				// Refresh sits above Interrupt, both padded 20 pixels taller than their preferred
				// height.
				JPanel topRefreshPanel = new JPanel(new GridBagLayout());
				GridBagConstraints buttonConstrains = new GridBagConstraints();
				buttonConstrains.fill = GridBagConstraints.HORIZONTAL;
				buttonConstrains.anchor = GridBagConstraints.NORTH;
				buttonConstrains.gridx = 0;
				buttonConstrains.gridy = 0;
				buttonConstrains.ipady = 20;
				buttonConstrains.weightx = 1;
				buttonConstrains.insets = new Insets(0, 5, 10, 3);
				topRefreshPanel.add(refreshBtn , buttonConstrains);
				buttonConstrains.gridy++;
				buttonConstrains.ipady = 20;
				buttonConstrains.weightx = 0.0001;
				topRefreshPanel.add(interruptButton, buttonConstrains);
				
				topPanel.add(topRefreshPanel,BorderLayout.EAST);
				displayPanel.add(topPanel, BorderLayout.NORTH);
				
				// The model was created empty at field initialisation, so the columns are only
				// attached here.
				auditDisplayModel.setColumnIdentifiers(LOG_TABLE_COLUMNS);
				auditDisplayTable = new WAVEAuditTable(auditDisplayModel, " (Log Viewer)");
				// The sorter has no initial sort keys, so rows keep arrival order until a header
				// is clicked.
				TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<DefaultTableModel>((DefaultTableModel) auditDisplayTable.getModel());
				auditDisplayTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
				auditDisplayTable.setRowSorter(sorter);

				TableColumn col = null;
				// Widths by index: time 150, severity 80, token 210, user 150, message 500, others
				// 100.
				for (int i = 0; i < LOG_TABLE_COLUMNS.length; ++i) {
					col = auditDisplayTable.getColumnModel().getColumn(i);
					if (i == 0) {
						col.setPreferredWidth(150);
					 } else if (i == 1) {
						 col.setPreferredWidth(80);
					 } else if (i == 3) {
						 col.setPreferredWidth(210);
					 } else if (i == 5) {
						 col.setPreferredWidth(150);
					 } else if (i == 6) {
						 col.setPreferredWidth(500);
					 } else {
						 col.setPreferredWidth(100);
					 }
				}

				 JScrollPane scrollPane = new JScrollPane(auditDisplayTable);
				 scrollPane.setViewportView(auditDisplayTable);
				 displayPanel.add(scrollPane, BorderLayout.CENTER);
				 frame.getContentPane().add(displayPanel, BorderLayout.CENTER);

				 // Bound on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Enter in any
				 // field of this frame runs the same path as clicking Refresh.
				 frame.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "goFilter");
				 frame.getRootPane().getActionMap().put("goFilter", new AbstractAction() {
					private static final long serialVersionUID = 1L;
					
					@Override
					 public void actionPerformed(ActionEvent e) {
						 // doClick fires nothing while the button is disabled, so Enter does
						 // nothing during a refresh or when a filter is incomplete.
						 refreshBtn.doClick();
					 }
				 });
			}
		};
		worker.execute();

	}

	/**
	 * Sets every filter to "*" (no restriction), except the user field, which non-inclusive-scope
	 * users get locked to their own name.
	 */
	private void populateFilterFields(){
		// Must run before any refresh because the worker reads these texts directly.
		if(!WAVEvariables.getInstance().getCurrWAVEUser().isUserSLAWithInclusiveScope()){
			userFilter.setText(WAVEvariables.getInstance().getCurrWAVEUserName());
			userFilter.setEnabled(false);
		}
		else
			userFilter.setText(USER_FILTER_DEFAULT);
		sysFilter.setText(SYS_FILTER_DEFAULT);
		tokenFilter.setText(TOKEN_FILTER_DEFAULT);
		fromFilter.setText(FROM_FILTER_DEFAULT);
		toFilter.setText(TO_FILTER_DEFAULT);
	}
	
	/**
	 * Stacks the text-filter row above the checkbox row inside a bordered panel, with 10 pixels of
	 * padding and 15 between checkboxes.
	 */
	private JPanel getGeneralFilterPanel(){
		
		final int padx = 10;
		
		generalFilterPanel = new JPanel(new GridBagLayout());
		generalFilterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "General"));
		
		JPanel firstRowFiltersPanel = getFiltersPanel(padx);
		JPanel secondRowCheckBoxesPanel = generateCheckBoxesPanel(padx+5);
		
		GridBagConstraints constraints = new GridBagConstraints();
		// REMAINDER ends the grid row after the filters, so the checkboxes land on the next row.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx=1.0;
		generalFilterPanel.add(firstRowFiltersPanel, constraints);
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		constraints.weightx=1;
		constraints.insets = new Insets(0,0,1,0);
		generalFilterPanel.add(secondRowCheckBoxesPanel, constraints);
		
		return generalFilterPanel;
	}

	/**
	 * Lays out User, System and Token side by side with weights 0.4, 0.2 and 0.4, so the system
	 * field gets the least extra width.
	 */
	private JPanel getFiltersPanel(int paddingSize) { //First Row inside Filter
		JPanel filterPanel = new JPanel(new GridBagLayout());
		
		GridBagConstraints constraintForGeneralPanel = new GridBagConstraints();
		constraintForGeneralPanel.fill=GridBagConstraints.HORIZONTAL;
		constraintForGeneralPanel.anchor=GridBagConstraints.ABOVE_BASELINE;
		constraintForGeneralPanel.weightx=0.4;
		
		// With padding 10 this gives insets of 5 top, 15 left and 5 right for the user and system
		// panels.
		constraintForGeneralPanel.insets = new Insets(paddingSize/2,paddingSize +5,0,paddingSize/2);
		JPanel userPanel = generatePanel("User:", paddingSize, userFilter);
		filterPanel.add(userPanel, constraintForGeneralPanel);
		
		// The system panel gets half the padding, 5 pixels, on both sides of its label inside.
		JPanel systemPanel = generateSystemPanel(paddingSize/2);
		constraintForGeneralPanel.weightx=0.2;
		filterPanel.add(systemPanel, constraintForGeneralPanel);
		
		JPanel tokenPanel = generatePanel("Token:", paddingSize, tokenFilter);
		constraintForGeneralPanel.weightx=0.4;
		// The token panel gets 5 pixels on the left and none on the right, as the last item in the
		// row.
		constraintForGeneralPanel.insets = new Insets(paddingSize/2,paddingSize/2,0,0);
		filterPanel.add(tokenPanel, constraintForGeneralPanel);
		
		return filterPanel;
	}

	/**
	 * Flow layout with the given horizontal gap and 3 pixels vertical gap; only the scheduler box
	 * gets the checkbox listener.
	 */
	private JPanel generateCheckBoxesPanel(int paddingSizeBetweenCheckBoxes){//2nd Row in Filter
		JPanel showPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,paddingSizeBetweenCheckBoxes,3));
		showApiEvents = new JCheckBox("Show All API and SSH Events");
		showApiEvents.setBorder(null);
		showApiEvents.setSelected(false);
		showPanel.add(showApiEvents);
		
		showSchedulerMsg = new JCheckBox("Show Messages from Automated Internal Scheduler Actions");
		showSchedulerMsg.setSelected(false);
		showSchedulerMsg.addActionListener(getCheckBoxListener());
		showPanel.add(showSchedulerMsg);
		
		return showPanel;
	}
	
	/**
	 * Places a label and a field in one grid row; the near-zero label weight hands almost all
	 * extra width to the field.
	 */
	private JPanel generatePanel(String label,int paddingSize, JTextField textField) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints innerPanelConstraints = new GridBagConstraints();
		innerPanelConstraints.fill=GridBagConstraints.HORIZONTAL;
		innerPanelConstraints.anchor=GridBagConstraints.NORTHWEST;
		innerPanelConstraints.insets = new Insets(0,0,0,paddingSize);
		innerPanelConstraints.weightx=0.001;
		
		JLabel panelLabel = new JLabel(label);
		panel.add(panelLabel,innerPanelConstraints);
		
		innerPanelConstraints.weightx=0.999;
		innerPanelConstraints.insets = new Insets(0,0,0,0);
		panel.add(textField,innerPanelConstraints);
		// The key listener re-evaluates Refresh after each key release, so clearing the field
		// disables the button at once.
		textField.addKeyListener(getTextKeyListener());
		
		return panel;

	}
	
	/**
	 * Same layout as generatePanel but for sysFilter, with the padding applied on both sides of
	 * the label.
	 */
	private JPanel generateSystemPanel(int paddingSize){
		JPanel systemPanel = new JPanel(new GridBagLayout());
		GridBagConstraints innerPanelConstraints = new GridBagConstraints();
		innerPanelConstraints.fill=GridBagConstraints.HORIZONTAL;
		innerPanelConstraints.anchor=GridBagConstraints.NORTHWEST;
		// The left and right insets set here stay on the constraints object and so also apply to
		// the field.
		innerPanelConstraints.insets = new Insets(0,paddingSize,0,paddingSize);
		innerPanelConstraints.weightx=0.001;
		
		JLabel systemPanelLabel = new JLabel("System:");
		systemPanel.add(systemPanelLabel,innerPanelConstraints);
		
		innerPanelConstraints.weightx=0.999;
		systemPanel.add(sysFilter,innerPanelConstraints);
		sysFilter.addKeyListener(getTextKeyListener());
		return systemPanel;
	}
	
	/**
	 * Two-row grid for the From and To fields, with each label held to a 40-pixel preferred width
	 * so both fields line up.
	 */
	private JPanel getdateFilterPanel() {
		final int labelSize = 40;
		dateFilterPanel = new JPanel(new GridLayout(2, 1, 10, 15));
		dateFilterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Date/Time"));

		JPanel fromPanel = new JPanel(new BorderLayout());	
		JLabel fromPanelLabel = new JLabel("From:");
		fromPanelLabel.setPreferredSize(new Dimension(labelSize,0));
		fromPanel.add(fromPanelLabel,BorderLayout.WEST);
		fromPanel.add(fromFilter,BorderLayout.CENTER);
		fromFilter.addKeyListener(getTextKeyListener());
		dateFilterPanel.add(fromPanel);


		JPanel toPanel = new JPanel(new BorderLayout());
		JLabel toPanelLabel = new JLabel("To:");
		toPanelLabel.setPreferredSize(new Dimension(labelSize,0));
		toPanel.add(toPanelLabel,BorderLayout.WEST);
		toPanel.add(toFilter,BorderLayout.CENTER);
		toFilter.addKeyListener(getTextKeyListener());
		dateFilterPanel.add(toPanel);
		return dateFilterPanel;
	}
	
	/**
	 * Three severity boxes in one column, all checked by default, which matches the "%" default in
	 * the refresh worker.
	 */
	private JPanel gettypeFilterPanel() {
		typeFilterPanel = new JPanel(new GridLayout(3, 1));
		typeI = new JCheckBox("Info");
		typeW = new JCheckBox("Warning");
		typeE = new JCheckBox("Error");
		typeI.setSelected(true);
		typeW.setSelected(true);
		typeE.setSelected(true);
		
		typeI.addActionListener(getCheckBoxListener());
		typeW.addActionListener(getCheckBoxListener());
		typeE.addActionListener(getCheckBoxListener());
		
		typeFilterPanel.add(typeI);
		typeFilterPanel.add(typeW);
		typeFilterPanel.add(typeE);
		typeFilterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Severity"));
		return typeFilterPanel;
	}
	
	/**
	 * Each call builds a new listener; all of them recompute Refresh's enabled state from the
	 * current filters.
	 */
	private ActionListener getCheckBoxListener(){
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Guards against the listener firing before refreshBtn has been created.
				if(refreshBtn==null)
					return;
				refreshBtn.setEnabled(getRefeshButtonStatus());
				
			}
		};
	}
	
	/**
	 * Only keyReleased acts, because by then the field's text already includes the key just typed
	 * or deleted.
	 */
	private KeyListener getTextKeyListener(){
		return new KeyListener() {
			@Override
			public void keyTyped(KeyEvent e) {
			}
			@Override
			public void keyReleased(KeyEvent e) {
				if(refreshBtn==null)
					return;
				refreshBtn.setEnabled(getRefeshButtonStatus());
			}
			@Override
			public void keyPressed(KeyEvent e) {
			}
		};
	}

	/**
	 * Lets other code trigger a refresh; before done() has built the button it does nothing.
	 */
	public void refresh() {
		if (refreshBtn != null) {
			refreshBtn.doClick();
		}
	}

	/**
	 * Must run on the event thread since it changes panel visibility; refresh calls it before
	 * starting and again from the finally block.
	 */
	protected void setWarningPanel() {
		// The limit is reached exactly when 25000 or more rows are displayed; below that the help
		// text is cleared and the panel hidden.
		if (gotDisplayLogSize >= MESSAGE_MAX_DISPLAY) {
			warningHelpMessage = "The IBM Wave Audit Log Display can show a maximum of 25000 messages. "
					+ "\nThere are " + gotDisplayFullLogSize + " audit log message currently available for this filter selection. "
					+ "\n Use filter to reduce the number of log messages to display or save a copy of the log for external use.";
			warningPanel.setVisible(true);
		} else {
			warningHelpMessage = "";
			warningPanel.setVisible(false);
		}
	}

	/**
	 * Copies the entry's fields on the calling thread, then appends one preview row on the event
	 * thread, trimming old rows to the configured limit.
	 */
	public void refershPreviewAuditPanel(final WAVEAuditLogEntry logEntry) {
		// Values are read into finals so the queued Runnable does not touch logEntry later.
		final String tmpTime = logEntry.getHumanTimeStamp();
		final String tmpUser = logEntry.getWaveUser();
		final String tmpSystem = logEntry.getzVMSystem();
		final String tmpCode = logEntry.getMsgCode();
		final String tmpType = logEntry.getMsgSeverity();
		final String tmpMsg = logEntry.getMsgText();
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The limit is read from the parameters manager on every call, so a changed
				// parameter takes effect on the next entry.
				int maxRows = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_GUI_LOG_TABLE_ENTRY_LIMIT"));
				// Removes the oldest rows from the model front until there is room; for example
				// with a limit of 500 and 500 rows, one row is removed before the add keeps it at
				// 500. A limit of 1 or less disables trimming.
				while (maxRows > 1 && previewPanelLogModel.getRowCount() >= maxRows) {
					previewPanelLogModel.removeRow(0);
				}
			
				// Column order matches PREVIEW_AUDIT_TABLE_COLUMNS: time, severity, code, system,
				// user, message.
				String[] tmpRow = new String[] {  ""+tmpTime,tmpType, tmpCode, tmpSystem, tmpUser, tmpMsg };
				previewPanelLogModel.addRow(tmpRow);
			}
		});
		
		
	}
	
	/**
	 * Fetches one page of entries with a blocking call; limitStartRecord is the offset and
	 * limitRecordCoutner the page size, both as text. Returns null when the work unit fails.
	 */
	private List<WAVEAuditLogEntry>getLogEntries(String systemFilter,String userFilter,
			String typeFilter,String tokenFilter,boolean showApiEvents,boolean showSchedulerMsgs,String fromDate,String toDate,
		 String recordsOrder,String fromTokenOperator,String toTokenOperator,String limitStartRecord,String limitRecordCoutner){
		
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query Request Log Entries");
		BTSSRFRequestAuditGetLogEntries getLogEntries = new BTSSRFRequestAuditGetLogEntries(systemFilter, userFilter, typeFilter, tokenFilter, showApiEvents, showSchedulerMsgs, fromDate, toDate, recordsOrder, fromTokenOperator, toTokenOperator, limitStartRecord, limitRecordCoutner, workunitSRF);
		workunitSRF.addRequest(getLogEntries);
		UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
		if (retObj.isEndedOK()) {
			// Unchecked cast: the return data is used as a list of WAVEAuditLogEntry objects.
			return (List<WAVEAuditLogEntry>) retObj.getReturnData();
		}
		return null;
		
	}
	 
	/**
	 * Counts all entries matching the same filters, with no paging arguments, and returns -1 when
	 * the work unit fails.
	 */
	private int getLogEntriesSize(String systemFilter, String userFilter,
		String typeFilter, String tokenFilter, boolean showApiEvents, boolean showSchedulerMsgs,
		String fromDate, String toDate, String recordsOrder,
		String fromTokenOperator, String toTokenOperator) {

		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query Request Log Entries Size");
		BTSSRFRequestAuditGetLogEntriesSize getLogEntries = new BTSSRFRequestAuditGetLogEntriesSize(systemFilter, userFilter, typeFilter, tokenFilter, showApiEvents, showSchedulerMsgs, fromDate, toDate, recordsOrder, fromTokenOperator, toTokenOperator, workunitSRF);
		workunitSRF.addRequest(getLogEntries);
		UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
		if (retObj.isEndedOK()) {
			// The return data is unboxed straight to int.
			return (int) retObj.getReturnData();
		}
		return -1;
	}
	
	/**
	 * Blocking count of every record in the log, regardless of filters; -1 on failure.
	 */
	private int getLogSize() {
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query Get Log Size"); 
		BTSSRFRequestAuditGetLogSize getLogSize = new BTSSRFRequestAuditGetLogSize(workunitSRF);
		workunitSRF.addRequest(getLogSize);
		
		UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
		if (retObj.isEndedOK()) {
			return (int) retObj.getReturnData();
		}
		return -1;
		
	}
	
	/**
	 * Writes one audit message for the current user with system "N/A" and returns whether the work
	 * unit ended OK.
	 */
	private boolean auditWriteMessage(String msgCode, LinkedList<String> parms){
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "write audit message"); 
		BTSSRFRequestAuditWriteMessage writeMsg = new BTSSRFRequestAuditWriteMessage("N/A",
				(WAVEvariables.getInstance()).getCurrWAVEUserName(), msgCode, parms, workunitSRF);
		workunitSRF.addRequest(writeMsg);
		UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
		if(retObj.isEndedOK())
			return true;
		else
			return false;
	}

	/**
	 * Refresh is enabled only when no refresh is running, every text filter is non-empty and at
	 * least one severity is checked. A "*" counts as filled.
	 */
	private boolean getRefeshButtonStatus(){
		// A running refresh (Interrupt enabled), any empty text filter or no checked severity each
		// disable Refresh.
		if(interruptButton.isEnabled() ||
				userFilter.getText().length()==0 ||sysFilter.getText().length()==0 ||fromFilter.getText().length()==0||
				toFilter.getText().length()==0 ||(!typeI.isSelected()&&!typeW.isSelected()&&!typeE.isSelected()) ||
				tokenFilter.getText().length()==0)
			return false;
		return true;
	}
	
	/* ************************************** INNER CLASS Actions ************************************** */

	/**
	 * Control when the query is fired and build the table accordingly to the filters selected.
	 */
	class refreshAuditLog extends AbstractAction {
		private static final long serialVersionUID = 1L;
		public refreshAuditLog() {
			super("Refresh");
		}
		/**
		 * Runs on the event thread: it checks the dates, locks the controls and queries the total
		 * log size synchronously, then hands the paged query to a new WorkerThread.
		 */
		public void actionPerformed(ActionEvent arg0) {
			
			String strFromFilter = fromFilter.getText();
			String strToFilter = toFilter.getText();
			// The range check applies only when both dates are filled and neither is "*".
			if (strFromFilter.length() > 0 && !strFromFilter.equals("*") && strToFilter.length() > 0 && !strToFilter.equals("*")) {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date fromDate = null;
				try {
					fromDate = format.parse(strFromFilter);
				} catch (ParseException e) {
					// unparsable date: the range check is skipped
				}
				Date toDate = null;
				try {
					toDate = format.parse(strToFilter);
				} catch (ParseException e) {
					// unparsable date: the range check is skipped
				}
				
				// A start after the end aborts before any control is touched; equal dates pass,
				// giving one whole day.
				if (fromDate != null && toDate != null && fromDate.after(toDate)) {
					JOptionPane.showMessageDialog(null,"Invalid date range.\nPlease select a different date range.", "Error", JOptionPane.ERROR_MESSAGE);	
					return;
				}
					
			}
			
			// Counters are reset first so setWarningPanel hides any warning left from the last
			// run.
			gotDisplayLogSize = 0;
			gotDisplayFullLogSize = 0;
			setWarningPanel();
			// Disabling Refresh and enabling Interrupt also keeps key and checkbox listeners from
			// re-enabling Refresh, because getRefeshButtonStatus returns false while Interrupt is
			// enabled.
			refreshBtn.setEnabled(false);
			interruptButton.setEnabled(true);
			
			/*---- In case it is not possible to determine the full log size, the title omits it ----*/
			fullLogSize = getLogSize();
			// The progress text is reset to "Waiting for user input" in the worker's finally
			// block.
			frame.setProgressText("Retrieving Messages from DB...");
			
			/*---- Disable all of the panel's filter ----*/
			for(int i=0;i<typeFilterPanel.getComponents().length;i++)
				typeFilterPanel.getComponent(i).setEnabled(false);
			// Only the direct children of each filter panel are disabled here; the finally block
			// re-enables the same children.
			for(int i=0;i<generalFilterPanel.getComponents().length;i++)
				generalFilterPanel.getComponent(i).setEnabled(false);
			for(int i=0;i<dateFilterPanel.getComponents().length;i++)
				dateFilterPanel.getComponent(i).setEnabled(false);
			
			// Everything below runs off the event thread; every table, title and button change
			// inside it is queued with invokeLater.
			refreshThread = new WorkerThread("refresh audit messages") {
				public void run() {
					// The table was built in done(); without it the worker returns at once, before
					// the finally block.
					if (auditDisplayModel == null || auditDisplayTable == null) {
						return;
					}

					// Clearing is queued before any row adds, and the event thread runs tasks in
					// order, so old rows are gone before new ones arrive.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							auditDisplayModel.setRowCount(0);
							auditDisplayTable.repaint();
						}
					});

					String systemFilterString = "";
					String userFilterString = "";
					String typeFilterString = "";
					String tokenFilterString = "";
					String fromFilterString = "";
					String toFilterString = "";
										
					// "*" alone means any value; otherwise the text becomes a SQL LIKE pattern.
					if (!sysFilter.getText().equals("*")) {
						// Order matters: '%' becomes '_' first, then '*' becomes '%'. For example
						// "ab%*" turns into "ab_%"; reversed, the new '%' would itself become '_'.
						systemFilterString = sysFilter.getText().replace('%', '_').replace('*', '%');
					} else {
						systemFilterString = "%";
					}
					
					if (!userFilter.getText().equals("*")) {
						userFilterString = userFilter.getText().replace('%', '_').replace('*', '%');
					} else {
						userFilterString = "%";
					}
					
					// The severity filter is built as a '|'-separated list of the checked codes.
					String typeFilter = "";
					if (!typeI.isSelected() && !typeW.isSelected() && !typeE.isSelected()) {
						typeFilter = MSG_TYPE_FILTER_NOMSG;
					} 
					if (typeI.isSelected() && typeW.isSelected() && typeE.isSelected()) {
						typeFilter = MSG_TYPE_FILTER_DEFAULT;
					} else {
						if (typeI.isSelected()) {
							typeFilter += "I|";
						}
						if (typeW.isSelected()) {
							typeFilter += "W|";
						}
						if (typeE.isSelected()) {
							typeFilter += "E|";
						}
					};

					// The "%" default is sent as an empty string, since typeFilterString keeps its
					// initial value.
					if (!typeFilter.equals("%")) {
						typeFilterString = typeFilter.substring(0, typeFilter.length() - 1);
					}
					
					// Token text is converted to a LIKE pattern the same way as the system and
					// user filters.
					if(!tokenFilter.getText().equals("*")) {
						tokenFilterString = tokenFilter.getText().replace('%', '_').replace('*', '%');
					} else {
						tokenFilterString = "%";
					}

					String tmpDate = "";
					tmpDate = fromFilter.getText();
					if (tmpDate == null) {
						fromFilter.setText(FROM_FILTER_DEFAULT);
					}
					// A set From date is widened to the start of its day by appending " 00:00:00".
					if (!fromFilter.getText().equals("*")) {
						fromFilterString = tmpDate + " 00:00:00";
					}

					tmpDate = toFilter.getText();
					if (tmpDate == null) {
						toFilter.setText(TO_FILTER_DEFAULT);
					}
					// A set To date is widened to the end of its day by appending " 23:59:59", so
					// the range includes the whole last day.
					if (!toFilter.getText().equals("*")) {
						toFilterString = tmpDate + " 23:59:59";
					}

					String tmpTime = null;
					String tmpUser = null;
					String tmpSystem = null;
					String tmpCode = null;
					String tmpType = null;
					String tmpMsg = null;
					String tmpToken = null;
					// Checkbox states are read once so every page of this run uses the same
					// values.
					boolean showApiEventsValue = showApiEvents.isSelected();
					boolean showSchedulerMsgValue = showSchedulerMsg.isSelected();
					// If a page query fails, getLogEntries returns null and msgSet.size() throws.
					// That lands in the Throwable catch below, which shows an error dialog. The
					// finally block still restores the title and controls.
					try {
							/*---- page through all messages, 1000 at a time ----*/
							int currMsgCounter = 0;
							
							/*---- load first page of results ----*/
							List<WAVEAuditLogEntry> msgSet = getLogEntries(systemFilterString, userFilterString, typeFilterString, tokenFilterString, showApiEventsValue, showSchedulerMsgValue, fromFilterString, toFilterString, "ASC", ">=", "<=",Integer.toString(currMsgCounter),"1000");
							// Pages continue while the last page was non-empty, no stop was
							// requested and fewer than 25000 rows are shown; gotDisplayLogSize is
							// the count from the last queued title update.
							while (msgSet.size() > 0 && !shouldStop && gotDisplayLogSize  < MESSAGE_MAX_DISPLAY) {
								  // The offset advances by the rows actually returned: a full page
								  // of 1000 moves the next start from 0 to 1000.
								  currMsgCounter+=msgSet.size();
								  
								  for (Iterator<WAVEAuditLogEntry> it = msgSet.iterator(); it.hasNext();) {
										WAVEAuditLogEntry tmpmsg = it.next();
										
										tmpTime = tmpmsg.getHumanTimeStamp();
										tmpUser = tmpmsg.getWaveUser();
										tmpSystem = tmpmsg.getzVMSystem();
										tmpCode = tmpmsg.getMsgCode();
										tmpType = tmpmsg.getMsgSeverity();
										tmpMsg = tmpmsg.getMsgText();
										tmpToken = tmpmsg.getToken();

										// A new final array per entry gives each queued Runnable
										// its own row, in LOG_TABLE_COLUMNS order with the token
										// fourth.
										final String[] tmpRow = new String[] {  WAVEstr.left("" + tmpTime, 20), tmpType, tmpCode, tmpToken, tmpSystem, tmpUser, tmpMsg };
										// Row adds already queued when a stop is requested are
										// dropped by the shouldStop check at run time.
										SwingUtilities.invokeLater(new Runnable() {
											public void run() {
												if (!shouldStop) {
													auditDisplayModel.addRow(tmpRow);
												}
											}
										});
									}
								    // Queued after this page's row adds, so the row count it reads
								    // includes them; it then refreshes the title.
								    SwingUtilities.invokeLater(new Runnable() {
										public void run() {
										    gotDisplayLogSize = auditDisplayModel.getRowCount();
											title = GlobalProductName.productShortName + " Audit Log Display: " + gotDisplayLogSize + " records";
											if (fullLogSize > 0) {
												title = title + " (Total log records " + fullLogSize + ") ";
											}
											frame.setTitle(title);
									    }
										
									});

								  // No further query is made once a stop has been requested, and
								  // the loop then ends on its own condition.
								  if (!shouldStop) {
									  msgSet = getLogEntries(systemFilterString, userFilterString, typeFilterString, tokenFilterString, showApiEventsValue, showSchedulerMsgValue, fromFilterString, toFilterString, "ASC", ">=", "<=",Integer.toString(currMsgCounter),"1000");
								  }
							}
							
							/*---- the full size of the filtered log is queried only when the display limit is reached ----*/
							if(gotDisplayLogSize >= MESSAGE_MAX_DISPLAY){
								// The extra count query runs only when rows were capped; otherwise
								// the filtered total is just the rows shown.
								gotDisplayFullLogSize = getLogEntriesSize(systemFilterString, userFilterString, typeFilterString, tokenFilterString, showApiEventsValue, showSchedulerMsgValue, fromFilterString, toFilterString, "ASC", ">=", "<=");
							}
							else
								gotDisplayFullLogSize = gotDisplayLogSize;
    
					} catch (Throwable e) {
						// Running out of memory closes the whole frame, dropping the loaded rows,
						// before telling the user. Other throwables show a general error dialog.
						if (e instanceof OutOfMemoryError) {
							// Disposing the frame drops the loaded rows before the memory message
							// is shown.
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									frame.dispose();
									WAVEapplication.showMsgDialog("You do not have enough memory configured for the JVM to hold all the messages. \nTry to use a better filter.", "Out of memory error", JOptionPane.ERROR_MESSAGE);
								}
							});
							
						} else if (e instanceof InterruptedException) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									WAVEapplication.showMsgDialog("Query interrupted by user", "Query interrupted", JOptionPane.ERROR_MESSAGE);
								}
							});
						} else {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									WAVEapplication.showMsgDialog("Error while retrieving messages from DB. \nThe displayed results may be incomplete.", "Query error", JOptionPane.ERROR_MESSAGE);
								}
							});
						}
					} finally {
						// Built on this thread from the last known counts, then applied on the
						// event thread below.
						title = GlobalProductName.productShortName + " Audit Log Display: " + gotDisplayLogSize + " records";
						if (fullLogSize > 0) {
							title = title + " (Total log records " + fullLogSize + ") ";
						}
						// Whatever the outcome, this task restores the title, progress text,
						// warning, buttons and filters.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								frame.setTitle(title);
								frame.setProgressText("Waiting for user input");
								setWarningPanel();
								// Refresh is enabled without checking getRefeshButtonStatus, since
								// the filters could not change while they were locked.
								refreshBtn.setEnabled(true);
								refreshBtn.requestFocus();
								interruptButton.setEnabled(false);
								// Clearing the flag here lets requestStop on this WorkerThread be
								// tracked afresh; the next refresh starts a new worker anyway.
								shouldStop = false;
								frame.resetProgressBar();
								
								/*---- Enable all of the panel's filter ----*/
								for(int i=0;i<typeFilterPanel.getComponents().length;i++)
									typeFilterPanel.getComponent(i).setEnabled(true);
								for(int i=0;i<generalFilterPanel.getComponents().length;i++)
									generalFilterPanel.getComponent(i).setEnabled(true);
								for(int i=0;i<dateFilterPanel.getComponents().length;i++)
									dateFilterPanel.getComponent(i).setEnabled(true);
								// Re-enabling the general panel's children would otherwise unlock
								// the user field, so it is disabled again for non-site-level
								// admins.
								if(!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
									userFilter.setEnabled(false);
							}
						});
					}
				}
			};
			// The click handler returns right after starting the worker, leaving the event thread
			// free to show rows as they arrive.
			refreshThread.start();
		}
	}
	
	
	/**
	 * Save the audit log into a file as comma-separated values
	 */
	class SaveAuditAction extends AbstractAction {
		private static final long serialVersionUID = 1L;
		
		public SaveAuditAction() {
			putValue(NAME, "Save Log As...");
			// The icon is loaded through the class loader from the classpath entry
			// "Images/save_log_icon.png".
			putValue(SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/save_log_icon.png")));
		}
		
		@SuppressWarnings("resource")
		public void actionPerformed(ActionEvent arg0) {
			// A single file is chosen; an existing file is overwritten by FileWriter without
			// asking.
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setMultiSelectionEnabled(false);
			int res = chooser.showSaveDialog(null);

			// Cancelling the dialog writes nothing and records no audit message.
			if (res == JFileChooser.APPROVE_OPTION) {
				File tmpFile = chooser.getSelectedFile();
				FileWriter writer;
				try {
					writer = new FileWriter(tmpFile);
					// The header order matches the column indices written below: time, severity,
					// token, system, user, message ID, text.
					writer.write("DATE,SEVERITY,TOKEN,SYSTEM,USER,MSGID,MSG TEXT \n");
					// Values are read through the table rather than the model, so the file follows
					// the table's current sort order.
					for(int rowIndex = 0; rowIndex < auditDisplayTable.getRowCount(); rowIndex++){
	                	writer.write(auditDisplayTable.getValueAt(rowIndex,0) + "," +
	                			auditDisplayTable.getValueAt(rowIndex,1).toString() + "," +
 	                			auditDisplayTable.getValueAt(rowIndex,3).toString() + "," +
 	                			auditDisplayTable.getValueAt(rowIndex,4).toString() + "," +
		                		auditDisplayTable.getValueAt(rowIndex,5).toString() + "," +
		                		auditDisplayTable.getValueAt(rowIndex,2).toString() + "," +
		                		auditDisplayTable.getValueAt(rowIndex,6).toString()+ "\n");
	                }
					writer.close();
					// A successful save is recorded with the file name as its only parameter; the
					// write result is not checked.
					auditWriteMessage("HWVG0001I", WAVEstr.convertStringsToLinkedList(new String[]{tmpFile.getName()}));
					WAVEapplication.showMsgDialog("Log saved into file " + tmpFile.getName(), "Save Log", JOptionPane.INFORMATION_MESSAGE);

				} 
				catch (IOException e) {
					// A failed write records the file name and a short reason, then reports the
					// error to the user.
					auditWriteMessage("HWVG5001E", WAVEstr.convertStringsToLinkedList(new String[]{tmpFile.getName(),"error saving Audit Log"}));
					WAVEapplication.showMsgDialog("Error saving Log", "Save Log", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
}
