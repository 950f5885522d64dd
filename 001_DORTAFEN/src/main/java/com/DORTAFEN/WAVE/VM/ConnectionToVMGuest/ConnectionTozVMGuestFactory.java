/*
 * Chooses the guest connection class from the guest's distribution code. It builds that class with
 * the caller's requestor, audit token, guest object and both credential sets. Each branch also
 * passes the LINUX_AUTH_ACCESS value as the auth command invoke method, read from the parameters
 * manager singleton on every call. Codes without a case get the generic connection.
 */
package com.DORTAFEN.WAVE.VM.ConnectionToVMGuest;

import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentials;
import com.DORTAFEN.WAVE.linux.login.LinuxLoginCredentialsUserAndPassword;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
		value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
)
public class ConnectionTozVMGuestFactory {

	
	/**
	 * guestObj must not be null, because its distribution code is read before any connection
	 * object is built.
	 */
	public static ConnectionTozVMGuest getConnectionInstanceTozVMGuest(String requestor, String auditToken,
			  				zVMuser guestObj, LinuxLoginCredentials initialLoginCreds, LinuxLoginCredentialsUserAndPassword authCommandCreds, boolean shouldAttemptCLC)
			  				throws WAVEConnectionException{
		
		// Every case returns, so no fall-through occurs. Case order has no effect, so code 8 still
		// maps to the RHEL6 class even though it appears after code 9.
		switch (guestObj.getDistribution()) {
			
			case 3:
				return new ConnectionTozVMGuestRHEL5(requestor, auditToken,
						 					guestObj, initialLoginCreds, authCommandCreds, 
						 					WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_ACCESS"));
			
			case 6:
				return new ConnectionTozVMGuestSLES10(requestor, auditToken,
						 					guestObj, initialLoginCreds, authCommandCreds, 
						 					WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_ACCESS"));
			
			case 7:
				return new ConnectionTozVMGuestSLES11(requestor, auditToken,
						 					guestObj, initialLoginCreds, authCommandCreds, 
						 					WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_ACCESS"));
				
			case 9:
				return new ConnectionTozVMGuestSLES12(requestor, auditToken,
						 					guestObj, initialLoginCreds, authCommandCreds, 
						 					WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_ACCESS"));
				
			case 8:
				return new ConnectionTozVMGuestRHEL6(requestor, auditToken,
						 					guestObj, initialLoginCreds, authCommandCreds, 
						 					WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_ACCESS"));
				
			case 10:
				return new ConnectionTozVMGuestRHEL7(requestor, auditToken,
						 					guestObj, initialLoginCreds, authCommandCreds, 
						 					WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_ACCESS"));
				
			case 11:
				return new ConnectionTozVMGuestUbuntu16(requestor, auditToken,
						 					guestObj, initialLoginCreds, authCommandCreds, 
						 					WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_ACCESS"));
			
			// Any code other than 3, 6, 7, 8, 9, 10 or 11, for example 0 or 4, lands here and
			// yields ConnectionTozVMGuestGeneric.
			default:
				return new ConnectionTozVMGuestGeneric(requestor, auditToken,
						 					guestObj, initialLoginCreds, authCommandCreds, 
						 					WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_ACCESS"));
		
		
		}
		

	}
}
