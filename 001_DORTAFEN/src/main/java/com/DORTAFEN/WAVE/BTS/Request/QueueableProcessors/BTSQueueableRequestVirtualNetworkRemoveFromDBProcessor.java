/*
 * Removes a Guest LAN or VSwitch from a z/VM system and from the knowledgebase, undoing the
 * system-side setup before deleting the database rows and cache entries. process reads vnType,
 * vnID and SystemName from the request and checks the system. It gets an API connection and takes
 * over the caller's volatile ENQ. It then runs a type-specific part: AUTOLOG removal for both
 * types, plus router disconnection and route removal for Guest LANs. After that it unlinks
 * connected segments and dedicated devices, deletes the virtual network row and queues change or
 * removal messages for clients. Any failed step throws BTSExceptionRequestProcessor, leaving
 * earlier steps in place, and the audit methods read the same request parameters, including the
 * vnName that process stores for Guest LANs.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Request processor whose process method runs the whole removal in one pass, with audit hooks that
 * report the type, name and system of the virtual network.
 */
public class BTSQueueableRequestVirtualNetworkRemoveFromDBProcessor extends BTSRequestProcessor
{
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		// All three parameters are cast to String; vnType picks the branch and its value is also
		// used as the object type in client messages and database calls.
		String vnType     = (String)getRequest().getParameterValue("vnType");
    	String vnID       = (String)getRequest().getParameterValue("vnID");
    	String vnSystemName = (String)getRequest().getParameterValue("SystemName");

