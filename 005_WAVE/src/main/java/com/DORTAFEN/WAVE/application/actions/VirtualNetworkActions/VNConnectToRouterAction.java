/*
 * Menu action that connects one virtual network to a router. If the network has an IAN, it first
 * shows the IAN frame for that network and stops unless the frame sets shouldRunAction. It then
 * opens the guest LAN or VSwitch frame for the network, passing 0 as the second argument. The
 * action starts disabled when the network is locked.
 */
package com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.application.frames.VirtualNetwork.WAVESingleVirtualNetworkFrameGuestLAN;
import com.DORTAFEN.WAVE.application.frames.VirtualNetwork.WAVESingleVirtualNetworkFrameVSwitch;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;

import javax.swing.ImageIcon;

@SuppressWarnings("nls")
@Copyright("Licensed Materials - Property of Sample Vendor " +
        "5648-AE1 " +
        "(c) Copyright Sample Vendor 2014.  All Rights Reserved. " +
 		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
 		"Contract with Sample Vendor.")
public class VNConnectToRouterAction extends AbstractVirtualNetworkAction
{
	private static final long serialVersionUID = 1L;
	/**
	 * The network this action works on, set once in the constructor. It must not be null, since
	 * the constructor calls isLocked on it straight away.
	 */
	zVMVirtualNetwork currNetwork;
	
	public VNConnectToRouterAction(zVMVirtualNetwork _network) 
	{
		super("Connect to Router");
		putValue(SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/connect_to_router_action_icon.png")));

		currNetwork = _network;
		
		if(currNetwork.isLocked())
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
		//first check for ians
		if(currNetwork.hasIAN())
		{
			// IAN object type: 10 = guest LAN, 11 = VSwitch
			short type;
			// After both checks, type is 11 only for a VSwitch and 10 for every other network,
			// because the VSwitch if/else overwrites whatever the first check set.
			if(currNetwork instanceof zVMVirtualNetworkGuestLAN)
			{
				type = 10;
			}
			if(currNetwork instanceof zVMVirtualNetworkVSwitch)
			{
				type = 11;
			}
			else
			{
				type = 10;
			}
			
			ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
			// IanMultipleFrame takes a list, so the single network is wrapped in a one-element
			// list.
			lst.add(currNetwork);
			
			IanMultipleFrame frm = new IanMultipleFrame(lst, "Connect to Router", type);
			frm.setVisible(true);
			frm.setModal(true);
			// When the frame leaves shouldRunAction false, the method returns before any network
			// frame is opened.
			if(!frm.shouldRunAction)
			{
				return;
			}
		}
		
		// A network that is neither a guest LAN nor a VSwitch gets no frame, so in that case the
		// action does nothing more.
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
