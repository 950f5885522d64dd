/*
 * Shows a modal dialog that lists the permission entries of either users or user profiles, as
 * chosen by queryType, and splits them into used and unused entries. A background thread started
 * by initialize() calls initLists(). That method runs a blocking server query for a map of
 * descriptor to used flag and merges the result in place into usedPermList and unUsedPermList. The
 * combined list is then handed to the table model. The same two lists back the row filters that
 * the two hide check boxes switch between. Add, change and delete events registered in the
 * constructor call reloaTableData(), and dispose() removes those registrations. A right-click menu
 * offers a delete action that refuses entries whose owners are locked or logged in, asks for
 * confirmation, and submits one delete request per entry.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUser;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserPermissionDel;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProfileGroupCheck;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWaveUserPermissionsGetAll;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUserPermissions.WAVEUserPermissionUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.ConditionalIconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.WAVEUserCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.AllPermissionTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEUserProfileDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableRowSorter;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEUserCleanPermission extends WAVEDialogFrame {
    private static final long serialVersionUID = 1L;
    /**
     * Holds the descriptors that the last successful query flagged as used. The list object is
     * never replaced, only edited in place, so rfIncludeUsed always reads its current contents.
     */
    List<WAVEUserPermissionDescriptor> usedPermList = new ArrayList<WAVEUserPermissionDescriptor>();
    /**
     * Holds the descriptors that the last successful query flagged as not used. Like usedPermList
     * it is edited in place and read by rfIncludeUnused.
     */
    List<WAVEUserPermissionDescriptor> unUsedPermList = new ArrayList<WAVEUserPermissionDescriptor>();

    /**
     * Built in initialize(). Its auto-created row sorter is what the check box listeners cast to
     * TableRowSorter when they install a filter.
     */
    protected JTable table = null;
    /**
     * Starts with an empty list and is filled by the loader thread or by reloaTableData(). Indexes
     * passed to getPermAt must be model indexes, not view indexes.
     */
    private AllPermissionTableModel model;
    /**
     * Wraps the table and shows fading status text while loading, or when nothing was found.
     */
    EmptyTableIndicationPanel tablePanel;
    protected JCheckBox hideUsed = new JCheckBox("Hide Used Permissions");
    protected JCheckBox hideNotUsed = new JCheckBox("Hide Unused Permissions");
    /**
     * Returned by isFrameValid(). The constructor sets it to true.
     */
    private boolean frameValid = true;
    /**
     * Selects the dialog's mode and is compared against "User" and "Profile". The title treats any
     * value other than "User" as the profile mode. It must not be null, because equals is called
     * on it.
     */
    private String queryType;

    /**
     * Installed when neither box is ticked. It shows the same rows as having no filter at all.
     */
    protected RowFilter<AllPermissionTableModel, Object> rfIncludeAll = new RowFilter<AllPermissionTableModel, Object>()
    {
        @Override
        public boolean include(Entry<? extends AllPermissionTableModel, ? extends Object> entry)
        {
            // Include all items
            return true;
        }
    };

    /**
     * Installed when both boxes are ticked, so every row is hidden.
     */
    protected RowFilter<AllPermissionTableModel, Object> rfIncludeNone = new RowFilter<AllPermissionTableModel, Object>()
    {
        @Override
        public boolean include(Entry<? extends AllPermissionTableModel, ? extends Object> entry)
        {
            // Include no items
            return false;
        }
    };

    protected RowFilter<AllPermissionTableModel, Object> rfIncludeUsed = new RowFilter<AllPermissionTableModel, Object>()
    {
        @Override
        public boolean include(Entry<? extends AllPermissionTableModel, ? extends Object> entry)
        {
            // With the default TableRowSorter the entry identifier is the model row index as an
            // Integer, so this finds the right descriptor whatever the sort order. contains relies
            // on the descriptor's equals, so a row shows only if an equal descriptor is in
            // usedPermList.
            WAVEUserPermissionDescriptor tmpDesc = entry.getModel().getPermAt((Integer) entry.getIdentifier());
            if (usedPermList.contains(tmpDesc)) { return true; }
            return false;
        }
    };

    protected RowFilter<AllPermissionTableModel, Object> rfIncludeUnused = new RowFilter<AllPermissionTableModel, Object>()
    {
        @Override
        public boolean include(Entry<? extends AllPermissionTableModel, ? extends Object> entry)
        {
            // Mirrors rfIncludeUsed, but tests membership in unUsedPermList.
            WAVEUserPermissionDescriptor tmpDesc = entry.getModel().getPermAt((Integer) entry.getIdentifier());
            if (unUsedPermList.contains(tmpDesc)) { return true; }
            return false;
        }
    };

    /**
     * queryType must be non-null. The UI is built and loading is started by initialize() before
     * the event registrations below, so no change event can reach the reload handlers before the
     * table and model exist.
     */
    public WAVEUserCleanPermission(String queryType)
    {

        // Builds the title from the mode. With queryType "User" it reads productShortName + " User
        // Permissions Cleaner". With "Profile" it reads productShortName + " User Profiles
        // Permissions Cleaner".
        super(null, GlobalProductName.productShortName + (queryType.equals("User") ? " User " : " User Profiles ") + "Permissions Cleaner", 1000, 450, false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The dialog is modal, so while it is shown it blocks input to other windows of the
        // application.
        setModal(true);
        this.queryType = queryType;

        // Returns once the components are in place. The loading itself continues on the thread
        // started inside initialize().
        initialize();

        // Listen for changes to the object types that affect the permission list.
        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);

        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);

        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);

        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);

        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_PROFILE);
        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_PROFILE);
        // Only the user profile type is also registered for updates, which matches objectChanged reacting to one
        // object type. This list of registrations must stay in step with the one in dispose().
        WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_PROFILE);

        frameValid = true;
    }

    /**
     * Each of the seven registrations made in the constructor is undone here. A registration left
     * in place would keep this frame known to the event manager after it closes.
     */
    @Override
    public void dispose()
    {
        // Stop listening for the changes registered in the constructor.
        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);

        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);

        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);

        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);

        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_PROFILE);
        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_PROFILE);
        WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_PROFILE);

        // Called last, so the frame stays registered only up to the moment it is disposed.
        super.dispose();
    }

    /**
     * @return Returns true if the frame is valid.
     */
    public boolean isFrameValid()
    {
        return frameValid;
    }

    /**
     * Runs one blocking server query and, on success, merges its result into the two shared lists
     * in place. On failure it shows an error dialog, returns false and leaves both lists as they
     * were.
     */
    private boolean initLists()
    {

        String errors = "";

        // An SRF workunit carrying a single request. queryType is passed on so that the server
        // query matches the dialog's mode.
        BTSWorkunitSRF usedPermWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Get all permissions");
        BTSSRFRequestSQLWaveUserPermissionsGetAll getAllUsedReq = new BTSSRFRequestSQLWaveUserPermissionsGetAll(queryType, usedPermWU);
        usedPermWU.addRequest(getAllUsedReq);
        // Blocks the calling thread until the workunit finishes. This is why the first load runs
        // on its own thread.
        UnifiedExternalReturnObject<Object> usedRet = WAVEBTSConnectionManager.getInstance().submitAndWait(usedPermWU);
        // check for failure
        if (usedRet.isEndedOK() == false)
        {
            // This is the only place that adds to errors, so a non-empty string means the query
            // failed.
            errors += "* Failed to retrieve list of permissions\n";
        }
        else
        {
            List<WAVEUserPermissionDescriptor> newUsedPermDescList = new ArrayList<WAVEUserPermissionDescriptor>();
            List<WAVEUserPermissionDescriptor> newUnusedPermDescList = new ArrayList<WAVEUserPermissionDescriptor>();
            // get all permissions map where the value tells if it is used or not
            HashMap<WAVEUserPermissionDescriptor, Boolean> permDescMap = (HashMap<WAVEUserPermissionDescriptor, Boolean>) usedRet.getReturnData();
            // split to used and unused permissions
            Iterator<Map.Entry<WAVEUserPermissionDescriptor, Boolean>> entryI = permDescMap.entrySet().iterator();
            while (entryI.hasNext())
            {
                Map.Entry<WAVEUserPermissionDescriptor, Boolean> tmpEnt = entryI.next();
                boolean isUsed = tmpEnt.getValue();
                WAVEUserPermissionDescriptor tmpPermDesc = tmpEnt.getKey();
                // Partitions the map by its flag. A descriptor lands in exactly one of the two new
                // lists, because map keys are unique.
                if (isUsed == true)
                {
                    newUsedPermDescList.add(tmpPermDesc);
                }
                else
                {
                    newUnusedPermDescList.add(tmpPermDesc);
                }
            }
            // merge new lists with current list
            Iterator<WAVEUserPermissionDescriptor> oldDescI;
            // remove items not found in new list
            oldDescI = usedPermList.iterator();
            while (oldDescI.hasNext())
            {
                WAVEUserPermissionDescriptor tmpOldDesc = oldDescI.next();
                if (newUsedPermDescList.contains(tmpOldDesc) == false)
                {
                    // Uses the iterator's remove so the list can shrink while it is being walked.
                    // A descriptor that changed from used to unused is dropped here and appended
                    // to unUsedPermList further down.
                    oldDescI.remove();
                }
            }
            // add items not found in old list
            Iterator<WAVEUserPermissionDescriptor> newDescI = newUsedPermDescList.iterator();
            while (newDescI.hasNext())
            {
                WAVEUserPermissionDescriptor tmpNewDesc = newDescI.next();
                // contains is a linear scan, so each merge costs time proportional to the old list
                // size times the new list size.
                if (usedPermList.contains(tmpNewDesc) == false)
                {
                    usedPermList.add(tmpNewDesc);
                }
            }

            // remove items not found in new list
            oldDescI = unUsedPermList.iterator();
            while (oldDescI.hasNext())
            {
                WAVEUserPermissionDescriptor tmpOldDesc = oldDescI.next();
                if (newUnusedPermDescList.contains(tmpOldDesc) == false)
                {
                    oldDescI.remove();
                }
            }
            // add items not found in old list
            newDescI = newUnusedPermDescList.iterator();
            while (newDescI.hasNext())
            {
                WAVEUserPermissionDescriptor tmpNewDesc = newDescI.next();
                if (unUsedPermList.contains(tmpNewDesc) == false)
                {
                    unUsedPermList.add(tmpNewDesc);
                }
            }
        }

        // Checked only after both branches, so the error dialog appears once and the lists stay
        // untouched when the query failed.
        if (errors.length() > 0)
        {
            JOptionPane.showMessageDialog(null, "Failed to query knowledgebase:\n" + errors, "Failed to Query Knowledgebase", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * Sets up all components and starts loading the permissions.
     */
    protected void initialize()
    {

        JButton closeBtn = new JButton(new AbstractAction("Close")
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent event)
            {
                // Goes through the overridden dispose(), so the event registrations are removed as
                // well.
                dispose();
            }
        });
        closeBtn.setPreferredSize(new Dimension(70, 25));

        JPanel mainPanel = new JPanel(new BorderLayout());

        // Create the table.
        mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Existing Permissions"));
        // The model starts with an empty list. The loader thread replaces that list once the query
        // returns.
        model = new AllPermissionTableModel(new ArrayList<WAVEUserPermissionDescriptor>());
        table = new WAVEUneditableTable(model);
        table.getTableHeader().setReorderingAllowed(false);
        // Makes the table create a TableRowSorter. The check box listeners and the row filters
        // depend on that sorter type.
        table.setAutoCreateRowSorter(true);
        table.setColumnSelectionAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(true);
        // Column 0 is given a wide preferred width and a user renderer. The other columns get
        // narrower preferred widths.
        table.getColumnModel().getColumn(0).setCellRenderer(new WAVEUserCellRenderer());
        table.getColumnModel().getColumn(0).setPreferredWidth(150);
        table.getColumnModel().getColumn(1).setPreferredWidth(20);
        table.getColumnModel().getColumn(2).setPreferredWidth(20);
        // Maps the listed keys to icons. The map is handed to ConditionalIconCellRenderer together
        // with the number 2 for column 2.
        HashMap<Object, ImageIcon> iconMap = new HashMap<Object, ImageIcon>();
        iconMap.put("GLAN", new ImageIcon(this.getClass().getClassLoader().getResource("Images/switch_small.jpg")));
        iconMap.put("Project", new ImageIcon(this.getClass().getClassLoader().getResource("Images/CMS_user_small.jpg")));
        iconMap.put("DASDGroup", new ImageIcon(this.getClass().getClassLoader().getResource("Images/DASD_group_small.png")));
        iconMap.put("System", new ImageIcon(this.getClass().getClassLoader().getResource("Images/zVMsystem_small_icon.png")));
        iconMap.put("DevicePool", WAVEImageManager.getInstance().getImageForName("DevicePool_display_action_icon"));
        table.getColumnModel().getColumn(2).setCellRenderer(new ConditionalIconCellRenderer(iconMap, 2));
        table.getColumnModel().getColumn(3).setPreferredWidth(20);
        table.getColumnModel().getColumn(4).setPreferredWidth(70);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                super.mouseClicked(e);

                // Double clicking a row opens the permission update frame.
                if (e.getClickCount() == 2)
                {
                    // rowAtPoint returns -1 when the click is below the last row, so such double
                    // clicks do nothing.
                    int row = table.rowAtPoint(e.getPoint());
                    if (row > -1)
                    {
                        // The sorter can reorder and hide rows, so the view row is converted to a
                        // model index before the lookup.
                        WAVEUserPermissionDescriptor perm = model.getPermAt(table.convertRowIndexToModel(row));
                        if (perm != null)
                        {
                            try
                            {
                                WAVEUserPermissionUpdateFrame frm = new WAVEUserPermissionUpdateFrame(null, perm, false);
                                frm.showFrame();
                            }
                            catch (Throwable t)
                            {
                                WAVEapplication.getInstance().printThrowableMessage("Error setting permission panel", "General Error", t);
                            }
                        }
                    }

                }
            }

            @Override
            public void mousePressed(MouseEvent e)
            {
                super.mousePressed(e);
                // Some platforms raise the popup trigger on press and others on release, so both
                // handlers check for it.
                if (e.isPopupTrigger())
                {
                    showSubMenu(e);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e)
            {
                super.mouseReleased(e);
                if (e.isPopupTrigger())
                {
                    showSubMenu(e);
                }
            }

            // Adjusts the selection so that the clicked row is part of it, then opens a one-item
            // menu for every selected row. A click outside any row leaves the selection as it was,
            // and the menu then acts on that selection, which may be empty.
            private void showSubMenu(MouseEvent e)
            {
                // Records the selection before any change. The shift branch compares the clicked
                // row against these indexes.
                int[] selectRows = table.getSelectedRows();

                // Find the row in the list that the mouse was clicked on.
                int row = table.rowAtPoint(e.getPoint());

                if (row != -1)
                {
                    // Make sure the row is selected so the poped up menu will match the visual user experienct.
                    if (table.getSelectedRowCount() == 0)
                    {
                        table.setRowSelectionInterval(row, row);
                    }

                    // Make sure the clicked row is part of the selection.
                    if (table.isRowSelected(row) == false)
                    {
                        if (e.isControlDown())
                        {
                            // Just add the entry to the ex-existing selection.
                            table.addRowSelectionInterval(row, row);
                        }
                        else if (e.isShiftDown())
                        {
                            // Look to see if there are selected entries before or after the clicked row.
                            if (selectRows.length > 0)
                            {
                                boolean foundBelow = false;
                                boolean foundAbove = false;

                                // foundBelow means the first selected index is smaller than the
                                // clicked row. For example, with rows 2 and 5 selected and a
                                // shift-click on row 8, foundBelow is true and foundAbove is
                                // false, so rows 2 to 8 are selected.
                                if (selectRows[0] < row)
                                {
                                    foundBelow = true;
                                }

                                // foundAbove means the last selected index is larger than the
                                // clicked row. For example, with rows 5 and 7 selected and a
                                // shift-click on row 1, only foundAbove is true and rows 1 to 5
                                // are selected. A shift-click on row 3 with rows 2 and 5 selected
                                // sets both flags and selects rows 2 to 3.
                                if (selectRows[selectRows.length - 1] > row)
                                {
                                    foundAbove = true;
                                }

                                // Selection lies before the clicked row, select from the first selected row up to the clicked row.
                                if ((foundBelow == true) && (foundAbove == false))
                                {
                                    table.setRowSelectionInterval(selectRows[0], row);
                                }
                                // Selection on both sides, select from the first selected row up to the clicked row.
                                else if ((foundBelow == true) && (foundAbove == true))
                                {
                                    table.setRowSelectionInterval(selectRows[0], row);
                                }
                                // Selection lies after the clicked row, select from the clicked row to the first selected row.
                                else if ((foundBelow == false) && (foundAbove == true))
                                {
                                    table.setRowSelectionInterval(row, selectRows[0]);
                                }
                                // Otherwise select only the clicked row.
                                else if ((foundBelow == false) && (foundAbove == false))
                                {
                                    table.setRowSelectionInterval(row, row);
                                }

                            }
                        }
                        else
                        {
                            // A plain right-click on an unselected row replaces the whole
                            // selection with that row.
                            table.setRowSelectionInterval(row, row);
                        }
                    }
                }

                // Reads the selection again after the adjustments above, so the menu reflects what
                // the user now sees.
                selectRows = table.getSelectedRows();
                List<WAVEUserPermissionDescriptor> permList = new ArrayList<WAVEUserPermissionDescriptor>();
                for (int cnt = 0; cnt < selectRows.length; cnt++)
                {
                    // Each selected view row is converted to a model index, for the same reason as
                    // in the double-click handler.
                    WAVEUserPermissionDescriptor selectedPerm = model.getPermAt(table.convertRowIndexToModel(selectRows[cnt]));
                    permList.add(selectedPerm);
                }
                // A separate copy is handed to the action, so it keeps the entries chosen when the
                // menu opened.
                List<WAVEUserPermissionDescriptor> permListForDel = new ArrayList<WAVEUserPermissionDescriptor>(permList);
                JPopupMenu menu = new JPopupMenu();
                // The single menu item comes back already enabled or disabled by the lock and
                // login checks.
                menu.add(getDeleteScopeAndPermissionsAction(permListForDel));
                // The menu opens at the click position, relative to the component that received
                // the event.
                menu.show((JComponent) e.getSource(), e.getX(), e.getY());
            }
        });

        // Starts with the loading text. The loader thread later animates this text or replaces it.
        tablePanel = new EmptyTableIndicationPanel(table, "Loading Permissions...");
        mainPanel.add(tablePanel, BorderLayout.CENTER);

        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Filter"));
        JPanel filterCBPanel = new JPanel();
        // Sets out one row of two columns with 5-pixel gaps, one column per check box.
        GridLayout layout = new GridLayout(1, 2, 5, 5);
        filterCBPanel.setLayout(layout);
        filterCBPanel.add(hideUsed);
        filterCBPanel.add(hideNotUsed);
        filterPanel.add(filterCBPanel, BorderLayout.CENTER);
        mainPanel.add(filterPanel, BorderLayout.SOUTH);
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        addButton(closeBtn);

        // Both listeners combine the two boxes into one filter. Each takes its own box's new state
        // from the event and the other box's state from isSelected. The results are: only used
        // hidden gives rfIncludeUnused, only unused hidden gives rfIncludeUsed, both hidden gives
        // rfIncludeNone, and neither gives rfIncludeAll.
        hideUsed.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {

                RowFilter<AllPermissionTableModel, Object> finalFilter = null;
                if (e.getStateChange() == ItemEvent.DESELECTED)
                {
                    if (hideNotUsed.isSelected() == true)
                    {
                        finalFilter = rfIncludeUsed;
                    }
                    else
                    {
                        finalFilter = rfIncludeAll;
                    }
                }
                else if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    if (hideNotUsed.isSelected() == true)
                    {
                        finalFilter = rfIncludeNone;
                    }
                    else
                    {
                        finalFilter = rfIncludeUnused;
                    }
                }
                ((TableRowSorter<AllPermissionTableModel>) table.getRowSorter()).setRowFilter(finalFilter);
            }
        });

        // This listener is the mirror of the hideUsed listener, with the roles of the two boxes
        // swapped.
        hideNotUsed.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {

                RowFilter<AllPermissionTableModel, Object> finalFilter = null;
                if (e.getStateChange() == ItemEvent.DESELECTED)
                {
                    if (hideUsed.isSelected() == true)
                    {
                        finalFilter = rfIncludeUnused;
                    }
                    else
                    {
                        finalFilter = rfIncludeAll;
                    }
                }
                else if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    if (hideUsed.isSelected() == true)
                    {
                        finalFilter = rfIncludeNone;
                    }
                    else
                    {
                        finalFilter = rfIncludeUsed;
                    }
                }
                ((TableRowSorter<AllPermissionTableModel>) table.getRowSorter()).setRowFilter(finalFilter);
            }
        });

        // Both boxes already start unselected, so these calls fire no item events and the sorter
        // starts without a filter.
        hideUsed.setSelected(false);
        hideNotUsed.setSelected(false);

        shouldDisplayProgInfo(false);
        validate();
        doLayout();
        repaint();

        // show panel saying "Loading.."
        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                tablePanel.setFadingText("Loading Permissions...");
                tablePanel.startFadingAnimation();

                // Fills usedPermList and unUsedPermList, or shows an error dialog and returns
                // false.
                boolean isInited = initLists();
                if (isInited == true)
                {
                    // Builds a fresh list with the used entries first and the unused ones after,
                    // so the model never holds the merged lists themselves.
                    final List<WAVEUserPermissionDescriptor> allPermList = new ArrayList<WAVEUserPermissionDescriptor>();
                    allPermList.addAll(usedPermList);
                    allPermList.addAll(unUsedPermList);

                    Runnable runnable = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            model.setPermissionList(allPermList);
                        }
                    };

                    // Hands the model update to WaveSwingUtilities.invokeNowOrLater instead of
                    // changing the model directly from this thread.
                    WaveSwingUtilities.invokeNowOrLater(runnable);
                }
                else
                {
                    // When the first load fails, the dialog is closed after the error dialog from
                    // initLists().
                    dispose();
                }

                tablePanel.stopFadingAnimation();

                // An empty model replaces the loading text with a message saying that nothing was
                // found.
                if (model.getRowCount() == 0)
                {
                    tablePanel.setFadingText("No Permissions Found");
                }

            }
        };
        t.start();
    }

    /**
     * Runs the query again and replaces the model's list with the merged result. It is
     * synchronized on the frame, so reloads triggered by separate events run one at a time. Unlike
     * the first load, a failure here leaves the dialog open and shows the old rows.
     */
    private synchronized void reloaTableData()
    {
        boolean didLoad = initLists();
        if (didLoad == true)
        {
            // table.getModel() returns the same object as the model field. The local copy is final
            // so the Runnable below can use it.
            final AllPermissionTableModel model = (AllPermissionTableModel) table.getModel();
            final List<WAVEUserPermissionDescriptor> allPermList = new ArrayList<WAVEUserPermissionDescriptor>();
            allPermList.addAll(usedPermList);
            allPermList.addAll(unUsedPermList);
            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    model.setPermissionList(allPermList);
                }
            };

            WaveSwingUtilities.invokeNowOrLater(runnable);
        }
    }

    /**
     * Returns an action bound to the given entries. It is disabled when any owner is locked or
     * logged in. The same checks run again when it is triggered, because state can change while
     * the menu is open. In profile mode each logged-in check sends server queries, both when the
     * menu is built and when the action is clicked.
     */
    private Action getDeleteScopeAndPermissionsAction(final List<WAVEUserPermissionDescriptor> permListForDel)
    {
        Action DeleteScopeAndPermissionsAction = new AbstractAction("Delete Scope and Permissions")
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Build plural or singular form based on selection size.
                String pluralForm = "scopes and permissions";
                // The noun phrase follows the selection size: one entry gives "scope and
                // permission", while zero or several give the plural form.
                if (permListForDel.size() == 1)
                {
                    pluralForm = "scope and permission";
                }

                // Checks run in a fixed order: locked owners first, then logged-in owners, then
                // the user's confirmation. The first check that fails ends the action with no
                // request sent.
                if (isAssociatedUserOrProfileLocked(permListForDel) == true)
                {
                    String errorText = "";
                    if (permListForDel.size() != 1)
                    {
                        errorText = "The selected entries cannot be deleted since one or more of them are associated with users or profiles that are locked.";
                    }
                    else
                    {
                        errorText = "The selected entry cannot be deleted since it is associated with a user or profile that is locked.";
                    }

                    JOptionPane.showMessageDialog(null, errorText, "Cannot delete " + pluralForm, JOptionPane.ERROR_MESSAGE, null);
                    return;
                }

                if (isAssociatedUserOrProfileLoggedIn(permListForDel) == true)
                {
                    String errorText = "";
                    if (permListForDel.size() != 1)
                    {
                        errorText = "The selected entries cannot be deleted since one or more of them are associated with users or profiles that are currently looged in.";
                    }
                    else
                    {
                        errorText = "The selected entry cannot be deleted since it is associated with a user or profile that is currently logged in.";
                    }

                    JOptionPane.showMessageDialog(null, errorText, "Cannot delete " + pluralForm, JOptionPane.ERROR_MESSAGE, null);
                    return;
                }

                int resp = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete the selected " + pluralForm + "?", "Confirm Scope and Permission Deletion", JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
                // Anything other than Yes, including closing the dialog, cancels the deletion.
                if (resp != JOptionPane.YES_OPTION)
                {
                    return;
                }

                // Builds a plain workunit, not the SRF kind used for queries, and adds one delete
                // request per descriptor. Each request copies the descriptor's profile ID, system
                // name, type, value and action map.
                BTSWorkunit delPermWU = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Delete IBM Wave " + (queryType.equals("User") ? "User " : "User Profile ") + "Permissions");
                Iterator<WAVEUserPermissionDescriptor> descI = permListForDel.iterator();
                while (descI.hasNext())
                {
                    WAVEUserPermissionDescriptor tmpPermDesc = descI.next();
                    BTSQueueableRequestWAVEUserPermissionDel delPermReq = new BTSQueueableRequestWAVEUserPermissionDel(tmpPermDesc.getEntryProfileID(), tmpPermDesc.getEntrySystemName(),
                            tmpPermDesc.getEntryType(), tmpPermDesc.getEntryValue(), tmpPermDesc.getEntryActionMap(), delPermWU);
                    delPermWU.addRequest(delPermReq);
                }
                // Submits without waiting for the deletions to finish. The immediate response from
                // the submit is shown to the user.
                UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(delPermWU, null);
                WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);

            }
        };
        // The action starts enabled and either check below can disable it. Because both checks
        // run, the profile-mode server queries happen here even when the owner is already locked.
        DeleteScopeAndPermissionsAction.setEnabled(true);

        if (this.isAssociatedUserOrProfileLocked(permListForDel) == true)
        {
            DeleteScopeAndPermissionsAction.setEnabled(false);
        }

        if (this.isAssociatedUserOrProfileLoggedIn(permListForDel) == true)
        {
            DeleteScopeAndPermissionsAction.setEnabled(false);
        }

        return DeleteScopeAndPermissionsAction;
    }

    /**
     * Returns true at the first entry whose owner is locked. In "User" mode the owner is looked up
     * as a user and in "Profile" mode as a profile, in both cases by the entry profile's name. Any
     * other mode never reports a lock.
     */
    private boolean isAssociatedUserOrProfileLocked(List<WAVEUserPermissionDescriptor> permissions)
    {
        for (WAVEUserPermissionDescriptor perm : permissions)
        {
            if (queryType.equals("User"))
            {
                if (WAVEUserDescriptorManager.getInstance().getWAVEUserByName(perm.getEntryProfile().getName()).isLocked() == true) { return true; }
            }
            else if (queryType.equals("Profile"))
            {
                if (WAVEUserProfileDescriptorManager.getInstance().getProfileByName(perm.getEntryProfile().getName()).isLocked() == true) { return true; }
            }
        }

        return false;
    }

    /**
     * Checks each distinct owner name only once. For example, entries owned by P, P and Q lead to
     * two checks. Returns true at the first owner found logged in.
     */
    private boolean isAssociatedUserOrProfileLoggedIn(List<WAVEUserPermissionDescriptor> permissions)
    {
        List<String> checkedUsers = new ArrayList<String>();
        for (WAVEUserPermissionDescriptor perm : permissions)
        {
            String uName = perm.getEntryProfile().getName();

            if (checkedUsers.contains(uName))
            {
                continue;
            }

            checkedUsers.add(uName);

            if ("User".equals(this.queryType))
            {
                if (WAVEUserDescriptorManager.getInstance().getWAVEUserByName(uName).isLoggedIn() == true) { return true; }
            }
            else if ("Profile".equals(this.queryType))
            {
                // Ask the server whether any logged in user uses this profile; treat a failed query as logged in.
                BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "check if there is any logged user that use this profile");
                // The server check uses the profile's numeric ID, while the duplicate check above
                // uses its name.
                BTSSRFRequestSQLProfileGroupCheck req = new BTSSRFRequestSQLProfileGroupCheck(perm.getEntryProfile().getIDint(), sqlWU);
                sqlWU.addRequest(req);
                UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
                if (retobj.isEndedOK())
                {
                    @SuppressWarnings("unchecked")
                    List<String> onlineUserNamesList = (List<String>) retobj.getReturnData();
                    // Any returned name means some logged-in user uses this profile, which blocks
                    // the deletion.
                    if (onlineUserNamesList.size() != 0) { return true; }
                }
                else
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reloads only when the change's type string matches one of these five literals. Changes of
     * any other type are ignored.
     */
    @Override
    public void objectAdded(WAVEObjectChangeDescriptor change)
    {
        if (change.getObjectType().equals("WAVEProject") || change.getObjectType().equals("zVMDevicePool")
                || change.getObjectType().equals("zVMSystem") || change.getObjectType().equals("zVMDASDGroup")
                || change.getObjectType().equals("WaveUserProfile"))
        {
            reloaTableData();
        }
    }

    /**
     * Only changes to a user profile trigger a reload. This matches the single update registration
     * made in the constructor.
     */
    @Override
    public void objectChanged(WAVEObjectChangeDescriptor change)
    {
        if (change.getObjectType().equals("WaveUserProfile"))
        {
            reloaTableData();
        }

    }

    /**
     * Uses the same five type strings as objectAdded, so adding or deleting an object of one of
     * these types reloads the table.
     */
    @Override
    public void objectDeleted(WAVEObjectChangeDescriptor change)
    {
        if (change.getObjectType().equals("WAVEProject") || change.getObjectType().equals("zVMDevicePool")
                || change.getObjectType().equals("zVMSystem") || change.getObjectType().equals("zVMDASDGroup")
                || change.getObjectType().equals("WaveUserProfile"))
        {
            reloaTableData();
        }
    }

}
