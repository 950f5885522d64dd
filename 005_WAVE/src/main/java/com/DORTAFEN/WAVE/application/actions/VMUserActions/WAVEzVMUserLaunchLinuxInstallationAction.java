package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.LinuxInstallation.LaunchLinuxInstallationFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Action which creates a frame that is used to delegate the bare metal install of Linux
 * for a single given z/VM user.
 * @see WAVEzVMUserAction.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEzVMUserLaunchLinuxInstallationAction extends AbstractWAVEzVMUserAction {

	private static final long serialVersionUID = 1L;
	
	/** 
	 * Initializes the action infrastructure that can be invoked when creating a new object which corresponds to the action.
	 * @param objList - list of objects associated with the action.
	 */		
	public WAVEzVMUserLaunchLinuxInstallationAction(List<zVMuser> objList) {
		// Only the name goes to super; the icon is set afterwards through SMALL_ICON.
		super("Launch Linux Installation");
		putValue(SMALL_ICON,WAVEImageManager.getInstance().getImageForName("launchLinuxInstall"));				
		
		// this action is invoked against a multiple objects, so save list.
		setObjectsForAction(objList);
        // Check if we are frozen.  If we are, then disable this action.
        if(ChangeDescriptorManager.getInstance().isFreezeEnabled() == true){
        	setEnabled(false);
        }	
	}

	
	/**
	 * Does an action that checks the prerequisites and launches the Linux installation for the selected guest.
	 */		
	public void doAction() {
		// Every selected object is cast to zVMuser, so anything else in the selection throws
		// ClassCastException.
		List<zVMuser> uList = new ArrayList<zVMuser>();
		Iterator<Object> objI = objects.iterator();
		while(objI.hasNext()){
			uList.add((zVMuser)objI.next());
		}
		
		// filter the list
		List<zVMuser> filteredUserList =  getFilteredByIanList(uList,getShortName());
		// A null result ends the action silently; an empty one reports that nothing is left.
		if (filteredUserList == null) {
			return;
		} else if (filteredUserList.size() == 0) {
			JOptionPane.showMessageDialog(null, "No Items are left for action.","", JOptionPane.INFORMATION_MESSAGE);
			return;
		}	
		
		// See if we have to check for repository objects
		StringBuffer errorBuf = new StringBuffer();
		// Every prerequisite problem is appended to errorBuf so all reasons appear together in one
		// dialog. Only the first filtered user is checked against the repositories.
		List<LinuxRepositoryDescriptor> repoList =  LinuxRepositoryManager.getInstance().getRepoDescList();
		zVMuser currUser = filteredUserList.get(0);
		if (repoList.size() != 0) {
			boolean foundEligible = false;
			// We have something in the repository, make sure the architecture match is ok
			Iterator<LinuxRepositoryDescriptor> repoI = LinuxRepositoryManager.getInstance().getRepoDescList().iterator();
			while (repoI.hasNext()) {
				LinuxRepositoryDescriptor tmpDesc = repoI.next();
				// If the guest supports no architecture the loop stops with foundEligible false,
				// which is reported as no matching repository.
				List<String> supportedLinuxRepositoryArchsForGuest = LinuxRepositoryManager.getInstance().getRepositoryArchitectureForGuest(currUser);
				if (supportedLinuxRepositoryArchsForGuest.size() == 0) {
					break;
				}
				if (supportedLinuxRepositoryArchsForGuest.contains(tmpDesc.getLinuxArch())) {
					foundEligible = true;
				}
			}
			if (foundEligible == false) {
				errorBuf.append("* There are no Linux Repositories defined which match the architecture of the selected guest.\n");
			}
		} else {
			errorBuf.append("* There are no Linux Repositories defined.\n  Use the "+ GlobalProductName.productShortName +" Linux Repository Manager to define Linux Repositories."+"\n");
		}
		
		// Check to make sure the guest has at least 1GB of memory
		zVMuser tmpGuest = currUser;
		// The limit is 1000 MB: a guest with 1000 MB passes, one with 999 MB fails, though the
		// message says 1GB.
		if (tmpGuest.getMemoryInitial() < 1000) {
			errorBuf.append("* The Linux installation process requires at least 1GB of memory to be defined for the guest.\n" +
							"  Currently, "+tmpGuest.getMemoryInitial() +"MB are defined.  You can change the amount of memory defined to the guest"+"\n" +
							"  by selecting \"Update Information\" from the popup menu.");
		}
		
		// Check to make sure that the user is connected to something.
		Iterator<zVMVirtualNetworkConnection> connItr = tmpGuest.getAllUserConnections().iterator();
		// Set only when some connection reaches a segment not named "Unknown IP"; a guest with no
		// connections always fails this check.
		boolean foundValidVNS = false;
		
		while (connItr.hasNext()) {
			zVMVirtualNetworkConnection tmpCon = connItr.next();
			Iterator<WAVEVirtualNetworkSegment> vnsItr = tmpCon.getVN().getAllConnectedSegmentList().iterator();
			while (vnsItr.hasNext()) {
				WAVEVirtualNetworkSegment tmpVNS = vnsItr.next();
				if ("Unknown IP".equals(tmpVNS.getName()) == false) {
					foundValidVNS = true;
					break;
				}
			}
			if (foundValidVNS == true ) {
				break;
			}
		}
				
		if (foundValidVNS == false) {
			errorBuf.append(" * The Virtual Network (VN) that the guest is connected to doesn't have any known Virtual Network Segements (VNS) connected. \n" +
		                    "   Please connect the VN to a valid managed VNS.");
		}
		
		// If we have an error message, display it to the user, otherwise, start the launch frame
		if (errorBuf.length() > 0) {
			String finalMessage = "Bare Metal Installation cannot be executed against this guest due to the following reasons:\n" + errorBuf.toString();
			JOptionPane.showMessageDialog(null, finalMessage, "Bare Metal Installation Unavailable", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// Create the frame
		LaunchLinuxInstallationFrame frame;
		// showFrame is inside the try as well, so failures while showing the frame are also
		// reported here.
		try {
			frame =  new LaunchLinuxInstallationFrame(currUser);
			frame.showFrame();
		} catch (Throwable e) {
			// Only Exceptions are searched for "VNS missing"; Errors always go to the detailed
			// error dialog.
			if (e instanceof Exception) {
				String exceptionMessage = WAVEstr.getExceptionMessageAsString((Exception)e);
				if (exceptionMessage.contains("VNS missing")) {
					WAVEapplication.showMsgDialog(
							"The selected guest does not have a specified Virtual Network Segment.\n"+
							"Please use a guest with an attached Virtual Network Segment.", 
							"Virtual Network Segment not specified", 
							JOptionPane.WARNING_MESSAGE);
					return;
				}
			}
			WAVEModalDialogs.showDetailedMsgDialog(
					"Error creating Launch Linux Installation panel", 
					WAVEstr.getThrowableMessageAsString(e), 
					"Launch Linux Installation",
					JOptionPane.ERROR_MESSAGE);
		}		
	}

	
	/**
	 * Returns the string that is associated with an instance of this action when making a group based setup file.
	 */	
	public String getShortName() {
		return "Update";
	}
	
	
	/**
	 * Runs all of the filters that are needed in order to fully enable this action dependent on the given object.
	 */
	public void runObjectStatusFilter(){	
		// Starts disabled and turns on at the first qualifying user, so a mixed selection can
		// enable the action although doAction works on the first user only.
		setEnabled(false);
		Iterator<Object> userI = objects.iterator();
		while(userI.hasNext()){
			zVMuser currUser = (zVMuser)userI.next();
			// Only inactive users can perform this function
			if (isActionSupported(currUser) == true && 
				currUser.isActive().equals("Inactive") && 
				currUser.isLocked() == false &&
				currUser.isEligable() == true) {
				setEnabled(true); 
				break;
			}
		}

	}

	
	/**
	 * Returns the zVMUserActionId that is associated with the action. 
	 */		
	public zVMUserActionId getActionId(){
		return zVMUserActionId.USER_LAUNCHLINUXINSTALLATION_ACTION;	
	}

}
