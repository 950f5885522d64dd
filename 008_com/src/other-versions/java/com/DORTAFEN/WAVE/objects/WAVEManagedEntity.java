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
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 
 * This class represents entities managed by WAVE. It holds the following: Type (like z/VM, z/OS, etc.), Name and optional description. A managed entity
 * can be connected to other WAVE objects, like device pools and VNSs.
 * 
 */
public class WAVEManagedEntity implements WAVEUpdatableObject, ProvidesPropertiesFroViewer {

	/** BTS type that identifies the managed entity */
	public static final String BTS_TYPE_MANAGED_ENTITY = "ManagedEntity";

	/** Data base field that holds the ID of the managed entity */
	public static final String DB_FIELD_ENTITY_ID = "Entity_ID";
	/** Data base field that holds the type of the managed entity */
	public static final String DB_FIELD_ENTITY_TYPE = "Entity_Type";
	/** Data base field that holds the name of the managed entity */
	public static final String DB_FIELD_ENTITY_NAME = "Entity_Name";
	/** Data base field that holds the description of the managed entity */
	public static final String DB_FIELD_ENTITY_DESC = "Entity_Description";
	/** Data base field that holds the flag that indicates if the managed entity is managed or not */
	public static final String DB_FIELD_ENTITY_MANAGED = "Entity_Managed";

	/** String used in the entity type field for z/VM systems */
	public static final String TYPE_ZVM_SYSTEM = "z/V" + "M"; //$NON-NLS-1$ //$NON-NLS-2$
	/** String used in the entity type field for z/OS systems */
	public static final String TYPE_ZOS_SYSTEM = "z/O" + "S"; //$NON-NLS-1$ //$NON-NLS-2$
	/** String used in the entity type field for storage controllers */
	public static final String TYPE_STORAGE_CONTROLLER = "Storage Controller";
	/** String used in the entity type field for network routers */
	public static final String TYPE_ROUTER = "Router";

	/**
	 * String used in the entity managed field to indicate that the entity is managed by WAVE
	 */
	public static final String ENTITY_MANAGED = "Yes"; //$NON-NLS-1$
	/**
	 * String used in the entity managed field to indicate that the entity is not managed by
	 * WAVE
	 */
	public static final String ENTITY_NOT_MANAGED = "N" + "o"; //$NON-NLS-1$ //$NON-NLS-2$

	/** Entity property map */
	HashMap<String, String> propertyMap = new HashMap<String, String>();

	/** List of device pools connected to the entity */
	List<DevicePool> connectedDevicePoolList = new ArrayList<DevicePool>();

	/** List of VNS connected to the entity */
	List<WAVEVirtualNetworkSegment> connectedSegmentList = new ArrayList<WAVEVirtualNetworkSegment>();

	/** 
	 * Creates a new managed entity object based on the properties given.
	 * @param propertyMap the properties to use for the new WAVE managed entity
	 */
	public WAVEManagedEntity(HashMap<String, String> propertyMap) {
		// The given map is copied into this entity's own map, so later changes to the caller's map
		// do not reach this entity.
		this.propertyMap.putAll(propertyMap);

		// Load existing connections
		if (getEntityID() != null) {
			List<HashMap<String, String>> connListRet = ManagedEntityManager.getInstance().getAllConnectedObjectsForManageEntity(getEntityID());
			// A null result from the manager leaves both connection lists empty.
			if (connListRet != null) {
				// connect all objects
				Iterator<HashMap<String, String>> connI = connListRet.iterator();
				while (connI.hasNext()) {
					HashMap<String, String> tmpConnMap = connI.next();
					// Each row must carry Object_Type; a row without it makes the equals calls
					// below throw a NullPointerException.
					String objectType = tmpConnMap.get("Object_Type");
					String objectID = tmpConnMap.get("Object_ID");

					// Only the types "zVMDevicePool" and "VNS" are connected and rows of any other
					// type are ignored. An ID the manager cannot resolve is skipped without
					// notice.
					if (objectType.equals("zVMDevicePool")) {
						DevicePool tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(objectID);
						if (tmpDevPool != null) {
							connectedDevicePoolList.add(tmpDevPool);
						}
					} else if (objectType.equals("VNS")) {
						WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(objectID);
						if (tmpSegment != null) {
							connectedSegmentList.add(tmpSegment);
						}
					}
				}
			}
		}
	}

