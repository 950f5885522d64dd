/*
 * Opens the edit window for one virtual network. The constructor disables the action when the
 * network is locked or, failing that, when a freeze is on. doAction first offers the IAN review
 * frame if the network has IAN data. It then opens the guest LAN or VSwitch single-network frame,
 * chosen by the network's runtime type.
 */
package com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.application.frames.VirtualNetwork.WAVESingleVirtualNetworkFrameGuestLAN;
import com.DORTAFEN.WAVE.application.frames.VirtualNetwork.WAVESingleVirtualNetworkFrameVSwitch;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;

import javax.swing.ImageIcon;

@Copyright(value = "Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class VNUpdateAction extends AbstractVirtualNetworkAction
{
	private static final long serialVersionUID = 1L;
	
	zVMVirtualNetwork currNetwork;
	
	public VNUpdateAction(zVMVirtualNetwork in)
	{
		super("Update Information");
		putValue("SmallIcon", new ImageIcon(getClass().getClassLoader().getResource("Images/glan_edit_icon.jpg")));

		currNetwork = in;

		// The else only changes which test disables the action; either a lock or a freeze leaves
		// it disabled.
		if(currNetwork.isLocked())
		{
			setEnabled(false);
		}
		else if(ChangeDescriptorManager.getInstance().isFreezeEnabled())
		{
			setEnabled(false);
		}
	}

	@Override
	public void runObjectStatusFilter() {}

	@Override
	public void doAction() 
	{
		//build the list of IANs to act on and go
		if(currNetwork.hasIAN())
		{
			//IAN type code: 11 for a VSwitch, 10 otherwise
			short IANType = 10;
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
						
			IanMultipleFrame frm = new IanMultipleFrame(lst, "Update VN", IANType);
			frm.setVisible(true);
			frm.setModal(true);
			// Declining in the IAN frame means no edit window opens.
			if(frm.shouldRunAction == false)
			{
				return;
			}
		}

		
		
		// A network that is neither a guest LAN nor a VSwitch falls through both branches, and
		// nothing is shown.
		if(currNetwork instanceof zVMVirtualNetworkGuestLAN)
		{
			// The second argument, 1, is passed the same way to both frames.
			WAVESingleVirtualNetworkFrameGuestLAN frame = new WAVESingleVirtualNetworkFrameGuestLAN((zVMVirtualNetworkGuestLAN) currNetwork, 1);
			frame.setVisible(true);
		}
		else if(currNetwork instanceof zVMVirtualNetworkVSwitch)
		{
			WAVESingleVirtualNetworkFrameVSwitch frame = new WAVESingleVirtualNetworkFrameVSwitch((zVMVirtualNetworkVSwitch) currNetwork, 1);
			frame.setVisible(true);
		}
	}

	@Override
	public String getShortName() 
	{
		return null;
	}
}
