/*
 * Turns a list of grid points into a graph whose edges are those of an incremental Delaunay
 * triangulation. Two bounding triangles are built first, and then each point is added in turn. A
 * point is located by walking from a randomly sampled start triangle. The triangles whose
 * circumcircle contains the point are removed, and the hole is refilled with a fan of new
 * triangles around it. Live triangles with no bounding corner then give the graph edges. Triangles
 * store vertices, neighbours and back-indices, and they are recycled through a free list.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.GridPoint;
import com.ralrotro.common.RandomGenerator;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds a graph from the Delaunay triangulation of a list of points.
 */
public class DelaunayTriangulator extends GeometryTask {
    /**
     * The two tables give (i+1)%3 and (i+2)%3. For example, the edge after index 2 is index 0, and
     * the one before it is index 1.
     */
    public DelaunayTriangulator()
    {
    	this.nextIndex = new int[3];
        this.nextIndex[0] = 1;
        this.nextIndex[1] = 2;
        this.nextIndex[2] = 0;
        this.prevIndex = new int[3];
        this.prevIndex[0] = 2;
        this.prevIndex[1] = 0;
        this.prevIndex[2] = 1;
    }
    
    /**
     * The input must be an ItemList of GridPoint objects. The result pairs the graph with nodeMap.
     */
    protected void compute()
    {
        TSGraph g = buildGraph(((ItemList) getInput()).getItems());
        GraphMapping mapping = new GraphMapping();
        mapping.setGraph(g);
        mapping.setNodeMap(this.nodeMap);
        setResult(mapping);
    }
    
    /**
     * All walk, sampling and free-list state is reset here, so the same instance can triangulate
     * again.
     */
    private TSGraph buildGraph(List l)
    {
    	this.nodes = new TSArrayList(l.size() * 2 + 2);
    	this.pointCount = 0;
    	this.sampleSize = 1;
    	this.sampleThreshold = 1;
    		this.lastNode = null;
            this.freeNodes = null;
    	
    	TSGraph g = new TSGraph();
    	
    	// An empty list returns before nodeMap is rebuilt.
    	if(l.isEmpty()) return g;
    	
    	Iterator i = l.iterator();
    	GridPoint p = (GridPoint) i.next();
    	int x1 = p.getX();
    	int x2 = p.getX();
    	int y1 = p.getY();
    	int y2 = p.getY();
    	
    	while(i.hasNext()) {
    		p = (GridPoint) i.next();
    		x1 = Math.min(x1, p.getX());
    		x2 = Math.max(x2, p.getX());
    		y1 = Math.min(y1, p.getY());
    		y2 = Math.max(y2, p.getY());
    	}
    	
    		// The margin keeps every input point strictly inside the bounding triangles, so the
    		// walk never has to cross a hull edge. For example, x values 0..10 give i1 = 11 and a
    		// box running from -11 to 21.
    		int i1 = x2 - x1 + 1, i2 = y2 - y1 + 1;
    		this.createBoundingTriangles(x1 - i1, y1 - i2, x2 + i1, y2 + i2);
    	
    		this.nodeMap = new TSHashMap(l.size() * 2 + 2);
    			// nodeMap ends up keyed three ways: vertex to TSNode, input point to TSNode, and
    			// TSNode to input point. A duplicate point returns the existing vertex and so
    			// shares its TSNode, and the later point replaces the earlier one in the reverse
    			// entry.
    			for(i = l.iterator(); i.hasNext(); ) {
    				p = (GridPoint) i.next();
    				IntPoint c = this.addPoint(p.getX(), p.getY());
    				TSNode n1 = (TSNode) this.nodeMap.get(c);
    				if(n1 == null) {
    					n1 = g.addNode();
    					this.nodeMap.put(c, n1);
    				}
    				this.nodeMap.put(p, n1);
    				this.nodeMap.put(n1, p);
    			}
        
    			// Bounding corners never enter nodeMap, so any triangle that touches a corner is
    			// skipped. Freed triangles are skipped through their modified flag.
    			for(i = this.nodes.iterator(); i.hasNext(); ) {
            SpatialNode t = (SpatialNode) i.next();
            if (!t.modified) {
                TSNode n1 = (TSNode) this.nodeMap.get(t.entries[0]),
                                                           n2 = (TSNode) this.nodeMap.get(t.entries[1]),
                                                           n3 = (TSNode) this.nodeMap.get(t.entries[2]);
                if (n1 != null
                        && n2 != null
                        && n3 != null) {
                    // A neighbouring triangle runs a shared edge in the opposite direction, so
                    // checking the reverse pair catches the copy that the neighbour already added.
                    if (!g.hasEdge(n2, n1)) {
                        g.addEdge(n1, n2);
                    }
                    if (!g.hasEdge(n3, n2)) {
                        g.addEdge(n2, n3);
                    }
                    if (!g.hasEdge(n1, n3)) {
                        g.addEdge(n3, n1);
                    }
                }
            }
        }
        
        return g;
    }

