package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;

import java.util.Iterator;
import java.util.List;

/**
 * Assigns x-coordinates of nodes using a spring model.
 */
public class ForceLayoutPass extends LayoutPass {

    /**
     * Weight of the anchors that keep nodes near their current position.
     */
    private double weight = 0;


    /*
     * Solves both axes twice, transposing the nodes between the passes.
     */
    protected void execute() {

        CompoundLayoutSettings settings = (CompoundLayoutSettings) getContext();
        TSDGraph graph = settings.getGraph();

        double xDist = settings.getSpacingX();
        double yDist = settings.getSpacingY();

        // force recompuation of bounds
        graph.updateBounds();

        // There are two rounds, and each ends with a y pass and an x pass that add spacing before
        // the hard constraints.
        for (int count = 0; count < 2; count++) {
            
            // A new flipper is used per round. transposeAll is called once before every pass: two
            // or four calls per round.
            ConnectorFlipper flipper = new ConnectorFlipper(graph.nodes());

            // The extra pair of passes runs only when constraints exist, with anchor weight 1 on
            // side 0 and 0.5 on side 1.
            if (settings.getConstraintManager() != null && settings.getConstraintManager().numberOfConstraints() > 0) {

                settings.getConstraintManager().setFulfilled(true);

                // align to y axis
                flipper.transposeAll();
                weight = 1;
                relaxPositions(yDist, xDist, 0, false);

                // align to x axis
                flipper.transposeAll();
                weight = 0.5;
                relaxPositions(xDist, yDist, 1, false);
            } // if

            if (settings.getConstraintManager() != null) {
                settings.getConstraintManager().setFulfilled(true);
            }

            // align to y axis
            flipper.transposeAll();
            // Anchors are weighted 1 only in the first round's closing side-0 pass and 0 after
            // that, unless uniform weights override it.
            if (count > 0) {
                weight = 0;
            } // if
            else {
                weight = 1;
            }
            relaxPositions(yDist, xDist, 0, true);

            // align to x-axis
            flipper.transposeAll();
            weight = 0;
            relaxPositions(xDist, yDist, 1, true);
        }

        if (!isLayoutLocked()) {

            // Runs only when the layout is not locked, with all six margins set to 5.
            alignPeripheralNodes(5.0d, 5.0d, 5.0d, 5.0d, 5.0d, 5.0d);
        }

        // adjust bounds
        graph.updateBounds();
    }

    /**
     * Solves the node positions along one axis.
     * 
     * @param horizontal the horizontal space between nodes.
     * @param vertical the vertical space between nodes.
     * @param side the axis passed to the constraint generation.
     * @param enableWeight if true then the spacing constraints are added before the hard constraints.
     */
    void relaxPositions(double horizontal, double vertical, int side, boolean enableWeight) {

        CompoundLayoutSettings settings = (CompoundLayoutSettings) getContext();
        TSDGraph graph = settings.getGraph();
        // A fresh constraint graph is built per pass, sized by the node count.
        SweepOwner constraints = new SweepOwner(graph.numberOfNodes());

        constraints.setTolerance(5e-5);
        
        // force preferred edge spacing
        if (enableWeight) {
            // enableWeight only moves the spacing before or after the hard and separation
            // constraints, and spacing is added once either way. The vertical gap is scaled to 66
            // percent, so 30 becomes 19.8.
            OverlapTest.addSpacing(constraints, graph.nodes(), horizontal, vertical * 0.66d);
        }

        // add hard constaints
        OverlapTest.addConstraints(constraints, settings.getConstraintManager(), side);

        // add separation constraints for node
        if (settings.isNodeSeparation()) {
            addNodeSeparation(constraints);
        }

        // force preferred node spacing
        if (!enableWeight) {
            OverlapTest.addSpacing(constraints, graph.nodes(), horizontal, vertical * 0.66d);
        }

        // add overlap constraints
        addOrderConstraints(constraints, horizontal);

        // register every node
        for (TSDNode node : (List<TSDNode>) graph.nodes()) {
            // Registers nodes that have no constraints, so every node gets a solver variable.
            constraints.getVertex(node);
        }

        // run solver
        EqualityConstraintLayout solution = new EqualityConstraintLayout();
        // The solver is sized only after all vertices exist.
        ForceSystem solver = new ForceSystem(constraints.getGraph().numberOfNodes());
        for (WeightedEdge item : (List<WeightedEdge>) constraints.getGraph().edges()) {
            solver.addConstraint(item.getSourceNode(), item.getTargetNode(), item.getWeight());
        }
        for (ExtentNode item : (List<ExtentNode>) constraints.getGraph().nodes()) {
            solver.setDistance(item, item.getExtent());
        }

        // create dummy anchors
        double weight = this.weight;
        
        // Uniform weights drop the edge springs and anchor every node with weight 1 instead of the
        // pass weight.
        if (settings.isUniformWeights()) {
            weight = 1;
        }
        else {
            for (TSDEdge edge : (List<TSDEdge>) graph.edges()) {
                
                // Spring strength is 10 / (|dx| + 0.1), and the 0.1 keeps dx 0 finite at 100. For
                // example, centers 20 apart give about 0.5. The 0.01 floor applies beyond 999.9
                // apart.
                double weightEnd = 10.0d / (Math.abs(((TSDNode) edge.getSourceNode()).getLocalCenterX()
                        - ((TSDNode) edge.getTargetNode()).getLocalCenterX()) + 0.1d);
                
                // force bound
                if (weightEnd > 300) {
                    weightEnd = 300;
                }
                
                if (weightEnd < 0.01d) {
                    weightEnd = 0.01d;
                }
                
                // These are the x offsets of the edge's attachment points from the node centers.
                double displacementSource = edge.getLocalSourceCenter().getX() - ((TSDNode) edge.getSourceNode()).getLocalCenterX();
                double displacementTarget = edge.getLocalTargetCenter().getX() - ((TSDNode) edge.getTargetNode()).getLocalCenterX();
                
                applyEdgeForce(solver, constraints.getVertex(edge.getSourceNode()).getVariable(), 
                        displacementSource, constraints.getVertex(edge.getTargetNode()).getVariable(),
                        displacementTarget, weightEnd);
            }
        }
        // Each node is anchored at its current center x. A weight of 0 adds no pull.
        for (TSDNode component : (List<TSDNode>) graph.nodes()) {
            solver.addAnchor(constraints.getVertex(component).getVariable(), component.getLocalCenterX(), weight);
        }
        
        solver.setWeighted(true);
        solver.setStepSize(0.01d);
        solution.setInput(solver);

        solution.run();
        
        // apply result
        ValueLookup result = (ValueLookup) solution.getResult();
        for (ExtentNode location : (List<ExtentNode>) constraints.getGraph().nodes()) {
            // Solved values are stored on the constraint nodes before applyPositions reads them.
            location.setExtent(result.getValue(location));
        }

        OverlapTest.applyPositions(constraints, graph.nodes());
    }
    
