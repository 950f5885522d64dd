/*
 * Immutable value for one FCP path: FCP device, virtual address, target WWPN and LUN, a unique ID
 * and a storage-controller number. buildPATHzVM joins device, WWPN, LUN and controller number with
 * single spaces. Equality and hashing use only device, virtual address, WWPN and LUN, so two paths
 * that differ only in unique ID or controller number count as equal.
 */
package com.DORTAFEN.WAVE.VM.objects.descriptors;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
        "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class FCPPathDefinitionDescriptor {
	private String fcpDevice = "";
	private String virtualAddress = "";
	private String targetWWPN = "";
	private String targetLUN = "";
	private String uniqueID = "";
	private Integer SCid;

	public FCPPathDefinitionDescriptor(String fcpDevice, String virtualAddress, String targetWWPN, String targetLUN,
			String uniqueID, Integer SCid) {
		this.fcpDevice = fcpDevice;
		this.virtualAddress = virtualAddress;
		this.targetWWPN = targetWWPN;
		this.targetLUN = targetLUN;
		this.uniqueID = uniqueID;
		this.SCid = SCid;
	}

	public String getFcpDevice() {
		return fcpDevice;
	}

	public String getVirtualAddress() {
		return virtualAddress;
	}

	public String getTargetWWPN() {
		return targetWWPN;
	}

	public String getTargetLUN() {
		return targetLUN;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public Integer getSCid() {
		return SCid;
	}

	public String buildPATHzVM() {
		// Example: device 1B00, WWPN W1, LUN L1 and SCid 3 give "1B00 W1 L1 3"; a null SCid prints
		// as the word null.
		return "" + getFcpDevice() + " " + getTargetWWPN() + " " + getTargetLUN() + " " + getSCid();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FCPPathDefinitionDescriptor) {
			FCPPathDefinitionDescriptor that = (FCPPathDefinitionDescriptor) obj;
			// Fields on this side must be non-null or a NullPointerException is thrown, since the
			// constructor accepts nulls; a null field on the other side just yields false.
			if (this.getFcpDevice().equals(that.getFcpDevice())) {
				if (this.getVirtualAddress().equals(that.getVirtualAddress())) {
					if (this.getTargetWWPN().equals(that.getTargetWWPN())) {
						if (this.getTargetLUN().equals(that.getTargetLUN())) {
							return true;
						}

					}

				}
			}

		}

		return false;
	}

	@Override
	public int hashCode() {
		// Hashes exactly the four fields equals compares, so equal paths always land in the same
		// hash bucket.
		return java.util.Objects.hash(getFcpDevice(), getVirtualAddress(), getTargetWWPN(), getTargetLUN());
	}

}
