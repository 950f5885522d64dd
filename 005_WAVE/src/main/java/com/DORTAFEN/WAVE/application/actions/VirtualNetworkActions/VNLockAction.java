/*
 * Lock action for one virtual network, carried out through a BTS workunit. The constructor enables
 * it only if initPermissions allows it and the network is not already locked, then disables it
 * under a freeze. doAction first lets the user review IAN data when the network has any, then asks
 * for confirmation, and finally wraps one lock request in a workunit, submits it and shows the
 * submission result.
 */
package com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectLock;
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
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright(value = "Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class VNLockAction extends AbstractVirtualNetworkAction
{
	private static final long serialVersionUID = 1L;
	
	zVMVirtualNetwork currNetwork;
	
	public VNLockAction(zVMVirtualNetwork in)
	{
		super("Lock Virtual Network");
		putValue("SmallIcon", new ImageIcon(getClass().getClassLoader().getResource("Images/DASD_unlock_volume_action_icon.png")));

		currNetwork = in;
		// Permissions set the starting state, and the status filter runs only when they pass, so
		// the filter can only turn the action off.
		setEnabled(initPermissions());

		if(isEnabled())
		{
			runObjectStatusFilter();
		}

		// Applied last so that a freeze overrides both the permission check and the lock check.
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled())
		{
			setEnabled(false);
		}
	}

	@Override
	public void runObjectStatusFilter() 
	{
		// A network that is already locked leaves the action disabled; the unlock action uses the
		// opposite test.
		if(currNetwork.isLocked())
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
			// An object that matches neither subclass keeps the default set above.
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
						
			IanMultipleFrame frm = new IanMultipleFrame(lst, "Lock VN", IANType);
			frm.setVisible(true);
			frm.setModal(true);
			// If the frame left shouldRunAction false, the lock is abandoned before the
			// confirmation dialog appears.
			if(frm.shouldRunAction == false)
			{
				return;
			}
		}
		
		//confirm locking
		String[] options = {"OK", "Cancel"};
		int res = JOptionPane.showOptionDialog(
				null,
				"NOTE: Locking will only affect " + GlobalProductName.productShortName + " driven actions.  " +
				"Actions performed outside of " + GlobalProductName.productShortName + " will not be hindered by " + GlobalProductName.productShortName + " Locks.",
				GlobalProductName.productName + " Virtual Network Locks",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE,
				null,
				options,
				"OK");
		// Index 0 is the OK button, so Cancel (1) or closing the dialog (-1) ends the action
		// without submitting anything.
		if(0 != res)
		{
			return;
		}
		
		
		//build the workunit and submit to BTS
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Lock z/VM Virtual Network");
		// The request carries the network's BTS type, ID, name, owning system name, ENQ name and
		// the current user, and it is bound to the workunit it is then added to.
		BTSQueueableRequestObjectLock lockReq = new BTSQueueableRequestObjectLock(
				currNetwork.getTypeForBTSRequets(), 
				currNetwork.getID(), 
				currNetwork.getName(), 
				currNetwork.getSystem().getName(), 
				currNetwork.getENQname(), 
				WAVEvariables.getInstance().getCurrWAVEUserName(), 
				workunit);
		workunit.addRequest(lockReq);
						
		// Submits with a null second argument and passes the return object straight to the
		// application for display.
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}

	@Override
	public String getShortName() 
	{
		return null;
	}
}
