/*
 * Runs a modal Swing wizard that prepares one z/VM system for management. It collects
 * directory-manager, service-machine disk, TCP/IP profile, autolog and device-pool inputs and
 * validates them against the system through an autodetectManager. It then creates or reuses three
 * service machines, checks the system level, language and hardware, and asks the BTS server to
 * load directory, guest, network, prototype and storage data. A CardLayout in mainPanel switches
 * between the INIT, INPUT, UPDATE, CLASSIFICATION, FINISH, ABORT and LOG cards, and nextButton is
 * re-bound to a new action at each stage. Long-running work runs on background threads that mark
 * rows of the action list through the nextStep helpers, and BTS work is awaited by output
 * listeners that clear the shared waitBTS flag while the worker polls.
 */
package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientEndedMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestChangeScheduleEntryStatusForDirectory;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestChangeScheduleEntryStatusForSystem;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestReloadSystemData;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDirectoryAssignzVMSystem;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateDASD;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateNetwork;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdatePrototypes;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateUsers;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLSystemGetProperties;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.autodetectManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMHardwareActions.hardwareActions;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.DefaultRowSorter;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
@SuppressWarnings({ "unchecked", "rawtypes" })
public class SystemAutodetectFrame extends WAVEDialogFrame {

	private static final long serialVersionUID = 1L;

	// Shared fonts. HEADFONT titles the abort and log cards. The two body fonts mark the action
	// list, where the bold font highlights the row that is currently running.
	public static final Font HEADFONT = new Font("Arial", Font.BOLD, 20);
	public static final Font PLAINBODYFONT = new Font("Arial", Font.PLAIN, 12);
	public static final Font BOLDBODYFONT = new Font("Arial", Font.BOLD, 12);

	// Return codes of promptForNewServiceMachineNames. doWIZARDAction compares against them in
	// each of its three existing-machine loops: RC_NO_VALID_OPTION_SELECTED just repeats the loop,
	// and RC_ACTION_CANCELLED aborts the wizard.
	public static final int RC_EXISTING_SHOULD_BE_DELETED = 0;
	public static final int RC_NEW_SM_NAMES_DEFINED = 1;
	public static final int RC_NO_VALID_OPTION_SELECTED = 2;
	public static final int RC_ACTION_CANCELLED = -1;

	// Scratch holder for the name returned by each connectWAVEWRK* lookup in doWIZARDAction; each
	// of the three lookups overwrites it.
	protected String machineName = "";

	// Names of the three service machines. The constructor seeds them from the system, falling
	// back to fixed defaults. doWIZARDAction or the rename dialog may replace them later, and each
	// such change is also written back to currSystem.
	protected String shortWAVEServiceMachine = "";
	protected String longWAVEServiceMachine = "";
	protected String cscWAVEServiceMachine = "";

	// The system being configured. It is set once in the constructor and read by every step,
	// including dispose.
	protected transient zVMsystem currSystem;

	/** Card panel holding the wizard steps */
	protected JPanel mainPanel;
	/** Wizard navigation button */
	protected JButton nextButton;

	// Elapsed-time ticker. It is started when the action phase begins and interrupted by the
	// finish, abort and log views. Being a Thread, it can be started only once per frame.
	protected transient elapsedTimeThread timeThread = new elapsedTimeThread();

	// Model behind the classification table. doWizardClassification adds its rows, and only the
	// distribution popup changes the OS column afterwards.
	protected DefaultTableModel userTableModel;
	private JTable table;

	// Gateway for all z/VM calls. It is null until initConnectionToAPI runs on the thread that
	// showFrame starts, and checkInput, doWIZARDAction, the classification loader and the popup
	// all dereference it.
	protected transient autodetectManager autoManager;

	protected JPanel initialPanel = null;
	protected JPanel wizardPanelInput = null;

	protected JScrollPane actionsPanel = null;

	// Labels for the rows of the UPDATE card, in the exact order doWIZARDAction reports them. Each
	// nextStep* call closes one row and opens the next. Adding, removing or reordering an entry
	// here therefore needs the matching change in the sequence of nextStep* calls, or later
	// statuses land on the wrong rows. With the current list there are 29 rows.
	protected String[] actions = { "Trying to connect to z/VM system API",
			"Checking Directory Manager",

			"Searching for active " + GlobalProductName.productShortName + " "
					+ "Short service machine from previous installation ",
			"Searching for active " + GlobalProductName.productShortName + " "
					+ "Long service machine from previous installation ",
			"Searching for active " + GlobalProductName.productShortName + " "
					+ "CSC service machine from previous installation ",

			"Creating " + GlobalProductName.productShortName
					+ " Short service machine",
			"Adding " + GlobalProductName.productShortName
					+ " Short service machine disk 191",
			"Adding " + GlobalProductName.productShortName
					+ " Short service machine disk " + "0399",

			"Creating " + GlobalProductName.productShortName
					+ " Long service machine",
			"Adding " + GlobalProductName.productShortName
					+ " Long service machine disk 191",
			"Adding " + GlobalProductName.productShortName
					+ " Long service machine disk " + "0399",

			"Creating " + GlobalProductName.productShortName
					+ " CSC service machine",
			"Adding " + GlobalProductName.productShortName
					+ " CSC service machine disk 191",
			"Adding " + GlobalProductName.productShortName
					+ " CSC service machine disk " + "0399",

			"Populating " + GlobalProductName.productShortName
					+ " Short service machine disks",

			"Starting the " + GlobalProductName.productShortName
					+ " Service Machines",
			"Checking " + GlobalProductName.productShortName
					+ " Service Machine level",
			"Checking the z/VM System Version",
			"Checking the z/VM System CP language",
			"Checking z/VM Hardware information",
			"get System information",
			"Building " + GlobalProductName.productShortName + " Dummy Region",
			"Building AUTOLOG",
			"Adding " + GlobalProductName.productShortName
					+ " Service Machines to AUTOLOG",

			"Updating Directory for z/VM System",
			"Updating z/VM Guest information", "Updating z/VM Network information",
			"Updating z/VM Prototype information",
			"Updating z/VM Storage information" };

	protected JPanel classificationPanel = null;

	protected JPanel finishPanel = null;

	// abortReason shows the text passed to doWizardAbort. logArea shows a copy of log taken when
	// the View Log button is pressed.
	protected JPanel abortPanel = null;
	protected JTextArea abortReason = null;

	protected JButton logBTN = null;

	protected JPanel logPanel = null;
	protected JTextArea logArea = null;

	/** Name label for the current step */
	protected JLabel stepLabel;

	protected double currProg = 20.0;

	// The current background step, either the action phase or the classification loader. Cancel
	// and doWizardAbort interrupt it. The BTS wait loops in doWIZARDAction answer an interrupt by
	// removing their listener and returning.
	protected transient Thread currThread = null;

	// Input fields and the values checkInput derives from them. The String and int fields stay
	// null or -1 until checkInput succeeds; doWIZARDAction then reads these stored values rather
	// than the text fields.
	protected JTextField JTFdasdGroup = null;
	protected JTextField JTFstartCYL = null;
	protected String WAVEWorkerDisk = null;
	// Start cylinder returned by checkWAVEWorkerVolume. Negative values are error codes: -1 means
	// no space or no such group/volume, -2 a bad API password, -3 an API error. A valid value
	// places disk 191 at this cylinder and disk 0399 at this value plus 101.
	protected int WAVEWorkerDiskStartCyl = -1;
	protected JRadioButton JRBGroup = null;
	protected JRadioButton JRBDisk = null;
	// True when the DASD Group radio button was selected at the time of checkInput. It is passed
	// to the volume check and to minidisk creation so that the name is treated as a group rather
	// than a single volume.
	protected boolean useDasdGroup;

	protected JTextField JTFdirmanMacName = null;
	protected String dirmaintMacName = null;

	protected JTextField JTFtcpipMachine = null;
	protected String tcpipMachine = null;

	protected JTextField JTFtcpipDisk = null;
	protected String tcpipDisk = null;

	// When this box is ticked, JTFAutologName is enabled and mandatory, and checkInput requires
	// the named machine to exist. The action phase then builds that machine's autolog and adds the
	// Short service machine to it.
	protected JCheckBox updateAutolog = null;
	protected JTextField JTFAutologName = WAVETextFieldFactory
			.createTextField(8);

	// Each combo box lists a "New ... Device Pool" label first, followed by the IDs of existing
	// pools of one device type. The selected string is passed unchanged to
	// updateNewDevicePoolForSystem.
	protected JComboBox newDASDDevicesDevPoolCB;
	protected JComboBox newOSADevicesDevPoolCB;
	protected JComboBox newHIPERDevicesDevPoolCB;
	protected JComboBox newFCPDevicesDevPoolCB;

	// Results of the connection probes in doWIZARDAction. A true connectToShort, connectToLong or
	// connectToCSC means an active service machine answered, so that machine is neither deleted
	// nor created and its three rows are skipped.
	protected boolean connectToZMV = false;
	protected boolean connectToShort = false;
	protected boolean connectToLong = false;
	protected boolean connectToCSC = false;

	// Shared between the worker thread and the BTS output listeners. A listener clears waitBTS
	// when its done message or status arrives, and clears BTSactionSucessfull on any non-zero
	// return code. Meanwhile the worker sleeps in 2.5 second steps until waitBTS is false. Each
	// wait sets both flags to true before submitting.
	protected boolean waitBTS = true;
	protected boolean BTSactionSucessfull = true;

	// Directory manager description returned by connectZVM; null means the API connection failed.
	protected String directoryManager = null;

	// Parallel arrays holding one name label and one status label per entry of actions. currAction
	// indexes the row currently shown as Running, and maxActions equals actions.length once
	// buildActionPanel has run.
	protected JLabel bodyLBL[];
	protected JLabel bodyStatus[];
	protected int currAction = 0;
	protected int maxActions = 0;

	// Plain-text log built line by line through addLog across all steps and shown by doWizardLog.
	protected String log = "";

	// The input-check thread, kept so Cancel can call requestStop on it. doWIZARDAction sets it
	// back to null when the action phase starts, so from then on Cancel reaches only currThread.
	protected transient WorkerThread currentMainActiveStepThread = null;

	// Other dialogs registered through addFrameToClose. showFrame disposes each of them before
	// this wizard is shown.
	private List<WAVEDialogFrame> frameToCloseList = new ArrayList<WAVEDialogFrame>();

	/**
	 * Creates a new wizard window for the specified system
	 * 
	 * @param tmpSys
	 *            - the system to configure
	 */
	public SystemAutodetectFrame(zVMsystem tmpSys) {
		// tmpSys is dereferenced immediately for the title and the ENQ name, so it must not be
		// null.
		super(null, GlobalProductName.productShortName
				+ " Auto-Detection Wizard for z/VM System " + tmpSys.getName(),
				650, 520, true);
		this.addGlobalENQName(tmpSys.getENQname());
		this.setResizable(false);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		currSystem = tmpSys;

		shortWAVEServiceMachine = currSystem.getShortServiceMachineName();
		longWAVEServiceMachine = currSystem.getLongServiceMachineName();
		cscWAVEServiceMachine = currSystem.getCSCServiceMachineName();

		// The fallbacks apply per machine. For example, a system that stores only a Short name
		// keeps it and gets the built-in Long and CSC names.
		if (shortWAVEServiceMachine == null)
			shortWAVEServiceMachine = "WAVEWRKS";

		if (longWAVEServiceMachine == null)
			longWAVEServiceMachine = "WAVEWRKL";

		if (cscWAVEServiceMachine == null)
			cscWAVEServiceMachine = "WAVEWRKC";

		WAVEapplication.getInstance().getGeneralStatusTabPane()
				.setSelectedIndex(1);
		// initialize builds every card now. The input defaults and device pool lists therefore
		// reflect the state at construction time, not at showFrame time.
		initialize();
	}

	// Called on the connect thread that showFrame starts, not on the event thread. Every later use
	// of autoManager relies on this having run.
	public void initConnectionToAPI() {
		autoManager = new autodetectManager(currSystem);
	}

