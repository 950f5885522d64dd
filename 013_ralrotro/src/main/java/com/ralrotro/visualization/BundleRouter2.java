/*
 * Builds path segment groups from edge chains. routeBundles sorts the constraints registered
 * through addConstraints by priority, looks up each constraint's edges in the edge-to-chain map,
 * indexes those chains by start terminal (and also by end terminal when the constraint is
 * reversible), and merges the chains that fit into GraphKey groups. Endpoint groups are shared
 * through segmentByNode, which is keyed by first and last segments, so createSegment reuses an
 * existing EdgeEndpointGroup when a chain starts or ends at a segment already seen. After the
 * bundles, each regular chain without an attachment becomes its own group. segmentByNode is reset
 * on each routeBundles call, but the constraint list and both sets keep growing with every
 * addConstraints call.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.ListImpl;
import com.ralrotro.common.SetImpl;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSBundleConstraint;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSort;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups segments into bundles according to the bundle constraints,
 * ordered by constraint priority.
 */
public final class BundleRouter2 {

    /**
     * Every constraint registered so far, in insertion order until routeBundles sorts it in place
     * by priority.
     */
    private List constraints;
    /**
     * Constraints whose chains are also indexed by their end terminal and may be appended in
     * reverse.
     */
    private Set reversibleConstraints;
    /**
     * Maps a chain's first or last segment to its endpoint group, so chains meeting at the same
     * segment share one EdgeEndpointGroup.
     */
    private Map segmentByNode;
    /**
     * Constraints whose groups are marked with setFixed(true).
     */
    private Set fixedConstraints = new SetImpl();

    public BundleRouter2() {
        constraints = new TSArrayList();
        reversibleConstraints = new SetImpl();
        segmentByNode = new TSHashMap();
    }

    /**
     * A collection passed with both flags true lands in all three structures. Passing the same
     * constraints twice lists them twice, while the sets hold each one once.
     */
    public final void addConstraints(Collection cons, boolean reversible, boolean fixed) {
        constraints.addAll(cons);
        if (fixed)
            fixedConstraints.addAll(cons);
        if (reversible) {
            reversibleConstraints.addAll(cons);
        }
    }

