/*
 * Handles a queued request to create a z/VM virtual switch and record it everywhere it must be
 * known. process() reads the request parameters, checks that the named system is active, and has
 * the system's API connection create the VSwitch, adding it to AUTOLOG when its lifespan is
 * "Permanent". It then stores the VSwitch in the database, creates and connects an "Unknown IP"
 * segment, links any listed real devices, and queues refresh messages for each object it touches.
 * Each step throws on failure without undoing the steps already done, so a failed request can
 * leave a partly created VSwitch. The audit methods supply the codes and parameters used to report
 * the outcome.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
/**
 * Class to process BTS request queueable.
 */
public class BTSQueueableRequestVirtualNetworkAddVSwitchProcessor  extends BTSRequestProcessor
{
		
	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		//Get request parameters
		String newVNName = (String) getRequest().getParameterValue("vnName");
		// Keys are read exactly as they are spelled here, so a key must match what the request
		// builder stores.
		String newVNSystemName = (String) getRequest().getParameterValue("SystemName");
		String newVNDescription = (String) getRequest().getParameterValue("Desciption");
		String newVNCreator = (String) getRequest().getParameterValue("ModifyingUser");
		String newVNVLANAware = (String) getRequest().getParameterValue("vnVLANAware");
		String newVNDefaultVLAN = (String) getRequest().getParameterValue("vnDefaultVLAN");
				
		// A semicolon-separated list of real device numbers, possibly empty, used for the enqueue
		// release, the VSwitch create and the dedicated links below.
		String newVNRealDevices = (String) getRequest().getParameterValue("vnStartingDevice");
		String newVNLifespan = (String) getRequest().getParameterValue("vnLifespan");
		
		String newVNDefaultNIC = (String) getRequest().getParameterValue("vnDefaultNIC");
		String newLayer = (String) getRequest().getParameterValue("vnLayer");				
	
		//Force release of the enqueue held on the first listed real device
		String[] rDevParts = newVNRealDevices.split(";");
		// String.split on an empty string still yields one empty element, so this branch runs even
		// with no devices, and the lookup simply finds nothing.
		if (rDevParts.length > 0)
		{
			// Device IDs are the system name and device number joined by a dot, for example "SYS1"
			// and "1E00" give "SYS1.1E00"; this uses the whole first entry, while the loop below
			// uses only its first four characters.
			RealDevice tmpDev = RealDeviceManager.getInstance().getRealDeviceByID(newVNSystemName + "." + rDevParts[0]);
			if (tmpDev != null)
			{
				WRS.getInstance().DEQForce(tmpDev.getENQname() + "-3");
			}
		}
				
		//Get current system
		zVMsystem currSystem = zVMsystemManager.getInstance().getSystemByName (newVNSystemName);
		
		// The enqueue release above has already happened even if the system check fails here.
		if (currSystem == null)
		{
			throw new BTSExceptionRequestProcessor ("Could not locate z/VM System with name " + newVNSystemName); 						
		}
		else if (!currSystem.getStatus().equals("Active"))
		{
			// The status must equal "Active" exactly, so any other value, in any case, is rejected
			// with the system named in the error.
			throw new BTSExceptionRequestProcessor ("z/VM System " + newVNSystemName + " is not active",newVNSystemName,"zVMSystem",newVNSystemName);			
		}
		
		//Create the descriptor
		newVNName =	newVNName.toUpperCase();
		VirtualNetworkDescriptor desc = new VirtualNetworkDescriptor(newVNName, "SYSTEM", "zVMVSwitch", "QDIO", newVNDefaultNIC, newLayer);
		desc.setVirtualNetworkLifespan(newVNLifespan);
		desc.setVirtualNetworkDescription(newVNDescription);
		// Only the exact string "YES" turns VLAN awareness on; in any other case the descriptor's
		// default VLAN ID is left unset, so the create call below receives whatever the descriptor
		// holds.
		if (newVNVLANAware.equals("YES"))
		{
			desc.setVSwitchVLANAware(true);
			desc.setVSwitchDefaultVLANID(newVNDefaultVLAN);			
		}
		else
		{
			desc.setVSwitchVLANAware(false);
		}
	
