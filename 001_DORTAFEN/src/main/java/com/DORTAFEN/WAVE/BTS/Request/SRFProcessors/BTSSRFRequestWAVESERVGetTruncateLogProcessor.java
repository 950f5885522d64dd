/*
 * Dumps the log to a timestamped file under /tmp and returns the file's path with its checksum.
 * process builds the path from the database server's time, asks the log database singleton to dump
 * into it, and only when that ends OK opens a ConnectionToWAVESRVSSH as the requestor with the
 * audit token to fetch the checksum from getMd5ForFile, then disconnects. Every run that reaches
 * the end takes the reply's RC and RS from the dump result and publishes the reply under
 * BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.connection.ConnectionToWAVESRVSSH;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVElog;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestWAVESERVGetTruncateLogProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process()
			throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {

		// The server time in JULIAN form goes into the file name: time T gives
		// /tmp/<packageName>-Log.T.
		String time = connectionToSQL.getInstance().getServerTime("JULIAN").getReturnData();
		String fileName ="/tmp/" + GlobalProductName.packageName + "-Log."+time;
        UnifiedExternalReturnObject<Integer> ret = ConnectionToSQLWAVElog.getInstance().dumpWAVELog(fileName, true);
		UnifiedExternalReturnObject<Object> retObj = new UnifiedExternalReturnObject<Object>();
		// When the dump does not end OK no connection is made and the reply carries no data, only
		// the dump's RC and RS.
		if(ret.isEndedOK())
		{
			ConnectionToWAVESRVSSH client = null;
			String filemd5 = "";
			try {
				client = new ConnectionToWAVESRVSSH(getRequestor(), getAuditToken());
			} catch (WAVEConnectionException e) {
				throw new BTSExceptionSRFRequestProcessor("Failed to authenticate with WAVESRV server");
			}
			// If the checksum lookup throws, filemd5 keeps its initial value; the connection is
			// closed either way.
			try{
				filemd5 = client.getMd5ForFile(fileName, true).getReturnData();
			}catch(Exception e){}
			client.disconnect();
			// Payload layout: index 0 holds the dump file path and index 1 the checksum.
			String[] msgParms = new String[2];
			msgParms[0] = fileName;
			msgParms[1] = filemd5;
			retObj.setReturnData(msgParms);
		}
		setRetrunObjectRCRSSpecific(retObj, ret.getRC(), ret.getRS());
		getRequest().getBTSWorkunit().getCommonRequestDataMap()
		.put("BTSMessageToSend", retObj);
	}
}
