/*
 * Connection class for Ubuntu 16 guests that adds no behaviour of its own. Its single constructor
 * passes the requestor, audit token, guest object, login credentials, authorization-command
 * credentials and invoke method unchanged to ConnectionTozVMGuestUbuntu. Every operation therefore
 * comes from that class and its ancestors.
 */
package com.DORTAFEN.WAVE.VM.ConnectionToVMGuest;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Top level wrapper of connectionToVMGuest class, all methods here SHOULD BE Overridden to Ubuntu16
 *
 */
@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.")
public class ConnectionTozVMGuestUbuntu16 extends ConnectionTozVMGuestUbuntu
{
    public ConnectionTozVMGuestUbuntu16(String requestor,
                                        String auditToken,
                                        zVMuser guestObj,
                                        LinuxLoginCredentials loginCreds,
                                        LinuxLoginCredentialsUserAndPassword authCommandCreds,
                                        String authCommandInvokeMethod)
    {
        super(requestor, auditToken, guestObj, loginCreds, authCommandCreds, authCommandInvokeMethod);
    }
}
