/*
 * Represents one target user profile in a multi-item copy of permissions. The constructor shows
 * the task object as the target profile name, and a caller supplies the source profile and the
 * permission list through the setters. The pre-check refuses a missing or locked target, and the
 * action only sets Done at progress 100.
 */
package com.DORTAFEN.WAVE.application.MultipleTasksSimple;

import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.concurrent.CopyOnWriteArrayList;

@Copyright(
    "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " + 
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class SimpleMultipleTaskCopyPermissionsWAVEUserProfile extends AbstractMultipleTask
{

    /**
     * Column header built from GlobalProductName.productShortName, so its text follows that value.
     */
    public static final String FIELD_NEW_PROFILE_NAME = "Target " + GlobalProductName.productShortName + " User Profile Name";

    private WaveUserProfileDescriptor sourceProf = null;
    private WaveUserProfileDescriptor targetProf = null;
    
    /**
     * Set by setPermmsions and returned as the same reference by getPermmsions; it stays null
     * until set.
     */
    private CopyOnWriteArrayList<WAVEUserPermissionDescriptor> permList;


    public SimpleMultipleTaskCopyPermissionsWAVEUserProfile(String name, Object taskObj, MultipleTaskTableModel model)
    {
        super(name, taskObj,model);
        setPropertyValue(FIELD_NEW_PROFILE_NAME, taskObj);
    }


    protected void performActualAction()
    {
        setStatusString("Adding BTS Request...");
        setStatusString("Done");
        setProgressValue(100);
    }

    public boolean performPreActionChecks()
    {
        // The task object must be a WaveUserProfileDescriptor. The null test comes before isLocked
        // so that a missing target is reported as a skip rather than failing on the call.
        targetProf =(WaveUserProfileDescriptor) getTaskObject();

        if (targetProf == null )
        {
            setStatusString("Skipped - Profile name not provided");
            return false;
        }

        if (targetProf.isLocked())
        {
            setStatusString("Skipped - Target "+GlobalProductName.productShortName + " User Profile is locked");
            return false;
        }

       
        return true;
    }

    public void setSourceProf(WaveUserProfileDescriptor sourceProfile) {
    	this.sourceProf = sourceProfile;
    }
    
    public void setPermmsions(CopyOnWriteArrayList<WAVEUserPermissionDescriptor> permList) {
    	this.permList = permList;
    }
    
    public CopyOnWriteArrayList<WAVEUserPermissionDescriptor> getPermmsions() {
    	return this.permList;
    }

}
