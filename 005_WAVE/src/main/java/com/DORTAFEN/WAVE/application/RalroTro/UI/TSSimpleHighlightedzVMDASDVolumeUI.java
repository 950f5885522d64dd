package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.managers.AttentionRequiredDefinitionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This encapsulates the UI elements for the zVM DASD volumes we utilize across all of WAVEs graphs.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class TSSimpleHighlightedzVMDASDVolumeUI extends TSSimpleHighlightDraggableNodeUI
{

	private static final long serialVersionUID = 1L;
	transient private DASDVolume currDASDVolume;
	
	public TSSimpleHighlightedzVMDASDVolumeUI(DASDVolume volume)
	{
		currDASDVolume = volume;
						
		updateUI();
	}
	
	/**
	 * Overrides the base class's method; no static images are loaded here, the image is built in buildImage
	 */
	protected void initializeImages()
	{		
	}
	
	public double getMinimumHeight()
	{
		return 90;
	}

	public double getMinimumWidth()
	{
		return 60;
	}
	
	public void buildImage()
	{
		//error 0: inconsistent volume - only reported if not ignored by the WAVE Attention Required system
		boolean isInconsist = false;
		// Error codes 0 and 3 are looked up under the "zVMDASDVolume" key; an ignored error is
		// reported as false.
		if (AttentionRequiredDefinitionManager.getInstance().isErrorIgnored("zVMDASDVolume", 0))
			//we are ignoring this error
			isInconsist = false;
		else
			//we aren't ignoring this error
			isInconsist = currDASDVolume.isInconsistant();
		
		//error 3: allocation error - only reported if not ignored by the WAVE Attention Required system
		boolean isAllocationError = false;
		if (AttentionRequiredDefinitionManager.getInstance().isErrorIgnored("zVMDASDVolume", 3))
			//we are ignoring this error
			isAllocationError = false;
		else
			//we aren't ignoring this error
			isAllocationError = currDASDVolume.isDirectoryManagerInvalidSize();
		
		//-1 = not locked, 0 = volume locked, 1 = DASD group locked
		int volumeLockedReason = -1;
		if (currDASDVolume.isLocked())
			volumeLockedReason = 0;
		// The group lock is checked last, so a volume that is both locked and in a locked DASD
		// group gets 1.
		if (currDASDVolume.isDASDGrouplocked())
			volumeLockedReason = 1;
		
		// Inconsistency and allocation error arrive here already filtered by the ignore settings;
		// the other arguments come straight from the volume.
		setFinalImage(WAVEImageManager.getInstance().getImageForDASDVolume(currDASDVolume.isEDEV(), currDASDVolume.getVolumeStatus(), currDASDVolume.isVolumeOnline(), isInconsist, volumeLockedReason, currDASDVolume.hasIAN(), isAllocationError, this));
	}  

}	//end class definition
