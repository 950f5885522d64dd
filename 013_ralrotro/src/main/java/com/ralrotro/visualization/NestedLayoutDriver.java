package com.ralrotro.visualization;

import com.ralrotro.common.HashedSet;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSVector;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Lays out the graph through a {@link GraphView} using a {@link LayeredLayout}, copies the
 * resulting node values back to the original nodes and enlarges the nested graph margins of
 * expanded nodes.
 */
public class NestedLayoutDriver extends LayoutPass {

  /**
   * Lays out the graph and applies the resulting node values.
   */
  @Override
  protected void execute() {
    // holds the node values mapped back to the original nodes
    TSDGraph graph = getGraph();
    NestedLayoutSettings context = (NestedLayoutSettings) getInput();
    NodeValueMap copyState = new NodeValueMap(graph.numberOfNodes());

    // remember the original node and edge lists
    originalNodes = context.getNodeList();
    originalEdges = context.getEdgeList();
    // Unless only the selection is laid out, both sets stay empty and the copied graph gets empty
    // selections.
    if (context.isSelectedOnly()) {
      selectedNodes = new HashedSet(originalNodes);
      selectedEdges = new HashedSet(originalEdges);
    }

    LayoutUtils.clearGraphConnectorOffsets(graph, getFixedConnectors());

    // set the edge layout based on the setting.
    LayoutPass edgeRouter = new LayeredLayout();
    edgeRouter.configure(context);

    // build a parameter setup to call the algorithm.
    NodeOptionsHolder options = new NodeOptionsHolder();
    RenderSettings optionSet = new RenderSettings();
    if (context.isSelectedOnly()) {
      optionSet.setConstrained(true);
      optionSet.setEnabled(context.isFixedLayout());
    } else {
      // Constrained whenever any side list has nodes.
      optionSet.setConstrained(
          !context.getLeftNodes().isEmpty() || !context.getRightNodes().isEmpty()
              || !context.getTopNodes().isEmpty() || !context.getBottomNodes().isEmpty());
      optionSet.setEnabled(true);
    }

    // custom spacing uses the configured spacing, otherwise the larger base
    // spacing of the compactor without margin.
    if (context.isCustomSpacing()) {
      optionSet.setSpringFactor(context.getSpacingX());
      optionSet.setMargin(context.getSpacingY());
    } else {
      // Without custom spacing, the larger of the compactor's two base spacings is used, with no
      // margin.
      optionSet.setSpringFactor(
          Math.max(context.getCompactor().getBaseSpacingX(),
          context.getCompactor().getBaseSpacingY()));
      optionSet.setMargin(0);
    }
    // compaction uses the compaction spacing for padding and tolerance.
    if (context.isCompactOnly()) {
      optionSet.setPadding(context.getCompactSpacingX());
      optionSet.setTolerance(context.getCompactSpacingY());
    } else{
      optionSet.setPadding(context.getSpacingX());
      optionSet.setTolerance(context.getSpacingY());
    }
    optionSet.setCustomSpacing(context.isCustomSpacing());
    optionSet.setCompactOnly(context.isCompactOnly());

    optionSet.setStepLimit(context.getStepSize());
    options.setOptions(optionSet);

    // prepare the layout of a copied view of the graph
    GraphLayoutStep copier = new ResultCopier(context, copyState);
    GraphView view = new GraphView(getGraph(), context.getConstraintManager());

    // Uses the same side-list test as the constrained flag above.
    if (!context.getLeftNodes().isEmpty() || !context.getRightNodes().isEmpty()
        || !context.getTopNodes().isEmpty() || !context.getBottomNodes().isEmpty()) {
      view.setSelected(true);
    }
    view.setUseNodeWeights(context.isCustomSpacing());

    view.setVisible(context.isCompactOnly());

    view.setFixedConnectors(getFixedConnectors());
    view.setLayoutLocked(isLayoutLocked());
    view.setEnabled(true);
    view.setSource(edgeRouter);
    view.setNodeOptions(options);
    view.setSource(context.getSourceRouter());
    view.setSource(context.getTargetRouter());

    // pass the weight and cost of each edge.
    for (Iterator i = graph.edges().iterator(); i.hasNext();) {
      TSDEdge e = (TSDEdge) i.next();
      view.setEdgeWeight(e, context.getEdgeWeight(e));
      view.setEdgeCost(e, context.getEdgeCost(e));
    }

    copier.setInput(view);
    // Runs the layout on the copied view. The copier's callbacks fill copyState with values keyed
    // by original nodes.
    copier.start();
    graph.updateBounds();

    // restore the original node and edge lists
    context.setNodeList(originalNodes);
    context.setEdgeList(originalEdges);

    for (Iterator i = graph.nodes().iterator(); i.hasNext();) {
      TSDNode node = (TSDNode) i.next();
      // Only expanded nodes have nested graph margins to grow.
      if (node.isExpanded()) {
        getOtherEndCenter(node);
      }
    }

    // apply the values
    List labels;
    if (context.isEnabled()) {
      labels = getGraph().buildEdgeLabels();
      labels.addAll(getGraph().buildNodeLabels());
    } else {
      // This list is immutable, so nothing may be added to it.
      labels = Collections.EMPTY_LIST;
    }
    copyState.setLabels(labels);

    applyValues(copyState);
  }

