/*
 * Checks a queued request that disconnects a managed entity from a device pool, using the same
 * rules as the connect verifier. The pool must resolve by ID and the entity query must succeed. A
 * pool attached to no system then requires a site level administrator. Otherwise the user needs a
 * scope entry for the pool's name on at least one of the pool's systems.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityDisconnectDevicePool;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")

public class BTSQueueableRequestManagedEntityDisconnectDevicePoolVerifier extends BTSRequestVerifier
{
	
	public BTSQueueableRequestManagedEntityDisconnectDevicePoolVerifier(
			BTSQueueableRequestManagedEntityDisconnectDevicePool request,
			WaveUser user)
	{
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		String entityID = (String) refRequest.getParameterValue("EntityID");
		String devicePoolID = (String) refRequest.getParameterValue("DevicePoolID");
		
		// The resolved pool supplies the name that the scope check below matches against.
		DevicePool currPool = DevicePoolManager.getInstance().getDevicePoolByID(devicePoolID);
		if (currPool == null) return false;
		
		UnifiedExternalReturnObject<HashMap<String, String>> entRet = ConnectionToSQLManagedEntity.getInstance().
						getAllPropertiesForManagedEntity(entityID);
		// The entity's properties are not used; only a failed query blocks the request.
		if (!entRet.isEndedOK()) return false;
				
		// next verify that the user has permissions on the device pool and the system
		List<String> lst = ConnectionToSQLDevices.getInstance().
				getAllSystemNamesForDevicePool(devicePoolID).getReturnData();
		
		// A null system list from the device query rejects the request outright.
		if (lst == null) return false;
		// Unlike the connect verifier, an administrator here does not return inside the branch but
		// falls through to the final return true.
		if (lst.isEmpty())
		{
			if (! loggedInUser.isSiteLevelAdmin()) return false;
		}
		else
		{
			Iterator<String> sysNameIt = lst.iterator();
			while (sysNameIt.hasNext())
			{
				String sysName = sysNameIt.next();
				// The loop stops at the first system where the user has a scope entry for this
				// pool; with systems [SYSA, SYSB] and scope only on SYSA, it returns true without
				// checking SYSB.
				if (loggedInUser.getBestFitScopeEntryForObject(sysName, 
						"DevicePool",  currPool.getName()) != null)
					return true;
			}
			// No system in the list matched, so the user lacks scope for this pool.
			return false;
		}		
		
		// Reached only from the empty-list branch by a site level administrator.
		return true;		
	}

}
