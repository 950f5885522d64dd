/*
 * Yes/no filter over graph nodes that decides whether virtual network segments with no attached
 * guest are shown. A node counts as having a guest when one of its edges has a z/VM user as its
 * source node. All change hooks are empty, so the filter holds no state besides its pattern.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSENode;

import java.util.Iterator;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterVNSByEmpty extends WAVEFilterWithValuesYesNo {

	public WAVEFilterVNSByEmpty() {
		super("Show Empty VNS");
	}
	
	@Override
	public boolean isMatch(Object objectToMatch) {
		// The superclass returns true only while the pattern is "Not Set", so an unset filter lets
		// everything through.
		if (super.isMatch(objectToMatch)) {
			return true;
		}		
		// Objects that are not nodes, and nodes that do not hold a segment, always pass.
		if (!(objectToMatch instanceof TSENode)) {
			return true;
		}
		
		TSENode vnsNode = (TSENode) objectToMatch;
		if (!(vnsNode.getUserObject() instanceof WAVEVirtualNetworkSegment)) {
			return true;
		}
		
		boolean guestFound=false;
		// Only the source end of each incident edge is checked. An edge that has the guest at its
		// target end does not count.
		Iterator<?> edgeI = vnsNode.getAllIncidentEdges().iterator();
		while (edgeI.hasNext()) {
			TSEEdge tmpEdge = (TSEEdge)edgeI.next();
			if (tmpEdge.getSourceNode().getUserObject() instanceof zVMuser) {
				guestFound=true;
				break;
			}
		}
		// A segment with no guest is shown for "Yes" and hidden for "No". A segment with a guest
		// always passes, whatever the pattern is.
		if (!guestFound) {
			if (this.pattern.equals(WAVEFilterWithValuesYesNo.VALUE_YES)) {
				return true;
			} else if (this.pattern.equals(WAVEFilterWithValuesYesNo.VALUE_NO)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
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
