/*
 * Red Hat 7 parmfile settings: network setup and the install repository go into the RAM disk line
 * as kernel arguments. The INSTREP keys extend the shared RHEL list with DNS, switch, MAC and FCP
 * lines. The class uses anaconda as the installer program and "ps -ef" for the process listing.
 * Its start-wait request contacts the guest over the network instead of reading the console.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxInstallationWaitInstStart;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Systems "
		+ "5648-AE1 (c) Copyright Example Systems 2014, 2015.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Systems.")
public class LinuxRepositoryParmsRedHat7 extends LinuxRepositoryParmsRedHat {

	public LinuxRepositoryParmsRedHat7(LinuxRepositoryDescriptor repoDesc, HashMap<String, String> parmFileParmMap) {
		super(repoDesc, parmFileParmMap);
	}

	/**
	 * Builds the opening INSTBASE text from the parameter map and the repository descriptor. The
	 * base generateParmFiles places this text before the CMSDASD line.
	 */
	@Override
	public String getDefaultRAMDiskSpecs() {
		// FIXME: This has to be redone. Need to check how the parameters are being passed. 
		String interfaceName = "enccw0.0." + parmFileParmMap.get(PARM_NEW_READ_CHANNEL);
		// With ip A, gateway G, netmask M, host H and read channel 0600, this yields
		// ip=A::G:M:H:enccw0.0.0600:none, with the second field left empty.
		String ipParm = String.format("ip=%s::%s:%s:%s:%s:none",
				parmFileParmMap.get(PARM_NEW_IP_ADDRESS), 
				parmFileParmMap.get(PARM_NEW_GATEWAY), 
				parmFileParmMap.get(PARM_NEW_NETMASK), 
				parmFileParmMap.get(PARM_NEW_HOSTNAME), 
				interfaceName);
		
		// The repository user name and password are embedded in this URL, so they appear in the
		// INSTBASE text.
		String repoURL = String.format("ftp://%s:%s@%s/%s",
				currRepoDesc.getProtocolUserName(), 
				currRepoDesc.getProtocolPassword(),
				currRepoDesc.getServerIPAddress(),
				currRepoDesc.getMediaDirectory());
		// Only the inst.repo and ip text goes to WAVEstr.breakStringToFitLrecl, with the
		// 80-character limit from getMaxCharsPerLine; the first line is fixed.
		String defaultRAMDisk = "ro ramdisk_size=40000\n" + 
				WAVEstr.breakStringToFitLrecl( getMaxCharsPerLine(), "inst.repo="+ repoURL + " " + ipParm);
		return defaultRAMDisk;
	}

	@Override
	public String getPSCommandSyntax() {
		return "ps -ef";
	}

    @Override
    public String getInstallationProgramName() {
        return "/sbin/anaconda";
    }
    
	@Override
	public String getInstallationStartedIndicationString() {
		return "got to setupCdrom";
	}

	@Override
	public int getDistributionCodeforRepository() {
		return 10;
	}


	@Override
	protected List<String> getGeneratedParmList() {
		List<String> defaultList = super.getGeneratedParmList();
		
		String newDNS = parmFileParmMap.get(PARM_NEW_DNS);
		if (newDNS == null || newDNS.length() == 0){
			defaultList.add("DNS=127.0.0.1");
		}
		else {
			defaultList.add("DNS=\"" + newDNS + "\"");
		}
		defaultList.add("SEARCHDNS=example.com");
		defaultList.add("VSWITCH=1");
		defaultList.add("PORTNO=1");
		String layer2 = "1";
		// This follows the same layer 2 rule as RedHat64: a null isLayer2 skips MACADDR, while "1"
		// requires a non-null macAddress.
		if(layer2.equals(parmFileParmMap.get(PARM_NEW_IS_LAYER2))) {
			if(parmFileParmMap.get(PARM_NEW_MAC_ADDRESS).length() > 0) {
				defaultList.add("MACADDR=\"" + parmFileParmMap.get(PARM_NEW_MAC_ADDRESS) + "\"");
			} else { // No current MAC address of the guest
				defaultList.add("MACADDR=\"\"");
			}
		}
		
		defaultList.addAll(getRHELFCPparms());
		return defaultList;
	}
	
	@Override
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

	   /**
	    * Passes the descriptor ID, guest IP, medium port, timeout, guest name, system ID, the
	    * fixed user "root" and instPassword. This replaces the console-output wait that the RHEL
	    * base class builds.
	    */
	   @Override
	    public BTSRequest getWaitrStartBTSRequest(LinuxRepositoryDescriptor currDesc, String waitIP, String installationMediumPort, String installationTimeout, zVMuser currGuest, String instUserName, String instPassword, BTSWorkunit workunit) {
	        // For RHEL 7, the installation start is detected over a connection to the guest as root.
	        BTSQueueableRequestLinuxInstallationWaitInstStart waitStartReq = new BTSQueueableRequestLinuxInstallationWaitInstStart(currDesc.getID(),
	        		waitIP, installationMediumPort, installationTimeout, currGuest.getName(), currGuest.getSystem().getID(), "root", instPassword, workunit);
	        return waitStartReq;
	    }

}
