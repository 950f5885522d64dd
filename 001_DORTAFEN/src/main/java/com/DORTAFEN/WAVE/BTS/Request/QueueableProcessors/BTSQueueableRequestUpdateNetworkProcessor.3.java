package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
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
import java.util.Iterator;
import java.util.List;

/**
 * Holds the command and configuration output that updateGLANs reconciles for a z/VM system: NICDEF
 * lines per system, Q LAN DETAILS output and AUTOLOG LAN lines. updateGLANs only reads these
 * fields.
 */
public class BTSQueueableRequestUpdateNetworkProcessor extends BTSRequestProcessor {
	//NICDEF lines per system
	HashMap<zVMsystem, List<String>> nicdefInformationPerSystemMap = new HashMap<zVMsystem, List<String>>();
	
	//Stores Q LAN DETAILS output (sample lines below)
	List<String> qLANDetailsData = new ArrayList<String>();
	//Stores AUTOLOG LAN definition lines
	List<String> autologLANData = new ArrayList<String>();
	//Q LAN DETAILS sample:
	//SYSTEM N UN-POSS 1 READ UNRESTRICTED
	//LAN SYSTEM BLUABOO ETHERNET IP SMSG
	//Type ETHERNET Maxconn  INFINITE PERSISTENT UNRESTRICTED  NONROUTER Accounting OFF
	
