/*
 * One row of a multi-guest task that initializes a z/VM user for WAVE. The pre-checks reject, in
 * this order, a locked user, an ineligible one, one that is not "Active", and one that is not
 * connectable. After those, the check requests the BTS ENQ. The action itself only reports the
 * request as added at 100% progress. performInitialSelection leaves out users that are already
 * fully initialized.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class MultipleTaskInitForWAVE extends AbstractMultipleTask {
    public MultipleTaskInitForWAVE(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) {
        super(taskName, obj, model);
    }

    @Override
    protected void performActualAction() {
        this.setStatusString("Done - Request added");
        this.setProgressValue(100);
    }

    @Override
    public boolean performPreActionChecks() {
        // The task object must be a zVMuser, because any other type makes this cast throw
        // ClassCastException.
        zVMuser tmpUser = (zVMuser) this.getTaskObject();
        if (tmpUser.isLocked()) {
            this.setStatusString("Skipped - User is locked");
            return false;
        }

        if (!tmpUser.isEligable()) {
            this.setStatusString("Skipped - z/VM Guest is not eligible");
            return false;
        }
        // isActive returns text, and only the exact, case-sensitive value "Active" passes this
        // check.
        if (!tmpUser.isActive().equals("Active")) {
            this.setStatusString("Skipped - z/VM User not active");
            return false;
        }
        if (!tmpUser.isConnectable()) {
            // At this point isActive must equal "Active", so the message always reads "Skipped -
            // User is active and not connectable".
            this.setStatusString("Skipped - User is " + tmpUser.isActive().toLowerCase() + " and not connectable");
            return false;
        }

        if (!this.addTaskBTSENQ(tmpUser.getENQname())) {
            this.setStatusString("Skipped - Could not get ENQ for User");
            return false;
        }

        return true;
    }

    @Override
    protected boolean performInitialSelection(Object currObj) {
        if (currObj instanceof AbstractZVMObject) {
            AbstractZVMObject tmpObj = (AbstractZVMObject) currObj;
            if (tmpObj instanceof zVMuser) {
                zVMuser currUMuser = (zVMuser) tmpObj;
                if (currUMuser.isFullInitedForWAVE()) {
                    return false;
                }
            }
        }
        return true;
    }
}
