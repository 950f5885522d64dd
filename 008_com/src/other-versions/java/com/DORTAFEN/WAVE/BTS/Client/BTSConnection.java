/*
 * Opens a connection to the BTS server and runs the client's side of its protocol over Java object
 * streams. connect tries SSL first, falls back to a plain socket unless TLS is required, and reads
 * a login-parameters string. initConnection must follow, because it uses the streams and local
 * address that connect sets; it sends a handshake and, on success, starts one receive thread that
 * feeds two processing queues. Both queues hand messages to listeners registered by message class
 * and client ID. submitWorkunit and submitAndWait block on sync locks from the shared sync-object
 * repository, and status notifiers hear of every connection change.
 */
package com.DORTAFEN.WAVE.BTS.Client;

import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Listeners.WAVEBTSConnectionStatusNotifier;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientBTSConnection;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessage;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorAcknowledge;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSClientBTSConnection;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorSRFReturnData;
import com.DORTAFEN.WAVE.BTS.Objects.HandshakeResult;
import com.DORTAFEN.WAVE.BTS.Request.BTSClientForgotPassword;
import com.DORTAFEN.WAVE.BTS.Request.BTSClientHandshake;
import com.DORTAFEN.WAVE.BTS.Request.BTSClientResetPassword;
import com.DORTAFEN.WAVE.BTS.Request.BTSClientSetNewForgottenPassword;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.tools.BTSWorkunitBuilder;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Interface.CDQueueSizeListener;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.logging.WAVEDebugTimer;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WorkerThread;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

@Copyright("Licensed Materials - Property of Acme Example 5648-AE1 (c) Copyright Acme Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Example Corp.")
public class BTSConnection {


	/**
	 * Expected at the start of the third ';'-separated field of a successful handshake
	 * confirmation; the text after the first '=' becomes the active system COR ID, so "System COR
	 * ID=ABC" yields "ABC".
	 */
	public static final String ACTIVE_SYSTEM_COR_ID_KEY = "System COR ID=";

	/**
	 * Exact string the BTS sends in place of login parameters; connect compares with equals, so
	 * any other text counts as success.
	 */
	public static final String KNOWLEDGEBASE_CONNECTION_FAILED = "Unable to connect to Wave KnowledgeBase";

	
	/**
	 * Milliseconds submitWorkunit waits on the client-ID lock, passed to Object.wait;
	 * submitAndWait's data phase uses the next constant.
	 */
	public static int SRF_SUBMIT_TIMEOUT_FOR_ACK = 50000; 
	public static int SRF_SUBMIT_TIMEOUT_FOR_DATA = 60000;
	/**
	 * Return code and reason pairs for failures: an acknowledgement timeout gives 4/0, a data
	 * timeout gives 4/4 and a socket error gives 8/0. These fields are not final, so both submit
	 * methods read whatever values they hold at call time.
	 */
	public static int SRF_SUBMIT_TIMEOUT_RC = 4;
	public static int SRF_SUBMIT_TIMEOUT_ACK_RS = 0;
	public static int SRF_SUBMIT_TIMEOUT_DATA_RS = 4;
	public static int SRF_SUBMIT_TIMEOUT_RS = 0;
	public static int SRF_SUBMIT_IO_ERROR_SOCKET_RC = 8;
	
	public static int SRF_SUBMIT_ENDED_OK = 0;

	
	
	/**
	 * Set from the client's getConnectedFromIP during connect and resolved with
	 * InetAddress.getByName.
	 */
	protected String bts_ip;
	protected int portNumber;
	/**
	 * local_ip and hostname are filled after the socket connects and are sent in the handshake
	 * request.
	 */
	protected String local_ip;
	protected String hostname;
	/**
	 * Holds an SSLSocket when the SSL attempt succeeded, otherwise a plain Socket; isSecureConn
	 * tells them apart by type.
	 */
	protected Socket sock;
	/**
	 * Both streams are used directly during connect, the handshake and the password methods. After
	 * a successful handshake only the receive thread reads from reader, and submitWorkunit writes
	 * under synchronized(writer).
	 */
	protected ObjectOutputStream writer;
	protected ObjectInputStream reader;
	/**
	 * Replaced with a new builder for each handshake or password request.
	 */
	protected BTSWorkunitBuilder builder;

	/**
	 * Keys are message classes, and forwarding matches keys with isAssignableFrom, so a listener
	 * added for a supertype also receives its subclasses.
	 */
	protected ConcurrentHashMap<Class<? extends BTSMessage>, CopyOnWriteArrayList<BTSOutputListener>> listenerMap = new ConcurrentHashMap<Class<? extends BTSMessage>, CopyOnWriteArrayList<BTSOutputListener>>();
	protected CopyOnWriteArrayList<WAVEBTSConnectionStatusNotifier> statusNotifierList = new CopyOnWriteArrayList<WAVEBTSConnectionStatusNotifier>();

	/**
	 * Created only by a successful handshake; disconnect and the queue-size registration methods
	 * dereference these fields without a null check.
	 */
	protected RecvThread recvTask;
	protected ProcessThread processTask, ackAndRetDataTask;
	/**
	 * Set true by connect before any handshake. It is cleared by any connection, handshake or
	 * receive failure.
	 */
	protected boolean isConnected = false;
	protected boolean isDBConnected = false;
	/**
	 * Set only on the SSL path of connect; isSSL also requires isConnected.
	 */
	protected boolean isSSLConnectionEstablished = false;