	private List<VirtualNetworkDescriptor> updateGLANs(zVMsystem sys) throws BTSExceptionRequestProcessor {
		// Reconciles the guest LANs of one z/VM system across four sources: database rows, Q LAN
		// DETAILS output, AUTOLOG DEFINE LAN lines and NICDEF lines. They are merged into this
		// union in that order, and contains() relies on VirtualNetworkDescriptor.equals, so the
		// first equal descriptor wins. For any guest LAN already in the database, the union holds
		// the database descriptor with its ID, lifespan and inconsistency.
		List<VirtualNetworkDescriptor> allGuestLANDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
		//Read data from database
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Retrieving guest LAN information from database...", 6);
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> glanFromDBRetObj= ConnectionToSQLVN.getInstance().getAllGuestLANsFromDB(sys.getName());
		// A database read failure stops the method before any list is built or any row is written.
		if(glanFromDBRetObj.isEndedError())throw new BTSExceptionRequestProcessor("Error retrieving guest LANs from database for z/VM system " + sys.getName() +". "+
				"RC: " + glanFromDBRetObj.getRC() +", RS: " + glanFromDBRetObj.getRS());
				
		//Build descriptor array for data retrieved from database
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Building guest LAN descriptors from database...", 6);
		List<VirtualNetworkDescriptor> dbDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
		Iterator<HashMap<String, Object>> dbGuestLANI = ((List< HashMap<String, Object>> )glanFromDBRetObj.getReturnData()).iterator();
		while(dbGuestLANI.hasNext()) {
			HashMap<String, Object> tmpMap = dbGuestLANI.next();
			//Guest LAN name; Guest LAN owner, Guest LAN Protocol, NIC address, Layer
			VirtualNetworkDescriptor newDesc = new VirtualNetworkDescriptor((String)tmpMap.get("VN_Name"), (String)tmpMap.get("VN_Owner"),
					"zVMLAN" , (String)tmpMap.get("VN_Protocol"),(String)tmpMap.get("VN_Default_NIC"), (String)tmpMap.get("VN_Layer"));
			newDesc.setVirtualNetworkID((String)tmpMap.get("VN_ID"));
			newDesc.setVirtualNetworkLifespan((String)tmpMap.get("VN_Lifespan"));
			newDesc.setVirtualNetworkInconsistency((Integer)tmpMap.get("VN_Inconsist"));
			newDesc.setRestircted((String)tmpMap.get("VN_Restriected"));
			dbDescriptorList.add(newDesc);
			if(!allGuestLANDescriptorList.contains(newDesc))
				allGuestLANDescriptorList.add(newDesc);
		}
		
		//Build descriptor array for guest LANs for data retrieved from Q LAN DETAILS data
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Building guest LAN descriptors from Q LAN DETAILS information...", 6);
		List<VirtualNetworkDescriptor> vmDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
		//SYSTEM N UN-POSS 1 READ UNRESTRICTED
		//LAN SYSTEM BLUABOO ETHERNET IP SMSG
		//Type ETHERNET Maxconn  INFINITE PERSISTENT UNRESTRICTED  NONROUTER Accounting OFF
		Iterator<String> qlanI = qLANDetailsData.iterator();
		while(qlanI.hasNext()) {
			String tmpLine = qlanI.next();
			if(tmpLine.startsWith("LAN ")) {
				tmpLine = WAVEstr.clean(tmpLine);
				String[] tmpLineParts = tmpLine.split(" ");
				// Parts are taken by position after cleaning: 1 is the owner, 2 the name and 4 the
				// protocol.
				String tmpGuestLANName =  tmpLineParts[2];
				String tmpGuestLANOwner = tmpLineParts[1];
				String tmpGuestLANProtocol = tmpLineParts[4];
				String tmpLanTayer = "3";
				//Determine layer
				if(qlanI.hasNext()) {
					// This consumes the line after the LAN line, so the outer loop never sees it
					// as a LAN line. If the LAN line is the last one, layer stays "3" and the
					// restricted test below runs on the LAN line itself.
					tmpLine = qlanI.next();
					tmpLine = WAVEstr.clean(tmpLine);
					tmpLineParts = tmpLine.split(" ");
					if(tmpLineParts[2].equals("ETHERNET"))
						tmpLanTayer = "2";
				}
				String tmpRestricted = "1";
				// The spaces around RESTRICTED keep UNRESTRICTED from matching. The value is "2"
				// for restricted and "1" otherwise, the same coding the AUTOLOG path uses.
				if (tmpLine.indexOf(" RESTRICTED ")!= -1) {
					tmpRestricted = "2";
				}
				
				//Guest LAN name; Guest LAN owner, Guest LAN Protocol, Layer
				VirtualNetworkDescriptor newDesc = new VirtualNetworkDescriptor(tmpGuestLANName, tmpGuestLANOwner,
						"zVMLAN" , tmpGuestLANProtocol,"", tmpLanTayer);
				newDesc.setRestircted(tmpRestricted);
				vmDescriptorList.add(newDesc);
				if(!allGuestLANDescriptorList.contains(newDesc))
					allGuestLANDescriptorList.add(newDesc);
			}
		}
		//Build descriptor array for guest LANs for data retrieved from AUTOLOG data
		//OLD CP ACC XYZ  MSG=3868  DEFine LAN BLUABOO OWNER SYSTEM TYPE HIPERSOCKETS
		//CP CPAccess ALL  /*<SECURITY>*/;
		//DEFINE LAN CROONTEST OWNER SYSTEM TYPE HIPERSOCKETS G
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Building guest LAN descriptors from AUTOLOG...", 6);
		List<VirtualNetworkDescriptor> autologDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
		Iterator<String> autologI = autologLANData.iterator();
		while(autologI.hasNext()) {
			String tmpLine =  autologI.next();
			tmpLine = WAVEstr.clean(tmpLine);
			// Upper-casing makes the keyword tests case-insensitive, as the mixed-case DEFine
			// sample needs. The appended space lets a keyword that ends the line still match tests
			// with a trailing space, such as " ETH " or " REST ".
			tmpLine = tmpLine.toUpperCase() + " ";
			
			// A line must contain DEF somewhere and LAN as a separate word, and must not start
			// with a comment opener. Lines that pass still need the DEF check after their prefixes
			// are stripped.
			if (tmpLine.indexOf("DEF") != -1 &&
				tmpLine.indexOf(" LAN ") != -1 && 
				!tmpLine.startsWith("/*")) {
				//This can be a valid DEFINE LAN command

				//Lines using variables inside quotes are skipped
				if(isLineValidForDescriptorBuilder(tmpLine, "\"") && isLineValidForDescriptorBuilder(tmpLine, "'")) {
				
					if (tmpLine.indexOf("\"") != -1)
						tmpLine = tmpLine.replaceAll("\"", "");

					if (tmpLine.indexOf("'") != -1)
						tmpLine = tmpLine.replaceAll("'", "");
		
					// Cuts the line 38 characters after the start of the MSG=3868 marker so only
					// the text from there on is parsed. A line that ends before that point makes
					// substring throw StringIndexOutOfBoundsException.
					if(tmpLine.indexOf("MSG=3868") > -1) {
						tmpLine = tmpLine.substring(tmpLine.indexOf("MSG=3868") + 38);
					}
					
					// The cut keeps the space after CP, which the trim below removes. For example,
					// CP DEFINE LAN X OWNER SYSTEM becomes DEFINE LAN X OWNER SYSTEM.
					if(tmpLine.indexOf("CP ") != -1) {
						tmpLine = tmpLine.substring(tmpLine.indexOf("CP ") + 2);
					}
		
					tmpLine = tmpLine.trim();
					// Drops lines where DEF and LAN appeared only as part of other text rather
					// than as the command.
					if(!tmpLine.startsWith("DEF")) {
						continue;
					}
		
					String[] tmpLineParts = tmpLine.split(" ");
		
					/*
					 * 0:DEFINE
					 * 1:LAN
					 * 2:<LAN NAME>
					 * 3:OWNER
					 * 4:<LAN OWNER>
					 * 5:TYPE
					 * 6:<type>
					 */
					String tmpGuestLANName = tmpLineParts[2];
					String tmpGuestLANOwner = "" ;
					// Without an OWNER operand, the owner stays empty instead of being read from
					// position 4.
					if(tmpLine.contains(" OWNER"))
						tmpGuestLANOwner = tmpLineParts[4];
					String tmpGuestLANProtocol = "HIPER";
					//Protocol from the TYPE operand
					if(tmpLine.contains(" TYPE ")) {
						// From here on, when TYPE is present, tmpLine holds only the text after
						// TYPE, so the layer and restricted tests below see only that text.
						tmpLine =  tmpLine.substring(tmpLine.indexOf(" TYPE ") + 6);
						tmpLineParts = tmpLine.split(" ");
						tmpGuestLANProtocol = tmpLineParts[0];
					}
					//Layer 2 if ETH or ETHERNET, else layer 3
					String tmpVSwitchLayer = "3";
					// Requires ETH or ETHERNET as a whole word, so other words starting with ETH
					// do not set layer 2.
					if((tmpLine.indexOf(" ETH") > 0 ) && ((tmpLine.indexOf(" ETHERNET ") > 0 ) || (tmpLine.indexOf(" ETH ") > 0 )))
						tmpVSwitchLayer = "2";

					String tmpRestrictaed = "1";
					// Requires REST or RESTRICTED as a whole word. UNRESTRICTED does not match
					// because its REST is not preceded by a space.
					if((tmpLine.indexOf(" REST") > 0 ) && ((tmpLine.indexOf(" REST ") > 0 ) || (tmpLine.indexOf(" RESTRICTED ") > 0 )))
						tmpRestrictaed = "2";
					
					VirtualNetworkDescriptor newDesc = new VirtualNetworkDescriptor(tmpGuestLANName, tmpGuestLANOwner,
							"zVMLAN" , tmpGuestLANProtocol ,"", tmpVSwitchLayer);
					newDesc.setRestircted(tmpRestrictaed);
					autologDescriptorList.add(newDesc);
					if(!allGuestLANDescriptorList.contains(newDesc))
						allGuestLANDescriptorList.add(newDesc);
					
				}else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Line skipped - LAN definition skipped do to use of variables in command " + tmpLine, 6);
				}
			}
		}
		
