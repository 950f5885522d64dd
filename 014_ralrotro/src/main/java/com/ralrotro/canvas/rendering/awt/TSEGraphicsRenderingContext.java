package com.ralrotro.canvas.rendering.awt;

import com.ralrotro.canvas.TSERenderableObject;
import com.ralrotro.canvas.rendering.TSRenderingContext;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.grid.TSGrid;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeGraphUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEGraphUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.RenderingHints;
import java.awt.Shape;

/**
* A graphics rendering context implementation of the {@link TSRenderingContext rendering context}
* interface.
* 
* <p>
* An instance of this class can be constructed from a {@link TSEGraphics graphics} object.
* To use an instance of this graphics class you would do the following:
* 
* <ol>
* <li>Instantiate an {@link TSEGraphics} object.</li>
* <li>Call {@link #init init(clipBounds)} from your (e.g. UI subclasses) drawing method
* (this initializes the rendering context for the specified clip bounds, and should generally
* be done when you begin drawing).</li>
* <li>Render a graph explicitly by calling {@link #simpleDraw simpleDraw(object)} or for a
* composite graph by calling the necessary draw methods or for a custom object by calling
* {@link #drawRenderableObject drawRenderableObject(object)}.</li>
* <li>Call {@link #end end()}.</li>
* <li>Return from the drawing method.</li>
* </ol>
* 
* @see TSEGraphics
*/
public class TSEGraphicsRenderingContext
    implements TSRenderingContext
{

    // ===========================================================
    // Member variables
    // ===========================================================
    
    /**
     * The internal graphics object.
     */
    protected TSEGraphics graphics;

    /**
     * The rectangle used for clipping the viewable space.
     */
    protected TSConstRect clipBounds;

    /**
     * The previous graphics clip.
     */
    protected Shape oldClip;

    // ===========================================================
    // Constructors
    // ===========================================================

    /**
     * Constructs a rendering context from a {@link TSEGraphics
     * TSEGraphics}
     * object.
     * 
     * @param g a {@link TSEGraphics TSEGraphics} object.
     */
    public TSEGraphicsRenderingContext(TSEGraphics g) {
        // No check is made here; a null graphics fails on the first call that uses it.
        graphics = g;
    }

    /**
     * Initializes the context for the specified clipping rectangle.
     * 
     * @param clip a {@link com.ralrotro.drawing.geometry.TSConstRect Rect} object.
     */
    public void init(
        TSConstRect clip) {
        // The clip saved here is what end restores. Calling init a second time before end replaces
        // the saved clip.
        oldClip = graphics.getClip();
        // This sets both the context's bounds and the clip on the graphics.
        setClipBounds(clip);
    }

    /**
     * Restores the graphics clip saved by {@link #init init}.
     */
    public void end() {
        // Must pair with init; if init was not called, the saved clip is null and clipping is
        // removed.
        graphics.setClip(oldClip);
    }

    // overrides for TSRenderingContext interface

    /**
     * Gets the rectangle used for clipping the viewable space.
     * 
     * @return the rectangle used for clipping the viewable space.
     */
    public TSConstRect getClipBounds() {
        return clipBounds;
    }

    /**
     * Sets the rectangle used for clipping the viewable space.
     * 
     * @param bounds a {@link com.ralrotro.drawing.geometry.TSConstRect Rect} object.
     */
    public void setClipBounds(TSConstRect bounds) {
        clipBounds = bounds;
        // A null bounds value also clears the graphics clip.
        graphics.setClip(clipBounds);
    }

    // draws the TSEObject subclasses
    private void drawObject(TSEObject object) {
        simpleDraw(object);
    }

    /**
     * Checks whether the selection state is drawn.
     * 
     * @return true if the selection state is drawn; otherwise false.
     */
    protected boolean isDrawSelectionState() {
        // Returns true until setPreferenceData assigns the value from the preferences.
        return drawSelectionState;
    }

    /**
     * Draws a graph object.
     * 
     * @param object a {@link com.ralrotro.graphicaldrawing.TSEObject TSEObject} object.
     */
    public void simpleDraw(TSEObject object) {
        // An invisible object is skipped completely, and the anti-aliasing hint is not touched.
        if (object.isVisible()) {
            TSObjectUI ui = object.getUI();
            // This must run before drawing; a non-null result means the hint was changed and has
            // to be restored after drawing.
            Object state = setAntiAliasingHint(object);
            // Composite UIs never get drawSelected, even when the object is selected.
            if (ui instanceof TSCompositeObjectUI) {  
                // composite UIs are drawn without selection state
                ui.draw(graphics);  
            }   
            else if (ui instanceof TSEObjectUI) {
                if (object.isSelected() && isDrawSelectionState()) {
                    ((TSEObjectUI)ui).drawSelected(graphics);
                } 
                else {
                    ui.draw(graphics);
                }
            } 
            else if (ui != null) {
                // A null UI draws nothing, but the anti-aliasing hint was still set and is still
                // restored.
                ui.draw(graphics);
            }
            // The hint is restored only when setAntiAliasingHint changed it, so hints set by the
            // caller stay as they were.
            if (state!=null) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, state);
            }            
        }
    }

    /**
     * Turns anti-aliasing on for the given object if it is enabled in the preferences
     * and the object is more than three device pixels wide or high.
     * 
     * @return the previous anti-aliasing hint to restore, or null if nothing was changed.
     */
    protected Object setAntiAliasingHint(TSEObject object) {
        Object state = graphics.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        
        // Nothing changes when no hint is set or when anti-aliasing is already on.
        if (state != null && state != RenderingHints.VALUE_ANTIALIAS_ON) {
            // Built fresh from getPreferenceData on each call, so setPreferenceData must have been
            // called first.
            TSRenderingPreferenceTailor preferenceTailor = new TSRenderingPreferenceTailor(getPreferenceData());
            // Either dimension alone is enough. For example, a device width of 2 and height of 5
            // turns anti-aliasing on, because 5 > 3.
            if (preferenceTailor.isAntiAliasingEnabled() && 
                (graphics.getTSTransform().widthToDevice(object.getWidth()) > 3 ||
                graphics.getTSTransform().heightToDevice(object.getHeight()) > 3)) {
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);                    
                return state;
            }
        }
        return null;
    }
        

    /**
     * Draws a graph by drawing its UI.
     * 
     * @param object a {@link com.ralrotro.graphicaldrawing.TSEGraph TSEGraph} object.
     */
    public void drawGraphUI(TSEGraph object) {
        // The UI's own settings are saved so the preference values apply only for this draw.
        TSConstRect oldClip = null;
        boolean oldDrawBackgroundColor = false;
        boolean oldDrawBackgroundImage = false;

        // The preference values below come from the tailor built in setPreferenceData, which must
        // run first.
        if (object.getUI() instanceof TSEGraphUI) {
            TSEGraphUI graphUI = (TSEGraphUI)object.getUI();
            oldClip = graphUI.getClipBounds();
            oldDrawBackgroundColor = graphUI.isDrawBackgroundColor();
            oldDrawBackgroundImage = graphUI.isDrawBackgroundImage();

            graphUI.setClipBounds(getClipBounds());
            // setting that need to be set from preference
            graphUI.setDrawBackgroundColor(
                preferenceTailor.isDrawGraphBackgroundColor());
            graphUI.setDrawBackgroundImage(
                preferenceTailor.isDrawGraphBackgroundImage());
        } 
        else if (object.getUI() instanceof TSCompositeGraphUI) {
            // Composite graph UIs get only the clip and the background color; the background image
            // setting is not changed.
            TSCompositeGraphUI graphUI = (TSCompositeGraphUI)object.getUI();
            oldClip = graphUI.getClipBounds();
            oldDrawBackgroundColor = graphUI.isDrawBackgroundColor();

            graphUI.setClipBounds(getClipBounds());
            graphUI.setDrawBackgroundColor(
                preferenceTailor.isDrawGraphBackgroundColor());
        }

        // If the UI is neither of the two graph UI types, the graph is drawn without any of these
        // changes.
        simpleDraw(object);

        // Restores exactly the values saved above, so the graph UI is left as it was before this
        // draw.
        if (object.getUI() instanceof TSEGraphUI) {
            TSEGraphUI graphUI = (TSEGraphUI)object.getUI();
            graphUI.setClipBounds(oldClip);
            graphUI.setDrawBackgroundColor(oldDrawBackgroundColor);
            graphUI.setDrawBackgroundImage(oldDrawBackgroundImage);
        } 
        else if (object.getUI() instanceof TSCompositeGraphUI) {
            TSCompositeGraphUI graphUI = (TSCompositeGraphUI)object.getUI();
            graphUI.setClipBounds(oldClip);
            graphUI.setDrawBackgroundColor(oldDrawBackgroundColor);
        }
    }

    /**
     * Draws a node by drawing its UI.
     * 
     * This method does not draw visual cues.
     * 
     * @param object a {@link com.ralrotro.graphicaldrawing.TSENode TSENode} object.
     * @see #drawNodeUIVisualCues
     */
    public void drawNodeUI(TSENode object) {
        // no visualCue
        drawObject(object);
    }

    /**
     * Draws the visual cues for a node UI.
     * 
     * Sometimes the visual cue needs to be drawn after the node drawing is
     * finished.
     * 
     * @param object a {@link com.ralrotro.graphicaldrawing.TSENode TSENode} object.
     */
    public void drawNodeUIVisualCues(TSENode object) {
        // Visual cues are drawn only for TSENodeUI. Anti-aliasing and the selection state are not
        // applied here.
        if (object.isVisible() && object.getUI() instanceof TSENodeUI) {
            ((TSENodeUI)object.getUI()).drawVisualCues(graphics);
        }
    }

    /**
     * Draws the edge UI.
     * 
     * @param object a {@link com.ralrotro.graphicaldrawing.TSEEdge TSEEdge} object.
     */
    public void drawEdgeUI(TSEEdge object) {
        drawObject(object);
    }

    /**
     * Draws the edge label UI.
     * 
     * @param object a {@link com.ralrotro.graphicaldrawing.TSEEdgeLabel TSEEdgeLabel}
     * object.
     */
    public void drawEdgeLabelUI(TSEEdgeLabel object) {
        drawObject(object);
    }

    /**
     * Draws the node label UI.
     * 
     * @param object a {@link com.ralrotro.graphicaldrawing.TSENodeLabel TSENodeLabel}
     * object.
     */
    public void drawNodeLabelUI(TSENodeLabel object) {
        drawObject(object);
    }

    /**
     * Draws the connector label UI.
     * 
     * @param object a {@link com.ralrotro.graphicaldrawing.TSEConnectorLabel TSEConnectorLabel}
     * object.
     */
    public void drawConnectorLabelUI(TSEConnectorLabel object) {
        drawObject(object);
    }

    /**
     * Draws the connector UI.
     * 
     * @param object a {@link com.ralrotro.graphicaldrawing.TSEConnector TSEConnector}
     * object.
     */
    public void drawConnectorUI(TSEConnector object) {
        drawObject(object);
    }

    /**
     * Draws an instance of {@link TSERenderableObject} by calling its
     * {@link TSEGraphicsRenderableObject#draw draw} method with the internal graphics.
     * 
     * @param object an instance of {@link TSERenderableObject} that is a
     * {@link TSEGraphicsRenderableObject}.
     */
    public void drawRenderableObject(TSERenderableObject object) {
        // After this, getClipBounds returns null, so drawGrid falls back to the world bounds.
        setClipBounds(null);    // reset clip whenever a custom object is drawn
        ((TSEGraphicsRenderableObject)object).draw(graphics);
    }

    /**
     * Draws the specified grid in the graphics context.
     * 
     * @param grid a {@link com.ralrotro.graphicaldrawing.grid.TSGrid Grid} object.
     * @see com.ralrotro.graphicaldrawing.grid.TSGrid Grid
     */
    public void drawGrid(TSGrid grid) {
        if (preferenceTailor.isDrawGrid()) {
            TSConstRect bounds = getClipBounds();
            // Null bounds, for example after drawRenderableObject, mean the whole world area of
            // the transform is used.
            if (bounds == null) {
                bounds = getTransform().getWorldBounds();
            }

            grid.draw(graphics, bounds);
        }
    }

    /**
     * Gets the transform object.
     * 
     * @return a {@link com.ralrotro.graphicaldrawing.TSTransform Transform}
     * object.
     * @see com.ralrotro.graphicaldrawing.TSTransform Transform
     */
    public TSTransform getTransform() {
        return graphics.getTSTransform();
    }

    /**
     * Sets the transform object.
     * 
     * @param t a {@link com.ralrotro.graphicaldrawing.TSTransform Transform}
     * object.
     * @see com.ralrotro.graphicaldrawing.TSTransform Transform
     */
    public void setTransform(TSTransform t) {
        graphics.setTSTransform(t);
    }


    //methods used in grouping
    /**
     * Called when a paint command is associated with a graph element.
     * 
     * This method does nothing by default.
     * 
     * @param obj a {@link com.ralrotro.graph.TSGraphObject TSGraphObject} object.
     * @see #endGroup
     */
    public void startGroup(TSGraphObject obj) {
        // empty method
    }

    /**
     * Indicates the end of a paint command associated with a graph element.
     * 
     * This method does nothing by default.
     * 
     * @see #startGroup
     */
    public void endGroup() {
        // empty method
    }

    /**
     * Gets the preference data object.
     * 
     * @return a {@link com.ralrotro.util.preference.TSPreferenceData TSPreferenceData}
     * object.
     * @see com.ralrotro.util.preference.TSPreferenceData TSPreferenceData
     */
    public TSPreferenceData getPreferenceData() {
        return preferenceData;
    }

    /**
     * Sets the preference data object.
     * 
     * @param preferenceData a {@link com.ralrotro.util.preference.TSPreferenceData
     * TSPreferenceData} object.
     * @see com.ralrotro.util.preference.TSPreferenceData TSPreferenceData
     */
    public void setPreferenceData(TSPreferenceData preferenceData) {
        this.preferenceData = preferenceData;
        preferenceTailor =
            new TSRenderingPreferenceTailor(
                this.preferenceData);

        // Cached once; later changes to this option reach the context only when setPreferenceData
        // is called again.
        drawSelectionState = preferenceTailor.isDrawSelectionState();
    }

    public TSEGraphics getGraphics() {
    	return graphics;
    }
    // ===========================================================
    // Global parameter variables
    // ===========================================================

    /**
     * A flag to indicate whether to show selection state.
     */
    protected transient boolean drawSelectionState = true;

    /**
     * The preference data object.
     */
    protected TSPreferenceData preferenceData;

    /**
     * Reads the rendering options from the preference data object.
     */
    private TSRenderingPreferenceTailor preferenceTailor;

}
