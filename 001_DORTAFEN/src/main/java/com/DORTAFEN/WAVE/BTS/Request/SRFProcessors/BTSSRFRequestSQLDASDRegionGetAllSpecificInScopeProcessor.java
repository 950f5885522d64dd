/*
 * Queries system-specific DASD region properties for one system together with the requesting user.
 * process reads the system name from "TVPname" and throws when it is null or blank. It then builds
 * a WaveUser from the requestor and initialises its permissions while holding a lock from the sync
 * repository. Finally it passes the name and that user to the region SQL query and stores the
 * result under "BTSMessageToSend".
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;

import java.util.HashMap;
import java.util.List;

/**
 * This class is the processor
 */
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLDASDRegionGetAllSpecificInScopeProcessor extends BTSSRFRequestProcessor {
    /**
     * Process
     * @throws BTSExceptionSRFRequestProcessor 
     */
    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String sysName = (String)this.getRequest().getParameterValue("TVPname");
        
        // An all-space name is rejected after trimming, but a non-blank name is passed to the
        // query untrimmed.
        if ((sysName == null) || (sysName.trim().length() == 0)) {
            throw new BTSExceptionSRFRequestProcessor("No system name found");
        } else {
            // Permission setup is synchronized on the object the sync repository returns for
            // "WAVE_PROFILE_INIT_PERMISSIONS". Any other code that locks the same object cannot
            // run alongside it.
            WAVESyncLock virtMacLock = WAVESyncObjectRepository.getInstance().getSyncObjectForID("WAVE_PROFILE_INIT_PERMISSIONS");
            WaveUser requestor;
            
            synchronized(virtMacLock) {
                requestor = new WaveUser(this.getRequestor());
                requestor.initPermissions();   
            }
            
            // The query runs after the synchronized block, so only building the user and
            // initPermissions are serialized, and the user passed here already has its permissions
            // set up.
            UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDasdRegions.getInstance().getAllSpecificDASDRegionsPropertiesInScope(sysName, requestor);
            this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);   
        }
    }
}
