/*
 * Gathers top output and memory figures from one Linux guest and returns them together as one
 * nested map. The system and guest names are checked first, and the system is looked up. The
 * guest's stored properties are then read from the knowledgebase to build the guest object used to
 * log in with the supplied credentials. Both queries run over that single connection, which is
 * then closed, and two success flags choose the return code.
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

@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
		"(c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryGetTopInformationProcessor extends BTSSRFRequestProcessor {


    //******************************* Implemented Abstract Methods *****************************************\\

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {

        // Only these two names are required; they are checked just below, before any lookup or
        // connection is tried.
        String sysName = (String) (getRequest().getParameterValue("sysName"));
        String guestName = (String) (getRequest().getParameterValue("guestName"));

        // The credential values are passed on to connectToLinuxGuest unchecked, so any of them may
        // be null when the request leaves them out.
        String authUser = (String) (getRequest().getParameterValue("authUser"));
        String authPass = (String) (getRequest().getParameterValue("authPass"));
        String authPrvKey = (String) (getRequest().getParameterValue("authPrvKey"));
        String authPrvKeyPass = (String) (getRequest().getParameterValue("authPrvKeyPass"));
        String authRootPass = (String) (getRequest().getParameterValue("authRootPass"));


        if ((guestName == null) || (guestName.length() == 0))
            throw new BTSExceptionSRFRequestProcessor("Error receiving the guest name parameter in the request.");
        if ((sysName == null) || (sysName.length() == 0))
            throw new BTSExceptionSRFRequestProcessor("Error receiving the system name parameter in the request.");

        //Get a reference to the systems
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null)
            throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");

        //Get the guest information from the knowledgebase
        UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
        // A knowledgebase failure stops the request, and its RC and RS go into the exception text.
        if (!guestDetRet.isEndedOK())
            throw new BTSExceptionSRFRequestProcessor("Knowledgebase error retrieving information about z/VM guest " + guestName + ". " +
                    "RC: " + guestDetRet.getRC() + ", RS: " + guestDetRet.getRS());

        // The guest object is built from the stored property map together with the resolved
        // system, and it is what the connection is made for.
        zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);


        try {

            //Create a connection to the guest
            ConnectionTozVMGuest currWAVEConnection = connectToLinuxGuest(currGuest, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);
            // A connection that reports itself as not connected ends the request with an
            // exception.
            if (!currWAVEConnection.isConnected())
                throw new BTSExceptionSRFRequestProcessor("Failed to connect to z/VM guest");
            if (currWAVEConnection == null || !currWAVEConnection.isConnected()) {
                return;
            }


            // These flags record which query succeeded and decide the return code once the
            // connection is closed.
            boolean topInfoOk = false;
            boolean memInfoOk = false;

            UnifiedExternalReturnObject<HashMap<String, HashMap<String, String>>> retValue = new UnifiedExternalReturnObject<HashMap<String, HashMap<String, String>>>();
            HashMap<String, HashMap<String, String>> retHashMap = new HashMap<String, HashMap<String, String>>();
            // The map is attached to the return object before it is filled, so the entries added
            // below appear in retValue.
            retValue.setReturnData(retHashMap);

            UnifiedExternalReturnObject<String> retTopQuery = currWAVEConnection.getTopInformation();
            if (retTopQuery.isEndedOK()) {
                topInfoOk = true;
                HashMap<String, String> topRawMap = new HashMap<String, String>();
                // The raw top text is wrapped in a one-entry map so that both sections share the
                // nested map type, for example "Top-Info" -> {"Top-Info-Raw" -> raw text}.
                topRawMap.put("Top-Info-Raw", retTopQuery.getReturnData());
                retHashMap.put("Top-Info", topRawMap);
                WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Retrieved top information for guest " + guestName + ".", WAVEDebug.DEBUG_LVL_DEBUG);
            } else {
                WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Failed to retrieve top information for guest " + guestName + ".", WAVEDebug.DEBUG_LVL_DEBUG);
            }


            UnifiedExternalReturnObject<HashMap<String, String>> retMemQuery = currWAVEConnection.getMemInformation();
            if (retMemQuery.isEndedOK()) {
                memInfoOk = true;
                // The memory map is stored exactly as the connection returned it, under
                // "Mem-Info".
                retHashMap.put("Mem-Info", retMemQuery.getReturnData());
                WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Retrieved memory information for guest " + guestName + ".", WAVEDebug.DEBUG_LVL_ERROR);
            } else {
                WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Failed to retrieve memory information for guest " + guestName + ".", WAVEDebug.DEBUG_LVL_ERROR);
            }


            // The connection is closed after both queries and before the return code is set; this
            // step is skipped when an exception leaves the try block.
            currWAVEConnection.disconnect();


            // Both queries OK gives the general OK code, top alone OK gives RC 4 with RS 999, and
            // any other outcome, including memory OK but top failed, gives the general code.
            if (memInfoOk && topInfoOk) {
                setRetrunObjectRCRSGeneralOK(retValue);
            } else if (topInfoOk) {
                setRetrunObjectRCRSSpecific(retValue, 4, 999);
            } else {
                setRetrunObjectRCRSGeneral(retValue);
            }

            // The processor returns nothing itself; its answer is stored in the work unit's shared
            // map under "BTSMessageToSend".
            getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retValue);

        } catch (BTSExceptionRequestProcessor e) {
            // Only the message survives the rewrap into the SRF exception type.
            throw new BTSExceptionSRFRequestProcessor(e.getMessage());
        }


    }



}
