/*
 * Collects the edge items that run along one segment, identified by an orientation object and a
 * position, and gives each a depth that fixes its place across the segment. prepare must run
 * before layoutItems or the query methods: it copies nodes into the working items list without
 * duplicates and merges ranked chains into PathChain items. It then calls update on every item.
 * layoutItems refreshes the items, folds interchangeable unconstrained items into CompositeNode
 * groups, orders the rest by a sweep over their bounds and repairs any constraint whose from item
 * does not precede its to item. The items list and the constraints list are shared by all steps,
 * and constraint endpoints are rewritten to the current top-level items whenever the item count
 * has changed.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.HashedSet;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSNoDuplicateList;
import com.ralrotro.util.TSSort;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages the routing of edges through a common segment, where edges and other
 * edge groups have their routing points arranged, and adjusted along the
 * segment.
 */
public final class NodeRanking extends TreeNode {
    /**
     * The parent orientation of this node ranking.
     */
    private final Orientation owner;

    /**
     * The location along the parent orientation.
     */
    private final double position;

    /**
     * The items in the ranking.
     */
    private final List nodes;
    /**
     * Working list of top-level items built by prepare from nodes; it is null until prepare runs,
     * and grouping steps replace entries in it with PathChain or CompositeNode items.
     */
    private List items;

    /**
     * Size of items when constraint endpoints were last rewritten; refreshConstraints compares it
     * with the current size to detect that grouping replaced items.
     */
    private int itemCount;
    /**
     * Ordering pairs added by addConstraint; each requires its from item to end up at a lower
     * depth than its to item.
     */
    private final com.ralrotro.common.ItemList constraints;
    /**
     * Ranked item sequences added by addChain, consumed only by prepare.
     */
    private final List chains;


    public NodeRanking(Orientation owner, double position) {
        nodes = new com.ralrotro.common.LinkedItemList();
        items = null;
        constraints = new com.ralrotro.common.LinkedItemList();
        chains = new TSArrayList();

        this.owner = owner;
        this.position = position;
    }


    /**
     * Membership compares the position exactly as a double and the orientation by identity; it
     * does not look at the nodes list. A ranking built with the span constructor has a NaN
     * position, and NaN never equals anything, so it reports no members.
     */
    public final boolean isMember(LayoutNode4 item) {
        return position == item.getValue() && owner == item.getNodeValue();
    }


    public final boolean areMembers(LayoutNode4 item0, LayoutNode4 item1) {
        return isMember(item0) && isMember(item1);
    }


    /**
     * Exclusive or: true only when exactly one of the two items is a member, false when both or
     * neither are.
     */
    public final boolean isSplit(LayoutNode4 item0, LayoutNode4 item1) {
        return isMember(item0) && !isMember(item1) || isMember(item1) && !isMember(item0);
    }


    final void addNode(LayoutNode4 node) {
        // The parent link lets reachesThis and commonAncestor climb from the node up to this
        // ranking.
        node.setParent(this);
        nodes.add(node);
    }


    final void addConstraint(LayoutNode4 low, LayoutNode4 high) {
        // A constraint from a node to itself is dropped, because a node can never sit at a lower
        // depth than itself.
        if (low != high)
            constraints.add(new Constraint(low, high));
    }


    /**
     * Counts members and compares the count with the list size, so an empty list yields true.
     */
    private boolean allMembers(List nodes) {
        int count = 0;

        for (Iterator it = nodes.iterator(); it.hasNext();) {
            LayoutNode4 lnode = (LayoutNode4)it.next();

            if (isMember(lnode))
                count++;
        }

        return count == nodes.size();
    }


    public final void addChain(List items, int rank) {
        // The items list is kept by reference inside the Chain; it is read only when prepare
        // groups the chains.
        chains.add(new Chain(items, rank));
    }


    public final void layoutItems() {
        // Each item is refreshed before grouping so that the keys and bounds used below are
        // current.
        for (Iterator it = items.iterator(); it.hasNext();) {
            PathEdge edge = (PathEdge)it.next();
            edge.refresh();
        }

        // With one item there is nothing to group.
        if (items.size() > 1)
            collapseEquivalent();

        // The size is checked again because collapseEquivalent can merge every item into a single
        // group. The else branch reads the first item, so items must not be empty here.
        if (items.size() > 1) {
            adjustPositions();
            renumberItems();
        } else {
            ((AbstractSpanMetrics)items.get(0)).setDepth(1);
        }
    }


