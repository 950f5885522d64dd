/*
 * Holds storage figures for a sampled interval as raw strings and turns them into integer
 * megabytes through WAVEconv.getStorageInMB on demand. Per-user details live in a map of maps
 * keyed by user name, each inner map keyed by the USER_ constants. The Int getters feed the
 * percentage methods, and getTopUserList ranks users by the USER_TOTAL entry of each inner map.
 */
package com.DORTAFEN.WAVE.VM.Object.Performance;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VMPerformanceVirtToRealDetails extends AbstarctVMPerformanceObject {

	/**
	 * Every string field starts empty rather than null, so the getters return null only if a
	 * setter stored it.
	 */
	protected String time = "";
	protected String real = "";
	protected String expandale = "";
	protected String pageable = "";
	protected String vdisk = "";
	protected String virtualTotal = "";
	protected String virtualCMS = "";
	protected String virtualNonCMS = "";
	protected int totalIBMMachinesVirtualStorage = 0;
	
	/**
	 * Keys of each inner map in userDetails; getTopUserList reads only USER_TOTAL.
	 */
	public static final String USER_VDISK  = "USER-VDISK";
	public static final String USER_SIZE   = "USER-SIZE";
	public static final String USER_TOTAL  = "USER-TOTAL";
	public static final String USER_CMS    = "USER-CMS";
	public static final String USER_IPLDEV = "USER-IPLDEV";
	
	/**
	 * Outer key is a user name. setUserDetails replaces the whole map, and getUsersDetails returns
	 * it without copying, so callers edit this same map.
	 */
	protected HashMap<String, HashMap<String,String>> userDetails = new HashMap<String, HashMap<String,String>>();

	public VMPerformanceVirtToRealDetails(){
	}
	public VMPerformanceVirtToRealDetails(String text){
		super(text);
	}
	public void setTotalIBMMachinesVirtualStorage(int toal){
		this.totalIBMMachinesVirtualStorage = toal;
	}
	public int getTotalIBMMachinesVirtualStorage(){
		return this.totalIBMMachinesVirtualStorage;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getReal() {
		return real;
	}
	public int getRealInt() {
		return WAVEconv.getStorageInMB(getReal());
	}
	public void setReal(String real) {
		this.real = real;
	}
	public String getExpandale() {
		return expandale;
	}
	public void setExpandale(String expandale) {
		this.expandale = expandale;
	}
	public String getPageable() {
		return pageable;
	}
	public void setPageable(String pageable) {
		this.pageable = pageable;
	}
	public String getVdisk() {
		return vdisk;
	}
	public int getVdiskInt() {
		return WAVEconv.getStorageInMB(getVdisk());
	}
	public void setVdisk(String vdisk) {
		this.vdisk = vdisk;
	}
	/**
	 * Returns the raw value given to setVirtual, without the VDISK amount that getVirtualTotal
	 * adds.
	 */
	public String getVirtualForGuests() {
		return virtualTotal;
	}
	public int getVirtualForGuestsInt() {
		return WAVEconv.getStorageInMB(getVirtualForGuests());
	}
	// guest virtual storage plus VDISK, in megabytes
	public String getVirtualTotal() {
		// Example: a stored total converting to 3000 and a vdisk converting to 512 give "3512M".
		int totalVirtual = WAVEconv.getStorageInMB(virtualTotal);
		int totalVDisk = this.getVdiskInt();
		int total = totalVirtual + totalVDisk;
		return total + "M";
	}
	public int getVirtualTotalInt() {
		// Parses the "NM" string built by getVirtualTotal back to an int, so the result includes
		// VDISK.
		int virtualTotal = WAVEconv.getStorageInMB(getVirtualTotal());
		return virtualTotal;
	}
	public void setVirtual(String virtual) {
		this.virtualTotal = virtual;
	}
	public String getVirtualCMS() {
		return virtualCMS;
	}
	public int getVirtualCMSInt() {
		return WAVEconv.getStorageInMB(getVirtualCMS());
	}
	public void setVirtualCMS(String virtualCMS) {
		this.virtualCMS = virtualCMS;
	}
	public String getVirtualNonCMS() {
		return virtualNonCMS;
	}
	public int getVirtualNonCMSInt() {
		return WAVEconv.getStorageInMB(getVirtualNonCMS());
	}
	public void setVirtualNonCMS(String virtualNonCMS) {
		this.virtualNonCMS = virtualNonCMS;
	}

	
	public HashMap<String, HashMap<String, String>> getUsersDetails() {
		return userDetails;
	}	
	/**
	 * Collects each user's USER_TOTAL converted to megabytes, then returns the user names ranked
	 * by that number.
	 */
	public List<String> getTopUserList(){
		HashMap<String, Integer> topTotal = new HashMap<String, Integer>();
		HashMap<String, HashMap<String,String>> userDetails = getUsersDetails();
		Iterator<String> iUser = userDetails.keySet().iterator();
		while(iUser.hasNext()){
			String name = iUser.next();
			HashMap<String,String> details = userDetails.get(name);
			int value = WAVEconv.getStorageInMB(details.get(USER_TOTAL));
			topTotal.put(name, value);
		}
		
		return sortByValue(topTotal);
	}
	public HashMap<String, String> getUserData(String userName){
		return userDetails.get(userName);
	}
	public void setUserDetails(HashMap<String, HashMap<String, String>> userDetails) {
		this.userDetails = userDetails;
	}
	
	/**
	 * Integer percentage truncated toward zero: real 2048 and virtual total 4096 give 50. A
	 * virtual total of 0 makes the division throw ArithmeticException.
	 */
	public int getRealToVirtualPrecent(){
		int real = this.getRealInt();
		int virtual = this.getVirtualTotalInt();
		return (real * 100) / virtual;
	}
	/**
	 * Inverse ratio: the same 2048 real and 4096 virtual give 200. Real must be nonzero.
	 */
	public int getVirtToRealPrecent(){
		int real = this.getRealInt();
		int virtual = this.getVirtualTotalInt();
		return (virtual * 100) / real;
	}
	/**
	 * Share of the VDISK-inclusive virtual total taken by val: a val converting to 1024 against a
	 * total of 4096 gives 25.
	 */
	public int getVirtualPrecent(String val){
		int virtual = this.getVirtualTotalInt();
		int cms = WAVEconv.getStorageInMB(val);
		return (cms * 100) / virtual;
	}
	
	// keys ordered by value, largest first
	private List<String> sortByValue(final HashMap<String, Integer> mapToSort){
		// Copies the entries into a list because a HashMap has no order to sort.
		List<Map.Entry<String, Integer>> entries =new ArrayList<Map.Entry<String, Integer>>(mapToSort.size());
		entries.addAll(mapToSort.entrySet());
		// Collections.sort is stable, so users with equal totals keep the HashMap's unspecified
		// iteration order relative to each other.
		Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
		public int compare(
		final Map.Entry<String, Integer> entry1,final Map.Entry<String, Integer> entry2) {
		// Negating compareTo sorts in descending order: totals A=512, B=2048, C=1024 yield [B, C,
		// A].
		return entry1.getValue().compareTo(entry2.getValue()) * -1;
		}
		});
		List<String> sortedList = new ArrayList<String>();
		for (Map.Entry<String, Integer> entry : entries) {
			sortedList.add(entry.getKey());
		}
		return sortedList;
		}
}
