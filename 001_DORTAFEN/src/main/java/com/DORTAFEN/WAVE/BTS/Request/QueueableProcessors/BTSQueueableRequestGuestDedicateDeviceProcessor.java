/*
 * Dedicates a real device to a z/VM guest as a queued request, checking the knowledgebase and the
 * live guest directory before changing anything. The request's system, guest, real address and
 * virtual address are read into fields. The guest and real device are resolved from the
 * knowledgebase, and the guest's directory, merged with its profile when it has one, is fetched
 * through the TVP API and scanned for DED statements. If the device is already dedicated in the
 * knowledgebase, the addresses are only published to the workunit. Otherwise the API adds the
 * dedication, the stored directory and link table are refreshed, and change messages are queued.
 * The audit hooks at the end report the same four request values.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the request values in fields so that the audit methods below can read them after process
 * has run. The RDEV and VDEV fields hold the normalized addresses once processing gets past the
 * normalization step.
 */
@Copyright("Licensed Materials - Property of Example Vendor Inc. 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class BTSQueueableRequestGuestDedicateDeviceProcessor extends BTSQueueableRequestGuestProcessor
{
    // Request parameters and target guest
    private String targetSysName = null;
    private String targetGuestName = null;
    private String targetRDEV = null;
    private String targetVDEV = null;

    /**
     * Set once the guest's knowledgebase record has been loaded. Its ID serves as the owner ID of
     * dedication links, and its name is passed to the directory queries.
     */
    private zVMuser targetUser = null;

    @Override
    protected void process() throws BTSExceptionRequestProcessor
    {

        // Parameters are:
        // tvpName
        // guestName
        // targetRDEV
        // targetVirtualAddress
        this.targetSysName = (String) this.getRequest().getParameterValue("tvpName");
        // The guest name is validated just below. The system name is checked only through the
        // system lookup, and the two addresses are not checked here.
        this.targetGuestName = (String) this.getRequest().getParameterValue("guestName");
        this.targetRDEV = (String) this.getRequest().getParameterValue("targetRDEV");
        this.targetVDEV = (String) this.getRequest().getParameterValue("targetVirtualAddress");

        // ####################
        // Verify the guest name and get its details from the DB
        // ####################

        // Get the target user
        if( this.targetGuestName == null || this.targetGuestName.length() == 0)
        {
            throw new BTSExceptionRequestProcessor( "Invalid guest name");
        }

        // Get the z/VM system
        zVMsystem targetSystem = zVMsystemManager.getInstance().getSystemByName(this.targetSysName);
        // The system object is needed both for the API connection and for building the user and
        // profile objects, so nothing can proceed without it.
        if( targetSystem == null)
        {
            throw new BTSExceptionRequestProcessor( "Could not get z/VM system " + this.targetSysName + " for guest " + this.targetGuestName );
        }
        // Forms "system.guest" and is used only to name the guest in the knowledgebase error
        // message.
        String targetID = this.targetSysName + "." + this.targetGuestName;

        // ####################
        // Create a TVP API connection for communication with the TVP API
        // ####################

        ConnectionTozVMAPI apiConn = null;
        try
        {
            // A missing connection for the system surfaces as a processor exception carrying the
            // same message, so every failure leaves process through one exception type.
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem( targetSystem );
        }
        catch( BTSNoSuchElementException e)
        {
            throw new BTSExceptionRequestProcessor( e.getMessage());
        }

        // Get the guest definition from the database
        UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(this.targetSysName, this.targetGuestName);
        // Check that the query went well
        if(!guestDetRet.isEndedOK())
        {
            // Something went wrong, bail out
            throw new BTSExceptionRequestProcessor( "Knowledgebase error retrieving information about z/VM guest " + targetID + ". RC: "+guestDetRet.getRC() +", RS: " + guestDetRet.getRS());
        }

        // Built from the guest's property map. Its ID, name, profile flag and directory ID drive
        // every later step.
        this.targetUser = new zVMuser( guestDetRet.getReturnData(), targetSystem);
        
        // ####################
        // Register the existing volatile ENQ on the target user
        // ####################
        this.addExsistingVolatileENQ(this.targetUser.getENQname());
        
        // ####################
        // Check whether the required RDEV is already dedicated to the guest in the knowledgebase
        // ####################
        
        String targetRdevID = this.targetSysName + "." + this.targetRDEV;
        // Real devices are keyed by "system.address" using the address exactly as received, before
        // the lowercase normalization further down.
        RealDevice tmpRDEV = RealDeviceManager.getInstance().getRealDeviceByID( targetRdevID );
        if( tmpRDEV == null)
        {
            // Device not found in DB
            throw new BTSExceptionRequestProcessor( "Could not find RDEV " + this.targetRDEV );
        }
        
        // Check device dedication list
        boolean foundDBDev = false;
        // Stops at the first link whose owner type is "zVMUser" and whose owner ID matches this
        // guest. Links owned by other guests or by other kinds of owner are ignored, so foundDBDev
        // means dedicated to this guest in particular.
        Iterator<RealDeviceDedicatedLink> dedLinkI = tmpRDEV.getDedicateLinkList().iterator();
        while (dedLinkI.hasNext()) 
        {
            RealDeviceDedicatedLink tmpLink = dedLinkI.next();
            
            // Check if this device is already linked by this user
            if( tmpLink.getRealDeviceOwnerType().equals("zVMUser"))
            {
                // Device is linked in the DB
                if( tmpLink.getRealDeviceOwnerID().equals(this.targetUser.getID()))
                {
                    foundDBDev = true;
                    break;
                }
            }
        }
        
        // Addresses found in the directory
        String virtualAddress = "";
        // These hold the partner address found on a matching DED line. If several lines match, the
        // last one read wins.
        String realAddress = "";
        
        // ####################
        // Normalize the device addresses
        // ####################
        if( this.targetRDEV.length() > 0)
        {
            // Non-empty addresses are passed through WAVEstr.left and lowercased. The directory
            // tokens get the same treatment in the DED loop, so the two compare with plain equals.
            this.targetRDEV = WAVEstr.left(this.targetRDEV).toLowerCase();
        }
        if( this.targetVDEV.length() > 0)
        {
            this.targetVDEV = WAVEstr.left(this.targetVDEV).toLowerCase();
        }
        
        // foundVMrdev records that the requested real address appears in a DED statement.
        // foundVMvdev records that the requested virtual address does. The second flag can only be
        // set when a virtual address was supplied.
        boolean foundVMvdev = false;
        boolean foundVMrdev = false;
        
            // Get the guest directory from the API
            UnifiedExternalReturnObject<List<String>> guestDirRet = apiConn.guestDefinitionQuery(getAuditToken(), this.getRequestor(), targetUser.getName());
            
            // A failed directory query aborts before any device is dedicated, so no change has
            // been made yet at this point.
            if( !guestDirRet.isEndedOK())
            {
                throw new BTSExceptionRequestProcessor( "Failed to retrieve guest directory from z/VM system. RC: " + guestDirRet.getRC() + ", RS: " + guestDirRet.getRS() );
            }
            
            List<String> profileDirEntry = null;
            
            // Guests with a profile get the profile's directory merged in, because a DED statement
            // may live in the profile. Without one, null is passed and only the guest entry is
            // combined.
            if( targetUser.hasProfile())
            {
                // Now, lets retrieve the z/VM user profile object
                UnifiedExternalReturnObject<HashMap<String, Object>> retProf  = ConnectionToSQLProfiles.getInstance().getProfileByID(targetUser.getProfileID() );
                if (!retProf.isEndedOK())
                {
                    // Something went wrong, bail out
                    throw new BTSExceptionRequestProcessor( "Failed to retrieve profile information from database");
                }
                zVMprofile currProfile = new zVMprofile(retProf.getReturnData(), targetSystem);
                
                UnifiedExternalReturnObject<List<String>> profDirRet = apiConn.profileDefinitionQuery(getAuditToken(), this.getRequestor(), currProfile.getName());
                
                if( !profDirRet.isEndedOK())
                {
                    throw new BTSExceptionRequestProcessor( "Failed to retrieve profile directory from z/VM system. RC: " + profDirRet.getRC() + ", RS: " + profDirRet.getRS() );
                }
                
                profileDirEntry = profDirRet.getReturnData();
            }

            // Combine the guest and profile directory entries
            HashMap<String,List<String>> guestDir = constructFullGuestDirectoryHashMap( guestDirRet.getReturnData(), profileDirEntry);

            // Combined directory of guest and profile
            List<String> combinedDir = guestDir.get("combine");
            
            // Check the parsed Virtual and Real addresses
            Iterator<String> dirI = combinedDir.iterator();
            // Scans the "combine" list produced by the merge. The same list structure is used
            // again after the change to rewrite the stored directory.
            while( dirI.hasNext())
            {
                String tmpDirLine = dirI.next();
                // The line is cleaned before the prefix test, so the "DED" check and the split
                // below work on the cleaned text. "DED" matches both the abbreviated and the
                // spelled-out statement.
                tmpDirLine = WAVEstr.clean(tmpDirLine);
                
                // Look for dedicate statements
                if( tmpDirLine.toUpperCase().startsWith("DED"))
                {
                    // The line is split on single spaces. For a cleaned line such as "DEDICATE
                    // 0100 B000", token 1 is taken as the virtual address and token 2 as the real
                    // address.
                    String[] dirParts = tmpDirLine.split(" ");
                    String fcpVirtDevice = WAVEstr.left(dirParts[1]).toLowerCase();
                    String fcpRealDevice = WAVEstr.left(dirParts[2]).toLowerCase();
                    
                    // On a match, the virtual address paired with the requested real device is
                    // remembered for the conflict checks and for the workunit data.
                    if( fcpRealDevice.equals(this.targetRDEV))
                    {
                        foundVMrdev = true;
                        // The normalized form is kept, so it compares directly with the
                        // normalized requested address in the checks below.
                        virtualAddress = fcpVirtDevice;
                        // Log progress message
                        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
                                "Dedicated device " + targetRDEV + " found at virtual address " + virtualAddress, WAVEDebug.DEBUG_LVL_INFORMATION);
                        
                    }
                    // Only checked when a virtual address was requested. An empty request value
                    // never counts as found.
                    if( this.targetVDEV.length() > 0 && fcpVirtDevice.equals(this.targetVDEV))
                    {
                        foundVMvdev = true;
                        realAddress = fcpRealDevice;
                        // Log progress message
                        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
                                "Dedicated device virtual address " + targetVDEV + " is dedicated to " + realAddress, WAVEDebug.DEBUG_LVL_INFORMATION);
                    }
                }
            }

            // Example: the request is RDEV b000 at VDEV 0200, but the directory holds "DED 0100
            // b000". The real device is found with virtualAddress 0100, which differs from 0200,
            // so the request fails rather than dedicating the device twice.
            if( foundVMrdev && this.targetVDEV.length() > 0 && !virtualAddress.equalsIgnoreCase(this.targetVDEV))
            {
                throw new BTSExceptionRequestProcessor( "Found real device " + this.targetRDEV + " dedicated to " + virtualAddress + ", but should be dedicated to " + this.targetVDEV); 
            }
            
            // The reverse conflict: the requested virtual address is already taken by a different
            // real device. No VDEV length test is needed because foundVMvdev implies one was
            // supplied.
            if( foundVMvdev && !realAddress.equalsIgnoreCase(this.targetRDEV))
            {
                throw new BTSExceptionRequestProcessor( "Found virtual device " + this.targetVDEV + " dedicated to " + realAddress + ", but should be dedicated to " + this.targetRDEV ); 
            }
        
            // A device already dedicated in the knowledgebase must also be found in the directory
            
            if( foundDBDev)
            {
                // A device recorded in the knowledgebase for this guest needs no API call. The
                // only requirement is that the directory confirms it.
                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
                        "Device already dedicated to guest, locating virtual address...", WAVEDebug.DEBUG_LVL_INFORMATION);
                
                // If the knowledgebase says the device is dedicated but no DED line names it,
                // there is no virtual address to report, so the request fails.
                if( !foundVMrdev)
                {
                    throw new BTSExceptionRequestProcessor( "Could not find virtual device to already dedicated real device " + this.targetRDEV);
                }
                
                // Add the details to the common request data of the workunit
                this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("fCPRDEV", this.targetRDEV );
                // Later work in the same workunit can read the pair under the keys fCPRDEV and
                // fCPVDEV. This path fills them with the address found in the directory, not the
                // requested one.
                this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("fCPVDEV", virtualAddress );
                
                this.updateProgress(100);
                
                // This early return skips the virtual-address check below, so an already dedicated
                // device can be handled without the caller naming a virtual address.
                return;
            }
            
            // Only a new dedication needs a target virtual address. Whitespace alone counts as
            // missing.
            if( this.targetVDEV.trim().length() == 0)
            {
                throw new BTSExceptionRequestProcessor( "Virtual address is missing for real device " + this.targetRDEV + "..." );
            }
            
            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
                    "Dedicating device " + this.targetRDEV + " at virtual address " + this.targetVDEV + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
            
            // Cleared only when the API reports that the dedication already exists. In that case
            // the directory and link-table refresh below are skipped.
            boolean shouldUpdateDB = true;
            
            // ####################
            // Dedicate the device in the guest definitions
            // ####################
            UnifiedExternalReturnObject<Integer> dedRet = apiConn.guestDedicatedDeviceAdd(getAuditToken(), this.getRequestor(), this.targetUser.getName(), this.targetRDEV, this.targetVDEV, false);
            
            // Progress is reported at 50, then 60 after the directory refresh, and 100 at the end.
            this.updateProgress(50);
            
            if( dedRet.isEndedError())
            {
                // Return code 404 with reason 4 is treated as "already dedicated" and logged
                // rather than failing. Every other error pair aborts with the codes in the
                // message.
                if( dedRet.getRC() == 404 && dedRet.getRS() == 4)
                {
                    WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
                            "Dedicated device " + this.targetRDEV + " already exists at virtual address ", WAVEDebug.DEBUG_LVL_INFORMATION);                 
                    shouldUpdateDB = false;
                }
                else
                {
                    throw new BTSExceptionRequestProcessor( "API Error dedicating device to guest. RC: " + dedRet.getRC() + ", RS: " + dedRet.getRS() );
                }
            }
            
            // Refreshes the stored copy of the guest's directory so it includes the new DED
            // statement. It repeats the same guest-and-profile query and merge used for the checks
            // above.
            if( shouldUpdateDB)
            {
                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
                        "Updating user definitions...", WAVEDebug.DEBUG_LVL_INFORMATION);

                // ####################
                // We have a reply, lets refresh the guest's directory in the database to reflect the FCP assignments change
                // Get the guest directory from the API
                // ####################
                
                UnifiedExternalReturnObject<List<String>> guestDirForUpdateRet = apiConn.guestDefinitionQuery(getAuditToken(), this.getRequestor(), this.targetUser.getName());

                // A query failure here aborts even though the API has already accepted the
                // dedication.
                if( !guestDirForUpdateRet.isEndedOK())
                {
                    throw new BTSExceptionRequestProcessor( "Failed to retrieve guest directory from z/VM system. RC: " + guestDirForUpdateRet.getRC() + ", RS: " + guestDirForUpdateRet.getRS() );
                }
                
                // As in the first pass, this stays null for a guest without a profile, and the
                // merge then uses the guest entry alone.
                List<String> profileDirEntryForUpdate = null;
                
                if( targetUser.hasProfile())
                {
                    // Now, lets retrieve the z/VM user profile object
                    UnifiedExternalReturnObject<HashMap<String, Object>> retProf = ConnectionToSQLProfiles.getInstance().getProfileByID(targetUser.getProfileID() );
                    if (!retProf.isEndedOK())
                    {
                        // Something went wrong, bail out
                        throw new BTSExceptionRequestProcessor( "Failed to retrieve profile information from database");
                    }
                    zVMprofile currProfile = new zVMprofile(retProf.getReturnData(), targetSystem);
                    
                    UnifiedExternalReturnObject<List<String>> profDirRet = apiConn.profileDefinitionQuery(getAuditToken(), this.getRequestor(), currProfile.getName());
                    
                    if( !profDirRet.isEndedOK())
                    {
                        throw new BTSExceptionRequestProcessor( "Failed to retrieve profile directory from z/VM system. RC: " + profDirRet.getRC() + ", RS: " + profDirRet.getRS() );
                    }
                    
                    profileDirEntryForUpdate = profDirRet.getReturnData();
                }
                
                // Re-construct the guest directory
                HashMap<String,List<String>> directory = constructFullGuestDirectoryHashMap( guestDirForUpdateRet.getReturnData(), profileDirEntryForUpdate);

                // A null or incomplete merge result leaves the stored directory unchanged and
                // processing continues to the link table.
                if( directory == null )
                {
                    // Not fatal, the stored user definitions are left as they are
                }
                else
                {
                    if( directory.containsKey("combine") )
                    {
                        // We've got a directory, now lets update the definition list we already have with the latest and update the database
                        this.targetUser.setDirectoryEntry( directory.get("combine") );
                        
                        // Directory is updated now lets update the database
                        UnifiedExternalReturnObject<Boolean> retUpd = ConnectionToSQLGuests.getInstance().updatezVMUserDirectoryEntry( this.targetUser.getDirectoryID(), this.targetUser.getName(), this.targetUser.getDirectoryEntry());                     
                        // A failed directory update is only logged as a warning. The guest change
                        // message is queued only when the update succeeded.
                        if (!retUpd.isEndedOK())
                        {
                            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
                                    "Warning while updating user definitions. The user definitions will be updated when running next user update." , WAVEDebug.DEBUG_LVL_WARNING);
                        }
                        else
                        {
                            // Send object changed message
                            BTSMessagezVMObjectChanged chgGuestMsg = new BTSMessagezVMObjectChanged( this.getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMUser", this.targetUser.getID(), false );
                            // Tells listeners that the guest object changed, so that cached guest
                            // data can be reloaded.
                            BTSMasterService.getInstance().queueMessage(chgGuestMsg);
                        }
                    }
                }
                
                this.updateProgress(60);
                
                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
                        "Updating knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);

                // API request is complete and correct, lets update the Real Device Table
                RealDeviceDedicatedLink tmpLink = new RealDeviceDedicatedLink( tmpRDEV.getUniqueID(), "zVMUser", this.targetUser.getID(), targetSystem.getName() + "." + this.targetRDEV.toUpperCase(), "Directory");
                // The link's device ID is the system name plus the uppercased real address, for
                // example "SYS1.B000" for system SYS1 and address b000. The context is always
                // "Directory". The same five values go into the link table row.
                UnifiedExternalReturnObject<Integer> addRet = ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable( tmpLink.getRealDeviceUniqueAddress(), tmpLink.getRealDeviceOwnerType(), tmpLink.getRealDeviceOwnerID(), tmpLink.getRealDeviceDeviceID(), tmpLink.getRealDeviceDedicateContext());
                
                // The in-memory device is given the new link only after the table insert succeeds,
                // so the cache never holds a link the knowledgebase lacks.
                if( !addRet.isEndedOK())
                {
                    throw new BTSExceptionRequestProcessor( "Knowledgebase error dedicating device to guest. RC: " + addRet.getRC() + ", RS: " + addRet.getRS() );           
                }
                
                // Object successfully added to the database
                // Add the object to the object cache
                tmpRDEV.addDedicatedLink( tmpLink );

                // Send object changed messages

                BTSMessagezVMObjectChanged chgRDevMsg = new BTSMessagezVMObjectChanged( this.getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMRealDevice", this.targetSysName + "." + this.targetRDEV.toUpperCase(), false);
                // Three change messages follow: one for the real device keyed by "system.ADDRESS"
                // in uppercase, one for its device pool, and one for the guest.
                BTSMasterService.getInstance().queueMessage(chgRDevMsg);
                
                // The device pool ID comes from the real device's unique ID info, so the pool
                // whose contents changed is the one notified.
                BTSMessagezVMObjectChanged chgDevPoolMsg = new BTSMessagezVMObjectChanged( this.getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMDevicePool", tmpRDEV.getUniqueIDInfo().getDevicePoolID(),  false);
                BTSMasterService.getInstance().queueMessage(chgDevPoolMsg);

                BTSMessagezVMObjectChanged chgGuestMsg = new BTSMessagezVMObjectChanged( this.getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMUser", this.targetUser.getID(), false );
                BTSMasterService.getInstance().queueMessage(chgGuestMsg);
            }

            // Reached both after a fresh dedication and when the API reported an existing one.
            this.updateProgress(100);
    }

    @Override
    protected String getSystemForAuditMessage(){
        // Returns the system name from the request, or null if process never read it.
        return this.targetSysName;
    }
    
    @Override
    protected String getAuditSuccessCode(){
        return "HWVB0233I";
    }
    
    @Override
    protected LinkedList<String> getAuditSuccessParms(){
        // Parameters are built in the fixed order RDEV, guest, VDEV, system, which the success
        // code's message presumably depends on.
        return buildAuditParameters();
    }
    
    @Override
    protected String getAuditErrorCode(){
        return "HWVB5233E";
    }
    
    @Override
    protected LinkedList<String> getAuditErrorParms( String reason){
        // The error list is the success list with the failure reason appended as a fifth entry.
        // The null test guards the append in case the conversion returns no list.
        LinkedList<String>parmList = buildAuditParameters();
        if (parmList != null){
            parmList.add( reason );
        }
        return parmList;
    }
    
    /**
     * Reads the fields at call time, so the addresses appear normalized if processing reached that
     * step, and as received otherwise.
     */
    private LinkedList<String> buildAuditParameters(){
        return WAVEstr.convertStringsToLinkedList(new String[] {this.targetRDEV, this.targetGuestName, 
                this.targetVDEV, this.targetSysName  });
    }
}