    public final void prepare() {
        // The duplicate-free copy becomes the working list; itemCount records its size as the
        // baseline for refreshConstraints.
        items = new TSNoDuplicateList(nodes);
        itemCount = items.size();

        if (chains.size() > 0) {
            // chainOrder puts higher keys first and, within a key, shorter chains first.
            TSSort.sort(chains, chainOrder);

            // Process the chains in groups of equal rank
            Iterator it = chains.iterator();
            // The first chain seeds the current group of equal rank.
            Chain chain = (Chain)it.next();
            int rank = chain.getKey();
            List sameRank = new com.ralrotro.common.LinkedItemList();

            sameRank.add(chain);

            // The loop's update step adds each chain only after the body ran, so a chain that
            // starts a new rank lands in the fresh list. For keys 3, 3, 1 the group {3, 3} is
            // processed when key 1 appears, and {1} is processed after the loop.
            for (; it.hasNext(); sameRank.add(chain)) {
                chain = (Chain)it.next();

                if (chain.getKey() != rank) {
                    processChain(sameRank);
                    sameRank = new com.ralrotro.common.LinkedItemList();
                    rank = chain.getKey();
                }
            }

            processChain(sameRank);
        }

        // Updating after grouping also reaches the PathChain items that collapseGroup inserted.
        for (Iterator it = items.iterator(); it.hasNext();) {
            PathEdge item = (PathEdge)it.next();
            item.update();
        }
    }


    /**
     * Several chains of one rank are ordered jointly by orderComponents. A lone chain has its
     * items replaced by their ancestors under this ranking, so an item already inside a group maps
     * to that group, and the result is collapsed into one PathChain.
     */
    private void processChain(List chains) {
        if (chains.size() > 1) {
            orderComponents(chains);
        } else {
            Chain chain = (Chain)chains.get(0);
            List nodes = new TSArrayList(chain.getItems().size());

            for (Iterator it = chain.getItems().iterator(); it.hasNext();) {
                PathEdge item = (PathEdge)it.next();
                nodes.add((PathEdge)item.commonAncestor(this));
            }

            collapseGroup(nodes);
        }
    }


    /**
     * Builds a graph with one node per distinct top-level item and an edge for each consecutive
     * pair within a chain. A chain with a single item adds nothing. itemMap holds both directions
     * in one map, item to graph node and graph node to item.
     */
    private void orderComponents(List chains) {
        TSGraph graph = new TSGraph();
        Map itemMap = new TSHashMap(chains.size() * 2);

        for (Iterator cit = chains.iterator(); cit.hasNext();) {
            Chain chain = (Chain)cit.next();
            PathEdge left = null;

            for (Iterator iit = chain.getItems().iterator(); iit.hasNext();) {
                PathEdge right = (PathEdge)iit.next();
                PathEdge item = (PathEdge)right.commonAncestor(this);

                // The first item of a chain only becomes the left end of the next pair.
                if (left != null) {
                    TSNode lnode = (TSNode)itemMap.get(left);

                    if (lnode == null) {
                        lnode = graph.addNode();
                        itemMap.put(lnode, left);
                        itemMap.put(left, lnode);
                    }

                    TSNode rnode = (TSNode)itemMap.get(item);

                    if (rnode == null) {
                        rnode = graph.addNode();
                        itemMap.put(rnode, item);
                        itemMap.put(item, rnode);
                    }

                    graph.addEdge(lnode, rnode);
                }

                left = item;
            }
        }

        // The topological sort writes the graph nodes in dependency order into order, so earlier
        // chain members come first.
        TopologicalSortTask dfs = new TopologicalSortTask();
        GraphAdapter gorder = new GraphAdapter(graph);
        NodeOrdering3 order = new NodeOrdering3(graph
            .numberOfNodes());

        dfs.setInputData(gorder);
        dfs.setOutputData(order);
        dfs.execute();

        // The component pass numbers connected components, and getNodeValue returns that number
        // for each node.
        ComponentLayouter cl = new ComponentLayouter();
        PlainGraphContext ccontext = new PlainGraphContext(graph);
        ComponentGraph cgraph = new ComponentGraph();

        cl.setInputData(ccontext);
        cl.setOutputData(cgraph);
        cl.execute();

        int components = cgraph.getComponents().size();
        List[] layouts = new List[components];

        // Each component collects its items in topological order and is collapsed separately, so
        // unrelated chains of the same rank become separate PathChain items.
        for (int component = 0; component < components; component++) {
            layouts[component] = new com.ralrotro.common.LinkedItemList();
        }

        // Distribute the sorted items to their components (numbered from 1)
        for (Iterator oit = order.getNodes().iterator(); oit.hasNext();) {
            TSNode source = (TSNode)oit.next();
            PathEdge item = (PathEdge)itemMap.get(source);
            int component = cgraph.getNodeValue(source);
            layouts[component - 1].add(item);
        }

        for (int component = 0; component < components; component++) {
            collapseGroup(layouts[component]);
        }

        for (Iterator cit = chains.iterator(); cit.hasNext();) {
            Chain chain = (Chain)cit.next();
        }
    }


