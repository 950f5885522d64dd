package com.ralrotro.graphicaldrawing.ui.composite.style;

import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.awt.TSEAbstractImage;
import com.ralrotro.graphicaldrawing.awt.TSEFont;
import com.ralrotro.graphicaldrawing.ui.TSUIConstants;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSUIData;
import com.ralrotro.graphicaldrawing.ui.composite.element.TSUIElement;
import com.ralrotro.graphicaldrawing.ui.composite.evaluator.TSUIEvaluator;
import com.ralrotro.util.TSAttributedObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Stroke;

/**
 * Some utility methods that assist in the computation of style properties.
 *
 */
public class TSUIStyleHelper {

    /**
     * A stroke that is zoom invariant.
     *
     */
    static Stroke zoomInvariantStroke = TSStrokeCache.getStroke(
        0,
        1.0f,
        1,
        1
        );
    
    
    /**
     * A stroke that is NOT zoom invariant.
     *
     */
    static Stroke defaultStroke = TSStrokeCache.getStroke(1.0f);
    
    
    /**
     * Gets the style of the specified ui data's owner.
     * 
     * @param uiData TSUIData whose owner provides the style.
     */
    public static TSUIStyle getStyle(TSUIData uiData) {
        // Both casts assume the owner is a TSEObject whose UI is a TSCompositeObjectUI. Any other
        // owner or UI fails here with a ClassCastException rather than returning null.
        return ((TSCompositeObjectUI) ((TSEObject)
            uiData.getOwner()).getUI()).getStyle();
    }
    

