/*
 * Describes one step of a multi-step dialog: its ordinal, its display name, the panel that holds
 * its input, whether it can be navigated to, and whether the Go button is enabled on it.
 * Descriptors sort by ordinal. Equality uses ordinal, name and component, which lets them key the
 * label map in the step list panel.
 */
package com.DORTAFEN.WAVE.application.frames.step;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(
value="Licensed Materials - Property of Example Vendor 5648-AE1 "
		+ "(c) Copyright Example Vendor Inc. 2014, 2015.  All Rights "
		+ "Reserved. US Government Users Restricted Rights "
		+ "- Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Inc."
)
public class StepDescriptor implements Comparable<StepDescriptor> {

	/**
	 * Sort key for compareTo, also shown as the step number in labels and headers.
	 */
	private Integer ordinal;
	private String stepName;
	private WAVEStepComponent stepComponent;
	/**
	 * This is the only field with a setter, and hashCode and equals both leave it out, so toggling
	 * it never moves a descriptor within a HashMap.
	 */
	private boolean isEnabled = true;
	private boolean isExitPoint = false;
	
	public StepDescriptor(
			Integer stepNum,
			String stepName,
			WAVEStepComponent component,
			boolean isExitPoint) {
		this.ordinal = stepNum;
		this.stepName = stepName;
		this.stepComponent = component;
		this.isExitPoint = isExitPoint;
	}

	public Integer getStepNum() {
		return ordinal;
	}

	public String getStepName() {
		return stepName;
	}

	public WAVEStepComponent getStepComponent() {
		return stepComponent;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean enabled) {
		isEnabled = enabled;
	}

	public boolean isExitPoint() {
		return isExitPoint;
	}
	
	public int compareTo(StepDescriptor o) {
		return ordinal.compareTo(o.ordinal);
	}

	@Override
	public int hashCode() {
		return (stepName + ordinal).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof StepDescriptor) {
			StepDescriptor compObj = (StepDescriptor) obj;
			if (ordinal.equals(compObj.ordinal) &&
				stepName.equals(compObj.stepName) &&
				stepComponent.equals(compObj.stepComponent)) {
				return true;
			}
		}
		return false;
	}
	
	
}
