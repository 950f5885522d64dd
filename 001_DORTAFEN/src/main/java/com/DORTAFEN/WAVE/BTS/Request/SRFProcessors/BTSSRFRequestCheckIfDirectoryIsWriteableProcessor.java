/*
 * Opens a connection to a remote server with password or private-key login, asks whether a
 * directory can be written to, disconnects and publishes the answer under the workunit's
 * "BTSMessageToSend" entry. Connection failures surface as the processor's exception.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.connection.ConnectionToAbstractServer;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestCheckIfDirectoryIsWriteableProcessor extends BTSSRFRequestProcessor {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String serverIP = (String) getRequest().getParameterValue("serverIP");
        String authUserName = (String) getRequest().getParameterValue("authUser");
        String authUserPass = (String) getRequest().getParameterValue("authPass");
        String authKey = (String) getRequest().getParameterValue("authPrvKey");
        //private key pass.
        String authKeyPass = (String) getRequest().getParameterValue("authPrvKeyPass");
        String fullDirectory=(String) getRequest().getParameterValue("fsName");
        UnifiedExternalReturnObject<Object> retObj;
    	try
    	{
    	  ConnectionToAbstractServer connNfs;
    		// An empty authPrvKey means password login. Otherwise key login is used, with
    		// authPrvKeyPass unlocking the key, and authPass goes unused.
    		if(authKey.equals(""))
              connNfs =new ConnectionToAbstractServer(getRequestor(),getAuditToken(), serverIP, authUserName, authUserPass);
    		else
    		  connNfs =new ConnectionToAbstractServer(getRequestor(), getAuditToken(), serverIP, authUserName,authKey,authKeyPass );
    
    		// The fsName value is checked as a full directory path, and whatever object the check
    		// returns is published unchanged.
    		retObj= connNfs.isDirectoryWritable(fullDirectory);
    		// Disconnecting happens once the check has returned, before the result is stored for
    		// sending.
    		connNfs.disconnect();
    	} catch (WAVEConnectionException e)
        {
    		// A WAVEConnectionException from connecting or from the check is replaced by this
    		// fixed message, and its own message is dropped.
    		throw new BTSExceptionSRFRequestProcessor("unable to connect to server");
        }        		
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
