package com.ralrotro.visualization;

import com.ralrotro.common.ObjectHashSet;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSLabel;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * Builds and runs the operation sequence of this layout: connector routing, the
 * layout and compression steps and, when an aspect ratio is set, the scaling steps.
 */
public class LabelLayoutBuilder extends LayoutPass
{
    public static final double unitWeight = 1.0;

    public static final double minSpacing = 10.0;

    public static final double nodeGap = 50.0;

    public static final double labelMargin = 50.0;

    public static final double maxLength = 150.0;

    public static final double bendPenalty = 100.0;

    public static final double tolerance = 0.001;

    public static final double defaultRatio = 1.0;

    public static final double fractionStep = 0.02;

    public static final double halfFactor = 0.5;

    /**
     * Enables the parameter steps added to the sequence.
     */
    protected boolean enabled = true;

    /**
     * Returns 0 if both the context and the graph are set, -1 otherwise.
     */
    private int checkReady()
    {
        // Both the context and the graph are needed, since the layout reads settings from the
        // context and registers the graph; execute skips the layout on -1.
        if (getContext() == null || getGraph() == null)
        {
            return -1;
        }

        return 0;
    }

    /**
     * Applies the layout to the graph.
     */
    @Override
    protected void execute()
    {
        // Only run when the context and the graph are set.
        if (checkReady() >= 0)
        {
            // Do the layout.
            unionBounds(Collections.EMPTY_LIST);
        }
    }

    /**
     * Executes this algorithm.
     * @param additionalOperations Additional operations, added to the sequence right after the
     *        connector routing operation.
     */
    public void unionBounds(java.util.List additionalOperations)
    {
        // Create the operation sequence.
        ConnectorRouting routing = new ConnectorRouting(spreadAllNodes().getConnectorEdgeManager());
        // The sequence starts with no extra fixed nodes, no pinned edges and no fixed ports, with
        // compression not fixed, partial relayout on and no after-step.
        LayoutSequence seq = createSequence(routing, new SpacingCalculator(spreadAllNodes()),
                Collections.EMPTY_SET, Collections.EMPTY_LIST, null, false, true, null);

        // Add a connector routing operation.
        seq.add(new ConnectorRouteOperation(spreadAllNodes(),
                null, null, false));
        // Now add all passed-in operations.
        for (Iterator iter = additionalOperations.iterator(); iter.hasNext();)
        {
            // Each passed-in element must be a LayoutOperation or the cast throws; they run after
            // connector routing and before the layout steps.
            seq.add((LayoutOperation)iter.next());
        }
        // Add the steps for the layout algorithm.
        addLayoutSteps(seq, true, false);
        // Add steps to set the aspect ratio of this diagram.
        double aspectRatio = spreadAllNodes().getAspectRatio();
        // An aspect ratio of exactly 0.0 means no scaling steps are added.
        if (aspectRatio != 0.0)
        {
            addScaleSteps(seq, aspectRatio);
        }
        // Steps run in the order they were added: routing, passed-in operations, layout steps,
        // then the scaling steps.
        seq.run();

        // Update the bounds once the layout has run.
        spreadAllNodes().getGraph().updateBounds();
    }

