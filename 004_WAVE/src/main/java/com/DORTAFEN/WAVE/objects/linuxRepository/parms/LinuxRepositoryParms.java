package com.DORTAFEN.WAVE.objects.linuxRepository.parms;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEIllegalParameterException;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * This is an abstract object that has the information and methods needed to generate PARMFILEs for a specific Linux Repository.
 * An object of this type will be used in the InstallLinux subcommand object to allow the construction of PARMFILE for installation
 * of Linux operating systems.
 * The parameters to generate the parameter files are passed to the constructor. The generateParmFiles() method of the various
 * subclasses of this class returns a mapping of the PARMFILEs that are to be created and their contents.
 * 
 * There might be constraints in terms of the number of characters in each row and the number of maximum rows that a parmfile can accept.
 */
@Copyright("Licensed Materials - Property of Example Systems "
		+ "5648-AE1 (c) Copyright Example Systems 2014, 2015.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Systems.")
public abstract class LinuxRepositoryParms {

	// All the parameters and their naming standard in WAVE
	public static final String PARM_NEW_GUEST_NAME = "newGuestName"; // The name of the guest that has just been set up.
	/**
	 * These constants are the keys looked up in parmFileParmMap. In the RHEL classes, a key with
	 * no entry is read as null and concatenated into the output as the text null.
	 */
	public static final String PARM_NEW_HOSTNAME = "newHostname"; // The hostname for the new guest
	public static final String PARM_NEW_DNS = "dns";
	public static final String PARM_NEW_INTERFACE_TYPE = "interafaceType";
	public static final String PARM_NEW_IS_LAYER2 = "isLayer2";
	public static final String PARM_NEW_SWITCHNAME = "switchName";
	public static final String PARM_NEW_READ_CHANNEL = "readChannel";
	public static final String PARM_NEW_WRITE_CHANNEL = "writeChannel";
	public static final String PARM_NEW_DATA_CHANNEL = "dataChannel";
	public static final String PARM_NEW_NETWORK = "network";
	public static final String PARM_NEW_IP_ADDRESS = "ipAddress";
	public static final String PARM_NEW_NETMASK = "netmask";
	public static final String PARM_NEW_BROADCAST = "broadcast";
	public static final String PARM_NEW_GATEWAY = "gateway";
	public static final String PARM_NEW_SSH_PASSWORD = "sshPassword"; // The password to enable ssh
	/**
	 * The RHEL classes write this as the DASD= value. RHEL 6 writes a quoted blank instead when it
	 * is null or empty.
	 */
	public static final String PARM_DASD_DEVICE_LIST = "dasdDeviceList";
	public static final String PARM_CMS_DASD = "cmsDASD"; // The User Disk we want to use for the CMS
	// FIXME: Add support for whether the new guest is using a real OSA device or virtual NIC. If it is connected to a virtual NIC, we do not want the MAC address.
	public static final String PARM_NEW_MAC_ADDRESS = "macAddress"; // The MAC address of the new guest
	/**
	 * Holds one line per FCP device, each with three blank-separated fields: device, WWPN, LUN.
	 * The RHEL classes split it on newlines.
	 */
	public static final String PARM_FCP_STORAGE  = "fcpStorage";// The fcp address 
	
	/**
	 * Stored as passed, not copied. RHEL 7 reads the FTP user, password, server address and media
	 * directory from it.
	 */
	protected LinuxRepositoryDescriptor currRepoDesc; // The current Linux Repository for which these parms are generated. 
	/**
	 * When a parmfile is being generated, the following basic parmfile key-value pairs are stored. These can be used in subclass methods.
	 */
	protected HashMap<String, String> parmFileParmMap = new HashMap<String, String>();
	
	/**
	 * Copies the entries into this object's own map, so later puts or removes on the caller's map
	 * are not seen here. A null map throws NullPointerException from putAll.
	 */
	public LinuxRepositoryParms(LinuxRepositoryDescriptor repoDesc, HashMap<String, String> parmFileParmMap) {
		this.currRepoDesc = repoDesc;
		// To access in the subclasses. 
		this.parmFileParmMap.putAll(parmFileParmMap);
	}
	  
    /**
     * Utility function to return the list of parameters that should be generated in all the PARM files. 
     * This returns a list of strings, where each entry in a key value pair in the file. The output shall look like the following in a string buffer:
     * ADDR1=xyz
     * ADDR2=abc
     * .
     * .
     * .
     * ADDRn=123
     */
    protected abstract List<String> getGeneratedParmList();

	/**
	 * The main method that generates the PARMFILEs.
	 * Does not write the files to disk. That is up to the invoking code. 
	 * @return a Mapping of the PARMFILE to the contents to be populated
	 * @throws WAVEIllegalParameterException 
	 */
	public abstract HashMap<String, String> generateParmFiles() throws WAVEIllegalParameterException;
	
	/**
	 * All operating systems have a limit for the maximum number of lines that a parmfile can have. 
	 */
	protected abstract int getMaxLinesInParmFile();

	/**
	 * All operating systems have a limit for the maximum number of characters that can be specified in a line in a parmfile
	 */
	public int getMaxCharsPerLine() {
		// Most OSs have 80 char limit - so using this as default. If required, let the subclass specify this. 
		return 80;
	}
	
	/**
	 * Returns the list of file names in the media repository to be transferred to the new guest for it to perform the installation. 
	 */
	public abstract List<String> getBasicInstallationFileNames();
	
	/**
	 * Return the default contents of the INITRD file name - RAM disk parms.
	 */
	public abstract String getDefaultRAMDiskSpecs();
	
	/**
	 * Returns all the parms that WAVE not specify, but that is needed by the installer of a particular Linux Distribution 
	 */
	public abstract String getOtherDefaultParms();

	/**
	 * Returns the name of the INITRD parameter of the VMRDR device to be used to generate the NAMESYS file. 
	 */
	public abstract String getINITRDExtensionName();
	
	/**
	 * Returns the name of the KERNEL parameter of the VMRDR device to be used to generate the NAMESYS file. 
	 */
	public abstract String getVMRDRExtensionName();
	
	/**
	 * Returns the name of the installation program for PXE boot for installation with INSTNSS
	 */
	public abstract String getInstallationProgramName();

	/**
	 * Incase the Linux Distributor ships a version that calls the ps command with a different syntax from the usual ps. 
	 */
	public abstract String getPSCommandSyntax();

	/**
	 * Builds the request that waits for the installer on the new guest to start. Each distribution
	 * decides whether to watch console output or connect to the guest.
	 */
	public abstract BTSRequest getWaitrStartBTSRequest(LinuxRepositoryDescriptor currRepo, String guestIP, String ftpPort, String timeout, zVMuser createdGuest, String rootUserId, String rootPassword, BTSWorkunit currentWorkUnit);	
	
	/**
	 * Subclasses return fixed marker strings. The RHEL base class places the start marker in its
	 * console wait stages.
	 */
	public abstract String getInstallationStartedIndicationString();
	public abstract String getInstallationCompleteIndicationString();
	
	public abstract int getDistributionCodeforRepository();
	
	/**
	 * Builds the message for a parameter too long for one parmfile line. It quotes the parameter
	 * and the current getMaxCharsPerLine() value, which is 80 unless a subclass overrides it.
	 */
	public String getMaxCharsErrString(String tmpParm) {
		return "The length of the supplied parameter is longer than the maximum allowed characters in a line in the parmfile:\n"
				+ "Parameter is: " + tmpParm + ", maximum characters in line: " + getMaxCharsPerLine();
	}
	
}
