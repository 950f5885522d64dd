package com.DORTAFEN.WAVE.VM.RealDevice;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A storage system for keeping track of real device ranges.
 */
@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class RealDeviceRepository {
	
	/**
	 * Ranges are kept in insertion order, not by address.
	 */
	private CopyOnWriteArrayList<RealDeviceRange> realDeviceRangeList = new CopyOnWriteArrayList<RealDeviceRange>();
	
	/**
	 * Adds a new real device into this repository and merges adjacent ranges where the device joins them.
	 * 
	 * @param newDevice The new RealDevice to add to this repository (not null).
	 */
	public synchronized void addRealDevice(RealDevice newDevice) {
		
		
		if (newDevice == null) {
			WAVEDebug.debugMsg(this.getClass().getName(), "Received a null real device. Not adding it.", WAVEDebug.DEBUG_LVL_ERROR);
			return;
		}
		
		// Iterate through all of the current device ranges to see if we can fit the device into an existing range
		Iterator<RealDeviceRange> rangeI = this.realDeviceRangeList.iterator();
		
		// "realDeviceRangeFitList" is not necessary except for in a "rare" case in which we want to ADD a device that is located between two ranges.
		// In such a case we not only want to add the new device to the current list, but we want to merge the two ranges and then add the device.
		// Since that second range is detected later on in the list of Device Ranges, that object gets put in the "fitList" until after we iterate
		// over all of the current ranges.
		List<RealDeviceRange> realDeviceRangeFitList = new ArrayList<RealDeviceRange>(2);//at most 2 adjacent ranges can fit the device
		rangeI = this.realDeviceRangeList.iterator();
		while (rangeI.hasNext()) {
			RealDeviceRange tmpRange = rangeI.next();
			// A device that is already stored in a range is not added again.
			if (tmpRange.getRealDeviceList().contains(newDevice)) {
				return;
			}
			// An address touching the ends of two ranges fits both, e.g. 0x105 between 0x100-0x104
			// and 0x106-0x10A.
			if (tmpRange.isDeviceInRange(newDevice)) {
				realDeviceRangeFitList.add(tmpRange);
				//that new device can occur in two ranges, no more than two.
				if(realDeviceRangeFitList.size() == 2) {
					break;
				}
			}
		}
		
		
		
		// If no devices in any of the current ranges, then we add a new range just for this one device.
		if (realDeviceRangeFitList.size() == 0) {
			
			List<RealDevice> newDevList = new ArrayList<RealDevice>();
			newDevList.add(newDevice);
			RealDeviceRange newRange = new RealDeviceRange(newDevList);
			this.realDeviceRangeList.add(newRange);
			
		// If the new device can go in an existing device range, then we add it into the existing range and make sure sorting happens.
		} else if (realDeviceRangeFitList.size() == 1) {
			
			// addRealDevice re-sorts the range and moves its bounds.
			realDeviceRangeFitList.get(0).addRealDevice(newDevice);
			
		// In this case "realDeviceRangeFitList.size()" must be 2. This means that the new device is able to merge two, existing ranges.
		} else {
			
			mergeRealDeviceRanges(realDeviceRangeFitList, newDevice);
		}
		
	}
	
	/**
	 * Given two consecutive device ranges, adds the new device to the first range, merges the second
	 * range into it and removes the second range from this repository.
	 * 
	 * @param rangeList The two ranges to merge.
	 * @param newDevice The device joining the two ranges.
	 */
	private void mergeRealDeviceRanges(List<RealDeviceRange> rangeList, RealDevice newDevice) {
		
		// The order follows the repository list, not addresses. Both ranges are re-sorted when
		// devices are added.
		RealDeviceRange realDeviceRangeIdx0 = rangeList.get(0);
		RealDeviceRange realDeviceRangeIdx1 = rangeList.get(1);
		
		realDeviceRangeIdx0.addRealDevice(newDevice);
		realDeviceRangeIdx0.copyRealDevicesForDeviceRange(realDeviceRangeIdx1);
		
		// Only the second range object leaves the repository. Its devices now live in the first
		// range as well.
		this.realDeviceRangeList.remove(realDeviceRangeIdx1);
		
	}
	
	/**
	 * Returns the list of all real devices in this repository.
	 * 
	 * @return The list of all real devices in this repository.
	 */
	public List<RealDevice> getAllRealDevicesInRepository() {
		
		// A fresh list is built on each call, while the device objects are shared with the ranges.
		List<RealDevice> retList = new ArrayList<RealDevice>();
		Iterator<RealDeviceRange> rangeI = this.realDeviceRangeList.iterator();
		while (rangeI.hasNext()) {
			RealDeviceRange tmpRange = rangeI.next();
			retList.addAll(tmpRange.getRealDeviceList());
		}
		return retList;
	}
	
	/**
	 * Determines if tmpDevice is in the repository.
	 * 
	 * @param tmpDevice The RealDevice to look for in this RealDeviceRepository.
	 * @return true if this RealDevice is in this repository. False if this RealDevice is not in this RealDeviceRepository.
	 */
	public boolean isDeviceInRepository(RealDevice tmpDevice) {
		
 		// Membership uses equals over a freshly built list, so the cost grows with the repository
 		// size.
 		List<RealDevice> devList = this.getAllRealDevicesInRepository();
		if (devList.contains(tmpDevice)) {
			return true;
		}
		return false;
		
	}
	
	/**
	 * Method to update an existing device inside the repository.
	 * @param device The device to update in the repository.
	 */
	public void updateRealDevice(RealDevice device) {
		
		// Nothing to update in RealDevice objects, so we return
		return;
		
	}
	
	/**
	 * Method to remove a given real device from this repository.
	 * 
	 * @param device The device to remove from the repository.
	 */
	public void removeRealDevice(RealDevice device) {
		
		// Remove the device from the range holding it; the range is dropped once it is empty
		Iterator<RealDeviceRange> rangeI = this.realDeviceRangeList.iterator();
		while (rangeI.hasNext()) {
			RealDeviceRange tmpRange = rangeI.next();
			// The range is found by device ID, but removal inside it uses the device object.
			if(tmpRange.getRealDeviceForID(device.getID()) == null) {
				continue;
			}
			
			tmpRange.removeRealDevice(device);
			if (tmpRange.getRangeSize() == 0) {
				// Removing during iteration is allowed because the copy-on-write iterator works on
				// a snapshot.
				this.realDeviceRangeList.remove(tmpRange);
			}
			// Only the first range holding the ID is changed.
			break;
		}
	}
	
	/**
	 * Return all available real devices in this repository.
	 * 
	 * @return A list of all available real devices in this repository.
	 */
	public List<RealDevice> getAllAvailableRealDevices() {
		Iterator<RealDeviceRange> rangeI = this.realDeviceRangeList.iterator();
		List<RealDevice> availList = new ArrayList<RealDevice>();
		while (rangeI.hasNext()) {
			RealDeviceRange tmpRange = rangeI.next();
			List<RealDevice> tmpList = tmpRange.getAllAvailableRealDevices();
			if(tmpList != null)
				availList.addAll(tmpList);
		}
		
		return availList;
	}
	
	/**
	 * Returns the passed in amount of available devices. Starts on an EVEN address if needed.
	 * 
	 * @param numberOfDevices The number of devices requested.
	 * @param startOnEven True if the first device needs to be even addressed.
	 * @param cacheList Cached ENQ entries used to skip devices already taken.
	 * @return A list of the requested number of available devices, or null if no range can provide them.
	 */
	public List<RealDevice> getAvailableRealDevices(int numberOfDevices, boolean startOnEven, List<HashMap<String, String>> cacheList) {
		Iterator<RealDeviceRange> rangeI = this.realDeviceRangeList.iterator();
		while (rangeI.hasNext()) {
			RealDeviceRange tmpRange = rangeI.next();
			
			// Ranges smaller than the request are skipped without any WRS query.
			if(tmpRange.getRangeSize() >= numberOfDevices) {
				// This call may ENQ the devices it returns, so the first range that yields a full
				// list wins.
				List<RealDevice> tmpList = tmpRange.getAvailableRealDevices(numberOfDevices, startOnEven, cacheList);
				if (tmpList != null && tmpList.size() == numberOfDevices) {
					
					return tmpList;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * 
	 * @return A list of all real device ranges currently attached to this repository.
	 */
	public List<RealDeviceRange> getRealDeviceRangeList() {
		return this.realDeviceRangeList;
	}
	
	
}
