/*
 * Keeps an in-memory cache of AGC entries loaded through the SQL handler and answers lookups by
 * entry ID, by value string, by directory entry and by bidirectional property. AGCManagerInit must
 * run after setAgcSQL, because it fills entryMap and valueToIDMap from loadAllAGC and picks the
 * engine that most query methods delegate to. bidirectionalProperties collects the property types
 * of bidirectional descriptors on enabled entries (status 1), and the lookups use it to decide
 * whether a change must be matched against those properties. updateObject keeps the three
 * collections in step with add, update and delete change descriptors and then tells the registered
 * handlers.
 */
package com.DORTAFEN.WAVE.AGC;

import com.DORTAFEN.WAVE.AGC.Engine.AGCEngine;
import com.DORTAFEN.WAVE.AGC.Engine.AGCEngineFactory;
import com.DORTAFEN.WAVE.Interface.SRF.SRFagcSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp.  All Rights Reserved.")
public final class AGCManager implements WAVEUpdatableObject {
	/**
	 * Modes for populateGuestUpdateMap: ADD merges an entry's add-time properties into the map,
	 * UPDATE merges its dynamic-update properties.
	 */
	public static final int POPULATE_MODE_ADD = 0;
	public static final int POPULATE_MODE_UPDATE = 1;

	protected AGCEngine engine = null;
	/**
	 * Entries keyed by entry ID; valueToIDMap maps each AGC value string to an ID here, so a
	 * lookup by value takes two steps and both maps must change together.
	 */
	protected ConcurrentHashMap<Integer, AGCEntry> entryMap = new ConcurrentHashMap<Integer, AGCEntry>();
	protected ConcurrentHashMap<String, Integer> valueToIDMap = new ConcurrentHashMap<String, Integer>();
	/**
	 * Distinct property types of bidirectional descriptors from enabled entries; it is a plain
	 * list, so each add first checks contains to avoid duplicates.
	 */
	protected List<String> bidirectionalProperties = new ArrayList<String>();
	private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();
	
	private static volatile AGCManager me = null;
	/**
	 * Static, so the handler set through any call applies to the single instance; it stays null
	 * until setAgcSQL is called.
	 */
	private static SRFagcSQL agcSQL = null;

	public static AGCManager getInstance() {
		// me is volatile, so a thread that skips the lock still sees a fully constructed instance.
		if (me == null) { // enhance multithread performance
			synchronized (AGCManager.class) {
				if (me == null) { // Double check
					me = new AGCManager();
				}
			}
		}
		return me;
	}
	
	private AGCManager(){
		
	}

	
	public void setAgcSQL(SRFagcSQL handler) {
		agcSQL = handler;
		
	}

	public SRFagcSQL getAgcSQL() {
		return agcSQL;
	}

	/**
	 * Must run after setAgcSQL, since it calls loadAllAGC on that handler; a null list leaves the
	 * cache empty and empty rows are skipped. Rows sharing a value string leave valueToIDMap
	 * pointing at the last one loaded.
	 */
	public void AGCManagerInit() {
		engine = AGCEngineFactory.getAGCEngineByEngineType();
		List<HashMap<String, Object>> entryLst = getAgcSQL().loadAllAGC();

		if (entryLst != null) {
			Iterator<HashMap<String, Object>> entryIt = entryLst.iterator();

			while (entryIt.hasNext()) {
				HashMap<String, Object> entryProps = entryIt.next();

				if (!entryProps.isEmpty()) {
					AGCEntry entry = new AGCEntry(entryProps);
					entryMap.put(entry.getAGCEntryID(), entry);
					valueToIDMap.put(entry.getAGCValue(), entry.getAGCEntryID());

					// Only enabled entries (status 1) contribute property types to
					// bidirectionalProperties.
					if (entry.getEntryStatus().intValue() == 1) {
						Iterator<AGCMetaDataDescriptor> descIt = entry.getAllBiDirectionalDescs().iterator();

						while (descIt.hasNext()) {
							String propertyType = descIt.next().getPropertyType();

							if (!bidirectionalProperties.contains(propertyType)) {
								bidirectionalProperties.add(propertyType);
							}
						}
					}
				}
			}
		}
	}

	public String getHumanReadableAGCPropertyName() {
		return engine.getHumanEngineName();
	}

	/**
	 * A null or negative ID returns null without touching the map.
	 */
	public AGCEntry getAGCEntryForID(Integer AGCentryID) {
		if (AGCentryID == null || AGCentryID.intValue() < 0) {
			return null;
		}

		return entryMap.get(AGCentryID);
	}

	/**
	 * A null or empty value returns null; otherwise the value maps to an ID and the ID to the
	 * entry.
	 */
	public AGCEntry getAGCEntryForValue(String AGCentryValue) {
		if (AGCentryValue == null || AGCentryValue.length() == 0) {
			return null;
		}

		Integer entryID = valueToIDMap.get(AGCentryValue);

		if (entryID == null) {
			return null;
		}

		return entryMap.get(entryID);
	}

