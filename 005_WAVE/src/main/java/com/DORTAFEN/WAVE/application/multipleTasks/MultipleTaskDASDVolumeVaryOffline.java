/*
 * Screens one DASD volume before it is varied offline and carries along a list of guests for the
 * task. The constructor stores the given user list as a task property. The checks reject a locked
 * volume, a volume in a locked DASD group, or one already offline, then take the volume's BTS ENQ.
 * The action step only records status text and full progress.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class MultipleTaskDASDVolumeVaryOffline extends AbstractMultipleTask {
    
    /**
     * Property key under which the constructor stores the disk-mapping user list, so it can be
     * read back by this name.
     */
    public static final String PROP_USERS_FROM_DISK_MAPPING = "DiskMappingUsers";
    
    public MultipleTaskDASDVolumeVaryOffline(String taskName,AbstractZVMObject obj, MultipleTaskTableModel model, List<zVMuser> diskMappingUserList){
        super(taskName,obj,model);
        setPropertyValue(PROP_USERS_FROM_DISK_MAPPING, diskMappingUserList);
    }

    @Override
    protected void performActualAction() {

        setStatusString("Preparing BTS Request...");
        setProgressValue(100);
        
        

    }

    @Override
    public boolean performPreActionChecks() {
        
            
        DASDVolume tmpVolume = (DASDVolume)getTaskObject();
        //check locker
        if(tmpVolume.isLocked()){
            setStatusString("Skipped - Volume is locked");
            return false;
        }
        
        //check DASD lock
        if (tmpVolume.isDASDGrouplocked()) {
            setStatusString("Skipped - Volume's DASD Group is locked");
            return false;
        }
        
        // Only an online volume passes; a volume that is already offline is skipped.
        if (!tmpVolume.isVolumeOnline()) {
            setStatusString("Skipped - Volume is already offline");
            return false;
        }
        
        
        // Requested last, so only a volume that passed every state check asks for the ENQ.
        if(!addTaskBTSENQ(tmpVolume.getENQname())){
            setStatusString("Skipped - Could not get ENQ for Volume ");
            return false;
        }
        
        return true; //All checks passed
         
        
        
    }
}
