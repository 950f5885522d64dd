/*
 * Concrete RedHat 5 parameters. The factory uses it directly for service packs "0" and "1", and it
 * is the parent of the 5.2, 5.3 and 5.6 classes. It fills in the RAM disk specs, process command,
 * start marker and distribution code left abstract by LinuxRepositoryParmsRedHat, and it inherits
 * the base list of parameter lines unchanged.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class LinuxRepositoryParmsRedHat5 extends LinuxRepositoryParmsRedHat {

	public LinuxRepositoryParmsRedHat5(LinuxRepositoryDescriptor repoDesc, HashMap<String, String> parmFileParmMap) {
		super(repoDesc,parmFileParmMap);
	}

	public String getDefaultRAMDiskSpecs() {
		// This becomes the first line of the INSTBASE file built by generateParmFiles.
		return "root=/dev/ram0 ro ip=off ramdisk_size=40000";
	}

	public String getPSCommandSyntax() {
		return "ps";
	}

	@Override
	public String getInstallationStartedIndicationString() {
		return "got to setupCdrom";
	}

	@Override
	public int getCSLWAVEDistributionCodeforRepository() {
		// Each repository class returns its own fixed code; RedHat6 returns 8.
		return 3;
	}
}
