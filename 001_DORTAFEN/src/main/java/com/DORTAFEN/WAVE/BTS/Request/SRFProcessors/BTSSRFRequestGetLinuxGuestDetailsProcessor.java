/*
 * Gathers a summary of a Linux guest in one request: hostname, network information, disk usage,
 * routes and uptime. process() performs the usual validation, system lookup and knowledge base
 * read to build a zVMuser, opens one connection, and runs the five queries on it in turn before
 * disconnecting. Each successful query adds its data to retMap under host, net, df, route or
 * uptime, while a failed one only writes a debug COR entry and leaves its key out. The map is
 * wrapped in a return object with codes 0 and 0 and stored under BTSMessageToSend, so partial
 * results still count as success.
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

import java.util.ArrayList;
import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2015.  All Rights Reserved." + " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestGetLinuxGuestDetailsProcessor extends BTSSRFRequestProcessor {

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        // retMap collects whichever query results succeed and retObject carries them back; both
        // are locals built fresh for each call, so no data carries over between requests.
        HashMap<String,Object> retMap = new HashMap<String,Object>();
        UnifiedExternalReturnObject<Object> retObject = new UnifiedExternalReturnObject<Object>();

        // The request parameters
        String sysName = (String) this.getRequest().getParameterValue("sysName");
        // Each value is cast to String, so a parameter of another type ends in a
        // ClassCastException; the auth values go to connectToLinuxGuest unchecked.
        String guestName = (String) this.getRequest().getParameterValue("guestName");
        String authUser = (String) this.getRequest().getParameterValue("authUser");
        String authPass = (String) this.getRequest().getParameterValue("authPass");
        String authPrvKey = (String) this.getRequest().getParameterValue("authPrvKey");
        String authPrvKeyPass = (String) this.getRequest().getParameterValue("authPrvKeyPass");
        String authRootPass = (String) this.getRequest().getParameterValue("authRootPass");

        // verify that the request has all of its required parameters
        if ( (guestName == null) || (guestName.length() == 0) ) {
                // guestName is validated before sysName, so with both missing only the guest-name
                // error is reported.
                throw new BTSExceptionSRFRequestProcessor("Error receiving the guest name parameter in the request.");
        }
        if ( (sysName == null) || (sysName.length() == 0) ) {
                throw new BTSExceptionSRFRequestProcessor("Error receiving the system name parameter in the request.");
        }

        // An unknown system name stops the request before the knowledge base or the guest is
        // touched.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null) {
            throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");
        }

        // RC and RS of a failed knowledge-base read are copied into the message, since the return
        // object is dropped.
        UnifiedExternalReturnObject<HashMap<String,Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
        if (!guestDetRet.isEndedOK()) {
            throw new BTSExceptionSRFRequestProcessor("Knowledgebase error retrieving information about z/VM guest " + guestName + "." +
                                                    " RC: " + guestDetRet.getRC() + ", RS: " + guestDetRet.getRS());
        }

        // The raw HashMap cast passes the property map to zVMuser unchecked, paired with the
        // resolved system.
        zVMuser currGuest = new zVMuser((HashMap) guestDetRet.getReturnData(),currSys);

        // Errors from connectToLinuxGuest are caught below and rethrown as the declared exception
        // type.
        try {
            // Connect to the requested guest
            ConnectionTozVMGuest currWAVEConnection = this.connectToLinuxGuest(currGuest, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);

            if (!currWAVEConnection.isConnected()) {
                throw new BTSExceptionSRFRequestProcessor("Failed to connect to z/VM guest");
            }
            if (currWAVEConnection != null && currWAVEConnection.isConnected()) {
                // One connection serves all five queries; it stays open until the last one has
                // run.
                UnifiedExternalReturnObject<String> retQuery = currWAVEConnection.getHostname();

                if (retQuery.isEndedOK()) {
                    WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", 
                                               "The OS was checked for guest "+guestName+".", 
                                               WAVEDebug.DEBUG_LVL_DEBUG);
                    // Only the hostname's return data is kept, under host; on failure the key is
                    // simply absent from the map.
                    retMap.put("host", retQuery.getReturnData());
                }
                else {
                    WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", 
                                               "The OS failed to be checked for guest "+guestName+".", 
                                               WAVEDebug.DEBUG_LVL_DEBUG);
                }

                // Network and route results are lists of string-to-string maps, stored unchanged
                // under net and route.
                UnifiedExternalReturnObject<ArrayList<HashMap<String,String>>> retQueryNetwork = currWAVEConnection.getNetworkInformation();
                if (retQueryNetwork.isEndedOK()) {
                    WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
                                               "The network information was retrieved for guest "+guestName, WAVEDebug.DEBUG_LVL_DEBUG);
                    retMap.put("net", retQueryNetwork.getReturnData());
                }
                else {
                    WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
                                               "Failed to retrieve network information for guest "+guestName, WAVEDebug.DEBUG_LVL_DEBUG);
                }
                // retQuery is reused for the disk and uptime queries because they return the same
                // String-typed object; the option string -aTl is passed to getDiskUtilization as
                // is.
                retQuery = currWAVEConnection.getDiskUtilization("-aTl");
                if (retQuery.isEndedOK()) {
                    WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
                                               "The disk usage information was retrieved for guest "+guestName, WAVEDebug.DEBUG_LVL_DEBUG);
                    retMap.put("df", retQuery.getReturnData());
                }
                else {
                    WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
                                               "Failed to retrieve disk usage information for guest "+guestName, WAVEDebug.DEBUG_LVL_DEBUG);
                }
                
                // A route failure, like the others, is only logged and does not affect the final
                // return codes.
                UnifiedExternalReturnObject<ArrayList<HashMap<String,String>>> retRouteQuery =  currWAVEConnection.getRoutes();
                if (retRouteQuery.isEndedOK()) {
                    WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
                                               "The network routing information was retrieved for guest "+guestName, WAVEDebug.DEBUG_LVL_DEBUG);
                    retMap.put("route", retRouteQuery.getReturnData());
                }
                else {
                    WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
                                               "Failed to retrieve network routing information for guest "+guestName, WAVEDebug.DEBUG_LVL_DEBUG);
                }

                // Uptime is the last query; its result overwrites retQuery, whose earlier data is
                // already saved in retMap.
                retQuery = currWAVEConnection.getUptime();
                if (retQuery.isEndedOK()) {
                    WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
                                               "The uptime information was retrieved for guest "+guestName, WAVEDebug.DEBUG_LVL_DEBUG);
                    retMap.put("uptime", retQuery.getReturnData());
                }
                else {
                    WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
                                               "Failed to retrieve uptime information for guest "+guestName, WAVEDebug.DEBUG_LVL_DEBUG);
                }

                // The connection is released only after all five queries, before the reply is
                // assembled.
                currWAVEConnection.disconnect();

                // Codes 0 and 0 are set no matter how many queries failed. Example: if getRoutes
                // and getUptime fail, retMap holds only host, net and df, and the caller still
                // sees RC 0, so it must check which keys are present.
                retObject.setReturnCodeNoMessage(0,0);
                retObject.setReturnData(retMap);

                // The wrapper holding retMap, not the map itself, is what the caller receives.
                this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObject);
            }
        }
        catch (BTSExceptionRequestProcessor e) {
            // Only the message of the caught exception is carried into the rethrown one.
            throw new BTSExceptionSRFRequestProcessor(e.getMessage());
        }

    }

}
