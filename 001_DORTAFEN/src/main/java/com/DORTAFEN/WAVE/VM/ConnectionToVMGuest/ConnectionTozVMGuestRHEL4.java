/*
 * Sets up and tears down network and storage connections for a RHEL 4 guest by running shell
 * commands on it through the RHEL base class. The two permanent-connect methods work out the ethN
 * name for the virtual network's default NIC, find the WAVE data disk, and copy a qeth template
 * from that disk to /etc/sysconfig/network-scripts/ifcfg-<eth>. They then fill in the NIC
 * settings, append a qeth alias to /etc/modprobe.conf and detach the disk. Disconnect deletes the
 * ifcfg file and rebuilds modprobe.conf without the interface's lines. Each method reports through
 * a UnifiedExternalReturnObject RC/RS pair, and zFCP persistence is always refused.
 */
package com.DORTAFEN.WAVE.VM.ConnectionToVMGuest;

import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc." )
public class ConnectionTozVMGuestRHEL4 extends ConnectionTozVMGuestRHEL
{
	/**
	 * Adds no state of its own; every argument goes straight to the RHEL base constructor.
	 */
	public ConnectionTozVMGuestRHEL4(String requestor, String auditToken, zVMuser guestObj, LinuxLoginCredentials loginCreds, LinuxLoginCredentialsUserAndPassword authCommandCreds, String authCommandInvokeMethod)
	{
		super(requestor, auditToken, guestObj, loginCreds, authCommandCreds, authCommandInvokeMethod);
	}
	
	/**
	 * Returns a VLAN type that is used as the default type for each new VLAN interface.
	 */
	@Override
	protected String getDefaultVLANType() {
		return "VLAN_NAME_TYPE_RAW_PLUS_VID_NO_PAD";
	}
	
	/**
	 * Only the exact string "ext2" selects ext2online; any other type, including null, gets
	 * resize2fs, and the equals call on the literal keeps a null argument from throwing.
	 */
	protected String getExtendCommand(String fsType)
	{
		if("ext2".equals(fsType))
		{
			return("/usr/sbin/ext2online");
		}
		else
		{
			return("/sbin/resize2fs");
		}
	}
	
	@Override
	public UnifiedExternalReturnObject<String> updatePermanentConnAccess(String NICAddressUsed, WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN, boolean isConnectTemp, String newIP)
	{
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		String connectionETH;
		String tmpAnswer = "";
		String devVDEV, devName;
		// Never changes from false in this method; it is only passed on to
		// detachServiceMachineDevice.
		boolean tempLinkWAVEdataDisk = false;

		// CMS guests and guests whose distribution does not support the connect action are refused
		// with RS 1 before any command runs on the guest.
		if (guestRef.isCMS() || (! guestRef.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION)) )
		{
			retObject.setReturnCode(GENERAL_RC_ERROR, 1);
			retObject.setReturnData("OS distribution is not supported for this action");

			return retObject;
		}

		try 
		{
			// The bus id is "0.0." plus the lowercased default NIC, so NIC "0600" looks up
			// "0.0.0600"; null or empty data means no interface is bound to it yet.
			connectionETH = getETHforNIC("0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData();
			if (connectionETH == null || connectionETH.length() == 0)
			{
				tmpAnswer = listQETH().getReturnData();
				if (tmpAnswer == null || tmpAnswer.trim().length() == 0)
				{
					retObject.setReturnCode(GENERAL_RC_ERROR, 2);
					retObject.setReturnData("Could not get response from Server");

					return retObject;
				}

				// Starts from the last "0.0." entry, drops two space-separated tokens and keeps
				// the third, so a tail "0.0.0600 A eth1 B" yields "eth1".
				tmpAnswer = tmpAnswer.substring(tmpAnswer.lastIndexOf("0.0."));
				tmpAnswer = tmpAnswer.substring(tmpAnswer.indexOf(" ")).trim();
				tmpAnswer = tmpAnswer.substring(tmpAnswer.indexOf(" ")).trim();
				tmpAnswer = tmpAnswer.substring(0,tmpAnswer.indexOf(" ")).trim();

				// Everything after the first three characters is read as the interface number, so
				// "eth1" gives 1, which becomes 2 and builds "eth2", the next free name.
				int ethNum = Integer.parseInt(tmpAnswer.substring(3));
				ethNum++;

				connectionETH = tmpAnswer.substring(0,3) + ethNum;
			}

			// Get WAVE data disk
			UnifiedExternalReturnObject<String> retObj;
			// A failed disk lookup is passed back with its own RC/RS and data, since nothing has
			// been linked yet that would need detaching.
			retObj = getWAVEDataDisk(); 

			if(! retObj.isEndedOK())
			{
				// Due to a chain of method calls, this data 
				// may be not the best return data. Modify accordingly
				// if this is used.
				retObject.setReturnCode(retObj.getRC(), retObj.getRS());
				((UnifiedExternalReturnObject) retObject).setReturnData(retObj.getReturnData());

				// At this point, the WAVE disk wasn't found on the server, so there wouldn't be any
				// temporarily linked WAVE disk to unlink.

				return retObject;
			}

			devVDEV = retObj.getReturnData();

			// An empty device name means the disk's virtual address did not resolve on the guest,
			// reported as RS 5.
			devName = getDisk(devVDEV).getReturnData();
			if (devName.length() == 0)
			{
				retObject.setReturnCode(GENERAL_RC_ERROR, 5);
				retObject.setReturnData("Could not find WAVE disk");

				return retObject;
			}

			//Get qeth options
			if ( ! ( scpFileBin(devName, "QETHIFAF." + getOSname(), "/etc/sysconfig/network-scripts", "ifcfg-" + connectionETH).getReturnData() ) )
			{
				// The access template "QETHIFAF." plus the OS name could not be copied from the
				// data disk into ifcfg-<eth>, reported as RS 6.
				retObject.setReturnCode(GENERAL_RC_ERROR, 6);
				retObject.setReturnData("Could not download network configuration");

				return retObject;
			}

			//update the NIC settings
			updateFileNIC(NICAddressUsed.toLowerCase(), connectionETH, currSegment, currGLAN, "/etc/sysconfig/network-scripts","ifcfg-" + connectionETH, newIP, null);

			// Set the qeth in modprobe.conf
			connectionToGuest.getAnswerAuth("/bin/echo alias " + connectionETH + " qeth", "|", "sudo", "tee -a /etc/modprobe.conf", ">", "/dev/null");

			//unlink disk
			detachServiceMachineDevice(devVDEV, devName, tempLinkWAVEdataDisk);

			// Reaching this point reports success; what updateFileNIC, the modprobe append and the
			// detach return does not change it.
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData("");

			return retObject;
		}
		catch (WAVEConnectionException e) 
		{
			// Only WAVEConnectionException is turned into a result here (RS 0, naming the failing
			// command); other exceptions propagate to the caller.
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData("Connection problem issuing command " + e.getLastCommand());
		}

		return retObject;
	}

