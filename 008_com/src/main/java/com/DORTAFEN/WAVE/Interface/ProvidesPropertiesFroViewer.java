package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.LinkedHashMap;

/**
 * This interface is to be used in all classes that can provide a set of properties
 * for display in the properties panel
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface ProvidesPropertiesFroViewer {
	
	/**
	 * Returns a LinkedHashMap, so the properties keep the order in which the implementer inserted
	 * them.
	 */
	public LinkedHashMap<String,Object> getPropertiesForViewer();
	
	
	/**
	 * Get the name of this object for display in the properties viewer
	 * @return String object name
	 */
	public String getName();
	
	/**
	 * Get the identifier for this object (Distribution or name or ...)
	 * @return String idenifier for this object
	 */
	public String getID();

}
