/*
 * Marks a z/VM user as a WAVE service machine, reusing the action inherited from
 * MultipleTaskGuestAssignBTS and replacing only the pre-checks. The checks run in order:
 * inconsistent, locked, not eligible, already in the WAVE-INTERNAL group. Only after all four does
 * the check request the BTS ENQ. The first failure writes a status and returns false.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class MultipleTaskMarkAsWAVEServiceMachine extends MultipleTaskGuestAssignBTS {
    public MultipleTaskMarkAsWAVEServiceMachine(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) {
        super(taskName, obj, model);
    }

    @Override
    public boolean performPreActionChecks() {

        // A task object that is not a zVMuser falls through to return false without any status
        // string being set.
        if (this.getTaskObject() instanceof zVMuser) {
            zVMuser tmpUser = (zVMuser) this.getTaskObject();
            if (tmpUser.isInconsistantNOTEXIST()) {
                this.setStatusString("Skipped - User is inconsistent");
                return false;
            }

            if (tmpUser.isLocked()) {
                this.setStatusString("Skipped - User is locked");
                return false;
            }

            if (!tmpUser.isEligable()) {
                this.setStatusString("Skipped - z/VM Guest is not eligible");
                return false;
            }

            // Membership in the group named exactly "WAVE-INTERNAL" is treated as already marked,
            // so marking twice is skipped.
            if (tmpUser.getGroup().equals("WAVE-INTERNAL")) {
                this.setStatusString("Skipped - z/VM User already marked as Service Machine");
                return false;
            }

            // The ENQ is taken last, so a user rejected by an earlier check never holds it.
            if (!this.addTaskBTSENQ(tmpUser.getENQname())) {
                this.setStatusString("Skipped - Could not get ENQ for User");
                return false;
            }

            return true;
        }
        return false;
    }
}
