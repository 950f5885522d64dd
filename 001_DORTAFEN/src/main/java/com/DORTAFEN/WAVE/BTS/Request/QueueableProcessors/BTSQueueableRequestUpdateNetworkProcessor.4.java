package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to process a UpdateNetwork request.
 */
public class BTSQueueableRequestUpdateNetworkProcessor extends BTSRequestProcessor {

	/** Map of system and its NICDEF information */
	HashMap<zVMsystem, List<String>> nicdefInformationPerSystemMap = new HashMap<zVMsystem, List<String>>();

	/** Data structure that holds the Q LAN DETAILS output for all systems */
	List<String> qLANDetailsData = new ArrayList<String>();
	
	/** Data structure that holds the AUTOLOG looked up data for all systems */
	List<String> autologLANData = new ArrayList<String>();
	
	/** Descriptor list of VSwitches with attached real device to check RDEV conflicts */
	List<VirtualNetworkDescriptor> vswitchesWithRealDevicesList = new ArrayList<VirtualNetworkDescriptor>();

	/**
	 * This method is used to update system VSwitches.
	 * 
	 * @param sys The system to retrieve the VSwitches from.
	 * @return The list of all VSwitch descriptors.
	 * 
	 * @throws BTSExceptionRequestProcessor In case of error.
	 */
	private List<VirtualNetworkDescriptor> updateVSwitches(zVMsystem sys) throws BTSExceptionRequestProcessor {
		// Reconciles the VSwitches of sys across four sources: database rows, the Q LAN DETAILS
		// lines in qLANDetailsData, the AUTOLOG lines in autologLANData, and the NICDEF lines
		// stored for sys. qLANDetailsData and autologLANData are read whole and are not filtered
		// by sys. Each source gets its own list. allVSwitchDescriptorList keeps the first
		// descriptor seen for each distinct switch. Because the database list is built first, a
		// switch known to the database is always represented there by its database descriptor,
		// which carries VN ID, lifespan and inconsistency. Every contains and indexOf relies on
		// VirtualNetworkDescriptor equality, so the sources only match up as far as that equality
		// allows. Database writes are made switch by switch; an exception leaves earlier
		// additions, updates and markings in place.
		List<VirtualNetworkDescriptor> allVSwitchDescriptorList = new ArrayList<VirtualNetworkDescriptor>();

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
				"Retrieving VSwitch information from database...", 6);

