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

/**
 * Represents a set of real devices existing on the host as a consecutive list.
 * 
 */
@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class RealDeviceRange {
	
	/**
	 * Kept sorted after every change, because firstDevAddr and lastDevAddr are read from its first
	 * and last element.
	 */
	CopyOnWriteArrayList<RealDevice> realDeviceList;
	/**
	 * Shared by all ranges. Each successful reservation appends "deviceName-ENQname-count".
	 */
	static CopyOnWriteArrayList<String> devENQList = new CopyOnWriteArrayList<>();
	
	// Numeric addresses of the first and last device in this range
	int firstDevAddr = 0;
	int lastDevAddr = 0;
	
	/**
	 * Constructor
	 * 
	 * @param deviceList The list of devices for this device range; it is copied into a CopyOnWriteArrayList.
	 */
	public RealDeviceRange(List<RealDevice> deviceList) {
		// The caller's list is copied, so later changes here do not touch it. Sorting must come
		// before the bounds update, which reads positions 0 and size-1.
		this.realDeviceList = new CopyOnWriteArrayList<RealDevice>(deviceList);
		WAVEsort.sortConcurrentList(this.realDeviceList);
		this.updateFirstAndLastDevs();
	}
	
	/**
	 * Combines two real device ranges, adding into this object the devices from the passed in parameter.
	 * 
	 * @param realDeviceRange The range whose devices are added to this range.
	 */
	public synchronized void copyRealDevicesForDeviceRange(RealDeviceRange realDeviceRange) {
		this.realDeviceList.addAll(realDeviceRange.getRealDeviceList());
		WAVEsort.sortConcurrentList(this.realDeviceList);
		this.updateFirstAndLastDevs();
	}
	
	/**
	 * Parses the first and last addresses as hex. On an empty list or a null first element, the
	 * previous bounds stay as they were.
	 */
	private void updateFirstAndLastDevs() {
		if(this.realDeviceList == null || this.realDeviceList.size() == 0) {
			return;
		}
		
		RealDevice firstDevice = this.realDeviceList.get(0);
		if(firstDevice == null) {
			return;
		}
		
		RealDevice lastDevice = this.realDeviceList.get(this.realDeviceList.size() - 1);
		
		String firstDeviceAddress = firstDevice.getAddress();
		String lastDeviceAddress = lastDevice.getAddress();
		
		this.firstDevAddr = WAVEconv.hex2int(firstDeviceAddress);
		this.lastDevAddr = WAVEconv.hex2int(lastDeviceAddress);
	}
	
	/**
	 * Checks if a given device is within the range of this object, or directly "adjacent" to 
	 * the range of this object.
	 * 
	 * @param device The device to check.
	 * @return True if the device is in the range of this object or directly "adjacent" to the 
	 * start address or end address of this range.
	 */
	public boolean isDeviceInRange(RealDevice device) {
		if (device == null || this.realDeviceList.size() == 0) {
			return false;
		}
		
		int compareDeviceInAddr = WAVEconv.hex2int(device.getAddress());
		
		if(compareDeviceInAddr >= firstDevAddr && compareDeviceInAddr <= lastDevAddr) {
			
			return true;
		}
		
		// One address past either end also counts. A range 0x100-0x103 accepts 0x0FF and 0x104,
		// which lets a new device extend a range or join two ranges.
		if(compareDeviceInAddr == firstDevAddr - 1 || compareDeviceInAddr == lastDevAddr + 1) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the size of this device range.
	 * 
	 * @return The size of this device range.
	 */
	public int getRangeSize() {
		return this.realDeviceList.size();
	}
	
	/**
	 * Adds a new real device to this range.
	 * 
	 * @param newDevice The new device to add to this device range.
	 */
	public synchronized void addRealDevice(RealDevice newDevice) {
		this.realDeviceList.add(newDevice);
		WAVEsort.sortConcurrentList(this.realDeviceList);
		this.updateFirstAndLastDevs();
	}
	
	/**
	 * remove real device from real device list in range
	 * @param device The device to remove.
	 */
	public synchronized void removeRealDevice(RealDevice device) {
		this.realDeviceList.remove(device);
		WAVEsort.sortConcurrentList(this.realDeviceList);
		this.updateFirstAndLastDevs();
	}
	/**
	 * Returns this list of devices within this range, that are available.
	 * 
	 * @return The list of devices within this range that have no dedicate links and no WRS entry.
	 * If the list is empty, there are no devices available.
	 */
	public List<RealDevice> getAllAvailableRealDevices() {
		
		List<String> ENQList = new ArrayList<String>();
		List<HashMap<String, String>> enqList = WRS.getInstance().getAllWRSEntries();
		Iterator<HashMap<String, String>> i = enqList.iterator();
		while (i.hasNext()) {
			HashMap<String, String> map = i.next();
			// Every WRS entry must carry an ENQCode key, or this line throws.
			String element = map.get("ENQCode").toString();
			ENQList.add(element);
		}
		
		List<RealDevice> candidateList = new ArrayList<RealDevice>();
		Iterator<RealDevice> realDeviceI = this.realDeviceList.iterator();
		while (realDeviceI.hasNext()) {
			RealDevice tmpDevice = realDeviceI.next();
			
			// A device is available only with no dedicate links and no WRS entry whose code equals
			// its ENQ name.
			if (tmpDevice.getDedicateLinkList().size() == 0 && !ENQList.contains(tmpDevice.getENQname()) ) {
				
				candidateList.add(tmpDevice);
				
			}
		}
		return candidateList;
	}
	/**
	 * Returns a list of consecutive available devices within this range and ENQs them for the current user.
	 * 
	 * @param numberOfDevices The number of devices requested.
	 * @param startOnEven True if the first device needs to be even addressed.
	 * @param cacheList	Cached ENQ entries used to skip devices already taken; if null, the WRS is queried per device.
	 * @return The list of available devices within this range, or null if none could be reserved.
	 */
	public List<RealDevice> getAvailableRealDevices(int numberOfDevices, boolean startOnEven, List<HashMap<String, String>> cacheList) {
		List<RealDevice> retList = new ArrayList<RealDevice>();
		List<RealDevice> candidateList = new ArrayList<RealDevice>();
		
		// Get a list of available real devices. Remove devices outstanding for this user
		Iterator<RealDevice> realDeviceI = this.realDeviceList.iterator();
		List<String> enqDeviceList = new ArrayList<String>();
		enqDeviceList.add(" ");
		if (cacheList != null) {
		for (HashMap<String, String> el : cacheList) {
			// The address is the hex text between the last '.' and the last '-'. The count is the
			// text after the last '-'. For example, a code ending ".A10-3" marks a10, a11 and a12 as
			// taken.
			if (el.get("ENQCode").startsWith("TAKEN_REAL_DEVICE_NAME_")) {
		 	  String enqCode = el.get("ENQCode");
		 	  int devStartIdx = enqCode.lastIndexOf(".")+1;
			  int devEndIdx = enqCode.lastIndexOf("-");
			  int devAddr = Integer.parseInt(enqCode.substring(devStartIdx, devEndIdx), 16);
			  int devNum = Integer.parseInt(enqCode.substring(devEndIdx + 1));
			  // Add the addresses of the taken devices to this list
			  for (int i=0;i<devNum;i++) {
			      // toHexString gives lowercase text, hence the case-insensitive match against
			      // device names below.
			      enqDeviceList.add(Integer.toHexString(devAddr+i));
			  }
			}
		}
		}
		
		while (realDeviceI.hasNext()) {
			RealDevice tmpDevice = realDeviceI.next();
			String ENQcheck = "";
			// Without a cache, each device costs one WRS query. With a cache, a device counts as
			// held when its name matches a taken address.
			if (cacheList == null) {
				ENQcheck = WRS.getInstance().ENQcheck(tmpDevice.getENQname());
			} else {
				for (String takenAddress : enqDeviceList) {
					if (takenAddress.toUpperCase().equals(tmpDevice.getName().toUpperCase())) {
						ENQcheck = "held";
					}
				}
			}
			
			// An empty ENQcheck result means free. A null result or any text means held.
			if (tmpDevice.getDedicateLinkList().size() == 0 && ( (ENQcheck != null) && ENQcheck.length() == 0)) {
				// In case only one device is needed
				if (numberOfDevices == 1) {
					// If we don't need to start on an even boundary, first available device is chosen
					if (!startOnEven) {
						retList.add(tmpDevice);
						return retList;
					} else {
						// In case we need to chose a even boundary, we check if the device number is divisible by 2
						int devNum = WAVEconv.hex2int(tmpDevice.getAddress());
						if (devNum % 2 == 0) {
							retList.add(tmpDevice);
							return retList;
						}
						continue;
					}
				}
				
				candidateList.add(tmpDevice);
				
			}
		}
		// Sort the candidates and look for a run of consecutive devices
		if (candidateList.size() >= numberOfDevices) {
			Collections.sort(candidateList);
			realDeviceI = candidateList.iterator();
			int startIndex = 0;
			int endIndex = 1;
			// Each pass reads the element at endIndex-1, so currAddress and nextAddress are
			// neighbours in the sorted list. [startIndex, endIndex) is the current run of
			// consecutive addresses. The loop stops once the run is long enough or the list ends.
			while (realDeviceI.hasNext() && (endIndex - startIndex < numberOfDevices) && (endIndex < candidateList.size())) {
				RealDevice tmpDevice = realDeviceI.next();
				int currAddress = WAVEconv.hex2int(tmpDevice.getAddress());
				int nextAddress = WAVEconv.hex2int(candidateList.get(endIndex).getAddress());
				if (nextAddress == currAddress + 1) {
					// With startOnEven, a run that would begin on an odd address is dropped and
					// restarted at the next one. For example, candidates 0x201, 0x202 and 0x203
					// for two devices give 0x202-0x203.
					if ((endIndex - startIndex == 1) && startOnEven && ((currAddress % 2) != 0)) {
						startIndex = endIndex;
						endIndex = startIndex + 1;
					} else {
						endIndex = endIndex + 1;
					}
				} else {
					startIndex = endIndex;
					endIndex = startIndex + 1;
				}
			}
			// Only a run of exactly the requested length is taken.
			if (endIndex - startIndex == numberOfDevices) {
				for (int i = startIndex; i < endIndex; i++)  {
					retList.add(candidateList.get(i));
				}
			}
			// No run of consecutive devices was found
			if (retList.isEmpty()) {
				return null;
			}
			// The whole run is reserved under one name: the first ENQ name, "-", then the count.
			// Four devices give "<name>-4".
			String devEnq = WRS.getInstance().ENQcheck(retList.get(0).getENQname() + "-" + retList.size());
			// If the current user already holds the run, it is returned as is, with no new ENQ and
			// no entry in devENQList.
			if (devEnq != null && devEnq.startsWith(WAVEvariables.getInstance().getCurrWAVEUserName()+" ")) {
				return retList;
			} 
			else if ("".equals(devEnq)) {
				// An ENQ failure yields null, not a partial list.
				if(WRS.getInstance().ENQ(retList.get(0).getENQname() + "-" + retList.size(), WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI")==false) {
					return null;
				}
				else {
					//ENQ lock succeeded, add device to object list 
					devENQList.add(retList.get(0).getName() + "-" +retList.get(0).getENQname() + "-" + retList.size());
				}
				
				return retList;
				
			} else {
			// The devices are held by another user, so we return nothing
				return null;
			}
				
		} else {
			// If not enough available devices have been found, return null list
			return null;
		}
	}
	
	
	/**
	 * Returns the list of real devices in this device range, including the reserved devices.
	 * 
	 * @return The list of real devices for this device range.
	 */
	public List<RealDevice> getRealDeviceList() {
		return this.realDeviceList;
	}

	/**
	 * Checks all real devices of the list to find one with the passed ID.
	 * 
	 * @param realDeviceID The ID to look for.
	 * @return The device with the passed ID, or null if none is found.
	 */
	public RealDevice getRealDeviceForID(String realDeviceID) {
		Iterator<RealDevice> realDeviceI = this.realDeviceList.iterator();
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
