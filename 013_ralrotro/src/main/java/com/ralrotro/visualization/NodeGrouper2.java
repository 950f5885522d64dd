package com.ralrotro.visualization;

import com.ralrotro.common.ListImpl;
import com.ralrotro.common.SetImpl;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDList;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Groups the nodes into lists and arranges the lists into a table.
 * Nodes that form a chain will be placed into the same list.
 */
public class NodeGrouper2 extends GraphViewBase {

    /**
     * Executes the operation on a graph view.
     */
    @Override
    @SuppressWarnings("unchecked")
	protected void execute() {
        // Input must be a NodeSelection and output a ViewGraphStub, or the casts fail.
        NodeSelection selection = (NodeSelection)getInput();
        ViewGraphStub stub = (ViewGraphStub)getOutput();
        List groups = new TSDList();
        // Groups are registered on the stub before they are filled.
        stub.setItems(groups);
        TSGraph graph = selection.getGraph();
        Set visitedNodes = new SetImpl(graph.numberOfNodes());
        // sort nodes into groups
        for (Iterator nodes = graph.nodes().iterator(); nodes.hasNext();) {
            TSNode node = (TSNode)nodes.next();

            // Rows start only at non-chain nodes or group roots; chain nodes join only as
            // neighbours.
            if (!isChainNode(node) || selection.isGroupRoot(node)) {
                List row = new TSArrayList(2);
                row.add(node);
                visitedNodes.add(node);
                // add the neighboring chain nodes that are neither separated nor group roots
                List neighbors = new ListImpl();
                node.findNeighbors(neighbors, null, 1L);
                for (Iterator neighborNodes = neighbors.iterator(); neighborNodes.hasNext();) {
                    TSNode neighbor = (TSNode)neighborNodes.next();
                    // A chain node next to two roots joins both rows. The visited set only keeps
                    // it from getting a row of its own below.
                    if (isChainNode(neighbor) && !selection.isSeparated(neighbor) && !selection.isGroupRoot(neighbor)) {
                        row.add(neighbor);
                        visitedNodes.add(neighbor);
                    }
                }

                // Separated roots, and rows no longer than the threshold, become one-node rows on
                // the stub; longer rows stay as groups.
                if (selection.isSeparated(node) || row.size() <= selection.getGroupSizeThreshold()) {
                    addGroup(row, stub);
                } else {
                    groups.add(row);
                }
            }
        }
        // add all nodes not reached yet
        for (Iterator nodes = graph.nodes().iterator(); nodes.hasNext();) {
            TSNode node = (TSNode)nodes.next();
            if (!visitedNodes.contains(node)) {
                List row = new TSArrayList(1);
                row.add(node);
                visitedNodes.add(node);
                groups.add(row);
            }
        }
        // if grouping is disabled and there's only one row, distribute the first group
        if (!selection.isGroupingEnabled() && stub.getItems().size() == 1) {
             List nodeGroup = (List)groups.get(0);
             groups.clear();
             addGroup(nodeGroup, stub);
        }
        visitedNodes.clear();
    }
    
    // true if all neighbors other than the node itself are the same node
    private boolean isChainNode(TSNode node) {
        // Self-loops are ignored, and several edges to one neighbour still count as a chain. A
        // node with no other neighbour is a chain node.
        TSNode core = null;
        boolean chaining = true;
        // determine neighbors forming a chain
        for (Iterator edges = node.inEdges().iterator(); edges.hasNext();) {
            TSEdge edge = (TSEdge)edges.next();
            if (edge.getSourceNode() != node) {
                if (core == null) {
                    core = edge.getSourceNode();
                } else if (core != edge.getSourceNode()) {
                    chaining = false;
                    break;
                }
            }
        }
        // Out edges are only checked while the in edges agree on a single neighbour.
        if (chaining) {
            for (Iterator edges = node.outEdges().iterator(); edges.hasNext();) {
                TSEdge edge = (TSEdge)edges.next();
                if (edge.getTargetNode() != node) {
                    if (core == null) {
                        core = edge.getTargetNode();
                    } else if (core != edge.getTargetNode()) {
                        chaining = false;
                        break;
                    }
                }
            }
        }
        return chaining;
    }

    // add all nodes in the group as separate single-element groups
    private void addGroup(List group, ViewGraphStub stub) {
         // Each node gets its own row on the stub, in group order.
         for (Iterator nodes = group.iterator(); nodes.hasNext();) {
              TSNode node1 = (TSNode)nodes.next();
              List group1 = new TSArrayList(1);
              group1.add(node1);
              stub.getItems().add(group1);
         }
    }

}
