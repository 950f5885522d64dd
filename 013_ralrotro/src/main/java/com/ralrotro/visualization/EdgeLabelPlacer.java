package com.ralrotro.visualization;

import com.ralrotro.common.VectorList;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSort;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Places edge labels so that the labels of edges that follow the same route are aligned.
 * Edges with labels are collected into paths, paths with matching endpoints and turns
 * are grouped, and label shapes are created and constrained in the layout graph.
 */
public class EdgeLabelPlacer
{
    /**
     * The layout graph.
     */
    private LayoutGraph graph;

    /**
     * A list of the paths. Each path is a LabelChain built from the edge data.
     */
    private java.util.List paths;

    /**
     * Map from the items of each path to that path.
     */
    private Map pathByLabel;

    /**
     * Map from the ends of each edge data to the source and target nodes of its edge.
     */
    private Map endpointMap;

    /**
     * A list of the groups of paths. Each group is a PathList.
     */
    private java.util.List groups;

    /**
     * Placed labels will be stored in this list.
     */
    private List placedLabels;

    /**
     * The gap between stacked labels.
     */
    private static final double labelGap = 10.0;

    /**
     * Tolerance passed to the label shapes.
     */
    private static final double epsilon = 0.001;

    /**
     * Spacing passed to the label shapes and to the separation constraints between labels.
     */
    private static final double minGap = 0.1;

    /**
     * Places the labels on the layout graph for the given graphs.
     * @param graph The layout graph on whose elements to place the labels.
     * @param checkTheseGraphs Only edges owned by one of these graphs are handled.
     * @return The placed labels.
     */
    public List placeLabels(LayoutGraph graph, Set checkTheseGraphs)
    {
        // Paths must be normalized before grouping because the comparator orders by start and end
        // ids, so a path and its reverse must share one orientation.
        collectPaths(graph, checkTheseGraphs);
        normalizePaths();
        groupPaths();

        for (Iterator iter = groups.iterator(); iter.hasNext();)
        {
            PathList group = (PathList)iter.next();
            placeGroupLabels(group);
        }
        // Every group's labels are assigned to items before any label shape is created.
        placeGroups();

        return placedLabels;
    }

    /**
     * Creates the label shapes for every group.
     */
    public void placeGroups()
    {
        // groups stays null until groupPaths has run.
        if (groups != null)
        {
            for (Iterator iter = groups.iterator(); iter.hasNext();)
            {
                PathList group = (PathList)iter.next();
                // This matches the skip condition in placeGroupLabels: groups with no label
                // assignment get shapes at their first items, all others get shapes on their
                // assigned items.
                if (group.getFirstPathSize() == 1
                    && !group.firstPathHas(0))
                {
                    createLabelShapes(group);
                }
                else
                {
                    placeWithSideRoutes(group);
                }
            }
        }
    }

    /**
     * Collects the paths. For each edge data whose edge belongs to one of the given graphs,
     * a path (LabelChain) is created, its items are mapped to it, and the ends of the
     * edge data are mapped to the source and target nodes of the edge.
     * @param graph The layout graph on whose elements to place the labels.
     * @param checkTheseGraphs Only edges owned by one of these graphs are handled.
     */
    private void collectPaths(LayoutGraph graph, Set checkTheseGraphs)
    {
        this.graph = graph;

        // New collections are created on every call, so results from an earlier call are not
        // carried over.
        placedLabels = new VectorList();

        paths = new VectorList();
        pathByLabel = new TSHashMap();
        endpointMap = new TSHashMap();

        this.graph.refreshIfDirty();

        for (Iterator iter = graph.getAttachedElements().iterator(); iter.hasNext();)
        {
            // Every attached element must be an EdgeData2, or the cast throws.
            EdgeData2 edgeData = (EdgeData2)iter.next();

            //Only collect the paths if they are in the list
            if (checkTheseGraphs.contains(edgeData.getEdge().getOwnerGraph()))
            {
                LabelChain labelConnector = new LabelChain(edgeData);
                paths.add(labelConnector);
                // Map the items of the path to the path.
                for (int labelIdx = 0; labelIdx < labelConnector.getSize();
                        ++labelIdx)
                {
                    // If an item belongs to more than one path, the last path collected wins,
                    // since put overwrites.
                    pathByLabel.put(labelConnector.getItem(labelIdx),
                                    labelConnector);
                }

                endpointMap.put(
                        edgeData.getSourceEnd(), edgeData.getEdge().getSourceNode());
                endpointMap.put(
                        edgeData.getTargetEnd(), edgeData.getEdge().getTargetNode());
            }
        }
    }

