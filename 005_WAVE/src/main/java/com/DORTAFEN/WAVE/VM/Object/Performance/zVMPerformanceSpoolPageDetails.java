package com.DORTAFEN.WAVE.VM.Object.Performance;

import java.util.ArrayList;
import java.util.List;

/**
 * Page or spool utilization of a z/VM system, parsed by WAVEPerformance from the raw report
 * (kept as the text): one row per disk and the system totals of pages (total, usable, used) as
 * the report gives them.
 */
public class zVMPerformanceSpoolPageDetails extends AbstarctVMPerformanceObject {

	List<String[]> diskList = new ArrayList<String[]>();
	String total = "";
	String usable = "";
	String used = "";

	public zVMPerformanceSpoolPageDetails(String text) {
		super(text);
	}

	public void addDiskData(String[] diskRow) {
		diskList.add(diskRow);
	}

	public List<String[]> getDiskList() {
		return diskList;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getUsable() {
		return usable;
	}

	public void setUsable(String usable) {
		this.usable = usable;
	}

	public String getUsed() {
		return used;
	}

	public void setUsed(String used) {
		this.used = used;
	}

}
