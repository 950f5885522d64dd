/*
 * Moves selected real devices into a new device pool. First it queries the BTS once for each
 * distinct unique ID to find every device sharing that ID. It then warns the user which extra
 * devices share those IDs and will move too, and submits one transfer workunit only if the user
 * agrees. Each query runs synchronously, and a failed query shows an error and abandons the action
 * before any transfer is built. The new pool ID serves both as the action name and as the target
 * in every transfer request.
 */
package com.DORTAFEN.WAVE.application.actions.RealDeviceActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestRealDeviceTransfer;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLRealDeviceGetAllForUniqueID;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**RealDeviceTransferAction *****************************************************<br><br>
 * 
 * This class is used to transfer a z/VM real device from one device pool to another.<br><br>
 * 
 */

@Copyright(    "Licensed Materials - Property of IBM 5648-AE1 " +
           "(c) Copyright IBM Corp. 2014, 2016.  " +
           "All Rights Reserved. US Government Users Restricted Rights - " +
           "Use, duplication or disclosure restricted by GSA ADP Schedule " +
           "Contract with IBM Corp.")

public class RealDeviceTransferAction extends AbstractRealDeviceAction {
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The Real devices to transfer. */
	List<RealDevice> realDeviceList;
	
	/** The New device pool ID. */
	String newDevicePoolID;
	
	/** The Old device pool ID. */
	String oldDevicePoolID;
	
	/**Constructor RealDeviceTransferAction ***************************************<br><br>
	 * 
	 * @param realDeviceList list of real devices to transfer
	 * @param oldDevicePoolID old device pool ID
	 * @param newDevicePoolID new device pool ID
	 */
	
