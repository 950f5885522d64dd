package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLCustomAttributeGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLCustomAttributeGetAllProperties;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFCustomAttributeSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * Each lookup sends one request in its own SRF workunit and blocks in submitAndWait until the
 * reply comes. An error reply becomes null rather than an exception, so callers must check for
 * null.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class SRFCustomAttributeSQLGUI implements SRFCustomAttributeSQL {

	/**
	 * Returns one map per custom attribute, or null when the workunit ended in error.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, String>> loadAllCustomAttributes() {
		// construct the sqlWU
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(	WAVEBTSConnectionManager.getInstance().getNewClientID(),
													"get All Custom Attributes");

		// construct the req
		BTSSRFRequestSQLCustomAttributeGetAll req = new BTSSRFRequestSQLCustomAttributeGetAll(sqlWU);
		sqlWU.addRequest(req);

		// submit the workunit, wait for the reply, getreturn object
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);

		// process the return object and assemble data model
		if(!retobj.isEndedError())
		{
			// This cast is unchecked. Generics are erased, so a reply of another shape only fails
			// later, when an element is read.
			return (List<HashMap<String, String>>) retobj.getReturnData();
		}
		else
		{
			// failed
			return null;
		}
	}

	/**
	 * Looks up a single attribute by name. The name goes to the request unchecked. Null on error.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public HashMap<String, String> loadCustomAttribute(String name) {
		// construct the sqlWU
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(	WAVEBTSConnectionManager.getInstance().getNewClientID(),
													"get Custom Attribute properties");

		// construct the req
		BTSSRFRequestSQLCustomAttributeGetAllProperties req = new BTSSRFRequestSQLCustomAttributeGetAllProperties(	name, 
																													sqlWU );
		sqlWU.addRequest(req);

		// submit the workunit, wait for the reply, getreturn object
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);

		// process the return object and assemble data model
		if(!retobj.isEndedError())
		{
			return (HashMap<String, String>) retobj.getReturnData();
		}
		else
		{
			// failed
			return null;
		}
	}
}
