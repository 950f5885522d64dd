/*
 * Runs a user script on selected z/VM users. The constructor disables it during a change freeze.
 * When run, the selection passes the inherited IAN filter and the remaining users go to a
 * multi-user script frame that reuses the action's icon. The status filter keeps the action
 * disabled unless the script manager reports the feature available and at least one user
 * qualifies.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskExecuteScriptFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.WAVEUserScriptManager;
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
public class WAVEzVMUserExecuteScriptAction extends AbstractWAVEzVMUserAction
{
	private static final long serialVersionUID = 1L;
	/**
	 * Field initializers run before the constructor body, so the icon already exists when the
	 * constructor sets it, and doAction later hands the same icon to the frame.
	 */
	ImageIcon scriptActionIcon = new ImageIcon(getClass().getClassLoader().getResource("Images/execute_script_icon.jpg"));
	public WAVEzVMUserExecuteScriptAction(List<zVMuser> objList)
	{
		super("Execute Script");
		putValue(Action.SMALL_ICON,scriptActionIcon);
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
		// A null result ends the action silently, and an empty list shows a notice.
		if (null == filteredUserList) return;
		if (filteredUserList.size() == 0)
		{
			JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		CMSMultipleTaskExecuteScriptFrame frame = new CMSMultipleTaskExecuteScriptFrame(scriptActionIcon,"Execute Script", 550, 470,filteredUserList);
		frame.setVisible(true);
	}
	
	public String getShortName()
	{
		return "Execute Script";
	}

	public void runObjectStatusFilter()
	{
		// Starting disabled means an unavailable script feature, or a selection with no qualifying
		// user, leaves the action off.
		this.setEnabled(false);
		if (WAVEUserScriptManager.getInstance().isFunctionalityAvailable())
		{
			Iterator<?> userI = objects.iterator();
			while(userI.hasNext())
			{
				zVMuser tmpUser = (zVMuser) userI.next();
				
				// A user qualifies only if the action is supported for it, and it is Active,
				// connectable, passes the initialization check for code 384, accessible, eligible
				// and unlocked. The first qualifying user enables the action.
				if (isActionSupported(tmpUser) && (tmpUser.isActive().equals("Active") && tmpUser.isConnectable() && tmpUser.isInitedForWAVEAction(384) && tmpUser.isAccessible() && tmpUser.isEligable() && !tmpUser.isLocked()))
				{
					this.setEnabled(true);
					break;
				}
			}
		}
	}
	
	public zVMUserActionId getActionId()
	{
		return zVMUserActionId.USER_EXECUTESCRIPT_ACTION;
	}
}
