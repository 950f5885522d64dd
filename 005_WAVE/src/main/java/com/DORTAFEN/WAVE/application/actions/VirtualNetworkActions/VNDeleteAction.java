/*
 * Menu action that deletes a virtual network by sending a BTS workunit. doAction passes three
 * gates in order: the IAN frame when the network has an IAN, a scan of the owning system's network
 * connections that stops with an error dialog while a guest is still attached, and a yes/no
 * confirmation. Only when all three pass does it build one delete request, submit the workunit and
 * show the submit response. The action starts disabled when the network is locked or change freeze
 * is on.
 */
package com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVirtualNetworkDelete;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@SuppressWarnings("nls")
@Copyright("Licensed Materials - Property of Sample Vendor " +
        "5648-AE1 " +
        "(c) Copyright Sample Vendor 2014, 2016.  All Rights Reserved. " +
 		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
 		"Contract with Sample Vendor.")
public class VNDeleteAction extends AbstractVirtualNetworkAction
{
	private static final long serialVersionUID = 1L;
	/**
	 * The network to delete, set once in the constructor; it must not be null.
	 */
	zVMVirtualNetwork currNetwork;
	
	public VNDeleteAction(zVMVirtualNetwork _network) 
	{
		super("Delete");
		putValue(SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/glan_delete_icon.jpg")));

		currNetwork = _network;
		
		// Either a lock or an active freeze disables the action; the freeze is only read when the
		// network is not locked.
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
	public void runObjectStatusFilter() 
	{
	}
	
	@Override
	public void doAction() 
	{	
		//check for ians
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
			
			IanMultipleFrame frm = new IanMultipleFrame(lst, "Delete VN", type);
			frm.setVisible(true);
			frm.setModal(true);
			// When the IAN frame leaves shouldRunAction false, the delete is cancelled before the
			// connection scan.
			if(!frm.shouldRunAction)
			{
				return;
			}
		}
		
		//Check for guests still connected to this network
		Iterator<zVMVirtualNetworkConnection> connI = currNetwork.getSystem().getAllVirtualNetworkConnections().iterator();
		//iterate all connections from this system object
		zVMVirtualNetworkConnection tmpConn;
		// Every connection on the network's system is scanned. A connection blocks the delete when
		// both its network type and its network ID equal this network's.
		while(connI.hasNext())
		{
			tmpConn = connI.next();
			if(tmpConn.getConnectionVirtualNetworkType().equals(currNetwork.getTypeForBTSRequets()))
			{
				//if match & guestLAN, need to care about Router
				if(tmpConn.getConnectionVirtualNetworkID().equals(currNetwork.getID()))
				{
					// A matching connection blocks the delete unless this flag is set, which
					// happens only for the guest LAN's own router.
					boolean ignoreThisConnection = false;
					if(currNetwork instanceof zVMVirtualNetworkGuestLAN)
					{
						//found a connection to this guestLAN
						// so if we connect to a router, we should check it's our router, else fail!
						zVMVirtualNetworkGuestLAN tmpGuestLAN = (zVMVirtualNetworkGuestLAN)currNetwork;
						// An empty or null router name means no connection is excused, so any
						// matching guest blocks the delete.
						String routerMachine = tmpGuestLAN.getGuestLANRouter();
						
						if(routerMachine != null && routerMachine.length() > 0)
						{
							// The router's guest ID is the system name, a dot, and the router
							// name. For example, system "SYS1" and router "RTR1" give "SYS1.RTR1",
							// and a connection from that guest is skipped.
							String routerMachineID = currNetwork.getSystem().getName()+"."+routerMachine;
							
							if(routerMachineID.equals(tmpConn.getConnectionGuestID()))
							{
								ignoreThisConnection = true;
							}
						}
					}
					if(!ignoreThisConnection)
					{
						String message = "This Virtual Network is connected to z/VM Guests. It cannot be deleted directly.\nDisconnect all z/VM Guests from the Virtual Network and try again.";
						JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(), message, "z/VM Guests connected to Virtual network", JOptionPane.ERROR_MESSAGE);
						// The method returns at the first blocking connection, so the error is
						// shown once and no request is sent.
						return;
					}
				}
			}
		}
		
		//Confirmation:
		String prompt ="Are you sure you wish to delete the Virtual Network "+currNetwork.getName()+"?";
		String title = "Delete Virtual Network Confirmation";
		int res = JOptionPane.showConfirmDialog(null,prompt,title,JOptionPane.YES_NO_OPTION);
		// Any answer other than Yes, including closing the dialog, cancels the delete.
		if(res != JOptionPane.YES_OPTION)
		{
			return;
		}//end if
		
		// Each delete gets a new client ID from the connection manager and a workunit holding this
		// single request.
		BTSWorkunit workunit =new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID() , "Delete z/VM Virtual Network");
		// The request carries the network's type, ID and name, the system's directory ID as a
		// string, the system name, and the current user name.
		BTSQueueableRequestVirtualNetworkDelete deleteReq = new BTSQueueableRequestVirtualNetworkDelete(currNetwork.getTypeForBTSRequets(), currNetwork.getID(), currNetwork.getName(), currNetwork.getSystem().getDirectoryID().toString(), currNetwork.getSystem().getName(), WAVEvariables.getInstance().getCurrWAVEUserName(),workunit);
		workunit.addRequest(deleteReq);//add request to Workunit
		
		// The submit result, whatever it is, goes to showReponseToBTSSubmit, which shows it to the
		// user.
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}
	
	@Override
	public String getShortName() 
	{
		return null;
	}
}
