/*
 * Keeps one client connection to the BTS server. connect opens a TLS socket, or a plain one when
 * TLS fails and the USE_BTS_GUI_TLS_ENC parameter allows it, and reads a login string;
 * initConnection then runs a blocking handshake over the same object streams. After an accepted
 * login, a receive thread owns the input stream, unpacks each gzip-wrapped message descriptor and
 * queues it on one of two processing threads, which pass it to output listeners registered per
 * message class. submitWorkunit and submitAndWait write compressed workunits and block on
 * WAVESyncObjectRepository locks, keyed first by client ID for the acknowledgement and then by
 * workunit ID for the returned data, which another thread must fill and notify for a result other
 * than a timeout. Calls must follow that order: connect, then the password helpers or
 * initConnection, and only after an accepted handshake the submit, queue-listener and disconnect
 * methods.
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
import com.DORTAFEN.WAVE.objects.AuthorizationResult;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.TLSSocket;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.ibm.wave.verification.VerificationResponse;
import com.ibm.wave.verification.VerificationResponseRC;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The socket, its two object streams and the status flags are shared by the caller thread, the
 * receive thread and both processing threads; only the writes in submitWorkunit lock the writer,
 * and the handshake and password methods read the reader directly, so they must run before the
 * receive thread takes it over.
 */
@Copyright(value = "Licensed Materials - Property of Example Corp. All Rights Reserved.")

public class BTSConnection  {
	public static final String KNOWLEDGEBASE_CONNECTION_FAILED = "Unable to connect to Wave KnowledgeBase";
	/**
	 * Bounds, in milliseconds, only the exchange of object stream headers while the streams are
	 * built; the login-string read afterwards runs under the socket's earlier timeout.
	 */
	public static final int SOCKET_INIT_TO = 30000;//30 seconds
	/**
	 * How long to wait (ms) for the acknowledgement of a submitted workunit
	 */
	public static int SRF_SUBMIT_TIMEOUT_FOR_ACK = 50000;
	
	/**
	 * How much time to wait if there is no data recieved
	 */
	public static int SRF_SUBMIT_TIMEOUT_FOR_DATA = 60000;
		
	/**
	 * Return code for Timeout
	 */
	public static int SRF_SUBMIT_TIMEOUT_RC = 4;
	
	/**
	 * Reason code for acknowledge timeout
	 */
	public static int SRF_SUBMIT_TIMEOUT_ACK_RS = 0;
	
	/**
	 * Reason code for data timeout
	 */
	public static int SRF_SUBMIT_TIMEOUT_DATA_RS = 4;
	
	/**
	 * Reason code for case of timeout reached
	 */
	public static int SRF_SUBMIT_TIMEOUT_RS = 0;
	
	/**
	 * Return code for case of IO error reached
	 */
	public static int SRF_SUBMIT_IO_ERROR_SOCKET_RC = 8;
	
	/**
	 * Return code for case of ended ok
	 */
	public static int SRF_SUBMIT_ENDED_OK = 0;
		
	/**
	 * Taken from clientRef.getConnectedFromIP and resolved with InetAddress.getByName before any
	 * socket is opened.
	 */
	protected String bts_ip;
	protected int portNumber;				    
    /**
     * Local address of the connected socket; local_ip and hostname are both sent in the handshake,
     * so connect must have succeeded before initConnection runs.
     */
    protected String local_ip;
    protected String hostname;
    /**
     * Holds the TLS socket, or the plain Socket that performRegularLogin creates in its place
     * after the TLS attempt has been closed.
     */
    protected Socket sock;
    /**
     * Object streams over sock; both are rebuilt on the fallback path, and after the handshake
     * only the receive thread reads from reader.
     */
    protected ObjectOutputStream writer;
    protected ObjectInputStream reader;
    /**
     * Replaced with a new builder by every method that sends a handshake-style workunit.
     */
    protected BTSWorkunitBuilder builder;
    /**
     * Maps a message class to its listeners, newest first; forwardOutputToListeners matches keys
     * by superclass, so a key also receives descriptors of its subclasses.
     */
    protected ConcurrentHashMap<Class<? extends BTSMessage>,CopyOnWriteArrayList<BTSOutputListener>> listenerMap = new ConcurrentHashMap<Class<? extends BTSMessage>, CopyOnWriteArrayList<BTSOutputListener>>();
    protected CopyOnWriteArrayList<WAVEBTSConnectionStatusNotifier> statusNotifierList = new CopyOnWriteArrayList<WAVEBTSConnectionStatusNotifier>();
    
    /**
     * Receive thread, created only after an accepted handshake; until then it is null, and
     * disconnect and the queue-listener methods dereference it or processTask.
     */
    protected RecvThread recvTask;
    protected ProcessThread processTask;
    /**
     * Acknowledgement and returned-data descriptors get their own queue, so they do not wait
     * behind general output in processTask.
     */
    protected ProcessThread ackAndRetDataTask; // dedicated thread for Acknowledge and return data
    /**
     * Set true once connect has read the login string, before any handshake; set false by every
     * reported failure.
     */
    protected boolean isConnected = false;
    protected boolean isDBConnected = false;
    /**
     * Set only on the TLS path of connect, so it stays false after a fallback to a plain socket.
     */
    protected boolean isTLSConnectionEstablished = false;

    protected BTSClient clientRef;
    
    /**
     * The login string read during connect; getLoginInfo returns it unchanged.
     */
    protected String loginInformation;
    
    /**
     * Prefix expected in the third ';' part of an accepted handshake confirmation; the text after
     * '=' is the active ID.
     */
    public static final String ACTIVE_SYSTEM_COR_ID_KEY = "System COR ID=";
    /**
     * Fifth ';' part of a rejected confirmation, set only when the confirmation has exactly five
     * parts.
     */
    protected String extLoginData = "";
	

	public BTSConnection(BTSClient client)
	{
		clientRef = client;
	}

