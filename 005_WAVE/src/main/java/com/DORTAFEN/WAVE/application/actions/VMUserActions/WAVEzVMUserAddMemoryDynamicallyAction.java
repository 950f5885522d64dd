/*
 * Builds the menu action that adds memory to running guests. One constructor takes an explicit
 * list and disables the action during a change freeze. The other uses every user of the currently
 * selected system. doAction copies the guests, filters them through getFilteredByIanList and opens
 * CMSMultipleTaskAddMemoryDynamicallyFrame. A warning is shown if that frame fails to build.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskAddMemoryDynamicallyFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class WAVEzVMUserAddMemoryDynamicallyAction extends AbstractWAVEzVMUserAction 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Used as the action label, the short name passed to the filter, the frame title and the error
	 * wording alike.
	 */
	private final static String header = "Add Memory Dynamically";
	
	public WAVEzVMUserAddMemoryDynamicallyAction(List<zVMuser> objList) 
	{
		super(header);
		this.putValue(SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("Images/AddMemoryDynamically_icon.png")));
		setObjectsForAction(objList);

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) 
		{
			this.setEnabled(false);
		}
	}

	public WAVEzVMUserAddMemoryDynamicallyAction() 
	{
		super(header);
		this.putValue(SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("Images/AddMemoryDynamically_icon.png")));
		// Acts on all users of the current system rather than on a caller-supplied list.
		setObjectsForAction(WAVEvariables.getInstance().getCurrSelectedSystem().getUserList());
	}

	@Override
	public void doAction() 
	{
		List<zVMuser> uList=new ArrayList<zVMuser>();
		Iterator<Object> objI = objects.iterator();
		while(objI.hasNext())
		{
			uList.add((zVMuser) objI.next());
		}
		
		// Each element of objects is cast to zVMuser, so the selection must hold only guests. A
		// null filter result ends quietly, and an empty result shows a notice.
		List<zVMuser> filteredUserList=getFilteredByIanList(uList, getShortName());

		if(filteredUserList==null)
		{
			return;
		}
		if(filteredUserList.size()==0)
		{
			JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		CMSMultipleTaskAddMemoryDynamicallyFrame frame = null;
		try
		{
			frame = new CMSMultipleTaskAddMemoryDynamicallyFrame(null, header, 750, 450, filteredUserList); 
		}
		catch (Throwable e)
		{
			frame  = null;
		}
		if (frame != null) 
		{
			frame.showFrame();
		} 
		else 
		{
			WAVEapplication.showMsgDialog("Error creating " + header + " panel", " " + header + " ", JOptionPane.WARNING_MESSAGE);
		}
	} 

	public String getShortName() 
	{
		return header;
	}

	@Override
	public void runObjectStatusFilter() 
	{
		
		// Every guest must pass the checks below. For example, three active Linux guests where one
		// is locked end disabled, and an empty selection stays enabled.
		setEnabled(true);
		
		/* get a handle on the object we're working with */
		Iterator<Object> userI = objects.iterator();
		while (userI.hasNext()) 
		{
			zVMuser tmpUser = (zVMuser) userI.next();

			/* disabled for inactive, unsupported, uninitialised or locked guests and for some Linux distributions */
			if ( !tmpUser.isActive().equals("Active") ||
				 !isActionSupported(tmpUser) ||
				 !tmpUser.isConnectable() ||
				 !tmpUser.isInitedForWAVEAction(384) ||
				 !tmpUser.isEligable() ||
				 tmpUser.isLocked() ||
				 !tmpUser.isLinux() ||  
				 tmpUser.getDistribution() == 3 ||
				 tmpUser.getDistribution() == 6  ||
				 tmpUser.getDistribution() == 2    ||
				 tmpUser.getDistribution() == 5 )	
			{
				setEnabled(false);
				break;
			}
		}	
	}

	@Override
	public zVMUserActionId getActionId()
	{
		return zVMUserActionId.USER_ADD_MEMORY_DYNAMICALLY;
	}
}
