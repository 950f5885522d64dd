/*
 * Builds Swing Action objects for z/VM users and site-defined user groups through a lazily created
 * singleton with no instance state. Each getter returns a new AbstractAction: its actionPerformed
 * either opens a frame or submits a BTS workunit, and its enabled flag is worked out once, when
 * the action is built, from lock state, permissions and the global freeze flag. The group actions
 * for update, delete, lock and unlock first show an IanMultipleFrame when the group has an IAN,
 * and they stop if that frame reports the action should not run. A frame constructor that throws
 * anything is turned into a warning dialog instead of being passed up. Because the enabled flag is
 * never recomputed here, callers must ask for a fresh action after lock, permission or freeze
 * state changes.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectLock;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectUnlock;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorDistribution;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUser.CMSCreateFrame;
import com.DORTAFEN.WAVE.application.frames.VMUser.WAVESingleUserFrame;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskSendMessageFrame;
import com.DORTAFEN.WAVE.application.frames.WAVESiteDefineGroup.GroupDeleteFrame;
import com.DORTAFEN.WAVE.application.frames.WAVESiteDefineGroup.GroupDisplayFrame;
import com.DORTAFEN.WAVE.application.frames.WAVESiteDefineGroup.GroupUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANReadFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanDeleteFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;
import com.ralrotro.graphicaldrawing.TSENode;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Definition for actions for z/VM users and user groups
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.") public final class CMSUserActions {

    /**
     * Group type tags. Of the methods shown, only getCreateAction takes a groupType, and it only
     * checks that value for null before passing it on to CMSCreateFrame.
     */
    public static final String GROUP_TYPE_USERGROUP="USERGROUP";

    public static final String GROUP_TYPE_PROJECT="PROJECT";

    public static final String GROUP_TYPE_ACCOUNT="ACCOUNT";

    /**Singleton instance of {@link CMSUserActions}.
     * @see #getInstance()*/
    private static CMSUserActions me=null;

    /**Default private constructor (inaccessible from outside)
     * */
    private CMSUserActions(){
        super();
        return;
    }

    /**Returns the instance or creates one, if no one exists
     * @return Instance to the {@link CMSUserActions} object
     * */
    public static CMSUserActions getInstance(){
        // Created on the first call and reused after that. The class has no instance fields, so
        // any instance behaves the same as any other.
        if (me==null){
            me=new CMSUserActions();
        }
        return me;
    }

    /**Return the Action for sending messges to standard linux users
     * @return Action to send messages to standard linux users
     * @see com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskSendMessageFrame
     * */
    public Action getSendMessage() {
        // The icon comes from WAVEImageManager by name, while most other actions here load a
        // classpath image directly.
        Action retAc=new AbstractAction("Send Message", WAVEImageManager.getInstance().getImageForName("Send_message_icon")){

            private static final long serialVersionUID = 1L;

            /**
             * Triggered when the Send message action is triggered
             */
            @Override
            public void actionPerformed(final ActionEvent arg0) {
                // With no system selected, the action does nothing at all, not even a dialog.
                if (WAVEvariables.getInstance().getCurrSelectedSystem()!=null){
                    final List<zVMuser> allUsersList=WAVEvariables.getInstance().getCurrSelectedSystem().getUserList();
                    final List<zVMuser> uList=new ArrayList<zVMuser>();
                    // A null user list leaves uList empty, and the frame is still opened with no
                    // users. For example, if a system has three users and two of them support
                    // USER_SENDMESSAGE_ACTION, the frame receives those two.
                    if (allUsersList!=null){
                        final Iterator<zVMuser> allUsersIt=allUsersList.iterator();
                        while (allUsersIt.hasNext()){
                            final zVMuser user=allUsersIt.next();
                            if (user.isSupportedLinuxAction(zVMUserActionId.USER_SENDMESSAGE_ACTION)){
                                uList.add(user);
                            }
                        }
                    }
                    CMSMultipleTaskSendMessageFrame frame=null;
                    try {
                        // The frame has no parent and a 550 by 550 size. Any Throwable, including
                        // an Error, thrown while building it is caught below and shown as a
                        // warning.
                        frame=new CMSMultipleTaskSendMessageFrame(null, "Send Messages to Linux User Terminals", 550, 550, uList);
                    } catch (final Throwable e) {
                        frame=null;
                    }
                    if (frame!=null){
                        frame.showFrame();
                    } else {
                        WAVEapplication.showMsgDialog("Error creating Send Message panel", "Send Message", JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
        };
        // Only the freeze flag is checked when the action is built. Per-user support is decided
        // later, in actionPerformed, when the list is filtered.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
            retAc.setEnabled(false);
        }
        return retAc;
    }

    /**Creates an action to edit the information for a given group
     * @param group Group to be edited by the action
     * @return Action to edit group information
     * @see com.DORTAFEN.WAVE.application.frames.WAVESiteDefineGroup.GroupUpdateFrame
     * */
    public Action getEditGroupInformationAction(final zVMuserGroup group) {
        // The icon is loaded from the classpath through the class loader. The resource must exist,
        // because ImageIcon(URL) throws NullPointerException for a null URL while the action is
        // being built.
        Action retAc=new AbstractAction("Update Group Information",new ImageIcon(this.getClass().getClassLoader().getResource("Images/CMS_group_edit_action_icon.png"))){

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                // A group with an IAN goes through IanMultipleFrame first. The frame gets a
                // one-element list and the site-defined-group object type.
                if (group.hasIAN()){
                    final ArrayList<WAVEIANInterface> lst=new ArrayList<WAVEIANInterface>();
                    lst.add(group);
                    // "ShortDescription" is the value of Action.SHORT_DESCRIPTION. This code sets
                    // only the name and the icon, so the title passed here is whatever that entry
                    // holds when the action runs.
                    final IanMultipleFrame frm=new IanMultipleFrame(lst, (String)this.getValue("ShortDescription"), WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
                    frm.setVisible(true);
                    frm.setModal(true);
                    // The user's choice in the IAN frame is read from shouldRunAction. When it is
                    // false, the update frame is never built.
                    if (!frm.shouldRunAction){
                        return;
                    }
                }

                GroupUpdateFrame frame=null;
                try {
                    frame=new GroupUpdateFrame(group);
                } catch (final Throwable e) {
                    frame=null;
                }
                if (frame!=null){
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating Update Group panel", "Update Group", JOptionPane.WARNING_MESSAGE);
                }
            }
        };

        // A locked group disables editing. The freeze check below is applied afterwards, so it can
        // only disable the action further.
        if (group.isLocked()){
            retAc.setEnabled(false);
        }

        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
            retAc.setEnabled(false);
        }

        return retAc;

    }

    /**Creates an action to display the information for a given group
     * @param group Group to be displayed by the action
     * @return Action to display group information
     * @see com.DORTAFEN.WAVE.application.frames.WAVESiteDefineGroup.GroupDisplayFrame
     * */
    public Action getDisplayGroupInformationAction(final zVMuserGroup group) {
        Action retAc=new AbstractAction("Display Group Information",new ImageIcon(this.getClass().getClassLoader().getResource("Images/CMS_group_small_icon.png"))){

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                // This action has no IAN step, because it only opens a display frame.
                GroupDisplayFrame frame=null;
                try {
                    frame=new GroupDisplayFrame(group);
                } catch (final Throwable e) {
                    frame=null;
                }
                if (frame!=null){
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating Display Group panel", "Display Group", JOptionPane.WARNING_MESSAGE);
                }
            }
        };

        // No lock or freeze check is made, so this action is always enabled when it is returned.
        return retAc;
    }

    /**Create an action to create a new z/VM user
     * @param groupNode The group node to add the new z/VM user to
     * @param groupType The type of group to add the new z/VM to
     * @return Action to create a new z/VM user
     * @see com.DORTAFEN.WAVE.application.frames.VMUser.CMSCreateFrame
    * */
    public Action getCreateAction(final TSENode groupNode, final String groupType){
        final AbstractAction retAC = new AbstractAction("Create New z/VM User",new ImageIcon(this.getClass().getClassLoader().getResource("Images/view_cms_user.jpg"))) {
            private static final long serialVersionUID = 1L;
            @Override
            public void actionPerformed(final ActionEvent arg0) {
                try {
                    // If checkInaccessibleSystemsInDirectory returns false, the create frame is
                    // not opened.
                    final boolean cont=WAVESingleUserFrame.checkInaccessibleSystemsInDirectory(WAVEvariables.getInstance().getCurrSelectedSystem());
                    if (!cont){
                        return;
                    }
                    final CMSCreateFrame frame = new CMSCreateFrame(groupNode, groupType);
                    frame.showFrame();
                } catch (final Throwable e) {
                    // Unlike the other actions, this one passes the caught Throwable on to
                    // printThrowableMessage instead of dropping it.
                    WAVEapplication.getInstance().printThrowableMessage("Error creating Create New z/VM User panel", "Create New z/VM User", e);
                }
            }
        };

        // Non-administrators start disabled and are enabled only by a matching permission;
        // administrators keep the default enabled state here. For a node with no user object, the
        // action is re-enabled only when the distribution populator is active and "Add" is allowed
        // for type "Project" on the selected system.
        if ((!WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator())&&
                (groupNode.getUserObject()==null)){
            retAC.setEnabled(false);
            if ((WAVEapplication.getInstance().getCMSUserView().getCurrPopulator() instanceof WAVEGraphPopulatorDistribution)&&
                    (WAVEPermissionsManager.getInstance().isActionPermittedForAType("Project",WAVEvariables.getInstance().getCurrSelectedSystem(),"Add"))){
                retAC.setEnabled(true);
            }
        } else if ((!WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator())&&
                (groupNode.getUserObject()!=null)){
            // For a WAVEProject node, the check is project-level "Add" on the selected system's
            // name. For a zVMuserGroup node, it is type-level "Project" "Add". Any other user
            // object type leaves a non-administrator disabled.
            retAC.setEnabled(false);
            if (groupNode.getUserObject() instanceof WAVEProject){
                final WAVEProject proj=(WAVEProject)groupNode.getUserObject();
                if (WAVEPermissionsManager.getInstance().isActionPermitted(proj, WAVEvariables.getInstance().getCurrSelectedSystem().getName(), "Add")){
                    retAC.setEnabled(true);
                }
            } else if (groupNode.getUserObject() instanceof zVMuserGroup){
                if (WAVEPermissionsManager.getInstance().isActionPermittedForAType("Project",WAVEvariables.getInstance().getCurrSelectedSystem(),"Add")){
                    retAC.setEnabled(true);
                }
            }
        }


        // These checks apply to administrators as well. For example, an administrator on a
        // WAVEProject node where isActionPermitted returns false ends up disabled. A selected
        // system is required here, since its isLocked and getName are called.
        if (groupNode.getUserObject()!=null){
            if (groupNode.getUserObject() instanceof zVMuserGroup){
                final zVMuserGroup tmpGRP=(zVMuserGroup)groupNode.getUserObject();
                if ((tmpGRP.isLocked()) || (WAVEvariables.getInstance().getCurrSelectedSystem().isLocked())){
                    retAC.setEnabled(false);
                }
            } else if (groupNode.getUserObject() instanceof WAVEProject){
                final WAVEProject tmpProj=(WAVEProject)groupNode.getUserObject();
                final zVMsystem sys=WAVEvariables.getInstance().getCurrSelectedSystem();
                // A locked project or a locked system disables the action. Otherwise, a missing
                // project-level "Add" permission disables it.
                if ((!tmpProj.isLocked())&&(!sys.isLocked())){
                    if (!WAVEPermissionsManager.getInstance().isActionPermitted(tmpProj, WAVEvariables.getInstance().getCurrSelectedSystem().getName(), "Add")){
                        retAC.setEnabled(false);
                    }
                } else {
                    retAC.setEnabled(false);
                }
            }
        }
        // A null groupType disables the action whatever the permissions are. The freeze check
        // comes last so that nothing can re-enable the action after it.
        if (groupType==null){
            retAC.setEnabled(false);
        }

        
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
            retAC.setEnabled(false);
        }
        return retAC;

    }

    /**Returns an action to delete the specified group
     * @param group Group to be deleted
     * @return Action to delete the Group
     * @see com.DORTAFEN.WAVE.application.frames.WAVESiteDefineGroup.GroupDeleteFrame
     * */
    public Action getDeleteGroupAction(final zVMuserGroup group) {
        // This action is created without a name or icon; both are put in afterwards through
        // putValue with Action.NAME and Action.SMALL_ICON.
        Action retAc=new AbstractAction(){

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                // This is the same IAN step as for update: the delete frame opens only if
                // IanMultipleFrame leaves shouldRunAction true.
                if (group.hasIAN()){
                    final ArrayList<WAVEIANInterface> lst=new ArrayList<WAVEIANInterface>();
                    lst.add(group);
                    final IanMultipleFrame frm=new IanMultipleFrame(lst, (String)this.getValue("ShortDescription"), WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
                    frm.setVisible(true);
                    frm.setModal(true);
                    if (!frm.shouldRunAction){
                        return;
                    }
                }
                GroupDeleteFrame frame=null;
                try {
                    frame=new GroupDeleteFrame(group);
                } catch (final Throwable e) {
                    frame=null;
                }
                if (frame!=null){
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating Delete Group panel", "Display Group", JOptionPane.WARNING_MESSAGE);
                }
            }

        };
        final String actionName="Delete Group";
        retAc.putValue(Action.SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("Images/CMS_group_delete_action_icon.png")));
        retAc.putValue(Action.NAME, actionName);
        // The action starts enabled, and each of the checks below can only turn it off.
        retAc.setEnabled(true);
        // Users are looked up by group name on the group's own system, so group.getSystem() must
        // be non-null. A group with even one member, for example a list of size 1, cannot be
        // deleted.
        final List<zVMuser> usedList=group.getSystem().getUsersForGroup(group.getName());
        if (!usedList.isEmpty()){
            retAc.setEnabled(false);
        }
        if (group.isLocked()){
            retAc.setEnabled(false);
        }

        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
            retAc.setEnabled(false);
        }

        return retAc;
    }

    /**Returns an action that submits a request to lock the group
     * @param tmpGRP The Group to be locked
     * @return Action that locks a group
     * */
    public Action getLockGroupAction(final zVMuserGroup tmpGRP) {
        final Action retAc=new AbstractAction("Lock user group",new ImageIcon(this.getClass().getClassLoader().getResource("Images/DASD_unlock_volume_action_icon.png"))){

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                if (tmpGRP.hasIAN()){
                    final ArrayList<WAVEIANInterface> lst=new ArrayList<WAVEIANInterface>();
                    lst.add(tmpGRP);
                    final IanMultipleFrame frm=new IanMultipleFrame(lst, (String)this.getValue("ShortDescription"), WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
                    frm.setVisible(true);
                    frm.setModal(true);
                    if (!frm.shouldRunAction){
                        return;
                    }
                }
                // Each run builds a new workunit with a fresh client ID from the BTS connection
                // manager. The workunit is labelled "Lock Guest Group".
                final BTSWorkunit workunit=new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Lock Guest Group");

                // The lock request names the object type "zVMUserGroup" and carries the group's
                // ID, name, system name and ENQ name. The current WAVE user's name is passed as
                // the one asking for the lock.
                final BTSQueueableRequestObjectLock lockSysReq=new BTSQueueableRequestObjectLock(
                        "zVMUserGroup",
                        tmpGRP.getID(),
                        tmpGRP.getName(),
                        tmpGRP.getSysname(),
                        tmpGRP.getENQname(),
                        WAVEvariables.getInstance().getCurrWAVEUserName(),
                        workunit);

                // The request must be added to the workunit before the workunit is submitted, or
                // the workunit carries nothing to run.
                workunit.addRequest(lockSysReq);

                // Submission returns a result object rather than throwing. That result is handed
                // straight to showReponseToBTSSubmit, which reports it to the user.
                final UnifiedExternalReturnObject<VerificationResponse> subRet=WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
                WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
            }
        };

        // The null check runs after the anonymous class is built. A null group only yields a
        // disabled action, whose actionPerformed would otherwise dereference tmpGRP.
        if (tmpGRP==null){
            retAc.setEnabled(false);
        } else if ((!tmpGRP.isLocked())&&(WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())){
            retAc.setEnabled(true);
        } else {
            retAc.setEnabled(false);
        }

        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
            retAc.setEnabled(false);
        }

        return retAc;
    }

    /**Returns an action that submits a request to unlock the group
     * @param tmpGRP The Group to be unlocked
     * @return Action that unlocks a group
     * */
    public Action getUNLockGroupAction(final zVMuserGroup tmpGRP) {
        final Action retAc=new AbstractAction("Unlock user group",new ImageIcon(this.getClass().getClassLoader().getResource("Images/DASD_unlock_volume_action_icon.png"))){

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                // This is the same IAN step as for locking, using the unlock action's short
                // description as the title.
                if (tmpGRP.hasIAN()){
                    final ArrayList<WAVEIANInterface> lst=new ArrayList<WAVEIANInterface>();
                    lst.add(tmpGRP);
                    final IanMultipleFrame frm=new IanMultipleFrame(lst, (String)this.getValue("ShortDescription"), WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
                    frm.setVisible(true);
                    frm.setModal(true);
                    if (!frm.shouldRunAction){
                        return;
                    }
                }
                final BTSWorkunit workunit=new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Unlock Guest Group");

                // The request is built like the lock request but is a
                // BTSQueueableRequestObjectUnlock, sent in a workunit labelled "Unlock Guest
                // Group".
                final BTSQueueableRequestObjectUnlock lockSysReq=new BTSQueueableRequestObjectUnlock(
                        "zVMUserGroup",
                        tmpGRP.getID(),
                        tmpGRP.getName(),
                        tmpGRP.getSysname(),
                        tmpGRP.getENQname(),
                        WAVEvariables.getInstance().getCurrWAVEUserName(),
                        workunit);

                workunit.addRequest(lockSysReq);

                final UnifiedExternalReturnObject<VerificationResponse> subRet=WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
                WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
            }
        };

        // The action starts disabled, so only the locked-group branch below can enable it.
        retAc.setEnabled(false);
        if (tmpGRP==null){
            retAc.setEnabled(false);
        } else if (tmpGRP.isLocked()){
            // A site-level administrator can unlock any locked group.
            if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()){
                retAc.setEnabled(true);
            }
            // The user who holds the lock can also unlock the group, even without site-level
            // rights. For example, if user "A" locked the group and is not an administrator, this
            // check alone enables the action. getLocker must be non-null whenever isLocked is
            // true.
            if (tmpGRP.getLocker().equals(WAVEvariables.getInstance().getCurrWAVEUserName())){
                retAc.setEnabled(true);
            }
        }

        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
            retAc.setEnabled(false);
        }

        return retAc;
    }

    /**Returns an action that shows the IAN of the group
     * @param tmpGRP The Group whose IAN is read
     * @return Action to read the IAN
     * */
    public Action getReadIanGroupAction(final zVMuserGroup tmpGRP) {
        final Action retAc=new AbstractAction("Read IAN",WAVEImageManager.getInstance().getImageForName("Ian_view_icon")){

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                // Reading an IAN has no confirmation step. It opens IANReadFrame directly for the
                // site-defined-group object type.
                IANReadFrame frame=null;
                try {
                    frame=new IANReadFrame(tmpGRP,WAVEObjectChangeDescriptor.OBJECT_TYPE_SITE_DEFINED_GROUP);
                } catch (final Throwable e) {
                    frame=null;
                }
                if (frame!=null){
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating IAN read panel", "IAN read", JOptionPane.WARNING_MESSAGE);
                }
            }
        };

        // A null group, or a group with no IAN, leaves nothing to read, so the action is disabled.
        if (tmpGRP==null){
            retAc.setEnabled(false);
        } else if (!tmpGRP.hasIAN()){
            retAc.setEnabled(false);
        }
        // The freeze flag disables this action even though it only opens a read frame.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
            retAc.setEnabled(false);
        }


        return retAc;
    }

    /**Returns an action that updates the IAN of the group
     * @param tmpGRP The Group whose IAN is updated
     * @return Action to update the IAN
     * */
    public Action getUpdateIanGroupAction(final zVMuserGroup tmpGRP) {
        final Action retAc=new AbstractAction("Update IAN",WAVEImageManager.getInstance().getImageForName("Ian_update_icon")){

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                IANUpdateFrame frame=null;
                try {
                    // This builds the frame with the group and the flag true; any Throwable leads
                    // to the warning dialog below.
                    frame=new IANUpdateFrame(tmpGRP,true);
                } catch (final Throwable e) {
                    frame=null;
                }
                if (frame!=null){
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating IAN update panel", "IAN update", JOptionPane.WARNING_MESSAGE);
                }
            }
        };

        // tmpGRP must be non-null here, because it is used without a check. There is no hasIAN
        // test, so the action stays enabled for an unlocked group with no IAN.
        if (tmpGRP.isLocked()){
            retAc.setEnabled(false);
        }

        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
            retAc.setEnabled(false);
        }

        return retAc;
    }

    /**Returns an action that deletes the IAN of the group
     * @param tmpGRP The Group whose IAN is deleted
     * @return Action to delete the IAN
     * */
    public Action getDeleteIanGroupAction(final zVMuserGroup tmpGRP) {
        final Action retAc=new AbstractAction("Delete IAN",WAVEImageManager.getInstance().getImageForName("Ian_delete_icon")){

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                IanDeleteFrame frame=null;
                try {
                    // The IAN delete frame gets the group and the flag true; a failure to build it
                    // is reported as a warning, not thrown.
                    frame=new IanDeleteFrame(tmpGRP,true);
                } catch (final Throwable e) {
                    frame=null;
                }
                if (frame!=null){
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating IAN Delete panel", "IAN Delete", JOptionPane.WARNING_MESSAGE);
                }
            }
        };

        // Deleting needs an unlocked group that actually has an IAN. Either a lock or a missing
        // IAN disables the action.
        if (tmpGRP.isLocked()||!tmpGRP.hasIAN()){
            retAc.setEnabled(false);
        }

        // The freeze check comes last, as in the other group actions, so no earlier check can
        // re-enable the action.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
            retAc.setEnabled(false);
        }

        return retAc;
    }




}