		//Issue command to create new VSwitch
		ConnectionTozVMAPI apiConn = null;
		try
		{
			// A missing API connection is rethrown as a request processor error carrying the
			// original message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSystem);
		}
		catch (BTSNoSuchElementException e)
		{
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		// The create call takes the VLAN ID from the descriptor and passes the raw device list and
		// layer through unchanged.
		UnifiedExternalReturnObject<String> addVMRet = apiConn.virtualNetworkVSwitchCreate(getAuditToken(), getRequestor(), desc.getVirtualNetworkName(), desc.getVSwitchDefaultVLANID(), newVNRealDevices, newLayer);
		if (!addVMRet.isEndedOK())
		{
			throw new BTSExceptionRequestProcessor("Error creating new virtual network (VSwitch) in VM. RC: " + addVMRet.getRC() + ", RS: " + addVMRet.getRS());
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "VSwitch " + newVNName + " created in z/VM system " + newVNSystemName + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Only the exact string "Permanent" adds the VSwitch to AUTOLOG; any other lifespan skips
		// that step.
		if (newVNLifespan.equals("Permanent"))
		{
			// Unlike the create call, this passes the raw default VLAN parameter whether or not
			// VLAN awareness was enabled.
			UnifiedExternalReturnObject<String> addToAUTOLOG = apiConn.AUTOLOGVSwitchAdd(getAuditToken(), getRequestor(), newVNName, newVNDefaultVLAN, newVNRealDevices, currSystem.getAutologMachine(), currSystem.getShortServiceMachineName(), newLayer);
			if (!addToAUTOLOG.isEndedOK())
			{
				throw new BTSExceptionRequestProcessor ("Failed to add new virtual network (VSwitch) to AUTOLOG. RC: " + addToAUTOLOG.getRC() + ", RS: " + addToAUTOLOG.getRS());
			}
			WAVECORManager.getInstance().updateCOREntryLog (getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+ getRequest().getRequestID(), "VSwitch " + newVNName + " added to AUTOLOG machine ...",WAVEDebug.DEBUG_LVL_INFORMATION);		
		}
		
		// The database insert comes only after z/VM has accepted the VSwitch, so a rejected create
		// leaves no database row.
		UnifiedExternalReturnObject<Integer> addRet = ConnectionToSQLVN.getInstance().addNewVSwitch(desc, newVNSystemName, newVNCreator);
		if (!addRet.isEndedOK())
		{
			throw new BTSExceptionRequestProcessor("Error adding new virtual network (VSwitch) to database. RC: " + addRet.getRC() + ", RS: " + addRet.getRS());
		}
		WAVECORManager.getInstance().updateCOREntryLog (getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+ getRequest().getRequestID(), "VSwitch " + newVNName + " created in " + GlobalProductName.productShortName + " knowledgebase...",WAVEDebug.DEBUG_LVL_INFORMATION);		
		
		//Initiate refresh
		BTSMessagezVMObjectAdded addedMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMVSwitch", desc.getVirtualNetworkID(), false);
		BTSMasterService.getInstance().queueMessage(addedMsg);
		
		//We have to add also a VNS in the VSwitch in order to have Undefined IPs connected to it
		//First create the VNS
		HashMap<String,String> newVNSPropertyMap = new HashMap<String,String>();
		// Network, mask, broadcast, gateway and VLAN are left empty because this segment collects
		// guests whose address is unknown rather than a real subnet.
		newVNSPropertyMap.put("VNS_Name", "Unknown IP");
		newVNSPropertyMap.put("VNS_Network", "");
		newVNSPropertyMap.put("VNS_Netmask", "");
		newVNSPropertyMap.put("VNS_Broadcast","");
		newVNSPropertyMap.put("VNS_Default_GW","");
		newVNSPropertyMap.put("VNS_VLAN_ID","");		
		newVNSPropertyMap.put("VNS_Enabled", Boolean.toString(true));
		newVNSPropertyMap.put("VNS_Description", "This segment is used for z/VM Guests whose IP could not be detected by " + GlobalProductName.productShortName + " and are connected to the VSwitch " + newVNName);
		newVNSPropertyMap.put("VNS_Creator", getRequestor());
		WAVEVirtualNetworkSegment newSegment = new WAVEVirtualNetworkSegment(newVNSPropertyMap);
		
		//Then add the VNS to the DB
		UnifiedExternalReturnObject<Integer> addVNSRet = ConnectionToSQLVirtualNetworkSegments.getInstance().addNewVirtualNetworkSegment(newSegment.getVirtualNetworkSegmentName(), newSegment.getVirtualNetworkSegmentNetwork(),
				newSegment.getVirtualNetworkSegmentNetmask(), newSegment.getVirtualNetworkSegmentBroadcast(), newSegment.getVirtualNetworkSegmentDefaultGW(), newSegment.getVirtualNetworkSegmentVLANID(),
				newSegment.getVirtualNetworkSegmentDescription(), newSegment.isBTSConnectionsEnabled(), newSegment.getVirtualNetworkSegmentCreator());
		if (!addVNSRet.isEndedOK())
		{
			throw new BTSExceptionRequestProcessor ("Failed to add the unknown IP VNS for the Guest LAN to database." + "RC: " + addVNSRet.getRC() + "," + "RS: " + addVNSRet.getRS()); 						
		}
		
		//Add the VNS to the internal manager
		newSegment = WAVEVirtualNetworkSegmentManager.getInstance().addNewVirtualNetworkSegment(addVNSRet.getReturnData());
		if (newSegment == null)
		{
			throw new BTSExceptionRequestProcessor ("Internal error retrieving VNS with ID " + addVNSRet.getReturnData() + " from internal VNS manager.");
		}
		
		//Initiate refresh
		BTSMessagezVMObjectAdded addVNSMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "VNS", newSegment.getVirtualNetworkSegmentID(), false);
		BTSMasterService.getInstance().queueMessage (addVNSMsg);		
		
		//Issue connect to link new VSwitch to VNS just created		
		WAVECORManager.getInstance().updateCOREntryLog (getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+ getRequest().getRequestID(), "Connecting unknown IP VNS to VSwitch " + newVNName + "...",WAVEDebug.DEBUG_LVL_INFORMATION);
		// The link is written to the database first and mirrored into the in-memory manager only
		// after that succeeds, so the manager does not show a connection the database lacks.
		UnifiedExternalReturnObject<Integer> retConnectObj = ConnectionToSQLVirtualNetworkSegments.getInstance().connectVNSToVN(newSegment.getVirtualNetworkSegmentID(), "zVMVSwitch", desc.getVirtualNetworkID());
		if (!retConnectObj.isEndedOK())
		{
			throw new BTSExceptionRequestProcessor ("Failed to connect unknown VNS to VSwitch." + "RC: " + retConnectObj.getRC() + "," + "RS: " + retConnectObj.getRS()); 						
		}
		
		//Also denote the change in VNS internal manager
		WAVEVirtualNetworkSegmentManager.getInstance().connectVNSToVN(newSegment.getVirtualNetworkSegmentID(), "zVMVSwitch", desc.getVirtualNetworkID());
		
		//Send refresh messages for updated objects
		BTSMessagezVMObjectChanged vnsChgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "VNS", newSegment.getVirtualNetworkSegmentID(), false);
		// Both sides of the new connection get a changed message, because each object's view now
		// includes the other.
		BTSMasterService.getInstance().queueMessage(vnsChgMsg);
		
