/*
 * Holds an OS distribution's numeric ID, short name and full name, and exposes them to a viewer as
 * an ID string, the short name as display name, and an ordered property map.
 */
package com.DORTAFEN.WAVE.objects;

import com.DORTAFEN.WAVE.Interface.ProvidesPropertiesFroViewer;

import java.util.LinkedHashMap;

public class WAVEOSDistribution implements ProvidesPropertiesFroViewer {
	public static final String NO_DIST_ASSIGNED_STR = "UNASSIGNED";
	int distID = -1;
	String distShortName = null;
	String distFullName = null;
	
	public WAVEOSDistribution(int id,String shortName,String fullName){
		distID = id;
		distShortName = shortName;
		distFullName = fullName;
	}
	
	public int getDistID(){
		return distID;
	}
	
	public String getDistShortName(){
		return distShortName;
	}
	public String getDistFullName(){
		return distFullName;
	}
	@Override
	public String getID() {
		// Converts the int to its decimal text, so an ID of 7 yields "7".
		return ""+distID;
	}

	@Override
	public String getName() {
		return getDistShortName();
	}

	@Override
	public LinkedHashMap<String, Object> getPropertiesForViewer() {
		// LinkedHashMap keeps insertion order, so Name is always listed before Full Name.
		LinkedHashMap<String,Object> retMap = new LinkedHashMap<String,Object>();
		retMap.put("Name", getDistShortName());
		retMap.put("Full Name", getDistFullName());
		return retMap;
	}

}
