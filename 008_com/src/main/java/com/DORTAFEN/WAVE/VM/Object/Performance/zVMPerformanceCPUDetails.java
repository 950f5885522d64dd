/*
 * Keeps CPU figures for a sample: an average and a paging value as Integers, plus per-CPU string
 * maps keyed by CPU id with a running count.
 */
package com.DORTAFEN.WAVE.VM.Object.Performance;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class zVMPerformanceCPUDetails extends AbstarctVMPerformanceObject {

	Integer avrageProc = 0;
	Integer paging = 0;
	int cpuCount = 0;
	HashMap<String, HashMap<String, String>> cpuData = new HashMap<String, HashMap<String,String>>();
		
	public zVMPerformanceCPUDetails(){
		
	}
	public zVMPerformanceCPUDetails(String text){
		super(text);
	}
	public Integer getAvrageProc() {
		return avrageProc;
	}
	public void setAvrageProc(Integer avrageProc) {
		this.avrageProc = avrageProc;
	}
	public Integer getPaging() {
		return paging;
	}
	public void setPaging(Integer paging) {
		this.paging = paging;
	}
	public HashMap<String, HashMap<String, String>> getCpuData() {
		return cpuData;
	}
	/**
	 * Leaves cpuCount unchanged, so the count reflects only addCPUdata calls and the last
	 * setCpuCount value.
	 */
	public void setCpuData(HashMap<String, HashMap<String, String>> cpuData) {
		this.cpuData = cpuData;
	}
	/**
	 * Increments cpuCount on every call, even when cpuID is already present and put only replaces
	 * its map, so the count can exceed cpuData.size().
	 */
	public void addCPUdata(String cpuID, HashMap<String, String>data){
		cpuData.put(cpuID, data);
		cpuCount++;
	}
	public int getCpuCount() {
		return cpuCount;
	}
	public void setCpuCount(int cpuCount) {
		this.cpuCount = cpuCount;
	}

}
