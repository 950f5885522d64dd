/*
 * Permission entry for a device pool, built by the WAVEUserPermission factory when the stored type
 * is DevicePool. getAllowedActionsAsString compares its count of allowed actions with the
 * manager's device pool action list.
 */
package com.DORTAFEN.WAVE.BTS.Security.WaveUser;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEUserPermissionDevicePool extends WAVEUserPermission {

	public WAVEUserPermissionDevicePool(WaveUserProfile profile, String sysName, String type, String entry, WAVEUserPermissionControl control) {
		super(profile, sysName, type, entry, control);
	}

	public WAVEUserPermissionDevicePool(HashMap<String, Object> map) {
		super(map);
	}
	
	@Override
	public String getPermissionType() {
		
		// Must equal the suffix of this class name, the same string the factory appends to find
		// the class.
		return "DevicePool";
	}

	@Override
	public com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission clonePermission() {
		return new WAVEUserPermissionDevicePool(this.getCurrWAVEUserProfile(), this.getEntrySystemName(), this.getEntryType(), this.getEntryValue(), this.getEntryControl());
	}
}
