package com.DORTAFEN.WAVE.TestApp.SMAPI;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.TLSSocket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.HashMap;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Class used to represent one particular socket API call.  A VMSocketAPICall object is made up of a function name, a set of parameters, and a response parser. 
 * This class doesn't store values for parameters and responses.  Instead, these are stored in the parameters and response parser objects.  
 */
@Copyright("Licensed Materials - Property of Northwind Ltd. 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")

public class VMSocketAPICall {
	/** API call function name, assigned at object creation */ 
	protected String functionName; 
	/** Remote call parameters and their values, assigned via the constructor or setParameters */
	protected VMSocketAPIParameters callParms;
	/** Parser for parameter responses, assigned via the constructor or setResponseParser */
	protected VMSocketAPIResponseParser responseParser;
	
	/** Host name or IP for connecting to SMAPI */
	protected String hostName;
	/** Host port for SMAPI */
	protected int hostPort;
	
	protected boolean isUseTLS = false;
	
	/**
	 * Cipher suite listing from the most recent handshake failure in performAPICall. It is static
	 * and shared across all calls and threads, and each failure replaces it.
	 */
	public static StringBuffer TLSCipherError = null;
	
	/**
	 * Constructor, leaves parameters and parser blank.   
	 * @param function Function name to call
	 * @param hostName Hostname or IP address of SMAPI server host
	 * @param port Port number of SMAPI server
	 */
	public VMSocketAPICall(String function, String hostName, int port) {
		// This constructor leaves callParms and responseParser null. Both must be set through the
		// setters before performAPICall, or the null use is caught as a Throwable and reported as
		// RC_TIMEOUT.
		this.hostName = hostName;
		this.hostPort = port;
		this.functionName = function;
		
	}
	/**
	 * 
	 * @param function SMAPI Function name
	 * @param hostName Host name or IP of the SMAPI server
	 * @param port SMAPI server port
	 * @param isEncrypted Boolean indicating encryption usage
	 * @param parms Prepared set of parameters for SMAPI call
	 * @param resp Response parse prepared for SMAPI call
	 */
	public VMSocketAPICall(String function, String hostName, int port, boolean isEncrypted, VMSocketAPIParameters parms, VMSocketAPIResponseParser resp) {
		this(function, hostName, port);
		this.callParms = parms;
		this.responseParser = resp;
		// The parameter object sends the function name as its first field, so it must receive it
		// here. For the same reason, parms must not be null.
		callParms.setFunctionName(function);
		this.isUseTLS = isEncrypted;
	}
	/**
	 * Assign parameter set for a SMAPI call.
	 * 
	 */
	public void setParameters(VMSocketAPIParameters parms) {
		// Unlike the full constructor, this does not copy the function name into parms. Set it on
		// the object first, or writing fails on a null name.
		this.callParms = parms;
	}
	
	/**
	 * Assign response parser for SMAPI API response 
	 */
	public void setResponseParser(VMSocketAPIResponseParser resp) {
		this.responseParser = resp;
	}
	
	/**
	 * Gets the SMAPI function name
	 * @return String with API function name
	 */
	public String getFunctionName() {
		return this.functionName;
	}
	
