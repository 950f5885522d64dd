/*
 * Permission entry for a BTS system, loaded by the WAVEUserPermission factory when the stored type
 * is System. getAllowedActionsAsString matches System ignoring case, but the factory's class
 * lookup by name is case-sensitive.
 */
package com.DORTAFEN.WAVE.BTS.Security.WaveUser;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Subclass representing a BTS  System level permission
 * @see {@link WAVEUserPermission}
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEUserPermissionSystem extends WAVEUserPermission {

	public WAVEUserPermissionSystem(WaveUserProfile profile, String sysName, String type, String entry, WAVEUserPermissionControl control) {
		super(profile, sysName, type, entry, control);
	}

	public WAVEUserPermissionSystem(HashMap<String, Object> map) {
		super(map);
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission#getPermissionType()
	 */
	@Override
	public String getPermissionType() {
		
		return "System";
	}

	@Override
	public com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission clonePermission() {
		// The control object is shared, so changes to one copy's control show in the other. Source
		// profiles and the stored XML string are not carried over.
		return new WAVEUserPermissionSystem(this.getCurrWAVEUserProfile(), this.getEntrySystemName(), this.getEntryType(), this.getEntryValue(), this.getEntryControl());
	}
}
