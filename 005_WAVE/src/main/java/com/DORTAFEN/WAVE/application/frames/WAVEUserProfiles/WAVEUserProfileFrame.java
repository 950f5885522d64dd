/*
 * Shows the user profiles in two read-only, sortable tables on separate tabs, with Add and Close
 * buttons below and a warning panel above. The constructor calls initialize, which creates the two
 * models, registers them with the event manager, and builds each table through createProfileTable.
 * It then starts a background thread that reads the profile map and the group-to-profile map from
 * the descriptor manager, fills both models, fires one change per model, updates the warning panel
 * and stops the loading animations. A double-click on a row opens the profile display frame, and a
 * popup click opens a menu of profile actions for the selected rows. The Close button and the
 * window close both go through closeFrame, which unregisters the frame before disposing it.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUserProfiles;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.WAVEUserProfileActions;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IanCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.LockCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.WAVEUserProfileCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.WAVEUserProfileAbstractModel;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.WAVEUserProfileByLDAPModel;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.WAVEUserProfileByProfileModel;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.WAVEUserProfileDescriptorManager;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableRowSorter;

/**
 * Lists the user profiles twice: one row per profile (with its LDAP groups comma separated) and
 * one row per LDAP group connection. Both models are registered with the event manager, which
 * adds, connects, disconnects and deletes their rows; this frame is registered too so that
 * profile changes refresh its warning panel.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with Example Corp.")
public class WAVEUserProfileFrame extends WAVEDialogFrame {

    private static final long                serialVersionUID = 1L;
    /**
     * The table for the profile model; rows and columns here are view indexes, and the row sorter
     * can reorder them.
     */
    protected JTable                         profileTable     = null;
    /**
     * The table for the LDAP model; the same profile can appear in several rows, once for each
     * group connected to it.
     */
    protected JTable                         ldapTable        = null;
    private WAVEUserProfileByProfileModel    profileModel;
    private WAVEUserProfileByLDAPModel       ldapModel;
    /**
     * Wraps each table and shows the loading text while its fading animation runs; the animation
     * starts in initialize and stops at the end of the load thread.
     */
    private EmptyTableIndicationPanel        profileTablePanel;
    private EmptyTableIndicationPanel        ldapTablePanel;
    /**
     * Hidden at first; updateWarningPanel shows or hides it once loading has finished and whenever
     * it is called again.
     */
    protected WAVEActionWarningPanel         warningPanel;

    /**
     * Indexed by model column. Columns 0 and 1 swap between the two tables: the profile table
     * starts with the profile, the LDAP table with the group.
     */
    protected String[]                       profileColumnToolTips = {
                                                                    GlobalProductName.productShortName + " User Profile",
                                                                    "LDAP Groups",
                                                                    GlobalProductName.productShortName + " Administrator",
                                                                    "Site Level Administrator",
                                                                    "Network Administrator",
                                                                    GlobalProductName.productShortName + " User Profile Description",
                                                                    "Created By",
                                                                    "Created On",
                                                                    "Last Modified By",
                                                                    "Last Modified On",
                                                                    "Locked",
                                                                    "IAN"
                                                                    };
    /**
     * Has 12 entries, one for each model column index 0 to 11 that createProfileTable sizes and
     * renders; a header tooltip reads the entry at the model index of the column under the
     * pointer.
     */
    protected String[]                       ldapColumnToolTips    = {
                                                                    "LDAP Group",
                                                                    GlobalProductName.productShortName + " User Profile",
                                                                    GlobalProductName.productShortName + " Administrator",
                                                                    "Site Level Administrator",
                                                                    "Network Administrator",
                                                                    GlobalProductName.productShortName + " User Profile Description",
                                                                    "Created By",
                                                                    "Created On",
                                                                    "Last Modified By",
                                                                    "Last Modified On",
                                                                    "Locked",
                                                                    "IAN"
                                                                    };

    public WAVEUserProfileFrame() {
        // The title is built from the product short name.
        super(null, GlobalProductName.productShortName + " User Profile Manager", 1000, 450, false);
        // Closing goes through closeFrame so the event registrations are removed.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // initialize starts the load thread itself, so rows can arrive at any point after this
        // call returns.
        initialize();
        // Registered after initialize(), because profile changes call updateWarningPanel.
        WAVEEventManager.getInstance().registerWAVEUserProfileManagerFrame(this);
    }

    private void initialize() {

        // Routed through closeFrame, the same path as the window close listener below, so both
        // ways of closing unregister the frame.
        JButton closeBtn = new JButton(new AbstractAction("Close") {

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

        // Add uses the shared action from WAVEUserProfileActions; this frame never inserts the new
        // row itself.
        JButton addBtn = new JButton(WAVEUserProfileActions.getInstance().getAddProfileAction());

        profileModel = new WAVEUserProfileByProfileModel();
        ldapModel = new WAVEUserProfileByLDAPModel();
        // Both models are registered before their tables exist and before the load thread starts.
        WAVEEventManager.getInstance().registerWAVEUserProfileModel(profileModel);
        WAVEEventManager.getInstance().registerWAVEUserProfileModel(ldapModel);

        // The profile name is column 0 of the profile table and column 1 of the LDAP table.
        profileTable = createProfileTable(profileModel, profileColumnToolTips, 0);
        ldapTable = createProfileTable(ldapModel, ldapColumnToolTips, 1);

        // Both panels show the same loading text until the animation is stopped.
        profileTablePanel = new EmptyTableIndicationPanel(profileTable, "Loading " + GlobalProductName.productShortName + " user profiles...");
        ldapTablePanel = new EmptyTableIndicationPanel(ldapTable, "Loading " + GlobalProductName.productShortName + " user profiles...");

        JTabbedPane tabPane = new JTabbedPane();
        tabPane.add("By Profile", profileTablePanel);
        tabPane.add("By LDAP Group", ldapTablePanel);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
                "Existing User Profiles"));
        mainPanel.add(tabPane, BorderLayout.CENTER);
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // Add is placed before Close.
        addButton(addBtn);
        addButton(closeBtn);

        shouldDisplayProgInfo(false);

        // The basic message is read again through refreshBasicMessage each time updateWarningPanel
        // finds that assignment by LDAP groups is not in use.
        warningPanel = new WAVEActionWarningPanel() {
            private static final long serialVersionUID = 1L;

            @Override
            public String getBasicMessage() {
                return "Assignment of Scope and Permission sets based on LDAP groups is currently not in use";
            }

            @Override
            public String getHelpMessage() {
                return "The LDAP groups connected to the " + GlobalProductName.productShortName + " User Profiles"
                        + "\n are used only while assignment of Scope and Permission sets based on the LDAP groups"
                        + "\n to which users belong is in use.";
            }
        };
        // Stays hidden until the load thread calls updateWarningPanel.
        warningPanel.setVisible(false);
        getContentPane().add(warningPanel, BorderLayout.NORTH);

        // The whole content pane is laid out again after all components have been added.
        validate();
        doLayout();
        repaint();

        // Stopped by the Runnable at the end of the load thread, which runs on both the success
        // path and the error path.
        profileTablePanel.startFadingAnimation();
        ldapTablePanel.startFadingAnimation();

        // Loads the profiles and their LDAP groups off the event thread; the models move their
        // own changes onto the event thread.
        Thread t = new Thread() {
            @Override
            public void run() {
                // profileMap is keyed by integer profile ID, and ldapMap maps each group name to a
                // profile ID; for every profile, the loop scans every group entry.
                Map<Integer, WaveUserProfileDescriptor> profileMap = WAVEUserProfileDescriptorManager.getInstance()
                        .getLDAPProfileMap();
                HashMap<String, Integer> ldapMap = WAVEUserProfileDescriptorManager.getInstance()
                        .getAllLDAPToProfileMap();
                if (profileMap != null) {
                    for (WaveUserProfileDescriptor tmpProf : profileMap.values()) {
                        boolean hasGroup = false;
                        if (ldapMap != null) {
                            for (Map.Entry<String, Integer> tmpEntry : ldapMap.entrySet()) {
                                // equals compares the boxed IDs by value. Example: for profiles 1
                                // and 2 with groups {A→1, B→1}, profile 1 gets rows A and B in
                                // each model, and profile 2 gets one row with an empty group.
                                if (tmpProf.getIDint().equals(tmpEntry.getValue())) {
                                    // Every addRow here passes false, and the rows are announced
                                    // once by fireChanged after the loop.
                                    profileModel.addRow(tmpEntry.getKey(), tmpProf, false);
                                    ldapModel.addRow(tmpEntry.getKey(), tmpProf, false);
                                    hasGroup = true;
                                }
                            }
                        }
                        // A profile without a group still gets its row, with an empty group.
                        if (!hasGroup) {
                            profileModel.addRow("", tmpProf, false);
                            ldapModel.addRow("", tmpProf, false);
                        }
                    }
                    // One change event per model covers all the rows added above.
                    profileModel.fireChanged();
                    ldapModel.fireChanged();
                    // Called from this background thread; updateWarningPanel runs its work on the
                    // event thread.
                    updateWarningPanel();
                } else
                    JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(),
                            "Error obtaining " + GlobalProductName.productShortName + " user profile list from knowledgebase",
                            "Error obtaining " + GlobalProductName.productShortName + " user profile list", JOptionPane.ERROR_MESSAGE);

                // When profileMap is null, no rows are added and only the error dialog is shown,
                // but this still ends both animations.
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        profileTablePanel.stopFadingAnimation();
                        ldapTablePanel.stopFadingAnimation();
                    }
                };
                WaveSwingUtilities.invokeNowOrLater(r);
            }
        };
        t.start();
    }

    /**
     * Builds a read-only, sortable table with multiple-row selection over the given model.
     * Tooltips come from the profile in each row, and header tooltips come from columnToolTips.
     * profileColumn selects the view column that gets the profile renderer.
     */
    private JTable createProfileTable(final WAVEUserProfileAbstractModel model, final String[] columnToolTips,
            int profileColumn) {
        final JTable table = new JTable(model) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                // All cells are read-only; changes go through the popup actions.
                return false;
            }

            @Override
            public String getToolTipText(MouseEvent event) {
                // Returns an empty tooltip when the pointer is below the last row, where
                // rowAtPoint gives -1.
                int row = rowAtPoint(event.getPoint());
                if (row < 0)
                    return "";
                // The view row is converted to a model row because the sorter can reorder the
                // rows; after sorting, view row 0 may be model row 5.
                WaveUserProfileDescriptor tmpProf = model.getProfileAt(convertRowIndexToModel(row));
                if (tmpProf == null)
                    return "";
                // The text is built as HTML. A description longer than 50 characters is cut to its
                // first 50 and followed by "...", so an 80-character description shows as 53
                // characters.
                String tmpStr = "<u>Profile Name</u>: " + tmpProf.getName() + "<br>";
                String tmpDesc = tmpProf.getDescription();
                if (tmpDesc == null)
                    tmpDesc = "";
                else if (tmpDesc.length() > 50)
                    tmpDesc = tmpDesc.substring(0, 50) + "...";
                tmpStr += "<u>Profile Description</u>: <br>" + tmpDesc + "<br>";
                // Newlines in both the name and the description become line breaks, because this
                // replacement runs after both are joined into the text.
                tmpStr = tmpStr.replaceAll("\n", "<br>");
                tmpStr = "<HTML>" + tmpStr + "<br>";
                // The IAN, when present, is shown in a yellow table cell and cut to 50 characters
                // in the same way as the description.
                if (tmpProf.hasIAN()) {
                    String finalIAN = tmpProf.getIAN();
                    if (finalIAN.length() > 50)
                        finalIAN = finalIAN.substring(0, 50) + "...";
                    tmpStr = tmpStr
                            + "<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>"
                            + finalIAN.replace("\n", "<br>") + "</td></tr></table>" + "<br>";
                }
                tmpStr += "<br>(Double click to Display profile)</HTML>";
                return tmpStr;
            }

            @Override
            protected JTableHeader createDefaultTableHeader() {
                // The header converts the view column under the pointer to its model index before
                // reading the tooltip array. It returns null, so no tooltip appears, when the
                // pointer is past the last column.
                return new JTableHeader(columnModel) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public String getToolTipText(MouseEvent e) {
                        Point p = e.getPoint();
                        int index = columnModel.getColumnIndexAtX(p.x);
                        if (index < 0)
                            return null;
                        int realIndex = columnModel.getColumn(index).getModelIndex();
                        return columnToolTips[realIndex];
                    }
                };
            }
        };
        // With reordering turned off, view column and model column stay equal, and the fixed
        // column indexes below rely on that.
        table.getTableHeader().setReorderingAllowed(false);
        // Clicking a header sorts through this sorter, and every row lookup in this method
        // converts through convertRowIndexToModel.
        table.setRowSorter(new TableRowSorter<WAVEUserProfileAbstractModel>(model));

        // Selection is by whole rows, and several separate ranges can be selected together.
        table.setColumnSelectionAllowed(false);
        table.setCellSelectionEnabled(false);
        table.setRowSelectionAllowed(true);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Only this column gets the profile renderer; every other column keeps the default
        // renderer, except columns 10 and 11.
        table.getColumnModel().getColumn(profileColumn).setCellRenderer(new WAVEUserProfileCellRenderer());
        // Widths are set by column index and are the same for both tables, so the profile and
        // group columns are each 150 wide whichever comes first.
        table.getColumnModel().getColumn(0).setPreferredWidth(150);
        table.getColumnModel().getColumn(1).setPreferredWidth(150);
        table.getColumnModel().getColumn(2).setPreferredWidth(20);
        table.getColumnModel().getColumn(3).setPreferredWidth(20);
        table.getColumnModel().getColumn(4).setPreferredWidth(20);
        table.getColumnModel().getColumn(5).setPreferredWidth(120);
        table.getColumnModel().getColumn(6).setPreferredWidth(70);
        table.getColumnModel().getColumn(7).setPreferredWidth(80);
        table.getColumnModel().getColumn(8).setPreferredWidth(70);
        table.getColumnModel().getColumn(9).setPreferredWidth(80);
        table.getColumnModel().getColumn(10).setPreferredWidth(20);
        // Column 10 is drawn with the lock renderer, and column 11 with the IAN renderer.
        table.getColumnModel().getColumn(10).setCellRenderer(new LockCellRenderer());
        table.getColumnModel().getColumn(11).setPreferredWidth(20);
        table.getColumnModel().getColumn(11).setCellRenderer(new IanCellRenderer());

        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // Only a double-click opens the profile; single clicks just select.
                if (e.getClickCount() == 2) {
                    int row = table.rowAtPoint(e.getPoint());
                    if (row < 0)
                        return;
                    WaveUserProfileDescriptor selectedProf = model.getProfileAt(table.convertRowIndexToModel(row));
                    // When the profile has an IAN, it is shown first in an IanMultipleFrame over a
                    // one-item list, and the display frame opens only if shouldRunAction is true
                    // afterwards.
                    if (selectedProf.hasIAN()) {
                        ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
                        lst.add(selectedProf);
                        IanMultipleFrame frm = new IanMultipleFrame(
                                lst, "Display " + GlobalProductName.productShortName + " User Profile", WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_PROFILE);
                        frm.setVisible(true);
                        frm.setModal(true);
                        if (!frm.shouldRunAction)
                            return;
                    }
                    // Any Throwable from building or showing the display frame is reported through
                    // printThrowableMessage and is not passed on.
                    try {
                        WAVEuserProfileDisplayFrame frame = new WAVEuserProfileDisplayFrame(selectedProf);
                        frame.showFrame();
                    } catch (Throwable ePNL) {
                        WAVEapplication.getInstance()
                                .printThrowableMessage("Error creating display user profile panel",
                                        "Display " + GlobalProductName.productShortName + " User Profile", ePNL);
                    }
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                super.mousePressed(e);
                // The popup trigger is checked on both press and release, because platforms differ
                // in which of the two events reports it.
                if (e.isPopupTrigger())
                    showSubMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                super.mouseReleased(e);
                if (e.isPopupTrigger())
                    showSubMenu(e);
            }

            private void showSubMenu(MouseEvent e) {
                int clickedRow = table.rowAtPoint(e.getPoint());
                if (clickedRow < 0) {
                    return;
                }
                // A popup click on an unselected row replaces the selection with that row, while a
                // click inside the selection keeps the whole multi-row selection.
                if (!table.getSelectionModel().isSelectedIndex(clickedRow)) {
                    table.getSelectionModel().setSelectionInterval(clickedRow, clickedRow);
                }

                // The LDAP table can list a profile once per group; each profile is taken once.
                List<WaveUserProfileDescriptor> profList = new ArrayList<WaveUserProfileDescriptor>();
                int[] selectRows = table.getSelectedRows();
                for (int cnt = 0; cnt < selectRows.length; cnt++) {
                    WaveUserProfileDescriptor selectedProf = model.getProfileAt(table.convertRowIndexToModel(
                            selectRows[cnt]));
                    // contains compares with equals. Selecting rows A and B of the same profile
                    // gives one entry, so the single-profile menu still appears.
                    if (!profList.contains(selectedProf))
                        profList.add(selectedProf);
                }
                JPopupMenu menu = new JPopupMenu();
                // The per-profile actions appear only when exactly one distinct profile is
                // selected; the copy-scope action is always added, with the whole list.
                if (profList.size() == 1) {
                    WaveUserProfileDescriptor prof = profList.get(0);
                    menu.add(WAVEUserProfileActions.getInstance().getUpdateProfileAction(prof));
                    menu.addSeparator();
                    menu.add(WAVEUserProfileActions.getInstance().getCloneProfileAction(prof));
                    menu.addSeparator();
                    menu.add(WAVEUserProfileActions.getInstance().getLockProfileAction(prof));
                    menu.add(WAVEUserProfileActions.getInstance().getUNLockProfileAction(prof));
                    menu.addSeparator();
                    menu.add(WAVEUserProfileActions.getInstance().getIanReadProfileAction(prof));
                    menu.add(WAVEUserProfileActions.getInstance().getIanUpdateProfileAction(prof));
                    menu.add(WAVEUserProfileActions.getInstance().getIanDeleteProfileAction(prof));
                    menu.addSeparator();
                    menu.add(WAVEUserProfileActions.getInstance().getDeleteProfileAction(prof));
                    menu.addSeparator();
                }
                menu.add(WAVEUserProfileActions.getInstance().getCopyScopeAndPermissionFromAction(profList));

                // The menu opens at the click point, relative to the table that received the
                // event.
                menu.show((JComponent) e.getSource(), e.getX(), e.getY());
            }
        });
        return table;
    }

    /**
     * Shows the warning panel while assignment by LDAP groups is not in use, and hides it
     * otherwise. Safe to call from any thread.
     */
    public void updateWarningPanel() {

        Runnable updater = new Runnable() {
            @Override
            public void run() {
                // isLDAPused is asked on every call, so the panel follows the current setting and
                // not the setting at the time the frame opened.
                if (!WAVEUserProfileDescriptorManager.getInstance().isLDAPused()) {
                    warningPanel.refreshBasicMessage();
                    if (!warningPanel.isVisible())
                        warningPanel.setVisible(true);
                } else {
                    warningPanel.setVisible(false);
                }
                // The layout is refreshed because showing or hiding the north panel changes the
                // space given to the tabs.
                validate();
                doLayout();
                repaint();
            }
        };
        // On the event thread the update runs at once; from any other thread it is queued with
        // invokeLater.
        if (EventQueue.isDispatchThread()) {
            updater.run();
        } else {
            SwingUtilities.invokeLater(updater);
        }
    }

    private void closeFrame() {
        // Unregistering comes first so that the event manager stops sending profile changes, and
        // the warning panel updates they trigger, to a disposed frame.
        WAVEEventManager.getInstance().unregisterWAVEUserProfileManagerFrame(this);
        dispose();
    }
}
