package com.DORTAFEN.WAVE.application.frames.reports;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMFCPConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TextFields.noEmptyJTextField;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Report parameter panel for the FCP connections report. This is the panel that is used to define the report options.
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft " + "5648-AE1 (c) Copyright Examplesoft 2015.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Examplesoft")
public class ReportParmPanelFCPConnectionsReport extends ReportParmPanel {


    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Names used as filter keys
     */
    public static final String FILTER_GUEST_NAME = "guestNameFilter";
    public static final String FILTER_SYS_NAME = "sysNameFilter";
    public static final String FILTER_ORAND1 = "orAnd1Filter";
    public static final String FILTER_STATUS_ACTIVE = "statusActiveFilter";
    public static final String FILTER_STATUS_SUSPENDED = "statusSuspendedFilter";

    /**
     * Names of the report columns.
     */
    private static final String FCP_GUEST_NAME_COLUMN = "Guest Name";
    private static final String FCP_GUEST_HOSTNAME_COLUMN = "Guest Hostname";
    private static final String FCP_SYSTEM_COLUMN = "System";
    private static final String FCP_GUEST_SDG_COLUMN = "Guest Site Defined Group";
    private static final String FCP_GUEST_STATUS_COLUMN = "Guest Status";
    private static final String FCP_GUEST_CONNECTABLE_COLUMN = "Guest Connectable";
    private static final String FCP_GUEST_LOCKER_COLUMN = "Guest Locker";
    private static final String FCP_GUEST_PROJECT_COLUMN = "Guest Project";
    private static final String FCP_GUEST_FUNCTIONALITY_COLUMN = "Guest Functionality";
    private static final String FCP_GUEST_DESCRIPTION_COLUMN = "Guest Description";
    private static final String FCP_GUEST_DEFAULT_SYSTEM_COLUMN = "Guest Default System";
    private static final String FCP_GUEST_DISTRIBUTION_COLUMN = "Guest Distribution";
    private static final String FCP_GUEST_PROTOTYPE_ID_COLUMN = "Guest Prototype ID";
    private static final String FCP_GUEST_ORIGINAL_USER_COLUMN = "Guest Original User ID";
    private static final String FCP_GUEST_MEMORY_MIN_COLUMN = "Guest Memory Min (MB)";
    private static final String FCP_GUEST_MEMORY_MAX_COLUMN = "Guest Memory Max (MB)";
    private static final String FCP_GUEST_CPUS_COLUMN = "Guest # of CPUs";
    private static final String FCP_GUEST_DISK_SPACE_COLUMN = "Guest Disk Space (GB)";
    private static final String FCP_GUEST_CREATED_BY_COLUMN = "Guest Created By";
    private static final String FCP_GUEST_UPDATED_BY_COLUMN = "Guest Updated By";
    private static final String FCP_GUEST_CREATED_TIME = "Create Time";
    private static final String FCP_GUEST_UPDATE_TIME = "Update Time";
    private static final String FCP_CONNECTION_IP_COLUMN = "Connection IP";
    private static final String FCP_CONNECTION_VNS_COLUMN = "Connection VNS Name";
    private static final String FCP_CONNECTION_VIRTUAL_NETWORK_COLUMN = "Connection Virtual Network";
    private static final String FCP_DEVICE_COLUMN = "FCP Device";
    private static final String FCP_TARGET_WWPN_COLUMN = "Target WWPN";
    private static final String FCP_STORAGE_CONTROLLER_COLUMN = "Storage Controller";
    public static final String FCP_LUN_COLUMN = "Target LUN ID";
    private static final String FCP_DISK_UID_COLUMN = "Disk Unique ID";
    private static final String FCP_DISK_SIZE_COLUMN = "Disk Size (GB)";
    private static final String FCP_OWNER_TYPE = "Owner Type";
    private static final String FCP_EDEV_DASD_ID = "EDEV Address";
    private List<String> guestQueries;
    private List<String> networkQueries;


    /**
     * Filter fields. These are initialized in getInternalFilterPanel() and included in the layout there.
     * They are registered in populateFilterMap() under the public static final filter names.
     */
    JTextField diskIdFilterField;

    /**
     * Instantiates a new FCP connections report parameter panel.
     *
     * @param frame the frame
     */
    public ReportParmPanelFCPConnectionsReport(WAVEReportGeneratorFrame frame) {
        super(frame);
        // generateReportData reads guestQueries on every column, so the lists must exist before a
        // report is generated.
        initQueryLists();
    }

