/*
 * Modal dialog that shows the current short, long and CSC service machine names and lets the user
 * enter new ones. The constructor stores the current names and the per-field disable flags, then
 * builds the form. The form is filled, then fields are disabled, then only the fields still
 * enabled are marked mandatory. OK checks only the enabled fields and, if they pass, records
 * ACTION_CONTINUE and copies all three texts before disposing. The caller then reads
 * getUserSelection and the getNew... getters, which stay at ACTION_CANCELLED and null unless OK
 * succeeded.
 */
package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright ("Licensed Materials - Property of Northwind Corp. 5648-AE1 (c) Copyright Northwind Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.")
public class PromptForSmNamesFrame extends WAVEDialogFrame {
	private static final long serialVersionUID = 1L;

	// Set once by the constructor; a disabled field is skipped by the OK checks and is never
	// marked mandatory.
	boolean shouldDisableShortField;
	boolean shouldDisableLongField;
	boolean shouldDisableCSCField;
	
	// Result codes returned by getUserSelection; userSelection starts at ACTION_CANCELLED and only
	// a passing OK changes it, so any other way of closing reports a cancel.
	public static final int ACTION_CONTINUE = 0;
	public static final int ACTION_CANCELLED = 1;
	private static final String SHORT_SM_LABEL = "New Short Service Machine Name";
	private static final String LONG_SM_LABEL = "New Long Service Machine Name";
	private static final String CSC_SM_LABEL = "New CSC Service Machine Name:";
	// Compared with the constructor's SMForRename to pick the one field whose text must differ
	// from its current name; any other value turns off the "not modified" check for all three
	// fields.
	public static final String SM_FOR_RENAME_SHORT = "Short";
	public static final String SM_FOR_RENAME_LONG = "Long";
	public static final String SM_FOR_RENAME_CSC = "CSC";

	private String currShortSMName;
	private String currLongSMName;
	private String currCSCSMName;
	
	// Filled only when OK passes validation; after Cancel they stay null.
	private String newShortSMName;
	private String newLongSMName;
	private String newCSCSMName;
	private String currentSMForRename;
	
	private int userSelection = ACTION_CANCELLED;
	
    // Each field is built by the factory with 8 and the guest-name character set from WAVEstr; how
    // that limits input is up to the factory.
    JTextField newShortSMNameTF = WAVETextFieldFactory.createTextField(8, WAVEstr.GUEST_NAME_CHARS_ALLOWED);
    JTextField newLongSMNameTF = WAVETextFieldFactory.createTextField(8, WAVEstr.GUEST_NAME_CHARS_ALLOWED);
    JTextField newCSCSMNameTF = WAVETextFieldFactory.createTextField(8, WAVEstr.GUEST_NAME_CHARS_ALLOWED);

    public PromptForSmNamesFrame(String SMForRename, String currentShortSMName, String currentLongSMName, 
    							 String currentCSCSMName, boolean disableShort, boolean disableLong, boolean disableCSC ) {
		super(null, "Specify new Service Machine Names", 300, 160, true);
		
		this.currentSMForRename = SMForRename;
		this.currShortSMName = currentShortSMName;
		this.currLongSMName = currentLongSMName;
		this.currCSCSMName = currentCSCSMName;
		this.shouldDisableShortField = disableShort;
		this.shouldDisableLongField = disableLong;
		this.shouldDisableCSCField = disableCSC;
		
		setModal(true);	
		setResizable(false);
		shouldDisplayProgInfo( false );
		// initialize runs last so that populateFields sees the current names already stored above.
		initialize();
	}
	
