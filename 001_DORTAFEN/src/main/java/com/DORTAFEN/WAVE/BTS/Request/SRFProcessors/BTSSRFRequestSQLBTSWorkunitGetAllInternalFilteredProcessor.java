/*
 * Lists the internally run workunits that match a start timestamp, an end timestamp and an end
 * status, and hides what the calling user may not see. process reads the three request parameters
 * and runs the filtered query. For each returned row it loads that workunit's requests and builds
 * a BTSWorkunit. Each request is checked by a verifier for the current user: requests that pass
 * become full descriptors, and the rest become empty placeholders. Workunits with at least one
 * visible request are wrapped as internal BTSWorkunitRestrictor entries, and the list is stored
 * under BTSMessageToSend in the calling workunit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequestDescriptor;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLBTSWorkunitGetAllInternalFiltered;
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
 * BTS Request processor responsible for getting the filtered list of workunits
 * that was executed internally between two dates.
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
public class BTSSRFRequestSQLBTSWorkunitGetAllInternalFilteredProcessor extends BTSSRFRequestProcessor
{
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		// The three filter values go to the query exactly as read, with no parsing or validation
		// in this method.
		String startDatetime = (String)getRequest().getParameterValue(BTSSRFRequestSQLBTSWorkunitGetAllInternalFiltered.PARM_WORKUNIT_START_TIMESTAMP);
		String endDatetime = (String)getRequest().getParameterValue(BTSSRFRequestSQLBTSWorkunitGetAllInternalFiltered.PARM_WORKUNIT_END_TIMESTAMP);
		String endStatus = (String)getRequest().getParameterValue(BTSSRFRequestSQLBTSWorkunitGetAllInternalFiltered.PARM_WORKUNIT_END_STATUS);
		
		// Each element of the returned list is one workunit, held as a map keyed by column name
		// such as Workunit_AUTOKEY, and is later passed whole to the BTSWorkunit constructor.
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = 
				ConnectionToSQLBTS.getInstance().getFilteredInternalWorkunits(startDatetime, endDatetime, 
						endStatus);

		// This object is built before the query result is checked, so when the query does not end
		// OK it is stored with neither return code nor data set by this method.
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
				
				// A second query per workunit fetches its requests by auto key. If that query does
				// not end OK, the workunit is silently left out of the result.
				UnifiedExternalReturnObject<List<HashMap<String,Object>>> requestsPropsRet = 
						ConnectionToSQLBTS.getInstance().getBTSrequestForWorkunit(autoKey);

				if (requestsPropsRet.isEndedOK())
				{
					BTSWorkunit workunit = new BTSWorkunit(workunitProps, 
							requestsPropsRet.getReturnData());
					
					List<BTSRequestDescriptor> requestDescs = new ArrayList<BTSRequestDescriptor>();
					
					// Starts true and turns false on the first request the user may see. A
					// workunit with no requests keeps it true and is therefore left out.
					boolean isAllRestricted = true;
					
					Iterator<BTSRequest> reqIt = workunit.getAllRequests().iterator();
					for (; reqIt.hasNext(); ) {
						BTSRequest request = reqIt.next();
						// The user checked is the current WAVE user of the handler for the client
						// that sent this SRF request, not the initiator of the listed workunit.
						WaveUser user = BTSMasterService.getInstance().getBTSRequestHandler(getRequest().getBTSWorkunit().getClient()).
								getCurrWAVEUser();
						BTSRequestVerifier verifier = 
							BTSRequestVerifierFactory.getVerfierForRequest(request,user);
						BTSRequestDescriptor desc;
						// When the factory returns no verifier for a request, the request is
						// treated as hidden, the same as one that fails verification.
						if (verifier != null && verifier.verifyRequest())
						{
							isAllRestricted = false;
							// Progress is turned into text by string concatenation before it goes
							// into the descriptor.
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
							// The empty descriptor keeps a slot for a hidden request, so
							// requestDescs holds one entry per request in iteration order. For
							// example, three requests where only the second passes give empty,
							// full, empty, and the workunit is kept.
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
						// Every entry built by this processor is flagged internal.
						restWorkunit.setInternal(true);
						restrictedList.add(restWorkunit);
					}
				}
			}
			
			// Both codes are set to 0 only after the loop finishes. An empty row list still yields
			// 0, 0 with an empty list.
			retObjRestricted.setReturnCodeNoMessage(0, 0);
			retObjRestricted.setReturnData(restrictedList);
		}
		// Success or not, the reply goes into the common request data map of the workunit carrying
		// this request, under the key BTSMessageToSend.
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put(
				"BTSMessageToSend", 
				retObjRestricted);
	}
}
