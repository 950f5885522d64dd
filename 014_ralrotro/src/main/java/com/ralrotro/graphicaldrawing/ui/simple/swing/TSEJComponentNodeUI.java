package com.ralrotro.graphicaldrawing.ui.simple.swing;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.swing.TSBaseSwingCanvas;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.event.TSEAnyChangeAdapter;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSProperty;
import com.ralrotro.util.event.TSEvent;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Shape;
import java.awt.print.PrinterGraphics;
import java.lang.ref.WeakReference;
import java.util.List;

import javax.swing.JComponent;

/**
 * TSEJComponentNodeUI is the container node UI using
 * Java's JComponent class to draw the contents.
 *
 * See {@link com.ralrotro.graphicaldrawing.TSENode} for
 * a description of nodes.
 */
public abstract class TSEJComponentNodeUI extends TSENodeUI {

    /**
     * Resets this UI to its default state.
     * Subclasses should override reset(), call super.reset(), and then set their specific parameters.
     * Subclasses should also override newJComponent to return an instance of their JComponent.
     */
    public void
    reset() {
        detach();
        onInnerCanvas = false;
        onscreen = false;
        parentCanvas = null;
        changeListener = new AnyChangeUpdater();
        // The component is created before super.reset(). setFillColor reaches the component only
        // if one exists.
        setJComponent(newJComponent());
        super.reset();
        setMarginSize(getDefaultMarginSize());
        // The margin takes the default fill color.
        setMarginColor(getDefaultFillColor());
        setMinimumJComponentSize(getDefaultMinimumJComponentSize());
        setMaximumJComponentSize(getDefaultMaximumJComponentSize());
    }

    /**
     * Copies the properties from another object UI.
     *
     * @param ui An object UI of the same class.
     */
    public void
    copy(TSEObjectUI ui) {
        super.copy(ui);
        // The UI must be of this class, or the cast throws. The component itself is not copied;
        // each UI keeps its own.
        TSEJComponentNodeUI jncui = (TSEJComponentNodeUI) ui;
        setMarginSize(jncui.getMarginSize());
        setMarginColor(jncui.getMarginColor());
        setMinimumJComponentSize(jncui.getMinimumJComponentSize());
        setMaximumJComponentSize(jncui.getMaximumJComponentSize());
    }

    /**
     * Returns a new instance of the JComponent used by this UI.
     *
     * @return JComponent instance.
     */
    public abstract JComponent
    newJComponent();

    /**
     * Returns true if the JComponent is onscreen.
     */
    public boolean
    isOnscreen() {
        return onscreen;
    }

    /**
     * Returns true if the JComponent is on the screen canvas.
     *
     * @return true if the JComponent is on the screen canvas.
     */
    public boolean
    isOnCanvas() {
        return isOnInnerCanvas();
    }

    /**
     * Returns true if the JComponent is on the inner canvas.
     *
     * @return Returns true if the JComponent is on the inner canvas.
     */
    public boolean
    isOnInnerCanvas() {
        return onInnerCanvas;
    }

    /**
     * Add the JComponent to the inner canvas.
     */
    protected void
    addToCanvas() {
        addToInnerCanvas();
    }

    /**
     * Returns the inner canvas.
     *
     * @return Returns the inner canvas.
     */
    protected JComponent
    getInnerCanvas() {
        // Only Swing canvases have an inner canvas; any other canvas gives null.
        if (parentCanvas instanceof TSBaseSwingCanvas) {
            return ((TSBaseSwingCanvas) parentCanvas).getInnerCanvas();
        } else {
            return null;
        }
    }

    /**
     * Add the JComponent to the inner canvas.
     */
    protected void
    addToInnerCanvas() {
        // The flag guard keeps the component from being added twice. It also keeps the flag
        // matching the container.
        if (!isOnInnerCanvas()) {
            getInnerCanvas().add(jComponent);
            onInnerCanvas = true;
        }
    }

    /**
     * Remove the JComponent from the inner canvas.
     */
    protected void
    removeFromCanvas() {
        removeFromInnerCanvas();
    }

    /**
     * Remove the JComponent from the inner canvas.
     */
    protected void
    removeFromInnerCanvas() {
        if (isOnInnerCanvas()) {
            getInnerCanvas().remove(jComponent);
            onInnerCanvas = false;
            // Keyboard focus returns to the inner canvas, because the removed component may have
            // held it.
            getInnerCanvas().requestFocus();
        }
    }

