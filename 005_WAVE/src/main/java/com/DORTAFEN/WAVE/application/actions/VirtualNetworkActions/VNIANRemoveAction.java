/*
 * Menu action that opens the IAN delete frame for a virtual network. The constructor makes three
 * separate checks (locked, no IAN, change freeze), and any one of them disables the action.
 * doAction makes no checks of its own and hands the network to IanDeleteFrame with true as the
 * second argument.
 */
package com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions;

import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanDeleteFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@SuppressWarnings("nls")
@Copyright("Licensed Materials - Property of Sample Vendor " +
        "5648-AE1 " +
        "(c) Copyright Sample Vendor 2014.  All Rights Reserved. " +
 		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
 		"Contract with Sample Vendor.")
public class VNIANRemoveAction extends AbstractVirtualNetworkAction
{
	private static final long serialVersionUID = 1L;
	/**
	 * The network whose IAN is removed, set once in the constructor; it must not be null.
	 */
	zVMVirtualNetwork currNetwork;
	
	public VNIANRemoveAction(zVMVirtualNetwork _network) 
	{
		super("Delete IAN", WAVEImageManager.getInstance().getImageForName("Ian_delete_icon"));
		currNetwork = _network;
		// These are separate ifs, not else-ifs, and each can only disable, so a later check never
		// enables the action again.
		if(currNetwork.isLocked())
		{
			setEnabled(false);
		}
		if(!currNetwork.hasIAN())
		{
			setEnabled(false);
		}
		
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled())
		{
			setEnabled(false);
		}
	}
	
	@Override
	public void runObjectStatusFilter() 
	{
	}
	
	@Override
	public void doAction()
	{
		// The frame does the delete itself; this action only opens it and returns.
		IanDeleteFrame frame = new IanDeleteFrame(currNetwork,true);
		frame.setVisible(true);
		
		return;
	}
	
	@Override
	public String getShortName() 
	{
		return null;
	}
}
