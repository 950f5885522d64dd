/*
 * Works out the status flags and used/free percentage for a DASD group node's image, then hands
 * them to the image manager to draw it. initializeImages reads the group's error, lock and IAN
 * state and its total and free sizes, and stores them in transient fields. buildImage passes those
 * fields to WAVEImageManager, so they keep their Java defaults (false, 0, null) until
 * initializeImages has run.
 */
package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.managers.AttentionRequiredDefinitionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Font;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class TSSimpleHighlightzVMDASDGroupUI extends TSSimpleHighlightDraggableNodeUI {

	/**
	 * ID required for Serializable interface
	 * 
	 */
	private static final long serialVersionUID = 1L;

	private transient boolean isLocked;

	private transient boolean hasIan;

	private transient boolean isInconsist;

	private transient boolean shouldPopulateGraph;

	private transient boolean isAllocationError;

	private transient double usedx;

	private transient double freex;

	private transient Font fnt;

	private transient DASDGroup currDASDGroup;

	public TSSimpleHighlightzVMDASDGroupUI(DASDGroup currDASDGroup) {
		this.currDASDGroup = currDASDGroup;
		updateUI();
	}

	@Override
	protected void initializeImages() {
		// Each error flag is raised only when the group reports it and that error (index 0 or 1
		// under the "zVMDASDGroup" key) is not marked as ignored.
		this.isInconsist = this.currDASDGroup.isInconsistant() && !AttentionRequiredDefinitionManager.getInstance().isErrorIgnored("zVMDASDGroup", 0);
		this.isAllocationError = this.currDASDGroup.isVolumeAlloactionError() && !AttentionRequiredDefinitionManager.getInstance().isErrorIgnored("zVMDASDGroup", 1);
		this.isLocked = this.currDASDGroup.isLocked();
		this.hasIan = this.currDASDGroup.hasIAN();
		// set up all of the data values needed for the image

		double groupSize = this.currDASDGroup.getTotalSizeGB();

		double groupFree = this.currDASDGroup.getTotalFreeGB();
		this.shouldPopulateGraph = true;

		// The clamps keep 0 <= free <= size, so a size of 0 also forces free to 0.
		if (groupFree < 0) {
			groupFree = 0;
		}
		if (groupSize < 0) {
			groupSize = 0;
		}
		if (groupFree > groupSize) {
			groupFree = groupSize;
		}
		// After clamping, both are zero exactly when the size is zero, and then no usage graph is
		// drawn.
		if (groupFree == 0 && groupSize == 0) {
			this.shouldPopulateGraph = false;
		}

		// the sizes will be shown in terms of the number of percent-points out
		// of 100
		if (groupSize == 0 || groupFree == 0)
		{
			// Zero free space (including zero size) shows as 0% free and 100% used.
			if (groupFree == 0) {
				this.freex = 0;
				this.usedx = 100;
			}
		} else {

			// For example, size 200 GB and free 50 GB gives 100 / (200 / 50) = 25% free and 75%
			// used.
			this.freex = 100 / (groupSize / groupFree);
			this.usedx = 100 - this.freex;
		}

		this.fnt = getFont().getFont();

	}

	public double getMinimumHeight() {
		return 110.0D;
	}

	public double getMinimumWidth() {
		return 70.0D;
	}

	@Override
	public void buildImage() {
		setFinalImage(WAVEImageManager.getInstance().getImageForDASDGroup(this.isLocked, this.hasIan, this.isInconsist, this.shouldPopulateGraph, this.usedx, this.freex, this.fnt, this.isAllocationError, this));

	}
}
