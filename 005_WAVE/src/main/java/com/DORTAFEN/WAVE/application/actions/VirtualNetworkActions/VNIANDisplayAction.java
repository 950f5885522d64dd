/*
 * Menu action that opens a read frame for the IAN attached to a virtual network. It is disabled
 * when it is built if the network has no IAN. doAction passes the network and an object type to
 * IANReadFrame.
 */
package com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions;

import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANReadFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@SuppressWarnings("nls")
@Copyright("Licensed Materials - Property of Sample Vendor " +
        "5648-AE1 " +
        "(c) Copyright Sample Vendor 2014.  All Rights Reserved. " +
 		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
 		"Contract with Sample Vendor.")
public class VNIANDisplayAction extends AbstractVirtualNetworkAction
{
	private static final long serialVersionUID = 1L;
	zVMVirtualNetwork currNetwork;
	
	public VNIANDisplayAction(zVMVirtualNetwork _network) 
	{
		// Uses the two-argument super constructor, with the icon looked up by name in the image
		// manager.
		super("Read IAN", WAVEImageManager.getInstance().getImageForName("Ian_view_icon"));
		currNetwork = _network;
		// The IAN check is made only once, while the action is built.
		if(!currNetwork.hasIAN())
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
		// IAN object type: 10 = guest LAN, 11 = VSwitch
		int objectType;
		// Starts at 11 and becomes 10 only for a guest LAN, so here every network that is not a
		// guest LAN is sent as 11.
		objectType = 11;
		if(currNetwork instanceof zVMVirtualNetworkGuestLAN)
		{
			objectType = 10;
		}
		IANReadFrame frame = new IANReadFrame(currNetwork,objectType);
		frame.setVisible(true);
		return;
	}
	
	@Override
	public String getShortName() 
	{
		return null;
	}
}
