/*
 * Adds disk storage to a z/VM guest as one or more new minidisks, using request parameters that
 * name the system, the guest, the amount, the unit type and the storage group. process first reads
 * the guest's directory listing, and its profile's listing when it has a profile, to collect the
 * virtual device addresses already in use. It then plans the new minidisks in one of two ways:
 * whole free DASD volumes for unit types starting with "33", or pieces of the group's free
 * extents, largest first. Each planned minidisk is added through addMinidiskGetResponse, waited on
 * if the API hands back a workunit, and confirmed by polling the guest directory before the next
 * one starts. getNewMdiskAddr checks each candidate address, while process advances a running
 * lastDisk counter between candidates.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.VMWorkunitManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Dirmaint.DirCtrlStmtNICDEF;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDRegion;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.utils.VMWorkunitListener;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestGuestAddDiskSpaceProcessor extends BTSQueueableRequestGuestProcessor
{
    /**
     * Guest being changed. process sets it once the knowledgebase record is loaded, and
     * getNewMdiskAddr reads it to decide whether the guest is active, so getNewMdiskAddr must only
     * run after process has set it.
     */
    private zVMuser targetUser = null;
    /**
     * Written once for each verified minidisk from inside process, not through
     * getAuditSuccessCode.
     */
    private String auditSuccessMsgCode = "HWVB0215I";

    /**
     * Runs the whole request in order: validation, address discovery, planning, then an add, wait
     * and verify cycle for each minidisk. Every failure throws BTSExceptionRequestProcessor.
     * Nothing in this method removes minidisks that were added earlier in the loop.
     */
    @Override
    protected void process() throws BTSExceptionRequestProcessor
    {
    	// Every parameter is read as a string. unitAmount is only parsed later with
    	// Double.parseDouble, so a non-numeric amount fails there with NumberFormatException.
    	String targetSysName = (String)getRequest().getParameterValue("tvpName");
    	String targetGuestName = (String)getRequest().getParameterValue("guestName");
    	String unitType = (String)getRequest().getParameterValue("unitType");
    	String unitCount = (String)getRequest().getParameterValue("unitAmount");
        String allocationAreaName = (String)getRequest().getParameterValue("storageGroup");
    	String startingMDAddress = (String)getRequest().getParameterValue("startingMDAddress");
    	String formatting = (String)getRequest().getParameterValue("formatting");
    	String useSMmdiskPasswordsStr = (String)getRequest().getParameterValue("useSMmdiskPW");
        String useSpecificAllocationStr = (String)getRequest().getParameterValue("specificAllocation");
    	
    	// Calling equalsIgnoreCase on the literal makes a missing (null) flag count as false. Only
    	// "true", in any letter case, turns an option on.
    	boolean useSMmdiskPasswords = "True".equalsIgnoreCase(useSMmdiskPasswordsStr);
    	boolean specificAllocation = "True".equalsIgnoreCase(useSpecificAllocationStr);
    	// Stays empty unless the storage group supplies a vdev range; when set, it is the upper
    	// bound of the address search.
    	String endingMDAddress="";
    	
    	// Normalised to an empty string so the later isEmpty and length checks need no null tests.
    	if (startingMDAddress == null)
    		startingMDAddress = "";
    	
    	if (targetGuestName==null || targetGuestName.length()==0) 
    		throw new BTSExceptionRequestProcessor("Invalid guest name");
    	
    	zVMsystem targetSystem = zVMsystemManager.getInstance().getSystemByName(targetSysName);
    	if (targetSystem==null)
    		throw new BTSExceptionRequestProcessor("Could not get z/VM system " + targetSysName + 
    				" for guest " + targetGuestName);
    	
    	// get vdev range
    	if(startingMDAddress.isEmpty()){
    		// When no explicit starting address is given, the storage group's vdev_range property,
    		// if set, supplies both ends of the address search range.
    		String groupVdevRange = "";
    		UnifiedExternalReturnObject<HashMap<String, Object>> groupVdevRangeReturnObject = ConnectionToSQLDasdGroups.getInstance()
    				.getAllCommonPropertiesForDASDGroup(targetSystem.getDirectoryID(), allocationAreaName);
    		if(groupVdevRangeReturnObject == null || !groupVdevRangeReturnObject.isEndedOK()){
    			throw new BTSExceptionRequestProcessor("Knowledgebase error retrieving information about z/VM guest vdev_range. RC: " + 
    					groupVdevRangeReturnObject.getRC() + ", RS: " + groupVdevRangeReturnObject.getRS());
    		}
    		else{
    			Object vdevRangeObj = groupVdevRangeReturnObject.getReturnData().get("vdev_range");
    			groupVdevRange = vdevRangeObj == null ? null : vdevRangeObj.toString();
    			
    			if (groupVdevRange != null && !groupVdevRange.isEmpty()){
    				String[] vdevRange = groupVdevRange.split("-"); 
    				// The range must be exactly two hex fields of one to four digits each, with
    				// the start not above the end. For example, "0200-02FF" gives start 0200 and
    				// end 02FF, while "0300-0200" and "0200-" are rejected.
    				if (vdevRange.length != 2 || !vdevRange[0].matches("^[0-9a-fA-F]{1,4}$") || !vdevRange[1].matches("^[0-9a-fA-F]{1,4}$") ||
    						WAVEconv.hex2int(vdevRange[0]) > WAVEconv.hex2int(vdevRange[1]))
    					throw new BTSExceptionRequestProcessor("Invalid virtual device range specified for guest " + targetGuestName);
    		
    				// Filling startingMDAddress here means lastDisk is later derived from the
    				// range start, and the specific-allocation check below sees a non-empty
    				// address.
    				startingMDAddress = vdevRange[0];
    				endingMDAddress = vdevRange[1];
    			}   			
    		}
    	}
    	
    	ConnectionTozVMAPI apiConn = null;
    	try{
    		// This connection serves every later z/VM query and change. A missing connection is
    		// rethrown as a request failure carrying the same message.
    		apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(targetSystem); 
    	}catch(BTSNoSuchElementException e){
    		throw new BTSExceptionRequestProcessor(e.getMessage());
    	}
    	
        String targetID = targetSysName + "." + targetGuestName;
		
		// Guest details come from the knowledgebase by system and guest name; z/VM is only queried
		// afterwards for the live directory.
		UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance()
		    .getAllSpecificPropertiesForUser(targetSysName, targetGuestName);

		if (!guestDetRet.isEndedOK())
		{
		    throw new BTSExceptionRequestProcessor("Knowledgebase error retrieving information about z/VM guest " + 
		    		targetID + ". RC: " + guestDetRet.getRC() + ", RS: " + guestDetRet.getRS());
		}

		// Building the guest sets the targetUser field that getNewMdiskAddr depends on. A volatile
		// enqueue is then taken on the guest's ENQ name.
		targetUser = new zVMuser(guestDetRet.getReturnData(), targetSystem);
		
		// add a volatile enqueue for the guest
		addExsistingVolatileENQ(targetUser.getENQname());

    	if (targetUser==null)
    		throw new BTSExceptionRequestProcessor("Could not get z/VM user " + targetGuestName + " at z/VM system " + targetSysName);
    	
    	String targetUserName = targetUser.getName();

    	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), 
        		"Adding " + unitCount + " " + unitType + " to guest " + targetUserName + 
        		" (" + targetSysName + ")", WAVEDebug.DEBUG_LVL_INFORMATION);
    	
		// Specific allocation needs an address, whether it was given directly or taken from the
		// group's vdev range.
		if (specificAllocation && startingMDAddress.trim().length() == 0)
			throw new BTSExceptionRequestProcessor("Specific Allocation requires Minidisk address");

		// Uppercased so that it compares equal to the uppercased addresses collected from the
		// directory listing.
		if ( startingMDAddress.length() > 0 )
			startingMDAddress = WAVEstr.left(startingMDAddress).toUpperCase();

    	/*----------------------------------------------------------------
    	 * Retrieve List of Minidisks for Guest
    	 ----------------------------------------------------------------*/
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
				"Creating occupied address list...", WAVEDebug.DEBUG_LVL_INFORMATION);

	    // mdiskAddressList holds the guest's existing minidisk addresses and is later sorted for
	    // binary search. occupiedAddressList holds addresses used by other device statements and
	    // is searched with contains.
	    List<String> mdiskAddressList = new ArrayList<String>();
	    List<String> occupiedAddressList = new ArrayList<String>();
	    
	    // The live directory listing for the guest is read from z/VM rather than from the
	    // knowledgebase.
	    UnifiedExternalReturnObject<List<String>> guestDirRet =  apiConn.guestDefinitionQuery(getAuditToken(), getRequestor(), targetUserName);

	    if (guestDirRet.isEndedOK() == false)
	    {
	    	throw new BTSExceptionRequestProcessor("Failed to retrieve guest directory from z/VM system. RC: " + 
	    			guestDirRet.getRC() + ", RS: " + guestDirRet.getRS());
	    }

	    List<String> profileDirEntry = null;
	    
	    // When the guest has a profile, its directory listing is fetched as well, so that
	    // statements in it also take part in the address scan.
	    if (targetUser.hasProfile())
	    {
		    UnifiedExternalReturnObject<HashMap<String, Object>> retProf = ConnectionToSQLProfiles.getInstance()
		               .getProfileByID(targetUser.getProfileID());

		    if (!retProf.isEndedOK())
		    {
		    	throw new BTSExceptionRequestProcessor(
		    		"Failed to retrieve profile information from knowledgebase");
		    }
		    
		    zVMprofile currProfile = new zVMprofile(retProf.getReturnData(), targetSystem);

		    UnifiedExternalReturnObject<List<String>> profDirRet = apiConn.profileDefinitionQuery(getAuditToken(),
		    		getRequestor(), currProfile.getName());

		    if (!profDirRet.isEndedOK())
		    {
		    	throw new BTSExceptionRequestProcessor("Failed to retrieve profile directory from z/VM System. RC: " + 
		    			        profDirRet.getRC() + ", RS: " + profDirRet.getRS());
		    }
			    
		    profileDirEntry = profDirRet.getReturnData();
	    }

	    // The map is built from the guest listing and, when present, the profile listing. Its
	    // "combine" list is the one scanned for used addresses.
	    HashMap<String, List<String>> guestDirectoryMap = constructFullGuestDirectoryHashMap(guestDirRet.getReturnData(), profileDirEntry);

	    List<String> fullDirectory = guestDirectoryMap.get("combine");

		Iterator<String> dirI = fullDirectory.iterator();
		while (dirI.hasNext())
		{
			String tmpDirLine = dirI.next();
			tmpDirLine = tmpDirLine.trim();

			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
			"Going over guest directory entry: " + tmpDirLine + "...", WAVEDebug.DEBUG_LVL_DEBUG);
			// Tokens are split on single spaces. Index 1 is the device address for most
			// statements; for LINK it is index 3.
			String[] detLineParse = tmpDirLine.trim().split(" ");
			// Comment lines starting with "*" are skipped.
			if (!tmpDirLine.startsWith("*"))
			{
				// Any line containing MDISK anywhere counts as a minidisk. The other statements
				// are recognised by prefix, and the first matching branch wins.
				if (tmpDirLine.indexOf("MDISK") != -1)
				{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
							"Adding MDISK entry: " + detLineParse[1].trim(), WAVEDebug.DEBUG_LVL_DEBUG);
					mdiskAddressList.add(WAVEstr.left(detLineParse[1].trim()).toUpperCase());
				}
				else if (tmpDirLine.startsWith("SPOOL"))
				{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
							"Adding SPOOL entry: " + detLineParse[1].trim(), WAVEDebug.DEBUG_LVL_DEBUG);
					occupiedAddressList.add(WAVEstr.left(detLineParse[1].trim()).toUpperCase());
				}
				else if (tmpDirLine.startsWith("NICDEF"))
				{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
							"Adding NICDEF entry: " + detLineParse[1].trim(), WAVEDebug.DEBUG_LVL_DEBUG);
					// NICDEF reserves a run of consecutive addresses: for example, VDEV 0600 with
					// DEVICES 3 adds 0600, 0601 and 0602. A NICDEF line that cannot be parsed
					// fails the whole request.
					DirCtrlStmtNICDEF dirEnt = new DirCtrlStmtNICDEF(tmpDirLine);
					if (dirEnt.wasParseSuccessful())
					{ 
						String deviceNoStr = dirEnt.getProperty("DEVICES");;
						int deviceNo = Integer.parseInt(deviceNoStr);
						for (int devCount=0; devCount<deviceNo; devCount++)
						{
							int intVAddr = WAVEconv.hex2int(dirEnt.getProperty("VDEV"));
							occupiedAddressList.add(
								WAVEstr.left(Integer.toHexString(intVAddr + devCount).toUpperCase(),4));
						}
					}	
					else
					{
						throw new BTSExceptionRequestProcessor("Error parsing NICDEF statement: " +
								tmpDirLine);
					}
				}
				else if (tmpDirLine.startsWith("CONSOLE"))
				{
					// CONSOLE cuu 3215 T [readpass] [class]
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
							"Adding CONSOLE entry: " + detLineParse[1].trim(), WAVEDebug.DEBUG_LVL_DEBUG);
					occupiedAddressList.add(WAVEstr.left(detLineParse[1].trim()).toUpperCase());
				}
				else if (tmpDirLine.startsWith("SPECIAL"))
				{
					// SPECIAL cuu type
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
							"Adding SPECIAL entry: " + detLineParse[1].trim(), WAVEDebug.DEBUG_LVL_DEBUG);
					occupiedAddressList.add(WAVEstr.left(detLineParse[1].trim()).toUpperCase());
				}
				else if (tmpDirLine.startsWith("LINK"))
				{
					// LINK userid cuu1 rcuu2 mode [password]
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
							"Adding LINK entry: " + detLineParse[3].trim(), WAVEDebug.DEBUG_LVL_DEBUG);
					occupiedAddressList.add(WAVEstr.left(detLineParse[3].trim()).toUpperCase());
				}
				else if (tmpDirLine.startsWith("D") && !tmpDirLine.startsWith("DIR")
						&& !tmpDirLine.startsWith("D8ONE") && !tmpDirLine.startsWith("DATE")
						&& !tmpDirLine.startsWith("DASDOPT"))
				{
					// DEDICATE cuu rcuu
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
							"Adding DEDICATE entry: " + detLineParse[1].trim(), WAVEDebug.DEBUG_LVL_DEBUG);
					// Any remaining statement starting with "D" is treated as DEDICATE, except the
					// excluded prefixes DIR, D8ONE, DATE and DASDOPT.
					occupiedAddressList.add(WAVEstr.left(detLineParse[1].trim()).toUpperCase());
				}
			}
		}

		// For a specific address, finding it already used as a minidisk or by another statement
		// fails at once instead of moving on to the next address.
		if (specificAllocation)
		{
			if (mdiskAddressList.contains(startingMDAddress))
				throw new BTSExceptionRequestProcessor("Requested minidisk address already allocated to guest");
			if ( occupiedAddressList.contains(startingMDAddress) )
				throw new BTSExceptionRequestProcessor("Requested minidisk address is being used in the guest directory");
		}
		
		if (!mdiskAddressList.isEmpty())
		{
			// Sorting is required by the Collections.binarySearch calls in both address-search
			// loops.
			Collections.sort(mdiskAddressList);
		}
		
		// lastDisk always holds the address just below the next candidate, because each search
		// loop increments it before testing.
		int lastDisk;
		
		// Examples: a start of 0200 gives 0x1FF, so 0200 is tried first. Existing minidisks 0100
		// and 0191 with no start give 0x191, so the search begins at 0192. No start and no
		// minidisks gives 0x0B00, so the first address tried is 0B01.
		if (startingMDAddress.length() != 0)
		{
			lastDisk = WAVEconv.hex2int(startingMDAddress) - 1;
		}
		else if (!mdiskAddressList.isEmpty())
		{
			lastDisk = WAVEconv.hex2int(mdiskAddressList.get(mdiskAddressList.size()-1));
		}
		else
		{
			lastDisk = WAVEconv.hex2int("0B00");
		}
		
		// A start of 0000 gives -1, which passes; only a lower value fails.
		if ( lastDisk < -1 )
		{
	    	throw new BTSExceptionRequestProcessor("Error retrieving last minidisk address for guest");
		}

		updateProgress(20);
		
		/*
		 * Build a hashmap containing new minidisk addresses and their planned sizes.
		 * hashmap contains the new minidisk's address as a key and an ExtentInfo value
		 * holding the minidisk size and device type.
		 */
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
				"Calculating amount of storage to add...", WAVEDebug.DEBUG_LVL_DEBUG);
	    Double unitAmount = Double.parseDouble(unitCount);
	    int noOfRequestedUnits = 0;
	    String AllocationUnits = "";
	    String AllocationDevTypePrefix = "";
	    HashMap<String, DASDVolume> newDiskMapDedicated = new HashMap<String, DASDVolume>();
	    // newDiskMap maps each planned address to its size and device type in both branches.
	    // newDiskMapDedicated also keeps the chosen volume for full-pack disks. Both are HashMaps,
	    // so minidisks are added in no particular address order.
	    HashMap<String, ExtentInfo> newDiskMap = new HashMap<String, ExtentInfo>();
	    Set<String> addedMdiskList = new HashSet<String>();
	    boolean wasDiskAdded = false;
	    UnifiedExternalReturnObject<HashMap<String, Integer>> addDiskRet = new UnifiedExternalReturnObject<HashMap<String, Integer>>();
	    UnifiedExternalReturnObject<List<String>> guestDirVerifyRet = null;
	    HashMap<String, Integer> addDiskRetMap = new HashMap<String, Integer>();
	    Integer rc = -1;

	    // Unit types starting with "33" are read as a DASD device type and ask for that many whole
	    // free volumes. Every other unit type is converted to a cylinder or block count and served
	    // from free extents.
	    if (unitType.startsWith("33"))
	    {
		    // Full pack allocation: pick complete free DASD volumes from the selected group
	    	targetSystem.initDASD();
	    	DASDGroup selectedDASDGroup = targetSystem.getDASDGroupByName(allocationAreaName);
			Iterator<?> regI = targetSystem.getDASDRegionList().iterator();
			List<DASDVolume> freeFullVolumeList = new ArrayList<DASDVolume>();
			List<DASDVolume> allocatedVolumeList = new ArrayList<DASDVolume>();
			// Scanning stops as soon as unitAmount volumes have been accepted; for example, an
			// amount of 2.0 stops after the second accepted volume.
			while(regI.hasNext() && allocatedVolumeList.size() < unitAmount)
			{
				DASDRegion tmpReg = (DASDRegion)regI.next();
				
				if (tmpReg.belongsToGroup(selectedDASDGroup))
				{
					// Regions with no device on this system (null or "N/A") are skipped.
					String tmpVolRdev = tmpReg.getVolumeRdevBySystem(targetSystem.getName());
					if (tmpVolRdev != null && !tmpVolRdev.equalsIgnoreCase("N/A"))
					{
						String volID = targetSystem.getName() + "." + tmpVolRdev;

			        	// first get full disk info from knowledge base
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
								 "Loading DASD volume " + volID + " from knowledge base ", WAVEDebug.DEBUG_LVL_DEBUG);

						UnifiedExternalReturnObject<HashMap<String, Object>> dasdVol = ConnectionToSQLDasdVolumes.getInstance()
								.getAllPropertiesForDASDVolume(volID);

						if (dasdVol.isEndedOK())
						{
							HashMap<String, Object> currMap = dasdVol.getReturnData();
							DASDVolume tmpVol = new DASDVolume(currMap, targetSystem);
							if (tmpVol != null)
							{
								// Only volumes whose device type string equals the requested unit
								// type are considered.
								if (unitType.equals(tmpVol.getVolumeDevType()))
								{
									// Allocate full volume disk only if it is free i.e. region free size == volume size - 1
									if (tmpReg.getRegionFreeSizeInUnits() == tmpVol.getVolumeSizeInUnits()-1)
									{
										freeFullVolumeList.add(tmpVol);
										
										// A volume whose ENQ name already has an owner is left out
										// of the allocation.
										String enqName = "TAKEN_FULL_REGION_NAME_" + tmpVol.getSystem().getName() + "_" + tmpVol.getName();
										String owner = WRS.getInstance().ENQcheck(enqName);
										if (owner != null && owner.length() != 0)
											continue;
										
										allocatedVolumeList.add(tmpVol);
									}	
								}
							}
						}
						else
						{
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
									 "failed to load DASD volume " + volID + " from knowledge base ", WAVEDebug.DEBUG_LVL_ERROR);
						}
					}
				}
			}
			
			// Fails before any change is made when fewer matching free volumes were found than
			// requested.
			if (allocatedVolumeList.size() < unitAmount)
				throw new BTSExceptionRequestProcessor("Could not locate enough full pack disks to allocate to the guest");

			Iterator<DASDVolume> allocatedDasdI = allocatedVolumeList.iterator();
			while(allocatedDasdI.hasNext())
			{
	        	DASDVolume tmpDasdVol = allocatedDasdI.next();
	    		
	    	    String newMDiskAddr = "";
	    		// The search stops at the range end when that end is at or above lastDisk.
	    		// Otherwise the bound is 65535, the highest four-digit hex address.
	    		int diskAddressBound = WAVEconv.hex2int(endingMDAddress) >= lastDisk ? WAVEconv.hex2int(endingMDAddress) : 65535;
	    		
	    		// Increments lastDisk, skips addresses that are existing minidisks, and asks
	    		// getNewMdiskAddr about the rest until an address is found or the bound is
	    		// reached. Because lastDisk is not reset, each later volume gets a higher address.
	    		while ((diskAddressBound - lastDisk) > 0 && newMDiskAddr.length() == 0)
	    		{
	    			lastDisk++;

	    			if (!mdiskAddressList.isEmpty())
	    			{
		    			String tmpLastDiskString = Integer.toHexString(lastDisk).toUpperCase();
		    			tmpLastDiskString = WAVEstr.left(tmpLastDiskString);
		    			if (Collections.binarySearch(mdiskAddressList, tmpLastDiskString) >= 0)
		    				continue;
	    			}

	    			newMDiskAddr = getNewMdiskAddr(occupiedAddressList, specificAllocation, lastDisk, apiConn, targetGuestName);
	    		}
	    		
	    		if (newMDiskAddr.length() <= 0)
	    			throw new BTSExceptionRequestProcessor("Could not find an available address for the new minidisk");
	    		
	            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
	            		"New " + unitType + " minidisk will be created at "
	            		+ "address " + newMDiskAddr 
	            		+ " using Vol " + tmpDasdVol.getName(), WAVEDebug.DEBUG_LVL_INFORMATION);
	
	            // Each chosen volume is keyed by its new minidisk address and sized later, in the
	            // dedicated loop below.
	            newDiskMapDedicated.put(newMDiskAddr, tmpDasdVol);
			}
	    }
	    else
	    {
		    // Conversion table. CKD types end up in cylinders on 3390 regions, FBA types in blocks
		    // on 9336 regions, and the ANY types in blocks on either. An unknown unit type leaves
		    // zero units and an empty prefix, so the extent loop places nothing and the request
		    // fails with "Unsupported Device Type" (unless the group has no free extents, which
		    // fails earlier).
		    if (unitType.equals("MB (CKD)"))
		    {
		        noOfRequestedUnits = WAVEconv.convMB2CYL(unitAmount);
		        AllocationUnits = "CYL";
		        AllocationDevTypePrefix = "3390";
		    }
		    else if (unitType.equals("GB (CKD)"))
		    {
		        noOfRequestedUnits = WAVEconv.convGB2CYL(unitAmount);
		        AllocationUnits = "CYL";
		        AllocationDevTypePrefix = "3390";
		    }
		    else if (unitType.equals("MB (FBA)"))
		    {
		        noOfRequestedUnits = WAVEconv.convMB2FBA(unitAmount);
		        AllocationUnits = "BLOCKS";
		        AllocationDevTypePrefix = "9336";
		    }
		    else if (unitType.equals("GB (FBA)"))
		    {
		        noOfRequestedUnits = WAVEconv.convGB2FBA(unitAmount);
		        AllocationUnits = "BLOCKS";
		        AllocationDevTypePrefix = "9336";
		    }
		    else if (unitType.equals("FBA Blocks"))
		    {
		        noOfRequestedUnits = unitAmount.intValue();
		        AllocationUnits = "BLOCKS";
		        AllocationDevTypePrefix = "9336";
		    }
		    else if (unitType.equals("CYLS"))
		    {
		    	noOfRequestedUnits = unitAmount.intValue();
		        AllocationUnits = "CYL";
		        AllocationDevTypePrefix = "3390";
		    }
		    else if (unitType.equals("BLK (CKD)"))
		    {
		        noOfRequestedUnits = WAVEconv.convFBA2Cyl(unitAmount.intValue());
		        AllocationUnits = "CYL";
		        AllocationDevTypePrefix = "3390";
		    }
		    else if (unitType.equals("BLK (FBA)"))
		    {
		        noOfRequestedUnits = unitAmount.intValue();
		        AllocationUnits = "BLOCKS";
		        AllocationDevTypePrefix = "9336";
		    }
		    else if (unitType.equals("ANY_CYL"))
		    {
		        // ANY_CYL is converted from cylinders to blocks so it compares directly with the
		        // ANY extent sizes, which getFreeExtendByAllocationDevType also reports in blocks.
		        noOfRequestedUnits = WAVEconv.convCyl2FBA(unitAmount.intValue());
		        AllocationUnits = "BLOCKS";
		        AllocationDevTypePrefix = "ANY";
		    }
		    else if (unitType.equals("ANY_BLK"))
		    {
		        noOfRequestedUnits = unitAmount.intValue();
		        AllocationUnits = "BLOCKS";
		        AllocationDevTypePrefix = "ANY";
		    }
		    
		    updateProgress(25);
			/* 
			 * Get a list of all free extents - size and device type
			 */
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
					"Retrieving list of free extents for DASD group " + allocationAreaName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			List<ExtentInfo> freeExtList = getFreeExtendByAllocationDevType(apiConn, allocationAreaName, AllocationDevTypePrefix);
		
			if (freeExtList.isEmpty())
		    {
				throw new BTSExceptionRequestProcessor("Could not find any Free extend in storage group " + allocationAreaName + ".");
		    }
		
			updateProgress(35);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
					"Building new minidisk sizes...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			// Counts the units still left to place.
			int tmpUsedExtentsCounter = noOfRequestedUnits;
			
		    Iterator<ExtentInfo> freeExtI = freeExtList.iterator();
		    // Extents arrive largest first, and each one becomes one minidisk. For example, a
		    // request for 5000 cylinders with free extents of 3339 and 2000 gives a 3339-cylinder
		    // disk and then, because 2000 >= the remaining 1661, a 1661-cylinder disk.
		    while (freeExtI.hasNext() && tmpUsedExtentsCounter>0) 
		    { 
		    	 ExtentInfo tmpFreeExtSize = freeExtI.next();
		    	 String newMDiskAddr = "";
		    	 // Same bound rule as in the full-pack loop. lastDisk keeps advancing across
		    	 // extents, so addresses increase from disk to disk.
		    	 int diskAddressBound = WAVEconv.hex2int(endingMDAddress) >= lastDisk ? WAVEconv.hex2int(endingMDAddress) : 65535;
		    	
		 		while ((diskAddressBound - lastDisk) > 0 && newMDiskAddr.length() == 0)
		 		{
		 			lastDisk++;
		 			
		 			if (!mdiskAddressList.isEmpty())
		 			{
			 			String tmpLastDiskString = Integer.toHexString(lastDisk).toUpperCase();
			 			tmpLastDiskString = WAVEstr.left(tmpLastDiskString);
			 			if (Collections.binarySearch(mdiskAddressList, tmpLastDiskString) >= 0)
		    				continue;
		 			}
	
		 			newMDiskAddr = getNewMdiskAddr(occupiedAddressList, specificAllocation, lastDisk, apiConn, targetGuestName);
		 		}
	    		
	    		if (newMDiskAddr.length() <= 0)
	    			throw new BTSExceptionRequestProcessor("Could not find an available address for the new minidisk");
	    		
		        // When an extent can hold the remainder, the disk takes only the remainder and
		        // keeps the extent's device type.
		        if (tmpFreeExtSize.size >= tmpUsedExtentsCounter)
		        {
	                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
	                		"New minidisk will be created at address " + newMDiskAddr 
	                		+ " with a size of " + tmpUsedExtentsCounter + " " + AllocationUnits, WAVEDebug.DEBUG_LVL_INFORMATION);
		            newDiskMap.put(newMDiskAddr, new ExtentInfo(tmpUsedExtentsCounter, tmpFreeExtSize.devType));
		            tmpUsedExtentsCounter = 0;
		        }
		        else
		        {
		            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
		            		"New minidisk will be created at address " + newMDiskAddr 
		            		+ " with a size of " + tmpFreeExtSize + " " + AllocationUnits, WAVEDebug.DEBUG_LVL_INFORMATION);
		            tmpUsedExtentsCounter -= tmpFreeExtSize.size;
		            newDiskMap.put(newMDiskAddr, tmpFreeExtSize);
		        }
		    }
	
		    // Leftover units mean the free extents together were smaller than the request, and the
		    // request fails before any minidisk is added.
		    if (tmpUsedExtentsCounter > 0)
		    {
		    	throw new BTSExceptionRequestProcessor("Could not locate enough free extents in DASD group to satisfy the request");
		    }

		    updateProgress(40);
	    }

	    // usingAutoG is true for extent-based disks and false for full-pack disks. It decides both
	    // the allocation area passed to addMinidiskGetResponse and that call's useStorageGroup
	    // flag.
	    boolean usingAutoG = true;
	    if (!newDiskMapDedicated.isEmpty()){
	    	usingAutoG = false;
	    	for (Map.Entry<String, DASDVolume> tmpMinidiskEnt: newDiskMapDedicated.entrySet())
		    {
	    		DASDVolume newDasd = tmpMinidiskEnt.getValue();
	    		
			    // calc free disk size
			    int newMdiskSize = newDasd.getVolumeSizeInUnits() - 1;
			    
			    String newMdiskAddress = tmpMinidiskEnt.getKey();
			    
			    // A full-pack disk is sized at the volume size minus one unit, the same value the
			    // free-region test used when the volume was chosen. Its device type is the
			    // requested unit type.
			    newDiskMap.put(newMdiskAddress, new ExtentInfo(newMdiskSize, unitType));
		    }
	    }
	    /* 
		 * Iterate over the built minidisk list and add new minidisks 
		 */
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
				"Allocating new Minidisks (" + newDiskMap.size() + ")...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
	    // The map is empty only when nothing was planned. This check also guarantees that the
	    // division below never divides by zero.
	    if (newDiskMap.isEmpty())
	    {
	    	throw new BTSExceptionRequestProcessor(
	    			                 "Unsupported Device Type for this request.");
	    }
	    
	    // Splits 50 progress points across the disks with integer division; for example, 3 disks
	    // get 16 points each.
	    int progPerMdisk = 50 / newDiskMap.size();
	    
	    // Each minidisk is added, waited for and verified before the next one starts, and any
	    // failure stops the loop.
	    for (Map.Entry<String, ExtentInfo> tmpMinidiskEnt: newDiskMap.entrySet())
	    {
	        String newMinidiskAddress = tmpMinidiskEnt.getKey();
	        Integer newMinidiskSize = tmpMinidiskEnt.getValue().size;
	        String newMinidiskDevType = tmpMinidiskEnt.getValue().devType;
	       
	        String mdiskUnits = AllocationUnits;
	        // ANY requests carry block counts, so a 3390 extent chosen for them is converted back
	        // to cylinders and created in CYL units.
	        if (AllocationUnits.equals("BLOCKS") && newMinidiskDevType.startsWith("3390")) {
	        	newMinidiskSize = WAVEconv.convFBA2Cyl(newMinidiskSize);
	        	mdiskUnits = "CYL";
	        }
	        
	        // For full-pack disks the allocation area becomes the volume name. This overwrites
	        // allocationAreaName for every later use in this method.
	        if(!usingAutoG){
	        	DASDVolume tmpDasd = newDiskMapDedicated.get(newMinidiskAddress);
	        	allocationAreaName = tmpDasd.getName();
	        }
	        	
	        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                "Adding minidisk at address " + newMinidiskAddress 
                + " with a size of " + newMinidiskSize + " " + mdiskUnits, WAVEDebug.DEBUG_LVL_INFORMATION);

	        /**
	         * The response map holds the return code and, when the request
	         * is processed asynchronously, the workunit ID.
	         */
	        addDiskRet = addMinidiskGetResponse(newMinidiskAddress, newMinidiskSize, useSMmdiskPasswords, targetSystem, targetUserName,
	        		formatting, newMinidiskDevType, allocationAreaName, apiConn, usingAutoG);

	        addDiskRetMap = addDiskRet.getReturnData();
	        // Return code 592 is handled as an asynchronous add: its completion is tracked through
	        // the "Workunit ID" entry of the same map.
	        rc = addDiskRetMap.get("Return Code");
	        if(rc == 592){
	        	int workunitID = addDiskRetMap.get("Workunit ID");
	        	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
	        			"Waiting for VM Workunit " + workunitID + " to complete...", WAVEDebug.DEBUG_LVL_INFORMATION);

	        	// The lock is fetched by system name and workunit ID before the listener is
	        	// registered. It is waited on below, and its releaser string is read as the
	        	// workunit's final status.
	        	WAVESyncLock lock = WAVESyncObjectRepository.getInstance().getSyncObjectForID(targetSystem.getName() + "." + workunitID);
	        	// The anonymous listener logs each status change under this request. When the
	        	// workunit ends, it calls the superclass handler and then unregisters itself.
	        	VMWorkunitManager.getInstance().registerListener(new VMWorkunitListener(targetSystem, ""+workunitID)
	        	{
					@Override
					public void fireWorkunitStatusChange(String newStatus) {
	        			WAVECORManager.getInstance().updateCOREntryLog(
	        					BTSQueueableRequestGuestAddDiskSpaceProcessor.this.getRequest(), this.getClass().getName(), 
	        					newStatus, WAVEDebug.DEBUG_LVL_INFORMATION);
					}

					@Override
					public void fireWorkunitEnded(String endedStatus) {
						super.fireWorkunitEnded(endedStatus);
						VMWorkunitManager.getInstance().unregisterListener(this);						
					}
					
	        	});
	        	
				try {
					synchronized(lock){
					    // Waiting in a loop on isReleased tolerates wakeups that come before
					    // release. An interrupt only logs and ends the wait, and processing
					    // continues with whatever releaser the lock holds.
					    while(!lock.isReleased()){
					    	lock.wait();
					    }
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), 
			        			"VM Workunit " + workunitID + " was marked as completed.", WAVEDebug.DEBUG_LVL_INFORMATION);

					}
				} catch (InterruptedException e) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
					        		"Wait for VM workunit " + workunitID + " interrupted", WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				
	        	String newWUStatus = lock.getReleaser();
	        	// The sync object is removed once its status has been read, so the ID key does not
	        	// stay in the repository.
	        	WAVESyncObjectRepository.getInstance().removeSyncObject(targetSystem.getName() + "." + workunitID);
	
	        	
	        	// "Ended-OK" marks the disk as added, and "Ended-Error" fails the request.
	        	if (newWUStatus.equals("Ended-OK"))
	        	{
	        		wasDiskAdded = true;
        			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), 
	        			"VM Workunit " + workunitID + " ended successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
	        	}
	        	else if (newWUStatus.equals("Ended-Error")) {
	        		throw new BTSExceptionRequestProcessor(
	        				"VM Workunit " + workunitID + " ended with error.");
	        	}
	        	
	        }
	        else if (addDiskRet.isEndedOK()) {
	            // A synchronous response counts only when it ended OK; addMinidiskGetResponse has
	            // already thrown for other return codes.
	            wasDiskAdded = true;
	        }

	        if (!wasDiskAdded)
	        {
	        	throw new BTSExceptionRequestProcessor(
				"Failed to add disk to guest. See previous messages for details.");
	        }

	        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                    "Verifying directory has changed...", WAVEDebug.DEBUG_LVL_INFORMATION);

	        // Polls up to ten times, sleeping 1, 2, ... 10 seconds after each miss, so at most 55
	        // seconds in total, for the new MDISK statement to appear. Errors while sleeping are
	        // only logged.
	        boolean directoryOnline = false;

	        for (int j=1; j<11; j++)
	        {
	        	guestDirVerifyRet =  apiConn.guestDefinitionQuery(getAuditToken(), getRequestor(), targetUserName);

	        	if (guestDirVerifyRet.isEndedOK() == false)
	        	{
	        		throw new BTSExceptionRequestProcessor("Failed to retrieve guest directory from z/VM System. RC: " + 
			    			guestDirVerifyRet.getRC() + ", RS: " + guestDirVerifyRet.getRS());
	        	}

			    // The profile listing is fetched again on every attempt, in the same way as for
			    // the initial address scan.
			    List<String> profileDirVerifyEntry = null;
			    
			    if (targetUser.hasProfile())
			    {
				    UnifiedExternalReturnObject<HashMap<String, Object>> retProf = ConnectionToSQLProfiles.getInstance()
				               .getProfileByID(targetUser.getProfileID());

				    if (!retProf.isEndedOK())
				    {
				    	throw new BTSExceptionRequestProcessor(
				    		"Failed to retrieve profile information from knowledgebase");
				    }
				    
				    zVMprofile currProfile = new zVMprofile(retProf.getReturnData(), targetSystem);
		
				    if (currProfile != null) {
				    	
					    UnifiedExternalReturnObject<List<String>> profDirRet = apiConn.profileDefinitionQuery(getAuditToken(), getRequestor(), currProfile.getName());
		
					    if (!profDirRet.isEndedOK())
					    {
					    	throw new BTSExceptionRequestProcessor("Failed to retrieve profile directory from z/VM System. RC: " + 
					    			        profDirRet.getRC() + ", RS: " + profDirRet.getRS());
					    }
					    
					    profileDirVerifyEntry = profDirRet.getReturnData();
				    }
			     }

	        	HashMap<String, List<String>> directory = constructFullGuestDirectoryHashMap(guestDirVerifyRet.getReturnData(), profileDirVerifyEntry);

	        	// Only the "directory" list is searched here, unlike the "combine" list used for
	        	// the address scan.
	        	List<String> tmpDetList = directory.get("directory");
	        	
	        	if (tmpDetList != null)
	        	{
	        		for(String tmpEnt: tmpDetList)
	        		{
	        			tmpEnt = tmpEnt.trim();
	        			// This is a substring match on "MDISK " plus the address; for address 0201
	        			// it looks for "MDISK 0201".
	        			if (tmpEnt.indexOf("MDISK " + newMinidiskAddress) != -1)
	        			{
	        				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                                    "Found new MDISK with vdev " + newMinidiskAddress, WAVEDebug.DEBUG_LVL_INFORMATION);
	        				directoryOnline = true;
	        				break;
	        			}
	        		}
	        	}	        	

        	    if (directoryOnline)
        	    	break;
        	
                try
                {
                	Thread.sleep(j * 1000);
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                                "Waiting " + j + " seconds for directory to be updated with added minidisk", WAVEDebug.DEBUG_LVL_INFORMATION);
                }
                catch (Exception e)
                {
                	WAVEDebug.debugMsg(e);
                }
	        }

	        if (!directoryOnline)
	        {
	        	throw new BTSExceptionRequestProcessor(
		        			"Failed to add disk to guest. Unable to locate new disk in guest directory.");
	        }

	        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                    "Successfully added minidisk " + newMinidiskAddress + " to guest.", WAVEDebug.DEBUG_LVL_INFORMATION);
	        // An address is recorded only after the directory shows it, so DevAddressList lists
	        // verified disks only.
	        addedMdiskList.add(newMinidiskAddress);

            // One success audit message per minidisk, with its address, size and units.
            writeAuditMessage(auditSuccessMsgCode,  // HWVB0215I
                    buildAuditParameters(newMinidiskAddress, newMinidiskSize.toString(), mdiskUnits));

	        
            // Progress grows from the request's current value, so earlier updateProgress steps
            // accumulate.
            updateProgress(getRequest().getProgress() + progPerMdisk);

	    }

	    /*
	     * Done with loop, we should have directory entry for all mdisks. Need to create return message and that's it
	     */
	    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                    "Setting variables in common data map..", WAVEDebug.DEBUG_LVL_INFORMATION);
	    
        if (addedMdiskList.size() > 0)
        {
        	// build the list of added minidisk addresses for the common data map
        	StringBuffer addMdiskStr = new StringBuffer(addedMdiskList.size() * 4);
        	// Addresses are joined with ";", for example "0201;0202". The order follows the
        	// HashSet, not the address.
        	for (Iterator<String> mdiskI = addedMdiskList.iterator(); mdiskI.hasNext();)
        	{
        		String tmpMDiskAddr = mdiskI.next();
        		
        		addMdiskStr.append(tmpMDiskAddr);
        		if (mdiskI.hasNext())
        		{	
	        		addMdiskStr.append(";");
        		}		
        	}
        	// Published under "DevAddressList" in the workunit's common request data map.
        	getRequest().getBTSWorkunit().getCommonRequestDataMap().put("DevAddressList", addMdiskStr.toString());
        	
            /*
             * Update guest directory entry in knowledgebase with new guest directory
             */
        	if (guestDirVerifyRet != null) {

	        	// The knowledgebase guest entry is replaced with the last verification listing,
	        	// joined with an empty separator. Only the guest listing is stored, not the
	        	// profile's.
	        	String targetUserSystemName = targetUser.getSystem().getName();
				String fullName = targetUserSystemName + "." + targetUserName;
				
				HashMap<String,Object> changes = new HashMap<String,Object>();
				
				String details = WAVEstr.listStringToString(guestDirVerifyRet.getReturnData(), "");
				
				if(details != null){
					changes.put("VM_User_Directory_Entry", details);
					UnifiedExternalReturnObject<Integer> dbUpdate = ConnectionToSQLGuests.getInstance().updateChangesForGuest(fullName,changes);
						
					// A failed database update is only logged; the request still completes.
					if(!dbUpdate.isEndedOK()){
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
				    			"Error updating z/VM guest " + targetUserName + ". ", WAVEDebug.DEBUG_LVL_INFORMATION);
					}	
				}

        	
	            /*
	             * Send message to message hub that guest directory was changed
	             */
				BTSMessagezVMObjectChanged changeMsg = new BTSMessagezVMObjectChanged(
						getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), 
						"zVMUser", targetUserSystemName + "." + targetUserName, false);
				// Queued after the database update, announcing that this guest object changed.
				BTSMasterService.getInstance().queueMessage(changeMsg);
            }

        	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
                    "Successfully added storage to the z/VM guest.", WAVEDebug.DEBUG_LVL_INFORMATION);

        }
        else
        {
        	// Reached when the planning produced disks but none was recorded as added.
        	throw new BTSExceptionRequestProcessor("No new minidisks added during process");
        }
    }

	/**
	 * Loads the system's minidisk passwords when asked, then calls guestStorageAddMinidisk with
	 * access mode "MR" and the chosen formatting, area and device type. Returns the response both
	 * when it ended OK and when its return code is 592, which the caller treats as a pending
	 * workunit.
	 */
	private UnifiedExternalReturnObject<HashMap<String, Integer>> addMinidiskGetResponse(String newMinidiskAddress,
            Integer newMinidiskSize, boolean useSMmdiskPasswords, zVMsystem targetSystem,
            String targetUserName, String formatting, String newMinidiskDevType, String allocationAreaName,
            ConnectionTozVMAPI apiConn, boolean useStorageGroup)
	   throws BTSExceptionRequestProcessor
	{
		String readPass = "";
		String writePass = "";
		String multiPass = "";
		
		if (useSMmdiskPasswords)
		{
			UnifiedExternalReturnObject<HashMap<String, String>> passwords = 
				ConnectionToSQLSystem.getInstance().getMinidiskPasswordsForSystem(targetSystem.getName());
				
			// All three passwords must be present; a missing one fails the request before any API
			// call is made.
			if (!passwords.isEndedOK() 
				|| passwords.getReturnData().get("VM_System_Minidisk_Read_Pass") == null
				|| passwords.getReturnData().get("VM_System_Minidisk_Write_Pass") == null
				|| passwords.getReturnData().get("VM_System_Minidisk_Multi_Pass") == null)
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
				"Could not load service machine minidisk passwords from knowledge base.", 
				WAVEDebug.DEBUG_LVL_INFORMATION);
				throw new BTSExceptionRequestProcessor(
				"Could not load service machine minidisk passwords from knowledge base. " +
				"RC: "+ passwords.getRC() + ", RS: " + passwords.getRS());
			}
			readPass = passwords.getReturnData().get("VM_System_Minidisk_Read_Pass");
			writePass =  passwords.getReturnData().get("VM_System_Minidisk_Write_Pass");
			multiPass = passwords.getReturnData().get("VM_System_Minidisk_Multi_Pass");
		}
		
		UnifiedExternalReturnObject<HashMap<String, Integer>> addDiskRet = apiConn.guestStorageAddMinidisk(
		        getAuditToken(), getRequestor(), targetUserName, newMinidiskAddress,
		        allocationAreaName, newMinidiskSize, "", "MR",
		        formatting, readPass, writePass, multiPass, 0, useStorageGroup, newMinidiskDevType, targetSystem);

		// Throws for every unsuccessful response except return code 592.
		if (!addDiskRet.isEndedOK() && addDiskRet.getRC() != 592)
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
			    "Could not Add Minidisk Storage to the Guest.", 
				WAVEDebug.DEBUG_LVL_INFORMATION);
			    throw new BTSExceptionRequestProcessor(
				    "Could not Add Minidisk Storage to the Guest. RC: "
					+ addDiskRet.getRC() + ", RS: " + addDiskRet.getRS() + ", output: "
					+ addDiskRet.getReturnData());
		}
		return addDiskRet;
	}

	/**
	 * Returns the candidate address for lastDisk as an uppercase hex string, or "" to tell the
	 * caller to try the next address. An address held by a directory statement, or in use by an
	 * active guest, is refused. Synchronized on the processor instance.
	 */
	private synchronized String getNewMdiskAddr(List<String> occupiedAddressList, boolean specificAllocation,
			int lastDisk, ConnectionTozVMAPI apiConn, String targetGuestName) 
					throws BTSExceptionRequestProcessor
	{
	    String newMDiskAddr = "";
        String tmpLastDiskString = Integer.toHexString(lastDisk).toUpperCase();
        tmpLastDiskString = WAVEstr.left(tmpLastDiskString);
        
        // An address occupied by a directory statement yields "" without any API call.
        if (!occupiedAddressList.contains(tmpLastDiskString))
        {
        	/*
			 * Check if guest is running -
			 * 		If guest is not running, disk can be added 
			 * 		If guest is running, we need to make sure that the address
			 * 			is not in use by it
			 */
			UnifiedExternalReturnObject<String> retAct = apiConn.guestStatusQuery(getAuditToken(),
											getRequestor(), targetGuestName);

			// The guest status is queried again for every candidate. An inactive guest accepts the
			// address without a device check.
			if (targetUser.isActiveVM(retAct.getReturnData()))
			{
				UnifiedExternalReturnObject<String> checkDeviceAvailableRet = apiConn.guestDeviceCheckInUse(getAuditToken(), 
						getRequestor(), targetGuestName, tmpLastDiskString);
			
				// A warning means the device is in use: specific allocation aborts, and otherwise
				// "" is returned. An OK result gives the address, and an error result fails the
				// request.
				if (checkDeviceAvailableRet.isEndedWarning())
				{
					if (specificAllocation)
					{
						throw new BTSExceptionRequestProcessor(
								"Device " + tmpLastDiskString + " is in use by guest, aborting ...");
					}
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
						"Device " + tmpLastDiskString + " is in use by guest, trying next device address...", 
						WAVEDebug.DEBUG_LVL_DEBUG);
				}
				if (checkDeviceAvailableRet.isEndedOK())
				{
					newMDiskAddr = tmpLastDiskString;
				}
				else if (checkDeviceAvailableRet.isEndedError())
				{
					throw new BTSExceptionRequestProcessor(
						"Error retrieving status for device in guest. " +
						"RC: "+ checkDeviceAvailableRet.getRC() + ", RS: " + checkDeviceAvailableRet.getRS() + 
						", Output: " + checkDeviceAvailableRet.getReturnData());
				}
			}
			else
			{
				// guest is not active
				newMDiskAddr = tmpLastDiskString;
			}
        }
        
        return newMDiskAddr;
	}
	
	/**
	 * Immutable pair of a size in units and a region device type. It describes both free extents
	 * and planned minidisks. Its natural order is ascending by size.
	 */
	static class ExtentInfo implements Comparable<ExtentInfo>{
		public final Integer size;
		public final String devType;
		
		ExtentInfo(int size, String devType){
			this.size = size;
			this.devType = devType;
		}
		
		// ordered by size
		@Override
		public int compareTo(ExtentInfo other){
			return size.compareTo(other.size);
		}
	}
	
	/**
	 * Queries the free regions of the storage group and keeps those whose device type starts with
	 * the given prefix. For "ANY", 3390 sizes are converted from cylinders to blocks, 9336 sizes
	 * are kept, and other types are dropped. Returns the list largest first.
	 */
	private List<ExtentInfo> getFreeExtendByAllocationDevType(ConnectionTozVMAPI apiConn, 
			String storageGroupName, String AllocationDevTypePrefix) 
	                throws BTSExceptionRequestProcessor
	{
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> freeExtRet = apiConn.vmSystemStorageVolumeQuery(
                getAuditToken(), getRequestor(), "FREE", "GROUP", storageGroupName);

        if (!freeExtRet.isEndedOK())
        {
        	throw new BTSExceptionRequestProcessor("Failed to retrieve free extents from DASD group. " +
        		"RC: " + freeExtRet.getRC() + ", RS: " + freeExtRet.getRS());
        }

        List<ExtentInfo> freeExtList = new ArrayList<ExtentInfo>();
        Iterator<HashMap<String,Object>> extI = freeExtRet.getReturnData().iterator();
        while (extI.hasNext())
        {
            HashMap<String,Object> tmpFreeExtEnt = extI.next();
            // REGION_SIZE arrives as a string and is parsed as an integer in the region's own
            // units.
            String freeExt = (String)tmpFreeExtEnt.get("REGION_SIZE");
            
            String regionDevType = (String)tmpFreeExtEnt.get("REGION_DEV_TYPE");
            if (!AllocationDevTypePrefix.equals("ANY")) {
	            if (regionDevType.startsWith(AllocationDevTypePrefix)) {
	            	int freeExtInt = Integer.parseInt(freeExt);
	                freeExtList.add(new ExtentInfo(freeExtInt, regionDevType));
	            }
            } else {
            	if (regionDevType.startsWith("3390")) {
	            	int freeExtInt = WAVEconv.convCyl2FBA(Integer.parseInt(freeExt));
	                freeExtList.add(new ExtentInfo(freeExtInt, regionDevType));
            	} else if (regionDevType.startsWith("9336")) {
	            	int freeExtInt = Integer.parseInt(freeExt);
	                freeExtList.add(new ExtentInfo(freeExtInt, regionDevType));
            	}
            	
            }
            
        }
        
        // sort freeExtList in descending order so we can select largest free extents first
        Collections.sort(freeExtList);
        // Sorting ascending with compareTo and then reversing gives descending size order, which
        // the extent loop in process relies on.
        Collections.reverse(freeExtList);
        
        return freeExtList;
	}

	@Override
	protected String getSystemForAuditMessage() {
		// The audit system is the requested tvpName parameter.
		return (String)getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() {
		// success message is issued in the middle of the process
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// success message is issued in the middle of the process
		return null;
	}

	@Override
	protected String getAuditErrorCode() {
		// Error code for the single request-level failure audit message.
		return "HWVB5215E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
        // Error parameters are an empty minidisk address, the requested amount and type, the guest
        // and the system, with the reason appended when the list was built.
        LinkedList<String> parmList =
            buildAuditParameters("", 
            		(String)getRequest().getParameterValue("unitAmount"), 
            		(String)getRequest().getParameterValue("unitType"));
        
        if(parmList != null){
        	parmList.add(reason);
        }
        
        return parmList;

	}
	
	// build the common audit parameters
    private LinkedList<String> buildAuditParameters(String mdiskName, String mdiskSize, String mdiskType)
    {
        // Order is address, size, units, guest name, system name; success and error messages share
        // this layout.
        return WAVEstr.convertStringsToLinkedList (new String[]{
        		mdiskName,
        		mdiskSize ,
        		mdiskType ,
                (String)getRequest().getParameterValue("guestName"),
                (String)getRequest().getParameterValue("tvpName")
            });
    }
	

}
