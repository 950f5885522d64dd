/*
 * Screens one DASD volume for an unmark task of a chosen kind. The checks reject a locked or
 * invalid volume and require the volume status to match the mark type. The volume's BTS ENQ is
 * requested last, so it is only asked for when every other check has passed. The mark type must be
 * set before the checks run. The action step only records status text and sets progress to 100.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class MultipleTaskDASDVolumeUNMark extends AbstractMultipleTask{

        
    /**
     * Compared case-sensitively with "Spool" only. The default empty value, null, or any other
     * value selects the Page check instead.
     */
    private String markType = "";
    
    
    public MultipleTaskDASDVolumeUNMark(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model) {
        super(taskName, obj, model);
        
    }

    public void setMarkType(String type){
        markType = type;
    }

    @Override
    protected void performActualAction() {
     
        setStatusString("Preparing BTS Request...");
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
        
        // A PageSpool volume bypasses both type checks. For example, markType "Spool" with status
        // "Page" is skipped, while markType "" with status "Page" passes.
        if (!(tmpVolume.getVolumeStatus().equals("PageSpool"))) {
            if ("Spool".equals(markType)) {
                if (!tmpVolume.getVolumeStatus().equals("Spool")) {
                    setStatusString("Skipped - volume is not assigned as SPOOL");
                    return false;
                }
            }else {
                if (!tmpVolume.getVolumeStatus().equals("Page")) {
                    setStatusString("Skipped - volume is not assigned as PAGE");
                    return false;
                }
            }
        }
        
        if(!addTaskBTSENQ(tmpVolume.getENQname())){
            setStatusString("Skipped - could not get ENQ for Volume ");
            return false;
        }
        
        return true; //All checks passed
         
    }
    
}
