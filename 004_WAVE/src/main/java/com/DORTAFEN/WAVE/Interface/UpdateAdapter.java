package com.DORTAFEN.WAVE.Interface;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

/**
 * An implementation of the <code>UpdateInteface</code>
 * Should be used when nodes don't support any UI synchronizing buttons such as the refresh/sync tool bar button
 * Doesn't do anything. Main reason for existence is to implement the Adapter pattern for the UpdateInteface
 */
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Ltd. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Ltd.")
public class UpdateAdapter implements UpdateInteface {

	/**
	 * Doesn't do anything
	 */
	@Override
	public void updateObject(Object selectedObject, List<String> objectChangesFinished) {
		/* do nothing */
	}

}
