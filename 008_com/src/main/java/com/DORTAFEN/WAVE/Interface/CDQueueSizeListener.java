/*
 * Single-method callback that receives the queue size as a plain int whenever an implementer is
 * notified that it changed.
 */
package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public interface CDQueueSizeListener {

	void sizeChanged(int newQueueSize);
	
}