    /**
     * Flattens the given items into distinct layout nodes: a LayoutNode4 is taken as is, while any
     * other item contributes its route nodes once and is remembered as an absorbed group. A new
     * PathChain replaces all those nodes and groups in this.items only when more than one distinct
     * node results.
     */
    private void collapseGroup(List items) {
        if (items.size() > 1) {
            List itemSet = new TSNoDuplicateList();
            List groups = new TSNoDuplicateList();

            for (Iterator it = items.iterator(); it.hasNext();) {
                PathEdge item = (PathEdge)it.next();

                if (item instanceof LayoutNode4) {
                    itemSet.add(item);
                } else if (!groups.contains(item)) {
                    itemSet.addAll(item.getRouteNodes());
                    groups.add(item);
                    item = item;
                }
            }

            if (itemSet.size() > 1) {
                PathEdge chain = new PathChain(itemSet);
                chain.setParent(this);
                this.items.removeAll(itemSet);
                this.items.removeAll(groups);
                this.items.add(chain);
            }
        }
    }


    private void collapseEquivalent() {
        // Endpoints are rewritten first so the exclusion below sees the current top-level items.
        refreshConstraints();

        // Any item named by a constraint is left out of grouping, because merging it would hide
        // the order the constraint demands.
        Set constrainedItems = new HashedSet(constraints.size() * 2);

        for (Iterator it = constraints.iterator(); it.hasNext();) {
            Constraint constraint = (Constraint)it.next();
            constrainedItems.add(constraint.getFrom());
            constrainedItems.add(constraint.getTo());
        }

        // groups keeps first-seen order, so the new CompositeNode items are appended in that
        // order. The map capacity is clamped at 0 because constrainedItems can name more objects
        // than items holds.
        List groups = new TSArrayList(items.size());
        Map groupMap = new TSHashMap(Math.max(items.size() - constrainedItems.size(), 0));

        for (Iterator it = items.iterator(); it.hasNext();) {
            PathEdge item = (PathEdge)it.next();

            if (!constrainedItems.contains(item)) {
                // Items share a key when their signatures hash alike and they have equal value,
                // the same orientation object and the same set of boundary nodes.
                ItemKey key = new ItemKey(item);
                List groupItems = (List)groupMap.get(key);

                if (groupItems == null) {
                    groupItems = new com.ralrotro.common.LinkedItemList();
                    groupMap.put(key, groupItems);
                    groups.add(groupItems);
                }

                groupItems.add(item);
            }
        }

        for (Iterator git = groups.iterator(); git.hasNext();) {
            List groupItems = (List)git.next();

            // Only groups of two or more become a CompositeNode; a single item stays in place.
            if (groupItems.size() > 1) {
                CompositeNode group = new CompositeNode(groupItems);
                group.setParent(this);
                items.removeAll(groupItems);
                items.add(group);
            }
        }
    }


    /**
     * Assigns increasing depths, reserving one slot per member of a CompositeNode plus one for the
     * group itself. For items A, a group of 3, and B, the depths become 0, 1 and 5.
     */
    private void renumberItems() {
        int state = 0;

        for (Iterator it = items.iterator(); it.hasNext();) {
            AbstractSpanMetrics item = (AbstractSpanMetrics)it.next();
            item.setDepth(state);

            if (item instanceof CompositeNode)
                state += ((CompositeNode)item).getItems().size() + 1;
            else
                state++;
        }
    }


    /**
     * Appends only the CompositeNode entries of items, so it must run after prepare.
     */
    public final void collectGroups(List groups) {
        for (Iterator it = items.iterator(); it.hasNext();) {
            AbstractSpanMetrics item = (AbstractSpanMetrics)it.next();

            if (item instanceof CompositeNode) {
                groups.add(item);
            }
        }
    }


    /**
     * When rank is true the group is split with arrangeSequence, otherwise with groupOverlaps. A
     * null result keeps the group. Otherwise the group is released, its parts are appended to
     * items and reparented here, and the list is returned.
     */
    final List expandGroup(CompositeNode group, boolean rank) {
        List items = rank ? group.arrangeSequence() : group.groupOverlaps();

        if (items != null) {
            this.items.remove(group);
            this.items.addAll(items);
            group.release();

            for (Iterator it = items.iterator(); it.hasNext();) {
                AbstractSpanMetrics item = (AbstractSpanMetrics)it.next();
                item.setParent(this);
            }
        }

        return items;
    }


