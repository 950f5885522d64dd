package com.DORTAFEN.WAVE.objects.linuxRepository.buildParsers;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.")
public class LinuxRepositoryBuildFileParserSUSE10 extends LinuxRepositoryBuildFileParser {

	public LinuxRepositoryBuildFileParserSUSE10(String repoServerIP, String repoMediaDirectory, String repoProtocol, 
			String repoProtocolUsername, String repoProtocolPassword) {
		
		super(repoServerIP, repoMediaDirectory, repoProtocol, repoProtocolUsername, repoProtocolPassword);
		
	}
	
	@Override
	public String getName() {
		return "SuSE 10 Parser";
	}

	/**
	 * The parser will be fed the contents of the content file found under media on the repository server
	 * 
	 * Example contents:
	 *  CPE: cpe:/o:novell:sled:10.3:s390
		DEFAULTBASE: s390
		DISTRO: cpe:/o:novell:sled:10.4,SUSE Linux Enterprise Desktop 10 SP4
		DISTVERSION: SUSE Linux Enterprise Desktop 10-SP3 (s390)
		LABEL: SUSE Linux Enterprise Desktop 10 SP3
		SHORTARCH: s390x
	 */
	@Override
	public void parseBuildFile(String fileContents) {
		if (fileContents != null) {
			this.linuxDistribution = "SUSE";
			try {
				String[] fileLines;
				/*
				 * The file may use Windows or Unix line endings,
				 * so split on whichever one is present
				 */
				if (fileContents.indexOf("\r\n") != -1) {
					fileLines = fileContents.split("\r\n");
				} else {
					fileLines = fileContents.split("\n");
				}
				
				// Lines are trimmed, so leading whitespace is ignored before the key check.
				for (int i = 0; i < fileLines.length; i++) {
					String tmpLine = fileLines[i].trim();
					if (tmpLine.startsWith("DISTVERSION")) {
						// The first space-separated field after the key that starts with a digit and
						// holds "-" is taken as version-SPn: "10-SP3" gives version "10" and service
						// pack "3". If none is found the second field is used; a field without "-"
						// throws, and the exception is caught below.
						String[] versionParts = tmpLine.split(" ");
						String versionAndSPStr = versionParts[1];
						for (int j = 1; j < versionParts.length; j++) {
							if (versionParts[j].matches("\\d+.*-.*")) {
								versionAndSPStr = versionParts[j];
								break;
							}
						}
						String[] versionAndSPParts = versionAndSPStr.split("-");
						this.linuxVersion = versionAndSPParts[0];
						this.linuxServicePack = versionAndSPParts[1];
						if (this.linuxServicePack.startsWith("SP"))
							this.linuxServicePack = this.linuxServicePack.substring(2);
					} else if (tmpLine.startsWith("DEFAULTBASE")) {
						// "DEFAULTBASE: s390" gives architecture "s390".
						String[] archParts = tmpLine.trim().split(" ");
						this.linuxArchitecture = archParts[1];
					}
					
					// Stops at the first line that completes all three fields, so later
					// DISTVERSION or DEFAULTBASE lines are ignored.
					if (this.linuxVersion != null && this.linuxServicePack != null && this.linuxArchitecture != null)
						break;
				}
			}
			catch (Exception e) {
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to parse build file. File contents: " + fileContents, WAVEDebug.DEBUG_LVL_RESULT);


			}
			// A file lacking either line is logged here as a failure, with its full contents.
			if (this.linuxVersion != null && this.linuxServicePack != null && this.linuxArchitecture != null) {
				this.wasParseSuccessful = true;
			} else {
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to parse build file. File contents: " + fileContents, WAVEDebug.DEBUG_LVL_RESULT);

			}
		} 
	}

	@Override
	protected String getBuildFileName() {
		return "content";
	}

}
