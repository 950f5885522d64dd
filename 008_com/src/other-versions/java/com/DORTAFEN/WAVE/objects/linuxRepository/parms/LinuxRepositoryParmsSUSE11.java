/*
 * Supplies the subclass-specific values for the inherited SUSE parameter-file generation.
 * getGeneratedParmList puts the smaller RAM-disk string first and the console-log parameter last,
 * and the distribution code 7 identifies this repository kind.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * SLES 11 specific implementation of deployment parameter file handlers.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class LinuxRepositoryParmsSUSE11 extends LinuxRepositoryParmsSUSE {

	public LinuxRepositoryParmsSUSE11(
			LinuxRepositoryDescriptor repoDesc,
			HashMap<String, String> parmFileParmMap) {
		super(repoDesc, parmFileParmMap);
	}

	@Override
	public String getDefaultRAMDiskSpecs() {
		return "ramdisk_size=65536 root=/dev/ram1 ro init=/linuxrc TERM=dumb";
	}

	@Override
	public String getOtherDefaultParms() {
		String defaultParm = "linuxrclog=/dev/console";
		String layer2 = "1";
		// OSAHWADDR is appended only when isLayer2 equals "1"; a null or other value skips it.
		if (layer2.equals(parmFileParmMap.get("isLayer2"))) {
			// macAddress must exist when layer 2 is on. An empty value gives
			// "linuxrclog=/dev/console OSAHWADDR=" with no address, unlike the zero-filled address
			// in the other subclass.
			if (parmFileParmMap.get("macAddress").length() > 0)
				defaultParm += " OSAHWADDR=" + parmFileParmMap.get("macAddress");
			else
				defaultParm += " OSAHWADDR=";
		}
		return defaultParm;
	}
	
	@Override
	public int getCSLWAVEDistributionCodeforRepository() {
		return 7;
	}
}
