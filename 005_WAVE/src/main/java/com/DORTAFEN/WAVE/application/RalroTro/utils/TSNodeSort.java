package com.DORTAFEN.WAVE.application.RalroTro.utils;

import com.DORTAFEN.WAVE.application.RalroTro.utils.NodeComparators.AbstractNodeComparator;
import com.DORTAFEN.WAVE.application.RalroTro.utils.NodeComparators.NodeComparatorGroupSize;
import com.DORTAFEN.WAVE.application.RalroTro.utils.NodeComparators.NodeComparatorName;
import com.DORTAFEN.WAVE.application.RalroTro.utils.NodeComparators.NodeComparatorVolumeAddress;
import com.DORTAFEN.WAVE.application.RalroTro.utils.NodeComparators.NodeComparatorVolumeFreeSize;
import com.DORTAFEN.WAVE.application.RalroTro.utils.NodeComparators.NodeComparatorVolumeTotalSize;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.service.layout.TSLayoutInputTailor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class is responsible for sorting different node shapes in Tom Sawyer
 * according to different attributes such as name or size.
 * 
 */
@Copyright("Licensed Materials - Property of Acme 5648-AE1 " +
           "(c) Copyright Acme Corp. 2015.  " +
           "All Rights Reserved. US Government Users Restricted Rights - " +
           "Use, duplication or disclosure restricted by GSA ADP Schedule " +
           "Contract with Acme Corp.")
public class TSNodeSort {

	// Sort types
	public static final String SORT_NONE = "Unsorted";
	public static final String SORT_BY_NAME = "Name";
	public static final String SORT_BY_GROUP_SIZE = "Number of Users";
	public static final String SORT_BY_VOLSER = "Volser";
	public static final String SORT_BY_VOLUME_ADDRESS = "Volume Address";
	public static final String SORT_BY_VOLUME_SIZE = "Total Size";
	public static final String SORT_BY_VOLUME_FREE = "Free Size";
	// Sort orders
	public static final String SORT_ORDER_DESCENDING = "Descending";
	public static final String SORT_ORDER_ASCENDING = "Ascending";
	// User options
	public static final String[] allSortOrders = { SORT_ORDER_DESCENDING, SORT_ORDER_ASCENDING };

