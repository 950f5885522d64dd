/*
 * Matches request statistics against the pattern using the readable form of their request type. It
 * keeps no values and registers for no events, so all lifecycle and change hooks are empty.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.BTS.Statistics.RequestStatisticsDescriptor;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;
import com.DORTAFEN.WAVE.utils.WAVEconv;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVERequestFilter extends WAVEFilter {

	public WAVERequestFilter() {
		super("RequestFilter");
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
	}

	@Override
	public void unregisterForEvents() {
	}

	@Override
	public void registerForEvents() {
	}

	@Override
	public boolean isMatch(Object objectToMatch) {
		// The cast is unconditional, so any object other than a RequestStatisticsDescriptor throws
		// ClassCastException. The request type is converted to readable text first, so patterns
		// are written against readable names rather than raw type values.
		RequestStatisticsDescriptor desc = (RequestStatisticsDescriptor) objectToMatch;
		return PatternMatch.isMatch(
				WAVEconv.convertBTSRequestTypeToHumanReadable(desc.getReqStatType()), this.getPattern());
	}
	
}
