package com.ralrotro.visualization;

import com.ralrotro.common.ElementSet;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSServiceInterruptHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The preconditioner identifies groups of vertices who should behave as
 * a single super-vertex when the constraint solver is at work.
 * 
 * @exclude
 */


public class ConstraintGroupBuilder {
    
    /**
     * Creates the builder for the given layout graph and collects its
     * constraints.
     * 
     * @param layoutGraph the layout graph.
     */
    public ConstraintGroupBuilder(LayoutGraph layoutGraph) {
        super();
        layout = layoutGraph;
        // tolerance, representatives and pool must exist before resolveGroups runs. fixedNodes is
        // built only afterwards.
        this.tolerance = layout.getScale();
        this.representatives = new TSHashMap();
        items = layout.getAllGroups();
        // The store is sized for half as many entries as there are groups.
        pool = new TrackingSet(true, items.size() / 2);
        
        // build these shifts based on a constraint graph
        resolveGroups(items);
        
        // compute fixed nodes
        initFixedNodes();
    }
    
    // =========================================================
    // RECORDING OF THE CONSTRAINTS FROM THE LAYOUT GRAPH
    // =========================================================
    
    /**
     * Adds a closed interval constraint.
     * 
     * @param constraint
     *            a closed interval.
     */
    void addConstraint(ClampedSpan constraint) {
        
        // does one end of the constraint have a representative?
        if (hasShift(constraint.getSource()) || hasShift(constraint.getTarget())) {
            
            EdgeRef from2 = constraint.getSource();
            EdgeRef to2 = constraint.getTarget();
            double offset0 = 0;
            
            // if source has a shifted replacement, then recreate a constraint with the new representative as source
            if (hasShift(from2)) {
                from2 = shiftOf(from2);
                // Rebases both limits so they still hold between the representatives. For example,
                // source at 10 with its representative at 4 gives +6. Target at 20 with its
                // representative at 25 then subtracts -5. The limits shift by +11 in total.
                offset0 = constraint.getSource().getPosition() - from2.getPosition();
            }
            
            // if original target has a shifted replacement, then recreate a constraint with the new representative as target
            if (hasShift(to2)) {
                to2 = shiftOf(to2);
                offset0 -= constraint.getTarget().getPosition() - to2.getPosition();
            }
            
            // create new constraint
            constraint = new ClampedSpan(from2, to2,
                    constraint.getLowerLimit() + offset0,
                    constraint.getUpperLimit() + offset0);
        }
        
        // now add to store
        pool.add(constraint);
    }
    
    /**
     * Adds the constraints in the given list to the store, skipping those
     * whose ends share a representative.
     * 
     * @param constraints
     *            a list of constraints.
     */
    private final void addConstraints(List constraints) {
        
        for ( Object obj : constraints ) {
            
            // Non-ClampedSpan entries are ignored. A constraint whose ends share a representative
            // would bind one point to itself, so it is dropped.
            if(obj instanceof ClampedSpan && !sameShift( ((AbstractEdgeData)obj).getSource(), ((AbstractEdgeData)obj).getTarget())) {
                
                ClampedSpan origConstraint = (ClampedSpan)obj;
                
                // if an end has a representative,
                // create a new constraint:
                if (hasShift(origConstraint.getSource()) || hasShift(origConstraint.getTarget())) {
                    
                    EdgeRef from2 = origConstraint.getSource();
                    EdgeRef to2 = origConstraint.getTarget();
                    double offset0 = 0;
                    
                    // if source has a shifted replacement, then recreate a constraint with the new representative as source
                    if (hasShift(from2)) {
                        from2 = shiftOf(from2);
                        offset0 = origConstraint.getSource().getPosition() - from2.getPosition();
                    }
                    
                    // if original target has a shifted replacement, then recreate a constraint with the new representative as target
                    if (hasShift(to2)) {
                        to2 = shiftOf(to2);
                        offset0 -= origConstraint.getTarget().getPosition() - to2.getPosition();
                    }
                    
                    // create new constraint
                    origConstraint = new ClampedSpan(from2, to2,
                            origConstraint.getLowerLimit() + offset0,
                            origConstraint.getUpperLimit() + offset0);
                }
                
                pool.add(origConstraint);
            }
        }
    }
    
    /**
     * Returns, for each group, the list of edges whose both ends belong to
     * that group.
     * 
     * @param graph graph to get edges.
     * @param groups the groups of the nodes.
     * @return a list of edge lists, one per group.
     */
    private final List groupEdgesByLevel(TSGraph graph, 
                                               NodeGroupIndex groups) {
        
        List result = new TSArrayList(groups.getGroups().size());
        for ( int i = 0; i < groups.getGroups().size(); i++ ) {
            // One list per group index, filled only with edges whose two ends fall in that group.
            result.add(new com.ralrotro.common.DefaultList());
        }
        
        for ( TSEdge edge : (List<TSEdge>) graph.edges() ) {
            
            // check if both vertices belong to the same group
            if (groups.getGroupIndex(edge.getSourceNode()) 
                    == groups.getGroupIndex(edge.getTargetNode())) {
                
                // get vector from list-matrix (2d usage)
                List col = (List) result.get(groups.getGroupIndex(edge.getSourceNode()));
                col.add(edge);
            }
        }
        
        return result;
    }
    
