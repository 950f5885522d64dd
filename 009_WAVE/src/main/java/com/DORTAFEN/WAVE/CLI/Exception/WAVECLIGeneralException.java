/*
 * A checked exception that holds only a message string, passed unchanged to Exception. Callers
 * must declare or catch it, and it adds no state beyond its serialization version.
 */
package com.DORTAFEN.WAVE.CLI.Exception;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft "
		+ "2014.  All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with Examplesoft.")
public class WAVECLIGeneralException extends Exception{

	private static final long serialVersionUID = 1L;
	public WAVECLIGeneralException(String msg){
		super(msg);
	}
}
