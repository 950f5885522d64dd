/*
 * Builds a proximity graph from a list of points: each point becomes a node, and two points are
 * joined when their distance is at most the sum of their nearest-neighbor distances times a scale
 * of one over the input weight. A k-d tree answers the nearest-neighbor and radius queries. The
 * result carries the graph and a map that links points to nodes in both directions.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NeighborGraphBuilder extends BaseView {
    @Override
    protected void execute() {
        WeightedList2 inputHolder = (WeightedList2)getInput();
        List points = inputHolder.getItems();
        double weight = inputHolder.getWeight();
        // A negative weight acts as zero, and zero leaves the scale at 1.0E10, so nearly every
        // pair passes the join test; weight 0.5 gives scale 2.
        if (weight < 0.0) {
            weight = 0.0;
        }
        double radiusScale = 1.0E10;
        if (weight > 0.0) {
            radiusScale = 1.0 / weight;
        }
        PointKdTree index = new PointKdTree();
        index.build(points);
        TSGraph graph = new TSGraph();
        Map distances = new TSHashMap(points.size());
        // maps points to nodes and nodes back to points
        Map lookup = new TSHashMap(points.size() * 2);
        for (Iterator pointIter = points.iterator(); pointIter.hasNext();) {
            TSConstPoint p = (TSConstPoint)pointIter.next();
            TSNode n = graph.addNode();
            lookup.put(p, n);
            lookup.put(n, p);
            TSConstPoint neighbor = index.nearestExcluding(p);
            if (neighbor != null) {
                distances.put(p, new Double(p.distance(neighbor)));
            }
        }
        // With fewer than two points no point has a neighbor distance, so this pass is skipped and
        // the graph holds nodes only.
        if (points.size() >= 2) {
            for (Iterator pointIter = points.iterator(); pointIter.hasNext();) {
                TSConstPoint p = (TSConstPoint)pointIter.next();
                TSNode n = (TSNode)lookup.get(p);
                double radius = ((Double)distances.get(p)).doubleValue();
                // The query radius is twice p's own distance times the scale, which covers every q
                // whose distance is no larger than p's. A qualifying q with a larger distance is
                // found instead when q's own turn queries around it.
                for (Iterator neighborIter =
                    index
                        .withinRadius(
                            p.getX(),
                            p.getY(),
                            radius * 2.0 * radiusScale)
                        .iterator(); neighborIter.hasNext();) {
                    TSConstPoint q = (TSConstPoint)neighborIter.next();
                    if (q == p) {
                        continue;
                    }
                    double queryDistance =
                        (radius + ((Double)distances.get(q)).doubleValue())
                            * radiusScale;
                    if (p.distance(q) <= queryDistance) {
                        TSNode m = (TSNode)lookup.get(q);
                        // Checking the reverse pair before adding n to m keeps a pair reached from
                        // both sides from getting a second edge.
                        if (!graph.hasEdge(m, n)) {
                            graph.addEdge(n, m);
                        }
                    }
                }
            }
        }
        GraphResult result = new GraphResult();
        result.setGraph(graph);
        result.setMapping(lookup);
        setOutput(result);
    }
}
