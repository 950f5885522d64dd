/*
 * Shows one guest as a table with one row per z/VM system in the guest's directory that has a user
 * of that name, listing its status, flags, profile, disk space, class, account and CPU counts. The
 * constructor runs initialize, which installs the renderers and the scroll pane and then fills the
 * rows synchronously from the system and account managers. It then starts a background thread that
 * queries current online CPUs through a BTS workunit and writes them into the last column on the
 * Swing event thread. updateZVMUserStatusField refreshes only the status column and relies on the
 * rows still being in the order updateFields created them.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestCPU;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.GuestCurrentCpusDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.HeaderTooltipRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.StatusIndicationWithColorCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

@Copyright ("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class GuestCPUPanel extends JPanel
{
    private static final String TITLE = "z/VM Guest Status and CPU Data";
    private static final String RETREIVING = "Retrieving...";
    private static final String NA = "N/A";

    private static final String DIRECTORY_TOOLTIP = "This is the persistent value in the z/VM User Directory";

    // Column indexes matter elsewhere: 0 holds the system name that keys the CPU lookup, 1 holds
    // the status, and 11 holds the current online CPUs, which are filled in asynchronously.
    private static final String colsCpu[] = { "<html><br>System <br> <br>", "Status", "Connectable", "SDG", "Eligible",
            "Profile", "Disk Space", "Auth Class", "Account", "<html>Directory<br>Maximum<br>CPUs",
            "<html>Directory<br>CPUs", "<html>Current<br>Online<br> CPUs" };

    private static final long serialVersionUID = 1L;

    private zVMuser guestRef;

    // Result of the CPU query, keyed by "SYSTEM.GUEST". It is written by the populate thread and
    // read by the event-thread callback that thread schedules afterwards.
    private HashMap<String,GuestCurrentCpusDescriptor>  cpuDescMap = new HashMap<String,GuestCurrentCpusDescriptor> ();

    private DefaultTableModel cpuModel = new DefaultTableModel(colsCpu, 0);
    private JTable cpuTable = new WAVEUneditableTable(cpuModel);
    // Once the constructor configures it, disk space always shows exactly two fraction digits, so
    // 12.5 becomes "12.50".
    private DecimalFormat format = new DecimalFormat();

    public GuestCPUPanel(zVMuser guest)
    {
        super(new BorderLayout(5,5));
        this.guestRef = guest;
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);

        initialize();
        addTooltip();
    }

    private void initialize()
    {
        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), TITLE));
        setPreferredSize(new Dimension(300, 350));

        // The rows from updateFields already exist before populateVM starts its thread, so the
        // event-thread callback finds them when it walks the model; it only fills rows present at
        // that moment.
        populateFields();
        updateFields();
        populateVM();
    }

    public void populateFields()
    {

        // ********************************************************
        // * populate the jtable
        // *********************************************************

        HashMap<String, Color> statusToColorMapForStatusCol = new HashMap<String, Color>();
        // Indicator colours per status text, handed to the renderer of column 1.
        statusToColorMapForStatusCol.put("Active", Color.GREEN);
        statusToColorMapForStatusCol.put("Paused", Color.GRAY);
        statusToColorMapForStatusCol.put("Shutting Down", Color.ORANGE);
        statusToColorMapForStatusCol.put("Starting Up", Color.ORANGE);

        // Column 0 draws each system name next to a small copy of the zVMSystem image.
        cpuTable.getColumnModel().getColumn(0)
                .setCellRenderer(new IconCellRenderer(new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager
                        .getInstance().getImageForName("zVMSystem").getImage()))));
        cpuTable.getColumnModel().getColumn(1)
                .setCellRenderer(new StatusIndicationWithColorCellRenderer(statusToColorMapForStatusCol, 1));
        // Column reordering is blocked, so view positions stay equal to model indexes 0 to 11,
        // which the renderers and setValueAt calls use.
        cpuTable.getTableHeader().setReorderingAllowed(false);

        // ****************************************************
        // * add to panel
        // ****************************************************
        JScrollPane pane = new JScrollPane(cpuTable);
        add(pane, BorderLayout.CENTER);

    }

    // Rewrites only column 1 and leaves the other columns and the CPU values untouched. tableRow
    // advances only for systems that hold the guest, which are exactly the systems updateFields
    // made rows for, so both loops must walk getAllSystemsForDirectory in the same order.
    public void updateZVMUserStatusField()
    {
        int dirID = guestRef.getDirectoryID();

        Iterator<zVMsystem> sysI = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID).iterator();
        int tableRow = 0;
        while (sysI.hasNext())
        {
            zVMsystem tmpSys = sysI.next();
            zVMuser tmpGuest = tmpSys.getzVMuserByName(guestRef.getName());
            // systems without this guest have no table row
            if (tmpGuest == null)
                continue;
            boolean pingDormantGuest=!WAVEParametersManager.getInstance().getParameterBoolean("DORMANT_CONNECTIVITY_TEST_DISABLE");
            // " (Dormant)" is appended only when the guest is Active, reports "dormant", and
            // DORMANT_CONNECTIVITY_TEST_DISABLE is true. For example, an Active, dormant guest
            // with the test enabled still shows just "Active".
            boolean isDormant= tmpGuest.isActive().equals("Active") && tmpGuest.isDormant()!=null && tmpGuest.isDormant().equals("dormant") && !pingDormantGuest;
            cpuModel.setValueAt(tmpGuest.isActive() + (isDormant ? " (Dormant)" : ""), tableRow++, 1);
        }
        cpuModel.fireTableDataChanged();
    }

    // Rebuilds all rows from scratch, one per system that has a user with the guest's name, in
    // manager order. The current-CPU cell holds the retrieving placeholder until populateVM's
    // callback replaces it.
    public void updateFields()
    {
        cpuModel.setRowCount(0); // clear existing table
        double size;

        int dirID = guestRef.getDirectoryID();
        Iterator<zVMsystem> sysI = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID).iterator();

        while (sysI.hasNext())
        {
            zVMsystem tmpSys = sysI.next();
            Vector<String> tmpRow = new Vector<String>();
            zVMuser tmpGuest = tmpSys.getzVMuserByName(guestRef.getName());
            boolean pingDormantGuest=!WAVEParametersManager.getInstance().getParameterBoolean("DORMANT_CONNECTIVITY_TEST_DISABLE");
            boolean isDormant= tmpGuest != null && tmpGuest.isActive().equals("Active") && tmpGuest.isDormant()!=null && tmpGuest.isDormant().equals("dormant") && !pingDormantGuest;
            if (tmpGuest != null)
            {
                tmpRow.add(tmpSys.getName());
                tmpRow.add(tmpGuest.isActive() + (isDormant ? " (Dormant)" : ""));
                tmpRow.add(tmpGuest.isConnectable() ? "Yes" : "No");
                tmpRow.add(tmpGuest.getGroup());
                tmpRow.add(tmpGuest.isEligable() ? "Yes" : "No");
                tmpRow.add(tmpGuest.getProfileName());
                size = tmpGuest.getDiskSpaceGB();
                tmpRow.add(format.format(size) + " GB");
                tmpRow.add(tmpGuest.getClasss());

                // look up account

                if (tmpGuest.getUserAccount() != null)
                {
                    ZVMAccountDescriptor tmpDesc = ZVMAccountManager.getInstance().getAccountDescByID(
                            tmpGuest.getUserAccount());
                    if (tmpDesc != null)
                    {
                        tmpRow.add(tmpDesc.getName());
                    }
                    else
                    {
                        WAVEDebug.debugMsg(this.getClass().getName(), "Failed to retrieve account "
                                + tmpGuest.getUserAccount() + " from Account Manager", 3);
                        tmpRow.add(NA); // keep the following columns aligned
                    }
                }
                else
                {
                    tmpRow.add(NA); // no account found
                }
                // Counts of zero or less become blank cells through cpuSizeText.
                tmpRow.add(cpuSizeText(tmpGuest.getMaxCpus())); // max cpus
                tmpRow.add(cpuSizeText(tmpGuest.getCPUs())); // dir cpus
                tmpRow.add(RETREIVING); // cur cpus
                cpuModel.addRow(tmpRow);
            }
        }
    }

    // Returns a positive count as text, e.g. 4 gives "4", and an empty string for 0 or less.
    private String cpuSizeText(int cpuCount)
    {
        return (cpuCount>0 ) ? ""+cpuCount : "";
    }

    public void setFieldsEnabled(boolean enabled)
    {

    }

    // Runs the CPU query off the event thread because submitAndWait waits for the BTS result. The
    // request names every system in the directory, including systems without the guest, in the
    // form "SYSTEM.GUEST", e.g. "SYS1.LINUX01".
    private void populateVM()
    {
        Thread populate = new Thread()
        {
            public void run()
            {
                List<String> guestList = new ArrayList<String>();

                int dirID = guestRef.getDirectoryID();
                Iterator<zVMsystem> sysI = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID).iterator();
                while (sysI.hasNext())
                {
                    zVMsystem tmpSys = sysI.next();
                    String sysName = tmpSys.getName();
                    guestList.add(sysName + "." + guestRef.getName());
                }

                BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
                        "Query Guest online CPU\t Definition");

                BTSSRFRequestQueryGuestCPU reqDetails = new BTSSRFRequestQueryGuestCPU(guestList, workunitSRF);
                workunitSRF.addRequest(reqDetails);

                UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);

                // Any earlier result is dropped first, so a failed query or null return data
                // leaves the map empty and every row ends up showing N/A.
                cpuDescMap.clear();

                if (retObj.isEndedOK())
                {
                    @SuppressWarnings("unchecked")
                    HashMap<String,GuestCurrentCpusDescriptor> retData = (HashMap<String,GuestCurrentCpusDescriptor>) retObj.getReturnData();
                    if (retData != null)
                    {
                        cpuDescMap = retData;
                    }
                }

                // Changes to the table model are posted to the Swing event thread because this
                // code runs on the background thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        for (int row = 0; row < cpuModel.getRowCount(); row++)
                        {
                            String sysName = (String) cpuModel.getValueAt(row, 0);
                            GuestCurrentCpusDescriptor cpuDesc = cpuDescMap.get(sysName+"."+guestRef.getName());
                            // Only a positive active CPU count is shown; a missing entry or a
                            // count of 0 shows N/A. Column 11 receives an Integer here, while the
                            // other cells hold Strings.
                            if (cpuDesc != null && cpuDesc.getActiveCpusCount() > 0)
                            {
                                // set currentCPU field
                                cpuModel.setValueAt(cpuDesc.getActiveCpusCount(), row, 11);
                            }
                            else
                            {
                                cpuModel.setValueAt(NA, row, 11);
                            }
                            cpuModel.fireTableDataChanged();

                        }
                    }
                });
            }
        };
        populate.start();
    }

    // Gives every column header, including the System and Status columns, the same directory
    // tooltip by replacing its header renderer.
    private void addTooltip()
    {

        TableColumnModel columnModel = cpuTable.getTableHeader().getColumnModel();
        Enumeration<TableColumn> columns = columnModel.getColumns();

        while (columns.hasMoreElements())
        {
            TableColumn column = columns.nextElement();
            column.setHeaderRenderer(new HeaderTooltipRenderer(DIRECTORY_TOOLTIP));
        }

    }

}
