package com.DORTAFEN.WAVE.BTS.Services;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WorkerThread;

/**
 * Abstract class API defining an abstract WAVE service running on its own thread.
 *
 */
@Copyright(
        "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Ltd. 2014, 2015. "
        + " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or "
        + "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.")
public abstract class BTSAbstractService extends WorkerThread{
	/**
	 * Format string whose %s takes the unrecognised message class name.
	 */
	protected static final String MSG_UNKNOWN_MESSAGE_CLASS		= "Unknown message class: %s";
	protected static final String STR_SEMICOLON  				= ";";
	protected static final String STR_EMPTY						= "";
	public  static final String STATUS_ACTIVE 					= "Active";
	public  static final String STATUS_INACTIVE					= "Inactive";
	
	/**
	 * Instantiates a new WAVE abstract service.
	 *
	 * @param serviceName the service name
	 */
	public  BTSAbstractService( String serviceName){
		// serviceName is handed straight to WorkerThread. Subclasses pass a fixed name, for
		// example "BTS Attention Required Service".
		super(serviceName);
	}
}