    /**
     * Builds the lists of columns answered by guest queries and by network queries.
     */
    private void initQueryLists() {
        // Membership in this list decides which columns are read from the owning guest instead of
        // from the connection itself.
        guestQueries = new ArrayList<>();
        guestQueries.add(FCP_GUEST_MEMORY_MIN_COLUMN);
        guestQueries.add(FCP_GUEST_MEMORY_MAX_COLUMN);
        guestQueries.add(FCP_GUEST_CPUS_COLUMN);
        guestQueries.add(FCP_GUEST_DISK_SPACE_COLUMN);
        guestQueries.add(FCP_GUEST_CREATED_BY_COLUMN);
        guestQueries.add(FCP_GUEST_UPDATED_BY_COLUMN);
        guestQueries.add(FCP_GUEST_CREATED_TIME);
        guestQueries.add(FCP_GUEST_UPDATE_TIME);
        guestQueries.add(FCP_GUEST_NAME_COLUMN);
        guestQueries.add(FCP_GUEST_HOSTNAME_COLUMN);
        guestQueries.add(FCP_GUEST_SDG_COLUMN);
        guestQueries.add(FCP_GUEST_STATUS_COLUMN);
        guestQueries.add(FCP_GUEST_CONNECTABLE_COLUMN);
        guestQueries.add(FCP_GUEST_PROJECT_COLUMN);
        guestQueries.add(FCP_GUEST_FUNCTIONALITY_COLUMN);
        guestQueries.add(FCP_GUEST_DESCRIPTION_COLUMN);
        guestQueries.add(FCP_GUEST_DEFAULT_SYSTEM_COLUMN);
        guestQueries.add(FCP_GUEST_DISTRIBUTION_COLUMN);
        guestQueries.add(FCP_GUEST_PROTOTYPE_ID_COLUMN);
        guestQueries.add(FCP_GUEST_ORIGINAL_USER_COLUMN);
        guestQueries.add(FCP_GUEST_LOCKER_COLUMN);

        networkQueries = new ArrayList<>();
        networkQueries.add(FCP_CONNECTION_IP_COLUMN);
        networkQueries.add(FCP_CONNECTION_VNS_COLUMN);
        networkQueries.add(FCP_CONNECTION_VIRTUAL_NETWORK_COLUMN);
    }

    /*
     * Create a list of available fields for this report. These are used to populate both the list
     * of available fields and the appropriate table cell in the resulting report.
     * Each entry is the name of the column header with the value being a ReportQuery object used to return the
     * value for a specific FCP connection or guest.
     */
    @Override
    public void setAvailableFields() {
        // LinkedHashMap keeps insertion order, which the comment below relies on for column order.
        LinkedHashMap<String, ReportQuery> availableFields = new LinkedHashMap<>();
        // Elements are added in the order desired in the resulting report.
        availableFields.put(FCP_DEVICE_COLUMN, new ReportQuery() {
            @Override
            public String runFCPQuery(zVMFCPConnection tmpFCP) {
                return tmpFCP.getFCPDevice();
            }
        });
        availableFields.put(FCP_SYSTEM_COLUMN, new ReportQuery() {
            @Override
            public String runFCPQuery(zVMFCPConnection tmpFCP) {
                return tmpFCP.getSystem().getName();
            }
        });
        availableFields.put(FCP_TARGET_WWPN_COLUMN, new ReportQuery() {
            @Override
            public String runFCPQuery(zVMFCPConnection tmpFCP) {
                return tmpFCP.getFCPWWPN();
            }
        });
        availableFields.put(FCP_LUN_COLUMN, new ReportQuery() {
            @Override
            public String runFCPQuery(zVMFCPConnection tmpFCP) {
                return tmpFCP.getFCPLUN();
            }
        });
        availableFields.put(FCP_DISK_UID_COLUMN, new ReportQuery() {
            @Override
            public String runFCPQuery(zVMFCPConnection tmpFCP) {
                String tmpID = tmpFCP.getFCPUniqueDiskID();
                // A missing or empty unique disk ID is shown as "N/A" rather than as a blank cell.
                if (tmpID == null || tmpID.length() == 0) {
                    tmpID = "N/A";
                }
                return tmpID;
            }
        });
        availableFields.put(FCP_OWNER_TYPE, new ReportQuery() {
            @Override
            public String runFCPQuery(zVMFCPConnection tmpFCP) {
                return tmpFCP.getOwnerType();
            }
        });
        availableFields.put(FCP_STORAGE_CONTROLLER_COLUMN, new ReportQuery() {
            @Override
            public String runFCPQuery(zVMFCPConnection tmpFCP) {
                String scID = tmpFCP.getStorageControllerID();
                // The storage controller ID is resolved to a managed entity for its name. An ID
                // with no matching entity shows "N/A".
                WAVEManagedEntity tmpEnt = ManagedEntityManager.getInstance().getEntityByID(scID);
                if (tmpEnt == null) return "N/A";
                return tmpEnt.getName();
            }
        });

        availableFields.put(FCP_DISK_SIZE_COLUMN, new ReportQuery() {
            @Override
            public String runFCPQuery(zVMFCPConnection tmpFCP) {
                String sizeStr = "N/A";
                // The volume reference takes precedence. Without it, an EDEV ID is used to build a
                // DASDVolume from the system manager's properties and read its VM size in GB. With
                // neither, the cell stays "N/A".
                if (tmpFCP.getFCPVolumeRef() != null) {
                    sizeStr = formatNumToString(tmpFCP.getFCPVolumeRef().getVolumeSize());
                } else if (!tmpFCP.getDbFieldFcpEdevId().isEmpty()) {
                    String edevId = tmpFCP.getDbFieldFcpEdevId();
                    DASDVolume tmpVol = new DASDVolume(zVMsystemManager.getInstance().getDASDVolumeProperties(edevId), tmpFCP.getSystem());
                    sizeStr = formatNumToString(tmpVol.getVolumeVMSizeInGB());
                }
                return sizeStr;
            }
        });
        availableFields.put(FCP_EDEV_DASD_ID, new ReportQuery() {
            @Override
            public String runFCPQuery(zVMFCPConnection tmpFCP) {
                // "Not EDEV" marks connections with no EDEV ID, so it is kept apart from "N/A",
                // which marks an EDEV ID with nothing after its first ".".
                String edevAddress = "Not EDEV";
                if (!tmpFCP.getDbFieldFcpEdevId().isEmpty()) {
                    edevAddress = tmpFCP.getDbFieldFcpEdevId();
                    // Keep only the part after the first "."
                    int index = edevAddress.indexOf(".") + 1;
                    if (index > 0) {
                        edevAddress = edevAddress.substring(index);
                    }
                    if (edevAddress.length() == 0) {
                        edevAddress = "N/A";
                    }
                }
                return edevAddress;
            }
        });
        // This is the only entry here that overrides runUserQuery. It is reached through
        // guestQueries, which lists this column.
        availableFields.put(FCP_GUEST_NAME_COLUMN, new ReportQuery() {
            @Override
            public String runUserQuery(zVMuser tmpUser) {
                return tmpUser.getName();
            }
        });

        // Put this list on the class so it can be used by all methods.
        this.availableFields = availableFields;
    }

