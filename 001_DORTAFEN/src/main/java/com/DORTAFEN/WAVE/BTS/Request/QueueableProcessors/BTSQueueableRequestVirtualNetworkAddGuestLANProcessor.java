/*
 * Creates a z/VM Guest LAN from request parameters and, when a router machine is named, wires that
 * router to the new LAN. process() first checks the system and gets an API connection. With a
 * router, it then checks the router's directory, the requested NIC address, the profile file and
 * the TCPIP OBEY list before changing anything. Next it creates the LAN on z/VM, adds permanent
 * LANs to AUTOLOG, stores the LAN in the database, and creates and connects an "Unknown IP"
 * segment. With a router, it also connects the routing segment, rejects an existing dynamic
 * connection through checkDynamicRouterConnection, refreshes the router's stored directory, edits
 * its TCPIP profile, activates the interface, connects it permanently and records the connection.
 * The audit overrides at the end supply message codes and parameters built from the same request
 * values.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkConnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class BTSQueueableRequestVirtualNetworkAddGuestLANProcessor extends BTSQueueableRequestGuestProcessor{

	/**
	 * Value returned by checkDynamicRouterConnection when the router's interface listing already
	 * names the Guest LAN or already uses the requested NIC address; process() treats it as fatal.
	 */
	public static final int GLAN_ALREADY_DYNAMICALLY_DEFINED_TO_ROUTER = 1;
	/**
	 * Runs every step in a fixed order and reports progress as it goes. The router checks
	 * (progress 5 to 20) all run before the LAN is created, so a bad router parameter ends the
	 * request before z/VM or the database is touched. Most failed steps throw
	 * BTSExceptionRequestProcessor; the one exception is the router directory refresh, which only
	 * logs a warning.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		// Each parameter is cast straight to String. vnName and vnLifespan are dereferenced below
		// without a null check, so the request must carry both.
		String newVNName = (String) getRequest().getParameterValue("vnName");
		String newVNSystemName = (String) getRequest().getParameterValue("SystemName");
		String newVNDescription = (String) getRequest().getParameterValue("Desciption");
		String newVNOwner = (String) getRequest().getParameterValue("ownerName");
		String newVNProtocol = (String) getRequest().getParameterValue("protocolName");
		String newVNCreator = (String) getRequest().getParameterValue("ModifyingUser");
		String newVNLifespan = (String) getRequest().getParameterValue("vnLifespan");
		String newVNRouterMachineName = (String) getRequest().getParameterValue("RouterName");
		String newVNVNSIDForRouting = (String) getRequest().getParameterValue("VNSIDForRouting");
		String newVNRouterProfileFilename = (String) getRequest().getParameterValue("RouterProfileFilename");
		String newVNRouterProfileMinidiskAddress = (String)getRequest().getParameterValue("RouterProfileMinidiskAddress" );
		String newVNRouterMachineNameHoldingProfile = (String) getRequest().getParameterValue("RouterProfileMachineNameHoldingProfile");
		String newVNDefaultNIC = (String)getRequest().getParameterValue("vnDefaultNIC");
		String newLayer = (String)getRequest().getParameterValue("vnLayer");
		String newRestricted = (String)getRequest().getParameterValue("vnResctricted");

		// Retrieve the current system
		zVMsystem currSystem = zVMsystemManager.getInstance().getSystemByName(newVNSystemName); 
		// checkSystem yields an empty string for a usable system; any non-empty text becomes the
		// exception message and stops the request.
		String sysStatus = checkSystem(currSystem, newVNSystemName);
		if(sysStatus.length() > 0)
            throw new BTSExceptionRequestProcessor(sysStatus, newVNSystemName, "zVMSystem", newVNSystemName);		
		//Retrieve TVAPI connection
		ConnectionTozVMAPI apiConn = null;
		try{
			// This one connection serves every z/VM call in process(). A lookup failure is
			// rewrapped so it ends the request like the other errors.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSystem);
		}catch(BTSNoSuchElementException e){
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}			

		// Create the zVMLAN descriptor
		newVNName = newVNName.toUpperCase();
		// "zVMLAN" is also the type tag used in the queued messages, the segment connections and
		// the connection record below.
		VirtualNetworkDescriptor desc = new VirtualNetworkDescriptor(newVNName,newVNOwner, "zVMLAN", newVNProtocol,newVNDefaultNIC,newLayer);


		desc.setVirtualNetworkLifespan(newVNLifespan);
		desc.setVirtualNetworkDescription(newVNDescription);
		desc.setRouterMachineName(newVNRouterMachineName);
		// The descriptor now holds the router name, which decides whether both router blocks in
		// this method run.
		desc.setRestircted(newRestricted);

		// Verify router. If it has been given then check all the router information.
		if(desc.getRouterMachineName().length() > 0)
		{
			// Log entries are keyed by "<workunit BTS ID>;<request ID>" so they attach to this
			// request's log entry.
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), 
					"Checking router parameters...",WAVEDebug.DEBUG_LVL_INFORMATION);				
			// Temporary LANs are refused before any router query, so a temporary request that
			// names a router changes nothing.
			if(newVNLifespan.equals("Temporary"))
				throw new BTSExceptionRequestProcessor("Router connection to temporary Guest LANs not supported");
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), 
					"Checking if router machine exists (" + newVNRouterMachineName + ")...",WAVEDebug.DEBUG_LVL_INFORMATION);	
			
			
			// The router's directory entry must be readable; its lines are scanned next for a
			// clash with the new NIC address.
			UnifiedExternalReturnObject<List<String>> routerDetailsRet = apiConn.guestDefinitionQuery(getAuditToken(), getRequestor(), newVNRouterMachineName);
			if(!routerDetailsRet.isEndedOK())
				throw new BTSExceptionRequestProcessor("Router machine directory entry could not be retrieved. RC: " + routerDetailsRet.getRC() + ", RS: " + routerDetailsRet.getRS());
			// Progress values only rise through this method, from 5 here to 100 at the end.
			updateProgress(5);

			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), 
					"Checking if the new default NIC virtual address (" + newVNDefaultNIC + ") is available in the router machine...",WAVEDebug.DEBUG_LVL_INFORMATION);				
			// The NIC address is compared as a hex number, so "0600" and "600" both become 1536.
			int defaultNICint = WAVEconv.hex2int(newVNDefaultNIC);
			List<String> routerMachineDetList = routerDetailsRet.getReturnData();
			Iterator<String> routerDetI = routerMachineDetList.iterator();
			while(routerDetI.hasNext())
			{
				String tmpDirectoryEntry = routerDetI.next();
				tmpDirectoryEntry = WAVEstr.clean(tmpDirectoryEntry);
				// Each cleaned directory line is split on spaces, and its second word is taken as
				// a device address. For example, "NICDEF 0600 TYPE QDIO" gives "0600" = 1536,
				// which rejects a default NIC of 600.
				String[] dirParts = tmpDirectoryEntry.split(" ");
				if(dirParts.length >= 2)
				{
					String tmpVDEVForEntry = dirParts[1];
					int tmpVDEV = WAVEconv.hex2int(tmpVDEVForEntry);
					// A second word that hex2int turns into -1 or less never counts as a clash,
					// even if the NIC value is also negative.
					if(tmpVDEV > -1 && (tmpVDEV == defaultNICint))
						throw new BTSExceptionRequestProcessor("The virtual device " + newVNDefaultNIC + " is already defined to the router virtual machine");
				}
			}

			updateProgress(10);

			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), 
					"Checking if virtual machine holding PROFILE exists (" + newVNRouterMachineNameHoldingProfile + ")...",WAVEDebug.DEBUG_LVL_INFORMATION);				
			// The machine holding the router PROFILE must have a readable directory entry before
			// its minidisk is searched.
			UnifiedExternalReturnObject<List<String>> holdingProfileDetailsRet = apiConn.guestDefinitionQuery(getAuditToken(), getRequestor(), newVNRouterMachineNameHoldingProfile);
			if(!holdingProfileDetailsRet.isEndedOK())
				throw new BTSExceptionRequestProcessor("The directory entry could not be retrieved for the virtual machine holding the PROFILE. RC: " + holdingProfileDetailsRet.getRC() + ", RS: " + holdingProfileDetailsRet.getRS());
			updateProgress(15);

			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), 
					"Checking if PROFILE file (" + newVNRouterProfileFilename + ") exists on virtual machine " + newVNRouterMachineNameHoldingProfile + " on MDISK " + newVNRouterProfileMinidiskAddress + "...",WAVEDebug.DEBUG_LVL_INFORMATION);				
			// The dotted filename is turned into space-separated parts for the file check, e.g.
			// "PROFILE.TCPIP" becomes "PROFILE TCPIP". tcpipProfileAddRoute later receives the
			// original dotted form.
			String spaceSeparatedRouterFileName = newVNRouterProfileFilename.replace(".", " ");
			UnifiedExternalReturnObject<Boolean> fileExistsRet = apiConn.serviceMachineCheckFileExists(getAuditToken(), getRequestor(),spaceSeparatedRouterFileName, newVNRouterMachineNameHoldingProfile, newVNRouterProfileMinidiskAddress);
			if(!fileExistsRet.isEndedOK())
			{
				// The code pair RC 12 / RS 160 gets its own message about linking the minidisk;
				// any other failure reports the raw RC and RS.
				if(fileExistsRet.getRC() == 12 && fileExistsRet.getRS() == 160)
					throw new BTSExceptionRequestProcessor("Error - Failed to link PROFILE midisik at the specified guest "+ newVNRouterMachineNameHoldingProfile + ", minidisk address: "+newVNRouterProfileMinidiskAddress);
				else
					throw new BTSExceptionRequestProcessor("There was an error when searching for the PROFILE file on the virtual machine. RC: " + fileExistsRet.getRC() + ", RS: " + fileExistsRet.getRS());
			}
			updateProgress(18);

			
			String shortSMName = currSystem.getShortServiceMachineName();
			String longSMName = currSystem.getLongServiceMachineName();
			String cscSMName = currSystem.getCSCServiceMachineName();
			// All three of this system's service machines must appear in the router's OBEY list;
			// each name is removed from this list once it is found.
			List<String> serviceMachineList = new ArrayList<String>();
			serviceMachineList.add(shortSMName);
			serviceMachineList.add(longSMName);
			serviceMachineList.add(cscSMName);

			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), 
					"Checking that the " + GlobalProductName.productShortName + " service machines (" + 
							shortSMName + "," +	longSMName + "," + cscSMName + ") can issue TCPIP OBEY commands...",WAVEDebug.DEBUG_LVL_INFORMATION);
			// The request text is "TCP <router> CONFIG OBEY", built from the descriptor's router
			// name.
			UnifiedExternalReturnObject<List<String>> obeyListRet = apiConn.tcpipCommandNetstat(getAuditToken(), getRequestor(), "TCP " + desc.getRouterMachineName() + " CONFIG OBEY");
			if(!obeyListRet.isEndedOK())
				throw new BTSExceptionRequestProcessor("There was an error when retrieving the OBEY list from TCPIP " + "RC: " + obeyListRet.getRC() + ", RS: " + obeyListRet.getRS());
			Iterator<String> obeyI = obeyListRet.getReturnData().iterator();
			// The scan stops early once every service machine name has been found.
			while(obeyI.hasNext() && (serviceMachineList.size() > 0))
			{
				String tmpObeyLine = obeyI.next();
				tmpObeyLine = WAVEstr.clean(tmpObeyLine);
				if(tmpObeyLine.length() == 0)
					continue;
				Iterator<String> smI = serviceMachineList.iterator();
				while(smI.hasNext())
				{
					String tmpSMName = smI.next();
					// A name counts as present when it opens the line followed by a space, sits
					// between spaces, or ends the line. For example, "OBEY SVC1 SVC2" matches SVC1
					// in the middle and SVC2 at the end.
					if(tmpObeyLine.startsWith(tmpSMName + " ") || tmpObeyLine.contains(" " + tmpSMName + " ") || tmpObeyLine.endsWith(tmpSMName))
						smI.remove();
				}
			}
			// Any names still in the list were not found in the OBEY output; they are listed in
			// the error.
			if(serviceMachineList.size() > 0)
				throw new BTSExceptionRequestProcessor("The following " + GlobalProductName.productShortName + " service machines are not included in the OBEY statement: " + serviceMachineList.toString() + ".");
			updateProgress(20);
		

		}

		// Create the new Guest LAN
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
				getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), 
				"Creating new Guest LAN " + desc.getVirtualNetworkName() + "in VM System "+currSystem.getName()+ "..." ,WAVEDebug.DEBUG_LVL_INFORMATION);
		// Creating the LAN is the first change made on z/VM. Every later step runs only after it
		// succeeds, and a later throw ends the request with the LAN already created.
		UnifiedExternalReturnObject<String> addVMRet = apiConn.virtualNetworkGuestLANCreate(getAuditToken(), 
				getRequestor(), 
				desc.getVirtualNetworkName(), 
				desc.getVirtualNetworkOwner(), 
				desc.getVirtualNetworkProtocol(),
				desc.getVirtualNetworkLayer(),
				desc.getRestircted());
		if(!addVMRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Error creating new virtual network (Guest LAN) in VM. "
					+ "RC: " + addVMRet.getRC() + ", RS: " + addVMRet.getRS());
		updateProgress(25);

		// If this is a permanent Guest LAN then add it to the AUTOLOG list.
		if(newVNLifespan.equals("Permanent"))
		{
			// Add Guest LAN to AUTOLOG machine
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), 
					"Adding new Guest LAN " + desc.getVirtualNetworkName() + "to AUTOLOG...",WAVEDebug.DEBUG_LVL_INFORMATION);

			// Only the exact value "Permanent" reaches this branch. Any other lifespan skips
			// AUTOLOG and continues. The call names the system's AUTOLOG machine and its short
			// service machine.
			UnifiedExternalReturnObject<String> addAUTOOGRet = apiConn.AUTOLOGGuestLANAdd(getAuditToken(),
					getRequestor(),
					newVNName, 
					newVNOwner, 
					newVNProtocol, 
					currSystem.getAutologMachine(),
					currSystem.getShortServiceMachineName(),
					newLayer,
					newRestricted);
			// This error message also includes the call's return data along with RC and RS.
			if(!addAUTOOGRet.isEndedOK())
				throw new BTSExceptionRequestProcessor("Error adding new Guest LAN to AUTOLOG. " 
						+ "RC: " + addAUTOOGRet.getRC() + ", RS: " + addAUTOOGRet.getRS() 
						+ ", " + addAUTOOGRet.getReturnData());
		}
		updateProgress(30);

		// Add to database
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
				getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), 
				"Creating new Guest LAN " + desc.getVirtualNetworkName() + "in database...",WAVEDebug.DEBUG_LVL_INFORMATION);
		// The LAN is stored under the system name and the modifying user. The messages and segment
		// connections below all refer to it through desc.getVirtualNetworkID().
		UnifiedExternalReturnObject<Integer> addRet = ConnectionToSQLVN.getInstance().addNewGuestLAN(desc, newVNSystemName, newVNCreator);

		if(!addRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Error adding new Virtual Network (Guest LAN) to database. " 
					+ "RC: " + addRet.getRC() + ", RS: " + addRet.getRS());
		updateProgress(40);
		// The last argument is false in every message this method queues.
		BTSMessagezVMObjectAdded addGuestLANMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), 
				this.getClass().getName(), "zVMLAN", desc.getVirtualNetworkID(), false);
		// Clients learn of each object through messages like this, queued right after the object
		// is stored.
		BTSMasterService.getInstance().queueMessage(addGuestLANMsg);


		// New VNS
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
				getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), 
				"Creating new Unknown IP VNS for new Guest LAN...",WAVEDebug.DEBUG_LVL_INFORMATION);
		// Builds an "Unknown IP" segment with empty addressing fields and connections enabled. Its
		// description names the uppercase LAN.
		HashMap<String, String> newVNSPropertyMap = new HashMap<String, String>();
		newVNSPropertyMap.put("VNS_Name", "Unknown IP");
		newVNSPropertyMap.put("VNS_Network", "");
		newVNSPropertyMap.put("VNS_Netmask", "");
		newVNSPropertyMap.put("VNS_Broadcast", "");
		newVNSPropertyMap.put("VNS_Default_GW", "");
		newVNSPropertyMap.put("VNS_VLAN_ID", "");
		newVNSPropertyMap.put("VNS_Enabled", Boolean.toString(true));
		newVNSPropertyMap.put("VNS_Description", "This segment is used for z/VM Guests whose IP could not be detected by " + GlobalProductName.productShortName + " and are connected to the Guest LAN " + newVNName);
		newVNSPropertyMap.put("VNS_Creator", getRequestor());
		WAVEVirtualNetworkSegment newSegment = new WAVEVirtualNetworkSegment(newVNSPropertyMap);


		// The segment is stored first. The integer returned is its new ID, which the manager then
		// uses to load it into memory.
		UnifiedExternalReturnObject<Integer> addVNSRet = ConnectionToSQLVirtualNetworkSegments.getInstance().addNewVirtualNetworkSegment(
				newSegment.getVirtualNetworkSegmentName(), 
				newSegment.getVirtualNetworkSegmentNetwork(), 
				newSegment.getVirtualNetworkSegmentNetmask(), 
				newSegment.getVirtualNetworkSegmentBroadcast(), 
				newSegment.getVirtualNetworkSegmentDefaultGW(), 
				newSegment.getVirtualNetworkSegmentVLANID(), 
				newSegment.getVirtualNetworkSegmentDescription(), 
				newSegment.isBTSConnectionsEnabled(), 
				newSegment.getVirtualNetworkSegmentCreator()); 

		if(!addVNSRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to add the unknown IP VNS for the Guest LAN to database."
					+ "RC: " + addVNSRet.getRC() + "," 
					+ "RS: " + addVNSRet.getRS());
		// newSegment is replaced by the manager's copy, so the IDs used from here on come from
		// that copy.
		newSegment = WAVEVirtualNetworkSegmentManager.getInstance().addNewVirtualNetworkSegment(addVNSRet.getReturnData());
		
		// A null means the manager could not produce the segment just stored under that ID.
		if(newSegment == null)
			throw new BTSExceptionRequestProcessor("Internal error retrieving VNS with ID " + addVNSRet.getReturnData() +" from internal VNS manager.");
		
		updateProgress(45);
		BTSMessagezVMObjectAdded addVNSMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "VNS", newSegment.getVirtualNetworkSegmentID(), false);
		BTSMasterService.getInstance().queueMessage(addVNSMsg);

		// Connect the new VNS to Guest LAN
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
				getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),  
				"Connecting unknown IP VNS to Guest LAN " + newVNName + "...",WAVEDebug.DEBUG_LVL_INFORMATION);
		// The link is written to the database first and mirrored in the in-memory manager only
		// after that succeeds.
		UnifiedExternalReturnObject<Integer> retConnectObj = ConnectionToSQLVirtualNetworkSegments.getInstance().connectVNSToVN(newSegment.getVirtualNetworkSegmentID(), "zVMLAN", desc.getVirtualNetworkID());
		if(!retConnectObj.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to connect unknown VNS to Guest LAN. RC: " + retConnectObj.getRC() + ", RS: " + retConnectObj.getRS());				
		WAVEVirtualNetworkSegmentManager.getInstance().connectVNSToVN(newSegment.getVirtualNetworkSegmentID(), "zVMLAN", desc.getVirtualNetworkID());	
		// Both ends of the new link get a change message: the segment and the LAN.
		BTSMessagezVMObjectChanged vnsChgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "VNS", newSegment.getVirtualNetworkSegmentID(), false);
		BTSMasterService.getInstance().queueMessage(vnsChgMsg);
		BTSMessagezVMObjectChanged vnChgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMLAN", desc.getVirtualNetworkID(), false);
		BTSMasterService.getInstance().queueMessage(vnChgMsg);

		// Optional router management
		updateProgress(60);
		// Second router phase. It runs only when a router name was given, and all of the earlier
		// router checks have passed by this point.
		if(desc.getRouterMachineName().length() > 0)
		{

			// Connect the routing VNS to the new Guest LAN
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),  
					"Adding routing connection to router machine " + desc.getRouterMachineName() + "...",WAVEDebug.DEBUG_LVL_INFORMATION);				
			// The routing segment must already exist in the manager. It supplies the gateway,
			// network and netmask used for the profile, the interface and the connection record.
			WAVEVirtualNetworkSegment routingSegment = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(newVNVNSIDForRouting);
			if(routingSegment == null)
				throw new BTSExceptionRequestProcessor("Failed to locate virtual network segment with ID " + newVNVNSIDForRouting);

			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), 
					"Connecting VNS " + routingSegment.getName() + " to new Guest LAN...",WAVEDebug.DEBUG_LVL_INFORMATION);

			// Progress moves to 65 before the result is checked, so a failure here is reported
			// after the progress update.
			UnifiedExternalReturnObject<Integer> retConnectRouteObj = ConnectionToSQLVirtualNetworkSegments.getInstance().connectVNSToVN(routingSegment.getVirtualNetworkSegmentID(), "zVMLAN", desc.getVirtualNetworkID());				
			updateProgress(65);

			if(!retConnectRouteObj.isEndedOK())
				throw new BTSExceptionRequestProcessor("Failed to connect VNS to new Guest LAN. " + "RC: " 
						+ retConnectRouteObj.getRC() + "" + ", RS: " + retConnectRouteObj.getRS());				
			WAVEVirtualNetworkSegmentManager.getInstance().connectVNSToVN(routingSegment.getVirtualNetworkSegmentID(), "zVMLAN", desc.getVirtualNetworkID());			

			// Notify the changes of the VNS and the Guest LAN
			BTSMessagezVMObjectChanged vnsChgMsg2 = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "VNS", routingSegment.getVirtualNetworkSegmentID(), false);
			BTSMasterService.getInstance().queueMessage(vnsChgMsg2);
			BTSMessagezVMObjectChanged vnChgMsg2 = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMLAN", desc.getVirtualNetworkID(), false);
			BTSMasterService.getInstance().queueMessage(vnChgMsg2);


			// Dynamic router check
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),  
					"Checking existing dynamic connections for router machine " + newVNRouterMachineName + "...",WAVEDebug.DEBUG_LVL_INFORMATION);							
			// The minidisk read password is required here. Both the dynamic connection check and
			// the interface activation pass it to the router.
			UnifiedExternalReturnObject<HashMap<String,String>> passwords = ConnectionToSQLSystem.getInstance().getMinidiskPasswordsForSystem(currSystem.getName());
			if(!passwords.isEndedOK() || (passwords.getReturnData().get("VM_System_Minidisk_Read_Pass") == null))  
				throw new BTSExceptionRequestProcessor("Could not load minidisk password from knowledge base. RC: " + passwords.getRC() + ", RS: " + passwords.getRS());
			String minidiskReadPassword = passwords.getReturnData().get("VM_System_Minidisk_Read_Pass");
			// Only a result of 1 stops the request. A result of -1 (failed or empty interface
			// query) and 0 both let it continue.
			int checkRC = checkDynamicRouterConnection(currSystem, newVNRouterMachineName, newVNName, newVNDefaultNIC, minidiskReadPassword );
			if(checkRC == GLAN_ALREADY_DYNAMICALLY_DEFINED_TO_ROUTER)
					throw new BTSExceptionRequestProcessor("The router machine " + newVNRouterMachineName + " already has a dynamic connection to the Guest LAN");

			//Update router definition, if present
			updateProgress(70);
			// The router must be known in the database with at least one stored property. A failed
			// call or an empty map both count as "does not exist".
			UnifiedExternalReturnObject<HashMap<String, Object>> routerGuestSpecificDataRet  = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(currSystem.getName(), newVNRouterMachineName);
			if(!routerGuestSpecificDataRet.isEndedOK())
				throw new BTSExceptionRequestProcessor("Router Guest " + newVNRouterMachineName + " does not exist in z/VM System " + currSystem.getName());
			if((routerGuestSpecificDataRet.getReturnData() != null) && (routerGuestSpecificDataRet.getReturnData().size() == 0)){
				throw new BTSExceptionRequestProcessor("Router Guest " + newVNRouterMachineName + " does not exist in z/VM System " + currSystem.getName());
			}

			HashMap<String, Object> currMap = routerGuestSpecificDataRet.getReturnData();
			// The router guest object is built from the stored properties and then refreshed with
			// its live directory from z/VM.
			zVMuser routerGuestObj = new zVMuser(currMap, currSystem);
			//Retrieve up to date guest info from zVM
			UnifiedExternalReturnObject<List<String>> guestDirRet = apiConn.guestDefinitionQuery(getAuditToken(), getRequestor(), routerGuestObj.getName());
			if(!guestDirRet.isEndedOK())
				throw new BTSExceptionRequestProcessor("Failed to retrieve guest directory from z/VM System. RC: " + guestDirRet.getRC() + ", RS: " + guestDirRet.getRS());
			List<String> profileDirEntry = null;
			// The profile directory is fetched only when the guest has a profile; otherwise null
			// is passed on as the profile part.
			if(routerGuestObj.hasProfile())
			{
				//Retrieve the profile name from the DB
				UnifiedExternalReturnObject<HashMap<String, Object>> retProf = ConnectionToSQLProfiles.getInstance().getProfileByID(routerGuestObj.getProfileID());
				if(!retProf.isEndedOK())
					throw new BTSExceptionRequestProcessor("Failed to retrieve profile information from DB");
				zVMprofile currProfile = new zVMprofile(retProf.getReturnData(),currSystem);
				UnifiedExternalReturnObject<List<String>> profDirRet = apiConn.profileDefinitionQuery(getAuditToken(), getRequestor(), currProfile.getName());
				if(!profDirRet.isEndedOK())
					throw new BTSExceptionRequestProcessor("Failed to retrieve profile directory from z/VM System. RC: " + profDirRet.getRC() + ", RS: " + profDirRet.getRS());
				profileDirEntry = profDirRet.getReturnData();
			}

			// Only the "combine" entry of the returned map is used; without it, the stored
			// directory is left unchanged.
			HashMap<String,List<String>> directory = constructFullGuestDirectoryHashMap(guestDirRet.getReturnData(),profileDirEntry);

			if(directory != null && directory.containsKey("combine"))
			{
				routerGuestObj.setDirectoryEntry(directory.get("combine"));
				UnifiedExternalReturnObject<Boolean> retUpd = ConnectionToSQLGuests.getInstance().updatezVMUserDirectoryEntry(routerGuestObj.getDirectoryID(), routerGuestObj.getName(), routerGuestObj.getDirectoryEntry());
				// A failed update only logs a warning, and the request goes on; a change message
				// is sent only on success.
				if(retUpd.isEndedOK())
				{
					BTSMessagezVMObjectChanged chgGuestMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMUser",routerGuestObj.getID() , false);
					BTSMasterService.getInstance().queueMessage(chgGuestMsg);
				}else
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),"Warning while updating user definitions. The user definitions will be updated when running next user update.",WAVEDebug.DEBUG_LVL_WARNING);
			}

			// Change the router TCPIP profile
			updateProgress(75);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),  
					"Changing configuration in profile file " + newVNRouterProfileFilename + " for router machine...",WAVEDebug.DEBUG_LVL_INFORMATION);
			// Adds the route entries for the new LAN and NIC to the router's profile file, using
			// the routing segment's default gateway, network and netmask.
			UnifiedExternalReturnObject<String> addToTCPIPProfileRet = apiConn.tcpipProfileAddRoute(
					getAuditToken(), 
					getRequestor(), 
					newVNRouterMachineNameHoldingProfile, 
					newVNRouterProfileMinidiskAddress, 
					newVNRouterProfileFilename, 
					newVNName, 
					newVNDefaultNIC, 
					routingSegment.getVirtualNetworkSegmentDefaultGW(), 
					routingSegment.getVirtualNetworkSegmentNetwork(), 
					routingSegment.getVirtualNetworkSegmentNetmask());
			if(!addToTCPIPProfileRet.isEndedOK())
				throw new BTSExceptionRequestProcessor("Failed to add new entries in the TCPIP profile of the routing machine. RC: " + addToTCPIPProfileRet.getRC() + " " + ", RS: " + addToTCPIPProfileRet.getRS());

			// Activate the ethernet interface
			updateProgress(80);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), 
					"Activating link to new Guest LAN in router machine...",WAVEDebug.DEBUG_LVL_INFORMATION);
			// Activates the router's interface on the new LAN, using the segment's default gateway
			// and netmask with the new NIC address. The owner and the LAN name are passed together
			// as the last pair.
			UnifiedExternalReturnObject<String> actETHRet = apiConn.ifconfigTCPIPInterfaceCreate(
					getAuditToken(), 
					getRequestor(), 
					newVNRouterMachineName, 
					minidiskReadPassword, 
					newVNName, 
					routingSegment.getVirtualNetworkSegmentDefaultGW(), 
					routingSegment.getVirtualNetworkSegmentNetmask(), 
					newVNDefaultNIC,
					newVNOwner, newVNName);
			if(!actETHRet.isEndedOK())
				throw new BTSExceptionRequestProcessor("Failed to activate new interface in router machine " + newVNRouterMachineName + ". " + "RC: " + actETHRet.getRC() + " " + ", RS: " + actETHRet.getRS() + " " + ", output: " + actETHRet.getReturnData());

			// Add the permanent connection of the router machine to the Guest LAN
			updateProgress(85);
			// Temporary Guest LANs are already turned down before any change is made, so any
			// lifespan reaching here goes on to the permanent connection.
			if(newVNLifespan.equals("Temporary"))
			{
				throw new BTSExceptionRequestProcessor("Router connection to temporary Guest LANs not supported");
			}
			else
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), 
						"Connecting new Guest LAN to router machine "+newVNRouterMachineName+"...",WAVEDebug.DEBUG_LVL_INFORMATION);
				// The permanent connection call receives the system's DIRMAINT flag along with the
				// LAN's name, owner, NIC and protocol.
				UnifiedExternalReturnObject<Integer> connToRouterRet = apiConn.guestVirtualNetworkConnect(getAuditToken(), getRequestor(), newVNRouterMachineName, newVNName, newVNOwner, newVNDefaultNIC, newVNProtocol, currSystem.isDIRMAINT());
				// Success is judged by a return value of 0, not by isEndedOK.
				if(!(connToRouterRet.getReturnData() == 0))
					throw new BTSExceptionRequestProcessor("Failed to add permanent connection for new Guest LAN to router machine " + newVNRouterMachineName + "."+ "RC: " + connToRouterRet.getRC() + "," + "RS: " + connToRouterRet.getRS());
			}

			updateProgress(90);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), 
					"Adding connection to " + GlobalProductName.productShortName + " knowledgebase...",WAVEDebug.DEBUG_LVL_INFORMATION);				
			// The connection's member is identified as "<system>.<router>", e.g. "SYS1.RTR1". The
			// same key is used for the router's change message below.
			VirtualNetworkConnectionDescriptor newConnDesc = new VirtualNetworkConnectionDescriptor("zVMLAN", desc.getVirtualNetworkID(), currSystem.getName() +"." + newVNRouterMachineName);
			newConnDesc.setIpAddress(routingSegment.getVirtualNetworkSegmentDefaultGW());
			// The request's lifespan text is converted to the connection's lifespan enum; only
			// "Permanent" can reach this point.
			newConnDesc.setLifespan(zVMVirtualNetworkConnection.ConnLifespan.fromString(newVNLifespan));
			newConnDesc.setNICAddress(newVNDefaultNIC);
			newConnDesc.setVnsID(routingSegment.getVirtualNetworkSegmentID());
			// The connection is recorded against the system, with "zVMLAN" as the network type and
			// the modifying user as creator.
			UnifiedExternalReturnObject<Integer> addConnRetObj = ConnectionToSQLVirtualNetworkSegments.getInstance().addNewVirtualNetworkConnection(newConnDesc,currSystem.getName(),"zVMLAN",newVNCreator);
			if(!addConnRetObj.isEndedOK())
				throw new BTSExceptionRequestProcessor("Failed to create connection between router machine " + newVNRouterMachineName + " and new Guest LAN");				

			BTSMessagezVMObjectChanged userChg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
					this.getClass().getName(), 
					"zVMUser", 
					currSystem.getName() + "." + newVNRouterMachineName, 
					false);
			BTSMasterService.getInstance().queueMessage(userChg);

			// The added message is sent only when the descriptor holds a connection ID after it
			// has been stored.
			if(newConnDesc.getVirtualNetworkConnectionID() != null)
			{
				BTSMessagezVMObjectAdded connAddMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMVirtualNetworkConnection", newConnDesc.getVirtualNetworkConnectionID(), false);
				BTSMasterService.getInstance().queueMessage(connAddMsg);
			}

		}

		// The success entry is logged under the class name rather than the request key used
		// elsewhere.
		updateProgress(95);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
				this.getClass().getName(), 
				"Successfully added VN " + newVNName + " of type Guest LAN.",WAVEDebug.DEBUG_LVL_INFORMATION);
		updateProgress(100);

	}

	/**
	 * Returns 1 when the router's interface listing already mentions newVNName or already uses the
	 * given NIC address, 0 when neither appears, and -1 when the listing fails or is empty. It
	 * opens its own API connection for the system.
	 */
	public int checkDynamicRouterConnection(zVMsystem sys,String newRouterMachineName, String newVNName, String NICAddressForNewConnections, String minidiskReadPassword) throws BTSExceptionRequestProcessor 	{

		ConnectionTozVMAPI apiConn = null;
		try{
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		}catch(BTSNoSuchElementException e){
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}		

		UnifiedExternalReturnObject<String> answer = apiConn.ifconfigGetAllInterfaces(getAuditToken(), getRequestor(), newRouterMachineName, minidiskReadPassword);
		if(answer.isEndedError())
		{
			return -1;
		}else{
			if(answer.getReturnData() == null) //Empty IFCONFIG
				return -1;

			String words[];
			words=answer.getReturnData().split("/*SMSG");
			for(int i=0;i<words.length;i++)
			{
				// A name match counts only when it starts after the first character of the piece.
				if(words[i].indexOf(newVNName)>0)
					return GLAN_ALREADY_DYNAMICALLY_DEFINED_TO_ROUTER;
				if((words[i].indexOf("vdev:"))>0){
					// Takes the text from just after "vdev:" up to the next space found at least
					// one character further on. For example, "vdev: 0600 type" gives " 0600",
					// which is then trimmed to "0600".
					String tmpNIC=words[i].substring((words[i].indexOf("vdev:")+5),words[i].indexOf(" ",words[i].indexOf("vdev:")+6));
					tmpNIC = tmpNIC.trim();
					// Both addresses are compared as hex numbers, so "600" and "0600" count as the
					// same device.
					int nic1 = WAVEconv.hex2int(NICAddressForNewConnections);
					int nic2 = WAVEconv.hex2int(tmpNIC);
					if(nic1==nic2)
						return GLAN_ALREADY_DYNAMICALLY_DEFINED_TO_ROUTER;
				}
			}
		}

		// Neither the LAN name nor the NIC address was found in any piece.
		return 0;	
	}

	@Override
	protected String getSystemForAuditMessage() {
		String sysName = (String) getRequest().getParameterValue("SystemName");
		if(sysName == null)
			sysName = "N/A";
		return sysName;
	}

	@Override
	protected String getAuditSuccessCode() {
		// Fixed audit message identifiers, one for success and one for error.
		return "HWVB0135I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5135E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parmList = buildAuditParameters();
		if(parmList != null)
			parmList.add(reason);
		return parmList;
	}
	
	private LinkedList<String> buildAuditParameters()
	{
		// The parameter order is: the human-readable form of "zVMLAN", the raw vnName as requested
		// (not upper-cased), then the system name.
		return WAVEstr.convertStringsToLinkedList(new String[]{WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), (String)getRequest().getParameterValue("vnName"), getSystemForAuditMessage()   });
	}
}
