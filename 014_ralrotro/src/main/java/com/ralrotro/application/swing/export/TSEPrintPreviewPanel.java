/*
 * Wraps a print preview pane in a panel with a toolbar of print, zoom in, zoom out and fit
 * buttons, and translates button clicks into scale changes on that pane. The constructors store
 * the pane, the percent zoom levels and the pane's current scale, then init builds the toolbar,
 * places the pane in a lazily created content pane and, for a Frame owner, measures the
 * surrounding chrome. adjustSize relies on that chrome and on the static minimum width, so it must
 * run after init. Each button's action command is routed by actionPerformed to a handler, and
 * every zoom path ends in onUpdateScales, which keeps this panel's scale, the pane's scale and the
 * button states in step.
 */
package com.ralrotro.application.swing.export;

import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.canvas.printer.TSPrinterCanvas;
import com.ralrotro.graphicaldrawing.awt.TSEImage;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * TSEPrintPreviewPanel
 */
public class TSEPrintPreviewPanel extends JPanel implements ActionListener {

    /**
     * Used as both the horizontal and the vertical gap of the content pane's BorderLayout.
     */
    protected static int DEFAULT_MARGIN = 12;

    /**
     * Default zoom levels in percent, ordered largest first; the first entry becomes the initial
     * scale, and both zoom handlers depend on the decreasing order.
     */
    public static int[] SCALES = {100, 50, 25};

    /**
     * Only consulted in init, where a Frame owner supplies the insets used to compute the chrome.
     */
    Object owner;

    protected JToolBar toolBar;

    protected AbstractButton printButton;

    protected AbstractButton zoomInButton;

    protected AbstractButton zoomOutButton;

    protected AbstractButton fitInButton;

    protected TSEPrintPreviewPane previewPane;

    /**
     * Scale as a factor, where 1.0 means 100 percent; onUpdateScales and adjustSize both write it.
     */
    protected double scale;

    TSEResourceBundleWrapper labelBundle;

    /**
     * Zoom levels in percent; the first entry is the largest level and the last entry is the
     * smallest.
     */
    int[] scales;

    /**
     * Created in init; setPreferenceData calls it, so that method needs init to have run.
     */
    protected TSEPrintPreviewZoomTool zoomTool;

    /**
     * Pixels taken up by the frame insets, the pane insets and the vertical scroll bar; it stays 0
     * when the owner is not a Frame.
     */
    private int horizontalChrome;

    private int verticalChrome;

    /**
     * Extra width added to the toolbar's preferred width when deriving minWidth.
     */
    private static int toolbarMargin = 20;

    /**
     * Static, so every panel shares it: it is the lower bound on both window width and window
     * height in adjustSize, it is at least minPreviewSize, and it holds the value from the last
     * init that ran with a Frame owner.
     */
    private static int minWidth;

    /**
     * Upper bound in pixels on the dominant window dimension in adjustSize.
     */
    private static final int maxPreviewSize = 800;

    private static final int minPreviewSize = 300;
    
    /**
     * Constructor
     */
    public TSEPrintPreviewPanel(Object owner, TSBaseCanvasInterface source, int pageSpacing, int[] scales) {
        // scales[0] is passed as the initial percent, and the pane divides it by 100; an empty
        // array throws ArrayIndexOutOfBoundsException here.
        this(owner, new TSEPrintPreviewPane(source, pageSpacing, scales[0]), scales);
    }
    
    /**
     * Constructor used by composition
     */
    public TSEPrintPreviewPanel(Object owner, TSEPrintPreviewPane previewPane, int[] scales)
    {
        this(owner, previewPane, scales, true);
    }

    /**
     * Constructor
     */
    public TSEPrintPreviewPanel(Object owner, TSEPrintPreviewPane previewPane, int[] scales, boolean doInit)
    {
        // Creates the JPanel without double buffering.
        super(false);
        TSILicenseManager.checkLicenseException(TSInternalFeatures.PRINT_PREVIEW);

        this.previewPane = previewPane;
        this.owner = owner;
        this.scales = scales; // scale for all page previews (not with respect to source canvas)
        // Copied from the pane so that the panel and the pane start at the same scale.
        this.scale = previewPane.getScale();

        labelBundle = TSEResourceBundleWrapper.getSystemLabelBundle();
        // Passing false lets a subclass finish its own setup before calling init itself.
        if (doInit)
        {
            init();
        }
    }