	/**
	 * This method will sort multiple types of nodes in a 2d space depending on 
	 * different criteria. With recursion it can go into child graphs
	 * 
	 * @param nodes
	 *          The nodes to be sorted.
	 * @param tailor
	 *          The layoutInputTailor that contains constraints for layout.
	 * @param sortTypes
	 *          The sort types, one per nesting level, that determine which 
	 *          property the nodes will be sorted according to.
	 * @param orders
	 *          The sort orders, one per nesting level.
	 * @param ratio
	 *          The canvas width used to compute the number of rows.
	 * @param canvasRatio
	 *          The canvas height used to compute the number of rows.
	 * @param displayedGroupName
	 *          If not empty, the first sort level is skipped.
	 * @return TRUE if the tailor was successfully filled with node 
	 *         ordering constraints.
	 */
	public static boolean generateSortedNodeLayout(List<?> nodes, 
			TSLayoutInputTailor tailor, List<String> sortTypes,
			List<String> orders, double ratio, double canvasRatio, 
			String displayedGroupName)
	{
		// Set when the first sort level is Unsorted but the second is not: the top level then gets
		// no row or column constraints, and only the child graphs are sorted.
		boolean ignoreFirstGroup = false;

		// An empty list of sort types or orders means there is nothing to sort, so no constraints
		// are added.
		if ((sortTypes.size() == 0) || (orders.size() == 0))
		{
			return false;
		}
		else if ((sortTypes.size() > 1) && (orders.size() > 1)) {
			// This check only runs when both lists have at least two entries. If both of the first
			// two levels are Unsorted, nothing is constrained at any level.
			if (SORT_NONE.equals(sortTypes.get(0))) {
				if (SORT_NONE.equals(sortTypes.get(1))) {
					return false;
				}
				else {
					ignoreFirstGroup = true;
				}
			}
		}

		else if (SORT_NONE.equals(sortTypes.get(0))) {
			// This branch is reached when either list has exactly one entry. A single Unsorted
			// level leaves nothing to do.
			return false;
		}

		// When a group is displayed, skip the first sort level
		if ((displayedGroupName != null) && (displayedGroupName.length() > 0) 
			&& (sortTypes.size() > 1))
		{
			// The empty group name passed here makes the level skip happen only once. If orders
			// has only one entry, its sublist is empty and the recursive call returns false.
			return generateSortedNodeLayout(nodes, tailor, 
				sortTypes.subList(1, sortTypes.size()), 
				orders.subList(1, orders.size()), ratio, canvasRatio, "");
		}
		
		// Every entry must be a TSDNode, because the cast inside getSortedNodeList fails on
		// anything else.
		List<TSDNode> nodeList = getSortedNodeList(nodes, 
			sortTypes.get(0), orders.get(0));
		
		int totalNodes = nodeList.size();
		
		if (totalNodes > 0) {
		
			int totalNodeWidth = 0;
			int avgNodeHeight = 0;
			int rowCount = 0;
			double rowWidth = 0;
			
			if (ignoreFirstGroup == false) {
		
				for (TSDNode tmpNode: nodeList)
				{
					totalNodeWidth += tmpNode.getWidth();
					avgNodeHeight += tmpNode.getHeight();
				}
			
				// This is integer division, clamped to at least 1, so the row formula below never
				// divides by zero. ratio is clamped the same way.
				avgNodeHeight = avgNodeHeight / totalNodes;
				avgNodeHeight = Math.max(avgNodeHeight, 1);
				ratio = Math.max(ratio, 1);

				// The row count grows with canvasRatio and shrinks with ratio. Example: total
				// width 800, average height 50, ratio 2, canvasRatio 1 gives sqrt(800 / 100) =
				// 2.83, which rounds to 3 rows.
				rowCount = (int)(Math.round(
					Math.sqrt(totalNodeWidth * canvasRatio / (avgNodeHeight * ratio))));
				rowCount = Math.max(rowCount, 1);

				// Both operands are ints, so this truncates. Continuing the example, 800 / 3 =
				// 266.
				rowWidth = totalNodeWidth / rowCount;
			}

			ArrayList<Object> firstCol = new ArrayList<Object>();
			List<Object> currentRow = new ArrayList<Object>();

			double currWidth = 0;

			for (TSDNode tmpNode: nodeList)
			{
				if (ignoreFirstGroup == false) {

					// Row is full: constrain it and start a new one
					if (currWidth > rowWidth) {
						// The width is checked before the current node is added, so a row closes
						// only once it already exceeds rowWidth. The node that crossed the limit
						// stays in the old row, and the current node opens the next one.
						tailor.addAlignmentConstraint(currentRow, 1, 1, 1);

						tailor.addSequenceConstraint(currentRow, 0, 1.0, 1);
						
						currentRow.clear();
						currWidth = 0;
					}
					
					currentRow.add(tmpNode);

					// The first node of each row belongs to the first column
					if (currWidth == 0) {
						// firstCol collects the first node of every row. Constraining it later
						// orders the rows relative to each other.
						firstCol.add(tmpNode);
					}

					currWidth += tmpNode.getWidth();
				}

				// Traverse down into the node hierarchy and generate the 
				// appropriate node layout for each lower level.
				if (tmpNode.hasChildGraph() && (sortTypes.size() > 1) 
					&& (orders.size() > 1))
				{
					// Child graphs are sorted by the remaining levels even when ignoreFirstGroup
					// is set. The result of this nested call is not checked.
					generateSortedNodeLayout(
						tmpNode.getChildGraph().nodes(),
						tailor, sortTypes.subList(1, sortTypes.size()), 
						orders.subList(1, orders.size()), ratio, canvasRatio, "");
				}
			}

			if (ignoreFirstGroup == false) {
				// The last row never reaches the overflow check inside the loop, so it is
				// constrained here.
				tailor.addAlignmentConstraint(currentRow, 1, 1, 1);

				tailor.addSequenceConstraint(currentRow, 0, 1.0, 1);

				tailor.addAlignmentConstraint(firstCol, 0, 1, 1);

				tailor.addSequenceConstraint(firstCol, 3, 1.0, 1);
			}

			// Returns true whenever there was at least one node, even if only child graphs
			// received constraints.
			return true;
		}
		else
		{
			return false;
		}
		

	}

	