	/**
	 * Connect this managed entity to a device pool<br>
	 * <b>NOTE</b> Calling this method does <b>not</b> store the connection in the database!
	 * @param devPool the device pool to be connected to
	 */
	public void connectDevicePool(DevicePool devPool) {
		// There is no duplicate check. Connecting the same pool twice adds it twice, and one
		// disconnect then removes only the first occurrence.
		connectedDevicePoolList.add(devPool);
	}

	/**
	 * Disconnects the managed entity from the given device pool<br>
	 * <b>NOTE</b> Calling this method does <b>not</b> store the disconnection in the database!
	 * @param devPool the device pool to disconnect from
	 */
	public void disconnectDevicePool(DevicePool devPool) {
		// Removal matches by the pool's equals and removes at most one occurrence; an unknown pool
		// leaves the list unchanged.
		connectedDevicePoolList.remove(devPool);
	}

	/**
	 * Returns a list of all connected device pools to this managed entity
	 * @return list of {@link DevicePool}s
	 */
	public List<DevicePool> getAllConnectedDevicePools() {
		// The internal list itself is returned, so callers that change it change this entity's
		// connections.
		return connectedDevicePoolList;
	}

	/**
	 * Connect this managed entity to a VNS<br>
	 * <b>NOTE</b> Calling this method does <b>not</b> store the connection in the database!
	 * @param segment the VNS to be connected to
	 */
	public void connectVNS(WAVEVirtualNetworkSegment segment) {
		// There is no duplicate check; the same segment can be listed more than once.
		connectedSegmentList.add(segment);
	}

	/**
	 * Disconnects the managed entity from the given VNS<br>
	 * <b>NOTE</b> Calling this method does <b>not</b> store the disconnection in the database!
	 * @param segment the VNS to disconnect from
	 */
	public void disconnectVNS(WAVEVirtualNetworkSegment segment) {
		connectedSegmentList.remove(segment);
	}

	/**
	 * Returns a list of all connected VNS to this managed entity
	 * @return list of {@link WAVEVirtualNetworkSegment}s
	 */
	public List<WAVEVirtualNetworkSegment> getAllConnectedVNSs() {
		// The internal list itself is returned, so callers that change it change this entity's
		// connections.
		return connectedSegmentList;
	}

	/**
	 * Sets the entity ID value<br>
	 * <b>NOTE</b>: calling this method does <b>not</b> update the database or LOB
	 * @param newID new ID to set for the managed entity
	 */
	public void setEntityID(String newID) {
		propertyMap.put(DB_FIELD_ENTITY_ID, newID);
	}

	/**
	 * Returns the ID of the managed entity
	 * @return managed entity ID
	 */
	public String getEntityID() {
		return propertyMap.get(DB_FIELD_ENTITY_ID);
	}

	/**
	 * Returns the type of the managed entity
	 * @return type of the managed entity
	 */
	public String getEntityType() {
		return propertyMap.get(DB_FIELD_ENTITY_TYPE);
	}

	/**
	 * Returns the name of the managed entity
	 * @return name of the managed entity
	 */
	public String getEntityName() {
		return propertyMap.get(DB_FIELD_ENTITY_NAME);
	}

	/**
	 * Returns the description of the managed entity
	 * @return description of the managed entity
	 */
	public String getEntityDescription() {
		return propertyMap.get(DB_FIELD_ENTITY_DESC);
	}

	/**
	 * Returns entity managed state showing if the managed entity is managed or not
	 * @return managed state of the entity
	 */
	public String getEntityManaged() {
		return propertyMap.get(DB_FIELD_ENTITY_MANAGED);
	}

	/**
	 * Unlike getID, which yields the entity name, this always returns null, as does getObjectType.
	 */
	@Override
	public String getObjectID() {
		return null;
	}

	@Override
	public String getObjectType() {
		return null;
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler changehandler) {
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler changehandler) {
	}

