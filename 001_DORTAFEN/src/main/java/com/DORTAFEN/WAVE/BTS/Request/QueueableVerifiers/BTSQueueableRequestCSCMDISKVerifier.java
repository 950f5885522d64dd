/*
 * Validates a request to clone a minidisk from a guest on one system to a guest on another. Both
 * system names must resolve through the system manager, and every needed parameter must be
 * present. The source guest's stored properties are then loaded from the guests database and
 * wrapped in a zVMuser, and the user must hold the Clone permission on that guest. The destination
 * guest name's length is checked last.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCSCMDISK;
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
 * Verifier for disk clone request. In addition to
 * conducting all the common checks it also checks
 * whether we have permission to clone the given
 * source guest.
 * 
 *
 */
@Copyright ( value = "Licensed Materials - Property of IBM 5648-AE1 (c) " +
		"Copyright IBM Corp. 2014, 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"IBM Corp.")
public class BTSQueueableRequestCSCMDISKVerifier extends
BTSRequestVerifier {

	public BTSQueueableRequestCSCMDISKVerifier(BTSQueueableRequestCSCMDISK request,
			WaveUser user) {
		super(request, user);
	}

	@Override
	public boolean verifyRequest() 
	{
		String sourceSysName = (String)refRequest.getParameterValue(
				"SrcSystemName");
		String destSysName   = (String)refRequest.getParameterValue(
				"DstSystemName");
		String CSCPortNumber = (String)refRequest.getParameterValue(
				"PortNumber");
		String sourceUserName = (String)refRequest.getParameterValue(
				"SourceUserName");
		String destUserName   = (String)refRequest.getParameterValue(
				"DestUserName");
		String mdiskVdev = (String)refRequest.getParameterValue(
				"VDEV");
		String diskSize = (String)refRequest.getParameterValue(
				"DiskSizeCyls");
		String isDedicateCloneStr = (String) refRequest.getParameterValue(
				"IsDedicateClone");
		// Only the exact string "true" turns on dedicate mode, because equals is case-sensitive;
		// null, "TRUE" or any other value leave it off.
		boolean isDedicateClone = Boolean.TRUE.toString().equals(isDedicateCloneStr);
		// Starts as an empty string so the later null test passes when dedicate mode is off. In
		// dedicate mode, a missing RDevTarget makes it null and rejects the request.
		String destRdev = "";
		if(isDedicateClone)
		{
			destRdev =  (String)refRequest.getParameterValue("RDevTarget");
		}
		zVMsystem sourceSystem = zVMsystemManager.getInstance().
				getSystemByName(sourceSysName);
		zVMsystem destSystem   = zVMsystemManager.getInstance().
				getSystemByName(destSysName);
		
		// Systems are resolved before the parameter null checks, so an unknown system name rejects
		// the request even when other parameters are also missing.
		if(sourceSystem==null || destSystem==null)
			return false;
		
		if(CSCPortNumber==null || sourceUserName==null || destUserName==null ||
				mdiskVdev==null || diskSize==null || isDedicateCloneStr==null ||
				destRdev == null)
			return false;
		
		/**
    	 * we need the source guest's properties in 
    	 * order to verify the clone permission
    	 */
    	UnifiedExternalReturnObject<HashMap<String, Object>> ret =
    			ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(
    					sourceSystem.getName(), sourceUserName);
    	// A failed lookup, missing data or an empty property map each reject the request, since
    	// the permission check below needs the source guest's properties.
    	if(!ret.isEndedOK())
			return false;
    	
    	if(ret.getReturnData()==null)
    		return false;
    	
    	if(ret.getReturnData()!=null && ret.getReturnData().size()==0)
    		return false;
		
		zVMuser origGuest = new zVMuser(
    			ret.getReturnData(), sourceSystem);
		if(!loggedInUser.hasPermissionForAction(origGuest, "Clone"))
			return false;
		
		// Destination guest names must have 1 to 8 characters; for example, a 9-character name
		// fails here even after the permission check has passed.
		if(destUserName.length()==0 || destUserName.length()>8)
			return false;
		
		return true;
	}

}