    /**
     * This method is used to assign components used as filters into the filter map.
     */
    @Override
    public void populateFilterMap() {
        // Assign components used as filter fields. Each entry must be provide a public static final String value to the filter name
        // so it can be referenced in a standardized way.
        getFilterMap().put(FILTER_GUEST_NAME,diskIdFilterField);
    }

    /**
     * This method returns a JPanel that contains all objects needed to capture filter information.
     *
     * @return JPanel filter panel
     */
    @Override
    JPanel getInternalFilterPanel() {
        JPanel filterPanel = null;
        filterPanel = new JPanel(new BorderLayout(5,5));
        // One label and two blanks match the three rows of the field grid, so "FCP Device:" lines
        // up with the text field.
        JPanel mainFilterLabelPanel = new JPanel(new GridLayout(3,1,5,5));
        mainFilterLabelPanel.add(new JLabel("FCP Device:"));
        mainFilterLabelPanel.add(new JLabel());
        mainFilterLabelPanel.add(new JLabel());
        filterPanel.add(mainFilterLabelPanel, BorderLayout.WEST);

        // The field starts with "*" as its text. isMatchToFilter reads this text as the match
        // pattern.
        diskIdFilterField = new noEmptyJTextField("*");

        // GridLayout uses the row count and derives the columns: 18 components in 3 rows gives 6
        // columns. The filter field therefore takes one sixth of the width, and the 17 blank
        // labels only pad the grid.
        JPanel mainFilterFieldPanel = new JPanel(new GridLayout(3,6,5,5));
        mainFilterFieldPanel.add(diskIdFilterField);
        mainFilterFieldPanel.add(new JLabel());
        mainFilterFieldPanel.add(new JLabel());
        mainFilterFieldPanel.add(new JLabel());
        mainFilterFieldPanel.add(new JLabel());
        mainFilterFieldPanel.add(new JLabel());

        mainFilterFieldPanel.add(new JLabel());
        mainFilterFieldPanel.add(new JLabel());
        mainFilterFieldPanel.add(new JLabel());
        mainFilterFieldPanel.add(new JLabel());
        mainFilterFieldPanel.add(new JLabel());
        mainFilterFieldPanel.add(new JLabel());

        mainFilterFieldPanel.add(new JLabel());
        mainFilterFieldPanel.add(new JLabel());
        mainFilterFieldPanel.add(new JLabel());
        mainFilterFieldPanel.add(new JLabel());
        mainFilterFieldPanel.add(new JLabel());
        mainFilterFieldPanel.add(new JLabel());

        filterPanel.add(mainFilterFieldPanel, BorderLayout.CENTER);

        return filterPanel;
    }

