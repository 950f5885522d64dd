/*
 * Copies individual permissions from a chosen source user's first profile onto the first profile
 * of one fixed target user, one BTS request per permission. The top combo box lists candidate
 * source names; picking one loads that profile's permissions into objectList and rebuilds one
 * SimpleMultipleTaskCopyPermissions per permission row. The target is stored in the constructor
 * and read only when tasks are created, which happens after a selection. On Go,
 * performPostALLActions gathers checked, not-skipped rows into one workunit and submits it.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserPermissionAdd;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MultipleTasksSimple.SimpleMultipleTaskCopyPermissions;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterUserPermissionDescriptorBySystemName;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEUserProfileDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEUserMultipleTaskCopyPermissionsFrame extends WAVEMultipleTaskFrame {
    private static final long serialVersionUID = 1L;

    /**
     * The user whose first profile receives the permissions; read by createTaskForSimpleObject.
     */
    private WaveUserDescriptor targetUser;
    /**
     * Holds user names as strings, not descriptors, with an empty first entry.
     */
    private JComboBox userSelectionBox;

    public WAVEUserMultipleTaskCopyPermissionsFrame(WaveUserDescriptor targetUser) {
        // Starts with an empty object list, so the task table stays empty until a source user is
        // chosen.
        super(null, "Copy Permissions and Scope", 750, 400, new ArrayList<>(), false, false);

        this.targetUser = targetUser;
        // Relies on getTopComponent having built the combo box during the superclass constructor;
        // removing the target's name stops it from being picked as its own source.
        userSelectionBox.removeItem(targetUser.getName());
        this.setModal(true);
        reAssignRenderers();
        assignProgressBarRenderer();
    }

    @Override
    protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
        return null;
    }

    @Override
    protected Vector<Object> getTableColumnHeaders() {
        Vector<Object> vec = new Vector<Object>();
        // Six columns; the empty-header column holds each row's check value, which
        // performPostALLActions tests against Boolean.FALSE.
        vec.add("");
        vec.add("System");
        vec.add("Permission Type");
        vec.add("Entry Value");
        vec.add("Permissions");
        vec.add("Status");
        return vec;
    }

    @Override
    protected Component getTopComponent() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

        panel.add(new JLabel("Select " + GlobalProductName.productShortName + " User:"));
        String currUserName;

        List<String> restrictedList = WAVEUserDescriptorManager.getInstance().getEditRestrictedUserNameList();
        Vector<String> userVec = new Vector<String>();
        WaveUserDescriptor tmpUser;
        Iterator<WaveUserDescriptor> userI = WAVEUserDescriptorManager.getInstance().getWAVEUserList().iterator();
        // The blank entry comes first and is selected initially, so no permissions load until a
        // real user is chosen.
        userVec.add("");

        while (userI.hasNext()) {
            tmpUser = userI.next();
            currUserName = tmpUser.getName();

            // Skips locked users, repeated names and edit-restricted names; for example names A, A
            // and a restricted R give the entries blank and A.
            if (!tmpUser.isLocked() && !userVec.contains(currUserName) && !restrictedList.contains(tmpUser.getName()))
                userVec.add(currUserName);
        }

        userSelectionBox = new JComboBox(userVec);
        userSelectionBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {

                // Only SELECTED events load permissions; the DESELECTED event for the previous
                // item is ignored.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    String currUserName = (String) e.getItem();
                    WaveUserDescriptor tmpUser = WAVEUserDescriptorManager.getInstance().getWAVEUserByName(currUserName);

                    // When no descriptor matches the name, the table is left as it was.
                    if (tmpUser != null) {
                        // Only the first profile's permissions are offered.
                        WaveUserProfileDescriptor currProf = tmpUser.getFirstProfile();
                        updatePermissions(currProf);
                    }
                }

            }
        });
        panel.add(userSelectionBox);
        return panel;
    }

    private void updatePermissions(WaveUserProfileDescriptor currProf) {
        // A null profile or a null permission list leaves the current rows and tasks untouched.
        if (currProf != null) {
            List<WAVEUserPermissionDescriptor> permList = WAVEUserProfileDescriptorManager.getInstance()
                    .getAllProfilePermissionsForProfile(currProf.getIDint());

            if (permList != null) {
                Iterator<WAVEUserPermissionDescriptor> permI = permList.iterator();
                // The previous user's permissions are replaced, not merged.
                objectList.clear();
                WAVEUserPermissionDescriptor tmpPerm;

                while (permI.hasNext()) {
                    tmpPerm = permI.next();
                    objectList.add(tmpPerm);
                }

                createTasksForObjects();
                // Row count follows the rebuilt task list; for example 5 permissions give 5 rows
                // even if the previous user had 8.
                getTableModel().setRowCount(taskList.size());
            }
        }
    }

    @Override
    protected void initFrameFilters() {
        addFilter(new WAVEFilterUserPermissionDescriptorBySystemName());
    }

    @Override
    protected AbstractMultipleTask createTaskForSimpleObject(Object obj) {
        // Each permission row becomes a task that copies it to the target user's first profile.
        return new SimpleMultipleTaskCopyPermissions("Copy Permissions", obj, getTableModel(),
                targetUser.getFirstProfile());
    }

    @Override
    protected String getCenterComponentTitle() {
        return "Current Permissions for selected " + GlobalProductName.productShortName + " User";
    }

    @Override
    protected void performPostALLActions() {
        // Set when the action is not allowed; then nothing is built or submitted.
        if (reasonShouldPerforAction != null) {
            // Task cannot be performed!
            return;
        }

        final int tasksToRunCount = getFinalNumberOfTasksToRun();

        if (tasksToRunCount == 0) {
            JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.",
                    "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
            return;
        }

        setProgressText("Creating BTS Workunit...");
        startProgressBarContinuousScrolling();

        getGoButton().setEnabled(false);

        // build the workunit
        // one workunit with several sub-tasks - the requests
        final BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
                "Clone permission to " + targetUser.getName());

        final Iterator<AbstractMultipleTask> taskI = taskList.iterator();

        while (taskI.hasNext()) {
            final SimpleMultipleTaskCopyPermissions tmpTask = (SimpleMultipleTaskCopyPermissions) taskI.next();

            // Rows unchecked in the empty-header column and tasks whose status begins with Skipped
            // add no request.
            if (tmpTask.getPropertyValue("").equals(Boolean.FALSE)
                    || tmpTask.getStatusString().startsWith("Skipped"))
                continue;

            tmpTask.setProgressValue(30);
            tmpTask.setPropertyValue("Status", "Adding BTS Request...");
            final WaveUserProfileDescriptor tmpProfile = tmpTask.getTargetProfile();
            final WAVEUserPermissionDescriptor tmpPerm = tmpTask.getTargetPermisson();
            // One request per task, since each task holds a single permission; four checked rows
            // with one skipped yield three requests.
            BTSQueueableRequestWAVEUserPermissionAdd assignReq = new BTSQueueableRequestWAVEUserPermissionAdd(
                    tmpProfile.getIDint(), tmpPerm.getEntrySystemName(), tmpPerm.getEntryType(),
                    tmpPerm.getEntryValue(), tmpPerm.getEntryActionMap(), workunit);
            workunit.addRequest(assignReq);

            tmpTask.setPropertyValue("Status", "Done - Request Added");
            tmpTask.setProgressValue(100);
        }

        setProgressText("Waiting for user input");
        stopProgressBarContinuousScrolling();
        getGoButton().setEnabled(true);

        // Submits only when at least one request was added.
        if (workunit.getAllRequests().size() > 0) {
            // anything to submit?
            final UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance()
                    .submitWorkunit(workunit, null);
            WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
        }
    }

}