    private void adjustPositions() {
        // The order must be set first, because resolveConstraints tests the depths that
        // applyOrdering assigns.
        applyOrdering();
        resolveConstraints();
    }


    /**
     * Sorts nodes in tree order and gives them consecutive ranks starting at rank. It returns the
     * next free rank, so rank 5 with three nodes assigns 5, 6 and 7 and returns 8; an empty list
     * returns rank unchanged.
     */
    public final int assignIndices(int rank) {
        TSSort.sort(nodes, AbstractSpanMetrics.TREE_ORDER);


        for (Iterator it = nodes.iterator(); it.hasNext();) {
            LayoutNode4 lnode = (LayoutNode4)it.next();
            lnode.getState().setRank(rank);
            rank++;
        }

        return rank;
    }


    private void applyOrdering() {
        List oitems = buildPositionedItems();
        EdgeRankingSorter order = new EdgeRankingSorter();
        ItemsProperty property = new ItemsProperty();

        property.setItems(oitems);
        order.setInput(property);
        // The sorter fills each item's count from the rank and order numbers produced by
        // buildPositionedItems.
        order.start();

        for (Iterator it = oitems.iterator(); it.hasNext();) {
            OrderedItem oitem = (OrderedItem)it.next();
            // The negated count becomes the depth, so a count of 4 gives depth -4 before items is
            // re-sorted by ASCENDING_ORDER.
            oitem.node.setDepth(-oitem.getCount());
        }

        TSSort.sort(items, AbstractSpanMetrics.ASCENDING_ORDER);
    }


    /**
     * Needs at least one item, because both iterators call next at once; it is reached only when
     * items holds more than one item. The returned list is in horizontalOrder.
     */
    private List buildPositionedItems() {
        int itemCount = items.size();
        List oitems = new TSArrayList(itemCount);

        for (Iterator it = items.iterator(); it.hasNext();) {
            AbstractSpanMetrics item = (AbstractSpanMetrics)it.next();
            OrderedItem oitem = createPositioned(item);
            oitems.add(oitem);
        }

        List vitems = new TSArrayList(oitems);

        // The two copies list the same items, one by lower bound and one by upper bound.
        TSSort.sort(oitems, horizontalOrder);
        TSSort.sort(vitems, verticalOrder);

        // Sweep both orders, numbering lower and upper bounds in turn
        Iterator hIterator = oitems.iterator();
        Iterator vIterator = vitems.iterator();
        OrderedItem hItem = (OrderedItem)hIterator.next();
        OrderedItem vItem = (OrderedItem)vIterator.next();

        // The sweep starts at the smallest lower bound and hands out one increasing counter:
        // setRank when an item's lower bound is reached, setOrder when its upper bound is reached.
        // At an equal coordinate, lower bounds are numbered first. For A spanning 0 to 5 and B
        // spanning 2 to 3, A gets rank 0, B rank 1, B order 2 and A order 3.
        double depth = hItem.node.getLowerBound();
        int order = 0;

        while (vItem != null) {
            while (hItem != null && depth == hItem.node.getLowerBound()) {
                hItem.setRank(order++);

                if (hIterator.hasNext())
                    hItem = (OrderedItem)hIterator.next();
                else
                    hItem = null;
            }

            while (vItem != null && depth == vItem.node.getUpperBound()) {
                vItem.setOrder(order++);

                if (vIterator.hasNext())
                    vItem = (OrderedItem)vIterator.next();
                else
                    vItem = null;
            }

            // The next coordinate is whichever pending bound is smaller; the loop ends once every
            // upper bound has been numbered.
            if (hItem != null && vItem != null
                && hItem.node.getLowerBound() < vItem.node.getUpperBound())
                depth = hItem.node.getLowerBound();
            else if (vItem != null)
                depth = vItem.node.getUpperBound();
        }

        return oitems;
    }


    /**
     * Turns the item's rank and level into two flags, level and depth, each 0 or 1. For example,
     * rank -1 with level 0 gives level 1 and depth 1, and rank 0 with level 0 gives level 1 and
     * depth 0. Unequal values where neither is 1 or -1 keep both flags at 0.
     */
    private OrderedItem createPositioned(AbstractSpanMetrics h) {
        int hrank = h.getRank();
        int vrank = h.getLevel();
        int level = 0;
        int depth = 0;

        if (hrank == vrank) {
            if (hrank == -1) {
                level = 1;
                depth = 1;
            } else if (hrank == 1) {
                level = 0;
                depth = 0;
            } else {
                level = 1;
                depth = 0;
            }
        } else if (hrank == -1) {
            level = 1;

            if (vrank == 0)
                depth = 1;
            else
                depth = 0;
        } else if (hrank == 1) {
            level = 0;

            if (vrank == 0)
                depth = 0;
            else
                depth = 1;
        } else if (vrank == 1) {
            depth = 0;

            if (hrank == 0)
                level = 0;
            else
                level = 1;
        } else if (vrank == -1) {
            depth = 1;

            if (hrank == 0)
                level = 1;
            else
                level = 0;
        }

        // When the source or target lies inside this ranking, the matching flag goes through
        // IntState.flipDirection.
        if (reachesThis(h.getSource()))
            level = IntState.flipDirection(level);

        if (reachesThis(h.getTarget()))
            depth = IntState.flipDirection(depth);

        OrderedItem oitem = new OrderedItem();

        oitem.setLevel(level);
        oitem.setDepth(depth);
        oitem.node = h;

        return oitem;
    }


