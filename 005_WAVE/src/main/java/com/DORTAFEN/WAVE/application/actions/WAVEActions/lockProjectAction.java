/*
 * Menu action that asks the BTS server to lock one project. When triggered, it may first show an
 * IanMultipleFrame for projects that have an IAN. It then warns that locks only affect actions
 * driven by the product itself. Finally it submits a workunit holding a single object-lock request
 * and shows the server's response. The action is enabled only for unlocked projects and only when
 * no freeze is enabled.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectLock;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class lockProjectAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
    ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource("Images/DASD_unlock_volume_action_icon.png"));
    WAVEProject currProj;

	public lockProjectAction(WAVEProject proj) {
		super("Lock Project");
		putValue(Action.SMALL_ICON, icon);
		currProj = proj;
		// A project that is already locked cannot be locked again, and a later freeze check can
		// only disable the action further.
		setEnabled(!proj.isLocked());
	    if(ChangeDescriptorManager.getInstance().isFreezeEnabled()) setEnabled(false);
	}

	public void actionPerformed(ActionEvent arg0)
    {
	    if(currProj.hasIAN())
       {
           ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
           lst.add(currProj);
           IanMultipleFrame frm = new IanMultipleFrame(lst,"Lock Project",WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
           frm.setVisible(true);
           frm.setModal(true);
           // The lock stops here unless the IAN frame sets shouldRunAction.
           if(!frm.shouldRunAction) return;
           // An empty remaining list aborts with a notice, while a null list lets the lock go
           // ahead.
           if(frm.getInterfaces() != null && frm.getInterfaces().size() == 0)
           {
               JOptionPane.showMessageDialog(null, "No Objects left for action.","",JOptionPane.INFORMATION_MESSAGE);
               return;
           }
       }
	    
	    // The dialog returns the index of the chosen option, so "OK" gives 0 and "Cancel" gives 1.
	    String[] options = new String[] {"OK", "Cancel"};
	    int res = JOptionPane.showOptionDialog(null, "NOTE: Locking will only affect "+GlobalProductName.productShortName+" driven actions.  "
				+ "Actions performed outside of "+GlobalProductName.productShortName+" will not be hindered by "+GlobalProductName.productShortName+" Locks.",
				"Project Locks", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE,
				null, options, options[0]);
		// Anything but 0 aborts, including the negative value returned when the dialog is closed
		// without a choice.
		if (0 != res) return;
		BTSWorkunit workunit =
		new BTSWorkunit(
				 WAVEBTSConnectionManager.getInstance().getNewClientID(),
				 "Lock Project");
		
		// The ENQ name is built from the project name, so project "Alpha" is locked under
		// "PROJECT_UPDATE_ENQ_Alpha", the same name the unlock action uses to release it.
		BTSQueueableRequestObjectLock lockSysReq = 
				   new BTSQueueableRequestObjectLock(
				      "WAVEProject",
				      currProj.getID(),
				      currProj.getName(),
				      "N/A",
				      "PROJECT_UPDATE_ENQ_"+currProj.getName(),
				      WAVEvariables.getInstance().getCurrWAVEUserName(),
				      workunit);
		
		workunit.addRequest(lockSysReq);
		// The workunit is submitted with a null second argument, and the response object is passed
		// straight to showReponseToBTSSubmit so the user sees the result.
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);	
	}

}
