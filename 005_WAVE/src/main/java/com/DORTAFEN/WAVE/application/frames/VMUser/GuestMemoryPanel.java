/*
 * Shows, for one guest, a table with one row per system that shares the guest's directory and
 * holds a guest of the same name. The directory memory columns are filled at once from that
 * system's copy of the guest. The three current memory columns show a placeholder until a
 * background query returns. The constructor runs initialize, which builds the table, adds the rows
 * through updateFields, starts populateVM and then sets the header tooltips. The event-thread task
 * that populateVM queues walks the rows updateFields added and matches each one to the query
 * result by a "system.guest" key.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestMemory;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.GuestCurrentMemoryDescripotor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.HeaderTooltipRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.IconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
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

/**
 * Display the Guest memory parameters in a table format.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class GuestMemoryPanel extends JPanel{
    private static final long serialVersionUID = 1L;
    private static final String TITLE = "z/VM Guest Memory";
    private static final String RETREIVING = "Retrieving...";
    private static final String NA = "N/A";
    /**
     * addTooltip puts this one text on every column header, including the system and current
     * memory columns.
     */
    private static final String DIRECTORY_TOOLTIP = "This is the persistent value in the z/VM User Directory";
    
    // Columns in the table.
    private final String[] colsMemory={"<html><br>System <br> <br>",
            "<html>Directory<br>Initial<br>Memory",
            "<html>Directory<br>Maximum<br>Memory",
            "<html>Directory<br>Standby<br>Memory",
            "<html>Directory<br>Reserved<br>Memory",
            "<html>Current<br>Online <br>Memory",
            "<html>Current<br>Standby<br>Memory",
            "<html>Current<br>Reserved<br>Memory"};
    
    /**
     * Only its name and directory ID are read; the memory values shown come from each system's own
     * guest object of that name.
     */
    private zVMuser guestRef;
    /**
     * Keyed by "system.guest", for example "SYS1.GUESTA". The background thread replaces it and
     * the queued event-thread task reads it.
     */
    private HashMap<String, GuestCurrentMemoryDescripotor> memDescriptorMap = new HashMap<String, GuestCurrentMemoryDescripotor>();
    
    // Panel components
    private DefaultTableModel memoryModel = new DefaultTableModel(colsMemory,0);
    /**
     * Column indexes 0 to 7 follow the colsMemory order, and populateVM writes cells 5 to 7 by
     * those indexes.
     */
    private JTable memoryTable = new WAVEUneditableTable(memoryModel);
    private DecimalFormat format = new DecimalFormat();
    
    /**
     * Constructor.
     * <p>
     * @param guest The zVM guest to show data for.
     */
    public GuestMemoryPanel(zVMuser guest){
        // Gaps of 5 pixels; the table's scroll pane fills the CENTER region.
        super(new BorderLayout(5,5));
        guestRef = guest;
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);
        initialize();
    }
    
    /**
     * Initialize - put everything together.
     */
    private void initialize(){
        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), TITLE));
        setPreferredSize(new Dimension(300, 350));
        // Order matters: the scroll pane and renderer exist before rows are added, and
        // updateFields adds rows showing the placeholder before populateVM starts the thread that
        // overwrites them.
        populateFields();
        updateFields();
        // Returns as soon as the thread starts; the current memory cells are filled later.
        populateVM();
        addTooltip();
    }
    
    /**
     * Create panel elements and organize panel components.
     */
    public void populateFields(){    
        // Keeps the header columns in the fixed colsMemory order.
        memoryTable.getTableHeader().setReorderingAllowed(false);
            
        // Create a scrollable version of the table for display.
        JScrollPane pane = new JScrollPane(memoryTable);
        add(pane, BorderLayout.CENTER);
        // Column 0 holds the system name, drawn with the small zVMSystem image.
        memoryTable.getColumnModel().getColumn(0).setCellRenderer(
                new IconCellRenderer(new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("zVMSystem").getImage()))));
    }
    
    /**
     * Display all system's Guest specific information regarding current and definition of memory.
     * Here are all the columns of what is displayed:
     *  1. System (name)
     *  2. Directory Initial
     *  3. Directory Maximum
     *  4. Directory Standby
     *  5. Directory Reserved
     *  6. Current Online
     *  7. Current Standby
     *  8. Current Reserved
     */
    public void updateFields(){
        // Clears the old rows first, so a repeat call rebuilds the table instead of appending to
        // it.
        memoryModel.setRowCount(0);

        int dirID = guestRef.getDirectoryID();
        List<zVMsystem> allSystems = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID);
        Iterator<zVMsystem> sysI = allSystems.iterator();
        
        while(sysI.hasNext()){
            zVMsystem tmpSys = sysI.next();
            Vector<String> tmpRow = new Vector<String>();
            // A system with no guest of this name gets no row, so there can be fewer rows than
            // systems.
            zVMuser tmpGuest = tmpSys.getzVMuserByName(guestRef.getName());
            
            if(tmpGuest != null){
                tmpRow.add(tmpSys.getName());
                // Values below zero show as N/A; for example, 2048 becomes "2048 MB" and -1
                // becomes "N/A".
                tmpRow.add(memSizeText(tmpGuest.getMemoryInitial()));
                tmpRow.add(memSizeText(tmpGuest.getMemoryMax()));
                tmpRow.add(memSizeText(tmpGuest.getMemoryStandby()));
                tmpRow.add(memSizeText(tmpGuest.getMemoryReserved()));
                // These three cells stay as placeholders until the populateVM task replaces them
                // with sizes or N/A.
                tmpRow.add(RETREIVING);
                tmpRow.add(RETREIVING);
                tmpRow.add(RETREIVING);
                memoryModel.addRow(tmpRow);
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
    
    /**
     * Queries the current memory of the Guest on all systems in a background thread
     * and fills in the current memory columns.
     */
    private void populateVM(){
        // The query blocks in submitAndWait, so it runs off the event thread to keep the window
        // responsive.
        Thread populate = new Thread(){
            @Override
            public void run(){
                List<String> guestList = new ArrayList<String>();
                int dirID = guestRef.getDirectoryID();
                List<zVMsystem> allSystems = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID);
                Iterator<zVMsystem> sysI = allSystems.iterator();

                while(sysI.hasNext()){
                    zVMsystem tmpSys = sysI.next();
                    String sysName = tmpSys.getName();
                    // Every system for the directory is asked for, including ones with no guest of
                    // this name; those have no row and their result is never read.
                    guestList.add(sysName + "." + guestRef.getName());
                }
                
                // One work unit with a fresh client ID carries the single guest memory request.
                BTSWorkunitSRF workunitSRF = 
                        new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query Guest online VM Definition");
                BTSSRFRequestQueryGuestMemory reqDetails = new BTSSRFRequestQueryGuestMemory(guestList, workunitSRF);
                workunitSRF.addRequest(reqDetails);
                
                // Blocks this thread until the work unit finishes.
                UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);
                
                // On a failed or empty result the map stays empty, and every row then gets N/A.
                memDescriptorMap.clear();
                
                // Get the returned data and throw it in the table
                if(retObj.isEndedOK()){
                    // The return data is cast to a map keyed by the same "system.guest" strings;
                    // any other type would throw ClassCastException here.
                    HashMap<String, GuestCurrentMemoryDescripotor> retData = (HashMap<String, GuestCurrentMemoryDescripotor>)retObj.getReturnData();
                    
                    if(retData != null){
                        // The field now refers to the returned map itself.
                        memDescriptorMap = retData;
                    }
                }
                
                // Table model changes are queued onto the Swing event thread.
                SwingUtilities.invokeLater(new Runnable(){
                    public void run() {
                        for(int row = 0; row < memoryModel.getRowCount(); row++){
                            // Rebuilds the lookup key from the system name that updateFields put
                            // in column 0.
                            String sysName = (String)memoryModel.getValueAt(row, 0);
                            GuestCurrentMemoryDescripotor memDescriptor = memDescriptorMap.get(sysName + "." + guestRef.getName());
                            
                            if(memDescriptor != null){
                                // Online, standby and reserved values go to columns 5, 6 and 7,
                                // and each negative value becomes N/A.
                                memoryModel.setValueAt(memSizeText(memDescriptor.getStorage()), row, 5);
                                memoryModel.setValueAt(memSizeText(memDescriptor.getStanday()), row, 6);
                                memoryModel.setValueAt(memSizeText(memDescriptor.getReserved()), row, 7);
                            } else {
                                // No entry for this system's key, which covers a failed query or
                                // null data, so all three cells show N/A.
                                memoryModel.setValueAt(NA, row, 5);
                                memoryModel.setValueAt(NA, row, 6);
                                memoryModel.setValueAt(NA, row, 7);
                            }
                            
                            memoryModel.fireTableDataChanged();
                        }
                    }
                });
            }
        };
        
        // The constructor returns before the query finishes.
        populate.start();
    }
    
    /**
     * Maps the memory size to a human readable text for the GUI.
     * @param memSize - The memory size in MB values.
     * @return A string in format of [MEM_SIZE] MB, or N/A for a negative size.
     */
    private String memSizeText(int memSize){
        // The cut-off is -1: a size of 0 gives "0 MB" and only sizes below zero give "N/A".
        return memSize > -1 ? memSize + " MB" : NA;
    }
    
    /**
     * Adds a tooltip to the table headers.
     */
    private void addTooltip() {
        // Sets a new HeaderTooltipRenderer with the same text on each column, in place of the
        // default header renderer.
        TableColumnModel columnModel = memoryTable.getTableHeader().getColumnModel();
        Enumeration<TableColumn> columns = columnModel.getColumns();
        while (columns.hasMoreElements()) {
            TableColumn column = columns.nextElement();
            column.setHeaderRenderer(new HeaderTooltipRenderer(DIRECTORY_TOOLTIP));
        }
    }
}
