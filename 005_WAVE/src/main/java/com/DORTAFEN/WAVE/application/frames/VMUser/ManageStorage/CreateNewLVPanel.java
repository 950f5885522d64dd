/*
 * Declares a storage sub-panel that adds no fields or overrides of its own, so its layout,
 * validation and generated requests are whatever AbstractManageStorageSubPanel provides for the
 * given guest.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser.ManageStorage;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 ("
		+ "c) Copyright Acme Systems 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure"
		+ " restricted by GSA ADP Schedule Contract with Acme Systems.")
public class CreateNewLVPanel extends  AbstractManageStorageSubPanel
{
	private static final long serialVersionUID = 1L;

	public CreateNewLVPanel(zVMuser guest)
	{
		super(guest);
	}

}