    /**
     * Does nothing unless at least one constraint has its from depth at or above its to depth; the
     * scan stops at the first such constraint.
     */
    private void resolveConstraints() {
        if (getConstraints().size() > 0) {
            boolean mixed = false;

            for (Iterator cit = constraints.iterator(); !mixed &&
                cit.hasNext();) {
                Constraint constraint = (Constraint)cit.next();
                mixed = constraint.getFrom().getDepth()
                    >= constraint.getTo().getDepth();
            }

            if (mixed) {
                // orderConstraints only sorts the constraint list; the loop below overwrites the
                // item depths it leaves behind.
                orderConstraints();

                // Items are spaced constraints.size() apart, leaving room to move a target just
                // after its source. With 3 constraints the depths become 0, 3, 6 and so on.
                int level = constraints.size();
                int state = 0;

                for (Iterator it = items.iterator(); it.hasNext();) {
                    AbstractSpanMetrics item = (AbstractSpanMetrics)it.next();
                    item.setDepth(state);
                    state += level;
                }

                // Constraints are handled in their sorted order, so a target moved forward can
                // itself be the source of a later constraint and push that constraint's target
                // further.
                for (Iterator cit = constraints.iterator(); cit.hasNext();) {
                    Constraint constraint = (Constraint)cit.next();

                    if (constraint.getFrom().getDepth()
                        >= constraint.getTo().getDepth()) {
                        constraint.getTo()
                            .setDepth(constraint.getFrom().getDepth() + 1);
                    }
                }

                TSSort.sort(items, ASCENDING_ORDER);
            }
        }
    }


    /**
     * Kahn-style topological numbering: each item's depth first counts its incoming constraints
     * and its data holds its outgoing constraints. Roots with count 0 are then numbered in turn,
     * and each target whose count drops to 0 is appended. Items on a cycle never reach 0 and keep
     * their leftover count. The constraints are finally sorted by these depths.
     */
    private void orderConstraints() {
        refreshConstraints();

        // With one constraint or at most two items the list is left as it is.
        if (constraints.size() > 1 && items.size() > 2) {
            TSNoDuplicateList constrained = new TSNoDuplicateList(constraints
                .size());

            // Count incoming constraints and collect outgoing ones per item
            for (Iterator cit = constraints.iterator(); cit.hasNext();) {
                Constraint constraint = (Constraint)cit.next();

                // An item seen first as a source starts at count 0 with a fresh outgoing list. An
                // item seen first as a target starts at 1 and gets an empty list, so a later
                // source entry can append to it.
                if (constrained.add(constraint.getFrom())) {
                    constraint.getFrom().setDepth(0);

                    List data = new TSArrayList(2);
                    data.add(constraint);
                    constraint.getFrom().data = data;
                } else {
                    List source = (List)constraint.getFrom().data;
                    source.add(constraint);
                }

                if (constrained.add(constraint.getTo())) {
                    constraint.getTo().setDepth(1);
                    constraint.getTo().data = new TSArrayList(2);
                } else {
                    constraint.getTo().incrementDepth();
                }
            }

            // The array holds every constrained item, which is enough because each item becomes a
            // root at most once.
            AbstractSpanMetrics[] roots = new AbstractSpanMetrics[constrained
                .size()];
            int rootCount = 0;

            for (Iterator it = constrained.iterator(); it.hasNext();) {
                AbstractSpanMetrics item = (AbstractSpanMetrics)it.next();

                if (item.getDepth() == 0) {
                    roots[rootCount] = item;
                    rootCount++;
                }
            }

            // Number the items in topological order of the constraints
            for (int i = 0; i < rootCount; i++) {
                AbstractSpanMetrics root = roots[i];
                root.setDepth(i);

                if (root.data != null) {
                    List targets = (List)root.data;

                    for (int j = 0; j < targets.size(); j++) {
                        Constraint constraint = (Constraint)targets.get(j);
                        AbstractSpanMetrics target = constraint.getTo();
                        target.decrementDepth();

                        if (target.getDepth() == 0) {
                            roots[rootCount] = target;
                            rootCount++;
                        }
                    }
                }
            }

            TSSort.sort(constraints, constraintOrder);
        }
    }


