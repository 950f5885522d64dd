/*
 * Lists the systems linked to one NFS server: the NFSname parameter is validated, trimmed and
 * passed to the system database singleton. The resulting list of strings is stored under
 * BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSSRFRequestSQLSystemGetAllForNFSServerProcessor extends BTSSRFRequestProcessor {

	public BTSSRFRequestSQLSystemGetAllForNFSServerProcessor() {
		super();
	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String NFSname = (String)getRequest().getParameterValue("NFSname");
		if (NFSname == null || NFSname.trim().length() == 0)
			throw(new BTSExceptionSRFRequestProcessor("No NFS server found"));
		// Unlike most of these processors, this one trims the name before the query, so " nfs1 "
		// is looked up as "nfs1".
		UnifiedExternalReturnObject<List<String>> retObj = ConnectionToSQLSystem.getInstance().getallSystemsForNFSServer(NFSname.trim());
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
