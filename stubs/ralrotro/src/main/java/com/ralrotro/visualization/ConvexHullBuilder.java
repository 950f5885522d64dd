// Stand-in: plain replacement for the graph library's missing convex hull step; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.util.TSArrayList;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Computes the convex hull of the points (TSPoint) that its input ListHolder holds, by the
 * monotone chain method. The output is a HullResult with the hull's vertices in
 * counter-clockwise order, starting at the lowest-leftmost point; points on a hull edge between
 * two vertices are left out.
 */
public class ConvexHullBuilder extends BaseView
{
    protected void execute()
    {
        List items = ((ListHolder) this.getInput()).getItems();
        TSPoint[] points = (TSPoint[]) items.toArray(new TSPoint[items.size()]);
        Arrays.sort(points, new Comparator()
        {
            public int compare(Object o1, Object o2)
            {
                TSPoint p1 = (TSPoint) o1;
                TSPoint p2 = (TSPoint) o2;
                int result = Double.compare(p1.getX(), p2.getX());
                return result != 0 ? result : Double.compare(p1.getY(), p2.getY());
            }
        });

        int n = points.length;
        TSPoint[] hull = new TSPoint[2 * n];
        int k = 0;
        // lower chain, left to right
        for (int i = 0; i < n; i++)
        {
            while (k >= 2 && cross(hull[k - 2], hull[k - 1], points[i]) <= 0)
            {
                k--;
            }
            hull[k++] = points[i];
        }
        // upper chain, right to left
        for (int i = n - 2, lower = k + 1; i >= 0; i--)
        {
            while (k >= lower && cross(hull[k - 2], hull[k - 1], points[i]) <= 0)
            {
                k--;
            }
            hull[k++] = points[i];
        }
        // the last point repeats the first
        if (n > 1)
        {
            k--;
        }

        List vertices = new TSArrayList(k);
        for (int i = 0; i < k; i++)
        {
            vertices.add(hull[i]);
        }
        HullResult result = new HullResult();
        result.setItems(vertices);
        this.setOutput(result);
    }


    /**
     * @return the z component of (b - a) x (c - a): positive when a, b, c turn counter-clockwise.
     */
    private static double cross(TSPoint a, TSPoint b, TSPoint c)
    {
        return (b.getX() - a.getX()) * (c.getY() - a.getY()) - (b.getY() - a.getY()) * (c.getX() - a.getX());
    }
}