    /**
     * Returns true if the node is viewable and visible, false otherwise.
     *
     * @return True if the node is viewable and visible, false otherwise.
     */
    protected boolean
    shouldBeOnscreen(TSTransform transform) {
        if (jComponent == null) {
            return false;
        }

        TSENode node = getOwnerNode();

        if (node == null) {
            //Cannot be on the canvas without a node
            return false;
        }

        // The node may have switched to another UI. A UI that no longer belongs to it must not
        // keep its component shown.
        if (node.getUI() != this) {
            return false;
        }

        if (!node.isViewable()) {
            return false;
        }

        // Walks up from the node through owners, and through parent graphs for graphs. Any hidden
        // or dragged object on the way keeps the component off the screen.
        TSGraphObject obj = node;
        while (obj != null) {
            if (!obj.isVisible()) {
                return false;
            }
            if (obj instanceof TSEObject &&
                    ((TSEObject) obj).isDragged()) {
                return false;
            }
            if (obj instanceof TSGraph) {
                obj = ((TSGraph) obj).getParent();
            } else {
                obj = obj.getOwner();
            }
        }

        // Requires parentCanvas, because the world margin is converted through its transform. For
        // a 120-wide node with a 10 world margin at scale 1, the width is 100 device pixels.
        int deviceWidth = transform.widthToDevice(
                node.getWidth() -
                        2 * getMarginWorldWidth());
        int deviceHeight = transform.heightToDevice(
                node.getHeight() -
                        2 * getMarginWorldHeight());

        // A component smaller than the minimum in either dimension is left off the canvas. The
        // default minimum is 50 pixels; below it drawComponent paints a proxy or a temporary copy
        // instead.
        if (deviceWidth < getMinimumJComponentSize()
                || deviceHeight < getMinimumJComponentSize()) {
            return false;
        }
        // Only onscreen if the visible world bounds intersect the node bounds.
        return transform.getWorldBounds().intersects(node.getLocalBounds());
    }

    /**
     * Returns the transform used to draw the node owner.
     */
    protected TSTransform
    getOwnerTransform() {
        // The canvas transform is composed with the owner graph's local-to-anchor transform, so
        // nodes in nested graphs map to device space. Requires an attached canvas and an owner
        // node.
        return TSTransform.compose(
                parentCanvas.getTransform(),
                ((TSEGraph) getOwnerNode().getOwnerGraph()).getLocalToAnchorGraphTransform());
    }

    /**
     * Returns true if this ui should be added to the canvas.
     *
     * @return True if this ui should be added to the canvas.
     */
    protected boolean
    canRun() {
        if (parentCanvas == null) {
            return false;
        }
        // The live component is hosted only in run mode; otherwise it is painted or proxied.
        return parentCanvas.isInRunMode();
    }

    /**
     * Updates the node UI, adding and removing as necessary.
     */
    protected void
    update(TSTransform transform) {
        // The canvas is found lazily on the first update. With no usable canvas, for example only
        // an overview, nothing is placed.
        if (parentCanvas == null) {
            attach();
            if (parentCanvas == null) {
                return;
            }
        }

        // Recorded even outside run mode, because drawComponent uses it to decide on a temporary
        // add.
        onscreen = shouldBeOnscreen(transform);

        // The component is hosted only while it is both on screen and in run mode. Losing either
        // condition removes it.
        if (isOnInnerCanvas() &&
                (!isOnscreen() || !canRun())) {
            removeFromInnerCanvas();
        } else if (!isOnInnerCanvas() &&
                (isOnscreen() && canRun())) {
            addToInnerCanvas();
        }

        if (isOnInnerCanvas()) {
            // update component location and size.
            updateLocationFromOwner(transform);
            updateSizeFromOwner(transform);
        }
    }

    /**
     * Get the canvas in which node is being drawn.
     *
     * @return canvas in which node is being drawn.
     */
    private TSBaseCanvasInterface findActiveCanvas() {
        TSBaseCanvasInterface canvas = null;

        // Only the graphics from the last paint can name the active canvas. If it is not a
        // TSEGraphics, has been collected, or has no base canvas, the reference is dropped.
        if (graphicsRef != null && graphicsRef.get() != null &&
                graphicsRef.get() instanceof TSEGraphics &&
                ((TSEGraphics) graphicsRef.get()).getCanvas()
                        instanceof TSBaseCanvasInterface) {
            canvas = (TSBaseCanvasInterface)
                    ((TSEGraphics) graphicsRef.get()).getCanvas();
            // Overview canvases are never used as hosts, so the component is only placed on a main
            // view. The reference is kept so a later paint on another canvas can replace it.
            if (canvas != null && !canvas.isOverview()) {
                return canvas;
            } else {
                canvas = null;
            }
        } else {
            graphicsRef = null;
        }
        return canvas;
    }

    /**
     * Some work just after the UI has been attached to an object.
     * Registers listeners.
     */
    protected void
    attach() {
        // Detaching first keeps listeners from being registered twice. It also takes the component
        // off any previous canvas before the next canvas is chosen.
        detach();
        parentCanvas = findActiveCanvas();
        if (parentCanvas != null) {
            registerListeners();
        }
    }

    /**
     * Some work just before the UI is detached from its object.
     */
    protected void
    detach() {
        if (parentCanvas != null) {
            unregisterListeners();
            if (jComponent != null) {
                removeFromInnerCanvas();
            }
            parentCanvas = null;
        }
    }

