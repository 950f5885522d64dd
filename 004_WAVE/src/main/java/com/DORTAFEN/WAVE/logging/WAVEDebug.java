/*
 * Static, process-wide debug logging: one current level and one output handler are shared by every
 * caller. A message passes when the current level is at least the message's level, so higher
 * numbers mean more output. debugMsg masks passwords, adds a timestamp and the component name,
 * sends the result to the handler if one is registered, and returns the text. Until
 * registerOutputHandler is called, messages are only returned and never written.
 */
package com.DORTAFEN.WAVE.logging;

import com.DORTAFEN.WAVE.Interface.DebugInterface;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of Examplesoft Inc. 5648-AE1 (c) Copyright Examplesoft Inc. 2014, 2016.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class WAVEDebug 
{
	public final static int DEBUG_LVL_SILENCE=1;
	public final static int DEBUG_LVL_ERROR=3;
	public final static int DEBUG_LVL_WARNING=5;
	public final static int DEBUG_LVL_INFORMATION=6;
	public final static int DEBUG_LVL_RESULT=7;
	public final static int DEBUG_LVL_DEBUG=9;
	public final static int DEBUG_LVL_ALWAYS=0;
	
	public static final String DAEMON_USER="WAVE Daemon Updater";
	
	/**
	 * Starting at SILENCE (1) means that, until setDebugLevel is called, only messages at
	 * DEBUG_LVL_ALWAYS (0) pass isDebugLevel.
	 */
	private static int currDebugLevel=DEBUG_LVL_SILENCE;
	
	/**
	 * Every output path checks this field for null and skips writing while no handler is
	 * registered.
	 */
	private static DebugInterface handler=null;
	
	/**
	 * @param output the new debug output handler
	 */
	public static void registerOutputHandler(DebugInterface output)
	{
		handler=output;
	}
	
	public synchronized static void setDebugLevel(int newLevel)
	{
		currDebugLevel=newLevel;
	}
	
	public static int getDebugLevel()
	{
		return currDebugLevel;
	}
	public static void debugToConsole(Exception e,String input)
	{
		
	}
	public static int getDefaultDebugLevel()
	{
		return DEBUG_LVL_INFORMATION;
	}
	public static void stopProgress()
	{
		
	}
	
	public static void startProgress(String input)
	{
		
	}

	/**
	 * Exceptions are forwarded only when the current level is WARNING (5) or higher, and they are
	 * always tagged with ERROR level. The Throwable overload below follows the same rule.
	 */
	public static void debugMsg(Exception e)
	{
		if (currDebugLevel>=DEBUG_LVL_WARNING && (handler!=null))
		{  
			handler.writeOutput(e, DEBUG_LVL_ERROR);
		}
	}
	
	/**
	 * Example: at level INFORMATION (6), isDebugLevel(5) is true and isDebugLevel(7) is false.
	 */
	public static boolean isDebugLevel(int newDebug)
	{
		return currDebugLevel >= newDebug;
	}
	
	/**
	 * Builds a new map on each call, reversing getDebugLevelName for the named levels only. ALWAYS
	 * and the unused numbers 2, 4 and 8 have no entry.
	 */
	public static HashMap<String,Integer> getDebugStatusNameToIndexMap()
	{
		HashMap<String,Integer> retMap=new HashMap<String,Integer>();
		retMap.put("Quiet",DEBUG_LVL_SILENCE);
		retMap.put("Error",DEBUG_LVL_ERROR);
		retMap.put("Warning",DEBUG_LVL_WARNING);
		retMap.put("Information",DEBUG_LVL_INFORMATION);
		retMap.put("Result",DEBUG_LVL_RESULT);
		retMap.put("Debug",DEBUG_LVL_DEBUG);
		return retMap;
	}
	
	public static String getDebugLevelName(int debugLevel)
	{
		// ALWAYS (0) and any value outside 1 to 9 fall through to "Unknown".
		switch (debugLevel)
		{
		case DEBUG_LVL_SILENCE:  return "Quiet";
		case 2:                  return "Unused";
		case DEBUG_LVL_ERROR:    return "Error";
		case 4:                  return "Unused";
		case DEBUG_LVL_WARNING:  return "Warning";
		case DEBUG_LVL_INFORMATION: return "Information";
		case DEBUG_LVL_RESULT:   return "Result";
		case 8:                  return "Unused";
		case DEBUG_LVL_DEBUG:    return "Debug";
		default:                 return "Unknown";
		} 
	}	
		
	public static void debugMsg(Throwable e)
	{
		if (isDebugLevel(DEBUG_LVL_WARNING) && (handler!=null))
		{
			handler.writeOutput(e, DEBUG_LVL_ERROR);
		}
	}
	
	/**
	 * Returns the formatted text only when the level passes, and an empty string otherwise. The
	 * message goes through WAVEstr.hidePasswordFields before it is formatted, so both the handler
	 * and the return value get the processed text.
	 */
	public static String debugMsg(String componentName,String msg, int debugLevel)
	{
		if (isDebugLevel(debugLevel))
		{
			try
			{
				msg=WAVEstr.hidePasswordFields(msg);
			    // SimpleDateFormat is not thread-safe, so a new instance is created on each call
			    // instead of one shared by callers.
			    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			    Date date = new Date();
			    String finalMsg=dateFormat.format(date) +" "+componentName +": "+ msg;
			    if (handler!=null)
					{
					    handler.writeOutput(finalMsg, debugLevel);
					}
			    	
			   return finalMsg;
			}
			catch (Exception e)
			{
				
				// If masking or formatting throws, the message is still written and returned, with
				// a question-mark placeholder in place of the timestamp.
				String finalMsg= "??/??/???? ??:??:??  "+componentName +" : "+ msg;
				if (handler!=null)
				{
					handler.writeOutput(finalMsg, debugLevel);
				}
				
				return finalMsg;
			}
		}
		
		return "";
	}
	
	/**
	 * Uses the same date format as debugMsg but does no level check, no password masking and no
	 * handler output. Note its " : " separator, where debugMsg uses ": ".
	 */
	public static String buildDebugMsg(String componentName,String msg)
	{
		try
		{
		    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		    Date date = new Date();
		    String finalMsg=dateFormat.format(date) +" "+componentName +" : "+ msg;
		   
		   return finalMsg;
		}
		catch (Exception e)
		{
			
			String finalMsg= "??/??/???? ??:??:??  "+componentName +" : "+ msg;
			return finalMsg;
		}	
	}
	
	//returns the stack trace of the throwable as a string
	public static String builddebugMsg(Throwable e)
	{
		// e must not be null. The trace is printed into an in-memory StringWriter, and its text is
		// then returned.
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		return writer.toString();	 
	}
}
