/*
 * Holds a level, a node list and a node-to-index map as plain settings, defaulting to level 3 and
 * empty collections until the setters replace them.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LayoutSettings4 extends GraphAdapter3 {
	    public void setLevel(
	            int level
	        ){
	            this.level = level;
	        }
	    
	        int getLevel(
	        ){
	            return level;
	        }
	    
	        public void setNodes(
	        		List nodes
	            ){
	            this.nodes = nodes;
	        }
	    
	        List getNodes(
	        ){
	            return nodes;
	        }
	    
	        public void setIndexMap(
	        		Map indexMap
	            ){
	            this.indexMap = indexMap;
	        }
	        
	        int getIndex(
	        		TSNode node
	            ){
	            // The node must be a key of the map from setIndexMap; otherwise get yields null
	            // and the unboxing throws a NullPointerException.
	            return ((Integer)indexMap.get(node)).intValue();
	        }

	        
	        private int level = 3;
	        private List  nodes = Collections.EMPTY_LIST;
	        private Map  indexMap = Collections.EMPTY_MAP;

}
