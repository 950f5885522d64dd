/*
 * Copies scopes and permissions from one chosen source user profile onto the user profiles passed
 * in as targets. The target profiles are the table rows, and the bottom panel offers a source
 * combo box and a table of the source's permissions. Changing the source refreshes that table.
 * Ticking permissions or target rows re-checks whether the Go button may be enabled. Before the
 * run, every task gets the same source profile and list of ticked permissions. After the run, the
 * ticked targets become permission-add requests in one BTS workunit, which is submitted only if it
 * holds at least one request.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUserProfilesMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserPermissionAdd;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.Listeners.WAVEUserPermissionSelectionChangedListener;
import com.DORTAFEN.WAVE.application.MultipleTasksSimple.SimpleMultipleTaskCopyPermissionsWAVEUserProfile;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterUserProfileDescriptorByName;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.ConditionalIconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.WAVEUserPermissionTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.managers.WAVEUserProfileDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEUserProfileMultipleTaskCopyFromFrame extends WAVEMultipleTaskFrame {

    private static final long serialVersionUID = 1L;
    /**
     * Holds only unlocked profiles that are not among the targets; its selected item drives the
     * source permission table.
     */
    private JComboBox copySourceCB;
    private WAVEUneditableTable secPermissionTable;
    /**
     * Holds the shown source profile's permissions and a map from each permission to its ticked
     * flag, which both the Go button check and performPreALLActions read.
     */
    private WAVEUserPermissionTableModel secPermissionModel;
    /**
     * Stays null until getBottomComponent builds it, which is why refreshSourcePermTable checks it
     * before setting a border.
     */
    EmptyTableIndicationPanel permTablePanel;

    public WAVEUserProfileMultipleTaskCopyFromFrame(List<WaveUserProfileDescriptor> targetProfile) {
        super(null, "Copy Selected Scopes and Permissions", 750, 400, targetProfile, false, false);
        // The fields these steps use have no initializers, so values assigned to them while the
        // superclass constructor runs are not reset afterwards. The calls below need copySourceCB
        // and secPermissionModel to exist by this point.
        createTasksForObjects();
        reAssignRenderers();
        assignProgressBarRenderer();
        // Fills the source table for the initial selection, because items were added to the combo
        // box before its listener was registered.
        refreshSourcePermTable((WaveUserProfileDescriptor) copySourceCB.getSelectedItem());
        // Makes column 1, the new profile name column, editable for each target row.
        getTable().setFieldEditable(1, true);
        // Sets the initial Go state; it stays off until at least one target row and one source
        // permission are ticked.
        setGoButtonEnabled();
    }

    @Override
    protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
        return null;
    }

    @Override
    protected Vector<Object> getTableColumnHeaders() {
        Vector<Object> vec = new Vector<>();
        // The blank header names the tick column; performPostALLActions reads it with
        // getPropertyValue("") to skip unticked rows.
        vec.add("");
        vec.add(SimpleMultipleTaskCopyPermissionsWAVEUserProfile.FIELD_NEW_PROFILE_NAME);
        vec.add("Status");
        return vec;
    }

    @Override
    public void setSelectedCount(int count) {
        // Re-checks the Go button whenever the ticked target count changes, so both conditions
        // stay in step.
        super.setSelectedCount(count);
        setGoButtonEnabled();
    }

    private void setGoButtonEnabled() {
        // Both conditions must hold. For example, two ticked targets with every permission flag
        // false leaves Go disabled.
        if (getSelectedCount() > 0 && secPermissionModel.getSelectedPermissionMap().containsValue(true)) {
            getGoButton().setEnabled(true);
        } else {
            getGoButton().setEnabled(false);
        }
    }

    @Override
    protected void initFrameFilters() {
        addFilter(new WAVEFilterUserProfileDescriptorByName());
    }

    @Override
    protected Component getBottomComponent() {
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Source " + GlobalProductName.productShortName + " User Profile Information"));
        JPanel sourceWAVEUserProfilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        sourceWAVEUserProfilePanel.add(new JLabel("Select " + GlobalProductName.productShortName + " User Profile to copy scopes and permissions from:"));
        copySourceCB = new JComboBox<WaveUserProfileDescriptor>();
        ConcurrentHashMap<Integer, WaveUserProfileDescriptor> tmpProfileMap = WAVEUserProfileDescriptorManager.getInstance().getLDAPProfileMap();
        // On a failed profile lookup, the panel is returned with an empty combo box and no
        // permission table built.
        if (tmpProfileMap == null) {
            JOptionPane.showMessageDialog(getContentPane(), "Knowledgebase error occurred while retrieving " + GlobalProductName.productShortName + " User Profiles.", "Knowledgebase Error", JOptionPane.ERROR_MESSAGE);
            return mainPanel;
        }
        List<WaveUserProfileDescriptor> targetProfiles = new ArrayList<>();
        // Collects the targets so the source filter below can drop them. The match uses the
        // descriptors' equals.
        for (Object obj : objectList) {
            WaveUserProfileDescriptor objProf = (WaveUserProfileDescriptor) obj;
            targetProfiles.add(objProf);
        }
        // Only unlocked profiles that are not themselves copy targets can serve as the source
        Iterator<WaveUserProfileDescriptor> iSource = tmpProfileMap.values().iterator();
        while (iSource.hasNext()) {
            WaveUserProfileDescriptor tmpProf = iSource.next();
            if (!tmpProf.isLocked() && !targetProfiles.contains(tmpProf)) {
                copySourceCB.addItem(tmpProf);
            }
        }
        sourceWAVEUserProfilePanel.add(copySourceCB);
        copySourceCB.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // A selection change fires both a DESELECTED and a SELECTED event; acting only on
                // SELECTED refreshes once per change.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    WaveUserProfileDescriptor newSource = (WaveUserProfileDescriptor) copySourceCB.getSelectedItem();
                    refreshSourcePermTable(newSource);
                    setGoButtonEnabled();
                }
            }
        });
        buildSourcePermissionTable();
        permTablePanel = new EmptyTableIndicationPanel(secPermissionTable, "No scopes and permissions defined to " + GlobalProductName.productShortName + " User");
        permTablePanel.setPreferredSize(new Dimension(300, 200));
        mainPanel.add(sourceWAVEUserProfilePanel, BorderLayout.NORTH);
        mainPanel.add(permTablePanel, BorderLayout.SOUTH);
        return mainPanel;
    }

    private void refreshSourcePermTable(WaveUserProfileDescriptor newProfile) {
        // A null source, as from an empty combo box, leaves the model and border as they are.
        if (newProfile == null) {
            return;
        }
        // Loading a new profile into the model replaces the rows and the ticked map that
        // setGoButtonEnabled reads next.
        secPermissionModel.setCurrWaveUserProfile(newProfile);
        if (permTablePanel != null) {
            permTablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Current Scopes and Permissions for " + newProfile.getName()));
        }
    }

    @Override
    protected AbstractMultipleTask createTaskForSimpleObject(Object obj) {
        return new SimpleMultipleTaskCopyPermissionsWAVEUserProfile("Copy Permissions", obj, getTableModel());
    }

    @Override
    protected String getCenterComponentTitle() {
        return "Copy Scopes and Permissions to the Following " + GlobalProductName.productShortName + " Users";
    }

    @Override
    protected boolean performPreALLActions() {
        // Stops the run if the base checks fail, so no task receives a source.
        if (!super.performPreALLActions()) {
            return false;
        }
        Iterator<AbstractMultipleTask> iTasks = taskList.iterator();
        while (iTasks.hasNext()) {
            SimpleMultipleTaskCopyPermissionsWAVEUserProfile currTask = (SimpleMultipleTaskCopyPermissionsWAVEUserProfile) iTasks.next();
            // Every task gets the same source profile and its own freshly built list.
            currTask.setSourceProf(secPermissionModel.getSourceWAVEUserProfile());
            CopyOnWriteArrayList<WAVEUserPermissionDescriptor> permListToClone = new CopyOnWriteArrayList<>();
            Iterator<Map.Entry<WAVEUserPermissionDescriptor, Boolean>> selPermI = secPermissionModel.getSelectedPermissionMap().entrySet().iterator();
            while (selPermI.hasNext()) {
                Map.Entry<WAVEUserPermissionDescriptor, Boolean> tmpEnt = selPermI.next();
                // Only permissions flagged true are copied. For example, {A=true, B=false, C=true}
                // yields [A, C], in the map's iteration order.
                if (tmpEnt.getValue()) {
                    permListToClone.add(tmpEnt.getKey());
                }
            }
            currTask.setPermmsions(permListToClone);
        }
        return true;
    }

    @Override
    protected void performPostALLActions() {
        // A non-null reason means the run was refused earlier, so no workunit is built.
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
        // A single workunit collects the requests for all targets and is named after the source
        // profile.
        BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Clone permission from " + secPermissionModel.getSourceWAVEUserProfile().getName());
        Iterator<AbstractMultipleTask> taskI = taskList.iterator();
        while (taskI.hasNext()) {
            SimpleMultipleTaskCopyPermissionsWAVEUserProfile tmpTask = (SimpleMultipleTaskCopyPermissionsWAVEUserProfile) taskI.next();
            // Skips rows whose tick column is false or whose status was marked Skipped during the
            // run.
            if (tmpTask.getPropertyValue("").equals(false) || tmpTask.getStatusString().startsWith("Skipped")) {
                continue;
            }
            tmpTask.setProgressValue(30);
            tmpTask.setPropertyValue("Status", "Adding BTS Request...");
            WaveUserProfileDescriptor tmpProfile = (WaveUserProfileDescriptor) tmpTask.getTaskObject();
            Iterator<WAVEUserPermissionDescriptor> permI = tmpTask.getPermmsions().iterator();
            // Adds one request for each permission for this target. For example, 3 ticked targets
            // with 2 permissions each give 6 requests.
            while (permI.hasNext()) {
                WAVEUserPermissionDescriptor tmpPerm = permI.next();
                BTSQueueableRequestWAVEUserPermissionAdd assignReq = new BTSQueueableRequestWAVEUserPermissionAdd(tmpProfile.getIDint(), tmpPerm.getEntrySystemName(), tmpPerm.getEntryType(), tmpPerm.getEntryValue(), tmpPerm.getEntryActionMap(), workunit);
                workunit.addRequest(assignReq);
            }
            tmpTask.setPropertyValue("Status", "Done - Request Added");
            tmpTask.setProgressValue(100);
        }
        setProgressText("Waiting for user input");
        stopProgressBarContinuousScrolling();
        getGoButton().setEnabled(true);
        // If every row was skipped, the workunit stays empty and nothing is submitted, with no
        // warning shown.
        if (workunit.getAllRequests().size() > 0) {
            UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
            WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
        }
    }

    private void buildSourcePermissionTable() {
        // Building only once keeps a single model, with a single listener, however often this is
        // called.
        if (secPermissionModel != null) {
            return;
        }
        secPermissionModel = new WAVEUserPermissionTableModel();
        secPermissionModel.registerPermissionChangedListener(new WAVEUserPermissionSelectionChangedListener() {

            @Override
            public void permissionChanged() {
                // Ticking or unticking a source permission re-evaluates the Go button.
                setGoButtonEnabled();
            }
        });
        secPermissionTable = new WAVEUneditableTable(secPermissionModel);
        secPermissionTable.getTableHeader().setReorderingAllowed(false);
        secPermissionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column 0 is the only editable column of this otherwise uneditable table.
        secPermissionTable.addEditableColumn(0);
        HashMap<Object, ImageIcon> iconMap = new HashMap<>();
        iconMap.put("GLAN", new ImageIcon(this.getClass().getClassLoader().getResource("Images/switch_small.jpg")));
        iconMap.put("Project", new ImageIcon(this.getClass().getClassLoader().getResource("Images/CMS_user_small.jpg")));
        iconMap.put("DASDGroup", new ImageIcon(this.getClass().getClassLoader().getResource("Images/DASD_group_small.png")));
        iconMap.put("System", new ImageIcon(this.getClass().getClassLoader().getResource("Images/zVMsystem_small_icon.png")));
        iconMap.put("DevicePool", WAVEImageManager.getInstance().getImageForName("DevicePool_display_action_icon"));
        // Column 2 gets a renderer that draws the icon matching its value from this map.
        secPermissionTable.getColumnModel().getColumn(2).setCellRenderer(new ConditionalIconCellRenderer(iconMap, 2));
        secPermissionTable.getColumnModel().getColumn(0).setPreferredWidth(20);
        secPermissionTable.getColumnModel().getColumn(0).setMaxWidth(20);
        secPermissionTable.getColumnModel().getColumn(1).setPreferredWidth(60);
        secPermissionTable.getColumnModel().getColumn(1).setMaxWidth(60);
        secPermissionTable.getColumnModel().getColumn(2).setPreferredWidth(100);
        secPermissionTable.getColumnModel().getColumn(2).setMaxWidth(100);
        secPermissionTable.getColumnModel().getColumn(3).setPreferredWidth(75);
        // Columns 0 to 2 are capped in width and 3 and 4 are not, so widening the frame mostly
        // grows column 4.
        secPermissionTable.getColumnModel().getColumn(4).setPreferredWidth(400);
    }
}
