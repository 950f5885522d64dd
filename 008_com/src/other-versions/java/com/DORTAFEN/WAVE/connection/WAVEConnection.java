package com.DORTAFEN.WAVE.connection;

import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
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
 * Abstract connection to WAVE
 */
@Copyright(value = "Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Systems Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems Ltd.")
public abstract class WAVEConnection {
	
	public final static int CONN_TYPE_SSH = 1;
	public final static int CONN_TYPE_CLC = 2;
	public final static int CONN_TYPE_3270 = 3;
	
	public final static String IP_NOSKIP = "0.0.0.0" ;
	
	protected boolean hasAuthorizedCommand = false;
	protected boolean isConnected = false ;
	protected boolean isTermChanged = false ;

	private List<ConnectionStatusTracker> statusTrackerList = new ArrayList<ConnectionStatusTracker>();
	private List<ConnectionOutputTracker> outputTrackerList = new ArrayList<ConnectionOutputTracker>();

	protected static final int MAX_FAILED_LOGIN = 3 ;
	int failedLogin = 0 ;
	int connType ;
	protected zVMuser currUser ;
	protected String loginIPAddress ;
	getLoginCredentialsInterface loginCredentialsListener ;
	LinuxLoginCredentials initialLoginCredentials ;
	LinuxLoginCredentialsUserAndPassword authCommandCreds ;
	
	public WAVEConnection(zVMuser guestRef, LinuxLoginCredentials initialLoginCreds, LinuxLoginCredentialsUserAndPassword authCommandCreds) {
		this.setCurrVMUser(guestRef) ;
		this.initialLoginCredentials = initialLoginCreds ;
		this.authCommandCreds = authCommandCreds ;
		if (initialLoginCreds != null) {
			this.registerGetPasswordInterface(initialLoginCreds.getLoginCredentialsProvider());
		}
	}
	
	public LinuxLoginCredentials getInitialLoginCredentials() {
		return this.initialLoginCredentials ;
	}
	
	public void setInitialLoginCredentials(LinuxLoginCredentials initialLoginCreds) {
		this.initialLoginCredentials = initialLoginCreds ;
	}
	
	/**
	 * Gets the Authorized Command Credentials for this connection
	 * 
	 * @return LinuxLoginCredentialsUserAndPassword for this connection
	 *  or null if not set
	 *
     * @see com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword
	 */
	public LinuxLoginCredentialsUserAndPassword getAuthCommandCredentials() {
		return this.authCommandCreds ;
	}

	/**
	 * Register a new Connection output tracker to current connection
	 * @param tracker
	 */
	public void registerOuputTracker(ConnectionOutputTracker tracker) {
		this.outputTrackerList.add(tracker) ;
	}

	/**
	 * Unregister an output tracker from current connection
	 * @param tracker
	 */
	public void unregisterOuputTracker(ConnectionOutputTracker tracker) {
		this.outputTrackerList.remove(tracker) ;
	}

	/**
	 * Remove all output tracker from current connection
	 */
	public void removeAllOutputTrackers() {
		this.outputTrackerList.clear() ;
	}

	protected void updateOuputTrackers(String output) {
		ConnectionOutputTracker tmpTracker = null ;
		Iterator<ConnectionOutputTracker> trackerI = outputTrackerList.iterator() ;
		while(trackerI.hasNext()) {
			tmpTracker = trackerI.next() ;
			tmpTracker.updateOuput(output);
		}

	}

	/**
	 * Register a new Connection status tracker to current connection
	 * @param tracker
	 */
	public void registerStatusTracker(ConnectionStatusTracker tracker) {
		synchronized(this.statusTrackerList) {
			this.statusTrackerList.add(tracker) ;
		}
	}

	/**
	 * Unregister a status tracker from current connection
	 * @param tracker
	 */
	public void unregisterStatusTracker(ConnectionStatusTracker tracker) {
		synchronized(this.statusTrackerList) {
			this.statusTrackerList.remove(tracker) ;
		}
	}

