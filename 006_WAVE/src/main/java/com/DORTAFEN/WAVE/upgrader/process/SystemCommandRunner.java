package com.DORTAFEN.WAVE.upgrader.process;

import com.DORTAFEN.WAVE.logging.WAVEDebug;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * This class is responsible to run a single system command
 * The command is received from the user with the arguments attached to it in a String array
 */
public class SystemCommandRunner {
	
	/**
	 * Set only through setCommandArray, which stores a copy, so later changes to the caller's
	 * array have no effect.
	 */
	protected String [] commandArray;
	/**
	 * Never cleared. Running the same instance again appends the new output to the previous
	 * output.
	 */
	protected StringBuffer commandOutput     = new StringBuffer();
		
	
	
	/**
	 * Runs the command set by setCommandArray and returns its exit code.
	 * Using procBulder to create a process and than
	 * by re-directing the output we collect the command output
	 */	
	public int runSingleSystemCommand(boolean shouldShowOutput) {
		ProcessBuilder pbRestore;
		Process pRestore;
		try {
			pbRestore = new ProcessBuilder(commandArray);

			//  redirect
			pbRestore.redirectErrorStream(true);
			//  start the process
			pRestore = pbRestore.start();

			// nothing to write to the process - close its input
			pRestore.getOutputStream().flush();
			// Closing stdin gives a command that reads input end of file instead of leaving it
			// waiting.
			pRestore.getOutputStream().close();
			// do not care about the errors - so close the error stream
			pRestore.getErrorStream();
			pRestore.getErrorStream().close();

			// With redirectErrorStream set, this stream carries stderr as well as stdout.
			BufferedReader reader =  new BufferedReader(new InputStreamReader(pRestore.getInputStream()));


			// The output is read to the end before waitFor, so the child cannot stall on a full
			// output pipe.
			for (String line = reader.readLine(); 	line != null; 	line = reader.readLine()) {
				if (shouldShowOutput) {
					WAVEDebug.debugMsg(this.getClass().getName(), line, WAVEDebug.DEBUG_LVL_ALWAYS);
				}
				//  Build string of response 
				commandOutput.append(line).append("\n");
			}

			// close reader
			reader.close();
			
			// wait for process to end:
			pRestore.waitFor();
			
			// return the exit code:
			if (pRestore.exitValue() == 0){
				return 0;
			}
			else {
				return pRestore.exitValue();
			}
			
		} catch (IOException e) {
			WAVEDebug.debugMsg(e);
		}
		catch (InterruptedException e){
			return 0;
		}
		return -1;
	}
	
	/* Checks to see if a process is running or not
	 * @param processName - process name with the full path
	 * @returns true if process is running		 */
	public boolean isProcessRunning(String processName){
		boolean isProcFileExists = new File(processName).exists();
		if (!isProcFileExists){
			WAVEDebug.debugMsg(this.getClass().getName(), "Failed to locate process file " +
					processName, 0);
			return false;
		}
		// Runs "<processName> status" and scans its output, with stderr merged in.
		ProcessBuilder pb = new ProcessBuilder(processName, "status");
		pb.redirectErrorStream(true);
		try {
			Process p = pb.start();
			p.waitFor();
			String line;
			BufferedReader reader =  new BufferedReader(new InputStreamReader(p.getInputStream()));
			for (line = reader.readLine(); 	line != null; 	line = reader.readLine()) {
				// Any line containing the substring "running" counts as running.
				if (line.indexOf("running")!=-1){
					reader.close();
					return true;
				}
			}
			reader.close();
			return false;
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return false;
	}
	

	/**
	 * @param commandArray the commandArray to set
	 */
	public void setCommandArray(String[] commandArray) {
		this.commandArray = Arrays.copyOf(commandArray, commandArray.length);
	}
	
	public String getCommandOutput(){
		return commandOutput.toString();
	}


}
