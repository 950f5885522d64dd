/*
 * Screens one DASD volume before it is varied online. A locked volume or one already online is
 * skipped with a status message. Otherwise the volume's BTS ENQ is requested, and a failure there
 * also skips it. The action step records status text and sets progress to 100.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class MultipleTaskDASDVolumeVaryOnline extends AbstractMultipleTask {
    
    
    public MultipleTaskDASDVolumeVaryOnline(String taskName,AbstractZVMObject obj, MultipleTaskTableModel model){
        super(taskName,obj,model);
        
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
        
        // Inverse of the offline task's check: here an online volume is rejected, and no DASD
        // group lock is consulted.
        if(tmpVolume.isVolumeOnline()){
            setStatusString("Skipped - Volume is already online");
            return false;
        }
        
        // Last check, so the ENQ is only requested for an unlocked, offline volume.
        if(!addTaskBTSENQ(tmpVolume.getENQname())){
            setStatusString("Skipped - could not get ENQ for Volume ");
            return false;
        }
        
        return true; //All checks passed
    }
    
}
