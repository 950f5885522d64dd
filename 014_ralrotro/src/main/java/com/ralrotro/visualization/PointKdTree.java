package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.util.TSArrayList;

import java.util.Collection;
import java.util.List;

/**
 * This class implements a 2-dimensional k-d tree, a data structure similar to
 * a binary search tree that can be used to perform spatial queries efficiently.
 * The queries supported by the class are:
 * <ul>
 * <li> Finding the nearest point from among a set of points to a given
 * location, both with and without a given point included in the set
 * <li> Finding all points within a given radius of a given location
 * </ul>
 * <p>
 * This is a static data structure: once it is built, no points can be added
 * to or deleted from it.
 */
public class PointKdTree 
{
	
	/**
	 * Creates new empty point tree.
	 */
	public PointKdTree() 
	{
		// A null root means build has not run yet. nearest and withinRadius read root's fields, so
		// build must be called first.
		root = null;
	}
	
	/**
	 * Builds the point tree from a collection of points, replacing any points
	 * that are currently in the tree.
	 * 
	 * @param points The collection of points in the tree.
	 */
	public void build(Collection points) 
	{
		// The root is always replaced. An empty collection leaves a root with count 0 and no
		// children, so nearest returns null and withinRadius returns an empty list.
		root = new RouteNode();
		// Every element must be a TSConstPoint for toArray to fill this typed array. Partitioning
		// reorders only this copy, not the caller's collection.
		TSConstPoint[] array = new TSConstPoint[points.size()];
		points.toArray(array);
		int length = array.length;
		if (length > 0)
		{
			// buildNode reads a[l] before anything else, so it needs at least one point.
			buildNode(array, 0, length, root);
		}
	}
	
	/**
	 * Swaps two elements of an array of points.
	 */
	private static void swap(TSConstPoint[] array, int i, int j) 
	{
		TSConstPoint temp = array[i];
		array[i] = array[j];
		array[j] = temp;
	}
	
	/**
	 * Partitions range of points along x-axis, using median-of-3 algorithm
	 * (with 2 tuning pointers).
	 * 
	 * @return Index of median point
	 */
	private int partitionByX(TSConstPoint[] a, int lower, int upper) 
	{
		// Let mid be index of median point
		upper--;
		// mid is the position that ends up holding the median. With lower 0 and upper 21, upper
		// becomes 20 and mid is 10, so buildNode gives 11 points to the left child and 10 to the
		// right.
		int mid = (lower + upper) / 2;
		// Quickselect: each pass narrows [lower, upper] to the side holding mid. Positions left of
		// the range are never greater in x and positions right of it are never smaller.
		while (upper > lower) 
		{
			// Only two points left: order them directly
			if ((upper == (lower + 1)))
			{
				if ((a[lower].getX() > a[upper].getX())) 
				{
					swap(a, lower, upper);
				}
				return mid;
			}
			int tmp = ((lower + upper) / 2);
			if ((a[tmp].getX() > a[upper].getX()))
			{
				swap(a, tmp, upper);
			}
			// a[tmp] <= a[upper]
			if ((a[lower].getX() > a[upper].getX())) 
			{
				swap(a, lower, upper);
			}
			// a[lower] <= a[upper]
			if ((a[tmp].getX() > a[lower].getX()))
			{
				swap(a, tmp, lower);
			}
			// a[tmp] <= a[lower] <= a[upper]
			swap(a, tmp, lower + 1);
			// The smallest of the three sits at lower+1 and the largest at upper. They stop the i
			// and j scans without bounds checks.
			int i = lower + 1;
			int j = upper;
			// a[lower] = median of 3
			while (true) 
			{
				do 
				{
					i++;
				}
				while (a[lower].getX() > a[i].getX());
				do 
				{
					j--;
				}
				while (a[j].getX() > a[lower].getX());
				// The scans have crossed, so the range is split around the pivot value in
				// a[lower].
				if ((j < i)) 
				{
					break;
				}
				swap(a, i, j);
			}
			// Put the pivot in place and continue on the side holding mid
			swap(a, lower, j);
			// After the swap the pivot sits at j, its final place. When j equals mid both branches
			// apply, the range empties and the loop ends.
			if (j <= mid) 
			{
				lower = i;
			}
			if (j >= mid) 
			{
				upper = j - 1;
			}
		}
		return mid;
	}
	
