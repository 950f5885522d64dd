/*
 * Implements a client for a service machine that speaks a text protocol over a plain TCP or TLS
 * socket. Each request is an ASCII line of the form "WAVE;<level>;<command>;0;<parms>" converted
 * to EBCDIC and closed by the "CSL" trailer plus a 0xFF byte; replies are EBCDIC text read until
 * that same trailer. A caller first runs connect, which opens the socket, reads the greeting and
 * checks its protocol level. It then runs validate to log on, then getAnswer or doCommandNoAnswer,
 * and finally disconnect. The socket, the connected flag and the record count, RC and RS from the
 * latest reply header are shared by all these calls.
 */
package com.DORTAFEN.WAVE.BTS.connection;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureStringAccessException;
import com.DORTAFEN.WAVE.utils.SecureStringByteAccessor;
import com.DORTAFEN.WAVE.utils.TLSSocket;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.util.Vector;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Defines the connection level behavior for the Service Machine.
 */
@Copyright(
		value = "Licensed Materials - Property of IBM 5648-AE1 "
				+ "(c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government "
				+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
				+ "ADP Schedule Contract with IBM Corp.")
public class WAVEConnectionServiceMachine extends WAVEConnection{
	private static final String SERVICE_MACHINE_LEVEL = "1.2.0.2";	//supported level of the service machine protocol
	
	/**
	 * Trailer text that ends every request and reply, always followed by a single 0xFF byte.
	 */
	private static final String EOF_TEXT = "CSL";
	private static final int EOF_TEXT_LENGTH = 3;
	/**
	 * Trailer converted to EBCDIC once, so getFullString can compare raw received bytes without
	 * converting them first.
	 */
	private static final byte[] EOF_EBCDIC_TEXT = WAVEstr.ASCIItoEBCDIC(EOF_TEXT.getBytes(), EOF_TEXT_LENGTH);
	
	private static final String WAVE_CMD_PREFIX = "WAVE";
	private static final String LOGON_CMD = "SM_LOGON";
	private static final String DISCONNECT_CMD = "SM_DISC";
	
	/**
	 * Chooses in openSocket between a plain socket and a TLS socket built with the platform's
	 * default trust managers.
	 */
	private boolean isTLSConn = false;
	
	
	private Socket connectionSocket;
	private int portNumber;
	
	protected String authrizedUser;
	protected SecureStringDB authrizedPassword;
	
	/**
	 * True after construction and after every change of user; validate clears it once a logon has
	 * been sent and answered.
	 */
	protected boolean forceValidate = true;
	
    /**
     * Record count, RC and RS from the header of the last reply; each request resets them to -1,
     * so they stay -1 until a header parses.
     */
    private int numRecs = -1;
    private int rc = -1;
    private int rs = -1;
    
    public static final String ERROR_IN_CLC_MSG = "Error in WAVE Service Machines";
    public static final String ERROR_INVALID_EVEL = "Error in WAVE Service Machines, wrong level";


	public WAVEConnectionServiceMachine(String requestorID, boolean isTLSConnection){
		super("N/A", "N/A", null, null, null);
		
		isTLSConn = isTLSConnection;
		this.forceValidate = true;
	}

	public WAVEConnectionServiceMachine(String requestorID,
			zVMsystem sys)
	{
		// Port text is parsed outside the try block, so a non-numeric port throws
		// NumberFormatException out of this constructor.
		this(requestorID, sys.isUsingTLSEnc());
		
		this.setLoginIPAddress(sys.getServiceMachineServerIPAddress());
		this.setPortNumber(Integer.parseInt(sys.getServicMachineServerPort()));	

		// A failed credential lookup is swallowed and leaves the user and password null, which
		// makes validate return null without sending a logon.
		try {
			
			this.setAuthrizedUser(
					TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(
							sys ).getAPIUserName());
			
			this.setAuthrizedPassword(
					TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(
							sys ).getAPIUserPassword());

		} catch (BTSNoSuchElementException e) {
			//ignore
		} catch (IllegalArgumentException e){
			//ignore
		}

		this.forceValidate = true;
	}
	
