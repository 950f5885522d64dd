/*
 * Authorizes a request for the real devices of one guest, named by the guestID parameter as
 * "system.guest". verifyRequest splits the ID at its first dot and requires the system to be known
 * to zVMsystemManager and within the user's scope. It then loads the guest's properties from the
 * SQL guest store and builds a zVMuser to learn the guest's project. Access is finally decided by
 * that project: administrators only for "NULL", otherwise a project scope entry on that system.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLRealDeviceGetAllForGuest;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Verifier for BTSSRFRequestSQLRealDeviceGetAllForGuest request.<BR>
 * 
 *
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestSQLRealDeviceGetAllForGuestVerifier extends BTSRequestVerifier
{
    
    
    /**
     * Initialize the verifier.
     * 
     * @param request
     *     The request to be verified.
     * @param loggedInUser
     *     The user that initated the request.
     */
    public BTSSRFRequestSQLRealDeviceGetAllForGuestVerifier(BTSSRFRequestSQLRealDeviceGetAllForGuest request, WaveUser loggedInUser)
    {
        super(request, loggedInUser);
    }
    
    
    /**
     * Perform the Request's specific verification.
     * 
     * @return True if the request is valid; otherwise, false.
     */
    public boolean verifyRequest()
    {
    	String guestID = (String)this.refRequest.getParameterValue("guestID");
    	
    	if (guestID == null) {
    		return false;
    	}
    	
    	// The split uses the first dot, so "SYS1.GUEST.A" gives system "SYS1" and guest "GUEST.A".
    	int idx = guestID.indexOf(".");
    	// An ID with no dot cannot name a system and is rejected.
    	if (idx < 0) {
    		return false;
    	}
    	
    	String sysName = guestID.substring(0, idx);
    	String guestName = guestID.substring(idx + 1);
    	
    	zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
    	if (currSys == null)
    		return false;
    	
    	// The system scope check runs before the database lookup, so out-of-scope requests never
    	// query guest properties.
    	if (!loggedInUser.hasScopeEntryForSystem(sysName))
    		return false;

    	
    	UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName); 
    	// A failed lookup rejects the request instead of building a guest from missing data.
    	if (!guestDetRet.isEndedOK()) {
    		return false;
    	}
    				
    	// The guest object is built only to read its project from the returned property map.
    	zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);
    	String project = currGuest.getProject();
    	
    	// Look for NULL project.
    	if (project.equals("NULL")) {
    		// A guest whose project is the literal string "NULL" is accepted only for
    		// administrators.
    		return loggedInUser.isAdministrator();
    	}
    	
    	// Look for project scope within current system.
    	return loggedInUser.getBestFitScopeEntryForObject(sysName, "Project", project) != null;
    }    
}
