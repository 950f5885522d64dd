package com.ralrotro.graphicaldrawing.ui.composite.element;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;

/**
 * This class<code>TSSourceAnnotationUIElement</code> is a UI element that draws
 * a text annotation at the source end of the connector.
 * 
 */
public class TSSourceAnnotationUIElement extends TSAnnotationUIElement {
    /**
     * Constructor for TSSourceAnnotationUIElement.
     */
    public TSSourceAnnotationUIElement() {
        super();
    }

    /**
     * Constructor for TSSourceAnnotationUIElement.
     * 
     * @param name
     *                 the name
     */
    public TSSourceAnnotationUIElement(String name) {
        super(name);
    }

    /**
     * @see com.ralrotro.graphicaldrawing.ui.composite.element.TSRectangularUIElement#setupData(TSUIData)
     */
    @Override
    public TSUIData setupData(TSUIData config) {
        // config must hold at least two points. The first is passed as the source, so the
        // annotation is placed at the source end.
        TSConstPoint srcPt = (TSConstPoint) config.getPoints().get(0);
        TSConstPoint tgtPt = (TSConstPoint) config.getPoints().get(1);
        return (setupData(config, srcPt.getX(), srcPt.getY(), tgtPt.getX(),
                tgtPt.getY()));
    }

    private static final long serialVersionUID = 1L;

}