    /**
     * Inserts the point (x, y), or returns the existing vertex at that position.
     */
    private IntPoint addPoint(int x, int y)
    {
        // A null result means locate found an existing vertex. That vertex is then one of the
        // corners of lastNode.
        IntPoint v = this.insertVertex(x, y);
        if (v != null) {
            return v;
        }
        else {
            SpatialNode t = this.lastNode;
            for (int i = 0; i < 3; ++i) {
                if (t.entries[i].x == x && t.entries[i].y == y) {
                    return t.entries[i];
                }
            }
            return null;
        }
    }

    /**
     * Takes a node from the free list, or creates a new one.
     */
    private SpatialNode allocateNode()
    {
        // A reused node keeps its old vertices and links. Callers overwrite every slot they rely
        // on.
        SpatialNode t ;
        if (this.freeNodes == null) {
            t = new SpatialNode();
            this.nodes.add(t);
        }
        else {
            t = this.freeNodes;
            // The free list is chained through subNodes[0], so no extra field is needed.
            this.freeNodes = t.subNodes[0];
            t.modified = false;
        }
        return t;
    }

    /**
     * Marks the node as deleted and pushes it onto the free list.
     */
    private void freeNode(SpatialNode t)
    {
        // The node stays in nodes. The modified flag is what lets the sampling and edge passes
        // ignore it.
        t.modified = true;
        t.subNodes[0] = this.freeNodes;
        this.freeNodes = t;
    }

    /**
     * Gets the vector product between the edge (x,y)->(x2,y2) and the point (x3,y3).
     * The long type is used to avoid int overflow.
     */
    private long crossProduct(int x, int y, int x2, int y2, int x3, int y3) {
        // The value is positive when (x3,y3) lies to the left of the directed edge. For example,
        // edge (0,0)->(1,0) with point (0,1) gives 1*1 - 0*0 = 1.
        return (long) (x2 - x) * (y3 - y) - (long) (y2 - y) * (x3 - x);
    }

    /**
     * Returns true if p lies inside the circle through p1, p2 and p3.
     */
    private boolean inCircle(IntPoint p1, IntPoint p2, IntPoint p3, IntPoint p)
    {
        double dx1 = p1.x - p.x;
        double dx2 = p2.x - p.x;
        double dx3 = p3.x - p.x;
        double dy1 = p1.y - p.y;
        double dy2 = p2.y - p.y;
        double dy3 = p3.y - p.y;
        // The determinant is positive only for a point strictly inside, for a counterclockwise
        // triangle. For (0,0), (2,0), (0,2) and p = (1,1), the terms are 0 + 4 + 4 = 8. Cocircular
        // points give 0 and so do not count as inside.
        return ((dx1 * dx1 + dy1 * dy1) * (dx2 * dy3 - dx3 * dy2)
                   + (dx2 * dx2 + dy2 * dy2) * (dx3 * dy1 - dx1 * dy3)
                   + (dx3 * dx3 + dy3 * dy3) * (dx1 * dy2 - dx2 * dy1) > 0.0);
    }

    /**
     * Creates a point; the sample size grows with the cube root of the point count.
     */
    private IntPoint createPoint(int x, int y)
    {
        IntPoint v = new IntPoint(x, y);
        // Trace: the threshold grows 1, 8, 27, so the third point created raises sampleSize to 2,
        // and the tenth raises it to 3. The four bounding corners are counted too.
        if (this.pointCount > this.sampleThreshold) {
            ++(this.sampleSize);
            this.sampleThreshold = this.sampleSize * this.sampleSize * this.sampleSize;
        }
        ++(this.pointCount);
        return v;
    }