    /**
     * Initialize any internal state of the JComponent.
     * Empty implementation to be overridden by subclasses.
     * If the JComponent are shared between nodes, this function
     * needs to remove any node-specific state to properly
     * initialize the shared component.
     */
    protected void
    initializeJComponent() {
    }

    /**
     * Sets the JComponent that is drawn as the container's
     * internals. The JComponent becomes the sole property
     * of the node if it is assigned.
     *
     * @param jc JComponent shown in the node.
     */
    public void
    setJComponent(JComponent jc) {
        if (getOwnerNode() != null) {
            // attach() runs detach() first, which removes the previous component from the inner
            // canvas before the field is replaced. The flag is then cleared because the new
            // component is in no container yet.
            attach();

            jComponent = jc;
            onInnerCanvas = false;

            if (jComponent != null) {
                // Subclass state is set before the component is placed. Location and size are
                // applied before adding, so it appears in position.
                initializeJComponent();

                if (parentCanvas != null) {
                    // update component location and size.
                    TSTransform transform = parentCanvas.getTransform();
                    updateLocationFromOwner(transform);
                    updateSizeFromOwner(transform);

                    if (shouldBeOnscreen(transform) && canRun()) {
                        addToInnerCanvas();
                    }
                }
            }
        } else {
            // Without an owner node there is no canvas to find, so the component is only stored.
            jComponent = jc;
            onInnerCanvas = false;
        }
    }

    /**
     * Set the owner node.
     *
     * @param node replaces old node.
     */
    public void
    setOwner(TSENode node) {
        super.setOwner(node);

        // The node is resized to the component's preferred size plus margins whenever the owner
        // changes.
        updateOwnerSize();
        if (parentCanvas != null) {
            // update component location.
            TSTransform transform = parentCanvas.getTransform();
            // Only the location is updated here. Size follows on the next update().
            updateLocationFromOwner(transform);

            if (shouldBeOnscreen(transform) && canRun()) {
                addToInnerCanvas();
            }
        }
    }

    /**
     * Returns the JComponent instance used by a JComponent node.
     *
     * @return JComponent used by the node.
     */
    public final JComponent
    getJComponent() {
        return jComponent;
    }

    /**
     * Returns the canvas the ui is currently attached to.
     *
     * @return the currently attached canvas.
     */
    public final TSBaseCanvasInterface
    getParentCanvas() {
        return parentCanvas;
    }

    /**
     * Returns the node font.
     */
    public TSEFont
    getFont() {
        if (jComponent == null) {
            return null;
        }
        return new TSEFont(jComponent.getFont());
    }

    /**
     * Returns a <code>Font</code> object scaled by the specified amount.
     *
     * @param transform scales the longest line of the node text to fit the node width.
     */
    public Font
    getScaledFont(TSTransform transform) {
        if (jComponent == null) {
            return null;
        }
        TSEFont font = getFont();
        if (font == null) {
            return null;
        }
        return font.getScaledFont(
                transform.getScaleX(),
                getLongestLine(),
                transform.widthToDevice(getTextWidth()));
    }

    /**
     * Sets the x,y coordinates of the JComponent.
     */
    protected void
    updateLocationFromOwner(TSTransform transform) {
        // get local x, y.
        Point pt = new Point(transform.xToDevice(getOwner().getLocalLeft()) + getMarginDeviceWidth(transform), transform.yToDevice(getOwner().getLocalTop()) + getMarginDeviceHeight(transform));

        // setLocation is called only on a real change, to avoid needless moves. Requires a
        // non-null component.
        if (!pt.equals(jComponent.getLocation())) {
            jComponent.setLocation(pt);
        }
    }

    /**
     * Sets the width and height of the JComponent.
     */
    protected void
    updateSizeFromOwner(TSTransform transform) {
        // Device size minus a margin on each side: a 120 pixel node with a 10 pixel margin gives
        // 100.
        Dimension dim = new Dimension(
                transform.widthToDevice(
                        getOwner().getLocalWidth()) -
                        2 * getMarginDeviceWidth(transform),

                transform.heightToDevice(
                        getOwner().getLocalHeight()) -
                        2 * getMarginDeviceHeight(transform));
        if (!dim.equals(jComponent.getSize())) {
            jComponent.setSize(dim);
            // Validated after resizing so the component's children are laid out for the new size.
            jComponent.validate();
        }
    }

    /**
     * Resets the size of the owner to conform to the size of te JComponent.
     */
    public void
    updateOwnerSize() {
        TSENode owner = getOwnerNode();

        if (owner != null) {
            // The tight size, preferred size plus both margins, is used directly as the node's
            // world size. The original size is also set, so the component's preferred size becomes
            // the node's base size.
            owner.setLocalAdjustedSize(getTightWidth(), getTightHeight());
            owner.setLocalAdjustedOriginalSize(getTightWidth(), getTightHeight());
        }
    }

