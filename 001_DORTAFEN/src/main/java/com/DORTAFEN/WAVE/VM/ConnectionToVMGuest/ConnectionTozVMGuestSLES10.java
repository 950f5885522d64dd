/*
 * Implements the SLES 10 variant of the guest connection by overriding VLAN naming, udev
 * triggering and settling, and LVM volume creation. Each action runs shell commands on the guest
 * through connectionToGuest.getAnswerAuth, with the privileged part run under sudo. Results come
 * back in a UnifiedExternalReturnObject as a return code plus text. createLVMVolumebyPVS needs two
 * calls in order: it reads the extent field from pvdisplay output, then passes it to lvcreate.
 */
package com.DORTAFEN.WAVE.VM.ConnectionToVMGuest;

import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved.")
public class ConnectionTozVMGuestSLES10 extends ConnectionTozVMGuestSLES
{

	/**
	 * Passes every argument to the parent constructor unchanged.
	 */
	public ConnectionTozVMGuestSLES10(String requestor, String auditToken, zVMuser guestObj, LinuxLoginCredentials loginCreds,
			LinuxLoginCredentialsUserAndPassword authCommandCreds, String authCommandInvokeMethod)
	{
		super(requestor, auditToken, guestObj, loginCreds, authCommandCreds, authCommandInvokeMethod);
	}

	@Override
	protected String getDefaultVLANType()
	{
		return "VLAN_NAME_TYPE_PLUS_VID_NO_PAD";
	}

	@Override
	protected boolean setVlanName(String cmdVconfig)
	{
		// Set name-type for VLAN subsystem
		try
		{
			// Runs the given vconfig path under sudo. Success is decided only by finding the
			// confirmation text in the command's output.
			String vlanDevNameRet = connectionToGuest.getAnswerAuth("sudo", cmdVconfig + " set_name_type VLAN_PLUS_VID_NO_PAD");
			if (vlanDevNameRet.contains("Set name-type for VLAN subsystem"))
			{
				return true;
			}
			else
			{
				return false;
            }
		}
		catch (WAVEConnectionException e1)
		{
			// A connection failure returns false, the same result as unexpected output.
			return false;
		}
	}

    @Override
    public boolean isUsingBashScriptsForNetworkActions() {
		return true;
    }

	@Override
	public UnifiedExternalReturnObject<String> createLVMVolumebyPVS(String vgName, String lvName, String pvName)
	{
		/*
		# pvdisplay -c /dev/sdb
		   /dev/sdb:datavg:10239995904:-1:8:8:-1:4192:1221:0:1221:lAxeDi-J5uK-uodH-C73m-4Pvq-1b6W-bnc3Jh
        # lvcreate -l 1221  datavg  -n nlvnr2 /dev/sdb
            Logical volume "nlvnr2" created
		 */

		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		
		String lvInfo = "";
		try
		{
			String fullFile = findExecutable("pvdisplay");
			// An empty path means the executable was not found, so the method stops before any
			// command runs.
			if (fullFile.length() == 0)
			{
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData("Could not find pvdisplay command");
				return retObject;
			}
			// The -c flag makes pvdisplay print one colon-separated line. The environment variable
			// is exported in the same shell before the sudo call, and the volume name is
			// shell-quoted.
			lvInfo = connectionToGuest.getAnswerAuth("export LVM_SUPPRESS_FD_WARNINGS=1", ";", "sudo", fullFile + " -c " + shellQuote(pvName));

		}
		catch (WAVEConnectionException e)
		{
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData("error running the pvdisplay command");
			return retObject;
		}

		// The -1 limit keeps trailing empty fields. The tenth field is read below, and output with
		// fewer fields is reported as an error.
		String lextents[] = lvInfo.split(":", -1);
		if (lextents.length < 10)
		{
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData("error parsing the pvdisplay output;" + lvInfo);
			return retObject;
		}

		try
		{
			String fullFile = findExecutable("lvcreate");
			if (fullFile.length() == 0)
			{
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData("Could not find lvcreate command");
				return retObject;
			}
			//pipe "n" into lvcreate to answer its interactive question
			String cmd1 = "export LVM_SUPPRESS_FD_WARNINGS=1";
			String cmd2 = "echo n";
			// The tenth colon-separated field of the pvdisplay line becomes the extent count for
			// -l.
			String cmd3 =  fullFile + " -l " + lextents[9] + " "
									+ " " + shellQuote(vgName)
									+ " -n " + shellQuote(lvName) 
									+ " " + shellQuote(pvName);
			
			// This joined string is used only in the return text for warnings and errors. The
			// command actually run is passed as separate pieces below.
			String cmd = cmd1+";"+cmd2+" | "+cmd3 + "\n";
			//Then run  the command.
			String  lvCreateRet = connectionToGuest.getAnswerAuth(cmd1, ";", cmd2, "|", "sudo", cmd3);
			
            	// Success means the output names the created volume exactly, or the output is
            	// empty.
            	if ((lvCreateRet.indexOf("Logical volume \""+lvName+"\" created") != -1) || (lvCreateRet.length() == 0))	//no output is also treated as success
				{
					// Output that reports success but also contains "error" becomes a warning, and
					// the command text is added for diagnosis.
					if (lvCreateRet.indexOf("error") != -1) 
					{
						retObject.setReturnCode(GENERAL_RC_WARNING, 0);
						retObject.setReturnData(cmd  + ";" + lvCreateRet);
					}
					else
					{
						retObject.setReturnCode(GENERAL_RC_OK, 0);
						retObject.setReturnData(lvCreateRet);
					}
				}
				else
				{
				// Any other output is an error, returned together with the command that produced
				// it.
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
					retObject.setReturnData(cmd  + ";" + lvCreateRet);
				}
		}
		catch (WAVEConnectionException ex)
		{
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData("Connection Error to guest");
		}
		
		return retObject;
	}
	
	@Override
	public UnifiedExternalReturnObject<String> runUdevTrigger()
	{
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		
		String udevtriggerInfo = "";
		
		try 
		{
			String fullFile = findExecutable("udevtrigger");
			if (fullFile == null || fullFile.length() == 0)
			{
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData("Could not find udevtrigger command");
				return retObject;
			}
			else
			{
				// On success the verbose trigger output is passed back as the return data.
				udevtriggerInfo = connectionToGuest.getAnswerAuth("sudo", fullFile + " --verbose");
			}
		
	
		}
		catch (WAVEConnectionException e)
		{
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData("error running the udevtrigger command");
			return retObject;
        }
		retObject.setReturnCode(GENERAL_RC_OK, 0);
		retObject.setReturnData(udevtriggerInfo);
		
		return retObject;
	}

	@Override
	public UnifiedExternalReturnObject<String> udevadmSettle(String timeout)
	{
		// Delegates to udevSettle and passes the timeout through unchanged.
		return udevSettle(timeout);
	}

	private static String shellQuote(String value)
	{
		// Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
		// quote, reopen), so O'Neil becomes 'O'\''Neil'. String.valueOf turns null into 'null'.
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

}
