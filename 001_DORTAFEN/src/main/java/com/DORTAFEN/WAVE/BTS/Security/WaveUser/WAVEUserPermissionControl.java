package com.DORTAFEN.WAVE.BTS.Security.WaveUser;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This object is to represent in java the permission control hashmap.  This will allow it to be generalised.
 * The object will be populated from the XML stored on the wave user permission class
 * 
 * The XML looks like
 * <Permissions>
 *   <Permission ActionName="name" Allowed="yes or no"/>
 * </Permissions>
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEUserPermissionControl {

	// XML elements and attributes
	public static final String XML_HEADER = "Permissions";
	public static final String XML_PERMISSION_HEADER = "Permission";
	public static final String XML_PERMISSION_ACTION_NAME_ATTR = "ActionName";
	public static final String XML_PERMISSION_ACTION_ALLOWED_ATTR = "Allowed";
	
	/**
	 * Conflicts build up across every combinePermission call and are never cleared here.
	 */
	private List<String> combineErrors = new ArrayList<String>();
	// The hashmap of permissions
	HashMap<String, String> permissionValueMap = new HashMap<String, String>();
	
	/**
	 * Method to set a permission value in the permission hashmap
	 * @param actionName Name of the action to be set against.  This should be one of the valid ones for the the permission control
	 * @param value New value of the permission (yes or no)
	 */
	public void setPermissionValue(String actionName, String value) {
		// The value is stored as given. Other methods match only lowercase "yes", "no" and
		// "notset".
		permissionValueMap.put(actionName, value);
	}
	
	/**
	 * Method to check a permission value in the permission hashmap.
	 * Assume if actionName invalid that perm value is no
	 * @param actionName Name of the action to get the value from.  This should be one of the valid ones for the the permission control
	 * @return value for that permission (yes or no)
	 */
	public String queryPermissionValue(String actionName) {
		// An action missing from the map reads as "no".
		String tmpAllowed = permissionValueMap.get(actionName);
		if (tmpAllowed == null){
			// Unknown action defaults to not allowed
			tmpAllowed = "no";
		}
		return tmpAllowed;
	}
	
	/**
	 * Method to populate the permission value map from the parsed xml
	 * Populates the map as a name-valued pair.  In the xml
	 * ActionName = Map Key
	 * Allowed	  = Map Value
	 * @param xml parsed xml
	 */
	public void populatePermissionMap(WAVExml xml) {
		xml.setRoot();
		xml.setChild(XML_HEADER);
		xml.setChildrenList(XML_PERMISSION_HEADER);
		while (xml.setNextChildinList() != null){
			// Entries are added to the existing map. A repeated ActionName keeps its last value.
			permissionValueMap.put(xml.getAttr(XML_PERMISSION_ACTION_NAME_ATTR), xml.getAttr(XML_PERMISSION_ACTION_ALLOWED_ATTR));
		}
	}
	
	/**
	 * Method to generate the XML representation of the current permission
	 * @return WAVExml object containing the permission xml 
	 */
	public WAVExml generatePermissionXML() {
		WAVExml xml = new WAVExml();
		xml.addChild(XML_HEADER);
		Iterator<String> currPermI = this.permissionValueMap.keySet().iterator();
		while (currPermI.hasNext()){
			String tmpActionName = currPermI.next();
			String tmpActionAllowed = this.permissionValueMap.get(tmpActionName);
			xml.addChild(XML_PERMISSION_HEADER);
			xml.addAttr(XML_PERMISSION_ACTION_NAME_ATTR, tmpActionName);
			xml.addAttr(XML_PERMISSION_ACTION_ALLOWED_ATTR, tmpActionAllowed);
			// Steps back up after each entry, so the next Permission element sits beside this one.
			xml.setParent();
		}
		return xml;
	}
	
	/**
	 * Method to obtain the current permission map
	 * @return permission hashmap
	 */
	public HashMap<String, String> getPermissionMap() {
		return permissionValueMap;
	}
	
	/**
	 * Compares this object against the specified object. 
	 * The result is true if and only if the argument is of type WAVEUserPermissionControl and has an equal permission map.
	 * 
	 * @param obj WAVEUserPermissionControl object to compare to, must be of type WAVEUserPermissionControl or else result is false
	 * @return true if and only if the objects are the equal
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
				
		if(obj != null && obj instanceof WAVEUserPermissionControl) {
			
			WAVEUserPermissionControl target = (WAVEUserPermissionControl) obj;
			// This is HashMap equality: same keys and values, case-sensitive, in any order.
			// Combine errors are ignored.
			if (this.getPermissionMap().equals(target.getPermissionMap())) {
				return true;		
			}
		}
		return false;
		
	}
	
	/**
	 * Method to combine the permissions from another control with this one.
	 * Only the actions present in this control are processed.
	 * Operation is as follows
	 * This <=> New Control => Result on This
	 * No		<=> No => No
	 * No		<=> Yes => No (recorded as combine error)
	 * Yes		<=> No => No (recorded as combine error)
	 * Yes		<=> Yes => Yes
	 * Any		<=> NotSet => unchanged
	 * @param newControl
	 */
	public void combinePermission(WAVEUserPermissionControl newControl) {
		// Iterate over the actions of this control
		Iterator<String> currPermI = this.permissionValueMap.keySet().iterator();
		while (currPermI.hasNext()){
			String tmpActionName = currPermI.next();
			String tmpActionAllowed = this.permissionValueMap.get(tmpActionName);
			// An action missing from newControl gives null, which matches no case below, so the
			// value stays unchanged. Actions found only in newControl are ignored.
			String tmpNewActionAllowed = newControl.getPermissionMap().get(tmpActionName);
			
			// Record a combine error where one is yes and the other is no
			if ((("no".equals(tmpActionAllowed) && ("yes".equals(tmpNewActionAllowed)))) ||
					("yes".equals(tmpActionAllowed) && ("no".equals(tmpNewActionAllowed)))) {
				// Each conflicting action is recorded only once.
				if (!combineErrors.contains(tmpActionName)) {
					combineErrors.add(tmpActionName);
				}
			}
			
			// Only existing keys are rewritten, so the map is not structurally changed while its
			// key set is iterated.
			if ("notset".equals(tmpNewActionAllowed)){
				// Nothing to do here due to the value is NotSet.
			} else if (("no".equals(tmpActionAllowed)) || ("no".equals(tmpNewActionAllowed))){
				// if atleast one is No then the permission is No
				this.setPermissionValue(tmpActionName, "no");
			} else if (("yes".equals(tmpActionAllowed)) || ("yes".equals(tmpNewActionAllowed))){
				// otherwise if atleast one is Yes then this control's value is kept
				this.setPermissionValue(tmpActionName, tmpActionAllowed );
		    }
		}
	}

	/**
	 * List of permissions causing combine errors
	 * @return The list of permission names causing compatibility errors
	 */
	public List<String> getCombineErrorsList() {
		return combineErrors;
	}
		
}
