/*
 * Lists the users' workunits, with each request filtered by what the current user may retrieve.
 * process takes no parameters and runs one query for all user workunits. For each row it loads the
 * workunit's requests, verifies each one with verifyRequestOnRetrieve, and builds a full or empty
 * descriptor. A workunit is kept if any request is visible, and is flagged internal when its
 * initiator is in the edit-restricted user name list. Exceptions thrown while building one
 * workunit are logged as system COR entries and do not stop the other rows.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequestDescriptor;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifierFactory;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/*****************************************************************
 * BTS Request processor responsible for getting the list of workunits
 * that a user executed.
 *****************************************************************
 * @see BTSSRFRequestProcessor
 * @see BTSRequest
 * @see ConnectionToSQLBTS
 *****************************************************************/
@SuppressWarnings("unchecked")
@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
		"(c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLBTSWorkunitGetAllforUsersProcessor extends BTSSRFRequestProcessor
{

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		// Unlike the internal listings, this query takes no filter argument.
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj =
		ConnectionToSQLBTS.getInstance().getAllUserBTSworkunit();
				

		// Created before the query result is checked, so a failed query leaves it without return
		// code or data set here.
		UnifiedExternalReturnObject<List<BTSWorkunitRestrictor>> retObjRestricted 
		= new UnifiedExternalReturnObject<List<BTSWorkunitRestrictor>>();

		if (retObj.isEndedOK())
		{
			List<BTSWorkunitRestrictor> restrictedList = new ArrayList<BTSWorkunitRestrictor>();
	
			List<HashMap<String, Object>> workunitsProps = retObj.getReturnData();
			Iterator<HashMap<String, Object>> workunitPropsIt = workunitsProps.iterator();
			while (workunitPropsIt.hasNext()) {
				HashMap<String, Object> workunitProps = workunitPropsIt.next();
				Integer autoKey = (Integer) workunitProps.get("Workunit_AUTOKEY");
				if (autoKey == null)
					return;
				// The try covers all work for a single row, so an exception abandons only the
				// workunit being built.
				try
				{
				// A request load that does not end OK skips the workunit without logging anything.
				UnifiedExternalReturnObject<List<HashMap<String,Object>>> requestsPropsRet = 
			ConnectionToSQLBTS.getInstance().getBTSrequestForWorkunit(autoKey);
				
				if (requestsPropsRet.isEndedOK())
				{
				
				BTSWorkunit workunit = new BTSWorkunit(workunitProps, 
			requestsPropsRet.getReturnData());
				
				List<BTSRequestDescriptor> requestDescs = new ArrayList<BTSRequestDescriptor>();
				
				// Becomes false once any request passes; a workunit with no requests is excluded.
				boolean isAllRestricted = true;
				
				Iterator<BTSRequest> reqIt = workunit.getAllRequests().iterator();
						for (; reqIt.hasNext(); ) {
						BTSRequest request = reqIt.next();
						// The verifier judges requests for the current WAVE user of the client
						// that sent this request.
						WaveUser user = BTSMasterService.getInstance().getBTSRequestHandler(getRequest().getBTSWorkunit().getClient()).
						getCurrWAVEUser();
						BTSRequestVerifier verifier = 
						BTSRequestVerifierFactory.getVerfierForRequest(request,user);
						BTSRequestDescriptor desc;
						// This processor checks with verifyRequestOnRetrieve, not verifyRequest,
						// so its visibility rule can differ from the internal listings.
						if (verifier != null && verifier.verifyRequestOnRetrieve())
						{
						isAllRestricted = false;
						desc = new BTSRequestDescriptor(
						request.getObjectIDtoTypeMap(),
						request.getRequestID(),
						request.getRequestName(),
						request.getParametersString(),
						request.getStatus(),
						""+request.getProgress(),
						request.getCOREntryTypes(),
						request.getRC());
						}
						else
						{
						// An empty descriptor stands in for a hidden request, keeping one entry
						// per request in order.
						desc = new BTSRequestDescriptor();
						}
						requestDescs.add(desc);
					}
					
					if (!isAllRestricted)
					{
					
					BTSWorkunitRestrictor restWorkunit = 
					new BTSWorkunitRestrictor(workunit.getAutoKey(),
					workunit.getWorkunitBTSID(),
					workunit.getName(), workunit.getStatus(),
					workunit.getInitiator(),
					workunit.getStartTime(),
					workunit.getEndTime(),
					workunit.getDuration(), 
					workunit.getProgress(),
					requestDescs);
					// The internal flag depends on the initiator: a name in the edit-restricted
					// user name list gives true, and any other name gives false.
					if(WAVEUserDescriptorManager.getInstance().getEditRestrictedUserNameList()
							.contains(workunit.getInitiator()))
						restWorkunit.setInternal(true);
					else
					restWorkunit.setInternal(false);
	
					restrictedList.add(restWorkunit);
					}
			}
			}
			catch(Exception e){
				// The exception is recorded at error level with this class name and an empty
				// message text, and the loop then continues with the next row.
				WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", e, WAVEDebug.DEBUG_LVL_ERROR);
			}
		}
		
		// Both return codes are set to 0 after the row loop.
		retObjRestricted.setReturnCodeNoMessage(0, 0);
		retObjRestricted.setReturnData(restrictedList);
		}
		// The reply is stored under BTSMessageToSend in the common request data map of the calling
		// workunit.
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put(
		"BTSMessageToSend", 
		retObjRestricted);
	}

}