    /**
     * Walks from the given node towards the point (x, y).
     * Returns null if the point is already a vertex.
     */
    private SpatialNode locate(int x, int y, SpatialNode t)
    {
        // Neighbour i lies across the edge from entries[i] to entries[nextIndex[i]], and counts[i]
        // is that edge's index inside the neighbour. A negated cross product greater than zero
        // means the point is on the outer side of a counterclockwise edge.
        int v = 0;
        IntPoint v1 = t.entries[v];
        IntPoint v2 = t.entries[this.nextIndex[v]];
        // Edge 0 is tested only when the point is on or outside it. Otherwise the loop starts with
        // v = 0 and tests edges 1 and 2.
        if (-this.crossProduct(v1.x, v1.y, v2.x, v2.y, x, y) >= 0) {
            v = 1;
        }
        while (true) {
            // lastNode always holds the last triangle visited, and addPoint reads it when the walk
            // stops on a vertex.
            this.lastNode = t;
            IntPoint v1_ = t.entries[this.nextIndex[v]];
            IntPoint v2_ = t.entries[this.prevIndex[v]];
            IntPoint v3_ = t.entries[v];
            long vp1 =
                -this.crossProduct(v1_.x, v1_.y, v2_.x, v2_.y, x, y);
            long vp2 =
                -this.crossProduct(v2_.x, v2_.y, v3_.x, v3_.y, x, y);
            int vn;
            // The edge with the larger value is examined. If even that value is not positive, the
            // point is inside. A zero value at an endpoint means a duplicate. A zero value
            // anywhere else fires neither return, so the walk crosses that edge.
            if (vp1 > vp2) {
                if (vp1 <= 0) {
                    if (vp1 == 0
                            && ((x == v1_.x && y == v1_.y)
                                   || (x == v2_.x && y == v2_.y))) {
                        return null;
                    }
                    else if (vp1 != 0) {
                        return t;
                    }
                }
                vn = this.nextIndex[v];
            }
            else {
                if (vp2 <= 0) {
                    if (vp2 == 0
                            && ((x == v3_.x && y == v3_.y)
                                   || (x == v2_.x && y == v2_.y))) {
                        return null;
                    }
                    else if (vp2 != 0) {
                        return t;
                    }
                }
                vn = this.prevIndex[v];
            }
            // When the point is outside both edges, a dot product against the direction from v1_
            // to v3_ decides which side of the shared vertex v2_ to leave by.
            if (vp1 > 0 && vp2 > 0) {
                if (((long) v2_.x - x) * (v3_.x - v1_.x)
                        + ((long) v2_.y - y) * (v3_.y - v1_.y) < 0) {
                    vn = this.prevIndex[v];
                }
                else {
                    vn = this.nextIndex[v];
                }
            }
            // Edge v, the one just crossed, is never retested in the next triangle.
            v = t.counts[vn];
            t = t.subNodes[vn];
        }
    }

    /**
     * Starts the walk from the closest of randomly sampled nodes.
     */
    private SpatialNode findStartNode(int x, int y)
    {
        int mindist = Integer.MAX_VALUE;
        int bestguess = -1;
        int i = 0;
        // The loop samples sampleSize random slots, with repeats allowed, and keeps going until at
        // least one live triangle has been seen.
        while (i < this.sampleSize || bestguess == -1) {
            int rand = this.random.nextInt(this.nodes.size());
            SpatialNode t = (SpatialNode) this.nodes.get(rand);
            if (!t.modified) {
                IntPoint v =
                    t.entries[0];
                // The centroid uses integer division. The score is its Manhattan distance to the
                // target.
                int cx = (v.x + t.entries[1].x + t.entries[2].x) / 3;
                int cy = (v.y + t.entries[1].y + t.entries[2].y) / 3;
                int dist = Math.abs(cx - x) + Math.abs(cy - y);
                if (dist < mindist) {
                    mindist = dist;
                    bestguess = rand;
                }
            }
            i++;
        }
        return this.locate(x, y, (SpatialNode) this.nodes.get(bestguess));
    }

