/*
 * Holds the one connection a command-line session keeps to the BTS server, wrapping a
 * BTSConnection and the BTSClient identity it sends. The constructor registers a status notifier.
 * Once the link drops, it prints the workunit IDs known to the registered CLI listeners and then
 * ends the process. initConnection logs in and, on an accepted result, starts the backend listener
 * and a heartbeat thread. Callers get client IDs from getNewClientID, and workunitMap records
 * which of those IDs has been tied to a server workunit ID through updateClientID.
 */
package com.DORTAFEN.WAVE.CLI.BTS;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Client.BTSConnection;
import com.DORTAFEN.WAVE.BTS.Client.BTSConnectionManager;
import com.DORTAFEN.WAVE.BTS.Client.BTSHeartBeatThread;
import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Listeners.WAVEBTSConnectionStatusNotifier;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessage;
import com.DORTAFEN.WAVE.BTS.Objects.HandshakeResult;
import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.CLI.Interface.WAVECLIOutputInterface;
import com.DORTAFEN.WAVE.CLI.Listeners.WAVECLIBTSListener;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.CommonsBuildStringGen;
import com.ibm.wave.verification.VerificationResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class WAVECLIBTSConnectionManager implements BTSConnectionManager {
	private static WAVECLIBTSConnectionManager me;
	/**
	 * Local copy of every listener passed to addOutputListener, kept so the disconnect notifier
	 * can read workunit IDs from them; it must change together with the registrations on conn.
	 */
	private ArrayList<BTSOutputListener> listenersRef = new ArrayList<>();

	private BTSConnection conn;
	private BTSClient client;
	/**
	 * Next number for getNewClientID; it only ever increases, so IDs handed out within one session
	 * differ.
	 */
	private int idCounter = 0;

	//key is a clientId, value is null before a workunit has been sent
	//or the workunitID after sent
	private HashMap<String, String> workunitMap;
	private static WAVEvariables globals;
	private WAVECLIBTSListener cliBtsListener;
	private WAVECLIOutputInterface outputHandler = null;

	/**
	 * Synchronized so two threads calling first at once cannot build two managers, each with its
	 * own connection and client.
	 */
	public static synchronized WAVECLIBTSConnectionManager getInstance() {
		if (me == null) {
			me = new WAVECLIBTSConnectionManager();
		}
		return me;
	}

	/*
	 * Private constructor... singleton pattern
	 */
	private WAVECLIBTSConnectionManager() {

		globals = WAVEvariables.getInstance();

		client = new BTSClient();
		client.setType("CLI");// signify who is connecting to WAVE that is not a
		// user
		client.setConnectedFromIP(globals.getBTSurl());

		workunitMap = new HashMap<String, String>();
		conn = new BTSConnection(client);
		// Fires on every status change, but acts only when the new status is disconnected.
		conn.addConnectionStatusNotifier(new WAVEBTSConnectionStatusNotifier() {
			//if connection has ended, notify the user and exit
			@Override
			public void connectionStatusChanged(boolean oldStatus,
					boolean newStatus, String reason) {
				if (!newStatus) {
					//list workunit ids
					if (outputHandler != null) {
						Iterator<BTSOutputListener> it = listenersRef.iterator();
						// A set, so a workunit ID shared by several listeners is printed once;
						// empty IDs are skipped.
						HashSet<String> workunitIDsSet = new HashSet<String>();
						while (it.hasNext()) {
							BTSOutputListener tmpListener = it.next();
							if (tmpListener instanceof WAVECLIBTSListener) {
								WAVECLIBTSListener listener = (WAVECLIBTSListener) tmpListener;
								String workunitID = listener.getBTSWorkunitID();
								if (!workunitID.equals("")) {
									workunitIDsSet.add(workunitID);
								}
							}
						}
						// The message depends on how many distinct IDs were found: none, one, or
						// several, with each of the latter on its own indented line.
						if (workunitIDsSet.size() == 0) {
							outputHandler
							.printOutput("last workunit sent to BTS has ended.");
						} else if (workunitIDsSet.size() == 1) {
							Iterator<String> setIt = workunitIDsSet.iterator();
							while (setIt.hasNext()) {
								outputHandler.printOutput("last workunit ID sent to BTS is "
										+ setIt.next());
							}
						} else {
							outputHandler.printOutput("last workunits to BTS: ");
							Iterator<String> setIt = workunitIDsSet.iterator();
							while (setIt.hasNext()) {
								outputHandler.printOutput("    " + setIt.next());
							}
						}
					}
					// Runs whether or not an output handler is set, so a dropped connection always
					// ends the process with exit status 8.
					System.err
					.println("Connection to BTS terminated: \nApplication will close.");
					System.exit(8);
				}
			}
		});


	}

	public HandshakeResult initConnection(boolean isForceLogin, String inUser,
			String inPassword, String question, String answer) {
		client.setWAVEUserName(inUser);

		client.setWAVEUserPassword(inPassword, false);

		client.setVersion(CommonsBuildStringGen.getMajorVersion());
		client.setType("CLI"); // signify who is connecting to WAVE that is not
		// a user

		client.setForceLogin(isForceLogin);

		// The handshake uses the login details set on client just above, so they must be set
		// before this call.
		HandshakeResult res = conn.initConnection(question, answer);
		// The mask test below clears the two low bits, so (authRes & ~3) is zero only for 0
		// through 3; for example 2 passes, while 4 or any negative value keeps a set bit and skips
		// the setup.
		int authRes = res.getLoginResult();
		// Don't want password stored any where in memory.
		client.setWAVEUserPassword("", false);

		// login results 0 to 3 are accepted
		if ((authRes & ~3) == 0) {
			globals.setCurrWAVEUser(res.getUserDesc());
			
			//initialize backend listener
			cliBtsListener = new WAVECLIBTSListener();
			cliBtsListener.initOutputListeners();
			
			//start thread which will send over heart beats
			BTSHeartBeatThread thread = new BTSHeartBeatThread(this);
			// Given this manager, so heartbeats go through the same singleton connection; started
			// only after an accepted login.
			thread.start();
		}

		return res;
	}

	public void connect(Integer port) {
		conn.connect(port);
	}

	public void disconnect() {
		// cliBtsListener is assigned only by an accepted initConnection, so this call relies on
		// that having happened first.
		cliBtsListener.clearOutputListeners();
		conn.disconnect();
	}

	public void addOutputListener(Class<? extends BTSMessage> msgClass,
			BTSOutputListener listener) {
		listenersRef.add(listener);
		conn.addBTSOutputListener(msgClass, listener);
	}

	public void removeOutputListener(Class<? extends BTSMessage> msgClass,
			BTSOutputListener listener) {
		listenersRef.remove(listener);
		conn.removeBTSOutputListener(msgClass, listener);
	}

	@Override
	public String getNewClientID() {
		// Example: for user name ABC the first call returns ABC.0 and the next ABC.1, since the ID
		// uses the counter value from before the increment.
		idCounter++;
		String newClientID = globals.getCurrWAVEUserName() + "."
				+ (idCounter - 1);
		// Starts the ID with a null value, meaning no workunit has been sent yet; an existing
		// entry is left unchanged.
		if (!workunitMap.containsKey(newClientID)) {
			workunitMap.put(newClientID, null);
		}

		return newClientID;
	}

	//update the worunit map to link clientID to workunitID
	public void updateClientID(String clientID, String workunitID) {
		// IDs not issued by getNewClientID are ignored rather than added.
		if (workunitMap.containsKey(clientID)) {
			workunitMap.put(clientID, workunitID);
		}
	}

	//check to see if there is an outstanding workunit 
	public boolean outstandingBTSRequestExistsForClientID(String clientID) {
		// True for any ID ever issued, whether or not a workunit ID has been linked; nothing in
		// this class removes entries.
		return workunitMap.containsKey(clientID);
	}

	public String getSpecificBTSWorkunitID(String clientID) {
		// Returns null both for unknown IDs and for issued IDs with no workunit ID yet, so the
		// result alone cannot tell those cases apart.
		if (workunitMap.containsKey(clientID)) {
			return workunitMap.get(clientID);
		} else {
			return null;
		}
	}

	//submit normal workunit.
	public UnifiedExternalReturnObject<VerificationResponse> submitWorkunit(
			BTSWorkunit workunit, String workunitTerminationIndicationString) {
		// The termination string is accepted but not passed on; the result comes straight from the
		// connection.
		return conn.submitWorkunit(workunit);
	}

	@Override
	public UnifiedExternalReturnObject<Object> submitAndWait(
			BTSWorkunitSRF workunit) {
		// The cast to the raw type lets the connection's result be returned as
		// UnifiedExternalReturnObject<Object>.
		return (UnifiedExternalReturnObject) conn.submitAndWait(workunit);
	}

	public void setOutputHandler(WAVECLIOutputInterface outputHandler) {
		this.outputHandler = outputHandler;
	}

	public boolean isConnected() {
		return ((client != null) && (conn != null) && conn.isConnected());
	}

	public boolean isTLS() {
		return conn.isTLS();
	}

	public UnifiedExternalReturnObject<Object> sendSRFReqToBTS(
			String requestName, BTSSRFRequest srfRequest) {
		// Each request gets a fresh client ID, which also registers it in workunitMap with a null
		// value.
		String clientID = WAVECLIBTSConnectionManager.getInstance()
				.getNewClientID();

		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(clientID, requestName);
		// The request and its workunit refer to each other; the workunit carries the new client ID
		// and the request name.
		srfRequest.setBTSWorkunit(workunitSRF);
		workunitSRF.addRequest(srfRequest);

		// Goes through the singleton rather than this, which is the same object once getInstance
		// has run.
		return WAVECLIBTSConnectionManager.getInstance().submitAndWait(
				workunitSRF);

	}
}
