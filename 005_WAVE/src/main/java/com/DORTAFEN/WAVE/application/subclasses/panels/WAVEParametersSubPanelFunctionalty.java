/*
 * Builds a Swing settings panel that shows a group of stored parameters as widgets and turns the
 * edited widgets back into parameter strings. The constructor runs initialize, which creates every
 * widget, wires its listeners and nests the sub-panels. It then runs setValues, which fills those
 * widgets from WAVEParametersManager, so it must run second. validatePanel checks a few text
 * fields, and buildChangeMap writes each widget back under its parameter key. The functionality
 * table is read from and written to the FUNCTIONALITY_MATRIX parameter as XML. Its Delete action
 * asks the BTS connection which guests still use a functionality before it removes the row.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGuestAllusingFunctionality;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Scripts.WAVEUserScript;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEAddFunctionalityFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.frames.userScripts.WAVEUserScriptManagerFrameLoad;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * The class gets checkMandatory, MANDATORY_ERROR and updateChangeMap from its superclass, because
 * none of them is declared here. Each parameter key has its own value encoding. Some keys use
 * "Yes"/"No", some use "1"/"0" and one uses "true"/"false". setValues and buildChangeMap must
 * agree on the encoding for every key.
 */
@Copyright(value="Licensed Materials - Property of Examplecorp 5648-AE1 (c) Copyright Examplecorp 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp.")
public class WAVEParametersSubPanelFunctionalty extends WAVEParametersSubPanelAbstract{

    private static final long serialVersionUID = 1L;

    /**
     * The timeout bounds are in minutes, so 24 * 60 gives 1440, which is 24 hours. They bound the
     * spinner model, and setValues also uses them to clamp a stored value that is out of range.
     */
    private static final int MAX_TIMEOUT = 24 * 60;
    private static final int MIN_TIMEOUT = 1;


    /**
     * The combo offers the strings "2" to "5". The selected string is saved as-is under
     * 3270_TERMINAL_MODE.
     */
    private JComboBox jCB3270TerminalMode		= null;
    private JCheckBox jCB3270AcceptAllCerts		= null;

    private JTextField jTFCLCLoginFlag			= null;
    private JTextField jTFSSHPort				= null;
    private JTextField jTFSSHTimeout			= null;
    /**
     * This field is disabled, so only the Browse and Clear buttons set its text. The text "Exit is
     * disabled..." is a marker that buildChangeMap stores as "None".
     */
    private JTextField jTFScriptSiteExitName	= null;
    /**
     * setValues disables this field when CSC_COMM_PORT has no stored value. buildChangeMap then
     * leaves that key out of the change map.
     */
    private JTextField jTFCSCCommPort			= null;


    /**
     * The table has two string columns, name and activation level. Rows come from the stored XML,
     * and the Add, Update and Delete actions edit them.
     */
    private DefaultTableModel functionalityTableModel	= null;
    /**
     * The flag is set true after any successful Delete and nothing in this class resets it. Adding
     * the same name back leaves it true.
     */
    private boolean wasFuncRemoved						= false;

    private JTable functionalityMatrixTable			= null;
    private JCheckBox dynamicGrantCB					= null;
    private JCheckBox useExisingStorageDefaultCB = null;
    private JCheckBox dormantGuestConnTestDisableCB = null;
    private JCheckBox checkVNandDASDCB					= null;
    private JCheckBox checkBoxRestrictActivationToDefaultSystem = null;
    protected JButton jBtnScriptBrowseButton 	= null;
    protected JButton jBtnScriptClearButton 	= null;
    /**
     * Holds the script picked in the most recent Browse dialog. It stays null when the dialog
     * returns no selection.
     */
    protected WAVEUserScript currSelectedScript;
    private JCheckBox jCBUseAGC					= null;

    private JRadioButton smTimeoutOnce					= null;
    private JRadioButton smTimeoutTime					= null;
    private JSpinner smTimeoutTimeValue					= null;
    private JButton smTimeoutTimeValueBTN				= null;
    private JRadioButton smTimeoutShutdown				= null;

    /**
     * The widgets must exist before setValues writes into them, so initialize has to run first.
     */
    public WAVEParametersSubPanelFunctionalty(String name) {
	super(name);
	initialize();
	setValues();
    }

