/*
 * Lets the user build a list of new z/VM guests and submit them as clone requests. "Add Clone"
 * turns each typed name into a NEWClone with one address per checked network segment, appends it
 * to objectList and rebuilds the tasks. When a run starts, performPreActions copies the shared
 * options from the widgets into every MultipleTaskPrototypeCloneUser and gives all of them one
 * latch ID. After the tasks finish their checks, performPostALLActions turns each included task
 * that did not end in "Skipped" or "Error" into a BTSQueueableRequestGuestClone, submits them in a
 * single workunit, and sets every submitted task's status from that one result. getSourceGuest
 * chooses the source guest: the prototype's user when a prototype is given, otherwise origGuest.
 */
package com.DORTAFEN.WAVE.application.frames.VMPrototypeMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestClone;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Exceptions.WAVEAddressPoolExhaustedException;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.NEWClone;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskPrototypeCloneUser;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEnetwrokTable;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Clones new guests from a z/VM prototype, or from a guest when no prototype is given. Each clone
 * the user adds becomes a NEWClone row with a MultipleTaskPrototypeCloneUser task. The tasks only
 * run the pre-action checks; at the end of the run the frame submits one clone request per task
 * that passed, all in one workunit.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class PrototypeMultipleTaskCloneFrame extends WAVEMultipleTaskFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * When null, the frame clones origGuest directly. This choice decides the source guest, the
	 * preset storage group, where project and functionality come from, and whether tasks receive
	 * setOrigGuest.
	 */
	private zVMPrototype currProto;
	private zVMuser origGuest;
	/**
	 * Serves as both source and target system. It supplies the storage group list, both system
	 * names passed to each task, and the directory ID of the new guests.
	 */
	private zVMsystem currSystem;
	/**
	 * Reset at the start of every run, so each run's requests share one latch that no earlier run
	 * used.
	 */
	private String syncLatchID;

	/**
	 * The password, domain, dedicate and SSH widgets are read again at submit time, not only in
	 * performPreActions. Hostname is read only at submit, so every clone in a run gets the same
	 * hostname.
	 */
	JTextField newNameTF, domainTF, hostnameTF;
	JPasswordField passwordPF;
	JCheckBox dedicateSameCB, regenerateSSHCB;
	JComboBox<Object> defaultSegmentCB, dasdGroupCB;
	WAVEnetwrokTable networkTable;

	/**
	 * @param proto the prototype to clone, or null to clone origGuest itself
	 * @param origGuest the guest whose definition is cloned (the prototype user for a prototype)
	 */
	public PrototypeMultipleTaskCloneFrame(ImageIcon icon, String title, int width, int height,
			zVMPrototype proto, zVMuser origGuest)
	{
		// The list starts empty: rows are added with "Add Clone". initialize() runs in the
		// superclass constructor, before the fields below are set.
		super(icon, title, width, height, new ArrayList<NEWClone>(), true, true);
		this.currProto = proto;
		this.origGuest = origGuest;
		// When proto is null, origGuest must not be null, or this line throws a
		// NullPointerException.
		this.currSystem = (proto != null) ? proto.getSystem() : origGuest.getSystem();

		// createOptionsPanel reads currSystem, currProto and the source guest, so it must run
		// after the assignments above. pack() follows so the frame is sized with the new panel.
		setTopComponent(createOptionsPanel());
		this.pack();
	}

	/**
	 * The options panel: the new guest's name with "Add Clone", the guest options and the networks
	 * the clones connect to.
	 */
	private JPanel createOptionsPanel()
	{
		JPanel panel = new JPanel(new BorderLayout(5, 5));

		JPanel addPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		addPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "New z/VM Guest"));
		addPanel.add(new JLabel("Name:"));
		newNameTF = new JTextField(8);
		addPanel.add(newNameTF);
		addPanel.add(new JButton(new AbstractAction("Add Clone") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				addClone(newNameTF.getText());
			}
		}));

		JPanel optionsPanel = new JPanel(new GridLayout(0, 4, 5, 5));
		optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "With the Following Options:"));
		optionsPanel.add(new JLabel("Password:"));
		passwordPF = new JPasswordField(8);
		optionsPanel.add(passwordPF);
		optionsPanel.add(new JLabel("Domain:"));
		domainTF = new JTextField();
		optionsPanel.add(domainTF);
		optionsPanel.add(new JLabel("Hostname:"));
		hostnameTF = new JTextField();
		optionsPanel.add(hostnameTF);
		optionsPanel.add(new JLabel("Storage Group:"));
		dasdGroupCB = new JComboBox<Object>();
		// The combo holds only the String IDs of the system's DASD groups; performPreActions
		// relies on this when it casts the selection to String.
		Iterator<DASDGroup> groupI = currSystem.getDASDGroupList().iterator();
		while (groupI.hasNext()) {
			dasdGroupCB.addItem(groupI.next().getID());
		}
		// A prototype brings its own storage group, so it is the preset choice.
		if (currProto != null) {
			// The combo is not editable, so JComboBox leaves the selection unchanged if the
			// prototype's group ID is not among the items.
			dasdGroupCB.setSelectedItem(currProto.getDASDGroupID());
		}
		optionsPanel.add(dasdGroupCB);
		dedicateSameCB = new JCheckBox("Dedicate the same real devices", true);
		optionsPanel.add(dedicateSameCB);
		regenerateSSHCB = new JCheckBox("Regenerate SSH keys", true);
		optionsPanel.add(regenerateSSHCB);
		optionsPanel.add(new JLabel("Default Gateway VNS:"));
		// Lists every known segment, not just the checked ones. addClone sets a default gateway
		// only if the chosen segment is also checked with a network.
		defaultSegmentCB = new JComboBox<Object>(
				WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments().toArray());
		optionsPanel.add(defaultSegmentCB);

		// Built from the source guest, so the list of networks offered follows the prototype's
		// user or origGuest.
		networkTable = new WAVEnetwrokTable(getSourceGuest());
		networkTable.getTableHeader().setReorderingAllowed(false);
		JScrollPane networkPane = new JScrollPane(networkTable);
		networkPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Connect to Virtual Network Segments"));
		networkPane.setPreferredSize(new java.awt.Dimension(300, 120));

		panel.add(addPanel, BorderLayout.NORTH);
		panel.add(optionsPanel, BorderLayout.CENTER);
		panel.add(networkPane, BorderLayout.SOUTH);

		// A double click on a clone opens its addresses in the default gateway segment.
		getTable().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() != 2) return;
				int row = getTable().getSelectedRow();
				if (row == -1) return;
				// The view row is converted to a model row because the table may be sorted. The
				// code treats taskList order as the model row order.
				NEWClone cln = (NEWClone) taskList.get(getTable().convertRowIndexToModel(row)).getTaskObject();
				// Clones without a default gateway segment have no address frame to open.
				if (cln.getDefaultSegment() == null) return;
				PrototypeAssignCloneIPFrame ipFrame = new PrototypeAssignCloneIPFrame(cln.getDefaultSegment().getName(), cln);
				ipFrame.showFrame();
			}
		});
		return panel;
	}

	private zVMuser getSourceGuest()
	{
		if (currProto != null) {
			return currProto.getProtoUser();
		}
		return origGuest;
	}

	/**
	 * Adds one row for a new guest. The clone connects to every segment checked in the network
	 * table, each with the next free address of that segment (taken under a TAKEN_IP_ADDRESS_ ENQ,
	 * as PrototypeAssignCloneIPFrame does).
	 */
	private void addClone(String name)
	{
		// Names are trimmed and upper-cased, so " lnx01 " becomes "LNX01". Blank names add
		// nothing, and duplicate names are not checked here.
		name = name.trim().toUpperCase();
		if (name.length() == 0) {
			return;
		}
		NEWClone cln = new NEWClone(name, currSystem);
		List<zVMVirtualNetworkConnection> sourceConns = getSourceGuest().getAllUserConnections();
		HashMap<WAVEVirtualNetworkSegment, zVMVirtualNetwork> selectedMap = networkTable.getSelectedMap();
		Iterator<Map.Entry<WAVEVirtualNetworkSegment, zVMVirtualNetwork>> segI = selectedMap.entrySet().iterator();
		while (segI.hasNext()) {
			Map.Entry<WAVEVirtualNetworkSegment, zVMVirtualNetwork> entry = segI.next();
			WAVEVirtualNetworkSegment tmpSegment = entry.getKey();
			zVMVirtualNetwork tmpVN = entry.getValue();
			// A segment with no virtual network in the map gets neither a connection nor an
			// address.
			if (tmpVN == null) continue;

			String portType = "";
			// The last source connection on the same network that has a non-null port type wins.
			// If none matches, the port type stays "".
			for (zVMVirtualNetworkConnection conn : sourceConns) {
				if (conn.getConnectionVirtualNetworkID().equals(tmpVN.getID()) && conn.getConnectionPorttype() != null) {
					portType = conn.getConnectionPorttype();
				}
			}

			String nextIP;
			try {
				// Addresses already handed to rows in this frame count as taken, so two
				// unsubmitted clones never receive the same next address.
				nextIP = tmpSegment.getNextAvailableIPOnSegmentConsideringTakenIPs(getAddressesInFrame(tmpSegment));
			} catch (WAVEAddressPoolExhaustedException e) {
				nextIP = null;
			}
			// A pool-exhausted exception and a null result lead to the same error message.
			if (nextIP == null) {
				JOptionPane.showMessageDialog(getContentPane(), "No IP addresses left in segment " + tmpSegment.getName() + ".", "Error", JOptionPane.ERROR_MESSAGE);
				// Returning here discards the whole clone: nothing is added to objectList and the
				// name field is kept.
				return;
			}
			addOtherENQ("TAKEN_IP_ADDRESS_" + nextIP);
			cln.addNetworkConnection(tmpSegment, tmpVN, portType);
			cln.getAddressMap().put(tmpSegment, nextIP);
		}
		// Runs only after every segment has its address, so the gateway is set only on clones that
		// reach this point.
		Object defSegment = defaultSegmentCB.getSelectedItem();
		if (defSegment != null && selectedMap.get(defSegment) != null) {
			cln.setDefaultGatewayGLAN(defSegment, selectedMap.get(defSegment));
		}

		// The clone must be in objectList before createTasksForObjects, which builds the task rows
		// from that list.
		objectList.add(cln);
		createTasksForObjects();
		newNameTF.setText("");
	}

	/** The addresses the clones of this frame already hold in the segment. */
	private List<String> getAddressesInFrame(WAVEVirtualNetworkSegment segment)
	{
		List<String> taken = new ArrayList<String>();
		for (Object obj : objectList) {
			// A value can hold several addresses joined by ";". For example, "a;b" adds two
			// entries to the taken list.
			String ips = ((NEWClone) obj).getAddressMap().get(segment);
			if (ips != null && ips.length() > 0) {
				for (String ip : ips.split(";")) {
					taken.add(ip);
				}
			}
		}
		return taken;
	}

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj)
	{
		// Every task gets currProto, which may be null, and the shared table model used for its
		// status updates.
		return new MultipleTaskPrototypeCloneUser("Clone z/VM Guest", obj, getTableModel(), currProto);
	}

	@Override
	protected String getCenterComponentTitle()
	{
		return "Clone the following z/VM Guests";
	}

	@Override
	protected Vector<Object> getTableColumnHeaders()
	{
		Vector<Object> colVec = new Vector<Object>();
		// The header is blank. performPostALLActions reads the property under the key "" and skips
		// rows whose value is FALSE.
		colVec.add("");
		colVec.add("Name");
		colVec.add("System");
		colVec.add("Status");
		return colVec;
	}

	@Override
	protected void toggleOtherElementEnablementsBeforeRun(boolean enabled)
	{
		// The frame's own widgets are disabled along with the superclass's, so the options that
		// submission reads again cannot change mid-run.
		super.toggleOtherElementEnablementsBeforeRun(enabled);
		newNameTF.setEnabled(enabled);
		passwordPF.setEnabled(enabled);
		domainTF.setEnabled(enabled);
		hostnameTF.setEnabled(enabled);
		dasdGroupCB.setEnabled(enabled);
		dedicateSameCB.setEnabled(enabled);
		regenerateSSHCB.setEnabled(enabled);
		defaultSegmentCB.setEnabled(enabled);
		networkTable.setEnabled(enabled);
	}

	/**
	 * Hands the frame's options to every task before the tasks run their pre-action checks. One
	 * latch ID is used per run.
	 */
	@Override
	protected boolean performPreActions()
	{
		// Taking a new client ID for each run gives each run its own latch.
		syncLatchID = "CLONE_" + WAVEBTSConnectionManager.getInstance().getNewClientID();
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			MultipleTaskPrototypeCloneUser tmpTask = (MultipleTaskPrototypeCloneUser) taskI.next();
			// With a prototype, the task already has currProto from its constructor. Only a direct
			// guest clone needs the guest passed in.
			if (currProto == null) {
				tmpTask.setOrigGuest(origGuest);
			}
			// Source and target are the same system, so the frame can only clone within
			// currSystem.
			tmpTask.setSourceSystemName(currSystem.getName());
			tmpTask.setNewTargetSystemName(currSystem.getName());
			// An empty password field yields "".
			tmpTask.setNewPassword(new String(passwordPF.getPassword()));
			tmpTask.setNewDomain(domainTF.getText().trim());
			tmpTask.setSelectedDASDGroup((String) dasdGroupCB.getSelectedItem());
			tmpTask.setDedicateSame(dedicateSameCB.isSelected());
			// This matches the "false" reuse flag passed in each request, so the networks chosen
			// here are used.
			tmpTask.setReUseNetwork(false);
			tmpTask.setLatchID(syncLatchID);
		}
		// The options are set first so that the superclass's pre-actions and the task checks see
		// them.
		return super.performPreActions();
	}

	@Override
	protected String shouldPerformAction()
	{
		// Reasons from the superclass take priority. A null result means the run may go ahead.
		String superResp = super.shouldPerformAction();
		if (superResp != null) return superResp;
		// The selection is null when the system has no DASD groups.
		if (dasdGroupCB.getSelectedItem() == null) {
			return "No storage group selected for the new guests";
		}
		return null;
	}

	/**
	 * The clone tasks do no work of their own, so the frame submits one clone request per task
	 * that is checked and passed its checks, in one workunit.
	 */
	@Override
	protected void performPostALLActions()
	{
		//the error occurred building the tasks
		if (reasonShouldPerforAction != null) return;

		// When no tasks will run, the frame warns and builds no workunit.
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		if (tasksToRunCount == 0) {
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.",
					"BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}

		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Clone z/VM Guests");

		zVMuser sourceGuest = getSourceGuest();
		String currAGCString = null;
		// Without an AGC entry, the request receives null.
		if (currAGCentry != null) {
			currAGCString = currAGCentry.getAGCEntryID().toString();
		}

		List<AbstractMultipleTask> submittedTasks = new ArrayList<AbstractMultipleTask>();
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			MultipleTaskPrototypeCloneUser tmpTask = (MultipleTaskPrototypeCloneUser) taskI.next();
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE)) continue; //exclude it
			// Tasks that ended in "Skipped" or "Error" are left out; all other included tasks are
			// submitted.
			if (tmpTask.getStatusString().startsWith("Skipped")) continue; //failed its checks
			if (tmpTask.getStatusString().startsWith("Error")) continue;

			NEWClone cln = (NEWClone) tmpTask.getTaskObject();

			HashMap<String, Object> guestDBProperties = getGuestDBProperties(sourceGuest, cln);

			HashMap<String, String> dedDeviceMap = new HashMap<String, String>();
			// Maps each dedicated device key to its real device address, which is the form the
			// request takes.
			Iterator<Map.Entry<String, RealDevice>> dedI = cln.getDedicateDevices().entrySet().iterator();
			while (dedI.hasNext()) {
				Map.Entry<String, RealDevice> entry = dedI.next();
				dedDeviceMap.put(entry.getKey(), entry.getValue().getAddress());
			}

			HashMap<String, String> defaultGWConnMap = new HashMap<String, String>();
			List<HashMap<String, String>> otherConnMap = new ArrayList<HashMap<String, String>>();
			// The connection on the default segment is sent on its own; all others go in the list.
			// If no segment matches the default, defaultGWConnMap stays an empty map rather than
			// null.
			Iterator<Map.Entry<WAVEVirtualNetworkSegment, zVMVirtualNetwork>> lanI = cln.getLanMap().entrySet().iterator();
			while (lanI.hasNext()) {
				Map.Entry<WAVEVirtualNetworkSegment, zVMVirtualNetwork> entry = lanI.next();
				HashMap<String, String> connMap = getConnectionMap(sourceGuest, cln, entry.getKey(), entry.getValue());
				if (entry.getKey().equals(cln.getDefaultSegment())) {
					defaultGWConnMap = connMap;
				} else {
					otherConnMap.add(connMap);
				}
			}

			// Names come from the source guest and the task. Password, domain, the dedicate flag
			// and the SSH flag are read from the widgets at this moment.
			workunit.addRequest(new BTSQueueableRequestGuestClone(
					sourceGuest.getSystem().getName(),
					sourceGuest.getName(),
					tmpTask.getNewTargetSystemName(),
					cln.getName(),
					guestDBProperties,
					dedDeviceMap,
					defaultGWConnMap,
					otherConnMap,
					"false", // the networks chosen in this frame are used
					tmpTask.getSelectedDASDGroup(),
					Boolean.toString(dedicateSameCB.isSelected()),
					tmpTask.getLatchID(),
					new String(passwordPF.getPassword()),
					currAGCString,
					domainTF.getText().trim(),
					null, // no script after the clone
					Boolean.toString(regenerateSSHCB.isSelected()),
					WAVEvariables.getInstance().getBTSurl(),
					workunit));
			submittedTasks.add(tmpTask);
		}

		// Filtering can leave the workunit empty even when tasks ran, so its size is checked
		// before submitting.
		if (workunit.getAllRequests().size() > 0) {
			UnifiedExternalReturnObject<VerificationResponse> subRet =
					WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			// The tasks themselves end after their checks, so their final status comes from the
			// submission.
			for (AbstractMultipleTask tmpTask : submittedTasks) {
				// All requests share one workunit, so a single outcome sets every submitted task's
				// status. A null return counts as a failure.
				if (subRet != null && subRet.isEndedOK()) {
					tmpTask.setStatusString("Done - Clone request submitted");
				} else {
					tmpTask.setStatusString("Error - Clone request not submitted");
				}
			}
		} else
			JOptionPane.showMessageDialog(this, "No Request sent to BTS", "BTS Interaction", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * The knowledgebase properties of the new guest, copied from the source guest as
	 * CMSDuplicateVMDefinitionFrame does, with the prototype's project and functionality when
	 * cloning from a prototype.
	 */
	private HashMap<String, Object> getGuestDBProperties(zVMuser sourceGuest, NEWClone cln)
	{
		HashMap<String, Object> guestDBProperties = new HashMap<String, Object>();
		guestDBProperties.put("VM_User_Name", cln.getName());
		// A prototype's project and functionality replace the source guest's. All other values
		// come from the source guest, the hostname field and currSystem.
		guestDBProperties.put("VM_User_Project", (currProto != null) ? currProto.getProject() : sourceGuest.getProject());
		guestDBProperties.put("VM_User_Functionality", (currProto != null) ? currProto.getFunctionality() : sourceGuest.getFunctionality());
		guestDBProperties.put("VM_User_Description", sourceGuest.getDescription());
		guestDBProperties.put("VM_User_Distribution_ID", sourceGuest.getDistributionShortName());
		// Read once per request from the same field, so every clone in the run gets the same
		// hostname.
		guestDBProperties.put("VM_User_Hostname", hostnameTF.getText().trim());
		guestDBProperties.put("VM_User_Default_VM_System", sourceGuest.getDefaultVMSystemName());
		guestDBProperties.put("VM_User_Original_VM_User_ID", sourceGuest.getID());
		guestDBProperties.put("VM_User_Directory_ID", currSystem.getDirectoryID());
		guestDBProperties.put("VM_User_Acct", sourceGuest.getUserAccount());
		guestDBProperties.put("VM_User_Group_Name", sourceGuest.getGroup());
		guestDBProperties.put("VM_User_Eligability", "SYS EXIST_AT *");
		guestDBProperties.put("VM_User_Memory_Initial", sourceGuest.getMemoryInitial());
		guestDBProperties.put("VM_User_Memory_Max", sourceGuest.getMemoryMax());
		guestDBProperties.put("VM_User_Memory_Standby", sourceGuest.getMemoryStandby());
		guestDBProperties.put("VM_User_Memory_Reserved", sourceGuest.getMemoryReserved());
		guestDBProperties.put("VM_User_Num_CPU", sourceGuest.getCPUs());
		guestDBProperties.put("VM_User_Max_CPUs", sourceGuest.getMaxCpus());
		guestDBProperties.put("VM_User_Diskspace", sourceGuest.getDiskSpaceBytes());
		guestDBProperties.put("VM_User_Profile_ID", sourceGuest.getProfileID());
		return guestDBProperties;
	}

	/**
	 * One connection for the clone request: the network, the segment, the NIC the source guest
	 * uses on that network (its default NIC otherwise), the port type and the addresses.
	 */
	private HashMap<String, String> getConnectionMap(zVMuser sourceGuest, NEWClone cln,
			WAVEVirtualNetworkSegment segment, zVMVirtualNetwork vn)
	{
		// The network's default NIC is used unless the source guest connects to that network. In
		// that case the last matching connection's NIC address wins.
		String nic = vn.getVirtualNetworkDefaultNIC();
		for (zVMVirtualNetworkConnection conn : sourceGuest.getAllUserConnections()) {
			if (conn.getConnectionVirtualNetworkID().equals(vn.getID())) {
				nic = conn.getConnectionNICAddress();
			}
		}
		HashMap<String, String> connMap = new HashMap<String, String>();
		connMap.put(BTSQueueableRequestGuestClone.PARM_CONN_VN_TYPE, vn.getTypeForBTSRequets());
		connMap.put(BTSQueueableRequestGuestClone.PARM_CONN_VN_ID, vn.getID());
		connMap.put(BTSQueueableRequestGuestClone.PARM_CONN_VNS_ID, segment.getVirtualNetworkSegmentID());
		// The port type and addresses are looked up in the clone's maps under this segment.
		connMap.put(BTSQueueableRequestGuestClone.PARM_CONN_PORT_TYPE, cln.getporttypeMap().get(segment));
		connMap.put(BTSQueueableRequestGuestClone.PARM_CONN_NIC, nic);
		// The addresses string is the one addClone stored for this segment, possibly with several
		// addresses joined by ";".
		connMap.put(BTSQueueableRequestGuestClone.PARM_CONN_IP_ADDRESSES, cln.getAddressMap().get(segment));
		return connMap;
	}
}
