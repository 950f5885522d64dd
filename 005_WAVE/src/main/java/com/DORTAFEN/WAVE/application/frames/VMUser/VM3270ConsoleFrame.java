/*
 * Shows a small login dialog for opening a 3270 console to the given zVMuser. The constructor
 * stores the user and display flag, clears the saved password and LogonBY name, then calls
 * initialize, which adds Close and Login buttons and builds a row with the read-only user name, a
 * LogonBY checkbox, a LogonBY name field and a password field. The checkbox controls whether the
 * two input fields can be edited. The Login handler reads both fields when clicked, and when
 * LogonBY is checked it shows an error for a missing name or password.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VM3270ConsoleFrame  extends WAVEDialogFrame {
	private static final long serialVersionUID = 1L;
	protected JButton loginButton;
	protected boolean shouldDisplayCMDLine;
	protected JTextField userTextField; 
	protected JTextField userLogonByTextField; 
	protected JPasswordField passwordField;
	protected JCheckBox useLogonBYCB;
	protected zVMuser currUser;
	protected String password;
	protected String userLogonby;
	public VM3270ConsoleFrame(zVMuser currUser , boolean shouldDisplay) {
		super(null,"3270 Console to " + currUser.getName(),260, 150, true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		shouldDisplayProgInfo(false);
		this.shouldDisplayCMDLine=shouldDisplay;
		// currUser must be set before initialize runs, because initialize reads its name into the
		// user field.
		this.currUser=currUser;
		this.password="";
		this.userLogonby="";
		initialize();
	}

	/**
	 * Creates the button on the first call only; later calls return the same instance.
	 */
	public JButton getLoginButton() {
		if (loginButton==null) {
			loginButton = new JButton(new AbstractAction("Login") {
				private static final long serialVersionUID = 1L;
				@Override
				public void actionPerformed(ActionEvent e) {
					boolean cont=true;
					
					// The button is disabled before the checks run; only a failed check below
					// turns it back on.
					loginButton.setEnabled(false);
					// getPassword returns a char array, which is copied into the password field as
					// a String.
					password=new String(passwordField.getPassword());
					userLogonby=userLogonByTextField.getText().trim();
					
					// Both checks run independently, so an empty name together with a blank
					// password shows two error dialogs in a row.
					if (useLogonBYCB.isSelected()) {
						if (userLogonby.length()==0 ){
							JOptionPane.showMessageDialog(null, "Please enter User Name for the LogonBY \n", "No LogonBY User Name", JOptionPane.ERROR_MESSAGE);
							cont=false;
							loginButton.setEnabled(true);
						}
						// Trimming is used only for this emptiness test; the stored password keeps
						// any surrounding spaces.
						if (password.trim().length()==0){
							JOptionPane.showMessageDialog(null, "Please enter a password \n", "No Password", JOptionPane.ERROR_MESSAGE);
							cont=false;
							loginButton.setEnabled(true);
						}
					}
				}
			});
		}
		
		return loginButton;
	}
	
	/**
	 * Returns a new empty panel on every call; subclasses can override it to supply their own top
	 * panel.
	 */
	public JPanel getTopPanel() {
		return new JPanel();
	}

	public void initialize(){
		
		//Create buttons and listeners.
		addButton(new JButton(new AbstractAction("Close") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		}));			
	// The Login handler reads passwordField and the other fields created below, which is fine
	// because it only runs on a click after initialize has finished.
	addButton(getLoginButton());
		
		JPanel pane = new JPanel(new FlowLayout());
		pane.add(new JLabel("User Name : "));
		userTextField=WAVETextFieldFactory.createTextField (14);
		userTextField.setEditable(false);
		userTextField.setText(currUser.getName());
		pane.add(userTextField);
		useLogonBYCB = new JCheckBox("Use LogonBY ");
		// Checking the box makes both fields editable; unchecking locks them and clears their
		// text, so a later Login reads empty values.
		useLogonBYCB.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED){
						userLogonByTextField.setEditable(true);
						passwordField.setEditable(true);
					} else {
						userLogonByTextField.setEditable(false);
						passwordField.setEditable(false);
						passwordField.setText("");
						userLogonByTextField.setText("");
					}
				}
			});
		pane.add(useLogonBYCB);
		userLogonByTextField=WAVETextFieldFactory.createTextField (14);
		userLogonByTextField.setEditable(false);
		userLogonByTextField.setText("");
		pane.add(userLogonByTextField);
		pane.add(new JLabel("Password : "));
		passwordField = WAVETextFieldFactory.createPasswordField(14);
		passwordField.setEditable(false);
		pane.add(passwordField);
		
		JPanel mainPanel = new JPanel(new BorderLayout(5,5));	     
		mainPanel.add(getTopPanel(), BorderLayout.NORTH);
		mainPanel.add(pane, BorderLayout.CENTER);
		
	       // The field row is added straight to the centre of the content pane.
	       getContentPane().add(pane, BorderLayout.CENTER);
	}
	
	public void dispose(){
		super.dispose();
	}
}
