/*
 * A modal dialog that edits the name and description of one directory object and submits the
 * change as a queued update request. The constructor builds the layout, stores the directory and
 * copies its name, unique ID and description into the fields. The unique ID is shown but cannot be
 * edited. Pressing Go checks the name, and may show a warning if the directory was renamed. It
 * then wraps a single update request in a new work unit, submits it, closes the dialog and shows
 * the submission response.
 */
package com.DORTAFEN.WAVE.application.frames.Directory;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDirectoryUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class DirectoryUpdateFrame extends WAVEDialogFrame {
	
	private static final int MAX_DESCRIPTION_SIZE = 255;

	
	private static final long serialVersionUID = 1L;
	zVMDirectory dir;
	JTextField directoryNameTF = WAVETextFieldFactory.createTextField();
	JTextField directoryUIDTF = WAVETextFieldFactory.createTextField();
	JTextArea directoryDescriptionTA = new JTextArea(3,7);

	/**
	 * dir must be non-null, because the title below reads its name from the parameter before the
	 * field is set.
	 */
	public DirectoryUpdateFrame(zVMDirectory dir) {
		super(null, "Update z/VM Directory", 400, 400, false);
		this.setModal(true);
		this.shouldDisplayProgInfo(false);
		// The layout must be built before populateFields, since replacing the description area's
		// document there would discard any text already set.
		initialize();
		setTitle("Update z/VM Directory "+dir.getName());
		this.dir = dir;
		populateFields();
		// Disabled after populating, so the unique ID stays visible but read-only.
		this.directoryUIDTF.setEnabled(false);
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	private void initialize() {
		JPanel basicDetPanel = new JPanel(new BorderLayout(5, 5));
		JPanel grdPanel = new JPanel(new BorderLayout(5, 5));
		basicDetPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "General Details"));
		
		JPanel basicDetLabelPanel = new JPanel(new GridLayout(2,1, 5, 5));
		basicDetLabelPanel.add(new JLabel("Name:"));
		basicDetLabelPanel.add(new JLabel("Unique ID:"));
		grdPanel.add(basicDetLabelPanel, BorderLayout.WEST);
			
		JPanel basicDetFieldPanel = new JPanel(new GridLayout(2,1, 5, 5));
		basicDetFieldPanel.add(directoryNameTF);
		basicDetFieldPanel.add(directoryUIDTF);
		grdPanel.add(basicDetFieldPanel, BorderLayout.CENTER);
		
		basicDetPanel.add(grdPanel, BorderLayout.NORTH);
		directoryDescriptionTA.setFont(directoryDescriptionTA.getFont().deriveFont(12f));
		// Description input is bounded through a LimitedDocument sized by MAX_DESCRIPTION_SIZE
		// (255).
		directoryDescriptionTA.setDocument(new LimitedDocument(MAX_DESCRIPTION_SIZE));
		JScrollPane descScrollPane = new JScrollPane(directoryDescriptionTA);
		descScrollPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Description:"));
		basicDetPanel.add(descScrollPane, BorderLayout.CENTER);
		
		this.getContentPane().add(basicDetPanel, BorderLayout.CENTER);
		this.setFieldMandatory(directoryNameTF);
		this.addCloseButton("Cancel");
		addButton(getGoButton());

	}
	
	/**
	 * Copies the stored directory's values into the form; with a null directory the fields keep
	 * their empty defaults.
	 */
	private void populateFields(){
		if (dir != null){
			directoryNameTF.setText(dir.getName());
			directoryUIDTF.setText(dir.getUID());
			directoryDescriptionTA.setText(dir.getDescription());
		}
	}
	
	private JButton getGoButton() {
		JButton goButton = new JButton(new AbstractAction("Go") {
			
			private static final long serialVersionUID = 906998800621565829L;

			@Override
			public void actionPerformed(ActionEvent e) {
				String errors = "";		
				boolean multipleErrors = false;					
				// Only a zero-length name is rejected, so a name made only of spaces passes this
				// check.
				if (directoryNameTF.getText().length() == 0) {
					errors += " * Directory must have a name.\n";
				}
				else if(!directoryNameTF.getText().equals(dir.getName()))
				{
					// The warning is informational only: it fires when the name changed and the
					// SSI name is non-empty, and after it is dismissed the update still proceeds.
					if((dir.getSSIName() != null) && (dir.getSSIName().length() > 0))
					{
						JOptionPane.showMessageDialog(null, "This z/VM Directory appears to be a part of an SSI cluster.  When" + "\n" +
								"a z/VM Directory is part of an SSI cluster, "+GlobalProductName.productShortName+" displays the name" + "\n" +
								"of the SSI cluster in the Hardware Viewer." + "\n" +
								"The name change will have no effect on the name of the z/VM Directory" + "\n" +
								"in the Hardware Viewer.", "Name Change for an SSI z/VM Directory", JOptionPane.WARNING_MESSAGE);
					}
				}
									
				if (errors.length() > 0) {
					String errorMsg = null;
					if (multipleErrors){
						errorMsg = "Error updating directory.\n Found the following errors:\n" + errors;
					} else {
						errorMsg = "Error updating directory.\n Found the following error:\n" + errors;
					}
					JOptionPane.showMessageDialog(null, errorMsg, "Error updating directory", JOptionPane.ERROR_MESSAGE);
				} else {						
					BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update z/VM Directory");
					// The numeric directory ID is turned into a string by concatenation; the
					// request carries the edited name, the edited description and the current user
					// name.
					BTSQueueableRequestDirectoryUpdate updateReq = new BTSQueueableRequestDirectoryUpdate(""+dir.getDirectoryID(),
							directoryNameTF.getText(),
							directoryDescriptionTA.getText(), 
							WAVEvariables.getInstance().getCurrWAVEUserName(),
							workunit);
					workunit.addRequest(updateReq);
					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
					// The dialog closes before the response is shown, so the result message
					// appears once the form is gone.
					dispose();
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
				} 						
			}
		});
		
		return goButton;
	}

}
