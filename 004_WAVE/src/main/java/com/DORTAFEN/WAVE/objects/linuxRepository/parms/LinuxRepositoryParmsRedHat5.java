/*
 * Red Hat 5 parmfile settings: takes the shared RHEL key list and appends one FCP_n line for each
 * FCP storage entry. It also supplies the RAM disk line, ps command, start marker and distribution
 * code that the RHEL base class and its callers read.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Systems "
		+ "5648-AE1 (c) Copyright Example Systems 2014, 2015.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Systems.")
public class LinuxRepositoryParmsRedHat5 extends LinuxRepositoryParmsRedHat {


	public LinuxRepositoryParmsRedHat5(LinuxRepositoryDescriptor repoDesc, HashMap<String, String> parmFileParmMap) {
		super(repoDesc, parmFileParmMap);
	}
	
	@Override
	protected List<String> getGeneratedParmList() {

		List<String> parms = super.getGeneratedParmList();
		parms.addAll(getRHELFCPparms());
		return parms;
	}
	
	/**
	 * Every fcpStorage line needs at least three blank-separated fields, or parts[2] throws. For
	 * "1000 5005 0000" with i=1 this gives FCP_1="0.0.1000 0x1 0x5005 0x0 0x0000", because %#02x
	 * prints the counter with an 0x prefix. Null or empty input gives an empty list.
	 */
	@Override
	protected List<String> getRHELFCPparms() {
		ArrayList<String> parms = new ArrayList<String>();
		int i = 1;
		String fcp = parmFileParmMap.get(PARM_FCP_STORAGE);
		if (fcp != null && fcp.length() > 0){
			// Each line holds the device, the WWPN and the LUN separated by blanks
			for (String line : fcp.split("\\n")){

				String[] parts = line.split(" ");

				parms.add(String.format("FCP_%d=\"0.0.%s %#02x 0x%s %#02x 0x%s\"",
						i,
						parts[0],
						i,
						parts[1],
						i-1,
						parts[2]));
				i++;
			}
		}
		return parms;
	}

	@Override
	public String getDefaultRAMDiskSpecs() {
		return "root=/dev/ram0 ro ip=off ramdisk_size=40000";
	}
	

	@Override
	public String getPSCommandSyntax() {
		return "ps";
	}

	public String getInstallationStartedIndicationString() {
		return "got to setupCdrom";
	}

	@Override
	public int getDistributionCodeforRepository() {
		return 3;
	}


	
	
}
