/*
 * Raises a Linux guest's online memory to a requested size while the guest keeps running its
 * connection. It validates the request, connects to the guest and reads its online, standby and
 * reserved sizes, then rounds the increase down to whole memory blocks. When standby is too small
 * it moves reserved memory to standby, then switches offline blocks online one at a time. It can
 * also rewrite the guest's DEFINE STORAGE directory statement through the system's API connection
 * and store the new directory text and sizes in the knowledge base. process records the old and
 * resulting online sizes in two fields that the success audit parameters read afterwards.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuest;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMMemory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BTSQueueableRequestGuestLinuxAddMemoryDynamicallyProcessor extends BTSQueueableRequestGuestProcessor
{
	/**
	 * Stays -1 until the guest's memory has been queried; becomes the "before" online size in the
	 * success audit parameters.
	 */
	private Integer currOnlineMemory = -1;
	/**
	 * Set first to the requested size, then replaced by the block-rounded target, so the early
	 * "equal" exit still reports the requested value.
	 */
	private Integer newOnlineMemoryForAudit = -1;
	
	/**
	 * Adds online memory to a Linux guest dynamically, optionally updating its directory.
	 * 
	 * @throws BTSExceptionRequestProcessor when there is an internal error during processing
	 * @throws BTSExceptionSRFRequestProcessor when no API connection is available for the system
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor
	{
		//Get Parameters
		String sysName = (String)getRequest().getParameterValue("systemName");
		String guestName = (String)getRequest().getParameterValue("guestName");
		String newOnlineMemoryStr = (String)getRequest().getParameterValue("newOnlineMemory");
		String shouldUpdateDirectory = (String)getRequest().getParameterValue("shouldUpdateDirectory");
		String authUser = (String)getRequest().getParameterValue("authUser");
		String authPass = (String)getRequest().getParameterValue("authPass");
		String authPrvKey = (String)getRequest().getParameterValue("authPrvKey");
		String authPrvKeyPass = (String)getRequest().getParameterValue("authPrvKeyPass");
		String authRootPass = (String)getRequest().getParameterValue("authRootPass");
		
		// Only the guest name is checked here; an unknown system name shows up through the null
		// system check below.
		if(guestName == null || guestName.length() == 0)
		{
			throw new BTSExceptionRequestProcessor("Invalid guest name");
		}
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		
		if(currSys == null)
		{
			throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestName);
		}
		
		// Builds the lock name from the directory ID when the system has one, so systems sharing a
		// directory contend for the same name: system SYS1 with guest LNX1 and no directory ID
		// gives "USER_UPDATE_ENQ_SYS1.LNX1", while directory ID D1 gives
		// "USER_UPDATE_ENQ_D1.LNX1".
		String guestFullName = sysName + "." + guestName;
		String enqName = "USER_UPDATE_ENQ_";
		if(currSys.getDirectoryID() == null)
		{
			enqName += guestFullName;
		}
		else
		{
			enqName += currSys.getDirectoryID() + "." + guestName;
		}
		addExsistingVolatileENQ(enqName);
		
		// checkSystem returns an empty string when the system is usable; any other text becomes
		// the failure reason.
		String sysCheckRet = checkSystem(currSys, sysName);
		if(sysCheckRet.length() > 0)
		{
			throw new BTSExceptionRequestProcessor(sysCheckRet, sysName, "zVMSystem", sysName);
		}
		
		//Gets the guest from the knowledge base
		UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		if(!guestDetRet.isEndedOK())
		{
			throw new BTSExceptionRequestProcessor("Knowledgebase error retrieving information about z/VM guest " + guestFullName + ". "
					+ "RC: " + guestDetRet.getRC() + ", RS: " + guestDetRet.getRS());
		}
		
		// The guest object built from the knowledge-base properties supplies the initial memory
		// for the block-multiple check and the directory ID and name for the final database
		// update.
		zVMuser guest = new zVMuser(guestDetRet.getReturnData(), currSys);
		
		//Connects to guest
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Connecting to z/VM Guest...", WAVEDebug.DEBUG_LVL_INFORMATION);
		ConnectionTozVMGuest guestConnection = connectToLinuxGuest(guest, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);
		
		if(!guestConnection.isConnected())
		{
			throw new BTSExceptionRequestProcessor("Error - Failed to connect to guest. " + guestName + ". " + "Failed to open connection to guest or invalid OS distribution");
		}
		
		// Authorized command access is confirmed before any memory state is touched, since every
		// later step needs it.
		UnifiedExternalReturnObject<String> retObjTestAuth = guestConnection.testAuthorizedCommand();
		if(!retObjTestAuth.isEndedOK())
		{
			throw new BTSExceptionRequestProcessor("Error - " + "Problem issuing authorized commands: " + retObjTestAuth.getReturnData());
		}
		
		updateProgress(20);
		
		int newOnlineMemory = WAVEconv.str2int(newOnlineMemoryStr);
		newOnlineMemoryForAudit = newOnlineMemory;
		
		UnifiedExternalReturnObject<String> queryMemoryRetObj = guestConnection.queryVirtualMemory();
		if(queryMemoryRetObj.isEndedError())
		{
			throw new BTSExceptionRequestProcessor("There was an error querying the current memory sizes: " +
													queryMemoryRetObj.getInternalErrorMessage());
		}
		
		// The raw query output is parsed by the helper at the end of this class, which throws on a
		// parse error.
		zVMMemory currentMemorySizes = getCurrentMemorySizes(guestConnection, queryMemoryRetObj.getReturnData());

		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Current memory sizes: " +
						"Online: " + currentMemorySizes.getOnlineMemory() + "MB, " +
						"Standby: " + currentMemorySizes.getStandbyMemory() + "MB, " +
						"Reserved: " + currentMemorySizes.getReservedMemory() + "MB. " +
						"Requested new Online size: " + newOnlineMemory + "MB.", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		currOnlineMemory = currentMemorySizes.getOnlineMemory();
		
		// An unchanged size ends the request as complete without any change; a smaller size is
		// refused, because this path only adds memory.
		if(newOnlineMemory == currOnlineMemory.intValue())
		{
			String warningMessage = "The new requested online memory " + newOnlineMemory +
					" is equal to the current online memory " + currOnlineMemory + ". Exiting.";
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), warningMessage, WAVEDebug.DEBUG_LVL_WARNING);
			updateProgress(100);
			return;
		}
		else if(newOnlineMemory < currOnlineMemory.intValue())
		{
			throw new BTSExceptionRequestProcessor("The new requested online memory " + newOnlineMemory +
					" is smaller than the current online memory " + currOnlineMemory + ". Not decreasing the amount of online memory.");					
		}
		
		int currStandbyMemory = currentMemorySizes.getStandbyMemory();
		// Growth can come from standby plus reserved memory: with online 1024, standby 512 and
		// reserved 1024, a request for 2048 adds 1024, which fits within 1536.
		int availableMemorySize = currStandbyMemory + currentMemorySizes.getReservedMemory();
		int memorySizeToAdd = newOnlineMemory - currOnlineMemory.intValue();		
		
		if(memorySizeToAdd > availableMemorySize)
		{
			throw new BTSExceptionRequestProcessor("The amount of additional online memory " + memorySizeToAdd +
					" is bigger than the available memory size " + availableMemorySize);					
		}
		
		//every online memory increment is limited by the block size
		UnifiedExternalReturnObject<Integer> blockSizeRetObj = guestConnection.getMemoryBlockSize();
		if(blockSizeRetObj.isEndedError())
		{
			throw new BTSExceptionRequestProcessor("Could not get the memory block size.");
		}
		
		int blockSize = blockSizeRetObj.getReturnData();
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Memory block size is " + blockSize + "MB.", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// A non-null message means the guest's initial memory is not a whole multiple of the block
		// size, and the request stops there.
		String errorMsg = zVMMemory.checkInitialMemoryMultipleOfIncrement(guest.getMemoryInitial(), blockSize);
		if(errorMsg != null)
		{
			throw new BTSExceptionRequestProcessor(errorMsg);										  					
		}
		
		// Integer division rounds down to whole blocks: adding 1000MB with 256MB blocks gives 3
		// blocks (768MB, logged below), while adding 200MB gives 0 blocks and fails.
		int numBlocksToAdd = memorySizeToAdd / blockSize;
		
		if(numBlocksToAdd == 0)
		{
			throw new BTSExceptionRequestProcessor("The amount of memory to add (" + memorySizeToAdd + "MB) is smaller than a memory block size (" + blockSize + "MB" + "). Not adding any memory.");			
		}
		
		int memoryAmountByBlocks = blockSize * numBlocksToAdd;
		
		if(memoryAmountByBlocks < memorySizeToAdd)
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Adding " +
					memoryAmountByBlocks + "MB instead of " + memorySizeToAdd + "MB because a memory block size is " + blockSize + "MB.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		
		// The audit target uses the rounded amount, for example 1024 + 768 = 1792 rather than the
		// requested 2024.
		newOnlineMemoryForAudit = memoryAmountByBlocks + currOnlineMemory.intValue();
		
		//if needed, move space from reserved storage to standby
		if(memoryAmountByBlocks > currStandbyMemory)
		{
			UnifiedExternalReturnObject<zVMMemory> moveToStandbyRetObj = guestConnection.moveReservedMemoryToStandby(memoryAmountByBlocks, currentMemorySizes);
			if(moveToStandbyRetObj.isEndedError())
			{
				throw new BTSExceptionRequestProcessor("There was an error moving reserved memory space to standby space: " +
						moveToStandbyRetObj.getInternalErrorMessage());
			}
		}
		
		//now get the current memory block status to know which blocks to update
		UnifiedExternalReturnObject<Map<String, WAVEstr.EStatus>> blocksStatusRetObj = guestConnection.getMemoryBlocksStatus();
		if(blocksStatusRetObj.isEndedError())
		{
			throw new BTSExceptionRequestProcessor("Could not get the current status of the memory blocks.");
		}
		
		updateProgress(40);
		
		Map<String, WAVEstr.EStatus> blocksStatus = blocksStatusRetObj.getReturnData();
		int addedMemoryBlocks = 0;
		
		// Walks blocks in the map's key order, skips blocks already online, and stops once enough
		// blocks have been switched; a failed switch throws, and blocks already switched stay
		// online.
		for(String block : blocksStatus.keySet())
		{
			if(addedMemoryBlocks == numBlocksToAdd)
			{
				break;
			}
			
			if(blocksStatus.get(block).equals(WAVEstr.EStatus.ONLINE))
			{
				continue;
			}
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Changing memory block " + block + " status to online.", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			UnifiedExternalReturnObject<Boolean> changeBlockRetObj = guestConnection.changeMemoryBlockStatus(block, WAVEstr.EStatus.ONLINE);
		
			if(changeBlockRetObj.isEndedError())
			{
				throw new BTSExceptionRequestProcessor("There was an error changing memory block " + block + " status to online.");
			}
			
			addedMemoryBlocks++;
		}
		
		// Triggers when there were fewer non-online blocks than needed; the message reports the
		// added amount in MB (blocks times block size).
		if(addedMemoryBlocks != numBlocksToAdd)
		{
			throw new BTSExceptionRequestProcessor("The amout of memory that was added (" + (addedMemoryBlocks * blockSize) +
					") is smaller than the required amount (" + memorySizeToAdd + ").");
		}
		
		updateProgress(70);

		// The directory and knowledge base are updated only when the request flag converts to
		// true; otherwise only the live guest is changed.
		boolean isUpdateDirectory = WAVEconv.str2boolean(shouldUpdateDirectory);
		//update the guest directory and z/VM knowledge base
		if(isUpdateDirectory)
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating the guest's directory.", WAVEDebug.DEBUG_LVL_INFORMATION);
			ConnectionTozVMAPI apiConn = null;
			
			try
			{
				// A missing API connection for the system is reported as the SRF exception type,
				// which the method declares for this case.
				apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
			}
			catch (BTSNoSuchElementException e)
			{
				throw new BTSExceptionSRFRequestProcessor(e.getMessage());
			}
			
			// The Integer at index 0 of the returned array is later handed to
			// addCommandDefineStorage together with the new command text.
			Object[] idxToCmd = getDefineStorageLocationInDirectoryCommands(apiConn, sysName, guestName);
		
			//queries the guest to get the current memory sizes
			queryMemoryRetObj = guestConnection.queryVirtualMemory();
			if(queryMemoryRetObj.isEndedError())
			{
				throw new BTSExceptionRequestProcessor("There was an error querying the current memory sizes: " +
						queryMemoryRetObj.getInternalErrorMessage());
			}
			
			//parse the current memory sizes
			currentMemorySizes = getCurrentMemorySizes(guestConnection, queryMemoryRetObj.getReturnData());
			
			String cmd = getNewCommandDefineStorage(
								currentMemorySizes.getOnlineMemory(),
								currentMemorySizes.getStandbyMemory(),
								currentMemorySizes.getReservedMemory());
		
			//starts the update process with z/VM
			addCommandDefineStorage(apiConn, (Integer)idxToCmd[0], sysName, guestName, cmd);
			
			//query the guest directory
			UnifiedExternalReturnObject<List<String>> guestDirRet = apiConn.guestDefinitionQuery(getAuditToken(), getRequestor(), guest.getName());
			// Only empty or missing data is treated as failure here; the return status of the
			// definition query is not examined.
			List<String> detList = guestDirRet.getReturnData();
			if(detList == null || detList.size() == 0)
			{
				throw new BTSExceptionRequestProcessor("Error while updating the directory DEFINE STORAGE command for z/VM guest " + guestName + " in z/VM system " + sysName + ": " + "Failed to update Guest Directoty");
			}
			// The directory lines are joined with newlines into the single text stored in the
			// knowledge base.
			String direcotryStr = WAVEstr.listStringToStringNoChainStart(detList, "\n");
			
			// Directory and memory sizes update in the knowledge base.
			UnifiedExternalReturnObject<Boolean> retDB = 
			ConnectionToSQLGuests.getInstance()
					.updatezVMUserMemoryandDirecotry(guest.getDirectoryID(), guest.getName(), currentMemorySizes.getOnlineMemory(), currentMemorySizes.getStandbyMemory(), currentMemorySizes.getReservedMemory(),
							direcotryStr, getRequestor());
			if (!retDB.isEndedOK())
			{
				throw new BTSExceptionRequestProcessor(
						"Error while updating the directory and the memory sizes in the knowladge base for z/VM guest " + guestName + " in z/VM system "
								+ sysName + ": " + "Failed to update Guest Directoty");
			}
		}
		// Runs whether or not the directory was updated.
		setNotificationForAllSystemsInDirectory(guest);		
		//set in 100
		updateProgress(100);
	}
	
	/**
	 * Turns the raw output of queryVirtualMemory into a zVMMemory, converting a parse error into a
	 * request failure; process calls it for both the first query and the second one.
	 */
	private zVMMemory getCurrentMemorySizes(ConnectionTozVMGuest guestConnection, String queryData) throws BTSExceptionRequestProcessor {
		UnifiedExternalReturnObject<zVMMemory> memorySizesRetObj = guestConnection.getVirtualMemorySizes(queryData);
		if(memorySizesRetObj.isEndedError())
		{
			throw new BTSExceptionRequestProcessor("There was an error parsing the current memory sizes: " +
					memorySizesRetObj.getInternalErrorMessage());
		}
		
		return memorySizesRetObj.getReturnData();
	}

	/**
	 * Get the z/VM system for the audit message.
	 * 
	 * @return A string with the z/VM system
	 */
	@Override
	protected String getSystemForAuditMessage()
	{
		return (String)getRequest().getParameterValue("systemName");
	}
	
	/**
	 * Get the system log message for success.
	 * 
	 * @return The system log message
	 */
	@Override
	protected String getAuditSuccessCode()
	{
		return "HWVB0192I";
	}
	
	/**
	 * Get the parameters for the success audit message
	 * 
	 * @return The success parameters
	 */
	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		// Success parameters are guest name, system name, the literal "Online Memory", then the
		// old and new online sizes from the fields set by process.
		LinkedList<String> parms = buildAuditParms();
		if(parms != null)
		{
			parms.add(String.valueOf(currOnlineMemory));
			parms.add(String.valueOf(newOnlineMemoryForAudit));
		}
		
		return parms;
	}
	
	/**
	 * Get the system log message for error.
	 * 
	 * @return The system log message
	 */
	@Override
	protected String getAuditErrorCode()
	{
		return "HWVB5192E";
	}
	
	/**
	 * Get the parameters for the error audit message
	 * 
	 * @return The error parameters
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		// Error parameters share the same three leading values and end with the failure reason.
		LinkedList<String> parms = buildAuditParms();
		if(parms != null)
		{
			parms.add(reason);
		}
		
		return parms;
	}
	
	private LinkedList<String> buildAuditParms()
	{
		// Reads the names straight from the request parameters, so these values do not depend on
		// how far process got.
		return WAVEstr.convertStringsToLinkedList( new String[] {
				(String)getRequest().getParameterValue("guestName"),
				(String)getRequest().getParameterValue("systemName"),
				"Online Memory"});
	}
}
