/*
 * Runs a command-line client that turns its arguments into a property map, builds a list of
 * commands from a batch file or from a single command, logs in to a BTS server and submits each
 * command there as a workunit. main creates the output, password and IAN handlers and calls
 * parseArguments to choose an operation mode. Only the execute mode calls executeCommands, which
 * builds every command before connecting, authenticates, runs each command through executeCommand,
 * optionally prints its COR entry and keeps the highest RC. The cliProperties map carries state
 * from parsing to execution, and executeCommands must set connMgr before executeCommand uses it.
 * The process exits with the highest command RC, 8 for invalid arguments or 20 after an exception.
 */
package com.DORTAFEN.WAVE.CLI;

import com.DORTAFEN.WAVE.BTS.Objects.HandshakeResult;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLBTSWorkunitGetFinalRC;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLCORGetClosed;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.CLI.BTS.WAVECLIBTSConnectionManager;
import com.DORTAFEN.WAVE.CLI.BTS.WAVECLIExecuteCommandManager;
import com.DORTAFEN.WAVE.CLI.Commands.Abstract.AbstractWAVECLICommand;
import com.DORTAFEN.WAVE.CLI.Exception.WAVECLIGeneralException;
import com.DORTAFEN.WAVE.CLI.Exception.WAVECLIInvalidArgumentsException;
import com.DORTAFEN.WAVE.CLI.Exception.WAVECLIInvalidCommandParametersException;
import com.DORTAFEN.WAVE.CLI.Exception.WAVECLIUnknownCLICommandException;
import com.DORTAFEN.WAVE.CLI.Handlers.WAVECLILinemodeOutputHandler;
import com.DORTAFEN.WAVE.CLI.Interface.WAVECLIAbstractPasswordHandler;
import com.DORTAFEN.WAVE.CLI.Interface.WAVECLIIANProcessInterface;
import com.DORTAFEN.WAVE.CLI.Interface.WAVECLIOutputInterface;
import com.DORTAFEN.WAVE.CLI.SRFInterface.SRFwrsSQLCLI;
import com.DORTAFEN.WAVE.CLI.utils.WAVECLIArgumentParser;
import com.DORTAFEN.WAVE.CLI.utils.WAVECLICommandParser;
import com.DORTAFEN.WAVE.CLI.utils.WAVECLIIANHandlerFactory;
import com.DORTAFEN.WAVE.CLI.utils.WAVECLIPasswordHandlerFactory;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * Holds the settings of one CLI run and drives parsing, command generation, login and execution
 * for it.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVECLI {
	/**
	 * Operation modes returned by parseArguments; main dispatches on them with a switch.
	 */
	public static final int	CLI_OPER_SHOW_HELP = 0;
	public static final int	CLI_OPER_SHOW_AVAILABLE_COMMANDS = 1;
	public static final int	CLI_OPER_EXECUTE = 2;
	public static final int	CLI_OPER_ERR = 3;
	/**
	 * Static, and assigned only in executeCommands; executeCommand reads it, so it must run after
	 * a connection has been made.
	 */
	private static WAVECLIBTSConnectionManager	connMgr;
	
	private WAVECLIOutputInterface outputHandler;
	private WAVECLIAbstractPasswordHandler passwordHandler;
	private WAVECLIIANProcessInterface ianHandler;
	
	/**
	 * Shared state between parseArguments, which fills it from the parsed arguments, and the
	 * getters below. It also holds the password, which is prompted for when absent and overwritten
	 * with an empty string right after login.
	 */
	HashMap<String, String>	cliProperties = new HashMap<String, String>();
	
	public WAVECLI(WAVECLIOutputInterface outputHandler, WAVECLIAbstractPasswordHandler passwordHandler, WAVECLIIANProcessInterface ianHandler) {
		this.outputHandler = outputHandler;
		this.passwordHandler = passwordHandler;
		this.ianHandler = ianHandler;
	}
	
	public String getUserName() {
		return cliProperties.get("UserName");
	}
	
	public String getUserPass() {
		return cliProperties.get("UserPass");
	}
	
	public void setUserPass(String pass) {
		cliProperties.put("UserPass", pass);
	}
	
	public String getBTSIP() {
		return cliProperties.get("BTSIP");
	}
	
	public Integer getBTSPort() {
		// BTSPORT must hold a decimal integer; a missing or non-numeric value makes the Integer
		// constructor throw NumberFormatException.
		return new Integer(cliProperties.get("BTSPORT"));
	}
	
	public String getDBIP() {
		return cliProperties.get("DBIP");
	}
	
	public String getTVPName() {
		return cliProperties.get("TVPName");
	}
	
	public String getDirName() {
		return cliProperties.get("DirName");
	}
	
	public String getFileName() {
		// Returns an empty string instead of null when no file was given, so callers can test it
		// without a null check.
		String filename = cliProperties.get("FileName");
		if (filename == null) {
			filename = "";
		}
		return filename;
	}
	
	public boolean isDisplayCOR() {
		// Each flag getter is true only when the stored value is exactly "true"; an absent key or
		// any other text gives false.
		return Boolean.TRUE.toString().equals(cliProperties.get("DisplayCOR"));
	}
	
	public boolean isIgnoreIAN() {
		return Boolean.TRUE.toString().equals(cliProperties.get("IgnoreIAN"));
	}
	
	public boolean isForceTLS() {
		return Boolean.TRUE.toString().equals(cliProperties.get("ForceTLS"));
	}
	
	public String getCLICommand() {
		String command = cliProperties.get("CLICommand");
		if (command == null) {
			command = "";
		}
		return command;
	}
	
	public String getCLICommandParms() {
		return cliProperties.get("CLICommandParms");
	}
	
	public boolean isVerbose() {
		return Boolean.TRUE.toString().equals(cliProperties.get("Verbose"));
	}
	
	public boolean isForceLogin() {
		return Boolean.TRUE.toString().equals(cliProperties.get("ForceLogin"));
	}
	
	/**
	 * Parses and validates the command line arguments
	 * @return the operation mode (one of the CLI_OPER_* values)
	 */
	public int parseArguments(String[] arguments) {
		// A lone "?" or "-list-commands" is accepted without parsing; any other single argument,
		// or no argument at all, falls through to the help check.
		if(arguments.length == 1 && (arguments[0].equals("?") || arguments[0].equals("-list-commands"))) {
			return CLI_OPER_SHOW_AVAILABLE_COMMANDS;
		}
		
		if(arguments.length < 2) {
			return CLI_OPER_SHOW_HELP;
		}
		
		boolean parmsValid = true;
		String parmErrorMsg = "";
		
		WAVECLIArgumentParser parser = new WAVECLIArgumentParser();
		try {
			HashMap<String, String> parsedArgs = parser.parseCLIArguments(arguments);
			// Parsed values are merged into the shared map, overwriting any earlier value for the
			// same key.
			cliProperties.putAll(parsedArgs);
			// Each check overwrites parmErrorMsg, so when several checks fail only the last one is
			// reported; for example, a missing BTS IP together with a missing user name reports
			// only the user name.
			if (getBTSIP() == null || !Network.isHost(getBTSIP())) {
				parmErrorMsg = "Missing or invalid BTS IP";
			}
			
			if (getUserName() == null) {
				parmErrorMsg = "Missing " + GlobalProductName.productShortName + " User Name";
			}
			
			if (getCLICommand() != "" && getFileName() != "") {
				parmErrorMsg = "[CLI Command] and [Filename] are mutually execlusive";
			}
			
			// A list request given in the command position returns here, before the collected
			// error message is acted on, so it works even with otherwise invalid arguments.
			if(getCLICommand().equals("?") || getCLICommand().equals("-list-commands")) {
				return CLI_OPER_SHOW_AVAILABLE_COMMANDS;
			}
			
			if (parmErrorMsg.length() > 0) {
				parmsValid = false;
			}
		} catch (WAVECLIInvalidArgumentsException e) {
			printOutput(e.getMessage(), false);
			return CLI_OPER_ERR;
		}
		
		// The settings dump appears for every invalid call and in verbose mode; the password
		// itself is never printed.
		if (!parmsValid || this.isVerbose()) {
			printOutput("Invoking " + GlobalProductName.productShortName + " CLI with arguments:", false);
			printOutput("  Username: " + this.getUserName(), false);
			if (this.getUserPass() == null) {
				printOutput("  Password: Not Supplied", false);
			} else { 
				printOutput("  Password: xxxxxxxxxxxx", false); // don't display password for obvious reasons
			}
			printOutput("  BTS: " + this.getBTSIP() + ":" + this.getBTSPort(), false);
			printOutput("  TVP: " + this.getTVPName(), false);
			printOutput("  filename: " + this.getFileName(), false);
			printOutput("  Display COR: " + this.isDisplayCOR(), false);
			printOutput("  Verbose: " + this.isVerbose(), false);
			printOutput("  Command: " + this.getCLICommand(), false);
			printOutput("  Command Parms: " + this.getCLICommandParms(), false);
		}
		
		if (!parmsValid) {
			printOutput(GlobalProductName.productShortName + " CLI Error: " + parmErrorMsg, false);
			return CLI_OPER_ERR;
		}
		
		// This warning is passed as verbose, so it only appears with -v.
		if (!this.isDisplayCOR()) {
			printOutput("WARNING - no output will be generated due to \"-noCOR\" flag", true);
		}
		// When no DB IP was supplied, the DB URL falls back to the BTS IP. Both URLs and the port
		// go into the WAVEvariables singleton before execution starts.
		if (this.getDBIP() == null) {
			WAVEvariables.getInstance().setDBurl(this.getBTSIP());
		} else {
			WAVEvariables.getInstance().setDBurl(this.getDBIP());
		}
		WAVEvariables.getInstance().setBTSurl(this.getBTSIP());
		WAVEvariables.getInstance().setBTSport(this.getBTSPort());
		
		return CLI_OPER_EXECUTE;
	}
	
	/**
	 * Generates a list of commands to execute, either from supplied file or supplied command
	 * @return A list of <code>AbstractWAVECLICommand</code> instances that should be executed.
	 * @throws WAVECLIUnknownCLICommandException
	 * @throws WAVECLIInvalidCommandParametersException 
	 */
	private List<AbstractWAVECLICommand> generateCommandsToExecute() throws WAVECLIUnknownCLICommandException, WAVECLIGeneralException, WAVECLIInvalidCommandParametersException {
		WAVECLICommandParser parser = new WAVECLICommandParser();
		List<AbstractWAVECLICommand> commandList = new ArrayList<AbstractWAVECLICommand>();
		
		// Batch mode runs only when a file name is set and the user is not "CLIUser"; a CLIUser
		// who supplies a file is rejected in the else branch.
		if (this.getFileName() != "" && !"CLIUser".equals(this.getUserName())) { // execute a batch of commands
			// first, read in the file
			ArrayList<String> commandsList = new ArrayList<String>();
			DataInputStream in = null;
			try {
				// Open the file
				FileInputStream fstream = new FileInputStream(this.getFileName());
				in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String strLine;
				// Read File Line By Line
				while ((strLine = br.readLine()) != null) {
					if (strLine.trim().length() != 0) {
						commandsList.add(strLine);
					}
				}
				// Close the input stream
				in.close();
				br.close();
				br = null;
			} catch (FileNotFoundException ex) {
				throw new WAVECLIGeneralException("ERROR: could not find file " + this.getFileName());
			} catch (IOException ex) {
				throw new WAVECLIGeneralException("I/O error encountered");
			}

			Iterator<String> commandsIt = commandsList.iterator();
			int line = 1;
			while(commandsIt.hasNext()) {
				// Collapses runs of whitespace to single spaces, so "  cmd   a  b" becomes "cmd a
				// b", which gives the name "cmd".
				String command = commandsIt.next().trim().replaceAll("\\s+", " ");
				
				String[] splittedCommand = command.split(" ");
				String commandName = splittedCommand[0];
				String[] commandArgs;
				AbstractWAVECLICommand currCommand;
				
				if (splittedCommand.length >= 2) {
					// Arguments are the text after the name and one space; for "cmd a b" the
					// substring from index 4 is "a b", which splits into ["a", "b"].
					commandArgs = command.substring(commandName.length()+1).split(" ");
					currCommand = parser.parseCommand(commandName, commandArgs);
				} else {
					// Commands written without arguments are parsed with an empty string, and the
					// error message then shows an empty argument array.
					currCommand = parser.parseCommand(commandName, "");
					commandArgs = new String[0];
				}
				
				// parseCommand returns null for an unknown name; one bad line aborts the whole
				// batch before anything is sent to BTS.
				if (currCommand == null) {
					throw new WAVECLIUnknownCLICommandException("Invalid command encountered on line " + 
							   									line + ": " + commandName + " " + Arrays.toString(commandArgs));
				}
				// The TVP name is copied into each command that needs it, and a missing -tvp
				// rejects the batch.
				if (currCommand.doesRequireTVPFlag()) {
					if (this.getTVPName() == null || this.getTVPName().length() == 0) {
						throw new WAVECLIInvalidCommandParametersException("CLI call on line " + line + "requires the -tvp flag"); 
					}
					currCommand.setProperty("TvpName", this.getTVPName());
				}
				// Hands this CLI instance and the command to the command's own setup before it is
				// queued.
				currCommand.setExecuteProperties(this, currCommand);
				commandList.add(currCommand);
				line++;
			}
		} else {
			// Reached when the user is "CLIUser" with a file, or when no file was given at all.
			if(this.getFileName() != "") {
				throw new WAVECLIUnknownCLICommandException("Invalid command encountered for CLI user");
			} else if (this.getCLICommand() != "" && this.getCLICommand().length() != 0) { // single command execution
				// Single-command parameters are split on single spaces into the argument array.
				String[] commandArgs = this.getCLICommandParms().split(" ");
				AbstractWAVECLICommand currCommand = parser.parseCommand(this.getCLICommand(), commandArgs);
				// CLIUser may run only commands the parser authorizes. This check runs before the
				// null check, so it applies only to command names that were recognized.
				if (currCommand != null && "CLIUser".equals(this.getUserName()) && !parser.isCommandAuthorizedForCLIUser(currCommand.getName())) {
					throw new WAVECLIUnknownCLICommandException("Invalid command for CLIuser (" + currCommand.getName() + ")");  
				}
				
				if (currCommand == null) {
					throw new WAVECLIUnknownCLICommandException("Invalid command encountered: " + this.getCLICommand() + " " + this.getCLICommandParms());
				}
				if (currCommand.doesRequireTVPFlag()) {
					if (this.getTVPName() == null || this.getTVPName().length() == 0) {
						throw new WAVECLIInvalidCommandParametersException("This CLI call requires the -tvp flag"); 
					}
					currCommand.setProperty("TvpName", this.getTVPName());
					
					// DirName is passed on only in single-command mode, and only to commands that
					// need the TVP name.
					if (this.getDirName() != null && this.getDirName().length() != 0) {
						currCommand.setProperty("DirName", this.getDirName());
					}
				}
				currCommand.setExecuteProperties(this, currCommand);
				commandList.add(currCommand);
			} else { // no commands found
				throw new WAVECLIUnknownCLICommandException("No command found.");
			}
		}
		
		return commandList;
	}
	
	/**
	 * Actually executes the commands supplied by the user.
	 * @return the highest RC returned by the executed commands
	 * @throws WAVECLIGeneralException
	 * @throws WAVECLIUnknownCLICommandException
	 * @throws WAVECLIInvalidCommandParametersException
	 */
	public int executeCommands() throws WAVECLIGeneralException, WAVECLIUnknownCLICommandException, WAVECLIInvalidCommandParametersException {
		// Commands are built before any connection is made, so an unreadable file or a bad command
		// aborts the run without contacting BTS.
		printOutput("Generating commands...", true);
		List<AbstractWAVECLICommand> commandList = generateCommandsToExecute();
		// generate a list of commands to execute - if the file is unreadable or if a wrong command exists, we'll want
		// to escape before the CLI does anything.
		int finalRC = 0;
		
		// Process-wide flags are set in the WAVEvariables singleton before connecting.
		if(isForceTLS()) {
			WAVEvariables.getInstance().setTLSonlyFlag(true);
		}
		
		if(isVerbose()) {
			WAVEvariables.getInstance().setVerboseFlag(true);
        }
		
		// When no password was given, the password handler is asked for one using the known user
		// name, and the answer is stored in the shared map.
		if(this.getUserPass() == null) {
			passwordHandler.setUserName(this.getUserName());
			String userPassword = passwordHandler.getPassword();
			cliProperties.put("UserPass", userPassword);
		}
		
	    // connect to BTS
	    printOutput("Connecting to BTS...", true);
	    // Stores the singleton in the static field that executeCommand relies on, and routes WRS
	    // SQL calls through the same connection manager.
	    connMgr = WAVECLIBTSConnectionManager.getInstance();
	    WRS.getInstance().setWRSsql(new SRFwrsSQLCLI(connMgr));
	    connMgr.connect(this.getBTSPort());
	    if (!connMgr.isConnected()) {
	    	throw new WAVECLIGeneralException("Unable to connect to BTS at host " + this.getBTSIP() + 
				   	  ":" + this.getBTSPort() + " Aborting.");
	    }

	    // The output handler is attached only after the connection succeeds.
	    connMgr.setOutputHandler(outputHandler); // set output stream after connection
	    
	    // A plain connection is refused under -forceTLS and is otherwise accepted with a warning.
	    if (!connMgr.isTLS()) {
	    	if (this.isForceTLS()) {
	    		throw new WAVECLIGeneralException("Unable to establish secure connection to BTS at host " + this.getBTSIP() + 
	    		   	  " when -forceTLS option specified. " + "Aborting.");
	    	}
	    	printOutput("WARNING! Unsecure connection established with BTS at host " + this.getBTSIP(), true);
	    }

	    // now log in to BTS
	    printOutput("Logging in using " + GlobalProductName.productShortName + " user " + 
	    						  this.getUserName(), true);
	    HandshakeResult result;
	    result = connMgr.initConnection(this.isForceLogin(), this.getUserName(), 
				this.getUserPass(), null, null);
	    // Clears the password right after the login attempt so it is no longer kept in
	    // cliProperties.
	    this.setUserPass("");

	    String authStatus = displayAuthenticationStatus(result);
	    String errorMessage;
	    // Only codes 0, 1 and 2 pass the mask: 2 & ~3 is 0 and the run continues, while 4 & ~3 is
	    // 4 and the run aborts with the status text.
	    if ((result.getLoginResult() & ~0x03) != 0) {
	    	errorMessage = authStatus + " Aborting.";
	    	throw new WAVECLIGeneralException(errorMessage);
	    } else {
	    	printOutput(authStatus, true);
	    }
	    
	    String btsWorkunitID;
	    Iterator<AbstractWAVECLICommand> commandI = commandList.iterator();
	    while (commandI.hasNext()) {
			AbstractWAVECLICommand currCommand = commandI.next();
			printOutput("Executing command...", true);
			btsWorkunitID = executeCommand(currCommand);
			
			// A null ID means the command was skipped during IAN processing or its workunit did
			// not complete; such a command gets no COR output and adds no RC.
			if (btsWorkunitID == null) {
				printOutput("Command skipped...", false);
				continue;
			}
			
			if(this.isDisplayCOR()) {					
				Runtime runtime = Runtime.getRuntime();
				Long maxMem = runtime.maxMemory();
				// Free memory counts the current free heap plus the heap not yet allocated. With
				// max 512, total 256 and free 100 (in MB), freeMem is 100 + 256 = 356.
				Long freeMem = runtime.freeMemory() + (runtime.maxMemory()-(runtime.totalMemory()));
				// send a request to BTS to get a COR entry
				BTSSRFRequestSQLCORGetClosed req = new BTSSRFRequestSQLCORGetClosed(
						btsWorkunitID + "#1#" + "0#Log", maxMem, freeMem, null);
				UnifiedExternalReturnObject<Object> retobj = connMgr.sendSRFReqToBTS("get closed COR entry", req);
	
				if(retobj.isEndedOK()) {
					printOutput("************ COR Entry Start ************", false);
					printOutput("", false);
					@SuppressWarnings("unchecked")
					HashMap<String, String> cor = (HashMap<String, String>) retobj.getReturnData();
					String contntsXML = cor.get("COR_Entry_Contents");
					WAVExml xml = new WAVExml();
					xml.waveXMLread(contntsXML);
					xml.setRoot();
					List<HashMap<String, String>> children = xml.getAllChildrenAndValues();
					Iterator<HashMap<String, String>> childrenIt = children.iterator();
					while(childrenIt.hasNext()) {
						HashMap<String, String> child = childrenIt.next();
						String date = child.get("ChildName");
						String data = child.get("ChildValue");
						// Child names carry a "Date" prefix ahead of a timestamp; the prefix is
						// removed before parsing.
						if(date.startsWith("Date")) {
							date = date.substring(4);
						}
						DateFormat inDF = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
						DateFormat finalDF = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
						// A timestamp in the "yyyy-MM-dd_HHmmss" layout is reformatted for
						// display; any other text makes parse throw and is printed unchanged.
						try {
							Date d = inDF.parse(date);
							date = finalDF.format(d);
						} catch (ParseException e) {
							// date is untouched...
						}
						// For entries starting with "USER ", the third space-separated token is
						// replaced with asterisks before the line is printed.
						if(data.trim().startsWith("USER ")) {
							data = WAVEstr.clean(data);
							String[] dataParts = data.split(" ");
							dataParts[2] = "********";
							data = WAVEstr.rebuild(dataParts, " ");
						}
						printOutput(date + " " + data, false);
					}
					printOutput("************ COR Entry End ************", false);
					printOutput("", false);
				} else {
					// On failure the return data is printed as the error text.
					printOutput(retobj.getReturnData().toString(), false);
				}
			}
			
			printOutput("Retrieving RC from " + GlobalProductName.productShortName + " knowledgebase...", true);
			
			// the final RC is only requested when a BTS workunit ID is available
			if (btsWorkunitID.length() > 0) {
				BTSSRFRequestSQLBTSWorkunitGetFinalRC req = new BTSSRFRequestSQLBTSWorkunitGetFinalRC(
						btsWorkunitID, null);
				UnifiedExternalReturnObject<Object> retobj = connMgr.sendSRFReqToBTS("issue SQL", req);
				
				if (retobj.isEndedOK()) {
					Integer returnData = (Integer) retobj.getReturnData();
					printOutput(currCommand.getName() + " RC: " + retobj.getReturnData(), false);
					// finalRC keeps the maximum; for RCs 0, 4 and 8 the run returns 8. A command
					// whose RC request fails adds nothing.
					if (finalRC < returnData.intValue()) {
						finalRC = returnData;
					}
				}
			}
	    }
		return finalRC;
	}
	
	/**
	 * Parses the supplied BTS response and returns a user-friendly String describing
	 * the status.
	 * 
	 * @param result The HandshakeResult returned from BTS in response to the login request
	 * @return A String containing the status of the login attempt
	 */
	private String displayAuthenticationStatus(HandshakeResult result) {
		// Each case matches a single code value. Any other code, including combinations of several
		// bits, returns an empty string, and the abort message is then just " Aborting.".
		String returnString = "";
	    switch (result.getLoginResult())
	    {
	      // Codes 0 to 2 are the only ones executeCommands treats as a successful login.
	      case 0:
	        returnString = "Login successful.";
	        break;
	      case 1:
	        returnString = "The System is in a Single User Mode.\nYou are the only user that is allowed to login.";
	        break;
	      case 2:
	        returnString = "The System is going into Single User Mode.\nYou are the only user that is allowed to login.";
	        break;
	      case 4:
	        returnString = "Your password has expired.  Please contact your " + GlobalProductName.productShortName + " administrator for assistance.";
	        break;
	      case 8:
	        returnString = "User is suspended.\nPlease contact your " + GlobalProductName.productShortName + " administrator.";
	        break;
	      case 16:
	        returnString = "Username/Password incorrect";
	        break;
	      case 32:
	        returnString = "Username/Password incorrect";
	        break;
	      case 64:
	        returnString = "Your " + GlobalProductName.productShortName + " user account has been suspended due to too many failed login attempts.\nContact your" + GlobalProductName.productShortName + " administrator to re-activate your account";
	        break;
	      case 128:
	        returnString = "Logging into the system using an internal" + GlobalProductName.productShortName + " user name is not allowed.\nPlease enter another user name.";
	        break;
	      case 256:
	        returnString = "Invalid Domain Name";
	        break;
	      case 512:
	        returnString = "AD Server cannot be contacted";
	        break;
	      case 1024:
	        returnString = "The System is in a Single User Mode.\nPlease contact your " + GlobalProductName.productShortName + " administrator (" + result.getExtData() + ")";
	        break;
	      case 2048:
	        returnString = "The System is going into Single User Mode.\nPlease contact your " + GlobalProductName.productShortName + " administrator (" + result.getExtData() + ")";
	        break;
	      case 4096:
	        returnString = "Invalid Authorization Type";
	        break;
	      case 8192:
	        returnString = "This user is an Active Directory User, you cannot log in with this user name using DB login.";
	        break;
	      case 16384:
	        returnString = "This user is defined as a " + GlobalProductName.productShortName + " DB User, you cannot log in with this user name using LDAP login.";
	        break;
	      case 32768:
	        // Points the user to -forceLogin, which parseArguments stores as ForceLogin and
	        // executeCommands passes to initConnection.
	        returnString = GlobalProductName.productShortName + " user is already logged in from " + result.getExtData() + ".\n\nPlease login using other credentials or specify the " + "-forceLogin" + " parameter to force logoff the other instance.";
	        break;
	      case 65536:
	        returnString = "There was an internal error while trying to force login your " + GlobalProductName.productShortName + " user.\n" + "Please contact your " + GlobalProductName.productShortName + " administrator.";
	        break;
	      case 524288:
	        returnString = "Login Failed.";
	        break;
	      default:
	    
	    }
		return returnString;
	}
	
	/**
	 * Entry point of the CLI: parses the arguments, runs the requested operation and
	 * exits with the final RC.
	 */
	public static void main(String[] args){
		// No console attached
		if(System.console() == null) {
		  // attempt to apply the system's look and feel.  If this fails for some reason
		  // simply don't use a new one.
		  try{
		    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		  } catch(Exception e) {}
		  
		  // Correct the background color of the Wave split pane, since the default will be
		  // the system default
		  UIDefaults uidefs = UIManager.getLookAndFeelDefaults();
		  // Overrides the split pane colors in the look-and-feel defaults.
		  uidefs.put("SplitPane.background", new ColorUIResource(new Color(198, 214, 255)));
		  uidefs.put("SplitPane.shadow", new ColorUIResource(Color.BLACK));
		  uidefs.put("SplitPane.darkShadow", new ColorUIResource(Color.BLACK));
		  uidefs.put("SplitPane.highlight", new ColorUIResource(new Color(198, 214, 255)));
		}
		
		WAVECLIOutputInterface outputHandler = new WAVECLILinemodeOutputHandler();
		// Both handler factories receive the output handler created just before them.
		WAVECLIAbstractPasswordHandler passwordHandler = WAVECLIPasswordHandlerFactory.getPasswordHandler(outputHandler);
		WAVECLIIANProcessInterface ianHandler = WAVECLIIANHandlerFactory.getIANHandler(outputHandler);
		WAVECLI cli = new WAVECLI(outputHandler, passwordHandler, ianHandler);
		int operMode = cli.parseArguments(args);
		
		int finalRC = 0;
		switch(operMode) {
			case CLI_OPER_SHOW_HELP:
				cli.showHelpMessage();
				break;
			// Available commands are listed after the help text, separated by a blank line.
			case CLI_OPER_SHOW_AVAILABLE_COMMANDS:
				cli.showHelpMessage();
				cli.printOutput("", false);
				cli.showAvailableAPICalls();
				break;
			case CLI_OPER_EXECUTE:
				try {
					finalRC = cli.executeCommands();
					
					cli.printOutput("Logging off...", true);
					String userName = cli.getUserName();
					// Logoff and disconnect run only when executeCommands returns normally; if it
					// throws, the catch blocks below set the RC without disconnecting. The DEQ key
					// is a fixed prefix plus the user name.
					WRS.getInstance().DEQ("LOGIN_ENQ_FOR_CLI" + userName, userName, "CLI");
					cli.printOutput("Disconnecting from BTS...", true);
					WAVECLIBTSConnectionManager.getInstance().disconnect();
					
				} catch (RuntimeException e) {
					cli.printOutput("Internal Error processing CLI commands: " + e.getClass().getName() + ": " + e.getMessage(), false);
					if(cli.isVerbose()) {
						e.printStackTrace();
					} else {
						cli.printOutput("Use the -v flag for more information.", false);
					}
					finalRC = 20;

				} catch(Exception e) {
					cli.printOutput(e.getMessage(), false);
					finalRC = 20;
				} finally {
					// The final RC is printed whether execution succeeded or threw.
					cli.printOutput("Final run RC: " + finalRC, false);
				}
				break;
			case CLI_OPER_ERR:
				// Falls through into the empty default, so invalid arguments exit with 8. Both
				// help modes leave finalRC at 0.
				finalRC = 8; // return 8 upon failure due to invalid input values
			default:
		}
	    // The exit code is the highest command RC, 8 for invalid arguments, 20 after an exception,
	    // and 0 otherwise.
	    System.exit(finalRC);
	}
	
	/** Executes the supplied command on BTS
	 * 
	 * @param currCommand The command to execute
	 * @return The BTS workunit ID of the command
	 */
	private String executeCommand(AbstractWAVECLICommand currCommand) {
		// Needs connMgr, so it can run only after executeCommands has connected and logged in.
		String btsWorkunitID;
		if (currCommand == null) {
			return null;
		}
		
		// Commands that change data are checked for IANs unless -ignoreIAN was given. A null IAN
		// list or a rejection by the IAN handler skips the command by returning null.
		if(!currCommand.isReadOnlyAction() && !isIgnoreIAN()) {
	   		ArrayList<WAVEIANInterface> ianList = currCommand.getIANsforCommand();
	   		
	   		if(ianList == null) {
	   			printOutput("Error generating IAN list, ignoring command.", true);
	   			return null;
	   		}
	   		if(!ianHandler.processIAN(ianList,currCommand.getName())){
	   			printOutput("ignoring command " + currCommand.getName() + ".", true);
	   			return null;
	   		}
	   	} 
	    // The new client ID lets the workunit ID assigned by BTS be looked up after submission.
	    String clientID = connMgr.getNewClientID();
	    BTSWorkunit tmpWorkunit = new BTSWorkunit(clientID, "CLI Command " + currCommand.getName());
	    BTSRequest currCLIRequest = currCommand.getBTSRequestForCLICommand(tmpWorkunit);
	    tmpWorkunit.addRequest(currCLIRequest);
	    // The workunit is submitted first and its BTS ID is looked up afterwards; a null ID means
	    // the workunit did not complete and is passed back to the caller as a skipped command.
	    WAVECLIExecuteCommandManager.getInstance().submitCommandWorkunit(tmpWorkunit);
	    btsWorkunitID = connMgr.getSpecificBTSWorkunitID(clientID);
	    if(btsWorkunitID != null) {
	    	printOutput("BTS workunit completed: " + btsWorkunitID, false);
	    } else {
	    	printOutput("BTS workunit failed to complete", false);
	    }
	    return btsWorkunitID; // used to get COR entry
	}

	/**
	 * 
	 * Displays a simple help message to the user that explains usage of the utility.
	 */
	public void showHelpMessage() {
		printOutput(GlobalProductName.productShortName + " CLI Command Format:", false);
		printOutput("  WAVECLI ?", false);
		printOutput("  or", false);
		printOutput("  WAVECLI -u Wave_User -p Password -bts BTS_IP_Address [optional parameters]", false);
		printOutput("          [-f Commands_File | command Command_Parameters]", false);
		printOutput("", false);
		printOutput("optional parameters: ", false);
		printOutput("", false);
		printOutput("   -tvp           should be specified for commands which require the TVP name.", false);
		printOutput("   -f             path to an external command file for batch mode operation", false);
		printOutput("   -port          port to use to connect to BTS.  If unspecified, the default port will be used.", false);
		printOutput("   -noCOR         if specified, the COR entry will not be displayed.", false);
		printOutput("   -v             if specified, " + GlobalProductName.productShortName + " CLI will produce detailed output.", false);
		printOutput("   -forceLogin    if specified, Any active CLI sessions for the specified user will be closed.", false);
		printOutput("   -ignoreIAN     if specified, IANs on items that the command refers to will be ignored.", false);
		printOutput("   -forceTLS      if specified, a connection will only be established if TLS is available.", false);
	}
	
	/**
	 * Prints the supplied output line to the user.
	 * 
	 * @param output the line to print
	 * @param verbose if true, the line is only printed in verbose mode
	 */
	public void printOutput(String output, boolean verbose) {
		// Lines flagged verbose are printed only when -v was given; all other lines are always
		// printed.
		if(!verbose) {
			outputHandler.printOutput(output);
		} else {
			if(isVerbose()) {
				outputHandler.printOutput(output);
			}
		}
	}
	
	/**
	 * Prints the syntax of all available CLI commands.
	 */
	public void showAvailableAPICalls() {
		printOutput("Available CLI commands:", false);
		printOutput("", false);
		WAVECLICommandParser parser = new WAVECLICommandParser();
		try {
			// Each command prints its own syntax line, in the order the parser returns them.
			List<AbstractWAVECLICommand> commandList = parser.getAvailableCommandsList();
			Iterator<AbstractWAVECLICommand> commandI = commandList.iterator();
			while(commandI.hasNext()) {
				AbstractWAVECLICommand tmpCommand = commandI.next();
				printOutput("  " + tmpCommand.getCommandSyntaxForCLICommand(), false);
			}
		} catch (Exception e) {
			printOutput("Error retrieving available commands", false);
		}
	}
}