    /**
     * Creates the operation sequence for this algorithm.
     * @param routing The connector routing of the sequence.
     * @param spacingCalc The spacing calculator passed to the sequence initialization.
     * @param fixedNodes Elements added to the fixed elements of the drawing; may be null.
     * @param pinnedEdges The list stored in the sequence.
     * @param fixedPorts The collection stored in the sequence.
     * @param fixedCompression Passed to the sequence constructor.
     * @param partialRelayout Stored in the sequence.
     * @param afterStep Passed to the sequence initialization.
     */
    protected LayoutSequence createSequence(ConnectorRouting routing,
                                            SpacingCalculator spacingCalc,
                                            Collection fixedNodes,
                                            java.util.List pinnedEdges, Collection fixedPorts,
                                            boolean fixedCompression,
                                            boolean partialRelayout,
                                            LayoutSequence afterStep)
    {
        DrawingView drawing = spreadAllNodes();
        LayoutSequence seq = new LayoutSequence(drawing, fixedCompression);
        java.util.List fixedElms = drawing.getFixedElements();
        // A null list counts as zero, so the initial capacity is the sum of both sizes; duplicates
        // collapse in the set.
        int fixedElmCount = fixedElms != null ? fixedElms.size() : 0;
        int orthoCount = fixedNodes != null ? fixedNodes.size() : 0;
        Set fixedItems = new ObjectHashSet(fixedElmCount + orthoCount);
        if (fixedElms != null)
        {
            fixedItems.addAll(fixedElms);
        }
        if (fixedNodes != null)
        {
            fixedItems.addAll(fixedNodes);
        }
        seq.setFixedElements(fixedItems);
        seq.pinnedEdges = pinnedEdges;
        seq.routing = routing;
        seq.partialRelayout = partialRelayout;
        seq.fixedPorts = fixedPorts;
        seq.spacingPolicy = spreadAllNodes().getSpacingPolicy();
        seq.overlapPolicy = spreadAllNodes().getOverlapPolicy();
        seq.resizePolicy = spreadAllNodes().getResizePolicy();

        // Register the graph of this pass with the sequence.
        seq.prepareGraph(getGraph());
        // Each graph is prepared and then registered, the main graph first and then every nested
        // graph in the same order.
        seq.registerGraph(getGraph());
        // Also register the nested graphs.
        for(Iterator iter = spreadAllNodes().nestedGraphs.iterator(); iter.hasNext();)
        {
            TSDGraph nestedGraph = (TSDGraph) iter.next();
            seq.prepareGraph(nestedGraph);
            seq.registerGraph(nestedGraph);
        }

        // Initialization comes after the fixed elements, policies and graphs are set on the
        // sequence.
        seq.initialize(spreadAllNodes(), spacingCalc, afterStep);

        // Return the created sequence.
        return seq;
    }

    /**
     * Gives the labeling input the graphs registered with the sequence.
     */
    protected void configureLabeling(GraphContainer labeler, LayoutSequence seq)
    {
        labeler.addAllGraphs(seq.getGraphs());
    }

    /**
     * @param seq The existing sequence to which to add steps.
     * @param labeler The labeling input.
     * @return Returns the first label placement operation.
     */
    protected LabelPlacement addLabelSteps(LayoutSequence seq,
                                           GraphContainer labeler)
    {
        configureLabeling(labeler, seq);
        // The first placement runs with the labeler locked and the second with it unlocked.
        labeler.setLocked(true);
        // Perform an initial placement of the labels.
        LabelPlacement labeling = new LabelPlacement(spreadAllNodes(), labeler);
        seq.add(labeling);
        // This step is enabled only when the enabled flag is set and the layout mode is 1.
        ParameterStep param = new ParameterStep(enabled
                                                && spreadAllNodes().getLayoutMode() == 1);
        param.setValue(spreadAllNodes().getIterationLimit());
        seq.add(param);
        seq.getStepLog().start("Labeling");
        seq.getStepLog().stop("Labeling");
        seq.getStepLog().record("Labeling");
        // Perform a second label placement run.
        labeler.setLocked(false);
        seq.add(new LabelPlacement(spreadAllNodes(), labeler));
        param = new ParameterStep(enabled && spreadAllNodes().getLayoutMode() == 1);
        param.setValue(spreadAllNodes().getIterationLimit());
        seq.add(param);
        // Remove any remaining overlaps.
        LabelOverlapRemover remover = new LabelOverlapRemover(spreadAllNodes(), labeler,
                labeling.getLabelShapes(), labeling.getLabelRegions());
        seq.add(remover);

        // Hand the overlapping labels back to the first placement.
        for(Iterator iter = remover.getOverlappingLabels().iterator(); iter.hasNext();)
        {
            TSLabel label = (TSLabel) iter.next();
            labeling.handleOverlappingLabel(label);
        }

        // Return the label placement operation.
        return labeling;
    }

