/*
 * Builds a report with one row per user whose name matches the username filter. setAvailableFields
 * maps each column name to a ReportQuery that reads or derives a value from a WaveUserDescriptor,
 * showing booleans as Yes/No through boolToString. getDefaultSelectedFields starts from every
 * column and drops Password Expired, IAN and the three single-flag columns WA, NA and SLA.
 * generateReportData walks the user list from WAVEUserDescriptorManager and adds, for each
 * matching user, one value per selected field in selectedFields order. The username field is
 * created by getInternalFilterPanel and is null until then, so the filter methods depend on that
 * panel being built first.
 */
package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.application.subclasses.TextFields.noEmptyJTextField;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class ReportParmPanelWAVEUserReport extends ReportParmPanel {

        private static final long serialVersionUID = 1L;
        /**
         * Key under which populateFilterMap stores the username field in the shared filter map.
         */
        public static final String FILTER_NAME = "usernameFilter";

        /**
         * Public column name, so code outside this class can refer to the User Name column.
         */
        public static final String WAVE_USER_NAME = "User Name";
        private static final String WAVE_USER_STATUS = "Status";
        private static final String WAVE_USER_DESCRIPTION = "Description";
        private static final String WAVE_USER_CREATED_BY = "Created By";
        private static final String WAVE_USER_CREATED_ON = "Create Time";
        private static final String WAVE_USER_UPDATED_BY = "Updated By";
        private static final String WAVE_USER_UPDATE_TIME = "Update Time";
        private static final String WAVE_USER_LOCKER = "Locked By";
        private static final String WAVE_USER_IAN = "IAN";
        private static final String WAVE_USER_IS_PASS_EXP = "Password Expired";
        private static final String WAVE_USER_TYPE = "Type";
        private static final String WAVE_USER_ROLE = "Role";
        private static final String WAVE_USER_WA = "WA";
        private static final String WAVE_USER_NA = "NA";
        private static final String WAVE_USER_SLA = "SLA";
        private static final String WAVE_USER_LAST_LOGIN = "Last Login";

        /**
         * Username pattern field, null until getInternalFilterPanel creates it.
         */
        JTextField usernameFilterField;

        @Override
        public void setAvailableFields() {
                // The insertion order of this LinkedHashMap is the column order, so Role and Last
                // Login come after the flag columns and Locked By comes last.
                LinkedHashMap <String, ReportQuery> availableFields  = new LinkedHashMap <>();
                availableFields.put(WAVE_USER_NAME, new ReportQuery(){
                        @Override
                        public String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                                return tmpUser.getName();
                        }
                });

                availableFields.put(WAVE_USER_STATUS, new ReportQuery(){
                        @Override
                        public String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                                return tmpUser.getStatus();
                        }
                });

                availableFields.put(WAVE_USER_DESCRIPTION, new ReportQuery(){
                        @Override
                        public String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                                return tmpUser.getDescription();
                        }
                });

                availableFields.put(WAVE_USER_CREATED_BY, new ReportQuery(){
                        @Override
                        public String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                                return tmpUser.getCreateUser();
                        }
                });
                availableFields.put(WAVE_USER_CREATED_ON, new ReportQuery(){
                        @Override
                        public String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                                String timestamp = tmpUser.getCreateTimeStamp();
                                // A create timestamp that starts with the fixed prefix shown is
                                // reported as N/A, and any other value is passed through. If
                                // getCreateTimeStamp returns null, startsWith throws a
                                // NullPointerException.
                                if(tmpUser.getCreateTimeStamp().startsWith("2000-01-01 00:00:00")) {
                                        timestamp = "N/A";
                                }
                                return timestamp;
                        }
                });
                availableFields.put(WAVE_USER_UPDATED_BY, new ReportQuery(){
                        @Override
                        public String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                                return tmpUser.getUpdateUser();
                        }
                });
                availableFields.put(WAVE_USER_UPDATE_TIME, new ReportQuery(){
                        @Override
                        public String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                                String timestamp = tmpUser.getUpdateTimeStamp();
                                // Same rule as the create time, applied to the update timestamp.
                                if(tmpUser.getUpdateTimeStamp().startsWith("2000-01-01 00:00:00")) {
                                        timestamp = "N/A";
                                }
                                return timestamp;
                        }
                });
                availableFields.put(WAVE_USER_IAN, new ReportQuery(){
                        @Override
                        public String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                                return tmpUser.getIAN();
                        }
                });
                availableFields.put(WAVE_USER_IS_PASS_EXP, new ReportQuery() {
                        @Override
                        public String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                                return boolToString(tmpUser.isPassExpired());
                        }
                });
                availableFields.put(WAVE_USER_IS_PASS_EXP, new ReportQuery() {
                        @Override
                        public String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                                return boolToString(tmpUser.isPassExpired());
                        }
                });
                availableFields.put(WAVE_USER_TYPE, new ReportQuery(){
                        @Override
                        public String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                                // Type depends only on isAdministrator, so site-level or network
                                // administrators who are not administrators show as Regular.
                                if (tmpUser.isAdministrator()) {
                                        return "Administrator";
                                }
                                else {
                                        return "Regular";
                                }
                        }
                });

                // WA reads the same flag as Type but shows it as Yes/No.
                availableFields.put(WAVE_USER_WA, new ReportQuery(){
                        @Override
                        public String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                                return boolToString(tmpUser.isAdministrator());
                        }
                });
                availableFields.put(WAVE_USER_NA, new ReportQuery(){
                        @Override
                        public String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                                return boolToString(tmpUser.isNetworkAdmin());
                        }
                });
                availableFields.put(WAVE_USER_SLA, new ReportQuery(){
                        @Override
                        public String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                                return boolToString(tmpUser.isSiteLevelAdmin());
                        }
                });

                availableFields.put(WAVE_USER_ROLE, new ReportQuery(){
                        @Override
                        public String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                                // Appends the codes in the fixed order WA, SLA, NA, each followed
                                // by a space. For example, an administrator who is also a network
                                // admin gives "WA NA " with a trailing space, and a user with no
                                // flags gives "None".
                                String roleString = "";
                                if (tmpUser.isAdministrator()) {
                                        roleString = roleString + WAVE_USER_WA + " ";
                                }

                                if (tmpUser.isSiteLevelAdmin()) {
                                        roleString = roleString + WAVE_USER_SLA + " ";
                                }

                                if (tmpUser.isNetworkAdmin()) {
                                        roleString = roleString + WAVE_USER_NA + " ";
                                }

                                if (roleString.isEmpty()) {
                                        roleString ="None";
                                }
                                return roleString;
                        }
                });

                availableFields.put(WAVE_USER_LAST_LOGIN, new ReportQuery(){
                        @Override
                        public String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                                return tmpUser.getLastLogin();
                        }
                });

                availableFields.put(WAVE_USER_LOCKER, new ReportQuery(){
                        @Override
                        public String runWaveUserQuery(WaveUserDescriptor tmpUser) {
                                return tmpUser.getLocker();
                        }
                });



                this.availableFields = availableFields;
        }

        @Override
        public LinkedHashMap <String, ReportQuery> getDefaultSelectedFields() {

                // putAll copies the available columns in their order. Each remove then drops one
                // column from the defaults, and removing a key that is absent does nothing.
                LinkedHashMap <String, ReportQuery> selectedFields  = new LinkedHashMap<>();
                selectedFields.putAll(getAvailableFields());
                selectedFields.remove(WAVE_USER_IS_PASS_EXP);
                selectedFields.remove(WAVE_USER_IAN);
                selectedFields.remove(WAVE_USER_WA);
                selectedFields.remove(WAVE_USER_NA);
                selectedFields.remove(WAVE_USER_SLA);

                return selectedFields;

        }

        public ReportParmPanelWAVEUserReport(WAVEReportGeneratorFrame frame) {
                super(frame);
        }


        @Override
        public void populateFilterMap() {
                getFilterMap().put(FILTER_NAME, usernameFilterField);
        }

        /**
         * Only a WaveUserDescriptor whose name PatternMatch accepts against the field text returns
         * true. Any other object returns false.
         */
        @Override
        boolean isMatchToFilter(Object obj) {

                if (obj instanceof WaveUserDescriptor) {
                        WaveUserDescriptor tmpUser = (WaveUserDescriptor)obj;
                        if (PatternMatch.isMatch(tmpUser.getName(), usernameFilterField.getText())) {
                                return true;
                        }
                }
                return false;
        }

        @Override
        void generateReportData() {

                // Rows are added in the order of the manager's user list.
                List<WaveUserDescriptor> userList = WAVEUserDescriptorManager.getInstance().getWAVEUserList();
                for ( Iterator<WaveUserDescriptor> userI = userList.iterator(); userI.hasNext(); ) {
                        WaveUserDescriptor tmpUser = userI.next();
                        if (isMatchToFilter(tmpUser)) {

                                Vector<Object> tmpRow = new Vector<>();
                                for ( Iterator<String> it = selectedFields.keySet().iterator(); it.hasNext(); ) {
                                        String waveUserColumn = it.next();
                                        // Every selected column name is looked up in
                                        // availableFields, so selectedFields must hold only keys
                                        // that setAvailableFields registered.
                                        String dataValue = availableFields.get(waveUserColumn).runWaveUserQuery(tmpUser);
                                        tmpRow.add(dataValue);
                                }
                                getModel().addRow(tmpRow);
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
                usernameFilterField = new noEmptyJTextField("*");

                // Three rows with 27 components gives 9 columns, filled row by row. Row 0 holds
                // "User Name:" and 8 blanks, row 1 holds the field and 8 blanks, and row 2 holds 9
                // blanks. The label therefore sits directly above the field in the first column.
                JPanel panel = new JPanel(new GridLayout(3,9,5,5));
                panel.add(new JLabel("User Name:"));
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());

                // The 9 components above fill the first row, so the field is the first cell of the
                // second row.
                panel.add(usernameFilterField);
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());
                panel.add(new JLabel());

                mainPanel.add(panel, BorderLayout.WEST);
                return mainPanel;
        }

        @Override
        public String getReportTitle() {
                return GlobalProductName.productShortName + " User Report";
        }

        /**
         * Only toggles the field. Unlike the permission report, there is no legacy combo reset
         * here.
         */
        @Override
        protected void setFilterEnabled(boolean value) {
                usernameFilterField.setEnabled(value);
        }

}