	/**
	 * Remove all status tracker from current connection
	 */
	public void removeAllStatusTrackers() {
		synchronized(this.statusTrackerList) {
			this.statusTrackerList.clear() ;
		}
	}

	protected void notifyStatusTrackers(String status) {
		ConnectionStatusTracker tmpTracker = null ;
		synchronized(this.statusTrackerList) {
			Iterator<ConnectionStatusTracker> trackerI = statusTrackerList.iterator() ;
			while(trackerI.hasNext()) {
				tmpTracker = trackerI.next() ;
				tmpTracker.updateStatus(status);
			}
		}

	}
	
	public void setLoginIPAddress(String ip) {
		this.loginIPAddress = ip ;
	}
	
	public String getLoginIPAddress() {
		return this.loginIPAddress ;
	}
	
	public zVMuser getCurrUser() {
		return this.currUser ;
	}
	
	public void setCurrVMUser(zVMuser user) {
		this.currUser = user ;
	}
	
	public int getConnType() {
		return this.connType ;
	}
	
	public void setConnType(int type) {
		this.connType = type ;
	}
	
	public zVMuser getCurrVMUser() {
		return this.currUser ;
	}
	
	/**
	 * Connects to WAVE
	 * returns a String representing the current connection status
	 * @return String repesenting connection status
	 * 
	 * @throws WAVEConnectionException
	 * @see com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException
	 */
	abstract public String connect() throws WAVEConnectionException ;
	/**
	 * terminates current connection to WAVE
	 * @throws WAVEConnectionException
	 *
     * @see com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException
	 */
	abstract public void disconnect() throws WAVEConnectionException ;
	
	/**
	 * Check if current connection is connected to WAVE
	 * @return true if this connection is active, false otherwise
	 */
	public boolean isConnected() {
		return isConnected ;
	}
	
	public boolean hasGetPasswordInterface() {
		if (this.loginCredentialsListener == null) {
			return false ;
		} else {
			return true ;
		}
	}
	
	public void registerGetPasswordInterface(getLoginCredentialsInterface inter) {
		this.loginCredentialsListener = inter ;
	}
	
	public void unregisterGetPasswordInterface() {
		this.loginCredentialsListener = null ;
	}
	
	/**
	 * Get the current connection answer moving the current cursor after the answer
	 * It gets the answer as string by issuing the command passed as a parameter.
	 * @param cmd Parameter representing the command to execute
	 * @return Result of the current command(in String format)
	 * @throws WAVEConnectionException
	 *
     * @see com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException
	 */
	abstract public String getAnswer(String cmd) throws WAVEConnectionException ; 
	
	/**
	 * Get the current connection answer with the prompt, moving the current cursor after the answer
	 * It gets the answer as string by issuing the command passed as a parameter.
	 * @param cmd Parameter representing the command to execute
	 * @return Result of the current command(in String format)
	 * @throws WAVEConnectionException
	 *
     * @see com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException
	 */
	abstract protected String getAnswerWithPassPrompt(String cmd) throws WAVEConnectionException ;

	/**
	 * Check if this connection has an authorized command and issues an authorized command
	 * This function is connection specific.
	 * @param cmd
	 * @return String representing the command output
	 *
     * @see com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException
	 */
	public String getAnswerAuth(String cmd) throws WAVEConnectionException {
		if (!checkAuthorizedCommand()) {
			throw new WAVEConnectionException("Can not issue authorized command") ;
		} else {
			String ret ;
			if (WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_COMMAND").endsWith("sudo")) {
				ret = this.getAnswerAuthSUDO(cmd);
				updateOuputTrackers(ret);
				return ret ;
			} else {
				ret = this.getAnswerWithSU( "'" + cmd + "'");
				updateOuputTrackers(ret);
				return ret ;
			}
		}
	}

