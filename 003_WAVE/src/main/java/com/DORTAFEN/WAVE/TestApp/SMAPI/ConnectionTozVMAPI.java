/*
 * Holds the settings for one z/VM SMAPI server and runs test requests against it.
 * testAPIcheckStatus only opens a plain or TLS socket to see whether the server can be reached.
 * The other test methods each fill a parameter map with the API credentials and a target, then
 * pass it to a VMSocketAPICall along with the matching parameter writer and response parser. They
 * turn the returned map's "Return Code" and "Reason Code" into a string, a list or null. Negative
 * return codes come from VMSocketAPICall's own catch blocks, not from the server.
 */
package com.DORTAFEN.WAVE.TestApp.SMAPI;

import com.DORTAFEN.WAVE.TestApp.ServiceMachines.ConnectionTozVMServiceMachine;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.TLSSocket;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/** Class used to represent, maintain and interact with information about a connection to a z/VM SMAPI server.
 *
 */
@Copyright("Licensed Materials - Property of Northwind Ltd. 5648-AE1 (c) Copyright Northwind Ltd. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class ConnectionTozVMAPI {
    public static final int GENERAL_RC_OK                     = 0;
    public static final int GENERAL_RC_WARNING                = 4;
    public static final int GENERAL_RC_ERROR                  = 8;
    
    /**
     * VMSocketAPICall places these in its response map when a call fails locally, and any
     * Throwable that is not an IO or TLS exception is reported as RC_TIMEOUT.
     */
    public static final int RC_UNKNOWN_RC_FROM_API            = -1;
    public static final int RC_TIMEOUT                        = -2;
    public static final int RC_UNKNOWN_HOST_EXCEPTION         = -3;
    public static final int RC_IO_EXCEPTION                   = -4;
    public static final int RC_LOGIN_ERROR                    = -5;
    public static final int RC_SM_CON_NULL                    = -6;
    public static final int RC_TLS_ERROR                      = -7;
    public static final int RC_CIPHER_ERROR                   = -8;
    
    public static final int RS_SM_CON_NULL                    =  0;
    public static final int RS_REQUEST_NOT_SUPPORTED          = -999;
    
    public static final int GENERAL_RS_OK                     = 0;
    public static final int RS_UNKNOWN_RS_FROM_API            = -1;
    /**
     * VMSocketAPICall pairs this reason code with each negative return code it generates.
     */
    public static final int RS_API_ERROR                      = 100;
    

    public static final Integer ERROR                      = WAVENumbersDC.EIGHT;
    public static final Integer WARNING                    = WAVENumbersDC.FOUR;
    public static final Integer OK                         = WAVENumbersDC.ZERO;
    
	protected String currSysName                           = "";
    /** Characteristic specific to a z/VM connection */
    protected String APIServerIPAddress                    = "";
    /** Characteristic specific to a z/VM connection */
    protected String APIUserPassword                       = "";
    /** Flag to use TLS encryption when sending API requests to the SMAPI server */
    protected boolean isUsingTLSEnc                        = false;
    
    /** User id for API requests, MAINT by default */
    protected String APIUserName                           = "MAINT";
    /** Characteristic specific to a z/VM connection */
    protected int APIPort;
    
    protected ConnectionTozVMServiceMachine serviceMachineConn;

    /** Directory manager details for this system. */
    protected String direcoryManagerDetails                = null;

    /**
     * Static, so every instance shares it and the last handshake failure overwrites the earlier
     * text; it stays null until testAPIcheckStatus hits a handshake failure.
     */
    public static StringBuffer TLSCipherError = null;
    
    /**
     * The APIUserName default of "MAINT" is always replaced by the argument, even when that
     * argument is null.
     */
    public ConnectionTozVMAPI(String sysName, String APIServerIPAddress, int APIServerPort, 
    		String APIUserName, String APIUserPassword, String serviceMachineIP, int serviceMachinePort, String directoryManager, boolean isUsingTLSEnc) {
        this.APIServerIPAddress = APIServerIPAddress;
        this.APIPort   			= APIServerPort;
        this.currSysName = sysName;
        this.APIUserName = APIUserName;
        this.APIUserPassword = APIUserPassword;
        this.direcoryManagerDetails = directoryManager;
        this.isUsingTLSEnc = isUsingTLSEnc;
    }

    public Integer testAPIcheckStatus() {
        Socket sock = null;
        try {
        	// Reachability is judged by the connection alone, and no SMAPI request is sent.
        	if(!this.isUsingTLSEnc) {
        		sock = new Socket();
        		// The connect gives up after 2000 ms, and that failure falls into the generic
        		// catch below.
        		sock.connect(new InetSocketAddress(APIServerIPAddress, APIPort), 2000);
        	}
        	else {
        		//	verify the server certificate against the platform's default trust store
        		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        		tmf.init((KeyStore) null);
        		TrustManager[] trustManagers = tmf.getTrustManagers();
        		TLSSocket tlsSocket = new TLSSocket();
        		sock = tlsSocket.createClientTLSSocket(trustManagers, APIServerIPAddress, APIPort);
        	}
        	// A connected socket is closed right away and yields ZERO; any other outcome yields
        	// EIGHT or the handshake code.
        	if(sock.isConnected()) {
        		sock.close();
        		return WAVENumbersDC.ZERO;
        	}
           	return WAVENumbersDC.EIGHT;
           	
    	} catch (SSLHandshakeException e) { 
    		// Each handshake failure starts a new buffer; if sock is still null because the TLS
    		// socket was never returned, the loop runs over an empty array and the message lists
    		// no ciphers.
    		ConnectionTozVMAPI.TLSCipherError = new StringBuffer(); 
    		ConnectionTozVMAPI.TLSCipherError.append("Error during TLS handshake\nTried to connect with the following cipher suites: \n");
    		for(String cipher : sock != null ? ((SSLSocket)sock).getEnabledCipherSuites() : new String[0]) {
    			ConnectionTozVMAPI.TLSCipherError.append("\t" + cipher + "\n");
    		} 
    		ConnectionTozVMAPI.TLSCipherError.append("Ensure that the server accepts one of these ciphers.\n");
    		return 7; 
    	}
        catch (Exception e) {
        	// Unknown host, timeout, IO and any other failure all collapse into the same EIGHT
        	// result.
        	return WAVENumbersDC.EIGHT;
        }
         
    }
    
    /**
     * Returns the DMLevel string for DIRMAINT on return code 0, an error sentence for any other
     * return code, and null only when the response map has no "Return Code". Because both outcomes
     * are strings, callers can tell an error only by its "Error retrieving Directory Manager
     * Details, " prefix. For example, rc 100 with rs 12 gives that prefix followed by "Request not
     * authorized by directory manager".
     */
    public String testAPIqueryDirectoryManagerLevelDM() {
	    
		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put(VMSocketAPIParameters.PARM_USER_NAME, this.APIUserName);
		parmMap.put(VMSocketAPIParameters.PARM_USER_PASS, this.APIUserPassword);
		parmMap.put(VMSocketAPIParametersQueryDirectoryManagerLevel.PARM_TARGET_USER, "DIRMAINT");
				
		VMSocketAPICall call = new VMSocketAPICall("Query_Directory_Manager_Level_DM", APIServerIPAddress, APIPort, this.isUsingTLSEnc,
				new VMSocketAPIParametersQueryDirectoryManagerLevel(parmMap), 
				new VMSocketAPIResponseParserQueryDirectoryManagerLevel());
		
		HashMap<String, Object> resp = call.performAPICall();
		
		
		if(resp.containsKey("Return Code")) {
			int rc = (Integer)resp.get("Return Code");
			// Reading the reason code relies on it being present alongside the return code; every
			// failure map built in VMSocketAPICall puts both.
			int rs = (Integer)resp.get("Reason Code");
			String errStr = "Error retrieving Directory Manager Details, ";
			switch(rc) {
			case 0:
			{
				String recStr = (String)resp.get("DMLevel");
				return recStr;
			}
			// The inner switch returns directly, while the outer cases break and return at the
			// end.
			case 100:
				switch(rs) {
				case 8:
					errStr += "Request not authorized by external security manager";
					return errStr;
				case 12:
					errStr += "Request not authorized by directory manager";
					return errStr;
				case 16:
					errStr += "Request not authorized by server";
					return errStr;
				default:
					errStr += "RC: " + rc + ", rs: " + rs;
					return errStr;
				}
			case 120:
				errStr += "Bad API Username/Password";
				break;
			case 500:
				errStr += "Directory Manager is not available";
				break;
			default:
				// Local failures land here; for example, an IO failure gives "RC: -4, rs: 100".
				errStr += "RC: " + rc + ", rs: " + rs;
				break;
			}
			return errStr;
		}
	    return null;
	}
	
	/**
	 * Runs Image_Query_DM for imageName and returns the guest's directory lines after WAVEconv
	 * masks their passwords. Returns null when the response has no "User Details", which includes
	 * every local failure, because those maps carry only codes.
	 */
	public List<String> testAPIqueryImageDetails(String imageName) {
		HashMap<String, Object> parmMap = new HashMap<>();
    	parmMap.put(VMSocketAPIParameters.PARM_USER_NAME, this.APIUserName);
    	parmMap.put(VMSocketAPIParameters.PARM_USER_PASS, this.APIUserPassword);
    	parmMap.put(VMSocketAPIParametersImageQueryDetails.PARM_TARGET_USER, imageName);
    			
    	VMSocketAPICall call = new VMSocketAPICall("Image_Query_DM", APIServerIPAddress, APIPort, this.isUsingTLSEnc,
    			new VMSocketAPIParametersImageQueryDetails(parmMap), 
    			new VMSocketAPIResponseParserImageQueryDetails());
    	
    	HashMap<String, Object> resp = call.performAPICall();
    	
    	if(resp.containsKey("User Details")) {
    		return (List<String>) new UnCheckedObjectCaster().cast(WAVEconv.maskPasswordsInGuestDirectory((List<String>)resp.get("User Details")));
    	}
    	else {
        	return null;
    	}
		
	}

    /**
     * Check_Authentication sends the API user and password as the target pair and has no separate
     * caller credentials. Returns null on success and a message otherwise, with "Internal SMAPI
     * error occurred" when the map has no return code.
     */
    public String testAPIAuthenticationCheck() {
    	
		HashMap<String, Object> parmMap = new HashMap<>();
		parmMap.put(VMSocketAPIParametersCheckAuthentication.PARM_TARGET_USER, this.APIUserName);
		parmMap.put(VMSocketAPIParametersCheckAuthentication.PARM_TARGET_PASS, this.APIUserPassword);

		VMSocketAPICall call = new VMSocketAPICall("Check_Authentication", APIServerIPAddress, APIPort, this.isUsingTLSEnc,
				new VMSocketAPIParametersCheckAuthentication(parmMap), 
				new VMSocketAPIResponseParserCheckAuthentication());

		HashMap<String, Object> resp = call.performAPICall();

		if(resp.containsKey("Return Code")) {
			Integer rc = (Integer)resp.get("Return Code");
			Integer rs = (Integer)resp.get("Reason Code");
				
			if(rc.intValue() == 0) {
				return null;
			}
			else if(rc.intValue() == 100) {
						
				if(rs.intValue() == 8) {
					return "Request not authorized by external security manager";
				}
				else if(rs.intValue() == 16) {
					return "Request not authorized by the SMAPI server.  Check that the selected user has the correct permissions in the SMAPI configuration file";
				}
				else {
					return "SMAPI returned RC: " + rc + ", RS: " + rs + " for request";
				}

			}
			else if(rc.intValue() == 120) {
				return "Authentication error, userid or password not valid";
			}
			else if(rc.intValue() == RC_TLS_ERROR) {
				return "TLS error while trying to communicate with SMAPI. See Java console output for more details";
			}
			else if(rc.intValue() == RC_CIPHER_ERROR) { 
				return VMSocketAPICall.TLSCipherError.toString();
			}
			else if(rc.intValue() == RC_IO_EXCEPTION || rc.intValue() == RC_LOGIN_ERROR) { 
				return "IO error while trying to communicate with SMAPI. See Java console output for more details";
			}
			else {
				return "SMAPI returned RC: " + rc + ", RS: " + rs + " for request";
			}
		}

		return "Internal SMAPI error occurred";
	}
    
}
