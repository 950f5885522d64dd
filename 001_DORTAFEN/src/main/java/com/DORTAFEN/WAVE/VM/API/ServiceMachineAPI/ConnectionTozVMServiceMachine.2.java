package com.DORTAFEN.WAVE.VM.API.ServiceMachineAPI;
import com.DORTAFEN.WAVE.BTS.connection.WAVEConnectionServiceMachine;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

@Copyright("Licensed Materials - Property of Example Vendor 0000-000 (c) Copyright Example Vendor Corp. 2014,2015,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public abstract class ConnectionTozVMServiceMachine {

  /**
   * Return code reported for a command that completed, paired with RS_NONE.
   */
  public static final Integer RC_ENDED_OK = 0;
  /**
   * Return code reported whenever a connection cannot be obtained or validated, or an exception
   * occurs, paired with RS_NONE.
   */
  public static final Integer RC_ENDED_ERROR = 8;
  public static final Integer RS_NONE = 0;

  protected String serviceMachineIPAddress;
  protected String authrizedUser;
  protected SecureStringDB authrizedPassword;
  protected ConnectionTozVMAPI APIConn;


  protected int serviceMachineShortPort;
  protected WAVEConnectionServiceMachine serviceMachineShortConnection;
  protected Object serviceMachineShortSync = new Object();
  protected int serviceMachineLongPort;
  protected WAVEConnectionServiceMachine serviceMachineLongConnection;
  protected Object serviceMachineLongSync = new Object();
  protected int serviceMachineCSCPort;
  protected WAVEConnectionServiceMachine serviceMachineCSCConnection;
  protected Object serviceMachineCSCSync = new Object();
  /**
   * Applied to every connection opened, including the temporary one used by
   * validateServiceMachine.
   */
  protected boolean isUsingTLS;


  protected HashMap<String,List<String> > acceptableSMReturnMap;


  public ConnectionTozVMServiceMachine(ConnectionTozVMAPI APIConn,String serviceMacineIP, int serviceMachineShortPort, int serviceMachineLongPort,int serviceMachineCSCPort,boolean isUsingTLS) {
    this.APIConn = APIConn;
    this.serviceMachineIPAddress = serviceMacineIP;
    this.serviceMachineShortPort = serviceMachineShortPort;
    this.serviceMachineLongPort = serviceMachineLongPort;
    this.serviceMachineCSCPort = serviceMachineCSCPort;
    this.isUsingTLS = isUsingTLS;
    initSMReturnMap();
    return;
  }
  /**
   * Maps a command name to the "RC,RS" pairs that are not treated as failures for it. For example,
   * GUEST_SHUTDOWN accepts "2110,0" and "45,0".
   */
  private void initSMReturnMap(){
    acceptableSMReturnMap=new HashMap<String,List<String>>();
    List<String>acceptableReturnList=new ArrayList<String>();
    acceptableReturnList.add("45,0");
    acceptableSMReturnMap.put("GUEST_FORCE", acceptableReturnList);
    acceptableReturnList = new ArrayList<String>();
    acceptableReturnList.add("28,0");
    acceptableSMReturnMap.put("SM_QUERY_LIST_FILES", acceptableReturnList);
    acceptableReturnList = new ArrayList<String>();
    acceptableReturnList.add("2110,0");
    acceptableReturnList.add("45,0");
    acceptableSMReturnMap.put("GUEST_SHUTDOWN", acceptableReturnList);
    acceptableReturnList = new ArrayList<String>();
  }
  /*
    -----------------------------------------
    Properties
    -----------------------------------------
   */

  public String getServiceMachineIP() {
    return this.serviceMachineIPAddress;
  }

  public void setServiceMachineIP(String newIP) {
    this.serviceMachineIPAddress = newIP;
  }

  public int getServiceMachineLongPort() {
    return this.serviceMachineLongPort;
  }

  public void setServiceMachineLongPort(int newPort) {
    this.serviceMachineLongPort = newPort;
  }

  public int getServiceMachineShortPort() {
    return this.serviceMachineShortPort;
  }

  public int getServiceMachineCSCPort() {
    return this.serviceMachineCSCPort;
  }
  public void setServiceMachineShortPort(int newPort) {
    this.serviceMachineShortPort = newPort;
  }
  public void setServiceMachineCSCPort(int newPort) {
    this.serviceMachineCSCPort = newPort;
  }

 /*
    -----------------------------------------
    Service Machine command
    -----------------------------------------
    */

  protected UnifiedExternalReturnObject<String> commandThroughServiceMachineString(String token, String requestor, int portNumber, String command, String parms) {
    UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
    WAVEConnectionServiceMachine conn = null;
    
    try {
    	conn = getConnection(token, requestor, portNumber);
    	if (conn == null) {
    		retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
    		retObject.setReturnData(null);
    		return retObject;
    	}
    	
    	// The connection is shared by every caller on this port. Locking it keeps validation, the
    	// command and any retry together as one exchange on the socket.
    	synchronized(conn) {

    		// Validate connection
	    	if (conn.isForceValidate()) {
	    		// The cached connection is revalidated before use only when it requests it. The
	    		// no-answer path below always validates.
	    		if (validateConnetion(token, requestor, conn) == false) {
	    			retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
	    			retObject.setReturnData(null);
	    			return retObject;
	    		}
		    	
	    	}
	
	    	// Issue command
    		retObject = issueCommandString(conn, command, parms);
    		
    		// RC 16 with RS 166 or 170 makes the connection validate again and the command run
    		// once more. The retry's result replaces the first one, and there is no second retry.
    		if ((retObject.getRC() == 16 && retObject.getRS() == 166) ||
            	(retObject.getRC() == 16 && retObject.getRS() == 170)) {
    			if (validateConnetion(token, requestor, conn) == false) {
    				retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
    				retObject.setReturnData(null);
    			}
    			retObject = issueCommandString(conn, command, parms);
    		}
    		
        	/*
        	 * Audit message
        	 */
        	writeAuditMessage(token, requestor, command, retObject.getRC(), retObject.getRS());

        	// An error whose RC,RS pair is listed for this command in acceptableSMReturnMap is
        	// still returned, but it is not logged as a failure.
        	if (retObject.isEndedError() && !apiCommandEndOk(command,retObject.getRC(),retObject.getRS())) {
        		WAVEDebug.debugMsg(this.getClass().toString(), "WAVE Service machine command failed: System: "+APIConn.getAPISystemName()+" " + "Command: " + command + ", RC: " + retObject.getRC() + ", RS: " + retObject.getRS()  , 3);
        	}
        return retObject;
        
    	} // End Synchronize
    } // End try
    catch (WAVEConnectionException e) {
    	writeAuditMessage(token, requestor, command, "Communication error");
    	WAVEDebug.debugMsg(e);
    	WAVEDebug.debugMsg(this.getClass().toString(), "WAVEConnectionException: " + e.getLastException().getMessage(), 9);
    	// Any exception ends the exchange with RC 8 after the port's connection is handed to
    	// closeConnection.
    	closeConnection(token, requestor, portNumber);
    }
    catch (Exception e) {
    	writeAuditMessage(token, requestor, command, "Internal exception");
    	WAVEDebug.debugMsg(e);
    	WAVEDebug.debugMsg(this.getClass().toString(), "Exception: " + e.getMessage(), 9);
    	closeConnection(token, requestor, portNumber);
    }
    // Reached only after an exception, since every normal path returns earlier.
    retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
    retObject.setReturnData(null);
    return retObject;
    
  }

  protected UnifiedExternalReturnObject<List<String>> commandThroughServiceMachineList(String token, String requestor, int portNumber, String command, String parms) {
    UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
    try {
    	UnifiedExternalReturnObject<String> retAns = commandThroughServiceMachineString(token, requestor, portNumber, command, parms);
    	// RC and RS are copied from the string call even when the parsing below fails and
    	// overrides them.
    	retObject.setReturnCodeNoMessage(retAns.getRC(),retAns.getRS());
    	String answer = retAns.getReturnData();
    	if (answer == null) {
    		retObject.setReturnData(null);
    	}
    	else {
	    	// A null answer stays null, which signals failure. A blank or whitespace-only answer
	    	// becomes an empty list.
	    	if (answer.trim().length() == 0) {
	    		retObject.setReturnData(new ArrayList<String>());
	    	}
	    	else {
		    	// Splitting on "\n" drops trailing empty lines and keeps any "\r". For example,
		    	// "a\nb\n" gives ["a", "b"].
		    	String answerLines[] = answer.split("\n");
		    	List<String> retBuf = new ArrayList<String>();
		        for (int i = 0; i < answerLines.length; i++) {
		            String tmpLine = answerLines[i];
		            retBuf.add(tmpLine);
		        }
		        retObject.setReturnData(retBuf);
	    	}
    	}
    }
    catch (Exception e) {
      	writeAuditMessage(token, requestor, command, "error pasrsing output");
    	WAVEDebug.debugMsg(e);
    	WAVEDebug.debugMsg(this.getClass().toString(), "Exception: " + e.getMessage(), 9);
        retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
        retObject.setReturnData(null);
    }

    return retObject;
  }

  protected UnifiedExternalReturnObject<Boolean> commandThroughServiceMachineNoAnswer(String token, String requestor, int portNumber, String command, String parms) {
    UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
    try {
    	WAVEConnectionServiceMachine conn = getConnection(token, requestor, portNumber);
    	if (conn == null) {
    		retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
    		retObject.setReturnData(false);
    		return retObject;
    	}
    	
      	debugMessage(portNumber, "issuing API no reposponse "+command);
    	
    	synchronized(conn) {
	    	// Validate connection
	    	if (validateConnetion(token, requestor, conn) == false) {
	    		retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
	    		retObject.setReturnData(false);
	    		return retObject;
	    	}
	    	
	    	// Issue command
	    	conn.doCommandNoAnswer(command, parms);
	    	
	    	writeAuditMessage(token, requestor, command, RC_ENDED_OK, RS_NONE);   
	    	retObject.setReturnCode(RC_ENDED_OK, RS_NONE);
	    	retObject.setReturnData(true);
	    	return retObject;
    	}
    }
    catch (WAVEConnectionException e) {
    	writeAuditMessage(token, requestor, command, "Communication error");
    	WAVEDebug.debugMsg(e);
    	WAVEDebug.debugMsg(this.getClass().toString(), "WAVEConnectionException: " + e.getLastException().getMessage(), 9);
    	closeConnection(token, requestor, portNumber);
    }
    catch (Exception e) {
    	writeAuditMessage(token, requestor, command, "Internal exception");
    	WAVEDebug.debugMsg(e);
    	WAVEDebug.debugMsg(this.getClass().toString(), "Exception: " + e.getMessage(), 9);
    	closeConnection(token, requestor, portNumber);
    }
    
    retObject.setReturnCode(RC_ENDED_ERROR, RS_NONE);
	retObject.setReturnData(false);
	
    return retObject;
  }
  

  /**
   * Uses a fresh connection outside the per-port cache, which is always disconnected in finally.
   * Returns "" on success, otherwise a short failure text.
   */
  public String validateServiceMachine(String token, String requestor, int portNumber) {
	  String command = "SM_QUERY_VERSION";
	  String parms = "";
	  WAVEConnectionServiceMachine tmpConn = null;
	  
	  try {
		  debugMessage(portNumber, "validating service machine ");
		  
		  // Open connection
		  tmpConn = openConnnection(token, requestor, portNumber);
		  if (tmpConn == null) {
			  return "Failed to open connection";
		  }
		  
		  // Validate connection
		  if (validateConnetion(token, requestor, tmpConn) == false) {
			  return "Failed to validate connection";
		  }
		  
		  // Issue API
		  UnifiedExternalReturnObject<String> retObject = issueCommandString(tmpConn, command, parms);
		  writeAuditMessage(token, requestor, command, retObject.getRC(), retObject.getRS());
	      if (retObject.isEndedOK()) {
	        return "";
	      }
	      
	      if (retObject.isEndedError() && !apiCommandEndOk(command,retObject.getRC(),retObject.getRS())) {
	    	  WAVEDebug.debugMsg(this.getClass().toString(), "WAVE Service machine command failed: System: "+APIConn.getAPISystemName()+" " + "Command: " + command + ", RC: " + retObject.getRC() + ", RS: " + retObject.getRS() + ", Message: " + retObject.getMessage().getShortMessage() , 3);
	      }
	      return "Failed to issue API";
		  
	  }
	  catch (WAVEConnectionException e) {
	      writeAuditMessage(token, requestor, command, "Communication error");
	      WAVEDebug.debugMsg(e);
	      WAVEDebug.debugMsg(this.getClass().toString(), "WAVEConnectionException: " + e.getLastException().getMessage(), 9);
	      return "Error while validating service machine information ";
	  }
	  catch (Exception e) {
	      writeAuditMessage(token, requestor, command, "Internal exception");
	      WAVEDebug.debugMsg(e);
	      WAVEDebug.debugMsg(this.getClass().toString(), "Exception: " + e.getMessage(), 9);
	      return "Error while validating service machine information ";
	  }
	  finally {
		  // Disconnect errors are only logged, so they never replace the result already being
		  // returned.
		  if (tmpConn != null) {
			  try {
				tmpConn.disconnect();
			  } 
			  catch (WAVEConnectionException e) {
				WAVEDebug.debugMsg(e);
				WAVEDebug.debugMsg(this.getClass().toString(), "WAVEConnectionException: " + e.getLastException().getMessage(), 9);
			  }
			  catch (Exception e) {
				WAVEDebug.debugMsg(e);
				WAVEDebug.debugMsg(this.getClass().toString(), "Exception: " + e.getMessage(), 9);
			  }
		  }
		  
	  }
  }
  
  
  /*
    -----------------------------------------
    Connection info
    -----------------------------------------
    */
  private WAVEConnectionServiceMachine getConnection(String token, String requestor, int portNumber) throws WAVEConnectionException {
      
	  WAVEConnectionServiceMachine currConnection = null;
      // Find requested connection
      if (portNumber == serviceMachineShortPort) {
          // Double-checked: the null test is repeated under the port's own lock so racing threads
          // open only one connection. If opening fails, the field stays null and the next call
          // tries again.
          if (serviceMachineShortConnection == null) {
        	  synchronized (serviceMachineShortSync) {
	        	  if (serviceMachineShortConnection == null) {
	        		  serviceMachineShortConnection = openConnnection(token, requestor, portNumber);
	        	  }
        	  }
          }
          currConnection = serviceMachineShortConnection;
      }
      else if (portNumber == serviceMachineLongPort) {
          if (serviceMachineLongConnection == null) {
        	  synchronized (serviceMachineLongSync) {
	        	  if (serviceMachineLongConnection == null) {
	        		  serviceMachineLongConnection = openConnnection(token, requestor, portNumber);
	        	  }
        	  }
          }
          currConnection = serviceMachineLongConnection;
      }
      else if (portNumber == serviceMachineCSCPort) {
          if (serviceMachineCSCConnection == null) {
        	  synchronized (serviceMachineCSCSync) {
	        	  if (serviceMachineCSCConnection == null) {
	        		  serviceMachineCSCConnection = openConnnection(token, requestor, portNumber);
	        	  }
        	  }
          }
          currConnection = serviceMachineCSCConnection;
      }
      else {
    	  // An unknown port returns null, which callers turn into RC 8.
    	  debugMessage(portNumber, "to service machine response is:\" Inavlid port \"");
      }
      
      return currConnection;
  }

  private WAVEConnectionServiceMachine openConnnection(String token, String requestor, int portNumber) throws WAVEConnectionException {
	  WAVEConnectionServiceMachine conn = new WAVEConnectionServiceMachine("",isUsingTLS);
	  conn.setLoginIPAddress(this.serviceMachineIPAddress);
      conn.setPortNumber(portNumber);
      conn.setAuthrizedUser(this.authrizedUser);
      conn.setAuthrizedPassword(authrizedPassword);
      // connect returns an empty string on success. Any other text is an error description, and
      // the connection is discarded.
      String connResp = conn.connect(0);
      if (connResp.length() > 0) {
    	  debugMessage(portNumber, "open response is:\""+connResp+"\"");
    	  conn = null;
      }
      else {
    	  debugMessage(portNumber, "opened ");
      }
      return conn;
  }

 
  private boolean validateConnetion(String token, String requestor, WAVEConnectionServiceMachine currConn) throws WAVEConnectionException {
      
	  String currSysName = APIConn.getAPISystemName();
	  zVMsystem currSys = null;
	  if (currSysName != null) {
		  currSys = zVMsystemManager.getInstance().getSystemByName(currSysName);
	  }
	  // Validation needs the system record. A missing name or an unknown system fails at once,
	  // without touching the connection.
	  if (currSys == null) {
		  debugMessage(currConn.getPortNumber(), "Unable to retrieve system name... failing connection validation");
		  return false;
	  }
	  
	  // The lock is per directory and per authorized user, so only one thread at a time validates
	  // the same credentials. A null lock ends in an exception rather than validating without it.
	  WAVESyncLock lockTVPAPI = WAVESyncObjectRepository.getInstance().getTVPAPIUserLock(currSys.getDirectoryID(), currConn.getAuthrizedUser());
	  if (lockTVPAPI != null) {
			String tmpRC = "";
			String tmpRS = "";
			ReentrantLock syncData = (ReentrantLock)lockTVPAPI.getSyncData();
			syncData.lock();
			try {
				// A system already marked with invalid credentials is refused here without sending
				// anything to the service machine.
				if (currSys.getStatus().startsWith("Suspend - Credentials Invalid")) {
		    		  debugMessage(currConn.getPortNumber(), "System suspended... failing connection validation");
					return false;
				}
				String answer = currConn.validate();
				if (answer == null || answer.length() == 0) {
					return false;
				}
				else {
					// The reply carries its codes as "WAVERC=<rc>,WAVERS=<rs>". For example,
					// "WAVERC=16,WAVERS=104" gives rc "16" (cut at the first comma) and rs "104".
					// If WAVERS is absent, everything after WAVERC= is kept as the rc text.
					if (answer.indexOf("WAVERC=") > -1) {
						tmpRC = answer.substring(answer.indexOf("WAVERC=")+"WAVERC=".length());
						if (answer.indexOf("WAVERS=") > -1) {
							tmpRC = tmpRC.substring(0, tmpRC.indexOf(","));
							tmpRS = answer.substring(answer.indexOf("WAVERS=")+"WAVERS=".length());
						}
						answer = answer.substring(0, answer.indexOf("WAVERC="));
					}
					int rc = WAVEconv.str2int(tmpRC);
					int rs = WAVEconv.str2int(tmpRS);
					// These RC 16 reason codes mark the directory's systems as failing
					// authentication for this user and password. Any other nonzero pair simply
					// fails validation.
					if (rc == 16 && (rs == 104 || rs == 108 || rs == 112 || rs == 124  || rs == 128  || rs == 132  || rs == 136 )) {
			    		  debugMessage(currConn.getPortNumber(), "TVP-API Authentication failure");
						APIConn.updateSystemsStatusAuthFailureForDirectory(currSys.getDirectoryID(), currConn.getAuthrizedUser(), currConn.getAuthrizedPassword());
					}
					if (rc == 0 && rs == 0) {
			    		  debugMessage(currConn.getPortNumber(), "validated successfully");
						return true;
					}
				}
			}
			finally {
				// The unlock is guarded because the lock is only ever taken inside this block. The
				// guard keeps the finally from throwing if that ever changes.
				if (syncData.isHeldByCurrentThread()) {
					syncData.unlock();
				}
			}
			writeAuditMessage(token, requestor, "validate connection","failed to validate connectionn");
	    	  debugMessage(currConn.getPortNumber(), "failed to validate connection");
			return false;
	  }
	  else {
		  // Callers catch this as a connection exception, so the command fails with RC 8 and the
		  // port's connection is closed.
		  throw new WAVEConnectionException("Unable to obtain lock for credential validation");
	  }

  }
}
