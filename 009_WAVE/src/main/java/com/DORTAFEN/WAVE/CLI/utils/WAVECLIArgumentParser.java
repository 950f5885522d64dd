/*
 * Turns the raw command-line tokens into a map of named settings. Defaults are stored first, and
 * then tokens are read from left to right. Switch flags set a boolean text, value flags take the
 * next token as their value, and flag names match without regard to case. The first token that is
 * not a known flag becomes the command, and every token after it goes into one parameter string,
 * so flags placed after the command are handed to the command rather than parsed. Any runtime
 * error during the scan, such as a value flag with no token after it, is reported as
 * WAVECLIInvalidArgumentsException.
 */
package com.DORTAFEN.WAVE.CLI.utils;

import com.DORTAFEN.WAVE.CLI.Exception.WAVECLIInvalidArgumentsException;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.Arrays;
import java.util.HashMap;

/**
 * This class is used to hold the information of the command line arguments
 * mainly the map of arguments, the command and information about the BTS, user to login under and the user password
 */
@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class WAVECLIArgumentParser {
	
	public static final String ARG_KEY_USER_NAME = "-u";
	public static final String ARG_KEY_DOMAIN = "-domain";
	public static final String ARG_KEY_USER_PASS = "-p";
	public static final String ARG_KEY_DISPLAY_COR = "-noCOR";

	public static final String ARG_KEY_BTS_IP = "-bts";
	public static final String ARG_KEY_BTS_PORT = "-port";
	public static final String ARG_KEY_DB_IP = "-db";
	public static final String ARG_KEY_TVP_NAME = "-tvp";
	
	public static final String ARG_KEY_FILENAME = "-f";
	public static final String ARG_KEY_VERBSOE = "-v";
	public static final String ARG_KEY_API_MODE = "-api";
	public static final String ARG_KEY_DIR_NAME = "-dir"; 
	public static final String ARG_KEY_FORCE_LOGIN = "-forceLogin";
	
	public static final String ARG_KEY_LIST_COMMANDS_WIN = "?";
	public static final String ARG_KEY_LIST_COMMANDS_LINUX = "-list-commands";
	public static final String ARG_KEY_IGNORE_IAN = "-ignoreIAN";
	public static final String ARG_KEY_FORCE_TLS = "-forceTLS";
	
	public static final String ARG_USER_NAME = "UserName";
	public static final String ARG_USER_PASS = "UserPass";
	public static final String ARG_DISPLAY_COR = "DisplayCOR";

	public static final String ARG_BTS_IP = "BTSIP";
	public static final String ARG_BTS_PORT = "BTSPORT";
	public static final String ARG_DB_IP = "DBIP";
	public static final String ARG_TVP_NAME = "TVPName";
	public static final String ARG_FILENAME = "FileName";
	public static final String ARG_VERBOSE = "Verbose";
	public static final String ARG_API_MODE = "APIMode";
	public static final String ARG_DIR_NAME = "DirName";
	public static final String ARG_DOMAIN_NAME = "Domain";
	public static final String ARG_FORCE_LOGIN = "ForceLogin";
	public static final String ARG_IGNORE_IAN = "IgnoreIAN";
	public static final String ARG_FORCE_TLS = "ForceTLS";
	
	public static final String ARG_CLI_COMMAND = "CLICommand";
	public static final String ARG_CLI_COMMAND_PARMS = "CLICommandParms";
	
	public HashMap<String, String> parseCLIArguments(String[] arguments) throws WAVECLIInvalidArgumentsException{
		HashMap<String, String> args = new HashMap<String, String>();
		int finalIndexOfFlags = -1;
		// This port is used when no -port flag is given. Every value is kept as a string, booleans
		// included.
		args.put(ARG_BTS_PORT, "3300");
		args.put(ARG_DISPLAY_COR, Boolean.TRUE.toString()); //Default is to display the history
		args.put(ARG_VERBOSE, Boolean.FALSE.toString());
		args.put(ARG_FORCE_LOGIN, Boolean.FALSE.toString());
		args.put(ARG_KEY_IGNORE_IAN, Boolean.FALSE.toString());
		args.put(ARG_KEY_FORCE_TLS, Boolean.FALSE.toString());
		try {
			String tmpArg;
			
			// A flag that appears twice keeps its last value, since each put replaces the earlier
			// entry.
			for (int i = 0 ; i < arguments.length ; i ++){
				// Only the flag token is trimmed for matching; values and the command are stored
				// exactly as given.
				tmpArg = arguments[i].trim();
				if (tmpArg.equalsIgnoreCase(ARG_KEY_USER_NAME)){
					// This skips past the value token. If the flag is the last token, as in
					// {"-u"}, index 1 is out of range, and the catch below turns that into an
					// invalid-arguments error.
					i++;
					args.put(ARG_USER_NAME, arguments[i]);
				}else if (tmpArg.equalsIgnoreCase(ARG_KEY_USER_PASS)){
					i++;
					args.put(ARG_USER_PASS, arguments[i]);
				}else if (tmpArg.equalsIgnoreCase(ARG_KEY_DISPLAY_COR)){
					args.put(ARG_DISPLAY_COR, Boolean.FALSE.toString());
				}else if (tmpArg.equalsIgnoreCase(ARG_KEY_BTS_IP)){
					i++;
					args.put(ARG_BTS_IP, arguments[i]);
				}else if (tmpArg.equalsIgnoreCase(ARG_KEY_BTS_PORT)){
					i++;
					args.put(ARG_BTS_PORT, arguments[i]);
				}else if (tmpArg.equalsIgnoreCase(ARG_KEY_TVP_NAME)){
					i++;
					args.put(ARG_TVP_NAME, arguments[i]);
				}else if (tmpArg.equalsIgnoreCase(ARG_KEY_FILENAME)){
					i++;
					args.put(ARG_FILENAME, arguments[i]);
				}else if (tmpArg.equalsIgnoreCase(ARG_KEY_API_MODE)){
					i++;
					args.put(ARG_API_MODE, arguments[i]);
				}else if (tmpArg.equalsIgnoreCase(ARG_KEY_DIR_NAME)){
					i++;
					args.put(ARG_DIR_NAME, arguments[i]);
				}else if (tmpArg.equalsIgnoreCase(ARG_KEY_VERBSOE)){
					args.put(ARG_VERBOSE, Boolean.TRUE.toString());
				}else if (tmpArg.equalsIgnoreCase(ARG_KEY_DB_IP)){
					i++;
					args.put(ARG_DB_IP, arguments[i]);
				}else if (tmpArg.equalsIgnoreCase(ARG_KEY_DOMAIN)){
					i++;
					args.put(ARG_DOMAIN_NAME, arguments[i]);
				}else if (tmpArg.equalsIgnoreCase(ARG_KEY_FORCE_LOGIN)){
					args.put(ARG_FORCE_LOGIN, Boolean.TRUE.toString());
				}else if (tmpArg.equalsIgnoreCase(ARG_KEY_IGNORE_IAN)){
					args.put(ARG_IGNORE_IAN, Boolean.TRUE.toString());
				}else if (tmpArg.equalsIgnoreCase(ARG_KEY_FORCE_TLS)){
					args.put(ARG_FORCE_TLS, Boolean.TRUE.toString());
				}else{
					// The first unknown token ends flag parsing. For {"-v", "status", "-u", "x"}
					// this is index 1, which gives the command "status" and parameters rebuilt
					// from "-u" and "x".
					finalIndexOfFlags = i;
					break;
				}
			}
		
		} catch (RuntimeException e) {
			//Possibly array index out of bounds for argument?
			throw new WAVECLIInvalidArgumentsException(GlobalProductName.productShortName + " CLI: Invalid arguments provided"); 
		}
		
		// This stays -1 when every token was a flag, so no command is stored.
		if(finalIndexOfFlags != -1){	
			// These are the tokens after the command; the array is empty when the command is the
			// last token.
			String [] commandArgs = Arrays.copyOfRange(arguments, finalIndexOfFlags + 1, arguments.length);
		
			String command = arguments[finalIndexOfFlags];
			String commandParameters = "";
			
			// With no tokens left, the parameter string stays empty rather than being built from
			// an empty array.
			if (commandArgs.length > 0 )
				commandParameters =  WAVEstr.rebuild(commandArgs, " ");
			
			args.put(ARG_CLI_COMMAND, command);
			args.put(ARG_CLI_COMMAND_PARMS, commandParameters);
		}else{
			//No command was provided
			args.put(ARG_CLI_COMMAND, "");
			args.put(ARG_CLI_COMMAND_PARMS, "");
		}

		
		// An exact, case-sensitive match on this user name replaces any password given with -p by
		// a fixed value.
		if ("CLIUser".equals(args.get(ARG_USER_NAME)))
			args.put(ARG_USER_PASS, "CLI_USER_PASSWORD_PLACEHOLDER");
		
		// The map always holds the command and parameter keys, as empty strings when no command
		// was given, along with the defaults set at the top.
		return args;
	}
}
