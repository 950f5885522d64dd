/*
 * Red Hat 6 parmfile settings: rebuilds the RHEL key list here rather than extending the base
 * list, so that the DASD line can differ. It provides an FCP line builder that this class's own
 * list does not call, along with the RAM disk line, ps command, start marker and distribution
 * code. RedHat64 extends this class and appends the FCP lines.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Systems "
		+ "5648-AE1 (c) Copyright Example Systems 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Systems.")
public class LinuxRepositoryParmsRedHat6  extends LinuxRepositoryParmsRedHat {


	public LinuxRepositoryParmsRedHat6(LinuxRepositoryDescriptor repoDesc, HashMap<String, String> parmFileParmMap) {
		super(repoDesc, parmFileParmMap);
	}
	
	@Override
	protected List<String> getGeneratedParmList() {
        List<String> parmList = new ArrayList<String>();
        parmList.add("HOSTNAME=\"" + parmFileParmMap.get(PARM_NEW_HOSTNAME) + "\"");

        // FIXME: Remove this conditional. It is a temporary fix for testing when real dasd is not being used:
        // an empty DASD value seems to kick RH6 into text mode.
        String parmFileDasdParam;
        // An absent or empty device list yields DASD=" ", a quoted blank. A given list is written
        // without quotes, for example DASD=0.0.0200, while the other keys here are quoted.
        if (parmFileParmMap.get(PARM_DASD_DEVICE_LIST) == null || parmFileParmMap.get(PARM_DASD_DEVICE_LIST).equals("")){
        	parmFileDasdParam = "\" \"";
        }
        else{
        	parmFileDasdParam = parmFileParmMap.get(PARM_DASD_DEVICE_LIST);
        }
        
        parmList.add("DASD=" + parmFileDasdParam);
    	//END TEMP FIX
                
        parmList.add("IPADDR=\"" + parmFileParmMap.get(PARM_NEW_IP_ADDRESS) + "\"");
        parmList.add("NETTYPE=\"qeth\"");
        parmList.add("PORTNAME=\"" + parmFileParmMap.get(PARM_NEW_SWITCHNAME) + "\"");
        // LAYER2 is written bare, so a missing isLayer2 entry prints LAYER2=null.
        parmList.add("LAYER2=" + parmFileParmMap.get(PARM_NEW_IS_LAYER2));
        parmList.add("SUBCHANNELS=\"0.0." + parmFileParmMap.get(PARM_NEW_READ_CHANNEL) + ",0.0." + parmFileParmMap.get(PARM_NEW_WRITE_CHANNEL) + ",0.0." + parmFileParmMap.get(PARM_NEW_DATA_CHANNEL) + "\"");
        parmList.add("GATEWAY=\"" + parmFileParmMap.get(PARM_NEW_GATEWAY) + "\"");
        // FIXME: Should get the broadcast subnet for the IP address of the new guest from WAVE-maintained tables.
        parmList.add("NETMASK=\"" + parmFileParmMap.get(PARM_NEW_NETMASK) + "\"");
        return parmList;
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
		return 8;
	}
	
	/**
	 * Numbers entries from FCP_1 upward in input order, one for each newline-separated line. Each
	 * line needs at least three blank-separated fields, or parts[2] throws. Null or empty storage
	 * gives an empty list.
	 */
	protected List<String> getRHELFCPparms(){
		ArrayList<String> parms = new ArrayList<String>();
		int i = 1;
		String fcp = parmFileParmMap.get(PARM_FCP_STORAGE);
		if (fcp != null && fcp.length() > 0){
			for (String line : fcp.split("\\n")){

				String[] parts = line.split(" ");
//Example:
//FCP_1="0.0.1000 0x50050768 0x00000"

				parms.add(String.format("FCP_%d=\"0.0.%s 0x%s 0x%s\"",
						i++,
						parts[0],
						parts[1],
						parts[2]));
				
			}
		}
		return parms;
	}

}
