/*
 * Holds a report template as one map of properties keyed by database column names, with typed
 * getters and setters that read and write that single map. Values come in through the
 * constructor's map, the setters, or the two-argument updateObject, which uses updateProperty to
 * compare each known key with an incoming map, copy changed values in and flag them on the change
 * descriptor. Filter values are a nested map that encodeFilters and decodeFilters convert to and
 * from an XML string through WAVExml. convertToHuman turns the column keys into display labels,
 * and most of the listener and update hooks required by the implemented interfaces do nothing.
 */
package com.DORTAFEN.WAVE.objects;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.objects.descriptors.ReportTemplateColumnDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.SortOrder;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEReportTemplate implements WAVEUpdatableObject, WAVEIANInterface {
	/**
	 * Type tag returned by getObjectType.
	 */
	public static final String BTS_TYPE_REPORT = "WAVEReport" ;
	
	
	/**
	 * Keys into reportProps. updateObject compares every key in this block except the ID and the
	 * report type, and convertToHuman has a label for each of them.
	 */
	public static final String DB_FIELD_REPORT_TEMPLATE_DB_ID = "ID" ;
	public static final String DB_FIELD_REPORT_TEMPLATE_NAME = "ReportName" ;
	public static final String DB_FIELD_REPORT_TEMPLATE_TYPE = "ReportType" ;
	public static final String DB_FIELD_REPORT_TEMPLATE_DESCRIPTION = "Description" ;
	public static final String DB_FIELD_REPORT_TEMPLATE_WINDOW_SIZE_WIDTH = "WindowWidth" ;
	public static final String DB_FIELD_REPORT_TEMPLATE_WINDOW_SIZE_HEIGHT = "WindowHeight" ;
	public static final String DB_FIELD_REPORT_TEMPLATE_PRIVACY = "Privacy" ;
	public static final String DB_FIELD_REPORT_TEMPLATE_CREATED_BY = "CreateBy" ;
	public static final String DB_FIELD_REPORT_TEMPLATE_CREATED_ON = "CreateOn" ;
	public static final String DB_FIELD_REPORT_TEMPLATE_UPDATED_BY = "UpdateBy" ;
	public static final String DB_FIELD_REPORT_TEMPLATE_UPDATED_ON = "UpdateOn" ;
	public static final String DB_FIELD_REPORT_TEMPLATE_LOCKER = "Locker" ;
	public static final String DB_FIELD_REPORT_TEMPLATE_IAN = "IAN" ;
	public static final String DB_FIELD_REPORT_TEMPLATE_COLUMN_PROPERTIES = "ReportProperties" ;
	public static final String DB_FIELD_REPORT_TEMPLATE_SORT_KEY_COLUMN= "SortKeyColumn" ;
	public static final String DB_FIELD_REPORT_TEMPLATE_SORT_KEY_ORDER= "SortKeyOrderOrdinal" ;
	public static final String DB_FIELD_REPORT_TEMPLATE_FILTER_PROPERTIES= "FiltersProperties" ;
	
	
	/**
	 * Element name and the two attribute names used for each filter entry in the XML written by
	 * encodeFilters and read by decodeFilters.
	 */
	public static final String PROPERTY_FILTER_IDENTIFIER = "filterValue" ;
	public static final String PROPERTY_FILTER_VALUE = "filterValueValue" ;
	public static final String PROPERTY_FILTER_NAME = "filterValueName" ;
	
	/**
	 * The only state in the object. Every getter and setter reads or writes this map, and
	 * getAllProperties hands it out directly.
	 */
	HashMap<String, Object> reportProps = new HashMap<String, Object>() ; 
	
	/**
	 * putAll copies the entries, so later changes to the caller's map are not seen here, but the
	 * values themselves are shared. A null map gives an empty template in which getDBID and
	 * isGlobal throw on unboxing.
	 */
	public WAVEReportTemplate(HashMap<String, Object> properties) {
		if(properties != null) {
			reportProps.putAll(properties) ;
		}
	}
	
	public HashMap<String, Object> getFilterValues() {
		// Unchecked cast. A stored value that is not a HashMap throws ClassCastException; an
		// absent key returns null.
		return (HashMap<String, Object>) reportProps.get(DB_FIELD_REPORT_TEMPLATE_FILTER_PROPERTIES);
	}
	
	public void setFilterValues(HashMap<String, Object> map) {
		reportProps.put(DB_FIELD_REPORT_TEMPLATE_FILTER_PROPERTIES, (Object) map) ;
	}
	
	@Override
	public String getName() {
		return getReportName() ;
	}
	
	public String getDescription() {
		return (String) reportProps.get(DB_FIELD_REPORT_TEMPLATE_DESCRIPTION) ;
	}
	
	public void setDescription(String desc) {
		reportProps.put(DB_FIELD_REPORT_TEMPLATE_DESCRIPTION, desc);
	}
	
	public int getWidth() {
		// A missing or negative width reads as 0. For example, -5 gives 0 and 800 gives 800. A
		// stored non-Integer value, such as a Long, throws ClassCastException.
		Integer width = (Integer) reportProps.get(DB_FIELD_REPORT_TEMPLATE_WINDOW_SIZE_WIDTH);
		if(width == null || width.intValue() < 0) {
			return 0 ;
		} else {
			return width ;
		}
	}
	
	public int getHeight() {
		// Same rule as getWidth: null or negative becomes 0.
		Integer height = (Integer) reportProps.get(DB_FIELD_REPORT_TEMPLATE_WINDOW_SIZE_HEIGHT) ;
		if(height == null || height.intValue() < 0) {
			return 0 ;
		} else {
			return height ;
		}
	}
	
	public List<ReportTemplateColumnDescriptor> getColumnProperties() {
		return (List<ReportTemplateColumnDescriptor>)reportProps.get(DB_FIELD_REPORT_TEMPLATE_COLUMN_PROPERTIES);
	}
	
	public Integer getSortedColumIndex() {
		// May return null when no sort column has been stored. The setter boxes the int before
		// storing it.
		return (Integer)reportProps.get(DB_FIELD_REPORT_TEMPLATE_SORT_KEY_COLUMN);
	}
	
	public void setSortedColumIndex(int sortedColumIndex) {
		reportProps.put(DB_FIELD_REPORT_TEMPLATE_SORT_KEY_COLUMN, (Object) sortedColumIndex);
	}
	
	public void setReportType(String type) {
		reportProps.put(DB_FIELD_REPORT_TEMPLATE_TYPE, type) ;
	}
	
	public String getReportType() {
		return (String) reportProps.get(DB_FIELD_REPORT_TEMPLATE_TYPE) ;
	}
	
	public void setReportName(String name) {
		reportProps.put(DB_FIELD_REPORT_TEMPLATE_NAME, name) ;
	}
	
	public String getReportName() {
		return (String) reportProps.get(DB_FIELD_REPORT_TEMPLATE_NAME) ;
	}
	
	public String getCreatedByUser() {
		return (String) reportProps.get(DB_FIELD_REPORT_TEMPLATE_CREATED_BY);
	}
	
	public String getCreatedByDateOn() {
		// Unlike getCreatedByUser, an absent value is replaced by the literal "N/A" rather than
		// returned as null.
		String retBuf = (String) reportProps.get(DB_FIELD_REPORT_TEMPLATE_CREATED_ON);
		if(retBuf == null) {
			retBuf = "N/A" ;
		}
		return retBuf ;
	}
	
	public void setCreatedByUser(String user) {
		reportProps.put(DB_FIELD_REPORT_TEMPLATE_CREATED_BY, user);
	}
	
	public void setCreatedOn(String time) {
		reportProps.put(DB_FIELD_REPORT_TEMPLATE_CREATED_ON, time);
	}
	
	public String getModifiedByUser() {
		return (String) reportProps.get(DB_FIELD_REPORT_TEMPLATE_UPDATED_BY);
	}
	
	public void setModifiedByUser(String user) {
		reportProps.put(DB_FIELD_REPORT_TEMPLATE_UPDATED_BY, user) ;
	}
	
	public void setModifiedOn(String time) {
		reportProps.put(DB_FIELD_REPORT_TEMPLATE_UPDATED_ON, time) ;
	}
	
	public String getModifiedOn() {
		String retBuf = (String) reportProps.get(DB_FIELD_REPORT_TEMPLATE_UPDATED_ON);
		if(retBuf == null) {
			retBuf = "N/A" ;
		}
		return retBuf ;
	}
	
	public String getReportENQ() {
		// Appends the string form of getDBID, so a template with ID 42 gives
		// "REPORT_UPDATE_ENQ_42". It throws if no ID is stored.
		return "REPORT_UPDATE_ENQ_" + getID() ;
	}
	
	@Override
	public void fireIANUpdatedEvent() {
		/* No Op */
	}
	
	public boolean isGlobal() {
		// Unboxes the stored Boolean, so a template without a Privacy entry throws
		// NullPointerException here.
		return (Boolean)reportProps.get(DB_FIELD_REPORT_TEMPLATE_PRIVACY) ;
	}
	
	public void setAsGlobal(boolean isGlobal) {
		reportProps.put(DB_FIELD_REPORT_TEMPLATE_PRIVACY, isGlobal);
	}
	
	@Override
	public void updateObject(WAVEObjectChangeDescriptor change) {
		// Intentionally does nothing; property updates go through the overload below, which takes
		// the incoming property map.
		return ;
		
	}
	
	public Object getProperty(String key) {
		// Raw access by any key, including keys not listed among the constants. No cast is
		// applied.
		return reportProps.get(key) ;
	}
	
	/**
	 * Copies every changed property into this template and records it in the change descriptor.
	 * 
	 * @param change
	 * @param reportTemplatesProperties
	 */
	public void updateObject(WAVEObjectChangeDescriptor change, HashMap<String, Object> reportTemplatesProperties) {
		// Each key is handled on its own by updateProperty, and setSpecificPropertyChanged is
		// called once for every key that changed. A key present here but absent from the incoming
		// map counts as a change and is overwritten with null. For example, if only Description
		// differs, just that key is flagged. change is used only when something changed, but
		// reportTemplatesProperties must not be null.
		if(updateProperty(reportTemplatesProperties, DB_FIELD_REPORT_TEMPLATE_NAME)) {
			change.setPropertyUpdated(DB_FIELD_REPORT_TEMPLATE_NAME) ;
			change.setSpecificPropertyChanged() ;
		}
		if(updateProperty(reportTemplatesProperties, DB_FIELD_REPORT_TEMPLATE_DESCRIPTION)) {
			change.setPropertyUpdated(DB_FIELD_REPORT_TEMPLATE_DESCRIPTION) ;
			change.setSpecificPropertyChanged() ;
		}
		if(updateProperty(reportTemplatesProperties, DB_FIELD_REPORT_TEMPLATE_WINDOW_SIZE_WIDTH)) {
			change.setPropertyUpdated(DB_FIELD_REPORT_TEMPLATE_WINDOW_SIZE_WIDTH) ;
			change.setSpecificPropertyChanged() ;
		}
		if(updateProperty(reportTemplatesProperties, DB_FIELD_REPORT_TEMPLATE_WINDOW_SIZE_HEIGHT)) {
			change.setPropertyUpdated(DB_FIELD_REPORT_TEMPLATE_WINDOW_SIZE_HEIGHT) ;
			change.setSpecificPropertyChanged() ;
		}
		if(updateProperty(reportTemplatesProperties, DB_FIELD_REPORT_TEMPLATE_PRIVACY)) {
			change.setPropertyUpdated(DB_FIELD_REPORT_TEMPLATE_PRIVACY) ;
			change.setSpecificPropertyChanged() ;
		}
		if(updateProperty(reportTemplatesProperties, DB_FIELD_REPORT_TEMPLATE_CREATED_BY)) {
			change.setPropertyUpdated(DB_FIELD_REPORT_TEMPLATE_CREATED_BY) ;
			change.setSpecificPropertyChanged() ;
		}
		if(updateProperty(reportTemplatesProperties, DB_FIELD_REPORT_TEMPLATE_CREATED_ON)) {
			change.setPropertyUpdated(DB_FIELD_REPORT_TEMPLATE_CREATED_ON) ;
			change.setSpecificPropertyChanged() ;
		}
		if(updateProperty(reportTemplatesProperties, DB_FIELD_REPORT_TEMPLATE_UPDATED_BY)) {
			change.setPropertyUpdated(DB_FIELD_REPORT_TEMPLATE_UPDATED_BY) ;
			change.setSpecificPropertyChanged() ;
		}
		if(updateProperty(reportTemplatesProperties, DB_FIELD_REPORT_TEMPLATE_UPDATED_ON)) {
			change.setPropertyUpdated(DB_FIELD_REPORT_TEMPLATE_UPDATED_ON) ;
			change.setSpecificPropertyChanged() ;
		}
		if(updateProperty(reportTemplatesProperties, DB_FIELD_REPORT_TEMPLATE_LOCKER)) {
			change.setPropertyUpdated(DB_FIELD_REPORT_TEMPLATE_LOCKER) ;
			change.setSpecificPropertyChanged() ;
		}
		if(updateProperty(reportTemplatesProperties, DB_FIELD_REPORT_TEMPLATE_IAN)) {
			change.setPropertyUpdated(DB_FIELD_REPORT_TEMPLATE_IAN) ;
			change.setSpecificPropertyChanged() ;
		}
		if(updateProperty(reportTemplatesProperties, DB_FIELD_REPORT_TEMPLATE_COLUMN_PROPERTIES)) {
			change.setPropertyUpdated(DB_FIELD_REPORT_TEMPLATE_COLUMN_PROPERTIES) ;
			change.setSpecificPropertyChanged() ;
		}
		if(updateProperty(reportTemplatesProperties, DB_FIELD_REPORT_TEMPLATE_SORT_KEY_COLUMN)) {
			change.setPropertyUpdated(DB_FIELD_REPORT_TEMPLATE_SORT_KEY_COLUMN) ;
			change.setSpecificPropertyChanged() ;
		}
		if(updateProperty(reportTemplatesProperties, DB_FIELD_REPORT_TEMPLATE_SORT_KEY_ORDER)) {
			change.setPropertyUpdated(DB_FIELD_REPORT_TEMPLATE_SORT_KEY_ORDER) ;
			change.setSpecificPropertyChanged() ;
		}
		if(updateProperty(reportTemplatesProperties, DB_FIELD_REPORT_TEMPLATE_FILTER_PROPERTIES)) {
			change.setPropertyUpdated(DB_FIELD_REPORT_TEMPLATE_FILTER_PROPERTIES) ;
			change.setSpecificPropertyChanged() ;
		}
		
	}
	
	@Override
	public void registerChangeHandler(WAVEObjectChangeHandler handler) {
		/* No Op */
		
	}
	
	@Override
	public void unRegisterChangeHandler(WAVEObjectChangeHandler handler) {
		/* No Op */
		
	}
	
	@Override
	public String getObjectType() {
		// Returns the constant tag rather than any stored value, so every instance reports the
		// same type.
		return WAVEReportTemplate.BTS_TYPE_REPORT ;
	}
	
	@Override
	public String getObjectID() {
		// Same text as getID, the decimal form of the stored integer ID, for example "42".
		return ""+getID() ;
	}
	
	@Override
	public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor change) {
		/*No Op*/
	}
	
	@Override
	public String getIAN() {
		// setIAN below does nothing, so this value changes only through the constructor,
		// updateObject, or direct edits to the map from getAllProperties.
		return (String) reportProps.get(DB_FIELD_REPORT_TEMPLATE_IAN) ;
	}
	
	@Override
	public void setIAN(String text) {
		/*No Op*/
	}
	
	@Override
	@Deprecated
	public boolean updateIAN() {
		// Always returns false and performs no work.
		return false;
	}
	
	@Override
	public boolean hasIAN() {
		// True only for a non-null, non-empty string, so both null and "" count as having none.
		return getIAN() != null && getIAN().length() > 0 ;
	}
	
	@Override
	public String getID() {
		return ""+getDBID();
	}
	
	
	/**
	 * Cases traced: old null and new null returns false. Old "A" and new "A" returns false. Old
	 * "A" and new "B" stores "B" and returns true. Old "A" with the key missing from propMap
	 * stores null and returns true. Old null and new "B" stores "B" and returns true. The
	 * comparison uses the old value's equals, so lists and maps compare by their contents.
	 */
	protected boolean updateProperty(HashMap<String, Object> propMap, String propID) {
		Object newVal = propMap.get(propID) ;
		Object oldVal = reportProps.get(propID) ;
		if(oldVal == null && newVal == null) {
			// no change
			return false ;
			
		} else if (oldVal != null) {
			if(oldVal.equals(newVal)) {
				return false ;
			} else {
				// Value has changed
				reportProps.put(propID, newVal) ;
				return true ;
			}
			
		} else {
			// oldVal was null while newVal was not
			reportProps.put(propID, newVal) ;
			return true ;
		}
	}
	
	public boolean isLocked() {
		// Locked means the locker string is non-null and non-empty. A value of "" counts as
		// unlocked.
		if(getLocker() == null) {
			return false ;
		} 
		
		if(getLocker().length() == 0) {
			return false ;
		} else {
			return true ;
		}
	}
	
	public String getLocker() {
		return (String) reportProps.get(DB_FIELD_REPORT_TEMPLATE_LOCKER) ;
	}
	
	public void setLocker(String lockStatus) {
		reportProps.put(DB_FIELD_REPORT_TEMPLATE_LOCKER, lockStatus) ;
	}
	
	public void setColumnProperties(List<ReportTemplateColumnDescriptor> colDescLst) {
		reportProps.put(DB_FIELD_REPORT_TEMPLATE_COLUMN_PROPERTIES, colDescLst);
	}
	
	public void setSortOrder(SortOrder order) {
		// The SortOrder enum object itself is stored under this key, and getSortOrder casts it
		// back. The value may be null if nothing was set.
		reportProps.put(DB_FIELD_REPORT_TEMPLATE_SORT_KEY_ORDER, order) ;
	}
	
	public SortOrder getSortOrder() {
		return (SortOrder) reportProps.get(DB_FIELD_REPORT_TEMPLATE_SORT_KEY_ORDER);
	}
	
	public int getDBID() {
		// Unboxes the stored Integer, so a missing ID throws NullPointerException and a
		// non-Integer value throws ClassCastException.
		return (Integer) reportProps.get(DB_FIELD_REPORT_TEMPLATE_DB_ID) ;
	}

	public static String encodeFilters(HashMap<String, Object> filterValues) {
		WAVExml xmlFilters = new WAVExml() ;
		// Entries come out in HashMap iteration order, not insertion order. Each one becomes one
		// child element carrying the filter name and its value.
		Iterator<String> filterValueI = filterValues.keySet().iterator() ;
		while(filterValueI.hasNext()) {
			String tmpFilterName = filterValueI.next() ;
			xmlFilters.addChild(PROPERTY_FILTER_IDENTIFIER);
			xmlFilters.addAttr(PROPERTY_FILTER_NAME, tmpFilterName) ;
			// toString turns every value into text, so an Integer 5 is written as "5". A null
			// value throws NullPointerException.
			xmlFilters.addAttr(PROPERTY_FILTER_VALUE, filterValues.get(tmpFilterName).toString()) ;
			xmlFilters.setParent();
		}

		// An empty map still produces output, just with no filter children.
		return xmlFilters.waveXMLwrite() ;
	}

	public static HashMap<String, Object> decodeFilters(String filterValues) {
		HashMap<String, Object> retMap = new HashMap<String, Object>() ;
		// Returns an empty map without parsing for null or "", so the XML reader never sees blank
		// input.
		if(filterValues == null || filterValues.isEmpty()) {
			return retMap ; 
		}

		WAVExml xmlFilters = new WAVExml() ;
		xmlFilters.waveXMLread(filterValues);
		xmlFilters.setRoot();
		xmlFilters.setChildrenList(PROPERTY_FILTER_IDENTIFIER);
		// Iterates over the filterValue children of the root. If two entries share a name, the
		// later one overwrites the earlier. Values come back as Strings, so an encoded Integer 5
		// decodes as "5".
		while(xmlFilters.setNextChildinList() != null) {
			String name = xmlFilters.getAttr(PROPERTY_FILTER_NAME) ;
			String value = xmlFilters.getAttr(PROPERTY_FILTER_VALUE) ;
			retMap.put(name, value);
		}

		return retMap ;
	}
	
	public String convertToHuman(String key) {
		// Null and empty keys are returned unchanged, as are unknown keys. For example, "Privacy"
		// gives "Global", while "Foo" stays "Foo".
		if(key != null  && key.length() > 0) {
			
			if(DB_FIELD_REPORT_TEMPLATE_DB_ID.equals(key)) {
				return "Report ID" ;
				
			} else if(DB_FIELD_REPORT_TEMPLATE_NAME.equals(key)) {
				return "Name" ;
				
			} else if(DB_FIELD_REPORT_TEMPLATE_TYPE.equals(key)) {
				return "Report Type" ;
				
			} else if(DB_FIELD_REPORT_TEMPLATE_DESCRIPTION.equals(key)) {
				return "Description" ;
				
			} else if(DB_FIELD_REPORT_TEMPLATE_WINDOW_SIZE_WIDTH.equals(key)) {
				return "Window Width" ;
				
			} else if(DB_FIELD_REPORT_TEMPLATE_WINDOW_SIZE_HEIGHT.equals(key)) {
				return "Window Height" ;
				
			} else if(DB_FIELD_REPORT_TEMPLATE_PRIVACY.equals(key)) {
				return "Global" ;
				
			} else if(DB_FIELD_REPORT_TEMPLATE_CREATED_BY.equals(key)) {
				return "Create By" ;
				
			} else if(DB_FIELD_REPORT_TEMPLATE_CREATED_ON.equals(key)) {
				return "Create Date" ;
				
			} else if(DB_FIELD_REPORT_TEMPLATE_UPDATED_BY.equals(key)) {
				return "Update By" ;
				
			} else if(DB_FIELD_REPORT_TEMPLATE_UPDATED_ON.equals(key)) {
				return "Update On" ;
				
			} else if(DB_FIELD_REPORT_TEMPLATE_LOCKER.equals(key)) {
				return "Locker" ;
				
			} else if(DB_FIELD_REPORT_TEMPLATE_IAN.equals(key)) {
				return "IAN" ;
				
			} else if(DB_FIELD_REPORT_TEMPLATE_COLUMN_PROPERTIES.equals(key)) {
				return "Report Properties" ;
				
			} else if(DB_FIELD_REPORT_TEMPLATE_SORT_KEY_COLUMN.equals(key)) {
				return "Sort Column" ;
				
			} else if(DB_FIELD_REPORT_TEMPLATE_SORT_KEY_ORDER.equals(key)) {
				return "SortKey Order" ;
				
			} else if(DB_FIELD_REPORT_TEMPLATE_FILTER_PROPERTIES.equals(key)) {
				return "Filters Properties" ;
				
			} else {
				return key;
			} 
		} else {
			return key ;
		}
	}
	
	public HashMap<String, Object> getAllProperties() {
		// Returns the live map, not a copy, so changes made by the caller affect this template
		// directly and bypass the setters and change tracking.
		return this.reportProps ;
	}
}
