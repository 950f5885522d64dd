/*
 * Menu action that opens the IAN update window for one virtual network. The constructor disables
 * it when the network is locked or when the change descriptor manager reports a freeze. doAction
 * builds an IANUpdateFrame for the held network and shows it.
 */
package com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions;

import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class VNIANUpdateAction extends AbstractVirtualNetworkAction
{
	private static final long serialVersionUID = 1L;
	
	zVMVirtualNetwork currNetwork;
	

	
	public VNIANUpdateAction(zVMVirtualNetwork in)
	{
		super("Update IAN", WAVEImageManager.getInstance().getImageForName("Ian_update_icon"));
		currNetwork = in;

		if(currNetwork.isLocked())
		{
			setEnabled(false);
		}

		// This is checked separately from the lock, so either condition alone leaves the action
		// disabled, and nothing here enables it again.
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled())
		{
			setEnabled(false);
		}
	}

	@Override
	public void runObjectStatusFilter() {}

	@Override
	public void doAction()
	{
		IANUpdateFrame frame = new IANUpdateFrame(currNetwork, true);
		frame.setVisible(true);
	}

	@Override
	public String getShortName() 
	{
		return null;
	}
}