    /**
     * Returns false when the port parameter does not parse, or when an I/O or
     * WAVEConnectionException failure ends the login; those two failure paths post a failure
     * descriptor to the listeners and report a status change to false. A null port is read from
     * the BTS_PARM_ListeningPort parameter. TLS context errors other than the handshake are
     * rethrown as RuntimeException.
     */
    public boolean connect(Integer connPort) {
    	Integer port = connPort;
        try {
            
        	BTSMessageDescriptorBTSClientBTSConnection btsMsgDescClientCon = new BTSMessageDescriptorBTSClientBTSConnection();
        	btsMsgDescClientCon.setMessageOldFormat(new StringBuilder().append(BTSClientBTSConnection.class.getName()).append(";").append("Attempting to connect to BTS...").toString());
        	forwardOutputToListeners(btsMsgDescClientCon);
        	
        	
            if (port == null) {
            	try
            	{
                    port = Integer.parseInt(WAVEParametersManager.getInstance().getParameter("BTS_PARM_ListeningPort"));
            	}
            	catch (NumberFormatException ex)
            	{
            		WAVEDebug.debugMsg(this.getClass().getName(), "Error retrieving port from DB", WAVEDebug.DEBUG_LVL_ERROR);
            		return false;
            	}
            }
            
            if (port == null)
            {
        		WAVEDebug.debugMsg(this.getClass().getName(), "Error retrieving port from DB", WAVEDebug.DEBUG_LVL_ERROR);
        		return false;
            }
            
            bts_ip=clientRef.getConnectedFromIP();
            portNumber=port;
            // An UnknownHostException here falls outside the inner try and reaches the outer
            // IOException handler, so connect returns false.
            InetAddress address = InetAddress.getByName(bts_ip);
            
            String loginParms="";
            try {
            	 // create a trust manager that will trust all certificates
                TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
                	@Override
                    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                        return null;
                    }

					@Override
					public void checkServerTrusted(
							X509Certificate[] chain, String authType)
							throws CertificateException {}

					@Override
					public void checkClientTrusted(
							X509Certificate[] chain, String authType)
							throws CertificateException {
					}
                }
                };
            	TLSSocket tlsSocket = new TLSSocket();
                // getHostAddress gives the numeric form, so the TLS socket is opened to the IP
                // address, not to a name.
                String hostName = address.getHostAddress();
                sock = tlsSocket.createClientTLSSocket(trustAllCerts, hostName, portNumber);
                
                // Saves the socket's existing timeout (0 means no timeout in java.net) so it can
                // be restored once the headers are exchanged.
                int currTo = sock.getSoTimeout();
				sock.setSoTimeout(SOCKET_INIT_TO);
				
                writer = new ObjectOutputStream(sock.getOutputStream());
                // ObjectOutputStream writes its stream header on construction; flushing sends it
                // at once, because the peer's ObjectInputStream constructor blocks until that
                // header arrives, and without it both sides could wait on each other.
                writer.flush();
                reader = new ObjectInputStream(sock.getInputStream());
                // Every object read through this stream passes filterReceivedClasses; a rejected
                // class makes readObject throw.
                reader.setObjectInputFilter(BTSConnection::filterReceivedClasses);
                
                //now reset the socket timeout to the original value
                sock.setSoTimeout(currTo);
                
                loginParms=(String)reader.readObject();
                
                if (loginParms == null)
                {
                	throw new WAVEConnectionException("Internal error establishing connection with BTS");
                }
                
                // The server sends this fixed string instead of login data when it cannot reach
                // its knowledge base; it becomes a WAVEConnectionException and connect returns
                // false.
                if (loginParms.equals(KNOWLEDGEBASE_CONNECTION_FAILED))
                {
                	throw new WAVEConnectionException("Could not establish connection to KnowledgeBase");
                }
                
                //if my communication with the BTS was successful then my dB connection from the BTS is established as well
                isDBConnected = true;
                
