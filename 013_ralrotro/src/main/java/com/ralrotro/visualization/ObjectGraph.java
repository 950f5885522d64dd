package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * A TSGraph that keeps a mapping between objects and AnnotatedNodes.
 * Each object is the annotation of its node.
 * 
 * 
 */
public class ObjectGraph extends TSGraph {

	public ObjectGraph(Collection objects) {

		nodeByObject = new TSHashMap(objects.size());

		for (Iterator iter = objects.iterator(); iter.hasNext();) {
			Object object = iter.next();
			// The cast relies on addNode creating nodes through the newNode override below.
			AnnotatedNode node = (AnnotatedNode) addNode();
			node.setAnnotation(object);
			// A duplicate object gets a second node, and the map keeps only the later one.
			nodeByObject.put(object, node);
		}
	}

	public AnnotatedNode getNode(Object object) {
		return (AnnotatedNode) nodeByObject.get(object);

	}

	protected TSNode newNode() {
		return new AnnotatedNode();
	}

	private Map nodeByObject; // Maps objects to node in the graph.

	private static final long serialVersionUID = 1L;

}
