package com.DORTAFEN.WAVE.VM.ConnectionToVMGuest;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Top level wrapper of connectionToVMGuest class, all methods here SHOULD BE Overridden to SLES9
 *
 */
@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.")
public class ConnectionTozVMGuestSLES9 extends ConnectionTozVMGuestSLES
{
    public ConnectionTozVMGuestSLES9(String requestor,
                                     String auditToken,
                                     zVMuser guestObj,
                                     LinuxLoginCredentials loginCreds,
                                     LinuxLoginCredentialsUserAndPassword authCommandCreds,
                                     String authCommandInvokeMethod)
    {
        super(requestor, auditToken, guestObj, loginCreds, authCommandCreds, authCommandInvokeMethod);
    }

    /**
     * GET the list od available QETH devices for SLES9 servers
     * @return String - Listing of available QETH devices
     */
    @Override
    public UnifiedExternalReturnObject<String> listQETH()
    {
        // The listing is the raw content of /proc/qeth. The return code is always 0, even when
        // reading the file gives nothing.
        UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<>();
        String tmpAns = catFile("/proc/qeth", true).getReturnData();

        retObject.setReturnCode(GENERAL_RC_OK, 0);
        retObject.setReturnData(tmpAns);
        return retObject;
    }

    /**
     * Uses the same VLAN naming type as SLES11: interface name plus VLAN id, without padding.
     */
    @Override
    protected String getDefaultVLANType() {
        return "VLAN_NAME_TYPE_RAW_PLUS_VID_NO_PAD";
    }
}
