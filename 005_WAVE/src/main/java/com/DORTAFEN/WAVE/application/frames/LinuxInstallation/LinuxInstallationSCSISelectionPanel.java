/*
 * Lets the user predefine SCSI paths for the installation, each path being a device, a target WWPN
 * and a target LUN. A device selection panel picks one path, an Add button appends it to a
 * read-only table, and a popup menu removes selected rows after confirmation. One selection
 * listener sets the Add button's enabled state and tooltip: once during setup, on every selection
 * change, and after each add or remove. The table model is the only store of chosen paths. The row
 * accessors, getNumFCPpaths and getSelection read it by model row index, and the boot device step
 * uses them to limit its device list.
 */
package com.DORTAFEN.WAVE.application.frames.LinuxInstallation;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepComponent;
import com.DORTAFEN.WAVE.application.frames.step.WAVEStepManagerFrame;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.SCSIDeviceSelectionPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.UserSCSIDeviceSelectionPanel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 "
		+ "(c) Copyright Acme Systems 2015.  "
		+ "All Rights Reserved. US Government Users Restricted Rights"
		+ " - Use, duplication or disclosure restricted by "
		+ "GSA ADP Schedule Contract with Acme Systems")
public class LinuxInstallationSCSISelectionPanel extends WAVEStepComponent {
	

	private static final long serialVersionUID = 1L;
	
	/**
	 * Column indexes must match the header order at model creation and the value order passed to
	 * addRow.
	 */
	private static final int DEVICE_COL = 0;
	private static final int WWPN_COL = 1;
	private static final int LUN_COL = 2;
	
	zVMuser currUser;
	WAVEStepManagerFrame stepManagerFrame;

	/**
	 * Its setEnabled override also toggles the step manager's next and previous buttons.
	 */
	private UserSCSIDeviceSelectionPanel scsiDevSelect;
	
	private JTable scsiStorageTable;
	private DefaultTableModel scsiStorageModel;

	private JButton addButton;

	private JPopupMenu removepopup;
	


	public LinuxInstallationSCSISelectionPanel(zVMuser currUser, WAVEStepManagerFrame frame) {
		super(new BorderLayout(5, 5), frame);
		this.currUser = currUser;
		stepManagerFrame = frame;
		initialize();
	}
	