    /**
     * Reverses paths so that the start has the smaller id. Paths that begin and end at the
     * same item are reversed based on the directions of their first and last items.
     */
    private void normalizePaths()
    {
        for (Iterator iter = paths.iterator(); iter.hasNext();)
        {
            LabelChain path = (LabelChain)iter.next();

            ItemRef first = path.getStart();
            ItemRef last = path.getEnd();
            // This is a reference comparison, so distinct but equal items count as different ends.
            if (first != last)
            {
                // Example: start id 7 and end id 3 reverse the path to run from 3 to 7, so paths
                // between the same two items compare equal on endpoints whichever way they were
                // collected.
                if (first.getSerialId() > last.getSerialId())
                {
                    path.reverse();
                }
            }
            // In this case the path begins and ends at the same item.
            else
            {
                Direction firstDir = path.getItem(0).getDirection();
                // The last item's direction is flipped before it is compared with the first item's
                // direction.
                Direction lastDir = path.getItem(path.getSize() - 1).getDirection().opposite();
                // If the order of the last direction is less than that of the first,
                // reverse the path.
                if (lastDir.getIndex() < firstDir.getIndex())
                {
                    path.reverse();
                }
                // If the directions are the same, reverse the path if its sign is negative.
                else if (lastDir == firstDir
                         && path.getDirectionSign() < 0)
                {
                    path.reverse();
                }
            }
        }
    }

    /**
     * Sorts the paths and splits them into subgroups of paths with the same endpoints,
     * the same number of items and the same directions, then chains each subgroup.
     */
    private void groupPaths()
    {
        // Define a comparator to be used to compare the paths.
        Comparator pathMatcher = new Comparator()
        {
            /**
             * @return Zero if the given paths have the same endpoints, the same number of
             *         items and the same directions.
             */
            public int compare(Object obj1, Object obj2)
             {
                LabelChain path1 = (LabelChain)obj1;
                LabelChain path2 = (LabelChain)obj2;

                // Compare the start endpoints of the paths.
                if (path1.getStart().getSerialId() < path2.getStart().getSerialId())
                {
                    return -1;
                }
                if (path1.getStart().getSerialId() > path2.getStart().getSerialId())
                {
                    return 1;
                }

                // Compare the end endpoints of the paths.
                if (path1.getEnd().getSerialId() < path2.getEnd().getSerialId())
                {
                    return -1;
                }
                if (path1.getEnd().getSerialId() > path2.getEnd().getSerialId())
                {
                    return 1;
                }

                // Compare the numbers of items of the paths.
                if (path1.getSize() < path2.getSize())
                {
                    return -1;
                }
                if (path1.getSize() > path2.getSize())
                {
                    return 1;
                }

                // Compare the turns of the paths.
                for (int itemIdx = 0; itemIdx < path1.getSize(); ++itemIdx)
                {
                    if (path1.getSegmentDirection(itemIdx).getIndex()
                        < path2.getSegmentDirection(itemIdx).getIndex())
                    {
                        return -1;
                    }
                    else if (path1.getSegmentDirection(itemIdx).getIndex()
                             > path2.getSegmentDirection(itemIdx).getIndex())
                    {
                        return 1;
                    }
                }

                // Arriving at this point means that the two paths match.
                return 0;
            }
        };

        // Sort the paths based on the pathMatcher comparator.
        TSSort.sort(paths, pathMatcher);

        // Create groups based on the comparator results.
        groups = new VectorList();
        // The subgroup list is reused for every run and cleared after each one is chained.
        java.util.List subgroup = new TSArrayList(paths.size());
        LabelChain currPath = null;
        for (Iterator iter = paths.iterator(); iter.hasNext();)
        {
            LabelChain path = (LabelChain)iter.next();
            if (currPath != null
                && pathMatcher.compare(currPath, path) != 0)
            {
                // chainGroup copies the list, so clearing it afterward does not affect the chains
                // built.
                chainGroup(subgroup);
                subgroup.clear();
            }
            subgroup.add(path);
            currPath = path;
        }
        // The last run is flushed after the loop; with no paths, an empty list is chained and no
        // group is added.
        chainGroup(subgroup);
    }

