/*
 * Disconnects a z/VM user from a virtual network segment through one specific connection. The
 * constructor takes the connection and segment and makes the connection's user the only action
 * object. It disables the action during a change freeze or when the connection has no IP address.
 * When run, the action applies the inherited IAN filter and aborts if any remaining user has
 * internal SYSAFFIN or IDENTITY definitions. It then checks that the users' systems are reachable
 * and opens a disconnect frame carrying the connection and segment.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUser.WAVESingleUserFrame;
import com.DORTAFEN.WAVE.application.frames.VNS.multipleTask.VNSMultipleTaskDisconnectFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) " +
		"Copyright IBM Corp. 2014, 2016. " +
		" All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEzVMUserDisconnectFromVNSAction extends AbstractWAVEzVMUserAction
{
	/**
	 * Segment named in the frame title, and also used as the action's label when the action name
	 * is empty.
	 */
	private WAVEVirtualNetworkSegment currSegment;
	private static final long serialVersionUID = 1L;
	private zVMVirtualNetworkConnection currConn;
	
	/**
	 * An empty actionName makes the segment name the label and sets no icon. Any other name keeps
	 * that name and gets a small VNS image as its icon.
	 */
	public WAVEzVMUserDisconnectFromVNSAction(zVMVirtualNetworkConnection conn, WAVEVirtualNetworkSegment segment, String actionName)
	{
		super(actionName);
		currSegment = segment;
		currConn = conn;
		
		if (actionName.length() == 0)
		{
			this.putValue(Action.NAME, currSegment.getName());
		}
		else
		{
			this.putValue(Action.SMALL_ICON, new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("VNS").getImage())));
		}
		List<zVMuser> objList = new ArrayList<zVMuser>();
		objList.add(currConn.getVMuser());
		setObjectsForAction(objList);

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
		{
			setEnabled(false);
		}
		
		// A null or blank address, such as "  ", leaves the action turned off, whatever the freeze
		// check decided.
		if ((currConn.getConnectionIPAddress() == null) || (currConn.getConnectionIPAddress().trim().length() == 0))
		{
			this.setEnabled(false);
		}
	}
	
	public void doAction()
	{
		List<zVMuser> userList = new ArrayList<zVMuser>();
		Iterator<Object> objI = objects.iterator();
		while (objI.hasNext())
		{
			userList.add((zVMuser) objI.next());
		}
		
		//Filtering code [IAN check, etc.]
		List<zVMuser> filteredUserList = getFilteredByIanList(userList, getShortName());
		if (null == filteredUserList) return;
		if (filteredUserList.size() == 0)
		{
			JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// One unsupported user cancels the whole action rather than being skipped. The first such
		// user found decides which error is shown, and the SYSAFFIN test comes before the IDENTITY
		// test for each user.
		Iterator<zVMuser> userI = filteredUserList.iterator();
		while (userI.hasNext())
		{
			zVMuser tmpUser = userI.next();
			if(tmpUser.hasInternalSYSAFFIN())
			{
				JOptionPane.showMessageDialog(null, "Action not supported for guests with internal SYSAFFIN statements", "Invalid Guest for Action", JOptionPane.ERROR_MESSAGE);  
				return;
			}
			if(tmpUser.isIdentity())
			{
				JOptionPane.showMessageDialog(null, "Action not supported for Guests which are defined using IDENTITY statements", "Invalid Guest for Action", JOptionPane.ERROR_MESSAGE);  
				return;				
			}
		}
		
		List<zVMsystem> sysList = new ArrayList<zVMsystem>();
		for(zVMuser user : filteredUserList){sysList.add(user.getSystem());}
		// A false answer from the reachability check stops the action before any frame is built.
		boolean cont = WAVESingleUserFrame.checkInaccessibleSystemsInDirectory(sysList,false);
		if (!cont) return;
		
		VNSMultipleTaskDisconnectFrame frame = null;
		// Failures while building the frame are caught and turned into a warning dialog.
		try {
			frame = new VNSMultipleTaskDisconnectFrame(null, "Disconnect From Virtual Network Segment " + this.currSegment.getName(), 580, 370, filteredUserList, currConn, currSegment);
		} catch (Throwable e) {
			frame = null;
		}
		if (null != frame)
		{
			frame.showFrame();
		} else {
			WAVEapplication.showMsgDialog("Error creating Disconnect panel","Disconnect", JOptionPane.WARNING_MESSAGE);
		}
	}
	
	public String getShortName()
	{
		return "Disconnect";
	}

	/**
	 * Enabled when any user is Active and unlocked and either passes the initialization check for
	 * code 1926 or gets false from isSupportedLinuxAction for this action's id. The loop stops at
	 * the first match.
	 */
	public void runObjectStatusFilter()
	{
		this.setEnabled(false);
		Iterator<Object> userI = objects.iterator();
		while(userI.hasNext())
		{
			zVMuser tmpUser = (zVMuser) userI.next();
			
			if ((tmpUser.isActive().equals("Active") && !tmpUser.isLocked()) &&
					((tmpUser.isInitedForWAVEAction(1926)) || !tmpUser.isSupportedLinuxAction(getActionId()))) 				
			{								
				this.setEnabled(true);
				break;
			}
		}
	}
	
	public zVMUserActionId getActionId()
	{
		return zVMUserActionId.USER_DISCONNECTFROMVNS_ACTION;
	}
}
