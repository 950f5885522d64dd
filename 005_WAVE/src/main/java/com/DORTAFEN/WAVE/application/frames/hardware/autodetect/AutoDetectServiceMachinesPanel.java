/*
 * Runs the auto-detect step that reports on the three service machines of the current z/VM system
 * and collects how each is to be handled. executeQuery asks the remote side for each machine's
 * status and its stored minidisk passwords, writes a summary into the details area, preselects and
 * may lock each action combo box, and then rebuilds the panel. Each change of action calls
 * enableDisableFields, which turns the password, DASD and minidisk inputs on or off. verifyInput
 * then checks the fields and makes remote FTP and storage checks. generateStepParameterMap turns
 * the final choices into step parameters. The stored minidisk passwords, the shortSMActions list
 * and the doingCreate flag carry state from one of these calls to the next.
 */
package com.DORTAFEN.WAVE.application.frames.hardware.autodetect;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEIllegalParameterException;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestCheckPortConnectableFromBTS;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryAvailableStorage;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryServiceMachineConfig;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.GeneralCallbackPointer;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepManagerFrame;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright ("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2015,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class AutoDetectServiceMachinesPanel extends AutoDetectAbstractStepPanel {
	private static final long serialVersionUID = 1L;

	// Keys of the entries that generateStepParameterMap adds to the map it gets from the base
	// class.
	public static final String STEP_PARM_SHORT_SM_ACTION = "shortSMAction";
	public static final String STEP_PARM_LONG_SM_ACTION = "longSMAction";
	public static final String STEP_PARM_CSC_SM_ACTION = "cscSMAction";
	public static final String STEP_PARM_STORAGE_SOURCE = "storageSource";
	public static final String STEP_PARM_STORAGE_SOURCE_NAME = "storageSourceName";
	public static final String STEP_PARM_SERVICE_MACHINE_PASSWORD = "serviceMachinePassword";
	
	public static final String STEP_PARM_MINIDISK_READ_PASSWORD = "minidiskReadPassword";
	public static final String STEP_PARM_MINIDISK_WRITE_PASSWORD = "minidiskWritePassword";
	public static final String STEP_PARM_MINIDISK_MULTI_PASSWORD = "minidiskMultiPassword";


	// Action labels. The comparisons in this class and the step parameter map both use these exact
	// strings, so changing one changes both the UI logic and the value passed on.
	public static final String ACTION_NO_ACTION = "No Action";
	public static final String ACTION_CREATE = "Create";
	public static final String ACTION_POPULATE = "Populate";
	public static final String ACTION_CREATE_POPULATE = "Create and Populate";
	public static final String ACTION_UPDATE_LOGONBY = "Update LOGONBY to ";
	public static final String ACTION_CREATE_LOGONBY = "Create and LOGONBY to ";
	public static final String ACTION_POPULATE_LOGONBY = "Populate and LOGONBY to ";
	public static final String ACTION_CREATE_POPULATE_LOGONBY = "Create , Populate and LOGONBY to";
	
	
	// Not final, because executeQuery assigns new arrays. mustUpdateMDpasswords reads index 1
	// (Create) and index 3 (Create and Populate) from whichever array is current.
	String[] shortSMActions = { ACTION_NO_ACTION, ACTION_CREATE, ACTION_POPULATE, ACTION_CREATE_POPULATE };
	String[] otherSMActions = { ACTION_NO_ACTION, ACTION_CREATE };
	
	// Read-only text area below the cards. executeQuery fills it with the machine-by-machine
	// status summary.
	JTextArea detailsLabel = new JTextArea(10, 80);
	
	JRadioButton useDASDVolumeRB = new JRadioButton("Use DASD Volume");
	JRadioButton useDASDGroupRB = new JRadioButton("Use DASD Group");
	
	JTextField dasdVolumeNameTF = WAVETextFieldFactory.createTextField(6, WAVEstr.ALPHA_NUMERIC_NO_SPACE);
	JTextField dasdGroupNameTF = WAVETextFieldFactory.createTextField(8, WAVEstr.ALPHA_NUMERIC_NO_SPACE);
	
	JLabel mdReadPWlabel = new JLabel("Minidisk read password:"); 
	JLabel mdWritePWlabel = new JLabel("Minidisk write password:"); 
	JLabel mdMultiPWlabel = new JLabel("Minidisk multi password:"); 
	JLabel mdPWlabel = new JLabel("Password"); 
	JLabel mdConfirmLabel = new JLabel("Confirm"); 
	
	// Three password and confirm pairs for the minidisks. setMDpasswordsEnabled enables or
	// disables all six together.
	JPasswordField mdReadPW = WAVETextFieldFactory.createPasswordField(8, WAVEstr.ALL_CHARS);
	JPasswordField mdReadConfirm = WAVETextFieldFactory.createPasswordField(8, WAVEstr.ALL_CHARS);
	JPasswordField mdWritePW = WAVETextFieldFactory.createPasswordField(8, WAVEstr.ALL_CHARS);
	JPasswordField mdWriteConfirm = WAVETextFieldFactory.createPasswordField(8, WAVEstr.ALL_CHARS);
	JPasswordField mdMultiPW = WAVETextFieldFactory.createPasswordField(8, WAVEstr.ALL_CHARS);
	JPasswordField mdMultiConfirm = WAVETextFieldFactory.createPasswordField(8, WAVEstr.ALL_CHARS);
	
	JButton mdGeneratePWbtn = new JButton("Generate minidisk passwords");
	
	JCheckBox mdShowPWs = new JCheckBox("Show passwords");
	// Taken from one password field when the panel is built, so the show-passwords listener can
	// put the mask back after setting the echo character to 0.
	char defaultEchoChar = mdReadPW.getEchoChar();

	// Service machine password pair. It is added to the layout only when the machines do not use
	// LOGONBY.
	JPasswordField smPass = WAVETextFieldFactory.createPasswordField(8, WAVEstr.ALL_CHARS);
	JPasswordField smPassConfirm = WAVETextFieldFactory.createPasswordField(8, WAVEstr.ALL_CHARS);
	
	JLabel smPassLabel = new JLabel("Service Machines Password:");
	JLabel smPassConfirmLabel = new JLabel("Confirm Password");

	// Action selectors for the short, long and CSC machines. executeQuery replaces these
	// instances, and the rebuild through initialize attaches listeners to the new ones.
	JComboBox shortActionCB = new JComboBox<String>(shortSMActions);
	JComboBox longActionCB = new JComboBox<String>(otherSMActions);
	JComboBox cscActionCB = new JComboBox<String>(otherSMActions);

	
	// Card container that shows the input form normally and the fading panel while verifyInput is
	// running.
	JPanel topPanel = new JPanel(new CardLayout());
	public static final String PANEL_INPUT = "SMInput";
	public static final String PANEL_VERIFYING = "SMVerify";

	FadingPanel processPanel = new FadingPanel("Verifying Input...");
	
	// Minidisk passwords returned by the configuration query, trimmed, or empty when none came
	// back. They are sent on unchanged when the user is not asked for new ones.
	private String storedReadPass = "";
	private String storedWritePass = "";
	private String storedMultiPass = "";
	
	// Source of the parameter items tvpAPIUserName and tvpAPIcurrUserName, which are read in
	// enableDisableFields and executeQuery.
	private GeneralCallbackPointer externalRoutinePointer;

	public AutoDetectServiceMachinesPanel(WAVEStepManagerFrame currentFrame,
			final GeneralCallbackPointer ptr) {
		super(currentFrame);
		// frame and the callback pointer are set before initialize runs, because building the
		// panel calls isSMlogonby, which reads frame.
		externalRoutinePointer = ptr;
		this.frame = currentFrame;
		initialize();
	}

	@Override
	protected void initialize() {
		super.initialize();
		
		JPanel updateAPICredsPanel = buildServiceMachinePanel();
		
		JPanel dataPanel = new JPanel(new FlowLayout());
		dataPanel.add(updateAPICredsPanel);
		
		// The fixed preferred size keeps the details area short at the bottom of the BorderLayout,
		// however much text it holds.
		detailsLabel.setPreferredSize(new Dimension(200, 110));
		detailsLabel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Details"));
		detailsLabel.setWrapStyleWord(true);
		detailsLabel.setLineWrap(true);
		detailsLabel.setFont(detailsLabel.getFont().deriveFont(12f ));
		detailsLabel.setEditable(false);
		// A null background makes the text area use its parent's background, so it looks like a
		// label and not an input box.
		detailsLabel.setBackground(null);
		
		JPanel inputPanel = new JPanel();
		
		BoxLayout layout = new BoxLayout(inputPanel, BoxLayout.PAGE_AXIS);
		inputPanel.setLayout(layout);
		// Glue above and below centres the data panel vertically in the input card.
		inputPanel.add(Box.createVerticalGlue());
		inputPanel.add(dataPanel);
		inputPanel.add(Box.createVerticalGlue());
				
		// Card names must match those used by the CardLayout show calls in verifyInput.
		topPanel.add(inputPanel, PANEL_INPUT);
		topPanel.add(processPanel, PANEL_VERIFYING);
		
		CardLayout mainLayout = (CardLayout) topPanel.getLayout();
		mainLayout.show(topPanel, PANEL_INPUT);
			
		JPanel mainPanel = new JPanel(new BorderLayout(5,5));
		mainPanel.add(topPanel, BorderLayout.CENTER);
		mainPanel.add(detailsLabel,BorderLayout.SOUTH);
		
		// set panel up for panel framework to use
		// this must be called to tell panel how to display itself
		setInputPanel(mainPanel);
		
	}
	
	// Fields, because executeQuery creates new instances of both before it rebuilds the panel.
	JPanel serviceMachineDefOptionPanel = new JPanel(new BorderLayout(5, 5));
	JPanel serMacLabelPanel = new JPanel(new GridLayout(5, 1, 5, 5));



	// Set by enableDisableFields when any machine is being created. In the LOGONBY case,
	// generateStepParameterMap uses it to decide whether to send the placeholder password.
	boolean doingCreate = false;
	WAVEStepManagerFrame frame;

	// Builds the service machine section, with a label and an action per machine plus the password
	// rows, above the storage and minidisk password section. It returns an empty panel, and logs
	// the error, when there is no system object.
	private JPanel buildServiceMachinePanel() {
		zVMsystem currSystem = getSystemObject();
		if (currSystem == null) {
			WAVEDebug.debugMsg(this.getClass().getName(), "Error getting system object for panel", WAVEDebug.DEBUG_LVL_ALWAYS);
			return new JPanel();
		}
		
		// The button group lets only one of DASD group or DASD volume be selected at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(useDASDGroupRB);
		group.add(useDASDVolumeRB);
		
		
		JPanel storageOptionPanel = new JPanel();
		storageOptionPanel.setLayout(new BoxLayout(storageOptionPanel, BoxLayout.Y_AXIS));
		storageOptionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Storage Options"));
		
		JPanel dasdPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		dasdPanel.add(useDASDGroupRB);
		dasdPanel.add(dasdGroupNameTF);
		dasdPanel.add(useDASDVolumeRB);
		dasdPanel.add(dasdVolumeNameTF);
		
		storageOptionPanel.add(dasdPanel);
		
		// A 5 by 3 grid: a header row, one row each for read, write and multi, and a button row.
		// The blank labels fill the empty corner cells so every component lands in its column.
		JPanel mdPWpanel = new JPanel(new GridLayout(5, 3, 5, 5));
		
		mdPWpanel.add(new JLabel());
		mdPWpanel.add(mdPWlabel);
		mdPWpanel.add(mdConfirmLabel);
		
		
		mdPWpanel.add(mdReadPWlabel);
		mdPWpanel.add(mdReadPW);
		mdPWpanel.add(mdReadConfirm);

		
		mdPWpanel.add(mdWritePWlabel);
		mdPWpanel.add(mdWritePW);
		mdPWpanel.add(mdWriteConfirm);

		mdPWpanel.add(mdMultiPWlabel);
		mdPWpanel.add(mdMultiPW);
		mdPWpanel.add(mdMultiConfirm);
	
		mdPWpanel.add(mdGeneratePWbtn);
		mdPWpanel.add(new JLabel());
		mdPWpanel.add(mdShowPWs);
		
		storageOptionPanel.add(mdPWpanel);
		
		// Five rows: the three machines and then two rows for the password and its confirmation,
		// or a blank row and a note when LOGONBY is used.
		JPanel serMacLabelPanel = new JPanel(new GridLayout(5, 1, 5, 5));
		serMacLabelPanel.add(new JLabel("Short Service Machine (" + currSystem.getShortServiceMachineName() + "):"));
		serMacLabelPanel.add(new JLabel("Long Service Machine (" + currSystem.getLongServiceMachineName() + "):"));
		serMacLabelPanel.add(new JLabel("CSC Service Machine (" + currSystem.getCSCServiceMachineName() + "):"));
		
		
		JPanel serMacActionPanel = new JPanel(new GridLayout(5, 1, 5, 5));
		serMacActionPanel.add(shortActionCB);
		serMacActionPanel.add(longActionCB);
		serMacActionPanel.add(cscActionCB);
		
	    HashMap<String, UnifiedExternalReturnObject<Object>> qyeryRes = AutoDetectAuthAPICredsPanel.queryAuthAPICredentials(currSystem.getName());
	    String authAPIuserName = qyeryRes.keySet().iterator().next();
		
		
		// When LOGONBY is used, no service machine password is asked for and a note takes the
		// place of the fields.
		if (isSMlogonby()==false){
		   serMacLabelPanel.add(smPassLabel);	
		   serMacLabelPanel.add(smPassConfirmLabel);
		
		   serMacActionPanel.add(smPass);
		   serMacActionPanel.add(smPassConfirm);
		}
		else {
		   serMacLabelPanel.add(new JLabel(""));
		   serMacActionPanel.add(new JLabel("Service Machines are using the LOGONBY statement."));
		}
		
		
		 
		serviceMachineDefOptionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Service Machine Definition Options"));
		serviceMachineDefOptionPanel.add(serMacLabelPanel, BorderLayout.WEST);
		serviceMachineDefOptionPanel.add(serMacActionPanel, BorderLayout.CENTER);
		
		
		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.add(serviceMachineDefOptionPanel, BorderLayout.CENTER);
		mainPanel.add(storageOptionPanel,BorderLayout.SOUTH);
		
		// Listeners are attached after every component exists, since they change several fields at
		// once.
		setUIListeners();		
		
		setFieldsMandatory(shortActionCB, longActionCB, cscActionCB);
		
		return mainPanel;
	}
	
	// Links the radio buttons, action combos, generate button and show-passwords box to the
	// field-state logic.
	private void setUIListeners() {
		useDASDGroupRB.addItemListener( new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
					// The selected option enables its name field and marks it mandatory, and
					// disables the other option's field. On deselection the field is only made
					// regular again; it is not disabled.
					if( event.getStateChange() == ItemEvent.SELECTED ) {
							dasdGroupNameTF.setEnabled( true );
							setFieldsMandatory( dasdGroupNameTF );
							dasdVolumeNameTF.setEnabled( false );
					} else {
							setFieldsRegular( dasdGroupNameTF );
					}
			}
		});
		useDASDVolumeRB.addItemListener( new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
					if( event.getStateChange() == ItemEvent.SELECTED ) {
							dasdGroupNameTF.setEnabled( false );
							dasdVolumeNameTF.setEnabled( true );
							setFieldsMandatory( dasdVolumeNameTF );
					} else {
							setFieldsRegular( dasdVolumeNameTF );
					}
			}
		});
		// Every action change recomputes which inputs are required, in all three combo box
		// listeners.
		shortActionCB.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				enableDisableFields();	
			}
		});
		
		longActionCB.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				enableDisableFields();	
			}
		});
		
		cscActionCB.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				enableDisableFields();	
			}
		});
		
		mdGeneratePWbtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				// Fills each password and its confirmation with the same generated value, so they
				// always match. It then ticks show-passwords, and that box's listener reveals the
				// new values.
				SecureRandom random = new SecureRandom();
				String readPW = genPass(random);
				String writePW = genPass(random);
				String multiPW = genPass(random);
				
				mdReadPW.setText(readPW);
				mdReadConfirm.setText(readPW);
				mdWritePW.setText(writePW);
				mdWriteConfirm.setText(writePW);
				mdMultiPW.setText(multiPW);
				mdMultiConfirm.setText(multiPW);
				mdShowPWs.setSelected(true);
			}
			
			// Builds an 8-character password, choosing each character at a SecureRandom index into
			// the allowed alphanumeric set.
			private String genPass(SecureRandom random) {
				StringBuilder pw = new StringBuilder();
				while (pw.length() < 8) {
					pw.append(WAVEstr.ALPHA_NUMERIC_NO_SPACE[random.nextInt(WAVEstr.ALPHA_NUMERIC_NO_SPACE.length)]);
				}
				return pw.toString();
			}
		});
		
		mdShowPWs.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent event) {
				boolean show = mdShowPWs.isSelected();
				char echoChar = defaultEchoChar;
				if (show) {
					// An echo character of 0 makes a JPasswordField show its text in plain form.
					echoChar = 0;
				}
				
				mdReadPW.setEchoChar(echoChar);
				mdReadConfirm.setEchoChar(echoChar);
				mdWritePW.setEchoChar(echoChar);
				mdWriteConfirm.setEchoChar(echoChar);
				mdMultiPW.setEchoChar(echoChar);
				mdMultiConfirm.setEchoChar(echoChar);
			}
		});
	}
	
	// Returns true when either field is disabled, so a disabled pair never fails the match check.
	// Otherwise the two char arrays must be equal, and two empty fields count as matching.
	private boolean validatePassword(JPasswordField pwField, JPasswordField confirmField) {
		boolean isValidated = false;
		if (pwField.isEnabled() && confirmField.isEnabled()) {
			char [] pass = pwField.getPassword();
			char [] confPass = confirmField.getPassword();
			
			if (Arrays.equals(pass, confPass)) {
				isValidated = true;
			}
			
		}
		else
		{
			isValidated = true;
		}
		return isValidated;
	}

	// Works out three flags from the three actions and passes them on. Example: short Populate,
	// long No Action, CSC No Action gives create-or-populate true, create false and short-create
	// false. The password field is then enabled, the confirmation is hidden and the DASD options
	// are disabled.
	private void enableDisableFields() {
		   boolean doingCreate = false;		
		   boolean doingCreateOrPopulate = false;
		   boolean shortDoingCreate = false;	
		   String newAuthAPIuser=(String) externalRoutinePointer.getParmMapItem("tvpAPIUserName");
		   String currAuthAPIuser= (String)externalRoutinePointer.getParmMapItem("tvpAPIcurrUserName");
		   if (newAuthAPIuser!=null && !newAuthAPIuser.trim().equals("") && !newAuthAPIuser.equals(currAuthAPIuser)) {
		   }

		    
		   if (shortActionCB.getSelectedItem().equals(ACTION_CREATE) || 
				   shortActionCB.getSelectedItem().equals(ACTION_CREATE_POPULATE) ||
				   shortActionCB.getSelectedItem().equals(ACTION_POPULATE) || 
				   longActionCB.getSelectedItem().equals(ACTION_CREATE) ||
				   cscActionCB.getSelectedItem().equals(ACTION_CREATE)) {
			   doingCreateOrPopulate = true;
			    setFieldsMandatory(smPass);
		}
		   
		if (shortActionCB.getSelectedItem().equals(ACTION_CREATE) || 
				shortActionCB.getSelectedItem().equals(ACTION_CREATE_POPULATE) ||
				longActionCB.getSelectedItem().equals(ACTION_CREATE) ||
				cscActionCB.getSelectedItem().equals(ACTION_CREATE)) {
			
			doingCreate = true;
			  setFieldsMandatory(smPassConfirm);
	
		}
		if (shortActionCB.getSelectedItem().equals(ACTION_CREATE) || 
				shortActionCB.getSelectedItem().equals(ACTION_CREATE_POPULATE)) {
			shortDoingCreate = true;
		}
		
		// Stored in the field so generateStepParameterMap can use it after the combo boxes change.
		this.doingCreate = doingCreate;
		enableDisableFields(doingCreateOrPopulate, shortDoingCreate, doingCreate);
	}
	
	// Applies the flags. The password is needed for any create or populate, the confirmation only
	// for a create, and the storage choice only when the short machine is created.
	private void enableDisableFields(boolean doingCreateOrPopulate,
			boolean shortDoingCreate, boolean doingCreate) {
		
		// When LOGONBY is used, the password rows are not in the layout and the password field is
		// kept disabled.
		if (isSMlogonby()==false){
			
		  smPass.setEnabled(doingCreateOrPopulate);
		  smPassLabel.setEnabled(doingCreateOrPopulate);
		
		  smPassConfirmLabel.setEnabled(doingCreate);
		  smPassConfirm.setEnabled(doingCreate);
		  
		  smPassConfirmLabel.setVisible(doingCreate);
		  smPassConfirm.setVisible(doingCreate);
		} else{
		     smPass.setEnabled(false);
		}
		 
		useDASDGroupRB.setEnabled(shortDoingCreate);
		useDASDVolumeRB.setEnabled(shortDoingCreate);
		dasdGroupNameTF.setEnabled(shortDoingCreate);
		dasdVolumeNameTF.setEnabled(shortDoingCreate);
		// Ends with the group option selected and the volume name field disabled, so creating the
		// short machine starts from the DASD group choice.
		if (shortDoingCreate) {
			useDASDGroupRB.setSelected(false);
			useDASDGroupRB.setSelected(true);
			dasdVolumeNameTF.setEnabled(false);
		}
		else {
			setFieldsRegular(dasdGroupNameTF);
			setFieldsRegular(dasdVolumeNameTF);
		}
		
		// The minidisk password inputs follow mustUpdateMDpasswords, which depends on both the
		// short action and whether any stored password is empty.
		if (mustUpdateMDpasswords()) {
			setMDpasswordsEnabled(true);
		}
		else {
			setMDpasswordsEnabled(false);
		}
		
	}
	
	private void setMDpasswordsEnabled(boolean enable) {
		mdPWlabel.setEnabled(enable);
		mdConfirmLabel.setEnabled(enable);
		
		mdReadPWlabel.setEnabled(enable);
		mdWritePWlabel.setEnabled(enable);
		mdMultiPWlabel.setEnabled(enable);
		
		mdReadPW.setEnabled(enable);
		mdWritePW.setEnabled(enable);
		mdMultiPW.setEnabled(enable);
		
		mdReadConfirm.setEnabled(enable);
		mdWriteConfirm.setEnabled(enable);
		mdMultiConfirm.setEnabled(enable);
		if (enable) {
			setFieldsMandatory(mdReadPW, mdReadConfirm, mdWritePW, mdWriteConfirm, mdMultiPW, mdMultiConfirm);
		}
		else {
			setFieldsRegular(mdReadPW, mdReadConfirm, mdWritePW, mdWriteConfirm, mdMultiPW, mdMultiConfirm);
		}
		
		mdShowPWs.setEnabled(enable);
		// Unticking show-passwords when disabling fires its listener, which puts the echo mask
		// back on the six fields.
		if (!enable) {
			mdShowPWs.setSelected(false);
		}
		
		mdGeneratePWbtn.setEnabled(enable);
	}

	@Override
	protected boolean executeQuery() {
		zVMsystem currSystem = getSystemObject();
		if (currSystem == null) {
			WAVEDebug.debugMsg(this.getClass().getName(), "Error getting system object for panel", WAVEDebug.DEBUG_LVL_ALWAYS);
			return false;
		}		
		
		// A new client ID is taken from the connection manager for each work unit.
		BTSWorkunitSRF queryConfigWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query SM Config");
		BTSSRFRequestQueryServiceMachineConfig req = new BTSSRFRequestQueryServiceMachineConfig(currSystem.getName(), queryConfigWU);
		queryConfigWU.addRequest(req);
		
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(queryConfigWU);
		// The dialog shows the message's short and detailed text when there is one, and the result
		// summary otherwise.
		if (!retobj.isEndedOK()) {
			String message;
			if (retobj.getMessage() != null) {
				message = retobj.getMessage().getShortMessage() + "\n" + retobj.getMessage().getDetailedMessage();
			}
			else {
				message = retobj.getResultSummaryAsString();
			}
			JOptionPane.showMessageDialog(null, message, "Failed to query Service Machine Configuration", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		@SuppressWarnings("unchecked")
		HashMap<String, Object> retMap = (HashMap<String, Object>)retobj.getReturnData();
		// Status codes keyed by machine. Each is compared with the status constants of the query
		// request below.
		Integer shortSMStatus = (Integer) retMap.get("Short");
		Integer longSMStatus = (Integer) retMap.get("Long");
		Integer cscSMStatus = (Integer) retMap.get("CSC");
		
		StringBuilder detailBuilder = new StringBuilder();
		detailBuilder.append("The Service Machines are 3 z/VM Guests which are installed and configured automatically as part of the auto-detect process, and provide additional API capabilities which extend SMAPI's default set of APIs.\n\n");
		boolean canContinue = true;
		
		// All three selectors start enabled. A status that forces an action disables its selector
		// further down.
		setShortActionCBEnabled(true);
		setLongActionCBEnabled(true);
		setCscActionCBEnabled(true);
		
		   String newAuthAPIuser=(String) externalRoutinePointer.getParmMapItem("tvpAPIUserName");
		   String currAuthAPIuser= (String)externalRoutinePointer.getParmMapItem("tvpAPIcurrUserName");	
		   
		   final String[] shortSMActionsNewAPIuser = {ACTION_UPDATE_LOGONBY+newAuthAPIuser, ACTION_CREATE_LOGONBY+newAuthAPIuser, ACTION_POPULATE_LOGONBY+newAuthAPIuser, ACTION_CREATE_POPULATE_LOGONBY+newAuthAPIuser };
		   final String[] otherSMActionsNewAPIuser = {ACTION_UPDATE_LOGONBY+newAuthAPIuser, ACTION_CREATE_LOGONBY+newAuthAPIuser };
		   
		   final String[] shortSMActionsCurrAPIuser = {ACTION_NO_ACTION, ACTION_CREATE, ACTION_POPULATE, ACTION_CREATE_POPULATE };
		   final String[] otherSMActionsCurrAPIuser = {ACTION_NO_ACTION, ACTION_CREATE };
		
		   if (newAuthAPIuser!=null && !newAuthAPIuser.trim().equals("") && !newAuthAPIuser.equals(currAuthAPIuser)) {	
		   }
		   // The action lists always go back to the standard labels, whatever the API user
		   // parameters are.
		   shortSMActions=shortSMActionsCurrAPIuser;
		   otherSMActions=otherSMActionsCurrAPIuser;
		   
		   // New combo boxes and panels are created and queued ahead of the selection and enable
		   // calls below. Those calls read the fields when they run, so they act on whichever
		   // instances the fields hold at that time.
		   final Runnable runnable = new Runnable() { 
			   @Override
			   public void run() {
				   shortActionCB = new JComboBox<String>(shortSMActions);
				   longActionCB = new JComboBox<String>(otherSMActions);
				   cscActionCB = new JComboBox<String>(otherSMActions);
				   serviceMachineDefOptionPanel = new JPanel(new BorderLayout(5, 5));
				   serMacLabelPanel = new JPanel(new GridLayout(5, 1, 5, 5));
			   }};
			   WaveSwingUtilities.invokeNowOrLater(runnable);
		
		// Example for the short machine: not found or inactive selects index 3, Create and
		// Populate, and locks the selector. A wrong version selects index 2, Populate, and locks
		// it. A compatible active machine selects No Action and leaves the selector open.
		if (shortSMStatus.equals(BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_ACTIVE_VERSION_OK)) {
			detailBuilder.append("* Short Service Machine - An active Service Machine was found running a compatible version.  No action necessary\n");
			setShortActionCBSelectedItem(shortSMActions[0]);
		}
		else if (shortSMStatus.equals(BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_ACTIVE_VERSION_BAD)) {
			detailBuilder.append("* Short Service Machine - An active Service Machine was found running an incompatible version.  Service Machine requires upgrade\n");
			setShortActionCBSelectedItem(shortSMActions[2]);
			setShortActionCBEnabled(false);
		}
		else if (shortSMStatus.equals(BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_INACTIVE)) {
			detailBuilder.append("* Short Service Machine - Service Machine is inactive.  Either re-create the Service Machine or activate it and run the query again.\n");
			setShortActionCBSelectedItem(shortSMActions[3]);
			setShortActionCBEnabled(false);
		}
		else if (shortSMStatus.equals(BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_NOT_FOUND)) {
			detailBuilder.append("* Short Service Machine - Service Machine was not found.  Service Machine will be created\n");
			setShortActionCBSelectedItem(shortSMActions[3]);
			setShortActionCBEnabled(false);
		}
		else if (shortSMStatus.equals(BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_ERROR)) {
			@SuppressWarnings("unchecked")
			UnifiedExternalReturnObject<List<String>> errorObj = (UnifiedExternalReturnObject<List<String>>) retMap.get("shortErr");
			detailBuilder.append("* Short Service Machine - Error while querying Service Machine configuration.  RC: " + errorObj.getRC()
					+ ", RS: " + errorObj.getRS() + ". " + errorObj.getMessage().getShortMessage()
					+ ", " + errorObj.getMessage().getDetailedMessage() + "\n");
			// An error on the short machine stops the step here. Errors on the long and CSC
			// machines are caught by the check after the rebuild.
			canContinue = false;
		}
		
		if (longSMStatus.equals(BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_ACTIVE_VERSION_OK)) {
			detailBuilder.append("* Long Service Machine - An active Service Machine was found running a compatible version.  No action necessary\n");
			// The long and CSC selectors are given entries from the short list at indexes 0 and 1.
			// Those are No Action and Create, the same labels their own list holds.
			setLongActionCBSelectedItem(shortSMActions[0]);
		}
		else if (longSMStatus.equals(BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_ACTIVE_VERSION_BAD)) {
			detailBuilder.append("* Long Service Machine - An active Service Machine was found running an incompatible version.  Service Machine will be upgraded as part of the Short Service Machine upgrade\n");
			setLongActionCBSelectedItem(shortSMActions[0]);
			setLongActionCBEnabled(false);
		}
		else if (longSMStatus.equals(BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_INACTIVE)) {
			detailBuilder.append("* Long Service Machine - Service Machine is inactive.  Either re-create the Service Machine or activate it and run the query again.\n");
			setLongActionCBSelectedItem(shortSMActions[1]);
			setLongActionCBEnabled(false);
		}
		else if (longSMStatus.equals(BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_NOT_FOUND)) {
			detailBuilder.append("* Long Service Machine - Service Machine was not found.  Service Machine will be created\n");
			setLongActionCBSelectedItem(shortSMActions[1]);
			setLongActionCBEnabled(false);
		}
		else if (longSMStatus.equals(BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_ERROR)) {
			@SuppressWarnings("unchecked")
			UnifiedExternalReturnObject<List<String>> errorObj = (UnifiedExternalReturnObject<List<String>>) retMap.get("longErr");
			detailBuilder.append("* Long Service Machine - Error while querying Service Machine configuration.  RC: " + errorObj.getRC()
					+ ", RS: " + errorObj.getRS() + ". " + errorObj.getMessage().getShortMessage()
					+ ", " + errorObj.getMessage().getDetailedMessage() + "\n");
		}
		
		if (cscSMStatus.equals(BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_ACTIVE_VERSION_OK)) {
			detailBuilder.append("* CSC Service Machine - An active Service Machine was found running a compatible version.  No action necessary\n");
			setCscActionCBSelectedItem(shortSMActions[0]);
		}
		else if (cscSMStatus.equals(BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_ACTIVE_VERSION_BAD)) {
			detailBuilder.append("* CSC Service Machine - An active Service Machine was found running an incompatible version.  Service Machine will be upgraded as part of the Short Service Machine upgrade\n");
			setCscActionCBSelectedItem(shortSMActions[0]);
			setCscActionCBEnabled(false);
		}
		else if (cscSMStatus.equals(BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_INACTIVE)) {
			detailBuilder.append("* CSC Service Machine - Service Machine is inactive.  Either re-create the Service Machine or activate it and run the query again.\n");
			setCscActionCBSelectedItem(shortSMActions[1]);
			setCscActionCBEnabled(false);
		}
		else if (cscSMStatus.equals(BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_NOT_FOUND)) {
			detailBuilder.append("* CSC Service Machine - Service Machine was not found.  Service Machine will be created\n");
			setCscActionCBSelectedItem(shortSMActions[1]);
			setCscActionCBEnabled(false);
		}
		else if (cscSMStatus.equals(BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_ERROR)) {
			@SuppressWarnings("unchecked")
			UnifiedExternalReturnObject<List<String>> errorObj = (UnifiedExternalReturnObject<List<String>>) retMap.get("cscErr");
			detailBuilder.append("* CSC Service Machine - Error while querying Service Machine configuration.  RC: " + errorObj.getRC()
					+ ", RS: " + errorObj.getRS() + ". " + errorObj.getMessage().getShortMessage()
					+ ", " + errorObj.getMessage().getDetailedMessage() + "\n");
		}
		
		final Runnable runSetText = new Runnable() { 
			   @Override
			   public void run() {
				   detailsLabel.setText(detailBuilder.toString());
				   }};
				   WaveSwingUtilities.invokeNowOrLater(runSetText);
				   
		// Missing stored passwords become empty strings. Any empty one makes mustUpdateMDpasswords
		// return true, so the user must enter new minidisk passwords.
		storedReadPass = (String)retMap.get("SMreadPass");
		if (storedReadPass != null) {
			storedReadPass = storedReadPass.trim();
		}
		else {
			storedReadPass = "";
		}
		
		storedWritePass = (String)retMap.get("SMwritePass");
		if (storedWritePass != null) {
			storedWritePass = storedWritePass.trim();
		}
		else {
			storedWritePass = "";
		}
		
		storedMultiPass = (String)retMap.get("SMmultiPass");
		if (storedMultiPass != null) {
			storedMultiPass = storedMultiPass.trim();
		}
		else {
			storedMultiPass = "";
		}
		
		
		// Rebuilds the whole input panel around the new combo boxes and then sets the field states
		// from the selections made above.
		final Runnable runInit = new Runnable() { 
			   @Override
			   public void run() {
				   initialize();
				   enableDisableFields();
				   }};
				   WaveSwingUtilities.invokeNowOrLater(runInit);
				   
		// An error status from any of the three machines blocks the step.
		if (BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_ERROR.equals(shortSMStatus) || 
				BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_ERROR.equals(longSMStatus) || 
				BTSSRFRequestQueryServiceMachineConfig.RES_VALUE_ERROR.equals(cscSMStatus)) {
			canContinue = false;
		}
		
		
		if (canContinue) {
			return true;
		}
		
		return false;
	}

	@Override
	public HashMap<String, Object> generateStepParameterMap()
			throws WAVEIllegalParameterException {
		HashMap <String, Object> parmMap = super.generateStepParameterMap();
		
		parmMap.put(STEP_PARM_SHORT_SM_ACTION, shortActionCB.getSelectedItem());
		parmMap.put(STEP_PARM_LONG_SM_ACTION, longActionCB.getSelectedItem());
		parmMap.put(STEP_PARM_CSC_SM_ACTION, cscActionCB.getSelectedItem());
		
		// The storage choice counts only when its radio button is enabled, that is only when the
		// short machine is created. The name is upper-cased and trimmed, so " grp1 " becomes
		// "GRP1". Otherwise both storage keys are null.
		if (useDASDGroupRB.isEnabled() && useDASDGroupRB.isSelected()) {
			parmMap.put(STEP_PARM_STORAGE_SOURCE, "zVMDASDGroup");
			parmMap.put(STEP_PARM_STORAGE_SOURCE_NAME, dasdGroupNameTF.getText().toUpperCase().trim());
		}
		else if (useDASDVolumeRB.isEnabled() && useDASDVolumeRB.isSelected()) {
			parmMap.put(STEP_PARM_STORAGE_SOURCE, "zVMDASDVolume");
			parmMap.put(STEP_PARM_STORAGE_SOURCE_NAME, dasdVolumeNameTF.getText().toUpperCase().trim());
		}
		else {
			parmMap.put(STEP_PARM_STORAGE_SOURCE, null);
			parmMap.put(STEP_PARM_STORAGE_SOURCE_NAME, null);
		}
		// Without LOGONBY, the typed password is sent if its field is enabled and null otherwise.
		// With LOGONBY, a value is added only when a create was chosen.
		if (isSMlogonby()==false){
		  if (smPass.isEnabled()) {
		    parmMap.put(STEP_PARM_SERVICE_MACHINE_PASSWORD, new String(smPass.getPassword()));
		  }
		  else {
		     parmMap.put(STEP_PARM_SERVICE_MACHINE_PASSWORD, null);
		  }
		} else if (doingCreate){
		    parmMap.put(STEP_PARM_SERVICE_MACHINE_PASSWORD, new String("LBYONLY"));	 // placeholder password used when creating service machines with LOGONBY access
		}
		
		// Either the newly typed minidisk passwords or the ones read by the query. The
		// confirmation fields are not sent.
		if (mustUpdateMDpasswords()) {
			parmMap.put(STEP_PARM_MINIDISK_READ_PASSWORD, new String(mdReadPW.getPassword()));
			parmMap.put(STEP_PARM_MINIDISK_WRITE_PASSWORD, new String(mdWritePW.getPassword()));
			parmMap.put(STEP_PARM_MINIDISK_MULTI_PASSWORD, new String(mdMultiPW.getPassword()));
		}
		else {
			parmMap.put(STEP_PARM_MINIDISK_READ_PASSWORD, storedReadPass);
			parmMap.put(STEP_PARM_MINIDISK_WRITE_PASSWORD, storedWritePass);
			parmMap.put(STEP_PARM_MINIDISK_MULTI_PASSWORD, storedMultiPass);
		}
		
		return parmMap;
	}

	
	// True when the current short action is Create or Create and Populate, or when any of the
	// three stored minidisk passwords is empty.
	private boolean mustUpdateMDpasswords() {
		return shortActionCB.getSelectedItem().equals(shortSMActions[1]) || 
				shortActionCB.getSelectedItem().equals(shortSMActions[3]) ||
				(storedReadPass.length() == 0 || storedWritePass.length() == 0 || storedMultiPass.length() == 0);
	}

	@Override
	public String verifyInput() {
		
		String result = "";

		zVMsystem currSystem = getSystemObject();
		if (currSystem == null) {
			String error = "Error getting system object for panel";
			WAVEDebug.debugMsg(this.getClass().getName(), error, WAVEDebug.DEBUG_LVL_ALWAYS);
			return error;
		}

		
		// invokeLater queues the card switch on the event thread, and the matching switch back is
		// queued at the end.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				CardLayout mainLayout = (CardLayout) topPanel.getLayout();
				mainLayout.show(topPanel, PANEL_VERIFYING);
				
				processPanel.startTimer();
			}
		});
		
		
		// The password is only needed while its field is enabled. An empty password with an empty
		// disabled confirmation adds only the mandatory message, not the mismatch message.
		if (smPass.isEnabled()) {
			if (smPass.getPassword().length==0) {
				result+="Service Machines Password is mandatory\n";
			}
		
		}
		
		if (!validatePassword(smPass, smPassConfirm)) {
			result+="Service machine passwords do not match\n";
		}
		
		// Populating the short machine needs FTP. The check asks whether port 21 on the system's
		// IP can be reached, and reports a failed request and a closed port with different
		// messages.
		if (shortActionCB.getSelectedItem().equals(ACTION_POPULATE) || shortActionCB.getSelectedItem().equals(ACTION_CREATE_POPULATE)) {
			BTSWorkunitSRF verifyWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Verify FTP");
			BTSSRFRequestCheckPortConnectableFromBTS req = new BTSSRFRequestCheckPortConnectableFromBTS(currSystem.getIP(), "21", verifyWU);
			verifyWU.addRequest(req);
			UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(verifyWU);
			if (!retobj.isEndedOK()) {
				result+="Failed to verify that FTP is up and running\n";
			}
			else {
				Boolean isListening = (Boolean) retobj.getReturnData();
				if (!isListening.booleanValue()) {
					result+="FTP is not listening on port 21 in the target z/VM System\n";
				}
			}
		}
		
		// Both radio buttons are enabled together, so this one test covers the whole storage
		// section. The free-space query runs only once the chosen name is filled in.
		if (useDASDGroupRB.isEnabled() ) {
			if (useDASDGroupRB.isSelected() && dasdGroupNameTF.getText().length()==0) {
				result += "DASD Group name is mandatory\n";
			}
			else if (useDASDVolumeRB.isSelected() && dasdVolumeNameTF.getText().length()==0){
				result += "DASD Volume name is mandatory\n";
			}
			else {
				String storageOption = "GROUP";
				String storageObjectName = dasdGroupNameTF.getText();
				if (useDASDVolumeRB.isSelected()) {
					storageOption = "VOLUME";
					storageObjectName = dasdVolumeNameTF.getText();
				}
				
				BTSWorkunitSRF verifyWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Verify available space");
				BTSSRFRequestQueryAvailableStorage req = new BTSSRFRequestQueryAvailableStorage(currSystem.getName(), storageOption, storageObjectName, "200", verifyWU);
				verifyWU.addRequest(req);
				
				UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(verifyWU);
				if (!retobj.isEndedOK()) {
					// On failure the return data is read as an int. A value of -1 gives the
					// not-enough-space or does-not-exist message, and any other value reports the
					// RC, RS and message texts.
					int output = (int) retobj.getReturnData();
					if (output == -1) {
						result += "Not enough space in selected storage option, or DASD Group/Volume does not exist.";
					} else {
						result += "Error querying available storage. RC: " + retobj.getRC() +
							", RS: " + retobj.getRS() + ".\n" + retobj.getMessage().getShortMessage() + ", " + retobj.getMessage().getDetailedMessage();
					}
				}
			}
		}
		
		// Each minidisk password is checked for being present and for matching its confirmation,
		// and each failure adds its own line.
		if (mustUpdateMDpasswords()) {
			if (mdReadPW.getPassword().length==0) {
				result+="Minidisk read password is mandatory\n";
			}
			if (!validatePassword(mdReadPW, mdReadConfirm)) {
				result+="Minidisk read passwords do not match\n";
			}
			
			if (mdWritePW.getPassword().length==0) {
				result+="Minidisk write password is mandatory\n";
			}
			if (!validatePassword(mdWritePW, mdWriteConfirm)) {
				result+="Minidisk write passwords do not match\n";
			}

			if (mdMultiPW.getPassword().length==0) {
				result+="Minidisk multi password is mandatory\n";
			}
			if (!validatePassword(mdMultiPW, mdMultiConfirm)) {
				result+="Minidisk multi passwords do not match\n";
			}
		}
		
		
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				CardLayout mainLayout = (CardLayout) topPanel.getLayout();
				processPanel.stopTimer();
				mainLayout.show(topPanel, PANEL_INPUT);
			}
		});
		
		// An empty result means every check passed, and the caller receives null.
		if (result.length()>0) {
			return result;
		}
		return null;
	}
	
	// Reads the LOGONBY property from the current system only when the frame is a
	// LaunchAutodetectFrame. For any other frame it returns false.
	private boolean isSMlogonby() {//Return LOGONBY flag
		if (frame instanceof LaunchAutodetectFrame) {
			return (Boolean)((LaunchAutodetectFrame)frame).getCurrentSystem().getProperty("VM_System_Service_Machine_Logonby_Access");
		}
		return false;
	}

	/*
	 * The following methods update the Swing components on the Event Dispatch Thread.
	 */
	private void setShortActionCBEnabled(final boolean enable) {
		// Uses the field when the runnable runs, not when it is queued, so it reaches a combo box
		// that was swapped in by an earlier queued task. The other five setters work the same way.
		final Runnable runnable = new Runnable() { 
			   @Override
			   public void run() {
				   AutoDetectServiceMachinesPanel.this.shortActionCB.setEnabled(enable);
			   }};
			   WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	private void setLongActionCBEnabled(final boolean enable) {
		final Runnable runnable = new Runnable() { 
			   @Override
			   public void run() {
				   AutoDetectServiceMachinesPanel.this.longActionCB.setEnabled(enable);
			   }};
			   WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	private void setCscActionCBEnabled(final boolean enable) {
		final Runnable runnable = new Runnable() { 
			   @Override
			   public void run() {
				   AutoDetectServiceMachinesPanel.this.cscActionCB.setEnabled(enable);
			   }};
			   WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	
	private void setShortActionCBSelectedItem(final String item) {
		final Runnable runnable = new Runnable() { 
			   @Override
			   public void run() {
				   AutoDetectServiceMachinesPanel.this.shortActionCB.setSelectedItem(item);
			   }};
			   WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	private void setLongActionCBSelectedItem(final String item) {
		final Runnable runnable = new Runnable() { 
			   @Override
			   public void run() {
				   AutoDetectServiceMachinesPanel.this.longActionCB.setSelectedItem(item);
			   }};
			   WaveSwingUtilities.invokeNowOrLater(runnable);
	}
	private void setCscActionCBSelectedItem(final String item) {
		final Runnable runnable = new Runnable() { 
			   @Override
			   public void run() {
				   AutoDetectServiceMachinesPanel.this.cscActionCB.setSelectedItem(item);
			   }};
			   WaveSwingUtilities.invokeNowOrLater(runnable);
	}

}
