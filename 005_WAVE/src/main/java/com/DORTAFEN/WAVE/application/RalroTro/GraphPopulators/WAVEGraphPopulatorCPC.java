/*
 * Groups guests by the CPC their z/VM system runs on. The groups are every CPC known to the CPC
 * manager, and a guest is mapped through its system's CPC ID. This grouping has no transfer tool
 * and no guest property, so both of those accessors return null.
 */
package com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators;

import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferTool;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class WAVEGraphPopulatorCPC extends WAVEGraphPopulator {

	@Override
	public List<Object> getGroups(List<zVMsystem> sysList) {
		// The system list argument is ignored; the groups come from the CPC manager alone.
		List<Object> groupList = new ArrayList<Object>();
		List<zVMCPC> cpcList = CPCManager.getInstance().getAllCPCs();
		groupList.addAll(cpcList);
		return groupList;
	}

	@Override
	public Object getGroupObjectForGuest(zVMuser guest) {
		zVMsystem tmpSys = guest.getSystem();
		// Guests on systems that share a CPC ID map to the same CPC object.
		String tmpCPCName = tmpSys.getCPCID();
		zVMCPC tmpCPC = CPCManager.getInstance().getCPCByID(tmpCPCName);
		return tmpCPC;
	}

	@Override
	public TSWAVETransferTool getTransferTool() {
		return null;
	}

	@Override
	public String getName() {
		return "CPC";
	}

	@Override
	public String getGuestPropertyForPopulator() {
		return null;
	}

	@Override
	public Class<?> getClassOfPopulator() {
		return zVMCPC.class;
	}

}
