package com.ralrotro.service.layout;

/**
 * Represents all the options available to the Symmetric layout engine.
 */
public class TSSymmetricLayoutConstants {

    /*
     * Graph option constants
     */
    /**
     * The amount of spacing between nodes in points.
     *
     * <p>
     * <b>Options</b>:
     * <ul>
     * <li> <b>Name</b> = "layout:symmetric:graph:nodeSpacing"
     * <li> <b>Type</b> = <code>double</code>
     * </ul>
     */
    public static final String NODE_SPACING = "layout:symmetric:graph:nodeSpacing";

    /**
     * A seed value used to randomize certain layout decisions to vary the layout
     * result.
     *
     * <p>
     * <b>Options</b>:
     * <ul>
     * <li> <b>Name</b> = "layout:symmetric:graph:randomSeed"
     * <li> <b>Type</b> = <code>int</code>
     * </ul>
     */
    public static final String RANDOM_SEED = "layout:symmetric:graph:randomSeed";

    /*
     * Edge option constants
     */
    /**
     * A scaling factor used to modify the desired length of edges.
     *
     * <p>
     * <b>Options</b>:
     * <ul>
     * <li> <b>Name</b> = "layout:symmetric:edge:desiredLengthMultiplier"
     * <li> <b>Type</b> = <code>double</code>
     * </ul>
     */
    public static final String EDGE_DESIRED_LENGTH = "layout:symmetric:edge:desiredLengthMultiplier";

    /*
     * Node option constants
     */
    /**
     * If <code>TRUE</code>, then the node will be considered for minimum
     * dimension optimization; otherwise the node will be freely
     * moveable.
     *
     * <p>
     * <b>Options</b>:
     * <ul>
     * <li> <b>Name</b> = "layout:symmetric:node:constrained"
     * <li> <b>Type</b> = <code>boolean</code>
     * </ul>
     */
    public static final String NODE_CONSTRAINED = "layout:symmetric:node:constrained";
    
    /*
     * Graph option constants:
     */
    /**
     * Quality level, which trades the quality of the layout against
     * the computation time it takes.
     */
    public static final String QUALITY = "layout:symmetric:graph:quality";
}
