package com.DORTAFEN.WAVE.objects.linuxRepository.buildParsers;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with IBM Corp.")
public class LinuxRepositoryBuildFileParserRedHat extends LinuxRepositoryBuildFileParser {

	public LinuxRepositoryBuildFileParserRedHat(String repoServerIP, String repoMediaDirectory, String repoProtocol, 
			String repoProtocolUsername, String repoProtocolPassword) {
		
		super(repoServerIP, repoMediaDirectory, repoProtocol, repoProtocolUsername, repoProtocolPassword);
		
	}
	
	@Override
	public String getName() {
		return "RedHat Parser";
	}

	/**
	 * The parser will be fed the contents of the .treeinfo file found under media on the repository server
	 * 
	 * Example Contents:
	 * [general]
		; WARNING: This file is machine-readable. Do not try to edit.
		arch = s390x
		family = Red Hat Enterprise Linux
		name = Red Hat Enterprise Linux 6.4
		platforms = s390xtp,s390x
		variant = Server
		version = 6.4
		
		[images-s390x]
		initrd = images/initrd.img
		kernel = images/vmrdr.ikr
		parmfile = images/rh-install.txt
		
		[images-xen]
		kernel = images/pxeboot/vmlinuz
		
		[stage2]
		mainimage = images/install.img
		
		[variant-Server]
		addons = ResilientStorage,HighAvailability
		id = Server
		name = Red Hat Enterprise Linux
		packages = Packages
		repository = .
		type = variant
		uid = Server	
	 */
	@Override
	public void parseBuildFile(String fileContents) {
		if (fileContents != null) {
			this.linuxDistribution = "REDHAT";
			try {
				//Grab the section we care about
				String finalFileContents = fileContents.substring(fileContents.indexOf("[general]"));
				// "[general]" is 9 characters long, so searching from index 9 finds the next
				// section header. The appended "[" keeps the section running to the end of the
				// file when [general] is the last section.
				finalFileContents += "[";
				finalFileContents = finalFileContents.substring(0,finalFileContents.indexOf('[',9));
				String versionStr = finalFileContents.substring(finalFileContents.indexOf("version"));
				versionStr = versionStr.substring(0, versionStr.indexOf('\n'));
				// "version = 6.4" splits into "version", "=" and "6.4", so the value is field 2.
				// This needs exactly one space on each side of "=".
				String[] versionParts = versionStr.split(" ");
				String linuxVersionWithSP = versionParts[2];
				String[] versionAndSPParts = linuxVersionWithSP.split("\\.");

				// "6.4" gives version "6" and service pack "4"; "6" gives service pack "0"; three
				// or more parts leave both unset.
				if (versionAndSPParts.length == 1) {
					this.linuxVersion = versionAndSPParts[0];
					this.linuxServicePack = "0";
				} else if (versionAndSPParts.length == 2) {
					this.linuxVersion = versionAndSPParts[0];
					this.linuxServicePack = versionAndSPParts[1];
				}

				String archStr = finalFileContents.substring(finalFileContents.indexOf("arch"));
				archStr = archStr.substring(0, archStr.indexOf('\n'));
				String[] archParts = archStr.split(" ");
				this.linuxArchitecture = archParts[2];
			} catch (IndexOutOfBoundsException e) {
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to parse build file. File contents: " + fileContents, WAVEDebug.DEBUG_LVL_RESULT);
			}
			
		}
		
		// Success requires the version, service pack and architecture all to be set.
		if (this.linuxVersion != null && this.linuxServicePack != null && this.linuxArchitecture != null) {
			this.wasParseSuccessful = true;
		}
	}

	@Override
	protected String getBuildFileName() {
		return ".treeinfo";
	}

}
