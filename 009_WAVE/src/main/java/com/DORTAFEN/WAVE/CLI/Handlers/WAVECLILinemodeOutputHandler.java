/*
 * Prints text to standard output with the CLI prompt in front of every line. Splitting on newlines
 * makes each line of a multi-line message carry the prefix, and the stream is flushed after the
 * last line.
 */
package com.DORTAFEN.WAVE.CLI.Handlers;

import com.DORTAFEN.WAVE.CLI.Interface.WAVECLIOutputInterface;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft "
		+ "2014.  All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with Examplesoft.")
public class WAVECLILinemodeOutputHandler implements WAVECLIOutputInterface{
	
	public static String OUTPUT_PROMPT = GlobalProductName.productShortName+" CLI> ";
	@Override
	public void printOutput(String output) {
		// split drops trailing empty strings, so "a\n\n" prints a single prompted line "a".
		String[] outputLines = output.split("\n");
		for(int i=0; i<outputLines.length; i++)	{
			System.out.println(OUTPUT_PROMPT + outputLines[i]);
		}
		System.out.flush();
	}
}