	public RealDeviceTransferAction(List<RealDevice> realDeviceList, String oldDevicePoolID, String newDevicePoolID) {
		// The action's name is the target pool ID, not a fixed label.
		super(newDevicePoolID);
		
		this.realDeviceList = realDeviceList;
		this.oldDevicePoolID = oldDevicePoolID;
		this.newDevicePoolID = newDevicePoolID;
		
		// Freeze is checked once, at construction.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
		    this.setEnabled(false);
		}
	}
	
	/**
	 * Required by the abstract parent; this action does no status filtering.
	 */
	@Override
	public void runObjectStatusFilter() {
		// No object status
	}
	
	/**doAction ********************************************************************<br><br>
	 * Perform the action to transfer a real device from one device pool to another.<br><br>
	 * 
	 */
	
	@Override
	public void doAction() {
	    // Check for other devices that are sharing the same unique IDs.  If any are found, display a message to the user indicating that these other devices will
	    // also be moved unless they cancel the operation.
	    
	    HashMap<String, List<String>> uniqueIDToRealDeviceMap = new HashMap<String, List<String>>();
	    
	    // Phase one: the containsKey check makes one lookup per distinct unique ID, so three
	    // selected devices sharing an ID cost one round trip.
	    Iterator<RealDevice> devI = realDeviceList.iterator();
	    while (devI.hasNext()) {
	        RealDevice tmpDev = devI.next();	       
	        String uniqueID = tmpDev.getUniqueID();
	        if (uniqueIDToRealDeviceMap.containsKey(uniqueID)) {
	            continue;
	        }

	        // Each lookup gets its own SRF workunit and client ID, and submitAndWait blocks until
	        // its result returns.
	        BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(
                    WAVEBTSConnectionManager.getInstance().getNewClientID(),
                    "issue SQL");

	        BTSSRFRequestSQLRealDeviceGetAllForUniqueID req = new BTSSRFRequestSQLRealDeviceGetAllForUniqueID(uniqueID, sqlWU);
	        sqlWU.addRequest(req);

	        UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);

	        // One failed lookup stops the whole action; the RC and RS from the return object are
	        // shown to the user.
	        if (!retobj.isEndedOK()) {
	            JOptionPane.showMessageDialog(
	                    null,
	                    "Error retrieving list of real devices using unique ID. "+
	                            "RC: "+ retobj.getRC()+",RS: "+
	                            retobj.getRS(),
	                            "Database Error",
	                            JOptionPane.ERROR_MESSAGE);
	            return;
	        }
	        // The unchecked cast expects a list of strings, each read below as a system name, a
	        // dot, then a device address.
	        List<String> realDevList = (List<String>)retobj.getReturnData();
	        uniqueIDToRealDeviceMap.put(uniqueID, realDevList);
	    }
	    
	    // Look for the devices sharing unique IDs.  
	    StringBuffer warningMsg = new StringBuffer();
	    // Phase two builds the warning text from the lookup results.
	    Iterator<Map.Entry<String, List<String>>> uniqueIDI = uniqueIDToRealDeviceMap.entrySet().iterator();
	    // The first cap limits how many unique IDs are described, and the second limits how many
	    // sharing devices are listed per ID.
	    final int MAX_DEVICES_IN_MESSAGE = 3;
	    final int MAX_UNIQUE_ID_IN_MESSAGE = 3;
	    int numDevices = 0;
	    while (uniqueIDI.hasNext()) {
	        Map.Entry<String, List<String>> uniqueIDMap = uniqueIDI.next();
	        String tmpUniqueID = uniqueIDMap.getKey();

	        // Finds the address of the first selected device with this unique ID; the sharing
	        // devices are compared against this address.
	        String transferredDeviceName = "";
	        devI = realDeviceList.iterator();
	        while (devI.hasNext()) {
	            RealDevice tmpDev = devI.next();	       
	            String uniqueID = tmpDev.getUniqueID();
	            if (uniqueID.equals(tmpUniqueID)) {
	                transferredDeviceName = tmpDev.getAddress();
	                break;
	            }
	        }

	        List<String> realDeviceUsingUniqueList = uniqueIDMap.getValue();

	        // A list of one holds only the selected device, so no warning is needed; only IDs with
	        // two or more devices count toward numDevices.
	        if (realDeviceUsingUniqueList.size() > 1)
	        {
	            // HashMap iteration order is unspecified, so which IDs fill the first three blocks
	            // is not tied to the selection order.
	            if (numDevices < MAX_DEVICES_IN_MESSAGE)
	            {
	                warningMsg.append("For Device Address " + transferredDeviceName + ": " + "\n");
	                Iterator<String> devUsingUniqueI = realDeviceUsingUniqueList.iterator(); 
	                int numUniqueIDPerDevice = 0;
	                // Do not include the transferred device.

	                while (devUsingUniqueI.hasNext()) {
	                    String tmpDevID = devUsingUniqueI.next();
	                    // Splits at the first dot, so "SYS1.0A00" gives system SYS1 and address
	                    // 0A00; each entry must contain a dot.
	                    String devSystem = tmpDevID.substring(0, tmpDevID.indexOf("."));
	                    String devAddress = tmpDevID.substring(tmpDevID.indexOf(".") + 1);
	                    // The match is on address alone, so every entry whose address equals the
	                    // selected device's address is skipped, whatever its system.
	                    if (!devAddress.equals(transferredDeviceName))
	                    {
	                        // Past the cap, devices are still counted but not listed.
	                        if (numUniqueIDPerDevice < MAX_UNIQUE_ID_IN_MESSAGE) 
	                        {
	                            warningMsg.append(" Device " + devAddress + " in z/VM System " + devSystem  + "\n");
	                        }
	                        numUniqueIDPerDevice ++;
	                    } 
	                }

	                // Example: 5 other devices give 3 listed lines, then " and 2 more unique IDs";
	                // exactly 4 give the singular " and 1 more unique ID".
	                if (numUniqueIDPerDevice > MAX_UNIQUE_ID_IN_MESSAGE) 
	                {
	                    numUniqueIDPerDevice -= MAX_UNIQUE_ID_IN_MESSAGE;
	                    warningMsg.append(" and " + numUniqueIDPerDevice + " more unique ID");
	                    if (numUniqueIDPerDevice > 1)
	                    {
	                        warningMsg.append("s\n");
	                    } else {
	                        warningMsg.append("\n");
	                    }
	                }
	                warningMsg.append("\n");
	            }
	            numDevices++;

	        }

	    }

	    // The same cap applies to IDs: 5 shared IDs give three blocks, then " and 2 more devices".
	    if (numDevices > MAX_DEVICES_IN_MESSAGE)
	    {
	        numDevices -= MAX_DEVICES_IN_MESSAGE;
	        warningMsg.append(" and " + numDevices + " more device");
	        if (numDevices > 1) 
	        {
	            warningMsg.append("s\n");
	        } else {
	            warningMsg.append("\n");
	        }
	    }

	    // An empty message means no selected device shares its unique ID, so no confirmation is
	    // asked.
	    if (warningMsg.length() > 0) {

	        String finalWarningMsg = 
	                "The following real devices are sharing the unique ID of the transferred devices.\nThey will also be moved to the new Device Pool \"" + 
	                        newDevicePoolID + "\"." +
	                        "\n"+
	                        "\n"+
	                        warningMsg.toString() +   "\n" + 
	                        "Are you sure you wish to continue?";

	        int res = JOptionPane.showConfirmDialog(null,
	                finalWarningMsg,"Additional Devices Transferred",JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
	        // Any answer other than Yes, including closing the dialog, returns before any transfer
	        // request is built.
	        if (res != JOptionPane.YES_OPTION) {
	            return;
	        }
	    }
		
		// Phase three: one transfer request is made per selected device, naming its system, its
		// device ID and the new pool.
		BTSWorkunit workunit = new BTSWorkunit(
									WAVEBTSConnectionManager.getInstance().getNewClientID(),
									"Transfer z/VM Real Devices");
		
		Iterator<RealDevice> realDevI = realDeviceList.iterator();
		while (realDevI.hasNext()) {
			RealDevice tmpDev = realDevI.next();
			BTSQueueableRequestRealDeviceTransfer transferReq = new BTSQueueableRequestRealDeviceTransfer(
															tmpDev.getSystem().getName(),
															tmpDev.getID(),
															newDevicePoolID,
															workunit);			
			workunit.addRequest(transferReq);
		}
		
		// All transfers go in one submission, and the result is passed on for display.
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}

    /**
     * This action reports no short name.
     */
    @Override
    public String getShortName() {
        return null;
    }
	
}
