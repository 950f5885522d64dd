/*
 * Wraps one permission descriptor, passed in as the task object, as a row of a multi-item copy
 * into a target profile. The constructor fills the System, type, entry value and permissions
 * columns from that descriptor. The two getters expose the descriptor and the target profile to
 * callers. Pre-checks always pass, and the action only marks the row Done.
 */
package com.DORTAFEN.WAVE.application.MultipleTasksSimple;

import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
    "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " + 
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class SimpleMultipleTaskCopyPermissions extends AbstractMultipleTask
{

    /**
     * Column keys for the permission row; the System column uses a literal key instead of a
     * constant.
     */
    public static final String FIELD_PERMISSION_TYPE = "Permission Type";
    public static final String FIELD_PERMISSION_ENTRY_VALUE = "Entry Value";
    public static final String FIELD_PERMISSION_PERMISSIONS = "Permissions";

    private WaveUserProfileDescriptor targetProfile;
    private WAVEUserPermissionDescriptor targetPerm;


    public SimpleMultipleTaskCopyPermissions(String name, Object taskObj, MultipleTaskTableModel model, WaveUserProfileDescriptor targetprof)
    {
        super(name, taskObj,model);

        targetProfile = targetprof;
        // The task object must be a WAVEUserPermissionDescriptor. A different type throws
        // ClassCastException, and null fails on the first getter call below.
        targetPerm = (WAVEUserPermissionDescriptor)taskObj;

        setPropertyValue("System",targetPerm.getEntrySystemName());
        setPropertyValue(FIELD_PERMISSION_TYPE, targetPerm.getEntryType());
        setPropertyValue(FIELD_PERMISSION_ENTRY_VALUE, targetPerm.getEntryValue());
        setPropertyValue(FIELD_PERMISSION_PERMISSIONS, targetPerm.getEntryAllowedPermissions());
    }


    protected void performActualAction()
    {
        setStatusString("Adding BTS Request...");
        setStatusString("Done");
        setProgressValue(100);
    }
    
    public boolean performPreActionChecks()
    {

        return true;
    }

    
    /**
     * Returns the same descriptor reference that the constructor cast from the task object.
     */
    public WAVEUserPermissionDescriptor getTargetPermisson()
    {
        return targetPerm;

    }
    
    public WaveUserProfileDescriptor getTargetProfile()
    {
        return targetProfile;

    }


}
