/*
 * Groups guests by their z/VM account. The groups are every account descriptor held by the account
 * manager plus one made-up descriptor for guests with no account, and a guest is mapped through
 * its account ID. The made-up descriptor is created inside getGroups and kept in a field, so
 * getGroups must run before getGroupObjectForGuest for an unassigned guest to get a group.
 */
package com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators;

import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferTool;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferToolAccount;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.account.ZVMAccountUpdateFrame;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class WAVEGraphPopulatorAccount extends WAVEGraphPopulator {
    /**
     * Set by getGroups and null until then; it is replaced on each call, so only the latest group
     * list contains the object returned for unassigned guests.
     */
    private ZVMAccountDescriptor noAccountDesc;

    @Override
    public List<Object> getGroups(List<zVMsystem> sysList) {
	List<Object> groupList = new ArrayList<Object>();
	Iterator<ZVMAccountDescriptor> descI = ZVMAccountManager.getInstance().getAllAccountDescriptors().iterator();
	while (descI.hasNext()) {
	    ZVMAccountDescriptor tmpDesc = descI.next();
	    groupList.add(tmpDesc);
	}
	// placeholder group for guests without an account
	HashMap<String, Object> noAccountMap = new HashMap<String, Object>();
	// ID 0 marks the placeholder; it is added after the real accounts, so it is always the last
	// group.
	noAccountMap.put("Account_ID", 0);
	noAccountMap.put("Account_Value", "No Account Assigned");
	noAccountMap.put("Account_Description", "z/VM Guests with no account assigned");
	noAccountDesc = new ZVMAccountDescriptor(noAccountMap);
	groupList.add(noAccountDesc);
	return groupList;
    }

    @Override
    public Object getGroupObjectForGuest(zVMuser guest) {
	Integer accountIDForGuest = guest.getUserAccount();
	// A null account ID means no account and maps to the placeholder built by the last getGroups
	// call.
	if (accountIDForGuest == null) {
	    return noAccountDesc;
	} else {
	    ZVMAccountDescriptor tmpDesc = ZVMAccountManager.getInstance().getAccountDescByID(accountIDForGuest);
	    return tmpDesc;
	}
    }

    @Override
    public TSWAVETransferTool getTransferTool() {
	return new TSWAVETransferToolAccount();
    }

    @Override
    public String getName() {
	return "z/VM Account";
    }

    @Override
    public void addNewGroup() {
	ZVMAccountUpdateFrame frame = null;
	// Any Throwable from building the frame is swallowed and turned into a warning dialog instead
	// of being thrown.
	try {
	    frame = new ZVMAccountUpdateFrame();
	} catch (Throwable e) {
	    frame = null;
	}
	if (frame != null) {
	    frame.showFrame();
	} else {
	    WAVEapplication.showMsgDialog("Error creating Add Account panel", "Error creating panel", JOptionPane.WARNING_MESSAGE);
	}
    }

    @Override
    public String getGuestPropertyForPopulator() {
	return "VM_User_Acct";
    }

    @Override
    public Class<?> getClassOfPopulator() {
	return ZVMAccountDescriptor.class;
    }

}
