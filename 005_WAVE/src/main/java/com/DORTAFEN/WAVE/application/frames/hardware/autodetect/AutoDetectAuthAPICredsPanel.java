/*
 * Swing step panel that lets the user keep the current authorized API user of a system or enter
 * new credentials for it. executeQuery asks the backend for the current user name and stores it in
 * currUserName. It then sets the checkbox and fields on the event thread. verifyInput checks the
 * fields and shows a progress card while a blocking verify-credentials work unit runs.
 * generateStepParameterMap then publishes the entered credentials and currUserName, which stays
 * empty unless executeQuery ran first. executeQuery and verifyInput block on backend calls, so
 * they must run off the event dispatch thread.
 */
package com.DORTAFEN.WAVE.application.frames.hardware.autodetect;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEIllegalParameterException;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryAuthAPICredentials;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestVerifyCredentials;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepManagerFrame;
import com.DORTAFEN.WAVE.application.subclasses.borders.CompTitledBorder;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.CompTitledPane;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 *
 * This step is implemented so that the API user password can be changed. <br>
 * It will also present the currently used user if step is executed the 2nd time<br>
 * and the current Auth API User is defined in WAVE and will be used for execution. <br>
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class AutoDetectAuthAPICredsPanel extends AutoDetectAbstractStepPanel {

	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Parameter for the step, Auth Api User Name
	 */
	public static final String STEP_PARM_TVPAPI_CRED_USER = "tvpAPIUserName";

	/**
	 * Parameter for the step, Auth Api User Pass
	 */
	public static final String STEP_PARM_TVPAPI_CRED_PASS = "tvpAPIUserPass";
	

	/**
	 * Parameter for the step, currently used Auth Api Username. <br>
	 * This enables to identify for change and inform the user.
	 */
	public static final String STEP_PARM_TVPAPI_CURR_CRED_USER = "tvpAPIcurrUserName";
	
	
	/**
	 * The currently defined API user name 
	 */
	private String currUserName = "";
	
	
	/**
	 * Also the title component of the credentials border; its state decides whether verifyInput
	 * checks anything and whether generateStepParameterMap adds the credentials.
	 */
	JCheckBox updateAPICredsCB = new JCheckBox("Update Authorized API User Credentials");
	
	JTextField apiCredsUsernameTF = WAVETextFieldFactory.createTextField(8,WAVEstr.GUEST_NAME_CHARS);
	
	JPasswordField apiCredsPasswordPF = WAVETextFieldFactory.createPasswordField(8,WAVEstr.ALL_CHARS);
	
	
	/**
	 * Card container switching between the PANEL_INPUT and PANEL_PROCESS cards.
	 */
	JPanel mainPanel = new JPanel(new CardLayout());
	
	JPanel dataInputPanel = new JPanel(new BorderLayout(5,5));
	
	
	/**
	 * Shown with its timer running only while verifyInput waits for the backend.
	 */
	FadingPanel processPanel = new FadingPanel("Verifying Credentials...");
	
	
	/**
	 * Input Panel name 
	 */
	public static final String PANEL_INPUT = "input";


	/**
	 * Process Panel name 
	 */
	public static final String PANEL_PROCESS = "process";
	
	
	
	/** Whether the service machines of this system use the LOGONBY Statement. */
	boolean isSmLogonBy = false;

	/**
	 * Kept so initialize can read the current system's LOGONBY property.
	 */
	WAVEStepManagerFrame frame; 
	

	public AutoDetectAuthAPICredsPanel(WAVEStepManagerFrame frame) {
		super(frame);
		this.frame = frame;
		initialize();
	}

	@Override
	protected void initialize() {
		super.initialize();

		// Reset first; the property is read only when the frame is a LaunchAutodetectFrame,
		// otherwise the flag stays false.
		isSmLogonBy = false;
		if (frame instanceof LaunchAutodetectFrame) {
			isSmLogonBy = (Boolean) ((LaunchAutodetectFrame)frame).getCurrentSystem().
					getProperty("VM_System_Service_Machine_Logonby_Access");
		}
		
		JPanel updateAPICredsPanel = buildAPICredsPanel();
		updateAPICredsPanel.setPreferredSize(new Dimension(300,90));
		
		
		JPanel dataPanel = new JPanel(new FlowLayout());
		dataPanel.add(updateAPICredsPanel);
		
		// Read-only text area used as a wrapping label; setBackground(null) makes it take its
		// parent's background.
		JTextArea detailsLabel = new JTextArea(5, 80);
		detailsLabel.setPreferredSize(new Dimension(200, 100));
		detailsLabel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Details"));
		detailsLabel.setText( 
				"The Authorized API User is used to authenticate against SMAPI and the " + 
				GlobalProductName.productShortName + " Service Machines for API execution. " + 
				"This user ID has to be an existing z/VM User ID, defined on the z/VM System.\n" + 
				"If this z/VM System has been successfully auto-detected before, this step is not mandatory." 
				);
		detailsLabel.setWrapStyleWord(true);
		detailsLabel.setLineWrap(true);
		
		detailsLabel.setFont(detailsLabel.getFont().deriveFont(12f));
		detailsLabel.setEditable(false);
		detailsLabel.setBackground(null);		
		
		JPanel mainInputPanel = new JPanel();
		BoxLayout layout = new BoxLayout(mainInputPanel, BoxLayout.PAGE_AXIS);
		mainInputPanel.setLayout(layout);
		// Glue above and below centers the credentials panel vertically.
		mainInputPanel.add(Box.createVerticalGlue());
		mainInputPanel.add(dataPanel);
		mainInputPanel.add(Box.createVerticalGlue());
		
		// Card names registered here are the ones the later show calls use.
		mainPanel.add(mainInputPanel,      PANEL_INPUT);
		mainPanel.add(processPanel,      PANEL_PROCESS);
		dataInputPanel.add(mainPanel, BorderLayout.CENTER);
		dataInputPanel.add(detailsLabel, BorderLayout.SOUTH);

		
		CardLayout mainLayout = (CardLayout) mainPanel.getLayout(); 
		
		// The input card is visible first; verifyInput switches to the process card temporarily.
		mainLayout.show(mainPanel, PANEL_INPUT);
		
		// Hands the assembled panel to the base step panel.
		setInputPanel(dataInputPanel);
	}
	
	
	
    
	private JPanel buildAPICredsPanel(){
	

		// The checkbox sits in the border title, so it stays usable while the fields inside are
		// disabled.
		CompTitledPane updateAPICredsPanel = new CompTitledPane(updateAPICredsCB);
		updateAPICredsPanel.setBorder(new CompTitledBorder(new EtchedBorder(EtchedBorder.LOWERED),updateAPICredsCB));
		updateAPICredsPanel.getContentPane().setLayout(new BorderLayout(5, 5));
		
		JPanel apiCredsLabelPanel = new JPanel(new GridLayout(2,1, 5,5));
		apiCredsLabelPanel.add(new JLabel("Username:"));
		apiCredsLabelPanel.add(new JLabel("Password:"));
		
		JPanel apiCredsFieldPanel = new JPanel(new GridLayout(2,1, 5,5));
		apiCredsFieldPanel.add(apiCredsUsernameTF);
		apiCredsFieldPanel.add(apiCredsPasswordPF);

		
		
		updateAPICredsPanel.getContentPane().add(apiCredsLabelPanel,BorderLayout.WEST);
		updateAPICredsPanel.getContentPane().add(apiCredsFieldPanel,BorderLayout.CENTER);
		// Empty labels fill the south and east regions so the 5-pixel layout gaps also appear on
		// those sides.
		updateAPICredsPanel.getContentPane().add(new JLabel(),BorderLayout.SOUTH);
		updateAPICredsPanel.getContentPane().add(new JLabel(),BorderLayout.EAST);
	
		// Fires only on a change of state, so executeQuery sets the initial enabled state
		// directly. Selected enables both fields and marks them mandatory; deselected disables
		// them and restores regular styling.
		updateAPICredsCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) 
			{
				

				apiCredsUsernameTF.setEnabled(event.getStateChange()==ItemEvent.SELECTED);
				apiCredsPasswordPF.setEnabled(event.getStateChange()==ItemEvent.SELECTED);
				if (event.getStateChange() ==ItemEvent.SELECTED) {
					setFieldsMandatory(
						apiCredsUsernameTF,
						apiCredsPasswordPF);	
				}	
				else {
					setFieldsRegular(
						apiCredsUsernameTF);	
					setFieldsRegular(
							apiCredsPasswordPF);	
				}
			}
		});

		return updateAPICredsPanel;
	}
	
	
	
    /**
     * This call cannot be executed in the EDT, as it makes SRF communication.
     */
	@Override
	protected boolean executeQuery() {
		// Without a system object no query is possible, so the step fails after logging.
		zVMsystem currSystem = getSystemObject();
		if (currSystem == null) {
			WAVEDebug.debugMsg(this.getClass().getName(), "Error getting system object for panel", WAVEDebug.DEBUG_LVL_ALWAYS);
			return false;
		}
		// The result is a single-entry map whose key is the current user name, or "?" when the
		// query failed.
		HashMap<String,UnifiedExternalReturnObject<Object>> qyeryRes = 
				queryAuthAPICredentials(currSystem.getName());
		// Takes the only key; for example, a defined user APIUSR1 yields currUserName "APIUSR1",
		// and no defined user yields "".
		currUserName = qyeryRes.keySet().iterator().next(); 
		UnifiedExternalReturnObject<Object> retobj = qyeryRes.get(currUserName);
		// "?" marks a failed query; the dialog shows the backend messages with RC and RS, and the
		// step fails.
		if (currUserName == null || currUserName.equals("?")) {
			JOptionPane.showMessageDialog(null,
					retobj.getMessage().getShortMessage()+"\n"+retobj.getMessage().getDetailedMessage(),
					 "Failed to query Authorized TVP-API Credentials. RC: " + retobj.getRC() + ", RS: " + retobj.getRS(),
                    JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// An empty name means no user is defined yet, so the checkbox is forced on and locked,
		// making credentials mandatory. Otherwise it starts off with the fields disabled, keeping
		// the current user unless the user opts in.
		Runnable runnable = new Runnable() {
			public void run() {
		
				if (!currUserName.equals("")) {
					updateAPICredsCB.setSelected(false);
					apiCredsUsernameTF.setEnabled(false);
					apiCredsPasswordPF.setEnabled(false);
				} 
				else {
					updateAPICredsCB.setSelected(true);
					updateAPICredsCB.setEnabled(false);
				}
			}
		};
		// executeQuery runs off the event thread, so the widget changes are posted to it.
		WaveSwingUtilities.invokeNowOrLater(runnable);
		
		return true;
	}

	
	
	/**
	 * This call cannot be executed in the EDT, as it makes SRF communication.
	 */
	@Override
	public String verifyInput() {
		zVMsystem currSystem = getSystemObject();
		if (currSystem == null) {
			String error = "Error getting system object for panel"; 
			WAVEDebug.debugMsg(this.getClass().getName(), error, WAVEDebug.DEBUG_LVL_ALWAYS);
			return error;
		}
		
		// Collects error lines; staying empty means the input is valid.
		String result="";
		boolean doingReplaceAPIUser = false;
		// With the checkbox off, nothing is checked or sent, and null is returned.
		if (updateAPICredsCB.isSelected()) {
			if (apiCredsUsernameTF.getText().length()==0)
			{
				result += "* Username is mandatory\n";
			}
			if (apiCredsPasswordPF.getPassword().length==0)
			{
				result += "* Password is mandatory\n";
			}
			// Both missing-field errors are reported together before any backend call is made.
			if (!result.isEmpty()) return result;
			
			// The typed name is uppercased and trimmed, while currUserName is compared as stored.
			// Example: current "APIUSR1", typed " apiusr2 " gives "APIUSR2", so this is a
			// replacement. A blank current user is never treated as replaced.
			if (!apiCredsUsernameTF.getText().toUpperCase().trim().equals(currUserName) && currUserName.trim().length() != 0) {
				doingReplaceAPIUser = true;
			}
			
			
			// Posted to the event thread because this method runs off it; the process card stays
			// up until the restoring runnable below.
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					CardLayout mainLayout = (CardLayout) mainPanel.getLayout(); 
			        mainLayout.show(mainPanel, PANEL_PROCESS);
			        processPanel.startTimer();
		         }
			});
			
			// Each work unit gets a new client ID; submitAndWait blocks this thread until the
			// backend answers.
			BTSWorkunitSRF verifyWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Verify Credentials");
			// Verification uses the username and password exactly as typed, while
			// generateStepParameterMap stores the name uppercased and trimmed and the password
			// trimmed.
			BTSSRFRequestVerifyCredentials req = new BTSSRFRequestVerifyCredentials(
					currSystem.getName(),
					apiCredsUsernameTF.getText(), 
					new String(apiCredsPasswordPF.getPassword()),verifyWU);
			verifyWU.addRequest(req);
			UnifiedExternalReturnObject<Object> retobj = 
					WAVEBTSConnectionManager.getInstance().submitAndWait(verifyWU);
			
			// A failed verification replaces result with the backend's short and detailed
			// messages.
			if (!retobj.isEndedOK()) {
				result = retobj.getMessage().getShortMessage() + "\n" + retobj.getMessage().getDetailedMessage()+
						"\n\n"+"See BTS System COR output for details.";
			} 
			else {
			    // Only a successful change to a different user on a LOGONBY system triggers the
			    // warning. The warning does not fail the step.
			    if (doingReplaceAPIUser  && isSmLogonBy)   {
					String msg = 
							"The new Authorized API user is set for this z/VM system which uses the LOGONBY Statement. " +
							"\nVerify the API Authorized user "+apiCredsUsernameTF.getText().toUpperCase()+
							" is defined to the Directory Manager,"+" \n" + 
							"and if necessary, the ESM and service machine directories. ";
					JOptionPane.showMessageDialog(null,
							msg,
							 "Changing Authorized API user", JOptionPane.WARNING_MESSAGE);
			   }
			}
			
			// Posted after the earlier runnable, so the event queue restores the input card and
			// stops the timer whatever the outcome.
			javax.swing.SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					CardLayout mainLayout = (CardLayout) mainPanel.getLayout(); 
					processPanel.stopTimer();
			        mainLayout.show(mainPanel, PANEL_INPUT);
		         }
			});
		}
		
		// A non-empty result is the error text shown to the user; null signals valid input.
		if (result.length()>0) {
			return result;
		}
		
		return null;
	}

	

	@Override
	public HashMap<String,Object> generateStepParameterMap() throws WAVEIllegalParameterException {
		// Extends the base step map rather than replacing it.
		HashMap<String,Object> parmMap = super.generateStepParameterMap();
		
		// Credentials are added only when the checkbox is on. The current user is always added so
		// later processing can tell whether the user changed.
		if (updateAPICredsCB.isSelected()) {
			parmMap.put(STEP_PARM_TVPAPI_CRED_USER,apiCredsUsernameTF.getText().toUpperCase().trim());
			parmMap.put(STEP_PARM_TVPAPI_CRED_PASS,new String(apiCredsPasswordPF.getPassword()).trim());
		}
		
		parmMap.put(STEP_PARM_TVPAPI_CURR_CRED_USER,currUserName.toUpperCase().trim());
		
		return parmMap;
	}
	
	
	
	  /**
	   * This call cannot be executed in the EDT, as it makes SRF communication.
	   */

	   public static HashMap<String,UnifiedExternalReturnObject<Object>> queryAuthAPICredentials(String zvmSystemName) {
		   // Static so it can be used without a panel; it blocks until the backend answers.
		   BTSWorkunitSRF queryWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Query Credentials");
		   BTSSRFRequestQueryAuthAPICredentials req = new BTSSRFRequestQueryAuthAPICredentials(zvmSystemName,queryWU);
		   queryWU.addRequest(req);
		   final UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(queryWU);
		   if (retObj.isEndedOK()) {
			   // Only the value of the first entry, in iteration order, is used; it becomes the
			   // key of the returned map.
			   HashMap<String,String> retData = (HashMap<String,String> ) (retObj.getReturnData());
			   HashMap<String,UnifiedExternalReturnObject<Object>> ret = 
					   new HashMap<String, UnifiedExternalReturnObject<Object>>() {{put(retData.entrySet().iterator().next().getValue(), retObj);}}; 
		       return ret;
			}
			else {
				final UnifiedExternalReturnObject<Object> result = retObj;
				// The "?" key carries the failed return object so callers can show its RC, RS and
				// messages.
				HashMap<String,UnifiedExternalReturnObject<Object>> ret = new HashMap<String, UnifiedExternalReturnObject<Object>>() {{put("?", result);}}; 
			    return ret;
			}
	   }

}
