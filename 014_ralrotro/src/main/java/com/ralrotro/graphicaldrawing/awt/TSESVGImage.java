package com.ralrotro.graphicaldrawing.awt;

import com.ralrotro.util.TSRuntimeException;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;

import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.renderer.ConcreteImageRendererFactory;
import org.apache.batik.gvt.renderer.ImageRenderer;
import org.apache.batik.gvt.renderer.ImageRendererFactory;
import org.w3c.dom.svg.SVGDocument;


// --------------------------------------------------------------------------
// TSESVGImage CLASS
// --------------------------------------------------------------------------


/**
 * A class to represent an SVG image. SVG images are loaded through the
 * class' static methods, because of a dependency it has to the Batik
 * SVG library, which must be initialized and loaded accordingly.
 * 
 */

public class TSESVGImage implements TSEAbstractImage {

    /**
     * Serialization version ID.
     */
    private static final long serialVersionUID = 1L;

    // --------------------------------------------------------------------------
    // FIELDS
    // --------------------------------------------------------------------------

    /**
     * Batik GVT DOM used for drawing SVG.
     */
    transient GraphicsNode graphicsNode;

    /**
     * Path to the file used find and set the graphics node.
     */
    String resource;

    /** Width of the SVG image. */
    double width;

    /** Height of the SVG image. */
    double height;


    /**
     * Class to be used to load resource of this image.
     */
    Class resourceClass;


    // --------------------------------------------------------------------------
    // Shared Batik rendering infrastructure.
    // --------------------------------------------------------------------------

    static boolean renderingDirty; // use this to force a repaint of the off screen
                                   // buffer on the next draw

    /**
     * Fields used for rendering SVG images:
     */

    /** User agent for which Batik is set up. */
    static UserAgent userAgent;

    /** Renderer factory initialized by Batik. */
    static ImageRendererFactory rendererFactory;

    /** Document loader initialized by Batik. */
    static DocumentLoader documentLoader;

    /** Graphical Vector Toolkit (GVT) builder as per Batik docs. */
    static GVTBuilder gvtBuilder;

    /** Image renderer as per Batik docs. */
    static ImageRenderer renderer;


    // --------------------------------------------------------------------------
    // CONSTRUCTORS AND INITIALIZERS
    // --------------------------------------------------------------------------


    /**
     * Default constructor used when loading an image.
     */
    protected TSESVGImage () {


    }

    /**
     * Constructor for use by clone to copy the data from one object to another
     * new object.
     * 
     * @param node
     *          The SVG image being copied.
     */
    public TSESVGImage(TSESVGImage node) {

        // The copy shares graphicsNode with the source; the node is not rebuilt.
        if (node == null) {
            throw new IllegalArgumentException("null image");
        }

        resource = node.resource;
        resourceClass = node.resourceClass;
        graphicsNode = node.graphicsNode;
        width = node.width;
        height = node.height;

    }