    /**
     * Resets the size of the owner to conform to the size of te JComponent.
     *
     * @param transform This transforms from world to device coordinates.
     */
    public void
    updateOwnerSize(TSTransform transform) {
        TSENode owner = getOwnerNode();

        if (owner != null) {
            // Here the tight size is taken as device pixels and converted to world units. The int
            // cast drops fractions: a 210 pixel tight width at zoom 2 becomes 105 world units.
            owner.setLocalAdjustedSize(
                    transform.widthToWorld((int) getTightWidth()),
                    transform.heightToWorld((int) getTightHeight()));
            owner.setLocalAdjustedOriginalSize(
                    transform.widthToWorld((int) getTightWidth()),
                    transform.heightToWorld((int) getTightHeight()));
        }
    }

    /**
     * Returns the tight width of the node.
     */
    public double
    getTightWidth() {
        if (jComponent != null) {
            // Preferred width plus a margin on each side: 200 + 2 * 5 = 210. Without a component
            // the inherited tight width is used.
            return jComponent.getPreferredSize().width +
                    2 * getMarginSize();
        } else {
            return super.getTightWidth();
        }
    }

    /**
     * Returns the tight height of the node.
     */
    public double
    getTightHeight() {
        if (jComponent != null) {
            return jComponent.getPreferredSize().height +
                    2 * getMarginSize();
        } else {
            return super.getTightHeight();
        }
    }

    /**
     * Draws a placeholder rectangle. Used when the node JComponent is not available on screen.
     *
     * @param graphics screen graphics.
     * @param x        left of the proxy.
     * @param y        top of the proxy.
     * @param width    width of the proxy.
     * @param height   height of the proxy.
     */
    public void
    drawProxy(TSEGraphics graphics, int x, int y, int width, int height) {
        if (width > 0 && height > 0) {
            graphics.setColor(TSEColor.paleGray);
            graphics.fillRect(x, y, width, height);
            // Fills the top-left and bottom-right quadrants white over pale gray. The second part
            // uses width - halfWidth so odd sizes are covered: width 7 splits into 3 and 4.
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            graphics.setColor(TSEColor.white);
            graphics.fillRect(
                    x, y,
                    halfWidth, halfHeight);
            graphics.fillRect(
                    x + halfWidth, y + halfHeight,
                    width - halfWidth,
                    height - halfHeight);
        }
        // The outline is drawn even when the width or height is not positive.
        graphics.setColor(TSEColor.gray);
        graphics.drawRect(x, y, width, height);
    }

    /**
     * Draws the node JComponent.
     *
     * @param graphics screen graphics.
     * @param left     left of the JComponent.
     * @param top      top of the JComponent.
     * @param width    width of the JComponent.
     * @param height   height of the JComponent.
     */
    protected void
    drawComponent(TSEGraphics graphics,
                  int left,
                  int top,
                  int width,
                  int height) {
        // Stored before update() so that attach(), through findActiveCanvas(), finds the canvas of
        // the graphics being painted now. The reference is weak, so this UI never keeps a graphics
        // object alive after painting ends.
        graphicsRef = new WeakReference(graphics);

        TSTransform transform = graphics.getTSTransform();

        update(transform);

        Font savedFont = null;
        if (jComponent != null) {
            savedFont = jComponent.getFont();
            // The font is scaled to the current zoom before painting.
            jComponent.setFont(getScaledFont(transform));
        }

        // check if the jcomponent is onscreen but not on the canvas.
        boolean tempAdd = isOnscreen() && !isOnInnerCanvas();

        if (parentCanvas != null &&
                (isOnInnerCanvas() || tempAdd) && !animating) {
            Cursor cursor = jComponent.getCursor();

            if (tempAdd) {
                // add JComponent to the inner canvas temporary.
                jComponent.setCursor(parentCanvas.getCursorOnInnerCanvas());
                getInnerCanvas().add(jComponent);

                // update component location and size.
                updateLocationFromOwner(transform);
                updateSizeFromOwner(transform);
            }

            Shape clipShape = graphics.getClip();

            // The component paints from its own origin. The graphics is shifted to the component's
            // corner and clipped to its area, and both are undone below.
            graphics.translate(left, top);
            graphics.clipRect(0, 0, width, height);
            if (graphics instanceof PrinterGraphics) {
                // We can't use paintAll with a PrinterGraphics. See javadoc of
                // paintAll.
                jComponent.printAll(graphics);
            } else {
                jComponent.paintAll(graphics);
                // paintAll may return without rendering anything on the
                // graphics. We detect if that's the case and fall back to
                // paint() whenever possible.
                if (!jComponent.isShowing()) {
                    jComponent.paint(graphics);
                }
            }

            graphics.translate(-left, -top);
            graphics.setClip(clipShape);

            if (tempAdd) {
                // remove JComponent from the inner canvas.
                getInnerCanvas().remove(jComponent);
                jComponent.setCursor(cursor);
            }
        } else {
            drawProxy(graphics, left, top, width, height);
        }
        // The scaled font was set only for this paint. The component's own font is restored
        // afterwards.
        if (savedFont != null && jComponent != null) {
            jComponent.setFont(savedFont);
        }
    }

