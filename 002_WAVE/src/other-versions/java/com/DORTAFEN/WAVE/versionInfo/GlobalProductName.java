/*
 * Holds product naming and contact strings as public static fields; they are not final, so any
 * code can reassign them at run time.
 */
package com.DORTAFEN.WAVE.versionInfo;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class GlobalProductName {

	public static String productName="Acme Wave for z/VM";
	
	/**
	 * The main help tool appends this value to "A set of tools to help manage " to build its
	 * description.
	 */
	public static String productShortName="Acme Wave";
	
	public static String company="Acme";
	public static String addressLine1="Acme (need to update)";
	public static String addressLine2="Acme (need to update)";
	public static String addressLine3="Acme (need to update)";
	public static String supportEmail="Need to update";

}