	public WAVEConnectionServiceMachine(String requestorID, String IP,
			int port, String authUser, SecureStringDB authPass,
			boolean isTLSConnection) {
		this(requestorID, isTLSConnection);
		
		this.setLoginIPAddress(IP);
		this.setPortNumber(port);	
		this.setAuthrizedUser(authUser);
		this.setAuthrizedPassword(authPass);

		this.forceValidate = true;
	}

	/**
	 * Returns "" on success, ERROR_IN_CLC_MSG if no socket could be opened, or ERROR_INVALID_EVEL
	 * on a level mismatch; read failures on the greeting close the socket and are rethrown.
	 */
	public String connect(int timeout) throws WAVEConnectionException {

		isConnected = false;
		openSocket(timeout);
		WAVEDebug.debugMsg(this.getClass().toString(), 
				"Open connection ", WAVEDebug.DEBUG_LVL_DEBUG);
		
		if (connectionSocket == null)
		{
			WAVEDebug.debugMsg(this.getClass().toString(), 
					"Open connection failed", WAVEDebug.DEBUG_LVL_DEBUG);
			return ERROR_IN_CLC_MSG;
		}
		
		String helloStr;
		try
		{
			helloStr = getHelloMessage();
		}
		catch (WAVEConnectionException e)
		{
			closeSocket();
			throw e;
		}
		
		//split the answer string to words
		String[] fullStrWords = helloStr.split(" ");
		
		String smVersion;
		if (fullStrWords.length > 2)
		{
			smVersion = fullStrWords[2];
			if (!SERVICE_MACHINE_LEVEL.equals(smVersion))
			{
				WAVEDebug.debugMsg("Service Machine", "open connection failed, "
						+ "Invalid Service version " + smVersion + " required "
						+ SERVICE_MACHINE_LEVEL, WAVEDebug.DEBUG_LVL_ERROR);
				closeSocket();
				return ERROR_INVALID_EVEL;
			}
		}
		
		return "";
	}
	@Override
	public String connect() throws WAVEConnectionException {
		// A timeout of 0 means an infinite wait for both connect and socket reads under
		// java.net.Socket rules.
		return connect(0);
	}
	
	
	/**
	 * Never throws; every failure is logged and leaves connectionSocket null, which connect treats
	 * as the failure signal. An existing socket is reused as is.
	 */
	private void openSocket(int timeout)
	{
		try
		{
			if (connectionSocket == null)
			{
				if(!isTLSConn)
				{
					connectionSocket= new Socket();
					connectionSocket.connect(
							new InetSocketAddress(this.getLoginIPAddress(),
									this.portNumber), timeout);
					
					// Read timeout is six times the connect timeout, for example 5000 ms to
					// connect gives 30000 ms per read.
					connectionSocket.setSoTimeout(timeout * 6);
				}
				else
				{
					// Use the platform's default trust managers to validate certificate chains
					TrustManagerFactory tmf = TrustManagerFactory.getInstance(
							TrustManagerFactory.getDefaultAlgorithm());
					tmf.init((KeyStore) null);
					TrustManager[] trustManagers = tmf.getTrustManagers();
					
					TLSSocket tlsSocket = new TLSSocket();
					connectionSocket = tlsSocket.createClientTLSSocket(trustManagers, this.getLoginIPAddress(), this.portNumber);
				}
				
				// Only reached after a socket was created without exception, so isConnected is
				// never set for a failed open.
				isConnected = true;
			}
		}
		catch(SocketTimeoutException e)
		{
			WAVEDebug.debugMsg(this.getClass().getName(), 
					"Connection to service machine timed out. waited for "
							+ timeout + " ms", WAVEDebug.DEBUG_LVL_DEBUG);
			connectionSocket = null;
		}
		catch (ConnectException e)
		{
			WAVEDebug.debugMsg(this.getClass().getName(), 
					"Failed to connect to service machine",WAVEDebug.DEBUG_LVL_DEBUG);
			connectionSocket = null;
		}
		catch (SSLHandshakeException e) {
			WAVEDebug.debugMsg(this.getClass().getName(), "Error during TLS handshake", WAVEDebug.DEBUG_LVL_DEBUG);
			WAVEDebug.debugMsg(this.getClass().getName(), "Tried to connect with the following cipher suites: ", WAVEDebug.DEBUG_LVL_DEBUG);
			if (connectionSocket != null) {
				// Cipher suites are only listed when the TLS helper had already assigned the
				// socket before the handshake failed.
				for (final String cipher : ((SSLSocket)connectionSocket).getEnabledCipherSuites()) {
					WAVEDebug.debugMsg(this.getClass().getName(), "\t" + cipher, WAVEDebug.DEBUG_LVL_DEBUG);
				}
			}
			WAVEDebug.debugMsg(this.getClass().getName(), "Ensure that the server accepts one of these ciphers.", WAVEDebug.DEBUG_LVL_DEBUG);
			connectionSocket = null;
		}
		catch (IOException e)
		{
			WAVEDebug.debugMsg(this.getClass().getName(), 
					"IO Error during connection to service machine",WAVEDebug.DEBUG_LVL_DEBUG);
			connectionSocket = null;
		}
		catch (Exception e)
		{
			WAVEDebug.debugMsg(this.getClass().getName(), 
					"General Error while trying to connect to service machine",WAVEDebug.DEBUG_LVL_DEBUG);
			connectionSocket = null;
		}
	}

