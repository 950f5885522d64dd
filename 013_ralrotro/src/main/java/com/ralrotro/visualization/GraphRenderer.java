/*
 * Runs one constrained layout of the current graph. It adds separation and alignment constraints
 * from the settings, clears connector offsets and path nodes, then builds a RenderSettings, an
 * ArrangeStep and a NodeOptionsHolder and wires them into a GraphView. ViewStateApplier runs that
 * view, and before the layout it copies pins and edge weights onto the layout graph. Afterwards
 * the pass aligns peripheral nodes, spreads edges, collects labels when balancing is on, stores
 * the result and updates the graph bounds.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSEdge;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class GraphRenderer extends LayoutPass {
  /**
   * Lower bound for the width and height passed to alignPeripheralNodes: a minimum of 8 becomes
   * 12, while 20 stays 20.
   */
  private static final int MIN_SIZE = 12;

  @Override
  protected void execute() {
    GraphConstraintSet options = (GraphConstraintSet) getSettings();

    TSDGraph g = getGraph();
    LayoutUtils.addSeparationConstraints(g, getConstraintManager(), options.getSeparationsH(),
        options.getSeparationsV(), options.getAlignmentsH(), options.getAlignmentsV(),
        options.getSpacingX(), options.getSpacingY(), options.getPaddingX(),
        options.getPaddingY(), null, null, null);

    LayoutUtils.clearGraphConnectorOffsets(g, getFixedConnectors());
    LayoutUtils.discardPathNodes(g);

    LayoutPass arranger = new ArrangeStep();
    arranger.setSettings(options);

    NodeOptionsHolder padder = new NodeOptionsHolder();

    RenderSettings spacing = new RenderSettings(g.numberOfNodes());

    // With manual placement, detail is always on and enabling follows the orthogonal flag.
    // Otherwise, detail is on only when at least one of the four separation or alignment lists is
    // non-empty, and spacing is always enabled.
    if (options.isManualPlacement()) {
      spacing.setDetailed(true);
      spacing.setEnabled(options.getOrthogonalFlag());
    } else {
      spacing.setDetailed(!options.getSeparationsH().isEmpty() || !options.getSeparationsV()
          .isEmpty() || !options.getAlignmentsH().isEmpty() || !options.getAlignmentsV().isEmpty());

      spacing.setEnabled(true);
    }

    // An override takes the spring factor and uses damping as repulsion; without one, the plain
    // spacing is used with zero repulsion.
    if (options.hasSpacingOverride()) {
      spacing.setSpringFactor(options.getSpringFactor());
      spacing.setRepulsion(options.getDamping());
    } else {
      spacing.setSpringFactor(options.getSpacing());
      spacing.setRepulsion(0.0);
    }

    // Non-incremental runs reuse the spring factor and damping for padding and tolerance, whether
    // or not a spacing override is set.
    if (options.isIncremental()) {
      spacing.setPadding(options.getCellSpacing());
      spacing.setTolerance(options.getCellTolerance());
    } else {
      spacing.setPadding(options.getSpringFactor());
      spacing.setTolerance(options.getDamping());
    }

    spacing.setIncremental(options.isIncremental());

    spacing.setDamping(options.getDampingFactor());

    padder.setSettings(spacing);

    GraphLayoutStep stager = new ViewStateApplier(options);
    GraphView view = new GraphView(getGraph(), options.getConstraintManager());

    view.setTarget(getFixedConnectors());
    view.setLocked(isLayoutLocked());
    view.setEnabled(true);
    view.setSource(arranger);
    view.setNodeOptions(padder);
    view.setUseNodeWeights(options.isUseWeights());
    stager.setView(view);

    // The view must be fully configured and attached before start.
    stager.start();

    // Each minimum is raised to MIN_SIZE when smaller.
    alignPeripheralNodes(Math.max(options.getMinWidth(), MIN_SIZE),
        Math.max(options.getMinHeight(), MIN_SIZE), options.getSpacingX(),
        options.getSpacingY(), options.getPaddingX(), options.getPaddingY());

    LayoutUtils.spreadEdgesInGraph(g, 5.0, getFixedConnectors(), true);

    // The shared empty list stays in place unless balancing is on, so addAll only ever touches the
    // list returned by buildNodeLabels.
    List labels = Collections.EMPTY_LIST;

    if (options.isBalanced()) {
      labels = g.buildNodeLabels();
      labels.addAll(g.buildEdgeLabels());
    }

    MapHolder result = new MapHolder();
    result.setLabels(labels);
    setResults(result);

    // Bounds are refreshed last, after nodes and edges have moved.
    g.updateBounds();
  }

  protected class ViewStateApplier extends GraphLayoutStep {
    GraphConstraintSet options;

    protected ViewStateApplier(GraphConstraintSet options) {
      this.options = options;
    }

    @Override
    protected void onBeforeLayout(TSDGraph layoutGraph, GraphCorrespondence map) {
      for (Iterator i = layoutGraph.nodes().iterator(); i.hasNext();) {
        TSDNode srcNode = (TSDNode) i.next();
        TSDNode targetNode = (TSDNode) map.getNodeCounterpart(srcNode);

        if (options.isPinned(targetNode)) {
          options.setPinned(srcNode, true);
        }
      }

      for (Iterator j = layoutGraph.edges().iterator(); j.hasNext();) {
        TSDEdge e = (TSDEdge) j.next();
        TSDEdge srcEdge = (TSDEdge) map.getEdgeCounterpart((TSEdge) e);
        options.setEdgeWeight(e, options.getEdgeWeight2(srcEdge));
      }
    }
  }
}
