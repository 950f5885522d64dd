/*
 * Builds a row for cloning a user profile, in which the task object is shown as the new profile
 * name. The pre-check skips the row when that name is null or blank, and the action only moves the
 * status to Done at progress 100.
 */
package com.DORTAFEN.WAVE.application.MultipleTasksSimple;

import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
    "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " + 
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class SimpleMultipleTaskCloneWAVEUserProfile extends AbstractMultipleTask
{

    public static final String FIELD_NEW_PROFILE_NAME = "Profile Name";


    public SimpleMultipleTaskCloneWAVEUserProfile(String name, Object taskObj, MultipleTaskTableModel model, WaveUserProfileDescriptor sourceProf)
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
    
    /**
     * The task object must be a String or null for this cast. A blank or all-whitespace name sets
     * the Skipped status and returns false, so the row is not run.
     */
    public boolean performPreActionChecks()
    {
        String newProfName = (String) getPropertyValue(FIELD_NEW_PROFILE_NAME);
        if (newProfName == null || newProfName.trim().length() == 0)
        {
            setStatusString("Skipped - Profile name not provided");
            return false;
        }
        return true;
    }

}
