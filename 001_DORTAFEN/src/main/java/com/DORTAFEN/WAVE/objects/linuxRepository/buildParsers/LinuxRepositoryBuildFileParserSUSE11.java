/*
 * Parses the one-line media.1/build file by splitting it on "-". The second part is the version,
 * the text after "-SP" gives the service pack (default "0"), and the part just before the first
 * "Build" part gives the architecture.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.buildParsers;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.")
public class LinuxRepositoryBuildFileParserSUSE11 extends LinuxRepositoryBuildFileParser {

	public LinuxRepositoryBuildFileParserSUSE11(String repoServerIP, String repoMediaDirectory, String repoProtocol, 
			String repoProtocolUsername, String repoProtocolPassword) {
		
		super(repoServerIP, repoMediaDirectory, repoProtocol, repoProtocolUsername, repoProtocolPassword);
		
	}
	
	@Override
	public String getName() {
		return "SuSE 11 and 12 Parser";
	}

	/**
	 * The parser will be fed the contents of the build file found in the media.1 directory on the repository server
	 */
	@Override
	public void parseBuildFile(String fileContents) {
		if (fileContents!=null) {
			this.linuxDistribution = "SUSE";
			try {
				// "DIST-11-SP4-s390x-Build0001" splits into [DIST, 11, SP4, s390x, Build0001],
				// giving version "11".
				String [] buildParts = fileContents.trim().split("-");
				this.linuxVersion = buildParts[1];
				if (fileContents.indexOf("-SP") != -1) {
					// From "-SP4-s390x-Build0001", splitting on "-" yields ["", "SP4", ...], so
					// index 1 is "SP4", and removing "SP" leaves "4".
					this.linuxServicePack = fileContents.substring(fileContents.indexOf("-SP")).split("-")[1].replace("SP", "");
				} else {
					this.linuxServicePack = "0";
				}
				// The architecture is the part just before the "Build" part
				int i = 2;
				// With SP4 the loop stops at i=4, giving "s390x". With no "Build" part it runs
				// past the end, the exception is caught and the architecture stays null.
				while (true) {
					if (buildParts[i].startsWith("Build")) {
								break;
					}
					i++;
				}


				this.linuxArchitecture = buildParts[i-1];
			}
			catch (Exception e) {
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to parse build file. File contents: " + fileContents, WAVEDebug.DEBUG_LVL_RESULT);


			}
			// Fields set before a failure stay set, but success needs all three.
			if (this.linuxVersion != null && this.linuxServicePack != null && this.linuxArchitecture != null) {
				this.wasParseSuccessful = true;
				
			}
			 
		}
	}

	@Override
	protected String getBuildFileName() {
		return "media.1/build";
	}

}
