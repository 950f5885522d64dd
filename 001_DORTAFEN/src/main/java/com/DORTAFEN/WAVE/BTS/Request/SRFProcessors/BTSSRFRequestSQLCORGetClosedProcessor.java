/*
 * Loads a closed COR entry after checking that both this server and the client have room for it in
 * memory. The client reports its maximum and free memory as request parameters. Helpers from
 * BTSSRFRequestProcessor compare the entry's stored length against both budgets. If either check
 * fails, a BTSExceptionSRFRequestProcessor names the side whose heap must grow. Otherwise, or when
 * the entry does not exist, getCORentry is called and its result is stored under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLCORGetClosedProcessor extends BTSSRFRequestProcessor{
	
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String corID = (String) getRequest().getParameterValue("CORid");
		// Both memory values are parsed before the COR ID check, so a non-numeric value throws
		// NumberFormatException from Long.parseLong even when the ID is also missing.
		Long guiMaxMemory  = Long.parseLong(getRequest().getParameterValue("clientMaxMem").toString());
		Long guiFreeMemory = Long.parseLong(getRequest().getParameterValue("clientFreeMem").toString());
		
		
		if (corID==null || corID.trim().length()==0){
			throw new BTSExceptionSRFRequestProcessor("No COR ID found");
		}
		
		// The client type is used only in the low-memory error text below.
		String clientType = getRequest().getBTSWorkunit().getClient().getType();
			
		// Make sure both the BTS and the client have enough memory to load the COR entry
		if( ConnectionToSQLBTS.getInstance().isCORentryExists(corID).getReturnData() ){
			
			// Reached only when the entry exists; for a missing ID the size checks are skipped and
			// control goes straight to getCORentry.
			UnifiedExternalReturnObject<Long> curDataSizeObject = ConnectionToSQLBTS.getInstance().getCORentrySyringLen(corID);
			if( !curDataSizeObject.isEndedOK() ){
				throw new BTSExceptionSRFRequestProcessor("Error loading COR entry ID" + corID);
			}
			
			// Despite their names, isBtsLowMem and isGuiLowMem are true when there is enough
			// memory, so each throw below fires on false.
			boolean isBtsLowMem = isBTSEnoughFreeMemory(curDataSizeObject.getReturnData());
			boolean isGuiLowMem = isClientEnoughFreeMemory(curDataSizeObject.getReturnData(), guiFreeMemory, guiMaxMemory);
				if( !isBtsLowMem ){
					throw new BTSExceptionSRFRequestProcessor("Cannot load COR entry " + corID + " due to insufficient memory. "
							+ "Please increase BTS Java heap size in order to load this COR entry");
				}
				if( !isGuiLowMem ){
					throw new BTSExceptionSRFRequestProcessor("Cannot load COR entry " + corID + " due to insufficient memory. "
							+ "Please increase "+ clientType +" client Java heap size in order to load this COR entry");
				}
		}
		// The load result is stored as returned, whether or not it ended OK.
		UnifiedExternalReturnObject<HashMap<String,String>> retObj = 
				ConnectionToSQLBTS.getInstance().getCORentry(corID);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
