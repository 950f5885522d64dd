package com.DORTAFEN.WAVE.VM.API.Socket;

import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.Socket.Parameters.VMSocketAPIParameters;
import com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers.VMSocketAPIResponseParser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.TLSSocket;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * This class represents the base class used to make a socket TVP API call
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class VMSocketAPICall {
	/**
	 * Constant defines the format for the success auditing message 
	 */
	public static String AUDIT_SUCCESS_MSG_CODE = "HWVB0051I";
	/**
	 * Constant defines the format for the failure auditing message 
	 */
	public static String AUDIT_FAILURE_MSG_CODE = "HWVB5051E";
	/**
	 * This contains all the necessary details for connecting to the host api user machine
	 */
	protected ConnectionTozVMAPI connAPI;
	/**
	 * System Name that is being called - used for auditing and other verification
	 */
	protected String sysName;
	/**
	 * Holds the user requesting it
	 */
	protected String requestor;
	/**
	 * Holds the audit token
	 */
	protected String auditToken;
	/**
	 * The function/API being called
	 */
	protected String functionName;
	/**
	 * The hostname or IP address that is being connected to
	 */
	protected String hostName;
	/**
	 * The port number on that target system 
	 */
	protected int hostPort;
	/**
	 * contains additional parameters to be passed to the host machine
	 */
	protected VMSocketAPIParameters callParms;
	/**
	 * contains the instance used to parse the response from the host machine
	 */
	protected VMSocketAPIResponseParser responseParser;
	/**
	 * A flag representing whether this socket connection should use TLS
	 */
	protected boolean isUseTLS = false;
	
	/**
	 * this is used to construct a new instance of a VM Socket API Call
	 * @param connAPI the connection to the host machine that will be used
	 * @param sysName the name of the system w/ which this call is associated
	 * @param function the name of the function being called
	 * @param hostName the name of the target host machine
	 * @param port the port number to connect on
	 */
	public VMSocketAPICall(ConnectionTozVMAPI connAPI, String sysName, String function,
			String hostName, int port)
	{
		// This constructor leaves the parameters and response parser null. Both must be set before
		// performAPICall, which uses them without a check.
		this.connAPI = connAPI;
		this.sysName = sysName;
		this.hostName = hostName;
		this.hostPort = port;
		this.functionName = function;
	}
	
	/**
	 * this is used to construct a new instance of a VM Socket API Call
	 * @param connAPI the connection to the host machine that will be used
	 * @param sysName the name of the system w/ which this call is associated
	 * @param requestor the user requesting the call
	 * @param token the audit token
	 * @param function the name of the function being called
	 * @param hostName the name of the target host machine
	 * @param port the port number to connect on
	 * @param isEncrypted whether the connection should use TLS
	 * @param parms the object that contains the parameters to be passed to the service machine
	 * @param resp the object used to parse the response from the service machien
	 */
	public VMSocketAPICall(ConnectionTozVMAPI connAPI, String sysName, String requestor, String token,
			String function, String hostName, int port, boolean isEncrypted, VMSocketAPIParameters parms, 
			VMSocketAPIResponseParser resp)
	{
		this(connAPI, sysName, function, hostName, port);
		this.requestor = requestor;
		this.auditToken = token;
		this.callParms = parms;
		this.responseParser = resp;
		// parms must not be null here. The function name is copied into the parameters;
		// setParameters does not do this, so a replacement set must carry its own name.
		this.callParms.setFunctionName(function);
		this.isUseTLS = isEncrypted;
	}
	
	/**
	 * this method is used to set the API parameters to pass to the host machine
	 * @param parms a set of parameters that contain the values to pass to the host machine
	 */
	public void setParameters(VMSocketAPIParameters parms)
	{
		// Unlike the full constructor, the function name is not pushed into the new parameters.
		this.callParms = parms;
	}
	

	/**
	 * this method is used to set the response parser - the parser will be used to read in and parse
	 * the socket output returned by the host machine
	 * @param resp the instance of the parser used
	 */
	public void setResponseParser(VMSocketAPIResponseParser resp)
	{
		this.responseParser = resp;
	}
	
	/**
	 * this is a simple utility method to get the API function name being called
	 * @return the name of the function being called
	 */
	public String getFunctionName()
	{
		return functionName;
	}
	
	/**
	 * this method is used to perform a VMSocket API call and get the response back from the host system 
	 * using the default timeout value of 500000
	 * @see #performAPICall(int)
	 * @return a map of the response values returned by the host machine
	 */		
	public HashMap<String,Object> performAPICall()
	{
		// 500000 ms is 500 seconds per socket read.
		return performAPICall(500000, false);
	}	
	
	/**
	 * this method is used to perform a VMSocket API call and get the response back from the host system
	 * using the default timeout value of 500000
	 * @see #performAPICall()
	 * @param evenIfSuspendAuth boolean flag controls if call should be performed even if the system is suspended for auth failure
	 * @return a map of the response values returned by the host machine
	 */		
	public HashMap<String,Object> performAPICall(boolean evenIfSuspendAuth)
	{
		return performAPICall(500000,evenIfSuspendAuth);
	}
	
	/**
	 * this method is used to perform a VMSocket API call and get the response back from the host system for a given timeout value
	 * @see #performAPICall()
	 * @param timeout the timeout value used when trying to read information in from a socket, in milliseconds
	 * @return a map of the response values returned by the host machine
	 */		
	public HashMap<String,Object> performAPICall(int timeout)
	{
		return performAPICall(timeout,false);
	}
	
	/**
	 * this method is used to perform a VMSocket API call and get the response back from the host system for a given timeout value
	 * @see #performAPICall()
	 * @param timeout the timeout value used when trying to read information in from a socket, in milliseconds
	 * @param evenIfSuspendAuth boolean flag controls if call should be performed even if the system is suspended for auth failure
	 * @return a map of the response values returned by the host machine
	 */
	public HashMap<String,Object> performAPICall(int timeout, boolean evenIfSuspendAuth)
	{		
		String msgSysMissing;
		zVMsystem currSys = null;
		if(sysName != null) {
			currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		}
		// A missing system returns RC 120, RS 0 without contacting the host and without writing an
		// audit record.
		if(currSys == null)
		{
			msgSysMissing = "Unable to retrieve system object... aborting API call";

			WAVEDebug.debugMsg(this.getClass() + ":" + this.getFunctionName(), msgSysMissing, WAVEDebug.DEBUG_LVL_ERROR);
			HashMap<String, Object> retMap = new HashMap<String, Object>();
			retMap.put("Return Code", 120);
			retMap.put("Reason Code", 0);
			retMap.put("Error in API", msgSysMissing);
			
			return retMap;
		}
		
		Integer directoryID = currSys.getDirectoryID();
		// One lock per directory ID and API user name, so all calls sharing those credentials run
		// one at a time, including the status check below.
		WAVESyncLock lockTVPAPI = 
			WAVESyncObjectRepository.getInstance().
				getTVPAPIUserLock(directoryID, connAPI.getAPIUserName());
		
		// With no lock object the host is never contacted, and control falls through to the
		// generic RC 120 reply at the end.
		if(lockTVPAPI != null) {
			ReentrantLock syncData = ((ReentrantLock) lockTVPAPI.getSyncData());
			
			syncData.lock();					
									
			try {			
				// The status is read only after the lock is held, so a caller queued behind a call
				// that just marked the system as suspended sees that status. evenIfSuspendAuth
				// skips this check.
				if(currSys.getStatus().startsWith("Suspend - Credentials Invalid")
					&& !evenIfSuspendAuth)
				{
					String msgSystemSuspended = "System suspended... aborting API call";
					WAVEDebug.debugMsg(this.getClass() + ":" +VMSocketAPICall.this.getFunctionName(),
						msgSystemSuspended, WAVEDebug.DEBUG_LVL_ERROR);
					
					HashMap<String, Object> retMap = new HashMap<String, Object>();
					retMap.put("Return Code", 120);
					retMap.put("Reason Code", 0);
					retMap.put("Error in API", msgSystemSuspended);
					
					return retMap;
				}
											
				//dump all debugging if needed
				callParms.printDebug();
				
				Socket sock = null;
				DataOutputStream out = null;
				DataInputStream in = null;
				try
				{
					if(!isUseTLS) {
						sock = new Socket(hostName, hostPort); //plain text socket
					} else {
						TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
						// A null KeyStore makes the factory use the JVM default trust store.
						tmf.init((KeyStore) null);
						TrustManager[] trustManagers = tmf.getTrustManagers();
						TLSSocket tlsSocket = new TLSSocket();
						sock = tlsSocket.createClientTLSSocket(trustManagers, hostName, hostPort);
					}
					

					WAVEDebug.debugMsg(this.getClass() + ":" + this.getFunctionName(), "Socket got local port " + sock.getLocalPort(), WAVEDebug.DEBUG_LVL_DEBUG);
					out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
					in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));

					callParms.writeParametersToSocket(out);
					
					int whatDidIRead = responseParser.parseResponse(sock,in, timeout);
					HashMap<String, Object> responseMap = 
							responseParser.getResponseMap();
				
					if(responseMap.containsKey("Return Code") &&
							responseMap.containsKey("Reason Code")) {
						Integer rc = (Integer) responseMap.get("Return Code");
						Integer rs = (Integer) responseMap.get("Reason Code");
						// A return code of -3 with reason -1 from the first read is treated as a
						// timeout. The per-user lock is released so other calls can proceed while
						// this one keeps waiting, and parsing resumes from the count already read.
						if(rc == -3 && rs == -1) {
							if(syncData.isHeldByCurrentThread()) {
								syncData.unlock();
							}
							
							WAVEDebug.debugMsg(getClass() + ":" + this.getFunctionName(), "TVP-API Authentication lock released due to timeout", WAVEDebug.DEBUG_LVL_DEBUG);
							
							responseParser.parseResponse(sock,in, whatDidIRead, timeout);
							responseMap = responseParser.getResponseMap();
						}
					}
					
					// Every reply from the host is audited, including one resumed after the
					// timeout. The early returns for a missing or suspended system are not
					// audited.
					writeAuditMessgae(responseMap);
					responseParser.printDebug(functionName);
								
					// RC 120, 128, 188 or 192 is treated as an authentication failure and marks
					// the directory's systems as failed. This is skipped for Check_Authentication
					// calls and when the status is exactly "Suspend".
					if(responseMap.containsKey("Return Code")) {
						Integer rc = (Integer) responseMap.get("Return Code");											
						if(!currSys.getStatus().equals("Suspend") &&
							!callParms.getFunctionName().equals("Check_Authentication") &&
							rc != null && (rc == 120 || rc == 128 || rc == 188 || rc == 192)) {
							 WAVEDebug.debugMsg(this.getClass() + ":" + this.getFunctionName(), "TVP-API Authentication failure", WAVEDebug.DEBUG_LVL_ERROR);
												 
							 connAPI.updateSystemsStatusAuthFailureForDirectory(directoryID, connAPI.getAPIUserName(), connAPI.getAPIUserPassword());					 		
						}
					} else {
						WAVEDebug.debugMsg(this.getClass() + ":" + this.getFunctionName(), "Unable to recover RC from API Call", WAVEDebug.DEBUG_LVL_ERROR);
					}

					return responseMap;
				}
				catch(UnknownHostException e)
				{
	
					WAVEDebug.debugMsg(e);
					HashMap<String, Object> retMap = new HashMap<String, Object>();
					retMap.put("Return Code", -3);
					retMap.put("Reason Code", 100);
					retMap.put("Error in API", "unknown host");
					writeAuditMessgae(retMap);
					return retMap;
				}
				catch(SSLHandshakeException e)
				{
					WAVEDebug.debugMsg(this.getClass().getName(), "Error during TLS handshake", WAVEDebug.DEBUG_LVL_DEBUG);
					WAVEDebug.debugMsg(this.getClass().getName(), "Tried to connect with the following cipher suites: ", WAVEDebug.DEBUG_LVL_DEBUG);
					// Lists the cipher suites offered to help diagnose which ones the server
					// rejected.
					for (String cipher : ((SSLSocket)sock).getEnabledCipherSuites())
						WAVEDebug.debugMsg(this.getClass().getName(), "\t" + cipher, WAVEDebug.DEBUG_LVL_DEBUG);
					WAVEDebug.debugMsg(this.getClass().getName(), "Ensure that the server accepts one of these ciphers.", WAVEDebug.DEBUG_LVL_DEBUG);
					HashMap<String, Object> retMap = new HashMap<String, Object>();
					retMap.put("Return Code", -4);
					retMap.put("Reason Code", 100);
					retMap.put("Error in API", "handshake error");
					writeAuditMessgae(retMap);
					return retMap;
				}
				catch(IOException e)
				{

					WAVEDebug.debugMsg(e);	
					HashMap<String, Object> retMap = new HashMap<String, Object>();
					retMap.put("Return Code", -4);
					retMap.put("Reason Code", 100);
					retMap.put("Error in API", "network error");
					writeAuditMessgae(retMap);
					return retMap;
				}
				catch(Throwable e)
				{
					WAVEDebug.debugMsg(e);
					HashMap<String, Object> retMap = new HashMap<String, Object>();
					retMap.put("Return Code", -2);
					retMap.put("Reason Code", 100);
					retMap.put("Error in API", "Internal error");
					writeAuditMessgae(retMap);
					return retMap;
				}
				finally {
					
					// Each close has its own try, so a failure closing one stream does not stop
					// the others or the socket from being closed.
					try	{
						if(out != null)
						{
							WAVEDebug.debugMsg(this.getClass().toString(), "Closing output stream to socket", WAVEDebug.DEBUG_LVL_DEBUG);
							out.close();
						}
					} catch(Exception e) {
						WAVEDebug.debugMsg(this.getClass().toString(), "Exception while closing output stream to socket", WAVEDebug.DEBUG_LVL_ERROR);
					}

					try	{
						if(in != null)
						{
							WAVEDebug.debugMsg(this.getClass().toString(), "Closing input stream to socket", WAVEDebug.DEBUG_LVL_DEBUG);
							in.close();
						}
					} catch(Exception e) {
						WAVEDebug.debugMsg(this.getClass().toString(), "Exception while closing input stream to socket", WAVEDebug.DEBUG_LVL_ERROR);
					}

					try	{
						if(sock != null)
						{
							WAVEDebug.debugMsg(this.getClass().toString(), "Closing socket", WAVEDebug.DEBUG_LVL_DEBUG);
							sock.close();
						}
					} catch(Exception e) {
						WAVEDebug.debugMsg(this.getClass().toString(), "Exception while closing socket", WAVEDebug.DEBUG_LVL_ERROR);
					}
				}
			}
			finally {
				// The lock may already have been released on the -3/-1 timeout path. Calling
				// unlock() without holding it would throw IllegalMonitorStateException, hence the
				// check.
				if(syncData.isHeldByCurrentThread()) {
					syncData.unlock();
				}					
			}
		}
		// Reached only when no lock object was found for this directory and user.
		HashMap<String, Object> retMap = new HashMap<String, Object>();
		retMap.put("Return Code", 120);
		retMap.put("Reason Code", 0);
		retMap.put("Error in API", "Unexpected Internal Error");
		
		return retMap;
	 }
	
	/**
	 * RC 0 and RC 592 are audited as success, and any other RC as failure. A missing RC is also a
	 * failure, with a fixed reason text.
	 */
	private void writeAuditMessgae(HashMap<String,Object> responseMap)
	{
		String msgCode;
		LinkedList<String> parms;
		
		if(!responseMap.containsKey("Return Code")) {
			msgCode = AUDIT_FAILURE_MSG_CODE;
			parms = WAVEstr.convertStringsToLinkedList(new String[] {functionName, sysName, "Unknown reason, no return code"});						
		} else {
			// Unboxing assumes the Return Code value is an Integer.
			int RC = (Integer) responseMap.get("Return Code");
			
			if((RC != 0) && (RC != 592)) {
				msgCode = AUDIT_FAILURE_MSG_CODE;
				String errMsg = (String) responseMap.get("Error in API");
	
				// Without an error text the RC and RS are used instead, e.g. RC 8 and RS 4 give
				// "Unknown reason RC 8, RS=4".
				if((errMsg == null) || (errMsg.length() == 0)) {
					errMsg = "Unknown reason RC " + 
						(Integer) responseMap.get("Return Code") +
						", RS=" +
						(Integer) responseMap.get("Reason Code");
				}
				
				parms = WAVEstr.convertStringsToLinkedList(new String[] {functionName, sysName, errMsg});
			} else {
				msgCode = AUDIT_SUCCESS_MSG_CODE;			
				parms = WAVEstr.convertStringsToLinkedList(new String[] {functionName, sysName});			
			}			
		}
		
		WAVEAuditManager.getInstance().writeAuditMessage(sysName, requestor,
				auditToken, msgCode, parms);
		
	}
}
