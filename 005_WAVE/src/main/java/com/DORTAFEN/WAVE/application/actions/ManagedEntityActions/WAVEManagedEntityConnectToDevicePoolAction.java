/*
 * Connects a managed entity to a device pool by submitting a connect request inside a BTS
 * workunit. The pool-only constructor makes doAction ask the user to pick an entity, and it
 * disables the action when the pool has no devices. The pool-and-entity constructor makes doAction
 * use the given entity directly and skips the device check. In both cases doAction submits the
 * entity ID, the entity name and the pool ID, then shows the response. No lock or confirmation is
 * used.
 */
package com.DORTAFEN.WAVE.application.actions.ManagedEntityActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityConnectDevicePool;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.ManagedEntity.WAVEManagedEntityConnectFrame;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.") 
public class WAVEManagedEntityConnectToDevicePoolAction extends
		AbstractWAVEManagedEntityAction {

	private static final long serialVersionUID = 1L;
	DevicePool currDevPool;
	/**
	 * Null when the pool-only constructor is used, which sends doAction down the path where the
	 * user picks an entity.
	 */
	WAVEManagedEntity currEntity;

	public WAVEManagedEntityConnectToDevicePoolAction(DevicePool devPool) {
		super("Connect Managed Entity to Device Pool");
		currDevPool = devPool;
	
		// A pool reporting 0 devices cannot have an entity connected through this constructor.
		if (currDevPool.getNumberOfDevices()==0) {
			this.setEnabled(false);
			
		}

	}
	
	/**
	 * Neither constructor checks the freeze state, and this one does no device-count check either.
	 */
	public WAVEManagedEntityConnectToDevicePoolAction(DevicePool devPool,WAVEManagedEntity entity) {
		super("Connect Managed Entity to Device Pool");
		currDevPool = devPool;
		this.currEntity=entity;
	}

	@Override
	public void doAction() {

		// Stays null if the user picks nothing, in which case nothing is submitted.
		WAVEManagedEntity entityToConnect = null;
		
		if(currEntity==null){


			// Gathers every entity of each type allowed for the pool's type. The list is used only
			// to test for emptiness; the frame below receives just the type.
			List<WAVEManagedEntity> eligableEntityList = new ArrayList<WAVEManagedEntity>();

			List<String> allowedEntities = ManagedEntityManager
					.getAllowedEntitiesForRealDeviceType(currDevPool.getType());

			Iterator<String> allowedI = allowedEntities.iterator();

			while (allowedI.hasNext()) {
				String tmpEntityType = allowedI.next();

				List<WAVEManagedEntity> entityList = ManagedEntityManager.getInstance()
						.getEntitiesForType(tmpEntityType);

				Iterator<WAVEManagedEntity> entityI = entityList
						.iterator();

				while (entityI.hasNext()) {
					WAVEManagedEntity tmpEntity = entityI
							.next();
					eligableEntityList.add(tmpEntity);
				}

			}
			// With no eligible entity the user is warned, with the pool type in the message, and
			// the action ends before the frame is built.
			if (eligableEntityList.size() == 0) {
				JOptionPane.showMessageDialog(null,
						"No eligible entities found for device pool type (" +
						currDevPool.getType() +")",
							"Matching Entities not found",
							JOptionPane.WARNING_MESSAGE);
				return;
			}

			
			// The selection is read right after setVisible returns; a null result means no entity
			// was chosen.
			WAVEManagedEntityConnectFrame frame = new WAVEManagedEntityConnectFrame(currDevPool.getType());
			frame.setVisible(true);

			if (frame.getReturnFromModalDialog() != null) {
				WAVEManagedEntity tmpEntity = (WAVEManagedEntity) frame.getReturnFromModalDialog();
				entityToConnect = tmpEntity;
			}
			
		}else{
			entityToConnect=currEntity;
		}

		if (entityToConnect != null) {
			
			String entityID = entityToConnect.getEntityID();
			String devicePoolID = currDevPool.getID();
			
			// The workunit title includes the product short name, and the workunit gets a fresh
			// client ID from the connection manager.
			BTSWorkunit workunit = new BTSWorkunit(
					WAVEBTSConnectionManager.getInstance().getNewClientID(),
					"Connect "+GlobalProductName.productShortName+" Managed Entity to Device Pool");
			
			
			BTSQueueableRequestManagedEntityConnectDevicePool connReq = 
					new BTSQueueableRequestManagedEntityConnectDevicePool(entityID,
																		  entityToConnect.getName(),
																		  devicePoolID,
																		  workunit);
						

			
			workunit.addRequest(connReq);
			
			// Submitted with a null second argument; the response is shown to the user.
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
					.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			
		}

	}

	/**
	 * Runs the inherited abort handling first; the entity check after it adds no further behavior.
	 */
	protected void doAbortDueToBTSNotConnected() {
		super.doAbortDueToBTSNotConnected();
		if (currEntity != null) {
			
		}
	}
}
