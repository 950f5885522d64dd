package com.DORTAFEN.WAVE.versionInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Module TestAPI
 * Function generate a build string from each API for version verification
 */

@TestAPIBuildStringGen.Copyright(value = "Licensed Materials - Property of Sample Co " +
                   "5648-AE1 (c) Copyright Sample Co. 2014.  " +
                   "All Rights Reserved. " +
                   "US Government Users Restricted Rights - " +
                   "Use, duplication or disclosure restricted by " +
                   "GSA ADP Schedule Contract with Sample Co.")
public class TestAPIBuildStringGen {
	
	private static final String MAJOR_VERSION = "1.2.0";
	/**
	 * Yields "Version 1.2.0".
	 */
	private static final String MAJOR_VERSION_STR = "Version " + MAJOR_VERSION;
	
	/**
	 * purpose and usage: entry point - main, it requires 1 parameter (-version)
	 * so the printed output can be used to generate the build string for the API
	 * 
	 * @param args parameter
	 */
	
	public static void main(String[] args) {
		
		// Only one argument equal to "-version", in any case, prints the version; anything else
		// prints the error line, and main still returns normally.
		if(args.length == 1 && args[0].equalsIgnoreCase("-version"))
		{
			// Prints the bare "1.2.0", without the "Version " prefix.
			System.out.println(getMajorVersion());
		}
		else
		{
			System.out.println("error entering paramter");
		}
		
	}
	
	public static String getMajorVersion()
	{
		return MAJOR_VERSION;
	}
	
	public static String getMajorVesrionString()
	{
		return MAJOR_VERSION_STR;
	}
	
	/** Nested annotation carrying the copyright notice */
	@Retention(RetentionPolicy.CLASS)
	@Target(ElementType.TYPE)

	public @interface Copyright {
		/**
		 * CLASS retention keeps this notice in the class file but hides it from runtime
		 * reflection.
		 */
		String value();
	}
	
}
