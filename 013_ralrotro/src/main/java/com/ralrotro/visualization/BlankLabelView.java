package com.ralrotro.visualization;

import com.ralrotro.graph.TSGraph;

/**
 * Provides a minimal, "blank" view.
 * <p>
 * This view returns an empty description.
 * </p>
 */
public class BlankLabelView extends GraphBase {

    /**
     * Constructs a BlankLabelView associated with the given graph.
     *
     * @param graph
     *        the graph used by this view.
     */
    public BlankLabelView( TSGraph graph ){
        super(graph);
    }

    /**
     * Returns an empty description for this blank view.
     *
     * @return an empty string.
     */
    @Override
    protected String getDescription(){
        // Returns an empty string rather than null, so the description can be concatenated without
        // a null check.
        return ""; //$NON-NLS-1$
    }

}
