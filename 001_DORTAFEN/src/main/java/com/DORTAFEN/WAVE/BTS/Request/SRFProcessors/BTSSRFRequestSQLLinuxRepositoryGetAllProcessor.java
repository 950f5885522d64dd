/*
 * Returns every Linux repository record from the repository SQL connection. No request parameters
 * are read or checked. The list of property maps is put into the work unit's common request data
 * map under BTSMessageToSend, so an empty list or a failed query is passed on in the same way.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLLinuxRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright(value="Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSSRFRequestSQLLinuxRepositoryGetAllProcessor extends BTSSRFRequestProcessor  {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{	
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj;
		retObj = ConnectionToSQLLinuxRepository.getInstance().getAllLinuxRepositories();

		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj); 
	}
}