		// Retrieve VSwitches from database
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> vswitchFromDBRetObj = 
			ConnectionToSQLVN.getInstance().getAllVswitchesFromDB(sys.getName());
		if(vswitchFromDBRetObj.isEndedError()) {
			throw new BTSExceptionRequestProcessor("Error retrieving VSwitches" + " from " +
				"database " + "for" + " z/VM system " + sys.getName() + ". " + "RC: " + 
					vswitchFromDBRetObj.getRC() + ", RS: " + vswitchFromDBRetObj.getRS());
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
				"Building VSwitch descriptors from database...", 6);

		
		// Retrieve all dedicated link devices for the system
		UnifiedExternalReturnObject<HashMap<String, HashSet<String>>> dedLinkFromDBRet = 
			ConnectionToSQLDevices.getInstance().getOwnerAndTypeForAllDedicatedLinksByObjectTypeAndSystem(	
					"zVMVSwitch", sys.getName(), "Online");
		if(!dedLinkFromDBRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Error retrieving dedicated links" + " from " +
				"database " + "for" + " z/VM system " + sys.getName() + ". " + "RC: " + 
					dedLinkFromDBRet.getRC() + ", RS: " + dedLinkFromDBRet.getRS());
		}
		HashMap<String, HashSet<String>> dedLinkMap = dedLinkFromDBRet.getReturnData();
		
		// Build VSwitch descriptor list for all VSwitches from the database
		List<VirtualNetworkDescriptor> dbDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
		Iterator<HashMap<String, Object>> dbVSwitchI = vswitchFromDBRetObj.getReturnData().iterator();
		while(dbVSwitchI.hasNext()) {
			HashMap<String, Object> tmpMap = dbVSwitchI.next();
			VirtualNetworkDescriptor newDesc = new VirtualNetworkDescriptor ((String) tmpMap.get("VN_Name"), 
					(String) tmpMap.get("VN_Owner"), "zVMVSwitch",
					(String) tmpMap.get("VN_Protocol"), (String) tmpMap.get("VN_Default_NIC"),
					(String) tmpMap.get("VN_Layer"));
			newDesc.setVirtualNetworkID((String) tmpMap.get("VN_ID"));
			newDesc.setVirtualNetworkLifespan((String)tmpMap.get("VN_Lifespan"));
			newDesc.setVirtualNetworkInconsistency((Integer)tmpMap.get("VN_Inconsist"));
			newDesc.setVSwitchVLANAware((Boolean)tmpMap.get("VSwitch_VLAN_Aware"));
			newDesc.setVSwitchDefaultVLANID((String)tmpMap.get("VSwitch_Default_VLAN_ID"));
			newDesc.setVSwitchNativeVLANID((String)tmpMap.get("VSwitch_Native_VLAN_ID"));
			
			// Check if the VSwitch has dedicated links
			if(dedLinkMap.containsKey((String)tmpMap.get("VN_ID"))) {
				HashSet<String> deviceTypeSet = dedLinkMap.get((String)tmpMap.get("VN_ID"));
				for(String tmpRealDeviceAddress : deviceTypeSet) {
					// Get device address
					tmpRealDeviceAddress = tmpRealDeviceAddress.substring(
							tmpRealDeviceAddress.indexOf("."));
					newDesc.addRealDevice(tmpRealDeviceAddress);
				}
			}
			
			dbDescriptorList.add(newDesc);
			if(allVSwitchDescriptorList.contains(newDesc) == false) {
				allVSwitchDescriptorList.add(newDesc);
			}
		}
		dedLinkMap.clear();
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
				"Building VSwitch descriptors from Q LAN DETAILS...", 6);
		
		// Build VSwitch descriptor list for all VSwitches from Q LAN Details
		List<VirtualNetworkDescriptor> vmDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
		// Lines are grouped under the most recent VSWITCH header. A descriptor is stored only when
		// a header with a different name appears or the input ends, so consecutive headers with
		// the same name feed one descriptor.
		Iterator<String> qlanI = qLANDetailsData.iterator();
		String currVSwitchName = "";
		VirtualNetworkDescriptor currDescriptor = null;
		while(qlanI.hasNext()) {
			String tmpLine = qlanI.next();
			tmpLine = WAVEstr.clean(tmpLine);
			
			// Header lines that also contain "Connection:" do not start a switch; they only go
			// through the checks below.
			if((tmpLine.startsWith("VSWITCH ") == true) && 
					(tmpLine.indexOf("Connection:") < 0)) {
				// Line defining new VSwitch, retrieve data from the line
				HashMap<String,String> switchMap = parseVswitchLine(sys, tmpLine);
				String tmpVSwitchName = switchMap.get("Name");
				String tmpVSwitchOwner = switchMap.get("Owner");
				String tmpVSwitchProtocol = switchMap.get("Type");

				String newVSwitchName = tmpVSwitchName;

				// Check the layer of the VSwitch
				String tmpLanTayer = "3";
				// The line following the VSWITCH line shows "ETHERNET" for a layer 2 VSwitch
				if(qlanI.hasNext() == true) 
				{
					// Consumes the line after the VSWITCH header. From here on tmpLine is that
					// following line, so the RDEV, VLAN and RESTRICTED checks below test it and
					// never the header line itself.
					tmpLine = qlanI.next();
					tmpLine = WAVEstr.clean(tmpLine);
					String[] tmpLineParts = tmpLine.split(" ");
					// The following line needs at least three space-separated words. Anything but
					// ETHERNET as the third word leaves layer 3.
					if(tmpLineParts[2].equals("ETHERNET"))
					{
						tmpLanTayer = "2";
					}
				}
 
				// Check indicator if we have active VSwitch to which adapters are linked.
				if(currVSwitchName.length() == 0) {
					// First line with vswitch, create the descriptor
					currDescriptor= new VirtualNetworkDescriptor(tmpVSwitchName, 
							tmpVSwitchOwner, "zVMVSwitch", tmpVSwitchProtocol, "", tmpLanTayer);
					currVSwitchName = newVSwitchName;
				}
				else if(currVSwitchName.equals(newVSwitchName) == false) {
					// Line beginning a new VSwitch, add the previous descriptor to the list if
					// not already there
					vmDescriptorList.add(currDescriptor);
					if(allVSwitchDescriptorList.contains(currDescriptor) == false) {
						allVSwitchDescriptorList.add(currDescriptor);
					}
					// Only switches with at least one RDEV are kept for the RDEV conflict check.
					// The list is a field and accumulates over all calls on this instance.
					if((currDescriptor != null) && (currDescriptor.getRealDeviceList().size() > 0)) {
						vswitchesWithRealDevicesList.add(currDescriptor);
					}
					// Create the descriptor
					currDescriptor= new VirtualNetworkDescriptor(tmpVSwitchName, 
							tmpVSwitchOwner, "zVMVSwitch", tmpVSwitchProtocol, "", tmpLanTayer);					
					currVSwitchName = newVSwitchName;
				}
			}
			
			// A "Portname:" line must also contain "RDEV:", since the text is cut from there.
			if(tmpLine.startsWith("RDEV: ") || tmpLine.startsWith("Portname:")) {
				tmpLine = tmpLine.substring(tmpLine.indexOf("RDEV:"));
				
				String[] rdevInfoParts = tmpLine.split(" ");
				String realDeviceAddress = rdevInfoParts[1];
				// Appending "." lets a word without a dot pass through whole. For example, "RDEV:
				// 1234.P00" gives "1234", and "RDEV: 1234" also gives "1234".
				realDeviceAddress = realDeviceAddress + ".";
				realDeviceAddress = realDeviceAddress.substring(0, realDeviceAddress.indexOf("."));
				
				if(currDescriptor != null) {
					currDescriptor.addRealDevice(realDeviceAddress);
				}
			}
			
			// Check if VLAN Aware
			if(tmpLine.indexOf("VLAN Aware ") != -1 && currDescriptor != null) {
				currDescriptor.setVSwitchVLANAware(true);
				// The default VLAN ID is the trimmed text between the first "VLAN:" and "Default
				// Porttype:". For example, "Default VLAN: 0100 Default Porttype: Access" gives
				// "0100". Both markers must be on the same line in that order.
				String defaultVLANID = tmpLine.substring(tmpLine.indexOf("VLAN:") + 5, 
						tmpLine.indexOf("Default Porttype:"));
				currDescriptor.setVSwitchDefaultVLANID(defaultVLANID.trim());
			}
			
			// Check if Native VLAN ID exists
			if(tmpLine.indexOf("Native VLAN") != -1 && currDescriptor != null) {
				// Uses the first "VLAN:" on the line, which must come before "VLAN Counters:".
				String NativeVLANID = tmpLine.substring(tmpLine.indexOf("VLAN:") + 5, 
						tmpLine.indexOf("VLAN Counters:"));
				currDescriptor.setVSwitchNativeVLANID(NativeVLANID.trim());
			}
			
			// Check if VLAN Unaware
			if(tmpLine.indexOf("VLAN Unaware ") != -1 && currDescriptor != null) {
				currDescriptor.setVSwitchVLANAware(false);
			}
						
			// Check if RESTRICTED
			if(tmpLine.indexOf(" RESTRICTED ") != -1 && currDescriptor != null) {
				currDescriptor.setRestricted(true);
			}
			
			// Check if UNRESTRICTED
			if(tmpLine.indexOf(" UNRESTRICTED ") != -1 && currDescriptor != null) {
				currDescriptor.setRestricted(false);
			}
		}
		
		// Add last VSwitch descriptor to the list
		if(currDescriptor != null) {
			vmDescriptorList.add(currDescriptor);
			if(allVSwitchDescriptorList.contains(currDescriptor) == false) {
				allVSwitchDescriptorList.add(currDescriptor);
			}
			if(currDescriptor.getRealDeviceList().size() > 0) {
				vswitchesWithRealDevicesList.add(currDescriptor);
			}
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
				"Building VSwitch descriptors from AUTOLOG...", 6);


		// Build VSwitch descriptor list for all VSwitches from AUTOLOG
		List<VirtualNetworkDescriptor> autologDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
		Iterator<String> autologI = autologLANData.iterator();
		while(autologI.hasNext()) {
			String tmpLine = autologI.next();
			
			// The appended space lets the " ETH " and " ETHERNET " checks match a keyword at the
			// end of the line.
			tmpLine = WAVEstr.clean(tmpLine) + " ";
			
			if((tmpLine.indexOf("DEF") != -1) && (tmpLine.indexOf("VSWITCH") != -1) && (tmpLine.startsWith("/*") == false)) {
				if(tmpLine.indexOf("MSG=3868") > -1) {
					// Strip the message prefix in front of the command line
					tmpLine = tmpLine.substring(tmpLine.indexOf("MSG=3868") + 38);
				}
				// Lines using variables in quotes cannot be parsed
				if(isLineValidForDescriptorBuilder(tmpLine, "\"") && isLineValidForDescriptorBuilder(tmpLine, "'")) {
					tmpLine = tmpLine.replaceAll("'", "");
					tmpLine = tmpLine.replaceAll("\"", "");
					
					if(tmpLine.indexOf("CP ") != -1) {
						// Drops everything up to and including the first "CP ", leaving the
						// command itself.
						tmpLine = tmpLine.substring(tmpLine.indexOf("CP ") + 3);
					}
    		
					String[] tmpLineParts = tmpLine.split(" ");
	    			// The third word is the name, so "DEFINE VSWITCH VSW1 RDEV 1234" gives "VSW1".
	    			// Owner and protocol are fixed values, not parsed from the line.
	    			String tmpVSwitchName = tmpLineParts[2];
	    			String tmpVSwitchOwner = "SYSTEM";
	    			String tmpVSwitchProtocol = "QDIO";
	    			
	    			// Check if VLAN Aware switch
	    			boolean isVLANAware = false;
	    			String defaultVLANID = "";
	    			// Only a " VLAN " after position 17 counts. The first 17 characters are
	    			// dropped before searching "VLAN", and the word after it is the default VLAN
	    			// ID. For example, "DEFINE VSWITCH VSW1 RDEV 1234 VLAN 0005 ETH " gives
	    			// "0005". tmpLine then starts at "VLAN", so the layer check below only sees
	    			// the rest of the line from there.
	    			if(tmpLine.indexOf(" VLAN ") > 17) {
	    				isVLANAware = true;
	    				
	    				// Get VLAN parameters
	    				tmpLine = tmpLine.substring(17);
	    				tmpLine = tmpLine.substring(tmpLine.indexOf("VLAN"));
	    				
	    				// Get VLAN ID
	    				tmpLineParts = tmpLine.split(" ");
	    				defaultVLANID = tmpLineParts[1].trim();
	    			}

	    			// Check if we have a layer 2 vswitch: ETHERNET or ETH as a separate word
	    			String tmpVSwitchLayer = "3";
	    			// Layer 2 needs ETHERNET or ETH as a whole word; a word such as "ETHX" fails
	    			// the inner check.
	    			if(	tmpLine.indexOf(" ETH") > 0)
	    			{
		    			if((tmpLine.indexOf(" ETHERNET ") > 0) || (tmpLine.indexOf(" ETH ") > 0))
		    			{
		    				tmpVSwitchLayer = "2";
		    			}
	    			}

	    			VirtualNetworkDescriptor newDesc = new VirtualNetworkDescriptor(tmpVSwitchName, 
							tmpVSwitchOwner, "zVMVSwitch", tmpVSwitchProtocol, "", tmpVSwitchLayer);
					if(isVLANAware) {
						newDesc.setVSwitchVLANAware(isVLANAware);
						newDesc.setVSwitchDefaultVLANID(defaultVLANID);
					} else {
						newDesc.setVSwitchVLANAware(false);
					}
					autologDescriptorList.add(newDesc);
					if(allVSwitchDescriptorList.contains(newDesc) == false) {
						allVSwitchDescriptorList.add(newDesc);
					}
				}
				else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"Line skipped - VSwitch definition skipped due to use of variables in command " + tmpLine, 
							6);
				}
			}
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
				"Building VSwitch descriptors from NICDEF...", 6);


		// Build VSwitch descriptor list for all VSwitches from NICDEF
		List<VirtualNetworkDescriptor> nicdefDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
		// Without NICDEF lines for sys, no switch counts as found in NICDEF.
		List<String> sysNic = nicdefInformationPerSystemMap.get(sys);
		if(sysNic != null) {
			Iterator<String> nicdefI = sysNic.iterator();
			while(nicdefI.hasNext()) {
				String tmpLine = nicdefI.next();

				tmpLine = WAVEstr.clean(tmpLine);
				// Each NICDEF line must contain "@"; only the text before it is used.
				tmpLine = tmpLine.substring(0, tmpLine.indexOf("@"));

					if(tmpLine.contains(" LAN ")) 	   
					{
						String nicAddress = "";
						if(tmpLine.indexOf("NICDEF") != -1) {
							// The second word is the NIC address, so "NICDEF 0600 TYPE QDIO LAN
							// ..." gives "0600". Lines without NICDEF keep an empty address.
							nicAddress = tmpLine.split(" ")[1];
						}

						tmpLine = tmpLine.substring(tmpLine.indexOf(" LAN "));

						String[] tmpLineParts = tmpLine.split(" ");
						// The cut text starts with a space, so word 0 is empty and index 2 is the
						// first word after LAN.
						String tmpVSwitchName = tmpLineParts[2];
						String tmpVSwitchOwner = "SYSTEM";
						String tmpVSwitchProtocol = "QDIO";					

						// The layer "0" is not read from the line; the NIC address becomes the
						// default NIC.
						VirtualNetworkDescriptor newDesc = new VirtualNetworkDescriptor(tmpVSwitchName, 
							tmpVSwitchOwner, "zVMVSwitch", tmpVSwitchProtocol, nicAddress, "0");
					
						// Only keep VSwitches known from the database, the system or AUTOLOG
						if(dbDescriptorList.contains(newDesc) == true ||
								vmDescriptorList.contains(newDesc) == true ||
								autologDescriptorList.contains(newDesc) == true) {
						
							// Store lan
							nicdefDescriptorList.add(newDesc);
							
							if(allVSwitchDescriptorList.contains(newDesc) == false) {
								allVSwitchDescriptorList.add(newDesc);
							}
						}
					} // end if LAN detected
			} // end while switches from NICDEF
		} // end if NICDEF present for current system
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
				"Running VSwitch scenarios...", 6);

		// Start search for all scenarios for VSwitches - differences between zVM, DB, NICDEF and AUTOLOG
		List<VirtualNetworkDescriptor> vswitchesToAddList = new ArrayList<VirtualNetworkDescriptor>();
		List<VirtualNetworkDescriptor> vswitchesToUpdateList = new ArrayList<VirtualNetworkDescriptor>();
		List<VirtualNetworkDescriptor> vswitchesToMarkInconsistList = new ArrayList<VirtualNetworkDescriptor>();
		
		// Any two blocks below exclude each other. Each descriptor came from at least one source
		// list, so exactly one block applies to it. Lifespan becomes "Permanent" when the switch
		// is found in AUTOLOG and "Persistent" otherwise; a switch found only in the database
		// keeps its lifespan. A switch not on the system gets NOTEXIST_YET if it is in AUTOLOG,
		// NOTEXIST_NICDEF if it is only in NICDEF, and NOTEXIST if it is only in the database.
		Iterator<VirtualNetworkDescriptor> descI = allVSwitchDescriptorList.iterator();
		while(descI.hasNext()) {
			VirtualNetworkDescriptor tmpDescriptor = descI.next(); 
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
					"Running VSwitch scenarios for VSwitch " + tmpDescriptor.getVirtualNetworkName() + "...", 
					6);
			 
			boolean isFoundInDB = dbDescriptorList.contains(tmpDescriptor);
			boolean isFoundInVM = vmDescriptorList.contains(tmpDescriptor);
			boolean isFoundInNICDEF = nicdefDescriptorList.contains(tmpDescriptor);
			boolean isFoundInAUTOLOG = autologDescriptorList.contains(tmpDescriptor);
			
			// The defined switch has an entry in the database, exists on the system, in the NICDEF, and in AUTOLOG 
			if(isFoundInDB == true && isFoundInVM  == true && 
					isFoundInNICDEF == true && isFoundInAUTOLOG == true) {
				
				// tmpDescriptor is the database descriptor here. The VM copy is fetched because
				// only it holds the layer and native VLAN ID seen on the system.
				VirtualNetworkDescriptor tmpVMDesc = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDescriptor));
				VirtualNetworkDescriptor tmpAUTOLOGDesc = autologDescriptorList.get(autologDescriptorList.indexOf(tmpDescriptor));
				
				// Nothing is queued when the database already says Permanent and consistent with
				// the same layer and native VLAN ID. Any other lifespan or inconsistency rewrites
				// lifespan, inconsistency and layer and queues an update.
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Permanent") &&
						tmpDescriptor.getVirtualNetworkInconsistency() == zVMVirtualNetwork.VN_INCONSIST_NO.intValue()) {
					// Is the Guest LAN layer different from the defined layer in the database?
					if(tmpVMDesc.getVirtualNetworkLayer().equals(tmpDescriptor.getVirtualNetworkLayer()) == false ) {
						tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
						vswitchesToUpdateList.add(tmpDescriptor);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
								getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
								"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
								6);
					}

					// A native VLAN difference queues the switch only if the layer check did not
					// already, so it is updated once.
					if(tmpVMDesc.getVSwitchNativeVLANID().equals(tmpDescriptor.getVSwitchNativeVLANID()) == false) {
						// Native VLAN ID is different in the system and in the database
						if(vswitchesToUpdateList.contains(tmpDescriptor) == false) {
							vswitchesToUpdateList.add(tmpDescriptor);
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
									getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
									"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
									6);
						}
					}
				}
				else {
					// Lifespan permanent
					tmpDescriptor.setVirtualNetworkLifespan("Permanent");
					tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
					tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
					vswitchesToUpdateList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
							6);
				}
				
				// The VM copy may also be in vswitchesWithRealDevicesList, so copying the database
				// ID here makes it visible there too.
				tmpVMDesc.setVirtualNetworkID(tmpDescriptor.getVirtualNetworkID());
				tmpAUTOLOGDesc.setVirtualNetworkID(tmpDescriptor.getVirtualNetworkID());
			} 
		
			// The defined switch has an entry in the database, exists on the system and in the NICDEF, but not defined in AUTOLOG				
			if(isFoundInDB == true && isFoundInVM  == true && 
					isFoundInNICDEF == true && isFoundInAUTOLOG == false) {
				// Check lifespan
				VirtualNetworkDescriptor tmpVMDesc = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDescriptor));
				
				// Same rules as the block above, but with "Persistent", since the switch is not in
				// AUTOLOG.
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Persistent") &&
						tmpDescriptor.getVirtualNetworkInconsistency() == zVMVirtualNetwork.VN_INCONSIST_NO.intValue()) {
					// Is the Guest LAN Layer different from the defined layer in the database?
					if(tmpVMDesc.getVirtualNetworkLayer().equals(tmpDescriptor.getVirtualNetworkLayer()) == false ) {
						tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
						vswitchesToUpdateList.add(tmpDescriptor);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
								getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
								"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
								6);					
					}
					
					// Check Native VLAN ID
					if(tmpVMDesc.getVSwitchNativeVLANID().equals(tmpDescriptor.getVSwitchNativeVLANID()) == false) {
						// Native VLAN ID is different in the system and in the database
						if(vswitchesToUpdateList.contains(tmpDescriptor) == false) {
							vswitchesToUpdateList.add(tmpDescriptor);
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
									getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
									"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
									6);
						}
					}
				}
				else {
					// Lifespan persistent
					tmpDescriptor.setVirtualNetworkLifespan("Persistent");
					tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
					tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
					vswitchesToUpdateList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
							6);
				}
				
				tmpVMDesc.setVirtualNetworkID(tmpDescriptor.getVirtualNetworkID());
			}
			
			// The defined switch has an entry in the database and exists on the system and in AUTOLOG, but not in NICDEF
			if(isFoundInDB == true && isFoundInVM  == true && 
					isFoundInNICDEF == false && isFoundInAUTOLOG == true) {
				VirtualNetworkDescriptor tmpVMDesc = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDescriptor));
				VirtualNetworkDescriptor tmpAUTOLOGDesc = autologDescriptorList.get(autologDescriptorList.indexOf(tmpDescriptor));
				
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Permanent") &&
						tmpDescriptor.getVirtualNetworkInconsistency() == zVMVirtualNetwork.VN_INCONSIST_NO.intValue()) {

					// Is the Guest LAN Layer different from the defined layer in the database?
					if(tmpVMDesc.getVirtualNetworkLayer().equals(tmpDescriptor.getVirtualNetworkLayer()) == false ) {					
						tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
						vswitchesToUpdateList.add(tmpDescriptor);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
								getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
								"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
								6);					
					}
					
					// Check Native VLAN ID
					if(tmpVMDesc.getVSwitchNativeVLANID().equals(tmpDescriptor.getVSwitchNativeVLANID()) == false) {
						// Native VLAN ID is different in the system and in the database
						if(vswitchesToUpdateList.contains(tmpDescriptor) == false) {
							vswitchesToUpdateList.add(tmpDescriptor);
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
									getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
									"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
									6);
						}
					}
				}
				else {
					// Lifespan permanent
					tmpDescriptor.setVirtualNetworkLifespan("Permanent");
					tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
					tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
					vswitchesToUpdateList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
							6);
				}
				
				tmpVMDesc.setVirtualNetworkID(tmpDescriptor.getVirtualNetworkID());
				tmpAUTOLOGDesc.setVirtualNetworkID(tmpDescriptor.getVirtualNetworkID());
			}
			
			// The defined switch has an entry in the database and exists on the system but not in AUTOLOG or NICDEF
			if(isFoundInDB == true && isFoundInVM  == true && 
					isFoundInNICDEF == false && isFoundInAUTOLOG == false) {
				// Check lifespan
				VirtualNetworkDescriptor tmpVMDesc = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDescriptor));

				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Persistent") &&
						tmpDescriptor.getVirtualNetworkInconsistency() == zVMVirtualNetwork.VN_INCONSIST_NO.intValue()) {
					// Is the Guest LAN Layer different from the defined layer in the database?
					if(tmpVMDesc.getVirtualNetworkLayer().equals(tmpDescriptor.getVirtualNetworkLayer()) == false ) {					
						tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
						vswitchesToUpdateList.add(tmpDescriptor);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
								getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
								"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
								6);					
					}
					
					// Check Native VLAN ID
					if(tmpVMDesc.getVSwitchNativeVLANID().equals(tmpDescriptor.getVSwitchNativeVLANID()) == false) {
						// Native VLAN ID is different in the system and in the database
						if(vswitchesToUpdateList.contains(tmpDescriptor) == false) {
							vswitchesToUpdateList.add(tmpDescriptor);
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
									getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
									"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
									6);
						}
					}
				}
				else {
					// Lifespan persistent
						tmpDescriptor.setVirtualNetworkLifespan("Persistent");
						tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
						tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
						vswitchesToUpdateList.add(tmpDescriptor);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
								getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
								"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
								6);
				}
				
				tmpVMDesc.setVirtualNetworkID(tmpDescriptor.getVirtualNetworkID());
			}
			
			// The defined switch has an entry in the database, not on the system but exists in NICDEF and AUTOLOG
			if(isFoundInDB == true && isFoundInVM  == false && 
					isFoundInNICDEF == true && isFoundInAUTOLOG == true) {				
				// Queued for update only when the lifespan changes.
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Permanent") == false) {
					tmpDescriptor.setVirtualNetworkLifespan("Permanent");
					vswitchesToUpdateList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
							6);
				}
				
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET);

				VirtualNetworkDescriptor tmpAUTOLOGDesc = autologDescriptorList.get(autologDescriptorList.indexOf(tmpDescriptor));
				tmpAUTOLOGDesc.setVirtualNetworkID(tmpDescriptor.getVirtualNetworkID());
			}
			
			// The defined switch has an entry in the database and exists in NICDEF, but neither on the system nor in AUTOLOG
			if(isFoundInDB == true && isFoundInVM  == false && 
					isFoundInNICDEF == true && isFoundInAUTOLOG == false) {
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Persistent") == false) {
					tmpDescriptor.setVirtualNetworkLifespan("Persistent");
					vswitchesToUpdateList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
							6);
				}
				
				// Goes to the inconsistent list on every run. It also goes to the update list when
				// the lifespan changed; updates run before markings.
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_NICDEF);
				vswitchesToMarkInconsistList.add(tmpDescriptor);
			}
			
			// The defined switch has an entry in the database and exists in AUTOLOG, but neither on the system nor in NICDEF
			if(isFoundInDB == true && isFoundInVM  == false && 
					isFoundInNICDEF == false && isFoundInAUTOLOG == true) {
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Permanent") == false) {
					tmpDescriptor.setVirtualNetworkLifespan("Permanent");
					vswitchesToUpdateList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
							6);
				}
				
				// Skips the write when the state is already NOTEXIST_YET. The contains check
				// avoids a second queue entry when the lifespan change above already queued it.
				if(tmpDescriptor.getVirtualNetworkInconsistency() != zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET.intValue()) {
					tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to update list", 
							6);
					if(vswitchesToUpdateList.contains(tmpDescriptor) == false) {
						vswitchesToUpdateList.add(tmpDescriptor);
					}
				}

				VirtualNetworkDescriptor tmpAUTOLOGDesc = autologDescriptorList.get(autologDescriptorList.indexOf(tmpDescriptor));
				tmpAUTOLOGDesc.setVirtualNetworkID(tmpDescriptor.getVirtualNetworkID());
			}
			
			// The defined switch has an entry in the database, but neither in VM, AUTOLOG or NICDEF
			if(isFoundInDB == true && isFoundInVM  == false && 
					isFoundInNICDEF == false && isFoundInAUTOLOG == false) {
				// Switch must be flagged as inconsistent if not already so
				if(tmpDescriptor.getVirtualNetworkInconsistency() != zVMVirtualNetwork.VN_INCONSIST_NOTEXIST.intValue()) {
					tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST);
					vswitchesToMarkInconsistList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " added to inconsistent list", 
							6);			
				}
			}
			
			// The defined switch has no entry in the database, but exists on the system, in NICDEF and in AUTOLOG
			if(isFoundInDB == false && isFoundInVM  == true && 
					isFoundInNICDEF == true && isFoundInAUTOLOG == true) {
				tmpDescriptor.setVirtualNetworkLifespan("Permanent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);

				// VM and AUTOLOG descriptors are built with an empty default NIC and only NICDEF
				// supplies one, so it is copied before the insert.
				int nicdefIndex = nicdefDescriptorList.indexOf(tmpDescriptor);

				if(nicdefIndex != -1)
				{
					VirtualNetworkDescriptor nicdefDesc = nicdefDescriptorList.get(nicdefIndex);
					if(nicdefDesc != null) 
					{
						tmpDescriptor.setDefaultNIC(nicdefDesc.getDefaultNIC());
					}
				}

				// Blocks without a database entry never queue updates or markings; these switches
				// only reach the database through the insert loop below.
				vswitchesToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " will be added to " + 
						GlobalProductName.productShortName + " database", 
						6);
			}
			
			// The defined switch has no entry in the database and not in AUTOLOG, but exists on the system and in NICDEF
			if(isFoundInDB == false && isFoundInVM  == true && 
					isFoundInNICDEF == true && isFoundInAUTOLOG == false) {
				tmpDescriptor.setVirtualNetworkLifespan("Persistent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_NICDEF);

				int nicdefIndex = nicdefDescriptorList.indexOf(tmpDescriptor);

				if(nicdefIndex != -1)
				{
					VirtualNetworkDescriptor nicdefDesc = nicdefDescriptorList.get(nicdefIndex);
					if(nicdefDesc != null) 
					{
						tmpDescriptor.setDefaultNIC(nicdefDesc.getDefaultNIC());
					}
				}

				vswitchesToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " will be added to " + 
						GlobalProductName.productShortName + " database", 
						6);
			}
			
			// The defined switch has no entry in the database and not in NICDEF, but exists on the system and in AUTOLOG
			if(isFoundInDB == false && isFoundInVM  == true && 
					isFoundInNICDEF == false && isFoundInAUTOLOG == true) {
				tmpDescriptor.setVirtualNetworkLifespan("Permanent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
				vswitchesToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " will be added to " + 
						GlobalProductName.productShortName + " database", 
						6);			
			}
			
			// The defined switch has no entry in the database and not in NICDEF or AUTOLOG, but exists on the system
			if(isFoundInDB == false && isFoundInVM  == true && 
					isFoundInNICDEF == false && isFoundInAUTOLOG == false) {
				tmpDescriptor.setVirtualNetworkLifespan("Persistent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
				vswitchesToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " will be added to " + 
						GlobalProductName.productShortName + " database", 
						6);			
			}
			
			// The defined switch has no entry in the database and is not on the system, but exists in NICDEF and AUTOLOG
			if(isFoundInDB == false && isFoundInVM  == false && 
					isFoundInNICDEF == true && isFoundInAUTOLOG == true) {
				tmpDescriptor.setVirtualNetworkLifespan("Permanent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET);

				int nicdefIndex = nicdefDescriptorList.indexOf(tmpDescriptor);

				if(nicdefIndex != -1)
				{
					VirtualNetworkDescriptor nicdefDesc = nicdefDescriptorList.get(nicdefIndex);
					if(nicdefDesc != null) 
					{
						tmpDescriptor.setDefaultNIC(nicdefDesc.getDefaultNIC());
					}
				}

				vswitchesToAddList.add(tmpDescriptor);							
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " will be added to " + 
						GlobalProductName.productShortName + " database", 
						6);			
			}
			
			// The defined switch has no entry in the database, is not on the system or in AUTOLOG, but exists in NICDEF
			if(isFoundInDB == false && isFoundInVM  == false && 
					isFoundInNICDEF == true && isFoundInAUTOLOG == false) {
				tmpDescriptor.setVirtualNetworkLifespan("Persistent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_NICDEF);

				int nicdefIndex = nicdefDescriptorList.indexOf(tmpDescriptor);

				if(nicdefIndex != -1)
				{
					VirtualNetworkDescriptor nicdefDesc = nicdefDescriptorList.get(nicdefIndex);
					if(nicdefDesc != null) 
					{
						tmpDescriptor.setDefaultNIC(nicdefDesc.getDefaultNIC());
					}
				}

				vswitchesToAddList.add(tmpDescriptor);							
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " will be added to " + 
						GlobalProductName.productShortName + " database", 
						6);			
			}
			
			// The defined switch has no entry in the database, but exists in AUTOLOG
			if(isFoundInDB == false && isFoundInVM  == false && 
					isFoundInNICDEF == false && isFoundInAUTOLOG == true) {
				tmpDescriptor.setVirtualNetworkLifespan("Permanent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET);
				vswitchesToAddList.add(tmpDescriptor);							
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"VSwitch " + tmpDescriptor.getVirtualNetworkName() + " will be added to " + 
						GlobalProductName.productShortName + " database", 
						6);			
			}
		}
		
		
		if(vswitchesToAddList.size() > 0) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
					"Adding new VSwitches to " + GlobalProductName.productShortName + " database...", 
					6);			
			Iterator<VirtualNetworkDescriptor> addDescI = vswitchesToAddList.iterator();
			while(addDescI.hasNext()) {
				VirtualNetworkDescriptor tmpDesc = addDescI.next();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"Adding VSwitch " + tmpDesc.getVirtualNetworkName() + " to " + GlobalProductName.productShortName + " database...", 
						6);			
				
				// The VN ID used from here on is read back from tmpDesc after this call; nothing
				// in this method assigns it.
				UnifiedExternalReturnObject<Integer> addRetObj = 
					ConnectionToSQLVN.getInstance().addNewVSwitch(tmpDesc, sys.getName(),
							WAVEvariables.getInstance().getCurrWAVEUserName());
				// A failed insert aborts the request; switches added earlier in this loop stay in
				// the database.
				if(addRetObj.isEndedOK() == false) {
					// Error adding new VSwitch
					throw new BTSExceptionRequestProcessor("Failed to add new VSwitch to database. " +
						"RC: " + addRetObj.getRC() + ", RS: " + addRetObj.getRS());
				}

					// Assign VN ID
					if(vmDescriptorList.contains(tmpDesc)) {
						// Passes the new ID on to the VM and AUTOLOG copies, as is done for
						// switches already in the database.
						VirtualNetworkDescriptor tmpVMDesc = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDesc));
						tmpVMDesc.setVirtualNetworkID(tmpDesc.getVirtualNetworkID());
					}
					
					if(autologDescriptorList.contains(tmpDesc)) {
						VirtualNetworkDescriptor tmpAUTOLOGDesc = autologDescriptorList.get(autologDescriptorList.indexOf(tmpDesc));
						tmpAUTOLOGDesc.setVirtualNetworkID(tmpDesc.getVirtualNetworkID());
					}
					

					BTSMessagezVMObjectAdded addMsg = 
						new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(),
								this.getClass().getName(), "zVMVSwitch", 
								tmpDesc.getVirtualNetworkID(), false);
					BTSMasterService.getInstance().queueMessage(addMsg);
					
					writeAuditDiscover(WAVEconv.convertBTSTypeToHumanReadable("zVMVSwitch"), 
							tmpDesc.getVirtualNetworkName(), sys.getName());

					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"Adding unknown IP VNS to VSwitch " + tmpDesc.getVirtualNetworkName() + "...", 
						6);
					// Every new VSwitch gets an enabled "Unknown IP" segment with empty network
					// fields.
					HashMap<String, String> newVNSPropertyMap = new HashMap<String, String>();
					newVNSPropertyMap.put("VNS_Name", "Unknown IP");
					newVNSPropertyMap.put("VNS_Network", "");
					newVNSPropertyMap.put("VNS_Netmask", "");
					newVNSPropertyMap.put("VNS_Broadcast", "");
					newVNSPropertyMap.put("VNS_Default_GW", "");
					newVNSPropertyMap.put("VNS_VLAN_ID", "");
					newVNSPropertyMap.put("VNS_Enabled", Boolean.toString(true));
					newVNSPropertyMap.put("VNS_Description", "This segment is used for z/VM guests whose " +
						"IP could not be detected by " + GlobalProductName.productShortName + " " +
							"and are connected to the VSwitch " + tmpDesc.getVirtualNetworkName());
					newVNSPropertyMap.put("VNS_Creator", WAVEvariables.getInstance().getCurrWAVEUserName());
					
					WAVEVirtualNetworkSegment newSegment = new WAVEVirtualNetworkSegment(newVNSPropertyMap);
					UnifiedExternalReturnObject<Integer> addVNSRet =
						ConnectionToSQLVirtualNetworkSegments.getInstance().addNewVirtualNetworkSegment(
							newSegment.getVirtualNetworkSegmentName(), newSegment.getVirtualNetworkSegmentNetwork(), 
							newSegment.getVirtualNetworkSegmentNetmask(), newSegment.getVirtualNetworkSegmentBroadcast(),
							newSegment.getVirtualNetworkSegmentDefaultGW(), newSegment.getVirtualNetworkSegmentVLANID(), 
							newSegment.getVirtualNetworkSegmentDescription(), newSegment.isBTSConnectionsEnabled(),
							newSegment.getVirtualNetworkSegmentCreator());
					if(addVNSRet.isEndedOK() == false) {
						// Error adding unknown IP VNS
						throw new BTSExceptionRequestProcessor(
								"Failed to add the unknown IP VNS for the VSwitch to database." +
								"RC: " + addVNSRet.getRC() + ",RS: " + addVNSRet.getRS());						
					}
					
					// The manager loads the segment by the ID the insert returned. Null fails the
					// request after the database row already exists.
					newSegment = WAVEVirtualNetworkSegmentManager.getInstance().addNewVirtualNetworkSegment(addVNSRet.getReturnData());
					if(newSegment == null) {
						throw new BTSExceptionRequestProcessor("Internal error retrieving VNS with ID " + addVNSRet.getReturnData() + " from internal VNS manager.");
					}

					newSegment = WAVEVirtualNetworkSegmentManager.getInstance().addNewVirtualNetworkSegment(addVNSRet.getReturnData());
					if(newSegment == null) {
						throw new BTSExceptionRequestProcessor("Internal error retrieving VNS with ID " + addVNSRet.getReturnData() + " from internal VNS manager.");
					}

					BTSMessagezVMObjectAdded addVNSMsg = 
						new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(),
								this.getClass().getName(), "VNS", 
								newSegment.getVirtualNetworkSegmentID(), false);
					BTSMasterService.getInstance().queueMessage(addVNSMsg);
					
					writeAuditDiscover(WAVEconv.convertBTSTypeToHumanReadable("VNS"), 
							newSegment.getName(), sys.getName());

					// Connect new VNS to new VSwitch 
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
							"Connecting unknown IP VNS with ID " + newSegment.getVirtualNetworkSegmentID() + " to VSwitch " + tmpDesc.getVirtualNetworkName() + "...", 
							6);
					// The database link is made first. The in-memory manager is only changed after
					// it succeeded, so a failure leaves the manager untouched.
					UnifiedExternalReturnObject<Integer> retConnectObj =
						ConnectionToSQLVirtualNetworkSegments.getInstance().connectVNSToVN(
								newSegment.getVirtualNetworkSegmentID(), 
								"zVMVSwitch", tmpDesc.getVirtualNetworkID());
					if(retConnectObj.isEndedOK() == false) {
						throw new BTSExceptionRequestProcessor(
							"Failed to connect unknown VNS to VSwitch." +
							"RC: " + retConnectObj.getRC() + ",RS: " + retConnectObj.getRS());						
					}
					WAVEVirtualNetworkSegmentManager.getInstance().connectVNSToVN(
							newSegment.getVirtualNetworkSegmentID(), "zVMVSwitch", tmpDesc.getVirtualNetworkID());
					
					
					// Both the segment and the switch are reported as changed, since the
					// connection alters each of them.
					BTSMessagezVMObjectChanged vnsChgMsg =
						new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
								this.getClass().getName(), "VNS", 
								newSegment.getVirtualNetworkSegmentID(), false);
					BTSMasterService.getInstance().queueMessage(vnsChgMsg);
					
					BTSMessagezVMObjectChanged vnChgMsg =
						new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
								this.getClass().getName(), "zVMVSwitch", 
								tmpDesc.getVirtualNetworkID(), false);
					BTSMasterService.getInstance().queueMessage(vnChgMsg);
			}
		}
		
		if(vswitchesToUpdateList.size() > 0) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
					"Updating existing VSwitches in " + GlobalProductName.productShortName + " database...", 
					6);			
			Iterator<VirtualNetworkDescriptor> updateDescI = vswitchesToUpdateList.iterator();
			while(updateDescI.hasNext()) {
				VirtualNetworkDescriptor tmpDesc = updateDescI.next();
				// Every switch in this list came from the database. Before the overwrite below,
				// tmpDesc therefore still holds the database VLAN values, and they are captured as
				// the old audit values.
				String vmVLANAware = Boolean.toString(tmpDesc.getVSwitchVLANAware());
				String vmDefaultVLANID = tmpDesc.getVSwitchDefaultVLANID();
				
				String oldDBVLANAware = vmVLANAware;
				String oldDBDefaultVLANID = vmDefaultVLANID;
				String oldDBNativeVLANID = tmpDesc.getVSwitchNativeVLANID();
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"Updating VSwitch " + tmpDesc.getVirtualNetworkName() + " in " + GlobalProductName.productShortName + " database...", 
						6);			
				
				// Only a switch seen on the system takes its VLAN settings from the system.
				// Otherwise the database values are written back unchanged and old and new audit
				// values are equal.
				if(vmDescriptorList.contains(tmpDesc) == true) {
					// Update VSwitch
					VirtualNetworkDescriptor tmpVMDescriptor = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDesc));
					tmpDesc.setVSwitchVLANAware(tmpVMDescriptor.getVSwitchVLANAware());
					tmpDesc.setVSwitchDefaultVLANID(tmpVMDescriptor.getVSwitchDefaultVLANID());
					tmpDesc.setVSwitchNativeVLANID(tmpVMDescriptor.getVSwitchNativeVLANID());

					vmVLANAware = Boolean.toString(tmpVMDescriptor.getVSwitchVLANAware());
					vmDefaultVLANID = tmpVMDescriptor.getVSwitchDefaultVLANID();
				}

					// One call writes lifespan, inconsistency, VLAN settings, default NIC and
					// layer, so it covers whichever difference queued the switch.
					UnifiedExternalReturnObject<Integer> updateRetObj = ConnectionToSQLVN.getInstance().updateVSwitch(
							tmpDesc.getVirtualNetworkID(), tmpDesc.getVirtualNetworkLifespan(), 
							tmpDesc.getVirtualNetworkInconsistency(), tmpDesc.getVSwitchVLANAware(), 
							tmpDesc.getVSwitchDefaultVLANID(), tmpDesc.getVSwitchNativeVLANID(),
							tmpDesc.getDefaultNIC(), tmpDesc.getVirtualNetworkLayer());
					if(updateRetObj.isEndedOK() == false) {
						String reason = "Failed to update VSwitch lifespan for VSwitch \"" + 
								tmpDesc.getVirtualNetworkName() + "\" in z/VM System " + 
								sys.getName() + ".";
						writeAuditUpdateFailure(WAVEconv.convertBTSTypeToHumanReadable("zVMVSwitch"),  
								tmpDesc.getVirtualNetworkName(), sys.getName(), reason);
						
						throw new BTSExceptionRequestProcessor(reason + " " +
								"RC: " + updateRetObj.getRC() + ", " +
								"RS: " + updateRetObj.getRS());
					}
					BTSMessagezVMObjectChanged addMsg = 
						new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
								this.getClass().getName(), "zVMVSwitch", 
								tmpDesc.getVirtualNetworkID(), false);
					BTSMasterService.getInstance().queueMessage(addMsg);
					
					// These three audit records are written for every updated switch, even when
					// old and new values are equal.
					writeAuditUpdate(WAVEconv.convertBTSTypeToHumanReadable("zVMVSwitch"),  
							tmpDesc.getVirtualNetworkName(), sys.getName(), "VLAN Aware", 
							oldDBVLANAware, vmVLANAware);

					writeAuditUpdate(WAVEconv.convertBTSTypeToHumanReadable("zVMVSwitch"),  
							tmpDesc.getVirtualNetworkName(), sys.getName(), "Default VLAN ID", 
							oldDBDefaultVLANID, vmDefaultVLANID);

					writeAuditUpdate(WAVEconv.convertBTSTypeToHumanReadable("zVMVSwitch"),  
							tmpDesc.getVirtualNetworkName(), sys.getName(), "Native VLAN ID", 
							oldDBNativeVLANID, tmpDesc.getVSwitchNativeVLANID());
			}
		}
		
		if(vswitchesToMarkInconsistList.size() > 0) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
					"Marking existing VSwitches as inconsistent in " + GlobalProductName.productShortName + " database...", 
					6);			
			Iterator<VirtualNetworkDescriptor> inconsistDescI = vswitchesToMarkInconsistList.iterator();
			while(inconsistDescI.hasNext()) {
				VirtualNetworkDescriptor tmpDesc = inconsistDescI.next();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
						"Marking VSwitch " + tmpDesc.getVirtualNetworkName() + " as inconsistent in " + GlobalProductName.productShortName + " database...", 
						6);			
				
					// Only the inconsistency value is written here. A lifespan change of the same
					// switch reaches the database through the update phase, which runs before this
					// one.
					UnifiedExternalReturnObject<Integer> updateRetObj = ConnectionToSQLVN.getInstance().markVSwitchInconsist(
							tmpDesc.getVirtualNetworkID(), tmpDesc.getVirtualNetworkInconsistency());
					if(updateRetObj.isEndedOK() == false) {
						String reason = "Failed to update VSwitch inconsistency for Guest LAN \"" + 
								tmpDesc.getVirtualNetworkName() + "\" in z/VM system " + 
								sys.getName() + ". ";
						// A marking is audited as a deletion, and a failed marking as a failed
						// deletion.
						writeAuditDeleteFailure(WAVEconv.convertBTSTypeToHumanReadable("zVMVSwitch"), 
								tmpDesc.getVirtualNetworkName(), sys.getName(), reason);

						throw new BTSExceptionRequestProcessor(reason + "RC: " + 
								updateRetObj.getRC() + ", " + "RS: " + updateRetObj.getRS());
					}
					BTSMessagezVMObjectChanged addMsg = 
						new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
								this.getClass().getName(), "zVMVSwitch", 
								tmpDesc.getVirtualNetworkID(), false);
					BTSMasterService.getInstance().queueMessage(addMsg);
					writeAuditDelete(WAVEconv.convertBTSTypeToHumanReadable("zVMVSwitch"), 
							tmpDesc.getVirtualNetworkName(), sys.getName());
			}
		}
		
		// Returns one descriptor per distinct switch, carrying the lifespan, inconsistency, layer
		// and VLAN changes made above.
		return allVSwitchDescriptorList;
	}

	/**
	 * Parses a VSWITCH line of the Q LAN DETAILS output.
	 * 
	 * @param sys The system the line belongs to.
	 * @param tmpLine The VSWITCH line.
	 * 
	 * @return Map holding the keys Name, Owner and Type.
	 */
	private HashMap<String, String> parseVswitchLine(zVMsystem sys, String tmpLine) {
		// Word 1 is either the owner or, for a global switch, the system VM name, a dot and the
		// switch name; in the second case the owner becomes SYSTEM. With system VM name "SYSA",
		// "VSWITCH SYSA.VSW1 ..." gives Name "VSW1" and Owner "SYSTEM", and "VSWITCH OWN1 VSW2
		// ..." gives Name "VSW2" and Owner "OWN1". Type is IVL when the line contains "TYPE: IVL"
		// in any case, otherwise QDIO.
		HashMap<String, String> rcMap = new HashMap<String, String>();
			String[] tmpLineParts = tmpLine.split(" ");
			String tmpVSwitchOwner = tmpLineParts[1];

			String tmpVSwitchName = "";
			String tmpVSwitchProtocol = "QDIO";

			String globalVswitchNamePrefix = sys.getSystemVMname().toUpperCase() + ".";
			
			// The prefix comparison ignores case, while the name keeps the case used in the line.
			if(tmpVSwitchOwner.toUpperCase().startsWith(globalVswitchNamePrefix, 0)) {
				// VSwitch defined with system prefix: this is a global VSwitch
				tmpVSwitchName = tmpVSwitchOwner.substring(globalVswitchNamePrefix.length());
				tmpVSwitchOwner = "SYSTEM";
			}
			else {
				// A line without the system prefix needs at least three words.
				tmpVSwitchName = tmpLineParts[2];
			}
			
			// Check if the switch is an inter user vswitch
			// Line e.g. IVLSWITCH IVLSWITCH Type: IVL             Connected: 0    Maxconn: INFINITE 
			if(tmpLine.toUpperCase().contains("TYPE: IVL") == true) {
				tmpVSwitchProtocol = "IVL";
			}			
			
			rcMap.put("Name", tmpVSwitchName);
			rcMap.put("Owner", tmpVSwitchOwner);
			rcMap.put("Type", tmpVSwitchProtocol);
		return rcMap;
	}
	
}
