/*
 * Callback contract for being told that an object was added, deleted or changed, each event
 * described by a WAVEObjectChangeDescriptor; WAVEUpdatableObject offers methods to register and
 * unregister these handlers.
 */
package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface WAVEObjectChangeHandler {

    public void notifyObjectAdded(WAVEObjectChangeDescriptor changeVars);

    public void notifyObjectDeleted(WAVEObjectChangeDescriptor changeVars);

    public void notifyObjectChanged(WAVEObjectChangeDescriptor changeVars);

}