	// Lays out a label column and a field column, adds OK and Cancel, then fills and disables the
	// fields; disabling must come before the mandatory marking because that step tests isEnabled.
	private void initialize() {
		// Create the main JPanels that will hold our stuff
		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED)));
		JPanel labelPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		labelPanel.add(new JLabel(SHORT_SM_LABEL));
		labelPanel.add(new JLabel(LONG_SM_LABEL));
		labelPanel.add(new JLabel(CSC_SM_LABEL));
		JPanel fieldPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		fieldPanel.add(newShortSMNameTF);
		fieldPanel.add(newLongSMNameTF);
		fieldPanel.add(newCSCSMNameTF);
		
		mainPanel.add(labelPanel, BorderLayout.WEST);
		mainPanel.add(fieldPanel, BorderLayout.CENTER);
		
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		addButton(getOKActionButton());
		addButton(getCancelActionButton());
		populateFields();
		disableFields();
		if (newShortSMNameTF.isEnabled()) {
			setFieldMandatory(newShortSMNameTF);
		}
		if (newLongSMNameTF.isEnabled()) {
			setFieldMandatory(newLongSMNameTF);
		}
		if (newCSCSMNameTF.isEnabled()) {
			setFieldMandatory(newCSCSMNameTF);
		}
	}
	
	private void populateFields() {
		
		newShortSMNameTF.setText(this.currShortSMName);
		newLongSMNameTF.setText(this.currLongSMName);
		newCSCSMNameTF.setText(this.currCSCSMName);
	}
	
	private void disableFields() {
		
		if ( shouldDisableShortField ) {
			newShortSMNameTF.setEnabled(false);
		}
		if ( shouldDisableLongField ) {
			newLongSMNameTF.setEnabled(false);
		}
		if ( shouldDisableCSCField ) {
			newCSCSMNameTF.setEnabled(false);
		}
	}
	
	// Builds one message from every failed check so the user sees all problems at once; for
	// example an empty long name plus an unchanged short name while renaming "Short" yields two
	// lines, and the dialog stays open.
	private JButton getOKActionButton() {
		JButton OKActionButton = new JButton(new AbstractAction("OK") {
			private static final long serialVersionUID = 1L;
	
			@Override
			public void actionPerformed(ActionEvent e) {
				String parmErrorMessage = "";

				if (newShortSMNameTF.isEnabled()) {
					if (newShortSMNameTF.getText().length() == 0) {
						parmErrorMessage += "* New name for the short Service Machine is Invalid\n";
					}
					// String.equals is case-sensitive, so a name changed only in letter case
					// counts as modified.
					if ( currentSMForRename.equals(SM_FOR_RENAME_SHORT) && newShortSMNameTF.getText().equals( currShortSMName ) ) {
						parmErrorMessage += "* New name for the short Service Machine was not modified\n";
					}
				}
				if (newLongSMNameTF.isEnabled()) {
					if (newLongSMNameTF.getText().length() == 0) {
						parmErrorMessage += "* New name for the long Service Machine is Invalid\n";
					}
					if ( currentSMForRename.equals(SM_FOR_RENAME_LONG) && newLongSMNameTF.getText().equals( currLongSMName ) ) {
						parmErrorMessage += "* New name for the long Service Machine was not modified\n";
					}
				}
				if (newCSCSMNameTF.isEnabled()) {
					if (newCSCSMNameTF.getText().length() == 0) {
						parmErrorMessage += "* New name for the CSC Service Machine is Invalid\n";
					}
					if ( currentSMForRename.equals(SM_FOR_RENAME_CSC) && newCSCSMNameTF.getText().equals( currCSCSMName ) ) {
						parmErrorMessage += "* New name for the CSC Service Machine was not modified\n";
					}
				}
			
				// An empty message means every enabled field passed.
				if (parmErrorMessage.length() == 0) {
					userSelection =  ACTION_CONTINUE;
					
					// Disabled fields are copied too; they still hold the current names set by
					// populateFields unless the user changed them while they were enabled.
					newShortSMName = newShortSMNameTF.getText();
					newLongSMName = newLongSMNameTF.getText();
					newCSCSMName = newCSCSMNameTF.getText();

					PromptForSmNamesFrame.this.dispose();
				} else {
					JOptionPane.showMessageDialog(PromptForSmNamesFrame.this, parmErrorMessage,
							"Invalid Parameters Specified", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		return OKActionButton;
	}
	
		
	private JButton getCancelActionButton() {
		JButton cancelActionButton = new JButton(new AbstractAction("Cancel") {
			private static final long serialVersionUID = 1L;
	
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel stores ACTION_CANCELLED again and closes without touching the new-name
				// fields.
				userSelection = ACTION_CANCELLED;
				PromptForSmNamesFrame.this.dispose();
		}});
		return cancelActionButton;
	}

	public int getUserSelection() {
		return userSelection;
	}

	public String getNewShortSMName() {
		return newShortSMName;
	}

	public String getNewLongSMName() {
		return newLongSMName;
	}

	public String getNewCSCSMName() {
		return newCSCSMName;
	}

}
