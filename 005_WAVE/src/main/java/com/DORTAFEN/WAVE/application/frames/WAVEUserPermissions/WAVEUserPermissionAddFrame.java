/*
 * Opens the shared permission frame with an add-permission title for the given profile, with no
 * existing permission and editing allowed. It then drops GLAN from the scope types that can be
 * chosen.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUserPermissions;

import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class WAVEUserPermissionAddFrame extends WAVEUserPermissionAbstractFrame{

	private static final long serialVersionUID = 1L;

	public WAVEUserPermissionAddFrame(WaveUserProfileDescriptor prof)
	{
		super("Add "+ GlobalProductName.productShortName + " Permission", prof, null, true);
		this.scopeTypeCB.removeItem("GLAN");
	}

}
