/*
 * Provides a modal dialog that both creates and updates accounts, with currDesc choosing the mode:
 * it is null after the no-argument constructor (create) and set by the descriptor constructor
 * (update). The Go button validates the input, wraps a single add or update request in a new
 * workunit, submits it, shows the submit response and closes the dialog. While open, the dialog
 * listens for account updates and refills its fields from currDesc.
 */
package com.DORTAFEN.WAVE.application.frames.account;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAccountAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAccountUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.ibm.wave.verification.VerificationResponse;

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

/**
 * This class is used to create or update a z/VM account.
 *
 */
@Copyright("Licensed Materials - Property of Example Corp "
		+ "5648-AE1 "
		+ "(c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class ZVMAccountUpdateFrame extends WAVEDialogFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * A null value means create mode, and this field picks both the validation rules and the
	 * request type in the Go action.
	 */
	ZVMAccountDescriptor currDesc;
	JTextField accountNameTF = WAVETextFieldFactory.createTextField(8, WAVEstr.ALL_CHARS_NO_SPACE);
	JTextField accountDescriptionTF = WAVETextFieldFactory.createTextField();
	JTextField accountCreatedTF = WAVETextFieldFactory.createTextField();
	JTextField accountLastModifiedTF = WAVETextFieldFactory.createTextField();
	
	public ZVMAccountUpdateFrame(ZVMAccountDescriptor currDesc) {
		// Chaining to the no-argument constructor runs initialize and the event registration
		// first. The lines below then replace the title and overwrite the "N/A" texts with the
		// descriptor's values.
		this();
		// Update an existing ACCOUNT
		this.setTitle("Update z/VM Account "+currDesc.getName());
		this.currDesc = currDesc;
		populateFields();
		
		// In update mode the account name is fixed, and the update request always sends the name
		// shown here.
		accountNameTF.setEnabled(false); // can't modify ID
		accountCreatedTF.setEnabled(false);
		accountLastModifiedTF.setEnabled(false);
	}
	
	public ZVMAccountUpdateFrame() {
		super(null,"Create New z/VM Account",400,200,false);
		// The dialog is modal, so input to the other windows is blocked until it is disposed.
		this.setModal(true);
		this.shouldDisplayProgInfo(false);
		initialize();
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);

		accountCreatedTF.setEnabled(false);
		accountLastModifiedTF.setEnabled(false);

		accountCreatedTF.setText("N/A");
		accountLastModifiedTF.setText("N/A");
	}
	
	@Override
	public void dispose() {
		// This releases the single update registration made in the no-argument constructor, which
		// both constructors pass through.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_ACCOUNT);
		super.dispose();
	}
	
	// CONSTRUCTION
	
    /**
     * Initialise frame.
     */
	private void initialize() {
		// create a panel to contain the overall group detail
		JPanel basicDetPanel = new JPanel(new BorderLayout(5,5));
		basicDetPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "General Details"));
		// create a panel for holding the field names on the left
		JPanel basicDetLabelPanel = new JPanel(new GridLayout(4,1,5,5));
		// add labels
		basicDetLabelPanel.add(new JLabel("Account Name:"));
		basicDetLabelPanel.add(new JLabel("Account Description:"));
		basicDetLabelPanel.add(new JLabel("Created By:"));
		basicDetLabelPanel.add(new JLabel("Last Modified By:"));
		// add to the details panel on the left side
		basicDetPanel.add(basicDetLabelPanel,BorderLayout.WEST);
		// create a panel for holding the corresponding field values on the
		// right
		JPanel basicDetFieldPanel = new JPanel(new GridLayout(4,1,5,5));
		basicDetFieldPanel.add(accountNameTF);
		basicDetFieldPanel.add(accountDescriptionTF);
		basicDetFieldPanel.add(accountCreatedTF);
		basicDetFieldPanel.add(accountLastModifiedTF);
		// add to the details panel on the right side
		basicDetPanel.add(basicDetFieldPanel,BorderLayout.CENTER);
		// add the basic detail panel to the top of the content panel
		this.getContentPane().add(basicDetPanel,BorderLayout.NORTH);
		// Only the name is marked mandatory; the Go action enforces it separately by rejecting a
		// blank name.
		setFieldMandatory(accountNameTF);
		addCloseButton("Cancel");
		addButton(getGoButton());
	}

	/**
	 * Populate the fields.
	 */
	private void populateFields() {
		// In create mode there is no descriptor, so the fields keep whatever text they already
		// hold.
		if (currDesc!=null) {
			accountNameTF.setText(currDesc.getName());
			accountDescriptionTF.setText(currDesc.getDescription());
			accountCreatedTF.setText(currDesc.getCreateUser()+" at "+currDesc.getCreateTimestamp());
			accountLastModifiedTF.setText(currDesc.getLastModifiedUser()+" at "+currDesc.getLastModifiedTimestamp());
		}
	}
	
	// EVENTS
	
    /**
     * The go button that creates or updates the account.
     */
	private JButton getGoButton() {
		JButton goButton = new JButton(new AbstractAction("Go") {
			private static final long serialVersionUID = 906998800621565829L;

			public void actionPerformed(ActionEvent e) {
				// VALIDATE
				StringBuffer errors = new StringBuffer();
				
				// trim the account name (remove whitespace)
				String finalAccountName = accountNameTF.getText().trim().toUpperCase();
				String finalAccountDesc = accountDescriptionTF.getText();
				
				// account name is mandatory
				if (finalAccountName.length()==0) {
					errors.append(" * Account name is mandatory.\n");
				}
				
				String errorMsg;
				String errorTitle;
				
				// Errors are collected into one buffer so that every problem is reported in a
				// single dialog.
				if (currDesc==null) {
					errorTitle = "Error adding z/VM Account";
					errorMsg = "Error creating z/VM account:\n";
					
					// If we're adding, make sure the account doesn't exist yet
					
					if (ZVMAccountManager.getInstance().getAccountDescByName(finalAccountName)!=null) {
						errors.append(" * z/VM Account "+finalAccountName+" already exists.\n");
					}
					
				} else {
					
					errorMsg = "Error updating z/VM account:\n";
					errorTitle = "Error updating z/VM Account";
					
					// If we're updating, make sure there are actually changes
					
					if (finalAccountDesc.equals(currDesc.getDescription())) {
						errors.append(" * z/VM Account "+finalAccountName+" No changes found.\n");
					}

				}
				
				if (errors.length()>0) { // error(s) found
					errorMsg = errorMsg+errors.toString();
					JOptionPane.showMessageDialog(null,errorMsg, errorTitle, JOptionPane.ERROR_MESSAGE);
					// Returning here keeps the dialog open with the user's input intact so it can
					// be corrected.
					return;
				}
				
				if (currDesc == null) {
					// create the workunit
					BTSWorkunit workunit = new BTSWorkunit
							( WAVEBTSConnectionManager.getInstance().getNewClientID()
							, "Create New z/VM Account"
							);
					// The name is normalised a second time here with the same trim and upper-case
					// steps used in validation.
					BTSQueueableRequestAccountAdd addReq = new BTSQueueableRequestAccountAdd(accountNameTF.getText().trim().toUpperCase(),accountDescriptionTF.getText(),workunit);
					workunit.addRequest(addReq);
					UnifiedExternalReturnObject<VerificationResponse> subRet = 
						WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
					// In the create branch the submit response is shown first and the dialog is
					// disposed afterwards; the update branch does the same two steps in the
					// reverse order.
					dispose();
				} else {
					// create the workunit
					BTSWorkunit workunit = new BTSWorkunit
							( WAVEBTSConnectionManager.getInstance().getNewClientID()
							, "Update z/VM Account"
							);
					// The update request is keyed by the existing descriptor's ID and carries the
					// name and the new description.
					BTSQueueableRequestAccountUpdate updateReq = new BTSQueueableRequestAccountUpdate(currDesc.getID(),accountNameTF.getText().trim().toUpperCase(),accountDescriptionTF.getText(),workunit);
					workunit.addRequest(updateReq);
					UnifiedExternalReturnObject<VerificationResponse> subRet = 
						WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
					dispose();
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
				}
			}
		});
		
		return(goButton);
	}

	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// Refilling the fields from currDesc overwrites any unsaved edits in the description
		// field. In create mode, currDesc is null and nothing changes.
		populateFields();
	}

}
