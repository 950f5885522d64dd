/*
 * Answers a client's version query by splitting the master service's build info string at its
 * first ';' into a BTS half and a commons half. From each half it takes the second and fourth
 * space-separated tokens as version and build. It sends all four back to the requesting client in
 * one queued reply message.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Messages.BTSClientBTSVersionMessage;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * A request processor that will take the BTS version and give it back to the client.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSAdministrativeRequestGetVersionsProcessor extends BTSAdministrativeRequestProcessor
{
   @Override
   protected void process()
   {
      // The build info holds the BTS part and the commons part, separated by ';'
      String versionBuildInfo = BTSMasterService.getInstance().getVersionBuildInfo();
      
      // If the string has no ';', indexOf gives -1 and substring throws, so the build info must
      // contain one.
      String BTSInfo = versionBuildInfo.substring(0, versionBuildInfo.indexOf(";"));
      String commonsInfo = versionBuildInfo.substring(versionBuildInfo.indexOf(";")+1);
      
      // For a hypothetical half "BTS 1.0 Build 42", split gives [BTS, 1.0, Build, 42], so index 1
      // yields "1.0" and index 3 yields "42". Fewer than four tokens throws
      // ArrayIndexOutOfBoundsException.
      String BTSVersion = BTSInfo.split(" ")[1];
      String BTSBuild = BTSInfo.split(" ")[3];
      
      String BTSCommonVersion = commonsInfo.split(" ")[1];
      String BTSCommonBuild = commonsInfo.split(" ")[3];

      
      BTSClientBTSVersionMessage msg = new BTSClientBTSVersionMessage(this.getRequest().getBTSWorkunit().getClient(), this.getRequest(), BTSVersion, BTSBuild, BTSCommonVersion, BTSCommonBuild);
      BTSMasterService.getInstance().queueMessage(msg);
   }
}
