package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxInstallationWaitInstStartUsingConsoleOutput;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Base class that generates the parmfiles for RHEL distributions.
 */
@Copyright("Licensed Materials - Property of Example Systems "
		+ "5648-AE1 (c) Copyright Example Systems 2014, 2015.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Systems.")
public abstract class LinuxRepositoryParmsRedHat extends LinuxRepositoryParms {


	public LinuxRepositoryParmsRedHat(LinuxRepositoryDescriptor repoDesc, HashMap<String, String> parmFileParmMap) {
		super(repoDesc, parmFileParmMap);
	}

	/**
	 * Builds the INSTREP lines in a fixed order. Every value is quoted except LAYER2. Each channel
	 * gets a 0.0. prefix: read 0800, write 0801 and data 0802 give
	 * SUBCHANNELS="0.0.0800,0.0.0801,0.0.0802". A new ArrayList is returned, so subclasses can
	 * append to it.
	 */
	@Override
	protected List<String> getGeneratedParmList() {
        List<String> parmList = new ArrayList<String>();
        parmList.add("HOSTNAME=\"" + parmFileParmMap.get(PARM_NEW_HOSTNAME) + "\"");
        parmList.add("DASD=\"" + parmFileParmMap.get(PARM_DASD_DEVICE_LIST) + "\"");
        parmList.add("IPADDR=\"" + parmFileParmMap.get(PARM_NEW_IP_ADDRESS) + "\"");
        parmList.add("NETTYPE=\"qeth\"");
        parmList.add("PORTNAME=\"" + parmFileParmMap.get(PARM_NEW_SWITCHNAME) + "\"");
        parmList.add("LAYER2=" + parmFileParmMap.get(PARM_NEW_IS_LAYER2));
        parmList.add("SUBCHANNELS=\"0.0." + parmFileParmMap.get(PARM_NEW_READ_CHANNEL) + ",0.0." + parmFileParmMap.get(PARM_NEW_WRITE_CHANNEL) + ",0.0." + parmFileParmMap.get(PARM_NEW_DATA_CHANNEL) + "\"");
        parmList.add("GATEWAY=\"" + parmFileParmMap.get(PARM_NEW_GATEWAY) + "\"");
        // FIXME: Should get the broadcast subnet for the IP address of the new guest from WAVE-maintained tables.
        parmList.add("NETMASK=\"" + parmFileParmMap.get(PARM_NEW_NETMASK) + "\"");
        return parmList;
	}
	
		/**
     * All PARMFILE related parms are returned in a mapping of PARMFILE name to StringBuffer containing the parms for the specific parmfile. 
     */
    public HashMap<String, String> generateParmFiles()  {
		// Produces two entries. INSTBASE has the RAM disk specs on the first line and
		// CMSDASD/CMSCONFFILE on the second, where CMSCONFFILE is the guest name plus .INSTREP
		// (guest LNX01 gives LNX01.INSTREP). INSTREP has the generated parm lines.
		HashMap<String, String> newFileMap = new HashMap<String, String>();
    	StringBuffer baseBuf = new StringBuffer();
        baseBuf.append(getDefaultRAMDiskSpecs() + "\n");
        baseBuf.append("CMSDASD=" + parmFileParmMap.get(PARM_CMS_DASD) + " CMSCONFFILE=" + parmFileParmMap.get(PARM_NEW_GUEST_NAME) + ".INSTREP");
        newFileMap.put("INSTBASE", baseBuf.toString());

        List<String> parmList = getGeneratedParmList();
        // Create a new StringBuffer using the parmList
        StringBuffer parmBuf = new StringBuffer();
        Iterator<String> parmI = parmList.iterator();
        // Lines are joined with newlines and no trailing newline. An empty list gives an empty
        // INSTREP.
        while(parmI.hasNext()) {
        	String tmpParmLine = parmI.next();
        	parmBuf.append(tmpParmLine);
        	if(parmI.hasNext()) {
        		parmBuf.append("\n");
        	}
        }
        newFileMap.put("INSTREP", parmBuf.toString());
    	return newFileMap;
    }
   // if the OSA type in the advanced parms is l3, the code needs to add the ARPNOCACHE=1 line to the INSTSREP file.
	
	public String getOtherDefaultParms() {
		return "";
	}
	
	public List<String> getBasicInstallationFileNames() {
		List<String> retList = new ArrayList<String>();
		// Kernel first, then initrd. The paths are relative to the media repository.
		retList.add("images/kernel.img");
		retList.add("images/initrd.img");
		return retList;
	}

	@Override
	protected int getMaxLinesInParmFile() {
		return 200;
	}

	public String getINITRDExtensionName() {
		return "INITRD";
	}
	
	public String getVMRDRExtensionName() {
		return "KERNEL";
	}
	
	/**
	 * Returns the name of the installation program for PXE boot for installation with INSTNSS
	 */
	public String getInstallationProgramName() {
		return "loader";
	}
	
	public BTSRequest getWaitrStartBTSRequest(LinuxRepositoryDescriptor currDesc, String waitIP, String installationMediumPort, String installationTimeout, zVMuser currGuest, String instUserName, String instPassword, BTSWorkunit workunit) {
		// Use the output from the installer on the guest console to detect that the installation has started.
		String firstStageString = getInstallationStartedIndicationString();
		// A single wait stage, written as "1;<start marker>;80". For RHEL 5 and 6 this is "1;got
		// to setupCdrom;80".
		String waitStages = "1;" + firstStageString + ";80";
		// Only the guest's system ID, name, timeout, stages and a label built from the guest name
		// are passed. The IP, port and credentials arguments are not used here.
		BTSQueueableRequestLinuxInstallationWaitInstStartUsingConsoleOutput waitStartReq = new BTSQueueableRequestLinuxInstallationWaitInstStartUsingConsoleOutput(
				currGuest.getSystem().getID(), currGuest.getName(), installationTimeout, waitStages, "LlNUX_INSTALLATION_INPROGRESS_" + currGuest.getName(), workunit);
		return waitStartReq;
	}

	@Override
	public String getInstallationCompleteIndicationString() {
		// The leading blank is part of the marker.
		return " login:";
	}
	
	/**
	 * Returns FCP_n lines built from PARM_FCP_STORAGE. Each release formats them its own way.
	 */
	protected abstract List<String> getRHELFCPparms();
}