    /**
     * Chains the paths of the subgroup, where each path lies before the next one
     * at every item. Chains of more than one path are added to the groups.
     * @param subgroup A list containing the paths to chain together.
     */
    private void chainGroup(java.util.List subgroup)
    {
        // Create a copy of the subgroup to leave the original intact.
        java.util.List tempSubgroup = new VectorList(subgroup);

        // Compares paths by their first items.
        Comparator pathStartComparator = new Comparator()
        {
            public int compare(Object obj1, Object obj2)
             {
                LabelChain path1 = (LabelChain)obj1;
                LabelChain path2 = (LabelChain)obj2;
                return compareEnds(path1.getItem(0),
                                   path2.getItem(0), path1.getSegmentDirection(0));
            }
        };

        // Ordering uses the first segment direction of the first path compared, which is the same
        // for all paths in a subgroup.
        TSSort.sort(tempSubgroup, pathStartComparator);

        // Stitch together the paths in the subgroup.
        while (!tempSubgroup.isEmpty())
        {
            // Greedy chaining: the earliest remaining path starts a chain, and each later path
            // that lies strictly before the chain's current last path at every index is appended.
            LabelChain startPath = (LabelChain)tempSubgroup.remove(0);
            LabelChain currPath = startPath;
            PathList pathList = new PathList();
            pathList.addPath(startPath);
            for (Iterator iter = tempSubgroup.iterator(); iter
                    .hasNext();)
            {
                LabelChain nextPath = (LabelChain)iter.next();
                // Check if the current path lies before the next one over its entire length.
                boolean isAligned = true;
                for (int itemIdx = 0; itemIdx < nextPath.getSize()
                                              && isAligned; ++itemIdx)
                {
                    // Paths in a subgroup have the same size, so currPath has every index of
                    // nextPath; equal coordinates (a result of 0) break the alignment.
                    if (compareEnds(
                            currPath.getItem(itemIdx), nextPath
                                    .getItem(itemIdx), nextPath.getSegmentDirection(itemIdx))
                        >= 0)
                    {
                        isAligned = false;
                    }
                }
                // Combine the two path parts.
                if (isAligned)
                {
                    pathList.addPath(nextPath);
                    currPath = nextPath;
                    // Appended paths are removed so they cannot start another chain.
                    iter.remove();
                }
            }

            // Only chains of more than one path form a group.
            if (pathList.getPaths().size() > 1)
            {
                groups.add(pathList);
            }
        }
    }

    /**
     * Compares the coordinates of the two given items; the result is negated for the
     * LEFT and UP directions.
     * @return -1, 0 or 1.
     */
    private int compareEnds(ItemRef point1, ItemRef point2, Direction segment2)
    {
        int compareVal = 0;
        if (point1.getCoordinate() < point2.getCoordinate())
        {
            compareVal = -1;
        }
        else if (point1.getCoordinate() > point2.getCoordinate())
        {
            compareVal = 1;
        }

        // Only the second direction counts. Example: coordinates 3 and 8 give -1 for RIGHT or DOWN
        // but 1 for LEFT or UP, so "before" follows the segment direction.
        if (segment2 == Direction.LEFT
            || segment2 == Direction.UP)
        {
            compareVal = -compareVal;
        }
        return compareVal;
    }

