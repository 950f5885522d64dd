/*
 * Groups real devices into RealDeviceRange objects kept in a copy-on-write list and answers
 * queries across them. Adding a device puts it in the first range that accepts it, or starts a new
 * single-device range; removing one drops the range once it is empty. Availability queries ask
 * each range in list order, and the multi-device request returns the first range's result of
 * exactly the requested size, or null.
 */
package com.DORTAFEN.WAVE.VM.RealDevice;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright(value = "Licensed Materials - Property of Examplesoft Ltd. (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. Use, duplication or disclosure restricted by contract with Examplesoft Ltd.")
public class RealDeviceRepository {

	CopyOnWriteArrayList<RealDeviceRange> realDeviceRangeList = new CopyOnWriteArrayList<RealDeviceRange>();

	public void addRealDevice(RealDevice newDevice) {

		Iterator<RealDeviceRange> rangeI = realDeviceRangeList.iterator();

		boolean rangeFound = false;
		rangeI = realDeviceRangeList.iterator();
		while (rangeI.hasNext()) {
			RealDeviceRange tmpRange = rangeI.next();

			// isDeviceInRange also accepts an address one below the first or one above the last,
			// so a range 1101–1103 takes 1104 and grows; the break means only the first accepting
			// range is used.
			if (tmpRange.isDeviceInRange(newDevice)) {

				// add only if the device is not already part of the range
				if (!tmpRange.getRealDeviceList().contains(newDevice)) {
					tmpRange.addRealDevice(newDevice);
				}
				rangeFound = true;
				break;
			}
		}
		if (!rangeFound) {

			// create a new range
			List<RealDevice> newDevList = new ArrayList<RealDevice>();
			newDevList.add(newDevice);
			RealDeviceRange newRange = new RealDeviceRange(newDevList);

			realDeviceRangeList.add(newRange);
		}

	}

	public List<RealDevice> getAllRealDevicesInRepository() {

		List<RealDevice> retList = new ArrayList<RealDevice>();
		Iterator<RealDeviceRange> rangeI = realDeviceRangeList.iterator();
		while (rangeI.hasNext()) {
			RealDeviceRange tmpRange = rangeI.next();
			// Lists are appended range by range, so the result is sorted within each range but not
			// across ranges.
			retList.addAll(tmpRange.getRealDeviceList());
		}
		return retList;
	}

	public boolean isDeviceInRepository(RealDevice tmpDevice) {

		List<RealDevice> devList = getAllRealDevicesInRepository();
		if (devList.contains(tmpDevice)) {
			return true;
		}
		return false;
	}

	public void updateRealDevice(RealDevice device) {

	}

	// search for WAVE device in repository and remove its inclusion
	// If everything in the range has been emptied out, we
	// remove the range from the list
	public void removeRealDevice(RealDevice device) {

		Iterator<RealDeviceRange> rangeI = realDeviceRangeList.iterator();
		// Removing a range inside this loop works because the copy-on-write iterator walks a
		// snapshot, and the break stops after the first range holding the ID.
		while (rangeI.hasNext()) {
			RealDeviceRange tmpRange = rangeI.next();
			if (tmpRange.getRealDeviceForID(device.getID()) != null) {
				tmpRange.removeRealDevice(device);
				if (tmpRange.getRangeSize() == 0) {
					realDeviceRangeList.remove(tmpRange);
				}
				break;
			}
		}
	}

	// iterate each range and find from each real device range
	public List<RealDevice> getAllAvailableRealDevices() {

		Iterator<RealDeviceRange> rangeI = realDeviceRangeList.iterator();

		List<RealDevice> availList = new ArrayList<RealDevice>();

		while (rangeI.hasNext()) {
			RealDeviceRange tmpRange = rangeI.next();
			List<RealDevice> tmpList = tmpRange.getAllAvailableRealDevices();
			if (tmpList != null) {
				availList.addAll(tmpList);
			}
		}

		return availList;

	}

	public List<RealDevice> getAvailableRealDevices(int numberOfDevices,
			boolean startOnEven, List<HashMap<String, String>> cacheList) {

		Iterator<RealDeviceRange> rangeI = realDeviceRangeList.iterator();

		while (rangeI.hasNext()) {
			RealDeviceRange tmpRange = rangeI.next();
			// Ranges smaller than the request are skipped before the range is asked, since that
			// call queries WRS and may ENQ devices.
			if (tmpRange.getRangeSize() >= numberOfDevices) {
				List<RealDevice> tmpList = tmpRange.getAvailableRealDevices(
						numberOfDevices, startOnEven, cacheList);
				// return the first range that offers enough devices
				if (tmpList != null && tmpList.size() == numberOfDevices) {
					// A range gives null when no contiguous run fits or its ENQ fails, and the
					// loop then tries the next range.
					return tmpList;
				}
			}

		}

		return null;

	}

	public List<RealDeviceRange> getRealDeviceRangeList() {
		return realDeviceRangeList;
	}

}
