package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskRefreshLinuxDataFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  " +
        "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEzVMUserRefreshLinuxDataAction extends AbstractWAVEzVMUserAction
{
    private static final long serialVersionUID = 1L;

    /**
     * Null means doAction gathers every user of the currently selected system. A non-null list is
     * taken as is.
     */
    private List<zVMuser>     currUserList     = null;

    public WAVEzVMUserRefreshLinuxDataAction()
    {
        super("Refresh Linux Data", WAVEImageManager.getInstance().getImageForName("CMS_user_init_for_wave_action"));

        // While a change freeze is enabled, the action stays disabled.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            setEnabled(false);
        }

    }

    /**
     * This is a special constructor which is used by the doAction method to help filter out all of the users which should have the action enabled.
     */
    public WAVEzVMUserRefreshLinuxDataAction(List<zVMuser> objList)
    {
        super("Refresh Linux Data", WAVEImageManager.getInstance().getImageForName("CMS_user_init_for_wave_action"));

        currUserList = objList;

        // with a single user, the action is enabled only if that user is active
        if (currUserList.size() == 1) {
            // Enabled state is set here only for a single user. With several users it is left to
            // the superclass and setObjectsForAction.
            putValue(NAME, "Refresh Linux Data");

            zVMuser tmpUser = currUserList.get(0);

            if (tmpUser.isActive().equals("Active")) {
                setEnabled(true);
            }
            else {
                setEnabled(false);
            }
        }

        setObjectsForAction(objList);

        // The freeze check runs last, so it overrides any enabled state set above.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            setEnabled(false);
        }

    }

    @Override
    public void doAction()
    {

        // Users that reach the IAN filter and the task frame.
        List<zVMuser> finalUserList = new ArrayList<zVMuser>();

        // Check to see if the item is to be done on all users in a system
        if (currUserList == null) {
            // Only users that support this action and are "Active" go on to the per-user enable
            // check below.
            List<zVMuser> userList = WAVEvariables.getInstance().getCurrSelectedSystem().getUserList();
            Iterator<zVMuser> userI = userList.iterator();

            while (userI.hasNext()) {
                zVMuser tmpUser = userI.next();

                // we make sure that the user supports the this action and is Active
                if (tmpUser.isSupportedLinuxAction(getActionId()) && tmpUser.isActive().equals("Active")) {
                    // A one-element list makes the special constructor judge this user alone. Its
                    // isEnabled result then acts as the per-user filter.
                    List<zVMuser> tmpList = new ArrayList<zVMuser>();
                    tmpList.add(tmpUser);

                    // now run the object filter
                    if (new WAVEzVMUserRefreshLinuxDataAction(tmpList).isEnabled() == true) {
                        finalUserList.add(tmpUser);
                    }

                }
            }

        }
        else {

            // If users were passed in for this action, then the action only applies to those users.
            Iterator<zVMuser> userI = currUserList.iterator();

            // Passed-in users are copied without the active or supported checks applied in the
            // branch above.
            while (userI.hasNext()) {
                finalUserList.add(userI.next());
            }

        }

        // Empty happens when no user in the system qualified, or when an empty list was passed in.
        // A warning is shown and nothing runs.
        if (finalUserList.size() == 0) {
            WAVEapplication.showMsgDialog("No Eligible z/VM Users exist in the selected z/VM System.  \n\n"
                    + "Eligible z/VM Users for this action are z/VM Users which run Linux, \nare active and are"
                    + " already initialized for " + GlobalProductName.productShortName + " use.\n" + "\n"
                    + "In order to re-initialize z/VM Users for " + GlobalProductName.productShortName
                    + " use, select the z/VM Users \n"
                    + "in either the Users and Groups viewer or in the Network Viewer and select \n"
                    + "\"Init for " + GlobalProductName.productShortName + " Use\" from the popup menu.",
                    "No Eligible z/VM Users Exist", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The IAN filter returns null when cancelled and may return an empty list. Both cases stop
        // the action.
        List<zVMuser> filteredUserList = getFilteredByIanList(finalUserList, getShortName());
        if (filteredUserList == null) {
            // null means the IAN filter has cancelled.
            return;
        }

        if (filteredUserList.size() == 0) {
            JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        CMSMultipleTaskRefreshLinuxDataFrame frame;
        // Any Throwable while building the frame, including Errors, becomes the warning dialog
        // below.
        try {
            frame = new CMSMultipleTaskRefreshLinuxDataFrame(null, "Refresh Linux Data", 500, 300, filteredUserList);
        }
        catch (Throwable e) {
            frame = null;
        }

        if (frame != null) {
            frame.showFrame();
        }
        else {
            WAVEapplication.showMsgDialog("Error creating Refresh Linux Data panel", "Init for "
                    + GlobalProductName.productShortName + " use", JOptionPane.WARNING_MESSAGE);
        }
    }

    @Override
    public String getShortName()
    {
        // Used as the label for the IAN filter. It matches the title of the creation error dialog.
        return "Init for " + GlobalProductName.productShortName;
    }

    @Override
    public void runObjectStatusFilter()
    {

        // The superclass runs first, then its enabled state is reset. The action ends up enabled
        // only if the loop finds a qualifying user.
        super.runObjectStatusFilter();

        setEnabled(false);
        Iterator<zVMuser> userI = currUserList.iterator();
        while (userI.hasNext()) {
            zVMuser tmpUser = userI.next();

            // we want to make sure that this action only runs against active, non locked, Linux Users
            if (tmpUser.isActive().equals("Active") && tmpUser.isLocked() == false && tmpUser.isLinux() == true) {

                // we now want to make sure that this action is supported for this user
                if (isActionSupported(tmpUser) == false) {
                    // Users for which the action is unsupported are skipped, and the scan goes on
                    // to the next user.
                    continue;
                }

                // If the user is eligible, then enable the action
                if (tmpUser.isEligable() == true) {
                    setEnabled(true);
                    // One eligible user is enough to enable the action, so the scan stops here.
                    return;
                }

            }
        }

    }

    @Override
    public zVMUserActionId getActionId()
    {
        return zVMUserActionId.USER_REFRESHLINUXDATA_ACTION;
    }
}
