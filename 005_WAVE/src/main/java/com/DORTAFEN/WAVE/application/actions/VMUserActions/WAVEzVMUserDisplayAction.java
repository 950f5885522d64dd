/*
 * Opens a detail frame for the first selected z/VM user. Before showing it, an Active guest marked
 * dormant may trigger a confirmation prompt, and declining that prompt cancels the display. The
 * status filter enables the action only when that first user is accessible.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUser.CMSDetailFrame;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) " +
		"Copyright IBM Corp. 2014. " +
		" All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEzVMUserDisplayAction extends AbstractWAVEzVMUserAction
{
	private static final long serialVersionUID = 1L;

	public WAVEzVMUserDisplayAction(List<zVMuser> objList)
	{
		super("Display Information");
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/view_cms_user.jpg")));
		setObjectsForAction(objList);
	}
	
	public void doAction()
	{
		boolean shouldDisplayFrame = true;
		//-----
		//Dormant guest check
		//-----
		zVMuser tmpUser = (zVMuser) objects.get(0);
		// The parameter disables the dormant connectivity test, so only when it is true does
		// pingDormantGuest become false and the prompt become possible.
		boolean pingDormantGuest = !(WAVEParametersManager.getInstance().getParameterBoolean("DORMANT_CONNECTIVITY_TEST_DISABLE"));
		// isDormant is checked for null before equals because the status may be unset. For
		// example, with the parameter true and a user that is Active with status "dormant", the
		// result is true and the prompt appears. With the parameter false, the result is false and
		// the frame opens directly.
		boolean isDormant = (tmpUser.isActive().equals("Active") && ((null != tmpUser.isDormant()) && tmpUser.isDormant().equals("dormant")) && !pingDormantGuest);
		if(isDormant)
		{			
			int dResult = JOptionPane.showConfirmDialog(null, "Displaying information about the selected guest may cause IBM Wave to interact with the guest which would "
					+ "alter its dormant state.  Are you sure you want to continue?", "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			// Any answer other than Yes, including closing the dialog, keeps the frame hidden.
			if (dResult != JOptionPane.YES_OPTION)	shouldDisplayFrame = false;
		}	
		if (shouldDisplayFrame)
		{
				//-----
				//Show the display frame
				//-----
				try
				{
					// Errors from building or showing the frame are reported with the throwable's
					// message instead of propagating.
					CMSDetailFrame frame = new CMSDetailFrame(tmpUser);
					frame.showFrame();
				}
				catch (Throwable t)
				{
					CMSDetailFrame frame = null;
					WAVEapplication.getInstance().printThrowableMessage("Error creating User Display panel", "User Display", t);
				}
			}
	}
	
	public String getShortName()
	{
		return "Display";
	}

	/**
	 * Only the first object counts, matching doAction, which also displays just that user.
	 */
	public void runObjectStatusFilter()
	{
		this.setEnabled(false);
		zVMuser tmpUser = (zVMuser) objects.get(0);
		if (tmpUser.isAccessible()){
			this.setEnabled(true);
		}
	}
	
	public zVMUserActionId getActionId()
	{
		return zVMUserActionId.USER_DISPLAY_ACTION;
	}
}