    	zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(vnSystemName);
    	// checkSystem returns an empty string when the system can be used; any other text becomes
    	// the message of the exception thrown by the outer else branch.
    	String sysStatus = this.checkSystem(currSys, vnSystemName);
    	if(sysStatus.length() == 0)
    	{
    		ConnectionTozVMAPI apiConn = null;
    		try {
				// A missing API connection is rethrown with the same message, so nothing has been
				// changed on the system or in the database at this point.
				apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
			} catch (BTSNoSuchElementException e) {
				throw new BTSExceptionRequestProcessor(e.getMessage());
			}
    		
    		//Get Volatile ENQ which was created by caller to lock operation on a VSwitch or a GLAN
    		String enqName = null;
    		// The name must match the ENQ the caller created: "zVMLAN" gets the GLAN prefix and
    		// every other type the VSWITCH prefix, so vnID "12" as a Guest LAN gives
    		// GLAN_UPDATE_ENQ_12.
    		if(vnType.equals("zVMLAN"))
    			enqName = "GLAN_UPDATE_ENQ_" + vnID;
    		else
    			enqName = "VSWITCH_UPDATE_ENQ_" + vnID;
			this.addExsistingVolatileENQ(enqName);
			
			//Log what we're going to do
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Removing Virtual Network from z/VM System " + vnSystemName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			// Filled from the database row in either branch and used only in the final success log
			// message.
			String virtualNetworkName = null;
			if(vnType.equals("zVMLAN"))
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving information about Guest LAN...", WAVEDebug.DEBUG_LVL_INFORMATION);
				
				UnifiedExternalReturnObject<HashMap<String, Object>> guestLANDetailsRet = 
						ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(vnID);
				// A failed read stops the request before any change is made on the system.
				if(guestLANDetailsRet.isEndedOK() == false)
        			throw new BTSExceptionRequestProcessor("Could not get details for Guest LAN with ID " + vnID + " from " + 
        					"database." + "RC: " + guestLANDetailsRet.getRC() + " " + ", RS: " + guestLANDetailsRet.getRS());

				//Extract information
        		String vnName = (String)guestLANDetailsRet.getReturnData().get("VN_Name");
        		// Storing the name on the request lets buildAuditParameters report it; the VSwitch
        		// branch does not store it, so for VSwitches the audit name is whatever the caller
        		// supplied.
        		getRequest().putParameter("vnName", vnName);
        		String vnOwner = (String)guestLANDetailsRet.getReturnData().get("VN_Owner");
        		String vnProtocol = (String)guestLANDetailsRet.getReturnData().get("VN_Protocol");
        		String vnLifespan = (String)guestLANDetailsRet.getReturnData().get("VN_Lifespan");
        		String vnRouterMachine = (String)guestLANDetailsRet.getReturnData().get("Guest_Lan_Routed_By");
        		String vnLayer = (String)guestLANDetailsRet.getReturnData().get("VN_Layer");
        		// Map lookups need the exact key string; a key that is absent yields null, which
        		// is passed on to the AUTOLOG call unchanged.
        		String vnRestricted = (String)guestLANDetailsRet.getReturnData().get("VN_Restriected");
        		
        		//If permanent VN, remove from AUTOLOG
        		virtualNetworkName = vnName;
        		// Only a lifespan of exactly "Permanent" has an AUTOLOG entry removed; any other
        		// value skips straight to the router handling.
        		if(vnLifespan.equals("Permanent"))
        		{
        			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Removing Virtual Network from AUTOLOG...", WAVEDebug.DEBUG_LVL_INFORMATION);
			        // Passes the stored definition attributes together with the system's autolog
			        // machine and short service machine names, so the entry can be matched on the
			        // system.
			        UnifiedExternalReturnObject<String> removeFromAUTOLOGRet = apiConn.AUTOLOGGuestLANRemove
			                (getAuditToken(), getRequestor(), vnName, vnOwner, vnProtocol, currSys.getAutologMachine(), currSys.getShortServiceMachineName(),
			                 vnLayer, vnRestricted);
			        
					if(removeFromAUTOLOGRet.isEndedOK() == false)
						throw new BTSExceptionRequestProcessor("Failed to remove AUTOLOG creation entry for Guest LAN. RC: " + removeFromAUTOLOGRet.getRC() + " "
								+ ", RS: " + removeFromAUTOLOGRet.getRS());
					
        		}
        		
        		// Progress runs 20 after AUTOLOG, 25 to 45 during router handling, 50 after the
        		// type-specific part, then 70, 90 and 100.
        		this.updateProgress(20);
        		
        		//We have router, so get his info too and disconnect him
        		if(vnRouterMachine != null && vnRouterMachine.length() > 0)
        		{
        			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving router information for Guest LAN...", WAVEDebug.DEBUG_LVL_INFORMATION);
            		UnifiedExternalReturnObject<HashMap<String, Object>> routerMachineDetailsRet = 
            				ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(currSys.getName(), vnRouterMachine);
            		this.updateProgress(25);
					if(routerMachineDetailsRet.isEndedOK() == false)
	        			throw new BTSExceptionRequestProcessor("Could not get details for routing machine " + 
	        					vnRouterMachine + ". " + "RC: " + routerMachineDetailsRet.getRC() + " " + ", RS: " + routerMachineDetailsRet.getRS());
					
					//Get router file data
					String routerMachineNameHoldingProfile = (String)routerMachineDetailsRet.getReturnData().get("VM_User_Router_File_Machine_Name");
					String routerFileName = (String)routerMachineDetailsRet.getReturnData().get("VM_User_Router_File_Name");
					// Profile machine, minidisk address and file name are kept for
					// tcpipProfileRemoveRoute, which runs after every router connection is
					// removed.
					String routerFileMinidiskAddress = (String)routerMachineDetailsRet.getReturnData().get("VM_User_Router_File_Minidisk_Address");
					
					//Disconnect router from VN via API
					//We disconnect and update connection info from SQL Database
					UnifiedExternalReturnObject<List<HashMap<String, Object>>> connectionDetailsRet = 
							ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVirtualNetworkConnectionByGuestAndVN
							(currSys.getName() + "." + vnRouterMachine, vnType, vnID);
					this.updateProgress(30);
					if(connectionDetailsRet.isEndedOK() == false)
	        			throw new BTSExceptionRequestProcessor("Could not get details for routing machine " + 
	        					vnRouterMachine + " connection with Guest LAN " + "RC: " + connectionDetailsRet.getRC() + " " + ", RS: " + connectionDetailsRet.getRS());
					// For each connection the NIC is disconnected on the system first and only
					// then is the database row deleted, so a failed disconnect leaves the row
					// describing a connection that still exists; progress 40 and 45 repeat for
					// each connection.
					Iterator<HashMap<String, Object>> iConn = connectionDetailsRet.getReturnData().iterator();
					while(iConn.hasNext())
					{
						HashMap<String, Object> currConn = iConn.next();
						
						//Disconnect router from  Guest LAN
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Removing connection to router machine " + vnRouterMachine + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
						UnifiedExternalReturnObject<Integer> discRet = apiConn.guestVirtualNetworkDisconnect
								(getAuditToken(), getRequestor(), vnRouterMachine, vnName, vnOwner, 
										(String)currConn.get("Connection_NIC_Address"), vnProtocol);
						this.updateProgress(40);
						if(discRet.isEndedOK() == false)
		        			throw new BTSExceptionRequestProcessor("Failed to disconnect router machine " +
		        					vnRouterMachine + " from Guest LAN" + "RC: " + discRet.getRC() + " " + ", RS: " + discRet.getRS());
	
						
						//Connection doesn't exist anymore, remove it
						String connID = (String)currConn.get("Connection_ID");
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Removing connection to router machine " 
								+ vnRouterMachine + " from " + GlobalProductName.productShortName + " knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
						UnifiedExternalReturnObject<Integer> deleteConnRet = 
								ConnectionToSQLVirtualNetworkSegments.getInstance().deleteVirtualNetworkConnection(connID);
						this.updateProgress(45);
						if(deleteConnRet.isEndedOK() == false)
		        			throw new BTSExceptionRequestProcessor("Failed to remove router machine " +
		        					vnRouterMachine + " to Guest LAN connection from database" + "RC: " + deleteConnRet.getRC() + " " + ", RS: " + deleteConnRet.getRS());

						
						//Notify changes about Session and Connection
						BTSMessagezVMObjectChanged userChg = new BTSMessagezVMObjectChanged
							(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMUser", currSys.getName() + "." + vnRouterMachine, false);
						BTSMasterService.getInstance().queueMessage(userChg);
						
						BTSMessagezVMObjectRemoved chgMsg = new BTSMessagezVMObjectRemoved
								(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMVirtualNetworkConnection", currSys.getName() + "." + connID, false);
						BTSMasterService.getInstance().queueMessage(chgMsg);
					}
					
					//Then remove static routing entries to that Guest LAN
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Removing entries from router machine's TCPIP Profile...", WAVEDebug.DEBUG_LVL_INFORMATION);
					// Route removal runs after the loop even when it found no connections,
					// deleting the entries for vnName from the router's profile file.
					UnifiedExternalReturnObject<String> removeProfileEntriesRet = apiConn.tcpipProfileRemoveRoute
							(getAuditToken(), getRequestor(), routerMachineNameHoldingProfile, routerFileMinidiskAddress, routerFileName, vnName);
					if(removeProfileEntriesRet.isEndedOK() == false)
	        			throw new BTSExceptionRequestProcessor("Failed to remove entries from routing file of router machine " +
	        					vnRouterMachine + " from Guest LAN" + "RC: " + removeProfileEntriesRet.getRC() + " " + ", RS: " + removeProfileEntriesRet.getRS());
        			
        		}

			}
			else if(vnType.equals("zVMVSwitch"))
			{
				//Get VSwitch information from database
				UnifiedExternalReturnObject<HashMap<String, Object>> vswitchDetailsRet = 
						ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(vnID);
				if(vswitchDetailsRet.isEndedOK() == false)
        			throw new BTSExceptionRequestProcessor("Failed to retrieve VSwitch details from database for VSwitch ID " + vnID + 
        					". " + "RC: " + vswitchDetailsRet.getRC() + " " + ", RS: " + vswitchDetailsRet.getRS());
        		
				//Extract VSwitch data
				String vnName = (String)vswitchDetailsRet.getReturnData().get("VN_Name");
				String vnLifespan = (String)vswitchDetailsRet.getReturnData().get("VN_Lifespan");
				virtualNetworkName = vnName;
				
        		//If permanent VN, remove from AUTOLOG
        		if(vnLifespan.equals("Permanent"))
        		{
        			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Removing VSwitch from AUTOLOG...", WAVEDebug.DEBUG_LVL_INFORMATION);
			        UnifiedExternalReturnObject<String> removeFromAUTOLOGRet = apiConn.AUTOLOGVSwitchRemove
			                (getAuditToken(), getRequestor(), vnName, currSys.getAutologMachine(), currSys.getShortServiceMachineName());
					if(removeFromAUTOLOGRet.isEndedOK() == false)
						throw new BTSExceptionRequestProcessor("Failed to remove AUTOLOG creation entry for VSwitch. RC: " + removeFromAUTOLOGRet.getRC() + " " + 
								", RS: " + removeFromAUTOLOGRet.getRS());
        		}
        		
        		this.updateProgress(20);
				
			}
			else
        		throw new BTSExceptionRequestProcessor("Unsupported virtual network type \"" + vnType + "\"");
			
			this.updateProgress(50);
			
			//Then deal with Virtual Network Segments which are connected
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving VNSs linked to Virtual Network...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// Returns the IDs of every segment linked to this virtual network; a failed query
			// stops before any segment is touched.
			UnifiedExternalReturnObject<List<String>> vnsConnRet = 
					ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVNSConnectedToVN(vnType, vnID);
			if(vnsConnRet.isEndedOK() == false)
				throw new BTSExceptionRequestProcessor("Failed to retrieve list of connected Virtual Network Segments for " + 
						"Virtual Network " + vnID + ". " + "RC: " + vnsConnRet.getRC() + ", " + "RS: " + vnsConnRet.getRS());
			else
			{
				//Disconnect VNS from Virtual Network in DB if needed
				//Disconnect VNS from Virtual Network in BTS cache
				Iterator<String> vnsI = vnsConnRet.getReturnData().iterator();
				// Looked up once before the loop; when it is null, segments are only unlinked and
				// none is deleted.
				WAVEVirtualNetworkSegment segUnknown = 
						WAVEVirtualNetworkSegmentManager.getInstance().getUnknownSegmentForVirtualNetwork(vnType, vnID);
				while(vnsI.hasNext())
				{
					String tmpVNSID = vnsI.next();
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Removing link to VNS with ID " + tmpVNSID, WAVEDebug.DEBUG_LVL_INFORMATION);
					UnifiedExternalReturnObject<Integer> discRet = 
							ConnectionToSQLVirtualNetworkSegments.getInstance().disconnectVNSFromVN(tmpVNSID, vnType, vnID);
					if(discRet.isEndedOK() == false)
					{
						throw new BTSExceptionRequestProcessor("Failed to disconnect virtual network " + vnID + "from virtual network " +
								"segment " + tmpVNSID + "." + "RC: " + discRet.getRC() + "," + "RS: " + discRet.getRS());
					}
					WAVEVirtualNetworkSegmentManager.getInstance().disconnectVNSFromVN(tmpVNSID, vnType, vnID);
					
					// A changed notice for the virtual network itself is queued once per linked
					// segment, so three segments give three identical messages.
					BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged
							(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), vnType, vnID, false);
					BTSMasterService.getInstance().queueMessage(chgMsg);
					
					//Remove the VNS if it is the unknown segment of this VN
					if(segUnknown != null)
					{
						String unknownID = segUnknown.getVirtualNetworkSegmentID();
						// Only the segment whose ID matches the unknown segment is deleted. When
						// the deletion fails, the segment stays in the database and cache, and the
						// loop goes on without an error.
						if(tmpVNSID.equals(unknownID))
						{
							//VNS is only assigned to this VN, so remove it now
							UnifiedExternalReturnObject<Integer> retRemoveObj = 
									ConnectionToSQLVirtualNetworkSegments.getInstance().removeVNS(tmpVNSID);
							if(retRemoveObj.isEndedOK())
							{
								WAVEVirtualNetworkSegmentManager.getInstance().removeVirtualNetworkSegment(tmpVNSID);
								BTSMessagezVMObjectRemoved removeMsg = new BTSMessagezVMObjectRemoved
										(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "VNS", tmpVNSID, false);
								BTSMasterService.getInstance().queueMessage(removeMsg);
							}
						}
					}
				}
				
				this.updateProgress(70);
				
				//Remove Dedicated Device destined for this VN, both from database and from local cache
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving List of dedicated devices for Virtual Network...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// Only devices in state "Online" dedicated to this type and ID are fetched, and
				// the same state value is passed when each link row is deleted.
				List<RealDevice> rdevList = RealDeviceManager.getInstance().getDedicatedRealDevicesByObjectTypeAndID(vnType, vnID, "Online");
				Iterator<RealDevice> rdevI = rdevList.iterator();
				
				while(rdevI.hasNext())
				{
					RealDevice tmpDev = rdevI.next();

					
					//Get dedicated link information and remove that entry from database and local cache
					Iterator<RealDeviceDedicatedLink> linkI = tmpDev.getDedicateLinkList().iterator();
					// A device can carry links to several owners; only links matching both vnType
					// and vnID are removed, using the iterator's remove so the list can change
					// while it is being walked.
					while(linkI.hasNext())
					{
						RealDeviceDedicatedLink tmpLink = linkI.next();
						if(tmpLink.getRealDeviceOwnerType().equals(vnType) && tmpLink.getRealDeviceOwnerID().equals(vnID))
						{
							WAVECORManager.getInstance().updateCOREntryLog
								(getRequest(), this.getClass().getName(), "Removing dedicated link to Real Device " + tmpDev.getAddress() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
							
							UnifiedExternalReturnObject<Integer> remLinkRet = 
									ConnectionToSQLDevices.getInstance().removeDedicatedRealDeviceFromLinkTable
									(tmpDev.getUniqueIDInfo().getUniqueID(), vnType, vnID, "Online");
							// The local link is dropped and the notices queued only after the
							// database row is gone. On failure the request stops, and links
							// already removed from earlier devices stay removed.
							if(remLinkRet.isEndedOK())
							{
								//Remove it locally
								linkI.remove();
								
								//Notify change on real device
								BTSMessagezVMObjectChanged chgMsgDev = new BTSMessagezVMObjectChanged
										(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMRealDevice", tmpDev.getID(), false);
								BTSMasterService.getInstance().queueMessage(chgMsgDev);
								
								//Notify change on real device in device pool
								BTSMessagezVMObjectChanged chgMsgPool = new BTSMessagezVMObjectChanged
										(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMDevicePool", tmpDev.getUniqueIDInfo().getDevicePoolID(), false);
								BTSMasterService.getInstance().queueMessage(chgMsgPool);
							}
							else
	        					throw new BTSExceptionRequestProcessor("Error removing dedicated Link for real device " + tmpDev.getAddress() + 
	        							". " + "RC: " + remLinkRet.getRC() + ", RS: " + remLinkRet.getRS());
						}
					}
				}
				
				this.updateProgress(90);
				
				//Virtual network VN + VNS - related data have been deleted, so now remove entry from database
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Removing virtual network from " + GlobalProductName.productShortName + " knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// The virtual network row is deleted last, after its router connections, segment
				// links and device links have been removed.
				UnifiedExternalReturnObject<Integer> deleteRet = 
						ConnectionToSQLVN.getInstance().deleteVirtualNetwork(vnType, vnID);
				if(deleteRet.isEndedOK())
				{
					//Remove it from base cache as well
					BTSMessagezVMObjectRemoved chgMsg = new BTSMessagezVMObjectRemoved
							(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), vnType, vnSystemName + "." + vnID, false);
					BTSMasterService.getInstance().queueMessage(chgMsg);
					
					//Operation successful, log success
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), 
							"Successfully removed VN " + virtualNetworkName + " of type " + WAVEconv.convertBTSTypeToHumanReadable(vnType) + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
					this.updateProgress(100);
				}
				else
					throw new BTSExceptionRequestProcessor("Error deleting virtual network. RC: " + deleteRet.getRC() + 
							", RS: " + deleteRet.getRS());
			}
    	}
    	else
    		throw new BTSExceptionRequestProcessor(sysStatus, vnSystemName, "zVMSystem", vnSystemName);
		
	}