    /**
     * Sets up the default rendering hints of the shared renderer.
     */
    protected static void initRenderer() {

        // Expects initBatik to have created the renderer; with a null renderer this throws
        // NullPointerException.
        final ImageRenderer renderer = TSESVGImage.renderer;

        renderer.getRenderingHints().put(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);

        renderer.getRenderingHints().put(
                RenderingHints.KEY_ALPHA_INTERPOLATION,
                RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);

        renderer.getRenderingHints().put(RenderingHints.KEY_COLOR_RENDERING,
                RenderingHints.VALUE_COLOR_RENDER_SPEED);

        renderer.getRenderingHints().put(RenderingHints.KEY_DITHERING,
                RenderingHints.VALUE_DITHER_DISABLE);

        renderer.getRenderingHints().put(RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_OFF);

        renderer.getRenderingHints().put(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

        renderer.getRenderingHints().put(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_SPEED);

        renderer.getRenderingHints().put(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);

        // The off-screen buffer is drawn directly in draw(), so the renderer's own double
        // buffering is turned off.
        renderer.setDoubleBuffered(false);

    }


    /**
     * Sets a rendering hint on the shared renderer. This will take effect on
     * subsequent renderings, until changed again.
     * 
     * @param key
     *          Rendering hints key.
     * @param pairValue
     *          Rendering hints value.
     */
    public void setRenderingHint(Object key, Object pairValue) {

        // The renderer is static, so a hint set through any instance affects every SVG image.
        final ImageRenderer renderer = TSESVGImage.renderer;

        Object currentValue = renderer.getRenderingHints().get(key);

        if (currentValue == null || !currentValue.equals(pairValue)) {

            renderer.getRenderingHints().put(key, pairValue);
            // Forces the next draw to repaint the cached buffer. This happens only when the value
            // actually changes.
            renderingDirty = true;

        }

    }


    /**
     * Queries the shared renderer for a rendering hint.
     * 
     * @param key
     *          the rendering hints key.
     * 
     * @return the value object for the related key.
     */
    public Object getRenderingHint(Object key) {

        return renderer.getRenderingHints().get(key);

    }


    /**
     * Create the image object used to render an SVG image. Must be called prior to
     * decoding and rastering of any SVG!
     * 
     * @throws IllegalStateException
     *           if Batik has already been initialized.
     * 
     */
    public static void initBatik() {

        // userAgent is the marker for "initialized". A second call is an error; use
        // isBatikInitialized first.
        if (userAgent != null) {
            throw new IllegalStateException("Batik already initialized.");
        }

        userAgent = new UserAgentAdapter();

        documentLoader = new DocumentLoader(userAgent);

        gvtBuilder = new GVTBuilder();

        rendererFactory = new ConcreteImageRendererFactory();

        renderer = rendererFactory.createStaticImageRenderer();

        initRenderer();

        // Resets the shared draw cache, so the first draw always repaints.
        clipBounds = null;
        renderingDirty = false;

    }


    // --------------------------------------------------------------------------
    // METHODS
    // --------------------------------------------------------------------------


    public void draw(Graphics2D g, int x, int y, int width, int height) {

        draw(g, x, y, width, height, null);

    }


    /**
     * Draw the graphics node that makes up this image at the given location.
     * 
     * @param g
     *          The graphics object with which to draw the SVG image.
     * @param x
     *          The x position at which to draw the SVG image.
     * @param y
     *          The y position at which to draw the SVG image.
     * @param width
     *          The width to which to scale the SVG image.
     * @param height
     *          The height to which to scale the SVG image.
     * @param clip
     *          The clipping rectangle with which to draw the SVG, or null.
     * 
     * @throws TSRuntimeException
     *           if image cannot be drawn.
     */
    public void draw(Graphics2D g, int x, int y, int width, int height, Rectangle clip) {

        // The visible area is the target rectangle, cut by the clip if one is given.
        Rectangle clp = new Rectangle(x, y, width, height);
        if (clip != null) {
            clp = clp.intersection(clip);
        }

        // nothing to draw if the visible area is less than 1 pixel in any dimension
        if (clp.width < 1 || clp.height < 1) {
            return;
        }

        AffineTransform af = new AffineTransform();
        AffineTransform afg = new AffineTransform();
        // When the clip starts inside the target, the drawing is shifted back inside the buffer
        // and the buffer is placed at the clip. Example: x=10, clip x=30 gives a buffer shift of
        // -20, and the buffer is drawn at 30.
        if (x < clp.x) {
            af.translate(x - clp.x, 0);
            afg.translate(clp.x, 0);
        } else {
            afg.translate(x, 0);
        }

        if (y < clp.y) {
            af.translate(0, y - clp.y);
            afg.translate(0, clp.y);
        } else {
            afg.translate(0, y);
        }

        // Scales the SVG's own size to the target. Example: a document 100 wide drawn 50 wide
        // gives 0.5.
        af.scale(width / this.width, height / this.height);

        try {
            // repaint the off screen buffer only when the tree, transform,
            // clip or rendering hints have changed

            if (renderer.getTree() != graphicsNode || !af.equals(renderer.getTransform())
                    || !clp.equals(clipBounds) || renderingDirty) {

                if (renderer.getTree() != graphicsNode) {
                    renderer.setTree(graphicsNode);
                }
                renderer.setTransform(af);
                if (renderer.getOffScreen() == null
                        || renderer.getOffScreen().getWidth() < clp.width
                        || renderer.getOffScreen().getHeight() < clp.height) {
                    // The buffer only grows, so one buffer is reused for images of different
                    // sizes.
                    renderer.updateOffScreen(clp.width, clp.height);
                }

                if (renderingDirty) {
                    // paint once with a different transform so the renderer
                    // picks up the changed hints
                    if (af.equals(renderer.getTransform())) {
                        // This only runs when the transform is unchanged. A clone scaled by 1.1
                        // makes the renderer see a different transform before af is set back.
                        final AffineTransform afr = (AffineTransform) af.clone();
                        afr.scale(1.1, 1.1);
                        renderer.setTransform(afr);

                        renderer.repaint(new Rectangle(0, 0, (int) this.width, (int) this.height));
                        renderer.setTransform(af);
                    }
                }

                renderer.clearOffScreen();

                renderer.repaint(new Rectangle(0, 0, (int) this.width, (int) this.height));

                // Remembers the clip, so an identical next draw of the same node only blits the
                // cached buffer.
                clipBounds = clp;
                renderingDirty = false;
            }

            g.drawRenderedImage(renderer.getOffScreen(), afg);

        } catch (Exception ex) {
            throw new TSRuntimeException("Unable to draw resource \"" + resource + "\": \""
                    + ex.getMessage() + "\".");
        }

    }


    /**
     * Draws at (x,y) scaled to w by h, repainting only the region (r_x,r_y,r_w,r_h) in
     * target-local coordinates. It always rebuilds the buffer at exactly w by h, resets
     * clipBounds so the next full draw repaints, and leaves renderingDirty untouched.
     */
    public void draw(Graphics2D g, int x, int y, int w, int h, int r_x, int r_y, int r_w, int r_h) {

        final AffineTransform af = new AffineTransform();

        af.scale(w / width, h / height);

        renderer.setTree(graphicsNode);
        renderer.setTransform(af);
        renderer.updateOffScreen(w, h);
        renderer.clearOffScreen();
        clipBounds = null;

        // The graphics origin is moved to (x,y) and moved back afterwards.
        g.translate(x, y);

        final Rectangle rrect = new Rectangle(0, 0, w, h);
        try {
            renderer.repaint(rrect.intersection(new Rectangle(r_x, r_y, r_w, r_h)));

            g.drawRenderedImage(renderer.getOffScreen(), null);

        } catch (Exception ex) {
            throw new TSRuntimeException("Unable to draw resource \"" + resource + "\": \""
                    + ex.getMessage() + "\".");
        }

        g.translate(-x, -y);

    }


    /**
     * Loads image based on resource (file path or URL of image).
     * 
     * @return The SVG image at the given path.
     */
    public static TSESVGImage loadImage(String resource) {

        return loadImage(getLoaderClass(), resource);

    }


    /**
     * Loads image based on resource and loader (file path or URL of image).
     * 
     * @param loaderClass
     *          Class which was used to load the resource.
     * @param resource
     *          Path to or URL of resource image.
     */
    public static TSESVGImage loadImage(Class loaderClass, String resource) {

        // Loading needs the shared Batik objects; call initBatik first.
        if (userAgent == null) {
            throw new IllegalStateException("Batik not initialized.");
        }
        TSESVGImage image = new TSESVGImage();
        loadImage(image, loaderClass, resource);
        return image;

    }


    /**
     * Loads image based on resource and loader (file path or URL of image).
     * 
     * @param image
     *          Resource to load image on.
     * @param loaderClass
     *          Class which was used to load the resource.
     * @param resource
     *          Path to or URL of resource image.
     */
    protected static void loadImage(TSESVGImage image, Class loaderClass, String resource) {

        if (userAgent == null) {
            throw new IllegalStateException("Batik not initialized.");
        }

        try {
            URL url = null;
            SVGDocument svgDoc = null;

            try {
                // The resource is first tried as an absolute URL. A parse or load failure falls
                // through to the class path and file lookups.
                url = new URL(resource);
                if (url != null) {
                    svgDoc = (SVGDocument) documentLoader.loadDocument(url.toString(), url
                            .openStream());
                }
            } catch (Exception ex) {
                url = null;
            }

            if (url == null) {
                URL urlResource = loaderClass.getResource(resource);
                if (urlResource == null) {
                    // Not on the class path: the resource is taken as a file path.
                    urlResource = new File(resource).toURI().toURL();
                }

                try {
                    svgDoc = (SVGDocument) documentLoader.loadDocument(urlResource
                            .toString());
                } catch (Exception ex1) { // try to look at jar file
                    try {
                        // Last try: read the class path stream directly, keeping urlResource as
                        // the document URI. If this also fails, the first error is reported.
                        InputStream in = loaderClass.getResourceAsStream(resource);
                        svgDoc = (SVGDocument) documentLoader.loadDocument(urlResource
                                .toString(), in);
                    } catch (Exception ex2) {
                        throw ex1;
                    }
                }
            }

            BridgeContext bridge = new BridgeContext(userAgent, documentLoader);

            image.graphicsNode = gvtBuilder.build(bridge, svgDoc);
            // The document's own size becomes the unscaled size used to compute the draw scale.
            image.width = bridge.getDocumentSize().getWidth();
            image.height = bridge.getDocumentSize().getHeight();
            image.resource = resource;
            // Stored so readObject can reload the image the same way.
            image.resourceClass = loaderClass;
        } catch (Throwable ex) {
            // Every load failure, including Errors, becomes a TSRuntimeException that keeps the
            // cause.
            throw new TSRuntimeException("Unable to load resource \"" + resource + "\": \""
                    + ex.getMessage() + "\".", ex);
        }

    }


    /**
     * Gets the resource which this image came from.
     * 
     * @return String representation of the resource or null if no resource is
     *         associated with this image.
     */
    public String getResource() {

        return resource;

    }


    /**
     * Gets the loader class which was used to load resource.
     * 
     * @return Loader class.
     */
    public static Class getLoaderClass() {

        return loaderClass;

    }


    /**
     * Sets the loader class which was used to load resource.
     * 
     * @param loaderClass
     *          Loader class.
     */
    public static void setLoaderClass(Class loaderClass) {

        TSESVGImage.loaderClass = loaderClass;

    }


    /**
     * Gets the unscaled width of the SVG image as defined internally.
     * 
     * @return The width of the internal graphics representation.
     */
    public double getWidth() {

        return width;

    }


    /**
     * Gets the unscaled height of the SVG image as defined internally.
     * 
     * @return The height of the internal graphics representation.
     */
    public double getHeight() {

        return height;

    }


    /**
     * Gets a string representation of this object.
     * 
     * @return String representation of this object.
     */
    public String toString() {

        return getResource();

    }


    /**
     * Query whether SVG has been initialised
     * 
     * @return boolean
     */

    public static boolean isBatikInitialized() {

        return userAgent != null;

    }


    // --------------------------------------------------------------------------
    // PROTECTED AND PRIVATE METHODS AND INNER CLASSES
    // --------------------------------------------------------------------------

    /**
     * Initializes Batik (if not yet done) and reloads graphic node after a
     * deserialization operation. Only called by the JVM native serialization
     * mechanism.
     * 
     * @param in
     *          The object containing the de-serialized data representing the
     *          object to load.
     * 
     * @exception IOException
     *              if a general error occurs while reading the object.
     * @exception ClassNotFoundException
     *              if a class cannot be found while reading the object.
     */

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

        in.defaultReadObject();
        if (!isBatikInitialized()) {
            // graphicsNode is transient, so it is rebuilt from resource and resourceClass. Batik
            // must be initialized first or loadImage throws.
            initBatik();
        }
        loadImage(this, resourceClass, resource);
    }

    static Class loaderClass = TSESVGImage.class;

    static Rectangle clipBounds;

}