	/**
	 * Returns null, without sending anything, when the user or password is missing or empty;
	 * otherwise it returns the logon reply body. forceValidate stays true if the logon throws.
	 */
	public String validate() throws WAVEConnectionException {
		if (authrizedUser == null || authrizedPassword == null 
				|| authrizedUser.length() == 0 || authrizedPassword.getStringLength() == 0)
			return null;

		String answer = getLogonAnswer();
		forceValidate = false;
		return answer;
	}

	@Override
	public void disconnect() throws WAVEConnectionException {
		try
		{
			// The socket is closed whether or not the disconnect command could be sent, and any
			// send error is rethrown only after the close.
			this.doCommandNoAnswer(DISCONNECT_CMD, "");
		}
		catch (WAVEConnectionException e)
		{
			this.disconnectNoCMD();
			throw e;
		}
		
		this.disconnectNoCMD();
	}
	
	public void disconnectNoCMD() throws WAVEConnectionException {
		this.closeSocket();
		isConnected = false;
	}

	/**
	 * Sends a request without reading any reply. It quietly does nothing when not connected or
	 * when the socket is closed, so unread replies to these commands are never consumed here.
	 */
	public void doCommandNoAnswer(String command, String parms)
			throws WAVEConnectionException {
		if (isConnected && !connectionSocket.isClosed()){
			WAVEDebug.debugMsg("Service Machine", 
					"Send command " + command, WAVEDebug.DEBUG_LVL_DEBUG);
			
		    numRecs = -1;
		    rc = -1;
		    rs = -1;
		
		    byte[] newCommand = buildRequest(command, parms);
			try {
				connectionSocket.getOutputStream().write(newCommand);
			} catch (UnsupportedEncodingException e) {
				throw new WAVEConnectionException(e);
			} catch (IOException e) {
				throw new WAVEConnectionException(e);
			}
		}
	}
	
