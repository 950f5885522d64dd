/*
 * Orders the input objects so that objects whose start-to-end ranges overlap follow the order set
 * by the settings' comparator. execute reads the ComparatorSettings input and computeOrder sweeps
 * the objects by start and end value to build a precedence graph, then sorts it topologically. The
 * resulting order, with the settings' options and bounds, goes to an IntervalEdgeBuilder whose
 * output becomes this task's output. The settings field is read by every helper and by both sort
 * comparators, so execute must assign it before anything else runs.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.ArrayDequeList;
import com.ralrotro.common.DequeList;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSort;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Computes an order of the input objects from the overlaps of their start and
 * end values and passes that order on to an interval edge builder.
 */
public class NodeOrderingTask extends Task {
	
	private ComparatorSettings settings;

	/**
	 * Execute this task at the time of invocation.
	 */
	protected void execute() {

		settings = (ComparatorSettings) getInput();

		// Process the settings in the router.
		IntervalEdgeBuilder router = new IntervalEdgeBuilder();
		RouteRequest request = new RouteRequest();
		// computeOrder reads the settings field, so it can only run after the assignment above.
		request.setOrder(computeOrder());
		request.setOptions(settings.getOptions());
		request.setBounds(settings.getBounds());

		router.setInput(request);

		// Start the task.
		router.start();

		setOutput(router.getOutput());
	}

	private List computeOrder() {
		
		DequeList unsorted = sortByStart();
		DequeList ends = sortByEnd();
		
		TSGraph graph = new TSGraph();
		Map nodeByObject = new TSHashMap(settings.getObjects().size());
		for (Iterator iter = settings.getObjects().iterator(); iter.hasNext();) {
			Object object = iter.next();
			TSNode node = graph.addNode();
			node.setUserObject(object);
			nodeByObject.put(object, node);
		}
		SkipListIndex skipIndex = new SkipListIndex(settings.getComparator());
		
		// Sweep: an object enters the comparator-ordered index while its start is not past the
		// smallest pending end; otherwise the object with that smallest end leaves. Because the
		// test is <=, an object starting exactly where another ends still meets it. Example: A
		// [0,4] and B [2,6] insert A, then insert B (2 <= 4), then remove A and B.
		while (!ends.isEmpty()) {
			if (!unsorted.isEmpty() &&
					settings.getBounds().getStart(unsorted.getFirst()) <= settings.getBounds().getEnd(ends.getFirst())) {
				Object edge = unsorted.removeFirst();
				skipIndex.insert(edge);
				
				Object predecessor = skipIndex.getPredecessor(edge);
				Object successor = skipIndex.getSuccessor(edge);
				// Each new object is linked to its index neighbours, so the graph records which of
				// two overlapping objects the comparator places first.
				if (predecessor != null) {
					graph.addEdge((TSNode)nodeByObject.get(predecessor), 
							(TSNode)nodeByObject.get(edge));					
				}
				if (successor != null) {
					graph.addEdge((TSNode)nodeByObject.get(edge), (TSNode)nodeByObject.get(successor));					
				}					
			} else {
				skipIndex.remove(ends.removeFirst());
			}
		}		
		
		// If these relations form a cycle, TopologicalSortTask marks the ordering unsorted and
		// adds no nodes to it.
		TopologicalSortTask task  = new TopologicalSortTask();
		GraphAdapter adapter = new GraphAdapter(graph);
		NodeOrdering3 result = new NodeOrdering3(graph.numberOfNodes());
		
		task.setAlgorithmData(adapter);
		task.setResult(result);
		task.run();

		List order = new TSArrayList(result.getNodes().size());
		for (Iterator iter = result.getNodes().iterator(); iter .hasNext();) {
			TSNode node = (TSNode) iter.next();
			order.add(node.getUserObject());
		}		
		
		return order;
	}
	
	/**
	 * Copies the objects and sorts them ascending by start value; sortByEnd does the same by end
	 * value. Equal values, and NaN, compare as 0.
	 */
	private DequeList sortByStart() {
		ArrayDequeList list = new ArrayDequeList(settings.getObjects());
		
		TSSort.sort(list, new Comparator() {

			public int compare(Object o1, Object o2) {
				double a = settings.getBounds().getStart(o1);
				double b = settings.getBounds().getStart(o2);
				if (a < b) return -1;
				if (a > b) return 1;
				return 0;
			}
			
		});
		
		return list;
		
	}
	
	private DequeList sortByEnd() {
		ArrayDequeList list = new ArrayDequeList(settings.getObjects());
		
		TSSort.sort(list, new Comparator() {

			public int compare(Object o1, Object o2) {
				double a = settings.getBounds().getEnd(o1);
				double b = settings.getBounds().getEnd(o2);
				if (a < b) return -1;
				if (a > b) return 1;
				return 0;
			}
			
		});
		
		return list;
	}
	
}
