/*
 * Unlocks one DASD volume directly instead of queuing a request. The checks accept only a volume
 * that is currently locked and whose DASD group is not locked. They take the ENQ through
 * addTaskENQ, not the BTS variant the other tasks here use. The action step then writes an empty
 * locker, calls updateLocker, and reports Done with full progress or an error status, depending on
 * that call's result.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

@Deprecated
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class MultipleTaskDASDVolumeUnlock extends AbstractMultipleTask {
    
    
    public MultipleTaskDASDVolumeUnlock(String taskName,AbstractZVMObject obj, MultipleTaskTableModel model){
        super(taskName,obj, model);
        
    }
    
    
    @Override
    protected void performActualAction(){
        setStatusString("Unlocking volume...");
        
        DASDVolume tmpVolume = (DASDVolume)getTaskObject();
        
        // The locker is set first; updateLocker is then called, and its boolean return decides
        // which status is shown.
        tmpVolume.setLocker("");
        
        boolean didLock = tmpVolume.updateLocker();
        
        String[] msgParms = {WAVEconv.convertBTSTypeToHumanReadable(tmpVolume.getTypeForBTSRequets()),tmpVolume.getName()};
        
        if (didLock) {
            setStatusString("Done");
            setProgressValue(100);
        }else{
            // Progress is left unchanged on failure, unlike the success path, which sets it to
            // 100.
            setStatusString("Error - DASD Volume unlock returned RC 8");
        }
        
        
        
           
    }
    
    @Override
    public boolean performPreActionChecks(){
       
        DASDVolume tmpVolume = (DASDVolume)getTaskObject();
        
        // Reversed from the other tasks: here a locked volume is required, and an unlocked one is
        // skipped.
        if (!(tmpVolume.isLocked())) {
            setStatusString("Skipped - Volume is already unlocked");
            return false;
        }
        
        
        if (tmpVolume.isDASDGrouplocked()) {
            setStatusString("Skipped - Volume's DASD Group is locked");
            return false;
        }
        
        if(!addTaskENQ(tmpVolume.getENQname())){
            setStatusString("Skipped - could not get ENQ for Volume ");
            return false;
        }
        
        return true; //All checks passed
    }
}
