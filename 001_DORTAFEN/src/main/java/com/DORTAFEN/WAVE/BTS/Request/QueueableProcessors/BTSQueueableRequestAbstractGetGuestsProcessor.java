package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Base class for guest-listing requests. It filters a system's guests and writes each match to the
 * CORlog as a CSV row. The header flag and the row count carry across calls, so several systems
 * printed by one instance share one header and one count.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 "
+ "(c) Copyright IBM Corp. 2015, 2016.  All Rights Reserved. "
+ "US Government Users Restricted Rights - Use, duplication or "
+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public abstract class BTSQueueableRequestAbstractGetGuestsProcessor extends BTSRequestProcessor{

    //bool indicates that CSV header was printed to CORlog
    protected boolean csvHeaderPrinted = false;
    /**
     * Counts the rows printGuest has written. writeToCORIfNoGuestFound reports "no guests" only
     * while it is still 0.
     */
    protected int guests = 0;

    /**
     * Prints the guests of the given system to the CORlog
     * if a) the requestor has BTS scope for the system
     * b) the guest matches the "Active" parameter
     * c) the guest name matches the "GuestFilter" regex parameter
     * (or the filter is empty)
     * d) the requestor has permission to display the guest
     * 
     * @param sysName
     * @throws BTSExceptionRequestProcessor if the filter is not a valid regex
     */
    protected void printMatchedGuests (String sysName) throws BTSExceptionRequestProcessor
    {
        //BTS scope check. Does requestor have BTS scope to "Get" this system?
        WaveUser loggedInUser = new WaveUser(getRequestor()); 
        boolean hasScopeForSystem = loggedInUser.hasScopeEntry("System", sysName, sysName);
        // A system outside the requestor's scope adds no rows and raises no error.
        if (!hasScopeForSystem)
        {
            return; //break out of pattern-search logic block. No matches possible for this system.
        }

        zVMsystem zvmSystem = zVMsystemManager.getInstance().getSystemByName(sysName);
        
        // An unknown system name is skipped silently, the same way as a system out of scope.
        if(zvmSystem == null)
        {
            return; //break out of pattern-search logic block. No matches possible for this system.
        }

        //status of every user on this system, keyed by user ID
        HashMap<String, String> currUserStatusMap = ConnectionToSQLGuests.getInstance().
            getStatusForAllUsers(zvmSystem.getName()).
            getReturnData();

        // If the status lookup returns no map, this system adds nothing.
        if(currUserStatusMap == null)
        {
            return;
        }


        String guestFilter = (String) this.getRequest().getRequestParameters().get("GuestFilter");
        boolean activeOnly = false;

        // Any value other than "active", in any case, lists guests of every status.
        if ( ((String)this.getRequest().getRequestParameters().get("Active")).equalsIgnoreCase("active") )
        {
            activeOnly = true;
        }

        // Before executing text patterns in the filter, ensure API won't error
        // on an illegal filter.
        String filter = guestFilter;

        // Pattern.matches compiles the filter, and only that compile step can throw here. A bad
        // filter therefore becomes a request error carrying the regex description before any row
        // is written.
        try
        {
            Pattern.matches(filter, "FILTER TEST");
        }
        catch (PatternSyntaxException e)
        {
            throw new BTSExceptionRequestProcessor (
                    "Error - The filter " + guestFilter
                    + " contains incorrect regex syntax. "
                    + "Regex message: \n" + e.getDescription());
        }

        //compile the filter string into a regex pattern
        Pattern compile = Pattern.compile(guestFilter);

        //iterate through all users of the system
        Iterator<Map.Entry<String,String>> guestIterator = currUserStatusMap.entrySet().iterator();
        while (guestIterator.hasNext())
        {
            boolean userIsActive = false;
            Map.Entry<String,String> entry  = guestIterator.next();
            String currUserID = entry.getKey();
            // User IDs are keyed as system name, a dot, then user name, so "SYS1.LINUX01" gives
            // "LINUX01". An ID without a dot is kept whole, because indexOf returns -1 and
            // substring then starts at 0.
            String currUserName = currUserID.substring(currUserID.indexOf(".")+1);//trim systemName off of user ID

            // With activeOnly, only a status of exactly "Active" passes. Without it, every guest
            // passes.
            if((activeOnly && entry.getValue().equals("Active")) || !activeOnly)
            {
                userIsActive = true;
            }

            if(!userIsActive) { continue; } //user doesn't meet "Active" condition. Skip to next iteration.

            //check filter
            boolean isRegexMatch = compile.matcher(currUserName).matches() || guestFilter.equals(currUserName);
            // An empty regex matches only an empty name, so this flag is what lets an empty
            // filter, or the literal text "null", list every guest.
            boolean isGuestFilterEmpty = guestFilter == null || guestFilter.equals(null) || guestFilter.equals("") || guestFilter.equals("null");
            if(!isRegexMatch && !isGuestFilterEmpty) { continue; } //current user doesn't match filter pattern. Skip to next iteration.

            
            
            //pull user data from DB
            UnifiedExternalReturnObject<HashMap<String, Object>> currData
                     = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, currUserName);
     
            // The full property record is loaded only for guests that passed the status and name
            // checks, because the Display permission check needs a zVMuser.
            zVMuser user = new zVMuser(currData.getReturnData(), zvmSystem);

            //check security
            boolean hasPermission = loggedInUser.hasPermissionForAction(user, zvmSystem, "Display");
            if (hasPermission)
            {
                // The status printed is the map value, so with activeOnly it is always "Active".
                this.printGuest(sysName, currUserName, entry.getValue(), currUserID);
            }
         }


    }   // End printMatchedGuests

    /**
     * Prints a line of current users data to the CORlog,
     * preceded by the CSV header on the first call.
     * @param sysName
     * @param currUserName
     * @param userCurrentStatus
     * @param currUserID
     */
    protected void printGuest(String sysName, String currUserName,
                String userCurrentStatus, String currUserID)
    {

            // The header is written once per instance, just before the first row, so a run with no
            // matches logs no header.
            if (csvHeaderPrinted == false)
            {
                WAVECORManager.getInstance().updateCOREntryLog(
                    getRequest(),
                    this.getClass().getName(),
                    ",VM_System_Name,VM_User_Name,VM_User_Status,Connection_IP_Address",
                    WAVEDebug.DEBUG_LVL_ALWAYS);
                csvHeaderPrinted = true;  
            }

            // This string is either empty or starts with a comma, which fills the last header
            // column.
            String networkString = getNetworkingString(currUserID);
            WAVECORManager.getInstance().updateCOREntryLog(
                getRequest(),
                this.getClass().getName(),
                "," + sysName
                + "," + currUserName
                + "," + userCurrentStatus
                + networkString,
                WAVEDebug.DEBUG_LVL_ALWAYS);
            guests++;
        
    }
    
    protected String getNetworkingString(String currUserID) {
        String networkString = "";
         // At this point, we know the user should be returned; add
        // any connection data to the return message.
        List<HashMap<String, Object>> connections =
                ConnectionToSQLGuests.getInstance()
                .getAllConnectionsForGuest(currUserID).getReturnData();
        if (connections.isEmpty() == false)
        {
            networkString = networkString + ",";
            Iterator<HashMap<String, Object>> i = connections.iterator();
            while (i.hasNext())
            {
                HashMap<String, Object> connection = i.next();

                // Append each known IP address, separated by "+".
                if(connection.get("Connection_IP_Address") != null)
                {
                    networkString = networkString
                        + connection.get("Connection_IP_Address")
                        + "+";
                }
            }
            // Drop the last character (the trailing "+", or the
            // leading "," if no address was found).
            networkString = networkString.substring(0,
                networkString.length() - 1);
        }
        
        return networkString;
    }

    /**
     * If no user data was returned we still need to let them know
     */
    protected void writeToCORIfNoGuestFound() {
        //if no matches, say so
        if(guests < 1){
            WAVECORManager.getInstance().updateCOREntryLog(
                    getRequest(),
                    this.getClass().getName(),
                    "No guests found matching these parameters.",
                    WAVEDebug.DEBUG_LVL_ALWAYS);
        }
    }


    /**
     * Auditing stuff below this point
     */
    @Override
    protected String getSystemForAuditMessage() {
        String sysName = (String) this.getRequest().getRequestParameters().
                                    get("SystemName");
        // A missing or empty SystemName is audited as "N/A".
        if(sysName == null || sysName.equals(""))
        {
          sysName = "N/A";   
        }
        
        return sysName;
    }
    
    @Override
    protected String getAuditSuccessCode(){
        return "HWVB0417I";
    }
    
    @Override
    protected LinkedList<String> getAuditSuccessParms(){
        return buildAuditParameters();
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5417E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        LinkedList<String> parmList = buildAuditParameters();
        // The reason is appended after the filter, so the error parameters are the filter, then
        // the reason.
        if(parmList != null){            
            parmList.add(reason);
        }
        
        return parmList;
    }
    
    private LinkedList<String> buildAuditParameters() {
         //create and return a LinkedList of strings to use in audit record.
        return WAVEstr.convertStringsToLinkedList(new String[]{
            (String) this.getRequest().getRequestParameters().
                get("GuestFilter")
        });
    }
}
