package com.DORTAFEN.WAVE.application.utils;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class contains the required methods and fields to 
 * store a container for the Confirm and Error messages for
 * user actions in WAVE applications.
 */
@Copyright(value="Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2016  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class ConfirmErrorContainer
{
	//The confirm message.
	private final String confirmMessage;
	
	//The error message.
	private final String errorMessage;

	/**
	 * The constructor for an instance of this class will
	 * simply set the final variables for this container.
	 * 
	 * @param confirmMessage The confirm message to return.
	 * @param errorMessage The error message to return.
	 */
	public ConfirmErrorContainer(String confirmMessage,
			String errorMessage)
	{
		// Both fields are final and set only here, so the messages never change after
		// construction. Null messages are stored as given.
		this.confirmMessage = confirmMessage;
		this.errorMessage = errorMessage;
	}

	/**
	 * Returns the confirm message.
	 */
	public String getConfirmMessage()
	{
		// Returns exactly what was passed to the constructor, which may be null.
		return confirmMessage;
	}

	/**
	 * Returns the error message.
	 */
	public String getErrorMessage()
	{
		return errorMessage;
	}
}
