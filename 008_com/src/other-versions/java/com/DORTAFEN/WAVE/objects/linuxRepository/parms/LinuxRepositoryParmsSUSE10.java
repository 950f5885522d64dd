/*
 * Supplies the subclass-specific values for the inherited SUSE parameter-file generation.
 * getGeneratedParmList puts the RAM-disk string first and the extra parameters last, and the
 * distribution code identifies this repository kind.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class LinuxRepositoryParmsSUSE10 extends LinuxRepositoryParmsSUSE {

	public LinuxRepositoryParmsSUSE10(
			LinuxRepositoryDescriptor repoDesc,
			HashMap<String, String> parmFileParmMap) {
		super(repoDesc, parmFileParmMap);
	}

	@Override
	public String getDefaultRAMDiskSpecs() {
		return "ramdisk_size=131072 root=/dev/ram1 ro init=/linuxrc TERM=dumb";
	}

	@Override
	public String getOtherDefaultParms() {
		String defaultParm = "linuxrcstderr=/dev/console";
		String layer2 = "1";
		// A hardware address is added only when isLayer2 is exactly "1"; any other value, or no
		// key, leaves only the console setting.
		if (layer2.equals(parmFileParmMap.get("isLayer2"))) {
			// With layer 2 on, macAddress must be present. For example, "02:00:00:00:00:01" gives
			// "linuxrcstderr=/dev/console OSAHWADDR=02:00:00:00:00:01".
			if (parmFileParmMap.get("macAddress").length() > 0)
				defaultParm += " OSAHWADDR=" + parmFileParmMap.get("macAddress");
			else
				defaultParm += " OSAHWADDR=00:00:00:00:00:00";
		}
		return defaultParm;
	}
	@Override
	public int getCSLWAVEDistributionCodeforRepository() {
		return 6;
	}
}
