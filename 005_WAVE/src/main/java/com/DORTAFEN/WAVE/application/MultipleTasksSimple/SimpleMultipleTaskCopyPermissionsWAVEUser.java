/*
 * Represents one target user in a multi-item copy of permissions. The constructor shows the task
 * object as the target user name, and a caller supplies the source user and the permission list
 * through the setters. The pre-check refuses the row when the target is missing, locked, on the
 * edit-restricted list, or logged in through GUI or CLI. The action only sets Done at progress
 * 100.
 */
package com.DORTAFEN.WAVE.application.MultipleTasksSimple;

import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.concurrent.CopyOnWriteArrayList;

@Copyright(
    "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " + 
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class SimpleMultipleTaskCopyPermissionsWAVEUser extends AbstractMultipleTask
{

    /**
     * Column header built from GlobalProductName.productShortName, so its text follows that value.
     */
    public static final String FIELD_NEW_USER_NAME = "Target " + GlobalProductName.productShortName + " User Name";

    private WaveUserDescriptor sourceUser = null;
    private WaveUserDescriptor targetUser = null;
    
    /**
     * Set by setPermmsions and returned as the same reference by getPermmsions; it stays null
     * until set.
     */
    private CopyOnWriteArrayList<WAVEUserPermissionDescriptor> permList;


    public SimpleMultipleTaskCopyPermissionsWAVEUser(String name, Object taskObj, MultipleTaskTableModel model)
    {
        super(name, taskObj,model);
        setPropertyValue(FIELD_NEW_USER_NAME, taskObj);
    }


    protected void performActualAction()
    {
        setStatusString("Adding BTS Request...");
        setStatusString("Done");
        setProgressValue(100);
    }
    
    public boolean performPreActionChecks()
    {
        // The task object must be a WaveUserDescriptor here, even though the constructor put it
        // into the name column as it was. The checks run in order, and the first one that fails
        // sets its own Skipped status and returns false.
        targetUser =(WaveUserDescriptor) getTaskObject();

        if (targetUser == null)
        {
            setStatusString("Skipped - User name not provided");
            return false;
        }
        
        if (targetUser.isLocked())
        {
            setStatusString("Skipped - Target "+GlobalProductName.productShortName + " user is locked");
            return false;
        }
        
        // The restricted list is matched by the target's exact name through contains.
        if (WAVEUserDescriptorManager.getInstance().getEditRestrictedUserNameList()
            .contains(targetUser.getName()))
        {
            setStatusString("Skipped - Target "+GlobalProductName.productShortName + " user is an internal "+GlobalProductName.productShortName + " user");
            return false;
        }
        
        // Login locks are looked up by a fixed prefix plus the user name. A non-empty result from
        // either lookup counts as logged in, so an entry under the CLI prefix alone is enough to
        // skip the row.
        String guiLoginENQExists = WRS.getInstance().ENQcheck("LOGIN_ENQ_FOR_GUI" + targetUser.getName());
        String cliLoginENQExists = WRS.getInstance().ENQcheck("LOGIN_ENQ_FOR_CLI" + targetUser.getName());
        
        if (guiLoginENQExists.length() != 0 || cliLoginENQExists.length() != 0)
        {
            setStatusString("Skipped - "+GlobalProductName.productShortName + " user is currently logged in");
            return false;
        }
        
       
        return true;
    }
    
    public void setSourceUser(WaveUserDescriptor sourceUser) {
    	this.sourceUser = sourceUser;
    }
    
    public void setPermmsions(CopyOnWriteArrayList<WAVEUserPermissionDescriptor> permList) {
    	this.permList = permList;
    }
    
    public CopyOnWriteArrayList<WAVEUserPermissionDescriptor> getPermmsions() {
    	return this.permList;
    }

}
