/*
 * Menu action that asks the BTS server to release one project's lock. The constructor decides
 * whether the action is enabled: it stays disabled during a freeze, and for a locked project it is
 * enabled only for a site-level administrator or for the user holding the lock. When triggered, it
 * may show an IanMultipleFrame first, then submits a single object-unlock request and shows the
 * response.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectUnlock;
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
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class unlockProjectAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
    ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource("Images/DASD_unlock_volume_action_icon.png"));
    WAVEProject currProj;

	public unlockProjectAction(WAVEProject proj) {
		super("Unlock Project");
		putValue(Action.SMALL_ICON, icon);
		currProj = proj;
		// The freeze check comes first and returns early, so a freeze disables the action even for
		// an administrator or the lock holder.
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled())
	    {
	        setEnabled(false);
	        return;
	    }
	    else if(proj.isLocked())
		{
		    // A site-level administrator may unlock a project locked by anyone.
		    if(WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
		    {
		        setEnabled(true);
		        return;
		    }
		        
		    
		    // Compares the stored locker name with the current user name by exact string equality;
		    // for example, a project locked by "JSMITH" is unlockable by "JSMITH" but not by
		    // "jsmith".
		    if(proj.getLocker().equals(WAVEvariables.getInstance().getCurrWAVEUserName()))
		    {
		        setEnabled(true);
		        return;
		    }
		}
		// Gives false for an unlocked project, and for a locked project when the
		// user is neither a site-level admin nor the locker.
		setEnabled(false);
		
	}

	public void actionPerformed(ActionEvent arg0)
	{
        if(currProj.hasIAN())
        {
            ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
            lst.add(currProj);
            IanMultipleFrame frm = new IanMultipleFrame(lst,"Unlock Project",WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
            frm.setVisible(true);
            frm.setModal(true);
            // The unlock is abandoned unless the IAN frame sets shouldRunAction.
            if(!frm.shouldRunAction) return;
            // An empty list of remaining objects ends with a notice, while a null list lets the
            // unlock go ahead.
            if(frm.getInterfaces() != null && frm.getInterfaces().size() == 0)
            {
                JOptionPane.showMessageDialog(null, "No Objects left for action.","",JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }
	    
		BTSWorkunit workunit =
		new BTSWorkunit(
				 WAVEBTSConnectionManager.getInstance().getNewClientID(),
				 "Unlock Project");
		
		// Targets the same ENQ name the lock action uses, "PROJECT_UPDATE_ENQ_" followed by the
		// project name, so the two requests refer to the same lock only while the project name is
		// unchanged.
		BTSQueueableRequestObjectUnlock lockSysReq = 
				   new BTSQueueableRequestObjectUnlock(
				      "WAVEProject",
				      currProj.getID(),
				      currProj.getName(),
				      "N/A",
				      "PROJECT_UPDATE_ENQ_"+currProj.getName(),
				      WAVEvariables.getInstance().getCurrWAVEUserName(),
				      workunit);
		
		workunit.addRequest(lockSysReq);
		// Unlike the lock action, there is no warning dialog before submission; the request is
		// sent as soon as the IAN check passes.
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);	
	}

}
