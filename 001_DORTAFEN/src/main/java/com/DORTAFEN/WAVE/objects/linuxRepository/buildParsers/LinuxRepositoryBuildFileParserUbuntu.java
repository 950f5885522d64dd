/*
 * Takes the version and service pack from the "Version:" line and the architecture from the
 * "Architectures:" line of dists/stable/Release. For example, "Version: 16.04" gives version "16"
 * and service pack "04".
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.buildParsers;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.")
public class LinuxRepositoryBuildFileParserUbuntu extends LinuxRepositoryBuildFileParser {

	public LinuxRepositoryBuildFileParserUbuntu(String repoServerIP, String repoMediaDirectory, String repoProtocol, 
			String repoProtocolUsername, String repoProtocolPassword) {
		super(repoServerIP, repoMediaDirectory, repoProtocol, repoProtocolUsername, repoProtocolPassword);
	}
	
	@Override
	public String getName() {
		return "Ubuntu Parser";
	}

	/**
	 * The parser will be fed the contents of the dists/stable/Release file found under media on the repository server
	 *
	 */
	@Override
	public void parseBuildFile(String fileContents) {
		if (fileContents != null) {
			this.linuxDistribution = "UBUNTU";
			try {
				// A missing key makes indexOf return -1 and substring throw, as does a key line
				// with no newline after it; both are caught below.
				String versionStr = fileContents.substring(fileContents.indexOf("Version:"));
				versionStr = versionStr.substring(0, versionStr.indexOf('\n'));
				// Splits on single spaces: "Version: 16.04" gives ["Version:", "16.04"], so two
				// spaces after the colon would leave an empty second field.
				String[] versionParts = versionStr.split(" ");
				String linuxVersionWithSP = versionParts[1];
				String[] versionAndSPParts = linuxVersionWithSP.split("\\.");

				// A three-part value such as "16.04.1" matches neither branch, leaving version and
				// service pack null, so the parse fails.
				if (versionAndSPParts.length == 1) {
					this.linuxVersion = versionAndSPParts[0];
					this.linuxServicePack = "0";
				} else if (versionAndSPParts.length == 2) {
					this.linuxVersion = versionAndSPParts[0];
					this.linuxServicePack = versionAndSPParts[1];
				}

				String archStr = fileContents.substring(fileContents.indexOf("Architectures:"));
				archStr = archStr.substring(0, archStr.indexOf('\n'));
				String[] archParts = archStr.split(" ");
				// Only the first listed architecture is kept: "s390x amd64" gives "s390x".
				this.linuxArchitecture = archParts[1];
			} catch (IndexOutOfBoundsException e) {
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to parse build file. File contents: " + fileContents, WAVEDebug.DEBUG_LVL_RESULT);
			}
			
		}
		
		// Also runs when the text is null; the fields are then unset and the flag stays false.
		if (this.linuxVersion != null && this.linuxServicePack != null && this.linuxArchitecture != null) {
			this.wasParseSuccessful = true;
		}
	}

	@Override
	protected String getBuildFileName() {
		return "dists/stable/Release";
	}

}
