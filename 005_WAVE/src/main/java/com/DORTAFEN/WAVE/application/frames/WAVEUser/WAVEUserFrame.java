/*
 * Builds the user manager dialog: a read-only, sortable table of users with a checkbox filter
 * panel, a super-user warning strip and buttons for adding users, reviewing scopes and closing.
 * The constructor calls initialize, which calls initializeUsersTable, lays out the filter panel
 * and starts a background thread that fills the table model. Two inner ItemListener classes share
 * tableStatusFilterList, tableTypeFilterList and sorter, and rebuild the row filter whenever a
 * checkbox changes. The objectAdded, objectChanged and objectDeleted callbacks keep the model in
 * step with user changes. closeFrame saves the checkbox states as preferences, unregisters the
 * model and frame, then disposes the window.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUser;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectUserPreferences;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.WAVEUserActions;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEPersonalizationManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IanCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.LockCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.WAVEUserCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.WAVEUserModel;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEUserProfileDescriptorManager;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableRowSorter;

/**
 * Dialog listing users; all table edits, filter changes and change callbacks end up on the single
 * WAVEUserModel held in model.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with Example Corp.")
public class WAVEUserFrame extends WAVEDialogFrame {

    private static final long                            serialVersionUID     = 1L;
    /**
     * Created in initializeUsersTable with overridden cell and header tooltips; rows reach it
     * through sorter, so view row indexes must be converted before calling model.getUserAt.
     */
    protected JTable                                     table                = null;
    /**
     * Registered with the event manager in initializeUsersTable and unregistered in closeFrame;
     * filled first by the loader thread in initialize, later by the change callbacks.
     */
    private WAVEUserModel                                model;
    /**
     * Wraps the table and runs a fading animation; it is started in initialize and stopped by the
     * loader thread on both its success and its failure path.
     */
    private EmptyTableIndicationPanel                    userTablePanel;
    /**
     * Shown north of the table only while getActiveSuperUsers returns at least one user; hidden at
     * creation.
     */
    protected WAVEActionWarningPanel                     warningPanel;
    /**
     * Installed on table in initializeUsersTable; both filter listeners replace its row filter on
     * every checkbox change.
     */
    protected TableRowSorter<WAVEUserModel>              sorter;
    /**
     * Holds one exclusion filter per unchecked status checkbox; entries are ANDed, and a size of 2
     * means both Active and Suspended are unchecked.
     */
    protected List<RowFilter<WAVEUserModel, Object>>     tableStatusFilterList  = new ArrayList<>();
    /**
     * Holds one inclusion filter per checked type checkbox; entries are ORed, so a row passes if
     * it matches any checked type, and an empty list means no type is chosen.
     */
    protected List<RowFilter<WAVEUserModel, Object>>     tableTypeFilterList    = new ArrayList<>();
    /**
     * Matches rows whose model column 4 (User Status in columnToolTips) contains "Active";
     * regexFilter searches for the pattern anywhere in the cell's string value rather than
     * requiring a full match. Only its negation, notActiveFilter, is handed to a listener.
     */
    RowFilter<WAVEUserModel, Object>                     activefilter           = RowFilter.regexFilter(
                                                                                        "Active",
                                                                                        4); //$NON-NLS-1$
    /**
     * Added to tableStatusFilterList when the Active box is unchecked, hiding rows whose status
     * contains "Active".
     */
    RowFilter<WAVEUserModel, Object>                     notActiveFilter        = RowFilter
                                                                                        .notFilter(activefilter);
    /**
     * Same pattern on the status column for "Suspend"; only notSuspendFilter is used, toggled by
     * the Suspended box.
     */
    RowFilter<WAVEUserModel, Object>                     suspendfilter          = RowFilter.regexFilter(
                                                                                        "Suspend",
                                                                                        4); //$NON-NLS-1$
    RowFilter<WAVEUserModel, Object>                     notSuspendFilter       = RowFilter
                                                                                        .notFilter(suspendfilter);
    /**
     * Type filters test the string form of flag columns: column 3 is Network Administrator, column
     * 2 Site Level Administrator, column 1 product Administrator. The regular filter looks for
     * false in column 1, so a site or network admin whose column 1 is false also passes when
     * Regular Users is checked.
     */
    RowFilter<WAVEUserModel, Object>                     typeNetAdminFilter     = RowFilter.regexFilter(Boolean.TRUE.toString(),
                                                                                        3);
    RowFilter<WAVEUserModel, Object>                     typeSiteAdminFilter    = RowFilter.regexFilter(Boolean.TRUE.toString(),
                                                                                        2);
    RowFilter<WAVEUserModel, Object>                     typeWAVEAdminFilter    = RowFilter.regexFilter(Boolean.TRUE.toString(),
                                                                                        1);
    RowFilter<WAVEUserModel, Object>                     typeRegularFilter      = RowFilter.regexFilter(Boolean.FALSE.toString(),
                                                                                        1);

    /**
     * Indexed by model column by the header tooltip, so it needs one entry per model column; its
     * 12 entries cover columns 0 to 11, matching the widths and renderers set in
     * initializeUsersTable.
     */
    protected String[]                                   columnToolTips         = {
                                                                                        GlobalProductName.productShortName + " User Name", //$NON-NLS-1$
                                                                                        GlobalProductName.productShortName + " Administrator", //$NON-NLS-1$
                                                                                        "Site Level Administrator", //$NON-NLS-1$
                                                                                        "Network Administrator", //$NON-NLS-1$
                                                                                        "User Status", //$NON-NLS-1$
                                                                                        "User Description", //$NON-NLS-1$
                                                                                        "Created By", //$NON-NLS-1$
                                                                                        "Created On", //$NON-NLS-1$
                                                                                        "Last Modified By", //$NON-NLS-1$
                                                                                        "Last Modified On", //$NON-NLS-1$
                                                                                        "Locked", //$NON-NLS-1$
                                                                                        "IAN"                                    //$NON-NLS-1$
                                                                                        };

    /**
     * The six checkboxes start unselected; initialize selects them only after attaching listeners,
     * so each selection flows into the filter lists.
     */
    JCheckBox                                            statusActiveMCB        = new JCheckBox("Active"); //$NON-NLS-1$
    JCheckBox                                            statusSuspendedMCB     = new JCheckBox("Suspended"); //$NON-NLS-1$
    JCheckBox                                            typeWAVEAdminMCB   = new JCheckBox(GlobalProductName.productShortName + " Administrators"); //$NON-NLS-1$
    JCheckBox                                            typeRegularMCB         = new JCheckBox("Regular Users"); //$NON-NLS-1$
    JCheckBox                                            typeSiteAdminsMCB      = new JCheckBox("Site Level Administrators"); //$NON-NLS-1$
    JCheckBox                                            typeNetworkAdminMCB    = new JCheckBox("Network Administrators"); //$NON-NLS-1$

    /**
     * Order matters: initialize builds model and table first, and only then is the frame
     * registered for user change callbacks that write to model.
     */
    public WAVEUserFrame() {
        super(null, GlobalProductName.productShortName + " User Manager", 1000, 450, false); //$NON-NLS-1$
        addGlobalENQName("WAVE_USER_UPDATE"); //$NON-NLS-1$
        // With the default close action disabled, the window-closing listener added in initialize
        // routes every close through closeFrame, so preferences are saved and registrations
        // dropped before dispose.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        initialize();
        WAVEEventManager.getInstance().registerWAVEUserManagerFrame(this);
        WAVEEventManager.getInstance()
                .registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER);
    }

    /**
     * Builds the whole window, sets the initial filter state from defaults and saved preferences,
     * creates the warning panel and starts the loader thread; the table exists before the filter
     * listeners can fire.
     */
    private void initialize() {

        // Close button and window closing share closeFrame, so both paths save the same
        // preferences.
        JButton closeBtn = new JButton(new AbstractAction("Close") { //$NON-NLS-1$

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent event) {
                closeFrame();
            }
        });

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeFrame();
            }
        });

        JButton addBtn = new JButton(WAVEUserActions.getInstance().getAddUserAction());
        // Opens the scope and permission review frame; any Throwable while building or showing it
        // is reported through printThrowableMessage and this dialog stays open.
        JButton cleanBtn = new JButton(new AbstractAction("Review Scopes and Permissions") { //$NON-NLS-1$
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    WAVEUserCleanPermission frm = new WAVEUserCleanPermission("User");
                    frm.showFrame();
                } catch (Throwable t) {
                    WAVEapplication.getInstance()
                            .printThrowableMessage("Error while setting permissions frame", "General Error", t); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        });
        // Table fills the centre of mainPanel and the filter panel sits below it.
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
                "Existing Users")); //$NON-NLS-1$

        // create table model and table
        initializeUsersTable();

        // Shows the loading text and animation over the table until the loader thread stops it.
        userTablePanel = new EmptyTableIndicationPanel(table, "Loading Example Corp Wave users..."); //$NON-NLS-1$
        mainPanel.add(userTablePanel, BorderLayout.CENTER);

        // Filter panel

        JPanel filterPanel = new JPanel(new BorderLayout());
        filterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
                "Filter")); //$NON-NLS-1$

        // Sets every box back to checked; only boxes that are currently unchecked fire item
        // events, so the filter lists change just for those.
        JButton resetFilterBut = new JButton(new AbstractAction("Reset") { //$NON-NLS-1$
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void actionPerformed(ActionEvent event) {
                        statusActiveMCB.setSelected(true);
                        statusSuspendedMCB.setSelected(true);
                        typeRegularMCB.setSelected(true);
                        typeWAVEAdminMCB.setSelected(true);
                        typeSiteAdminsMCB.setSelected(true);
                        typeNetworkAdminMCB.setSelected(true);
                    }
                });
        JPanel filterCBPanel = new JPanel();
        // Horizontal layout puts the boxes in three columns of two (status, regular/admin,
        // site/network) with a stretchable gap pushing Reset to the right; the vertical layout
        // lines them up in two rows.
        GroupLayout layout = new GroupLayout(filterCBPanel);
        filterCBPanel.setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        layout.setHorizontalGroup(layout
                .createSequentialGroup()
                .addGroup(
                        layout.createParallelGroup().addComponent(statusActiveMCB)
                                .addComponent(statusSuspendedMCB))
                .addGroup(
                        layout.createParallelGroup().addComponent(typeRegularMCB)
                                .addComponent(typeWAVEAdminMCB))
                .addGroup(
                        layout.createParallelGroup().addComponent(typeSiteAdminsMCB)
                                .addComponent(typeNetworkAdminMCB))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(
                        layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(
                                resetFilterBut)));
        layout.setVerticalGroup(layout
                .createSequentialGroup()
                .addGroup(
                        layout.createParallelGroup().addComponent(statusActiveMCB)
                                .addComponent(typeRegularMCB).addComponent(typeSiteAdminsMCB))
                .addGroup(
                        layout.createParallelGroup().addComponent(statusSuspendedMCB)
                                .addComponent(typeWAVEAdminMCB).addComponent(typeNetworkAdminMCB)
                                .addComponent(resetFilterBut, GroupLayout.Alignment.TRAILING)));
        filterPanel.add(filterCBPanel, BorderLayout.CENTER);
        mainPanel.add(filterPanel, BorderLayout.SOUTH);

        getContentPane().add(mainPanel, BorderLayout.CENTER);
        // Buttons are added in the order Review, Add, Close.
        addButton(cleanBtn);
        addButton(addBtn);
        addButton(closeBtn);

        // Listeners are attached before the setSelected calls below; otherwise those calls would
        // not populate tableTypeFilterList and no row filter would be set.
        statusActiveMCB.addItemListener(new statusFilterChangeListener(notActiveFilter));
        statusSuspendedMCB.addItemListener(new statusFilterChangeListener(notSuspendFilter));
        typeNetworkAdminMCB.addItemListener(new typeFilterChangeListener(typeNetAdminFilter));
        typeSiteAdminsMCB.addItemListener(new typeFilterChangeListener(typeSiteAdminFilter));
        typeWAVEAdminMCB.addItemListener(new typeFilterChangeListener(typeWAVEAdminFilter));
        typeRegularMCB.addItemListener(new typeFilterChangeListener(typeRegularFilter));

        // Worked trace: each status SELECTED event removes an absent filter (no change) and each
        // type event adds its filter, leaving the status list empty and the type list with four
        // entries, so the sorter gets AND(OR(four type filters)).
        statusActiveMCB.setSelected(true);
        statusSuspendedMCB.setSelected(true);
        typeNetworkAdminMCB.setSelected(true);
        typeRegularMCB.setSelected(true);
        typeSiteAdminsMCB.setSelected(true);
        typeWAVEAdminMCB.setSelected(true);
        // Runs after the defaults so a saved false deselects a box and fires its listener; for
        // example a saved FilterUsersSuspended of false adds notSuspendFilter and hides suspended
        // rows.
        populateFilters();

        shouldDisplayProgInfo(false);

        validate();
        doLayout();
        repaint();

        // The animation keeps running until the loader thread's final Runnable stops it.
        userTablePanel.startFadingAnimation();


        // Both messages query getActiveSuperUsers on each call, so the text reflects the current
        // super users rather than those at creation.
        warningPanel = new WAVEActionWarningPanel() {
            private static final long serialVersionUID = 1L;


            @Override
            public String getBasicMessage() {
                List<WaveUserDescriptor> superUserLst = WAVEUserDescriptorManager.getInstance()
                        .getActiveSuperUsers();
                // More than one super user gives a general message, exactly one names that user,
                // none gives no message text.
                if (superUserLst.size() > 1) {
                    return "Some of the active " + GlobalProductName.productShortName + " Users are super users";//$NON-NLS-1$//$NON-NLS-2$
                } else if (superUserLst.size() == 1) {
                    return GlobalProductName.productShortName + " user " + superUserLst.get(0).getName() + " is an active super user";//$NON-NLS-1$//$NON-NLS-2$
                } else {
                    return "";
                }
            }

            @Override
            public String getHelpMessage() {
                // The else branch covers the single-super-user case and reads entry 0, so it
                // relies on the panel being shown only when at least one active super user exists.
                List<WaveUserDescriptor> superUserLst = WAVEUserDescriptorManager.getInstance()
                        .getActiveSuperUsers();
                if (superUserLst.size() > 1) {
                    return "Super users are users which have scope and permissions for all managed objects" //$NON-NLS-1$
                            + "\n * There are " + superUserLst.size() //$NON-NLS-1$
                            + " Super users that are marked in the frame with a \"purple\" user icon"; //$NON-NLS-1$
                } else {
                    return "Super users are users which have scope and permissions for all managed objects" //$NON-NLS-1$
                            + "\n * " + GlobalProductName.productShortName + " user \"" //$NON-NLS-1$
                            + superUserLst.get(0).getName()
                            + "\" is marked in the frame with a \"purple\" user icon"; //$NON-NLS-1$
                }
            }
        };
        // Made visible by the loader thread or updateWarningPanel once an active super user is
        // found.
        warningPanel.setVisible(false);
        getContentPane().add(warningPanel, BorderLayout.NORTH);

        // Fetches the user list off the event thread, then hands each model update to
        // WaveSwingUtilities.invokeNowOrLater rather than touching the model directly.
        Thread t = new Thread() {
            @Override
            public void run() {
                List<WaveUserDescriptor> userList = WAVEUserDescriptorManager.getInstance()
                        .getWAVEUserList();
                // A null list is treated as a failed fetch: an error dialog is shown, the table
                // stays empty, and the animation is still stopped below.
                if (userList != null) {
                    Iterator<WaveUserDescriptor> i = userList.iterator();
                    while (i.hasNext()) {
                        // Copied into a final local so the Runnable created for this iteration
                        // captures this user and not the iterator.
                        final WaveUserDescriptor tmpDesc = i.next();

                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                // Rows are added with the flag set to false here, and a single
                                // fireChanged follows after the loop.
                                model.addRow(tmpDesc, false);
                            }
                        };
                        WaveSwingUtilities.invokeNowOrLater(r);
                    }
                    // One change notification after all rows are queued instead of one per row.
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            model.fireChanged();
                        }
                    };
                    WaveSwingUtilities.invokeNowOrLater(r);

                    // The warning strip is only made visible from here; it is never hidden on this
                    // path.
                    List<WaveUserDescriptor> superUserLst = WAVEUserDescriptorManager.getInstance()
                            .getActiveSuperUsers();
                    if (superUserLst.size() > 0) {
                        Runnable rWarningVisible = new Runnable() {
                            @Override
                            public void run() {
                                warningPanel.setVisible(true);
                            }
                        };
                        WaveSwingUtilities.invokeNowOrLater(rWarningVisible);
                    }
                } else
                    JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(),
                            "Error obtaining WAVE user list from knowledgebase", //$NON-NLS-1$
                            "Error obtaining WAVE user list", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$

                // Runs on both the success and the null-list path, so the loading indicator always
                // ends.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        userTablePanel.stopFadingAnimation();
                    }
                };
                WaveSwingUtilities.invokeNowOrLater(r);
            }
        };
        t.start();

    }


    /**
     * Creates the model and a read-only table with custom tooltips, attaches the sorter, sets
     * column widths and renderers, and installs the mouse listener for double-click display and
     * the context menu.
     */
    private void initializeUsersTable() {
        model = new WAVEUserModel();

        // Registered right after creation so user change events can reach the model; closeFrame
        // unregisters it.
        WAVEEventManager.getInstance().registerWAVEUserModel(model);
        table = new JTable(model) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                // Every cell is read-only; changes go through the actions in the context menu.
                return false;
            }

            @Override
            public String getToolTipText(MouseEvent event) {
                // Maps the hovered view row through the sorter to a model row; a null user yields
                // an empty tooltip.
                int row = rowAtPoint(event.getPoint()); // row
                WAVEUserModel model = (WAVEUserModel) getModel();
                WaveUserDescriptor tmpUser = model.getUserAt(convertRowIndexToModel(row));
                if (tmpUser == null)
                    return ""; //$NON-NLS-1$
                String tmpStr = "<u>User Name</u>: " + tmpUser.getName() + "<br>"; //$NON-NLS-1$ //$NON-NLS-2$
                String userType = "<u>User Type:</u>"; //$NON-NLS-1$

                // The user type label is chosen in priority order: internal, super user,
                // administrator, LDAP-managed (Active Directory user while LDAP is in use and not
                // the current user), otherwise regular; only the first match is shown.
                if (WAVEUserDescriptorManager.getInstance().isInternalUser(tmpUser.getName()))
                    userType += "<span bgcolor=#d7515a" //$NON-NLS-1$
                            + "> Internal " //$NON-NLS-1$
                            + "</span> "   //$NON-NLS-1$
                            + "<br>"; //$NON-NLS-1$
                else if (tmpUser.isSuperUser())
                    userType += "<span bgcolor=#b766cd" //$NON-NLS-1$
                            + "> Super User " //$NON-NLS-1$
                            + "</span> "   //$NON-NLS-1$
                            + "<br>"; //$NON-NLS-1$
                else if (tmpUser.isAdministrator())
                    userType += "<span bgcolor=#d7515a" //$NON-NLS-1$
                            + "> Administrator " //$NON-NLS-1$
                            + "</span> "  //$NON-NLS-1$
                            + "<br>"; //$NON-NLS-1$
                else if (tmpUser.isActiveDirectoryUser()
                        && WAVEUserProfileDescriptorManager.getInstance().isLDAPused()
                        && !tmpUser.equals(WAVEvariables.getInstance().getCurrWAVEUser()))
                    userType += "<span bgcolor=#f1d954" //$NON-NLS-1$
                            + "> managed by LDAP " //$NON-NLS-1$
                            + "</span> "   //$NON-NLS-1$
                            + "<br>"; //$NON-NLS-1$
                else
                    userType += "<span bgcolor=#7fb85a" //$NON-NLS-1$
                            + "> Regular " //$NON-NLS-1$
                            + "</span> "  //$NON-NLS-1$
                            + "<br>"; //$NON-NLS-1$
                tmpStr += userType;
                String tmpDesc = tmpUser.getDescription();
                // A null description becomes blank; longer than 50 characters is cut, e.g. a
                // 60-character text shows its first 50 characters followed by "...".
                if (tmpDesc == null)
                    tmpDesc = ""; //$NON-NLS-1$
                else if (tmpDesc.length() > 50)
                    tmpDesc = tmpDesc.substring(0, 50) + "..."; //$NON-NLS-1$

                tmpStr += "<u>User Description</u>: <br>" + tmpDesc //$NON-NLS-1$
                        + "<br>"; //$NON-NLS-1$
                // Replace new lines with line breaks and set to HTML format
                tmpStr = tmpStr.replaceAll("\n", "<br>"); //$NON-NLS-1$ //$NON-NLS-2$
                // Wrapped in HTML so Swing renders the span colours and line breaks in the
                // tooltip.
                tmpStr = "<HTML>" + tmpStr + "<br>"; //$NON-NLS-1$ //$NON-NLS-2$

                // The IAN text is cut at 50 characters like the description and shown in a yellow
                // table cell with its newlines turned into line breaks.
                if (tmpUser.hasIAN()) {
                    String finalIAN = tmpUser.getIAN();
                    if (finalIAN.length() > 50)
                        finalIAN = finalIAN.substring(0, 50) + "..."; //$NON-NLS-1$
                    tmpStr = tmpStr
                            + "<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>" //$NON-NLS-1$
                            + finalIAN.replace("\n", "<br>") + "</td></tr></table>" + "<br>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                }

                tmpStr += "<br>(Double click to Display user)</HTML>"; //$NON-NLS-1$

                return tmpStr;

            }

            @Override
            protected JTableHeader createDefaultTableHeader() {
                // Header tooltip maps the column under the pointer to its model index and looks it
                // up in columnToolTips.
                return new JTableHeader(columnModel) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public String getToolTipText(MouseEvent e) {
                        Point p = e.getPoint();
                        int index = columnModel.getColumnIndexAtX(p.x);
                        int realIndex = columnModel.getColumn(index).getModelIndex();
                        return columnToolTips[realIndex];
                    }
                };
            }
        };
        // Column reordering is disabled, so view and model column indexes stay equal for the width
        // and renderer settings below.
        table.getTableHeader().setReorderingAllowed(false);
        // The sorter lets header clicks sort rows and carries the row filters built by the
        // checkbox listeners.
        sorter = new TableRowSorter<WAVEUserModel>((WAVEUserModel) table.getModel());
        table.setRowSorter(sorter);

        // Allow whole-row selection only
        table.setColumnSelectionAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(true);

        // Column 0 uses the user renderer, column 10 the lock renderer and column 11 the IAN
        // renderer; the narrow widths go to the flag columns.
        table.getColumnModel().getColumn(0).setCellRenderer(new WAVEUserCellRenderer());
        table.getColumnModel().getColumn(0).setPreferredWidth(150);
        table.getColumnModel().getColumn(1).setPreferredWidth(20);
        table.getColumnModel().getColumn(2).setPreferredWidth(20);
        table.getColumnModel().getColumn(3).setPreferredWidth(20);
        table.getColumnModel().getColumn(4).setPreferredWidth(70);
        table.getColumnModel().getColumn(5).setPreferredWidth(120);

        table.getColumnModel().getColumn(6).setPreferredWidth(70);
        table.getColumnModel().getColumn(7).setPreferredWidth(80);
        table.getColumnModel().getColumn(8).setPreferredWidth(70);
        table.getColumnModel().getColumn(9).setPreferredWidth(80);
        table.getColumnModel().getColumn(10).setPreferredWidth(20);
        table.getColumnModel().getColumn(10).setCellRenderer(new LockCellRenderer());

        table.getColumnModel().getColumn(11).setPreferredWidth(20);
        table.getColumnModel().getColumn(11).setCellRenderer(new IanCellRenderer());


        // Multiple intervals can be selected so the context menu can act on several users at once.
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // Double-click flow: optional IAN confirmation, refusal for internal users, then
                // the display frame.
                if (e.getClickCount() == 2) {
                    WaveUserDescriptor selectedUser = model.getUserAt(table.convertRowIndexToModel(
                            table.rowAtPoint(e.getPoint())));
                    // A user with an IAN is first shown in IanMultipleFrame; if its
                    // shouldRunAction flag is false afterwards the display is abandoned.
                    if (selectedUser.hasIAN()) {
                        ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
                        lst.add(selectedUser);

                        IanMultipleFrame frm = new IanMultipleFrame(
                                lst, "Display " + GlobalProductName.productShortName + " User", WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER); //$NON-NLS-1$ //$NON-NLS-2$
                        frm.setVisible(true);
                        frm.setModal(true);
                        if (!frm.shouldRunAction)
                            return;
                    }

                    // Internal users are refused with an error dialog and never reach the display
                    // frame.
                    if (WAVEUserDescriptorManager.getInstance().isInternalUser(selectedUser.getName())) {
                        JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(), GlobalProductName.productShortName +
                                " User " //$NON-NLS-1$
                                        + selectedUser.getName() + " is an internal " + GlobalProductName.productShortName + " User and cannot be displayed.", //$NON-NLS-1$//$NON-NLS-2$
                                "Restricted User", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                        return;
                    }

                    // Failures building or showing the display frame, including any Throwable, are
                    // reported rather than propagated.
                    try {
                        WAVEuserDisplayFrame frame = new WAVEuserDisplayFrame(selectedUser);
                        frame.showFrame();
                    } catch (Throwable ePNL) {
                        WAVEapplication.getInstance()
                                .printThrowableMessage("Error creating display user panel", //$NON-NLS-1$
                                        "Update user", ePNL); //$NON-NLS-1$
                    }
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                super.mousePressed(e);
                // Both press and release check isPopupTrigger because platforms differ on which of
                // the two events is the popup trigger.
                if (e.isPopupTrigger())
                    showSubMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                super.mouseClicked(e);
                if (e.isPopupTrigger())
                    showSubMenu(e);
            }


            // Opens the context menu for the clicked row plus any existing selection; a click
            // outside any row (index below zero) shows nothing.
            private void showSubMenu(MouseEvent e) {
                int clickedRow = table.rowAtPoint(e.getPoint());
                if (clickedRow < 0) {
                    return;
                }
                // Select the clicked row if it is not already part of the selection
                if (!table.getSelectionModel().isSelectedIndex(clickedRow)) {
                    // Right-clicking an unselected row replaces the selection with that row;
                    // right-clicking a selected row keeps the whole multi-row selection.
                    table.getSelectionModel().setSelectionInterval(table.rowAtPoint(e.getPoint()),
                            table.rowAtPoint(e.getPoint()));
                }

                // Each selected view row is converted through the sorter to a model row before the
                // user is fetched.
                List<WaveUserDescriptor> userList = new ArrayList<WaveUserDescriptor>();
                int[] selectRows = table.getSelectedRows();

                for (int cnt = 0; cnt < selectRows.length; cnt++) {
                    WaveUserDescriptor selectedUser = model.getUserAt(table.convertRowIndexToModel(
                            selectRows[cnt]));
                    userList.add(selectedUser);
                }
                JPopupMenu menu = new JPopupMenu();
                // Update, clone, lock, unlock and the three IAN actions appear only when exactly
                // one user is selected.
                if (userList.size() == 1) {
                    menu.add(WAVEUserActions.getInstance().getUpdteWAVEUserAction(
                            userList.get(0)));
                    menu.addSeparator();
                    menu.add(WAVEUserActions.getInstance().getCloneWAVEUserAction(
                            userList.get(0)));
                    menu.addSeparator();
                    menu.add(WAVEUserActions.getInstance().getLockWAVEuserAction(
                            userList.get(0)));
                    menu.add(WAVEUserActions.getInstance().getUNLockWAVEuserAction(
                            userList.get(0)));
                    menu.addSeparator();
                    menu.add(WAVEUserActions.getInstance().getIanReadWAVEuserAction(
                            userList.get(0)));
                    menu.add(WAVEUserActions.getInstance().getIanUpdateWAVEuserAction(
                            userList.get(0)));
                    menu.add(WAVEUserActions.getInstance().getIanDeleteWAVEuserAction(
                            userList.get(0)));
                    menu.addSeparator();
                }
                // Copy-scope and delete take the full list, so they appear for one user or many.
                menu.add(WAVEUserActions.getInstance().getCopyScopeAndPermissionFromAction(userList));
                menu.add(WAVEUserActions.getInstance().getDelUserAction(userList));

                // Shown at the click position relative to the table that raised the event.
                menu.show((JComponent) e.getSource(), e.getX(), e.getY());
            }

                }

                );
    }

    // Filter listeners for the selector items
    class statusFilterChangeListener implements ItemListener {
        /**
         * Status listener: the filter it holds is the exclusion filter for its checkbox, added
         * while the box is unchecked and removed while checked.
         */
        private RowFilter<WAVEUserModel, Object> filter;

        public statusFilterChangeListener(RowFilter<WAVEUserModel, Object> filter) {
            this.filter = filter;
        }

        @Override
        public void itemStateChanged(ItemEvent e) {

            // Item events alternate between selected and deselected, so this add and remove keep
            // at most one copy of the filter in the list.
            if (e.getStateChange() == ItemEvent.SELECTED)
                tableStatusFilterList.remove(filter);
            else
                tableStatusFilterList.add(filter);

            // Builds the AND of the status exclusions and the OR of the type inclusions; only
            // non-empty groups are put into the final list.
            RowFilter<WAVEUserModel, Object> statusFilter = RowFilter
                    .andFilter(tableStatusFilterList);
            RowFilter<WAVEUserModel, Object> typeFilter = RowFilter.orFilter(tableTypeFilterList);

            List<RowFilter<WAVEUserModel, Object>> list = new ArrayList<RowFilter<WAVEUserModel, Object>>();
            if (tableStatusFilterList.size() != 0)
                list.add(statusFilter);
            if (tableTypeFilterList.size() != 0)
                list.add(typeFilter);

            // When no type box is checked, or both status boxes are unchecked, the combined filter
            // is replaced by the single regex filter built on the next line; e.g. unchecking
            // Active while Suspended is already unchecked gives a status list size of 2 and takes
            // this branch.
            if (tableTypeFilterList.size() == 0 || tableStatusFilterList.size() == 2) {
                RowFilter<WAVEUserModel, Object> emptyFilter = RowFilter.regexFilter("[a]&&[^a]"); //$NON-NLS-1$
                sorter.setRowFilter(emptyFilter);

            } else {
                // Otherwise a row must pass both groups, e.g. Active unchecked and only Regular
                // checked keeps rows that lack "Active" in status and have false in column 1.
                sorter.setRowFilter(RowFilter.andFilter(list));
            }
        }
    };

    /**
     * Type listener: the filter it holds is an inclusion filter added while its checkbox is
     * checked; the rebuild below is identical to the status listener's.
     */
    class typeFilterChangeListener implements ItemListener {
        private RowFilter<WAVEUserModel, Object> filter;

        public typeFilterChangeListener(RowFilter<WAVEUserModel, Object> filter) {
            this.filter = filter;
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            // contains checks keep each type filter in the list at most once whatever order events
            // arrive in.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                if (!tableTypeFilterList.contains(filter))
                    tableTypeFilterList.add(filter);
            } else {
                if (tableTypeFilterList.contains(filter))
                    tableTypeFilterList.remove(filter);
            }
            // Debug output of the number of checked types after the change.
            WAVEapplication.debugToConsole("Type list size is:" + tableTypeFilterList.size()); //$NON-NLS-1$
            RowFilter<WAVEUserModel, Object> statusFilter = RowFilter
                    .andFilter(tableStatusFilterList);
            RowFilter<WAVEUserModel, Object> typeFilter = RowFilter.orFilter(tableTypeFilterList);
            List<RowFilter<WAVEUserModel, Object>> list = new ArrayList<RowFilter<WAVEUserModel, Object>>();
            if (tableStatusFilterList.size() != 0)
                list.add(statusFilter);
            if (tableTypeFilterList.size() != 0)
                list.add(typeFilter);

            if (tableTypeFilterList.size() == 0 || tableStatusFilterList.size() == 2) {
                RowFilter<WAVEUserModel, Object> emptyFilter = RowFilter.regexFilter("[a]&&[^a]"); //$NON-NLS-1$
                sorter.setRowFilter(emptyFilter);

            } else {
                sorter.setRowFilter(RowFilter.andFilter(list));
            }
        }

    }

    /**
     * Shows, refreshes or hides the warning strip from the current active super users; callable
     * from any thread because it runs directly on the event thread or queues itself there.
     */
    public void updateWarningPanel() {

        Runnable updater = new Runnable() {
            @Override
            public void run() {
                List<WaveUserDescriptor> superUserLst = WAVEUserDescriptorManager.getInstance()
                        .getActiveSuperUsers();
                if (superUserLst.size() > 0) {
                    // The basic message is recomputed each time, since the count or name of super
                    // users may have changed.
                    warningPanel.refreshBasicMessage();
                    if (!warningPanel.isVisible())
                        warningPanel.setVisible(true);
                    // Revalidate, lay out and repaint so the content pane reflows when the strip
                    // appears or disappears.
                    validate();
                    doLayout();
                    repaint();
                } else {
                    warningPanel.setVisible(false);
                    validate();
                    doLayout();
                    repaint();
                }
            }
        };
        if (EventQueue.isDispatchThread()) {
            updater.run();
        } else {
            SwingUtilities.invokeLater(updater);
        }
    }

    /**
     * User-added callback for the object type registered in the constructor; each changed object
     * is cast to WaveUserDescriptor and added on the event thread with the flag set to true.
     */
    @Override
    public void objectAdded(final WAVEObjectChangeDescriptor change) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
                    WaveUserDescriptor newDesc = (WaveUserDescriptor) changedObject;
                    model.addRow(newDesc, true);
                }
            }
        });
    }

    /**
     * Same pattern for changes: each changed user is passed to model.updateRow on the event
     * thread.
     */
    @Override
    public void objectChanged(final WAVEObjectChangeDescriptor change) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
                    WaveUserDescriptor newDesc = (WaveUserDescriptor) changedObject;
                    model.updateRow(newDesc, true);
                }
            }
        });
    }

    /**
     * Removes the row by the change's object ID and then fires a full data-changed event so the
     * table and sorter refresh.
     */
    @Override
    public void objectDeleted(final WAVEObjectChangeDescriptor change) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                model.deleteRow(change.getObjectID());
                model.fireTableDataChanged();
            }
        });
    }

    /**
     * Applies saved filter preferences of the current user; a missing (null) preference leaves the
     * box at its default of checked, and a stored value is cast to Boolean. Each change fires the
     * listeners and updates the filters.
     */
    private void populateFilters() {
        WaveUserDescriptor user = WAVEvariables.getInstance().getCurrWAVEUser();
        if (user.getPreference("FilterUsersActive") != null) //$NON-NLS-1$
            statusActiveMCB.setSelected((Boolean) user.getPreference("FilterUsersActive")); //$NON-NLS-1$
        if (user.getPreference("FilterUsersSuspended") != null) //$NON-NLS-1$
            statusSuspendedMCB.setSelected((Boolean) user.getPreference("FilterUsersSuspended")); //$NON-NLS-1$
        if (user.getPreference("FilterUsersRegular") != null)   //$NON-NLS-1$
            typeRegularMCB.setSelected((Boolean) user.getPreference("FilterUsersRegular"));   //$NON-NLS-1$
        if (user.getPreference("FilterUsersAdmin") != null)  //$NON-NLS-1$
            typeWAVEAdminMCB.setSelected((Boolean) user.getPreference("FilterUsersAdmin"));  //$NON-NLS-1$
        if (user.getPreference("FilterUsersSite") != null)   //$NON-NLS-1$
            typeSiteAdminsMCB.setSelected((Boolean) user.getPreference("FilterUsersSite")); //$NON-NLS-1$
        if (user.getPreference("FilterUsersNetwork") != null)  //$NON-NLS-1$
            typeNetworkAdminMCB.setSelected((Boolean) user.getPreference("FilterUsersNetwork"));  //$NON-NLS-1$
    }

    /**
     * Saves the six checkbox states twice, on the current user's descriptor and in a
     * personalization record, then unregisters the model and frame before disposing.
     */
    private void closeFrame() {
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        WaveUserDescriptor user = WAVEvariables.getInstance().getCurrWAVEUser();
        // Preference keys here must match those read in populateFilters so the next open restores
        // the same filters.
        user.setPreference("FilterUsersActive", statusActiveMCB.isSelected());   //$NON-NLS-1$
        user.setPreference("FilterUsersSuspended", statusSuspendedMCB.isSelected());       //$NON-NLS-1$
        user.setPreference("FilterUsersRegular", typeRegularMCB.isSelected());           //$NON-NLS-1$
        user.setPreference("FilterUsersAdmin", typeWAVEAdminMCB.isSelected());                //$NON-NLS-1$
        user.setPreference("FilterUsersSite", typeSiteAdminsMCB.isSelected());            //$NON-NLS-1$
        user.setPreference("FilterUsersNetwork", typeNetworkAdminMCB.isSelected());                //$NON-NLS-1$
        // A null result means no personalization record exists yet; a new one is created, stamped
        // with the current user name, and added instead of updated.
        WAVEPersonalizationObjectUserPreferences prefObj = WAVEPersonalizationManager
                .getInstance().getAllPersonalizationObjectsForTypeUserPrefernce();
        boolean isNew = false;
        if (prefObj == null) {  // No preferences found
            isNew = true;
            prefObj = new WAVEPersonalizationObjectUserPreferences();
            prefObj.setCreatedByUser(WAVEvariables.getInstance().getCurrWAVEUserName());
            prefObj.setModifiedByUser(WAVEvariables.getInstance().getCurrWAVEUserName());

        }
        prefObj.setFilterActive(statusActiveMCB.isSelected());
        prefObj.setFilterSuspended(statusSuspendedMCB.isSelected());
        prefObj.setFilterRegularUsers(typeRegularMCB.isSelected());
        prefObj.setFilterAdminUsers(typeWAVEAdminMCB.isSelected());
        prefObj.setFilterSiteUsers(typeSiteAdminsMCB.isSelected());
        prefObj.setFilterNetworkUsers(typeNetworkAdminMCB.isSelected());
        // isNew picks between adding the record for the first time and updating the existing one.
        if (isNew)
            WAVEPersonalizationManager.getInstance()
                    .addNewPersonalizationRecordUserPrefernce(prefObj);
        else
            WAVEPersonalizationManager.getInstance()
                    .updatePersonalizationRecordUserPrefernce(prefObj);
        // Unregistering before dispose stops further change events from reaching this model and
        // frame after the window is gone.
        WAVEEventManager.getInstance().unregisterWAVEUserModel(model);
        WAVEEventManager.getInstance().unregisterWAVEUserManagerFrame(this);
        dispose();
    }
}
