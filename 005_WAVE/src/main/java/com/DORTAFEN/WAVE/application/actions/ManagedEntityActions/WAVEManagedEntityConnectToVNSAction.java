/*
 * Connects an external entity to a virtual network segment through a BTS workunit. The constructor
 * disables the action when the segment has no VLAN ID. doAction first confirms that some entity of
 * a type allowed for "OSA" real devices exists, then lets the user pick one in the connect frame.
 * It submits a connect request carrying the IDs and names of both the entity and the segment, then
 * shows the response.
 */
package com.DORTAFEN.WAVE.application.actions.ManagedEntityActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityConnectVNS;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.ManagedEntity.WAVEManagedEntityConnectFrame;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.") 
public class WAVEManagedEntityConnectToVNSAction extends
		AbstractWAVEManagedEntityAction {

	private static final long serialVersionUID = 1L;
	WAVEVirtualNetworkSegment currSegment;

	public WAVEManagedEntityConnectToVNSAction(
			WAVEVirtualNetworkSegment tmpSegment) {
		super("Connect External Entity to VNS");
		currSegment = tmpSegment;

		// Null is tested first so that length() is never called on null; both a null and an empty
		// VLAN ID ("") disable the action, while a non-empty one leaves it enabled.
		if (currSegment.getVirtualNetworkSegmentVLANID() == null) {
			this.setEnabled(false);
		} else {
			if (currSegment.getVirtualNetworkSegmentVLANID().length() == 0) {
				this.setEnabled(false);
			}
		}

	}

	@Override
	public void doAction() {

		// The allowed types always come from the fixed "OSA" device type, whatever the segment is.
		List<String> allowedEntities = ManagedEntityManager
				.getAllowedEntitiesForRealDeviceType("OSA");

		Iterator<String> allowedI = allowedEntities.iterator();

		// The loop stops at the first allowed type that has at least one entity; unlike the device
		// pool action, it builds no list of candidates.
		boolean foundEntity=false;

		while (allowedI.hasNext()) {
			String tmpEntityType = allowedI.next();

			List<WAVEManagedEntity> entityList = ManagedEntityManager.getInstance()
					.getEntitiesForType(tmpEntityType);

			if (entityList.size() > 0) {
				foundEntity=true;
				break;
			}

		}
		// When no allowed type has any entity, the user gets an information message and the frame
		// is never shown.
		if (!foundEntity) {
			JOptionPane
					.showMessageDialog(
							null,
							"There are no external entities left to associate to this Virtual Network Segment.",
							"Associate External Entity",
							JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		WAVEManagedEntityConnectFrame frame = new WAVEManagedEntityConnectFrame("OSA");
		
		frame.setVisible(true);

		// A null return means the user chose nothing, and nothing is submitted.
		if (frame.getReturnFromModalDialog() != null) {
			WAVEManagedEntity tmpEntity = (WAVEManagedEntity) frame.getReturnFromModalDialog();

			String entityID = tmpEntity.getEntityID();
			String segmentID = currSegment.getVirtualNetworkSegmentID();

			
			BTSWorkunit workunit = new BTSWorkunit(
					WAVEBTSConnectionManager.getInstance().getNewClientID(),
					"Connect "+GlobalProductName.productShortName+" Managed Entity to VNS");
			
			// The request carries both the IDs and the display names of the entity and the
			// segment.
			BTSQueueableRequestManagedEntityConnectVNS connReq = 
					new BTSQueueableRequestManagedEntityConnectVNS(entityID,
																   tmpEntity.getName(),
																   segmentID,
																   currSegment.getName(),
																   workunit);
						
            workunit.addRequest(connReq);
			
			// Submitted with a null second argument; the response is shown to the user.
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
					.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			
		}

	}

}
