/*
 * Wraps one DASDGroup for a selectable list entry, with an enabled flag and a free-space suffix
 * that the constructor formats once and setFreeText can replace later.
 */
package com.DORTAFEN.WAVE.VM.objects;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.text.DecimalFormat;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class zVMDASDGroupCombo {

	protected DASDGroup dasdGroup;
	protected boolean endabled = true;
	/**
	 * Stays empty when the constructor gets a null group, so callers can append it to a label in
	 * every case.
	 */
	protected String freetext = "";

	public zVMDASDGroupCombo(DASDGroup currGroup) {
		this.dasdGroup = currGroup;
		if (this.dasdGroup != null) {
			double totalFree = this.dasdGroup.getTotalFreeGB();
			// A negative total is clamped so the suffix never shows a negative amount.
			if (totalFree < 0D) {
				totalFree = 0D;
			}

			// The default-locale pattern is kept, so grouping separators can appear; with exactly
			// two fraction digits, 1234.5 becomes " (1,234.50 GB Free)" in a US locale.
			DecimalFormat format = new DecimalFormat();
			format.setMinimumFractionDigits(2);
			format.setMaximumFractionDigits(2);

			this.freetext = " (" + format.format(totalFree) + " GB Free)";
		}
	}

	public DASDGroup getDasdGroup() {
		return this.dasdGroup;
	}

	public void setEnabled(boolean set) {
		this.endabled = set;
	}

	public void setFreeText(String txt) {
		this.freetext = txt;
	}

	public String getFreeText() {
		return this.freetext;
	}

	public boolean isEnabled() {
		return this.endabled;
	}
}
