package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskAGCRunFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 *
 * A convenience class extending the AbstractWAVEzVMUserAction class. This class functions as a action that can be performed
 * in a popup or used as an action stored  by actions.java, depending on implementation.
 * This class is the definition of the Run AGC Action on a zVM User.
 * 
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.") public class WAVEzVMUserAGCRunAction extends AbstractWAVEzVMUserAction {

    private static final long serialVersionUID = 1L;

    /**
     * Creates the Run AGC action for the given z/VM users
     * @param objList List the user that this action will perform on.
     */
    public WAVEzVMUserAGCRunAction(final List<zVMuser> objList) {
        // The named image is scaled to the small icon size before use.
        super("Run AGC", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("AGC Run").getImage())));
        setObjectsForAction(objList);
        // Disabled while changes are frozen or when the PARM_USE_AGC parameter is false.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
            this.setEnabled(false);
        }
        if (!WAVEParametersManager.getInstance().getParameterBoolean("PARM_USE_AGC")){
            setEnabled(false);
        }


    }

    /**
     * Opens the Run AGC frame for the selected z/VM users
     * that are left after the IAN filter.
     */
    @Override
    public void doAction() {
        // Every selected object is cast to zVMuser, so the action must only be given z/VM users.
        final List<zVMuser> uList=new ArrayList<zVMuser>();
        final Iterator<Object> objI=objects.iterator();
        while (objI.hasNext()){
            uList.add((zVMuser)objI.next());
        }
        // The IAN filter may drop users. A null result ends the action silently, while an empty
        // list shows a message instead.
        final List<zVMuser> filteredUserList = getFilteredByIanList(uList, getShortName());

        if (filteredUserList==null){
            return;
        }
        if (filteredUserList.size()==0){
            JOptionPane.showMessageDialog(null,"No Items are left for action.","",JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        CMSMultipleTaskAGCRunFrame frame=null;
        try {
            frame=new CMSMultipleTaskAGCRunFrame(null,"Run AGC for z/VM Guests",550,350,filteredUserList);
            // The minimum size matches the initial size, so the frame cannot shrink below 550 x
            // 350.
            frame.setMinimumSize(new Dimension(550,350));
        } catch (final Throwable e) {
            frame=null;
        }
        if (frame!=null){
            frame.showFrame();
        } else {
            WAVEapplication.showMsgDialog("Error creating Run AGC panel", "Run AGC", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**Used for Ian to describe what this action is if it needs to be opened in an editor
     * @return String with a shortened name describing what this action does
     * */
    @Override
    public String getShortName() {
        return "Update";
    }

    /**
     * Enables the action if at least one selected user is unlocked, eligible and accessible.
     */
    @Override
    public void runObjectStatusFilter() {
        // Disabled unless at least one user is unlocked, eligible and accessible. The first match
        // is enough and ends the scan.
        setEnabled(false);
        final Iterator<Object> userI = objects.iterator();
        while (userI.hasNext()){
            final zVMuser tmpUser=(zVMuser) userI.next();
            // Users that fail these tests are not removed here and still reach doAction.
            if ((!tmpUser.isLocked())&&(tmpUser.isEligable())&&(tmpUser.isAccessible())){
                setEnabled(true);
                break;
            }
        }
    }

    /**Returns the ID of the specific action that is represented by this action
     * @return The ID of this Action
     * */
    @Override
    public zVMUserActionId getActionId() {
        return zVMUserActionId.USER_AGCRUN_ACTION;
    }

}