    /**
     * Places the labels for the given group of paths.
     * @param group Defines the group for which to place the labels.
     */
    private void placeGroupLabels(PathList group)
    {
        // Nothing to do if the first path has a single item that it does not have an entry for.
        if (group.getFirstPathSize() == 1
            && !group.firstPathHas(0))
        {
            return;
        }

        chooseBestAnchor(group);

        // Place the labels in each path.
        for (Iterator iter = group.getPaths().iterator();
                iter.hasNext();)
        {
            LabelChain path = (LabelChain)iter.next();
            placeLabelsOnPath(path, group);
        }
    }

    /**
     * Selects the index of the group with the most free space. Inner indices are
     * preferred; the end indices are only checked if no inner index was selected.
     * @param group The group of paths.
     */
    private void chooseBestAnchor(PathList group)
    {
        // -1 is a sentinel; computeFreeSpace returns -1 for items with no shared range, so those
        // items never replace it.
        double maxFreeSpace = -1.0;
        for (int segmentIdx = 1;
                segmentIdx < group.getFirstPathSize() - 1; ++segmentIdx)
        {
            // Inner indices run from 1 to size - 2; the strict comparison keeps the earliest index
            // on ties.
            if (group.firstPathHas(segmentIdx))
            {
                java.util.List bendpoints = group.getItemsAt(segmentIdx);
                double pathFreeSpace = computeFreeSpace(bendpoints);
                if (pathFreeSpace > maxFreeSpace)
                {
                    group.setIndex(segmentIdx);
                    maxFreeSpace = pathFreeSpace;
                }
            }
        }

        // If no inner index was found, check the end indices.
        if (maxFreeSpace == -1.)
        {
            if (group.firstPathHas(0))
            {
                java.util.List bendpoints = group.getItemsAt(0);
                double pathFreeSpace = computeFreeSpace(bendpoints);
                if (pathFreeSpace > maxFreeSpace)
                {
                    group.setIndex(0);
                    maxFreeSpace = pathFreeSpace;
                }
            }

            // The end is checked after the start, so the start wins ties; for a one-item path both
            // checks look at index 0.
            if (group.firstPathHas(group.getFirstPathSize() - 1))
            {
                java.util.List bendpoints = group
                        .getItemsAt(group.getFirstPathSize() - 1);
                double pathFreeSpace = computeFreeSpace(bendpoints);
                if (pathFreeSpace > maxFreeSpace)
                {
                    group.setIndex(group.getFirstPathSize()
                                   - 1);
                    maxFreeSpace = pathFreeSpace;
                }
            }
        }
        // Bounds are updated even when no index was selected.
        group.updateBounds();
    }

    /**
     * Determines the free space shared by the given items.
     * @param bendpoints The items.
     * @return The smallest maximum minus the largest minimum, or -1 if that is negative.
     *         Returns infinity for an empty list.
     */
    private double computeFreeSpace(java.util.List bendpoints)
    {
        // Example: ranges [0, 10] and [4, 12] give max(0, 4) = 4 and min(10, 12) = 10, so the free
        // space is 6. An empty list gives +infinity minus -infinity, which is infinity.
        double maxFreeSpace = -1;
        double minY = Double.NEGATIVE_INFINITY;
        double maxZ = Double.POSITIVE_INFINITY;
        for (Iterator iter = bendpoints.iterator();
                iter.hasNext();)
        {
            ItemRef point = (ItemRef)iter.next();
            minY = Math.max(minY, point.getY());
            maxZ = Math.min(maxZ, point.getZ());
        }

        if (minY <= maxZ)
        {
            maxFreeSpace = maxZ - minY;
        }

        return maxFreeSpace;
    }

