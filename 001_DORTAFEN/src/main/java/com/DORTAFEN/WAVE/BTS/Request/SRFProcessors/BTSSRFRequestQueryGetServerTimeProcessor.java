/*
 * Fetches a time value through connectionToSQL's getServerTimeMinusSecond and stores the returned
 * object under BTSMessageToSend in the work unit's common data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestQueryGetServerTimeProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
        try {
            final UnifiedExternalReturnObject<String> retObj = connectionToSQL.getInstance().getServerTimeMinusSecond();
            getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
        } catch( final Exception e) {
            // Any exception, including one raised while storing the result, is replaced by this
            // fixed message, and the original cause is not passed on.
            throw new BTSExceptionSRFRequestProcessor("Connection to SQL failed");
        }
	}

}
