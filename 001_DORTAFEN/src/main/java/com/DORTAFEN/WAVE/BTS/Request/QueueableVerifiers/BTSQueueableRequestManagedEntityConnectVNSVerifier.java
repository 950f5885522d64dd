/*
 * Checks a queued request connecting a managed entity to a virtual network segment. The vnsID must
 * resolve to a segment with a non-null name, and the entity's properties must load from the
 * database. The user's role and scope are not consulted.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityConnectVNS;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")

public class BTSQueueableRequestManagedEntityConnectVNSVerifier extends BTSRequestVerifier
{
	
	public BTSQueueableRequestManagedEntityConnectVNSVerifier(
			BTSQueueableRequestManagedEntityConnectVNS request,
			WaveUser user)
	{
		super(request, user);
	}

	@Override
	public boolean verifyRequest() {
		String entityID = (String) refRequest.getParameterValue("EntityID");
		// The segment ID arrives under the lowercase key vnsID, while the entity ID uses EntityID.
		String vnsID = (String) refRequest.getParameterValue("vnsID");
		
		// An unknown segment ID is rejected before its name is read on the next line, which would
		// otherwise dereference null.
		if (WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(vnsID) == null) return false;
		String segmentName = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(vnsID).getName();
				
		// A segment whose name is null is also refused.
		if (segmentName == null) return false;
		
		UnifiedExternalReturnObject<HashMap<String, String>> entRet = ConnectionToSQLManagedEntity.getInstance().
						getAllPropertiesForManagedEntity(entityID);
		// Only the success flag of the entity query matters; the returned properties are
		// discarded.
		if (!entRet.isEndedOK()) return false;
							
		return true;		
	}
}
