/*
 * Groups guests by operating system distribution. The groups are the distribution objects held by
 * the distribution manager, and a guest is mapped through its numeric distribution ID to the
 * matching object from the same manager.
 */
package com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators;

import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferTool;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferToolOSDistribution;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.objects.WAVEOSDistribution;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class WAVEGraphPopulatorDistribution extends WAVEGraphPopulator {

    @Override
    public List<Object> getGroups(List<zVMsystem> sysList) {
	// The system list is not used; every known distribution becomes a group, in the order the
	// manager lists them.
	List<Object> groupList = new ArrayList<Object>();
	List<WAVEOSDistribution> distList = DistributionManager.getInstance().getDistObjList();
	Iterator<WAVEOSDistribution> distI = distList.iterator();
	while (distI.hasNext()) {
	    WAVEOSDistribution tmpDist = distI.next();
	    groupList.add(tmpDist);
	}
	return groupList;
    }

    @Override
    public Object getGroupObjectForGuest(zVMuser guest) {
	// The guest stores only an int ID; the manager resolves it to its distribution object, so
	// guests with equal IDs share one group.
	int distID = guest.getDistribution();
	WAVEOSDistribution tmpDist = DistributionManager.getInstance().getDistObjForID(distID);
	return tmpDist;
    }

    @Override
    public TSWAVETransferTool getTransferTool() {
	return new TSWAVETransferToolOSDistribution();
    }

    @Override
    public String getName() {
	return "OS Distribution";
    }

    @Override
    public String getGuestPropertyForPopulator() {
	return "VM_User_Distribution_ID";
    }

    @Override
    public Class<?> getClassOfPopulator() {
	return WAVEOSDistribution.class;
    }

}
