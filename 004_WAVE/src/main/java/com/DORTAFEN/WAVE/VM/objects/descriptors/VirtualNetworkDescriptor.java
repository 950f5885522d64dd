/*
 * Describes one virtual network. Name, owner, type, protocol, default NIC and layer come from the
 * constructor, while ID, lifespan, inconsistency, description, router machine, restriction values,
 * VLAN settings and real device addresses are filled in by setters. The constructor folds any
 * protocol starting with "HIPER" to plain "HIPER". equals and hashCode both use only name, owner
 * and protocol, so two descriptors for the same network compare equal whatever their ID, type or
 * VLAN data.
 */
package com.DORTAFEN.WAVE.VM.objects.descriptors;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of IBM "
+ "5648-AE1 "
+ "(c) Copyright IBM Corp. "
+ "2014.  All Rights Reserved. "
+ "US Government Users Restricted Rights - "
+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
+ "Contract with IBM Corp.")

public class VirtualNetworkDescriptor {
	String virtualNetworkID;
	String virtualNetworkName;
	String virtualNetworkOwner;
	String virtualNetworkType;
	String virtualNetworkProtocol;
	String virtualNetworkLifespan;
	/**
	 * Stays null until setVirtualNetworkInconsistency runs. getVirtualNetworkInconsistency unboxes
	 * it to int, so the setter must be called first.
	 */
	Integer virtualNetworkInconsistency;
	String virtualNetworkDescription = ""; //$NON-NLS-1$
	String defaultNIC = "";
	String virtualNetworkLayer = ""; //$NON-NLS-1$
	String routerMachineName;
	/**
	 * This string and the isRestricted flag below are stored separately, and setting one leaves
	 * the other unchanged.
	 */
	String restircted = ""; //$NON-NLS-1$
	
	boolean VSwitchVLANAware = false;
	boolean isRestricted = false;
	
	String VSwitchDefaultVLANID = ""; //$NON-NLS-1$
	String VSwitchNativeVLANID = ""; //$NON-NLS-1$
	
	/**
	 * getRealDeviceList hands out this same list, so a caller that changes it changes the
	 * descriptor. addRealDevice appends without checking for duplicates.
	 */
	List<String> realDeviceAddressList = new ArrayList<String>();
	
	public VirtualNetworkDescriptor(String virtualNetworkName, String virtualNetworkOwner, String virtualNetworkType, String virtualNetworkProtocol, String defaultNIC, String virtualNetworkLayer){
		this.virtualNetworkName = virtualNetworkName;
		this.virtualNetworkOwner = virtualNetworkOwner;
		this.virtualNetworkType = virtualNetworkType;
		this.defaultNIC = defaultNIC;
		// The protocol must be non-null here. For example "HIPERX" is stored as "HIPER", so two
		// networks whose protocols differ only after that prefix can compare equal.
		if (virtualNetworkProtocol.startsWith("HIPER")) {
			this.virtualNetworkProtocol = "HIPER";
		} else {
			this.virtualNetworkProtocol = virtualNetworkProtocol;
		}
		
		this.virtualNetworkLayer = virtualNetworkLayer;	
	}
	
	public String getRouterMachineName() {
		return routerMachineName;
	}

	public void setRouterMachineName(String routerMachineName) {
		this.routerMachineName = routerMachineName;
	}

	public String getVirtualNetworkDescription() {
		return virtualNetworkDescription;
	}

	public void setVirtualNetworkDescription(String description) {
		this.virtualNetworkDescription = description;
	}
	
	public String getVirtualNetworkName(){
		return virtualNetworkName;
	}
	
	public String getVirtualNetworkOwner(){
		return virtualNetworkOwner;
	}
	
	public String getVirtualNetworkType(){
		return virtualNetworkType;
	}
	
	public String getVirtualNetworkProtocol(){
		return virtualNetworkProtocol;
	}
	
	public String getVirtualNetworkID(){
		return virtualNetworkID;
	}
	
	public String getVirtualNetworkLifespan(){
		return virtualNetworkLifespan;
	}
	
	public int getVirtualNetworkInconsistency(){
		return virtualNetworkInconsistency;
	}
	
	public void setVirtualNetworkInconsistency(int inconsistencyType){
		this.virtualNetworkInconsistency = inconsistencyType;
	}
	
	public void setVirtualNetworkID(String id){
		this.virtualNetworkID = id;
	}
	
	public void setVirtualNetworkLifespan(String lifespan){
		this.virtualNetworkLifespan = lifespan;
	}
	
	public boolean getVSwitchVLANAware(){
		return VSwitchVLANAware;
	}
	
	public boolean isRestricted(){
		return isRestricted;
	}
	
	public String getRestircted(){
		return restircted;
	}
	
	public void setRestircted(String restircted){
		this.restircted = restircted;
	}
	
	public String getVSwitchDefaultVLANID(){
		return VSwitchDefaultVLANID;
	}
	
	public void setVSwitchVLANAware(boolean isAware){
		this.VSwitchVLANAware = isAware;
	}
	
	public void setRestricted(boolean isRestricted){
		this.isRestricted = isRestricted;
	}
	
	public void setVSwitchDefaultVLANID(String defaultVLANID){
		this.VSwitchDefaultVLANID = defaultVLANID;
	}
	
	public void addRealDevice(String realDevice){
		realDeviceAddressList.add(realDevice);
	}
	
	public List<String> getRealDeviceList(){
		return realDeviceAddressList;
	}

	public void setDefaultNIC(String defaultNIC) {
		this.defaultNIC = defaultNIC;
	}
	
	public String getDefaultNIC(){
		return this.defaultNIC;
	}

	public String getVirtualNetworkLayer() {
		return virtualNetworkLayer;
	}

	public void setVirtualNetworkLayer(String virtualNetworkLayer) {
		this.virtualNetworkLayer = virtualNetworkLayer;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof VirtualNetworkDescriptor) {
			VirtualNetworkDescriptor newDesc = (VirtualNetworkDescriptor)obj;
			// Type, ID, layer and every other field are ignored. The argument's name, owner and
			// protocol must be non-null, since equals is called on them.
			if (newDesc.getVirtualNetworkName().equals(getVirtualNetworkName()) &&
					newDesc.getVirtualNetworkOwner().equals(getVirtualNetworkOwner()) &&
					newDesc.getVirtualNetworkProtocol().equals(getVirtualNetworkProtocol())) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, with multiplier 31 and 0 for a null
		// field.
		final int prime = 31;
		int result = 1;
		String vnName = getVirtualNetworkName();
		result = prime * result + ((vnName == null) ? 0 : vnName.hashCode());
		String vnOwner = getVirtualNetworkOwner();
		result = prime * result + ((vnOwner == null) ? 0 : vnOwner.hashCode());
		String vnProtocol = getVirtualNetworkProtocol();
		result = prime * result + ((vnProtocol == null) ? 0 : vnProtocol.hashCode());
		return result;
	}

	public String getVSwitchNativeVLANID() {
		return VSwitchNativeVLANID;
	}

	public void setVSwitchNativeVLANID(String vSwitchNativeVLANID) {
		VSwitchNativeVLANID = vSwitchNativeVLANID;
	}
	
}
