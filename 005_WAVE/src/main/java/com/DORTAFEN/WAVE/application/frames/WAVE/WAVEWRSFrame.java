/*
 * Shows a modal, read-only table of the serialization entries fetched from the WRS singleton, one
 * row per element with its ENQ code, holder, data and timestamp. The constructor loads
 * WRSElementList first and only then builds the UI, so the first rows come from that list.
 * Selecting a row looks up the element by its ENQ code and rebinds the force button to a fresh
 * force-DEQ action for it, and clearing the selection disables that button. Refresh empties the
 * model, reloads the list and refills the rows, and each force press also clicks Refresh so the
 * table shows the new state.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.WRSActions;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.WRSElement;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")

public class WAVEWRSFrame extends WAVEDialogFrame {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Element for the selected row; it stays null until the user selects a row, so the force
	 * button's first action is built for null.
	 */
	protected WRSElement currSelectedWRSElement = null;
	/**
	 * Cached elements that back both the table rows and the ENQ-code lookup on selection;
	 * initWRSList rebuilds it as a whole.
	 */
	protected List<WRSElement> WRSElementList = new ArrayList<WRSElement>();
	
	protected JTable table = null;
	protected JButton forceBtn = null;
	protected JButton updateBtn = null;
	
	/**
	 * Created when the field is initialized, so it exists before initialize registers the columns
	 * and before the Refresh action checks it.
	 */
	protected DefaultTableModel model = new DefaultTableModel();
	
	public WAVEWRSFrame() {
		super(null, GlobalProductName.productShortName+" Resource Serialization Elements", 500, 300, false);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Must run before initialize, which fills the table from WRSElementList.
		this.initWRSList();
		initialize();
	}
	

	/**
	 * Rebuilds WRSElementList from the maps returned by WRS, clearing it first so repeated
	 * refreshes don't duplicate rows. When the fetch returns null, the user sees a DB error, the
	 * dialog is disposed and the list stays empty.
	 */
	protected void initWRSList() {
		this.WRSElementList.clear();
		final List<HashMap<String, String>> tmpWRSElementList = WRS.getInstance().getAllWRSEntries();
		if (tmpWRSElementList != null) {
			Iterator<HashMap<String, String>> i = tmpWRSElementList.iterator();
			while (i.hasNext() == true) {
				final HashMap<String, String> tmpMap = i.next();
				WRSElementList.add(new WRSElement(tmpMap));
			}
		} else {
			JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(), "Error retrieving WRS data from DB", "DB Error", JOptionPane.ERROR_MESSAGE);
			this.dispose();
		}
	}
	
	private void initialize() {
		this.setModal(true);
		this.shouldDisplayProgInfo(false);
		
		//Buttons to use.
		final JButton cancelBtn = new JButton(new AbstractAction("Close") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(final ActionEvent event) {
				dispose();
			}
		});
		
		// No row is selected yet, so this action is obtained for a null element; a later selection
		// replaces it through setAction.
		forceBtn = new JButton(WRSActions.getInstance().getWRSElementForceDEQ(currSelectedWRSElement));
		// A listener added this way is separate from the button's Action, so it stays registered
		// when setAction swaps the action. Each force press therefore also triggers a refresh.
		forceBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				updateBtn.doClick();
			}});
		updateBtn = new JButton(new AbstractAction("Refresh") {
			private static final long serialVersionUID = 1L;
			public void actionPerformed(final ActionEvent event) {
				// Guards against a click before initialize has created the table.
				if ((model != null) && (table != null)) {
					//Clear the table.
					model.setRowCount(0);
					
					//Refresh the list for updated WRS info
					initWRSList();
					
					//Add rows to the model.
					Iterator<WRSElement> i = WRSElementList.iterator();
					while (i.hasNext()) {
						final WRSElement tmpElement = i.next();
						final String tmpRow[] = {tmpElement.getENQCode(), tmpElement.getLockedBy(), tmpElement.getWRSData(), tmpElement.getTimeStamp()};
						model.addRow(tmpRow);
					}
				}
			}
		});
		
		this.addButton(forceBtn);
		this.addButton(updateBtn);
		this.addButton(cancelBtn);
		
		//Register properties with the model.
		String columns[] = {"ENQ Code", "Locked By", "Data", "Time Stamp"};
		model.setColumnIdentifiers(columns);

		//Make the table.
		table = new JTable(model) {
			private static final long serialVersionUID = 1L;

			// Every cell is read-only; the table is only for viewing and selecting.
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		
		table.getTableHeader().setReorderingAllowed(false);
		table.setColumnSelectionAllowed(false);
		table.setCellSelectionEnabled(false);
		table.setRowSelectionAllowed(true);
		// Single selection keeps exactly one current element, to match the single force button.
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// getSelectedRow returns -1 when nothing is selected, for example after Refresh
				// clears the rows with setRowCount(0).
				if (table.getSelectedRow() != -1) {
					// Column 0 holds the ENQ code, which is the key used to find the matching
					// element in WRSElementList.
					final String tmpENQCode = (String)table.getValueAt(table.getSelectedRow(),0);
					Iterator<WRSElement> i = WRSElementList.iterator();
					while (i.hasNext() == true) {
						WRSElement tmpElement =  i.next();
						// The loop does not stop at the first match, so with duplicate ENQ codes
						// the last matching element becomes the selection.
						if (tmpElement.getENQCode().equals(tmpENQCode) == true) {
							currSelectedWRSElement = tmpElement;
							forceBtn.setAction(WRSActions.getInstance().getWRSElementForceDEQ(currSelectedWRSElement));
						}
					}
				} else {
					forceBtn.setEnabled(false);
				}
			}
			
		});
		
		//Add rows to the model.
		Iterator<WRSElement> i = WRSElementList.iterator();
		// Same row layout as in the Refresh action (ENQ code, locked by, data, timestamp),
		// matching the column order set above.
		while (i.hasNext()) {
			final WRSElement tmpElement = i.next();
			final String tmpRow[] = {tmpElement.getENQCode(), tmpElement.getLockedBy(), tmpElement.getWRSData(), tmpElement.getTimeStamp()};
			model.addRow(tmpRow);
		}
		
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setViewportView(table);
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Held ENQs"));
		tablePanel.add(scrollPane, BorderLayout.CENTER);
		this.getContentPane().add(tablePanel, BorderLayout.CENTER);
	}
}