	/**
	 * Check if this connection has an authorized command and issues an authorized command, using also quotes
	 * This function is connection specific.
	 * @param cmd
	 * @return String representing the command output
	 *
     * @see com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException
	 */
	public String getAnswerAuthWithQuotes(String cmd) throws WAVEConnectionException {
		if (!checkAuthorizedCommand()) {
			throw new WAVEConnectionException("Can not issue authorized command") ;
		} else {
			String ret ;
			if (WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_COMMAND").endsWith("sudo")) {
				ret = this.getAnswerAuthWithQuotesSUDO(cmd);
				updateOuputTrackers(ret);
				return ret ;
			} else {
				ret = this.getAnswerWithSU( "\"" + cmd + "\"");
				updateOuputTrackers(ret);
				return ret ;
			}
		}
	}
	
	/**
	 * Check if this connection has an authorized command and issues an authorized command
	 * Works similarly to getAnswerAuth(String cmd)
	 * @param cmd
	 * @return String representing the command output
	 *
     * @see com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException
	 */
	public String getAnswerSU(String cmd) throws WAVEConnectionException {
		if (!checkAuthorizedCommand()) {
			throw new WAVEConnectionException("Can not issue authorized command") ;
		} else {
			String ret ;
			if (WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_COMMAND").endsWith("sudo")) {
				ret = this.getAnswerAuthSUDO("su -c \"" + cmd + "\"");
				updateOuputTrackers(ret);
				return ret ;
			} else {
				ret = this.getAnswerWithSU( "\"" + cmd + "\"" );
				updateOuputTrackers(ret);
				return ret ;
			}
		}
	}

	protected String getAnswerAuthSUDO(String cmd) throws WAVEConnectionException {
		String ans ;
		String authCommand = WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_COMMAND") ;
		String commandPrefix = authCommand.trim().substring(0, authCommand.lastIndexOf("sudo"));
		commandPrefix += " " ;
		String fullCommand = commandPrefix + "sudo /bin/sh -c '" + cmd + "'";
		ans = getAnswerWithPassPrompt(fullCommand);
		//usually answer is echoed by the connection, we need to skip that part
		if (ans.lastIndexOf(fullCommand) > 0) {
			ans = ans.substring( ans.lastIndexOf(fullCommand) + fullCommand.length() + 1);
		}
		return ans ;
	}

	protected String getAnswerAuthWithQuotesSUDO(String cmd) throws WAVEConnectionException {
		String ans ;
		String authCommand = WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_COMMAND") ;
		String commandPrefix = authCommand.trim().substring(0, authCommand.lastIndexOf("su"));
		commandPrefix += " " ;
		String fullCommand = commandPrefix + "sudo /bin/sh -c \"" + cmd + "\"";
		ans = getAnswerWithPassPrompt(fullCommand);
		return ans ;
	}

	abstract protected String getAnswerWithSU(String cmd) throws WAVEConnectionException ;
	
	
	/**
	 * Check if this connection has the way to issue an authorized command. When the configured
	 * authorized command is sudo, it checks that sudo is available on the system; any other
	 * authorized command is assumed to be usable.
	 * @return true if this connection provides ways to issue an authorized command
	 * 
	 * @throws WAVEConnectionException
	 * @see com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException
	 */
	public boolean checkAuthorizedCommand() throws WAVEConnectionException {
		if (hasAuthorizedCommand) {
			return true ;
		} else {
			if (WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_COMMAND").endsWith("sudo")) {
				String sudoRES = this.getAnswer("which sudo");
				if (sudoRES == null || sudoRES.indexOf("which:") != -1) {
					hasAuthorizedCommand = false ;
					return false ;
				} else {
					hasAuthorizedCommand = true ;
					return true ;
				}
			}
			//any other authorized command is assumed to be usable
			hasAuthorizedCommand = true ;
			return true ;
		}
	}


}
