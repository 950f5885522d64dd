/*
 * Read-only table view of the virtual network segments held by the
 * WAVEVirtualNetworkSegmentManager singleton. Each cell is looked up by its row index in the
 * manager's current collection, so row order follows that collection's iteration order. The row
 * count comes from the DefaultTableModel base, which starts at zero, not from the manager.
 */
package com.DORTAFEN.WAVE.application.subclasses.TableModels;

import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

@Copyright ("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class WAVEVirtualNetworkSegmentModel extends DefaultTableModel {

  private static final long serialVersionUID = 1L;
  
  static String[] cols = {"Name", "Network", "Netmask", "Broadcast", "Default GW", "VLAN ID"};  

  
  public WAVEVirtualNetworkSegmentModel() {
    super(cols, 0);        
  }

  @Override
  public Object getValueAt(int row, int column) {       
    // Every cell read copies the whole collection into a new list before indexing it. A row past
    // the end of the collection throws IndexOutOfBoundsException.
    WAVEVirtualNetworkSegment tmpSegment = new ArrayList<WAVEVirtualNetworkSegment>(WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments()).get(row);   
    if (column == 0) return tmpSegment.getVirtualNetworkSegmentName();
    if (column == 1) return tmpSegment.getVirtualNetworkSegmentNetwork();
    if (column == 2) return tmpSegment.getVirtualNetworkSegmentNetmask();
    if (column == 3) return tmpSegment.getVirtualNetworkSegmentBroadcast();
    if (column == 4) return tmpSegment.getVirtualNetworkSegmentDefaultGW();
    if (column == 5) {
      String vlanID = tmpSegment.getVirtualNetworkSegmentVLANID(); 
      // A null or empty VLAN ID is shown as "N/A".
      if (vlanID == null) {
        vlanID = "N/A";
      } else if (vlanID.length()==0) {
        vlanID = "N/A";
      }
      return vlanID;      
    }    
    // Column indices above 5 give null.
    return null;
  }
}