		//Build descriptor array for guest LANs for data retrieved from NICDEF data
		//Each line is cut at '@'; the LAN owner and name follow " LAN "
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Building guest LAN descriptors from NICDEF...", 6);
		List<VirtualNetworkDescriptor> nicdefDescriptorList = new ArrayList<VirtualNetworkDescriptor>();
		// Only the NICDEF lines stored for this system are read. A system with no entry adds no
		// NICDEF descriptors.
		List<String> sysNic = nicdefInformationPerSystemMap.get(sys);
		if(sysNic != null) {
			Iterator<String> nicdefI = sysNic.iterator();
			while(nicdefI.hasNext()) {
				String tmpLine = nicdefI.next();
				tmpLine = WAVEstr.clean(tmpLine);
				// Every NICDEF line must contain '@'. Without it, indexOf returns -1 and substring
				// throws StringIndexOutOfBoundsException.
				tmpLine = tmpLine.substring(0, tmpLine.indexOf("@"));
				if(tmpLine.contains(" LAN ")) {
					String nicAddress = "";
					// The NIC address is the second word. For example, NICDEF 0600 TYPE QDIO LAN
					// SYSTEM X gives 0600, the LAN operand below gives owner SYSTEM and name X,
					// and TYPE gives protocol QDIO.
					if(tmpLine.indexOf("NICDEF") != -1)
						nicAddress = tmpLine.split(" ")[1];
					String tmpLANInfo = tmpLine.substring(tmpLine.indexOf(" LAN ")).trim();
					String[] tmpLineParts = tmpLANInfo.split(" ");
					/*
					 * 0:LAN
					 * 1:<LAN OWNER>
					 * 2:<LAN NAME>
					 */
					String tmpGuestLANName = tmpLineParts[2];
					String tmpGuestLANOwner = tmpLineParts[1];
					String tmpGuestLANProtocol = "HIPER";
					//Protocol from the TYPE operand
					if(tmpLine.contains(" TYPE ")) {
						tmpLine = tmpLine.substring(tmpLine.indexOf(" TYPE ") + 6);
						tmpLineParts = tmpLine.split(" ");
						tmpGuestLANProtocol = tmpLineParts[0];
					}
										
					// A NICDEF descriptor is kept only when an equal one is already in another
					// source list, so an equal descriptor is already in the union and the union
					// keeps the earlier one. This layer "0" and this NIC address reach the
					// database only through the default NIC copied in the scenarios below.
					VirtualNetworkDescriptor newDesc = new VirtualNetworkDescriptor(tmpGuestLANName, tmpGuestLANOwner,
							"zVMLAN" , tmpGuestLANProtocol,nicAddress, "0");
					//Only kept if the guest LAN is known from the database, Q LAN DETAILS or AUTOLOG
					if(dbDescriptorList.contains(newDesc) || vmDescriptorList.contains(newDesc) || autologDescriptorList.contains(newDesc)) {
						nicdefDescriptorList.add(newDesc);
						if(!allGuestLANDescriptorList.contains(newDesc))
							allGuestLANDescriptorList.add(newDesc);
					}
				}
			}
		}
		//Running guest LAN scenarios
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Running guest LAN scenarios...", 6);
		List<VirtualNetworkDescriptor> guestLANsToAddList = new ArrayList<VirtualNetworkDescriptor>();
		List<VirtualNetworkDescriptor> guestLANsToUpdateList = new ArrayList<VirtualNetworkDescriptor>();
		List<VirtualNetworkDescriptor> guestLANsToMarkInconsistList = new ArrayList<VirtualNetworkDescriptor>();
		
		List<String[]> auditLANUpdates = new ArrayList<String[]>();
		
