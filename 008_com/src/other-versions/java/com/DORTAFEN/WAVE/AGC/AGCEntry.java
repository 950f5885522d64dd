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
 * AGCEntry represents a record of the AGC entries. It holds the entry properties and the
 * meta data descriptors of the entry. Descriptors are split by their property mode into
 * bi-directional, dynamically changed and first discovery descriptors.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. "
						+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class AGCEntry implements WAVEUpdatableObject, WAVEIANInterface {

	final public static String PROPERTY_AGC_ENTRY_VALUE = "PROPERTY_AGC_ENTRY_VALUE";   //The AGC value of the entry
	final public static String PROPERTY_AGC_ENTRY_ID = "PROPERTY_AGC_ENTRY_ID";   //The ID of the entry
	final public static String PROPERTY_AGC_ENTRY_SHORT_DESC = "PROPERTY_AGC_ENTRY_SHORT_DESC";   //Short description of the entry
	final public static String PROPERTY_AGC_ENTRY_LONG_DESC = "PROPERTY_AGC_ENTRY_LONG_DESC";  //Long description of the entry
	final public static String PROPERTY_AGC_ENTRY_STATUS = "PROPERTY_AGC_ENTRY_STATUS";  //Entry status (enabled, disabled)
	final public static String PROPERTY_AGC_ENTRY_LOCKER = "PROPERTY_AGC_ENTRY_LOCKER";  //Entry locker
	final public static String PROPERTY_AGC_ENTRY_IAN = "PROPERTY_AGC_ENTRY_IAN";  //Entry IAN
	final public static String PROPERTY_AGC_ENTRY_CREATE_USER = "PROPERTY_AGC_ENTRY_CREATE_USER";  //Entry create user
	final public static String PROPERTY_AGC_ENTRY_CREATE_TIMESTAMP = "PROPERTY_AGC_ENTRY_CREATE_TIMESTAMP";  //Entry create timestamp
	final public static String PROPERTY_AGC_ENTRY_UPDATE_USER = "PROPERTY_AGC_ENTRY_UPDATE_USER";  //Entry update user
	final public static String PROPERTY_AGC_ENTRY_UPDATE_TIMESTAMP = "PROPERTY_AGC_ENTRY_UPDATE_TIMESTAMP";  //Entry update timestamp
	final public static String PROPERTY_AGC_ENTRY_META_XML = "PROPERTY_AGC_ENTRY_META_XML";  //The meta data descriptors as XML
	
	final public static String BTS_TYPE_AGC_ENTRY = "AGCEntry";  //Object type name of the entry
	
	final public static int STATUS_ENABLED = 1;  //Enabled
	final public static int STATUS_DISABLED = 0;  //Disabled
	
	//Properties of the entry
	
	HashMap<String, Object> properties = new HashMap<String, Object>();


	//The 3 property modes of descriptor
	List<AGCMetaDataDescriptor> biDirectionalDescs = new CopyOnWriteArrayList<AGCMetaDataDescriptor>();
	/**
	 * The copy-on-write lists give each iterator here a snapshot, so descriptors added or removed
	 * during an iteration do not cause a ConcurrentModificationException.
	 */
	List<AGCMetaDataDescriptor> dynamicalyChangedDescs = new CopyOnWriteArrayList<AGCMetaDataDescriptor>();
	List<AGCMetaDataDescriptor> firstDiscoveryDescs = new CopyOnWriteArrayList<AGCMetaDataDescriptor>();
	
	
	/**
	 * A constructer for creating an AGC entry object from the properties map
	 * 
	 * @param entryProps The properties of the AGC entry as HashMap
	 */
	public AGCEntry(HashMap<String, Object> entryProps){
		
		//Just copy over the properties of the entry
		properties.putAll(entryProps);

		//Meta data descriptors if available
		String xmlStr = (String) entryProps.get(PROPERTY_AGC_ENTRY_META_XML);
		// Without META_XML the entry starts with three empty descriptor lists.
		if (xmlStr != null){
			
			//Decode the descriptors from the XML form
			WAVExml descMetaXML = new WAVExml();
			descMetaXML.waveXMLread(xmlStr);
			decodeMetaDataFromXML(descMetaXML);
		}
		
	}

	
	/*
	 *		Interface functions
	 */


	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		//Not implemented here
	}


	/**
	 * Updates the entry properties from the passed properties and records the changed ones
	 * 
	 * @param change  The change descriptor to record the updated properties in
	 * @param propsFromDB  The new property values
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> propsFromDB) {

		if (propsFromDB != null){

			//Now look for and update any updated property values
			if (updateProperty(propsFromDB, PROPERTY_AGC_ENTRY_VALUE)){
				// Every changed property is recorded on the change descriptor and also flags a
				// common direct property change.
				change.setPropertyUpdated(PROPERTY_AGC_ENTRY_VALUE);
				change.setCommonDirectPropertyChanged();
			}
			if (updateProperty(propsFromDB, PROPERTY_AGC_ENTRY_SHORT_DESC)){
				change.setPropertyUpdated(PROPERTY_AGC_ENTRY_SHORT_DESC);
				change.setCommonDirectPropertyChanged();
			}
			if (updateProperty(propsFromDB, PROPERTY_AGC_ENTRY_LONG_DESC)){
				change.setPropertyUpdated(PROPERTY_AGC_ENTRY_LONG_DESC);
				change.setCommonDirectPropertyChanged();
			}
			if (updateProperty(propsFromDB, PROPERTY_AGC_ENTRY_STATUS)){
				change.setPropertyUpdated(PROPERTY_AGC_ENTRY_STATUS);
				change.setCommonDirectPropertyChanged();
			}
			if (updateProperty(propsFromDB, PROPERTY_AGC_ENTRY_LOCKER)){
				change.setPropertyUpdated(PROPERTY_AGC_ENTRY_LOCKER);
				change.setCommonDirectPropertyChanged();
			}
			if (updateProperty(propsFromDB, PROPERTY_AGC_ENTRY_IAN)){
				change.setPropertyUpdated(PROPERTY_AGC_ENTRY_IAN);
				change.setCommonDirectPropertyChanged();
			}
			if (updateProperty(propsFromDB, PROPERTY_AGC_ENTRY_CREATE_USER)){
				change.setPropertyUpdated(PROPERTY_AGC_ENTRY_CREATE_USER);
				change.setCommonDirectPropertyChanged();
			}
			if (updateProperty(propsFromDB, PROPERTY_AGC_ENTRY_CREATE_TIMESTAMP)){
				change.setPropertyUpdated(PROPERTY_AGC_ENTRY_CREATE_TIMESTAMP);
				change.setCommonDirectPropertyChanged();
			}
			if (updateProperty(propsFromDB, PROPERTY_AGC_ENTRY_UPDATE_USER)){
				change.setPropertyUpdated(PROPERTY_AGC_ENTRY_UPDATE_USER);
				change.setCommonDirectPropertyChanged();
			}
			if (updateProperty(propsFromDB, PROPERTY_AGC_ENTRY_UPDATE_TIMESTAMP)){
				change.setPropertyUpdated(PROPERTY_AGC_ENTRY_UPDATE_TIMESTAMP);
				change.setCommonDirectPropertyChanged();
			}
			// A changed META_XML string is parsed again so the three descriptor lists follow the
			// stored XML.
			if (updateProperty(propsFromDB, PROPERTY_AGC_ENTRY_META_XML)){
				change.setPropertyUpdated(PROPERTY_AGC_ENTRY_META_XML);
				//Parse the META xml to get the actual descriptors now
				
				String xmlStr = (String) propsFromDB.get(PROPERTY_AGC_ENTRY_META_XML);
				if (xmlStr != null){
					
					//Decode the descriptors from the XML form
					WAVExml descMetaXML = new WAVExml();
					descMetaXML.waveXMLread(xmlStr);
					decodeMetaDataFromXML(descMetaXML);
				}
				change.setCommonDirectPropertyChanged();

			}
		}

	}
	


	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		//Not applicable for AGC entry
	}


	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		//Not applicable for AGC entry
	}


	@Override
	public String getObjectType() {
		// This type name is the same for every entry.
		return BTS_TYPE_AGC_ENTRY;
	}


	@Override
	public String getName() {
		// The short description is used as the display name.
		return (String) properties.get(PROPERTY_AGC_ENTRY_SHORT_DESC);
	}


	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		//Nothing to refresh here
	}
	
	
	/* end Interface functions */


	/**
	 * Encode the AGC meta data descriptors to XML
	 * 
	 * @return String The string form of the XML
	 */
	public String encodeMetaDataToXML(){
		
		WAVExml descMetaXML = new WAVExml();
		// The output order is bi-directional, then dynamic, then first discovery. Decoding sorts
		// by mode again, so only the order within each mode carries over.
		Iterator<AGCMetaDataDescriptor> descIt = biDirectionalDescs.iterator();
		AGCMetaDataDescriptor agcMetaDataDesc;
		
		while(descIt.hasNext()){
			agcMetaDataDesc = descIt.next();
			agcMetaDataDesc.encodeToXML(descMetaXML);
		}
		
		descIt = dynamicalyChangedDescs.iterator();

		while(descIt.hasNext()){
			agcMetaDataDesc = descIt.next();
			agcMetaDataDesc.encodeToXML(descMetaXML);
		}

		descIt = firstDiscoveryDescs.iterator();
		
		while(descIt.hasNext()){
			agcMetaDataDesc = descIt.next();
			agcMetaDataDesc.encodeToXML(descMetaXML);
		}
		
		return descMetaXML.waveXMLwrite();

		
	}
	
	
	/**
	 * Decode the entry meta data descriptors from the XML form
	 * 
	 * @param descMetaXML  The xml to decode
	 */
	public void decodeMetaDataFromXML(WAVExml descMetaXML){
		
		// The lists are cleared first so that decoding replaces the current descriptors instead of
		// appending to them. Re-reading the same XML therefore never duplicates entries.
		biDirectionalDescs.clear();
		dynamicalyChangedDescs.clear();
		firstDiscoveryDescs.clear();
		
		descMetaXML.setChildrenList("AGCMetaDataDesc");
		
		// Every AGCMetaDataDesc child is decoded and sorted into the list for its property mode. A
		// descriptor whose mode is not 0, 1 or 2 is dropped without error.
		while (descMetaXML.setNextChildinList() != null){
			
			AGCMetaDataDescriptor desc = AGCMetaDataDescriptor.decodeFromXML(descMetaXML);

			//Modes: 0 bi-directional, 1 dynamic, 2 first discovery
			switch (desc.getPropertyMode()){
			case 0:
				biDirectionalDescs.add(desc);
				break;
			case 1:
				dynamicalyChangedDescs.add(desc);
				break;
			case 2:
				firstDiscoveryDescs.add(desc);
				break;
			}
			
		}
		
	}
	

	/**
	 * Get the AGC value
	 * @return String The agc value for this object
	 */
	public String getAGCValue() {
		return (String) properties.get(PROPERTY_AGC_ENTRY_VALUE);
	}
	
	
	/**
	 * Determines whether or not all the bi-directional props match the properties of this entry
	 * 
	 * @param bidirectionalPropValue The bi-directional values to compare the entry for
	 * 
	 * @return boolean True if a match, false otherwise
	 */
	public boolean isBiDirectionalPropsMatch(HashMap<String, Object> bidirectionalPropValue){
		//Just look at the bi directional properties for a match
		
		AGCMetaDataDescriptor desc;
		
		Iterator<AGCMetaDataDescriptor> biIt = biDirectionalDescs.iterator();
		while (biIt.hasNext()){
			desc = biIt.next();
			String property = desc.getPropertyType();
			
			// A bi-directional custom attribute descriptor makes the whole match fail, whatever
			// the other descriptors hold.
			if (property.equals("VM_User_Custom_Attributes")){
				//An entry with a bi-directional custom attribute never matches here
				return false;
			}
			
			String value = desc.getPropertyValue();
			
			// Properties missing from the passed map are not compared. An entry with no
			// bi-directional descriptors, or an empty map, matches as long as no custom attribute
			// descriptor is present.
			if (bidirectionalPropValue.containsKey(property)){
				if (!value.equals(bidirectionalPropValue.get(property))){
					return false;
				}
			}
		}
		
		return true;
	}
	
	
	/**
	 *  Return the entry properties as HashMap for object add, this includes the first discovery,
	 *  dynamic and bi-directional properties. A special case is the encoding of the custom attributes
	 *  which appear as individual descriptors, but are blended into one XML hash map before being
	 *  included in the map.
	 *  
	 * @return HashMap The blended map of properties
	 */
	public HashMap<String, Object> getAllPropertiesForAdd(){
		HashMap<String, Object> retMap = new HashMap<String, Object>();
		
		// Later descriptors win for the same property type: bi-directional overrides dynamic,
		// which overrides first discovery. Custom attributes from all lists are merged into one XML.
		List<AGCMetaDataDescriptor> allDescs = new ArrayList<AGCMetaDataDescriptor>(firstDiscoveryDescs);
		allDescs.addAll(dynamicalyChangedDescs);
		allDescs.addAll(biDirectionalDescs);
		retMap.putAll(convertDescToPropMap(allDescs));

		return retMap;
	}
	
	
	/**
	 * Get all the properties of the entry for dynamic update, this excludes the
	 * first discovery properties
	 * 
	 * @return HashMap The properties map for sending to update
	 */
	public HashMap<String, Object> getAllPropertiesForDynamicUpdate(){
		HashMap<String, Object> retMap = new HashMap<String, Object>();
		
		// First discovery descriptors are left out, so they are only sent when the entry is added.
		List<AGCMetaDataDescriptor> allDescs = new ArrayList<AGCMetaDataDescriptor>(dynamicalyChangedDescs);
		allDescs.addAll(biDirectionalDescs);
		retMap.putAll(convertDescToPropMap(allDescs));

		return retMap;
	}

	
	/**
	 * Generates a property map which matches that used in the add scenario
	 * @return Properties
	 */
	private HashMap<String, Object> convertDescToPropMap(List<AGCMetaDataDescriptor> descList){
		HashMap<String, Object> retMap = new HashMap<String, Object>();
		Iterator<AGCMetaDataDescriptor> firstIt = descList.iterator();
		AGCMetaDataDescriptor desc;
	
		while (firstIt.hasNext()){
			desc = firstIt.next();
			String key = desc.getPropertyType();
			String value = desc.getPropertyValue();

			// All VM_User_Custom_Attributes descriptors in one list are merged into one hash-map
			// XML, keyed by property name. For example, descriptors named a=1 and b=2 give one XML
			// that holds both, and a later descriptor with the same name overwrites the earlier
			// value.
			if (key.equals("VM_User_Custom_Attributes")){
				
				//Decode the current props, blend in - e.g. there can be multiple entries
				//so all go in the same Java XML as attributes of key/value form
				HashMap<String, String> customAttributeValues = new HashMap<String, String>();
				WAVExml customAttXML;
				customAttXML = new WAVExml();
				
				String customAttXMLStr = (String) retMap.get(key);
				if (customAttXMLStr != null){
	
					customAttXML.waveXMLread(customAttXMLStr);
					WAVEXMLEncoderHashMap decoder = new WAVEXMLEncoderHashMap();
					customAttributeValues.putAll(decoder.decodeXML(customAttXML));
					
					customAttributeValues.put(desc.getPropertyName(), value);
					
					//Now write it back to the XML instance
					
					String attribXMLStr = "";
					if (customAttributeValues.size() > 0){
						
						WAVEXMLEncoderHashMap encoder = new WAVEXMLEncoderHashMap();
						WAVExml xml = encoder.encodeXML(customAttributeValues);
						attribXMLStr = xml.waveXMLwrite();
					}
					
					retMap.put(key, attribXMLStr);

				}
				else{

					customAttributeValues.put(desc.getPropertyName(), value);
					
					//Now write it back to the XML instance
					
					String attribXMLStr = "";
					if (customAttributeValues.size() > 0){
						
						WAVEXMLEncoderHashMap encoder = new WAVEXMLEncoderHashMap();
						WAVExml xml = encoder.encodeXML(customAttributeValues);
						attribXMLStr = xml.waveXMLwrite();
					}
					
					retMap.put(key, attribXMLStr);

				}
				

						
			}
			else{
				retMap.put(key, value);
			}
			
		}
		
		return retMap;
	}
	
	
	/**
	 * Determines whether or not the properties passed matches the 
	 * AGC entry's matching bi-directional properties
	 * 
	 * @param propertyName  The property name
	 * @param propertyValue  The property value to match this entries property to
	 * 
	 * @return boolean True if they match, false otherwise
	 */
	public boolean isBiDirectionalPropMatch(String propertyName, String propertyValue){
		
		HashMap<String, Object> props = new HashMap<String, Object>();
		props.put(propertyName, propertyValue);
		
		return isBiDirectionalPropsMatch(props);
	}
	
	
	/**
	 * Get the AGC ID of the entry
	 * @return Integer The AGC entry ID
	 */
	public Integer getAGCEntryID(){
		return (Integer) properties.get(PROPERTY_AGC_ENTRY_ID);
	}

	
	/**
	 * Updates the property with the value from the map if it differs from the current value
	 * 
	 * @param propMap  The property map containing the new value for the property
	 * @param propID  The ID of the property
	 * 
	 * @return boolean  true if the property was updated, false otherwise.
	 */
	protected boolean updateProperty(HashMap<String, Object> propMap, String propID){
			
		// A key missing from propMap reads as null. An existing value is then replaced by null and
		// this counts as an update, so a partial map clears every listed property it leaves out.
		Object newVal = propMap.get(propID);
		Object oldVal = properties.get(propID);
		
		
		//Both nulls are considered equal and there is nothing to do here
		if ((oldVal == null) && (newVal == null)){
			return false;
		}
		
		if (oldVal != null){
			//It has an exising value
			if (!oldVal.equals(newVal)){
				properties.put(propID, newVal);
				return true;
			}
			else{
				return false;
			}
			
		}
		else{
			properties.put(propID, newVal);
			return true;
		}
	}

	
	/**
	 * Get the IAN property of the object or null if there is none
	 * @return String The IAN text
	 */
	@Override
	public String getIAN() {
		return (String)properties.get(PROPERTY_AGC_ENTRY_IAN);
	}


	@Override
	public void setIAN(String text) {
		// text must not be null. It is stored trimmed, so a value of only spaces becomes empty and
		// hasIAN then reports false.
		properties.put(PROPERTY_AGC_ENTRY_IAN, text.trim());
	}


	@Override
	public boolean updateIAN() {
		return false;
	}


	@Override
	public void fireIANUpdatedEvent() {
		
	}


	@Override
	public boolean hasIAN() {
		if (getIAN() == null){
			return false;
		}
		if (getIAN().length() == 0){
			return false;
		}

		return true;
	}


	@Override
	public String getID() {
		// With no ID set, this returns the string "null", not null.
		return "" + properties.get(PROPERTY_AGC_ENTRY_ID);
	}


	public boolean isLocked() {
		boolean objectLocked = true;
		
		//Locked only if a non empty locker is set
		
		if (getLocker() == null){
			objectLocked = false;
		}else if (getLocker().length() == 0){
			objectLocked = false;
		}
		
		return objectLocked;
	}
	
	
	public String getLocker(){
		return (String)properties.get(PROPERTY_AGC_ENTRY_LOCKER);
	}
	
	public void setLocker(String lockStatus) {
		// lockStatus must not be null. It is stored trimmed, so a locker of only spaces does not
		// lock the entry.
		properties.put(PROPERTY_AGC_ENTRY_LOCKER, lockStatus.trim());
	}
	
	
	public Integer getEntryStatus(){
		return (Integer)properties.get(PROPERTY_AGC_ENTRY_STATUS);
	}
	
	
	/*
	 * Lets the user get the list of bi-directional descriptors
	 */

	public List<AGCMetaDataDescriptor> getAllBiDirectionalDescs() {
		// This returns the live list. Changes made through it alter the entry but do not rewrite
		// the stored META_XML property.
		return biDirectionalDescs;
	}
	
	/**
	 * Get the desc by index
	 */
	
	public AGCMetaDataDescriptor getDescByIndex(int row){
		
		// Rows index the three lists as one sequence: bi-directional, then dynamic, then first
		// discovery. With sizes 2, 3 and 1, rows 0-1 are bi-directional, row 3 is dynamic index 1,
		// row 5 is first discovery index 0, and row 6 or above returns null. Row must not be
		// negative.
		if (row < biDirectionalDescs.size()){
			 return biDirectionalDescs.get(row);
		}

		if (row < biDirectionalDescs.size() +
				dynamicalyChangedDescs.size()){
			return dynamicalyChangedDescs.get(row-biDirectionalDescs.size());
		}
		
		if (row < biDirectionalDescs.size() +
				dynamicalyChangedDescs.size() + 
				firstDiscoveryDescs.size()){
			return firstDiscoveryDescs.get(row-biDirectionalDescs.size()-
					dynamicalyChangedDescs.size());
		}
		
		
		return null;
	}
	
	
	public int getNumAGCDescs(){
		
		// This total is the row bound for getDescByIndex.
		return biDirectionalDescs.size() +
				dynamicalyChangedDescs.size() +
				firstDiscoveryDescs.size();
	}

	
	public String getShortDesc() {
		return (String)properties.get(PROPERTY_AGC_ENTRY_SHORT_DESC);
	}

	public String getDescription() {
		return (String)properties.get(PROPERTY_AGC_ENTRY_LONG_DESC);
	}

	public String getCreateUser() {
		return (String)properties.get(PROPERTY_AGC_ENTRY_CREATE_USER);
	}

	
	public String getCreateTimestamp() {
		return (String)properties.get(PROPERTY_AGC_ENTRY_CREATE_TIMESTAMP);
	}
	
	
	public String getLastModifiedTimestamp(){
		return (String)properties.get(PROPERTY_AGC_ENTRY_UPDATE_TIMESTAMP);
	}
	
	
	public String getLastModifiedUser() {
		return (String)properties.get(PROPERTY_AGC_ENTRY_UPDATE_USER);
	}

	
	public String getAllMetaDataDescriptors(){
		return encodeMetaDataToXML();
	}
	
	public void setMetaDataDescriptors(List<AGCMetaDataDescriptor> metaDescList){
		//Clear current lists
		
		Iterator<AGCMetaDataDescriptor> descIt = metaDescList.iterator();
		
		AGCMetaDataDescriptor tempDesc;
		
		biDirectionalDescs.clear();
		dynamicalyChangedDescs.clear();
		firstDiscoveryDescs.clear();

		
		while(descIt.hasNext()){
			tempDesc =  descIt.next();
			
			// A descriptor with another mode is skipped, and the XML is not written again for it.
			switch(tempDesc.getPropertyMode()){
			case 0:
				biDirectionalDescs.add(tempDesc);
				break;
			case 1:
				dynamicalyChangedDescs.add(tempDesc);
				break;
			case 2:
				firstDiscoveryDescs.add(tempDesc);
				break;
			default:
				continue;
			}
			
			// The META_XML property is written again after each accepted descriptor, so the stored
			// XML matches the lists after the loop.
			String entryVal = encodeMetaDataToXML();
			properties.put(PROPERTY_AGC_ENTRY_META_XML, entryVal);

		}
		
	}
	
	
	public List<AGCMetaDataDescriptor> getMetaDataDescriptors(){
		//Return a unified list
		
		List<AGCMetaDataDescriptor> unifiedList =
				new ArrayList<AGCMetaDataDescriptor>();
		
		
		// The result uses the same order as getDescByIndex. It is a new list, so adding to or
		// removing from it leaves the entry unchanged, but the descriptors in it are shared with
		// the entry.
		Iterator<AGCMetaDataDescriptor> descIt = biDirectionalDescs.iterator();
		
		while(descIt.hasNext()){
			unifiedList.add(descIt.next());
		}
		
		descIt = dynamicalyChangedDescs.iterator();
		
		while(descIt.hasNext()){
			unifiedList.add(descIt.next());
		}
		
		descIt = firstDiscoveryDescs.iterator();
		
		while(descIt.hasNext()){
			unifiedList.add(descIt.next());
		}
		
		return unifiedList;
	}
	

	
	@Override
	@Deprecated
	public String getObjectID() {
		//Not defined for AGC entries
		return null;
	}
	
	
	public void addMetaDataDescriptor(AGCMetaDataDescriptor desc) {
		if (desc == null){
			return;
		}
		// No check is made for duplicates, so adding the same descriptor twice lists it twice. A
		// mode outside 0-2 is ignored.
		if (desc.getPropertyMode() == 0){
			biDirectionalDescs.add(desc);
		}
		if (desc.getPropertyMode() == 1){
			dynamicalyChangedDescs.add(desc);
		}
		if (desc.getPropertyMode() == 2){
			firstDiscoveryDescs.add(desc);
		}
	}
	
	
	public void updateMetaDataDescriptor(AGCMetaDataDescriptor desc) {
		
		if (desc == null){
			return;
		}
		
		// Lookup relies on the descriptor's equals. A descriptor already in the list for its
		// current mode is left alone. Otherwise it is removed from its old list, and a descriptor
		// found in no list is simply added.
		if (biDirectionalDescs.contains(desc)){
			if (desc.getPropertyMode() == 0){
				return;
			}
			biDirectionalDescs.remove(desc);
		}else if(dynamicalyChangedDescs.contains(desc)){
			if (desc.getPropertyMode() == 1){
				return;
			}

			dynamicalyChangedDescs.remove(desc);
		}else if(firstDiscoveryDescs.contains(desc)){
			if (desc.getPropertyMode() == 2){
				return;
			}
			firstDiscoveryDescs.remove(desc);

		}
			
		if (desc.getPropertyMode() == 0){
			biDirectionalDescs.add(desc);
		}
		if (desc.getPropertyMode() == 1){
			dynamicalyChangedDescs.add(desc);
		}
		if (desc.getPropertyMode() == 2){
			firstDiscoveryDescs.add(desc);
		}
	}
	
	public void removeDesc(AGCMetaDataDescriptor desc) {
		
		if (desc == null){
			return;
		}
		
		// Only the first list that holds the descriptor is changed, and only one matching element
		// is removed from it.
		if (biDirectionalDescs.contains(desc)){
			biDirectionalDescs.remove(desc);
		}else if(dynamicalyChangedDescs.contains(desc)){
			dynamicalyChangedDescs.remove(desc);
		}else if(firstDiscoveryDescs.contains(desc)){
			firstDiscoveryDescs.remove(desc);
		}
	}
	

	@Override
	public boolean equals(Object obj){
		
		if (obj == null){
			return false;
		}
		
		if (!(obj instanceof AGCEntry)){
			return false;
		}
		
		AGCEntry tempObj = (AGCEntry)obj;
				
		// Only value, short description, long description, status and the set of descriptors are
		// compared. ID, IAN, locker, users and timestamps are ignored.
		if (!Objects.equals(getAGCValue(), tempObj.getAGCValue())){
			return false;
		}
		
		if (!Objects.equals(getShortDesc(), tempObj.getShortDesc())){
			return false;
		}
		
		if (!Objects.equals(getDescription(), tempObj.getDescription())){
			return false;
		}
		
		if (!getEntryStatus().equals(tempObj.getEntryStatus())){
			return false;
		}

		//Has the same descriptors?
		Iterator<AGCMetaDataDescriptor> itDescs =
				getMetaDataDescriptors().iterator();
		
		// Containment is checked both ways, so descriptor order and duplicates do not affect
		// equality.
		while(itDescs.hasNext()){
			
			AGCMetaDataDescriptor tDesc = itDescs.next();
			
			if (!tempObj.getMetaDataDescriptors().contains(tDesc)){
				return false;
			}
		
		}
		
		// Other way round too
		itDescs =
				tempObj.getMetaDataDescriptors().iterator();
		
		while(itDescs.hasNext()){
			
			AGCMetaDataDescriptor tDesc = itDescs.next();
			
			if (!getMetaDataDescriptors().contains(tDesc)){
				return false;
			}
		
		}
		

		return true;
		
	}

	
	

}
