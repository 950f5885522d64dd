/*
 * One row of a multi-guest task that moves a z/VM user into another group. The caller supplies the
 * target through setNewGroup before the checks run. The pre-checks reject, in order, an
 * inconsistent user, a locked one, an ineligible one and an inaccessible one. Next they request a
 * plain ENQ through addTaskENQ, not the BTS variant. Only after that do they compare the user's
 * current group with the target.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

@Deprecated
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class MultipleTaskMoveToGroup extends AbstractMultipleTask {
    /**
     * Target group name. It stays null until setNewGroup is called.
     */
    String newGroup;

    public MultipleTaskMoveToGroup(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) {
        super(taskName, obj, model);
    }

    public void setNewGroup(String newGrp) {
        this.newGroup = newGrp;
    }

    @Override
    protected void performActualAction() {
    }

    @Override
    public boolean performPreActionChecks() {
        // A non-user task object returns false without setting any status string.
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

            if (!tmpUser.isAccessible()) {
                this.setStatusString("Skipped - z/VM Guest is not accessible");
                return false;
            }

            // The ENQ is requested before the group comparison, so the "Already in group" result
            // is reached only after addTaskENQ has returned true.
            if (!this.addTaskENQ(tmpUser.getENQname())) {
                this.setStatusString("Skipped - Could not get ENQ for User");
                return false;
            }

            // If newGroup is still null, equals returns false, so the user is not treated as
            // already in the group.
            if (tmpUser.getGroup().equals(this.newGroup)) {
                this.setStatusString("Skipped - Already in group");
                return false;
            }
            return true;
        }
        return false;
    }
}
