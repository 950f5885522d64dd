/*
 * Screens one DASD volume for an unassign request and, once accepted, reports the request as added
 * with full progress. The checks run in a fixed order, each with its own Skipped message: a locked
 * volume, a volume whose DASD group is locked, an invalid volume, and any status other than
 * Assigned. The volume's BTS ENQ is requested after all of them.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class MultipleTaskDASDVolumeUnassign extends AbstractMultipleTask {

    public MultipleTaskDASDVolumeUnassign(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) {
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
        
        if (tmpVolume.isDASDGrouplocked()) {
            setStatusString("Skipped - Volume assigned to DASD group which is locked");
            return false;
        }
        
        if (!checkDASDVolumeValid(tmpVolume)) {
            return false;
        }
        
        // Only an Assigned status passes. Enabled gets its own message, and every other status,
        // such as Defined, falls to the generic one.
        if (!(tmpVolume.getVolumeStatus().equals("Assigned"))) {
            if (tmpVolume.getVolumeStatus().equals("Enabled")) {
                setStatusString("Skipped - Volume is already Enabled");
                return false;
            }else{
                setStatusString("Skipped - Volume is not Assign");
                return false;
            }
        }
        
        // Requested after all state checks, so a rejected volume never asks for the ENQ.
        if(!addTaskBTSENQ(tmpVolume.getENQname())){
            setStatusString("Skipped - could not get ENQ for Volume ");
            return false;
        }
        
        return true; //All checks passed
         
    }

    
}
