/*
 * Grants a request about one guest in a directory. It walks every system that uses that directory
 * and grants on the first system where the user may act on the guest. For each in-scope system it
 * reads the guest's properties from the SQL guest store and wraps them in a zVMuser, so that the
 * user's permissions can be checked against the guest on that system. Update permission is always
 * needed; users who are not site-level admins also need Delete.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLPrototypeAssociatedWithGuest;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;
import java.util.Iterator;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLPrototypeAssociatedWithGuestVerifier extends
		BTSRequestVerifier {

	public BTSSRFRequestSQLPrototypeAssociatedWithGuestVerifier(
			BTSSRFRequestSQLPrototypeAssociatedWithGuest request,
			WaveUser loggedInUser) {
		super(request, loggedInUser);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean verifyRequest() {
		String directoryID = (String)refRequest.getParameterValue("directoryID");
		String guestName = (String)refRequest.getParameterValue("guestName");
		// A null or empty guest name is refused before any directory lookup or database call.
		if(guestName==null || guestName.length() == 0) return false;
		
		// The directoryID text is turned into an int by WAVEconv.str2int, and that id must match a
		// directory the directory manager knows.
		int dirId = WAVEconv.str2int(directoryID);
		zVMDirectory dir = zVMDirectoryManager.getInstance().getDirectoryByID(dirId);
		if(dir==null) return false;
		
		Iterator<zVMsystem> it = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirId).iterator();
		// A directory that no system uses is refused at once.
		if(!it.hasNext()) return false;
		
		while(it.hasNext()){
			zVMsystem currSys = it.next();
			String targetSysName = currSys.getName();
			// Systems outside the user's scope are skipped rather than refused, so a later system
			// can still grant.
			if(!loggedInUser.hasScopeEntryForSystem(targetSysName)) continue;
			UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(targetSysName, guestName);
			// A failed guest lookup skips only this system.
			if(!currData.isEndedOK()) continue;
			zVMuser user = new zVMuser(currData.getReturnData(),currSys);
			if(!loggedInUser.hasPermissionForAction(user, "Update")) continue;
			// Example: a user who is not a site-level admin and holds only Update on systems A and
			// B is refused unless one of the two also grants Delete.
			if(loggedInUser.isSiteLevelAdmin() || loggedInUser.hasPermissionForAction(user, "Delete")) return true;
		}
		return false;
	}
}
