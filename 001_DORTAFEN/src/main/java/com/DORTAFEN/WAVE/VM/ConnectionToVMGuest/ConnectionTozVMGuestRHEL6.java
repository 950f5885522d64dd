/*
 * Specializes ConnectionTozVMGuestRHEL for guests managed with znetconf, vconfig, /etc/dasd.conf,
 * udevadm and sysconfig network scripts, running each remote step as a sudo command through
 * connectionToGuest. The two temporary-connection methods follow one flow. They check that the
 * guest supports the connect action, load the qeth module and activate the NIC with znetconf. They
 * then poll up to three times for the interface name and bring that interface, or a VLAN on top of
 * it, up with a temporary IP and no gateway. Results come back in a UnifiedExternalReturnObject
 * that pairs a general return code and numeric sub-code with a data value.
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
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;

@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All "
				+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
				+ "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class ConnectionTozVMGuestRHEL6 extends ConnectionTozVMGuestRHEL
{
	@Override
	protected String getDefaultVLANType()
	{
		// VLAN naming style reported to the parent class; ConnectionTozVMGuestRHEL7 overrides it
		// with its own value.
		return "VLAN_NAME_TYPE_RAW_PLUS_VID_NO_PAD";
	}

	@Override
	public boolean isUsingBashScriptsForNetworkActions()
	{
		return true;
	}

	/**
	 * Constructor for the ConnectionTozVMGuestRHEL6 class
	 */
	public ConnectionTozVMGuestRHEL6(final String requestor, final String auditToken,
			final zVMuser guestObj, final LinuxLoginCredentials loginCreds,
			final LinuxLoginCredentialsUserAndPassword authCommandCreds, final String authCommandInvokeMethod)
	{
		super(requestor, auditToken, guestObj, loginCreds, authCommandCreds, authCommandInvokeMethod);
	}

	@Override
	public UnifiedExternalReturnObject<String> updatePermanentZFCP(String fcpDevice, String WWPN, String lun, String requestOriginator)
	{
		// Permanent zFCP updates are passed unchanged to the parent helper
		// updatePermanentZFCPUsingZfcpconf.
		return updatePermanentZFCPUsingZfcpconf(fcpDevice, WWPN, lun, requestOriginator);
	}

	@Override
	public UnifiedExternalReturnObject<Boolean> addDASDtoDASDList(String vdev, boolean eckd)
	{
		// Reads /etc/dasd.conf and appends the device as a bus ID only when it is not already
		// listed.
		String fileName = "/etc/dasd.conf";
		UnifiedExternalReturnObject<Boolean> retObj = new UnifiedExternalReturnObject<Boolean>();
		UnifiedExternalReturnObject<String> dasd = catFile(fileName, false);
		// Sub-code 1 means the file could not be read and sub-code 2 that the append failed. An
		// entry that is already present returns a warning with data true, so callers can still
		// treat it as done.
		if (!dasd.isEndedOK())
		{ // Cannot cat the file
			retObj.setReturnCode(GENERAL_RC_ERROR, 1);
			retObj.setReturnData(false);
			return retObj;
		}
		// The bus ID is the "0.0." prefix followed by the result of WAVEstr.left on the lowered
		// device number.
		String tmpVdev = "0.0." + WAVEstr.left(vdev.toLowerCase());
		// This is a plain substring search, so any occurrence of the bus ID anywhere in the file
		// counts as present and no second line is appended.
		if (dasd.getReturnData().indexOf(tmpVdev) != -1)
		{ // Line already in file
			retObj.setReturnCode(GENERAL_RC_WARNING, 0);
			retObj.setReturnData(true);
			return retObj;
		}
		UnifiedExternalReturnObject<String> append = appendLineToFile(fileName, tmpVdev);
		if (!append.isEndedOK())
		{ // Cannot add into file
			retObj.setReturnCode(GENERAL_RC_ERROR, 2);
			retObj.setReturnData(false);
			return retObj;
		}
		retObj.setReturnCode(GENERAL_RC_OK, 0);
		retObj.setReturnData(true);
		return retObj;
	}

	@Override
	protected UnifiedExternalReturnObject<Boolean> updateTemporaryConnAccess(String virtualNetworkName, WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN, String tempIP)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		// Guests that do not support the connect action are reported as successful without any
		// change, so callers can carry on.
		if (!guestRef.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION))
		{
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData(true);
			return retObject;
		}
		
		String cmd = "";
		try
		{
			// Loads qeth first so the driver is present when znetconf adds the device. A
			// WAVEConnectionException from any remote call below ends in the catch with sub-code
			// 0.
			loadKernelModule("qeth");
			// The control UNIT and read device
			cmd = "znetconf -a " + currGLAN.getVirtualNetworkDefaultNICREAD().toLowerCase() + "  -o portname=" + virtualNetworkName;
			// A layer value of "2" gives layer2=1; any other value, including null, gives
			// layer2=0.
			if ("2".equals(currGLAN.getVirtualNetworkLayer()))
			{
				cmd += " -o layer2=1";
			}
			else
			{
				cmd += " -o layer2=0";
			}
			connectionToGuest.getAnswerAuth("sudo", cmd);
			// attemptCount starts at 1 and is incremented at the top of each pass (1->2, 2->3,
			// 3->4). The loop therefore runs at most three times, each after a one-second pause.
			int attemptCount = 1;
			boolean found = false;

			String tmpETH = null;
			while ((attemptCount <= 3) && (!found))
			{
				attemptCount++;
				try
				{
					Thread.sleep(1000); // Wait 1 sec before retrying.
				}
				catch (Exception e)
				{

				}
				// The interface is looked up by the default NIC's bus ID, not by the read device
				// given to znetconf. An empty answer gets one immediate second lookup.
				tmpETH = getETHforNIC("0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData();
				if (tmpETH == null || tmpETH.length() == 0)
				{
					tmpETH = getETHforNIC("0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData();
				}
				if (tmpETH != null && tmpETH.length() > 0)
				{
					// An "n/a" answer triggers a fresh znetconf run. Clearing tmpETH keeps the
					// loop polling, and if the last pass still saw n/a, the check after the loop
					// fails.
					if (tmpETH.equals("n/a"))
					{
						cmd = "znetconf -a " + currGLAN.getVirtualNetworkDefaultNICREAD().toLowerCase() + " -o portname=" + virtualNetworkName;
						if ("2".equals(currGLAN.getVirtualNetworkLayer()))
						{
							cmd += " -o layer2=1";
						}
						else
						{
							cmd += " -o layer2=0";
						}
						connectionToGuest.getAnswerAuth("sudo", cmd);
						tmpETH = "";
					}
					else found = true;
				}
			}
			// Sub-code 1: no interface name was obtained within the three passes.
			if ((tmpETH == null) || (tmpETH.length() == 0))
			{
				retObject.setReturnCode(GENERAL_RC_ERROR, 1);
				retObject.setReturnData(false);
				return retObject;
			}

			// Bring up the temporary IP (no default gateway):
			UnifiedExternalReturnObject<String> ifconfig = setETHStatus(tmpETH, "up", tempIP, currSegment.getVirtualNetworkSegmentBroadcast(),
					currSegment.getVirtualNetworkSegmentNetmask(), null, null);
			// No gateway and no VLAN ID are passed. A failed bring-up is reported as sub-code 2.
			if (ifconfig.isEndedOK())
			{
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(true);
				return retObject;
			}
			retObject.setReturnCode(GENERAL_RC_ERROR, 2);
			retObject.setReturnData(false);
			return retObject;

		}
		catch (WAVEConnectionException e)
		{
			// A connection failure in any remote command maps to sub-code 0.
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(false);
			return retObject;
		}
	}

	@Override
	protected UnifiedExternalReturnObject<Boolean> updateTemporaryConnTrunk(String virtualNetworkName, WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN, String tempIP)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		if (!guestRef.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION))
		{
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData(true);
			return retObject;
		}
		
		String cmd = "";
		String tmpAnswer = "";

		try
		{
			// The VLAN step needs vconfig, so if it is not found the method fails up front with
			// sub-code 0, before loading qeth or touching the device.
			final String cmdVconfig = findExecutable("vconfig");
			if (cmdVconfig.length() == 0) // not found
			{
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData(false);
				return retObject;
			}

			loadKernelModule("qeth");
			// The control unit and read device
			cmd = "znetconf -a " + currGLAN.getVirtualNetworkDefaultNICREAD().toLowerCase() + "  -o portname=" + virtualNetworkName;
			if ("2".equals(currGLAN.getVirtualNetworkLayer()))
			{
				cmd += " -o layer2=1";
			}
			else
			{
				cmd += " -o layer2=0";
			}
			connectionToGuest.getAnswerAuth("sudo", cmd);
			boolean found = false;
			int attemptCount = 1;
			// Same three-pass polling as the access path, except that n/a does not clear
			// tmpAnswer. The found flag decides success.
			while ((attemptCount <= 3) && (!found))
			{
				attemptCount++;
				try
				{
					Thread.sleep(1000); // Wait 1 sec before retrying.
				}
				catch (Exception e)
				{

				}
				tmpAnswer = getETHforNIC("0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData();
				if (tmpAnswer == null || tmpAnswer.length() == 0)
				{
					tmpAnswer = getETHforNIC("0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData();
				}
				if (tmpAnswer != null && tmpAnswer.length() > 0)
				{
					if (tmpAnswer.equals("n/a"))
					{
						cmd = "znetconf -a " + currGLAN.getVirtualNetworkDefaultNICREAD().toLowerCase()
								+ "  -o portname=" + virtualNetworkName;
						if ("2".equals(currGLAN.getVirtualNetworkLayer()))
						{
							cmd += " -o layer2=1";
						}
						else
						{
							cmd += " -o layer2=0";
						}
						connectionToGuest.getAnswerAuth("sudo", cmd);
					}
					else found = true;
				}
			}
			if ((!found) || (tmpAnswer == null) || (tmpAnswer.length() == 0))
			{
				retObject.setReturnCode(GENERAL_RC_ERROR, 1);
				retObject.setReturnData(false);
				return retObject;
			}

			String tmpETH = tmpAnswer;

			// Bring up the ETH interface in case it was not done and then create the VLAN based on ETH device:
			UnifiedExternalReturnObject<String> setETHStatusRet = setETHStatus(tmpETH, "up", null, null, null, null, null);
			tmpAnswer = setETHStatusRet.getReturnData();

			// The base interface is brought up with no address. Only its output text is checked
			// here: any result without "No such device" counts as usable.
			if (tmpAnswer.indexOf("No such device") == -1) // the interface is ok
			{
				// Now we have the ETH interface. Update the vconfig:
				if (!setVlanName(cmdVconfig))
				{
					retObject.setReturnCode(GENERAL_RC_ERROR, 0);
					retObject.setReturnData(false);
					return retObject;
				}

				// vconfig command to add the ETH interface to the VLAN ID
				cmd = cmdVconfig + " add " + tmpETH + " "
						+ WAVEstr.clearLeft(currSegment.getVirtualNetworkSegmentVLANID());
				// vconfig add creates the tagged interface on the base one, with the VLAN ID
				// passed through WAVEstr.clearLeft. The later bring-up of vlanName decides the
				// outcome.
				tmpAnswer = connectionToGuest.getAnswerAuth("sudo", cmd);

				// Now we still we need to create a file in /etc/sysconfig/network-scripts per VLAN ID
				String vlanName = buildVLANfile("", tmpETH, currSegment.getVirtualNetworkSegmentVLANID(), true);

				// Bring up the new vlanname interface:
				setETHStatusRet = setETHStatus(vlanName, "up", tempIP, currSegment.getVirtualNetworkSegmentBroadcast(),
						currSegment.getVirtualNetworkSegmentNetmask(), null, null);
				tmpAnswer = setETHStatusRet.getReturnData();
				// Success needs both an OK return and no "No such device" text. A failure here, or
				// a missing base device above, gives sub-code 2.
				if (((setETHStatusRet.isEndedOK() && tmpAnswer.indexOf("No such device") == -1)))
				{
					retObject.setReturnCode(GENERAL_RC_OK, 0);
					retObject.setReturnData(true);
					return retObject;
				}
			}
			retObject.setReturnCode(GENERAL_RC_ERROR, 2);
			retObject.setReturnData(false);
			return retObject;

		}
		catch (WAVEConnectionException e)
		{
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(false);
			return retObject;
		}

	}

	public UnifiedExternalReturnObject<String> disconnectfromVirtualNetwork(zVMuser tmpUser, String nic, String ethNameToDisconnect)
	{
		UnifiedExternalReturnObject<String> retObject;
		retObject = new UnifiedExternalReturnObject<String>();
		// Only non-CMS guests that support the disconnect action are handled; all others get
		// sub-code 1 with an explanatory message.
		if (!tmpUser.isCMS() && tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_DISCONNECTFROMVNS_ACTION))
		{
			// fullNic is the "0.0." bus-ID form whose lines are dropped from the udev rules file.
			final String fullNic = "0.0." + WAVEstr.left(nic).toLowerCase();
			final String linuxprefixsudo = "sudo";

			try
			{
				// The outcome of removeNetworkFile does not change the return code; only an
				// exception does.
				removeNetworkFile("/etc/sysconfig/network-scripts/ifcfg-", ethNameToDisconnect); // Remove the ifcfg file of the interface

				// Now check in /etc/udev/rules.d/70-persistent-net.rules and backup that file while removing the fullNIC
				// The filter reads the backup (readable without sudo, which authorizes cat of the rules file only),
				// so tee does not truncate the file it reads
				String fileName = "/etc/udev/rules.d/70-persistent-net.rules";
				// The .WAVE copy must exist before the pipeline runs, because it is the input grep
				// filters and it stays behind as the backup.
				connectionToGuest.getAnswerAuth(linuxprefixsudo, "cp " + fileName + " " + fileName + ".WAVE");
				// The pieces form one pipeline in which only tee runs under sudo. Its output goes
				// to /dev/null, so the rewritten rules are not returned as the answer.
				connectionToGuest.getAnswerAuth("cat " + fileName + ".WAVE", "|", "grep -v "
						+ fullNic, "|", linuxprefixsudo, "tee " + fileName, ">", "/dev/null");

				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData("");
			}
			catch (Exception e)
			{
				// Any exception, not only a connection error, becomes sub-code 1, with the
				// exception message as the data.
				retObject.setReturnCode(GENERAL_RC_ERROR, 1);
				retObject.setReturnData("Exception occurred: " + e.getMessage());
			}
		}
		else
		{
			retObject.setReturnCode(GENERAL_RC_ERROR, 1);
			retObject.setReturnData("OS distribution is not supported for this action");
		}
		return retObject;
	}

	/**
	 * Returns the UDEV information for a specific name by running the "udevadm info" command.
	 * 
	 * @param Name
	 *            the device name
	 * @return the udevadm output without carriage returns
	 */
	@Override
	public UnifiedExternalReturnObject<String> getUdevInfobyName(String Name)
	{
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		String answer = "";

		try
		{
			answer = connectionToGuest.getAnswerAuth("sudo", "udevadm info --query=all --name=" + Name);
			// Carriage returns are stripped so callers get output with plain newline line ends.
			answer = answer.replaceAll("\r", "");
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData(answer);
		}
		catch (WAVEConnectionException e)
		{
			// On a connection failure the data is an empty string rather than null.
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData("");
		}

		return retObject;
	}

	@Override
	public UnifiedExternalReturnObject<String> getUdevbyName(String Name)
	{
		// Returns the ID_SERIAL value from the udev information of the given name
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		try
		{
			String answer;
			answer = connectionToGuest.getAnswerAuth("sudo", "udevadm info --query=all --name=" + Name);
			// Empty output, a "node name not found" reply or a missing ID_SERIAL line all return a
			// warning with empty data. Only an exception gives an error.
			if (answer.length() == 0)
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData("");
				return retObject;
			}

			if (answer.toLowerCase().indexOf("node name not found") >= 0)
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData("");
				return retObject;
			}

			String[] udevInfo = answer.split("\n");

			for (int udevLine = 0; udevLine < udevInfo.length; udevLine++)
			{
				// find the line containing " ID_SERIAL="
				String line = udevInfo[udevLine].trim();
				// The test is > 0, so the marker must follow other text on the trimmed line. For
				// example, "E: ID_SERIAL=abc" yields "abc"; only the first matching line is used.
				if (line.indexOf(" ID_SERIAL=") > 0)
				{
					retObject.setReturnCode(GENERAL_RC_OK, 0);
					retObject.setReturnData(line.substring(line.indexOf(" ID_SERIAL=") + " ID_SERIAL=".length()).trim());
					return retObject;
				}
			}
			retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			retObject.setReturnData("");
			return retObject;

		}
		catch (Exception e)
		{
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData("");
		}

		return retObject;
	}

	@Override
	public UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> getDevmapToLVmap(String VGName)
	{
		// Device-mapper to logical-volume mapping is taken from the parent helper
		// getDevmapToLVmapUsingMapper.
		return getDevmapToLVmapUsingMapper(VGName);
	}

	@Override
	public UnifiedExternalReturnObject<Boolean> hasShutdownFlag()
	{
		// The shutdown flag check is the parent's hasVmcmdShutdownFlag.
		return hasVmcmdShutdownFlag();
	}

	@Override
	public UnifiedExternalReturnObject<String> varyNicOnline(String nicRead, String layer)
	{
		return null;
	}

}
