/*
 * Asks a z/VM system, through its API connection, whether a file exists on a machine at the given
 * macvdev, and publishes the Boolean result under the workunit's "BTSMessageToSend" entry. An
 * unknown system name is answered with false and return code 8 without calling the API. A system
 * for which no API connection is found ends the request with an exception, and nothing is
 * published.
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

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestCheckFileExistsOnMDISKProcessor extends BTSSRFRequestProcessor
{
   @Override
   protected void process() throws BTSExceptionSRFRequestProcessor
   {
	   String sysName		= (String) getRequest().getParameterValue("sysName");
	   String machineName	= (String) getRequest().getParameterValue("macName");
	   String machineVdev	= (String) getRequest().getParameterValue("macvdev");
	   String fileName		= (String) getRequest().getParameterValue("fName");
	   String fileType		= (String) getRequest().getParameterValue("fType");
	   
	   zVMsystem currSys=zVMsystemManager.getInstance().getSystemByName(sysName);
	   UnifiedExternalReturnObject<Boolean> retObj;
	   if(currSys==null)
	   {
		   retObj = new UnifiedExternalReturnObject<Boolean>();
		   retObj.setReturnData(false);
		   retObj.setReturnCode(8, 0);
	   }
	   else
	   {
		   ConnectionTozVMAPI apiConn;
		   try {
			   // BTSNoSuchElementException is rethrown as the processor's exception with the same
			   // message.
			   apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		   } catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		   }
		   // File name and type are joined with one space, so "PROFILE" and "EXEC" become "PROFILE
		   // EXEC". The audit token and requestor go along with the call.
		   retObj=apiConn.serviceMachineCheckFileExists(getAuditToken(),getRequestor(), fileName+" "+fileType, machineName, machineVdev);
	   }
	   getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
   }
   
}
