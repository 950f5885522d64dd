/*
 * Unlock counterpart of the lock action for one virtual network. The constructor starts from
 * initPermissions, disables the action when the network is not locked, and disables it again under
 * a freeze. doAction shows the IAN review frame when the network has IAN data. It then submits one
 * unlock request built from the same fields as the lock request, with no separate confirmation
 * dialog.
 */
package com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectUnlock;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.ArrayList;

import javax.swing.ImageIcon;

@Copyright(value = "Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class VNUnlockAction extends AbstractVirtualNetworkAction
{
	private static final long serialVersionUID = 1L;
	
	zVMVirtualNetwork currNetwork;
	
	public VNUnlockAction(zVMVirtualNetwork in)
	{
		super("Unlock Virtual Network");
		putValue("SmallIcon", new ImageIcon(getClass().getClassLoader().getResource("Images/DASD_unlock_volume_action_icon.png")));

		currNetwork = in;
		// The status filter runs only when permissions pass, so it can only take enablement away.
		setEnabled(initPermissions());

		if(isEnabled())
		{
			runObjectStatusFilter();
		}
		// A freeze disables the action even when permissions and lock state would allow it.
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled())
		{
			setEnabled(false);
		}
	}

	@Override
	public void runObjectStatusFilter() 
	{
		// The action stays enabled only for a network that is currently locked.
		if(currNetwork.isLocked() == false)
		{
			setEnabled(false);
		}
	}

	@Override
	public void doAction() 
	{
		//check for IAN
		if(currNetwork.hasIAN())
		{
			//IAN type code: 11 for a VSwitch, 10 otherwise
			short IANType = 10;
			// A network of neither subclass keeps code 10.
			if(currNetwork instanceof zVMVirtualNetworkGuestLAN)
			{
				IANType = 10;
			}
			if(currNetwork instanceof zVMVirtualNetworkVSwitch)
			{
				IANType = 11;
			}
			ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
			
			lst.add(currNetwork);
						
			IanMultipleFrame frm = new IanMultipleFrame(lst, "unlock VN", IANType);
			frm.setVisible(true);
			frm.setModal(true);
			// Declining in the IAN frame returns before any workunit is created.
			if(frm.shouldRunAction == false)
			{
				return;
			}
		}

		
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Unlock z/VM Virtual Network");
		// Arguments come in the same order as the lock request: BTS type, ID, name, system name,
		// ENQ name, user, then the owning workunit.
		BTSQueueableRequestObjectUnlock lockReq = new BTSQueueableRequestObjectUnlock(
				currNetwork.getTypeForBTSRequets(), 
				currNetwork.getID(), 
				currNetwork.getName(), 
				currNetwork.getSystem().getName(), 
				currNetwork.getENQname(), 
				WAVEvariables.getInstance().getCurrWAVEUserName(), 
				workunit);
		workunit.addRequest(lockReq);
						
		// The result of the submit is handed to the application for display.
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}

	@Override
	public String getShortName() 
	{
		return null;
	}
}