		// Each union entry matches at most one scenario block. The four found flags are fixed
		// before the blocks run, and the blocks only change the descriptor. The all-false
		// combination cannot occur because every union entry came from a source list. Scenarios 1
		// to 7 and the database-only block act on existing rows; scenarios 8 to 14 build new rows.
		Iterator<VirtualNetworkDescriptor> descI = allGuestLANDescriptorList.iterator();
		while(descI.hasNext()) {
			VirtualNetworkDescriptor tmpDescriptor =  descI.next();
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Running guest LAN scenarios for guest LAN "+ tmpDescriptor.getVirtualNetworkName() + "...", 6);
			boolean isFoundInDB = dbDescriptorList.contains(tmpDescriptor);
			boolean isFoundInVM = vmDescriptorList.contains(tmpDescriptor);
			boolean isFoundInNICDEF = nicdefDescriptorList.contains(tmpDescriptor);
			boolean isFoundInAUTOLOG = autologDescriptorList.contains(tmpDescriptor);
			
			//1)Last point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == true && isFoundInVM == true && isFoundInNICDEF == true && isFoundInAUTOLOG == true) {
				//All GLANs found in the other 3 lists, no action required unless the GLAN is marked as temp or inconsistent.
				VirtualNetworkDescriptor tmpVMDesc = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDescriptor));

				// A permanent, consistent guest LAN only has its layer and restricted values
				// refreshed, and only when either one differs. Both audit rows are written even if
				// only one changed.
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Permanent") == true && tmpDescriptor.getVirtualNetworkInconsistency() == zVMVirtualNetwork.VN_INCONSIST_NO) {
					//Check if restricted changed or layer changed
					if(tmpVMDesc.getVirtualNetworkLayer().equals(tmpDescriptor.getVirtualNetworkLayer()) == false ||
						tmpVMDesc.getRestircted().equals(tmpDescriptor.getRestircted()) == false) {
							//Update the restricted and layer info
							auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Layer", tmpDescriptor.getVirtualNetworkLayer(), tmpVMDesc.getVirtualNetworkLayer() } );
							auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Restricted", tmpDescriptor.getRestircted(), tmpVMDesc.getRestircted() } );
							tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
							tmpDescriptor.setRestircted(tmpVMDesc.getRestircted());
							guestLANsToUpdateList.add(tmpDescriptor);
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", 6);
					}

					//No action required.
					continue;
				}
				//Add to update list
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Lifespan", tmpDescriptor.getVirtualNetworkLifespan(), "Permanent" } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Inconsistent", tmpDescriptor.getVirtualNetworkInconsistency() + "", zVMVirtualNetwork.VN_INCONSIST_NO + "" } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Layer", tmpDescriptor.getVirtualNetworkLayer(), tmpVMDesc.getVirtualNetworkLayer() } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Restricted", tmpDescriptor.getRestircted(), tmpVMDesc.getRestircted() } );
				tmpDescriptor.setVirtualNetworkLifespan("Permanent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
				
				//Restircted and Layer provided by VM always wins for the case when the Layer is different for the same guest LAN.
				tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
				tmpDescriptor.setRestircted(tmpVMDesc.getRestircted());
				
				guestLANsToUpdateList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", 6);
			}

			//2)Last point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == true && isFoundInVM == true && isFoundInNICDEF == true && isFoundInAUTOLOG == false) {
				//Found everywhere except AUTOLOG.
				VirtualNetworkDescriptor tmpVMDesc = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDescriptor));

				//Determine new life span
				String newLifespan = "Temporary";
				// Guest LANs owned by SYSTEM get lifespan Persistent and all others Temporary.
				// Scenarios 3, 4, 9 and 11 use the same rule.
				if(tmpDescriptor.getVirtualNetworkOwner().equals("SYSTEM"))
					newLifespan = "Persistent";

				if(tmpDescriptor.getVirtualNetworkLifespan().equals(newLifespan) == true && tmpDescriptor.getVirtualNetworkInconsistency() == zVMVirtualNetwork.VN_INCONSIST_NO) {
					//Check if restricted changed or layer changed
					if(tmpVMDesc.getVirtualNetworkLayer().equals(tmpDescriptor.getVirtualNetworkLayer()) == false ||
						tmpVMDesc.getRestircted().equals(tmpDescriptor.getRestircted()) == false) {
						//Update the restricted and layer info
						auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Layer", tmpDescriptor.getVirtualNetworkLayer(), tmpVMDesc.getVirtualNetworkLayer() } );
						auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Restricted", tmpDescriptor.getRestircted(), tmpVMDesc.getRestircted() } );
						tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
						tmpDescriptor.setRestircted(tmpVMDesc.getRestircted());
						guestLANsToUpdateList.add(tmpDescriptor);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", 6);
					}
					//No action required.
					continue;
				}
				//Add to update list
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Lifespan", tmpDescriptor.getVirtualNetworkLifespan(), "Permanent" } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Inconsistent", tmpDescriptor.getVirtualNetworkInconsistency() + "", zVMVirtualNetwork.VN_INCONSIST_NO + "" } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Layer", tmpDescriptor.getVirtualNetworkLayer(), tmpVMDesc.getVirtualNetworkLayer() } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Restricted", tmpDescriptor.getRestircted(), tmpVMDesc.getRestircted() } );
				tmpDescriptor.setVirtualNetworkLifespan(newLifespan);
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);

				//Restircted and Layer provided by VM always wins for the case when the Layer is different for the same guest LAN.
				tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
				tmpDescriptor.setRestircted(tmpVMDesc.getRestircted());
				
				guestLANsToUpdateList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", 6);
			}
			
			//3)Last point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == true && isFoundInVM == true && isFoundInNICDEF == false && isFoundInAUTOLOG == true) {
				VirtualNetworkDescriptor tmpVMDesc = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDescriptor));

				//Determine new life span
				String newLifespan = "Temporary";
				if(tmpDescriptor.getVirtualNetworkOwner().equals("SYSTEM"))
					newLifespan = "Persistent";

				if(tmpDescriptor.getVirtualNetworkLifespan().equals(newLifespan) == true && tmpDescriptor.getVirtualNetworkInconsistency() == zVMVirtualNetwork.VN_INCONSIST_NO) {
					//Check if restricted changed or layer changed
					if(tmpVMDesc.getVirtualNetworkLayer().equals(tmpDescriptor.getVirtualNetworkLayer()) == false ||
						tmpVMDesc.getRestircted().equals(tmpDescriptor.getRestircted()) == false) {
						//Update the restricted and layer info
						auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Layer", tmpDescriptor.getVirtualNetworkLayer(), tmpVMDesc.getVirtualNetworkLayer() } );
						auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Restricted", tmpDescriptor.getRestircted(), tmpVMDesc.getRestircted() } );
						tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
						tmpDescriptor.setRestircted(tmpVMDesc.getRestircted());
						guestLANsToUpdateList.add(tmpDescriptor);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", 6);
					}
					//No action required.
					continue;
				}
				//Add to update list
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Lifespan", tmpDescriptor.getVirtualNetworkLifespan(), "Permanent" } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Inconsistent", tmpDescriptor.getVirtualNetworkInconsistency() + "", zVMVirtualNetwork.VN_INCONSIST_NO + "" } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Layer", tmpDescriptor.getVirtualNetworkLayer(), tmpVMDesc.getVirtualNetworkLayer() } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Restricted", tmpDescriptor.getRestircted(), tmpVMDesc.getRestircted() } );
				tmpDescriptor.setVirtualNetworkLifespan(newLifespan);
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);

				//Restircted and Layer provided by VM always wins for the case when the Layer is different for the same guest LAN.
				tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
				tmpDescriptor.setRestircted(tmpVMDesc.getRestircted());
				guestLANsToUpdateList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", 6);
			}
			
			//4)Last point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == true && isFoundInVM == true && isFoundInNICDEF == false && isFoundInAUTOLOG == false) {
				VirtualNetworkDescriptor tmpVMDesc = vmDescriptorList.get(vmDescriptorList.indexOf(tmpDescriptor));

				//Determine new life span
				String newLifespan = "Temporary";
				if(tmpDescriptor.getVirtualNetworkOwner().equals("SYSTEM"))
					newLifespan = "Persistent";

				if(tmpDescriptor.getVirtualNetworkLifespan().equals(newLifespan) == true && tmpDescriptor.getVirtualNetworkInconsistency() == zVMVirtualNetwork.VN_INCONSIST_NO) {
					//Check if restricted changed or layer changed
					if(tmpVMDesc.getVirtualNetworkLayer().equals(tmpDescriptor.getVirtualNetworkLayer()) == false ||
						tmpVMDesc.getRestircted().equals(tmpDescriptor.getRestircted()) == false) {
						//Update the restricted and layer info
						auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Layer", tmpDescriptor.getVirtualNetworkLayer(), tmpVMDesc.getVirtualNetworkLayer() } );
						auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Restricted", tmpDescriptor.getRestircted(), tmpVMDesc.getRestircted() } );
						tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
						tmpDescriptor.setRestircted(tmpVMDesc.getRestircted());
						guestLANsToUpdateList.add(tmpDescriptor);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", 6);
					}
					//No action required.
					continue;
				}
				//Add to update list
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Lifespan", tmpDescriptor.getVirtualNetworkLifespan(), "Permanent" } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Inconsistent", tmpDescriptor.getVirtualNetworkInconsistency() + "", zVMVirtualNetwork.VN_INCONSIST_NO + "" } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Layer", tmpDescriptor.getVirtualNetworkLayer(), tmpVMDesc.getVirtualNetworkLayer() } );
				auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Restricted", tmpDescriptor.getRestircted(), tmpVMDesc.getRestircted() } );
				tmpDescriptor.setVirtualNetworkLifespan(newLifespan);
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);

				//Restircted and Layer provided by VM always wins for the case when the Layer is different for the same guest LAN.
				tmpDescriptor.setVirtualNetworkLayer(tmpVMDesc.getVirtualNetworkLayer());
				tmpDescriptor.setRestircted(tmpVMDesc.getRestircted());
				guestLANsToUpdateList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", 6);
			}			
			
			//5)Last point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == true && isFoundInVM == false && isFoundInNICDEF == true && isFoundInAUTOLOG == true) {
				//Found in config in those three. Must exist in vm unless administrator has defined but not used yet.
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Permanent") == false) {
					//Fix in database
					auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Lifespan", tmpDescriptor.getVirtualNetworkLifespan(), "Permanent" } );
					// The descriptor joins the update list only when the lifespan changes. The
					// NOTEXIST_YET mark set below is written with it then, and otherwise stays
					// only on the returned descriptor.
					tmpDescriptor.setVirtualNetworkLifespan("Permanent");
					guestLANsToUpdateList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", 6);
				}
				
				//Mark not exist yet.
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET);
			}
			
			//6)Last point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == true && isFoundInVM == false && isFoundInNICDEF == true && isFoundInAUTOLOG == false) {
				//Found in config in NICDEF, CP GUEST LANs. Must exist in vm unless administrator has defined but not used yet.
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Persistent") == false) {
					//Fix in database
					auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Lifespan", tmpDescriptor.getVirtualNetworkLifespan(), "Permanent" } );
					tmpDescriptor.setVirtualNetworkLifespan("Persistent");
					guestLANsToUpdateList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", 6);
				}
				// Scenario 6 descriptors can be on both the update list and the inconsistent list,
				// so the row may be written twice, with the same inconsistency value in both
				// calls.
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_NICDEF);
				guestLANsToMarkInconsistList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to inconsistent list", 6);
			}

			//7)Last point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == true && isFoundInVM == false && isFoundInNICDEF == false && isFoundInAUTOLOG == true) {
				//Found in config in AUTOLOG. Must exist in vm unless administrator has defined but not used yet.
				if(tmpDescriptor.getVirtualNetworkLifespan().equals("Permanent") == false) {
					//Fix in database
					auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Lifespan", tmpDescriptor.getVirtualNetworkLifespan(), "Permanent" } );
					tmpDescriptor.setVirtualNetworkLifespan("Permanent");
					guestLANsToUpdateList.add(tmpDescriptor);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", 6);
				}
				
				//Mark not exist yet.
				if(tmpDescriptor.getVirtualNetworkInconsistency() != zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET) {
					// The update list is checked first, so a descriptor whose lifespan was just
					// fixed above is not added twice.
					tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to update list", 6);
					//Add to update list if it is not there yet
					if(guestLANsToUpdateList.contains(tmpDescriptor) == false) {
						auditLANUpdates.add(new String[] { WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDescriptor.getVirtualNetworkName(), sys.getName(), "Inconsistent", tmpDescriptor.getVirtualNetworkInconsistency() + "", zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET + "" } );
						guestLANsToUpdateList.add(tmpDescriptor);
					}
				}
			}
			
			// A guest LAN known only from the database keeps its row and is only marked NOTEXIST.
			if(isFoundInDB == true && isFoundInVM == false && isFoundInNICDEF == false && isFoundInAUTOLOG == false) {
				//Found only in database, mark inconsistent
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST);
				guestLANsToMarkInconsistList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " added to inconsistent list", 6);
			}
			
			//8) First point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == false && isFoundInVM == true && isFoundInNICDEF == true && isFoundInAUTOLOG == true) {
				//Adding to database as permanent
				tmpDescriptor.setVirtualNetworkLifespan("Permanent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
				
				//Get the default NIC address just in case we find it from NICDEF
				int nicdefIndex = nicdefDescriptorList.indexOf(tmpDescriptor);
				if(nicdefIndex != -1) {
					VirtualNetworkDescriptor nicdefDesc = nicdefDescriptorList.get(nicdefIndex);
					if(nicdefDesc != null)
						tmpDescriptor.setDefaultNIC(nicdefDesc.getDefaultNIC());
				}
				
				//Layer and Restricted was updated above
				
				guestLANsToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " will be added to "+GlobalProductName.productShortName+" database", 6);
			}
			
			//9)First point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == false && isFoundInVM == true && isFoundInNICDEF == true && isFoundInAUTOLOG == false) {
				//CP GLANs which cannot be detected by ACC but is detected by NICDEF and Q LAN DETAILS.
				//Determine new life span, 
				String newLifespan = "Temporary";
				if(tmpDescriptor.getVirtualNetworkOwner().equals("SYSTEM")) {
					//Can be persistent now.
					newLifespan = "Persistent";
				}
				tmpDescriptor.setVirtualNetworkLifespan(newLifespan);
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_NICDEF);
				
				//Get the default NIC address just in case we find it from NICDEF
				int nicdefIndex = nicdefDescriptorList.indexOf(tmpDescriptor);
				if(nicdefIndex != -1) {
					VirtualNetworkDescriptor nicdefDesc = nicdefDescriptorList.get(nicdefIndex);
					if(nicdefDesc != null)
						tmpDescriptor.setDefaultNIC(nicdefDesc.getDefaultNIC());
				}
				
				//Layer and Restricted was updated above
				
				guestLANsToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " will be added to "+GlobalProductName.productShortName+" database", 6);
			}	
			
			//10)First point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == false && isFoundInVM == true && isFoundInNICDEF == false && isFoundInAUTOLOG == true) {
				//Found in Q LAN DETAILS and AUTOLOG but not in NICDEF.
				tmpDescriptor.setVirtualNetworkLifespan("Permanent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
				
				//Layer and Restricted was updated above
				
				guestLANsToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " will be added to "+GlobalProductName.productShortName+" database", 6);
			}
			
			//11)First point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == false && isFoundInVM == true && isFoundInNICDEF == false && isFoundInAUTOLOG == false) {
				//Found only in Q LAN DETAILS.
				//Determine new life span, 
				String newLifespan = "Temporary";
				if(tmpDescriptor.getVirtualNetworkOwner().equals("SYSTEM")) {
					//Can be persistent now.
					newLifespan = "Persistent";
				}
				tmpDescriptor.setVirtualNetworkLifespan(newLifespan);
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NO);
				
				//Layer and Restricted was updated above
				
				guestLANsToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " will be added to "+GlobalProductName.productShortName+" database", 6);
			}
			
			//12)First point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == false && isFoundInVM == false && isFoundInNICDEF == true && isFoundInAUTOLOG == true) {
				//Not seen via Q LAN DETAILS but found in NICDEF and AUTOLOG.
				tmpDescriptor.setVirtualNetworkLifespan("Permanent");
				// Layer and restricted stay as parsed from AUTOLOG, since no Q LAN DETAILS entry
				// exists.
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET);
				
				//Get the default NIC address just in case we find it from NICDEF
				int nicdefIndex = nicdefDescriptorList.indexOf(tmpDescriptor);
				if(nicdefIndex != -1) {
					VirtualNetworkDescriptor nicdefDesc = nicdefDescriptorList.get(nicdefIndex);
					if(nicdefDesc != null)
						tmpDescriptor.setDefaultNIC(nicdefDesc.getDefaultNIC());
				}
				
				//Layer and Restricted cannot to be determined using VM commands.
				
				guestLANsToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " will be added to "+GlobalProductName.productShortName+" database", 6);
			}
			
			//13)First point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == false && isFoundInVM == false && isFoundInNICDEF == true && isFoundInAUTOLOG == false) {
				//Found only in NICDEF, inconsistent
				tmpDescriptor.setVirtualNetworkLifespan("Temporary");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_NICDEF);
				
				//Get the default NIC address just in case we find it from NICDEF
				int nicdefIndex = nicdefDescriptorList.indexOf(tmpDescriptor);
				if(nicdefIndex != -1) {
					VirtualNetworkDescriptor nicdefDesc = nicdefDescriptorList.get(nicdefIndex);
					if(nicdefDesc != null)
						tmpDescriptor.setDefaultNIC(nicdefDesc.getDefaultNIC());
				}
				
				//Layer and Restricted cannot to be determined using VM commands.
				
				guestLANsToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " will be added to "+GlobalProductName.productShortName+" database", 6);
			}
			
			//14)First point of refresh guest LANs
			//-----------------------------------------------------------------------------------------
			if(isFoundInDB == false && isFoundInVM == false && isFoundInNICDEF == false && isFoundInAUTOLOG == true) {
				//Found only in AUTOLOG, inconsistent.
				tmpDescriptor.setVirtualNetworkLifespan("Permanent");
				tmpDescriptor.setVirtualNetworkInconsistency(zVMVirtualNetwork.VN_INCONSIST_NOTEXIST_YET);
				
				//No NICDEF entry so no default NIC to use
				
				//Layer and Restricted cannot to be determined using VM commands.
				
				guestLANsToAddList.add(tmpDescriptor);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Guest LAN "+ tmpDescriptor.getVirtualNetworkName() + " will be added to "+GlobalProductName.productShortName+" database", 6);
			}
		}
		
		//Now that we have the lists ready, it's time to update database. First add.
		//-----------------------------------------------------------------------------------------
		//Add to database.
		if(guestLANsToAddList.size() > 0) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Adding new guest LANs to "+GlobalProductName.productShortName+" database...", 6);
			Iterator<VirtualNetworkDescriptor> addDescI = guestLANsToAddList.iterator();
			while(addDescI.hasNext()) {
				VirtualNetworkDescriptor tmpDesc = addDescI.next();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Adding guest LAN " + tmpDesc.getVirtualNetworkName() +" to "+GlobalProductName.productShortName+" database...", 6);
				UnifiedExternalReturnObject<Integer> addRetObj = ConnectionToSQLVN.getInstance().addNewGuestLAN(tmpDesc, sys.getName(), WAVEvariables.getInstance().getCurrWAVEUserName());
				if(addRetObj.isEndedOK() == false) {
					throw new BTSExceptionRequestProcessor("Failed to add new guest LAN to database."+
							"RC: "+ addRetObj.getRC() + ",RS: " + addRetObj.getRS());
				}
				//Notify others without blocking
				BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMLAN", tmpDesc.getVirtualNetworkID(), false);
				BTSMasterService.getInstance().queueMessage(addMsg);
				writeAuditDiscover("Guest LAN", tmpDesc.getVirtualNetworkName(), sys.getName());
				
				//Add the unknown IP VNS for the guest LAN
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Adding unknown IP VNS to guest LAN " + tmpDesc.getVirtualNetworkName() +"...", 6);
				// Each new guest LAN gets its own segment named Unknown IP with empty network
				// values, meant for guests whose IP could not be detected.
				HashMap<String, String> newVNSPropertyMap = new HashMap<String, String>();
				newVNSPropertyMap.put("VNS_Name", "Unknown IP");
				newVNSPropertyMap.put("VNS_Network", "");
				newVNSPropertyMap.put("VNS_Netmask", "");
				newVNSPropertyMap.put("VNS_Broadcast", "");
				newVNSPropertyMap.put("VNS_Default_GW", "");
				newVNSPropertyMap.put("VNS_VLAN_ID", "");
				newVNSPropertyMap.put("VNS_Enabled", Boolean.toString(true));
				newVNSPropertyMap.put("VNS_Description", "This segment is used for z/VM guests whose IP could not be detected by "+GlobalProductName.productShortName+" and are connected to the guest LAN " + tmpDesc.getVirtualNetworkName());
				newVNSPropertyMap.put("VNS_Creator", WAVEvariables.getInstance().getCurrWAVEUserName());
				WAVEVirtualNetworkSegment newSegment = new WAVEVirtualNetworkSegment(newVNSPropertyMap);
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
				if(addVNSRet.isEndedOK() == false) {
					String reason = "Failed to add the unknown IP VNS for the guest LAN to database.";
					writeAuditDiscoverFailure("Guest LAN", tmpDesc.getVirtualNetworkName(), sys.getName(), reason);
					throw new BTSExceptionRequestProcessor(reason+"RC: "+ addVNSRet.getRC() + ",RS: " + addVNSRet.getRS());
				}
				//All is OK. Add VNS to manager
				newSegment = WAVEVirtualNetworkSegmentManager.getInstance().addNewVirtualNetworkSegment(addVNSRet.getReturnData());
				if(newSegment == null) {
					throw new BTSExceptionRequestProcessor("Internal error retrieving VNS with ID "+addVNSRet.getReturnData()+" from internal VNS manager.");
				}
				//Notify others without blocking
				BTSMessagezVMObjectAdded addVNSMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "VNS", newSegment.getVirtualNetworkSegmentID(), false);
				BTSMasterService.getInstance().queueMessage(addVNSMsg);
				writeAuditDiscover("VNS", newSegment.getVirtualNetworkSegmentName(), "N/A");

				//Connect Guest LAN to VNS
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Connecting unknown IP VNS with ID "+newSegment.getVirtualNetworkSegmentID()+"" +
						"to guest LAN " + tmpDesc.getVirtualNetworkName() +"...", 6);
				// The connection is written to the database first and mirrored in the manager only
				// after that succeeded.
				UnifiedExternalReturnObject<Integer> retConnectObj = ConnectionToSQLVirtualNetworkSegments.getInstance().connectVNSToVN(newSegment.getVirtualNetworkSegmentID(), "zVMLAN", tmpDesc.getVirtualNetworkID());
				if(retConnectObj.isEndedOK() == false) {
					throw new BTSExceptionRequestProcessor("Failed to connect unknown VNS to guest LAN. RC: "+retConnectObj.getRC() + ", RS: " + retConnectObj.getRS());
				}
				WAVEVirtualNetworkSegmentManager.getInstance().connectVNSToVN(newSegment.getVirtualNetworkSegmentID(), "zVMLAN", tmpDesc.getVirtualNetworkID());
				
				//Notify that the VNS and the guest LAN changed
				BTSMessagezVMObjectChanged vnsChgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "VNS", newSegment.getVirtualNetworkSegmentID(), false);
				BTSMasterService.getInstance().queueMessage(vnsChgMsg);
				BTSMessagezVMObjectChanged vnChgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(),"zVMLAN", tmpDesc.getVirtualNetworkID(), false);
				BTSMasterService.getInstance().queueMessage(vnChgMsg);
			}
		}
		
		//Update to database.
		if(guestLANsToUpdateList.size() > 0) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Updating existing guest LANs in "+GlobalProductName.productShortName+" database...", 6);
			Iterator<VirtualNetworkDescriptor> updateDescI = guestLANsToUpdateList.iterator();
			while(updateDescI.hasNext()) {
				VirtualNetworkDescriptor tmpDesc = updateDescI.next();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Updating guest LAN " + tmpDesc.getVirtualNetworkName() +" in "+GlobalProductName.productShortName+" database...", 6);
				//Updates lifespan, inconsistency, default NIC, layer and restricted in one call
				UnifiedExternalReturnObject<Integer> updateRetObj = ConnectionToSQLVN.getInstance().updateGuestLAN(tmpDesc.getVirtualNetworkID()
						, tmpDesc.getVirtualNetworkLifespan(), tmpDesc.getVirtualNetworkInconsistency(), tmpDesc.getDefaultNIC(), tmpDesc.getVirtualNetworkLayer(), tmpDesc.getRestircted());
				if(updateRetObj.isEndedOK() == false) {
					String reason = "Failed to update guest LAN lifespan for guest LAN \""+tmpDesc.getVirtualNetworkName() + "\" in z/VM system " + sys.getName()+".";       
					writeAuditUpdateFailure(WAVEconv.convertBTSTypeToHumanReadable("zVMLAN"), tmpDesc.getVirtualNetworkName(), sys.getName(), reason);
					throw new BTSExceptionRequestProcessor(reason+"RC: "+ updateRetObj.getRC() + ", "+"RS: " + updateRetObj.getRS());
				}
				//Notify others without blocking
				BTSMessagezVMObjectChanged addMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMLAN", tmpDesc.getVirtualNetworkID(), false);
				BTSMasterService.getInstance().queueMessage(addMsg);
			}
			// Audit rows gathered by the scenarios are written only after every update call
			// succeeded, and only when the update list is not empty. Every row built above has six
			// fields.
			for (String s[] : auditLANUpdates)	{
				if(s.length == 6)					
					writeAuditUpdate(s[0], s[1], s[2], s[3], s[4], s[5]);
			}
		}
		
		//Mark inconsistent
		if(guestLANsToMarkInconsistList.size() > 0) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" +getRequest().getRequestID() , "Marking guest LANs as inconsistent in "+GlobalProductName.productShortName+" database...", 6);
			Iterator<VirtualNetworkDescriptor> inconsistDescI = guestLANsToMarkInconsistList.iterator();
			while(inconsistDescI.hasNext()) {
				VirtualNetworkDescriptor tmpDesc = inconsistDescI.next();
				UnifiedExternalReturnObject<Integer> updateRetObj = ConnectionToSQLVN.getInstance().markGuestLANInconsist(tmpDesc.getVirtualNetworkID()
						, tmpDesc.getVirtualNetworkInconsistency());
				if(updateRetObj.isEndedOK() == false) {
					String reason = "Failed to update guest LAN inconsistency for guest LAN \""+tmpDesc.getVirtualNetworkName() + "\" in z/VM System " + sys.getName() +".";
					// The inconsistency change is audited as a delete.
					writeAuditDeleteFailure("Guest LAN", tmpDesc.getVirtualNetworkName(), sys.getName(), reason);
					throw new BTSExceptionRequestProcessor(reason +"RC: "+ updateRetObj.getRC() + ", "+"RS: " + updateRetObj.getRS());
				}
				//Notify others without blocking
				BTSMessagezVMObjectChanged addMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMLAN", tmpDesc.getVirtualNetworkID(), false);
				BTSMasterService.getInstance().queueMessage(addMsg);
				writeAuditDelete("Guest LAN", tmpDesc.getVirtualNetworkName(), sys.getName());
			}
		}
		
		// Returns the union with lifespan, inconsistency, layer, restricted and default NIC as
		// changed by the scenarios, including entries for which no database call was made.
		return allGuestLANDescriptorList;
	}
}
