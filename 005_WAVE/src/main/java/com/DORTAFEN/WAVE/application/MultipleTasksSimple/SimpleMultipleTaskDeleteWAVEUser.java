/*
 * Turns one user into a row of a multi-item delete. The pre-check rejects blank, internal, locked
 * or logged-in users and then takes a task ENQ named after the user. addBTSRequest later either
 * releases that ENQ or queues a delete request for the user on the given workunit. addBTSRequest
 * reads the Skipped status that the pre-check writes, so the order of the two calls decides
 * whether a request is queued.
 */
package com.DORTAFEN.WAVE.application.MultipleTasksSimple;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserDelete;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.WRSElement;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright(
    "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  All Rights Reserved. " + 
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class SimpleMultipleTaskDeleteWAVEUser extends AbstractMultipleTask
{

    public static final String FIELD_NEW_USER_NAME = "User Name";


    public SimpleMultipleTaskDeleteWAVEUser(String name, WaveUserDescriptor user, MultipleTaskTableModel model)
    {
        // The user's name is the task object given to the superclass. setTaskObject then replaces
        // it with the descriptor itself, which both the pre-check and addBTSRequest cast back to
        // WaveUserDescriptor.
        super(name, user.getName(),model);
        setPropertyValue(FIELD_NEW_USER_NAME, user.getName());
        
        setTaskObject(user);
    }

    protected void performActualAction()
    {
        setStatusString("Done");
        setProgressValue(100);
    }
    
    public boolean performPreActionChecks()
    {
        String userName = (String) getPropertyValue(FIELD_NEW_USER_NAME);
        if (userName == null || userName.trim().length() == 0)
        {
            setStatusString("Skipped - User name not provided");
            return false;
        }
        
        // Internal users are rejected by name, before the locked check reads the descriptor.
        if (WAVEUserDescriptorManager.getInstance().isInternalUser(userName))
        {
            setStatusString("Skipped - Cannot delete internal user.");
            return false;
        }
        
        if (((WaveUserDescriptor) getTaskObject()).isLocked())
        {
            setStatusString("Skipped - User is Locked.");
            return false;
        }
        
        
        
        // Any login entry whose ENQ code ends with the user name blocks the delete; for example, a
        // code ending in ADMIN1 matches user ADMIN1. A null list means the login check is passed
        // over.
        List<WRSElement> enqList = WRS.getInstance().getAllLoginEntries();
        
        if (enqList != null)
        {
            for (WRSElement loginEnq : enqList)
            {
                if (loginEnq.getENQCode().endsWith(userName))
                {
                    setStatusString("Skipped - User is currently logged in.");
                    return false;
                }
            }

            
        }
        
        // The ENQ is requested only after every earlier check has passed, so rows skipped by those
        // checks never request it. If it cannot be obtained, the row is skipped.
        if (!addTaskBTSENQ("WAVE_USER_UPDATE_SPECIFIC"+userName))
        {
            setStatusString("Skipped - Could not get ENQ for User");
            return false;
        }
        return true;
    }
    
    /**
     * Takes the user name from the task object. It then either releases the user ENQ and returns,
     * or builds and queues one delete request on the given workunit.
     */
    public void addBTSRequest(BTSWorkunit workunit)
    {
        String userName = ((WaveUserDescriptor) getTaskObject()).getName();
                
        // When this property is Boolean.FALSE, the ENQ is released and no request is added.
        if (getPropertyValue("").equals(Boolean.FALSE))
        {
            deqTaskENQ("WAVE_USER_UPDATE_SPECIFIC" + userName);
            return;
        }
        
        // Rows whose status starts with Skipped also release the ENQ and add nothing.
        if (getStatusString().startsWith("Skipped") )
        {
            deqTaskENQ("WAVE_USER_UPDATE_SPECIFIC" + userName);

            return;
        }

        setStatusString("Adding BTS Request...");
        
        // The request is built from the user name and the same workunit and then added to that
        // workunit. The status ends on Done - Request Added.
        BTSQueueableRequestWAVEUserDelete deleteReq = new BTSQueueableRequestWAVEUserDelete(userName, workunit);
        
        workunit.addRequest(deleteReq);
        
        setStatusString("Done - Request Added");

    }

}
