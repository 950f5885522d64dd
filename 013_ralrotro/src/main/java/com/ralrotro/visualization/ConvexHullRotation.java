/*
 * Rotates a set of circles about a common center so that their bounding box fits a target
 * width-to-height ratio as well as possible, then writes the new centers back into the circles.
 * execute reads the settings and samples 60 points on each circle. It takes the convex hull of
 * those samples and averages the hull vertices into the centroid that later steps rotate about.
 * With the enabled flag set, it runs rotating calipers over the hull edges and keeps the
 * best-scoring angle; otherwise it scans 360 fixed steps. The hull arrays, centroid, anchors and
 * extreme indices are shared fields, so each step needs the steps before it to have run.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.ObjectList;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSSort;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConvexHullRotation extends BaseView {

    /**
     * computeHull appends to this list and only release clears it, so samples from an earlier
     * execute stay in it.
     */
    private List samplePoints = new ObjectList();
    private boolean hullMode;
    /**
     * Read from the settings threshold; every score divides 100 times this value by the box width
     * and 100 by the box height.
     */
    private double aspectTarget;
    private List circles;
    /**
     * Hull vertices in the order ConvexHullBuilder returns them; computeEdgeLines treats each
     * consecutive pair, wrapping from the last entry to the first, as an edge.
     */
    private TSPoint[] hullVertices;
    private int vertexCount;
    private TSPoint centroid;
    /**
     * Angle of each sorted edge anchor around the centroid, taken from atan2, so the values lie in
     * [-π, π] and follow the same descending order as edgeAnchors.
     */
    private double[] vertexAngles;
    /**
     * Foot of the perpendicular from the centroid to each hull edge line, sorted by descending
     * angle about the centroid.
     */
    private TSPoint[] edgeAnchors;
    /**
     * Indexes into edgeAnchors for the four calipers: slot 0 is left, 1 top, 2 right and 3 bottom,
     * matching reference angles -π, π/2, 0 and -π/2.
     */
    private int[] extremeIndices = new int[4];
    private ConnectorTag[] candidateAngles;
    /**
     * Maps each edge anchor to the end vertex of its edge, so a caliper's anchor can be turned
     * back into a hull vertex for measuring the box; created once and reused across runs.
     */
    private Map pointToVertex;

    @Override
    protected void execute() {
        this.loadSettings();
        this.computeHull();
        this.computeCentroid();
        if (this.hullMode) {
            this.computeEdgeLines();
            // vertexAngles must be filled after the sort in computeEdgeLines so that index i in
            // both arrays refers to the same anchor.
            this.vertexAngles = new double[this.vertexCount];

            for (int index = 0; index < this.vertexCount; ++index) {
                this.vertexAngles[index] = StrictMath.atan2(this.edgeAnchors[index].getY() - this.centroid.getY(), this.edgeAnchors[index].getX() - this.centroid.getX());
            }

            this.findExtremePoints();
            this.computeCandidateAngles();
            this.applyRotation(this.centroid, this.selectBestAngle());
        } else {
            double angle = this.findBestRotation(this.centroid);
            this.applyRotation(this.centroid, angle);
        }

    }

    // Tries evenly spaced rotations and returns the one with the best bounding box score.
    private double findBestRotation(TSPoint center) {
        int steps = 360;
        // One degree per step: 2π / 360 ≈ 0.01745 radians.
        double stepAngle = 6.283185307179586D / (double) steps;
        TSPoint[] points = new TSPoint[this.vertexCount];

        for (int index = 0; index < this.vertexCount; ++index) {
            points[index] = new TSPoint(this.hullVertices[index].getX() - center.getX(), this.hullVertices[index].getY() - center.getY());
        }

        double bestScore = 0.0D;
        double bestStep = 0.0D;

        for (int step = 1; step <= steps; ++step) {
            for (int index = 0; index < this.vertexCount; ++index) {
                // The rotation accumulates in place, so after step k the points have turned k
                // steps in total, which is why step k maps to angle k × stepAngle on return.
                points[index].setLocation(this.rotatePoint(center, points[index], stepAngle));
            }

            double minX = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;
            double maxY = -Double.MAX_VALUE;

            for (int index = 0; index < this.vertexCount; ++index) {
                minX = StrictMath.min(minX, points[index].getX());
                maxX = StrictMath.max(maxX, points[index].getX());
                minY = StrictMath.min(minY, points[index].getY());
                maxY = StrictMath.max(maxY, points[index].getY());
            }

            // Example: width 50, height 20 and aspectTarget 2 give ratioX = 200 / 50 = 4 and
            // ratioY = 100 / 20 = 5, so the score is 4; a zero width or height divides by zero in
            // double arithmetic and gives infinity.
            double ratioX = 100.0D * this.aspectTarget / (maxX - minX);
            double ratioY = 100.0D / (maxY - minY);
            double score = Math.min(ratioX, ratioY);
            // The strict comparison keeps the first of equal scores; if no score is above 0,
            // bestStep stays 0 and the method returns 0.
            if (score > bestScore) {
                bestScore = score;
                bestStep = (double) step;
            }
        }

        return stepAngle * bestStep;
    }

    /**
     * Scans angles in 0.01 radian steps about the mean of the circle centers instead of the hull,
     * scoring each angle the same way as findBestRotation and applying the best one.
     */
    private void searchRotation() {
        this.loadSettings();
        this.centroid = new TSPoint();

        TSPoint center;
        // The update clause adds center's y after the body has added its x, so each circle
        // contributes both coordinates.
        for (Iterator circleIterator = this.circles.iterator(); circleIterator.hasNext(); this.centroid.setY(this.centroid.getY() + center.getY())) {
            CircleNode circle = (CircleNode) circleIterator.next();
            center = new TSPoint(circle.getCenterX(), circle.getCenterY());
            this.centroid.setX(this.centroid.getX() + center.getX());
        }

        // An empty circle list gives 0 / 0 here, which is NaN.
        this.centroid.setX(this.centroid.getX() / (double) this.circles.size());
        this.centroid.setY(this.centroid.getY() / (double) this.circles.size());
        double bestScore = 0.0D;
        double bestAngle = 0.0D;

        for (double angle = 0.0D; angle < 6.283185307179586D; angle += 0.01D) {
            double minX = Double.POSITIVE_INFINITY;
            double minY = Double.POSITIVE_INFINITY;
            double maxX = Double.NEGATIVE_INFINITY;
            double maxY = Double.NEGATIVE_INFINITY;
            Iterator circleIterator = this.circles.iterator();

            while (circleIterator.hasNext()) {
                CircleNode circle = (CircleNode) circleIterator.next();
                TSPoint circleCenter = new TSPoint(circle.getCenterX(), circle.getCenterY());
                TSPoint rotated = this.rotatePoint(this.centroid, circleCenter, angle);
                minX = Math.min(minX, rotated.getX());
                minY = Math.min(minY, rotated.getY());
                maxX = Math.max(maxX, rotated.getX());
                maxY = Math.max(maxY, rotated.getY());
            }

            double ratioX = 100.0D * this.aspectTarget / (maxX - minX);
            double ratioY = 100.0D / (maxY - minY);
            double score = Math.min(ratioX, ratioY);
            System.out.println(score + " " + angle);
            if (score > bestScore) {
                bestScore = score;
                bestAngle = angle;
            }
        }

        this.applyRotation(this.centroid, bestAngle);
    }

    private void loadSettings() {
        // The input must be a HullSettings; any other type throws ClassCastException on this cast.
        HullSettings settings = (HullSettings) this.getInput();
        this.aspectTarget = settings.getThreshold();
        this.circles = settings.getSegments();
        this.hullMode = settings.isEnabled();
    }

    // Samples points on every circle and takes the convex hull of all samples.
    private void computeHull() {
        // Each circle contributes 60 points spaced 6 degrees apart; the sine and cosine tables are
        // built once and reused for every circle.
        int sampleCount = 60;
        double[] sines = new double[sampleCount];
        double[] cosines = new double[sampleCount];

        for (int index = 0; index < sampleCount; ++index) {
            sines[index] = StrictMath.sin(index * 2 * Math.PI / sampleCount);
            cosines[index] = StrictMath.cos(index * 2 * Math.PI / sampleCount);
        }

        Iterator circleIterator = this.circles.iterator();

        while (circleIterator.hasNext()) {
            CircleNode circle = (CircleNode) circleIterator.next();

            for (int index = 0; index < sampleCount; ++index) {
                // Sine drives x and cosine drives y, so sample 0 sits at (centerX, centerY +
                // radius).
                TSPoint sample = new TSPoint(circle.getCenterX() + circle.getRadius() * sines[index], circle.getCenterY() + circle.getRadius() * cosines[index]);
                this.samplePoints.add(sample);
            }
        }

        // The samples pass through a ListHolder to ConvexHullBuilder, and the HullResult items are
        // copied into hullVertices in iteration order.
        ListHolder hullInput = new ListHolder();
        hullInput.setItems(this.samplePoints);
        ConvexHullBuilder builder = new ConvexHullBuilder();
        builder.setInput(hullInput);
        builder.start();
        HullResult hullOutput = (HullResult) builder.getOutput();
        this.vertexCount = hullOutput.getItems().size();
        this.hullVertices = new TSPoint[this.vertexCount];
        int vertexIndex = 0;

        TSPoint vertex;
        for (Iterator vertexIterator = hullOutput.getItems().iterator(); vertexIterator.hasNext(); ++vertexIndex) {
            vertex = (TSPoint) vertexIterator.next();
            this.hullVertices[vertexIndex] = vertex;
        }

    }

    /**
     * Averages the hull vertices rather than computing an area centroid, so a side with more
     * vertices pulls the center toward it; with zero vertices the division gives NaN.
     */
    private void computeCentroid() {
        this.centroid = new TSPoint();

        for (int index = 0; index < this.vertexCount; ++index) {
            this.centroid.setX(this.centroid.getX() + this.hullVertices[index].getX());
            this.centroid.setY(this.centroid.getY() + this.hullVertices[index].getY());
        }

        this.centroid.setX(this.centroid.getX() / (double) this.vertexCount);
        this.centroid.setY(this.centroid.getY() / (double) this.vertexCount);
    }

    // Projects the centroid onto the line through each hull edge and sorts the projections by angle.
    private void computeEdgeLines() {
        this.edgeAnchors = new TSPoint[this.vertexCount];
        if (this.pointToVertex == null) {
            this.pointToVertex = new TSHashMap(this.vertexCount);
        }

        for (int index = 0; index < this.vertexCount; ++index) {
            TSPoint start = this.hullVertices[index];
            TSPoint end = this.hullVertices[(index + 1) % this.vertexCount];
            // The edge line is lineA·x + lineB·y + lineC = 0; for start (0, 0) and end (2, 0) this
            // gives A = 0, B = 2, C = 0, which is the line y = 0.
            double lineA = start.getY() - end.getY();
            double lineB = end.getX() - start.getX();
            double lineC = start.getX() * end.getY() - start.getY() * end.getX();
            double perpendicular = lineA * this.centroid.getY() - lineB * this.centroid.getX();
            // For that edge and centroid (1, 3), perpendicular = 0·3 − 2·1 = −2, so anchorX = (0 −
            // 2·(−2)) / 4 = 1 and anchorY = 0, the point (1, 0); a zero-length edge makes both
            // numerator and denominator 0, giving NaN.
            double anchorX = (-lineA * lineC - lineB * perpendicular) / (lineA * lineA + lineB * lineB);
            double anchorY = (lineA * perpendicular - lineB * lineC) / (lineA * lineA + lineB * lineB);
            TSPoint anchor = new TSPoint(anchorX, anchorY);
            // Keys are these anchor instances, and the later lookups use the same objects read
            // back from edgeAnchors.
            this.pointToVertex.put(anchor, end);
            this.edgeAnchors[index] = anchor;
        }

        // The comparator returns -1 when the first angle is larger, so the array ends in
        // descending angle order, from near π down to near -π.
        TSSort.sort(this.edgeAnchors, new Comparator() {
            public int compare(Object first, Object second) {
                TSPoint firstPoint = (TSPoint) first;
                TSPoint secondPoint = (TSPoint) second;
                double firstAngle = StrictMath.atan2(firstPoint.getY() - ConvexHullRotation.this.centroid.getY(), firstPoint.getX() - ConvexHullRotation.this.centroid.getX());
                double secondAngle = StrictMath.atan2(secondPoint.getY() - ConvexHullRotation.this.centroid.getY(), secondPoint.getX() - ConvexHullRotation.this.centroid.getX());
                if (firstAngle > secondAngle) {
                    return -1;
                } else {
                    return firstAngle < secondAngle ? 1 : 0;
                }
            }
        });
    }

    // For each of the four axis directions, picks the anchor angle that follows it most closely.
    private void findExtremePoints() {
        for (int side = 0; side < 4; ++side) {
            this.extremeIndices[side] = -1;
        }

        for (int index = 0; index < this.vertexCount; ++index) {
            // normalizeAngle gives each angle's offset past the reference in [0, 2π), so each slot
            // keeps the anchor with the smallest offset; slot 2 uses reference 0.
            if (this.extremeIndices[2] == -1 || this.normalizeAngle(this.vertexAngles[this.extremeIndices[2]], 0.0D) > this.normalizeAngle(this.vertexAngles[index], 0.0D)) {
                this.extremeIndices[2] = index;
            }

            if (this.extremeIndices[1] == -1 || this.normalizeAngle(this.vertexAngles[this.extremeIndices[1]], 1.5707963267948966D) > this.normalizeAngle(this.vertexAngles[index], 1.5707963267948966D)) {
                this.extremeIndices[1] = index;
            }

            if (this.extremeIndices[3] == -1 || this.normalizeAngle(this.vertexAngles[this.extremeIndices[3]], -1.5707963267948966D) > this.normalizeAngle(this.vertexAngles[index], -1.5707963267948966D)) {
                this.extremeIndices[3] = index;
            }

            if (this.extremeIndices[0] == -1 || this.normalizeAngle(this.vertexAngles[this.extremeIndices[0]], -Math.PI) > this.normalizeAngle(this.vertexAngles[index], -Math.PI)) {
                this.extremeIndices[0] = index;
            }
        }

    }

    // Advances the four calipers around the hull and scores the rotation at each step.
    private void computeCandidateAngles() {
        double rotation = 0.0D;
        // Each of the 4 calipers can advance once per anchor, giving 4 × vertexCount steps.
        this.candidateAngles = new ConnectorTag[4 * this.vertexCount];

        for (int step = 0; step < this.vertexCount * 4; ++step) {
            // If no side's delta falls below 4, side 0 advances with a delta of 4.
            double smallestDelta = 4.0D;
            int advancingSide = 0;

            for (int side = 0; side < 4; ++side) {
                double delta = 0.0D;

                double nextAngle;
                // Adds the rotation so far, then subtracts full turns until the angle is at most
                // π; angles below -π are left unchanged.
                for (nextAngle = this.vertexAngles[(this.extremeIndices[side] + 1) % this.vertexCount] + rotation; nextAngle > Math.PI; nextAngle -= 6.283185307179586D) {
                    ;
                }

                if (side == 0) {
                    delta = Math.PI - nextAngle;
                } else if (side == 1) {
                    delta = 1.5707963267948966D - nextAngle;
                } else if (side == 2) {
                    delta = -nextAngle;
                } else if (side == 3) {
                    delta = -1.5707963267948966D - nextAngle;
                }

                // The side whose next anchor needs the smallest turn to reach its reference
                // direction advances, and that delta is added to the running rotation.
                if (delta < smallestDelta) {
                    smallestDelta = delta;
                    advancingSide = side;
                }
            }

            rotation += smallestDelta;
            // Each caliper's anchor maps back to its edge's end vertex, which is rotated about the
            // centroid by -rotation to measure the box in the rotated frame.
            TSPoint left = this.rotatePoint(this.centroid, (TSPoint) this.pointToVertex.get(this.edgeAnchors[this.extremeIndices[0]]), -rotation);
            TSPoint top = this.rotatePoint(this.centroid, (TSPoint) this.pointToVertex.get(this.edgeAnchors[this.extremeIndices[1]]), -rotation);
            TSPoint right = this.rotatePoint(this.centroid, (TSPoint) this.pointToVertex.get(this.edgeAnchors[this.extremeIndices[2]]), -rotation);
            TSPoint bottom = this.rotatePoint(this.centroid, (TSPoint) this.pointToVertex.get(this.edgeAnchors[this.extremeIndices[3]]), -rotation);
            // Example: right − left = 40, top − bottom = 25 and aspectTarget 1.5 give ratioX = 150
            // / 40 = 3.75 and ratioY = 4, so the score is 3.75.
            double ratioX = 100.0D * this.aspectTarget / (right.getX() - left.getX());
            double ratioY = 100.0D / (top.getY() - bottom.getY());
            double score = Math.min(ratioX, ratioY);
            // The stored angle is -rotation, the value selectBestAngle later hands to
            // applyRotation.
            this.candidateAngles[step] = new ConnectorTag(new Double(-rotation), new Double(score));
            // Wraps modulo vertexCount so a caliper moves from the last anchor back to the first.
            this.extremeIndices[advancingSide] = (this.extremeIndices[advancingSide] + 1) % this.vertexCount;
        }

    }

    // Takes the best-scoring angle and shifts it by half turns toward zero.
    private double selectBestAngle() {
        double bestAngle = 0.0D;
        double bestScore = 0.0D;

        for (int index = 0; index < 4 * this.vertexCount; ++index) {
            // The strict comparison keeps the first of equal scores; if no score is above 0, the
            // angle stays 0.
            if ((Double) this.candidateAngles[index].getScore() > bestScore) {
                bestAngle = (Double) this.candidateAngles[index].getAngle();
                bestScore = (Double) this.candidateAngles[index].getScore();
            }
        }

        // Adds half turns until the angle is positive, which puts it in (0, π]; a half turn leaves
        // the width and height of the bounding box unchanged.
        for (; bestAngle <= 0.0D; bestAngle += Math.PI) {
            ;
        }

        // Angles above π/2 drop by π, so the result lies in (-π/2, π/2]: for example, -0.5 becomes
        // 2.6416, which exceeds |2.6416 − π| = 0.5 and is returned as -0.5.
        if (bestAngle > StrictMath.abs(bestAngle - Math.PI)) {
            bestAngle -= Math.PI;
        }

        return bestAngle;
    }

    /**
     * Returns angle minus reference wrapped into [0, 2π); for example, angle -π/2 with reference 0
     * gives 3π/2 ≈ 4.712.
     */
    private double normalizeAngle(double angle, double reference) {
        double difference;
        for (difference = angle - reference; difference < 0.0D; difference += 6.283185307179586D) {
            ;
        }

        while (difference >= 6.283185307179586D) {
            difference -= 6.283185307179586D;
        }

        return difference;
    }

    /**
     * Turns point about center opposite to the usual counterclockwise direction: with center at
     * the origin and angle π/2, (1, 0) goes to (0, −1).
     */
    private TSPoint rotatePoint(TSPoint center, TSPoint point, double angle) {
        TSPoint rotated = new TSPoint();
        rotated.setX(StrictMath.cos(angle) * (point.getX() - center.getX()) + StrictMath.sin(angle) * (point.getY() - center.getY()) + center.getX());
        rotated.setY(StrictMath.cos(angle) * (point.getY() - center.getY()) - StrictMath.sin(angle) * (point.getX() - center.getX()) + center.getY());
        return rotated;
    }

    /**
     * Changes the circles in place: only the centers move, and the radii are not touched.
     */
    private void applyRotation(TSPoint center, double angle) {
        Iterator circleIterator = this.circles.iterator();

        while (circleIterator.hasNext()) {
            CircleNode circle = (CircleNode) circleIterator.next();
            TSPoint rotated = this.rotatePoint(center, new TSPoint(circle.getCenterX(), circle.getCenterY()), angle);
            circle.setCenterX(rotated.getX());
            circle.setCenterY(rotated.getY());
        }

    }

    @Override
    protected void release() throws Throwable {
        // Drops the references held in the anchor map and the sample list before the base class
        // releases.
        if (this.pointToVertex != null) {
            this.pointToVertex.clear();
        }

        if (this.samplePoints != null) {
            this.samplePoints.clear();
        }

        super.release();
    }
}