  /**
   * Updates the bounds of an expandable node.
   */
  private void getOtherEndCenter(TSDNode node) {
    double desiredWidth = node.getWidth();
    double desiredHeight = node.getHeight();

    TSNestingManager nm = TSNestingManager.getManager((TSDGraphManager) node.getOwner().getOwnerGraphManager());
    TSGraphTailor tailor = TSNestingManager.getNestedGraph(node).getTailor();

    // half of the growth on each side
    double horizontalScale = (desiredWidth - node.getOriginalWidth()) / 2;
    double verticalScale = (desiredHeight - node.getOriginalHeight()) / 2;

    // never shrink
    if (horizontalScale < 0) {
      horizontalScale = 0;
    }
    if (verticalScale < 0) {
      verticalScale = 0;
    }

    // Growth at or below 1e-07 on both axes changes no margin and skips the update.
    if (horizontalScale > 1e-07 || verticalScale > 1e-07) {
      // grow the nested graph margins on all sides.
      tailor.setLeftMarginInternal(tailor.getLeftMargin() + horizontalScale);
      tailor.setRightMarginInternal(tailor.getRightMargin() + horizontalScale);
      tailor.setBottomMarginInternal(tailor.getBottomMargin() + verticalScale);
      tailor.setTopMarginInternal(tailor.getTopMargin() + verticalScale);
      // Called after all four margins are set, so the update sees the final nested bounds.
      nm.updateOnNestedGraphBoundsChange(node);
    }
  }

  /**
   * Propagates the calculated results back to the original topology.
   */
  protected class ResultCopier extends GraphLayoutStep {

    NestedLayoutSettings context;
    NodeValueMap results;

    protected ResultCopier(NestedLayoutSettings context, NodeValueMap results) {
      this.context = context;
      this.results = results;
    }

    @Override
    protected void onBeforeLayout(TSDGraph graph, GraphCorrespondence copier) {

      // map the selected nodes and edges onto the copied graph
      List selection = new com.ralrotro.common.ObjectList();
      for (Iterator i = graph.nodes().iterator(); i.hasNext();) {
        TSDNode node = (TSDNode) i.next();
        TSDNode clone = (TSDNode) copier.getNodeCounterpart(node);
        if (selectedNodes.contains(clone)) {
          selection.add(node);
        }
      }
      context.setNodeList(selection);

      selection = new com.ralrotro.common.ObjectList();
      for (Iterator i = graph.edges().iterator(); i.hasNext();) {
        TSDEdge edge = (TSDEdge) i.next();
        TSDEdge clone = (TSDEdge) copier.getEdgeCounterpart((TSEdge) edge);
        if (selectedEdges.contains(clone)) {
          selection.add(edge);
        }
      }

      context.setEdgeList(selection);
    }

    @Override
    protected void onAfterLayout(TSDGraph graph, GraphCorrespondence copier, AbstractNodeMap values) {

      // map the values of each node to its original.
      NodeValueMap valueMap = (NodeValueMap) values;
      for (Iterator i = graph.nodes().iterator(); i.hasNext();) {
        TSDNode node = (TSDNode) i.next();
        TSDNode clone = (TSDNode) copier.getNodeCounterpart(node);
        // Values are read from the copy node and stored under its original.
        int value = valueMap.getValue(node);
        results.putValue(clone, value);
      }
      results.setLeftNodes(mapNodes(copier, valueMap.getLeftNodes()));
      results.setRightNodes(mapNodes(copier, valueMap.getRightNodes()));
      results.setTopNodes(mapNodes(copier, valueMap.getTopNodes()));
      results.setBottomNodes(mapNodes(copier, valueMap.getBottomNodes()));
    }

    private List mapNodes(GraphCorrespondence copier, List list) {
      // Presized to the input size and kept in the same order.
      List result = new TSVector(list.size());
      for(Iterator i = list.iterator(); i.hasNext();) {
        result.add((TSDNode) copier.getNodeCounterpart((TSDNode) i.next()));
      }
      return result;
    }

  } // ResultCopier

  /**
   * These sets start empty and are filled only for a selection-only layout.
   */
  Set selectedNodes = new HashedSet();

  Set selectedEdges = new HashedSet();

  List originalNodes;

  List originalEdges;

}