	/**
	 * Creates a permanent connection to a trunk NIC.
	 */	
	@Override
	public UnifiedExternalReturnObject<String> updatePermanentConnTrunk(String NICAddressUsed, WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN, boolean isConnectTemp, String newIP)
	{
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		String connectionETH;
		String tmpAnswer = "";
		String devVDEV, devName;
		boolean tempLinkWAVEdataDisk = false;

		if (guestRef.isCMS() || (! guestRef.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION)) )
		{
			retObject.setReturnCode(GENERAL_RC_ERROR, 1);
			retObject.setReturnData("OS distribution is not supported for this action");

			return retObject;
		}

		try 
		{
			// Derives the interface name the same way as the access method, including the
			// next-ethN fallback from the qeth listing.
			connectionETH = getETHforNIC("0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData();

			if (connectionETH == null || connectionETH.length() == 0)
			{
				tmpAnswer = listQETH().getReturnData();
				if (tmpAnswer == null || tmpAnswer.trim().length() == 0)
				{
					retObject.setReturnCode(GENERAL_RC_ERROR, 2);
					retObject.setReturnData("Could not get response from Server");

					return retObject;
				}

				tmpAnswer = tmpAnswer.substring(tmpAnswer.lastIndexOf("0.0."));
				tmpAnswer = tmpAnswer.substring(tmpAnswer.indexOf(" ")).trim();
				tmpAnswer = tmpAnswer.substring(tmpAnswer.indexOf(" ")).trim();
				tmpAnswer = tmpAnswer.substring(0,tmpAnswer.indexOf(" ")).trim();

				int ethNum = Integer.parseInt(tmpAnswer.substring(3));
				ethNum++;

				connectionETH = tmpAnswer.substring(0,3) + ethNum;
			}


			// Get WAVE data disk
			UnifiedExternalReturnObject<String> retObjVDEV;
			retObjVDEV = getWAVEDataDisk(); 				
			if(! retObjVDEV.isEndedOK())
			{
				// Due to a chain of method calls, this data 
				// may be not the best return data. Modify accordingly
				// if this is used.
				retObject.setReturnCode(retObjVDEV.getRC(), retObjVDEV.getRS());
				((UnifiedExternalReturnObject) retObject).setReturnData(retObjVDEV.getReturnData());

				// At this point, the WAVE disk wasn't found on the server, so there wouldn't be any
				// temporarily linked WAVE disk to unlink.

				return retObject;
			}

			devVDEV = retObjVDEV.getReturnData();

			devName = getDisk(devVDEV).getReturnData();
			if (devName.length() == 0)
			{
				retObject.setReturnCode(GENERAL_RC_ERROR, 5);
				retObject.setReturnData("Could not find WAVE disk");

				return retObject;
			}

			//Get qeth options
			if ( ! ( scpFileBin(devName, "QETHIFTF."+ getOSname(), "/etc/sysconfig/network-scripts", "ifcfg-" + connectionETH).getReturnData() ) )
			{
				// Same as the access path but uses the trunk template "QETHIFTF." plus the OS
				// name.
				retObject.setReturnCode(GENERAL_RC_ERROR, 6);
				retObject.setReturnData("Could not download network configuration");

				return retObject;
			}
			
			updateFileNIC(NICAddressUsed.toLowerCase(), connectionETH, currSegment, currGLAN, "/etc/sysconfig/network-scripts","ifcfg-" + connectionETH, newIP, null);

			connectionToGuest.getAnswerAuth("/bin/echo alias " + connectionETH + " qeth", "|", "sudo", "tee -a /etc/modprobe.conf", ">", "/dev/null");

			// Runs while the WAVE data disk is still attached, with its virtual device address, so
			// it must come before the detach below.
			UnifiedExternalReturnObject<String> retObj = updatePermanentConnNOTfirstTrunk(currSegment, currGLAN, newIP, "", devVDEV);

			// Check for failure
			if(! retObj.isEndedOK())
			{
				// A trunk failure keeps that call's RC/RS and data, but the disk is still detached
				// afterwards.
				retObject.setReturnCode(retObj.getRC(), retObj.getRS());
				((UnifiedExternalReturnObject) retObject).setReturnData(retObj.getReturnData());
			}

			//unlink disk 
			detachServiceMachineDevice(devVDEV, devName, tempLinkWAVEdataDisk);

			// Set to 0 for success.
			if (retObj.isEndedOK())
			{
				// Success overwrites the result only when the trunk step succeeded; otherwise the
				// failure copied above is returned.
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData("");
			}
		} 
		catch (WAVEConnectionException e) 
		{
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData("Connection problem issuing command " + e.getLastCommand());
		}

		return retObject;

	}	

