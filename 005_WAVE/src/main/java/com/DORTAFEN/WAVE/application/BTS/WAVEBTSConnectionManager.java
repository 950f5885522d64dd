/*
 * Keeps one shared connection to the BTS server for the GUI and routes connection setup, login,
 * workunit submission, listener registration and password calls through a single BTSConnection
 * built around one BTSClient. The constructor wires a status notifier that reacts to link changes.
 * connect makes the first attempt and either closes the main frame or starts a background retry
 * thread. initConnection performs the login handshake and then adds GUI output listeners and a
 * heartbeat. Most other methods delegate straight to the connection object.
 */
package com.DORTAFEN.WAVE.application.BTS;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Client.BTSConnection;
import com.DORTAFEN.WAVE.BTS.Client.BTSConnectionManager;
import com.DORTAFEN.WAVE.BTS.Client.BTSHeartBeatThread;
import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Listeners.WAVEBTSConnectionStatusNotifier;
import com.DORTAFEN.WAVE.BTS.Messages.BTSAcknowledge;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageGUIPopup;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageSRFReturnData;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.Objects.HandshakeResult;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.CDQueueSizeListener;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.Listeners.GUIBTSOutputListener;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.TrayIcon;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
		"Contract with IBM Corp.")
public class WAVEBTSConnectionManager implements BTSConnectionManager{
	
	/**
	 * Created lazily on the first getInstance call, so every caller shares the one client and
	 * connection that the private constructor builds.
	 */
	private static WAVEBTSConnectionManager me;
	
	public static WAVEBTSConnectionManager getInstance(){
		if (me==null){
			me = new WAVEBTSConnectionManager();
		}
		return me;
	}

	/**
	 * Stored by connect and reused by ConnectToBTSThread on each reconnect attempt.
	 */
	Integer BTSport;
	BTSConnection conn;
	BTSClient client;
	private WAVEBTSConnectionManager(){
		
		client = new BTSClient();
		client.setConnectedFromIP(WAVEvariables.getInstance().getBTSurl());
		conn = new BTSConnection(this.client);
		// Status changes are ignored while no WAVE user is logged in. Otherwise every change
		// refreshes the service checker, and a change to disconnected also forces the user off
		// with the reason the connection supplied.
		conn.addConnectionStatusNotifier(new WAVEBTSConnectionStatusNotifier(){
		
			@Override
			public void connectionStatusChanged(boolean oldStatus, boolean newStatus, String reason) {
				if (WAVEvariables.getInstance().getCurrWAVEUser() == null)
						return;  
				WAVEEventManager.getInstance().fireWAVEServiceCheckerStatusChanged();
				if (newStatus == false)
				{
					WAVEEventManager.getInstance().fireForceUserLogoff(reason);
				}
			}
		});
	}

	public BTSClient getClient(){
		return client;
	}
	public void addConnectionStatusNotifier(WAVEBTSConnectionStatusNotifier notifier){
		conn.addConnectionStatusNotifier(notifier);
	}
	public void removeConnectionStatusNotifier(WAVEBTSConnectionStatusNotifier notifier){
		conn.removeConnectionStatusNotifier(notifier);
	}

	public void connect(final Integer port){
		BTSport=port;
		// A failed first attempt shows one of two dialogs, depending on whether the knowledge base
		// is still reachable. Both paths lock logoff and dispose the main frame, and neither
		// starts the retry thread.
		if (!conn.connect(BTSport)){
			if (!conn.isKnowledgeBaseConnected())
			{
				JOptionPane.showMessageDialog(null, "Could not establish connection to BTS.  " + GlobalProductName.productShortName + " will now exit.  Please contact IBM support.", "Failed to Connect to BTS", JOptionPane.WARNING_MESSAGE);
				
				MainApplicationFrame.getInstance().setLockLogoff();			
				MainApplicationFrame.getInstance().dispose();
			
				return;
			}
			//Knowledge base is available, but the connection to the BTS Server failed
			JOptionPane.showMessageDialog(null, "Failed to connect to BTS. " + GlobalProductName.productShortName + " will now exit.", "Failed to Connect to BTS", JOptionPane.WARNING_MESSAGE);
						
			MainApplicationFrame.getInstance().setLockLogoff();			
			MainApplicationFrame.getInstance().dispose();
		}
		else{
			// Reached only after a successful connect. The thread calls connect every ten seconds
			// while isConnected is false, and it ends at once if the link is already up.
			Thread connToBTS = new ConnectToBTSThread();
			connToBTS.start();
		}
	}
	/**
	 * Unlike closeConnection, this calls disconnect only when the connection reports itself
	 * connected.
	 */
	public void disconnect(){
		if (conn.isConnected()){
			conn.disconnect();
		}
	}
	
	int idCounter=0;
	/**
	 * Builds each ID from the current user name, a dot and a running count that starts at zero, so
	 * user u gets u.0 and then u.1. Synchronization keeps two threads from taking the same count.
	 */
	@Override
	public synchronized String getNewClientID() {
		idCounter++;
		return WAVEvariables.getInstance().getCurrWAVEUserName()+"."+(idCounter-1);
	}
	public void addOutputListener(Class<? extends BTSMessage> msgClass, BTSOutputListener listener)
	{
		conn.addBTSOutputListener(msgClass, listener);
	}
	public void removeOutputListener(Class<? extends BTSMessage> msgClass, BTSOutputListener listener)
	{
		conn.removeBTSOutputListener(msgClass, listener);
	}

