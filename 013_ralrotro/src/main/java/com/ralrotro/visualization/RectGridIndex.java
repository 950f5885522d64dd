/*
 * Indexes rectangles in a uniform grid of cells keyed by column and row, so a rectangle query only
 * scans the cells it overlaps. The constructor fixes cell size and grid extent from a sample list
 * without storing those rectangles; insert then appends each rectangle to every cell it covers.
 * remove only drops a rectangle from the membership set, and query purges such stale entries from
 * the cells it visits while collecting distinct intersecting rectangles.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.HashedObjectSet;
import com.ralrotro.common.LinkedObjectList;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RectGridIndex {
    class CellKey {
        // Constructor
        // ----------------------------------------------------------------------
        CellKey(int c, int r) {
            column = c;
            row = r;
        }

        // Methods
        // -----------------------------------------------------------------------
        @Override
        public int hashCode() {
            // Indices run from 0 to columns inclusive, hence the multiplier columns + 1: with
            // columns = 3, cell (3,0) hashes to 3 and (0,1) to 4, so cells inside the grid never
            // share a hash.
            return column + row * (columns + 1);
        }

        @Override
        public final boolean equals(Object object) {
            return column == ((CellKey) object).column && row == ((CellKey) object).row;
        }

        // Data Members
        // -----------------------------------------------------------------------
        private int column, row;
    }

    // Constructor
    // -------------------------------------------------------------------------
    public RectGridIndex(List rects) {
        // Start from opposite extremes so the first rectangle sets all four bounds.
        double x1 = Double.MAX_VALUE;
        double x2 = -Double.MAX_VALUE;
        double y1 = Double.MAX_VALUE;
        double y2 = -Double.MAX_VALUE;

        for (Iterator<TSConstRect> i = rects.iterator(); i.hasNext(); ) {
            TSConstRect r = i.next();

            // Cells are as large as the widest and tallest rectangle in this list, so each of
            // those rectangles covers at most two columns and two rows.
            cellWidth = Math.max(cellWidth, r.getWidth());
            cellHeight = Math.max(cellHeight, r.getHeight());

            x1 = Math.min(x1, r.getLeft());
            x2 = Math.max(x2, r.getRight());
            y1 = Math.min(y1, r.getBottom());
            y2 = Math.max(y2, r.getTop());
        }

        // All-zero sizes, as for points, are replaced by 1 to avoid dividing by zero in the index
        // functions.
        if (cellWidth == 0) {
            cellWidth = 1;
        }
        if (cellHeight == 0) {
            cellHeight = 1;
        }

        double width = x2 - x1;
        double height = y2 - y1;

        // Doubling the cell size keeps the column and row counts within int range before the casts
        // below.
        while (width / cellWidth > Integer.MAX_VALUE) {
            cellWidth *= 2;
        }
        while (height / cellHeight > Integer.MAX_VALUE) {
            cellHeight *= 2;
        }

        // Truncation gives the highest index: width 10 and cell width 3 make columns 3, and an x
        // at the right edge maps to 3.
        columns = (int) (width / cellWidth);
        rows = (int) (height / cellHeight);

        bounds = new TSRect(x1, y1, x2, y2);
    }

    // Methods
    // -----------------------------------------------------------------------------
    public void insert(TSConstRect rect) {
        // Rectangles already in the set are skipped, so inserting twice adds no second copy to the
        // cells.
        if (!rects.contains(rect)) {
            rects.add(rect);

            int leftIdx = columnIndex(rect.getLeft());
            int rightIdx = columnIndex(rect.getRight());

            for (int c = leftIdx; c <= rightIdx; c++) {
                int bottomIdx = rowIndex(rect.getBottom());
                int topIdx = rowIndex(rect.getTop());

                for (int r = bottomIdx; r <= topIdx; r++) {
                    addToCell(c, r, rect);
                }
            }
        }
    }

    public void insertAll(List rects) {
        for (Iterator<TSConstRect> i = rects.iterator(); i.hasNext(); ) {
            insert(i.next());
        }
    }

    public void remove(TSConstRect rect) {
        // Cell lists keep the rectangle; collectFromCell drops it there the next time a query
        // visits that cell.
        rects.remove(rect);
    }

    public void removeAll(List rects) {
        for (Iterator<TSConstRect> i = rects.iterator(); i.hasNext(); ) {
            remove(i.next());
        }
    }

    public List query(TSConstRect query) {
        // A set, because a rectangle covering several cells would otherwise be reported once per
        // cell.
        HashedObjectSet results = new HashedObjectSet();
        int leftIdx = columnIndex(query.getLeft());
        int rightIdx = columnIndex(query.getRight());

        for (int c = leftIdx; c <= rightIdx; c++) {
            int bottomIdx = rowIndex(query.getBottom());
            int topIdx = rowIndex(query.getTop());

            for (int r = bottomIdx; r <= topIdx; r++) {
                collectFromCell(results, c, r, query);
            }
        }

        return new TSArrayList(results);
    }

    private int columnIndex(double x) {
        // Clamped to 0..columns, so coordinates outside the constructor's bounds fall into the
        // border cells instead of failing.
        int c = (int) ((x - bounds.getLeft()) / cellWidth);

        c = Math.max(c, 0);
        c = Math.min(c, columns);

        return c;
    }

    private int rowIndex(double y) {
        int r = (int) ((y - bounds.getBottom()) / cellHeight);

        r = Math.max(r, 0);
        r = Math.min(r, rows);

        return r;
    }

    private void addToCell(int c, int r, TSConstRect rect) {
        CellKey cell = new CellKey(c, r);
        List rects = null;

        if ((rects = (List) cells.get(cell)) == null) {
            rects = new LinkedObjectList();
            cells.put(cell, rects);
        }

        rects.add(rect);
    }

    private void collectFromCell(Set results, int c, int r, TSConstRect query) {
        // See if the specified cell has been initialized.
        CellKey cell = new CellKey(c, r);
        List rects = null;

        // Cells never written by addToCell are absent from the map and contribute nothing.
        if ((rects = (List) cells.get(cell)) != null) {
            for (Iterator i = rects.iterator(); i.hasNext();) {
                TSConstRect rect = (TSConstRect) i.next();

                // Check if this rectangle has been removed from the index.
                if (!this.rects.contains(rect)) {
                    // Remove it from the cell and skip it.
                    i.remove();
                    continue;
                }

                // Make sure that the query intersects this rectangle.
                if (rect.intersects(query)) {
                    // Sharing a cell does not mean overlap, so each candidate is tested against
                    // the query.
                    results.add(rect);
                }
            }
        }
    }

    // Data Members
    // -------------------------------------------------------------------------------
    private Set rects = new HashedObjectSet(); // Set of all rectangles
                                               // stored in the index.

    private Map cells = new TSHashMap(); // Index as a hash map of cells, each
                                         // represented by arrays of rects.

    private TSRect bounds;

    private double cellWidth = 0; // Width and height of the cells on the grid.

    private double cellHeight = 0;

    private int columns, rows; // Number of columns and rows currently in use.
}