    /**
     * Assigns the labels of the given path to its items.
     * @param path Defines the path whose labels are to be placed.
     * @param pathList Defines the PathList containing the path.
     */
    private void placeLabelsOnPath(LabelChain path, PathList pathList)
    {
        adjustPositions(path, pathList);
        boolean isSource = true;
        for (Iterator iter = path.getLabels().iterator();
                iter.hasNext();)
        {
            TSEdgeLabel label = (TSEdgeLabel)iter.next();

            // The first label goes to the index of the group if it has one; otherwise the
            // inner item with the most free space is used, then the ends.
            int bestIndex = -1;
            // Only the first label of the path goes to the group's index; the others look for
            // space among the path's own items.
            if (isSource
                && pathList.getIndex() != -1)
            {
                bestIndex = pathList.getIndex();
            }
            else
            {
                double maxFreeSpace = Double.NEGATIVE_INFINITY;
                for (int itemIdx = 1; itemIdx < path.getSize() - 1;
                        ++itemIdx)
                {
                    // The strict comparison keeps the earliest inner item on ties.
                    if (path.hasItemAt(itemIdx)
                        && path.getFreeSpace(itemIdx)
                           > maxFreeSpace)
                    {
                        maxFreeSpace = path.getFreeSpace(
                                itemIdx);
                        bestIndex = itemIdx;
                    }
                }
                if (bestIndex == -1)
                {
                    // Try the ends then.
                    if (path.hasItemAt(0))
                    {
                        // Prefer the source to the target in case of ties.
                        maxFreeSpace = path.getFreeSpace(0);
                        bestIndex = 0;
                    }
                    // The size check stops a one-item path from testing index 0 twice.
                    if (path.getSize() > 1
                        && path.hasItemAt(
                                path.getSize() - 1) && path.getFreeSpace(
                            path.getSize() - 1) > maxFreeSpace)
                    {
                        bestIndex = path.getSize() - 1;
                    }
                }
            }

            // Example: 100 free, label width 30, gap 10 leaves 60 for the next label at this item.
            path.addLabel(bestIndex, label);

            // Reduce the free space at the chosen item by the label width and the gap.
            path.setFreeSpace(bestIndex,
                         path.getFreeSpace(bestIndex)
                       - label.getWidth() - labelGap);

            isSource = false;
        }
    }

    /**
     * Sets the free space of each item of the path; the item at the index of the group
     * measures it from the group's maximum.
     * @param path The path whose free space is set.
     */
    private void adjustPositions(LabelChain path, PathList pathList)
    {
        for (int itemIdx = 0; itemIdx < path.getSize(); ++itemIdx)
        {
            if (path.hasItemAt(itemIdx))
            {
                ItemRef point = path.getItem(
                        itemIdx);
                // At the group's index, free space runs from the group's maxY up to the item's
                // max; elsewhere it is the full extent, e.g. max 50 and min 10 give 40.
                if (pathList.getIndex() == itemIdx)
                {
                    path.setFreeSpace(itemIdx,
                                    point.getZ() - pathList
                                            .getMaxY());
                }
                else
                {
                    path.setFreeSpace(itemIdx,
                                    point.getZ()
                                  - point.getY());
                }
            }
        }
    }

    /**
     * Computes the collective width of the labels in the list.
     * @return The sum of the widths of the labels.
     */
    private double totalLabelWidth(java.util.List labels)
    {
        double sum = 0.0;
        for (Iterator iter = labels.iterator(); iter.hasNext();)
        {
            TSEdgeLabel label = (TSEdgeLabel)iter.next();
            sum += label.getWidth();
        }
        return sum;
    }

