/*
 * Forces the recorded status of the selected z/VM users to Inactive by submitting status-update
 * requests to BTS rather than opening a task frame. runObjectStatusFilter enables the action only
 * when some selected user is in a transitional state: shutting down, starting up or one of the
 * clone states. doAction applies the IAN filter and warns when a guest may in fact be running. It
 * then builds one workunit with a request per remaining user, submits it and shows the response.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestUpdateStatus;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  " +
        "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEzVMUserResetStatusAction extends AbstractWAVEzVMUserAction {

	
	private static final long serialVersionUID = 1L;
	

	
	public WAVEzVMUserResetStatusAction(List<zVMuser> objList){
        super("Reset Status to Inactive");
        
        // The icon is loaded from the Images folder on the classpath through the class loader, not
        // through WAVEImageManager.
        putValue(Action.SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/restart_icon.jpg")));
        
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
            uList.add((zVMuser)objI.next());
        }
        
        List<zVMuser> filteredUserList = getFilteredByIanList(uList, getShortName());
        if (filteredUserList == null) {
            // null means the IAN filter has cancelled.
            return;
        }

        if (filteredUserList.size() == 0) {
            JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        
        // Scans uList, the selection before IAN filtering, for a user starting up or shutting
        // down; one such user is enough to show the warning once.
        boolean hasPottentialUp = false;
        Iterator<zVMuser> filteredI = uList.iterator();
        while(filteredI.hasNext()){
        	zVMuser tmpUser = filteredI.next();
        	
			String userStatus = tmpUser.isActive();
			
        	// These two states may end with a running guest, so the forced Inactive can change
        	// back when Update Active Users runs; the clone states do not trigger the warning.
        	if(userStatus.equals("Starting Up") || userStatus.equals("Shutting Down")){
        		hasPottentialUp = true;
        		break;
        	}
        	
        }
        
        if(hasPottentialUp == true){
        	JOptionPane.showMessageDialog(null, "z/VM guest status is set to Inactive.\n"
        			+ " If the guest is active, then the guest status will change to active "
        			+ "the next time Update Active Users is run.", GlobalProductName.productShortName + " Reset Status to inactive", JOptionPane.WARNING_MESSAGE);
        }
        
        // All requests go into one workunit, so the whole reset is submitted in a single call
        // under a client ID taken from the connection manager.
        BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update status for guests");   
        Iterator<zVMuser> uI = filteredUserList.iterator();
        while(uI.hasNext()){
            zVMuser currUser = uI.next();
            // Each request names the user's system and user and asks for status "Inactive"; for
            // example, three filtered users give three requests in the one workunit.
            BTSQueueableRequestGuestUpdateStatus updReq = new BTSQueueableRequestGuestUpdateStatus(currUser.getSystem().getName(),
                    currUser.getName(), "Inactive", workunit);
            workunit.addRequest(updReq);
            
        }
        
        // Submits only when the workunit holds requests, and hands the returned object to the
        // application to display the result.
        if (workunit.getAllRequests().isEmpty() == false) {
            UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().
                    submitWorkunit(workunit, null);
            WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
        } else {
            JOptionPane.showMessageDialog(null, "No Request submitted to BTS");
        }

	}

	@Override
	public String getShortName() {
		return null;
	}
	
	@Override
	public void runObjectStatusFilter(){
		// Any status outside the five listed, such as "Active" or "Paused", leaves it disabled;
		// lock and eligibility are not checked here.
		setEnabled(false);
		
		Iterator<Object> userI = objects.iterator();
		while(userI.hasNext()){
			zVMuser tmpUser = (zVMuser)userI.next();
			if((tmpUser.isActive().equals("Shutting Down"))||
                    tmpUser.isActive().equals("Clone Pending")||
                    tmpUser.isActive().equals("Cloning")||
                    tmpUser.isActive().equals("Clone Error")||
			 		tmpUser.isActive().equals("Starting Up")){
				setEnabled(true);
				break;
			}
		}
		
	}


    @Override
    public zVMUserActionId getActionId()
    {
        return zVMUserActionId.USER_RESETSTATUS_ACTION;
    }
}
