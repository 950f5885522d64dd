package com.DORTAFEN.WAVE.BTS.connection;

import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Interface.getLoginCredentialsInterface;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.connection.ConnectionOutputTracker;
import com.DORTAFEN.WAVE.connection.ConnectionStatusTracker;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public abstract class WAVEConnection {

	/**
	 * Connection type codes
	 */
	public static final int CONN_TYPE_SSH   = 1;
	public static final int CONN_TYPE_CLC   = 2;
	public static final int CONN_TYPE_3270  = 3;
	
	public static final String IP_NOSKIP = "0.0.0.0"; // Default skip IP (don't skip any).	
		
	/**
	 * the connection type
	 */
	int connType;
	
	// The User that this connection represents. Can be null if the connection doesn't represent a User but only an IP address.
	private zVMuser currGuest = null;
	
	// Members of the above variable that are cached:
	private String guestName = null;
	private String systemName = null;
	
	/**
	 * The Login IP address (Only relevant if the Connection represents an IP address rather than a User.
	 */
	protected String loginIPAddress;
	
	/**
	 * true if authorized commands are available for the guest #guestName 
	 */
	protected boolean hasAuthorizedCommand = false;

	/**
	 * true if this connection is connected
	 */
	protected boolean isConnected = false;
	
	/**
	 * true after the terminal settings have been changed
	 */
	protected boolean isTermChanged = false;
	

	/**
	 * A collection of ConnectionStatusTrackers that are registered for this connection.
	 * The connection will inform any registered tracker of any status of the connection.
	 * @see ConnectionStatusTracker
	 */
	private List<ConnectionStatusTracker> statusTrackerList = new ArrayList<ConnectionStatusTracker>();
	/**
	 * A collection of ConnectionOutputTrackers that are registered for this connection.
	 * The connection will inform any registered tracker of any output returned the this connection.
	 * @see ConnectionOutputTracker
	 */
	private List<ConnectionOutputTracker> outputTrackerList = new ArrayList<ConnectionOutputTracker>();
	
	getLoginCredentialsInterface loginCredentialsListener;
	
	/**
	 * The credentials to use for initial logging into the remote system.
	 */
	LinuxLoginCredentials initialLoginCredentials;
	
	/**
	 * The credentials to use for issuing authorized commands on the remote system.
	 */
	LinuxLoginCredentialsUserAndPassword authCommandCreds;
	
	/*
	 *  The original requestor and auditToken
	 */
	protected String requestor = null;
	protected String auditToken = null;
	
	public WAVEConnection(String requestor, String auditToken, zVMuser guestRef, 
		    LinuxLoginCredentials initialLoginCreds, LinuxLoginCredentialsUserAndPassword authCommandCreds) {
		this.initialLoginCredentials = initialLoginCreds;
		this.authCommandCreds = authCommandCreds;
		if (initialLoginCreds != null) {
			registerGetPasswordInterface(initialLoginCreds.getLoginCredentialsProvider());
		}
		setCurrVMUser(guestRef);				
		this.requestor = requestor;
		this.auditToken = auditToken;
	}
	

	public LinuxLoginCredentials getInitialLoginCredentials() {
		return initialLoginCredentials;
	}

	public void setInitialLoginCredentials(LinuxLoginCredentials initialLoginCreds) {
		this.initialLoginCredentials= initialLoginCreds;
	}
	
	
	public LinuxLoginCredentialsUserAndPassword getAuthCommandCredentials() {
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
	
	protected void updateOuputTrackers(String output) {
		ConnectionOutputTracker tmpTracker = null;
		Iterator<ConnectionOutputTracker> trackerI = outputTrackerList.iterator();
		while (trackerI.hasNext()) {
			tmpTracker = trackerI.next();
			tmpTracker.updateOuput( output); 
		}
	}
	
	public void registerStatusTracker(ConnectionStatusTracker tracker) {		
		synchronized(statusTrackerList) {
			statusTrackerList.add(tracker);
		}
	}
	
	public void unregisterStatusTracker(ConnectionStatusTracker tracker) {
		synchronized(statusTrackerList) {
			statusTrackerList.remove(tracker);
		}
	}
	
	public void removeAllStatusTrackers() {
		synchronized(statusTrackerList) {
			statusTrackerList.clear();
		}
	}
	

	protected void notifyStatusTrackers(String status) {
		ConnectionStatusTracker tmpTracker = null;
		synchronized (statusTrackerList) {
			Iterator<ConnectionStatusTracker> trackerI = statusTrackerList.iterator();
			while (trackerI.hasNext()) {
				tmpTracker = trackerI.next();
				tmpTracker.updateStatus(status); 
			}				
		}
	}

	public void setLoginIPAddress(String ip) {
		loginIPAddress = ip;
	}

	public String getLoginIPAddress() {
		return loginIPAddress;
	}

	public zVMuser getCurrUser() {
		return currGuest;
	}

	public void setCurrVMUser(zVMuser user) {
		this.currGuest = user;
		if (currGuest != null) {
			guestName = currGuest.getName().trim();
			systemName = currGuest.getSystem().getName().trim();
		} else {
			guestName = null; 
			systemName = null;
		}
	}

	/**
	 * Returns the current user name if this connection represents a guest. If this connection represents an IP address then the IP address is returned.
	 * @return the guest name or the login IP address
	 */
	public String getCurrUserName() {
		if (guestName != null) 
			return guestName;
		else 
			return getLoginIPAddress(); // If the connection is for an IP address then return the IP address as login name.
	}

	public void setCurrGuestName(String name) {
		guestName = name;
	}

	public String getSystemName() {
		return systemName;
	}
	
	public void setSystemName(String name) {
		systemName = name;
	}
	
	public int getConnType() {
		return connType;
	}
	
	public void setConnType(int type) {
		connType = type;
	}
	
	public abstract String connect() throws WAVEConnectionException ;
	
	public abstract void disconnect() throws WAVEConnectionException ;
	
	public boolean isConnected() {
		return isConnected;
	}
	
	public boolean hasGetPasswordInterface() {
		if (loginCredentialsListener==null)
			return false;
		else 
			return true;
	}
	
	public void registerGetPasswordInterface(getLoginCredentialsInterface listener) {				
		loginCredentialsListener = listener;
	}
	
	public void unregisterGetPasswordInterface () {
		loginCredentialsListener = null;
	}	
	
	/**
	 * Runs a command on the remote system and returns its output.
	 * @param command the command to run
	 * @return the command output
	 * @throws WAVEConnectionException
	 */
	public abstract String getAnswer(String command) throws WAVEConnectionException;
	
	/**
	 * Runs an authorized command on the remote system and returns its output.
	 * @param args the command arguments
	 * @return the command output
	 * @throws WAVEConnectionException
	 */
	public abstract String getAnswerAuth(String ... args) throws WAVEConnectionException;

	
}
