/*
 * One row of a multi-guest task that locks a z/VM object. The pre-checks skip objects that are
 * already locked, then skip zVMusers that are not eligible. Last, they request the BTS ENQ on the
 * object's ENQ name. The action only reports the request as added and sets progress to 100.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class MultipleTaskLock extends AbstractMultipleTask {
    public MultipleTaskLock(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) {
        super(taskName, obj, model);
    }

    @Override
    protected void performActualAction() {
        this.setStatusString("Done - Request added");
        this.setProgressValue(100);
    }

    @Override
    public boolean performPreActionChecks() {
        AbstractZVMObject tmpObj = (AbstractZVMObject) this.getTaskObject();
        // An object that is already locked is skipped here.
        if (tmpObj.isLocked()) {
            this.setStatusString("Skipped - already locked");
            return false;
        }

        if (tmpObj instanceof zVMuser) {
            if (!((zVMuser) tmpObj).isEligable()) {
                this.setStatusString("Skipped - z/VM Guest is not eligible");
                return false;
            }
        }

        // The ENQ is requested only after both state checks have passed. A failure to obtain it
        // skips the row.
        if (!this.addTaskBTSENQ(tmpObj.getENQname())) {
            this.setStatusString("Skipped - Could not get ENQ");
            return false;
        }
        return true;
    }
}
