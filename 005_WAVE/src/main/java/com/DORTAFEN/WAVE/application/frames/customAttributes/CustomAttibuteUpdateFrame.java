/*
 * Provides a modal dialog that either creates a new custom attribute or edits an existing one,
 * holding a name, a comment, a default value and a table of possible values. The no-argument
 * constructor builds the components and registers the dialog for guest-attribute change events.
 * The descriptor constructor chains to it, fills the fields from the descriptor and locks the
 * name. Values are added through a comma-delimited prompt and removed through a right-click popup,
 * which warns when the value is used by guests or AGC entries. The Go button validates the fields,
 * joins the table values with ';', submits one add or update request in a BTS workunit and then
 * disposes the dialog, which also unregisters the listener.
 */
package com.DORTAFEN.WAVE.application.frames.customAttributes;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.AGC.AGCMetaDataDescriptor;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCustomAttributeAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCustomAttributeUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Frame for adding new and updating custom attributes for z/VM VMguests.
 */
@Copyright("Licensed Materials - Property of IBM " +
		"5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016. " +
		" All Rights Reserved. US Government Users Restricted Rights - Use," +
		" duplication or disclosure restricted by GSA ADP Schedule Contract" +
		" with IBM Corp.")
public class CustomAttibuteUpdateFrame extends WAVEDialogFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds a reference to the description of the current attribute
	 */
	CustomAttributeDescriptor currDesc;

	/**
	 * The text fields are created in the no-argument constructor before initialize runs, because
	 * initialize adds them to panels and attaches listeners to them.
	 */
	JTextField attributeNameTF;
	JTextField attributeDefaultValueTF;
	JTextField attributeCommentTF;

	/**
	 * Backs the possible-values table. Column 0 of each row holds one value as a String, and the
	 * row order is the order in which values are joined with ';' on submit.
	 */
	DefaultTableModel attributeValueModel;
	WAVEUneditableTable attributeValueTable;

	/**
	 * When this is constructed through this constructor, it assumes the
	 * intent is to modify the CustomAttributeDescriptor passed in. This
	 * constructor will effectively call this().
	 * 
	 * @param currDesc the attribute to update
	 */
	public CustomAttibuteUpdateFrame(CustomAttributeDescriptor currDesc) {
		// The chained constructor must run first so that the fields and the table model exist
		// before populateFields writes into them.
		this();
		this.setTitle("Update Custom Attribute " + currDesc.getName());
		this.currDesc = currDesc;
		populateFields();
		// The name is locked in update mode, so it stays equal to currDesc's name and the Go
		// button's duplicate-name check is skipped.
		this.attributeNameTF.setEnabled(false);
	}

	public CustomAttibuteUpdateFrame() {
		super(null, "Create New Custom Attribute", 400, 400, false);

		this.attributeNameTF = WAVETextFieldFactory.createTextField(45);
		this.attributeDefaultValueTF = WAVETextFieldFactory.createTextField(20);
		this.attributeCommentTF = WAVETextFieldFactory.createTextField();

		// The dialog is modal, so the code that opens it blocks until Go or Cancel closes it.
		this.setModal(true);
		this.shouldDisplayProgInfo(false);

		initialize();

		// This registration is paired with the unregistration in dispose. While registered,
		// guest-attribute changes reach objectChanged.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(
				this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
	}

	public void dispose() {
		// Unregisters before the dialog is torn down, so change events no longer call
		// populateFields on a closed dialog.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(
				this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GUEST_ATTRIB);
		super.dispose();
	}

	/**
	 * Initializes the components that show up in the frame
	 */
	private void initialize() {
		JPanel basicDetPanel = new JPanel(new BorderLayout(5, 5));
		basicDetPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), "General Details"));

		JPanel basicDetLabelPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		basicDetLabelPanel.add(new JLabel("Attribute Name:"));
		basicDetLabelPanel.add(new JLabel("Attribute Comment:"));
		basicDetPanel.add(basicDetLabelPanel, BorderLayout.WEST);

		JPanel basicDetFieldPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		// Trims the name when focus leaves the field. A name typed as only spaces then becomes
		// empty and fails the length check on Go.
		this.attributeNameTF.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				CustomAttibuteUpdateFrame.this.attributeNameTF.setText(
						CustomAttibuteUpdateFrame.this.attributeNameTF.getText().trim());
			}
		});
		basicDetFieldPanel.add(this.attributeNameTF);
		basicDetFieldPanel.add(this.attributeCommentTF);

		basicDetPanel.add(basicDetFieldPanel, BorderLayout.CENTER);
		this.getContentPane().add(basicDetPanel, BorderLayout.NORTH);

		JPanel attributeValuePanel = new JPanel(new BorderLayout(5, 5));
		attributeValuePanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), "Attribute Values"));

		JPanel defaultValuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		defaultValuePanel.add(new JLabel("Default Value:"));
		defaultValuePanel.add(this.attributeDefaultValueTF);
		attributeValuePanel.add(defaultValuePanel, BorderLayout.NORTH);

		String[] cols = new String[] { "Possible Value" };
		this.attributeValueModel = new DefaultTableModel(cols, 0);
		this.attributeValueTable = new WAVEUneditableTable(
				this.attributeValueModel);
		// Single selection keeps the selected row as the one row the Delete Value action removes.
		this.attributeValueTable.getSelectionModel().setSelectionMode(
				ListSelectionModel.SINGLE_SELECTION);
		this.attributeValueTable.addMouseListener(new MouseAdapter() {

			// The popup trigger may come with either the press or the release,
			// so both are checked.
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);

				if (e.isPopupTrigger()) {
					showSubMenu(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);

				if (e.isPopupTrigger()) {
					showSubMenu(e);
				}
			}

			private void showSubMenu(MouseEvent e) {
				// Selects the row under the pointer because the delete action reads the table
				// selection, not the click position.
				int row = CustomAttibuteUpdateFrame.this.attributeValueTable
						.rowAtPoint(e.getPoint());
				CustomAttibuteUpdateFrame.this.attributeValueTable
						.getSelectionModel().setSelectionInterval(row, row);
				String value = (String) CustomAttibuteUpdateFrame.this.attributeValueModel
						.getValueAt(row, 0);

				if (value != null) {
					JPopupMenu menu = new JPopupMenu();
					menu.add(new AbstractAction("Delete Value",
							WAVEImageManager.getInstance().getImageForName(
									"bullet_delete")) {
						private static final String usedByUsers = "The selected value is set to some z/VM guests.\nRemoving this value will set the attribute value for those guests to the default value";
						private static final String usedByAGC = "The selected value is set as an AGC metadata value.\nAny reference to this value of this custom attribute in AGC metadata will be removed from the AGC entries.";
						private static final long serialVersionUID = 1L;

						public void actionPerformed(ActionEvent e) {
							// The delete action reads the current selection rather than the row
							// captured when the popup opened.
							int row = CustomAttibuteUpdateFrame.this.attributeValueTable
									.getSelectedRow();
							if (row != -1) {
								// Converts the view row to a model row, so removal still hits the
								// right entry if the table is sorted or filtered.
								int modelRow = CustomAttibuteUpdateFrame.this.attributeValueTable
										.convertRowIndexToModel(row);
								if (modelRow != -1) {
									String selectedVal = (String) CustomAttibuteUpdateFrame.this.attributeValueModel
											.getValueAt(modelRow, 0);
									// The in-use checks need currDesc's name to look up guest
									// attributes, so they run only in update mode. A new attribute
									// goes straight to removal.
									if (CustomAttibuteUpdateFrame.this.currDesc != null) {
										boolean inUseByUsers = isInUseByUsers(selectedVal);
										boolean inUseByAGCEntries = isInUseByAGCEntries(selectedVal);

										// The warnings only inform the user: with no confirmation
										// step, the row is removed right after the dialog is
										// closed.
										if (inUseByUsers && !inUseByAGCEntries) {
											JOptionPane.showMessageDialog(null,
													usedByUsers, "Used Value",
													JOptionPane.WARNING_MESSAGE);
										} else if (!inUseByUsers && inUseByAGCEntries) {
											JOptionPane.showMessageDialog(null,
													usedByAGC, "Used Value",
													JOptionPane.WARNING_MESSAGE);
										} else if (inUseByUsers && inUseByAGCEntries) {
											JOptionPane.showMessageDialog(null,
													usedByUsers + "\n" + usedByAGC, "Used Value",
													JOptionPane.WARNING_MESSAGE);
										}
									}

									CustomAttibuteUpdateFrame.this.attributeValueModel
											.removeRow(modelRow);
								}
							}
						}

						protected boolean isInUseByUsers(String selectedVal) {
							// Walks every guest of every known system and compares the value
							// stored under this attribute's name with exact, case-sensitive
							// equals, returning true on the first match.
							for (zVMsystem tmpSys : zVMsystemManager.getInstance()
									.getSystemsList()) {
								for (zVMuser tmpUser : tmpSys.getUserList()) {
									HashMap<String, String> userAttribs = tmpUser
											.getCustomAttributes();
									String currentValue = userAttribs
											.get(CustomAttibuteUpdateFrame.this.currDesc.getName());
									if (currentValue != null
											&& currentValue.equals(selectedVal)) {
										return true;
									}
								}
							}
							return false;
						}

						protected boolean isInUseByAGCEntries(String selectedVal) {
							// First narrows the entries through the manager's metadata lookup,
							// then rechecks each descriptor for the same property type and an
							// exact value match.
							List<AGCEntry> entList = AGCManager.getInstance()
									.getAGCEntriesRelatedToMetaData(
											"VM_User_Custom_Attributes",
											selectedVal);
							for (AGCEntry ent : entList) {
								for (AGCMetaDataDescriptor metaDesc : ent.getMetaDataDescriptors()) {
									if ("VM_User_Custom_Attributes".equals(metaDesc.getPropertyType())) {
										if (metaDesc.getPropertyValue().equals(selectedVal)) {
											return true;
										}
									}
								}
							}
							return false;
						}
					});
					// Coordinates are relative to the table, so the menu opens at the click point.
					menu.show(CustomAttibuteUpdateFrame.this.attributeValueTable, e.getX(), e.getY());
				}
			}
		});

		// Every possible-value cell is drawn through one IconCellRenderer given the "bullet_add"
		// image.
		this.attributeValueTable.getColumn(
				this.attributeValueTable.getColumnName(0)).setCellRenderer(
				new IconCellRenderer(WAVEImageManager.getInstance()
						.getImageForName("bullet_add")));
		attributeValuePanel.add(new JScrollPane(this.attributeValueTable),
				BorderLayout.CENTER);

		JButton addValueButton = new JButton(new AbstractAction(
				"Add Possible Values") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				boolean valuesValid = true;
				String result = null;
				// Only a ';' in the input repeats the prompt. A null from WAVEstr.clean ends with
				// no change, and empty text shows an error and ends with valuesValid false.
				do {
					JPanel panel = new JPanel(new BorderLayout(5, 5));
					JTextField inputField = WAVETextFieldFactory
							.createTextFieldDefault();
					panel.add(
							new JLabel(
									"Input additional values for this attribute (comma delimited):"),
							BorderLayout.NORTH);
					panel.add(inputField, BorderLayout.CENTER);
					if (JOptionPane.OK_OPTION == JOptionPane.showConfirmDialog(
							null, panel, "Input",
							JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.PLAIN_MESSAGE, null)) {
						// result is assigned only when the user presses OK, so a cancelled prompt
						// passes its previous value (initially null) to WAVEstr.clean.
						result = inputField.getText();
					}
					result = WAVEstr.clean(result);

					if (result == null) {
						break;
					}

					else if (result.indexOf(";") != -1) {
						// ';' is reserved because populateFields splits the stored values on it
						// and Go joins them with it.
						JOptionPane.showMessageDialog(null,
								"Cannot use ';' in value names.",
								"Error setting values for attribute",
								JOptionPane.ERROR_MESSAGE);
						continue;
					}

					else if (result.length() == 0) {
						JOptionPane.showMessageDialog(null,
								"No values were entered.",
								"Error setting values for attribute",
								JOptionPane.ERROR_MESSAGE);
						valuesValid = false;
						break;
					}

					else {
						valuesValid = true;
						break;
					}
				} while (true);

				if (result != null && valuesValid) {
					// Seeding the check list with every existing row plus the current default text
					// lets new values be reported as duplicates of either.
					ArrayList<String> possibleValues = new ArrayList<String>();
					ArrayList<String> dupValues = new ArrayList<String>();

					if (CustomAttibuteUpdateFrame.this.attributeValueModel
							.getRowCount() > 0) {
						for (int i = 0; i < CustomAttibuteUpdateFrame.this.attributeValueModel
								.getRowCount(); i++) {
							String tmpValue = (String) CustomAttibuteUpdateFrame.this.attributeValueModel
									.getValueAt(i, 0);
							possibleValues.add(tmpValue);
						}
					}
					//the default value is always going to be a possible value
					possibleValues.add(CustomAttibuteUpdateFrame.this.attributeDefaultValueTF
							.getText());

					// Example: rows "a","b" and input "b, c,c, " split to "b"," c","c"," ". "b" is
					// a duplicate, "c" is added once, the second "c" is a duplicate and the blank
					// piece is skipped, so one row is added and two values are reported.
					String[] newValues = result.split(",");
					for (int i = 0; i < newValues.length; i++) {
						String newValue = newValues[i];
						newValue = newValue.trim();
						if (newValue.length() > 0) {
							if (!possibleValues.contains(newValue)) {
								possibleValues.add(newValue);
								Vector<String> newRow = new Vector<String>();
								newRow.add(newValue);
								CustomAttibuteUpdateFrame.this.attributeValueModel.addRow(newRow);
							} else {
								// dupValues keeps each repeated value once, however often it was
								// typed.
								if (!dupValues.contains(newValue)) {
									dupValues.add(newValue);
								}
							}
						}
					}

					if (dupValues.size() > 0) {
						String warnMsg;

						// Two or more duplicates get a bulleted list, and a single duplicate gets
						// a one-sentence message naming it.
						if (dupValues.size() > 1) {
							StringBuffer msg = new StringBuffer(
									"The following values were specified more than once "
									+ "or already exist as possible values or "
									+ "Default Value for this Custom Attribute:\n");
							Iterator<String> dupIt = dupValues.iterator();
							while (dupIt.hasNext()) {
								String value = dupIt.next();
								msg.append("* \"" + value + "\"\n");
							}

							msg.append("\nOnly one instance of each of these values was added to the "
									+ "list of possible values for this Custom Attribute.");

							warnMsg = msg.toString();
						} else {
							warnMsg = "The value \""
									+ dupValues.get(0)
									+ "\" was specified "
									+ "more than once or already exists as a possible value or"
									+ " Default Value for this Custom Attribute."
									+ "\n"
									+ "\n"
									+ "Only one instance of this value was added to the list of "
									+ "possible values for this Custom Attribute.";
						}

						JOptionPane.showMessageDialog(null, warnMsg,
								"Duplicate Values Removed",
								JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		});

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(addValueButton);
		attributeValuePanel.add(buttonPanel, BorderLayout.SOUTH);

		this.getContentPane().add(attributeValuePanel, BorderLayout.CENTER);

		this.setFieldMandatory(this.attributeNameTF,
				this.attributeDefaultValueTF, this.attributeValueTable);

		this.addCloseButton("Cancel");
		// Go is added after the Cancel close button, so the two appear in that order.
		this.addButton(this.getGoButton());

		// Set after the components are built. In update mode populateFields then replaces it with
		// the descriptor's default value.
		this.attributeDefaultValueTF.setText("Not Assigned");
	}

	private void populateFields() {
		if (this.currDesc != null) {
			this.attributeNameTF.setText(this.currDesc.getName());
			this.attributeDefaultValueTF.setText(this.currDesc.getDefaultValue());
			this.attributeCommentTF.setText(this.currDesc.getComment());

			// Clears the table before reloading, so a repeat call from objectChanged replaces rows
			// instead of appending to them.
			this.attributeValueModel.setRowCount(0);

			// The stored values form one ';'-separated string. Each piece becomes one row in the
			// stored order, with no trimming or duplicate check.
			String[] newValues = this.currDesc.getPossibleValues().split(";");
			for (int i = 0; i < newValues.length; i++) {
				String newValue = newValues[i];
				Vector<String> newRow = new Vector<String>();
				newRow.add(newValue);
				this.attributeValueModel.addRow(newRow);
			}
		}
	}

	/**
	 * Action to take when user presses the go button, creates a new custom
	 * attribute or updates an existing one, dependent on whether an existing
	 * attribute descriptor was passed in.
	 * @return JButton
	 */
	private JButton getGoButton() {
		JButton goButton = new JButton(new AbstractAction("Go") {
			
			private static final long serialVersionUID = 906998800621565829L;

			public void actionPerformed(ActionEvent e) {
				
				// Validate Fields
				StringBuffer errors = new StringBuffer();
				boolean multipleErrors = false;
				// This check sees the raw text, while the duplicate check below sees the same
				// untrimmed name unless focus left the field.
				if (CustomAttibuteUpdateFrame.this.attributeNameTF.getText().length() == 0) {
					errors.append(" * Attribute must have a name.\n");
				}

				//If the name already exists, tell the user they have to change it.
				// Don't compare if the name hasn't changed.
				String attrName = CustomAttibuteUpdateFrame.this.attributeNameTF.getText();
				// Skips the lookup when updating without a name change, since the existing
				// attribute would always match itself.
				if (CustomAttibuteUpdateFrame.this.currDesc == null
						|| !CustomAttibuteUpdateFrame.this.currDesc.getName().equals(attrName)) {
					if (CustomAttributeManager.getInstance().doesAttributeNameExistCaseInsensitive(
							attrName)) {
						errors.append(" * Attribute name already exists. Attribute names are case-insensitive.\n");
					}
				}
				
				// multipleErrors becomes true only when an error is added after an earlier one.
				// Example: an empty name plus an empty table gives two errors and the plural
				// heading.
				if (CustomAttibuteUpdateFrame.this.attributeValueModel.getRowCount() == 0) {
					if (errors.length() > 0) {
						multipleErrors = true;
					}
					errors.append(" * Attribute must have defined values.\n");
				}

				// The default is cleaned before comparison, but the uncleaned field text is what
				// gets submitted. It must differ exactly from every table row, and the loop stops
				// at the first match.
				String defaultValue = WAVEstr.clean(CustomAttibuteUpdateFrame.this.attributeDefaultValueTF.getText());
				if (defaultValue.length() != 0) {
					//Make sure they have a unique name.
					for (int i = 0; i < CustomAttibuteUpdateFrame.this.attributeValueModel.getRowCount(); i++) {
						String currValue = (String) CustomAttibuteUpdateFrame.this.attributeValueModel.getValueAt(i, 0);
						if (currValue.equals(defaultValue)) {
							if (errors.length() > 0) {
								multipleErrors = true;
							}
							
							errors.append(" * Default attribute must have a unique name.");
							break;
						}
					}
				} else { //We force the default to be something.
					if (errors.length() > 0) {
						multipleErrors = true;
					}
					errors.append(" * Attribute must have a default value.");
				}

				// Any error shows all collected messages in one dialog and returns, leaving the
				// dialog open for correction.
				if (errors.length() > 0) {
					String errorMsg;
					
					if (multipleErrors) {
						errorMsg = "Error creating custom attribute.\n"
								+ " Found the following errors:\n"
								+ errors.toString();
					} else {
						errorMsg = "Error creating custom attribute.\n"
								+ " Found the following error:\n"
								+ errors.toString();
					}
					JOptionPane.showMessageDialog(null, errorMsg,
							"Error adding custom attribute",
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Submit on success
				if (CustomAttibuteUpdateFrame.this.currDesc == null) {

					// Builds the values with a ';' after each row. Example: rows "a","b" give
					// "a;b;", then trimmed to "a;b".
					StringBuffer possibleValues = new StringBuffer();
					for (int i = 0; i < CustomAttibuteUpdateFrame.this.attributeValueModel
							.getRowCount(); i++) {
						String currValue = (String) CustomAttibuteUpdateFrame.this.attributeValueModel
								.getValueAt(i, 0);
						possibleValues.append(currValue);
						possibleValues.append(";");
					}
					// Removing the final ';' needs at least one row, which the row-count check
					// above ensures by returning early on an empty table.
					possibleValues.setLength(possibleValues.length() - 1);

					// Each submit uses a fresh workunit with a new client ID and exactly one
					// request.
					BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance()
							.getNewClientID(), "Create New Custom Attribute");
					BTSQueueableRequestCustomAttributeAdd addReq = new BTSQueueableRequestCustomAttributeAdd(
							CustomAttibuteUpdateFrame.this.attributeNameTF.getText(),
							CustomAttibuteUpdateFrame.this.attributeCommentTF.getText(),
							CustomAttibuteUpdateFrame.this.attributeDefaultValueTF.getText(),
							possibleValues.toString(), workunit);
					workunit.addRequest(addReq);
					// The submit result is passed to showReponseToBTSSubmit. The dialog does not
					// inspect it itself.
					UnifiedExternalReturnObject<VerificationResponse> subRet = 
						WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
					CustomAttibuteUpdateFrame.this.dispose();
				} else {
					// Joins with a separator before every row but the first, giving the same "a;b"
					// form as the create branch.
					StringBuffer possibleValues = new StringBuffer();
					for (int i = 0; i < CustomAttibuteUpdateFrame.this.attributeValueModel
							.getRowCount(); i++) {
						String currValue = (String) CustomAttibuteUpdateFrame.this.attributeValueModel
								.getValueAt(i, 0);
						if (i > 0) {
							possibleValues.append(";");
						}
						possibleValues.append(currValue);
					}

					BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance()
							.getNewClientID(), "Update Custom Attribute");
					BTSQueueableRequestCustomAttributeUpdate updateReq = new BTSQueueableRequestCustomAttributeUpdate(
							CustomAttibuteUpdateFrame.this.attributeNameTF.getText(),
							CustomAttibuteUpdateFrame.this.attributeCommentTF.getText(),
							CustomAttibuteUpdateFrame.this.attributeDefaultValueTF.getText(),
							possibleValues.toString(), workunit);
					workunit.addRequest(updateReq);
					UnifiedExternalReturnObject<VerificationResponse> subRet = 
						WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
					// In the update branch the dialog is disposed before the response is shown,
					// the reverse of the create branch.
					CustomAttibuteUpdateFrame.this.dispose();
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
				}
			}
		});

		return goButton;
	}

	/**
	 * {@inheritDoc}
	 */
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// In create mode currDesc is null and this does nothing. In update mode it reloads all
		// fields and rows from the descriptor, replacing unsaved edits.
		populateFields();
	}
}
