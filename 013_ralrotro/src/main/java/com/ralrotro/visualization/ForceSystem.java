package com.ralrotro.visualization;

import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSystem;
import com.ralrotro.util.TSVector;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collects the quadratic terms, constraints and bounds over a set of variables.
 * Each referenced object is mapped to a variable index the first time it is used.
 */
public class ForceSystem extends AbstractNodeMap
{


    /**
     * The debug flag used while debugging.
     */
    protected static boolean debug =
        TSSystem.isDebugLevelOn( TSSystem.DEBUG_DEBUG );


    /**
     * The weight on each node.
     */
    private double[] weights;


    /**
     * The linear coefficient for each node.
     */
    private double[] linear;


    /**
     * The current value of each variable.
     */
    private double[] target;
    
    
    /**
     * The springs between two variables.
     */
    private List springs;    
    
    
    /**
     * The constraints between two variables.
     */
    private List constraints;
    
    
    /**
     * The bounds between two variables.
     */
    private List separations;    
    
    /**
     * This map contains mappings between referenced objects and the order that we get them
     * in (0, 1, 2, 3...).
     */
    private Map indexMap;


    /**
     * The number of objects we've added to the system.
     */
    private int nodeCount;


    /**
     * The number of variables used in the quadric.
     */
    private int size;


    /**
     * The step size.
     */
    private double stepSize;


    /**
     * Whether or not the system is weighted.
     */
    private boolean weighted;    
    
    
    /**
     * Starts true, so a new system reports itself done until setDone(false) is called.
     */
    private boolean done = true;

    
    /**
     * Creates a force system with the given size.
     * 
     * @param size
     *            The size of the force system
     */
    public ForceSystem( int size )
    {
        // The size fixes the length of every per-variable array. indexOf does not check it, so
        // indexing more than size distinct objects makes the next array write throw
        // ArrayIndexOutOfBoundsException.
        this.size = size;
        indexMap = new TSHashMap( size );

        weights = new double[ size ];
        linear = new double[ size ];
        target = new double[ size ];
        springs = new TSVector();
        constraints = new TSVector( size );
        separations = new TSVector();
        stepSize = 0.1;
        weighted = false;
    }

    
    /**
     * Adds a force acting between two variables.
     * 
     * @param a The first variable.
     * @param b The second variable.
     * @param strength The strength of the force.
     */
    public final void addSpring( Object a, Object b, double strength )
    {
        int i = indexOf( a );
        int j = indexOf( b );
        weights[ i ] += strength;
        weights[ j ] += strength;
        // strength (x_i - x_j)^2 expands to strength x_i^2 + strength x_j^2 - 2 strength x_i x_j.
        // Each weight gains strength and the spring stores the cross coefficient, so strength 3
        // gives weights +3 and a spring of -6.
        springs.add( new WeightedEdge3( i, j, -2 * strength ) );
    }


    /**
     * Acts like an attraction to anchor point with s(x-offset)^2.
     */
    public void addAnchor( Object a, double offset, double strength )
    {
        int i = indexOf( a );
        weights[ i ] += strength;
        // strength (x - offset)^2 = strength x^2 - 2 strength offset x + a constant, which is
        // dropped. Offset 5 and strength 2 give weight +2 and linear -20.
        linear[ i ] += -2 * strength * offset;
    }

    
    /**
     * Constructs a constraint between two quantities: <i>x</i><sub>b</sub>-
     * <i>x</i><sub>a</sub> = offset.
     * 
     * @param a The tail variable.
     * @param b The head variable.
     * @param offset The offset (distance) between the two variables.
     */
    public final void addConstraint( Object a, Object b, double offset )
    {
        createConstraint( a, b, offset );
    }

    
    /**
     * Creates a constraint associated with the added object; this is protected to allow access for
     * subclasses.
     * 
     * @param a The tail variable.
     * @param b The head variable.
     * @param offset The offset (distance) between the two variables.
     * @return The newly created constraint.
     */
    protected final WeightedEdge3 createConstraint( Object a, Object b, double offset )
    {
        int i = indexOf( a );
        int j = indexOf( b );
        // The edge weight holds the offset, which maxViolation compares against x_b - x_a.
        WeightedEdge3 e = new WeightedEdge3( i, j, offset );
        constraints.add( e );

        return e;
    }
    
    
    /**
     * Adds a bound between two quantities.
     *
     * @param a The tail variable.
     * @param b The head variable.
     * @param gap The gap between the two variables.
     */
    public final void addBound( Object a, Object b, double gap )
    {
        int i = indexOf( a );
        int j = indexOf( b );
        separations.add( new WeightedEdge3( i, j, gap ) );
    }


