/*
 * Defines how z/VM guests are grouped by one property for a graph. Each subclass lists the
 * candidate group objects and maps a guest to its group object. It also names the guest property
 * it groups by, gives the class of its groups, and supplies a transfer tool.
 */
package com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators;

import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferTool;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public abstract class WAVEGraphPopulator {

    HashMap<String, String> filterMap = new HashMap<String, String>();

    /**
     * Merges the given entries into the existing filter map; keys already present are overwritten
     * and earlier entries are kept.
     */
    public void setFilterMap(HashMap<String, String> map) {
	filterMap.putAll(map);
    }

    public abstract List<Object> getGroups(List<zVMsystem> sysList);

    public abstract Object getGroupObjectForGuest(zVMuser guest);

    public abstract TSWAVETransferTool getTransferTool();

    public abstract String getName();

    public abstract String getGuestPropertyForPopulator();

    public abstract Class<?> getClassOfPopulator();

    @Override
    public String toString() {
	// A populator turned into text shows its name.
	return getName();
    }

    /**
     * Does nothing by default; subclasses that can create a group override it.
     */
    public void addNewGroup() {

    }

}
