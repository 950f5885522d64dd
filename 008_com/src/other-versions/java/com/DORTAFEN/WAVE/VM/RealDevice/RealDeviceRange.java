package com.DORTAFEN.WAVE.VM.RealDevice;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEsort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Copyright(value = "Licensed Materials - Property of Examplesoft Ltd. (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. Use, duplication or disclosure restricted by contract with Examplesoft Ltd.")
public class RealDeviceRange {

	/**
	 * Kept sorted after every add and remove, so the first and last elements give the lowest and
	 * highest address of the range.
	 */
	CopyOnWriteArrayList<RealDevice> realDeviceList;

	/**
	 * Static, so it is shared by every range. Each entry reads "name-ENQname-count" for a run this
	 * class has ENQed.
	 */
	static CopyOnWriteArrayList<String> devENQList = new CopyOnWriteArrayList<String>();


	// addresses are stored as an int, to ensure that an interval (sequence) of
	// real devices is not broken
	// e.g. 1101 1102 1103 must all be in the Range list
	int firstDevAddr = 0;
	int lastDevAddr = 0;

	public RealDeviceRange(List<RealDevice> deviceList) {

		// The caller's list is copied, so later changes to it do not reach this range.
		realDeviceList = new CopyOnWriteArrayList<RealDevice>(deviceList);
		WAVEsort.sortConcurrentList(realDeviceList);
		updateFirstAndLastDevs();
	}

	// set the first and last addresses from the sorted realDeviceList
	// this routine is called after update is made
	private void updateFirstAndLastDevs() {

		// On an empty list the previous first and last addresses are kept, not reset.
		if (realDeviceList == null || realDeviceList.size() == 0) {
			return;
		}

		RealDevice firstDevice = realDeviceList.get(0);
		if (firstDevice == null) {
			return;
		}
		RealDevice lastDevice = realDeviceList.get(realDeviceList.size() - 1);

		String firstDeviceAddress = firstDevice.getAddress();
		String lastDeviceAddress = lastDevice.getAddress();

		// Addresses are parsed as hex, so "10FF" and "1100" count as adjacent (4351 and 4352).
		firstDevAddr = WAVEconv.hex2int(firstDeviceAddress);
		lastDevAddr = WAVEconv.hex2int(lastDeviceAddress);

	}

	/**
	 * A null device and an empty range both count as in range. Otherwise a device fits inside the
	 * range or one address beyond either end. With 1101-1103, both 1100 and 1104 are accepted.
	 */
	public boolean isDeviceInRange(RealDevice device) {

		if (device == null) {
			return true;
		}
		
		// special case that the device range has been emptied out for this range
		if (realDeviceList.size() == 0) {
			return true;
		}

		int compareDeviceInAddr = WAVEconv.hex2int(device.getAddress());
		if (compareDeviceInAddr >= firstDevAddr
				&& compareDeviceInAddr <= lastDevAddr) {
			return true;
		}

		// the device is one address before the first or one address after
		// the last address. In this case, we can simply add a device at this location
		if (compareDeviceInAddr == firstDevAddr - 1
				|| compareDeviceInAddr == lastDevAddr + 1) {
			return true;
		}

		return false;
	}

	public int getRangeSize() {

		return realDeviceList.size();

	}

	/**
	 * Sorting and recomputing the bounds inside the lock keeps the first and last addresses
	 * consistent with the list.
	 */
	synchronized public void addRealDevice(RealDevice newDevice) {
		realDeviceList.add(newDevice);
		// resort device list and reset the first and last addresses in this
		// range
		WAVEsort.sortConcurrentList(realDeviceList);
		updateFirstAndLastDevs();
	}

	synchronized public void removeRealDevice(RealDevice device) {
		realDeviceList.remove(device);
		// resort device list and reset the first and last addresses in this
		// range
		WAVEsort.sortConcurrentList(realDeviceList);
		updateFirstAndLastDevs();
	}

	/**
	 * A device is offered only with no dedicated links and an empty ENQcheck result; a null result
	 * excludes it.
	 */
	public List<RealDevice> getAllAvailableRealDevices() {

		List<RealDevice> candidateList = new ArrayList<RealDevice>();

		Iterator<RealDevice> realDeviceI = realDeviceList.iterator();
		while (realDeviceI.hasNext()) {
			RealDevice tmpDevice = realDeviceI.next();
			// if real device can be found and it is currently not dedicated to other
			// links
			// and not hardware locked by other users, then we consider
			// reserving this device
			String ENQcheck = WRS.getInstance().ENQcheck(tmpDevice.getENQname());
			if (tmpDevice.getDedicateLinkList().size() == 0 &&
					ENQcheck != null &&
					ENQcheck.length() == 0) {

				candidateList.add(tmpDevice);

			}

		}
		return candidateList;

	}

