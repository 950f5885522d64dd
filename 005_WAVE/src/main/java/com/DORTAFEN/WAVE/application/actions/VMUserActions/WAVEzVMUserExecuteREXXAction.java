/*
 * Runs a REXX action against selected z/VM users through a multi-user frame. The constructor
 * disables it during a change freeze. When run, the inherited IAN filter narrows the selection and
 * the remaining users are passed to an execution frame. The status filter enables the action when
 * any user qualifies.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.frames.zVMabstractMultipleTask.ExecuteREXXMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) " +
		"Copyright IBM Corp. 2014. " +
		" All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEzVMUserExecuteREXXAction extends AbstractWAVEzVMUserAction
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Accepts a list of any element type, but doAction casts each element to zVMuser, so callers
	 * must pass only users.
	 */
	public WAVEzVMUserExecuteREXXAction(List<?> objList)
	{
		super("Execute REXX");
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/restart_icon.jpg")));
		setObjectsForAction(objList);

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
		{
			setEnabled(false);
		}
	}
	
	public void doAction()
	{
		List<zVMuser> uList = new ArrayList<zVMuser>();
		Iterator<Object> objI = objects.iterator();
		while (objI.hasNext())
		{
			uList.add((zVMuser) objI.next());
		}
		
		//Filtering code [IAN check, etc.]
		List<zVMuser> filteredUserList = getFilteredByIanList(uList, getShortName());
		// A null result ends the action silently, and an empty one shows a notice.
		if (null == filteredUserList) return;
		if (filteredUserList.size() == 0)
		{
			JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// The frame is built and shown directly with setVisible, so any construction error
		// propagates to the caller.
		ExecuteREXXMultipleTaskFrame frame = new ExecuteREXXMultipleTaskFrame(null,"Execute REXX",800,600,filteredUserList);
		frame.setVisible(true);
	}
	
	public String getShortName()
	{
		return "Execute REXX";
	}

	/**
	 * Enabled when at least one user is unlocked, accessible, eligible and not inconsistent; the
	 * first such user ends the search.
	 */
	public void runObjectStatusFilter()
	{
		this.setEnabled(false);
		Iterator<Object> userI = objects.iterator();
		while(userI.hasNext())
		{
			zVMuser tmpUser = (zVMuser) userI.next();
			
			if (!tmpUser.isLocked() && tmpUser.isAccessible() && tmpUser.isEligable() && !tmpUser.isInconsistant())
			{
				this.setEnabled(true);
				break;
			}
		}
	}
	
	public zVMUserActionId getActionId()
	{
		return zVMUserActionId.USER_EXECUTEREXX_ACTION;
	}
}
