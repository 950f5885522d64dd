/*
 * Draws a directory node whose image depends on a single fact: whether the directory belongs to an
 * SSI. buildImage derives that flag and passes it to the shared image manager, and the minimum
 * size is 60 by 60.
 */
package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class TSSimpleHighlightedzVMDirectoryUI extends TSSimpleHighlightDraggableNodeUI {
	private static final long serialVersionUID = 1L;

	private transient zVMDirectory currDirectory;

	public TSSimpleHighlightedzVMDirectoryUI(zVMDirectory inDir) {
		currDirectory = inDir;
		updateUI();
	}

	@Override
	protected void initializeImages() {
	}

	public double getMinimumHeight() {
		return 60;
	}

	public double getMinimumWidth() {
		return 60;
	}

	@Override
	public void buildImage() {
		// A null SSI name and an empty one both count as no SSI. Any non-empty name, for example
		// one of length 4, sets the flag.
		boolean isSSI = false;
		if ((currDirectory.getSSIName() != null)
				&& (currDirectory.getSSIName().length() > 0)) {
			isSSI = true;
		}
		setFinalImage(WAVEImageManager.getInstance().getImageForDirectory(
				isSSI, this));
	}
}