	/**
	 * Partitions range of points along y-axis, using median-of-3 algorithm
	 * (with 2 tuning pointers).
	 * 
	 * @return Index of median point
	 */
	private int partitionByY(TSConstPoint[] a, int lower, int upper) 
	{
		// Let mid be index of median point
		upper--;
		// Same selection as partitionByX but on y; the two must stay in step.
		int mid = (lower + upper) / 2;
		while (upper > lower) 
		{
			// Only two points left: order them directly
			if ((upper == (lower + 1))) 
			{
				if ((a[lower].getY() > a[upper].getY())) 
				{
					swap(a, lower, upper);
				}
				return mid;
			}
			int tmp = (lower + upper) / 2;
			if ((a[tmp].getY() > a[upper].getY())) 
			{
				swap(a, tmp, upper);
			}
			// a[tmp] <= a[upper]
			if ((a[lower].getY() > a[upper].getY())) 
			{
				swap(a, lower, upper);
			}
			// a[lower] <= a[upper]
			if ((a[tmp].getY() > a[lower].getY())) 
			{
				swap(a, tmp, lower);
			}
			// a[tmp] <= a[lower] <= a[upper]
			swap(a, tmp, lower + 1);
			int i = lower + 1;
			int j = upper;
			// a[lower] = median of 3
			while (true) 
			{
				do 
				{
					i++;
				}
				while (a[lower].getY() > a[i].getY());
				do 
				{
					j--;
				}
				while (a[j].getY() > a[lower].getY());
				if ((j < i)) 
				{
					break;
				}
				swap(a, i, j);
			}
			// Put the pivot in place and continue on the side holding mid
			swap(a, lower, j);
			if (j <= mid) 
			{
				lower = i;
			}
			if (j >= mid) 
			{
				upper = j - 1;
			}
		}
		return mid;
	}
	
	/**
	 * Builds a node of a point k-d tree, given an array of points.
	 * This call is recursive.
	 * 
	 * @param a The points from which to build the node.
	 * @param l The first point included in the node.
	 * @param u The point after the last point included in the node.
	 * @param node The existing node that the points will be assigned to.
	 */
	private void buildNode(TSConstPoint[] a, int l, int u, RouteNode node) 
	{
		// Requires u > l; the bounds start from the first point of the range.
		double minX = a[l].getX(), maxX = minX, minY = a[l].getY(), maxY = minY;
		// Find bounding rect for the points
		for (int i = l + 1; i < u; i++) 
		{
			TSConstPoint p = a[i];
			double x = p.getX();
			double y = p.getY();
			if ((x < minX)) 
			{
				minX = x;
			}
			if ((x > maxX)) 
			{
				maxX = x;
			}
			if ((y < minY)) 
			{
				minY = y;
			}
			if ((y > maxY)) 
			{
				maxY = y;
			}
		}
		node.minX = minX;
		node.maxX = maxX;
		node.minY = minY;
		node.maxY = maxY;
		
		int count = u - l;
		// Only leaves store points. Internal nodes keep count 0 and null points, and their bounds
		// only guide pruning.
		if ((count <= leafSize))
		{
			// population is small enough, place it here
			node.count = count;
			node.points = new TSConstPoint[count];
			for (int i = 0; i < count; i++)
				node.points[i] = a[i + l];
			return;
		}
		
		// Partition boundary using median point on longer side of rectangle
		int i;
		// Splits along the wider extent of the bounding box; ties split on y.
		if ((maxX - minX) > (maxY - minY))
		{
			i = partitionByX(a, l, u);
		}
		else
		{
			i = partitionByY(a, l, u);
		}
		// The median goes to the left child. Because count exceeds leafSize, both halves are
		// non-empty.
		i++;
		
		// Every internal node gets both children. searchNode relies on this when it reads
		// node.right after checking only node.left.
		node.left = new RouteNode();
		buildNode(a, l, i, node.left);
		node.right = new RouteNode();
		buildNode(a, i, u, node.right);
	}
	
	/**
	 * Finds the point in a set of points that is closest to a given location.
	 * 
	 * @param vx The x-coordinate of the location.
	 * @param vy The y-coordinate of the location.
	 * @returns Nearest point. 
	 */
	public TSConstPoint nearest(double vx, double vy) 
	{
		// excludedPoint outlives each query, so a plain search must clear what nearestExcluding
		// left behind.
		excludedPoint = null;
		return searchNearest(vx, vy);
	}
	
	/**
	 * @param p Point to be excluded.
	 * @return Nearest point to p, not including p.
	 */
	public TSConstPoint nearestExcluding(TSConstPoint p) 
	{
		excludedPoint = p;
		// Exclusion compares references with ==, so an equal but distinct point object is still
		// eligible.
		return searchNearest(p.getX(), p.getY());
	}
	
	/**
	 * Finds the point in a set of points that is closest to a given location.
	 * 
	 * @param vx The x-coordinate of the location.
	 * @param vy The y-coordinate of the location.
	 * @returns Nearest point. 
	 */
	private TSConstPoint searchNearest(double vx, double vy) 
	{
		nearestPoint = null;
		// 1.0e100 works as infinity for squared distances, so the first point checked always wins.
		bestDistance = 1.0e100;
		queryX = vx;
		queryY = vy;
		searchNode(root);
		return nearestPoint;
	}
	