    /**
     * Adds the given constraints and joins the edge references of every
     * zero-length cycle of constraints under one representative.
     * 
     * @param entries entries, that is, a list of constraints.
     */
    final void resolveGroups(List entries) {
        
        TSServiceInterruptHelper.isInterrupted();
        
        addConstraints(entries);
        
        // graph of the constraints, one node per edge reference
        TSGraph graph = new TSGraph();
        
        // One map holds three kinds of keys: EdgeRef to node, node to EdgeRef, and graph edge to
        // constraint.
        Map node2Item = new TSHashMap((int) (pool
                .count() * 2.5));
        Iterator i = pool.constraintIterator();
        
        while (i.hasNext()) {
            
            AbstractEdgeData data = (AbstractEdgeData) i.next();
            EdgeRef source = data.getSource();
            EdgeRef target = data.getTarget();
            
            TSNode v1 = null;
            if (node2Item.containsKey(source)) {
                v1 = (TSNode) node2Item.get(source);
            } else {
                v1 = graph.addNode();
                node2Item.put(source, v1);
                node2Item.put(v1, source);
            }
            
            TSNode v2 = null;
            if (node2Item.containsKey(target)) {
                v2 = (TSNode) node2Item.get(target);
            } else {
                v2 = graph.addNode();
                node2Item.put(target, v2);
                node2Item.put(v2, target);
            }
            
            if (v1 != null && v2 != null) {
                TSEdge edge = graph.addEdge(v1, v2);
                node2Item.put(edge, data);
            }
        }
        
        // rebuild group info via strongly connected components:
        TSServiceInterruptHelper.isInterrupted();
        
        StrongComponentFinder scc = new StrongComponentFinder();
        GraphAdapter3 adapter = new GraphAdapter3();
        adapter.setGraph(graph);
        scc.setInput(adapter);
        scc.run();
        
        NodeGroupIndex idx = (NodeGroupIndex) scc.getResult();
        
        // edges inside each component:
        List layers = groupEdgesByLevel(graph, idx);
        
        TSServiceInterruptHelper.isInterrupted();
        
        Iterator entryIter = layers.iterator();
        Iterator nodeIter = idx.getGroups().iterator();
        List sample2 = null;
        List sample = null;
        while (entryIter.hasNext() && nodeIter.hasNext()) {
            
            List layer = (List) entryIter.next();
            sample = (List) nodeIter.next();
            
            // transform this layer into representing constraints:
            if ((layer.size() > 1) && (layer.size() == sample.size())) {
                
                double spread = 0.0;
                Iterator j = layer.iterator();
                TSEdge el;
                AbstractEdgeData costrArgs;
                ClampedSpan constraint;
                while (j.hasNext()) {
                    el = (TSEdge) j.next();
                    costrArgs = (AbstractEdgeData) node2Item.get(el);
                    constraint = (ClampedSpan) costrArgs;
                    // The cycle has zero length when its lower limits sum to within tolerance. For
                    // example, 3, -1 and -2 sum to 0.
                    spread += constraint.getLowerLimit();
                }
                
                // a zero-cycle has been identified:
                if (Math.abs(spread) < tolerance) {
                    
                    // collect the sources of the cycle's constraints:
                    j = layer.iterator();
                    el = (TSEdge) j.next();
                    costrArgs = (AbstractEdgeData) node2Item.get(el);
                    constraint = (ClampedSpan) costrArgs;
                    EdgeRef ref = constraint.getSource();
                    
                    sample2 = new TSArrayList(layer.size());
                    sample2.add(ref);
                    EdgeRef chosen = ref;
                    while (j.hasNext()) {
                        el = (TSEdge) j.next();
                        costrArgs = (AbstractEdgeData) node2Item.get(el);
                        constraint = (ClampedSpan) costrArgs;
                        ref = constraint.getSource();
                        sample2.add(ref);
                        // The representative is the last source that isInLayout accepts, or the
                        // first source if none qualifies. It is then mapped through any existing
                        // representative.
                        if (isInLayout(ref)) {
                            // new representative if available
                            chosen = ref;
                        }
                    }
                    
                    // use the representative of the chosen item, if any:
                    if (hasShift(chosen)) {
                        chosen = shiftOf(chosen);
                    }
                    
                    // redirect all items based on this selected block of items
                    for ( Object obj2 : sample2 ) {
                        
                        ref = (EdgeRef) obj2;
                        // Members of a group are keyed by the group, so all of them resolve to the
                        // same representative.
                        if (ref.getGroup() != null) {
                            representatives.put(ref.getGroup(), chosen);
                        } else {
                            representatives.put(ref, chosen);
                        }
                    }
                    
                    // skip constraints whose source has a port
                    j = layer.iterator();
                    el = (TSEdge)j.next();
                    costrArgs = (AbstractEdgeData)node2Item.get(el);
                    constraint = (ClampedSpan)costrArgs;
                    
                    // Finds the first constraint whose source has no port. If every source has
                    // one, nothing is repositioned.
                    while ( j.hasNext() && layout.hasPort(constraint.getSource()) ) {
                        constraint = (ClampedSpan)node2Item.get(j.next());
                    }
                    
                    // starting from a source without a port, go around the cycle once
                    if ( !layout.hasPort(constraint.getSource()) ) {
                        
                        // track all the way around the chain, placing positions
                        // until the original item is encountered again.
                        ref = constraint.getSource();
                        // Follows the chain from each target to the constraint leaving it and stops
                        // at the constraint targeting the starting source. Each ported target is
                        // placed at its source position plus the lower limit.
                        while ( constraint.getTarget() != ref ) {
                            
                            // move a target that has a port next to its source
                            EdgeRef target = constraint.getTarget();
                            if (layout.hasPort(target)) {
                                target.setPosition(constraint.getSource().getPosition()
                                        + constraint.getLowerLimit());
                            }
                            
                            // iterate
                            TSNode targetNode = (TSNode) node2Item.get(target);
                            j = layer.iterator();
                            do {
                                el = (TSEdge) j.next();
                            } while (el.getSourceNode() != targetNode);
                            constraint = (ClampedSpan)node2Item.get(el);
                        }
                        
                    }
                    
                }
            }
        }
    }
    
