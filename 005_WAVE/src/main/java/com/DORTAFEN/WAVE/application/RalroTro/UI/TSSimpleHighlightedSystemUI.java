package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.ralrotro.graphicaldrawing.awt.TSEFont;

import java.awt.Image;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class TSSimpleHighlightedSystemUI extends TSSimpleHighlightDraggableNodeUI
{

	private static final long serialVersionUID = 1L;

	transient zVMsystem currSystem;
	transient Image baseImage = zVMSystemBaseIcon;
	transient Image suspendImage;
	transient Image errorImage;
	/**
	 * 0 is normal, 1 warning and 2 error, as set by initializeImages. It stays 0 until that runs,
	 * and since it is not transient it is serialized with the node.
	 */
	int maxErrorValue = 0;
	transient Image shuttingDownImage;
	transient Image lockImage = null;
	transient Image ianImage = null;
	

	public TSSimpleHighlightedSystemUI(zVMsystem system)
	{
		currSystem = system;
		
		setTextAntiAliasingEnabled(true);
				
		setFont(new TSEFont(getFont().getFont().deriveFont(16.0f)));
		
		updateUI();
	}
	
	/**
	 * Overrides the base class's method; determines the highest warning / error status of the system
	 * from its resource utilization and stores it in maxErrorValue
	 */
	protected void initializeImages()
	{
		//read in our warning thresholds from the WAVE parameters
		int pageUtilizationWarningThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_PAGE_WARNING_THRESHOLD"));
		int spoolUtilizationWarningThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_SPOOL_WARNING_THRESHOLD"));
		int memoryUtilizationWarningThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_WARNING_THRESHOLD"));
		
		//read in our error thresholds from the WAVE parameters
		int pageUtilizationErrorThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_PAGE_ERROR_THRESHOLD"));
		int spoolUtilizationErrorThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_SPOOL_ERROR_THRESHOLD"));
		int memoryUtilizationErrorThreshold = WAVEconv.str2int(WAVEParametersManager.getInstance().getParameter("WAVE_MEMORY_ERROR_THRESHOLD"));
		
		//get the actual utilization values for the system
		int currSysPageUtil = currSystem.getResourceUtilizationPAGE();
		int currSysSpoolUtil = currSystem.getResourceUtilizationSPOOL();
		int currSysCPUUtil = currSystem.getResourceUtilizationCPU();
		int currSysMemoryUtil = currSystem.getResourceUtilizationMemory();
		int attReqStatus = currSystem.getAttReqStatus();
		
		//determine what icon to use for the system
		int highestStatus = 0; //status of our system - initial value
		//WARNING LEVELS
		if (currSysPageUtil >= pageUtilizationWarningThreshold)
			highestStatus = 1;
		// All comparisons are inclusive: a value equal to its threshold already counts.
		if (currSysSpoolUtil >= spoolUtilizationWarningThreshold)
			highestStatus = 1;
		if (currSysMemoryUtil >= memoryUtilizationWarningThreshold)
			highestStatus = 1;
		// The CPU thresholds are fixed here at 70 for warning and 85 for error instead of being
		// read from the WAVE parameters.
		final int cpuWarningThreshold = 70;
		if (currSysCPUUtil >= cpuWarningThreshold)
			highestStatus = 1;

		// An attention-required status of 1 counts as a warning and 2 as an error.
		if (attReqStatus == 1)
			highestStatus = 1;
		//ERROR LEVELS - will bump this up if needed
		final int cpuErrorThreshold = 85;
		// Error checks run after all warning checks, so they can only raise the status to 2, never
		// lower it. CPU 90 ends as 2, and CPU 75 alone gives 1.
		if (currSysPageUtil >= pageUtilizationErrorThreshold)
			highestStatus = 2;
		if (currSysSpoolUtil >= spoolUtilizationErrorThreshold)
			highestStatus = 2;
		if (currSysMemoryUtil >= memoryUtilizationErrorThreshold)
			highestStatus = 2;
		if (currSysCPUUtil >= cpuErrorThreshold)
			highestStatus = 2;
		if (attReqStatus == 2)
			highestStatus = 2;
		
		maxErrorValue = highestStatus;
	}
		
	public void buildImage()
	{
		// maxErrorValue is read here, so initializeImages must have run first for the status to be
		// reflected in the image.
		setFinalImage(WAVEImageManager.getInstance().getImageForSystem(currSystem.getStatus(),maxErrorValue, currSystem.isLocked(), currSystem.hasIAN(), this));
	}

}	//end class definition
