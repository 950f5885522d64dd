package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.service.TSServiceInputData;

/**
 * Tailor to define which options can be used for orthogonal graphs, with suitable
 * set and get methods for those options. The options are stored in the service
 * input data for the graph of this tailor.
 */
public class TSOrthogonalLayoutInputTailor extends
        TSGeneralLayoutInputTailor {

    /**
     * Creates an orthogonal layout option tailor for the given graph.
     *
     * @param inputData The service data to store and retrieve the options from.
     * @param graph The graph the options apply to.
     */
    public TSOrthogonalLayoutInputTailor(TSServiceInputData inputData,
            TSDGraph graph) {
        super(inputData, graph);
    }

    /**
     * Creates an orthogonal layout option tailor.
     *
     * @param inputData The service data to store and retrieve the options from.
     */
    public TSOrthogonalLayoutInputTailor(TSServiceInputData inputData) {
        super(inputData);
    }

    /**
     * Sets current input data object/tailor as representing the orthogonal layout style.
     */
    @Override
    public void
            setAsCurrentLayoutStyle() {
        this.setLayoutStyle( 2 );
    }

    /**
     * Sets the preferred horizontal spacing between all pairs of nodes in the graph.
     *
     * @param horizontalSpacingBetweenNodes The horizontal spacing between nodes.
     */
    public void setHorizontalSpacingBetweenNodes(
            double horizontalSpacingBetweenNodes) {
        // The value is stored on the tailor's graph, and the matching getter reads it back with
        // getOptionAsDouble.
        getInputData().setOption( getGraph(),
                TSOrthogonalLayoutConstants.HORIZONTAL_SPACING_BETWEEN_NODES,
                horizontalSpacingBetweenNodes );
    }

    /**
     * Returns the preferred horizontal spacing between all pairs of nodes in the graph.
     *
     * @return The horizontal spacing between nodes.
     */
    public double getHorizontalSpacingBetweenNodes() {
        return this.getOptionAsDouble( getGraph(),
                TSOrthogonalLayoutConstants.HORIZONTAL_SPACING_BETWEEN_NODES );
    }

    /**
     * Sets the preferred vertical spacing between all pairs of nodes in the graph.
     *
     * @param verticalSpacingBetweenNodes The vertical spacing between nodes.
     */
    public void setVerticalSpacingBetweenNodes(
            double verticalSpacingBetweenNodes) {
        getInputData()
                .setOption( getGraph(),
                        TSOrthogonalLayoutConstants.VERTICAL_SPACING_BETWEEN_NODES,
                        verticalSpacingBetweenNodes );
    }

    /**
     * Returns the preferred vertical spacing between all pairs of nodes in the graph.
     *
     * @return The vertical spacing between nodes.
     */
    public double getVerticalSpacingBetweenNodes() {
        return this.getOptionAsDouble( getGraph(),
                TSOrthogonalLayoutConstants.VERTICAL_SPACING_BETWEEN_NODES );
    }

    /**
     * Sets the preferred horizontal spacing between all edges in the graph.
     *
     * @param horizontalSpacingBetweenEdges The horizontal spacing between edges.
     */
    public void setHorizontalSpacingBetweenEdges(
            double horizontalSpacingBetweenEdges) {
        getInputData()
                .setOption( getGraph(),
                        TSOrthogonalLayoutConstants.HORIZONTAL_SPACING_BETWEEN_EDGES,
                        horizontalSpacingBetweenEdges );
    }

    /**
     * Returns the preferred horizontal spacing between all edges in the graph.
     *
     * @return The horizontal spacing between edges.
     */
    public double getHorizontalSpacingBetweenEdges() {
        return this.getOptionAsDouble( getGraph(),
                TSOrthogonalLayoutConstants.HORIZONTAL_SPACING_BETWEEN_EDGES );
    }

    /**
     * Sets the preferred vertical spacing between all edges in the graph.
     *
     * @param verticalSpacingBetweenEdges The vertical spacing between edges.
     */
    public void setVerticalSpacingBetweenEdges(
            double verticalSpacingBetweenEdges) {
        getInputData().setOption( getGraph(),
                TSOrthogonalLayoutConstants.VERTICAL_SPACING_BETWEEN_EDGES,
                verticalSpacingBetweenEdges );
    }

    /**
     * Returns the preferred vertical spacing between all edges in the graph.
     *
     * @return The vertical spacing between edges.
     */
    public double getVerticalSpacingBetweenEdges() {
        return this.getOptionAsDouble( getGraph(),
                TSOrthogonalLayoutConstants.VERTICAL_SPACING_BETWEEN_EDGES );
    }

    /**
     * Sets the quality of a result, to steer between generating
     * a layout fast or a better layout in a longer period.
     *
     * @param qualityValue The quality enumeration value.
     */
    public void setQuality(int qualityValue) {
        // Quality goes through the enumeration helpers instead of setOption, unlike the other
        // options in this class.
        this.setValidEnumeration( getGraph(), TSOrthogonalLayoutConstants.QUALITY, qualityValue );
    }

    /**
     * Returns the quality of a result, to steer between generating
     * a layout fast or a better layout in a longer period.
     *
     * @return The quality enumeration value.
     */
    public int getQuality() {
        return
            this.getValidEnumeration( getGraph(), TSOrthogonalLayoutConstants.QUALITY );
    }

    /**
     * Sets whether nodes should keep their size.
     *
     * @param keepNodeSizes True, if nodes should keep their size.
     */
    public void setKeepNodeSizes(boolean keepNodeSizes) {
        getInputData()
                .setOption( getGraph(), TSOrthogonalLayoutConstants.KEEP_NODE_SIZES,
                        keepNodeSizes );
    }

    /**
     * Checks whether nodes should keep their size.
     *
     * @return True, if nodes should keep their size.
     */
    public boolean getKeepNodeSizes() {
        return this.getOptionAsBoolean( getGraph(),
                TSOrthogonalLayoutConstants.KEEP_NODE_SIZES );
    }

    /**
     * Sets the desired drawing aspect ratio (width/height). The value is stored
     * as the strict drawing fitting option.
     *
     * @param aspectRatio The desired aspect ratio.
     */
    public void setAspectRatio(double aspectRatio) {
        // This writes the strict drawing fitting key, not ASPECT_RATIO, so it overwrites any value
        // set through setStrictAspectRatio or setStrictDrawingFitting, and they overwrite it.
        getInputData().setOption( getGraph(), TSOrthogonalLayoutConstants.STRICT_DRAWING_FITTING, aspectRatio );
    }

    /**
     * Gets the desired drawing aspect ratio (width/height), read from the
     * strict drawing fitting option.
     *
     * @return The desired aspect ratio.
     */
    public double getAspectRatio() {
        // This returns whichever of the three setters last wrote the shared key.
        return this.getOptionAsDouble( getGraph(), TSOrthogonalLayoutConstants.STRICT_DRAWING_FITTING );
    }

    /**
     * Sets how strict the aspect ratio rule is imposed on
     * the drawing. The value is stored as the strict drawing fitting option.
     *
     * @param strictAspectRatio How strict the aspect ratio rule is imposed.
     */
    public void setStrictAspectRatio(double strictAspectRatio) {
        // This uses the same shared key as setAspectRatio. The STRICT_ASPECT_RATIO key itself is
        // only read, in getStrictDrawingFitting.
        getInputData().setOption( getGraph(), TSOrthogonalLayoutConstants.STRICT_DRAWING_FITTING, strictAspectRatio );
    }

    /**
     * Gets how strict the aspect ratio rule is imposed on the drawing, read
     * from the strict drawing fitting option.
     *
     * @return How strict the aspect ratio rule is imposed on the drawing.
     */
    public double getStrictAspectRatio() {
        return this.getOptionAsDouble( getGraph(), TSOrthogonalLayoutConstants.STRICT_DRAWING_FITTING );
    }

    /**
     * Sets how strict the aspect ratio rule is imposed on
     * the drawing.
     *
     * @param strictDrawingFitting How strict the aspect ratio rule is imposed.
     */
    public void setStrictDrawingFitting(double strictDrawingFitting) {
        getInputData().setOption( getGraph(), TSOrthogonalLayoutConstants.STRICT_DRAWING_FITTING, strictDrawingFitting );
    }

    /**
     * This overloaded version of setStrictDrawingFitting() sets the aspect ratio simply by passing in the width and height
     * values, as opposed to passing in the direct aspect ratio value.
     *
     * @param originalWidth Width of the original drawing
     * @param originalHeight Height of the original drawing.
     */
    public void setStrictDrawingFitting(double originalWidth, double originalHeight) {
        // The ratio is width over height, so 800 by 600 stores about 1.333. A zero height is not
        // rejected: it stores an infinite value, or NaN when both are zero.
        getInputData().setOption( getGraph(), TSOrthogonalLayoutConstants.STRICT_DRAWING_FITTING, originalWidth / originalHeight );
    }

    /**
     * Returns the strict drawing fitting of the graph. If it is not set, the
     * strict aspect ratio and then the aspect ratio of the graph are used and
     * stored as the strict drawing fitting. Otherwise the option's value is returned.
     *
     * @return The strict drawing fitting.
     */
    public double getStrictDrawingFitting() {
        double fittingValue = 0;
        // Three keys are consulted in priority order: strict drawing fitting, then strict aspect
        // ratio, then aspect ratio.
        Object ratio = getInputData().getValue( getGraph(), TSOrthogonalLayoutConstants.STRICT_DRAWING_FITTING );
        Object strictRatio = getInputData().getValue( getGraph(), TSOrthogonalLayoutConstants.STRICT_ASPECT_RATIO );
        Object aspectRatio = getInputData().getValue( getGraph(), TSOrthogonalLayoutConstants.ASPECT_RATIO );

        //get aspect ratio, toggeling over various representations that give the same result.
        if ( ratio != null && ratio instanceof Number ) {
            fittingValue = ( (Number) ratio ).doubleValue();
        } else if ( strictRatio != null && strictRatio instanceof Number ) {
            fittingValue = ( (Number) strictRatio ).doubleValue();
            // A value found under an older key is copied to the strict drawing fitting key. This
            // getter therefore changes the input data, and later calls take the first branch.
            setStrictDrawingFitting( fittingValue );
        } else if ( aspectRatio != null && aspectRatio instanceof Number ) {
            fittingValue = ( (Number) aspectRatio ).doubleValue();
            setStrictDrawingFitting( fittingValue );
        } else {
            // When none of the three keys holds a number, the value comes from getOptionAsDouble
            // for the fitting key.
            fittingValue = this.getOptionAsDouble( getGraph(), TSOrthogonalLayoutConstants.STRICT_DRAWING_FITTING );
        }
        return fittingValue;
    }

    /**
     * Sets the option if a strictly incremental placing should be done.
     * @param strictIncremental True, if placing should be strictly incremental.
     */
    public void setStrictIncremental(boolean strictIncremental) {
        getInputData().setOption( getGraph(), TSOrthogonalLayoutConstants.STRICT_INCREMENTAL, strictIncremental );
    }

    /**
     * Returns the strict incremental value, see <code>setStrictIncremental</code>
     * for details.
     * @return The strict incremental value.
     */
    public boolean getStrictIncremental() {
        return this.getOptionAsBoolean( getGraph(), TSOrthogonalLayoutConstants.STRICT_INCREMENTAL );
    }

    /**
     * Sets the option if comb labeling should be used.
     * @param useCombLabeling True, if comb labeling should be used.
     */
    public void setUseCombLabeling(boolean useCombLabeling) {
        getInputData().setOption( getGraph(), TSOrthogonalLayoutConstants.USE_COMB_LABELING, useCombLabeling );
    }

    /**
     * Returns whether comb labeling should be used.
     * @return True, if comb labeling should be used.
     */
    public boolean getUseCombLabeling() {
        return this.getOptionAsBoolean( getGraph(), TSOrthogonalLayoutConstants.USE_COMB_LABELING );
    }

}
