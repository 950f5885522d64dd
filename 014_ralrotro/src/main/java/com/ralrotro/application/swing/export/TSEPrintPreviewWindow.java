package com.ralrotro.application.swing.export;

import com.ralrotro.application.swing.dialog.TSEButtonKeyListener;
import com.ralrotro.application.swing.dialog.TSEscDialog;
import com.ralrotro.canvas.TSBaseCanvasInterface;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.preference.TSPreferenceData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * The print preview window.
 * <p>
 * For example:
 *
 * <pre>
 * <code>
 *      new TSEPrintPreviewWindow(frame, "Preview", canvas).setVisible(true);
 * </code>
 * </pre>
 */
public class TSEPrintPreviewWindow extends TSEscDialog implements ActionListener {
    private static final long serialVersionUID2 = 1L;


    /**
     * Default percent steps, largest first; the first entry sets the initial scale.
     */
    public static int[] SCALES = {100, 50, 25};

    Frame owner;

    protected TSEPrintPreviewPane previewPane;

    protected TSEPrintPreviewPanel previewControl;

    protected double scale;

    TSEResourceBundleWrapper labelBundle;

    protected int[] scales;

    /**
     * Constructor.
     */
    public TSEPrintPreviewWindow(Frame owner, String title, TSBaseCanvasInterface source)
    {
        this(owner, title, source, TSEPrintPreviewPane.GAP, SCALES);
    }

    /**
     * Constructor.
     */
    public TSEPrintPreviewWindow(Frame owner, String title, TSBaseCanvasInterface source, int pageSpacing, int[] scales)
    {
        // scales[0] is the initial percentage, so an empty array fails here.
        this(owner, title, new TSEPrintPreviewPane(source, pageSpacing, scales[0]), scales);
    }

    /**
     * Constructor.
     */
    public TSEPrintPreviewWindow(Frame owner, String title, TSEPrintPreviewPane dataWindow, int[] scales)
    {
        super(owner, title, true);
        TSILicenseManager.checkLicenseException(TSInternalFeatures.PRINT_PREVIEW);
        this.previewPane = dataWindow;
        this.owner = owner;
        this.scales = scales;
        // The pane's scale is already a factor, unlike the percentages in scales.
        this.scale = dataWindow.getScale();

        labelBundle = TSEResourceBundleWrapper.getSystemLabelBundle();
        init();
    }


    protected TSEPrintPreviewPanel createPreviewControl()
    {
        // The panel shares this window's pane and scales. Its Frame owner lets it compute the
        // window chrome that adjustSize uses.
        return new TSEPrintPreviewPanel(owner, previewPane, scales);
    }

    /**
     * Fitting waits until the window opens because the fit scale depends on the viewport's real
     * size.
     */
    class FitInOnOpenAdapter extends WindowAdapter
    {
        @Override
        public void windowOpened(WindowEvent e)
        {
            onFitIn();
        }
    }

    /**
     * Initialization of UI
     */
    protected void init()
    {
        previewControl = createPreviewControl();
        this.getContentPane().add(previewControl);

        // Closing only hides the window; onEscape is what disposes it.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        addWindowListener(new FitInOnOpenAdapter());
        addKeyListener(new TSEButtonKeyListener(this, this));

        // size the window to fit the preview
        this.setSize(previewControl.adjustSize());
        // Centering comes after setSize so it uses the final window size.
        this.setLocationRelativeTo(owner);   // center relative to the owner
        this.repaint();
    }

    /**
     * Action performed
     */
    public void actionPerformed(ActionEvent e)
    {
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
    @Override
    protected void onEscape()
    {
        disposeComponents(this);
    }
    
    /**
     * Called when print operation is initiated
     */
    protected void onPrint()
    {
        // The null checks cover a subclass whose createPreviewControl returns null. In that case
        // actions do nothing and the getters return null.
        if (getPreviewControl() != null)
        {
            getPreviewControl().onPrint();
        }
    }

    /**
     * Returns true if zoom level in has effectively been changed and
     * false otherwise.
     */
    protected boolean onZoomIn()
    {
        if (getPreviewControl() != null)
        {
            return getPreviewControl().onZoomIn();
        }
        
        return false;
    }

    /**
     * Returns true if zoom level in has effectively been changed and
     * false otherwise.
     */
    protected boolean onZoomOut()
    {
        if (getPreviewControl() != null)
        {
            return getPreviewControl().onZoomOut();
        }
        
        return false;
    }

    /**
     * Update the scales of the page subdivisions
     */
    protected void onUpdateScales(double newScale)
    {
        if (getPreviewControl() != null)
        {
            getPreviewControl().onUpdateScales(newScale);
        }        
    }

    /**
     * Fit the preview to the window.
     */
    protected void onFitIn()
    {
        if (getPreviewControl() != null)
        {
            getPreviewControl().onFitIn();
        }
    }

    /**
     * Recursively dispose components
     */
    void disposeComponents(Container container)
    {
        if (getPreviewControl() != null)
        {
            getPreviewControl().disposeComponents(container);
        }
        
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

        if (container instanceof Window)
        {
            ((Window)container).dispose();
        }
    }

    /**
     * Get the print preview pane that this window is managing the UI for.
     */
    public TSEPrintPreviewPane getPreviewPane()
    {
        return this.previewPane;
    }

    /**
     * Get the toolbar containing the buttons, scale data and other
     * controls for this panel.
     */
    public JToolBar getToolBar()
    {
        if (getPreviewControl() != null)
        {
            return getPreviewControl().getToolBar();
        }
        
        return null;
    }

    /**
     * Get the preference data being used
     * @return preference data being used
     */
    public TSPreferenceData getPreferenceData()
    {
        if (getPreviewControl() != null)
        {
            return getPreviewControl().getPreferenceData();
        }
        
        return null;
    }
    
    /**
     * Set current preference data 
     * @param newPreferenceData preference data to be used
     */
    public void setPreferenceData(TSPreferenceData newPreferenceData, boolean reset, boolean fit)
    {
        if (getPreviewControl() != null)
        {
            getPreviewControl().setPreferenceData(newPreferenceData, reset, fit);
        }
    }

    /**
     * Get the preview control.
     */
    protected TSEPrintPreviewPanel getPreviewControl()
    {
        return this.previewControl;
    }

}
