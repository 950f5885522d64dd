package com.DORTAFEN.WAVE.application.frames.VNS.multipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestConnectToVNS;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxConnectToVNS;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSConnectToGuest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Exceptions.WAVEAddressPoolExhaustedException;
import com.DORTAFEN.WAVE.Interface.PropertyValueChangeVerifier;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEMessageDialog;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskVNSConnectUser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;
import com.ralrotro.graphicaldrawing.TSEEdge;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Multiple task window for connections to VNS.<BR>
 * 
 * This operation is used to add a new virtual NIC to a VM Guest for connection with an existing
 * Virtual Network Segment.<BR>
 * <P>
 * 
 * The frame is locked to a specific Virtual Network Segment and allows the user to select the connection parameters as well as
 * the Guests to connect to the segment.<BR>
 * A table of all selected z/VM Guests is presented to the user, together with the IP address assigned to each Guest.
 * The table allow the user to see the resulting BTS Requests as well as the resulting status.
 * In addition, a list of all Virtual Networks to which a link exists from the specified Virtual Network Segment is also displayed for
 * selection by the user. The VLAN ID and the connection port type used are displayed as well.
 *  
 */
@Copyright(	"Licensed Materials - Property of Acme " +
			"5648-AE1 " +
			"(c) Copyright Acme Corp. 2014, 2015, 2016. All Rights Reserved. " +
			"US Government Users Restricted Rights - Use, duplication or " +
			"disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class VNSMultipleTaskConnectFrame extends WAVEMultipleTaskFrame {

	/**
	 * shouldPerformAction also returns this message.
	 */
	public static final String ERR_MESSAGE_CONNECT_TO_NATIVE_VLAN = "Connecting to the native VLAN ID is not allowed";

	private static final long serialVersionUID = 1L;

	private WAVEVirtualNetworkSegment currSegment; // the segment to which we want connect the guests
	private JComboBox selectedVirtualNetworkCB; // used to select the virtual network to connect to
	private JTextField vlanIDTF; // the VLAN ID enabled for the virtual network
	private JComboBox portTypeCB; // the port type to enable in the virtual network
	private String selectedNICAddress = ""; // - address of NIC the user connect to
	/**
	 * This is set only after a workunit is submitted, and it decides whether reallyDispose
	 * releases the address enqueues.
	 */
	private boolean requestSubmitted = false; // since the window may be closed with on request as well...
	private final String NONE_DEFAULT_VLANID = "NONE";

	private final int ROW_OF_IP = 0;
	private final int COLUMN_OF_IP = 3;
	/**
	 * Holds the value replaced by the last first-row IP cell edit, as recorded by the table verifier.
	 */
	private String oldIPValue = "";

	private final String MESSAGE_IP_IS_IN_USE = "The IP address is already taken by another VM Guest.";
	private final String MESSAGE_IP_IS_INVALID = "The IP address is invalid.";
	private final String MESSAGE_IP_IS_NOT_IN_SEGMENT = "The IP address is not in the selected segment.";
	private final String MESSAGE_IP_IS_USE_BY_BROADCAST = "The specified IP address is defined as broadcast.";
	private final String MESSAGE_IP_IN_USE_VNS_NAME = "The specified address is defined as network IP.";
	private final String MESSAGE_ABORTED_BY_USER = "Aborted by user.";

	/**
	 * Holds the addresses already proposed to this frame's tasks.
	 */
	List<String> takenIPList = new ArrayList<String>();
	private int ipRenderer = COLUMN_OF_IP;

	/**
	 * Frame Constructor
	 * @param icon - icon to use in frame icon
	 * @param title - window title
	 * @param width - default width
	 * @param height - default height
	 * @param objectList - list of z/VM Guests to connect
	 * @param segment - the VNS to connect the guests to
	 * @param selectedNICAddress - address of NIC the user connect to
	 */
	public VNSMultipleTaskConnectFrame(ImageIcon icon, String title, int width, int height,
			List<zVMuser> objectList, WAVEVirtualNetworkSegment segment, String selectedNICAddress) {
		super(icon, title, width, height, objectList, false, true);
		selectedVirtualNetworkCB = new JComboBox();
		vlanIDTF = WAVETextFieldFactory.createTextFieldDefault(4);
		portTypeCB = new JComboBox();
		setMinimumSize(new Dimension(width, height));
		// The segment and NIC address are set before getOptionPanel and createTasksForObjects,
		// because both read the segment.
		this.currSegment = segment;
		this.selectedNICAddress = selectedNICAddress;
		getMainPanel().add(getOptionPanel(), BorderLayout.SOUTH);
		ipRenderer = COLUMN_OF_IP;
		getTable().setFieldEditable(ipRenderer, true);
		DefaultCellEditor ipEditor = new DefaultCellEditor(
				WAVETextFieldFactory.createTextField(15,WAVEstr.IP_ADDRESS_CHARS));
		getTable().getColumnModel().getColumn(ipRenderer) .setCellEditor(ipEditor);
		((MultipleTaskTableModel)getTable().getModel()).registerpropertyValueVerifier(new PropertyValueChangeVerifier(){
			@Override
			public boolean verifyValue(Object newValue, Object oldValue, int row, int column) {
				if (column == COLUMN_OF_IP) {
					for (int r = 0; r < taskList.size(); r++) {
						if (r != row && newValue.toString().trim().equals(String.valueOf(taskList.get(r).getPropertyValue("New IP Address")).trim())) {
							JOptionPane.showMessageDialog(null, MESSAGE_IP_IS_IN_USE, "Invalid IP address", JOptionPane.ERROR_MESSAGE);
							taskList.get(row).setPropertyValue("New IP Address", oldValue);
							return false;
						}
					}
					if (row != ROW_OF_IP) {
						boolean accepted = verifyValueOfIP(newValue, oldValue, row).equals("");
						if (!accepted)
							taskList.get(row).setPropertyValue("New IP Address", oldValue);
						return accepted;
					}
				}
				oldIPValue = oldValue.toString().trim();
				return true;
			}
		}) ;

		// Task creation proposes an address and takes an enqueue for each guest.
		createTasksForObjects();
		reAssignRenderers();
		assignProgressBarRenderer();
		getTable().getColumn("New IP Address").setMinWidth(100);
		// register for object change notifications (e.g. system status changes)
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		pack();
	}

	/**
	 * Verify if an IP is correct
	 * @param newValue - the IP address entered
	 * @param oldValue - the previous IP address
	 * @param row - the row of the task whose IP address is checked and updated
	 * @return an empty string if the IP address is accepted, otherwise the reason it is rejected
	 */
	public String verifyValueOfIP(Object newValue,Object oldValue,int row){
		// The checks run in this order: well-formed host address, not the segment broadcast, not
		// the segment network address, confirmation if it is the default gateway, inside the
		// segment's network and netmask, and not already taken on the segment. Error dialogs are
		// shown here as well as the message being returned.
		String oldValueStr = oldValue.toString().trim();
		String newValueStr = newValue.toString().trim();
		boolean isIPPartOfNetwork = true;
		String returnMessage = "";

		if(COLUMN_OF_IP == ipRenderer){
			if(oldValueStr.equals(newValue)){
				return "";
			}
			boolean isValidIP = Network.isHost(newValueStr);
			if(isValidIP){
				// check broadcast
				boolean isBroadcastIP = newValueStr.equals(currSegment.getVirtualNetworkSegmentBroadcast());
				if(isBroadcastIP){
					return MESSAGE_IP_IS_USE_BY_BROADCAST;
				}else{
					// check network
					boolean isBaseNetworkIP = newValueStr.equals(currSegment.getVirtualNetworkSegmentNetwork());
					if(isBaseNetworkIP) return MESSAGE_IP_IN_USE_VNS_NAME;
					// check gateway
					boolean isDefaultGatewayIP = newValueStr.equals(currSegment.getVirtualNetworkSegmentDefaultGW());
					if(isDefaultGatewayIP){
						int cont = JOptionPane.showConfirmDialog(this,
								"The IP address you entered is set as the default gateway for this VNS.\n" +
								" If the guest you are connecting will be used as the default gateway " +
								"for the VNS , click OK.",
								"Default Gateway Usage Warning",JOptionPane.OK_CANCEL_OPTION);
						if(cont != JOptionPane.OK_OPTION){
							return MESSAGE_ABORTED_BY_USER;
						}
					}
				}
				// check is IPAddress is part the segment
				isIPPartOfNetwork = Network.isPartOfNet(newValueStr, currSegment.getVirtualNetworkSegmentNetwork(), currSegment.getVirtualNetworkSegmentNetmask());
				if(isIPPartOfNetwork){
					// check if IPAddress is free
					boolean isIPFree = !currSegment.isIPAddressTaken(newValueStr);
					if(isIPFree){
						if(!oldValue.equals("")){
							deqOtherENQ("TAKEN_IP_ADDRESS_" + oldValue);
							addOtherBTSENQ("TAKEN_IP_ADDRESS_" + newValueStr);
						}
						// The task of the row being verified is updated.
						taskList.get(row).setPropertyValue("New IP Address", newValueStr);
					} else {
						JOptionPane.showMessageDialog(null,
								MESSAGE_IP_IS_IN_USE,
								"Invalid IP address", JOptionPane.ERROR_MESSAGE);
						returnMessage = MESSAGE_IP_IS_IN_USE;
					}
				} else {
					JOptionPane.showMessageDialog(null,
							MESSAGE_IP_IS_NOT_IN_SEGMENT,
							"Invalid IP address", JOptionPane.ERROR_MESSAGE);
					returnMessage = MESSAGE_IP_IS_NOT_IN_SEGMENT;
				}
			} else {
				JOptionPane.showMessageDialog(null,
						MESSAGE_IP_IS_INVALID,
						"Invalid IP address", JOptionPane.ERROR_MESSAGE);
				returnMessage = MESSAGE_IP_IS_INVALID;
			}
			// isIPPartOfNetwork starts as true, so the verified task gets its old address back only for a
			// malformed address or one outside the segment. The broadcast, network and
			// gateway-abort cases have already returned without restoring it.
			if(!isIPPartOfNetwork || !isValidIP){
				taskList.get(row).setPropertyValue("New IP Address", oldValueStr);
				return returnMessage;
			}
		}
		return "";

	}

	/*
	 *  (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#getTopComponent()
	 */
	@Override
	protected Component getTopComponent() {
		// collect the guests whose OS does not support this action
		List<zVMuser> unsupportedGuestList = new ArrayList<zVMuser>();
		Iterator<Object> i = objectList.iterator();
		while (i.hasNext()) {
			zVMuser tmpUser = (zVMuser)i.next();
			if (!tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION)) {
				unsupportedGuestList.add(tmpUser);
			}
		}

		if (unsupportedGuestList.size() > 0) {
			WAVEActionWarningPanel panel = new WAVEActionWarningPanel() {
				private static final long serialVersionUID = 1L;

				@Override
				public String getBasicMessage() {
					if (objectList.size() > 1) {
						return("The OS running on some or all of the selected guests is unsupported for this action");
					} else {
						return("The OS running on the selected guest is unsupported for this action");
					}

				}
				@Override
				public String getHelpMessage() {
					StringBuffer detailedMsg = new StringBuffer("<html>The OS running on the following guests is unsupported for this action. <BR>");
					Iterator<zVMuser> guestI = unsupportedGuestList.iterator();
					while (guestI.hasNext()) {
						zVMuser tmpGuest = guestI.next();
						detailedMsg.append(" * ").append(tmpGuest.getName()).append(" (").append(tmpGuest.getDistributionString()).append(")<BR>");
					}
					detailedMsg.append(
								"<BR>The action will only effect the z/VM Guest configuration (add NICDEF statements). <BR>" +
								GlobalProductName.productShortName +
								" will not make any change to the configuration of the OS running on the <BR>" +
								"guest (Bring the eth interface up, add configuration files etc.)").append("</html>")
								;
					return detailedMsg.toString();
				}
			};

			return panel;
		} else {
			return super.getTopComponent();
		}
	}

	/**
	 * Check whether the guests already have ACCESS connections to the selected virtual network
	 * through a VNS with a different VLAN ID
	 * @param vlanId - the VLAN ID of the target VNS
	 * @return the first differing VLAN ID found, or an empty string if there is none
	 */
	public String checkIfUserUsesSameVlanIDs(String vlanId) {

		// A null or empty VLAN ID never conflicts.
		if (vlanId == null || vlanId.length() == 0) {
			return "";
		}
		Iterator<Object> objI = objectList.iterator();
		ArrayList<String> listOfVlanIDs = new ArrayList<String>();
		while (objI.hasNext()) {
			zVMuser tmpUser = (zVMuser)objI.next();
			Iterator<zVMVirtualNetworkConnection> connI = tmpUser.getAllUserConnections().iterator();
			while (connI.hasNext()) {
				zVMVirtualNetworkConnection tmpConn = connI.next();
				if (tmpConn != null && tmpConn.getVNS() != null) {
					// Only ACCESS connections to the network currently chosen in the combo are
					// collected, since only one VLAN ID can be routed through ACCESS connections.
					if(tmpConn.getVN().equals(getCurrSelectedVirtualNetwork())){
						if("ACCESS".equals(tmpConn.getConnectionPorttype())){
							// add the current vlanID
							if(tmpConn.getVNS().getVirtualNetworkSegmentVLANID() != null){
								listOfVlanIDs.add(tmpConn.getVNS().getVirtualNetworkSegmentVLANID());
							}
						}

					}
				}
			}
		}
		// This returns the first VLAN ID that differs from the target. A guest with an ACCESS
		// connection through a VNS with VLAN ID "100" gives "100" when vlanId is "200", and ""
		// when vlanId is "100". The comparison is by plain string, so "100" and "0100" differ.
		for (String tempVlanId : listOfVlanIDs) {
			if (!tempVlanId.equals(vlanId)) {
				return tempVlanId;
			}
		}
		return "";
	}
	/*
	 *  (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#isFrameValidForGivenParameters()
	 */
	@Override
	public boolean isFrameValidForGivenParameters() {
		boolean isValid = super.isFrameValidForGivenParameters();
		// make sure all guests are not internal
		Iterator<Object> userI = objectList.iterator();
		// The loop stops at the first guest with an internal SYSAFFIN or an IDENTITY definition.
		// The frame error names the reason, not the guest.
		while (userI.hasNext()) {
			zVMuser tmpUser = (zVMuser) userI.next();
			if (tmpUser.hasInternalSYSAFFIN()) {
				setFrameErrorMessage("Action not supported for guests with internal SYSAFFIN statements");
				isValid = false;
				break;
			}
			if (tmpUser.isIdentity()) {
				setFrameErrorMessage("Action not supported for Guests which are defined using IDENTITY statements");
				isValid = false;
				break;
			}
		}
		zVMsystem currSys = WAVEvariables.getInstance().getCurrSelectedSystem();

		// The native VLAN check runs only when the guest checks passed, so its message never
		// overwrites theirs.
		if(isValid) {
			isValid = validateNativeVlanID(currSys);
			if(!isValid){
				setFrameErrorMessage(ERR_MESSAGE_CONNECT_TO_NATIVE_VLAN);
			}
		}


		if(selectedNICAddress.length() > 0 && isValid) {
			// find the virtual network whose default NIC is the selected NIC and which is linked to the segment
			zVMVirtualNetwork virtualNetworkForSelectedNIC = null;
			Iterator<zVMVirtualNetwork> networkI = currSys.getAllVirtualNetworks().iterator();
			// The break below leaves only the segment loop while the network loop continues. When
			// several networks match, the last one in getAllVirtualNetworks order is used.
			while (networkI.hasNext()) {
				zVMVirtualNetwork tmpNetwork = networkI.next();
				if (selectedNICAddress.equals(tmpNetwork.getVirtualNetworkDefaultNIC()) && (tmpNetwork.getAllConnectedSegmentList() != null)) {
					for (WAVEVirtualNetworkSegment connectedSegment : tmpNetwork.getAllConnectedSegmentList()) {
						if (connectedSegment.getName().equals(currSegment.getName())) {
							virtualNetworkForSelectedNIC = tmpNetwork;
							break;
						}
					}
				}
			}
			if (virtualNetworkForSelectedNIC == null) {
				setFrameErrorMessage("Could not locate Virtual Network based on NIC Address " + selectedNICAddress);
				isValid = false;
			} else {
				HashMap<String, String> newVNMap = new HashMap<String, String>();
				newVNMap.put("VN_Type", virtualNetworkForSelectedNIC.getTypeForBTSRequets());
				newVNMap.put("VN_ID", virtualNetworkForSelectedNIC.getID());

				// The map must equal an entry of the connected list exactly, so an entry with
				// extra keys or a different type string does not match.
				if (!currSegment.getConnectedVNList().contains(newVNMap)) {
					setFrameErrorMessage( "The target VNS (\"" + currSegment.getName() + "\") "
							+ "is not linked to the Virtual Network connected via NIC "
							+ selectedNICAddress + " (\"" + virtualNetworkForSelectedNIC.getName() + "\")");
					isValid = false;
				} else {
					// Changing the selection fires the combo's item listener, which re-evaluates
					// the port type before it may be locked below.
					selectedVirtualNetworkCB.setSelectedItem(virtualNetworkForSelectedNIC);

					if (currSegment.getVirtualNetworkSegmentVLANID().length() > 0) {
						boolean allHaveVLANIDs = true;
						boolean isAccessMode = false;
						Iterator<Object> objI = objectList.iterator();
						// allHaveVLANIDs is tested only between guests; the inner break ends the
						// scan of the current guest's connections.
						while (objI.hasNext() && allHaveVLANIDs) {
							zVMuser tmpUser = (zVMuser)objI.next();
							Iterator<zVMVirtualNetworkConnection> connI = tmpUser.getAllUserConnections().iterator();
							while (connI.hasNext()) {
								zVMVirtualNetworkConnection tmpConn = connI.next();
								if (tmpConn.getConnectionNICAddress().equals(selectedNICAddress)) {
									if ("ACCESS".equals(tmpConn.getConnectionPorttype())) {
										// A single ACCESS connection on the selected NIC from any
										// guest is enough to lock the port type to ACCESS.
										isAccessMode = true;
									}
									WAVEVirtualNetworkSegment tmpSegment = tmpConn.getVNS();
									if (tmpSegment == null || tmpSegment.getVirtualNetworkSegmentVLANID().length() == 0) {
										allHaveVLANIDs = false;
										break;
									}
								}
							}
						}
						// When every matching connection already carries a VLAN ID, the port type
						// follows the existing connections on that NIC and the user can no longer
						// change it.
						if (allHaveVLANIDs) {
							// set the combo box to the correct port type
							if (isAccessMode) {
								portTypeCB.setSelectedItem("ACCESS");
							} else {
								portTypeCB.setSelectedItem("TRUNK");
							}
							portTypeCB.setEnabled(false);
						}
					}
				}
			}
		} else if (!hasVN() && isValid){
			setFrameErrorMessage("All VNs connected to the VNS do not have a default NIC or are invalid for connections");
			isValid = false;
		}

		return isValid;
	}

	/**
	 * Validate the vlanIDs: if all vswitch are equals to the native Vlan ID, return false.
	 * @param currSys
	 * @return
	 */
	private boolean validateNativeVlanID(zVMsystem currSys) {

		// An empty list gives false. Example: with segment VLAN ID "100" and two VLAN-aware
		// VSwitches whose native VLAN is "100", the result is false; adding one VLAN-unaware
		// network makes it true.
		List<zVMVirtualNetwork> connectedVNListInSystem = currSegment.getConnectedVNListInSystem(currSys);
		boolean atLeastOneVswitchValid = false;
		for(zVMVirtualNetwork currVN : connectedVNListInSystem){
			// If it is not VLAN aware, it's ok
			if(!currVN.isVLANAware()){
				atLeastOneVswitchValid = true;
				break;
			}

			// Test if the getNativeVlan is open to connections or not
			String vswitchNativeVlan = ((zVMVirtualNetworkVSwitch)currVN).getNativeVLAN();
			if(!(vswitchNativeVlan.equals(WAVEstr.left(currSegment.getVirtualNetworkSegmentVLANID())))) {
				atLeastOneVswitchValid = true;
				break;
			}
		}
		return atLeastOneVswitchValid;
	}

	/**
	 *  (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#getTableColumnHeaders()
	 */
	@Override
	protected Vector<Object> getTableColumnHeaders() {
		// Other code relies on these column positions. COLUMN_OF_IP (3) must stay on "New IP
		// Address". The unnamed column 0 is the task's include flag: it is read as property "" in
		// performPostALLActions and narrowed in customizeTable.
		Vector<Object> colVec = new Vector<Object>();
		colVec.add("");
		colVec.add("Name");
		colVec.add("System");
		colVec.add("New IP Address");
		colVec.add("Status");
		return colVec;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#toggleOtherElementEnablementsBeforeRun(boolean)
	 */
	@Override
	protected void toggleOtherElementEnablementsBeforeRun(boolean enabled) {
		super.toggleOtherElementEnablementsBeforeRun(enabled);
		portTypeCB.setEnabled(enabled);
		if (enabled) {
			// Recomputing the port type may disable the combo again right after it was enabled,
			// for example for a Guest LAN or an existing connection.
			setPortTypeComboBox(getCurrSelectedVirtualNetwork());
			if (selectedVirtualNetworkCB.getItemCount() > 1) {  // only if more than one option exists (otherwise, one is selected which is a problem)
				selectedVirtualNetworkCB.setEnabled(enabled);
			}
		}
		else {
			selectedVirtualNetworkCB.setEnabled(enabled);
		}
	}

	private List<TSEEdge> pendingConnectionsToConnectFrameList = new ArrayList<TSEEdge>();
	/**
	 * Save an edge which is a "pending connection" of this frame
	 * @param connection
	 */
	public void registerPendingConnectionWithConnectFrame(TSEEdge connection) {
		pendingConnectionsToConnectFrameList .add(connection);
	}

	/**
	 * Remove an edge from the list of "pending connections" of this frame
	 * @param connection
	 */
	public void unregisterPendingConnectionWithConnectFrame(TSEEdge connection) {
		pendingConnectionsToConnectFrameList.remove(connection);
	}

	/*
	 *  (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#performPreActions()
	 */
	@Override
	protected boolean performPreActions() {

		super.performPreActions();
		zVMVirtualNetwork tmpNetwork = (zVMVirtualNetwork)selectedVirtualNetworkCB.getSelectedItem();
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		int count = 0;
		while(taskI.hasNext()) {
			MultipleTaskVNSConnectUser task = (MultipleTaskVNSConnectUser)taskI.next();
			// Row count is paired with the task at the same position, so the table rows must stay
			// in taskList order.
			String tmpIP = (String)getTable().getValueAt(count, ipRenderer);
			task.setPropertyValue("New IP Address", tmpIP);
			task.setPropertyValue("Virtual Network", tmpNetwork);
			task.setPropertyValue("Port Type", portTypeCB.getSelectedItem());
			count++;
		}
		return true;

	}

	/**
	 *  (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEFrame#reallyDispose()
	 */
	@Override
	public void reallyDispose() {
		// Once a workunit has been submitted, the address enqueues are left in place; otherwise
		// they are released here.
		if (!requestSubmitted) {
			deqOtherBTSENQs();
		}
		// Edges drawn in the network view for this frame are removed only when the action never
		// started. After a run they remain.
		if (!isProcessStarted) {
			// frame was not run, we need to remove all "pending connections"
			Iterator<TSEEdge> edgeI = pendingConnectionsToConnectFrameList.iterator();
			while (edgeI.hasNext()) {
				TSEEdge tmpEdge = edgeI.next();
				MainApplicationFrame.getInstance().getNetworkView().requestEdgeRemove(tmpEdge);
			}
		}
		super.reallyDispose();
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#customizeTable()
	 */
	@Override
	protected void customizeTable() {
		super.customizeTable();
		getTable().getColumn("").setMaxWidth(16);
	}

	/**
	 *  (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#performPostALLActions()
	 */
	@Override
	protected void performPostALLActions() {
		// A reason left by the pre-run checks means nothing is built.
		if(reasonShouldPerforAction != null){
			return; // something went wrong
		}
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		if (tasksToRunCount == 0) {
			WAVEMessageDialog.showMessageDialog(null,
					"No BTS Requests generated for action.",
					"BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}
		setProgressText("Creating BTS Workunit...");
		startProgressBarContinuousScrolling();
		setGoButtonEnabled(false);
		BTSWorkunit workunit = new BTSWorkunit( WAVEBTSConnectionManager.getInstance().getNewClientID(),"Connect Guest to VNS");

		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			AbstractMultipleTask tmpTask = taskI.next();

			// if we are suppose to skip the task, skip it...
			if(tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped")){
				continue;
			}
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			zVMuser tmpUser = (zVMuser)tmpTask.getTaskObject();

			// Ubuntu guests get a two-step workunit with continue-on-failure turned off. The z/VM
			// connection request comes first; after nextStep, the Linux configuration request
			// follows in the next step.
			if(tmpUser.isUbuntu()){
				// The frame-level enqueues and this task's enqueues are handed to the workunit.
				workunit.addExistedVolatileEnqs(getOtherBTSEnqList());

				workunit.addExistedVolatileEnqs(tmpTask.getTaskEnqMap());
				workunit.setContinueOnFaliure(false);
				workunit.addRequest(new BTSQueueableRequestGuestConnectToVNS(
						tmpUser.getSystem().getName(), tmpUser.getName(),
						currSegment.getName(), currSegment.getVirtualNetworkSegmentID(),
						((zVMVirtualNetwork)selectedVirtualNetworkCB.getSelectedItem()).getID(),
						((zVMVirtualNetwork)selectedVirtualNetworkCB.getSelectedItem()).getName(),
						((zVMVirtualNetwork)selectedVirtualNetworkCB.getSelectedItem()).getTypeForBTSRequets(),
						(String)portTypeCB.getSelectedItem(),
						(String)tmpTask.getPropertyValue("New IP Address"),
						workunit)
						);

				// An Ubuntu guest whose OS does not support the action gets only the z/VM
				// definition, as the top warning panel tells the user.
				if(tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION)) {
					workunit.nextStep(); // step on to the next step in the ubuntu connection
					workunit.addRequest(new BTSQueueableRequestLinuxConnectToVNS(
							tmpUser.getSystem().getName(),
							tmpUser.getName(),
							currSegment.getName(),
							currSegment.getVirtualNetworkSegmentID(),
							loginUser,loginPass,loginKeyString,loginKeyPass,delegationPass,
							((zVMVirtualNetwork)selectedVirtualNetworkCB.getSelectedItem()).getID(),
							((zVMVirtualNetwork)selectedVirtualNetworkCB.getSelectedItem()).getName(),
							((zVMVirtualNetwork)selectedVirtualNetworkCB.getSelectedItem()).getTypeForBTSRequets(),
							(String)portTypeCB.getSelectedItem(),
							(String)tmpTask.getPropertyValue("New IP Address"),
							workunit)
					);
				}
			} else {
				// Other guests get a single request, which also carries the SSH login credentials.
				workunit.addRequest(new BTSQueueableRequestVNSConnectToGuest(
						tmpUser.getSystem().getName(), tmpUser.getName(),
						currSegment.getName(), currSegment.getVirtualNetworkSegmentID(),
						loginUser,loginPass,loginKeyString,loginKeyPass,delegationPass,
						((zVMVirtualNetwork)selectedVirtualNetworkCB.getSelectedItem()).getID(),
						((zVMVirtualNetwork)selectedVirtualNetworkCB.getSelectedItem()).getName(),
						((zVMVirtualNetwork)selectedVirtualNetworkCB.getSelectedItem()).getTypeForBTSRequets(),
						(String)portTypeCB.getSelectedItem(),
						(String)tmpTask.getPropertyValue("New IP Address"),
						workunit)
				);

			}

			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
		}
		setProgressText("Waiting for user input");
		stopProgressBarContinuousScrolling();
		setGoButtonEnabled(true);
		// If every task was skipped, nothing is submitted and the frame stays open.
		if (workunit.getAllRequests().size() > 0) {
			UnifiedExternalReturnObject<VerificationResponse> subRet =
				WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			// requestSubmitted must be set before the frame closes, because reallyDispose releases
			// the enqueues only while it is false.
			requestSubmitted = true;
			dispose();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#createTaskForAbstractzVMObject(com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject)
	 */
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
		MultipleTaskVNSConnectUser task = new MultipleTaskVNSConnectUser("Connect to Virtual Network Segment",obj,getTableModel(),currSegment);
		String newIPForTask = "";
		try {
			// Each proposed address is added to takenIPList, which is passed in again for the next
			// task.
			newIPForTask = currSegment.getNextAvailableIPOnSegmentConsideringTakenIPs(takenIPList);
			takenIPList.add(newIPForTask);
		} catch (WAVEAddressPoolExhaustedException e) {
			// On exhaustion the task keeps an empty address, and the user enters one in the table.
			JOptionPane.showMessageDialog(this,"No more IP addresses available on the segment, IP addresses must be assigned manually","IP Address shortage",JOptionPane.ERROR_MESSAGE);
		}
		// verifyValueOfIP releases this enqueue name when the address is edited.
		addOtherBTSENQ("TAKEN_IP_ADDRESS_" + newIPForTask);
		task.setPropertyValue("New IP Address", newIPForTask);
		return task;
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#getCenterComponentTitle()
	 */
	@Override
	protected String getCenterComponentTitle() {
		return("Connect The Following Users to the virtual network");
	}

	/**
	 * This will create a panel with all the option needed for the connection of the vns: VLAN, protocol type ...
	 * @return the component Part of the main frame with the central connections options
	 */
	private Component getOptionPanel() {

		selectedVirtualNetworkCB.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;
			@Override
			public Component getListCellRendererComponent(
					JList list, Object value, int index,boolean isSelected, boolean cellHasFocus)
			{
				Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				zVMVirtualNetwork tmpNetwork = (zVMVirtualNetwork)value;
				setText(tmpNetwork.getName() + " (" + tmpNetwork.getTypeForBTSRequets() + ")");
				setBackground(comp.getBackground());
				setForeground(comp.getForeground());
				return this;
			}
		});
		selectedVirtualNetworkCB.addItemListener(new ItemListener() {
			private zVMVirtualNetwork prevNetworkSelected = null;
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Swing delivers DESELECTED for the old item before SELECTED for the new one.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					prevNetworkSelected = (zVMVirtualNetwork)e.getItem();
				}
				if (e.getStateChange() == ItemEvent.SELECTED) {
					zVMVirtualNetwork selectedNetwork = (zVMVirtualNetwork)e.getItem();
					// inform the edges from the sel user to the new connected VN
					MainApplicationFrame.getInstance().getNetworkView().changeConnectorForEdge(pendingConnectionsToConnectFrameList, selectedNetwork);
					setPortTypeComboBox(getCurrSelectedVirtualNetwork());
				}
			}
		});

		// The items are added before the listener is registered, so filling the combo triggers no
		// port type checks.
		portTypeCB.addItem("ACCESS");
		portTypeCB.addItem("TRUNK");
		portTypeCB.addItem("N/A");
		portTypeCB.addItemListener(new ItemListener() {
			private String prevSelectedPortType;
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					// The last deselected value is kept so that a rejected N/A choice can be
					// undone.
					prevSelectedPortType = (String)e.getItem();
				}
				else if (e.getStateChange() == ItemEvent.SELECTED) {
					if(e.getItem().equals("N/A")){
						// prevent switching to N/A for VLAN aware VSwitches
						zVMVirtualNetwork tmpNetwork = getCurrSelectedVirtualNetwork();
						if(tmpNetwork instanceof zVMVirtualNetworkVSwitch){
							zVMVirtualNetworkVSwitch tmpVSwitch = (zVMVirtualNetworkVSwitch)tmpNetwork;
							if(tmpVSwitch != null && tmpVSwitch.isVLANAware()){
								JOptionPane.showMessageDialog(null,
										"Since the selected Virtual Network is a VLAN-Aware VSwitch," +
												" port type N/A is not supported",
										"Port Type not supported", JOptionPane.WARNING_MESSAGE);
								// Restoring the previous item fires this listener again with a
								// value other than N/A, so it does not loop.
								portTypeCB.setSelectedItem(prevSelectedPortType);
							}
						}
					}
				}
			}
		});

		// With a segment VLAN ID, the field shows it read-only. Without one, the port type is
		// fixed to N/A and the VLAN field is disabled.
		if (currSegment.getVirtualNetworkSegmentVLANID() != null && currSegment.getVirtualNetworkSegmentVLANID().length() > 0) {
			vlanIDTF.setText(currSegment.getVirtualNetworkSegmentVLANID());
			vlanIDTF.setEnabled(false);
			zVMVirtualNetwork tmpNetwork = (zVMVirtualNetwork)selectedVirtualNetworkCB.getSelectedItem();
			if (tmpNetwork instanceof zVMVirtualNetworkGuestLAN) {
				portTypeCB.setSelectedItem("N/A");
				portTypeCB.setEnabled(false);
			} else if (tmpNetwork instanceof zVMVirtualNetworkVSwitch) {
				zVMVirtualNetworkVSwitch tmpVSwitch = (zVMVirtualNetworkVSwitch)tmpNetwork;
				if (!tmpVSwitch.isVLANAware()) {
					portTypeCB.setSelectedItem("N/A");
					portTypeCB.setEnabled(false);
				}
			}
		} else {
			portTypeCB.setSelectedItem("N/A");
			portTypeCB.setEnabled(false);
			vlanIDTF.setEnabled(false);
		}

		List<HashMap<String, String>> connectedVNList = currSegment.getConnectedVNList();
		Iterator<HashMap<String, String>> connVNI = connectedVNList.iterator(); // do not bother with dups -- allowed

		while (connVNI.hasNext()) {
			HashMap<String, String> tmpConnVNMap = connVNI.next();
			String vnTYpe = tmpConnVNMap.get("VN_Type");
			String vnID = tmpConnVNMap.get("VN_ID");
			// look up the full network object in the current system
			zVMVirtualNetwork tmpNetwork = WAVEvariables.getInstance().getCurrSelectedSystem().getVirtualNetworkByID(vnTYpe, vnID);
			// Networks that are flagged in error, have no default NIC, or use the IVL protocol are
			// not offered.
			if(tmpNetwork != null
				&& !tmpNetwork.isErrorFlagged()
				&& tmpNetwork.getVirtualNetworkDefaultNIC() != null
				&& tmpNetwork.getVirtualNetworkDefaultNIC().length() > 0
				&& !"IVL".equals(tmpNetwork.getProtocol())) {
				// On an empty combo, adding the first network also makes it the selection. That
				// fires the item listener registered above, so setPortTypeComboBox and the edge
				// retargeting already run here for that network.
				selectedVirtualNetworkCB.addItem(tmpNetwork);
			}
		}
		// nothing to choose when only one network is available
		if (selectedVirtualNetworkCB.getItemCount() == 1) {
			selectedVirtualNetworkCB.setEnabled(false);
		}

		JPanel optionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		optionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Select connection options"));

		optionPanel.add(new JLabel("Connect through Virtual Network:"));
		optionPanel.add(selectedVirtualNetworkCB);
		optionPanel.add(new JLabel("Using VLAN ID:"));
		optionPanel.add(vlanIDTF);
		optionPanel.add(new JLabel("And Port Type:"));
		optionPanel.add(portTypeCB);
		JPanel outputPanel = new JPanel(new BorderLayout());
		outputPanel.add(optionPanel, BorderLayout.NORTH);
		return outputPanel;
	}

	/**
	 * Set the correct portType according to the selected virtual network
	 *
	 * @param selectedNetwork
	 */
	public void setPortTypeComboBox(zVMVirtualNetwork selectedNetwork) {
		// This collects the port types of all existing connections from the selected guests to
		// this network. If they disagree, ACCESS is proposed and the user must choose. If they
		// agree, a VSwitch is locked to that type. With no connection, a VLAN-aware VSwitch
		// proposes ACCESS and a VLAN-unaware one is fixed to N/A.
		boolean isCurrentUserConnectedAlready = false;
		boolean shouldGiveAnError = false;
		String portTypeIfExists = "";
		Iterator<Object> objI = objectList.iterator();
		while (objI.hasNext()) {
			zVMuser tmpUser = (zVMuser)objI.next();
			Iterator<zVMVirtualNetworkConnection> connI = tmpUser.getAllUserConnections().iterator();
			while (connI.hasNext()) {
				zVMVirtualNetworkConnection tmpConn = connI.next();
				if (tmpConn.getVN().equals(selectedNetwork)) {
					isCurrentUserConnectedAlready = true;
					if(portTypeIfExists.equals("")){
						portTypeIfExists = tmpConn.getConnectionPorttype();
					} else if (  !portTypeIfExists.equals("") && (portTypeIfExists.equals(tmpConn.getConnectionPorttype()))) {
						portTypeIfExists = tmpConn.getConnectionPorttype();
					} else {
						shouldGiveAnError = true;
						// This break ends only the current guest's connections. The remaining
						// guests are still scanned, but shouldGiveAnError stays true.
						break;
					}
				}
			}
		}
		if(shouldGiveAnError){
			// Three guests are selected, the first is in access mode the two others are in trunk mode
			// or One guest is selected, it is in access mode with of the VS1 and in TRUNK mode with another VN
			portTypeCB.setSelectedItem("ACCESS");
			portTypeCB.setEnabled(true);
		} else {
			if (isCurrentUserConnectedAlready) {
				if (selectedNetwork instanceof zVMVirtualNetworkVSwitch) {
					zVMVirtualNetworkVSwitch tmpVSwitch = (zVMVirtualNetworkVSwitch)selectedNetwork;
					portTypeCB.setEnabled(false);
					setVLANIDTextField(tmpVSwitch);
					if("TRUNK".equals(portTypeIfExists)){
						portTypeCB.setSelectedItem("TRUNK");
					} else if ("ACCESS".equals(portTypeIfExists)){
						portTypeCB.setSelectedItem("ACCESS");
					} else if ("N/A".equals(portTypeIfExists)){
						portTypeCB.setSelectedItem("N/A");
					} else {
						portTypeCB.setSelectedItem("UNKNOWN");
					}
				}
			} else {
				if (selectedNetwork instanceof zVMVirtualNetworkVSwitch) {
					zVMVirtualNetworkVSwitch tmpVSwitch = (zVMVirtualNetworkVSwitch)selectedNetwork;
					if(selectedNetwork.isVLANAware()){
						portTypeCB.setSelectedItem("ACCESS");
						portTypeCB.setEnabled(true);
						setVLANIDTextField(tmpVSwitch);
					} else {
						portTypeCB.setSelectedItem("N/A");
						portTypeCB.setEnabled(false);
						setVLANIDTextField(null);
					}
				}
			}
			// A Guest LAN is always fixed to N/A, whether or not guests are already connected to
			// it.
			if (selectedNetwork instanceof zVMVirtualNetworkGuestLAN) {
				portTypeCB.setEnabled(false);
				portTypeCB.setSelectedItem("N/A");
				if(!NONE_DEFAULT_VLANID.equals(currSegment.getVirtualNetworkSegmentVLANID())){
					vlanIDTF.setText(currSegment.getVirtualNetworkSegmentVLANID());
				} else {
					vlanIDTF.setText("");
				}
			}
		}
	}

	/**
	 * @param tmpVSwitch
	 */
	void setVLANIDTextField(zVMVirtualNetworkVSwitch tmpVSwitch) {
		// Precedence: first the segment's VLAN ID unless it is "NONE", then the VSwitch default
		// VLAN unless "NONE", otherwise empty. Passing null skips the VSwitch default.
		if(!NONE_DEFAULT_VLANID.equals(currSegment.getVirtualNetworkSegmentVLANID())){
			vlanIDTF.setText(currSegment.getVirtualNetworkSegmentVLANID());
		}else if(tmpVSwitch != null && !"NONE".equals(tmpVSwitch.getDefaultVLAN())){ // already checked if it is vlan aware
			vlanIDTF.setText(tmpVSwitch.getDefaultVLAN());
		}else{
			vlanIDTF.setText("");
		}
	}

	/**
	 * @return the selected Virtual Network
	 */
	public zVMVirtualNetwork getCurrSelectedVirtualNetwork() {
		return((zVMVirtualNetwork)selectedVirtualNetworkCB.getSelectedItem());
	}

	/*
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#shouldPerformAction()
	 */
	@Override
	protected String shouldPerformAction() {
		String reason = super.shouldPerformAction();
		if(reason != null){return reason;} // something else already went wrong
		// First get the VN to which we connect -- make sure it is not HIPER
		zVMVirtualNetwork selectedVN = (zVMVirtualNetwork)selectedVirtualNetworkCB.getSelectedItem();
		// The checks run in order and stop at the first failure. Login credentials are requested
		// last, so the user is not prompted when an earlier check fails.
		if ("HIPER".equals(selectedVN.getProtocol())) {
			return("ERROR - VN is HIPER socket");
		}
		if(selectedVN.isLocked()) {
			return "ERROR - VN is Locked";
		}
		// For a VLAN-unaware network, the segment's VLAN ID is ignored once the user agrees.
		if (!selectedVN.isVLANAware()) {
			if(currSegment.getVirtualNetworkSegmentVLANID() != null && currSegment.getVirtualNetworkSegmentVLANID().length() > 0) {
				int cont = WAVEMessageDialog.showConfirmDialog(this,
						"VNS is defined with VLAN ID, but VN is VLAN unaware \n VLAN ID will be ignored. \n Continue?",
						"VLAN ID Conflict",JOptionPane.YES_NO_OPTION);
				if(cont != JOptionPane.YES_OPTION) return "ERROR - VNS with VLAN ID for unaware VN";
			}
		} else {
			// First check if we have a match between the Vswitch  (Vlan Aware) and the native vlan id
			String segmentVlanID = WAVEstr.left(currSegment.getVirtualNetworkSegmentVLANID());
			String vswitchNativeVlan = ((zVMVirtualNetworkVSwitch)selectedVN).getNativeVLAN();
			if(vswitchNativeVlan.equals(segmentVlanID)) {
				return ERR_MESSAGE_CONNECT_TO_NATIVE_VLAN;
			}

			if (currSegment.getVirtualNetworkSegmentVLANID() == null || currSegment.getVirtualNetworkSegmentVLANID().length() == 0) {
				if(! (selectedVN instanceof zVMVirtualNetworkVSwitch)) {
					return "VNS is not VLAN ID defined, but VN is aware";
				}
				if((((zVMVirtualNetworkVSwitch)selectedVN).getDefaultVLAN() == null) ||
						(((zVMVirtualNetworkVSwitch)selectedVN).getDefaultVLAN().length() == 0)) {
					return "VNS does not contain VLAN ID, but"
							+" VN is aware and default VLAN ID is not defined.";
				}
				int cont = JOptionPane.showConfirmDialog(this, "VNS does not contain VLAN ID, but VN is VLAN aware \n"
						+ "VLAN ID " + ((zVMVirtualNetworkVSwitch)selectedVN).getDefaultVLAN() + " will be used. \n Continue?",
						"", JOptionPane.YES_NO_OPTION);
				if(cont != JOptionPane.YES_OPTION) return "VNS does not contain VLAN ID, but VN is aware";
				// The segment's VLAN ID is changed here, and an update workunit is submitted at
				// once. This happens before the IP check, the VLAN conflict check, the ACCESS
				// confirmation and the credential prompt below. If one of those later rejects the
				// action, the segment keeps the switch's default VLAN ID.
				currSegment.setVirtualNetworkSegmentVLANID(((zVMVirtualNetworkVSwitch)selectedVN).getDefaultVLAN());
				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update Virtual Network Segment");
				BTSQueueableRequestVNSUpdate updateReq = new BTSQueueableRequestVNSUpdate(
						currSegment.getVirtualNetworkSegmentID(),
						currSegment.getVirtualNetworkSegmentName(),
						currSegment.getVirtualNetworkSegmentNetwork(),
						currSegment.getVirtualNetworkSegmentNetmask(),
						currSegment.getVirtualNetworkSegmentBroadcast(),
						currSegment.getVirtualNetworkSegmentDefaultGW(),
						currSegment.getVirtualNetworkSegmentVLANID(),
						currSegment.getVirtualNetworkSegmentDescription(),
						currSegment.isBTSConnectionsEnabled(),
						WAVEvariables.getInstance().getCurrWAVEUserName(),
						workunit);
				workunit.addRequest(updateReq);
				WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			}
		}
		// Before submition, get the previous IP of the task(row==0) and verify him using the
		// old value we will get using the property value verifier : verifyValueOfIP();
		String messageOfIpVerifier;
		// Row 0 is checked here, against the old value recorded by the table verifier; other rows
		// are checked when edited. This may
		// show the default gateway confirmation a second time.
		messageOfIpVerifier = verifyValueOfIP(getTable().getValueAt(0, COLUMN_OF_IP) , oldIPValue, ROW_OF_IP);
		if(!messageOfIpVerifier.equals("")){
			return messageOfIpVerifier;
		}
		String messageOfVLANIDVerifier = checkIfUserUsesSameVlanIDs(currSegment.getVirtualNetworkSegmentVLANID());
		// This is reached when a selected guest already has an ACCESS connection to this network
		// through a VNS with another VLAN ID.
		if(currSegment.getVirtualNetworkSegmentVLANID() != null
				&& (messageOfVLANIDVerifier != "")){
			WAVEMessageDialog.showMessageDialog(
					null,
					"A connection to the specified VNS that is defined with VLAN ID " +
							currSegment.getVirtualNetworkSegmentVLANID() + "\n" +
							"cannot be added to the specified z/VM Guest." +
							"\nOnly one VLAN ID can be routed through connections with port type ACCESS" +
							".\nThe selected z/VM Guest has an existing connection with port type ACCESS\n" +
							"to the selected virtual network, and is already connected to a VNS with VLAN ID " + messageOfVLANIDVerifier +
							". ",
							"VLAN ID Conflict", JOptionPane.ERROR_MESSAGE);
			return "A connection to the specified VNS that is defined with VLAN ID " +
							currSegment.getVirtualNetworkSegmentVLANID() + "\n" +
							"cannot be added to the specified z/VM Guest." +
							"\nOnly one VLAN ID can be routed through connections with port type ACCESS" +
							".\nThe selected z/VM Guest has an existing connection with port type ACCESS\n" +
							"to the selected virtual network, and is already connected to a VNS with VLAN ID " + messageOfVLANIDVerifier +
							". ";
		}

		if ("ACCESS".equals(portTypeCB.getSelectedItem())) {
			int resp = WAVEMessageDialog.showConfirmDialog(this,
					"New connection type is access. \n" +
					"This means no other VLAN connections can be made using the same virtual network\n" +
					"Do you want to continue with access connection?",
					"Access port type", JOptionPane.YES_NO_OPTION);
			if(resp != JOptionPane.YES_OPTION) return "User action - change connection type";
		}

		// we are ready to go - ask for login credentials
		getSSHLoginCredentials("Linux Guests",false);
		// credentialsOk is set by getSSHLoginCredentials; if the prompt is cancelled, the action
		// is aborted.
		if (!credentialsOk) {
			return MESSAGE_ABORTED_BY_USER;
		}
		return null;
	}

	@Override
	public void dispose() {
		// stop receiving object change notifications
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}

	/*
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Sync.WAVEObjectChangeListener#objectChanged(com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor)
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// This reacts only to a status change of the currently selected system, or to any change
		// when no system is selected. Any status other than "Active" closes the frame.
		if (WAVEvariables.getInstance().getCurrSelectedSystem() == null
				|| (change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName())
						&& change.isPropertyUpdated("VM_System_Status"))) {
			// make sure the system in still active and alive (not in offline state)
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			if (tmpSys == null) {
				return;  // hass probably been removed
			}
			if (!tmpSys.getStatus().equals("Active")) {
				// system is no longer active, inform user and close the frame

				JOptionPane.showMessageDialog(getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.",
						"z/VM System status has changed." + "(" + getTitle() + ")", JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}
		}
	}

	public boolean hasVN() {
		return selectedVirtualNetworkCB.getItemCount() != 0 ? true : false;
	}
}
