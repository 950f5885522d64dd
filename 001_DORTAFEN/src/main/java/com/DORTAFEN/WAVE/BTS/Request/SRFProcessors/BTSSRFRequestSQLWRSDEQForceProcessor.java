/*
 * Forcibly releases a named ENQ through the SQL WRS connection and, when the resource is a login
 * ENQ, also ends the matching client session. process() first reads "wrsResource" and rejects a
 * blank value. It then calls WRSDEQForce and, only after that call, parses any "LOGIN_ENQ_FOR_"
 * name into a client type and a user name. Unless an exception is thrown, the DEQ result is stored
 * under "BTSMessageToSend".
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWRS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
/**
 * <p>Class BTSSRFRequestSQLWRSDEQForceProcessor. This class forcibly removes a resource's ENQ in the SQL DB.</p>
 * 
 *
 */
public class BTSSRFRequestSQLWRSDEQForceProcessor extends BTSSRFRequestProcessor {

	/**
	 * This method forcibly removes a resource's ENQ in the SQL DB. It performs processing checks and returns appropriate return codes.
	 * 
	 * @throws BTSExceptionSRFRequestProcessor Exception is unrecoverable.
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		String resource = (String)this.getRequest().getParameterValue("wrsResource");
		
		// Null, empty and all-whitespace names stop here, before any database call.
		if(resource == null || resource.trim().length() == 0)
			throw new BTSExceptionSRFRequestProcessor("No resource");
		else {
			
			//call to external world
			UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLWRS.getInstance().WRSDEQForce(resource);
			
			if(resource.startsWith("LOGIN_ENQ_FOR_")) {
				
				// Both stay empty when the type is neither GUI nor CLI, and the lookup and audit
				// below then run with empty strings.
				String userName = "", type = "";
				// Example: "LOGIN_ENQ_FOR_CLIops1" leaves "CLIops1", which gives type "CLI" and
				// user "ops1".
				String clientDetails = resource.substring("LOGIN_ENQ_FOR_".length());
				
				// The prefix test is case-sensitive. The user name is the rest of the string,
				// untrimmed.
				if(clientDetails.startsWith("GUI")) {
					userName = clientDetails.substring("GUI".length());
					type = "GUI";
				} else if (clientDetails.startsWith("CLI")) {
					userName = clientDetails.substring("CLI".length());
					type = "CLI";
				} else WAVEDebug.debugMsg(this.getClass().getName(), "Could not find client type and name for login enq " + resource, WAVEDebug.DEBUG_LVL_DEBUG);
				
				// The DEQ outcome picks both the audit message and whether the connection is
				// ended. A failed release leaves the session running.
				if(!retObj.isEndedError()) {
					
					//Forcefully log off the corresponding user
				
					BTSClient client = BTSMasterService.getInstance().getBTSClientForUserAndType(userName, type);
					//notify audit
					WAVEAuditManager.getInstance().writeAuditMessage("N/A", this.getRequest().getBTSWorkunit().getInitiator(), "N/A", "HWVB0274I", WAVEstr.convertStringsToLinkedList(new String[]{userName}));
					//end connection
					BTSMasterService.getInstance().endConnectionForClient(client, "Force logoff by " + this.getRequest().getBTSWorkunit().getInitiator(), false);
					
				} else {
					//notify audit
					WAVEAuditManager.getInstance().writeAuditMessage("N/A", this.getRequest().getBTSWorkunit().getInitiator(), "N/A", "HWVB5274E", WAVEstr.convertStringsToLinkedList(new String[]{userName, "Could not release ENQ"}));
				}
				
				
				
			}
			
			// This runs for login and non-login resources alike. The caller receives the DEQ
			// result, not the outcome of the logoff.
			this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
			
		}
		
		
		
	}

}
