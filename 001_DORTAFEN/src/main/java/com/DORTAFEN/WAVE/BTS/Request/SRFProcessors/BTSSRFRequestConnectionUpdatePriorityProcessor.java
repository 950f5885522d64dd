package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")

public class BTSSRFRequestConnectionUpdatePriorityProcessor extends BTSSRFRequestProcessor
{
	@Override
	/**
	 * This Method is used to update the priority of the new connection and revert the priority of the previous one. 
	 */
	protected void process() throws BTSExceptionRequestProcessor, 
									BTSExceptionSRFRequestProcessor
	{
		// Retrieve the parameters from the request
		String connOldID = (String)getRequest().getParameterValue("connIDOld");
		String connNewID = (String)getRequest().getParameterValue("connIDNew");
		
		// Ask the DB to update the priority of the old connection
		UnifiedExternalReturnObject<Boolean> updatePriorityRet = updatePriority(connOldID, false);
		
		if(!updatePriorityRet.isEndedOK())
		{			
			getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", updatePriorityRet);
		}
		else
		{		
			// Ask the DB to update the priority of the new connection
			updatePriorityRet = updatePriority(connNewID, true);
			getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", updatePriorityRet);
		}
	}

	/**
	 * This Method is used to update the priority. 
	 */
	private UnifiedExternalReturnObject<Boolean> updatePriority(String connID, boolean isPriority)
	{
		// Ask the db to update the priority of the connection
		UnifiedExternalReturnObject<Boolean> updatePriorityRet = ConnectionToSQLVirtualNetworkSegments.getInstance().updateVirtualNetworkConnectionPriority(connID,
														  		                                                                                             isPriority ? "1" : "0");
		// If updating the priority was OK, generate the event
		if(updatePriorityRet.isEndedOK())
		{
			// Write in the COR that the priority was updated
			WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), 
					                                          "", 
					                                          "Priority updated for connection " + connID, 
					                                          WAVEDebug.DEBUG_LVL_DEBUG);
			
			// Generate the event			       		
			BTSMessagezVMObjectChanged msg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),
			                                                                getClass().getName(),
			                	                                            "zVMVirtualNetworkConnection",
			                	                                            connID,
			                	                                            false);
			BTSMasterService.getInstance().queueMessage(msg);
		}
		else
		{
			// Write in the COR that the priority was not updated
			WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), 
                                                              "", 
                                                              "Priority not updated for connection " + connID, 
                                                              WAVEDebug.DEBUG_LVL_ERROR);
		}
		// Return the return of the SQL ask to the Client
		return updatePriorityRet;
	}
}
