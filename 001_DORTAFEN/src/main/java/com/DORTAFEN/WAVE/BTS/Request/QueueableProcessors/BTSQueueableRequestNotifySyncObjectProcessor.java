/*
 * Releases a sync lock for a guest object on behalf of the client. It validates the ObjectID
 * parameter and splits it into guest and system names. Unless the guest's stored state already
 * reads Active, it asks the z/VM system for the guest's live status through the API connection and
 * aborts when the guest is not running. It then records who released the lock and when on the
 * shared WAVESyncLock, and wakes every thread waiting on that object. The guest and system names
 * are kept in fields that the audit methods read, and blank or missing values appear there as
 * unknown.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * <h1>Request Processor</h1> <p/>
 * This class processes a request from the wave client to release the lock held on a sync object.
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestNotifySyncObjectProcessor extends BTSRequestProcessor
{
    /**
     * Shown in audit parameters in place of a guest or system name that is null or empty; see
     * getDisplayName.
     */
    private static final String UNKNOWN = "unknown";
    /**
     * Set by process before the name checks that can throw, so failure audits still name the guest
     * and system when they were parsed.
     */
    private String guestName;
    private String systemName;

    @Override
    protected void process()
            throws BTSExceptionRequestProcessor
    {
        String syncObjectID = (String)this.getRequest().getParameterValue("ObjectID");
        // The message is built before the null check, so a missing ID produces the text 'Guest ID
        // null' through string concatenation.
        String errorClientNotFoundMessage = "Guest ID " + syncObjectID + " was not found";
        if (syncObjectID == null || syncObjectID.isEmpty())
        {
            throw new BTSExceptionRequestProcessor(errorClientNotFoundMessage);
        }
        else
        {
            // set for the audit message to be able to consume it
            guestName = WAVEstr.getObjectNameFromObjectID(syncObjectID);
            systemName = WAVEstr.getObjectSystemFromObjectID(syncObjectID);
            
            boolean isGuestNullOrEmpty  = (guestName  == null || guestName.isEmpty());
            boolean isSystemNullOrEmpty = (systemName == null || systemName.isEmpty());
            
            // Either part missing means the ID could not be split into guest and system, and that
            // case is reported with the same not-found message as an absent ID.
            if (isGuestNullOrEmpty || isSystemNullOrEmpty)
            {
                throw new BTSExceptionRequestProcessor(errorClientNotFoundMessage);
            }
            else
            {
                // The system must be known to the system manager, and a null result stops the
                // request before any guest lookup or API call.
                zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(systemName);
                
                if(null == currSys)
                {
                    throw new BTSExceptionRequestProcessor("Could not get system for guest " + syncObjectID);
                }
                
                // The guest's stored properties and its system build the zVMuser whose stored
                // activity state decides whether a live status query is needed.
                HashMap<String, Object> currMap = populatePropertiesForGuest(systemName, guestName);
                zVMuser currUser = new zVMuser(currMap, currSys);

                // if the guest is not known as active, query its live status and abort if it is not running
                if(! "Active".equals(currUser.isActive()) )
                {
                    ConnectionTozVMAPI apiConn = null;
                    
                    try
                    {
                        // A missing API connection surfaces as BTSNoSuchElementException and is
                        // rethrown with its message, so apiConn is never used while still null.
                        apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
                    }
                    catch (BTSNoSuchElementException e)
                    {
                        throw new BTSExceptionRequestProcessor(e.getMessage());
                    }
    
                    // The status query runs under this request's audit token and requestor, and a
                    // result that did not end OK is reported with its RC and RS codes.
                    UnifiedExternalReturnObject<String> retObj = apiConn.guestStatusQuery(this.getAuditToken(), this.getRequestor(),
                                                                                          guestName);
                    
                    if (!retObj.isEndedOK())
                    {
                        throw new BTSExceptionRequestProcessor("Failed to retrieve status for z/VM Guest from z/VM System." +
                                                               " RC: " + retObj.getRC()+
                                                               ", RS: " + retObj.getRS());
                    }
                    
                    // isActiveVM judges the returned status text, and the release goes ahead only
                    // when it reports the guest active.
                    if (!currUser.isActiveVM(retObj.getReturnData()))
                    {
                        throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest: " + guestName + " is not active");
                    }
                }
            }
            
            
            // Both the stored-Active path and the verified-live path reach this point, because
            // every failed check above has already thrown.
            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
                    "Releasing lock for object " + syncObjectID + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
            WAVESyncLock syncObject = WAVESyncObjectRepository.getInstance().getSyncObjectForID(syncObjectID);
            // notifyAll may only be called while the object's monitor is held, otherwise Java
            // throws IllegalMonitorStateException. Holding it also makes the releaser and time
            // visible to the woken threads.
            synchronized(syncObject)
            {
                // Stored as the WAVE user name followed by ' at ' and the address the client
                // connected from.
                syncObject.setReleaser(this.getRequest().getBTSWorkunit().getClient().getWAVEUserName() +
                        " at " + this.getRequest().getBTSWorkunit().getClient().getConnectedFromIP());
                // Release time is wall-clock milliseconds since the epoch.
                syncObject.setReleaseTime(System.currentTimeMillis());
                // free up all waiting processes
                syncObject.notifyAll();
                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
                        "Lock released for object " + syncObjectID +
                        " from " + this.getRequest().getBTSWorkunit().getClient().getConnectedFromIP(),
                        WAVEDebug.DEBUG_LVL_INFORMATION);
            }
            return;
        }
    }

    @Override
    protected String getSystemForAuditMessage()
    {
        return getDisplayName(systemName);
    }

    @Override
    protected String getAuditSuccessCode()
    {
        // Notify sync object
        return "HWVB0416I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms()
    {
        return buildAuditParameters();
    }

    @Override
    protected String getAuditErrorCode()
    {
    	// Notify sync object
        return "HWVB5416E";
    }

    /**
     * Starts from a fresh list of guest and system display names and appends the failure reason as
     * the third entry.
     */
    @Override
    protected LinkedList<String> getAuditErrorParms(String reason)
    {
        LinkedList <String> parmList = buildAuditParameters();
        if (parmList != null)
        {
            parmList.add(reason);
        }
        return parmList;
    }

    /**
     * Builds a new list on each call, so the success and error audits never share or accumulate
     * entries. The order is guest name, then system name.
     */
    private LinkedList<String> buildAuditParameters()
    {
        return WAVEstr.convertStringsToLinkedList(new String [] {
                                                                 getDisplayName(guestName),
                                                                 this.getSystemForAuditMessage()
                                                               });
    }
    
    /**
     * Maps null or empty to UNKNOWN. For example, a request that failed before its names were
     * parsed audits them as 'unknown'.
     */
    private String getDisplayName(String entity)
    {
        return (entity == null || entity.isEmpty()) ? UNKNOWN : entity;
    }
}
