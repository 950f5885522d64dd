/*
 * Asks the shared SecurityContext to regenerate AES encryption using an initialization vector,
 * after checking that its keys load. The version UPDATE statement is handed to that regeneration
 * call instead of being run here. The step reports success only when the call ends OK.
 */
package com.DORTAFEN.WAVE.DB.CustomUpgrade;

import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders.utils.WAVEVersion;
import com.DORTAFEN.WAVE.upgrade.Upgrader;

public class CustomSQLUpgradeAESInitializationVector extends AbstractSQLUpgrade {

    @Override
    public boolean performUpgrade(){
        // Without loaded keys the regeneration cannot run. The step logs an error and returns
        // false, and nothing is run against the database here.
        if(SecurityContext.getInstance().checkKeys()){
            UnifiedExternalReturnObject<String> regenerateRc=SecurityContext.getInstance().waveAESRegenerateEncryptionUsingIV(getVersionUpdateStr());
            // On failure the result summary is logged at error level. The boolean returned below
            // repeats the same isEndedOK check.
            if(!regenerateRc.isEndedOK())
                WAVEDebug.debugMsg(getClass().getName(), regenerateRc.getResultSummaryAsString(), WAVEDebug.DEBUG_LVL_ERROR);
            return regenerateRc.isEndedOK();
        }
        WAVEDebug.debugMsg(getClass().getName(),"Failed to load encryption Keys...",WAVEDebug.DEBUG_LVL_ERROR);
        return false;
    }

    @Override
    public WAVEVersion getTargetVersion() {
        return Upgrader.GA2_SP6_AES_INITALIZATION_VECTOR;
    }

    @Override
    public boolean cancel() {
        return true;
    }
}
