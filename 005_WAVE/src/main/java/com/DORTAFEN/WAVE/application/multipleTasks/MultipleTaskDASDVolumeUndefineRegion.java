/*
 * Screens one DASD volume before its request is added. The checks refuse a locked or invalid
 * volume and accept only a volume whose status is exactly Defined, then request the volume's BTS
 * ENQ. When they pass, the action step records that the request was added and sets progress to
 * 100. Unlike the unassign task, no DASD group lock is consulted here.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class MultipleTaskDASDVolumeUndefineRegion extends AbstractMultipleTask {

    public MultipleTaskDASDVolumeUndefineRegion(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) {
        super(taskName, obj, model);
    
    }
    
    
    
    @Override
    protected void performActualAction() {

        setStatusString("Done - Request added");
        setProgressValue(100);
    }

    @Override
    public boolean performPreActionChecks() {
        DASDVolume tmpVolume = (DASDVolume)getTaskObject();
        
        if(tmpVolume.isLocked()){
            setStatusString("Skipped - Volume is locked");
            return false;
        }
        
        
        if (!checkDASDVolumeValid(tmpVolume)) {
            return false;
        }
        
        // Enabled and Assigned each get their own message. Any other status lands in the last
        // branch, including a case variant such as "defined", because equals is case-sensitive.
        if (!(tmpVolume.getVolumeStatus().equals("Defined"))) {
            if (tmpVolume.getVolumeStatus().equals("Enabled")) {
                setStatusString("Skipped - Volume is Already Enabled");
                return false;
            }   else if (tmpVolume.getVolumeStatus().equals("Assigned")) {
                setStatusString("Skipped - Volume is Assigned");
                return false;
        }   else {
                setStatusString("Skipped - Volume is not Defined");
                return false;
            }
        }
        
        // Kept as the final check, so the ENQ is only requested for a volume already known to be
        // Defined.
        if (!addTaskBTSENQ(tmpVolume.getENQname())) {
            setStatusString("Skipped - could not get ENQ for Volume ");
            return false;
        }
        
        return true; //All checks passed
    }
    
}
