// Stand-in: plain replacement for the graph library's missing factorization of the symmetric layout's matrix; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSHashMap;

import java.util.List;
import java.util.Map;

/**
 * Splits a symmetric matrix into L * D * L^T by elimination in index order. split reports how
 * many entries the factor L holds below its diagonal, counting the fill that elimination adds;
 * it stops as soon as that count goes over the given limit, leaving the factor incomplete.
 */
class MatrixSplitter
{
    /**
     * Row i of the factor below the diagonal: column index to value.
     */
    private Map[] lower;

    private double[] diagonal;

    /**
     * The entry limit of the last split, which update uses again.
     */
    private int limit;


    /**
     * Factors the first size rows and columns of the matrix.
     *
     * @return the number of entries of L below the diagonal; more than limit when it stopped early.
     */
    int split(int size, AdjacencyLists matrix, int limit)
    {
        this.limit = limit;
        // rows[i] holds the entries of row i right of the diagonal that remain to eliminate.
        Map[] rows = new Map[size];
        this.lower = new Map[size];
        this.diagonal = new double[size];
        for (int i = 0; i < size; i++)
        {
            rows[i] = new TSHashMap();
            this.lower[i] = new TSHashMap();
            this.diagonal[i] = matrix.getWeight(i, i);
        }
        for (int i = 0; i < size; i++)
        {
            List neighbors = matrix.getNeighbors(i);
            for (int k = 0, count = neighbors.size(); k < count; k++)
            {
                WeightedNode entry = (WeightedNode) neighbors.get(k);
                int j = entry.getIndex();
                if (j > i && j < size)
                {
                    rows[i].put(Integer.valueOf(j), Double.valueOf(matrix.getWeight(i, j)));
                }
            }
        }

        int entries = 0;
        for (int k = 0; k < size && entries <= limit; k++)
        {
            double pivot = this.diagonal[k];
            if (pivot == 0.0)
            {
                // A zero pivot leaves its column out of the factor.
                continue;
            }
            Object[] columns = rows[k].keySet().toArray();
            for (int a = 0; a < columns.length; a++)
            {
                int i = ((Integer) columns[a]).intValue();
                double aik = ((Double) rows[k].get(columns[a])).doubleValue();
                double lik = aik / pivot;
                this.lower[i].put(Integer.valueOf(k), Double.valueOf(lik));
                entries++;
                this.diagonal[i] -= lik * aik;
                // The rest of row k updates row i; an entry row i did not have is fill.
                for (int b = 0; b < columns.length; b++)
                {
                    int j = ((Integer) columns[b]).intValue();
                    if (j > i)
                    {
                        double akj = ((Double) rows[k].get(columns[b])).doubleValue();
                        Double old = (Double) rows[i].get(columns[b]);
                        double value = (old != null ? old.doubleValue() : 0.0) - lik * akj;
                        rows[i].put(columns[b], Double.valueOf(value));
                    }
                }
            }
            rows[k] = null;
        }
        return entries;
    }


    /**
     * Factors the matrix again, with the size given and the entry limit of the last split, after
     * its entries changed.
     */
    void update(int size, AdjacencyLists matrix)
    {
        split(size, matrix, this.limit);
    }


    /**
     * Solves L * D * L^T x = b with the factor of the last split by forward and back
     * substitution; a factor that stopped early gives an approximate x. A variable whose pivot
     * was zero gets 0.
     */
    void solve(double[] b, double[] x)
    {
        int size = this.diagonal.length;
        for (int i = 0; i < size; i++)
        {
            double sum = b[i];
            for (java.util.Iterator it = this.lower[i].entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                sum -= ((Double) entry.getValue()).doubleValue() * x[((Integer) entry.getKey()).intValue()];
            }
            x[i] = sum;
        }
        for (int i = 0; i < size; i++)
        {
            x[i] = this.diagonal[i] != 0.0 ? x[i] / this.diagonal[i] : 0.0;
        }
        for (int j = size - 1; j >= 0; j--)
        {
            for (java.util.Iterator it = this.lower[j].entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                int k = ((Integer) entry.getKey()).intValue();
                x[k] -= ((Double) entry.getValue()).doubleValue() * x[j];
            }
        }
    }
}
