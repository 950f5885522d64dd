/*
 * Builds a Delaunay triangulation of integer points and turns it into a graph with one node per
 * distinct point and one edge per triangle side between real points. execute reads the point list
 * from the input model, and buildGraph resets all per-run state and encloses the points in a
 * rectangle split into two triangles. buildGraph then inserts the points one at a time with
 * insertPoint. Each insertion samples live triangles in findNearestTriangle, walks to the
 * containing triangle in locateTriangle, removes every triangle whose circumcircle holds the new
 * point, and refills that cavity with a fan. Triangles are pooled: removed ones stay in the shared
 * list, flagged and chained on a free list for reuse.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.LcgRandom;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DelaunayTriangulator
    extends BaseView
{
    @Override
    protected void execute()
    {
        // The input must be a DrawingModel, and vertexMap, filled by buildGraph, is passed on with
        // the graph so callers can go from a node back to its point.
        DrawingModel model = (DrawingModel) getInput();
        TSGraph graph = buildGraph(model.getPoints());
        GraphNodeMap outputMap = new GraphNodeMap();
        outputMap.setGraph(graph);
        outputMap.setNodeMap(vertexMap);
        setOutput(outputMap);
    }

    /** Triangulates a set of points and returns a graph.
     * <p>
     * The points are specified as {@link IntPoint}. The output graph holds one
     * node per distinct point and one edge per triangle side.
     *
     * @param points The points to triangulate.
     * @return A triangulated graph.
     */
    private TSGraph buildGraph(List points)
    {
        IntPoint p;

        // Every field used by the mesh is reset here, so the same instance can triangulate again
        // from an empty state.
        triangles = new TSArrayList(points.size() * 2 + 2);
        pointCount = 0;
        gridStep = 1;
        gridLimit = 1;
        hintTriangle = null;
        freeList = null;

        TSGraph graph = new TSGraph();
        Iterator iterator = points.iterator();

        // With no points, no enclosing triangles are built and the graph stays empty.
        if (points.isEmpty())
            return graph;

        // calculate points bounding box
        IntPoint pt = (IntPoint) iterator.next();
        int xmin = pt.getX();
        int xmax = pt.getX();
        int ymin = pt.getY();
        int ymax = pt.getY();

        while (iterator.hasNext())
        {
            pt = (IntPoint) iterator.next();

            xmin = Math.min(xmin, pt.getX());
            xmax = Math.max(xmax, pt.getX());

            ymin = Math.min(ymin, pt.getY());
            ymax = Math.max(ymax, pt.getY());
        }

        // Both ends are counted, so a single point still gives a range of 1 and a rectangle with
        // nonzero size. Example: x from 0 to 9 gives xrange 10 and corners at x -10 and 19, one
        // range of margin on each side.
        int xrange = xmax - xmin + 1;
        int yrange = ymax - ymin + 1;

        // insert supertriangle
        createSuperTriangle(xmin - xrange,
                            ymin - yrange,
                            xmax + xrange,
                            ymax + yrange);

        // insert all points
        vertexMap = new TSHashMap(points.size() * 2 + 2);
        iterator = points.iterator();

        while (iterator.hasNext())
        {
            p = (IntPoint) iterator.next();

            // Duplicate coordinates return the vertex already in the mesh, so several points can
            // share one node; for a shared node, the last point put wins the node-to-point entry.
            Vertex vtx = findOrInsertVertex(p.getX(), p.getY());
            TSNode node = (TSNode) vertexMap.get(vtx);

            if (node == null)
            {
                node = graph.addNode();
                vertexMap.put(vtx, node);
            }

            vertexMap.put(p, node);
            vertexMap.put(node, p);
        }

        // create graph edges from the live triangles
        iterator = triangles.iterator();

        while (iterator.hasNext())
        {
            Triangle next = (Triangle) iterator.next();

            if (next.removed)
                continue;

            TSNode n1 = (TSNode) vertexMap.get(next.vertices[0]);
            TSNode n2 = (TSNode) vertexMap.get(next.vertices[1]);
            TSNode n3 = (TSNode) vertexMap.get(next.vertices[2]);

            // skip triangles touching a vertex that has no node, such as
            // a corner of the enclosing triangles
            if ((n1 == null) || (n2 == null) || (n3 == null))
                continue;

            // Each side is checked in reverse because the triangle across a shared side lists the
            // same two vertices in the opposite order, so this keeps one graph edge per side.
            if (!graph.hasEdge(n2, n1))
                graph.addEdge(n1, n2);

            if (!graph.hasEdge(n3, n2))
                graph.addEdge(n2, n3);

            if (!graph.hasEdge(n1, n3))
                graph.addEdge(n3, n1);
        }

        return graph;
    }

    /**
     * insertPoint returns null only when locateTriangle finds the coordinates on an existing
     * vertex; the walk leaves that triangle in hintTriangle, so scanning its three corners
     * recovers the vertex.
     */
    private Vertex findOrInsertVertex(int x, int y)
    {
        Vertex result = insertPoint(x, y);

        if (result != null)
            return result;
        else
        {
            // lookup
            Triangle tri = hintTriangle;

            for (int j = 0; j < 3; j++)
                if ((tri.vertices[j].x == x) && (tri.vertices[j].y == y))
                    return tri.vertices[j];
        }

        return null;
    }

    /**
     * The most recently recycled triangle is reused before a new one is made. A reused triangle
     * keeps its old vertices and links, so callers must overwrite every slot they later read. New
     * triangles are appended to the list, which only grows.
     */
    private Triangle allocTriangle()
    {
        Triangle tri;

        if (freeList == null)
        {
            tri = new Triangle();
            triangles.add(tri);
        }
        else
        {
            tri = freeList;
            freeList = freeList.neighbors[0];
            tri.removed = false;
        }

        return tri;
    }

    /**
     * The triangle stays in the list, but neighbors[0] is overwritten with the free-list link, so
     * any neighbor a caller still needs must be read before this call.
     */
    private void recycleTriangle(Triangle tri)
    {
        tri.removed = true;
        tri.neighbors[0] = freeList;
        freeList = tri;
    }

    /**
     * Twice the signed area of the three points, with the products taken in long. Positive when p
     * is to the left of the directed line from point 1 to point 2. Example: (0,0), (1,0), (0,1)
     * gives 1*1 - 0*0 = 1.
     */
    private long orientation(int x1, int y1, int x2, int y2, int px, int py)
    {
        return (long) (x2 - x1) * (py - y1) - (long) (y2 - y1) * (px - x1);
    }

    /**
     * This is the incircle determinant with p moved to the origin. For a, b, c in counterclockwise
     * order, it is positive exactly when p lies strictly inside their circumcircle, so a point on
     * the circle gives false.
     */
    private boolean inCircle(Vertex a, Vertex b, Vertex c, Vertex p)
    {
        double ax = a.x - p.x;
        double bx = b.x - p.x;
        double cx = c.x - p.x;
        double ay = a.y - p.y;
        double by = b.y - p.y;
        double cy = c.y - p.y;

        return ((ax * ax + ay * ay) * (bx * cy - cx * by)
               + (bx * bx + by * by) * (cx * ay - ax * cy)
               + (cx * cx + cy * cy) * (ax * by - bx * ay)) > 0;
    }

    /**
     * Each created vertex advances pointCount; once the count passes gridLimit, gridStep grows by
     * one and the limit becomes its cube, so the sample size follows the cube root of the vertex
     * count. Trace: the third enclosing corner sees pointCount 2 > 1, so gridStep becomes 2 with
     * limit 8; gridStep reaches 3 on the call that sees pointCount 9.
     */
    private Vertex createVertex(int x, int y)
    {
        Vertex vtx = new Vertex(x, y);

        if (pointCount > gridLimit)
        {
            gridStep++;
            gridLimit = gridStep * gridStep * gridStep;
        }

        pointCount++;

        return vtx;
    }

    /**
     * Walks from tri toward the point across neighbor links, where neighbors[i] lies across the
     * side from vertices[i] to vertices[nextIndex[i]]. j marks the side the walk entered by, which
     * is not tested again; the other two sides are tested with negated orientation, where a
     * negative value means the point is on the inner side. Returns the triangle when both values
     * are strictly negative, or null when the point equals a vertex; hintTriangle always holds the
     * last triangle visited.
     */
    private Triangle locateTriangle(int px, int py, Triangle tri)
    {
        // start search by walking from any starting triangle
        int j = 0;
        Vertex tv = tri.vertices[j];
        Vertex tnv = tri.vertices[nextIndex[j]];

        // The side skipped at j 0 is side 0, and skipping it is only allowed when the point is
        // strictly inside it; otherwise the walk starts at j 1 so that side 0 is tested.
        if (-orientation(tv.x, tv.y, tnv.x, tnv.y, px, py) >= 0)
            ++j;

        for (;;)
        {
            Vertex sv, nv, pv;
            int side;

            hintTriangle = tri;
            sv = tri.vertices[j];
            nv = tri.vertices[nextIndex[j]];
            pv = tri.vertices[prevIndex[j]];

            long no = -orientation(nv.x, nv.y, pv.x, pv.y, px, py);
            long po = -orientation(pv.x, pv.y, sv.x, sv.y, px, py);

            // Search from current starting triangle until we find a test
            // direction which is allowed by the triangle's boundaries
            if (no > po)
            {
                // The larger value is not positive, so the point is inside or on both tested
                // sides. A zero means the point is on that side; unless it hits one of the side's
                // ends, the walk crosses to the neighbor, where this side becomes the untested
                // entry side and the point is found inside.
                if (no <= 0)
                {
                    if (no != 0)
                        return tri;

                    // Matching an end of the zero side means a duplicate point, and null tells
                    // insertPoint to create nothing.
                    if (((px == nv.x) && (py == nv.y))
                        || ((px == pv.x) && (py == pv.y)))
                        return null;
                }

                side = nextIndex[j];
            }
            else
            {
                if (po <= 0)
                {
                    // Mirrors the branch above for the side from pv to sv.
                    if (po != 0)
                        return tri;

                    if (((px == sv.x) && (py == sv.y))
                        || ((px == pv.x) && (py == pv.y)))
                        return null;
                }

                side = prevIndex[j];
            }

            // both orientations positive: pick the side the point
            // approaches most closely
            if ((no > 0) && (po > 0))
            {
                // The sign of the dot product of (pv - p) with (sv - nv) chooses between the two
                // outward sides. Example: pv (0,0), p (1,1), sv (2,0), nv (0,2) gives (-1)(2) +
                // (-1)(-2) = 0, so side nextIndex[j] is taken.
                long norm1 = ((long) pv.x - px) * (sv.x - nv.x)
                             + ((long) pv.y - py) * (sv.y - nv.y);

                if (norm1 < 0)
                    side = prevIndex[j];
                else
                    side = nextIndex[j];
            }

            // walk to the neighbor triangle across the chosen side
            j = tri.neighborSides[side];
            // j is read from the old triangle before tri moves, because neighborSides gives the
            // index of the shared side inside the neighbor.
            tri = tri.neighbors[side];
        }
    }

    /**
     * Samples gridStep random list slots, skipping recycled triangles, and keeps sampling past
     * gridStep until one live triangle is found. The walk starts from the live triangle whose
     * vertex average is closest in Manhattan distance. Example: for p (6,6), samples centered at
     * (5,5) and (20,1) give distances 2 and 19, so the first is chosen.
     */
    private Triangle findNearestTriangle(int px, int py)
    {
        int nearest = Integer.MAX_VALUE;
        int iNearest = -1;

        for (int i = 0; (i < gridStep) || (iNearest == -1); ++i)
        {
            int index = indexer.nextInt(triangles.size());
            Triangle tri = (Triangle) triangles.get(index);

            if (tri.removed)
                continue;

            Vertex v = tri.vertices[0];
            int centerX = (v.x + tri.vertices[1].x + tri.vertices[2].x) / 3;
            int centerY = (v.y + tri.vertices[1].y + tri.vertices[2].y) / 3;
            int distXY = Math.abs(centerX - px) + Math.abs(centerY - py);

            if (distXY < nearest)
            {
                nearest = distXY;
                iNearest = index;
            }
        }

        return locateTriangle(px, py, (Triangle) triangles.get(iNearest));
    }

    /**
     * Creates a vertex and rebuilds the mesh around it, returning that vertex, or returns null
     * with nothing changed when the point is already a vertex. The cavity boundary is a chain of
     * links, each holding a side's start vertex, the triangle outside that side, and the side's
     * index in that triangle. Links are split while their outer triangle has the new point in its
     * circumcircle, and then each link becomes one fan triangle.
     */
    private Vertex insertPoint(int px, int py)
    {
        TriangleChain head, cursor, prev;
        int j;

        // locate the containing triangle, starting from the nearest of
        // a random sample of triangles
        Triangle tri = findNearestTriangle(px, py);

        if (tri == null)
            return null;

        // create the point
        Vertex v = createVertex(px, py);

        // create hole
        head = new TriangleChain();
        cursor = head;
        prev = null;

        // The chain starts as the three sides of the containing triangle, and they are read before
        // recycleTriangle overwrites neighbors[0].
        for (int i = 0; i < 3; i++)
        {
            TriangleChain newChain = new TriangleChain();
            cursor.next = newChain;
            cursor.vertex = tri.vertices[i];
            cursor.triangle = tri.neighbors[i];
            cursor.side = tri.neighborSides[i];

            prev = cursor;
            cursor = newChain;
        }

        // detach the unused trailing chain element
        prev.next = null;

        recycleTriangle(tri);

        cursor = head;

        // If the outer triangle fails the circumcircle test, the link is kept and the cursor moves
        // on. If it passes, the link is replaced by the triangle's other two sides and the cursor
        // stays put, so the first of them is tested next. A null outer triangle is the rectangle's
        // border and ends that branch.
        while (cursor != null)
        {
            tri = cursor.triangle;

            j = cursor.side;

            if ((tri != null)
                && inCircle(tri.vertices[0],
                            tri.vertices[1],
                            tri.vertices[2],
                            v))
            {
                TriangleChain newChain = new TriangleChain();

                // Side j of the outer triangle is the shared one; its other sides start at
                // nextIndex[j] and prevIndex[j], and are linked in that order so the chain keeps
                // running around the cavity.
                newChain.vertex = tri.vertices[prevIndex[j]];
                newChain.triangle = tri.neighbors[prevIndex[j]];
                newChain.side = tri.neighborSides[prevIndex[j]];
                newChain.next = cursor.next;

                cursor.vertex = tri.vertices[nextIndex[j]];
                cursor.triangle = tri.neighbors[nextIndex[j]];
                cursor.side = tri.neighborSides[nextIndex[j]];
                cursor.next = newChain;

                // Recycling comes only after all of the triangle's sides were copied, since
                // recycling overwrites neighbors[0].
                recycleTriangle(tri);
            }
            else
                cursor = cursor.next;
        }

        // fill the hole with a fan of triangles around the new point
        cursor = head;
        // Allocation starts only once the cavity is final, so the fan reuses the triangles just
        // recycled. Each fan triangle has the boundary side as side 0, the next fan triangle
        // across side 1 and the previous one across side 2, which is why neighborSides 1 and 2 are
        // 2 and 1.
        Triangle loopback = tri = allocTriangle();

        while (cursor != null)
        {
            // relink straddling edges to newly created triangle
            Triangle neighbor = cursor.triangle;
            int neighborSide = cursor.side;
            tri.vertices[0] = cursor.vertex;
            tri.vertices[2] = v;
            tri.neighbors[0] = neighbor;
            tri.neighborSides[0] = neighborSide;

            if (neighbor != null)
            {
                // The outer neighbor's back link moves to the new triangle, where the matching
                // side is 0.
                neighbor.neighbors[neighborSide] = tri;
                neighbor.neighborSides[neighborSide] = 0;
            }

            tri.neighborSides[1] = 2;
            tri.neighborSides[2] = 1;
            cursor = cursor.next;

            if (cursor != null)
            {
                Triangle next = allocTriangle();
                tri.neighbors[1] = next;
                next.neighbors[2] = tri;
                tri.vertices[1] = cursor.vertex;

                tri = next;
            }
            else
            {
                // The last fan triangle closes the ring onto the first and ends at the first
                // link's vertex.
                tri.neighbors[1] = loopback;
                loopback.neighbors[2] = tri;
                tri.vertices[1] = head.vertex;

            }
        }

        return v;
    }

    /**
     * Covers the rectangle with two triangles sharing the diagonal from (x2,y1) to (x1,y2), where
     * side 1 of the first is side 2 of the second. Outer sides have null neighbors, and the four
     * corners never get graph nodes, so triangles touching them are left out of the graph.
     */
    private void createSuperTriangle(int x1, int y1, int x2, int y2)
    {
        Vertex v1, v2, v3, v4;
        Triangle tri1, tri2;

        v1 = createVertex(x1, y1);
        v2 = createVertex(x1, y2);
        v3 = createVertex(x2, y1);
        v4 = createVertex(x2, y2);

        tri1 = allocTriangle();
        tri2 = allocTriangle();

        tri1.vertices[0] = v1;
        tri1.vertices[1] = v3;
        tri1.vertices[2] = v2;

        tri1.neighbors[1] = tri2;
        tri1.neighborSides[1] = 2;

        tri2.vertices[0] = v3;
        tri2.vertices[1] = v4;
        tri2.vertices[2] = v2;

        tri2.neighbors[2] = tri1;
        tri2.neighborSides[2] = 1;

    }

    /**
     * Clears the node map from the last run, then defers to the base release.
     */
    @Override
    protected void release()
        throws Throwable
    {
        if (vertexMap != null)
        {
            vertexMap.clear();
        }

        super.release();
    }

    /**
     * Number of triangles sampled when looking for a starting triangle
     */
    private int gridStep = 1;

    /**
     * Number of points before the sample size grows
     */
    private int gridLimit = 1;

    /**
     * Last triangle visited by the point location walk
     */
    private Triangle hintTriangle;

    /**
     * List containing all allocated triangles, live or recycled
     */
    private List triangles;

    /**
     * Used to cycle through triangle's vertices
     */
    private int[] nextIndex;

    /**
     * Used to cycle through triangle's vertices
     */
    private int prevIndex[];

    /**
     * Recycled triangles, linked through their first neighbor
     */
    private Triangle freeList;

    /**
     * Internal counter of points
     */
    private int pointCount;

    /**
     * Maps vertices and points to nodes, and nodes back to points
     */
    private Map vertexMap;

    /**
     * Random source for the triangle samples; it is created once per triangulator and buildGraph
     * does not reset it.
     */
    private LcgRandom indexer = new LcgRandom();

    /**
     * Fills the cyclic index tables: next maps 0, 1, 2 to 1, 2, 0 and prev maps them to 2, 0, 1.
     */
    public DelaunayTriangulator()
    {
        nextIndex = new int[3];

        nextIndex[0] = 1;
        nextIndex[1] = 2;
        nextIndex[2] = 0;

        prevIndex = new int[3];

        prevIndex[0] = 2;
        prevIndex[1] = 0;
        prevIndex[2] = 1;
    }
}
