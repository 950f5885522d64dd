/*
 * Adapts the RHEL base for RHEL 5 guests: it fixes the default VLAN naming type, reports true for
 * using bash scripts for network actions, and routes udevadmSettle to udevSettle. Persisting a
 * zFCP LUN makes sure /etc/modprobe.conf has a scsi_hostadapter alias and then appends a
 * device/WWPN/LUN line to /etc/zfcp.conf. Results use the same RC/RS conventions as the other
 * guest connections.
 */
package com.DORTAFEN.WAVE.VM.ConnectionToVMGuest;

import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc." )
public class ConnectionTozVMGuestRHEL5 extends ConnectionTozVMGuestRHEL
{
	public ConnectionTozVMGuestRHEL5(String requestor, String auditToken, zVMuser guestObj, LinuxLoginCredentials loginCreds, LinuxLoginCredentialsUserAndPassword authCommandCreds, String authCommandInvokeMethod)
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
	
	@Override
	public boolean isUsingBashScriptsForNetworkActions() {
		return true;
	}	
	
	@Override
	public UnifiedExternalReturnObject<String> updatePermanentZFCP(String fcpDevice, String WWPN, String lun, String requestOriginator)
	{
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		
		// CMS guests and guests whose distribution does not support the add-storage action are
		// refused with RS 1 before any command runs.
		if (guestRef.isCMS() || (! guestRef.isSupportedLinuxAction(zVMUserActionId.USER_ADDSTORAGE_ACTION)) )
		{
			retObject.setReturnCode(GENERAL_RC_ERROR, 1);
			retObject.setReturnData("OS distribution is not supported for this action");

			return retObject;
		}
		
		// The device is lowercased after WAVEstr.left so that the zfcp.conf entry uses a lowercase
		// bus id.
		fcpDevice = WAVEstr.left(fcpDevice).toLowerCase();

		try {

			String fileName = "/etc/modprobe.conf";
			String newLine = "alias scsi_hostadapter zfcp";
			// grep -c prints the count of matching lines; a trimmed count below 1 means no line
			// mentions scsi_hostadapter, so the alias is appended at most once across repeated
			// calls.
			String result = connectionToGuest.getAnswerAuth("sudo", "cat " + fileName, "|", "grep -c scsi_hostadapter");
			if (WAVEconv.str2int(result.trim()) < 1)
			{
				UnifiedExternalReturnObject<String> appendLineRet = appendLineToFile(fileName, newLine);
				if (! appendLineRet.isEndedOK())
				{
					// On failure, zfcp.conf is left untouched and the append's RC, RS and output
					// are embedded in the message.
					retObject.setReturnCode(GENERAL_RC_ERROR, 0);
					retObject.setReturnData("Failed to append line to modprobe.conf file.  RC: " + appendLineRet.getRC() + ", RS: " + appendLineRet.getRS() + ", Output: " + appendLineRet.getReturnData());
					return retObject;
				}
			}
			
			fileName = "/etc/zfcp.conf";
			// For device "b100" with WWPN w and LUN l, this builds "0.0.b100 0x00 w 0x00 l"; no
			// duplicate check is made, so each call appends a new line.
			newLine = "0.0." + fcpDevice + " 0x00 " +  WWPN+ " 0x00 " + lun;
			UnifiedExternalReturnObject<String> appendLineRet = appendLineToFile(fileName, newLine);
			if (! appendLineRet.isEndedOK())
			{
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData("Failed to append line to zipl.conf file.  RC: " + appendLineRet.getRC() + ", RS: " + appendLineRet.getRS() + ", Output: " + appendLineRet.getReturnData());
				return retObject;
			}

			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData("");
		
		}
		catch (WAVEConnectionException e) 
		{
			// A connection failure during either file step returns RS 0 naming the failing
			// command; anything appended before it stays in place.
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData("Connection problem issuing command " + e.getLastCommand());

			return retObject;
		}

		return retObject;
	}
	
	@Override
	public UnifiedExternalReturnObject<String> udevadmSettle(String timeout) {
		// Forwards the timeout unchanged to the base udevSettle.
		return udevSettle(timeout);	
	}
}
