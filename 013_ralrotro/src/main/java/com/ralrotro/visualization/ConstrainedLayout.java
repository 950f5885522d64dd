/*
 * Computes an integer level for each node of a layered drawing under placement constraints and
 * returns the levels through setResult. layout runs the steps in a fixed order. LevelAssigner
 * gives the initial levels, and constraints become separations recorded in a SeparationSolver.
 * Springs toward level variables and along edges are then solved by force layouts, and edge
 * directions are settled as separations in one or two passes. When the drawing's aspect ratio
 * exceeds the requested one, the level range is cut into slices; a recursive ConstrainedLayout on
 * a slice graph orders them, and they are then stacked, compressed and rebalanced. Instance fields
 * carry the solver, anchor variable, level map, per-level counts and node list between these
 * steps.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.ObjectHashSet;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.service.TSConstraint;
import com.ralrotro.service.layout.TSAlignmentConstraint;
import com.ralrotro.service.layout.TSBandFloatingRegionConstraint;
import com.ralrotro.service.layout.TSClosedGroupConstraint;
import com.ralrotro.service.layout.TSHasDirectionConstraint;
import com.ralrotro.service.layout.TSHasOrientationConstraint;
import com.ralrotro.service.layout.TSNodeListConstraint;
import com.ralrotro.service.layout.TSOpenGroupConstraint;
import com.ralrotro.service.layout.TSSeparationConstraint;
import com.ralrotro.service.layout.TSSequenceConstraint;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSort;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Assigns a level to each node. Constraints become separations between solver variables. Springs
 * then pull nodes toward their levels and along edges. If the drawing is wider than the requested
 * ratio, the levels are folded into slices. The result is handed back through
 * setResult.
 */
public class ConstrainedLayout extends LayoutAlgorithm {

  /**
   * Perform the layout.
   *
   */
  @Override
  protected void layout() {
    // The input must be an EdgeLevelData; its node list is the set treated as fixed, and most
    // later steps read it again.
    layoutGraph = (EdgeLevelData) getInput();
    // fixedNodes is a snapshot taken before addGroupConstraints removes group members from the
    // layout node list, so those members still count as fixed afterwards.
    fixedNodes = new ObjectHashSet(layoutGraph.getNodes());
    // nodeOrder is given room for every graph node and is filled by computeRanks.
    nodeOrder = new TSHashMap(getGraph().numberOfNodes());
    // Order matters: layerAssignment must exist before buildConstraints groups nodes by level, and
    // buildConstraints creates the anchor variable that assignLayerPositions ties level variables
    // to.
    computeLevels();
    buildConstraints();
    assignLayerPositions();
    List fixedEdges = null;
    // Layout mode 0 takes the edges found by findFixedEdges; any other mode takes the edges
    // findFeedbackEdges collects. Either list is placed first when edge separations are added, so
    // its edges are tried before the rest.
    if (layoutGraph.getLayoutMode() == 0) {
      fixedEdges = findFixedEdges();
    } else {
      fixedEdges = findFeedbackEdges();
    }
    if (hasGroupConstraints) {
      // With group constraints a first pass runs on a copy, because applyEdgeConstraints appends
      // to and removes from the list it receives; that pass applies the group constraints and
      // rebuilds level positions before the final pass.
      applyEdgeConstraints(new com.ralrotro.common.ObjectLinkedList(fixedEdges), 0);
    }
    // The final pass settles each edge's direction and writes a level for every graph node into
    // layerAssignment, folding the levels when the aspect ratio calls for it.
    applyEdgeConstraints(fixedEdges, 1);
    setResult(layerAssignment);
  }

  // Set-up.
  /**
   * Build the data required for the layout.
   */
  private void buildConstraints() {
    // nodeGap and maxNodeExtent must be known before constraints are applied, because separation,
    // sequence and band constraints convert pixel distances into level counts with them.
    computeNodeGap();
    // The solver is given the node count, but it also receives variables that are not nodes: the
    // anchor plus level, band and separation objects created later.
    constraintSolver = new SeparationSolver(getGraph().numberOfNodes());
    // Every node must be tied to the anchor before the first constraint is applied.
    createNodeVariables();
    // Constraints already marked unfulfilled are skipped; the apply methods mark a constraint
    // unfulfilled when the solver refuses its separations, which also keeps it out of computeRanks
    // and the ordering loop below.
    for (TSConstraint constraint : (List<TSConstraint>) getConstraints()) {
      if (constraint.isFulfilled()) {
        applyConstraint(constraint);
      }
    }

    // Rank the nodes so that alignments can be ordered by rank.
    computeRanks();
    // Ordering needs the ranks in nodeOrder, so it runs only after computeRanks, and only for
    // fulfilled alignments whose orientation matches; applyAlignment leaves exactly those alone.
    for (TSConstraint constraint : (List<TSConstraint>) getConstraints()) {
      if (constraint instanceof TSAlignmentConstraint) {
        TSAlignmentConstraint alignment =
            (TSAlignmentConstraint) constraint;
        if (alignment.isFulfilled() && (matchesOrientation((TSHasOrientationConstraint) alignment))) {
          orderAlignment(alignment);
        }
      }
    }
  }

  /**
   * Tie every node to the anchor variable.
   */
  private void createNodeVariables() {
    // A fresh plain Object serves as the anchor variable; it is compared only by identity, and
    // solvePositions pulls it toward 0.
    anchorNode = new Object();
    for (Iterator iterator = getGraph().nodes().iterator(); iterator.hasNext();) {
      // This code treats isSeparable(a, b, n) as asking that b lie at least n levels after a, and
      // handles a false return as a refusal; here each node is kept at or after the anchor, and
      // the result is not checked.
      constraintSolver.isSeparable(anchorNode, (TSNode) iterator.next(), 0);
    }
  }

  /**
   * Apply a constraint.
   \param constraint constraint to apply.
   */
  private void applyConstraint(Object constraint) {
    // Dispatch is by runtime type; a constraint of any other type is left untouched and is not
    // marked unfulfilled.
    if (constraint instanceof TSAlignmentConstraint) {
      applyAlignment((TSAlignmentConstraint) constraint);
    } else if ((constraint instanceof TSClosedGroupConstraint) || (constraint instanceof TSOpenGroupConstraint)) {
      addGroupConstraints(
          (TSNodeListConstraint) constraint);
    } else if (constraint instanceof TSSeparationConstraint) {
      applySeparation(
          (TSSeparationConstraint) constraint);
    } else if (constraint instanceof TSSequenceConstraint) {
      applySequence(
          (TSSequenceConstraint) constraint);
    } else if (constraint instanceof TSBandFloatingRegionConstraint) {
      applyBandRegion((TSBandFloatingRegionConstraint) constraint);
    }
  }

  /**
   * Compute the largest node extent and the spacing for that node.
   */
  private void computeNodeGap() {
    // Starting at negative infinity makes the first node always become largestNode.
    maxNodeExtent = Double.NEGATIVE_INFINITY;
    TSDNode largestNode = null;
    for (TSDNode node : (List<TSDNode>) getGraph().nodes()) {
      double nodeSize = node.getLocalWidth();
      // The extent measured is height when isVertical holds and width otherwise.
      if (isVertical()) {
        nodeSize = node.getLocalHeight();
      }
      if (nodeSize > maxNodeExtent) {
        maxNodeExtent = nodeSize;
        largestNode = node;
      }
    }
    // nodeGap is the spacing the measure reports between the largest node and itself, on the same
    // axis as maxNodeExtent.
    if (isVertical()) {
      nodeGap = layoutGraph.getMeasure().measureVertical(largestNode,
                                                         largestNode);
    } else {
      nodeGap = layoutGraph.getMeasure().measureHorizontal(largestNode,
                                                           largestNode);
    }
  }

  /**
   * Apply an alignment constraint.
   \param constraint to apply.
   */
  private void applyAlignment(TSAlignmentConstraint constraint) {
    // Short-circuit: addSequentialLinks runs only for alignments whose orientation does not match,
    // and those must share one level. Matching alignments are left for orderAlignment after
    // ranking. A refused band marks the constraint unfulfilled.
    if (!(matchesOrientation((TSHasOrientationConstraint) constraint)) && !addSequentialLinks(constraint.getNodeList())) {
      constraint.setFulfilled(false);
    }
  }

  /**
   * Add a group constraint.
   \param constraint constraint to add.
   */
  private void addGroupConstraints(TSNodeListConstraint constraint) {
    // This flag makes layout run the extra edge pass that applies group constraints.
    hasGroupConstraints = true;

    List nodes = constraint.getNodeList();
    Map groups = new TreeMap();
    for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
      TSNode node = (TSNode) iterator.next();
      // Only nodes in the fixed snapshot take part. They are removed from the layout node list so
      // that later steps walking that list skip them, and the TreeMap groups them by current level
      // in ascending order.
      if (fixedNodes.contains(node)) {
        layoutGraph.getNodes().remove(node);

        Integer level = new Integer(layerAssignment.getValue(node));
        List list = (List) groups.get(level);
        if (list == null) {
          list = new com.ralrotro.common.ObjectLinkedList();
          groups.put(level, list);
        }
        list.add(node);
      }
    }

