package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSort;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Task that assigns a position to each interval.
 */
public class IntervalAssigner extends Task
{
    /**
    * List of intervals to place.
    */
	private List intervals;

	/**
	* List of node intervals.
	*/
	private List nodes;

	/**
	* Lower bound of the range from which positions can be drawn.
	*/
	private double minBound;

	/**
	* Upper bound of the range from which positions can be drawn.
	*/
	private double maxBound;

	/**
	* Map matching a node to its index.
	*/
	private Map rankIndex;

	/**
	* List of nodes (with the corresponding intervals attached to them), sorted
	* by the lowest value of their intervals in increasing order.
	*/
	private List sortedNodes;

	/**
	* Executes this task.
	*/
	@Override
	protected void execute()
	{
		IntervalInput in = (IntervalInput)getInput();
		MapHolder3 out = new MapHolder3();
		intervals = in.getIntervals();
		nodes = in.getNodes();
		minBound = in.getMinBound();
		maxBound = in.getMaxBound();

		sortNodes();
		out.setNodeValues(computeAssignment());

		setOutput(out);
	}

	/**
	* Sorts the interval boxes and nodes.
	*/
	private void sortNodes()
	{
		// Intervals sort by midpoint. Nodes get their input position as rank, plus a copy sorted
		// by start.
		TSSort.sort(intervals, new Comparator()
		{
				public int compare(Object obj1, Object obj2)
				{
					double a = (IntervalAssigner.this.getStart(obj1) + IntervalAssigner.this.getEnd(obj1)) / 2D;
					double b = (IntervalAssigner.this.getStart(obj2) + IntervalAssigner.this.getEnd(obj2)) / 2D;

					return IntervalAssigner.this.sign(a - b);
				}
		});

		rankIndex = new TSHashMap(nodes.size());
		for(int i = 0; i < nodes.size(); i++)
			rankIndex.put(nodes.get(i), new Integer(i));

		sortedNodes = new TSArrayList(nodes);
		TSSort.sort(sortedNodes, new Comparator()
		{
				public int compare(Object obj1, Object obj2)
				{
					double a = IntervalAssigner.this.getStart(obj1);
					double b = IntervalAssigner.this.getStart(obj2);

					return IntervalAssigner.this.sign(a - b);
				}
		});
	}

	/**
	* Returns the sign of the given number.
	*/
	private int sign(double d)
	{
		if(d < 0.0D)
			return -1;
		return d > 0.0D ? 1 : 0;
	}

