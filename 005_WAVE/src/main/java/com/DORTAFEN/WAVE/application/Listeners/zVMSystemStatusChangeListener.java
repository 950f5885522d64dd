/*
 * Re-fires the system-selected event when the status of the currently selected z/VM system
 * changes, through a lazily created single instance. Status changes of other systems, or any
 * change while no system is selected, are ignored.
 */
package com.DORTAFEN.WAVE.application.Listeners;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Interface.zVMSystemStatusChangeInterface;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class zVMSystemStatusChangeListener implements zVMSystemStatusChangeInterface {
    /**
     * Matches the changed system against the current selection with equals and fires the selected
     * event with the changed system.
     */
    public void updateStatus(zVMsystem sys, String oldStatus, String newStatus) {
        if( (WAVEvariables.getInstance().getCurrSelectedSystem() == null) ) return;
        if(sys.equals(WAVEvariables.getInstance().getCurrSelectedSystem())){
            WAVEEventManager.getInstance().firezVMSystemSelectedEvent(sys);
        }
    }
    
    private static zVMSystemStatusChangeListener me = null;
    /**
     * Creates the instance on the first call; the second null test inside the class lock stops a
     * thread that waited on the lock from creating another one.
     */
    public static zVMSystemStatusChangeListener getInstance(){
        if(me == null){
            synchronized (zVMSystemStatusChangeListener.class) {
                if(me == null){
                    me = new zVMSystemStatusChangeListener();
                }
            }
        }
        return (me);
    }
    
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private zVMSystemStatusChangeListener(){        
    }
}