    // Each member of a level is pinned to that level's first node by zero separations in both
    // directions. Each level's first node must lie at least one level after the previous level's
    // first node. Example: members at levels 2, 2 and 5 give a pinned pair, with the third at
    // least one step after them.
    TSNode lastNode = null;
    for (Iterator lists = groups.values().iterator(); lists.hasNext();) {
      List list = (List) lists.next();
      Iterator iterator = list.iterator();
      TSNode startNode = (TSNode) iterator.next();
      while (iterator.hasNext()) {
        TSNode endNode = (TSNode) iterator.next();
        constraintSolver.isSeparable(startNode, endNode, 0);
        constraintSolver.isSeparable(endNode, startNode, 0);
      }
      if (lastNode != null) {
        constraintSolver.isSeparable(lastNode, startNode, 1);
      }
      lastNode = startNode;
    }
  }

  /**
   * Apply a separation constraint.
   \param constraint to apply.
   */
  private void applySeparation(
      TSSeparationConstraint constraint) {
    // Converts the pixel spacing into a level count: one level per extent plus gap, rounded up,
    // plus one. Example: spacing 100, nodeGap 20 and maxNodeExtent 40 give ceil(80 / 60) + 1 = 3.
    int separation = (int) Math.ceil((constraint.getSpacing() - nodeGap) / (maxNodeExtent + nodeGap)) + 1;
    boolean result = true;
    // Only constraints along the level direction or opposite to it act; for the opposite direction
    // the lists are swapped so that separation still runs from earlier to later levels. Any other
    // direction leaves result true, so the constraint stays fulfilled without separations.
    if (matchesDirection((TSHasDirectionConstraint) constraint)) {
      result = addSeparationBetween(constraint.getFirstNodeList(),
                                    constraint.getSecondNodeList(), separation);
    } else if (isReversedDirection(constraint)) {
      result = addSeparationBetween(constraint.getSecondNodeList(),
                                    constraint.getFirstNodeList(), separation);
    }
    if (!result) {
      constraint.setFulfilled(false);
    }
  }

  /**
   * Apply a sequence constraint.
   \param constraint to apply constraint.
   */
  private void applySequence(
      TSSequenceConstraint constraint) {
    // Same conversion as in applySeparation: spacing 100, gap 20 and extent 40 put 3 levels
    // between neighbours in the sequence.
    int separation = (int) Math.ceil((constraint.getSpacing() - nodeGap) / (maxNodeExtent + nodeGap)) + 1;
    if ((matchesDirection((TSHasDirectionConstraint) constraint)) || (isReversedDirection(constraint))) {
      // Copied so that reversing the order for the opposite direction leaves the constraint's own
      // list as it is.
      List nodes = new TSArrayList(constraint.getNodeList());
      if (isReversedDirection(constraint)) {
        Collections.reverse(nodes);
      }
      // A sequence of zero or one node needs no separation and opens no solver group.
      if (nodes.size() < 2) {
        return;
      }
      // begin and end bracket the sequence so one rollback can discard every separation added for
      // it; the loop stops at the first refused pair.
      constraintSolver.begin();

      Iterator iterator = nodes.iterator();
      TSNode node1 = (TSNode) iterator.next();
      TSNode node2;
      boolean failed = false;
      while (iterator.hasNext() && !failed) {
        node2 = (TSNode) iterator.next();
        // Each consecutive pair must be separation levels apart in list order.
        if (!constraintSolver.isSeparable(node1, node2, separation)) {
          constraintSolver.rollback();
          failed = true;
          constraint.setFulfilled(false);
        }
        node1 = node2;
      }
      constraintSolver.end();
    }
  }

  /**
   * Apply a band region constraint.
   \param constraint constraint to apply.
   */
  private void applyBandRegion(
      TSBandFloatingRegionConstraint constraint) {
    // A band whose orientation matches the level direction places no limit on levels, so it is
    // skipped without being marked.
    if (matchesOrientation((TSHasOrientationConstraint) constraint)) {
      return;
    }
    // Converts the distance into the number of levels the band may span, rounded down. Example:
    // distance 100, gap 20 and extent 40 give floor(120 / 60) = 2. A distance of 30 gives floor(50
    // / 60) = 0, which the next check raises to 1.
    int separation = (int) Math.floor((constraint.getDistance() + nodeGap) / (maxNodeExtent + nodeGap));
    if (separation == 0) {
      separation = 1;
    }
    if (!addBandSpacing(constraint.getNodeList(), separation)) {
      constraint.setFulfilled(false);
    }
  }

  // Utility methods.
  /**
   * Set the nodes in a separated band.
   \param nodes nodes
   \param separation separation
   \return true if successful
   */
  private boolean addBandSpacing(List nodes, int separation) {
    // All separations of the band are bracketed, so a refusal rolls back the whole band.
    constraintSolver.begin();
    // Each call gets its own fresh reference variable for the band.
    Object bandNode = new Object();
    for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
      // First every node is placed at or after the band variable.
      constraintSolver.isSeparable(bandNode, iterator.next(), 0);
    }
    boolean result = true;

    for (Iterator iterator = nodes.iterator(); iterator.hasNext() && result;) {
      // Then the band variable may be at most separation - 1 before each node, so every node falls
      // in the range band to band + separation - 1. Example: separation 3 allows three adjacent
      // levels; separation 1 forces a single level, which is how addSequentialLinks uses it.
      if (!(constraintSolver.isSeparable(iterator.next(), bandNode, -(separation - 1)))) {
        result = false;
        constraintSolver.rollback();
      }
    }
    constraintSolver.end();
    return result;
  }

  /**
   * Separate sets of nodes.
   \param sourceNodes source nodes
   \param targetNodes target nodes
   \param separation separation
   \return true if successful
   */
  private boolean addSeparationBetween(List sourceNodes, List targetNodes, int separation) {
    // The intermediate variable avoids a separation per source-target pair. Each source lies at or
    // before it and each target at least separation after it, so every target ends at least
    // separation after every source. Example: two sources and three targets need five separations
    // instead of six. A refusal rolls back all of them.
    constraintSolver.begin();
    Object separationNode = new Object();
    for (Iterator iterator = sourceNodes.iterator(); iterator.hasNext();) {
      constraintSolver.isSeparable(iterator.next(), separationNode, 0);
    }
    boolean result = true;

    for (Iterator iterator = targetNodes.iterator(); iterator.hasNext() && result;) {
      if (!(constraintSolver.isSeparable(separationNode, iterator.next(), separation))) {
        result = false;
        constraintSolver.rollback();
      }
    }
    constraintSolver.end();
    return result;
  }

  /**
   * Keep the nodes on a single level.
   \param nodes nodes to align
   \return true if successful
   */
  private boolean addSequentialLinks(List nodes) {
    // A band one level wide, so all nodes share a level.
    return addBandSpacing(nodes, 1);
  }

  // The resulting nodes are constrained to appear at the index in the nodes
  // map.
  /**
   * Order an alignment.
   \param constraint to order.
   */
  private void orderAlignment(TSAlignmentConstraint constraint) {
    // Copied so that sorting leaves the constraint's list in place; nodes are ordered by the rank
    // computeRanks gave them.
    List nodes = new TSArrayList(constraint.getNodeList());
    TSSort.sort(nodes, new java.util.Comparator() {

      /**
        * Compare two nodes.
        \param object1 first object
        \param object2 second object
        \return an int describing the relative comparison of the two nodes
        */
      public int compare(Object object1, Object object2) {
        int level1 = ((Integer) nodeOrder.get(object1)).intValue();
        int level2 = ((Integer) nodeOrder.get(object2)).intValue();
        return (level1 < level2 ? -1 :
            (level1 > level2 ? 1 :
                0));
      }
    });

    // Place the nodes in sequential order based on their position.
    TSDNode[] array = new TSDNode[nodes.size()];
    // The outer group holds every accepted node; each node's trials get their own inner group, so
    // a refused placement rolls back only that trial.
    constraintSolver.begin();
    boolean result = false;
    int count = 0;
    // result doubles as a failure flag: it is set true for each node and cleared when the node is
    // placed, so the loop ends early only when a node fits nowhere.
    for (Iterator iterator = nodes.iterator(); iterator.hasNext() && !result;) {
      TSDNode node = (TSDNode) iterator.next();
      result = true;
      constraintSolver.begin();
      // The array is filled as in insertion sort. The node is tried at the end first, between
      // array[index-1] and array[index+1]; on refusal the lower neighbour shifts up one slot and
      // the next slot down is tried.
      for (int index = count; index >= 0 && result; index--) {
        TSDNode lower = null;
        TSDNode upper = null;
        if (index > 0) {
          lower = array[index - 1];
        }
        if (index < count) {
          upper = array[index + 1];
        }
        // A slot is accepted when the node can sit one level after its lower neighbour and one
        // level before its upper neighbour.
        if (((lower != null) && (!constraintSolver.isSeparable(lower, node, 1))) || ((upper != null) &&
            (!constraintSolver.isSeparable(node, upper, 1)))) {
          // Shifting the lower neighbour into this slot keeps the placed nodes contiguous while
          // the node moves further down.
          array[index] = lower;
          constraintSolver.rollback();
        } else {
          array[index] = node;
          result = false;
        }
      }
      constraintSolver.end();
      count++;
    }
    // A node that fits in no slot leaves result true, so the whole alignment is rolled back and
    // marked unfulfilled.
    if (result) {
      constraintSolver.rollback();
      constraint.setFulfilled(false);
    }
    constraintSolver.end();
  }

  // Utility methods
  /**
   * Check if the constraint matched the alignment orientation.
   \param constraint constraint to check.
   \return true if the constraint has the correct orientation
   */
  private boolean matchesOrientation(TSHasOrientationConstraint constraint) {
    // Orientation 0 matches a vertical level direction and orientation 1 a horizontal one; any
    // other value matches neither.
    boolean isVertical = false;
    if (isVertical()) {
      isVertical = constraint.getOrientation() == 0;
    } else {
      isVertical = constraint.getOrientation() == 1;
    }
    return isVertical;
  }

  /**
   * Check whether the current layout level is vertical.
   \return true for a vertical level
   */
  private boolean isVertical() {
    // Level values 1 and 3 count as vertical, 0 and 2 do not.
    return layoutGraph.getLevel() == 1 ||
        layoutGraph.getLevel() == 3;
  }

  /**
   * Does the constraint direction match the current layout level.
   \param constraint to check
   \return true if it matches
   */
  private boolean matchesDirection(TSHasDirectionConstraint constraint) {
    // Matches when the level value and the constraint direction are the same value from 0 to 3;
    // other values never match.
    return ((layoutGraph.getLevel() == 0) &&
        (constraint.getDirection() == 0)) ||
        ((layoutGraph.getLevel() == 2) &&
            (constraint.getDirection() == 2)) ||
        ((layoutGraph.getLevel() == 3) &&
            (constraint.getDirection() == 3)) ||
        ((layoutGraph.getLevel() == 1) &&
            (constraint.getDirection() == 1));
  }

  /**
   * Is the constraint direction opposite to the current layout level.
   \param constraint to check
   \return true if it is opposite
   */
  private boolean isReversedDirection(TSHasDirectionConstraint constraint) {
    // Opposite pairs are 0 with 2 and 1 with 3. Example: level 1 with direction 3 is reversed, so
    // a sequence is walked backwards.
    return ((layoutGraph.getLevel() == 0) &&
        (constraint.getDirection() == 2)) ||
        ((layoutGraph.getLevel() == 2) &&
            (constraint.getDirection() == 0)) ||
        ((layoutGraph.getLevel() == 3) &&
            (constraint.getDirection() == 1)) ||
        ((layoutGraph.getLevel() == 1) &&
            (constraint.getDirection() == 3));
  }

  /**
   * Compute the rank order of the nodes. Aligned nodes are collapsed into one
   \node and edges that close cycles are dropped before ranking.
   */
  private void computeRanks() {
    // Ranking runs on a separate TSGraph, so edges can be redirected and removed without touching
    // the layout graph.
    TSGraph graph = new TSGraph();

    // The map holds both directions between graph nodes and their copies, hence room for twice the
    // node count.
    Map mapping = new TSHashMap(getGraph().numberOfNodes() * 2);
    for (TSNode node : (List<TSNode>) getGraph().nodes()) {
      TSNode newNode = graph.addNode();
      mapping.put(node, newNode);
      mapping.put(newNode, node);       
    }

    for (TSEdge edge : (List<TSEdge>) getGraph().edges()) {
      graph.addEdge((TSNode) mapping.get(edge.getSourceNode()),
                    (TSNode) mapping.get(
                    edge.getTargetNode()));
         
    }

    // Consecutive level groups of fixed nodes are linked through a joint node: every node of one
    // level points into it, and it points to every node of the next level. The added edges, not
    // nodes, are collected in jointNodes.
    List levelNodes = groupByLevel(layoutGraph.getNodes());
    List jointNodes = new com.ralrotro.common.ObjectLinkedList();
    // With one level or none, no joint edges are added.
    if (levelNodes.size() > 1) {
      Iterator lists = levelNodes.iterator();
      List list1 = (List) lists.next();
      while (lists.hasNext()) {
        List list2 = (List) lists.next();
        TSNode jointNode = graph.addNode();
        for (Iterator iterator = list1.iterator(); iterator.hasNext();) {
          jointNodes.add(graph.addEdge((TSNode) mapping.get(iterator.next()),
                                       jointNode));
        }
        for (Iterator iterator = list2.iterator(); iterator.hasNext();) {
          jointNodes.add(graph.addEdge(jointNode,
                                       (TSNode) mapping.get(iterator.next())));
        }
        list1 = list2;
      }
    }

    Map collapsedNodes = new TSHashMap();
    for (Iterator constraints = getConstraints().iterator(); constraints.hasNext();) {
      TSConstraint constraint = (TSConstraint) constraints.next();
      if ((constraint.isFulfilled()) && (constraint instanceof TSAlignmentConstraint)) {
        TSAlignmentConstraint alignment =
            (TSAlignmentConstraint) constraint;
        // Only alignments whose orientation does not match, which must share a level, are
        // collapsed; matching ones are ordered by rank later.
        if (!(matchesOrientation((TSHasOrientationConstraint) alignment))) {
          List nodes = alignment.getNodeList();
          boolean fixed = false;
          for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
            Object fixedNode = iterator.next();
            // An alignment containing any fixed node is not collapsed.
            if (fixedNodes.contains(fixedNode)) {
              fixed = true;
            }
          }
          if (fixed) {
            continue;
          }

          boolean isCollapsed = false;
          // Members collapse into the copy of the first member, unless some member already belongs
          // to an earlier collapse. Then that target is reused, so overlapping alignments merge
          // into one node.
          TSNode targetNode = (TSNode) mapping.get(nodes.get(0));
          for (Iterator nodeIterator = nodes.iterator(); (!isCollapsed) && nodeIterator.hasNext();) {
            TSNode newNode = (TSNode) mapping.get(nodeIterator.next());
            if (collapsedNodes.containsKey(newNode)) {
              targetNode = (TSNode) collapsedNodes.get(newNode);
              isCollapsed = true;
            }
          }

          // Edges are copied into lists before redirection, because redirecting changes the very
          // edge lists that would otherwise be iterated.
          for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
            TSNode node = (TSNode) mapping.get(iterator.next());
            List incomingEdges = new TSArrayList(node.inEdges());
            for (Iterator edges = incomingEdges.iterator(); edges.hasNext();) {
              ((TSEdge) edges.next()).setTargetNode(targetNode);
            }
            List outEdges = new TSArrayList(node.outEdges());
            for (Iterator edges = outEdges.iterator(); edges.hasNext();) {
              ((TSEdge) edges.next()).setSourceNode(targetNode);
            }
            // Every member copy maps to its target, including the target itself.
            collapsedNodes.put(node, targetNode);
          }
        }
      }
    }

    // Compute rank order.
    TopologicalOrder layout = new TopologicalOrder();
    // jointNodes is passed as the item list, and the items TopologicalOrder returns are kept as
    // the acyclic edge set.
    ItemHolder input = new ItemHolder();
    input.setGraph(graph);
    input.setItems(jointNodes);
    layout.setInput(input);
    layout.start();
    Set acyclicEdges = new ObjectHashSet(((HierarchyResult) layout.getOutput()).getItems());

    // Edges outside that set are gathered first and removed afterwards, so graph.edges() does not
    // change while it is walked.
    List graphEdges = new com.ralrotro.common.ObjectLinkedList();
    for (TSEdge edge : (List<TSEdge>) graph.edges()) {
      if (!(acyclicEdges.contains(edge))) {
        graphEdges.add(edge);
      }
    }
    for (TSEdge edge : (List<TSEdge>) graphEdges) {
      graph.remove(edge);
    }

    // The topological sort runs on the remaining edges and gives each copy node an order.
    TopologicalSortTask task = new TopologicalSortTask();
    GraphAdapter adapter = new GraphAdapter(graph);
    NodeOrdering3 order = new NodeOrdering3(graph.numberOfNodes());
    task.setInputData(adapter);
    task.setOutputData(order);
    task.execute();

    // Each graph node takes the order of its copy, or of its collapse target, so collapsed aligned
    // nodes share one rank.
    nodeOrder.clear();
    for (TSNode node : (List<TSNode>) getGraph().nodes()) {
      TSNode targetNode = (TSNode) mapping.get(node);
      TSNode collapsedNode = (TSNode) collapsedNodes.get(targetNode);
      if (collapsedNode != null) {
        targetNode = collapsedNode;
      }
      nodeOrder.put(node, new Integer(order.getOrder(targetNode)));
    }
  }

  /**
   * Group the nodes so they can be sequentially ordered.
   \param allNodes all nodes
   \return a List of node groups
   */
  private List groupByLevel(List allNodes) {
    // The TreeMap keeps groups in ascending level order, and levels with no node produce no group.
    // Example: nodes at levels 0, 0 and 3 give two lists, [a, b] and [c].
    Map map = new TreeMap();
    for (Iterator iterator = allNodes.iterator(); iterator.hasNext();) {
      TSNode node = (TSNode) iterator.next();
      Integer level = new Integer(layerAssignment.getValue(node));
      List group = (List) map.get(level);
      if (group == null) {
        group = new com.ralrotro.common.ObjectLinkedList();
        map.put(level, group);
      }
      group.add(node);
    }
    return new TSArrayList(map.values());
  }

  /**
   * Compute the levels for hierarchical ordering.
   */
  private void computeLevels() {
    // LevelAssigner receives the layout node list, with getLevel() as limit and getWeight() as
    // offset; its output becomes layerAssignment, which every later step reads.
    LevelAssigner map = new LevelAssigner();
    PagedEntries input = new PagedEntries();
    input.setEntries(layoutGraph.getNodes());
    input.setLimit(layoutGraph.getLevel());
    input.setOffset(layoutGraph.getWeight());
    map.setInput(input);
    map.start();
    layerAssignment = (NodeIndexMap) map.getOutput();
  }

  /**
   * Assign each node to a location on a level.
   */
  private void assignLayerPositions() {
    // One variable per level, chained one apart starting from the anchor.
    List levelNodes = createLevelVariables();

    LinearForceSystem system = new LinearForceSystem(constraintSolver.getNodes().size());
    for (Iterator iterator = layoutGraph.getNodes().iterator(); iterator.hasNext();) {
      TSNode node = (TSNode) iterator.next();
      // Each fixed node gets a spring of weight 1 toward the variable of its current level.
      system.addSpring(node,
                               levelNodes.get(
          layerAssignment.getValue(node)),
                               1);
    }
    // solvePositions adds every recorded separation as a constraint, so the result honours them.
    ValueLookup values = solvePositions(system);

    // A missing or empty value map is replaced before writing, so putValue has a map to store
    // into.
    if ((layerAssignment.getValues() == null) ||
        (layerAssignment.getValues().isEmpty())) {
      layerAssignment.setValues(
          new TSHashMap(layoutGraph.getNodes().size()));
    }
    for (Iterator iterator = layoutGraph.getNodes().iterator(); iterator.hasNext();) {
      TSNode node = (TSNode) iterator.next();
      // Adding 0.01 before rounding turns 2.49 into level 3 while 2.48 stays 2.
      layerAssignment.putValue(node,
                               (int) Math.round(
                               0.01 + values.getValue(node)));
    }
    // The group opened here is not closed in this method; addLevelOrdering's separations go into
    // it, and applyEdgeConstraints calls rollback after this step.
    constraintSolver.begin();
    addLevelOrdering();
  }

  /**
   * Create variables for each level.
   \return a List with one variable per level
   */
  private List createLevelVariables() {
    // Uses the current levels of the fixed nodes, so there is one variable for each level from 0
    // up to the highest.
    int layerCount = countLayers();
    List layers = new TSArrayList(layerCount);
    for (int count = 0; count < layerCount; count++) {
      layers.add(new Object());
      // The first level variable lies at or after the anchor, and each later one at least one
      // after its predecessor. Example: three levels give anchor <= L0, L0 + 1 <= L1, L1 + 1 <=
      // L2.
      if (count == 0) {
        constraintSolver.isSeparable(anchorNode, layers.get(count), 0);
      } else {
        constraintSolver.isSeparable(layers.get(count - 1),
                                       layers.get(count), 1);
      }
    }
    return layers;
  }

  /**
   * Keep the nodes ordered within each level.
   */
  private void addLevelOrdering() {
    // Every fixed node is pinned by zero separations both ways to the first fixed node seen on its
    // level; the TreeMap keeps those first nodes in ascending level order.
    Map levelEnds = new TreeMap();
    for (Iterator iterator = layoutGraph.getNodes().iterator(); iterator.hasNext();) {
      TSNode node = (TSNode) iterator.next();
      Integer level = new Integer(layerAssignment.getValue(node));
      TSNode lastNode = (TSNode) levelEnds.get(level);
      if (lastNode == null) {
        levelEnds.put(level, node);
      } else {
        constraintSolver.isSeparable(lastNode, node, 0);
        constraintSolver.isSeparable(node, lastNode, 0);
      }
    }
    // The guard keeps iterator.next from running on an empty map. Each level's first node is then
    // put at least one level after the previous one, so fixed levels keep their order without
    // fixing the gaps between them.
    if (!(layoutGraph.getNodes().isEmpty())) {
      Iterator iterator = levelEnds.values().iterator();
      TSNode previous = (TSNode) iterator.next();
      while (iterator.hasNext()) {
        TSNode node = (TSNode) iterator.next();
        constraintSolver.isSeparable(previous, node, 1);
        previous = node;
      }
    }
  }

  /**
   * Find edges to invert to make the graph acyclic.
   \return a List of edges
   */
  private List findFeedbackEdges() {
    // Nodes with no incoming edge go to the front of the start list, so the depth-first search
    // starts from sources before any other node.
    DfsSearch search = new DfsSearch();
    SubgraphSelection selection = new SubgraphSelection(getGraph());
    com.ralrotro.common.ObjectLinkedList startNodes = new com.ralrotro.common.ObjectLinkedList();
    for (TSNode node : (List<TSNode>) getGraph().nodes()) {
      if (node.inDegree() == 0) {
        startNodes.addFirst(node);
      } else {
        startNodes.addLast(node);
      }
    }
    selection.setNodeList(startNodes);
    SearchLabelStore labels =
        new SearchLabelStore(getGraph().numberOfNodes(),
                             getGraph().numberOfEdges());
    search.setInputData(selection);
    search.setOutputData(labels);
    search.execute();

    // Keeps the out-edges that the search labels with flow 1 or 2, gathered node by node in the
    // order of the label store's node list.
    List feedbackEdges = new TSArrayList(getGraph().numberOfEdges());
    for (Iterator nodes = labels.getNodeList().iterator(); nodes.hasNext();) {
      TSNode node = (TSNode) nodes.next();
      for (TSEdge edge : (List<TSEdge>) node.outEdges()) {
        int flow = labels.getEdgeFlow(edge);
        if ((flow == 1) || (flow == 2)) {
          feedbackEdges.add(edge);
        }
      }
    }
    return feedbackEdges;
  }

  /**
   * Find edges that can be left fixed in their current orientation.
   \return a List of edges
   */
  private List findFixedEdges() {
    // Built from the current layout node list, which group constraints may have shortened; it
    // shadows the field of the same name.
    Set fixedNodes = new ObjectHashSet(layoutGraph.getNodes());
    int layerCount = countLayers();

    TSGraph graph = new TSGraph();
    // Only non-fixed nodes get copies; fixed nodes are represented by one dummy node per level.
    Map tempNodeMap = new TSHashMap(getGraph().numberOfNodes());
    for (TSNode node : (List<TSNode>) getGraph().nodes()) {
      if (!(fixedNodes.contains(node))) {
        tempNodeMap.put(node, graph.addNode());
      }
    }

    // Dummy nodes are chained level by level, and the chain edges are collected so they can be
    // given to TopologicalOrder and left out of the result.
    TSNode[] dummyNodes = new TSNode[layerCount];
    List jointNodes = new com.ralrotro.common.ObjectLinkedList();
    for (int count = 0; count < layerCount; count++) {
      dummyNodes[count] = graph.addNode();
      if (count > 0) {
        jointNodes.add(graph.addEdge(dummyNodes[count - 1], dummyNodes[count]));
      }
    }

    // Edges between two fixed nodes are left out; an edge with one fixed end is attached to the
    // dummy of that end's level. Example: an edge from a fixed node at level 2 to a free node
    // becomes an edge from dummy 2 to the free node's copy.
    for (TSEdge edge : (List<TSEdge>) getGraph().edges()) {
      if (!(fixedNodes.contains(edge.getSourceNode())) || !(fixedNodes.contains(
          edge.getTargetNode()))) {
        TSNode sourceNode = null;
        TSNode targetNode = null;
        if (fixedNodes.contains(edge.getSourceNode())) {
          sourceNode =
              dummyNodes[layerAssignment.getValue(edge.getSourceNode())];
        } else {
          sourceNode = (TSNode) tempNodeMap.get(edge.getSourceNode());
        }
        if (fixedNodes.contains(edge.getTargetNode())) {
          targetNode =
              dummyNodes[layerAssignment.getValue(edge.getTargetNode())];
        } else {
          targetNode = (TSNode) tempNodeMap.get(edge.getTargetNode());
        }
        // The user object links each copy back to its graph edge, so the result can be mapped
        // back.
        graph.addEdge(sourceNode, targetNode).setUserObject(edge);
      }
    }

    TopologicalOrder layout = new TopologicalOrder();
    ItemHolder input = new ItemHolder();
    input.setGraph(graph);
    input.setItems(jointNodes);
    layout.setInput(input);
    layout.start();
    HierarchyResult output = (HierarchyResult) layout.getOutput();
    // Output items that are chain edges are dropped, and the rest are returned as their graph
    // edges.
    Set nodes = new ObjectHashSet(jointNodes);
    List fixedEdges = new com.ralrotro.common.ObjectLinkedList();
    for (TSEdge edge : (List<TSEdge>) output.getItems()) {
      if (!(nodes.contains(edge))) {
        fixedEdges.add(edge.getUserObject());
      }
    }

    return fixedEdges;
  }

  /**
   * Apply Edge Constraints
   \param edges edges
   \param pass pass
   */
  private void applyEdgeConstraints(List edges, int pass) {
    // Edges missing from the list are appended after it, so the listed edges get their separations
    // first and win any conflict with the later ones.
    Set routedEdges = new ObjectHashSet(edges);
    for (TSEdge edge : (List<TSEdge>) getGraph().edges()) {
      if (!(routedEdges.contains(edge))) {
        edges.add(edge);
      }
    }

    // Edges whose forward separation is refused move to invertedEdges; iterator.remove is needed
    // because the list changes while it is walked.
    List invertedEdges = new com.ralrotro.common.ObjectLinkedList();
    for (Iterator iterator = edges.iterator(); iterator.hasNext();) {
      TSEdge edge = (TSEdge) iterator.next();
      if (!(constraintSolver.isSeparable(edge.getSourceNode(),
                                           edge.getTargetNode(), 1))) {
        iterator.remove();
        invertedEdges.add(edge);
      }
    }
    // Inverted edges get the reverse separation; an edge refused both ways is dropped from both
    // lists and gets no spring.
    for (Iterator iterator = invertedEdges.iterator(); iterator.hasNext();) {
      TSEdge edge = (TSEdge) iterator.next();
      if (!(constraintSolver.isSeparable(edge.getTargetNode(),
                                           edge.getSourceNode(), 1))) {
        iterator.remove();
      }
    }

    // Springs of weight 1 pull each edge's ends together in the direction in which it was
    // accepted.
    LinearForceSystem system = new LinearForceSystem(constraintSolver.getNodes().size());
    for (Iterator iterator = edges.iterator(); iterator.hasNext();) {
      TSEdge edge = (TSEdge) iterator.next();
      system.addSpring(edge.getSourceNode(), edge.getTargetNode(), 1);
    }
    for (Iterator iterator = invertedEdges.iterator(); iterator.hasNext();) {
      TSEdge edge = (TSEdge) iterator.next();
      system.addSpring(edge.getTargetNode(), edge.getSourceNode(), 1);
    }

    // Solve constraints
    ValueLookup values = solvePositions(system);
    // Pass 0 discards the edge separations, adds group constraints from the solved levels, and
    // rebuilds level positions.
    if (pass == 0) {
      constraintSolver.rollback();
      applyGroupConstraints(values);
      assignLayerPositions();
    } else {
      double ratio = computeAspectRatio();
      double desiredRatio = layoutGraph.getNodeSpacing();
      // For level values 0 and 2 the requested ratio is inverted, just as computeAspectRatio
      // inverts there. Example: node spacing 2 becomes 0.5.
      if ((layoutGraph.getLevel() == 0) ||
          (layoutGraph.getLevel() == 2)) {
        if (desiredRatio > 0) {
          desiredRatio = 1 / desiredRatio;
        }
      }
      // A requested ratio of 0 turns folding off; otherwise folding happens only when the
      // drawing's ratio exceeds the requested one.
      if ((desiredRatio == 0) || (ratio <= desiredRatio)) {
        for (Iterator iterator = getGraph().nodes().iterator(); iterator.hasNext();) {
          TSNode node = (TSNode) iterator.next();
          layerAssignment.putValue(node,
                                   (int) Math.round(
              values.getValue(node)));
        }
      } else {
        getGraph().setAttribute("horizontalCompaction", Boolean.TRUE);
        // compactByDensity moves node centres so that each node's centre Y holds its folded level.
        compactByDensity(ratio, desiredRatio, values);
        for (Iterator iterator = getGraph().nodes().iterator(); iterator.hasNext();) {
          TSDNode node = (TSDNode) iterator.next();
          layerAssignment.putValue(node,
                                   (int) Math.round(node.getLocalCenterY()));
        }
        // This pass's separations are discarded, and level positions are rebuilt with every graph
        // node standing in for the layout node list; the list is restored right after.
        constraintSolver.rollback();
        List nodes = layoutGraph.getNodes();
        layoutGraph.setNodes(getGraph().nodes());
        assignLayerPositions();
        layoutGraph.setNodes(nodes);

        // Edge separations are added again on top of the rebuilt positions: each edge gets the
        // forward separation, or the reverse one if forward is refused. Only the side effect of
        // the two isSeparable calls matters here.
        constraintSolver.rollback();
        List allEdges = new com.ralrotro.common.ObjectLinkedList(edges);
        allEdges.addAll(invertedEdges);
        for (Iterator iterator = allEdges.iterator(); iterator.hasNext();) {
          TSEdge edge = (TSEdge) iterator.next();
          if (!constraintSolver.isSeparable(edge.getSourceNode(), edge.getTargetNode(), 1) && !constraintSolver.isSeparable(edge.getTargetNode(), edge.getSourceNode(), 1)) {
            continue;
          }
        }

        // The new system anchors each node to its rounded folded Y with weight 1, and
        // solvePositions adds the current separations.
        system = new LinearForceSystem(constraintSolver.getNodes().size());
        for (TSDNode node : (List<TSDNode>) getGraph().nodes()) {
          system.addAnchor(node, (int) Math.round(node.getLocalCenterY()), 1);
        }
        values = solvePositions(system);

        // Same 0.01 bias before rounding as in assignLayerPositions.
        for (Iterator iterator = getGraph().nodes().iterator(); iterator.hasNext();) {
          TSNode node = (TSNode) iterator.next();
          layerAssignment.putValue(node,
                                   (int) Math.round(
              0.01 + values.getValue(node)));
        }
      }
    }
  }

  /**
   * Apply group constraints.
   \param values nodal positions to order
   */
  private void applyGroupConstraints(ValueLookup values) {
    // Finds the highest solved level, so per-level buckets can be indexed directly by level.
    int maxLevelCount = 0;
    for (Iterator nodes = getGraph().nodes().iterator(); nodes.hasNext();) {
      TSNode node = (TSNode) nodes.next();
      maxLevelCount = Math.max(maxLevelCount,
                               (int) Math.round(values.getValue(node)));
    }
    maxLevelCount++;
    // levels is shared by all group constraints, and each constraint overwrites its first
    // levelCount entries.
    int[] levels = new int[maxLevelCount];

    for (Iterator constraints = getConstraints().iterator(); constraints.hasNext();) {
      TSConstraint constraint = (TSConstraint) constraints.next();
      if ((!constraint.isFulfilled()) ||
          (!(constraint instanceof TSClosedGroupConstraint) &&
           !(constraint instanceof TSOpenGroupConstraint))) {
        continue;
      }
      List nodes = ((TSNodeListConstraint) constraint).getNodeList();

      // Members are bucketed by rounded solved level; levels records each occupied level once, in
      // first-seen order, and is sorted afterwards.
      int levelCount = 0;
      List[] nodeGroups = new com.ralrotro.common.ObjectLinkedList[maxLevelCount];
      for (Iterator iterator = nodes.iterator(); iterator.hasNext();) {
        TSNode node = (TSNode) iterator.next();
        int level = (int) Math.round(values.getValue(node));
        List group = nodeGroups[level];
        if (group == null) {
          nodeGroups[level] = new com.ralrotro.common.ObjectLinkedList();
          levels[levelCount] = level;
          levelCount++;
        }
        nodeGroups[level].add(node);
      }
      new SortHelper().sortInts(levelCount, levels);
      constraintSolver.begin();

      boolean failed = false;
      // The first node of each occupied level is linked to the first node of the next occupied
      // level by -1 separations both ways. Under the reading used here this keeps them at most one
      // level apart, so occupied levels stay adjacent.
      for (int count = 0; (!failed) && (count < levelCount - 1); count++) {
        Object fromNode = nodeGroups[levels[count]].get(0);
        Object toNode = nodeGroups[levels[count + 1]].get(0);
        if (!(constraintSolver.isSeparable(fromNode, toNode, -1))) {
          failed = true;
        }
        if (!(constraintSolver.isSeparable(toNode, fromNode, -1))) {
          failed = true;
        }
      }

      // Every member is then kept between the first node of the lowest and the first node of the
      // highest occupied level.
      Object from = nodeGroups[levels[0]].get(0);
      Object to = nodeGroups[levels[(levelCount - 1)]].get(0);
      for (int count = 0; (!failed) && (count < levelCount); count++) {
        for (Iterator iterator = nodeGroups[levels[count]].iterator();
             (!failed) && iterator.hasNext();) {
          Object node = iterator.next();
          if (!(constraintSolver.isSeparable(from, node, 0))) {
            failed = true;
          }
          if (!(constraintSolver.isSeparable(node, to, 0))) {
            failed = true;
          }
        }
      }

      // Any refusal rolls back this constraint's separations and marks it unfulfilled; the
      // remaining group constraints still run.
      if (failed) {
        constraintSolver.rollback();
        constraint.setFulfilled(false);
      }
      constraintSolver.end();
    }
  }

  /**
   * Get the aspect ratio of the current graph.
   \return ratio
   */
  private double computeAspectRatio() {
    // These start values let the first node set all four bounds.
    double left = Double.MAX_VALUE;
    double right = -Double.MAX_VALUE;
    double top = Double.MAX_VALUE;
    double bottom = -Double.MAX_VALUE;

    for (Iterator iterator = getGraph().nodes().iterator(); iterator.hasNext();) {
      TSDNode node = (TSDNode) iterator.next();
      left = Math.min(left, node.getLocalLeft());
      right = Math.max(right, node.getLocalRight());
      top = Math.min(top, node.getLocalBottom());
      bottom = Math.max(bottom, node.getLocalTop());
    }

    // Width over height of the node bounds, inverted for level values 0 and 2. Example: bounds 400
    // wide and 100 tall give 4, or 0.25 when inverted.
    double ratio = (right - left) / (bottom - top);
    if ((layoutGraph.getLevel() == 0) ||
        (layoutGraph.getLevel() == 2)) {
      ratio = 1 / ratio;
    }
    return ratio;
  }

  /**
   * Fold the levels to approach the desired aspect ratio.
   \param currentAspect ratio
   \param desiredAspect ratio
   \param values level values
   */
  private void compactByDensity(double currentAspect, double desiredAspect,
                                ValueLookup values) {
    double left = Double.MAX_VALUE;
    double right = -Double.MAX_VALUE;
    double top = Double.MAX_VALUE;
    double bottom = -Double.MAX_VALUE;
    int maxLevel = 0;
    for (TSDNode node : (List<TSDNode>) getGraph().nodes()) {
      double nodeLeft = 0;
      double nodeRight = 0;
      double nodeTop = 0;
      double nodeBottom = 0;
      // For level values 0 and 2 the axes are swapped: the left/right span comes from bottom and
      // top, the top/bottom span comes from left and right, and each node's centre Y is copied
      // into centre X.
      if ((layoutGraph.getLevel() == 0) ||
          (layoutGraph.getLevel() == 2)) {
        nodeLeft = node.getLocalBottom();
        nodeRight = node.getLocalTop();
        nodeTop = node.getLocalLeft();
        nodeBottom = node.getLocalRight();
        node.setLocalCenterX(node.getLocalCenterY());
      } else {
        nodeLeft = node.getLocalLeft();
        nodeRight = node.getLocalRight();
        nodeTop = Math.min(top, node.getLocalBottom());
        nodeBottom = Math.max(bottom, node.getLocalTop());
      }
      left = Math.min(left, nodeLeft);
      right = Math.max(right, nodeRight);
      top = Math.min(top, nodeTop);
      bottom = Math.max(bottom, nodeBottom);
      // maxLevel tracks the highest rounded level, which sizes the count array.
      maxLevel = Math.max(maxLevel, (int) Math.round(values.getValue(node)));
    }

    maxLevel++;
    int[] levelCount = new int[maxLevel];
    for (int count = 0; count < maxLevel; count++) {
      levelCount[count] = 0;
    }
    // Counts the nodes on each rounded level.
    for (Iterator iterator = getGraph().nodes().iterator(); iterator.hasNext();) {
      TSDNode node = (TSDNode) iterator.next();
      levelCount[(int) Math.round(values.getValue(node))]++;
    }

    // The most populated level wins, and ties keep the lowest level.
    int maxNodeCount = 0;
    int maxLevelId = 0;
    for (int count = 0; count < maxLevel; count++) {
      if (maxNodeCount < levelCount[count]) {
        maxNodeCount = levelCount[count];
        maxLevelId = count;
      }
    }
    double nodeLeft = Double.MAX_VALUE;
    double nodeRight = -Double.MAX_VALUE;
    for (TSDNode node : (List<TSDNode>) getGraph().nodes()) {
      if ((int) Math.round(values.getValue(node)) == maxLevelId) {
        nodeLeft = Math.min(nodeLeft, node.getLocalLeft());
        nodeRight = Math.max(nodeRight, node.getLocalRight());
      }
    }
    // s2 is the average width per node on that fullest level.
    double s2 = (nodeRight - nodeLeft) / maxNodeCount;

    // w is the extent per level along the other axis.
    double w = (bottom - top) / maxLevel;
    // Example: desiredAspect 1, 16 nodes, w 10 and s2 5 give s1 = sqrt(32), about 5.66.
    double s1 = Math.sqrt((desiredAspect * getGraph().numberOfNodes()) * w / s2);
    // Continuing the example: currentAspect 4 and a span of 56.6 give pagination = 2 + 56.6 /
    // (5.66 * 5) = 2 + 2 = 4.
    double pagination = Math.sqrt(currentAspect / desiredAspect) + (right - left) / (s1 * s2);
    // Half the pagination, rounded, is the number of slices, so 4 gives 2.
    assignCoordinates((int) Math.round(pagination / 2), values);
  }

  /**
   * Assign coordinates by slicing the graph horizontally.
   \param horizontalLevels number of horizontal slices
   \param values level values
   */
  private void assignCoordinates(int horizontalLevels, ValueLookup values) {
    // Centre Y takes the rounded solved level, so slices are stacked from levels.
    for (TSDNode node : (List<TSDNode>) getGraph().nodes()) {
      node.setLocalCenterY((int) Math.round(values.getValue(node)));
    }

    double minX = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = 0;
    for (TSDNode node : (List<TSDNode>) getGraph().nodes()) {
      double x = node.getLocalCenterX();
      double y = node.getLocalCenterY();
      minX = Math.min(minX, x);
      maxX = Math.max(maxX, x);
      maxY = Math.max(maxY, y);
    }

    // Each slice gets a page of maxY + 1 levels, so stacked slices never share a level.
    double pageHeight = maxY + 1;
    List levels = new com.ralrotro.common.ObjectLinkedList();
    // The list has one entry more than the slice count; the 0.1 in the index formula keeps every
    // index below horizontalLevels, so the last entry stays null.
    for (int count = 0; count <= horizontalLevels; count++) {
      levels.add(null);
    }
    for (TSDNode node : (List<TSDNode>) getGraph().nodes()) {
      // Example: two slices with X from 0 to 10: X 4 gives floor(8 / 10.1) = 0 and X 10 gives
      // floor(20 / 10.1) = 1.
      int level = (int) Math.floor(horizontalLevels * (node.getLocalCenterX() - minX) / (maxX - minX +
          0.1));
      if (levels.get(level) == null) {
        levels.set(level, new com.ralrotro.common.ObjectLinkedList());
      }
      ((List) levels.get(level)).add(node);
    }

    // layoutClusters reorders the slice list by the levels of a recursive layout, so each slice's
    // stacking position comes from that order.
    layoutClusters(levels);
    for (int count = 0; (count < levels.size()); count++) {
      if (levels.get(count) != null) {
        for (TSDNode node : (List<TSDNode>) levels.get(count)) {
          // The slice at position count moves down by count pages. Example: with pageHeight 5, a
          // node at level 3 in the second slice moves to 8.
          node.setLocalCenterY((count * pageHeight) + node.getLocalCenterY());
        }
      }
    }

    compressLevels();
  }

  /**
   * Compress levels into consecutive values.
   */
  private void compressLevels() {
    // The highest centre Y bounds the array of used levels.
    double maxLevel = 0;
    for (TSDNode node : (List<TSDNode>) getGraph().nodes()) {
      maxLevel = Math.max(maxLevel, node.getLocalCenterY());
    }
    int levelCount = (int) Math.round(maxLevel + 1);
    int[] sortedLevels = new int[levelCount];
    for (int count = 0; count < sortedLevels.length; count++) {
      sortedLevels[count] = 0;
    }
    for (Iterator iterator = getGraph().nodes().iterator(); iterator.hasNext();) {
      TSDNode node = (TSDNode) iterator.next();
      sortedLevels[(int) Math.round(node.getLocalCenterY())]++;
    }

    // Turns used levels into consecutive ranks in place, with the running count becoming the new
    // level. Example: nodes at levels 0, 2 and 7 map to 0, 1 and 2.
    int count = 0;
    for (int level = 0; level < sortedLevels.length; level++) {
      if (sortedLevels[level] > 0) {
        sortedLevels[level] = count++;
      }
    }

    // layerCounts, holding nodes per compressed level, and nodeList, holding all graph nodes, are
    // rebuilt here and shared with optimizeLayers and shiftGroups.
    layerCounts = new int[count];
    nodeList = new com.ralrotro.common.ObjectLinkedList();
    for (TSDNode node : (List<TSDNode>) getGraph().nodes()) {
      node.setLocalCenterY(sortedLevels[(int) Math.round(node.getLocalCenterY())]);
      layerCounts[(int) Math.round(node.getLocalCenterY())]++;
      nodeList.add(node);
    }

    optimizeLayers(count);
  }

  /**
   * Optimize the layering of a compressed graph.
   \param levelCount of levels
   */
  private void optimizeLayers(int levelCount) {
    // During the moves below no level may grow past the population of the fullest compressed
    // level.
    maxLayerSize = 0;
    for (int count = 0; count < levelCount; count++) {
      maxLayerSize = Math.max(maxLayerSize, layerCounts[count]);
    }

    // Sorts nodeList with a comparator on centre Y before the upward pass.
    TSSort.sort(nodeList, new java.util.Comparator() {

      /**
        * Compare two nodes.
        \param object1 first object
        \param object2 second object
        \return an int describing the relative comparison of the two nodes
        */
      public int compare(Object object1, Object object2) {
        TSDNode node1 = (TSDNode) object1;
        TSDNode node2 = (TSDNode) object2;

        if (node1.getLocalCenterY() > node2.getLocalCenterY()) {
          return 1;
        }
        if (node1.getLocalCenterY() > node2.getLocalCenterY()) {
          return -1;
        }
        return 0;
      }
    });

    // A node whose neighbours mostly lie at or above it moves to the nearest level above it that
    // has room, without reaching its highest upper neighbour.
    for (Iterator nodes = nodeList.iterator(); nodes.hasNext();) {
      int minUpLevel = Integer.MIN_VALUE;
      int maxDownLevel = Integer.MAX_VALUE;
      int upNodeCount = 0;
      int downNodeCount = 0;
      TSDNode node = (TSDNode) nodes.next();
      for (Iterator iterator = node.outAndInEdgeIterator(); iterator.hasNext();) {
        TSDEdge edge = (TSDEdge) iterator.next();
        TSDNode otherNode = (TSDNode) edge.getOtherNode(node);
        // Neighbours at equal Y count as above.
        if (otherNode.getLocalCenterY() <= node.getLocalCenterY()) {
          minUpLevel = (int) Math.round(
              Math.max(minUpLevel,
                       otherNode.getLocalCenterY()));
          upNodeCount++;
        } else {
          maxDownLevel = (int) Math.round(
              Math.min(maxDownLevel,
                       otherNode.getLocalCenterY()));
          downNodeCount++;
        }
      }

      // More than half of the node's edges must lead up. Example: a node at level 5 with
      // neighbours at 1 and 2 and one below has degree 3 and qualifies; levels 3 and 4 are
      // candidates, and 4 wins unless it is full.
      if (upNodeCount * 2 > node.degree()) {
        int bestLevel = -1;
        for (int count = minUpLevel + 1;
             count < node.getLocalCenterY(); count++) {
          if (layerCounts[count] < maxLayerSize) {
            bestLevel = Math.max(bestLevel, count);
          }
        }
        // layerCounts follows each move, so later capacity checks see current counts.
        if (bestLevel != -1) {
          layerCounts[(int) Math.round(node.getLocalCenterY())]--;
          node.setLocalCenterY(bestLevel);
          layerCounts[bestLevel]++;
        }
      }
    }

    // Orders nodes by descending centre Y for the downward pass.
    TSSort.sort(nodeList, new java.util.Comparator() {

      /**
        * Compare two nodes.
        \param object1 first object
        \param object2 second object
        \return an int describing the relative comparison of the two nodes
        */
      public int compare(Object object1, Object object2) {
        TSDNode node1 = (TSDNode) object1;
        TSDNode node2 = (TSDNode) object2;

        if (node1.getLocalCenterY() > node2.getLocalCenterY()) {
          return -1;
        }
        if (node1.getLocalCenterY() < node2.getLocalCenterY()) {
          return 1;
        }
        return 0;
      }
    });

    for (Iterator nodes = nodeList.iterator(); nodes.hasNext();) {
      int minUpLevel = Integer.MIN_VALUE;
      int maxDownLevel = Integer.MAX_VALUE;
      int upNodeCount = 0;
      int downNodeCount = 0;
      TSDNode node = (TSDNode) nodes.next();
      for (Iterator iterator = node.outAndInEdgeIterator(); iterator.hasNext();) {
        TSDEdge edge = (TSDEdge) iterator.next();
        TSDNode otherNode = (TSDNode) edge.getOtherNode(node);
        if (otherNode.getLocalCenterY() <= node.getLocalCenterY()) {
          minUpLevel = (int) Math.round(
              Math.max(minUpLevel,
                       otherNode.getLocalCenterY()));
          upNodeCount++;
        } else {
          maxDownLevel = (int) Math.round(
              Math.min(maxDownLevel,
                       otherNode.getLocalCenterY()));
          downNodeCount++;
        }
      }

      // Mirror of the upward move: more than half the edges must lead to strictly lower
      // neighbours, and the node takes the nearest level below it that has room, stopping short of
      // its nearest lower neighbour.
      if (downNodeCount * 2 > node.degree()) {
        int bestLevel = Integer.MAX_VALUE;
        for (int count = maxDownLevel - 1;
             count > node.getLocalCenterY(); count--) {
          if (layerCounts[count] < maxLayerSize) {
            bestLevel = Math.min(bestLevel, count);
          }
        }
        if (bestLevel != Integer.MAX_VALUE) {
          layerCounts[(int) Math.round(node.getLocalCenterY())]--;
          node.setLocalCenterY(bestLevel);
          layerCounts[bestLevel]++;
        }
      }
    }

    // Repeats until a round shifts no group.
    boolean reshifted = true;
    while (reshifted) {
      reshifted = false;
      TSSort.sort(nodeList, new java.util.Comparator() {

        /**
          * Compare two nodes.
          \param object1 first object
          \param object2 second object
          \return an int describing the relative comparison of the two nodes
          */
        public int compare(Object object1, Object object2) {
          TSDNode node1 = (TSDNode) object1;
          TSDNode node2 = (TSDNode) object2;

          if (node1.getLocalCenterY() > node2.getLocalCenterY()) {
            return 1;
          }
          if (node1.getLocalCenterY() > node2.getLocalCenterY()) {
            return -1;
          }
          return 0;
        }
      });
      List nestedSets = new com.ralrotro.common.ObjectLinkedList();
      Map nodeToGroupMap = new TSHashMap();
      Set touchedNodes = new ObjectHashSet();
      Set nodeSet1 = new ObjectHashSet();
      // Groups are formed by breadth-first search over edges whose ends lie on the same or
      // adjacent levels.
      for (TSDNode node : (List<TSDNode>) nodeList) {
        if (!(touchedNodes.contains(node))) {
          Set nodeSet2 = new ObjectHashSet();
          nestedSets.add(nodeSet2);
          List queue = new com.ralrotro.common.ObjectLinkedList();
          queue.add(node);
          nodeSet2.add(node);
          nodeToGroupMap.put(node, nodeSet2);
          touchedNodes.add(node);
          while (queue.size() > 0) {
            TSDNode tempNode = (TSDNode) queue.get(0);
            queue.remove(0);
            for (Iterator iterator = tempNode.outAndInEdgeIterator();
                 iterator.hasNext();) {
              TSDEdge edge = (TSDEdge) iterator.next();
              TSDNode otherNode = (TSDNode) edge.getOtherNode(tempNode);
              // A difference below 1.01 means equal or adjacent integer levels.
              if ((Math.abs(tempNode.getLocalCenterY() - otherNode.getLocalCenterY()) < 1.01) &&
                  !(touchedNodes.contains(otherNode))) {
                queue.add(otherNode);
                nodeSet2.add(otherNode);
                nodeToGroupMap.put(otherNode, nodeSet2);
                touchedNodes.add(otherNode);
              }
            }
          }
          // Only groups for which a downward shift is beneficial are passed to shiftGroups.
          if (isShiftBeneficial(nodeSet2, true)) {
            nodeSet1.add(nodeSet2);
          }
        }
      }
      // shiftGroups visits groups in nodeList order, so reversing the list changes which group
      // claims free level capacity first.
      Collections.reverse(nodeList);
      // The loop continues while any group moved.
      reshifted = shiftGroups(nodeToGroupMap, nodeSet1, true);
    }
    // Second loop: the same grouping with upward shifts, and the list is not reversed.
    reshifted = true;
    while (reshifted) {
      reshifted = false;
      TSSort.sort(nodeList, new java.util.Comparator() {

        /**
          * Compare two nodes.
          \param object1 first object
          \param object2 second object
          \return an int describing the relative comparison of the two nodes
          */
        public int compare(Object object1, Object object2) {
          TSDNode node1 = (TSDNode) object1;
          TSDNode node2 = (TSDNode) object2;

          if (node1.getLocalCenterY() > node2.getLocalCenterY()) {
            return 1;
          }
          if (node1.getLocalCenterY() > node2.getLocalCenterY()) {
            return -1;
          }
          return 0;
        }
      });
      List nestedSets = new com.ralrotro.common.ObjectLinkedList();
      Map nodeToGroupMap = new TSHashMap();
      Set touchedNodes = new ObjectHashSet();
      Set nodeSet1 = new ObjectHashSet();
      for (TSDNode node : (List<TSDNode>) nodeList) {
        if (!(touchedNodes.contains(node))) {
          Set nodeSet2 = new ObjectHashSet();
          nestedSets.add(nodeSet2);
          List queue = new com.ralrotro.common.ObjectLinkedList();
          queue.add(node);
          nodeSet2.add(node);
          nodeToGroupMap.put(node, nodeSet2);
          touchedNodes.add(node);
          while (queue.size() > 0) {
            TSDNode tempNode = (TSDNode) queue.get(0);
            queue.remove(0);
            for (Iterator iterator = tempNode.outAndInEdgeIterator();
                 iterator.hasNext();) {
              TSDEdge edge = (TSDEdge) iterator.next();
              TSDNode otherNode = (TSDNode) edge.getOtherNode(tempNode);
              if ((Math.abs(tempNode.getLocalCenterY() - otherNode.getLocalCenterY()) < 1.01) &&
                  !(touchedNodes.contains(otherNode))) {
                queue.add(otherNode);
                nodeSet2.add(otherNode);
                nodeToGroupMap.put(otherNode, nodeSet2);
                touchedNodes.add(otherNode);
              }
            }
          }
          if (isShiftBeneficial(nodeSet2, false)) {
            nodeSet1.add(nodeSet2);
          }
        }
      }
      reshifted = shiftGroups(nodeToGroupMap, nodeSet1, false);
      touchedNodes.clear();
    }
  }

  /**
   * Shift a set of nodes if possible.
   \param groupMap map of nodes with their groups
   \param groups set of groups to move
   \param down if true move down
   \return true if a shift was possible
   */
  private boolean shiftGroups(Map groupMap, Set groups, boolean down) {
    boolean isShift = false;
    Set processed = new ObjectHashSet();
    for (TSDNode node : (List<TSDNode>) nodeList) {
      Map nodeCount = new TSHashMap();
      // Each group is handled once, through whichever of its nodes comes first in nodeList.
      if (processed.contains(node)) {
        continue;
      }
      // Counts the group's members per rounded level before the direction check.
      Set set = (Set) groupMap.get(node);
      for (Iterator iterator = set.iterator(); iterator.hasNext();) {
        TSDNode group = (TSDNode) iterator.next();
        processed.add(group);
        int locY = (int) StrictMath.round(group.getLocalCenterY());
        if (nodeCount.get(new Integer(locY)) == null) {
          nodeCount.put(new Integer(locY), new Integer(0));
        }
        int currCount = ((Integer) nodeCount.get(new Integer(locY))).
            intValue();
        nodeCount.put(new Integer(locY), new Integer(currCount + 1));
      }
      int maxY = 0;
      for (Iterator iterator = nodeCount.keySet().iterator(); iterator.hasNext();) {
        Integer locY = (Integer) iterator.next();
        maxY = StrictMath.max(locY.intValue(), maxY);
      }
      // Groups not judged beneficial are skipped.
      if (!(groups.contains(set))) {
        continue;
      }

      // steps is the smallest gap in the chosen direction to any neighbour outside the group,
      // minus one so the group stops just short of it. Example: an outside neighbour three levels
      // away allows two steps. With no such neighbour, only the bounds below limit steps.
      int steps = Integer.MAX_VALUE;
      for (TSDNode group : (Set<TSDNode>) set) {
        for (Iterator iterator = group.outAndInEdgeIterator(); iterator.hasNext();) {
          TSDEdge edge = (TSDEdge) iterator.next();
          TSDNode otherNode = (TSDNode) edge.getOtherNode(group);
          if (!(set.contains(otherNode))) {
            if ((group.getLocalCenterY() + 0.1 < otherNode.getLocalCenterY()) && down) {
              steps = StrictMath.min(steps, (int) StrictMath.round(otherNode.getLocalCenterY() - group.getLocalCenterY()));
            } else if ((group.getLocalCenterY() > otherNode.getLocalCenterY() + 0.1) && !(down)) {
              steps = StrictMath.min(steps, (int) StrictMath.round(group.getLocalCenterY() - otherNode.getLocalCenterY()));
            }
          }
        }
      }
      steps--;

      // The shift may not push any member past the last compressed level or above level 0.
      for (TSDNode group : (Set<TSDNode>) set) {
        if (down) {
          steps = StrictMath.min(steps,
                                 (int) StrictMath.round(layerCounts.length - 1 - group.getLocalCenterY()));
        } else {
          steps = StrictMath.min(steps,
                                 (int) StrictMath.round(group.getLocalCenterY()));
        }
      }
      boolean validMove = false;
      int maxSteps;
      // Tries the largest shift first and shrinks it until every target level can take the nodes
      // moving in.
      for (maxSteps = steps; maxSteps > 0 && !(validMove);
           maxSteps--) {
        boolean moveFail = false;
        for (Iterator nums = nodeCount.keySet().iterator();
             !(moveFail) && nums.hasNext();) {
          Integer level = (Integer) nums.next();
          int numNodes = ((Integer) nodeCount.get(level)).intValue();
          int currSize = 0;
          int newLevel;
          if (down) {
            newLevel = level.intValue() + maxSteps;
          } else {
            newLevel = level.intValue() - maxSteps;
          }
          int newLevelSize = 0;
          if (nodeCount.get(new Integer(newLevel)) != null) {
            newLevelSize = ((Integer) nodeCount.get(new Integer(newLevel))).
                intValue();
          }
          // Group nodes already on the target level leave it, so they are subtracted before the
          // arrivals are added. Example: with maxLayerSize 4, a target level holding 3 nodes, 1 of
          // them from this group, accepts 2 arriving nodes.
          if ((layerCounts[newLevel] - newLevelSize + numNodes > maxLayerSize)) {
            moveFail = true;
          }
        }
        if (!(moveFail)) {
          validMove = true;
        }
      }
      if (validMove) {
        // The loop's decrement also runs after the successful trial, so this restores the accepted
        // shift.
        maxSteps++;
        isShift = true;
        // All member nodes move by the same amount, and layerCounts is updated for each.
        for (TSDNode group : (Set<TSDNode>) set) {
          int oldLoc = (int) StrictMath.round(group.getLocalCenterY());
          layerCounts[oldLoc]--;
          int newLoc;
          if (down) {
            newLoc = oldLoc + maxSteps;
          } else {
            newLoc = oldLoc - maxSteps;
          }
          group.setLocalCenterY(newLoc);
          layerCounts[newLoc]++;
        }
      }
    }

    return isShift;
  }

  /**
   * Figure out if a group can be shifted.
   \param group of nodes to shift
   \param down if true move down
   \return true if it is beneficial to move
   */
  private boolean isShiftBeneficial(Set group, boolean down) {
    // Edges to nodes more than 0.1 above count as exiting; every other outside edge, including one
    // to the same level, counts as entering.
    int exitingEdges = 0;
    int enteringEdges = 0;
    for (TSDNode node : (Set<TSDNode>) group) {
      for (Iterator iterator = node.outAndInEdgeIterator(); iterator.hasNext();) {
        TSDEdge edge = (TSDEdge) iterator.next();
        TSDNode otherNode = (TSDNode) edge.getOtherNode(node);
        if (!(group.contains(otherNode))) {
          if (node.getLocalCenterY() > otherNode.getLocalCenterY() + 0.1) {
            exitingEdges++;
          } else {
            enteringEdges++;
          }
        }
      }
    }
    boolean isBenficial = false;
    // A downward shift needs at least one entering edge and no more exiting than entering edges;
    // an upward shift needs the reverse. Example: 3 entering and 1 exiting favour moving down.
    if ((enteringEdges >= exitingEdges) && down && enteringEdges > 0) {
      isBenficial = true;
    } else if ((enteringEdges <= exitingEdges) && !(down) && exitingEdges > 0) {
      isBenficial = true;
    }
    return isBenficial;
  }

  /**
   * Layout clusters.
   \param clusters clusters
   */
  private void layoutClusters(List clusters) {
    // A new graph manager, with events, geometry notices and bounds updates turned off, holds the
    // slice graph apart from the drawing.
    TSDGraphManager newManager = new TSDGraphManager();
    TSDGraph graph = newManager.getAnchorGraph();
    graph.setGeometryChangeNotified(false);
    newManager.getEventManager().setFireEvents(false);
    newManager.setBoundsUpdatingEnabled(false);
    nodeGroups = new TSHashMap();
    Map groupMap = new TSHashMap();
    // Every slot, including null ones, gets a node, but only non-null slices are mapped to theirs.
    for (Iterator groups = clusters.iterator(); groups.hasNext();) {
      List group = (List) groups.next();
      TSDNode groupNode = (TSDNode) graph.addNode();
      if (group != null) {
        nodeGroups.put(group, groupNode);
        for (Iterator iterator = group.iterator(); iterator.hasNext();) {
          groupMap.put(iterator.next(), groupNode);
        }
      }
    }
    for (TSDEdge edge : (List<TSDEdge>) getGraph().edges()) {
      TSDNode source = (TSDNode) edge.getSourceNode();
      TSDNode target = (TSDNode) edge.getTargetNode();
      TSDNode source2 = (TSDNode) groupMap.get(source);
      TSDNode target2 = (TSDNode) groupMap.get(target);
      // Edges inside one slice are dropped, and each edge between slices becomes its own slice
      // edge, so parallel edges can appear.
      if (source2 == target2) {
        continue;
      }
      graph.addEdge(source2, target2);
    }

    // A recursive run on the slice graph gives each slice a level, kept in clusterLevels for the
    // comparator below.
    ConstrainedLayout algorithm = new ConstrainedLayout();
    EdgeLevelData input = new EdgeLevelData();
    input.setGraph(graph);
    input.setAuxiliaryList(new com.ralrotro.common.ObjectLinkedList());
    input.setMeasure(layoutGraph.getMeasure());
    algorithm.setInput(input);
    algorithm.start();
    clusterLevels = (NodeIndexMap) algorithm.getOutput();

    // Sorting the slice list by those levels fixes each slice's stacking position.
    TSSort.sort(clusters, new java.util.Comparator() {

      /**
        * Compare two node groups.
        \param object1 first object
        \param object2 second object
        \return an int describing the relative comparison of the two groups
        */
      public int compare(Object object1, Object object2) {
        TSDNode node1 = (TSDNode) nodeGroups.get(object1);
        TSDNode node2 = (TSDNode) nodeGroups.get(object2);

        double value1 = clusterLevels.getValue(node1);
        double value2 = clusterLevels.getValue(node2);
        return (value1 < value2 ? -1 :
              (value1 > value2 ? 1 :
                    0));
      }
    });
  }

  /**
   * Assign x coordinates to the given graph.
   \param graph graph to layout
   */
  private void assignXCoordinates(TSDGraph graph) {
    // The level count comes from the highest centre Y, truncated, plus one.
    int numberOfLevels = 0;
    for (TSDNode node : (List<TSDNode>) graph.nodes()) {
      numberOfLevels = (int) Math.max(numberOfLevels, node.getLocalCenterY());
    }
    numberOfLevels++;
    int[] numberOfNodes = new int[numberOfLevels];
    for (int count = 0; count < numberOfLevels; count++) {
      numberOfNodes[count] = 0;
    }

    for (TSDNode node : (List<TSDNode>) graph.nodes()) {
      int levelId = (int) node.getLocalCenterY();
      numberOfNodes[levelId]++;
    }

    int maxNumberOfNodes = 0;
    int maxNumberLevelId = 0;
    for (int count = 0; count < numberOfLevels; count++) {
      if (maxNumberOfNodes < numberOfNodes[count]) {
        maxNumberOfNodes = numberOfNodes[count];
        maxNumberLevelId = count;
      }
    }
    List maxLevelNodes = new com.ralrotro.common.ObjectLinkedList();
    for (TSDNode node : (List<TSDNode>) graph.nodes()) {
      double y = node.getLocalCenterY();
      if (y == maxNumberLevelId) {
        maxLevelNodes.add(node);
      }
    }

    // The first start node is the lowest-degree node on the fullest level.
    TSDNode startNode = null;
    int deg = Integer.MAX_VALUE;
    for (int count = 0; count < maxLevelNodes.size(); count++) {
      TSDNode node = (TSDNode) maxLevelNodes.get(count);
      int degree = node.degree();
      if (deg > degree) {
        deg = degree;
        startNode = node;
      }
    }
    BreadthFirstTraversal search = new BreadthFirstTraversal();
    TraversalInput input = new TraversalInput(graph);
    NodeLevelIndex levels = new NodeLevelIndex(graph.numberOfNodes());
    input.setUndirected(true);
    search.setInputData(input);
    search.setOutputData(levels);
    // Runs about log2 of the node count breadth-first sweeps, each restarting from the node on the
    // fullest level that the previous sweep reached deepest. Example: 16 nodes give 4 sweeps.
    for (int count = 0;
         count < Math.log(graph.numberOfNodes()) / Math.log(2); count++) {
      input.setStartNode(startNode);
      search.execute();

      int level = 0;
      TSDNode node = null;
      startNode = null;
      for (int count2 = 0; count2 < maxLevelNodes.size(); count2++) {
        node = (TSDNode) maxLevelNodes.get(count2);
        if (level < levels.getNodeLevel(node)) {
          level = levels.getNodeLevel(node);
          startNode = node;
        }
      }
    }

    // X takes each node's breadth-first depth from the last sweep.
    for (TSDNode node : (List<TSDNode>) graph.nodes()) {
      node.setLocalCenterX(levels.getNodeLevel(node));
    }

    List[] nodeLevels = new List[numberOfLevels];
    for (int count = 0; count < numberOfLevels; count++) {
      nodeLevels[count] = new com.ralrotro.common.ObjectLinkedList();
    }

    for (TSDNode node : (List<TSDNode>) graph.nodes()) {
      int level = (int) node.getLocalCenterY();
      nodeLevels[level].add(node);
    }

    // Within each level, nodes are sorted by that depth, which fixes their left-to-right order.
    for (int count = 0; count < nodeLevels.length; count++) {
      TSSort.sort(nodeLevels[count],
                  new java.util.Comparator() {

        /**
          * Compare two nodes.
          \param object1 first object
          \param object2 second object
          \return an int describing the relative comparison of the two nodes
          */
        public int compare(Object object1, Object object2) {
          double x1 = ((TSDNode) object1).getLocalCenterX();
          double x2 = ((TSDNode) object2).getLocalCenterX();

          return (x1 < x2 ? -1 :
                (x1 > x2 ? 1 :
                      0));
        }
      });
    }

    // The force system starts from the depth values, keeps neighbours on a level at least 1 apart
    // in sorted order, and adds springs of weight 1 along edges.
    ForceSystem solver = new ForceSystem(graph.numberOfNodes());
    for (TSDNode node : (List<TSDNode>) graph.nodes()) {
      solver.setDistance(node, node.getLocalCenterX());
    }

    for (int count = 0; count < nodeLevels.length; count++) {
      List nodes = nodeLevels[count];
      if (nodes.size() > 1) {
        TSDNode node1 = (TSDNode) nodes.get(0);
        TSDNode node2;
        for (Iterator iterator = nodes.listIterator(1); iterator.hasNext();) {
          node2 = (TSDNode) iterator.next();
          solver.addConstraint(node1, node2, 1);
          node1 = node2;
        }
      }
    }

    for (TSDEdge edge : (List<TSDEdge>) graph.edges()) {
      solver.addSpring(edge.getSourceNode(), edge.getTargetNode(), 1);
    }

    solver.setStepSize(0.01);
    EqualityConstraintLayout pass1 = new EqualityConstraintLayout();
    pass1.setInput(solver);
    pass1.start();
    ValueLookup values = (ValueLookup) pass1.getOutput();
    // The solved values become the nodes' centre X.
    for (TSDNode node : (List<TSDNode>) graph.nodes()) {
      node.setLocalCenterX(values.getValue(node));
    }
  }

  /**
   * Count the levels for hierarchical ordering.
   \return int
   */
  private int countLayers() {
    // Highest level plus one among the layout nodes, or 0 when the list is empty.
    int layerCount = 0;
    for (Iterator iterator = layoutGraph.getNodes().iterator(); iterator.hasNext();) {
      TSNode node = (TSNode) iterator.next();
      int currLevel = layerAssignment.getValue(node);
      if (currLevel + 1 > layerCount) {
        layerCount = currLevel + 1;
      }
    }
    return layerCount;
  }

  /**
   * Solve the force system under the current separation constraints.
   \param forceSystem force system
   \return ValueLookup
   */
  private ValueLookup solvePositions(LinearForceSystem forceSystem) {
    // Each recorded separation becomes a force-system constraint with the same weight, so solved
    // positions respect it.
    for (Iterator iterator = constraintSolver.getEdges().iterator(); iterator.hasNext();) {
      WeightedPair2 particle = (WeightedPair2) iterator.next();
      forceSystem.addConstraint(particle.getFirst(),
                                particle.getSecond(), particle.getWeight());
    }
    // The anchor is pulled toward 0, so positions are measured from it.
    forceSystem.pullTowardOrigin(anchorNode, 0);
    // Each solver variable gets a linear term from the solver's current value for it.
    for (Iterator iterator = constraintSolver.getNodes().iterator(); iterator.hasNext();) {
      Object node = iterator.next();
      forceSystem.addLinear(node,
                            constraintSolver.getValue(node));
    }
    // Runs OffsetNormalizedLayout in weighted mode with a step size of 0.001 and returns its
    // output as the position lookup.
    forceSystem.setWeighted(true);
    forceSystem.setStepSize(0.001);
    OffsetNormalizedLayout algorithm = new OffsetNormalizedLayout();
    algorithm.setInput(forceSystem);
    algorithm.start();
    return (ValueLookup) algorithm.getOutput();
  }

  /**
   * Rank of each node, used to order alignments.
   */
  private Map nodeOrder;

  /**
   * Largest node extent along a level.
   */
  private double maxNodeExtent;

  /**
   * Node spacing.
   */
  private double nodeGap;

  /**
   * Reference to an anchor Node.
   */
  private Object anchorNode;

  /**
   * Separation constraint solver.
   */
  private SeparationSolver constraintSolver;

  /**
   * Indicates that the graph has a group constraint.
   */
  private boolean hasGroupConstraints = false;

  /**
   * Hierarchy level assignments.
   */
  private NodeIndexMap layerAssignment;

  /**
   * Level assignments of the cluster graph.
   */
  private NodeIndexMap clusterLevels;

  /**
   * Maximum size of a layer.
   */
  private int maxLayerSize;

  /**
   * Number of nodes in each layer.
   */
  private int[] layerCounts;

  /**
   * Set of fixed nodes.
   */
  private Set fixedNodes;

  /**
   * Nodes being layered.
   */
  private List nodeList;

  /**
   * Maps each node group to its cluster node.
   */
  private Map nodeGroups;

  /**
   * Graph to layout.
   */
  private EdgeLevelData layoutGraph;
}
