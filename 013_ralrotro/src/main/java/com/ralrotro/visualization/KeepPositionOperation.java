/*
 * Layout operation that pins selected segment vertices within the stored distance of their current
 * coordinates by registering keepPosition constraints on a LayoutGraph from supports().
 */
package com.ralrotro.visualization;

import com.ralrotro.common.SizedSet;

import java.util.List;
import java.util.Set;

public class KeepPositionOperation implements LayoutOperation {

    private double distance;
    private Set excluded;
    private boolean keepFirst;
    private boolean keepSecond;
    private boolean keepNodes;

    /**
     * Arguments are stored shifted: the third sets keepFirst, the fourth keepSecond and the fifth
     * keepNodes.
     */
    public KeepPositionOperation(double distance, Set keepExcluded, boolean keepGroups,
                                 boolean keepFirst, boolean keepSecond) {
        this.distance = distance;
        this.excluded = keepExcluded;
        this.keepFirst = keepGroups;
        this.keepSecond = keepFirst;
        this.keepNodes = keepSecond;
        // A null set means nothing is excluded.
        if (this.excluded == null) {
            this.excluded = new SizedSet(0);
        }
    }

    public String getName() {
        return "Keep position";
    }

    /**
     * Adds constraints as a side effect and returns true for every graph. An element is used if it
     * is not excluded and is either a path with keepNodes set or an enabled GraphOwner. Among its
     * vertices, first ends count when keepFirst is set and second ends when keepSecond is.
     */
    public boolean supports(LayoutGraph graph) {

        for (PointChain node : (List<PointChain>) graph.getAllElements()) {
            if (!excluded.contains(node)
                    && ((node.isPath() && keepNodes) || (node instanceof GraphOwner && ((GraphOwner) node).isEnabled()))) {
                for (LayoutVertex distance : (List<LayoutVertex>) node.getSegments()) {
                    if ((distance.isSecondEnd() && keepSecond) || (distance.isFirstEnd() && keepFirst)) {
                        if (distance.getOwner().isPath()) {
                            EdgeRoute edgePath = (EdgeRoute) distance.getOwner();
                            // the end vertices of an edge route are left alone
                            if (distance != edgePath.getFirstSegment() && distance != edgePath.getLastSegment()) {
                                graph.keepPosition(distance, distance.getCoordinate(), this.distance);
                            }
                        } else {
                            graph.keepPosition(distance, distance.getCoordinate(), this.distance);
                        }
                    }
                }
            }
        }

        return true;
    }

}