    /**
     * Draws the node.
     */
    public void
    draw(TSEGraphics graphics) {
        TSTransform transform = graphics.getTSTransform();
        TSENode owner = getOwnerNode();

        int marginX = transform.xToDevice(owner.getLocalLeft());
        int marginY = transform.yToDevice(owner.getLocalTop());
        int marginWidth = transform.widthToDevice(owner.getLocalWidth());
        int marginHeight = transform.heightToDevice(owner.getLocalHeight());

        // The margin color fills the whole node, and the component area is drawn inset on top of
        // it.
        if (!isTransparent()) {
            graphics.setColor(getMarginColor());
            graphics.fillRect(marginX, marginY, marginWidth, marginHeight);
        }

        int deviceWidth = marginWidth - 2 * getMarginDeviceWidth(transform);
        int deviceHeight = marginHeight - 2 * getMarginDeviceHeight(transform);

        // When the margins leave no room, nothing is drawn inside the node.
        if (deviceWidth > 0 && deviceHeight > 0) {
            int deviceX = marginX + getMarginDeviceWidth(transform);
            int deviceY = marginY + getMarginDeviceHeight(transform);

            if (jComponent == null) {
                drawProxy(graphics, deviceX, deviceY, deviceWidth, deviceHeight);
            } else {
                drawComponent(graphics, deviceX, deviceY, deviceWidth, deviceHeight);
            }
        }

        // Border and highlight are drawn last so they sit above the component.
        if (isBorderDrawn()) {
            drawBorder(graphics, getOwnerNode().getLocalBounds(), getBorderColor());
        }

        drawHighlight(graphics);
    }

    /**
     * Returns the changed properties of this UI.
     * Includes properties from the ancestor's getChangedProperties.
     * Any property that has a different value from the default value.
     *
     * @return the changed properties of this UI.
     */
    public List
    getChangedProperties() {
        List props = super.getChangedProperties();

        // Only values that differ from the defaults are listed.
        if (getMarginSize() != getDefaultMarginSize()) {
            props.add(new TSProperty(MARGINSIZE, new Integer(getMarginSize())));
        }
        if (getMinimumJComponentSize() != getDefaultMinimumJComponentSize()) {
            props.add(new TSProperty(MINIMUMJCOMPONENTSIZE, new Integer(getMinimumJComponentSize())));
        }
        if (getMaximumJComponentSize() != getDefaultMaximumJComponentSize()) {
            props.add(new TSProperty(MAXIMUMJCOMPONENTSIZE, new Integer(getMaximumJComponentSize())));
        }
        return props;
    }

    /**
     * Returns all properties of this UI. Includes the ancestor's properties, margin size,
     * margin color, minimum JComponent size, and maximum JComponent size.
     *
     * @return all properties of this UI.
     */
    public List
    getProperties() {
        List props = super.getProperties();

        props.add(new TSProperty(MARGINSIZE, new Integer(getMarginSize())));
        props.add(new TSProperty(MARGIN_COLOR, getMarginColor()));
        props.add(new TSProperty(
                MINIMUMJCOMPONENTSIZE,
                new Integer(getMinimumJComponentSize())));
        props.add(new TSProperty(
                MAXIMUMJCOMPONENTSIZE,
                new Integer(getMaximumJComponentSize())));

        return props;
    }

    /**
     * Sets the property of this UI. Recommended implementation uses setX for each property.
     * Any setX function call fires the corresponding property change event.
     */
    public void
    setProperty(TSProperty prop) {
        String value = null;
        if (prop.getValue() != null) {
            value = prop.getValue().toString();
        }

        if (MINIMUMJCOMPONENTSIZE.equals(prop.getName())) {
            // Values may arrive as Integer or as text that is parsed.
            if (prop.getValue() instanceof Integer) {
                setMinimumJComponentSize(((Integer) prop.getValue()).intValue());
            } else {
                setMinimumJComponentSize(parseInteger(value));
            }
        } else if (MAXIMUMJCOMPONENTSIZE.equals(prop.getName())) {
            if (prop.getValue() instanceof Integer) {
                setMaximumJComponentSize(((Integer) prop.getValue()).intValue());
            } else {
                setMaximumJComponentSize(parseInteger(value));
            }
        } else if (MARGINSIZE.equals(prop.getName())) {
            if (prop.getValue() instanceof Integer) {
                setMarginSize(((Integer) prop.getValue()).intValue());
            } else {
                setMarginSize(parseInteger(value));
            }
        } else if (MARGIN_COLOR.equals(prop.getName())) {
            if (prop.getValue() instanceof TSEColor) {
                setMarginColor((TSEColor) prop.getValue());
            } else {
                setMarginColor(parseColor(value));
            }
        } else {
            super.setProperty(prop);
        }
    }

