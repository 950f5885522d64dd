/*
 * Groups guests by site defined user group. The groups are the user groups of each system in the
 * given list, or of every known system when the list is null. A guest is mapped to the group with
 * its group name on its own system. New groups are created through a frame opened for the
 * currently selected system.
 */
package com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferTool;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferToolSiteDefinedGroups;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVESiteDefineGroup.GroupCreateFrame;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class WAVEGraphPopulatorSDG extends WAVEGraphPopulator {
    @Override
    public List<Object> getGroups(List<zVMsystem> sysList) {
	// no system list given: use all known systems
	List<zVMsystem> finalSysList = new ArrayList<zVMsystem>();
	// Copying the input leaves the caller's list unchanged.
	if (sysList != null) {
	    finalSysList.addAll(sysList);
	} else {
	    finalSysList.addAll(zVMsystemManager.getInstance().getSystemsList());
	}
	List<Object> groupList = new ArrayList<Object>();
	Iterator<zVMsystem> sysI = finalSysList.iterator();
	while (sysI.hasNext()) {
	    zVMsystem tmpSys = sysI.next();
	    // Groups are joined system by system, so groups that share a name on two systems appear as
	    // separate entries.
	    List<zVMuserGroup> tmpGroupList = tmpSys.getAllUserGroups();
	    groupList.addAll(tmpGroupList);
	}
	return groupList;
    }

    @Override
    public Object getGroupObjectForGuest(zVMuser guest) {
	String groupName = guest.getGroup();
	zVMsystem tmpSys = guest.getSystem();
	// Lookup is limited to the guest's own system, so equal group names on different systems
	// resolve to different objects.
	zVMuserGroup tmpGroup = tmpSys.getUserGroupsByName(groupName);
	return tmpGroup;
    }

    @Override
    public TSWAVETransferTool getTransferTool() {
	return new TSWAVETransferToolSiteDefinedGroups();
    }

    @Override
    public String getName() {
	return "Site Defined Groups";
    }

    @Override
    public void addNewGroup() {
	GroupCreateFrame frame = null;
	// Any Throwable from building the frame is reported through a warning dialog instead of being
	// thrown.
	try {
	    frame = new GroupCreateFrame(WAVEvariables.getInstance().getCurrSelectedSystem());
	} catch (Throwable e) {
	    frame = null;
	}
	if (frame != null) {
	    frame.showFrame();
	} else {
	    WAVEapplication.showMsgDialog("Error creating Display Group panel", "Display Group", JOptionPane.WARNING_MESSAGE);
	}
    }

    @Override
    public String getGuestPropertyForPopulator() {
	return "VM_User_Group_Name";
    }

    @Override
    public Class<?> getClassOfPopulator() {
	return zVMuserGroup.class;
    }

}
