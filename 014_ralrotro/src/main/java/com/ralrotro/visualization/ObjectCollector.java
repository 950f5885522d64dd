/*
 * Picks one geometry out of the objects a hit test reports through the visit callbacks. Each visit
 * passes the object and its hit distance to collect. Collect remembers the first object seen.
 * Among objects whose bounds lie fully inside the query rectangle, it also keeps the one with the
 * lowest rank, with ties going to the smaller distance. Call reset between queries, then read the
 * result with getGeometry and getPriority.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSConnectorLabel;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSEdgeLabel;
import com.ralrotro.drawing.TSGEdge;
import com.ralrotro.drawing.TSGeometricObject;
import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.TSSolidGeometricObject;
import com.ralrotro.drawing.geometry.TSConstRect;

/**
 * A hit visitor that collects objects into the best and first objects.
 */
public class ObjectCollector implements NearestGeometryTracker {

    /**
     * First object collected since reset, even one outside rect; getGeometry falls back to it when
     * no best object exists.
     */
    private TSGeometricObject firstObject;
    private Integer bestRank;
    private TSGeometricObject bestObject;
    private TSConstRect rect;
    /**
     * Distance of the best object, or of the first object while no best exists; collect compares
     * new distances against it.
     */
    private double distance;

    public ObjectCollector(TSConstRect rect) {
        this.rect = rect;
    }

    /**
     * distance is not cleared here because the next collect sees a null firstObject and overwrites
     * it.
     */
    public void reset() {
        this.firstObject = null;
        this.bestRank = null;
        this.bestObject = null;
    }

    /**
     * Rank of the best object, or null while no collected object lay inside rect.
     */
    public Integer getPriority() {
        return bestRank;
    }

    public TSGeometricObject getGeometry(){
        if (this.bestObject != null) {
            return this.bestObject;
        } else {
            return this.firstObject;
        }
    }

    private boolean collect(TSGeometricObject object, double d) {
        if (firstObject == null) {
            firstObject = object;
            this.distance = d;
        }
        // Only objects lying wholly inside rect can become best. The return value is false, which
        // stops the visit, only for a solid object at distance zero or less.
        if (this.rect.contains(object.getBounds())) {
            if (bestObject == null || isBetter(object, this.bestObject, d, this.distance)) {
                bestObject = object;
                bestRank = Integer.valueOf(rankOf(object));
                this.distance = d;
            }
        }
        // stop if a close solid object is found
        return !(object instanceof TSSolidGeometricObject) || d > 0;
    }

    /**
     * Lower rank wins before distance is looked at: a connector (rank 2) at distance 3 beats an
     * edge (rank 4) at distance 0, while two nodes at distances 2 and 5 are settled by distance.
     */
    private boolean isBetter(TSGeometricObject a, TSGeometricObject b, double da, double db) {
        int ra = rankOf(a);
        int rb = rankOf(b);
        int cmp = ra - rb;
        if (cmp < 0) {
            return true;
        } else if (cmp > 0) {
            return false;
        } else {
            // finally use distance from mouse
            return da < db;
        }
    }

    /**
     * Returns a rank given a graphic object.
     */
    private static int rankOf(TSGeometricObject object) {
        // Ranks run node 1, connector 2, path node 3, edge 4, label 5; any other object gets 10.
        if (object instanceof TSDNode) {
            return 1;
        } else if (object instanceof TSGEdge) {
            return 4;
        } else if (object instanceof TSLabel) {
            return 5;
        } else if (object instanceof TSPNode) {
            return 3;
        } else if (object instanceof TSConnector) {
            return 2;
        }
        return 10;
    }

    public boolean visit(TSDNode node, ObjectHit hit) {
        return collect(node, hit.getDistance());
    }

    public boolean visit(TSDEdge edge, ObjectHit hit) {
        return collect(edge, hit.getDistance());
    }

    public boolean visit(TSConnector connector, ObjectHit hit) {
        return collect(connector, hit.getDistance());
    }

    public boolean visit(TSNodeLabel label, ObjectHit hit) {
        return collect(label, hit.getDistance());
    }

    public boolean visit(TSEdgeLabel label, ObjectHit hit) {
        return collect(label, hit.getDistance());
    }

    public boolean visit(TSConnectorLabel label, ObjectHit hit) {
        return collect(label, hit.getDistance());
    }

    public boolean visit(TSPNode node, ObjectHit hit) {
        return collect(node, hit.getDistance());
    }

    public boolean visit(TSPEdge edge, ObjectHit hit) {
        return collect(edge, hit.getDistance());
    }
}
