/*
 * Concrete RedHat 6 parameters that fill in the abstract values from LinuxRepositoryParmsRedHat.
 * Its RAM disk specs, process command and start marker are the same as RedHat5's. It differs only
 * in the distribution code, and it is the parent of LinuxRepositoryParmsRedHat64, which the
 * factory returns for version "6".
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class LinuxRepositoryParmsRedHat6 extends LinuxRepositoryParmsRedHat {

	public LinuxRepositoryParmsRedHat6(LinuxRepositoryDescriptor repoDesc, HashMap<String, String> parmFileParmMap) {
		super(repoDesc,parmFileParmMap);
		
	}

	/**
	 * This becomes the first INSTBASE line, followed by the CMSDASD and CMSCONFFILE line.
	 */
	public String getDefaultRAMDiskSpecs() {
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
		// The code differs from RedHat5's 3 even though the other values match.
		return 8;
	}

	
}
