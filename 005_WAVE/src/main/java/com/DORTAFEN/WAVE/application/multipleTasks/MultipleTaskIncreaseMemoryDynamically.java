/*
 * One row of a multi-guest task that raises online memory. Three table columns hold the current,
 * maximum and requested total online memory, and the column headers double as property keys.
 * performPreActionChecks runs its gates in a fixed order. It first checks the Update permission,
 * but only when the directory flag is set and the object is a zVMuser. It then compares the
 * current and new memory totals, and finally requests the BTS ENQ. The first gate that fails
 * writes a status string and returns false.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class MultipleTaskIncreaseMemoryDynamically extends AbstractMultipleTask {
    /**
     * These header strings are also the keys passed to setPropertyValue and getPropertyValue, so
     * changing the text changes the key as well.
     */
    public static final String COLUMN_NAME_CURRENT_ONLINE_MEMORY = "<html>Current Online<br> Memory (MB)<br></html>";
    public static final String COLUMN_NAME_MAX_ONLINE_MEMORY = "<html>Maximum <br> Online <br> Memory (MB)<br> </html>";
    public static final String COLUMN_NAME_TOTAL_NEW_ONLINE_MEMORY = "<html>Total <br> New Online<br> Memory (MB)</html>";

    /**
     * Set from isPersistentSelected or changeShouldUpdateDirectory. When true,
     * performPreActionChecks requires the Update permission.
     */
    private boolean shouldUpdateDirectory = false;
    public static final String INSUFFICIENT_PERMISSION = "Skipped - insufficient permissions.";
    public static final String NA = "N/A";

    public MultipleTaskIncreaseMemoryDynamically(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model, boolean isPersistentSelected) {
        super(taskName, obj, model);
        this.setPropertyValues();
        this.shouldUpdateDirectory = isPersistentSelected;
    }

    /**
     * Seeds each of the three memory columns with an empty string, so every key exists on the row
     * from construction.
     */
    private void setPropertyValues() {
        this.setPropertyValue(COLUMN_NAME_CURRENT_ONLINE_MEMORY, "");
        this.setPropertyValue(COLUMN_NAME_MAX_ONLINE_MEMORY, "");
        this.setPropertyValue(COLUMN_NAME_TOTAL_NEW_ONLINE_MEMORY, "");
    }

    /**
     * The new value is only read the next time performPreActionChecks runs.
     */
    public void changeShouldUpdateDirectory(boolean state) {
        this.shouldUpdateDirectory = state;
    }

    /**
     * Returns null when the task object is any type other than zVMuser.
     */
    public zVMuser getCurrUser() {
        Object tmpObj = this.getTaskObject();
        if (tmpObj instanceof zVMuser) {
            return (zVMuser) tmpObj;
        }
        return null;
    }

    @Override
    protected void performActualAction() {
    }

    @Override
    public boolean performPreActionChecks() {
        AbstractZVMObject tmpObj = (AbstractZVMObject) this.getTaskObject();

        zVMuser tmpzVMUser = null;
        if (tmpObj instanceof zVMuser) {
            tmpzVMUser = (zVMuser) tmpObj;
        }
        // When the flag is off, or the object is not a zVMuser, the permission check is skipped
        // entirely.
        if (this.shouldUpdateDirectory && tmpzVMUser != null) {
            //check permissions only if the user wants to update the directory
            boolean hasUpdatePermission = WAVEPermissionsManager.getInstance().isActionPermitted(tmpzVMUser, "Update");
            if (!hasUpdatePermission) {
                this.setStatusString(MultipleTaskIncreaseMemoryDynamically.INSUFFICIENT_PERMISSION);
                return false;
            }
        }


        //get number to increase:
        int currentOnlineMemory = (Integer) this.getPropertyValue(MultipleTaskIncreaseMemoryDynamically.COLUMN_NAME_CURRENT_ONLINE_MEMORY);
        // The current-memory value is cast to Integer, but the new total is read as text and
        // parsed with str2int. Example: current 2048 with new "4096" passes, "2048" is skipped as
        // unchanged, and "1024" is rejected as an error.
        int newOnlineMemory = WAVEconv.str2int((String) this.getPropertyValue(MultipleTaskIncreaseMemoryDynamically.COLUMN_NAME_TOTAL_NEW_ONLINE_MEMORY));

        if (currentOnlineMemory == newOnlineMemory) {
            this.setStatusString("Skipped - Current Online Memory was not changed.");
            return false;
        }
        else if (currentOnlineMemory > newOnlineMemory) {
            this.setStatusString("Error - Current Online memory higher than Total New Online Memory.");
            return false;
        }

        // The ENQ is requested only after every other check has passed, so rows rejected earlier
        // never take it.
        if (!this.addTaskBTSENQ(tmpObj.getENQname())) {
            this.setStatusString("Skipped - Could not get ENQ.");
            return false;
        }
        return true;
    }
}
