/*
 * Encrypts the PARM_NFS_TABLE parameter while it is still stored as plain XML, and records the
 * target version. Parameters are reloaded from the database first, so the check sees the stored
 * value. The optional encryption UPDATE and the version UPDATE are passed together to one
 * executeTransaction call.
 */
package com.DORTAFEN.WAVE.DB.CustomUpgrade;

import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUpgrade;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders.utils.WAVEVersion;
import com.DORTAFEN.WAVE.upgrade.Upgrader;

import java.util.ArrayList;
import java.util.List;

public class CustomSQLUpgradeDefect102281 extends AbstractSQLUpgrade {
    @Override
    public WAVEVersion getTargetVersion() {
        return Upgrader.GA2_SP4_DEFECT_102281;
    }

    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public boolean performUpgrade() {
        WAVEParametersManager.getInstance().loadParametersFromDB();
        String nfsTableValue = WAVEParametersManager.getInstance().getParameter("PARM_NFS_TABLE");
        // A missing or empty parameter makes the step return false, and no statement is run.
        if (nfsTableValue != null && nfsTableValue.length() > 0) {
            List<String> sqlList = new ArrayList<String>();
            // Only a value that begins with "<?xml" counts as plaintext. Any other value is left
            // as it is, and only the version update is queued.
            if (nfsTableValue.startsWith("<?xml")) {
                if (!SecurityContext.getInstance().checkKeys()) {
                    return false;
                }
                // Encryption needs the keys checked just above. The hex result replaces the XML in
                // the UPDATE statement.
                nfsTableValue = SecurityContext.getInstance().waveClEncrypt2HEX(nfsTableValue);
                sqlList.add("UPDATE " + "WAVE_Parameter_Table" + " SET " + "Parameter_Value" + " = '"
                        + nfsTableValue + "' WHERE " + "Parameter_Name" + " ='" + "PARM_NFS_TABLE" + "'");
            }
            sqlList.add(getVersionUpdateStr());
            // The step's result is whatever executeTransaction returns for the one or two
            // statements.
            return ConnectionToSQLUpgrade.getInstance().executeTransaction(sqlList);
        }
        return false;
    }
}
