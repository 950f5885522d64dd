/*
 * Collects the display names of the z/VM canvas views as string constants, so the GUI can refer to
 * each view by one shared text.
 */
package com.DORTAFEN.WAVE.constant;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class GUICanvasDC {
	
	/**
	 * Each value is a literal label. Code that compares against these constants must match the
	 * exact text, so editing a value changes what will match.
	 */
	public static final String USER_VIEW_CANVAS_NAME	 		= "z/VM User View";
	public static final String PROTOTYPE_VIEW_CANVAS_NAME		= "z/VM Prototype View";
	public static final String NETWORK_VIEW_CANVAS_NAME    		= "z/VM Network View";
	public static final String DASD_VOLUME_VIEW_CANVAS_NAME		= "z/VM Stroage Volume View";
	public static final String DASD_GROUP_VIEW_CANVAS_NAME		= "z/VM Storage Group View";
	public static final String HARDWARE_VIEW_CANVAS_NAME		= "z/VM Hardware View";

}
