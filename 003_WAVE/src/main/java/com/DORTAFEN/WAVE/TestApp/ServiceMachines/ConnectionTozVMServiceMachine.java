/*
 * Sends one command at a time to a service machine over a WAVEConnectionServiceMachine and turns
 * the reply into a single string. Each call builds a new connection from the stored address,
 * credentials and TLS flag. It then connects, validates, sends the command with its parameters
 * through getAnswer, and disconnects in a finally block. Trailing WAVERC=/WAVERS= return and
 * reason codes are cut off each reply, and nonzero codes are turned into readable text by
 * getAPIerrorReason. The public query methods pick a port and a command name; answers and most
 * failures come back as strings, and unexpected exceptions come back as null.
 */
package com.DORTAFEN.WAVE.TestApp.ServiceMachines;

import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.TestApp.SMAPI.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import javax.net.ssl.SSLException;

@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")

/**
 * Provides restricted access to WaveService Virtual Machine.
 */
public class ConnectionTozVMServiceMachine {

	/**
	 * The private message texts from here to INTERNAL_SYNTAX_ERROR are returned only by
	 * getAPIerrorReason, each one for a single RC/RS pair.
	 */
	private static final String CONNECTION_VALIDATION_TIMEOUT = "Connection validation timeout.";

	private static final String CONNECTION_NOT_VALID = "Connection not valid.";
	
	/**
	 * Used as the prefix of the fallback message, which also carries the raw RC and RS values.
	 */
	private static final String UNKNOWN = "Unknown reason";

	private static final String INVALID_API = "Invalid API.";

	private static final String UNAUTHORIZED_TVP_API_USER_FOR_API = "Unauthorized TVP-API user for API.";

	private static final String UNAUTHORIZED_TVP_API_USER = "Unauthorized TVP-API user.";

	private static final String INTERNVAL_ERROR_VALIDATING_THE_PASSWORD = "Internval error validating the password.";

	private static final String SERVICE_MACHINE_MISSING_PERMISSION_DIAG88 = "Service machine missing permission (DIAG88).";

	private static final String ESM_PRESENT_BUT_NOT_AVAILABLE_RIGHT_NOW = "ESM present, but not available right now.";

	private static final String ERROR_READING_THE_CP_DIRECTORY = "Error reading the CP directory.";

	private static final String SERVICE_MACHINE_MISSING_PERMISSION_LOGONBY = "Service machine missing permission (LOGONBY).";

	private static final String INVALID_TVP_API_USER_OR_PASSWORD = "Invalid TVP-API user or password.";

	private static final String TVP_API_USER_PASSWORD_EXPIRED = "TVP-API user password expired.";

	private static final String INVALID_API_VERSION = "Invalid API version.";

	private static final String INVALID_API_VERSION_IN_SERVICE_MACHINE = "Invalid API version in Service machine.";

	private static final String COULD_NOT_OBTAIN_API_VERSION_IN_SERVICE_MACHINE = "Could not obtain API version in Service machine.";

	private static final String API_NOT_FIND = "API not find.";

	private static final String INVALID_PARAMETER = "Invalid parameter";

	private static final String INTERNAL_NOVALUE_ERROR = "Internal novalue error";

	private static final String INTERNAL_NOTREADY_ERROR = "Internal notready error";

	private static final String INTERNAL_FAILURE_ERROR = "Internal failure error";

	private static final String INTERNAL_SYNTAX_ERROR = "Internal syntax error";

	/** Short port command for DASD REGION command */
	public final static String SMCMD_DASD_REGION_QUERY_DIRM = "DASD_REGION_QUERY_DIRM";

	/** Short port command for GUEST_QUERY_ID command */
	public final static String SMCMD_GUEST_QUERY_ID = "GUEST_QUERY_ID";

	/** Short port command for NETWORK_NETSTAT command */
	public final static String SMCMD_NETWORK_NETSTAT = "NETWORK_NETSTAT";

	/* Response from service machine */
	public final static String SM_RETURN_CODE = "WAVERC=";
	/**
	 * These markers are searched for in each reply. The text before WAVERC= is the answer proper.
	 * When WAVERS= is present, the reason code follows a comma after the return code.
	 */
	public final static String SM_REASON_CODE = "WAVERS=";

