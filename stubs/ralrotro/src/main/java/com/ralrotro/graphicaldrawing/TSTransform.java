// Stand-in: plain replacement for the graph library's missing world/device transform of a canvas; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import java.awt.Dimension;
import java.awt.Rectangle;

public class TSTransform extends TSBaseTransform {
    private static final long serialVersionUID = 1L;

    private final Rectangle deviceBounds = new Rectangle();

    public TSTransform() {
        super();
    }

    public TSTransform(int x, int y, int width, int height) {
        super();
        this.deviceBounds.setBounds(x, y, width, height);
    }

    public TSTransform(Dimension deviceSize) {
        this(0, 0, deviceSize.width, deviceSize.height);
    }

    /**
     * Returns the transform that applies the given expansion first and this transform after it.
     */
    public static TSTransform compose(TSTransform transform, TSExpTransform expansion) {
        TSTransform result = new TSTransform();
        result.copy(transform);
        result.scaleX = transform.scaleX * expansion.getScaleX();
        result.scaleY = transform.scaleY * expansion.getScaleY();
        result.offsetX = transform.scaleX * expansion.getOffsetX() + transform.offsetX;
        result.offsetY = transform.scaleY * expansion.getOffsetY() + transform.offsetY;
        return result;
    }

    /**
     * Makes this transform apply the given expansion first and itself after it.
     */
    public void compose(TSExpTransform expansion) {
        copy(compose(this, expansion));
    }

    public void copy(Object object) {
        super.copy(object);
        if (object instanceof TSTransform) {
            this.deviceBounds.setBounds(((TSTransform) object).deviceBounds);
        }
    }

    public Rectangle getDeviceBounds() {
        return new Rectangle(this.deviceBounds);
    }

    public void setDeviceSize(int width, int height) {
        this.deviceBounds.setSize(width, height);
    }

    public TSConstRect getWorldBounds() {
        return boundsToWorld(this.deviceBounds);
    }

    /**
     * Scales and moves the world so that the given world rectangle fills the device, centred.
     */
    public void fitToDevice(TSConstRect worldRect) {
        double scale = Math.min(this.deviceBounds.width / worldRect.getWidth(),
            this.deviceBounds.height / worldRect.getHeight());
        if (Double.isInfinite(scale) || Double.isNaN(scale) || scale <= 0) {
            scale = 1.0;
        }
        setZoom(scale, worldRect.getCenterX(), worldRect.getCenterY());
    }

    /**
     * Keeps the scale and moves the world so that the centre of the given world rectangle lies in
     * the centre of the device.
     */
    public void centerWorldInDevice(TSConstRect worldRect) {
        setZoom(Math.abs(this.scaleX), worldRect.getCenterX(), worldRect.getCenterY());
    }

    /**
     * Moves the visible world by the given world distances.
     */
    public void moveWorldBy(double worldDeltaX, double worldDeltaY) {
        this.offsetX -= worldDeltaX * this.scaleX;
        this.offsetY -= worldDeltaY * this.scaleY;
    }

    /**
     * Makes the visible world larger by the given factors, around its centre.
     */
    public void expandWorldBy(double factorX, double factorY) {
        TSConstRect world = getWorldBounds();
        this.scaleX /= factorX;
        this.scaleY /= factorY;
        centerOn(world.getCenterX(), world.getCenterY());
    }

    /**
     * Sets the number of device units per world unit, keeping the centre of the visible world.
     */
    public void setZoomLevel(double zoomLevel) {
        TSConstRect world = getWorldBounds();
        setZoom(zoomLevel, world.getCenterX(), world.getCenterY());
    }

    private void setZoom(double scale, double worldCenterX, double worldCenterY) {
        this.scaleX = scale;
        this.scaleY = this.scaleY < 0 ? -scale : scale;
        centerOn(worldCenterX, worldCenterY);
    }

    private void centerOn(double worldCenterX, double worldCenterY) {
        this.offsetX = this.deviceBounds.getCenterX() - worldCenterX * this.scaleX;
        this.offsetY = this.deviceBounds.getCenterY() - worldCenterY * this.scaleY;
    }
}
