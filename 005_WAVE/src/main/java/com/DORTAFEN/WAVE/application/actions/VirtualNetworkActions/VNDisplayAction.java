/*
 * Menu action that shows the details of an existing virtual network. It opens the guest LAN or
 * VSwitch frame for the network, passing it and 0. It has no lock, freeze or IAN check, so it
 * stays enabled whatever the network's state.
 */
package com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions;

import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.application.frames.VirtualNetwork.WAVESingleVirtualNetworkFrameGuestLAN;
import com.DORTAFEN.WAVE.application.frames.VirtualNetwork.WAVESingleVirtualNetworkFrameVSwitch;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.ImageIcon;

@SuppressWarnings("nls")
@Copyright("Licensed Materials - Property of Sample Vendor " +
        "5648-AE1 " +
        "(c) Copyright Sample Vendor 2014.  All Rights Reserved. " +
 		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
 		"Contract with Sample Vendor.")
public class VNDisplayAction extends AbstractVirtualNetworkAction
{
	private static final long serialVersionUID = 1L;
	/**
	 * The network to display, set once in the constructor.
	 */
	zVMVirtualNetwork currNetwork;
	
	public VNDisplayAction(zVMVirtualNetwork _network) 
	{
		super("Display Information");
		// The icon is the image named "zVMGLAN" passed through getSmallImage, and it is used for
		// guest LANs and VSwitches alike.
		putValue(SMALL_ICON, (new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMGLAN").getImage()))));

		currNetwork = _network;
	}
	
	@Override
	public void runObjectStatusFilter() 
	{
	}
	
	@Override
	public void doAction() 
	{
		
		// Chooses the frame by the network's runtime class; a network of any other type opens
		// nothing.
		if(currNetwork instanceof zVMVirtualNetworkGuestLAN)
		{
			WAVESingleVirtualNetworkFrameGuestLAN frame = new WAVESingleVirtualNetworkFrameGuestLAN((zVMVirtualNetworkGuestLAN)currNetwork, 0);
			frame.setVisible(true);
		}
		else if(currNetwork instanceof zVMVirtualNetworkVSwitch)
		{
			WAVESingleVirtualNetworkFrameVSwitch frame = new WAVESingleVirtualNetworkFrameVSwitch((zVMVirtualNetworkVSwitch)currNetwork, 0);
			frame.setVisible(true);
		}
	}
	
	@Override
	public String getShortName() 
	{
		return null;
	}
}
