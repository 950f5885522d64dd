package com.ralrotro.visualization;

/**
 * Assigns a sign to each vertex of an undirected graph from the values stored
 * at the vertices. The values of leaf vertices are moved along their arcs to
 * their neighbours, marking the arcs used; then the vertices reachable from a
 * vertex with a positive value along marked arcs get sign 0, the others get
 * sign 1.
 */
public class SignSolver
{
    
    // //////////////////////////////////////////////////////////////////////
    // /////////////////////////// inner classes ////////////////////////////
    // //////////////////////////////////////////////////////////////////////
    /**
     * A vertex of the solver: its first arc, a counter (degree or sign) and
     * its value.
     */
    private class Vertex
    {
        Arc firstArc;
        
        /**
         * Holds the arc count during propagateFlows and the sign, 0 or 1, after propagateSigns;
         * writeSigns reads it as the sign.
         */
        int degree;
        
        double value;
    }
    
    /**
     * An arc of the solver, with its target vertex, the next arc of the same
     * vertex, the reverse arc, a visited flag and a sign.
     */
    private class Arc
    {
        Vertex vertex;
        
        Arc next;
        
        Arc reverse;
        
        boolean visited;
        
        /**
         * 1 on the arc from source to target and 0 on its reverse until propagateFlows opens it.
         * propagateSigns follows only arcs whose sign is not 0.
         */
        byte sign;
    }
    
    // //////////////////////////////////////////////////////////////////////
    // //////////////////////////// constructors ////////////////////////////
    // //////////////////////////////////////////////////////////////////////
    /**
     * Creates a new sign solver for the given number of vertices and
     * connections.
     */
    SignSolver(int vertexCount, int arcCapacity)
    {
        int i;
        this.vertexCount = vertexCount;
        
        vertices = new Vertex [this.vertexCount];
        
        for (i = 0; i < this.vertexCount; i++)
        {
            vertices[i] = new Vertex();
        }
        
        // Each connection uses two slots, so at most arcCapacity calls to addArc fit between
        // resets.
        arcs = new Arc [arcCapacity * 2];
        
        for (i = 0; i < (arcCapacity * 2); i++)
        {
            arcs[i] = new Arc();
        }
        
        // One slot per vertex is enough because each phase pushes a vertex at most once.
        // propagateSigns pushes only vertices whose sign is not yet 0, and propagateFlows pushes a
        // vertex only when its falling degree is or reaches 1.
        stack = new Vertex[this.vertexCount];
    }
    
    // //////////////////////////////////////////////////////////////////////
    // ///////////////////////// package methods ////////////////////////
    // //////////////////////////////////////////////////////////////////////
    void reset()
    {
        // Arcs keep their old fields, but addArc overwrites all five fields of both slots it
        // reuses, so stale arcs are never read.
        arcCount = 0;
        
        for (int i = 0; i < this.vertexCount; i++)
        {
            vertices[i].firstArc = null;
        }
    }
    
    void setValues(double[] values)
    {
        // values needs at least vertexCount entries.
        for (int i = 0; i < this.vertexCount; i++)
        {
            vertices[i].value = values[i];
        }
    }

    /**
     * Solves and copies the sign of each vertex to the destination array.
     */
    void writeSigns(byte[] destination)
    {
        // Flows must run first, because they move values and open reverse arcs that propagateSigns
        // then reads. Both phases change values, degrees and arc flags, so a new solve needs
        // reset, addArc and setValues again.
        propagateFlows();
        propagateSigns();
        
        for (int i = 0; i < this.vertexCount; i++)
        {
            // After propagateSigns the degree field holds the sign, 0 or 1.
            destination[i] = (byte) vertices[i].degree;
        }
    }

    /**
     * Adds a connection between vertex 'source' and vertex 'target'.
     */
    void addArc(int source, int target)
    {
        // The arc from source to target is open (sign 1) and its reverse starts closed (sign 0).
        // Both are prepended to their vertex's list, so arcs are visited newest first.
        arcs[arcCount].sign = 1;
        arcs[arcCount + 1].sign = 0;
        arcs[arcCount].vertex = vertices[target];
        arcs[arcCount + 1].vertex = vertices[source];
        arcs[arcCount].reverse = arcs[arcCount + 1];
        arcs[arcCount + 1].reverse = arcs[arcCount];
        arcs[arcCount].next = vertices[source].firstArc;
        vertices[source].firstArc = arcs[arcCount];
        arcs[arcCount + 1].next = vertices[target].firstArc;
        vertices[target].firstArc = arcs[arcCount + 1];
        arcs[arcCount].visited = false;
        arcs[arcCount + 1].visited = false;
        
        arcCount += 2;
    }
    
