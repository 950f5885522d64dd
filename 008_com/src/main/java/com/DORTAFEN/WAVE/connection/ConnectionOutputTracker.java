/*
 * Callback through which a connection passes command output, handing each authorized command's
 * result to every registered tracker in turn.
 */
package com.DORTAFEN.WAVE.connection;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Interface to access to the current Connection output stream
 */
@Copyright(value = "Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Systems Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems Ltd.")
public interface ConnectionOutputTracker {

	
	/**
	 * Receives the command's whole result string.
	 */
	public void updateOuput(String output) ;
	
}
