package com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders.utils;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Co. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Co.")
public class OutputRedirector {

	String command;
	String outputFileName;
	boolean shouldAppend;
	boolean shouldReplace;
	String[] envp;
	public OutputRedirector(String command, String outputFileName, boolean shouldAppend, boolean shouldReplace)
	{
		this(command, outputFileName, shouldAppend, shouldReplace, null);
	}
	
	/**
	 * envp is the whole environment of the command, as for Runtime.exec; null keeps this process's.
	 */
	public OutputRedirector(String command, String outputFileName, boolean shouldAppend, boolean shouldReplace, String[] envp)
	{
		this.command=command;
		this.outputFileName=outputFileName;
		this.shouldAppend=shouldAppend;
		this.shouldReplace=shouldReplace;
		this.envp=envp;
	}
	
	public void redirectOutput(String dumpHead){
		final String oldSystemName = "NDC2 IFL";
		final String newSystemName = "NDC2-IFL";
		try{
			Process p = null;

			// The file is opened in append mode, so existing content stays and the header and
			// output follow it.
			FileOutputStream fos = new FileOutputStream(outputFileName,true);
			PrintWriter pw = new PrintWriter(fos);
			p = Runtime.getRuntime().exec(command, envp);
			InputStream is = p.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			BufferedReader err = new BufferedReader(new InputStreamReader(p.getErrorStream()));
			StringBuilder builderStdErr = new StringBuilder();
			// Standard error is read on its own thread while standard output is read here, so a
			// command that fills either pipe cannot leave both sides waiting.
			Thread errReader = new Thread(() -> {
				try {
					String errLine;
					while ((errLine = err.readLine()) != null) {
						builderStdErr.append(errLine);
						builderStdErr.append("\n");
					}
				}
				catch (IOException e) {
					WAVEDebug.debugMsg(e);
				}
			});
			errReader.start();
			String line = "";
			pw.println(dumpHead);
			
			while ((line = br.readLine()) != null)
			{
				if(shouldReplace){
					// replaceAll treats the old name as a regular expression. The space in it has
					// no special meaning, so every "NDC2 IFL" becomes "NDC2-IFL".
					line = line.replaceAll(oldSystemName, newSystemName);
				}
		   		pw.println(line);
		   		pw.flush();
			}
			errReader.join();
			
			fos.close();
			pw.close();
			
			p.waitFor();
			// For any other code, the stderr read above is logged at level 9 and the process
			// stops. Output already written stays in the file.
			if(p.exitValue()!=0 && p.exitValue()!=2) // exit code 2 is accepted as well
			{
				BufferedReader ber = new BufferedReader(new StringReader(builderStdErr.toString()));
				String errorLine = "";
				
				while ((errorLine = ber.readLine()) != null)
				{
					WAVEDebug.debugMsg(this.getClass().getName(), errorLine, WAVEDebug.DEBUG_LVL_DEBUG);
				}
				
				WAVEDebug.debugMsg(this.getClass().getName(), "ReturnCode:"+p.exitValue(), WAVEDebug.DEBUG_LVL_DEBUG);
				WAVEDebug.debugMsg(this.getClass().getName(), "Received non-zero return code from mysqldmp. Failed to make backup, aborting.", WAVEDebug.DEBUG_LVL_DEBUG);

				p.getErrorStream().close();
				p.getOutputStream().close();
				p.destroy();
				System.exit(12); // Error stop installation
			}

			p.getOutputStream().close();
			p.getErrorStream().close();
			p.destroy();
			p = null;
		}catch(Exception e){
			e.printStackTrace();
			WAVEDebug.debugMsg(this.getClass().getName(), "Error occurred attempting to backup current WaveDB, aborting.", WAVEDebug.DEBUG_LVL_DEBUG);
			System.exit(12);	// Error stop installation
		}
	}
}
