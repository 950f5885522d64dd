/*
 * Holds a square weighted matrix of nodeCount rows. Diagonal values sit in a plain array, and each
 * off-diagonal entry is a WeightedNode in a per-row list. setWeight stores a mirrored pair so that
 * each of the two rows' lists holds the other index, while addHalfEdge writes only one row.
 * getWeight and findEntry read the lists back. The static build method fills plain int adjacency
 * arrays from edge endpoint arrays and uses no instance state.
 */
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;

import java.util.List;

public class AdjacencyLists
{
    /**
     * Initial capacity of each row list when the one-argument constructor is used.
     */
    protected static final int DEFAULT_CAPACITY = 3;


    public AdjacencyLists(int s)
    {
        this(s, DEFAULT_CAPACITY);
    }


    public AdjacencyLists(int s, int capacity)
    {
        // Rows are indexed 0 to s-1; an s of zero gives empty arrays, and a negative s throws
        // NegativeArraySizeException.
        lists = new TSArrayList[s];
        diagonal = new double[s];
        nodeCount = s;
        for (int i = 0; i < s; i++)
        {
            lists[i] = new TSArrayList(capacity);
        }
    }


    public List getNeighbors(int index)
    {
        return lists[index];
    }


    public WeightedNode findEntry(int rowIndex, int columnIndex)
    {
        WeightedNode result = null;
        List row = getNeighbors(rowIndex);
        List column = getNeighbors(columnIndex);

        List list;
        int index;

        // Scans whichever list is shorter for the other index, and ties scan the column list.
        // Example: if row 2 holds one entry and column 5 holds four, only row 2's single entry is
        // checked for index 5.
        if (row.size() < column.size())
        {
            list = row;
            index = columnIndex;
        }
        else
        {
            list = column;
            index = rowIndex;
        }
        // Stops at the first match, so a repeated pair returns the entry that was added earliest.
        for (int i = 0, cnt = list.size(); i < cnt && result == null; i++)
        {
            WeightedNode current = (WeightedNode) list.get(i);
            if (current.getIndex() == index)
            {
                result = current;
            }
        }
        return result;
    }


    public WeightedNode findEntryInRow(int rowIndex, int columnIndex)
    {
        WeightedNode result = null;
        List row = getNeighbors(rowIndex);
        int index = columnIndex;

        // Scans only rowIndex's list, so it also finds entries written by addHalfEdge.
        for (int i = 0, cnt = row.size(); i < cnt && result == null; i++)
        {
            WeightedNode current = (WeightedNode) row.get(i);
            if (current.getIndex() == index)
            {
                result = current;
            }
        }

        return result;
    }


    public double getWeight(int rowIndex, int columnIndex)
    {
        if (rowIndex == columnIndex)
        {
            // Diagonal values live only in the array, never in the lists.
            return diagonal[rowIndex];
        }
        WeightedNode entry = findEntry(rowIndex, columnIndex);
        if (entry == null)
        {
            // An absent off-diagonal entry reads as zero.
            return 0.0;
        }
        else
        {
            return entry.getWeight();
        }
    }


    public void setWeight(int rowIndex, int columnIndex, double weight)
    {
        if (rowIndex == columnIndex)
        {
            diagonal[rowIndex] = weight;
        }
        else
        {
            // entry1 carries rowIndex and goes into the column's list; entry2 carries columnIndex
            // and goes into the row's list. Their next fields point at each other, so either side
            // reaches its twin. Existing entries are not checked, so repeating a pair appends
            // another twin pair.
            WeightedNode entry1 = new WeightedNode(rowIndex, weight);
            WeightedNode entry2 = new WeightedNode(columnIndex, weight);
            entry1.next = entry2;
            entry2.next = entry1;
            lists[columnIndex].add(entry1);
            lists[rowIndex].add(entry2);
        }
    }


    public WeightedNode addHalfEdge(int rowIndex, int columnIndex, double weight)
    {
        // Diagonal entries are stored separately.
        if (rowIndex == columnIndex)
        {
            diagonal[rowIndex] = weight;
            return null;
        }
        else
        {
            // Only lists[rowIndex] gets the entry, so findEntry sees it only when it picks that
            // row's list.
            WeightedNode column = new WeightedNode(columnIndex, weight);
            lists[rowIndex].add(column);
            return column;
        }
    }


    protected void clearLists() throws Throwable
    {
        if (lists != null)
        {
            for (int i = 0; i < lists.length; i++)
            {
                lists[i].clear();
            }
        }
    }


    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }


    /**
     * Fills adjacency[i] with the neighbours of node i over the first edgeCount edges
     * sources[e]-targets[e], each edge counted at both ends.
     */
    public static void build(int nodeCount, int edgeCount, int[] sources, int[] targets, int[][] adjacency)
    {
        // Each edge counts at both ends, so a self-loop with sources[e]==targets[e] counts twice
        // at that node.
        int[] degree = new int[nodeCount];
        for (int e = 0; e < edgeCount; e++)
        {
            degree[sources[e]]++;
            degree[targets[e]]++;
        }
        for (int i = 0; i < nodeCount; i++)
        {
            adjacency[i] = new int[degree[i]];
            // Resets the count so the array can serve as each node's next free slot. Example:
            // edges 0-1 and 0-2 give degrees 2,1,1, and adjacency[0] then becomes {1,2}.
            degree[i] = 0;
        }
        for (int e = 0; e < edgeCount; e++)
        {
            adjacency[sources[e]][degree[sources[e]]++] = targets[e];
            adjacency[targets[e]][degree[targets[e]]++] = sources[e];
        }
    }


    public int getNodeCount()
    {
        return nodeCount;
    }

    private TSArrayList[] lists;

    double[] diagonal;

    private int nodeCount;
}