    /**
     * Gives sign 0 to the vertices reachable from a vertex with a positive
     * value along arcs with a sign, and sign 1 to the others.
     */
    void propagateSigns()
    {
        // current free element of the stack
        int counter = 0;
        Vertex vertex;
        Arc arc;
        
        // stack the vertices with a positive value
        for (int i = 0; i < this.vertexCount; i++)
        {
            vertex = vertices[i];
            // positive value
            if (vertex.value > 0)
            {
                // stores the vertex
                stack[counter++] = vertex;
                // +
                vertex.degree = 0;
            }
            else
            {
                // - (initialization)
                vertex.degree = 1;
            } // end if
        } // end for
        
        // as long as there is a vertex in the stack, proceeds
        while (counter > 0)
        {
            // A vertex's sign is set to 0 before it is pushed, so no vertex is pushed twice.
            vertex = stack[--counter];
            
            // traverses all the arcs
            for (arc = vertex.firstArc; arc != null; arc = arc.next)
            {
                // if we can flow through this arc
                if (arc.sign != 0)
                {
                    // not yet positive?
                    if (arc.vertex.degree != 0)
                    {
                        // we have found a new positive vertex
                        arc.vertex.degree = 0;
                        // stores the new vertex in the stack
                        stack[counter++] = arc.vertex;
                        
                    } // end if
                } // end if
            } // end for
        } // end while
    }
    
    /**
     * Removes the leaf vertices one by one, moving their values to their
     * neighbours along their remaining arc.
     */
    void propagateFlows()
    {
        // current free element of the stack
        int counter = 0;
        Arc arc = null;
        // target of the arc
        Vertex neighbor;
        Vertex vertex;
        int degree;
        // value to be sent through the arc
        double value;
        boolean fit;
        
        // compute the degree of each vertex, i.e. the number of its arcs
        for (int i = 0; i < this.vertexCount; i++)
        {
            vertex = vertices[i];
            
            degree = 0;
            
            for (arc = vertex.firstArc; arc != null; arc = arc.next)
            {
                degree++;
            }
            
            vertex.degree = degree;
            
            // leaves are stacked
            if (degree == 1)
            {
                stack[counter++] = vertex;
            }
            
        } // end for
        
        while (counter > 0)
        {
            vertex = stack[--counter];
            
            // look for the first arc not yet used
            for (arc = vertex.firstArc; arc != null && arc.visited; arc = arc.next)
            {
            }
            
            // Null when every arc is visited, for example for the last vertex of a component; its
            // value then stays where it is.
            if (arc != null)
            {
                neighbor = arc.vertex;
                value = vertex.value;
                
                // is the value sent along the direction of the arc?
                fit = (value > 0) == (arc.sign == 1);
                
                // Example: value 3 on an open arc moves. Value -3 on a closed arc also moves,
                // because both sides of the comparison are false. A value of 0 counts as not
                // positive.
                if (fit)
                {
                    // Opening the neighbour's arc back to this vertex lets propagateSigns pass
                    // sign 0 from the neighbour to this vertex.
                    arc.reverse.sign |= 1;
                    // the whole value is moved to the neighbour
                    vertex.value = 0.0;
                    neighbor.value += value;
                } // end if
                
                // marks the arc as used
                arc.reverse.visited = true;
                // The degree drops whether or not the value was moved.
                neighbor.degree--;
                
                // the neighbour has become a leaf
                if (neighbor.degree == 1)
                {
                    stack[counter++] = neighbor;
                    
                } // end if
            } // end if
        } // end while
    }
    
    // //////////////////////////////////////////////////////////////////////
    // /////////////////////// attributes /////////////////////////
    // //////////////////////////////////////////////////////////////////////
    /**
     * The vertices of this graph.
     */
    Vertex[] vertices;
    
    /**
     * The arcs of this graph.
     */
    Arc[] arcs;
    
    /**
     * The number of vertices.
     */
    int vertexCount;
    
    /**
     * The number of arcs added.
     */
    int arcCount = 0;
    
    /**
     * The stack used during the propagation phases.
     */
    Vertex[] stack;
}
