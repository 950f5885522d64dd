/*
 * Menu action that opens a blank VSwitch frame for defining a new VSwitch. It starts disabled when
 * change freeze is on, and it reports no short name.
 */
package com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions;

import com.DORTAFEN.WAVE.application.frames.VirtualNetwork.WAVESingleVirtualNetworkFrameVSwitch;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.ImageIcon;

@SuppressWarnings("nls")
@Copyright("Licensed Materials - Property of Sample Vendor " +
        "5648-AE1 " +
        "(c) Copyright Sample Vendor 2014.  All Rights Reserved. " +
 		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
 		"Contract with Sample Vendor.")
public class VNAddNewVSwitchAction extends AbstractVirtualNetworkAction
{
	private static final long serialVersionUID = 1L;
	
	public VNAddNewVSwitchAction() 
	{
		super("Add New VSwitch");
		// Reuses the same classpath icon as the add-guest-LAN action.
		putValue(SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/glan_add_icon.jpg")));
		
		// Freeze is read once, while the action is built; a freeze switched on later does not
		// disable an action that already exists.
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
		// Uses the no-argument frame constructor, so the frame starts with no existing network.
		WAVESingleVirtualNetworkFrameVSwitch frame = new WAVESingleVirtualNetworkFrameVSwitch();
		frame.setVisible(true);
	}
	
	@Override
	public String getShortName() 
	{
		return null;
	}
}
