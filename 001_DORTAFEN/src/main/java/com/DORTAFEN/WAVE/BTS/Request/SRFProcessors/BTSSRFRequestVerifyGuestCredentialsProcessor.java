/*
 * Checks a user name and password against the API connection of a named system without changing
 * that connection's own credentials. The system is resolved by name and its connection fetched.
 * The authentication result is placed under "BTSMessageToSend" in the work unit's common data map
 * for the reply, whether the check passed or failed.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestVerifyGuestCredentialsProcessor extends BTSSRFRequestProcessor
{
  @Override
  protected void process() throws BTSExceptionSRFRequestProcessor
  {
    String sysName= (String) this.getRequest().getParameterValue("sysName");
    String username= (String) this.getRequest().getParameterValue("username");
    String password= (String) this.getRequest().getParameterValue("password");
    zVMsystem currSys=zVMsystemManager.getInstance().getSystemByName(sysName);
    // An unknown system name ends the request here, with the name in the message.
    if (currSys==null) throw new BTSExceptionSRFRequestProcessor("Could not get system "+sysName);

    ConnectionTozVMAPI apiConn=null;
    try
    {
      apiConn=TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
    } catch (BTSNoSuchElementException ex)
    {
      // Only the message of the lookup failure is carried into the processor exception.
      throw new BTSExceptionSRFRequestProcessor(ex.getMessage());
    }
    // The password is wrapped in a SecureString built from its String form. This differs from the
    // byte-based SecureStringDB used where a connection's stored password is replaced.
    UnifiedExternalReturnObject<Integer> authCheck=apiConn.authenticationCheck(this.getAuditToken(),this.getRequestor(),username,new SecureString(password) );
    this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend",authCheck);

  }
}
