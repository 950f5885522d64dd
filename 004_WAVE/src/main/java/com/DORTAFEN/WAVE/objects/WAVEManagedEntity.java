/*
 * Holds one managed entity's stored column values in a string map, together with the device pools
 * and virtual network segments linked to it. Both constructors take connection rows, each a map
 * with an object type and an object ID, and resolve them to live objects through DevicePoolManager
 * and WAVEVirtualNetworkSegmentManager. The three-argument updateObject merges new property values
 * and then reconciles both lists against a fresh set of connection rows. The getters hand out the
 * live lists, so callers and this object share them. Most interface methods from
 * WAVEUpdatableObject are empty bodies.
 */
package com.DORTAFEN.WAVE.objects;

import com.DORTAFEN.WAVE.Interface.ProvidesPropertiesFroViewer;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A ManagedEntity is an entity that can be managed by WAVE within a site where WAVE is running. Examples of ManagedEntity are: z/VM system, z/OS
 * shared DASD cluster.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class WAVEManagedEntity implements WAVEUpdatableObject, ProvidesPropertiesFroViewer {

	public final static String BTS_TYPE_MANAGED_ENTITY = "ManagedEntity";

	// FIELDS in CSL_MANAGED_ENTITIES table
	public static final String DB_FIELD_ENTITY_ID = "Entity_ID";
	public static final String DB_FIELD_ENTITY_TYPE = "Entity_Type";
	public static final String DB_FIELD_ENTITY_NAME = "Entity_Name";
	public static final String DB_FIELD_ENTITY_DESC = "Entity_Description";
	public static final String DB_FIELD_ENTITY_MANAGED = "Entity_Managed";

	// FIELDS in CSL_MANAGED_ENTITIES_CONNECTION
	public static final String DB_FIELD_ENTITY_CONN_OBJECT_TYPE = "Object_Type";
	public static final String DB_FIELD_ENTITY_CONN_OBJECT_ID = "Object_ID";

	// TYPE Values
	public static final String TYPE_ZVM_SYSTEM = "z/VM";
	public static final String TYPE_ZOS_SYSTEM = "z/OS";
	public static final String TYPE_STORAGE_CONTROLLER = "Storage Controller";
	public static final String TYPE_ROUTER = "Router";

	// Managed Values
	public static final String ENTITY_MANAGED = "Yes";
	public static final String ENTITY_NOT_MANAGED = "No";

	/**
	 * Holds a copy of the row's column values keyed by the DB_FIELD_ENTITY_* names; every getter
	 * and setter here reads or writes this map, so setters change only the in-memory copy.
	 */
	HashMap<String, String> propertyMap = new HashMap<String, String>();
	/**
	 * These lists hold resolved objects rather than IDs; connectDevicePool, connectVNS and
	 * addConnectedObjects do not check for duplicates.
	 */
	List<DevicePool> connectedDevicePoolList = new ArrayList<DevicePool>();
	List<WAVEVirtualNetworkSegment> connectedSegmentList = new ArrayList<WAVEVirtualNetworkSegment>();

	/**
	 * Copies the properties first, because getEntityID reads them; only when Entity_ID is present
	 * does it ask ManagedEntityManager for the connection rows and resolve each one, otherwise
	 * both lists stay empty.
	 */
	public WAVEManagedEntity(HashMap<String, String> propertyMap) {
		this.propertyMap.putAll(propertyMap);
		if (getEntityID() != null) {
			List<HashMap<String, String>> connListRet = ManagedEntityManager.getInstance().getAllConnectedObjectsForManageEntity(getEntityID());
			if (connListRet != null) {
				Iterator<HashMap<String, String>> connI = connListRet.iterator();
				while (connI.hasNext()) {
					HashMap<String, String> tmpConnMap = connI.next();
					addConnectedObject(tmpConnMap);
				}
			}
		}
	}

	/**
	 * Same as the other constructor, but uses the supplied connection rows instead of querying
	 * ManagedEntityManager; a missing Entity_ID or a null list leaves both lists empty.
	 */
	public WAVEManagedEntity(HashMap<String, String> propertyMap, List<HashMap<String, String>> connectionList) {
		this.propertyMap.putAll(propertyMap);
		if (getEntityID() != null) {
			if (connectionList != null) {
				addConnectedObjects(connectionList);
			}
		}
	}

	/**
	 * Resolves one connection row: type "zVMDevicePool" is looked up as a device pool and "VNS" as
	 * a segment; any other type, a missing key, or an ID the lookup returns null for is skipped
	 * silently.
	 */
	private void addConnectedObject(HashMap<String, String> connMap) {
		if (connMap != null) {
			String objectType = connMap.get(DB_FIELD_ENTITY_CONN_OBJECT_TYPE);
			String objectID = connMap.get(DB_FIELD_ENTITY_CONN_OBJECT_ID);
			if (objectType != null && objectID != null) {
				if (objectType.equals("zVMDevicePool")) {
					DevicePool tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(objectID);
					if (tmpDevPool != null) connectedDevicePoolList.add(tmpDevPool);
				}else if (objectType.equals("VNS")){
					WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(objectID);
					if (tmpSegment != null)connectedSegmentList.add(tmpSegment);					
				}
			}
		}
	}

	/**
	 * Null rows are skipped; adding the same row twice adds the resolved object twice.
	 */
	public void addConnectedObjects(List<HashMap<String, String>> connMapList) {
		if (connMapList != null) {
			Iterator<HashMap<String, String>> connListI = connMapList.iterator();
			while (connListI.hasNext()) {
				HashMap<String, String> tmpMap = connListI.next();
				if (tmpMap != null) {
					addConnectedObject(tmpMap);
				}
			}
		}
	}

	public void connectDevicePool(DevicePool devPool) {
		connectedDevicePoolList.add(devPool);
	}

	public void disconnectDevicePool(DevicePool devPool) {
		connectedDevicePoolList.remove(devPool);
	}

	/**
	 * Returns the live list, so adding or removing through it changes this entity's connections
	 * directly.
	 */
	public List<DevicePool> getAllConnectedDevicePools() {
		return connectedDevicePoolList;
	}

	public void connectVNS(WAVEVirtualNetworkSegment segment) {
		connectedSegmentList.add(segment);
	}

	public void disconnectVNS(WAVEVirtualNetworkSegment segment) {
		connectedSegmentList.remove(segment);
	}

	public List<WAVEVirtualNetworkSegment> getAllConnectedVNSs() {
		return connectedSegmentList;
	}

	/**
	 * Changing the ID does not reload the connection lists.
	 */
	public void setEntityID(String newID) {
		propertyMap.put(DB_FIELD_ENTITY_ID, newID);
	}

	public String getEntityID() {
		return propertyMap.get(DB_FIELD_ENTITY_ID);
	}

	public String getEntityType() {
		return propertyMap.get(DB_FIELD_ENTITY_TYPE);
	}

	public String getEntityName() {
		return propertyMap.get(DB_FIELD_ENTITY_NAME);
	}

	public String getEntityDescription() {
		return propertyMap.get(DB_FIELD_ENTITY_DESC);
	}

	public String getEntityManaged() {
		return propertyMap.get(DB_FIELD_ENTITY_MANAGED);
	}

	@Override
	public String getObjectID() {
		return null;
	}

	@Override
	public String getObjectType() {
		return null;
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
	}

	/**
	 * Merges entityRet into the properties, adds any listed connection not yet held, then drops
	 * any held connection not listed. Example: pools P1 and P2 held, rows name P2 and P3, so P3 is
	 * looked up and added, then P1 is removed, leaving P2 and P3. Nothing happens when entityRet
	 * is null, and the lists are untouched when newconnectedObjList is null.
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, String> entityRet, List<HashMap<String, String>> newconnectedObjList) {
		if (entityRet != null) {
			propertyMap.putAll(entityRet);
			if (newconnectedObjList != null) {
				Iterator<HashMap<String, String>> newObjectI = newconnectedObjList.iterator();
				while (newObjectI.hasNext()) {
					HashMap<String, String> tmpConnectedObjMap = newObjectI.next();
					String objectType = tmpConnectedObjMap.get(DB_FIELD_ENTITY_CONN_OBJECT_TYPE);
					String objectID = tmpConnectedObjMap.get(DB_FIELD_ENTITY_CONN_OBJECT_ID);
					// TEST AGAINST devicepool
					if (objectType.equals("zVMDevicePool")) {
						// Looks up and adds the pool only when no held pool already has this ID,
						// so repeated rows do not add duplicates.
						boolean found = false;
						Iterator<DevicePool> currDevPoolI = connectedDevicePoolList.iterator();
						while (currDevPoolI.hasNext()) {
							DevicePool tmpDevPool = currDevPoolI.next();
							if (tmpDevPool.getID().equals(objectID)) {
								found = true;
								break;
							}
						}
						if (!found) {
							DevicePool newDevPool = DevicePoolManager.getInstance().getDevicePoolByID(objectID);
							if (newDevPool != null) connectedDevicePoolList.add(newDevPool);
						}
					}
					if (objectType.equals("VNS")) {
						boolean found = false;
						Iterator<WAVEVirtualNetworkSegment> segmentI = connectedSegmentList.iterator();
						while (segmentI.hasNext()){
							WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
							if (tmpSegment.getVirtualNetworkSegmentID().equals(objectID)){
								found = true;
								break;
							}
						}
						if (!found) {
							WAVEVirtualNetworkSegment newSegment  = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(objectID);
							if (newSegment != null) connectedSegmentList.add(newSegment);
						}
					}
				}
				// Check to see if any is removed
				// check on devicepool
				HashMap<String, String> objectDescMap = new HashMap<String, String>();
				objectDescMap.put(DB_FIELD_ENTITY_CONN_OBJECT_TYPE, "zVMDevicePool");
				// Iterator.remove is needed to delete while iterating; calling remove on the list
				// here would throw ConcurrentModificationException on the next step.
				Iterator<DevicePool> currDevPoolI = connectedDevicePoolList.iterator();
				while (currDevPoolI.hasNext()) {
					DevicePool tmpDevPool = currDevPoolI.next();
					objectDescMap.put(DB_FIELD_ENTITY_CONN_OBJECT_ID, tmpDevPool.getID());
					if (!newconnectedObjList.contains(objectDescMap)) {
						currDevPoolI.remove();
					}
				}
				// The probe map is reused; only the type key is switched here, and the ID key is
				// overwritten for each segment below.
				objectDescMap.put(DB_FIELD_ENTITY_CONN_OBJECT_TYPE, "VNS");
				Iterator<WAVEVirtualNetworkSegment> segmentI = connectedSegmentList.iterator();
				while (segmentI.hasNext()){
					WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
					objectDescMap.put(DB_FIELD_ENTITY_CONN_OBJECT_ID, tmpSegment.getVirtualNetworkSegmentID());
					if (!newconnectedObjList.contains(objectDescMap)){
						segmentI.remove();
					}
				}
			}
		}
	}

	@Override
	public String getName() {
		return getEntityName();
	}

	/**
	 * The ID is the entity name, so two entities with the same name report the same ID.
	 */
	@Override
	public String getID() {
		return getName();
	}

	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		LinkedHashMap<String, Object> retMap = new LinkedHashMap<String, Object>();
		retMap.put("Name", getEntityName());
		retMap.put("Type", getEntityType());
		retMap.put("Managed BY " + GlobalProductName.productShortName, getEntityManaged());
		return retMap;
	}
	
	/**
	 * Stores "Yes" or "No" through the ENTITY_MANAGED constants, which getEntityManaged returns
	 * and the viewer shows.
	 */
	public void setManaged(boolean managedStatus){
		propertyMap.put(DB_FIELD_ENTITY_MANAGED, managedStatus?ENTITY_MANAGED:ENTITY_NOT_MANAGED);
	}

}
