/*
 * Removes one device pool by submitting a removal request to the BTS connection as a workunit. The
 * constructor makes the pool the action's only object. It disables the action when the pool still
 * holds real devices or when a freeze is enabled, and runObjectStatusFilter repeats the device
 * check. doAction runs a fixed sequence: an optional IAN frame, a yes/no confirmation, an ENQ on a
 * per-pool lock name, and finally building and submitting the workunit and showing its response.
 * Any of the first three steps can end the action before anything is submitted.
 */
package com.DORTAFEN.WAVE.application.actions.DevicePoolActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolRemove;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class DevicePoolRemoveAction extends AbstractDevicePoolAction {

	private static final long serialVersionUID = 1L;
	/**
	 * The pool given to the constructor; doAction and the status filter read this field directly
	 * rather than the list passed to setObjectsForAction.
	 */
	DevicePool currDevPool;
	
	public DevicePoolRemoveAction(DevicePool devPool) {
		super("Remove Device Pool",WAVEImageManager.getInstance().getImageForName("DevicePool_delete_action_icon"));
		this.currDevPool=devPool;
		ArrayList<DevicePool> objList=new ArrayList<DevicePool>();
		objList.add(currDevPool);
		// The base class receives a one-element list holding just this pool.
		setObjectsForAction(objList);
		// A pool with any real device in its repository cannot be removed from here: one device
		// gives size 1 > 0, which disables the action.
		if(currDevPool.getRealDeviceRepository().getAllRealDevicesInRepository().size()>0){
			setEnabled(false);
		}
		// Checked on its own, so either condition alone leaves the action disabled.
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			setEnabled(false);
		}
		
	}

	@Override
	public void runObjectStatusFilter() {
		
		// This only ever disables the action; nothing here sets it enabled again.
		if(currDevPool.getRealDeviceRepository().getAllRealDevicesInRepository().size()>0){
			setEnabled(false);
		}
	}

	@Override
	public void doAction() {
		
		// For a pool with IAN, the frame decides whether to go on; if shouldRunAction is false the
		// action ends before the confirmation is asked.
		if (currDevPool.hasIAN()) {
			ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
			lst.add(currDevPool);
			IanMultipleFrame frm = new IanMultipleFrame(lst,
					(String) this.getValue(Action.SHORT_DESCRIPTION),
					12);
			frm.setVisible(true);
			frm.setModal(true);
			if (!frm.shouldRunAction)
				return;
		}
		
		int res = JOptionPane.showConfirmDialog(null, "Are you sure you wish to remove the Device Pool "+currDevPool.getName()+"?",
				"Remove Device Pool Confirmation", JOptionPane.YES_NO_OPTION);
		
		// Any answer other than Yes, including closing the dialog, ends the action with nothing
		// locked or submitted.
		if(res!=JOptionPane.YES_OPTION){
			return;
		}
		
		// This is the same lock name DevicePoolUpdateAction gives its update frame, so a removal
		// is refused while that lock is held elsewhere; pool ID "P1" gives
		// "DEVICE_POOL_UPDATE_ENQ_P1".
		String ENQName = "DEVICE_POOL_UPDATE_ENQ_"+currDevPool.getID();
		boolean didEnq= WRS.getInstance().ENQ(ENQName,WAVEvariables.getInstance().getCurrWAVEUserName(),"GUI");
		if(!didEnq){
			JOptionPane.showMessageDialog(null, "Device pool was not deleted...\nIt is been updated by other user ");
			return;
		}
		
		// The workunit gets a fresh client ID from the connection manager and carries a single
		// remove request keyed by the pool ID.
		BTSWorkunit workunit = new BTSWorkunit(
				WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Remove Device Pool");
		
		BTSQueueableRequestDevicePoolRemove removeReq = new BTSQueueableRequestDevicePoolRemove(
									currDevPool.getID(),
									 workunit);
		workunit.addRequest(removeReq);
		
		// Submitted with a null second argument; the returned object goes straight to
		// showReponseToBTSSubmit to report the outcome to the user.
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
				.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		
		
	}

	public String getShortName(){
		return "Update Details";
	}
}
