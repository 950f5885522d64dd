/*
 * Records one guest's connection to a virtual network, keyed by the guest ID, network type and
 * network ID fixed at construction. The connection ID, IP and NIC addresses, lifespan, port type,
 * inconsistency code and owning system are set later through setters. equals first requires the
 * three keys to match, then lets the IP addresses decide, falling back to NIC address and port
 * type when only one side has an IP. hashCode mixes only the three keys, so descriptors that
 * equals accepts hash alike. copy builds a new descriptor from the keys and copies every other
 * field except the system.
 */
package com.DORTAFEN.WAVE.VM.objects.descriptors;

import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection.ConnLifespan;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of IBM "
+ "5648-AE1 "
+ "(c) Copyright IBM Corp. "
+ "2014 ,2016.  All Rights Reserved. "
+ "US Government Users Restricted Rights - "
+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
+ "Contract with IBM Corp.")

public class VirtualNetworkConnectionDescriptor {
	/**
	 * Set only through its setter and not used by equals or hashCode, so two descriptors with
	 * different connection IDs can still be equal.
	 */
	String virtualNetworkConnectionID;
	String virtualNetworkType;
	String virtualNetworkID;
	String guestID;
	String ipAddress;
	String vnsID;
	ConnLifespan lifespan;
	String NICAddress;
	/**
	 * Starts at 0 until setInconsistency is called, and copy carries it over unchanged.
	 */
	int inconsistency;
	/**
	 * equals treats "UNKNOWN" as an unset port type, so a descriptor holding it can match one
	 * whose port type is known.
	 */
	String portType = "UNKNOWN"; //$NON-NLS-1$
	/**
	 * Not carried over by copy, so a copy's getZvmSystem returns null until it is set again.
	 */
	zVMsystem zvmSystem;
	
	public VirtualNetworkConnectionDescriptor(String virtualNetworkType, String virtualNetworkID, String guestID){
		this.virtualNetworkType = virtualNetworkType;
		this.virtualNetworkID = virtualNetworkID;
		this.guestID = guestID;
	}
	
	public String getVirtualNetworkConnectionID(){
		return this.virtualNetworkConnectionID;
	}
	
	public void setVirtualNetworkConnectionID(String virtualNetworkConnectionID){
		this.virtualNetworkConnectionID = virtualNetworkConnectionID;
	}
	
	public String getNICAddress(){
		return NICAddress;
	}
	
	public void setNICAddress(String NICAddress){
		this.NICAddress = NICAddress;
	}
	
	public String getIpAddress(){
		return ipAddress;
	}
	
	public void setIpAddress(String ipAddress){
		this.ipAddress = ipAddress;
	}
	
	public String getVnsID(){
		return vnsID;
	}
	
	public void setVnsID(String vnsID){
		this.vnsID = vnsID;
	}
	
	public zVMsystem getZvmSystem() {
		return zvmSystem;
	}

	public void setZvmSystem(zVMsystem zvmSystem) {
		this.zvmSystem = zvmSystem;
	}

	
	public ConnLifespan getLifespan() {
		return lifespan;
	}

	public void setLifespan(ConnLifespan lifespan) {
		this.lifespan = lifespan;
	}

	/**
	 * The lifespan as its database text ("Temporary", "Permanent", "Profile"), see
	 * ConnLifespan.fromString.
	 */
	public void setLifespan(String lifespan) {
		this.lifespan = ConnLifespan.fromString(lifespan);
	}

	public int getInconsistency(){
		return inconsistency;
	}
	
	public void setInconsistency(int inconsistency){
		this.inconsistency = inconsistency;
	}
	
	public String getVirtualNetworkType(){
		return virtualNetworkType;
	}
	
	public void setVirtualNetworkType(String type){
		this.virtualNetworkType = type;
	}
	
	public String getVirtualNetworkID(){
		return virtualNetworkID;
	}
	
	public String getGuestID(){
		return guestID;
	}
	
	public String getPortType() {
		return portType;
	}

	public void setPortType(String portType) {
		this.portType = portType;
	}	
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof VirtualNetworkConnectionDescriptor) {
			VirtualNetworkConnectionDescriptor tmpDesc = (VirtualNetworkConnectionDescriptor)obj;
			if (getGuestID().equals(tmpDesc.getGuestID()) &&
					getVirtualNetworkType().equals(tmpDesc.getVirtualNetworkType()) &&
					getVirtualNetworkID().equals(tmpDesc.getVirtualNetworkID())) {
				// check the vn connection type (ip or non-ip)
				if (getIpAddress() == null && tmpDesc.getIpAddress() == null) {
					// this is a non-ip address vn connection
					return true;
				}
				else if (getIpAddress() != null && tmpDesc.getIpAddress() != null) { // both not null -> they are IP vn connections
					// Both sides have an IP, so the IP alone decides and NIC address and port type
					// are ignored.
					return getIpAddress().equals(tmpDesc.getIpAddress());
				} else {
					// Exactly one side has an IP here. This side's NIC address must be non-null
					// and equal the other's before the port types are looked at.
					if (getNICAddress() != null && getNICAddress().equals(tmpDesc.getNICAddress())) {
						// NIC address matches
						if (getIpAddress() == null && tmpDesc.getIpAddress() != null) {
							return true;
						}
						// Reached only when this side has the IP and the other does not. Port
						// types then match if they are equal ignoring case, or if this side's is
						// "UNKNOWN" and the other's is known. For example "UNKNOWN" against
						// "TRUNK" gives true, but "TRUNK" against "UNKNOWN" falls through to the
						// check below.
						if (getPortType() != null && tmpDesc.getPortType() != null) {
							if (getPortType().equalsIgnoreCase(tmpDesc.getPortType())) {
								return true;
							} else if ("UNKNOWN".equals(getPortType()) && !"UNKNOWN".equals(tmpDesc.getPortType())) { //$NON-NLS-1$ //$NON-NLS-2$
								return true;
							}
						}
					}
					
					// Reached when the NIC step found no match. An other side with no NIC, no IP
					// and a known port type still counts as the same connection.
					if (tmpDesc.getNICAddress() == null && tmpDesc.getIpAddress() == null && tmpDesc.getPortType() != null) {
						if (!"UNKNOWN".equals(tmpDesc.getPortType())) { //$NON-NLS-1$
							return true;
						}
					}
					return false;
				}
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Combines guest ID, network type and network ID (the fields that equals always requires
		// to match) with multiplier 31; a null field contributes 0.
		final int prime = 31;
		int result = 1;
		String guestID = getGuestID();
		result = prime * result + ((guestID == null) ? 0 : guestID.hashCode());
		String vnType = getVirtualNetworkType();
		result = prime * result + ((vnType == null) ? 0 : vnType.hashCode());
		String vnID = getVirtualNetworkID();
		result = prime * result + ((vnID == null) ? 0 : vnID.hashCode());
		return result;
	}
	
	/**
	 * Built from the three keys through the constructor, after which each other field except the
	 * system is set through its setter. The lifespan object is shared with the copy, not rebuilt.
	 */
	public VirtualNetworkConnectionDescriptor copy() {
		VirtualNetworkConnectionDescriptor c = 
				new VirtualNetworkConnectionDescriptor(virtualNetworkType, virtualNetworkID, guestID);
		c.setInconsistency(inconsistency);
		c.setIpAddress(ipAddress);
		c.setLifespan(lifespan);
		c.setPortType(portType);
		c.setVirtualNetworkConnectionID(virtualNetworkConnectionID);
		c.setVnsID(vnsID);
		c.setNICAddress(NICAddress);
		return c;
	}
}
