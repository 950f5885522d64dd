package com.DORTAFEN.WAVE.BTS.Security.WaveUser;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.managers.WAVEUserPermissionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Class to convert the older bit string format of permission controls to the new xml format
 * Note: this class contains hardcoded references to the old format for legacy support
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEUserPermissionConverter {

	/**
	 * Return codes for convertPermissions.
	 */
	public static final int PERMISSIONS_CONVERTED_OK = 0;
	public static final int PERMISSIONS_CONVERTED_FAILED = 1;
	
	WaveUserProfile currWAVEUserProfile;
	
	public WAVEUserPermissionConverter(WaveUserProfile profile) {
		this.currWAVEUserProfile = profile;
	}
	
	/**
	 * Converts the perms from old format to new.  Code will not process permissions which are already in the new format
	 * @return PERMISSIONS_CONVERTED_OK if all permissions successfully converted else PERMISSIONS_CONVERTED_FAILED on error
	 */
	public int convertPermissions(){
		
		int currRC = PERMISSIONS_CONVERTED_OK;
		
		List<HashMap<String, Object>> tmpPermList = ConnectionToSQLWAVEUser.getInstance().getAllWAVEUserPermissionForProfile(this.currWAVEUserProfile.getIDint()).getReturnData();
		// A null list means nothing is converted, and the result is still OK.
		if(tmpPermList != null){
			Iterator<HashMap<String, Object>> permI = tmpPermList.iterator();
			while (permI.hasNext()){
				HashMap<String, Object> tmpPermMap = permI.next();
				
				// Old format control strings are bit strings starting with 0 or 1
				// Dont process ones already converted
				if((!((String) tmpPermMap.get(WAVEUserPermission.DB_FIELD_PERMISSION_CONTROL)).startsWith("0") &&
						(!((String) tmpPermMap.get(WAVEUserPermission.DB_FIELD_PERMISSION_CONTROL)).startsWith("1")))){
					continue;
				}
				
				// Build the new permission string
				String bitFormatControlString = (String) tmpPermMap.get(WAVEUserPermission.DB_FIELD_PERMISSION_CONTROL);
				String[] permissionName = new String[1];
				
				// An old project control string has 25 bits; a 0 bit is inserted at positions 1 and 14
				if (tmpPermMap.get(WAVEUserPermission.DB_FIELD_PERMISSION_TYPE).equals("Project")){
					// The index of each bit matches the index of the permission name
					permissionName = WAVEUserPermissionManager.getInstance().getProjectPermissionEntries();
					// Only a 25-bit string is widened. For example, b0 b1..b12 b13..b24 becomes b0
					// 0 b1..b12 0 b13..b24, which is 27 bits. Other lengths are used as they are.
					if (bitFormatControlString.length() == 25) {
						String tmpBit = bitFormatControlString.substring(0, 1);
						tmpBit += "0";
						tmpBit += bitFormatControlString.substring(1, 13);
						tmpBit += "0";
						tmpBit += bitFormatControlString.substring(13);
						bitFormatControlString = tmpBit;
					}
				} 
				// An old GLAN control string has 8 bits; only bit 4 is kept, followed by a 0 bit
				if (tmpPermMap.get(WAVEUserPermission.DB_FIELD_PERMISSION_TYPE).equals("GLAN")){
					permissionName = WAVEUserPermissionManager.getInstance().getGLANPermissionEntries();
					if (bitFormatControlString.length() == 8) {
						// For example, "00001111" becomes "10", because only charAt(4) is kept.
						bitFormatControlString = bitFormatControlString.charAt(4) + "0";
					}
				}
				// An old DASD Group control string has 2 bits; a 0 bit is inserted between them
				if (tmpPermMap.get(WAVEUserPermission.DB_FIELD_PERMISSION_TYPE).equals("DASDGroup")){
					permissionName = WAVEUserPermissionManager.getInstance().getDASDGroupPermissionEntries();
					if (bitFormatControlString.length() == 2) {
						// For example, "11" becomes "101".
						bitFormatControlString = bitFormatControlString.charAt(0) + "0" + bitFormatControlString.charAt(1);
					}
				}
				
				// Create a new control for usage.
				WAVEUserPermissionControl newControl = new WAVEUserPermissionControl();
				
				// Getting the value of the permission control from the bit value (which is a string 1 and 0) its either a "1" or '0'
				String newActionName;
				String bitFormatControl;
				String xmlFormatControl;
				// Bit i maps to the name at index i, so the name list needs at least as many
				// entries as there are bits. Any character other than "0" means yes.
				for (int i=0;i < bitFormatControlString.length();i++) {
					newActionName = permissionName[i];
					bitFormatControl = bitFormatControlString.substring(i,i+1);
					xmlFormatControl = "yes";
					if (bitFormatControl.equals("0")) {
						xmlFormatControl = "no";
					}
					newControl.setPermissionValue(newActionName, xmlFormatControl);
				}
				
				HashMap<String, Object> newMap = new HashMap<String, Object>();
				// All other fields are copied, so the factory builds the same type, system and
				// value with only the control replaced.
				newMap.putAll(tmpPermMap);
				newMap.put(WAVEUserPermission.DB_FIELD_PERMISSION_CONTROL,newControl.generatePermissionXML().waveXMLwrite());
				WAVEUserPermission tmpPermission = WAVEUserPermission.getPermissionClassForMap(newMap);
				if(tmpPermission == null) {
					currRC = PERMISSIONS_CONVERTED_FAILED;
					break;
				}
				// The factory leaves the profile unset, so it must be set before addPermission.
				tmpPermission.setCurrUserProfile(this.currWAVEUserProfile);
				// The new entry is added before the old one is removed, so a failure keeps the old entry.
				if (this.currWAVEUserProfile.addPermission(tmpPermission, null) != WaveUserProfile.PERMISSION_ADD_OK) {
					currRC = PERMISSIONS_CONVERTED_FAILED;
					break;
				}
				// remove the old format entry from the database
				boolean delRes = (ConnectionToSQLWAVEUser.getInstance().deleteWAVEUserPermission(this.currWAVEUserProfile.getIDint(), (String)tmpPermMap.get(WAVEUserPermission.DB_FIELD_PERMISSION_SYSTEM_NAME), 
						(String)tmpPermMap.get(WAVEUserPermission.DB_FIELD_PERMISSION_TYPE), (String)tmpPermMap.get(WAVEUserPermission.DB_FIELD_PERMISSION_VALUE), (String)tmpPermMap.get(WAVEUserPermission.DB_FIELD_PERMISSION_CONTROL)).getReturnData()).booleanValue();
				// Stops at the first failed delete, which leaves the new entry beside the old one.
				// Permissions handled before it stay converted.
				if (!delRes) {
					currRC = PERMISSIONS_CONVERTED_FAILED;
					break;
				}
			}
		}
		return currRC;
		
	}
}