    /**
     * Constructor
     */
    public TSEPrintPreviewPanel(Object owner, TSBaseCanvasInterface source)
    {
        this(owner, source, TSEPrintPreviewPane.GAP, SCALES);
    }

    /**
     * Initialization of UI and very important setting of the scrollbar
     * size constraints based on the size of the window frame
     */
    protected void init()
    {
        // set layout
        setLayout(new BorderLayout(0, 0));

        // create toolbar
        makeToolBar();
        // The toolbar goes directly on this panel, while the preview pane goes into the content
        // pane, which getContentPane adds with no constraint and therefore to BorderLayout's
        // center.
        add(this.toolBar, BorderLayout.NORTH);

        // initialize menu stuff
        zoomTool = new TSEPrintPreviewZoomTool(this);

        this.getContentPane().add(this.previewPane, BorderLayout.CENTER); // so that print preview
        // componnet occupies rest of space
        // enable printer buttons depending on state of canvas
        int pageColumns = previewPane.printData.getActualPageColumns();
        // The page counts come from the pane's current print data.
        int pageRows = previewPane.printData.getActualPageRows();

        // disable print button if page subdivision is 0
        if ((pageColumns == 0) || (pageRows == 0))
        {
            // With zero columns or zero rows there is no page to print.
            printButton.setEnabled(false);
        }
        else
        {
            printButton.setEnabled(true);
        }

        // determine the chrome for scroll bars, toolbar, frame and pane insets
        if (owner instanceof Frame)
        {
            // Chrome is measured only for a Frame owner; otherwise both chrome values stay 0 and
            // minWidth keeps whatever value it already had.
            Insets frameInsets = ((Frame)owner).getInsets();
            Insets previewPaneInsets = previewPane.getInsets();
            // For example, a toolbar 200 pixels wide gives 220, which is then raised to 300.
            minWidth = toolBar.getPreferredSize().width + toolbarMargin;
            if (minWidth < minPreviewSize)
            {
                minWidth = minPreviewSize;
            }

            // Sum of everything that stacks vertically around the visible preview: frame and pane
            // insets, the toolbar and the horizontal scroll bar.
            verticalChrome = (int)(frameInsets.top + 
                                   frameInsets.bottom + 
                                   previewPaneInsets.top + 
                                   previewPaneInsets.bottom + 
                                   toolBar.getPreferredSize().height + 
                                   previewPane.getHorizontalScrollBar().getPreferredSize().getHeight());

            horizontalChrome = (int)(frameInsets.left + 
                                     frameInsets.right + 
                                     previewPaneInsets.left + 
                                     previewPaneInsets.right +
                                     previewPane.getVerticalScrollBar().getPreferredSize().getWidth());
        }
    }