    private void refreshConstraints() {
        // Runs only when the item count changed since the last rewrite. Each endpoint is replaced
        // by its ancestor among this ranking's items, and a constraint is dropped when both ends
        // fall into the same item, for example one CompositeNode.
        if (itemCount != items.size()) {
            for (Iterator cit = constraints.iterator(); cit.hasNext();) {
                Constraint constraint = (Constraint)cit.next();
                TreeNode from = constraint.getFrom()
                    .commonAncestor(this);
                TreeNode to = constraint.getTo()
                    .commonAncestor(this);

                if (from == to) {
                    cit.remove();
                } else {
                    constraint.setFrom((AbstractSpanMetrics)from);
                    constraint.setTo((AbstractSpanMetrics)to);
                }
            }

            itemCount = items.size();
        }
    }


    /**
     * True when no two items share a depth; an empty list yields true.
     */
    private boolean hasUniqueRanks() {
        boolean unique = true;
        Set seen = new HashedSet(items.size());

        for (Iterator it = items.iterator(); it.hasNext();) {
            AbstractSpanMetrics item = (AbstractSpanMetrics)it.next();

            if (seen.contains(new Integer(item.getDepth()))) {
                unique = false;
            } else {
                seen.add(new Integer(item.getDepth()));
            }
        }

        return unique;
    }


    /**
     * Uses the non-short-circuit & operator, so every constraint is compared; true only when each
     * from item precedes its to item under both ASCENDING_ORDER and TREE_ORDER.
     */
    private boolean constraintsSorted() {
        boolean sorted = true;

        for (Iterator cit = constraints.iterator(); cit.hasNext();) {
            Constraint constraint = (Constraint)cit.next();
            sorted = sorted
                & TreeNode.ASCENDING_ORDER.compare(constraint.getFrom(),
                    constraint.getTo()) < 0
                & TreeNode.TREE_ORDER.compare(constraint.getFrom(),
                    constraint.getTo()) < 0;
        }

        return sorted;
    }


    /**
     * True when every constraint endpoint is one of the nodes. It stops at the first miss, and
     * with no constraints it is true.
     */
    public final boolean isClosed() {
        Set items = new HashedSet(nodes);
        boolean closed = true;

        for (Iterator cit = constraints.iterator(); cit.hasNext() && closed;) {
            Constraint constraint = (Constraint)cit.next();
            closed = closed & items.contains(constraint.getFrom())
                & items.contains(constraint.getTo());
        }

        return closed;
    }


    /**
     * True when no item comes before its predecessor under TREE_ORDER; an empty or one-item chain
     * is sorted.
     */
    private boolean isSorted(Chain chain) {
        AbstractSpanMetrics previous = null;
        boolean sorted = true;

        for (Iterator it = chain.getItems().iterator(); it.hasNext() && sorted;) {
            AbstractSpanMetrics current = (AbstractSpanMetrics)it.next();

            if (previous != null)
                sorted = TreeNode.TREE_ORDER.compare(current, previous) >= 0;

            previous = current;
        }

        return sorted;
    }


    /**
     * Climbs parent links from the item; true when the item is this ranking or lies below it, and
     * false for a null item.
     */
    private boolean reachesThis(AbstractSpanMetrics item) {
        TreeNode node = item;

        while (node != null && node != this)
            node = node.getParent();

        return node == this;
    }


    @Override
    public final double getValue() {
        // isMember compares items' getValue against this same position.
        return position;
    }


    @Override
    public final Orientation getNodeValue() {
        return owner;
    }


    private List getConstraints() {
        return constraints;
    }


    public List getNodes() {
        // Returns the live list, which assignIndices reorders in place.
        return nodes;
    }


    // Stand-in members for BundleEdgeLayout (plain: a span kept and compared, no layout work).

    /**
     * The span of a ranking of bundled edge nodes (BundleEdgeLayout), from its first node's bounds.
     */
    private double lowerBound;
    /**
     * Rankings made by the orientation constructor keep both bounds at 0, so canAdd then accepts
     * only a node whose span is exactly 0.
     */
    private double upperBound;


    /**
     * Stand-in for BundleEdgeLayout: a ranking over a span, with no orientation and no position
     * (NaN); it is placed by the ranks assignIndices gives.
     */
    public NodeRanking(double lowerBound, double upperBound) {
        // Delegating with a NaN position means isMember is never true for this ranking.
        this((Orientation)null, Double.NaN);
        // The bounds are normalized, so passing 5 and 2 gives the span 2 to 5.
        this.lowerBound = Math.min(lowerBound, upperBound);
        this.upperBound = Math.max(lowerBound, upperBound);
    }


