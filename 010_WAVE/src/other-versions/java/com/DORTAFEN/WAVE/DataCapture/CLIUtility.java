package com.DORTAFEN.WAVE.DataCapture;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This is a convenience class that is used to execute command line arguments and retrieve their results.
 * Commands are run through /bin/bash.
 */
public class CLIUtility {
	private String command;
	private int exitStatus;
	private InputStream cliOutput;
	private Process proc;
	
	/**
	 * Public constructor. Takes in a command to execute.
	 * 
	 * @param command The command to execute.
	 */
	public CLIUtility(String command) {
		this.command = command;
	}
	
	/**
	 * Only valid after {@link #run()} is invoked and completed.
	 * 
	 * @return The finished process's exit status.
	 */
	public int getExitStatus() {
		return exitStatus;
	}
	
	/**
	 * Only valid after {@link #run()} is invoked and completed.
	 * If output was written to STDOUT/STDERR, then provide it.
	 * 
	 * @return A stream containing the output of the executed command.
	 */
	public InputStream getOutputAsStream() {
		return cliOutput;
	}
	
	/**
	 * Only valid after {@link #run()} is invoked and completed.
	 * If output was written to STDOUT/STDERR, then provide it.
	 * This is a convenience method to provide a string instead of
	 * making raw calls to {@link #getOutputAsStream()}.
	 * 
	 * @return A string containing the output of the executed command.
	 * @throws DataCaptureException Thrown when output cannot be retrieved.
	 */
	public String getOutputAsString() throws DataCaptureException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(cliOutput));
		String output = "";
		String line = "";
		
		try {
			while((line = reader.readLine()) != null) {
				// readLine drops line terminators, so each line is followed by a newline again.
				output += line + "\n";
			}
		} catch(IOException e) {
			throw new DataCaptureException("\"" + command + "\" failed to execute due to Java IOException.", e);
		} finally {
			try {
				reader.close();
			} catch(IOException e) {
				//If a stream closing error occurs, then ignore.
			}
		}
		
		return output;
	}
	
	/**
	 * Executes the command passed into the class's constructor.
	 * 
	 * @throws DataCaptureException Thrown if an error occurs during execution.
	 */
	public void run() throws DataCaptureException {
		try {
			
			// Passing the whole string as the single argument to bash -c lets the command use
			// pipes, redirection and globbing.
			String[] shCommand = {"/bin/bash", "-c", this.command};
		
			proc = Runtime.getRuntime().exec(shCommand);
			// Blocks until the process exits, so the output stream is only chosen after the exit
			// status is known.
			exitStatus = proc.waitFor();
		
			// Exit status 0 keeps only stdout and any other status keeps only stderr, so callers
			// never get both streams.
			if(exitStatus == 0) {
				cliOutput = proc.getInputStream();
			} else {
				cliOutput = proc.getErrorStream();
			}
		} catch(IOException e) {
			throw new DataCaptureException("\"" + command + "\" failed to execute due to Java IOException.", e);
		} catch(InterruptedException e) {
			// Only waitFor throws this, so proc is already set here; the process is killed rather
			// than left running.
			proc.destroy();
			throw new DataCaptureException("\"" + command + "\" failed to finish executing.", e);
		}
	}
	
	/**
	 * Closes the stream being used and destroys the underlying process object.
	 */
	public void cleanUp() {
		try {
			// Requires run() to have completed, because cliOutput and proc stay null until then.
			cliOutput.close();
		} catch(IOException e) {
			//If a stream closing error occurs, then ignore.
		}
		proc.destroy();
	}
}
