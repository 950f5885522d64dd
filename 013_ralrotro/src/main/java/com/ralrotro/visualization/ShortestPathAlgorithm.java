/*
 * Finds the cheapest path from a source node to a target node in one pass over the candidate list.
 * Each node's out-edges are relaxed once, when that node is reached in list order. validate
 * reports the first problem as a status code, clearResults resets the PathResult, and execute
 * fills it with the path edges, cost and a found flag.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShortestPathAlgorithm extends Algorithm {

    @Override // com.ralrotro.visualization.Algorithm
    protected int validate() {
        // Checks run in a fixed order and the first failure wins: no input gives 1, no output 3,
        // no source 8, source outside the graph or unowned 5, no target 9, target likewise 6. Only
        // after those pass are candidates checked, giving 99 if the list is null or any node lies
        // in another graph.
        int status = 0;
        AlgorithmData indata = getInputData();
        AlgorithmData outdata = getOutputData();
        if (indata == null) {
            status = 1;
        } else if (outdata == null) {
            status = 3;
        } else if (((CandidateNodeGraph) indata).getSourceNode() == null) {
            status = 8;
        } else if (((CandidateNodeGraph) indata).getSourceNode().getOwnerGraph() != ((CandidateNodeGraph) indata).getGraph() || !((CandidateNodeGraph) indata).getSourceNode().isOwned()) {
            status = 5;
        } else if (((CandidateNodeGraph) indata).getTargetNode() == null) {
            status = 9;
        } else if (((CandidateNodeGraph) indata).getTargetNode().getOwnerGraph() != ((CandidateNodeGraph) indata).getGraph() || !((CandidateNodeGraph) indata).getTargetNode().isOwned()) {
            status = 6;
        }
        if (status == 0) {
            List nodeList = ((CandidateNodeGraph) indata).getCandidateNodes();
            if (nodeList == null) {
                status = 99;
            } else {
                Iterator it = nodeList.iterator();
                TSGraph candidateGraph = ((CandidateNodeGraph) indata).getGraph();
                while (it.hasNext()) {
                    if (((TSNode) it.next()).getOwnerGraph() != candidateGraph) {
                        status = 99;
                    }
                }
            }
        }
        return status;
    }

    @Override // com.ralrotro.visualization.Algorithm
    protected void clearResults() {
        PathResult outdata = (PathResult) getOutputData();
        outdata.getEdges().clear();
        outdata.setFound(false);
        // execute sets the cost only when the sink is reached, so after a miss the cost keeps this
        // value.
        outdata.setCost(Integer.MAX_VALUE);
    }

    @Override // com.ralrotro.visualization.Algorithm
    protected int execute() {
        CandidateNodeGraph indata = (CandidateNodeGraph) getInputData();
        TSDList nodeList = indata.getCandidateNodes();
        TSNode startNode = indata.getSourceNode();
        TSNode sinkNode = indata.getTargetNode();
        // Drops the nodes before the source, which changes the input's own candidate list. If the
        // source is absent, the list empties and the sink is not found.
        while (!nodeList.isEmpty() && nodeList.get(0) != startNode) {
            nodeList.remove(0);
        }
        Map nodeCostMap = new TSHashMap();
        Map edgeMap = new TSHashMap();
        nodeCostMap.put(startNode, new Integer(0));
        // Stops at the sink without removing it, so the sink's out-edges are never relaxed.
        while (!nodeList.isEmpty() && nodeList.get(0) != sinkNode) {
            TSNode node = (TSNode) nodeList.get(0);
            nodeList.remove(0);
            // Nodes with no recorded cost were not reached from earlier nodes and are skipped.
            if (nodeCostMap.get(node) != null) {
                int baseCost = ((Integer) nodeCostMap.get(node)).intValue();
                List candidateEdges = node.outEdges();
                for (TSEdge edge : (List<TSEdge>) candidateEdges) {
                    TSNode targetNode = edge.getTargetNode();
                    int pathCost = baseCost + indata.getEdgeCost(edge);
                    // The sink's own node cost is left out. For example, edge cost 2 from a node
                    // at 5 into a node costing 3 gives 10, but into the sink gives 7.
                    if (targetNode != sinkNode) {
                        pathCost += indata.getNodeCost(targetNode);
                    }
                    boolean updateNode = false;
                    if (nodeCostMap.get(targetNode) == null) {
                        updateNode = true;
                    } else if (pathCost < ((Integer) nodeCostMap.get(targetNode)).intValue()) {
                        updateNode = true;
                    }
                    if (updateNode) {
                        nodeCostMap.put(targetNode, new Integer(pathCost));
                        edgeMap.put(targetNode, edge);
                    }
                }
            }
        }
        PathResult outdata = (PathResult) getOutputData();
        if (nodeCostMap.get(sinkNode) == null) {
            outdata.setFound(false);
        } else {
            outdata.setFound(true);
            outdata.setCost(((Integer) nodeCostMap.get(sinkNode)).intValue());
            List pathEdges = outdata.getEdges();
            // Walk back from the sink along the recorded predecessor edges.
            TSEdge footprint;
            // Prepending each predecessor edge keeps the list in source-to-sink order, so edges a
            // then b come out as [a, b].
            for (TSNode pathNode = sinkNode; pathNode != startNode; pathNode = footprint.getSourceNode()) {
                footprint = (TSEdge) edgeMap.get(pathNode);
                pathEdges.add(0, footprint);
            }
        }
        return 0;
    }

    @Override // com.ralrotro.visualization.Algorithm
    protected void cleanup() {
    }
}
