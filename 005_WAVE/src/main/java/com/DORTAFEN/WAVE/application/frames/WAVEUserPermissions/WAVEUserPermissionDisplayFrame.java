/*
 * Shows one existing permission of a profile in the shared permission frame. populateFields fills
 * the controls from the descriptor, after which the system, scope type and scope value choices are
 * locked. The buttons and each permission checkbox group then follow the update flag held by the
 * abstract frame.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUserPermissions;

import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class WAVEUserPermissionDisplayFrame extends WAVEUserPermissionAbstractFrame{

	private static final long serialVersionUID = 1L;

	public WAVEUserPermissionDisplayFrame(WaveUserProfileDescriptor prof, WAVEUserPermissionDescriptor permission)
	{
		super("Display "+ GlobalProductName.productShortName + " Permission", prof, permission, false);

		// populateFields runs first, so the locked combo boxes keep the permission's values.
		populateFields();
		this.systemCB.setEnabled(false);
		this.scopeTypeCB.setEnabled(false);
		this.scopeValueCB.setEnabled(false);
		this.updateButton.setEnabled(update);
		this.permitAllButton.setEnabled(update);
		this.denyAllButton.setEnabled(update);
		this.clearAllButton.setEnabled(update);

		// Each checkbox array may be null, so every group is guarded before its loop.
		if(this.systemPermissions != null)
		{
			for(int cnt=0; cnt < this.systemPermissions.length; cnt++)
			{
				this.systemPermissions[cnt].setEnabled(update);

				// For a site-level admin the Display Details system entry stays disabled even when
				// update is true, because this check runs after the general setEnabled call.
				if((this.currWAVEProfile != null) && (this.currWAVEProfile.isSiteLevelAdmin()) &&
						(this.systemPermissions[cnt].getText().startsWith("Display Details")))
				{
					this.systemPermissions[cnt].setEnabled(false);
				}

			}
		}

		if(this.projectPermissions != null)
		{
			for(int cnt=0; cnt < this.projectPermissions.length; cnt++)
			{
				this.projectPermissions[cnt].setEnabled(update);
			}
		}

		if(this.glanPermissions != null)
		{
			for(int cnt=0; cnt < this.glanPermissions.length; cnt++)
			{
				this.glanPermissions[cnt].setEnabled(update);
			}
		}

		if(this.dasdGroupPermissions != null)
		{
			for(int cnt=0; cnt < this.dasdGroupPermissions.length; cnt++)
			{
				this.dasdGroupPermissions[cnt].setEnabled(update);
			}
		}

		if(this.devicePoolPermissions != null)
		{
			for(int cnt=0; cnt < this.devicePoolPermissions.length; cnt++)
			{
				this.devicePoolPermissions[cnt].setEnabled(update);
			}
		}
	}
}
