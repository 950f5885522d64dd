/*
 * Computes a circle around a list of points by a randomized incremental method: after shuffling,
 * each point found outside the current circle forces a rebuild with that point on the boundary.
 * The circle lives in the fields first, second and third, which the nested rebuild methods
 * overwrite and isInsideCircle and circumcenter read. The result is an AnchorPoint whose point is
 * the center and whose offset is the radius.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.ArrayShuffler;
import com.ralrotro.drawing.geometry.TSConstPoint;

import java.util.List;

/**
 * Calculates the smallest enclosing circle for the specified object list.
 */
public class SmallestEnclosingCircle extends GeometryTask {

    /**
     * Calculates the smallest enclosing circle for the given list of points.
     */
    protected void computeEnclosingCircle() {
        // The input must be an ObjectList of TSConstPoint items, or the copy into the array below
        // fails.
        List ps = ((ObjectList) getInput()).getItems();
        // Create a shuffled points array.
        TSConstPoint[] shuffledPoints = new TSConstPoint[ps.size()];
        ps.toArray(shuffledPoints);
        int n = ps.size();
        // The random order is what keeps rebuilds few on average.
        new ArrayShuffler().shuffle(shuffledPoints, n);

        AnchorPoint anchor = new AnchorPoint();
        // The anchor is set as the result before it is filled, so with no points it stays
        // default-constructed.
        setResult(anchor);
        if (n == 0) {
            return;
        } else if (n == 1) {
            anchor.setPoint(new TSConstPoint(shuffledPoints[0]));
            anchor.setOffset(0);
        } else {
            this.first = shuffledPoints[0];
            this.second = shuffledPoints[1];
            // Repeating second as third encodes the circle whose diameter runs from first to
            // second.
            this.third = shuffledPoints[1];
            int i = 2;
            while (i < n) {
                TSConstPoint p = shuffledPoints[i];
                // A point outside the circle of points 0 to i-1 must lie on the new boundary, so
                // the circle is rebuilt around it.
                if (!isInsideCircle(p)) {
                    circleWithOnePoint(shuffledPoints, i, p);
                }
                ++i;
            }

            TSConstPoint center = circumcenter();
            anchor.setPoint(center);
            // First lies on the final circle, so its distance to the center is the radius.
            double dx = center.getX() - this.first.getX();
            double dy = center.getY() - this.first.getY();
            anchor.setOffset(Math.sqrt(dx * dx + dy * dy));
        }
    }

    /**
     * Rebuilds the circle for points 0 to n-1 with q on its boundary, starting from the diameter
     * from point 0 to q; any point still outside becomes a second fixed point.
     */
    private void circleWithOnePoint(TSConstPoint[] shuffledPoints, int n, TSConstPoint q) {
        this.first = shuffledPoints[0];
        this.second = q;
        this.third = q;

        int j = 1;
        while (j < n) {
            TSConstPoint p = shuffledPoints[j];
            if (!isInsideCircle(p)) {
                circleWithTwoPoints(shuffledPoints, j, q, p);
            }

            ++j;
        }
    }

    /**
     * Starts from the diameter qr; each point found outside becomes the third point, giving the
     * circle through q, r and that point.
     */
    private void circleWithTwoPoints(TSConstPoint[] shuffledPoints, int n, TSConstPoint q, TSConstPoint r) {
        this.first = q;
        this.second = r;
        this.third = r;

        int k = 0;
        while (k < n) {
            TSConstPoint p = shuffledPoints[k];
            if (!isInsideCircle(p)) {
                this.third = p;
            }

            ++k;
        }
    }