    /**
     * Gets the paint for line.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     * 
     * @param defaultColor Default Color of the line.
     */
    public static Paint getLinePaint(
        TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object,
        Color defaultColor) {
        return style.getPropertyAsColor(
            uiElement,
            TSUIStyleConstants.LINE_COLOR,
            object,
            defaultColor);
    }
    
    
    /** 
     * Gets the stroke for line.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     * 
     * @param defaultWidth Default Width of the line.
     * 
     * @param zoomable True if zooms with the application, false otherwise.
     * 
     * @param zoomInvariant True if does not scale with zoom operations, false otherwise. 
     */
    public static Stroke getLineStroke(
        TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object,
        TSTransform transform,
        double defaultWidth,
        boolean zoomable,
        boolean zoomInvariant) {
        // set the line style.
        Stroke currentStroke = null;
        // The LINE_WIDTH property overrides defaultWidth. A resolved width of exactly 0 skips all
        // stroke work and the method returns null, so callers must read null as "draw no line".
        double width = style.getPropertyAsDouble(
            uiElement,
            TSUIStyleConstants.LINE_WIDTH,
            object,
            defaultWidth);
        if (width != 0) {
            // Style 0 is used when the property is absent. Style 0 together with a width of at
            // most one unit selects one of the two shared class-level strokes below.
            int lineStyle = style.getPropertyAsInteger(
                uiElement,
                TSUIStyleConstants.LINE_STYLE,
                object,
                0);
            
            // Zoomable lines scale by the absolute x scale only, so a mirrored transform still
            // gives a positive width. For example, width 2 at scale 0.25 becomes 0.5.
            if(zoomable){
              width = width * Math.abs(transform.getScaleX());
            }
            
            // Widths below 1, including negative ones, are raised to 1, so a line that passed the
            // zero check never vanishes. The 0.5 above draws as 1.
            double drawableWidth = Math.max(width,1.0);
            
            // A custom stroke is built only for a width above 1 or a non-zero style. Width 3 at
            // scale 1 with style 0 is custom; width 0.4 with style 0 is not.
            boolean customStroke = drawableWidth > 1 || lineStyle != 0;
            if(customStroke) {
                // The style is used as an index into TSUIConstants.LINE_STYLES only after a bounds
                // and null check. An out-of-range or empty entry falls through to a plain stroke
                // of the same width instead of throwing. On this path the zoomInvariant flag is
                // not consulted.
                if (lineStyle >= 0 && lineStyle < TSUIConstants.LINE_STYLES.length && TSUIConstants.LINE_STYLES[lineStyle] != null) {
                    return  TSStrokeCache.createZoomedStroke(transform, lineStyle, (float)drawableWidth, 0, 1);
                } else {
                    if(zoomInvariant) {
                        // This uses the same argument pattern as the shared zoomInvariantStroke
                        // and differs only in the computed width.
                        return  TSStrokeCache.getStroke(
                                0,
                                (float)drawableWidth,
                                1,
                                1
                        );

                    } else {
                        return TSStrokeCache.getStroke((float)drawableWidth);
                    }
                }
            } else {
                // Thin default lines reuse the two class-level stroke instances, so every call
                // that lands here returns the same shared object rather than a new one.
                if(zoomInvariant) {
                    return zoomInvariantStroke;
                } else {
                    return defaultStroke;
                }
            }


        }
        // Reached only when the width resolved to 0.
        return currentStroke;
    }
    
    
    /**
     * Gets the width of the pen used to draw this object's line.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     * 
     * @param defaultWidth Default Width of the line.
     */
    public static double getLineWidth(
        TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object,
        double defaultWidth) {
        return style.getPropertyAsDouble(
            uiElement,
            TSUIStyleConstants.LINE_WIDTH,
            object,
            defaultWidth);
    }
    
    
    /**
     * Gets the maximum width of the pen used to draw this object's line.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     * 
     * @param defaultMaximumWidth Default Maximum Width of the line.
     */
    public static double getMaximumWidth(
        TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object,
        double defaultMaximumWidth) {
        return style.getPropertyAsDouble(
            uiElement,
            TSUIStyleConstants.MAXIMUM_WIDTH,
            object,
            defaultMaximumWidth);
    }
    
  
    /**
     * Gets the paint for fill.
     *
     * @param uiElement TSUIElement to retrieve style attributes of.
     *
     * @param style TSUIStyle which implements the TSUIStyle interface.
     *
     * @param object TSAttributedObject that contains the style information.
     *
     * @param defaultColor Default Color of the fill.
     */
    public static Paint getFillPaint(
        TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object,
        TSTransform transform,
        TSConstRect bounds,
        Color defaultColor) {
      Paint paint = null;
      
      // The gradient is off unless the style enables it. Bounds is read only on the gradient path,
      // so it may be null when gradients are disabled.
      boolean gradient = style.getPropertyAsBoolean(
            uiElement,
            TSUIStyleConstants.FILL_GRADIENT_ENABLED,
            object,
            false);
      
      if (gradient) {
        // Both gradient colors fall back to defaultColor. Setting only one gives a gradient
        // between it and the default, and setting neither gives a uniform fill.
        Color color1 = style.getPropertyAsColor(
              uiElement,
              TSUIStyleConstants.GRADIENT_COLOR1,
              object,
              defaultColor);
        
        Color color2 = style.getPropertyAsColor(
              uiElement,
              TSUIStyleConstants.GRADIENT_COLOR2,
              object,
              defaultColor);
        
        //default gradient is horizontal
        double x1 = 0;
        double y1 = 0;
        double x2 = 0;
        double y2 = 0;
        
        // Direction 0 is the default, and 2 and 3 are the two diagonal cases. A value of 1, or any
        // other unrecognized value, gives the vertical gradient in the final branch.
        int dir = style.getPropertyAsInteger(
              uiElement,
              TSUIStyleConstants.GRADIENT_DIRECTION,
              object,
              0);
        
        // In every direction the transformed branch reads top for the start y and bottom for the
        // end y. The untransformed branch reads them the other way round, so keep the two branches
        // paired when changing either.
        if (dir == 2) {
          //from bottom left to top right
          if (transform != null) {
            x1 = transform.xToDevice(bounds.getLeft());
            y1 = transform.yToDevice(bounds.getTop());
            x2 = transform.xToDevice(bounds.getRight());
            y2 = transform.yToDevice(bounds.getBottom());
          } else {
            x1 = bounds.getLeft();
            y1 = bounds.getBottom();
            x2 = bounds.getRight();
            y2 = bounds.getTop();
          }
        } else if (dir == 3) {
          //from bottom right to top left
          if (transform != null) {
            x1 = transform.xToDevice(bounds.getRight());
            y1 = transform.yToDevice(bounds.getTop());
            x2 = transform.xToDevice(bounds.getLeft());
            y2 = transform.yToDevice(bounds.getBottom());
          } else {
            x1 = bounds.getRight();
            y1 = bounds.getBottom();
            x2 = bounds.getLeft();
            y2 = bounds.getTop();
          }
        } else if (dir == 0) {
          // Both y values stay 0 here, so only x varies. For bounds with left 10 and right 50 and
          // no transform, the paint runs from (10, 0) to (50, 0).
          if (transform != null) {
            x1 = transform.xToDevice(bounds.getLeft());
            x2 = transform.xToDevice(bounds.getRight());
          } else {
            x1 = bounds.getLeft();
            x2 = bounds.getRight();
          }
        } else {
          // Both x values stay 0 here, so only y varies.
          if (transform != null) {
            y1 = transform.yToDevice(bounds.getTop());
            y2 = transform.yToDevice(bounds.getBottom());
          } else {
            y1 = bounds.getBottom();
            y2 = bounds.getTop();
          }
        }
                
        // Coordinates are narrowed to float for GradientPaint. With a transform they are device
        // coordinates; otherwise they are the raw bounds values.
        paint = new GradientPaint(
              (float)x1,
              (float)y1,
              color1,
              (float)x2,
              (float)y2,
              color2);
      } else {
        // Without a gradient the fill is a plain Color returned as a Paint.
        paint = style.getPropertyAsColor(
              uiElement,
              TSUIStyleConstants.FILL_COLOR,
              object,
              defaultColor);
      }
      
      return paint;
    }
    
    
    
