/*
 * Authorises a request against a directory when the user holds scope over at least one system
 * linked to that directory. verifyRequest reads DirectoryID, converts it with WAVEconv.str2int,
 * and confirms the directory through zVMDirectoryManager. It then gets the directory's systems
 * from zVMsystemManager and tests each against the user's scope entries. A missing parameter,
 * directory or system list yields false.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestChangeScheduleEntryStatusForDirectory;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.Iterator;
import java.util.List;

/**
 *   
 *    @see BTSRequestVerifier
 *    
 *    
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Co. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Co.")
public class BTSAdministrativeRequestChangeScheduleEntryStatusForDirectoryVerifier extends BTSRequestVerifier {

	
	 /**
  * 
  * 
  * @param requestToVerify the request object.
  * @param loggedInUser the logged in wave user that issued the request
  */
 public BTSAdministrativeRequestChangeScheduleEntryStatusForDirectoryVerifier(BTSAdministrativeRequestChangeScheduleEntryStatusForDirectory requestToVerify, WaveUser loggedInUser) {

     super(requestToVerify, loggedInUser);
		
	}
    
    @Override	
	public boolean verifyRequest() {
    	String directoryID = (String)this.refRequest.getParameterValue("DirectoryID");
        
    	// A request without DirectoryID is refused before any conversion or lookup happens.
    	if (directoryID == null)
    		return false;
    	
    	int dirId = WAVEconv.str2int(directoryID);
    	zVMDirectory dir = zVMDirectoryManager.getInstance().getDirectoryByID(dirId);
    	
    	// The directory object only gates the check and is not used after this point.
    	if (dir == null)
    		return false;
    	
    	List<zVMsystem> sysLst = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirId);
    	
    	// A directory with no systems can never match a scope entry, so it is refused outright.
    	if (sysLst.isEmpty())
    		return false;
    	
    	Iterator<zVMsystem> sysIt = sysLst.iterator();
    	
    	while (sysIt.hasNext()) {
    		zVMsystem sys = sysIt.next();
    		
			// Returns on the first system in scope. For systems A and B where the user is scoped
			// only for B, A is passed over and B returns true. With no match the loop ends and
			// false follows.
			if (loggedInUser.hasScopeEntryForSystem(sys.getName())) {
				return true;
			}
    	}
    	
		return false;
	}

}