	/**
	 * The descriptor is ignored here; syncing of properties and connections is done by the
	 * three-argument overload.
	 */
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		return;
	}

	/**
	 * Syncs the managed entity data and its connections with the given information.<br/>
	 * <b>NOTE</b>: calling this method does <b>not</b> update the database or LOB.
	 * @param change change descriptor, currently unused
	 * @param entityRet <code>HashMap<String,String></code> containing the current properties<br/>
	 * 					with this information the properties of the currently loaded managed entity will be refreshed<br/>
	 * if this param is set to <code>null</code> nothing is updated
	 * @param newconnectedObjList List containing meta information about connected objects<br>
	 * with this information existing connections are deleted and new connections are made<br>
	 * if this param is set to null the connections won't be deleted or added 
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, String> entityRet, List<HashMap<String, String>> newconnectedObjList) {
		// A null entityRet changes nothing, not even the connections. putAll merges the maps, so
		// keys missing from entityRet keep their old values.
		if (entityRet != null) {
			propertyMap.putAll(entityRet);

			// Managed entity properties updated, now it's time for the connections
			if (newconnectedObjList != null) {
				// check here if there's anything new that needs to be added...
				Iterator<HashMap<String, String>> newObjectI = newconnectedObjList.iterator();
				while (newObjectI.hasNext()) {
					HashMap<String, String> tmpConnectedObjMap = newObjectI.next();

					String objectType = tmpConnectedObjMap.get("Object_Type");
					String objectID = tmpConnectedObjMap.get("Object_ID");

					// Add pass: a pool is fetched only if no connected pool already has that ID,
					// so repeated rows never create duplicates.
					if (objectType.equals("zVMDevicePool")) {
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
							if (newDevPool != null) {
								connectedDevicePoolList.add(newDevPool);
							}
						}
					}
					// Same add rule for segments, matched by segment ID.
					if (objectType.equals("VNS")) {
						boolean found = false;
						Iterator<WAVEVirtualNetworkSegment> segmentI = connectedSegmentList.iterator();
						while (segmentI.hasNext()) {
							WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
							if (tmpSegment.getVirtualNetworkSegmentID().equals(objectID)) {
								found = true;
								break;
							}
						}
						if (!found) {
							WAVEVirtualNetworkSegment newSegment = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(objectID);
							if (newSegment != null) {
								connectedSegmentList.add(newSegment);
							}
						}
					}

				}

				// find devPool connections that doesn't exist anymore
				HashMap<String, String> objectDescMap = new HashMap<String, String>();
				// Removal pass: a pool is kept only if the new list holds a map equal to exactly
				// {Object_Type=zVMDevicePool, Object_ID=id}. A row with any extra key never
				// matches, so its pool would be dropped.
				objectDescMap.put("Object_Type", "zVMDevicePool");
				Iterator<DevicePool> currDevPoolI = connectedDevicePoolList.iterator();
				while (currDevPoolI.hasNext()) {
					DevicePool tmpDevPool = currDevPoolI.next();
					// One map is reused and only Object_ID is replaced for each pool.
					objectDescMap.put("Object_ID", tmpDevPool.getID());
					if (!newconnectedObjList.contains(objectDescMap)) {
						// Iterator.remove lets the list shrink while it is walked; calling the
						// list's remove here would throw a ConcurrentModificationException.
						currDevPoolI.remove();
					}
				}

				// find segment connections that don't exist anymore
				objectDescMap = new HashMap<String, String>();
				objectDescMap.put("Object_Type", "VNS");

				Iterator<WAVEVirtualNetworkSegment> segmentI = connectedSegmentList.iterator();
				while (segmentI.hasNext()) {
					WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
					objectDescMap.put("Object_ID", tmpSegment.getVirtualNetworkSegmentID());
					if (!newconnectedObjList.contains(objectDescMap)) {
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

	@Override
	public String getID() {
		// The ID is the entity name, not Entity_ID, so two entities with the same name share an
		// ID.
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

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		// Do nothing
	}

	/**
	 * Changes the managed state of the entity to be managed/unmanaged depending on the new Status<br/>
	 * Calling this method <b>does not</b> store the changes in the database
	 * @param managedStatus <li><code>true</code> if the entity should be shown as managed<li><code>false</code> if the entity should be shown as no longer being managed
	 */
	public void setManaged(boolean managedStatus) {
		// The stored value is the string "Yes" or "No", which is what the viewer shows under the
		// managed label.
		propertyMap.put(DB_FIELD_ENTITY_MANAGED, managedStatus ? ENTITY_MANAGED : ENTITY_NOT_MANAGED);
	}
}