    private boolean isInsideCircle(TSConstPoint p) {
        double abX = this.first.getX() - this.second.getX();
        double abY = this.first.getY() - this.second.getY();
        double acX = this.first.getX() - this.third.getX();
        double acY = this.first.getY() - this.third.getY();
        double bcX = this.second.getX() - this.third.getX();
        double bcY = this.second.getY() - this.third.getY();
        // Twice the signed area of the triangle; near zero means the points are repeated or
        // collinear.
        double denom = abX * acY - acX * abY;
        double centerX;
        double centerY;
        if (Math.abs(denom) < 1.0e-7D) {
            // r is the squared radius: for first and second at (0,0) and third at (4,0), the
            // center is (2,0) and r is 4.
            double r = 0.0D;
            centerX = 0.0D;
            centerY = 0.0D;
            if (abX * abX + abY * abY < 1.0e-7D) {
                centerX = (this.first.getX() + this.third.getX()) / 2.0D;
                centerY = (this.first.getY() + this.third.getY()) / 2.0D;
                r = (acX * acX + acY * acY) / 4.0D;
            } else if (acX * acX + acY * acY < 1.0e-7D) {
                centerX = (this.first.getX() + this.second.getX()) / 2.0D;
                centerY = (this.first.getY() + this.second.getY()) / 2.0D;
                r = (abX * abX + abY * abY) / 4.0D;
            } else if (bcX * bcX + bcY * bcY < 1.0e-7D) {
                centerX = (this.first.getX() + this.second.getX()) / 2.0D;
                centerY = (this.first.getY() + this.second.getY()) / 2.0D;
                r = (abX * abX + abY * abY) / 4.0D;
            }

            // r stays zero when no two points coincide, and the determinant test below decides.
            if (r > 0.0D) {
                double dx = p.getX() - centerX;
                double dy = p.getY() - centerY;
                return dx * dx + dy * dy < r;
            }
        }

        // Compares the sign of the in-circle determinant with the
        // orientation of the three defining points.
        double px = p.getX();
        double py = p.getY();
        double adx = this.first.getX() - px;
        double bdx = this.second.getX() - px;
        double cdx = this.third.getX() - px;
        double ady = this.first.getY() - py;
        double bdy = this.second.getY() - py;
        double cdy = this.third.getY() - py;

        return (denom > 0.0D) == ((adx * adx + ady * ady) * (bdx * cdy - cdx * bdy) + (bdx * bdx + bdy * bdy) * (cdx * ady - adx * cdy) + (cdx * cdx + cdy * cdy) * (adx * bdy - bdx * ady) > 0.0D);
    }

    private TSConstPoint circumcenter() {
        double ax = this.first.getX();
        double ay = this.first.getY();
        double bx = this.second.getX();
        double by = this.second.getY();
        double cx = this.third.getX();
        double cy = this.third.getY();
        double aby = by - ay;
        double abx = bx - ax;
        double bcy = cy - by;
        double bcx = cx - bx;
        double abmidx = (ax + bx) / 2.0D;
        double abmidy = (ay + by) / 2.0D;
        double bcmidx = (bx + cx) / 2.0D;
        double bcmidy = (by + cy) / 2.0D;
        double denom = aby * bcx - abx * bcy;
        double cx1;
        double cy1;
        // Collinear or repeated points have no single circumcenter, so the midpoint of the longer
        // segment is used; for (0,0), (2,0), (2,0) it is (1,0).
        if (Math.abs(denom) < 1.0e-7D) {
            if (abx * abx + aby * aby > bcx * bcx + bcy * bcy) {
                cx1 = abmidx;
                cy1 = abmidy;
            } else {
                cx1 = bcmidx;
                cy1 = bcmidy;
            }
        } else {
            // For (0,0), (2,0), (0,2), denom is -4 and k is -0.5, giving the center (1,1).
            double k = -(bcx * (abmidx - bcmidx) + bcy * (abmidy - bcmidy)) / denom;
            cx1 = abmidx + aby * k;
            cy1 = abmidy - abx * k;
        }

        return new TSConstPoint(cx1, cy1);
    }

    /**
     * Overwritten by every run with two or more points.
     */
    TSConstPoint first;
    TSConstPoint second;
    TSConstPoint third;
}
