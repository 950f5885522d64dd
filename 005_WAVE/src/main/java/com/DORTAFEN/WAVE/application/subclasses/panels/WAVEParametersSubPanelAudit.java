/*
 * Builds the audit-logging settings panel: SYSLOG server options, a retention-days field, one
 * checkbox per audit event group, and two toggles for internal workunit and scheduler messages.
 * The constructor runs initialize to create and lay out every component, then setValues to load
 * the stored parameters from the WAVEParametersManager singleton into them. validatePanel checks
 * the current inputs and returns the first error text, or an empty string when all pass.
 * buildChangeMap turns the widget state into parameter name/value pairs, adding the encoded
 * event-group map only when it differs from the stored one. collectionMap ties group names to
 * checkboxes and is shared by all of these steps.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.constant.WAVEAuditDC;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class WAVEParametersSubPanelAudit extends WAVEParametersSubPanelAbstract {

	private static final long serialVersionUID = 1L;

	/**
	 * Group names in this array each get a checkbox in initialize, keyed and labelled by the name.
	 * Every name must also be added to one of the three column panels below, or its checkbox
	 * exists but is never shown; two equal names would share one map entry.
	 */
	private static String[] collectionGroups = {
		WAVEAuditDC.COLLECT_SYSTEM,
		WAVEAuditDC.COLLECT_GUEST,
		WAVEAuditDC.COLLECT_NETWORK,
		WAVEAuditDC.COLLECT_PROTOTYPE,
		WAVEAuditDC.COLLECT_STORAGE,
		WAVEAuditDC.COLLECT_REAL_DEVICE,
		WAVEAuditDC.COLLECT_DIRECTORY,
		WAVEAuditDC.COLLECT_CPC,
		WAVEAuditDC.COLLECT_GUEST_MANAGMNET,
		WAVEAuditDC.COLLECT_BTS,
		WAVEAuditDC.COLLECT_WAVE_USER_MANAGEMENT,
		WAVEAuditDC.COLLECT_WAVE_USER_ACTIONS,
		WAVEAuditDC.COLLECT_WAVE_WORKUNIT,
		WAVEAuditDC.COLLECT_VNS,
		WAVEAuditDC.COLLECT_REPORTS,
		WAVEAuditDC.COLLECT_SCRIPTS,
		WAVEAuditDC.COLLECT_LINUX_REPOSITORY,
		WAVEAuditDC.COLLECT_MANAGE_ENTITY,
		WAVEAuditDC.COLLECT_DEVICE_POOL,
		WAVEAuditDC.COLLECT_ATTENTION_REQUIRED,
		WAVEAuditDC.COLLECT_SM_API,
		WAVEAuditDC.COLLECT_SMAPI,
		WAVEAuditDC.COLLECT_SSH_CONNECTION,
		WAVEAuditDC.COLLECT_SSH_COMMAND,
		WAVEAuditDC.COLLECT_SSH_AUTH_COMMAND,
		WAVEAuditDC.COLLECT_SSH_VMCP_COMMAND,
		WAVEAuditDC.COLLECT_WAVE_SERVER_COMMAND
	};

	/**
	 * These components are created in initialize and stay null until then, so setValues and the
	 * checkbox listener depend on initialize having run first.
	 */
	private JCheckBox jCBUseSyslogServer = null;
	private JTextField jTFSyslogServerIP = null;
	private JTextField jTFSyslogServerPort = null;
 	private JComboBox jCBSyslogServerFacility = null;
 	private JTextField jTFBTSAuditDumpInterval = null;
	/**
	 * These two toggles are not in collectionMap; they are saved and loaded under the separate
	 * keys COLLECT_WORKUNIT_INTERNAL and COLLECT_AUTOMATED_INTERNAL.
	 */
	private JCheckBox jCBCollectWorkunitInternal = new JCheckBox();
	private JCheckBox jCBCollectAutomatedInternal = new JCheckBox();

	/**
	 * Filled once in initialize and read by setValues and buildCollectionTextMap; every use is by
	 * key or covers all entries, so HashMap iteration order does not matter.
	 */
	HashMap<String,JCheckBox>collectionMap = new HashMap<String,JCheckBox>();

	public WAVEParametersSubPanelAudit(String name) {
		super(name);
		initialize();
		setValues();
	}

	/**
	 * Puts the SYSLOG box (centre) and retention box (south) in a top panel at NORTH, and the
	 * event selection at CENTER, with its three columns in the middle and the internal toggles
	 * below.
	 */
	protected void initialize() {
		setLayout(new BorderLayout(10, 10));

		JPanel topPanel = new JPanel(new BorderLayout(10,10));

 		JPanel syslogdPanel = new JPanel();
 		syslogdPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Audit Log SYSLOG Server Options "));
 		GroupLayout syslogLayout = new GroupLayout(syslogdPanel);
 		syslogdPanel.setLayout(syslogLayout);
 		syslogLayout.setAutoCreateGaps(true);
 		jCBUseSyslogServer = new JCheckBox("Use SYSLOG Server for Audit Log Events");

 		// Facility, IP and port are enabled only while the box is checked. The fields this
 		// listener uses are assigned later in this method, which works because the listener runs
 		// only on a state change after initialize has finished.
 		jCBUseSyslogServer.addItemListener(new ItemListener() {
 			public void itemStateChanged(ItemEvent e) {
 				if (e.getStateChange() == ItemEvent.SELECTED) {
 					jCBSyslogServerFacility.setEnabled(true);
 					jTFSyslogServerIP.setEnabled(true);
 					jTFSyslogServerPort.setEnabled(true);
 				}
 				else {
 					jCBSyslogServerFacility.setEnabled(false);
					jTFSyslogServerIP.setEnabled(false);
					jTFSyslogServerPort.setEnabled(false);
 				}
 			}
 		});

 		// Labels for various fields
 		JLabel syslogdIPLabel = new JLabel("SYSLOG Server IP:");
 		JLabel syslogdPortLabel = new JLabel("SYSLOG Server Port:");
 		JLabel syslogdFacilityLabel = new JLabel("SYSLOG Server Facility:");

 		// Create the facility combobox
 		jCBSyslogServerFacility= new JComboBox();
 		// These eight entries are the only facilities on offer; the combo box is not editable, so
 		// a stored facility outside this list leaves the selection unchanged in setValues.
 		jCBSyslogServerFacility.addItem("local0");
 		jCBSyslogServerFacility.addItem("local1");
 		jCBSyslogServerFacility.addItem("local2");
 		jCBSyslogServerFacility.addItem("local3");
 		jCBSyslogServerFacility.addItem("local4");
 		jCBSyslogServerFacility.addItem("local5");
 		jCBSyslogServerFacility.addItem("local6");
 		jCBSyslogServerFacility.addItem("local7");

 		// Fields for the IP and Port
 		jTFSyslogServerIP = WAVETextFieldFactory.createTextFieldNetwork();
 		jTFSyslogServerIP.setColumns(18);
 		jTFSyslogServerPort = WAVETextFieldFactory.createTextFieldNum(5);

 		// Horizontally the checkbox spans the top, and below it a column of labels sits beside a
 		// column of inputs held at their preferred widths so they do not stretch with the panel.
 		syslogLayout.setHorizontalGroup(
 				syslogLayout.createParallelGroup()
 				.addComponent(jCBUseSyslogServer)
 				.addGroup(syslogLayout.createSequentialGroup()
 						.addGroup(syslogLayout.createParallelGroup()
 								.addComponent(syslogdIPLabel)
 								.addComponent(syslogdPortLabel)
 								.addComponent(syslogdFacilityLabel)
 								)
 								.addGroup(syslogLayout.createParallelGroup()
 										.addComponent(jTFSyslogServerIP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 										.addComponent(jTFSyslogServerPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 										.addComponent(jCBSyslogServerFacility, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 										)
 								)
 				);

 		// Vertically the checkbox comes first, then three rows, each centring a label on the same
 		// line as its input.
 		syslogLayout.setVerticalGroup(
 				syslogLayout.createSequentialGroup()
 				.addComponent(jCBUseSyslogServer)
 				.addGroup(syslogLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
 						.addComponent(syslogdIPLabel)
 						.addComponent(jTFSyslogServerIP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 						)
 				.addGroup(syslogLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
 						.addComponent(syslogdPortLabel)
 						.addComponent(jTFSyslogServerPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 						)
 				.addGroup(syslogLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
 						.addComponent(syslogdFacilityLabel)
 						.addComponent(jCBSyslogServerFacility, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 						)
 				);

 		topPanel.add(syslogdPanel, BorderLayout.CENTER);

 		// Create the Days worth of messages panel
 		jTFBTSAuditDumpInterval = WAVETextFieldFactory.createTextFieldNum(4);
 		JLabel auditDumpIntervalLabel = new JLabel("Days Worth of Messages to Keep When Truncating Log:");

 		JPanel intervalPanel = new JPanel();
 		intervalPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Audit Log Data Options "));
 		GroupLayout intervalLayout = new GroupLayout(intervalPanel);
 		intervalPanel.setLayout(intervalLayout);
 		intervalLayout.setAutoCreateGaps(true);

 		// The label and the numeric field share a single row, in both directions.
 		intervalLayout.setHorizontalGroup(
 				intervalLayout.createParallelGroup()
 				.addGroup(intervalLayout.createSequentialGroup()
 						.addComponent(auditDumpIntervalLabel)
 						.addComponent(jTFBTSAuditDumpInterval, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 						)
 				);

 		intervalLayout.setVerticalGroup(
 				intervalLayout.createSequentialGroup()
 				.addGroup(intervalLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
 						.addComponent(auditDumpIntervalLabel)
 						.addComponent(jTFBTSAuditDumpInterval, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
 						)
 				);

 		topPanel.add(intervalPanel, BorderLayout.SOUTH);

 		add(topPanel, BorderLayout.NORTH);

		JPanel selectCollect = new JPanel(new BorderLayout(10,10));
		selectCollect.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Manageable Audit Log Event Types "));
		JPanel collectLabelPanel = new JPanel(new BorderLayout(10,10));
		collectLabelPanel.add(new JLabel(" Select manageable events types to record in the audit log"));
		selectCollect.add(collectLabelPanel, BorderLayout.NORTH);

		// One checkbox per group name, labelled with the name itself.
		for (int cnt = 0; cnt < collectionGroups.length; cnt++) {
			String name = collectionGroups[cnt];
			collectionMap.put(name, new JCheckBox(name));
 		}
		// One row of three equal columns: z/VM events, product events, and API/SSH events.
		JPanel collection = new JPanel(new GridLayout(1, 3));

		// Add the z/VM events first
		JPanel hardwarePanel = new JPanel(new GridLayout(15, 1));
		// The grid has 15 rows: 6 checkboxes plus 9 blank labels fill them. Each lookup must name
		// a group in collectionGroups, since get would return null for any other name.
		hardwarePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "All z/VM events "));
		hardwarePanel.add(collectionMap.get(WAVEAuditDC.COLLECT_SYSTEM));
		hardwarePanel.add(collectionMap.get(WAVEAuditDC.COLLECT_GUEST));
		hardwarePanel.add(collectionMap.get(WAVEAuditDC.COLLECT_NETWORK));
		hardwarePanel.add(collectionMap.get(WAVEAuditDC.COLLECT_PROTOTYPE));
		hardwarePanel.add(collectionMap.get(WAVEAuditDC.COLLECT_STORAGE));
		hardwarePanel.add(collectionMap.get(WAVEAuditDC.COLLECT_REAL_DEVICE));
		hardwarePanel.add(new JLabel());
		hardwarePanel.add(new JLabel());
		hardwarePanel.add(new JLabel());
		hardwarePanel.add(new JLabel());
		hardwarePanel.add(new JLabel());
		hardwarePanel.add(new JLabel());
		hardwarePanel.add(new JLabel());
		hardwarePanel.add(new JLabel());
		hardwarePanel.add(new JLabel());

		// Add the WAVE specific events
		JPanel waveEventPanel= new JPanel(new GridLayout(15,1));
		// The title uses the product short name; 14 checkboxes plus one blank label fill the 15
		// rows.
		waveEventPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "All " + GlobalProductName.productShortName + " events "));
		waveEventPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_DIRECTORY));
		waveEventPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_CPC));
		waveEventPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_GUEST_MANAGMNET));
		waveEventPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_BTS));
		waveEventPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_WAVE_USER_MANAGEMENT));
		waveEventPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_WAVE_USER_ACTIONS));
		waveEventPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_WAVE_WORKUNIT));
		waveEventPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_VNS));
		waveEventPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_REPORTS));
		waveEventPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_SCRIPTS));
		waveEventPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_LINUX_REPOSITORY));
		waveEventPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_MANAGE_ENTITY));
		waveEventPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_DEVICE_POOL));
		waveEventPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_ATTENTION_REQUIRED));
		waveEventPanel.add(new JLabel());

		// Add the API and SSH events
		JPanel apiPanel= new JPanel(new GridLayout(15,1));
		// 7 checkboxes plus 8 blank labels fill the 15 rows.
		apiPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "All API and SSH events "));
		apiPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_SM_API));
		apiPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_SMAPI));
		apiPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_SSH_CONNECTION));
		apiPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_SSH_COMMAND));
		apiPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_SSH_AUTH_COMMAND));
		apiPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_SSH_VMCP_COMMAND));
		apiPanel.add(collectionMap.get(WAVEAuditDC.COLLECT_WAVE_SERVER_COMMAND));
		apiPanel.add(new JLabel());
		apiPanel.add(new JLabel());
		apiPanel.add(new JLabel());
		apiPanel.add(new JLabel());
		apiPanel.add(new JLabel());
		apiPanel.add(new JLabel());
		apiPanel.add(new JLabel());
		apiPanel.add(new JLabel());

		collection.add(hardwarePanel);
 		collection.add(waveEventPanel);
 		collection.add(apiPanel);
		selectCollect.add(collection, BorderLayout.CENTER);

		// The two toggles were created without text, so these labels go in a separate column
		// beside them.
		JLabel workunitLabel = new JLabel("Include Workunit Start and End Messages");
		JLabel automatedLabel = new JLabel("Include Messages From Automated Internal Scheduler Actions");

		JPanel workunitPanel = new JPanel();
		GroupLayout workunitLayout = new GroupLayout(workunitPanel);
		workunitPanel.setLayout(workunitLayout);
		workunitLayout.setAutoCreateGaps(true);
		// Checkboxes form a left-aligned column with their labels in a second column, and the
		// vertical group pairs each checkbox with its label on one centred row.
		workunitLayout.setHorizontalGroup(
				workunitLayout.createSequentialGroup()
				.addGroup(workunitLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(jCBCollectWorkunitInternal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jCBCollectAutomatedInternal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				)
				.addGroup(workunitLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(workunitLabel)
						.addComponent(automatedLabel)
				)
		);
		workunitLayout.setVerticalGroup(
				workunitLayout.createSequentialGroup()
				.addGroup(workunitLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(jCBCollectWorkunitInternal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(workunitLabel)
				)
				.addGroup(workunitLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(jCBCollectAutomatedInternal, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(automatedLabel)
				)
		);
		selectCollect.add(workunitPanel, BorderLayout.SOUTH);

		add(selectCollect, BorderLayout.CENTER);
	}

	/**
	 * A parameter that is missing (null) leaves its widget as initialize left it; for
	 * AUDIT_USE_SYSLOGD that means the box stays unchecked while the three fields stay enabled.
	 */
	protected void setValues() {
		// SYSLOGD Usage
		String tmpString = WAVEParametersManager.getInstance().getParameter("AUDIT_USE_SYSLOGD");
		if (tmpString != null) {
			// Only the exact string YES selects; any other non-null value, such as yes or an empty
			// string, clears it. Enabling is also set here directly because setSelected notifies
			// the listener only when the state really changes, and unselecting an already
			// unselected box sends no event.
			if (tmpString.equals("YES")) {
				jCBUseSyslogServer.setSelected(true);
				jCBSyslogServerFacility.setEnabled(true);
				jTFSyslogServerIP.setEnabled(true);
				jTFSyslogServerPort.setEnabled(true);
			}
			else {
				jCBUseSyslogServer.setSelected(false);
				jCBSyslogServerFacility.setEnabled(false);
				jTFSyslogServerIP.setEnabled(false);
				jTFSyslogServerPort.setEnabled(false);
			}
		}

		// SYSLOGD Facility
		tmpString = WAVEParametersManager.getInstance().getParameter("AUDIT_SYSLOGD_FACILITY");
		if (tmpString != null) {jCBSyslogServerFacility.setSelectedItem(tmpString);}

		// SYSLOGD Server
		tmpString = WAVEParametersManager.getInstance().getParameter("AUDIT_SYSLOGD_HOST");
		if (tmpString != null) {jTFSyslogServerIP.setText(tmpString);}

		// SYSLOGD Port Number
		tmpString = WAVEParametersManager.getInstance().getParameter("AUDIT_SYSLOGD_PORT");
		if (tmpString != null) {jTFSyslogServerPort.setText(tmpString);}

		// Days worth of messages
		tmpString = WAVEParametersManager.getInstance().getParameter("WAVE_AUDIT_DUMP_INTERVAL");
		// A missing or empty interval falls back to 7 days.
		if (tmpString != null && tmpString.length() > 0) {jTFBTSAuditDumpInterval.setText(tmpString);}
		else {jTFBTSAuditDumpInterval.setText("7");}

		// Set all the CheckBoxes to selected
		Collection<JCheckBox> checkboxs = collectionMap.values();
		Iterator<JCheckBox> iCheck = checkboxs.iterator();
		while (iCheck.hasNext()) {
			JCheckBox tmpCheck = iCheck.next();
			tmpCheck.setSelected(true);
		}
		jCBCollectWorkunitInternal.setSelected(true);
		jCBCollectAutomatedInternal.setSelected(true);

		// Now read the xml data for the current collection map
		tmpString = WAVEParametersManager.getInstance().getParameter("AUDIT_COLLECTED_GROUPS");

		// Turn that data into a hashmap
		HashMap<String,Boolean> currMap = WAVEAuditDC.decodeXML(tmpString);

		Iterator<Map.Entry<String, Boolean>> iCurrMap = currMap.entrySet().iterator();
		while (iCurrMap.hasNext()) {
			Map.Entry<String, Boolean> entry = iCurrMap.next();
			// The null check runs first because comparing a null Boolean with false would unbox it
			// and throw.
			if (entry.getValue() != null && entry.getValue() == false) {
				JCheckBox cb = null;
				// The internal keys are checked first because they are not in collectionMap; any
				// other unknown key gives a null checkbox and is ignored.
				if (WAVEAuditDC.COLLECT_WORKUNIT_INTERNAL.equals(entry.getKey())) {
					cb = jCBCollectWorkunitInternal;
				}
				else if (WAVEAuditDC.COLLECT_AUTOMATED_INTERNAL.equals(entry.getKey())) {
					cb = jCBCollectAutomatedInternal;
				}
				else {
					cb = collectionMap.get(entry.getKey());
				}
				if (cb != null) {
					cb.setSelected(false);
				}
			}
		}
	}

	/**
	 * Checks run in order and the first failure is returned. Facility and IP are required only
	 * while SYSLOG is on; the port is not checked, since buildChangeMap supplies a default when it
	 * is empty.
	 */
	public String validatePanel() {
		if (jCBUseSyslogServer.isSelected()) {
			String selectedFacility = (String) jCBSyslogServerFacility.getSelectedItem();
			if (checkMandatory(selectedFacility) == false) {
				return MANDATORY_ERROR + "SYSLOG Facility";
			}
			if (checkMandatory(jTFSyslogServerIP.getText()) == false) {
				return MANDATORY_ERROR + "SYSLOG IP";
			}
		}
		// The address is checked whenever it is non-empty, even with SYSLOG off, so an invalid
		// leftover address still fails validation.
		if (jTFSyslogServerIP.getText().length() > 0) {
			if (Network.isHost(jTFSyslogServerIP.getText()) == false) {
				return "Error - SYSLOG IP must be a valid IP";
			}
		}

		// The retention field is required in every case, even though setValues fills in 7 only
		// when the stored value is missing or empty.
		if (checkMandatory(jTFBTSAuditDumpInterval.getText()) == false) {
			return MANDATORY_ERROR + "Days Worth of Messages to Keep When Truncating Log";
		}

		return "";
	}

	/**
	 * Every scalar setting goes through updateChangeMap whether or not SYSLOG is enabled, so
	 * facility, host and port are passed even when the box is unchecked.
	 */
	public HashMap<String, String> buildChangeMap() {
		HashMap<String, String> parmUpdateMap = new HashMap<String, String>();

		String useSyslogd = "NO";
		if (jCBUseSyslogServer.isSelected()) {
			useSyslogd = "YES";
		}
		updateChangeMap(parmUpdateMap, "AUDIT_USE_SYSLOGD", useSyslogd);

		String selectedSyslogdFacility = (String) jCBSyslogServerFacility.getSelectedItem();
		updateChangeMap(parmUpdateMap, "AUDIT_SYSLOGD_FACILITY", selectedSyslogdFacility);

		updateChangeMap(parmUpdateMap, "AUDIT_SYSLOGD_HOST", jTFSyslogServerIP.getText());

		String tmpStr = jTFSyslogServerPort.getText();
		// An empty port becomes 514, the standard SYSLOG port.
		if (tmpStr.length() == 0){
			tmpStr = "514";
		}
		updateChangeMap(parmUpdateMap, "AUDIT_SYSLOGD_PORT", tmpStr);

		updateChangeMap(parmUpdateMap, "WAVE_AUDIT_DUMP_INTERVAL", jTFBTSAuditDumpInterval.getText());

		// Now build the existing collection map as a HashMap
		HashMap<String,Boolean> parmMap = WAVEAuditDC.decodeXML(WAVEParametersManager.getInstance().getParameter("AUDIT_COLLECTED_GROUPS"));
		HashMap<String, Boolean> currMap = buildCollectionTextMap();
		if ( parmMap.equals(currMap) == false) {
			// The group map is put straight into the result rather than through updateChangeMap,
			// and only when it differs from the stored map.
			parmUpdateMap.put("AUDIT_COLLECTED_GROUPS", WAVEAuditDC.encodeXML(currMap));
		}

		return parmUpdateMap;
	}

	/**
	 * Records every checkbox as an explicit true or false, so a cleared box is saved as false
	 * rather than left out. The group loop runs after the two internal puts, so a group name equal
	 * to an internal key would overwrite that entry.
	 */
	private HashMap<String, Boolean> buildCollectionTextMap() {
		HashMap<String, Boolean> textMap = new HashMap<String,Boolean>();

		// Add the workunit and automated internal messages collectors
		textMap.put(WAVEAuditDC.COLLECT_WORKUNIT_INTERNAL, jCBCollectWorkunitInternal.isSelected());
		textMap.put(WAVEAuditDC.COLLECT_AUTOMATED_INTERNAL, jCBCollectAutomatedInternal.isSelected());

		Iterator<Map.Entry<String, JCheckBox>> iColl = collectionMap.entrySet().iterator();
		while (iColl.hasNext()) {
			Map.Entry<String,JCheckBox> entry = iColl.next();
			String name = entry.getKey();
			JCheckBox cb = entry.getValue();
			textMap.put(name, cb.isSelected());
		}
		return textMap;
	}
}
