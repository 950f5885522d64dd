/*
 * Gives named boxed Integer constants for small numbers from minus two to one hundred, so callers
 * can use shared Integer objects instead of literals.
 */
package com.DORTAFEN.WAVE.constant;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVENumbersDC {


	// ------------------------------------------------------
	// * Number without type
	// ------------------------------------------------------
			
	public static final Integer MINUS_TWO   				= -2;
	/**
	 * All these values lie in the range -128 to 127 except none above it, so autoboxing yields the
	 * JVM's cached Integer instances. Even so, compare them with equals or unbox to int rather
	 * than using ==.
	 */
	public static final Integer MINUS_ONE   				= -1;
	
	public static final Integer ZERO   						= 0;
	public static final Integer ONE   						= 1;
	public static final Integer TWO   						= 2;
	public static final Integer THREE 						= 3;
	public static final Integer FOUR  						= 4;
	public static final Integer EIGHT  						= 8;
	public static final Integer THIRTY  					= 30;
	public static final Integer FIFTY   					= 50;
	public static final Integer SIXTY  						= 60;
	public static final Integer SEVENTY			 			= 70;
	public static final Integer EIGHTY	 					= 80;
	public static final Integer NINETY  					= 90;
	public static final Integer NINETYNINE 					= 99;
	public static final Integer HUNDRED 					= 100;
	
}
