package com.ralrotro.service.layout;

import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSServiceInputData;

/**
 * This class is used to tailor the hierarchical layout behavior of nodes and
 * edges as well as the graph itself.
 */

public class TSHierarchicalLayoutInputTailor
    extends TSGeneralLayoutInputTailor {

    /**
     * Standard constructor.
     * <p>
     *
     * @param  inputData  the input data object associated with this input
     *                    tailor.
     * @param  graph      the top-level graph associated with this tailor.
     */
    public TSHierarchicalLayoutInputTailor(TSServiceInputData inputData,
                                           TSDGraph graph) {
        // Graph-level options below are stored against getGraph(), so the graph passed here is the
        // one they apply to.
        super(inputData, graph);
    }

    /**
     * Standard constructor.
     * <p>
     *
     * @param  inputData  the input data associated with this input tailor
     *                    object.
     */
    public TSHierarchicalLayoutInputTailor(TSServiceInputData inputData) {
        super(inputData);
    }

    /**
     * Sets the current layout style to hierarchical style.
     */
    @Override
    public void setAsCurrentLayoutStyle() {
        // This only changes which style is current. None of the setters check the current style,
        // so hierarchical options are stored either way.
        setLayoutStyle(1);
    }

    /**
     * Sets the constant horizontal spacing between two nodes.
     * <p>
     *
     * @param  spacing  the constant horizontal spacing.
     */
    public void setConstantHorizontalSpacingBetweenNodes(double spacing) {
        // Each graph option is written with setOption and read back by its getter under the same
        // literal key. The two strings must stay identical, or the getter no longer sees what the
        // setter stored.
        getInputData().setOption(getGraph(),
                                 "layout:hierarchical:graph:constantHorizontalSpacingBetweenNodes",
                                 spacing);
    }

    /**
     * Returns the constant horizontal spacing between nodes.
     * <p>
     * See {@link #setConstantHorizontalSpacingBetweenNodes
     * setConstantHorizontalSpacingBetweenNodes} method for details.
     * <p>
     *
     * @return the constant horizontal spacing between nodes.
     */
    public double getConstantHorizontalSpacingBetweenNodes() {
        // If the key was never set, the result comes from getOptionAsDouble's handling of an
        // absent option, not from this class.
        return getOptionAsDouble(getGraph(),
                                 "layout:hierarchical:graph:constantHorizontalSpacingBetweenNodes");
    }

    /**
     * Sets the proportional horizontal spacing between two nodes.
     * <p>
     *
     * @param  spacing  the proportional horizontal spacing between two nodes.
     */
    public void setProportionalHorizontalSpacingBetweenNodes(double spacing) {
        // The proportional key is separate from the constant one. Setting one leaves the other
        // unchanged.
        getInputData().setOption(getGraph(),
                                 "layout:hierarchical:graph:proportionalHorizontalSpacingBetweenNodes",
                                 spacing);
    }

    /**
     * Returns the proportional horizontal spacing between two nodes.
     * <p>
     * See {@link #setProportionalHorizontalSpacingBetweenNodes
     * setProportionalHorizontalSpacingBetweenNodes} method for details.
     * <p>
     *
     * @return the proportional horizontal spacing between nodes.
     */
    public double getProportionalHorizontalSpacingBetweenNodes() {
        return getOptionAsDouble(getGraph(),
                                 "layout:hierarchical:graph:proportionalHorizontalSpacingBetweenNodes");
    }

    /**
     * Sets the constant vertical spacing between two nodes.
     * <p>
     *
     * @param  spacing  the constant vertical spacing.
     */
    public void setConstantVerticalSpacingBetweenNodes(double spacing) {
        // Vertical spacing uses its own keys, so it is set independently of the horizontal values.
        getInputData().setOption(getGraph(),
                                 "layout:hierarchical:graph:constantVerticalSpacingBetweenNodes",
                                 spacing);
    }

    /**
     * Returns the constant vertical spacing between nodes.
     * <p>
     * See {@link #setConstantVerticalSpacingBetweenNodes
     * setConstantVerticalSpacingBetweenNodes} method for details.
     * <p>
     *
     * @return the constant vertical spacing between nodes.
     */
    public double getConstantVerticalSpacingBetweenNodes() {
        return getOptionAsDouble(getGraph(),
                                 "layout:hierarchical:graph:constantVerticalSpacingBetweenNodes");
    }

    /**
     * Sets the proportional vertical spacing between two nodes.
     * <p>
     *
     * @param  spacing  the proportional vertical spacing between two nodes.
     */
    public void setProportionalVerticalSpacingBetweenNodes(double spacing) {
        getInputData().setOption(getGraph(),
                                 "layout:hierarchical:graph:proportionalVerticalSpacingBetweenNodes",
                                 spacing);
    }

    /**
     * Returns the proportional vertical spacing between two nodes.
     * <p>
     * See {@link #setProportionalVerticalSpacingBetweenNodes
     * setProportionalVerticalSpacingBetweenNodes} method for details.
     * <p>
     *
     * @return the proportional vertical spacing between nodes.
     */
    public double getProportionalVerticalSpacingBetweenNodes() {
        return getOptionAsDouble(getGraph(),
                                 "layout:hierarchical:graph:proportionalVerticalSpacingBetweenNodes");
    }

    /**
     * Sets the horizontal spacing between two edges.
     * <p>
     *
     * @param  spacing  the horizontal spacing between edges.
     */
    public void setHorizontalSpacingBetweenEdges(double spacing) {
        getInputData().setOption(getGraph(),
                                 "layout:hierarchical:graph:horizontalSpacingBetweenEdges",
                                 spacing);
    }

    /**
     * Returns the horizontal spacing between two edges.
     * <p>
     * See {@link #setHorizontalSpacingBetweenEdges setHorizontalSpacingBetweenEdges}
     * for details.
     * <p>
     *
     * @return the horizontal spacing between two edges.
     */
    public double getHorizontalSpacingBetweenEdges() {
        return getOptionAsDouble(getGraph(),
                                 "layout:hierarchical:graph:horizontalSpacingBetweenEdges");
    }

    /**
     * Sets the vertical spacing between two edges.
     * <p>
     *
     * @param  spacing  the vertical spacing between edges.
     */
    public void setVerticalSpacingBetweenEdges(double spacing) {
        getInputData().setOption(getGraph(),
                                 "layout:hierarchical:graph:verticalSpacingBetweenEdges",
                                 spacing);
    }

    /**
     * Returns the vertical spacing between two edges.
     * <p>
     * See {@link #setVerticalSpacingBetweenEdges setVerticalSpacingBetweenEdges}
     * for details.
     * <p>
     *
     * @return the vertical spacing between two edges.
     */
    public double getVerticalSpacingBetweenEdges() {
        return getOptionAsDouble(getGraph(),
                                 "layout:hierarchical:graph:verticalSpacingBetweenEdges");
    }

    /**
     * Sets the spacing between edges.
     * <p>
     *
     * @param  spacing  the spacing between edges.
     */
    public void setEdgeSpacing(double spacing) {
        // edgeSpacing is a third key, independent of the horizontal and vertical edge spacing
        // keys. Setting it does not change them.
        getInputData().setOption(getGraph(),
                                 "layout:hierarchical:graph:edgeSpacing",
                                 spacing);
    }

    /**
     * Returns the spacing between edges.
     * <p>
     * See {@link #setEdgeSpacing setEdgeSpacing}
     * for details.
     * <p>
     *
     * @return the spacing between edges.
     */
    public double getEdgeSpacing() {
        return getOptionAsDouble(getGraph(),
                                 "layout:hierarchical:graph:edgeSpacing");
    }
    
    /**
     * Specifies whether variable level spacing is used.
     * <p>
     *
     * @param  isOn  <CODE>true</CODE> to use variable level spacing;
     *               <CODE>false</CODE> otherwise.
     */
    public void setVariableLevelSpacing(boolean isOn) {
        // The flag is stored as a boolean on the graph. getVariableLevelSpacing reads it under the
        // same key with getOptionAsBoolean.
        getInputData().setOption(getGraph(),
                                 "layout:hierarchical:graph:variableLevelSpacing",
                                 isOn);
    }

    /**
     * Returns whether variable level spacing is used.
     * <p>
     * See {@link #setVariableLevelSpacing setVariableLevelSpacing}
     * for details.
     * <p>
     *
     * @return <CODE>true</CODE> if variable level spacing is used;
     *         <CODE>false</CODE> otherwise.
     */
    public boolean getVariableLevelSpacing() {
        return getOptionAsBoolean(getGraph(),
                                  "layout:hierarchical:graph:variableLevelSpacing");
    }

    /**
     * Specifies whether the given node is embedded.
     * <p>
     *
     * @param  inputEdge  the node whose "embeddedness" property is specified.
     * @param  isEmbedded <CODE>true</CODE> if the node is embedded;
     *                    <CODE>false</CODE> otherwise.
     */
    @Override
    public void setEmbedded(TSDNode inputEdge, boolean isEmbedded) {
        // Only the hierarchical key is written. The key shared by all styles is left untouched, so
        // other layout styles keep their own value.
        getInputData().setOption(inputEdge,
                                 "layout:hierarchical:node:embedded", isEmbedded);
    }

    /**
     * Returns whether the given node is embedded.
     * <p>
     * If only the option common to all layout styles is set, its value is
     * copied into the hierarchical option and returned.
     * <p>
     *
     * @param  inputEdge the specified node.
     * @return <CODE>true</CODE> if the specified node is embedded;
     *         <CODE>false</CODE> otherwise.
     */
    @Override
    public boolean getEmbedded(TSDNode inputEdge) {
        // Lookup order is the hierarchical option first, then the option shared by all styles,
        // then whatever getOptionAsBoolean gives.
        Object hvalue = getInputData().getValue(inputEdge,
                                                "layout:hierarchical:node:embedded");
        Object avalue = getInputData().getValue(inputEdge,
                                                "layout:all:node:embedded");

        boolean result;
        // A value that is present but not a Boolean counts as unset and falls through to the
        // shared option.
        if (hvalue != null && hvalue instanceof Boolean) {
            result = ((Boolean) hvalue).booleanValue();
        }
        else if (avalue != null && avalue instanceof Boolean) {
            result = ((Boolean) avalue).booleanValue();
            // This getter writes. The shared value is copied into the hierarchical key, which wins
            // from then on, so later changes to the shared option no longer affect this node.
            setEmbedded(inputEdge, result);
        }
        else {
            // Neither key holds a Boolean here. The result is whatever getOptionAsBoolean gives
            // for the hierarchical key, and nothing is written.
            result = getOptionAsBoolean(inputEdge,
                                        "layout:hierarchical:node:embedded");
        }
        return result;
    }

    /**
     * Specifies whether the given edge is embedded.
     * <p>
     *
     * @param  inputEdge  the edge whose "embeddedness" property is specified.
     * @param  isEmbedded <CODE>true</CODE> if the edge is embedded;
     *                    <CODE>false</CODE> otherwise.
     */
    @Override
    public void setEmbedded(TSDEdge inputEdge, boolean isEmbedded) {
        // Only the hierarchical edge key is written; the shared all-styles key is not touched.
        getInputData().setOption(inputEdge,
                                 "layout:hierarchical:edge:embedded", isEmbedded);
    }

    /**
     * Returns whether the given edge is embedded.
     * <p>
     * If only the option common to all layout styles is set, its value is
     * copied into the hierarchical option and returned.
     * <p>
     *
     * @param  inputEdge the specified edge.
     * @return <CODE>true</CODE> if the specified edge is embedded;
     *         <CODE>false</CODE> otherwise.
     */
    @Override
    public boolean getEmbedded(TSDEdge inputEdge) {
        // Same lookup order as the node overload: hierarchical key, then shared key, then
        // getOptionAsBoolean.
        Object hvalue = getInputData().getValue(inputEdge,
                                                "layout:hierarchical:edge:embedded");
        Object avalue = getInputData().getValue(inputEdge,
                                                "layout:all:edge:embedded");

        boolean result;
        if (hvalue != null && hvalue instanceof Boolean) {
            result = ((Boolean) hvalue).booleanValue();
        }
        else if (avalue != null && avalue instanceof Boolean) {
            result = ((Boolean) avalue).booleanValue();
            // The shared value is copied into the hierarchical key. Later edits to the shared
            // option are then ignored for this edge.
            setEmbedded(inputEdge, result);
        }
        else {
            result = getOptionAsBoolean(inputEdge,
                                        "layout:hierarchical:edge:embedded");
        }
        return result;
    }

    /**
     * Specifies the quality level of the layout.
     * <p>
     *
     * @param  quality  the quality level of the layout.
     */
    public void setQuality(int quality) {
        // Integer settings go through setValidEnumeration rather than setOption. getQuality reads
        // them back with getValidEnumeration under the same key.
        setValidEnumeration(getGraph(),
                            "layout:hierarchical:graph:quality",
                            quality);
    }

    /**
     * Returns the quality level of the layout.
     * <p>
     * See {@link #setQuality setQuality} for more details.
     * <p>
     *
     * @return the quality level of the layout.
     */
    public int getQuality() {
        return getValidEnumeration(getGraph(),
                                   "layout:hierarchical:graph:quality");
    }

    /**
     * Specifies whether the hierarchical layout should keep the sizes of
     * the nodes.
     * <p>
     *
     * @param keepNodeSizes <code>true</code> if node sizes should be kept;
     *                      <code>false</code> otherwise.
     */
    public void setKeepNodeSizes(boolean keepNodeSizes) {
        getInputData().setOption(getGraph(),
                                 "layout:hierarchical:graph:keepNodeSizes",
                                 keepNodeSizes);
    }

    /**
     * Returns if the hierarchical layout should keep the sizes of all the
     * nodes.
     * <p>
     * See {@link #setKeepNodeSizes setKeepNodeSizes} for details.
     * <p>
     *
     * @return <code>true</code> if node sizes should be kept;
     *         <code>false</code> otherwise.
     */
    public boolean getKeepNodeSizes() {
        return getOptionAsBoolean(getGraph(),
                "layout:hierarchical:graph:keepNodeSizes");
    }

    /**
     * Specifies whether the edges should be routed orthogonally.
     * <p>
     *
     * @param isOrthogonal <code>true</code> if edges should be
     *                     orthogonally routed; <code>false</code> otherwise.
     */
    public void setOrthogonalRouting(boolean isOrthogonal) {
        getInputData().setOption(getGraph(),
                                 "layout:hierarchical:graph:orthogonalRouting",
                                 isOrthogonal);
    }

    /**
     * Returns if the hierarchical layout should create orthogonally routed
     * edges.
     * <p>
     * See {@link #setOrthogonalRouting setOrthogonalRouting} for details.
     * <p>
     *
     * @return <code>true</code> if edges should be orthogonally routed;
     *         <code>false</code> otherwise.
     */
    public boolean getOrthogonalRouting() {
        return getOptionAsBoolean(getGraph(),
                "layout:hierarchical:graph:orthogonalRouting");
    }

    /**
     * Specifies whether the graph should be considered undirected.
     * <p>
     *
     * @param undirected <code>true</code> if the graph should be considered
     *                   undirected; <code>false</code> otherwise.
     */
    public void setUndirected(boolean undirected) {
        getInputData().setOption(getGraph(),
                                 "layout:hierarchical:graph:undirected",
                                 undirected);
    }

    /**
     * Returns if the graph should be considered undirected or not.
     * <p>
     * See {@link #setUndirected setUndirected} for details.
     * <p>
     *
     * @return <code>true</code> if the graph is considered undirected;
     *         <code>false</code> otherwise.
     */
    public boolean getUndirected() {
        return getOptionAsBoolean(getGraph(),
                                  "layout:hierarchical:graph:undirected");
    }

    /**
     * Specifies how levels are aligned.
     * <p>
     *
     * @param levelAlignment the way levels should be aligned.
     */
    public void setLevelAlignment(int levelAlignment) {
        // Level alignment, level direction and backward edge mode use the same enumeration path as
        // quality, each under its own graph key.
        setValidEnumeration(getGraph(),
                            "layout:hierarchical:graph:levelAlignment",
                            levelAlignment);
    }

    /**
     * Returns the way the levels are aligned.
     * <p>
     * See {@link #setLevelAlignment setLevelAlignment}
     * for details.
     * <p>
     *
     * @return the way levels should be aligned.
     */
    public int getLevelAlignment() {
        return getValidEnumeration(getGraph(),
                                   "layout:hierarchical:graph:levelAlignment");
    }

    /**
     * Specifies the direction in which levels are arranged.
     * <p>
     *
     * @param levelDirection the direction of the levels.
     */
    public void setLevelDirection(int levelDirection) {
        setValidEnumeration(getGraph(),
                            "layout:hierarchical:graph:levelDirection",
                            levelDirection);
    }

    /**
     * Returns the direction in which levels are arranged.
     * <p>
     * See {@link #setLevelDirection setLevelDirection}
     * for details.
     * <p>
     *
     * @return the direction of the levels.
     */
    public int getLevelDirection() {
        return getValidEnumeration(getGraph(),
                                   "layout:hierarchical:graph:levelDirection");
    }

    /**
     * Specifies the way backward edges are handled.
     * <p>
     *
     * @param backwardEdgeMode specifies the way to handle backward edges.
     */
    public void setBackwardEdgeMode(int backwardEdgeMode) {
        setValidEnumeration(getGraph(),
                            "layout:hierarchical:graph:backwardEdgeMode",
                            backwardEdgeMode);
    }

    /**
     * Returns the way to handle backward edges.
     * <p>
     * See {@link #setBackwardEdgeMode
     * setBackwardEdgeMode} for details.
     * <p>
     *
     * @return the way for handling backward edges.
     */
    public int getBackwardEdgeMode() {
        return getValidEnumeration(getGraph(),
                                   "layout:hierarchical:graph:backwardEdgeMode");
    }

}
