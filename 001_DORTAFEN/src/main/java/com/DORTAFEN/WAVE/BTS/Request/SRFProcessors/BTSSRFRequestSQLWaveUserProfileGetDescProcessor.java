/*
 * Looks up one WAVE user profile by its numeric ID in the SQL store. Its descriptor, wrapped in a
 * return object with a return code, is stored in the work unit's common request data under
 * "BTSMessageToSend".
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUserProfile;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

/**
 * Gets the descriptor of a wave user profile by its ID.
 */
@Copyright(value="Licensed Materials - Property of Examplecorp 5648-AE1 (c) Copyright Examplecorp Corp. 2014.  "
+ "All Rights Reserved. US Government Users Restricted Rights - "
+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp Corp.")
public class BTSSRFRequestSQLWaveUserProfileGetDescProcessor extends BTSSRFRequestProcessor {

    public BTSSRFRequestSQLWaveUserProfileGetDescProcessor() {
    }

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor, BTSExceptionSRFRequestProcessor {
        String profIDStr = (String) getRequest().getParameterValue("profID");
        // The "profID" parameter arrives as text and is converted with WAVEconv.str2int before
        // use.
        int profID = WAVEconv.str2int(profIDStr);

        // Only a negative converted value is rejected with an exception; zero and any positive
        // value go on to the database lookup.
        if (profID < 0) {
            throw new BTSExceptionSRFRequestProcessor("Error parsing WAVE user profile name");
        }

        UnifiedExternalReturnObject<WaveUserProfileDescriptor> retObj = new UnifiedExternalReturnObject<WaveUserProfileDescriptor>();

        UnifiedExternalReturnObject<HashMap<String, Object>> profRet
                = ConnectionToSQLWAVEUser.getInstance().getWAVEUserProfile(profID);

        // A found profile is sent as a descriptor with return code 0; otherwise the reply holds
        // null data and return code 8, so an unknown ID does not raise an exception.
        if (profRet.isEndedOK()) {
            WaveUserProfile profile = new WaveUserProfile(profRet.getReturnData());
            retObj.setReturnData(profile.buildProfileDescriptor());
            retObj.setReturnCode(0, 0);
        } else {
            retObj.setReturnData(null);
            retObj.setReturnCode(8, 0);
        }
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }
}
