/*
 * Contract for an object that applies changes described by a WAVEObjectChangeDescriptor, accepts
 * WAVEObjectChangeHandler registrations through the two methods below, and exposes its type, ID
 * and name.
 */
package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface WAVEUpdatableObject {

    public void updateObject(WAVEObjectChangeDescriptor changeVars);

    public void registerChangeHandler(WAVEObjectChangeHandler changeHandler);

    public void unRegisterChangeHandler(WAVEObjectChangeHandler changeHandler);

    public String getObjectType();
    /**
     * Deprecated; getObjectType and getName remain available for identifying the object.
     */
    @Deprecated
    public String getObjectID();
    public String getName();

    public void refreshObjectIndirectProps(WAVEObjectChangeDescriptor changeVars);

}
