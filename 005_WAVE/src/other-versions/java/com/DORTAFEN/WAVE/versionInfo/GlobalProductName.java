/*
 * Holds product and company naming strings as public static fields that other code reads directly;
 * since none are final, any caller can reassign them at runtime and every later reader sees the
 * new value.
 */
package com.DORTAFEN.WAVE.versionInfo;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014,2016.  All Rights Reserved." +
" US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule" +
" Contract with IBM Corp.")
public class GlobalProductName {

				public static String productName = "IBM Wave for z/VM";
				public static String productShortName = "IBM Wave";
				public static String company = "IBM";

				//TODO : need to update below data(  (need to update) )
				public static String addressLine1 = "IBM (need to update)";
				public static String addressLine2 = "IBM (need to update)";
				public static String addressLine3 = "IBM (need to update)";
				public static String supportEmail = "Need to update";
				public static String productNameWithRegisteredTM = "IBM\u00ae Wave for z/VM\u00ae";
}
