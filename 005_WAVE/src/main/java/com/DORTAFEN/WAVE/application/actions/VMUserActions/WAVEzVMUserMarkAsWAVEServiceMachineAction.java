/*
 * Defines the action that opens CMSMultipleTaskMarkAsWAVEServiceMachineFrame to mark selected
 * users as internal service machines of the product. The product short name comes from
 * GlobalProductName. The constructor stores the selection and starts disabled under the change
 * freeze. runObjectStatusFilter enables the action when any selected user is unlocked and
 * eligible. doAction filters the selection through getFilteredByIanList, passing getShortName's
 * null, and then builds the frame or reports that it could not. getActionId returns
 * USER_MARKASWAVESERVICEMACHINE_ACTION.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskMarkAsWAVEServiceMachineFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
@SuppressWarnings("serial")
public class WAVEzVMUserMarkAsWAVEServiceMachineAction extends AbstractWAVEzVMUserAction
{
	private static final long serialVersionUID = 1L;

	public WAVEzVMUserMarkAsWAVEServiceMachineAction(List<zVMuser> objList)
	{
		super("Mark As " + GlobalProductName.productShortName + " Service Machine");
		// The icon is resolved through this class's class loader, so the image must sit on the
		// classpath under the Images folder.
		putValue(SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("Images/restart_icon.jpg")));
		setObjectsForAction(objList);
		
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
		{
			this.setEnabled(false);
		}
	}
	//************************************************************************************************
	
	@Override
	public void doAction()
	{		
		final List<zVMuser> uList = new ArrayList<zVMuser>();
		final Iterator<Object> objI = objects.iterator();
		
		while (objI.hasNext())
		{
			// Each selected object is cast to zVMuser; a foreign element stops doAction with
			// ClassCastException.
			uList.add((zVMuser)objI.next());
		}
		
		// getShortName returns null, so the filter receives no short name for this action.
		final List<zVMuser> filteredUserList = getFilteredByIanList(uList, getShortName());
		
		// A null list means the filter ended the action, so nothing more is shown; an empty list
		// instead tells the user that nothing is left.
		if (filteredUserList == null)
		{		
			return;
		}
		
		if (filteredUserList.size() == 0)
		{
			JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		
		CMSMultipleTaskMarkAsWAVEServiceMachineFrame frame;
		
        try
		{
        	frame = new CMSMultipleTaskMarkAsWAVEServiceMachineFrame(null, 
        			"Mark z/VM Users as internal " + GlobalProductName.productShortName + " Service Machines",  
        			550, 
        			350, 
        			filteredUserList);
		}
        catch(Throwable t)
        {
        	frame = null;
        }
        
        if(frame != null)
        {
        	frame.showFrame();
        }
	    else
	    {
	    	WAVEapplication.showMsgDialog("Error creating Mark z/VM Users as internal " + GlobalProductName.productShortName + " Service Machines panel",  
	    			"Mark z/VM Users as internal " + GlobalProductName.productShortName + " Service Machines", 
	    			JOptionPane.WARNING_MESSAGE);
	    }
	
	}
	
	//************************************************************************************************
	
	@Override
	public String getShortName() 
	{
		// This null is the value that doAction hands to getFilteredByIanList.
		return null;
	}
	
	//*****************************************************************************
	@Override
	public void runObjectStatusFilter() 
	{
		setEnabled(false);
		
		Iterator<Object> userI = objects.iterator();
		
		while(userI.hasNext())
		{
			zVMuser tmpUser = (zVMuser)userI.next();
			
			// Uses the same test as the lock action: one unlocked, eligible user is enough to
			// enable the action, and the break skips the rest.
			if (tmpUser.isLocked() == false && tmpUser.isEligable())
			{
				setEnabled(true);
				break;
			}
		}
	}

	
	//***************************************************************************************
	
	@Override
	public zVMUserActionId getActionId() 
	{
		return zVMUserActionId.USER_MARKASWAVESERVICEMACHINE_ACTION;
	}
}
