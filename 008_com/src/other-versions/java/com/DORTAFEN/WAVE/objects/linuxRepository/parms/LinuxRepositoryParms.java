/*
 * Defines the contract every distribution-specific parameter class follows, together with the key
 * names used to look values up in the parameter map. Each instance keeps the repository descriptor
 * and its own copy of the caller's map. Subclasses turn those values into install parameter file
 * text through getGeneratedParmList and generateParmFiles, and supply fixed names, console strings
 * and a wait request used during installation.
 */
package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEIllegalParameterException;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public abstract class LinuxRepositoryParms {
	
	//these variables must exist to generate new linux install param files..these strings are the names of the "keys" in the map
	public static final String	PARM_NEW_GUEST_NAME					= "newGuestName";
	/**
	 * Each constant is a map key, not a value. Lookups use the exact strings given here, so
	 * callers must fill the map with these same spellings.
	 */
	public static final String	PARM_NEW_HOSTNAME					= "newHostname";
	public static final String	PARM_NEW_DNS						= "dns";
	public static final String	PARM_NEW_INTERFACE_TYPE				= "interafaceType";
	public static final String	PARM_NEW_IS_LAYER2					= "isLayer2";
	public static final String	PARM_NEW_SWITCHNAME					= "switchName";
	public static final String	PARM_NEW_READ_CHANNEL				= "readChannel";
	public static final String	PARM_NEW_WRITE_CHANNEL				= "writeChannel";
	public static final String	PARM_NEW_DATA_CHANNEL				= "dataChannel";
	public static final String	PARM_NEW_NETWORK					= "network";
	public static final String	PARM_NEW_IP_ADDRESS					= "ipAddress";
	public static final String	PARM_NEW_NETMASK					= "netmask";
	public static final String	PARM_NEW_BROADCAST					= "broadcast";
	public static final String	PARM_NEW_GATEWAY					= "gateway";
	public static final String	PARM_NEW_SSH_PASSWORD				= "sshPassword";
	public static final String	PARM_DASD_DEVICE_LIST				= "dasdDeviceList";
	public static final String	PARM_CMS_DASD						= "cmsDASD";
	/**
	 * Subclasses read this only when isLayer2 is "1".
	 */
	public static final String  PARM_NEW_MAC_ADDRESS				= "macAddress";
	
	
	/**
	 * Set once by the constructor; the shown subclasses pass it along but do not read it here.
	 */
	protected LinuxRepositoryDescriptor currRepoDesc = null;
	/**
	 * Starts empty, so the instance holds exactly the entries passed to the constructor and
	 * nothing else.
	 */
	protected HashMap<String,String> parmFileParmMap = new HashMap<String,String>();

	/**
	 * putAll copies the entries into this object's own map. Later changes to the caller's map do
	 * not reach this instance, but keys passed with a null value still return null on lookup.
	 */
	public LinuxRepositoryParms(LinuxRepositoryDescriptor repoDesc, HashMap<String,String> parmFileParmMap)
	{
		this.currRepoDesc = repoDesc;
		//the only parms are the ones passed in here
		this.parmFileParmMap.putAll(parmFileParmMap);
	}
	
	/**
	 * Returns the body lines of the generated repository parameter file in output order;
	 * subclasses extend it by calling super and appending.
	 */
	protected abstract List<String> getGeneratedParmList();
	
	/** This method is to be used to generated the new parameter files, namely the instbase and instrep files*/
	public abstract HashMap<String,String> generateParmFiles() throws WAVEIllegalParameterException;
	
	/**
	 * Each subclass supplies its own line limit; the RedHat family returns 200.
	 */
	protected abstract int getMaxLinesInParmFile();
	/**
	 * The default of 80 applies unless a subclass overrides it, as the RedHat family does.
	 */
	protected int getMaxCharsPerLine()
	{
		return 80;
	}
	
	/**
	 * The returned paths are relative to the repository root; the RedHat family lists a kernel
	 * image and an initrd image.
	 */
	public abstract List<String> getBasicInstallationFileNames();
	
	public abstract String getDefaultRAMDiskSpecs();
	public abstract String getOtherDefaultParms();
	public abstract String getVMRDRExtensionName();
	public abstract String getINITRDExtensionName();
	public abstract String getInstallationProgramName();
	public abstract String getPSCommandSyntax();
	/**
	 * Builds the request that waits for the installation on the given guest to start;
	 * implementations may use only some of these arguments.
	 */
	public abstract BTSRequest getWaitrStartBTSRequest(LinuxRepositoryDescriptor currDesc, String waitIP,  String installationMediumPort, String installationTimeout, zVMuser currGuest, String instUserName, String instPassword, BTSWorkunit workunit);
	public abstract String getInstallationStartedIndicationString();
	public abstract String getInstallationCompleteIndicationString();
	/**
	 * Each concrete class returns its own fixed integer.
	 */
	public abstract int getCSLWAVEDistributionCodeforRepository();

}
