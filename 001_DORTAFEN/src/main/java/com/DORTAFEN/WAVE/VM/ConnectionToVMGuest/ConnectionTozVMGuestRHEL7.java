/*
 * Specializes the RHEL6 connection by pointing inherited hooks at parent helpers named for the ip
 * command, proc routes, hostnamectl and sys checks, and by turning off the vconfig check.
 * setETHStatus is overridden to add or remove a temporary interface. Because the inherited
 * updateTemporaryConnAccess calls setETHStatus, the access path here also goes through
 * addTempInterface. The trunk path repeats the RHEL6 steps of loading qeth, running znetconf and
 * polling for the interface name, but never runs vconfig. It names the VLAN interface vlanName@eth
 * and passes the VLAN ID to setETHStatus. Disconnect removes only the ifcfg file.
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

import java.util.ArrayList;
import java.util.HashMap;

@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All "
				+ "Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
				+ "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class ConnectionTozVMGuestRHEL7 extends ConnectionTozVMGuestRHEL6
{
	public ConnectionTozVMGuestRHEL7(final String requestor, final String auditToken,final  zVMuser guestObj, final LinuxLoginCredentials loginCreds, final LinuxLoginCredentialsUserAndPassword authCommandCreds, final String authCommandInvokeMethod)
	{
		super(requestor, auditToken, guestObj, loginCreds, authCommandCreds, authCommandInvokeMethod);
	}

	/**
	 * Returns the network information gathered with the "ip" command.
	 */
	@Override
	public UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> getNetworkInformation()
	{
		// Network information comes from the parent helper getNetworkInformationViaIPCommand
		// instead of the inherited default.
		return getNetworkInformationViaIPCommand();
	}

	@Override
	public boolean isUsingBashScriptsForNetworkActions()
	{
		return true;
	}

	@Override
	public UnifiedExternalReturnObject<ArrayList<HashMap<String, String>>> getRoutes()
	{
		// Routes are read through the parent helper getRoutesViaProc.
		return getRoutesViaProc();
	}

	@Override
	protected boolean shouldCheckVConfig()
	{
		return false; // vconfig is not applicable for RH7
	}

	@Override
	public UnifiedExternalReturnObject<String> getHostname()
	{
		// The host name is obtained through the parent helper getHostnameViaHostnameCtl.
		return getHostnameViaHostnameCtl();
	}

	@Override
	public UnifiedExternalReturnObject<Boolean> hasShutdownFlag()
	{
		return hasVmcmdShutdownFlag();
	}

	@Override
	protected boolean allowLunScan()
	{
		// LUN scan permission and NPIV status are both answered by the parent's sys-based helpers.
		return allowLunScanInSys();
	}

	@Override
	protected boolean npivEnabled(String fcpDev)
	{
		return npivEnabledInSys(fcpDev);
	}

	@Override
	public UnifiedExternalReturnObject<String> setETHStatus(String eth, String status, String ipAddress,
			String broadcast, String netMask, String vlanID, String nicVirtualDevice)
	{
		// Only the exact string "up" adds an interface; any other status, including null-free
		// values such as "down", removes it. broadcast and vlanID are used only when adding,
		// nicVirtualDevice only when removing.
		if (status.equals("up"))
		{
			return addTempInterface(eth, ipAddress, broadcast, netMask, vlanID);
		}
		else
		{
			return removeTempInterface(eth, ipAddress, netMask, nicVirtualDevice);
		}

	}

	@Override
	protected UnifiedExternalReturnObject<Boolean> updateTemporaryConnTrunk(String virtualNetworkName,
			WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN, String tempIP)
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
			// Unlike the RHEL6 trunk path there is no vconfig lookup, so the method goes straight
			// to loading qeth.
			loadKernelModule("qeth");
			// The control Unit and read device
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
			// At most three passes with one-second pauses. "n/a" reruns znetconf without clearing
			// the answer, so the found flag decides success.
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

			// buildVLANfile gets false as its last argument here. The VLAN interface is then
			// brought up as vlanName@tmpETH with the VLAN ID, which this class's setETHStatus
			// passes on to addTempInterface.
			if (tmpAnswer.indexOf("No such device") == -1) // if the interface is ok
			{
				// Now we still we need to create a file in /etc/sysconfig/network-scripts for tmpETH.VLANID:
				String vlanName = buildVLANfile("", tmpETH, currSegment.getVirtualNetworkSegmentVLANID(), false);

				// Bring up the new vlanname interface:
				setETHStatusRet = setETHStatus(vlanName + "@" + tmpETH, "up", tempIP,
						currSegment.getVirtualNetworkSegmentBroadcast(),
						currSegment.getVirtualNetworkSegmentNetmask(),
						currSegment.getVirtualNetworkSegmentVLANID(), null);
				tmpAnswer = setETHStatusRet.getReturnData();

				// Success needs an OK return and no "No such device" text; otherwise the method
				// returns sub-code 2.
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
			// A connection failure in any remote command maps to sub-code 0.
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(false);
			return retObject;
		}
	}

	@Override
	protected String getDefaultVLANType()
	{
		return "VLAN_NAME_TYPE_PLUS_VID_NO_PAD";
	}

	@Override
	public UnifiedExternalReturnObject<String> disconnectfromVirtualNetwork(zVMuser tmpUser, String nic, String ethNameToDisconnect)
	{
		UnifiedExternalReturnObject<String> retObject;
		retObject = new UnifiedExternalReturnObject<String>();
		if (!tmpUser.isCMS() && tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_DISCONNECTFROMVNS_ACTION))
		{
			// The result of removeNetworkFile is returned directly, so its code and data become
			// this method's. The udev rules file is not touched.
			return removeNetworkFile("/etc/sysconfig/network-scripts/ifcfg-", ethNameToDisconnect);
		}
		// Action not supported for this guest
		retObject.setReturnCode(GENERAL_RC_ERROR, 1);
		retObject.setReturnData("OS distribution is not supported for this action");
		return retObject;
	}

	@Override
	public String getBootInitArch()
	{
		// Reports the boot init architecture as "SystemD".
		return "SystemD";
	}

	@Override
	protected UnifiedExternalReturnObject<String> addTempDefaultGW(String newGWAddr, String interfaceName)
	{
		// Adding a temporary default gateway goes through the parent helper addTempDefaultGWIPCmd.
		return addTempDefaultGWIPCmd(newGWAddr, interfaceName);
	}
}
