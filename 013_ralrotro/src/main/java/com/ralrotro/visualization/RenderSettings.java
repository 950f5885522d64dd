package com.ralrotro.visualization;

import com.ralrotro.common.ObjectHashSet;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.service.TSConstraintManager;

import java.util.Iterator;
import java.util.Set;

/**
 * Contains settings for graph layouts.
 * <p>
 * Extends {@code LayoutParameters} with flags, several factors and a set of
 * nodes.
 * </p>
 */
public class RenderSettings extends LayoutParameters {

    /**
     * Constructs a RenderSettings object with default parameters.
     */
    public RenderSettings(){
        // Passing a null graph takes the empty-set branch of the two-argument constructor.
        this( (TSDGraph)null,
                (TSConstraintManager)null );
    }

    /**
     * Constructs a RenderSettings object with the specified node set capacity.
     *
     * @param initialCapacity
     *        the initial capacity of the node set.
     */
    public RenderSettings( int initialCapacity ){
        // Unlike the other constructors, the set capacity comes from the caller rather than from a
        // graph.
        super( (TSDGraph)null, (TSConstraintManager)null );
        nodeSet2 = new ObjectHashSet(initialCapacity);
    }

    /**
     * Constructs a RenderSettings object with the specified graph and constraint manager.
     * <p>
     * Initializes the node set based on the graph's number of nodes. If the
     * graph is null, an empty node set is created.
     * </p>
     *
     * @param graph
     *        the drawing graph.
     * @param constraintManager
     *        the constraint manager.
     */
    public RenderSettings( TSDGraph graph, TSConstraintManager constraintManager ){
        super( graph, constraintManager );
        
        if( graph != null ){
            // Sized to the graph's node count at construction time. Nodes added later are still
            // accepted.
            nodeSet2 = new ObjectHashSet( graph.numberOfNodes());
        }else{
            nodeSet2 = new ObjectHashSet();
        }
    }

    /**
     * Sets the enabled flag.
     *
     * @param newValue
     *        the new value of the enabled flag.
     */
    public void setEnabled( boolean newValue ){
        this.enabled = newValue;
    }

    /**
     * Returns the enabled flag.
     *
     * @return the enabled flag.
     */
    public boolean getEnabled(){
        return enabled;
    }

    /**
     * Returns the use-flag setting.
     *
     * @return the use-flag setting.
     */
    @Override
    public boolean isUseFlag(){
        // Backed by the field stable, which defaults to true.
        return stable;
    }

    /**
     * Sets the use-flag setting.
     *
     * @param newValue
     *        the new use-flag setting.
     */
    @Override
    public void setUseFlag( boolean newValue ){
        this.stable = newValue;
    }

    /**
     * Sets the padding value.
     *
     * @param newValue
     *        the new padding value.
     */
    public void setPadding( double newValue ){
        this.padding = newValue;
    }

    /**
     * Returns the current padding value.
     *
     * @return the padding value.
     */
    public double getPadding(){
        return padding;
    }

    /**
     * Sets the tolerance value.
     *
     * @param newValue
     *        the new tolerance value.
     */
    public void setTolerance( double newValue ){
        this.tolerance = newValue;
    }

    /**
     * Returns the current tolerance value.
     *
     * @return the tolerance value.
     */
    public double getTolerance(){
        return tolerance;
    }

    /**
     * Sets the cluster size factor.
     *
     * @param newValue
     *        the new cluster size factor.
     */
    @Override
    public void setClusterSizeFactor( double newValue ){
        // Stored in nodeSpacing2, which defaults to 20.0.
        this.nodeSpacing2 = newValue;
    }

    /**
     * Returns the current cluster size factor.
     *
     * @return the cluster size factor.
     */
    @Override
    public double getClusterSizeFactor(){
        return nodeSpacing2;
    }

    /**
     * Sets the balance factor.
     *
     * @param newValue
     *        the new balance factor.
     */
    @Override
    public void setBalance( double newValue ){
        // Stored in springFactor, which defaults to 0.3.
        this.springFactor = newValue;
    }

    /**
     * Returns the current balance factor.
     *
     * @return the balance factor.
     */
    @Override
    public double getBalance(){
        return springFactor;
    }

    /**
     * Adds a single node to the node set.
     *
     * @param node
     *        the node to add.
     */
    public void addNode( TSDNode node ){
        // Adding a node already in the set leaves the set unchanged.
        nodeSet2.add( node );
    }

    /**
     * Adds multiple nodes to the node set.
     *
     * @param nodes
     *        a {@code Set} of nodes to add.
     */
    public void addNodes( Set nodes ){
        // nodes must not be null. Elements are added without a type check, so non-node objects can
        // enter the set.
        for( Iterator it = nodes.iterator(); it.hasNext(); ){
            nodeSet2.add( it.next() );
        }
    }

    /**
     * Returns the node set.
     *
     * @return a {@code Set} of node objects.
     */
    public Set getNodeSet2(){
        // Returns the live set, so changes made through it affect these settings.
        return nodeSet2;
    }

    /**
     * Clears the node set.
     */
    public void clearNodes(){
        // Only the node set is cleared. Flags and factors keep their values.
        nodeSet2.clear();
    }


    /** The use-flag setting. */
    private boolean stable = true;

    /** The enabled flag. */
    private boolean enabled = true;

    /** The tolerance factor. */
    private double tolerance = 0.1;

    /** The padding value. */
    private double padding = 20.0;

    /** The balance factor. */
    private double springFactor = 0.3;

    /** The cluster size factor. */
    private double nodeSpacing2 = 20.0;

    /** The node set. */
    private Set nodeSet2;

}
