/*
 * Registers a new Linux repository. process reads the repository parameters from the request, and
 * the distribution, architecture, version and service pack from the workunit's common request data
 * map. It validates them, picks a Service Machine minidisk address, inserts the record through
 * ConnectionToSQLLinuxRepository, adds the new ID to LinuxRepositoryManager and queues an
 * object-added message for clients. Progress is reported at 40, 70 and 90, and any failed check
 * throws BTSExceptionRequestProcessor. The audit overrides build their parameters from the
 * request's repoName, so success and error audits name the same repository.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLLinuxRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.objects.linuxRepository.parms.LinuxRepositoryParmsUbuntu;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class BTSQueueableRequestLinuxRepositoryAddProcessor extends BTSRequestProcessor
{

    @Override
    protected void process() throws BTSExceptionRequestProcessor
    {
        String newRepoName = (String) getRequest().getParameterValue("repoName");
        String newRepoDesc = (String) getRequest().getParameterValue("repoDesc");
        String newRepoServerIP = (String) getRequest().getParameterValue("repoServerIP");
        String newRepoMediaLocation = (String) getRequest().getParameterValue("repoMediaLocation");
        String newRepoProtocol = (String) getRequest().getParameterValue("repoProtocol");
        String newRepoProtocolUsername = (String) getRequest().getParameterValue("repoUserName");
        String newRepoProtocolPassword = (String) getRequest().getParameterValue("repoPassword");
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving repository contents information...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // Read the distribution, architecture, version and service pack values that were put in the common data map
        String linuxDist = (String)getRequest().getBTSWorkunit().getCommonRequestDataMap().get("Repository_Linux_Distribution");
        // Map lookups use the exact string key, and this one reads Respository_Linux_Arch;
        // changing the spelling here alone would read a different entry.
        String linuxArch = (String)getRequest().getBTSWorkunit().getCommonRequestDataMap().get("Respository_Linux_Arch");
        String linuxVersion = (String)getRequest().getBTSWorkunit().getCommonRequestDataMap().get("Repository_Linux_Version");
        String linuxSP = (String)getRequest().getBTSWorkunit().getCommonRequestDataMap().get("Repository_Linux_SP");
        updateProgress(40);
        // All four values must be non-empty; an empty string for any of them, such as the service
        // pack, stops the request before an address is allocated or a record is written.
        if (linuxDist.length() == 0 || linuxArch.length() == 0 || linuxVersion.length() == 0 || linuxSP.length() == 0)
        {
            throw new BTSExceptionRequestProcessor("Failed to identify repository contents");
        }
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Found contents to be: " + linuxDist + " version " + linuxVersion + " Service Pack " + linuxSP + ", architecture: " + linuxArch, WAVEDebug.DEBUG_LVL_INFORMATION);
        
        // Check that the media location does not exceed the length limit for Ubuntu
        if ("Ubuntu".compareToIgnoreCase(linuxDist) == 0 && newRepoMediaLocation.length() > LinuxRepositoryParmsUbuntu.MAX_MEDIA_LOCATION_LENGTH)
        {
            throw new BTSExceptionRequestProcessor("Can not use a media location longer than " + LinuxRepositoryParmsUbuntu.MAX_MEDIA_LOCATION_LENGTH + " for Ubuntu");
        }
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Allocating minidisk address in " + GlobalProductName.productShortName + " Service Machines...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // This default is kept when no known repository has a minidisk address, including when the
        // descriptor list is empty.
        String newSMMinidiskAddress = "400";
        List<Integer> usedMinidiskAddresses = new ArrayList<Integer>();
        // Collects the addresses recorded by every known repository descriptor; descriptors whose
        // address is null are skipped.
        Iterator<LinuxRepositoryDescriptor> descI = LinuxRepositoryManager.getInstance().getRepoDescList().iterator();
        while(descI.hasNext())
        {
            LinuxRepositoryDescriptor tmpDesc = descI.next();
            String tmpAddress = tmpDesc.getServiceMachineMinidiskAddress();
            if (tmpAddress != null)
            {
                Integer addressInt = WAVEconv.hex2int(tmpAddress);
                usedMinidiskAddresses.add(addressInt);
            }
        }
        // The new address is one above the highest in use, not the first gap: with 400, 401 and
        // 405 in use, 0x405 + 1 gives "406" even though 402 is free. Integer.toHexString writes
        // lowercase digits, so after 0x409 the result is "40a".
        if (usedMinidiskAddresses.size() > 0)
        {
            Collections.sort(usedMinidiskAddresses);
            int lastUsedAddress = usedMinidiskAddresses.get(usedMinidiskAddresses.size() - 1);
            newSMMinidiskAddress = Integer.toHexString(lastUsedAddress + 1);
        }
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Allocated minidisk address " + newSMMinidiskAddress, WAVEDebug.DEBUG_LVL_INFORMATION);
        updateProgress(70);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Adding Linux repository to the " + GlobalProductName.productShortName + " knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // The insert carries the detected contents, the allocated address and the requester. Its
        // return data is the new repository's ID, which is turned into a string for both the
        // manager and the broadcast.
        UnifiedExternalReturnObject<Integer> addRet = ConnectionToSQLLinuxRepository.getInstance().addNewLinuxRepository(newRepoName, newRepoDesc, newRepoServerIP, newRepoMediaLocation, newRepoProtocol, newRepoProtocolUsername, newRepoProtocolPassword, linuxDist, linuxArch, linuxVersion, linuxSP, newSMMinidiskAddress, getRequestor());
        if (addRet.isEndedOK())
        {
            updateProgress(90);
            // The in-memory manager is only updated after the database insert succeeds, so a
            // failed insert leaves it unchanged.
            LinuxRepositoryManager.getInstance().addRepoDescToList(addRet.getReturnData().toString());
            // Send broadcast object added message to clients
            BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "LinuxRepository", addRet.getReturnData().toString(), false);
            BTSMasterService.getInstance().queueMessage(addMsg);
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Successfully added Linux repository to the " + GlobalProductName.productShortName + " knowledgebase.", WAVEDebug.DEBUG_LVL_INFORMATION);
        }
        else
        {
            // A failed insert ends the request with no manager entry and no broadcast.
            throw new BTSExceptionRequestProcessor("Failed to add Linux repository to the " + GlobalProductName.productShortName + " knowledgebase");
        }
    }

    @Override
    protected String getSystemForAuditMessage()
    {
        return "N/A";
    }

    @Override
    protected String getAuditSuccessCode()
    {
        return "HWVB0350I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms()
    {
        return buildAuditParameters();
    }
    
    @Override
    protected String getAuditErrorCode()
    {
        return "HWVB5350E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason)
    {
        // buildAuditParameters always returns a list, so the reason is appended after the
        // repository name, e.g. [myRepo, reason].
        LinkedList<String> parmList = buildAuditParameters();
        if (parmList != null)
        {
            parmList.add(reason);
        }
        return parmList;
    }

    /**
     * Returns a one-element list holding the request's repoName, or "Unknown" when it is null or
     * empty; both audit paths start from this list.
     */
    private LinkedList<String> buildAuditParameters()
    {
        LinkedList<String> parmList = new LinkedList<String>();
        String repoName = (String) getRequest().getParameterValue("repoName");
        if (repoName != null && repoName.length() != 0)
        {
            parmList.add(repoName);
        }
        else
        {
            parmList.add("Unknown");
        }
        return parmList;
    }
}