    /**
     * User functions, can be extended by subclasses of the print preview panel.
     */
    public Dimension adjustSize()
    {
        // The window size is derived from the full page grid at scale 1 and then clamped.
        int pageSubdivCols = previewPane.printData.getActualPageColumns();
        int pageSubdivRows = previewPane.printData.getActualPageRows();
        
        // determine initial window size
        int gap = previewPane.getGap();
        int w = previewPane.getPreviewPageWidth();
        int h = previewPane.getPreviewPageHeight();
        // For example, 2 columns of 612-point pages with a gap of 16 give 2*(612+16)+16 = 1272,
        // and 1 row of 792-point pages gives 1*(792+16)+16 = 824, so the wide branch runs and the
        // width is clamped to 800.
        int windowWidth = pageSubdivCols * (w + gap) + gap;
        int windowHeight = pageSubdivRows * (h + gap) + gap;
        double minScale;

        // limit size to a maximum and to the minimum width
        if (windowWidth > windowHeight)
        {
            // dominantly wide
            if (windowWidth > maxPreviewSize)
            {
                windowWidth = maxPreviewSize;
            }
            else if (windowWidth < minWidth)
            {
                windowWidth = minWidth;
            }
            // determine scale to fit into the specified width and height
            int previewWidth = windowWidth - horizontalChrome;
            // The scale is chosen so that the grid fills the width left after the chrome, and the
            // window height then follows from that scale.
            scale = previewPane.previewContainer.getScaleForWidth(previewWidth);
            int previewHeight = previewPane.previewContainer.getHeightForScale(scale);
            windowHeight = previewHeight + verticalChrome;
            if (windowHeight < minWidth)
            {
                windowHeight = minWidth;
                previewHeight = windowHeight - verticalChrome;
            }
            // This is the scale that fits the final height, which may have been raised to
            // minWidth.
            minScale = previewPane.previewContainer.getScaleForHeight(previewHeight);
        }
        else
        {
            // dominantly tall
            if (windowHeight > maxPreviewSize)
            {
                windowHeight = maxPreviewSize;
            }
            else if (windowHeight < minWidth)
            {
                windowHeight = minWidth;
            }
            // determine scale to fit into the specified width and height
            int previewHeight = windowHeight - verticalChrome;
            scale = previewPane.previewContainer.getScaleForHeight(previewHeight);
            int previewWidth = previewPane.previewContainer.getWidthForScale(scale);
            windowWidth = previewWidth + horizontalChrome;
            if (windowWidth < minWidth)
            {
                windowWidth = minWidth;
                previewWidth = windowWidth - horizontalChrome;
            }
            minScale = previewPane.previewContainer.getScaleForWidth(previewWidth);
        }

        // Taking the smaller of the two scales makes the grid fit in both dimensions.
        if (minScale < scale)
        {
            scale = minScale;
        }

        // set desired dimensions
        return new Dimension(windowWidth, windowHeight);
    }