	public boolean isConnected(){
		return conn.isConnected();
	}
	/**
	 * Returns null without submitting when not connected. Otherwise any completion listener is
	 * registered before the workunit is sent.
	 */
	public UnifiedExternalReturnObject<VerificationResponse> submitWorkunit(BTSWorkunit workunit, final String workunitTerminationIndicationString)
	{
		if (isConnected())
		{
			if (workunitTerminationIndicationString!=null)
			{
				BTSOutputListener listener = new BTSOutputListener(){
					@Override
					public void printOutput(BTSMessageDescriptor outputBTSMsgDesc) {
						// When a BTSClientMessage output contains the termination string, the tray
						// shows the text after the last semicolon, so "step;phase;all done" shows
						// "all done". The listener removes itself even when there is no tray icon,
						// so it acts only once.
						String output = outputBTSMsgDesc.getMessageOldFormat();
						if (output.contains(workunitTerminationIndicationString))
						{
							TrayIcon icon = WAVEapplication.getInstance().getSystemTrayIcon();
							if (icon!= null){
								icon.setActionCommand("");
							
								String[] outputParts = output.split(";");
								icon.displayMessage(GlobalProductName.productShortName + ": BTS Task Completed", outputParts[outputParts.length-1], TrayIcon.MessageType.INFO);
							}
							conn.removeBTSOutputListener(BTSClientMessage.class, this);
						}
					}
				};
				listener.setClientID(workunit.getClientID());
				listener.setContinueForwarding(true);
				conn.addBTSOutputListener(BTSClientMessage.class, listener);
			}
			return conn.submitWorkunit(workunit);
		}
		return null;
	}

	/**
	 * The unchecked cast only retypes the connection's result; nothing is converted here.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public UnifiedExternalReturnObject<Object> submitAndWait(BTSWorkunitSRF workunit) {
		return (UnifiedExternalReturnObject<Object>) conn.submitAndWait(workunit);
	}

	@SuppressWarnings("unchecked")
	public UnifiedExternalReturnObject<Object> submitAndWait(BTSWorkunitSRF workunit, int timeout) {
		return (UnifiedExternalReturnObject<Object>)conn.submitAndWait(workunit, timeout);
	}

	class ConnectToBTSThread extends Thread {

		public ConnectToBTSThread() {
			super("Retry to connect to BTS");
		}

		@Override
		public void run() {
			// Each pass retries the stored port and then sleeps ten seconds. An interrupt only
			// cuts the sleep short, and the loop runs until the connection reports connected.
			while (!conn.isConnected())
			{
				conn.connect(BTSport);
				try {
					sleep(10000);
				} catch (InterruptedException e) {

				}
			}
		}

	}

	public void registerBTSQueueSizeListener(CDQueueSizeListener listener) {
		conn.registerBTSQueueSizeListener(listener);
	}
	public void unregisterBTSQueueSizeListener(CDQueueSizeListener listener) {
		conn.unregisterBTSQueueSizeListener(listener);
	}

	/**
	 * The client carries the user name, password, major version, type "GUI" and force-login flag
	 * into the handshake. The password in the client is replaced as soon as the handshake returns.
	 */
	public HandshakeResult initConnection(boolean isForceLogin, String inUser, String inPassword, String question, String answer){
		client.setWAVEUserName(inUser);
		client.setWAVEUserPassword(inPassword, false);
		client.setVersion(WAVEapplication.WAVE_MAJOR_VERSION);
		client.setType("GUI");
		client.setForceLogin(isForceLogin);

		HandshakeResult res = conn.initConnection(question, answer);
		client.setWAVEUserPassword("", false);
		//login results 0, 1 and 2 start the GUI listeners and the heartbeat
		int authRes = res.getLoginResult();
		// Any other login result returns the handshake result without listeners or a heartbeat.
		// One GUIBTSOutputListener instance serves acknowledgements, SRF return data and GUI
		// popups.
		if (authRes == 0 || authRes == 2 || authRes == 1)
		{
			BTSOutputListener listener = new GUIBTSOutputListener();
			addOutputListener(BTSAcknowledge.class, listener);
			addOutputListener(BTSMessageSRFReturnData.class, listener);
			addOutputListener(BTSMessageGUIPopup.class, listener);

			BTSHeartBeatThread thread = new BTSHeartBeatThread(this);
			thread.start();
		}
		return res;
	}
	public String getLoginInformation()
	{
		return conn.getLoginInfo();
	}

	public boolean isSecureConnection() {
		return conn.isSecureConn();
	}
	public int updatePassword(String user, String question, String answer, String newPassword) {
		return conn.updatePassword(user, question, answer, newPassword);
	}
	public String getQuestionForWAVEPasswordReset(String userName){
		return conn.getQuestionForWAVEPasswordReset(userName);
	}

	public int resetPasswordDuringInit(String userName, String newPassword) {
		return conn.resetPasswordDuringInit(userName, newPassword);
	}
	/**
	 * Raised by setChangingSecuritySetting and read through isSecuritySettingChange; no method in
	 * this class sets it back to false.
	 */
	volatile boolean isChangingSecurity = false;
	public synchronized void setChangingSecuritySetting() {
		isChangingSecurity = true;
	}
	public synchronized boolean isSecuritySettingChange() {
		return isChangingSecurity;
	}
	public void closeConnection() {
		conn.disconnect();		
	}
	
}
