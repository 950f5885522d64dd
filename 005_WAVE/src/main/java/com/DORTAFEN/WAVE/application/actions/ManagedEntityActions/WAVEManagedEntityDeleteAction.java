/*
 * Removes a managed entity through a BTS workunit. Removal goes ahead only after taking a
 * per-entity lock, confirming the entity has no device pool or VNS connections, and getting a Yes
 * from the user. The constructor disables the action when the entity's managed flag is "Yes" or a
 * freeze is enabled. The lock is released when the user declines or when the entity is still
 * connected. After a submission the method returns without releasing it.
 */
package com.DORTAFEN.WAVE.application.actions.ManagedEntityActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityRemove;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.") 
public class WAVEManagedEntityDeleteAction extends
		AbstractWAVEManagedEntityAction {

	private static final long serialVersionUID = 1L;
	WAVEManagedEntity currEntity;

	public WAVEManagedEntityDeleteAction(WAVEManagedEntity tmpEntity) {
		// The icon is built from the entity being removed.
		super("Remove", WAVEImageManager.getInstance().buildManagedEntityDeleteActionIcon(tmpEntity));
		currEntity = tmpEntity;

		// An exact comparison with "Yes"; any other value, including "yes", leaves the action
		// enabled unless a freeze applies.
		if (currEntity.getEntityManaged().equals("Yes")) {
			setEnabled(false);
		}
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			this.setEnabled(false);
		}

	}

	@Override
	public void doAction() {

		// The lock is keyed by the entity's name rather than its ID; entity "E1" gives
		// "EXTERNAL_ENTITY_UPDATE_ENQ_E1".
		String ENQname = "EXTERNAL_ENTITY_UPDATE_ENQ_" + currEntity.getName();
		String currentUserName = WAVEvariables.getInstance().getCurrWAVEUserName();
		// When the lock is refused, the message names the current holder returned by ENQcheck. No
		// DEQ follows on this path because this action never obtained the lock.
		if (!WRS.getInstance().ENQ(ENQname, currentUserName, "GUI")) {
			WAVEapplication.showMsgDialog(
					"External Entity "
							+ currEntity.getName()
							+ " Is been updated by "
							+ WRS.getInstance().ENQcheck(ENQname),
					"ENQ ERROR", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Both collections must be empty; a single connected device pool or VNS is enough to
		// refuse the removal.
		if (currEntity.getAllConnectedDevicePools().size() == 0
				&& currEntity.getAllConnectedVNSs().size() == 0) {
			
			int res = JOptionPane.showConfirmDialog(null,
					"Are you sure you want to remove this Managed Entity?",
					"Remove Confirmation", JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE);
			
			// Only a Yes answer builds and submits the remove request, which carries the entity's
			// ID and name.
			if(res==JOptionPane.YES_OPTION){
				
				BTSWorkunit workunit = new BTSWorkunit(
						WAVEBTSConnectionManager.getInstance().getNewClientID(),
						"Remove "+GlobalProductName.productShortName+" Managed Entity");
				
				BTSQueueableRequestManagedEntityRemove remReq = 
						new BTSQueueableRequestManagedEntityRemove(currEntity.getEntityID(),
																   currEntity.getName(),
																   workunit);
							
	            workunit.addRequest(remReq);
				
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
						.getInstance().submitWorkunit(workunit, null);
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
				return;
			}
			else{
				// On No or on closing the dialog, the lock is released with the same name, user
				// and "GUI" values used to take it.
				WRS.getInstance().DEQ(ENQname, currentUserName, "GUI");
				return;
			}

		} else {

			JOptionPane
					.showMessageDialog(
							null,
							"This Managed Entity is connected to Device Pools or VNSs; it cannot be removed.",
							"Remove Managed Entity", JOptionPane.ERROR_MESSAGE);
			// The lock taken above is released before the method returns, so the entity is not
			// left locked after the refusal.
			WRS.getInstance().DEQ(ENQname, currentUserName, "GUI");
			return;

		}
	}
}
