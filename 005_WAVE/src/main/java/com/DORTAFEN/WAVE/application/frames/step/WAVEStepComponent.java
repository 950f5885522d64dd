/*
 * Abstract base for the panel shown as one step's content in the step dialog, keeping a reference
 * to the dialog that owns it.
 */
package com.DORTAFEN.WAVE.application.frames.step;

import com.DORTAFEN.WAVE.BTS.Exceptions.WAVEIllegalParameterException;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEGenericPanel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.LayoutManager;
import java.util.HashMap;

@Copyright(
value="Licensed Materials - Property of Example Vendor 5648-AE1 "
		+ "(c) Copyright Example Vendor Inc. 2014.  All Rights "
		+ "Reserved. US Government Users Restricted Rights "
		+ "- Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Inc."
)
public abstract class WAVEStepComponent extends WAVEGenericPanel {
	private static final long serialVersionUID = 1L;
	protected WAVEStepManagerFrame currFrame;
	
	public WAVEStepComponent(LayoutManager mgr, WAVEStepManagerFrame frame) {
		super(mgr);
		this.currFrame = frame;
	}
	
	public WAVEStepComponent(WAVEStepManagerFrame frame) {
		this.currFrame = frame;
	}
	
	/**
	 * Empty hooks that subclasses may override; the dialog calls onBecomeActiveStepComponent each
	 * time it shows this step.
	 */
	public void onBecomeActiveStepComponent() {}
	public void onBecomeInactiveStepComponent() {}
	/**
	 * Returns null when the input is acceptable; otherwise the dialog shows the returned message
	 * in an error box and stays on this step.
	 */
	public abstract String verifyInput();
	
	/**
	 * Key-value pairs this step adds to the dialog's shared parameter map: Next adds them, Prev
	 * removes the same keys, and the default is an empty map.
	 */
	public HashMap<String, Object> generateStepParameterMap() throws WAVEIllegalParameterException {
		return new HashMap<String, Object>();
	}
}
