/*
 * Shows an existing permission of a profile for editing and sends the edited settings as a BTS
 * workunit. After populateFields fills the controls, system, scope type and scope value are
 * locked, so only the per-action checkboxes can change. The update button's action reads the
 * checkbox group matching the selected scope type into a name-to-status map. It wraps the map with
 * the profile ID and the three selections in one update request, submits it and shows the
 * response. canUpdate, passed to the abstract frame, decides through update which controls stay
 * editable.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUserPermissions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserPermissionUpd;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.AbstractAction;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class WAVEUserPermissionUpdateFrame extends WAVEUserPermissionAbstractFrame{

	private static final long serialVersionUID = 1L;

	public WAVEUserPermissionUpdateFrame(WaveUserProfileDescriptor prof, WAVEUserPermissionDescriptor permission, boolean canUpdate)
	{
		super("Update "+ GlobalProductName.productShortName + " Permission", prof, permission, canUpdate);
		populateFields();
		this.systemCB.setEnabled(false);
		this.scopeTypeCB.setEnabled(false);
		this.scopeValueCB.setEnabled(false);
		// setAction replaces the button's text with Update Permission and its behaviour with this
		// handler.
		this.updateButton.setAction(
				new AbstractAction("Update Permission")
				{

					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent arg0) {
						// Keys are each checkbox's label and values its selected status, and only
						// the group for the current scope type is read, so with scope type Project
						// the map holds just the project entries.
						HashMap<String,String> actionMap = new HashMap<String,String>();
						// The selected item is compared with equals, so the scope type names must
						// match these literals exactly.
						if(WAVEUserPermissionUpdateFrame.this.scopeTypeCB.getSelectedItem().equals("Project")) {
							for(int i = 0; i < WAVEUserPermissionUpdateFrame.this.projectPermissions.length; i++){
								actionMap.put(WAVEUserPermissionUpdateFrame.this.projectPermissions[i].getText(), WAVEUserPermissionUpdateFrame.this.projectPermissions[i].getSelectedPermissionStatus());
							}

						} else if(WAVEUserPermissionUpdateFrame.this.scopeTypeCB.getSelectedItem().equals("GLAN")) {
							for(int i = 0; i < WAVEUserPermissionUpdateFrame.this.glanPermissions.length; i++){
								actionMap.put(WAVEUserPermissionUpdateFrame.this.glanPermissions[i].getText(), WAVEUserPermissionUpdateFrame.this.glanPermissions[i].getSelectedPermissionStatus());
							}

						} else if(WAVEUserPermissionUpdateFrame.this.scopeTypeCB.getSelectedItem().equals("DASDGroup")) {
							for(int i = 0; i < WAVEUserPermissionUpdateFrame.this.dasdGroupPermissions.length; i++){
								actionMap.put(WAVEUserPermissionUpdateFrame.this.dasdGroupPermissions[i].getText(), WAVEUserPermissionUpdateFrame.this.dasdGroupPermissions[i].getSelectedPermissionStatus());
							}

						} else if(WAVEUserPermissionUpdateFrame.this.scopeTypeCB.getSelectedItem().equals("DevicePool")) {
							for(int i = 0; i < WAVEUserPermissionUpdateFrame.this.devicePoolPermissions.length; i++){
								actionMap.put(WAVEUserPermissionUpdateFrame.this.devicePoolPermissions[i].getText(), WAVEUserPermissionUpdateFrame.this.devicePoolPermissions[i].getSelectedPermissionStatus());
							}

						} else if(WAVEUserPermissionUpdateFrame.this.scopeTypeCB.getSelectedItem().equals("System")) {
							for(int i = 0; i < WAVEUserPermissionUpdateFrame.this.systemPermissions.length; i++){
								actionMap.put(WAVEUserPermissionUpdateFrame.this.systemPermissions[i].getText(), WAVEUserPermissionUpdateFrame.this.systemPermissions[i].getSelectedPermissionStatus());
							}
						}

						// A new client ID is taken on each click, so each press builds and submits
						// its own workunit holding a single request.
						BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"update Permission");
						// System and scope value are trimmed before sending, while scope type is
						// sent as selected.
						BTSQueueableRequestWAVEUserPermissionUpd assignReq = new BTSQueueableRequestWAVEUserPermissionUpd(
								WAVEUserPermissionUpdateFrame.this.currWAVEProfile.getIDint(), 
								WAVEUserPermissionUpdateFrame.this.systemCB.getSelectedItem().toString().trim(), 
								WAVEUserPermissionUpdateFrame.this.scopeTypeCB.getSelectedItem().toString(),
								WAVEUserPermissionUpdateFrame.this.scopeValueCB.getSelectedItem().toString().trim(),
								actionMap,
								workunit);
						//Add the Request to the workunit
						workunit.addRequest(assignReq);
						//Submit the Workunit


						UnifiedExternalReturnObject<VerificationResponse> subRet = 
								WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
						WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);

					}
				}
				);
		// These calls come after setAction, which resets the button's enabled state from the
		// action, so the update flag is what finally decides it.
		this.updateButton.setEnabled(update);
		this.permitAllButton.setEnabled(update);
		this.denyAllButton.setEnabled(update);
		this.clearAllButton.setEnabled(update);

		if(this.systemPermissions != null)
		{
			for(int cnt=0; cnt < this.systemPermissions.length; cnt++)
			{
				this.systemPermissions[cnt].setEnabled(update);

				// As in the display frame, a site-level admin's Display Details system entry is
				// forced off after the general enable.
				if((this.currWAVEProfile != null) && (this.currWAVEProfile.isSiteLevelAdmin())  && (this.systemPermissions[cnt].getText().startsWith("Display Details")))
				{
					this.systemPermissions[cnt].setEnabled(false);
				}

			}
		}

		if(this.projectPermissions != null)
		{
			for(int cnt=0; cnt < this.projectPermissions.length; cnt++)
			{
				// Entries starting with Display are skipped only when update is true, which leaves
				// their current state. With update false, !(x && false) is true, so every entry is
				// disabled.
				if(!(this.projectPermissions[cnt].getText().startsWith("Display") && update))
				{
					this.projectPermissions[cnt].setEnabled(update);
				}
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
				// The project rule applies here too: Display entries are left alone when update is
				// true and disabled otherwise.
				if(!(this.devicePoolPermissions[cnt].getText().startsWith("Display") && update))
				{
					this.devicePoolPermissions[cnt].setEnabled(update);
				}
			}
		}
	}
}
