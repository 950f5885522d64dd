/*
 * Shows one row for each system that shares the guest's directory and holds a guest of the same
 * name. The row lists status, connectable, group, eligible, profile, CPU count, memory, disk
 * space, class and account, all read from that system's copy of the guest. The constructor runs
 * initialize, which adds the scroll pane, fills the rows through updateFields, and then sets
 * renderers and column widths. All values come from objects already in memory, so nothing is
 * queried in the background. updateFields clears the model before adding rows, so a later call
 * rebuilds the table.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.StatusIndicationWithColorCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * Displays z/VM Guest specific data for each system in which the Guest resides.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class GuestSpecificDataPanel extends JPanel{
    private static final long serialVersionUID = 1L;
    
    // Guest reference
    zVMuser guestRef;
    
    //Panel components
    String[] modelColumns = {"z/VM System",
                             "Status",
                             "Connectable",
                             "SDG",
                             "Eligible",
                             "Profile",
                             "CPUs",
                             "Mem. Min",
                             "Mem. Max",
                             "Disk Space",
                             "Auth Class",
                             "Account"};

    /**
     * Twelve columns in modelColumns order; updateFields adds each row's cells by position in that
     * same order.
     */
    DefaultTableModel specificTableModel = new DefaultTableModel(modelColumns,0);
    JTable specificDataTable = new WAVEUneditableTable(specificTableModel);
    /**
     * Used only for disk space in GB.
     */
    DecimalFormat format = new DecimalFormat();
    
    /**
     * Constructor.
     * 
     * @param guest The zVM guest to show data for.
     */
    public GuestSpecificDataPanel(zVMuser guest){
        super(new BorderLayout(5,5));
        // Only its name and directory ID are read; each row's values come from that system's own
        // guest object.
        guestRef = guest;
        format.setMaximumFractionDigits(2);
        // The minimum and maximum are equal, so exactly two decimals are printed; for example,
        // 12.5 becomes "12.50".
        format.setMinimumFractionDigits(2);
        initialize();
    }
    
    private void initialize(){
        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "z/VM Data"));
        setPreferredSize(new Dimension(300, 100));
        
        // Rows are added here, before the renderers and widths below are set on the existing
        // columns.
        populateFields();
        updateFields();
        
        // The keys are the status strings that isActive returns into column 1, and each is paired
        // with the colour its cell is shown in.
        HashMap<String, Color> statusToColorMapForStatusCol = new HashMap<String, Color>();
        statusToColorMapForStatusCol.put("Active", Color.GREEN);
        statusToColorMapForStatusCol.put("Paused", Color.GRAY);
        statusToColorMapForStatusCol.put("Shutting Down", Color.ORANGE);
        statusToColorMapForStatusCol.put("Starting Up", Color.ORANGE);
        
        // Column 0 holds the system name, drawn with the small zVMSystem image.
        specificDataTable.getColumnModel().getColumn(0).setCellRenderer(
                new IconCellRenderer(new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMSystem").getImage()))));
        specificDataTable.getColumnModel().getColumn(1).setCellRenderer(new 
                        StatusIndicationWithColorCellRenderer(statusToColorMapForStatusCol, 1));
        
        // SYSTEM column
        specificDataTable.getColumnModel().getColumn(0).setMinWidth(75);
        
        // status column
        specificDataTable.getColumnModel().getColumn(1).setMinWidth(50);
        // Minimum and preferred widths are in pixels, and the column indexes here must follow the
        // modelColumns order.
        specificDataTable.getColumnModel().getColumn(1).setPreferredWidth(50);
        
        // Connectable column
        specificDataTable.getColumnModel().getColumn(2).setMinWidth(75);
        specificDataTable.getColumnModel().getColumn(2).setPreferredWidth(75);
        
        // SDG column
        specificDataTable.getColumnModel().getColumn(3).setMinWidth(75);
        specificDataTable.getColumnModel().getColumn(3).setPreferredWidth(75);
        
        // Eligible column
        specificDataTable.getColumnModel().getColumn(4).setMinWidth(42);
        specificDataTable.getColumnModel().getColumn(4).setPreferredWidth(42);      

        // Profile column
        specificDataTable.getColumnModel().getColumn(5).setMinWidth(55);
        specificDataTable.getColumnModel().getColumn(5).setPreferredWidth(55);
        
        // CPU column
        specificDataTable.getColumnModel().getColumn(6).setMinWidth(40);
        specificDataTable.getColumnModel().getColumn(6).setPreferredWidth(40);
        
        // Min. Mem column
        specificDataTable.getColumnModel().getColumn(7).setMinWidth(60);
        specificDataTable.getColumnModel().getColumn(7).setPreferredWidth(60);
        
        // Max Mem column
        specificDataTable.getColumnModel().getColumn(8).setMinWidth(60);
        specificDataTable.getColumnModel().getColumn(8).setPreferredWidth(60);
        
        // Disk col
        specificDataTable.getColumnModel().getColumn(9).setMinWidth(65);
        specificDataTable.getColumnModel().getColumn(9).setPreferredWidth(65);

        // Auth Class column
        specificDataTable.getColumnModel().getColumn(10).setMinWidth(75);
        specificDataTable.getColumnModel().getColumn(10).setPreferredWidth(75);
        
        // Account column
        specificDataTable.getColumnModel().getColumn(11).setMinWidth(55);
        specificDataTable.getColumnModel().getColumn(11).setPreferredWidth(55);        
    }
    
    public void populateFields(){
        // Keeps the header columns in the fixed modelColumns order that the widths and renderers
        // above rely on.
        specificDataTable.getTableHeader().setReorderingAllowed(false);
        
        // Create a scrollable version of the table for display.
        JScrollPane pane = new JScrollPane(specificDataTable);
        add(pane, BorderLayout.CENTER);
    }
    
    public void updateFields(){
        // Clears the old rows first, so a repeat call rebuilds the table instead of appending to
        // it.
        specificTableModel.setRowCount(0);

        int dirID = guestRef.getDirectoryID();
        List<zVMsystem> allSystems = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID);
        Iterator<zVMsystem> sysI = allSystems.iterator();
        
        while(sysI.hasNext()){
            zVMsystem tmpSys = sysI.next();
            Vector<String> tmpRow = new Vector<String>();
            // A system with no guest of this name gets no row.
            zVMuser tmpGuest = tmpSys.getzVMuserByName(guestRef.getName());
            
            if(tmpGuest != null){
                tmpRow.add(tmpSys.getName());
                // isActive yields the status text, which the colour renderer matches against keys
                // such as "Active" or "Paused".
                tmpRow.add(tmpGuest.isActive());
                tmpRow.add(tmpGuest.isConnectable() ? "Yes" : "No");
                // The group value fills the SDG column.
                tmpRow.add(tmpGuest.getGroup());
                tmpRow.add(tmpGuest.isEligable() ? "Yes" : "No");
                tmpRow.add(tmpGuest.getProfileName());
                // Turns the CPU count into text, since the row holds only strings.
                tmpRow.add("" + tmpGuest.getCPUs());
                // Unlike GuestMemoryPanel, zero also shows as N/A here; for example, 0 gives "N/A"
                // and 1024 gives "1024 MB".
                if(tmpGuest.getMemoryInitial() > 0){
                    tmpRow.add("" + tmpGuest.getMemoryInitial() + " MB");
                } else {
                    tmpRow.add("N/A");
                }
                
                if(tmpGuest.getMemoryMax() > 0){
                    tmpRow.add("" + tmpGuest.getMemoryMax() + " MB");
                } else {
                    tmpRow.add("N/A");
                }
                
                // For example, 3.0 GB is shown as "3.00 GB".
                double size = tmpGuest.getDiskSpaceGB();
                tmpRow.add(format.format(size) + " GB");
                tmpRow.add(tmpGuest.getClasss());
                
                // A guest with no account ID shows N/A.
                if(tmpGuest.getUserAccount() != null){
                    // The account ID is turned into a name through the account manager.
                    ZVMAccountDescriptor tmpDesc = ZVMAccountManager.getInstance().getAccountDescByID(tmpGuest.getUserAccount());
                    
                    if(tmpDesc != null){
                        tmpRow.add(tmpDesc.getName());
                    } else {
                        // Only an error is logged and no cell is added, so the padded Account cell
                        // in this row stays empty.
                        WAVEDebug.debugMsg(getClass().getName(), "Failed to retrieve account " + tmpGuest.getUserAccount() + " from Account Manager", WAVEDebug.DEBUG_LVL_ERROR);
                    }
                } else {
                    tmpRow.add("N/A");
                }
                
                // The row reaches the model only after all its cells are added.
                specificTableModel.addRow(tmpRow);
            } 
        }
    }
    
    /**
     * Does nothing.
     * @param enabled - this param is ignored.
     */
    public void setFieldsEnabled(boolean enabled){
        // Not needed.  No fields are editable here.
    }
}