	/**
	 * The engine extracts an AGC value token from the directory entry, and every enabled entry
	 * whose value equals it is returned, so the list may be empty. Returns null, not an empty
	 * list, when the engine finds no value.
	 */
	public List<AGCEntry> getAGCEntryForDirectoryEntry(String directoryEntry) {
		List<AGCEntry> retLst = new ArrayList<AGCEntry>();
		AGCAnalysisReturnObject retObj = engine.getValueForDirectoryEntry(directoryEntry);

		if (retObj.wasAGCValueFound) {
			String token = retObj.value;
			Iterator<AGCEntry> it = entryMap.values().iterator();

			while (it.hasNext()) {
				AGCEntry entry = it.next();

				if (entry.getAGCValue().equals(token) && entry.getEntryStatus().intValue() == 1) {
					retLst.add(entry);
				}
			}

			return retLst;
		}

		return null;
	}

	/**
	 * Two paths. If the change carries the engine's AGC property, its value picks one enabled
	 * entry (a String as value, an Integer as ID, anything else ignored), which is returned unless
	 * the change also touches a bidirectional property the entry doesn't match. Without the AGC
	 * property, the changed bidirectional properties are gathered and every enabled entry matching
	 * them is returned. Example: a change holding only the AGC property with value x returns the
	 * entry for x if it is enabled.
	 */
	public List<AGCEntry> getRelevantAGCEntriesForChange(HashMap<String, Object> changedProperties) {
		ArrayList<AGCEntry> retLst = new ArrayList<AGCEntry>();
		String agcProp = engine.getAGCProp();

		if (changedProperties.containsKey(agcProp)) {
			Object agcValue = changedProperties.get(agcProp);
			AGCEntry entry = null;

			if (agcValue instanceof String) {
				entry = getAGCEntryForValue((String) agcValue);
			} else if (agcValue instanceof Integer) {
				entry = getAGCEntryForID((Integer) agcValue);
			} else {
				entry = null;
			}

			if (entry != null && entry.getEntryStatus().intValue() == 1) {
				boolean hasBiDirectional = false;
				Iterator<String> itBi = bidirectionalProperties.iterator();

				while (itBi.hasNext()) {
					String biDirectionalProp = itBi.next();

					if (changedProperties.containsKey(biDirectionalProp)) {
						hasBiDirectional = true;
						break;
					}
				}

				if (!hasBiDirectional) {
					retLst.add(entry);
				} else {
					if (entry.isBiDirectionalPropsMatch(changedProperties)) {
						retLst.add(entry);
					}
				}

                // Early return for the chosen entry; a missing or disabled entry falls through to
                // return the empty list.
                return retLst;
			}
		} else {
			boolean hasBiDirectional = false;
			Iterator<String> itBi = bidirectionalProperties.iterator();
			HashMap<String, Object> bidirectionalPropValue = new HashMap<String, Object>();

			while (itBi.hasNext()) {
				String biDirectionalProp = itBi.next();

				if (changedProperties.containsKey(biDirectionalProp)) {
					hasBiDirectional = true;
					bidirectionalPropValue.put(biDirectionalProp, changedProperties.get(biDirectionalProp));
				}
			}

			if (hasBiDirectional) {
				Iterator<AGCEntry> it = entryMap.values().iterator();

				while (it.hasNext()) {
					AGCEntry entry = it.next();

					if (entry.isBiDirectionalPropsMatch(bidirectionalPropValue)) {
						if (entry.getEntryStatus().intValue() == 1) {
							retLst.add(entry);
						}
					}
				}
			}
		}

		return retLst;
	}

	/**
	 * Merges the keys of the common map and of every specific map into one duplicate-free list,
	 * then delegates; null arguments are skipped. Returns false at once when PARM_USE_AGC is off.
	 */
	public boolean isChangeAffectAGC(HashMap<String, Object> changedCommonProperties, List<HashMap<String, Object>> specificProperties) {
		if (!WAVEParametersManager.getInstance().getParameterBoolean("PARM_USE_AGC")) {
			return false;
		}

		List<String> unifiedProps = new ArrayList<String>();
		Iterator<String> propIt = null;

		if (changedCommonProperties != null) {
			propIt = changedCommonProperties.keySet().iterator();

			while (propIt.hasNext()) {
				String property = propIt.next();

				if (!unifiedProps.contains(property)) {
					unifiedProps.add(property);
				}
			}
		}

		if (specificProperties != null) {
			Iterator<HashMap<String, Object>> mapIt = specificProperties.iterator();

			while (mapIt.hasNext()) {
				propIt = mapIt.next().keySet().iterator();

				while (propIt.hasNext()) {
					String property = propIt.next();

					if (!unifiedProps.contains(property)) {
						unifiedProps.add(property);
					}
				}
			}
		}

		return isChangeAffectAGC(unifiedProps);
	}

