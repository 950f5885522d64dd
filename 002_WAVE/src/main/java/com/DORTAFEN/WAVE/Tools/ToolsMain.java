/*
 * Command-line runner that connects to WAVESRV, sends debug output to the console and a per-run
 * log file, picks one registered tool by name from the arguments, runs it and exits with its
 * return code. main drives a fixed sequence: connection, logging, SQL source setup, tool
 * registration, argument parsing, the root, setup and BTS checks, the tool run, then a BTS status
 * check after success. Static fields hold the shared state: the chosen currentTool, the registered
 * tools and arguments, the exit-code texts and the connection. Once logging is set up, every exit
 * goes through exit, which logs the code's text before System.exit.
 */
package com.DORTAFEN.WAVE.Tools;

import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFparametersSQLBTS;
import com.DORTAFEN.WAVE.BTS.connection.CommandOutput;
import com.DORTAFEN.WAVE.BTS.utils.AbstractWaveTool;
import com.DORTAFEN.WAVE.BTS.utils.AbstractWaveToolArgument;
import com.DORTAFEN.WAVE.Exceptions.WAVECommandException;
import com.DORTAFEN.WAVE.Interface.DebugInterface;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV.ConnectionToWAVESRV;
import com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV.ConnectionToWAVESRVFactory;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class ToolsMain
{
	public static final String WAVETOOL_EXEC_NAME = "WAVETools";
	/**
	 * Directory for the per-run log file, which registerDebugAndLog names WaveToolLog plus a
	 * timestamp suffix.
	 */
	private static final String DEFAULT_LOG_FILE_PATH = "/var/log/WAVE";
	/**
	 * Permission string passed to the connection's changeFileMod for the log file before the
	 * writer opens it.
	 */
	private static final String LOG_FILE_MOD = "600";
	private static final String LOG_FILE_PREFIX = "WaveToolLog";

	/**
	 * Shown when no tool name is given; it is not in supportedToolsList, so it cannot be chosen by
	 * name.
	 */
	private static AbstractWaveTool helpTool = null;
	
	/**
	 * Main arguments that parseArgs matches before tool names; each matched one gets its value set
	 * and is added to mainArgsSet.
	 */
	static List<AbstractWaveToolArgument> supportedMainArgsList = new ArrayList<AbstractWaveToolArgument>();
	static Set<AbstractWaveToolArgument> mainArgsSet = new HashSet<AbstractWaveToolArgument>();;
	
	static List<AbstractWaveTool> supportedToolsList = new ArrayList<AbstractWaveTool>();
	
	/**
	 * Stays null when the log file could not be created or chmodded; the debug handler then sends
	 * every message to the console.
	 */
	private static PrintWriter outputStream;
	
	/**
	 * Null until parseArgs matches a tool name; the parse loop stops as soon as it is set.
	 */
	static AbstractWaveTool currentTool = null;
	
	/**
	 * Filled in registerTools, so a code used before that logs no text.
	 */
	private static TreeMap<Integer, String> rcMap = new TreeMap<Integer, String>();
	
	/**
	 * Used for the log file chmod and the root check, so it must be non-null before
	 * registerDebugAndLog runs.
	 */
	private static ConnectionToWAVESRV conn;
	
	public static void main(String[] args) {
		
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
		ExternalResourcesMessageManager.setShouldLoadMessages(false);
		ConnectionToWAVESRVFactory connectionToVMFactory = new ConnectionToWAVESRVFactory();
		conn = connectionToVMFactory.getInstance().getConnectionInstanceToWAVESRVorGeneric("N/A",null);
		// Logging is not registered and rcMap is still empty here, so the failure is printed
		// directly and System.exit is called instead of exit.
		if (conn == null)
		{
			String message = "Failed to connect to WAVESRV";
			System.out.println(message);
			System.exit(16);
			return;
			
		}
		else
		{
			registerDebugAndLog();
		}
		logMessage("Initializing...", 6);
		initialize();
		registerMainArguments();
		registerTools();
		// Overwritten by parseArgs; if parsing throws, the catch ends the process, so this default
		// is never used then.
		int toolArgsIndex = 1;
		try
		{
			toolArgsIndex = parseArgs(args);
		}
		catch(WAVECommandException e)
		{
			// For example, a value-taking main argument given last yields a syntax error on stderr
			// and exit code 8.
			CommandOutput parseOutput = e.getCommandOutput();
			if (parseOutput.getStandardOutput() != null && !parseOutput.getStandardOutput().isEmpty())
			{
				logMessage(parseOutput.getStandardOutput(), 6);
			}
			if (parseOutput.getStandardError() != null && !parseOutput.getStandardError().isEmpty())
			{
				logMessage(parseOutput.getStandardError(), 3);
			}
			exit(parseOutput.getExitValue());
		}
		
		// Reached when args is empty or holds only main arguments; an unknown token instead exits
		// inside parseArgs.
		if (currentTool == null)
		{
			String msg = WAVEstr.listStringToStringNoChainStart(new ArrayList<String>(Arrays.asList(args)), " ").trim();
			if (!msg.isEmpty())
			{
				logMessage("Command not recognized:", 3);
				logMessage(msg, 3);
			}
			logMessage("\n" + helpTool.getHelpString(),6);
			
			exit(1);
			
		}
		
		prepareToolForExecution(args);
		
		// Only the arguments after the tool name reach the tool: for args dboptimize t1,
		// toolArgsIndex is 1 and the tool gets just t1.
		int runToolRc = runTool(args, toolArgsIndex);
		
		// The post-run BTS check runs only on success; any non-zero code is passed to exit
		// unchanged.
		if (runToolRc == 0)
			postToolExecutionCleanUp();
		
		exit(runToolRc);
	}

	/**
	 * Logs the tool's stdout at level 6 and stderr at level 3 and returns its exit value, or 16
	 * when the tool returns no output.
	 */
	private static int runTool(String[] args, int toolArgsIndex) 
	{
		logMessage("Running Command " + currentTool.getToolName(), 9);
		CommandOutput rc = currentTool.runTool(Arrays.copyOfRange(args, toolArgsIndex, args.length));
		if (rc != null)
		{
			if (rc.getStandardOutput() != null && !rc.getStandardOutput().isEmpty())
			{
				logMessage(rc.getStandardOutput(), 6);
			}
			if (rc.getStandardError() != null && !rc.getStandardError().isEmpty())
			{
				logMessage(rc.getStandardError(), 3);
			}
			return rc.getExitValue();
		}
		else
		{
			logMessage("ERROR - No output returned from tool", 3);
			return 16;
		}
	}
	
	/**
	 * Ends the process with 8 when the tool cannot confirm the BTS is back in its expected state.
	 */
	private static void postToolExecutionCleanUp()
	{
		// verify the BTS status was restored and exit in case of failure
		if (!currentTool.verifyBTSIsInCorrectStatusPostToolLogic())
		{
			logMessage("Unable to restore BTS status", 3);
			exit(8);
		}
		
	}

	/**
	 * Each failed check ends the process: root user (exit 8) only for tools that ask for it, tool
	 * setup (exit 16), then the BTS state the tool needs (exit 16). Setup runs before the tool
	 * logic, so data it loads is ready when the tool runs.
	 */
	private static void prepareToolForExecution(String[] args) 
	{
		if (currentTool.shouldRunAsRoot())
		{
			logMessage("Verifying WAVETools is running with the Linux root user...", 6);
			boolean isRoot = testRoot();
			
			if (!isRoot)
			{
				logMessage(currentTool.getToolName() + " must be run using the root user", 3);
 
				exit(8); 
			}
		}
		
		if (!currentTool.setupTool())
		{
			
			logMessage("Unable to setup tool:", 3);			
			String msg = WAVEstr.listStringToStringNoChainStart(new ArrayList<String>(Arrays.asList(args)), " ");
			logMessage(msg, 3);
			exit(16);
		}
			
			
		logMessage("Verifying BTS status...", 6);
		if (!currentTool.verifyBTSIsInCorrectStatus())
		{
			logMessage("Unable to verify BTS status", 3);
			exit(16);
			
		}
		
	}

	/**
	 * Walks args until a tool name matches and returns the index just past it, where the tool's
	 * own arguments begin. A boolean main argument gets the value true; any other consumes the
	 * next token as its value. A token that matches nothing prints help and exits with 1. Example:
	 * for dboptimize t1, currentTool is set at index 0 and 1 is returned.
	 */
	private static int parseArgs(String[] args) throws WAVECommandException
	{
		logMessage("Parsing main arguments...", 9);
		int argIndex = 0;
		while ((currentTool == null) && (argIndex < args.length))
		{
			String passedArg = args[argIndex];
			passedArg = passedArg.trim();
			logMessage("Parsing Arg: "+ passedArg + " ..." ,9);
			AbstractWaveToolArgument argument = null;
			for (AbstractWaveToolArgument mainArg : supportedMainArgsList)
			{
				if (passedArg.equals(mainArg.getArgName()))
				{
					
					if (mainArg.isArgBoolean())
					{
						mainArg.setArgValue(new Boolean(true).toString());
						argument = mainArg;
					}
					else
					{
						if (++argIndex >= args.length)
						{
							throw new WAVECommandException(new CommandOutput("", "Syntax Error!\nArgument " + passedArg + " takes a value", 8));
						}
						String passedArgValue = args[argIndex];
		
						mainArg.setArgValue(passedArgValue);
						argument = mainArg;
					}
				}
			}
			if (argument != null)
			{
				mainArgsSet.add(argument);
			}
			else
			{
				
				// The loop does not stop at a match, so with duplicate tool names the later
				// registered tool is chosen.
				for (AbstractWaveTool mainTool: supportedToolsList)
				{
					
					if (passedArg.equals(mainTool.getToolName()))
					{
						currentTool = mainTool;
					}
				}
				
				if (currentTool == null)
				{
					logMessage("Command not recognized:", 3);
					logMessage(helpTool.getHelpString(),6);
					
					exit(1);
					
				}
				
			}
			argIndex++;
		}
		return argIndex;
	}

	private static void initialize() 
	{
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
		WAVEParametersManager.getInstance().setParmsSQL(new SRFparametersSQLBTS());
		
	}

	/**
	 * Every runner message goes through WAVEDebug under the Main tag; its level decides console or
	 * file routing in the handler from registerDebugAndLog.
	 */
	private static void logMessage(String msg, int debugLevel)
	{
		WAVEDebug.debugMsg("Main", msg, debugLevel);
	}
	
	
	private static void registerDebugAndLog()
	{
		WAVEDebug.registerOutputHandler(new DebugInterface() {

			@Override
			public void writeOutput(String content, int debugLevel) 
			{
				// Levels up to 6 reach the console; higher ones such as 9 go only to the log file
				// when it is open, otherwise to the console. Level 3 goes to stderr.
				if (debugLevel <= 6 || outputStream == null) 
				{
					if (debugLevel == 3)
					{
						System.err.println(content);
					}
					else
					{
						System.out.println(content);
					}
				}
				// Flushed per line because nothing closes the writer before System.exit ends the
				// process.
				if (outputStream != null)
				{
					outputStream.println(content);
					outputStream.flush();
				}
			}

			@Override
			public void writeOutput(Throwable t, int debugLevel) 
			{
					// Stack traces always go to stderr and, when the log file is open, to the file
					// as well.
					t.printStackTrace();
					if (outputStream != null)
					{
						t.printStackTrace(outputStream);
					}
			}
			 
		});
		// The DEBUG level lets every message reach the handler; filtering is done in writeOutput.
		WAVEDebug.setDebugLevel(WAVEDebug.DEBUG_LVL_DEBUG);
		
		try
		{
			// Hour, minute and second are unpadded; runs started in the same second get the same
			// name and share the file, which is opened in append mode.
			SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy-H-m-s");
			String fileSuffix = "-" + format.format(Calendar.getInstance().getTime()) + ".log";
			String logFileName = DEFAULT_LOG_FILE_PATH + "/" + LOG_FILE_PREFIX + fileSuffix;
			// On failure outputStream stays null, so the handler keeps printing everything to the
			// console.
			if (!createAndSetFileMode(logFileName))
			{
				WAVEDebug.debugMsg("Main",  "ERROR - Unable to open log file. Debug messages will be printed to the screen", WAVEDebug.DEBUG_LVL_WARNING);
				return;
			}
			outputStream = new PrintWriter(new BufferedWriter(new FileWriter(logFileName, true)));
		} catch (IOException e)
		{
			WAVEDebug.debugMsg(e);
			WAVEDebug.debugMsg("Main",  "ERROR - Unable to open log file. Debug messages will be printed to the screen", WAVEDebug.DEBUG_LVL_WARNING);
		}
	}

	/**
	 * True only when the file exists or was just created and the chmod both ran and reported
	 * success; a null name, failed create, failed command or false result each give false.
	 */
	private static boolean createAndSetFileMode(String logFileName) 
	{
		if (logFileName == null)
		{
			return false;
		}
		File logFile = new File(logFileName);
		if (!logFile.exists())
		{
			try
			{
				logFile.createNewFile();
			} catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		UnifiedExternalReturnObject<Boolean> retData;
		retData = conn.changeFileMod(logFileName, LOG_FILE_MOD);
		if (!retData.isEndedOK())
		{
			WAVEDebug.debugMsg("ToolsMain", "Error while perfomring chmod for BTS Linux server file. File: " + logFileName, WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		}
		else if (!retData.getReturnData())
		{
			WAVEDebug.debugMsg("ToolsMain", "Failed to set file mod for log file", WAVEDebug.DEBUG_LVL_ALWAYS);
			return false;
		}
		return true;
	}
	
	private static void registerMainArguments() 
	{
		
	}
	
	/**
	 * Registration order is the order parseArgs scans names in; the main help tool is built from
	 * the same list but not added to it.
	 */
	private static void registerTools()
	{
		rcMap.put(0, "Success.");
		rcMap.put(1, "Ended with syntax error.");
		rcMap.put(4, "Ended with warnings..");
		rcMap.put(8, "Ended with errors.");
		rcMap.put(16, "Ended with exceptions.");
		
		AbstractWaveTool tool = new WaveToolDBOptimize(rcMap);
		supportedToolsList.add(tool);
		
		tool = new WaveToolHelp(rcMap,supportedToolsList);
		supportedToolsList.add(tool);
		
		tool = new WaveToolGetCPUusageThreshold(rcMap); 
		supportedToolsList.add(tool);

		tool = new WaveToolSetCPUusageThreshold(rcMap);
		supportedToolsList.add(tool);
		
		helpTool = new WaveToolMainHelp(rcMap, supportedToolsList);
		
	}

	
	/**
	 * For example exit(16) logs Ends with RC=16. Ended with exceptions., while a code missing from
	 * rcMap such as 2 logs only the number.
	 */
	private static void exit(int rc)
	{
		String rcMsg = rcMap.get(rc);
		if (rcMsg == null)
		{
			rcMsg = "";
		}
		logMessage("Ends with RC=" + rc + ". " + rcMsg,	6);
		
		System.exit(rc);
	}
	
	/**
	 * A failed UID query and a non-root user both return false, after printing to stdout directly
	 * rather than through the log handler.
	 */
	public static boolean testRoot()
	{
		UnifiedExternalReturnObject<Boolean> retData = conn.isUserUID0();
		if(!retData.isEndedOK())
		{
			
			System.out.println("Program requires root credentials.  Error running id -u command to determine EUID.");
			return false;    
		}
		if(!retData.getReturnData())
		{
			
			System.out.println("Program requires root credentials.");
			return false;

		}
		return true;
	}
	
	


}