    /**
     * Inserts a vertex at (x, y) and retriangulates the cavity around it.
     * Returns null if the point is already a vertex.
     */
    private IntPoint insertVertex(int x, int y)
    {
        // A null result from the walk means (x, y) is already a vertex, and nothing is created.
        SpatialNode t = this.findStartNode(x, y);
        if (t == null)
            return null;
        IntPoint v = this.createPoint(x, y);
        PendingEdge e = new PendingEdge();
        PendingEdge first = e;
        PendingEdge prev_e = null;
        // The three edges of the containing triangle seed the cavity boundary, in counterclockwise
        // order.
        for (int i = 0; i < 3; ++i) {
            PendingEdge next_e = new PendingEdge();
            e.entry =
                t.entries[i];
            e.link = t.subNodes[i];
            e.index = t.counts[i];
            e.next = next_e;
            prev_e = e;
            e = next_e;
        }
        // Four cells are created, and this drops the unused fourth one.
        prev_e.next = null;
        this.freeNode(t);
        prev_e = first;
        // Each boundary edge whose outer triangle contains v in its circumcircle is replaced by
        // that triangle's two far edges. The cursor stays on the replaced cell so that the new
        // edge is tested too. Removing k triangles this way leaves k + 2 boundary edges.
        while (prev_e != null) {
            e = prev_e;
            SpatialNode link = e.link;
            int index = e.index;
            if (link == null) {
                prev_e = prev_e.next;
                continue;
            }
            else {
                if (this.inCircle(
                        link.entries[0],
                        link.entries[1],
                        link.entries[2],
                        v)) {
                    // The shared edge runs reversed inside link, so link.entries[nextIndex[index]]
                    // equals e.entry, and the order along the boundary is kept.
                    PendingEdge third = new PendingEdge();
                    third.entry =
                        link.entries[this.prevIndex[index]];
                    third.link =
                        link.subNodes[this
                            .prevIndex[index]];
                    third.index = link.counts[this.prevIndex[index]];
                    third.next = e.next;
                    e.entry =
                        link.entries[this.nextIndex[index]];
                    e.link = link.subNodes[this.nextIndex[index]];
                    e.index = link.counts[this.nextIndex[index]];
                    e.next = third;
                    this.freeNode(link);
                }
                else {
                    prev_e = prev_e.next;
                    continue;
                }
            }
        }
        // The fan builds one triangle (edge start, edge end, v) per boundary edge and links each
        // one to the next. For k + 2 edges this reuses the k freed nodes and allocates 2 more.
        e = first;
        t = this.allocateNode();
        SpatialNode v2 = t;
        while (e != null) {
            prev_e = e;
            SpatialNode link = prev_e.link;
            int index = prev_e.index;
            t.entries[0] = prev_e.entry;
            t.entries[2] = v;
            t.subNodes[0] = link;
            t.counts[0] = index;
            if (link != null) {
                // Slot 0 of the new triangle is the boundary edge, so the outer neighbour points
                // back at index 0.
                link.subNodes[index] = t;
                link.counts[index] = 0;
            }
            // Edge 1 (end to v) matches edge 2 (v to start) of the next triangle, and edge 2
            // matches edge 1 of the previous one.
            t.counts[1] = 2;
            t.counts[2] = 1;
            e = prev_e.next;
            if (e != null) {
                SpatialNode tNext = this.allocateNode();
                t.subNodes[1] = tNext;
                tNext.subNodes[2] = t;
                t.entries[1] = e.entry;
                t = tNext;
            }
            else {
                // The last triangle closes the ring back onto the first one.
                t.subNodes[1] = v2;
                v2.subNodes[2] = t;
                t.entries[1] = first.entry;
            }
        }
        return v;
    }

    /**
     * Creates the two triangles covering the given rectangle.
     */
    private void createBoundingTriangles(int x1, int y1, int x2, int y2)
    {
        // Both triangles are counterclockwise and share the diagonal v3-v2, as edge 1 of t1 and
        // edge 2 of t2. The outer edges keep null neighbours.
        IntPoint v1 = this.createPoint(x1, y1);
        IntPoint v2 = this.createPoint(x1, y2);
        IntPoint v3 = this.createPoint(x2, y1);
        IntPoint v4 = this.createPoint(x2, y2);
        SpatialNode t1 = this.allocateNode();
        SpatialNode t2 = this.allocateNode();
        t1.entries[0] = v1;
        t1.entries[1] = v3;
        t1.entries[2] = v2;
        t1.subNodes[1] = t2;
        t1.counts[1] = 2;
        t2.entries[0] = v3;
        t2.entries[1] = v4;
        t2.entries[2] = v2;
        t2.subNodes[2] = t1;
        t2.counts[2] = 1;
    }
    /**
     * Clears the node map before releasing the task.
     */
    @Override
    protected void release() throws Throwable
    {
    	// nodeMap is null until the first non-empty list has been triangulated.
    	if(this.nodeMap != null)
    		this.nodeMap.clear();
    	
    	super.release();
    }
    
    /**
     * The last triangle visited by locate.
     */
    private SpatialNode lastNode;
    /**
     * The head of the free list of removed triangles.
     */
    private SpatialNode freeNodes;
    private Map nodeMap;
    /**
     * Every triangle ever allocated, live or freed. Start triangles are sampled from this list.
     */
    private List nodes;
    private int pointCount;
    /**
     * The number of start candidates to sample, which is raised once pointCount passes
     * sampleThreshold, the cube of sampleSize.
     */
    private int sampleSize = 1;
    private int sampleThreshold = 1;
    private int[] nextIndex;
    private int[] prevIndex;
    private RandomGenerator random = new RandomGenerator();
}
