/*
 * Runs a heap dump command through bash, then blocks before returning the process so the dump has
 * time to finish. A -dumpWAITHEAP=N entry in cliOptions sets the wait in seconds and must lie
 * between 5 and 86400. Otherwise the wait is 10 seconds, followed by a wait for fresh heapdump and
 * javacore files in the background directory.
 */
package com.DORTAFEN.WAVE.DataCapture.WaveServerData;

import com.DORTAFEN.WAVE.DataCapture.DataCapture;
import com.DORTAFEN.WAVE.DataCapture.DataCaptureException;
import com.DORTAFEN.WAVE.DataCapture.Logger;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.File;

@Copyright(
		"Licensed Materials - Property of Example Vendor " +
		"5648-AE1 " +
		"(c) Copyright Example Vendor Corp. 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"Example Vendor Corp."
)	
public class CLIUtilityDataHeapDump extends CLIUtilityData {

	final int DEFAULT_GRACE_TIME = 10;
	final int GRACE_TIME_MIN = 5;
	final int GRACE_TIME_MAX = 86400;
	

	public CLIUtilityDataHeapDump(String cliCommand,
			File fileToStoreOutput, boolean shouldAppendToEndOfOutputFile,
			String headerText, String[] flags) {
		super(cliCommand, fileToStoreOutput, shouldAppendToEndOfOutputFile, headerText, flags);
	}
	
	@Override
	protected Process getCommandProcess(String command) throws DataCaptureException {
		String graceTimeArg = getGraceTimeArg();
		boolean graceTimeWasSetByCliArg = graceTimeArg != null;		
		long graceTime = getGraceTimeByCliArg(graceTimeArg);
		
		// The mark is taken one second before launch and is passed to waitForFilesReady as the
		// start time.
		long startTime = System.currentTimeMillis() - 1000;
		Process p = super.getCommandProcess(command);
		
		try {
			Logger.log(getClass(), "Waiting " + graceTime + " seconds after heap dump triggered...");
			/* wait grace time in sec*1000 for heap dump to complete*/
    		Thread.sleep(graceTime*1000);
			// The file check runs only on the default path; an explicit grace time skips it.
			if (!graceTimeWasSetByCliArg) {
				Logger.log(getClass(), "Checking heap dump and java core files, after dump triggered...");
				/* Check if heap dump and java core files ready */
	    		DataCapture.waitForFilesReady(
	    				startTime,
	    				"/usr/wave/WAVEBackground",
	    				new String[] {"heapdump", "javacore"},
	    				Long.MAX_VALUE,
	    				DataCapture.WaitForFilesMode.WaitForAlreadyExistedFreshFileToBeFinished); 
			}				
		} catch (InterruptedException e) {}
		
		return p;
	}

	
	private long getGraceTimeByCliArg(String cliArg) {
		int value = DEFAULT_GRACE_TIME;
		
		// Validation already parses and bounds the number, so -dumpWAITHEAP=3 or -dumpWAITHEAP=abc
		// yields the default of 10 here.
		if (!isCommandArgumentValid(cliArg)) {
			return value;
		}
								
		String valueStr = cliArg.substring("-dumpWAITHEAP=".length());
		try {
			value = Integer.parseInt(valueStr);
		} catch (NumberFormatException e) {
			Logger.log(getClass(), "Error parsing " + cliArg + ", default grace time value will be used");
		}
		
		return value;
	}

	
	private String getGraceTimeArg() {
		for (String arg : cliOptions) {
			// This uses contains, not startsWith, so the first option holding the text anywhere is
			// taken.
			if (arg.contains("-dumpWAITHEAP=")) {
				return arg;
			}
		}
		return null;
	}
	
	public boolean isCommandArgumentValid(String arg) {
		int value = 0;
		
		// A bare prefix with nothing after it fails the length test.
		if ((arg == null) ||
			(arg.length() <= "-dumpWAITHEAP=".length()) ||
			(!arg.contains("-dumpWAITHEAP="))) {
			/* Invalid argument */			
			return false;
		}
		// For -dumpWAITHEAP=60 this yields "60", which is accepted because the range check is
		// inclusive at both ends.
		String valueStr = arg.substring("-dumpWAITHEAP=".length());
		try {
			value = Integer.parseInt(valueStr);
		} catch (NumberFormatException e) {
			Logger.log(getClass(), "Invalid value into arguments " + arg);
			return false;
		}
				
		if ((value >= GRACE_TIME_MIN) && (value <= GRACE_TIME_MAX)) {
			return true;
		} else {
			Logger.log(getClass(), "Value of argument " + arg + "  should be between " + GRACE_TIME_MIN + " and " + GRACE_TIME_MAX + " seconds");			
			return false;
		}		
	}
	 
}
