/*
 * Lets the user copy chosen scopes and permissions from one source user to several target users by
 * turning the selection into a BTS workunit. The target users fill the upper task table, one
 * SimpleMultipleTaskCopyPermissionsWAVEUser per user, while the bottom panel pairs a source-user
 * combo box with a permission table whose ticked rows are tracked by secPermissionModel. Picking a
 * source, ticking permissions and changing the target selection all lead to setGoButtonEnabled.
 * When the action runs, performPreALLActions hands each task the source user and the ticked
 * permissions, then performPostALLActions turns every checked, not-skipped task into
 * permission-add requests on one workunit and submits it.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserPermissionAdd;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.Listeners.WAVEUserPermissionSelectionChangedListener;
import com.DORTAFEN.WAVE.application.MultipleTasksSimple.SimpleMultipleTaskCopyPermissionsWAVEUser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterUserDescriptorByGuestName;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.ConditionalIconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.WAVEUserPermissionTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEUserMultipleTaskCopyFromFrame extends WAVEMultipleTaskFrame {
    private static final long serialVersionUID = 1L;

    /**
     * Created in getBottomComponent and filled by populateCopySourceCB with only the users that
     * may serve as a copy source.
     */
    private JComboBox copySourceCB;
    private WAVEUneditableTable secPermissionTable;
    /**
     * Source-side model whose selected-permission map decides both the Go button state and which
     * permissions each task copies; built at most once by buildSourcePermissionTable.
     */
    private WAVEUserPermissionTableModel secPermissionModel;
    /**
     * Stays null when getBottomComponent took the failure branch, which is why
     * refreshSourcePermTable checks it before retitling.
     */
    EmptyTableIndicationPanel permTablePanel;

    public WAVEUserMultipleTaskCopyFromFrame(List<WaveUserDescriptor> targetUsers) {
        super(null, "Copy Selected Scopes and Permissions", 750, 400, targetUsers, false, false);

        // The steps below use copySourceCB and secPermissionModel without creating them, so they
        // rely on getBottomComponent having already built both during the superclass constructor.
        createTasksForObjects();
        reAssignRenderers();
        assignProgressBarRenderer();
        // Prefers the current WAVE user as source; if that user is not among the offered items,
        // the non-editable combo box keeps its existing selection, which is the first user added.
        copySourceCB.setSelectedItem(WAVEvariables.getInstance().getCurrWAVEUser());
        final WaveUserDescriptor initialSource = (WaveUserDescriptor) copySourceCB.getSelectedItem();
        // Null when no user qualified as a source, in which case no source is set on the
        // permission model.
        if (initialSource != null)
            refreshSourcePermTable(initialSource);
        // Column 1 is the new-user-name column declared in getTableColumnHeaders.
        getTable().setFieldEditable(1, true);
        // Evaluated after the source is set, so the button reflects both the target selection and
        // the source's ticked permissions.
        setGoButtonEnabled();
        // Subscribes to user deletions so objectDeleted can rebuild the source list.
        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER);
    }

    @Override
    protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
        return null;
    }

    @Override
    protected Vector<Object> getTableColumnHeaders() {
        // Column 0 has an empty header; performPostALLActions reads that column through
        // getPropertyValue("") and skips rows whose value is Boolean.FALSE.
        Vector<Object> vec = new Vector<Object>();
        vec.add("");
        vec.add(SimpleMultipleTaskCopyPermissionsWAVEUser.FIELD_NEW_USER_NAME);
        vec.add("Status");
        return vec;
    }

    @Override
    public void setSelectedCount(int count) {
        super.setSelectedCount(count);
        setGoButtonEnabled();
    }

    /**
     * Enables Go only when at least one target is selected and at least one source permission is
     * ticked; for example two selected targets with every map value FALSE leave it disabled. Needs
     * secPermissionModel to exist, which is why both branches of getBottomComponent build it.
     */
    private void setGoButtonEnabled() {
        if (getSelectedCount() > 0 && secPermissionModel.getSelectedPermissionMap().containsValue(Boolean.TRUE))
            getGoButton().setEnabled(true);
        else
            getGoButton().setEnabled(false);

    }

    @Override
    protected void initFrameFilters() {
        addFilter(new WAVEFilterUserDescriptorByGuestName());
    }

    @Override
    protected Component getBottomComponent() {
        final JPanel mainPanel = new JPanel(new BorderLayout());

        mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Source "
                + GlobalProductName.productShortName + " User Information"));

        final JPanel sourceWAVEUserPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        sourceWAVEUserPanel.add(new JLabel("Select " + GlobalProductName.productShortName
                + " User to copy scopes and permissions from:"));

        copySourceCB = new JComboBox();

        // On failure the panel is returned without the combo box or table, though the permission
        // model is still built.
        if (!populateCopySourceCB()) {
            // failed to retrieve users
            JOptionPane.showMessageDialog(getContentPane(),
                    "Knowledgebase error occurred while retrieving " + GlobalProductName.productShortName
                    + " users.", "Knowledgebase Error", JOptionPane.ERROR_MESSAGE);
            // Built on this path too, so setGoButtonEnabled and performPreALLActions still find a
            // non-null model.
            buildSourcePermissionTable();
            return mainPanel;
        }

        sourceWAVEUserPanel.add(copySourceCB);

        copySourceCB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {

                // A selection change fires DESELECTED for the old item and SELECTED for the new
                // one; reacting only to SELECTED refreshes once per change.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    final WaveUserDescriptor newSource = (WaveUserDescriptor) copySourceCB.getSelectedItem();
                    refreshSourcePermTable(newSource);
                }
            }
        });

        // Only this branch goes on to create permTablePanel, once the table exists.
        buildSourcePermissionTable();

        permTablePanel = new EmptyTableIndicationPanel(secPermissionTable, "No scopes and permissions defined to "
                + GlobalProductName.productShortName + " User");
        permTablePanel.setPreferredSize(new Dimension(300, 200));

        mainPanel.add(sourceWAVEUserPanel, BorderLayout.NORTH);
        mainPanel.add(permTablePanel, BorderLayout.SOUTH);

        return mainPanel;
    }

    private boolean populateCopySourceCB() {
        // Cleared first so a repeat call from objectDeleted does not duplicate entries.
        copySourceCB.removeAllItems();
        //
        // Offer every unlocked, non-internal user that is not a copy target
        //
        final List<WaveUserDescriptor> tmpUserList = WAVEUserDescriptorManager.getInstance().getWAVEUserList();

        if (tmpUserList == null) {
            // failed to retrieve users
            return false;
        }

        // Every entry in objectList is cast to WaveUserDescriptor; these are the copy targets,
        // which may not also be the source.
        final List<WaveUserDescriptor> targetUsers = new ArrayList<WaveUserDescriptor>();

        for (final Object obj : objectList) {
            targetUsers.add((WaveUserDescriptor) obj);
        }

        Iterator<WaveUserDescriptor> iSource = tmpUserList.iterator();

        while (iSource.hasNext()) {
            final WaveUserDescriptor tmpUser = iSource.next();

            // Example: with users A locked, B a target and C neither, only C is offered. The
            // target check relies on WaveUserDescriptor equality through contains.
            if (tmpUser.isLocked() || targetUsers.contains(tmpUser)
                    || WAVEUserDescriptorManager.getInstance().isInternalUser(tmpUser.getName()))
                continue;

            copySourceCB.addItem(tmpUser);
        }
        // True even when no user passed the filter, leaving the combo box empty.
        return true;
    }

    private void refreshSourcePermTable(final WaveUserDescriptor newSource) {
        // Expects a non-null source, since the title below reads its name.
        secPermissionModel.setCurrWaveUser(newSource);
        if (permTablePanel != null) {
            permTablePanel
            .setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
                    "Current Scopes and Permissions for " + newSource.getName()));
        }
        // A new source may change which permissions are ticked, so the button is re-evaluated.
        setGoButtonEnabled();
    }

    @Override
    protected AbstractMultipleTask createTaskForSimpleObject(final Object obj) {
        // Each target gets its own task bound to the frame's table model, where its row's status
        // and progress are later written.
        return new SimpleMultipleTaskCopyPermissionsWAVEUser("Copy Permissions", obj, getTableModel());
    }

    @Override
    protected String getCenterComponentTitle() {
        return "Copy Scopes and Permissions to the Following " + GlobalProductName.productShortName + " Users";
    }

    @Override
    protected boolean performPreALLActions() {
        if (!super.performPreALLActions()) {
            return false;
        }

        // fill in the source user and the selected permissions for each task
        Iterator<AbstractMultipleTask> iTasks = taskList.iterator();

        while (iTasks.hasNext()) {
            // Every task in taskList comes from createTaskForSimpleObject, so the cast holds.
            final SimpleMultipleTaskCopyPermissionsWAVEUser currTask = (SimpleMultipleTaskCopyPermissionsWAVEUser) iTasks.next();
            currTask.setSourceUser(secPermissionModel.getSourceWAVEUser());
            // A new list for each task, so tasks never share one list instance.
            final CopyOnWriteArrayList<WAVEUserPermissionDescriptor> permListToClone = new CopyOnWriteArrayList<WAVEUserPermissionDescriptor>();

            // will add only those that are selected to clone
            final Iterator<Map.Entry<WAVEUserPermissionDescriptor, Boolean>> selPermI = secPermissionModel.getSelectedPermissionMap()
                    .entrySet().iterator();

            while (selPermI.hasNext()) {
                final Map.Entry<WAVEUserPermissionDescriptor, Boolean> tmpEnt = selPermI.next();

                // Only TRUE entries are kept; for example a map of P1=TRUE, P2=FALSE, P3=TRUE
                // gives every task P1 and P3, in the map's iteration order.
                if (tmpEnt.getValue().booleanValue())
                    permListToClone.add(tmpEnt.getKey());
            }

            currTask.setPermmsions(permListToClone);
        }
        return true;
    }

    @Override
    protected void performPostALLActions() {
        // Set when the action is not allowed; then nothing is built or submitted.
        if (reasonShouldPerforAction != null) {
            // Task cannot be performed!
            return;
        }

        final int tasksToRunCount = getFinalNumberOfTasksToRun();

        // Warns and returns before any workunit is created.
        if (tasksToRunCount == 0) {
            JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.",
                    "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
            return;
        }

        setProgressText("Creating BTS Workunit...");
        startProgressBarContinuousScrolling();

        // Disabled while requests are assembled and re-enabled before submission.
        getGoButton().setEnabled(false);

        // build the workunit
        // one workunit with several sub-tasks - the requests
        final BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
                "Clone permission from " + secPermissionModel.getSourceWAVEUser().getName());

        final Iterator<AbstractMultipleTask> taskI = taskList.iterator();

        while (taskI.hasNext()) {
            final SimpleMultipleTaskCopyPermissionsWAVEUser tmpTask = (SimpleMultipleTaskCopyPermissionsWAVEUser) taskI.next();

            // Skips rows unchecked in the empty-header column and tasks whose status begins with
            // Skipped.
            if (tmpTask.getPropertyValue("").equals(Boolean.FALSE)
                    || tmpTask.getStatusString().startsWith("Skipped"))
                continue;

            tmpTask.setProgressValue(30);
            tmpTask.setPropertyValue("Status", "Adding BTS Request...");
            final WaveUserDescriptor tmpWAVEUserName = (WaveUserDescriptor) tmpTask.getTaskObject();
            final Iterator<WAVEUserPermissionDescriptor> permI = tmpTask.getPermmsions().iterator();

            while (permI.hasNext()) {
                final WAVEUserPermissionDescriptor tmpPerm = permI.next();
                // One request per copied permission, aimed at the target user's first profile; two
                // targets with three permissions each yield six requests.
                final BTSQueueableRequestWAVEUserPermissionAdd assignReq = new BTSQueueableRequestWAVEUserPermissionAdd(
                        tmpWAVEUserName.getFirstProfile().getIDint(), tmpPerm.getEntrySystemName(),
                        tmpPerm.getEntryType(), tmpPerm.getEntryValue(), tmpPerm.getEntryActionMap(), workunit);
                workunit.addRequest(assignReq);
            }

            tmpTask.setPropertyValue("Status", "Done - Request Added");
            tmpTask.setProgressValue(100);
        }

        setProgressText("Waiting for user input");
        stopProgressBarContinuousScrolling();
        getGoButton().setEnabled(true);

        // Keeps an empty workunit from being submitted, as when every task is skipped or holds no
        // permissions.
        if (workunit.getAllRequests().size() > 0) {
            // anything to submit?
            final UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance()
                    .submitWorkunit(workunit, null);
            WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
        }
    }

    private void buildSourcePermissionTable() {

        // Returns at once if the model exists, so the model and table are built at most once.
        if (secPermissionModel != null)
            return;

        secPermissionModel = new WAVEUserPermissionTableModel();
        // Ticking or unticking a permission re-evaluates the Go button.
        secPermissionModel.registerPermissionChangedListener(new WAVEUserPermissionSelectionChangedListener() {

            @Override
            public void permissionChanged() {
                setGoButtonEnabled();
            }
        });
        secPermissionTable = new WAVEUneditableTable(secPermissionModel);
        secPermissionTable.getTableHeader().setReorderingAllowed(false);
        secPermissionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Only column 0 of the source table is made editable here.
        secPermissionTable.addEditableColumn(0);

        // set custom renderers
        final HashMap<Object, ImageIcon> iconMap = new HashMap<Object, ImageIcon>();

        iconMap.put("GLAN", new ImageIcon(getClass().getClassLoader().getResource("Images/switch_small.jpg")));
        iconMap.put("Project", new ImageIcon(getClass().getClassLoader().getResource(
                "Images/CMS_user_small.jpg")));
        iconMap.put("DASDGroup", new ImageIcon(getClass().getClassLoader().getResource(
                "Images/DASD_group_small.png")));
        iconMap.put("System", new ImageIcon(getClass().getClassLoader().getResource(
                "Images/zVMsystem_small_icon.png")));
        iconMap.put("DevicePool", WAVEImageManager.getInstance().getImageForName(
                "DevicePool_display_action_icon"));
        secPermissionTable.getColumnModel().getColumn(2)
        .setCellRenderer(new ConditionalIconCellRenderer(iconMap, 2));

        // Columns 0 to 2 are capped at 20, 60 and 100 pixels; columns 3 and 4 get only preferred
        // widths, so only they can grow past their sizes.
        secPermissionTable.getColumnModel().getColumn(0).setPreferredWidth(20);
        secPermissionTable.getColumnModel().getColumn(0).setMaxWidth(20);
        secPermissionTable.getColumnModel().getColumn(1).setPreferredWidth(60);
        secPermissionTable.getColumnModel().getColumn(1).setMaxWidth(60);
        secPermissionTable.getColumnModel().getColumn(2).setPreferredWidth(100);
        secPermissionTable.getColumnModel().getColumn(2).setMaxWidth(100);
        secPermissionTable.getColumnModel().getColumn(3).setPreferredWidth(75);
        secPermissionTable.getColumnModel().getColumn(4).setPreferredWidth(400);
    }

    @Override
    public void objectDeleted(WAVEObjectChangeDescriptor change) {
        // Captured before repopulating, which clears the combo box and can change its selection.
        WaveUserDescriptor selectedDesc = (WaveUserDescriptor) copySourceCB.getSelectedItem();

        if (!populateCopySourceCB()) {
            // failed to retrieve users
            JOptionPane.showMessageDialog(getContentPane(), "Error occurred while retrieving "
                    + GlobalProductName.productShortName + " users.", "Error", JOptionPane.ERROR_MESSAGE);
            // Closes the frame when the user list cannot be reloaded.
            this.dispose(true);
        }

        // Falls back to the current WAVE user when nothing was selected or the deleted object's ID
        // equals the selected user's name.
        if (selectedDesc == null || change.getObjectID().equals(selectedDesc.getName()))
            selectedDesc = WAVEvariables.getInstance().getCurrWAVEUser();

        final WaveUserDescriptor finalSelectedDesc = selectedDesc;

        // Queued on the event dispatch thread so the selection and table refresh run after the
        // current event is processed, overriding any selection made while repopulating.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                copySourceCB.setSelectedItem(finalSelectedDesc);
                refreshSourcePermTable(finalSelectedDesc);
            }
        });
    }
}