    /**
     * Returns the minimum JComponent size of this UI.
     *
     * @return minimum JComponent size of this UI.
     */
    public int
    getMinimumJComponentSize() {
        return minimumJComponentSize;
    }

    /**
     * Sets the minimum JComponent size of this UI. Negative values are ignored.
     *
     * @param size the new minimum JComponent size.
     * @see #getMinimumJComponentSize
     */
    public void
    setMinimumJComponentSize(int size) {
        // Negative sizes are ignored and fire no event. Any other value fires an event, even if it
        // is unchanged.
        if (size >= 0) {
            Integer old = new Integer(minimumJComponentSize);
            minimumJComponentSize = size;
            firePropertyChangedEvent(MINIMUMJCOMPONENTSIZE, old, new Integer(size));
        }
    }

    /**
     * Returns the maximum JComponent size of this UI.
     *
     * @return maximum JComponent size of this UI.
     */
    public int
    getMaximumJComponentSize() {
        return maximumJComponentSize;
    }

    /**
     * Sets the maximum JComponent size of this UI. Negative values are ignored.
     *
     * @param size the new maximum JComponent size.
     * @see #getMaximumJComponentSize
     */
    public void
    setMaximumJComponentSize(int size) {
        if (size >= 0) {
            Integer old = new Integer(maximumJComponentSize);
            maximumJComponentSize = size;
            firePropertyChangedEvent(MAXIMUMJCOMPONENTSIZE, old, new Integer(size));
        }
    }

    /**
     * Returns the size of the margin.
     *
     * @return the size of the margin.
     */
    public int
    getMarginSize() {
        return marginSize;
    }

    /**
     * Sets the margin size to a non-negative number. Any negative number causes
     * the set to be ignored.
     *
     * @param size to set the margin size to.
     * @see #getMarginSize
     */
    public void
    setMarginSize(int size) {
        // Negative sizes are ignored. The event fires before the owner node is resized.
        if (size >= 0) {
            // The margin sits on both sides, so the node grows by twice the change. Going from
            // margin 5 to 8 widens and heightens the node by 6, leaving the component area
            // unchanged.
            double delta = size - marginSize;
            Integer old = new Integer(marginSize);
            marginSize = size;
            firePropertyChangedEvent(MARGINSIZE, old, new Integer(size));

            if (getOwnerNode() != null) {
                TSConstSize oldSize = getOwnerNode().getSize();
                getOwnerNode().setSize(
                        oldSize.getWidth() + delta * 2.0,
                        oldSize.getHeight() + delta * 2.0);
            }
        }
    }

    /**
     * Returns the color of the margin.
     *
     * @return the color of the margin.
     */
    public TSEColor
    getMarginColor() {
        return marginColor;
    }

    /**
     * Sets the color of the margin and fires a property change event.
     *
     * @param color to set the margin color to.
     */
    public void
    setMarginColor(TSEColor color) {
        TSEColor oldColor = marginColor;
        marginColor = color;
        firePropertyChangedEvent(MARGIN_COLOR, oldColor, color);
    }

    /**
     * Sets the fill color. The fill color is used to set the JComponent
     * background color.
     *
     * @param fillColor to set the JComponent background color to.
     */
    public void
    setFillColor(TSEColor fillColor) {
        if (getJComponent() != null) {
            if (fillColor != null) {
                getJComponent().setBackground(fillColor.getColor());
            } else {
                // A null background lets Swing use the parent's background.
                getJComponent().setBackground(null);
            }
        }
        super.setFillColor(fillColor);
    }

    /**
     * Returns the margin width in world coordinates, not device coordinates.
     */
    protected double
    getMarginWorldWidth() {
        return parentCanvas.getTransform().widthToWorld(getMarginSize());
    }

    /**
     * Returns the margin height in world coordinates, not device coordinates.
     */
    protected double
    getMarginWorldHeight() {
        return parentCanvas.getTransform().heightToWorld(getMarginSize());
    }

    /**
     * Returns the margin width in device coordinates, not world coordinates.
     */
    protected int
    getMarginDeviceWidth(TSTransform transform) {
        if (parentCanvas != null) {
            // The margin is held in device pixels of the parent canvas. It is taken to world units
            // through the canvas transform, then back through the given one. With a margin of 10
            // at canvas zoom 1 and a print transform of scale 2, the result is 20.
            return transform.widthToDevice(parentCanvas.getTransform().widthToWorld(getMarginSize()));
        } else {
            // Without a canvas the stored margin is used unchanged.
            return getMarginSize();
        }
    }

