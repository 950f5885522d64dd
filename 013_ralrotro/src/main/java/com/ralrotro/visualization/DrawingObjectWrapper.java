/*
 * Wraps a geometric drawing object, handing it unchanged to the GeometryHolder constructor.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSGeometricObject;

public class DrawingObjectWrapper extends GeometryHolder {

    DrawingObjectWrapper(TSGeometricObject object) {
        super(object);
    }

}
