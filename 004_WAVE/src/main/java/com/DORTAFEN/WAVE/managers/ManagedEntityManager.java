/*
 * Keeps an in-memory list of managed entities loaded through an SQL handler, answers lookups by
 * ID, type, name or connected device pool, and applies add, update, delete and bulk-update change
 * descriptors before telling the registered change handlers. setManagedSQL must be called before
 * loadAllEntitiesFromDB and before most change handling, because those paths call getManagedSQL()
 * and use its result directly. The constructor also fills a static map from real device type to
 * the entity types allowed on it. Connecting or disconnecting an entity resolves the target
 * through the DevicePoolManager or WAVEVirtualNetworkSegmentManager singletons.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFManagedEntitySQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public  class ManagedEntityManager implements WAVEUpdatableObject {
	
	/**
	 * volatile is what makes the double-checked locking in getInstance work: other threads see
	 * either null or a fully constructed instance.
	 */
	private static volatile ManagedEntityManager me;  
	private  SRFManagedEntitySQL managedSQL = null;
	/**
	 * A copy-on-write list lets the lookup loops iterate a snapshot, so adds and removes from
	 * change handling cannot throw ConcurrentModificationException during a lookup.
	 */
	private  CopyOnWriteArrayList<WAVEManagedEntity> entityList = new CopyOnWriteArrayList<WAVEManagedEntity>();
	/**
	 * Handlers are notified in registration order; a handler registered twice is notified twice.
	 */
	private  ArrayList<WAVEObjectChangeHandler> changeHandlerList = 
			new ArrayList<WAVEObjectChangeHandler>();
	
	
	/* This is a lazy Singleton implementation 
	*/
	public static ManagedEntityManager getInstance()
	{
		// The unlocked check avoids synchronizing once the instance exists; the second check
		// inside the lock keeps two racing threads from both constructing one.
		if (me == null) 
		{
			synchronized (ManagedEntityManager.class) 
			{
				if (me == null) 
				{
					me = new ManagedEntityManager();
				}
			}
		}
		return me;
	}
	
	// this map holds all allowed connections between entities and realDevices
	static HashMap<String, List<String>> allowedEntitiesMap = new HashMap<String, List<String>>();  
	
	
	/**
	 * Runs once, from getInstance, so the static allowed-entities map is filled only when the
	 * singleton is first requested.
	 */
	private ManagedEntityManager()
	{
		// init the allowed entities for each connectedDevice
		initAllowedEntityMap();
	}
	
	public void setManagedSQL(SRFManagedEntitySQL handler)
	{
		managedSQL = handler;
	}
	
	/***************************************
	 * Return the instance of the sql manager used for managed entity
	 * management.
	 */
	public SRFManagedEntitySQL getManagedSQL()
	{
		return managedSQL;
	}
	
	/**
	 * DASD and FCP are given the same list object, so a change made through either key shows under
	 * both.
	 */
	private void initAllowedEntityMap() {
		
		List<String> values = new ArrayList<String>(); 
		values.add("Storage Controller");
		allowedEntitiesMap.put("DASD", values);
		allowedEntitiesMap.put("FCP", values);

		values = new ArrayList<String>(); 
		values.add("z/OS");
		allowedEntitiesMap.put("HIPER", values);
		
		values = new ArrayList<String>(); 
		values.add("Router");
		allowedEntitiesMap.put("OSA", values);
	
		
	}
	
	/**
	 * Returns the stored list itself, or null for an unknown device type or when getInstance has
	 * not yet run and the static map is still empty.
	 */
	public static List<String> getAllowedEntitiesForRealDeviceType(String realDevType){
		return allowedEntitiesMap.get(realDevType);
		
	}


	/**
	 * Matching uses contains on each entity's connected pools, so it depends on DevicePool
	 * equality; the result is a new list, empty when nothing matches.
	 */
	public List<WAVEManagedEntity>  getAllEntitiesConnectedToDevicePool(DevicePool devPool)
	{
		List<WAVEManagedEntity> retList = new ArrayList<WAVEManagedEntity>();
		Iterator<WAVEManagedEntity> entityI = entityList.iterator();
		while (entityI.hasNext())
		{
			WAVEManagedEntity tmpEntity = entityI.next();

			if (tmpEntity.getAllConnectedDevicePools().contains(devPool))
			{
				retList.add(tmpEntity);
			}
		}	
		return retList;
	}
	
	/**
	 * The type comparison is exact and case-sensitive, for example "Storage Controller" does not
	 * match "storage controller".
	 */
	public List<WAVEManagedEntity> getEntitiesForType(String type)
	{
		List<WAVEManagedEntity> retEntityList = new ArrayList<WAVEManagedEntity>();
		
		Iterator<WAVEManagedEntity> entityI = entityList.iterator();
		while (entityI.hasNext())
		{
			WAVEManagedEntity tmpEntity = entityI.next();

			if (tmpEntity.getEntityType().equals(type))
			{
				retEntityList.add(tmpEntity);
			}
		}
		return retEntityList;
	}
	
	/**
	 * Returns the first entity whose type and name both match exactly, or null.
	 */
	public WAVEManagedEntity getentityForTypeAndName(String entityType, String entityName)
	{
		
		Iterator<WAVEManagedEntity> entityI = entityList.iterator();
		while (entityI.hasNext())
		{
			WAVEManagedEntity tmpEntity = entityI.next();

			if (tmpEntity.getEntityType().equals(entityType)&& tmpEntity.getName().equals(entityName))
			{
				return tmpEntity;
			}
		}
		return null;
	}
	
	/**
	 * Appends to the current list without clearing it first.
	 */
	public void loadAllEntitiesFromDB()
	{
		// get all the top level entities from the DB 
		List<HashMap<String, String>> allEntityRet =  getManagedSQL().loadAllManagedEntity();
		
		// Connections for all entities are fetched in one bulk query and then matched by entity
		// ID; if that query fails an empty map is used, so entities are still built but without
		// connections.
		HashMap<String, List<HashMap<String, String>>> allEntitiesConnRet =  getAllConnectedObjectsForManageEntities();
		if (allEntitiesConnRet == null )
		{
			allEntitiesConnRet = new HashMap<String, List<HashMap<String, String>>>();
			WAVEDebug.debugMsg(getClass().getName(), "Failed to load Managed Entities Connections", WAVEDebug.DEBUG_LVL_ERROR);
		}
		if (allEntityRet!=null)
		{
			Iterator<HashMap<String, String>>  entityI = allEntityRet.iterator();
			
			while (entityI.hasNext())
			{
				HashMap<String, String>   tmpMap = entityI.next();
				// For example, a row with Entity_ID "7" receives the connection list stored under
				// key "7", or null when that entity has no connections.
				List<HashMap<String, String>> list = allEntitiesConnRet.get(tmpMap.get("Entity_ID"));
				WAVEManagedEntity tmpEntity = new WAVEManagedEntity(tmpMap, list);
				entityList.add(tmpEntity);
			}
		}
		else
		{
			WAVEDebug.debugMsg(getClass().getName(), "Failed to load Managed Entities", WAVEDebug.DEBUG_LVL_ERROR);
		}
		
	}
	
	/**
	 * The live list is returned, not a copy, so changes made by a caller change the manager's own
	 * list.
	 */
	public List<WAVEManagedEntity> getAllEntities()
	{
		return entityList;
	}
	
	public WAVEManagedEntity getEntityByID(String entityID)
	{
		Iterator<WAVEManagedEntity>  entityI = entityList.iterator();
		
		while (entityI.hasNext())
		{
			WAVEManagedEntity tmpEntity = entityI.next();
			
			if (tmpEntity.getEntityID().equals(entityID))
			{
				return tmpEntity;
			}
		}
		return null;
	}
	
	/**
	 * Builds the entity from its single DB row without a connection list; there is no check for an
	 * existing entry with the same ID, and null is returned when the row cannot be loaded.
	 */
	public WAVEManagedEntity addEntityToList(String entityID)
	{
		WAVEManagedEntity tmpEntity = null;
		HashMap<String, String> entityRet =  getManagedSQL().loadManagedEntity(entityID);
		if (entityRet!=null)
		{
			tmpEntity = new WAVEManagedEntity(entityRet);
			entityList.add(tmpEntity);
		}
		return tmpEntity;
	}
	
	/**
	 * Only the first entity with that ID is removed; an unknown ID does nothing.
	 */
	public void removeEntityFromList(String entityID)
	{
		WAVEManagedEntity tmpEntity = getEntityByID(entityID);
		if (tmpEntity!=null)
		{
			entityList.remove(tmpEntity);
		}
	}
	
	/**
	 * The entity is refreshed from values reloaded from the DB under a "U" descriptor; unlike
	 * updateObject, no change handlers are notified here.
	 */
	public void updateManagedEntity(String entityID, String newEntityName, String newEntityType, String newEntityDescription)
	{
		WAVEManagedEntity tmpEntity = getEntityByID(entityID);
		if (tmpEntity!=null)
		{
			WAVEObjectChangeDescriptor descriptor = new WAVEObjectChangeDescriptor();
			descriptor.setChangeType("U");
			descriptor.setObjectID(entityID);
			tmpEntity.updateObject(descriptor, getManagedSQL().loadManagedEntity(tmpEntity.getEntityID()), getManagedSQL().loadAllConnectedObjectsForManageEntity(tmpEntity.getID()));
		}
		
	}
	
	/*
	 * This method removes an object from the connection list
	 * 
	 */
	public void disconnectEntityFromObject(String entityID, String objectType, String objectID)
	{
		// Only "zVMDevicePool" and "VNS" object types are handled; other types, unknown entity IDs
		// and unknown target IDs are ignored without any message.
		WAVEManagedEntity tmpEntity = ManagedEntityManager.getInstance().getEntityByID(entityID);
		if (tmpEntity != null)
		{
			if (objectType.equals("zVMDevicePool"))
			{
				DevicePool tmpDevicePool = DevicePoolManager.getInstance().getDevicePoolByID(objectID);
				if (tmpDevicePool != null)
				{
					tmpEntity.disconnectDevicePool(tmpDevicePool); 
				}
			}
			else if (objectType.equals("VNS"))	
			{
				WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(objectID);
				if (tmpSegment != null)
				{
					tmpEntity.disconnectVNS(tmpSegment);
				}
			}
		}
	}
	/**
	 * Mirrors disconnectEntityFromObject, resolving the same two object types and ignoring
	 * anything it cannot find.
	 */
	public void connectEntityToObject(String entityID, String objectType, String objectID)
	{
		WAVEManagedEntity tmpEntity = ManagedEntityManager.getInstance().getEntityByID(entityID);
		if (tmpEntity != null)
		{
			if (objectType.equals("zVMDevicePool"))
			{
				DevicePool tmpDevicePool = DevicePoolManager.getInstance().getDevicePoolByID(objectID);
				if (tmpDevicePool != null)
				{
					tmpEntity.connectDevicePool(tmpDevicePool); 
				}
			}
			else if (objectType.equals("VNS"))	
			{
				WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(objectID);
				if (tmpSegment != null)
				{
					tmpEntity.connectVNS(tmpSegment);
				}
			}
		}
	}