	/**
	 * True if any changed property is a registered bidirectional type or is the engine's AGC
	 * property; false when PARM_USE_AGC is off, or when no bidirectional type matched and the
	 * engine reports no AGC property.
	 */
	public boolean isChangeAffectAGC(Collection<String> changedProperties) {
		if (!WAVEParametersManager.getInstance().getParameterBoolean("PARM_USE_AGC")) {
			return false;
		}

		Iterator<String> itBi = bidirectionalProperties.iterator();

		while (itBi.hasNext()) {
			String biDirectionalProp = itBi.next();

			if (changedProperties.contains(biDirectionalProp)) {
				return true;
			}
		}

		String agcProp = engine.getAGCProp();

		if (agcProp == null) {
			return false;
		}

		return changedProperties.contains(agcProp);
	}

	/**
	 * Returns null when the property is not a registered bidirectional type, otherwise the enabled
	 * entries matching name and value, possibly none.
	 */
	public List<AGCEntry> getAGCEntriesForBiDirectionalProperty(String propertyName, String propertyValue) {
		if (bidirectionalProperties.contains(propertyName)) {
			ArrayList<AGCEntry> entryLst = new ArrayList<AGCEntry>();
			Iterator<AGCEntry> entryIt = entryMap.values().iterator();

			while (entryIt.hasNext()) {
				AGCEntry entry = entryIt.next();

				if (entry.isBiDirectionalPropMatch(propertyName, propertyValue) && entry.getEntryStatus().intValue() == 1) {
					entryLst.add(entry);
				}
			}

			return entryLst;
		}

		return null;
	}

	/**
	 * Warning: Caller must check for entry status!
	 */
	public void populateGuestUpdateMap(HashMap<String, Object> changedProperties, AGCEntry entry, int opertationMode) {
		// An unknown mode returns before the engine is called and leaves changedProperties
		// untouched; for known modes the entry's properties are merged first so the engine works
		// on the merged map.
		switch (opertationMode) {
			case POPULATE_MODE_ADD: {
				changedProperties.putAll(entry.getAllPropertiesForAdd());
				break;
			}

			case POPULATE_MODE_UPDATE: {
				changedProperties.putAll(entry.getAllPropertiesForDynamicUpdate());
				break;
			}

			default: {
				return;
			}
		}

		engine.populateGuestUpdateMapbyEntry(entry, changedProperties);
	}

	/**
	 * Warning: Caller must check for entry status!
	 */
	public boolean updateGuestVM(AGCEntry entry) {
		// A null entry gives false without calling the engine.
		if (entry == null) {
			return false;
		}

		return engine.updateGuestVM(entry);
	}

