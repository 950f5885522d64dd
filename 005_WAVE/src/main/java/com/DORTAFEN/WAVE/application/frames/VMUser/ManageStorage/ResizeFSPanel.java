/*
 * Declares a storage sub-panel for resizing a file system; as shown, it only passes the guest to
 * the base class and adds no controls, requests or checks of its own.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser.ManageStorage;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class should be used to resize a file system.
 * 
 */
@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo.")
public class ResizeFSPanel extends AbstractManageStorageSubPanel
{

	private static final long	serialVersionUID	= 1L;

	public ResizeFSPanel(zVMuser guest)
	{
		super(guest);

	}

}