    /**
     * This method will sort a given collection of TSNodes in a tree layout 
     * which can either flow from top to bottom, or from bottom to top.
     * 
     * @param nodes
     *          The nodes to be sorted.
     * @param tailor
     *          The layoutInputTailor that contains constraints for layout.
     * @param sortType
     *          The type that determines which property the nodes will be 
     *          sorted according to.
     * @param treeDirection 
     *          The tree direction; values other than 0 to 3 are rejected.
     * @return TRUE if the tailor was successfully filled with node 
     *         ordering constraints.
     */
    public static boolean generateSortedNodeTreeLayout(List<?> nodes, 
            TSLayoutInputTailor tailor, String sortType, String sortOrder,
            int treeDirection)
    {
        // Tree directions 1 and 3 map to sequence direction 0, and 2 and 0 map to 3. Any other
        // value returns false before any constraint is added.
        int direction = 0;
        if (treeDirection == 1 || 
            treeDirection == 3) {
            direction = 0;
        }
        else if (treeDirection == 2 ||
            treeDirection == 0) {
            direction = 3;
        }
        else {
            return false;
        }
        
        // constrainTreeChildSet removes nodes from this copy. Those removals never touch nodes,
        // which is being iterated below.
        List<Object> nodesCopy = new ArrayList<Object>();
        
        // Create a copy of the collection so we can keep removing nodes 
        // until finished.
        for (Object node: nodes) {
            nodesCopy.add(node);
        }
        
        int totalNodes = nodes.size();

        List<Object> topLevelNodes = new ArrayList<Object>();
        
        if (totalNodes > 0) {
            
            // Create a list of top-level nodes (nodes with no outgoing edges)
            for(Object tmp: nodes) {
                TSDNode tmpNode = (TSDNode) tmp;

                // A node with no outgoing edges is a root. Its whole subtree of incoming edges is
                // constrained before the roots themselves are sorted.
                if (tmpNode.outEdges().size() == 0) {
                    topLevelNodes.add(tmpNode);

                    constrainTreeChildSet(nodesCopy, tmpNode, 
                        tailor, sortType, sortOrder, direction);
                }
            }
        }
        
        // Now, sort the top-level nodes and add the constraints.
        List<TSDNode> nodeList = getSortedNodeList(topLevelNodes, 
            sortType, sortOrder);

        // This runs even when there are no roots, so the method returns true for any valid
        // direction.
        tailor.addSequenceConstraint(nodeList,
            direction, 1.0, 1);

        return true;

    }


