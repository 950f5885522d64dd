package com.DORTAFEN.WAVE.AGC;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.utils.xml.WAVEXMLEncoderHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * WAVE AGC Entry class
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class AGCEntry implements WAVEUpdatableObject, WAVEIANInterface{

	/**
	 * String constants
	 */
	public static final String PROPERTY_AGC_ENTRY_VALUE = "PROPERTY_AGC_ENTRY_VALUE";
	public static final String PROPERTY_AGC_ENTRY_ID = "PROPERTY_AGC_ENTRY_ID";
	public static final String PROPERTY_AGC_ENTRY_SHORT_DESC = "PROPERTY_AGC_ENTRY_SHORT_DESC";
	public static final String PROPERTY_AGC_ENTRY_LONG_DESC = "PROPERTY_AGC_ENTRY_LONG_DESC";
	public static final String PROPERTY_AGC_ENTRY_STATUS = "PROPERTY_AGC_ENTRY_STATUS";
	public static final String PROPERTY_AGC_ENTRY_LOCKER = "PROPERTY_AGC_ENTRY_LOCKER";
	public static final String PROPERTY_AGC_ENTRY_IAN = "PROPERTY_AGC_ENTRY_IAN";
	public static final String PROPERTY_AGC_ENTRY_CREATE_USER = "PROPERTY_AGC_ENTRY_CREATE_USER";
	public static final String PROPERTY_AGC_ENTRY_CREATE_TIMESTAMP = "PROPERTY_AGC_ENTRY_CREATE_TIMESTAMP";
	public static final String PROPERTY_AGC_ENTRY_UPDATE_USER = "PROPERTY_AGC_ENTRY_UPDATE_USER";
	public static final String PROPERTY_AGC_ENTRY_UPDATE_TIMESTAMP = "PROPERTY_AGC_ENTRY_UPDATE_TIMESTAMP";
	public static final String PROPERTY_AGC_ENTRY_META_XML = "PROPERTY_AGC_ENTRY_META_XML";
	public static final String BTS_TYPE_AGC_ENTRY = "AGCEntry";
	
	/**
	 * Entry status values.
	 */
	public static final int STATUS_ENABLED = 1;
	public static final int STATUS_DISABLED = 0;
	
	/**
	 * Properties for the AGC Entry
	 */
	HashMap<String, Object> properties = new HashMap<String, Object>();
	
	/**
	 * Lists of descriptors, grouped by their metadata mode
	 */
	List<AGCMetaDataDescriptor> biDirectionalDescs = new CopyOnWriteArrayList<AGCMetaDataDescriptor>();
	List<AGCMetaDataDescriptor> dynamicalyChangedDescs = new CopyOnWriteArrayList<AGCMetaDataDescriptor>();
	List<AGCMetaDataDescriptor> firstDiscoveryDescs = new CopyOnWriteArrayList<AGCMetaDataDescriptor>();
	
	/**
	 * Creates the entry from the given properties and decodes its metadata XML if present
	 */
	public AGCEntry(HashMap<String, Object> entryProps) {
		// The map's entries are copied, so later changes to entryProps do not reach the entry,
		// though the value objects themselves are shared.
		properties.putAll(entryProps);
		
		String xmlStr = (String)entryProps.get(AGCEntry.PROPERTY_AGC_ENTRY_META_XML);
		if(xmlStr != null){
			WAVExml descMetaXML = new WAVExml();
			descMetaXML.waveXMLread(xmlStr);
			decodeMetaDataFromXML(descMetaXML);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject#updateObject(com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor)
	 */
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		// No basic update object
	}//method
	
	/**
	 * Updates BTSObject with the current information. If changes were made updates the properties in the change descriptor
	 * @param change
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> propsFromDB) {
		// A null map leaves the entry and the change descriptor untouched. Each property that
		// differs is recorded separately on the change.
		if(propsFromDB != null){
			if(updateProperty(propsFromDB, AGCEntry.PROPERTY_AGC_ENTRY_VALUE)){
				change.setPropertyUpdated(AGCEntry.PROPERTY_AGC_ENTRY_VALUE);
				change.setCommonDirectPropertyChanged();
			}//if
			if(updateProperty(propsFromDB, AGCEntry.PROPERTY_AGC_ENTRY_SHORT_DESC)){
				change.setPropertyUpdated(AGCEntry.PROPERTY_AGC_ENTRY_SHORT_DESC);
				change.setCommonDirectPropertyChanged();
			}//if
			if(updateProperty(propsFromDB, AGCEntry.PROPERTY_AGC_ENTRY_LONG_DESC)){
				change.setPropertyUpdated(AGCEntry.PROPERTY_AGC_ENTRY_LONG_DESC);
				change.setCommonDirectPropertyChanged();
			}//if
			if(updateProperty(propsFromDB, AGCEntry.PROPERTY_AGC_ENTRY_STATUS)){
				change.setPropertyUpdated(AGCEntry.PROPERTY_AGC_ENTRY_STATUS);
				change.setCommonDirectPropertyChanged();
			}//if
			if(updateProperty(propsFromDB, AGCEntry.PROPERTY_AGC_ENTRY_LOCKER)){
				change.setPropertyUpdated(AGCEntry.PROPERTY_AGC_ENTRY_LOCKER);
				change.setCommonDirectPropertyChanged();
			}//if
			if(updateProperty(propsFromDB, AGCEntry.PROPERTY_AGC_ENTRY_IAN)){
				change.setPropertyUpdated(AGCEntry.PROPERTY_AGC_ENTRY_IAN);
				change.setCommonDirectPropertyChanged();
			}//if
			if(updateProperty(propsFromDB, AGCEntry.PROPERTY_AGC_ENTRY_CREATE_USER)){
				change.setPropertyUpdated(AGCEntry.PROPERTY_AGC_ENTRY_CREATE_USER);
				change.setCommonDirectPropertyChanged();
			}//if
			if(updateProperty(propsFromDB, AGCEntry.PROPERTY_AGC_ENTRY_CREATE_TIMESTAMP)){
				change.setPropertyUpdated(AGCEntry.PROPERTY_AGC_ENTRY_CREATE_TIMESTAMP);
				change.setCommonDirectPropertyChanged();
			}//if
			if(updateProperty(propsFromDB, AGCEntry.PROPERTY_AGC_ENTRY_UPDATE_USER)){
				change.setPropertyUpdated(AGCEntry.PROPERTY_AGC_ENTRY_UPDATE_USER);
				change.setCommonDirectPropertyChanged();
			}//if
			if(updateProperty(propsFromDB, AGCEntry.PROPERTY_AGC_ENTRY_UPDATE_TIMESTAMP)){
				change.setPropertyUpdated(AGCEntry.PROPERTY_AGC_ENTRY_UPDATE_TIMESTAMP);
				change.setCommonDirectPropertyChanged();
			}//if
			// A new metadata XML replaces all three descriptor lists. If the new value is null,
			// the property is still updated but the current descriptors are kept.
			if(updateProperty(propsFromDB, AGCEntry.PROPERTY_AGC_ENTRY_META_XML)){
				change.setPropertyUpdated(AGCEntry.PROPERTY_AGC_ENTRY_META_XML);
				String xmlStr = (String)propsFromDB.get(AGCEntry.PROPERTY_AGC_ENTRY_META_XML);
				if(xmlStr != null){
					WAVExml descMetaXML = new WAVExml();
					descMetaXML.waveXMLread(xmlStr);
					decodeMetaDataFromXML(descMetaXML);
				}
				change.setCommonDirectPropertyChanged();
			}//if
		}//if
	}//method
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#registerChangeHandler(com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler)
	 */
	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		// Not a dynamic object
	}//method

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#unRegisterChangeHandler(com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler)
	 */
	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		// Not a dynamic object
	}//method
	
	/**
	 * @return The object's type
	 */
	@Override
	public String getObjectType(){
		return BTS_TYPE_AGC_ENTRY;
	}//method

	/**
	 * Returns the name of this object
	 */
	@Override
	public String getName(){
		// The short description serves as the object's name.
		return (String) properties.get(PROPERTY_AGC_ENTRY_SHORT_DESC);
	}//method
	
	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		
	}
	
	/**
	 * @return All the descriptors encoded as an XML string
	 */
	public String encodeMetaDataToXML(){
		// Descriptors are written group by group; decoding regroups them by their own mode, so the
		// order within each group is preserved.
		WAVExml descMetaXML = new WAVExml();
		Iterator<AGCMetaDataDescriptor> descIt = biDirectionalDescs.iterator();
		while(descIt.hasNext()){
			AGCMetaDataDescriptor agcMetaDataDesc = descIt.next();
			agcMetaDataDesc.encodeToXML(descMetaXML);
		}
		
		descIt = dynamicalyChangedDescs.iterator();
		while(descIt.hasNext()){
			AGCMetaDataDescriptor agcMetaDataDesc = descIt.next();
			agcMetaDataDesc.encodeToXML(descMetaXML);
		}
		
		descIt = firstDiscoveryDescs.iterator();
		while(descIt.hasNext()){
			AGCMetaDataDescriptor agcMetaDataDesc = descIt.next();
			agcMetaDataDesc.encodeToXML(descMetaXML);
		}
		
		return descMetaXML.waveXMLwrite();
	}//method
	
	/**
	 * Replaces the descriptor lists with the descriptors decoded from the given XML
	 */
	public void decodeMetaDataFromXML(WAVExml descMetaXML){
		// The lists are cleared first so that decoding replaces the descriptors rather than
		// appending to them.
		biDirectionalDescs.clear();
		dynamicalyChangedDescs.clear();
		firstDiscoveryDescs.clear();
		
		/**
		 * Goes over all the descriptors in the XML saved in the DB and decides what group they belong to
		 */
		descMetaXML.setChildrenList("AGCMetaDataDesc");
		while( descMetaXML.setNextChildinList() != null){
			AGCMetaDataDescriptor desc = AGCMetaDataDescriptor.decodeFromXML(descMetaXML);
			// Descriptors whose mode is none of the three cases are not kept.
			switch(desc.getPropertyMode()){
			case AGC_METADATA_MODE_BIDIRECTIONAL:
				biDirectionalDescs.add(desc);
				break;
			case AGC_METADATA_MODE_DYNAMICALLY_CHANGED:
				dynamicalyChangedDescs.add(desc);
				break;
			case AGC_METADATA_MODE_FIRST_DISCOVERY:
				firstDiscoveryDescs.add(desc);
				break;
			}//switch
		}//while
	}//method
	
	public String getAGCValue() {
		return (String)properties.get(PROPERTY_AGC_ENTRY_VALUE);
	}//method
	
	/**
	 * @param bidirectionalPropValue Property values by property type
	 * @return <code>true</code> if the input properties match the entry. <code>FALSE</code> otherwise
	 */
	public boolean isBiDirectionalPropsMatch(HashMap<String, Object> bidirectionalPropValue){
		// An entry without bidirectional descriptors never matches. Every bidirectional descriptor
		// must find its type with an equal value in the map, while extra keys in the map are
		// ignored.
		if(biDirectionalDescs.isEmpty()){ return false; }
		
		Iterator<AGCMetaDataDescriptor> biIt = biDirectionalDescs.iterator();
		while(biIt.hasNext()){
			AGCMetaDataDescriptor desc = biIt.next();
			
			String property = desc.getPropertyType();
			
			//An entry with a custom attribute descriptor never matches
			if("VM_User_Custom_Attributes".equals(property)){ return false; }
			
			String value = desc.getPropertyValue();
			if(!bidirectionalPropValue.containsKey(property)){
				return false;
			}else if(!value.equals(bidirectionalPropValue.get(property))){
				return false;
			}//if-else
		}//while
		
		return true;
	}//method
	
	/**
	 * Returns the properties map for adding to DB<br>
	 * This includes all properties from descriptors of all types<br>
	 * Combines all SPECIFIC CUSTOM Attributes descriptors into an XML
	 */
	public HashMap<String, Object> getAllPropertiesForAdd(){
		// Later descriptors win on equal keys, so bidirectional values override dynamically
		// changed ones, which override first discovery ones. Custom attributes from all lists
		// are merged into one XML.
		HashMap<String, Object> retMap = new HashMap<String, Object>();
		List<AGCMetaDataDescriptor> allDescs = new ArrayList<AGCMetaDataDescriptor>(firstDiscoveryDescs);
		allDescs.addAll(dynamicalyChangedDescs);
		allDescs.addAll(biDirectionalDescs);
		retMap.putAll(convertDescToPropMap(allDescs));
		return retMap;
	}//method
	
	/**
	 * Returns the properties map for dynamic updating in the DB<br>
	 * This includes ONLY properties from descriptors of types: dynamically changed and bi-directional
	 */
	public HashMap<String, Object> getAllPropertiesForDynamicUpdate(){
		HashMap<String, Object> retMap = new HashMap<String, Object>();
		List<AGCMetaDataDescriptor> allDescs = new ArrayList<AGCMetaDataDescriptor>(dynamicalyChangedDescs);
		allDescs.addAll(biDirectionalDescs);
		retMap.putAll(convertDescToPropMap(allDescs));
		return retMap;
	}//method
	
	/**
	 * Converts the given descriptors to the type property map<br>
	 * @param descList
	 */
	private HashMap<String, Object> convertDescToPropMap(List<AGCMetaDataDescriptor> descList){
		HashMap<String, Object> retPropMap = new HashMap<String, Object>();
		// A null list gives an empty map.
		if(descList == null){ return retPropMap; }
		
		// Custom attribute descriptors are keyed by property name, so a later one with the same
		// name replaces an earlier value. They all end up in one XML string stored under the
		// custom attributes type key.
		HashMap<String, String> customAttributeValues = new HashMap<String, String>();//for custom attributes values export only
		
		for(AGCMetaDataDescriptor desc : descList){
			String key = desc.getPropertyType();
			String value = desc.getPropertyValue();
			if(key.equals("VM_User_Custom_Attributes")){
				customAttributeValues.put(desc.getPropertyName(), value);
				//Nothing to add in retPropMap for specific CUSTOM Attribute descriptors
			}else{//Not a specific CUSTOM Attribute
				retPropMap.put(key, value);
			}//else not a specific CUSTOM Attribute
		}//for
		
		//Add the CUSTOM Attributes if there are any
		if(!customAttributeValues.isEmpty()){
			WAVEXMLEncoderHashMap encoder = new WAVEXMLEncoderHashMap();
			WAVExml xml = encoder.encodeXML(customAttributeValues);
			String attribXMLStr = xml.waveXMLwrite();
			retPropMap.put("VM_User_Custom_Attributes", attribXMLStr);
		}//if
		
		return retPropMap;
	}//method
	
	/**
	 * @param propertyName Property Name
	 * @param propertyValue Property Value
	 * @return <code>true</code> if the input property matches the entry. <code>FALSE</code> otherwise
	 */
	public boolean isBiDirectionalPropMatch(String propertyName, String propertyValue){
		// This matches only when every bidirectional descriptor of the entry has this property
		// type and value. Capacity 2 with load factor 1 holds the single key without resizing.
		HashMap<String, Object> props = new HashMap<String, Object>(2, 1);
		props.put(propertyName, propertyValue);
		return isBiDirectionalPropsMatch(props);
	}//method
	
	public Integer getAGCEntryID() {
		return (Integer) properties.get(PROPERTY_AGC_ENTRY_ID);
	}

	/**
	 * Updates the given property ID in the internal properties map based on the given newProp map
	 * @param propMap Should not be <code>null</code>
	 * @param propID Property ID to update
	 * @return <code>true</code> if the property was changed
	 */
	protected boolean updateProperty(HashMap<String, Object> propMap, String propID){
		Object newVal = propMap.get(propID);
		Object oldVal = properties.get(propID);
		
		//Check for null values first
		if((oldVal == null) && (newVal == null)){ return false; }//Both are null - No change
		
		if(oldVal != null){//Old value exists
			if(!oldVal.equals(newVal)){
				properties.put(propID, newVal);//Update!
				return true;
			}//if change in property
			
			return false;//Values are equal
		}//if old value exists
		
		//At this point old value is null so we can update
		properties.put(propID, newVal);//Update
		return true;
	}//method
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEIANInterface#getIAN()
	 */
	@Override
	public String getIAN() {
		return (String)properties.get(PROPERTY_AGC_ENTRY_IAN);
	}//method

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEIANInterface#setIAN(java.lang.String)
	 */
	@Override
	public void setIAN(String text) {
		// Values set here are trimmed. Values arriving through the constructor or updateObject are
		// stored as they come.
		properties.put(PROPERTY_AGC_ENTRY_IAN, text.trim());
	}//method

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEIANInterface#updateIAN()
	 */
	@Override
	public boolean updateIAN() {
		return false;
	}//method

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEIANInterface#fireIANUpdatedEvent()
	 */
	@Override
	public void fireIANUpdatedEvent() {
	
	}//method

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEIANInterface#hasIAN()
	 */
	@Override
	public boolean hasIAN() {
		// A null or empty IAN means none is set.
		if ( this.getIAN() == null ) {
			return false ;
		} else if ( this.getIAN().length() == 0 ) {
			return false ;
		} else {
			return true ;
		}//else
	}//method

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#getObjectID()
	 */
	@Override
	@Deprecated
	public String getObjectID() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.Interface.WAVEObject#getID()
	 */
	@Override
	public String getID() {
		// String concatenation turns an ID of 42 into "42" and a missing ID into "null".
		return properties.get(PROPERTY_AGC_ENTRY_ID) + "";
	}//method

	/**
	 * @return <code>true</code> if this object is locked
	 */
	public boolean isLocked() {
		// A null or empty locker counts as unlocked; any other string, including whitespace from
		// the constructor, counts as locked.
		boolean objectLocked = true;
		
		if(this.getLocker() == null){
			objectLocked = false;
		}else if(this.getLocker().length() == 0){
			objectLocked = false;
		}//else
		
		return objectLocked;
	}//method
	
	/**
	 * @return Locker ID if locked
	 */
	public String getLocker() {
		return (String)properties.get(PROPERTY_AGC_ENTRY_LOCKER);
	}//method

	/**
	 * @param lockStatus
	 */
	public void setLocker(String lockStatus) {
		properties.put(PROPERTY_AGC_ENTRY_LOCKER, lockStatus.trim());
	}//method

	public Integer getEntryStatus() {
		return (Integer)properties.get(PROPERTY_AGC_ENTRY_STATUS);
	}//method
	
	/**
	 * @return all the bi directional descriptors
	 */
	public List<AGCMetaDataDescriptor> getAllBiDirectionalDescs(){
		// The returned list is the live internal list. Changes made through it change this entry.
		return biDirectionalDescs;
	}//method
	
	/**
	 * Gets descriptor by row number
	 * @param row
	 */
	public AGCMetaDataDescriptor getDescByIndex(int row){
		if(row < biDirectionalDescs.size()){
			return biDirectionalDescs.get(row);
		}else if(row < (biDirectionalDescs.size() + dynamicalyChangedDescs.size())){
			return dynamicalyChangedDescs.get(row - biDirectionalDescs.size());
		}else if(row < (biDirectionalDescs.size() + dynamicalyChangedDescs.size() + firstDiscoveryDescs.size())){
			return firstDiscoveryDescs.get(row - biDirectionalDescs.size() - dynamicalyChangedDescs.size());
		}else{//Invalid row number
			return null;
		}//if-else
	}//method
	
	/**
	 * @return Number of descriptors kept
	 */
	public int getNumAGCDescs(){
		return biDirectionalDescs.size() + dynamicalyChangedDescs.size() + firstDiscoveryDescs.size();
	}//method

	public String getShortDesc(){
		return (String)properties.get(PROPERTY_AGC_ENTRY_SHORT_DESC);
	}//method
	
	public String getDescription() {
		return (String)properties.get(PROPERTY_AGC_ENTRY_LONG_DESC);
	}//method

	public String getCreateUser() {
		return (String)properties.get(PROPERTY_AGC_ENTRY_CREATE_USER);
	}//method

	public String getCreateTimestamp() {
		return (String)properties.get(PROPERTY_AGC_ENTRY_CREATE_TIMESTAMP);
	}//method

	public String getLastModifiedTimestamp() {
		return (String)properties.get(PROPERTY_AGC_ENTRY_UPDATE_TIMESTAMP);
	}//method

	public String getLastModifiedUser() {
		return (String)properties.get(PROPERTY_AGC_ENTRY_UPDATE_USER);
	}//method

	/**
	 * @return All the descriptors as an XML document
	 */
	public String getAllMetaDataDescriptors() {
		return encodeMetaDataToXML();
	}//method

	/**
	 * @param metaDescList
	 */
	public void setMetaDataDescriptors(List<AGCMetaDataDescriptor> metaDescList){
		
		// The iterator is taken before the lists are cleared. If the caller passes one of this
		// entry's own lists, for example from getAllBiDirectionalDescs, the copy-on-write snapshot
		// still yields its original descriptors.
		Iterator<AGCMetaDataDescriptor> descIt = metaDescList.iterator();
		
		biDirectionalDescs.clear();
		dynamicalyChangedDescs.clear();
		firstDiscoveryDescs.clear();
		
		while(descIt.hasNext()){
			AGCMetaDataDescriptor tempDesc = descIt.next();
			
			switch(tempDesc.getPropertyMode()){
			case AGC_METADATA_MODE_BIDIRECTIONAL:
				biDirectionalDescs.add(tempDesc);
				break;
			case AGC_METADATA_MODE_DYNAMICALLY_CHANGED:
				dynamicalyChangedDescs.add(tempDesc);
				break;
			case AGC_METADATA_MODE_FIRST_DISCOVERY:
				firstDiscoveryDescs.add(tempDesc);
				break;
			// A descriptor with any other mode is dropped, and the stored metadata XML is not
			// rewritten for it.
			default:
				continue;
			}//switch
						
			// The metadata XML property is re-encoded after every accepted descriptor, so it
			// always reflects every descriptor added so far.
			String entryVal = encodeMetaDataToXML();
			properties.put(PROPERTY_AGC_ENTRY_META_XML, entryVal);
			
			
		}//while
	}//method

	/**
	 * @return List of all descriptors
	 */
	public List<AGCMetaDataDescriptor> getMetaDataDescriptors(){
		List<AGCMetaDataDescriptor> unifiedList = new ArrayList<AGCMetaDataDescriptor>();
		
		Iterator<AGCMetaDataDescriptor> descIt = biDirectionalDescs.iterator();
		while(descIt.hasNext()){
			unifiedList.add(descIt.next());
		}//while
		
		descIt = dynamicalyChangedDescs.iterator();
		while(descIt.hasNext()){
			unifiedList.add(descIt.next());
		}//while
		
		descIt = firstDiscoveryDescs.iterator();
		while(descIt.hasNext()){
			unifiedList.add(descIt.next());
		}//while
		
		return unifiedList;
	}//method

	
	/**
	 * @param desc
	 */
	public void addMetaDataDescriptor(AGCMetaDataDescriptor desc){
		// No duplicate check is made; adding the same descriptor twice makes it appear twice in
		// counts, row indexes and the encoded XML.
		if(desc == null){ return; }
		if(desc.getPropertyMode() == AGCMetaDataDescriptor.MetaDataMode.AGC_METADATA_MODE_BIDIRECTIONAL){
			biDirectionalDescs.add(desc);
		}//if
		if(desc.getPropertyMode() == AGCMetaDataDescriptor.MetaDataMode.AGC_METADATA_MODE_DYNAMICALLY_CHANGED){
			dynamicalyChangedDescs.add(desc);
		}//if
		if(desc.getPropertyMode() == AGCMetaDataDescriptor.MetaDataMode.AGC_METADATA_MODE_FIRST_DISCOVERY){
			firstDiscoveryDescs.add(desc);
		}//if
	}//method
	
	/**
	 * @param desc
	 */
	public void updateMetaDataDescriptor(AGCMetaDataDescriptor desc){
		// The descriptor's mode may already have been changed by the caller. It is looked up by
		// equals in the list it currently sits in, removed there, and appended to the list of its
		// current mode. A descriptor found in no list is simply added.
		if(desc == null){ return; }
		
		//Remove if needed from general list
		if(biDirectionalDescs.contains(desc)){
			if(desc.getPropertyMode() == AGCMetaDataDescriptor.MetaDataMode.AGC_METADATA_MODE_BIDIRECTIONAL){
				return;//No update in mode - no need to re-arrange
			}//if
			biDirectionalDescs.remove(desc);
		}else if(dynamicalyChangedDescs.contains(desc)){
			if(desc.getPropertyMode() == AGCMetaDataDescriptor.MetaDataMode.AGC_METADATA_MODE_DYNAMICALLY_CHANGED){
				return;//No update in mode - no need to re-arrange
			}//if
			dynamicalyChangedDescs.remove(desc);
		}else if(firstDiscoveryDescs.contains(desc)){
			if(desc.getPropertyMode() == AGCMetaDataDescriptor.MetaDataMode.AGC_METADATA_MODE_FIRST_DISCOVERY){
				return;//No update in mode - no need to re-arrange
			}//if
			firstDiscoveryDescs.remove(desc);
		}//else
		
		//update
		if(desc.getPropertyMode() == AGCMetaDataDescriptor.MetaDataMode.AGC_METADATA_MODE_BIDIRECTIONAL){
			biDirectionalDescs.add(desc);
		}//if
		if(desc.getPropertyMode() == AGCMetaDataDescriptor.MetaDataMode.AGC_METADATA_MODE_DYNAMICALLY_CHANGED){
			dynamicalyChangedDescs.add(desc);
		}//if
		if(desc.getPropertyMode() == AGCMetaDataDescriptor.MetaDataMode.AGC_METADATA_MODE_FIRST_DISCOVERY){
			firstDiscoveryDescs.add(desc);
		}//if
	}//method
	
	/**
	 * @param desc
	 */
	public void removeDesc(AGCMetaDataDescriptor desc){
		if(desc == null){ return; }
		
		// Only the first equal descriptor in the first list that contains one is removed.
		if(biDirectionalDescs.contains(desc)){
			biDirectionalDescs.remove(desc);
		}else if(dynamicalyChangedDescs.contains(desc)){
			dynamicalyChangedDescs.remove(desc);
		}else if(firstDiscoveryDescs.contains(desc)){
			firstDiscoveryDescs.remove(desc);
		}//if-else
	}//method
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj){
		if(obj == null){ return false; }
		if(!(obj instanceof AGCEntry)){ return false; }
		
		// Only value, short description, long description, status and the descriptors take part.
		// ID, IAN, locker, users and timestamps are ignored.
		AGCEntry tempObj = (AGCEntry)obj;
		if(!Objects.equals(getAGCValue(), tempObj.getAGCValue())){ return false; }
		if(!Objects.equals(getShortDesc(), tempObj.getShortDesc())){ return false; }
		if(!Objects.equals(getDescription(), tempObj.getDescription())){ return false; }
		if(!getEntryStatus().equals(tempObj.getEntryStatus())){ return false; }
		
		// Descriptors are compared as mutual containment, so order and repeat counts do not
		// matter.
		Iterator<AGCMetaDataDescriptor> itDescs = getMetaDataDescriptors().iterator();
		while(itDescs.hasNext()){
			AGCMetaDataDescriptor tDesc = itDescs.next();
			if(!tempObj.getMetaDataDescriptors().contains(tDesc)){ return false; }
		}//while
		itDescs = tempObj.getMetaDataDescriptors().iterator();
		while(itDescs.hasNext()){
			AGCMetaDataDescriptor tDesc = itDescs.next();
			if(!getMetaDataDescriptors().contains(tDesc)){ return false; }
		}//while
		
		return true;
	}//method
	
}//class
