/*
 * Lists the names of the VM systems that are marked as not managed and on which the requesting
 * user has a permission scope entry. The user is rebuilt from the client's user name, and each
 * entity of type "z/VM" is filtered in turn. The resulting list is always published with return
 * code 0.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSystemForManagedEntitiesInScopeProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// Return Object definition
		UnifiedExternalReturnObject<List<String>> retObj = new UnifiedExternalReturnObject<List<String>>();
		
		List<String> managedEntitiesNames = new ArrayList<String>();
		
		// The user is identified from the client attached to this request's work unit, not from a
		// request parameter.
		WaveUser tmpUser = new WaveUser(getRequest().getBTSWorkunit().getClient().getWAVEUserName(),true);
						
		
		//need to find all external systems (z/VM) that can have guests managed in the currently configured scope
		if(tmpUser.exists()){
			
			Iterator<WAVEManagedEntity> it = ManagedEntityManager.getInstance().getEntitiesForType("z/VM").iterator();
			while(it.hasNext()){
				WAVEManagedEntity managedEntity = it.next();
				// The literal is compared first, so an entity with a null flag is skipped rather
				// than causing an exception. The match is case-sensitive.
				if("No".equals(managedEntity.getEntityManaged())){
					// The entity name is passed both as the object name and as the system name,
					// scoped at the "System" level. A null result means no scope entry fits, and
					// that system is left out.
					WAVEUserPermission tmpPerm = tmpUser.getBestFitScopeEntryForObject(managedEntity.getName(), "System", managedEntity.getName());
					//this system has permission
					if(tmpPerm != null){
						managedEntitiesNames.add(managedEntity.getName());
					}
				}
			}
		}
		retObj.setReturnCode(0, 0);
		retObj.setReturnData(managedEntitiesNames);
		//if ok return object with data  
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj );
		
	}
	
}
