package com.ralrotro.graphicaldrawing.ui.composite.style;

import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.graphicaldrawing.ui.TSUIConstants;
import com.ralrotro.util.TSHashMap;

import java.awt.BasicStroke;
import java.awt.Stroke;
import java.util.Map;

/**
 * Creates strokes for the Composite UI rendering pipeline.
 * This class caches the results to improve performance.
 */
public class TSStrokeCache
   {
   /**
    * Constructor.
    */
   protected TSStrokeCache()
      {
      // Protected so subclasses can be created and installed through setCacheInstance.
      super();
      }

   /**
    * Fetches a default pen from the cache. The key or
    * signature for this pen is the 'default' parameters.
    * 
    * @param width  The width of the pen.
    */
   public static Stroke getStroke(float width)
      {
      // SOLID is 0, which is used as an index into TSUIConstants.LINE_STYLES.
      return getStroke(SOLID, width);
      }

   /**
    * Fetches a pen from the cache for the given parameters.
    * The key for the pen is the integer properties passed in
    * plus some defaults for the cap values.
    * 
    * @param line   The line style of the pen.
    * @param width  The width of the pen.
    */
   public static Stroke getStroke(int line, float width)
      {
      // Goes through cacheInstance, so a replacement set with setCacheInstance serves all static
      // callers.
      return cacheInstance.getPen(line, width);
      }

   /**
    * Fetches a pen from the cache for the given parameters.
    * The key for the pen is the integer properties passed in.
    * 
    * @param line   The line style of the pen.
    * @param width  The width of the pen.
    * @param cap    The cap of the pen.
    * @param join   The join of the pen.
    */
   public static Stroke getStroke(int line, float width, int cap, int join)
      {
      return cacheInstance.getPen(line, width, cap, join);
      }

   /**
    * Returns a pen from the cache. The key can be created using
    *  the ints and it is a simple string.
    * 
    * @param k The line style of the pen.
    * @param w The width of the pen.
    * @return The pen created with the specified formatting.
    */
   public Stroke getPen(int k, float w)
      {
      // Strokes are shared between callers, since BasicStroke is immutable. Nothing in this class
      // removes entries, so the cache grows by one per distinct combination.
      Stroke st = null;
      // The two-argument key fills in DEFAULT_CAP and DEFAULT_JOIN. This call therefore shares
      // entries with getPen(k, w, DEFAULT_CAP, DEFAULT_JOIN).
      Object sig = getKey(k, w);
      st = (Stroke)strokCache.get(sig);
      if (st == null)
         {
         st = createNewStroke(k, w);
         strokCache.put(sig, st);
         }
      return st;
      }

   /**
    * Returns a pen from the cache using the passed in args.
    * 
    * @param k The line style of the pen.
    * @param w The width of the pen.
    * @param c The cap of the pen.
    * @param j The join of the pen.
    * @return The pen created with the specified formatting.
    */
   public Stroke getPen(int k, float w, int c, int j)
      {
      Stroke st = null;
      Object sig = getKey(k, w, c, j);
      st = (Stroke)strokCache.get(sig);
      if (st == null)
         {
         st = createNewStroke(k, w, c, j);
         strokCache.put(sig, st);
         }
      return st;
      }

   public static Stroke createZoomedStroke(TSTransform transform,
                                           int k,
                                           float w,
                                           int c,
                                           int j)
      {
      // Zoomed strokes depend on the transform and are not cached. A new BasicStroke is built on
      // every call.
      return cacheInstance.createNewZoomedStroke(transform, k, w, c, j);
      }

   protected Stroke createNewZoomedStroke(TSTransform transform, int k, float w, int c, int j)
      {
      // k is not range-checked here, unlike createNewStroke. It must be a valid LINE_STYLES index.
      float[] style = new float[TSUIConstants.LINE_STYLES[k].length];

      for (int i = 0; i < style.length; i++)
         {
         // Each dash length is converted to device units and floored at 1, so zooming out never
         // produces sub-pixel dashes. For example, a device length of 0.4 becomes 1.
         style[i] = (float)Math.max(1, transform
            .widthToDevice(TSUIConstants.LINE_STYLES[k][i]));
         }
      // Only the dash pattern is converted to device units. The width w is passed unchanged.
      return new BasicStroke(w, c, j, 10.0f, style, 0);
      }

   /**
    * Creates a new stroke using the given formatting instructions.
    * 
    * @param k The line style of the pen.
    * @param w The width of the pen.
    * @param c The cap of the pen.
    * @param j The join of the pen.
    * @return The Stroke created with the specified formatting.
    */
   protected Stroke createNewStroke(int k, float w, int c, int j)
      {
      float[] style = null;

      // An out-of-range style, negative or too large, yields a solid stroke with no dash array. A
      // miter limit of 10 matches BasicStroke's usual default.
      if (k >= 0 && k < TSUIConstants.LINE_STYLES.length)
         {
         style = TSUIConstants.LINE_STYLES[k];
         return new BasicStroke(w, c, j, 10.0f, style, 0.0f);
         }
      else
         {
         return new BasicStroke(w, c, j, 10.0f, null, 0.0f);
         }
      }

   /**
    * Creates a new stroke using the given formatting instructions.
    * The defaults are used for the join and cap.
    * 
    * @param k The line style of the pen.
    * @param w The width of the pen.
    * @return The Stroke created with the specified formatting.
    */
   protected Stroke createNewStroke(int k, float w)
      {
      return createNewStroke(k, w, DEFAULT_CAP, DEFAULT_JOIN);
      }

   /**
    * Returns a pen signature for a specified set of params).
    * 
    * @param k The line style of the pen.
    * @param w The width of the pen.
    * @return The key/string representing the specified configuration of the passed in params.
    */
   protected Object getKey(int k, float w)
      {
      return getKey(k, w, DEFAULT_CAP, DEFAULT_JOIN);
      }

   /**
    * Returns a pen signature for a specified set of params).
    * 
    * @param k The line style of the pen.
    * @param w The width of the pen.
    * @param c The cap of the pen.
    * @param j The join of the pen.
    * @return The key/string representing the specified configuration of the passed in params.
    */
   protected Object getKey(int k, float w, int c, int j)
      {
      // Example key: k=0, w=1.5 with CAP_BUTT and JOIN_MITER gives "k=0 w=1.5 c=0 j=0". Widths are
      // compared through Float.toString, so 0.0 and -0.0 get separate entries.
      StringBuffer s = new StringBuffer(20);
      s.append("k=");
      s.append(Integer.toString(k));
      s.append(" w=");
      s.append(Float.toString(w));
      s.append(" c=");
      s.append(Integer.toString(c));
      s.append(" j=");
      s.append(Integer.toString(j));
      return s.toString();
      }

   // #############################################################################
   // # Getters and setters
   // #############################################################################
   static public void setCacheInstance(TSStrokeCache it)
      {
      // Null is ignored, so cacheInstance is never null. Strokes cached in the previous instance
      // are not carried over.
      if (it != null)
         {
         cacheInstance = it;
         }
      }

   // #############################################################################
   // # Class fields and methods
   // #############################################################################
   protected static TSStrokeCache cacheInstance = new TSStrokeCache();

   /**
    * Solid pen.
    */
   public static final int SOLID = 0;

   /**
    * The default cap attribute.
    */
   protected static int DEFAULT_CAP = BasicStroke.CAP_BUTT;

   /**
    * The default join attribute.
    */
   protected static int DEFAULT_JOIN = BasicStroke.JOIN_MITER;
   // #############################################################################
   // # Instance fields and methods
   // #############################################################################

   /**
    * The pen cache.
    */
   protected Map strokCache = new TSHashMap();
   }
