/*
 * Describes one guest user: share settings, CPU count and utilization, CPU time totals and storage
 * sizes, all kept as strings, plus a list of per-CPU maps. Identity is the user name alone,
 * through equals and hashCode, so sets and map keys hold one entry per user.
 * updateUserPerformanceDetails merges a fresher sample of the same user into an existing instance
 * and reports whether anything changed.
 */
package com.DORTAFEN.WAVE.VM.Object.Performance;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class zVMPerformanceUserDetails extends AbstarctVMPerformanceObject {

	//This class is for a specific user
	
	public static final String CPU_ID    = "CPUID";
	public static final String CPU_TOTAL = "CPUTOTAL";
	public static final String CPU_EMULATED = "CPUEMULATED";
	public static final String CPU_SUPER = "CPUSUPER";
	/**
	 * Every field starts as an empty string, which keeps the equals calls in
	 * updateUserPerformanceDetails from throwing until a setter or constructor stores null.
	 */
	protected String userName = "";
	protected String shareType = "";
	protected String shareValue = "";
	protected String shareMaxType = "";
	protected String shareMaxValue = "";
	protected String numberOfCPUs = "";
	protected String averageCPUUtilization = "";
	protected String totalCPU = "";
	protected String totalSuperCPU = "";
	protected String totalEmulatedCPU = "";
	protected String storageDefined = "";
	protected String storageUnder2GB = "";
	protected String storageOver2GB = "";
	
	/**
	 * Per-CPU maps kept in insertion order; addCpuInfo appends, duplicates included.
	 */
	List<HashMap<String, String>> cpuInfo = new ArrayList<HashMap<String, String>>();
	
	/**
	 * Leaves userName empty, so all instances built this way are equal to one another.
	 */
	public zVMPerformanceUserDetails(){
	}	
	public zVMPerformanceUserDetails(String userName){
		this.userName = userName;
	}
	/**
	 * Sets five fields; share maximums, CPU totals and storage stay empty.
	 */
	public zVMPerformanceUserDetails(String userName, String shareType, String shareValue, String numberOfCPUs, String averageCPUUtilization){
		this.userName = userName;
		this.shareType = shareType;
		this.shareValue = shareValue;
		this.numberOfCPUs = numberOfCPUs;
		this.averageCPUUtilization = averageCPUUtilization;
	}
	/**
	 * Compares only share type, share value, CPU count and average utilization, copying each
	 * differing value from tmpuser; other fields and the user name stay as they are. Example: if
	 * only shareValue differs, that field is copied and true is returned.
	 */
	public boolean updateUserPerformanceDetails(zVMPerformanceUserDetails tmpuser){
		boolean updated = false;
		// tmpuser must be non-null. A null field on this object throws NullPointerException, while
		// a null field on tmpuser counts as a difference and is copied.
		if (!this.shareType.equals(tmpuser.shareType)){
			this.shareType = tmpuser.shareType;
			updated = true;
		}
		if (!this.shareValue.equals(tmpuser.shareValue)){
			this.shareValue = tmpuser.shareValue;
			updated = true;
		}
		if (!this.numberOfCPUs.equals(tmpuser.numberOfCPUs)){
			this.numberOfCPUs = tmpuser.numberOfCPUs;
			updated = true;
		}
		if (!this.averageCPUUtilization.equals(tmpuser.averageCPUUtilization)){
			this.averageCPUUtilization = tmpuser.averageCPUUtilization;
			updated = true;
		}
		return updated;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		if (obj instanceof zVMPerformanceUserDetails){
			// Only the user name is compared, so two samples of the same user with different
			// figures are equal. Throws NullPointerException if this userName is null.
			if (this.userName.equals(((zVMPerformanceUserDetails)obj).getUserName())){
			return true;
		}}
		return false;
	}
	@Override
	public int hashCode(){
		// Matches equals. Changing userName while the object sits in a hash-based set or serves as
		// a map key leaves it filed under the old hash.
		return userName.hashCode();
	}
	
	public String getUserName(){
		return this.userName;
	}
	public String getShareType(){
		return this.shareType;
	}
	public String getShareValue(){
		return this.shareValue;
	}
	public String getShareMaxType(){
		return this.shareMaxType;
	}
	public String getShareMaxValue(){
		return this.shareMaxValue;
	}
	public String getNumberOfCPUs(){
		return this.numberOfCPUs;
	}
	public String getAverageCPUUtilization(){
		return this.averageCPUUtilization;
	}
	public void setUserName(String value){
		this.userName = value;
	}
	public void setShareType(String value){
		this.shareType = value;
	}
	public void setShareValue(String value){
		this.shareValue = value;
	}
	public void setShareMaxType(String value){
		this.shareMaxType = value;
	}
	public void setShareMaxValue(String value){
		this.shareMaxValue = value;
	}
	public void setNumberOfCPUs(String value){
		this.numberOfCPUs = value;
	}
	public void setAverageCPUUtilization(String value ){
		this.averageCPUUtilization =  value;
	}
	public String getTotalCPU() {
		return totalCPU;
	}
	public void setTotalCPU(String totalCPU) {
		this.totalCPU = totalCPU;
	}
	public String getTotalSuperCPU() {
		return totalSuperCPU;
	}
	public void setTotalSuperCPU(String totalCPU) {
		this.totalSuperCPU = totalCPU;
	}

	public String getTotalEmulatedCPU() {
		return totalEmulatedCPU;
	}
	public void setTotalEmulatedCPU(String totalCPU) {
		this.totalEmulatedCPU = totalCPU;
	}
	
	public String getStorageDefined() {
		return storageDefined;
	}
	public void setStorageDefined(String storage) {
		this.storageDefined = storage;
	}
	public String getStorageUnder2GB() {
		return storageUnder2GB;
	}
	public void setStorageUnder2GB(String storageUnder2GB) {
		this.storageUnder2GB = storageUnder2GB;
	}
	public String getStorageOver2GB() {
		return storageOver2GB;
	}
	public void setStorageOver2GB(String storageOver2GB) {
		this.storageOver2GB = storageOver2GB;
	}
	public List<HashMap<String, String>> getCpuInfo() {
		return cpuInfo;
	}
	public void setCpuInfo(List<HashMap<String, String>> cpuInfo) {
		this.cpuInfo = cpuInfo;
	}
	/**
	 * Appends to whatever list was last passed to setCpuInfo, so that caller's list changes too.
	 */
	public void addCpuInfo(HashMap<String, String> cpudata) {
		this.cpuInfo.add(cpudata);
	}
	
	
}