    /**
     * This method should test objects of the appropriate type as to whether they match the filter criteria.
     * Only matching entries are added to the resulting report. This is used by the general class.
     *
     * @param obj object to test
     * @return boolean true if this entry matches the filter
     */
    @Override
    boolean isMatchToFilter(Object obj) {
        zVMFCPConnection tmpFcp = (zVMFCPConnection) obj;
        // Only the FCP device is compared, using the field's current text as the pattern. The cast
        // means this method accepts only zVMFCPConnection objects.
        boolean currMatch = PatternMatch.isMatch(tmpFcp.getFCPDevice(),diskIdFilterField.getText());
        return currMatch;
    }

    /**
     * This method gathers the appropriate entries based on the user input and adds appropriately formed rows to the model.
     * This is used by the general class.
     */
    @Override
    void generateReportData() {
        // Create a row for each matching FCP connection of every system. Guest columns are filled from the owning guest.
        Collection<?> sysList = zVMsystemManager.getInstance().getSystemsList();
        Iterator<?> sysI = sysList.iterator();
        while (sysI.hasNext()) {
            zVMsystem tmpSys = (zVMsystem) sysI.next();
            List<HashMap<String,Object>> fcpConList = zVMsystemManager.getInstance().getAllFCPconnections(tmpSys.getName());
            // A system whose connection list is null adds no rows and does not stop the loop.
            if (fcpConList != null) {
                Iterator<HashMap<String,Object>> fcpI = fcpConList.iterator();
                while (fcpI.hasNext()) {
                    HashMap<String,Object> currFcp = fcpI.next();
                    // Each map from the system manager is resolved to a connection object by its
                    // "FCPconnectionID" entry. When the FCP manager returns null, that entry adds
                    // no row.
                    zVMFCPConnection tmpFcp = FCPconnectionManager.getInstance().getFCPConnectionByID(currFcp.get("FCPconnectionID").toString());
                    zVMuser tmpUser = null;
                    if (tmpFcp != null) {
                        // The owner is looked up only on the system whose connection list is being
                        // walked, and only when an owner ID is set. Otherwise tmpUser stays null.
                        if (tmpFcp.getOwnerID() != null) {
                            tmpUser = tmpSys.getzVMUserByID(tmpFcp.getOwnerID());
                        }
                        // The filter is checked after the owner lookup, so the lookup runs even
                        // for connections that end up filtered out.
                        if (isMatchToFilter(tmpFcp)) {
                            Vector<Object> tmpRow = new Vector<>();
                            // Values are added in selectedFields key order, so the row's cells
                            // line up with the selected columns.
                            Iterator<String> it = selectedFields.keySet().iterator();
                            while (it.hasNext()) {
                                String column = it.next();
                                Object dataValue;
                                // Columns listed in guestQueries are answered by the owning guest
                                // through runUserQuery. All other columns are answered by the
                                // connection through runFCPQuery. A connection with no resolved
                                // owner gets "N/A" in every guest column.
                                if (guestQueries.contains(column)) {
                                    if (tmpUser != null)
                                        dataValue = availableFields.get(column).runUserQuery(tmpUser);
                                    else dataValue = "N/A";
                                } else {
                                    dataValue = availableFields.get(column).runFCPQuery(tmpFcp);
                                }
                                tmpRow.add(dataValue);
                            }
                            this.getModel().addRow(tmpRow);
                        }
                    }
                }
            }
        }
    }
    /**
     * Get the component that is first in the Tab order. This is used by the general class.
     *
     * @return JComponent component receiving initial focus
     */
    @Override
    JComponent getFirstFocusComponent() { return diskIdFilterField; }

    /**
     * Return report title.
     *
     * @return String the report title
     */
    @Override
    public String getReportTitle() {
        return "FCP Connections report";
    }

    /**
     * Return the names of fields that are centralized for the generated report.
     *
     * @return list of column names
     */
    @Override
    public List<String> getCentralizedColumnList() {
        // No column is centralized. A new empty list is returned on each call.
        return new ArrayList<>();
    }

    /**
     * Specify whether filter fields should be enabled (true) or disabled (false) depending on the run
     * state of the report. This helps prevent users from editing values while they wait.
     *
     * @param value true or false
     */
    @Override
    protected void setFilterEnabled(boolean value) {
        // Only editability is switched, so the current pattern stays visible while a report runs.
        diskIdFilterField.setEditable(value);
    }

}
