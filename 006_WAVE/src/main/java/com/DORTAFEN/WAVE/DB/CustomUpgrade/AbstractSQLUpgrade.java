/*
 * Base for one-off database upgrade steps: a subclass does its work in performUpgrade, names the
 * schema version it brings the database to, and can use getVersionUpdateStr to record that version
 * in the parameter table as part of its own work.
 */
package com.DORTAFEN.WAVE.DB.CustomUpgrade;

import com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders.utils.WAVEVersion;

import java.util.HashMap;

public abstract class AbstractSQLUpgrade {
    /**
     * Holds the map given to setUpgradeProperties. The reference is stored as given, and the field
     * stays null until that call.
     */
    protected HashMap<String,Object> upgradeProps;

    public abstract boolean performUpgrade();

    public abstract WAVEVersion getTargetVersion();

    public abstract boolean cancel();

    /**
     * Calls getTargetVersion each time, so the subclass decides the version text. The shown
     * subclasses put this statement last in their work, so the recorded version moves forward only
     * with the rest of their change.
     */
    protected String getVersionUpdateStr(){
        return "UPDATE `WAVE`.`WAVE_Parameter_Table` SET `Parameter_Value`='"+ getTargetVersion().toString() +"' WHERE `Parameter_Name`='WAVEDB_Version'";
    }

    public void setUpgradeProperties(HashMap<String, Object> upgradeProps){
        this.upgradeProps=upgradeProps;
    }
}
