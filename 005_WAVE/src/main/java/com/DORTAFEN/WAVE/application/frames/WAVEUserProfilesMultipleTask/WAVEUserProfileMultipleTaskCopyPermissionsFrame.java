/*
 * Copies chosen permissions from a selected source profile onto a single target profile. The top
 * combo box lists the profiles, minus the target, and picking one replaces the table rows with
 * that profile's permissions, one task each. On a run, each ticked row becomes one permission-add
 * request against the task's target profile. All requests are gathered in one BTS workunit and
 * submitted if it is non-empty.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUserProfilesMultipleTask;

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
import com.DORTAFEN.WAVE.managers.WAVEUserProfileDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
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
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEUserProfileMultipleTaskCopyPermissionsFrame extends WAVEMultipleTaskFrame {

    private static final long serialVersionUID = 1L;
    /**
     * The profile that receives the copied permissions. It is assigned after the superclass
     * constructor returns, and each task is given it at creation.
     */
    private WaveUserProfileDescriptor targetProfile;
    /**
     * Needs no initializer, so the value assigned to it while the superclass builds the top
     * component is kept.
     */
    private JComboBox profileSelectionBox;

    public WAVEUserProfileMultipleTaskCopyPermissionsFrame(WaveUserProfileDescriptor targeProf) {
        super(null, "Copy Permissions and Scope", 750, 400, new ArrayList<Object>(), false, false);
        targetProfile = targeProf;
        // The dialog is modal, so the rest of the application waits until it is closed.
        setModal(true);
        // The target cannot be its own source. If the target was selected, removing it moves the
        // selection, and the item listener may already reload the rows.
        profileSelectionBox.removeItem(targetProfile);
        // This explicit load covers the case where the selection did not change. A second reload
        // only rebuilds the same rows.
        updatePermissions((WaveUserProfileDescriptor) profileSelectionBox.getSelectedItem());
        reAssignRenderers();
        assignProgressBarRenderer();
    }

    @Override
    protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
        return null;
    }

    @Override
    protected Vector<Object> getTableColumnHeaders() {
        Vector<Object> vec = new Vector<>();
        vec.add("");
        vec.add("System");
        vec.add("Permission Type");
        vec.add("Entry Value");
        vec.add("Permissions");
        vec.add("Status");
        return vec;
    }

    @Override
    protected void initFrameFilters() {
        addFilter(new WAVEFilterUserPermissionDescriptorBySystemName());
    }

    @Override
    protected Component getTopComponent() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(new JLabel("Select " + GlobalProductName.productShortName +" User Profile:"));
        profileSelectionBox = new JComboBox<WaveUserProfileDescriptor>();
        ConcurrentHashMap<Integer, WaveUserProfileDescriptor> tmpProfileMap = WAVEUserProfileDescriptorManager.getInstance().getLDAPProfileMap();
        Iterator<WaveUserProfileDescriptor> iProf = tmpProfileMap.values().iterator();
        // Every profile is listed here, including the target; the constructor removes the target
        // afterwards.
        while (iProf.hasNext()) {
            profileSelectionBox.addItem(iProf.next());
        }
        profileSelectionBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Reacting to SELECTED only avoids reloading the rows on the matching DESELECTED
                // event.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    WaveUserProfileDescriptor currProf = (WaveUserProfileDescriptor) e.getItem();
                    updatePermissions(currProf);
                }
            }
        });
        panel.add(profileSelectionBox);
        return panel;
    }

    @Override
    protected AbstractMultipleTask createTaskForSimpleObject(Object obj) {
        // Each row's task holds its permission and the shared target profile.
        return new SimpleMultipleTaskCopyPermissions("Copy Permissions", obj, getTableModel(), targetProfile);
    }

    @Override
    protected String getCenterComponentTitle() {
        return "Current Permissions for selected " + GlobalProductName.productShortName +" User";
    }

    private void updatePermissions(WaveUserProfileDescriptor currProf) {
        // A null profile or a null permission list leaves the current rows untouched.
        if (currProf != null) {
            List<WAVEUserPermissionDescriptor> permList = WAVEUserProfileDescriptorManager.getInstance().getAllProfilePermissionsForProfile(currProf.getIDint());
            if (permList != null) {
                Iterator<WAVEUserPermissionDescriptor> permI = permList.iterator();
                // The object list is cleared only once a list has been obtained, so the rows are
                // replaced and never appended. For example, a source with 4 permissions yields 4
                // rows.
                objectList.clear();
                while (permI.hasNext()) {
                    WAVEUserPermissionDescriptor tmpPerm = permI.next();
                    objectList.add(tmpPerm);
                }
                createTasksForObjects();
                // The row count is kept equal to the number of rebuilt tasks.
                getTableModel().setRowCount(taskList.size());
            }
        }
    }

    @Override
    protected void performPostALLActions() {
        // A non-null reason means the run was refused earlier, so nothing is built or submitted.
        if (reasonShouldPerforAction != null) {
            return;
        }
        int tasksToRunCount = getFinalNumberOfTasksToRun();
        if (tasksToRunCount == 0) {
            JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
            return;
        }
        setProgressText("Creating BTS Workunit...");
        startProgressBarContinuousScrolling();
        getGoButton().setEnabled(false);
        // The workunit description names the target, since every request goes to that one profile.
        BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Clone permission to " + targetProfile.getName());
        Iterator<AbstractMultipleTask> taskI = taskList.iterator();
        while (taskI.hasNext()) {
            SimpleMultipleTaskCopyPermissions tmpTask = (SimpleMultipleTaskCopyPermissions) taskI.next();
            // Unticked rows and rows whose status starts with "Skipped" add no request.
            if (tmpTask.getPropertyValue("").equals(false) || tmpTask.getStatusString().startsWith("Skipped")) {
                continue;
            }
            tmpTask.setProgressValue(30);
            tmpTask.setPropertyValue("Status", "Adding BTS Request...");
            WaveUserProfileDescriptor tmpProfile = tmpTask.getTargetProfile();
            WAVEUserPermissionDescriptor tmpPerm = tmpTask.getTargetPermisson();
            // Each row adds exactly one request, carrying that permission's system name, type,
            // value and action map.
            BTSQueueableRequestWAVEUserPermissionAdd assignReq = new BTSQueueableRequestWAVEUserPermissionAdd(tmpProfile.getIDint(), tmpPerm.getEntrySystemName(), tmpPerm.getEntryType(), tmpPerm.getEntryValue(), tmpPerm.getEntryActionMap(), workunit);
            workunit.addRequest(assignReq);
            tmpTask.setPropertyValue("Status", "Done - Request Added");
            tmpTask.setProgressValue(100);
        }
        setProgressText("Waiting for user input");
        stopProgressBarContinuousScrolling();
        getGoButton().setEnabled(true);
        // Submits only if at least one request was added, then shows the response.
        if (workunit.getAllRequests().size() > 0) {
            UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
            WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
        }
    }


}
