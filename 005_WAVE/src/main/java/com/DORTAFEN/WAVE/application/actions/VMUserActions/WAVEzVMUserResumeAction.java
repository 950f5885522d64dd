/*
 * Resumes paused z/VM users. runObjectStatusFilter enables the action when any selected user is
 * "Paused", unlocked and eligible. doAction passes the selection through the IAN filter under the
 * name "Resume" and opens a multi-user resume frame on the users that remain, or shows a message
 * if none remain or the frame cannot be built.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskResumeUserFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  " +
        "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEzVMUserResumeAction extends AbstractWAVEzVMUserAction {
	private static final long serialVersionUID = 1L;

	public WAVEzVMUserResumeAction(List<zVMuser> objList){
		 super("Resume");

		 // The named image is scaled by getSmallImage before it is wrapped as the small menu icon.
		 putValue(Action.SMALL_ICON, new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("bullet_go").getImage())));
		 setObjectsForAction(objList);			
		 // This check comes after setObjectsForAction, so a change freeze leaves the action
		 // disabled whatever state was set before it.
		 if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
	            setEnabled(false);
	     }
	  }

	
	@Override
	public void doAction() {
        
        // we create this list only to let us know if the list that we create is empty or not later on.  We also use it to
        // let us reference the objects within the action to check for a filter.
        List<zVMuser> uList = new ArrayList<zVMuser>();
        
        Iterator<Object> objI = objects.iterator();
        while(objI.hasNext()){
            uList.add((zVMuser)objI.next());
        }
        
        List<zVMuser> filteredUserList = getFilteredByIanList(uList, getShortName());
        if (filteredUserList == null) {
            // null means the IAN filter has cancelled.
            return;
        }

        // An empty list means the IAN filter removed every user, so an information dialog is shown
        // instead of opening an empty frame.
        if (filteredUserList.size() == 0) {
            JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        

		CMSMultipleTaskResumeUserFrame frame;
		// Any Throwable from building the frame becomes null, which the branch below reports as a
		// warning dialog.
		try{
			frame = new CMSMultipleTaskResumeUserFrame(null,"Resume z/VM Users", 550, 350, filteredUserList);
		} catch (Throwable e) {
			frame = null;
		}

		if(frame != null){
			frame.showFrame();	
		}else {
            WAVEapplication.showMsgDialog("Error creating Resume panel", "Resume", JOptionPane.WARNING_MESSAGE);
         }
		
	}

	@Override
	public String getShortName() {
		return "Resume";
	}
	
	@Override
	public void runObjectStatusFilter(){
		setEnabled(false);
		
		Iterator<Object> userI = objects.iterator();
		while(userI.hasNext()){
			zVMuser tmpUser = (zVMuser)userI.next();
			// All three conditions must hold for the same user; for example, one paused but locked
			// user and one active user together leave the action disabled.
			if(tmpUser.isActive().equals("Paused")&& (tmpUser.isLocked() == false) && (tmpUser.isEligable() == true)){
				setEnabled(true);
				break;
			}
		}
		
	}


    @Override
    public zVMUserActionId getActionId()
    {
        return zVMUserActionId.USER_RESUME_ACTION;
    }
	
}
