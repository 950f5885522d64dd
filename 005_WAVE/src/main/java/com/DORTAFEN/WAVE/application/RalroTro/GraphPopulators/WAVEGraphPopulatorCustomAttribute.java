/*
 * Groups guests by the value of one custom attribute, given at construction. The groups are the
 * attribute's possible values plus its default, and a guest is mapped to its own value string for
 * that attribute. The name and the transfer tool both come from the same descriptor.
 */
package com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators;

import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferTool;
import com.DORTAFEN.WAVE.application.RalroTro.tools.TSWAVETransferToolCustomAttributes;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Inc.")
public class WAVEGraphPopulatorCustomAttribute extends WAVEGraphPopulator {

    CustomAttributeDescriptor currDesc;

    public WAVEGraphPopulatorCustomAttribute(CustomAttributeDescriptor desc) {
	currDesc = desc;
    }

    @Override
    public List<Object> getGroups(List<zVMsystem> sysList) {
	List<Object> groupList = new ArrayList<Object>();
	String values = currDesc.getPossibleValues();
	// Possible values arrive as one semicolon-separated string; for example "A;B" gives groups A
	// and B. The default is then added after them, so a default that is also a possible value
	// appears twice.
	String[] valueParts = values.split(";");
	for (int i = 0; i < valueParts.length; i++) {
	    String tmpValue = valueParts[i];
	    groupList.add(tmpValue);
	}
	groupList.add(currDesc.getDefaultValue());
	return groupList;
    }

    @Override
    public Object getGroupObjectForGuest(zVMuser guest) {
	// The guest's value is read by the descriptor's name and returned as a plain string.
	String tmpValueForAttribute = guest.getCustomAttributeValue(currDesc.getName());
	return tmpValueForAttribute;
    }

    public CustomAttributeDescriptor getCurrCustomAttribute() {
	return currDesc;
    }

    @Override
    public TSWAVETransferTool getTransferTool() {
	return new TSWAVETransferToolCustomAttributes(currDesc);
    }

    @Override
    public String getName() {
	return currDesc.getName();
    }

    @Override
    public String getGuestPropertyForPopulator() {
	return "VM_User_Custom_Attributes";
    }

    @Override
    public Class<?> getClassOfPopulator() {
	return CustomAttributeDescriptor.class;
    }

}
