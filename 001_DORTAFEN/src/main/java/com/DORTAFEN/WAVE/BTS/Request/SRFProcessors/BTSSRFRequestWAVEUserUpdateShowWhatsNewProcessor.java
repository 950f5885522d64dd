/*
 * Sets a user's 'Show What's New' flag from request parameters, writing to the database only when
 * the value differs from the stored one. A real change is logged to the COR entry log before and
 * after the database update, and a changed-object message naming the user is then queued on the
 * master service. In either case a success return object goes under "BTSMessageToSend" and
 * progress ends at 100. An empty name, an unknown user or a failed update throws instead.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

public class BTSSRFRequestWAVEUserUpdateShowWhatsNewProcessor extends BTSSRFRequestProcessor
{
  @Override
  protected void process() throws BTSExceptionRequestProcessor
  {
    String waveUserName = (String)getRequest().getParameterValue("waveUserName");
    String showWhatsNewStr = (String)getRequest().getParameterValue("showWhatsNew");
    if ((waveUserName == null) || (waveUserName.isEmpty())) {
      throw new BTSExceptionRequestProcessor("Received an invalid " + GlobalProductName.productShortName + " user name.");
    }
    // The flag text is turned into a boolean by WAVEconv.str2boolean and boxed. The log lines
    // below print the raw text, not this converted value.
    Boolean isShowWhatsNew = Boolean.valueOf(WAVEconv.str2boolean(showWhatsNewStr));
    

    WaveUser waveUser = new WaveUser(waveUserName);
    if (!waveUser.exists()) {
      throw new BTSExceptionRequestProcessor("Invalid " + GlobalProductName.productShortName + " user name " + waveUserName + ", user does not exists");
    }
    Boolean oldValue = Boolean.valueOf(waveUser.getShowWhatsNew());
    // Both values are unboxed, so the values rather than the Boolean references are compared.
    // Equal values skip the update, its log lines and the change message.
    if (oldValue.booleanValue() != isShowWhatsNew.booleanValue())
    {
      updateProgress(20);
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Setting the 'Show What's New' flag for " + GlobalProductName.productShortName + " user " + waveUserName + " to " + showWhatsNewStr, WAVEDebug.DEBUG_LVL_INFORMATION);
      

      UnifiedExternalReturnObject<Boolean> retUpd = ConnectionToSQLWAVEUser.getInstance().updateWaveUserShowWhatsNew(isShowWhatsNew, waveUserName);
      if (!retUpd.isEndedOK()) {
        // Throwing here leaves progress at 20 and stores no return object.
        throw new BTSExceptionRequestProcessor("Error updating " + GlobalProductName.productShortName + " user " + waveUserName + " - there was a problem setting the 'show What's New' flag.");
      }
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Update of the 'Show What's New' flag was successful for " + GlobalProductName.productShortName + " user " + waveUserName, WAVEDebug.DEBUG_LVL_INFORMATION);
      

      updateProgress(40);
      // Built only after the update succeeded, using this work unit's client, the type "WaveUser"
      // and the user name. Queuing hands it to the master service rather than sending it from this
      // method.
      BTSMessagezVMObjectChanged chngdMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "WaveUser", waveUserName, false);
      BTSMasterService.getInstance().queueMessage(chngdMsg);
    }
    else
    {
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "The 'Show What's New' flag for " + GlobalProductName.productShortName + " user " + waveUserName + " hasn't changed and contains the value " + showWhatsNewStr + ". Exiting without any action.", WAVEDebug.DEBUG_LVL_INFORMATION);
    }
    UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject();
    // Return code 0,0 is set on both branches, so an unchanged flag is also reported as success.
    retObj.setReturnCode(0, 0);
    getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    updateProgress(100);
  }
}