                local_ip = sock.getLocalAddress().getHostAddress();
                // A reverse lookup that fails keeps the numeric address as the host name, so
                // hostname is never left null on this path.
                try {
					hostname = InetAddress.getByName(local_ip).getHostName();
				} catch (Exception ex) {
					hostname = local_ip;
				}
                isTLSConnectionEstablished = true;
            }  catch (NoSuchAlgorithmException e) {
            	throw new RuntimeException("Unable to initialise TLS context",e);
    		} catch (KeyManagementException e) {
    			throw new RuntimeException("Unable to initialise TLS context",e);
    		} catch (UnknownHostException e) {
    			System.out.println(e.getMessage());
    		}  catch (SSLHandshakeException e) {
    			// most likely SSL handshake exception in protocol mismatch.
    			// try again in regular communication mode, unless the parameters ask for TLS
    			 StringBuffer sb = new StringBuffer();
                 // SSLHandshakeException is a subclass of IOException, so it has to be caught
                 // before the general IOException handler below for this branch to be reached.
                 sb.append("Error during TLS handshake\n");
                 sb.append("Tried to connect with the following cipher suites: \n");
                 // The cast holds because the handshake exception can only come from the TLS
                 // socket created above; the log lists the suites that socket offered.
                 for(String cipher : ((SSLSocket)sock).getEnabledCipherSuites()) {
             		sb.append("\t" + cipher +"\n");
             	}
                 sb.append("Ensure that the server accepts one of these ciphers.\n");
                 
                WAVEDebug.debugMsg(getClass().getName(), sb.toString(), WAVEDebug.DEBUG_LVL_ERROR);
                
    			isConnected = false;
    			WAVEDebug.debugMsg(this.getClass().getName(), "Trying to connect not secured.", WAVEDebug.DEBUG_LVL_INFORMATION);
    			// Closes the half-built TLS streams and socket before performRegularLogin replaces
    			// sock, writer and reader.
    			cleanupSocket();
    			loginParms = performRegularLogin(address);
            } catch (IOException e) {
            	// Any other I/O failure of the TLS attempt, such as a refused connection or a read
            	// timeout, also falls back to the plain socket after cleanup.
            	System.out.println(e.getMessage());
            	cleanupSocket();
				WAVEDebug.debugMsg(this.getClass().getName(), "Trying to connect not secured.", WAVEDebug.DEBUG_LVL_INFORMATION);
				loginParms = performRegularLogin(address);
			}
			// Reached after either path has read the login string; a WAVEConnectionException from
			// the fallback skips this and goes to the outer handler.
			isConnected = true;
			loginInformation = loginParms;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("Internal Error reading Login Parameters from BTS",e);
		} catch (IOException e) {
        	// Failure descriptors use the 'class name;text' old format, so
        	// forwardOutputToListeners resolves them to BTSClientBTSConnection listeners.
        	BTSMessageDescriptorBTSClientBTSConnection btsMsgDescClientConFail = new BTSMessageDescriptorBTSClientBTSConnection();
        	btsMsgDescClientConFail.setMessageOldFormat(new StringBuilder().append(BTSClientBTSConnection.class.getName()).append(";").append("Failed to connect to BTS").toString());
        	forwardOutputToListeners(btsMsgDescClientConFail);
        	
        	boolean prevConnected = isConnected;
        	isConnected = false;
        	notifyStatusChange(prevConnected, false, "Error during initial connection to BTS:\n" + WAVEstr.getExceptionMessageAsString(e));
			return false;
		} catch (WAVEConnectionException e) {
			String errorString = WAVEstr.getExceptionMessageAsString(e);
			
			BTSMessageDescriptorBTSClientBTSConnection btsMsgDescClientConFail = new BTSMessageDescriptorBTSClientBTSConnection();
			btsMsgDescClientConFail.setMessageOldFormat(BTSClientBTSConnection.class.getName() +  ";" + errorString);
			forwardOutputToListeners(btsMsgDescClientConFail);
			boolean prevConnected = isConnected;
			isConnected = false;
			notifyStatusChange(prevConnected, false, "Error during initial connection to BTS:\n" + errorString);
			return false;
		}
        return true;
    }

    /**
     * Runs the same exchange as the TLS path on a plain Socket with keep-alive and 32 * 1024 =
     * 32768-byte buffers. It refuses first when USE_BTS_GUI_TLS_ENC is true, so no plain
     * connection is opened then. It never sets isTLSConnectionEstablished.
     */
    protected String performRegularLogin(InetAddress address)
    		throws IOException, SocketException, ClassNotFoundException, WAVEConnectionException {
    	if (WAVEParametersManager.getInstance().getParameterBoolean("USE_BTS_GUI_TLS_ENC")) {
    		throw new WAVEConnectionException("Could not establish a TLS connection with BTS");
    	}
    	sock = new Socket(address, portNumber);
		sock.setKeepAlive(true);
		sock.setReceiveBufferSize(32*1024);
		sock.setSendBufferSize(32*1024);
		
		int currTo=sock.getSoTimeout();
		sock.setSoTimeout(SOCKET_INIT_TO);
		
		writer = new ObjectOutputStream(sock.getOutputStream());
		writer.flush();
		reader = new ObjectInputStream(sock.getInputStream());
		reader.setObjectInputFilter(BTSConnection::filterReceivedClasses);

        sock.setSoTimeout(currTo);
		
		String loginParms=(String)reader.readObject();
		if (loginParms == null)
        {
        	throw new WAVEConnectionException("Internal error establishing connection with BTS");
        }
        if (loginParms.equals(KNOWLEDGEBASE_CONNECTION_FAILED))
        {
        	throw new WAVEConnectionException("Could not establish connection to KnowledgeBase");
        }
        isDBConnected = true;
		local_ip = sock.getLocalAddress().getHostAddress();
		try {
			hostname = InetAddress.getByName(local_ip).getHostName();
		} catch (Exception ex) {
			hostname = local_ip;
		}
		return loginParms;
    }
    
	/**
	 * Closes writer, reader and socket in that order; an IOException from an earlier close skips
	 * the later ones.
	 */
	protected void cleanupSocket() {
		try {
			if(writer != null) {
				writer.close();
			}
			if(reader != null) {
				reader.close();
			}
			if(sock != null) {
				sock.close();
			}
		} catch (IOException e) {
			// ignore error
		}
	}

	/**
	 * Handshake with no first-user question or answer; both go out as null.
	 */
	public HandshakeResult initConnection()
    {
		return initConnection(null, null);
    }
    
    /**
     * Sends a handshake workunit scheduled NOW and reads the HandshakeResult on the caller thread.
     * The confirmation decides the outcome: without 'Client Authenticated' the socket is closed;
     * for an accepted login code the active COR ID and stats flag are stored and the three worker
     * threads start. I/O failure yields LOGIN_ERR_SOCKET, and an unknown class yields
     * LOGIN_ERR_GENERAL with no status notification.
     */
    public HandshakeResult initConnection(String firstUserQuestion, String firstUserAnswer)
    {
        try
        {
            BTSWorkunit workunit=new BTSWorkunit("HandShake","Handshake " + clientRef.getWAVEUserName());
            BTSClientHandshake handshake=new BTSClientHandshake(clientRef.getVersion(),
            													clientRef.getWAVEUserName(),
            													clientRef.getWAVEUserPassword(),
            													firstUserQuestion,
            													firstUserAnswer,
            													clientRef.isTGTAuth(),
            													clientRef.getType(),
            													clientRef.getDomain(),
            													clientRef.isForceLogin(),
            													workunit,
            													local_ip,
            													hostname);
            workunit.setSchedType("NOW");
            workunit.setSchedParm("");
            workunit.addRequest(handshake);
            builder=new BTSWorkunitBuilder();
            builder.setWorkunit(workunit);
            boolean prevConnected = isConnected;
            // The handshake is written uncompressed as the encoded workunit, unlike
            // submitWorkunit, which gzips.
            writer.writeObject(builder.getWorkunit().getEncodedWorkunit());
            writer.flush();
            // Erase the password once it has been sent.
            handshake.setPassword("");
            int authRes=-1;
            // Read directly because the receive thread is not running yet; any reply that is not a
            // HandshakeResult is treated as an I/O failure.
            Object retData = reader.readObject();
            if(!(retData instanceof HandshakeResult))
            {
            	throw new IOException("Invalid data received from BTS");
            }
            HandshakeResult result = (HandshakeResult)retData;
            String confirmation = result.getConfirmation();
            // A rejected confirmation returns the server's result unchanged after closing the
            // socket, so this connection cannot be reused and connect must run again.
            if ((confirmation == null)||(!confirmation.contains("Client Authenticated")))
            {
            	BTSMessageDescriptorBTSClientBTSConnection btsMsgDescClientConFail = new BTSMessageDescriptorBTSClientBTSConnection();
            	btsMsgDescClientConFail.setMessageOldFormat(new StringBuilder().append(BTSClientBTSConnection.class.getName()).append(";").append("Failed to connect to BTS - ").append(confirmation).toString());
            	forwardOutputToListeners(btsMsgDescClientConFail);
            	
            	isConnected = false;
            	notifyStatusChange(prevConnected, false, "Failed to connect to BTS - " + confirmation);
            	try {
					sock.close();
				} catch (IOException e) {}
				return result;
            }
            
            // For example 'Client Authenticated;a;System COR ID=17;true' splits into four parts:
            // part 2 gives the ID and part 3 the flag.
            String[] confirmationParts = confirmation.split(";");
            authRes = result.getLoginResult();
            
            // OK and the two warnings are accepted logins
            if (authRes == AuthorizationResult.LOGIN_OK ||
            	authRes == AuthorizationResult.LOGIN_WARNING_SUM ||
				authRes == AuthorizationResult.LOGIN_WARNING_GOING_INTO_SUM)
            {
            	notifyStatusChange(prevConnected, true, "Connected Successfully");
            	BTSMessageDescriptorBTSClientBTSConnection btsMsgDescClientConOK = new BTSMessageDescriptorBTSClientBTSConnection();
            	btsMsgDescClientConOK.setMessageOldFormat(new StringBuilder().append(BTSClientBTSConnection.class.getName()).append(";").append("Connected to BTS").toString());
            	forwardOutputToListeners(btsMsgDescClientConOK);
            	
				//Only one active system cor is stored at any given time;
				//its id is attached to the confirmation of a successful handshake
				String activeCORStr = confirmationParts[2];
				
				// Accepted logins need at least four parts; Boolean.parseBoolean yields false for
				// anything but 'true', ignoring case.
				boolean flagStatus = Boolean.parseBoolean(confirmationParts[3]);
				WAVEvariables.getInstance().setInitialStatsFlagValue(flagStatus);
				
				if (activeCORStr.startsWith(ACTIVE_SYSTEM_COR_ID_KEY))
				{
					// The first '=' is the one that ends the key, so 'System COR ID=17' yields
					// '17'.
					String activeCORID = activeCORStr.substring(activeCORStr.indexOf("=") + 1);
					WAVEvariables.getInstance().setCurrentActiveSystemCORID(activeCORID);
				}
				else
				{
					WAVEDebug.debugMsg(this.getClass().getName(),"Could not find active system cor ID in confirmation", WAVEDebug.DEBUG_LVL_ERROR);
				}
				
                // Stops and joins a receive thread left from an earlier connection, so two threads
                // never read the same stream.
                if(recvTask!=null&&recvTask.isAlive())
                {
                	recvTask.requestStop();
                	try
                	{
                		recvTask.join();
                	}
                	catch (InterruptedException e)
                	{
                		WAVEDebug.debugMsg(this.getClass().getName(),"Interrupted while waiting for task.", WAVEDebug.DEBUG_LVL_DEBUG);
                	}
                }
                // Both processing threads start before the receive thread, because it forwards
                // each descriptor into their queues as soon as it reads one.
                processTask=new ProcessThread("BTS Message Processing Thread");
                processTask.start();
                ackAndRetDataTask=new ProcessThread("BTS Ack and Ret Data Processign Thread");
                ackAndRetDataTask.start();
                recvTask=new RecvThread(reader);
                recvTask.start();
                
                result.getUserDesc();
            }
            else
            {
    			// Rejected logins other than the 'Client Authenticated' check above keep the
    			// connection open; only a five-part confirmation carries extra login data.
    			if (confirmationParts.length == 5)
    			{
    				extLoginData = confirmationParts[4];
    			}
            }
            
            return result;
        }
        catch (IOException e)
        {
        	BTSMessageDescriptorBTSClientBTSConnection btsMsgDescClientCon = new BTSMessageDescriptorBTSClientBTSConnection();
        	btsMsgDescClientCon.setMessageOldFormat(new StringBuilder().append(BTSClientBTSConnection.class.getName()).append(";").append("Failed to connect to BTS").toString());
        	forwardOutputToListeners(btsMsgDescClientCon);
        	
        	boolean prevConnected = isConnected;
        	isConnected = false;
        	notifyStatusChange(prevConnected, false, "Error during initial connection to BTS:\n" + WAVEstr.getExceptionMessageAsString(e));
        	HandshakeResult res = new HandshakeResult();
        	// The connection state is reported as lost here, and the caller sees only the socket
        	// error code.
        	res.setLoginResult(AuthorizationResult.LOGIN_ERR_SOCKET);
            return res;
        }
        catch (ClassNotFoundException e1)
		{
		    e1.printStackTrace();
		    HandshakeResult res = new HandshakeResult();
        	res.setLoginResult(AuthorizationResult.LOGIN_ERR_GENERAL);
        	return res;
		}
    }

    public boolean isConnected()
    {
    	return isConnected;
    }
    
    /**
     * A listener added for a class is placed at index 0, so it is called before listeners added
     * earlier for that class.
     */
    public void addBTSOutputListener(Class<? extends BTSMessage> msgClass,BTSOutputListener listener)
    {
    	CopyOnWriteArrayList<BTSOutputListener> list=listenerMap.get(msgClass);
    	if(list==null)
    	{
    		list=new CopyOnWriteArrayList<BTSOutputListener>();
    	}
    	list.add(0,listener);
    	listenerMap.put(msgClass, list);
    }

    /**
     * Removing the last listener leaves an empty list in the map.
     */
    public void removeBTSOutputListener(Class<? extends BTSMessage> msgClass,BTSOutputListener listener)
    {
    	CopyOnWriteArrayList<BTSOutputListener> list=listenerMap.get(msgClass);
    	if(list!=null)
    	{
    		list.remove(listener);
    	}
    }
    
    public void addConnectionStatusNotifier(WAVEBTSConnectionStatusNotifier notifier)
    {
    	statusNotifierList.add(notifier);
    }
    
    public void removeConnectionStatusNotifier(WAVEBTSConnectionStatusNotifier notifier)
    {
    	statusNotifierList.remove(notifier);
    }


