/*
 * Shows or hides group nodes of a graph drawing whose child graph holds no nodes, driven by a
 * Yes/No pattern. Objects that are not graph nodes, and objects the Yes/No base class already
 * accepts, pass without further checks.
 */
package com.DORTAFEN.WAVE.application.filters;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.graphicaldrawing.TSENode;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEFilterGroupByEmpty extends WAVEFilterWithValuesYesNo {

	public WAVEFilterGroupByEmpty() {
		super("Show Empty Groups");
	}
	
	@Override
	public boolean isMatch(Object objectToMatch) {
		if(super.isMatch(objectToMatch))
			return true;
		if(!(objectToMatch instanceof TSENode))
			return true;
		
		TSENode tmpGroupNode = (TSENode) objectToMatch;
		// Only a node with an empty child graph can be hidden: "No" rejects it and "Yes" keeps it.
		// A node with no child graph, or with at least one child, always passes.
		if(tmpGroupNode.hasChildGraph()){
			if(tmpGroupNode.getChildGraph().nodes().size() == 0){
				if("Yes".equals(pattern))
					return true;
				else if("No".equals(pattern))
					return false;
			}
		}
		return true;
	}

	/**
	 * Returns 0, the same ordinance as the account and CPC filters, while the custom attribute
	 * filter returns 99.
	 */
	@Override
	protected Integer getOrdinance() {
		return 0;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
}