	/**
	 * Searches within a particular node of the k-d tree to find the
	 * nearest neighboring point.
	 */
	private void searchNode(RouteNode node) 
	{
		// check all points in this cell
		int i;
		for (i = 0; i < node.count; i++) 
		{
			TSConstPoint p = node.points[i];
			// Squared distance keeps the same order as distance without a square root.
			double d = (squared(queryX - p.getX()) + squared(queryY - p.getY()));
			if ((d < bestDistance))
			{
				// Strict < keeps the first point found among equal distances. The excluded point
				// is skipped only when it would have won.
				if (p == excludedPoint)
			         continue;
				bestDistance = d;
				nearestPoint = p;
			}
		}
		if (node.left != null) 
		{
			double boundsDistance1 = boundsDistance(node.left);
			double boundsDistance2 = boundsDistance(node.right);
			// The nearer child is searched first so bestDistance shrinks first. The second test
			// rereads it and often prunes the farther child.
			if ((boundsDistance1 < boundsDistance2))
			{
				if ((boundsDistance1 < bestDistance)) 
				{
					searchNode(node.left);
					if ((boundsDistance2 < bestDistance)) 
					{
						searchNode(node.right);
					}
				}
			}
			else if ((boundsDistance2 < bestDistance))
			{
				searchNode(node.right);
				if ((boundsDistance1 < bestDistance)) 
				{
					searchNode(node.left);
				}
			}
		}
	}
	
	/**
	 * Finds the minimal squared distance of the query point to the bounding
	 * rectangle of a particular node of the k-d tree.
	 */
	private double boundsDistance(RouteNode node) 
	{
		// Find the nearest point
		double x = queryX, y = queryY;
		// Clamping the query into the rectangle gives its nearest point there, so the distance is
		// 0 when the query lies inside.
		if ((x < node.minX))
		{
			x = node.minX;
		}
		if ((x > node.maxX))
		{
			x = node.maxX;
		}
		if ((y < node.minY))
		{
			y = node.minY;
		}
		if ((y > node.maxY))
		{
			y = node.maxY;
		}
		// Return the distance
		return (squared(x - queryX) + squared(y - queryY));
	}
	
	/**
	 * Finds all points within a specified radius of a particular location.
	 * 
	 * @param vx The x-coordinate of the location.
	 * @param vy The y-coordinate of the location.
	 * @param radius The search radius.
	 * @return A <code>TSArrayList</code> containing all the points within
	 *         the radius of <code>(vx,vy)</code>.
	 */
	public List withinRadius(double vx, double vy, double radius) 
	{
		// Points are compared with squared distances, so a negative radius behaves like its
		// absolute value.
		bestDistance = radius * radius;
		queryX = vx;
		queryY = vy;
		// root.count is only an initial capacity hint; it is 0 whenever the root was split.
		results = new TSArrayList(root.count);
		collectWithin(root);
		return results;
	}
	
	/**
	 * Recursively collects all the points within a specified distance of
	 * the query point, given a particular node of the k-d tree to search
	 * in.
	 */
	private void collectWithin(RouteNode node) 
	{
		// check all the points in this node
		for (int i = 0; i < node.count; i++)
		{
			TSConstPoint p = node.points[i];
			double dist = (squared(queryX - p.getX()) + squared(queryY - p.getY()));
			// Uses <=, so points exactly on the circle are included.
			if ((dist <= bestDistance))
			{
				results.add(p);
			}
		}
		if (node.left != null) 
		{
			double d = boundsDistance(node.left);
			if ((d <= bestDistance))
			{
				collectWithin(node.left);
			}
		}
		if (node.right != null) 
		{
			double d = boundsDistance(node.right);
			if ((d <= bestDistance))
			{
				collectWithin(node.right);
			}
		}
	}

	/**
	 * Efficiently computes the squared value of a number.
	 * @param value Value to be squared.
	 * @return Square of <code>value</code>.
	 */
	private double squared(double value) 
	{
		return value * value;
	}
	
	// The root node of the tree
	protected RouteNode root;
	// The maximum number of points in a leaf node
	protected final int leafSize = 10;
	// Query variables
	// This is currently here, set by calls to searchNearest, and used by
	// the routines that search children
	private double bestDistance;
	/**
	 * Per-query state shared by the recursive helpers, so one tree must not run two queries at
	 * once.
	 */
	private TSConstPoint nearestPoint;
	private double queryX;
	private double queryY;
	// For withinRadius
	private List results;
	// For nearestExcluding
	private TSConstPoint excludedPoint;
}
