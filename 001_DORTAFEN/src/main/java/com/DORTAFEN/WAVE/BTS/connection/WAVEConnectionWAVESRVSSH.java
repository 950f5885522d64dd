package com.DORTAFEN.WAVE.BTS.connection;

import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
		value = "Licensed Materials - Property of IBM 5648-AE1 "
				+ "(c) Copyright IBM Corp. 2016.  All Rights Reserved. US Government "
				+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
				+ "ADP Schedule Contract with IBM Corp.")

public class WAVEConnectionWAVESRVSSH extends WAVEConnectionSSH
{

	/**
	 * WAVEConnectionWAVESRVSSH - a WAVE SRV SHELL connection Opens SSH connection
	 * 
	 * @param requestor
	 *            - the user who initialized this connection
	 * @param auditToken
	 *            - this token indicates that the connection was initialized as
	 *            part of a particular auditing operation
	 * @param guestObj
	 *            - the guest to connect to
	 * @param loginCreds
	 *            - credentials for logging onto the VM
	 * @param authCommandCreds
	 *            - user and password for authorized commands
	 * @param port
	 *            - port with which to open the SSH socket on
	 */
	public WAVEConnectionWAVESRVSSH(String requestor, String auditToken,
			zVMuser guestObj, LinuxLoginCredentials loginCreds,
			LinuxLoginCredentialsUserAndPassword authCommandCreds,
			int port)
	{
		// All arguments are passed unchanged to the SSH connection; this class adds no state of
		// its own.
		super(requestor, auditToken, guestObj, loginCreds, authCommandCreds, port);
	}

	@Deprecated
	@Override
	public String getAnswerAuth(String... cmds) throws WAVEConnectionException
	{
		// This throws an unchecked exception, not WAVEConnectionException, so callers that catch
		// only the declared exception will not intercept it.
		throw new UnsupportedOperationException("Authorized commands are not supported on the WAVESRV");
	}
}
