/*
 * Builds a report of user permissions. Each row is one permission entry of a user whose name
 * matches the username filter. The User Name column is read from the user, and every other column
 * is read from the permission. setAvailableFields registers a query per column and records in
 * userQueryList which columns are answered by the user. generateReportData walks the manager's
 * user list, fetches each user's permissions and builds rows in selectedFields order. A shared
 * renderer blanks a User Name cell equal to the one above, so a run of one user's rows shows the
 * name once, and customizeTableForPrint blanks the repeats in the model itself. The filter field
 * exists only after getInternalFilterPanel runs, and populateFilterMap, isMatchToFilter and
 * getFirstFocusComponent read it.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.application.subclasses.TextFields.noEmptyJTextField;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class ReportParmPanelWAVEUserPermissionReport extends ReportParmPanel {

        private static final long serialVersionUID = 1L;
        /**
         * Key under which populateFilterMap stores the username field in the shared filter map.
         */
        public static final String FILTER_NAME = "usernameFilter";
        /**
         * Names of the columns answered by runWaveUserQuery on the user rather than runPermQuery
         * on the permission. It is rebuilt by setAvailableFields, and generateReportData reads it
         * for every cell, so it must be set before any rows are built.
         */
        private List<String> userQueryList;

        private static final String USER_PERM_USER_NAME = "User Name";
        private static final String USER_PERM_TYPE = "Type";
        private static final String USER_PERM_SYS_NAME = "System";
        private static final String USER_PERM_VALUE = "Value";
        public static final String USER_PERM_CONTROL = "Permissions";

        public boolean userMatch = false;
        /**
         * Username pattern field, null until getInternalFilterPanel creates it.
         */
        JTextField usernameFilterField;



        /**
         * Grouping renderer for the User Name column. It compares each cell with the cell above it
         * in view order. For example, names a, a, b render as "a", "", "b".
         */
        private DefaultTableCellRenderer sameContentsCellRenderer = new DefaultTableCellRenderer() {
                private static final long serialVersionUID = 1L;

                @Override
                public Component getTableCellRendererComponent(
                        JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

                        // Row 0 always shows its value. Any later row shows text only when it
                        // differs from the row directly above in the same column.
                        if (row > 0) {
                                if (table.getValueAt(row-1, column).equals(value)) {
                                        setText("");
                                } else {
                                        // The cast assumes the cells of this column hold Strings.
                                        setText((String)value);
                                }
                        }
                        else {
                                setText((String)value);
                        }

                        // A blanked cell is never painted in selection colours, even in a selected
                        // row, so only the visible name carries the highlight.
                        if (isSelected && getText().length() > 0) {
                                setBackground(table.getSelectionBackground());
                                setForeground(table.getSelectionForeground());
                        } else {
                                setBackground(table.getBackground());
                                setForeground(table.getForeground());

                                // A visible name also takes selection colours when any selected
                                // row holds the same value in view column 0. For example,
                                // selecting the third row of user a highlights the "a" drawn on
                                // the first row, which is outside the selection.
                                int[] selRows = table.getSelectedRows();
                                for (int i=0; i<selRows.length; i++) {
                                        int tmpSelRow = selRows[i];
                                        if (table.getValueAt(tmpSelRow, 0).equals(value)) {
                                                if (getText().length() > 0) {
                                                        setBackground(table.getSelectionBackground());
                                                        setForeground(table.getSelectionForeground());
                                                }
                                        }
                                }
                        }
                        return this;
                }
        };



        @Override
        public void setAvailableFields() {
                // Insertion order of this map sets the order in which columns are offered.
                LinkedHashMap <String, ReportQuery> availableFields  = new LinkedHashMap <>();
                userQueryList = new ArrayList<>();

                availableFields.put(USER_PERM_USER_NAME, new ReportQuery(){
                        @Override
                        public String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                                return tmpUser.getName();
                        }
                });
                // Only User Name is listed here. The four columns below implement only
                // runPermQuery, so they take their values from the permission entry.
                userQueryList.add(USER_PERM_USER_NAME);

                availableFields.put(USER_PERM_TYPE, new ReportQuery(){
                        @Override
                        public String runPermQuery(WAVEUserPermissionDescriptor tmpPerm) {
                                return tmpPerm.getEntryType();
                        }
                });
                availableFields.put(USER_PERM_SYS_NAME, new ReportQuery(){
                        @Override
                        public String runPermQuery(WAVEUserPermissionDescriptor tmpPerm) {
                                return tmpPerm.getEntrySystemName();
                        }
                });
                availableFields.put(USER_PERM_VALUE, new ReportQuery(){
                        @Override
                        public String runPermQuery(WAVEUserPermissionDescriptor tmpPerm) {
                                return tmpPerm.getEntryValue();
                        }
                });
                availableFields.put(USER_PERM_CONTROL, new ReportQuery(){
                        @Override
                        public String runPermQuery(WAVEUserPermissionDescriptor tmpPerm) {
                                return tmpPerm.getEntryAllowedPermissions();
                        }
                });

                this.availableFields = availableFields;
        }



        /**
         * Installs a mouse listener that repaints on every press.
         */
        public ReportParmPanelWAVEUserPermissionReport(WAVEReportGeneratorFrame frame) {
                super(frame);

                // The whole table is repainted, because the renderer can highlight cells in rows
                // other than the clicked one, and Swing would otherwise repaint only the rows
                // whose selection changed.
                getTable().addMouseListener(new MouseAdapter() {

                        @Override
                        public void mousePressed(MouseEvent e) {
                                super.mousePressed(e);
                                getTable().repaint();
                        }
                });

        }


        @Override
        public void populateFilterMap() {
                getFilterMap().put(FILTER_NAME, usernameFilterField);
        }

        /**
         * A user matches when PatternMatch accepts its name against the field text. Any other
         * object returns true, including permission entries, so permissions are never filtered out
         * on their own.
         */
        @Override
        boolean isMatchToFilter(Object obj) {

                boolean currMatch = false;

                if (obj instanceof WaveUserDescriptor) {
                        WaveUserDescriptor tmpUser = (WaveUserDescriptor)obj;
                        currMatch = PatternMatch.isMatch(tmpUser.getName(), usernameFilterField.getText());
                        return currMatch;

                }

                return true;
        }

        @Override
        void generateReportData() {

                // Finds the first model column named User Name, maps it to its view position and
                // installs the grouping renderer there. A hidden column gives -1 from
                // convertColumnIndexToView and gets no renderer, and the break stops the scan once
                // the name is found.
                int idx = 0;
                while (idx < table.getModel().getColumnCount()) {
                        String colName = table.getModel().getColumnName(idx);
                        if (colName.equals(USER_PERM_USER_NAME)) {
                                int viewIdx = table.convertColumnIndexToView(idx);
                                if (viewIdx > -1) {
                                        TableColumn column = table.getColumnModel().getColumn(viewIdx);
                                        // Sets the renderer only when a different one is in place,
                                        // so repeated report runs leave it alone.
                                        if (!sameContentsCellRenderer.equals(column.getCellRenderer())) {
                                                column.setCellRenderer(sameContentsCellRenderer);
                                        }
                                }
                                break;
                        }
                        idx++;
                }

                String dataValue = "";
                // All rows of one user are added before moving to the next user, which is what
                // lets the grouping renderer collapse the repeated names.
                List<WaveUserDescriptor> userList = WAVEUserDescriptorManager.getInstance().getWAVEUserList();
                for ( Iterator<WaveUserDescriptor> userI = userList.iterator(); userI.hasNext(); ) {
                        WaveUserDescriptor tmpUser = userI.next();
                        if (isMatchToFilter(tmpUser)) {
                                List<WAVEUserPermissionDescriptor> permList = WAVEUserDescriptorManager.getInstance().getAllUserPermissions(tmpUser.getName());
                                // A null permission list adds no rows for that user. An empty list
                                // also adds none, because its loop never runs.
                                if (permList == null) {
                                        continue;
                                }
                                for ( Iterator<WAVEUserPermissionDescriptor> permI = permList.iterator(); permI.hasNext(); ) {

                                        WAVEUserPermissionDescriptor tmpPerm = permI.next();
                                        if (isMatchToFilter(tmpPerm)) {

                                                Vector<Object> tmpRow = new Vector<>();
                                                // One cell per selected field, in the iteration
                                                // order of selectedFields.
                                                for ( Iterator<String> it = selectedFields.keySet().iterator(); it.hasNext(); ) {
                                                        String permColumn = it.next();
                                                        // A column not in userQueryList is sent to
                                                        // runPermQuery. Any query method a column does not
                                                        // override returns null from ReportQuery.
                                                        if (userQueryList.contains(permColumn)) {
                                                                dataValue = availableFields.get(permColumn).runWaveUserQuery(tmpUser);
                                                        }
                                                        else {
                                                                dataValue = availableFields.get(permColumn).runPermQuery(tmpPerm);
                                                        }
                                                        // dataValue is declared outside the loops but is
                                                        // assigned on every pass before it is added, so no
                                                        // value carries over between cells.
                                                        tmpRow.add(dataValue);
                                                }
                                                getModel().addRow(tmpRow);
                                        }
                                }

                        }
                }
        }

        @Override
        public List<String> getCentralizedColumnList() {

                // Return empty list as no columns need to be centralized for this report.
                return new ArrayList<>();
        }

        @Override
        JComponent getFirstFocusComponent() {
                return usernameFilterField;
        }

        @Override
        JPanel getInternalFilterPanel() {

                JPanel mainPanel = new JPanel(new BorderLayout(5,5));
                // The field starts with the text "*".
                usernameFilterField = new noEmptyJTextField("*");
                // Called after the field exists. For a legacy report it returns without adding
                // listeners.
                initFiltersStateListener();

                // GridLayout with three rows works out its column count from the component count.
                // With the three components here it yields one column, so the label, field and
                // spacer stack vertically.
                JPanel panel = new JPanel(new GridLayout(3,9,5,5));
                panel.add(new JLabel("User Name:"));
                panel.add(usernameFilterField);
                panel.add(new JLabel());
                mainPanel.add(panel, BorderLayout.WEST);
                return mainPanel;
        }

        @Override
        public void customizeTableForPrint(JTable table) {
                TableModel model = table.getModel();
                // Walks model column 0 and writes "" over each name equal to the last name kept.
                // For example, a, a, b, b becomes a, "", b, "". An empty model makes
                // getValueAt(0,0) throw.
                String currUserName = (String)model.getValueAt(0,0);
                for (int i=1; i<model.getRowCount(); i++) {
                        if (model.getValueAt(i,0).equals(currUserName)) {
                                model.setValueAt("",i,0);
                        }
                        else {
                                // Only a differing name moves currUserName forward. Cells already
                                // blanked keep comparing against the last real name.
                                currUserName = (String)model.getValueAt(i,0);
                        }
                }
                int idx = -1;
                try {
                        idx = table.getColumnModel().getColumnIndex(USER_PERM_USER_NAME);
                } catch (IllegalArgumentException e) {
                        // The user name column is not among the shown columns.
                }
                // The grouping renderer is installed only when the printed table has a User Name
                // column.
                if (idx >= 0) {
                        table.getColumnModel().getColumn(idx).setCellRenderer(sameContentsCellRenderer);
                }
        }

        /**
         * Same title as the plain user report.
         */
        @Override
        public String getReportTitle() {
                return GlobalProductName.productShortName + " User Report";
        }

        @Override
        protected void setFilterEnabled(boolean value) {
                usernameFilterField.setEnabled(value);
                if(isLegacyReport && listener != null) {
                        resetComboFilter();
                }
        }

        /**
         * Only non-legacy reports get item listeners through setItemListeners.
         */
        private void initFiltersStateListener() {
                if(isLegacyReport) {
                        return;
                }
                setItemListeners();
        }

}
