/*
 * Shows a single log-viewer window plus a status-panel table for the current session. The updater
 * registered with WAVEGeneralComponentUpdateThread polls WAVElog for the current user's entries
 * newer than the application init time. It appends them to the status table, trims the oldest rows
 * and moves the init time forward. The Refresh action checks the dates, locks the filter controls
 * and starts a background thread. That thread turns the filter fields into query patterns and
 * pulls matching entries in pages of 1000, handing each page and the window title to the event
 * thread. A finally block unlocks everything afterwards. Date fields open a calendar picker, and
 * the File menu writes the viewer rows to a text file.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.Interface.GeneralWAVEComponentUpdater;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.WAVELogActions;
import com.DORTAFEN.WAVE.application.calender.DateSelectorFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.AbstractWAVEGUIManager;
import com.DORTAFEN.WAVE.application.subclasses.TabPanes.statusTabbedPane;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVELogTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.threads.WAVEGeneralComponentUpdateThread;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.logging.WAVElog;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

@Copyright("Licensed Materials - Property of Example Vendor 0000-XX0 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class WAVELogFrame extends AbstractWAVEGUIManager {
	
	/**
	 * A lone "*" in a text filter means "match anything"; the fetch thread sends "%" instead of
	 * translating it.
	 */
	public static final String SYS_FILTER_DEFAULT = "*";
	public static final String USER_FILTER_DEFAULT = "*";
	public static final String FROM_FILTER_DEFAULT = "*";
	public static final String TO_FILTER_DEFAULT = "*";
	/**
	 * Type value for the "All" box; when the type filter ends up equal to this, an empty type
	 * string is sent to the query.
	 */
	public static final String MSG_TYPE_FILTER_DEFAULT = "%";
	/**
	 * Starting value of the type filter when none of the four type boxes is ticked.
	 */
	public static final String MSG_TYPE_FILTER_NOMSG = "NOMSG";
	
	protected WAVEDialogFrame frame;

	protected JTextField sysFilter = WAVETextFieldFactory.createTextField(SYS_FILTER_DEFAULT);

	protected JTextField userFilter = WAVETextFieldFactory.createTextField(USER_FILTER_DEFAULT);

	protected JTextField fromFilter = WAVETextFieldFactory.createTextField(FROM_FILTER_DEFAULT);

	protected JTextField toFilter = WAVETextFieldFactory.createTextField(TO_FILTER_DEFAULT);

	protected JPanel typeFilterPanel = null;
	protected JPanel generalFilterPanel = null;
	protected JPanel dateFilterPanel = null;

	protected JCheckBox typeAll = null;
	protected JCheckBox typeI = null;
	protected JCheckBox typeW = null;
	protected JCheckBox typeE = null;
	protected JCheckBox typeS = null;

	/**
	 * Rows received so far in the current refresh; it is shown in the title and kept after an
	 * interrupt.
	 */
	protected int gotLogSize = 0;
	/**
	 * Total size of the log as reported by WAVElog.getLogSize(); it is read at construction and
	 * again on every refresh, and only shown in the title when positive.
	 */
	protected int fullLogSize = 0;
	protected String title = "";

	protected JButton refreshBtn = null;
	/**
	 * Visible only while a fetch thread runs; the finally block of that thread hides it again.
	 */
	JButton interruptButton = null;
	Thread getLogEntriesTh;
	/**
	 * Set by the Interrupt button and checked by the fetch loop before each page, so a stop takes
	 * effect after the page in progress; it is reset to false on the event thread when the fetch
	 * ends.
	 */
	boolean logRetrieveStop = false;

	/**
	 * Backs the viewer table; each refresh clears it before new pages are added.
	 */
	protected DefaultTableModel model = new DefaultTableModel();
	protected WAVELogTable table = null;
	// Status Panel
	protected DefaultTableModel statusPanelLogModel;
	protected WAVELogTable statusPanelLogTable;

	/**
	 * Lazily created on the first getInstance() call; later calls return the same frame and its
	 * registered updater.
	 */
	private static WAVELogFrame me = null;

	public static WAVELogFrame getInstance() {
		if (me == null) {
			me = new WAVELogFrame();
		}

		return me;
	}

	/**
	 * initialize() must run first because the updater writes to statusPanelLogModel and
	 * statusPanelLogTable, which it creates; registration comes last so the poll thread never sees
	 * a half-built frame.
	 */
	private WAVELogFrame() {
		initialize();
		setName(GlobalProductName.productShortName + " Log Monitor Manager");
		addUpdater(new GeneralWAVEComponentUpdater() {

			// Each poll asks for all four types after the stored init time using a strict ">"
			// comparison, so an entry stamped exactly at the init time is not fetched twice.
			public void doUpdateFromDB() {
				WAVEapplication.debugToConsole("Log entry retrieval re-run, initTime is: " + WAVEapplication.getInitTime());
				boolean newMessagesAdded = false;
				// Process System entries
				if (WAVEvariables.getInstance()
					.getCurrWAVEUser() != null) {
					List<?> msgSet = WAVElog.getLogEntries(MSG_TYPE_FILTER_DEFAULT, WAVEvariables.getInstance()
						.getCurrWAVEUserName(), "I|E|W|S", WAVEapplication.getInitTime(), "", "ASC", ">", "<=", "", "");

					if (msgSet != null) {
						WAVEapplication.debugToConsole("Log entry retrieval got " + msgSet.size() + " log records");
						if (msgSet.size() > 0) {
							newMessagesAdded = true; // we need to re-paint the table after message processing is
														// finished
						}

						// Rows are appended in ascending time order; the timestamp of the last row
						// becomes the new init time. For example, if a batch ends at time T, the
						// next poll returns only entries later than T.
						for (Iterator<?> it = msgSet.iterator(); it.hasNext();) {
							HashMap<?, ?> tmpMap = (HashMap<?, ?>) it.next();
							String tmpTime = (String) tmpMap.get("TimeStamp");
							String tmpUser = (String) tmpMap.get("User");
							String tmpSystem = (String) tmpMap.get("System");
							String tmpCode = (String) tmpMap.get("Code");
							String tmpType = (String) tmpMap.get("Type");
							String tmpMsg = (String) tmpMap.get("Message");

							String tmpRow[] = {tmpTime, tmpUser, tmpSystem, tmpCode, tmpType, tmpMsg};
							statusPanelLogModel.addRow(tmpRow);

							// If it's last item, update init time
							if (!it.hasNext())
								WAVEapplication.setInitTime(tmpTime);
						}
					}
				}
				// Delete overflow records from the table
				while (statusPanelLogModel.getRowCount() > Integer.parseInt(WAVEParametersManager.getInstance()
					.getParameter("WAVE_GUI_LOG_TABLE_ENTRY_LIMIT"))) {
					statusPanelLogModel.removeRow(0); // remove from top
				}

				if (newMessagesAdded) {// If new message added to the table (and the view port is in table zone) - scroll
										// to the end
					statusTabbedPane pane = WAVEapplication.getInstance()
						.getGeneralStatusTabPane();
					// Tab 0 of the status pane holds this table, so scrolling is skipped when
					// another tab is in front.
					if (pane != null && pane.getSelectedIndex() == 0) { // we know that the PANE is in my zone,
						// The scroll runs later on the event thread, after the new rows are in the
						// model, so the last row index is current; it is skipped while a detail
						// view is open so it does not move the row being read.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								if (!statusPanelLogTable.isDetailShowing()) { // don't auto scroll if we are in details
																				// mode
									statusPanelLogTable.scrollRectToVisible(statusPanelLogTable.getCellRect(statusPanelLogModel.getRowCount() - 1, 0, false));
								}
							}
						});

					}
				}
			}

		});

		registerManager();
	}

	/* lets WAVEGeneralComponentUpdateThread run this frame's updater */
	private void registerManager() {
		WAVEGeneralComponentUpdateThread.getInstance().registerManager(this);
	}

	public void showFrame() {
		frame.setVisible(true);
		frame.requestFocus();
	}

	public void addLogEntryToStatusPanelTable() {
	}

	/**
	 * Returns the server time minus a second as a string, or null if it could not be read; the
	 * null is only logged, so callers must handle it.
	 */
	public static String getFirstInitTime() {
		String timestamp = WAVElog.getServerTimeMinusSecond();
		if (timestamp == null) {
			WAVEDebug.debugMsg("WAVELogFrame.getFirstInitTime", "Error while retrieving server time from sql.", WAVEDebug.DEBUG_LVL_DEBUG);
		}
		return timestamp;
	}

	public WAVELogTable getStatusPanelTable() {
		return statusPanelLogTable;
	}

	@SuppressWarnings("serial")
	private void initialize() {
		// Initialize Status Panel Log Table
		String[] columns1 = {"WAVESRV Time", "User", "System", "Code", "Type", "Message"};
		// Status table columns: time, user, system, code, type, message; the loop below sizes them
		// as 130, 20, 20, 60, 20 and 500.
		statusPanelLogModel = new DefaultTableModel(columns1, 0);
		statusPanelLogTable = new WAVELogTable(statusPanelLogModel, " (Current Session)");
		TableColumn col1 = null;

		for (int i = 0; i < 6; i++) {
			col1 = statusPanelLogTable.getColumnModel()
				.getColumn(i);

			if (i == 5) // If last column [Msg]
				col1.setPreferredWidth(500);
			else if (i == 0) // If time stamp column
				col1.setPreferredWidth(130);
			else if (i == 3) // If Code column
				col1.setPreferredWidth(60);
			else
				col1.setPreferredWidth(20);
		}

		// Only used to build the first window title; the Refresh action reads it again.
		fullLogSize = WAVElog.getLogSize();

		title = GlobalProductName.productShortName + " Log Display";
		if (fullLogSize > 0) {
			title += " (Total log records " + fullLogSize + ")";
		}
		this.frame = new WAVEDialogFrame(null, title, 900, 650, false);
		// Closing the window also closes any open detail panel of the viewer table. Activation
		// puts focus on the user filter for administrators and on the system filter for everyone
		// else.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				if (table.isDetailShowing()) {
					table.closeDetailsPanel();
				}
			}

			@Override
			public void windowActivated(WindowEvent e) {
				super.windowActivated(e);
				if (WAVEvariables.getInstance()
					.getCurrWAVEUser()
					.isAdministrator()) {
					userFilter.requestFocus();
				} else {
					sysFilter.requestFocus();
				}
			}
		});
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		String[] columns = {"WAVESRV Time", "User", "System", "Code", "Type", "Message"};
		model.setColumnIdentifiers(columns);
		table = new WAVELogTable(model, " (Log Viewer)");
		// The sorter makes columns sortable by click; JTable.getValueAt uses view indexes, so the
		// saved file follows the current sort order.
		TableRowSorter<DefaultTableModel> sorter = new TableRowSorter<DefaultTableModel>((DefaultTableModel) table.getModel());
		table.setRowSorter(sorter);

		TableColumn col = null;
		for (int i = 0; i < 6; i++) {
			col = table.getColumnModel()
				.getColumn(i);
			if (i == 5) {
				// If last column [Msg]
				col.setPreferredWidth(500);
			} else if (i == 0) {
				// If timestamp column
				col.setPreferredWidth(130);
			} else {
				col.setPreferredWidth(60);
			}
		}
		// Only raises the stop flag; the fetch thread ends after its current page and the finally
		// block restores the controls.
		interruptButton = new JButton(new AbstractAction("Interrupt") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				logRetrieveStop = true;
			}
		});
		interruptButton.setVisible(false);
		frame.addButton(interruptButton);
		refreshBtn = new JButton(new AbstractAction("Refresh") {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				// Date check:
				// If from and to are both set:
				String strFromFilter = fromFilter.getText();
				String strToFilter = toFilter.getText();
				// The range is checked only when both fields hold something other than "*". Text
				// that does not parse as dd-MM-yyyy skips the check. "From" must be strictly
				// before "to", so the same day in both fields is refused here.
				if (strFromFilter.length() > 0 && !strFromFilter.equals("*") && strToFilter.length() > 0 && !strToFilter.equals("*")) {
					SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
					Date fromDate;
					try {
						fromDate = format.parse(strFromFilter);
					} catch (ParseException e) {
						fromDate = null;
					}
					Date toDate;
					try {
						toDate = format.parse(strToFilter);
					} catch (ParseException e) {
						toDate = null;
					}
					if (fromDate != null && toDate != null && !fromDate.before(toDate)) {
						JOptionPane.showMessageDialog(null, "Invalid date range.\nPlease select a different date range.", "Error", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}

				// These steps run on the event thread before the worker starts, so the button is
				// disabled and the title is reset before any page arrives.
				gotLogSize = 0;
				refreshBtn.setEnabled(false);
				interruptButton.setVisible(true);
				fullLogSize = WAVElog.getLogSize();

				title = GlobalProductName.productShortName + " Log Display";
				if (fullLogSize > 0) {
					title += " (Total log records " + fullLogSize + ")";
				}

				frame.setTitle(title);
				frame.setProgressText("Retrieving Messages from DB...");

				// Disable all filter buttons
				for (int i = 0; i < typeFilterPanel.getComponents().length; i++) {
					typeFilterPanel.getComponent(i)
						.setEnabled(false);
				}

				for (int i = 0; i < generalFilterPanel.getComponents().length; i++) {
					generalFilterPanel.getComponent(i)
						.setEnabled(false);
				}

				for (int i = 0; i < dateFilterPanel.getComponents().length; i++) {
					dateFilterPanel.getComponent(i)
						.setEnabled(false);
				}

				getLogEntriesTh = new Thread("Log Entry Thread") {
					public void run() {

						if (model == null || table == null) {
							return;
						}

						// The model is cleared on the event thread, which keeps every model change
						// on that thread.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								model.setRowCount(0);
								table.repaint();
							}
						});

						String systemFilterString = "";
						String userFilterString = "";
						String typeFilterString = "";
						String fromFilterString = "";
						String toFilterString = "";

						// Any other text has '%' turned into '_' first and then '*' into '%', so
						// "db*" becomes "db%" and "a%b" becomes "a_b". Doing it in the other order
						// would turn the new '%' into '_'.
						if (!sysFilter.getText()
							.equals(SYS_FILTER_DEFAULT)) {
							systemFilterString = sysFilter.getText()
								.replace('%', '_')
								.replace('*', '%');
						} else {
							systemFilterString = "%";
						}

						if (!userFilter.getText()
							.equals(USER_FILTER_DEFAULT)) {
							userFilterString = userFilter.getText()
								.replace('%', '_')
								.replace('*', '%');
						} else {
							userFilterString = "%";
						}

						// Each ticked box adds its letter with a trailing '|', and the last
						// character is then cut off. For example, Information and Error give
						// "I|E|", which becomes "I|E". With All ticked, typeFilterString stays
						// empty.
						String typeFilter = "";
						if (!typeI.isSelected() && !typeW.isSelected() && !typeE.isSelected() && !typeS.isSelected()) {
							typeFilter = MSG_TYPE_FILTER_NOMSG;
						}
						if (typeAll.isSelected()) {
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

							if (typeS.isSelected()) {
								typeFilter += "S|";
							}
						}
						if (!typeFilter.equals(MSG_TYPE_FILTER_DEFAULT)) {
							typeFilterString = typeFilter.substring(0, typeFilter.length() - 1);
						}

						// reverseDate turns dd-MM-yyyy into yyyy-MM-dd. Text it cannot read is
						// reset to "*", and the "from" bound is then left empty; a valid date gets
						// " 00:00:00" so the whole first day is included.
						String tmpDate = "";
						tmpDate = reverseDate(fromFilter.getText());
						if (tmpDate == null) {
							fromFilter.setText(FROM_FILTER_DEFAULT);
						}
						if (!fromFilter.getText()
							.equals(FROM_FILTER_DEFAULT)) {
							fromFilterString = tmpDate + " 00:00:00";
						}

						// The "to" bound gets " 23:59:59" so the whole last day is included.
						tmpDate = reverseDate(toFilter.getText());
						if (tmpDate == null) {
							toFilter.setText(TO_FILTER_DEFAULT);
						}
						if (!toFilter.getText()
							.equals(TO_FILTER_DEFAULT)) {
							toFilterString = tmpDate + " 23:59:59";
						}

						String tmpTime = null;
						String tmpUser = null;
						String tmpSystem = null;
						String tmpCode = null;
						String tmpType = null;
						String tmpMsg = null;

						// Paging uses currMsgCounter as the offset and 1000 as the page size. With
						// 2500 matching rows the queries use offsets 0, 1000, 2000 and 2500,
						// returning 1000, 1000, 500 and then nothing, which ends the loop.
						try {
							int currMsgCounter = 0;
							int maxLinesQuery = 1000; // number of rows to retrieve at a time.
							List<HashMap<String, String>> msgSet = WAVElog.getLogEntries(systemFilterString, userFilterString, typeFilterString, fromFilterString, toFilterString, "ASC", ">=", "<=", Integer.toString(currMsgCounter), Integer.toString(maxLinesQuery));
							while (msgSet.size() > 0 && !logRetrieveStop) {
								currMsgCounter += msgSet.size();
								// Each page is copied into its own final list so that the runnable
								// posted to the event thread adds exactly that page, even while
								// the worker goes on to fetch the next one.
								final List<String[]> rows = new ArrayList<String[]>();
								for (Iterator<HashMap<String, String>> it = msgSet.iterator(); it.hasNext();) {
									HashMap<String, String> tmpMap = it.next();
									tmpTime = tmpMap.get("TimeStamp");
									tmpUser = tmpMap.get("User");
									tmpSystem = tmpMap.get("System");
									tmpCode = tmpMap.get("Code");
									tmpType = tmpMap.get("Type");
									tmpMsg = tmpMap.get("Message");

									String tmpRow[] = {tmpTime, tmpUser, tmpSystem, tmpCode, tmpType, tmpMsg};

									rows.add(tmpRow);
								}
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										for (String[] row : rows) {
											model.addRow(row);
										}
									}
								});
								// title is a shared field that the posted runnable reads when it
								// runs, so it shows whatever value is newest at that moment.
								gotLogSize = currMsgCounter;
								title = GlobalProductName.productShortName + " Log Display: " + gotLogSize + " records";
								if (fullLogSize > 0) {
									title += " (Total log records " + fullLogSize + ") ";
								}
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										frame.setTitle(title);
									}
								});
								// fetch the next batch
								msgSet = WAVElog.getLogEntries(systemFilterString, userFilterString, typeFilterString, fromFilterString, toFilterString, "ASC", ">=", "<=", Integer.toString(currMsgCounter), Integer.toString(maxLinesQuery));
							}
						} catch (Throwable e) {
							// On OutOfMemoryError the window is closed and the user is told to
							// narrow the filter. Any other error ends the fetch with no message,
							// and the finally block still runs.
							if (e instanceof OutOfMemoryError) {
								frame.dispose();
								WAVEapplication.showMsgDialog("You do not have enough memory configured for the JVM to hold all the messages. \nTry to use a better filter.", "Out of memory error", JOptionPane.ERROR_MESSAGE);

								this.interrupt();
							} else if (e instanceof InterruptedException) {
								// query stopped by user:
								WAVEapplication.showMsgDialog("Query interrupted by user", "Query interrupted", JOptionPane.ERROR_MESSAGE);
							}
						} finally {
							// This runs however the loop ended: normally, through the stop flag or
							// through an error. It always restores the title, buttons, progress
							// bar and stop flag on the event thread.
							title = GlobalProductName.productShortName + " Log Display: " + gotLogSize + " records";
							if (fullLogSize > 0) {
								title += " (Total log records " + fullLogSize + ") ";
							}
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									frame.setTitle(title);
									frame.setProgressText("Waiting for user input");
									refreshBtn.setEnabled(true);
									refreshBtn.requestFocus();
									interruptButton.setVisible(false);
									logRetrieveStop = false;
									frame.resetProgressBar();

									// Enable all filter buttons
									for (int i = 0; i < typeFilterPanel.getComponents().length; i++) {
										typeFilterPanel.getComponent(i)
											.setEnabled(true);
									}

									for (int i = 0; i < generalFilterPanel.getComponents().length; i++) {
										generalFilterPanel.getComponent(i)
											.setEnabled(true);
									}

									// The loop above enabled every general filter field, so the
									// user field is locked again for users who are not site-level
									// admins.
									if (!(WAVEvariables.getInstance()
										.getCurrWAVEUser()
										.isSiteLevelAdmin()))
										userFilter.setEnabled(false);

									for (int i = 0; i < dateFilterPanel.getComponents().length; i++) {
										dateFilterPanel.getComponent(i)
											.setEnabled(true);
									}
								}
							});
						}
					}
				};
				getLogEntriesTh.start();
			}
		});

		Dimension size = new Dimension(50, 25);
		sysFilter.setPreferredSize(size);
		userFilter.setPreferredSize(size);
		fromFilter.setPreferredSize(size);
		toFilter.setPreferredSize(size);

		// The "from" field's handler also knows the "to" field, so picking a range there fills
		// both; the "to" field only takes a single date.
		fromFilter.addMouseListener(new dateEntryHandler(fromFilter, toFilter));
		toFilter.addMouseListener(new dateEntryHandler(toFilter));

		// The general, date and type filter panels sit side by side in one row above the table.
		JPanel filterPanel = new JPanel();
		GridLayout layout = new GridLayout(1, 3);
		filterPanel.setLayout(layout);

		filterPanel.add(getgeneralFilterPanel());
		filterPanel.add(getdateFilterPanel());
		filterPanel.add(gettypeFilterPanel());

		frame.getContentPane()
			.add(filterPanel, BorderLayout.NORTH);
		frame.addButton(refreshBtn);
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		fileMenu.add(new JMenuItem(new SaveLogAction()));
		menuBar.add(fileMenu);
		JMenu actionMenu = new JMenu("Actions");
		actionMenu.add(new JMenuItem(WAVELogActions.getInstance()
			.getTruncateLogAction()));
		menuBar.add(actionMenu);
		frame.setJMenuBar(menuBar);

		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setViewportView(table);
		frame.getContentPane()
			.add(scrollPane, BorderLayout.CENTER);

		// Enter anywhere in the window clicks Refresh, so the same checks apply. While Refresh is
		// disabled during a fetch, doClick on the disabled button does nothing.
		frame.getRootPane()
			.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
			.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "goFilter");
		frame.getRootPane()
			.getActionMap()
			.put("goFilter", new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					refreshBtn.doClick();
				}
			});
		// This must come after gettypeFilterPanel() has created typeAll. Ticking typeAll here also
		// ticks the four type boxes through its item listener.
		populateFilterFields();
	}

	/**
	 * Users who are not site-level admins are limited to their own name in a disabled field;
	 * site-level admins start with "*".
	 */
	private void populateFilterFields() {
		if (!(WAVEvariables.getInstance()
			.getCurrWAVEUser()
			.isSiteLevelAdmin())) {
			userFilter.setText(WAVEvariables.getInstance()
				.getCurrWAVEUserName());
			userFilter.setEnabled(false);
		} else {
			userFilter.setText(WAVELogFrame.USER_FILTER_DEFAULT);
		}

		sysFilter.setText(WAVELogFrame.SYS_FILTER_DEFAULT);
		typeAll.setSelected(true);
		fromFilter.setText(WAVELogFrame.FROM_FILTER_DEFAULT);
		toFilter.setText(WAVELogFrame.TO_FILTER_DEFAULT);
	}

	/**
	 * Splits on '-', needs exactly three parts and refuses any part for which WAVEconv.str2int
	 * gives a negative value. The parts are trimmed and joined in reverse, so dd-MM-yyyy becomes
	 * yyyy-MM-dd. Any exception, including a null argument, gives null.
	 */
	protected String reverseDate(String date) {
		try {
			String datePart[] = date.trim()
				.split("-");

			if (datePart.length != 3) {
				return null;
			}

			if (WAVEconv.str2int(datePart[2]) < 0) // The year is not a number
				return null;

			if (WAVEconv.str2int(datePart[1]) < 0) // The month is not a number
				return null;

			if (WAVEconv.str2int(datePart[0]) < 0) // The day is not a number
				return null;

			return datePart[2].trim() + "-" + datePart[1].trim() + "-" + datePart[0].trim();

		} catch (Exception e) {
			return null;
		}

	}

	/**
	 * Label and field pairs fill a 2x2 grid: the user row, then the system row.
	 */
	private JPanel getgeneralFilterPanel() {
		generalFilterPanel = new JPanel(new GridLayout(2, 2, 10, 10));

		JLabel userLabel = new JLabel("User:");
		userLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		generalFilterPanel.add(userLabel);
		generalFilterPanel.add(userFilter);

		JLabel sysLabel = new JLabel("System:");
		sysLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		generalFilterPanel.add(sysLabel);
		generalFilterPanel.add(sysFilter);

		generalFilterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "General"));
		return generalFilterPanel;
	}

	private JPanel getdateFilterPanel() {
		dateFilterPanel = new JPanel();
		GridLayout layout = new GridLayout(2, 2, 5, 15);
		dateFilterPanel.setLayout(layout);

		JLabel fromLabel = new JLabel("From:");
		fromLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		dateFilterPanel.add(fromLabel);
		dateFilterPanel.add(fromFilter);

		JLabel toLabel = new JLabel("To:");
		toLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		dateFilterPanel.add(toLabel);
		dateFilterPanel.add(toFilter);

		dateFilterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Date/Time"));

		return dateFilterPanel;
	}

	/**
	 * The empty label takes the grid cell next to All, so the four type boxes fill the two rows
	 * below it.
	 */
	private JPanel gettypeFilterPanel() {
		typeFilterPanel = new JPanel(new GridLayout(3, 2));
		typeAll = new JCheckBox("All");
		// Ticking All, by the user or by code, ticks all four type boxes.
		typeAll.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					typeI.setSelected(true);
					typeW.setSelected(true);
					typeE.setSelected(true);
					typeS.setSelected(true);
				}
			}
		});

		// This is an action listener, which fires only on a user click and not on setSelected. So
		// unticking All by hand clears all four boxes, while the listener in addCheckBoxListener
		// can untick All without clearing the others.
		typeAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!(typeAll.isSelected())) {
					typeI.setSelected(false);
					typeW.setSelected(false);
					typeE.setSelected(false);
					typeS.setSelected(false);
				}
			}
		});

		typeI = new JCheckBox("Information");
		typeW = new JCheckBox("Warning");
		typeE = new JCheckBox("Error");
		typeS = new JCheckBox("Severe");

		addCheckBoxListener(typeI);
		addCheckBoxListener(typeW);
		addCheckBoxListener(typeE);
		addCheckBoxListener(typeS);

		typeFilterPanel.add(typeAll);
		typeFilterPanel.add(new JLabel());
		typeFilterPanel.add(typeI);
		typeFilterPanel.add(typeW);
		typeFilterPanel.add(typeE);
		typeFilterPanel.add(typeS);

		typeFilterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Type"));
		return typeFilterPanel;
	}

	/**
	 * Unticking any single type box also unticks All, so All is never shown ticked over an
	 * incomplete set.
	 */
	private void addCheckBoxListener(JCheckBox box) {
		box.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					if (typeAll.isSelected()) {
						typeAll.setSelected(false);
					}
				}
			}
		});

	}

	/**
	 * One handler per date field: a click opens a new DateSelectorFrame, whose Ok and Cancel
	 * buttons call back into actionPerformed here.
	 */
	class dateEntryHandler extends MouseAdapter implements ActionListener {

		private JTextField startDateField;
		private JTextField endDateField;
		private DateSelectorFrame dsf;

		/**
		 * Single-field form, used for the "to" field; with no end field the picker allows only one
		 * date.
		 */
		public dateEntryHandler(JTextField field) {
			startDateField = field;
			endDateField = null;
		}

		/**
		 * Range form, used for the "from" field; the first picked date goes to the start field and
		 * the last to the end field.
		 */
		public dateEntryHandler(JTextField startField, JTextField endField) {
			startDateField = startField;
			endDateField = endField;
		}

		public void actionPerformed(ActionEvent arg0) {
			if (arg0.getActionCommand() == "Ok") {
				dsf.setVisible(false);
				ArrayList<String> lst = dsf.getSelectedDates();
				// Confirming with nothing picked resets the field to "*", which means no date
				// bound.
				if (lst.size() == 0) {
					startDateField.setText("*");
				} else if (lst.size() == 1) {
					// If it was a single date selection..
					startDateField.setText(lst.get(0));

					// Date check:
					// If from and to are both set:
					String strFromFilter = fromFilter.getText();
					String strToFilter = toFilter.getText();
					// The picked date is already in the field before this check, so if the range
					// is refused the warning is shown but the new text stays.
					if (strFromFilter.length() > 0 && !strFromFilter.equals("*") && strToFilter.length() > 0 && !strToFilter.equals("*")) {
						SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
						Date fromDate;
						try {
							fromDate = format.parse(strFromFilter);
						} catch (ParseException e) {
							fromDate = null;
						}
						Date toDate;
						try {
							toDate = format.parse(strToFilter);
						} catch (ParseException e) {
							toDate = null;
						}
						if (fromDate != null && toDate != null && !fromDate.before(toDate)) {
							showEndBeforeStartMessage();
							dsf.dispose(); // close the window without using it
							return;
						}
					}

				} else {
					// With an end field, a multi-date pick writes the last date into it here and
					// the first date into the start field below.
					if (endDateField != null) {
						// In the case of a date range selection...
						endDateField.setText(lst.get(lst.size() - 1));
					} else {
						// Reject a date that is not after the existing [from] date

						String strFromFilter = fromFilter.getText();

						// Only reached from a handler with no end field; it compares the "from"
						// text with this field's text as it stood before the new date is written
						// below.
						if (strFromFilter.length() > 0 && !strFromFilter.equals("*")) {
							SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
							Date fromDate;
							try {
								fromDate = format.parse(strFromFilter);
							} catch (ParseException e) {
								fromDate = null;
							}
							Date toDate;
							try {
								toDate = format.parse(startDateField.getText());
							} catch (ParseException e) {
								toDate = null;
							}
							if (fromDate != null && toDate != null && !fromDate.before(toDate)) {

								showEndBeforeStartMessage();

								dsf.dispose(); // close the window without using it
								return;

							}
						}
					}
					startDateField.setText(lst.get(0));
				}
				// Every Ok path ends by disposing the picker; a new one is built on the next
				// click.
				dsf.dispose();
			} else if (arg0.getActionCommand() == "Cancel") {
				dsf.setVisible(false);
				dsf.dispose();
			}
		}

		/**
		 * This is a warning dialog only; the fields keep their values and the user decides what to
		 * change.
		 */
		private void showEndBeforeStartMessage() {
			JOptionPane.showMessageDialog(null, "The end date you have selected is before the start date.\n " + "The refreshed table will contain 0 entries.\n" + "Please select a different date range.", "Error", JOptionPane.WARNING_MESSAGE);
		}

		/**
		 * Multiple-date selection is turned on only for the handler that owns an end field.
		 */
		@Override
		public void mouseClicked(MouseEvent e) {
			dsf = new DateSelectorFrame();
			dsf.registerButtonListener(this);
			if (endDateField == null) {
				dsf.setSelectMultipleDates(false);
			} else {
				dsf.setSelectMultipleDates(true);
			}
			dsf.setVisible(true);

		}

	}

	/**
	 * The icon is loaded from the classpath resource "Images/save_log_icon.png".
	 */
	@SuppressWarnings("serial")
	class SaveLogAction extends AbstractAction {
		public SaveLogAction() {
			putValue(NAME, "Save Log As...");
			putValue(SMALL_ICON, new ImageIcon(getClass().getClassLoader()
				.getResource("Images/save_log_icon.png")));
		}

		/**
		 * Only a single file can be chosen. Each row is written as the time, user, system and code
		 * columns padded to 10 characters, followed by the message. The type column (index 4) is
		 * not written.
		 */
		public void actionPerformed(ActionEvent arg0) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setMultiSelectionEnabled(false);
			int res = chooser.showSaveDialog(null);
			if (res == JFileChooser.APPROVE_OPTION) {
				File tmpFile = chooser.getSelectedFile();
				// Write data
				try {
					FileWriter writer = new FileWriter(tmpFile);
					writer.write(String.format("%1$-10s %2$-10s %3$-10s %4$-10s %5$-10s %6$s %n", "DATE", "TIME", "USER", "COMP", "MSGID", "MSG TEXT"));
					writer.write("---------- ---------- ---------- ---------- ---------- -------------------------------------------------------------------------------------\n");
					// Rows are read through the table, so the file follows the viewer's current
					// sort order.
					for (int rowIndex = 0; rowIndex < table.getRowCount(); rowIndex++) {
						String line = "";
						line = String.format("%1$-10s %2$-10s %3$-10s %4$-10s %5$s ", table.getValueAt(rowIndex, 0)
							.toString(), table.getValueAt(rowIndex, 1)
							.toString(), table.getValueAt(rowIndex, 2)
							.toString(), table.getValueAt(rowIndex, 3)
							.toString(), table.getValueAt(rowIndex, 5)
							.toString());
						writer.write(line + "\n");
					}
					writer.close();
					WAVEapplication.showMsgDialog("Log saved into file " + tmpFile.getName(), "Save Log", JOptionPane.INFORMATION_MESSAGE);
				} catch (IOException e) {
					WAVEapplication.showMsgDialog("Error saving Log", "Save Log", JOptionPane.ERROR_MESSAGE);
				}

			}

		}

	}

	/**
	 * Triggers the same path as pressing Refresh, including the date check. It does nothing before
	 * the button exists or while it is disabled.
	 */
	public void refresh() {
		if (refreshBtn != null) {
			refreshBtn.doClick();
		}
	}
}