    /**
     * Stand-in for BundleEdgeLayout: true when the node's span fits within this ranking's span.
     */
    final boolean canAdd(LayoutNode4 node) {
        // The node's bounds are normalized the same way and the test is inclusive: a node from 5
        // to 3 fits the span 2 to 5.
        double low = Math.min(node.getLowerBound(), node.getUpperBound());
        double high = Math.max(node.getLowerBound(), node.getUpperBound());
        return low >= lowerBound && high <= upperBound;
    }


    /**
     * Stand-in for BundleEdgeLayout: true when both ends of the bundle are nodes of this ranking.
     */
    final boolean containsBundle(LayoutNode4 source, LayoutNode4 target) {
        // Uses presence in the nodes list, not isMember; a null end gives false.
        return source != null && target != null && nodes.contains(source) && nodes.contains(target);
    }


    /**
     * Stand-in for BundleEdgeLayout: true when both ends of the bundle already belong to rankings
     * with a lower index (depth) than this one.
     */
    final boolean precedesBundle(LayoutNode4 source, LayoutNode4 target) {
        return precedes(source) && precedes(target);
    }


    private boolean precedes(LayoutNode4 node) {
        // Compares the depth of the ranking that owns the node with this ranking's depth; a node
        // whose parent is not a NodeRanking does not precede.
        return node != null && node.getParent() instanceof NodeRanking
            && node.getParent().getDepth() < getDepth();
    }


    /**
     * Stand-in for BundleEdgeLayout: adds each group of this ranking's items that has more than
     * one item and is not pending yet. Requires `prepare` to have run.
     */
    final void collectPending(List pending) {
        // The contains check keeps a group from being added twice when several rankings share the
        // pending list.
        for (Iterator it = items.iterator(); it.hasNext();) {
            Object item = it.next();

            if (item instanceof CompositeNode && ((CompositeNode)item).getItems().size() > 1
                && !pending.contains(item))
                pending.add(item);
        }
    }



    /**
     * A ranked sequence of items; the list is held by reference, so addItem changes the caller's
     * list too.
     */
    private static final class Chain {
        private final List items;
        private final int key;


        public Chain(List items, int key) {
            this.items = items;
            this.key = key;
        }


        public final void addItem(AbstractSpanMetrics node) {
            items.add(node);
        }


        public final List getItems() {
            return items;
        }


        public final int getKey() {
            return key;
        }
    }



    /**
     * The endpoints are mutable so refreshConstraints can retarget them to enclosing groups.
     */
    private static final class Constraint {
        private AbstractSpanMetrics from;
        private AbstractSpanMetrics to;


        public Constraint(AbstractSpanMetrics from, AbstractSpanMetrics to) {
            this.from = from;
            this.to = to;
        }


        public final AbstractSpanMetrics getFrom() {
            return from;
        }


        public final AbstractSpanMetrics getTo() {
            return to;
        }


        public final void setFrom(AbstractSpanMetrics from) {
            this.from = from;
        }


        public final void setTo(AbstractSpanMetrics to) {
            this.to = to;
        }
    }



    /**
     * Hashes by the item's signature. Equality needs the same value, the same orientation object
     * and boundary node collections that contain each other, so their order and duplicates do not
     * matter.
     */
    private final class ItemKey {
        private final PathEdge item;


        public ItemKey(PathEdge item) {
            this.item = item;
        }


        @Override
        public final int hashCode() {
            return item.signature;
        }


        @Override
        public final boolean equals(Object obj) {
            if (obj == this)
                return true;

            if (!(obj instanceof ItemKey))
                return false;

            ItemKey other = (ItemKey)obj;
            boolean equals = item.getValue() == other.item.getValue()
                && item.getNodeValue() == other.item.getNodeValue();

            if (equals) {
                equals = item.boundaryNodes.containsAll(other.item.boundaryNodes);

                if (equals)
                    equals = other.item.boundaryNodes
                        .containsAll(item.boundaryNodes);
            }

            return equals;
        }
    }



    /**
     * Pairs an item with the level and depth flags from createPositioned and the numbers filled in
     * by the sweep and the sorter.
     */
    private final class OrderedItem extends IntState {
        AbstractSpanMetrics node;
    }



