/*
 * Collects a Fibre Channel target WWPN and LUN ID for the device chosen in the parent selection
 * panel, and can discover the LUN IDs behind a WWPN through a remote query. Edits to the WWPN
 * field and choices in the LUN combo box re-run populateLUNhelper and notify the parent's
 * listeners. Discovery runs a worker thread that fills wwpnMap, a per-device cache from WWPN to
 * LUN IDs, and then hands the UI updates back to the Swing event thread. deviceChanged empties
 * that cache, and localCheckInput reports what is still missing.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryFCPDisk;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.subclasses.JTextField.JPlaceholderTextField;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WorkerThread;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class SCSIDiscoverLUNInputPanel extends SCSIDeviceSelectionPanel.SubInputPanel {

	private static final long serialVersionUID = 1L;
	
	private static final String DISCOVER_TITLE = "Discover LUN IDs Confirmation";
	private static final String DISCOVER_WARNING = "Discovering all LUN IDs associated with the target WWPN can take a few minutes.\nAre you sure you want to continue?";
	private static final String CLICK_DISCOVER = " -- Click Discover -- ";
	private static final String NO_LUNS = " -- No LUN IDs Discovered -- ";
	private static final String SELECT_LUN = " -- Select a LUN ID -- ";

	/**
	 * Enabled by populateLUNhelper only while the field holds exactly 16 hex characters, and
	 * disabled while a discovery runs.
	 */
	private JButton discover;
	private JPlaceholderTextField wwpnT;
	/**
	 * Holds either one of the placeholder strings below or real LUN IDs; getSelectedLUN maps every
	 * placeholder to null.
	 */
	private JComboBox lunCB = new JComboBox();
	private JLabel timestamp;
	private JLabel lunL;
	private JLabel lastL;
	private JLabel wwpnL;
	
	/**
	 * Caches discovered LUN IDs per WWPN for the current device, so retyping a WWPN already
	 * discovered restores its LUN list without a new query.
	 */
	private HashMap<String, List<String>> wwpnMap = new HashMap<String, List<String>>();

	public SCSIDiscoverLUNInputPanel(final SCSIDeviceSelectionPanel panel) {
		super(panel);
		discover = new JButton("Discover LUN IDs");
		discover.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Writing the normalized WWPN back (prefix stripped, upper-cased) fires the
				// document listener, which rebuilds the combo box before the confirmation dialog
				// appears.
				SCSIDiscoverLUNInputPanel.this.wwpnT.setText(getSelectedWWPN().toUpperCase());
				if (askConfirm()) {
					SCSIDeviceSelectionPanel.DeviceDescriptor device = SCSIDiscoverLUNInputPanel.this.parent.getSelectedDevice();
					populateLUNsForWWPN(device, getSelectedWWPN());
				}
			}

			private boolean askConfirm() {
				// showConfirmDialog returns YES_OPTION only for Yes, so No or closing the
				// dialog cancels discovery.
				return JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(SCSIDiscoverLUNInputPanel.this.parent, DISCOVER_WARNING, DISCOVER_TITLE, JOptionPane.YES_NO_OPTION);
			}
		});
		wwpnL = new JLabel("Target WWPN:");
		wwpnT = WAVETextFieldFactory.createPlaceholderTextField(16, WAVEstr.HEX_NO_SPACE, " -- Type a WWPN --");
		wwpnT.getDocument().addDocumentListener(new DocumentListener() {

			public void removeUpdate(DocumentEvent e) {
				handleChange();
			}

			public void insertUpdate(DocumentEvent e) {
				handleChange();
			}

			public void changedUpdate(DocumentEvent e) {
				handleChange();
			}

			// Runs on every insert, remove or attribute change, so each keystroke rebuilds the LUN
			// list from the cache and lets the parent re-validate.
			public void handleChange() {
				populateLUNhelper();
				SCSIDiscoverLUNInputPanel.this.parent.triggerListeners();
			}
		});
		lunL = new JLabel("Target LUN:");
		// Sizes the combo box for an 18-character value, so the width does not depend on whichever
		// placeholder or LUN is currently shown.
		lunCB.setPrototypeDisplayValue("0x1234567890ABCDEF");
		lunCB.addItem(CLICK_DISCOVER);
		lunCB.setEnabled(false);
		lunCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				SCSIDiscoverLUNInputPanel.this.parent.triggerListeners();
			}
		});
		// Gives the WWPN field and the combo box the same fixed width, the larger of the two
		// preferred widths, so the middle column lines up.
		int size = Math.max(this.wwpnT.getPreferredSize().width, this.lunCB.getPreferredSize().width);
		this.wwpnT.setMaximumSize(new Dimension(size, this.wwpnT.getPreferredSize().height));
		this.wwpnT.setMinimumSize(new Dimension(size, this.wwpnT.getPreferredSize().height));
		this.lunCB.setMaximumSize(new Dimension(size, this.lunCB.getPreferredSize().height));
		this.lunCB.setMinimumSize(new Dimension(size, this.lunCB.getPreferredSize().height));

		lastL = new JLabel("Last Discovered:");
		timestamp = new JLabel();

		// Three columns (labels, inputs, button) and three baseline-aligned rows; the button
		// shares the LUN row.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);
		GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
		hGroup.addGroup(layout.createParallelGroup().addComponent(wwpnL).addComponent(lunL).addComponent(lastL));
		hGroup.addGroup(layout.createParallelGroup().addComponent(wwpnT).addComponent(lunCB).addComponent(timestamp));
		hGroup.addGroup(layout.createParallelGroup().addComponent(discover));
		layout.setHorizontalGroup(hGroup);
		GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(wwpnL).addComponent(wwpnT));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lunL).addComponent(lunCB).addComponent(discover));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lastL).addComponent(timestamp));
		layout.setVerticalGroup(vGroup);

		// The field starts empty, so this sets the initial state: Discover and the combo box
		// disabled, with CLICK_DISCOVER shown.
		populateLUNhelper();
	}

	/**
	 * Returns null for empty text and drops a leading 0x or 0X, so "0x5005076300C7" becomes
	 * "5005076300C7"; no other normalization is done here.
	 */
	public String getSelectedWWPN() {
		String text = wwpnT.getText();
		if ((text == null) || (text.length() == 0)) {
			return null;
		}
		if ((text.startsWith("0x")) || (text.startsWith("0X"))) {
			return text.substring(2);
		}
		return text;
	}

	public String getSelectedLUN() {
		String selectedLUN = (String) this.lunCB.getSelectedItem();
		if ((selectedLUN == null) || (selectedLUN.equals(CLICK_DISCOVER)) || selectedLUN.equals(NO_LUNS) || selectedLUN.equals(SELECT_LUN)) {
			return null;
		}
		return selectedLUN;
	}

	/**
	 * Builds one line per problem and returns an empty string when input is complete; an empty
	 * WWPN with no LUN chosen yields two lines, and the length check runs only after the WWPN is
	 * non-empty.
	 */
	public String localCheckInput() {
		String err = "";
		String chosenWWPN = getSelectedWWPN();
		if ((chosenWWPN == null) || (chosenWWPN.length() == 0)) {
			err = err + " * A WWPN must be specified.\n";
		} else if ((!WAVEstr.isHex(chosenWWPN)) || (chosenWWPN.length() != 16)) {
			err = err + " * WWPNs must be 16 hexadecimal characters.\n";
		}
		if (getSelectedLUN() == null) {
			err = err + " * A LUN must be specified.\n";
		}
		return err;
	}

	/**
	 * LUN IDs belong to the device they were discovered through, so a device change drops the
	 * whole cache and returns the panel to its initial state.
	 */
	public void deviceChanged(SCSIDeviceSelectionPanel.DeviceDescriptor device) {
		this.wwpnMap.clear();
		this.wwpnT.clearToPlaceholder();
		this.lunCB.removeAllItems();
		this.lunCB.addItem(CLICK_DISCOVER);
		this.lunCB.setEnabled(false);
		this.timestamp.setText("");
	}

	/**
	 * Must be called on the event thread, since it disables the parent's fields and starts the
	 * progress bar before the query thread is started.
	 */
	protected void populateLUNsForWWPN(final SCSIDeviceSelectionPanel.DeviceDescriptor selectedFCP, final String selectedWWPN) {
		this.parent.getFrame().setFieldsEnabled(false);
		this.parent.setEnabled(false);

		this.parent.getFrame().setProgressText("Querying LUN IDs for " + selectedFCP.toString() + " through WWPN " + selectedWWPN + ". Depending on your environment, this can take a few minutes.");
		this.parent.getFrame().startProgressBarContinuousScrolling();
		this.discover.setEnabled(false);
		this.lunCB.removeAllItems();
		// Setting the entry to null discards LUNs cached from an earlier discovery, so a failed
		// query leaves CLICK_DISCOVER instead of stale IDs.
		if (this.wwpnMap.containsKey(selectedWWPN)) {
			this.wwpnMap.put(selectedWWPN, null);
		};
		this.parent.startThread(new WorkerThread("Populate LUN IDs") {
			public void run() {
				BTSWorkunitSRF fcpWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query FCP");
				BTSSRFRequestQueryFCPDisk req = new BTSSRFRequestQueryFCPDisk(SCSIDiscoverLUNInputPanel.this.parent.getSystem().getName(), selectedFCP.realDevice().getAddress(), selectedWWPN, "ALL", fcpWU);
				fcpWU.addRequest(req);
				// Blocks this worker thread for up to 300000 ms (five minutes) waiting for the
				// query result.
				final UnifiedExternalReturnObject<Object> qFCPret = WAVEBTSConnectionManager.getInstance().submitAndWait(fcpWU, 300000);
				// If the thread was told to stop while waiting, it returns without touching any
				// component.
				if (shouldStop) {
					return;
				}
				// Everything after the query touches Swing components, so it is queued onto the
				// event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (!qFCPret.isEndedOK()) {
							// The trailing 0 is JOptionPane.ERROR_MESSAGE; the informational
							// dialog below passes 1, INFORMATION_MESSAGE.
							JOptionPane.showMessageDialog(
									null,
									"Error: could not retrieve LUN IDs for device "
											+ selectedFCP.toString() + " through WWPN " + selectedWWPN + ". \n"
											+ "Type a new WWPN and retry discovery or enter the WWPN and LUN ID manually.",
											SCSIDiscoverLUNInputPanel.this.parent.getFrame().getTitle(), 0);
						}else {
						// The raw return data is treated as a list of text lines.
						int numPathsDiscovered = SCSIDiscoverLUNInputPanel.this.analyzePATHs((List<String>) qFCPret.getReturnData());
						if (numPathsDiscovered == 0) {
							// No LUN IDs discovered, tell the user.
							JOptionPane.showMessageDialog(
									null,
									"No LUN IDs discovered for device "
											+ selectedFCP.toString() + " through WWPN " + selectedWWPN + ". \n"
											+ "Type a new WWPN and retry discovery or enter the WWPN and LUN ID manually.",
											SCSIDiscoverLUNInputPanel.this.parent.getFrame().getTitle(), 1);
						}
					}populateLUNhelper();
					// Runs after both success and failure, so the timestamp records the last
					// attempt and the controls are always re-enabled.
					SCSIDiscoverLUNInputPanel.this.timestamp.setText(DateFormat.getDateTimeInstance().format(new Date()));
					SCSIDiscoverLUNInputPanel.this.parent.getFrame().stopProgressBarContinuousScrolling();
					SCSIDiscoverLUNInputPanel.this.parent.getFrame().setProgressText("Waiting for user input");
					SCSIDiscoverLUNInputPanel.this.parent.setEnabled(true);
					SCSIDiscoverLUNInputPanel.this.parent.getFrame().setFieldsEnabled(true);
					SCSIDiscoverLUNInputPanel.this.discover.setEnabled(true);
				}	
				
			});

			}
				
		});		
	
	}

	private int analyzePATHs(List<String> data) {
		int numPathsDiscovered = 0;
		// Path entries start at index 3 on every second line; a dashed field ends the list.
		for (int i = 3; i < data.size(); i += 2) {
			String pathLine = data.get(i);
			// Each path line is split on single spaces into device, WWPN, LUN and UUID fields, in
			// that order.
			String[] spl = pathLine.split(" ");
			String rdev = spl[0];
			String wwpn = spl[1];
			String lun = spl[2];
			String uuid = spl[3];
			if (wwpn.startsWith("----")||lun.startsWith("----")
					 || uuid.startsWith("----")){
				return numPathsDiscovered;
			}
			// Counts every path line, so two paths to the same LUN add 2 even though the LUN is
			// stored once.
			numPathsDiscovered++;

			List<String> lunL = this.wwpnMap.get(wwpn);
			if (lunL == null) {
				lunL = new ArrayList<String>();
			}
			if (!lunL.contains(lun)) {
				lunL.add(lun);
			}
			this.wwpnMap.put(wwpn, lunL);
		}
		return numPathsDiscovered;
	}

	/**
	 * Rebuilds the combo box from scratch: one cached LUN is added alone and becomes the
	 * selection, while several get SELECT_LUN first, so getSelectedLUN stays null until the user
	 * picks one.
	 */
	private void populateLUNhelper() {
		this.lunCB.removeAllItems();
		String wwpn = getSelectedWWPN();
		if ((wwpn == null) || (wwpn.length() == 0) || (!WAVEstr.isHex(wwpn)) || (wwpn.length() != 16)) {
			this.discover.setEnabled(false);
			this.lunCB.setEnabled(false);
		} else {
			this.discover.setEnabled(true);
			List<String> lunList = this.wwpnMap.get(getSelectedWWPN());
			if ((lunList == null) || (lunList.size() == 0)) {
				this.lunCB.addItem(CLICK_DISCOVER);
				this.lunCB.setEnabled(false);
			} else if (lunList.size() == 1) {
				this.lunCB.addItem(lunList.get(0));
				this.lunCB.setEnabled(true);
			} else {
				this.lunCB.addItem(SELECT_LUN);
				for (String lun : lunList) {
					this.lunCB.addItem(lun);
				}
				this.lunCB.setEnabled(true);
			}
		}
	}

	/**
	 * Reports the widest label so a caller can align this column across panels before calling
	 * setCol1Size.
	 */
	public int getCol1Size() {
		return Math.max(
				Math.max(this.wwpnL.getPreferredSize().width,
						this.lunL.getPreferredSize().width),
				this.lastL.getPreferredSize().width);
	}

	public int getCol2Size() {
		return Math.max(
				Math.max(this.wwpnT.getPreferredSize().width,
						this.lunCB.getPreferredSize().width),
				this.timestamp.getPreferredSize().width);
	}

	public int getCol3Size() {
		return this.discover.getPreferredSize().width;
	}

	/**
	 * Only minimum widths change; each component keeps its current minimum height.
	 */
	public void setCol1Size(int col1Size) {
		this.wwpnL.setMinimumSize(new Dimension(col1Size, this.wwpnL
				.getMinimumSize().height));
		this.lunL.setMinimumSize(new Dimension(col1Size, this.lunL
				.getMinimumSize().height));
		this.lastL.setMinimumSize(new Dimension(col1Size, this.lastL
				.getMinimumSize().height));
	}

	public void setCol2Size(int col2Size) {
		this.wwpnT.setMinimumSize(new Dimension(col2Size, this.wwpnT
				.getMinimumSize().height));
		this.lunCB.setMinimumSize(new Dimension(col2Size, this.lunCB
				.getMinimumSize().height));
		this.timestamp.setMinimumSize(new Dimension(col2Size, this.timestamp
				.getMinimumSize().height));
	}

	/**
	 * Widens the Discover button column to match the width a caller passes in.
	 */
	public void setCol3Size(int col3Size) {
		this.discover.setMinimumSize(new Dimension(col3Size, this.discover
				.getMinimumSize().height));
	}
}