    /**
     * Sets the step size.
     * 
     * @param size The step size.
     */
    public void setStepSize( double size )
    {
        stepSize = size;
    }


    /**
     * Sets whether or not the system is weighted.
     * 
     * @param weighted <tt>true</tt> if it should be weighted, <tt>false</tt> otherwise.
     */
    public final void setWeighted( boolean weighted )
    {
        this.weighted = weighted;
    }

    
    /**
     * Clears the weights, the linear coefficients and the springs.
     */
    public void reset()
    {
        // Constraints, bounds, targets and the index map are kept, so objects keep their indices
        // across a reset.
        Arrays.fill( weights, 0.0 );
        Arrays.fill( linear, 0.0 );
        springs.clear();
    }


    /**
     * Clears only the constraints; bounds stay.
     */
    public void clearConstraints()
    {
        constraints.clear();
    }

    
    /**
     * Is all finished?
     * 
     * @return <code>true</code> if the system has finished; otherwise, <code>false</code>.
     */
    public boolean isDone()
    {
        return done;
    }


    /**
     * Sets whether this step is done.
     * 
     * @param value <code>true</code> if the step is done;
     *            <code>false</code>, otherwise.
     */
    public void setDone(boolean value)
    {
        done = value;
    }
    

    /**
     * Adds to the quadratic weight of the variable
     * <i>x</i><sub>i</sub>.
     * 
     * @param o The variable.
     * @param d The weight to add.
     */
    public final void addWeight( Object o, double d )
    {
        int i = indexOf( o );
        weights[ i ] += d;
    }

    
    public final void addLinear( Object o, double d )
    {
        int i = indexOf( o );
        linear[ i ] += d;
    }
    
    /**
     * Adds the cross term <i>d</i> <i>x</i><sub>a</sub> <i>x</i><sub>b</sub>.
     * 
     * @param a The first variable.
     * @param b The second variable.
     * @param d The coefficient of the term.
     */
    public final WeightedEdge3 addEdge( Object a, Object b, double d )
    {
        int i = indexOf( a );
        int j = indexOf( b );
        WeightedEdge3 edge = new WeightedEdge3( i, j, d );
        springs.add( edge );
        return edge;
    }


    /**
     * Adds the linear term distance (<i>x</i><sub>b</sub> - <i>x</i><sub>a</sub>).
     * 
     * @param a The first variable.
     * @param b The second variable.
     * @param distance The distance between the two variables.
     */
    public final void addDifference( Object a, Object b, double distance )
    {
        // distance (x_b - x_a) contributes -distance to a's linear term and +distance to b's.
        addLinear( a, -distance );
        addLinear( b, distance );
    }


    /**
     * Adds the term weight ((<i>x</i><sub>a</sub> + <i>x</i><sub>b</sub>) / 2 -
     * distance)<sup>2</sup>.
     *
     * @param a The tail variable.
     * @param b The head variable.
     * @param distance The distance between the two variables.
     * @param weight The weight of the term.
     */
    public void addWeightedSpring( Object a, Object b, double distance, double weight )
    {
        int i = indexOf( a );
        int j = indexOf( b );
        // weight ((x_a + x_b)/2 - distance)^2 gives weight/4 on each square, weight/2 on x_a x_b
        // and -weight distance on each linear term. The constant weight distance^2 is dropped.
        weights[ i ] += weight * 0.25;
        weights[ j ] += weight * 0.25;
        springs.add( new WeightedEdge3( i, j, 0.5 * weight ) );
        linear[ i ] -= distance * weight;
        linear[ j ] -= distance * weight;
    }
    