	/**
	 * The string representing the Direcotry type, as queried from Service
	 * Machine
	 */
	public static final String SERIVCE_MACHINE_DIRECTORY_TYPE_DIRMAINT = "IBM DirMaint"
			.toUpperCase();
	/**
	 * The string representing the Direcotry type, as queried from Service
	 * Machine
	 */
	public static final String SERIVCE_MACHINE_DIRECTORY_TYPE_VMSECURE = "CA VM:Secure"
			.toUpperCase();
	/**
	 * The string representing the Direcotry type, as queried from Service
	 * Machine
	 */
	public static final String SERIVCE_MACHINE_DIRECTORY_TYPE_VMDIRECT = "CA VM:Direct"
			.toUpperCase();

	/** Marker in a DirMaint answer indicating that the request succeeded */
	private static final String SUCCESS_DIRM_INDICATION_MESSAGE= " DVHREQ2289I ";

	/** The Operation ended successfully indication */
	public static final Integer RC_ENDED_OK = 0;

	/** The Operation ended but with warnings */
	public static final Integer RC_ENDED_WITH_WARNING = 4;

	/** The operation returned an error */
	public static final Integer RC_ENDED_ERROR = 8;

	/** No Reason Code in the Service Machine indication */
	public static final Integer RS_NONE = 0;

	public static final String STR_DIR_ENTRY_END_IDENTIFIER = "IBM-WAVE-END-DIR-ENTRY-ID";

	/**
	 * Copied into every new WAVEConnectionServiceMachine by commandThroughServiceMachineString, so
	 * changes made through the setters take effect on the next command.
	 */
	protected String serviceMachineIPAddress;
	protected String authrizedUser;
	protected String authrizedPassword;
	protected ConnectionTozVMAPI APIConn;
	protected int serviceMachinePortShort;
	protected int serviceMachinePortLong;
	/**
	 * Defaults to 1954 and is not set by the constructor; it changes only through
	 * setServiceMachineCSCPort.
	 */
	protected int serviceMachinePortCSC = 1954;
        /**
         * Passed to each new connection's constructor; there is no setter for it in this class.
         */
        protected boolean isUsingTLS;

  /***************************************
  *  Constructor.                        *
  **************************************/
  public ConnectionTozVMServiceMachine(String authUser, String authPass, String serviceMacineIP,int serviceMachineShortPort,int serviceMachineLongPort, boolean isUsingTLS) {
    // Values are stored as given, without trimming or checks. A null address makes
    // commandThroughServiceMachineString throw a NullPointerException when it trims the address,
    // before that method's try block.
    this.authrizedUser = authUser;
    this.authrizedPassword = authPass;
    this.serviceMachineIPAddress = serviceMacineIP; 
    this.serviceMachinePortShort = serviceMachineShortPort;
    this.serviceMachinePortLong = serviceMachineLongPort;
    this.isUsingTLS=isUsingTLS;
   }

  public String getServiceMachineIP() {
    return this.serviceMachineIPAddress;
  }

  /**
   * The address is trimmed each time a connection is built, so surrounding spaces are harmless.
   */
  public void setServiceMachineIP(String newIP) {
    this.serviceMachineIPAddress = newIP;
  }
  
  public int getServiceMachineLongPort() {
    return this.serviceMachinePortLong;
  }

  public void setServiceMachineLongPort(int newPort) {
    this.serviceMachinePortLong = newPort;
  }
  
  public int getServiceMachineShortPort() {
    return this.serviceMachinePortShort;
  }
  
  public int getServiceMachineCSCPort() {
	    return this.serviceMachinePortCSC;
  }

  public void setServiceMachineShortPort(int newPort) {
    this.serviceMachinePortShort = newPort;
  }

  public void setServiceMachineCSCPort(int newPort) {
	  this.serviceMachinePortCSC = newPort;
  }
  