	protected BTSClient clientRef;
	/**
	 * The string the BTS sent first on the new connection, kept for getLoginInfo.
	 */
	protected String loginInformation;
	/**
	 * Filled only when the handshake result is not 0, 1 or 2 and the confirmation has exactly five
	 * fields.
	 */
	protected String extLoginData = "";
	

	public BTSConnection(BTSClient client) {
		this.clientRef = client;
	}

	/**
	 * Returns true once a login-parameters string other than the failure marker has been read. A
	 * null argument means the port comes from the BTS_PARM_ListeningPort parameter. Failures to
	 * initialise SSL, or an unknown class in the first reply, are rethrown as RuntimeException;
	 * I/O and connection failures notify listeners and notifiers and return false.
	 */
	public boolean connect(Integer connPort) {
		Integer port = connPort;
		try {
			

			BTSMessageDescriptorBTSClientBTSConnection btsMsgDescClientCon = new BTSMessageDescriptorBTSClientBTSConnection();
			// Listeners hear of the attempt before any network work starts.
			btsMsgDescClientCon.setMessageOldFormat(BTSClientBTSConnection.class.getName() + ";" + "Attempting to connect to BTS...");
			forwardOutputToListeners(btsMsgDescClientCon);

			if (port == null){
				try{
				// Integer.parseInt throws NumberFormatException for a null or non-numeric
				// parameter, so both cases end here with false.
				port = Integer.parseInt(WAVEParametersManager.getInstance().getParameter(
						"BTS_PARM_ListeningPort"));
				}catch(NumberFormatException ex){
					WAVEDebug.debugMsg(getClass().getName(), "Error retrieving port from DB", 3);
					return false;
				}
			}
			
			if (port == null) {
				WAVEDebug.debugMsg(getClass().getName(), "Error retrieving port from DB", 3);
				return false;
			}

			bts_ip = clientRef.getConnectedFromIP();
			
			portNumber = port;

			InetAddress address = InetAddress.getByName(bts_ip);

			String loginParms = "";
			
			try {
				
				SSLContext sc = null;
				
				// Initialising with null key and trust managers makes the context use the
				// platform's default managers.
				sc = SSLContext.getInstance("SSL");
				

				sc.init(null, null, new SecureRandom());
				SSLSocketFactory factory = sc.getSocketFactory();
				// The socket is created unconnected so that keep-alive and the 32 KB buffers are
				// set before the connect call.
				SSLSocket sslsocket = (SSLSocket) factory.createSocket(); 
				sslsocket.setKeepAlive(true);
				sslsocket.setReceiveBufferSize(32768);
				sslsocket.setSendBufferSize(32768);

				sslsocket.connect(new InetSocketAddress(address, portNumber));
				
				sock = sslsocket;
				
				// The output stream is built first. The ObjectInputStream constructor blocks until
				// it reads the peer's stream header, and writing ours first keeps both ends from
				// waiting on each other.
				writer = new ObjectOutputStream(sock.getOutputStream());
				reader = new ObjectInputStream(sock.getInputStream());
				// The filter also covers the login string read next and every later object read
				// through this stream.
				reader.setObjectInputFilter(BTSConnection::filterReceivedClasses);
				
				
				// The server's first object on a new connection is the login-parameters string.
				loginParms = (String) reader.readObject();
				
				if(loginParms == null){
					throw new WAVEConnectionException("Internal error establishing connection with BTS");
				}
				
				if(loginParms.equals(KNOWLEDGEBASE_CONNECTION_FAILED)){
					throw new WAVEConnectionException("Could not establish connection to KnowledgeBase");
				}
				
				isDBConnected = true;
				
				// Reverse lookup of our own address; on any exception the numeric address is used
				// as the host name.
				local_ip = sock.getLocalAddress().getHostAddress();
				try {
					hostname = InetAddress.getByName(local_ip).getHostName();
				} catch (Exception ex) {
					hostname = local_ip;
				}
				isSSLConnectionEstablished = true;
				
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException("Unable to initialise SSL context", e);
			} catch (KeyManagementException e) {
				
				throw new RuntimeException("Unable to initialise SSL context", e);
			} catch (UnknownHostException e) {
				
				System.out.println(e.getMessage());
				
			} catch (IOException e) {
				
				System.out.println(e.getMessage());
				
				// SSL connection failed: fall back to a plain socket, unless the parameters ask for TLS
				try {
					// Streams left over from the failed SSL attempt are closed before retrying,
					// and errors while closing are ignored.
					if (writer != null) {
						writer.close();
					}
					if (reader != null) {
						reader.close();
					}

					if (sock != null) {
						sock.close();
					}

				} catch (IOException ex) {
				}
				// When USE_BTS_GUI_TLS_ENC is true the plain-socket retry is refused. The
				// exception reaches the outer handler, which reports the failure and returns
				// false.
				if (WAVEParametersManager.getInstance().getParameterBoolean("USE_BTS_GUI_TLS_ENC")) {
					throw new WAVEConnectionException("Could not establish a TLS connection with BTS");
				}
				// Plain-socket retry with the same options, the same stream order and the same
				// filter as the SSL path.
				sock = new Socket(address, portNumber);
				sock.setKeepAlive(true); 
				sock.setReceiveBufferSize(32768);
				sock.setSendBufferSize(32768);
				
				
				writer = new ObjectOutputStream(sock.getOutputStream());
				reader = new ObjectInputStream(sock.getInputStream());
				reader.setObjectInputFilter(BTSConnection::filterReceivedClasses);
				
				
				loginParms = (String) reader.readObject();
				
				
				
				if(loginParms == null){
					throw new WAVEConnectionException("Internal error establishing connection with BTS");
				}
				
				if(loginParms.equals(KNOWLEDGEBASE_CONNECTION_FAILED)){
					throw new WAVEConnectionException("Could not establish connection to KnowledgeBase");
				}
				
				isDBConnected = true;

				local_ip = sock.getLocalAddress().getHostAddress();
				try {
					hostname = InetAddress.getByName(local_ip).getHostName();
				} catch (Exception ex) {
					hostname = local_ip;
				}
			}

			isConnected = true;
			this.loginInformation = loginParms;
			return true;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("Internal Error reading Login Parameters from BTS", e);
		} catch (IOException e) {
			
			BTSMessageDescriptorBTSClientBTSConnection btsMsgDescClientConFail = new BTSMessageDescriptorBTSClientBTSConnection();
			btsMsgDescClientConFail.setMessageOldFormat(BTSClientBTSConnection.class.getName() + ";" + "Failed to connect to BTS");
			forwardOutputToListeners(btsMsgDescClientConFail);

			// The previous state is captured so notifiers receive the actual transition, such as
			// true to false.
			boolean prevConnected = isConnected;
			isConnected = false;
			notifyStatusChange(prevConnected, false, "Error during initial connection to BTS:\n" + WAVEstr.getExceptionMessageAsString(e));
			return false;
		} catch (WAVEConnectionException e) {
			
			String errorString = WAVEstr.getExceptionMessageAsString(e);
			
			BTSMessageDescriptorBTSClientBTSConnection btsMsgDescClientConFail = new BTSMessageDescriptorBTSClientBTSConnection();
			btsMsgDescClientConFail.setMessageOldFormat(BTSClientBTSConnection.class.getName() + ";" + errorString);
			forwardOutputToListeners(btsMsgDescClientConFail);

			boolean prevConnected = isConnected;
			isConnected = false;
			notifyStatusChange(prevConnected, false, "Error during initial connection to BTS:\n" + errorString);
			return false;
		}
	}
	
