/*
 * Positions a source-end arrow at a connector's first point by modifying the caller's
 * `AffineTransform` and returning new bounds for the arrow. The angle runs from the second point
 * to the first, so the arrow's local x-axis points toward the first point.
 */
package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.util.List;

/**
 * This class<code>TSSourceArrowUIElement</code> represents a UI element that
 * draws a source arrow as the source end of an connector.
 * 
 */
public class TSSourceArrowUIElement extends TSArrowUIElement {
    /**
     * Constructor for TSSourceArrowUIElement.
     */
    public TSSourceArrowUIElement() {
        super();
    }

    /**
     * Constructor for TSSourceArrowUIElement.
     * 
     * @param name
     *                 the name
     */
    public TSSourceArrowUIElement(String name) {
        super(name);
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSArrowUIElement#applyTransform(TSUIData,
     *      AffineTransform, TSTransform)
     */
    @Override
    public TSUIData applyTransform(TSUIData config, AffineTransform xForm,
            TSTransform tForm) {
        List pts = config.getPoints();
        // With fewer than two points no direction exists, so the input config is returned and
        // `xForm` is left untouched.
        if (pts.size() < 2) {
            return config;
        }
        TSConstPoint srcPt = (TSConstPoint) pts.get(1);
        TSConstPoint tgtPt = (TSConstPoint) pts.get(0);
        double sx = srcPt.getX();
        double sy = srcPt.getY();
        double tx = tgtPt.getX();
        double ty = tgtPt.getY();
        double lClr = getWidth(config, tForm);
        double lGap = getHeight(config, tForm);
        // With a `TSTransform`, the angle and translation are computed in device coordinates
        // rather than world coordinates.
        if (tForm != null) {
            Point tmp = tForm.pointToDevice(srcPt);
            Point srcDPt = tmp;
            tmp = tForm.pointToDevice(tgtPt);
            Point tgtDPt = tmp;
            sx = srcDPt.getX();
            sy = srcDPt.getY();
            tx = tgtDPt.getX();
            ty = tgtDPt.getY();
        }
        // calculate the angle
        double angle = 0;
        double dx = tx - sx;
        double dy = ty - sy;
        // A vertical segment is special-cased to avoid dividing by zero in `atan`.
        if (dx == 0) {
            if (dy >= 0) {
                angle = Math.PI / 2;
            } else {
                angle = -(Math.PI / 2);
            }
        } else {
            angle = Math.atan(dy / dx);
            // `atan` only yields angles in (-π/2, π/2), so leftward segments get π added; for
            // example, dx=-3 and dy=0 gives 0+π, pointing left.
            if (dx <= 0) {
                angle += Math.PI;
            }
        }
        // Translation comes before rotation, so the tip sits at the local origin and the bounds
        // extend back along negative x by `lGap`.
        xForm.translate(tx, ty);
        xForm.rotate(angle);
        TSUIData sourceArrowUIData = new TSUIData(config.getOwner());
        if (tForm != null) {
            // Device-sized bounds are mapped back through the offset and scale; for example, lGap
            // 8, offset 10 and scale 2 give a left edge of (-8-10)/2 = -9.
            sourceArrowUIData.setBounds(
                    (-lGap - tForm.getOffsetX()) / tForm.getScaleX(),
                    (-lClr / 2 - tForm.getOffsetY()) / tForm.getScaleY(),
                    (-tForm.getOffsetX()) / tForm.getScaleX(),
                    (+lClr / 2 - tForm.getOffsetY()) / tForm.getScaleY());
        } else {
            sourceArrowUIData.setBounds(-lGap, -lClr / 2, 0, +lClr / 2);
        }
        return sourceArrowUIData;
    }

    private static final long serialVersionUID = 1L;
}
