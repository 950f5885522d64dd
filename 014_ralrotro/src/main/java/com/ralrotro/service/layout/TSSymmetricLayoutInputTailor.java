package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSServiceInputData;

/**
 * Provides easy access to the Symmetric layout options.
 */
public class TSSymmetricLayoutInputTailor extends TSGeneralLayoutInputTailor {

    /*
     * Constructor
     */
    /**
     * Creates an input tailor that initializes the specified layout data with
     * the layout input data and the owner graph.
     *
     * @param inputData the layout service input data that contains layout option settings.
     * @param ownerGraph the graph managed by this input tailor.
     */
    public TSSymmetricLayoutInputTailor(TSServiceInputData inputData,
            TSDGraph ownerGraph) {
        // Options from this tailor are keyed on the owner graph rather than on a graph manager.
        super(inputData, ownerGraph);
    }

    /**
     * Creates an input tailor that initializes the specified layout data with
     * the layout input data.
     *
     * @param inputData the layout service input data that contains layout option settings.
     */
    public TSSymmetricLayoutInputTailor(TSServiceInputData inputData) {
        super(inputData);
    }

    // nesting methods

    /**
     * Sets this layout style as the current layout style to use for a layout operation.
     */
    @Override
    public void setAsCurrentLayoutStyle() {
        // Marks this as the current layout style in the shared input data; its options use the
        // keys from TSSymmetricLayoutConstants.
        setLayoutStyle(3);
    }

    // symmetric layout options
    /**
     * Sets the quality setting, which is a measure of how good you want your layout
     * to look compared to the time it takes to generate the results.
     *
     * @param quality the desired quality setting.
     */
    public void setQuality(int quality) {
        // Quality goes through the parent's enumeration helpers rather than setOption, and
        // getQuality reads it back through the matching helper.
        setValidEnumeration(getGraph(), TSSymmetricLayoutConstants.QUALITY, quality);
    }

    /**
     * Returns the quality setting, which determines the amount of
     * time required to perform the computation.
     *
     * @return the quality setting.
     */
    public int getQuality() {
        return getValidEnumeration(getGraph(), TSSymmetricLayoutConstants.QUALITY);
    }

    /**
     * Sets the amount of spacing between the nodes of a graph to be laid
     * out.
     *
     * @param nodeSpacing specifies the amount of spacing in points between
     * the nodes.
     */
    public void setNodeSpacing(double nodeSpacing) {
        // Setter and getter share the constant key, so they always address the same graph-level
        // option.
        getInputData().setOption(getGraph(), TSSymmetricLayoutConstants.NODE_SPACING, nodeSpacing);
    }

    /**
     * Returns the amount of spacing between the nodes of a graph to be laid
     * out. This value is a <code>double</code>, measured in points.
     *
     * @return the amount of spacing between nodes.
     */
    public double getNodeSpacing() {
        return getOptionAsDouble(getGraph(), TSSymmetricLayoutConstants.NODE_SPACING);
    }

    /**
     * Sets the random seed used in the random number generator of the layout.
     *
     * @param randomSeed the random number seed value
     */
    public void setRandomSeed(int randomSeed) {
        // Per the option's description, changing the seed varies the layout result.
        getInputData().setOption(getGraph(), TSSymmetricLayoutConstants.RANDOM_SEED, randomSeed);
    }

    /**
     * Returns the random seed value used by the Symmetric layout.
     *
     * @return the random seed value used by the layout.
     */
    public int getRandomSeed() {
        return getOptionAsInteger(getGraph(), TSSymmetricLayoutConstants.RANDOM_SEED);
    }

    /**
     * Sets the desired length multiplier for this edge. The length of
     * an edge in the drawing will be multiplied by this value.
     *
     * @param edge the edge for which the multiplier is set.
     * @param desiredLengthMultiplier the desired length multiplier to
     * use for this edge.
     */
    public void setDesiredLength(TSDEdge edge, double desiredLengthMultiplier) {
        // This value is a multiplier, not a length. For example, 2.0 makes the edge's drawn length
        // twice its normal length.
        getInputData().setOption(edge, TSSymmetricLayoutConstants.EDGE_DESIRED_LENGTH, desiredLengthMultiplier);
    }

    /**
     * Returns the desired length multiplier for this edge.
     * This user-defined length value is used to control the length
     * of the edge.
     *
     * @param edge the edge for which the user-defined length value is returned.
     * @return the user-defined value used to control the length of the edge.
     */
    public double getDesiredLength(TSDEdge edge) {
        return getOptionAsDouble(edge, TSSymmetricLayoutConstants.EDGE_DESIRED_LENGTH);
    }

    /**
     * Specifies whether or not a certain node should be used in minimum
     * dimensions optimization.
     *
     * @param node the node to be considered for minimum dimension optimization.
     * @param constrained true if the node will be considered, false if not.
     */
    public void setConstrained(TSDNode node, boolean constrained) {
        // When true, the node takes part in minimum dimension optimization; when false it is left
        // freely movable.
        getInputData().setOption(node, TSSymmetricLayoutConstants.NODE_CONSTRAINED, constrained);
    }

    /**
     * Gets the flag that is used to determine if a node will be considered
     * for minimum dimension optimization.
     *
     * @param node the node to be considered for minimum dimension optimization.
     * @return the flag used to determine if a node will be considered for
     * minimum dimension optimization.
     */
    public boolean getConstrained(TSDNode node) {
        return getOptionAsBoolean(node, TSSymmetricLayoutConstants.NODE_CONSTRAINED);
    }
}