	@Override
	public UnifiedExternalReturnObject<String> disconnectfromVirtualNetwork(zVMuser tmpUser, String nic, String ethNameToDisconnect, boolean isTrunk)
	{
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		// The support check uses the tmpUser argument, not guestRef, and refuses with RS 1.
		if (tmpUser.isCMS() || (! tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_DISCONNECTFROMVNS_ACTION)) )
		{
			retObject.setReturnCode(GENERAL_RC_ERROR, 1);
			retObject.setReturnData("OS distribution is not supported for this action");

			return retObject;
		}

		try 
		{
			//Delete entry in /etc/sysconfig/network-scripts
			removeNetworkFile("/etc/sysconfig/network-scripts/ifcfg-",ethNameToDisconnect);

			//Delete entry in /etc/modprobe.conf
			connectionToGuest.getAnswerAuth("sudo" , "cp /etc/modprobe.conf /usr/wave/modprobe.conf.orig");

			// Runs after a backup copy is saved as /usr/wave/modprobe.conf.orig; each kept line is
			// then appended one by one to /etc/modprobe.conf.new.
			String tmpAnswer = connectionToGuest.getAnswerAuth("sudo", "cat /etc/modprobe.conf");
			String[] file = tmpAnswer.split("\n");
			for (int counter=0;counter<file.length;counter++)
			{
				String line = file[counter];
				// A line is dropped only when the name appears with a space on both sides: for
				// eth2, "alias eth2 qeth" is dropped, but "alias eth20 qeth" and a line ending in
				// "eth2" are kept.
				if (line.indexOf(" "+ ethNameToDisconnect + " ")<0)
				{
					line = line.trim(); // Remove trailing and leading spaces
					
					// Quote the line so the shell writes it literally
					connectionToGuest.getAnswerAuth("echo '" + line.replace("'", "'\\''") + "'", "|", "sudo", "tee -a /etc/modprobe.conf.new", ">", "/dev/null");
				}
			}
			// The rebuilt file replaces the original in one move with -f, so there is no prompt if
			// the target exists.
			connectionToGuest.getAnswerAuth("sudo",  "mv -f /etc/modprobe.conf.new /etc/modprobe.conf");
		}
		catch (Exception e) 
		{
			// Any exception, not only connection failures, ends here with RS 1 and its message.
			retObject.setReturnCode(GENERAL_RC_ERROR, 1);
			retObject.setReturnData("Exception occurred: " + e.getMessage());

			return retObject;
		} 

		retObject.setReturnCode(GENERAL_RC_OK, 0);
		retObject.setReturnData("");

		return retObject;
	}

	@Override
	public UnifiedExternalReturnObject<String> updatePermanentZFCP(String fcpDevice, String WWPN, String lun, String requestOriginator)
	{
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		
		if (guestRef.isCMS() || (! guestRef.isSupportedLinuxAction(zVMUserActionId.USER_ADDSTORAGE_ACTION)) )
		{
			retObject.setReturnCode(GENERAL_RC_ERROR, 1);
			retObject.setReturnData("OS distribution is not supported for this action");

			return retObject;
		}
		
		// FCP is treated as unsupported on RHEL4.
		
		retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		// Runs nothing on the guest; a supported guest still gets an error with RS 0, while an
		// unsupported one was already refused with RS 1.
		retObject.setReturnData("FCP for RHEL4 is not supported");
		return retObject;
	}
}
