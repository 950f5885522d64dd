/*
 * Lets the user view and edit the IP addresses a cloned guest will get in one virtual network
 * segment. The clone's address map holds a single semicolon-separated string for each segment, and
 * each row of the one-column table is one entry of that string, read fresh on every getValueAt.
 * The popup menu appends or removes entries and the cell editor replaces one. Each change rewrites
 * the string in the map and then resets the table's row count to the new entry count. Each added
 * or replacing address is registered with addOtherENQ under a TAKEN_IP_ADDRESS_ name, and each
 * dropped or replaced one is released with deqOtherENQ.
 */
package com.DORTAFEN.WAVE.application.frames.VMPrototypeMultipleTask;

import com.DORTAFEN.WAVE.Exceptions.WAVEAddressPoolExhaustedException;
import com.DORTAFEN.WAVE.VM.objects.NEWClone;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class PrototypeAssignCloneIPFrame extends WAVEDialogFrame{

	private static final long serialVersionUID = 1L;
	/**
	 * Backed by ipAssignmentTableModel, whose row count is kept equal to the number of entries in
	 * the clone's address string for the segment.
	 */
	protected JTable table;
    /**
     * The segment whose name equals the column name passed to the constructor; it is left null if
     * no segment name matches.
     */
    protected WAVEVirtualNetworkSegment segment;
    /**
     * The clone whose address map is read and rewritten in place by the menu actions and the table
     * model.
     */
    protected NEWClone cln;
    
    
    /**
     * The lookup uses an exact, case-sensitive equals, and the first matching segment wins. The
     * clone must already have an address string for that segment, because building the table model
     * splits it.
     */
    public PrototypeAssignCloneIPFrame(String columnName, NEWClone cln){
        super(null, "Assign IP addresses in VNS "+columnName+" for cloned guest "+cln.getName(),200,200, true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        //Find vn segment for column title
        WAVEVirtualNetworkSegment seg = null;
        Iterator<WAVEVirtualNetworkSegment> segmentIt = WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments().iterator();
        while(segmentIt.hasNext()){
            seg = segmentIt.next();
            if(seg.getName().equals(columnName)){
                segment = seg;
                break;
            }
        }
        
        // Must be set before initialize, since the table model's constructor reads cln to size its
        // rows.
        this.cln = cln;
        initialize();
    }
    
    public void initialize(){
        table = new JTable(new ipAssignmentTableModel());
        // The popup trigger is checked on both press and release because Swing platforms differ on
        // which mouse event carries it.
        table.addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger())
                    showPopup(e);
            }
            
            
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger())
                    showPopup(e);
            }
            
            private void showPopup(MouseEvent e) {
                
                final JPopupMenu menu = new JPopupMenu();
                AbstractAction removeIPAction = new AbstractAction("Remove selected IP address"){
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e) {
                        //Remove the IP address from row.
                        int selectedRow = table.getSelectedRow();
                        String ips = cln.getAddressMap().get(segment);
                        String[] ipArr = ips.split(";");
                        String newIps = "";
                        for(int i = 0; i<ipArr.length; i++){
                            if(i!=selectedRow){
                                // A separator goes only before entries after the first kept one,
                                // so the result never starts with ';'.
                                if(newIps.length()>0){
                                    newIps+=";";
                                }
                                newIps+=ipArr[i]; 
                            } else {
                                deqOtherENQ("TAKEN_IP_ADDRESS_"+ipArr[i]);
                            }
                        }
                        
                        // The row count is recomputed from the stored string, so the table shrinks
                        // by exactly the removed entry.
                        cln.getAddressMap().put(segment, newIps);
                        ((DefaultTableModel)table.getModel()).setRowCount(cln.getAddressMap().get(segment).split(";").length);
                    }
                };
                
                // With a single row the remove action is disabled, so the menu cannot empty the
                // clone's address list for this segment.
                if(table.getRowCount()==1){
                    removeIPAction.setEnabled(false);
                }
                
                AbstractAction addIPAction = new AbstractAction("Add IP address"){
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e) {
                        //Add an IP address to the clone
                        String ips = cln.getAddressMap().get(segment);
                        // The clone's current entries are passed as taken, so the next free
                        // address differs from every address it already holds.
                        String[] ipArr = ips.split(";");
                        
                        //Figure out the next IP address that is free
                        String nextIP;
                        
						try {
							nextIP = segment.getNextAvailableIPOnSegmentConsideringTakenIPs(Arrays.asList(ipArr));
						} catch (WAVEAddressPoolExhaustedException e1) {
							// Pool exhaustion is mapped to null so that it reaches the same error
							// dialog as a null result.
							nextIP = null;
						}
						
                        
                        if(nextIP==null){
                            JOptionPane.showMessageDialog(getContentPane(), "No IP addresses left in this segment.", "Error", JOptionPane.ERROR_MESSAGE);
                        } else {
                            // The address is reserved before it is stored, and it is appended so
                            // it appears as the last row.
                            addOtherENQ("TAKEN_IP_ADDRESS_"+nextIP);
                            cln.getAddressMap().put(segment, ips+";"+nextIP);
                            ((DefaultTableModel)table.getModel()).setRowCount(cln.getAddressMap().get(segment).split(";").length);
                        }
						
                    }
                };

                    // The menu and its actions are rebuilt on every trigger, so the remove
                    // action's enabled state reflects the current row count.
                    menu.add(removeIPAction);
                    menu.add(addIPAction);
                    menu.show(e.getComponent(), e.getX(), e.getY());
            }
        });
        
        JPanel mainPanel = new JPanel(new BorderLayout(5,5));
        JPanel tablePanel = new JPanel(new BorderLayout(5,5));
        tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Associated IP Addresses"));
        tablePanel.add(new JScrollPane(table),BorderLayout.CENTER);
        mainPanel.add(tablePanel, BorderLayout.CENTER);
        
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton closeButton = new JButton(new AbstractAction("Close"){
        	private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
                //If it's editing the IP cells, set it to done so it saves the current one.
                if(table.isEditing()){
                    // Committing the open editor runs setValueAt with the typed value; disposing
                    // without this would drop an edit still in progress.
                    table.getCellEditor().stopCellEditing();
                }

                dispose();
            }
            
        });
        buttonsPanel.add(closeButton);
        mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
        add(mainPanel,BorderLayout.CENTER);
        shouldDisplayProgInfo(false);
    }
    
    //Table Model Stuff
    protected String[] columnNames = new String[]{"IP"};
    
    class ipAssignmentTableModel extends DefaultTableModel{
        
		private static final long serialVersionUID = 1L;

		public ipAssignmentTableModel(){
            // The model starts with zero rows and is then given one row per entry. Displayed
            // values come from the getValueAt override, not from the rows DefaultTableModel
            // stores.
            super(columnNames,0);
            setRowCount(cln.getAddressMap().get(segment).split(";").length);
        }
        
        public Object getValueAt(int row, int column) {
            switch(column)
            {
            case 0:
            	String ips = cln.getAddressMap().get(segment);
            	String[] parts = ips.split(";");
                // The bounds check returns null for a row with no matching entry, for example
                // while the row count lags behind a shortened string.
                if(row<0 || row>=parts.length){ //If it's not in the length of the parts return null, no ip is associated.
                	return null;
                }
            	return parts[row]; //Return part of the array for the ip in a given row.
            
            default:
            	return null;
            }
        }
        
        public void setValueAt(Object aValue, int row, int column){          
            switch(column)
            {
            case 0: //IP Addresses.
            	
            	// The new address must lie inside the segment's network and netmask. Otherwise a
            	// message is shown and the stored entry is left unchanged.
            	if(!Network.isPartOfNet((String) aValue, segment.getVirtualNetworkSegmentNetwork(), segment.getVirtualNetworkSegmentNetmask())){
            		//Not in the network segment
            		JOptionPane.showMessageDialog(null,"Could not change to IP address "+aValue+".");
            		return;
            	}
            	
            	String currentValue = (String) getValueAt(row, column);
            	
            	// An unchanged value returns before any release or reserve, so editing a cell
            	// without changing it has no side effects.
            	if(aValue.equals(currentValue)){ //If the values are equal, dont do anything.
            		return;
            	}
            	
            	// Only when the new address is not taken is the old address released and the new
            	// one reserved. A taken address shows an error and changes nothing.
            	boolean isTaken = segment.isIPAddressTaken((String) aValue);
            	
            	if(!isTaken){
            		deqOtherENQ("TAKEN_IP_ADDRESS_"+currentValue);
            		addOtherENQ("TAKEN_IP_ADDRESS_"+aValue);
            		
            		String ips = cln.getAddressMap().get(segment);
                	String[] ipArr = ips.split(";");
                	ipArr[row] = (String) aValue;
                	StringBuffer newValue = new StringBuffer();
                	for(int i = 0; i< ipArr.length; i++){
                		if(newValue.length()>0){
                			newValue.append(";"+ipArr[i]);
                		} else {
                			newValue.append(ipArr[i]);
                		}
                	}
                	
                	cln.getAddressMap().put(segment, newValue.toString());
                	// Also stores the value in DefaultTableModel's own row data and fires the
                	// cell-update event that repaints the cell.
                	super.setValueAt(aValue, row, column);
                	return;
            	} else {
            		JOptionPane.showMessageDialog(null,"The IP address "+aValue+" is already in use by another z/VM guest or by another active clone process.", "IP Address in Use", JOptionPane.ERROR_MESSAGE);
            		return;
            	}
            	
            default:
                return;
            }
        }
        
        public boolean isCellEditable(int row, int col){
            if(col==0){
                //IP column is editable.
                return true;
            }
            if(col==1 && row==0){
                //Column for first row is editable.
                return true;
            }
            
            return false;
        }
    }

}
