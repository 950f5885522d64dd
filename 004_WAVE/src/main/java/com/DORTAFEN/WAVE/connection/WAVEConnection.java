/*
 * Base for the connection types: it holds the target guest, the login IP address, the initial
 * login and authorized-command credentials, and two lists of trackers. Subclasses implement
 * connect, disconnect and the getAnswer variants, and use updateOuputTrackers and
 * notifyStatusTrackers to push command output and status text to whoever registered. Every
 * authorized-command variant here throws, so a subclass has to override one to run such commands.
 * checkAuthorizedCommand runs its probe through the subclass's getAnswer and caches a positive
 * result in hasAuthorizedCommand.
 */
package com.DORTAFEN.WAVE.connection;

import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Interface.TN3270ConnectionClosedListener;
import com.DORTAFEN.WAVE.Interface.getLoginCredentialsInterface;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * <p><b>WAVE (Workload Automation Virtualization Environment)</b></p>
 * 
 * <p>This is the main connection class - other connection types extend this.</p>
 */
@Copyright (value="Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public abstract class WAVEConnection {

	// Codes stored in connType through setConnType; connType starts at 0, which matches none of
	// them until it is set.
	public final static int CONN_TYPE_SSH = 1;
	public final static int CONN_TYPE_CLC = 2;
	public final static int CONN_TYPE_3270 = 3;
	
	public final static String IP_NOSKIP = "0.0.0.0";

	protected final static int MAX_FAILED_LOGIN = 3; 
	int failedLogin = 0; // number of consecutive failed login
	int connType;

	protected zVMuser currUser;
	protected String loginIPAddress;
	
	// Cache for checkAuthorizedCommand; once true it is never reset in this class.
	protected boolean hasAuthorizedCommand=false;
	
	protected boolean isConnected = false;
	protected boolean isTermChanged = false;

	// Only the status list is locked on; the output list is used without a lock.
	private List<ConnectionStatusTracker> statusTrackerList = new ArrayList<ConnectionStatusTracker>();
	private List<ConnectionOutputTracker> outputTrackerList = new ArrayList<ConnectionOutputTracker>();

	// Null means there is no way to ask for the Linux password, which is what
	// hasGetPasswordInterface reports.
	getLoginCredentialsInterface loginCredentialsListener;
	
	LinuxLoginCredentials initialLoginCredentials;
	LinuxLoginCredentialsUserAndPassword authCommandCreds;

	public WAVEConnection(zVMuser guestRef,LinuxLoginCredentials initialLoginCreds,LinuxLoginCredentialsUserAndPassword authCommandCreds) {
		super();
		setCurrVMUser(guestRef);
		this.initialLoginCredentials=initialLoginCreds;
		this.authCommandCreds=authCommandCreds;
		// With null initial credentials no provider is registered, and hasGetPasswordInterface
		// returns false until registerGetPasswordInterface is called.
		if(initialLoginCreds!=null)
			registerGetPasswordInterface(initialLoginCreds.getLoginCredentialsProvider());
	}
	
	/**Get login credentials
	 * @return
	 */
	public LinuxLoginCredentials getInitialLoginCredentials(){
		return initialLoginCredentials;
	}
	
	// Replaces only the stored credentials; the password provider registered from the earlier
	// credentials stays in place.
	public void setInitialLoginCredentials(LinuxLoginCredentials initialLoginCreds){
		this.initialLoginCredentials=initialLoginCreds;
	}
	
	/**Credentials for running authorized commands, may be null
	 * @return
	 */
	public LinuxLoginCredentialsUserAndPassword getAuthCommandCredentials(){
		return authCommandCreds;
	}

	public void registerOuputTracker(ConnectionOutputTracker tracker) {
		outputTrackerList.add(tracker);
	}

	public void unregisterOuputTracker(ConnectionOutputTracker tracker) {
		outputTrackerList.remove(tracker);
	}

	public void removeAllOutputTrackers() {
		outputTrackerList.clear();
	}

	// Calls each output tracker in registration order on the calling thread; a tracker that adds
	// or removes a tracker from inside updateOuput makes the ArrayList iterator throw
	// ConcurrentModificationException.
	protected void updateOuputTrackers(String ouput) {
		ConnectionOutputTracker tmpTracker = null;
		Iterator<ConnectionOutputTracker> trackerI = outputTrackerList
				.iterator();

		while (trackerI.hasNext()) {
			tmpTracker = trackerI.next();
			tmpTracker.updateOuput(ouput);
		}
	}

	public void registerStatusTracker(ConnectionStatusTracker tracker) {
		synchronized (statusTrackerList) {
			statusTrackerList.add(tracker);
		}
	}

	public void unregisterStatusTracker(ConnectionStatusTracker tracker) {
		synchronized (statusTrackerList) {
			statusTrackerList.remove(tracker);
		}
	}

	public void removeAllStatusTrackers() {
		synchronized (statusTrackerList) {
			statusTrackerList.clear();
		}
	}

	protected void notifyStatusTrackers(String status) {
		ConnectionStatusTracker tmpTracker = null;
		// The lock is held while every tracker runs, so a slow tracker holds up registration from
		// other threads; the same thread can re-enter the lock, but changing the list inside
		// updateStatus still breaks the iterator.
		synchronized (statusTrackerList) {
			Iterator<ConnectionStatusTracker> trackerI = statusTrackerList.iterator();
			while (trackerI.hasNext()) {
				tmpTracker = trackerI.next();
				tmpTracker.updateStatus(status);
			}
		}
	}

	public void setLoginIPAddress(String ip) {
		this.loginIPAddress = ip;
	}
	
	public String getLoginIPAddress() {
		return this.loginIPAddress;
	}
	
	public zVMuser getCurrUser() {
		return currUser;
	}

	public void setCurrVMUser(zVMuser user) {
		this.currUser = user;
	}

	public int getConnType() {
		return connType;
	}

	public void setConnType(int connType) {
		this.connType = connType;
	}

	/**
	 * @return the guest
	 */
	public zVMuser getCurrVMUser() {
		return currUser;
	}
	
	//------------------------------------------------
	// Pure Virtual functions - all connection types must implement
	//------------------------------------------------
	public abstract String connect() throws WAVEConnectionException;

	public abstract void disconnect() throws WAVEConnectionException;

	// This class never sets isConnected, so it stays false unless a subclass sets it.
	public boolean isConnected() {
		return isConnected;
	}
	
	/**
	 * Whether WAVEConnection has an interface to ask for the LINUX password
	 * @return
	 */
	public boolean hasGetPasswordInterface() {
		if (loginCredentialsListener == null)
			return false;
		else
			return true;
	}

	public void registerGetPasswordInterface(getLoginCredentialsInterface tracker) {
		this.loginCredentialsListener = tracker;
	}

	public void unregisterGetPasswordInterface() {
		this.loginCredentialsListener = null;
	}

	//------------------------------------------------
	// Pure Virtual functions - all connection types must implement
	//------------------------------------------------
	/**
	 * Registers a listener told when the connection closes on its own. Only connections that
	 * report such a close (3270) override this; the others keep no listeners.
	 */
	public void registerConnectionClosedListeners(TN3270ConnectionClosedListener listener) {
	}

	public void unregisterConnectionClosedListeners(TN3270ConnectionClosedListener listener) {
	}

	public abstract String getAnswer(String waveCommand) throws WAVEConnectionException;

	protected abstract String getAnswerWithPassPrompt(String waveCommand) throws WAVEConnectionException;
	
	/**Not supported, always throws
	 * @param waveCommands
	 * @return
	 * @throws WAVEConnectionException
	 */
	public String getAnswerAuth(final String... waveCommands) throws WAVEConnectionException{
		throw new WAVEConnectionException(new Exception("Linux commands cannot be executed from the GUI"));
	}
	
	/**
	 * @param waveCommands
	 * @return
	 * @throws WAVEConnectionException
	 */
	protected String getAnswerAuthSUDO(final String... waveCommands) throws WAVEConnectionException{
		throw new WAVEConnectionException(new Exception("Linux commands cannot be executed from the GUI"));
	}
	
	protected String getAnswerAuthCustom(final String... waveCommands) throws WAVEConnectionException{
		throw new WAVEConnectionException(new Exception("Linux commands cannot be executed from the GUI"));
	}
	
	/**
	 * @param waveCommands
	 * @return
	 */
	protected String getAnswerWithoutAuth(final String... waveCommands) throws WAVEConnectionException{
		throw new WAVEConnectionException(new Exception("Linux commands cannot be executed from the GUI"));
	}
	
	/**
	 * @param waveCommands
	 * @return
	 */
	protected abstract String getAnswerWithSU(final String... waveCommands) throws WAVEConnectionException;
	
	
	/**Method to check SUDO presence when the authorized command is sudo
	 * @throws WAVEConnectionException
	 * @return whether the authorized command is available
	 */
	public boolean checkAuthorizedCommand() throws WAVEConnectionException{
		// A positive result returns at once without running the probe again; a negative result is
		// not kept, so each call repeats "which sudo".
		if(hasAuthorizedCommand)
			return true;
		else if(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_COMMAND").endsWith("sudo")){
			String sudoRES=getAnswer("which sudo");
			// Null output, or output containing "which:" as in an error message printed by which,
			// counts as sudo being absent.
			if(sudoRES!=null&&sudoRES.indexOf("which:")==-1){
				hasAuthorizedCommand=true;
				return true;
			}
			else{
				hasAuthorizedCommand=false;
				return false;
			}
		}
		else{
			// other authorized commands are assumed to be available
			hasAuthorizedCommand=true;
			return true;
		}
	}
}