	/**
	 * Handshake without a first-login security question and answer.
	 */
	public HandshakeResult initConnection() {
		return initConnection(null, null);
	}

	/**
	 * Writes a handshake workunit and reads a HandshakeResult synchronously, before any receive
	 * thread is running. Only login results 0, 1 and 2 start the processing and receive threads.
	 * Other results leave the socket open, so the password methods below can still use the
	 * streams. An I/O failure returns a result with login result 262144, and an unknown class
	 * returns 524288.
	 */
	public HandshakeResult initConnection(String firstUserQuestion, String firstUserAnswer) {
		
		try {
			
			BTSWorkunit workunit = new BTSWorkunit("HandShake", "Handshake " + clientRef.getWAVEUserName());
			BTSClientHandshake handshake = new BTSClientHandshake(clientRef.getVersion(), clientRef.getWAVEUserName(), clientRef.getWAVEUserPassword(), firstUserQuestion, firstUserAnswer, clientRef.isTGTAuth(), clientRef.getType(), clientRef.getRelevantMessageClassesAsString(), clientRef.getDomain(), clientRef.isForceLogin(), workunit, local_ip, hostname);
			workunit.setSchedType("NOW");
			workunit.setSchedParm("");

			workunit.addRequest(handshake);

			builder = new BTSWorkunitBuilder();

			builder.setWorkunit(workunit);

			boolean prevConnected = isConnected;
			
			
			// The handshake is written as the encoded workunit object itself, uncompressed,
			// whereas submitWorkunit sends a gzip-compressed byte array.
			writer.writeObject(builder.getWorkunit().getEncodedWorkunit());
			writer.flush();

			int authRes = -1;
			Object retData = reader.readObject();
			if(! (retData instanceof HandshakeResult)){
				throw new IOException("Invalid data received from BTS");
			}
			HandshakeResult result = (HandshakeResult) retData;
			
			String confirmation = result.getConfirmation();
			
			
			// Without "Client Authenticated" in the confirmation, the socket is closed and the
			// result is still returned so the caller can inspect it.
			if(confirmation == null || ! confirmation.contains("Client Authenticated")){

				
				BTSMessageDescriptorBTSClientBTSConnection btsMsgDescClientConFail = new BTSMessageDescriptorBTSClientBTSConnection();
				btsMsgDescClientConFail.setMessageOldFormat(BTSClientBTSConnection.class.getName() + ";" + "Failed to connect to BTS - " + confirmation);
				forwardOutputToListeners(btsMsgDescClientConFail);

				isConnected = false;
				notifyStatusChange(prevConnected, false, "Failed to connect to BTS - " + confirmation);
				try {
					sock.close();
				} catch (IOException e) {
					
				}
				return result;
			}

			// A success confirmation needs at least four fields: index 2 holds the COR ID field
			// and index 3 a boolean flag. For example, "a;b;System COR ID=7;true" gives COR ID "7"
			// and flag true.
			String[] confirmationParts = confirmation.split(";");
			
			authRes = result.getLoginResult();

			// 0, 1 and 2 are the successful authentication results
			if (authRes == 0 || authRes == 1 || authRes == 2) {
				
				
				notifyStatusChange(prevConnected, true, "Connected Successfully");

				
				BTSMessageDescriptorBTSClientBTSConnection btsMsgDescClientConOK = new BTSMessageDescriptorBTSClientBTSConnection();
				btsMsgDescClientConOK.setMessageOldFormat(BTSClientBTSConnection.class.getName() + ";" + "Connected to BTS");
				forwardOutputToListeners(btsMsgDescClientConOK);

				String activeCORStr = confirmationParts[2];
				// Boolean.parseBoolean gives false for any text other than "true" in any letter
				// case.
				boolean flagStatus = Boolean.parseBoolean(confirmationParts[3]);

				WAVEvariables.getInstance().setInitialStatsFlagValue(flagStatus);

				if (activeCORStr.startsWith((ACTIVE_SYSTEM_COR_ID_KEY))) {
					String activeCORID = activeCORStr.substring(activeCORStr.indexOf("=") + 1);
					WAVEvariables.getInstance().setCurrentActiveSystemCORID(activeCORID);
				} else {
					WAVEDebug.debugMsg(getClass().getName(), "Could not find active system cor ID in confirmation", 3);
				}

				// Any earlier receive thread is stopped and joined, so only one thread reads from
				// reader.
				if (recvTask != null && recvTask.isAlive()) {
					recvTask.requestStop();
					try {
						recvTask.join();
					} catch (InterruptedException e) {
						WAVEDebug.debugMsg(getClass().getName(), "Interrupted while waiting for task.", 9);
					}
				}

				// Both queues start before the receive thread because it calls insertToQueue on
				// processTask and ackAndRetDataTask as soon as a message arrives.
				processTask = new ProcessThread("BTS Message Processing Thread");
				processTask.start();

				ackAndRetDataTask = new ProcessThread("BTS Ack and Ret Data Processign Thread");
				ackAndRetDataTask.start();

				recvTask = new RecvThread(reader);
				recvTask.start();

				result.getUserDesc();
			
			} else {
				if(confirmationParts.length == 5){
					this.extLoginData = confirmationParts[4];
				}
			}
			
			return result;
		} catch (IOException e) {

			BTSMessageDescriptorBTSClientBTSConnection btsMsgDescClientCon = new BTSMessageDescriptorBTSClientBTSConnection();
			btsMsgDescClientCon.setMessageOldFormat(BTSClientBTSConnection.class.getName() + ";" + "Failed to connect to BTS");
			forwardOutputToListeners(btsMsgDescClientCon);

			boolean prevConnected = isConnected;
			isConnected = false;
			notifyStatusChange(prevConnected, false, "Error during initial connection to BTS:\n" + WAVEstr.getExceptionMessageAsString(e));
			HandshakeResult res = new HandshakeResult();
			res.setLoginResult(262144);
			return res;
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			HandshakeResult res = new HandshakeResult();
			res.setLoginResult(524288);
			return res;
		}
	}

