/*
 * Collects current memory descriptors for a list of guests spread over one or more systems. The
 * decoded guest IDs are split into system and guest names and grouped, so that each system
 * receives one guestQueryMemory call with all its guests. Successful replies are merged into one
 * map keyed as the API returns them, and the result code depends only on whether that map ended up
 * non-empty.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.GuestCurrentMemoryDescripotor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
		"(c) Copyright IBM Corp. 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryGuestMemoryProcessor extends BTSSRFRequestProcessor {
    /**
     * Holds each system name with the distinct guest names asked for on it; it is built in the
     * constructor and only ever added to by process.
     */
    private HashMap<String, List<String>> systemToGuestNameMap;

    public BTSSRFRequestQueryGuestMemoryProcessor() {
        systemToGuestNameMap = new HashMap<String, List<String>>();
    }


    //******************************* Implemented Abstract Methods *****************************************\\
    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        ConnectionTozVMAPI apiConn = null;

        String guestIDStr = (String) (getRequest().getParameterValue("guestIDList"));
        if ((guestIDStr == null) || (guestIDStr.length() == 0))
            throw new BTSExceptionSRFRequestProcessor("Error receiving the group name parameter in the request.");

        // Example: IDs naming X on S1, Y on S1 and X on S1 again yield S1 -> [X, Y], with the
        // third ID dropped as a duplicate, while the same name X under S2 would get its own entry
        // there.
        List<String> guestIDList = getRequest().decodeList(guestIDStr);
        for (String guestID : guestIDList) {
            String sysName = WAVEstr.getObjectSystemFromObjectID(guestID);
            String guestName = WAVEstr.getObjectNameFromObjectID(guestID);
            //Sort system and guest name
            List<String> guestNamesPerSystem = systemToGuestNameMap.get(sysName);
            if (guestNamesPerSystem == null) {
                guestNamesPerSystem = new ArrayList<String>();
            }
            if (!guestNamesPerSystem.contains(guestName)) {
                guestNamesPerSystem.add(guestName);
                // Putting the list back only after an addition is also what stores a newly created
                // list for a system's first guest.
                systemToGuestNameMap.put(sysName, guestNamesPerSystem);
            }

        }

        HashMap<String, GuestCurrentMemoryDescripotor> retData;
        HashMap<String, GuestCurrentMemoryDescripotor> retOut = new HashMap<>();
        UnifiedExternalReturnObject<HashMap<String, GuestCurrentMemoryDescripotor>> retMemstats;

        //Check valid of system
        for (Map.Entry<String, List<String>> entry : systemToGuestNameMap.entrySet()) {
            String sysName = entry.getKey();
            List<String> guestList = entry.getValue();
            zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
            // One unresolvable system throws and loses the results of any systems already queried,
            // since the HashMap decides the order of systems.
            if (currSys == null)
                throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");

            try {
                apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
            } catch (BTSNoSuchElementException e) {
                throw new BTSExceptionSRFRequestProcessor(e.getMessage());
            }
            retMemstats = apiConn.guestQueryMemory(getAuditToken(), getRequestor(), guestList);

            // A failed system contributes nothing, and a key returned by two systems ends up with
            // the value merged last.
            if (retMemstats.isEndedOK()) {
                retData = retMemstats.getReturnData();
                retOut.putAll(retData);
            }
        }

        UnifiedExternalReturnObject<HashMap<String, GuestCurrentMemoryDescripotor>> retObj = new UnifiedExternalReturnObject<>();
        // RC 0 needs just one descriptor from any system, so partial failures stay hidden; an
        // empty result gives RC 8 with RS 0, with the empty map still set as data.
        if (!retOut.isEmpty())
            retObj.setReturnCodeNoMessage(0, 0);
        else
            retObj.setReturnCodeNoMessage(8, 0);
        retObj.setReturnData(retOut);
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);

    }

}
