package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class displays a WAVE Project in the form of a frame.
 * 
 *
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class WAVEProjectDisplayFrame extends WAVEProjectAbstractFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * proj must be non-null, since getName is called first. No enqueue name is added, but closing
	 * still starts the base release thread.
	 */
	public WAVEProjectDisplayFrame(WAVEProject proj)
	{
		super("Display Project " + proj.getName(),proj);
		
		populateFields();
		enableFields(false);
		
		//ensure updates are received
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
	}
	
	/**
	 * This method will always disable the fields.
	 * 
	 * @param isEnabled <code>boolean</code>
	 */
	@Override
	protected void enableFields(boolean isEnabled)
	{
		super.enableFields(false);
	}
	
	/**
	 * Currently this method will not do anything.
	 */
	@Override
    protected void doAction(WAVEProject currProj)
    {
    }

	/**
	 * Purges frame listener.
	 */
	@Override
	public void dispose()
	{
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		super.dispose();
	}

	/**
	 * Override this method to return null.
	 */
	@Override
	public String getUpdateActionName()
	{
		// With a null name the base adds only the Close button, so doAction is never reached.
		return null;
	}
}
