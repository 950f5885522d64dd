package com.ralrotro.visualization;

import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSSystem;

import java.util.List;

/**
 * List of paths, stored in a doubly linked list.
 */
public class PathList2 extends BaseLabelView {

    private TSDList paths;
    private int disjointPathCount;

    public PathList2() {
        paths = new TSDList();
        disjointPathCount = 0;
    }

    /**
     * Returns the list of paths.
     */
    public List getPaths() {
        return paths;
    }

    /**
     * Returns the number of disjoint paths.
     */
    public int getDisjointPathCount() {
        return disjointPathCount;
    }

    /**
     * Package-private, so only code in this package sets the count.
     */
    void setDisjointPathCount(int npaths) {
        disjointPathCount = npaths;
    }

    /**
     * Gets detailed description as a string.
     */
    @Override
    protected String getDescription() {

        int rowCount = 0;

        // Reports zero components if paths is null.
        if (paths != null)
            rowCount = paths.size();

        StringBuffer temp = new StringBuffer();
        temp.append("\tpath list has ");
        temp.append(rowCount);
        temp.append(" components");
        // The component count and the disjoint path count go on separate lines.
        temp.append(TSSystem.eol);
        temp.append("\tnumberOfDisjointPaths = ");
        temp.append(disjointPathCount);

        return temp.toString();
    }
}