    /**
     * Recursive method will retrieve the appropriate child nodes of the 
     * specified TSNode and set ordering constraints between nodes that share
     * a common parent. In order for individual groups of children to be ordered
     * correctly, each time this method is called any nested groups are also 
     * sorted.
     */
    private static void constrainTreeChildSet(List<?> nodes, 
                            TSNode node, TSLayoutInputTailor tailor, 
                                           String sortType, String sortOrder, 
                                           int direction) {
        
        // Nested nodes use a single sort level with ratio 10 and canvasRatio 1. Example: total
        // width 1000 and average height 20 give sqrt(1000 / 200) = 2.24, which rounds to 2 rows.
        if (node.hasChildGraph()) {

            List<String> sorts = new ArrayList<String>();
            sorts.add(sortType);

            List<String> orders = new ArrayList<String>();
            orders.add(sortOrder);

            generateSortedNodeLayout(node.getChildGraph().nodes(), 
                tailor, sorts, orders, 
                10.0, 1.0, "");
        }

        /*
         * If there are no incoming edges, then this is the last node in the
         * tree, and we don't need to constrain anything.
         */
        if(node.inEdges().size() == 0) {
            // A node with no incoming edges is a leaf, so there is no sibling group to constrain.
            nodes.remove(node);
            return;
        }

        List<Object> childNodes = new ArrayList<Object>();
        
        /*
         * For each of the incoming edges, grab the source node since it will
         * be one of the children of the current parent node.
         */
        for (Object tmp: node.inEdges()) {
            if (tmp instanceof TSEdge) {
                TSEdge edge = (TSEdge) tmp;

                // Edges point from child to parent, so the source of an incoming edge is a child.
                TSNode targetNode = edge.getSourceNode();

                // Several edges from the same child add it only once.
                if (! childNodes.contains(targetNode)) {
                    childNodes.add(targetNode);
                }
            }
        }

        // Sort the newly retrieved child nodes, and constrain their positions
        // with respect to their common parent node.
        List<TSDNode> nodeList = getSortedNodeList(childNodes, 
                            sortType, sortOrder);

        tailor.addSequenceConstraint(nodeList,
            direction, 1.0, 1);

        // Once we've constrained this group, remove any element from the main
        // node set, because it's already been constrained.
        nodes.remove(node);

        // This assumes the incoming edges form a tree. A cycle reachable from here would recurse
        // without end.
        for (Object tmpNode : childNodes) {
            if (tmpNode instanceof TSNode) {
                constrainTreeChildSet(nodes, (TSNode) tmpNode, tailor, 
                    sortType, sortOrder, direction);
            }
        }
    }
	
	/**
	 * Returns the given nodes as a list of TSDNodes, sorted with the 
	 * comparator selected by the given sort type and order. If no 
	 * comparator matches, the original order is kept.
	 * 
	 * @param sortType
	 *          A string type from the given list of specific string constants. 
	 *          For example, and most common type, is the SORT_BY_NAME string 
	 *          constant.
	 * @return The list of TSDNodes.
	 */
	public static List<TSDNode> getSortedNodeList(List<?> nodes, 
			String sortType, String order)
	{
		// The nodes are copied into a new list, so the caller's list is never reordered.
		List<TSDNode> nodeList = new ArrayList<TSDNode>();

		for (Object tmp: nodes)
		{
			nodeList.add((TSDNode)tmp);
		}

		// There is no comparator for Unsorted, null or an unknown type. In that case the input
		// order is returned.
		AbstractNodeComparator comparator = getComparator(sortType, order);
		if (comparator != null)
		{
			// Collections.sort is stable, so nodes that compare equal keep their input order.
			Collections.sort(nodeList, comparator);
		}

		return nodeList;
	}

	private static AbstractNodeComparator getComparator(String sortType, String order) {
		
		AbstractNodeComparator result = null;

		// Any order other than ascending sorts descending
		boolean ascending = SORT_ORDER_ASCENDING.equalsIgnoreCase(order);

		// Matching is case-insensitive. Volser sorts with the same name comparator as Name.
		if (sortType != null)
		{
			if (sortType.equalsIgnoreCase(SORT_BY_NAME)) {
				result = new NodeComparatorName(ascending);
			}
			else if (sortType.equalsIgnoreCase(SORT_BY_VOLSER)) {
				result = new NodeComparatorName(ascending);
			}
			else if (sortType.equalsIgnoreCase(SORT_BY_GROUP_SIZE)) {
				result = new NodeComparatorGroupSize(ascending);
			}
			else if (sortType.equalsIgnoreCase(SORT_BY_VOLUME_ADDRESS)) {
				result = new NodeComparatorVolumeAddress(ascending);
			}
			else if (sortType.equalsIgnoreCase(SORT_BY_VOLUME_SIZE)) {
				result = new NodeComparatorVolumeTotalSize(ascending);
			}
			else if (sortType.equalsIgnoreCase(SORT_BY_VOLUME_FREE)) {
				result = new NodeComparatorVolumeFreeSize(ascending);
			}
		}

		return result;
	}
}
