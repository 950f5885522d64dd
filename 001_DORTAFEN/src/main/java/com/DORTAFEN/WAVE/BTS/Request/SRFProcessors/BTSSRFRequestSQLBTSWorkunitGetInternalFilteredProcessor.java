/*
 * Answers a filtered query for internal workunits, then hides from the caller whatever the current
 * user may not see. process() reads six string filters from the request, passes them to
 * ConnectionToSQLBTS, and turns each returned row into a BTSWorkunit built from its workunit-table
 * and request-table maps. A verifier checks each request in that workunit for the user of the
 * calling client: allowed requests become full BTSRequestDescriptors, refused ones become blank
 * descriptors. Workunits with at least one allowed request are wrapped in BTSWorkunitRestrictor
 * objects, and the resulting return object is stored in the calling workunit's common data map
 * under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequestDescriptor;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLBTSWorkunitGetInternalFiltered;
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

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLBTSWorkunitGetInternalFilteredProcessor extends BTSSRFRequestProcessor{



	/**
	 * Return code set on the outgoing object when the database query ended OK, even if every
	 * workunit was filtered out and the list is empty.
	 */
	public static final int SRF_GENERAL_OK = 0;
	/**
	 * Return code set when the query did not end OK; the outgoing data is then null rather than an
	 * empty list.
	 */
	public static final int SRF_ERROR_RC = 8;
	
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		String workunitNameFilter = (String) getRequest().getParameterValue(BTSSRFRequestSQLBTSWorkunitGetInternalFiltered.PARM_WORKUNIT_NAME_FILTER);
		String requestParam = (String) getRequest().getParameterValue(BTSSRFRequestSQLBTSWorkunitGetInternalFiltered.PARM_REQUEST_PARAMATERES);
		String startDatetime = (String) getRequest().getParameterValue(BTSSRFRequestSQLBTSWorkunitGetInternalFiltered.PARM_WORKUNIT_START_TIMESTAMP);
		String endDatetime = (String) getRequest().getParameterValue(BTSSRFRequestSQLBTSWorkunitGetInternalFiltered.PARM_WORKUNIT_END_TIMESTAMP);
		String workUnitStatus = (String) getRequest().getParameterValue(BTSSRFRequestSQLBTSWorkunitGetInternalFiltered.PARM_WORKUNIT_STATUS);
		// The row limit is passed on as a string; no parsing or range check happens here.
		String rowLimit = (String) getRequest().getParameterValue(BTSSRFRequestSQLBTSWorkunitGetInternalFiltered.PARM_ROW_LIMIT);

		
		
		@SuppressWarnings("unchecked")
		UnifiedExternalReturnObject<List<HashMap<String,HashMap<String,Object>>>> retObj = ConnectionToSQLBTS.getInstance().getFilteredInternalWorkunitsWithRequest(workunitNameFilter, requestParam, startDatetime, endDatetime, workUnitStatus, rowLimit);
		// A new return object is built rather than reusing retObj, because the payload type
		// changes from raw row maps to restricted wrapper objects.
		UnifiedExternalReturnObject<List<BTSWorkunitRestrictor>> retObjRestricted = new UnifiedExternalReturnObject<>();
		List<BTSWorkunitRestrictor> restrictedList = new ArrayList<BTSWorkunitRestrictor>();
		if (retObj.isEndedOK()){
			//Restricting workunits,requests by client permissions:
				//When sending back internal workunits, we need to send also the correct paramater buffers and return codes for the client to use...
				List<HashMap<String,HashMap<String,Object>>> workunitRet = retObj.getReturnData();
				Iterator<HashMap<String, HashMap<String, Object>>> workunitIt = workunitRet.iterator();
				while (workunitIt.hasNext()){
					HashMap<String, HashMap<String, Object>>  workunitElement = workunitIt.next();
					// Each row maps table names to column maps; each element holds a single
					// request-table map, so it is wrapped in a one-item list for the BTSWorkunit
					// constructor.
					HashMap<String,Object> requestsProps = workunitElement.get("BTS_Request_Table");
					List<HashMap<String,Object>>  requestsPropsList = new ArrayList<HashMap<String,Object>>();
					requestsPropsList.add(requestsProps);
					HashMap<String,Object> workunitsProps = workunitElement.get("BTS_Workunit_Table");
					BTSWorkunit workunit = new BTSWorkunit(workunitsProps,requestsPropsList);
					List<BTSRequestDescriptor> requestDescs = new ArrayList<BTSRequestDescriptor>();
					// Stays true until some request passes verification; for example, a workunit
					// with three requests of which one is allowed ends with false and is kept.
					boolean isAllRestricted = true;
					Iterator<BTSRequest> reqIt = workunit.getAllRequests().iterator();
					while(reqIt.hasNext()){ //request loop
						BTSRequest request = reqIt.next();
						// The user comes from the client of the workunit carrying this SRF
						// request, not from the listed workunit, so the permissions checked are
						// the caller's.
						WaveUser user = BTSMasterService.getInstance().getBTSRequestHandler(getRequest().getBTSWorkunit().getClient()).getCurrWAVEUser();
						BTSRequestVerifier verifier =  BTSRequestVerifierFactory.getVerfierForRequest(request, user);
						BTSRequestDescriptor desc;
						// A null verifier counts as a refusal, the same as a failed verification.
						if (verifier!=null && verifier.verifyRequest()){
							isAllRestricted = false;
							//Request is allowed for the user...
							desc = new BTSRequestDescriptor(request.getObjectIDtoTypeMap(),
									request.getRequestID(),request.getRequestName(),request.getParametersString(),request.getStatus()
									,""+request.getProgress(), request.getCOREntryTypes(), request.getRC());  
						}else{
							//Request is not allowed for the user
							desc = new BTSRequestDescriptor(); // Create dummy restrictive request descriptor
						}
						// Refused requests still add a blank descriptor, so the list keeps one
						// entry per request, in the order given by getAllRequests().
						requestDescs.add(desc);
					}//end request loop
					//Unless all requests are restricted we create the workunit restricted wrapper
					if (!isAllRestricted){
						// Timing, status and progress are copied from the workunit unchanged; only
						// the request descriptors carry the restriction.
						BTSWorkunitRestrictor restWorkunit = new BTSWorkunitRestrictor(workunit.getAutoKey(), workunit.getWorkunitBTSID(), 
								workunit.getName(), workunit.getStatus(), workunit.getInitiator(), workunit.getStartTime(), 
								workunit.getEndTime(), workunit.getDuration(), workunit.getProgress(), requestDescs);
						restWorkunit.setInternal(true);//All of these are internal workunits...
						restrictedList.add(restWorkunit);
					}
				}
				retObjRestricted.setReturnCodeNoMessage(SRF_GENERAL_OK,0);
				retObjRestricted.setReturnData(restrictedList);
		}else{
			retObjRestricted.setReturnCodeNoMessage(SRF_ERROR_RC,0);
			retObjRestricted.setReturnData(null);
		}
		

		// process() returns nothing; its result is handed on by storing it in the common data map
		// under the BTSMessageToSend key.
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObjRestricted);
	}
}
