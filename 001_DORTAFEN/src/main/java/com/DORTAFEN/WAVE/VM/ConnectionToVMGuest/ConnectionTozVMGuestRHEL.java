/*
 * RHEL-specific guest connection that sends shell commands through connectionToGuest, mostly under
 * sudo, to edit interface files in /etc/sysconfig/network-scripts, rebuild the initrd and set the
 * default gateway. Every public operation returns a UnifiedExternalReturnObject whose return code
 * and reason code tell callers how it ended. A WAVEConnectionException is turned into
 * GENERAL_RC_ERROR, not passed on. The connect and disconnect methods first require a non-CMS
 * guest that supports the relevant zVMUserActionId, and otherwise give reason code 1. A first
 * permanent connection picks an interface name, copies a template file from the WAVE data disk
 * into ifcfg-<eth>, fills it in, then detaches the disk.
 */
package com.DORTAFEN.WAVE.VM.ConnectionToVMGuest;

import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.EthInterfaceInfo;
import com.DORTAFEN.WAVE.utils.WAVEconv;

@Copyright(
	"Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  " +
	"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class ConnectionTozVMGuestRHEL extends ConnectionTozVMGuest
{
	/**
	 * Name of the shell function that setDefaultGW runs through runWaveBashFunction to make the
	 * gateway change permanent.
	 */
	private static final String WAVE_BASH_FUNCTION_SET_DG_RHEL        = "setDefaultGWRH";

	public ConnectionTozVMGuestRHEL(String requestor, String auditToken, zVMuser guestObj, LinuxLoginCredentials loginCreds,
		LinuxLoginCredentialsUserAndPassword authCommandCreds, String authCommandInvokeMethod)
	{
		super(requestor, auditToken, guestObj, loginCreds, authCommandCreds, authCommandInvokeMethod);
	}

	@Override
	protected String getLBootmapFile()
	{
		return "/boot/bootmap";
	}

	@Override
	protected String getLayer2support(String layer)
	{
		// Gives "layer2=1" only when layer is exactly "2". Any other value, including null, gives
		// "layer2=0" because "2".equals(null) is false.
		String	layer2support="";

		layer2support+="layer2=";

		if ("2".equals(layer)) {
			layer2support+="1";
		}
		else {
			layer2support+="0";
		}

		return layer2support;
	}

	@Override
	protected String getNetworkDirectory()
	{
		return "/etc/sysconfig/network-scripts/";
	}
	@Override
	public UnifiedExternalReturnObject<Boolean> runMkinitrd()
	{
		UnifiedExternalReturnObject<Boolean>	retObject=new UnifiedExternalReturnObject<Boolean>();

		try {
			// The running kernel release names the image. For release 4.18.0 the image is
			// /boot/initrd-4.18.0.img, which is first moved to initrd-4.18.0.img.old and then
			// rebuilt by mkinitrd -f.
			String tmpRelease=connectionToGuest.getAnswer("uname -r");
			connectionToGuest.getAnswerAuth("sudo", "mv -f /boot/initrd-"+tmpRelease+".img /boot/initrd-"+tmpRelease+".img.old");
			connectionToGuest.getAnswerAuth("sudo", "mkinitrd -f /boot/initrd-"+tmpRelease+".img "+tmpRelease);
			retObject.setReturnData(true);
			retObject.setReturnCode(GENERAL_RC_OK,0);
		}
		catch (WAVEConnectionException ex) {
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
		}

		return retObject;
	}

	@Override
	public UnifiedExternalReturnObject<Boolean> setDefaultGW(String newGWAddr, String oldGWAddr, EthInterfaceInfo ethInfo)
	{
		UnifiedExternalReturnObject<Boolean>	retObject=new UnifiedExternalReturnObject<Boolean>();

		addTempDefaultGW(newGWAddr,ethInfo.getEthNameOnline());

		//Construct parameter string
		String		eth=ethInfo.getEthNameStaticFile();

		String		envVariables="eth="+eth+" newGWAddr="+newGWAddr;

		UnifiedExternalReturnObject<String>	rc=runWaveBashFunction(WAVE_BASH_FUNCTION_SET_DG_RHEL,null,envVariables);

		// Success is judged only by the absence of the text "ERROR" in the function's output.
		if (rc.getReturnData().contains("ERROR")) {
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
			retObject.setReturnData(false);
		}
		else {
			retObject.setReturnCode(GENERAL_RC_OK,0);
			retObject.setReturnData(true);
		}

		return retObject;
	}

	@Override
	public UnifiedExternalReturnObject<String> getETHforIPfile(zVMVirtualNetworkConnection currConn)
	{
		return getETHforIPfileGeneric(currConn);
	}

	@Override
	public UnifiedExternalReturnObject<String> updatePermanentConnAccess(String NICAddressUsed, WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN,boolean isConnectTemp,String newIP)
	{
		UnifiedExternalReturnObject<String>	retObject=new UnifiedExternalReturnObject<String>();
		String					tmpAnswer="",connectionETH;
		boolean					tempLinkWAVEdataDisk=false;

		if (!guestRef.isCMS() && guestRef.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION)) {
			try {
				// The GLAN default NIC is lowercased and prefixed with "0.0." to form the device
				// bus id, so NIC "0700" is looked up as "0.0.0700".
				connectionETH=getETHforNIC("0.0."+currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData();

				if (connectionETH==null || connectionETH.length()==0) {
					tmpAnswer=listQETH().getReturnData();
					if (tmpAnswer==null || tmpAnswer.trim().length()==0) {
						retObject.setReturnCode(GENERAL_RC_ERROR, 2);
						retObject.setReturnData("Could not get response from Server");

						return retObject;
					}

					// With no interface bound to that NIC yet, the next name is derived from the
					// listQETH output. The text is cut at the last "0.0.", two space-separated
					// fields are skipped, and the third is taken as an interface name whose number
					// after the first three characters is incremented. A tail "0.0.0602 x eth1 y"
					// gives "eth1", then ethNum 2, so "eth2". A token without digits after three
					// characters makes Integer.parseInt throw NumberFormatException, which this
					// catch does not handle.
					tmpAnswer=tmpAnswer.substring(tmpAnswer.lastIndexOf("0.0."));
					tmpAnswer=tmpAnswer.substring(tmpAnswer.indexOf(" ")).trim();
					tmpAnswer=tmpAnswer.substring(tmpAnswer.indexOf(" ")).trim();
					tmpAnswer=tmpAnswer.substring(0,tmpAnswer.indexOf(" ")).trim();
					int ethNum=Integer.parseInt(tmpAnswer.substring(3));
					ethNum++;
					connectionETH=tmpAnswer.substring(0,3)+ethNum;
				}

				// The WAVE data disk holds the interface templates. Its virtual device is mapped
				// to a guest device name by getDisk, and an empty name ends with reason code 5.
				UnifiedExternalReturnObject<String>	retObj=getWAVEDataDisk();
				if (!retObj.isEndedOK()) {
					retObject.setReturnCode(retObj.getRC(), retObj.getRS());
					retObject.setReturnData(retObj.getReturnData());

					return retObject;
				}
				
				String devVDEV=retObj.getReturnData();
				String devName=getDisk(devVDEV).getReturnData();

				if (devName.length()==0) {
					retObject.setReturnCode(GENERAL_RC_ERROR, 5);
					retObject.setReturnData("Could not find WAVE disk");

					return retObject;
				}

				// The access template "QETHIFAF." plus the OS name becomes ifcfg-<eth>, while the
				// trunk variant uses "QETHIFTF.". A failed copy ends with reason code 6.
				if (!scpFileBin(devName,"QETHIFAF."+getOSname(), "/etc/sysconfig/network-scripts","ifcfg-"+connectionETH).getReturnData()) {
					retObject.setReturnCode(GENERAL_RC_ERROR, 6);
					retObject.setReturnData("Could not download network configuration");

					return retObject;
				}

				// The copied template is filled in for the NIC, segment and new IP, and only then
				// is the data disk detached. The early returns for reason codes 5 and 6 leave
				// before the detach.
				updateFileNIC(NICAddressUsed.toLowerCase(),connectionETH, currSegment, currGLAN, "/etc/sysconfig/network-scripts","ifcfg-"+connectionETH,newIP,null);

				detachServiceMachineDevice(devVDEV, devName, tempLinkWAVEdataDisk);

				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData("");

				return retObject;
			}
			catch (WAVEConnectionException e) {
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData("Connection problem issuing command " + e.getLastCommand());

				return retObject;
			}
		}

		retObject.setReturnCode(GENERAL_RC_ERROR, 1);
		retObject.setReturnData("OS distribution is not supported for this action");

		return retObject;
	}

	@Override
	public UnifiedExternalReturnObject<String> updatePermanentConnNOTfirstAccess(zVMVirtualNetworkConnection currConn, WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN, String newIP) {
		UnifiedExternalReturnObject<String>	retObject=new UnifiedExternalReturnObject<String>();
		String					tmpAnswer="";
		String line,fileName;

		if (!guestRef.isCMS() && guestRef.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION)) {
			try {
				// This adds an alias file ifcfg-<eth>:<n> beside the interface's existing file
				// instead of a new interface.
				UnifiedExternalReturnObject<String> currETH=getETHforNIC(currConn.getConnectionNICAddress().toLowerCase());

				if (!currETH.isEndedOK()) {
					retObject.setReturnCode(GENERAL_RC_ERROR, 1);
					retObject.setReturnData("Could not get eth for NIC");

					return retObject;
				}

				//List the existing configuration files of this interface
				fileName="/etc/sysconfig/network-scripts/ifcfg-"+currETH.getReturnData();
				// Every file whose name starts with the interface file is listed. Lines that
				// contain the eth name after their first character are parsed: a name without a
				// colon counts as alias 0, otherwise the number after the colon is read. With
				// ifcfg-eth1 and ifcfg-eth1:2 present, maxETHnum is 2, so the new file becomes
				// ifcfg-eth1:3.
				tmpAnswer= connectionToGuest.getAnswerAuth("sudo", "/bin/ls -l "+fileName+"*");
				String[]	lines=tmpAnswer.split("\n");
				int cnt;

				int maxETHnum=-1;
				int tmpETHnum=-1;
				for (cnt=0;cnt<lines.length;cnt++) {
					tmpAnswer=lines[cnt];
					if (tmpAnswer.indexOf(currETH.getReturnData())>0) {				//substring found
						tmpAnswer=tmpAnswer.substring(tmpAnswer.indexOf(currETH.getReturnData())).trim();
						if (tmpAnswer.indexOf(":")<0) {
							tmpETHnum=0;
						}
						else {
							tmpETHnum=WAVEconv.str2int(tmpAnswer.substring(tmpAnswer.indexOf(":")+1));
						}

						if (tmpETHnum>maxETHnum) {
							maxETHnum=tmpETHnum;
						}
					}
				}

				//Now maxETHnum contains the maximum ETH num
				if (maxETHnum<0) {
					retObject.setReturnCode(GENERAL_RC_ERROR, 0);
					retObject.setReturnData("Could not get eth num");

					return retObject;
				}

				maxETHnum++;
				fileName=fileName+":"+maxETHnum;

				//Write file, update fields DEVICE, IPADDR, BROADCAST, NETMASK, NETWORK
				line="DEVICE="+currETH.getReturnData()+":"+maxETHnum;
				// tmpAnswer still holds the last listing line from the loop. Each update result is
				// appended to it, and the "ERROR" check below scans the combined text.
				tmpAnswer=tmpAnswer+updateNetworkFile(line,fileName).getReturnData();

				line="IPADDR="+newIP;
				tmpAnswer=tmpAnswer+updateNetworkFile(line,fileName).getReturnData();

				line="BROADCAST="+currSegment.getVirtualNetworkSegmentBroadcast();
				tmpAnswer=tmpAnswer+updateNetworkFile(line,fileName).getReturnData();

				line="NETMASK="+currSegment.getVirtualNetworkSegmentNetmask();
				tmpAnswer=tmpAnswer+updateNetworkFile(line,fileName).getReturnData();

				line="NETWORK="+currSegment.getVirtualNetworkSegmentNetwork();
				tmpAnswer=tmpAnswer+updateNetworkFile(line,fileName).getReturnData();

				if (tmpAnswer.contains("ERROR")) {
					retObject.setReturnCode(GENERAL_RC_ERROR, 0);
					retObject.setReturnData("Failed to update network files");
				}
				else {
					retObject.setReturnCode(GENERAL_RC_OK, 0);
					retObject.setReturnData("File updated");
				}

				return retObject;
			}
			catch (WAVEConnectionException e) {
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData("Connection problem issuing command " + e.getLastCommand());

				return retObject;
			}
		}

		retObject.setReturnCode(GENERAL_RC_ERROR, 1);
		retObject.setReturnData("OS distribution is not supported for this action");

		return retObject;
	}

	@Override
	public UnifiedExternalReturnObject<String> updatePermanentConnTrunk(String NICAddressUsed,WAVEVirtualNetworkSegment currSegment, zVMVirtualNetwork currGLAN,boolean isConnectTemp,String newIP)
	{
		UnifiedExternalReturnObject<String>	retObject=new UnifiedExternalReturnObject<String>();
		String					tmpAnswer="",connectionETH;
		boolean					tempLinkWAVEdataDisk=false;

		if (!guestRef.isCMS() && guestRef.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION)) {
			try {
				// Up to the template copy this follows updatePermanentConnAccess, including the
				// interface-number derivation and reason codes 2, 5 and 6.
				connectionETH=getETHforNIC("0.0."+currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData();

				if (connectionETH==null || connectionETH.length()==0) {
					tmpAnswer=listQETH().getReturnData();
					if (tmpAnswer==null || tmpAnswer.trim().length()==0) {
						retObject.setReturnCode(GENERAL_RC_ERROR, 2);
						retObject.setReturnData("Could not get response from Server");

						return retObject;
					}

					tmpAnswer=tmpAnswer.substring(tmpAnswer.lastIndexOf("0.0."));
					tmpAnswer=tmpAnswer.substring(tmpAnswer.indexOf(" ")).trim();
					tmpAnswer=tmpAnswer.substring(tmpAnswer.indexOf(" ")).trim();
					tmpAnswer=tmpAnswer.substring(0,tmpAnswer.indexOf(" ")).trim();
					int ethNum=Integer.parseInt(tmpAnswer.substring(3));
					ethNum++;
					connectionETH=tmpAnswer.substring(0,3)+ethNum;
				}

				UnifiedExternalReturnObject<String> retObjVDEV=getWAVEDataDisk();
				if (!retObjVDEV.isEndedOK()) {
					retObject.setReturnCode(retObjVDEV.getRC(), retObjVDEV.getRS());
					retObject.setReturnData(retObjVDEV.getReturnData());

					return retObject;
				}

				String devVDEV=retObjVDEV.getReturnData();
				String devName=getDisk(devVDEV).getReturnData();

				if (devName.length()==0) {
					retObject.setReturnCode(GENERAL_RC_ERROR, 5);
					retObject.setReturnData("Could not find WAVE disk");

					return retObject;
				}

				if (!scpFileBin(devName,"QETHIFTF."+getOSname(),"/etc/sysconfig/network-scripts","ifcfg-"+connectionETH).getReturnData()) {
					retObject.setReturnCode(GENERAL_RC_ERROR, 6);
					retObject.setReturnData("Could not download network configuration");

					return retObject;
				}

				updateFileNIC(NICAddressUsed.toLowerCase(),connectionETH, currSegment, currGLAN, "/etc/sysconfig/network-scripts","ifcfg-"+connectionETH,newIP,null);

				// The trunk setup continues with an extra call that gets the data-disk device. Its
				// failure code is copied into the result, but the disk is still detached
				// afterwards, and OK is set only when that call succeeded.
				UnifiedExternalReturnObject<String> retObj=updatePermanentConnNOTfirstTrunk(currSegment,currGLAN,newIP,"",devVDEV);
				if (!retObj.isEndedOK()) {
					retObject.setReturnCode(retObj.getRC(),retObj.getRS());
					retObject.setReturnData(retObj.getReturnData());
				}

				detachServiceMachineDevice(devVDEV, devName, tempLinkWAVEdataDisk);

				if (retObj.isEndedOK()) {
					retObject.setReturnCode(GENERAL_RC_OK,0);
					retObject.setReturnData("");
				}

				return retObject;
			}
			catch (WAVEConnectionException e) {
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData("Connection problem issuing command " + e.getLastCommand());

				return retObject;
			}
		}

		retObject.setReturnCode(GENERAL_RC_ERROR, 1);
		retObject.setReturnData("OS distribution is not supported for this action");

		return retObject;
	}

	@Override
	public UnifiedExternalReturnObject<String> disconnectfromVirtualNetwork(zVMuser tmpUser, String nic,String ethNameToDisconnect,boolean isTrunk)
	{
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		// The guard checks tmpUser as passed in rather than guestRef. The whole disconnect is the
		// removal of ifcfg-<ethNameToDisconnect>.
		if (!tmpUser.isCMS() && tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_DISCONNECTFROMVNS_ACTION)) {
			return removeNetworkFile("/etc/sysconfig/network-scripts/ifcfg-", ethNameToDisconnect);
		}

		retObject.setReturnCode(GENERAL_RC_ERROR, 1);
		retObject.setReturnData("OS distribution is not supported for this action");

		return retObject;
	}

	@Override
	public UnifiedExternalReturnObject<String> removePermanentConnNOTfirstAccess(zVMVirtualNetworkConnection currConn,String ETHnum) {
		UnifiedExternalReturnObject<String> retObject=new UnifiedExternalReturnObject<String>();

		if (!guestRef.isCMS() && guestRef.isSupportedLinuxAction(zVMUserActionId.USER_DISCONNECTFROMVNS_ACTION)) {
			String fileName = "/etc/sysconfig/network-scripts/ifcfg-";
			// The directory prefix and ETHnum are passed separately, and removeNetworkFile builds
			// the file name from them.
			return removeNetworkFile(fileName, ETHnum);
		}

		retObject.setReturnCode(GENERAL_RC_ERROR, 1);
		retObject.setReturnData("OS distribution is not supported for this action");

		return retObject;
	}

	@Override
	protected String getbaseDeviceString()
	{
		return "PHYSDEV=";
	}

	@Override
	public UnifiedExternalReturnObject<Boolean> verifyAndUpdateGWDev(String currGWDev)
	{
		UnifiedExternalReturnObject<Boolean>	rc=new UnifiedExternalReturnObject<Boolean>();
		boolean					updated=false;

		// When no device is given, the current default gateway device is looked up, and a failed
		// lookup returns an error with false.
		if ((currGWDev==null) || (currGWDev.length()==0)) {
			UnifiedExternalReturnObject<String>	defaultGWDevRc=getDefaultGWDev();

			if (!defaultGWDevRc.isEndedOK()) {
				rc.setReturnCode(GENERAL_RC_ERROR,0);
				rc.setReturnData(updated);

				return rc;
			}

			currGWDev=defaultGWDevRc.getReturnData();
		}

		try {
			// The grep output is trimmed and CRLF pairs are removed, so an empty string means
			// /etc/sysconfig/network has no GATEWAYDEV line yet.
			String defaultGWDevOutput = connectionToGuest.getAnswerAuth("sudo", "grep '^GATEWAYDEV=' /etc/sysconfig/network").trim().replaceAll("\r\n", "");
			if (defaultGWDevOutput == null) {
				WAVEDebug.debugMsg(getClass().getName(), "Unexpected null from linux command",
					WAVEDebug.DEBUG_LVL_ERROR);
				rc.setReturnCode(GENERAL_RC_ERROR,0);
				rc.setReturnData(updated);

				return rc;
			}

			if (defaultGWDevOutput.length() == 0) {
				WAVEDebug.debugMsg(getClass().getName(), "Adding GATEWAYDEV="+currGWDev+" to network configuration",
					WAVEDebug.DEBUG_LVL_INFORMATION);
				// Piping into "sudo tee -a" appends with root rights, because a plain shell
				// redirection would run without sudo. The copy tee echoes is sent to /dev/null.
				connectionToGuest.getAnswerAuth("echo GATEWAYDEV="+currGWDev,"|","sudo","tee -a /etc/sysconfig/network",">","/dev/null");
				updated=true;
			}
			else {
				// An existing GATEWAYDEV line is left untouched even if it names a different
				// device, and the result stays OK with false.
				WAVEDebug.debugMsg(getClass().getName(), "GATEWAYDEV parameter already found in network configuration",
					WAVEDebug.DEBUG_LVL_WARNING);
				WAVEDebug.debugMsg(getClass().getName(), defaultGWDevOutput,WAVEDebug.DEBUG_LVL_DEBUG);
				//We will not do anything here
			}
		}
		catch (WAVEConnectionException e) {
			WAVEDebug.debugMsg(getClass().getName(), "Unexpected connection exception to linux",WAVEDebug.DEBUG_LVL_ERROR);
			rc.setReturnCode(GENERAL_RC_ERROR,0);
			rc.setReturnData(updated);

			return rc;
		}

		rc.setReturnCode(GENERAL_RC_OK,0);
		rc.setReturnData(updated);
		
		return rc;
	}

	@Override
	public UnifiedExternalReturnObject<String> varyNicOnline(String nicRead, String layer)
	{
		return null;
	}

}