  /** Requesting the answer through a port of Session Machine
   * 
   * @param portNumber - the port number to connect to (short, cleartext or secure)
   * @param command
   * @param parms
   * @param requestorID
   * @return Answer full string
   */
  protected String commandThroughServiceMachineString(int portNumber, String command, String parms, String requestorID)
  {

	  // Holds whichever message or answer the path below ends with; every branch returns it.
	  String result=null;
	  
    // A fresh connection is made for each command, so no session state is shared between calls.
    WAVEConnectionServiceMachine conn = new WAVEConnectionServiceMachine(requestorID,this.isUsingTLS);
    conn.setLoginIPAddress(this.serviceMachineIPAddress.trim());
    conn.setPortNumber(portNumber);
    conn.setAuthrizedUser(this.authrizedUser);
    conn.setAuthrizedPassword(this.authrizedPassword);
    String strReturn = null;
    String tmpRC = null;
    String tmpRS = null;
    int rc = 0;
    int rs = 0;
    String connResp = null;
    try {
        // A nonempty reply from connect is treated as a failure and returned in quotes. The
        // finally block still disconnects if the connection is up.
        connResp = conn.connect(300000);
        if (connResp.length() > 0) {
          result = "connectResp is:\"" + connResp + "\"";
          return result;
        }
        // validate has to succeed before getAnswer is called. A null or empty validation reply
        // ends the call with a fixed failure message.
        strReturn = conn.validate(); // Check to see that the connection is valid
        if (strReturn != null && strReturn.length() != 0) {
          tmpRC = "";
          tmpRS = "";
          // Split the trailing return/reason codes off the answer
          if (strReturn.indexOf(SM_RETURN_CODE) > -1) {
            tmpRC = strReturn.substring(strReturn.indexOf(SM_RETURN_CODE) + SM_RETURN_CODE.length());
              if (strReturn.indexOf(SM_REASON_CODE) > -1) {
                // The reply needs a comma after the return code here. Otherwise the substring call
                // throws, and the general catch below returns null.
                tmpRC = tmpRC.substring(0, tmpRC.indexOf(","));
                tmpRS = strReturn.substring(strReturn.indexOf(SM_REASON_CODE) + SM_REASON_CODE.length());
              }
            strReturn = strReturn.substring(0, strReturn.indexOf(SM_RETURN_CODE));
          }
          rc = WAVEconv.str2int(tmpRC);
          rs = WAVEconv.str2int(tmpRS);
          // Validation counts as failed only when both codes are nonzero. For example, RC 16 with
          // RS 108 yields the invalid user or password text, while RC 4 with RS 0 lets the command
          // go ahead.
          if (rc != 0 && rs != 0) {
            WAVEDebug.debugMsg(this.getClass().toString(), "Conenction validated unsucessfull", WAVEDebug.DEBUG_LVL_DEBUG);
            String reason = getAPIerrorReason(rc, rs);
            result = "WAVE Service machine connection," + reason + " (RC:" + rc + ",RS: " + rs + ")";
            return result;
          }
        } else {
          result = "Failed validate connection";
          return result;
        }
        WAVEDebug.debugMsg(this.getClass().toString(), "failed to validate connection", WAVEDebug.DEBUG_LVL_DEBUG);
        // A null reply is reported as a timeout, and an empty reply gets its own message.
        strReturn = conn.getAnswer(command, parms);
        if (strReturn == null) {
          result = "Timeout";
          return result;
        }
        if (strReturn.length() == 0) {
          result = "zero-length response from Service Machine";
          return result;
        }
        // The codes are reset, so a reply without markers counts as success with RC 0 and RS_NONE.
        // The length checks below keep empty code strings from being converted.
        rc = 0;
        rs = RS_NONE;
        tmpRC = "";
        tmpRS = "";
        // Example: for "OK WAVERC=8,WAVERS=168", tmpRC becomes "8,WAVERS=168" and is cut at the
        // comma to "8". tmpRS becomes "168", and strReturn keeps "OK ".
        if (strReturn.indexOf(SM_RETURN_CODE) > -1) {
          tmpRC = strReturn.substring(strReturn.indexOf(SM_RETURN_CODE) + SM_RETURN_CODE.length());
          if (strReturn.indexOf(SM_REASON_CODE) > -1) {
            tmpRC = tmpRC.substring(0, tmpRC.indexOf(","));
            tmpRS = strReturn.substring(strReturn.indexOf(SM_REASON_CODE) + SM_REASON_CODE.length());
          }
          strReturn = strReturn.substring(0, strReturn.indexOf(SM_RETURN_CODE));
        }
        if (tmpRC.length() > 0)
          rc = WAVEconv.str2int(tmpRC);
        if (tmpRS.length() > 0)
          rs = WAVEconv.str2int(tmpRS);
        // Any positive RC, including the warning value 4, becomes an error message naming the
        // command. Only an RC of 0 or below returns the stripped answer.
        if (rc > 0) {
          String reason = getAPIerrorReason(rc, rs);
          result = "WAVE Service machine failed: " + command + "\n"
              + reason + " (RC:" + rc + ",RS: " + rs + ")";
          return result;
        }
        // The answer is returned without its code suffix, so it may be empty or end with the
        // spacing that preceded WAVERC=.
        result = strReturn;
        return result;
    } catch (WAVEConnectionException ce) {
      WAVEDebug.debugMsg(ce);
      WAVEDebug.debugMsg(this.getClass().toString(), "WAVEConnectionException: " + ce.getLastException().getMessage(), WAVEDebug.DEBUG_LVL_DEBUG);
      // When the underlying cause is an SSLException, the result is the connection class's
      // TLSCipherError text; any other cause yields a generic communication message.
      if (ce.getLastException() instanceof SSLException) {
    	  result=WAVEConnectionServiceMachine.TLSCipherError.toString();
      } else  if (ce.getLastException() instanceof SSLException)
    	result = "TLS error communicating with Service Machine. See Java console for details.";
      else
    	result = "Communication error while communicating with Service Machine. See Java console for details";
      return result;
    } catch (Exception e) {
      WAVEDebug.debugMsg(e);
      WAVEDebug.debugMsg(this.getClass().toString(), "Exception: " + e.getMessage(), WAVEDebug.DEBUG_LVL_DEBUG);
      return null;
    }finally {
        try {
          // This block runs after every return above, so a connected session is closed on all
          // paths. A failed disconnect is only logged and does not change the result.
          if (conn.isConnected())
        	  conn.disconnect();
        } catch (Exception e) {
          WAVEDebug.debugMsg(this.getClass().getName(), "Error disconnecting", WAVEDebug.DEBUG_LVL_ERROR);
          WAVEDebug.debugMsg(e);
        }
    }
  }