    protected void initialize(){

	this.setLayout(new BorderLayout(10,10));

	// These are the only allowed terminal modes. A stored value outside this list is not added to
	// the combo.
	String[] modelValues = new String[] {"2","3","4","5"};
	jCB3270TerminalMode = new JComboBox(modelValues);
	jCB3270AcceptAllCerts = new JCheckBox("Accept All Certificates");

	jTFCLCLoginFlag = WAVETextFieldFactory.createTextField(15);
	jTFCLCLoginFlag.setColumns(15);

	final JLabel sshPortLabel = new JLabel("SSH Port no.");
	final JLabel sshTimeoutLabel = new JLabel("SSH Timeout");
	jTFSSHPort = WAVETextFieldFactory.createTextFieldNum(5);
	jTFSSHTimeout = WAVETextFieldFactory.createTextFieldNum(3);

	jTFScriptSiteExitName = WAVETextFieldFactory.createTextField(255);
	jTFScriptSiteExitName.setColumns(35);
	// Disabled so the name can only be set to a script the Browse action has checked, or to the
	// Clear marker.
	jTFScriptSiteExitName.setEnabled(false);
	dynamicGrantCB = new JCheckBox("Use Dynamic Grant");
	dormantGuestConnTestDisableCB = new JCheckBox("Disable connectivity check for Dormant guests");
	checkVNandDASDCB = new JCheckBox("Check Virtual Server Resources when activating");
	checkBoxRestrictActivationToDefaultSystem = new JCheckBox("Restrict activation of guests to the assigned default system");

	jTFCSCCommPort = WAVETextFieldFactory.createTextFieldNum(5);

	final JLabel tn3270TerminalLabel = new JLabel("3270 Terminal Mode");
	final JLabel scriptSiteExitNameLabel = new JLabel("Site Exit Script Name");
	final JLabel CSCCommPortLabel = new JLabel("CSC Communication Port");
	final JLabel CLCcostumLoginFlagLabel = new JLabel("CLC Login Flag");

	// Clear writes the disabled-exit marker instead of an empty string, because buildChangeMap
	// maps that marker to "None".
	jBtnScriptClearButton = new JButton(new AbstractAction("Clear") {
	    private static final long serialVersionUID = 1L;
	    public void actionPerformed(final ActionEvent e)
	    {
		jTFScriptSiteExitName.setText("Exit is disabled...");
	    }
	});

	jBtnScriptBrowseButton = new JButton(new AbstractAction("Browse...") {
	    private static final long serialVersionUID = 1L;
	    public void actionPerformed(final ActionEvent e)
	    {
		// The selection is read right after setVisible returns, so this code depends on the load
		// frame blocking until the user closes it.
		WAVEUserScriptManagerFrameLoad frame = new WAVEUserScriptManagerFrameLoad();
		frame.setVisible(true);
		currSelectedScript = frame.getSelectedScript();

		if(currSelectedScript!=null){
		    // Only a global script with a non-empty file name is accepted. Any other choice shows
		    // an error and leaves the field's text unchanged.
		    if(!currSelectedScript.isGlobal()){
			WAVEapplication.showMsgDialog("Error - Site exit script must be a global script", "Parameters - General", JOptionPane.ERROR_MESSAGE);		
		    } else {
			String tmpScriptFileName = currSelectedScript.getPropertyValue("User_Script_File_Name");
			if(tmpScriptFileName.isEmpty()){
			    WAVEapplication.showMsgDialog("Error - Site exit script must have a file name", "Parameters - General", JOptionPane.ERROR_MESSAGE);
			} else {
			    jTFScriptSiteExitName.setText(tmpScriptFileName);
			}
		    }
		}

	    }
	});

	// TN3270 Settings

	final JPanel tn3270Panel = new JPanel();
	// The connection options use two columns: labels on the left, controls on the right. The
	// certificate checkbox sits alone in the left column on its own row.
	tn3270Panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "VM Connections Options"));
	final GroupLayout tn3270Layout = new GroupLayout(tn3270Panel);
	tn3270Panel.setLayout(tn3270Layout);
	tn3270Layout.setAutoCreateGaps(true);

	// In the horizontal group, each parallel group is one column. The left column holds the two
	// labels and the checkbox, and the right column holds the combo and the login-flag field.
	tn3270Layout.setHorizontalGroup(tn3270Layout.createSequentialGroup()

		.addGroup(tn3270Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(tn3270TerminalLabel)
			.addComponent(jCB3270AcceptAllCerts,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
			.addComponent(CLCcostumLoginFlagLabel)
			)

			.addGroup(tn3270Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(jCB3270TerminalMode,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
				.addComponent(jTFCLCLoginFlag,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
				));

	// In the vertical group, each parallel group is one row, centered. The rows are terminal mode,
	// certificates, then login flag.
	tn3270Layout.setVerticalGroup(tn3270Layout.createSequentialGroup()

		.addGroup(tn3270Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
			.addComponent(tn3270TerminalLabel)
			.addComponent(jCB3270TerminalMode,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
			)

			.addGroup(tn3270Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(jCB3270AcceptAllCerts,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
				)

				.addGroup(tn3270Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
					.addComponent(CLCcostumLoginFlagLabel)
					.addComponent(jTFCLCLoginFlag,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
					)
		);

	//SSH
	final JPanel sshParmPanel = new JPanel();
	// SSH uses the same two-column label/field arrangement for port and timeout.
	sshParmPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "SSH Options"));
	final GroupLayout sshLayout = new GroupLayout(sshParmPanel);
	sshParmPanel.setLayout(sshLayout);
	sshLayout.setAutoCreateGaps(true);

	sshLayout.setHorizontalGroup(sshLayout.createSequentialGroup()

		.addGroup(sshLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(sshPortLabel)
			.addComponent(sshTimeoutLabel)
			)

			.addGroup(sshLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(jTFSSHPort,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
				.addComponent(jTFSSHTimeout,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
				));

	sshLayout.setVerticalGroup(sshLayout.createSequentialGroup()

		.addGroup(sshLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
			.addComponent(sshPortLabel)
			.addComponent(jTFSSHPort,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
			)

			.addGroup(sshLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
				.addComponent(sshTimeoutLabel)
				.addComponent(jTFSSHTimeout,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
				)
		);

	//Scripts Options
	final JPanel scriptsPanel = new JPanel();
	// The site-exit label, the read-only name field and both buttons sit in a single horizontal
	// row.
	scriptsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Scripts Options"));
	final GroupLayout scriptsLayout = new GroupLayout(scriptsPanel);
	scriptsPanel.setLayout(scriptsLayout);
	scriptsLayout.setAutoCreateGaps(true);

	scriptsLayout.setHorizontalGroup(scriptsLayout.createSequentialGroup()

		.addComponent(scriptSiteExitNameLabel)
		.addComponent(jTFScriptSiteExitName,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
		.addComponent(jBtnScriptBrowseButton,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
		.addComponent(jBtnScriptClearButton,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)	  
		);

	scriptsLayout.setVerticalGroup(scriptsLayout.createSequentialGroup()

		.addGroup(scriptsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
			.addComponent(scriptSiteExitNameLabel)
			.addComponent(jTFScriptSiteExitName,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
			.addComponent(jBtnScriptBrowseButton,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
			.addComponent(jBtnScriptClearButton,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
			)
		);

	// A left-aligned FlowLayout keeps the lone checkbox at the panel's left edge instead of
	// centering it.
	final JPanel agcPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	jCBUseAGC = new JCheckBox("Use Automatic Guest Classification (AGC)");
	agcPanel.add(jCBUseAGC);
	agcPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Automatic Guest Classification"));

	//Manage Storage
	useExisingStorageDefaultCB = new JCheckBox("When extending a file system, set the default to extend from VG free storage");
	useExisingStorageDefaultCB.setToolTipText("Set default to extend file systems from existing storage in the Volume Group.");
	final JPanel manageStoragePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	manageStoragePanel.add(useExisingStorageDefaultCB);
	manageStoragePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Manage Storage"));

	// Miscellaneous
	final JPanel miscPanel = new JPanel();
	// Miscellaneous holds one row with the CSC port label and field. The four checkboxes are
	// stacked below it at the left edge.
	miscPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Miscellaneous"));
	final GroupLayout miscLayout = new GroupLayout(miscPanel);
	miscPanel.setLayout(miscLayout);
	miscLayout.setAutoCreateGaps(true);

	miscLayout.setHorizontalGroup(miscLayout.createParallelGroup()

		.addGroup(miscLayout.createSequentialGroup()
			.addComponent(CSCCommPortLabel)
			.addComponent(jTFCSCCommPort,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
			)

			.addComponent(dynamicGrantCB)
			.addComponent(checkVNandDASDCB)
			.addComponent(checkBoxRestrictActivationToDefaultSystem)
			.addComponent(dormantGuestConnTestDisableCB)
		);

	miscLayout.setVerticalGroup(miscLayout.createSequentialGroup()

		.addGroup(miscLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
			.addComponent(CSCCommPortLabel)
			.addComponent(jTFCSCCommPort,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
			)
			.addComponent(dynamicGrantCB)
			.addComponent(checkVNandDASDCB)
			.addComponent(checkBoxRestrictActivationToDefaultSystem)
			.addComponent(dormantGuestConnTestDisableCB)

		);

	//Functionality Matrix
	final JPanel functionalityMatrixPanel = new JPanel(new BorderLayout(5,5));
	functionalityMatrixPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Functionality and Activation Levels"));
	String[] cols = new String[] {"Name","Activation Level"};
	functionalityTableModel = new DefaultTableModel(cols,0);
	functionalityMatrixTable = new WAVEUneditableTable(functionalityTableModel);
	// A very large preferred width makes the name column take almost all spare width. The level
	// column keeps at least 100 pixels.
	functionalityMatrixTable.getColumnModel().getColumn(0).setPreferredWidth(2000); // give maximum width to first column
	functionalityMatrixTable.getColumnModel().getColumn(1).setMinWidth(100);
	functionalityMatrixTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// Popups are checked on both press and release because platforms differ on which of the two
	// events is the popup trigger. The clicked row is selected first, so the user can see which
	// row the menu acts on.
	functionalityMatrixTable.addMouseListener(new MouseAdapter() {
	    public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		if (e.isPopupTrigger() && functionalityMatrixTable.rowAtPoint(e.getPoint()) >= 0) {
		    int row = functionalityMatrixTable.rowAtPoint(e.getPoint());
		    functionalityMatrixTable.addRowSelectionInterval(row, row);
		    showPopupMenu(e);
		}
	    }

	    public void mouseReleased(MouseEvent e)  {
		if (e.isPopupTrigger() && functionalityMatrixTable.rowAtPoint(e.getPoint()) >= 0) {
		    int row = functionalityMatrixTable.rowAtPoint(e.getPoint());
		    functionalityMatrixTable.addRowSelectionInterval(row, row);
		    showPopupMenu(e);
		}
	    }

	    private void showPopupMenu(final MouseEvent e)
	    {
		final JPopupMenu menu = new JPopupMenu();
		AbstractAction updateAct = new AbstractAction("Update") {
		    private static final long serialVersionUID = 1L;
		    public void actionPerformed(final ActionEvent ee)
		    {
			// The row is found again from the original click point and converted to a model index.
			// This keeps the model row correct if the view is sorted or filtered.
			int modelRow = functionalityMatrixTable.convertRowIndexToModel(functionalityMatrixTable.rowAtPoint(e.getPoint()));
			String funcName = (String) functionalityTableModel.getValueAt(modelRow, 0);
			String funcActLevel = (String) functionalityTableModel.getValueAt(modelRow, 1);
			WAVEAddFunctionalityFrame frame = new WAVEAddFunctionalityFrame(funcName, funcActLevel);
			frame.showFrame();
			// A null return means the dialog was cancelled. Only the activation level is updated,
			// and the name in column 0 stays the same.
			if (frame.getReturnFromModalDialog() != null) {
			    HashMap<String,String> funcMap = new UnCheckedObjectCaster<HashMap<String,String>>().cast(frame.getReturnFromModalDialog());
			    String newFuncActLevel = funcMap.get("FuncActLevel");
			    functionalityTableModel.setValueAt(newFuncActLevel, modelRow, 1);
			}
		    }
		};
		AbstractAction deleteAct = new AbstractAction("Delete") {
		    private static final long serialVersionUID = 1L;
		    public void actionPerformed(final ActionEvent ee)
		    {
			int modelRow = functionalityMatrixTable.convertRowIndexToModel(functionalityMatrixTable.rowAtPoint(e.getPoint()));
			String funcName = (String) functionalityTableModel.getValueAt(modelRow, 0);
			// The "N/A" row is a fixed default and is refused here before any query is sent.
			if (funcName.equals("N/A")) {
			    JOptionPane.showMessageDialog(null, "The N/A functionality cannot be removed", "Default Functionality", JOptionPane.ERROR_MESSAGE);
			    return;
			}
			// A work unit with one SQL request asks which guests use funcName. submitAndWait
			// blocks until the request finishes, and the menu action waits for the reply.
			BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "issue SQL");
			BTSSRFRequestSQLGuestAllusingFunctionality req = new BTSSRFRequestSQLGuestAllusingFunctionality(funcName, sqlWU);
			sqlWU.addRequest(req);
			UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
			if (retobj.isEndedOK()) {
			    // Each ID is split at its first dot into system and guest. For example,
			    // "SYSA.LNX01" gives system "SYSA" and guest "LNX01".
			    List<String> guestsUsing = (List<String>)retobj.getReturnData();

			    StringBuffer usingInScopeString = new StringBuffer();
			    int usingInScopeCount = 0;
			    Iterator<String> usingI = guestsUsing.iterator();
			    while (usingI.hasNext()) {
				String tmpGuestID = usingI.next();
				String tmpGuestSystem = tmpGuestID.substring(0, tmpGuestID.indexOf("."));
				String tmpGuestName = tmpGuestID.substring(tmpGuestID.indexOf(".")+1);
				//check to see if the zVMsystem for the z/VM guest currently exists
				zVMsystem guestSys = zVMsystemManager.getInstance().getSystemByName(tmpGuestSystem);
				// A guest counts as in scope only when its system is known to zVMsystemManager and
				// that system still has the guest. Every other returned ID counts as not in scope.
				if (guestSys != null) {
				    //check to see if the z/VM Guest currently exists, if not then don't display it as using the functionality type
				    if (guestSys.getzVMuserByName(tmpGuestName) == null)
					continue;
				    usingInScopeString.append("* " + tmpGuestName + " (" + tmpGuestSystem + ")\n");
				    usingInScopeCount++;
				}
			    }
			    // The row is removed only when the query returned no guests at all. Any returned
			    // guest blocks the delete, even one that is not in scope.
			    if (usingInScopeString.length() <= 0 && guestsUsing.size() <= 0) {
				functionalityTableModel.removeRow(modelRow);
				wasFuncRemoved = true;
			    }
			    else {
				String finalMessage = "";
				if (usingInScopeCount > 0) {
				    // The last line added ends with a newline, so this trims that one character
				    // before the text is shown.
				    usingInScopeString.setLength(usingInScopeString.length() - 1); //removes the last newline from the string when displaying any guests using the functionality
				    finalMessage += "The following z/VM Guests are using the specified Functionality Type:\n" + usingInScopeString.toString() + "\n";
				}
				// The count of out-of-scope guests is the total minus the in-scope count. For
				// example, 5 returned and 2 in scope gives "There are 3 additional". With 1
				// returned and 0 in scope it gives "There is 1".
				if (usingInScopeCount < guestsUsing.size()) {
				    int usingNotInScopeCount = guestsUsing.size() - usingInScopeCount;
				    finalMessage += "\n* There " + (usingNotInScopeCount > 1 ? "are " : "is ") + usingNotInScopeCount + (usingInScopeCount > 0 ? " additional" : "") +
					    " z/VM Guests which are using the Functionality Type but are not in your scope.";
				}
				String baseMessage = "The Selected Functionality Type is used by z/VM Guests and cannot be removed.";
				WAVEModalDialogs.showDetailedMsgDialog(baseMessage, finalMessage, "Guests Using Functionality", JOptionPane.ERROR_MESSAGE);
			    }
			}
			else {
			    JOptionPane.showMessageDialog(null, "Failed to retrieve a list of z/VM Guests using functionality", "Knowledgebase Error", JOptionPane.ERROR_MESSAGE);
			}
		    }
		};
		// The menu's row index comes from the view. Whatever row is shown first gets both actions
		// disabled, so it cannot be updated or deleted from the menu.
		int row = functionalityMatrixTable.rowAtPoint(e.getPoint());
		if (row == 0) {
		    updateAct.setEnabled(false);
		    deleteAct.setEnabled(false);
		}
		menu.add(updateAct);
		menu.add(deleteAct);
		menu.show(functionalityMatrixTable, e.getX(), e.getY());
	    }
	});

	// A preferred height of 0 keeps the table from pushing the layout taller. The CENTER position
	// in BorderLayout still stretches it over the space left between the top and bottom panels.
	final EmptyTableIndicationPanel funcMatrixPanel = new EmptyTableIndicationPanel(functionalityMatrixTable,"No Functionality Types Exist");
	funcMatrixPanel.setPreferredSize(new Dimension(100, 0)); // force a smaller panel
	functionalityMatrixPanel.add(funcMatrixPanel,BorderLayout.CENTER);

	final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	buttonPanel.add(new JButton(new AbstractAction("Add") {
	    private static final long serialVersionUID = 1L;
	    public void actionPerformed(final ActionEvent e)
	    {
		// The current rows are passed to the Add dialog as a name-to-level map. If two rows share
		// a name, the later row's level wins in the map. A non-null result is appended as a new
		// row.
		HashMap<String,String> existingFuncMap = new HashMap<String,String>();
		for (int i=0; i<functionalityTableModel.getRowCount(); i++) {
		    String tmpFuncName = (String) functionalityTableModel.getValueAt(i, 0);
		    String tmpFuncActLevel = (String) functionalityTableModel.getValueAt(i, 1);
		    existingFuncMap.put(tmpFuncName,tmpFuncActLevel);
		}
		WAVEAddFunctionalityFrame frame = new WAVEAddFunctionalityFrame(existingFuncMap);
		frame.showFrame();
		if (frame.getReturnFromModalDialog() != null) {
		    HashMap<String,String> newFuncEntry = new UnCheckedObjectCaster<HashMap<String,String>>().cast(frame.getReturnFromModalDialog());
		    String newFuncName = newFuncEntry.get("FuncName");
		    String newFuncActLevel = newFuncEntry.get("FuncActLevel");
		    String[] rowData = new String[] {newFuncName,newFuncActLevel};
		    functionalityTableModel.addRow(rowData);
		}
	    }
	}));
	functionalityMatrixPanel.add(buttonPanel,BorderLayout.SOUTH);



	// SERVICE MACHINE API Timeout
	final JLabel smTimeoutTitle = new JLabel("Authenticate to Service Machine:");
	smTimeoutOnce = new JRadioButton("On Each API Call  ");
	smTimeoutOnce.setToolTipText("Authenticate on each API call.");
	smTimeoutTime = new JRadioButton("After Timeout (HH:MM)");
	smTimeoutTime.setToolTipText("Authenticate on the next API call after a specified timeout period of 1 minute to 24 hours.");
	// The spinner counts minutes from 1 to 1440 in steps of 1 and starts at 1. The button's text
	// shows that minute count converted by WAVEconv.timeMinutesToHHMM.
	smTimeoutTimeValue = new JSpinner(new SpinnerNumberModel(MIN_TIMEOUT,MIN_TIMEOUT,MAX_TIMEOUT,1)); //1 Minute step
	smTimeoutTimeValueBTN = new JButton(WAVEconv.timeMinutesToHHMM((int)smTimeoutTimeValue.getValue()));

	smTimeoutTimeValue.addChangeListener(new ChangeListener() {
	    @Override
	    public void stateChanged(final ChangeEvent e)
	    {
		smTimeoutTimeValueBTN.setText(WAVEconv.timeMinutesToHHMM((int)smTimeoutTimeValue.getValue()));
	    }
	});
	// The button replaces the spinner's text editor, so the value can change only through the
	// spinner arrows. The change listener above keeps the button's text in step with the value.
	smTimeoutTimeValue.setEditor(smTimeoutTimeValueBTN);
	smTimeoutShutdown = new JRadioButton("Until Shutdown");
	smTimeoutShutdown.setToolTipText("Authenticate on the next API call and remain authenticated until BTS or Service Machine shutdown.");
	// The ButtonGroup makes the three authentication modes exclusive, so exactly one stays
	// selected once any is chosen.
	ButtonGroup smTimeoutGroup = new ButtonGroup();
	smTimeoutGroup.add(smTimeoutOnce);
	smTimeoutGroup.add(smTimeoutTime);
	smTimeoutGroup.add(smTimeoutShutdown);

	// Switching modes fires DESELECTED for the old button and SELECTED for the new one. Only
	// SELECTED events are handled, and only the timeout mode enables the spinner.
	ItemListener smTimeoutListener = new ItemListener() {
	    @Override
	    public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() != ItemEvent.SELECTED)
		    return;
		if (smTimeoutOnce.isSelected())
		    smTimeoutTimeValue.setEnabled(false);
		if (smTimeoutTime.isSelected())
		    smTimeoutTimeValue.setEnabled(true);
		if (smTimeoutShutdown.isSelected())
		    smTimeoutTimeValue.setEnabled(false);
	    }
	};

	// The listeners are attached here, inside initialize, so the setSelected calls in setValues
	// also fire them. This sets the spinner's enabled state to match the loaded mode.
	smTimeoutOnce.addItemListener(smTimeoutListener);
	smTimeoutTime.addItemListener(smTimeoutListener);
	smTimeoutShutdown.addItemListener(smTimeoutListener);

	final JPanel smTimeoutPanel = new JPanel();
	smTimeoutPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Service Machine API"));
	final GroupLayout smTireoutsLayout = new GroupLayout(smTimeoutPanel);
	smTimeoutPanel.setLayout(smTireoutsLayout);
	smTireoutsLayout.setAutoCreateGaps(true);
	smTireoutsLayout.setHorizontalGroup(smTireoutsLayout.createSequentialGroup()
		.addComponent(smTimeoutTitle)
		.addComponent(smTimeoutOnce,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
		.addComponent(smTimeoutTime,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
		.addComponent(smTimeoutTimeValue,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
		.addComponent(smTimeoutShutdown,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
		);

	smTireoutsLayout.setVerticalGroup(smTireoutsLayout.createSequentialGroup()
		.addGroup(smTireoutsLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
			.addComponent(smTimeoutTitle)
			.addComponent(smTimeoutOnce,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
			.addComponent(smTimeoutTime,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
			.addComponent(smTimeoutTimeValue,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
			.addComponent(smTimeoutShutdown,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE)
			)
		);


	//START OF PANELS ENCLOSURES (ARRANGED TOP TO BOTTOM)
	JPanel bottomPanel = new JPanel(new BorderLayout());
	// Top to bottom: the connection and SSH panels side by side, then the table in the center. At
	// the bottom are the scripts row and then a block with Miscellaneous, AGC and storage on its
	// right and the service machine timeout under it.
	bottomPanel.add(scriptsPanel, BorderLayout.NORTH);
	JPanel miscAGCPanel = new JPanel(new BorderLayout(5,5));
	miscAGCPanel.add(miscPanel, BorderLayout.CENTER);
	JPanel agcStoragePanel = new JPanel(new BorderLayout());
	agcStoragePanel.add(agcPanel, BorderLayout.NORTH);
	agcStoragePanel.add(manageStoragePanel, BorderLayout.CENTER);
	miscAGCPanel.add(agcStoragePanel, BorderLayout.EAST);
	miscAGCPanel.add(smTimeoutPanel, BorderLayout.SOUTH);
	bottomPanel.add(miscAGCPanel, BorderLayout.SOUTH);
	JPanel topPanel = new JPanel(new GridLayout(1,2));
	topPanel.add(tn3270Panel);
	topPanel.add(sshParmPanel);
	this.add(topPanel, BorderLayout.NORTH);
	this.add(functionalityMatrixPanel, BorderLayout.CENTER);
	this.add(bottomPanel, BorderLayout.SOUTH);
    }

    protected void setValues(){
	// getParameterBoolean is used for the "1"/"0" flags that buildChangeMap writes, and for the
	// AGC flag written as "true"/"false".
	jCB3270AcceptAllCerts.setSelected(WAVEParametersManager.getInstance().getParameterBoolean("TRUST_ALL_CERTS"));

	// For a non-editable JComboBox, setSelectedItem with a value not in the list leaves the
	// current selection alone. An unknown stored mode therefore shows the first item, "2".
	String tmp3270Model = WAVEParametersManager.getInstance().getParameter("3270_TERMINAL_MODE");
	if(tmp3270Model!=null)
	    jCB3270TerminalMode.setSelectedItem(tmp3270Model);
	else
	    jCB3270TerminalMode.setSelectedItem("4");

	// Without a stored value the login flag defaults to "Last login:". The SSH fields below are
	// left empty instead, which validatePanel rejects as missing.
	String tmpCLCLoginFlag= WAVEParametersManager.getInstance().getParameter("CLC_LINUX_LOGIN_PROMPT");
	if(tmpCLCLoginFlag!=null)
	    jTFCLCLoginFlag.setText(tmpCLCLoginFlag);
	else
	    jTFCLCLoginFlag.setText("Last login:");

	//SSH
	String tmpSSHPort= WAVEParametersManager.getInstance().getParameter("SSH_PORT");
	if(tmpSSHPort!=null)
	    jTFSSHPort.setText(tmpSSHPort);

	String tmpSSHTimeout= WAVEParametersManager.getInstance().getParameter("SSH_TIMEOUT");
	if(tmpSSHTimeout!=null)
	    jTFSSHTimeout.setText(tmpSSHTimeout);

	//Scripts Options
	String tmpscriptSiteExitName = WAVEParametersManager.getInstance().getParameter("WAVE_SCRIPT_SITE_EXIT_NAME");
	// A stored "None" means the exit is disabled and shows the marker text. A null value also
	// shows the marker, and first pops an error dialog.
	if (tmpscriptSiteExitName != null && tmpscriptSiteExitName.compareTo("None")!=0)
	    jTFScriptSiteExitName.setText(tmpscriptSiteExitName);
	else {
	    if (tmpscriptSiteExitName == null)
		WAVEapplication.showMsgDialog("Error - Unable to get the site exit name from the DB\nPlease contact Example-Support", "Parameters - General", JOptionPane.ERROR_MESSAGE);
	    jTFScriptSiteExitName.setText("Exit is disabled...");
	}

	String tmpCSCCommPort= WAVEParametersManager.getInstance().getParameter("CSC_COMM_PORT");
	// Disabling the field here is what later tells buildChangeMap to omit CSC_COMM_PORT.
	if(tmpCSCCommPort!=null)
	    jTFCSCCommPort.setText(tmpCSCCommPort);
	else
	    jTFCSCCommPort.setEnabled(false);

	//MISCELLANOUS
	checkBoxRestrictActivationToDefaultSystem.setSelected(WAVEParametersManager.getInstance().getParameterBoolean("USE_RESTRICT_DEFAULT_SYSTEM"));
	// Only the exact string "Yes" checks the box. null, "No" or any other text clears it.
	String tmpDynamicGrant = WAVEParametersManager.getInstance().getParameter("WAVE_DYNAMIC_GRANT");
	if ("Yes".equals(tmpDynamicGrant))
	    dynamicGrantCB.setSelected(true);
	else
	    dynamicGrantCB.setSelected(false);
	
	String tmpUseExistingStorage = WAVEParametersManager.getInstance().getParameter("USE_EXISTING_STORAGE_DEFAULT");
	if ("Yes".equals(tmpUseExistingStorage))
	    useExisingStorageDefaultCB.setSelected(true);
	else
	    useExisingStorageDefaultCB.setSelected(false);
	
	String tmpDormantGstWkupEnable = WAVEParametersManager.getInstance().getParameter("DORMANT_CONNECTIVITY_TEST_DISABLE");
	// This key uses "1" for checked and anything else for unchecked, unlike the "Yes"/"No" keys
	// around it.
	dormantGuestConnTestDisableCB.setSelected("1".equals(tmpDormantGstWkupEnable));

	String tmpResourceCheck = WAVEParametersManager.getInstance().getParameter("WAVE_RESOURCE_CHECK_ACTIVATION");
	if ("Yes".equals(tmpResourceCheck))
	    checkVNandDASDCB.setSelected(true);
	else
	    checkVNandDASDCB.setSelected(false);

	//AGC
	jCBUseAGC.setSelected(WAVEParametersManager.getInstance().getParameterBoolean("PARM_USE_AGC"));

	//Functionality matrix
	String functionalityMatrixXML = WAVEParametersManager.getInstance().getParameter("FUNCTIONALITY_MATRIX");
	// Each FuncEntry child of the stored XML becomes one table row, taken from its FuncName and
	// FuncActLevel attributes. A null or empty parameter leaves the table empty. Rows are
	// appended, which relies on setValues running once on an empty model.
	if (functionalityMatrixXML != null && functionalityMatrixXML.length() > 0) {
	    WAVExml funcXML = new WAVExml();
	    funcXML.waveXMLread(functionalityMatrixXML);
	    funcXML.setChildrenList("FuncEntry");
	    while (funcXML.setNextChildinList() != null) {
		String funcName = funcXML.getAttr("FuncName");
		String funcActLevel = funcXML.getAttr("FuncActLevel");
		String newRow[] = {funcName,funcActLevel};
		functionalityTableModel.addRow(newRow);
	    }
	}
	
	//SM Timeout
	String smTimeoute = WAVEParametersManager.getInstance().getParameter("SM_Connection_Timeout");
	// Stored encoding, in minutes: null, empty or "0" means authenticate on each call, and "-1"
	// means until shutdown. Any other value selects the timeout mode.
	if (smTimeoute == null || smTimeoute.length() == 0 || smTimeoute.equals("0"))
	    smTimeoutOnce.setSelected(true); // Default value if DB is empty
	else {
	    if (smTimeoute.equals("-1")) // timeout until shutdown
		smTimeoutShutdown.setSelected(true);
	    else {
		// SM_Timeout has a value we should set the GUI accordingly
	    smTimeoutTime.setSelected(true);
	    int timeout = WAVEconv.str2int(smTimeoute);
	    // For example, "2000" becomes 1440 and "-5" becomes 1.
	    if (timeout < MIN_TIMEOUT || timeout > MAX_TIMEOUT)
		timeout = (timeout < MIN_TIMEOUT ? MIN_TIMEOUT : MAX_TIMEOUT); // stored time is out of range, clamp it to a valid value
	    smTimeoutTimeValue.setValue(timeout);
	    }
	}
    }

    /**
     * Returns "" when every check passes. Otherwise it returns the message for the first check
     * that fails, in the order the checks appear.
     */
    public String  validatePanel(){
	//CLC
	if(!checkMandatory(jTFCLCLoginFlag.getText())) return MANDATORY_ERROR + "CLC Login Flag ";
	if(!checkMandatory(jTFSSHPort.getText())) return MANDATORY_ERROR + "SSH Port No.";
	if(!checkMandatory(jTFSSHTimeout.getText())) return MANDATORY_ERROR + "SSH Timeout Value";
	int timeoutInt;
	try {
	    // Only the lower bound is checked here. "50" is rejected, "150" is accepted, and
	    // non-numeric text such as "abc" throws and reaches the catch.
	    timeoutInt = Integer.parseInt(jTFSSHTimeout.getText());
	    if (timeoutInt < 100)
		return "SSH Timeout value is invalid.  Must be in the range (100-999).";
	} catch (Exception e) {
	    return "SSH Timeout value is invalid";
	}
	return "";
    }

    /**
     * Each value is passed to updateChangeMap with its key, using the same encoding setValues
     * reads for that key.
     */
    public HashMap<String,String> buildChangeMap(){

	HashMap<String,String> parmUpdateMap = new HashMap<String,String>();
	String tmpString;
        
	//TN3270 options
        tmpString = jCB3270AcceptAllCerts.isSelected()?"1":"0";
	updateChangeMap(parmUpdateMap,"TRUST_ALL_CERTS",tmpString);

	tmpString = (String)jCB3270TerminalMode.getSelectedItem();
	updateChangeMap(parmUpdateMap,"3270_TERMINAL_MODE",tmpString);

	updateChangeMap(parmUpdateMap,"CLC_LINUX_LOGIN_PROMPT",jTFCLCLoginFlag.getText());

	// SSH option
	updateChangeMap(parmUpdateMap,"SSH_PORT",jTFSSHPort.getText());
	updateChangeMap(parmUpdateMap,"SSH_TIMEOUT",jTFSSHTimeout.getText());
	
	//Misc Options
	tmpString = jTFScriptSiteExitName.getText();
	// This turns the disabled-exit marker back into the stored value "None", the reverse of
	// setValues.
	if (tmpString.compareTo("Exit is disabled...")==0)
	    tmpString = "None";
	updateChangeMap(parmUpdateMap,"WAVE_SCRIPT_SITE_EXIT_NAME",tmpString);
	// A disabled port field means no value was loaded, so the key is left out of the map.
	if (jTFCSCCommPort.isEnabled()) {
	    tmpString = jTFCSCCommPort.getText();
	    updateChangeMap(parmUpdateMap,"CSC_COMM_PORT",tmpString);
	}

	//AGC
	tmpString = Boolean.valueOf(jCBUseAGC.isSelected()).toString();

	updateChangeMap(parmUpdateMap,"PARM_USE_AGC",tmpString);

	//Functionality matrix
	WAVExml funcXML = new WAVExml();
	for (int i=0; i<functionalityTableModel.getRowCount(); i++) {
	    String tmpFuncName = (String) functionalityTableModel.getValueAt(i, 0);
	    String tmpFuncActLevel = (String) functionalityTableModel.getValueAt(i, 1);
	    funcXML.addChild("FuncEntry");
	    funcXML.addAttr("FuncName", tmpFuncName);
	    funcXML.addAttr("FuncActLevel", tmpFuncActLevel);
	    funcXML.setParent();
	}
	String newFuncMatrix = funcXML.waveXMLwrite();
	// The whole matrix is passed to updateChangeMap on every call, even when no row was edited.
	updateChangeMap(parmUpdateMap, "FUNCTIONALITY_MATRIX", newFuncMatrix);
	boolean isRestrictActivationSelected = checkBoxRestrictActivationToDefaultSystem.isSelected();
	String newRestrictedValue = isRestrictActivationSelected?"1":"0";
	updateChangeMap(parmUpdateMap,"USE_RESTRICT_DEFAULT_SYSTEM", newRestrictedValue);
	
	String useDynamicGrant = "No";
	if (dynamicGrantCB.isSelected())
	    useDynamicGrant = "Yes";
	updateChangeMap(parmUpdateMap,"WAVE_DYNAMIC_GRANT",useDynamicGrant);

	String useExistingStorage = "No";
	if (useExisingStorageDefaultCB.isSelected())
	    useExistingStorage = "Yes";
	updateChangeMap(parmUpdateMap,"USE_EXISTING_STORAGE_DEFAULT",useExistingStorage);

	String useReaourceCheck = "No";
	if (checkVNandDASDCB.isSelected())
	    useReaourceCheck = "Yes";
	updateChangeMap(parmUpdateMap,"WAVE_RESOURCE_CHECK_ACTIVATION",useReaourceCheck);
	
	// This is the reverse of the encoding setValues reads: "0" for each call, "-1" for until
	// shutdown, otherwise the spinner's minute count as text.
	String tmpTimeout;
	if (smTimeoutOnce.isSelected())
	    tmpTimeout = "0";
	else if (smTimeoutShutdown.isSelected())
	    tmpTimeout = "-1";
	else
	    tmpTimeout = "" + smTimeoutTimeValue.getValue();
	
	updateChangeMap(parmUpdateMap,"SM_Connection_Timeout",tmpTimeout);
	
	String ckeckDormantGuestConnectivity = "0";
	if (dormantGuestConnTestDisableCB.isSelected())
	    ckeckDormantGuestConnectivity = "1";
	updateChangeMap(parmUpdateMap,"DORMANT_CONNECTIVITY_TEST_DISABLE",ckeckDormantGuestConnectivity);
	
	return parmUpdateMap;
    }
    
    /**
     * Reports whether any row was deleted through the popup's Delete action since this panel was
     * built.
     */
    public boolean wasFunctionalityRemoved() {
	return wasFuncRemoved;
    }
}