    /**
     * Collects the marked nodes of the layout graph and the members of its
     * clusters.
     * @see #isFixed
     */
    private void initFixedNodes() {
        
        fixedNodes = new ElementSet(layout.getMarkedNodes());
        List markers = layout.getClusters();
        for ( Object marker : markers ) {
            // Cluster members count as fixed along with the marked nodes.
            fixedNodes.addAll(((ConstraintSegment) marker).getItems());
        }
        
    }
    
    /**
     * Returns <code>true</code> if an item needs to be mapped to a representative.
     * 
     * @param edgeRef edge reference.
     * @return <code>true</code> if the given edge reference needs to be resolved,
     *         <code>false</code> otherwise.
     */
    final boolean hasShift(ItemRef edgeRef) {
        // A group always counts, even without an entry, because shiftOf falls back to the group's
        // own representative.
        return ((edgeRef.getGroup() != null) 
                || representatives.containsKey(edgeRef));
    }
    
    /**
     * Returns <code>true</code> if the layout graph reports the item as an
     * endpoint of a pending item.
     * 
     * @param ref edge reference.
     * @return the answer of the layout graph.
     */
    final boolean isInLayout(ItemRef ref) {
        return layout.isEndpointOfPending(ref);
    }
    
    /**
     * Return the representative of an element (if any).
     * 
     * @param ref element reference.
     * @return the representative of the element, or <code>null</code>.
     */
    final EdgeRef shiftOf(ItemRef ref) {
        
        EdgeRef position = null;
        
        if (hasShift(ref)) {
            if (ref.getGroup() != null) {
                if (representatives.get(ref.getGroup()) != null) {
                    position = (EdgeRef)representatives.get(ref.getGroup());
                } else {
                    position = (EdgeRef) ref.getGroup().getFirstMember();
                }
            } else {
                position = (EdgeRef)representatives.get(ref);
            }
        }
        
        return position;
    }
    
    /**
     * Return <code>true</code> if the two given elements share the same
     * representative.
     * 
     * @param a element reference.
     * @param b element reference.
     * @return <code>true</code> if the representatives of the two given edge 
     *      references are the same, <code>false</code> otherwise.
     */
    final boolean sameShift(ItemRef a, ItemRef b) {
        // Returns false whenever a has no representative, even if b has none either.
        return hasShift(a) && shiftOf(a) == shiftOf(b);
    }
    
    /**
     * Returns the constraint store, in which the ends of the constraints
     * are replaced by their representatives.
     * 
     * @return the store.
     */
    public TrackingSet getStore() {
        return pool;
    }
    
    /**
     * Returns the groups taken from the layout graph.
     * 
     * @return the elements.
     */
    public List getItems() {
        return items;
    }
    
    /**
     * Tells whether the given element is fixed.
     * 
     * @param ref element to test.
     * @return <code>true</code> if the element is in the layout or among the
     *         fixed nodes, either itself or through its owner.
     */
    public final boolean isFixed(ItemRef ref) {
        boolean result = isInLayout(ref);
        if (result == false) {
            Set items = fixedNodes;
            result = items.contains(ref)
                || items.contains(ref.getOwner());
        }
        return result;
    }
    
    /**
     * Store of the constraints.
     */
    private TrackingSet pool;
    
    /**
     * Tracking groups of nodes and their representatives.
     */
    private Map representatives;
    
    /**
     * Scale of the layout graph, below which a cycle of constraints counts
     * as zero-length.
     */
    private double tolerance;
    
    /**
     * The layout graph.
     */
    private LayoutGraph layout;
    
    /**
     * The groups of the layout graph.
     */
    private List items;
    
    /**
     * Nodes that count as fixed.
     * @see #isFixed
     */
    private Set   fixedNodes;
    
}