	// a CAS device list (cacheList) is intended to mask the devices already being tracked in CAS
	public List<RealDevice> getAvailableRealDevices(int numberOfDevices,
			boolean startOnEven, List<HashMap<String, String>> cacheList) {

		List<RealDevice> retList = new ArrayList<RealDevice>();
		List<RealDevice> candidateList = new ArrayList<RealDevice>();

		Iterator<RealDevice> realDeviceI = realDeviceList.iterator();

		List<String> enqDeviceList = new ArrayList<String>();
		// to distinguish list overlapping
		enqDeviceList.add(" ");
		if (cacheList != null) {
			// copy the device addresses held in the cacheList to enqList.
			for (HashMap<String, String> el : cacheList) {
				// The address is the hex text between the last "." and the last "-". The count is
				// only the final character, one decimal digit. For "...X.1100-3" this adds 1100,
				// 1101 and 1102.
				if (el.get("ENQCode")
						.startsWith("TAKEN_REAL_DEVICE_NAME_")) {
					String s = el.get("ENQCode");
					int devStartIdx = s.lastIndexOf(".") + 1;
					int devEndIdx = s.lastIndexOf("-");
					int devAddr = Integer.parseInt(
							s.substring(devStartIdx, devEndIdx), 16);
					int devNum = Integer.parseInt(String.valueOf(s.charAt(s
							.length() - 1)));

					for (int i = 0; i < devNum; i++) {
						enqDeviceList.add(Integer.toHexString(devAddr + i));
					}
				}
			}
		}

		while (realDeviceI.hasNext()) {
			RealDevice tmpDevice = realDeviceI.next();
			// if real device can be found and it is currently not dedicated to other
			// links
			// and not hardware locked by other users, then we consider
			// reserving this device
			String ENQcheck = "";
			// With a cacheList, WRS is not asked; a device is held when its name matches a cached
			// address, compared case-insensitively.
			if (cacheList == null) {
				ENQcheck = WRS.getInstance().ENQcheck(tmpDevice.getENQname());
			} else {
				for (String s : enqDeviceList) {
					if (s.toUpperCase()
							.equals(tmpDevice.getName().toUpperCase())) {
						ENQcheck = "held";
					}
				}
			}

			if (tmpDevice.getDedicateLinkList().size() == 0
					&& (ENQcheck != null && ENQcheck.length() == 0)) {

				// special case, only a single device is to be allocated
				if (numberOfDevices == 1) {
					// This early return hands back the device without the ENQ step below.
					if (!startOnEven) {
						// just simply add it to the returning device list
						retList.add(tmpDevice);
						return retList;
					} else {
						// only add if the address is even
						int devNum = WAVEconv.hex2int(tmpDevice.getAddress());
						if (devNum % 2 == 0) {
							retList.add(tmpDevice);
							return retList;
						}
						// if the address is odd, we drop to the candidate list,
						// because we might find 2 or more consecutive
						// unassigned devices
					}
				}
				// add this to the candidate list so that further analysis may be
				// made
				candidateList.add(tmpDevice);
			}

		}

		// now that we have the list of candidates, we tally up the addresses
		// and see if there are contiguous address
		if (candidateList.size() >= numberOfDevices) {
			// Relies on RealDevice's natural ordering; the window below assumes ascending
			// addresses.
			Collections.sort(candidateList);
			realDeviceI = candidateList.iterator();
			int startIndex = 0;
			int endIndex = 1;
			// The window [startIndex, endIndex) holds contiguous addresses, and tmpDevice is
			// always the element at endIndex - 1. For candidates 1100, 1101, 1103 and a need of 2,
			// the window ends as [0, 2).
			while (realDeviceI.hasNext() && (endIndex - startIndex < numberOfDevices) && endIndex < candidateList.size()) {
				RealDevice tmpDevice = realDeviceI.next();
				int currAddress = WAVEconv.hex2int(tmpDevice.getAddress());
				int nextAddress = WAVEconv.hex2int(candidateList.get(endIndex).getAddress());
				// try to increment to the next device
				if (nextAddress == currAddress + 1) {
					// provide an additional check for the startOnEven condition
					// if the device has odd address, that means if the device does not fit
					// the criteria, we need to reset the startIndex
					// before the collection of candidate list runs its course
					if (endIndex - startIndex == 1  && startOnEven && currAddress % 2 != 0) {
						// With startOnEven, a run that starts on an odd address is dropped and
						// restarted at the next candidate.
						startIndex = endIndex;
						endIndex = startIndex + 1;
						continue;
					}
					endIndex++;
					continue;
				} else {
						// reset startIndex and EndIndex to the same position
						// as in non-contiguous case
						startIndex = endIndex;
						endIndex = startIndex + 1;
				}
			}
			if (endIndex - startIndex == numberOfDevices
					&& !(startOnEven && WAVEconv.hex2int(candidateList.get(startIndex).getAddress()) % 2 != 0)) {
				for (int i = startIndex; i < endIndex; i++) {
					retList.add(candidateList.get(i));
				}
			}

			// no contiguous run of devices was found
			if (retList.isEmpty()) {
				return null;
			}

			// The run is ENQed as a whole under the first device's ENQ name plus "-" and the
			// count, e.g. "X-3".
			String devEnq = WRS.getInstance().ENQcheck(
					retList.get(0).getENQname() + "-" + retList.size());
			// If the devices are ENQed by the current user return
			// the same list. If they are free, ENQ them. Else return null.

			if (devEnq.startsWith(WAVEvariables.getInstance()
					.getCurrWAVEUserName() + " ")) {
				return retList;
			} else if (devEnq.equals("")) {
				if (!WRS.getInstance().ENQ(
						retList.get(0).getENQname() + "-" + retList.size(),
						WAVEvariables.getInstance().getCurrWAVEUserName(),
						"GUI")) {
					return null;
				} else {
					devENQList.add(retList.get(0).getName() + "-"
							+ retList.get(0).getENQname() + "-"
							+ retList.size());
					return retList;
				}
			}
		}

		return null;

	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<RealDevice> getRealDeviceList() {
		return realDeviceList;
	}

	public RealDevice getRealDeviceForID(String realDeviceID) {

		Iterator<RealDevice> realDeviceI = realDeviceList.iterator();
		while (realDeviceI.hasNext()) {
			RealDevice tmpDevice = realDeviceI.next();
			if (tmpDevice.getID().equals(realDeviceID)) {
				return tmpDevice;
			}
		}
		return null;

	}

	public static CopyOnWriteArrayList<String> getDevENQList() {
		return devENQList;
	}

	public static void setDevENQList(CopyOnWriteArrayList<String> devENQList) {
		RealDeviceRange.devENQList = devENQList;
	}

}
