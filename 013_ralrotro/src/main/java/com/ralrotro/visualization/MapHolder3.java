/*
 * Holds one node-value map by reference; it stays null until setNodeValues is called.
 */
package com.ralrotro.visualization;

import java.util.Map;

public class MapHolder3 extends AbstractNodeMap {

	public void setNodeValues(Map map) {
		nodeValues = map;
	}

	public Map getNodeValues() {
		return nodeValues;
	}
	
	private Map nodeValues;

}
