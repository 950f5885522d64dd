/*
 * Carries out network, disk and FCP configuration inside a Linux guest by running commands, most
 * of them through sudo, over the inherited connectionToGuest session. Temporary network
 * connections configure the qeth device group, poll up to three times for the interface it
 * produces and bring that interface up with a temporary address. Permanent connections find the
 * service data disk (getWAVEDataDisk, then getDisk), copy configuration templates from it with
 * scpFileBin, edit them with updateFileNIC and then detach the disk, so the disk must be found
 * before any copy. Most results are returned as RC/RS pairs in a UnifiedExternalReturnObject;
 * connection exceptions are turned into error codes rather than rethrown.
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
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved.")

public class ConnectionTozVMGuestSLES11 extends ConnectionTozVMGuestSLES{
	
	/**
	 * Passes every argument to the parent unchanged; the parent holds the session and the guest
	 * reference used by all methods below.
	 */
	public ConnectionTozVMGuestSLES11(String requestor, String auditToken, zVMuser guestObj,
			LinuxLoginCredentials loginCreds,
			LinuxLoginCredentialsUserAndPassword authCommandCreds,
			String authCommandInvokeMethod) {
		super(requestor, auditToken, guestObj, loginCreds, authCommandCreds, authCommandInvokeMethod);
	}
	@Override
	protected String getDefaultVLANType(){
		return "VLAN_NAME_TYPE_RAW_PLUS_VID_NO_PAD";
	}
	
	@Override
	public UnifiedExternalReturnObject<String> getETHforIPfile(zVMVirtualNetworkConnection currConn){
		// Delegates to the inherited generic lookup with no changes for this guest type.
		return getETHforIPfileGeneric(currConn);
	}
	
	@Override
	public boolean isUsingBashScriptsForNetworkActions(){return true;}
	
	// Returns the ID_SERIAL udev value for a name. The answer will be "" if RC <> 0
	@Override
	public UnifiedExternalReturnObject<String> getUdevbyName(String Name){
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		try {
			// Queries all udev properties for the device name under sudo; the raw multi-line
			// output is scanned below.
			String answer = connectionToGuest.getAnswerAuth("sudo", 
					"udevadm info --query=all --name=" + Name);
			// Empty output gives a warning rather than an error, so callers can tell "no data"
			// apart from a failed connection, which gives GENERAL_RC_ERROR below.
			if (answer.length() == 0){
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData("");
				return retObject;
			}
			// Matched case-insensitively, so any capitalisation of the udev "not found" message
			// gives a warning with empty data.
			if (answer.toLowerCase().indexOf("node name not found") >= 0){
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData("");
				return retObject;
			}
			// The first line holding " ID_SERIAL=" after some prefix wins; for example "E:
			// ID_SERIAL=XYZ123" yields "XYZ123". The index must be above zero, so a line that
			// begins directly with the key is not matched.
			String udevInfo[] = answer.split("\n");
			for (int udevLine=0; udevLine<udevInfo.length; udevLine++){
				String line = udevInfo[udevLine].trim();
				if (line.indexOf(" ID_SERIAL=") > 0){
					retObject.setReturnCode(GENERAL_RC_OK, 0);
					retObject.setReturnData((line.substring(line.indexOf(" ID_SERIAL=")
												+ " ID_SERIAL=".length())).trim());
					return retObject;
				}
			}
			// No line carried the key, so the answer is a warning with empty data.
			retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			retObject.setReturnData("");
			return retObject;
		}
		catch (Exception e) {
			// Catches every exception, runtime ones included, so this method never throws.
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData("");
		}
		return retObject;
	}

	// Returns the udev info for a name. The answer will be "" if RC <> 0
	@Override
	public UnifiedExternalReturnObject<String> getUdevInfobyName(String Name){
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		
		String answer = "";
		try {
			// Carriage returns are stripped so callers can split the output on "\n" alone; only
			// WAVEConnectionException is caught here, so any other exception reaches the caller.
			answer = connectionToGuest.getAnswerAuth("sudo", "udevadm info --query=all --name=" + Name).replaceAll("\r", "");
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData(answer);
		} catch (WAVEConnectionException e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData("");
		}
		return retObject;
	}

	@Override
	protected UnifiedExternalReturnObject<Boolean> updateTemporaryConnAccess(String virtualNetworkName,
															WAVEVirtualNetworkSegment currSegment,
															zVMVirtualNetwork currGLAN,
															String tempIP){
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		// A guest without support for the connect action gets success and true without any command
		// being run, so the caller's flow goes on.
		if (!guestRef.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION)){
			// Ignore for now....no need to activate anything
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData(true);
			return retObject;
		}
		String cmd = "";
		
		try {
			/*
			 *  SUSE-specific: activate the device with qeth_configure -p GroupName
			 */
			loadKernelModule("qeth");
			 
			String path = "/sys/bus/ccwgroup/drivers/qeth";
			// Deletes any saved udev rule for this read address so the new configuration is not
			// mixed with an old one; the address is lowercased to match the file name, e.g. read
			// "0A00" gives "/etc/udev/rules.d/51-qeth-0.0.0a00.rules".
			cmd = "rm -f /etc/udev/rules.d/51-qeth-0.0." + currGLAN.getVirtualNetworkDefaultNICREAD().toLowerCase() + ".rules";
			connectionToGuest.getAnswerAuth("sudo", cmd);
			String flag = "";
			// Only layer "2" adds the "-l" flag; any other value, null included, leaves the flag
			// empty because the literal is on the left of equals.
			if ("2".equals(currGLAN.getVirtualNetworkLayer())){
				flag = "-l";
			}
			// For example, name "VSW1", layer 2 and read/write/data 0A00/0A01/0A02 give
			// "/sbin/qeth_configure -l -p VSW1  0.0.0a00 0.0.0a01 0.0.0a02 1"; the doubled space
			// does not matter to the shell.
			cmd = "/sbin/qeth_configure " + flag + " -p " + virtualNetworkName + " " + " 0.0." + currGLAN.getVirtualNetworkDefaultNICREAD().toLowerCase() +
										" 0.0." + currGLAN.getVirtualNetworkDefaultNICWRITE().toLowerCase() + 
										" 0.0." + currGLAN.getVirtualNetworkDefaultNICDATA().toLowerCase() + 
										" 1";
			
			connectionToGuest.getAnswerAuth("sudo", cmd);

			/*
			 * Wait for the interface to show up. If it is reported as n/a, bring the device
			 * online manually and check again.
			 */
			int attemptCount = 1;
			// attemptCount starts at 1 and is raised before each check, so the loop runs at most
			// three passes, each after a one-second sleep.
			boolean found = false;
			String tmpETH = null;
			while (attemptCount <= 3 
					&& !found){
				attemptCount++;
				try {Thread.sleep(1000L);} catch (Exception e){}
				tmpETH = getETHforNIC("0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData();
				// An empty lookup is retried at once in the same pass before the pass counts as a
				// miss.
				if ((tmpETH == null) 
						||(tmpETH.length() == 0)){
					tmpETH = getETHforNIC("0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData();
				}
				if ((tmpETH != null) 
						&& (tmpETH.length()>0)){
					// "n/a" means the device exists but has no interface yet; for layer 2 the
					// layer2 attribute is written before online, since the layer mode is set while
					// the device is still offline. Output of tee goes to /dev/null.
					if ("n/a".equals(tmpETH)){
						// Activate the drivers using the 'shotgun' approach:
						if ("2".equals(currGLAN.getVirtualNetworkLayer())){
							cmd = "echo 1 ";
							connectionToGuest.getAnswerAuth(cmd, "|", 
																					  "sudo",
																					  "tee " + path + "/0.0." + currGLAN.getVirtualNetworkDefaultNICREAD().toLowerCase()+ "/layer2",
																					  ">",
																					  "/dev/null");
						}
						cmd = "echo 1 ";
						connectionToGuest.getAnswerAuth(cmd, "|", 
																				  "sudo",
																				  "tee " + path + "/0.0." + currGLAN.getVirtualNetworkDefaultNICREAD().toLowerCase()+ "/online",
																				  ">",
																				  "/dev/null");
						// Clearing the name forces another pass, and if this was the third pass
						// the empty-name check after the loop fails.
						tmpETH = "";
					}
					else{
						found = true;
					}	// ("n/a".equals(tmpETH))
				}	// ((tmpETH != null) && (tmpETH.length()>0))
			}	// while
			// A non-empty name here always means the loop set found, because "n/a" is cleared to
			// "" inside the loop; RS 1 marks "no interface appeared".
			if ((tmpETH == null)
					|| (tmpETH.length() == 0)){
				retObject.setReturnCode(GENERAL_RC_ERROR, 1);
				retObject.setReturnData(false);
				return retObject;
			}
			/* 
			 * Bring the interface up with the temporary IP
			 */
			UnifiedExternalReturnObject<String> ifconfig = setETHStatus(tmpETH,
																	"up", 
																	tempIP,
																	currSegment.getVirtualNetworkSegmentBroadcast(),
																	currSegment.getVirtualNetworkSegmentNetmask(),
																	null, null
																	);
			if (ifconfig.isEndedOK()){
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(true);
				return retObject;
			}
			retObject.setReturnCode(GENERAL_RC_ERROR, 2);
			retObject.setReturnData(false);
			return retObject;
		}
		catch (WAVEConnectionException e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(false);
			return retObject;
		}		
	}
	
	@Override
	public UnifiedExternalReturnObject<String> updatePermanentConnAccess(String NICAddressUsed,
																		 WAVEVirtualNetworkSegment currSegment,
																		 zVMVirtualNetwork currGLAN,
																		 boolean isConnectTemp,
																		 String newIP){
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		String tmpAnswer = "";
		boolean tempLinkWAVEdataDisk = false;
		// CMS guests and guests without connect support are refused with RS 1 before any command
		// runs.
		if (guestRef.isCMS()
				|| !guestRef.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION)){
			retObject.setReturnCode(GENERAL_RC_ERROR, 1);
			retObject.setReturnData("OS distribution is not supported for this action");
			return retObject;
		}
		try {
			// The interface already bound to the default NIC is reused; the "0.0." prefix and
			// lowercase match the bus ID form used in the commands above.
			String connectionETH = getETHforNIC("0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase())
																			.getReturnData();
			if ((connectionETH == null) 
					|| (connectionETH.length() == 0)){
				// No interface yet: take the last one listed and use the next number
				tmpAnswer = listQETH().getReturnData();
				if ((tmpAnswer == null)
						|| (tmpAnswer.trim().length() == 0)){
					retObject.setReturnCode(GENERAL_RC_ERROR, 2);
					retObject.setReturnData("Could not get response from Server");
					return retObject;
				}
				// From the last "0.0." in the listing, two fields are skipped and the third is
				// taken as the newest interface name; e.g. "0.0.0602 x00 eth1 more..." gives
				// "eth1". Its number plus one names the new interface, so "eth1" gives "eth2". The
				// name must be followed by another field and carry digits after its first three
				// characters.
				tmpAnswer = tmpAnswer.substring(tmpAnswer.lastIndexOf("0.0."));
				tmpAnswer = tmpAnswer.substring(tmpAnswer.indexOf(" ")).trim();
				tmpAnswer = tmpAnswer.substring(tmpAnswer.indexOf(" ")).trim();
				tmpAnswer = tmpAnswer.substring(0, tmpAnswer.indexOf(" ")).trim();
				int ethNum = Integer.parseInt(tmpAnswer.substring(3));
				ethNum += 1;
				connectionETH = tmpAnswer.substring(0, 3) + ethNum;
			}	// (connectionETH.length() == 0)
			
			// The data disk's RC and RS are passed back unchanged, so the caller sees the exact
			// reason it could not be found.
			UnifiedExternalReturnObject<String> retObj = getWAVEDataDisk();
			if (!retObj.isEndedOK()){
				retObject.setReturnCode(retObj.getRC(), retObj.getRS());
				retObject.setReturnData(retObj.getReturnData());
				return retObject;
			}
			String devVDEV = retObj.getReturnData();
			// getDisk maps the virtual device address to the guest's device name; an empty name
			// gives RS 5 before any copy is tried.
			String devName = getDisk(devVDEV).getReturnData();
			if (devName.length() == 0){
				retObject.setReturnCode(GENERAL_RC_ERROR, 5);
				retObject.setReturnData("Could not find WAVE disk");
				return retObject;
			}
			// Copies the access-port template for this OS name from the data disk into
			// ifcfg-<eth>; the Boolean data is unboxed, and false gives RS 6.
			if (!((boolean) scpFileBin(devName, "QETHIFAF." + getOSname(),
										 "/etc/sysconfig/network", "ifcfg-" + connectionETH).getReturnData())){
				retObject.setReturnCode(GENERAL_RC_ERROR, 6);
				retObject.setReturnData("Could not download network configuration");
				return retObject;
			}
			/*
			 * Update file '/etc/sysconfig/network/ifcfg-eth<id>' and 
			 * 			  '/etc/udev/rules.d/51-qeth-0.0.<NICAddress>.rules'			 
			 */
			updateFileNIC(NICAddressUsed.toLowerCase(), connectionETH, currSegment, 
							currGLAN, 
							"/etc/sysconfig/network", 
							"ifcfg-" + connectionETH, newIP, null);

			// A temporary connection writes only the interface file; a permanent one also gets the
			// udev hardware rules file for the default NIC, and a failed copy gives RS 7.
			if (!isConnectTemp){
				if (!((boolean) scpFileBin(devName, "QETHHWCG." + getOSname(), 
												"/etc/udev/rules.d", 
												"51-qeth-0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase() + ".rules").getReturnData())){
					retObject.setReturnCode(GENERAL_RC_ERROR, 7);
					retObject.setReturnData("Could not download hardware configuration");
					return retObject;
				}
				updateFileNIC(NICAddressUsed.toLowerCase(), connectionETH, currSegment,
						currGLAN, 
						"/etc/udev/rules.d", 
						"51-qeth-0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase() + ".rules", newIP, null);
			}	// (!isConnectTemp)
			// The data disk is released only after both files are written, since scpFileBin reads
			// from devName.
			detachServiceMachineDevice(devVDEV, devName,tempLinkWAVEdataDisk);
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData("");
			return retObject;
		}
		catch (WAVEConnectionException e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			// The last command sent is added to the message so the caller can see which step lost
			// the connection.
			retObject.setReturnData("Connection problem issuing command " + e.getLastCommand());
			return retObject;
		}		
	}
	@Override
	public UnifiedExternalReturnObject<String> updatePermanentConnNOTfirstAccess(zVMVirtualNetworkConnection currConn,															
																	WAVEVirtualNetworkSegment currSegment,
																	zVMVirtualNetwork currGLAN, 
																	String newIP){
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		String tmpAnswer = "";
		// Same support check as the first-connection path; RS 1 with the same message.
		if (guestRef.isCMS()
				|| !guestRef.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION)){
			retObject.setReturnCode(GENERAL_RC_ERROR, 1);
			retObject.setReturnData("OS distribution is not supported for this action");
			return retObject;
		}
		
		// The connection's own NIC address is used lowercased with no "0.0." prefix added, unlike
		// the default-NIC lookups above.
		UnifiedExternalReturnObject<String> currETH = getETHforNIC(currConn.getConnectionNICAddress().toLowerCase());
		if (!currETH.isEndedOK()){
			retObject.setReturnCode(GENERAL_RC_ERROR, 1);
			retObject.setReturnData("Could not get eth for NIC");
			return retObject;			
		}
		String fileName = "/etc/sysconfig/network/ifcfg-" + currETH.getReturnData().toLowerCase();
		// The new address is added as an alias to the existing interface file rather than as a new
		// interface.
		return addAliasToEthFile(fileName, currSegment, newIP);		
    }	
		
	
	@Override
	protected UnifiedExternalReturnObject<Boolean> updateTemporaryConnTrunk(String virtualNetworkName,
															WAVEVirtualNetworkSegment currSegment,
															zVMVirtualNetwork currGLAN,
															String tempIP){
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		// As in the access variant, an unsupported guest gets success and true with nothing run.
		if (!guestRef.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION)){
			// Ignore for now....no need to activate anything
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData(true);
			return retObject;
		}
		String cmd = "";
		String tmpAnswer = "";
		try {
			// vconfig must be found on the guest before any device is touched; if it is missing
			// the result is RS 0, the same code a connection failure gives.
			String cmdVconfig = findExecutable("vconfig");
			if (cmdVconfig.length() == 0){
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData(false);
				return retObject;				
			}

			loadKernelModule("qeth");
			
			String path = "/sys/bus/ccwgroup/drivers/qeth";

			cmd = "rm -f /etc/udev/rules.d/51-qeth-0.0." + currGLAN.getVirtualNetworkDefaultNICREAD().toLowerCase() + ".rules";
			tmpAnswer = connectionToGuest.getAnswerAuth("sudo", cmd);
			// No "-l" layer flag is built here, unlike the access variant; otherwise the command
			// matches the one above.
			cmd = "/sbin/qeth_configure -p " + virtualNetworkName + " " + " 0.0." + currGLAN.getVirtualNetworkDefaultNICREAD().toLowerCase() +
										" 0.0." + currGLAN.getVirtualNetworkDefaultNICWRITE().toLowerCase() + 
										" 0.0." + currGLAN.getVirtualNetworkDefaultNICDATA().toLowerCase() + 
										" 1";
			
			tmpAnswer = connectionToGuest.getAnswerAuth("sudo", cmd);
			
			/*
			 * Wait for the interface to show up. If it is reported as n/a, bring the device
			 * online manually and check again.
			 */
			int attemptCount = 1;
			boolean found = false;
			// Same three-pass, one-second polling as the access variant, including the "n/a"
			// online step.
			while (attemptCount <= 3 
					&& !found){
				attemptCount++;
				try {Thread.sleep(1000L);} catch (Exception e){}
				tmpAnswer = getETHforNIC("0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase()).getReturnData();
				if ((tmpAnswer == null) 
					||(tmpAnswer.length() == 0)){
					tmpAnswer = getETHforNIC("0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase())
																	.getReturnData();
				}
				if ((tmpAnswer != null) 
					&& (tmpAnswer.length()>0)){
					if ("n/a".equals(tmpAnswer)){
						// Activate the drivers using the 'shotgun' approach:
						if ("2".equals(currGLAN.getVirtualNetworkLayer())){
							cmd = "echo 1 ";
							connectionToGuest.getAnswerAuth(cmd, "|", 
																"sudo",
																"tee " + path + "/0.0." + currGLAN.getVirtualNetworkDefaultNICREAD().toLowerCase()+ "/layer2",
																">",
																"/dev/null");
						}
						cmd = "echo 1 ";
						connectionToGuest.getAnswerAuth(cmd, "|", 
															  "sudo",
															  "tee " + path + "/0.0." + currGLAN.getVirtualNetworkDefaultNICREAD().toLowerCase()+ "/online",
															  ">",
															  "/dev/null");
						tmpAnswer = "";
					}
					else{
						found = true;
					}
				}	// ((tmpAnswer != null) && (tmpAnswer.length()>0))
			}	// while
			// Fails with RS 1 unless a real interface name was found within the three passes.
			if (!found
					|| (tmpAnswer == null) 
					||(tmpAnswer.length() == 0)){
				retObject.setReturnCode(GENERAL_RC_ERROR, 1);
				retObject.setReturnData(false);
				return retObject;
			}
			String tmpETH = tmpAnswer;
			// The base interface is brought up with no address, since the IP goes on the VLAN
			// interface created on top of it.
			UnifiedExternalReturnObject<String> setETHStatusRet = setETHStatus(tmpETH, 
					"up", null, null, null, null, null);
			tmpAnswer = setETHStatusRet.getReturnData();
			// A "No such device" message in the output counts as failure even when the call itself
			// ended OK.
			if (setETHStatusRet.isEndedOK()
					&& (tmpAnswer.indexOf("No such device") == -1)){
				// Add the VLAN interface on top of the base interface
				cmd = cmdVconfig + " add " + tmpETH + " " + WAVEstr.clearLeft(currSegment.getVirtualNetworkSegmentVLANID());
				tmpAnswer = connectionToGuest.getAnswerAuth("sudo", cmd);
				// buildVLANfile returns the VLAN interface name that is brought up next with the
				// temporary IP, broadcast and netmask.
				String vlanName = buildVLANfile("", tmpETH, currSegment.getVirtualNetworkSegmentVLANID(), true);
				setETHStatusRet = setETHStatus(vlanName, 
						"up", 
						tempIP, currSegment.getVirtualNetworkSegmentBroadcast(), currSegment.getVirtualNetworkSegmentNetmask(),
						null, null
						);
				tmpAnswer = setETHStatusRet.getReturnData();
				// Success needs both the base and VLAN bring-up to pass the same two checks; any
				// failure here gives RS 2.
				if (setETHStatusRet.isEndedOK()
						&& (tmpAnswer.indexOf("No such device") == -1)){					
					retObject.setReturnCode(GENERAL_RC_OK, 0);
					retObject.setReturnData(true);
					return retObject;					
				}
			}	// (setETHStatusRet.isEndedOK())
			retObject.setReturnCode(GENERAL_RC_ERROR, 2);
			retObject.setReturnData(false);
			return retObject;
		}
		catch (WAVEConnectionException e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(false);
			return retObject;
		}		
	}
	@Override
	public UnifiedExternalReturnObject<String> updatePermanentConnTrunk(String NICAddressUsed,
																		 WAVEVirtualNetworkSegment currSegment,
																		 zVMVirtualNetwork currGLAN,
																		 boolean isConnectTemp,
																		 String newIP){
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		String tmpAnswer = "";
		boolean tempLinkWAVEdataDisk = false;
		if (guestRef.isCMS()
				|| !guestRef.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION)){
			retObject.setReturnCode(GENERAL_RC_ERROR, 1);
			retObject.setReturnData("OS distribution is not supported for this action");
			return retObject;
		}
		try {
			String connectionETH = getETHforNIC("0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase())
																			.getReturnData();
			if ((connectionETH == null) 
					|| (connectionETH.length() == 0)){
				// No interface yet: take the last one listed and use the next number
				tmpAnswer = listQETH().getReturnData();
				if ((tmpAnswer == null)
						|| (tmpAnswer.trim().length() == 0)){
					retObject.setReturnCode(GENERAL_RC_ERROR, 2);
					retObject.setReturnData("Could not get response from Server");
					return retObject;
				}
				tmpAnswer = tmpAnswer.substring(tmpAnswer.lastIndexOf("0.0."));
				tmpAnswer = tmpAnswer.substring(tmpAnswer.indexOf(" ")).trim();
				tmpAnswer = tmpAnswer.substring(tmpAnswer.indexOf(" ")).trim();
				tmpAnswer = tmpAnswer.substring(0, tmpAnswer.indexOf(" ")).trim();
				int ethNum = Integer.parseInt(tmpAnswer.substring(3));
				ethNum += 1;
				connectionETH = tmpAnswer.substring(0, 3) + ethNum;
			}	// (connectionETH.length() == 0)
			
			UnifiedExternalReturnObject<String> retObjVDEV = getWAVEDataDisk();
			if (!retObjVDEV.isEndedOK()){
				retObject.setReturnCode(retObjVDEV.getRC(), retObjVDEV.getRS());
				retObject.setReturnData(retObjVDEV.getReturnData());
				return retObject;
			}
			String devVDEV = retObjVDEV.getReturnData();
			String devName = getDisk(devVDEV).getReturnData();
			if (devName.length() == 0){
				retObject.setReturnCode(GENERAL_RC_ERROR, 5);
				retObject.setReturnData("Could not find WAVE disk");
				return retObject;
			}
			// Uses the trunk-port template "QETHIFTF" in place of the access-port one; the other
			// steps match the access variant.
			if (!((boolean) scpFileBin(devName, "QETHIFTF." + getOSname(),
										 "/etc/sysconfig/network", "ifcfg-" + connectionETH).getReturnData())){
				retObject.setReturnCode(GENERAL_RC_ERROR, 6);
				retObject.setReturnData("Could not download network configuration");
				return retObject;
			}
			/*
			 * Update file '/etc/sysconfig/network/ifcfg-eth<id>' and 
			 * 			  '/etc/udev/rules.d/51-qeth-0.0.<NICAddress>.rules'			 
			 */
			updateFileNIC(NICAddressUsed.toLowerCase(), connectionETH, currSegment, 
							currGLAN, 
							"/etc/sysconfig/network", 
							"ifcfg-" + connectionETH, newIP, null);

			if (!isConnectTemp){
				if (!((boolean) scpFileBin(devName, "QETHHWCG." + getOSname(), 
												"/etc/udev/rules.d", 
												"51-qeth-0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase() + ".rules").getReturnData())){
					retObject.setReturnCode(GENERAL_RC_ERROR, 7);
					retObject.setReturnData("Could not download hardware configuration");
					return retObject;
				}
				updateFileNIC(NICAddressUsed.toLowerCase(), connectionETH, currSegment,
						currGLAN, 
						"/etc/udev/rules.d", 
						"51-qeth-0.0." + currGLAN.getVirtualNetworkDefaultNIC().toLowerCase() + ".rules", newIP, null);
			}	// (!isConnectTemp)
			// VLAN setup is then added through updatePermanentConnNOTfirstTrunk with an empty
			// fourth argument and the data disk address, while the disk is still attached.
			UnifiedExternalReturnObject<String> retObj = updatePermanentConnNOTfirstTrunk(currSegment, currGLAN,
					newIP, "", devVDEV);
			if (!retObj.isEndedOK()){
				retObject.setReturnCode(retObj.getRC(), retObj.getRS());
				retObject.setReturnData(retObj.getReturnData());
				// The data disk is detached on both the failure and success paths of the VLAN
				// step.
				detachServiceMachineDevice(devVDEV, devName,tempLinkWAVEdataDisk);
				return retObject;
			} 

			detachServiceMachineDevice(devVDEV, devName,tempLinkWAVEdataDisk);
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
	
	
	@Override
    public UnifiedExternalReturnObject<String> disconnectfromVirtualNetwork(zVMuser tmpUser,
    								String nic,
									String ethNameToDisconnect,
									boolean isTrunk){
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		// Checks the guest passed in (tmpUser), not guestRef, against disconnect support.
		if (tmpUser.isCMS()
				|| !tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_DISCONNECTFROMVNS_ACTION)){
			retObject.setReturnCode(GENERAL_RC_ERROR, 1);
			retObject.setReturnData("OS distribution is not supported for this action");
			return retObject;
		}
		try {
			// Removes the interface config file, then the udev rules file for the NIC; nic is used
			// as given, not lowercased.
			removeNetworkFile("/etc/sysconfig/network/ifcfg-", ethNameToDisconnect);
			String rulesPath = "/etc/udev/rules.d/51-qeth-0.0." + nic + ".rules";
			removeFile(rulesPath, true);
			
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData("");
		}
		catch (Exception e){
			// Any exception gives RS 1 with its message, the same RS as an unsupported guest.
			retObject.setReturnCode(GENERAL_RC_ERROR, 1);
			retObject.setReturnData("Exception occurred: " + e.getMessage());
		}
		return retObject;
	}
	
	
	@Override
	public UnifiedExternalReturnObject<String> removePermanentConnNOTfirstAccess(zVMVirtualNetworkConnection currConn,
																				   String ETHnum){
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		String tmpAnswer = "";
		if (guestRef.isCMS() 
				|| !guestRef.isSupportedLinuxAction(zVMUserActionId.USER_DISCONNECTFROMVNS_ACTION)){
			retObject.setReturnCode(GENERAL_RC_ERROR, 1);
			retObject.setReturnData("OS distribution is not supported for this action");
			return retObject;
		}
		try {
			// ETHnum must hold a colon, as in "eth1:2", which gives the marker "_2=" and the file
			// ".../ifcfg-eth1"; a name with no colon makes substring throw.
			String ETHinFile = "_" + ETHnum.substring(ETHnum.indexOf(":") + 1) + "=";
			String fileName = "/etc/sysconfig/network/ifcfg-" + ETHnum.substring(0, ETHnum.indexOf(":"));
			// ETHnum has the form <eth>:<alias>
			tmpAnswer = viewNetworkFile(fileName).getReturnData();
			// An empty or unreadable file is reported as RS 2.
			if ((tmpAnswer == null) 
					|| (tmpAnswer.length() == 0)){
				retObject.setReturnCode(GENERAL_RC_ERROR, 2);
				retObject.setReturnData("User is not Linux");
				return retObject;
			}
			// A copy of the current file is kept under /usr/wave, named after the connection's
			// NIC, before it is rewritten.
			connectionToGuest.getAnswerAuth("sudo", "cp " + fileName + " /usr/wave/" 
					+ "ifcfg-qeth-bus-ccw-0.0." + currConn.getConnectionNICAddress().toLowerCase() + ".orig");
			String[] file = tmpAnswer.split("\n");
			for (int counter=0; counter < file.length;counter++){
				String line = file[counter];
				if (line.indexOf(ETHinFile) >= 0){
					// Skip the alias entries being removed
				}
				else{
					line = line.replaceAll("'", "\\\\'");
					line = line.trim();
					updateNetworkFile(line, 
									   fileName + ".new");
				}
			}
			// The rebuilt file replaces the original only after every kept line is written.
			connectionToGuest.getAnswerAuth("sudo", "mv -f " + fileName + ".new " + fileName);
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData("File updated");
			return retObject;
		}
		catch (WAVEConnectionException e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData("Connection problem issuing command " + e.getLastCommand());
			return retObject;
		}		
	}	
	
	
	@Override
	public UnifiedExternalReturnObject<String> setDASDOnline(String diskVAddr){
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		try {
			// Returns OK with the raw command output whatever it says; only a connection exception
			// gives an error.
			String resp = connectionToGuest.getAnswerAuth("sudo", 
															"dasd_configure 0.0." + diskVAddr.toLowerCase() + " 1 0"); 
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData(resp);
		} catch (WAVEConnectionException ex) {
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData("");
		}
		return retObject;
	}
	
	@Override
	public UnifiedExternalReturnObject<String> updatePermanentZFCP(String fcpDevice,
																			String WWPN,
																			String lun,
																			String requestOriginator){
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		if (guestRef.isCMS()
				|| !guestRef.isSupportedLinuxAction(zVMUserActionId.USER_ADDSTORAGE_ACTION)){
			retObject.setReturnCode(GENERAL_RC_ERROR, 1);
			retObject.setReturnData("OS distribution is not supported for this action");
			return retObject;
		}
		
		// The FCP device is normalised with WAVEstr.left and lowercased so it matches the
		// lowercase rules file names searched for below.
		fcpDevice = WAVEstr.left(fcpDevice).toLowerCase();
		boolean tempLinkWAVEdataDisk = true;
		String devName = "";
		String devVDEV = "";
		try {
			// tempLinkWAVEdataDisk is set to true just above, so the data disk is always found
			// here and detached at the end.
			if (tempLinkWAVEdataDisk){
				UnifiedExternalReturnObject<String> retObj = getWAVEDataDisk();
				if (!retObj.isEndedOK()){
					retObject.setReturnCode(retObj.getRC(), retObj.getRS());
					retObject.setReturnData(retObj.getReturnData());
					return retObject; 
				}
				
				devVDEV = retObj.getReturnData();
				devName = getDisk(devVDEV).getReturnData();
				if (devName.length() == 0){
					retObject.setReturnCode(GENERAL_RC_ERROR, 5);
					retObject.setReturnData("Could not find WAVE disk");
					return retObject;
				}
			}
			
			String directory = "/etc/udev/rules.d";
			String tempDirectory = "/tmp";
			
			/*
			 * This device SHOULD have been set as online.  Here we need to find the proper udev rules file
			 * so that we can edit it
			 */
			UnifiedExternalReturnObject<String> rulesFileRet = searchForFiles(directory, "." + fcpDevice + ".", true);
			
			if(rulesFileRet.isEndedError()){
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData("Could not locate udev rules file for device " + fcpDevice + ". " +
									   "RC: " + rulesFileRet.getRC() + ", RS: " + rulesFileRet.getRS() + ", " + 
									   "Output: " + rulesFileRet.getReturnData());
				
				return retObject;
			}
				
			//If no files found, create the rules file from the default template
			String fileName;
			
			// With no rules file found, the zfcp template for this OS name is copied to /tmp under
			// the default name and updateFileZFCP is given the rules directory and that name.
			if(rulesFileRet.getReturnData().length() == 0){
				fileName = "51-zfcp-0.0." + fcpDevice + ".rules";
				
				if (!((boolean) scpFileBin(devName, "ZFCPHWCG." + getOSname(), tempDirectory, fileName).getReturnData())){
					retObject.setReturnCode(GENERAL_RC_ERROR, 7);
					retObject.setReturnData("Could not download hardware configuration");
					return retObject;
				}
				
				updateFileZFCP(directory, fileName, fcpDevice, WWPN, lun);
			}
			else{
				String[] ruleFilesFound = rulesFileRet.getReturnData().split("\n");
				
				// More than one match is an error listing the names comma-separated, so the method
				// never picks among several files.
				if(ruleFilesFound.length != 1){
					retObject.setReturnCode(GENERAL_RC_ERROR, 0);
					retObject.setReturnData("Multiple rules files found for device " + fcpDevice + ": " +
										   rulesFileRet.getReturnData().replaceAll("\n", ","));
					
					return retObject;
				}
				
				// The match is used as a bare name and joined to the rules directory below.
				fileName = ruleFilesFound[0];
			}

			
			String rulesFile = "/etc/udev/rules.d/" + fileName;
			// For example, device "1b00", WWPN "0x5005" and LUN "0x4010" give
			// ATTR{port_name}=="0x5005", KERNELS=="0.0.1b00" and
			// ATTR{[ccw/0.0.1b00]0x5005/unit_add}="0x4010".
			String newEntry = "ACTION==\"add\", KERNEL==\"rport-*\", ATTR{port_name}==\"" + WWPN + "\", " + 
							  "SUBSYSTEMS==\"ccw\", KERNELS==\"0.0." + fcpDevice + "\", " +
							  "ATTR{[ccw/0.0." + fcpDevice + "]" + WWPN + "/unit_add}" + "=\"" + lun + "\"";
			
			// Both appends are always tried; if both fail, the message reports the entry append,
			// and the separator's failure is reported only when the entry append succeeded.
			UnifiedExternalReturnObject<String> appendNewlineRet = appendLineToFile(rulesFile, "\\\n");
			UnifiedExternalReturnObject<String> appendLineRet = appendLineToFile(rulesFile, newEntry);
			
			if(!appendLineRet.isEndedOK() || !appendNewlineRet.isEndedOK()){
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);

				if(!appendLineRet.isEndedOK()){
				retObject.setReturnData("Failed to append line to rules file.  RC: " + appendLineRet.getRC() + ", RS: " + appendLineRet.getRS() +
										", Output: " + appendLineRet.getReturnData());
				}else{
					retObject.setReturnData("Failed to append line to rules file.  RC: " + appendNewlineRet.getRC() + ", RS: " + appendNewlineRet.getRS() +
							", Output: " + appendNewlineRet.getReturnData());
				}
				
				return retObject;
			}
			
			detachServiceMachineDevice(devVDEV, devName,tempLinkWAVEdataDisk);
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
	
	/*
	 * For SuSe, no need to attach WWPN to FCP Device
	 */
	@Override
	public UnifiedExternalReturnObject<String> attachWWPNtoDevcie(String fcpDev, String wwpn){
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		// Always returns GENERAL_RC_ERROR with empty data, whatever the device or WWPN.
		retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		retObject.setReturnData("");
		return retObject;
	}
	
	@Override
	public UnifiedExternalReturnObject<ArrayList<HashMap<String,String>>> getDevmapToLVmap(String VGName){
		// Delegates to the inherited mapper-based lookup for the volume group.
		return getDevmapToLVmapUsingMapper(VGName);
	}

	@Override
	public UnifiedExternalReturnObject<Boolean> hasShutdownFlag(){
		// Delegates to the inherited check of the shutdown flag.
		return hasVmcmdShutdownFlag();
	}	
}
