package com.DORTAFEN.WAVE.application.frames.BTS;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLBTSWorkunitGetInternalFiltered;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitManager;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.Listeners.BTSInternalWorkunitCountListener;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.calender.DateEntryHandler;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.BTSInternalWorkunitTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.application.subclasses.progBarUI.WAVEBTSWorkunitProgBarUI;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicProgressBarUI;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The BTSInternalWorkunitViewFrame frame is the frame to view the BTS Workunit
 * details from the BTSWorkunitRestrictor workunit filter.
 * 
 * @see BTSWorkunitRestrictor
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 "
		+ "(c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. "

		+ "US Government Users Restricted Rights - Use, "
		+ "duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Corp.")
public class BTSInternalWorkunitViewFrame extends WAVEDialogFrame implements BTSInternalWorkunitCountListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Date and time to the second.
	 */
	protected static final SimpleDateFormat SDFormatDateAndTime = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	/** The Enter button action map key */
	private static final String ENTER_ACTION_MAP_KEY = "goFilter";

	/**
	 * Warning message title
	 */
	protected static final String ROW_LIMIT_EXCEED = "Row limit exceeded";

	protected static final String CONTENT_OUT_OF_DATE = "Table contents is out-of-date";

	protected static final String CONTENT_OUT_OF_DATE_2 = "and table contents is out-of-date";

	protected static final String WARNING_OUT_OF_DATE_MESSAGE = "*  Internal BTS Workunits for the type selected have been added or deleted\t from the "
			+ GlobalProductName.productShortName + " knowledgebase since this window was opened.\n";

	protected static final String WARNING_LIMIT_EXCEED_MESSAGE_1 = "*  There are ";

	protected static final String WARNING_LIMIT_EXCEED_MESSAGE_2 = " Workunits available for this filter selection. Use another filter to dipl"
			+ "ay all other Workunits available.\n";

	/** Combo box string that represent a "Limit to 50 rows" */
	private static final String comborow1 = "50";
	/** Combo box string that represent a "Limit to 100 rows" */
	private static final String comborow2 = "100";
	/** Combo box string that represent a "Limit to 1000 rows" */
	private static final String comborow3 = "1,000";
	/** Combo box string that represent a "Display the maximum rows" */
	private static final String comborow4 = "Maximum (10,000)";

	/** Combo box integer value that represent a "Limit to 50 rows" */
	private static final int comborowget1 = 50;
	/** Combo box integer value that represent a "Limit to 100 rows" */
	private static final int comborowget2 = 100;
	/** Combo box integer value that represent a "Limit to 1000 rows" */
	private static final int comborowget3 = 1000;
	/** Combo box integer value that represent a "Display the maximum rows" */
	private static final int comborowget4 = 10000;

	/** Default value for the FROM filter for workunits */
	public static final String FROM_FILTER_DEFAULT = "*";

	/** Default value for the TO filter for workunits */
	public static final String TO_FILTER_DEFAULT = "*";

	/**
	 * The number of rows that allows to display in the working unit table.
	 */
	protected static final int ROW_MAX_DISPLAY = 100;

	protected static final int MAXIMUM_CHARS_FOR_ROW_LIMIT = 4;

	protected static final int MAXIMUM_CHARS = 255;

	protected static final int USER_TEXTFIELD_SIZE = 30;

	/**
	 * Holds the readable request type passed to the constructor; never editable.
	 */
	protected JTextField requestWorkUnitFilter = null;

	protected JTextField parameterFilter = null;

	protected JTextField fromFilter = null;

	protected JTextField toFilter = null;

	protected JTextField progressText = null;

	protected JComboBox limitCombo;

	protected JCheckBox typeD = null;

	protected JCheckBox typeT = null;

	protected JCheckBox typeE = null;

	protected JButton refreshBtn = null;

	protected JButton closeButton = null;

	protected JPanel statusFilterPanel = null;

	protected JPanel generalFilterPanel = null;

	protected JPanel dateFilterPanel = null;

	private JPanel buttonPanel = null;

	private JPanel progressPanel = null;

	protected WorkerThread refreshThread;

	BTSInternalWorkunitTableModel model = new BTSInternalWorkunitTableModel();

	EmptyTableIndicationPanel mainPanel;

	WAVEActionWarningPanel warningPanel;

	protected String warningOutOfDateMessage = "";

	protected String warningExceedRowMessage = "";

	protected String warningTitleMessage = "";

	protected String workunitFilterString;

	protected String workunitRequestParmString;

	protected long existingTotalCountInDB;

	protected long statID;

	/**
	 * Number of rows returned by the last query, used to decide whether the row-limit warning is
	 * needed.
	 */
	protected int gotWorkUnitDisplaySize = 0;

	/**
	 * Total number of matches from the last count query, or -1 if that query failed.
	 */
	protected int gotWorkUnitMaxSize = 0;

	/**
	 * True between a Go press and the first count-change notification after it.
	 */
	protected boolean workUnitCountIndicator = false;

	/**
	 * Constructor of <code>BTSInternalWorkunitViewFrame</code>.
	 * 
	 * @param workunitFilterString
	 *            A <code>String</code> representing the workunit to be shown.
	 * @param requstParmString
	 *            A <code>String</code> representing the request parameter to be
	 *            shown.
	 * @param existingTotalCountInDB
	 *            A <code>long</code> representing the current Existing Total
	 *            Count in DB of the matching workunit.
	 * @param statID
	 *            A <code>long</code> representing the Statistic ID of the workunit.
	 */
	public BTSInternalWorkunitViewFrame(String workunitFilterString, String requstParmString, long existingTotalCountInDB,
			long statID) {
		super(null, "BTS Workunit View for "
				+ WAVEconv.convertBTSRequestTypeToHumanReadable(workunitFilterString) + " ("
				+ WAVEconv.convertBTSRequestParametersToHumanReadable(requstParmString) + ")", 1170, 550, false);
		this.workunitFilterString = workunitFilterString;
		this.workunitRequestParmString = requstParmString;
		this.existingTotalCountInDB = existingTotalCountInDB;
		this.statID = statID;
		initialize();
		// pack runs after initialize, so the final size comes from the components' preferred
		// sizes.
		pack();
	}

	/**
	 * Return the workunit filter for this frame.
	 * 
	 * @return A <code>String</code> representing the workunit to be filtered.
	 */
	public String getWorknitNameFilter() {
		return workunitFilterString;
	}

	/**
	 * Return the workunit request parameter filter for this
	 * BTSInternalWorkunitFilter.
	 * 
	 * @return A <code>String</code> representing the workunit request parameters to
	 *         be filtered.
	 */
	public String getWorkunitParmFilter() {
		return workunitRequestParmString;
	}

	/**
	 * Gets the statistic ID identifying this workunit filter.
	 * 
	 * @return A <code>long</code> representing the workunit Statistic ID <code>(statID)</code>.
	 */
	public long getStatID() {
		return statID;
	}

	/**
	 * This method fires whenever the Entry Table count has changed.
	 * 
	 * @param newTotalCountInDB
	 *            A <code>long</code> representing the current working unit count
	 *            in Database.
	 * @param newErrorCountInDB
	 *            A <code>long</code> representing the current working unit error
	 *            count in Database.
	 */
	@Override
	public void workunitCountChanged(long newTotalCountInDB, long newErrorCountInDB) {
		// Only the first count change after a query adds the out-of-date warning. Resetting the
		// flag keeps repeated notifications from rebuilding the title each time.
		if(workUnitCountIndicator) {
			setWorkUnitCountChangeWarningPanel();
			workUnitCountIndicator = false;
		}
	}

	/**
	 * Build and initialize UI components.
	 */
	private void initialize() {
		setLocationRelativeTo(null);
		shouldDisplayProgInfo(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// This variable represents the display panel that contains all the sub panels
		// within it.
		JPanel displayPanel = new JPanel(new BorderLayout());
		JPanel topPanel = new JPanel(new BorderLayout());
		requestWorkUnitFilter = WAVETextFieldFactory.createTextField(MAXIMUM_CHARS, USER_TEXTFIELD_SIZE);
		parameterFilter = WAVETextFieldFactory.createTextField(MAXIMUM_CHARS, USER_TEXTFIELD_SIZE);
		fromFilter = WAVETextFieldFactory.createTextFieldDate();
		setFieldMandatory(fromFilter);
		toFilter = WAVETextFieldFactory.createTextFieldDate();
		setFieldMandatory(toFilter);
		limitCombo = new JComboBox<String>();
		// Customise frame to allow user-defined filtering
		populateFilterFields();
		// Creates the Close and Go buttons
		closeButton = new JButton(new AbstractAction("Close") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				dispose();
			}
		});
		// The Go button runs refreshTable, the action that performs the query.
		refreshBtn = new JButton(new refreshTable());
		// Automatically populates FROM and To fields upon mouse click
		fromFilter.addMouseListener(new DateEntryHandler("From", fromFilter, fromFilter, toFilter));
		toFilter.addMouseListener(new DateEntryHandler("To", toFilter, fromFilter, toFilter));
		// This variable represents the various UI panels that have sub-panels built within
		// it.
		JPanel filterPanel = new JPanel();
		filterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Filter"));
		GridBagLayout filterLayout = new GridBagLayout();
		filterPanel.setLayout(filterLayout);
		GridBagConstraints constraint = new GridBagConstraints();
		constraint.anchor = GridBagConstraints.NORTHWEST;
		constraint.gridx = 0;
		constraint.gridy = 0;
		constraint.fill = GridBagConstraints.HORIZONTAL;
		// Spare width is split 55/40/5 between the general, date and status panels.
		constraint.weightx = 0.55;
		filterPanel.add(getGeneralFilterPanel(), constraint);
		constraint.gridx++;
		constraint.weightx = 0.4;
		filterPanel.add(getdateFilterPanel(), constraint);
		constraint.gridx++;
		constraint.weightx = 0.05;
		filterPanel.add(getstatusFilterPanel(), constraint);
		topPanel.add(filterPanel, BorderLayout.CENTER);
		/*
		 * These variables represent the close,go, and filter panel by merging them
		 * altogether and breaking them in pieces for easy layout processing.
		 */
		JPanel topRefreshPanel = new JPanel(new GridBagLayout());
		GridBagConstraints buttonConstrains = new GridBagConstraints();
		buttonConstrains.fill = GridBagConstraints.HORIZONTAL;
		buttonConstrains.anchor = GridBagConstraints.NORTH;
		buttonConstrains.gridx = 0;
		buttonConstrains.gridy = 0;
		buttonConstrains.ipady = 20;
		buttonConstrains.weightx = 1;
		buttonConstrains.insets = new Insets(0, 5, 10, 3);
		topRefreshPanel.add(refreshBtn, buttonConstrains);
		buttonConstrains.gridy++;
		buttonConstrains.ipady = 20;
		buttonConstrains.weightx = 0.0001;
		topRefreshPanel.add(closeButton, buttonConstrains);
		topPanel.add(topRefreshPanel, BorderLayout.EAST);
		// Enter pressed anywhere inside the top panel runs the same Go action as the button.
		topPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				ENTER_ACTION_MAP_KEY);
		topPanel.getActionMap().put(ENTER_ACTION_MAP_KEY, refreshBtn.getAction());
		displayPanel.add(topPanel, BorderLayout.NORTH);
		/*
		 * add a Main display panel which allows painting of list of workunits when
		 * user run the filter.
		 */
		getContentPane().add(displayPanel, BorderLayout.CENTER);
		WAVEUneditableTable table = new WAVEUneditableTable(model) {
			private static final long serialVersionUID = 1L;

			public String getToolTipText(MouseEvent event) {
				int row = rowAtPoint(event.getPoint());
				int col = columnAtPoint(event.getPoint());
				// A null cell becomes the text "null". Text after the last '.' is the request
				// name; with no dot, lastIndexOf gives -1 and the whole value is used. Example:
				// "a.b.Req" gives "Req".
				String value = "" + getValueAt(row, col);
				String finalToolTip = super.getToolTipText(event);
				if (col == 0) {
					finalToolTip = "<html><table><tr><td><b>Request Function:</b></td><td>"
							+ WAVEconv.convertBTSRequestTypeToHumanReadable(value) + "</td>" + "</tr>" + "<tr>"
							+ "<td><b>Actual Request Name:</b></td>" + "<td>" + value.substring(value.lastIndexOf('.') + 1) + "</td>"
							+ "</tr>" + "</table>" + "</html>";
				}
				return finalToolTip;
			}
		};
		table.setAutoCreateRowSorter(true);
		// Column widths and renderers are set by model order: 0 is the name, 1 to 4 are text, and
		// 5 is progress.
		table.getColumnModel().getColumn(0).setPreferredWidth(300);
		table.getColumnModel().getColumn(1).setPreferredWidth(120);
		table.getColumnModel().getColumn(2).setPreferredWidth(120);
		table.getColumnModel().getColumn(3).setPreferredWidth(55);
		table.getColumnModel().getColumn(4).setPreferredWidth(55);
		table.getColumnModel().getColumn(5).setPreferredWidth(130);
		table.getColumnModel().getColumn(0).setCellRenderer(new BTSWorkunitNameTableCellRenderer());
		table.getColumnModel().getColumn(1).setCellRenderer(new BTSWorkunitTableCellRenderer());
		table.getColumnModel().getColumn(2).setCellRenderer(new BTSWorkunitTableCellRenderer());
		table.getColumnModel().getColumn(3).setCellRenderer(new BTSWorkunitTableCellRenderer());
		table.getColumnModel().getColumn(4).setCellRenderer(new BTSWorkunitTableCellRenderer());
		table.getColumnModel().getColumn(5).setCellRenderer(new progBarRenderer());
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				// A double-click first selects the row under the pointer, so getSelectedRow below
				// refers to the clicked row and not to an earlier selection.
				if (e.getClickCount() == 2) {
					JTable table = (JTable) e.getSource();
					table.clearSelection();
					table.getSelectionModel().addSelectionInterval(table.rowAtPoint(e.getPoint()),
							table.rowAtPoint(e.getPoint()));
					// The table has a row sorter, so the view row is converted to a model row
					// before looking up the restrictor.
					int selectedRow = table.convertRowIndexToModel(table.getSelectedRow());
					BTSWorkunitRestrictor restrictor = model.getRestrictorForRow(selectedRow);
					WorkunitDetailsFrame frame;
					// Any Throwable while building the details frame leaves it null. The user then
					// gets a warning dialog instead of an exception.
					try {
						frame = new WorkunitDetailsFrame(restrictor.getWorkunitIndex());
					} catch (Throwable error) {
						frame = null;
					}
					if (frame != null) {
						frame.showFrame();
					} else {
						WAVEapplication.showMsgDialog("Error creating work Unit panel", "work Unit", JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		});
		// Create a specialized JPanel
		mainPanel = new EmptyTableIndicationPanel(table, "Select Filter");
		JScrollPane scrollPane = new JScrollPane(mainPanel);
		scrollPane.setViewportView(mainPanel);
		displayPanel.add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(displayPanel, BorderLayout.CENTER);

		// The manager keeps this model registered until dispose unregisters it.
		BTSWorkunitManager.getInstance().registerInternalWorkunitModel(model);

		// Create warning panel and add it into the frame
		warningPanel = new WAVEActionWarningPanel() {
			private static final long serialVersionUID = 1L;

			/** @see WAVEActionWarningPanel#getHelpMessage() */
			@Override
			public String getHelpMessage() {
				// Row-limit text comes first, then out-of-date text. Either one may be empty.
				return warningExceedRowMessage + warningOutOfDateMessage;
			}

			/** @see WAVEActionWarningPanel#getBasicMessage() */
			@Override
			public String getBasicMessage() {
				return warningTitleMessage;
			}
		};
		warningPanel.setVisible(false);
		// The warning panel stays hidden until generateWarningTitle shows it.
		add(warningPanel, BorderLayout.NORTH);

		/*
		 * This variable represents the 'Close' and 'Refresh' button object being placed
		 * on the display grid.
		 */
		JPanel ButProgPanel = new JPanel();
		ButProgPanel.setLayout(new BorderLayout());
		buttonPanel = new JPanel();
		FlowLayout layout = new FlowLayout();
		layout.setAlignment(FlowLayout.RIGHT);
		buttonPanel.setLayout(layout);
		ButProgPanel.add(buttonPanel, BorderLayout.CENTER);
		// Creates a progress bar and its accompanying text field.
		progressBar = new JProgressBar(0, 100);
		progressText = WAVETextFieldFactory.createTextField("");
		progressText.setEditable(false);
		setProgressText("Waiting for user input");
		progressPanel = new JPanel(new GridLayout(2, 1));
		progressPanel.add(progressBar);
		progressPanel.add(progressText);
		ButProgPanel.add(progressPanel, BorderLayout.SOUTH);
		getContentPane().add(ButProgPanel, BorderLayout.SOUTH);
	}

	/**
	 * Unregisters the table model from the BTS Workunit manager before disposing
	 * of the frame.
	 */
	public void dispose() {
		// The rows are cleared before the model is unregistered from the manager, and this is done
		// before the window is released. The manager registration is made in initialize.
		model.removeRestrictorList();
		BTSWorkunitManager.getInstance().unregisterInternalWorkunitModel(model);
		super.dispose();
	}

	/**
	 * This method initializes generalFilterPanel
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getGeneralFilterPanel() {
		int padx = 10;
		generalFilterPanel = new JPanel(new GridBagLayout());
		generalFilterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "General"));
		// The first row has no top gap and 4 pixels below. The next two rows get a 20 top value,
		// which becomes 10 pixels.
		JPanel firstRowFiltersPanel = getFiltersPanel(padx, 0, 4, "Internal BTS Request:", requestWorkUnitFilter);
		JPanel secondRowFiltersPanel = getFiltersPanel(padx, padx * 2, 0, "Request Parameters: ", parameterFilter);
		JPanel thirdRowFiltersPanel = getFiltersPanel(padx, padx * 2, 0, "Rows to Display: ", limitCombo);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;
		generalFilterPanel.add(firstRowFiltersPanel, constraints);
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		constraints.weightx = 1;
		constraints.insets = new Insets(0, 0, 1, 0);
		generalFilterPanel.add(secondRowFiltersPanel, constraints);
		generalFilterPanel.add(thirdRowFiltersPanel, constraints);
		return generalFilterPanel;
	}

	private JPanel getFiltersPanel(int paddingSize, int paddingTop, int paddingButtom, String title,
			JComponent filter) {
		JPanel filterPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraintForGeneralPanel = new GridBagConstraints();
		constraintForGeneralPanel.fill = GridBagConstraints.HORIZONTAL;
		constraintForGeneralPanel.anchor = GridBagConstraints.ABOVE_BASELINE;
		constraintForGeneralPanel.weightx = 0.4;
		// Half the top padding and half the side padding are applied. Example: padx 10 with top 20
		// gives insets (10, 0, 0, 5).
		constraintForGeneralPanel.insets = new Insets(paddingTop / 2, 0, paddingButtom, paddingSize / 2);
		JPanel userPanel = generatePanel(title, paddingSize, filter);
		filterPanel.add(userPanel, constraintForGeneralPanel);
		return filterPanel;
	}

	/**
	 * This method initializes a panel containing a labeled filter
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel generatePanel(String label, int paddingSize, JComponent comboBox) {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints innerPanelConstraints = new GridBagConstraints();
		innerPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
		innerPanelConstraints.anchor = GridBagConstraints.CENTER;
		innerPanelConstraints.insets = new Insets(0, 0, 0, paddingSize);
		innerPanelConstraints.weightx = 0.001;
		JLabel panelLabel = new JLabel(label);
		panel.add(panelLabel, innerPanelConstraints);
		innerPanelConstraints.weightx = 0.999;
		innerPanelConstraints.insets = new Insets(0, 0, 0, 0);
		panel.add(comboBox, innerPanelConstraints);
		// Every component passed in, including the limit combo box, gets the listener that
		// re-checks whether Go may be enabled.
		comboBox.addKeyListener(getTextKeyListener());
		return panel;
	}

	/**
	 * This method initializes dateFilterPanel.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getdateFilterPanel() {
		int labelSize = 40;
		dateFilterPanel = new JPanel(new GridLayout(2, 1, 10, 15));
		dateFilterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Workunit Start Date/Time"));
		JPanel fromPanel = new JPanel(new BorderLayout());
		JLabel fromPanelLabel = new JLabel("From:");
		fromPanelLabel.setPreferredSize(new Dimension(labelSize, 0));
		fromPanel.add(fromPanelLabel, BorderLayout.WEST);
		fromPanel.add(fromFilter, BorderLayout.CENTER);
		fromFilter.addKeyListener(getTextKeyListener());
		dateFilterPanel.add(fromPanel);
		JPanel toPanel = new JPanel(new BorderLayout());
		JLabel toPanelLabel = new JLabel("To:");
		toPanelLabel.setPreferredSize(new Dimension(labelSize, 0));
		toPanel.add(toPanelLabel, BorderLayout.WEST);
		toPanel.add(toFilter, BorderLayout.CENTER);
		toFilter.addKeyListener(getTextKeyListener());
		dateFilterPanel.add(toPanel);
		return dateFilterPanel;
	}

	/**
	 * This method initializes statusFilterPanel.
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getstatusFilterPanel() {
		statusFilterPanel = new JPanel(new GridLayout(3, 1));
		typeD = new JCheckBox("Done");
		typeT = new JCheckBox("Terminate");
		typeE = new JCheckBox("Error");
		// All statuses start checked and both dates start as "*", so Go is usable as soon as the
		// frame opens.
		typeD.setSelected(true);
		typeT.setSelected(true);
		typeE.setSelected(true);
		typeD.addActionListener(getCheckBoxListener());
		typeT.addActionListener(getCheckBoxListener());
		typeE.addActionListener(getCheckBoxListener());
		statusFilterPanel.add(typeD);
		statusFilterPanel.add(typeT);
		statusFilterPanel.add(typeE);
		statusFilterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Status"));
		return statusFilterPanel;
	}

	/**
	 * Creates a key listener that updates the enabled state of the Go button.
	 * 
	 * @return the key listener
	 */
	private KeyListener getTextKeyListener() {
		return new KeyListener() {
			public void keyTyped(KeyEvent e) {
				if (e.getKeyChar() == 'Z') {
					if (refreshBtn == null) {
						return;
					}
					refreshBtn.setEnabled(getRefeshButtonStatus());
				}
			}

			public void keyReleased(KeyEvent e) {
				if (refreshBtn == null) {
					return;
				}
				refreshBtn.setEnabled(getRefeshButtonStatus());
			}

			public void keyPressed(KeyEvent e) {
				// currently empty.
			}
		};
	}

	/**
	 * Creates an action listener for the status check boxes that updates the
	 * enabled state of the Go button.
	 * 
	 * @return the action listener
	 */
	private ActionListener getCheckBoxListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (refreshBtn == null) {
					return;
				}
				refreshBtn.setEnabled(getRefeshButtonStatus());
			}
		};
	}

	/**
	 * Checks whether both date fields are filled and at least one status is
	 * selected.
	 * 
	 * @return true if the Go button should be enabled
	 */
	private boolean getRefeshButtonStatus() {
		// These are the emptiness and status checks of validateInput, without date parsing. They
		// only drive the enabled state of Go.
		if (fromFilter.getText().length() == 0 || toFilter.getText().length() == 0) {
			return false;
		}
		if (!typeD.isSelected() && !typeT.isSelected() && !typeE.isSelected()) {
			return false;
		}
		return true;
	}

	/**
	 * Populate filter combo box options and set default values
	 */
	private void populateFilterFields() {
		// Request type and parameters are fixed by the constructor and shown in readable form.
		// Their fields are therefore disabled.
		requestWorkUnitFilter.setText(WAVEconv.convertBTSRequestTypeToHumanReadable(workunitFilterString));
		requestWorkUnitFilter.setEnabled(false);
		parameterFilter.setText(WAVEconv.convertBTSRequestParametersToHumanReadable(workunitRequestParmString));
		parameterFilter.setEnabled(false);
		fromFilter.setText(FROM_FILTER_DEFAULT);
		fromFilter.setEnabled(true);
		toFilter.setText(TO_FILTER_DEFAULT);
		toFilter.setEnabled(true);
		limitCombo.setEnabled(true);
		limitCombo.addItem(comborow1);
		limitCombo.addItem(comborow2);
		limitCombo.addItem(comborow3);
		limitCombo.addItem(comborow4);
	}

	public void setProgressText(final String text) {
		Runnable runnable = new Runnable() {
			public void run() {
				progressText.setText(text);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	/**
	 * The TableCellRenderer appearing within the {@link BTSInternalWorkunitViewFrame}. This
	 * object represents BTS Workunit Name in the main panel.
	 */
	static class BTSWorkunitNameTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			if (value == null)
				setText("");
			else {
				setText(WAVEconv.convertBTSRequestTypeToHumanReadable((String) value));
			}
			setToolTipText(String.valueOf(value));
			// Display red background for errors
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			} else {
				setForeground(Color.BLACK);
				setBackground(Color.WHITE);
				// Column 4 holds the end status. Unselected rows that ended in "Error" or
				// "Terminated" are drawn on red. getValueAt takes the view row, so this stays
				// correct after sorting.
				String ended = (String) table.getValueAt(row, 4);
				if (ended != null && (ended.equals("Error") || ended.equals("Terminated"))) {
					setForeground(Color.BLACK);
					setBackground(Color.RED);
				}
			}
			return this;
		}
	}

	/**
	 * The TableCellRenderer appearing within the {@link BTSInternalWorkunitViewFrame}. This
	 * object represents BTS Workunit Request Parameter, Start and End Date in the
	 * main panel.
	 */
	static class BTSWorkunitTableCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			if (value == null) {
				setText("");
			} else {
				setText(String.valueOf(value));
			}
			setToolTipText(String.valueOf(value));
			// Display red background for errors
			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			} else {
				setForeground(Color.BLACK);
				setBackground(Color.WHITE);
				String ended = (String) table.getValueAt(row, 4);
				if (ended != null && (ended.equals("Error") || ended.equals("Terminated"))) {
					setForeground(Color.BLACK);
					setBackground(Color.RED);
				}
			}
			return this;
		}
	}

	/**
	 * This object represents BTS Workunit Progress in the main panel.
	 */
	class progBarRenderer implements TableCellRenderer {
		private JProgressBar progBar = new JProgressBar(0, 100);

		public progBarRenderer() {
			// The custom UI replaces the look and feel's progress UI wherever it is a basic one.
			if (progBar.getUI() instanceof BasicProgressBarUI) {
				progBar.setUI(new WAVEBTSWorkunitProgBarUI());
			}
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			// One progress bar instance draws every cell in this column, so colour, text painting
			// and value are all reset on each call.
			progBar.setStringPainted(true);
			progBar.setOpaque(true);
			progBar.setForeground(Color.GREEN); // define foreground

			// Sorting may change the row numbers, hence we need to look up
			// the workunit associated with the displayed row
			int modelRow = table.convertRowIndexToModel(row);
			BTSWorkunitRestrictor currUnit = model.getRestrictorForRow(modelRow);
			if (currUnit == null) {
				progBar.setValue(0);
				return progBar;
			}
			String currUnitStatus = currUnit.getWorkunitStatus();
			if (currUnitStatus == null) {
				progBar.setValue(0);
			} else if (currUnitStatus.equals("Pending")) {
				progBar.setValue(0);
			} else if (currUnitStatus.equals("Active")) {
				// For "Active" units the progress must be a decimal integer string;
				// Integer.parseInt does not accept anything else. Every status other than Active
				// and Done shows 0.
				progBar.setValue(Integer.parseInt(currUnit.getWorkunitProgress()));
			} else if (currUnitStatus.equals("Done")) {
				progBar.setValue(100);
			} else {
				progBar.setValue(0);
			}
			if (isSelected) {
				progBar.setBackground(Color.BLUE); // define background
				progBar.setForeground(Color.GREEN); // define foreground
				progBar.setStringPainted(true);
				// Column 4 is read as the end status. "Error" or "Terminated" hides the percentage
				// text and draws the bar white on its background.
				String ended = (String) table.getValueAt(row, 4);
				if (ended != null && (ended.equals("Error") || ended.equals("Terminated"))) {
					progBar.setForeground(Color.WHITE); // define foreground
					progBar.setStringPainted(false); // hide progress text
				}
			} else {
				progBar.setBackground(Color.WHITE); // define background
				progBar.setForeground(Color.GREEN); // define foreground
				progBar.setStringPainted(true);
				String ended = (String) table.getValueAt(row, 4);
				if (ended != null && (ended.equals("Error") || ended.equals("Terminated"))) {
					progBar.setBackground(Color.RED); // define background
					progBar.setForeground(Color.WHITE); // define foreground
					progBar.setStringPainted(false); // hide progress text
				}
			}
			return progBar;
		}
	}

	/**
	 * This method is used to get the work unit entries that will be placed in
	 * the main panel.
	 * 
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	private List<BTSWorkunitRestrictor> getWorkUnitEntries(String requestTypeFilter,
			String workunitRequestParmString, String fromFilter, String toFilter,
			String endStatusFilter, String maxRowToDisplay) {
		// Each query is submitted as a new SRF with a fresh client ID, and the call blocks until
		// it completes.
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Query Request WorkUnit Entries");
		BTSSRFRequestSQLBTSWorkunitGetInternalFiltered req = new BTSSRFRequestSQLBTSWorkunitGetInternalFiltered(
				requestTypeFilter, workunitRequestParmString, fromFilter, toFilter,
				endStatusFilter, maxRowToDisplay, workunitSRF);
		workunitSRF.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance()
				.submitAndWait(workunitSRF);
		// On failure the panel shows an error text and null is returned.
		if (!retobj.isEndedOK()) {
			mainPanel.setFadingText("Error retrieving BTS Workunits");
			return null;
		}
		List<BTSWorkunitRestrictor> workunitList = (List<BTSWorkunitRestrictor>) retobj.getReturnData();
		return workunitList;
	}

	/**
	 * This method is used to get the number of work unit entries matching the
	 * filter.
	 * 
	 * @return int
	 */
	private int getWorkUnitEntriesSize(String requestTypeFilter, String workunitRequestParmString, String fromFilter,
			String toFilter, String endStatusFilter) {
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Query Request WorkUnit Entries Size");
		BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize getLogEntries = new BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize(
				requestTypeFilter, workunitRequestParmString, fromFilter, toFilter, endStatusFilter, workunitSRF);
		workunitSRF.addRequest(getLogEntries);
		UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance()
				.submitAndWait(workunitSRF);
		// A failed count query is reported as -1.
		if (retObj.isEndedOK()) {
			return ((Integer) retObj.getReturnData()).intValue();
		} else {
			return -1;
		}
	}

	private void setLimitExceedWarningPanel() {
		// The row-limit warning needs at least one displayed row and more matches than were shown.
		// Example: 250 matches with the 100 limit shows 100 rows and "*  There are 250 Workunits
		// available...". A failed count (-1) or an empty result shows no warning.
		if (gotWorkUnitDisplaySize > 0 && gotWorkUnitMaxSize > gotWorkUnitDisplaySize) {
			warningExceedRowMessage = WARNING_LIMIT_EXCEED_MESSAGE_1 + gotWorkUnitMaxSize
					+ WARNING_LIMIT_EXCEED_MESSAGE_2;
			generateWarningTitle(ROW_LIMIT_EXCEED);
		}
	}

	private void setWorkUnitCountChangeWarningPanel() {
		warningOutOfDateMessage = WARNING_OUT_OF_DATE_MESSAGE;
		generateWarningTitle(CONTENT_OUT_OF_DATE);
	}

	private void generateWarningTitle(String title) {
		// Both warnings can be active in either order, and both orders give the same combined
		// title, "Row limit exceeded and table contents is out-of-date". Any other pairing
		// replaces the title outright.
		if (warningTitleMessage.equals(ROW_LIMIT_EXCEED) && title.equals(CONTENT_OUT_OF_DATE)) {
			warningTitleMessage = ROW_LIMIT_EXCEED + " " + CONTENT_OUT_OF_DATE_2;
		} else if (warningTitleMessage.equals(CONTENT_OUT_OF_DATE) && title.equals(ROW_LIMIT_EXCEED)) {
			warningTitleMessage = ROW_LIMIT_EXCEED + " " + CONTENT_OUT_OF_DATE_2;
		} else {
			warningTitleMessage = title;
		}
		// refreshBasicMessage makes the panel re-read getBasicMessage after the title changes.
		warningPanel.refreshBasicMessage();
		if (!warningPanel.isVisible()) {
			warningPanel.setVisible(true);
		}
	}

	/**
	 * Clears all three warning texts so the next warning starts from an empty title.
	 */
	protected void disableWarningPanel() {
		warningExceedRowMessage = "";
		warningOutOfDateMessage = "";
		warningTitleMessage = "";
		if (warningPanel.isVisible()) {
			warningPanel.setVisible(false);
		}
		this.repaint();
	}

	/**
	 * Returns an empty string when the filter is valid, otherwise the message to show.
	 */
	private String validateInput() {
		if (!typeD.isSelected() && !typeT.isSelected() && !typeE.isSelected()) {
			return "Please select at least one status to filter. ";
		}
		String errMsg = "Invalid date range.\nPlease select a different date range.";
		if (fromFilter.getText().length() == 0 || toFilter.getText().length() == 0) {
			return errMsg;
		}
		// "*" is accepted without parsing. Any other text must convert through DateEntryHandler or
		// the range is rejected.
		if (!fromFilter.getText().equals(FROM_FILTER_DEFAULT)) {
			Date fromDate = validateDate(fromFilter.getText());
			if (fromDate == null) {
				return errMsg;
			}
		}
		if (!toFilter.getText().equals(TO_FILTER_DEFAULT)) {
			Date toDate = validateDate(toFilter.getText());
			if (toDate == null) {
				return errMsg;
			}
		}
		return "";
	}

	/**
	 * Obtain the maximum rows that will be displayed in the workunit table.
	 * 
	 * @return int
	 */
	private int getLimitFromComboBox() {
		// The index order must match the addItem order in populateFilterFields: 50, 100, 1,000,
		// 10,000. With no selection the index is -1, and that value is passed on as the row limit.
		int index = limitCombo.getSelectedIndex();
		if (index == 0) {
			return comborowget1;
		} else if (index == 1) {
			return comborowget2;
		} else if (index == 2) {
			return comborowget3;
		} else if (index == 3) {
			return comborowget4;
		}
		return -1;
	}

	private Date validateDate(String strDate) {
		return DateEntryHandler.convertTime(strDate);
	}

	/**
	 * The action behind the Go button and the Enter key. It validates the filter, then runs both
	 * queries on a worker thread.
	 */
	class refreshTable extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public refreshTable() {
			super("Go");
		}

		/**
		 * Gets triggered when the Go button is triggered.
		 */
		public void actionPerformed(ActionEvent event) {
			// Warnings and counts from the previous query are cleared before validation. A
			// rejected filter therefore leaves no stale warning behind.
			disableWarningPanel();
			// Arming the indicator lets only the first count change after this Go mark the table
			// out-of-date. workunitCountChanged clears it again, so later changes stay silent
			// until the next Go.
			workUnitCountIndicator = true;
			gotWorkUnitDisplaySize = 0;
			gotWorkUnitMaxSize = 0;
			setMainPanelBorder("");
			String errMessage = validateInput();
			if (errMessage.length() != 0) {
				JOptionPane.showMessageDialog(null, errMessage, "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			int maxRowToDisplay = getLimitFromComboBox();
			refreshBtn.setEnabled(false);
			setProgressText("Retrieving Work Unit from DB...");
			startProgressBarContinuousScrolling();
			// All status check boxes, the limit and both dates stay disabled while the worker
			// runs, so the filter cannot change mid-query. They are re-enabled in the finishing
			// runnable.
			for (int i = 0; i < statusFilterPanel.getComponents().length; i++) {
				statusFilterPanel.getComponent(i).setEnabled(false);
			}
			limitCombo.setEnabled(false);
			fromFilter.setEnabled(false);
			toFilter.setEnabled(false);
			refreshThread = new WorkerThread("retrieve Internal BTS WorkUnit") {
				@Override
				public void run() {
					if (mainPanel != null) {
						// The loading text and the clearing of the old rows are queued on the
						// event thread before the count query starts.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								mainPanel.setFadingText("Loading...");
								mainPanel.getFadingPanel().showText();
								mainPanel.startFadingAnimation();
								model.removeRestrictorList();
								mainPanel.repaint();
							}
						});
						try {
							String fromFilterString = "";
							// The "*" default means no lower bound and is sent as an empty string.
							// The "To" field below follows the same rule.
							if (!fromFilter.getText().equals(FROM_FILTER_DEFAULT)) {
								fromFilterString = fromFilter.getText();
							}
							String toFilterString = "";
							if (!toFilter.getText().equals(TO_FILTER_DEFAULT)) {
								toFilterString = toFilter.getText();
							}
							// Each selected status adds its letter plus a trailing bar. Done and
							// Error give "D|E|". validateInput has already required one box, so
							// this is never empty here.
							String typeFilter = "";
							if (typeD.isSelected()) {
								typeFilter += "D|";
							}
							if (typeT.isSelected()) {
								typeFilter += "T|";
							}
							if (typeE.isSelected()) {
								typeFilter += "E|";
							}
							gotWorkUnitMaxSize = getWorkUnitEntriesSize(workunitFilterString, workunitRequestParmString,
									fromFilterString, toFilterString, typeFilter);
							// Values below 1 cover both an empty match (0) and a failed count
							// query (-1). Both show "No BTS Workunits Found" and skip the row
							// query.
							if (gotWorkUnitMaxSize < 1) {
								mainPanel.setFadingText("No BTS Workunits Found");
							} else {
								List<BTSWorkunitRestrictor> restList = getWorkUnitEntries(workunitFilterString,
										workunitRequestParmString, fromFilterString, toFilterString, typeFilter,
										Integer.toString(maxRowToDisplay));
								gotWorkUnitDisplaySize = restList.size();
								if (gotWorkUnitDisplaySize == 0) {
									mainPanel.setFadingText("BTS Workunits is not available");
								}
								model.setRestrictorList(restList);
								// The border reads "Existing BTS Workunits (100 as of " plus the
								// current time in dd/MM/yyyy HH:mm:ss and ")".
								String formatDate = BTSInternalWorkunitViewFrame.SDFormatDateAndTime
										.format(new Date(System.currentTimeMillis()));
								setMainPanelBorder("Existing BTS Workunits (" + gotWorkUnitDisplaySize + " as of "
										+ formatDate + ")");
							}
							mainPanel.stopFadingAnimation();
						} catch (Throwable e) {
							// Out of memory closes the whole frame, which also unregisters the
							// model. An interruption only shows a dialog. Other throwables show
							// nothing, but the controls are still restored below.
							if (e instanceof OutOfMemoryError) {
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										BTSInternalWorkunitViewFrame.this.dispose();
										WAVEapplication.showMsgDialog(
												"You do not have enough memory configured for the JVM to hold all the messages. \n"
														+ "Try to use a better filter.",
												"Out of memory error", JOptionPane.ERROR_MESSAGE);
									}
								});
							} else if (e instanceof InterruptedException) {
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										WAVEapplication.showMsgDialog("Query interrupted by user", "Query interrupted",
												JOptionPane.ERROR_MESSAGE);
									}
								});
							}
						}
						// This runs after success or after any caught Throwable. It re-enables
						// every control that actionPerformed disabled and restores the idle
						// progress text.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								setProgressText("Waiting for user input");
								// The warning is evaluated on the event thread once the worker has
								// set both counts.
								setLimitExceedWarningPanel();
								refreshBtn.setEnabled(true);
								refreshBtn.requestFocus();
								shouldStop = false;
								stopProgressBarContinuousScrolling();
								resetProgressBar();
								for (int j = 0; j < statusFilterPanel.getComponents().length; j++) {
									statusFilterPanel.getComponent(j).setEnabled(true);
								}
								limitCombo.setEnabled(true);
								fromFilter.setEnabled(true);
								toFilter.setEnabled(true);
							}
						});
					}
				}
			};
			refreshThread.start();
		}
	}

	/**
	 * Sets the titled border of the main panel.
	 * 
	 * @param borderTitle the border title
	 */
	private void setMainPanelBorder(final String borderTitle) {
		Runnable runnable = new Runnable() {
			public void run() {
				mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), borderTitle));
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
}
