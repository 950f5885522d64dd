/*
 * Shows saved report templates in a sortable, single-selection table and connects mouse gestures
 * to report actions. A double click on a row runs the edit action for that row's report. A popup
 * trigger selects the row under the pointer and shows a menu of edit, lock, unlock, IAN and delete
 * actions built for that report. The first column gets an icon per report type from a map that is
 * filtered by the current user's roles at construction, and tool tips are assembled as HTML from
 * the model. Every view row is converted to a model row because sorting can reorder the view.
 */
package com.DORTAFEN.WAVE.application.subclasses.Tables;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.application.actions.reports.ReportsActions;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IanCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.LockCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.MultipleIconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.ReportTableModel;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.objects.WAVEReportTemplate;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;

/**
 * this class represents a table that holds reports (WAVEReportTemplate): users,
 * system ect..
 *
 * also allows for double click on a report for data load
 *
 */
@Copyright("Licensed Materials - Property of Acme Systems "
           + "5648-AE1 (c) Copyright Acme Systems 2015. "
           + " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
           + "ADP Schedule Contract with Acme Systems.")
public class SavedReportsTable extends WAVEUneditableTable {

    private static final long serialVersionUID = 1L;

    /**
     * The model must have columns named "Created By", "Last Modified By", "Privacy", "Report
     * Name", "Locked" and "IAN"; getColumn throws IllegalArgumentException for any name it cannot
     * find.
     */
    public SavedReportsTable(ReportTableModel model) {
        super(model);
        getTableHeader().setReorderingAllowed(false);
        // Once rows are sorted, view and model indices differ, which is why every lookup below
        // calls convertRowIndexToModel.
        setAutoCreateRowSorter(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getColumn("Created By").setPreferredWidth(70);
        getColumn("Last Modified By").setPreferredWidth(100);
        getColumn("Privacy").setPreferredWidth(50);
        getColumn("Report Name").setPreferredWidth(200);
        getColumn("Locked").setCellRenderer(new LockCellRenderer());
        getColumn("IAN").setCellRenderer(new IanCellRenderer());
        // Column 0 is addressed by view position; its renderer looks up icons by report type name
        // in the map built below.
        getColumnModel().getColumn(0).setCellRenderer(new MultipleIconCellRenderer(initIconsForReports()));

        // Both pressed and released check isPopupTrigger because Swing platforms differ in which
        // of the two events is the trigger.
        this.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                super.mousePressed(e);
                if (e.isPopupTrigger()) {
                    // The row under the pointer is selected first, so the selection matches the
                    // report the menu acts on.
                    getSelectionModel().setSelectionInterval(rowAtPoint(e.getPoint()), rowAtPoint(e.getPoint()));
                    showPopup(e);
                }
            };

            // The second click of a double click arrives with a click count of 2.
            public void mouseClicked(MouseEvent e) {
                super.mouseClicked(e);
                // check if double clicked on a row to edit:
                if (e.getClickCount() == 2 && rowAtPoint(e.getPoint()) >= 0) {

                    // fetch selected report and open it with the edit action
                    WAVEReportTemplate report = getSelectedReport(e);

                    // The row check above ensures that a report was found before the edit action
                    // runs.
                    ReportsActions.getEditReportAction(report).actionPerformed(null);
                }
            }

            public void mouseReleased(MouseEvent e) {
                super.mouseReleased(e);
                if (e.isPopupTrigger()) {
                    getSelectionModel().setSelectionInterval(rowAtPoint(e.getPoint()), rowAtPoint(e.getPoint()));
                    showPopup(e);
                }
            }

            /**
             * by mouse event, gets the selected WAVEReportTemplate
             *
             * @param e the mouse event
             * @return the report at the row under the mouse
             */
            public WAVEReportTemplate getSelectedReport(MouseEvent e) {
                // Assumes the model is still the ReportTableModel given to the constructor.
                ReportTableModel model = (ReportTableModel) getModel();

                int index = rowAtPoint(e.getPoint());
                // rowAtPoint gives -1 in the empty area below the last row.
                if (index < 0)
                    return null;
                // For example, after a sort by name, view row 0 may be model row 3, so the report
                // is read from model row 3.
                int actualIndex = convertRowIndexToModel(index);
                WAVEReportTemplate report = model.getReportAt(actualIndex);
                return report;
            }

            /**
             * provides relevant pop up menus on right click
             *
             * @param e the mouse event
             */
            public void showPopup(MouseEvent e) {

                // gather the selected report and build pop up
                // menu
                WAVEReportTemplate report = getSelectedReport(e);
                // A null report means no row was under the pointer, and no menu is shown.
                if (report != null) {
                    JPopupMenu menu = new JPopupMenu();
                    // Each action is created for this one report, so every item acts on the row
                    // that was clicked.
                    menu.add(ReportsActions.getEditReportAction(report));
                    menu.addSeparator();
                    menu.add(ReportsActions.getLockReportsAction(report));
                    menu.add(ReportsActions.getUNLockReportsAction(report));
                    menu.addSeparator();
                    menu.add(ReportsActions.getReadIanReportsAction(report));
                    menu.add(ReportsActions.getUpdateIanReportsAction(report));
                    menu.add(ReportsActions.getDeleteIanReportsAction(report));
                    menu.addSeparator();
                    menu.add(ReportsActions.getDeleteReportsAction(report));
                    // The listener sits on the table, so the source is the table, and the menu
                    // opens at the click position.
                    menu.show((JComponent) e.getSource(), e.getX(), e.getY());
                }
            }
        });
    }

    /**
     * maps each report type name to the icon shown for it. the DASD and user
     * permission report types are only included for site level admins, the
     * WAVE user report only for administrators.
     *
     * @return the report type to icon map
     */
    private HashMap<String, ImageIcon> initIconsForReports() {

        // all icons for "new" report types:
        ImageIcon newSystemReportIcon = new ImageIcon(this.getClass().getClassLoader()
                                                          .getResource("Images/Report_new_system_icon.png"));
        // Some icons come straight from classpath resources and others come from the image manager
        // by name.
        ImageIcon newCPCReportIcon = new ImageIcon(this.getClass().getClassLoader()
                                                       .getResource("Images/Report_new_CPC_icon.png"));
        ImageIcon newzVMUserReportIcon = new ImageIcon(this.getClass().getClassLoader()
                                                           .getResource("Images/Report_new_zVMUsers_icon.png"));
        ImageIcon newNetworkReportIcon = new ImageIcon(this.getClass().getClassLoader()
                                                           .getResource("Images/Report_new_network_icon.png"));
        // Uses the same image file as the network report, loaded again as a separate icon.
        ImageIcon newNetworkConnectionReportIcon = new ImageIcon(this.getClass().getClassLoader()
                                                                     .getResource("Images/Report_new_network_icon.png"));
        ImageIcon newPrototypeReportIcon = new ImageIcon(this.getClass().getClassLoader()
                                                             .getResource("Images/Report_new_prototype_icon.png"));
        ImageIcon newdasdVolumeReportIcon = new ImageIcon(this.getClass().getClassLoader()
                                                              .getResource("Images/Report_new_DASD_volume_icon.png"));
        ImageIcon newdasdGroupReportIcon = new ImageIcon(this.getClass().getClassLoader()
                                                             .getResource("Images/Report_new_DASD_group_icon.png"));
        ImageIcon newFlaggedReportIcon = WAVEImageManager.getInstance().getImageForName("Report_new_flagged_icon");

        ImageIcon newWAVEUserReportIcon = WAVEImageManager.getInstance().getImageForName("Report_new_wave_user_icon");
        ImageIcon newWAVEUserPermissionReportIcon = WAVEImageManager.getInstance()
                                                                    .getImageForName("Report_new_wave_user_permission_icon");

        ImageIcon newFCPConnectionsReportIcon = WAVEImageManager.getInstance()
                                                                .getImageForName("Report_FCP_Connections_icon");
        ImageIcon newCustomAttributeReportIcon = WAVEImageManager.getInstance()
                                                                 .getImageForName("Report_custom_attributes_icon");

        // Keys must match the report type names the first-column renderer looks up; types left out
        // for a user get no entry.
        HashMap<String, ImageIcon> newReportIconMap = new HashMap<String, ImageIcon>();
        newReportIconMap.put("z/VM CPC Report", newCPCReportIcon);
        newReportIconMap.put("z/VM System Report", newSystemReportIcon);
        newReportIconMap.put("z/VM Guest Report", newzVMUserReportIcon);
        newReportIconMap.put("z/VM Virtual Network Report", newNetworkReportIcon);
        newReportIconMap.put("z/VM Virtual Network Connections Report", newNetworkConnectionReportIcon);
        newReportIconMap.put("z/VM Prototype Report", newPrototypeReportIcon);
        // Roles are read once, when the table is built, so a later change to the current user does
        // not change this map.
        if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
            newReportIconMap.put("z/VM DASD Volume Report", newdasdVolumeReportIcon);
            newReportIconMap.put("z/VM DASD Group Report", newdasdGroupReportIcon);
        }
        newReportIconMap.put("Flagged z/VM Object Report", newFlaggedReportIcon);
        if (WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator())
            newReportIconMap.put(ReportManager.WAVE_USER_REPORT, newWAVEUserReportIcon);
        if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
            newReportIconMap.put(ReportManager.WAVE_USER_PERMISSION_REPORT, newWAVEUserPermissionReportIcon);
        newReportIconMap.put("FCP Connections Report", newFCPConnectionsReportIcon);
        newReportIconMap.put("Custom Attributes Report", newCustomAttributeReportIcon);

        return newReportIconMap;
    }

    /**
     * builds an HTML tool tip with the report's name, description and IAN
     *
     * @param event the mouse event
     * @return the tool tip text
     */
    public String getToolTipText(MouseEvent event) {
        // human tip first:
        int row = rowAtPoint(event.getPoint());
        // Returning null means no tool tip is shown outside the rows.
        if (row < 0)
            return null;
        // Column 1 must be non-null and column 2 must hold a non-null String, or building the tip
        // throws.
        String tmpStr = "<u>Report Name</u>: "
                        + getModel().getValueAt(convertRowIndexToModel(row), 1).toString()
                        + "<br>";
        String tmpDesc = (String) getModel().getValueAt(convertRowIndexToModel(row), 2);
        // A description longer than 50 characters is cut to its first 50 characters plus "...".
        if (tmpDesc.length() > 50)
            tmpDesc = tmpDesc.substring(0, 50) + "...";
        tmpStr += "<u>Report Description</u>: <br>" + tmpDesc + "<br>";
        // Runs after truncation, so any newlines within the first 50 characters are turned into
        // line breaks.
        tmpStr = tmpStr.replaceAll("\n", "<br>");
        // The leading <HTML> tag makes Swing render the tip as HTML.
        tmpStr = "<HTML>" + tmpStr + "<br>";
        // ian second:
        ReportTableModel model = (ReportTableModel) getModel();
        WAVEReportTemplate tmpReport = model.getReportAt(convertRowIndexToModel(row));
        // The IAN text gets the same 50-character cut and is shown in a yellow table cell.
        if (tmpReport.hasIAN()) {
            String finalIAN = tmpReport.getIAN();
            if (finalIAN.length() > 50)
                finalIAN = finalIAN.substring(0, 50) + "...";
            tmpStr += "<br><table><tr bgcolor=\"#FFFF00\"><td><b>IAN:</b><br>"
                      + finalIAN.replace("\n", "<br>")
                      + "</td></tr></table>"
                      + "<br>";
        }

        // last, add double click to load text:
        tmpStr += "<br>(Double click to load report)</HTML>";
        return tmpStr;
    }

    /**
     * Makes every cell read-only, whatever the model reports.
     */
    public boolean isCellEditable(int row, int column) {
        return false;
    }

}