	/**
	 * Reports the flag only; a dropped socket is reflected only after some read or write has
	 * failed.
	 */
	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * New listeners go to index 0, so the most recently added listener is offered each message
	 * first, which matters when one stops further forwarding.
	 */
	public void addBTSOutputListener(Class<? extends BTSMessage> msgClass, BTSOutputListener listener) {
		CopyOnWriteArrayList<BTSOutputListener> list = listenerMap.get(msgClass);
		if (list == null) {
			list = new CopyOnWriteArrayList<BTSOutputListener>();
		}

		list.add(0, listener);
		listenerMap.put(msgClass, list);
	}

	/**
	 * An emptied list stays in the map, and forwarding simply finds no listeners in it.
	 */
	public void removeBTSOutputListener(Class<? extends BTSMessage> msgClass, BTSOutputListener listener) {
		CopyOnWriteArrayList<BTSOutputListener> list = listenerMap.get(msgClass);
		if (list != null) {
			list.remove(listener);
		}
	}

	public void addConnectionStatusNotifier(WAVEBTSConnectionStatusNotifier notifier) {
		statusNotifierList.add(notifier);
	}

	public void removeConnectionStatusNotifier(WAVEBTSConnectionStatusNotifier notifier) {
		statusNotifierList.remove(notifier);
	}

	/**
	 * Runs on the caller's thread, which is the receive thread when the connection drops.
	 */
	private void notifyStatusChange(boolean oldStatus, boolean newStatus, String reason) {
		Iterator<WAVEBTSConnectionStatusNotifier> notifierI = statusNotifierList.iterator();

		while (notifierI.hasNext()) {
			WAVEBTSConnectionStatusNotifier tmpNotifier = notifierI.next();
			tmpNotifier.connectionStatusChanged(oldStatus, newStatus, reason);
		}

	}

