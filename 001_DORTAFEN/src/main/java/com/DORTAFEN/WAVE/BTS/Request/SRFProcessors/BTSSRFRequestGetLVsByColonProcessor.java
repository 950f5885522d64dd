/*
 * Queries logical volume data for one device on a Linux guest and returns the result object as the
 * request's reply. process() validates guestName and sysName, resolves the system through
 * zVMsystemManager, and builds a zVMuser from the guest's knowledge base properties. It then
 * connects with the supplied credentials, calls getLVsByColon with the requested device and
 * disconnects. The result object is stored under BTSMessageToSend in the work unit's common
 * request data map on success and failure alike. Errors up to and including the connection step
 * end in BTSExceptionSRFRequestProcessor.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuest;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved." + " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestGetLVsByColonProcessor extends BTSSRFRequestProcessor {

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
       
        // The request parameters
        String sysName = (String) this.getRequest().getParameterValue("sysName");
        String guestName = (String) this.getRequest().getParameterValue("guestName");
        String authUser = (String) this.getRequest().getParameterValue("authUser");
        String authPass = (String) this.getRequest().getParameterValue("authPass");
        String authPrvKey = (String) this.getRequest().getParameterValue("authPrvKey");
        String authPrvKeyPass = (String) this.getRequest().getParameterValue("authPrvKeyPass");
        String authRootPass = (String) this.getRequest().getParameterValue("authRootPass");
        // deviceName is forwarded to getLVsByColon as given, without the null and empty checks
        // applied to the two names below.
        String deviceName = (String) this.getRequest().getParameterValue("deviceName");

        // verify that the request has all of its required parameters
        if ( (guestName == null) || (guestName.length() == 0) ) {
                // guestName is checked before sysName, so with both missing only the guest-name
                // error is reported; whitespace-only names pass.
                throw new BTSExceptionSRFRequestProcessor("Error receiving the guest name parameter in the request.");
        }
        if ( (sysName == null) || (sysName.length() == 0) ) {
                throw new BTSExceptionSRFRequestProcessor("Error receiving the system name parameter in the request.");
        }

        // The system must be known to zVMsystemManager; otherwise the request stops before any
        // database or guest access.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null) {
            throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + " ...");
        }

        // On a failed knowledge-base read, its RC and RS go into the exception message, because
        // the return object is not passed on.
        UnifiedExternalReturnObject<HashMap<String,Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
        if (!guestDetRet.isEndedOK()) {
            throw new BTSExceptionSRFRequestProcessor("Knowledgebase error retrieving information about z/VM guest " + guestName + "." +
                                                    " RC: " + guestDetRet.getRC() + ", RS: " + guestDetRet.getRS());
        }

        // The raw cast hands the stored property map to zVMuser unchecked, together with the
        // resolved system.
        zVMuser currGuest = new zVMuser((HashMap) guestDetRet.getReturnData(),currSys);

        // connectToLinuxGuest may throw BTSExceptionRequestProcessor; the catch below turns it
        // into the declared exception type.
        try {
            // Connect to the requested guest
            ConnectionTozVMGuest currWAVEConnection = this.connectToLinuxGuest(currGuest, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);

            if (!currWAVEConnection.isConnected()) {
                throw new BTSExceptionSRFRequestProcessor("Failed to connect to z/VM guest");
            }
            if (currWAVEConnection != null && currWAVEConnection.isConnected()) {
                // The connection is closed right after the query and before the result is checked,
                // so neither outcome leaves it open.
                UnifiedExternalReturnObject<String> retQuery = currWAVEConnection.getLVsByColon(deviceName);

                currWAVEConnection.disconnect();

                // Success and failure each write only a debug-level COR entry and let the request
                // continue.
                if (retQuery.isEndedOK()) {
                    WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", 
                                               "The LV data was queried successfully for guest "+guestName+".", 
                                               WAVEDebug.DEBUG_LVL_DEBUG);
                }
                else {
                    WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", 
                                               "The LV data was not queried successfully for guest "+guestName+".", 
                                               WAVEDebug.DEBUG_LVL_DEBUG);
                }

                // The result object is stored whatever its outcome, so the caller reads success or
                // failure from its return codes.
                this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retQuery);
            }
        }
        catch (BTSExceptionRequestProcessor e) {
            // Only the message of the original exception is carried over.
            throw new BTSExceptionSRFRequestProcessor(e.getMessage());
        }

    }

}
