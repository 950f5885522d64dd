package com.ralrotro.service.layout;

/**
 * Defines the option field names that are used to perform circular layout operations.
 * The fields provide settings for the circular cluster layout service and cluster trees.
 */
public class TSCircularLayoutConstants
{
    // Public static fields.
    // ---------------------------------------------------------------------------

    /**
     * Specifies the prescision that clustering should occur at.
     * This value can range between <tt>0</tt> and <tt>1</tt>.
     * By default, it is set to <tt>1</tt>.
     * The closer to <tt>0</tt> the value is, the more concise
     * the clustering will be.
     * Setting the value to <tt>0</tt> provides the most concise
     * clustering possible.
     * Setting the value to <tt>1</tt> provides the clustering layout
     * with the least amount of clustering possible.
     * 
     * <p>
     * The value for this option must be a float.
     */
    public static final String QUALITY = 
        "layout:circular:graph:quality";
    
    /**
     * Specifies the size of a cluster.
     * This value can range between <tt>0</tt> and <tt>10</tt>.
     * By default, it is set to <tt>.5</tt>.
     * A value of <tt>0</tt> provides the smallest clusters possible.
     * Setting the value to <tt>0</tt> provides the clustering layout
     * with the most amount of clusters possible.
     * Setting the value to <tt>10</tt> provides the clustering layout
     * with the fewest amount of clusters possible.
     * 
     * <p>
     * The value for this option must be a float.
     */
    public static final String CLUSTER_SIZE_FACTOR = 
        "layout:circular:graph:clusterSizeFactor";

    /**
     * Specifies how to balance the clustering criteria.
     * Valid values that can be set here can be within <tt>[0 1]</tt>.
     * By default, it is set to <tt>.5</tt>.
     * A value of <tt>0</tt> tells the clustering algorithm to balance only
     * sparsity during the clustering process.
     * A value of <tt>1</tt> tells the clustering layout algorithm to balance
     * only size of the clusters during the clustering operation.
     * Use the {@link #CLUSTER_SIZE_FACTOR} option to further fine-tune the
     * size of the resulting cluster and the {@link #MIN_NUMBER_OF_CLUSTERS}
     * and {@link #MAX_NUMBER_OF_CLUSTERS} options to determine the maximum
     * and minimum number of clusters possible by the cost function.
     * <p>
     * The value for this option must be a float.
     */
    public static final String BALANCE = 
        "layout:circular:graph:balance";
    
    /**
     * Specifies the maximum number of clusters allowed.
     * A value of <tt>1</tt> indicates that only one cluster is present.
     * By default, this value is set to the total number of nodes.
     * This value must be greater than or equal to the {@link #MIN_NUMBER_OF_CLUSTERS}
     * value.
     * 
     * <p>
     * The value for this option must be an integer.
     */
    public static final String MAX_NUMBER_OF_CLUSTERS =
        "layout:circular:graph:maxNumberOfClusters";

    /**
     * Specifies the minimum number of clusters allowed.
     * By default, this value is set to <tt>1</tt>.
     * This value must be less than or equal to the {@link #MAX_NUMBER_OF_CLUSTERS}
     * value.
     * 
     * <p>
     * The value for this option must be an integer.
     */
    public static final String MIN_NUMBER_OF_CLUSTERS =
        "layout:circular:graph:minNumberOfClusters";

    /**
     * The option field that specifies the base node weight.
     * By default, the value is set to <tt>1.0</tt>.
     * The value can be a double greater than <tt>0</tt> or a
     * registered data accessor position.
     * 
     * <p>
     * The value for this option must be a double.
     */
    public static final String NODE_WEIGHT =
            "layout:circular:node:weight";

    /**
     * The option field for specifying the base edge cost.
     * By default, the value is set to <tt>1.0</tt>.
     * The value can be a double or a registered data accessor position.
     * 
     * <p>
     * The value for this option must be a double.
     */
    public static final String EDGE_COST =
            "layout:circular:edge:cost";

    /**
     * Specifies the spacing between clusters.
     * By default, this value is <tt>0.01</tt>.
     * This value must be greater than or equal to <tt>0</tt>.
     * 
     * <p>
     * The value for this option must be a double.
     */
    public static final String CLUSTER_SPACING =
            "layout:circular:graph:clusterSpacing";


    /**
     * Specifies the spacing between nodes.
     * By default, this value is <tt>0.01</tt>.
     * This value must be greater than or equal to <tt>0</tt>.
     * 
     * <p>
     * The value for this option must be a double.
     */
    public static final String NODE_SPACING =
            "layout:circular:graph:nodeSpacing";

    /**
     * Specifies the layout style that should be applied to the clusters
     * generated by the clustering algorithm. This value must be a string.
     * Valid values are:
     * <ul>
     *     <li><tt>TSLayoutServiceName.TYPE</tt>, which will cause the cluster tree
     *      to be laid out using the newest layout algorithm available.
     *      This is the default and preferred option.</li>
     *     <li><tt>TSLegacyLayoutServiceName.TYPE</tt>, which will cause the cluster
     *      tree to be laid out using the earliest layout algorithm available.</li>
     *     <li><tt>TSSimpleLayoutServiceName.TYPE</tt>, which is the simple
     *      layout style. </li>
     * </ul>
     * 
     * <p>
     * The value for this option must be a string.
     */
    public static final String CLUSTER_LAYOUT_STYLE =
            "layout:circular:graph:clusterLayoutStyle";

    /**
     * Specifies the layout style that should be applied to the clusters
     * generated by the clustering algorithm. This value must be a string.
     * Valid values are:
     * <ul>
     *     <li><tt>TSLayoutServiceName</tt> , which will cause the cluster tree
     *      to be laid out using the newest layout algorithm available.
     *      This is the default and preferred option.</li>
     *     <li><tt>TSLegacyLayoutServiceName.TALLEGACY</tt>
     *      , which will cause the cluster tree
     *      to be laid out using the earliest layout algorithm available.
     *     <li><tt>TSCompositeLayoutConstants</tt>
     *      , which is the simple layout style. </li>
     * </ul>
     * 
     * <p>
     * The value for this option must be a string.
     * 
     * <p>
     * Older form of {@link #CLUSTER_LAYOUT_STYLE}.
     */
    public static final String CLUSTER_LAYOUT_STYLE_OLD =
            "layout:circular:graph:clusterGraphLayoutStyle";
    
     /**
     * Specifies the node integer that the cluster
     * belonging to   After layout , run the service on the cluster to 
     * place nodes with assigned integers together .
     * By default, the value is set to <tt>0</tt>.
     * The value can be a integer or a registered data accessor position.
     * 
     * <p>
     * The value for this option must be a int.
     */
    
    public static final String NODE_CLUSTER_NUMBER =
            "layout:circular:node:clusterNumber";
}
