package com.DORTAFEN.WAVE.utility.restore;

import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.EncryptionKeyRemoval.WAVEEncryptionKeyRemoval;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A Utilitiy class for restoring WAVE Data Base from existing backup
 * Must work on WAVE Server.
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 0000-XX0 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class WaveDbRestore
{
	private static String waveDBUser = "";
    private static String waveDBPassword = "";	 
	/**
	 * Runtime.exec does not use a shell, so ExtractLinuxNoPipeLineCommand cuts the command at this
	 * marker and the file is fed to the process input instead.
	 */
	private static final String eyeCatcher = " < "; // marks the input redirection part of a command
	private static String fileName = "";
	private static BufferedWriter bw;
	
	public static void main( String[] args )
	{
		String message = "";
		waveDBUser = SecurityContext.getUserDBInternal();
		waveDBPassword = SecurityContext.getPassWAVEDB();
		boolean BTSactive = false;
		try
		{
			// This check returns before the log is opened, so nothing is logged when no console is
			// attached.
			if (System.console() == null)
			{
				System.err.println("Couldn't connect to console. please run from terminal");
				return;
			}
			
			message = "Program only runs using root credentials";
			// Exits with code 16 without reporting message; I/O failures in main exit with the
			// same code.
			if (!WAVEEncryptionKeyRemoval.testSuperUser())
			{
				System.exit(16);
				return;
			}
			
			// bw may be null, in which case msgReport writes to the screen only. Early returns
			// below leave bw open, but msgReport flushes every line, so the log is complete.
			bw = connectLogFile();	
			message = "WaveDbRestore failed on CLI parameter(s) extraction";
			if (args.length == 0)
			{
				msgReport(message);
				printUsage();
				return;	
			}
					
			if (args.length > 1)
			{
				msgReport(message);
				printUsage();
				return;
			}
			
			fileName = args[0];
			// Help exits with code 4, while the usage errors above return normally.
			if (fileName.equals("-?") || fileName.equals("--help") || fileName.equals("-h"))
			{
				printUsage();
				System.exit(4);
			}
						
			message = "DB backup file " + fileName + " either does not exist or can not be read";
			File f = new File(fileName);
			// The file is checked before the services are touched, so a bad path never stops them.
			if (!(f.exists() && f.isFile() && f.canRead()))
			{
				msgReport(message);
				return;
			}
			
			message = "WAVEBackgroundServices status failed, the process is not continuing";
			// Any false result is treated as inactive, whether from a different reply, a non-zero
			// exit code or an I/O error, and the services are then not restarted.
			if (execOperationonBTS("/etc/init.d/WAVEBackgroundServices status", new String[]{"Checking for", "running:unused"}, message))
			{
				msgReport("WAVEBackgroundServices is active");
				// Only services stopped by this run are started again after the restore.
				BTSactive = true;
				
				message = "WAVEBackgroundServices stopping failed, the process is not continuing";
				if (!execOperationonBTS("/etc/init.d/WAVEBackgroundServices stop", new String[]{"Shutting down:Stopping", "done:OK"}, message))
				{
					msgReport(message);
					return;
				}
				msgReport("WAVEBackgroundServices stopped");
			}
			else
				msgReport("WAVEBackgroundServices is inactive");
			
			message = "Restoring WAVE database failed, the process is not continuing";
			// The part from " < " on is not run by a shell; execOperationonBTS drops it and
			// streams fileName into the mysql process.
			String cmdRestore = "mysql -h 127.0.0.1  -u "+waveDBUser+" WAVE "+" < "+fileName;
			if (!execOperationonBTS(cmdRestore, new String[]{null}, message))
			{
				msgReport(message);
				return;
			}
			msgReport("Restoring WAVE database completed normally");
			
			// A failed restore returns above, so in that case the services stay stopped.
			if (BTSactive)
			{
				message = "WAVEBackgroundServices starting failed, the process is not continuing";
				if (!execOperationonBTS("/etc/init.d/WAVEBackgroundServices start", new String[]{"Starting", "done:OK"}, message))
				{
					msgReport(message);
					return;
				}
				msgReport("WAVEBackgroundServices started");
			}
						
			if (bw != null)	// normal work to finish the process
				bw.close();
			System.exit(0);
			
		} catch (IOException e) {
			msgReport(e.getMessage());
			System.exit(16);
		}		
	}
	
	/**
		 * Executing operation command on the OS and checking its reply
		 * @param cmd - Command to perform; a part starting with " < " is fed as the file to the process input
		 * @param captureStr - [0] tokens (separated by ':') of which each output line must contain one,
		 * otherwise the operation stops immediately with a negative result.
		 * if it is null - the code only checks after finishing the command that it has terminated with exit code 0
		 * [1] - tokens (separated by ':') upon which the operation stops immediately, with the exit code as result.
		 * if [0] is set and no line contains a token of [1], the result is negative
		 * @param message - message reported when the command could not be run
		 * @return - return false if the operation should stop running. return true - if the operation has succeed       
		 */
		private static boolean execOperationonBTS(String cmd, String[] captureStr, String message)
		{
			BufferedReader br = null;
			Process p = null;
			// Keeps the last output line for the unexpected-reply warning.
			String prevLine = null;
			try
			{				
				String displayCmd = "Command : " + cmd;
				String originCmd = cmd;
				// Masks the password before the command reaches the screen and the log.
				if (displayCmd.indexOf(waveDBPassword) > -1)
					displayCmd = displayCmd.replace(waveDBPassword, "********");
				msgReport(displayCmd + " ...");
				cmd = ExtractLinuxNoPipeLineCommand(cmd);
				// exec(String) splits on whitespace, so the double space left before the cut-off
				// part does not produce an empty argument.
				p = Runtime.getRuntime().exec(cmd, buildEnv(cmd)); 
				// A shorter command means a redirection was cut off, so the file has to be written
				// to the process input.
				if (!originCmd.equals(cmd))
					RedirectFileToInputStream(p);
				
				String line;
				br = new BufferedReader(new InputStreamReader(p.getInputStream()));
				while ((line = br.readLine()) != null)
				{
					prevLine = line;
					boolean condition = false;
					if (captureStr.length == 0)
						return (!processCleanUp(p, br));
					if (captureStr[0] == null)
						continue;
					// For example, "done:OK" gives the tokens "done" and "OK"; a line matches if
					// it contains either one.
					String[] tokens = captureStr[0].split(":");
					for (String token : tokens)
						condition |= line.indexOf(token) > -1;
					// The read ends at the first line without a [0] token, with a negative result.
					if (!condition)
					{
						processCleanUp(p, br);
						return false;
					}
					if (captureStr.length == 2)
					{
						tokens = captureStr[1].split(":");
						condition = false;
						for (String token : tokens)
							condition |= line.indexOf(token) > -1;
						if (condition)
							return processCleanUp(p, br);
					}
				}
				// Output ended without a [1] match. When [0] is set, that counts as an unexpected
				// reply and the result is negative.
				if (captureStr[0] != null)
				{
					msgReport("Warning : WaveRestorer got unexpected reply from Linux :" + prevLine);
					processCleanUp(p, br);
					return false;
				}
				return processCleanUp(p, br);
			} catch (IOException e) {
				msgReport(message + " " + e.getMessage());
				return false;
			}
		}
		
		/**
		 * The command is run without a shell, so the input redirection part starting at the eye catcher
		 * is cut off; the file is fed to the process separately.
		 */
		private static String ExtractLinuxNoPipeLineCommand(String cmd)
		{
			// Cuts one character before the marker. "WAVE " + " < " leaves two spaces, so "...
			// WAVE  < f.sql" becomes "... WAVE".
			if (cmd.indexOf(eyeCatcher) > -1)
				cmd = cmd.substring(0, cmd.indexOf(eyeCatcher) - 1);

			return cmd; 
		}

		private static String[] buildEnv(String cmd)
		{
			if (!cmd.startsWith("mysql "))
				return null;
			Map<String, String> env = new HashMap<String, String>(System.getenv());
			env.put("MYSQL_PWD", waveDBPassword);
			String[] envp = new String[env.size()];
			int i = 0;
			for (Map.Entry<String, String> e : env.entrySet())
				envp[i++] = e.getKey() + "=" + e.getValue();
			return envp;
		}
		
		private static void RedirectFileToInputStream(Process p)
		{
			BufferedReader br = null;
			try
			{
				OutputStream os = p.getOutputStream();
				FileInputStream fis = new FileInputStream(fileName);
				br = new BufferedReader( new InputStreamReader(fis));
				PrintWriter pw = new PrintWriter(os);
				String line = "";

				// Lines are rewritten with println, so line ends become the platform separator.
				while((line = br.readLine())!= null)
				{
					pw.println(line);
					pw.flush();
				}			
				br.close();
				// Closing the process input marks end of input, so the reading process can finish.
				// Failures here are only reported.
				os.close();
				pw.close();
			}	catch (IOException e) {
				msgReport(e.getMessage());
			}
		}

		private static boolean processCleanUp(Process p, BufferedReader br) 
		{
			try
			{
				try {
					// On a non-zero exit code the error stream is reported and false is returned
					// before the streams are closed.
					if (p.waitFor() != 0)
					{
						printErrorStream(p);
						return false;
					}
				} catch (InterruptedException e) {
					// An interrupt is only reported. Cleanup continues and true is returned.
					msgReport("Interrupted while waiting for process to end.");
				}
				if (br !=null)
				{
					br.close();
					br=null;
				}
				if (p.getInputStream() != null)
					p.getInputStream().close();
				if (p.getOutputStream() != null)
					p.getOutputStream().close();
				if (p.getErrorStream() != null)
					p.getErrorStream().close();
				p.destroy();
				p=null;
				return true;
			}
			catch (IOException e) {
				msgReport(e.getMessage());
				return false;
			}
		}

		private static void printErrorStream(Process p) throws IOException
		{
			BufferedReader errStreamReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			String line;
			while ( (line = errStreamReader.readLine()) != null)
				msgReport(line);
		}		
	
	/*
	 * Printing to CLI the usage of this utility
	 */
	private static void printUsage()
	{		
		System.out.println("");
		System.out.println("WAVE DataBase Restore utility");
		System.out.println("Restores WAVE database form the existing backup");
		System.out.println("This procees is irreversible!!! use with Great care");
		System.out.println("");
		System.out.println("Usage:");
		System.out.println("WaveDbRestore <backup-file>");
		System.out.println("");
		System.out.println("Usage example:");
		System.out.println("WaveDbRestore BkpFile.sql");
		System.out.println("");
		System.out.println("To print this usage screen use -h, --help or -? as parameter.");
		System.out.println("Note:");
		System.out.println("You must have credentials of Linux root user to perform this action ");
	}
	
	/**
	 * build a BufferedWriter for logging process, in /var/log/WAVE/DBRestorer.YYYY-MM-DD_HHMM.log
	 * @return BufferedWriter, a writer initialized for /var/log/WAVE/DBRestorer.YYYY-MM-DD_HHMM.log
	 * returns null when log file could not be opened
	 */
	private static  BufferedWriter connectLogFile()
	{
		try 
		{
			// The name has minute resolution. Two runs in the same minute share a file, and
			// FileWriter without append overwrites the earlier log.
			String logFileName = "/var/log/WAVE/DBRestorer."+ new SimpleDateFormat("yyyy-MM-dd_HHmm").format(new Date())+ ".log";
			File file = new File(logFileName);
			if (!file.exists())
				if (!file.createNewFile())
				{
					System.out.println("Failed to create log file at " + logFileName);
					return null;
				}
			FileWriter fow = new FileWriter(file);
			return new BufferedWriter(fow);
		} catch (IOException e)
		{
			System.out.println("Connection to WAVE log failed. Continuing to work without log. Additional Details:\n" + e.getLocalizedMessage());
			return null;
		}
	}
		
	/**
	 * Reports critical information to the log file and to the screen.
	 * The function varifies that the log file is open (bw != null) and writes to it the input string.
	 * @param line - String to report
	 */
	private static void msgReport(String line)
	{
		try 
		{
			// The screen is written first. A log write failure is swallowed so it never stops the
			// restore.
			System.out.println(line);	
			if (bw!= null)
			{
				bw.write(line + '\n');
				bw.flush();
			} 
		} catch (IOException e) {}
	}
}
