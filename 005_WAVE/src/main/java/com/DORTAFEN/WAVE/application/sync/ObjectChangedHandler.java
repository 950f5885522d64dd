/*
 * Routes each change descriptor to the manager whose key matches cd.getObjectManager(), then
 * decides whether to record it in ChangeDescriptorManager's processed-changes log.
 * ChangeDescriptorManager's queue thread calls forwardChangeDescriptor, which is static and never
 * uses the singleton fields. An exception from a manager leaves before the log step, so a failed
 * change is never recorded as processed; the calling thread logs it instead.
 */
package com.DORTAFEN.WAVE.application.sync;

import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEUserProfileDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEUserScriptManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

/**
 * CDs handling class Handles Change Descriptors (sends the object changes to the related
 * handlers)
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public final class ObjectChangedHandler {

    /**
     * Set lazily by getInstance; the static dispatch below does not read it.
     */
    private static ObjectChangedHandler me = null;


    /**
     * empty constructor
     */
    private ObjectChangedHandler() {

    }


    /**
     * getInstance of ObjectChangedHandler
     * @return me
     */
    ObjectChangedHandler getInstance() {
        // Creates the instance on first call and returns that same one afterwards.
        if (me == null) {
            me = new ObjectChangedHandler();
        }
        return me;
    }


    /**
     * Forward change descriptor to related managers
     *
     * @param cd ZVM/WAVE defined Change Descriptor object
     */
    public static void forwardChangeDescriptor(WAVEObjectChangeDescriptor cd) {
        // Keys are compared by equals on the literals, so they are case-sensitive. A null key
        // matches no branch and ends in the level-3 debug message.
        String manager = cd.getObjectManager();

        // Only the first matching key's manager receives the descriptor; there is no fall-through
        // between branches.
        if ("SCRIPT".equals(manager))
            WAVEUserScriptManager.getInstance().updateObject(cd);

        else if ("WUSER".equals(manager))
            WAVEUserDescriptorManager.getInstance().updateObject(cd);

        else if ("WUSERPROF".equals(manager))
            WAVEUserProfileDescriptorManager.getInstance().updateObject(
                cd);

        else if ("REPORT".equals(manager))
            ReportManager.getInstance().updateObject(cd);

        else if ("CPC".equals(manager))
            CPCManager.getInstance().updateObject(cd);

        else if ("SYS".equals(manager))
            zVMsystemManager.getInstance().updateObject(cd);

        else if ("PROJ".equals(manager))
            com.DORTAFEN.WAVE.managers.ProjectManager.getInstance().updateObject(cd);
        else if ("RealDevice".equals(manager))
            RealDeviceManager.getInstance().updateObject(cd);
        else if ("DevicePool".equals(manager))
            DevicePoolManager.getInstance().updateObject(cd);

        else if ("ManagedEntity".equals(manager))
            ManagedEntityManager.getInstance().updateObject(cd);

        else if ("VNS".equals(manager))
            WAVEVirtualNetworkSegmentManager.getInstance().updateObject(
                cd);

        else if ("GuestAttribute".equals(manager))
            CustomAttributeManager.getInstance().updateObject(cd);

        else if ("Directory".equals(manager))
            zVMDirectoryManager.getInstance().updateObject(cd);
        else if ("FCP".equals(manager))
            FCPconnectionManager.getInstance().updateObject(cd);
        else if ("LinuxRepo".equals(manager))
            LinuxRepositoryManager.getInstance().updateObject(cd);
        else if ("VMAccount".equals(manager))
            ZVMAccountManager.getInstance().updateObject(cd);
        else if ("AGCManager".equals(manager))
            AGCManager.getInstance().updateObject(cd);

        else
            WAVEDebug.debugMsg("ObjectChangedHandler",
                "could not identify manager of change descriptor. manager = " + manager,
                3);


        // The descriptor is logged if a manager left changed objects on it, if the object type is
        // FCPTargetWWPN, or if it is a delete of a WaveUser. insertProcessedCD names a deleted
        // WaveUser by its object ID because no changed object remains. Once the first test fails,
        // a null object type or change type throws NullPointerException here.
        if ((cd.getChangedObjects() != null && !cd.getChangedObjects().isEmpty()) ||
            cd.getObjectType().equals("FCPTargetWWPN") ||
            (cd.getChangeType().equals("D") && cd.getObjectType().equals("WaveUser"))) {
            ChangeDescriptorManager.getInstance().insertProcessedCD(cd);
        } else if (cd.getObjectID() != null) {
            // Unrecorded single-object change, logged at level 9 with its type and ID.
            WAVEDebug.debugMsg("ObjectChangedHandler", "change wasn't processed " + cd.getObjectType() + ";" +
                               cd.getObjectID(),
                               9);
        } else {
            // Without an object ID the descriptor addresses objects by name, as batch changes do,
            // so the names are joined with commas for the message.
            WAVEDebug.debugMsg("ObjectChangedHandler", "Batch change wasn't processed " + cd.getObjectType() + ";" +
                               WAVEstr.listStringToString(cd.getObjectNames(), ","),
                               9);
        }
    }
}