  /** Requesting the answer through a port of Session Machine
   * 
   * @param portNumber - the port number to connect to (short, cleartext or secure)
   * @param command
   * @param parms
   * @param requestorID
   * @return Answer full string
   */
  protected String commandThroughServiceMachineList(int portNumber, String command, String parms, String requestorID)
  {
    try {
    	// Delegates to commandThroughServiceMachineString, so the reply is the same single string.
    	// This catch covers only exceptions thrown outside that method's own try block, such as
    	// one caused by a null address, and turns them into null.
    	String retAns=commandThroughServiceMachineString( portNumber, command, parms,  requestorID);
    	return retAns;
    	}
    catch (Exception e) {
      WAVEDebug.debugMsg(e);
      WAVEDebug.debugMsg(this.getClass().toString(), "Exception: " + e.getMessage(), WAVEDebug.DEBUG_LVL_DEBUG);
      return null;
    }
    
  }
  
  /** Requesting the answer of short port DIRMAINT DASD_REGION command from Session Machine
   * 
   * @param regName - the region name to query
   * @return Answer full string
   */
  public String DASDRegionGetForName(String regName)
  {
    try {
    	// The region name is sent as the parameter on the short port with the fixed requestor
    	// "API".
    	String answer = commandThroughServiceMachineString( this.serviceMachinePortShort, SMCMD_DASD_REGION_QUERY_DIRM, regName, "API");
    	if (answer == null) {
  	      return null;
  	    }
  	    // Any answer without the DirMaint success marker, including the error texts built by
  	    // commandThroughServiceMachineString, is reported as null.
  	    if (answer.indexOf(SUCCESS_DIRM_INDICATION_MESSAGE) == -1) {
  	      return null;
  	    }
  	    return answer;
	}catch (Exception e) {
	      // Exceptions that escape commandThroughServiceMachineString come back as text naming the
	      // exception class and message, not as null.
	      return "General Error: " + e.getClass().getName() + ", Message: " + e.getMessage();
	    }
  }

