/*
 * Builds a BTS workunit holding one request that disconnects one managed entity from one device
 * pool, then submits it. The constructor stores the pool and entity, and doAction reads both, so
 * neither may be null when the action runs. The action is disabled at creation if change freeze is
 * on.
 */
package com.DORTAFEN.WAVE.application.actions.ManagedEntityActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityDisconnectDevicePool;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

/**WAVEManagedEntityDisconnectFromDevicePoolAction ******************************<br><br>
 * 
 * Class to disconnect a managed entity from a device pool.<br><br>
 * 
 */

@Copyright(    "Licensed Materials - Property of IBM 5648-AE1 " +
           "(c) Copyright IBM Corp. 2014, 2016.  " +
           "All Rights Reserved. US Government Users Restricted Rights - " +
           "Use, duplication or disclosure restricted by GSA ADP Schedule " +
           "Contract with IBM Corp.")

public class WAVEManagedEntityDisconnectFromDevicePoolAction extends AbstractWAVEManagedEntityAction {
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The currDevPool. */
	DevicePool currDevPool;
	
	/** The currEntity. */
	WAVEManagedEntity currEntity;
	
	/**Constructor WAVEManagedEntityDisconnectFromDevicePoolAction *********************<br><br>*/
    /** 
     * @param devPool device pool
     * @param entity managed entity
     */
	
	public WAVEManagedEntityDisconnectFromDevicePoolAction(DevicePool devPool,WAVEManagedEntity entity) {
	    // The label passed to the superclass is the action's fixed display name.
	    super("Disconnect Managed Entity from Device Pool");
	    
		// The references are kept as given, so doAction uses whatever state the entity and pool
		// hold when it runs, not when the action was built.
		this.currDevPool = devPool;
		this.currEntity = entity;
		
		// Freeze is checked only here, once, so this code does not re-check it for an action
		// created before freeze was switched on.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
		    this.setEnabled(false);
		}
	}

	/**doAction **************************************************************<br><br>
	 * Disconnect entity from pool.<br><br>
	 */
	
	@Override
	public void doAction() {					
		// Each workunit gets a fresh client ID from the connection manager, and its description
		// embeds the product short name.
		BTSWorkunit workunit = new BTSWorkunit(
								WAVEBTSConnectionManager.getInstance().getNewClientID(),
								"Disconnect "+GlobalProductName.productShortName+" Managed Entity from Device Pool");
		
		// The request carries the entity's ID and name plus the pool ID, and is bound to the
		// workunit that will carry it.
		BTSQueueableRequestManagedEntityDisconnectDevicePool discReq = new BTSQueueableRequestManagedEntityDisconnectDevicePool(currEntity.getEntityID(), currEntity.getName(), currDevPool.getID(), workunit);
		workunit.addRequest(discReq);
		
		// The second argument is null, and the result is not inspected here but passed straight on
		// for display.
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}

}
