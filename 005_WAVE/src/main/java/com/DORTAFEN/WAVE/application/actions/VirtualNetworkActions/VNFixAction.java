/*
 * Menu action that re-creates a virtual network by submitting a BTS workunit holding one recreate
 * request. After the IAN gate, it submits only when the network is a guest LAN; for any other
 * network the method returns without sending anything. The constructor disables the action when
 * the network is locked, or when the owner's user record is found and is not "Active".
 */
package com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVirtualNetworkRecreate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.ArrayList;

import javax.swing.ImageIcon;

@SuppressWarnings("nls")
@Copyright("Licensed Materials - Property of Sample Vendor " +
        "5648-AE1 " +
        "(c) Copyright Sample Vendor 2014, 2016.  All Rights Reserved. " +
 		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
 		"Contract with Sample Vendor.")
public class VNFixAction extends AbstractVirtualNetworkAction
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The network to re-create, set once in the constructor; it must not be null.
	 */
	zVMVirtualNetwork currNetwork;
	
	public VNFixAction(zVMVirtualNetwork _network) 
	{
		super("Recreate Virtual Network");
		putValue(SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/glan_add_icon.jpg")));
				
		currNetwork = _network;
		
		// Each later check can only disable the action and never enables it again, so one failing
		// check is enough to leave it disabled.
		if(currNetwork.isLocked())
		{
			setEnabled(false);
		}
		
		String owner = currNetwork.getOwner();
		// The owner ID is the currently selected system's name, a dot, and the owner. For example,
		// "SYS1" and "OWNER1" give "SYS1.OWNER1". The lookup uses the selected system, not the
		// network's own system.
		String ownerId = WAVEvariables.getInstance().getCurrSelectedSystem().getName() + "." + owner;
		zVMuser user = WAVEvariables.getInstance().getCurrSelectedSystem().getzVMUserByID(ownerId);
		
		// When no user record is found, this check leaves the action enabled. Otherwise isActive
		// must return exactly "Active".
		if (user != null)
		{
			if(!user.isActive().equals("Active"))
			{
				setEnabled(false);
			}
		}
	}
	
	@Override
	public void runObjectStatusFilter() 
	{
	}
	
	@Override
	public void doAction() 
	{	
		// first check for ians
		if(currNetwork.hasIAN())
		{
			// IAN object type: 10 = guest LAN, 11 = VSwitch
			short type;
			// After both checks, type is 11 only for a VSwitch and 10 for every other network.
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
			lst.add(currNetwork);
			
			IanMultipleFrame frm = new IanMultipleFrame(lst, "Fix VN", type);
			frm.setVisible(true);
			frm.setModal(true);
			// When the IAN frame leaves shouldRunAction false, nothing is submitted.
			if(!frm.shouldRunAction)
			{
				return;
			}
		}
		
		// Only a guest LAN reaches the request below.
		if(currNetwork instanceof zVMVirtualNetworkGuestLAN)
		{
			BTSWorkunit workunit =new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID() , "Re-create z/VM Virtual Network");
			// Unlike the delete request, this one carries no user name. It has the type, ID, name,
			// directory ID string and system name, plus the workunit.
			BTSQueueableRequestVirtualNetworkRecreate recreateReq = new BTSQueueableRequestVirtualNetworkRecreate(currNetwork.getTypeForBTSRequets(), currNetwork.getID(), currNetwork.getName(), currNetwork.getSystem().getDirectoryID().toString(), currNetwork.getSystem().getName(), workunit);
			workunit.addRequest(recreateReq);//add request to Workunit
			
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			// The submit result, whatever it is, is shown to the user.
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}
	
	@Override
	public String getShortName() 
	{
		return null;
	}
}