    /**
     * Applies a force to two points along the x-axis using springs.
     * 
     * @param solver the solver on which to apply the force.
     * @param source the first point.
     * @param offsetSource the relative displacement of the first point.
     * @param target the second point.
     * @param targetOffset the relative displacement of the second point.
     * @param weight the applied weight.
     */
    private void applyEdgeForce(ForceSystem solver, Object source, double offsetSource, Object target, double targetOffset, double weight) {
        
        solver.addSpring(source, target, weight);

        // The linear terms are equal and opposite. For example, weight 0.5 with offsets 4 and -2
        // gives +6 on source and -6 on target.
        double force = weight * 2 * (offsetSource - targetOffset);
        
        solver.addLinear(source, + force);
        solver.addLinear(target, - force);
    }
    
    /**
     * Adds separation constraints for all node pairs found by the boundary generator.
     *
     * @param graph     the graph passed to solver.
     */
    private void addNodeSeparation(SweepOwner graph) {

        // The gap is 0.02 plus half the width of each side that is a node. For example, widths 40
        // and 20 give 30.02.
        double weight = 0.02;

        SweepConstraintBuilder boundaries = new SweepConstraintBuilder();
        CompoundLayoutSettings settings = (CompoundLayoutSettings) getContext();

        // call generator
        ConstraintFilter bounds = new ConstraintFilter(settings.getGraph(), true);
        boundaries.setInput(bounds);
        boundaries.start();

        Iterator iter = ((ListAttribute) boundaries.getResult()).getItems().iterator();
        while (iter.hasNext()) {

            // create separation
            ConnectorTag mapping = (ConnectorTag) iter.next();

            // add size of node if present
            double separation = weight;
            if (mapping.getFirst() instanceof TSDNode) {
                separation += ((TSDNode) mapping.getFirst()).getLocalWidth() / 2;
            }
            if (mapping.getSecond() instanceof TSDNode) {
                separation += ((TSDNode) mapping.getSecond()).getLocalWidth() / 2;
            }

            // add to solver
            graph.addSeparation(graph.getVertex(mapping.getFirst()), graph.getVertex(mapping.getSecond()), separation);
        }
    }

    /**
     * Creates constraints on the ordering of nodes connecting to edges.
     * 
     * @param constraints the constraint graph to which separations are added.
     * @param horizontalSpacing the horizontal spacing between nodes.
     */
    private void addOrderConstraints(SweepOwner constraints, double horizontalSpacing) {
        
        // add constraintsIndex for proper line ordering
        double guard = 0.02;
        CompoundLayoutSettings settings = (CompoundLayoutSettings) getContext();
        
        for (TSDEdge edge : (List<TSDEdge>) settings.getGraph().edges()) {
            
            TSDNode source = (TSDNode) edge.getSourceNode();
            TSDNode target = (TSDNode) edge.getTargetNode();
            double displacementSource = edge.getLocalSourceCenter().getX() - source.getLocalCenterX();
            double displacementTarget = edge.getLocalTargetCenter().getX() - target.getLocalCenterX();
            double deltaDisplacement = displacementSource - displacementTarget;
            // Offsets are taken as fractions of half widths, so an offset of 10 on a width of 40
            // counts as 0.5. A zero width gives infinity or NaN, and NaN never passes the test
            // below.
            double percentageOfNode = 2 * (displacementSource / source.getLocalWidth() - displacementTarget / target.getLocalWidth());
            
            double size = (source.getLocalWidth() + target.getLocalWidth()) / 2;
            
            // if more than half of the node is skewed move nodes apart
            if (Math.abs(percentageOfNode) >= 0.5d) {
                
                // The gap is the mean width plus twice the spacing plus 0.02. For example, widths
                // 40 and 20 with spacing 10 give 50.02.
                double spacing = size + (horizontalSpacing * 2 + guard);
                // A separation is added only when the nodes already lie at least that gap apart in
                // the order the offsets ask for. The source goes left when its offset is the
                // larger one.
                double delta = source.getLocalCenterX() - target.getLocalCenterX();
                
                // order
                if (deltaDisplacement > 0.0d && delta <= -(spacing)) {
                    constraints.addSeparation(constraints.getVertex(source), constraints.getVertex(target), spacing);
                }
                else if (deltaDisplacement < 0.0d && delta >= spacing) {
                    constraints.addSeparation(constraints.getVertex(target), constraints.getVertex(source), spacing);
                }
            }
        }
    }
}
