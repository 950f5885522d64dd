/*
 * Adds a managed entity as a queued request. It takes the name, type and description from the
 * request and inserts a row through the managed-entity SQL connection. It then reads the new ID
 * back by type and name, registers that ID with the in-memory entity manager, and queues an
 * object-added message for the client. The name is kept in a field so the audit hooks, called
 * after process, can report it.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestManagedEntityAddProcessor extends BTSRequestProcessor
{
	/**
	 * Set at the start of process. If the request failed before that point or carried no name, the
	 * audit parameters hold null.
	 */
	private String newEntityName = null;
	
	/**
	 * Queued request that adds a new ManagedEntity.
	 * <br>
	 * <i>Required Parameters:</i><br>
	 * EntityName- the name of the entity to add
	 * <br>
	 * EntityType- the type of the entity being added
	 * <br>
	 * EntityDesc- the description of the entity being added
	 * 
	 */
	public BTSQueueableRequestManagedEntityAddProcessor() 
		{return;}
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor 
	{
		this.newEntityName = (String)this.getRequest().getParameterValue("EntityName");
		String newEntityType = (String)this.getRequest().getParameterValue("EntityType");
		String newEntityDesc = (String)this.getRequest().getParameterValue("EntityDesc");
		
		// Only the name is checked. A null type or description still goes into the property map
		// and the insert.
		if (newEntityName == null)
			throw new BTSExceptionRequestProcessor("Failed to Create, Invalid Managed Entity name");
		
		// The ENQ name is built from the entity name, so adding 'web01' uses
		// 'EXTERNAL_ENTITY_UPDATE_ENQ_web01'.
		this.addExsistingVolatileENQ("EXTERNAL_ENTITY_UPDATE_ENQ_" + this.newEntityName);
		
		/* This is the "bare" managedEntitty -- it is not attached to the entity manager,
		 * so we may do what we need to it. 
		 * */
		HashMap<String, String> propertyMap = new HashMap<String, String>();
		propertyMap.put("Entity_Name", this.newEntityName);
		propertyMap.put("Entity_Type", newEntityType);
		propertyMap.put("Entity_Description", newEntityDesc);
		
		// The insert below reads the name, type and description back through this entity's
		// getters, so the map keys must match what WAVEManagedEntity expects.
		WAVEManagedEntity newEntity = new WAVEManagedEntity(propertyMap);
		
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Adding new " + GlobalProductName.productShortName + " managed entity " + 
				this.newEntityName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		UnifiedExternalReturnObject<Integer> addRet = ConnectionToSQLManagedEntity.getInstance().addNewWAVEManagedEntity(
				newEntity.getEntityName(), newEntity.getEntityType(), newEntity.getEntityDescription());
		if (addRet.isEndedOK())
		{
			// The new ID is read back by type and name: LAST_INSERT_ID belongs to the pooled
			// connection that ran the insert, which the next query need not get.
			UnifiedExternalReturnObject<String> lastAddedISRet = ConnectionToSQLManagedEntity.getInstance().
					getWAVEManagedEntityIDForTypeAndName(newEntity.getEntityType(), newEntity.getEntityName());
			// The entity gets its ID only when the read-back succeeds, and the added message below
			// takes its ID from the entity. The manager call uses the read-back result directly.
			if (lastAddedISRet.isEndedOK())
				newEntity.setEntityID(lastAddedISRet.getReturnData());
			
			ManagedEntityManager.getInstance().addEntityToList(lastAddedISRet.getReturnData());
									
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"Successfully added new " + GlobalProductName.productShortName + " managed entity " + 
							this.newEntityName,
							WAVEDebug.DEBUG_LVL_INFORMATION);
			
			// The message carries the object type 'ManagedEntity' and the new ID. It is addressed
			// to the client of the request's work unit.
			BTSMessagezVMObjectAdded addedMsg = new BTSMessagezVMObjectAdded(
					this.getRequest().getBTSWorkunit().getClient(), 
					this.getClass().getName(), 
					"ManagedEntity", newEntity.getEntityID(), false);
			BTSMasterService.getInstance().queueMessage(addedMsg);
		} 
		else //failed to add entity to database 
		{
			// In this branch nothing is added to the manager or announced, and the insert's RC and
			// RS go into the exception text.
			throw new BTSExceptionRequestProcessor("Failed to add new " + GlobalProductName.productShortName + 
					" managed entity to the " + GlobalProductName.productShortName + " knowledgebase." + 
					" RC: " + addRet.getRC() + ", RS: " + addRet.getRS());
		}
	}

	/**
	 * The audit system is the fixed text 'N/A'.
	 */
	@Override
	protected String getSystemForAuditMessage() 
	{
		WAVEAuditManager.getInstance();
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode() 
		{return "HWVB0366I";}

	@Override
	protected LinkedList<String> getAuditSuccessParms() 
		{return WAVEstr.convertStringsToLinkedList(new String[]{this.newEntityName});}

	@Override
	protected String getAuditErrorCode() 
		{return "HWVB5366E";}

	/**
	 * Error parameters add the failure reason after the name, for example ['web01', reason]. This
	 * is the success list plus one entry.
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) 
		{return WAVEstr.convertStringsToLinkedList(new String[]{this.newEntityName, reason});}
}
