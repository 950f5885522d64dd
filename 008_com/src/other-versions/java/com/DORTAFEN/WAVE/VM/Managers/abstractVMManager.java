/*
 * Keeps a list of registered update listeners and lets subclasses broadcast an added, changed or
 * deleted object to each of them in registration order. Subclasses call notifyAdd, notifyUpdate or
 * notifyDel after changing their own data, and each listener receives the same object reference.
 */
package com.DORTAFEN.WAVE.VM.Managers;

import com.DORTAFEN.WAVE.Interface.UpdateInteface;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**********************************************************************
 *  abstract manager class to implement some generic mechanisms for VM
 *  managers
 **********************************************************************/
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class abstractVMManager {

    // this list holds all registered GUI componentes which have to be
    // informed about changes
    private List<UpdateInteface> interfaceList = new ArrayList<UpdateInteface>();


    /**
     * The list does not reject duplicates, so registering the same listener twice makes it receive
     * every notification twice.
     */
    public void registerInterface(UpdateInteface updInt) { interfaceList.add(updInt); }

    /**
     * Removes only the first matching entry, compared by equals.
     */
    public void unregisterInterface(UpdateInteface updInt) { interfaceList.remove(updInt); }

    public void removeAllInterface() { interfaceList.clear(); }


    protected void notifyUpdate(Object obj) {

        UpdateInteface tmpTracker = null;
        Iterator<UpdateInteface> trackerI = interfaceList.iterator();
        while (trackerI.hasNext()) {
            tmpTracker = trackerI.next();
            // Every listener gets the object with the same fixed second and third arguments, true
            // and null.
            tmpTracker.updateObject(obj,true,null);
        }
    }

    protected void notifyAdd(Object obj) {

        UpdateInteface tmpTracker = null;
        Iterator<UpdateInteface> trackerI = interfaceList.iterator();
        while (trackerI.hasNext()) {
            tmpTracker = trackerI.next();
            tmpTracker.addObject(obj);
        }
    }

    protected void notifyDel(Object obj) {

        UpdateInteface tmpTracker = null;
        Iterator<UpdateInteface> trackerI = interfaceList.iterator();
        while (trackerI.hasNext()) {
            tmpTracker = trackerI.next();
            tmpTracker.deleteObject(obj);
        }
    }
}
