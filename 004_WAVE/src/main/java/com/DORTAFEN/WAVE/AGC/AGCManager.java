package com.DORTAFEN.WAVE.AGC;

import com.DORTAFEN.WAVE.AGC.Engine.AGCEngine;
import com.DORTAFEN.WAVE.AGC.Engine.AGCEngineFactory;
import com.DORTAFEN.WAVE.Interface.SRF.SRFagcSQL;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public final class AGCManager implements WAVEUpdatableObject
{
	public static final int POPULATE_MODE_FIRST_DISCOVER = 0;
	public static final int POPULATE_MODE_CHANGE = 1;

	public static final String STR_ERROR_NO_AGC_FOUND = "No AGC entry found for the selected metadata. Action failed.";
	public static final String STR_ERROR_MULTIPLE_AGC_FOUND = "Multiple AGC entries found for guest but none were selected. Action failed.";

	protected AGCEngine engine = null;
	protected ConcurrentHashMap<Integer,AGCEntry> entryMap = new ConcurrentHashMap<Integer,AGCEntry>();
	/**
	 * Holds one ID per AGC value. If two entries share a value, the one put last wins, so
	 * getAllAGCEntriesForValue scans entryMap instead.
	 */
	protected ConcurrentHashMap<String,Integer> valueToIDMap = new ConcurrentHashMap<String,Integer>();
	/**
	 * Each type appears once, because every add is guarded by contains. Types are gathered from
	 * active entries only.
	 */
	protected List<String> bidirectionalProperties = new ArrayList<String>();
	private ArrayList<WAVEObjectChangeHandler> changeHandlerList = new ArrayList<WAVEObjectChangeHandler>();
	/**
	 * Must stay volatile for the double-checked locking in getInstance to publish a fully
	 * constructed instance.
	 */
	private static volatile AGCManager me = null;

	/*
	 * Returns the singleton instance, creating it on first use.
	 * Loading of the engine and the AGC entries is done by AGCManagerInit.
	 */
	public static AGCManager getInstance()
	{
		// The second check inside the lock stops two threads that both saw null from creating two
		// instances.
		if (me == null)
		{
			// Thread Safe. Might be costly operation in some case
			synchronized (AGCManager.class) 
			{
				if (me == null) 
				{
					me = new AGCManager();
				}
			}
		}

		return me;
	}

	/**
	 * Object Must be singleton 
	 */
	private AGCManager()
	{
	}

	/**
	 * Static and shared. It must be set before AGCManagerInit or updateObject runs, since both
	 * call it without a null check.
	 */
	private static SRFagcSQL agcSQL = null;
	public void setAgcSQL(SRFagcSQL handler)
	{
		agcSQL = handler;
	}
	private SRFagcSQL getAgcSQL()
	{
		return agcSQL;
	}

	/**
	 * Must run after setAgcSQL. A null list leaves the maps empty. Empty rows are skipped, and a
	 * repeated ID replaces the earlier entry.
	 */
	public void AGCManagerInit()
	{
		this.engine = AGCEngineFactory.getAGCEngineByEngineType();
		List<HashMap<String,Object>> entryLst = getAgcSQL().loadAllAGC();

		if (entryLst != null)
		{
			AGCEntry entry;
			HashMap<String,Object> entryProps;


			Iterator<HashMap<String,Object>> entryIt = entryLst.iterator();
			while (entryIt.hasNext())
			{
				entryProps = entryIt.next();
				if (!entryProps.isEmpty())
				{
					entry = new AGCEntry(entryProps);
					entryMap.put(entry.getAGCEntryID(), entry);
					valueToIDMap.put(entry.getAGCValue(), entry.getAGCEntryID());

					// status 1 marks an active entry
					if (entry.getEntryStatus() == AGCEntry.STATUS_ENABLED)
					{
						Iterator<AGCMetaDataDescriptor> descIt = entry.getAllBiDirectionalDescs().iterator();
						while (descIt.hasNext())
						{
							String propertyType = descIt.next().getPropertyType();
							if (!this.bidirectionalProperties.contains(propertyType))
								this.bidirectionalProperties.add(propertyType); 
						}
					}
				}
			}
		}
	}

	public String getHumanReadableAGCPropertyName()
	{
		return this.engine.getHumanEngineName();
	}


	/**
	 * Null or negative IDs return null without touching the map. This is what lets
	 * getAGCEntryForValue pass through an unknown value's null ID.
	 */
	public AGCEntry getAGCEntryForID(Integer AGCentryID)
	{
		if (AGCentryID != null && AGCentryID >= 0)
			return entryMap.get(AGCentryID);

		return null;
	}

	public AGCEntry getAGCEntryForValue(String AGCentryValue)
	{
		AGCEntry entry;

		if (AGCentryValue != null && AGCentryValue.length() != 0)
		{
			Integer entryID = valueToIDMap.get(AGCentryValue);
			entry = this.getAGCEntryForID(entryID); 
			return entry;
		}

		return null;
	}

	public AGCEntry getAGCEntryForDirectoryEntry(String directoryEntry)
	{
		AGCAnalysisReturnObject retObj = this.engine.getValueForDirectoryEntry(directoryEntry);
		String  token;

		// Only an active entry is returned. A value that maps to an inactive entry is treated as
		// not found.
		if (retObj.wasAGCValueFound)
		{
			token = retObj.value;
			Integer agcEntryIndex = this.valueToIDMap.get(token);
			if (agcEntryIndex != null)
			{
				AGCEntry entry = this.entryMap.get(agcEntryIndex); 
				if (entry.getEntryStatus() == AGCEntry.STATUS_ENABLED)
					return this.entryMap.get(agcEntryIndex);
			}
		}

		return null;
	}

	/**
	 * Never returns null. When the AGC property itself changed, the result holds at most one
	 * entry. Otherwise it holds every active entry matching all the changed bidirectional values.
	 */
	public List<AGCEntry> getRelevantAGCEntriesForChange(HashMap<String, Object> changedProperties)
	{
		List<AGCEntry> retLst = new ArrayList<AGCEntry>();
		String agcProp = this.engine.getAGCProp();
		AGCEntry entry;
		Object agcValue;

		// If AGC property has changed, find that entry
		if (changedProperties.containsKey(agcProp))
		{
			agcValue = changedProperties.get(agcProp);
			// The AGC property value is accepted only as an Integer ID, which the engine turns
			// into the value string used as the map key.
			if (agcValue instanceof Integer)
			{
				entry = getAGCEntryForValue(engine.getValueForAGCPropertyID((Integer)agcValue));
			}
			else
				entry = null;

			// If there exists an entry for that Property value, verify that bi-directional props match
			if (entry != null && entry.getEntryStatus() == AGCEntry.STATUS_ENABLED)
			{
				boolean hasBiDirectional = false;
				String biDirectionalProp;
				Iterator<String> itBi = this.bidirectionalProperties.iterator();

				// Check if some of the bi-directional properties have changed
				while (itBi.hasNext())
				{
					biDirectionalProp = itBi.next();
					if (changedProperties.containsKey(biDirectionalProp))
					{
						hasBiDirectional = true;
						break;
					}
				}

				// If any of the bi-directional have changes, verify that current properties match the bi-directional
				// of the relevant entry. If they do, we want to populate the properties. If not, that means that
				// the agc property value is not aligned with the bi-directional property settings.
				if (hasBiDirectional == false || entry.isBiDirectionalPropsMatch(changedProperties))
				{
					// we changed the agc property, and now we want to update bi-directional properties accordingly
					retLst.add(entry);
				}

				return retLst;
			}
			else
				return retLst;
		} // end if AGC property has changed
		else
		{
			// If any of the bi-directional props has changed, but the agc property hasn't,
			// we need to see that we want to update it
			boolean hasBiDirectional = false;
			String biDirectionalProp;
			Iterator<String> itBi = this.bidirectionalProperties.iterator();
			// Sized small on purpose, since a change usually touches only a few bidirectional
			// properties.
			HashMap<String, Object> bidirectionalPropValue = new HashMap<String, Object>(1, 2);

			while (itBi.hasNext())
			{
				biDirectionalProp = itBi.next();
				if (changedProperties.containsKey(biDirectionalProp))
				{
					hasBiDirectional = true;
					bidirectionalPropValue.put(biDirectionalProp, changedProperties.get(biDirectionalProp));
				}
			}

			if (hasBiDirectional)
			{
				Iterator<AGCEntry> it = this.entryMap.values().iterator(); 
				while (it.hasNext())
				{
					entry = it.next();

					if (entry.getEntryStatus() == AGCEntry.STATUS_ENABLED)
					{
						if (entry.isBiDirectionalPropsMatch(bidirectionalPropValue))
						{
							retLst.add(entry);
						}
						// else do nothing, this entry is not relevant...
					}
				}
			} // end if has bi-directional properties which were changed

			return retLst;
		}
	}


	/**
	 * True if the common map or any one guest-specific map touches an AGC-related key. An empty
	 * specific list checks only the common keys.
	 */
	public boolean isChangeAffectAGC(HashMap<String, Object> changedCommonProperties,
			List<HashMap<String, Object>> specificProperties)
	{
		if (isChangeAffectAGC(changedCommonProperties.keySet()))
			return true; 

		for (HashMap<String, Object> specificProps : specificProperties)
		{
			if (isChangeAffectAGC(specificProps.keySet()))
				return true; 
		}

		return false;
	}

	public boolean isChangeAffectAGC(Collection<String> changedProperties)
	{

		// validate AGC feature is active
		if (WAVEParametersManager.getInstance().getParameterBoolean("PARM_USE_AGC") == false )
		{
			return false;
		}

		// If AGC property has changed
		String agcProp = this.engine.getAGCProp();
		if (changedProperties.contains(agcProp))
			return true;

		// I didn't find the obvious change, I'll look for change in bidirectional props
		String biDirectionalProp;
		Iterator<String> itBi = this.bidirectionalProperties.iterator();

		// Check if some of the bi-directional properties have changed
		while (itBi.hasNext())
		{
			biDirectionalProp = itBi.next();
			if (changedProperties.contains(biDirectionalProp))
				return true;
		}

		// no agc changes here...
		return false;
	}

	/**
	 * Returns null when no active entry uses this property as bidirectional. Returns an empty list
	 * when some do but none match the value.
	 */
	public List<AGCEntry> getAGCEntriesForBiDirectionalProperty(String propertyName, String propertyValue)
	{


		if (this.bidirectionalProperties.contains(propertyName))
		{
			List<AGCEntry> entryLst = new ArrayList<AGCEntry>();
			AGCEntry entry;
			Iterator<AGCEntry> entryIt = this.entryMap.values().iterator();

			while (entryIt.hasNext())
			{
				entry = entryIt.next();
				if (entry.getEntryStatus() == AGCEntry.STATUS_ENABLED)
				{
					if (entry.isBiDirectionalPropMatch(propertyName, propertyValue))
						entryLst.add(entry);
				}	
			}

			return entryLst;
		}
		else
			return null;
	}


	/**
	 * An unknown mode returns without touching the map or calling the engine. The engine runs
	 * after putAll, so it sees the entry's properties.
	 */
	public void populateGuestUpdateMap(HashMap<String, Object> changedProperties, AGCEntry entry, int opertationMode)
	{
		// Add all properties to persist
		switch (opertationMode)
		{
		case POPULATE_MODE_FIRST_DISCOVER:
			changedProperties.putAll(entry.getAllPropertiesForAdd());
			break;

		case POPULATE_MODE_CHANGE:
			changedProperties.putAll(entry.getAllPropertiesForDynamicUpdate());
			break;

		default:
			return;
		}

		this.engine.populateGuestUpdateMapbyEntry(entry, changedProperties);
	}

	/**
	 * Warning: Caller must check for entry status!
	 */
	public boolean updateGuestVM(AGCEntry entry) {
		if (entry == null) {
			return false;
		}

		return engine.updateGuestVM(entry);
	}

	@Override
	public void updateObject(WAVEObjectChangeDescriptor change)
	{
		AGCEntry entry;

		int entryID = Integer.parseInt(change.getObjectID());
		entry = this.entryMap.get(entryID);

		if ("U".equals(change.getChangeType()))
		{
			if (entry != null)
			{
				// Read before entry.updateObject, which may change the value. The old key is
				// needed to drop the stale mapping.
				String oldEntryValue = entry.getAGCValue();
				entry.updateObject(change, getAgcSQL().loadAGC(entry.getAGCEntryID()));
				if (change.isPropertyUpdated("PROPERTY_AGC_ENTRY_VALUE"))
				{
					this.valueToIDMap.remove(oldEntryValue);
					this.valueToIDMap.put(entry.getAGCValue(), entry.getAGCEntryID());
				}

				if (entry.getEntryStatus() == AGCEntry.STATUS_ENABLED)
				{
					Iterator<AGCMetaDataDescriptor> descIt = entry.getAllBiDirectionalDescs().iterator();
					while (descIt.hasNext())
					{
						String propertyType = descIt.next().getPropertyType();
						// On update, property types are only added here; none are removed.
						if (this.bidirectionalProperties.contains(propertyType) == false)
							this.bidirectionalProperties.add(propertyType); 
					}
				}

				WAVEObjectChangeHandler tmpHandler;
				change.setChangedObject(entry);
				Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				while (it.hasNext())
				{
					tmpHandler = it.next();
					tmpHandler.notifyObjectChanged(change);
				}
			}
		}
		else if ("A".equals(change.getChangeType()))
		{
			// An add for an ID already cached is ignored, with no reload and no notifications.
			if (entry == null) // just in case I'm called with existing object and by mistake
			{
				HashMap<String, Object> retObject = getAgcSQL().loadAGC(entryID);
				if (retObject != null)
				{
					entry = new AGCEntry(retObject);
					this.entryMap.put(entry.getAGCEntryID(), entry);
					this.valueToIDMap.put(entry.getAGCValue(), entry.getAGCEntryID());

					if (entry.getEntryStatus() == AGCEntry.STATUS_ENABLED)
					{
						Iterator<AGCMetaDataDescriptor> descIt = entry.getAllBiDirectionalDescs().iterator();
						while (descIt.hasNext())
						{
							String propertyType = descIt.next().getPropertyType();
							if (this.bidirectionalProperties.contains(propertyType) == false)
								this.bidirectionalProperties.add(propertyType); 
						}
					}

					WAVEObjectChangeHandler tmpHandler;
					change.setChangedObject(entry);
					Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
					while (it.hasNext())
					{
						tmpHandler = it.next();
						tmpHandler.notifyObjectAdded(change);
					}
				}
			}
		}
		else if ("D".equals(change.getChangeType()))
		{
			if (entry != null)
			{
				this.valueToIDMap.remove(entry.getAGCValue());
				this.entryMap.remove(entry.getAGCEntryID());

				// Bidirectional types are pruned only when the removed entry was active and had
				// some.
				if (entry.getEntryStatus() == AGCEntry.STATUS_ENABLED && !entry.getAllBiDirectionalDescs().isEmpty())
				{
					List<String> removedEntryBiProps  = new ArrayList<String>();
					Iterator<AGCMetaDataDescriptor> removedEntryDescIt = entry.getAllBiDirectionalDescs().iterator();
					while (removedEntryDescIt.hasNext())
					{
						removedEntryBiProps.add(removedEntryDescIt.next().getPropertyType());
					}
					
					// keep only the properties that no remaining entry still uses
					boolean shouldUpdateBiProps = true;
					// Any type still used by a remaining entry, active or not, is struck from the
					// removal list. Once the list is empty there is nothing left to remove, so
					// both loops stop early.
					Iterator<AGCEntry> entryIt = this.entryMap.values().iterator();  
					while (entryIt.hasNext())
					{
						Iterator<AGCMetaDataDescriptor>  descIt = entryIt.next().getAllBiDirectionalDescs().iterator();
						while (descIt.hasNext())
						{
							AGCMetaDataDescriptor biDesc = descIt.next();
							String biPropType = biDesc.getPropertyType();
							removedEntryBiProps.remove(biPropType);
							if (removedEntryBiProps.isEmpty())
							{
								shouldUpdateBiProps = false;
								break;
							}
						}
						
						if (!shouldUpdateBiProps)
							break;
					}
					
					
					if (shouldUpdateBiProps)
						this.bidirectionalProperties.removeAll(removedEntryBiProps);
					 
				}

				WAVEObjectChangeHandler tmpHandler;
				change.setChangedObject(entry);
				Iterator<WAVEObjectChangeHandler> it = changeHandlerList.iterator();
				while (it.hasNext())
				{
					tmpHandler = it.next();
					tmpHandler.notifyObjectDeleted(change);
				}

			}
		}
		// Ignore all other operations
	}


	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler)
	{
		this.changeHandlerList.add(handler);
	}

	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler)
	{
		this.changeHandlerList.remove(handler);
	}

	@Override
	public String getObjectType()
	{
		return null;
	}

	@Override
	@Deprecated // Doesn't make sense to call this method as there is not one ID for an AGC Manager
	public String getObjectID()
	{
		return null;
	}

	@Override
	public String getName()
	{
		return null;
	}

	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change)
	{

	}

	/**
	 * 
	 * @return number of agc entries stored in the system
	 */
	public int getNumAGCEntries()
	{
		return this.entryMap.size();
	}

	/**
	 * The index refers to the current iteration order of the map's values. A new snapshot is taken
	 * on every call.
	 */
	public AGCEntry getAGCEntryByIndex(int row)
	{
		return ((List<AGCEntry>)new ArrayList(entryMap.values())).get(row);
	}

	public List<AGCEntry> getAllAGCEntries()
	{
		return new ArrayList<AGCEntry>(entryMap.values());
	}

	public List<AGCEntry> getAGCEntriesRelatedToMetaData(String metaDataType, String metaDataValue)
	{
		List<AGCEntry> retList = new ArrayList<AGCEntry>();
		for (AGCEntry entry : entryMap.values())
		{
			for (AGCMetaDataDescriptor desc : entry.getMetaDataDescriptors())
			{
				// For custom attributes the match is on the descriptor name rather than its value.
				// The break keeps an entry from being added twice.
				if ((desc.getPropertyType().equals(metaDataType) && desc.getPropertyValue().equals(metaDataValue)) 
						|| ("VM_User_Custom_Attributes".equals(metaDataType) && desc.getPropertyName().equals(metaDataValue)))
				{
					retList.add(entry);
					break;
				}
			}
		}

		return retList;
	}

	public void setAGCValueForGuestDirectoryEntry(List<String> guestDefenitionsList, String profileDefinitions,
			AGCEntry currEntry, HashMap<String, Object> guestPropertiesMap)
	{
		// Profile and guest definitions are both resolved before any early return. The guest's
		// lines are joined with newlines into one directory entry.
		AGCEntry entProfile = this.getAGCEntryForDirectoryEntry(profileDefinitions);
		AGCEntry entUser = this.getAGCEntryForDirectoryEntry(WAVEstr.listStringToStringNoChainStart(guestDefenitionsList, "\n"));


		if (currEntry == null)
		{
			// deleted an entry which is not relevant. Do nothing.
			return;
		}

		// A disabled entry is inactive, so there is nothing to apply.
		if (currEntry.getEntryStatus() == AGCEntry.STATUS_DISABLED)
		{
			// user changed a directory, the agc entry is still inactive (i.e. there are no two metadatas to 
			// which it is pointed...
			return;
		}

		if (currEntry.getAllBiDirectionalDescs().size() == 0)
		{
			// this operation is not relevant if it is an attributes AGC, as
			// we don't have overrides on this level.
			return;
		}

		// The rest of the checks reach the engine only when neither level already resolves to
		// currEntry.
		if (entUser != null && entUser.equals(currEntry))
		{
			// I already said that I have a new value, I don't care about profile-> user level changes.
			return;
		}

		if (entUser == null && entProfile != null && entProfile.equals(currEntry))
		{
			// I don't have a new user level change, but curr.level didn't change,
			// I don't care about higher level of change...
			return;
		}
		
		// if user level changed to something which doesn't match, we have a problem (need to mark as default)
		// if profile changed to something which doesn't match, we need to mark as default

		this.engine.setAGCValueForDirectoryEntry(guestDefenitionsList, guestPropertiesMap, currEntry);

	}

	public List<AGCEntry> getAllAGCEntriesForValue(String agcValue)
	{
		List<AGCEntry> lst = new ArrayList<AGCEntry>();

		for (AGCEntry entry : entryMap.values())
		{
			if (entry.getAGCValue().equals(agcValue))
				lst.add(entry);
		}

		return lst;
	}

}
