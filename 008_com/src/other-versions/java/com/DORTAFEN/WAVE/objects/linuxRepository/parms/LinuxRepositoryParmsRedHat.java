/*
 * Holds the behaviour shared by the RedHat repository types and turns the parameter map into two
 * install files. generateParmFiles builds INSTBASE from the subclass's RAM disk specs and the CMS
 * values, then calls getGeneratedParmList, which subclasses may override, for the INSTREP lines.
 * Subclasses therefore usually just append to the list built here. The other methods return fixed
 * file and extension names, console marker strings, and a console-watching request that waits for
 * installation to start.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEIllegalParameterException;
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

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public abstract class LinuxRepositoryParmsRedHat extends LinuxRepositoryParms {

	
	//define the parms to be used/genenrated
	//hostname, dasd device list, ipaddress, switch name, layer2(1)/layer3(0), r/d/w channels, gateway, netmask

	public LinuxRepositoryParmsRedHat(LinuxRepositoryDescriptor repoDesc, HashMap<String, String> parmFileParmMap) {
		super(repoDesc, parmFileParmMap);

	}

	@Override
	protected List<String> getGeneratedParmList() {
		// A new list is built on each call so that subclasses can append to it freely. Missing
		// keys are concatenated as the text null, for example HOSTNAME="null".
		List<String> parmList = new ArrayList<String>();
		parmList.add("HOSTNAME=\"" + this.parmFileParmMap.get(LinuxRepositoryParms.PARM_NEW_HOSTNAME) + "\"");
		parmList.add("DASD=\"" + this.parmFileParmMap.get(LinuxRepositoryParms.PARM_DASD_DEVICE_LIST) + "\"");
		parmList.add("IPADDR=\"" + this.parmFileParmMap.get(LinuxRepositoryParms.PARM_NEW_IP_ADDRESS) + "\"");
		// The network type is the same on every call and is not read from the map.
		parmList.add("NETTYPE=\"qeth\"");
		//hard-coded netType
		parmList.add("PORTNAME=\"" + this.parmFileParmMap.get(LinuxRepositoryParms.PARM_NEW_SWITCHNAME) + "\"");
		// LAYER2 is written without quotes, so it carries the isLayer2 value as is, for example
		// LAYER2=1.
		parmList.add("LAYER2=" + this.parmFileParmMap.get(LinuxRepositoryParms.PARM_NEW_IS_LAYER2));
		// Each channel gets the prefix 0.0.; channels 600, 601 and 602 give
		// SUBCHANNELS="0.0.600,0.0.601,0.0.602".
		parmList.add("SUBCHANNELS=\"0.0." + this.parmFileParmMap.get(LinuxRepositoryParms.PARM_NEW_READ_CHANNEL) +
						",0.0." + this.parmFileParmMap.get(LinuxRepositoryParms.PARM_NEW_WRITE_CHANNEL) +
						",0.0." + this.parmFileParmMap.get(LinuxRepositoryParms.PARM_NEW_DATA_CHANNEL) + "\"");
		parmList.add("GATEWAY=\"" + this.parmFileParmMap.get(LinuxRepositoryParms.PARM_NEW_GATEWAY) + "\"");
		parmList.add("NETMASK=\"" + this.parmFileParmMap.get(LinuxRepositoryParms.PARM_NEW_NETMASK) + "\"");
		return parmList;
	}

	
	
	/**
	 * Returns a map with two entries, INSTBASE and INSTREP, each holding the full text of one
	 * file.
	 */
	@Override
	public HashMap<String, String> generateParmFiles() throws
			WAVEIllegalParameterException {
		
		HashMap<String,String> newFileMap = new HashMap<String,String>();
		
		//INSTBASE: ramdisk specs plus the CMS dasd and the name of the INSTREP config file
		StringBuffer baseBuf = new StringBuffer();
		// The first INSTBASE line comes from the concrete subclass; RedHat5 and RedHat6 both
		// return the same RAM disk string.
		baseBuf.append(this.getDefaultRAMDiskSpecs() + "\n");
		// The second line points at the INSTREP file by guest name, so cmsDASD 191 and guest LNX01
		// give CMSDASD=191 CMSCONFFILE=LNX01.INSTREP.
		baseBuf.append("CMSDASD=" + this.parmFileParmMap.get(LinuxRepositoryParms.PARM_CMS_DASD) + " " +
				"CMSCONFFILE=" + this.parmFileParmMap.get(LinuxRepositoryParms.PARM_NEW_GUEST_NAME) + ".INSTREP");
		newFileMap.put("INSTBASE", baseBuf.toString());

		
		// This dispatches to the most specific override, so version-specific lines such as DNS and
		// MACADDR end up in INSTREP.
		List<String> parmList = this.getGeneratedParmList();
		
		//INSTREP: one generated parm per line
		StringBuffer parmBuf = new StringBuffer();
		Iterator<String> parmI = parmList.iterator();
		// Lines are joined with newlines and have none after the last one. An empty list gives an
		// empty INSTREP string.
		while(parmI.hasNext()){
			String tmpParmLine = parmI.next();
			parmBuf.append(tmpParmLine);
			if(parmI.hasNext()){
				parmBuf.append("\n");
			}
		}
		newFileMap.put("INSTREP", parmBuf.toString());
		return newFileMap;
	}

	@Override
	public String getOtherDefaultParms() {
		return "";
	}
	
	@Override
	public List<String> getBasicInstallationFileNames()
	{
		// A new list is returned on each call, holding two paths in the order kernel, then initrd.
		List<String> retList = new ArrayList<String>();
		retList.add("images/kernel.img");
		retList.add("images/initrd.img");
		return retList;
	}

	@Override
	protected int getMaxLinesInParmFile() {
		// These limits replace the base class defaults; the per-line value becomes 0 instead of
		// the 80 set in LinuxRepositoryParms.
		return 200;
	}
	
	@Override
	protected int getMaxCharsPerLine()
	{
		return 0;
	}

	@Override
	public String getINITRDExtensionName() {
		return "INITRD";
	}

	@Override
	public String getVMRDRExtensionName() {
		return "KERNEL";
	}

	@Override
	public String getInstallationProgramName() {
		return "loader";
	}

	@Override
	public BTSRequest getWaitrStartBTSRequest(LinuxRepositoryDescriptor currDesc,
			String waitIP, String installationMediumPort,
			String installationTimeout, zVMuser currGuest, String instUserName,
			String instPassword, BTSWorkunit workunit) {
	
		// The stages string is "1;", the subclass's start marker and ";80". For RedHat5 this gives
		// "1;got to setupCdrom;80".
		String waitStages = "1;" + this.getInstallationStartedIndicationString() +  ";80";
		
		// The request uses only the guest's system ID and name, the timeout, the stages string,
		// the workunit and a label ending in the guest name. The other arguments are not passed
		// on.
		BTSQueueableRequestLinuxInstallationWaitInstStartUsingConsoleOutput waitStartReq = new BTSQueueableRequestLinuxInstallationWaitInstStartUsingConsoleOutput(currGuest.getSystem().getID(), currGuest.getName(), installationTimeout, waitStages, "LlNUX_INSTALLATION_INPROGRESS_" + currGuest.getName(), workunit);
		return waitStartReq;
	}


	@Override
	public String getInstallationCompleteIndicationString() {
		// The leading space is part of the marker text that is matched.
		return " login:";
	}
}
