package com.DORTAFEN.WAVE.CLI.utils;

import com.DORTAFEN.WAVE.CLI.Commands.Abstract.AbstractWAVECLICommand;
import com.DORTAFEN.WAVE.CLI.Commands.CLICommandDisplay;
import com.DORTAFEN.WAVE.CLI.Commands.CLICommandGuestActivate;
import com.DORTAFEN.WAVE.CLI.Commands.CLICommandGuestDeactivate;
import com.DORTAFEN.WAVE.CLI.Commands.CLICommandGuestDetails;
import com.DORTAFEN.WAVE.CLI.Commands.CLICommandGuestPause;
import com.DORTAFEN.WAVE.CLI.Commands.CLICommandGuestRecycle;
import com.DORTAFEN.WAVE.CLI.Commands.CLICommandGuestResume;
import com.DORTAFEN.WAVE.CLI.Commands.CLICommandNotifyNetwork;
import com.DORTAFEN.WAVE.CLI.Commands.CLICommandNotifySync;
import com.DORTAFEN.WAVE.CLI.Commands.CLICommandQueryBTSWorkunitStatus;
import com.DORTAFEN.WAVE.CLI.Exception.WAVECLIInvalidCommandParametersException;
import com.DORTAFEN.WAVE.CLI.Exception.WAVECLIUnknownCLICommandException;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * Maps the command name supplied by the user to a CLI command object
 * and lets that command parse its parameters.
 *
 */
@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class WAVECLICommandParser {
	private static ArrayList<String> allowedCommandsForCLIUser = new ArrayList<String>();
	
	public WAVECLICommandParser(){
		//Populate the allowed commands for CLI user
		if(allowedCommandsForCLIUser.size() == 0){
			allowedCommandsForCLIUser.add("signalactivationdone");
			allowedCommandsForCLIUser.add("signalnetworkdone");
		}
	}
	
	/**
	 * 
	 * This function creates the command whose method name matches the (lower-cased) command name
	 * and populates it with the given parameters
	 * 
	 * @param commandName - name of the command
	 * @param commandParms - parameters of the command
	 * @return AbstractWAVECLICommand specific command for the given name
	 * @throws WAVECLIInvalidCommandParametersException - the parameters are not valid for the command
	 * @throws WAVECLIUnknownCLICommandException - the command is unknown or could not be created
	 */
	public AbstractWAVECLICommand parseCommand(String commandName, String... commandParms) throws WAVECLIInvalidCommandParametersException, WAVECLIUnknownCLICommandException{
		// Because of this lower-casing, only command methods whose names are all lower case can be
		// resolved. A method named with capitals would still be listed by getAvailableCommandsList
		// but never reached here.
		String finalCommnand = commandName.toLowerCase();
		AbstractWAVECLICommand cliCommand = null;
		// Every reflection failure below ends up as WAVECLIUnknownCLICommandException, with a
		// message naming the lower-cased command.
		try {
			// The command name is looked up as a public no-argument method of this class. Adding a
			// command therefore means adding such a method that returns AbstractWAVECLICommand.
			Method method = getClass().getMethod(finalCommnand);
			cliCommand = (AbstractWAVECLICommand)method.invoke(this);
			try {
				cliCommand.parseCommandParameters(commandParms);
			} catch (WAVECLIInvalidCommandParametersException e) {
				// This is rethrown with the command's usage appended so the user sees the expected
				// syntax.
				throw new WAVECLIInvalidCommandParametersException(e.getMessage() + "\n" + "Usage: " + cliCommand.getCommandSyntaxForCLICommand());
			}
			
		} catch (IllegalAccessException e) {
			throw new WAVECLIUnknownCLICommandException(GlobalProductName.productShortName + " CLI: Failed to access command \"" + finalCommnand + "\"");
		} catch (IllegalArgumentException e) {
			throw new WAVECLIUnknownCLICommandException(GlobalProductName.productShortName + " CLI: Invalid argument to command \"" + finalCommnand + "\"");
		} catch (InvocationTargetException e) {
			throw new WAVECLIUnknownCLICommandException(GlobalProductName.productShortName + " CLI: Failed to invoke Command \"" + finalCommnand + "\"");
		} catch (NoSuchMethodException e) {
			throw new WAVECLIUnknownCLICommandException(GlobalProductName.productShortName + " CLI: Unknown command \"" + finalCommnand + "\"");
		}
		
		
		return cliCommand;
		
	}
	
	/**
	 * This function returns a list of the commands available through this parser
	 * the list is sorted according to the commands' natural order
	 * 
	 * @return List<AbstractWAVECLICommand>
	 */
	public List<AbstractWAVECLICommand> getAvailableCommandsList(){
		List<AbstractWAVECLICommand> retList = new ArrayList<AbstractWAVECLICommand>();
		// getMethods returns the public methods in no set order, hence the sort at the end.
		Method [] classMethods = getClass().getMethods();
		
		for (int i = 0; i < classMethods.length; i ++){
			Method tmpMethod = classMethods[i];
			// Only an exact return type of AbstractWAVECLICommand counts; a method declared to
			// return a subclass is skipped.
			if (tmpMethod.getGenericParameterTypes().length == 0 && tmpMethod.getReturnType().equals(AbstractWAVECLICommand.class)){
				//Found a method with no parameters and the return type is AbstractWAVECLICommand - possibly a command
				try {
					AbstractWAVECLICommand cliCommand = (AbstractWAVECLICommand) tmpMethod.invoke(this);
					retList.add(cliCommand);
				} catch (Exception e) {
					// A command whose factory method fails is left out of the list instead of
					// failing the whole listing.
					e.printStackTrace();
				} 
			}
		}
		
		// Sorting relies on AbstractWAVECLICommand being Comparable. Each call builds fresh
		// command objects.
		Collections.sort(retList);
		return retList;
	}
	

	public AbstractWAVECLICommand display(){
		return new CLICommandDisplay();
	}
	
	
	
	public AbstractWAVECLICommand activate(){
		return new CLICommandGuestActivate();
	}

	public AbstractWAVECLICommand deactivate(){
		return new CLICommandGuestDeactivate();
	}
	
	public AbstractWAVECLICommand details(){
		return new CLICommandGuestDetails();
	}
	
	public AbstractWAVECLICommand status(){
		return new CLICommandQueryBTSWorkunitStatus();
	}
	
	public AbstractWAVECLICommand recycle(){
		return new CLICommandGuestRecycle();
	}
	
	public AbstractWAVECLICommand pause(){
		return new CLICommandGuestPause();
	}
	
	public AbstractWAVECLICommand resume(){
		return new CLICommandGuestResume();
	}
	
	public AbstractWAVECLICommand signalactivationdone(){
		return new CLICommandNotifySync();
	}
	
	public AbstractWAVECLICommand signalnetworkdone(){
		return new CLICommandNotifyNetwork();
	}
	
	/**
	 * The trimmed name is compared case-insensitively against two fixed display names. Any other
	 * text, including an empty one, is refused.
	 */
	public boolean isCommandAuthorizedForCLIUser(String command){
		
		if(command.trim().equalsIgnoreCase("Signal Activation Done")){
			return true;
		}
		else if(command.trim().equalsIgnoreCase("Signal Network Done")){
			return true;
		}
		return false;
	}
}