	/**
	 * Creates the internal panels to house the wizard parts and components.
	 * These parts include the different wizard steps as well as navigation and
	 * side components
	 */
	private void initialize() {

		this.setMinimumSize(new Dimension(700, 340));

		// Header of the INPUT card. buildFinishPanel also derives its header font from this label,
		// so it must exist before the cards are built below.
		stepLabel = new JLabel(
				"<html>Please fill in the following fields (mandatory)</html>");
		stepLabel.setBackground(Color.WHITE);
		stepLabel.setFont(stepLabel.getFont().deriveFont(
				Float.valueOf((float) 20)));
		stepLabel.setOpaque(true);

		stepLabel.setHorizontalAlignment(SwingConstants.LEFT);
		stepLabel.setHorizontalTextPosition(SwingConstants.LEFT);

		CardLayout layout = new CardLayout();

		mainPanel = new JPanel(layout);
		mainPanel.setBackground(Color.WHITE);
		mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));

		// The card names are the keys the doWizard* methods pass to CardLayout.show. INIT is added
		// first, so CardLayout shows it when the frame opens.
		mainPanel.add(buildInitPanel(), "INIT");

		mainPanel.add(buildInputPanel(), "INPUT");

		// buildActionPanel sets maxActions and the bodyLBL/bodyStatus arrays that nextStep relies
		// on, so it must run before any nextStep* call.
		mainPanel.add(buildActionPanel(), "UPDATE");

		mainPanel.add(buildCLASSIFICATIONPanel(), "CLASSIFICATION");

		mainPanel.add(buildFinishPanel(), "FINISH");
		mainPanel.add(buildAbortPanel(), "ABORT");
		mainPanel.add(buildLogPanel(), "LOG");

		// First binding of the Next button, leading from the INIT card to the INPUT card. The work
		// runs on a new thread. Its two invokeLater tasks run in order on the event thread, so the
		// wait cursor is shown only briefly before the default cursor and the waiting text return.
		// doWizardInput then re-binds Next to the input check.
		nextButton = new JButton(new AbstractAction("Next") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {

				Thread initThread = new Thread("Init input panel therad") {
					public void run() {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								SystemAutodetectFrame.this
										.setCursor(new Cursor(
												Cursor.WAIT_CURSOR));
								nextButton.setEnabled(true);
							}
						});

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								SystemAutodetectFrame.this
										.setCursor(new Cursor(
												Cursor.DEFAULT_CURSOR));
								setProgressText("Waiting for user input");
							}
						});

						doWizardInput();
					}
				};
				initThread.start();
			}

		});
		nextButton.setEnabled(true);
		this.addButton(nextButton);

		// Cancel stops whichever background step is running: it interrupts currThread and sends
		// requestStop to the input-check thread. dispose then requests Suspend for a system whose
		// status is still Autodetect.
		this.addButton(new JButton(new AbstractAction("Cancel") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (currThread != null && currThread.isAlive())
					currThread.interrupt();

				if (currentMainActiveStepThread != null
						&& currentMainActiveStepThread.isAlive())
					currentMainActiveStepThread.requestStop();

				SystemAutodetectFrame.this.dispose();
			}
		}));

		// Side banner showing the wizard icon, loaded as the class path resource
		// Images/zVMsystem_wizard_icon.png, above the product name.
		JPanel sidePanel = new JPanel(new BorderLayout());
		JLabel sideLabel = new JLabel("<html>" + GlobalProductName.productShortName + "<br>"
				+ "Auto-Detect" + "<br>" + "Wizard" + "</html>");
		sideLabel.setIcon(new ImageIcon(this.getClass().getClassLoader()
				.getResource("Images/zVMsystem_wizard_icon.png")));

		sideLabel.setVerticalTextPosition(SwingConstants.TOP);
		sideLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		sideLabel.setFont(sideLabel.getFont().deriveFont(Float.valueOf(20)));

		sidePanel.setBackground(Color.WHITE);
		sidePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		sidePanel.add(sideLabel, BorderLayout.NORTH);
		this.getContentPane().add(sidePanel, BorderLayout.WEST);
		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		this.setModal(true);

	}

	/**
	 * Creates the initial step panel. housed in the main panel.
	 * 
	 * @return a panel housing the initial step indicator
	 */
	private JPanel buildInitPanel() {
		// Built once; later calls return the cached panel. The text area is read-only and
		// word-wrapped inside a scroll pane.
		if (initialPanel == null) {
			initialPanel = new JPanel(new BorderLayout());
			JTextArea initArea = new JTextArea();

			initArea.setText(GlobalProductName.productShortName
					+ " will now begin the auto-detect process for the newly created z/VM System. \n"
					+ "\n"
					+ "Auto-Detection is comprised of the following steps:"
					+ "\n"
					+ "--------------------------------------------------"
					+ "\n" + "\n" + "* Define the " + GlobalProductName.productShortName + " Service Machines."
					+ "\n" + "* Update various Directory Manager parameters."
					+ "\n"
					+ "* Scan the z/VM System for Virtual Machines, Virtual LANs, DASD Volumes and DASD Groups."
					+ "\n"
					+ "* Create a list of site-specific virtual machines for OS classification."
					+ "\n"
					+ "\n"
					+ "Press \"Next\" to continue, or \"Cancel\" to abort this action.");

			initArea.setLineWrap(true);
			initArea.setWrapStyleWord(true);
			initArea.setFont(initArea.getFont()
					.deriveFont(Float.valueOf(12.0f)));
			JScrollPane pane = new JScrollPane(initArea);
			initArea.setEditable(false);
			initialPanel.setBackground(Color.WHITE);
			initialPanel.add(pane, BorderLayout.CENTER);

		}
		return initialPanel;
	}

	/**
	 * Creates the actions step panel. housed in the main panel.
	 * 
	 * @return a scroll pane listing the auto-detect actions and their status
	 */
	private JScrollPane buildActionPanel() {
		// Built once. The list shows one row per actions entry, with an empty status column on the
		// right. Row 0 starts bold and Running because the API connection is the first result
		// doWIZARDAction reports.
		if (actionsPanel == null) {

			JPanel body = new JPanel(new BorderLayout());

			// maxActions is still 0 at this point. GridLayout treats zero rows as "as many rows as
			// needed" in one column, so both grids size themselves to the labels added below.
			JPanel main = new JPanel(new GridLayout(maxActions, 1, 5, 5));
			JPanel east = new JPanel(new GridLayout(maxActions, 1, 5, 5));

			maxActions = actions.length;

			bodyLBL = new JLabel[maxActions];
			bodyStatus = new JLabel[maxActions];

			for (int curr = 0; curr < maxActions; curr++) {
				JLabel currLabel = new JLabel(actions[curr]);
				currLabel.setFont(PLAINBODYFONT);
				bodyLBL[curr] = currLabel;
				main.add(currLabel);

				// The blank text reserves width for the status column before any status is set.
				JLabel currStatus = new JLabel("            ");
				bodyStatus[curr] = currStatus;
				east.add(currStatus);
			}

			body.add(main, BorderLayout.CENTER);
			body.add(east, BorderLayout.EAST);

			actionsPanel = new JScrollPane(body);

			bodyLBL[0].setFont(BOLDBODYFONT);
			bodyStatus[0].setText("Running   ");
			currAction = 0;
		}
		return actionsPanel;
	}

	// Public wrappers that fix the status word written into the current row. Each one advances the
	// list by exactly one row.
	public void nextStepOK() {
		nextStep("OK");
	}

	public void nextStepFail() {
		nextStep("Failed");
	}

	public void nextStepSkip() {
		nextStep("Skipped");
	}

	public void nextStepWarn() {
		nextStep("Warning");
	}

	public void nextStepFound() {
		nextStep("Found");
	}

	public void nextStepNotFound() {
		nextStep("Not Found");
	}

	// Runs on the event thread through invokeLater, so calls from the worker thread take effect in
	// call order. The current row returns to the plain font with its status, the next row (if any)
	// becomes bold and Running, and the list scrolls when the new row falls below the view.
	// Example: a scrollbar maximum of 580 with 29 actions gives step 580/29+10 = 30; at currAction
	// 10, 10*30 = 300 exceeds a visible amount of 200 at value 0, so the view moves to 30.
	private void nextStep(String status) {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				bodyLBL[currAction].setFont(PLAINBODYFONT);
				bodyStatus[currAction].setText(status + "  ");

				// Callers must not make more nextStep* calls than there are rows. The writes above
				// index currAction directly, and only the highlight of the next row is guarded.
				currAction++;

				if (currAction < maxActions) {
					bodyLBL[currAction].setFont(BOLDBODYFONT);
					bodyStatus[currAction].setText("Running   ");
				}

				JScrollBar vbar = actionsPanel.getVerticalScrollBar();
				int step = ((vbar.getMaximum() / maxActions)) + 10;
				if (currAction * step > vbar.getVisibleAmount()
						+ vbar.getValue()) {
					vbar.setValue(vbar.getValue() + step);
				}
			}
		});

	}

	// Builds the INPUT card once. The fields created here are the ones checkInput reads, and their
	// default texts are filled in near the end of this method.
	private JPanel buildInputPanel() {
		if (wizardPanelInput == null) {

			wizardPanelInput = new JPanel();

			wizardPanelInput.setLayout(new BorderLayout());
			wizardPanelInput.setBackground(Color.WHITE);

			wizardPanelInput.add(stepLabel, BorderLayout.NORTH);

			JPanel centerPanel = new JPanel();
			centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.PAGE_AXIS));
			centerPanel.setBackground(Color.WHITE);
			centerPanel.setOpaque(true);

			JPanel DIRMAINTpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
			DIRMAINTpanel.setBorder(new TitledBorder(new EtchedBorder(
					EtchedBorder.LOWERED), "Directory Manager Information"));
			DIRMAINTpanel.setBackground(Color.WHITE);
			DIRMAINTpanel.setOpaque(true);
			DIRMAINTpanel.add(new JLabel("Directory manager command interface machine name:"));
			JTFdirmanMacName = WAVETextFieldFactory.createTextField(8, WAVEstr.GUEST_NAME_CHARS);
			DIRMAINTpanel.add(JTFdirmanMacName);

			centerPanel.add(DIRMAINTpanel);

			JPanel WAVEWorkerpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
			WAVEWorkerpanel.setBorder(new TitledBorder(new EtchedBorder(
					EtchedBorder.LOWERED), GlobalProductName.productShortName + " Service Machines Information"));
			WAVEWorkerpanel.setOpaque(true);
			WAVEWorkerpanel.setBackground(Color.WHITE);
			WAVEWorkerpanel.add(new JLabel("DASD Group / Volume name:"));
			JTFdasdGroup = WAVETextFieldFactory.createTextField(8);
			WAVEWorkerpanel.add(JTFdasdGroup);

			// Numeric field for a start cylinder. It is enabled only while the Volume radio button
			// is chosen.
			JTFstartCYL = WAVETextFieldFactory.createTextFieldNum(4);

			JRBGroup = new JRadioButton("DASD Group");
			// Enter or space on a focused radio button triggers doClick. That fires the action
			// listeners added further down, just as a mouse click would.
			JRBGroup.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					if (e.getKeyChar() == '\n' || e.getKeyChar() == ' ')
						JRBGroup.doClick();
				}
			});

			JRBGroup.setOpaque(true);
			JRBGroup.setBackground(Color.WHITE);
			WAVEWorkerpanel.add(JRBGroup);

			JRBDisk = new JRadioButton("Volume");
			JRBDisk.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					if (e.getKeyChar() == '\n' || e.getKeyChar() == ' ')
						JRBDisk.doClick();
				}
			});

			JRBDisk.setOpaque(true);
			JRBDisk.setBackground(Color.WHITE);
			WAVEWorkerpanel.add(JRBDisk);

			centerPanel.add(WAVEWorkerpanel);

			JPanel TCPIPpanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
			TCPIPpanel.setBorder(new TitledBorder(new EtchedBorder(
					EtchedBorder.LOWERED), "TCPIP PROFILE information"));
			TCPIPpanel.setBackground(Color.WHITE);
			TCPIPpanel.setOpaque(true);
			TCPIPpanel.add(new JLabel("Virtual machine name:"));
			JTFtcpipMachine = WAVETextFieldFactory.createTextField(8);
			TCPIPpanel.add(JTFtcpipMachine);
			TCPIPpanel.add(new JLabel("Virtual address of disk where PROFILE resides:"));
			// Hexadecimal field for the virtual address of the PROFILE disk; it defaults to 0592
			// below.
			JTFtcpipDisk = WAVETextFieldFactory.createTextFieldHex(4);
			TCPIPpanel.add(JTFtcpipDisk);

			centerPanel.add(TCPIPpanel);

			JPanel autologPanel = new JPanel();
			autologPanel.setBorder(new TitledBorder(
					new EtchedBorder(EtchedBorder.LOWERED),
					"Update Autolog machine"));
			autologPanel.setBackground(Color.WHITE);
			autologPanel.setOpaque(true);

			GroupLayout layout = new GroupLayout(autologPanel);
			autologPanel.setLayout(layout);
			layout.setAutoCreateGaps(true);

			updateAutolog = new JCheckBox("Update Autolog machine");
			updateAutolog.setBackground(Color.white);
			// Toggling the box enables or disables the autolog name and switches its mandatory
			// marking, matching the conditional check in checkInput.
			updateAutolog.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					if (updateAutolog.isSelected()) {
						JTFAutologName.setEnabled(true);
						setFieldMandatory(JTFAutologName);
					} else {
						JTFAutologName.setEnabled(false);
						setFieldRegular(JTFAutologName);
					}
				}
			});
			JLabel macNamelbl = new JLabel("Autolog machine name");
			// tempLbl and multiLbl are empty labels that serve only as spacers in the GroupLayout
			// grid.
			JLabel tempLbl = new JLabel();
			JLabel multiLbl = new JLabel();

			JTFAutologName.setText("AUTOLOG1");

			// Horizontally, column one holds the checkbox and the name label, and column two holds
			// the name field. Vertically, row one is the checkbox and row two pairs the label with
			// the field.
			GroupLayout.SequentialGroup hGroup = layout
					.createSequentialGroup();
			hGroup.addGroup(layout.createParallelGroup()
					.addComponent(updateAutolog).addComponent(macNamelbl)
					.addComponent(multiLbl));
			hGroup.addGroup(layout
					.createParallelGroup()
					.addComponent(tempLbl)
					.addComponent(JTFAutologName,
							GroupLayout.PREFERRED_SIZE,
							GroupLayout.DEFAULT_SIZE,
							GroupLayout.DEFAULT_SIZE)
					.addComponent(tempLbl, GroupLayout.PREFERRED_SIZE,
							GroupLayout.DEFAULT_SIZE,
							GroupLayout.DEFAULT_SIZE));
			layout.setHorizontalGroup(hGroup);
			GroupLayout.SequentialGroup vGroup = layout
					.createSequentialGroup();
			vGroup.addGroup(layout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(updateAutolog).addComponent(tempLbl));
			vGroup.addGroup(layout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(macNamelbl)
					.addComponent(JTFAutologName,
							GroupLayout.PREFERRED_SIZE,
							GroupLayout.DEFAULT_SIZE,
							GroupLayout.PREFERRED_SIZE));
			vGroup.addGroup(layout
					.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(multiLbl)
					.addComponent(tempLbl, GroupLayout.PREFERRED_SIZE,
							GroupLayout.DEFAULT_SIZE,
							GroupLayout.PREFERRED_SIZE));
			layout.setVerticalGroup(vGroup);

			centerPanel.add(autologPanel);

			JPanel devPoolPanel = new JPanel(new BorderLayout(5, 5));
			devPoolPanel.setBackground(Color.WHITE);
			devPoolPanel.setOpaque(true);
			devPoolPanel.setBorder(new TitledBorder(new EtchedBorder(
					EtchedBorder.LOWERED), "Device Pool Information"));

			JPanel devPoolLabelPanel = new JPanel(new GridLayout(4, 1, 5, 5));
			devPoolLabelPanel.setBackground(Color.WHITE);
			devPoolLabelPanel.setOpaque(true);
			devPoolLabelPanel.add(new JLabel("New Device Pool For DASD Devices:"));
			devPoolLabelPanel.add(new JLabel("New Device Pool For OSA Devices:"));
			devPoolLabelPanel.add(new JLabel("New Device Pool For HIPER Devices:"));
			devPoolLabelPanel.add(new JLabel("New Device Pool For FCP Devices:"));

			devPoolPanel.add(devPoolLabelPanel, BorderLayout.WEST);

			JPanel devPoolFieldPanel = new JPanel(new GridLayout(4, 1, 5, 5));
			devPoolFieldPanel.setBackground(Color.WHITE);
			devPoolFieldPanel.setOpaque(true);

			// The first entry is the "New ... Device Pool for <system>" label, followed by the IDs
			// of existing pools of that type from DevicePoolManager. The same pattern repeats for
			// OSA, HIPER and FCP.
			newDASDDevicesDevPoolCB = new JComboBox();
			newDASDDevicesDevPoolCB.addItem("New DASD Device Pool for "
					+ currSystem.getName());
			Iterator<DevicePool> devPoolI = DevicePoolManager.getInstance()
					.getDevicePoolsForType("DASD").iterator();
			while (devPoolI.hasNext()) {
				DevicePool tmpPool = devPoolI.next();
				newDASDDevicesDevPoolCB.addItem(tmpPool.getID());
			}

			newOSADevicesDevPoolCB = new JComboBox();
			newOSADevicesDevPoolCB.addItem("New OSA Device Pool for "
					+ currSystem.getName());
			devPoolI = DevicePoolManager.getInstance()
					.getDevicePoolsForType("OSA").iterator();
			while (devPoolI.hasNext()) {
				DevicePool tmpPool = devPoolI.next();
				newOSADevicesDevPoolCB.addItem(tmpPool.getID());
			}

			newHIPERDevicesDevPoolCB = new JComboBox();
			newHIPERDevicesDevPoolCB.addItem("New HIPER Device Pool for "
					+ currSystem.getName());
			devPoolI = DevicePoolManager.getInstance()
					.getDevicePoolsForType("HIPER").iterator();
			while (devPoolI.hasNext()) {
				DevicePool tmpPool = devPoolI.next();
				newHIPERDevicesDevPoolCB.addItem(tmpPool.getID());
			}

			newFCPDevicesDevPoolCB = new JComboBox();
			newFCPDevicesDevPoolCB.addItem("New FCP Device Pool for "
					+ currSystem.getName());
			devPoolI = DevicePoolManager.getInstance()
					.getDevicePoolsForType("FCP").iterator();
			while (devPoolI.hasNext()) {
				DevicePool tmpPool = devPoolI.next();
				newFCPDevicesDevPoolCB.addItem(tmpPool.getID());
			}

			devPoolFieldPanel.add(newDASDDevicesDevPoolCB);
			devPoolFieldPanel.add(newOSADevicesDevPoolCB);
			devPoolFieldPanel.add(newHIPERDevicesDevPoolCB);
			devPoolFieldPanel.add(newFCPDevicesDevPoolCB);

			devPoolPanel.add(devPoolFieldPanel, BorderLayout.CENTER);

			centerPanel.add(devPoolPanel);

			wizardPanelInput.add(centerPanel, BorderLayout.CENTER);

			// Group mode is the default, so the start cylinder field starts disabled.
			JRBGroup.setSelected(true);
			JTFstartCYL.setEnabled(false);
			// The directory manager name is prefilled from the system type. Both checks run in
			// order, so the second one wins if both report true.
			if (currSystem.isDIRMAINT()) {
				JTFdirmanMacName.setText("DIRMAINT");
			}
			if (currSystem.isVMSECUREorVMDIRECT()) {
				JTFdirmanMacName.setText("VMRMAINT");
			}
			JTFtcpipMachine.setText("TCPIP");
			JTFtcpipDisk.setText("0592");

			updateAutolog.setSelected(true);

			// Preselects pools stored on the system. A non-editable JComboBox ignores
			// setSelectedItem for a value not in its list. A stored ID that no longer exists
			// therefore leaves the first "New ..." entry selected.
			if (currSystem.getNewDevicePoolForDASD() != null)
				newDASDDevicesDevPoolCB.setSelectedItem(currSystem
						.getNewDevicePoolForDASD());
			if (currSystem.getNewDevicePoolForOSA() != null)
				newOSADevicesDevPoolCB.setSelectedItem(currSystem
						.getNewDevicePoolForOSA());
			if (currSystem.getNewDevicePoolForHIPER() != null)
				newHIPERDevicesDevPoolCB.setSelectedItem(currSystem
						.getNewDevicePoolForHIPER());
			if (currSystem.getNewDevicePoolForFCP() != null)
				newFCPDevicesDevPoolCB.setSelectedItem(currSystem
						.getNewDevicePoolForFCP());

			// The two buttons are not in a ButtonGroup. These listeners keep them mutually
			// exclusive by hand and enable the start cylinder field only for Volume.
			JRBGroup.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					JRBGroup.setSelected(true);
					JRBDisk.setSelected(false);
					JTFstartCYL.setEnabled(false);
				}
			});

			JRBDisk.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					JRBGroup.setSelected(false);
					JRBDisk.setSelected(true);
					JTFstartCYL.setEnabled(true);
				}
			});

			// we set mandatory fields
			this.setFieldMandatory(JTFdirmanMacName, JTFdasdGroup, JTFstartCYL,
					JTFtcpipDisk, JTFtcpipMachine, JTFAutologName);

		}
		return wizardPanelInput;
	}

	// Builds the CLASSIFICATION card once: a read-only table of guest names and OS distribution
	// short names, a right-click menu to assign distributions, and a filter checkbox.
	protected JPanel buildCLASSIFICATIONPanel() {
		if (classificationPanel == null) {
			classificationPanel = new JPanel(new BorderLayout());
			classificationPanel.setBackground(Color.WHITE);

			// This local label shadows the stepLabel field, so the header here is separate from
			// the INPUT card header.
			JLabel stepLabel = new JLabel();
			stepLabel.setBackground(Color.WHITE);
			stepLabel.setFont(stepLabel.getFont().deriveFont(
					Float.valueOf((float) 20)));
			stepLabel.setOpaque(true);

			stepLabel.setText("Step 4/5 - User-Defined Classifications");

			classificationPanel.add(stepLabel, BorderLayout.NORTH);

			JPanel tmpPanel4 = new JPanel(new BorderLayout());
			tmpPanel4.add(new JLabel(
					"<html>"
							+ GlobalProductName.productShortName
							+ " has found the following "
							+ "site-specific z/VM Guests (virtual machines)."
							+ "<br>"
							+ "Optionally, you can specify the type of Operating System for these "
							+ "<br>"
							+ "virtual machines now by <b>RIGHT-CLICKING</b> the desirable Guest, "
							+ "<br>"
							+ "or press \"Next\" to continue to the next step."
							+ "<br>"), BorderLayout.NORTH);

			String[] columns = { "Guest Name", "OS Distribution" };

			userTableModel = new DefaultTableModel(columns, 0);
			// Cells are never editable, so the OS column changes only through the distribution
			// popup.
			table = new JTable(userTableModel) {
				private static final long serialVersionUID = 1L;

				public boolean isCellEditable(int arg0, int arg1) {
					return false;
				}

			};
			// setAutoCreateRowSorter installs the row sorter that the filter checkbox below casts
			// to DefaultRowSorter. Header clicks re-order the view, which is why the popup
			// converts view row indexes to model indexes.
			table.setAutoCreateRowSorter(true);
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// The new DefaultListSelectionModel replaces the one just configured; its own default
			// mode is also MULTIPLE_INTERVAL_SELECTION.
			table.setSelectionModel(new DefaultListSelectionModel());
			table.getColumnModel().getColumn(0).setMinWidth(90);
			table.getColumnModel().getColumn(1).setPreferredWidth(1000);
			table.addMouseListener(new AssignDistributionMouseAdapter(table));
			JScrollPane tablePane = new JScrollPane(table);

			JPanel tablePanel = new JPanel(new BorderLayout(5, 5));
			tablePanel.add(tablePane, BorderLayout.CENTER);

			tmpPanel4.add(tablePanel, BorderLayout.CENTER);

			JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			filterPanel.setBorder(new TitledBorder(new EtchedBorder(
					EtchedBorder.LOWERED), "Filter Options"));
			JCheckBox showOnlyUnassignedBox = new JCheckBox(
					"Show only unassigned z/VM Guests");
			// Ticking the box shows only rows whose OS column matches the regular expression
			// UNASSIGNED. RowFilter.regexFilter uses a find, so this is a substring match.
			// Unticking removes the filter.
			showOnlyUnassignedBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					DefaultRowSorter<DefaultTableModel, Object> sorter = (DefaultRowSorter<DefaultTableModel, Object>) new UnCheckedObjectCaster()
							.cast(table.getRowSorter());
					if (e.getStateChange() == ItemEvent.DESELECTED) {
						sorter.setRowFilter(null);
					}
					if (e.getStateChange() == ItemEvent.SELECTED) {
						sorter.setRowFilter(RowFilter.regexFilter(
								"UNASSIGNED", 1));
					}
				}
			});
			filterPanel.add(showOnlyUnassignedBox);
			tmpPanel4.add(filterPanel, BorderLayout.SOUTH);
			classificationPanel.add(tmpPanel4, BorderLayout.CENTER);

		}

		return classificationPanel;
	}

	// Built once, with a header font derived from the INPUT card's stepLabel. getLogButton returns
	// one shared button instance for this card and the abort card.
	protected JPanel buildFinishPanel() {
		if (finishPanel == null) {
			finishPanel = new JPanel(new BorderLayout());
			finishPanel.setBackground(Color.WHITE);

			JLabel stepLabelfinish = new JLabel();
			stepLabelfinish.setBackground(Color.WHITE);
			stepLabelfinish.setFont(stepLabel.getFont().deriveFont(
					Float.valueOf((float) 20)));
			stepLabelfinish.setOpaque(true);
			stepLabelfinish.setText("Step 5/5 - " + GlobalProductName.productShortName + " Auto-Detection Done!");
			finishPanel.add(stepLabelfinish, BorderLayout.NORTH);
			finishPanel.add(new JLabel("<html>" + GlobalProductName.productShortName+ " "
					+ "has completed the necessary steps to configure the z/VM System "
					+ currSystem.getName() + "." + "<br>"
					+ "Press \"Finish\" to close this window." + "</html>",
					SwingConstants.CENTER));
			finishPanel.add(getLogButton(), BorderLayout.SOUTH);
		}

		return finishPanel;
	}

	// Built once. The header ends up in HEADFONT, and abortReason is filled by doWizardAbort.
	protected JPanel buildAbortPanel() {
		if (abortPanel == null) {
			abortPanel = new JPanel(new BorderLayout());
			abortPanel.setBackground(Color.WHITE);

			JLabel stepLabelfinish = new JLabel();
			stepLabelfinish.setBackground(Color.WHITE);
			stepLabelfinish.setFont(PLAINBODYFONT);
			stepLabelfinish.setOpaque(true);
			stepLabelfinish.setText(GlobalProductName.productShortName + " Auto-Detection Aborted!");
			stepLabelfinish.setFont(HEADFONT);

			abortPanel.add(stepLabelfinish, BorderLayout.NORTH);
			abortReason = new JTextArea();
			abortReason.setEditable(false);
			abortPanel.add(abortReason, BorderLayout.CENTER);

			abortPanel.add(getLogButton(), BorderLayout.SOUTH);
		}

		return abortPanel;
	}

	// Built once. logArea sits in a scroll pane because the log grows with every step.
	protected JPanel buildLogPanel() {
		if (logPanel == null) {
			logPanel = new JPanel(new BorderLayout());
			logPanel.setBackground(Color.WHITE);

			JLabel stepLabelfinish = new JLabel();
			stepLabelfinish.setBackground(Color.WHITE);
			stepLabelfinish.setFont(PLAINBODYFONT);
			stepLabelfinish.setOpaque(true);
			stepLabelfinish.setText(GlobalProductName.productShortName + " Auto-Detection Log!");
			stepLabelfinish.setFont(HEADFONT);

			logPanel.add(stepLabelfinish, BorderLayout.NORTH);
			logArea = new JTextArea();
			logArea.setEditable(false);
			JScrollPane logPane = new JScrollPane(logArea);

			logPanel.add(logPane, BorderLayout.CENTER);
		}

		return logPanel;
	}

	// Lazily creates the single View Log button, whose action calls doWizardLog on the event
	// thread.
	protected JButton getLogButton() {
		if (logBTN == null) {
			logBTN = new JButton(new AbstractAction("View Log") {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					doWizardLog();

				}
			});
		}
		return logBTN;
	}

	// Appends one line. It is called from the worker threads, while doWizardLog reads the whole
	// string on the event thread.
	private void addLog(String msg) {
		log += msg + "\n";
	}

	// Validates the INPUT card and, on success, stores the derived values that doWIZARDAction
	// uses. The checks run in order: empty mandatory fields (all reported in one dialog), API
	// status, free space on the DASD group or volume, the directory interface machine, the TCP/IP
	// machine with its disk address, and the autolog machine when requested. The first failing
	// check shows an error dialog and returns false. Names are trimmed and upper-cased, and the
	// method runs on the input-check thread.
	protected boolean checkInput() {
		String errMsg = "";

		if (JTFdirmanMacName.getText().trim().length() == 0)
			errMsg += " * Directory machine is mandatory\n";

		if (JTFdasdGroup.getText().trim().length() == 0)
			errMsg += " * DASD group or Volume is mandatory\n";

		if (JTFtcpipMachine.getText().trim().length() == 0)
			errMsg += " * TCPIP machine name is mandatory\n";

		if (JTFtcpipDisk.getText().trim().length() == 0)
			errMsg += " * TCPIP machine disk is mandatory\n";
		// The autolog name is required only when the update box is ticked.
		if (updateAutolog.isSelected()) {
			if (JTFAutologName.getText().trim().length() == 0)
				errMsg += " * Autolog machine name is mandatory\n";
		}

		if (errMsg.length() > 0) {
			WAVEapplication.showMsgDialog(
					"Error missing input parameters  \n" + errMsg,
					"Input check", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// Reached only when every mandatory field has text. The API is probed before any of the
		// z/VM lookups below.
		if (!autoManager.checkAPIstatus()) {
			WAVEapplication.showMsgDialog("There was an API error.\n"
					+ "Please make sure the SMAPI is active and listening on the correct port.", "Input check", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		WAVEWorkerDisk = JTFdasdGroup.getText().trim().toUpperCase();

		if (JRBGroup.isSelected())
			useDasdGroup = true;
		else
			useDasdGroup = false;

		// The third argument, 30, is passed unchanged to checkWAVEWorkerVolume. The result is
		// either the start cylinder for the service machine disks or a negative code handled just
		// below.
		WAVEWorkerDiskStartCyl = autoManager.checkWAVEWorkerVolume(WAVEWorkerDisk,
				useDasdGroup, 30);

		// storageChoice is the radio button caption, so the message names a DASD Group or a
		// Volume. For example, code -1 with group POOL1 reads "Not enough free space in DASD Group
		// POOL1". Any negative code returns false, even one that has no dialog below.
		if (WAVEWorkerDiskStartCyl < 0) {
			String storageChoice = "";
			if (JRBGroup.isSelected()) {
				storageChoice = JRBGroup.getText();
			} else if (JRBDisk.isSelected()) {
				storageChoice = JRBDisk.getText();
			}

			if (WAVEWorkerDiskStartCyl == -1) {
				WAVEapplication.showMsgDialog("Not enough free space in "
						+ storageChoice + " " + WAVEWorkerDisk + " \n"
						+ "or " + storageChoice + " " + WAVEWorkerDisk
						+ " does not exist. \n\n" + "Enter a " + storageChoice
						+ " with enough free space.", "Input check",
						JOptionPane.ERROR_MESSAGE);
			} else if (WAVEWorkerDiskStartCyl == -2) {
				WAVEapplication.showMsgDialog("API user Password is incorrect.\n"
						+ "Please exit the Autodetect Wizard and update the z/VM System with the correct password.", "Input check", JOptionPane.ERROR_MESSAGE);
			} else if (WAVEWorkerDiskStartCyl == -3) {
				WAVEapplication.showMsgDialog("There was an API error.\n"
						+ "Please make sure the SMAPI is active and listening on the correct port.", "Input check", JOptionPane.ERROR_MESSAGE);
			}
			return false;
		}

		// These values are kept in fields because doWIZARDAction uses them later: dirmaintMacName
		// for populateWAVEWorker, and tcpipMachine and tcpipDisk for each defineWAVEWorker.
		dirmaintMacName = JTFdirmanMacName.getText().trim().toUpperCase();
		if (!autoManager.doesMachineExist(dirmaintMacName)) {
			WAVEapplication.showMsgDialog("The directory interface machine "
					+ dirmaintMacName + " does not exists", "Input check",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}

		tcpipMachine = JTFtcpipMachine.getText().trim().toUpperCase();
		tcpipDisk = JTFtcpipDisk.getText().trim().toUpperCase();
		if (!autoManager.doesMachineHasVDEV(tcpipMachine, tcpipDisk)) {
			WAVEapplication
					.showMsgDialog("TCPIP machine " + tcpipMachine
							+ " does not exists in z/VM \n"
							+ " or the machine does not have virtual address of disk  "
							+ tcpipDisk, "Input check",
							JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The autolog name is only checked here. The action phase reads JTFAutologName again
		// rather than a stored value.
		if (updateAutolog.isSelected()) {

			String autologMachine = JTFAutologName.getText().trim()
					.toUpperCase();
			if (!autoManager.doesMachineExist(autologMachine)) {
				WAVEapplication.showMsgDialog("The autolog machine "
						+ autologMachine + " does not exists", "Input check",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		return true;
	}

	// Registers a dialog to be disposed the next time showFrame runs.
	public void addFrameToClose(WAVEDialogFrame frame) {
		this.frameToCloseList.add(frame);
	}

	// Disposes the registered dialogs, then starts a thread that builds autoManager and
	// afterwards, on the event thread, enables Next and restores the cursor. The base class
	// showFrame is called only after that thread has been started.
	@Override
	public void showFrame() {

		Iterator<WAVEDialogFrame> frameI = frameToCloseList.iterator();
		while (frameI.hasNext()) {
			WAVEDialogFrame frame = frameI.next();
			frame.dispose();
		}

		// The connect thread resets this progress text and the cursor once autoManager exists.
		setProgressText("Connecting to API Server...");

		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		Thread connectTh = new Thread("Connect to API on System "
				+ currSystem.getName()) {

			@Override
			public void run() {
				initConnectionToAPI();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setProgressText("Waiting for user input");
						nextButton.setEnabled(true);
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				});

			}

		};
		connectTh.start();

		super.showFrame();
	}

	// Asks what to do with an existing guest that has the name planned for the Short, Long or CSC
	// machine; any other currSMForRename value falls back to the Short name. The custom options
	// map to JOptionPane indexes: Yes gives YES_OPTION, No gives NO_OPTION, Rename SM gives
	// CANCEL_OPTION, and closing gives CLOSED_OPTION. Yes needs a second confirmation and returns
	// RC_EXISTING_SHOULD_BE_DELETED, or RC_NO_VALID_OPTION_SELECTED if refused. No or closing
	// returns RC_ACTION_CANCELLED.
	private int promptForNewServiceMachineNames(String currSMForRename,
			boolean disableShort, boolean disableLong, boolean disableCSC) {

		String currMachineName = shortWAVEServiceMachine;
		if (currSMForRename.equals("Long")) // this method is called in order
			// Short, Long, CSC
			currMachineName = longWAVEServiceMachine;

		if (currSMForRename.equals("CSC")) {
			currMachineName = cscWAVEServiceMachine;
		}

		Object[] options = { "Yes", "No", "Rename SM" };

		int isOldSMAnswer = JOptionPane.showOptionDialog(
				this,
				"A z/VM Guest with the name (" + currMachineName + ") "
						+ "already exists."
						+ "\n"
						+ "Should " + GlobalProductName.productShortName
						+ " delete the existing machine?" + "\n" + "\n"
						+ "* Press \"Yes\" if the existing z/VM Guest is an "
						+ GlobalProductName.productShortName + " Service Machine. "
						+ GlobalProductName.productShortName
						+ " will delete the existing machine and re-install it."
						+ "\n"
						+ "  Note - if you are using an ESM you will need to re-implement the installation security pre-requisites for the service machines "
						+ "\n"
						+ "         outlined in the Installation chapter in the User Manual when prompted. "
						+ "\n"
						+ "* Press \"Rename SM\" if the existing z/VM Guest is not an "
						+ GlobalProductName.productShortName + " Service Machine. "
						+ GlobalProductName.productShortName
						+ " will prompt for a new name for the service machines."
						+ "\n" + "* Press \"No\" to cancel the Auto-Detect process.",
				"z/VM Guest for " + GlobalProductName.productShortName + " service machine exists",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options,
				options[0]);

		if (isOldSMAnswer == JOptionPane.YES_OPTION) {
			int verifyDeleteRes = JOptionPane.showConfirmDialog(
					this,
					GlobalProductName.productShortName
							+ " will permanently erase the z/VM Guest "
							+ currMachineName
							+ "."
							+ "\n"
							+ "Are you sure you wish to continue?",
					"Delete z/VM Guest verification",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);

			if (verifyDeleteRes == JOptionPane.YES_OPTION) {
				return RC_EXISTING_SHOULD_BE_DELETED;
			} else {
				return RC_NO_VALID_OPTION_SELECTED;
			}
		} else if (isOldSMAnswer == JOptionPane.CANCEL_OPTION) {
			// The disable flags are handed to the dialog unchanged. Callers pass true for machines
			// whose step has already run: Long passes it for Short, and CSC passes it for Short
			// and Long.
			PromptForSmNamesFrame frame = new PromptForSmNamesFrame(
					currSMForRename, shortWAVEServiceMachine,
					longWAVEServiceMachine, cscWAVEServiceMachine,
					disableShort, disableLong, disableCSC);

			frame.setVisible(true);
			int userSelection = frame.getUserSelection();
			// A selection of 1 restarts the whole question for the same machine by recursion. Any
			// other selection takes the three names from the dialog into the fields and onto
			// currSystem.
			if (userSelection == 1) {
				return promptForNewServiceMachineNames(currSMForRename,
						disableShort, disableLong, disableCSC);
			} else {

				shortWAVEServiceMachine = frame.getNewShortSMName();
				longWAVEServiceMachine = frame.getNewLongSMName();
				cscWAVEServiceMachine = frame.getNewCSCSMName();

				// Writing the names back keeps the system record in step with the fields. The
				// caller's loop then re-checks the new name with doesMachineExist.
				currSystem
						.updateShortServiceMachineName(shortWAVEServiceMachine);
				currSystem.updateLongServiceMachineName(longWAVEServiceMachine);
				currSystem.updateCSCServiceMachineName(cscWAVEServiceMachine);

				return RC_NEW_SM_NAMES_DEFINED;
			}
		} else {
			return RC_ACTION_CANCELLED;
		}
	}

	// Runs the action phase on a new thread after switching to the UPDATE card and disabling Next.
	// Steps run strictly in order, and most failures call doWizardAbort and return, which ends the
	// thread. The order is: device pools, API connection, directory manager match, search for
	// active service machines, creating or reusing Short, Long and CSC, population and activation,
	// level, version, language and CPC checks, dummy region, autolog, then the BTS loads. On
	// success Next is re-bound to the classification step.
	protected void doWIZARDAction() {

		CardLayout layout = (CardLayout) mainPanel.getLayout();
		layout.show(mainPanel, "UPDATE");
		nextButton.setEnabled(false);
		this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

		currThread = new Thread() {

			public void run() {
				// timeThread is a Thread and can be started only once.
				timeThread.start();
				startProgressBarContinuousScrolling();
				// Device pool results. Each non-zero return code is logged and marks a row Failed,
				// but the wizard continues to the API connection.
				int dasdRes = autoManager
						.updateNewDevicePoolForSystem(
								(String) newDASDDevicesDevPoolCB
										.getSelectedItem(), "DASD");
				if (dasdRes != 0) {
					addLog("Adding new Device Pool for DASD Devices returned RC: "
							+ dasdRes);
					nextStepFail();
				}

				int osaRes = autoManager.updateNewDevicePoolForSystem(
						(String) newOSADevicesDevPoolCB.getSelectedItem(),
						"OSA");
				if (osaRes != 0) {
					addLog("Adding new Device Pool for OSA Devices returned RC: "
							+ osaRes);
					nextStepFail();
				}

				int hiperRes = autoManager.updateNewDevicePoolForSystem(
						(String) newHIPERDevicesDevPoolCB.getSelectedItem(),
						"HIPER");
				if (hiperRes != 0) {
					addLog("Adding new Device Pool for HIPER Devices returned RC: "
							+ hiperRes);
					nextStepFail();
				}

				int fcpRes = autoManager.updateNewDevicePoolForSystem(
						(String) newFCPDevicesDevPoolCB.getSelectedItem(),
						"FCP");
				if (fcpRes != 0) {
					addLog("Adding new Device Pool for FCP Devices returned RC: "
							+ fcpRes);
					nextStepFail();
				}

				setProgressText("Connecting to API Server...");

				addLog("Trying  to connect to z/VM API");
				connectToZMV = false;
				// connectZVM returns the directory manager description on success and null on
				// failure; null aborts at once.
				directoryManager = autoManager.connectZVM();
				if (directoryManager != null) {
					connectToZMV = true;
				} else {
					addLog("Connecting to z/VM system API - failed");
					nextStepFail();
					doWizardAbort("Connecting to z/VM system API - failed");
					return;
				}
				addLog("Connected to z/VM system API");
				nextStepOK();
				addLog("Checking Directory Manager type");

				// The type reported by z/VM and the type configured on currSystem must both
				// contain the same DIRECTORY_MANAGER_* constant of zVMsystem, compared
				// upper-cased. For example, a reported DIRECTORY_MANAGER_VMSECURE with a
				// configured DIRECTORY_MANAGER_DIRMAINT matches none of the three pairs and falls
				// to the final else, which aborts.
				if ((directoryManager.toUpperCase().contains(zVMsystem.DIRECTORY_MANAGER_DIRMAINT) && currSystem
						.getDirectoryManager().toUpperCase()
						.contains(zVMsystem.DIRECTORY_MANAGER_DIRMAINT))
						|| (directoryManager
								.toUpperCase()
								.contains(zVMsystem.DIRECTORY_MANAGER_VMSECURE) && currSystem
								.getDirectoryManager().toUpperCase()
								.contains(zVMsystem.DIRECTORY_MANAGER_VMSECURE))
						|| (directoryManager
								.toUpperCase()
								.contains(zVMsystem.DIRECTORY_MANAGER_VMDIRECT) && currSystem
								.getDirectoryManager().toUpperCase()
								.contains(zVMsystem.DIRECTORY_MANAGER_VMDIRECT))) {

					addLog("Directory Manager is " + directoryManager);
					nextStepOK();

					setProgressText("Searching for active " + GlobalProductName.productShortName + " "
							+ "Service Machine (Short) from previous installation ...");
					addLog("Searching for active " + GlobalProductName.productShortName + " "
							+ "Service Machine (Short) from previous installation ");
					// A non-null name means an active Short machine answered. Its name replaces
					// the planned one and is saved on currSystem, and connectToShort later skips
					// its creation. Long and CSC below follow the same pattern.
					machineName = autoManager.connectWAVEWRKshort();
					if (machineName != null) {
						shortWAVEServiceMachine = machineName;
						connectToShort = true;

						currSystem
								.updateShortServiceMachineName(shortWAVEServiceMachine);

					}
					if (connectToShort) {
						addLog("Found and connected " + GlobalProductName.productShortName
								+ " Service Machine (Short)");
						nextStepFound();
					} else {
						addLog("Searching for active " + GlobalProductName.productShortName + " "
								+ "Service Machine (Short) - Not Found - The service will be installed");
						nextStepNotFound();
					}

					setProgressText("Searching for active " + GlobalProductName.productShortName + " "
							+ "Service Machine (Long) from previous installation ...");
					addLog("Searching for active " + GlobalProductName.productShortName + " "
							+ "Service Machine (Long) from previous installation ");
					machineName = autoManager.connectWAVEWRKlong();
					if (machineName != null) {
						longWAVEServiceMachine = machineName;
						connectToLong = true;

						currSystem
								.updateLongServiceMachineName(longWAVEServiceMachine);

					}
					if (connectToLong) {
						addLog("Found and connected to " + GlobalProductName.productShortName
								+ " Service Machine (Long)");
						nextStepFound();
					} else {
						addLog("Searching for active " + GlobalProductName.productShortName + " "
								+ "Service Machine (Long) - Not Found - The service will be installed");
						nextStepNotFound();
					}

					setProgressText("Searching for active " + GlobalProductName.productShortName + " "
							+ "Service Machine (CSC)from previous installation ...");
					addLog("Searching for active " + GlobalProductName.productShortName + " "
							+ "Service Machine (CSC) from previous installation ");
					machineName = autoManager.connectWAVEWRKcsc();
					if (machineName != null) {
						cscWAVEServiceMachine = machineName;
						connectToCSC = true;

						currSystem
								.updateCSCServiceMachineName(cscWAVEServiceMachine);

					}
					if (connectToCSC) {
						addLog("Found and connected to " + GlobalProductName.productShortName + " "
								+ "Service Machine (CSC)");
						nextStepFound();
					} else {
						addLog("Searching for active " + GlobalProductName.productShortName + " "
								+ "Service Machine (CSC) - Not Found - The service will be installed");
						nextStepNotFound();
					}

					if (!connectToZMV) {

						if (connectToShort || connectToLong || connectToCSC) {
							addLog("\nCould not connect to system API but could connect to the " + GlobalProductName.productShortName
									+ " Service Machine");
						} else {
							addLog("\nCould not connect to system API and could connect to the " + GlobalProductName.productShortName
									+ " Service Machine");
							addLog("* The z/VM system IP might be incorrect");
						}
						addLog("* The system API port might be incorrect");
						addLog("* The system API could not be active (default VSMREQIN)");
						doWizardAbort(" Could not connect to z/VM system API");
						return;
					}

					// The *Created flags record which machines were defined in this run;
					// population runs only if at least one of them is true.
					boolean shortSMExist = false;
					boolean shortSMCreated = false;
					boolean longSMExist = false;
					boolean longSMCreated = false;
					boolean CSCSMExist = false;
					boolean cscSMCreated = false;

					// Only a machine that was not found active is created. While a guest with the
					// planned name exists, the user chooses to delete it, rename, retry or cancel.
					// The loop re-checks existence after every choice, so renaming to another
					// taken name asks again.
					if (!connectToShort) {
						setProgressText("Checking if " + GlobalProductName.productShortName + " Service Machine (Short) exists...");
						addLog("Checking if " + GlobalProductName.productShortName + " "
								+ "Service Machine (Short) exists");

						shortSMExist = autoManager
								.doesMachineExist(shortWAVEServiceMachine);
						while (shortSMExist) {

							addLog("Service Machine exists with name "
									+ shortWAVEServiceMachine);

							int shouldCreateShort = promptForNewServiceMachineNames(
									"Short", false, false, false);

							if (shouldCreateShort == RC_EXISTING_SHOULD_BE_DELETED) {
								setProgressText("Deactivating " + GlobalProductName.productShortName + " "
										+ "service machine "
										+ shortWAVEServiceMachine + "...");
								addLog("Deactivating "
										+ GlobalProductName.productShortName
										+ " service machine "
										+ shortWAVEServiceMachine + "...");

								int deactivateSMRes = autoManager
										.deactivateWAVEWorker(shortWAVEServiceMachine);

								addLog("Deactivate returned RC: "
										+ deactivateSMRes);

								// Return codes 0 and 200 both let the deletion go ahead. Any other
								// code aborts before anything is deleted.
								if (deactivateSMRes != 0
										&& deactivateSMRes != 200) {
									String outMessage = "Error Deactivating existing z/VM Guest "
											+ shortWAVEServiceMachine
											+ ".  RC: " + deactivateSMRes;
									addLog(outMessage);
									nextStepFail();
									doWizardAbort(outMessage);
									return;
								} else {

									String outMessage = "Error Deleting existing z/VM Guest "
											+ shortWAVEServiceMachine;

									setProgressText("Deleting old short service machine "
											+ shortWAVEServiceMachine + "...");
									addLog("Deleting old short service machine "
											+ shortWAVEServiceMachine + "...");
									boolean didDeleteSM = autoManager
											.deleteWAVEWorker(shortWAVEServiceMachine);

									if (didDeleteSM) {
										addLog("Delete successful");
									} else {
										addLog(outMessage);
										nextStepFail();
										doWizardAbort(outMessage);
										return;
									}
								}
							} else if (shouldCreateShort == RC_NEW_SM_NAMES_DEFINED) {
								// The prompt has already saved the new names. The check at the
								// loop's end now tests the new Short name.
								currSystem
										.updateShortServiceMachineName(shortWAVEServiceMachine);
							} else if (shouldCreateShort == RC_NO_VALID_OPTION_SELECTED) {
								// nothing to do, go through the loop again
							} else if (shouldCreateShort == RC_ACTION_CANCELLED) {
								String outMessage = "Action cancelled by user";
								addLog(outMessage);
								nextStepFail();
								doWizardAbort(outMessage);
								return;
							}
							// Re-queried after every choice: a successful delete or a free new
							// name ends the loop, while a refused confirmation repeats it.
							shortSMExist = autoManager
									.doesMachineExist(shortWAVEServiceMachine);
						}

						addLog("Creating " + GlobalProductName.productShortName + " Service Machine (Short)");

						setProgressText("Creating " + GlobalProductName.productShortName + " Service Machine (Short)...");
						// Defines the guest with the TCP/IP machine and disk from checkInput. The
						// disk flags start true, so a failed define on its own selects the first
						// error message below.
						boolean isWAVEWorkerShortCreateOK = autoManager
								.defineWAVEWorker(shortWAVEServiceMachine,
										tcpipMachine, tcpipDisk);

						boolean isAdd191ToWAVEShortWorkerOK = true;
						boolean isAddDataDiskToWAVEShortWorkerOK = true;
						if (isWAVEWorkerShortCreateOK) {

							shortSMCreated = true;

							nextStepOK();

							addLog(GlobalProductName.productShortName + " Service Machine (short) was created");

							boolean passwordValid = true;
							while (!passwordValid) {

								int passValidRC = autoManager
										.checkAuthentication(
												shortWAVEServiceMachine,
												"CSLINT");
								if (passValidRC != 0) {
									int userResp = JOptionPane
											.showConfirmDialog(
													SystemAutodetectFrame.this,
													GlobalProductName.productShortName
															+ " could not access the service machine using the default password."
															+ "\n"
															+ "Refer to the Installation chapter in the "
															+ GlobalProductName.productShortName
															+ " User Manual and make sure "
															+ "the pre-requisites for the service machine security profile are met."
															+ "\n"
															+ "Press \"OK\" to have "
															+ GlobalProductName.productShortName
															+ " retry to access the service machine, or \"Cancel\" to cancel the action.",
													"Invalid password for "
															+ GlobalProductName.productShortName
															+ " service machine",
													JOptionPane.OK_CANCEL_OPTION,
													JOptionPane.WARNING_MESSAGE);

									if (userResp != JOptionPane.OK_OPTION) {
										String outMessage = GlobalProductName.productShortName
												+ " could not access the service machine.  Wrong z/VM password.";
										addLog(outMessage);
										nextStepFail();
										doWizardAbort(outMessage);
										break;
									}
								} else {
									passwordValid = true;
								}
							}

							setProgressText("Adding " + GlobalProductName.productShortName + " Service Machine (Short) disk 191...");
							addLog("Adding disk 191 to Service Machine (short)");

							// Disk 191 is created on the chosen group or volume at
							// WAVEWorkerDiskStartCyl with size argument 100, and disk 0399 at
							// WAVEWorkerDiskStartCyl + 101. For example, a start of 1000 puts 191
							// at 1000 and 0399 at 1101. The string arguments are passed through as
							// given.
							isAdd191ToWAVEShortWorkerOK = autoManager
									.addWAVEWorkermdisk(shortWAVEServiceMachine,
											WAVEWorkerDisk, useDasdGroup,
											"191", 100, WAVEWorkerDiskStartCyl,
											"RR", "READ", "WRITE", "MULTI",
											shortWAVEServiceMachine);

							if (isAdd191ToWAVEShortWorkerOK) {
								nextStepOK();
								addLog(GlobalProductName.productShortName + " Service Machine (short) disk A (191) was added");

								setProgressText("Adding " + GlobalProductName.productShortName + " Service Machine (Short) disk "
										+ "0399" + "...");
								addLog("Adding disk " + "0399" + " to Service Machine (short)");

								isAddDataDiskToWAVEShortWorkerOK = autoManager
										.addWAVEWorkermdisk(
												shortWAVEServiceMachine,
												WAVEWorkerDisk,
												useDasdGroup,
												"0399",
												100,
												WAVEWorkerDiskStartCyl + 101,
												"RR", "READ", "WRITE", "MULTI",
												shortWAVEServiceMachine);
								if (isAddDataDiskToWAVEShortWorkerOK)
									nextStepOK();
							}
						}

						// Only one flag can be false, since each disk step runs only after the
						// previous one succeeded. The else-if chain picks the message for that
						// step.
						if (!isWAVEWorkerShortCreateOK
								|| !isAdd191ToWAVEShortWorkerOK
								|| !isAddDataDiskToWAVEShortWorkerOK) {
							String outMessage = "";
							if (!isWAVEWorkerShortCreateOK)
								outMessage = " Error creating "
										+ GlobalProductName.productShortName
										+ " Service Machine (short). ";
							else if (!isAdd191ToWAVEShortWorkerOK)
								outMessage = " Error adding disk 191 to "
										+ GlobalProductName.productShortName
										+ " Service Machine (short)";
							else if (!isAddDataDiskToWAVEShortWorkerOK)
								outMessage = " Error adding disk "
										+ "0399" + " to "
										+ GlobalProductName.productShortName
										+ " Service Machine (short) ";

							addLog(outMessage);
							nextStepFail();
							doWizardAbort(outMessage);
							return;
						} else {
							addLog(GlobalProductName.productShortName + " Service Machine (short) disk "
									+ "0399" + " was added");
						}
					} else { // Short Service Machine is connected
						// An active Short machine skips its three rows: create, disk 191 and disk
						// 0399.
						addLog(GlobalProductName.productShortName + " Service Machine (short) exists "
								+ "and active - Service Machine will not be installed");
						nextStepSkip();
						nextStepSkip();
						nextStepSkip();
					}

					// Same flow as the Short block, but the prompt receives disableShort as true,
					// and the disks are not new. linkDisk links the Short machine's 191 and 0399
					// into the Long machine, so the Short machine's final name must already be
					// settled here.
					if (!connectToLong) {
						setProgressText("Checking if " + GlobalProductName.productShortName + " Service Machine (long) exists...");
						addLog("Checking if " + GlobalProductName.productShortName + " "
								+ "Service Machine (long) exists");

						longSMExist = autoManager
								.doesMachineExist(longWAVEServiceMachine);

						while (longSMExist) {

							addLog("Service Machine exists with name "
									+ longWAVEServiceMachine);

							int shouldCreateLong = promptForNewServiceMachineNames(
									"Long", true, false, false);
							if (shouldCreateLong == RC_EXISTING_SHOULD_BE_DELETED) {
								setProgressText("Deactivating " + GlobalProductName.productShortName + " "
										+ "Service Machine "
										+ longWAVEServiceMachine + "...");
								addLog("Deactivating "
										+ GlobalProductName.productShortName
										+ " Service Machine " + longWAVEServiceMachine
										+ "...");

								int deactivateSMRes = autoManager
										.deactivateWAVEWorker(longWAVEServiceMachine);

								addLog("Deactivate returned RC: "
										+ deactivateSMRes);

								if (deactivateSMRes != 0
										&& deactivateSMRes != 200) {
									String outMessage = "Error Deactivating existing z/VM Guest "
											+ longWAVEServiceMachine
											+ ".  RC: " + deactivateSMRes;
									addLog(outMessage);
									nextStepFail();
									doWizardAbort(outMessage);
									return;
								} else {

									String outMessage = "Error Deleting existing z/VM Guest "
											+ longWAVEServiceMachine;

									setProgressText("Deleting old short service machine "
											+ longWAVEServiceMachine + "...");
									addLog("Deleting old short service machine "
											+ longWAVEServiceMachine + "...");
									boolean didDeleteSM = autoManager
											.deleteWAVEWorker(longWAVEServiceMachine);

									if (didDeleteSM) {
										addLog("Delete successful");
									} else {
										addLog(outMessage);
										nextStepFail();
										doWizardAbort(outMessage);
										return;
									}
								}
							} else if (shouldCreateLong == RC_NEW_SM_NAMES_DEFINED) {
								currSystem
										.updateLongServiceMachineName(longWAVEServiceMachine);
							} else if (shouldCreateLong == RC_NO_VALID_OPTION_SELECTED) {
								// nothing to do, go through the loop again
							} else if (shouldCreateLong == RC_ACTION_CANCELLED) {
								String outMessage = "Action cancelled by user";
								addLog(outMessage);
								nextStepFail();
								doWizardAbort(outMessage);
								return;
							}

							longSMExist = autoManager
									.doesMachineExist(longWAVEServiceMachine);

						}

						setProgressText("Creating " + GlobalProductName.productShortName + " Service Machine (long)...");
						addLog("Creating " + GlobalProductName.productShortName + " Service Machine (long)");

						boolean isWAVEWorkerLongCreateOK = autoManager
								.defineWAVEWorker(longWAVEServiceMachine,
										tcpipMachine, tcpipDisk);

						boolean isAdd191ToWAVELongWorkerOK = true;
						boolean isAddDataToWAVELongWorkerOK = true;
						if (isWAVEWorkerLongCreateOK) {
							longSMCreated = true;
							nextStepOK();
							addLog(GlobalProductName.productShortName + " Service Machine (long) was created");

							setProgressText("Adding " + GlobalProductName.productShortName + " Service Machine (long) disk 191...");
							addLog("Adding disk 191 to "
									+ GlobalProductName.productShortName + " Service Machine (long)");

							isAdd191ToWAVELongWorkerOK = autoManager
									.linkDisk(shortWAVEServiceMachine, "191",
											longWAVEServiceMachine, "191",
											"");

							if (isAdd191ToWAVELongWorkerOK) {
								nextStepOK();
								addLog(GlobalProductName.productShortName + " Service Machine (long) disk 191 was added");

								setProgressText("Adding " + GlobalProductName.productShortName + " Service Machine (long) disk "
										+ "0399" + "...");
								addLog("Adding disk " + "0399" + " to "
										+ GlobalProductName.productShortName + " Service Machine (long)");

								isAddDataToWAVELongWorkerOK = autoManager
										.linkDisk(shortWAVEServiceMachine,
												"0399",
												longWAVEServiceMachine,
												"0399", "");

								if (isAddDataToWAVELongWorkerOK)
									nextStepOK();
							}
						}

						// These are separate ifs rather than an else-if chain. Because each step
						// runs only after the previous one succeeded, at most one flag is false,
						// and its message is the one kept.
						if (!isWAVEWorkerLongCreateOK
								|| !isAdd191ToWAVELongWorkerOK
								|| !isAddDataToWAVELongWorkerOK) {
							String outMessage = "";
							if (!isWAVEWorkerLongCreateOK)
								outMessage = " Error creating "
										+ GlobalProductName.productShortName + " Service Machine (long) ";
							if (!isAdd191ToWAVELongWorkerOK)
								outMessage = " Error adding disk 191 to "
										+ GlobalProductName.productShortName + " Service Machine (long) ";

							if (!isAddDataToWAVELongWorkerOK)
								outMessage = " Error adding disk "
										+ "0399" + " to "
										+ GlobalProductName.productShortName + " Service Machine (long) ";

							nextStepFail();
							addLog(outMessage);
							doWizardAbort(outMessage);
							return;
						} else {
							addLog(GlobalProductName.productShortName + " Service Machine (long) disk "
									+ "0399" + " was added");
						}
					} else {// long Service Machine is connected
						addLog(GlobalProductName.productShortName
								+ " Service Machine (long) exists and "
								+ "active - service machine will not be installed");
						nextStepSkip();
						nextStepSkip();
						nextStepSkip();
					}

					// Same flow again for CSC. The prompt receives true for both Short and Long,
					// and the CSC disks are links to the Short machine's 191 and 0399.
					if (!connectToCSC) {
						setProgressText("Checking if " + GlobalProductName.productShortName + " Service Machine (CSC) exists...");
						addLog("Checking if " + GlobalProductName.productShortName + " "
								+ "Service Machine (CSC) exists");

						CSCSMExist = autoManager
								.doesMachineExist(cscWAVEServiceMachine);

						while (CSCSMExist) {

							addLog("Service Machine exists with name "
									+ cscWAVEServiceMachine);

							int shouldCreateCSC = promptForNewServiceMachineNames(
									"CSC", true, true, false);
							if (shouldCreateCSC == RC_EXISTING_SHOULD_BE_DELETED) {
								setProgressText("Deactivating "+GlobalProductName.productShortName+" Service Machine "
										+ cscWAVEServiceMachine + "...");
								addLog("Deactivating "+GlobalProductName.productShortName+" Service Machine "
										+ cscWAVEServiceMachine + "...");

								int deactivateSMRes = autoManager
										.deactivateWAVEWorker(cscWAVEServiceMachine);

								addLog("Deactivate returned RC: "
										+ deactivateSMRes);

								if (deactivateSMRes != 0
										&& deactivateSMRes != 200) {
									String outMessage = "Error Deactivating existing z/VM Guest "
											+ cscWAVEServiceMachine
											+ ".  RC: " + deactivateSMRes;
									addLog(outMessage);
									nextStepFail();
									doWizardAbort(outMessage);
									return;
								} else {

									String outMessage = "Error Deleting existing z/VM Guest "
											+ cscWAVEServiceMachine;

									setProgressText("Deleting old short service machine "
											+ cscWAVEServiceMachine + "...");
									addLog("Deleting old short service machine "
											+ cscWAVEServiceMachine + "...");
									boolean didDeleteSM = autoManager
											.deleteWAVEWorker(cscWAVEServiceMachine);

									if (didDeleteSM) {
										addLog("Delete successful");
									} else {
										addLog(outMessage);
										nextStepFail();
										doWizardAbort(outMessage);
										return;
									}
								}
							} else if (shouldCreateCSC == RC_NEW_SM_NAMES_DEFINED) {
								currSystem
										.updateCSCServiceMachineName(cscWAVEServiceMachine);
							} else if (shouldCreateCSC == RC_NO_VALID_OPTION_SELECTED) {
								// nothing to do, go through the loop again
							} else if (shouldCreateCSC == RC_ACTION_CANCELLED) {
								String outMessage = "Action cancelled by user";
								addLog(outMessage);
								nextStepFail();
								doWizardAbort(outMessage);
								return;
							}

							CSCSMExist = autoManager
									.doesMachineExist(cscWAVEServiceMachine);
						}
						setProgressText("Creating " + GlobalProductName.productShortName + " Service Machine (CSC)...");
						addLog("Creating " + GlobalProductName.productShortName + " Service Machine (CSC)");

						boolean isWAVEWorkercscCreateOK = autoManager
								.defineWAVEWorker(cscWAVEServiceMachine,
										tcpipMachine, tcpipDisk);

						boolean isAdd191ToWAVEcscWorkerOK = true;
						boolean isAddDataToWAVEcscWorkerOK = true;
						if (isWAVEWorkercscCreateOK) {

							cscSMCreated = true;
							nextStepOK();
							addLog(GlobalProductName.productShortName + " Service Machine (CSC) was created");

							setProgressText("Adding " + GlobalProductName.productShortName + " Service Machine (CSC) disk 191...");
							addLog("Adding disk 191 to "
									+ GlobalProductName.productShortName + " Service Machine (CSC)");

							isAdd191ToWAVEcscWorkerOK = autoManager
									.linkDisk(shortWAVEServiceMachine, "191",
											cscWAVEServiceMachine, "191", "");

							if (isAdd191ToWAVEcscWorkerOK) {
								nextStepOK();
								addLog(GlobalProductName.productShortName + " Service Machine (CSC) disk 191 was added");

								setProgressText("Adding " + GlobalProductName.productShortName + " Service Machine (CSC) disk "
										+ "0399" + "...");
								addLog("Adding disk " + "0399" + " to "
										+ GlobalProductName.productShortName + " Service Machine (long)");

								isAddDataToWAVEcscWorkerOK = autoManager
										.linkDisk(shortWAVEServiceMachine,
												"0399",
												cscWAVEServiceMachine,
												"0399", "");

								if (isAddDataToWAVEcscWorkerOK)
									nextStepOK();
							}
						}

						if (!isWAVEWorkercscCreateOK
								|| !isAdd191ToWAVEcscWorkerOK
								|| !isAddDataToWAVEcscWorkerOK) {
							String outMessage = "";
							if (!isWAVEWorkercscCreateOK)
								outMessage = " Error creating "
										+ GlobalProductName.productShortName + " Service Machine (CSC) ";
							if (!isAdd191ToWAVEcscWorkerOK)
								outMessage = " Error adding disk 191 to "
										+ GlobalProductName.productShortName + " Service Machine (CSC) ";

							if (!isAddDataToWAVEcscWorkerOK)
								outMessage = " Error adding disk "
										+ "0399" + " to "
										+ GlobalProductName.productShortName + " Service Machine (CSC) ";

							nextStepFail();
							addLog(outMessage);
							doWizardAbort(outMessage);
							return;
						} else {
							addLog(GlobalProductName.productShortName + " Service Machine (CSC) disk "
									+ "0399" + " was added");
						}
					} else {// csc Service Machine is connected
						addLog(GlobalProductName.productShortName
								+ " Service Machine (CSC) exists and "
								+ "active - service machine will not be installed");
						nextStepSkip();
						nextStepSkip();
						nextStepSkip();
					}

					// Population runs only when this run created at least one machine.
					// populateWAVEWorker returns an empty string on success and error text
					// otherwise. On failure two rows are marked Failed, the populate row and the
					// following start row, before the abort.
					if ((shortSMCreated || longSMCreated) || cscSMCreated) {
						setProgressText("Populating " + GlobalProductName.productShortName + " Service Machine (Short)...");
						addLog("Populating " + GlobalProductName.productShortName + " "
								+ "Service Machine (Short)");

						// Now populate the short service machine
						String isPopulateWAVEWorkerOK = autoManager
								.populateWAVEWorker(dirmaintMacName,
										shortWAVEServiceMachine,
										longWAVEServiceMachine,
										cscWAVEServiceMachine);
						if (isPopulateWAVEWorkerOK.length() > 0) {
							nextStepFail();
							addLog("Error while populating "
									+ GlobalProductName.productShortName + " Service Machine (short)");
							addLog("-> " + isPopulateWAVEWorkerOK);
							nextStepFail();
							doWizardAbort(" Error populating "
									+ shortWAVEServiceMachine + "  ...");
							return;
						} else {
							addLog(GlobalProductName.productShortName + " Service Machine (Short) was successfully populated");
							nextStepOK();
						}
					} else {
						addLog("No new service machines created, not populating");
						nextStepSkip();
					}

					// Milliseconds to wait after activation before the level check.
					int sleepTime = 15000;

					// If all three machines were already active, nothing is restarted and the
					// start row is skipped. Otherwise all three are deactivated with their codes
					// only logged. After five seconds only the Short machine is activated, and a
					// non-zero RC from that activation aborts.
					if (connectToShort && connectToLong && connectToCSC) {
						// no need to activate and deactivate the Service
						// Machines
						nextStepSkip();
					} else {

						// Now activate the service machines
						setProgressText("Activating " + GlobalProductName.productShortName + " Service Machines...");
						addLog("Deactivating " + GlobalProductName.productShortName
								+ " Service Machines ");
						int rcDeact = autoManager
								.deactivateWAVEWorker(shortWAVEServiceMachine);
						addLog("Deactivating " + GlobalProductName.productShortName
								+ " Service Machines short RC:" + rcDeact);
						rcDeact = autoManager
								.deactivateWAVEWorker(longWAVEServiceMachine);
						addLog("Deactivating " + GlobalProductName.productShortName
								+ " Service Machines long RC:" + rcDeact);
						rcDeact = autoManager
								.deactivateWAVEWorker(cscWAVEServiceMachine);
						addLog("Deactivating " + GlobalProductName.productShortName
								+ " Service Machines CSC RC:" + rcDeact);

						try {
							Thread.sleep(5 * 1000);
						} catch (InterruptedException e1) {

						}

						setProgressText("Activating " + GlobalProductName.productShortName + " Service Machines...");
						addLog("Activating " + GlobalProductName.productShortName
								+ " Service Machines ");

						int rcS = autoManager
								.activateWAVEWorker(shortWAVEServiceMachine);

						if (rcS != 0) {
							addLog(GlobalProductName.productShortName + " Service Machine (short) could "
									+ "not be activated");
							nextStepFail();
							doWizardAbort("Error - Could not start "
									+ GlobalProductName.productShortName + " Service Machine (short)");
							return;
						} else {
							addLog(GlobalProductName.productShortName + " Service Machines activated");
							nextStepOK();
						}

						setProgressText("Waiting for Service Machines to load... ("
								+ sleepTime + " ms)");
						addLog("Waiting for service machines to load ("
								+ sleepTime + " ms)");
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
							addLog("Wait interrupted.");
						}
					}

					boolean WAVEWRKlevel = true;
					setProgressText("Checking " + GlobalProductName.productShortName + " service Machines level...");
					addLog("Checking " + GlobalProductName.productShortName + " Service Machines level");
					// checkSERVICELevel returns null when the level cannot be read. Otherwise the
					// text before the first ";" is kept, minus the character just before it, and
					// trimmed: "6.1 ;rest" gives "6.1". Only a null reply fails this check.
					String WAVESRVversion = autoManager.checkSERVICELevel();
					if (WAVESRVversion != null) {
						WAVESRVversion = WAVESRVversion
								.substring(0, WAVESRVversion.indexOf(";") - 1)
								.trim();
					} else {
						WAVEWRKlevel = false;
					}

					if (!WAVEWRKlevel) {
						nextStepFail();
						String errMsg = "";
						if (WAVESRVversion == null) {
							errMsg = " Could not get " + GlobalProductName.productShortName + " Service Machines level. Verify that the "
									+ GlobalProductName.productShortName
									+ " "
									+ "service machines are up.";
						} else {
							errMsg = " Invalid version - " + GlobalProductName.productShortName
									+ " Service Machine level is "
									+ WAVESRVversion + " "
									+ "but should be "
									+ WAVEapplication.WAVE_MAJOR_VERSION + ".";
						}
						addLog(errMsg);
						doWizardAbort("Error getting the "
								+ GlobalProductName.productShortName + " "
								+ "Service Machine level \n" + errMsg);
						return;
					}

					addLog(GlobalProductName.productShortName + " Service Machines level OK, "
							+ WAVESRVversion);
					nextStepOK();

					// errors collects problems from the CP level, language and CPC checks. A
					// mismatch is marked Warning in the list, yet any text in errors aborts the
					// wizard after the CPC check. All three checks therefore run before that
					// decision.
					String errors = "";
					setProgressText("Checking z/VM System CP level...");
					addLog("Checking z/VM System CP level...");
					String CPLEVEL = autoManager.ZVMSystemGetCPLevel();

					if (CPLEVEL != null) {
						addLog("z/VM System CP level is " + CPLEVEL);
						// Compared by exact string equality with the VM_System_Version property of
						// the system.
						if (CPLEVEL.equals(currSystem
								.getProperty("VM_System_Version"))) {
							addLog("z/VM System CP level OK, " + CPLEVEL);
							nextStepOK();
						} else {
							errors += "* The z/VM version specified ("
									+ currSystem.getProperty("VM_System_Version")
									+ ") does not match the actual z/VM version \n"
									+ "of the system (" + CPLEVEL + ")" + "\n";
							nextStepWarn();
						}
					} else {
						errors += "* Could not get z/VM System version \n";
						nextStepFail();
					}

					setProgressText("Checking z/VM System CP language...");
					addLog("Checking z/VM System CP language...");

					String LANG = autoManager.ZVMSystemGetCPLanguage();
					if (LANG != null) {
						// Any CP language reply that contains AMENG, ignoring case, passes.
						if (LANG.toUpperCase().indexOf("AMENG") < 0) {
							errors += "* z/VM System CP language must be AMENG \n";
							nextStepWarn();
						} else {
							addLog("z/VM System language is AMENG");
							nextStepOK();
						}
					} else {
						errors += "* Could not get z/VM System CP language \n";
						nextStepFail();
					}

					setProgressText("Checking z/VM System CPU and CPC...");
					addLog("Checking z/VM System CPU and CPC...");

					// The reply is upper-cased, cleaned with WAVEstr.clean and split on single
					// spaces. At least three parts are needed: CPU ID, CPC ID and a CPU count, so
					// "A B 4" gives CPUID A, CPC B and count 4. The CPC is then looked up by CPU
					// ID and model through CPCManager.
					String tmpStr = autoManager.ZVMSystemGetCPUID();

					if (tmpStr != null)
						tmpStr = WAVEstr.clean(tmpStr.toUpperCase());
					String[] subStr = null;
					if (tmpStr != null) {
						subStr = tmpStr.split(" ");
					}
					if ((tmpStr != null) && (subStr != null)
							&& (subStr.length > 2)) {
						String detectedCPUID = subStr[0];
						String detectedCPC = subStr[1];
						int detectedCPUNUM = WAVEconv.str2int(subStr[2]);

						addLog("z/VM System CPUID is " + detectedCPUID
								+ " ,CPC CPUID is " + detectedCPC
								+ " and the CPC count " + (detectedCPUNUM));
						zVMCPC currCPC = CPCManager.getInstance()
								.getCPCByCPUIDandModel(detectedCPUID,
										detectedCPC);
						if (currCPC != null) {
							// A known CPC that differs from the one on currSystem needs the user's
							// consent. Refusing adds an error, which aborts below.
							if (currCPC.getID().equals(currSystem.getCPCID())) {
								nextStepOK();
							} else {
								int res = JOptionPane
										.showConfirmDialog(
												MainApplicationFrame
														.getInstance(),
												GlobalProductName.productShortName
														+ " has detected that the z/VM System is running on a different CPC ("
														+ currCPC.getName()
														+ "), which is already defined for management."
														+ "\n"
														+ "Upon completion of the auto-detect process, "
														+ GlobalProductName.productShortName
														+ " will connect the z/VM System to the CPC on which it is currently running. "
														+ "\n"
														+ "The change will be visible in the Hardware Viewer. "
														+ "\n"
														+ "Would you like to continue ?",
												"Incorrect CPC for z/VM system",
												JOptionPane.YES_NO_OPTION);
								if (res != JOptionPane.YES_OPTION) {
									errors += "* Incorrect CPC information for z/VM system, user aborted. "
											+ "\n";
									nextStepFail();
								} else {
									nextStepOK();
								}

							}
						} else {
							errors += "* Unknown CPC information for z/VM system. "
									+ "\n";
							nextStepFail();
						}

					} else {
						errors += "* Could not get z/VM hardware information. "
								+ "\n";
						nextStepFail();
					}

					if (errors.length() > 0) {
						addLog(errors);
						doWizardAbort(errors);
						return;
					}

					// A non-null system name marks the system-information row OK; a null name
					// aborts.
					String sysName = currSystem.getName();
					if (sysName != null) {
						nextStepOK();

						// The dummy region is handled only when the configured directory manager
						// starts with the DIRECTORY_MANAGER_DIRMAINT constant. Other managers skip
						// the row.
						if (currSystem.getDirectoryManager().toUpperCase()
								.startsWith(zVMsystem.DIRECTORY_MANAGER_DIRMAINT)) {
							setProgressText("Checking if DIRMAINT Dummy Region exists...");
							addLog("Checking if DIRMAINT Dummy Region exists...");
							if (!autoManager.checkRegion()) { // try to add

								setProgressText("Adding DIRMAINT Dummy Region exists...");
								addLog("Adding DIRMAINT Dummy Region...");
								// defineRegion is retried until it succeeds. After each failure
								// the user is asked for a volume, prefilled with the current
								// dummy-region volume. An empty answer asks again, and Cancel (a
								// null answer) aborts.
								while (!autoManager.defineRegion()) {
									addLog("DIRMAINT Dummy Region "
											+ currSystem
													.getDASDummyRegionName()
											+ " could not be created on "
											+ currSystem
													.getDASDDummyRegionVOLID());
									String newVol = "";
									while (newVol.length() == 0) {
										Object tmpIn = JOptionPane
												.showInputDialog(
														MainApplicationFrame
																.getInstance(),
														"Could not allocate Dummy Region, \n"
																+ "Enter a new DASD Volume on which to create the Dummy Region:",
														"Enter new volid for Dummy Region",
														JOptionPane.QUESTION_MESSAGE,
														null,
														null,
														currSystem
																.getDASDDummyRegionVOLID());

										if (tmpIn == null) {
											addLog("Could not get disk to allocate DIRMAINT Dummy Region");
											nextStepFail();
											doWizardAbort("Error defining Dummy Region to DIRMAINT...");
											return;
										}

										newVol = ((String) tmpIn).trim();
									}
								}
								addLog("DIRMAINT Dummy Region "
										+ currSystem
												.getDASDummyRegionName()
										+ " created on "
										+ currSystem
												.getDASDDummyRegionVOLID());
								nextStepOK();
							} else {
								addLog("DIRMAINT Dummy Region "
										+ currSystem
												.getDASDummyRegionName()
										+ " already exists");
								nextStepSkip();
							}
						} else {
							addLog("Dummy Region "
									+ currSystem
											.getDASDummyRegionName()
									+ " not created on "
									+ "systems working with "
									+ currSystem.getDirectoryManager());
							nextStepSkip();
						}

						// The local boolean declared inside this block hides the updateAutolog
						// checkbox field. buildAutolog gets the typed autolog name, the literal
						// STAM and the Short machine name. A failed build shows an error, marks
						// the build row Failed and skips the add row, while a failed add is only a
						// warning.
						if ((updateAutolog != null)
								&& updateAutolog.isSelected()) {

							setProgressText("Updating z/VM AUTOLOG machine...");
							addLog("Updating z/VM AUTOLOG machine...");
							boolean updateAutolog = autoManager
									.buildAutolog(
											JTFAutologName.getText(), "STAM",
											shortWAVEServiceMachine);

							if (!updateAutolog) {
								addLog("Error while building AUTOLOG machine - autolog machine should be updated manually");
								nextStepFail();
								WAVEapplication
										.showMsgDialog(
												"Error while updating AUTOLOG profile, \n "
														+ "Please update AUTOLOG manually",
												"API Error",
												JOptionPane.ERROR_MESSAGE);
							} else {
								addLog("AUTOLOG was built successfully");
								nextStepOK();
							}

							if (updateAutolog) {
								setProgressText("Adding " + GlobalProductName.productShortName + " "
										+ "Service Machines to z/VM AUTOLOG...");
								addLog("Adding " + GlobalProductName.productShortName + " "
										+ "Service Machines to z/VM AUTOLOG...");
								if (!autoManager
										.addWAVESRVtoAutolog(shortWAVEServiceMachine))
								{
									WAVEapplication
											.showMsgDialog(
													"Error while adding "
															+ GlobalProductName.productShortName
															+ " "
															+ "Service Machines to AUTOLOG profile, \n"
															+ " Please update AUTOLOG manually",
													"API Error",
													JOptionPane.ERROR_MESSAGE);
									addLog("Error while adding "
											+ GlobalProductName.productShortName
											+ " "
											+ "Service Machines to the AUTOLOG");
									nextStepWarn();
								} else {
									addLog(GlobalProductName.productShortName
											+ " "
											+ "Service Machines were added to AUTOLOG");
									nextStepOK();
								}
							} else {
								addLog("AUTOLOG was not built successfully - Failed to add the "
										+ GlobalProductName.productShortName
										+ " Service Machines");
								nextStepSkip();
							}
						} else {
							addLog("AUTOLOG was not built - Manually skipped.");
							nextStepSkip();
							addLog("AUTOLOG was not added to the "
									+ GlobalProductName.productShortName
									+ " "
									+ "Service Machines - Manually skipped.");
							nextStepSkip();
						}

						// API done, start refresh task from BTS

						BTSWorkunit refreshWU = new BTSWorkunit(
								WAVEBTSConnectionManager.getInstance()
										.getNewClientID(),
								"refresh z/VM System");
						// Asks BTS to reload system data as an administrator work unit. The result
						// is not awaited; only a fixed 2.5 second pause follows.
						refreshWU.setWorkunitTypeAdministrator();
						BTSAdministrativeRequestReloadSystemData refreshReq = new BTSAdministrativeRequestReloadSystemData(
								currSystem.getName(), refreshWU);
						refreshWU.addRequest(refreshReq);
						WAVEBTSConnectionManager.getInstance()
								.submitWorkunit(refreshWU, null);

						try {
							Thread.sleep(2500);
						} catch (Exception e1) {
						}

						// now assign the directory to the system
						waitBTS = true;
						BTSactionSucessfull = true;
						setProgressText("Assign directory to the System");
						addLog("Assign directory to the System...");
						BTSWorkunit workunitDir = new BTSWorkunit(
								WAVEBTSConnectionManager.getInstance()
										.getNewClientID(),
								"Assign Directory for z/VM System");
						BTSQueueableRequestDirectoryAssignzVMSystem requestDir = new BTSQueueableRequestDirectoryAssignzVMSystem(
								currSystem.getName(), workunitDir);
						workunitDir.addRequest(requestDir);

						// Listener for the directory assignment. Messages are split on ";" into
						// client ID at index 1, a code such as RC=0 at index 2, and text at index
						// 3. Only client IDs starting with the current user name count. The done
						// text removes the listener and ends the wait, and any non-zero code, for
						// example RC=8 read as 8, marks the action failed.
						BTSOutputListener listenerDir = new BTSOutputListener() {

							@Override
							public void printOutput(
									BTSMessageDescriptor outputBTSMsgDesc) {

								String output = outputBTSMsgDesc
										.getMessageOldFormat();

								String clientID = output.split(";")[1];
								String requestRC = output.split(";")[2];
								String msg = output.split(";")[3];

								if (clientID.startsWith(WAVEvariables
										.getInstance().getCurrWAVEUserName())) {

									if (msg.startsWith("Done Assigning Directory")) {
										WAVEBTSConnectionManager
												.getInstance()
												.removeOutputListener(
														BTSClientEndedMessage.class,
														this);
										waitBTS = false;
									}
									int rc = WAVEconv
											.str2int(requestRC
													.substring("RC="
															.length()));

									if (rc != 0)
										BTSactionSucessfull = false;
								}
							}
						};
						listenerDir.setContinueForwarding(true);
						WAVEBTSConnectionManager.getInstance()
								.addOutputListener(
										BTSClientEndedMessage.class,
										listenerDir);
						// Both flags are reset before submitting, so a value left over from an
						// earlier wait cannot end this one early.
						waitBTS = true;
						BTSactionSucessfull = true;

						WAVEBTSConnectionManager.getInstance()
								.submitWorkunit(workunitDir, null);
						// Blocks this worker thread until the listener sees the done message.
						// An interrupt removes the listener and ends this thread.
						while (waitBTS) {
							try {
								Thread.sleep(2500);
							} catch (InterruptedException e1) {
								WAVEBTSConnectionManager.getInstance()
										.removeOutputListener(
												BTSClientEndedMessage.class,
												listenerDir);
								return;
							}
						}

						// On success the directory ID is read from the system properties through
						// BTS. An empty map, from a failed request or an empty name, aborts.
						// VM_System_Dir_ID is cast to Integer and stored on currSystem, and the
						// updates that follow pass it as a string.
						if (BTSactionSucessfull) {
							nextStepOK();
							HashMap<String, Object> retDir = getzVMsystemProperties(currSystem
									.getName());
							if (retDir.isEmpty()) {
								addLog("Could not get Directory from DB");
								doWizardAbort("Error Assigning Directory ...");
								return;
							}

							int DirecoryID = (Integer) retDir
									.get("VM_System_Dir_ID");
							currSystem.setDirectoryID(DirecoryID);

							// now update the users of this system
							setProgressText("Update "+GlobalProductName.productShortName+" DB, z/VM Guests...");
							addLog("Update "+GlobalProductName.productShortName+" DB, z/VM Guests...");
							// The guest update uses the same listener and wait pattern as the
							// directory step and ends on its own done text. A failure here is only
							// marked Failed, and the wizard goes on. The network, prototype and
							// storage steps below behave the same way.
							BTSWorkunit workunitUSER = new BTSWorkunit(
									WAVEBTSConnectionManager.getInstance()
											.getNewClientID(),
									"Update z/VM Guest Aspect for z/VM System");
							BTSQueueableRequestUpdateUsers requestUSER = new BTSQueueableRequestUpdateUsers(
									currSystem.getDirectoryID() + "",
									currSystem.getName(), workunitUSER);
							workunitUSER.addRequest(requestUSER);

							BTSOutputListener listenerUSER = new BTSOutputListener() {

								@Override
								public void printOutput(
										BTSMessageDescriptor outputBTSMsgDesc) {

									String output = outputBTSMsgDesc
											.getMessageOldFormat();

									String clientID = output.split(";")[1];
									String requestRC = output.split(";")[2];
									String msg = output.split(";")[3];

									if (clientID
											.startsWith(WAVEvariables
													.getInstance()
													.getCurrWAVEUserName())) {

										if (msg.startsWith("Done Updating z/VM Guests")) {
											WAVEBTSConnectionManager
													.getInstance()
													.removeOutputListener(
															BTSClientEndedMessage.class,
															this);
											waitBTS = false;
										}

										int rc = WAVEconv
												.str2int(requestRC
														.substring("RC="
																.length()));

										if (rc != 0)
											BTSactionSucessfull = false;
									}
								}
							};
							listenerUSER.setContinueForwarding(true);
							WAVEBTSConnectionManager.getInstance()
									.addOutputListener(
											BTSClientEndedMessage.class,
											listenerUSER);
							waitBTS = true;
							BTSactionSucessfull = true;

							WAVEBTSConnectionManager.getInstance()
									.submitWorkunit(workunitUSER, null);
							while (waitBTS) {

								try {
									Thread.sleep(2500);
								} catch (InterruptedException e1) {
									WAVEBTSConnectionManager.getInstance().removeOutputListener(BTSClientEndedMessage.class, listenerUSER);
									return;
								}
							}
							if (BTSactionSucessfull) {
								nextStepOK();
							} else {
								addLog("BTS action failed, check BTS log for more information");
								nextStepFail();
							}

							// now update the network of this system
							setProgressText("Update "+GlobalProductName.productShortName+" DB, Network...");
							addLog("Update "+GlobalProductName.productShortName+" DB, Network...");
							BTSWorkunit workunitNET = new BTSWorkunit(
									WAVEBTSConnectionManager.getInstance()
											.getNewClientID(),
									"Update z/VM Network Aspect for z/VM System");
							BTSQueueableRequestUpdateNetwork requestNET = new BTSQueueableRequestUpdateNetwork(
									currSystem.getDirectoryID() + "",
									currSystem.getName(), workunitNET);
							workunitNET.addRequest(requestNET);

							BTSOutputListener listenerNET = new BTSOutputListener() {

								@Override
								public void printOutput(
										BTSMessageDescriptor outputBTSMsgDesc) {

									String output = outputBTSMsgDesc
											.getMessageOldFormat();

									String clientID = output.split(";")[1];
									String requestRC = output.split(";")[2];
									String msg = output.split(";")[3];

									if (clientID
											.startsWith(WAVEvariables
													.getInstance()
													.getCurrWAVEUserName())) {

										if (msg.startsWith("Done Updating Virtual Networks")) {
											WAVEBTSConnectionManager
													.getInstance()
													.removeOutputListener(
															BTSClientEndedMessage.class,
															this);
											waitBTS = false;
										}
										int rc = WAVEconv
												.str2int(requestRC
														.substring("RC="
																.length()));

										if (rc != 0)
											BTSactionSucessfull = false;
									}
								}
							};
							listenerNET.setContinueForwarding(true);
							WAVEBTSConnectionManager.getInstance()
									.addOutputListener(
											BTSClientEndedMessage.class,
											listenerNET);
							waitBTS = true;
							BTSactionSucessfull = true;

							WAVEBTSConnectionManager.getInstance()
									.submitWorkunit(workunitNET, null);
							while (waitBTS) {

								try {
									Thread.sleep(2500);
								} catch (InterruptedException e1) {
									WAVEBTSConnectionManager.getInstance().removeOutputListener(BTSClientEndedMessage.class, listenerNET);
									return;
								}
							}
							if (BTSactionSucessfull) {
								nextStepOK();
							} else {
								addLog("BTS action failed, check BTS log for more information");
								nextStepFail();
							}

							// now update the Prototypes of this system
							setProgressText("Update "+GlobalProductName.productShortName+" DB, Prototypes...");
							addLog("Update "+GlobalProductName.productShortName+" DB, Prototypes...");
							BTSWorkunit workunitPROTO = new BTSWorkunit(
									WAVEBTSConnectionManager.getInstance()
											.getNewClientID(),
									"Update z/VM Prototype Aspect for z/VM System");
							BTSQueueableRequestUpdatePrototypes requestPROTO = new BTSQueueableRequestUpdatePrototypes(
									currSystem.getDirectoryID() + "",
									currSystem.getName(), workunitPROTO);
							workunitPROTO.addRequest(requestPROTO);

							BTSOutputListener listenerPROTO = new BTSOutputListener() {

								@Override
								public void printOutput(
										BTSMessageDescriptor outputBTSMsgDesc) {

									String output = outputBTSMsgDesc
											.getMessageOldFormat();

									String clientID = output.split(";")[1];
									String requestRC = output.split(";")[2];
									String msg = output.split(";")[3];

									if (clientID
											.startsWith(WAVEvariables
													.getInstance()
													.getCurrWAVEUserName())) {

										if (msg.startsWith("Done Updating z/VM Prototypes")) {
											WAVEBTSConnectionManager
													.getInstance()
													.removeOutputListener(
															BTSClientEndedMessage.class,
															this);
											waitBTS = false;
										}

										int rc = WAVEconv
												.str2int(requestRC
														.substring("RC="
																.length()));

										if (rc != 0)
											BTSactionSucessfull = false;
									}
								}
							};
							listenerPROTO.setContinueForwarding(true);
							WAVEBTSConnectionManager.getInstance()
									.addOutputListener(
											BTSClientEndedMessage.class,
											listenerPROTO);
							waitBTS = true;
							BTSactionSucessfull = true;

							WAVEBTSConnectionManager.getInstance()
									.submitWorkunit(workunitPROTO, null);
							while (waitBTS) {

								try {
									Thread.sleep(2500);
								} catch (InterruptedException e1) {
									WAVEBTSConnectionManager.getInstance().removeOutputListener(BTSClientEndedMessage.class, listenerPROTO);
									return;
								}
							}
							if (BTSactionSucessfull) {
								nextStepOK();
							} else {
								addLog("BTS action failed, check BTS log for more information");
								nextStepFail();
							}

							// now update the storage of this system
							setProgressText("Update "+GlobalProductName.productShortName+" DB, Storage...");
							addLog("Update "+GlobalProductName.productShortName+" DB, Storage...");
							BTSWorkunit workunitDASD = new BTSWorkunit(
									WAVEBTSConnectionManager.getInstance()
											.getNewClientID(),
									"Update z/VM Storage Aspect for z/VM System");
							// The storage request takes the whole currSystem rather than the
							// directory ID and system name.
							BTSQueueableRequestUpdateDASD requestDASD = new BTSQueueableRequestUpdateDASD(
									currSystem, workunitDASD);
							workunitDASD.addRequest(requestDASD);

							BTSOutputListener listenerDASD = new BTSOutputListener() {

								@Override
								public void printOutput(
										BTSMessageDescriptor outputBTSMsgDesc) {

									String output = outputBTSMsgDesc
											.getMessageOldFormat();

									String clientID = output.split(";")[1];
									String requestRC = output.split(";")[2];
									String msg = output.split(";")[3];

									if (clientID
											.startsWith(WAVEvariables
													.getInstance()
													.getCurrWAVEUserName())) {

										if (msg.startsWith("Done Updating DASD")) {
											WAVEBTSConnectionManager
													.getInstance()
													.removeOutputListener(
															BTSClientEndedMessage.class,
															this);
											waitBTS = false;
										}

										int rc = WAVEconv
												.str2int(requestRC
														.substring("RC="
																.length()));

										if (rc != 0)
											BTSactionSucessfull = false;
									}
								}
							};
							listenerDASD.setContinueForwarding(true);
							WAVEBTSConnectionManager.getInstance()
									.addOutputListener(
											BTSClientEndedMessage.class,
											listenerDASD);
							waitBTS = true;
							BTSactionSucessfull = true;

							WAVEBTSConnectionManager.getInstance()
									.submitWorkunit(workunitDASD, null);
							while (waitBTS) {

								try {
									Thread.sleep(2500);
								} catch (InterruptedException e1) {
									WAVEBTSConnectionManager.getInstance().removeOutputListener(BTSClientEndedMessage.class, listenerDASD);
									return;
								}
							}
							if (BTSactionSucessfull) {
								nextStepOK();
							} else {
								addLog("BTS action failed, check BTS log for more information");
								nextStepFail();
							}

							// now that the AutoDetect was ended, Change the
							// status of the system
							BTSOutputListener listenerSystemActive = new BTSOutputListener() {

								@Override
								public void printOutput(
										BTSMessageDescriptor outputBTSMsgDesc) {

									String output = outputBTSMsgDesc
											.getMessageOldFormat();
									// Reacts only to BTSMessagezVMObjectChanged messages for this
									// system, with class name at index 0, object type at index 3
									// and object ID at index 4. Once the properties read back
									// through BTS show VM_System_Status Active, it removes itself
									// and clears waitBTS.
									String[] msgParts = output.split(";");
									String msgClass = msgParts[0];
									String objectType = msgParts[3];
									String objectID = msgParts[4];

									if (msgClass
											.equals(BTSMessagezVMObjectChanged.class
													.getName())
											&& objectType
													.equals("zVMSystem")
											&& objectID
													.equals(currSystem
															.getName())) {
										HashMap<String, Object> sysProps = getzVMsystemProperties(currSystem
												.getName());

										String sysStatus = (String) sysProps
												.get("VM_System_Status");
										if ("Active".equals(sysStatus)) {
											WAVEBTSConnectionManager
													.getInstance()
													.removeOutputListener(
															BTSMessagezVMObjectChanged.class,
															this);
											waitBTS = false;
										}
									}
								}
							};
							listenerSystemActive.setContinueForwarding(true);
							WAVEBTSConnectionManager
									.getInstance()
									.addOutputListener(
											BTSMessagezVMObjectChanged.class,
											listenerSystemActive);

							setProgressText("Changing z/VM System status to active...");
							addLog(GlobalProductName.productShortName+" z/VM System status was changed to Active");
							// disable reconnect, we are already connected
							currSystem.updateStatusNoReconnect("Active");

							while (waitBTS) {
								setProgressText("Waiting for z/VM System to become active...");
								try {
									Thread.sleep(2500);
								} catch (InterruptedException e1) {
									WAVEBTSConnectionManager.getInstance().removeOutputListener(BTSMessagezVMObjectChanged.class, listenerSystemActive);
									return;
								}
							}

							// Turns on scheduling first for the system and then for its directory,
							// as administrator work units; neither is awaited.
							addLog("Activate scheduling to the system");
							BTSWorkunit workunitSchedulingSys = new BTSWorkunit(
									WAVEBTSConnectionManager.getInstance()
											.getNewClientID(),
									"Change scheduling entry status for z/VM System");
							workunitSchedulingSys
									.setWorkunitTypeAdministrator();
							BTSAdministrativeRequestChangeScheduleEntryStatusForSystem chSchedSysReq = new BTSAdministrativeRequestChangeScheduleEntryStatusForSystem(
									currSystem.getName(), "true", "true",
									workunitSchedulingSys);
							workunitSchedulingSys.addRequest(chSchedSysReq);
							WAVEBTSConnectionManager.getInstance()
									.submitWorkunit(workunitSchedulingSys,
											null);

							addLog("Activate scheduling for directory");
							BTSWorkunit workunitScheduling = new BTSWorkunit(
									WAVEBTSConnectionManager.getInstance()
											.getNewClientID(),
									"Change scheduling entry status for z/VM Directory");
							workunitScheduling
									.setWorkunitTypeAdministrator();
							BTSAdministrativeRequestChangeScheduleEntryStatusForDirectory chSchedDirReq = new BTSAdministrativeRequestChangeScheduleEntryStatusForDirectory(
									currSystem.getDirectoryID().toString(),
									"true", workunitScheduling);
							workunitScheduling.addRequest(chSchedDirReq);
							WAVEBTSConnectionManager.getInstance()
									.submitWorkunit(workunitScheduling,
											null);

							// Final success state. Next now opens the classification step, the
							// progress bar stops, and the button is enabled again.
							setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
							nextButton.setAction(new AbstractAction("Next") {
								private static final long serialVersionUID = 1L;

								public void actionPerformed(ActionEvent e) {
									doWizardClassification();
								}

							});

							setProgressText("Waiting for user input");
							stopProgressBarContinuousScrolling();
							nextButton.setEnabled(true);

						} else {
							// Reached when the directory assignment reported a non-zero code.
							addLog("BTS action failed, check BTS log for more information");
							nextStepFail();
							doWizardAbort("Error Assigning Directory ...");
						}

					} else {
						errors += "* Could not get z/VM name ";
						doWizardAbort(errors);
						return;
					}

				} else {
					addLog("Directory Manager incorrect, data from z/VM is: "
							+ directoryManager);
					nextStepFail();
					doWizardAbort("Directory Manager incorrect, data from z/VM is: "
							+ directoryManager);
					return;
				}

			}
		};

		currentMainActiveStepThread = null;
		currThread.start();

	}

	// Shows the CLASSIFICATION card and re-binds Next to the finish step. It then fills the table
	// with every local machine from getAllLocalMachines, converting each distribution ID to its
	// short name. The loading thread only schedules that work, so getAllLocalMachines itself runs
	// on the event thread.
	protected void doWizardClassification() {
		CardLayout layout = (CardLayout) mainPanel.getLayout();
		layout.show(mainPanel, "CLASSIFICATION");

		currThread = new Thread() {
			public void run() {
				nextButton.setAction(new AbstractAction("Next") {
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e) {
						// The wait cursor is queued for the event thread, while doWizardfinish
						// runs directly in this handler; the default cursor is queued after it.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								setCursor(new Cursor(Cursor.WAIT_CURSOR));
							}
						});

						doWizardfinish();

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
							}
						});
					}

				});

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						HashMap<String, String> localUserMap = autoManager
								.getAllLocalMachines();
						Iterator<Map.Entry<String, String>> localUserI = localUserMap
								.entrySet().iterator();
						while (localUserI.hasNext()) {
							Map.Entry<String, String> userDistEntry = localUserI
									.next();
							String userName = userDistEntry.getKey();
							String distID = userDistEntry.getValue();
							String rowData[] = {
									userName,
									DistributionManager.getInstance()
											.getDistributionShortNameForID(
													distID) };
							userTableModel.addRow(rowData);
						}
					}
				});
			}
		};

		currThread.start();

	}

	/**
	 * Shows the finish step; the Finish button reconnects the system and
	 * closes the frame
	 */
	protected void doWizardfinish() {
		CardLayout layout = (CardLayout) mainPanel.getLayout();
		layout.show(mainPanel, "FINISH");
		// Interrupting the sleep in elapsedTimeThread.run makes it catch the exception and stop
		// ticking.
		timeThread.interrupt();
		nextButton.setAction(new AbstractAction("Finish") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				nextButton.setEnabled(false);

				// Each of the three threads only queues work for the event thread: the wait
				// cursor, the default cursor, and then the status change plus reconnect. The frame
				// is disposed right after they are started.
				WorkerThread t1 = new WorkerThread() {
					@Override
					public void run() {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								SystemAutodetectFrame.this
										.setCursor(new Cursor(
												Cursor.WAIT_CURSOR));
							}
						});
					}
				};
				t1.start();

				WorkerThread t2 = new WorkerThread() {
					@Override
					public void run() {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								SystemAutodetectFrame.this
										.setCursor(new Cursor(
												Cursor.DEFAULT_CURSOR));
							}
						});
					}
				};
				t2.start();

				WorkerThread t3 = new WorkerThread() {
					@Override
					public void run() {
						SwingUtilities.invokeLater(new Runnable() {

							public void run() {
								// setStatus changes the local object before the reconnect action
								// for the system is run.
								currSystem.setStatus("Active");

								hardwareActions.getInstance()
										.getReconnectAction(currSystem)
										.actionPerformed(null);
							}
						});
						return;
					}
				};
				t3.start();

				SystemAutodetectFrame.this.dispose();

			}

		});
	}

	// Runs on every close path: Cancel, Exit, Finish and window close. It asks the hardware view,
	// on the event thread, to deselect the system's CPC. When the status is still Autodetect, it
	// registers a listener for a status starting with Suspend and requests Suspend without
	// reconnect. The base dispose follows without waiting for that listener.
	@Override
	public void dispose() {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// remove the selection from the CPC model item
				MainApplicationFrame
						.getInstance()
						.getHardwareView()
						.requestDeselectforObject(
								CPCManager.getInstance().getCPCByID(
										currSystem.getCPCID()));
			}
		});

		if (currSystem.getStatus().equals("Autodetect")) {
			BTSOutputListener listenerSystemAutoDetecting = new BTSOutputListener() {

				@Override
				public void printOutput(BTSMessageDescriptor outputBTSMsgDesc) {

					String output = outputBTSMsgDesc.getMessageOldFormat();
					String[] msgParts = output.split(";");
					String msgClass = msgParts[0];
					String objectType = msgParts[3];
					String objectID = msgParts[4];

					if (msgClass.equals(BTSMessagezVMObjectChanged.class
							.getName())
							&& objectType.equals("zVMSystem")
							&& objectID.equals(currSystem.getName())) {
						HashMap<String, Object> sysProps = getzVMsystemProperties(currSystem
								.getName());

						String sysStatus = (String) sysProps
								.get("VM_System_Status");
						// Uses startsWith, so any status beginning with Suspend ends the listener.
						if (sysStatus.startsWith("Suspend")) {
							WAVEBTSConnectionManager.getInstance()
									.removeOutputListener(
											BTSMessagezVMObjectChanged.class,
											this);
							waitBTS = false;
						}
					}
				}
			};
			listenerSystemAutoDetecting.setContinueForwarding(true);
			WAVEBTSConnectionManager.getInstance().addOutputListener(
					BTSMessagezVMObjectChanged.class,
					listenerSystemAutoDetecting);

			currSystem.updateStatusNoReconnect("Suspend");
		}

		super.dispose();
	}

	// Puts the reason on the ABORT card, stops the elapsed-time thread and the progress bar,
	// interrupts a live currThread, and re-binds Next to Exit, which disposes the frame. It is
	// mostly called from the worker thread itself, so the interrupt targets the calling thread,
	// and callers return right after it.
	protected void doWizardAbort(String reason) {
		abortReason.setText("\n\n" + GlobalProductName.productShortName + " Auto Detect failed! \n\n"
				+ reason);
		abortReason.setFont(PLAINBODYFONT);
		abortReason.setEditable(false);

		CardLayout layout = (CardLayout) mainPanel.getLayout();
		layout.show(mainPanel, "ABORT");
		timeThread.interrupt();
		stopProgressBarContinuousScrolling();

		// The wait and default cursor tasks are queued back to back, so the default cursor is what
		// remains.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
			}
		});

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});

		if (currThread != null && currThread.isAlive())
			currThread.interrupt();

		nextButton.setAction(new AbstractAction("Exit") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setCursor(new Cursor(Cursor.WAIT_CURSOR));
					}
				});

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					}
				});

				SystemAutodetectFrame.this.dispose();

			}
		});
	}

	// Copies the current log into logArea and shows the LOG card. It also stops the elapsed-time
	// thread and the progress bar, so viewing the log ends the timer.
	protected void doWizardLog() {

		logArea.setText(log);
		logArea.setFont(PLAINBODYFONT);
		logArea.setEditable(false);

		CardLayout layout = (CardLayout) mainPanel.getLayout();
		layout.show(mainPanel, "LOG");
		timeThread.interrupt();
		stopProgressBarContinuousScrolling();

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setCursor(new Cursor(Cursor.WAIT_CURSOR));
			}
		});

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		});
	}

	// Shows the INPUT card and binds Next to the input check. The check runs on a WorkerThread
	// that records itself in currentMainActiveStepThread so that Cancel can reach it. On success
	// it requests the Autodetect status, polls every 2.5 seconds until it is seen, and then starts
	// the action phase. On failure it re-enables Next for another try.
	protected void doWizardInput() {
		CardLayout layout = (CardLayout) mainPanel.getLayout();
		layout.show(mainPanel, "INPUT");
		nextButton.setEnabled(true);

		nextButton.setAction(new AbstractAction("Next") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {

				WorkerThread checkInputThread = new WorkerThread(
						"check input thread") {
					public void run() {
						currentMainActiveStepThread = this;
						setCursor(new Cursor(Cursor.WAIT_CURSOR));
						nextButton.setEnabled(false);
						startProgressBarContinuousScrolling();
						setProgressText("Checking Input...");

						if (checkInput()) {
							setProgressText("Starting Auto Detect...");

							// Change system status to Autodetect
							BTSOutputListener listenerSystemAutoDetecting = new BTSOutputListener() {

								@Override
								public void printOutput(
										BTSMessageDescriptor outputBTSMsgDesc) {

									String output = outputBTSMsgDesc
											.getMessageOldFormat();
									// The listener waits for a BTSMessagezVMObjectChanged for this
									// system whose VM_System_Status, read back through
									// getzVMsystemProperties, is Autodetect.
									String[] msgParts = output.split(";");
									String msgClass = msgParts[0];
									String objectType = msgParts[3];
									String objectID = msgParts[4];

									if (msgClass
											.equals(BTSMessagezVMObjectChanged.class
													.getName())
											&& objectType
													.equals("zVMSystem")
											&& objectID.equals(currSystem
													.getName())) {
										HashMap<String, Object> sysProps = getzVMsystemProperties(currSystem
												.getName());

										String sysStatus = (String) sysProps
												.get("VM_System_Status");
										if ("Autodetect".equals(sysStatus)) {
											waitBTS = false;
											WAVEBTSConnectionManager
													.getInstance()
													.removeOutputListener(
															BTSMessagezVMObjectChanged.class,
															this);
										}
									}
								}
							};
							listenerSystemAutoDetecting.setContinueForwarding(true);
							WAVEBTSConnectionManager.getInstance()
									.addOutputListener(
											BTSMessagezVMObjectChanged.class,
											listenerSystemAutoDetecting);
							addLog(GlobalProductName.productShortName+" z/VM System status was changed to Auto Detecting");

							waitBTS = true;
							currSystem.updateStatusNoReconnect("Autodetect");
							// Interrupts are swallowed here, so this loop ends only through the
							// listener or the status poll below.
							while (waitBTS) {
								setProgressText("Waiting for z/VM System to become autodetecting...");
								try {
									Thread.sleep(2500);
								} catch (InterruptedException e1) {
								}

								// Status poll on the local object, a second way out of the loop
								// besides the listener; whichever sees Autodetect first removes
								// the listener.
								String newStatus = currSystem.getStatus();
								if ("Autodetect".equals(newStatus)) {
									waitBTS = false;
									WAVEBTSConnectionManager.getInstance()
											.removeOutputListener(
													BTSMessagezVMObjectChanged.class,
													listenerSystemAutoDetecting);
								}
							}

							stopProgressBarContinuousScrolling();
							// shouldStop is the WorkerThread flag; when it is set, the action
							// phase is not started.
							if (shouldStop)
								return;
							doWIZARDAction();

						} else {
							// Failure leaves the INPUT card in place with Next enabled, so the
							// user can correct the fields and try again.
							nextButton.setEnabled(true);
							setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
							setProgressText("Waiting for user input");
							stopProgressBarContinuousScrolling();
						}

					}
				};
				checkInputThread.start();

			}
		});
	}

	// Ticks once a second and rewrites the progress text as "Elapsed Time: hh:mm:ss - <step
	// text>". Any exception from sleep, including the interrupt sent by the finish, abort and log
	// views, ends the loop.
	class elapsedTimeThread extends Thread {
		boolean shouldRun = true;

		public elapsedTimeThread() {
			super("Elapsed TIme Thread for Autodetect");
		}

		public void run() {
			// start is captured once, so the time counts from when the action phase started this
			// thread.
			final long start = System.currentTimeMillis();
			while (shouldRun) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						long elapsedTimeMillis = System.currentTimeMillis()
								- start;
						// Whole units first, then remainders. For example, 3,725,000 ms gives 3725
						// s, 62 min and 1 h, which reduce to 5 s and 2 min, shown as 01:02:05.
						// Hours are not wrapped, so 100 hours prints as 100.
						int elapsedTimeSec = (int) (elapsedTimeMillis / 1000F);
						int elapsedTimeMin = (int) (elapsedTimeMillis / (60 * 1000F));
						int elapsedTimeHour = (int) (elapsedTimeMillis / (60 * 60 * 1000F));
						elapsedTimeSec = elapsedTimeSec - (60 * elapsedTimeMin);
						elapsedTimeMin = elapsedTimeMin - (60 * elapsedTimeHour);

						DecimalFormat format = new DecimalFormat("00");
						String currText = getProgressText().trim();

						// Strips the previous elapsed-time prefix by keeping the text after the
						// first "-" found beyond the first character. For example, "Elapsed Time:
						// 00:00:04 - Checking Input..." becomes "Checking Input...".
						if (currText.indexOf("-") > 0)
							currText = currText.substring(
									currText.indexOf("-") + 1).trim();

						setProgressText("Elapsed Time: "
								+ format.format(elapsedTimeHour) + ":"
								+ format.format(elapsedTimeMin) + ":"
								+ format.format(elapsedTimeSec) + " - "
								+ currText);
					}
				});
				try {
					sleep(1000);
				} catch (Exception e) {
					shouldRun = false;
				}
			}
		}
	}

	// Right-click menu for the classification table. Both press and release are checked because
	// the popup trigger arrives on press on some platforms and on release on others.
	class AssignDistributionMouseAdapter extends MouseAdapter {
		protected JTable currTable;
		/**
		 * Read once per adapter, so the menu lists the distributions known when the table was
		 * built.
		 */
		private List<?> oss = DistributionManager.getInstance()
				.getAllDistributionShortNames();

		public AssignDistributionMouseAdapter(JTable table) {
			currTable = table;
		}

		public void mousePressed(MouseEvent e) {
			super.mousePressed(e);
			if (e.isPopupTrigger())
				showDistSubMenu(e);
		}

		public void mouseReleased(MouseEvent e) {
			super.mouseReleased(e);
			if (e.isPopupTrigger())
				showDistSubMenu(e);
		}

		/**
		 * The row under the pointer is added to the existing selection, so right-clicking an
		 * unselected row extends the selection rather than replacing it. A point below the last
		 * row gives -1, which DefaultListSelectionModel ignores. Selected view rows are converted
		 * in place to model rows, and the guest names are captured before the menu opens; the menu
		 * actions reuse both arrays.
		 */
		public void showDistSubMenu(MouseEvent e) {
			currTable.getSelectionModel().addSelectionInterval(
					currTable.rowAtPoint(e.getPoint()),
					currTable.rowAtPoint(e.getPoint()));
			int[] selectedRows = currTable.getSelectedRows();
			List<String> selectedUserList = new ArrayList<String>();
			for (int i = 0; i < selectedRows.length; i++) {
				// fetch selected row user names to operate on
				selectedRows[i] = currTable.convertRowIndexToModel(selectedRows[i]);
				selectedUserList.add((String) currTable.getModel().getValueAt(
						selectedRows[i], 0));
			}
			JPopupMenu menu = new JPopupMenu();

			// Each distribution is an item that assigns it to the selected guests; a guest whose
			// assignment succeeds shows the distribution in its row.
			JMenu assignDistMenu = new JMenu(
					"Assign Distribution");
			Iterator<?> distI = oss.iterator();
			while (distI.hasNext()) {
				final String distName = (String) distI.next();
				assignDistMenu.add(new AbstractAction(distName) {
					private static final long serialVersionUID = 1L;

					// Each guest is assigned through autoManager. Only guests whose assignment
					// returns true get the new name in column 1 of the model.
					public void actionPerformed(ActionEvent ae) {
						for (int i = 0; i < selectedRows.length; i++) {
							if (autoManager.setUserDistribution(selectedUserList.get(i), distName))
								currTable.getModel().setValueAt(distName, selectedRows[i], 1);
						}
					}
				});
			}

			menu.add(assignDistMenu);
			menu.show(currTable, e.getX(), e.getY());
		}
	}

	// Reads the system's properties through a BTS SQL work unit and blocks until BTS answers. A
	// null or blank name, or a request that did not end OK, gives an empty map, which callers
	// treat as failure. Otherwise the returned data is cast to a map of column names to values,
	// such as VM_System_Status and VM_System_Dir_ID.
	@SuppressWarnings("unchecked")
	private HashMap<String, Object> getzVMsystemProperties(String sysName) {
		if (sysName == null || sysName.trim().length() == 0) {
			return new HashMap<String, Object>();
		}

		// internal action, ask BTS
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "issue SQL");
		BTSSRFRequestSQLSystemGetProperties req = new BTSSRFRequestSQLSystemGetProperties(
				sysName, sqlWU);
		sqlWU.addRequest(req);

		// submitAndWait blocks until BTS answers, so this method is called from the worker threads
		// and the BTS listeners rather than from the event thread's own handlers.
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager
				.getInstance().submitAndWait(sqlWU);

		if (!retobj.isEndedOK())
			return new HashMap<String, Object>();

		return (HashMap<String, Object>) retobj.getReturnData();
	}

}
