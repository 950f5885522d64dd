/*
 * Builds a row for cloning a user, in which the task object is shown as the new user name. The
 * pre-check skips the row when that name is null or blank, and the action only moves the status to
 * Done at progress 100.
 */
package com.DORTAFEN.WAVE.application.MultipleTasksSimple;

import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
    "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " + 
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class SimpleMultipleTaskCloneWAVEUser extends AbstractMultipleTask
{

    public static final String FIELD_NEW_USER_NAME = "User Name";


    public SimpleMultipleTaskCloneWAVEUser(String name, Object taskObj, MultipleTaskTableModel model, WaveUserDescriptor sourceUser, WaveUserProfileDescriptor sourceProfile)
    {
        super(name, taskObj,model);
        // The task object itself, not a copy of any descriptor, becomes the User Name value.
        setPropertyValue(FIELD_NEW_USER_NAME, taskObj);
    }


    protected void performActualAction()
    {
        setStatusString("Adding BTS Request...");
        setStatusString("Done");
        setProgressValue(100);
    }
    
    /**
     * The task object must be a String or null, because the property is cast to String. A name
     * made only of whitespace, such as "   ", counts as missing because trim() leaves length 0.
     */
    public boolean performPreActionChecks()
    {
        String newProfName = (String) getPropertyValue(FIELD_NEW_USER_NAME);
        if (newProfName == null || newProfName.trim().length() == 0)
        {
            setStatusString("Skipped - User name not provided");
            return false;
        }
        return true;
    }

}
