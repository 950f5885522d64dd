package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuest;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * BTS request used to query the routes seen by the guest OS (for Linux guests).
 * 
 */
@Copyright("" +
		"Licensed Materials - Property of Northwind Corp. 5648-AE1 (c) Copyright Northwind Corp. 2014.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication" +
		" or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.")
public class BTSSRFRequestGetRoutesProcessor extends BTSSRFRequestProcessor {

	/**
	 * Method which queries the routes of a Linux guest on z/VM.
	 * 
	 * @throws BTSExceptionSRFRequestProcessor
	 *             Thrown if an error occurs when querying the routes
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String sysName = (String)getRequest().getParameterValue("sysName");
		String guestName = (String)getRequest().getParameterValue("guestName");
		// The user and password used for authentication with the guest
		String authUser = (String)getRequest().getParameterValue("authUser");
		String authPass = (String)getRequest().getParameterValue("authPass");
		// The private key related information used for authentication with the guest
		String authPrvKey = (String)getRequest().getParameterValue("authPrvKey");
		String authPrvKeyPass = (String)getRequest().getParameterValue("authPrvKeyPass");
		// The Linux root password, for privileged commands
		String authRootPass = (String)getRequest().getParameterValue("authRootPass");
		// Guest name is checked before system name, so a request missing both reports the guest
		// name error. An empty string is rejected the same as null.
		if (guestName == null || guestName.length() == 0) {
			throw new BTSExceptionSRFRequestProcessor
			("Error receiving the guest name parameter in the request.");
		}
		if (sysName == null || sysName.length() == 0) {
			throw new BTSExceptionSRFRequestProcessor
			("Error receiving the system name parameter in the request.");
		}
		// The system must already be known to the system manager. An unknown name stops the
		// request before the knowledgebase or the guest is touched.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionSRFRequestProcessor
			("Error - could not find system " + sysName + ".");
		}
		// Retrieve the guest information
		UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet =
				ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		// A failed knowledgebase read stops here, before any connection to the guest is attempted.
		// Its RC and RS are put in the message.
		if (guestDetRet.isEndedOK() == false) {
			throw new BTSExceptionSRFRequestProcessor
			("Knowledgebase error retrieving information about z/VM guest " + guestName + ". " +
					"RC: "+ guestDetRet.getRC() + ", RS: " + guestDetRet.getRS());
		}
		zVMuser currGuest = new zVMuser((HashMap)guestDetRet.getReturnData(), currSys);
		try {
			// Connect to the Linux guest
			ConnectionTozVMGuest currWAVEConnection = connectToLinuxGuest(
					currGuest, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);
			// A failed connection throws, so nothing is stored under BTSMessageToSend for this
			// request.
			if (currWAVEConnection.isConnected() == false) {
				throw new BTSExceptionSRFRequestProcessor
				("Failed to connect to z/VM guest");
			}
			if (currWAVEConnection != null && currWAVEConnection.isConnected()) {
				// Query the data
				UnifiedExternalReturnObject<ArrayList<HashMap<String,String>>> retQuery = 
						currWAVEConnection.getRoutes();
				// The connection is closed right after the single query and before logging, so
				// everything below works only on the returned object.
				currWAVEConnection.disconnect();
				// A failed query is still stored and returned. The outcome only changes the COR
				// log text, and the same value 9 is passed in both branches.
				if (retQuery.isEndedOK()) {
					WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(),
							"", "The OS was checked for guest " + guestName + ".", WAVEDebug.DEBUG_LVL_DEBUG);
				} else {
					WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(),
							"", "The OS failed to be checked for guest " + guestName + ".", WAVEDebug.DEBUG_LVL_DEBUG);
				}
				// Insert a reference to the return object for the processor
				this.getRequest().getBTSWorkunit().getCommonRequestDataMap().
				put("BTSMessageToSend", retQuery);
			}
		} catch (BTSExceptionRequestProcessor ex) {
			// Only the message is carried into the new exception. The original stack trace and
			// cause are not passed on.
			throw new BTSExceptionSRFRequestProcessor(ex.getMessage());
		}
	}

}
