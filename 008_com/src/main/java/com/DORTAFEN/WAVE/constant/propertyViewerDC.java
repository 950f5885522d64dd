/*
 * Assigns an int code to each category the property viewer can show: Linux, CMS and system users,
 * GLAN, prototype, user group, DASD volume, group and region, and hardware.
 */
package com.DORTAFEN.WAVE.constant;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * The categories of the property data provider
 * 
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class propertyViewerDC {

	/**
	 * The codes run from 0 to 9 without gaps, so they can index a ten-entry array. A new category
	 * should take the next free number so the codes stay unique.
	 */
	public static final int TYPE_LINUX_USER		  = 0;
	public static final int TYPE_CMS_USER  		  = 1;
	public static final int TYPE_SYSTEM_USER  	  = 2;
	public static final int TYPE_GLAN    		  = 3;
	public static final int TYPE_PROTOTYPE  	  = 4;
	public static final int TYPE_USER_GROUP  	  = 5;
	public static final int TYPE_DASD_VOLUME  	  = 6;
	public static final int TYPE_DASD_GROUP  	  = 7;
	public static final int TYPE_DASD_REGION  	  = 8;
	public static final int TYPE_HARDWARE  	      = 9;
	
}