	private void initialize() {
		// use group layout to enable correct space allocation
		JPanel layoutPanel = new JPanel();
		GroupLayout layout = new GroupLayout(layoutPanel);
		layoutPanel.setLayout(layout);
		layoutPanel.setBorder(new EmptyBorder(10,10,10,10));
		JLabel headerLabel = new JLabel(
				"When you install Red Hat Enterprise Linux on SCSI devices, the SCSI paths need to be predefined.");
		
		JPanel pathPanel = new JPanel();
		pathPanel.setLayout(new BoxLayout(pathPanel, BoxLayout.Y_AXIS));
		pathPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "SCSI Path Selection"));
		
		scsiDevSelect = new UserSCSIDeviceSelectionPanel(stepManagerFrame, currUser) { 
			private static final long serialVersionUID = 1L;
			@Override
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				stepManagerFrame.setNextButtonEnabled(enabled);
				stepManagerFrame.setPrevButtonEnabled(enabled);
			}
		};
		
		// Validation comes before the duplicate check, and an empty string from localCheckInput
		// means the selection is valid. Example: for a valid selection already in the table, Add
		// is disabled with the duplicate tooltip. If neither case applies, it is enabled with no
		// tooltip.
		SCSIDeviceSelectionPanel.SCSIselectionListener addButtonEnableComputer = new SCSIDeviceSelectionPanel.SCSIselectionListener() {

			@Override
			public void selectionChanged(SCSIDeviceSelectionPanel panel) {
				String errString = panel.localCheckInput();
				if (errString.length() != 0) {
					addButton.setEnabled(false);
					addButton.setToolTipText(errString);
				} else {
					if (selectedPathInTable()) {
						addButton.setEnabled(false);
						addButton.setToolTipText("The selected path is already contained in the SCSI Storage Configuration");
					} else {
						addButton.setEnabled(true);
						addButton.setToolTipText(null);
					}
				}
			}
			
		};
		
		scsiDevSelect.addSCSIselectionListener(addButtonEnableComputer);
		
		pathPanel.add(scsiDevSelect);		

				
		// Runs the same two checks again when clicked and reports a failure in a dialog instead of
		// adding. Column 0 stores the DeviceDescriptor object and columns 1 and 2 store strings,
		// which the row accessors cast back.
		addButton = new JButton(new AbstractAction(
				"Add Path to SCSI Storage Configuration") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				String errString = scsiDevSelect.localCheckInput();
				if (errString.length() != 0) {
					JOptionPane.showMessageDialog(
							LinuxInstallationSCSISelectionPanel.this,
							errString,
							"Cannot Add Selected Path",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (selectedPathInTable()) {
					JOptionPane.showMessageDialog(
							LinuxInstallationSCSISelectionPanel.this,
							"The selected path is already contained in the SCSI Storage Configuration",
							"Cannot Add Selected Path",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				scsiStorageModel.addRow(new Object[] {
						scsiDevSelect.getSelectedDevice(),
						scsiDevSelect.getSelectedWWPN(),
						scsiDevSelect.getSelectedLUN()
			    });
				scsiStorageModel.fireTableDataChanged();
				// Re-runs the listener so the path just added now counts as a duplicate and Add
				// becomes disabled.
				addButtonEnableComputer.selectionChanged(scsiDevSelect);

			}

		});
		
		removepopup = new JPopupMenu();
		JMenuItem remove = new JMenuItem("Remove");
		remove.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// These are view indexes, which can differ from model indexes because the table
				// has a row sorter.
				int tableRows[] = scsiStorageTable.getSelectedRows();
				if (tableRows.length == 0)
					return;
				int confirmResult = JOptionPane.showConfirmDialog(
						LinuxInstallationSCSISelectionPanel.this,
						"Are you sure you want to remove the selected SCSI paths from the Storage Configuration?",
						"Remove SCSI Paths Confirmation",
						JOptionPane.YES_NO_OPTION);
				if (JOptionPane.YES_OPTION == confirmResult) {
					int modelRows[] = new int[tableRows.length];
					for (int i=0;i<tableRows.length;i++) {
						// Converts each view index to a model index, since removeRow works on
						// model rows.
						modelRows[i] = scsiStorageTable.convertRowIndexToModel(tableRows[i]);
					}
					// note that removal must be high to low to only need the index
					Arrays.sort(modelRows);
					// Example: removing model rows 1 and 3 deletes row 3 first, then row 1.
					// Deleting row 1 first would shift the old row 3 to index 2, so the wrong row
					// would be removed.
					for (int i=modelRows.length-1;i>=0;i--) {
						scsiStorageModel.removeRow(modelRows[i]);
					}
					scsiStorageModel.fireTableDataChanged();
					// Removing the row that matches the current selection can enable Add again.
					addButtonEnableComputer.selectionChanged(scsiDevSelect);
				}
			}
			
		});
		removepopup.add(remove);

		
		scsiStorageModel = new DefaultTableModel(new String[] {"Device","Target WWPN","Target LUN ID"}, 0) {
			private static final long serialVersionUID = 1L;			
            // Cells are read-only, so rows change only through Add and Remove.
            @Override
            public boolean isCellEditable(int row, int column){
                //all cells false
                return false;
            }
			
		};
		
		// Sets the initial Add state. It must run after addButton and scsiStorageModel are
		// assigned, because the listener dereferences both.
		addButtonEnableComputer.selectionChanged(scsiDevSelect);
		
		scsiStorageTable = new JTable(scsiStorageModel);
		// Users can sort by clicking a header, which is why the remove action converts indexes.
		scsiStorageTable.setAutoCreateRowSorter(true);
		scsiStorageTable.getTableHeader().setReorderingAllowed(false);
		scsiStorageTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// The popup trigger is checked on both press and release, because in Swing
				// platforms differ on which event carries it.
				if (e.isPopupTrigger())
					showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger())
					showPopup(e);
			}

			private void showPopup(MouseEvent e) {
				// The menu is only shown when at least one row is selected.
				if (scsiStorageTable.getSelectedRows().length == 0)
					return;
				removepopup.show(e.getComponent(), e.getX(), e.getY());
			}
		});
		
		EmptyTableIndicationPanel pathTablePanel = new EmptyTableIndicationPanel(scsiStorageTable,
				"No SCSI paths have been added");
		pathTablePanel.setPreferredSize(new Dimension(500,170));
		pathTablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "SCSI Storage Configuration"));
		layout.setAutoCreateGaps(true);
		// horizontal alignment can be taken from the component sizes
		layout.setHorizontalGroup(layout.createParallelGroup().addComponent(headerLabel).addComponent(pathPanel).addComponent(addButton).addComponent(pathTablePanel));
		// the table panel is allowed to grow vertically
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(headerLabel).addComponent(pathPanel).addComponent(addButton).addComponent(pathTablePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		
		layoutPanel.revalidate();
		
		add(layoutPanel, BorderLayout.NORTH);
	}
	
	/**
	 * Compares the current selection with every table row. The device must match by exact virtual
	 * device string, while WWPN and LUN are compared with WAVEstr.equalIgnoreCaseHandlingNull.
	 * Example: a row with WWPN "ab12" matches a selected "AB12" when device and LUN also match.
	 */
	protected boolean selectedPathInTable() {
		String devStr = scsiDevSelect.getSelectedDevice().virtualDevice();
		String wwpnStr = scsiDevSelect.getSelectedWWPN();
		String lunStr = scsiDevSelect.getSelectedLUN();
		for (int i=0;i<scsiStorageModel.getRowCount();i++) {
			if (devStr.equals(getSelectedDeviceAtRow(i).virtualDevice())
					&& WAVEstr.equalIgnoreCaseHandlingNull(wwpnStr, getSelectedWWPNatRow(i))
					&& WAVEstr.equalIgnoreCaseHandlingNull(lunStr, getSelectedLUNatRow(i)))
				return true;
		}
		return false;
	}


	@Override
	public String verifyInput() {
		// Always accepts. An empty path table does not block leaving this step.
		return null;
	}
	
	/**
	 * Writes one "device wwpn lun" line per row, each ending in a newline, in model order rather
	 * than sorted view order. An empty table gives an empty string.
	 */
	public String getSelection() {
		StringBuilder ret = new StringBuilder();
		for (int i=0;i<scsiStorageModel.getRowCount();i++) {
			ret.append(String.format("%s %s %s\n", getSelectedDeviceAtRow(i).virtualDevice(), getSelectedWWPNatRow(i), getSelectedLUNatRow(i)));
		}
		return ret.toString();

	}
	
	/**
	 * Counts model rows, and these are the valid row arguments for the accessors below.
	 */
	public int getNumFCPpaths() {
		return scsiStorageModel.getRowCount();
	}

	public SCSIDeviceSelectionPanel.DeviceDescriptor getSelectedDeviceAtRow(int row) {
		return (SCSIDeviceSelectionPanel.DeviceDescriptor) scsiStorageModel.getValueAt(row, DEVICE_COL);
	}
	public String getSelectedWWPNatRow(int row) {
		return (String)scsiStorageModel.getValueAt(row, WWPN_COL);
	}

	public String getSelectedLUNatRow(int row) {
		return (String)scsiStorageModel.getValueAt(row, LUN_COL);
	}

}
