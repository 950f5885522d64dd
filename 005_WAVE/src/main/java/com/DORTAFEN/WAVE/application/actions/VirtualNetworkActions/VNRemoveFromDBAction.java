/*
 * Removes one virtual network from the knowledge base through a BTS workunit. The constructor sets
 * only the label and icon, so unlike the lock actions, nothing here disables it for locks,
 * permissions or freezes. doAction runs in three stages. It first offers an optional IAN review.
 * It then scans every virtual network connection on the network's system and stops if any guest
 * other than a guest LAN's router is connected. Finally it builds and submits one removal request.
 */
package com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVirtualNetworkRemoveFromDB;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright(value = "Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class VNRemoveFromDBAction extends AbstractVirtualNetworkAction
{
	private static final long serialVersionUID = 1L;
	
	zVMVirtualNetwork currNetwork;
	
	public VNRemoveFromDBAction(zVMVirtualNetwork in)
	{
		super("Remove From DB");
		putValue("SmallIcon", new ImageIcon(getClass().getClassLoader().getResource("Images/glan_delete_icon.jpg")));

		currNetwork = in;
	}

	@Override
	public void runObjectStatusFilter() {}

	@Override
	public void doAction() 
	{
		//check to see if IAN information exists, and warn the user
		//build the list of IANs to act on and go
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
						
			IanMultipleFrame frm = new IanMultipleFrame(lst, "remove VN from DB", IANType);
			frm.setVisible(true);
			frm.setModal(true);
			// Declining in the IAN frame ends the action before the connection scan.
			if(frm.shouldRunAction == false)
			{
				return;
			}
		}

		
		// A connection belongs to this network only when both its network type and its network ID
		// match. A connection with the same ID but a different type is ignored.
		Iterator<zVMVirtualNetworkConnection> connI = currNetwork.getSystem().getAllVirtualNetworkConnections().iterator();
		while(connI.hasNext())
		{
			zVMVirtualNetworkConnection tmpConn = connI.next();
			if(tmpConn.getConnectionVirtualNetworkType().equals(currNetwork.getTypeForBTSRequets()))
			{
				if(tmpConn.getConnectionVirtualNetworkID().equals(currNetwork.getID()))
				{
					//we HAVE found a connection that matches THIS object
					//BUT, there is an exception for guest lan routers
					boolean ignoreThisConnection = false;
					// For a guest LAN with a router, the router guest's own connection does not
					// block removal. Its ID is built as the system name, a dot and the router
					// name, so for system SYS1 and router RTR1 the connection guest ID must equal
					// SYS1.RTR1.
					if(currNetwork instanceof zVMVirtualNetworkGuestLAN)
					{
						zVMVirtualNetworkGuestLAN tmpGuestLAN = (zVMVirtualNetworkGuestLAN) currNetwork;
						String routerMachine = tmpGuestLAN.getGuestLANRouter();
						// A null or empty router name means no connection is exempt.
						if(null != routerMachine && routerMachine.length() > 0)
						{
							String routerMachineID = currNetwork.getSystem().getName() + "." + routerMachine;
							if(routerMachineID.equals(tmpConn.getConnectionGuestID()))
							{
								//this is the router...
								ignoreThisConnection = true;
							}
						}
					}
					
					if(ignoreThisConnection == false)
					{
						// The first blocking connection found ends the action with an error, and
						// no request is built.
						JOptionPane.showMessageDialog(
								null, 
								"This Virtual Network is connected to z/VM Guests.  It cannot be removed directly.\nDisconnect all z/VM Guests from the Virtual Network and try again.",
								"z/VM Guests connected to Virtual network",
								JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
			}
		}
		
		//submit to BTS, show user
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Remove z/VM Virtual Network From Knowledgebase");
		// Unlike the lock request, this one carries the system's directory ID as a string instead
		// of an ENQ name, so getDirectoryID returning null would throw here.
		BTSQueueableRequestVirtualNetworkRemoveFromDB remvoeReq = new BTSQueueableRequestVirtualNetworkRemoveFromDB(
				currNetwork.getTypeForBTSRequets(),
				currNetwork.getID(),
				currNetwork.getName(),
				currNetwork.getSystem().getDirectoryID().toString(),
				currNetwork.getSystem().getName(), 
				WAVEvariables.getInstance().getCurrWAVEUserName(),
				workunit);
		workunit.addRequest(remvoeReq);

		// The submit result is shown to the user whatever the outcome.
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}

	@Override
	public String getShortName() 
	{
		return null;
	}
}