    /**
     * Creates chained label shapes at the first item of each path of the group and
     * adds an alignment group for them.
     * @param labelGroup Defines the label group.
     */
    private void createLabelShapes(PathList labelGroup)
    {
        java.util.List connectors = labelGroup.getAllItems();
        java.util.List alignment = new VectorList();
        java.util.List separations = new VectorList();
        java.util.List anchors = new VectorList();
        // With no items, no shapes are made, but the alignment group is still added with empty
        // lists.
        if (!connectors.isEmpty())
        {
            labelGroup.sortPaths();

            // shape is declared outside the path loop, so the first label of a path stacks after
            // the last label of the previous path.
            LabelObject2 shape = null;
            for (Iterator iter = labelGroup.getPaths()
                    .iterator(); iter.hasNext();)
            {
                LabelChain path = (LabelChain)iter.next();
                ItemRef connector = path.getItem(0);
                anchors.add(connector);

                for (Iterator labelIter = path.getLabels().iterator();
                        labelIter.hasNext();)
                {
                    TSEdgeLabel label = (TSEdgeLabel)labelIter.next();
                    ElementType node = (ElementType)graph.getElement(label.getTransformGraph());
                    LabelObject2 previous = shape;
                    double x = connector.getCoordinate();
                    // The first label starts at the item's max; each later one starts at the
                    // previous label's end.
                    double y = BoundsChecker.lowerBound(connector.getZ());
                    // Stack the label after the previous one.
                    if (previous != null)
                    {
                        y = BoundsChecker.lowerBound(previous.getEndY());
                    }
                    ElementType position = LabelPlacement.createElement(label,
                            new TSPoint(x, y),
                            (EdgeData2)connector.getOwner(),
                            connector, graph);

                    // An existing label shape is reused; only a new shape is attached to the item
                    // and added to the graph, but every shape is attached to this graph.
                    shape = graph.getLabelShape(label);
                    if (shape == null)
                    {
                        shape = new LabelObject2(
                                label, x, y, position, node, connector,
                                minGap, 1, 1, epsilon, true, true);
                        connector.attach(shape);

                        // Attach the shape to the graph.
                        graph.addShape(
                                shape, false, false);
                    }
                    shape.attachTo(graph);

                    // Link the new label to its predecessor.
                    if (previous != null)
                    {
                        // Consecutive labels are kept 0 to minGap apart.
                        graph.addRangedSeparationChecked(
                                previous.getCrossEndEdge(), shape.getCrossStartEdge(), 0.0, minGap, true);
                    }
                    // Each label gives its end edge to the alignment and its start edge to the
                    // separations; anchors get one item per path.
                    alignment.add(shape.getEndEdge());
                    placedLabels.add(label);
                    separations.add(shape.getStartEdge());
                }
            }
        }

        graph.addAlignmentGroup(anchors, alignment, separations);
    }

    /**
     * Places the given item after the end of the given label shape.
     * @param shape The label shape.
     */
    private void connectToStart(ItemRef edge,
                                LabelObject2 shape)
    {
        // A null bound adds no constraint.
        if (edge != null)
        {
            graph.addSeparation(shape.getEndEdge(), edge, 0.0);
        }
    }

    /**
     * Places the given item before the start of the given label shape.
     * @param shape The label shape.
     */
    private void connectToEnd(ItemRef edge, LabelObject2 shape)
    {
        if (edge != null)
        {
            graph.addSeparation(edge, shape.getStartEdge(),
                                       0.0);
        }
    }

