package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUser.WAVESingleUserFrame;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskRemoveUserFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  " +
        "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEzVMUserRemoveAction extends AbstractWAVEzVMUserAction {
	private static final long serialVersionUID = 1L;
	
	 public WAVEzVMUserRemoveAction(List<zVMuser> objList) {
	        super("Remove from DB");
	        setObjectsForAction(objList);
	        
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
            uList.add((zVMuser) (objI.next()));
        }

 
        List<zVMuser> filteredUserList = getFilteredByIanList(uList, getShortName());
        if (filteredUserList == null) {
            // null means the IAN filter has cancelled.
            return;
        }

        if (filteredUserList.size() == 0) {
            JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
       
       // if any of the users' systems are inaccessible, the user is asked whether to continue
       
       List<zVMsystem> sysList = new ArrayList<zVMsystem>();
       // One entry per user, so a system appears once for each of its users in the list.
       for(zVMuser user : filteredUserList){
           sysList.add(user.getSystem());
       }
       
       // A false result means the user chose not to continue, and nothing is removed.
       boolean cont = WAVESingleUserFrame.checkInaccessibleSystemsInDirectory(sysList, false);
       if(cont == false){
           return;
       }
       // Create the frame to perform the desired action.
       CMSMultipleTaskRemoveUserFrame frame;
       try{
       frame = new CMSMultipleTaskRemoveUserFrame(null, "Removing z/VM Users", 550, 350, filteredUserList);
       }catch(Throwable e){
           frame = null;
       }

       if(frame != null){
           frame.showFrame();    
       }
       else{
           WAVEapplication.showMsgDialog("Error creating Remove panel", "Remove",JOptionPane.WARNING_MESSAGE);
       }

	}

	@Override
	public String getShortName() {
		// Passed as the label for the IAN filter.
		return "Remove Inconsistant";
	}

    @Override
    public zVMUserActionId getActionId()
    {
        return zVMUserActionId.USER_REMOVE_ACTION;
    }
}