    /**
     * Create toolbar
     */
    protected JToolBar newToolbar()
    {
        JToolBar toolBar = new JToolBar();
        // The toolbar cannot be dragged out, and its buttons are laid out left to right.
        toolBar.setFloatable(false);

        toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));

        return toolBar;
    }

    protected AbstractButton createPrintButton()
    {
        String imagePath = "images/print.png";
        // Empty text gives an icon-only button; the "print" command must match the string tested
        // in actionPerformed.
        AbstractButton printButton = createAndConfigureButton("", KeyEvent.VK_P, imagePath, "print");
        printButton.setToolTipText(labelBundle.getStringSafely("Print"));
        adjustButton(printButton);
        return printButton;
    }

    protected AbstractButton createZoomInButton()
    {
        String imagePath = "images/zoomIn.png";
        AbstractButton zoomInButton = createAndConfigureButton("", KeyEvent.VK_I, imagePath, "zoom in");
        zoomInButton.setToolTipText(labelBundle.getStringSafely("Zoom_In"));
        adjustButton(zoomInButton);
        return zoomInButton;
    }

    protected AbstractButton createZoomOutButton()
    {
        String imagePath = "images/zoomOut.png";
        AbstractButton zoomOutButton = createAndConfigureButton("", KeyEvent.VK_O, imagePath, "zoom out");
        zoomOutButton.setToolTipText(labelBundle.getStringSafely("Zoom_Out"));
        adjustButton(zoomOutButton);
        return zoomOutButton;
    }

    protected AbstractButton createFitButton()
    {
        String imagePath = "images/fitInCanvas.png";
        AbstractButton fitInButton = createAndConfigureButton("", KeyEvent.VK_F, imagePath, "fit in");

        fitInButton.setToolTipText(labelBundle.getStringSafely("Fit"));
        adjustButton(fitInButton);
        return fitInButton;
    }

    /**
     * Empty hook called on each toolbar button after it is created, so a subclass can restyle it.
     */
    protected void adjustButton(AbstractButton button)
    {
    }
    

    /**
     * User functions, can be extended by subclasses of the print preview panel.
     */
    protected void makeToolBar()
    {
        this.toolBar = newToolbar();
        TSEResourceBundleWrapper labels = TSEResourceBundleWrapper.getSystemLabelBundle();

        Class loaderClass = TSEImage.getLoaderClass(); 
        // The image loader class is switched to this class only while the buttons are built, and
        // the finally block restores the previous class even if creating a button throws.
        TSEImage.setLoaderClass(this.getClass());
        try
        {
            printButton = createPrintButton();
            
            zoomInButton = createZoomInButton();

            zoomOutButton = createZoomOutButton();
            
            fitInButton = createFitButton();
        }
        finally
        {
            TSEImage.setLoaderClass(loaderClass);
        }        
        
        String[] items = new String[scales.length];
        for (int i = 0; i < scales.length; i++)
        {
            items[i] = Integer.toString(scales[i]).concat("%");
        }

        // Order on the toolbar: print, a separator, zoom in, zoom out, fit.
        this.toolBar.add(printButton);
        printButton.setMargin(new Insets(1, 1, 2, 1));
        this.toolBar.addSeparator();
        this.toolBar.add(zoomInButton);
        zoomInButton.setMargin(new Insets(1, 1, 2, 1));
        this.toolBar.add(zoomOutButton);
        zoomOutButton.setMargin(new Insets(1, 1, 2, 1));
        this.toolBar.add(fitInButton);
        fitInButton.setMargin(new Insets(1, 1, 2, 1));
        this.toolBar.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
    }


    protected Image loadImage(String imagePath)
    {
        String packageName = TSEPrintPreviewPanel.class.getPackage().getName();
        StringBuilder builder = new StringBuilder(packageName.length() + imagePath.length() + 2);
        // Example: images/print.png becomes
        // com/ralrotro/application/swing/export/images/print.png. The package is always this
        // class's, even for a subclass.
        builder.append(packageName.replace(".", "/"));
        builder.append('/');
        builder.append(imagePath);
        return TSEImage.loadImage(builder.toString());
    }

    /**
     * User functions, can be extended by subclasses of the print preview panel.
     */
    protected AbstractButton createAndConfigureButton(String text, int key, String imagePath, String action)
    {
        // Non-empty text is looked up in the label bundle; every button created in this panel
        // passes "" and so has no label.
        JButton button = new JButton(text != null && text.length() > 0 ? labelBundle.getStringSafely(text) : "");
        button.setMnemonic(key);
        button.setFont(new Font("Dialog", Font.PLAIN, 11));
        
        Image image = loadImage(imagePath);
        // When no image is loaded, the button keeps no icon.
        ImageIcon icon = image != null ? new ImageIcon(image) : null;
        
        if (icon != null)
        {
            button.setIcon(icon);
        }

        button.setActionCommand(action);
        button.addActionListener(this);

        return button;
    }

    /**
     * Action performed
     */
    public void actionPerformed(ActionEvent e)
    {
        // A command that matches none of the four strings is ignored.
        if (e.getActionCommand().equals("print"))
        {
            onPrint();
        }
        else if (e.getActionCommand().equals("zoom in"))
        {
            onZoomIn();
        }
        else if (e.getActionCommand().equals("zoom out"))
        {
            onZoomOut();
        }
        else if (e.getActionCommand().equals("fit in"))
        {
            onFitIn();            
        }
    }

    /**
     * Called to shut down process
     */
    protected void onEscape()
    {
        // Tears down this panel's component tree through disposeComponents.
        disposeComponents(this);
    }
    
    /**
     * Called when print operation is initiated
     */
    protected void onPrint()
    {
        // Builds a separate printer canvas over the same graph manager, using the pane's current
        // preference data so that page setup changes reach the printout.
        TSPrinterCanvas printerCanvas = new TSPrinterCanvas(this.previewPane.getCanvas().getGraphManager());
        printerCanvas.setPreferenceData(this.previewPane.getPreferenceData());
        printerCanvas.print();
    }

    /**
     * Returns true if zoom level in has effectively been changed and
     * false otherwise.
     */
    protected boolean onZoomIn()
    {
        // zoom in to next scale (assuming they are ordered in decreasing levels)
        double newScale = 0.0;
        boolean zoomedIn = false;

        // Scans from the smallest level upward and takes the first one above the current scale;
        // with {100, 50, 25} and a scale of 0.3, 0.25 is skipped and 0.5 is chosen.
        for (int i = scales.length - 1; i >= 0; i--)
        {
            String selectedZoom = "" + scales[i];
            try
            {
                newScale = Double.valueOf(selectedZoom).doubleValue() / 100;
            }
            catch (NumberFormatException n)
            {
            }
            if (newScale > scale)
            {
                onUpdateScales(newScale);
                zoomedIn = true;
                break;
            }
        }

        if (!zoomedIn)
        {
            // When no level is larger, for example at 1.0, the current scale is reapplied so that
            // the button states are still refreshed.
            onUpdateScales(scale);
        }

        return zoomedIn;
    }

    /**
     * Returns true if zoom level in has effectively been changed and
     * false otherwise.
     */
    protected boolean onZoomOut()
    {
        double newScale = 1.0;
        boolean zoomedOut = false;
        // zoom out to next scale (assuming they are ordered in
        // decreasing levels)
        for (int i = 0; i < scales.length; i++)
        {
            String selectedZoom = "" + scales[i];
            try
            {
                newScale = Double.valueOf(selectedZoom).doubleValue() / 100;
            }
            catch (NumberFormatException n)
            {
            }
            if (newScale < scale)
            {
                onUpdateScales(newScale);
                zoomedOut = true;
                break;
            }
        }

        return zoomedOut;
    }

    /**
     * Update the scales of the page subdivisions
     */
    protected void onUpdateScales(double newScale)
    {
        // Zero passes this check, but the pane's setScale ignores values of zero or below, so in
        // that case only this panel's scale changes.
        if (newScale < 0)
        {
            return;
        }


        scale = newScale;
        previewPane.setScale(scale);

        // enable or disable based on scale
        zoomOutButton.setEnabled(scale > ((double)scales[scales.length - 1]) / 100);
        zoomInButton.setEnabled(scale < ((double)scales[0]) / 100);
    }

    /**
     * Fit the preview to the window.
     */
    protected void onFitIn()
    {
        // The fit scale comes from the pane's current viewport size, so the result depends on the
        // window already being laid out.
        onUpdateScales(previewPane.getFitInScale());
    }

    /**
     * Recursively dispose components
     */
    void disposeComponents(Container container)
    {
        // getComponents returns an array, so removing children inside the loop does not skip any;
        // each child is emptied depth-first, gets removeNotify and is then removed.
        Component components[] = container.getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Component component = components[i];
            if (component != null)
            {
                if (component instanceof Container)
                {
                    disposeComponents((Container)component);
                }

                component.removeNotify();
                container.remove(component);
            }
        }

        // Any Window found in the tree is disposed once its children are gone.
        if (container instanceof Window)
        {
            ((Window)container).dispose();
        }
    }

    /**
     * Get the print preview pane that this panel is managing the UI for.
     */
    public TSEPrintPreviewPane getPreviewPane()
    {
        return previewPane;
    }

    /**
     * Get the toolbar containing the buttons, scale data and other
     * controls for this panel.
     */
    public JToolBar getToolBar()
    {
        return toolBar;
    }

    /**
     * Get the preference data being used
     * @return preference data being used
     */
    public TSPreferenceData getPreferenceData()
    {
        return previewPane.getPreferenceData();
    }
    
    /**
     * Set current preference data
     * @param newPreferenceData preference data to be used
     */
    public void setPreferenceData(TSPreferenceData newPreferenceData, boolean reset, boolean fit)
    {
        // The pane rebuilds its print data, and the rebuild and fit happen only when reset is
        // true.
        previewPane.setPreferenceData(newPreferenceData, reset, fit);
        zoomTool.registerListeners();
    }
    
    /**
     * Create the content pane.
     */
    protected Container createContentPane()
    {
        JPanel contentPane = new JPanel();
        contentPane.setLayout(new BorderLayout(DEFAULT_MARGIN, DEFAULT_MARGIN));
        return contentPane;
    }
    
    /**
     * Stays null until getContentPane first creates and adds it.
     */
    protected Container contentPanel;
    
    /**
     * Get the created or existing content pane.
     */
    protected Container getContentPane()
    {
        // The content pane is created and added at most once, on the first call.
        if (contentPanel == null)
        {
            contentPanel = createContentPane();
            add(contentPanel);
        }
        return contentPanel;
    }

}