    /**
     * Creates chained label shapes on every item of the paths of the group, bounded by
     * the outermost neighbors of the items at each index.
     */
    private void placeWithSideRoutes(PathList labelGroup)
    {
        // The arrays are sized from the first path; all paths in a group have the same size
        // because grouping requires it.
        int numSegments = labelGroup.getFirstPath().getSize();
        ItemRef[] leftEdges = new ItemRef[numSegments];
        ItemRef[] rightEdges = new ItemRef[numSegments];

        for (Iterator iter = labelGroup.getPaths().iterator();
                iter.hasNext();)
        {
            LabelChain path = (LabelChain)iter.next();

            for (int segmentIdx = 0; segmentIdx < path.getSize();
                    ++segmentIdx)
            {
                if (path.hasItemAt(segmentIdx))
                {
                    // Find the neighbors bounding the items at this index.
                    ItemRef bendpoint = path.getItem(
                            segmentIdx);
                    // An index takes this item's lower neighbor when no bound is recorded yet or
                    // the recorded bound lies below this item's min; the upper side mirrors this.
                    ItemRef lastPoint = leftEdges[segmentIdx];
                    if (lastPoint == null
                        || lastPoint.getCoordinate() < bendpoint.getY())
                    {
                        leftEdges[segmentIdx] = bendpoint.getLowerNeighbor();
                    }
                    lastPoint = rightEdges[segmentIdx];
                    if (lastPoint == null
                        || lastPoint.getCoordinate() > bendpoint.getZ())
                    {
                        rightEdges[segmentIdx] = bendpoint.getUpperNeighbor();
                    }
                }
            }
        }

        double maxY = labelGroup.getMaxY();

        for (Iterator iter = labelGroup.getPaths().iterator();
                iter.hasNext();)
        {
            LabelChain path = (LabelChain)iter.next();

            for (int segmentIdx = 0; segmentIdx < path.getSize();
                    ++segmentIdx)
            {
                if (path.hasItemAt(segmentIdx))
                {
                    ItemRef edge = path.getItem(
                            segmentIdx);
                    java.util.List labels = path.getLabelsAt(
                            segmentIdx);
                    if (labels.isEmpty())
                    {
                        continue;
                    }

                    double labelWidth = totalLabelWidth(labels);
                    // At the index of the group, start from the group's maximum if the labels fit.
                    double segmentBottom = edge.getY();
                    // Example: item max 100, group maxY 70 and labels 40 wide leave 30 < 40, so
                    // the labels start at the item's min instead.
                    if (segmentIdx == labelGroup.getIndex())
                    {
                        segmentBottom = maxY;
                        if (edge.getZ() - segmentBottom
                            < labelWidth)
                        {
                            segmentBottom = edge.getY();
                        }
                    }

                    // shape is reset for each item, so labels stack only within one item, unlike
                    // createLabelShapes.
                    LabelObject2 shape = null;
                    for (Iterator labelIter = labels.iterator();
                            labelIter.hasNext();)
                    {
                        TSEdgeLabel label = (TSEdgeLabel)labelIter.next();

                        ElementType node = (ElementType)graph.getElement(label.getTransformGraph());
                        LabelObject2 previous = shape;
                        double edgePosition = edge.getCoordinate();
                        double segmentLeft = BoundsChecker.lowerBound(
                                segmentBottom);
                        // Stack the label after the previous one.
                        if (previous != null)
                        {
                            segmentLeft = BoundsChecker.lowerBound(previous.getEndX());
                        }
                        // Choose the label side from the item's direction.
                        int labelSide = 2;
                        if (edge.getDirection().isVertical())
                        {
                            labelSide = 3;
                        }
                        ElementType position = LabelPlacement.createElement(label,
                                new TSPoint(segmentLeft, edgePosition),
                                (EdgeData2)edge.getOwner(), edge,
                                graph);

                        shape = graph.getLabelShape(label);
                        if (shape == null)
                        {
                            shape = new LabelObject2(
                                    label, segmentLeft, edgePosition,
                                    position, node, edge, minGap, 1,
                                    labelSide, epsilon, true, true);
                            edge.attach(shape);

                            // Attach the shape to the graph.
                            graph.addShape(
                                    shape, false, false);
                        }
                        shape.attachTo(graph);

                        // Link the new label to its predecessor, or the first label to the lower bound.
                        if (previous != null)
                        {
                            graph.addRangedSeparation(
                                    previous.getEndEdge(), shape.getStartEdge(), 0.0, minGap);
                        }
                        else
                        {
                            // The first label is kept after the lower bound and the last label
                            // before the upper bound.
                            connectToEnd(leftEdges[segmentIdx], shape);
                        }

                        placedLabels.add(label);
                    }

                    // Connect the last label to the upper bound.
                    if (shape != null)
                    {
                        connectToStart(rightEdges[segmentIdx], shape);
                    }
                }
            }
        }
    }
}
