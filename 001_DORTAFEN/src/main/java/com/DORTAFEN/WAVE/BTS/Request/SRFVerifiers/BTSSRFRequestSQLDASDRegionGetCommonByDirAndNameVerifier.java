package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDASDRegionGetCommonByDirAndName;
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
 * Verifier class for BTSSRFRequestSQLDASDRegionGetCommonByDirAndName.
 * The calling user must have a Scope entry for one of the systems of the directory,
 * or be an administrator if the directory has no systems.
 */
@Copyright
(
value=
"Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  "
+"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or"
+" disclosure restricted by GSA ADP Schedule Contract with Northwind Systems"
)
public class BTSSRFRequestSQLDASDRegionGetCommonByDirAndNameVerifier extends BTSRequestVerifier {

	/**
	 * Constructor.
	 * @param request the request to verify
	 * @param loggedInUser the user on behalf of the request is executed
	 */
	public BTSSRFRequestSQLDASDRegionGetCommonByDirAndNameVerifier(BTSSRFRequestSQLDASDRegionGetCommonByDirAndName request, WaveUser loggedInUser) {
		super(request, loggedInUser);
	}
	
	/**
     * Verification of the request.
     * @return a value indicating the result of the verification
     */
	@Override
	public boolean verifyRequest() {
		//prevent NullPointer
		String dirID = (String) this.refRequest.getParameterValue("directoryID");
		if(dirID == null || dirID.trim().length() == 0)
			return false;
		
		//prevent parsing errors
		Integer directory = WAVEconv.str2int(dirID);
		// Only non-negative ids go on to the directory lookup; a negative result from str2int
		// denies the request.
		if(directory < 0)
			return false;
		
		//prevent NullPointer
		String regionName = (String) this.refRequest.getParameterValue("regionName");
		// regionName is only checked for content; it takes no part in the scope decision below.
		if(regionName == null || regionName.trim().length() == 0)
			return false;
		
		// check if the Directory with the id exists (if not we cancel it directly)
		// else we take his systems and check if we have an entry for one
		zVMDirectory dir = zVMDirectoryManager.getInstance().getDirectoryByID(directory);
		
		// An unknown directory ID denies the request before the system list is fetched.
		if(dir == null) 
			return false;
		
		// get all systems for the Directory
		List<zVMsystem> sysLst = zVMsystemManager.getInstance().getAllSystemsForDirectory(directory);
		
		// A directory with no systems offers no scope entry to match, so only an administrator may
		// read it.
		if(sysLst.isEmpty())
			//if the directory doesn't have any systems attached stop here
			return this.loggedInUser.isAdministrator();
		
		Iterator<zVMsystem> sysIt = sysLst.iterator();
		while(sysIt.hasNext())
		{
			// check for all systems if we have a scope entry, at least one => true 
			zVMsystem sys = sysIt.next();
			// One matching scope entry is enough; the loop stops at the first system the user has
			// a scope entry for.
			if(this.loggedInUser.hasScopeEntryForSystem(sys.getName()))
				return true;
		}
		
		// Denied when none of the directory's systems is in the user's scope. Access here depends
		// on scope alone, not on being the workunit initiator.
		return false;
	}
}