    /**
     * Routes bundles against path segment groups. Each path segment group contains only
     * segments with same source/same target or same target/same source chains.
     *
     * @param constraintSegments  not used.
     * @param regularSegments  the segments routed outside of bundles.
     * @param edgeSegmentMap  the segments of each edge.
     * @return  path segment groups.
     */
    public final List routeBundles(List constraintSegments, List regularSegments, Map edgeSegmentMap) {
        List groups = new TSArrayList(regularSegments.size());
        // Replaced on each call, so endpoint groups from an earlier routing are not reused. The
        // capacity allows two entries per regular chain, one for each end.
        segmentByNode = new TSHashMap(regularSegments.size() * 2);
        // Sorts ascending, so a constraint with priority 1 is grouped before one with priority 5.
        // Equal priorities compare as 0.
        TSSort.sort(constraints, new Comparator() {
            public int compare(Object o1, Object o2) {
                TSConstraint c1 = (TSConstraint)o1;
                TSConstraint c2 = (TSConstraint)o2;

                if (c1.getPriority() < c2.getPriority()) {
                    return -1;
                } else if (c1.getPriority() > c2.getPriority()) {
                    return 1;
                } else {
                    return 0;
                }
            };
        });
        for (Iterator bIter = constraints.iterator(); bIter.hasNext();) {
            TSBundleConstraint c = (TSBundleConstraint)bIter.next();
            List chains = new ListImpl();
            boolean ok = true;
            // Edges missing from edgeSegmentMap are skipped rather than failing.
            for (Iterator eIter = c.getEdgeList().iterator(); eIter.hasNext();) {
                TSDEdge edge = (TSDEdge)eIter.next();
                List segments = (List)edgeSegmentMap.get(edge);
                if (segments == null)
                    continue;
                chains.addAll(segments);
                for( Iterator segIter = segments.iterator(); segIter.hasNext(); ) {
                    EdgeChain segment = (EdgeChain) segIter.next();
                    // A chain that already has an attachment marks the constraint as unfulfilled,
                    // but the remaining chains are still grouped below.
                    if(segment.getAttachment() != null)
                        ok = false;
                }
            }
            c.setFulfilled(ok);
            // This per-constraint index from terminal to chains feeds the inner append loop below.
            Map segmentsByNode  = new TSHashMap(chains.size());
            boolean reversible = reversibleConstraints.contains(c);
            for (Iterator chIter = chains.iterator(); chIter.hasNext();) {
                EdgeChain chain = (EdgeChain)chIter.next();
                List segs1 = (List) segmentsByNode.get(chain.getStartTerminal());
                if (segs1 == null) {
                    segs1 = new TSArrayList();
                    segmentsByNode.put(chain.getStartTerminal(), segs1);
                }
                segs1.add(chain);
                // A chain whose two terminals are the same object is listed once, not twice under
                // the same key.
                if (reversible && chain.getStartTerminal() != chain.getEndTerminal()) {
                    List segs2 = (List) segmentsByNode.get(chain.getEndTerminal());
                    if (segs2 == null) {
                        segs2 = new TSArrayList();
                        segmentsByNode.put(chain.getEndTerminal(), segs2);
                    }
                    segs2.add(chain);
                }
            }
            
            // Shallowest terminal first: a terminal with no parent has depth 0, and one inside a
            // single parent has depth 1. The difference of two non-negative counts cannot
            // overflow.
            TSSort.sort(chains, new Comparator() {
                public int compare(Object o1, Object o2) {
                    EdgeChain chain1 = (EdgeChain)o1;
                    EdgeChain chain2 = (EdgeChain)o2;
                    return computeDepth(chain1.getTerminal()) - computeDepth(chain2.getTerminal());
                };
            });
            for (Iterator sIter = chains.iterator(); sIter.hasNext();) {
                EdgeChain chain = (EdgeChain)sIter.next();
                // Chains that already carry an attachment neither start a group nor join one.
                if (chain.getAttachment() == null) {
                    GraphKey group = createSegment(chain);
                    // The flag follows the constraint, so every group of a fixed constraint is
                    // fixed.
                    group.setFixed(fixedConstraints.contains(c));
                    groups.add(group);
                    // Walks the chains indexed under this chain's start terminal, which include
                    // this chain. Each chain appended is removed from the index, so a later group
                    // built from the same terminal cannot take it again.
                    for (Iterator ssIter = ((List) segmentsByNode.get(chain.getStartTerminal())).iterator(); ssIter
                        .hasNext();) {
                        EdgeChain seg = (EdgeChain)ssIter.next();
                        if (seg.getAttachment() == null) {
                            if (group.canAppend(seg)) {
                                group.append(seg);
                                // The group's endpoint groups take over the chain's segments, so a
                                // later createSegment call for a chain touching them joins the
                                // same endpoints.
                                segmentByNode.put(seg.getLastSegment(), group.getLastGroup());
                                segmentByNode.put(seg.getFirstSegment(), group.getFirstGroup());
                                ssIter.remove();
                            } else if (reversible && group.canAppendReversed(seg)) {
                                group.appendReversed(seg);
                                // In a reversed append the mapping crosses over: the chain's last
                                // segment points to the group's first endpoint, and its first
                                // segment to the group's last.
                                segmentByNode.put(seg.getLastSegment(), group.getFirstGroup());
                                segmentByNode.put(seg.getFirstSegment(), group.getLastGroup());
                                ssIter.remove();
                            }
                        }
                    }
                }
            }
        }
        // route the normal segments
        for (Iterator cIter = regularSegments.iterator(); cIter.hasNext();) {
            EdgeChain segment = (EdgeChain)cIter.next();
            if (segment.getAttachment() == null)
                groups.add(createSegment(segment));
        }
        return groups;
    }

    /**
     * If the first and last segments are the same key, the second lookup finds the group just
     * created, so both ends share it.
     */
    private GraphKey createSegment(EdgeChain segment) {
        EdgeEndpointGroup first = (EdgeEndpointGroup)segmentByNode.get(segment.getFirstSegment());
        if (first == null) {
            first = new EdgeEndpointGroup(segment.getFirstSegment());
            segmentByNode.put(segment.getFirstSegment(), first);
        }
        EdgeEndpointGroup last = (EdgeEndpointGroup)segmentByNode.get(segment.getLastSegment());
        if (last == null) {
            last = new EdgeEndpointGroup(segment.getLastSegment());
            segmentByNode.put(segment.getLastSegment(), last);
        }
        return new GraphKey(first, last, segment);
    }

    /**
     * Counts parent links up to the root: a root gives 0 and its child gives 1.
     */
    private int computeDepth(GraphOwner item) {
        int depth = 0;
        while (item.getParent() != null) {
            depth++;
            item = item.getParent();
        }
        return depth;
    }

}