  /** Requesting the current user ID - calling QUERY FOR short port SMCMD_GUEST_QUERY_ID  from Session Machine
   * 
   * @return Answer full string
   */
  public String queryUserID()
  {
	  // Sends an empty parameter string on the short port. Answers and error texts come back in
	  // the same string, so callers have to tell them apart by content.
	  return commandThroughServiceMachineString( this.serviceMachinePortShort, SMCMD_GUEST_QUERY_ID, "", "API");
  }
  
  /** Requesting the network details - calling short port SMCMD_NETWORK_NETSTAT  from Session Machine
   * 
   * @param requestor
   * @return Answer full string
   */
  public String getNETSTATdetails(String requestor)
  {
    // Uses the caller's requestor ID instead of the fixed "API" used by the other queries. The
    // reply is the same string that commandThroughServiceMachineString returns.
    return commandThroughServiceMachineList( this.serviceMachinePortShort, SMCMD_NETWORK_NETSTAT, "", requestor);
  }
	
  /**
   * Maps an RC/RS pair to message text in three groups: RC 8 (RC_ENDED_ERROR), RC 12 and RC 16. An
   * RS value means something only within its group, so 164 is a novalue error under RC 8 but an
   * invalid service machine API version under RC 12. A null argument or an unlisted pair falls
   * through to the UNKNOWN text.
   */
  private String getAPIerrorReason(Integer RC, Integer RS) {
    String reason = null;
    if (RC != null && RS != null)
      if (RC.intValue() == RC_ENDED_ERROR.intValue()) {
        switch (RS.intValue()) {
        case 161:
          reason = INTERNAL_SYNTAX_ERROR;
          break;
        case 162:
          reason = INTERNAL_FAILURE_ERROR;
          break;
        case 163:
          reason = INTERNAL_NOTREADY_ERROR;
          break;
        case 164:
          reason = INTERNAL_NOVALUE_ERROR;
          break;
        case 168:
          reason = INVALID_PARAMETER;
          break;
        }
      } else if (RC.intValue() == RC_ENDED_ERROR.intValue() + RC_ENDED_WITH_WARNING.intValue()) {
        switch (RS.intValue()) {
        case 156:
          reason = API_NOT_FIND;
          break;
        case 160:
          reason = COULD_NOT_OBTAIN_API_VERSION_IN_SERVICE_MACHINE;
          break;
        case 164:
          reason = INVALID_API_VERSION_IN_SERVICE_MACHINE;
          break;
        }
      } else if (RC.intValue() == RC_ENDED_ERROR.intValue() + 2 * RC_ENDED_WITH_WARNING.intValue()) {
        switch (RS.intValue()) {
        case 100:
          reason = INVALID_API_VERSION;
          break;
        case 104:
          reason = TVP_API_USER_PASSWORD_EXPIRED;
          break;
        case 108:
          reason = INVALID_TVP_API_USER_OR_PASSWORD;
          break;
        case 112:
          reason = SERVICE_MACHINE_MISSING_PERMISSION_LOGONBY;
          break;
        case 124:
          reason = ERROR_READING_THE_CP_DIRECTORY;
          break;
        case 128:
          reason = ESM_PRESENT_BUT_NOT_AVAILABLE_RIGHT_NOW;
          break;
        case 132:
          reason = SERVICE_MACHINE_MISSING_PERMISSION_DIAG88;
          break;
        case 136:
          reason = INTERNVAL_ERROR_VALIDATING_THE_PASSWORD;
          break;
        case 150:
          reason = UNAUTHORIZED_TVP_API_USER;
          break;
        case 154:
          reason = UNAUTHORIZED_TVP_API_USER_FOR_API;
          break;
        case 158:
          reason = INVALID_API;
          break;
        case 166:
          reason = CONNECTION_NOT_VALID;
          break;
        case 170:
          reason = CONNECTION_VALIDATION_TIMEOUT;
          break;
        }
      }
    // Example: RC 8 with RS 170 matches no case and yields "Unknown reason, RC=8, RS=170"; a null
    // RC yields "RC=null" in the same text.
    if (reason == null) {
      reason = UNKNOWN + ", RC=" + RC + ", RS=" + RS;
    }
    return reason;
  }
    
  
}
