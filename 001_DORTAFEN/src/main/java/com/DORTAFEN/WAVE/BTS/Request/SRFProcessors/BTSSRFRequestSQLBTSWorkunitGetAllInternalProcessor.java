/*
 * Lists internally run workunits, optionally narrowed by a name filter, and removes what the
 * calling user may not see. process runs one query for the workunit rows, then one query per row
 * for its requests, and combines the two into a BTSWorkunit. Each request passes through a
 * verifier for the current user, giving either a full descriptor or an empty placeholder. A
 * workunit enters the result, flagged internal, only if at least one of its requests is visible.
 * The filtered list is stored under BTSMessageToSend for the calling workunit.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequestDescriptor;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLBTSWorkunitGetAllInternal;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifierFactory;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/*****************************************************************
 * BTS Request processor responsible for getting the list of workunits
 * that were executed internally.
 *****************************************************************
 * @see BTSSRFRequestProcessor
 * @see BTSRequest
 * @see ConnectionToSQLBTS
 *****************************************************************/
@SuppressWarnings("unchecked")
@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
		"(c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLBTSWorkunitGetAllInternalProcessor extends BTSSRFRequestProcessor
{
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		// The name filter is handed to the query as read; this method neither checks nor trims it.
		String workunitNameFilter = (String)getRequest().getParameterValue(BTSSRFRequestSQLBTSWorkunitGetAllInternal.PARM_WORKUNIT_NAME_FILTER);
		
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = 
				ConnectionToSQLBTS.getInstance().getInternalBTSworkunits(
						workunitNameFilter);
		
		// If the workunit query fails, this object is stored untouched, with no return code or
		// data set here.
		UnifiedExternalReturnObject<List<BTSWorkunitRestrictor>> retObjRestricted 
			= new UnifiedExternalReturnObject();
		
		if (retObj.isEndedOK())
		{	
			List<BTSWorkunitRestrictor> restrictedList = new ArrayList<BTSWorkunitRestrictor>();
			
			List<HashMap<String,Object>> workunitsProps = retObj.getReturnData();
			Iterator<HashMap<String,Object>> workunitPropsIt = workunitsProps.iterator();
			while (workunitPropsIt.hasNext())
			{
				HashMap<String,Object> workunitProps = workunitPropsIt.next();
				Integer autoKey = (Integer)workunitProps.get("Workunit_AUTOKEY");
				if (autoKey == null)
					return;
				
				// Requests are loaded per workunit by auto key. A failed load skips only that
				// workunit and raises no error.
				UnifiedExternalReturnObject<List<HashMap<String,Object>>> requestsPropsRet = 
						ConnectionToSQLBTS.getInstance().getBTSrequestForWorkunit(autoKey);

				if (requestsPropsRet.isEndedOK())
				{
					BTSWorkunit workunit = new BTSWorkunit(workunitProps, 
							requestsPropsRet.getReturnData());
					
					List<BTSRequestDescriptor> requestDescs = new ArrayList<BTSRequestDescriptor>();
					
					// Stays true unless some request passes verification, so a workunit with zero
					// requests is also dropped.
					boolean isAllRestricted = true;
					
					Iterator<BTSRequest> reqIt = workunit.getAllRequests().iterator();
					for (; reqIt.hasNext(); ) {
						BTSRequest request = reqIt.next();
						// Visibility is judged for the current WAVE user of the client that issued
						// this request, looked up again on every request.
						WaveUser user = BTSMasterService.getInstance().getBTSRequestHandler(getRequest().getBTSWorkunit().getClient()).
								getCurrWAVEUser();
						BTSRequestVerifier verifier = 
							BTSRequestVerifierFactory.getVerfierForRequest(request,user);
						BTSRequestDescriptor desc;
						// A missing verifier counts the same as a failed check: the request is
						// hidden.
						if (verifier != null && verifier.verifyRequest())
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
							// The placeholder keeps requestDescs aligned with the workunit's
							// request order. For instance, with two requests where only the first
							// passes, the list is full, empty, and the workunit stays.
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
						 			workunit.getDuration(), workunit.getProgress(),requestDescs);
						restWorkunit.setInternal(true);
						restrictedList.add(restWorkunit);
					}
				}
			}
			

			// Codes 0, 0 are set once all rows are handled, including when no rows came back and
			// the list is empty.
			retObjRestricted.setReturnCodeNoMessage(0, 0);
			retObjRestricted.setReturnData(restrictedList);
		}
		// The result is placed under BTSMessageToSend in the common data map of the workunit
		// carrying this SRF request.
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put(
				"BTSMessageToSend", 
				retObjRestricted);
	}
}
