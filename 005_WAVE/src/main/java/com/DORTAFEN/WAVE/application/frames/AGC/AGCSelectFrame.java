/*
 * Shows a modal dialog that lists the AGC entries passed to the constructor and requires the user
 * to pick one. A pick comes either from the Go button or from a double-click on a row, and both go
 * through handleUserSelection. handleUserSelection asks for a yes/no confirmation and, on yes,
 * stores the entry as the dialog's return value and disposes the window. While the dialog is open
 * it is registered with the event manager for AGC adds, updates and deletes, and dispose removes
 * all three registrations.
 */
package com.DORTAFEN.WAVE.application.frames.AGC;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.Interface.WAVEDynamicallyUpdatedComponent;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.AGCDescTableModel;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.AGCTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@Copyright("Licensed Materials - Property of Sample Corp 5648-AE1 (c) Copyright Sample Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Corp.")
public class AGCSelectFrame extends WAVEDialogFrame implements WAVEDynamicallyUpdatedComponent {

	private static final long serialVersionUID = 1L;
	
	// GUI elements
	protected AGCTableModel agcModel = new AGCTableModel();
	/**
	 * Both initializers run before the constructor body, so the model and the table already exist
	 * when the constructor hands the entry list to the model.
	 */
	protected WAVEUneditableTable agcTable = new WAVEUneditableTable(agcModel);
	protected JPanel selectedAGCPanel;

	protected AGCDescTableModel agcDescModel;
	protected WAVEUneditableTable agcDescTable;
	
	/**
	 * The same list is given to the table model, and the double-click handler indexes it by model
	 * row, so the model's rows must stay in this list's order.
	 */
	protected List<AGCEntry> AGClist;
	
	JButton goButton;
	
	public AGCSelectFrame(List<AGCEntry> AGClist) {
		super(null, "Multiple AGC Entries Found", 570, 270, false);
		
		// Because the dialog is modal, showing it blocks the caller until dispose, after which the
		// caller can read the return value.
		this.setModal(true);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.shouldDisplayProgInfo(false);
		
		this.AGClist = AGClist;
		agcModel.setOverrideAGCEntryList(this.AGClist);
		
		// Null is the starting result, so closing the dialog without a confirmed choice leaves
		// nothing selected.
		setReturnFromModalDialog(null);
		
		initialize();
		
		// Each registration is paired with an unregister call in dispose, and DISPOSE_ON_CLOSE
		// routes the window's close box through that override too.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC); 
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
	}

	private void initialize() {		
		this.add(new WAVEActionWarningPanel() {

			private static final long serialVersionUID = 1L;

			@Override
			public String getHelpMessage() {
				return "Multiple AGC Entries were found which match the target " + GlobalProductName.productShortName + " Project." + "\n" +
				"Since AGC is activated in the system, it is mandatory to select a target" + "\n" +
				"AGC Entry to use for this change.";
			}

			@Override
			public String getBasicMessage() {
				return "Multiple AGC Entries Found, please select AGC Entry to use";
			}
		}, BorderLayout.NORTH);

		this.add(getAGCTablePanel(), BorderLayout.CENTER);
		
		this.addCloseButton("Cancel");
		this.addButton(getGoButton());
		
		// The button stays disabled until the selection listener sees a selected row, so the Go
		// action never reads row -1.
		getGoButton().setEnabled(false);
	}
	
	private JButton getGoButton() {
		// The button is built lazily so that initialize and the selection listener share one
		// button instance.
		if (goButton == null) {
			goButton = new JButton(new AbstractAction("Go") {

				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					// The selected view row is converted to a model row because the row sorter may
					// reorder rows; for example, after a sort view row 0 might be model row 3.
					AGCEntry selectedAGC = agcModel.getEntryAt(agcTable.convertRowIndexToModel(agcTable.getSelectedRow()));
					handleUserSelection(selectedAGC);
				}
			});
		}
		return goButton;
	}
	
	/**
	 * Any answer other than YES, including closing the confirmation box, resets the result to null
	 * and leaves this dialog open for another try. YES stores the entry and disposes the dialog,
	 * which ends the modal wait. The method returns the JOptionPane answer.
	 */
	private int handleUserSelection(AGCEntry entry) {
		int res;
		
		res = JOptionPane.showConfirmDialog(null, "Are you sure you wish to use AGC entry " + entry.getName() + "? ", "Confirm AGC Selection", JOptionPane.YES_NO_OPTION);
			
		if (res != JOptionPane.YES_OPTION) {
			setReturnFromModalDialog(null);
		}
		else {
			setReturnFromModalDialog(entry);
			this.dispose();
		}
		
		return res;
	}
	
	private JPanel getAGCTablePanel() {
		EmptyTableIndicationPanel agcTablePanel = new EmptyTableIndicationPanel(agcTable, "No AGC Entries Found");
		agcTablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Matching AGC Entries"));
		agcTablePanel.setPreferredSize(new Dimension(200, 100));
		
		MouseAdapter mouseAdapter = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// A double-click is detected as the press whose click count is 2, and it uses the
				// row under the pointer regardless of the current selection.
				if (e.getClickCount() == 2) {
					AGCEntry selectedAGC = AGClist.get(agcTable.convertRowIndexToModel(agcTable.rowAtPoint(e.getPoint())));
					handleUserSelection(selectedAGC);
				}
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}
		};

		agcTable.setAutoCreateRowSorter(true);

		agcTable.addMouseListener(mouseAdapter);
		// Single selection keeps getSelectedRow tied to the one entry that Go will use.
		agcTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		agcTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Events fired while the selection is still adjusting are ignored; once it
				// settles, the button is enabled only if some row is selected.
				if (!e.getValueIsAdjusting()) {
					if (agcTable.getSelectedRow() != -1) {
						getGoButton().setEnabled(true);
					}
					else {
						getGoButton().setEnabled(false);
					}
				}
				
			}
		});

		// Set column widths
		agcTable.getColumnModel().getColumn(0).setPreferredWidth(200);
		// These widths assume the table model has at least five columns, because getColumn throws
		// for an index that does not exist.
		agcTable.getColumnModel().getColumn(1).setPreferredWidth(200);
		agcTable.getColumnModel().getColumn(2).setPreferredWidth(70);
		agcTable.getColumnModel().getColumn(3).setPreferredWidth(70);
		agcTable.getColumnModel().getColumn(4).setPreferredWidth(70);

		return agcTablePanel;
	}

	@Override
	public void dispose() {
		// Unregistering before super.dispose stops AGC change notifications from reaching this
		// closed dialog.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_AGC);

		super.dispose();
	}

}