//WAVEUpdatableObject implementation
	@Override
	public String getObjectID() {
		
		return null;
	}

	@Override
	public String getObjectType() {
	
		return null;
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		changeHandlerList.add(handler);
		
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		changeHandlerList.remove(handler);
	}

	/*
	 * this method will handle changes to the ManagedEntities list
	 */	
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		// Dispatches on the change type code: "U" updates one entity, "A" adds, "D" deletes, "BU"
		// updates a batch, and any other code is only logged.
		if ("U".equals(change.getChangeType()))
		{
			WAVEManagedEntity tmpEntity = getEntityByID(change.getObjectID());
			if (tmpEntity!=null)
			{
				// The entity is refreshed from its reloaded row and connections before anything
				// else, so the WWPN refresh and the handlers both see the new state.
				tmpEntity.updateObject(change, getManagedSQL().loadManagedEntity(tmpEntity.getEntityID()), getManagedSQL().loadAllConnectedObjectsForManageEntity(tmpEntity.getEntityID()));
				// Handlers get the affected entity through the descriptor rather than as a
				// separate argument.
				change.setChangedObject(tmpEntity);
				
				if (tmpEntity.getEntityType().equals("Storage Controller"))
				{
					FCPconnectionManager.getInstance().refreshWWPNsForSC(tmpEntity);
				}
				
				Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				while (it.hasNext()) {
					it.next().notifyObjectChanged(change);
				}
			}
		}
		else if ("A".equals(change.getChangeType()))
		{
			// Handlers hear about the addition only when the entity row could be loaded.
			WAVEManagedEntity addedEntity = addEntityToList(change.getObjectID());
			if (addedEntity != null)
			{
				change.setChangedObject(addedEntity);
				
				Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				while (it.hasNext()) {
					it.next().notifyObjectAdded(change);
				}
			}
		}
		else  if ("D".equals(change.getChangeType()))
		{			
			// The entity is fetched before removal so the descriptor can still carry it to the
			// handlers afterwards.
			WAVEManagedEntity  tmpEntity = getEntityByID(change.getObjectID());
			if (tmpEntity!=null)
			{				
				removeEntityFromList(change.getObjectID());
				change.setChangedObject(tmpEntity);
				
				Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				while (it.hasNext()) {
					it.next().notifyObjectDeleted(change);
				}
			}
		}
		
		else if ("BU".equals(change.getChangeType()))
		{
			List<String> ids = change.getObjectNames();
			// Properties may arrive inside the descriptor; when they do not, they are loaded from
			// the DB using the IDs from getObjectNames.
			List<HashMap<String, String>> managedEntitiesProps = (List<HashMap<String, String>>) (List) change.convertUpdateObjectProperties(); 
			HashMap<String, List<HashMap<String, String>>> managedEntitiesConnectionLists = null;

			if (managedEntitiesProps == null)
			{
				List<HashMap<String, String>> ret =  getManagedSQL().loadManagedEntities(ids);
				
				if (ret == null)
				{
					WAVEDebug.debugMsg(this.getClass().getName(), "Error loading managed entities properties", WAVEDebug.DEBUG_LVL_ERROR);
					managedEntitiesProps = new ArrayList<HashMap<String, String>>();
				}
				else
				{
					managedEntitiesProps = ret;
				}
			}	
			
			// Connection links are always read from the DB, even when properties came with the
			// descriptor; a failed read leaves every entity with a null connection list.
			HashMap<String, List<HashMap<String, String>>> retLinks =  getManagedSQL().loadAllConnectedObjectsForManageEntityList(ids);
			if (retLinks == null)
			{
				WAVEDebug.debugMsg(this.getClass().getName(), "Error loading managed entities links properties", WAVEDebug.DEBUG_LVL_ERROR);
				managedEntitiesConnectionLists = new HashMap<String, List<HashMap<String, String>>>();
			}
			else
			{
				managedEntitiesConnectionLists = retLinks;
			}

			Iterator<HashMap<String, String>> iterator = managedEntitiesProps.iterator();
			while (iterator.hasNext()) {
				HashMap<String, String> entityProps =  iterator.next();							
				// Rows whose ID is not already in the list are skipped, so a bulk update never
				// adds entities.
				String entityID = entityProps.get("Entity_ID");
				WAVEManagedEntity tmpEntity = getEntityByID(entityID);
				if (tmpEntity != null) {					
					tmpEntity.updateObject(change, entityProps, managedEntitiesConnectionLists.get(entityID));
					change.addChangedObject(tmpEntity);
					if ("Storage Controller".equals(tmpEntity.getEntityType())) {
						FCPconnectionManager.getInstance().refreshWWPNsForSC(tmpEntity);
					}
				}
			}
			
			// Handlers are notified once for the whole batch, even when no entity in it matched.
			Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
			while (it.hasNext()) {
				it.next().notifyObjectChanged(change);
			}
		} 
		else 
		{
			WAVEDebug.debugMsg(this.getClass().getName(), "support for changes of type " + change.getChangeType() + " is not implemented for accounts", WAVEDebug.DEBUG_LVL_DEBUG);
		}
	}

	@Override
	public String getName() {
		return "Managed Entity Manager";
	}
	
	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		// nothing to refresh
		
	}

	
//  end of WaveUpdatable Object implementation 
	
	
	
	/*
	 *  this method looks up the WAVE DB from a connected Object type, for example a VNS and returns a list of managed entity IDs 
	 *  that are connected to this VNS. 
	 */
	public List<String> getAllManagedEntityIDsConnectedToObject(String vnType, String vnID)
	{
		// Delegates to the SQL handler; for a VNS, pass its type and ID to get the IDs of
		// connected managed entities.
		return getManagedSQL().loadAllManagedEntityIDsConnectedToObject(vnType, vnID);
	}
	
	/*
	 * return a list of connected objects for an entityID and the link information for the connection.
	 */
	public List<HashMap<String, String>> getAllConnectedObjectsForManageEntity(String id)
	{
		return getManagedSQL().loadAllConnectedObjectsForManageEntity(id);
	}
	
	/*
	 * Bulk version to bring ALL connected objects for all the Managed Entities.
	 */
	public HashMap<String, List<HashMap<String, String>>> getAllConnectedObjectsForManageEntities()
	{
		return  getManagedSQL().loadAllConnectedObjectsForManageEntities();
	}
}