    /**
     * Sorts by descending key, then ascending chain length: keys 1 and 3 put the key-3 chain
     * first.
     */
    private static final Comparator chainOrder = new Comparator() {
        public int compare(Object o1, Object o2) {
            Chain chain1 = (Chain)o1;
            Chain chain2 = (Chain)o2;

            if (chain1.getKey() < chain2.getKey())
                return 1;
            else if (chain1.getKey() > chain2.getKey())
                return -1;
            else if (chain1.getItems().size() > chain2.getItems().size())
                return 1;
            else if (chain1.getItems().size() < chain2.getItems().size())
                return -1;
            else
                return 0;
        }
    };

    /**
     * Ascending by the from item's depth, ties broken by the to item's depth.
     */
    private static final Comparator constraintOrder = new Comparator() {
        public int compare(Object o1, Object o2) {
            Constraint constraint1 = (Constraint)o1;
            Constraint constraint2 = (Constraint)o2;

            if (constraint1.getFrom().getDepth() < constraint2.getFrom()
                .getDepth())
                return -1;
            else if (constraint1.getFrom().getDepth() > constraint2.getFrom()
                .getDepth())
                return 1;
            else if (constraint1.getTo().getDepth() < constraint2.getTo()
                .getDepth())
                return -1;
            else if (constraint1.getTo().getDepth() > constraint2.getTo()
                .getDepth())
                return 1;
            else
                return 0;
        }
    };

    /**
     * Ascending by lower bound. On a tie, an item with level 0 goes after one with a different
     * level. Equal upper bounds with equal flags fall back to size difference. Otherwise the item
     * with the smaller upper bound goes first, unless its level equals its depth. For example,
     * with level 1 for both and uppers 3 and 5, item1 goes first at depth 0 but after at depth 1.
     */
    private static final Comparator horizontalOrder = new Comparator() {
        public int compare(Object o1, Object o2) {
            OrderedItem item1 = (OrderedItem)o1;
            OrderedItem item2 = (OrderedItem)o2;
            int cmp = 0;

            // Order by lower bound first
            double bound1 = item1.node.getLowerBound();
            double bound2 = item2.node.getLowerBound();

            if (bound1 < bound2) {
                cmp = -1;
            } else if (bound1 > bound2) {
                cmp = 1;
            } else {
                double depth1 = item1.node.getUpperBound();
                double depth2 = item2.node.getUpperBound();

                int level = item1.getLevel();

                if (level != item2.getLevel()) {
                    if (level == 0) {
                        cmp = 1;
                    } else {
                        cmp = -1;
                    }
                } else if (depth1 == depth2) {
                    level = item1.getDepth();

                    if (level == item2.getDepth()) {
                        cmp = item1.node.getSize() - item2.node.getSize();
                    } else if (level == item1.getLevel()) {
                        cmp = 1;
                    } else {
                        cmp = -1;
                    }
                } else {
                    OrderedItem item = item1;
                    cmp = -1;

                    if (depth2 < depth1) {
                        item = item2;
                        cmp = 1;
                    }

                    if (item.getLevel() == item.getDepth()) {
                        cmp = -cmp;
                    }
                }
            }

            return cmp;
        }
    };

    /**
     * Ascending by upper bound. On a tie, an item with depth 0 goes after one with a different
     * depth. Equal lower bounds fall back to size, or put item1 first when its level equals its
     * depth. Otherwise the item with the smaller lower bound goes first, unless the other item's
     * level equals its depth.
     */
    private static final Comparator verticalOrder = new Comparator() {
        public int compare(Object o1, Object o2) {
            OrderedItem item1 = (OrderedItem)o1;
            OrderedItem item2 = (OrderedItem)o2;
            int cmp = 0;

            // Order by upper bound first
            double bound1 = item1.node.getUpperBound();
            double bound2 = item2.node.getUpperBound();

            if (bound1 < bound2) {
                cmp = -1;
            } else if (bound1 > bound2) {
                cmp = 1;
            } else {
                double lower1 = item1.node.getLowerBound();
                double lower2 = item2.node.getLowerBound();

                int depth = item1.getDepth();

                if (depth != item2.getDepth()) {
                    if (depth == 0) {
                        cmp = 1;
                    } else {
                        cmp = -1;
                    }
                } else if (lower1 == lower2) {
                    if (item1.getLevel() == item2.getLevel()) {
                        cmp = item1.node.getSize() - item2.node.getSize();
                    } else if (item1.getLevel() == depth) {
                        cmp = -1;
                    } else {
                        cmp = 1;
                    }
                } else {
                    OrderedItem item = item1;
                    cmp = 1;

                    if (lower2 > lower1) {
                        item = item2;
                        cmp = -1;
                    }

                    if (item.getLevel() == item.getDepth()) {
                        cmp = -cmp;
                    }
                }
            }

            return cmp;
        }
    };

}
