package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Controls the ability to paint page marks on a topology canvas.
 * 
 * Intended to be implemented by containers capable of hosting a topology canvas.
 */
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Ltd. 2015.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public interface PageBorderPainter {
	
	/**
	 * 
	 * @return true if page marks are painted, else false will be returned
	 */
    public boolean isPaintingPageMarks();
    
    /**
	 * 
	 * @param flag value indicating whether to paint page marks or not
	 */
    public void setPageMarksPainted(boolean flag);

}
