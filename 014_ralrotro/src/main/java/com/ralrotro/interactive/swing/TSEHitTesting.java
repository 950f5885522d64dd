package com.ralrotro.interactive.swing;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.interactive.TSHitTesting;
import com.ralrotro.visualization.GraphObjectHitTester;

/**
* Hit testing for canvases that uses the graphics context 
* to test curved edges.
*/
 
public class TSEHitTesting extends TSHitTesting
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructs the hit testing object
     * 
     * @param canvas The canvas for which we are drawing the hit regions for.
     */
    public TSEHitTesting(TSViewportCanvas canvas)
    {
        super(canvas);
        // Takes its preference data and transform from the canvas passed to super.
        setPreferenceData(getCanvas().getPreferenceData());
        setTransform(getCanvas().getTransform());
    }

    /**
     * @see TSHitTesting#getHitTestingEngine()
     */
    @Override
    protected GraphObjectHitTester getHitTestingEngine()
    {
        // A new engine is created on every call.
        return new TSCurvedEdgeHitTestingEngine(this); 
    }
}
