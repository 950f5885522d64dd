/*
 * Permission entry for a DASD group, loaded by the WAVEUserPermission factory when the stored type
 * is DASDGroup, because the factory appends that value to the base class name. Its allowed-action
 * text is checked against the manager's DASD group action list.
 */
package com.DORTAFEN.WAVE.BTS.Security.WaveUser;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Subclass representing a DASD group level permission
 * @see {@link WAVEUserPermission}
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEUserPermissionDASDGroup extends WAVEUserPermission {

	public WAVEUserPermissionDASDGroup(WaveUserProfile profile, String sysName, String type, String entry, WAVEUserPermissionControl control) {
		super(profile, sysName, type, entry, control);
	}

	/**
	 * The factory finds this constructor by reflection, using its exact HashMap parameter type, so
	 * changing that type makes loading return null.
	 */
	public WAVEUserPermissionDASDGroup(HashMap<String, Object> map) {
		super(map);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission#getPermissionType()
	 */
	@Override
	public String getPermissionType() {
		
		return "DASDGroup";
	}

	@Override
	public com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission clonePermission() {
		// The copy shares this entry's control object and profile, but starts with no source
		// profiles and no stored XML string.
		return new WAVEUserPermissionDASDGroup(this.getCurrWAVEUserProfile(), this.getEntrySystemName(), this.getEntryType(), this.getEntryValue(), this.getEntryControl());
	}
}