    /**
     * Adds the term strength ((x<sub>a</sub> + x<sub>b</sub> - x<sub>c</sub> -
     * x<sub>d</sub>) / 2)<sup>2</sup>.
     * 
     * @param a The first variable.
     * @param b The second variable.
     * @param c The third variable.
     * @param d The fourth variable.
     * @param strength The strength of the term.
     */
    public void addQuadSpring( Object a,
                               Object b,
                               Object c,
                               Object d,
                               double strength )
    {
        // strength/4 (x_a + x_b - x_c - x_d)^2 gives strength/4 on each square and strength/2 on
        // the six cross terms, plus for a-b and c-d and minus for the pairs across. Strength 4
        // gives weights +1 and cross terms of 2 or -2.
        double dtmp = 0.25 * strength;

        int i = indexOf( a );
        int j = indexOf( b );
        int k = indexOf( c );
        int l = indexOf( d );
        weights[ i ] += dtmp;
        weights[ j ] += dtmp;
        weights[ k ] += dtmp;
        weights[ l ] += dtmp;
        double dtmp2 = 2.0 * dtmp;
        springs.add( new WeightedEdge3( i, j, dtmp2 ) );
        springs.add( new WeightedEdge3( k, l, dtmp2 ) );
        springs.add( new WeightedEdge3( i, k, -dtmp2 ) );
        springs.add( new WeightedEdge3( i, l, -dtmp2 ) );
        springs.add( new WeightedEdge3( j, k, -dtmp2 ) );
        springs.add( new WeightedEdge3( j, l, -dtmp2 ) );
    }


    /**
     * Returns the maximum constraint violation.
     * 
     * @param includeBounds If <code>true</code>, the bounds are considered when
     *            determining the maximum violation.
     * @return The maximum violation.
     */
    public final double maxViolation( boolean includeBounds  )
    {
        // Starting at -1e8 means an empty system returns -1e8, and the result is negative when
        // every constraint is exceeded.
        double rv = -1.e8;
        for( Iterator i = constraints.iterator(); i.hasNext(); )
        {
            WeightedEdge3 e = ( WeightedEdge3 )i.next();
            // A constraint counts only when x_b - x_a falls short of its offset. Targets 0 and 5
            // give -2 with offset 3 and 2 with offset 7.
            rv = Math.max( rv, -( target[ e.b ] - target[ e.a ] - e.c ) );
        }
        
        if( includeBounds )
        {
            for( Iterator i = separations.iterator(); i.hasNext(); )
            {
                WeightedEdge3 e = ( WeightedEdge3 )i.next();
                // Bounds count their deviation in both directions.
                rv = Math.max( rv, Math.abs( target[ e.b ] - target[ e.a ] - e.c ) );
            }
        }

        return rv;
    }
    

    /**
     * Returns the internal array itself, and the getters below likewise return the live fields.
     */
    final double[] getWeights()
    {
        return weights;
    }


    final double[] getLinear()
    {
        return linear;
    }


    final double[] getTarget()
    {
        return target;
    }


    final List getSprings()
    {
        return springs;
    }


    final List getConstraints()
    {
        return constraints;
    }
    
    
    final List getSeparations()
    {
        return separations;
    }    


    final int getNodeCount()
    {
        // Returns the size given at construction, which can exceed the number of objects indexed
        // so far.
        return size;
    }


    final Map getIndexMap()
    {
        return indexMap;
    }


    public final void setDistance( Object a, double d )
    {
        // An object not seen before gets a new index here as well.
        int i = indexOf( a );
        // With debug on, an index past the arrays is ignored instead of throwing.
        if( debug )
        {
            if( 0 <= i && i < target.length )
            {
                target[ i ] = d;
            }
        }
        else
        {
            target[ i ] = d;
        }
    }


    public final double getStepSize()
    {
        return stepSize;
    }


    public final boolean isWeighted()
    {
        return weighted;
    }
    

    protected final int indexOf( Object o )
    {
        // Indices are handed out in first-use order, 0, 1, 2..., with no check against size. A
        // repeat lookup of an equal key returns the same index.
        Object obj = indexMap.get( o );
        int rv;
        if( obj == null )
        {
            rv = nodeCount++;
            indexMap.put( o, new Integer( rv ) );
        }
        else
        {
            rv = ( ( Integer )obj ).intValue();
        }
        return rv;
    }
    
    
}
