package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.managers.AttentionRequiredDefinitionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Image;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class TSSimpleHighlightedVirtualNetworkUI extends TSSimpleHighlightDraggableNodeUI
{

	private static final long serialVersionUID = 1L;
	transient zVMVirtualNetwork currVN;
	transient Image baseImage;
	transient Image inconsistImage;
	transient Image lockImage;
	transient Image ianImage;
	transient Image errorImage;
	
	public TSSimpleHighlightedVirtualNetworkUI(zVMVirtualNetwork  vn)
	{
		currVN = vn;
	
		setFitToImage(true);
		
		setTextAntiAliasingEnabled(true);
		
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
		return 120;
	}
	
	
	public void buildImage()
	{		
		// This is the key under which the Attention Required system looks up ignored errors. Guest
		// LANs use "zVMLAN", every other network "zVMVSwitch".
		String netType = "";
		
		if (currVN instanceof zVMVirtualNetworkGuestLAN)
			netType = "zVMLAN";
		else
			netType = "zVMVSwitch";
		
		// A missing default NIC is a null or empty string. When error 1 is ignored this stays
		// false regardless.
		boolean hasErrors = false;
		
		//error 1: no default NIC defined - only reported if not ignored by the WAVE Attention Required system
		if (AttentionRequiredDefinitionManager.getInstance().isErrorIgnored(netType, 1))
			//we are ignoring this error
			hasErrors = false;
		else
			//we aren't ignoring this error
			hasErrors = currVN.getVirtualNetworkDefaultNIC() == null || currVN.getVirtualNetworkDefaultNIC().length() == 0;
		
		//error 0: inconsistent network - only reported if not ignored by the WAVE Attention Required system
		boolean isInconsist = false;
		// When error 0 is ignored the network is shown as consistent even if isInconsistant
		// returns true.
		if (AttentionRequiredDefinitionManager.getInstance().isErrorIgnored(netType, 0))
			//we are ignoring this error
			isInconsist = false;
		else
			//we aren't ignoring this error
			isInconsist = currVN.isInconsistant();
		
		
		// The inconsistency and error flags arrive here already filtered by the ignore settings;
		// lock and IAN state are passed unfiltered.
		setFinalImage(WAVEImageManager.getInstance().getImageForVirtualNetwork(currVN.getTypeForBTSRequets(), isInconsist, currVN.isLocked(), currVN.hasIAN(), hasErrors, this));
	}

}	//end class definition