	/**
	 * Synchronized so concurrent closes do not race on the socket field. The stream closes ignore
	 * their own IO errors so that the socket itself is still closed.
	 */
	public synchronized void closeSocket()
	{
		try 
		{
			if(connectionSocket!=null && !connectionSocket.isClosed())
			{
				try {connectionSocket.getInputStream().close();} catch (IOException e) {}
				try {connectionSocket.getOutputStream().close();} catch (IOException e) {}
				connectionSocket.close();
				connectionSocket = null;
				this.isConnected = false;
			}
		} 
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			connectionSocket = null;
		}
	}

	/**
	 * Collects bytes over as many reads as needed into a vector, because one reply may span
	 * several reads. The reply is only converted to ASCII once the trailer is found. A stream end
	 * or a not-connected socket becomes a WAVEConnectionException.
	 */
	private String getFullString() throws WAVEConnectionException
	{
		String finalStr = "";
		int BUFFER_SIZE = 8192;
		Vector<Byte> rcvdBytes = new Vector<Byte>();

		int lastIndex = 0;

		boolean isEncounteredEOF = false;
		byte[] recordBuf = new byte[BUFFER_SIZE];
		int returnedBytes = 0;
		
		try {
			if (connectionSocket.isClosed() || (!isConnected))
			{
				WAVEDebug.debugMsg("Service Machine", 
						"got back (getFullString) not connected",WAVEDebug.DEBUG_LVL_DEBUG);
				throw new IOException("not connected");
			}
			
			InputStream input = connectionSocket.getInputStream();
			
			while (!isEncounteredEOF)
			{
				returnedBytes = input.read(recordBuf); 
					
				if (returnedBytes == -1)
				{
					WAVEDebug.debugMsg("Service Machine", 
							"got back (getFullString) no Bytes",WAVEDebug.DEBUG_LVL_DEBUG);
					throw new IOException("read error - EOF reached");
				}
				
				for (int j=0; j<returnedBytes; j++)
				{
					rcvdBytes.add(lastIndex, recordBuf[j]);
					lastIndex++;
				}
				
				// The trailer check only runs when the last byte received so far is 0xFF. The
				// three bytes before it must then match the EBCDIC trailer, at positions
				// lastIndex-4 through lastIndex-2.
				if (returnedBytes > 0
						&& rcvdBytes
								.get(lastIndex - 1) == ((byte) 0xFF))
				{
					boolean foundEndian = true;
					for (int j = 0; j < EOF_EBCDIC_TEXT.length; j++)
					{
						int pos = lastIndex - 1 - EOF_EBCDIC_TEXT.length + j;
						if (rcvdBytes.get(pos) != EOF_EBCDIC_TEXT[j])
						{
							foundEndian = false;
							break;
						}
					}

					if (foundEndian)
					{
						// if ends with CSL 0xff
						// remove CSL 0xff from byte array 
						for (int j = EOF_EBCDIC_TEXT.length; j >= 0; j--)
						{
							rcvdBytes.removeElementAt(lastIndex - 1);
							lastIndex--;
						}							
						
                        
						byte[] byteArr = new byte[rcvdBytes.size()];
						for (int j=0; j<byteArr.length; j++)
						{
							byteArr[j] = rcvdBytes.get(j);
						}
						finalStr = WAVEstr.EBCDICtoASCII(byteArr, byteArr.length);
						isEncounteredEOF = true;
						
					}
				}
			}

			if (WAVEDebug.isDebugLevel(WAVEDebug.DEBUG_LVL_DEBUG))
			{
				String[] fullStrLines = finalStr.split("\n");
				for (int j=0; j<fullStrLines.length; j++)
					WAVEDebug.debugMsg("Service Machine", "got back (getFullString) " + fullStrLines[j],WAVEDebug.DEBUG_LVL_DEBUG);
			}
			return finalStr;

		} catch (IOException e) {
			throw new WAVEConnectionException(e);
		}
		
	}

	/**
	 * Reads the greeting sent right after the socket opens, with the same trailer rule as replies.
	 * It returns "" without reading if the socket reports it is not connected.
	 */
	private String getHelloMessage() throws WAVEConnectionException
	{
		String finalStr = "";
		int BUFFER_SIZE = 8192;
		boolean isEncounteredEOF = false;
		byte[] recordBuf = new byte[BUFFER_SIZE];
		int returnedBytes = 0;
		
		try {
			if (connectionSocket.isConnected())
			{
				InputStream input = connectionSocket.getInputStream();
				
				while (!isEncounteredEOF)
				{
					returnedBytes = input.read(recordBuf); 
							
					if (returnedBytes == -1)
					{
						WAVEDebug.debugMsg("Service Machine", 
								"got back (getHelloMessage) no Bytes",WAVEDebug.DEBUG_LVL_DEBUG);
						throw new IOException("read error - EOF reached");
					}
		
					String tmpString = WAVEstr.EBCDICtoASCII(recordBuf, returnedBytes);
		               
					finalStr += tmpString;
		               
					// The 0xFF byte is looked for at the end of the chunk returned by this read and
					// the trailer text at the end of the accumulated text; the final four
					// characters are then cut from the accumulated text.
					if (tmpString.length() > 0
							&& recordBuf[tmpString.length() - 1] == ((byte) 0xFF)
							&& finalStr.lastIndexOf(EOF_TEXT) == finalStr.length()
									- EOF_TEXT_LENGTH - 1)
					{
		                    // if ends with CSL 0xff
						finalStr = finalStr.substring(0, finalStr.length()
								- EOF_TEXT_LENGTH - 1);
						isEncounteredEOF = true;
						
					}
				}

				WAVEDebug.debugMsg("Service Machine", 
						"got back (getHelloMessage) " + finalStr,WAVEDebug.DEBUG_LVL_DEBUG);
			}
			return finalStr;

		} catch (IOException e) {
			throw new WAVEConnectionException(e);
		}
		
	}

	/**
	 * Splits the reply at the first newline into a header and a body. For
	 * "X=2,Y=0,Z=0\nrec1\nrec2" this returns "rec1\nrec2" and sets the record count to 2, RC to 0
	 * and RS to 0.
	 */
	private String getAnswerRecord() throws WAVEConnectionException {
		String record, header="";
		String delimiterStr = "\n";
		
		record = getFullString();
		
		// Take details answer
		int headerEnd = record.indexOf(delimiterStr);
        // A reply with no newline, or with a newline as its first character, is rejected because
        // no header can be taken from it.
        if (headerEnd > 0)
        {
        	header = record.substring(0, headerEnd);
        	
        	// Take summery info
        	if (parseResultHeader(header))
                // Get the first record
                if (record.length() > header.length() + 1)
                	record = record.substring(headerEnd + 1);
                else
                	record = "";
        	else
        		// Invalid result header!
        		throw new WAVEConnectionException(new Exception("Parsing error, RC= " + this.rc + " RS= " + this.rs));        		
        }
        else
        	throw new WAVEConnectionException(new Exception("Parsing error, couldn't find first record"));
		return record;
	}

	public int getPortNumber() {
		return portNumber;
	}

	/**
	 * Non-positive ports are logged and ignored, so the previous value stays in place; that value
	 * is 0 if none was ever set.
	 */
	public void setPortNumber(int portNumber) {
		if (portNumber > 0)
			this.portNumber = portNumber;
		else
			WAVEDebug.debugMsg(this.getClass().toString(), 
					"setPortError, invalid port. port=" + portNumber, WAVEDebug.DEBUG_LVL_DEBUG);
	}

	@Override
	public String getAnswer(String cmd) throws WAVEConnectionException {
		return getAnswer(cmd, "");
	}
	
	/**
	 * Sends the request and blocks until the whole reply has been read, so requests and replies on
	 * one connection strictly alternate.
	 */
	public String getAnswer(String cmd, String parms) throws WAVEConnectionException {
		
		// Parameters are kept out of the debug log for the logon command, since they may hold
		// credentials.
		if (!cmd.equals(LOGON_CMD))
			WAVEDebug.debugMsg("Service Machine", 
					"Send command " + cmd + "; parms " + parms, WAVEDebug.DEBUG_LVL_DEBUG);
		else
			WAVEDebug.debugMsg("Service Machine", 
					"Send command " + cmd, WAVEDebug.DEBUG_LVL_DEBUG);
		String result;
		
	    numRecs = -1;
	    rc = -1;
	    rs = -1;

		byte[] request = buildRequest(cmd, parms);
		try {					
			connectionSocket.getOutputStream().write(request);
		} catch (UnsupportedEncodingException e) {
			throw new WAVEConnectionException(e);
		} catch (IOException e) {
			throw new WAVEConnectionException(e);
		}
		
		WAVEDebug.debugMsg("Service Machine", 
				"Read answer for " + cmd, WAVEDebug.DEBUG_LVL_DEBUG);
		
		result = getAnswerRecord();
    
		return result;    
	}
	
	/**
	 * Builds the logon request inside the secure-string callback, so the password is only seen as
	 * a byte array during that call. The EBCDIC request is erased right after it is written.
	 */
	public String getLogonAnswer() throws WAVEConnectionException
	{
		String cmd = LOGON_CMD;
		WAVEDebug.debugMsg("Service Machine", 
				"Send command " + cmd, WAVEDebug.DEBUG_LVL_DEBUG);
		String result;
		
	    numRecs = -1;
	    rc = -1;
	    rs = -1;

		try {
			authrizedPassword.workWithString(new SecureStringByteAccessor(){

				public void accessString(byte[] passwordString, Object obj)
						throws SecureStringAccessException {
					byte[] request = buildLogonRequest(passwordString);
					try {					
						connectionSocket.getOutputStream().write(request);
						WAVEstr.eraseArray(request, (byte) 0);
					} catch (UnsupportedEncodingException e) {
						throw new SecureStringAccessException(new WAVEConnectionException(e));
					} catch (IOException e) {
						throw new SecureStringAccessException(new WAVEConnectionException(e));
					}
					
				}}, null);
		} catch (SecureStringAccessException e) {
			// IO failures are unwrapped and rethrown as the original WAVEConnectionException. Any
			// other callback failure is only logged, and the method still goes on to read a reply.
			Exception origException = e.getOriginalException();
			if (origException instanceof WAVEConnectionException){
				throw (WAVEConnectionException)origException;
			}
			else{
				WAVEDebug.debugMsg("Service Machine", "Unexpected Exception while accessing SecureString", WAVEDebug.DEBUG_LVL_ERROR);
				WAVEDebug.debugMsg(origException);
			}
		}
		
		WAVEDebug.debugMsg("Service Machine", 
				"Read answer for " + cmd, WAVEDebug.DEBUG_LVL_DEBUG);
		
		result = getAnswerRecord();
    
		return result;    
	}
	
	/**
	 * The header must have exactly three comma-separated name=value parts, read as record count,
	 * RC and RS. Each value must be non-negative.
	 */
	private boolean parseResultHeader(String resHeader) {
		final String splitExp = ",";
		final int IDX_RECNUM = 0,
                  IDX_RC = 1,
                  IDX_RS = 2,
                  NUM_HEADER_PARTS = 3;
        
		if (resHeader == null)
			return false;
		
		String[] splitStr = resHeader.split(splitExp);
		if (splitStr.length != NUM_HEADER_PARTS)
			return false;
		int val;
		
		// Get NUMREC
		val = getPairValue(splitStr[IDX_RECNUM]);
		if (val < 0)
			return false;
		// Fields are set as each part passes, so a failure on RS still leaves the record count and
		// RC from this header in place.
		this.numRecs = val;
		
		// Get RC
		val = getPairValue(splitStr[IDX_RC]);
		if (val < 0)
			return false;
		this.rc = val;
		
		// Get RS
		val = getPairValue(splitStr[IDX_RS]);
		if (val < 0)
			return false;
		this.rs = val;
		return true;
	}
	
	/**
	 * The name before "=" is not checked; only the value is used. Input with no "=" or with more
	 * than one returns -1.
	 */
	private int getPairValue(String pair) {
		final String SPLIT_EXP = "=";
		final int RET_ERR_VALUE = -1,
                  IDX_NAME = 0,
                  IDX_VALUE = 1,
                  NUM_PARTS = 2;
		
		if (pair == null)
			return RET_ERR_VALUE;
		
		String[] splitStr = pair.split(SPLIT_EXP);
		if (splitStr.length != NUM_PARTS)
			return RET_ERR_VALUE;

		// Any negative result from str2int makes parseResultHeader reject the whole header.
		return WAVEconv.str2int(splitStr[IDX_VALUE]);
		
		
	}
	
	public int getNumRec()
	{
		return this.numRecs;
	}
	
	public int getRC()
	{
		return this.rc;
	}

	
	public int getRS()
	{
		return this.rs;
	}
	
	@Override
	public String getAnswerAuth(String... cmds) throws WAVEConnectionException {
		// Every call fails, since this connection has no authorized-command path.
		throw new WAVEConnectionException(new Exception(
				"su exec is not supported for SM"));
	}

	public String getAuthrizedUser() {
		return authrizedUser;
	}

	/**
	 * Changing the user sets forceValidate back to true; changing the password alone does not.
	 */
	public void setAuthrizedUser(String authrizedUser) {
		this.authrizedUser = authrizedUser;
		this.forceValidate = true;
	}

	public SecureStringDB getAuthrizedPassword() {
		return authrizedPassword;
	}

	public void setAuthrizedPassword(SecureStringDB authrizedPassword) {
		this.authrizedPassword = authrizedPassword;
	}

	public void setAuthrized(String authrizedUser, SecureStringDB authrizedPassword) {
		this.setAuthrizedUser(authrizedUser);
		this.setAuthrizedPassword(authrizedPassword);
	}

	public boolean isForceValidate() {
		return forceValidate;
	}
	
	private byte[] buildRequest(String APIcmd, String APIparm)
	{
		String subVer = "0";
		
		if (APIparm == null)
			APIparm = "";
		
		String request = 	WAVE_CMD_PREFIX + ";" + 
							SERVICE_MACHINE_LEVEL + ";" + 
							APIcmd.trim().toUpperCase() + ";" + 
							subVer.trim().toUpperCase() + ";";
		
		if (!APIcmd.equals(LOGON_CMD))
			request += APIparm.trim().toUpperCase(); 
		else
			request += APIparm.trim(); 
		
		request += EOF_TEXT + ' ';
		
		// The conversion is given request.length() as its count, which matches the byte count only
		// for single-byte characters.
		byte[] output = WAVEstr.ASCIItoEBCDIC(request.getBytes(), request.length());
		output[output.length-1] = (byte)0xFF;
		return output;
	}	
	
	/*
	 * Builds the logon request without creating the password as an immutable String
	 * This is done to avoid security flaws.
	 */
	private byte[] buildLogonRequest(byte[] password)
	{
		String subVer = "0";
		
		String request = 	WAVE_CMD_PREFIX + ";" + 
							SERVICE_MACHINE_LEVEL + ";" + 
							LOGON_CMD.trim().toUpperCase() + ";" + 
							subVer.trim().toUpperCase() + ";" + 
							authrizedUser + " ";

		// Layout: header text, then user, then a space, then password bytes, then "CSL", then the
		// 0xFF marker. The buffer is sized as header length plus password length plus four.
		byte[] requestAscii = new byte[request.length() + password.length + EOF_TEXT.length() + 1];
		System.arraycopy(request.getBytes(), 0, requestAscii, 0, request.length());
		System.arraycopy(password, 0, requestAscii, request.length(), password.length);
		byte[] eof = WAVEstr.charArr2ByteArr((EOF_TEXT + ' ').toCharArray());
		eof[eof.length-1] = (byte)0xFF;
		System.arraycopy(eof, 0, requestAscii, request.length() + password.length, eof.length);
		byte[] requestOutput = WAVEstr.ASCIItoEBCDIC(requestAscii, requestAscii.length);

		// Overwrites the ASCII copy that holds the plain password. The caller erases the returned
		// EBCDIC copy after sending it.
		WAVEstr.eraseArray(requestAscii, (byte)' ');
		return requestOutput;
	}
}
