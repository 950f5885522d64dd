/*
 * Rebuilds a saved entry from its stored property map by reading the entry type and creating the
 * matching subclass with that same map. The type constants are also the values new entries write
 * as their type, so they must match the stored text exactly.
 */
package com.DORTAFEN.WAVE.application.Personalization;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Factory for creating persisted configuration options.
 *
 * WAVEPersonalizationObjectFactory.java
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class WAVEPersonalizationObjectFactory {
	// Types
	public static final String TYPE_SAVE_STATUS = "SaveStatus";
	public static final String TYPE_USER_PREFERENCES = "UserPreferences";
	public static final String TYPE_SAVE_SELCETED_ELEMENT = "SaveSelected";
	public static final String TYPE_SAVE_HW_STATUS = "SaveHardware";
	public static final String TYPE_SAVE_ENTERPRISE_FILTERS = "EnterpriseFilters";
	public static final String TYPE_SAVE_STATUS_FILTER = "StatusFilter";
	/**
	 * This value ends in a space, and the dashboard entry also uses it as its name, so stored type
	 * text has to contain that space to match.
	 */
	public static final String TYPE_SAVE_DASH_BOARD = "dashBoard ";
	
	/**
	 * @param map the stored properties of the entry
	 * @return the personalization object for the entry type, or null if the type is unknown
	 */
	public static AbstractWAVEPersonalizationObject getObjectForMap(HashMap<String, String> map) {
		// The map must contain an entry type, because a missing type gives null and the following
		// equals call throws NullPointerException.
		String type = map.get("Personalization_Entry_Type");

		if (type.equals(TYPE_USER_PREFERENCES)) {
			return new WAVEPersonalizationObjectUserPreferences(map);
		} else if (type.equals(TYPE_SAVE_STATUS)) {
			return new WAVEPersonalizationObjectSaveStatus(map);
		} else if (type.equals(TYPE_SAVE_SELCETED_ELEMENT)) {
			return new WAVEPersonalizationObjectSelectedElement(map);
		} else if (type.equals(TYPE_SAVE_HW_STATUS)) {
			return new WAVEPersonalizationObjectHardwareElement(map);
		} else if (type.equals(TYPE_SAVE_ENTERPRISE_FILTERS)) {
			return new WAVEPersonalizationObjectEnterpriseViewerFiltersElement(map);
		} else if (type.equals(TYPE_SAVE_STATUS_FILTER)) {
			return new WAVEPersonalizationObjectStatusFilterElement(map);
		} else if (type.equals(TYPE_SAVE_DASH_BOARD)) {
			return new WAVEPersonalizationObjectDashboardElement(map);
		}
		// An unknown type gives null rather than an exception, so callers have to check the
		// result.
		return null;
	}
}
