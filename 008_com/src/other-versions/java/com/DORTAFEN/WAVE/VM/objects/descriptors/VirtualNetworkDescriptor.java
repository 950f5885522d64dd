/*
 * Describes one virtual network with plain fields and a list of real device addresses. The
 * constructor fixes the name, owner, type, default NIC and layer, and normalizes the protocol. The
 * rest, such as ID, lifespan, inconsistency, router name and VLAN settings, is filled in later
 * through setters. Equality and hashing rest only on name, owner and stored protocol, so the
 * descriptor can serve as a key in hash-based collections while its other fields change.
 */
package com.DORTAFEN.WAVE.VM.objects.descriptors;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 "
        + "(c) Copyright Example Systems Ltd. 2014.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure "
        + "restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public class VirtualNetworkDescriptor {
    
    String virtualNetworkID;
    String virtualNetworkName;
    String virtualNetworkOwner;
    String virtualNetworkType;
    String virtualNetworkProtocol;
    String virtualNetworkLifespan;
    /**
     * Boxed and unset until setVirtualNetworkInconsistency is called; reading it earlier fails
     * when the getter unboxes it.
     */
    Integer virtualNetworkInconsistency;
    String virtualNetworkDescription = "";
    String defaultNIC = "";
    String virtualNetworkLayer = "";
    String routerMachineName;
    /**
     * A string kept apart from the boolean isRestricted; setting one never changes the other.
     */
    String restircted = "";
    
    
    boolean VSwitchVLANAware = false;
    boolean isRestricted = false;
    String VSwitchDefaultVLANID = "";
    
    List <String> realDeviceAddressList = new ArrayList<String>();
    
    /**
     * virtualNetworkProtocol must be non-null, since startsWith is called on it.
     */
    public VirtualNetworkDescriptor(String virtualNetworkName, 
            String virtualNetworkOwner, 
            String virtualNetworkType, 
            String virtualNetworkProtocol,
            String defaultNIC,
            String virtualNetworkLayer) {
        
        this.virtualNetworkName = virtualNetworkName;
        this.virtualNetworkOwner = virtualNetworkOwner;
        this.virtualNetworkType = virtualNetworkType;
        this.defaultNIC = defaultNIC;
        
        // any protocol starting with HIPER is stored as plain HIPER
        if (virtualNetworkProtocol.startsWith("HIPER")){
            this.virtualNetworkProtocol = "HIPER";
        }
        else{
            this.virtualNetworkProtocol = virtualNetworkProtocol;
        }
        this.virtualNetworkLayer = virtualNetworkLayer;
    } 
    
    
    public String getRouterMachineName() {
        return this.routerMachineName;
    }
    
    public void setRouterMachineName(String routerMachineName) {
        this.routerMachineName = routerMachineName;
    }
    
    public String getVirtualNetworkDescription() {
        return this.virtualNetworkDescription;
    }
    
    public void setVirtualNetworkDescription(String description) {
        this.virtualNetworkDescription = description;
    }
    
    public String getVirtualNetworkName() {
        return this.virtualNetworkName;
    }
    
    public String getVirtualNetworkOwner() {
        return this.virtualNetworkOwner;
    }
    
    public String getVirtualNetworkType() {
        return this.virtualNetworkType;
    }
    
    public String getVirtualNetworkProtocol() {
        return this.virtualNetworkProtocol;
    }
    
    public String getVirtualNetworkID() {
        return this.virtualNetworkID;
    }
    
    public String getVirtualNetworkLifespan() {
        return this.virtualNetworkLifespan;
    }
    
    /**
     * Unboxes the Integer field, so it throws NullPointerException until a value has been set.
     */
    public int getVirtualNetworkInconsistency() {
        return this.virtualNetworkInconsistency;
    }
    
    public void setVirtualNetworkInconsistency(int inconsistencyType) {
        this.virtualNetworkInconsistency = inconsistencyType;
    }
    
    public void setVirtualNetworkID(String id) {
        this.virtualNetworkID = id;
    }
    
    public void setVirtualNetworkLifespan(String lifespan) {
        this.virtualNetworkLifespan = lifespan;
    }
    
    public boolean getVSwitchVLANAware() {
        return this.VSwitchVLANAware;
    }
    
    public boolean isRestricted() {
        return this.isRestricted;
    }
    
    public  String getRestircted() {
    	return this.restircted;
    }
    
    public void setRestircted(String restircted) {
    	this.restircted = restircted;
    }
    
    public String getVSwitchDefaultVLANID() {
        return this.VSwitchDefaultVLANID;
    }
    
    public void setVSwitchVLANAware(boolean isAware) {
        this.VSwitchVLANAware = isAware;
    }
    
    public void setRestricted(boolean isRestricted) {
        this.isRestricted = isRestricted;
    }
    
    public void setVSwitchDefaultVLANID(String defaultVLANID) {
        this.VSwitchDefaultVLANID = defaultVLANID;
    }
    
    /**
     * Appends in call order and keeps duplicates.
     */
    public void addRealDevice(String realDevice) {
        this.realDeviceAddressList.add(realDevice);
    }
    
    /**
     * Returns the descriptor's own list, so changes made through it change this descriptor.
     */
    public List <String> getRealDeviceList() {
        return this.realDeviceAddressList;
    }
    
    public void setDefaultNIC(String defaultNIC) {
        this.defaultNIC = defaultNIC;
    }
    
    public String getDefaultNIC() {
        return this.defaultNIC;
    }
    
    public String getVirtualNetworkLayer() {
    	return virtualNetworkLayer;
    }
    public void setVirtualNetworkLayer(String virtualNetworkLayer) {
    	this.virtualNetworkLayer = virtualNetworkLayer;
    }
    
    /**
     * Two descriptors are equal when name, owner and stored protocol match, whatever their ID,
     * description or devices. Because the constructor normalizes the protocol, one built with
     * "HIPER" plus any suffix equals one built with plain "HIPER". The argument's name, owner and
     * protocol are dereferenced, so they must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        
        if (obj instanceof VirtualNetworkDescriptor){
            VirtualNetworkDescriptor newDesc = (VirtualNetworkDescriptor) obj;
            if (newDesc.getVirtualNetworkName().equals(this.getVirtualNetworkName())
                    && newDesc.getVirtualNetworkOwner().equals(this.getVirtualNetworkOwner())
                    && newDesc.getVirtualNetworkProtocol().equals(this.getVirtualNetworkProtocol())){
                return true;
            }
            else{
                return false;
            }
        }
        else{
            return false;
        }
        
    }
    
    /**
     * Mixes the same three fields as equals, so equal descriptors hash alike. A null field adds 0,
     * so with all three null the result is 31 times 31 times 31, which is 29791.
     */
    @Override
    public int hashCode() {

        String vnName = getVirtualNetworkName();
        String vnOwner = getVirtualNetworkOwner();
        String vnProtocol = getVirtualNetworkProtocol();
        
        final int prime = 31;
        int hashCode = 1;
        hashCode = prime * hashCode
                + ((vnName == null) ? 0 : vnName.hashCode());
        hashCode = prime * hashCode
                + ((vnOwner == null) ? 0 : vnOwner.hashCode());
        hashCode = prime * hashCode
                + ((vnProtocol == null) ? 0 : vnProtocol.hashCode());

        return hashCode;
    }
}
