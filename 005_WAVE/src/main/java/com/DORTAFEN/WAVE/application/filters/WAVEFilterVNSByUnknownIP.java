/*
 * Yes/no filter that decides whether virtual network segments whose names begin with "Unknown IP"
 * are shown. Objects that are not segments, and every segment with any other name, always pass.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterVNSByUnknownIP extends WAVEFilterWithValuesYesNo {

	public WAVEFilterVNSByUnknownIP() {
		super("Show Unknown IP VNS");
	}
	
	@Override
	public boolean isMatch(Object objectToMatch) {
		// Returns true at once while the pattern is "Not Set".
		if (super.isMatch(objectToMatch)) {
			return true;
		}
		if (!(objectToMatch instanceof WAVEVirtualNetworkSegment)) {
			return true;
		}
		WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) objectToMatch;
		// The prefix test is case-sensitive. With pattern "No", a segment named "Unknown IP 10"
		// returns false, while "LAN1" returns true under either setting.
		if (tmpSegment.getName().startsWith("Unknown IP")) {
			if (this.pattern.equals(WAVEFilterWithValuesYesNo.VALUE_YES)) {
				return true;
			} else if (this.pattern.equals(WAVEFilterWithValuesYesNo.VALUE_NO)) {
				return false;
			}
		}
		return true;
	}

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return super.hashCode();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return super.equals(obj);
  }
}
