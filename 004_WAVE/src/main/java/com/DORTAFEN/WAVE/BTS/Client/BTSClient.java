package com.DORTAFEN.WAVE.BTS.Client;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * This class is used to store all data related to any connected WAVE BTS client.
 * The general implementation is that we store connection related information such as login user/password, IP address and in addition counters for number of bytes sent/received from the
 * WAVE client.
 * Notice - This class contains NO validation code. It should be used only for storing information and passing data between backend methods.
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSClient {

	/**
	 * Values meant for setType. setType stores any string without checking it against these.
	 */
	public static final String BTS_CLIENT_TYPE_INTERNAL = "Internal";		// internal BTS code.
	public static final String BTS_CLIENT_TYPE_GUI = "GUI";				// BTS GUI
	public static final String BTS_CLIENT_TYPE_CLI = "CLI";				// BTS client	
	
	// this is the user name used for connection to the backend. all requests will be issued by this user
	protected String WAVEUserName;
	
	// either ticket granting ticket or simple user password
	protected String WAVEUserPassword;
	
	// indicate TGT usage.
	protected boolean isTGTAuth = false;
	
	// indicate if the operator wants to force login.
	protected boolean isForceLogin = false;
	
	//indicate if the operator forced logoff. 
	protected boolean isForcedLogOff = false;
	
	// domain string
	protected String domainStr = "";
	
	// the IP address the client is connected from
	protected String connectedFromIP;
	
	// version is provided by the client
	protected String clientVersion;
	
	// the time at which we connected
	protected long connectTime = 0;
	
	// queue size of the BTS
	protected int BTSqueueSize = 0;
	
	// time of the last client heartbeat
	protected long lastHeartbeat = 0;
	
	// type of the client
	protected String clientType;
	
	// when the client is terminating its connection this should be true and signal to all threads under it that they need to terminate
	protected AtomicBoolean isTerminating = new AtomicBoolean(false);
	
	// used for counting bytes written to the client - total
	protected AtomicLong writtenBytesCount = new AtomicLong(0);
	
	// used for counting bytes read from the client - total
	protected AtomicLong readBytesCount= new AtomicLong(0);

	//used to signal audit thread to terminate
	protected AtomicBoolean auditTerminate = new AtomicBoolean(false);
	
	/**
	 * Constructor (empty)
	 */
	public BTSClient(){}

	/** 
	 * ctor that takes all mandatory parameters for client creation
	 */
	public BTSClient(String user, String password, boolean isTGT
			,String IP, String version,String clientType) {

		// Fields go through the setters, so a null IP throws NullPointerException from
		// setConnectedFromIP. connectTime, heartbeat, queue size and both byte counters start at
		// zero.
		this.setWAVEUserName(user);
		// Password and TGT flag are always set together.
		this.setWAVEUserPassword(password, isTGT);
		this.setConnectedFromIP(IP);
		this.setVersion(version);
		setType(clientType);
		
	}
	
	/**
	 * used to set/update the version
	 * @param version
	 */
	public void setVersion(String version){
		this.clientVersion = version;
	}
	
	/**
	 * @return the client's version
	 */
	public String getVersion(){
		return clientVersion;
	}

	/**
	 * @return the WAVEUserName
	 */
	public String getWAVEUserName() {
		return WAVEUserName;
	}

	/**
	 * @param WAVEUserName the WAVEUserName to set
	 */
	public void setWAVEUserName(String WAVEUserName) {
		this.WAVEUserName = WAVEUserName;
	}

	/**
	 * @return the WAVEUserPassword
	 */
	public String getWAVEUserPassword() {
		return WAVEUserPassword;
	}

	/**
	 * @param WAVEUserPassword the WAVEUserPassword to set
	 * @param isTGTKey - is the password received from user is TGT or simple password
	 */
	public void setWAVEUserPassword(String WAVEUserPassword,boolean isTGTKey) {
		this.WAVEUserPassword = WAVEUserPassword;
		// The TGT flag is overwritten on every password change, so it always describes the
		// credential currently stored.
		isTGTAuth = isTGTKey;
	}
	
	/**
	 * @return the isTGTAuth
	 */
	public boolean isTGTAuth() {
		return isTGTAuth;
	}

	/**
	 * @param isForceLogin the isForceLogin to set
	 */
	public void setForceLogin(boolean isForceLogin) {
		this.isForceLogin = isForceLogin;
	}

	/**
	 * @return the isForceLogin
	 */
	public boolean isForceLogin() {
		return isForceLogin;
	}
	
	/**
	 * @param domainStr the domainStr to set
	 */
	public void setDomain(String domainStr) {
		// The default is "", but null is stored as given.
		this.domainStr = domainStr;
	}

	
	/**
	 * @return the domainStr
	 */
	public String getDomain() {
		return domainStr;
	}
	
	/**
	 * @return the isForcedLogOff
	 */
	public boolean isForcedLogOff() {
		return isForcedLogOff;
	}
	
	/**
	 * @param isForcedLogOff the isForcedLogOff to set
	 */
	public void setForcedLogOff(boolean isForcedLogOff) {
		this.isForcedLogOff = isForcedLogOff;
	}	
	

	/**
	 * @return the connectedFromIP
	 */
	public String getConnectedFromIP() {
		return connectedFromIP;
	}

	/**
	 * @param connectedFromIP the connectedFromIP to set
	 * @return true on change, false otherwise
	 */
	public boolean setConnectedFromIP(String connectedFromIP) {
		// A null argument throws NullPointerException. The current value may still be null, so the
		// first non-null IP always returns true.
		if (!connectedFromIP.equals(this.connectedFromIP))
		{
			this.connectedFromIP = connectedFromIP;
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * @return the connectTime
	 */
	public long getConnectTime() {
		return connectTime;
	}
	
	/**
	 * 
	 * @return the queue size
	 */
	public int getBTSQueueSize()
	{
		return BTSqueueSize;
	}
	
	/**
	 * 
	 * @return the last heartbeat we got from that client
	 */
	public long getLastHeartbeat()
	{
		return lastHeartbeat;
	}

	/**
	 * @param connectTime the connectTime to set
	 * @return true on change, false otherwise
	 */
	public boolean setConnectTime(long connectTime) {
		// Returns false when the value is unchanged, so repeating the same time reports no change.
		// The queue size, heartbeat and byte-count setters follow the same rule.
		if (this.connectTime != connectTime)
		{
			this.connectTime = connectTime;
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * used to update the current BTS queue size
	 * @param queuesize the current size of the queue
	 * @return true if the value was changed, false otherwise
	 */
	public boolean setBTSQueueSize(int queuesize)
	{
		if(this.BTSqueueSize != queuesize)
		{
			BTSqueueSize = queuesize;
			return true;
		}
		return false;
	}
	
	/**
	 * used to update the last heartbeat received from that BTSClient
	 * @param newHeartbeat the timestamp of the most recent heartbeat received 
	 * @return true if the value was changed, false otherwise
	 */
	public boolean setLastHeartbeat(long newHeartbeat)
	{
		if(this.lastHeartbeat != newHeartbeat)
		{
			lastHeartbeat = newHeartbeat;
			return true;
		}
		return false;
	}
	
	/**
	 * describes the type of the client
	 * @param clientType the type of the client
	 */
	public void setType(String clientType)
	{		
		this.clientType = clientType;		
	}
	
	/**
	 * 
	 * @return the type of this client
	 */
	public String getType()
	{
		return clientType;
	}
	
	/**
	 * used to signal the object that the client is terminating its connection (hence things that poll on the queue should just quit).
	 * @param toTerminate set to true when the client is in the process of termination
	 */
	public void setClientTerminating(boolean toTerminate)
	{
		// Atomic, so a value set on one thread is seen by threads polling isTerminating without
		// any locking.
		this.isTerminating.set(toTerminate);
	}
	
	/**
	 * 
	 * @return true if the client is terminating its connection and everything that uses it should end processing as fast as possible
	 */
	public boolean isTerminating()
	{
		return this.isTerminating.get();
	}
	
	/**
	 * used to signal the audit thread to terminate
	 * @param auditTerminating true if the audit thread is terminating
	 */
	public void setAuditTerminating(boolean auditTerminating)
	{
		// Independent of isTerminating; setting one flag never sets the other.
		this.auditTerminate.set(auditTerminating);
	}
	
	/**
	 * returns true if audit is terminating
	 * @return true if the audit thread is terminating
	 */
	public boolean isAuditTerminating()
	{
		return this.auditTerminate.get();
	}
	
	/**
	 * used to update the number of bytes written to this client
	 * @param amount the amount of bytes that was written to this client
	 */
	public void updateWrittenBytes(long amount)
	{
		// getAndAdd keeps concurrent updates from being lost. The amount is added as given, with
		// no sign check.
		writtenBytesCount.getAndAdd(amount);
	}
	
	/**
	 * used to update the number of bytes read from this client
	 * @param amount the amount of bytes received from that client
	 */
	public void updateReadBytes(long amount)
	{
		readBytesCount.getAndAdd(amount);
	}
	
	/**
	 * 
	 * @return the amount of bytes that was written to this client
	 */
	public long getWrittenBytes()
	{
		return writtenBytesCount.get();
	}
	
	/**
	 * 
	 * @return the amount of bytes read from this client
	 */
	public long getReadBytes()
	{	
		return readBytesCount.get();
	}
	
	/**
	 * used to update the total number for bytes written to this client
	 * @param val the amount of bytes written
	 * @return true if the value was changed, false otherwise
	 */
	public boolean setWrittenBytes(long val)
	{
		// Replaces the running total instead of adding to it.
		if(writtenBytesCount.get() != val)
		{
			writtenBytesCount.set(val);
			return true;
		}		
		return false;
	}
	
	/**
	 * used to set the amount of bytes received from this client
	 * @param val the amount of bytes read from this client
	 * @return true if the value was changed, false otherwise
	 */
	public boolean setReadBytes(long val)
	{
		if(readBytesCount.get() != val)
		{
			readBytesCount.set(val);
			return true;
		}
		return false;
	}

}