     /**
     * Gets the paint for text.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     * 
     * @param defaultColor Default Color of the text.
     */
    public static Paint getTextPaint(
        TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object,
        Color defaultColor) {
        return style.getPropertyAsColor(
            uiElement,
            TSUIStyleConstants.TEXT_COLOR,
            object,
            defaultColor);
    }
    
    /**
     * Gets the horizontal justification.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     * 
     * @param defaultHorJust Default horizontal justification.
     */
    public static int getHorizontalJustification(
        TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object,
        int defaultHorJust) {
        return style.getPropertyAsInteger(
            uiElement,
            TSUIStyleConstants.HORIZONTAL_JUSTIFICATION,
            object,
            defaultHorJust);
    }
  
  
    /**
     * Gets the vertical justification.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     * 
     * @param defaultVerJust Default vertical justification.
     */
    public static int getVerticalJustification(
        TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object,
        int defaultVerJust) {
        return style.getPropertyAsInteger(
            uiElement,
            TSUIStyleConstants.VERTICAL_JUSTIFICATION,
            object,
            defaultVerJust);
    }
    
 
    /**
     * Gets the text font, scaled by the transform if one is given.
     */
    public static TSEFont getTextFont(
            TSUIElement uiElement,
            TSUIStyle style,
            TSAttributedObject object,
            TSEFont defaultFont,
            String defaultName,
            int defaultSize,
            TSTransform transform)
    {
        TSEFont result = null;
        // The font property is read raw. Only a String is run through TSUIEvaluator against the
        // object, so a Font or TSEFont stored directly is used without evaluation.
        Object fontAttr = style.getProperty(uiElement, TSUIStyleConstants.TEXT_FONT);

        if( fontAttr instanceof String )
        {
            fontAttr = TSUIEvaluator.evaluate(
                    (String)fontAttr,
                    object );
        }

        // After evaluation, a Font is wrapped, a TSEFont is used as is, and a String is passed to
        // the TSEFont constructor. Any other type is ignored, and defaultFont applies.
        if (fontAttr != null) {
            if (fontAttr instanceof Font) {
                result = new TSEFont((Font)fontAttr);
            } else if (fontAttr instanceof TSEFont) {
                result = (TSEFont) fontAttr;
            } else if (fontAttr instanceof String) {
                result = new TSEFont((String) fontAttr);
            }
        }

        if( result == null && defaultFont != null ) {
            result = defaultFont;
        }

        // Scaling uses the x scale only and always builds a new TSEFont. Without a transform, the
        // stored or default TSEFont instance itself is returned. The result is null only when
        // neither the style nor defaultFont yields a font.
        if( transform != null && result != null ) {
          return new TSEFont(result.getScaledFont(
              transform.getScaleX(),
              defaultName, defaultSize));
        } else if (result != null) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * Gets the text font, scaled by the transform if one is given.
     */
    public static TSEFont getTextFont(
            TSUIElement uiElement,
            TSUIStyle style,
            TSAttributedObject object,
            TSEFont defaultFont,
            TSTransform transform)
    {
      // Resolution follows the overload above, except that scaling passes no default name and size
      // to getScaledFont.
      TSEFont result = null;
      Object fontAttr = style.getProperty(uiElement, TSUIStyleConstants.TEXT_FONT);
      
      if( fontAttr instanceof String )
      {
          fontAttr = TSUIEvaluator.evaluate(
                  (String)fontAttr,
                  object );
      }
      
      if (fontAttr != null) {
          if (fontAttr instanceof Font) {
              result = new TSEFont((Font)fontAttr);
          } else if (fontAttr instanceof TSEFont) {
              result = (TSEFont) fontAttr;
          } else if (fontAttr instanceof String) {
              result = new TSEFont((String) fontAttr);
          }
      }
      
      if( result == null && defaultFont != null ) {
          result = defaultFont;
      }
      
      if( transform != null && result != null ) {
          return new TSEFont(result.getScaledFont(
                  transform.getScaleX()));
      } else if (result != null) {
          return result;
      } else {
          return null;
      }
    }

    /**
     * Gets the text wrap enabled.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     */
    public static boolean getTextWrapEnabled(
        TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object) {
        // Wrapping is on unless the style turns it off.
        return style.getPropertyAsBoolean(
            uiElement,
            TSUIStyleConstants.TEXT_WRAP_ENABLED,
            object,
            true);
    }
    
    
    /**
     * Gets the text truncation enabled, which specifies whether text
     * should be displayed across multiple lines or truncated.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     */
    public static boolean getTextTruncationEnabled(
        TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object) {
        // Truncation is off unless the style enables it.
        return style.getPropertyAsBoolean(
            uiElement,
            TSUIStyleConstants.TEXT_TRUNCATION_ENABLED,
            object,
            false);
    }
    
    
    /**
     * Gets the image.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     */
    public static TSEAbstractImage getImage(
        TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object) {
        TSEAbstractImage image;

        // A String property is evaluated against the object, as with fonts. The result is kept
        // only if it is a TSEAbstractImage, so any other value gives null rather than an
        // exception.
        Object obj = style.getProperty(uiElement, TSUIStyleConstants.IMAGE);

        if( obj instanceof String )
        {
            obj = TSUIEvaluator.evaluate(
                    (String)obj,
                    object );
        }

        if( obj != null && obj instanceof TSEAbstractImage ) {
            image = (TSEAbstractImage) obj;
        } else {
            image = null;
        }
        return image;
    }


    /**
     * Gets the fit to image property.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     */
    public static boolean getFitToImage(TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object) {
        return style.getPropertyAsBoolean(
            uiElement,
            TSUIStyleConstants.FIT_TO_IMAGE,
            object,
            false);
    }
    
    
    /**
     * Gets whether or not image aspect ratio should be preserved.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     */
    public static boolean getPreserveAspectRatio(TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object) {
        // Aspect ratio is preserved unless the style turns it off.
        return style.getPropertyAsBoolean(
            uiElement,
            TSUIStyleConstants.PRESERVE_ASPECT_RATIO,
            object,
            true);
    }
    
    
    /**
     * Gets whether or not image interpolation should be enabled.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     */
    public static boolean getInterpolationEnabled(TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object) {
        return style.getPropertyAsBoolean(
            uiElement,
            TSUIStyleConstants.INTERPOLATION_ENABLED,
            object,
            false);
    }
    
    
    /**
     * Gets whether or not anti-aliasing should be enabled.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     */
    public static boolean getAntiAliasingEnabled(TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object) {
        return style.getPropertyAsBoolean(
            uiElement,
            TSUIStyleConstants.ANTI_ALIASING_ENABLED,
            object,
            false);
    }

    
    /**
     * Gets the theta value of the element.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     * 
     * @param defaultTheta Default Theta of the element.
     */ 
    public static double getTheta(
        TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object,
        double defaultTheta) {
        return style.getPropertyAsDouble(
            uiElement,
            TSUIStyleConstants.THETA,
            object,
            defaultTheta);
    }
    
    
    /**
     * Gets the string that represents the tool tip for the element.
     *
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     */
    public static String getToolTip(
        TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object) {
        return style.getPropertyAsString(
            uiElement,
            TSUIStyleConstants.TOOL_TIP,
            object,
            "");
    }
    
    
    /**
     * Gets the nested border side.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     * 
     * @param defaultNestedBorderSide Default Nested Border Side for this
     * element.
     */
    public static int getNestedBorderSide(TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object,
        int defaultNestedBorderSide) {
        return style.getPropertyAsInteger(
            uiElement,
            TSUIStyleConstants.NESTED_BORDER_SIDE,
            object,
            defaultNestedBorderSide);
    }
    
    
    /**
     * Gets the fixed element location for the element. This should specify
     * whether the element has a fixed location in the context of other
     * elements.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     * 
     * @param defaultFixedElementLocation Default Fixed Element Location for
     * this element.
     */
    public static int getFixedElementLocation(TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object,
        int defaultFixedElementLocation) {
        return style.getPropertyAsInteger(
            uiElement,
            TSUIStyleConstants.FIXED_ELEMENT_LOCATION,
            object,
            defaultFixedElementLocation);
    }
    
/**
     * Returns the width as a device value.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     * 
     * @param defaultWidth Default Width of this element.
     */
    public static double getWidth(
        TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object,
        TSTransform transform,
        double defaultWidth) {
        
        // With a transform, the style width, or defaultWidth when absent, is converted by
        // widthToDevice. Without one the world value is returned unchanged, so the result is a
        // device value only when a transform is passed.
        if (transform != null) {
          return transform.widthToDevice(style.getPropertyAsDouble(
              uiElement,
              TSUIStyleConstants.WIDTH,
              object,
              defaultWidth));  
        } else {
          return style.getPropertyAsDouble(
              uiElement,
              TSUIStyleConstants.WIDTH,
              object,
              defaultWidth); 
        }  
    }
    
    
    /**
     * Returns the height as a device value.
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     * 
     * @param defaultHeight Default Height of this element.
     */
    public static double getHeight(
        TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object,
        TSTransform transform,
        double defaultHeight) {
        
        // This follows the same rule as getWidth, using heightToDevice.
        if (transform != null) {
          return transform.heightToDevice(style.getPropertyAsDouble(
              uiElement,
              TSUIStyleConstants.HEIGHT,
              object,
              defaultHeight));
        } else {
          return style.getPropertyAsDouble(
            uiElement,
            TSUIStyleConstants.HEIGHT,
            object,
            defaultHeight);
        }
    }
    
    
    /**
     * Gets the minimum width of the element.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     */
    public static double getMinimumWidth(TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object) {
        // Without the property this returns -1.0. A negative result therefore means the style
        // supplied no minimum, unless the style stores a negative value itself.
        return style.getPropertyAsDouble(
            uiElement,
            TSUIStyleConstants.MINIMUM_WIDTH,
            object,
            -1.0);
    }
    
    
    /**
     * Gets the minimum height of the element.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     */
    public static double getMinimumHeight(TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object) {
        // Follows the same -1.0 rule as getMinimumWidth.
        return style.getPropertyAsDouble(
            uiElement,
            TSUIStyleConstants.MINIMUM_HEIGHT,
            object,
            -1.0);
    }
    
    
    /**
     * Gets the tight width of the element.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     */
    public static double getTightWidth(TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object) {
        // The tight values default to 0.0 when the style does not set them.
        return style.getPropertyAsDouble(
            uiElement,
            TSUIStyleConstants.TIGHT_WIDTH,
            object,
            0.0);
    }
    
    
    /**
     * Gets the tight height of the element.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     */
    public static double getTightHeight(TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object) {
        return style.getPropertyAsDouble(
            uiElement,
            TSUIStyleConstants.TIGHT_HEIGHT,
            object,
            0.0);
    }
    
    
    /**
     * Gets the tight image percent of the element.
     * 
     * @param uiElement TSUIElement to retrieve style attributes of.
     * 
     * @param style TSUIStyle which implements the TSUIStyle interface.
     * 
     * @param object TSAttributedObject that contains the style information.
     */
    public static double getTightImagePercent(TSUIElement uiElement,
        TSUIStyle style,
        TSAttributedObject object) {
        return style.getPropertyAsDouble(
            uiElement,
            TSUIStyleConstants.TIGHT_IMAGE_PERCENT,
            object,
            0.0);
    }
}
