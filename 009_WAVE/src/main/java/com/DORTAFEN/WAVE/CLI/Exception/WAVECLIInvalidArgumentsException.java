/*
 * A checked exception that holds only a message, passed unchanged to Exception. It keeps no other
 * fields, so a handler can inspect only the message text.
 */
package com.DORTAFEN.WAVE.CLI.Exception;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft "
		+ "2014.  All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with Examplesoft.")
public class WAVECLIInvalidArgumentsException extends Exception{

	private static final long serialVersionUID = 1L;
	public WAVECLIInvalidArgumentsException(String mesg){
		super(mesg);
	}
}
