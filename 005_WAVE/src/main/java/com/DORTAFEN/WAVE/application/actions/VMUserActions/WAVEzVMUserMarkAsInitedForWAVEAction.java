/*
 * Defines the action that opens CMSMultipleTaskAssignInitForWAVEFrame to mark selected users as
 * inited for the product's use. The label, frame title and error texts all embed
 * GlobalProductName.productShortName. As in the sibling actions, the constructor stores the
 * selection and honours the change freeze. runObjectStatusFilter decides whether the action is
 * enabled, and doAction filters the selection through getFilteredByIanList before it builds and
 * shows the frame. getShortName supplies the key for that filter, and getActionId returns
 * USER_MARKASINITEDFORWAVE_ACTION.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskAssignInitForWAVEFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

@SuppressWarnings("serial")
public class WAVEzVMUserMarkAsInitedForWAVEAction extends AbstractWAVEzVMUserAction
{
	private static final long serialVersionUID = 1L;

	//****************************************************************************8

		public WAVEzVMUserMarkAsInitedForWAVEAction(List<zVMuser> objList)
		{
			// The label is built from productShortName when the action is constructed, and the
			// icon is looked up by name in WAVEImageManager rather than loaded from a classpath
			// path.
			super("Mark As Inited For " + GlobalProductName.productShortName + " Use", WAVEImageManager.getInstance().getImageForName("CMS_user_mark_as_inited_for_wave_icon"));
			setObjectsForAction(objList);
			
			if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
			{
				this.setEnabled(false);
			}
		}


		//************************************************************************************************************
	
		@Override
		public void doAction()
		{	
			
			List<zVMuser> uList = new ArrayList<zVMuser>();
			Iterator<Object> objI = objects.iterator();
			while (objI.hasNext())
			{
				// The cast assumes objects holds only zVMuser instances; any other element throws
				// ClassCastException.
				uList.add((zVMuser)objI.next());
			}
			
			// getShortName returns null here, so the filter receives a null short name.
			final List<zVMuser> filteredUserList = getFilteredByIanList(uList, getShortName());
			
			if (filteredUserList == null)
			{		
				// A null filter result quietly abandons the action, while an empty result shows an
				// informational dialog.
				return;
			}
			
			if (filteredUserList.size() == 0)
			{
				JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
				
			CMSMultipleTaskAssignInitForWAVEFrame frame;
			
	        try
			{
	        	frame = new CMSMultipleTaskAssignInitForWAVEFrame(null, "Mark z/VM Users as Inited for " + GlobalProductName.productShortName + " Use",  550, 350, filteredUserList);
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
			  WAVEapplication.showMsgDialog("Error creating Mark z/VM Users as Inited For " + GlobalProductName.productShortName + " panel",  "Mark z/VM Users as Inited For " + GlobalProductName.productShortName + "", JOptionPane.WARNING_MESSAGE);
		    }
		}
		
		//************************************************************************************************************
		
		@Override
		public String getShortName() 
		{
			// Returns null rather than a label; doAction passes this value unchanged to
			// getFilteredByIanList.
			return null;
		}

		
		//*****************************************************************************
		@Override
		public void runObjectStatusFilter() 
		{			
			this.setEnabled(false);
			
			final Iterator<Object> userI = objects.iterator();
			
			while(userI.hasNext())
			{
				final zVMuser tmpUser = (zVMuser)userI.next();
							
				// All four tests must hold for the same user: Linux, supported by
				// isActionSupported, not locked, and not yet full-inited. An unlocked Linux user
				// that is already full-inited does not enable the action. The first user that
				// passes ends the loop.
				if (	tmpUser.isLinux() &&
						this.isActionSupported(tmpUser) &&
						tmpUser.isLocked() == false && 
						tmpUser.isFullInitedForWAVE() == false)
				{
					this.setEnabled(true);
					break;
				}	
			}
		}

		//***************************************************************************************

		@Override
		public zVMUserActionId getActionId() 
		{
			return zVMUserActionId.USER_MARKASINITEDFORWAVE_ACTION;
		}
}
