/*
 * Lists virtual network segments for the given user, one row per segment. Each row has a checkbox,
 * the segment, the chosen virtual network and the segment's network. The constructor runs three
 * steps in order. initalizeNetwork collects segments and usable networks into lanMap, keyed by
 * display string. buildTable creates the model, renderers and the per-row editor. initalizeTable
 * fills the rows and gives each one a combo box of its connected networks. getSelectedMap then
 * turns the checked rows back into a segment-to-network map, looking up the displayed string in
 * lanMap.
 */
package com.DORTAFEN.WAVE.application.subclasses.Tables;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

@SuppressWarnings("unchecked")
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2016."
		+"  All Rights Reserved. US Government Users Restricted Rights - Use, "
		+"duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEnetwrokTable extends JTable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * A null user means networks come from the currently selected system, and no user connections
	 * are pre-checked.
	 */
	private zVMuser user;
	private networkTableModel modelNetwork;
	/**
	 * The empty first header belongs to the checkbox column (index 0); rows store a Boolean there.
	 */
	private static String[] columns = {"",
									   "Virtual Segment", 
									   "Virtual Network", 
									   "Network"};
	private EachRowEditor rowEditor;
	/**
	 * Keys are the display strings shown in column 2 and offered in the combo boxes. A network
	 * owned by OWN named LAN1 gets the key "OWN.LAN1 (" plus the readable type plus ")".
	 */
	private HashMap<String,zVMVirtualNetwork> lanMap = new HashMap<String,zVMVirtualNetwork>();
	private List<WAVEVirtualNetworkSegment> segmentList = new ArrayList<WAVEVirtualNetworkSegment>();
	private HashMap<WAVEVirtualNetworkSegment,zVMVirtualNetwork> selectedMap = new HashMap< WAVEVirtualNetworkSegment, zVMVirtualNetwork>();
    
    public WAVEnetwrokTable(zVMuser currUser){
    	user = currUser;
    	initalizeNetwork();
    	buildTable();
    	initalizeTable();
    }

    private void initalizeNetwork(){
        List<zVMVirtualNetwork> tmpLan;
        segmentList.clear();
        segmentList = new ArrayList<WAVEVirtualNetworkSegment>(WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments());
        lanMap.clear();
        if(user != null){
        	tmpLan = user.getSystem().getAllVirtualNetworks();
        } else{
        	tmpLan = WAVEvariables.getInstance().getCurrSelectedSystem().getAllVirtualNetworks();
        }
        if(tmpLan != null){
            Iterator<zVMVirtualNetwork> iLan = tmpLan.iterator();
            while(iLan.hasNext()){
                zVMVirtualNetwork tmpLAN = iLan.next();
                // Networks that are inconsistent, have no default NIC or use the IVL protocol are
                // never offered.
                if(tmpLAN.isInconsistant()){
					continue;
				}
				if(tmpLAN.getVirtualNetworkDefaultNIC() == null || tmpLAN.getVirtualNetworkDefaultNIC().length() <= 0
						|| "IVL".equals(tmpLAN.getProtocol())){
					continue;
				}
                String lanID = tmpLAN.getOwner() + "."
                						+tmpLAN.getName() + " ("
                						+ WAVEconv.convertBTSTypeToHumanReadable(tmpLAN.getTypeForBTSRequets()) + ")";
                lanMap.put(lanID, tmpLAN);
            }
        }
    }

    @SuppressWarnings("serial")
	private void buildTable(){
    	Runnable runnable = new Runnable(){
			@Override
			public void run() {
				modelNetwork = new networkTableModel(columns, columns.length);
		        setModel(modelNetwork);
		        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		        setColumnSelectionAllowed(false);
		        setCellSelectionEnabled(false);
		        setRowSelectionAllowed(true);
		        // Turned off after setModel has built the columns, so later model structure
		        // changes do not rebuild the columns and drop the renderers and editor set here.
		        setAutoCreateColumnsFromModel(false);
		        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		        getColumnModel().getColumn(0).setMaxWidth(20);
		        getColumnModel().getColumn(3).setMaxWidth(100);
		        getColumnModel().getColumn(0).setCellRenderer(new NetworkTableCellRenderer(WAVEnetwrokTable.this));
		        getColumnModel().getColumn(1).setCellRenderer(new NetworkTableCellRendererVNS());
		        getColumnModel().getColumn(2).setCellRenderer(new NetworkTableCellRenderer(WAVEnetwrokTable.this));
		        getColumnModel().getColumn(3).setCellRenderer(new NetworkTableCellRenderer(WAVEnetwrokTable.this));
		        // Holds one editor per row for the Virtual Network column; setRowEditor fills it
		        // after each row is added.
		        rowEditor = new EachRowEditor(WAVEnetwrokTable.this);
				getColumn("Virtual Network").setCellEditor(rowEditor);
			}			
    	};
    	WaveSwingUtilities.invokeNowOrLater(runnable);
    }
    
    private void initalizeTable(){
        int rowCount = 0;
        List<zVMVirtualNetworkConnection> userConn;
        if(user != null){
        	userConn = user.getAllUserConnections(); 
        } else{
        	userConn = new ArrayList<zVMVirtualNetworkConnection>();
        }
        Iterator<WAVEVirtualNetworkSegment> iSegment = segmentList.iterator();
        
        Runnable runnable = new Runnable(){
			@Override
			public void run() {
				// Clears the rows first; it goes through the same helper as the row-adding
				// runnables that follow.
				modelNetwork.setRowCount(0);
			}
        };
        WaveSwingUtilities.invokeNowOrLater(runnable);
        
        // lanList gets every network connected to the segment, and currLan starts as the last one
        // found in map order. If a user connection has this segment's ID, a network matching that
        // connection's ID and type replaces currLan. isConneted becomes true as soon as a
        // connection with the segment ID is found, even when no network matches. A row is added
        // only when the segment has a non-empty network and currLan is set.
        while(iSegment.hasNext()){
            WAVEVirtualNetworkSegment tmpSegment = iSegment.next();
            Boolean isConneted = Boolean.FALSE;
            String currLan = null;
            List<String> lanList = new ArrayList<String>();
            Iterator<String> iLan = lanMap.keySet().iterator();
            while(iLan.hasNext()){
            	String tmpLANid = iLan.next();
            	zVMVirtualNetwork tmpLan = lanMap.get(tmpLANid);
            	if(tmpLan.isSegmentConnected(tmpSegment)){
            		currLan = tmpLANid;
                    lanList.add(tmpLANid);                			
            	}
            }
            Iterator<zVMVirtualNetworkConnection> iConn = userConn.iterator();
            while(iConn.hasNext() && !isConneted){
                zVMVirtualNetworkConnection tmpConn = iConn.next();
                if(tmpSegment.getVirtualNetworkSegmentID().equals(tmpConn.getConnectionVNSID())){
                    iLan = lanMap.keySet().iterator();
                    while(iLan.hasNext() && !isConneted){
                        String tmpLANid = iLan.next();
                        zVMVirtualNetwork tmpLan = lanMap.get(tmpLANid);
                        if(tmpConn.getConnectionVirtualNetworkID().equals(tmpLan.getID()) &&
            					tmpConn.getConnectionVirtualNetworkType().equals(tmpLan.getTypeForBTSRequets())){
                    		currLan = tmpLANid;
                            isConneted = true;
                        }
                    }
                    isConneted = true;
                }
            }
			if (tmpSegment.getVirtualNetworkSegmentNetwork() != null && tmpSegment.getVirtualNetworkSegmentNetwork().length() > 0 &&
					currLan != null) {
				Object[] tmpRow = { isConneted,
									tmpSegment,
									currLan,
									tmpSegment.getVirtualNetworkSegmentNetwork() };
				addRowNetwork(tmpRow);
				// rowCount counts only the rows actually added, so the editor index equals the new
				// row's model index.
				setRowEditor(rowCount, lanList);
				rowCount++;
			}
        }
    }
    
    public void addRowNetwork(final Object[] tmpRow){
    	Runnable runnable = new Runnable(){
			@Override
			public void run() {
				modelNetwork.addRow(tmpRow);
			}
    	};
    	WaveSwingUtilities.invokeNowOrLater(runnable);
    }
    
	public void setRowEditor(final int rowCount, final List<String> lanList){
		Runnable runnable = new Runnable(){
			@Override
			public void run() {
				// Raw JComboBox, which is why the class suppresses unchecked warnings; its items
				// are the segment's connected network strings.
				JComboBox lans = new JComboBox();
				for(String str : lanList){
					lans.addItem(str);
				}
				rowEditor.setEditorAt(rowCount, new DefaultCellEditor(lans));
			}			
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}
		
    /**
     * A row with no segment is read-only. The checkbox column is always editable, and the Virtual
     * Network column is editable only while the row is checked. An unchecked row therefore allows
     * only ticking its box.
     */
    public boolean isCellEditable(int row, int col){
    	if(getValueAt(row, 1) == null){
    		return false;
    	}
        if(col == 0){
			return true;
		}
        Object selected = getValueAt(row, 0);
        if(selected == null){
        	return false;
        }
        if((Boolean)selected && col == 2){
        	return true;
        }
        return false;
    }
    
    public Object getValueAt(int row, int column){
    	Object tmpObj = super.getValueAt(row, column);
    	return tmpObj;
    }

    /**
     * The class comes from row 0's value, so column 0 reports Boolean and JTable uses its checkbox
     * editor there. At least one row must exist.
     */
    public Class<?> getColumnClass(int column) {
        return getValueAt(0, column).getClass();
    }
    
    private zVMVirtualNetwork getNetork(String name){
    	return lanMap.get(name);    	
    }
    
    
    /**
     * On the event thread the map is built directly. Otherwise the work is queued with invokeLater
     * and the caller blocks on the result. If the wait is interrupted or the task fails, the empty
     * map created on entry is returned, and a failure is logged.
     */
    public HashMap<WAVEVirtualNetworkSegment,zVMVirtualNetwork> getSelectedMap(){
    	selectedMap = new HashMap<WAVEVirtualNetworkSegment, zVMVirtualNetwork>();
    	if(EventQueue.isDispatchThread()){
    		return getSelectedMapEDT();
    	}
    	FutureTask<HashMap<WAVEVirtualNetworkSegment,zVMVirtualNetwork>> dialogTask = new FutureTask<HashMap<WAVEVirtualNetworkSegment,zVMVirtualNetwork>>(new Callable<HashMap<WAVEVirtualNetworkSegment,zVMVirtualNetwork>>(){
			@Override
			public HashMap<WAVEVirtualNetworkSegment,zVMVirtualNetwork> call() {
				return getSelectedMapEDT();
			}    	
    	});
    	SwingUtilities.invokeLater(dialogTask);
    	try {
			selectedMap =  dialogTask.get();
		} catch (InterruptedException e1) {
		} catch (ExecutionException e1) {
			WAVEDebug.debugMsg(e1);
		}
    	return selectedMap;
    }
    
    private HashMap<WAVEVirtualNetworkSegment,zVMVirtualNetwork> getSelectedMapEDT(){
    	HashMap<WAVEVirtualNetworkSegment,zVMVirtualNetwork> tmpselectedMap = new HashMap<WAVEVirtualNetworkSegment, zVMVirtualNetwork>();
    	for (int rowCounter=0; rowCounter<modelNetwork.getRowCount(); rowCounter++){
    		// A checked row maps its segment to the lanMap entry for the displayed string; an
    		// unknown string maps to null.
    		if((Boolean)modelNetwork.getValueAt(rowCounter, 0)){
    			tmpselectedMap.put((WAVEVirtualNetworkSegment)getValueAt(rowCounter, 1), getNetork((String)getValueAt(rowCounter,2)));
    		}
    	}
    	return tmpselectedMap;
    }
}
