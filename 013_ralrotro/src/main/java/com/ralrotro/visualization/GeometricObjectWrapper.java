/*
 * Passes a TSGeometricObject unchanged to the GeometryHolder constructor.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSGeometricObject;

public class GeometricObjectWrapper extends GeometryHolder
{
   GeometricObjectWrapper(TSGeometricObject o)
   {
      super(o);
   }

}
