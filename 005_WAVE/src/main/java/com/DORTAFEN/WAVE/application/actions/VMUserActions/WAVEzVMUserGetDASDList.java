/*
 * Builds a disk storage map for selected z/VM users. The constructor sets the name and a named
 * image and makes no freeze check. When run, the inherited IAN filter narrows the selection and
 * the remaining users go to a map-generating frame.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.frames.VMUser.VMUserGenerateDASDMapFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) " +
		"Copyright IBM Corp. 2014. " +
		" All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEzVMUserGetDASDList extends AbstractWAVEzVMUserAction
{
	private static final long serialVersionUID = 1L;
	/**
	 * Public so other code can refer to the same label the action is created with.
	 */
	public final static String ACTION_NAME = "Generate Disk Storage Map";
	public WAVEzVMUserGetDASDList(List<zVMuser> objList)
	{
		super(ACTION_NAME,WAVEImageManager.getInstance().getImageForName("zVMUser_dasd_map_action_icon"));
		setObjectsForAction(objList);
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
		// The filter receives the short name "Display" as the action label. A null result ends the
		// action silently, and an empty list shows a notice.
		if (null == filteredUserList) return;
		if (filteredUserList.size() == 0)
		{
			JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		VMUserGenerateDASDMapFrame frame = new VMUserGenerateDASDMapFrame(filteredUserList);
		frame.setVisible(true);
	}
	
	public String getShortName()
	{
		return "Display";
	}

	/**
	 * Has no body, so calling it leaves the enabled state unchanged.
	 */
	public void runObjectStatusFilter()
	{
	}
	
	public zVMUserActionId getActionId()
	{
		return zVMUserActionId.USER_GETDASDLIST;
	}
}