	/**
	* Maps each interval to a position.
	*/
	private Map computeAssignment()
	{
		// There is one more slot than there are nodes; slot 0 lies before the first node.
		int n = sortedNodes.size() + 1;
		int[] bestIndex = new int[n];
		int[] bestCost = new int[n];
		int cost = 0;
		bestIndex[0] = 0;
		for(int j = 1; j < n; j++)
		{
			Object node = sortedNodes.get(j - 1);
			int rank = ((Integer)rankIndex.get(node)).intValue();
			double start = getStart(node);
			double end = getEnd(node);
			int best = bestIndex[j - 1];
			if(best > 0 && end < getEnd(nodes.get(best - 1)))
				cost--;
			else
				cost++;
			int current = cost;
			// The scan stops once the running cost reaches 0, and best moves only to a strictly
			// lower cost.
			for(int m = best + 1; m < n && current > 0; m++)
			{
				Object other = nodes.get(m - 1);
				int otherRank = ((Integer)rankIndex.get(other)).intValue();
				double otherStart = getStart(other);
				if(otherRank <= rank)
				{
					if(otherStart <= start)
						current--;
					else
						current++;
				} else
				if(otherStart < start)
					current--;
				else
					current++;
				if(cost > current)
				{
					cost = current;
					best = m;
				}
			}

			bestCost[j] = cost;
			bestIndex[j] = best;
		}

		// Slot k spans from the end of the node before it to the end of the next one in input
		// order, with minBound and maxBound at the outer ends. Range 0 to 100 with nodes [10,20]
		// and [30,50] gives [0,20], [20,50] and [50,100]. With no nodes, one slot covers the whole
		// range.
		double lower[] = new double[n];
		double upper[] = new double[n];
		if(n == 1)
		{
			lower[0] = minBound;
			upper[0] = maxBound;
		} else
		{
			lower[0] = minBound;
			upper[0] = getEnd(nodes.get(0));
		}
		for(int k = 1; k < n - 1; k++)
		{
			Object previous = nodes.get(k - 1);
			Object next = nodes.get(k);
			lower[k] = getEnd(previous);
			upper[k] = getEnd(next);
		}

		if(n > 1)
		{
			lower[n - 1] = getEnd(sortedNodes.get(n - 2));
			upper[n - 1] = maxBound;
		}
		com.ralrotro.common.DequeList candidates[] = new com.ralrotro.common.DequeList[intervals.size()];
		int pos = 0;
		for(int idx = 0; idx < intervals.size(); idx++)
		{
			candidates[idx] = new com.ralrotro.common.LinkedDequeList();
			double interval[] = (double[])intervals.get(idx);
			double mid = (interval[0] + interval[1]) / 2D;
			// pos only moves forward, because intervals come sorted by midpoint.
			for(; pos < n - 1 && getStart(sortedNodes.get(pos)) < mid; pos++);
			candidates[idx].add(new Integer(bestIndex[pos]));
			int bestPos = pos;
			int minCost = bestCost[pos];
			// Slots next to a node starting exactly at the midpoint are also tried, and all with
			// the lowest cost are kept.
			for(int p = bestPos + 1; p < n && mid == getStart(sortedNodes.get(p - 1)) || p < n - 1 && mid == getStart(sortedNodes.get(p)); p++)
				if(minCost > bestCost[p])
				{
					bestPos = p;
					minCost = bestCost[p];
					candidates[idx] = new com.ralrotro.common.LinkedDequeList();
					candidates[idx].add(new Integer(bestIndex[p]));
				} else
				if(minCost == bestCost[p])
					candidates[idx].add(new Integer(bestIndex[p]));

			pos = bestPos;
		}

		Map map = new TSHashMap(intervals.size());
		int lastIndex = 0;
		for(int idx = 0; idx < intervals.size(); idx++)
		{
			Object interval = intervals.get(idx);
			int chosen[] = new int[candidates[idx].size()];
			int chosenCount = 0;
			int hasGap = 0;
			int kept = 0;
			for(Iterator iter = candidates[idx].iterator(); iter.hasNext();)
			{
				Integer integer = (Integer)iter.next();
				int value = integer;
				// Slots before the previous choice are skipped, so chosen slots follow the
				// interval order.
				if(lastIndex <= value)
				{
					chosen[chosenCount++] = value;
					if(lower[value] < upper[value])
						hasGap = 1;
				}
			}

			// If any remaining slot has positive width, zero-width slots are dropped.
			if(hasGap != 0)
			{
				kept = 0;
				for(int q = 0; q < chosenCount; q++)
					if(lower[chosen[q]] < upper[chosen[q]])
						chosen[kept++] = chosen[q];

				chosenCount = kept;
			}
			// Picks a candidate in proportion to the interval's place in the list. With 3
			// candidates, the first of 3 intervals takes round(2 * 1/4) = 1, since Math.round
			// rounds 0.5 up.
			int selected = chosen[(int)Math.round((double)(chosenCount - 1) * ((double)(idx + 1) / (double)(intervals.size() + 1)))];
			lastIndex = selected;
			// The interval is placed at the midpoint of its slot.
			map.put(interval, new Double((lower[selected] + upper[selected]) / 2D));
		}

		return map;
	}

	/**
	* Gets the start position of a given interval.
	*
	* @param obj Given interval
	*/
	private double getStart(Object obj)
	{
		// Intervals and nodes are double arrays, with the start at index 0 and the end at index 1.
		return (((double[])obj))[0];
	}

	/**
	* Gets the end position of a given interval.
	*
	* @param obj Given interval
	*/
	private double getEnd(Object obj)
	{
		return (((double[])obj))[1];
	}
}