		BTSMessagezVMObjectChanged vnChgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMVSwitch", desc.getVirtualNetworkID(), false);
		BTSMasterService.getInstance().queueMessage(vnChgMsg);
		
		//If real devices were listed, add them to the vn in the DB
		WAVECORManager.getInstance().updateCOREntryLog (getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+ getRequest().getRequestID(), "VSwitch " + newVNName + " add dedicated links ...",WAVEDebug.DEBUG_LVL_INFORMATION);
		// An empty list skips the linking, and the device pool refresh, entirely.
		if (newVNRealDevices.length() > 0)
		{
			String[] realDevicesParts = newVNRealDevices.split(";");
			String devPoolID = "";
			
			for (int i = 0; i < realDevicesParts.length; i++)
			{
				// Only the first four characters of each entry are used as the device number, for
				// example "1E00X" becomes "1E00".
				String newDevSTR = WAVEstr.left(realDevicesParts[i] , 4);
				RealDevice tmpDevice = RealDeviceManager.getInstance().getRealDeviceByID(newVNSystemName + "." + newDevSTR);
				
				// Entries naming no known device on this system are skipped without error.
				if (tmpDevice != null)
				{
					// The link is stored in the database before the in-memory device is updated,
					// so a failed insert throws and leaves the device's links unchanged.
					UnifiedExternalReturnObject<Integer> addLinkRet = ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable(tmpDevice.getUniqueIDInfo().getUniqueID(), "zVMVSwitch", desc.getVirtualNetworkID(), newVNSystemName + "." + newDevSTR, "Online");
					if (!addLinkRet.isEndedOK())
					{
						throw new BTSExceptionRequestProcessor("Error adding dedicated device " + newDevSTR + " to virtual network." + "RC: " + addLinkRet.getRC() + ", RS: " + addLinkRet.getRS());
					}					
					RealDeviceDedicatedLink newLink = new RealDeviceDedicatedLink(tmpDevice.getUniqueIDInfo().getUniqueID(), "zVMVSwitch", desc.getVirtualNetworkID(), newVNSystemName + "." + newDevSTR, "Online");
					tmpDevice.addDedicatedLink(newLink);
					// Each matched device overwrites this, so the pool refreshed below is the pool
					// of the last matched device, and it stays empty if none matched.
					devPoolID = tmpDevice.getUniqueIDInfo().getDevicePoolID();
					
					BTSMessagezVMObjectChanged realDevChangedMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMRealDevice", newVNSystemName + "." + newDevSTR, false);
					BTSMasterService.getInstance().queueMessage(realDevChangedMsg);
				}
			}
			
			//Send request to refresh the status of the device pool - denote that it has changed and so has to be also refreshed
			BTSMessagezVMObjectChanged devPoolChangedMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMDevicePool", devPoolID, false);
			BTSMasterService.getInstance().queueMessage(devPoolChangedMsg);			
		}				
		// This closing log entry is keyed by the class name rather than the workunit and request
		// ID used by the earlier entries.
		WAVECORManager.getInstance().updateCOREntryLog (getRequest(), getClass().getName(), "Successfully added VN " + newVNName + " of type VSwitch.",WAVEDebug.DEBUG_LVL_INFORMATION);		
	}

	@Override
	protected String getSystemForAuditMessage() 
	{
		//This function is called by the audit function. It returns the name of the z/VM system on which the action
		//completed or was performed
		String sysName = (String) getRequest().getParameterValue("SystemName");
		// Falls back to "N/A" so audit messages still have a system value when the parameter is
		// missing.
		if (sysName == null)
		{
			sysName = "N/A";
		}
		return sysName;
	}

	@Override
	protected String getAuditSuccessCode() {
		// Fixed message identifier reported on success, paired with the parameters from
		// getAuditSuccessParms.
		return "HWVB0135I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		// Fixed message identifier reported on failure, paired with the parameters from
		// getAuditErrorParms.
		return "HWVB5135E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parmList =  buildAuditParameters();
		// The failure reason is appended after the three shared parameters, so error messages
		// carry four values and success messages three.
		if (parmList != null)
		{
			parmList.add(reason);
		}
		return parmList;
	}

	private LinkedList<String> buildAuditParameters()
	{
		// The order is type, VSwitch name as given in the request, then system name, which the
		// audit message templates rely on.
		return WAVEstr.convertStringsToLinkedList(new String[] {
				WAVEconv.convertBTSTypeToHumanReadable("zVMVSwitch"),
				(String) getRequest().getParameterValue("vnName"),
				getSystemForAuditMessage() });
	}
	
}
