/*
 * Decides whether the logged-in user may create a DASD group on a named system. verifyRequest
 * reads the system name, group name and description, resolves the system through zVMsystemManager
 * and requires a site-level admin. It then matches the trimmed new name against the user's
 * effective DASDGroup scope entries for that system. Each check returns false as soon as it fails,
 * so the scope walk runs only for a known system and an admin user.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDGroupCreate;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright("Licensed Materials - Property of IBM"
        + " 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved."
        + " US Government Users Restricted Rights - Use, duplication or disclosure"
        + " restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDGroupCreateVerifier extends BTSRequestVerifier {
    
    public BTSQueueableRequestDASDGroupCreateVerifier(final BTSQueueableRequestDASDGroupCreate request, final WaveUser user) {
        super(request, user);
    }
    
    @Override
    public boolean verifyRequest() {
        String sysName = (String) refRequest.getParameterValue("systemName");        
        String newGroupName = (String) refRequest.getParameterValue("DASDGroupName");
        // Trimming before matching means leading or trailing blanks do not affect the comparison
        // with scope entries.
        if (newGroupName != null)
            newGroupName = newGroupName.trim();
        String newGroupDesc = (String) refRequest.getParameterValue("DASDGroupDesc");
        
        if (sysName == null || newGroupName == null || newGroupDesc == null)
            return false;
        
        // Only a site-level admin may create a DASDGroup, and the new name must match
        // one of the DASDGroup scope entries (exact name, "*" or a "prefix*" pattern)
        
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        
        if (currSys == null)
            return false;
        
        if (loggedInUser.isSiteLevelAdmin() == false)
            return false;
                
        // The scope list is fetched with the resolved system's name, and a null list rejects the
        // request.
        List<String> dasdGroupList = loggedInUser.getEffectiveScopeObjectNamesForType(currSys.getName(), "DASDGroup");
        
        if (dasdGroupList == null)
            return false;;
        
        for (String dasdGroup : dasdGroupList) {
            if (dasdGroup.equals("*")) {
                return true;
            } else {
                
                int indexOfAstr = dasdGroup.indexOf("*");
                
                // A star after at least one character marks a prefix pattern. For example, "PROD*"
                // keeps "PROD", and "prodgrp" matches because both sides are lowercased. A star at
                // position 0 gives 0, so an entry like "*X" skips this branch; a bare "*" was
                // already accepted above.
                if (indexOfAstr > 0) {
                    dasdGroup = dasdGroup.substring(0, indexOfAstr);
                    if (newGroupName.toLowerCase().startsWith(dasdGroup.toLowerCase()))
                        return true;
                }
                
                // An entry with no star must equal the new name, ignoring case. A prefix entry
                // that failed above also fails here, because its indexOfAstr is not -1.
                if (indexOfAstr == -1 && newGroupName.toLowerCase().equals(dasdGroup.toLowerCase())) {
                    return true;
                }
            }
        }
                
        // Do not allow
        return false;
    }

}
