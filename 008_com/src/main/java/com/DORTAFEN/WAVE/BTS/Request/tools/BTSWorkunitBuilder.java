/*
 * Holds a single BTSWorkunit reference that callers store with setWorkunit and read back with
 * getWorkunit, with no other logic around it.
 */
package com.DORTAFEN.WAVE.BTS.Request.tools;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSWorkunitBuilder {

	/**
	 * Package-private, so classes in the same package can also read or replace it directly without
	 * the accessors.
	 */
	BTSWorkunit workunit;

	/**
	 * @return the workunit
	 */
	public BTSWorkunit getWorkunit() {
		return workunit;
	}

	/**
	 * @param workunit
	 *            the workunit to set
	 */
	public void setWorkunit(BTSWorkunit workunit) {
		this.workunit = workunit;
	}
}
