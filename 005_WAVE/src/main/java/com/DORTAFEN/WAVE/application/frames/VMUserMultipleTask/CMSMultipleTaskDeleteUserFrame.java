package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateDASD;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEMessageDialog;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskGuestDelete;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Multiple Task Frame that allows the deletion of multiple users.
 * <p>
 * Allows the selection of an option to clean disks that belong to this user.
 */
@Copyright("Licensed Materials - Property of Acme Vendor 5648-AE1 (c) Copyright Acme Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.")
public class CMSMultipleTaskDeleteUserFrame extends WAVEMultipleTaskFrame {
    private static final long serialVersionUID = 1L;

    /**
     * Result of the confirmation check, null if the action should be performed.
     */
    String preActionChecks = null;

    /**
     * Clean Disks Check Box.
     */
    JCheckBox cleanDisksCB;

    /**
     * This is a multiple task that will allow the deletion of a set of users from multiple systems.
     * <p>
     * This option includes a cleanDisk option.
     *
     * @param icon The icon for the frame.
     * @param title The title for the frame.
     * @param width The width of the frame.
     * @param height The height of the frame.
     * @param list The array of the selected elements the action should be performed on.
     */
    public CMSMultipleTaskDeleteUserFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list) {
        super(icon, title, width, height, list, true, true);

        // Registered under id 1. dispose() must unregister with the same id, or objectChanged
        // keeps being called for a closed frame.
        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
    }

    /**
     * Creates a MultipleTaskGuestDelete for each of the given users.
     *
     * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#createTaskForAbstractzVMObject(com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject)
     */
    @Override
    protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
        return new MultipleTaskGuestDelete("Delete User", obj, getTableModel());
    }

    /**
     * Performs the inherited pre-actions and always returns true.
     */
    @Override
    protected boolean performPreActions() {
        // The inherited result is ignored, so this always lets the run continue. Cancellation is
        // handled in shouldPerformAction instead.
        super.performPreActions();

        return true;
    }

    /**
     * Generates a pop-up prompt to ensure the user that wishes to delete the guests.
     *
     * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#shouldPerformAction()
     */
    @Override
    protected String shouldPerformAction() {
        // Cleared on every attempt so an earlier abort does not block a later confirmed run.
        // performPostALLActions reads this field.
        preActionChecks = null;

        int res = WAVEMessageDialog
                .showConfirmDialog(
                        this,
                        "You are about to delete these virtual servers. This action is not reversible.\nAre you sure?",
                        "Confirm Delete action", JOptionPane.YES_NO_OPTION);

        // Any answer other than Yes counts as an abort, including closing the dialog.
        if (res != JOptionPane.YES_OPTION) {
            preActionChecks = "User aborted";
        }

        return preActionChecks;
    }

    /**
     * Toggles the Clean Disks Check Box.
     *
     * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#toggleOtherElementEnablementsBeforeRun(boolean)
     */
    @Override
    protected void toggleOtherElementEnablementsBeforeRun(boolean enabled) {
        super.toggleOtherElementEnablementsBeforeRun(enabled);

        cleanDisksCB.setEnabled(enabled);
    }

    /**
     * Returns a component with the Clean disks check box.
     *
     * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#getBottomComponent()
     */
    @Override
    protected Component getBottomComponent() {
        // The checkbox is left-aligned.
        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bottomPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "With the following options:"));

        cleanDisksCB = new JCheckBox("Erase Disk Contents");

        bottomPanel.add(cleanDisksCB);
        return bottomPanel;
    }

    /**
     * Returns a String with the value "Delete the following z/VM Users".
     *
     * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#getCenterComponentTitle()
     */
    @Override
    protected String getCenterComponentTitle() {
        return "Delete the following z/VM Users";
    }

    /**
     * Dispose method that unregisters the use for updates.
     *
     * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#dispose()
     */
    @Override
    public void dispose() {
        // Must match the id used when registering in the constructor.
        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
        super.dispose();
    }

    /**
     * Method checks for changes in the system status. If the system is not in an active state then the frames is closed. This will ensure that
     * while a frame is in operation and the system is deactivated no further actions are carried out.
     * <p>
     * Close action only occurs if the current system is the selected system.
     */
    @Override
    public void objectChanged(WAVEObjectChangeDescriptor change) {
        /**
         * This frame will be closed if the system hosting this frames status is changed to something other then "active.
         */
        if (WAVEvariables.getInstance().getCurrSelectedSystem() == null
                || change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName())
                && change.isPropertyUpdated("VM_System_Status")) {
            // && binds tighter than ||. With no selected system, every change is examined;
            // otherwise only status updates of the selected system are. Changes for names that
            // resolve to no system are ignored.
            zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());

            if (tmpSys == null) {
                return;
            }

            // Any status other than exactly "Active" closes the frame.
            if (!tmpSys.getStatus().equals("Active")) {
                JOptionPane
                        .showMessageDialog(
                                getContentPane(),
                                "The status of the selected z/VM System has changed. Press OK to close the frame.",
                                "z/VM System status has changed.(" + getTitle() + ")", JOptionPane.INFORMATION_MESSAGE);
                dispose();
            }
        }
    }

    /**
     * Submit the deletion of the users.
     * <p>
     * Additionally submit an update DASD request for each directory of the affected systems.
     *
     * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#performPostALLActions()
     */
    @Override
    protected void performPostALLActions() {
        // A declined confirmation ends here, before any workunit is built.
        if (preActionChecks != null) {
            return;
        }

        int tasksToRunCount = getFinalNumberOfTasksToRun();

        // Check if no tasks were generated for action.
        if (tasksToRunCount == 0) {
            JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Create workunit of action.
        List<zVMsystem> sysList = new ArrayList<>();
        // Read once, so all guests in the workunit share the same erase setting.
        boolean cleanDisk = cleanDisksCB.isSelected();
        BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Delete z/VM Guests");

        Iterator<AbstractMultipleTask> taskI = taskList.iterator();

        while (taskI.hasNext()) {
            AbstractMultipleTask tmpTask = taskI.next();
            if (tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped"))
                continue;

            zVMuser tmpUser = (zVMuser) tmpTask.getTaskObject();

            BTSQueueableRequestGuestDelete relReq = new BTSQueueableRequestGuestDelete(tmpUser.getSystem().getName(), tmpUser.getName(),
                    cleanDisk, workunit);

            workunit.addRequest(relReq);

            // Keeps each system only once, compared with equals, so directory updates are planned
            // once per system.
            if (!sysList.contains(tmpUser.getSystem())) {
                sysList.add(tmpUser.getSystem());
            }
        }

        // Submit the workunit ONLY IF has any requests
        if (workunit.getAllRequests().size() > 0) {
            // The DASD updates go into a step after all deletions, so they run only after the
            // deletes in the previous step.
            workunit.nextStep();

            // For each directory issue one update request to make this change.
            List<Integer> direcoryIDlst = new ArrayList<>();
            Iterator<zVMsystem> iSys = sysList.iterator();
            while (iSys.hasNext()) {
                zVMsystem currSys = iSys.next();
                // Systems sharing a directory ID get one update request, built from the first of
                // them. For example, systems A and B on directory 7 and C on directory 9 give two
                // requests.
                if (!direcoryIDlst.contains(currSys.getDirectoryID())) {
                    BTSQueueableRequestUpdateDASD userUpdateReq = new BTSQueueableRequestUpdateDASD(currSys, workunit);
                    workunit.addRequest(userUpdateReq);
                    direcoryIDlst.add(currSys.getDirectoryID());
                }

            }

            UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
                    .getInstance().submitWorkunit(workunit, null);
            WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
        } else {
            JOptionPane.showMessageDialog(this, "No Request sent to BTS", "BTS Interaction", JOptionPane.WARNING_MESSAGE);
        }

    }

}
