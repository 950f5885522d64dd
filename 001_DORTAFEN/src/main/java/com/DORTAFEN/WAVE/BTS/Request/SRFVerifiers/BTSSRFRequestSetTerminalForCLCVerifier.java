package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSetTerminalForCLC;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Request verifier for setting the terminal to what is requested by CLC.
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSSRFRequestSetTerminalForCLCVerifier extends BTSRequestVerifier {

	/**
	 * Constructor for this class.
	 * @param request The Request to be handled by this class.
	 * @param user The WaveUser to be checked against the Request.
	 */
	public BTSSRFRequestSetTerminalForCLCVerifier(BTSSRFRequestSetTerminalForCLC request, WaveUser user){
		super(request, user);
	}
	/**
	 * Order of checks: every parameter present, the system exists, value formats are valid, the
	 * guest is found, then permissions. The first failure logs at debug level 3 and returns false,
	 * so the guest query runs only for fully valid input.
	 */
	@Override
	/**
	 * This method implements the verification logic for this request.
	 */
	public boolean verifyRequest() {
	    //We need to be sure that all terminal settings are present and valid, that the user has a scope entry for this system
	    //and that the wave user has the CLC permission
	    String sysName = (String) refRequest.getParameterValue("systemName");
	    String guestName = (String) refRequest.getParameterValue("guestName");
	    String moreState1 = (String) refRequest.getParameterValue("moreState1");
	    String moreState2 = (String) refRequest.getParameterValue("moreState2");
	    String setRunValue = (String) refRequest.getParameterValue("setRunValue");
	    String timestampValue = (String) refRequest.getParameterValue("timestampValue");
	    String holdValue = (String) refRequest.getParameterValue("holdValue");

	    zVMsystem currSys;

	    // Each missing or empty parameter gets its own debug message, so the log shows which value
	    // was absent.
	    if ((sysName == null) || (sysName.length() == 0)){
		WAVEDebug.debugMsg(getClass().getName(), "Error retrieving system name.", WAVEDebug.DEBUG_LVL_ERROR);
		return false;
	    }
	    if ((guestName == null) || (guestName.length() == 0)){
		WAVEDebug.debugMsg(getClass().getName(), "Error retrieving guest name.", WAVEDebug.DEBUG_LVL_ERROR);
		return false;
	    }
	    // Both TERM MORE values are required; if either is null or empty, the request fails.
	    if ((moreState1 == null) || (moreState1.length() == 0) || (moreState2 == null) || (moreState2.length() == 0)){
		WAVEDebug.debugMsg(getClass().getName(), "Error retrieving more state.", WAVEDebug.DEBUG_LVL_ERROR);
		return false;
	    }
	    if ((setRunValue == null) || (setRunValue.length() == 0)){
		WAVEDebug.debugMsg(getClass().getName(), "Error retrieving set run value.", WAVEDebug.DEBUG_LVL_ERROR);
		return false;
	    }
	    if ((timestampValue == null) || (timestampValue.length() == 0)){
		WAVEDebug.debugMsg(getClass().getName(), "Error retrieving timestamp value.", WAVEDebug.DEBUG_LVL_ERROR);
		return false;
	    }
	    if ((holdValue == null) || (holdValue.length() == 0)){
		WAVEDebug.debugMsg(getClass().getName(), "Error retrieving hold value.", WAVEDebug.DEBUG_LVL_ERROR);
		return false;
	    }

	    // The system lookup comes only after all presence checks have passed.
	    currSys =  zVMsystemManager.getInstance().getSystemByName(sysName);
	    if (currSys == null){
		WAVEDebug.debugMsg(getClass().getName(), "Could not find system: " + sysName, WAVEDebug.DEBUG_LVL_ERROR);
		return false;
	    }
	    // Both TERM MORE values must parse as Java int. The parsed numbers are discarded and no
	    // range is checked, so "0" or "-5" pass, while "1.5", "abc", " 5" or anything past int
	    // range fail.
	    try {
		Integer.parseInt(moreState1);
		Integer.parseInt(moreState2);
	    } catch (NumberFormatException e) {
		WAVEDebug.debugMsg(getClass().getName(), "TERM MORE settings were not valid.", WAVEDebug.DEBUG_LVL_ERROR);
		return false;
	    }
	    // SET RUN, TERM TIMESTAMP and HOLD accept exactly "ON" or "OFF". The comparison is
	    // case-sensitive, so "on" or "Off" is rejected.
	    if ((!setRunValue.equals("ON")) && (!setRunValue.equals("OFF"))) {
		WAVEDebug.debugMsg(getClass().getName(), "SET RUN value was not valid.", WAVEDebug.DEBUG_LVL_ERROR);
		return false;
	    }
	    if ((!timestampValue.equals("ON")) && (!timestampValue.equals("OFF"))) {
		WAVEDebug.debugMsg(getClass().getName(), "TERM TIMESTAMP value was not valid.", WAVEDebug.DEBUG_LVL_ERROR);
		return false;
	    }
	    if ((!holdValue.equals("ON")) && (!holdValue.equals("OFF"))) {
		WAVEDebug.debugMsg(getClass().getName(), "HOLD value was not valid.", WAVEDebug.DEBUG_LVL_ERROR);
		return false;
	    }

	    //We need to convert the guest name to a guest object to check permissions.
	    UnifiedExternalReturnObject<HashMap<String,Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
	    // The guest must be found in the guest database, because the permission check needs a
	    // zVMuser built from its details.
	    if (!guestDetRet.isEndedOK()){
		WAVEDebug.debugMsg(getClass().getName(), "Could not get details for guest: " + guestName, WAVEDebug.DEBUG_LVL_ERROR);
		return false;
	    }
	    //Now we can check the permissions. We only need to check for the CLC action type. Applies to setting the terminal
	    zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);
	    // Only the CLC action on this guest grants the request, and only with a scope entry for
	    // the system.
	    if(loggedInUser.hasScopeEntryForSystem(sysName)){
		if(loggedInUser.hasPermissionForAction(currGuest, "CLC")){
		    return true;
		}
	    }
	    // This point is reached both when the scope entry is missing and when the CLC permission
	    // is missing. The message does not tell the two apart.
	    WAVEDebug.debugMsg(getClass().getName(), "Wave user does not have permission to access guest: " + guestName, WAVEDebug.DEBUG_LVL_ERROR);
	    return false;
	}

}
