/*
 * Updates one virtual network segment from request parameters. It writes the new values to the SQL
 * store, reloads the stored row into the matching in-memory segment, queues a changed-object
 * message, and writes a success audit that lists old and new values. process() reads the current
 * row before the update so the audit can show before-and-after pairs. It reads the row again
 * afterwards so the in-memory object holds the stored values rather than the raw request strings.
 * Errors are audited as HWVB5141E, with parameters built from the Name request parameter.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Request Processor for updating an existing virtual network segment in the BTS knowledgebase.
 */
@Copyright(value="Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestVNSUpdateProcessor extends BTSRequestProcessor {

    /**
     * Each failure throws BTSExceptionRequestProcessor. A failure after the SQL update, such as a
     * failed reload or an ID missing from the manager, leaves the row already changed in the
     * database.
     */
    @Override
    protected void process() throws BTSExceptionRequestProcessor {

        String segmentID = (String)this.getRequest().getParameterValue("ID");
        String segmentName = (String)this.getRequest().getParameterValue("Name");
        String segmentNetwork = (String)this.getRequest().getParameterValue("Network");
        String segmentNetmask = (String)this.getRequest().getParameterValue("Netmask");
        String segmentBroadcast = (String)this.getRequest().getParameterValue("Broadcast");
        String segmentDefaultGW = (String)this.getRequest().getParameterValue("DefaultGW");
        String segmentVLANID = (String)this.getRequest().getParameterValue("VLANID");
        String segmentDescription = (String)this.getRequest().getParameterValue("Desciption");
        String segmentModifier = (String)this.getRequest().getParameterValue("Modifier");
        // Boolean.parseBoolean yields true only for "true" in any letter case. "yes", "1", an
        // empty string or a missing parameter all give false, so the segment is stored as
        // disabled.
        boolean isEnabled = Boolean.parseBoolean((String)this.getRequest().getParameterValue("Enabled"));
        
        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Updating virtual network segment " + segmentName + " in knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
        
        // Get an ENQ on the VNS
        String enqName = "VNS_" + segmentID;
        // The ENQ name is built from the ID alone, so ID "42" gives "VNS_42", without first
        // reading the stored record as the remove processor does.
        this.addExsistingVolatileENQ(enqName);

        //Retrieve the old segment properties for audit log update
    	UnifiedExternalReturnObject<HashMap<String, String>> vnsRet =  ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVNS(segmentID);
    	// This read must come before updateVirtualNetworkSegment, because its map is the only
    	// source of the old values for the audit; if it fails, nothing is written.
    	if (!vnsRet.isEndedOK()) {
    		throw new BTSExceptionRequestProcessor("Error getting virtual network segment information from knowledgebase.");
    	}
    	HashMap<String, String> vnsProperties = vnsRet.getReturnData();
    	
        //Update the virtual network segment in the SQL DB
	    UnifiedExternalReturnObject<Integer> retUpdate = ConnectionToSQLVirtualNetworkSegments.getInstance().updateVirtualNetworkSegment(segmentID, 
	                                                                                                                                        segmentName, 
	                                                                                                                                        segmentNetwork,
	                                                                                                                                        segmentNetmask, 
	                                                                                                                                        segmentBroadcast, 
	                                                                                                                                        segmentDefaultGW, 
	                                                                                                                                        segmentVLANID, 
	                                                                                                                                        segmentDescription,
	                                                                                                                                        isEnabled,
	                                                                                                                                        segmentModifier);
	    
		// All request values go to the store as received; apart from Enabled, no field is checked
		// or converted here.
		if (retUpdate.isEndedOK()) {
            //Update the segment details in the BTS database
            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Updating virtual network segment " + segmentName + " in BTS...", WAVEDebug.DEBUG_LVL_INFORMATION);
            // A failed reload throws even though the update above has already succeeded.
            UnifiedExternalReturnObject<HashMap<String, String>> vnsDetRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVNS(segmentID);
            if (vnsDetRet.isEndedOK()) {
                    
                //Retrieve the currently stored object to update
                HashMap<String,String> newDetMap = vnsDetRet.getReturnData();
                    
                WAVEVirtualNetworkSegment currSegment = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(segmentID);
                if (currSegment != null) {
	                // putAll overwrites keys present in the reloaded map and keeps any other keys
	                // the object already had. It changes the object held by the manager in place.
	                currSegment.getPropertyMap().putAll(newDetMap);
	                    
	                //Send change message
	                BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "VNS", segmentID, false);
                	// The change message is queued only when the manager holds the segment, and
                	// before the audit is written.
                	BTSMasterService.getInstance().queueMessage(chgMsg);
                        
                    // Create the list of changes for audit logging
                    HashMap<String, Object[]> valueMap = new HashMap<String, Object[]>();
                    // Each entry maps an audit label to {old, new}. The old value comes from the
                    // pre-update map under its column key and the new one from the request, e.g.
                    // "Name" maps to {"SEG1", "SEG2"} after a rename.
                    valueMap.put("Name", new Object[] {vnsProperties.get("VNS_Name"), segmentName});
                    valueMap.put("Network", new Object[] {vnsProperties.get("VNS_Network"), segmentNetwork});
                    valueMap.put("Netmask", new Object[] {vnsProperties.get("VNS_Netmask"), segmentNetmask});
                    valueMap.put("Broadcast", new Object[] {vnsProperties.get("VNS_Broadcast"), segmentBroadcast});
                    valueMap.put("Default GW", new Object[] {vnsProperties.get("VNS_Default_GW"), segmentDefaultGW});
                    valueMap.put("VLAN ID", new Object[] {vnsProperties.get("VNS_VLAN_ID"), segmentVLANID});
                    valueMap.put("Description", new Object[] {vnsProperties.get("VNS_Description"), segmentDescription});
                    valueMap.put("Modifier", new Object[] {vnsProperties.get("VNS_Last_Modifer"), segmentModifier});
                    // The new Enabled value is the parsed boolean rather than the request string,
                    // so the pair holds a Boolean next to the old map value.
                    valueMap.put("BTS Enabled", new Object[] {vnsProperties.get("VNS_Enabled"), isEnabled});
                    // getAuditSuccessParms supplies the one-element list holding the Name request
                    // parameter.
                    this.compareUpdatesAndWriteAudit("HWVB0141I", this.getAuditSuccessParms(), valueMap);
                    
                    WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Successfully updated virtual network segment " + segmentName, WAVEDebug.DEBUG_LVL_INFORMATION);      
                    WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Successfully updated VNS " + segmentName + ".", WAVEDebug.DEBUG_LVL_INFORMATION);      
                } else {
                	throw new BTSExceptionRequestProcessor("Unknown VNS for ID: " + segmentID);
                }
            } else {
                throw new BTSExceptionRequestProcessor("Failed to update VNS in BTS. RC: " + vnsDetRet.getRC() + ",RS: " + vnsDetRet.getRS()); 
            }            
        } else {
        	// The short message of the failed update is logged before the exception, whose own
        	// text names only the segment and carries no RC or RS.
        	WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Failed to update virtual network segment " + segmentName + " " + retUpdate.getMessage().getShortMessage(), WAVEDebug.DEBUG_LVL_INFORMATION);      
        	WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Failed to update VNS " + segmentName + ".", WAVEDebug.DEBUG_LVL_INFORMATION);      
        	BTSExceptionRequestProcessor e = new BTSExceptionRequestProcessor("Failed to update virtual network segment " + segmentName);
            throw e;
        }
     
    }

    @Override
    protected String getSystemForAuditMessage() {
        return "N/A";
    }

    @Override
    protected String getAuditSuccessCode() {
        // The success audit is written in process() together with the list of changes
        return null;
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return this.buildAuditParameters();
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5141E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        LinkedList<String> parmList = this.buildAuditParameters();
        // With Name "SEG1" and reason "timeout", the list becomes [SEG1, N/A, timeout]; the fixed
        // "N/A" always sits between the name and the reason.
        if (parmList != null) {
            parmList.add("N/A");
            parmList.add(reason);
        }
        
        return parmList;
    }
    
    /**
     * Helper method to build the list of parameters for audit log messages
     * 
     * @return list of parameters in the correct order for the audit log messages
     */
    private LinkedList<String> buildAuditParameters() {
        LinkedList<String> parmList = new LinkedList<String>();
        
        // The name comes from the request rather than from a field set in process(), so it is
        // available however early process() fails; a missing parameter adds null.
        parmList.add((String)this.getRequest().getParameterValue("Name"));
        
        return parmList;
    }

}
