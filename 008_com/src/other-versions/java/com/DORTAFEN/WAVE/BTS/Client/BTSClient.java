package com.DORTAFEN.WAVE.BTS.Client;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Per-connection state for one BTS client. The byte counters and the terminating flag are atomic;
 * the other fields are plain fields.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class BTSClient {
	// Client type keyword strings
	/** Client type "Internal". Only for this type the relevant message classes are checked. */
	public static final String BTS_CLIENT_TYPE_INTERNAL = "Internal";
	/** Client type "GUI". */
	public static final String BTS_CLIENT_TYPE_GUI = "GUI";
	/** Client type "CLI". */
	public static final String BTS_CLIENT_TYPE_CLI = "CLI";

	//  Client properties
	/** The version of this client. */
	protected String clientVersion;
	/** A WAVE user name. <br> <tt>Default value is: <em>undefined</em></tt> */
	protected String WAVEUserName;
	/** The password of the user. Do <em>NOT</em> log these values! */
	protected String WAVEUserPassword;
	/** Flag, indicating if provided authentication is a Ticket Granting Ticket.
		By default uses password authentication (<em>isTGTAuth = false</em>). */
	protected boolean isTGTAuth		= false;
	/** Flag, indicating if the client should login again (revoking an existing login first). <br>
		<tt>Default is: <em>false</em></tt> */
	protected boolean isForceLogin	= false;
	/** Technical domain string. <br>
		<tt>Default is: <em>empty</em></tt> */
	protected String domainStr	= "";
	/** IP address of the client connecting via BTS */
	protected String connectedFromIP;
	/** Time stamp of the last connection of the client. */
	protected long connectTime	= 0;
	/** Indicator for queue size of this client. */
	protected int BTSqueueSize	= 0;
	/** Time of the last HEARTBEAT received. */
	protected long lastHeartbeat = 0;

	/** Client's connection type. One of: {@link #BTS_CLIENT_TYPE_INTERNAL}, {@link #BTS_CLIENT_TYPE_GUI} or {@link #BTS_CLIENT_TYPE_CLI}. */
	protected String clientType;

	/** Fully qualified names of messages, relevant to the client, kept sorted.<br>
		Names are set via {@link #setRelevantMessageClasses(String...)}. */
	protected List<String> relevantMessageClassesList =	new ArrayList<String>();

	/**
	 * Atomic, so a flag set by one thread is seen by others without extra locking.
	 */
	protected AtomicBoolean isTerminating = new AtomicBoolean(false);

	/**
	 * getAndAdd keeps concurrent increments from being lost.
	 */
	protected AtomicLong writtenBytesCount = new AtomicLong(0);
	protected AtomicLong readBytesCount = new AtomicLong(0);

	public BTSClient() {

	}

	/**
	 * setWAVEUserPassword also sets isTGTAuth. The IP must not be null, because setConnectedFromIP
	 * calls equals on it.
	 */
	public BTSClient(String user, String password, boolean isTGT, String IP, String version, String clientType) {
		this.setWAVEUserName(user);
		this.setWAVEUserPassword(password, isTGT);
		this.setConnectedFromIP(IP);
		this.setVersion(version);
		this.setType(clientType);
	}

  /**
   * Sets the version of this client.
   *
   * @param version client version
   */
  public void setVersion(String version) {
  	this.clientVersion = version;
  }

  /**
   * Gets the version of this client
   */
  public String getVersion() {
		return clientVersion;
	}

  /**
   * Gets the WAVE user name of this client
   */
  public String getWAVEUserName() {
		return WAVEUserName;
	}

  /**
   * Sets the WAVE user name of this client
   */
  public void setWAVEUserName(String userName) {
		this.WAVEUserName = userName;
	}

  /**
   * Gets the user password of this client
   */
  public String getWAVEUserPassword() {
		return WAVEUserPassword;
	}

  /**
   * Sets the WAVE user password of this client
   */
  public void setWAVEUserPassword(String userPassword, boolean isTGTKey) {
		this.WAVEUserPassword = userPassword;
		this.isTGTAuth = isTGTKey;
  }

  /**
   * Returns flag, indicating whether password authentication is a Ticket Granting Ticket
   * @return Ticket Granting Ticket authentication
   */
  public boolean isTGTAuth() {
  	return this.isTGTAuth;
  }

  /**
   * Sets flag indicating if this client should login again (revoking existing login first)
   */
  public void setForceLogin(boolean isForceLogin) {
  	this.isForceLogin = isForceLogin;
  }

  /**
   * Returns flag, indicating whether this client should request a force login.
   * @return Force a second client login
   */
  public boolean isForceLogin() {
  	return this.isForceLogin;
  }

  /**
   * Sets the user domain string of this client
   */
  public void setDomain(String domain) {
  	this.domainStr	= domain;
  }

  /**
   * Gets the domain string of this client
   */
  public String getDomain() {
		return domainStr;
	}

  /**
   * @return Returns the IP address of the client
   */
  public String getConnectedFromIP() {
		return connectedFromIP;
	}

  /**
   * @param connectedFromIP The IP address to set.
   * @return Flag, if the IP address provided was different from the previous stored IP address.
   */
  public boolean setConnectedFromIP(String connectedFromIP) {
  	// The argument must not be null. The stored IP starts as null, and equals(null) is false, so
  	// the first call always stores the IP and returns true.
  	if (!connectedFromIP.equals(this.connectedFromIP)) {
  		this.connectedFromIP = connectedFromIP;
  		return true;
  	} else
  		return false;
	}

  /**
   * @return Returns the time stamp, when client last connected.
   */
  public long getConnectTime() {
		return connectTime;
	}

  /**
   * @return The BTS Message queue size for this client
   */
  public int getBTSQueueSize() {
		return BTSqueueSize;
	}

  /**
   * @return Returns the time of last heartbeat received.
   */
  public long getLastHeartbeat() {
		return lastHeartbeat;
	}

  /**
   * @param connectTime The connection time to set.
   * @return Flag, if the connection time provided was different from the previous stored connection time.
   */
  public boolean setConnectTime(long connectTime) {
  	// Writes only when the value differs. Passing the current value returns false and changes
  	// nothing. The queue-size and heartbeat setters follow the same rule.
  	if (this.connectTime != connectTime) {
  		this.connectTime = connectTime;
  		return true;
  	} else
  		return false;
	}

  /**
   * @param queueSize The BTS Message queue size of this client.
   * @return Flag, if the queue size provided was different from the previous stored queue size.
   */
  public boolean setBTSQueueSize(int queueSize) {
  	if (this.BTSqueueSize != queueSize) {
  		this.BTSqueueSize = queueSize;
  		return true;
  	} else
  		return false;
	}

  /**
   * @param newHeartbeat The time of the last heart beat to set.
   * @return Flag, if the time provided was different from the previous stored heart beat time.
   */
  public boolean setLastHeartbeat(long newHeartbeat) {
  	if (this.lastHeartbeat != newHeartbeat) {
  		this.lastHeartbeat = newHeartbeat;
  		return true;
  	} else
  		return false;
	}

  /**
   * Sets the client type.
   * The type can be one of: {@link #BTS_CLIENT_TYPE_INTERNAL 'Internal'}, {@link #BTS_CLIENT_TYPE_GUI 'GUI'} or {@link #BTS_CLIENT_TYPE_CLI 'CLI'}
   */
  public void setType(String clientType) {
  	this.clientType = clientType;
  }

  /**
   * Gets the client type.
   * The type can be one of: {@link #BTS_CLIENT_TYPE_INTERNAL 'Internal'}, {@link #BTS_CLIENT_TYPE_GUI 'GUI'} or {@link #BTS_CLIENT_TYPE_CLI 'CLI'}
   */
  public String getType() {
  	return clientType;
  }

  /**
   * Sets the fully qualified names of messages, relevant to this client.<br>
   * That may be repeated, whenever new message names are to be added to the list.
   * @param classes fully qualified message class to store for this client
   */
  public void setRelevantMessageClasses(String... classes) {
  	// The list is re-sorted after every add because isMessageRelevantForClient uses binarySearch,
  	// which needs sorted order. Duplicates are kept. Calling with no arguments adds nothing.
  	Collections.addAll(relevantMessageClassesList, classes);
  	Collections.sort(relevantMessageClassesList);
  }

  /**
   * @return Names of messages relevant for the client, each followed by ';', or an empty string, if none are set.
   */
  public String getRelevantMessageClassesAsString() {
  	// Each name gets a trailing ';'. For example, ["a.B", "c.D"] gives "a.B;c.D;", and an empty
  	// list gives "".
  	StringBuffer buf = new StringBuffer(200);
  	String tmpClass;
  	Iterator<String> classI	= relevantMessageClassesList.iterator();
  	while (classI.hasNext()) {
  		tmpClass = classI.next();
			buf.append(tmpClass + ";");
  	}
  	return buf.toString();
  }

  /**
   * Determines, if 'msgClass' is relevant to this client.<br>
   * Returns always <code>true</code> for clients not of type "Internal".
   * When used to check relevance for "Internal" clients and
   * {@link #relevantMessageClassesList} is not sorted, results are invalid!
   * @param msgClass fully qualified message class name, to check for
   * @return True, if msgClass is relevant for this client, false otherwise
   */
  public boolean isMessageRelevantForClient(String msgClass) {
  	// Only "Internal" clients are filtered. Any other type, including a null type, gets true for
  	// every message.
  	if (BTS_CLIENT_TYPE_INTERNAL.equals(getType())) {
  		// binarySearch returns a negative insertion point when the name is absent, so an index of
  		// 0 or more means it was found.
  		if (Collections.binarySearch(relevantMessageClassesList, msgClass) >= 0)
  			return true;
  		else	// There is no matching class
  			return false;
  	} else	// Other clients DO see everything!
  		return true;
  }

  /**
   * Sets the IsTerminating flag for this client.
   * Used to indicate, this client is about to Quit.
   */
  public void setClientTerminating(boolean isTerminating) {
		this.isTerminating.set(isTerminating);
	}

  /**
   * Return boolean on whether the client is terminating
   */
  public boolean isTerminating() {
		return this.isTerminating.get();
	}

  /**
   * Update the written bytes counter for this client
   */
  public void updateWrittenBytes(long bytes) {
  	writtenBytesCount.getAndAdd(bytes);
  }

  /**
   * Update the read bytes counter for this client
   */
  public void updateReadBytes(long bytes) {
  	readBytesCount.getAndAdd(bytes);
  }

  /**
   * Return the number of written bytes counted
   */
  public long getWrittenBytes() {
		return writtenBytesCount.get();
	}

  /**
   * Return the number of read bytes counted
   */
  public long getReadBytes() {
		return readBytesCount.get();
	}

  /**
   * Sets the number of bytes written to this client to the provided amount.
   * Checks, if a new amount was provided or if old value must remain.
   * @param bytes amount of written bytes
   * @return Flag, on whether a <em>new</em> amount of written bytes was set.
   */
  public boolean setWrittenBytes(long bytes) {
  	// Returns false and leaves the counter alone when bytes equals the current count. Otherwise it
  	// replaces the count rather than adding to it.
  	if (this.writtenBytesCount.get() != bytes) {
  		this.writtenBytesCount.set(bytes);
  		return true;
  	} else
  		return false;
	}

  /**
   * Sets the number of bytes read from this client to the provided amount.
   * Checks, if a new amount was provided or if old value must remain.
   * @param bytes amount of read bytes
   * @return Flag, on whether a <em>new</em> amount of read bytes was set.
   */
  public boolean setReadBytes(long bytes) {
  	// Same rule as setWrittenBytes: an equal value returns false, and any other value replaces the
  	// count.
  	if (this.readBytesCount.get() != bytes) {
  		this.readBytesCount.set(bytes);
  		return true;
  	} else
  		return false;
	}

}