	/**
	 * Resolves the descriptor's class by name and drops the message, after logging, if it cannot
	 * be loaded. For every key assignable from that class, each listener receives the message if
	 * either client ID is null or both are equal. A listener that matches by equal ID and returns
	 * false from isContinueForwarding ends that key's list. For example, with A (ID "x", stop)
	 * ahead of B (ID null) and a message with ID "x", only A receives it. Other keys are still
	 * visited.
	 */
	private void forwardOutputToListeners(BTSMessageDescriptor output) {

		Class<?> msgClass = null;
		try {
			msgClass = Class.forName(output.getMessageClassName());
		} catch (ClassNotFoundException ex) {
			WAVEDebug.debugMsg(ex);
		} catch (java.lang.ClassCastException ex) {
			WAVEDebug.debugMsg(ex);
		}

		if (msgClass == null) {
			return;
		}

		Iterator<Class<? extends BTSMessage>> ListenerMapKeyI = listenerMap.keySet().iterator();
		while (ListenerMapKeyI.hasNext()) {
			Class<? extends BTSMessage> key = ListenerMapKeyI.next();
			if (key.isAssignableFrom(msgClass)) {
				CopyOnWriteArrayList<BTSOutputListener> listenerList = listenerMap.get(key);
				if (listenerList != null) {
					Iterator<BTSOutputListener> listenerI = listenerList.iterator();

					while (listenerI.hasNext()) {
						BTSOutputListener tmpListener = listenerI.next();
					
						String tmpClientID = output.getClientID();
					
						
						if (tmpClientID == null || tmpListener.getClientID() == null) {
							
							tmpListener.printOutput(output);
						} else {
							if (tmpListener.getClientID().equals(tmpClientID)) {
								tmpListener.printOutput(output);
								if (!tmpListener.isContinueForwarding()) {
					
									break;

								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Expects a successful handshake to have created recvTask. The join is bounded to 5 seconds
	 * because the thread may be blocked in a read; closing the socket then ends that read with an
	 * exception.
	 */
	public void disconnect() {
		recvTask.requestStop();
		try {
			recvTask.join(5000);
		} catch (InterruptedException e) {
		}

		try {
			sock.close();
		} catch (IOException e) {
		}

	}

	/**
	 * Sends one workunit and waits up to SRF_SUBMIT_TIMEOUT_FOR_ACK for the lock keyed by its
	 * client ID. If that lock is neither released nor carrying sync data afterwards, a timeout
	 * object is stored on it and returned. Otherwise the lock is removed from the repository and
	 * its sync data is returned; per submitAndWait, a success carries the BTS workunit ID.
	 */
	public UnifiedExternalReturnObject<String> submitWorkunit(BTSWorkunit workunit) {
		WAVESyncLock lockClientID = null;
		UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject<String>();
		
		try {
			
			lockClientID = WAVESyncObjectRepository.getInstance().getSyncObjectForID(workunit.getClientID());

			String workunitStr = new String(workunit.getEncodedWorkunit().getBytes(), "UTF-8");
						
			// The payload is the encoded workunit as a Java-serialized String inside a gzip
			// stream, which is what RecvThread-style readers expect.
			ByteArrayOutputStream outB = new ByteArrayOutputStream();
			GZIPOutputStream outZ = new GZIPOutputStream(outB);
			ObjectOutputStream outO = new ObjectOutputStream(outZ);

			outO.writeObject(workunitStr);

			// Closing the object stream finishes the gzip trailer, so toByteArray must come after
			// it or the receiver gets a truncated stream.
			outO.close();
			
			// Holding the writer lock keeps concurrent submits from interleaving. reset clears the
			// stream's back-reference table, so each array is written in full and earlier arrays
			// are not kept reachable by the stream.
			synchronized (writer) {
				writer.writeObject(outB.toByteArray());
				writer.flush();
				writer.reset();
			}
			
			// Object.wait needs the lock's monitor. It may return early on notify or spuriously,
			// so the result is decided from isReleased and the sync data, not from elapsed time.
			synchronized(lockClientID){
				lockClientID.wait(SRF_SUBMIT_TIMEOUT_FOR_ACK);
			}
			
			
		} catch (InterruptedException e) {
			// An interrupt yields a timeout only if nothing has arrived; otherwise control falls
			// through to the normal checks below.
			if(!lockClientID.isReleased() && lockClientID.getSyncData() == null){
				
				retObj.setReturnCodeNoMessage(SRF_SUBMIT_TIMEOUT_RC, SRF_SUBMIT_TIMEOUT_ACK_RS);
				retObj.setReturnData("Timeout reached from SRF request");
				lockClientID.setSyncData(retObj);
					return retObj;
			}
			
		}catch (IOException e) {
			
			// A write failure is reported as a socket error with RC 8 unless a response is already
			// on the lock.
			if(!lockClientID.isReleased() && lockClientID.getSyncData() == null){
				retObj.setReturnCodeNoMessage(SRF_SUBMIT_IO_ERROR_SOCKET_RC, SRF_SUBMIT_TIMEOUT_RS);
				retObj.setReturnData("There was a error with the sockect");
				lockClientID.setSyncData(retObj);
					return retObj;
					}
			
		}
		
		if(!lockClientID.isReleased() && lockClientID.getSyncData() == null){
			
			
			retObj.setReturnCodeNoMessage(SRF_SUBMIT_TIMEOUT_RC, SRF_SUBMIT_TIMEOUT_ACK_RS);
			retObj.setReturnData("Timeout reached for the submit of the SRF request");
			lockClientID.setSyncData(retObj);
				return retObj;
		}

		WAVESyncObjectRepository.getInstance().removeSyncObject(workunit.getClientID());
		return (UnifiedExternalReturnObject<String>) lockClientID.getSyncData();

	}	
	
	/**
	 * Two phases: the acknowledgement wait in submitWorkunit, then a wait of up to
	 * SRF_SUBMIT_TIMEOUT_FOR_DATA on the lock keyed by the returned BTS workunit ID. Returns the
	 * failed submit object, a data timeout object with RC 4 and RS 4, or whatever sync data was
	 * set on the workunit-ID lock.
	 */
	public Object submitAndWait(BTSWorkunitSRF workunit) {
		
		WAVEDebugTimer timer = new WAVEDebugTimer();
		
		// The timer label uses the first request's class name, or an empty name when the workunit
		// has no requests.
		Iterator<BTSRequest> btsReqLis = workunit.getAllRequests().iterator();
		String className = "";
		if(btsReqLis.hasNext()){
			className = btsReqLis.next().getClassName();
		}
		timer.start("SRF: " + className+ " Thread: " + Thread.currentThread().getName());
		
		UnifiedExternalReturnObject<String> subRet = submitWorkunit(workunit);

		
		if(!subRet.isEndedOK()){
			//Failed or timeout here, both cases will return this
			return subRet;
		}
		
		// If all went well we should have a BTSWorkunitID
		WAVESyncLock lockBTSWUID = WAVESyncObjectRepository.getInstance().getSyncObjectForID(subRet.getReturnData());
		
		UnifiedExternalReturnObject<Object> retDataObj;
		
		try {
			synchronized (lockBTSWUID) {
				// Timeouts are decided by the checks after the wait, not by how the wait ended.
				lockBTSWUID.wait(SRF_SUBMIT_TIMEOUT_FOR_DATA);
			}
			
		} catch (InterruptedException e) {

			if (!lockBTSWUID.isReleased() && lockBTSWUID.getSyncData() == null) {

				retDataObj = new UnifiedExternalReturnObject<Object>();
				retDataObj.setReturnCodeNoMessage(SRF_SUBMIT_TIMEOUT_RC, SRF_SUBMIT_TIMEOUT_DATA_RS);
				retDataObj.setReturnData("Timeout reached from SRF request");
				lockBTSWUID.setSyncData(retDataObj);
			}
		}
		
		if (!lockBTSWUID.isReleased() && lockBTSWUID.getSyncData() == null) {

			retDataObj = new UnifiedExternalReturnObject<Object>();
			retDataObj.setReturnCodeNoMessage(SRF_SUBMIT_TIMEOUT_RC, SRF_SUBMIT_TIMEOUT_DATA_RS);
			retDataObj.setReturnData("Timeout reached from SRF request");
			lockBTSWUID.setSyncData(retDataObj);
		}
		// Reached on every path after a successful submit, so the workunit-ID lock is always
		// removed here.
		WAVESyncObjectRepository.getInstance().removeSyncObject(subRet.getReturnData());
		
		timer.end("WorkunitSRF");
		
		return lockBTSWUID.getSyncData();

	}

	
	/**
	 * Reads one byte-array frame at a time, each a gzip stream holding one serialized
	 * BTSMessageDescriptor, and queues it. Any exception, including a frame that is not a byte
	 * array, clears isConnected, notifies with a message chosen from the exception text and ends
	 * the loop.
	 */
	class RecvThread extends WorkerThread {

		ObjectInputStream recvReader;

		public RecvThread(ObjectInputStream readStream) {
			this.recvReader = readStream;
			this.setName("BTS Receive Thread");
		}

		public void run() {

			while (!shouldStop) {
				try {

					byte[] lineBytes = (byte[]) recvReader.readObject();
					
					ByteArrayInputStream inB = new ByteArrayInputStream(lineBytes);
					GZIPInputStream inZ = new GZIPInputStream(inB);
					ObjectInputStream inO = new ObjectInputStream(inZ);
					// The inner stream gets the same class filter as the socket stream.
					inO.setObjectInputFilter(BTSConnection::filterReceivedClasses);
					
					BTSMessageDescriptor line = (BTSMessageDescriptor) inO.readObject();
					inO.close();
					
					if (line == null)
						continue;
					
					// Acknowledgements and SRF return data have their own queue, so they do not
					// wait behind ordinary messages queued on processTask.
					if(line instanceof BTSMessageDescriptorAcknowledge || line instanceof BTSMessageDescriptorSRFReturnData){
						ackAndRetDataTask.insertToQueue(line);
					}else{
						processTask.insertToQueue(line);
					}
					

				} catch (Exception e) {
					boolean prevConnected = isConnected;
					isConnected = false;
					
					String exceptionMessage = WAVEstr.getExceptionMessageAsString(e);
					
					
					// Tested in order and the first match wins; every branch stops the thread and
					// only the message differs.
					if (exceptionMessage.contains("Connection reset")) {
						
						
						notifyStatusChange(prevConnected, false, "The connection to the BTS has been reset. \nPlease verify that the BTS is running and relaunch the GUI");
						shouldStop = true;
						
					} else if (exceptionMessage.contains("EOFException")) {
						
						notifyStatusChange(prevConnected, false, "The connection to the BTS has been reset.\nApplication will terminate.");
						shouldStop = true;
						
					} else if(exceptionMessage.contains("Read timed out")){
						
						notifyStatusChange(prevConnected, false, "The connection to the BTS timed out.\nApplication will terminate.");
						shouldStop = true;
						
					} else {
						
						notifyStatusChange(prevConnected, false, "Error receiving information from BTS:\n" + WAVEstr.getExceptionMessageAsString(e));
						shouldStop = true;
						
					}

				}
			}
			WAVEDebug.debugMsg(getClass().getName(), "BTS Receive Thread terminated", 5);
		}
	}

	/**
	 * One consumer thread per queue. It takes descriptors in arrival order, reports the remaining
	 * queue size to size listeners, and forwards each message on its own thread; forwarding that
	 * takes longer than 250 ms is logged.
	 */
	public class ProcessThread extends WorkerThread {

		protected CopyOnWriteArrayList<CDQueueSizeListener> listeners = new CopyOnWriteArrayList<CDQueueSizeListener>();

		/**
		 * Bounded at 250000. When full, add throws IllegalStateException, which reaches
		 * RecvThread's catch and ends the receive loop.
		 */
		protected LinkedBlockingQueue<BTSMessageDescriptor> linesQueue = new LinkedBlockingQueue<BTSMessageDescriptor>(250000);

		public ProcessThread(String name) {
			super(name);
		}

		public void run() {
			while (!shouldStop) {
				BTSMessageDescriptor line = null;
				try {
					// Blocks until a message is available; an interrupt only logs and loops back
					// to re-check shouldStop.
					line = linesQueue.take();
					int size = linesQueue.size();
					for (int i = 0; i < listeners.size(); i++) {
						listeners.get(i).sizeChanged(size);
						
					}
				} catch (InterruptedException e) {
					WAVEDebug.debugMsg(getName(), "Interrupted, Queue size = " + linesQueue.size(), 9);
					continue;
				}
				WAVEDebug.debugMsg(getName(), "Got message: " + line, 9);

				

				long startProcess = System.currentTimeMillis();
				
				forwardOutputToListeners(line);

				long endProcess = System.currentTimeMillis();

				long totProcessTime = endProcess - startProcess;

				if (totProcessTime > 250L) {
					WAVEDebug.debugMsg(getClass().getName(), "message processing is taking too much time ( " + totProcessTime + " ms).", 9);
					WAVEDebug.debugMsg(getClass().getName(), "Processed line is " + line, 9);
				}

			}
		}
		
		/**
		 * Called from the receive thread; the listeners are told the new size immediately after
		 * each insert.
		 */
		public void insertToQueue(BTSMessageDescriptor line){
			linesQueue.add(line);
			
			int size = linesQueue.size();
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).sizeChanged(size);
				
			}
			
		}
		
		
		
		public void registerQueueSizeChangeListener(CDQueueSizeListener listener) {
			listeners.add(listener);
		}

		public void unregisterQueueSizeChangeListener(CDQueueSizeListener listener) {
			listeners.remove(listener);
		}

	}

	/**
	 * Registers only on processTask, not on the acknowledgement queue, and needs a successful
	 * handshake to have created it.
	 */
	public  void registerBTSQueueSizeListener(CDQueueSizeListener listener){
		processTask.registerQueueSizeChangeListener(listener);
	}
	
	public  void unregisterBTSQueueSizeListener(CDQueueSizeListener listener){
		processTask.unregisterQueueSizeChangeListener(listener);
	}
	
	
	public boolean isSSL(){
		return isConnected() && isSSLConnectionEstablished;
	}
	
	public String getLoginInfo(){
		return this.loginInformation;
	}

	/**
	 * Judged from the live socket's type, so it can differ from isSSL, which relies on the flag
	 * and isConnected.
	 */
	public boolean isSecureConn(){
		if(sock != null && sock.isConnected()){
			if(sock instanceof SSLSocket){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	/**
	 * Uses the streams directly, as during the handshake, so it belongs before a receive thread is
	 * started. A reply with exactly three ';' fields whose first equals the user returns the last
	 * two. For example, "bob;A;B" for user "bob" gives "A;B"; for user "ann" it gives "*INVALID
	 * DATA*".
	 */
	public String getQuestionForWAVEPasswordReset(String user){
		try {
			BTSWorkunit workunit = new BTSWorkunit("HandShake", "Get question For password change for " + user);
			BTSClientForgotPassword questionGetter = new BTSClientForgotPassword(user, workunit);
			workunit.setSchedType("NOW");
			workunit.setSchedParm("");

			workunit.addRequest(questionGetter);

			builder = new BTSWorkunitBuilder();

			builder.setWorkunit(workunit);

			writer.writeObject(builder.getWorkunit().getEncodedWorkunit());
			
			// Sentinel kept when the reply's class cannot be loaded, and returned for every
			// failure case.
			String confirmation = "*INVALID DATA*";
			try{
				confirmation = (String) reader.readObject();
			}catch(ClassNotFoundException e){}

			if("*INVALID DATA*".equals(confirmation) || confirmation == null){
				return "*INVALID DATA*";
			}

			String[] answerParts = confirmation.split(";");
			
			
			if(answerParts.length == 3 && answerParts[0].equals(user)){
				return answerParts[1]+";"+answerParts[2];
			}else{
				return "*INVALID DATA*";
			}
			
		} catch (IOException e) {
			
			BTSMessageDescriptorBTSClientBTSConnection btsMsgDescClientCon = new BTSMessageDescriptorBTSClientBTSConnection();
			btsMsgDescClientCon.setMessageOldFormat(BTSClientBTSConnection.class.getName() + ";" + "Failed to connect to BTS");
			forwardOutputToListeners(btsMsgDescClientCon);

			boolean prevConnected = isConnected;
			isConnected = false;
			notifyStatusChange(prevConnected, false, "Error during initial connection to BTS:\n" + WAVEstr.getExceptionMessageAsString(e));
			
			
		}

		return "*INVALID DATA*";
	}
 
	/**
	 * Sends the answer and new password, then converts the reply string with WAVEconv.str2int. An
	 * unknown reply class leaves "-1" as the text to convert. An I/O failure notifies listeners
	 * and returns 262144, the same value initConnection uses for I/O failure.
	 */
	public int forgotPasswordDuringInit(String user,String question, String answer, String newPassword){
		try {
			BTSWorkunit workunit = new BTSWorkunit("HandShake", "Check Answer and Modify Password for " + user);
			BTSClientSetNewForgottenPassword passwordChanger = new BTSClientSetNewForgottenPassword(user,newPassword, question, answer,workunit);
			workunit.setSchedType("NOW");
			workunit.setSchedParm("");

			workunit.addRequest(passwordChanger);

			builder = new BTSWorkunitBuilder();

			builder.setWorkunit(workunit);

			writer.writeObject(builder.getWorkunit().getEncodedWorkunit());
			
			String confirmation = "-1";
			try{
				confirmation = (String) reader.readObject();
			}catch(ClassNotFoundException e){
				
			}

			int authResp = WAVEconv.str2int(confirmation);
			
			return authResp;
			
		} catch (IOException e) {
			
			BTSMessageDescriptorBTSClientBTSConnection btsMsgDescClientCon = new BTSMessageDescriptorBTSClientBTSConnection();
			btsMsgDescClientCon.setMessageOldFormat(BTSClientBTSConnection.class.getName() + ";" + "Failed to connect to BTS");
			forwardOutputToListeners(btsMsgDescClientCon);

			boolean prevConnected = isConnected;
			isConnected = false;
			notifyStatusChange(prevConnected, false, "Error during initial connection to BTS:\n" + WAVEstr.getExceptionMessageAsString(e));
			
			
		}

		return 262144;
	}
	
	/**
	 * Same exchange as forgotPasswordDuringInit without a question or answer; an unknown reply
	 * class leaves an empty string to convert.
	 */
	public int resetPasswordDuringInit(String userName, String newPassword){
		try {
			BTSWorkunit workunit = new BTSWorkunit("HandShake", "Change Password for " + userName);
			BTSClientResetPassword passwordChanger = new BTSClientResetPassword(userName,newPassword, workunit);
			workunit.setSchedType("NOW");
			workunit.setSchedParm("");

			workunit.addRequest(passwordChanger);

			builder = new BTSWorkunitBuilder();

			builder.setWorkunit(workunit);

			writer.writeObject(builder.getWorkunit().getEncodedWorkunit());
			
			String confirmation = "";
			try{
				confirmation = (String) reader.readObject();
			}catch(ClassNotFoundException e){
				
			}

			int authResp = WAVEconv.str2int(confirmation);
			
			
			return authResp;

			
		} catch (IOException e) {
			
			BTSMessageDescriptorBTSClientBTSConnection btsMsgDescClientCon = new BTSMessageDescriptorBTSClientBTSConnection();
			btsMsgDescClientCon.setMessageOldFormat(BTSClientBTSConnection.class.getName() + ";" + "Failed to connect to BTS");
			forwardOutputToListeners(btsMsgDescClientCon);

			boolean prevConnected = isConnected;
			isConnected = false;
			notifyStatusChange(prevConnected, false, "Error during initial connection to BTS:\n" + WAVEstr.getExceptionMessageAsString(e));
			
			
		}

		return 262144;
	}
	
	
	/**
	 * True once login parameters other than the knowledge-base failure marker were received;
	 * nothing shown here resets it.
	 */
	public boolean isKnowledgeBaseConnected(){
		return isDBConnected;
	}

	/**
	 * Accepts only what the BTS sends: the product's own classes, the Java platform's public java.*
	 * and javax.* classes (such as the JDBC values and the report templates' sort order), and arrays
	 * of these or of primitives.
	 */
	private static ObjectInputFilter.Status filterReceivedClasses(ObjectInputFilter.FilterInfo info) {
		// A null class means the filter is being asked about limits such as depth or reference
		// count, not a class. UNDECIDED leaves that to any other configured filter.
		Class<?> serialClass = info.serialClass();
		if (serialClass == null) return ObjectInputFilter.Status.UNDECIDED;
		while (serialClass.isArray()) serialClass = serialClass.getComponentType();
		// After unwrapping arrays the name is the innermost component's, so byte[][] ends as
		// primitive byte and String[] as java.lang.String, and both are allowed.
		String name = serialClass.getName();
		if (serialClass.isPrimitive() || name.startsWith("com.DORTAFEN.") || name.startsWith("com.ibm.wave.")
				|| name.startsWith("java.") || name.startsWith("javax."))
			return ObjectInputFilter.Status.ALLOWED;
		return ObjectInputFilter.Status.REJECTED;
	}

	
	
}
