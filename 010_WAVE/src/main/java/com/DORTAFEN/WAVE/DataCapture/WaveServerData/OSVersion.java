/*
 * Builds one bash command that prints uname -a and then the first release file found among
 * os-release, SuSE-release and redhat-release, or a fallback line. The output goes under an "OS
 * Version:" header, appended to the given file.
 */
package com.DORTAFEN.WAVE.DataCapture.WaveServerData;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.File;

/**
 * Stores basic operating system information.
 */
@Copyright(
		"Licensed Materials - Property of Example Vendor " +
		"5648-AE1 " +
		"(c) Copyright Example Vendor Corp. 2014, 2015.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"Example Vendor Corp."
)
public class OSVersion extends CLIUtilityData {

	public OSVersion(String systemInfoPath) {
		// The trailing semicolon separates uname from whichever command is appended below.
		super("/bin/uname -a;",
				new File(systemInfoPath),
				true,
				"OS Version:");
		if (new File("/etc/os-release").exists()) {
			this.command += "cat /etc/os-release";
		} else if (new File("/etc/SuSE-release").exists()) {
			this.command += "cat /etc/SuSE-release";
		} else if (new File("/etc/redhat-release").exists()) {
			this.command += "cat /etc/redhat-release";
		} else {
			this.command += "echo Unsupported OS";
		}
	}
}