	/************************************************************************************************************
	 * Functions for synching AGCEntries
	 ************************************************************************************************************/
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		// The object ID must parse as an integer, or parseInt throws NumberFormatException. U
		// updates a cached entry, A loads an entry only when it isn't cached, D removes a cached
		// one; each then sets the changed object and notifies every handler. Other change types,
		// and U or D for an uncached ID, do nothing.
		int entryID = Integer.parseInt(change.getObjectID());
		AGCEntry entry = entryMap.get(entryID);
		if ("U".equals(change.getChangeType())) {
			// For AGC entry, if entry still exists
			if (entry!=null) {
				String oldEntryValue = entry.getAGCValue();
				// The old value is read before the update so its valueToIDMap key can be removed
				// if the value changed.
				entry.updateObject(change, getAgcSQL().loadAGC(entry.getAGCEntryID()));
				if (change.isPropertyUpdated("PROPERTY_AGC_ENTRY_VALUE")) {
					// remove old entry map key and create new key
					valueToIDMap.remove(oldEntryValue);
					valueToIDMap.put(entry.getAGCValue(), entry.getAGCEntryID());
				}
				
				// Types are only added on update, never removed, so an entry disabled by an update
				// leaves its types registered.
				if (entry.getEntryStatus().intValue() == 1) {
					Iterator<AGCMetaDataDescriptor> descIt = entry.getAllBiDirectionalDescs().iterator();
					while (descIt.hasNext()) {
						String propertyType = descIt.next().getPropertyType();
						if (!bidirectionalProperties.contains(propertyType)) {
							bidirectionalProperties.add(propertyType);
						}
					}
				} // register bidirectional property types only for enabled entries
				
				change.setChangedObject(entry);
				// notify change handler
				for (WAVEObjectChangeHandler tmpHandler : changeHandlerList) {
					tmpHandler.notifyObjectChanged(change);
				}
			}
		} else if ("A".equals(change.getChangeType())) {
			if (entry==null) {
				// A null row from loadAGC means nothing is added and no handler is notified.
				HashMap<String, Object> retObject = getAgcSQL().loadAGC(entryID);
				if (retObject!=null) {
					entry = new AGCEntry(retObject);
					entryMap.put(entry.getAGCEntryID(), entry);
					valueToIDMap.put(entry.getAGCValue(), entry.getAGCEntryID());
					if (entry.getEntryStatus().intValue() == 1) {
						Iterator<AGCMetaDataDescriptor> descIt = entry.getAllBiDirectionalDescs().iterator();
						while (descIt.hasNext()) {
							String propertyType = descIt.next().getPropertyType();
							if (!bidirectionalProperties.contains(propertyType)) {
								bidirectionalProperties.add(propertyType);
							}
						}
					} // register bidirectional property types only for enabled entries
					
					change.setChangedObject(entry);
					// notify change handler
					for (WAVEObjectChangeHandler tmpHandler : changeHandlerList) {
						tmpHandler.notifyObjectAdded(change);
					}
				}
			}
		} else if ("D".equals(change.getChangeType())) {
			if (entry!=null) {
				// Both maps drop the entry first, so the scan below sees only the remaining
				// entries.
				valueToIDMap.remove(entry.getAGCValue());
				entryMap.remove(entry.getAGCEntryID());
				// take care of bidirectional map
				if ((entry.getEntryStatus().intValue() == 1) && (!entry.getAllBiDirectionalDescs().isEmpty())) {
					/* This is removed entry biDirectional property types
					 * Now check rest of entries Iterator if entry contains any of biProps in this list remove.
					 * if no other property types are remaining in this list, then entry can be removed from biProp list. 
					 */
					List<String> removedEntryBiProps = new ArrayList<String>();
					// Copies the removed entry's types; the scan strikes from the copy each type
					// also found on a remaining entry, enabled or not.
					Iterator<AGCMetaDataDescriptor> removedEntryDescIt = entry.getAllBiDirectionalDescs().iterator();
				    while(removedEntryDescIt.hasNext()){
				    	removedEntryBiProps.add(removedEntryDescIt.next().getPropertyType());
				    }
					boolean shouldUpdateBiProps = true;				    
					Iterator<AGCEntry> entryIt = entryMap.values().iterator();
					iterationloop:
					while (entryIt.hasNext()) {
						AGCEntry agcentry = entryIt.next();
						Iterator<AGCMetaDataDescriptor> descIt = agcentry.getAllBiDirectionalDescs().iterator();
						while (descIt.hasNext()) {
							AGCMetaDataDescriptor biDesc = descIt.next();
							String biPropType = biDesc.getPropertyType();
							// List.remove(Object) drops one occurrence; once the copy is empty
							// every type is still in use and the labelled break ends both loops.
							removedEntryBiProps.remove(biPropType);
							if (removedEntryBiProps.isEmpty()) {
								shouldUpdateBiProps = false;
								break iterationloop;
							}
						}
					}
					if (shouldUpdateBiProps) {// if all properties still exist on other entries then don't remove
						// Removes only the types left in the copy. Example: the removed entry has
						// types A and B and another entry has A, so the copy ends as [B] and only
						// B is unregistered.
						bidirectionalProperties.removeAll(removedEntryBiProps);
					}
				}
				change.setChangedObject(entry);
				// notify change handler
				for (WAVEObjectChangeHandler tmpHandler : changeHandlerList) {
					tmpHandler.notifyObjectDeleted(change);
				}
			}
		}
	}

	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		// Handlers sit in an unsynchronized list and are notified in registration order; a handler
		// registered twice is notified twice.
		changeHandlerList.add(handler);
		
	}
	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		changeHandlerList.remove(handler);
	}
	@Override
	public String getObjectType() {
		return null;
	}
	@Override
	@Deprecated
	public String getObjectID() {
		return null;
	}
	@Override
	public String getName() {
		return null;
	}
	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		
	}
	
	/************************************************************************************************************
	 * END: Functions for synching AGCEntries
	 ************************************************************************************************************/
	
	public int getNumAGCEntries() {
		return entryMap.size();
	}

	/**
	 * Copies the values into a new list on every call, so the row index follows the map's current
	 * iteration order, which a ConcurrentHashMap doesn't tie to ID order; an out-of-range row
	 * throws IndexOutOfBoundsException.
	 */
	public AGCEntry getAGCEntryByIndex(int row) {
		return (new ArrayList<AGCEntry>(entryMap.values())).get(row);
	}
	
	/**
	 * Returns a new list, so adding to or removing from it leaves the cache unchanged.
	 */
	public List<AGCEntry> getAllAGCEntries() {
		return new ArrayList<AGCEntry>(entryMap.values());
	}
}