	/**
	 * Performs the API call to SMAPI and parses the response
	 * @return Response map from SMAPI
	 */
	public HashMap<String, Object> performAPICall() {
        // Declared outside the try so the finally block can close whatever was opened.
        Socket sock = null;
		DataOutputStream out = null;
        DataInputStream in   = null;
		try {
			//Open the connection to SMAPI
        	if(!this.isUseTLS) {
        		sock  = new Socket(hostName, hostPort);		
        	}
        	else {
	    		//	verify the server certificate against the platform's default trust store
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				TrustManager[] trustManagers = tmf.getTrustManagers();
				TLSSocket tlsSocket = new TLSSocket();
				sock = tlsSocket.createClientTLSSocket(trustManagers, hostName, hostPort);
        	} 
			WAVEDebug.debugMsg(this.getClass() + ":" + this.getFunctionName(), "Socket got local port " + sock.getLocalPort(), WAVEDebug.DEBUG_LVL_DEBUG);
			//Set read timeout to 500 seconds so that SMAPI can take a long time to respond, but the work task doesn't hang forever
			sock.setSoTimeout(500000);
		
			//create input and output streams
			out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
			in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
			
			//Write the API parameters to the socket
			callParms.writeParametersToSocket(out);
			//Read the response and parse it via the response parser
			responseParser.parseResponse(in);
			HashMap<String, Object> respMap = responseParser.getResponseMap();
			if(respMap.containsKey("Return Code") && !respMap.get("Return Code").equals(0)) {
			}
			return responseParser.getResponseMap();
		} 
		catch (UnknownHostException exc) {
			// Every failure path returns a map holding only "Return Code" and "Reason Code"
			// (RS_API_ERROR), so callers can always read both codes.
			WAVEDebug.debugMsg(exc);
			HashMap<String, Object> retMap = new HashMap<String, Object>();
			retMap.put("Return Code", ConnectionTozVMAPI.RC_UNKNOWN_HOST_EXCEPTION);
			retMap.put("Reason Code", ConnectionTozVMAPI.RS_API_ERROR);
			return retMap;
		} catch (SSLHandshakeException e) { 
    		VMSocketAPICall.TLSCipherError = new StringBuffer(); 
    		VMSocketAPICall.TLSCipherError.append("Error during TLS handshake\nTried to connect with the following cipher suites: \n");
    		for(String cipher : ((SSLSocket)sock).getEnabledCipherSuites()) {
    			VMSocketAPICall.TLSCipherError.append("\t" + cipher + "\n");
    		} 
    		VMSocketAPICall.TLSCipherError.append("Ensure that the server accepts one of these ciphers.\n");
			HashMap<String, Object> retMap = new HashMap<String, Object>();
			retMap.put("Return Code", ConnectionTozVMAPI.RC_CIPHER_ERROR);
			retMap.put("Reason Code", ConnectionTozVMAPI.RS_API_ERROR);
			return retMap;
		} catch (SSLException exc) {
			WAVEDebug.debugMsg(exc);
			HashMap<String, Object> retMap = new HashMap<String, Object>();
			retMap.put("Return Code", ConnectionTozVMAPI.RC_TLS_ERROR);
			retMap.put("Reason Code", ConnectionTozVMAPI.RS_API_ERROR);
			return retMap;
		} catch (IOException exc) {
			WAVEDebug.debugMsg(exc);
			HashMap<String, Object> retMap = new HashMap<String, Object>();
			retMap.put("Return Code", ConnectionTozVMAPI.RC_IO_EXCEPTION);
			retMap.put("Reason Code", ConnectionTozVMAPI.RS_API_ERROR);
			return retMap;
		}
		catch (Throwable th) {
			WAVEDebug.debugMsg(th);
			HashMap<String, Object> retMap = new HashMap<String, Object>();
			retMap.put("Return Code", ConnectionTozVMAPI.RC_TIMEOUT);
			retMap.put("Reason Code", ConnectionTozVMAPI.RS_API_ERROR);
			return retMap;
		}
    	finally {
    		// Each close has its own try, so a failure on one stream still lets the other and the
    		// socket be closed. Close errors are only logged.
    		try { if(out != null) { WAVEDebug.debugMsg(this.getClass().toString(), "Closing output stream to socket",WAVEDebug.DEBUG_LVL_DEBUG);out.close(); } } catch(Exception exc) {WAVEDebug.debugMsg(this.getClass().toString(), "Exception while closing output stream to socket",WAVEDebug.DEBUG_LVL_ERROR); }
    		try { if(in  != null) { WAVEDebug.debugMsg(this.getClass().toString(), "Closing input stream to socket",WAVEDebug.DEBUG_LVL_DEBUG); in.close(); } } catch(Exception exc) {WAVEDebug.debugMsg(this.getClass().toString(), "Exception while closing input stream to socket",WAVEDebug.DEBUG_LVL_ERROR);  }
    		try { if(sock != null) { WAVEDebug.debugMsg(this.getClass().toString(), "Closing socket",WAVEDebug.DEBUG_LVL_DEBUG); sock.close(); } } catch(Exception exc) {WAVEDebug.debugMsg(this.getClass().toString(), "Exception while closing socket",WAVEDebug.DEBUG_LVL_ERROR);  }
    	}
	}
	
}
