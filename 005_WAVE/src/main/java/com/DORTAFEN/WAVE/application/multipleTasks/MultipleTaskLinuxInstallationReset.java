/*
 * One row of a multi-guest task that resets a Linux installation. The pre-checks skip locked
 * objects, then skip any zVMuser that is not eligible; objects of other types pass the eligibility
 * gate. No ENQ is requested here. The action only records the request as added and sets progress
 * to 100.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class MultipleTaskLinuxInstallationReset extends AbstractMultipleTask {
    public MultipleTaskLinuxInstallationReset(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) {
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
        // The lock test applies to every AbstractZVMObject, so it runs before the user-only
        // eligibility test.
        if (tmpObj.isLocked()) {
            this.setStatusString("Skipped - z/VM Guest locked");
            return false;
        }

        // Only zVMuser objects have an eligibility check, so other object types reach return true
        // after the lock test.
        if (tmpObj instanceof zVMuser) {
            if (!((zVMuser) tmpObj).isEligable()) {
                this.setStatusString("Skipped - z/VM Guest is not eligible");
                return false;
            }
        }
        return true;
    }
}
