/*
 * Looks up the final return code of the workunit named by the btsWorkunitID parameter and stores
 * the query's return object under BTSMessageToSend in the calling workunit's common request data
 * map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

/*****************************************************************
 * BTS Request processor responsible for getting the final return
 * code for a specified workunit.
 *****************************************************************
 * @see BTSSRFRequestProcessor
 * @see ConnectionToSQLBTS
 *****************************************************************/
@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
		"(c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLBTSWorkunitGetFinalRCProcessor extends BTSSRFRequestProcessor
{

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor 
	{
		// The parameter is read by its literal name and kept as text; it is never converted to a
		// number here.
		String btsWorkunitID = (String) getRequest().getParameterValue("btsWorkunitID");
		
		// A null or whitespace-only ID throws before the database is touched.
		if (btsWorkunitID == null || btsWorkunitID.trim().length() == 0)
		{
			throw new BTSExceptionSRFRequestProcessor("No BTS workunit ID specified");
		}
		
		// The Integer result object is stored as returned, whether or not it ended OK, with no
		// check of the user's rights.
		UnifiedExternalReturnObject<Integer> retObjFromSQL = ConnectionToSQLBTS.getInstance().getFinalRCForWorkunit(btsWorkunitID);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", 
				retObjFromSQL);
	}
}
