/*
 * Holds the in-memory set of managed entities and the database handler they are loaded from, and
 * applies add, update and delete change descriptors to that set before notifying registered change
 * handlers. Entities enter the cache through loadAllEntitiesFromDB or addEntityToList, and both
 * read rows through the handler given to setManagedSQL, so that handler must be set before either
 * call. Lookups scan the cached list in order by ID, type, name or connected device pool. Connect
 * and disconnect calls look up the target device pool or segment through its own manager before
 * changing the entity.
 */
package com.DORTAFEN.WAVE.managers;

import com.DORTAFEN.WAVE.Interface.SRF.SRFManagedEntitySQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class ManagedEntityManager implements WAVEUpdatableObject{
	
	private static volatile ManagedEntityManager me;
	
	public static ManagedEntityManager getInstance() {
        if (me == null) {
        	synchronized (ManagedEntityManager.class) {
				if (me == null) {
					me = new ManagedEntityManager();
				}
			}
        }
        return me;
    }
	
	private SRFManagedEntitySQL managedSQL = null;
	/**
	 * CopyOnWriteArrayList lets the lookup loops walk a snapshot while other threads add or remove
	 * entities, without a ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<WAVEManagedEntity> entityList = new CopyOnWriteArrayList<WAVEManagedEntity>();
	private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();
	
	public void setManagedSQL(SRFManagedEntitySQL handler) {
		this.managedSQL = handler;
	}
	
	public SRFManagedEntitySQL getManagedSQL() {
		return this.managedSQL;
	}
	
	/**
	 * Filled by the private constructor, so it stays empty until getInstance has run once, and the
	 * static lookup below returns null for every type before then.
	 */
	static HashMap<String,List<String>> allowedEntitiesMap = new HashMap<String, List<String>>();
	
	private ManagedEntityManager() {
		initAllowedEntityMap();
	}
	
	private void initAllowedEntityMap()
	{
		// DASD and FCP are mapped to the same list instance, so a change to the list returned for
		// one of them shows up for the other.
		List<String> dasdEntries = new ArrayList<String>();
		dasdEntries.add("Storage Controller");
		allowedEntitiesMap.put("DASD", dasdEntries);
		allowedEntitiesMap.put("FCP", dasdEntries);
		List<String> hiperEntries = new ArrayList<String>();
		hiperEntries.add("z/OS");
		allowedEntitiesMap.put("HIPER", hiperEntries);
		List<String> osaEntries = new ArrayList<String>();
		osaEntries.add("Router");
		allowedEntitiesMap.put("OSA", osaEntries);
	}
	
	/**
	 * Returns null for any device type that is not one of the mapped keys, for example "XYZ".
	 */
	public static List<String> getAllowedEntitiesForRealDeviceType(String realDevType)
	{
		return allowedEntitiesMap.get(realDevType);
	}
	
	/**
	 * Tests each entity by whether its connected device pools contain the given pool; the result
	 * is a new list, empty when no entity is connected.
	 */
	public List<WAVEManagedEntity> getAllEntitiesConnectedToDevicePool(DevicePool devPool)
	{
		List<WAVEManagedEntity> retList = new ArrayList<WAVEManagedEntity>();
		
		Iterator<WAVEManagedEntity> entityI = this.entityList.iterator();
		while(entityI.hasNext())
		{
			WAVEManagedEntity tmpEntity = entityI.next();
			if(tmpEntity.getAllConnectedDevicePools().contains(devPool))
			{
				retList.add(tmpEntity);
			}
		}
		return retList;
	}
	
	/**
	 * Exact, case-sensitive comparison of each entity's type; the result is a fresh list, so
	 * callers may change it without touching the cache.
	 */
	public List<WAVEManagedEntity> getEntitiesForType(String type)
	{
		List<WAVEManagedEntity> retEntityList = new ArrayList<WAVEManagedEntity>();
		
		Iterator<WAVEManagedEntity> entityI = this.entityList.iterator();
		while(entityI.hasNext())
		{
			WAVEManagedEntity tmpEntity = entityI.next();
			if(tmpEntity.getEntityType().equals(type))
			{
				retEntityList.add(tmpEntity);
			}
		}
		
		return retEntityList;
	}
	
	/**
	 * Returns the first entity whose type and name both match exactly, or null when none does.
	 */
	public WAVEManagedEntity getentityForTypeAndName(String entityType,String entityName)
	{
		Iterator<WAVEManagedEntity> entityI = this.entityList.iterator();
		while(entityI.hasNext())
		{
			WAVEManagedEntity tmpEntity = entityI.next();
			if(tmpEntity.getEntityType().equals(entityType) && tmpEntity.getName().equals(entityName))
			{
				return tmpEntity;
			}
		}
		
		
		return null;
	}
	
	/**
	 * Each returned row becomes a new entity appended to the cache; entries already present are
	 * not checked, so a second call adds a second copy of each entity.
	 */
	public void loadAllEntitiesFromDB()
	{
		List<HashMap<String, String>> allEntityRet = getManagedSQL().loadAllManagedEntity();
		
		if(allEntityRet != null)
		{
			Iterator<HashMap<String, String>> entityI = allEntityRet.iterator();
			while(entityI.hasNext())
			{
				HashMap<String, String> tmpMap = entityI.next();
				WAVEManagedEntity tmpEntity = new WAVEManagedEntity(tmpMap);
				entityList.add(tmpEntity);
			}
		}
	}
	
	/**
	 * Returns the live cache list, not a copy, so anything a caller adds or removes changes the
	 * cache itself.
	 */
	public List<WAVEManagedEntity> getAllEntities()
	{
		return this.entityList;
	}
	
	/**
	 * Linear scan in which the first ID match wins; returns null when no entity has that ID.
	 */
	public WAVEManagedEntity getEntityByID(String entityID)
	{
		Iterator<WAVEManagedEntity> entityI = this.entityList.iterator();
		while(entityI.hasNext())
		{
			WAVEManagedEntity tmpEntity = entityI.next();
			if(tmpEntity.getEntityID().equals(entityID))
			{
				return tmpEntity;
			}
		}
		
		return null;
	}
	
	/**
	 * Reads one row by ID; if a row comes back, builds the entity, appends it and returns it,
	 * otherwise returns null and leaves the cache unchanged.
	 */
	public WAVEManagedEntity addEntityToList(String entityID)
	{
		HashMap<String, String> entityRet = getManagedSQL().loadManagedEntity(entityID);
		
		if(entityRet != null)
		{
			WAVEManagedEntity tmpEntity = new WAVEManagedEntity(entityRet);
			entityList.add(tmpEntity);
			return tmpEntity;
		}
		
		return null;
	}
	
	/**
	 * Finds the entity first so removal goes by that object; an unknown ID does nothing.
	 */
	public void removeEntityFromList(String entityID)
	{
		WAVEManagedEntity tmpEntity = getEntityByID(entityID);
		
		if(tmpEntity != null)
		{
			entityList.remove(tmpEntity);
		}
	}
	
	/**
	 * Builds a "U" descriptor for the ID and lets the entity refresh itself from its reloaded
	 * database row and connected-object rows; unlike updateObject, no change handlers are notified
	 * here.
	 */
	public void updateManagedEntity(String entityID,String newEntityName,String newEntityType,String newEntityDescription)
	{
		WAVEManagedEntity tmpEntity = getEntityByID(entityID);
		if(tmpEntity != null)
		{
			WAVEObjectChangeDescriptor descriptor = new WAVEObjectChangeDescriptor();
			descriptor.setChangeType("U");
			descriptor.setObjectID(entityID);
			tmpEntity.updateObject(descriptor, getManagedSQL().loadManagedEntity(tmpEntity.getID()), getManagedSQL().loadAllConnectedObjectsForManageEntity(tmpEntity.getID()));
		}
		
	}
	
	/**
	 * objectType picks the target: "zVMDevicePool" is looked up through the device pool manager
	 * and "VNS" through the segment manager; any other type, or an unknown entity or target ID,
	 * leaves the entity unchanged.
	 */
	public void disconnectEntityFromObject(String entityID,String objectType,String objectID)
	{
		WAVEManagedEntity tmpEntity = ManagedEntityManager.getInstance().getEntityByID(entityID);
		
		if(tmpEntity != null)
		{
			if(objectType.equals("zVMDevicePool"))
			{
				DevicePool tmpDevicePool = DevicePoolManager.getInstance().getDevicePoolByID(objectID);
				
				if(tmpDevicePool != null)
				{
					tmpEntity.disconnectDevicePool(tmpDevicePool);
					
				}
			}else if(objectType.equals("VNS"))
			{
				WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(objectID);
				
				if(tmpSegment != null)
				{
					tmpEntity.disconnectVNS(tmpSegment);
				}
			}
		}
		
	}
	
	/**
	 * Mirrors disconnectEntityFromObject, using the same type strings and skipping unknown IDs
	 * without error in the same way.
	 */
	public void connectEntityToObject(String entityID,String objectType,String objectID)
	{
		WAVEManagedEntity tmpEntity = ManagedEntityManager.getInstance().getEntityByID(entityID);
		
		if(tmpEntity != null)
		{
			if(objectType.equals("zVMDevicePool"))
			{
				DevicePool tmpDevicePool = DevicePoolManager.getInstance().getDevicePoolByID(objectID);
				
				if(tmpDevicePool != null)
				{
					tmpEntity.connectDevicePool(tmpDevicePool);
				}
			}else if(objectType.equals("VNS"))
			{
				WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(objectID);
				
				if(tmpSegment != null)
				{
					tmpEntity.connectVNS(tmpSegment);
				}
			}
		}
		
	}
	
	//interface methods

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
		this.changeHandlerList.add(handler);
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		this.changeHandlerList.remove(handler);
	}

	/**
	 * Dispatches on change type "U", "A" or "D" and ignores any other type; each branch stores the
	 * entity in the descriptor and notifies handlers only when the entity was found or loaded.
	 */
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		if("U".equals(change.getChangeType())) {
			WAVEManagedEntity tmpEntity = getEntityByID(change.getObjectID());
			if(tmpEntity != null) {
				// Reloads the entity's row and connected objects so the cached object matches the
				// stored state before any handler sees it.
				tmpEntity.updateObject(change, getManagedSQL().loadManagedEntity(tmpEntity.getEntityID()),getManagedSQL().loadAllConnectedObjectsForManageEntity(tmpEntity.getEntityID()));
				change.setChangedObject(tmpEntity);
				if(tmpEntity.getEntityType().equals("Storage Controller")) {
					//refresh the allowed FCP Devices based on the new WWPNs
					FCPconnectionManager.getInstance().refreshWWPNsForSC(tmpEntity);
				}
				// Handlers are notified in the order they registered.
				Iterator<WAVEObjectChangeHandler> it = this.changeHandlerList.iterator();
		        while(it.hasNext()) {
		        	it.next().notifyObjectChanged(change);
		        }
			}
		}else if("A".equals(change.getChangeType())) {
			// The new entity is read from the database by ID; if no row exists, nothing is cached
			// and no handler is told.
			WAVEManagedEntity addedEntity = addEntityToList(change.getObjectID());
			if(addedEntity != null) {
				change.setChangedObject(addedEntity);
				Iterator<WAVEObjectChangeHandler> it = this.changeHandlerList.iterator();
		        while(it.hasNext()) {
		        	it.next().notifyObjectAdded(change);
		        }
			}
		}else if("D".equals(change.getChangeType())) {
			// Fetched before removal so the descriptor can still hand the removed entity to the
			// delete handlers.
			WAVEManagedEntity tmpEntity = getEntityByID(change.getObjectID());
			if(tmpEntity != null) {
				removeEntityFromList(change.getObjectID());
				change.setChangedObject(tmpEntity);
				Iterator<WAVEObjectChangeHandler> it = this.changeHandlerList.iterator();
		        while(it.hasNext()) {
		        	it.next().notifyObjectDeleted(change);
		        }
			}
		}
	}

	@Override
	public String getName() {
		return "Managed Entity Manager";
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		
	}
	
	/**
	 * Goes straight to the database handler without consulting the cache.
	 */
	public List<String> getAllManagedEntityIDsConnectedToObject(String vnType,String vnID)
	{
		return getManagedSQL().loadAllManagedEntityIDsConnectedToObject(vnType, vnID);
	}
	
	public List<HashMap<String, String>> getAllConnectedObjectsForManageEntity(String id)
	{
		return getManagedSQL().loadAllConnectedObjectsForManageEntity(id);
	}


}
