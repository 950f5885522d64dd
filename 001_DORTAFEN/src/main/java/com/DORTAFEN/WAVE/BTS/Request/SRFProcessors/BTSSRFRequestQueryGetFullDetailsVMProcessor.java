/*
 * Builds the directory listing of one guest on a named z/VM system, optionally merged with a
 * profile. After validating the guest and resolving the system and its API connection, process()
 * fetches the directory lines, and a null or empty list is an error. The directory, the profile
 * (empty when none is named) and a combined listing go into a map under "directory", "profile" and
 * "combine", which is returned with code 0, 0 under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * receive data of users/profile
 * System Requirement:
 * System Name
 * 		input parameters:
 * 		systemName, guestName, profileName (optional)
 */


@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestQueryGetFullDetailsVMProcessor extends BTSSRFRequestProcessor {

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor#process()
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		String sysName = (String) getRequest().getParameterValue("systemName");
		final String guestName = (String) getRequest().getParameterValue("guestName");
		// profileName is optional: null or empty selects the branch that skips the profile query.
		final String profileName = (String) getRequest().getParameterValue("profileName");
		
		if (guestName == null || guestName.length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("Error receiving the group name parameter in the request.");
		}

        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null) {
            throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");
        }

        ConnectionTozVMAPI apiConn = null;
        try {
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (final BTSNoSuchElementException e) {
            throw new BTSExceptionSRFRequestProcessor(e.getMessage());
        }

        HashMap<String, List<String> > retHashmap = new HashMap<String, List<String> >();
        // getReturnData is read straight from the query result; its return codes are not examined,
        // only whether the data is null or empty.
        List<String>detList = apiConn.guestDefinitionQuery(this.getAuditToken(), this.getRequestor(), guestName).getReturnData();
        if (detList == null || detList.size() == 0) {
            throw new BTSExceptionSRFRequestProcessor("Error - could not obtain directory for guest " + guestName + ".");
        } else {
            retHashmap.put("directory", detList);

            if (profileName != null && profileName.length() > 0) {
                List<String>profList = apiConn.profileDefinitionQuery(this.getAuditToken(), this.getRequestor(), profileName).getReturnData();
                // A profile query with no data is treated as an empty profile rather than an
                // error, so combine then holds only the upper-cased directory lines.
                if (profList == null) {
                    profList = new ArrayList<String>();
                }
                retHashmap.put("profile", profList);
                ArrayList<String> combine = new ArrayList<String>();
                Iterator<String> detListI = detList.iterator();
                Iterator<String> profListI = profList.iterator();
                // the profile lines are inserted right after the INCLUDE statement of the directory entry
                while (detListI.hasNext()) {
                    // The profile iterator is shared across the loop, so all profile lines go
                    // after the first line whose trimmed text starts with INC, and later INC lines
                    // get none. Example: directory ["user a", "include p", "link x"] with profile
                    // ["ipl cms"] gives ["USER A", "INCLUDE P", "   IPL CMS", "LINK X"]; with no
                    // INC line the profile lines never appear.
                    String currLine = detListI.next().toUpperCase();
                    combine.add(currLine);
                    if (currLine.trim().startsWith("INC")) {
                        while (profListI.hasNext()) {
                            combine.add("   " + profListI.next().toUpperCase());
                        }
                    }
                }
                retHashmap.put("combine", combine);
            } else {
                retHashmap.put("profile", new ArrayList<String>());
                // Here combine is the same list object as directory and keeps its original case,
                // unlike the merged branch, which upper-cases every line.
                retHashmap.put("combine", detList);
            }
        }

        UnifiedExternalReturnObject<HashMap<String, List<String> > > ret = new UnifiedExternalReturnObject<HashMap<String, List<String> > >();
        // Return code 0, 0 is set unconditionally, because the one failure checked above, missing
        // directory data, has already thrown.
        ret.setReturnCode(0, 0);
        ret.setReturnData(retHashmap);
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", ret);

		return;
	}
}
