/*
 * Screens any z/VM object, not only volumes, before a REXX execution request is added. The
 * constructor seeds an empty Parameters string and an empty ParameterMap. The checks build a
 * readable type label for their messages. They then reject a locked object, a DASD volume in a
 * locked group, an inaccessible object and an ineligible guest, and finally request the object's
 * BTS ENQ. The action step only reports the request as added with full progress.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.LinkedHashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class MultipleTaskExecuteREXX extends AbstractMultipleTask {
    public static final String PROPERTY_PARAMETERS = "Parameters";
    public static final String PROPERTY_PARAMETER_MAP = "ParameterMap";
    public static final String FIELD_REXX_NAME = "REXXName";
    public static final String FIELD_REXX_MACHINE_NAME = "REXXMachineName";
    public static final String FIELD_REXX_MINIDISK_ADDRESS = "REXXMinidiskAddress";
    public static final String FIELD_REXX_MINIDISK_READ_PASSWORD = "REXXMinidiskReadPassword";
    
    public MultipleTaskExecuteREXX(String taskName,AbstractZVMObject obj, MultipleTaskTableModel model){
        super(taskName,obj,model);
        setPropertyValue(PROPERTY_PARAMETERS, "");
        // A LinkedHashMap keeps the parameters in insertion order when they are iterated.
        setPropertyValue(PROPERTY_PARAMETER_MAP, new LinkedHashMap<String, String>());
    }
    
    
    @Override
    protected void performActualAction() {
        setStatusString("Done - Request added");
        setProgressValue(100);
    }

    @Override
    public boolean performPreActionChecks() {
        AbstractZVMObject tmpObj = (AbstractZVMObject)getTaskObject();
        // Converts the object's BTS type into a human-readable label, used only in the locked and
        // group-locked messages.
        String tmpObjectType = WAVEconv.convertBTSTypeToHumanReadable(tmpObj.getTypeForBTSRequets());
        
        if (tmpObj.isLocked()) {
            setStatusString("Skipped - "+tmpObjectType+" is locked");
            return false;
        }
        
        // The group lock applies only to DASD volumes, and the eligibility check below only to
        // zVMuser guests; other object types skip both checks.
        if(tmpObj instanceof DASDVolume){
            DASDVolume tmpVol = (DASDVolume)tmpObj;
            if (tmpVol.isDASDGrouplocked()) {
            setStatusString("Skipped - "+ tmpObjectType+"'s DASD Group is locked");
            return false;
            }
        }
        
        if (!(tmpObj.isAccessible())) {
            setStatusString("Skipped - z/VM Guest is not accessible");
            return false;
        }
        
        // Without braces, this outer if governs the whole nested if. Objects that are not guests
        // fall straight through to the ENQ request.
        if (tmpObj instanceof zVMuser)
            if(!((zVMuser)tmpObj).isEligable()){
                setStatusString("Skipped - z/VM Guest is not eligible");
                return false;
        }
        
       if(!addTaskBTSENQ(tmpObj.getENQname())){
            setStatusString("Skipped - Could not get ENQ.");
            return false;
        }
        
        return true; //All checks passed

    }
    
}
