package com.DORTAFEN.WAVE.connection;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryExecuteQTerm;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.Interface.TN3270ConnectionClosedListener;
import com.DORTAFEN.WAVE.TN3270.TN3270;
import com.DORTAFEN.WAVE.TN3270.TN3270_Event;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMUserCredentials;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * <p>
 * 3270 (CLC) connection to a z/VM guest. Logs into z/VM and the Linux of the guest through a TN3270 terminal,
 * then sends commands and collects their output from the terminal screens.
 *</p>
 *
 */
@Copyright(
	value ="Licensed Materials - Property of IBM "+
			"5648-AE1 " +
			"(c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. "+
			"US Government Users Restricted Rights - Use, duplication or disclosure restricted "+
			"by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEConnection3270 extends WAVEConnection{
	
	/**
	 * Compared by exact match against the first word of a command in getAnswer.
	 */
	static final String[] invalidCommands = new String[] {"more","if"};
	
	/*
	 * Messages that may show up while logging in
	 */
	public final static String WRONG_PASSWORD_MSG = "LOGON unsuccessful--incorrect";
	public final static String PASSWORD_EXPIRED_MSG = "RPIMGR042I";
	public final static String PASSWORD_INVALID_MSG = "RPIMGR043E";
	public final static String PASSWORD_SYNTAX_INVALID = "HCPRPW002E";
	public final static String PASSWORD_EXPIRED_MSG_VM = "VMXFOR0372R";
	public final static String PASSWORD_EXPIRED_REENTER_MSG_VM = "VMXFOR0373R";
	public final static String LOGONBY_USER_PASSWORD_REPLY_VMSECURE = "VMXACI0104R";
	public final static String LOGONBY_USER_PASSWORD_REPLY_RACF = "Enter your password";
	public final static String LOGONBY_USER_PASSWORD_REPLY_VM = "ENTER PASSWORD";
	public final static String LOGON_INTO_A_LOGONBY_ONLY_USER_ERROR_MSG_RACF = "RPIMGR066A";
	public final static String LOGONBY_INTO_A_USER_THAT_DOESNT_USE_LOGONBY_ERROR_MSG_RACF = "RPIMGR065A";
	public final static String THE_LOGONBYUSER_USED_IS_NOT_AUTHORIZED_TO_LOGONBY_INTO_THE_TARGET_USER_ERROR_MSG_VM = "HCPLGA6050E";
	public final static String TELNET_NEGOTIATION_STATUS_SHOULD_LOGIN_PASSWORD_SUPPRESSION =	"SHOULD_LOGIN_USING_PASSWORD_SUPPRESSION";
	public final static String LOGON_INTO_NONEXISTING_USER_OR_LOGONBY_ONLY_USER = "HCPLGA053E";
	
	public static final String linuxPrompt = "clcprompt>";
	public static final int TERMINAL_COLS = 80;
	public static final int TERMINAL_LINES = 43;	
	public static final int COMMAND_RUN = 0;
	public static final int COMMAND_DELAYED = 1;
	public static final int SLEEP_INTERVAL_DELTA = 500;
	public static final String ALREADY_LOGGED_ON_MSG = "Already Logged On!";
	public static final String INVALID_COMMAND_MSG = "Invalid Command - ";
	/**
	 * Used as 60*1000 ms by the timeout thread in connect.
	 */
	public static final int CLC_TIMEOUT_VALUE_IN_SEC = 60; //this is the maximum time of to connect to target      
	
	public static final String CONNECT_3270_USED = "A 3270 terminal is already connected to this z/VM User";
	public static final String CONNECT_3270_ERROR = "A general error has occurred opening a 3270 terminal to the z/VM User";
	public static final String CONNECT_3270_NEGOTIATION_ERROR = "Error while negotiating 3270 session.\nPlease verify z/VM system settings are correct.\nIf TLS is used, verify the certificate is valid and installed.";
	public static final String CONNECT_3270_WRONG_VM_PASS = "VM Password is incorrect";
	public static final String CONNECT_3270_WRONG_LINUX_PASS = "Linux user name or password is incorrect";
	public static final String CONNECT_3270_USER_CANCEL = "CLC Session canceled by user";
	public static final String CONNECT_3270_LOGONBY_ONLY = "The virtual machine can only be access with the LOGONBY facility.";
	public static final String CONNECT_3270_LOGONBY_NOT_AUTHORIZED_USER = "The LOGONBY user is not authorized to LOGONBY into the virtual machine.";
	public static final String NO_CREDENTIALS_ENTERED = "No credentials were entered was entered";
	public static final String USER_ABORT =	"The User aborted the action";
	
	
	//Special commands
	public static final String SPECIAL_CMD_EXIT = "EXIT";
	public static final String SPECIAL_CMD_CTRL_D = "^D";
	public static final String SPECIAL_CMD_CTRL_Z = "^Z";
	public static final String SPECIAL_CMD_CPDISC = "#CP DISC";
	public static final String SPECIAL_CMD_LOGOFF = "#CP LOGOFF";
	public static final String SPECIAL_CMD_CE = "CE";
	public static final String SPECIAL_CMD_CLCEDIT = "CLCEDIT";
	public static final String SPECIAL_CMD_TOP = "TOP";
	public static final String SPECIAL_CMD_VI = "VI";
	public static final String SPECIAL_CMD_MAN = "MAN";
	public static final String SPECIAL_CMD_IFCONFIG = "IFCONFIG";
	public static final String SPECIAL_CMD_IFDOWN = "IFDOWN";
	public static final String SPECIAL_CMD_CLEAR = "CLEAR";
	public static final String SPECIAL_CMD_SU = "SU";
	public static final String SPECIAL_CMD_RM = "RM";
	// the following flag will indicate whether the password where suppressed
	private AtomicBoolean passwordSuppressed = new AtomicBoolean(false);
	
	//Special commands
	public static final String SPECIAL_CMD_INIT = "INIT";
	public static final String SPECIAL_CMD_TELINIT = "TELINIT";
	public static final String SPECIAL_CMD_SHUTDOWN = "SHUTDOWN";
	public static final String SPECIAL_CMD_REBOOT = "REBOOT";
	public static final String SPECIAL_CMD_HALT = "HALT";
	public static final String SPECIAL_CMD_POWEROFF = "POWEROFF";
	public static final String SPECIAL_CMD_SWSUSP = "SWSUSP";
	
	//Terminal status indicators
	public static final String SPECIAL_TERM_STATUS_CP_READ = " CP READ ";
	public static final String SPECIAL_TERM_STATUS_MORE = " MORE... ";
	public static final String SPECIAL_TERM_STATUS_HOLDING = " HOLDING "; 
	public static final String SPECIAL_TERM_STATUS_VM_READ = " VM READ ";
	public static final String SPECIAL_TERM_STATUS_RUNNING = " RUNNING ";
	public static final String SPECIAL_TERM_STATUS_NOT_ACCEPT = " NOT ACCEPTED ";
	String currentTermStatus = "";
	
	//The following section deals with command types
	public static final int NORMAL_COMMAND_ENTERED = 0;
	public static final int SPECIAL_COMMAND_ENTERED = 1;
	
	/* list of CPformats start indicators */
	public static final String CP_FOR_AUTH_ERROR = "HCPFOR070E";
	public static final String CP_ESCAPE_CHAR_OFF = "OFF";
	
	//this is the terminal holder
	TN3270 tn3270Client;
	/* the current os answer for this command */
	List<String> currAnswer = new ArrayList<String>();
	/* This object lock the low level proc for the thread */
	Object synchObject = new Object();
	Object isConnectedObject = new Object();
	
	//this is written to support clear screen command
	int promptCount = 0;
	boolean specialCommandEnterPressed = false;
	Timer specialCommandEnterTimer = null;
	
	//command done
	boolean commandDone= false;
	private String escapeChar = null;
	static volatile boolean msgPrinted = false;
	
	int moreTime1;
	
	int moreTime2;
	
	String lastCommand;
	
	int lastCommandPos;
	
	boolean lastWasMore = false;
	
	String holdMode;
	
	String vmCMD = "/sbin/vmcp";
	
	TN3270_Event.TN3270_Event_Interface initialListener;
	
	List<Object> listenerList = new ArrayList<Object>();
	
	String tmpErrorStr;
	
	String prevScreen = "";
	
	List<String> prevTerminalContents;
	
	String currCommand;
	
	int ctrlCTrys=0;
	
	/*this field will indicate whether the login to the linux where we need to work was done or not */
	boolean loginDone = false;
	
	/*this field will indicate whether the password to the linux where we need to work was done or not */
	boolean passDone = false;
	
	/*
	 * this flag will be in case of incorrect login in linux entered.
	 */
	boolean passInCorrect = false;
	
	/*text on the Linux screen that shows the login succeeded*/
	String costumCorrectLoginFlag;
	
	/*this flag will indicate whether we reached the linux prompt and can work with commands*/
	boolean seenLoginFlag = false;
		
	/*this flag will indicate whether we done with replacing the prompt*/
	boolean promptDone = false;
	
	boolean triedCTRLZ = false;
	
	int triedCTRLD = 0;

	boolean screenClearDetected = false;
	
	/*
	 * This flag will indicate whether the login to VM succeeded.
	 */
	boolean isLoginToVMOK = false;

	int prevLogonAttemptCount = 0;
	
	/*count of attempts when logging in.*/
	int logonAttemptCount = 0;
	
	zVMUserCredentials userCredentials;
	
	private boolean DEBUG3270 = false;
    private ArrayList<String> recvData = new ArrayList<String>(); 
	
	/**
	 * Command wait thread
	 */
	class CommandWaitThread extends Thread{
		String command;
		boolean isFixedTimeWait = false;
		
		/**
		 * Sends commandToExecute on its own thread once the screen has settled, or after a fixed
		 * pause when isFixedTimeWait is true.
		 */
		public CommandWaitThread(String commandToExecute, boolean isFixedTimeWait){
			super("Delayed CLC Command Thread, CMD: "+commandToExecute);
			this.command = commandToExecute;
			this.isFixedTimeWait = isFixedTimeWait;
		}
		
		
		@Override
		public void run() {
			try {
				if ((isFixedTimeWait==false)&&(tn3270Client.getLastEventTime()>0)){
					long diff = 0;
					do{
					
						// diff is what remains of one quiet second since the last screen. If the
						// last screen came 300 ms ago, it sleeps 700 ms and checks again, so every
						// new screen pushes the send further back.
						diff = 1000 - ((System.currentTimeMillis()-tn3270Client.getLastEventTime()));
						if (diff>0){
							try {
								sleep(diff);
							} catch (InterruptedException e) {
								WAVEDebug.debugMsg("Delayed CLC Command Thread",
										"Wait for screen progression interrupted, wait will continue till delay between new screen to current is more than 250ms and screen is running",
										9);
							}			
						}else{
							// A quiet second is not enough while a status other than " RUNNING "
							// is shown; it then waits another full second and rechecks. An empty
							// status counts as settled.
							if (currentTermStatus.length()>0 && !currentTermStatus.equals(SPECIAL_TERM_STATUS_RUNNING)) {
								//in case screen is not running we wait for another 1 seconds to ensure everything is buffered up..
								WAVEDebug.debugMsg("Delayed CLC Command Thread",
										"Screen progression was supposed to end. but screen status is not running. sleeping for another 1000ms",
										9);
								try {
									sleep(1000);
								} catch (InterruptedException e) {
									WAVEDebug.debugMsg("Delayed CLC Command Thread",
											"Wait for screen progression interrupted, wait will continue till delay between new screen to current is more than 250ms and screen is running",
											9);
								}
							} else {
								break;
							}
						}
					}while(true);
					// -diff+1000 is the time since the last screen, so a diff of -200 logs 1200ms.
					WAVEDebug.debugMsg("Delayed CLC Command Thread",
							"Screen progression ended ( waited for "+(-1*diff+1000)+"ms).", 9); 
				}else{
					// Fixed waits, and waits before any screen has arrived (event time 0), only
					// pause 150 ms.
					sleep(150);
				}
			} catch (InterruptedException e) {
				WAVEDebug.debugMsg("Delayed CLC Command Thread",
						"Command execution interrupted, execution of command "+command+" might not happen on the correct time",
						9); 
			} catch (Exception e1) {
				WAVEDebug.debugMsg(e1);
			}
			
			// Interrupts only shorten the wait; the command is always sent afterwards.
			writeToFile("Sending Command: "+command);
			sendCommand3270(command);
			commandDone();
		}
		
		/**
		 * Empty hook run after the command is sent, for subclasses to override.
		 */
		protected void commandDone(){
			
		}
	}
	
	/**
	 * Creates a 3270 connection to the given guest.
	 * @param guestRef
	 * @param initialLoginCreds
	 * @param authCommandCreds
	 */
	public WAVEConnection3270(zVMuser guestRef, LinuxLoginCredentialsUserAndPassword initialLoginCreds, LinuxLoginCredentialsUserAndPassword authCommandCreds){
		super(guestRef, initialLoginCreds, authCommandCreds);

		setConnType(3);
	}
		
	public String getEscapeChar() {
		// A non-empty result is cached. A null result (OFF, authorization error or none) is
		// queried again on every call, each a blocking BTS request.
		if (escapeChar == null || escapeChar.length() == 0) {
			/* we never got the ecape char so do it now*/
			escapeChar = executeQueryParm(this.currUser);
			if (escapeChar != null && escapeChar.indexOf(CP_ESCAPE_CHAR_OFF) != -1){
				escapeChar = null;
			}else
			if (escapeChar!=null&&escapeChar.indexOf(CP_FOR_AUTH_ERROR)!=-1){
				escapeChar = null;
			}
		}
		return escapeChar;
	}
	
	/**
	 * @return the prefix for a CP command: the escape char and CP, or vmcp when there is no escape char
	 */
	private String cpCommandPrefix() {
		String esc = getEscapeChar();
		return esc != null ? esc + "CP " : vmCMD + " ";
	}
	
	public void setEscapeChar(String newEscapeChar) {
		// newEscapeChar must not be null.
		escapeChar = newEscapeChar.trim();
	}

	/**
	 * Queries the terminal settings of the user through BTS and extracts the LINEND escape char.<br>
	 * @return the escape char, CP_FOR_AUTH_ERROR on authorization error, or null
	 */
	public static String executeQueryParm(zVMuser currUser) {
		
		BTSWorkunitSRF workunitSRF = null;
		BTSSRFRequestQueryExecuteQTerm reqAnswer = null;
		String termOutput = null;
		UnifiedExternalReturnObject<Object> retObj = null;			
		
		// prepare request and workunit.
		workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Get Escape Char");
		reqAnswer = new BTSSRFRequestQueryExecuteQTerm(currUser.getSystem().getName(), currUser.getName(), workunitSRF);		
		workunitSRF.addRequest(reqAnswer);
		retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
		
		if (retObj.isEndedOK()){
			termOutput = retObj.getReturnData().toString();
			// Uppercased before parsing, so the escape char comes back in upper case.
			termOutput = termOutput.toUpperCase();
			if( termOutput.contains(WAVEConnection3270.CP_FOR_AUTH_ERROR) ) {
				// no success
				return WAVEConnection3270.CP_FOR_AUTH_ERROR;
			}
			// The escape char is the text between LINEND and the next comma; "LINEND #," gives
			// "#", and an empty result gives null.
			termOutput = termOutput.substring(termOutput.indexOf("LINEND") + "LINEND".length());
			termOutput = termOutput.substring(0, termOutput.indexOf(",")).trim();
			if (termOutput.length() == 0){
				return null; // no escape char
			}else{
				return termOutput;
			}
		}else{
			return null;
		}
	}


	
	/**
	 * Cancel current connection (due to communication/password error)
	 */
	public void cancelConnect(){
		sendCommand3270("type " + cpCommandPrefix()+"DISC<enter>");
	}
	
	/**
	 * Connect to the server and log into z/VM and Linux
	 * @return null on success, otherwise an error message
	 * @throws WAVEConnectionException 
	 */
	public String connect() throws WAVEConnectionException{
		costumCorrectLoginFlag = 
				WAVEParametersManager.getInstance().getParameter("CLC_LINUX_LOGIN_PROMPT");
		//stops the connect if the terminal was not changed in time
		Thread timeoutTh = new Thread("CLC Timeout Thread"){
			// After 60 s, fails the connect only if the prompt change has not been sent yet. It
			// sets tmpErrorStr and commandDone so that waitAnswer returns.
			public void run(){
				boolean performTimeout = false;
				try {
					sleep(CLC_TIMEOUT_VALUE_IN_SEC*1000);
					performTimeout = true;
				} catch (InterruptedException e) {
					return;
				}
				if (performTimeout && isTermChanged==false){
					synchronized (synchObject) {
						tmpErrorStr = "Timeout connecting to server";
						isConnected = false;
						commandDone = true;
						synchObject.notifyAll();
						
						printTraceRecvData();
					}
				}
			};
		};
		
		timeoutTh.start();
		
		notifyStatusTrackers("Logging in...");

		userCredentials = 
				loginCredentialsListener.getNewVMPassword(currUser);
		
		// Returns before any terminal exists, so tn3270Client stays null.
		if (userCredentials.isGotCredentials()==false){
			isConnected = false;
			return USER_ABORT;
		}
		
		tn3270Client = new TN3270();
		tn3270Client.addMyEventListener(getInitialListener());
		
		// Terminal size 80x43 must match the row slicing done in the listeners.
		sendCommand3270("init IBM-3278-"+
				WAVEParametersManager.getInstance().getParameter("3270_TERMINAL_MODE")+
				" "
				+TERMINAL_COLS+" "
				+TERMINAL_LINES);
		tn3270Client.clear_screen((byte) 0x01);

		// Cleared before connecting so waitAnswer blocks until login finishes or fails.
		commandDone = false;
		
		int returnCode = sendCommand3270("connect "+
				this.currUser.getSystem().getIP()+" "+
				this.currUser.getSystem().get3270Port()+" "+
				this.currUser.getSystem().is3270SecureTunnel());
		
		if (returnCode == 8){
			// return code is negotiation error. may be network problem or certificate problem
			isConnected = false;
			return CONNECT_3270_NEGOTIATION_ERROR;
		}
		
		notifyStatusTrackers("Starting Connect...");
						
		// A non-null tmpErrorStr here comes from the timeout thread; the wait is then skipped.
		if (tmpErrorStr==null){
			try {
				waitAnswer();
			} catch (Exception e1) {
				WAVEDebug.debugMsg(e1);
				isConnected = false;
				return CONNECT_3270_ERROR;
			}
		}else{
			notifyStatusTrackers("Error : "+tmpErrorStr);
		}
		
		if (isConnected == true){
			//gather options we need
			notifyStatusTrackers("Getting session parameters...");
								
			Iterator<String> ansI = currAnswer.iterator();
			while (ansI.hasNext()){
				String currAnsLine = ansI.next();

				//get the escape char
				if (currAnsLine.indexOf("LINEND")!=-1){
					// Takes the text between LINEND and the next comma, trimmed; "LINEND #," gives
					// "#".
					setEscapeChar(currAnsLine.substring(currAnsLine.indexOf("LINEND")+"LINEND".length(), currAnsLine.indexOf(",", currAnsLine.indexOf("LINEND")+"LINEND".length())).trim());
				}
				
				//get the more...
				if (currAnsLine.indexOf("MORE")!=-1){
					// Expects "MORE <n> <m>,": "MORE 50 10," gives moreTime1 50 and moreTime2 10.
					// Any other shape throws NumberFormatException out of connect.
					int arg1pos = currAnsLine.indexOf("MORE")+"MORE".length() + 1;
					int arg2pos = currAnsLine.indexOf(" ", arg1pos)+1;
					int arg3pos = currAnsLine.indexOf(",", arg2pos)+1;
					
					moreTime1 = Integer.parseInt(currAnsLine.substring(arg1pos, arg2pos-1));
					moreTime2 = Integer.parseInt(currAnsLine.substring(arg2pos, arg3pos-1));					
				}
				
				//get the hold mode
				if (currAnsLine.indexOf("HOLD")!=-1){
					// "HOLD OFF," gives "OFF".
					int arg1pos = currAnsLine.indexOf("HOLD")+"HOLD".length() + 1;
					int arg2pos = currAnsLine.indexOf(",", arg1pos)+1;
					
					holdMode = currAnsLine.substring(arg1pos, arg2pos-1).trim();
				}				
			}
		
			notifyStatusTrackers("Setting session parameters...");
			try {
				//set MORE to 0 1
				String ans1 = getAnswer(vmCMD+" TERM MORE 0 1");

				//HOLD OFF
				String ans2 = getAnswer(vmCMD+" TERM HOLD OFF");
				// getAnswer returns null when not connected or when the first word is blocked;
				// either null cancels the session.
				if (!(ans1!=null&&ans2!=null)){
					isTermChanged = false;
					cancelConnect();
					return tmpErrorStr;
				}
				
				
			} catch (Exception e) {
				WAVEDebug.debugMsg(e);;
			}
			// null means success.
			return tmpErrorStr;			
		}else{
			notifyStatusTrackers("Error : "+tmpErrorStr);
			cancelConnect();
			return tmpErrorStr;
		}
	}

	/**
	 * @return the listener that handles the login screens
	 */
	private TN3270_Event.TN3270_Event_Interface getInitialListener() {
		if (initialListener==null){
			initialListener = new TN3270_Event.TN3270_Event_Interface(){
				/*
				 * Write Debug message to clc Log
				 */
				private void writeDebugMsg(byte screenStatus, String termStatus, int promptCount, String screen){
					writeToFile("at time: "
							+ tn3270Client.getLastEventTime());
					writeToFile("Screen Status is: " + screenStatus);
					writeToFile("Terminal Status is: " + termStatus);
					writeToFile("Last Prompt Count is: " + promptCount);
					writeToFile("Got screen: " + screen);
				}
				
				// This handler drives login through the negotiation status kept on the client. The
				// status moves from TELNET_COMPLETED through SHOULD_LOGIN or a password state to
				// LOGIN_STARTED and then LOGIN_COMPLETED. synchronized handles one screen at a
				// time.
				public synchronized void myEventOccurred(TN3270_Event evt){
					if (DEBUG3270 == true){
						recvData.add("State : " + evt.negotiation_completed + " <=== "+evt.msg.trim().replace(" ", ""));
					}
					
					if (evt.negotiation_completed.compareTo("TELNET_COMPLETED") == 0 && evt.msg.trim().length()>0){						
						WAVEDebug.debugMsg(getClass().getName(), "Telnet Negotiation just completed...", WAVEDebug.DEBUG_LVL_DEBUG);

						//remember the size of the terminal to extract it from the buffer!
						String currVMTerminalStatus = vmTerminalStatus(evt.msg, evt.Terminal_Rows, evt.Terminal_Columns);

						writeDebugMsg(evt.Terminal_Status,
								currVMTerminalStatus,
								promptCount,
								evt.msg);
						
						// Enter is pressed only once per client, and only on a screen without the
						// command menu text. A menu screen at CP READ moves the flow to
						// SHOULD_LOGIN.
						if (tn3270Client.getEnterPressed()==false && evt.msg.indexOf("Enter one of the following commands:")==-1){
							sendCommand3270("type <enter>");
							tn3270Client.setEnterPressed(true);;							
						}else						
						if (isItCpReadEventMessage(evt.msg)){
							tn3270Client.setNegotiationStatus("SHOULD_LOGIN");		
							sendCommand3270("type <clear>");
						}
					}else 
					if (((evt.negotiation_completed.compareTo("SHOULD_LOGIN") == 0)||
						(evt.negotiation_completed.compareTo("SHOULD_CHANGE_PASS") == 0)||
						(evt.negotiation_completed.compareTo("SHOULD_CHANGE_PASS_VM") == 0)||
						(evt.negotiation_completed.compareTo("SHOULD_REENTER_PASS") == 0) ||
						(evt.negotiation_completed.compareTo("SHOULD_ENTER_LOGONBY_PASS") == 0) ||
						(evt.negotiation_completed.compareTo(WAVEConnection3270.TELNET_NEGOTIATION_STATUS_SHOULD_LOGIN_PASSWORD_SUPPRESSION) == 0))
						&& evt.msg.trim().length()>0
						)
					{
							WAVEDebug.debugMsg(getClass().getName(), "Should Login now... waiting for CP READ", WAVEDebug.DEBUG_LVL_DEBUG);
							// Input is typed only at CP READ; other screens in these states are
							// ignored until one arrives.
							if (isItCpReadEventMessage(evt.msg)){
								WAVEDebug.debugMsg(getClass().getName(), "CP READ found...", WAVEDebug.DEBUG_LVL_DEBUG);
								String loginCommand = null;
								if (evt.negotiation_completed.compareTo("SHOULD_LOGIN") == 0){
									//logon name 
									loginCommand = "type LOGON "+ currUser.getName();
									// " BY <user>" is appended only when the credentials ask for
									// LOGONBY.
									if(userCredentials.shouldUseLogonBY()){
										loginCommand+= " BY " + userCredentials.getLogonBYuserName();
									}
									
									loginCommand+= "<enter>";
								}else
								if (evt.negotiation_completed.compareTo("SHOULD_CHANGE_PASS") == 0){
									//password entered as old/new
									loginCommand = "type "+ userCredentials.getUserPassword() +"/"+ userCredentials.getUserPassword() +"<enter>";									
								}else
								if(evt.negotiation_completed.compareTo("SHOULD_ENTER_LOGONBY_PASS") == 0){
									if(userCredentials.shouldUseLogonBY()){
										//password for logonby user
										loginCommand = "type "+ userCredentials.getLogonBYPassword() + "<enter>";
									}else{
										loginCommand = "type "+ userCredentials.getUserPassword() + "<enter>";
									}
							         // logonAttemptCount rises only on LOGONBY-password and
							         // suppression-state replies, and is checked against 3 on
							         // wrong-password screens.
							         logonAttemptCount++;
								}else if(evt.negotiation_completed.compareTo(TELNET_NEGOTIATION_STATUS_SHOULD_LOGIN_PASSWORD_SUPPRESSION) == 0){
									 // With the counter at 0 or 1, the LOGON line is resent
									 // without a password. From 2 on, the password is typed alone
									 // and passwordSuppressed is set, so HCPLON067E is no longer
									 // retried.
									 if (logonAttemptCount <= 1) { //relevant for PASSWORD_SUPPRESSION only!
										 //send LOGON again
		    						     loginCommand = "type LOGON "+ currUser.getName()+"<enter>";
									 }
									 else { //send password
											loginCommand = "type "+ userCredentials.getUserPassword() + "<enter>";
											passwordSuppressed.set(true);
									 }
        				             logonAttemptCount++;
								} else									
									{
									//just the user password
									loginCommand = "type "+ userCredentials.getUserPassword() + "<enter>";									
								}
								// Lets the LOGIN_STARTED checks ignore a repeat of this screen.
								prevScreen = evt.msg;
								sendCommand3270(loginCommand);
								tn3270Client.setNegotiationStatus("LOGIN_STARTED");
							}
					}else 
					if (evt.negotiation_completed.compareTo("LOGIN_STARTED") == 0 && evt.msg != null){
							WAVEDebug.debugMsg(getClass().getName(), "Login completed... Working with data.", WAVEDebug.DEBUG_LVL_DEBUG);
							
							//too many failed VM logon attempts
							if (logonAttemptCount >= 3 && evt.msg.indexOf(WRONG_PASSWORD_MSG)!=-1){
								// Every failure path sets tmpErrorStr and commandDone under
								// synchObject and wakes waiters on both monitors. It also removes
								// this listener so later screens do not re-enter login; connect
								// then returns tmpErrorStr.
								isConnected = false;
								synchronized (isConnectedObject) {
									isConnectedObject.notify();
								}
								synchronized (synchObject) {
									tmpErrorStr = CONNECT_3270_WRONG_VM_PASS;
									commandDone = true;
									tn3270Client.removeMyEventListener(this);
									synchObject.notifyAll();
									commandDone = true;
								}
								return;
							}
							
							//a terminal is already connected to the user
							if (evt.msg.indexOf("HCPLGA054E")!=-1){
								isConnected = false;
								synchronized (isConnectedObject) {
									isConnectedObject.notify();
								}
								synchronized (synchObject) {
									tmpErrorStr = CONNECT_3270_USED;
									commandDone = true;
									tn3270Client.removeMyEventListener(this);
									commandDone = true;
									synchObject.notifyAll();
								}
								return;
							}
							
							//password not accepted on the LOGON line - retry with password suppression
							if (evt.msg.indexOf("HCPLON067E")!=-1 && !passwordSuppressed.get()){
								sendCommand3270("type <enter>");
								tn3270Client.setNegotiationStatus(TELNET_NEGOTIATION_STATUS_SHOULD_LOGIN_PASSWORD_SUPPRESSION);
								return;
							}
							
							if (evt.msg.indexOf(LOGON_INTO_A_LOGONBY_ONLY_USER_ERROR_MSG_RACF)!=-1){
								isConnected = false;
								synchronized (isConnectedObject) {
									isConnectedObject.notify();
								}
								synchronized (synchObject) {
									tmpErrorStr = CONNECT_3270_LOGONBY_ONLY;
									commandDone = true;
									tn3270Client.removeMyEventListener(this);
									commandDone = true;
									synchObject.notifyAll();
								}
								return;
							}
							
							if (evt.msg.indexOf(LOGONBY_INTO_A_USER_THAT_DOESNT_USE_LOGONBY_ERROR_MSG_RACF)!=-1){
								isConnected = false;
								synchronized (isConnectedObject) {
									isConnectedObject.notify();
								}
								synchronized (synchObject) {
									tmpErrorStr = CONNECT_3270_LOGONBY_NOT_AUTHORIZED_USER;
									commandDone = true;
									tn3270Client.removeMyEventListener(this);
									commandDone = true;
									synchObject.notifyAll();
								}
								return;
							}
							
							//user does not exist, can only be logged on with LOGONBY, or LOGONBY user not authorized
							if (isItCpReadEventMessage(evt.msg) &&
									(evt.msg.indexOf(LOGON_INTO_NONEXISTING_USER_OR_LOGONBY_ONLY_USER)!=-1 ||
									 evt.msg.indexOf(THE_LOGONBYUSER_USED_IS_NOT_AUTHORIZED_TO_LOGONBY_INTO_THE_TARGET_USER_ERROR_MSG_VM)!=-1)){
								if (evt.msg.indexOf(LOGON_INTO_NONEXISTING_USER_OR_LOGONBY_ONLY_USER)!=-1){
									JOptionPane.showMessageDialog(null,
											GlobalProductName.productShortName
											+ " cannot open a 3270 terminal to the user because one of the two occurred: \n"
											+ " 1. The z/VM guest was deleted externally to "
											+ GlobalProductName.productShortName + ". \n"
											+ " 2. The z/VM guest can be logged on only with the LogonBY facility.",
											"Error Logging into user", JOptionPane.ERROR_MESSAGE);
								}else{
									JOptionPane.showMessageDialog(null,
											"The LogonBy user "
											+ userCredentials.getLogonBYuserName().toUpperCase()
											+ " is not authorized to logon to user "
											+ currUser.getName(),
											"Error Logging into user", JOptionPane.ERROR_MESSAGE);
								}
								// New credentials restart the flow at SHOULD_LOGIN, and the clear
								// brings the next CP READ.
								userCredentials = loginCredentialsListener.getNewVMPassword(currUser);
								tn3270Client.setNegotiationStatus("SHOULD_LOGIN");
								if (userCredentials.isGotCredentials()==false){
									sendCommand3270("type LOGOFF<enter>");
									isConnected = false;
									synchronized (isConnectedObject) {
										isConnectedObject.notify();
									}
									synchronized (synchObject) {
										tmpErrorStr = USER_ABORT;
										commandDone = true;
										tn3270Client.removeMyEventListener(this);
										synchObject.notifyAll();
										commandDone = true;
									}
									return;
								}
								sendCommand3270("type <clear>");
							}
							
							//password of the LOGONBY user is requested
							if (isItCpReadEventMessage(evt.msg) &&
									(evt.msg.indexOf(LOGONBY_USER_PASSWORD_REPLY_VMSECURE)!=-1 ||
									 evt.msg.indexOf(LOGONBY_USER_PASSWORD_REPLY_RACF)!=-1 ||
									 evt.msg.indexOf(LOGONBY_USER_PASSWORD_REPLY_VM)!=-1)){
								tn3270Client.setNegotiationStatus("SHOULD_ENTER_LOGONBY_PASS");
								sendCommand3270("type <clear>");
							}else
							//wrong, expired or invalid password
							if (isItCpReadEventMessage(evt.msg) &&
									(evt.msg.indexOf(WRONG_PASSWORD_MSG)!=-1 ||
									 evt.msg.indexOf(PASSWORD_EXPIRED_MSG)!=-1 ||
									 evt.msg.indexOf(PASSWORD_EXPIRED_MSG_VM)!=-1 ||
									 evt.msg.indexOf(PASSWORD_EXPIRED_REENTER_MSG_VM)!=-1 ||
									 evt.msg.indexOf(PASSWORD_INVALID_MSG)!=-1 ||
									 evt.msg.indexOf(PASSWORD_SYNTAX_INVALID)!=-1)){
								// An unchanged error screen is ignored, so the user is asked once
								// per distinct screen.
								if (evt.msg.equals(prevScreen)==false){
									prevScreen = evt.msg;
									String state = null;
									// A plain wrong password asks for new credentials and restarts
									// at LOGON; the other messages lead to a password change.
									if (evt.msg.indexOf(PASSWORD_EXPIRED_MSG)==-1 &&
											evt.msg.indexOf(PASSWORD_EXPIRED_MSG_VM)==-1 &&
											evt.msg.indexOf(PASSWORD_EXPIRED_REENTER_MSG_VM)==-1 &&
											evt.msg.indexOf(PASSWORD_INVALID_MSG)==-1 &&
											evt.msg.indexOf(PASSWORD_SYNTAX_INVALID)==-1){
										//wrong password - ask for a new one
										userCredentials = loginCredentialsListener.getNewVMPassword(currUser);
										tn3270Client.setNegotiationStatus("SHOULD_LOGIN");
									}else{
										if (evt.msg.indexOf(PASSWORD_INVALID_MSG)!=-1){
											state = PASSWORD_INVALID_MSG;
										}else
										if (evt.msg.indexOf(PASSWORD_SYNTAX_INVALID)!=-1){
											state = PASSWORD_SYNTAX_INVALID;
										}else
										if (evt.msg.indexOf(PASSWORD_EXPIRED_MSG_VM)!=-1){
											state = PASSWORD_EXPIRED_MSG_VM;
										}else
										if (evt.msg.indexOf(PASSWORD_EXPIRED_REENTER_MSG_VM)!=-1){
											state = PASSWORD_EXPIRED_REENTER_MSG_VM;
										}else{
											state = PASSWORD_EXPIRED_MSG;
										}
										
										// For the re-enter prompt, the credentials already given
										// are typed again without asking.
										if (!state.equals(PASSWORD_EXPIRED_REENTER_MSG_VM)){
											userCredentials = loginCredentialsListener.renewVMPassword(currUser, state);
										}
										
										// Invalid, syntax and expired messages lead to
										// SHOULD_CHANGE_PASS, which types old/new on one line. The
										// two VM expiry prompts lead to SHOULD_CHANGE_PASS_VM,
										// which types the password alone.
										if (!state.equals(PASSWORD_INVALID_MSG) &&
												!state.equals(PASSWORD_EXPIRED_MSG) &&
												!state.equals(PASSWORD_SYNTAX_INVALID)){
											tn3270Client.setNegotiationStatus("SHOULD_CHANGE_PASS_VM");
										}else{
											tn3270Client.setNegotiationStatus("SHOULD_CHANGE_PASS");
										}
									}
									
									if (userCredentials.isGotCredentials()==false){
										sendCommand3270("type LOGOFF<enter>");
										isConnected = false;
										synchronized (isConnectedObject) {
											isConnectedObject.notify();
										}
										synchronized (synchObject) {
											tmpErrorStr = USER_ABORT;
											commandDone = true;
											tn3270Client.removeMyEventListener(this);
											synchObject.notifyAll();
											commandDone = true;
										}
										return;
									}
									sendCommand3270("type <clear>");
								}
							}else
							if (evt.msg.indexOf("RECONNECTED AT")!=-1){
								isLoginToVMOK = true;
								WAVEDebug.debugMsg(getClass().toString(), "Now logged into z/VM", WAVEDebug.DEBUG_LVL_DEBUG);
								tn3270Client.setNegotiationStatus("LOGIN_COMPLETED");
								sendCommand3270("type <enter>");
							}
					}else 
						if (evt.negotiation_completed.compareTo("LOGIN_COMPLETED") == 0 && evt.msg != null){
							String currVMTerminalStatus =
									vmTerminalStatus(evt.msg, evt.Terminal_Rows, evt.Terminal_Columns);
							
							writeToFile("Last Command was: "+lastCommand);
							writeToFile("Last Command Position was: "+lastCommandPos);						
							writeToFile("at time: "+tn3270Client.getLastEventTime());
							writeToFile("Screen Status is: "+evt.Terminal_Status);
							writeToFile("Terminal Status is: "+currVMTerminalStatus);
							writeToFile("Last Prompt Count is: "+promptCount);
							writeToFile("Got screen: "+evt.msg);
							
							WAVEDebug.debugMsg(getClass().toString(),"Term status is: "+evt.Terminal_Status, WAVEDebug.DEBUG_LVL_DEBUG);

							//**************************************************************
							// Check Change of screen
							//**************************************************************
							if (evt.Terminal_Status!=5){
								// Any status other than 5 is treated as locked, and the screen is
								// skipped without updating prevScreen.
								WAVEDebug.debugMsg(getClass().toString(),"Detected terminal locked", WAVEDebug.DEBUG_LVL_DEBUG);
								return;
							}else
							if (evt.msg.equals(prevScreen)==true){
								// An identical screen is skipped, so each screen is acted on once.
								return;
							}else{
								//now we can make sure we seen the first login message
								if (loginDone==true && passDone==true && evt.msg.indexOf(costumCorrectLoginFlag)!=-1){
									// Requires both the user and the password to have been sent
									// and the CLC_LINUX_LOGIN_PROMPT text on screen. That
									// parameter must not be null, since indexOf(null) throws.
									seenLoginFlag = true;
								}
								
								//it is a new screen!
								prevScreen = evt.msg;
							}
							
							//**************************************************************
							// Create Terminal rows/Lines data array
							//**************************************************************	
							List<String> terminalContents = new ArrayList<String>();
							List<String> lineStarts = new ArrayList<String>();
							//create in terminal contents
							for (int i=0;i<evt.Terminal_Columns*evt.Terminal_Rows;i+=evt.Terminal_Columns){
								String line = evt.msg.substring(i, i+evt.Terminal_Columns-1);
								terminalContents.add(line);
								if(!line.trim().equals("")) {
									lineStarts.add(line.split(" ")[0]);
								}
							}
							
							//**************************************************************
							// Screen handling
							//**************************************************************
							//VM READ
							if (isItVmReadEventMessage(evt.msg)){
								// VM READ and CP READ are answered before any other check and end
								// handling of the screen.
								sendCommand3270("type <enter>");							
								return;
							}else
							//CP READ
							if (isItCpReadEventMessage(evt.msg)){						
								sendCommand3270("type <eof>B<enter>");								
								return;
							}

							//**************************************************************
							// Handle typical Terminal Status messages
							//**************************************************************
							if (evt.msg.indexOf(SPECIAL_TERM_STATUS_MORE)!=-1){
								//detected more..
								writeToFile("Detected MORE...");
								// Only the first MORE screen sends a clear; lastCommandPos 0 makes
								// the next search cover the whole screen.
								if (lastWasMore){
									//already send the clear and looking for the info needed
								}else{
									//try to get more
									sendCommand3270("type <clear>");
									
									lastWasMore = true;
									lastCommandPos = 0;
								}
								
								return;
							}else
							if (evt.msg.indexOf(SPECIAL_TERM_STATUS_NOT_ACCEPT)!=-1){
								//clear we are not waiting for MORE - we must have sent more than one enter
								sendCommand3270("type <clear>");
								
								if (lastCommand!=null){
									lastCommandPos = 0;
								}
								
								return;
							}							

							//**************************************************************
							// Wait for the last command to show up on the screen
							//**************************************************************
							lastWasMore = false;// we are not in more - continue with normal flow
							// While a command recorded by updateLastCommand is outstanding,
							// screens are ignored until its text appears past lastCommandPos; then
							// both fields are cleared.
							if (lastCommand!=null){
								if (findLastCommand(evt)==false){
									//command still running
									return;
								}
								//we can start working..
								lastCommand=null;
								lastCommandPos=-1;
							}
							
							//*************************************************************
							// Login Command
							//*************************************************************
							if((evt.msg.indexOf("login:  ")!=-1)&&(loginDone==false)&&(passInCorrect==false)){
								// The first match needs two spaces after "login:". Setting 999 and
								// true makes the cleanup condition below false from now on. The
								// user name is sent with a 500 ms delay.
								triedCTRLD = 999;
								triedCTRLZ = true;
								notifyStatusTrackers("Processing Linux User...");
								sendCommand3270("type <eof>"+getInitialLoginCredentials().getUserName()+"<enter>", 500);
								loginDone = true;
							}
							//we will handle wrong disconnection from the target
							if((evt.msg.indexOf("DISCONNECT AT ")!=-1)&&(passInCorrect==true)){
								// A disconnect after a wrong Linux login ends connect with
								// CONNECT_3270_WRONG_LINUX_PASS.
								synchronized (synchObject) {
									tmpErrorStr = CONNECT_3270_WRONG_LINUX_PASS;									
									commandDone = true;
									tn3270Client.removeMyEventListener(this);
									synchObject.notifyAll();
								}
								return;
							}else							
							if((evt.msg.indexOf("login: ")!=-1) && (passInCorrect==true)){							
								// After a wrong Linux login, the next login prompt gets cp disc,
								// whose disconnect screen reaches the branch above.
								sendCommand3270("type "+cpCommandPrefix()+"disc<enter>");
								return ;
							}
							//ctrl-? handling
							else if (isLoginToVMOK==true&&(triedCTRLZ==false||triedCTRLD<4)){//clear the session of previously running commands
								// Cleanup starts once z/VM login is done: one ctrl-Z first, then
								// ctrl-D until triedCTRLD reaches 4. Each key is recorded so the
								// next step waits for its echo.
								if (triedCTRLZ==true&&triedCTRLD<5){
									//disconnect from previous sessions
									notifyStatusTrackers("Exiting previous sessions...");
									sendCommand3270("type <eof>^D<enter>");
									updateLastCommand(SPECIAL_CMD_CTRL_D,evt);
									triedCTRLD++;
								}else
								{
									notifyStatusTrackers("Exiting Running command...");
									sendCommand3270("type <eof>^Z<enter>");
									updateLastCommand(SPECIAL_CMD_CTRL_Z, evt);
									triedCTRLZ = true;
								}
								return;
							}
							
							//*************************************************************
							// Login and Password
							//*************************************************************
						   else if ((evt.msg.indexOf("Login incorrect")!=-1)){
								//wrong login - stop this test
								if (loginDone == true){
									// A wrong login after the user name was sent is final; before
									// that, the screen is cleared and the wait continues.
									notifyStatusTrackers("Login incorrect!");
									passInCorrect = true;								
								}else{		
									sendCommand3270("type <clear>");
									if (lastCommand!=null){
										lastCommandPos = 0;
									}else{
										return;
									}
								}
								
								//enable next command
								return;
							}else							
							if ((evt.msg.indexOf("Give root password for login:")!=-1)&&
									(loginDone == false)){
									// A root-password prompt counts as the user step, so only the
									// password is sent.
									loginDone = true;
							}								
							if ((evt.msg.indexOf("Password:")!=-1||evt.msg.indexOf("Give root password for login:")!=-1)&&
									(loginDone == true)&&
									(passDone == false)){
								notifyStatusTrackers("Processing Linux Password...");
								// getInitialLoginCredentials must return
								// LinuxLoginCredentialsUserAndPassword, or the cast throws
								// ClassCastException.
								LinuxLoginCredentialsUserAndPassword loginCreds = (LinuxLoginCredentialsUserAndPassword)getInitialLoginCredentials();
								sendCommand3270("type <eof>"+loginCreds.getPassword()+"<enter>");
								passDone = true;
								return;								
							}

							//make sure we now can work with commands
							if (loginDone == true && passDone == true && seenLoginFlag==true){
								//are loging
								if (promptDone == true){
									
									// Second pass after the prompt change: control passes to a
									// COMMAND_RUN listener and the waiter on isConnectedObject is
									// woken. That listener sets commandDone at the first
									// clcprompt>, which lets connect continue.
									notifyStatusTrackers("Waiting for initial Prompt...");
									
									//through event listener we initiated terminal prompt
									addListener(COMMAND_RUN);
									//disable current listener
									tn3270Client.removeMyEventListener(this);
									//change status
									isConnected = true;
									//notify parent thread session started
									synchronized (isConnectedObject) {
										isConnectedObject.notify();
									}
								}else{
									// First pass: the old PS1 is kept in PREVPRMPT and PS1 becomes
									// clcprompt>, which the command listener counts.
									// isTermChanged=true keeps the 60 s timeout from failing the
									// connect.
									promptDone = true;
									//change prompt
									notifyStatusTrackers("Changing prompt...");
									//PS1='prompt'
									sendCommand3270("type <eof>export PREVPRMPT=$PS1;export PS1='"+linuxPrompt+"'<enter>");
									//make sure we wont initialize promt again in case of read!
									promptDone = true;	
									isTermChanged = true;									
								}
							}
						} else {
							WAVEDebug.debugMsg(getClass().getName(), 
									"Telnet Negotiation not completed yet... Ignoring data.", 9);
						}
				}
			};
		}
		
		return initialListener;
	}
	
	/**
	 * This method is used to get the Telnet client we use. It can be used to unregister from notification
	 * of data. 
	 * @return
	 */
	public TN3270 getTn3270Client(){
		return tn3270Client;
	}
	
	/**
	 * write a message to the debug log
	 * @param logData
	 */
	protected void writeToFile(String logData){
		WAVEDebug.debugMsg("CLC", logData, WAVEDebug.DEBUG_LVL_DEBUG);
	}
	
	/**
	 * Run a command and not wait (no listening to command output)
	 * @param command
	 */
	private void runInternalCommand(String command){
		// Empties the previous output; the caller adds the listener before this call.
		currAnswer.clear();
		sendCommand3270("type "+command+"<enter>");
	}
	
	
	/**
	 * This will add the new listener to handle messages from the termial<br>
	 * @param commandType  - this could be COMMAND_RUN or SPECIAL_COMMAND_ENTERED
	 */
	protected void addListener(final int commandType){
		//Create a new listener for terminal
		screenClearDetected = false;
		// Created only once per connection; afterwards each handled screen replaces it, so row
		// positions carry over between commands.
		if (prevTerminalContents == null){
			prevTerminalContents = new ArrayList<String>(50);
			char[] chars = new char[80];
			Arrays.fill(chars, ' ');
			String fill = new String(chars);
			
			Collections.fill(prevTerminalContents, fill);
		}
		
		// Registered before the command is typed so that its first screen is not missed.
		tn3270Client.addMyEventListener(new TN3270_Event.TN3270_Event_Interface(){
			public void myEventOccurred(TN3270_Event evt){
				String currVMTerminalStatus = 
						vmTerminalStatus(evt.msg, evt.Terminal_Rows, evt.Terminal_Columns);
				
				//update terminal status
				currentTermStatus = currVMTerminalStatus;
				
				if (tn3270Client!=null){
					writeToFile("at time: "+tn3270Client.getLastEventTime());
				}
				writeToFile("Screen Status is: "+evt.Terminal_Status);
				writeToFile("Terminal Status is: "+currVMTerminalStatus);
				writeToFile("Last Prompt Count is: "+promptCount);
				//print anyway
				writeToFile("Got Screen: "+evt.msg);
											
				//Check unlocked
				if (evt.Terminal_Status!=5){
					writeToFile("Detected terminal locked");
					return;
				}								
					
				// A blank screen is skipped entirely, leaving promptCount and prevTerminalContents
				// unchanged.
				if (evt.msg.trim().isEmpty()) {
					writeToFile("Detected terminal is empty");
					return;
				}
				
				//VM READ 
				if (isItVmReadEventMessage(currVMTerminalStatus)){
					writeToFile("Detected VM READ");
					
					//send a return to receive the command stated
					sendCommand3270("type <enter>");
				}else
				//CP READ 
				if (isItCpReadEventMessage(currVMTerminalStatus)){
					writeToFile("Detected CP READ");
					
					sendCommand3270("type <eof>B<enter>");								
				}else
				if (currVMTerminalStatus.compareTo(SPECIAL_TERM_STATUS_MORE) == 0){
					writeToFile("Detected MORE...");
					//we are when we already received a clear
					if (isTermChanged==false&&screenClearDetected==false){
						if (lastWasMore==false){
							sendCommand3270("type <clear>");
						}
					}
					
					screenClearDetected = true;
					//next it should contain the real data
				}else
				if (currVMTerminalStatus.compareTo(SPECIAL_TERM_STATUS_HOLDING) == 0){
					writeToFile("Detected HOLDING");
					
					//fill the screen
					sendCommand3270("type <clear>");
				}else
				if (currVMTerminalStatus.compareTo(SPECIAL_TERM_STATUS_RUNNING) == 0){
					//Do nothing (wait between screens)
				}else
				{
					// Any other status, including an empty one, is answered with a clear.
					writeToFile("Terminal status is unknown...");
					//send clear to get screen full
					sendCommand3270("type <clear>");
				}
				
				List<String> terminalContents = new ArrayList<String>();
				//create in terminal contents
				for (int i=0;i<evt.Terminal_Columns*evt.Terminal_Rows;i+=evt.Terminal_Columns){
					// Each row keeps Terminal_Columns - 1 characters, 79 for 80 columns. evt.msg
					// must hold at least rows*columns characters.
					String currentLine = evt.msg.substring(i, i+evt.Terminal_Columns-1);
					terminalContents.add(currentLine);
				}					
				
				//count the prompts on the screen
				int currPromptCount = 0;
				Iterator<String> lineI = terminalContents.iterator();
				while (lineI.hasNext()){
					String currLine = lineI.next();
					// Only rows starting with clcprompt> after trimming are counted.
					if (currLine.trim().startsWith(linuxPrompt)){
						currPromptCount++;
					}
				}
				
				synchronized (synchObject) {
					//get last line
					int prevLastDataRow = whereTerminalContentsEmptyFrom(prevTerminalContents);
					int newLastDataRow = whereTerminalContentsEmptyFrom(terminalContents);
								
					// After a MORE clear, rows up to and including the last data row are collected
					// unless lastWasMore is already set. promptCount is reset to 0 so the next
					// prompt counts as new.
					if (screenClearDetected==true){
						//turn off the flag
						screenClearDetected = false;
						
						//after clear screen all data is from position prevLastDataRow
						for (int i=prevLastDataRow;i<=newLastDataRow&&lastWasMore==false;i++){
							//add all line we see on the screen to curranswer
							String newContents = terminalContents.get(i);
							
							currAnswer.add(newContents+"\n");
							
							//notify output listener
							updateOuputTrackers(newContents);
						}
						promptCount = 0;
						lastWasMore=true;
					}else{
						// Without a clear, the last data row is held back because it may be the
						// prompt or a line still being written.
						lastWasMore=false;
						
						//screen not cleared print all except the last line
						for (int i=prevLastDataRow;i<newLastDataRow;i++){
							//add all line we see on the screen to curranswer
							String newContents = terminalContents.get(i);
							
							currAnswer.add(newContents+"\n");
							
							//notify output listener
							updateOuputTrackers(newContents);
						}	
						
						//a new prompt shows the command is done
						if (promptCount < currPromptCount){
							//prompt count changed
							commandDone = true;
							// A rising prompt count ends the command. commandDone and notifyAll
							// release waitAnswer, and the listener removes itself so it handles no
							// further screens.
							promptCount = currPromptCount;
							specialCommandEnterPressed=false;
							//disable current listener
							tn3270Client.removeMyEventListener(this);
							synchObject.notifyAll();
						}
					}	
					
					//Handle special command					
					if (commandType == SPECIAL_COMMAND_ENTERED){
						//first time we get screen
						if (specialCommandEnterPressed == false){
							// For commands starting with the escape char, enter is typed 3000 ms
							// after the last screen; every screen arriving before then restarts
							// the countdown.
							writeToFile("sent special command, waiting for output to end...");
							specialCommandEnterPressed = true;
							
							//count down of 3000 ms
							if (specialCommandEnterTimer==null){
								// The Swing timer fires once, on the event dispatch thread. It is
								// created once per connection and then only restarted.
								specialCommandEnterTimer = new Timer(3000, new ActionListener() {
									 @Override
									 public void actionPerformed(ActionEvent e) {
										 if (tn3270Client != null) {
											 sendCommand3270("type <enter>");
											 writeToFile("typed enter after special command ended...");											 
										 }
									 }
								 }
								);
								specialCommandEnterTimer.setRepeats(false);
								specialCommandEnterTimer.start();
							}else{
								//restart the timer
								specialCommandEnterTimer.restart();
							}							
						}else{
							//timer should already be running so we restart the timer
							if (specialCommandEnterTimer != null){
								specialCommandEnterTimer.restart();
								writeToFile("got screen, before timer expired, restarting...");					
							}
						}
					}
					
					// Replaced under synchObject, so the next screen is compared against this one.
					prevTerminalContents = terminalContents;
				}				
			}
		});
	};
	
	/**
	 * Break current command
	 */
	public void runBreak(){
		runInternalCommand("^C");
	}
	
	/**
	 * Issue a cp logoff command
	 */
	public void runLOGOFF(){
		runInternalCommand(cpCommandPrefix()+"LOGOFF");
	}
	
	/**
	 * Polls every 500 ms with no overall limit. Only the timeout thread or a listener setting
	 * commandDone ends the wait.
	 */
	private void waitAnswer() throws InterruptedException{
		synchronized (synchObject) {
			while(commandDone==false){
				synchObject.wait(500);
			}
		}
		WAVEDebug.debugMsg("CLC", "Done Waiting for answer", WAVEDebug.DEBUG_LVL_DEBUG);
		return;
	}
	
	public List<String> getCurrAnswer() {
		return currAnswer;
	}

	
	public void disconnect() {
		if (tn3270Client!=null){			
			notifyStatusTrackers("Resetting Sessions Parameters...");	
			
			if (tn3270Client!=null){
				// exit is sent only when the Linux session was established, followed by a 1 s
				// pause before cp disc.
				if (isConnected == true){				
					notifyStatusTrackers("Logging out of Linux...");	
					sendCommand3270("type exit<enter>");
					try{
						Thread.sleep(1000);
					}catch(Exception e){
						WAVEDebug.debugMsg(e);
					}
				}
				
				if (isLoginToVMOK==true){
					notifyStatusTrackers("Logging out of VM...");	
					sendCommand3270("type "+cpCommandPrefix() + "disc<enter>");
				}
			}
		}
		
		if (tn3270Client!=null){
			tn3270Client.removeAllEventListener();
		}
		// After this, any send needs a new connect.
		tn3270Client = null;
		isConnected = false;
	}
	
	public void cpDisc() {
		// Requires connect to have created the client.
		tn3270Client.removeMyEventListener(getInitialListener());
		sendCommand3270("type "+cpCommandPrefix() + "disc<enter>");
	}
	
	/**
	 * Get a answer from a command
	 * @param command
	 * @return
	 * @throws WAVEConnectionException 
	 */
	public String getAnswer(String command) throws WAVEConnectionException{
		if (isConnected == true){
			currCommand = command;
			
			// Only the first space-separated word is checked, case-sensitively; "more" or "if"
			// returns null without sending anything.
			String[] commandParts = command.split(" ");
			for(int i=0;i<invalidCommands.length;i++){
				if (commandParts[0].equals(invalidCommands[i])){
					return null;
				}
			}
			
			//Through event listener we initiated terminal prompt
			if (getEscapeChar()!=null){
				if (command.startsWith(getEscapeChar())){
					addListener(SPECIAL_COMMAND_ENTERED);
				}else{
					addListener(COMMAND_RUN);
				}
			}else{ 
				addListener(COMMAND_RUN);
			}
			
			// Reset before sending so the previous command's completion is not taken for this one.
			commandDone = false;
			runInternalCommand(command);
			
			try {
				waitAnswer();
				StringBuffer retBuf = new StringBuffer();
				Iterator<String> ansI = getCurrAnswer().iterator();
				while(ansI.hasNext()){
					String currAnsLine = ansI.next();
					// Each collected line already ends with "\n".
					retBuf.append(currAnsLine);
				}
				return retBuf.toString();
			} catch (Exception e) {
				WAVEDebug.debugMsg(e);
				WAVEConnectionException exp = new WAVEConnectionException(e, command);
				throw exp;
			} finally{
				currCommand = null;
			}
		}
		return null;
	}
	
	/**
	 * 
	 * @param Contents
	 * @return the row number (starting from 0) of the last non empty item
	 */
	private int whereTerminalContentsEmptyFrom(List<String> Contents){
		// The last two rows are skipped, so rows 0 to 40 are examined on a 43-row screen. The
		// result is 0 both when only row 0 has data and when every row is blank.
		int row = 0;
		
		//Last rows are part of status so skip them blindly
		for (int i=0;i<Contents.size()-2;i++){
			if (Contents.get(i).trim().equals("")==false){
				row = i;
			}
		}			

		return row;
	}
	
	/**
	 * extract vm status out of the current message using the defined number of rows and columns
	 * @param msg
	 * @param rows
	 * @param columns
	 * @return
	 */
	public String vmTerminalStatus(String msg, int rows, int columns){
		//We copy since there aspecial characters sent at the end
		// Index is zero based. That means rows - 1.
		String lastRow = msg.substring((rows-1)*columns, rows*columns-1);
		// The last row starts at offset (rows-1)*columns, which is 3360 for 43 rows of 80. The
		// status is the 9-character slice ending 12 columns before the right edge, the width of "
		// RUNNING ". With 80 columns that is characters 59 to 67 of the row. The command listener
		// compares this slice by exact equality with the status constants.
		return lastRow.substring(columns-12-SPECIAL_TERM_STATUS_RUNNING.length(),columns-12);
	}
	
	/**
	 * this function will return true if the lastCommand was found<br>
	 * The function will look for the last command in the screen.<br>
	 * If the last command is not visible in the screen, the returned value will be 'false',<br>
	 * telling the caller that the command is still running.<br>
	 * @param  evt<br>
	 * @return
	 */
	private boolean findLastCommand(TN3270_Event evt){
		boolean found = false;
		// The search runs from lastCommandPos up to the start of the second-to-last row, 41*80 =
		// 3280 on a 43x80 screen, so the input and status rows never match. After a MORE or NOT
		// ACCEPTED reset, lastCommandPos is 0 and the whole screen is searched.
		String onScreen = evt.msg.substring(lastCommandPos,(evt.Terminal_Rows-2)*evt.Terminal_Columns);
		//Now try to find the command on the screen
		if (onScreen.indexOf(lastCommand)!=-1){
			//It is in the screen so the command did not running therefor complete
			 found = true;
		}
		
		return found;
	}
	
	/**
	 * remembers the command sent and the screen position after the last data line
	 * @param newCommand
	 * @param evt
	 */
	private void updateLastCommand(String newCommand, TN3270_Event evt){
		// lastDataPos is the start offset of the last non-blank row above the status row.
		// lastCommandPos is that offset plus one past the row's last space. For data on row 5 of
		// an 80-column screen with trailing blanks, this gives 400 + 79 + 1 = 480, the start of
		// row 6. A row with no space gives its own start.
		String newMsg = evt.msg.substring(0, (evt.Terminal_Rows-1)*evt.Terminal_Columns);
		int lastDataPos = 0;
		
		//command are totally added at the end of the lastCommandPos
		lastCommand = newCommand;
		//find the last line with data
		for (int pos =0; pos <(evt.Terminal_Rows-1)*evt.Terminal_Columns; pos+=evt.Terminal_Columns)
		{
			if (newMsg.substring(pos, pos+evt.Terminal_Columns).trim().isEmpty() == false){
				lastDataPos = pos;
			}
		}		
		//calculate where the cursor should be (overall, +1 to skip the space)
		lastCommandPos = lastDataPos + newMsg.substring(lastDataPos, lastDataPos+evt.Terminal_Columns).lastIndexOf(" ") + 1;
	}

	@Override
	public String getAnswerWithSU(String... cmds) throws WAVEConnectionException{
		// Always throws; su is not available over this connection.
		throw new WAVEConnectionException(new Exception("su exec is not supported in clc"));
	}
	
	@Override
	protected String getAnswerWithPassPrompt(String cmd)
			throws WAVEConnectionException {
		// Always returns null.
		return null;
	}
	
	@Override
	public void registerConnectionClosedListeners(
			TN3270ConnectionClosedListener listener) {
		tn3270Client.registerConnectionClosedListeners(listener);
		
	}

	@Override
	public void unregisterConnectionClosedListeners(
			TN3270ConnectionClosedListener listener) {
		tn3270Client.unregisterConnectionClosedListeners(listener);
		
	}
	
	/**
	 * @return true if the message contains CP READ
	 */
	protected boolean isItCpReadEventMessage(String evtMsg){
		// Matches CP and READ in any case, separated by one whitespace character.
		Pattern pattern = Pattern.compile("([cC][pP])\\s([rR][eE][aA][dD])" );
		Matcher matcher = pattern.matcher(evtMsg);
		return matcher.find();
	}
	
	/**
	 * @return true if the message contains VM READ
	 */
	protected boolean isItVmReadEventMessage(String evtMsg){
		Pattern pattern = Pattern.compile("([vV][mM])\\s([rR][eE][aA][dD])" );
		Matcher matcher = pattern.matcher(evtMsg);
		return matcher.find();
	}	

	
	/**
	 * Send command to 3270 with default timeout
	 * @param command
	 * @return
	 */
	private int sendCommand3270(String command){
		// Default delay of 100 ms.
		return sendCommand3270(command, 100);
	}

	
	/**
	 * Send a key to the terminal and wait a certain delay (millis)
	 * @param command
	 * @param timeout
	 * @return
	 */
	private int sendCommand3270(String command, int timeout){
		// A null command is not sent, and 0 is returned.
		if (command == null) return 0;
		
		if (DEBUG3270==true) recvData.add("===> "+ command + "     in "  + timeout + " millis   " );
		
		return tn3270Client.wave3270_command(command, timeout);
	}
	
	/**
	 * Print all data received 
	 */
	public void printTraceRecvData(){
		// recvData is filled only when DEBUG3270 is true.
		if (DEBUG3270 == true){
			for (int i = 0; i <recvData.size(); i++){
				System.out.println(recvData.get(i));
			}	
		}
	}
	
}
