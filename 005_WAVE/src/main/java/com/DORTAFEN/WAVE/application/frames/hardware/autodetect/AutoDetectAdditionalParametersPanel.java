/*
 * Collects extra settings for an auto-detect step (a TCP/IP guest and minidisk, a
 * directory-manager guest, an optional dummy region and an optional AUTOLOG guest) and checks them
 * against the selected system. When the step is shown, onBecomeActiveStepComponent enables and
 * pre-fills fields according to the service-machine actions chosen earlier in the frame's step
 * parameters. executeQuery probes an existing dummy region on isDIRMAINT systems. verifyInput runs
 * local mandatory checks and then blocking remote queries. generateStepParameterMap publishes the
 * values under the public key constants, and the enabled and selected states of the widgets decide
 * what is checked and what is published.
 */
package com.DORTAFEN.WAVE.application.frames.hardware.autodetect;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEIllegalParameterException;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestExistsInSystem;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestMinidiskExistsInDirEntry;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryStorageObject;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepManagerFrame;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of IBM " + "5648-AE1 " + "(c) Copyright IBM Corp. 2014.  All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class AutoDetectAdditionalParametersPanel extends AutoDetectAbstractStepPanel {
	/**
	 * Key names under which generateStepParameterMap stores each value in the step parameter map,
	 * so later steps must read them with these exact strings.
	 */
	private static final long serialVersionUID = 1L;
	// Additional step parameters
	public static final String STEP_PARM_TCPIP_MACHINE 	 = "tcpipMachine";
	/**
	 * Holds the minidisk address text; an empty string is stored when the field was never enabled.
	 */
	public static final String STEP_PARM_TCPIP_MINIDISK 	 = "tcpipMinidisk";
	public static final String STEP_PARM_DIRMAN_MACHINE 	 = "dirManMachine";
	/**
	 * Stored with a null value instead of text when the dummy-region checkbox is unchecked, as is
	 * STEP_PARM_DUMMY_REG_VOLSER.
	 */
	public static final String STEP_PARM_DUMMY_REG_NAME  	 = "dummyRegName";
	public static final String STEP_PARM_DUMMY_REG_VOLSER  = "dummyRegVolser";
	/**
	 * Null when the AUTOLOG checkbox is unchecked, otherwise the upper-cased guest name.
	 */
	public static final String STEP_PARM_AUTOLOG_MACHINE 	 = "autologMachine";
	// data objects
	private JTextField tcpipNetstatMachineTF = WAVETextFieldFactory.createTextField(8, WAVEstr.GUEST_NAME_CHARS);
	/**
	 * Built by the factory with size 4 and the hex character set, unlike the guest-name fields,
	 * which use size 8 with the guest-name characters.
	 */
	private JTextField tcpipNetstatMinidiskTF = WAVETextFieldFactory.createTextField(4, WAVEstr.HEX_NO_SPACE);
	private JTextField directoryManagerMachineTF = WAVETextFieldFactory.createTextField(8, WAVEstr.GUEST_NAME_CHARS);
	/**
	 * Starts unchecked; buildAdditionalConfigPanel disables the name, VOLSER and label until this
	 * box is checked, and executeQuery may force it checked and locked.
	 */
	private JCheckBox defineDummyRegionCB = new JCheckBox("Define Dummy Region:");
	private JLabel dummyRegionOnVolserLbl = new JLabel("On VOLSER:");
	private JTextField dummyRegionNameTF = WAVETextFieldFactory.createTextField(8, WAVEstr.ALPHA_NUMERIC_NO_SPACE);
	private JTextField dummyRegionVOLSERTF = WAVETextFieldFactory.createTextField(6, WAVEstr.ALPHA_NUMERIC_NO_SPACE);
	/**
	 * Controls whether autologMachineTF is enabled and mandatory, and whether verifyInput and the
	 * parameter map use the AUTOLOG guest at all.
	 */
	private JCheckBox useAutologCB = new JCheckBox("Use AUTOLOG Facility Using Guest:");
	private JTextField autologMachineTF = WAVETextFieldFactory.createTextField(8, WAVEstr.GUEST_NAME_CHARS);
	// subpanels
	private JPanel mainPanel = new JPanel(new CardLayout());
	/**
	 * Shown in place of the input card while verifyInput runs its remote queries; its timer is
	 * started and stopped together with the card switch.
	 */
	private FadingPanel processPanel = new FadingPanel("Verifying Information...");
	/**
	 * Card names for mainPanel's CardLayout; they must match the names used in show calls or the
	 * card switch does nothing visible.
	 */
	public static final String PANEL_INPUT = "input";
	public static final String PANEL_PROCESS = "process";
	/** constructor */
	public AutoDetectAdditionalParametersPanel(WAVEStepManagerFrame frame) {
		super(frame);
		// Called from the constructor after super(frame), so the base class state (such as
		// currFrame) is set before widgets are built.
		initialize();
	}
	
	/**
	 * Builds the input card, the progress card and a read-only details text below them, then
	 * passes the combined panel to setInputPanel.
	 */
	@Override
	protected void initialize() {
		super.initialize();
		// configuration
		JPanel additionalConfigPanel = buildAdditionalConfigPanel();
		JPanel dataPanel = new JPanel(new FlowLayout());
		dataPanel.add(additionalConfigPanel);
		// details area
		JTextArea detailsLabel = new JTextArea(12, 80);
		detailsLabel.setText("Additional parameters required for the auto-detect process.\n"
				+ "The TCP/IP machine name and minidisk address fields are used to locate various TCP/IP executables such as the NETSTAT command.\n"
				+ "The Directory Manager Machine Name is used by the Service Machines to interface with the Directory Manager.\n"
				+ "The TCPIP fields and the Directory Manager Machine Name fields may be mandatory only if certain changes are to be made to the Service Machines. If no action is taken against the Service Machines, these fields can be ignored.\n"
				+ "The AUTOLOG setting affects whether or not " + GlobalProductName.productShortName + " should interact with the AUTOLOG facility in this z/VM System" + " in order to create Virtual Networks and grant access to virtual network upon IPL.\n"
				+ "The Dummy Region is used when DIRMAINT is the Directory Manager for defining new DASD Groups. If the Dummy region already "
				+ "exists, or if the Directory Manager is not DIRMAINT, this field can be ignored.");
		detailsLabel.setWrapStyleWord(true);
		detailsLabel.setLineWrap(true);
		// Keeps the current font family and only changes the size to 12 points.
		detailsLabel.setFont(detailsLabel.getFont().deriveFont(12.0f));
		detailsLabel.setEditable(false); // not editable
		detailsLabel.setBackground(null); // transparent background
		detailsLabel.setCaretPosition(1); // scroll up
		JScrollPane detailsScrolPane = new JScrollPane(detailsLabel);
		detailsScrolPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Details"));
		// The preferred size caps the details area height so the scroll pane, not the panel,
		// absorbs the long help text.
		detailsScrolPane.setPreferredSize(new Dimension(200, 150));
		// add to main panel.
		JPanel mainInputPanel = new JPanel();
		BoxLayout layout = new BoxLayout(mainInputPanel, BoxLayout.PAGE_AXIS);
		mainInputPanel.setLayout(layout);
		// Glue on both sides of dataPanel centres the form vertically inside the box layout.
		mainInputPanel.add(Box.createVerticalGlue());
		mainInputPanel.add(dataPanel);
		mainInputPanel.add(Box.createVerticalGlue());
		// default states
		useAutologCB.setSelected(true);
		// add sub components
		mainPanel.add(mainInputPanel, PANEL_INPUT);
		// The progress card is added once here and only made visible by verifyInput through
		// PANEL_PROCESS.
		mainPanel.add(processPanel, PANEL_PROCESS);
		// add to super input panel
		JPanel inputPanel = new JPanel(new BorderLayout(5, 5));
		inputPanel.add(mainPanel, BorderLayout.CENTER);
		inputPanel.add(detailsScrolPane, BorderLayout.SOUTH);
		// main panel is card layout. show input panel only.
		CardLayout mainLayout = (CardLayout) mainPanel.getLayout();
		// The input card is shown first, so the user sees the form rather than the progress panel
		// when the step opens.
		mainLayout.show(mainPanel, PANEL_INPUT);
		// set input panel.
		setInputPanel(inputPanel);
	}
	
	/**
	 * Builds the additional configuration panel.
	 */
	private JPanel buildAdditionalConfigPanel() {
		// GroupLayout places the labels and checkboxes in a left column and the text fields in a
		// right column; the dummy-region checkbox, name field, label and VOLSER field share one
		// bottom row.
		JPanel additionalConfigPanel = new JPanel();
		GroupLayout layout = new GroupLayout(additionalConfigPanel);
		layout.setAutoCreateGaps(true);
		additionalConfigPanel.setLayout(layout);
		additionalConfigPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Additional Configuration"));
		// labels
		JLabel tcpipNetstatMachineLbl = new JLabel("Guest Running the TCP/IP stack:");
		JLabel tcpipNetstatMinidiskLbl = new JLabel("Minidisk Address for TCP/IP Executables:");
		JLabel directoryManagerMachineLbl = new JLabel("Guest Running the Directory Manager:");
		// layouts
		layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup().addComponent(tcpipNetstatMachineLbl).addComponent(tcpipNetstatMinidiskLbl)
				.addComponent(directoryManagerMachineLbl).addComponent(useAutologCB).addGroup(layout.createSequentialGroup().addComponent(defineDummyRegionCB).addComponent(dummyRegionNameTF)))
				.addGroup(layout.createParallelGroup().addComponent(tcpipNetstatMachineTF).addComponent(tcpipNetstatMinidiskTF).addComponent(directoryManagerMachineTF).addComponent(autologMachineTF)
				.addGroup(layout.createSequentialGroup().addComponent(dummyRegionOnVolserLbl).addComponent(dummyRegionVOLSERTF))));
		// Vertical layout pairs each label with its field row by row; the last row is
		// centre-aligned so the checkbox, fields and label line up.
		layout.setVerticalGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup().addComponent(tcpipNetstatMachineLbl).addComponent(tcpipNetstatMachineTF))
				.addGroup(layout.createParallelGroup().addComponent(tcpipNetstatMinidiskLbl).addComponent(tcpipNetstatMinidiskTF)).addGroup(layout.createParallelGroup().addComponent(directoryManagerMachineLbl).addComponent(directoryManagerMachineTF))
				.addGroup(layout.createParallelGroup().addComponent(useAutologCB).addComponent(autologMachineTF))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(defineDummyRegionCB).addComponent(dummyRegionNameTF).addComponent(dummyRegionOnVolserLbl).addComponent(dummyRegionVOLSERTF)));
		// Because initialize selects this checkbox only after the listener is attached, the
		// listener fires once at start-up, enabling autologMachineTF and marking it mandatory.
		useAutologCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				autologMachineTF.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
				if (e.getStateChange() == ItemEvent.SELECTED)
					setFieldsMandatory(autologMachineTF);
				else
					setFieldsRegular(autologMachineTF);
			}
		});
		// Checking the box enables the name, VOLSER and label together and marks both fields
		// mandatory; unchecking disables them and restores the regular style one field at a time.
		defineDummyRegionCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				dummyRegionNameTF.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
				dummyRegionVOLSERTF.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
				dummyRegionOnVolserLbl.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
				if (e.getStateChange() == ItemEvent.SELECTED) {
					setFieldsMandatory(dummyRegionNameTF, dummyRegionVOLSERTF);
				}
				else {
					setFieldsRegular(dummyRegionNameTF);
					setFieldsRegular(dummyRegionVOLSERTF);
				}
			}
		});
		// Initial disabled state matches the unchecked box; the listener only reacts to later
		// state changes.
		dummyRegionNameTF.setEnabled(false);
		dummyRegionVOLSERTF.setEnabled(false);
		dummyRegionOnVolserLbl.setEnabled(false);
		// Marks these three fields mandatory at build time, but onBecomeActiveStepComponent resets
		// them to regular and re-marks only the ones its action rules enable.
		setFieldsMandatory(tcpipNetstatMachineTF, tcpipNetstatMinidiskTF, directoryManagerMachineTF);
		return additionalConfigPanel;
	}
	
	/**
	 * Returns false only after showing an error dialog; every other path, including return codes
	 * not matched below, reaches a true result.
	 */
	@Override
	protected boolean executeQuery() {
	    zVMsystem currSystem = getSystemObject();
	    // The dummy region is only queried on isDIRMAINT systems; other systems skip to the else
	    // branch, which clears and re-enables the checkbox.
	    if (currSystem.isDIRMAINT()) {
    	    // Each query uses a fresh client ID from the connection manager and a single-request
    	    // work unit, and submitAndWait blocks until the result returns.
    	    BTSWorkunitSRF queryDummyRegionWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query Dummy Region");
    	    BTSSRFRequestQueryStorageObject req = new BTSSRFRequestQueryStorageObject(currSystem.getName(), 
    	                            "REGION", currSystem.getDASDummyRegionName(), queryDummyRegionWU);
    	    queryDummyRegionWU.addRequest(req);
    	    // Execute request
    	    UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(queryDummyRegionWU);
            // RC 4 with RS 4 forces the checkbox checked and locks it, so the user cannot skip
            // defining the dummy region; the method then falls through to return true.
            if ((retobj.getRC() == WAVENumbersDC.FOUR.intValue()) && (retobj.getRS() == WAVENumbersDC.FOUR.intValue())){
                defineDummyRegionCB.setSelected(true);
                defineDummyRegionCB.setEnabled(false);
            }
            else if ((retobj.getRC() == WAVENumbersDC.EIGHT.intValue()) && (retobj.getRS() == WAVENumbersDC.EIGHT.intValue())) {
                JOptionPane.showMessageDialog(null,  
                                             "No output received from querying Service Machine Confguration ", 
                                             "Verify Service Machine", 
                                             JOptionPane.ERROR_MESSAGE); 
                return false;
            }
            else if ((retobj.getRC() == WAVENumbersDC.ZERO.intValue()) && (retobj.getRS() == WAVENumbersDC.ZERO.intValue())) {
                // On RC 0 and RS 0 the return data is cast to int and read as the region size; for
                // example 1 passes and 2 fails with the dialog below.
                int size = (int) retobj.getReturnData();
                if (size > 1) {
                    JOptionPane.showMessageDialog(null,  
                            "Dummy Region " + currSystem.getDASDummyRegionName() + " is bigger than 1 cylinder\n " +
                            "Please specify a 1-CYL region or choose a new name to be " +
                            "automatically created by IBM Wave. ", 
                            "Verify Dummy Region", 
                            JOptionPane.ERROR_MESSAGE); 
                    return false;                             
                }
                return true;
            }
            else if (retobj.getRC() == WAVENumbersDC.MINUS_ONE.intValue()){
                JOptionPane.showMessageDialog(null,  
                                             "Verifying Service Machine Configuration returned unexpected RC=" + String.valueOf((int) retobj.getReturnData()), 
                                             "Verify Service Machine", 
                                             JOptionPane.ERROR_MESSAGE); 
                return false;
            }
	    }
        else {
    		defineDummyRegionCB.setSelected(false);
    		defineDummyRegionCB.setEnabled(true);
    	}
		return true;
	}

	@Override
	public void onBecomeActiveStepComponent() {
		super.onBecomeActiveStepComponent();
		tcpipNetstatMachineTF.setEnabled(false);
		tcpipNetstatMinidiskTF.setEnabled(false);
		directoryManagerMachineTF.setEnabled(false);
		tcpipNetstatMachineTF.setText("");
		tcpipNetstatMinidiskTF.setText("");
		directoryManagerMachineTF.setText("");
		setFieldsRegular(tcpipNetstatMachineTF);
		setFieldsRegular(tcpipNetstatMinidiskTF);
		setFieldsRegular(directoryManagerMachineTF);
		// enable & disable according to other parameters
		String shortSMAction = (String) currFrame.getStepParameterMap().get("shortSMAction");
		String longSMAction = (String) currFrame.getStepParameterMap().get("longSMAction");
		String cscSMAction = (String) currFrame.getStepParameterMap().get("cscSMAction");
		// The TCP/IP fields are needed if any of the three actions is exactly "Create"; a value
		// such as "Create and Populate" does not match this test.
		if (shortSMAction.equals("Create") || longSMAction.equals("Create") || cscSMAction.equals("Create")) {
			tcpipNetstatMachineTF.setEnabled(true);
			tcpipNetstatMinidiskTF.setEnabled(true);
			setFieldsMandatory(tcpipNetstatMachineTF, tcpipNetstatMinidiskTF);
			// recommendation. Practical values:
			if (tcpipNetstatMachineTF.getText().length() == 0)
				tcpipNetstatMachineTF.setText("TCPIP");
			if (tcpipNetstatMinidiskTF.getText().length() == 0)
				tcpipNetstatMinidiskTF.setText("0592");
		}
		// verify system object
		zVMsystem currSystem = getSystemObject();
		// The null check comes after the TCP/IP setup, so those fields are already configured when
		// the method returns early here.
		if (currSystem == null) {
			WAVEDebug.debugMsg(getClass().getName(), "Error getting system object for panel", WAVEDebug.DEBUG_LVL_ALWAYS);
			return;
		}
		
		// Only the short action enables the directory-manager field, for "Populate" or "Create and
		// Populate"; the default guest depends on isVMSECUREorVMDIRECT.
		if (shortSMAction.equals("Populate") || shortSMAction.equals("Create and Populate")) {
			directoryManagerMachineTF.setEnabled(true);
			setFieldsMandatory(directoryManagerMachineTF);
			if (directoryManagerMachineTF.getText().length() == 0)
				directoryManagerMachineTF.setText(currSystem.isVMSECUREorVMDIRECT() ? "VMANAGER" : "DIRMAINT");
		}
		// Unlike the three reset fields, the AUTOLOG guest is never cleared, so a user's entry
		// survives later activations and AUTOLOG1 fills it only when empty.
		if (autologMachineTF.getText().length() == 0)
			autologMachineTF.setText("AUTOLOG1");
		// dummy region
		dummyRegionNameTF.setText(currSystem.getDASDummyRegionName());
		// Keeps the text after the first dot of the VOLID, so "ABC.DEF" gives "DEF"; with no dot,
		// indexOf returns -1 and the whole string is kept.
		dummyRegionVOLSERTF.setText(currSystem.getDASDDummyRegionVOLID().substring(currSystem.getDASDDummyRegionVOLID().indexOf('.')+1));
	} 

	/**
	 * Returns null when everything passes, otherwise a newline-separated list of messages starting
	 * with "* ".
	 */
	@Override
	public String verifyInput() {
		// verify system object
		zVMsystem currSystem = getSystemObject();
		if (currSystem == null) {
			String error = "Error getting system object for panel";
			WAVEDebug.debugMsg(getClass().getName(), error, WAVEDebug.DEBUG_LVL_ALWAYS);
			return error;
		}
		// enter proccessing state
		SwingUtilities.invokeLater(new Runnable() { public void run() {
				CardLayout mainLayout = (CardLayout) mainPanel.getLayout();
				mainLayout.show(mainPanel, PANEL_PROCESS);
				processPanel.startTimer();
		}});
		// verify input and return error string
		String result = "";
		// mandatory fields are mandatory
		if (tcpipNetstatMachineTF.isEnabled() && tcpipNetstatMachineTF.getText().length() == 0)
			result += "* Guest name running TCP/IP stack is mandatory\n"; 
		if (tcpipNetstatMinidiskTF.isEnabled() &&tcpipNetstatMinidiskTF.getText().length() == 0)
			result += "* Minidisk address for TCP/IP executables is mandatory\n"; 
		if (directoryManagerMachineTF.isEnabled() && directoryManagerMachineTF.getText().length() == 0)
			result += "* Guest name running the directory manager is mandatory\n";
		if (defineDummyRegionCB.isSelected()) {
			if (dummyRegionNameTF.getText().length() == 0 )  
				result += "* Dummy Region name is mandatory\n";
			if (dummyRegionVOLSERTF.getText().length() == 0 )  
				result += "* Dummy Region VOLSER is mandatory\n";
		}
		if (useAutologCB.isSelected() && autologMachineTF.getText().length() == 0)
			result += "* AUTOLOG guest name is mandatory if using the AUTOLOG facility\n";
		// Remote queries run only when every local check passed, so the user fixes empty fields
		// before any request is sent.
		if (result.length() == 0) {
			// check parameter values
			if (tcpipNetstatMachineTF.isEnabled() && tcpipNetstatMinidiskTF.isEnabled()) {
				BTSWorkunitSRF queryTCPIPGuestWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query TCPIP Guest");
				BTSSRFRequestQueryGuestMinidiskExistsInDirEntry queryTCPIPGuestReq = 
					new BTSSRFRequestQueryGuestMinidiskExistsInDirEntry(currSystem.getName(), tcpipNetstatMachineTF.getText().trim(), tcpipNetstatMinidiskTF.getText().trim(), queryTCPIPGuestWU);
				// execute
				queryTCPIPGuestWU.addRequest(queryTCPIPGuestReq);
				UnifiedExternalReturnObject<Object> tcpipRetobj = WAVEBTSConnectionManager.getInstance().submitAndWait(queryTCPIPGuestWU);
				if ( !tcpipRetobj.isEndedOK()) {
					result += "* Failed to locate executables minidisk in guest running TCP/IP. RC: " + tcpipRetobj.getRC()+ ", RS: " + tcpipRetobj.getRS() + "\n";
					// RC 8 gets a fixed explanation that the minidisk is missing, and any other
					// failure appends the detailed message from the return object.
					if (tcpipRetobj.getRC() == 8)
						result += "   Guest does not have a valid minidisk at the specified address" ;
					else
						result += "   " + tcpipRetobj.getMessage().getDetailedMessage();
				}
			}
			
			// Only checks that the named guest exists in the system; the failure text does not
			// include the return codes.
			if (directoryManagerMachineTF.isEnabled()) {
    			BTSWorkunitSRF queryDirManGuestWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query Directory Manager Guest");
    			BTSSRFRequestQueryGuestExistsInSystem queryDirManGuestReq = 
    				new BTSSRFRequestQueryGuestExistsInSystem(currSystem.getName(), directoryManagerMachineTF.getText().trim(), queryDirManGuestWU);
    			// execute
    			queryDirManGuestWU.addRequest(queryDirManGuestReq);
    			UnifiedExternalReturnObject<Object> dirManRetobj = WAVEBTSConnectionManager.getInstance().submitAndWait(queryDirManGuestWU);
    			if ( !dirManRetobj.isEndedOK()) {
    				result += "* The Guest specified as running the Directory Manager could not be found in the z/VM System\n" ;
    			}			
			}
			
			// Queries a VOLUME storage object using the raw VOLSER text, without trimming.
			if (defineDummyRegionCB.isSelected()) {
			    BTSWorkunitSRF queryDummyRegionWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query Dummy Region VOLSER");
                BTSSRFRequestQueryStorageObject req = new BTSSRFRequestQueryStorageObject(currSystem.getName(), 
                                                    "VOLUME", dummyRegionVOLSERTF.getText(), queryDummyRegionWU);
                queryDummyRegionWU.addRequest(req);
                // Execute request
                UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(queryDummyRegionWU);
                if ( !retobj.isEndedOK())
                    result += "* The DASD Volume specified does not exist, or is not defined to the Directory Manager\n";
			}
			// Uses the same guest-existence request as the directory-manager check, applied to the
			// AUTOLOG guest name.
			if (useAutologCB.isSelected()) {
				BTSWorkunitSRF queryAUTOLOGGuestWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query AUTOLOG Guest");
				BTSSRFRequestQueryGuestExistsInSystem queryAUTOLOGGuestReq = 
					new BTSSRFRequestQueryGuestExistsInSystem(currSystem.getName(), autologMachineTF.getText().trim(), queryAUTOLOGGuestWU);
				// execute
				queryAUTOLOGGuestWU.addRequest(queryAUTOLOGGuestReq);
				UnifiedExternalReturnObject<Object> autologRetobj = WAVEBTSConnectionManager.getInstance().submitAndWait(queryAUTOLOGGuestWU);
				if ( !autologRetobj.isEndedOK() )
						result += "* The Guest specified for use with the AUTOLOG facility could not be found in the z/VM System\n" ;
			}
			
		}
		
		// Queued after the queries, so the input card returns and the timer stops whether or not
		// errors were found.
		SwingUtilities.invokeLater(new Runnable() { public void run() {
				CardLayout mainLayout = (CardLayout) mainPanel.getLayout();
				processPanel.stopTimer();
				mainLayout.show(mainPanel, PANEL_INPUT);
				
		}});
		
		if (result.length() > 0)
			return result;
		
		return null;
	}
	
	/**
	 * Extends the base class map; every text is upper-cased and trimmed, so "tcpip " is stored as
	 * "TCPIP".
	 */
	@Override
	public HashMap<String, Object> generateStepParameterMap() throws WAVEIllegalParameterException {
		// super parm map
		HashMap<String, Object> parmMap = super.generateStepParameterMap();
		// add
		parmMap.put(STEP_PARM_TCPIP_MACHINE, tcpipNetstatMachineTF.getText().toUpperCase().trim());
		// The TCP/IP and directory-manager values are stored even when their fields are disabled,
		// and then hold the empty string left by onBecomeActiveStepComponent.
		parmMap.put(STEP_PARM_TCPIP_MINIDISK, tcpipNetstatMinidiskTF.getText().toUpperCase().trim());
		parmMap.put(STEP_PARM_DIRMAN_MACHINE, directoryManagerMachineTF.getText().toUpperCase().trim());
		// Null values signal to later steps that no dummy region should be defined, rather than an
		// empty name.
		if (defineDummyRegionCB.isSelected()) {
			parmMap.put(STEP_PARM_DUMMY_REG_NAME, dummyRegionNameTF.getText().toUpperCase().trim());
			parmMap.put(STEP_PARM_DUMMY_REG_VOLSER, dummyRegionVOLSERTF.getText().toUpperCase().trim());
		}
		else {
		    parmMap.put(STEP_PARM_DUMMY_REG_NAME, null);
	        parmMap.put(STEP_PARM_DUMMY_REG_VOLSER, null);
		}
		// Mirrors the dummy-region rule: the AUTOLOG guest is stored only when its checkbox is
		// selected, otherwise null.
		if (useAutologCB.isSelected())
			parmMap.put(STEP_PARM_AUTOLOG_MACHINE, autologMachineTF.getText().toUpperCase().trim());
		else
			parmMap.put(STEP_PARM_AUTOLOG_MACHINE, null);
		return parmMap;
	}

}