    /**
     * Adds the steps for scaling the drawing to the given aspect ratio.
     */
    protected void addScaleSteps(LayoutSequence seq, double aspectRatio)
    {
        // The target ratio is paired with defaultRatio (1.0).
        seq.add(new AspectRatioLayout(aspectRatio, defaultRatio));
        ParameterStep param = new ParameterStep(enabled);
        param.setValue(0);
        seq.add(param);
    }

    /**
     * Adds the layout steps for this algorithm.
     * @param incremental Enables the smoothing step; its negation is passed to the iteration step.
     * @param reset If true, the fixed position step is added at the end instead of at the start.
     */
    protected void addLayoutSteps(LayoutSequence seq, boolean incremental,
                                  boolean reset)
    {
        DrawingView drawing = spreadAllNodes();
        if (!reset)
        {
            // The fixed position step goes first when reset is false and last when reset is true,
            // so the reset value passed always matches the branch.
            seq.add(new FixedPositionStep(seq.routing, reset));
        }
        seq.add(new ConstraintRouter(drawing.getHorizontalConstraints(),
                drawing.getVerticalConstraints()));
        seq.add(new CenterAlignment(drawing.getAlignment()));
        seq.add(new CompactionStep(drawing));
        seq.add(new KeepNodeSize(100.0, true, true));
        // Add the compression steps.
        addCompressionSteps(drawing, seq);
        // Add an iterative layout step.
        seq.add(new IterationStep(fractionStep, !incremental));
        if (incremental)
        {
            // Node spacing 10 and node-to-connector spacing 50.
            double nodeSpacing = minSpacing;
            double nodeConnectorSpacing = nodeGap;
            seq.add(new SmoothingLayout(nodeSpacing, tolerance,
                    nodeConnectorSpacing,
                                      drawing.getLayoutMode()));
        }
        seq.add(new BundleSmoothingOperation(false, new SpacingCalculator(spreadAllNodes()), maxLength));
        if (reset)
        {
            seq.add(new FixedPositionStep(seq.routing, reset));
        }
        ParameterStep param = new ParameterStep(incremental && enabled
                                                && drawing.getLayoutMode() == 1);
        param.setValue(spreadAllNodes().getIterationLimit());
        seq.add(param);
    }

    /**
     * @param drawing The drawing whose compression settings are used.
     * @param seq The existing sequence to which to add steps.
     */
    private void addCompressionSteps(DrawingView drawing, LayoutSequence seq)
    {
        // Both step names are registered before any compression or keep-position step is added.
        seq.registerStep("Compression");
        seq.registerStep("Keep position");
        // Perform compression along the X axis if indicated.
        if (drawing.isHorizontalCompression())
        {
            // With compression, the keep-position step uses tolerance (0.001); without it,
            // defaultRatio (1.0). Either way each axis gets exactly one keep-position step.
            seq.add(new CompressionStep(defaultRatio, true, false,
                                      drawing.getCompressionFactor()));
            seq.add(new KeepPositionOperation(tolerance, null, true, false,
                    false));
        }
        else
        {
            seq.add(new KeepPositionOperation(defaultRatio, null, true, false, false));
        }
        // Perform compression along the Y axis if indicated.
        if (drawing.isVerticalCompression())
        {
            seq.add(new CompressionStep(defaultRatio, false, true,
                                      drawing.getCompressionFactor()));
            seq.add(new KeepPositionOperation(tolerance, null, false, true, false));
        }
        else
        {
            seq.add(new KeepPositionOperation(defaultRatio, null, false, true, false));
        }
    }

    /**
     * Returns the context of this pass as a DrawingView.
     */
    public DrawingView spreadAllNodes()
    {
        // A context that is not a DrawingView makes this cast throw ClassCastException.
        return (DrawingView)getContext();
    }
}
