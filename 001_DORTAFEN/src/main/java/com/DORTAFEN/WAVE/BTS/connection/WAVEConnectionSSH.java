package com.DORTAFEN.WAVE.BTS.connection;

import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.LinuxCommands.AuthorizedLnxCmdFactory;
import com.DORTAFEN.WAVE.VM.LinuxCommands.AuthorizedLnxCmdMap;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsPrvKey;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Description: This class represents a Linux SSH connection to a Linux machine.
 * It provides a set of methods for issuing normal commands and Authorized commands.
 * For more information about how to use this class, please review the below comments.
 *
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEConnectionSSH extends WAVEConnection {
	public final static String CONN_OK = "Connected OK";
	public final static String CONN_FAILED = "Connection Failed";
	public final static String CONN_FAILED_AUTH = "Authentication failed - Incorrect login credentials";
	public final static String CONN_FAILED_MACHINE = "Invalid Machine"; 
	
	public final static String OPTION_IP_ADDRESS = "<IP_ADDRESS>";
	public final static String OPTION_KEY_FILE = "<KEY_FILE_LOCATION>";
	public final static String OPTION_USER = "<LOGIN_USER>";
	public final static String OPTION_PASSWORD = "<LOGIN_PASSWORD>";
	
	public final static int GENERAL_RC_ERROR = 8;
	public final static int GENERAL_RC_WARNING = 4;
	public final static int GENERAL_RC_OK = 0;
	
	public final static int GENERAL_RS_OK = 0;
	public final static int GENERAL_RS_WARNING = 0;
	public final static int GENERAL_RS_ERROR = 0;
	
	protected static String AUDIT_CONNECT_SUCCESS = "HWVB0053I";
	protected static String AUDIT_CONNECT_FAILURE = "HWVB5053E";
	protected static String AUDIT_COMMAND_SUCCESS = "HWVB0054I";
	protected static String AUDIT_COMMAND_FAILURE = "HWVB5054E";
	protected static String AUDIT_AUTH_COMMAND_SUCCESS = "HWVB0055I";
	protected static String AUDIT_AUTH_COMMAND_FAILURE = "HWVB5055E";
	protected static String AUDIT_VMCP_COMMAND_SUCCESS = "HWVB0056I";
	protected static String AUDIT_VMCP_COMMAND_FAILURE = "HWVB5056E";
	protected static String AUDIT_DISCONNECT_SUCCESS = "HWVB0057I";
	protected static String AUDIT_DISCONNECT_FAILURE = "HWVB5057E";
	protected static String AUDIT_TERMINATE_FAILURE =  "HWVB5058E";
	
	protected static ArrayList<String> PASSWORD_PROMPT_CONTAINS_LIST = new ArrayList<String>() {
	    private static final long serialVersionUID = 1L;
	{
	    add("[sudo] password for");
	}};
	
	protected static ArrayList<String> PASSWORD_PROMPT_ENDSWITH_LIST = new ArrayList<String>() {
	    private static final long serialVersionUID = 1L;
	{
	    add("password:");
	    add("password: ");
	}};
		
	
	/*
	 * The paths for finding executables on the Linux system. This is in case the parameter
	 * does not specify the full path for the requested executable. It searches for the
	 * executable with the prefix of each and every object in this ArrayList and if one of the executables
	 * is found, then sets the full path of the executable.
	 */
	public static final ArrayList<String> FIND_EXECUTABLE_PATHS = new ArrayList<String>() {
	    private static final long serialVersionUID = 1L;
	    {
	    	add("/usr/local/sbin/");
	    	add("/usr/local/bin/");
		    add("/usr/sbin/");
		    add("/usr/bin/");
		    add("/sbin/");
			add("/bin/");	
		}};	
	
	//Paths of executable files
	protected HashMap<String, String> cmdPathMap = new HashMap<String, String>();

	private JSch jsch = null;
	private Session session;
	private int sshPort = 22;
	
	/*
	 * The streams of the current exec channel; they are read in receiveStreamOutput.
	 */
	private InputStream connIn;
	private OutputStream connOut;
	private InputStream connErr;
	
	//The authorized commands map that contains information about which commands are allowed to
	//run as authorized
	private AuthorizedLnxCmdMap cmdMap;
	//Passed to the command map when checking whether a command is authorized
	private Boolean isCmdMapElevated = false;


	public Boolean getIsCmdMapElevated() {
		return isCmdMapElevated;
	}

	public void setIsCmdMapElevated(Boolean isCmdMapElevated) {
		this.isCmdMapElevated = isCmdMapElevated;
	}

	public WAVEConnectionSSH(String requestor, String auditToken, zVMuser guestObj, 
									LinuxLoginCredentials loginCreds, LinuxLoginCredentialsUserAndPassword  authCommandCreds, int port) {
		super(requestor, auditToken, guestObj, loginCreds, authCommandCreds);
		setConnType(1);
		sshPort = port;
		
	}
	
	public Session getSession() {
		return session;
	}


	/**
	 * The method uses JSch library to connect to the Linux Guest
	 * and perform the essential authentication to the Linux endpoint.
	 * 
	 * The method acts according to the provided Connection Credentials.
	 * The supported credentials are User and password, and User and a Key File. 
	 */
	@Override
	public String connect() throws WAVEConnectionException{
		if (!getInitialLoginCredentials().isValid() || (getLoginIPAddress() == null)){
			isConnected = false;
			String reason = "Some of the credentials are missing, or IP address is missing";
			writeAuditConnect(AUDIT_CONNECT_FAILURE, reason);
			throw new WAVEConnectionException(reason);
		}
		
		try {
			LinuxLoginCredentials sshLoginCredentials = getInitialLoginCredentials();
			jsch = new JSch();
			session = jsch.getSession(sshLoginCredentials.getUserName(), getLoginIPAddress(), sshPort);
			
			sshLoginCredentials.setLoginCredentialsForConnection(jsch, session);
			
			if(session != null){
	
				// A factory method for creating the command map that should
				// contain all the allowed commands in the guest.
				cmdMap = AuthorizedLnxCmdFactory.getLnxCmdMap(getCurrUser() != null? getCurrUser().getDistribution() : 99);
				
				String authUsingString = "N/A";
				if (sshLoginCredentials instanceof LinuxLoginCredentialsUserAndPassword){
					authUsingString = "User and password";
				}else if(sshLoginCredentials instanceof LinuxLoginCredentialsPrvKey){
					authUsingString = "User and key File";
				}
				WAVEDebug.debugMsg(this.getClass().getName(), "Authenticating ssh session using a " + authUsingString, WAVEDebug.DEBUG_LVL_DEBUG);
				
				session.connect();
				
				session.setTimeout(300000);
				
				if (session.isConnected()) {
					isConnected = true;
					
					if (getCurrUser() != null){
						UnifiedExternalReturnObject<String> isConnectionValid = validateConnection();
						
						if (! isConnectionValid.isEndedOK()){
							writeAuditConnect(AUDIT_CONNECT_FAILURE, "Linux validation failed, invalid output detected");
							return isConnectionValid.getReturnData();
						}
							
						if (!getCurrUser().isSupportedLinuxAction(zVMUserActionId.USER_CONNECT_ACTION)) {
						}
						if (!isConnected()) {
						}
						
						// Verify that the login reached the expected guest
						String tmpAns = getAnswer("cat /proc/sysinfo | grep -E -i 'VM00[[:space:]]+Name:'");
						if (tmpAns == null)
							return null;
						int markerIdx = tmpAns.indexOf("VM00");
						if (markerIdx == -1) {
							writeAuditConnect(AUDIT_CONNECT_FAILURE, "Could not read the guest name");
							disconnect();
							return CONN_FAILED;
						}
						tmpAns = tmpAns.substring(markerIdx);
						tmpAns = WAVEstr.getWord(tmpAns.toUpperCase(), 3);
						if (!tmpAns.trim().equalsIgnoreCase(getCurrUserName())) {
							writeAuditConnect(AUDIT_CONNECT_FAILURE, "login into invalid guest " + tmpAns);
							disconnect();
							return CONN_FAILED_MACHINE;
						}
					}
		
					writeAuditConnect(AUDIT_CONNECT_SUCCESS, "");
					return "";
				}
				isConnected = false;
				writeAuditConnect(AUDIT_CONNECT_FAILURE, "Could not connect to guest");
				return CONN_FAILED;
			}
			isConnected = false;
			writeAuditConnect(AUDIT_CONNECT_FAILURE, "Could not open session to guest");
			return CONN_FAILED;
		} catch(Exception e) {
			String message = e.getMessage();
			if (message == null || message.isEmpty()){
				message = "Failed login";
			}
			writeAuditConnect(AUDIT_CONNECT_FAILURE, message);
			if (e instanceof JSchException && (message.indexOf("Auth fail") != -1
											|| message.indexOf("authentication fail") != -1
											|| message.indexOf("invalid privatekey") != -1)) {
				return CONN_FAILED_AUTH;
			}
			return CONN_FAILED;
		}
	} 
	
	private UnifiedExternalReturnObject<String> validateConnection() throws WAVEConnectionException{		
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		String testStr = "WAVEcheck";
		String testCmdOut = getAnswer("echo " + testStr).replace(testStr, "").trim();
		
		if (testCmdOut.isEmpty()){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);	
			retObject.setReturnData("");
		} else{
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_ERROR);
			retObject.setReturnData(testCmdOut);
		}
		
		return retObject;
	}

	/**
	 * Attempts to terminate the Linux SSH connection.
	 */
	@Override
	public void disconnect()  throws WAVEConnectionException{
		if(session != null){ 
			try {
				session.disconnect();
				writeAuditDisconnect(AUDIT_DISCONNECT_SUCCESS, "");
			} catch(Exception e) {
				writeAuditDisconnect(AUDIT_DISCONNECT_FAILURE, "Internal error");
				WAVEConnectionException exp = new WAVEConnectionException(e, "Disconnect");
				throw exp;
			}
		}
		session = null;
		jsch = null;
		isConnected = false;
	}	
	

	/**
	 * The method is used to communicate with the SSH Channel.
	 * A command is run in the given String, and the openned channel 
	 * is returned.
	 */
	public Channel openConnection(String command) throws WAVEConnectionException {
		try {
			session.setTimeout(300000); 	//Wait up to 5 minutes for a command to finish
			if (!session.isConnected()){
				session.connect();	
			}
								
			WAVEDebug.debugMsg(this.getClass().toString(), "Executing SSH command: " + command , WAVEDebug.DEBUG_LVL_DEBUG);
			Channel channel = session.openChannel("exec");
			((ChannelExec)channel).setPty(true);
			((ChannelExec)channel).setPtyType("dumb");
			
			//Distribution 11 gets a short trailing sleep after the command
			if ((getCurrUser() != null) && (getCurrUser().getDistribution() == 11)){
				command = command + "; sleep 0.02";
			}
			
			((ChannelExec)channel).setCommand(command);

			connOut = channel.getOutputStream();
			connIn = channel.getInputStream();
			connErr = ((ChannelExec)channel).getErrStream();
			channel.connect();
			return channel;
		} catch(Exception e) {
			WAVEDebug.debugMsg(e);
			isConnected = false;
			WAVEConnectionException exp = new WAVEConnectionException(e, command);
			throw exp;
		}
	}
	
	/*
	 * Consumes the output of the command on the Linux side.
	 * This method reads the input stream and then the error stream of the channel.
	 */
	public String receiveStreamOutput() throws Exception {
		boolean passFailedIndication = false;
		try {
			StringBuffer retBuf = new StringBuffer();
			int tempBufLen = 1024;
			byte[] tmp = new byte[tempBufLen];
			int idx;
			boolean endOfIn = false;
			boolean endOfErr = false;
			int i = 0;

			// Read the input stream of the shell over the SSH channel
			while (! endOfIn) {
				i = connIn.read(tmp, 0, tempBufLen);
				if (i < 0) {
					endOfIn = true;
					break;
				}
				retBuf.append(new String(tmp, 0, i));
								
				idx = retBuf.indexOf("su: incorrect password");
				if (idx != -1 && connIn.available() == 0) {
					passFailedIndication = true;
					break;
				}
				
				idx = retBuf.indexOf("Sorry, try again.");
				if (idx != -1 && connIn.available() == 0) {
					passFailedIndication = true;
					break;
				}

				idx = retBuf.indexOf("assword");
				if (idx != -1 && connIn.available() == 0) {
					String outputWithAssword = retBuf.toString().toLowerCase();
					if (verifyPasswordPrompt(outputWithAssword)) {
						passFailedIndication = true;
						break;
					}
				}

			}	
				
			if (passFailedIndication) {
				throw new WAVEConnectionException("Incorrect password for running authorized command");
			}
			
			// Read the error stream of the shell over the SSH channel
			while (! endOfErr) {
				i = connErr.read(tmp, 0, tempBufLen);
				if (i < 0) {
					endOfErr = true;
					break;
				}
				retBuf.append(new String(tmp, 0, i));
			}
		    return (retBuf.toString());
		} catch (Exception e) {
			throw e;
		}
	}
		
	/**
	 * This method attempts to issue a command on the Linux system
	 * using the SSH connection
	 */
	@Override
	public String getAnswer(String cmd)  throws WAVEConnectionException {
		try {
			Channel channel=openConnection(cmd);
			String retBuf = receiveStreamOutput();
			updateOuputTrackers(retBuf);
		    channel.disconnect();
		    		    
		    writeAuditCommand(AUDIT_COMMAND_SUCCESS, cmd, "");
		    
		    return retBuf;
		} catch(Exception e) {
			
			writeAuditCommand(AUDIT_COMMAND_FAILURE, cmd, "Error while issuing command");
			writeAuditDisconnect(AUDIT_TERMINATE_FAILURE, "network error while getting command output");
			
			WAVEDebug.debugMsg(e);
			isConnected = false;
			WAVEConnectionException exp = new WAVEConnectionException(e, cmd);
			throw exp;
		} 
	}
	
	/**
	 * Call this method and pass the Authorized Command parameters. Each command should be 
	 * passed to this method as it's own string, and the command to run authorized is preceded
	 * by "sudo". For example, the user needs to issue
	 * ls -1A /usr/share/fonts | sort -f as Authorized command. To issue it with this method, the 
	 * user should do this:
	 * 
	 * getAnswerAuth("sudo", "ls -1A /usr/share/fonts", "|", "sort -f");
	 */
	@Override
	public String getAnswerAuth(String... cmds)  throws WAVEConnectionException {		
		if (!checkAuthorizedCommand()) {
			writeAuditCommand(AUDIT_AUTH_COMMAND_FAILURE, "N/A", "Can not issue authorized command");
			throw new WAVEConnectionException("Can not issue authorized command");
		}
		
		
		String uid = getAnswer("id -u");
		uid = uid.replaceAll("\n", "").replaceAll("\r", "");
		if (uid.trim().equals("0")) {
			String ret = getAnswerWithoutAuth(cmds);
			updateOuputTrackers(ret);
			return ret;
		}

		String linuxAuthCommand = WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_COMMAND").trim();
		String linuxAuthCustomFlag = WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_CUSTOM_SU_OR_SUDO").trim();
		String ret = getAnswerAuthByMethod(cmds, linuxAuthCommand, linuxAuthCustomFlag);
		updateOuputTrackers(ret);
		return ret;
		
		
	} 
	
	
	protected String getAnswerAuthByMethod(String[] cmds, String authCommand, String syntaxTypeAuthFlag) throws WAVEConnectionException {
		String cmdsString = Arrays.toString(cmds);
		if (cmdsString.contains("'") && cmdsString.contains("\""))
			throw new WAVEConnectionException("Commands containing both ' and \" are not supported");
		String commandPrefix="";
		boolean isVMCP =false;
		String fullCommand =" ";
		String cmd;
		boolean authCmdFound=false;
		boolean prevCmdSudo=false;
		
		if ("sudo".equals(authCommand.trim()) || "su".equals(authCommand.trim()))
			syntaxTypeAuthFlag=""; 
		

		for (String entry:cmds){
			if ("sudo".equals(entry.trim())) {
				if ("sudo".equals(authCommand))
					fullCommand+="sudo ";
				else if ("sudo".equals(syntaxTypeAuthFlag))
					fullCommand+=authCommand+" ";

				authCmdFound=true;
				prevCmdSudo=true;
			} else {
				if (prevCmdSudo) {
					//determine cmd and params
					cmd=null;
					String cmdParms="";
					prevCmdSudo=false;
					if (entry.contains(" ")) {
						cmd=entry.substring(0, entry.indexOf(" "));
						cmdParms=entry.substring(entry.indexOf(" ")+1, entry.length());
						cmdParms = cmdParms.replace("//", "/");
					}
					else
						cmd=entry;

					if (cmd.contains("/"))
						cmd = cmd.substring(cmd.lastIndexOf("/")+1, cmd.length());

					//verify command is authorized to run in the ssh based authorization
					//environment
					cmd = cmd.trim();
					isVMCP = "vmcp".equals(cmd);
					if (cmdMap.isCmdAuthorized(cmd, cmdParms.trim(), isCmdMapElevated)) {
						//Set full command(with path)
						String cmdFullPath = findExecutable(cmd);

						if ((cmdFullPath != null) && cmdFullPath.length() > 0 && 
								(cmdParms != null) && cmdParms.length() > 0) {
							fullCommand+=cmdFullPath +" "+cmdParms+" ";
						} else {
							if ((cmdFullPath != null) && (cmdFullPath.length() > 0))
									fullCommand += cmdFullPath + " ";
							else {
								writeAuditCommand(AUDIT_AUTH_COMMAND_FAILURE, cmd, cmd + " was not found in the environmental PATH.");
								throw new WAVEConnectionException(cmd +" was not found in the environmental PATH.");
							}
						}
					} else {
						//check whether given script is allowed or not for su/sudo
						//auth environment
						if (!cmdMap.isScriptAuthorized(cmd, (cmdParms != null? cmdParms.trim():""))){

							WAVEDebug.debugMsg(getClass().getName(), entry+":"+cmdParms+" is not authorized to run with "+authCommand, WAVEDebug.DEBUG_LVL_ERROR);
							writeAuditCommand(AUDIT_AUTH_COMMAND_FAILURE, entry+":"+cmdParms, entry+":"+cmdParms+" is not authorized to run with "+authCommand+".");
							throw new WAVEConnectionException(authCommand +" based authorization method : unauthorized command has been detected.");
						}
						fullCommand += entry+" ";
					}
				} else  {
					fullCommand += entry+" ";
				}
			}
		}
		
		//fail fast when a sudo based auth is configured but no "sudo" entry was given
		if (("sudo".equals(authCommand) || "sudo".equals(syntaxTypeAuthFlag)) && !authCmdFound) {
			writeAuditCommand(AUDIT_AUTH_COMMAND_FAILURE, fullCommand, "One of the parameters of this method must be 'sudo'");
			throw new WAVEConnectionException("One of the parameters of this method must be 'sudo'");
		}

		
		String ans;
		String quote = "'";
		//for cases where one of the given commands contains ', quote with " instead
		if ("su".equals(authCommand) || "su".equals(syntaxTypeAuthFlag) ) {
			for (String entry:cmds) {
				if (entry.contains("'"))
					quote = "\"";
			}
		}
		     
		if (authCommand.equals("su")) {   	        	 
			fullCommand = "su -c " + quote + fullCommand +quote;
		} else if (syntaxTypeAuthFlag.equals("su")){
			fullCommand=" "+quote+fullCommand+quote;
			commandPrefix=authCommand;
		}
		ans = getAnswerWithPassPrompt(commandPrefix, fullCommand, isVMCP);
		

		if (ans.lastIndexOf(fullCommand) > 0) {
			ans = ans.substring( ans.lastIndexOf(authCommand+fullCommand)+authCommand.length()+fullCommand.length()+1);
		}
		
	
		return ans;

	}
	
	/*
	 * Do nothing special with the commands given as parameter, issue them
	 * with the relatively simple getAnswer method.
	 * Receives the command as String array, joins the entries (skipping "sudo")
	 * and calls the getAnswer method, that receives the command as a single 
	 * string.
	 */
	protected String getAnswerWithoutAuth(String... cmds) throws WAVEConnectionException {
		String fullCommand = "";
		for (String entry : cmds) {
			if (!entry.trim().equals("sudo")) 
				fullCommand += entry+" ";
		}
		return getAnswer(fullCommand);
	}

	/**
	 * This method is used for setting LOCAL port forwarding, which creates a ssh tunnel
	 * over the existing ssh connection.
	 * If the local port cannot be bound, the next port number is tried. If the forwarding
	 * is already registered, the given local port is returned.
	 * localforwardedport - The port number in the local PC 
	 * host - the remote host
	 * remotePort - the remote port number.
	 * returns: the assigned local port, or -1 if error occurred
	 */
	public int setLocalPortForwarding(int localforwardedport, String host, int remotePort) {
		try {
			return session.setPortForwardingL(localforwardedport, host, remotePort);
		} catch (JSchException jex) {
			if (jex.getMessage().indexOf("cannot be bound") != -1) {
				return setLocalPortForwarding(localforwardedport+1, host, remotePort);
			} else if (jex.getMessage().indexOf("is already registered") != -1) {
				return localforwardedport;
			} else {
				return -1;
			}
		}
	}
		
	/*
	 * Issues the command and answers a password prompt with the password of the authorized command credentials.
	 * This is used while issuing commands as other authorization user (for example via sudo/su)
	 */
	protected String getAnswerWithPassPrompt(String cmdPrefix, String cmd, boolean isVMCP) throws WAVEConnectionException {
		try {
			//Open the connection and get the I/O streams
			Channel channel=openConnection(cmdPrefix + cmd);
			
			boolean isRoot = ("root".equals(this.getInitialLoginCredentials().getUserName()));
			
			int i=0;
			int tempBufLen = 1024;
			byte[] tmp = new byte[tempBufLen];
			boolean foundPassReq = false;	
			StringBuffer strbuf = new StringBuffer();
			
			//loop on the output to find the password prompt
			if (!isRoot) {
				while (true) {
					if (i <= -1) {
						break;
					} 
					
					// Check for a password prompt in the output read so far
					int idx = strbuf.indexOf("assword");
					if (idx != -1 && connIn.available() == 0) {
						String outputWithAssword = strbuf.toString().toLowerCase();
						if (verifyPasswordPrompt(outputWithAssword)) {
							foundPassReq = true;
							break;
						}
					}
					
					//read more output
					i = connIn.read(tmp, 0, tmp.length);
					if (i > 0){
						strbuf.append(new String(tmp, 0, i));
					}
				}
				
				// Send the authorized command password when prompted
				if (foundPassReq) {
					String pass = getAuthCommandCredentials().getPassword();
					if ((pass == null) || (pass.length() == 0)) {
						throw new WAVEConnectionException("Invalid password for authorized command");
					}
					byte[] passwd=(pass+"\n").getBytes();

					connOut.write(passwd, 0, passwd.length);
					connOut.flush();
				}
			}
			
			//get authorized command output
			//Use receiveStreamOutput to read the output of the execution,
			//using it may throw a WAVEConnectionException if the given
			//input password was incorrect for running the given Authorized command.
			String retBuf = receiveStreamOutput().trim();
			
			if (!foundPassReq) {
				retBuf = strbuf.toString() + retBuf;
			}
			
			//disconnect command(channel)
			channel.disconnect();
			
			if (isVMCP){
				writeAuditCommand(AUDIT_VMCP_COMMAND_SUCCESS, cmd, "");
			}
			else{
				writeAuditCommand(AUDIT_AUTH_COMMAND_SUCCESS, cmd, "");
			}
			
		    return retBuf;
		} catch(Exception e) {
			if (isVMCP){
				writeAuditCommand(AUDIT_VMCP_COMMAND_FAILURE, cmd, "Error while issuing command");
			}else{
				writeAuditCommand(AUDIT_AUTH_COMMAND_FAILURE, cmd, "Error while issuing command");
			}
			
			writeAuditDisconnect(AUDIT_TERMINATE_FAILURE, "network error while getting authorized command output");
			
			WAVEDebug.debugMsg(e);
			isConnected = false;
			WAVEConnectionException exp = new WAVEConnectionException(e, cmdPrefix+cmd);
			throw exp;
		} 
	}

	private boolean verifyPasswordPrompt(String outputWithAssword) throws IOException {
		for (String tmpPrompt : PASSWORD_PROMPT_CONTAINS_LIST) {
			if (outputWithAssword.contains(tmpPrompt) && connIn.available() == 0) {
				return true;
			}
		}
		
		for (String tmpPrompt : PASSWORD_PROMPT_ENDSWITH_LIST) {
			if (outputWithAssword.endsWith(tmpPrompt) && connIn.available() == 0) {
				return true;
			}
		}
		return false;
	}
	
	/*
	 * Search for the given executable file, loops an ls command on all the paths in the FIND_EXECUTABLE_PATHS.
	 * The final answer is fetched and parsed, and only the first listed path is used.
	 * Only full paths are supported (no relative paths).
	 * Returns an empty string if no absolute path is found.
	 */
	public String findExecutable(String file) throws WAVEConnectionException{
		String filePath = cmdPathMap.get(file);
		if (filePath != null){
			return filePath;
		}
		
		//The command that will be written, it lists all the paths 
		//that exist in our data structure.
		String cmd = "/bin/ls";
		for (int i = 0; i < FIND_EXECUTABLE_PATHS.size(); i++){
			cmd = cmd + " " + FIND_EXECUTABLE_PATHS.get(i) + file;
		}
		String cmdAnswer = getAnswer(cmd + " 2> /dev/null").trim();
		cmdAnswer = cmdAnswer.split(" |\t|\n")[0].trim();
		if (cmdAnswer.startsWith("/")){
			String finalAnswer = "";
			for (int i = 0; i < FIND_EXECUTABLE_PATHS.size(); i++){
				String currPath = FIND_EXECUTABLE_PATHS.get(i) + file;
				if (currPath.equals(cmdAnswer)){
					finalAnswer = currPath;
					cmdPathMap.put(file, finalAnswer);
					break;
				}
			}
			return finalAnswer;
		}
		
		return "";
	}
	

	/*
	 * Finds a file (or dir?) in the given directory, no authorization is activated
	 * when issuing the command to the remote machine.
	 */
	public boolean findFileNoAuth(String file, String directory) throws WAVEConnectionException {
		return findFile(file,directory,false);
	}

	/*
	 * Finds a file (or dir?) in the given directory, using authorized commands in order to be able to find 
	 * files in directories which can not be viewed to the current user.
	 */
	public boolean findFileAuth(String file, String directory) throws WAVEConnectionException {
		return findFile(file, directory, true);
	}

	private boolean findFile(String file, String directory, boolean isAuth) throws WAVEConnectionException {
		String answer;
		String shellDirectory = escapeShellArg(directory);
		String shellFile = escapeShellArg(file);
		if (isAuth) {
			answer = getAnswerAuth("sudo", "ls -l " + shellDirectory, "|", "grep " + shellFile);
		} else {
			answer = getAnswer("ls -l " + shellDirectory + " | grep " + shellFile);
		}

		if (answer.indexOf(file) > 0) {
			answer=answer.replaceAll("\n", " \n");
    		answer=answer.replaceAll("\r", " \r");
    		answer=answer.replaceAll("\t", " \t");
    		answer+=" ";
			file=" "+file.trim()+" ";
    		if (answer.indexOf(file) > 0) 
    			return true;
		}
		return false;
	}

	/*
	 * Escapes every character that the shell could interpret, so the value
	 * is passed to the remote command as a single literal word.
	 */
	private static String escapeShellArg(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			if (!Character.isLetterOrDigit(c) && "/._-+,:@%=".indexOf(c) == -1) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}
        
	/*
	 * Check whether authorized command
	 * can be run on the remote machine
	 */
	public boolean checkAuthorizedCommand() throws WAVEConnectionException {
		if (hasAuthorizedCommand) return true;
		if (WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_COMMAND").endsWith("sudo")) {
			String sudoRES = getAnswer("which sudo");
			if (sudoRES != null && sudoRES.indexOf("which:") == -1) {
				hasAuthorizedCommand = true;
				return true;
			}
			hasAuthorizedCommand = false;
			return false;
		}
		// If not using sudo, authorized commands are possible
		hasAuthorizedCommand = true;
		return true;
	}
	
	
	/*
	 * Work on the given message code and message arguments
	 * for writing them to the audit log
	 */
	protected void writeAuditConnect(String msgCode, String reason) {
		if (auditToken != null && auditToken.length() > 0) {
			List<String> parms = WAVEstr.convertStringsToLinkedList(new String[]{
					this.getInitialLoginCredentials().getUserName(),
					this.getCurrUserName(),
					this.getSystemNameForAudit()
			});

			if (AUDIT_CONNECT_FAILURE.equals(msgCode)){
				parms.add(reason);
			}
			
			writeAudit(msgCode,parms);
		} 
	}
	

	/*
	 * Work on the given message code and message arguments
	 * for writing them to the audit log
	 */
	protected void writeAuditDisconnect(String msgCode, String reason) {
		if (auditToken != null && auditToken.length() > 0) {
			List<String> parms = WAVEstr.convertStringsToLinkedList(new String[]{
					this.getCurrUserName(), this.getSystemNameForAudit()
			});
			
			if (AUDIT_DISCONNECT_FAILURE.equals(msgCode) || AUDIT_TERMINATE_FAILURE.equals(msgCode)){
				parms.add(reason);
			}
			
			writeAudit(msgCode,parms);
		} 
	}
	
	/*
	 * Work on the given message code and message arguments
	 * for writing them to the audit log
	 */
	protected void writeAuditCommand(String msgCode, String command, String reason) {
		if (auditToken != null && auditToken.length() > 0) {
			List<String> parms = WAVEstr.convertStringsToLinkedList(new String[]{
					command, this.getCurrUserName(), this.getSystemNameForAudit()
			});
			if (AUDIT_COMMAND_FAILURE.equals(msgCode) || AUDIT_AUTH_COMMAND_FAILURE.equals(msgCode)
					|| AUDIT_VMCP_COMMAND_FAILURE.equals(msgCode)){
				parms.add(reason);
			}
			
			writeAudit(msgCode,parms);
		} 
	}
	
	
	/*
	 * Pass to audit manager to write the message to audit log
	 */
	protected void writeAudit(String msgCode, List<String> parms) {
		if (msgCode != null){	
			WAVEAuditManager.getInstance().writeAuditMessage(getSystemNameForAudit(),requestor, auditToken, msgCode, parms);
		}
	}

	
	private String getSystemNameForAudit(){
		String name = this.getSystemName();
		if (name == null){
			return "N/A";
		}else{
			return name;
		}
	}

}
