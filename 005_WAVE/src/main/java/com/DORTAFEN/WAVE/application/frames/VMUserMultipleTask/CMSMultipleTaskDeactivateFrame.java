package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestDeactivate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestDeactivateWait;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEMessageDialog;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskGuestDeactivate;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

/**
 * This class allows the user to shutdown multiple vm users.
 */
@Copyright("Licensed Materials - Property of Acme Vendor 5648-AE1 (c) Copyright Acme Vendor 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Vendor.")
public class CMSMultipleTaskDeactivateFrame extends CMSMultipleTaskWithShutdownTimeoutFrame {
    private static final long serialVersionUID = 1L;

    /**
     * Use Activation Levels Check Box
     */
    protected JCheckBox useActivationLevelsCB;

    /**
     * Creates a frame that allows the carry out various individual tasks for a set of user on a single z/VM system.
     *
     * @param icon The icon for the frame.
     * @param title The title for the frame.
     * @param width The width of the frame.
     * @param height The height of the frame.
     * @param list The array of the selected elements the action should be performed on.
     */
    public CMSMultipleTaskDeactivateFrame(ImageIcon icon, String title, int width, int height,
            List<zVMuser> list) {
        super(icon, title, width, height, list);
    }

    /**
     * {@inheritDoc}
     *
     * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#createTaskForAbstractzVMObject(com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject)
     */
    @Override
    protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
        return new MultipleTaskGuestDeactivate("Deactivate User", obj, getTableModel());
    }

    /**
     * {@inheritDoc}
     *
     * @see com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskWithShutdownTimeoutFrame#getCenterComponentTitle()
     */
    @Override
    protected String getCenterComponentTitle() {
        return "Deactivate the following z/VM guests";
    }

    /**
     * {@inheritDoc}
     *
     * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#performPostALLActions()
     */
    @Override
    protected void performPostALLActions() {
        // Re-enables the checkbox disabled in performPreALLActions before any early return below,
        // so it is usable again whether or not a workunit is submitted.
        setActivationLevelsCBEnabled(true);
        super.performPostALLActions();

        // no Actions were generated.
        if (!wasActionPerformed) {
            // The flag is set back to true before leaving, so the next run goes ahead unless
            // something clears it again.
            wasActionPerformed = true;
            return;
        }

        int tasksToRunCount = getFinalNumberOfTasksToRun();

        if (tasksToRunCount == 0) {
            WAVEMessageDialog.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not submitted",
                    JOptionPane.WARNING_MESSAGE);
            return;
        }

        BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Deactivate z/VM Guests");
        // Mapping of step number to List of BTSQueueableRequestGuestDeactivate Sorted in descending order
        TreeMap<String, List<BTSQueueableRequestGuestDeactivate>> deactivateRequestMap = new TreeMap<>(Collections
                .reverseOrder());
        // Mapping of step number to List of BTSQueueableRequestGuestDeactivateWait Sorted in descending order
        TreeMap<String, List<BTSQueueableRequestGuestDeactivateWait>> waitRequestMap = new TreeMap<>(Collections.reverseOrder());
        // Mapping of functionality name to the activation levels
        HashMap<String, String> funcToActLevelMap = new HashMap<>();

        // Get the functionality list
        String functionalityMatrixXML = WAVEParametersManager.getInstance().getParameter("FUNCTIONALITY_MATRIX");

        // A missing or empty FUNCTIONALITY_MATRIX parameter leaves funcToActLevelMap empty, so
        // every lookup of an activation level returns null.
        if (functionalityMatrixXML != null && functionalityMatrixXML.length() > 0) {
            WAVExml funcXML = new WAVExml();
            funcXML.waveXMLread(functionalityMatrixXML);
            funcXML.setChildrenList("FuncEntry");

            while (funcXML.setNextChildinList() != null) {
                String funcName = funcXML.getAttr("FuncName");
                String funcActLevel = funcXML.getAttr("FuncActLevel");

                // If two entries share a FuncName, the later one wins.
                funcToActLevelMap.put(funcName, funcActLevel);
            }
        }

        /**
         * Identify each by timeout and Generate the appropriate deactivate requests.
         */
        Iterator<AbstractMultipleTask> taskI = taskList.iterator();

        while (taskI.hasNext()) {
            AbstractMultipleTask tmpTask = taskI.next();
            // Rows whose "" property is FALSE, or whose status starts with "Skipped", get no
            // request.
            if (tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped")) {
                continue;
            }

            // The frame is built from a List<zVMuser>, so every task object is cast to zVMuser.
            zVMuser tmpUser = (zVMuser) tmpTask.getTaskObject();
            String actLevel = funcToActLevelMap.get(tmpUser.getFunctionality());
            if (actLevel == null) {
                actLevel = "";
            }
            List<BTSQueueableRequestGuestDeactivate> deactivateRequestListForStep = deactivateRequestMap.get(actLevel);
            if (deactivateRequestListForStep == null) {
                deactivateRequestListForStep = new ArrayList<>();
            }
            // get timeout value
            String shutdownParm = "IMMED";
            if (timeoutShutdownOption.isSelected()) {
                Object timeoutValue = tmpTask.getPropertyValue("Timeout (sec.)");
                if (!"FORCE".equals(timeoutValue)) {
                    shutdownParm = "WITHIN " + timeoutValue;
                }
            }

            deactivateRequestListForStep.add(new BTSQueueableRequestGuestDeactivate(tmpUser.getSystem().getName(), tmpUser.getName(),
                    shutdownParm, workunit));

            deactivateRequestMap.put(actLevel, deactivateRequestListForStep);
            // Wait requests are keyed by the same activation level as the deactivate requests, so
            // the lookup in the submit loop finds the matching list.
            if (useActivationLevelsCB.isSelected()) {
                List<BTSQueueableRequestGuestDeactivateWait> waitRequestListForStep = waitRequestMap.get(actLevel);
                if (waitRequestListForStep == null) {
                    waitRequestListForStep = new ArrayList<>();
                }
                waitRequestListForStep.add(new BTSQueueableRequestGuestDeactivateWait(tmpUser.getSystem().getName(), tmpUser
                        .getName(), shutdownParm, workunit));
                waitRequestMap.put(actLevel, waitRequestListForStep);
            }
        }

        /**
         * Start adding the requests to the workunit, highest activation level first. The deactivate requests of a level
         * share a step; if activation levels are used, the wait requests of that level follow in a step of their own.
         */

        Iterator<Map.Entry<String, List<BTSQueueableRequestGuestDeactivate>>> stepI = deactivateRequestMap.entrySet().iterator();

        // With activation levels, levels "3" and "1" give four steps: deactivate 3, wait 3,
        // deactivate 1, wait 1. Without them nextStep is never called, so every deactivate request
        // shares one step.
        while (stepI.hasNext()) {
            Map.Entry<String, List<BTSQueueableRequestGuestDeactivate>> stepToGuestsList = stepI.next();

            String tmpStepNumber = stepToGuestsList.getKey();
            List<BTSQueueableRequestGuestDeactivate> deactReqList = stepToGuestsList.getValue();

            Iterator<BTSQueueableRequestGuestDeactivate> deactReqI = deactReqList.iterator();
            while (deactReqI.hasNext()) {
                BTSQueueableRequestGuestDeactivate tmpDeActReq = deactReqI.next();
                workunit.addRequest(tmpDeActReq);
            }

            // This is null when the checkbox was not selected, so no step boundary is added
            // between levels.
            List<BTSQueueableRequestGuestDeactivateWait> waitReqList = waitRequestMap.get(tmpStepNumber);

            if (waitReqList != null) {
                workunit.nextStep();

                Iterator<BTSQueueableRequestGuestDeactivateWait> waitReqI = waitReqList.iterator();
                while (waitReqI.hasNext()) {
                    BTSQueueableRequestGuestDeactivateWait tmpWaitReq = waitReqI.next();
                    workunit.addRequest(tmpWaitReq);
                }

                // Skipped after the last level, so the workunit does not end in an empty step.
                if (stepI.hasNext()) {
                    // ADD next step only if we have additional requests
                    workunit.nextStep();
                }
            }
        }

        // Submit the workunit ONLY IF has any requests
        if (workunit.getAllRequests().size() > 0) {
            UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
                    .getInstance().submitWorkunit(workunit, null);

            WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
        } else {
            JOptionPane.showMessageDialog(this, "No Request sent to BTS", "BTS Interaction", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Generate the option panel.
     * <p>
     * Include a checkbox to select if activation levels should be waited for.
     *
     * @return option panel.
     */
    @Override
    protected JPanel getOptionPanel() {
        JPanel returnPanel = super.getOptionPanel();

        useActivationLevelsCB = new JCheckBox("Use Activation Levels");
        useActivationLevelsCB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    List<RowSorter.SortKey> sortKeys = new ArrayList<>();
                    // Selecting the box sorts column index 4 in descending order. Clearing it
                    // leaves the current sort as it is.
                    sortKeys.add(new RowSorter.SortKey(4, SortOrder.DESCENDING));
                    getTable().getRowSorter().setSortKeys(sortKeys);
                }
            }

        });

        returnPanel.add(useActivationLevelsCB, BorderLayout.SOUTH);
        return returnPanel;
    }

    /**
     * Adds the "Activation Level" as the second last column in the table.
     *
     * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#getTableColumnHeaders()
     */
    @Override
    protected Vector<Object> getTableColumnHeaders() {
        // insert the getTableColumnHeaders() accordingly.
        Vector<Object> tableColumnHeaders = super.getTableColumnHeaders();
        // Inserts the column before the last header. For example, [A, B, C, Status] becomes [A, B,
        // C, Act. Level, Status].
        tableColumnHeaders.add(tableColumnHeaders.size() - 1, "Act. Level");

        return tableColumnHeaders;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#performPreALLActions()
     */
    @Override
    protected boolean performPreALLActions() {
        // Locks the checkbox for the run, because its state is read again in performPostALLActions
        // to decide whether wait requests are built.
        setActivationLevelsCBEnabled(false);
        return super.performPreALLActions();
    }

    /**
     * Method toggles the enablement of the use Activation Levels Checkbox
     *
     * @param isEnable Used to set the enablement of the use Activation Levels Checkbox
     */
    protected void setActivationLevelsCBEnabled(final boolean isEnable) {
        Runnable thisRunnable = new Runnable() {
            @Override
            public void run() {
                useActivationLevelsCB.setEnabled(isEnable);
            }
        };
        // Swing components should only be changed on the event dispatch thread, so the update is
        // wrapped in a Runnable instead of applied directly.
        WaveSwingUtilities.invokeNowOrLater(thisRunnable);
    }
}
