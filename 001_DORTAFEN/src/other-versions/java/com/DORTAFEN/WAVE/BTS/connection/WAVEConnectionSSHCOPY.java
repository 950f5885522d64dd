package com.DORTAFEN.WAVE.BTS.connection;

import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 "+
		"(c) Copyright IBM Corp. 2014.  All Rights Reserved. "+
		"US Government Users Restricted Rights - Use, duplication or disclosure "+
		"restricted by GSA ADP Schedule Contract with IBM Corp.")
									/**
									 * WAVEConnectionSSHCOPY .
									 * class for working with z/LINUX machines through 
									 * SSH connections
									 */
									public class WAVEConnectionSSHCOPY extends WAVEConnection {

										/**
										 * CONN_OK connection success
										 */
										public static final String CONN_OK = "Connected OK";
										/**
										 * CONN_FAILED connection Failed
										 */
										public static final String CONN_FAILED = "Connection Failed";
										/**
										 * CONN_FAILED_AUTH connection Failed
										 */
										public static final String CONN_FAILED_AUTH = "Authentication failed - Incorrect login credentials";
										/**
										 * CONN_FAILED_MACHINE connection Failed - machine does not match VM name
										 */
										public static final String CONN_FAILED_MACHINE = "Invalid Machine";
										/**
										 * OPTION_IP_ADDRESS placeholder for the IP address
										 */
										public static final String OPTION_IP_ADDRESS = "<IP_ADDRESS>";
										/**
										 * OPTION_KEY_FILE placeholder for the key file location
										 */
										public static final String OPTION_KEY_FILE = "<KEY_FILE_LOCATION>";
										/**
										 * OPTION_USER placeholder for the login user
										 */
										public static final String OPTION_USER = "<LOGIN_USER>";
										/**
										 * OPTION_PASSWORD placeholder for the login password
										 */
										public static final String OPTION_PASSWORD = "<LOGIN_PASSWORD>";
										/**
										 * GENERAL_RC_ERROR the general rc value for error 
										 */
										public static final int GENERAL_RC_ERROR   = 8;
										/**
										 * GENERAL_RC_WARNING the general rc value for warning
										 */
										public static final int GENERAL_RC_WARNING = 4;
										/**
										 * GENERAL_RC_OK the general rc value for success
										 */
										public static final int GENERAL_RC_OK      = 0;

										/**
										 * GENERAL_RS_OK the general rs value for success
										 */
										public static final int GENERAL_RS_OK      = 0;
										/**
										 * GENERAL_RS_WARNING the general rs value for warning 
										 */
										public static final int GENERAL_RS_WARNING = 0;
										/**
										 * GENERAL_RS_ERROR the general rs value for error
										 */
										public static final int GENERAL_RS_ERROR   = 0;
										
										/**
										 * The session is null until connect and again after
										 * disconnect. openConnection and setLocalPortForwarding
										 * use it without a check.
										 */
										private JSch jsch = null;
										private Session session;
										private int sshPort=22;
										/**
										 * Set by openConnection for the latest channel only. The
										 * read methods use whichever channel was opened last.
										 */
										private InputStream conn_in;
										private OutputStream conn_out;
										private InputStream conn_err;


										public WAVEConnectionSSHCOPY(zVMuser guestObj, LinuxLoginCredentials loginCreds, LinuxLoginCredentialsUserAndPassword authCommandCreds, int port){
											super(guestObj, loginCreds, authCommandCreds);
											// SSH connection type
											setConnType(1);
											sshPort = port;
										}

										public Session getSession() {
											return session;
										}

										/**
										 * connect - connect the BTS to the last machine using the last set of login credentials
										 * Returns a set of information about the connection results 
										 * ,indicating whether the connection was successful 
										 * @return String   -- empty string to indicate a successful connection
										 *                     null if the machine name could not be read
										 *                     CONN_FAILED to indicate a failed connection 
										 *                     CONN_FAILED_AUTH to indicate an authentication failure 
										 *                     CONN_FAILED_MACHINE to indicate an invalid machine
										 * @throws WAVEConnectionException thrown when an error occurs while performing the action
										 */
										@SuppressWarnings("null")
										@Override
										public String connect() throws WAVEConnectionException {
											String retVal = null;

											if ( !(getInitialLoginCredentials().isValid()) ||
													getLoginIPAddress() == null ) {
												// Given the missing attributes - IP address, password or user name
												// we cannot proceed with the connect.
												isConnected = false;
												throw new WAVEConnectionException("Some of the credentials are missing, or IP address is missing");
											}

											/**************************************************************************************/
											/* First try to establish connection using supplied connection credentials            */
											/**************************************************************************************/

											try {

												jsch = new JSch();
												// First - Create a session with usr name and machine
												session=jsch.getSession(getInitialLoginCredentials().getUserName(), getLoginIPAddress(), sshPort);

												// Set login credentials according to type of credentials and add relevant identities to JSch 
												getInitialLoginCredentials().setLoginCredentialsForConnection(jsch,session);

												if (session != null) {
													// The timeout is set only after connect, so it
													// governs later reads, not the handshake. 300000 ms
													// is five minutes.
													session.connect();
													session.setTimeout(300000);	

													if (session.isConnected())	{
														isConnected = true;
														
														// Without a current user there is no name to check,
														// so any reachable host is accepted.
														if (currUser == null) {
															return "";
														}
														else {
															if(!currUser.isSupportedLinux()) {
																Object answer = null;
															}
															if( !isConnected() ) {
																Object answer = null;
															}
															//now need to verify that we are in the correct machine
															String tmpAns = getAnswer("cat /proc/sysinfo | grep -i VM00 | grep -i Name:");
															// The guest name is read from /proc/sysinfo and
															// compared to currUser, ignoring case and
															// surrounding blanks. On a mismatch the session is
															// closed so that commands cannot run on the wrong
															// guest.
															if(tmpAns != null) {
																int markerIdx = tmpAns.indexOf("VM00");
																if(markerIdx == -1) {
																	disconnect();
																	return CONN_FAILED;
																}
																tmpAns = tmpAns.substring(markerIdx);
																tmpAns = WAVEstr.getWord(tmpAns.toUpperCase(),3);
																if(tmpAns.trim().equalsIgnoreCase(currUser.getName().trim())) {
																	retVal = "";
																} else {
																	disconnect();
																	retVal = CONN_FAILED_MACHINE;
																}
															} else {
																// Matches the documented null return for an
																// unreadable machine name.
																retVal = null;
															}	
														}
													}else{
														isConnected = false;
														retVal = CONN_FAILED;
													}
												} else {
													isConnected = false;
													retVal = CONN_FAILED;
												}

											}catch (Exception e) {
												if (e instanceof JSchException) {

													//Wrong password
													if (failedLogin > 3) {
														// Too many failed login attempts
														retVal = CONN_FAILED_AUTH;
													}
													else {
														failedLogin ++;

														// Only JSch failures whose message contains Auth
														// fail lead to asking for new credentials. Other
														// JSch failures end as CONN_FAILED.
														if (e.getMessage().indexOf("Auth fail") == -1) {
															// Connection failed, not because of credentials
															retVal = CONN_FAILED;
														}
														else {
															// ***********************************************************
															// At this point we have a problem with the login credentials
															// user or password that were given in order to identify with 
															// the linux machine
															// ***********************************************************

															if (currUser != null) {  // Connection involves a session with VM_name = currUser.getName()
																if (loginCredentialsListener == null) {

																	if(getInitialLoginCredentials() instanceof LinuxLoginCredentialsPrvKey) {
																		retVal = CONN_FAILED_AUTH;
																	}
																	else {
																		retVal = CONN_FAILED_AUTH;
																	}
																}
																else {
																	// ******************************************
																	// Ask the listener for a new user and password
																	// and connect again with the new credentials
																	// ******************************************
																	HashMap<String, String> loginCredentials = loginCredentialsListener.getNewLinuxCredentials(currUser);	

																	if (loginCredentials == null) {
																		retVal = CONN_FAILED_AUTH;
																	}
																	else {
																		String passValue = loginCredentials.get("NewPassword");
																		String userValue = loginCredentials.get("NewUser");

																		// Both a new user and a new password are required. A
																		// key-based login is replaced by user and password
																		// credentials for the retry.
																		if ( (passValue == null || passValue.length() == 0) ||
																				(userValue == null || userValue.length() == 0)) {
																			retVal = CONN_FAILED_AUTH;
																		}
																		else {
																			LinuxLoginCredentialsUserAndPassword newCreds = new LinuxLoginCredentialsUserAndPassword (userValue, passValue);

																			// re-set new credentials as Connection's current credentials
																			setInitialLoginCredentials(newCreds);
																			// The retry runs the whole connect again, including
																			// the credential check and the machine-name check.
																			retVal = this.connect();
																		}
																	}
																}
															}
															else {//currUser == null
																retVal = CONN_FAILED_AUTH;
															}
														}
													}
												}
												else {
													// Failures outside JSch, such as a failed getAnswer
													// during the machine check, end as CONN_FAILED.
													retVal = CONN_FAILED;
												}
											}

											return retVal;
										}

										@Override
										public void disconnect() throws WAVEConnectionException {
											try {
												// Session close
												if (session != null)  
													session.disconnect();
											} catch (Exception e) {
												WAVEConnectionException exp = new WAVEConnectionException(e, "Disconnect");
												throw exp;
											} 
											//Destroy session
											session = null;
											jsch = null;

											isConnected = false;
										}

										/**
										 * Execute the command and open a channel (input, output and error streams)
										 * @param command - the command to execute
										 * @return the channel created
										 * @throws WAVEConnectionException thrown when an error occurs while performing the action
										 */
										public Channel openConnection(String command) throws WAVEConnectionException {
											try{
												session.setTimeout(300000);
												if (!session.isConnected()) {
													// Reconnects a dropped session before opening each
													// channel.
													session.connect();
												}
												Channel channel = session.openChannel("exec");
												((ChannelExec)channel).setPty(true);
												((ChannelExec)channel).setPtyType("dumb");

												((ChannelExec)channel).setCommand(command);

												// The streams are taken before channel.connect so
												// that output arriving at once is not missed.
												conn_out = channel.getOutputStream();
												conn_in  = channel.getInputStream();

												conn_err = ((ChannelExec)channel).getErrStream();

												channel.connect();
												return channel;
											}
											catch(Exception e) {
												WAVEDebug.debugMsg(e);
												isConnected = false;
												WAVEConnectionException exp = new WAVEConnectionException(e, command);
												throw exp;
											}
										}

										/**
										 * Read from InputStream and ErrStream
										 * @throws Exception thrown when something is wrong
										 */
										public String receiveStreamOutput() throws Exception {
											boolean passFailedIndication = false;
											try {
												StringBuffer retBuf = new StringBuffer();

												// 1 KB read buffer
												int tempBufLen = 1024;
												byte[] tmp=new byte[tempBufLen];

												boolean endOfIn = false;
												boolean endOfErr = false;
												int i = 0;

												// Handle InputStream of answer from ssh, ie cmd output
												// and look for password failure indications
												while (!endOfIn) {
													i=conn_in.read(tmp,0,tempBufLen);
													if(i < 0) {
														endOfIn=true;
														break;
													}

													retBuf.append(new String(tmp,0,i));
													int idx;
													idx = retBuf.indexOf("su: incorrect password");
													// A prompt or rejection text counts as a failure
													// only when nothing more is buffered, meaning the
													// process is waiting for input. The same text in the
													// middle of output is ignored. Any output that ends
													// with one of these texts while the stream is idle
													// is treated as a wrong password.
													if(idx != -1) {
														//check there's no more data on the stream
														if(conn_in.available() == 0) {
															//skip remaining data
															passFailedIndication = true;
															break;
														}
													}
													idx = retBuf.indexOf("Sorry, try again.");
													if(idx != -1) {
														//check there's no more data on the stream
														if(conn_in.available() == 0) {
															//skip remaining data
															passFailedIndication = true;
															break;
														}
													}
													// Matches both Password: and password:.
													idx = retBuf.indexOf("assword:");
													if(idx != -1) {
														//check there's no more data on the stream
														if(conn_in.available() == 0) {
															//skip remaining data
															passFailedIndication = true;
															break;
														}
													}
												}
												if(passFailedIndication) {
													//Error in password
													throw new WAVEConnectionException("Incorrect password for running authorized command");
												}
												// Now Handle ErrStream buffer
												while (!endOfErr) {
													// Same 1024-byte size as tempBufLen.
													i=conn_err.read(tmp,0,1024);
													if(i < 0) {
														endOfErr=true;
														break;
													}
													retBuf.append(new String(tmp,0,i));
												}

												return retBuf.toString();
											}
											catch(Exception e) {
												throw e;
											}
										}

										/**
										 * Executes a command on the remote system and returns the result 
										 * as a string
										 * @param cmd - the command to execute
										 * @return the return value of the command as a string
										 * @throws WAVEConnectionException thrown when an error occurs while performing the action
										 */
										@Override
										public String getAnswer(String cmd) throws WAVEConnectionException
										{
											try{
												Channel channel = openConnection(cmd);
												String retBuf = receiveStreamOutput();
												// Update tracker flags
												updateOuputTrackers(retBuf);
												channel.disconnect();
												return retBuf;
											} 
											catch (Exception e) {
												WAVEDebug.debugMsg(e);
												isConnected = false;
												WAVEConnectionException exp = new WAVEConnectionException(e, cmd);
												throw exp;
											}
										}
										/**
										 * Executes a command on the remote system and returns the result 
										 * as a string on a root user
										 * @param cmd - the command to execute
										 * @return the return value of the command as a string
										 * @throws WAVEConnectionException thrown when an error occurs while performing the action
										 */
										@Override
										public String getAnswerWithSU(String cmd) throws WAVEConnectionException
										{
											String authCommand = WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_COMMAND");
											// LINUX_AUTH_COMMAND must contain su, or substring
											// throws. For sudo su and cmd ls the prefix is "sudo "
											// plus a blank, giving sudo  su -c 'ls'.
											String commandPrefix = authCommand.trim().substring(0,authCommand.lastIndexOf("su"));
											commandPrefix = commandPrefix + " ";
											cmd = commandPrefix + "su -c '" + cmd.replace("'", "'\\''") + "'";
											return getAnswerWithPassPrompt(cmd);
										}


										/**
										 * Set the local Port Forwarding between a local port to the destination port at host
										 * @param localforwardedport - port number on the local machine which is being forwarded
										 * @param host - the destination machine connected to remote host
										 * @param remotePort - destination port on the remote host
										 * 
										 */
										public int setLocalPortForwarding(int localforwardedport, String host, int remotePort) {
											// Returns the local port JSch bound, or -1 on any
											// other error. A busy port is retried one higher, e.g.
											// 8000 in use tries 8001, and so on until one binds.
											int retVal;
											
											try {
												retVal = session.setPortForwardingL(localforwardedport, host, remotePort);
											} catch(JSchException jex) {
												if(jex.getMessage().indexOf("cannot be bound") != -1) {
													retVal = setLocalPortForwarding(localforwardedport + 1, host, remotePort);													
												} else {
													retVal = -1;

												}
											}
											
											return retVal;
											
										}

										@Override
										protected String getAnswerWithPassPrompt(String cmd) throws WAVEConnectionException{
											try{
												Channel channel = openConnection(cmd);

												// Root is not asked for a password, so the prompt
												// scan is skipped and all output is left to
												// receiveStreamOutput.
												boolean isRoot = "root".equals(getInitialLoginCredentials().getUserName());
												//Check if we need to provide password
												int i = 0;
												byte[] tmp=new byte[1024];
												boolean foundPassReq = false;
												StringBuffer strbuf = new StringBuffer();
												if(!isRoot) {
													// Reads until a password prompt is waiting or the
													// stream ends, which makes read return -1 and exits
													// the loop.
													while(i > -1) {
														int idx;
														idx = strbuf.indexOf("assword:");
														if(idx != -1) {
															//Found a password prompt
															//Check there's no more data on the stream
															if(conn_in.available() == 0) {
																//skip remaining data
																foundPassReq = true;
																break;
															}
														}
														i=conn_in.read(tmp,0,tmp.length);
														if (i > 0) {
															strbuf.append(new String(tmp,0,i));
														}
													}
													if(foundPassReq) {
														//pass password for running authorized command
														String pass = getAuthCommandCredentials().getPassword();
														if(pass != null && pass.length() != 0) {
															// The password is sent with a newline as if typed at
															// the prompt. A repeated prompt or a rejection text
															// afterwards makes receiveStreamOutput throw.
															byte[] passwd = (pass + "\n").getBytes();
															conn_out.write(passwd, 0, passwd.length);
															conn_out.flush();																	
														} else {
															//Error in password
															throw new WAVEConnectionException("Invalid password for authorized command");
														}
													}
												} else {
													//allow root user to go forward
												}
												String retBuf = receiveStreamOutput();
												// When no prompt was found, the text already read is
												// not seen by receiveStreamOutput, so it is put back
												// in front. When a prompt was answered, the prompt
												// text is dropped.
												if(!foundPassReq) {
													retBuf = (strbuf.toString() + retBuf);
												}
												channel.disconnect();
												return retBuf;
											} 
											catch (Exception e) {
												WAVEDebug.debugMsg(e);
												isConnected = false;
												WAVEConnectionException exp = new WAVEConnectionException(e, cmd);
												throw exp;
											}
										}
									}// end class WAVEConnectionSSHCOPY
