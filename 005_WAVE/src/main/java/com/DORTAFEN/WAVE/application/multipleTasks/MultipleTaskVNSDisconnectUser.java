/*
 * Decides whether a z/VM guest may be disconnected from one existing virtual network connection,
 * then queues the request. The constructor stores the segment, the connection and that
 * connection's network, and seeds the IP property. performPreActionChecks rejects locked objects
 * and guests that are not "Active", are inconsistent or are locked. For guests supporting the
 * disconnect action, it also requires another BTS-enabled connection and another connection with
 * an IP. It then takes the same three kinds of ENQ as the connect task. performActualAction only
 * reports the request as added.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.descriptors.NetworkGrantDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

/**
 * The Class MultipleTaskVNSDisconnectUser.
 */
@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Ltd. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Ltd.")
public class MultipleTaskVNSDisconnectUser extends AbstractMultipleTask {

	/** The Constant FIELD_IP_ADDRESS. */
	public static final String FIELD_IP_ADDRESS = "IP Address";

	public static final String IP_ADDRESS = "IP_ADDRESS";
	public static final String IS_PRIMARY = "IS_PRIMARY";
	public static final String IS_PRIMARY_YES = "YES";
	public static final String IS_PRIMARY_NO = "NO";

	WAVEVirtualNetworkSegment currSegment;
	zVMVirtualNetworkConnection currConn;
	zVMVirtualNetwork currNetwork;
	NetworkGrantDescriptor connDesc = null;

	/**
	 * Instantiates a new multiple task vns disconnect user.
	 *
	 * @param taskName
	 *            the task name
	 * @param obj
	 *            the obj
	 * @param model
	 *            the model
	 * @param conn
	 *            the conn
	 * @param segment
	 *            the segment
	 */
	public MultipleTaskVNSDisconnectUser(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model,
			zVMVirtualNetworkConnection conn, WAVEVirtualNetworkSegment segment) {
		super(taskName, obj, model);
		currSegment = segment;
		currConn = conn;
		// conn must not be null, since getVN is called on it here.
		currNetwork = currConn.getVN();

		// A connection without an IP is shown with an empty string in the IP property.
		if (conn.getConnectionIPAddress() != null) {
			setPropertyValue(FIELD_IP_ADDRESS, conn.getConnectionIPAddress());
		} else {
			setPropertyValue(FIELD_IP_ADDRESS, "");
		}
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask#performActualAction()
	 */
	@Override
	protected void performActualAction() {
		setStatusString("Done - Request added");
		setProgressValue(100);

	}

	/**
	 * Performs the pre action checks.
	 *
	 * @return true, if the checks passed
	 */
	@Override
	public boolean performPreActionChecks() {

		if ((currConn != null) && currConn.isLocked()) {
			setStatusString("Skipped - Connection is Locked");

			return false;
		}

		if ((currNetwork != null) && (currNetwork.isLocked())) {
			setStatusString("Skipped - Virtual Network is Locked");

			return false;
		}

		zVMuser tmpGuest = (zVMuser) getTaskObject();

		setStatusString("Verifying if guest is active...");
		if (!tmpGuest.isActive().equals("Active")) {
			setStatusString("Skipped - User is " + tmpGuest.isActive());
			return false;
		}

		if (tmpGuest.isInconsistant()) {
			setStatusString("Skipped - User is inconsistent");
			return false;
		}

		if (tmpGuest.isLocked()) {
			setStatusString("Skipped - User is locked");
			return false;
		}
		// Not allow disconnect from the last BTS enabled network
		if (tmpGuest.isSupportedLinuxAction(zVMUserActionId.USER_DISCONNECTFROMVNS_ACTION)) {

			List<zVMVirtualNetworkConnection> connLst = tmpGuest.getSystem()
					.getAllVirtualNetworkConnectionsByGuest(tmpGuest.getID());

			// The count includes currConn itself, so a single connection means nothing would
			// remain.
			int connCount = connLst.size();

			if (connCount == 1) {
				setStatusString("Skipped - User has only one connection");
				return false;
			} else {

				boolean hasFoundAnotherBTSEnabledConnection = false;
				boolean hasAnotherActiveConnection = false;

				// The two flags may come from different connections. Example: current, a
				// BTS-enabled one without IP, and a non-BTS one with an IP: both flags are set and
				// the checks pass. The loop stops once both are true.
				for (zVMVirtualNetworkConnection conn : connLst) {
					if (!currConn.equals(conn)) {
						if (conn.getVNS().isBTSConnectionsEnabled()) {
							hasFoundAnotherBTSEnabledConnection = true;
						}
						if (conn.getConnectionIPAddress() != null) {
							hasAnotherActiveConnection = true;
						}
					}
					if (hasFoundAnotherBTSEnabledConnection && hasAnotherActiveConnection) {
						break;
					}
				}

				if (!hasFoundAnotherBTSEnabledConnection) {
					setStatusString("Skipped - You are disconnecting the last BTS enabled VNS for this guest");
					return false;
				}

				if (!hasAnotherActiveConnection) {
					setStatusString("Skipped - You cannot disconnect the last permanent connection for a guest");
					return false;
				}
			}
		}

		// Same per-directory network ENQ as the connect task. All three ENQs are attempted, and
		// all three names are passed to deqTaskENQ if any one fails.
		String networkENQName = "WAVE_NETWORK_UPDATE_ENQ_"
				+ WAVEvariables.getInstance().getCurrSelectedSystem().getDirectoryID().toString();

		boolean enq1 = addTaskBTSENQ(currSegment.getENQname());
		boolean enq2 = addTaskBTSENQ(networkENQName);
		boolean enq3 = addTaskBTSENQ(tmpGuest.getENQname());

		if (enq1 && enq2 && enq3) {
			return true;
		} else {
			deqTaskENQ(currSegment.getENQname());
			deqTaskENQ(networkENQName);
			deqTaskENQ(tmpGuest.getENQname());
			setStatusString("Skipped - Unable to get ENQs for actions");
			return false;
		}
	}

}