    /**
     * Returns the margin height in device coordinates, not world coordinates,
     */
    protected int
    getMarginDeviceHeight(TSTransform transform) {
        if (parentCanvas != null) {
            return transform.heightToDevice(parentCanvas.getTransform().heightToWorld(getMarginSize()));
        } else {
            return getMarginSize();
        }
    }

    /**
     * Sets this UI in animation mode.
     *
     * @param mode        the animation mode
     */
    public void
    setIsAnimating(boolean mode) {
        // While true, drawComponent draws the proxy instead of the component.
        animating = mode;
    }

    /**
     * {@link TSEInspectorPropertyID} for the margin size.
     */
    public static TSEInspectorPropertyID MARGIN_SIZE_ID =
            new TSEInspectorPropertyID(
                    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Margin_Size"), Integer.class);

    /**
     * {@link TSEInspectorPropertyID} for the margin color.
     */
    public static TSEInspectorPropertyID MARGIN_COLOR_ID =
            new TSEInspectorPropertyID(
                    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Margin_Color"), TSEColor.class);

    /**
     * {@link TSEInspectorPropertyID} for the minimum JComponent size.
     */
    public static TSEInspectorPropertyID MINIMUM_JCOMPONENT_SIZE_ID =
            new TSEInspectorPropertyID(
                    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Min._Component_Size"), Integer.class);

    /**
     * {@link TSEInspectorPropertyID} for the maximum JComponent size.
     */
    public static TSEInspectorPropertyID MAXIMUM_JCOMPONENT_SIZE_ID =
            new TSEInspectorPropertyID(
                    TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Max._Component_Size"), Integer.class);

    // property names

    /**
     * The margin size property name.
     */
    final public static String MARGINSIZE = "marginSize";
    /**
     * The margin color property name.
     */
    final public static String MARGIN_COLOR = "marginColor";
    /**
     * The minimum JComponent size property name.
     */
    final public static String MINIMUMJCOMPONENTSIZE = "minJCSize";
    /**
     * The maximum JComponent size property name.
     */
    final public static String MAXIMUMJCOMPONENTSIZE = "maxJCSize";

    /**
     * Fill this list with inspector property IDs.
     * The list is a <code>List</code> of <code>TSEInspectorPropertyID</code>.
     */
    public void
    getInspectorPropertyIDs(List list) {
        super.getInspectorPropertyIDs(list);
        list.add(MARGIN_SIZE_ID);
        list.add(MARGIN_COLOR_ID);
        list.add(MINIMUM_JCOMPONENT_SIZE_ID);
        list.add(MAXIMUM_JCOMPONENT_SIZE_ID);
    }

    /**
     * Return an inspector property for the given property ID.
     * If the ID does not belong to this UI, the method
     * is called on the parent class.
     *
     * @param id the property identifier
     * @see #MARGIN_SIZE_ID
     * @see #MARGIN_COLOR_ID
     * @see #MINIMUM_JCOMPONENT_SIZE_ID
     * @see #MAXIMUM_JCOMPONENT_SIZE_ID
     */
    public TSEInspectorProperty
    getInspectorProperty(
            TSEInspectorPropertyID id) {

        if (id.equals(MARGIN_SIZE_ID)) {
            // Inspector ranges: margin 0 to 99, minimum 0 to 9999, maximum 0 to 99999.
            return new TSENumericInspectorProperty(
                    new Integer(getMarginSize()),
                    new Integer(0),
                    new Integer(99));
        } else if (id.equals(MARGIN_COLOR_ID)) {
            return new TSEInspectorProperty(
                    getMarginColor());
        } else if (id.equals(MINIMUM_JCOMPONENT_SIZE_ID)) {
            return new TSENumericInspectorProperty(
                    new Integer(getMinimumJComponentSize()),
                    new Integer(0),
                    new Integer(9999));
        } else if (id.equals(MAXIMUM_JCOMPONENT_SIZE_ID)) {
            return new TSENumericInspectorProperty(
                    new Integer(getMaximumJComponentSize()),
                    new Integer(0),
                    new Integer(99999));
        } else {
            return super.getInspectorProperty(id);
        }
    }

    /**
     * Set an inspector property associated with the ID to this UI.
     * If the ID does not belong to this UI, the call is passed to the parent class.
     * Returns 1 if the property was handled by this UI, otherwise the
     * status returned by the parent class.
     *
     * @param id              identifies the property to be set.
     * @param inspectorProperty contains the new value
     * @see #MARGIN_SIZE_ID
     * @see #MARGIN_COLOR_ID
     * @see #MINIMUM_JCOMPONENT_SIZE_ID
     * @see #MAXIMUM_JCOMPONENT_SIZE_ID
     */
    public int
    setInspectorProperty(TSEInspectorPropertyID id,
                         TSEInspectorProperty inspectorProperty) {

        int status;
        if (id.equals(MARGIN_SIZE_ID)) {
            setMarginSize((Integer) inspectorProperty.getValue());
            // 1 marks the property as handled by this UI.
            status = 1;
        } else if (id.equals(MARGIN_COLOR_ID)) {
            setMarginColor((TSEColor) inspectorProperty.getValue());
            status = 1;
        } else if (id.equals(MAXIMUM_JCOMPONENT_SIZE_ID)) {
            setMaximumJComponentSize((Integer) inspectorProperty.getValue());
            status = 1;
        } else if (id.equals(MINIMUM_JCOMPONENT_SIZE_ID)) {
            setMinimumJComponentSize((Integer) inspectorProperty.getValue());
            status = 1;
        } else {
            status = super.setInspectorProperty(id, inspectorProperty);
        }
        return status;
    }

    /**
     * Returns the default margin size of JComponent node UI in device space.
     * To be overridden by subclasses for appropriate defaults.
     */
    public int
    getDefaultMarginSize() {
        return DEFAULT_MARGIN_SIZE;
    }

    /**
     * Returns the default minimum JComponent size of JComponent node UI in device space.
     * To be overridden by subclasses for appropriate defaults.
     */
    public int
    getDefaultMinimumJComponentSize() {
        return DEFAULT_MINIMUM_JCOMPONENT_SIZE;
    }

    /**
     * Returns the default maximum JComponent size of JComponent node UI in device space.
     * To be overridden by subclasses for appropriate defaults.
     */
    public int
    getDefaultMaximumJComponentSize() {
        return DEFAULT_MAXIMUM_JCOMPONENT_SIZE;
    }

    /**
     * By default no border is drawn around a JComponent node.
     */
    public boolean
    isBorderDrawnByDefault() {
        return false;
    }

    //------------------------------------------------------------------------------
    // private declarations
    //------------------------------------------------------------------------------

    /**
     * The default margin size of JComponent node UI.
     */
    final static int DEFAULT_MARGIN_SIZE = 0;
    /**
     * The default minimum JComponent size of JComponent node UI.
     */
    final static int DEFAULT_MINIMUM_JCOMPONENT_SIZE = 50;
    /**
     * The default maximum JComponent size of JComponent node UI.
     */
    final static int DEFAULT_MAXIMUM_JCOMPONENT_SIZE = 2000;

    /**
     * The margin size of JComponent node UI in device coordinates.
     */
    int marginSize;
    /**
     * The margin color of JComponent node UI.
     */
    TSEColor marginColor;
    /**
     * The minimum JComponent size (in device coordinates) at which
     * the JComponent is added to the canvas.
     */
    int minimumJComponentSize;
    /**
     * The maximum JComponent size (in device coordinates).
     */
    int maximumJComponentSize;

    /**
     * The JComponent used in this ui.
     */
    JComponent jComponent;
    /**
     * True if the JComponent is on the inner canvas.
     */
    boolean onInnerCanvas;
    /**
     * True if the JComponent is onscreen.
     */
    boolean onscreen;

    /**
     * True if this UI is in animation mode.
     */
    private boolean animating;

    /**
     * The canvas that contains the JComponent.
     */
    TSBaseCanvasInterface parentCanvas;

    /**
     * Updates the node location and size whenever a change is detected.
     */
    AnyChangeUpdater changeListener;

    /**
     * Listens for graph, drawing, complexity, viewport, property and mode changes.
     */
    public class AnyChangeUpdater extends TSEAnyChangeAdapter {
        AnyChangeUpdater() {
        }

        /**
         * Handles general change events for this object
         */
        public void anyChange(TSEvent event) {
            // Updates only while attached to a canvas, using the owner's transform.
            if (parentCanvas != null) {
                // update component location and size.
                update(getOwnerTransform());
            }
        }
    }

    /**
     * Reference to the last graphics object used for painting.
     */
    transient WeakReference graphicsRef;

    /**
     * Version UID for <code>Serializable</code> classes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Register listeners required by this UI.
     */
    public void
    registerListeners() {

        //add listeners here
        TSEGraphManager graphManager = parentCanvas.getGraphManager();
        TSEEventManager em = (TSEEventManager) graphManager.getEventManager();
        TSEObject owner = getOwner();

        // Graph, drawing and complexity changes come from the graph manager. Viewport and mode
        // changes come from the canvas, and property changes come from the owner node.
        em.addGraphChangeListener(graphManager, changeListener);
        em.addDrawingChangeListener(graphManager, changeListener);
        em.addComplexityChangeListener(graphManager, changeListener);
        em.addViewportChangeListener(parentCanvas, changeListener);
        em.addPropertyChangeListener((TSGraphObject) owner, changeListener);
        em.addModeChangeListener(parentCanvas, changeListener);
    }

    /**
     * Unregister the listeners added by this UI.
     */
    public void
    unregisterListeners() {
        // One call removes changeListener from every source it was registered with. Requires an
        // attached canvas.
        parentCanvas.getGraphManager().getEventManager().removeListener(changeListener);
    }
}
