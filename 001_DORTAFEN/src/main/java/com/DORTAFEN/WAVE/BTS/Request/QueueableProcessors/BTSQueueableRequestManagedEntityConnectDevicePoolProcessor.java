/*
 * Links an existing managed entity to a device pool as a queued request. process resolves the pool
 * through the device-pool manager and the entity's properties through the managed-entity SQL
 * connection. It records the link in the database, then mirrors it in the in-memory entity manager
 * and queues change messages for both objects. The pool and entity names are kept in fields for
 * the audit hooks.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestManagedEntityConnectDevicePoolProcessor extends BTSRequestProcessor
{	
	/**
	 * Both names are filled during process. A failed lookup before they are assigned leaves them
	 * null in the audit parameters.
	 */
	private String devPoolName = null;
	private String entityName = null;
	
	/**
	 * Queued request that connects a ManagedEntity to a device pool.
	 * <br>
	 * <i>Required Parameters:</i><br>
	 * EntityID- the ID of the entity to update
	 * <br>
	 * DevicePoolID- the ID of the device pool to connect
	 * 
	 */
	public BTSQueueableRequestManagedEntityConnectDevicePoolProcessor() 
		{return;}
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		String entityID = (String)this.getRequest().getParameterValue("EntityID");
		String devicePoolID = (String)this.getRequest().getParameterValue("DevicePoolID");
		
		DevicePool currPool = DevicePoolManager.getInstance().getDevicePoolByID(devicePoolID);
		// The pool is checked first, so an unknown pool fails the request before the database is
		// read.
		if (currPool == null)
			throw new BTSExceptionRequestProcessor("Device Pool with ID: " + devicePoolID + " cannot be located");
		
		this.devPoolName = currPool.getName();
		
		UnifiedExternalReturnObject<HashMap<String, String>> entRet = 
				ConnectionToSQLManagedEntity.getInstance().getAllPropertiesForManagedEntity(entityID);
		
		// Any failed property read is reported as an entity that cannot be located, whatever the
		// RC.
		if (!entRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Managed Entity with ID: " + entityID + " cannot be located");
		
		// The name and type serve only the log and audit text; the database and manager calls use
		// the IDs.
		this.entityName = entRet.getReturnData().get("Entity_Name");
		String entityType = entRet.getReturnData().get("Entity_Type");
		
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Connecting " + GlobalProductName.productShortName + " managed entity " + this.entityName + 
				" (" + entityType + ") to device pool " + 
				this.devPoolName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// The link is stored with the object type 'zVMDevicePool' and the pool ID.
		UnifiedExternalReturnObject<Integer> connRet = 
			ConnectionToSQLManagedEntity.getInstance().connectManagedEntityToObject(
					entityID, "zVMDevicePool", devicePoolID);
		if (connRet.isEndedOK())
		{
			// The in-memory manager is updated only after the database write succeeds, so a failed
			// write never reaches it.
			ManagedEntityManager.getInstance().connectEntityToObject(entityID, 
					"zVMDevicePool", devicePoolID);
			
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"Successfully connected " + GlobalProductName.productShortName + 
					" managed entity " + this.entityName + 
					" to device pool " + this.devPoolName + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
			// Two change messages are queued, first for the entity and then for the pool. Each is
			// addressed to the client of the request's work unit.
			BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(
					this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "ManagedEntity", 
					entityID, 
					false);
			BTSMasterService.getInstance().queueMessage(chgMsg);
			
			//have to show the Device Pool changed as well --it gets updated also
			BTSMessagezVMObjectChanged chgMsg2 = new BTSMessagezVMObjectChanged(
					this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), 
					"zVMDevicePool", 
					devicePoolID, 
					false);
			BTSMasterService.getInstance().queueMessage(chgMsg2);

		}
		else //failed to connect entity to pool
		{
			// On failure no message is queued and the manager is not called. The connect call's RC
			// and RS end the exception text.
			throw new BTSExceptionRequestProcessor(
				"Failed to connect " + GlobalProductName.productShortName + " managed entity " +
				this.entityName + " to device pool " + 
				this.devPoolName + ". " + 
				"RC: " + connRet.getRC() + ", RS: " + connRet.getRS());
		}
		
	}

	@Override
	protected String getSystemForAuditMessage() 
	{
		WAVEAuditManager.getInstance();
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode() 
		{return "HWVB0370I";}

	/**
	 * Audit parameters list the pool name before the entity name, for example ['poolA', 'web01'].
	 * The error list adds the reason as a third entry.
	 */
	@Override
	protected LinkedList<String> getAuditSuccessParms() 
		{return WAVEstr.convertStringsToLinkedList(new String[]{this.devPoolName, this.entityName});}

	@Override
	protected String getAuditErrorCode() 
		{return "HWVB5370E";}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) 
		{return WAVEstr.convertStringsToLinkedList(new String[]{this.devPoolName, this.entityName, reason});}
}
