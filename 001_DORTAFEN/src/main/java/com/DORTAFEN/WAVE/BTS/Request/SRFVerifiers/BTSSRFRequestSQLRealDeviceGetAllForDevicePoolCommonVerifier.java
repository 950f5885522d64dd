/*
 * Holds the shared authorization check for requests that name one or more device pools. Subclasses
 * read the pool IDs from their own request and pass the list to verifyCommonRequest. That method
 * accepts a non-empty list when the user is a site-level admin, or when every listed pool exists
 * and the user has a scope entry for it.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public abstract class BTSSRFRequestSQLRealDeviceGetAllForDevicePoolCommonVerifier extends BTSRequestVerifier
{
    
    
    public BTSSRFRequestSQLRealDeviceGetAllForDevicePoolCommonVerifier(BTSRequest request, WaveUser loggedInUser)
    {
        super(request, loggedInUser);
    }
    
    /**
     * Returns false at the first pool that fails either check, so one bad ID rejects the whole
     * list. For ["A","B"], where A exists and is in scope but B is unknown, the result is false.
     */
    protected boolean verifyCommonRequest(List<String> devicePoolIDlist)
    {
        // Without this guard an empty list would skip the loop and reach the final true.
        if (devicePoolIDlist == null || devicePoolIDlist.isEmpty()) {
            return false;
        }

        // Site-level admins return here before the pool manager is consulted, so their pool IDs
        // are never checked for existence.
        if (loggedInUser.isSiteLevelAdmin()) {
            return true;
        }

        /*
         * check in the device pool exists or not so we will not get null exception.
         * and also check that current user has access to this device pool
         */
        
        Iterator<String> poolI = devicePoolIDlist.iterator();
        while (poolI.hasNext()) {
            String devicePoolID = poolI.next();
            if (DevicePoolManager.getInstance().getDevicePool(devicePoolID) == null) {
                return false;
            }
            // A null best-fit entry for object type "DevicePool" means no scope entry covers this
            // pool ID.
            WAVEUserPermission tmpPerm = loggedInUser.getBestFitScopeEntryForObject("DevicePool", devicePoolID);
            if (tmpPerm == null) {
                // the user doesn't have access to this device pool
                return false;
            }
        }
    
        return true;
    }
}
