/*
 * Groups guests by the z/VM system that holds them. The groups are all systems from the system
 * manager, and a guest's group is its own system object.
 */
package com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferTool;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferToolSystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class WAVEGraphPopulatorSystem extends WAVEGraphPopulator {
    @Override
    public List<Object> getGroups(List<zVMsystem> sysList) {
	// The system list argument is ignored; every known system is a group even when the caller
	// passed a subset.
	List<Object> groupList = new ArrayList<Object>();
	groupList.addAll(zVMsystemManager.getInstance().getSystemsList());
	return groupList;
    }

    @Override
    public Object getGroupObjectForGuest(zVMuser guest) {
	// No lookup is needed, since the guest carries a reference to its system.
	zVMsystem tmpSys = guest.getSystem();
	return tmpSys;
    }

    @Override
    public TSWAVETransferTool getTransferTool() {
	return new TSWAVETransferToolSystem();
    }

    @Override
    public String getName() {
	return "z/VM System";
    }

    @Override
    public String getGuestPropertyForPopulator() {
	return "VM_User_System_Name";
    }

    @Override
    public Class<?> getClassOfPopulator() {
	return zVMsystem.class;
    }

}