/**
 * Notifiers run synchronously on the calling thread in registration order; this can be the caller
 * of connect or the receive thread.
 */
private void notifyStatusChange(boolean oldStatus,boolean newStatus,String reason)
{
	Iterator<WAVEBTSConnectionStatusNotifier> notifierI=statusNotifierList.iterator();
    while(notifierI.hasNext())
    {
    	WAVEBTSConnectionStatusNotifier tmpNotifier=notifierI.next();
    	tmpNotifier.connectionStatusChanged(oldStatus, newStatus, reason);
    }
}
    
	/**
	 * Resolves the descriptor's class by name and returns without delivery when it is unknown.
	 * Each map key that is the class or a superclass of it is visited; a listener registered for
	 * BTSMessage therefore sees every descriptor whose class extends it.
	 */
	private void forwardOutputToListeners(BTSMessageDescriptor output)
    {
		Class<?> msgClass = null;
		try {
			msgClass = Class.forName(output.getMessageClassName());
		} catch (ClassNotFoundException ex) {
				WAVEDebug.debugMsg(ex);
		} catch (ClassCastException ex) {
			WAVEDebug.debugMsg(ex);
		}
		if(msgClass == null)
		{
			return;
		}
		Iterator<Class<? extends BTSMessage>> ListenerMapKeyI=listenerMap.keySet().iterator();
		while(ListenerMapKeyI.hasNext())
		{
			Class<? extends BTSMessage> key=ListenerMapKeyI.next();
			if(key.isAssignableFrom(msgClass))
			{
				CopyOnWriteArrayList<BTSOutputListener> listenerList=listenerMap.get(key);
				if(listenerList!=null)
				{
					Iterator<BTSOutputListener> listenerI=listenerList.iterator();
					while(listenerI.hasNext())
					{
						BTSOutputListener tmpListener=listenerI.next();

						// When both sides carry a client ID, only the matching listener gets the
						// descriptor, and one that stops forwarding ends delivery for this key
						// only; other matching keys are still visited. If either ID is null, the
						// listener always gets it and forwarding continues.
						String tmpClientID = output.getClientID();
						if ((tmpClientID!=null)&&(tmpListener.getClientID()!=null))
						{
							if (tmpListener.getClientID().equals(tmpClientID))
							{
								tmpListener.printOutput(output);
								if (!tmpListener.isContinueForwarding())
								{
									break;
								}
							}
						}
						else
						{
							tmpListener.printOutput(output);
						}

					}

				}

			}
		}
    }
    
    /**
     * Needs the three threads from an accepted handshake. It sets their stop flags, waits up to
     * 5000 ms for the receive thread, then closes the socket; a blocked read then fails, and the
     * receive thread exits because shouldStop is already set.
     */
    public void disconnect()
    {
    	recvTask.requestStop();
    	ackAndRetDataTask.requestStop();
    	processTask.requestStop();

    	try
    	{
    		recvTask.join(5000);
    	}
    	catch (InterruptedException e)
    	{
    		// Just interrupted - do nothing
    	}

    	try
    	{
    		sock.close();
    	}
    	catch (IOException e)
    	{
    		// Just a socket close attempt - do nothing
    	}
    }


	/**
	 * Sends a workunit and waits up to SRF_SUBMIT_TIMEOUT_FOR_ACK ms for its acknowledgement on
	 * the lock for its client ID. The result is whatever another thread stored in the lock's sync
	 * data. When nothing was stored, a return object is built here: RC 4 / RS 0 for a timeout or
	 * interrupt, RC 8 / RS 0 for a socket error.
	 */
	public  UnifiedExternalReturnObject<VerificationResponse> submitWorkunit(BTSWorkunit workunit) 
	{
		WAVESyncLock lockClientID = null;
		UnifiedExternalReturnObject<VerificationResponse> retObj = new UnifiedExternalReturnObject<VerificationResponse>();
	    String clientID = workunit.getClientID();
		try 
    	{
		    // The lock is fetched before the workunit is written, so the object waited on is in
		    // place before the acknowledgement can come back.
		    lockClientID = WAVESyncObjectRepository.getInstance().getSyncObjectForID(clientID);
    	    // The encoded workunit is serialized as a String, gzip-compressed and sent as a
    	    // byte[]; RecvThread unpacks replies the same way.
    	    String workunitStr = new String(workunit.getEncodedWorkunit().getBytes(), "UTF-8");
    	    ByteArrayOutputStream outB = new ByteArrayOutputStream(); 
    	    GZIPOutputStream  outZ = new GZIPOutputStream(outB);
    	    ObjectOutputStream outO = new ObjectOutputStream(outZ);
	        outO.writeObject(workunitStr);
	        // Closing finishes the gzip trailer; toByteArray before this would return an
	        // incomplete stream.
	        outO.close();
    	    // Locking the writer keeps concurrent submits from interleaving their bytes; reset
    	    // clears the stream's back-reference table, so each array is written in full and the
    	    // table does not grow across submits.
    	    synchronized (writer)
    	    {
    	    	writer.writeObject(outB.toByteArray());
    	    	writer.flush();
    	    	writer.reset();
    	    }

    	    synchronized (lockClientID)
    	    {
    	    	// The wait can also end without the acknowledgement, so isReleased and the sync
    	    	// data are checked afterwards rather than trusting the wakeup.
    	    	lockClientID.wait(SRF_SUBMIT_TIMEOUT_FOR_ACK);
    	    }    				
    	} 
    	catch (InterruptedException e)
    	{
    		WAVEDebug.debugMsg(this.getClass().getName(),"Interrupted while waiting for SRF acknowledgement of "+clientID + ".", WAVEDebug.DEBUG_LVL_ERROR);
    		if (!lockClientID.isReleased())
    		{
    			WAVEDebug.debugMsg(this.getClass().getName(),"Locking object was not released for SRF acknowledgement of "+clientID + ".", WAVEDebug.DEBUG_LVL_ERROR);
    			
    			if (lockClientID.getSyncData() == null)
    			{
    				//nobody has set the syncData to anything - set it to a return object
					retObj.setReturnCodeNoMessage(SRF_SUBMIT_TIMEOUT_RC, SRF_SUBMIT_TIMEOUT_ACK_RS);
					retObj.setReturnData(submitErrorResponse(SRF_SUBMIT_TIMEOUT_RC, "Timeout reached from SRF request"));
					lockClientID.setSyncData(retObj);
					return retObj;
    			}
    		}
    		
    	}
    	catch (IOException e)
    	{
			WAVEDebug.debugMsg(getClass().getName(),"There was an error with the socket while sending workunit " + clientID + ": " + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
    		WAVEDebug.debugMsg(e);
    		// If the acknowledgement was already recorded, the socket error is only logged and the
    		// method continues to the normal result checks below.
    		if ((lockClientID.isReleased())||(lockClientID.getSyncData()!= null))
    		{
    			//this is ok - all done.
    		}
    		else
    		{
    			//nobody has set the syncData to anything - set it to a return object
				retObj.setReturnCodeNoMessage(SRF_SUBMIT_IO_ERROR_SOCKET_RC, SRF_SUBMIT_TIMEOUT_RS);
				retObj.setReturnData(submitErrorResponse(SRF_SUBMIT_IO_ERROR_SOCKET_RC, "There was a error with the socket"));
				lockClientID.setSyncData(retObj);
				return retObj;
    		}
    	}
    	
		// Not released but already holding data counts as done; for example an error result stored
		// by another thread is returned as is.
		if (!lockClientID.isReleased())
    	{
			WAVEDebug.debugMsg(this.getClass().getName(),"Timeout reached for SRF acknowledgement of "+clientID + ".", WAVEDebug.DEBUG_LVL_ERROR);
			if(lockClientID.getSyncData() != null)
			{
				//this is ok - all done.
			}
			else
			{
				WAVEDebug.debugMsg(this.getClass().getName(),"Locking object was not released for SRF acknowledgement of "+clientID + ".", WAVEDebug.DEBUG_LVL_ERROR);
				
				//nobody has set the syncData to anything - set it to a return object
				retObj.setReturnCodeNoMessage(SRF_SUBMIT_TIMEOUT_RC, SRF_SUBMIT_TIMEOUT_ACK_RS);
				retObj.setReturnData(submitErrorResponse(SRF_SUBMIT_TIMEOUT_RC, "Timeout reached for the submit of the SRF request"));
				lockClientID.setSyncData(retObj);
				return retObj;
			}
    	}

		// The repository entry is removed only on this path; the timeout and error returns above
		// leave it in place.
		WAVESyncObjectRepository.getInstance().removeSyncObject(clientID);
		return (UnifiedExternalReturnObject<VerificationResponse>)lockClientID.getSyncData();
	}

	/**
	 * The verification response of a submit that got no acknowledgement: the fallback
	 * DEFAULT_ERROR carrying the return code and the reason (as getResponseFromRc fills it for an
	 * unknown code), and the reason as its error.
	 */
	private static VerificationResponse submitErrorResponse(int rc, String reason)
	{
		VerificationResponseRC responseRC = VerificationResponseRC.DEFAULT_ERROR;
		responseRC.setVerificationRC(rc);
		responseRC.setUserMessage(reason);
		VerificationResponse response = new VerificationResponse();
		response.setVerificationResponseRC(responseRC);
		response.addError(VerificationResponse.ERROR_GENERAL, reason);
		return response;
	}

	/**
	 * Waits for returned data for the default time from WAVEvariables.getSRFDefaultTO.
	 */
	public Object submitAndWait(BTSWorkunitSRF workunit) {
		return submitAndWait(workunit, WAVEvariables.getInstance().getSRFDefaultTO());
	}

	/**
	 * Two-stage wait: submitWorkunit for the acknowledgement, then up to TimeOut ms on the lock
	 * for the workunit ID taken from that acknowledgement. Without data in time, it stores RC 4 /
	 * RS 4 with a plain message string. The return type is Object because the sync data is
	 * whatever the responding thread stored.
	 */
	public Object submitAndWait(BTSWorkunitSRF workunit,final int TimeOut) {
		
		WAVEDebugTimer timer = new WAVEDebugTimer();
		
		// Only the first request's class name labels the timer; it stays empty when the workunit
		// has no requests.
		Iterator<BTSRequest> btsReqLis = workunit.getAllRequests().iterator();
		String className = "";
		while (btsReqLis.hasNext()) {
			BTSRequest tmpReq = btsReqLis.next();
			className = tmpReq.getClassName();
			break;
		}
		
		timer.start("SRF: " + className + " Thread: " + Thread.currentThread().getName());
		
		
		UnifiedExternalReturnObject<VerificationResponse> subRet = submitWorkunit(workunit);
		// Any failed submit, timeout or socket error is returned as the submit's own result
		// object, and no wait for data follows.
		if(!subRet.isEndedOK())
		{
			//meaning we didn't receive ack message from server, just return what you've received (an error probably)
			WAVEDebug.debugMsg(this.getClass().getName(),"Didn't receive acknowledgement for workunit " + workunit.getClientID() + ". Returning.", WAVEDebug.DEBUG_LVL_ERROR);
			return subRet;
		}
		
		String workunitId = subRet.getReturnData().getWorkunitID();
		
		WAVESyncLock lockBTSWUID = WAVESyncObjectRepository.getInstance().getSyncObjectForID(workunitId);
		try
		{
			synchronized (lockBTSWUID)
			{
				// Object.wait(0) waits with no time limit, so a TimeOut of 0 blocks until notified
				// or interrupted.
				lockBTSWUID.wait(TimeOut); //time out after the given time in ms
			}
		} 
		catch (InterruptedException e)
		{
			WAVEDebug.debugMsg(this.getClass().getName(),"Interrupted while waiting for workunit's " + workunitId + " returned data.", WAVEDebug.DEBUG_LVL_ERROR);
			if (!lockBTSWUID.isReleased())
			{
				WAVEDebug.debugMsg(this.getClass().getName(),"Locking object " + lockBTSWUID.getLocker() + " was not released for workunit " + workunitId + ".", WAVEDebug.DEBUG_LVL_ERROR);
				
				if (lockBTSWUID.getSyncData() == null)
				{
					//nobody has set the syncData to anything - set it to a return object
					UnifiedExternalReturnObject<Object> retObj = new UnifiedExternalReturnObject<Object>();
					retObj.setReturnCodeNoMessage(SRF_SUBMIT_TIMEOUT_RC, SRF_SUBMIT_TIMEOUT_DATA_RS);
					retObj.setReturnData("Timeout reached from SRF request");
					lockBTSWUID.setSyncData(retObj);
					WAVEDebug.debugMsg(this.getClass().getName(),"Set an error result to the returned data object for workunit " + workunitId + ".", WAVEDebug.DEBUG_LVL_ERROR);
				}
			}
		}
		// Mirrors the acknowledgement check: stored data counts as done; otherwise a timeout
		// object with RS 4 (data) replaces it, so the two timeouts differ only by reason code.
		if (!lockBTSWUID.isReleased())
        {
        	WAVEDebug.debugMsg(this.getClass().getName(),"Reached timeout while waiting for workunit's " + workunitId + " returned data.", WAVEDebug.DEBUG_LVL_ERROR);
        	if(lockBTSWUID.getSyncData() != null)
        	{
        		//this is ok - all done.
        	}
			else
			{   
				
				WAVEDebug.debugMsg(this.getClass().getName(),"Didn't recevie data from the server for workunit " + workunitId + ".", WAVEDebug.DEBUG_LVL_ERROR);
				
				//nobody has set the syncData to anything - set it to a return object
				UnifiedExternalReturnObject<Object> retObj = new UnifiedExternalReturnObject<Object>();
				retObj.setReturnCodeNoMessage(SRF_SUBMIT_TIMEOUT_RC, SRF_SUBMIT_TIMEOUT_DATA_RS);
				retObj.setReturnData("Timeout reached from SRF request");
				lockBTSWUID.setSyncData(retObj);
				WAVEDebug.debugMsg(this.getClass().getName(),"Set an error result to the returned data object for workunit " + workunitId + ".", WAVEDebug.DEBUG_LVL_ERROR);
			}
        }
        



		WAVESyncObjectRepository.getInstance().removeSyncObject(workunitId);
		
		timer.end("WorkunitSRF");
		return lockBTSWUID.getSyncData();
	}
    
    /**
     * Reads until stopped; each item is a byte[] holding a gzip stream of one serialized
     * BTSMessageDescriptor. Any read or decode failure sets the connection to lost, notifies, and
     * ends the loop.
     */
    class RecvThread extends WorkerThread
    {
    	ObjectInputStream recvReader;
    	
    	public RecvThread(ObjectInputStream readStream)
    	{
    		super();
    		recvReader=readStream;
    		setName("BTS Receive Thread");
    	}
    	
    	@Override
		public void run()
    	{
	    	while (!shouldStop)
	    	{
	    		try
	    		{
	    			// A non-byte[] object fails the cast and is handled as an error below, which
	    			// ends the thread.
	    			byte[] lineBytes = (byte[]) recvReader.readObject();
					
	    			// deserializing a gzip stream
	        	    ByteArrayInputStream inB = new ByteArrayInputStream(lineBytes);
	        	    GZIPInputStream inZ =new GZIPInputStream(inB);
	    	        ObjectInputStream inO = new ObjectInputStream(new BufferedInputStream(inZ));
	    	        // The inner stream gets the same class filter as the outer one, since it
	    	        // deserializes server data on its own.
	    	        inO.setObjectInputFilter(BTSConnection::filterReceivedClasses);
	    	        BTSMessageDescriptor line = (BTSMessageDescriptor)inO.readObject();
	    	        inO.close();

	    			if(line == null)
	    				continue;
	    			// Acknowledgements and returned SRF data go to the dedicated thread, so submit
	    			// waits are not delayed by a long general queue.
	    			if (line instanceof BTSMessageDescriptorAcknowledge || line instanceof BTSMessageDescriptorSRFReturnData)
	    			{
		    			BTSConnection.this.ackAndRetDataTask.insertToQueue(line);	    				
	    			}
	    			else
	    				BTSConnection.this.processTask.insertToQueue(line);	    			
	    		}
	    		catch ( OptionalDataException ode )
	    		{
	    			boolean prevConnected = isConnected;
	    			isConnected = false;
	    			notifyStatusChange(prevConnected, false, 
	    					(new StringBuilder()).append("OptionalDataExceptionDebugOutput:\n").append(WAVEstr.getExceptionMessageAsString(ode)).append("\n").append("EOF in exception:").append(ode.eof).append("\n").append("message: ").append(ode.getMessage()).append("\n").append("object length:").append(ode.length).toString());
	    			shouldStop = true;
	    		}
	    		catch (Exception e)
	    		{
	    			// a stop that disconnect() asked for is no lost connection
	    			if (shouldStop)
	    				break;
	    			boolean prevConnected = isConnected;
	    			isConnected = false;
	    			String exceptionMessage = WAVEstr.getExceptionMessageAsString(e);
	    			// Classifies by text in the exception message: for example a SocketException
	    			// reading 'Connection reset' gets the reset notice. Every branch stops the
	    			// thread, so a single failure ends reception for good.
	    			if (exceptionMessage.contains("Connection reset"))
	    			{
	    				notifyStatusChange(prevConnected, false, "The connection to the BTS has been reset. \nPlease verify that the BTS is running and relaunch the GUI");
		    			shouldStop = true;
	    			}
	    			else if (exceptionMessage.contains("EOFException"))
	    			{
	    				notifyStatusChange(prevConnected, false, "The connection to the BTS has been reset.\nApplication will terminate.");
	    				shouldStop = true;
	    			}
	    			else if (exceptionMessage.contains("Read timed out"))
	    			{
	    				notifyStatusChange(prevConnected, false, "The connection to the BTS timed out.\nApplication will terminate.");
	    				shouldStop = true;
	    			}
	    			else
	    			{
		    			notifyStatusChange(prevConnected, false, "Error receiving information from BTS:\n" + WAVEstr.getExceptionMessageAsString(e));
		    			shouldStop=true;
	    			}
	    		}
	    	}
	    	WAVEDebug.debugMsg(this.getClass().getName(),"BTS Receive Thread terminated", WAVEDebug.DEBUG_LVL_WARNING);
    	}
    }
    
    /**
     * Consumer of a bounded queue of 250000 descriptors. Because insertToQueue uses add, a full
     * queue throws IllegalStateException on the inserting thread, which is the receive thread, so
     * it stops. Size listeners hear the new size after every take and every insert.
     */
    public class ProcessThread extends WorkerThread
    {
    	protected CopyOnWriteArrayList<CDQueueSizeListener> listeners = new CopyOnWriteArrayList<CDQueueSizeListener>();
    	protected LinkedBlockingQueue<BTSMessageDescriptor> linesQueue = new LinkedBlockingQueue<BTSMessageDescriptor>(250000);
    	
    	public ProcessThread(String name)
    	{
    		super(name);
    	}
    	
    	@Override
		public void run()
    	{
	    	while (!shouldStop)
	    	{
	    		BTSMessageDescriptor  line = null;
	    		try 
	    		{
					// Blocks until a descriptor is queued; an interrupt only skips back to the
					// stop-flag check.
					line = linesQueue.take();
					int size = linesQueue.size();
					for (int i = 0; i < listeners.size(); i++) 
					{
						listeners.get(i).sizeChanged(size);
					}
				} 
	    		catch (InterruptedException e) 
	    		{
	    				//Ignore. It's just an interrupt, we just skip this interation
	    				WAVEDebug.debugMsg(this.getName(), "Interrupted, Queue size = " + linesQueue.size(), WAVEDebug.DEBUG_LVL_DEBUG);
	    				continue;
				}
	    		
	    		WAVEDebug.debugMsg(this.getName(), "Got message: " + line, WAVEDebug.DEBUG_LVL_DEBUG);
	    		long  startProcess = System.currentTimeMillis();
	    		// Listeners run on this thread, one descriptor at a time, so a slow listener
	    		// delays everything behind it in this queue.
	    		BTSConnection.this.forwardOutputToListeners(line);

	    		long endProcess = System.currentTimeMillis();

	    		long totProcessTime = endProcess - startProcess;
	    		// For example, forwarding that takes 300 ms is logged with the descriptor; 250 ms
	    		// or less is not.
	    		if (totProcessTime > 250)
	    		{
		    		WAVEDebug.debugMsg(this.getClass().getName(), "message processing is taking too much time ( " + totProcessTime + " ms).", WAVEDebug.DEBUG_LVL_DEBUG);	    			
		    		WAVEDebug.debugMsg(this.getClass().getName(), "Processed line is " + line, WAVEDebug.DEBUG_LVL_DEBUG);
	    		}
	    	}
    	}

    	public void insertToQueue(BTSMessageDescriptor line)
    	{
    		linesQueue.add(line);
			int size = linesQueue.size();
			for (int i = 0; i < listeners.size(); i++) 
			{
				listeners.get(i).sizeChanged(size);
			}
    		
    	}
		public void registerQueueSizeChangeListener(
				CDQueueSizeListener listener) 
				{
					this.listeners.add(listener);
				}

		public void unregisterQueueSizeChangeListener(
				CDQueueSizeListener listener) 
				{
					this.listeners.remove(listener);
				}    	
    }

	/**
	 * Registers with the general processing queue only, not the acknowledgement queue; processTask
	 * exists only after an accepted handshake.
	 */
	public void registerBTSQueueSizeListener(CDQueueSizeListener listener) 
	{
		processTask.registerQueueSizeChangeListener(listener);
	}

	public void unregisterBTSQueueSizeListener(CDQueueSizeListener listener) 
	{
		processTask.unregisterQueueSizeChangeListener(listener);
	}
	
	/**
	 * True only if the TLS path of connect succeeded and no failure has since cleared isConnected.
	 */
	public boolean isTLS() {
		return isConnected() && isTLSConnectionEstablished;
	}

	public String getLoginInfo() {
		return loginInformation;
	}
	
	/**
	 * Checks the socket itself instead of the flags: true only when it is connected and is an
	 * SSLSocket.
	 */
	public boolean isSecureConn() {
		if(sock != null) {
			if(sock.isConnected()) {
				return sock instanceof SSLSocket;
			} 
		}
		return false;
	}
	
	/**
	 * Sends a forgot-password request and reads the reply on the caller thread, so it must run
	 * before the receive thread starts. A reply 'u1;Q;A' for user 'u1' returns 'Q;A'. Any other
	 * shape, another user name or an unknown class returns '*INVALID DATA*', as does a socket
	 * error after reporting the connection lost.
	 */
	public String getQuestionForWAVEPasswordReset(String user)
	{
	    try {
	        BTSWorkunit workunit=new BTSWorkunit("HandShake","Get question For password change for " + user);
	        BTSClientForgotPassword questionGetter=new BTSClientForgotPassword(user,workunit);
	        workunit.setSchedType("NOW");
	        workunit.setSchedParm("");
	        workunit.addRequest(questionGetter);
	        builder=new BTSWorkunitBuilder();
	        builder.setWorkunit(workunit);
	        writer.writeObject(builder.getWorkunit().getEncodedWorkunit());
	        String confirmation = "*INVALID DATA*";
	        try {
				confirmation=(String)reader.readObject();
			} catch (ClassNotFoundException e) {
			}

	        if(confirmation != null && !("*INVALID DATA*").equals(confirmation)) {
	        	String[] answerParts = confirmation.split(";");
	        	if(answerParts.length == 3 && answerParts[0].equals(user)) {
	        		return answerParts[1] + ";" + answerParts[2];
	        	}
	        }
	        
	        return "*INVALID DATA*";
	    }
	    catch (IOException e)
	    {
	    	BTSMessageDescriptorBTSClientBTSConnection btsMsgDescClientCon = new BTSMessageDescriptorBTSClientBTSConnection();
	    	btsMsgDescClientCon.setMessageOldFormat(new StringBuilder().append(BTSClientBTSConnection.class.getName()).append(";").append("Failed to connect to BTS").toString());
	    	forwardOutputToListeners(btsMsgDescClientCon);
	    	
	    	boolean prevConnected = isConnected;
	    	isConnected = false;
	    	notifyStatusChange(prevConnected, false, "Error during initial connection to BTS:\n" + WAVEstr.getExceptionMessageAsString(e));
	    	
	    	return "*INVALID DATA*";
	    }


	}
	
	/**
	 * Sends the answer and the new password and returns the server's reply converted by
	 * WAVEconv.str2int. If the class is unknown, '-1' is converted instead; on a socket error the
	 * connection is reported lost and the fixed code 262144 is returned.
	 */
	public int updatePassword(String user, String question, String answer, String newPassword)
	{
	    try {
	        BTSWorkunit workunit=new BTSWorkunit("HandShake","Check Answer and Modify Password for " + user);
	        BTSClientSetNewForgottenPassword passwordChanger=new BTSClientSetNewForgottenPassword(user,newPassword,question,answer,workunit);
	        workunit.setSchedType("NOW");
	        workunit.setSchedParm("");
	        workunit.addRequest(passwordChanger);
	        builder=new BTSWorkunitBuilder();
	        builder.setWorkunit(workunit);
	        writer.writeObject(builder.getWorkunit().getEncodedWorkunit());
	        writer.flush();
	        String confirmation = "-1";
	        try {
				confirmation=(String)reader.readObject();
			} catch (ClassNotFoundException e) {}
			
			int authResp=WAVEconv.str2int(confirmation);
			return authResp;
	    }
	    catch (IOException e)
	    {
	    	BTSMessageDescriptorBTSClientBTSConnection btsMsgDescClientCon = new BTSMessageDescriptorBTSClientBTSConnection();
	    	btsMsgDescClientCon.setMessageOldFormat(new StringBuilder().append(BTSClientBTSConnection.class.getName()).append(";").append("Failed to connect to BTS").toString());
	    	forwardOutputToListeners(btsMsgDescClientCon);
	    	
	    	boolean prevConnected = isConnected;
	    	isConnected = false;
	    	notifyStatusChange(prevConnected, false, "Error during initial connection to BTS:\n" + WAVEstr.getExceptionMessageAsString(e));
	    	return 262144;
	    }
	}

	/**
	 * Same exchange as updatePassword for a reset during start-up, but the default reply is an
	 * empty string rather than '-1', and the same 262144 is returned on a socket error.
	 */
	public int resetPasswordDuringInit(String userName, String newPassword)
	{
		try {
			BTSWorkunit workunit=new BTSWorkunit("HandShake","Change Password for " + userName);
			BTSClientResetPassword passwordChanger=new BTSClientResetPassword(userName,newPassword,workunit);
			workunit.setSchedType("NOW");
			workunit.setSchedParm("");
			workunit.addRequest(passwordChanger);
			builder=new BTSWorkunitBuilder();
			builder.setWorkunit(workunit);
			writer.writeObject(builder.getWorkunit().getEncodedWorkunit());
			String confirmation = "";
			try {
				confirmation=(String)reader.readObject();
			} catch (ClassNotFoundException e) {
			}

			int authResp=WAVEconv.str2int(confirmation);
			return authResp;
		}

		catch (IOException e)
		{
			BTSMessageDescriptorBTSClientBTSConnection btsMsgDescClientCon = new BTSMessageDescriptorBTSClientBTSConnection();
			btsMsgDescClientCon.setMessageOldFormat(new StringBuilder().append(BTSClientBTSConnection.class.getName()).append(";").append("Failed to connect to BTS").toString());
			forwardOutputToListeners(btsMsgDescClientCon);
			
			boolean prevConnected = isConnected;
			isConnected = false;
			notifyStatusChange(prevConnected, false, "Error during initial connection to BTS:\n" + WAVEstr.getExceptionMessageAsString(e));
			return 262144;
		}
	}
	
	// Returns true when the server side can connect successfully to the knowledge base
	public boolean isKnowledgeBaseConnected()
	{
		return isDBConnected;
	}

	/**
	 * Accepts only what the BTS sends: the product's own classes, the Java platform's public java.*
	 * and javax.* classes (such as the JDBC values and the report templates' sort order), and arrays
	 * of these or of primitives.
	 */
	private static ObjectInputFilter.Status filterReceivedClasses(ObjectInputFilter.FilterInfo info) {
		Class<?> serialClass = info.serialClass();
		// Filter calls that check only depth, references or array length carry no class; returning
		// UNDECIDED leaves those to any other limits in force.
		if (serialClass == null) return ObjectInputFilter.Status.UNDECIDED;
		while (serialClass.isArray()) serialClass = serialClass.getComponentType();
		// Array classes are reduced to their component type first, so a String[][] is judged as
		// String.
		String name = serialClass.getName();
		if (serialClass.isPrimitive() || name.startsWith("com.DORTAFEN.") || name.startsWith("com.ibm.wave.")
				|| name.startsWith("java.") || name.startsWith("javax."))
			return ObjectInputFilter.Status.ALLOWED;
		// A rejected class makes readObject throw InvalidClassException; in RecvThread that
		// reaches the general handler and ends reception.
		return ObjectInputFilter.Status.REJECTED;
	}
}
