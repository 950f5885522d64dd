/*
 * Verifies a user name and password against the API connection of a named system and, if they are
 * accepted, tries switching that shared connection over to them. The credentials are first checked
 * with an authentication call. On success the connection's user and password are replaced and a
 * guest definition query for MAINT is issued, and the old credentials are restored if that query
 * fails. The result of the last call made is stored under "BTSMessageToSend" in the work unit's
 * common data map for the reply.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestVerifyCredentialsProcessor extends BTSSRFRequestProcessor
{
  @Override
  protected void process() throws BTSExceptionSRFRequestProcessor
  {
    String sysName= (String) this.getRequest().getParameterValue("sysName");
    String username= (String) this.getRequest().getParameterValue("username");
    String password= (String) this.getRequest().getParameterValue("password");
    zVMsystem currSys=zVMsystemManager.getInstance().getSystemByName(sysName);
    // An unknown system name ends the request here, before any connection is looked up.
    if (currSys==null) throw new BTSExceptionSRFRequestProcessor("Could not get system "+sysName);

    ConnectionTozVMAPI apiConn=null;
    try
    {
      apiConn=TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
    } catch (BTSNoSuchElementException ex)
    {
      // The lookup's missing-element exception is rethrown as the processor's exception type,
      // keeping only its message.
      throw new BTSExceptionSRFRequestProcessor(ex.getMessage());
    }
    SecureStringDB newSecPass=new SecureStringDB(password.getBytes());
    UnifiedExternalReturnObject<Integer> authCheck=apiConn.authenticationCheck(this.getAuditToken(),this.getRequestor(),username,newSecPass );
    // Stored now so that a failed check is still reported; the entry is overwritten below when the
    // switch is attempted.
    this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend",authCheck);
    if (authCheck.isEndedOK())
    {
      // switch the connection to the new credentials and keep them only if a SMAPI call succeeds
      String oldUsername=apiConn.getAPIUserName();
      // The old user and password are kept so they can be put back on the connection if the query
      // below fails.
      SecureStringDB oldPassword=apiConn.getAPIUserPassword();
      apiConn.setAPIUserName(username);
      apiConn.setAPIUserPassword(newSecPass);
      UnifiedExternalReturnObject<List<String>> smapiCheck=apiConn.guestDefinitionQuery(this.getAuditToken(), this.getRequestor(), "MAINT", true);
      this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend",smapiCheck);
      if (!smapiCheck.isEndedOK())
      {
        apiConn.setAPIUserName(oldUsername);
        apiConn.setAPIUserPassword(oldPassword);
      }
      else
      {
        // Once the query succeeds, the AES key listener registration moves from the old password
        // object to the new one, which now sits on the connection.
        newSecPass.registerAesKeyListener();
        oldPassword.unRegisterAesKeyListener();
      }
      
    }

  }
}