	@Override
	protected String getSystemForAuditMessage() 
	{
		// Audit messages show "N/A" when the request carries no SystemName.
		String sysName = (String)this.getRequest().getParameterValue("SystemName");
		if(sysName == null)
			sysName = "N/A";
		
		return sysName;
	}

	@Override
	protected String getAuditSuccessCode() 
	{
		// Fixed message identifier used by the base class for the success audit entry.
		return "HWVB0138I";
	}
	

	@Override
	protected LinkedList<String> getAuditSuccessParms() 
	{
		return this.buildAuditParameters();
	}
	
	@Override
	protected String getAuditErrorCode() 
	{
		// Fixed message identifier used by the base class for the failure audit entry.
		return "HWVB5138E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) 
	{
		// Error parameters are the success parameters with the failure reason appended as the last
		// entry.
		LinkedList<String> parmList = this.buildAuditParameters();
		if(parmList != null)
			parmList.add(reason);
		
		return parmList;
	}
	
	private LinkedList<String> buildAuditParameters()
	{
		String vnType     = (String)getRequest().getParameterValue("vnType");
		String vnName     = (String)getRequest().getParameterValue("vnName");
		String vnSystemName = (String)getRequest().getParameterValue("SystemName");
		
		// Order is readable type, name and system; the name can be null when process failed before
		// storing it or when a VSwitch was removed without the caller setting it.
		return WAVEstr.convertStringsToLinkedList(new String[]{
				WAVEconv.convertBTSTypeToHumanReadable(vnType),
				vnName,
				vnSystemName
		});
	}


}
